package com.tibco.as.space.impl;

import com.tibco.as.space.ASPersistenceException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.impl.serializer.ASByteBuffer;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * This keeps its own counter, separate from ListenerDispatcher, so a persister and a listener can
 * share the same id number.
 */
public class PersisterDispatcher
{
	static AtomicLong persisterCounter = new AtomicLong(0);

	static Map<Long, ASPersisterAdapter> persisters = new ConcurrentSkipListMap<Long, ASPersisterAdapter>();

	/**
	 * As with listeners, the adapter is reachable in the map before setId runs.
	 */
	public static void attachPersister(ASPersisterAdapter adapter)
	{
		// increment
		long id = persisterCounter.incrementAndGet();

		// add adapter
		persisters.put(id, adapter);

		// set id
		adapter.setId(id);
	}

	public static void detachPersister(long persisterId)
	{
		// remove the adapter
		persisters.remove(persisterId);
	}
	
	/**
	 * Calls the dispatch method of the persister adapter registered under
	 * the given id.
	 * @param id
	 * @param buffer
	 * @throws ASPersistenceException if no adapter is registered under the id
	 */
	public static byte[] dispatch(long id, ASByteBuffer buffer) throws ASPersistenceException
	{
		// A missing adapter throws instead of logging as ListenerDispatcher does, since a byte[]
		// result is expected.
		ASPersisterAdapter adapter = persisters.get(id);
		if (adapter != null)
			return adapter.dispatch(buffer);
		else
			throw new ASPersistenceException(ASStatus.SYS_ERROR,
					"adapter not found id=" + id);
	}
}
