package com.tibco.as.space.security.impl;

/**
 * Class to store authentication information
 */
public class AuthenticationContext
{
	/**
	 * No setters; values are fixed at construction.
	 */
	private String authenticationDomain;

	private String authenticationUsername;

	private String authenticationKeyfile;

	private char[] authenticationPassword;

	/**
	 * Instantiates a new Authentication information.
	 * 
	 * @param authenticationDomain
	 *            the Authentication domain name
	 * @param authenticationUsername
	 *            the Authentication username
	 * @param authenticationKeyfile
	 *            the keyfile
	 * @param authenticationPassword
	 *            the password
	 */
	public AuthenticationContext(String authenticationDomain, String authenticationUsername, String authenticationKeyfile,
			char[] authenticationPassword)
	{
		super();
		this.authenticationDomain = authenticationDomain;
		this.authenticationUsername = authenticationUsername;
		this.authenticationKeyfile = authenticationKeyfile;
		// The array is stored by reference, so a caller that later clears it also clears it here.
		this.authenticationPassword = authenticationPassword;
	}

	/**
	 * Gets the authentication domain.
	 * 
	 * @return the authentication domain
	 */
	public String getAuthenticationDomain()
	{
		return authenticationDomain;
	}

	/**
	 * Gets the authentication username.
	 * 
	 * @return the authentication username
	 */
	public String getAuthenticationUsername()
	{
		return authenticationUsername;
	}

	/**
	 * Gets the authentication keyfile.
	 * 
	 * @return the authentication keyfile
	 */
	public String getAuthenticationKeyfile()
	{
		return authenticationKeyfile;
	}

	/**
	 * Gets the authentication password.
	 * 
	 * @return the authentication password
	 */
	public char[] getAuthenticationPassword()
	{
		// Returns the stored array itself. Zeroing it affects every holder of that reference.
		return authenticationPassword;
	}

}
