package com.tibco.as.space.impl;

import com.tibco.as.space.impl.serializer.ASByteBuffer;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

public class ListenerDispatcher
{
	/**
	 * Ids start at 1 and are never reused.
	 */
	static AtomicLong listenerCounter = new AtomicLong(0);

	static Map<Long, ASListenerAdapter> listeners = new ConcurrentSkipListMap<Long, ASListenerAdapter>();

	/**
	 * The adapter is in the map before setId runs, so a concurrent dispatch can reach it before it
	 * knows its own id.
	 */
	public static void attachListener(ASListenerAdapter adapter)
	{
		// increment
		long id = listenerCounter.incrementAndGet();

		// add adapter
		listeners.put(id, adapter);

		// set id
		adapter.setId(id);
	}

	public static void detachListener(long listenerId)
	{
		// remove the adapter
		listeners.remove(listenerId);
	}

	/**
	 * Calls the dispatch method of the listener adapter registered under the
	 * given id.
	 * 
	 * @param id
	 * @param buffer
	 */
	public static void dispatch(long id, ASByteBuffer buffer)
	{
		// An id never attached, or already detached, finds no adapter; the buffer is then dropped
		// with only a message on stderr.
		ASListenerAdapter adapter = listeners.get(id);
		if (adapter != null)
			adapter.dispatch(buffer);
		else
			System.err.println("Could not find adapter " + id);
	}
}
