package com.tibco.as.space;

/**
 * Marker type for result callback handlers.
 */
public interface ResultHandler {

}
