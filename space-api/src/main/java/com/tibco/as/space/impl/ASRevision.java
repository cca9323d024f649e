package com.tibco.as.space.impl;

/**
 * Build identification strings. They are compile-time constants, so classes that use them get the
 * values inlined when compiled.
 */
public class ASRevision {
    public static final String BANNER =     "****************************************************************";
    public static final String REVISION =   "SVN Rev.29736";
    public static final String VERSION =    "2.2.0.017";
    public static final String DATE =       "20-May-2016";
    public static final String EDITION =    "Enterprise";
    public static final String COPYRIGHT =  "Copyright(c) 2009-2016 TIBCO Software Inc. All rights reserved";
    public static final String AS_README =   "This is Enterprise Build. Please see the Enterprise Build readme files provided with this software";
    public static final String AS_LICENSE =  "**************** !!! NOT FOR PRODUCTION USE !!! ****************";
}
