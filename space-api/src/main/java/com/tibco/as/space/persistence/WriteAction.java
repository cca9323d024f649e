package com.tibco.as.space.persistence;

import java.util.Collection;

/**
 * An action that writes the pending operations.
 */
public interface WriteAction extends Action {

	/**
	 * Gets the pending operations during the write action as a collection of
	 * {@link WriteOp} instances.
	 * 
	 * @return the collection of pending operations
	 */
	Collection<WriteOp> getOps();

}
