/*
 * Wraps a deserialized space event as an EvictEvent; getType always returns EVICT, while the tuple
 * and space name come from the wrapped event.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.Tuple;
import com.tibco.as.space.event.EvictEvent;
import com.tibco.as.space.impl.data.ASSpaceEvent;

public final class ASEvictEvent implements EvictEvent {
  private ASSpaceEvent m_event;

  protected ASEvictEvent(ASSpaceEvent event) {
    m_event = event;
  }

  public EventType getType() {
    return EventType.EVICT;
  }

  public Tuple getTuple() {
    return m_event.getTuple();
  }

  public String getSpaceName() {
    return m_event.getSpaceName();
  }
}
