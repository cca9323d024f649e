/*
 * The four action callbacks of MetaspaceRouter as an interface, each action answered with a
 * RouterActionResult.
 */
package com.tibco.as.space.router;

public interface Router {

    RouterActionResult onOpen(RouterOpenAction openAction);

    RouterActionResult onClose(RouterCloseAction closeAction);

    RouterActionResult onWrite(RouterWriteAction writeAction);

    RouterActionResult onAlter(RouterAlterAction alterAction);

}
