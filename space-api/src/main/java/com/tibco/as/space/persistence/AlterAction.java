package com.tibco.as.space.persistence;

import com.tibco.as.space.SpaceDef;

/**
 * An action that alters the space definition.
 */
public interface AlterAction {
	
	/**
	 * Gets the space definition.
	 * 
	 * @return the space definition
	 */
	SpaceDef getSpaceDef();

	/**
	 * Gets the old space definition.
	 * 
	 * @return the old space definition
	 */
	SpaceDef getOldSpaceDef();
}
