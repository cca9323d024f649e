package com.tibco.as.space;

/**
 * T is the concrete options type, so setters return it and chain, for example
 * TakeOptions.create().setClosure(x) still yields a TakeOptions.
 */
public interface SpaceOptions<T> {

	/**
	 * Returns this option with the provided result handler.
	 * 
	 * @param resultHandler
	 *            a call-back handler.
	 * 
	 * @return this option with the provided result handler.
	 */
	T setResultHandler(ResultHandler resultHandler);

	/**
	 * Returns this option with the provided closure.
	 * 
	 * @param object
	 *            a closure to be passed to the result handler.
	 * 
	 * @return this option with the provided closure.
	 */
	T setClosure(Object object);

	/**
	 * Returns the set result handler.
	 * 
	 * @return a call-back handler.
	 */
	ResultHandler getResultHandler();

	/**
	 * Returns the set closure.
	 * 
	 * @return a closure set by the <code>setClosure</code> method.
	 */
	Object getClosure();
}
