/*
 * Router close action; its wire form is the common header alone, named CloseAction.
 */
package com.tibco.as.space.impl.data.router;

import com.tibco.as.space.router.RouterCloseAction;

public class ASRouterCloseAction extends RouterCloseAction {

	public String getObjectName() {
		return "CloseAction";
	}
}
