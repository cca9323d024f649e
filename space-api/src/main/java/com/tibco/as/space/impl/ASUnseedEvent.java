/*
 * Presents a wrapped space event as an unseed event: it always reports the type UNSEED and passes
 * tuple and space-name reads through to the wrapped event.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.Tuple;
import com.tibco.as.space.event.SpaceEvent;
import com.tibco.as.space.event.UnseedEvent;
import com.tibco.as.space.impl.data.ASSpaceEvent;

public final class ASUnseedEvent implements UnseedEvent
{
   private ASSpaceEvent m_event;

   /**
    * The cast throws ClassCastException unless the event is an ASSpaceEvent.
    */
   protected ASUnseedEvent(SpaceEvent event)
   {
      m_event = (ASSpaceEvent)event;
   }

   @Override
   public SpaceEvent.EventType getType()
   {
      return SpaceEvent.EventType.UNSEED;
   }

   @Override
   public Tuple getTuple()
   {
      return m_event.getTuple();
   }

   @Override
   public String getSpaceName()
   {
      return m_event.getSpaceName();
   }
}
