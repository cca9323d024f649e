/*
 * Checks credentials against an LDAP directory through JNDI, either by a simple bind with user
 * name and password or by an EXTERNAL bind with a key and chain taken from a PKCS12 envelope. The
 * constructor copies a certificate file into a JKS trust store file, which secure binds publish
 * through the javax.net.ssl system properties. For simple binds the user's DN is either built from
 * nameAttribute and baseDn or found by a subtree search. A bind that creates its context counts as
 * success; any failure surfaces as an exception.
 */
package com.tibco.as.space.impl.security;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.Rdn;

public class LdapService {

	private static String FACTORYPROP = "java.naming.ldap.factory.socket";
	private static String FACTORYNAME = "com.tibco.as.space.impl.security.LdapSocketFactory";
	private String ldapHost = "localhost";
	/**
	 * plainPort stays 389 unless the constructor gets a positive port; securePort 0 means no
	 * secure port, so authenticate(user, pwd) binds in plain and EXTERNAL binds fail.
	 */
	private int plainPort = 389;
	private int securePort = 0;
	private String nameAttribute = "uid";
	private String baseDn = "dc=users,dc=com";
	private String trustStore = null;
	private boolean searchUnder = false;
	private String searchUser = null;
	private String searchPassword = null;
	private boolean allowEmptyPwd = false;
	private String objectClass = null;
	private KeyStore trustStoreJKS;
	private String trustStoreJKSFileName;
	private FileOutputStream tsksfos;
	/**
	 * One fixed password protects the written .jks file and the key entries copied in from PKCS12
	 * envelopes, and is published as the trustStorePassword system property.
	 */
	private String trustStorePassword = "password";
	private Long contextSerial = Long.valueOf(0);
	/**
	 * Key and chain per context code, present only during an EXTERNAL bind; guarded by
	 * synchronizing on the map itself.
	 */
	private Map<String,CredentialHolder> clientCreds = new TreeMap<String,CredentialHolder>();

