/*
 * Holds the domain, user name, key file and password handed to the constructor and returns them
 * unchanged; there are no setters.
 */
package com.tibco.as.space.impl.security;

public class AuthenticationContext {
	private String authenticationDomain;
	private String authenticationUsername;
	private String authenticationKeyfile;

	private char[] authenticationPassword;

	public AuthenticationContext(String authenticationDomain,
			String authenticationUsername,
			String authenticationKeyfile, char[] authenticationPassword) {

		
		this.authenticationDomain = authenticationDomain;
		this.authenticationUsername = authenticationUsername;
		this.authenticationKeyfile = authenticationKeyfile;
		this.authenticationPassword = authenticationPassword;

	}

	public String getAuthenticationDomain() {
		return authenticationDomain;
	}

	public String getAuthenticationUsername() {
		return authenticationUsername;
	}

	public String getAuthenticationKeyfile() {
		return authenticationKeyfile;
	}
	
	/**
	 * Returns the caller's own array, not a copy, so zeroing it elsewhere also clears it here.
	 */
	public char[] getAuthenticationPassword() {
		return authenticationPassword;
	}

}
