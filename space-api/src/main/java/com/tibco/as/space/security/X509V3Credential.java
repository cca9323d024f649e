package com.tibco.as.space.security;

/**
 * Key file and password credential, filled in by an AuthenticationCallback for the X509V3
 * method. The password array is zeroed by AuthCallbackGuard.onCleanup.
 */
public class X509V3Credential extends Credential {

	private String keyFile;
	private char[] password;

	public void setKeyFile(String keyFile) {
		this.keyFile = keyFile;
	}

	public char[] getPassword() {
		return password;
	}

	public void setPassword(char[] password) {
		this.password = password;
	}
}
