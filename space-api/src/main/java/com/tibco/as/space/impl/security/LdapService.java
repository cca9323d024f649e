/*
 * Authenticates against an LDAP server by opening and immediately closing a JNDI LDAP context;
 * returning normally means the bind succeeded, and any failure is thrown. Password binds use a DN
 * that is either built from the user name or found by a subtree search. Certificate binds take the
 * key and chain from a PKCS12 blob and bind with EXTERNAL over TLS. For a certificate bind the
 * credentials are held in clientCreds under a fresh serial number that is also the URL host, so
 * the socket factory's key manager can fetch them during the handshake; they are removed once the
 * bind attempt ends.
 */
package com.tibco.as.space.impl.security;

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
import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.Rdn;

public class LdapService {
	/**
	 * JNDI property naming a socket factory class; the class is given by name and loaded by JNDI,
	 * not passed as an object.
	 */
	private static String FACTORYPROP = "java.naming.ldap.factory.socket";
	private static String FACTORYNAME = "com.tibco.as.space.impl.security.LdapSocketFactory";
	private String ldapHost = "localhost";
	private int plainPort = 389;
	/**
	 * Zero means no TLS port: password binds then default to plain transport, and certificate
	 * binds are refused.
	 */
	private int securePort = 0;
	private String nameAttribute = "uid";
	private String baseDn = "dc=users,dc=com";
	private String trustStore = null;
	private boolean searchUnder = false;
	private String searchUser = null;
	private String searchPassword = null;
	private boolean allowEmptyPwd = false;
	private String objectClass = null;

	// keys for two-way SSL credentials
	private Long contextSerial = 0L;
	/**
	 * Guarded by synchronizing on the map itself; an entry lives only for the duration of one
	 * certificate bind.
	 */
	private Map<String, CredentialHolder> clientCreds = new TreeMap<String, CredentialHolder>();

	/**
	 * The flag arguments go through Boolean.parseBoolean, so only "true" in any case turns them
	 * on, and null gives false. Non-positive ports keep the defaults 389 and 0.
	 */
	public LdapService(String host, String attr, String baseDn, int pPort, int sPort, String tStore, String keyStore, String searchUnder, String searchUser, String searchPassword, String allowEmptyPwd, String objectClass) throws Exception {
		this.ldapHost = host;
		this.nameAttribute = attr;
		this.baseDn = baseDn;
		this.trustStore = tStore;
		this.searchUnder = Boolean.parseBoolean(searchUnder);
		this.searchUser = searchUser;
		this.searchPassword = searchPassword;
		this.allowEmptyPwd = Boolean.parseBoolean(allowEmptyPwd);
		// A blank objectClass becomes null, which drops the objectClass clause from the search
		// filter.
		this.objectClass = (objectClass == null || objectClass.trim().equals("")) ? null : objectClass;

		if ( pPort > 0 )
			this.plainPort = pPort;

		// Only a positive secure port initialises the socket factory, which is handed this service
		// so it can call back for client credentials.
		if ( sPort > 0 ) {
			try {
				this.securePort = sPort;
				LdapSocketFactory.init(this, this.ldapHost, this.securePort, this.trustStore);
			} catch ( Exception e )	{ throw e; }
		}
	}

	public void authenticate(byte[] p12Data, byte[] p12Pwd) throws Exception {
		checkContext(p12Data, p12Pwd);
	}

	/**
	 * TLS is used whenever a secure port was configured.
	 */
	public void authenticate(String user, byte[] userPwd) throws Exception {
		authenticate(user, userPwd, securePort > 0);
	}

	public void authenticate(String user, byte[] userPwd, boolean secure) throws Exception {
		checkContext(user, userPwd, null, null, secure);
	}

