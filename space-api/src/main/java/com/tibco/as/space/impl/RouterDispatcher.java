/*
 * Registry of ASRouterAdapter instances keyed by ids from an atomic counter. It routes a
 * serialized action to its adapter and returns the serialized reply. ASRouterAdapter.stop removes
 * its own entry through detachRouter.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASRouterException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.impl.serializer.ASByteBuffer;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

public class RouterDispatcher {
	static AtomicLong routerCounter = new AtomicLong(0);
	static Map<Long, ASRouterAdapter> routers = new ConcurrentSkipListMap<Long, ASRouterAdapter>();

	public static void attachRouter(ASRouterAdapter adapter) {
		long id = routerCounter.incrementAndGet();
		routers.put(id, adapter);
		// The assigned id is what stop later passes to detachRouter.
		adapter.setId(id);
	}

	public static void detachRouter(long id) {
		routers.remove(id);
	}

	public static byte[] dispatch(long id, ASByteBuffer action)
		throws ASRouterException {
		ASRouterAdapter adapter = routers.get(id);
		if (adapter != null) {
			return adapter.dispatch(action);
		} else {
			// An id that was never attached, or was already detached, ends here.
			throw new ASRouterException(ASStatus.SYS_ERROR, "adapter not found id=" + id); 
		}
	}
}
