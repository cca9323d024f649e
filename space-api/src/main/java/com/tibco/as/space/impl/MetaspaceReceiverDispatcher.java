/*
 * Registry mapping numeric ids to receiver adapters, so callers holding only an id can reach the
 * adapter's onComplete or onReceive. Attach assigns the id and detach removes it. A call for an id
 * not present throws SYS_ERROR.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASRouterException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.impl.serializer.ASByteBuffer;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

public class MetaspaceReceiverDispatcher {
	/**
	 * incrementAndGet makes the first id 1, and ids are not reused while the counter runs.
	 */
	static AtomicLong receiverCounter = new AtomicLong(0);
	/**
	 * A concurrent map, so attach, detach and lookups can run from different threads without extra
	 * locking.
	 */
	static Map<Long, ASMetaspaceReceiverAdapter> receivers = new ConcurrentSkipListMap<Long, ASMetaspaceReceiverAdapter>();

	public static void attachReceiver(ASMetaspaceReceiverAdapter adapter) {
		long id = receiverCounter.incrementAndGet();
		receivers.put(id, adapter);
		// The id is stored in the adapter so it can later be passed to detachReceiver.
		adapter.setId(id);
	}

	public static void detachReceiver(long receiverId) {
		// Removing an id that is absent does nothing.
		receivers.remove(receiverId);
	}

	public static void onComplete(long id, ASByteBuffer action)
		throws ASRouterException {
		ASMetaspaceReceiverAdapter adapter = receivers.get(id);
		if (adapter != null) {
			adapter.onComplete(action);
		} else {
			// This branch is also reached after detachReceiver, since the id is gone from the map.
			throw new ASRouterException(ASStatus.SYS_ERROR, "adapter not found id=" + id); 
		}
	}
	
	public static void onReceive(long id, ASByteBuffer action)
		throws ASRouterException {
		ASMetaspaceReceiverAdapter adapter = receivers.get(id);
		if (adapter != null) {
			adapter.onReceive(action);
		} else {
			throw new ASRouterException(ASStatus.SYS_ERROR, "adapter not found id=" + id); 
		}
	}
}
