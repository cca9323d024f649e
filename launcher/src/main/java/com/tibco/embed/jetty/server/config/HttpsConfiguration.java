/*
 * Adds the key store location and its two passwords to the port, timeout and buffer settings
 * inherited from `BaseHttpConfiguration`.
 */
package com.tibco.embed.jetty.server.config;

/**
 * JettyServer builds an SSL connector for instances of this type, with this key store.
 */
public class HttpsConfiguration extends BaseHttpConfiguration {
    /**
     * ConfigUtilTest shows this path read from `config.xml` with the run folder prefixed, e.g.
     * `/run/asmm/conf/keystore`.
     */
    private String keyStorePath;
    private String keyStorePassword;
    /**
     * Kept apart from the key store password; ConfigUtilTest reads different values for the two.
     */
    private String keyManagerPassword;

    public String getKeyStorePath() {
        return keyStorePath;
    }

    public void setKeyStorePath(String keyStorePath) {
        this.keyStorePath = keyStorePath;
    }

    public String getKeyStorePassword() {
        return keyStorePassword;
    }

    public void setKeyStorePassword(String keyStorePassword) {
        this.keyStorePassword = keyStorePassword;
    }

    public String getKeyManagerPassword() {
        return keyManagerPassword;
    }

    public void setKeyManagerPassword(String keyManagerPassword) {
        this.keyManagerPassword = keyManagerPassword;
    }
}
