/*
 * Alter action exposing both the new space definition and the definition it replaces.
 */
package com.tibco.as.space.router;

import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.impl.data.router.ASRouterAction;

public abstract class RouterAlterAction extends ASRouterAction {
	public abstract SpaceDef getSpaceDef();

	public abstract SpaceDef getOldSpaceDef();
}