	private void checkContext(byte[] p12Envelope, byte[] keyPwd) throws Exception {
		try {
			// The same UTF-8-decoded password opens the store and each private key.
			char[] keyChars = new String(keyPwd, "UTF-8").toCharArray();
			PrivateKey pkey = null;
			Certificate[] chain = null;
			KeyStore keystore = KeyStore.getInstance("PKCS12");
			keystore.load(new ByteArrayInputStream(p12Envelope), keyChars);
			// If the store holds several key entries, the last one enumerated wins.
			for ( Enumeration<String> e = keystore.aliases(); e.hasMoreElements(); ) {
				String alias = e.nextElement();
				if ( keystore.isKeyEntry(alias) ) {
					pkey = (PrivateKey) keystore.getKey(alias, keyChars);
					chain = keystore.getCertificateChain(alias);
				}
			}

			if ( pkey == null || chain == null || chain.length == 0 )
				throw new Exception("No keys found in credential");

			// A chain entry that is not an X.509 certificate fails the cast with
			// ClassCastException.
			X509Certificate[] x509Chain = new X509Certificate[chain.length];
			for ( int i = 0; i < chain.length; i++ )
				x509Chain[i] = (X509Certificate) chain[i];

			checkContext(null, null, pkey, x509Chain, true);
		} catch (Exception e) {
			throw e;
		} finally {
			// The caller's password array is zeroed whether loading and binding succeeded or not.
			for ( int i = 0; i < keyPwd.length; i++ )
				keyPwd[i] = 0;
		}
	}

	private void checkContext(String userName, byte[] userPwd, PrivateKey privateKey, X509Certificate[] certChain, boolean secure) throws Exception {
		Hashtable<Object, Object> env = new Hashtable<Object, Object>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");

		// The EXTERNAL scheme is chosen only when both a key and a chain are given, and TLS is
		// then forced regardless of the secure argument.
		boolean isExternalScheme = (privateKey != null && certChain != null);
		if ( isExternalScheme && securePort <= 0 )
			throw new Exception("X509 LDAP authentication must use secure LDAP transport");

		if ( isExternalScheme )
			secure = true;

		String contextCode = ( isExternalScheme ? getNextSerial() : ldapHost ) + "";
		String url  = "ldap://" + contextCode + ":" + (secure ? securePort : plainPort );
		env.put(Context.PROVIDER_URL, url);

		if ( secure ) {
			// Set before the context is created, so that JNDI, which loads the named factory class
			// through the thread's context loader, can find it.
			Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
			env.put(Context.SECURITY_PROTOCOL, "ssl");
			env.put(FACTORYPROP, FACTORYNAME);
		}

		InitialLdapContext ctx = null;
		String distinguishedName = null;
		String subjectName = null;
		if ( isExternalScheme ) {
			env.put(Context.SECURITY_AUTHENTICATION, "EXTERNAL");
			// Registered before the bind, so the key manager can find the credentials when the TLS
			// handshake runs inside the InitialLdapContext constructor.
			synchronized ( clientCreds ) {
				clientCreds.put(contextCode, new CredentialHolder(privateKey, certChain));
			}
			// Used only to prefix error messages.
			subjectName = certChain[0].getSubjectX500Principal().getName();
		}
		else {
			if ( userName == null || userName.trim().equals("") )
				throw new Exception("LDAP username not provided");

			// When empty passwords are allowed, a null password is later sent as the empty string.
			if ( !allowEmptyPwd && ( userPwd == null || userPwd.length == 0 ) )
				throw new Exception("Empty LDAP password is disabled");

			if ( searchUnder ) {
				SearchControls searchControls = new SearchControls();
				searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
				// Fifteen seconds and at most one match; only the first result's DN is used.
				searchControls.setTimeLimit(15 * 1000);
				searchControls.setCountLimit(1);

				// the user name is passed as a filter argument so that it gets escaped
				String searchStr;
				// With nameAttribute uid and objectClass person the filter is
				// "(&(objectClass=person)(uid={0}))", and {0} is filled from the search arguments.
				if ( objectClass == null )
					searchStr = "(" + nameAttribute + "={0})";
				else
					searchStr = "(&(objectClass=" + objectClass + ")(" + nameAttribute + "={0}))";

				// The search binds as the configured search user only when both name and password
				// are non-empty; otherwise no credentials are set for it.
				if ( searchUser != null && !searchUser.isEmpty() && searchPassword != null && !searchPassword.isEmpty() ) {
					env.put(Context.SECURITY_AUTHENTICATION, "simple");
					env.put(Context.SECURITY_PRINCIPAL, searchUser);
					env.put(Context.SECURITY_CREDENTIALS, searchPassword);
				}

				//Create the initial directory context
				ctx = new InitialLdapContext(env, null);
				NamingEnumeration<?> namingEnum = null;
				try {
					ctx.setRequestControls(null);

					//Search for objects with these matching attributes
					namingEnum = ctx.search(baseDn, searchStr, new Object[] { userName }, searchControls);

					if ( namingEnum.hasMore() ) {
						SearchResult result = (SearchResult) namingEnum.next();
						distinguishedName = result.getNameInNamespace();
					}
				} finally {
					if ( namingEnum != null )
						namingEnum.close();
					// Clearing ctx keeps the finally block below from closing the search context
					// again if the user bind fails.
					ctx.close();
					ctx = null;
				}

				if ( distinguishedName == null )
				{
					String msg = "Object not found [" + nameAttribute + "=" + userName + " under " + baseDn;
					if ( objectClass != null )
						msg += " with objectClass " + objectClass;
					msg += "]";
					throw new Exception(msg);
				}
			} else {
				// The user name is escaped as an RDN value, so "a,b" yields
				// "uid=a\,b,dc=users,dc=com" with the defaults.
				distinguishedName = new StringBuffer().append(nameAttribute).append("=").append(Rdn.escapeValue(userName)).append(",").append(baseDn).toString();
			}
			subjectName = distinguishedName;
			// These entries overwrite the search user's credentials in the shared env, so the
			// second bind is made as the user.
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, distinguishedName);
			String pswrd = (userPwd == null) ? "" : (new String(userPwd, "UTF-8"));
			env.put(Context.SECURITY_CREDENTIALS, pswrd);
		}

