/*
 * Supplies credentials to the space security layer when it asks for them. The three-argument
 * constructor stores a domain, user name and password for user/password login, and the
 * two-argument one stores a key file and its password for X.509 login. createUserCredential checks
 * which method the request names and fills the matching credential object from the stored fields.
 * Requests for any other method are left untouched, and onCleanup does nothing.
 */
package com.tibco.as.admin.server.stats.util;

import com.tibco.as.space.security.AuthenticationInfo;
import com.tibco.as.space.security.UserPwdCredential;
import com.tibco.as.space.security.X509V3Credential;

public class AuthenticationCallback implements
		com.tibco.as.space.security.AuthenticationCallback {

	private String domain;
	private String userName;
	private String pwd;

	private String keyFile;
	private String password;

	public AuthenticationCallback() {
	}

	public AuthenticationCallback(String domain, String userName, String pwd) {
		this.domain = domain;
		this.userName = userName;
		this.pwd = pwd;
	}

	public AuthenticationCallback(String keyFile, String password) {
		this.keyFile = keyFile;
		this.password = password;
	}

	@Override
	public void createUserCredential(AuthenticationInfo info) {

		// The cast below relies on the security layer handing a UserPwdCredential whenever the
		// method is USERPWD; likewise the X509V3 branch relies on an X509V3Credential.
		if (info.getAuthenticationMethod() == AuthenticationInfo.Method.USERPWD) {

			UserPwdCredential userCred = (UserPwdCredential) info
					.getUserCredential();
			if (info.getHint() != null) {
				System.out.println("Enter your user name and password for "
						+ info.getHint());
			} else {
				System.out.println("Enter your user name and password.");
			}
			// put user
			if (domain == null || "".equals(domain.trim())) {
				// A null, empty or whitespace-only domain becomes "." here. The field itself is
				// overwritten, so later calls on the same instance reuse ".".
				domain = ".";
			}
			userCred.setDomain(domain);
			userCred.setUserName(userName);
			// Only the three-argument constructor sets pwd. An instance built another way throws
			// NullPointerException here on a USERPWD request, as the X509V3 branch does with
			// password.
			userCred.setPassword(pwd.toCharArray());
		} else if (info.getAuthenticationMethod() == AuthenticationInfo.Method.X509V3) {
			X509V3Credential x509V3Cred = (X509V3Credential) info
					.getUserCredential();
			x509V3Cred.setKeyFile(keyFile);
			x509V3Cred.setPassword(password.toCharArray());
		}
	}

	@Override
	public void onCleanup() {
	}

}
