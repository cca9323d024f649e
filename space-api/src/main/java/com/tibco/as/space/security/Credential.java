/*
 * Empty abstract base type; AuthenticationInfo picks its authentication method from a Credential's
 * concrete subclass.
 */
package com.tibco.as.space.security;

public abstract class Credential {

    public Credential() {
    }
}