		// Creating the context performs the bind; nothing is read from it.
		try {
			//Create the initial directory context
			ctx = new InitialLdapContext(env, null);
		}
		catch (Throwable e)
		{
			// The root cause is reported, prefixed with the subject DN or certificate subject when
			// one is known.
			Exception ret = getRoot(e);
			if ( subjectName != null )
				throw new Exception("[" + subjectName + "] " + ret.getMessage());

			throw ret;
		} finally {
			// Zeroes the user password once the bind has been attempted; for a certificate bind,
			// the credentials are dropped from clientCreds instead.
			if ( !isExternalScheme ) {
				for ( int i = 0; userPwd != null && i < userPwd.length; i++ )
					userPwd[i] = 0;
			} else {
				synchronized ( clientCreds ) { clientCreds.remove(contextCode); }
			}

			if ( ctx != null )
				ctx.close();
		}
	}

	/**
	 * Called back through the socket factory during a handshake; returns null once the code's bind
	 * has finished, or if the code was never registered.
	 */
	PrivateKey getClientPrivateKey(String contextCode) {
		synchronized ( clientCreds ) {
			CredentialHolder holder = clientCreds.get(contextCode);
			if ( holder != null )
				return holder.getPrivateKey();
		}

		return null;
	}

	X509Certificate[] getClientCertificates(String contextCode) {
		synchronized ( clientCreds ) {
			CredentialHolder holder = clientCreds.get(contextCode);
			if ( holder != null )
				return holder.getCertificates();
		}

		return null;
	}

	/**
	 * Serials start at 1 and are distinct within one service instance, so concurrent certificate
	 * binds get different codes.
	 */
	private long getNextSerial() {
		synchronized ( this ) {
			return ++contextSerial;
		}
	}

	/**
	 * Follows getCause to the deepest throwable; a non-Exception such as an Error is wrapped,
	 * keeping only its message.
	 */
	private Exception getRoot(Throwable e) {
		Throwable ret = e;
		while ( ret.getCause() != null )
			ret = ret.getCause();

		return (ret instanceof Exception) ? (Exception) ret : new Exception(ret.getMessage());
	}
}
