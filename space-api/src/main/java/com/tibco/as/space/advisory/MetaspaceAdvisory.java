package com.tibco.as.space.advisory;

/**
 * A <code>MetaspaceAdvisory</code> object embeds information on one or more member lifecycle methods (create & expire) in the object's content.
 */
public interface MetaspaceAdvisory extends Advisory {

}
