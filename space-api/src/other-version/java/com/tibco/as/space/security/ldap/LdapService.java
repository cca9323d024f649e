/*
 * Checks LDAP credentials by opening a JNDI context and closing it at once. Success means the
 * server accepted the bind, and any failure surfaces as an exception. Username and password checks
 * use a simple bind against a DN built from nameAttribute, the escaped user name and baseDn.
 * PKCS12 input is unpacked into a key and chain and used for EXTERNAL authentication over SSL.
 * That pair is registered in clientCreds under a generated code, which also becomes the URL host,
 * so package code can fetch it by that code while the context is created. Password byte arrays
 * passed in are zeroed after use.
 */
package com.tibco.as.space.security.ldap;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import javax.naming.Context;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.Rdn;

/**
 * Provides outgoing access to LDAP server to perform simple username and password
 * and external (private key, certificate chain) authentication.
 */

public class LdapService {

    /**
     * JNDI environment key that names the socket factory class; it is set only for secure
     * connections.
     */
    private static String FACTORYPROP = "java.naming.ldap.factory.socket";

    private static String FACTORYNAME = "com.tibco.as.space.security.ldap.LdapSocketFactory";

    private String ldapHost = "localhost";

    /**
     * The constructor keeps these defaults for non-positive ports: pPort 0 leaves 389, and sPort 0
     * leaves secure transport off.
     */
    private int plainPort = 389;

    private int securePort = 0;

    private String nameAttribute = "uid";

    private String baseDn = "dc=users,dc=com";

    private String trustStore = null;

    /**
     * Counter for context codes, guarded by the clientCreds lock; the first code handed out is 1.
     */
    private Long contextSerial = 0L;

    /**
     * Credentials for EXTERNAL binds in progress, keyed by context code. An entry exists only
     * while its InitialLdapContext is being constructed.
     */
    private Map<String,CredentialHolder> clientCreds = new TreeMap<String,CredentialHolder>();

    public LdapService(String host, String attr, String baseDn, int pPort, int sPort, String tStore) throws Exception {
        this.ldapHost = host;        
        this.nameAttribute = attr;
        this.baseDn = baseDn;
        this.trustStore = tStore;
        if(pPort > 0) this.plainPort = pPort;
        // LdapSocketFactory is initialised only for a positive sPort, and an exception from init
        // propagates out of the constructor.
        if(sPort > 0) {
            try {
                this.securePort = sPort;
                LdapSocketFactory.init(this, ldapHost, securePort, trustStore);
            }catch(Exception e) {
                throw e;
            }
        }
    }

    public void authenticate(byte[] p12Data, byte[] p12Pwd) throws Exception
    {
        InitialLdapContext ctx = this.getContext(p12Data, p12Pwd);
        // getContext throws when a bind fails, so reaching here means the credentials were
        // accepted.
        if(ctx != null) ctx.close();
    }

    public void authenticate( String user, byte[] userPwd ) throws Exception
    {
        // Secure transport is chosen whenever a secure port was configured. For example, sPort 636
        // binds over SSL on 636, while sPort 0 uses plainPort.
        authenticate(user, userPwd, securePort > 0);
    }

    public void authenticate( String user, byte[] userPwd, boolean secure ) throws Exception
    {
        InitialLdapContext ctx = this.getContext(user, userPwd, null, null, secure);
        if(ctx != null) ctx.close();
    }

    /**
    * Loads the key and certificate chain from a PKCS12 envelope and opens an
    * externally authenticated context. The key password is cleared afterwards.
    **/
    private InitialLdapContext getContext(byte[] p12Envelope, byte[] keyPwd) throws Exception
    {
        KeyStore  	       keystore = null;
        PrivateKey             pkey = null;
        Certificate[]          chain = null;

        InitialLdapContext context = null;

        try
        {
            // The password bytes are decoded as UTF-8, and the result both opens the keystore and
            // unlocks the key.
            String pwd = new String(keyPwd, "UTF-8");
            char[] p = pwd.toCharArray();

            keystore = KeyStore.getInstance("PKCS12");
            keystore.load(new ByteArrayInputStream(p12Envelope), p);

            Enumeration e = keystore.aliases();

            // When there are several key entries, the last one enumerated overwrites the key and
            // chain found earlier.
            while (e.hasMoreElements()){
                String alias = (String)e.nextElement();
                if (keystore.isKeyEntry(alias)) {
                    pkey = (PrivateKey)keystore.getKey(alias, p);
                    chain= keystore.getCertificateChain(alias);
                }
            }
            // Fails unless a key entry with a non-empty chain was found. Every chain element is
            // then cast to X509Certificate.
            if(pkey == null || chain == null || chain.length==0) throw new Exception("No keys found in credential");
            X509Certificate[] x509Chain = new X509Certificate[chain.length];
            for(int i=0;i<chain.length;i++) {
                x509Chain[i] = (X509Certificate)chain[i];
            }
            context = getContext(null, null, pkey, x509Chain, true);
        } catch (Exception e) {
            throw e;
        } finally {
            // keyPwd is zeroed in finally, whether loading succeeded or failed.
            for(int idx=0;idx<keyPwd.length;idx++) keyPwd[idx] = 0;
        }

        return context;
    }

