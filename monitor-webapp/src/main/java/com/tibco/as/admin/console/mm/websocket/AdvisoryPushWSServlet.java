/*
 * Jetty WebSocket servlet that sets the idle timeout from the UI settings and registers
 * AdvisoryPushWSListener as the endpoint class for its connections.
 */
package com.tibco.as.admin.console.mm.websocket;

import com.tibco.as.admin.server.stats.util.Configure;

import java.util.Map;

import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

public class AdvisoryPushWSServlet extends WebSocketServlet {
	private long timeout = 600000;
	private static final long serialVersionUID = 1L;
	
	@Override
	public void configure(WebSocketServletFactory factory) {
		Map<String,Object> config = Configure.getInstance().getUIConfig();
		if (config != null) {
			Map<String,Object> wsCfg = (Map<String,Object>)config.get("websocket");
			if (wsCfg != null && wsCfg.get("timeout") != null) {
				// The setting is in seconds, so 300 becomes 300000 ms. Without the setting the
				// default of 600000 ms, ten minutes, is kept.
				timeout = Long.parseLong(wsCfg.get("timeout").toString()) * 1000;
			}
		}
		factory.getPolicy().setIdleTimeout(timeout);
		factory.register(AdvisoryPushWSListener.class);
	}
}
