/*
 * Router open action; its wire form is the common header alone, named OpenAction.
 */
package com.tibco.as.space.impl.data.router;

import com.tibco.as.space.router.RouterOpenAction;

public class ASRouterOpenAction extends RouterOpenAction {

	public String getObjectName() {
		return "OpenAction";
	}
}