    private InitialLdapContext getContext(String userName, byte[] userPwd, PrivateKey privateKey, X509Certificate[] certChain, boolean secure) throws Exception
    {
        // hash table for envariables
        Hashtable env = new Hashtable();

        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        // The EXTERNAL scheme applies only when both a key and a chain are given. It forces secure
        // transport and requires securePort above 0.
        boolean isExternalScheme = (privateKey != null && certChain != null);
        if(isExternalScheme && securePort <= 0) throw new Exception("X509 LDAP authentication must use secure LDAP transport");
        if(isExternalScheme) secure = true;
        //add to kludge for private key/certchain association in socket factory
        String contextCode = (isExternalScheme ? getNextSerial() : this.ldapHost) +"";
        String url = "ldap://"+contextCode+":"+(secure ? securePort : plainPort);
        env.put(Context.PROVIDER_URL, url);

        if (secure) {
            // Switches the calling thread's context class loader to this class's loader so the
            // factory named by FACTORYNAME can be loaded; the change is not undone.
            Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
            env.put(Context.SECURITY_PROTOCOL, "ssl");
            env.put(FACTORYPROP, FACTORYNAME);
        }
        if(isExternalScheme) {
            env.put(Context.SECURITY_AUTHENTICATION, "EXTERNAL");
            synchronized(clientCreds){
                clientCreds.put(contextCode, new CredentialHolder(privateKey, certChain));
            }
        } else {
            // A simple bind refuses blank user names and empty passwords before any connection is
            // made.
            if(userName == null || userName.trim().equals("")) throw new Exception("LDAP username not provided");
            if(userPwd == null || userPwd.length == 0) throw new Exception("LDAP password not provided");

            // Rdn.escapeValue escapes DN special characters. For example, user a,b with uid and
            // dc=users,dc=com gives uid=a\,b,dc=users,dc=com.
            String dn = new StringBuffer().append(this.nameAttribute).append("=").append(Rdn.escapeValue(userName)).append(",").append(this.baseDn).toString();

            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            env.put(Context.SECURITY_PRINCIPAL, dn);

            env.put(Context.SECURITY_CREDENTIALS, new String(userPwd, "UTF-8"));
        }

        InitialLdapContext ctx = null;

        try {
            ctx = new InitialLdapContext(env, null);

        } catch(Exception e) {
            // connection problems, etc
            throw this.getRoot(e);
        } finally {
            // Runs whether the bind succeeded or failed. It either zeroes the caller's password
            // bytes or removes the registered credential entry, so clientCreds does not grow.
            if(!isExternalScheme) {
                for(int idx=0;idx<userPwd.length;idx++) userPwd[idx] = 0;
            } else {
                synchronized(clientCreds){
                    clientCreds.remove(contextCode);
                }
            }
        }

        // return context object
        return ctx;
    }

    /**
     * Returns null when no bind with that code is in progress.
     */
    PrivateKey getClientPrivateKey(String contextCode) {
        synchronized(clientCreds){
            CredentialHolder holder = clientCreds.get(contextCode);
            return holder != null ? holder.getPrivateKey() : null;
        }
    }

    X509Certificate[] getClientCertificates(String contextCode) {
        synchronized(clientCreds){
            CredentialHolder holder = clientCreds.get(contextCode);
            return holder != null ? holder.getCertificates() : null;
        }
    }

    /**
     * Incremented under the clientCreds lock so that concurrent EXTERNAL binds get distinct codes.
     */
    private long getNextSerial(){
        synchronized(clientCreds){
            contextSerial = contextSerial+1;
            return contextSerial;
        }
    }

    /**
     * Follows getCause to the innermost throwable. For example, a NamingException caused by a
     * ConnectException yields the ConnectException. A non-Exception root, such as an Error, is
     * rewrapped with only its message kept.
     */
    private Exception getRoot(Throwable e){
        Throwable ret = e;
        while(ret.getCause() != null)
        {
            ret = ret.getCause();
        }

        Exception retEx = (ret instanceof Exception ? (Exception)ret : new Exception(ret.getMessage()));

        return retEx;
    }
}
