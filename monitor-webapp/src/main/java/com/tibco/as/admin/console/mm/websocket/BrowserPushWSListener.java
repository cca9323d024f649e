/*
 * Per-connection WebSocket endpoint that pushes space browse results to the browser as JSON. A
 * text message "a::b" or "a::b::c" selects a browse keyed "a-b". A new key creates a
 * BrowserListener whose onput converts each tuple through the stats RPC service and sends it over
 * the session. Only the newest or reselected browse stays active, the count is capped by
 * socketSize, and all listeners are freed on close.
 */
package com.tibco.as.admin.console.mm.websocket;

import com.tibco.as.admin.console.mm.service.StatsRPC;
import com.tibco.as.admin.console.mm.service.impl.MonitorRPCImpl;
import com.tibco.as.admin.console.mm.service.impl.RPCServiceManager;
import com.tibco.as.admin.console.mm.service.impl.StatsRPCImpl;
import com.tibco.as.admin.console.mm.util.BaseUtils;
import com.tibco.as.admin.console.mm.util.JsonUtil;
import com.tibco.as.admin.server.stats.handler.BrowserListener;
import com.tibco.as.admin.server.stats.util.Configure;
import com.tibco.as.space.Tuple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketListener;

public class BrowserPushWSListener implements WebSocketListener {
	private Session                 out;
	/**
	 * Fixed once at class load from the "browseSocketSize" entry of the "websocket" UI settings,
	 * or the default of 5 held in pSize.
	 */
	private static final int socketSize;
	private static int pSize = 5;
	private LinkedList<String> mAndsNames = new LinkedList<String>();
	private Map<String, BrowserListener> listeners = new HashMap<String, BrowserListener>();
	private StatsRPC statsRPC = RPCServiceManager.get(StatsRPCImpl.class);
	private static final Logger logger = Logger.getLogger(MonitorRPCImpl.class);
	static {
		Map<String,Object> config = Configure.getInstance().getUIConfig();
		if (config != null) {
			Map<String,Object> wsCfg = (Map<String,Object>)config.get("websocket");
			if (wsCfg != null && wsCfg.get("browseSocketSize") != null) {
				pSize = Integer.parseInt(wsCfg.get("browseSocketSize").toString());
				logger.debug("============================== browseSocketSize is " + pSize);
			}
		}
		socketSize = pSize;
	}

	@Override
	public void onWebSocketBinary(byte[] buf, int offset, int length) {

	}

	@Override
	public void onWebSocketClose(int statusCode, String reason) {
		this.out = null;
		// Each browse listener is released with free() and the map is emptied.
		for (Map.Entry<String, BrowserListener> listen : listeners.entrySet()) {
			listen.getValue().free();
		}
		listeners.clear();
		logger.debug("onWebSocketClose, reason is :"+ reason+" , statusCode is : "+statusCode); 
	}

	@Override
	public void onWebSocketConnect(Session session) {
		this.out = session;
		logger.debug("onWebSocketConnect of advisories");
	}

	@Override
	public void onWebSocketError(Throwable e) {
		e.printStackTrace(System.err);
	}

	@Override
	public void onWebSocketText(String message) {
		if (!BaseUtils.isNullOrEmptyStr(message)){
			logger.debug("onWebSocketText of advisories : "+message);
			if (message.equals("####")) {
				// "####" gets an empty text frame in reply and is not treated as a browse request.
				out.getRemote().sendStringByFuture("");
				return;
			} 
			
			String[] params = message.split("::");
			int len = params.length;
			if (len > 1) {
				String key = params[0] + "-" + params[1];
				if (!mAndsNames.contains(key)) {
					mAndsNames.add(key);
					// "m1::s1::f" gives key "m1-s1" with "f" as the third argument, while "m1::s1"
					// passes "" instead.
					BrowserListener listener = new BrowserListener(params[0], params[1], len > 2 ? params[2] : "" ) {
						
						@Override
						public void onput(Tuple tuple) {
							// Each tuple is wrapped in a one-element list because
							// generateBrowserResult takes a list.
							List<Tuple> arr = new ArrayList<Tuple>(1);
							arr.add(tuple);
							Object ret = statsRPC.generateBrowserResult(arr);
							out.getRemote().sendStringByFuture(JsonUtil.getJsonString(ret));
						}
					};
					// Suspending all earlier browses before the new one is added leaves only the
					// newest one running.
					for (Map.Entry<String, BrowserListener> listen : listeners.entrySet()) {
						listen.getValue().suspend();
						logger.debug("suspend "+listen.getKey());
					}
					// The check runs before the put, so with the default of 5 up to six browses
					// are held. A seventh new key removes and frees the listener for the oldest
					// key polled from mAndsNames.
					if (listeners.size() > socketSize) {
						listeners.remove(mAndsNames.poll()).free();
					}
					listeners.put(key, listener);
					// The browse is registered with the RPC service only after it is stored in the
					// map.
					statsRPC.registerBrowser(listener);
				} else {
					// A repeated key reactivates its existing browse and suspends all the others.
					for (Map.Entry<String, BrowserListener> listen : listeners.entrySet()) {
						if (!listen.getKey().equals(key)) {
							listen.getValue().suspend();
							logger.debug("suspend "+listen.getKey());
						}else{
							listen.getValue().active();
						}
					}
				}
			}
		}
	}
}
