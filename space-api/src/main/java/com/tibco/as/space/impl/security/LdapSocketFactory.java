/*
 * Creates TLS sockets for LDAP that always connect to one configured host and port with a
 * 10-second read timeout, and validates certificate chains against certificates read from a trust
 * store file. init stores the service, host, port and trust store path in static fields, creates
 * the random source, and loads and checks the trust store. Instances built afterwards wrap an
 * SSLContext whose key and trust managers are bound to them. Each createSocket records a context
 * code that getClientPrivateKey and getClientCertificates pass to the service. verifyPath runs
 * PKIX validation and, when asked, also requires every chain certificate to appear in the loaded
 * trust set.
 */
package com.tibco.as.space.impl.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertStore;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

@SuppressWarnings("unused")
public class LdapSocketFactory extends SSLSocketFactory {
    static void init(LdapService service, String ldapHost, int port,
            String ldapTrustStore) throws Exception {
        // Static state is shared by every instance, so init must run before sockets are created
        // because the constructor and createSocket read it.
        LdapSocketFactory.serviceInstance = service;
        LdapSocketFactory.ldapHost = ldapHost;
        LdapSocketFactory.ldapPort = port;
        // A null, empty or whitespace-only path becomes null, and setupTrustedCerts then loads
        // nothing, leaving trustedList empty.
        LdapSocketFactory.ldapTrustStore = (ldapTrustStore != null && !ldapTrustStore
                .trim().equals("")) ? ldapTrustStore : null;
        init();
    }

    private static void init() throws Exception {
        ldapRnd = new SecureRandom();
        setupTrustedCerts();
    }

