/*
 * Supplies authentication credentials for a metaspace. If a callback was wrapped, the request is
 * handed to it; if none was given, the user is prompted on the console through jline, loaded by
 * reflection. createUserCredSystem fills the credential of the given AuthenticationInfo and keeps
 * that info in authInfo. onCleanup later zeroes the password array of that kept credential and
 * then forwards cleanup to the wrapped callback. Console answers stay in instance fields, so later
 * requests on the same instance reuse them without prompting again.
 */
package com.tibco.as.space.security.impl;

import com.tibco.as.space.security.AuthenticationCallback;
import com.tibco.as.space.security.AuthenticationInfo;
import com.tibco.as.space.security.UserPwdCredential;
import com.tibco.as.space.security.X509V3Credential;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Wraps an optional user callback. Without one, it prompts on the console and reuses the
 * cached answers for later requests on this instance.
 */
public class AuthCallbackGuard implements AuthenticationCallback
{

	private AuthenticationCallback callback = null;

	private AuthenticationInfo authInfo = null;

	private String domain = null;

	private String userName = null;

	private String password = null;

	private String keyFile = null;

	private String keyPassword = null;

	private boolean isCredCached = false;

	/**
	 * Both echo flags are static and are set once from os.name when the class loads.
	 */
	private static boolean isEchoOnHandle = false;

	private static boolean isEchoOffHandle = false;

	static
	{
		setEchoHandle();
	}

	/**
	 * Constructor for system authentication
	 * 
	 * @param callback
	 */
	public AuthCallbackGuard(AuthenticationCallback callback)
	{
		this.callback = callback;
	}

	/* (non-Javadoc)
	 * @see com.tibco.as.space.security.AuthenticationCallback#createUserCredential(com.tibco.as.space.security.AuthenticationInfo)
	 */
	@Override
	public void createUserCredential(AuthenticationInfo info)
	{
	}

