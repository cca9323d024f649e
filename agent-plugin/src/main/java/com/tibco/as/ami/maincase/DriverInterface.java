package com.tibco.as.ami.maincase;

import com.tibco.as.ami.base.BusinessLogicDriver;

import java.lang.reflect.InvocationHandler;

/**
 * The interface provides Micro-Agent RPCs to collect and report member runtime statistics of
 * ActiveSpaces, and to control certain member runtime behaviors. These calls help to calculate the
 * aggregate statistics of spaces, each call provides a way of selectively subscribing to certain
 * statistics of interests through regex or wildcard filters to space or member names.
 * 
 * 
 */
public interface DriverInterface extends ASRunTimeInfo, InvocationHandler, BusinessLogicDriver {

}