    public static SocketFactory getDefault() {
        // Any failure building the TLS context is printed and null is returned instead of thrown.
        try {
            return new LdapSocketFactory();
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    LdapSocketFactory() throws Exception {
        SSLContext ctx = SSLContext.getInstance("TLS");
        // Both managers receive this instance, whose getClientPrivateKey and getClientCertificates
        // resolve credentials for its current context code.
        ctx.init(new KeyManager[] { new LdapKeyManager(this) },
                new TrustManager[] { new LdapTrustManager(this) }, ldapRnd);
        this.nativeFactory = ctx.getSocketFactory();
    }

    public Socket createSocket() throws IOException {
        return createSocket(ldapHost, ldapPort);
    }

    /**
     * The first argument is stored as the context code, but the connection always goes to the
     * static ldapHost and ldapPort. Every overload without a socket argument calls this with
     * ldapHost, so their context code is ldapHost.
     */
    public Socket createSocket(String contextID, int port) throws IOException,
            UnknownHostException {
        this.contextCode = contextID;
        Socket s = nativeFactory.createSocket(ldapHost, ldapPort);
        // 10 seconds times 1000 gives a 10000 ms read timeout.
        s.setSoTimeout(DEFAULT_TIMEOUT * 1000);
        return s;
    }

    public Socket createSocket(String host, int port, InetAddress localHost,
            int localPort) throws IOException, UnknownHostException {
        return createSocket(ldapHost, ldapPort);
    }

    public Socket createSocket(InetAddress host, int port) throws IOException {
        return createSocket(ldapHost, ldapPort);
    }

    public Socket createSocket(InetAddress address, int port,
            InetAddress localAddress, int localPort) throws IOException {
        return createSocket(ldapHost, ldapPort);
    }

    public String[] getDefaultCipherSuites() {
        return nativeFactory.getDefaultCipherSuites();
    }

    public String[] getSupportedCipherSuites() {
        return nativeFactory.getSupportedCipherSuites();
    }

    public Socket createSocket(Socket s, String host, int port,
            boolean autoClose) throws IOException {
        // Layers TLS over an existing socket, still naming ldapHost and ldapPort and setting
        // ldapHost as the context code.
        this.contextCode = ldapHost;
        Socket ss = nativeFactory.createSocket(s, ldapHost, ldapPort, autoClose);
        ss.setSoTimeout(DEFAULT_TIMEOUT * 1000);
        return ss;
    }

    String getContextCode() {
        return contextCode;
    }

    PrivateKey getClientPrivateKey() {
        return serviceInstance.getClientPrivateKey(getContextCode());
    }

    X509Certificate[] getClientCertificates() {
        return serviceInstance.getClientCertificates(getContextCode());
    }

    /**
     * Every certificate in the file is added to trustedMap and trustedList before the chain check,
     * so verifyPath's non-self-signed branch can use them as anchors. Repeated init calls add to
     * these collections rather than replace them.
     */
    private static void setupTrustedCerts() throws Exception {
        if (ldapTrustStore != null) {
            List<X509Certificate> certList = new Vector<>();
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Collection<?> certificates;
            try (FileInputStream tsIn = new FileInputStream(ldapTrustStore)) {
                certificates = cf.generateCertificates(tsIn);
            }
            X509Certificate ldapCert = null;
            Iterator<?> it = certificates.iterator();
            while (it.hasNext()) {
                ldapCert = (X509Certificate) it.next();
                certList.add(ldapCert);
                // TreeMap keyed by serial number: a later certificate with the same serial
                // replaces an earlier one in the map, while trustedList keeps both.
                trustedMap.put(ldapCert.getSerialNumber(), ldapCert);
                trustedList.add(ldapCert);
            }
            // With checkTrust false, only the PKIX path of the file's certificates, in file order,
            // is checked, and a failure aborts init.
            verifyPath(certList, false);
        }
    }

    /**
     * Copies the array into a list and validates with the trust check on.
     */
    static void verifyPath(X509Certificate[] x509Certificates) throws Exception {
        List<X509Certificate> certList = new ArrayList<>();
        for (int i = 0; i < x509Certificates.length; i++)
            certList.add(x509Certificates[i]);

        verifyPath(certList);
    }

    static void verifyPath(List<X509Certificate> certList) throws Exception {
        verifyPath(certList, true);
    }

    /**
     * certList runs from the server certificate first to the issuer end last. If the last
     * certificate is self-signed, it becomes the anchor and the chain supplies its own store. For
     * example, with [server, intermediate, root], root is the anchor. Otherwise every trust store
     * certificate is an anchor, and the store holds the chain's first certificate plus every
     * trust store certificate. That branch needs at least one trust store certificate.
     */
    private static void verifyPath(List<X509Certificate> certList,
            boolean checkTrust) throws Exception {
        // Check Certificate Path
        if (certList == null || certList.size() == 0)
            throw new Exception("No certificate chain to validate");
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        CertPath cp = cf.generateCertPath(certList);
        CertPathValidator cpv = CertPathValidator.getInstance("PKIX");
        Set<TrustAnchor> trustAnchors = new HashSet<>();

        X509Certificate potentialRoot = certList.get(certList.size() - 1);
        List<X509Certificate> certStoreList = null;

        if (potentialRoot.getSubjectX500Principal().equals(
                potentialRoot.getIssuerX500Principal())) {
            certStoreList = certList;
            trustAnchors.add(new TrustAnchor(certList.get(certList.size() - 1),
                    null));
        }
        else {

            certStoreList = new ArrayList<>();

            // add every trusted certificate
            for (X509Certificate trusted : trustedList)
                trustAnchors.add(new TrustAnchor(trusted, null));

            // add first certificate from user's certChain
            certStoreList.add(certList.get(0));

            // add rest from trusted list
            certStoreList.addAll(trustedList);
        }
        PKIXParameters params = new PKIXParameters(trustAnchors);
        CollectionCertStoreParameters p = new CollectionCertStoreParameters(
                certStoreList);
        CertStore store = CertStore.getInstance("Collection", p);
        params.addCertStore(store);
        // Revocation lists are not consulted and validation uses the current time, so an expired
        // certificate fails.
        params.setRevocationEnabled(false);
        params.setDate(new java.util.Date());
        try {
            cpv.validate(cp, params);
        }
        catch (Exception e) {
            // Any validator failure is rethrown as a plain Exception carrying only the original
            // message.
            throw new Exception("LDAP trust anchor invalid: " + e.getMessage());
        }

        // verify that all certificates are trusted
        if (checkTrust) {
            // Each chain certificate must match a trust store certificate: the lookup is by serial
            // number, then equals compares the whole certificate, so a different certificate
            // reusing a trusted serial fails the second test. For example, a chain whose
            // intermediate is absent from the trust store fails here even after PKIX passed.
            Iterator<X509Certificate> it = certList.iterator();
            while (it.hasNext()) {
                X509Certificate candidate = it.next();
                X509Certificate tcandidate = null;
                if ((tcandidate = trustedMap.get(candidate.getSerialNumber())) == null)
                    throw new Exception("LDAP server certificate not trusted: "
                            + candidate.getSubjectDN().toString()
                            + " / Serial#: "
                            + candidate.getSerialNumber().toString(16));
                else if (!tcandidate.equals(candidate))
                    throw new Exception("LDAP server certificate doesn't match with trusted: "
                            + candidate.getSubjectDN().toString()
                            + " / Serial#: "
                            + candidate.getSerialNumber().toString(16));
            }
        }
    }

    /**
     * Set by each createSocket call; one instance reused for several sockets keeps only the latest
     * value.
     */
    private String contextCode;

    private SSLSocketFactory nativeFactory;

    private static LdapService serviceInstance;

    private static String ldapHost;

    private static int ldapPort;

    private static String ldapTrustStore;

    private static SecureRandom ldapRnd;

    private static Map<BigInteger, X509Certificate> trustedMap = new TreeMap<BigInteger, X509Certificate>();

    private static List<X509Certificate> trustedList = new ArrayList<X509Certificate>();

    private static final int DEFAULT_TIMEOUT = 10;
}
