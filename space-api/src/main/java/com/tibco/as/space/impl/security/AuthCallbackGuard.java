/*
 * Stands between the runtime and an optional AuthenticationCallback. createUserCredSystem either
 * forwards to the wrapped callback and drops anything it throws, or, when none was given, prompts
 * on the console through jline, reached only by reflection, and fills the UserPwdCredential or
 * X509V3Credential carried by the AuthenticationInfo. Console answers are kept in instance fields
 * for later calls. onCleanup zeroes the password array of the last AuthenticationInfo it saw,
 * forgets it, then forwards to the wrapped callback.
 */
package com.tibco.as.space.impl.security;

import com.tibco.as.space.security.AuthenticationCallback;
import com.tibco.as.space.security.AuthenticationInfo;
import com.tibco.as.space.security.UserPwdCredential;
import com.tibco.as.space.security.X509V3Credential;

import java.lang.reflect.Method;

/**
 * AuthCallbackGuard: Wrapper for AuthenticationCallback. Intercepts callback invocation, and prompts
 *  on the console for a credential when no callback is given.
 */
public class AuthCallbackGuard implements AuthenticationCallback {

    /**
     * Null selects console prompting in createUserCredSystem.
     */
    private AuthenticationCallback cb = null;
    /**
     * Set when a callback is wrapped or the method is USERPWD or X509V3; onCleanup wipes its
     * password and resets it to null.
     */
    private AuthenticationInfo authInfo = null;
    private String domain=null;
    private String keyFile=null;

    private String userName=null;
    private String password=null;
    private String keyPassword=null;
    /**
     * One flag serves both methods: after a user/password prompt it is already true, so the
     * certificate path also checks keyPassword.
     */
    private boolean isCredCached=false;
    
    /**
     * Filled once per class load by setEchoHandle from os.name: isEchoOnHandle for Windows names,
     * isEchoOffHandle for the Unix-like names listed there.
     */
    private static boolean isEchoOnHandle = false;
    private static boolean isEchoOffHandle = false; 
    
    /**
     * static block to initialize echo OFF-ON handle
     */
    static {
    	setEchoHandle();
    }
    
    /**
     * Creates a new instance of the <code>AuthCallbackGuard</code> class.
     */
    public AuthCallbackGuard(AuthenticationCallback cb) {
        this.cb = cb;
    }

    /**
     * createUserCredential: does nothing; credentials are created by createUserCredSystem.
     *
     * @param authInfo AuthenticationInfo
     */
    public void createUserCredential(com.tibco.as.space.security.AuthenticationInfo authInfo) {

    }

