package com.tibco.as.space;

/**
 * The result of an operation, with its status and any error.
 */
public interface Result {

	/**
	 * Returns the error that occured when executing the operation.
	 * 
	 * @return An error that occured when executing the operation.
	 */
	ASException getError();

	/**
	 * Returns the status code of the executed operation.
	 * 
	 * @return The status code of the executed operation.
	 */
	ASStatus getStatus();

	/**
	 * Lets callers test for failure without fetching the exception itself.
	 */
	boolean hasError();
}
