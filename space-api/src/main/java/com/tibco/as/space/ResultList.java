package com.tibco.as.space;

import java.util.List;

/**
 * A List whose error and status are read by the same index as the element.
 */
public interface ResultList<T> extends List<T> {

	/**
	 * Returns whether the result list contains any errors.
	 * 
	 * @return Whether the result list contains any errors.
	 */
	boolean hasError();

	/**
	 * Returns the error at the given position.
	 * 
	 * @return The error at the given position.
	 */
	ASException getError(int index);

	/**
	 * Returns the status at the given position.
	 * 
	 * @return The status at the given position.
	 */
	ASStatus getStatus(int index);
}
