/*
 * Holds the per-call state of a space operation: the result handler and closure read from the
 * SpaceOptions at construction, the target Space and the operation type. It also holds an original
 * object that can be set later, which is the only field that can change after construction.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ResultHandler;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceOptions;
import com.tibco.as.space.SpaceResult;

public class OperationContext
{
	private SpaceResult.OperationType type;
	private Space space;
	private ResultHandler resultHandler;
	private Object closure;
	
	/**
	 * Stays null until setOriginalObject is called, because the constructor never assigns it.
	 */
	private Object originalObject;
	
	
	public OperationContext(SpaceOptions options, Space space, SpaceResult.OperationType type)
	{
		// The options must be non-null. The handler and closure references are captured once here,
		// so setting a new handler or closure on the options object afterwards does not change
		// this context.
		this.resultHandler = options.getResultHandler();
		this.closure = options.getClosure();
		this.space = space;
		this.type = type;
	}

	/**
	 * @return the originalObject
	 */
	public Object getOriginalObject()
	{
		return originalObject;
	}
	/**
	 * @param originalObject the originalObject to set
	 */
	public void setOriginalObject(Object originalObject)
	{
		this.originalObject = originalObject;
	}
	/**
	 * @return the resultHandler
	 */
	public ResultHandler getResultHandler()
	{
		return resultHandler;
	}

	public Space getSpace()
	{
		return space;
	}

	public Object getClosure()
	{
		return closure;
	}

	public SpaceResult.OperationType getType()
	{
		return type;
	}

}
