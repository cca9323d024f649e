/*
 * Empty marker interface that event callbacks such as PutListener and TakeListener extend.
 */
package com.tibco.as.space.listener;

public interface Listener {

}
