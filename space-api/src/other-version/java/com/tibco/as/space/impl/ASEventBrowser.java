/*
 * Reads space events one at a time from a native event browser handle and wraps each in a typed
 * event object. next deserializes the native buffer against the space definition, then picks a
 * wrapper by event type. stop releases the handle once, and finalize calls stop.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.browser.EventBrowser;
import com.tibco.as.space.event.SpaceEvent;
import com.tibco.as.space.impl.data.ASSpaceEvent;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASSerializerException;

public final class ASEventBrowser implements EventBrowser {

  /**
   * Native event browser handle
   */
  private long m_handle;
  private SpaceDef spaceDef;

  protected ASEventBrowser(long handle, SpaceDef spaceDef) {
    this.m_handle = handle;
    this.spaceDef = spaceDef;
  }

  public SpaceEvent next() throws ASException {
    ASByteBuffer buffer = null;
    try {
      // A null buffer from the native side ends the call with null.
      buffer = NativeImpl.eventBrowserNext(m_handle);
      if (buffer == null) {
        return null;
      }
      ASSpaceEvent spaceEvent = new ASSpaceEvent();
      spaceEvent.deserialize(spaceDef, buffer);
      // The deserialized type picks the wrapper class; a PUT event, for instance, comes back as an
      // ASPutEvent.
      switch (spaceEvent.getType()) {
      case PUT:
        return new ASPutEvent(spaceEvent);
      case TAKE:
        return new ASTakeEvent(spaceEvent);
      case EXPIRE:
        return new ASExpireEvent(spaceEvent);
      case SEED:
        return new ASSeedEvent(spaceEvent);
      case UNSEED:
        return new ASUnseedEvent(spaceEvent);
      default:
        // other event types are not returned
        return null;
      }
    } catch (ASSerializerException e) {
      throw new RuntimeASException(ASStatus.SYS_ERROR, e);
    } finally {
      // The buffer is freed whether deserialization succeeded or threw.
      if (buffer != null) {
        buffer.free();
      }
    }
  }

  public void stop() throws ASException {
    long handle = m_handle;
    if (m_handle != 0) {
      m_handle = 0;
      NativeImpl.eventBrowserRelease(handle);
    }
  }

  @Override protected void finalize() throws Throwable {
    stop();
    super.finalize();
  }
}
