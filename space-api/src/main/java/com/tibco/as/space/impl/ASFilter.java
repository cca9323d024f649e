/*
 * Holds a native filter compiled from a filter string at construction. eval serializes a tuple to
 * a blob and hands its bytes to the native evaluator, and free releases the handle.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.filter.Filter;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASHashMap;
import com.tibco.as.space.impl.serializer.ASSerializerException;

public class ASFilter extends Filter {

  private long m_handle;

  public ASFilter(String filter) throws ASException {
    m_handle = NativeImpl.filterCreate(filter);
  }

  public boolean eval(Tuple tuple) throws ASException {
    try {
      if (tuple == null) {
        throw new RuntimeASException(ASStatus.INVALID_ARG, "tuple is null");
      }
      // The cast requires the tuple to be an ASHashMap; a serialization failure is rethrown as an
      // ASException with SYS_ERROR.
      ASBlob mapBlob = ((ASHashMap)tuple).serializeASBlob();
      return NativeImpl.filterEval(m_handle, mapBlob.getBytes(), mapBlob.getLength());
    } catch (ASSerializerException ase) {
      throw new ASException(ASStatus.SYS_ERROR, ase);
    }
  }

  @Override protected void finalize() throws Throwable {
    free();
    super.finalize();
  }

  public void free() {
    // The field is zeroed before the native release, so a later call finds 0, takes the else
    // branch and throws INVALID_ARG.
    long handle = m_handle;
    if (m_handle != 0) {
      m_handle = 0;
      NativeImpl.filterRelease(handle);
    }
    else {
      throw new RuntimeASException(ASStatus.INVALID_ARG, "filter invalid");
    }
  }
}
