/*
 * Pairs a private key with its X.509 chain; LdapService keeps one in clientCreds under a context
 * code while an EXTERNAL bind runs.
 */
package com.tibco.as.space.impl.security;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

class CredentialHolder {
    
    private PrivateKey privateKey;
    private X509Certificate[] certificates;
    
    CredentialHolder(PrivateKey pKey, X509Certificate[] certs) {
        this.privateKey = pKey;
        this.certificates = certs;
    }

    PrivateKey getPrivateKey() {
        return privateKey;
    }
    
    X509Certificate[] getCertificates() {
        return certificates;
    }
}
