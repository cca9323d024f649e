package com.tibco.as.space.security;

/**
 * Class encapsulating information related to the request for Authentication.
 */
public class AuthenticationInfo {

    /**
     * An <code>enum</code> to identify the type of the authentication method to
     * be used
     */
    public static enum Method {
        USERPWD, X509V3, UNKNOWN
    };

    /**
     * This field stores the type of the authentication method.
     */
    private Method authMethod = Method.UNKNOWN;

    /**
     * This field is the name of the metaspace.
     */
    private String metaspaceName;

    /**
     * The user credential for this authentication.
     */
    private Credential userCredential;

    /**
     * This field is the hint message for this authentication.
     */
    private String hint;

    /**
     * Create an {@link AuthenticationInfo}; the authentication method is
     * derived from the type of the credential.
     * 
     * @param hint
     *            the message using which the client can provide the correct
     *            response
     */
    AuthenticationInfo(String metaspaceName, Credential userCredential,
            String hint) {
        // Only classes in this package can call this constructor. Values are stored as given, and
        // none is checked for null.
        this.metaspaceName = metaspaceName;
        this.userCredential = userCredential;
        this.hint = hint;

        // A null credential, or any other Credential subclass, leaves the method UNKNOWN, because
        // instanceof is false for null.
        if (userCredential instanceof UserPwdCredential) {
            authMethod = Method.USERPWD;
        }
        // This check runs second, so X509V3 wins if a credential matches both types.
        if (userCredential instanceof X509V3Credential) {
            authMethod = Method.X509V3;
        }
    }

    /**
     * Getter to fetch the Method used for Authentication
     */
    public Method getAuthenticationMethod() {
        // Never null: the method starts as UNKNOWN and is only ever set to a constant.
        return authMethod;
    }

    /**
     * Get name of the Metaspace associated with the authentication request.
     */
    public String getMetaspaceName() {
        return metaspaceName;
    }

    /**
     * This getter returns the credential object that was used during Auth
     */
    public Credential getUserCredential() {
        return userCredential;
    }

    /**
     * The hint message for this authentication.
     */
    public String getHint() {
        return hint;
    }

}