    /**
     * platformFlavor 1 means Windows; only then is a domain asked for, and any other value sets
     * the domain to ".". A wrapped callback, when present, is used instead of the console.
     */
    public void createUserCredSystem(com.tibco.as.space.security.AuthenticationInfo authInfo, int platformFlavor) {
        boolean isWindows = (platformFlavor==1);
        boolean isUnix = (platformFlavor==2);
    	
        if (cb!=null) {
            // Saved before calling out so onCleanup can still wipe the password the callback puts
            // into the credential; anything the callback throws is dropped, leaving the credential
            // as the callback left it.
            this.authInfo = authInfo;
            try {
                cb.createUserCredential(authInfo);
            }
            catch (Throwable e) {
            }
        }
        else {
            // Once typed, credentials are cached in this instance and reused on later calls
            // without prompting; a certificate request still prompts until its key file and
            // password have been read. The banner is shown only before the first prompt.
            if (!isCredCached)
                System.out.println("*** Authentication required in metaspace ["+authInfo.getMetaspaceName()+
                                   "]"+(authInfo.getHint()!=null?" for hint: ["+authInfo.getHint()+"]":""));
            if (authInfo.getAuthenticationMethod()==AuthenticationInfo.Method.USERPWD) {
                this.authInfo = authInfo;
                try {
                    try {
                        if (!isCredCached) {
                            if (isWindows)
                                domain = getConsoleInput("Domain: ", false);
                            else
                                domain=".";
                            userName = getConsoleInput("Username: ", false);
                            password = getConsoleInput("Password: ", true);
                            // Set only after all three reads succeed; if one throws, this call
                            // fills no credential and the next call prompts again.
                            isCredCached = true;
                        }
                        ((UserPwdCredential)authInfo.getUserCredential()).setDomain(domain);
                        ((UserPwdCredential)authInfo.getUserCredential()).setUserName(userName);
                        ((UserPwdCredential)authInfo.getUserCredential()).setPassword(password.toCharArray());
                    }
                    catch (Exception e) {
                        // A failed or empty read, missing jline, or an unexpected credential type
                        // is printed here and not passed on, so the caller sees a normal return.
                        e.printStackTrace();
                    }
                }
                catch (Throwable e) {
                    // Only Errors get here, since every Exception is caught just above; they leave
                    // the method unchanged.
                    throw e;
                }
            }
            else if (authInfo.getAuthenticationMethod()==AuthenticationInfo.Method.X509V3) {
                this.authInfo = authInfo;
                try {
                    try {
                        // Example: a USERPWD call cached user and password, so isCredCached is
                        // true, but keyPassword is still null and this call prompts for the key
                        // file anyway.
                        if (!isCredCached || keyPassword==null) {
                            keyFile = getConsoleInput("Key file: ", false);
                            if (keyFile==null||keyFile.length()==0) {
                        	    throw new IllegalArgumentException("Invalid input");
                            }
                            keyPassword = getConsoleInput("Password: ", true);
                            if (keyPassword==null||keyPassword.length()==0) {
                        	    throw new IllegalArgumentException("Invalid input");
                            }
                            isCredCached = true;
                        }
                        ((X509V3Credential)authInfo.getUserCredential()).setKeyFile(keyFile);
                        ((X509V3Credential)authInfo.getUserCredential()).setPassword(keyPassword.toCharArray());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                catch (Throwable e) {
                    throw e;
                }
            }
        }
    }

    /**
     * onCleanup: Callback guard for AuthenticationCallback.onCleanup
     */
    public void onCleanup() {
        // Clear up credential:
        if (authInfo!=null) {
            // Only USERPWD and X509V3 credentials have a password to clear; any other method
            // leaves pwd null and just drops authInfo.
            char[] pwd = null;
            if (authInfo.getAuthenticationMethod()==AuthenticationInfo.Method.USERPWD) {
                pwd = ((UserPwdCredential)authInfo.getUserCredential()).getPassword();
            }
            else if (authInfo.getAuthenticationMethod()==AuthenticationInfo.Method.X509V3) {
                pwd = ((X509V3Credential)authInfo.getUserCredential()).getPassword();
            }
            
            if (pwd!=null) {
                for (int idx=0; idx<pwd.length; idx++)
                    pwd[idx] = '\0';
            }
            authInfo = null;
        }
        if (cb!=null) {
            try {
                // Forwarded whether or not a credential was wiped; anything it throws is dropped.
                cb.onCleanup();
            }
            catch (Throwable e) {
            }
        }
    }

    /**
     * Builds a fresh jline.ConsoleReader by reflection for every prompt, so jline need only be
     * present at run time; without it ClassNotFoundException goes to the caller. Null or empty
     * input throws IllegalArgumentException in both modes.
     */
    private String getConsoleInput(String prompt, boolean noEcho) throws Exception {
        // Echo goes off before either kind of read, and the finally block turns it back on even
        // when the read or the reflection fails.
        resetEcho();
        try {
	    Class consoleClass = Class.forName("jline.ConsoleReader");
	    Object console = consoleClass.getConstructor((Class[])null).newInstance((Object[])null);
            String input = null;
            Method readMethod = null;
            if (!noEcho) {
                readMethod = console.getClass().getMethod("readLine",new Class[]{String.class});
                input = (String)readMethod.invoke(console, prompt);
                
                if (input==null||input.length()==0) {
            	    throw new IllegalArgumentException("Invalid input");
                }
            }
            else {
                // The hidden read uses readLine(String, Character), with the NUL character as the
                // mask argument.
                readMethod = console.getClass().getMethod("readLine", new Class[]{String.class, Character.class});
                input = (String)readMethod.invoke(console, prompt, new Character('\0'));
            
                if (input==null||input.length()==0) {
            	    throw new IllegalArgumentException("Invalid input");
                }
            }
            
            return input;
        }
        finally {
            setEcho();
        }
    }

    /**
     * Turns terminal echo on through jline.Terminal; returns true only when echo was off before,
     * false when there is no terminal or any reflective step fails.
     */
    private boolean setEcho() {
        try {
    	    Class terminalClass = Class.forName("jline.Terminal");
    	    Method method = terminalClass.getMethod("getTerminal", (Class[])null);
    	    Object terminal = method.invoke(null, (Object[])null);
    	    
    	    if (terminal==null)
    	        return false;
    	        
    	    Method isEchoMethod = terminal.getClass().getMethod("isEchoEnabled", (Class[])null);
    	    Boolean wasSet = (Boolean)isEchoMethod.invoke(terminal, (Object[])null);

    	    Method enableEchoMethod = terminal.getClass().getMethod("enableEcho", (Class[])null);
    	    enableEchoMethod.invoke(terminal, (Object[])null);
    	    
    	    return !wasSet.booleanValue();
        }
        catch (Exception e) {
    	    return false;
        }
    }
    
    /*
     * Disables terminal echo, if a terminal is available.
     */
    private void resetEcho() {
        // Any failure, jline missing included, is ignored so the prompt still runs.
        try {
    	    Class terminalClass = Class.forName("jline.Terminal");
    	    Method method = terminalClass.getMethod("getTerminal", (Class[])null);
    	    Object terminal = method.invoke(null, (Object[])null);
    	    
    	    if (terminal!=null) {
                Method disableMethod = terminal.getClass().getMethod("disableEcho", (Class[])null);
                disableMethod.invoke(terminal, (Object[])null);
            }
        }
        catch (Exception e) {
            ;
        }
    }
    
    private static void setEchoHandle() {
    	// Matching uses lower-cased substrings: "Linux" becomes "linux", which contains "nux", so
    	// only isEchoOffHandle is set; a name containing "win" sets isEchoOnHandle.
    	isEchoOffHandle = (System.getProperty("os.name").toLowerCase().indexOf("mac") >= 0 ||
    			System.getProperty("os.name").toLowerCase().indexOf("hp-ux") >= 0 ||
    			System.getProperty("os.name").toLowerCase().indexOf("sunos") >= 0 ||
    			System.getProperty("os.name").toLowerCase().indexOf("aix") >= 0 ||
    			System.getProperty("os.name").toLowerCase().indexOf("nux") >= 0);
    	
    	isEchoOnHandle= (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0);
    }
}
