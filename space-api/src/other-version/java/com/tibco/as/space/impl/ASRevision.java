/*
 * Groups fixed strings that describe the build, such as its revision, edition, a banner line and
 * notice texts, as public constants that other code can read without creating an instance.
 */
package com.tibco.as.space.impl;

public class ASRevision {
    public static final String BANNER = "****************************************************************";
    public static final String REVISION = "SVN Rev.17107";
    public static final String VERSION = "2.0.2.011";
    public static final String DATE = "04-Dec-2012";
    public static final String EDITION = "Enterprise";
    public static final String COPYRIGHT = "Copyright(c) 2011-2012 Sample Vendor Ltd. All rights reserved";
    public static final String AS_README = "This is Enterprise Build. Please see the Enterprise Build readme files provided with this software";
    public static final String AS_LICENSE = "**************** !!! NOT FOR PRODUCTION USE !!! ****************";
}
