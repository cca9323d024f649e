/*
 * Registry mapping numeric ids to metaspace router adapters. dispatch forwards a serialized action
 * to the adapter and returns its byte result, and onActionResult forwards a result buffer. Ids
 * come from an atomic counter starting at 1, and unknown ids throw SYS_ERROR.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASRouterException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASSerializerException;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

public class MetaspaceRouterDispatcher {
	static AtomicLong routerCounter = new AtomicLong(0);
	/**
	 * A concurrent map, so registration and lookup may overlap across threads.
	 */
	static Map<Long, ASMetaspaceRouterAdapter> routers = new ConcurrentSkipListMap<Long, ASMetaspaceRouterAdapter>();

	public static void attachRouter(ASMetaspaceRouterAdapter adapter) {
		long id = routerCounter.incrementAndGet();
		routers.put(id, adapter);
		adapter.setId(id);
	}

	/**
	 * After removal, lookups for this id fail with "adapter not found".
	 */
	public static void detachRouter(long id) {
		routers.remove(id);
	}

	public static byte[] dispatch(long id, ASByteBuffer action)
		throws ASRouterException {
		ASMetaspaceRouterAdapter adapter = routers.get(id);
		if (adapter != null) {
			return adapter.dispatch(action);
		} else {
			throw new ASRouterException(ASStatus.SYS_ERROR, "adapter not found id=" + id); 
		}
	}
	
	public static void onActionResult(long id, ASByteBuffer action)
		throws ASRouterException, ASSerializerException {
		ASMetaspaceRouterAdapter adapter = routers.get(id);
		if (adapter != null) {
			adapter.onActionResult(action);
		} else {
			throw new ASRouterException(ASStatus.SYS_ERROR, "adapter not found id=" + id); 
		}
	}
}
