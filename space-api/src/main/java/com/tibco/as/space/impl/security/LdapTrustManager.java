package com.tibco.as.space.impl.security;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts an LDAP server whose certificate chain LdapSocketFactory.verifyPath accepts against the
 * trust store loaded by LdapSocketFactory.init.
 */
class LdapTrustManager implements X509TrustManager {

    LdapTrustManager(LdapSocketFactory factory) {
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            LdapSocketFactory.verifyPath(chain);
        }
        catch (Exception e) {
            throw new CertificateException(e.getMessage(), e);
        }
    }

    /**
     * A client socket factory checks no clients.
     */
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("no client certificates are trusted");
    }

    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