	/**
	 * Create user credential
	 * 
	 * @param info
	 * @param platformFlavor
	 */
	public void createUserCredSystem(AuthenticationInfo info, int platformFlavor)
	{
		// platformFlavor 1 means Windows and 2 means Unix. Only isWindows is tested below, so any
		// other value takes the path that uses "." as the domain.
		boolean isWindows = (platformFlavor == 1);
		boolean isUnix = (platformFlavor == 2);

		// defer to user-ized callback if supplied
		if (callback != null)
		{
			authInfo = info;

			try
			{
				// Anything thrown by the user callback is swallowed, so the credential stays
				// however the callback left it.
				callback.createUserCredential(info);
			}
			catch (Throwable t)
			{
				// ignore
			}
		}

		// system callback
		else
		{
			// The banner is printed only while nothing is cached. Once any credentials are cached,
			// later requests print no banner.
			if (!isCredCached)
			{
				System.out.println(
						"*** Authentication required in metaspace [" + info.getMetaspaceName() + "]"
								+ (info.getHint() != null ? " for hint: [" + info.getHint() + "]" : ""));
			}

			// For methods other than USERPWD and X509V3, only the banner is printed; no credential
			// is set and authInfo is not updated.
			if (info.getAuthenticationMethod() == AuthenticationInfo.Method.USERPWD)
			{
				authInfo = info;

				try
				{
					// isCredCached is shared by both methods; a later certificate request still
					// prompts when no key file and password have been read yet.
					if (!isCredCached)
					{
						// prompt for domain on windows, otherwise use "."
						if (isWindows)
						{
							domain = getConsoleInput("Domain: ", false);
						}
						else
						{
							domain = ".";
						}

						userName = getConsoleInput("Username: ", false);
						password = getConsoleInput("Password: ", true);
						isCredCached = true;
					}

					((UserPwdCredential) info.getUserCredential()).setDomain(domain);
					((UserPwdCredential) info.getUserCredential()).setUserName(userName);
					((UserPwdCredential) info.getUserCredential()).setPassword(password.toCharArray());
				}
				catch (Exception e)
				{
					// A console failure, or a credential of the wrong type, is printed and not
					// rethrown, which can leave the credential partly filled.
					e.printStackTrace();
				}
			}
			else if (info.getAuthenticationMethod() == AuthenticationInfo.Method.X509V3)
			{
				authInfo = info;

				try
				{
					// Prompts again when a USERPWD request already set isCredCached but no key
					// password has been read. Otherwise the cached key file and password are
					// reused.
					if (!isCredCached || keyPassword == null)
					{
						keyFile = getConsoleInput("Key file: ", false);
						keyPassword = getConsoleInput("Password: ", true);
						isCredCached = true;
					}

					((X509V3Credential) info.getUserCredential()).setKeyFile(keyFile);
					((X509V3Credential) info.getUserCredential()).setPassword(keyPassword.toCharArray());
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.tibco.as.space.security.AuthenticationCallback#onCleanup()
	 */
	@Override
	public void onCleanup()
	{
		if (authInfo != null)
		{
			char[] pwd = null;

			if (authInfo.getAuthenticationMethod() == AuthenticationInfo.Method.USERPWD)
			{
				pwd = ((UserPwdCredential) authInfo.getUserCredential()).getPassword();
			}
			else if (authInfo.getAuthenticationMethod() == AuthenticationInfo.Method.X509V3)
			{
				pwd = ((X509V3Credential) authInfo.getUserCredential()).getPassword();
			}

			// clear char array
			if (pwd != null)
			{
				for (int idx = 0; idx < pwd.length; idx++)
				{
					pwd[idx] = '\0';
				}
			}

			// Clearing authInfo makes a second onCleanup skip the wipe until createUserCredSystem
			// stores a new info.
			authInfo = null;
		}

		// The wrapped callback is told to clean up even when no authInfo was stored, and its
		// failures are swallowed.
		if (callback != null)
		{
			try
			{
				callback.onCleanup();
			}
			catch (Throwable t)
			{
				// ignore
			}
		}
	}

	/**
	 * Disables terminal echo before reading and re-enables it in finally, so echo comes back even
	 * when reading throws. A new jline ConsoleReader is built for each prompt. With noEcho, the
	 * readLine overload that takes a mask Character is called with '\0'. If jline is absent, the
	 * reflective lookup throws to the caller.
	 */
	private String getConsoleInput(String prompt, boolean noEcho) throws Exception
	{
		resetEcho();
		try
		{
			Class consoleClass = Class.forName("jline.ConsoleReader");
			Constructor constr = consoleClass.getConstructor(new Class[] {});
			Object console = constr.newInstance(new Object[] {});

			if (!noEcho)
			{
				Method readMethod = console.getClass().getMethod("readLine", new Class[] { String.class });
				return (String) readMethod.invoke(console, new Object[] { prompt });
			}
			else
			{
				Method readMethod = console.getClass().getMethod("readLine", new Class[] { String.class, Character.class });
				return (String) readMethod.invoke(console, new Object[] { prompt, new Character('\0') });
			}
		}
		finally
		{
			setEcho();

		}

	}

	/**
	 * Returns true only when echo was off before and was turned on here. It returns false when
	 * jline is missing, when there is no terminal, or when any reflective call fails.
	 */
	private boolean setEcho()
	{
		try
		{
			Class terminalClass = Class.forName("jline.Terminal");
			Method method = terminalClass.getMethod("getTerminal");
			Object terminal = method.invoke(null);

			if (terminal == null)
			{
				return false;
			}

			Method isEchoMethod = terminal.getClass().getMethod("isEchoEnabled");
			Boolean wasSet = (Boolean) isEchoMethod.invoke(terminal);

			Method enableEchoMethod = terminal.getClass().getMethod("enableEcho");
			enableEchoMethod.invoke(terminal);

			return !wasSet;
		}
		catch (Exception e)
		{
		}

		return false;
	}

	/**
	 * Failures here, including jline being absent from the classpath, are ignored so that reading
	 * can still go ahead.
	 */
	private void resetEcho()
	{
		try
		{
			Class terminalClass = Class.forName("jline.Terminal");
			Method method = terminalClass.getMethod("getTerminal");
			Object terminal = method.invoke(null);

			if (terminal != null)
			{
				Method disableMethod = terminal.getClass().getMethod("disableEcho");
				disableMethod.invoke(terminal);
			}
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Matches substrings of the lower-cased os.name; "nux" is what matches Linux.
	 */
	private static void setEchoHandle()
	{
		isEchoOffHandle = System.getProperty("os.name").toLowerCase().indexOf("mac") >= 0
				|| System.getProperty("os.name").toLowerCase().indexOf("hp-ux") >= 0
				|| System.getProperty("os.name").toLowerCase().indexOf("sunos") >= 0
				|| System.getProperty("os.name").toLowerCase().indexOf("aix") >= 0
				|| System.getProperty("os.name").toLowerCase().indexOf("nux") >= 0;
		isEchoOnHandle = System.getProperty("os.name").toLowerCase().indexOf("win") >= 0;
	}
}
