/*
 * Pairs a private key with its X.509 certificate chain and has no setters. LdapService stores one
 * per context code while an EXTERNAL bind opens.
 */
package com.tibco.as.space.security.ldap;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

class CredentialHolder
{
	private PrivateKey privateKey;

	private X509Certificate[] certificates;

	CredentialHolder(PrivateKey pKey, X509Certificate[] certs)
	{
		privateKey = pKey;
		certificates = certs;
	}

	PrivateKey getPrivateKey()
	{
		return privateKey;
	}

	X509Certificate[] getCertificates()
	{
		return certificates;
	}

}
