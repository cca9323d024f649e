/*
 * Declares two callback hooks: one is given an AuthenticationInfo, the other is for cleanup.
 */
package com.tibco.as.space.security;

public interface AuthenticationCallback {

    public void createUserCredential(AuthenticationInfo authInfo);

    public void onCleanup();
}
