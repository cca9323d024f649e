/*
 * Iterates over a space's tuples through a native browser handle in GET, LOCK or TAKE mode. A GET
 * browser with a non-zero prefetch size pulls batches of tuples into a local list and serves next
 * from it, refilling when the list empties. Otherwise each next call fetches one tuple from the
 * native side. query runs a filter, then refreshes both the prefetched batch and the per-member
 * query logs. stop releases the handle, and finalize calls stop.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.browser.Browser;
import com.tibco.as.space.browser.BrowserDef;
import com.tibco.as.space.impl.data.ASHashMap;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASSerializerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ASBrowser implements Browser {

  /**
   * List of tuples fetched by the browser
   */
  private ArrayList<Tuple> tuples;

  private SpaceDef spaceDef;

  /**
   * Native browser handle
   */
  private long m_handle;

  /**
   * Per-member query logs keyed by member name, replaced on each query.
   */
  private ASHashMap logs;

  private Metaspace metaspace;

  private BrowserDef.BrowserType m_type;

  private BrowserDef browserDef;

  /**
   * True only for GET browsers whose definition has a non-zero prefetch; it decides whether next
   * and prefetch use the local list.
   */
  private boolean prefetchEnabled;

  /**
   * The handle and other fields are assigned before prefetch and queryLogs run, because both read
   * m_handle, prefetchEnabled and spaceDef.
   */
  protected ASBrowser(Metaspace metaspace, long handle, BrowserDef.BrowserType type, SpaceDef spaceDef, BrowserDef browserDef) {
    this.metaspace = metaspace;
    m_handle = handle;
    m_type = type;
    this.spaceDef = spaceDef;
    this.browserDef = browserDef;
    this.prefetchEnabled = (m_type == BrowserDef.BrowserType.GET && browserDef.getPrefetch() != 0L);
    this.tuples = prefetch();
    this.logs = queryLogs();
  }

  /**
   * Creates the native browser from the definition's prefetch, scopes and timeout. For non-GET
   * types the caller's BrowserDef is itself changed to a prefetch of 0, and that 0 is passed to
   * the native call. Tuples and logs start empty until query runs.
   */
  public ASBrowser(Metaspace metaspace, String spaceName, BrowserDef.BrowserType browserType, BrowserDef browserDef) throws ASException {
    this.spaceDef = metaspace.getSpaceDef(spaceName);
    if (browserType != BrowserDef.BrowserType.GET) {
      // prefetch is only used by GET browsers
      browserDef.setPrefetch(0L);
    }
    long handle = NativeImpl.metaspaceCreateBrowser(((ASMetaspace) metaspace).getHandle(), spaceName, browserDef.getPrefetch(), browserDef.getDistributionScope().getValue(), browserDef.getTimeScope().getValue(), browserDef.getTimeout());
    this.prefetchEnabled = (browserType == BrowserDef.BrowserType.GET && browserDef.getPrefetch() != 0L);
    this.m_handle = handle;
    this.metaspace = metaspace;
    this.m_type = browserType;
    this.browserDef = browserDef;
    this.tuples = new ArrayList<Tuple>();
    this.logs = new ASHashMap();
  }

  public void query(String filter) throws ASException {
    NativeImpl.browserQuery(m_handle, filter);
    tuples = prefetch();
    logs = queryLogs();
  }

  /**
   * Prefetched tuples are dropped before the native reset, so none from the earlier pass are
   * returned afterwards.
   */
  public void reset() throws ASException {
    tuples.clear();
    NativeImpl.browserReset(m_handle);
  }

  /**
   * Sum of what the native browser still holds and the prefetched tuples not yet handed out; for
   * example, 250 native plus 40 local gives 290.
   */
  public long size() {
    try {
      return NativeImpl.browserSize(m_handle) + tuples.size();
    } catch (ASException e) {
      throw new RuntimeASException(ASStatus.SYS_ERROR, e);
    }
  }

  private ASHashMap queryLogs() {
    ASHashMap map = null;
    ASByteBuffer buffer = null;
    try {
      buffer = NativeImpl.browserQueryLogs(m_handle);
      map = new ASHashMap();
      map.deserialize(buffer);
    } catch (ASException e) {
      throw new RuntimeASException(ASStatus.SYS_ERROR, e);
    } catch (ASSerializerException e) {
      throw new RuntimeASException(ASStatus.SYS_ERROR, e);
    } finally {
      if (buffer != null) {
        buffer.free();
      }
    }
    return map;
  }

  /**
   * Returns an empty list when prefetch is off or the native call yields no buffer; an obtained
   * buffer is freed whether or not building the list succeeds.
   */
  private ArrayList<Tuple> prefetch() {
    if (prefetchEnabled) {
      ASByteBuffer buffer = null;
      try {
        buffer = NativeImpl.browserPrefetch(m_handle);
        if (buffer != null) {
          return ResultHelper.MakeTupleList(buffer, spaceDef);
        }
      } catch (ASException e) {
        throw new RuntimeASException(ASStatus.SYS_ERROR, e);
      } finally {
        if (buffer != null) {
          buffer.free();
        }
      }
    }
    return new ArrayList<Tuple>();
  }

  /**
   * Builds a new map on each call, creating an ASMember for each member name found in the logs.
   */
  public Map<Member, String> getQueryLogs() {
    Map<Member, String> result = new HashMap<Member, String>(logs.size());
    for (String memberName : logs.getFieldNames()) {
      String log = logs.getString(memberName);
      Member member = new ASMember(metaspace, memberName);
      result.put(member, log);
    }
    return result;
  }

  public Tuple next() throws ASException {
    ASByteBuffer buffer = null;
    if (this.prefetchEnabled) {
      // The lock keeps concurrent callers from refilling or popping the shared list at the same
      // time; each tuple is taken from the end of the list.
      synchronized (this) {
        if (this.tuples.isEmpty()) {
          this.tuples = prefetch();
        }
        if (!this.tuples.isEmpty()) {
          return this.tuples.remove(this.tuples.size() - 1);
        }
      }
    }
    // nothing prefetched: fetch the next tuple directly
    try {
      // The browser type selects the native call that advances the cursor; a null buffer means no
      // tuple, and null is returned.
      switch (m_type) {
      case GET:
        buffer = NativeImpl.browserNext(m_handle);
        break;
      case LOCK:
        buffer = NativeImpl.browserLockNext(m_handle);
        break;
      case TAKE:
        buffer = NativeImpl.browserTakeNext(m_handle);
        break;
      }
      if (buffer == null) {
        return null;
      }
      return TupleHelper.deserialize(spaceDef, buffer);
    } finally {
      if (buffer != null) {
        buffer.free();
      }
    }
  }

  public void stop() throws ASException {
    // Zeroing the handle first turns repeated stop calls, including the one from finalize, into
    // no-ops.
    long handle = m_handle;
    if (m_handle != 0) {
      m_handle = 0;
      NativeImpl.browserRelease(handle);
    }
  }

  @Override
  public BrowserDef.BrowserType getType() {
    return m_type;
  }

  @Override protected void finalize() throws Throwable {
    stop();
    super.finalize();
  }
}
