/*
 * Per-connection WebSocket endpoint that streams metaspace advisories to the browser as JSON. A
 * text message of the form "a::b" names a subscription keyed "a-b". A new key creates an
 * MSEventListener whose callbacks turn event tuples into result objects through the stats RPC
 * service and send them over the session. Earlier listeners on the connection are suspended, so
 * only the newest or reselected subscription is active. Listeners are capped by socketSize and are
 * all freed when the socket closes.
 */
package com.tibco.as.admin.console.mm.websocket;

import com.tibco.as.admin.console.mm.service.StatsRPC;
import com.tibco.as.admin.console.mm.service.impl.MonitorRPCImpl;
import com.tibco.as.admin.console.mm.service.impl.RPCServiceManager;
import com.tibco.as.admin.console.mm.service.impl.StatsRPCImpl;
import com.tibco.as.admin.console.mm.util.BaseUtils;
import com.tibco.as.admin.console.mm.util.JsonUtil;
import com.tibco.as.admin.server.stats.MSEventListener;
import com.tibco.as.admin.server.stats.util.Configure;
import com.tibco.as.space.Tuple;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketListener;

public class AdvisoryPushWSListener implements WebSocketListener  {
	private Session                 out;
	/**
	 * Cap on listeners kept per connection, fixed once at class load from the "advSocketSize"
	 * entry of the "websocket" UI settings, or the default of 100 held in pSize.
	 */
	private static final int socketSize;
	private static int pSize = 100;
	/**
	 * Keys in the order they were first subscribed; the head is the next one evicted.
	 */
	private LinkedList<String> mAndsNames = new LinkedList<String>();
	private Map<String, MSEventListener> listeners = new HashMap<String, MSEventListener>();
	private StatsRPC statsRPC = RPCServiceManager.get(StatsRPCImpl.class);
	private static final Logger logger = Logger.getLogger(MonitorRPCImpl.class);
	static {
		Map<String,Object> config = Configure.getInstance().getUIConfig();
		if (config != null) {
			Map<String,Object> wsCfg = (Map<String,Object>)config.get("websocket");
			if (wsCfg != null && wsCfg.get("advSocketSize") != null) {
				// A non-numeric setting throws here, inside the static initializer, so the class
				// fails to initialise.
				pSize = Integer.parseInt(wsCfg.get("advSocketSize").toString());
				logger.debug("============================== advSocketSize is " + pSize);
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
		// Each listener is released with free() and the map is emptied; mAndsNames is left
		// unchanged.
		for (Map.Entry<String, MSEventListener> listen : listeners.entrySet()) {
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
				// The "####" message is answered with an empty text frame and is never parsed as a
				// subscription.
				out.getRemote().sendStringByFuture("");
				return;
			} 
			
			// Fields after the second are ignored, and a single-field message such as "m1" does
			// nothing.
			String[] params = message.split("::");
			int len = params.length;
			if (len > 1) {
				String key = params[0] + "-" + params[1];
				if (!mAndsNames.contains(key)) {
					mAndsNames.add(key);
					// The callbacks read out when an event arrives, so they use whatever session
					// this endpoint holds at that moment.
					MSEventListener listener = new MSEventListener(params[0]) {
						@Override
						public void onSpaceMemberEvent(Tuple tuple) {
							Object ret = statsRPC.generateSpaceMemberEvent(tuple);
							out.getRemote().sendStringByFuture(JsonUtil.getJsonString(ret));
						}
						@Override
						public void onSpaceDefEvent(Tuple tuple) {
							Object ret = statsRPC.generateSpaceDefEvent(tuple);
							out.getRemote().sendStringByFuture(JsonUtil.getJsonString(ret));
						}
						@Override
						public void onMetaspaceMemberEvent(Tuple tuple) {
							Object ret = statsRPC.generateMetaspaceMemberEvent(tuple);
							out.getRemote().sendStringByFuture(JsonUtil.getJsonString(ret));
						}
					};
					// All existing listeners are suspended before the new one is added, leaving
					// the newest subscription as the only one not suspended.
					for (Map.Entry<String, MSEventListener> listen : listeners.entrySet()) {
						listen.getValue().suspend();
						logger.debug("suspend "+listen.getKey());
					}
					// The size check runs before the put, so the map can reach socketSize + 1.
					// With the default of 100, a new key arriving while 101 are held removes and
					// frees the listener for the oldest key polled from mAndsNames.
					if (listeners.size() > socketSize) {
						MSEventListener evicted = listeners.remove(mAndsNames.poll());
						if (evicted != null) {
							evicted.free();
						}
					}
					listeners.put(key, listener);
					// Registration with the RPC service happens last, after the map already holds
					// the listener.
					statsRPC.registerMetaspaceEvent(listener);
				} else {
					// A repeated key creates nothing new: its existing listener is reactivated and
					// every other one is suspended.
					for (Map.Entry<String, MSEventListener> listen : listeners.entrySet()) {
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
