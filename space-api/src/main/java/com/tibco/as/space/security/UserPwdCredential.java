package com.tibco.as.space.security;

/**
 * User name and password credential, filled in by an AuthenticationCallback for the USERPWD
 * method. The password array is zeroed by AuthCallbackGuard.onCleanup.
 */
public class UserPwdCredential extends Credential {

	private String domain;
	private String userName;
	private char[] password;

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public char[] getPassword() {
		return password;
	}

	public void setPassword(char[] password) {
		this.password = password;
	}
}
