/*
 * Open action, adding no members to ASRouterAction.
 */
package com.tibco.as.space.router;

import com.tibco.as.space.impl.data.router.ASRouterAction;

public abstract class RouterOpenAction extends ASRouterAction {

}
