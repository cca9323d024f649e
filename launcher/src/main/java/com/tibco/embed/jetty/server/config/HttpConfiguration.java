/*
 * Marks a plain HTTP connector configuration; JettyServer builds an unencrypted connector from it.
 */
package com.tibco.embed.jetty.server.config;

public class HttpConfiguration extends BaseHttpConfiguration {
    
}
