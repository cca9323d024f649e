/*
 * Wraps a deserialized space event as an ExpireEvent; getType always returns EXPIRE, while the
 * tuple and space name come from the wrapped event.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.Tuple;
import com.tibco.as.space.event.ExpireEvent;
import com.tibco.as.space.impl.data.ASSpaceEvent;

public final class ASExpireEvent implements ExpireEvent {

  private ASSpaceEvent m_event;

  protected ASExpireEvent(ASSpaceEvent event) {
    m_event = event;
  }

  public EventType getType() {
    return EventType.EXPIRE;
  }

  public Tuple getTuple() {
    return m_event.getTuple();
  }

  public String getSpaceName() {
    return m_event.getSpaceName();
  }
}
