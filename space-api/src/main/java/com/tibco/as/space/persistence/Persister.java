package com.tibco.as.space.persistence;

/**
 * Persister implementation, notified of the persistence actions of a space.
 * 
 * {@link ActionResult#setFailed()} marks an action as failed.
 */
public interface Persister {

	/**
	 * Handles an open action.
	 * 
	 * @param action the action to open
	 * @return the action result
	 */
	ActionResult onOpen(OpenAction action);

	/**
	 * Handles a load action.
	 * 
	 * @param action the action to load
	 * @return the action result
	 */
	ActionResult onLoad(LoadAction action);

	/**
	 * Handles a close action.
	 * 
	 * @param action the action to close
	 * @return the action result
	 */
	ActionResult onClose(CloseAction action);

	/**
	 * Handles a read action.
	 * 
	 * @param action the action to read
	 * @return the action result
	 */
	ActionResult onRead(ReadAction action);

	/**
	 * Handles a write action carrying the pending operations.
	 * 
	 * @param action the action to write
	 * @return the action result
	 */
	ActionResult onWrite(WriteAction action);

	/**
	 * Handles an alter action of the space definition.
	 * 
	 * @param action the action to alter
	 * @return the action result
	 */
	ActionResult onAlter(AlterAction action);

}
