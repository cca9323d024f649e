/*
 * Encrypts and decrypts blobs through the metaspace's secureData and unsecureData, and turns the
 * property templates below into per-metaspace names by putting the metaspace name where the '*'
 * is.
 */
package com.tibco.as.space.impl.security;

import com.tibco.as.space.Metaspace;
import com.tibco.as.space.impl.ASMetaspace;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.security.ASSecurityException;

public class ASSecurityProvider {
    
    public final static String PROP_PREFIX = "tibco.clientVar";
    /**
     * Each template holds one '*'; getAuthenticationProperty("ms1", PROP_USERNAME) gives
     * "as.security.ms1.username".
     */
    public final static String PROP_DOMAIN = "as.security.*.domain";
    public final static String PROP_USERNAME = "as.security.*.username";
    public final static String PROP_KEYFILE = "as.security.*.keyfile";
    public final static String PROP_PASSWORD = "as.security.*.password";
    public final static String PROP_IDENTITY_PASSWORD = "as.security.*.identity_password";
    
    private ASMetaspace metaspace = null;
    
    public ASSecurityProvider(Metaspace ms) {
        // The cast throws ClassCastException for a Metaspace that is not an ASMetaspace.
        this.metaspace = (ASMetaspace)ms;
    }
    
    public ASBlob encryptValue(ASBlob data) throws ASSecurityException {
        return new ASBlob(metaspace.secureData(data.getBytes(), data.getLength()));
    }
    
    public ASBlob decryptValue(ASBlob data) throws ASSecurityException {
        // Only the byte array is passed here, while encryptValue also passes the blob's length.
        byte[] clearData = metaspace.unsecureData(data.getBytes());
        return new ASBlob(clearData);
    }

    public static String getAuthenticationProperty(String metaspace, String prop) {
        return prop.replace("*", metaspace);
    }
}
