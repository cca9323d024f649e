package com.tibco.as.space.impl.security;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

/**
 * Offers the client key and certificates of the factory's current context code for TLS client
 * authentication to the LDAP server; the context code is the only alias.
 */
class LdapKeyManager implements X509KeyManager {

    private final LdapSocketFactory factory;

    LdapKeyManager(LdapSocketFactory factory) {
        this.factory = factory;
    }

    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
        return factory.getContextCode();
    }

    public String[] getClientAliases(String keyType, Principal[] issuers) {
        return new String[] { factory.getContextCode() };
    }

    public X509Certificate[] getCertificateChain(String alias) {
        return factory.getClientCertificates();
    }

    public PrivateKey getPrivateKey(String alias) {
        return factory.getClientPrivateKey();
    }

    /**
     * A client socket factory has no server side.
     */
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return null;
    }

    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return null;
    }
}
