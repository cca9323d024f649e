package com.tibco.as.space.persistence;

/**
 * An action that loads tuples for a space.
 */
public interface LoadAction extends Action {

}
