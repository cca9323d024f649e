package com.tibco.as.space.advisory;

/**
 * A <code>MemberAdvisory</code> object embeds information on one or more member lifecycle methods (create & expire) in the object's content.
 *
 */
public interface MemberAdvisory extends Advisory {

}
