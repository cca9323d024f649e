package com.tibco.as.space.security;

import com.tibco.as.space.Metaspace;
import com.tibco.as.space.impl.ASMetaspace;
import com.tibco.as.space.impl.data.ASBlob;

/**
 * Users of the AS Java API may use this class to leverage the encryption capabilities of a metaspace, for instance to encrypt values
 * before storing them and to decrypt them again when they are read back.
 */
public class ASSecurityProvider
{
	private ASMetaspace metaspace;

	/**
	 * An AS property prefix.
	 */
	public static final String PROP_PREFIX = "tibco.clientVar";

	/**
	 * An AS property for metaspace domain authentication.
	 */
	public static final String PROP_DOMAIN = "as.security.*.domain";

	/**
	 * An AS property for metaspace username authentication.
	 */
	public static final String PROP_USERNAME = "as.security.*.username";

	/**
	 * An AS property for metaspace keyfile authentication.
	 */
	public static final String PROP_KEYFILE = "as.security.*.keyfile";

	/**
	 * An AS property for metaspace password authentication.
	 */
	public static final String PROP_PASSWORD = "as.security.*.password";

	/**
	 * An AS property for metaspace identity password authentication.
	 */
	public static final String PROP_IDENTITY_PASSWORD = "as.security.*.identity_password";

	/**
	 * Creates a new ASSecurityProvider object
	 * 
	 * @param ms
	 *            the metaspace; must be an ASMetaspace instance
	 */
	public ASSecurityProvider(Metaspace ms)
	{
		// The cast throws ClassCastException here if ms is not an ASMetaspace, so misuse shows up
		// at construction, not at the first encrypt or decrypt.
		metaspace = (ASMetaspace) ms;
	}

	/**
	 * Encrypts the data of an ASBlob using the security of the metaspace.
	 * 
	 * @param data
	 *            the raw data in an {@link ASBlob} array to be secured
	 * @return a new {@link ASBlob} holding the encrypted data
	 * @throws ASSecurityException
	 */
	public ASBlob encryptValue(ASBlob data) throws ASSecurityException
	{
		// Both the byte array and the blob's length are passed; the result is always wrapped in a
		// new blob.
		return new ASBlob(metaspace.secureData(data.getBytes(), data.getLength()));
	}

	/**
	 * Decrypts the data of an encrypted ASBlob.
	 * 
	 * @param data
	 *            the protected data in an {@link ASBlob} array to be unsecured
	 * @return a new {@link ASBlob} holding the decrypted data
	 * @throws ASSecurityException
	 */
	public ASBlob decryptValue(ASBlob data) throws ASSecurityException
	{
		// Only the bytes are passed here; no length goes with them, unlike encryptValue.
		byte[] clearData = metaspace.unsecureData(data.getBytes());
		return new ASBlob(clearData);
	}

	/**
	 * Gets a complete security property used for metaspace authentication.
	 * 
	 * @param metaspace
	 *            name of the metaspace
	 * @param prop
	 *            the metaspace security property
	 * @return the complete property string including the specified 'metaspace' param
	 */
	public static String getAuthenticationProperty(String metaspace, String prop)
	{
		// Every "*" in prop is replaced. For example, ("ms1", PROP_USERNAME) gives
		// "as.security.ms1.username". A null prop throws NullPointerException.
		return prop.replace("*", metaspace);
	}
}
