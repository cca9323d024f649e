package com.tibco.as.space.persistence;

import com.tibco.as.space.Tuple;

/**
 * An action that reads a tuple.
 */
public interface ReadAction extends Action {

	/**
	 * Gets the tuple as a {@link Tuple} instance.
	 * 
	 * @return the tuple
	 */
	Tuple getTuple();

}
