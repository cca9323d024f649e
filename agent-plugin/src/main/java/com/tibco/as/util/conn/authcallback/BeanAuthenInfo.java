/*
 * Fills in the credential that the space library asks for during authentication, taken from public
 * fields. USERPWD uses domain, user name and password; X509V3 uses the key file and password. Any
 * other method leaves the credential untouched.
 */
package com.tibco.as.util.conn.authcallback;

import com.tibco.as.space.security.AuthenticationCallback;
import com.tibco.as.space.security.AuthenticationInfo;
import com.tibco.as.space.security.UserPwdCredential;
import com.tibco.as.space.security.X509V3Credential;

public class BeanAuthenInfo implements AuthenticationCallback {
	public String domain;
	public String userName;
	public String keyfile;
	public String password;

	@Override
	public void createUserCredential(final AuthenticationInfo info) {
		if (info.getAuthenticationMethod() == AuthenticationInfo.Method.USERPWD) {
			UserPwdCredential userCred = (UserPwdCredential) info
					.getUserCredential();

			// A null or blank domain becomes ".", so only a missing user name or password can
			// trigger the check below.
			if (domain == null || "".equals(domain.trim())) {
				domain = ".";
			}

			if (domain == null || userName == null || password == null) {
				throw new RuntimeException(
						"info provided not satisfy User/Password requirement ");
			}

			userCred.setDomain(domain);
			userCred.setUserName(userName);
			userCred.setPassword(password.toCharArray());
		} else if (info.getAuthenticationMethod() == AuthenticationInfo.Method.X509V3) {
			// The key file path and password must both be set before the credential is filled.
			if (keyfile == null || password == null) {
				throw new RuntimeException(
						"info provided not satisfy X509v3Credential requirement ");
			}

			X509V3Credential x509V3Cred = (X509V3Credential) info
					.getUserCredential();
			x509V3Cred.setKeyFile(keyfile);
			x509V3Cred.setPassword(password.toCharArray());
		}
	}

	@Override
	public void onCleanup() {

	}
}
