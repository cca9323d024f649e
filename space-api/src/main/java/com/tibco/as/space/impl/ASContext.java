/*
 * Wraps a native context handle that also serves as a transaction id; finalize releases the handle
 * once, and toString asks the native side for text.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.Context;
import com.tibco.as.space.TransactionId;

public class ASContext implements TransactionId, Context {

  private long m_handle;

  @Override protected void finalize() throws Throwable {
    long handle = m_handle;
    if (m_handle != 0) {
      m_handle = 0;
      NativeImpl.contextRelease(handle);
    }
    super.finalize();
  }

  ASContext(long handle) {
    this.m_handle = handle;
  }

  long getHandle() {
    return m_handle;
  }

  @Override
  public String toString() {
    return NativeImpl.contextToString(m_handle);
  }
}
