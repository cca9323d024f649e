package com.tibco.as.space.persistence;

/**
 * An action that opens the persisted space.
 */
public interface OpenAction extends Action {
}