	public LdapService(String host, String attr, String baseDn, int pPort,
			int sPort, String tStore, String keyStore, String searchUnder, String searchUser, String searchPassword, String allowEmptyPwd, String objectClass) throws Exception {
		this.ldapHost = host;
		this.nameAttribute = attr;
		this.baseDn = baseDn;
		this.trustStore = tStore;
		// Boolean.parseBoolean gives true only for "true" in any case, and false for null or other
		// text. A blank objectClass is stored as null, which drops it from the search filter.
		this.searchUnder = Boolean.parseBoolean(searchUnder);
		this.searchUser = searchUser;
		this.searchPassword = searchPassword;
		this.allowEmptyPwd = Boolean.parseBoolean(allowEmptyPwd);
		this.objectClass = (objectClass!=null&&!objectClass.trim().equals("")?objectClass:null);

		if (trustStore != null && trustStore.length() != 0) {
			try {
				// Copies the certificate file into a JKS file beside it, e.g. "ca.pem" becomes
				// "ca.pem.jks", with entries ascert0, ascert1 and so on in file order; a failure
				// is printed and rethrown, so construction fails.
				this.trustStoreJKSFileName = trustStore + ".jks";
				this.trustStoreJKS = KeyStore.getInstance("JKS");
				this.trustStoreJKS.load(null);
				// load mechanism
				CertificateFactory cf = CertificateFactory
						.getInstance("X.509");
				FileInputStream fis = new FileInputStream(trustStore);
				Collection c;
				try {
					c = cf.generateCertificates(fis);
				} finally {
					fis.close();
				}
				Iterator i = c.iterator();
				X509Certificate cert = null;
				int certNum = 0;
				while (i.hasNext()) {
					cert = (X509Certificate) i.next();
					this.trustStoreJKS.setCertificateEntry("ascert" + certNum,
							cert);
					certNum++;
				}
				tsksfos = new FileOutputStream(trustStoreJKSFileName);
				try {
					this.trustStoreJKS.store(tsksfos, this.trustStorePassword.toCharArray());
				} finally {
					tsksfos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
		
		if (pPort>0)
			this.plainPort = pPort;

		if (sPort>0)
			this.securePort = sPort;
	}
	
	public void authenticate(byte[] p12Data, byte[] p12Pwd) throws Exception {
		checkContext(p12Data, p12Pwd);
	}

	public void authenticate(String user, byte[] userPwd) throws Exception {
		// Secure transport is chosen exactly when a positive secure port was configured.
		authenticate(user, userPwd, (securePort>0));
	}
	
	public void authenticate(String user, byte[] userPwd, boolean secure) throws Exception {
		checkContext(user, userPwd, null, null, secure);
	}
	
	/**
	 * Adds every key entry of the PKCS12 envelope to the in-memory trustStoreJKS; the .jks file is
	 * not rewritten. Fails if a key entry lacks its key or chain, or if no key entry exists, and
	 * otherwise binds to the directory with the last key and chain found (EXTERNAL). The
	 * caller's keyPwd bytes are zeroed whether or not this succeeds.
	 */
	private void checkContext(byte[] p12Envelope, byte[] keyPwd) throws Exception {
		try {
			// The same UTF-8 decoded password opens the envelope and each key in it.
			char[] p = new String(keyPwd,"UTF-8").toCharArray();
			KeyStore keystore = KeyStore.getInstance("PKCS12");
			keystore.load(new ByteArrayInputStream(p12Envelope), p);
	        PrivateKey       pkey = null;
	        Certificate[] chain = null;
	        
	        Enumeration<String> e = keystore.aliases();
	        while (e.hasMoreElements())
	        {
	           String alias = e.nextElement();
	           if (!keystore.isKeyEntry(alias))
	        	   continue;

	           pkey = (PrivateKey)keystore.getKey(alias, p);
	           chain   = keystore.getCertificateChain(alias);
	           if (pkey!=null&&chain!=null)
	                this.trustStoreJKS.setKeyEntry(alias, pkey, this.trustStorePassword.toCharArray(), chain);
	           else
	        	   throw new Exception("Error parsing PKCS12 envelope");
	        }
	        
	        // Also catches an envelope with no key entries, where the loop above never assigned
	        // pkey or chain.
	        if (pkey==null||chain==null||chain.length==0) {
	        	throw new Exception("No keys found in credential");
	        }
	        X509Certificate[] x509Chain = new X509Certificate[chain.length];
	        for (int idx=0; idx<chain.length; idx++)
	        	x509Chain[idx] = (X509Certificate)chain[idx];
	        checkContext(null, null, pkey, x509Chain, true);
		}
	    catch (Exception e) {
			throw e;
		}
		finally {
			for (int idx=0; idx<keyPwd.length; idx++)
				keyPwd[idx] = '\0';
		}
	}
	
	private void checkContext(String userName, byte[] userPwd, PrivateKey privateKey,
			X509Certificate[] certChain, boolean secure) throws Exception {
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY,
				"com.sun.jndi.ldap.LdapCtxFactory");
		
		// Both a key and a chain select EXTERNAL, which needs the secure port and forces secure
		// transport even when the caller asked for plain.
		boolean isExternalScheme = (privateKey!=null&&certChain!=null);
		if (isExternalScheme) {
			if (securePort<=0)
				throw new Exception("X509 LDAP authentication must use secure LDAP transport");
			secure = true;
		}

		String contextCode = null;
		if (isExternalScheme)
			contextCode = getNextSerial()+"";
		else
			contextCode = ldapHost;
		String url = "ldap://" + contextCode + ":" + (secure?securePort:plainPort);
		env.put(Context.PROVIDER_URL, url);
		if (secure) {
			// Important: make sure the plugin classloader is set for this thread's context 
			Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());

			env.put("java.naming.security.protocol", "ssl");
			
			if (trustStoreJKSFileName != null) {
				// These are JVM-wide system properties, so they apply to every later SSL
				// connection in the process, not only to this service.
				System.setProperty("javax.net.ssl.trustStore", trustStoreJKSFileName);
				System.setProperty("javax.net.ssl.trustStorePassword", trustStorePassword);
			}
		}

		InitialLdapContext ctx = null;
		String distinguishedName = null;
		String subjectName = null;
		
		if (isExternalScheme) {
			env.put(Context.SECURITY_AUTHENTICATION, "EXTERNAL");
			synchronized (clientCreds) {
				clientCreds.put(contextCode, new CredentialHolder(privateKey, certChain));
			}
			subjectName = certChain[0].getSubjectX500Principal().getName();
		}
		else {
			if (userName==null||userName.trim().equals("")) 
				throw new Exception("LDAP username not provided");
			// With allowEmptyPwd false, a null or empty password stops here before any directory
			// call.
			if (!allowEmptyPwd&&(userPwd==null||userPwd.length==0))
				throw new Exception("Empty LDAP password is disabled");

			if (searchUnder) {
				SearchControls searchControls = new SearchControls();
				searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
				searchControls.setTimeLimit(15000); // 15 seconds
				searchControls.setCountLimit(1); // Search only for one user
				String searchStr = null;
				String filterUserName = escapeFilterValue(userName);
				// Example: nameAttribute uid, objectClass person and user "a*b" give
				// (&(objectClass=person)(uid=a\2ab)).
				if (objectClass==null)
					searchStr = "("+nameAttribute + "=" + filterUserName + ")";
				else
					searchStr = "(&(objectClass=" + objectClass + ")("+nameAttribute + "=" + filterUserName + "))";
				
				// The search binds as searchUser only when both it and searchPassword are
				// non-empty; otherwise env names no account for the search.
				if (searchUser!=null&&!searchUser.isEmpty()&&searchPassword!=null&&!searchPassword.isEmpty()) {
					env.put(Context.SECURITY_AUTHENTICATION, "simple");
					env.put(Context.SECURITY_PRINCIPAL, searchUser);
					env.put(Context.SECURITY_CREDENTIALS, searchPassword);
				}

				ctx = new InitialLdapContext(env, null);
				try {
				ctx.setRequestControls(null);
				NamingEnumeration<?> namingEnum = ctx.search(baseDn,
						searchStr, searchControls);
				if (namingEnum.hasMore()) {
					SearchResult result = (SearchResult) namingEnum.next();
					distinguishedName = result.getNameInNamespace();
				}
				namingEnum.close();
				} finally {
					// The search context is closed before the user bind, which reuses env after
					// its principal and credentials are overwritten below.
					ctx.close();
					ctx = null;
				}
				if (distinguishedName==null) {
					String msg = "Object not found ["+
							nameAttribute + "=" + userName +
							" under "+
							baseDn;
					if (objectClass!=null) {
						msg = msg+
							" with objectClass "+
							objectClass;
					}
					msg = msg+"]";
					throw new Exception(msg);
				}
			} else
				distinguishedName = new StringBuffer().append(nameAttribute)
						.append('=').append(Rdn.escapeValue(userName)).append(',').append(baseDn)
						.toString();
			
			subjectName = distinguishedName;
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, distinguishedName);
			env.put(Context.SECURITY_CREDENTIALS, new String(userPwd, "UTF-8"));
		}
		
		try {
			// Creating the context performs the bind; getting one without an exception is the
			// whole check, and the finally block closes it.
			ctx = new InitialLdapContext(env, null);
			
		} catch (Throwable e) {
			// The deepest cause is rethrown, prefixed with the subject, e.g.
			// "[uid=user1,dc=users,dc=com] " followed by the directory's message.
			Exception ret = getRoot(e);
			if (subjectName!=null) {
				throw new Exception("["+subjectName+"] "+ret.getMessage());
			}
			else
			    throw ret;
		} finally {
			// After a simple-bind attempt the caller's password bytes are zeroed; for EXTERNAL the
			// key and chain are removed from clientCreds instead.
			if (!isExternalScheme) {
				for (int idx=0; idx<userPwd.length; idx++)
					userPwd[idx] = '\0';
			}
			else {
				synchronized(clientCreds) {
					clientCreds.remove(contextCode);
				}
			}				
			if (ctx != null)
				ctx.close();
		}
	}
	
