package com.tibco.as.space.persistence;

/**
 * An action that closes the persisted space.
 */
public interface CloseAction extends Action {
}
