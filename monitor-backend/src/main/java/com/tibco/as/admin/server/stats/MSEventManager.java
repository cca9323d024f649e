/*
 * Keeps one MSEventListenHandler per metaspace name and forwards each MSEventListener's subscribe
 * and unsubscribe calls to the handler for its metaspace. The handler is created on the first
 * subscribe for a name, and only if that metaspace is in ASUtil's connected map. At that point it
 * is registered for four kinds of metaspace event and then stored in the map, so every later
 * listener for that name shares it.
 */
package com.tibco.as.admin.server.stats;

import com.tibco.as.admin.server.stats.handler.MSEventListenHandler;
import com.tibco.as.admin.server.stats.util.ASUtil;
import com.tibco.as.space.ASException;
import com.tibco.as.space.Metaspace;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Metaspace event
 */
public class MSEventManager {
	private static final Logger logger = Logger.getLogger(MSEventManager.class);

	/**
	 * Eagerly built single instance; the private constructor makes getInstance the only way to
	 * reach it.
	 */
	private static final MSEventManager instance = new MSEventManager();

	/**
	 * Event listening collection map contains of the metaspace name and the corresponding metaspace event monitoring
	 */
	private Map<String, MSEventListenHandler> eventListenerMap = new HashMap<>();

	public static MSEventManager getInstance() {
		return instance;
	}

	private MSEventManager() {

	}

	/**
	 * Event listening
	 * @param metaspace
	 */
	protected void eventListen(Metaspace metaspace) {
		// One handler object receives all four listen registrations below.
		MSEventListenHandler listener = new MSEventListenHandler(metaspace.getName());
		try {
			metaspace.listenMetaspaceMembers(listener);
			metaspace.listenMetaspaceRemoteMembers(listener);
			metaspace.listenSpaceMembers(listener);
			metaspace.listenSpaceDefs(listener);
			logger.debug("listen " + metaspace.getName() + " event");
			// Reached only if all four listen calls returned without ASException, so a failure
			// leaves no map entry and subscribe then throws.
			eventListenerMap.put(metaspace.getName(), listener);
		} catch (ASException e) {
			e.printStackTrace();
		}
	}

	/**
	 * subscribe
	 * @param listener
	 */
	public void subscribe(MSEventListener listener) throws Exception {
		String metaspaceKey = listener.getMetaspacename();
		MSEventListenHandler handler = eventListenerMap.get(metaspaceKey);
		if (handler != null) {
			handler.subscribe(listener);
		} else {
			// With no handler yet, listening starts only for a connected metaspace; otherwise the
			// method returns without subscribing and without error.
			Metaspace ms = ASUtil.getConnectedMetaspaceMap().get(metaspaceKey);
			if (ms != null) {
				eventListen(ms);
				// the listener that started the listening is subscribed too
				handler = eventListenerMap.get(metaspaceKey);
				if (handler != null) {
					handler.subscribe(listener);
				} else {
					throw new Exception("listen " + metaspaceKey + " event failed");
				}
			}
		}
	}

	/**
	 * unsubscribe
	 * @param listener
	 */
	public void unsubscribe(MSEventListener listener) throws Exception {
		String metaspaceKey = listener.getMetaspacename();
		MSEventListenHandler handler = eventListenerMap.get(metaspaceKey);
		if (handler != null) {
			// The handler and its registrations stay in place even when its last listener leaves.
			handler.unsubscribe(listener);
		}
	}
}