	/**
	 * Returns null when no EXTERNAL bind with this code is running.
	 */
	PrivateKey getClientPrivateKey(String contextCode) {
		synchronized (clientCreds) {
			CredentialHolder holder = clientCreds.get(contextCode);
			if (holder!=null)
				return holder.getPrivateKey();
			else
				return null;
		}
	}
	
	X509Certificate[] getClientCertificates(String contextCode) {
		synchronized (clientCreds) {
			CredentialHolder holder = clientCreds.get(contextCode);
			if (holder!=null)
				return holder.getCertificates();
			else
				return null;
		}
	}

	private long getNextSerial() {
		synchronized (contextSerial) {
			return ++contextSerial;
		}
	}
	
	private Exception getRoot(Throwable e) {
		Throwable ret = e;
		while (ret.getCause()!=null)
			ret = ret.getCause();
		// Follows getCause to the end of the chain; a final cause that is not an Exception is
		// wrapped in a new Exception carrying its message.
		return (ret instanceof Exception?(Exception)ret:new Exception(ret.getMessage()));
	}

	// Escapes LDAP search filter special characters (RFC 4515)
	private static String escapeFilterValue(String value) {
		StringBuilder sb = new StringBuilder();
		// Each character is escaped once as it is copied, so a backslash added by an escape is
		// never escaped again; "a(b)" becomes "a\28b\29".
		for (char ch : value.toCharArray()) {
			switch (ch) {
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}
}
