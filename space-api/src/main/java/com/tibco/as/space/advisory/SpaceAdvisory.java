package com.tibco.as.space.advisory;

/**
 * A <code>SpaceAdvisory</code> object embeds information on one or more system transaction type method (create & expire) in the object's content.
 * @see com.tibco.as.space.listener.SpaceAdvisoryListener
 */
public interface SpaceAdvisory extends Advisory{

}
