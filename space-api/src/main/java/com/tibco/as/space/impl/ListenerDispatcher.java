/*
 * Registers listener adapters under increasing ids and forwards each incoming buffer to the
 * adapter whose id it carries.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASRemoteException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.impl.serializer.ASByteBuffer;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

public class ListenerDispatcher
{
   static AtomicLong                  listenerCounter = new AtomicLong(0L);
   static Map<Long, ASListenerAdapter> listeners       = new ConcurrentSkipListMap<Long, ASListenerAdapter>();

   /**
    * The first id is 1. The id is written back to the adapter after it enters the map, so the
    * adapter can later pass it to detachListener.
    */
   public static void attachListener(ASListenerAdapter adapter)
   {
      long id = listenerCounter.incrementAndGet();
      listeners.put(id, adapter);
      adapter.setId(id);
   }

   public static void detachListener(long listenerId)
   {
      listeners.remove(listenerId);
   }

   /**
    * An unknown or already detached id raises ASRemoteException instead of being ignored; the
    * buffer is passed on as it is.
    */
   public static void dispatch(long id, ASByteBuffer buffer) throws ASRemoteException
   {
      ASListenerAdapter adapter = listeners.get(id);
      if (adapter != null)
      {
         adapter.dispatch(buffer);
      }
      else
      {
         throw new ASRemoteException(ASStatus.REMOTE_ERROR, "Could not find adapter " + id);
      }
   }
}
