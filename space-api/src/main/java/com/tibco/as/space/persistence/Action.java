package com.tibco.as.space.persistence;

/**
 * An action handled by a {@link Persister}.
 */
public interface Action {

	/**
	 * Gets the name of the space this action is related to.
	 * 
	 * @return the space name
	 */
	String getSpaceName();

	/**
	 * Gets the name of the metaspace this action is related to.
	 * 
	 * @return the metaspace name
	 */
	String getMetaspaceName();
}
