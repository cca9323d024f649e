/*
 * Wraps a native metaspace handle: the connecting constructor turns the member definition,
 * metaspace name, debug port and optional parameters into a serialized map, hands it to
 * NativeImpl.connect, and initialize reads the resulting configuration back into a cached
 * MemberDef. Most other methods pass the handle straight to a NativeImpl call. Listeners are
 * wrapped in ASListenerAdapter, registered with ListenerDispatcher, bound natively, then recorded
 * in ASSpaceManager so stopListener can find them. Member and space-name queries browse system
 * spaces whose names start with "$" as GET snapshots. close and closeAll zero the handle first, so
 * a second call throws INVALID_OBJECT.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Context;
import com.tibco.as.space.Member;
import com.tibco.as.space.MemberDef;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.RecoveryOptions;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.SpaceDef.SpaceState;
import com.tibco.as.space.SpaceMemberDef;
import com.tibco.as.space.TransactionId;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.browser.Browser;
import com.tibco.as.space.browser.BrowserDef;
import com.tibco.as.space.browser.BrowserDef.BrowserType;
import com.tibco.as.space.browser.EventBrowser;
import com.tibco.as.space.browser.EventBrowserDef;
import com.tibco.as.space.impl.data.ASBlob;
import com.tibco.as.space.impl.data.ASHashMap;
import com.tibco.as.space.impl.data.spacedef.ASFullSpaceDef;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASEncoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.impl.serializer.EnumHelper;
import com.tibco.as.space.listener.Listener;
import com.tibco.as.space.listener.ListenerDef;
import com.tibco.as.space.listener.MetaspaceMemberListener;
import com.tibco.as.space.listener.MetaspaceRemoteMemberListener;
import com.tibco.as.space.listener.SpaceDefListener;
import com.tibco.as.space.listener.SpaceMemberListener;
import com.tibco.as.space.listener.SpaceRemoteMemberListener;
import com.tibco.as.space.listener.SpaceStateListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The core component of AS that enables communications between members.
 * <p>
 * Each member involved in a distributed application must connect to the same
 * {@link Metaspace}.
 * <p>
 * A {@code Metaspace} is therefore a group of {@link Member}s. It is also a
 * container for {@link Space}s. Therefore:
 * <ul>
 * <li>a member will be able to communicate with other members on the same
 * Metaspace only.</li>
 * <li>if a member joins a given space, then this space must be accessible by
 * all members on the Metaspace.</li>
 * </ul>
 *
 */
public final class ASMetaspace extends Metaspace
{
  /**
   * Filled lazily by getName from the native side and kept for the life of this object, even after
   * close.
   */
  private String metaspaceName;
  /**
   * Passed to every NativeImpl call; close and closeAll set it to 0, which their next call treats
   * as an invalid metaspace.
   */
  private long metaspaceHandle;
  /* cached member definition */
  private MemberDef m_memberDef;

  /**
   * Gets the underlying native handle to this Metaspace
   * 
   * @return The metaspace handle.
   */
  protected long getHandle()
  {
    return metaspaceHandle;
  }

  /**
   * Names with a leading "$" are reserved system spaces such as "$members"; a null name throws
   * NullPointerException here.
   */
  private static boolean isSystemSpace(final String spaceName)
  {
    return spaceName.startsWith("$");
  }

  /**
   * Tells if the provided metaspace name is valid or not
   * 
   * @param msName
   *          the name to check validity
   * @return true if valid, false otherwise
   */
  public static boolean isValidName(final String msName)
  {
    // A leading "$" would collide with system space names, and a leading "_" is also refused, so
    // "_ms" is invalid while "ms_1" is valid.
    if (msName.startsWith("$") || msName.startsWith("_"))
    {
      return false;
    }

    // Every character must be an ASCII letter, digit, '-' or '_'; "my ms" fails on the blank and
    // "ms.1" on the dot, while an empty string passes because the loop never runs.
    for (int i = 0; i < msName.length(); i++)
    {
      final char c = msName.charAt(i);
      if (!('0' <= c && c <= '9') && !('A' <= c && c <= 'Z')
          && !('a' <= c && c <= 'z') && c != '-' && c != '_')
        return false;
    }
    return true;
  }

  /**
   * Constructs a new object given a native handle.
   * 
   * @param handle
   *          the handle to the native metaspace object
   */
  public ASMetaspace(final long handle)
  {
    // The handle must be stored before initialize, which reads the member configuration through
    // it.
    this.metaspaceHandle = handle;
    this.initialize();
  }

  /**
   * Joins an existing metaspace or creates a new metaspace.
   * 
   * @param name
   *          The metaspace name; "ms" is used when null or empty.
   * @param memberDef
   *          Defines the way to join the metaspace and the current membership.
   * @param optional
   *          Named parameters passed on to the connection.
   * 
   * @throws ASException
   *           If the connection parameters cannot be serialized.
   */
  public ASMetaspace(String name, final MemberDef memberDef,
      final Map<String, String> optional) throws ASException
  {
    // Null or empty becomes "ms"; trimming follows, so " demo " is validated and connected as
    // "demo".
    if (name == null || name.equals(""))
    {
      name = "ms";
    }
    name = name.trim();

    // An invalid name raises the unchecked RuntimeASException, not the declared ASException, so
    // callers catching only ASException will not see it.
    if (!isValidName(name))
    {
      throw new RuntimeASException(ASStatus.INVALID_ARG,
          "metaspace name invalid");
    }

    // The cast requires an ASMemberDef; any other MemberDef fails with ClassCastException before
    // anything native is called.
    ASHashMap hashmap = ((ASMemberDef) memberDef).toMap();
    hashmap.put("-metaspace", name);

    // The JVM system property as.debug.port is forwarded under the key "-as.debug.port" only when
    // it is set.
    if (System.getProperty("as.debug.port") != null)
    {
      hashmap.put("-as.debug.port", System.getProperty("as.debug.port"));
    }

    // Optional entries are put after the built-in keys, with their keys and values exactly as
    // given.
    if (optional != null)
    {
      for (String key : optional.keySet())
      {
        String value = optional.get(key);
        hashmap.put(key, value);
      }
    }

    try
    {
      // The serialized map's bytes and length form the only input to the native connect, whose
      // returned handle initialize then uses.
      ASBlob blob = hashmap.serializeASBlob();
      this.metaspaceHandle = NativeImpl.connect(blob.getBytes(),
          blob.getLength());
      this.initialize();
    }
    catch (ASSerializerException as)
    {
      // Serialization failures surface as a checked ASException with SYS_ERROR status, wrapping
      // the serializer exception.
      throw new ASException(ASStatus.SYS_ERROR, as);
    }
  }

  /* (non-Javadoc)
   * @see com.tibco.as.space.Metaspace#initialize()
   */
  @Override
  public void initialize()
  {
    // Declared outside the try so the finally block can free it; it stays null if the native call
    // itself throws.
    ASByteBuffer buffer = null;
    try
    {
      // The native configuration is decoded into a map and rebuilt as a MemberDef, so getMemberDef
      // reflects what the connection actually uses rather than the caller's input object.
      buffer = NativeImpl.metaspaceGetConfig(this.metaspaceHandle);
      ASHashMap map = new ASHashMap();
      map.deserialize(buffer);
      this.m_memberDef = ASMemberDef.fromMap(map);
    }
    catch (ASSerializerException ase)
    {
      // Decoding failures become unchecked because initialize declares no checked exception.
      throw new RuntimeASException(ASStatus.SYS_ERROR, ase);
    }
    finally
    {
      // The native buffer is freed whether or not decoding succeeded.
      if (buffer != null)
        buffer.free();
    }
  }

  /* (non-Javadoc)
   * @see com.tibco.as.space.Metaspace#getName()
   */
  @Override
  public String getName()
  {
    // Fetched from native once; later calls return the cached string without touching the handle.
    if (this.metaspaceName == null)
    {
      this.metaspaceName = NativeImpl.metaspaceGetName(this.metaspaceHandle);
    }
    return this.metaspaceName;
  }

  /* (non-Javadoc)
   * @see com.tibco.as.space.Metaspace#getMemberDef()
   */
  @Override
  public MemberDef getMemberDef()
  {
    // Returns the snapshot taken by initialize; it is not re-read from native.
    return this.m_memberDef;
  }

  /* (non-Javadoc)
   * @see com.tibco.as.space.Metaspace#closeAll()
   */
  @Override
  public void closeAll() throws ASException
  {
    // The handle is copied and zeroed before disconnecting, so even if metaspaceDisconnect throws,
    // this instance is already marked invalid and a repeat call throws INVALID_OBJECT.
    final long handle = this.metaspaceHandle;
    if (this.metaspaceHandle != 0)
    {
      this.metaspaceHandle = 0;
      NativeImpl.metaspaceDisconnect(handle);
    }
    else
    {
      throw new RuntimeASException(ASStatus.INVALID_OBJECT,
          "Metaspace invalid");
    }
  }

  /* (non-Javadoc)
   * @see com.tibco.as.space.Metaspace#disconnect()
   */
  @Override
  @Deprecated
  public void disconnect() throws ASException
  {
    // Deprecated alias that behaves exactly like closeAll.
    closeAll();
  }

  /* (non-Javadoc)
   * @see com.tibco.as.space.Metaspace#close()
   */
  @Override
  public void close() throws ASException
  {
    // Same zero-first pattern as closeAll, but the native call is metaspaceRelease rather than
    // metaspaceDisconnect.
    final long handle = this.metaspaceHandle;
    if (this.metaspaceHandle != 0)
    {
      this.metaspaceHandle = 0;
      NativeImpl.metaspaceRelease(handle);
    }
    else
    {
      throw new RuntimeASException(ASStatus.INVALID_OBJECT,
          "Metaspace invalid");
    }
  }

  @Override
  protected void finalize() throws Throwable
  {
    // Releases the native handle through close when the object is collected.
    this.close();
    super.finalize();
  }

  /* (non-Javadoc)
   * @see com.tibco.as.space.Metaspace#beginTransaction()
   */
  @Override
  public void beginTransaction() throws ASException
  {
    // begin, commit and rollback pass only the metaspace handle, so the transaction lives in
    // native state tied to this handle rather than in a Java object.
    NativeImpl.metaspaceBeginTransaction(this.metaspaceHandle);
  }

  /* (non-Javadoc)
   * @see com.tibco.as.space.Metaspace#commitTransaction()
   */
  @Override
  public void commitTransaction() throws ASException
  {
    NativeImpl.metaspaceCommitTransaction(this.metaspaceHandle);
  }

  /* (non-Javadoc)
   * @see com.tibco.as.space.Metaspace#rollbackTransaction()
   */
  @Override
  public void rollbackTransaction() throws ASException
  {
    NativeImpl.metaspaceRollbackTransaction(this.metaspaceHandle);
  }

  /* (non-Javadoc)
   * @see com.tibco.as.space.Metaspace#releaseContext()
   */
  @Override
  public Context releaseContext() throws ASException
  {
    // releaseContext and the deprecated releaseTransaction share releaseASContext, so the same
    // ASContext type serves as both Context and TransactionId.
    return releaseASContext();
  }

  /* (non-Javadoc)
   * @see com.tibco.as.space.Metaspace#takeContext(com.tibco.as.space.Context)
   */
  @Override
  public void takeContext(final Context context) throws ASException
  {
    // Only ASContext instances are accepted; any other Context implementation fails with
    // ClassCastException.
    takeASContext((ASContext) context);
  }

  /* (non-Javadoc)
   * @see com.tibco.as.space.Metaspace#releaseTransaction()
   */
  @Override
  @Deprecated
  public TransactionId releaseTransaction() throws ASException
  {
    return this.releaseASContext();
  }

  /* (non-Javadoc)
   * @see com.tibco.as.space.Metaspace#takeTransaction(com.tibco.as.space.TransactionId)
   */
  @Override
  @Deprecated
  public void takeTransaction(final TransactionId transactionId)
      throws ASException
  {
    // Deprecated path that casts the TransactionId to ASContext, so only values from
    // releaseTransaction or releaseContext work.
    takeASContext((ASContext) transactionId);
  }

  /**
   * Internal method used to release current native context to a
   * {@link ASContext} Java instance.
   * 
   * @return the created {@link ASContext}
   * @throws ASException
   *           in case of error during operation
   */
  private ASContext releaseASContext() throws ASException
  {
    // Detaches the native context from this metaspace and wraps its handle; passing the result to
    // takeContext reattaches it through takeASContext.
    long handle = NativeImpl.metaspaceReleaseContext(this.metaspaceHandle);
    return new ASContext(handle);
  }

  /**
   * Internal method to acquire a {@link ASContext} into current metaspace.
   * 
   * @param context
   *          The context
   * @throws ASException
   *           in case of error during operation.
   */
  private void takeASContext(final ASContext context) throws ASException
  {
    long txHandle = context.getHandle();
    // Reattaches the context's native handle to this metaspace handle.
    NativeImpl.metaspaceAcquireContext(this.metaspaceHandle, txHandle);
  }

  /* (non-Javadoc)
   * @see com.tibco.as.space.Metaspace#getSelfMember()
   */
  @Override
  public Member getSelfMember()
  {
    // A new ASMember is built on each call from the native local member id.
    String memberid = NativeImpl.metaspaceGetLocalMember(metaspaceHandle);
    return new ASMember(metaspaceHandle, memberid);
  }

  /* (non-Javadoc)
   * @see com.tibco.as.space.Metaspace#getMember(java.lang.String)
   */
  @Override
  public Member getMember(String memberId) throws ASException
  {
    // The native lookup returns the resolved id; null or empty means no such member, reported as a
    // null result.
    String id = NativeImpl.metaspaceGetMemberId(metaspaceHandle, memberId);
    if (id == null || id.isEmpty())
    {
      return null;
    }
    return new ASMember(this, id);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.as.space.Metaspace#browse(java.lang.String,
   * com.tibco.as.space.browser.BrowserDef.BrowserType)
   */
  @Override
  public Browser browse(String spaceName,
      BrowserDef.BrowserType browserType) throws ASException
  {
    // Fills the missing BrowserDef with null; the three-argument overload then adds a null filter.
    return browse(spaceName, browserType, null);
  }

  /* (non-Javadoc)
   * @see com.tibco.as.space.Metaspace#browse(java.lang.String, com.tibco.as.space.browser.BrowserDef.BrowserType, com.tibco.as.space.browser.BrowserDef)
   */
  @Override
  public Browser browse(final String spaceName,
      final BrowserType browserType,
      final BrowserDef browserDef)
      throws ASException
  {
    return browse(spaceName, browserType, browserDef, null);
  }

  /* (non-Javadoc)
   * @see com.tibco.as.space.Metaspace#browse(java.lang.String, com.tibco.as.space.browser.BrowserDef.BrowserType, com.tibco.as.space.browser.BrowserDef, java.lang.String)
   */
  @Override
  public Browser browse(final String spaceName,
      final BrowserType browserType,
      BrowserDef browserDef,
      final String filter)
      throws ASException
  {
    // TAKE and LOCK browsers are refused on "$" spaces, but GET is allowed, which is how the
    // member and space-name listings below read system spaces.
    if (isSystemSpace(spaceName) && (browserType == BrowserType.TAKE ||
        browserType == BrowserType.LOCK))
    {
      throw new ASException(ASStatus.INVALID_ARG,
          "Operation not allowed on system space");
    }

    // The definition is looked up before any native browser exists, so an unknown space fails with
    // NOT_FOUND and leaves nothing to clean up.
    SpaceDef spaceDef = getSpaceDef(spaceName);

    if (spaceDef == null)
      throw new ASException(ASStatus.NOT_FOUND,
          "Space definition not found name=" + spaceName);

    // A null definition is replaced by BrowserDef.create() defaults, and that object is also
    // handed to ASBrowser.
    browserDef = (browserDef == null) ? BrowserDef.create() : browserDef;

    int distributionScope = browserDef.getDistributionScope().getValue();
    int timeScope = browserDef.getTimeScope().getValue();
    long timeout = browserDef.getTimeout();
    long prefetch = browserDef.getPrefetch();
    // Prefetch applies only to GET browsers; TAKE and LOCK always pass 0, while the member
    // listings pass their GET prefetch of -1 through unchanged.
    if (browserType != BrowserType.GET)
    {
      prefetch = 0;
    }
    // The filter may be null, meaning no filter string is given to the native query browser.
    long browserHandle = NativeImpl.metaspaceCreateQueryBrowser(
        metaspaceHandle,
        spaceName,
        prefetch,
        distributionScope,
        timeScope,
        filter,
        timeout
        );
    // ASBrowser receives this metaspace, the native handle, the type, the space definition and the
    // effective BrowserDef.
    return new ASBrowser(this, browserHandle, browserType, spaceDef, browserDef);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.tibco.as.space.Metaspace#browseEvents(java.lang.String,com.tibco.as
   * .space.browser.EventBrowserDef)
   */
  @Override
  public EventBrowser browseEvents(final String spaceName,
      EventBrowserDef eventBrowserDef) throws ASException
  {
    // Delegates with a null filter.
    return browseEvents(spaceName, eventBrowserDef, null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.as.space.Metaspace#browseEvents(java.lang.String,
   * com.tibco.as.space.browser.EventBrowserDef, java.lang.String)
   */
  @Override
  public EventBrowser browseEvents(final String spaceName,
      EventBrowserDef eventBrowserDef, final String filter)
      throws ASException
  {
    // Unlike browse, there is no system-space check and no null check here, so a missing
    // definition is passed on to ASEventBrowser as null.
    SpaceDef spaceDef = getSpaceDef(spaceName);

    // A null definition falls back to EventBrowserDef.create() defaults.
    eventBrowserDef = eventBrowserDef == null ?
        EventBrowserDef.create() : eventBrowserDef;

    final int distributionScope = eventBrowserDef.getDistributionScope().getValue();
    final int timeScope = eventBrowserDef.getTimeScope().getValue();
    final long timeout = eventBrowserDef.getTimeout();

    final long browserHandle = NativeImpl.metaspaceCreateEventBrowser(metaspaceHandle,
        spaceName, distributionScope, timeScope, filter, timeout);
    return new ASEventBrowser(browserHandle, spaceDef);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.as.space.Metaspace#listen(java.lang.String,
   * com.tibco.as.space .Listener)
   */
  @Override
  public Listener listen(final String spaceName,
      final Listener listener) throws ASException
  {
    // Supplies a fresh ASListenerDef; the other overloads pass null and let the four-argument
    // version create a default.
    return this.listen(spaceName, listener, new ASListenerDef(), null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.as.space.Metaspace#listen(java.lang.String,
   * com.tibco.as.space .Listener, com.tibco.as.space.listener.ListenerDef)
   */
  @Override
  public Listener listen(final String spaceName,
      final Listener listener,
      final ListenerDef listenerDef) throws ASException
  {
    return this.listen(spaceName, listener, listenerDef, null);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.as.space.Metaspace#listen(java.lang.String,
   * com.tibco.as.space .Listener, java.lang.String)
   */
  @Override
  public Listener listen(final String spaceName,
      final Listener listener,
      final String filter) throws ASException
  {
    // A null ListenerDef is replaced with ListenerDef.create() in the four-argument overload.
    return this.listen(spaceName, listener, null, filter);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.as.space.Metaspace#listen(java.lang.String,
   * com.tibco.as.space .Listener, com.tibco.as.space.listener.ListenerDef,
   * java.lang.String)
   */
  @Override
  public Listener listen(final String spaceName,
      final Listener listener,
      ListenerDef listenerDef,
      final String filter)
      throws ASException
  {
    // A null listener is rejected with an unchecked exception before any registration happens.
    if (listener == null)
    {
      throw new RuntimeASException(ASStatus.INVALID_ARG, "Listener is null");
    }

    if (listenerDef == null)
    {
      listenerDef = ListenerDef.create();
    }

    // ASSpaceManager is keyed by the listener object, so the same listener can be attached only
    // once until stopListener removes its entry.
    ASListenerAdapter adapter = ASSpaceManager.getAdapter(listener);

    if (adapter != null)
    {
      throw new ASException(ASStatus.INVALID_ARG, "Listener already attached");
    }

    // The definition is given to the adapter; an unknown space fails with NOT_FOUND before
    // anything is attached.
    SpaceDef spaceDef = getSpaceDef(spaceName);
    
    if (spaceDef == null)
      throw new ASException(ASStatus.NOT_FOUND,
          "Space definition not found name=" + spaceName);
    
    // The adapter is attached to ListenerDispatcher before the native listen call receives its id;
    // if metaspaceListen throws, the adapter stays attached to the dispatcher but is never
    // recorded in ASSpaceManager.
    adapter = new ASListenerAdapter(listener, spaceDef);
    ListenerDispatcher.attachListener(adapter);
    
    long handle = NativeImpl.metaspaceListen(this.metaspaceHandle,
        spaceName,
           adapter.getId(),
           filter,
           listenerDef.getDistributionScope().getValue(),
           listenerDef.getTimeScope().getValue()
        );
    
    // The native listener handle is stored on the adapter, which uses it when stop is called.
    adapter.setHandle(handle);

    // Recorded only after the native listen succeeds, and the caller's own listener is returned as
    // the key stopListener looks up.
    ASSpaceManager.addAdapter(listener, adapter);

    return listener;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.tibco.as.space.Metaspace#listenSpaceState(com.tibco.as.space.
   * listener.SpaceStateListener)
   */
  @Override
  public Listener listenSpaceState(
      final SpaceStateListener spaceStateListener) throws ASException
  {
    // A null space name means no filter, so state changes of all spaces are delivered.
    return this.listenSpaceState(null, spaceStateListener);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.tibco.as.space.Metaspace#listenSpaceState(java.lang.String,com.tibco
   * .as.space.listener.SpaceStateListener)
   */
  @Override
  public Listener listenSpaceState(String spaceName,
      final SpaceStateListener spaceStateListener) throws ASException
  {
    // The user listener is wrapped so that tuples from the "$space_state" system space are turned
    // into space-state callbacks.
    ASSpaceStateListener listenerImpl = new ASSpaceStateListener(
        spaceStateListener);

    // ALL distribution and ALL time scopes are set so the listener covers every member's entries,
    // both existing and new.
    ListenerDef listenerDef = ListenerDef.create();
    listenerDef.setDistributionScope(ListenerDef.DistributionScope.ALL);
    listenerDef.setTimeScope(ListenerDef.TimeScope.ALL);

    String filter = null;
    if (spaceName != null)
    {
      // The name is inserted verbatim into a like filter: "orders" gives space_name like "orders",
      // and any quote in the name goes in unchanged.
      filter = "space_name like \"" + spaceName + "\"";
    }

    return this.listen("$space_state", listenerImpl, listenerDef, filter);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.as.space.Metaspace#listenSpaceDefs(com.tibco.as.space.
   * listener.SpaceDefListener)
   */
  @Override
  public Listener listenSpaceDefs(final SpaceDefListener spaceDefListener)
      throws ASException
  {
    // Receives this metaspace alongside the user listener; events come from the "$spacedef_space"
    // system space with ALL scopes and no filter.
    ASSpaceDefListener listenerImpl = new ASSpaceDefListener(spaceDefListener,
        this);

    ListenerDef listenerDef = ListenerDef.create();
    listenerDef.setDistributionScope(ListenerDef.DistributionScope.ALL);
    listenerDef.setTimeScope(ListenerDef.TimeScope.ALL);

    return this.listen("$spacedef_space", listenerImpl, listenerDef);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.tibco.as.space.Metaspace#listenMetaspaceMembers(com.tibco.as.space
   * .listener.MetaspaceMemberListener)
   */
  @Override
  public Listener listenMetaspaceMembers(
      final MetaspaceMemberListener metaspaceMemberListener)
      throws ASException
  {
    // Member events come from "$members"; unlike the remote variants, the distribution scope here
    // is SEEDED.
    Listener listener = new ASMetaspaceMemberListener(metaspaceMemberListener,
        this);

    ListenerDef listenerDef = ListenerDef.create();
    listenerDef.setDistributionScope(ListenerDef.DistributionScope.SEEDED);
    listenerDef.setTimeScope(ListenerDef.TimeScope.ALL);

    return this.listen("$members", listener, listenerDef);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.tibco.as.space.Metaspace#listenMetaspaceRemoteMembers(com.tibco.as
   * .space.listener.MetaspaceRemoteMemberListener)
   */
  @Override
  public Listener listenMetaspaceRemoteMembers(
      final MetaspaceRemoteMemberListener remoteMetaspaceMemberListener)
      throws ASException
  {
    // Remote member events come from "$remote_members" with ALL distribution scope.
    Listener listener = new ASMetaspaceRemoteMemberListener(
        remoteMetaspaceMemberListener, this);

    ListenerDef listenerDef = ListenerDef.create();
    listenerDef.setDistributionScope(ListenerDef.DistributionScope.ALL);
    listenerDef.setTimeScope(ListenerDef.TimeScope.ALL);

    return this.listen("$remote_members", listener, listenerDef);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.tibco.as.space.Metaspace#listenSpaceMembers(com.tibco.as.space.listener
   * .SpaceMemberListener)
   */
  @Override
  public Listener listenSpaceMembers(
      final SpaceMemberListener spaceMemberListener) throws ASException
  {
    // A null space name means no filter, covering membership changes in every space.
    return this.listenSpaceMembers(null, spaceMemberListener);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.as.space.Metaspace#listenSpaceMembers(java.lang.String,
   * com.tibco.as.space.listener.SpaceMemberListener)
   */
  @Override
  public Listener listenSpaceMembers(final String spaceName,
      final SpaceMemberListener spaceMemberListener) throws ASException
  {
    Listener listener;

    // Wraps the user listener for "$space_members" events with SEEDED distribution scope.
    listener = new ASSpaceMemberListener(spaceMemberListener, this);

    ListenerDef listenerDef = ListenerDef.create();
    listenerDef.setDistributionScope(ListenerDef.DistributionScope.SEEDED);
    listenerDef.setTimeScope(ListenerDef.TimeScope.ALL);

    String filter = null;
    if (spaceName != null)
    {
      // Same verbatim like filter as listenSpaceState, applied only when a space name is given.
      filter = "space_name like \"" + spaceName + "\"";
    }

    return this.listen("$space_members", listener, listenerDef, filter);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.as.space.Metaspace#listenSpaceRemoteMembers(com.tibco.as.
   * space.listener.SpaceRemoteMemberListener)
   */
  @Override
  public Listener listenSpaceRemoteMembers(
      final SpaceRemoteMemberListener remoteSpaceMemberListener)
      throws ASException
  {
    // A null space name means remote members of every space are reported.
    return this.listenSpaceRemoteMembers(null, remoteSpaceMemberListener);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.tibco.as.space.Metaspace#listenSpaceRemoteMembers(java.lang.String,
   * com.tibco.as.space.listener.SpaceRemoteMemberListener)
   */
  @Override
  public Listener listenSpaceRemoteMembers(final String spaceName,
      final SpaceRemoteMemberListener remoteSpaceMemberListener)
      throws ASException
  {
    // Remote space membership comes from "$remote_space_members" with ALL scopes, filtered by
    // space name when one is given.
    Listener listener = new ASSpaceRemoteMemberListener(
        remoteSpaceMemberListener, this);

    ListenerDef listenerDef = ListenerDef.create();
    listenerDef.setDistributionScope(ListenerDef.DistributionScope.ALL);
    listenerDef.setTimeScope(ListenerDef.TimeScope.ALL);

    String filter = null;
    if (spaceName != null)
    {
      filter = "space_name like \"" + spaceName + "\"";
    }

    return this.listen("$remote_space_members", listener, listenerDef, filter);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.as.space.Metaspace#stopListener(com.tibco.as.space.Listener)
   */
  @Override
  public void stopListener(final Listener listener) throws ASException
  {
    // A listener that was never attached, or was already stopped, has no adapter and is silently
    // ignored.
    ASListenerAdapter adapter = ASSpaceManager.getAdapter(listener);

    if (adapter != null)
    {
      // The adapter is stopped before its mapping is removed, after which the same listener can be
      // passed to listen again.
      adapter.stop();
      ASSpaceManager.removeAdapter(listener);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.as.space.Metaspace#getSpace(java.lang.String)
   */
  @Override
  public Space getSpace(final String spaceName) throws ASException
  {
    // System spaces skip joining: they are fetched with metaspaceGetSpace and flagged, while user
    // spaces are joined as LEECH.
    if (isSystemSpace(spaceName))
    {
      long spaceHandle = NativeImpl
          .metaspaceGetSpace(this.metaspaceHandle, spaceName);
      return new ASSpace(spaceHandle).setSystemSpace(true);
    }
    return this.getSpace(spaceName, Member.DistributionRole.LEECH);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.tibco.as.space.Metaspace#getSpace(java.lang.String, com.tibco.as.space
   * .SpaceMemberDef)
   */
  @Override
  @Deprecated
  public Space getSpace(final String spaceName,
      final SpaceMemberDef spaceMemberDef) throws ASException
  {
    // NO_ROLE is rejected; a null spaceMemberDef throws NullPointerException here.
    if (spaceMemberDef.getDistributionRole() ==
      Member.DistributionRole.NO_ROLE)
    {
      throw new RuntimeASException(ASStatus.INVALID_ARG,
          "Invalid Distribution role");
    }
    return getSpace(spaceName, spaceMemberDef.getDistributionRole());
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.tibco.as.space.Metaspace#getSpace(java.lang.String, com.tibco.as.space
   * .Member.DistributionRole)
   */
  @Override
  public Space getSpace(final String spaceName,
                        final Member.DistributionRole role)
      throws ASException
  {
    // System spaces are refused here, so only getSpace(String) can return them.
    if (isSystemSpace(spaceName))
    {
      throw new ASException(ASStatus.INVALID_ARG,
          "Operation not allowed on system space");
    }

    // Space names are checked with ASSpace.isValidName rather than this class's metaspace-name
    // rule.
    if (!ASSpace.isValidName(spaceName))
    {
      throw new ASException(ASStatus.INVALID_ARG, "Invalid space name "
          + spaceName);
    }
    try
    {
      byte[] properties;
      // The role travels as a serialized map with the single key "distribution_role" holding the
      // role's value.
      ASEncoder encoder = new ASEncoder();
      ASHashMap map = new ASHashMap();
      map.put("distribution_role", role.getValue());
      map.serialize(encoder);
      properties = encoder.getData().getBytes();

      // Native join takes the encoded bytes and their length and returns the space handle wrapped
      // below.
      long handle = NativeImpl.metaspaceJoinSpace(
            metaspaceHandle, spaceName, properties, properties.length
          );
      
      // Gets reference to Space and returns it
      return new ASSpace(this, handle, role);
    }
    catch (ASSerializerException ase)
    {
      throw new ASException(ASStatus.SYS_ERROR, ase);
    }
  }

  /* (non-Javadoc)
   * @see com.tibco.as.space.Metaspace#defineSpace(com.tibco.as.space.SpaceDef)
   */
  @Override
  public void defineSpace(SpaceDef spaceDef) throws ASException
  {
    // A definition without a name fails before any native call.
    String spaceName = spaceDef.getName();

    if (spaceName == null || spaceName.equals(""))
    {
      throw new ASException(ASStatus.INVALID_ARG, "Space name is not set");
    }

    // Both checks raise the same message; the name must follow the metaspace-name rule of ASCII
    // letters, digits, '-' and '_' with no leading "$" or "_".
    if (isSystemSpace(spaceName))
    {
      throw new ASException(ASStatus.INVALID_ARG, "Invalid space name");
    }
    else if (!isValidName(spaceName))
    {
      throw new ASException(ASStatus.INVALID_ARG, "Invalid space name");
    }

    try
    {
      // The definition must be an ASFullSpaceDef; its serialized blob is what the native side
      // receives.
      ASBlob spaceDefBlob = ((ASFullSpaceDef) spaceDef).serializeAsBlob();
      NativeImpl.metaspaceDefineSpace(metaspaceHandle,
          spaceDefBlob.getBytes(),
          spaceDefBlob.getLength());
    }
    catch (ASSerializerException as)
    {
      throw new ASException(ASStatus.SYS_ERROR, as);
    }
  }

  /* (non-Javadoc)
   * @see com.tibco.as.space.Metaspace#alterSpace(com.tibco.as.space.SpaceDef)
   */
  @Override
  public void alterSpace(SpaceDef spaceDef) throws ASException
  {
    // Validation mirrors defineSpace, then the serialized definition is sent to
    // metaspaceAlterSpace instead.
    String spaceName = spaceDef.getName();

    if (spaceName == null || spaceName.equals(""))
    {
      throw new ASException(ASStatus.INVALID_ARG, "Space name is not set");
    }
    if (isSystemSpace(spaceName))
    {
      throw new ASException(ASStatus.INVALID_ARG, "Invalid space name");
    }
    else if (!isValidName(spaceName))
    {
      throw new ASException(ASStatus.INVALID_ARG, "Invalid space name");
    }

    try
    {
      ASBlob spaceDefBlob = ((ASFullSpaceDef) spaceDef).serializeAsBlob();
      NativeImpl.metaspaceAlterSpace(metaspaceHandle,
          spaceDefBlob.getBytes(), spaceDefBlob.getLength());
    }
    catch (ASSerializerException as)
    {
      throw new ASException(ASStatus.SYS_ERROR, as);
    }
  }

  /* (non-Javadoc)
   * @see com.tibco.as.space.Metaspace#dropSpace(java.lang.String)
   */
  @Override
  public void dropSpace(String spaceName) throws ASException
  {
    // No local name validation; the name goes straight to the native drop.
    NativeImpl.metaspaceDropSpace(metaspaceHandle, spaceName);
  }

  /* (non-Javadoc)
   * @see com.tibco.as.space.Metaspace#getSpaceDef(java.lang.String)
   */
  @Override
  public SpaceDef getSpaceDef(String spaceName) throws ASException
  {
    // A null buffer means no definition exists, which browse and listen turn into NOT_FOUND.
    ASByteBuffer buffer = NativeImpl
        .metaspaceGetSpaceDef(metaspaceHandle, spaceName);

    if (buffer == null)
    {
      return null;
    }

    // The definition is decoded from the native buffer by the ASFullSpaceDef constructor.
    return new ASFullSpaceDef(buffer);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.as.space.Metaspace#getMetaspaceMembers()
   */
  @Override
  public Collection<Member> getMetaspaceMembers() throws ASException
  {
    String memberid;
    String membername;

    List<Member> members = new ArrayList<Member>();

    // GET snapshot of "$members" with NO_WAIT and prefetch -1, so the loop reads the current rows
    // and ends when next returns null.
    Browser browser = this.browse("$members",
        BrowserDef.BrowserType.GET,
        BrowserDef.create(BrowserDef.NO_WAIT,
            BrowserDef.TimeScope.SNAPSHOT,
            BrowserDef.DistributionScope.SEEDED).setPrefetch(-1));

    Tuple tuple;
    while ((tuple = browser.next()) != null)
    {
      memberid = tuple.getString("member_id");
      membername = tuple.getString("member_name");
      // Each row's member_id and member_name become an ASMember bound to this metaspace handle.
      members.add(new ASMember(this.metaspaceHandle, memberid, membername));
    }

    // Stopping releases the browser once all rows are read.
    browser.stop();
    // Sorted by Member's natural ordering, so the order does not depend on the browser's row
    // order.
    Collections.sort(members);
    return members;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.as.space.Metaspace#getMetaspaceRemoteMembers()
   */
  @Override
  public Collection<Member> getMetaspaceRemoteMembers() throws ASException
  {
    List<Member> members = new ArrayList<Member>();

    // Same pattern as getMetaspaceMembers but over "$remote_members" with ALL distribution scope.
    Browser browser = this.browse("$remote_members",
        BrowserDef.BrowserType.GET,
        BrowserDef.create(BrowserDef.NO_WAIT,
            BrowserDef.TimeScope.SNAPSHOT, BrowserDef.DistributionScope.ALL)
                    .setPrefetch(-1));

    Tuple tuple;
    String memberid;
    String membername;
    while ((tuple = browser.next()) != null)
    {
      // Remote rows use the remote_member_id and remote_member_name fields.
      memberid = tuple.getString("remote_member_id");
      membername = tuple.getString("remote_member_name");
      members.add(new ASMember(this.metaspaceHandle, memberid, membername));
    }

    browser.stop();
    Collections.sort(members);
    return members;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.as.space.Metaspace#getSpaceMembers(java.lang.String)
   */
  @Override
  public Collection<Member> getSpaceMembers(final String spaceName)
      throws ASException
  {
    String memberid;
    String membername;
    List<Member> members = new ArrayList<Member>();

    // The filter uses exact equality, unlike the like filters in the listeners: "orders" gives
    // space_name="orders".
    Browser browser = this.browse("$space_members",
        BrowserDef.BrowserType.GET,
        BrowserDef.create(BrowserDef.NO_WAIT,
            BrowserDef.TimeScope.SNAPSHOT,
            BrowserDef.DistributionScope.SEEDED).setPrefetch(-1),
        "space_name=\"" + spaceName + "\"");

    Tuple tuple;
    while ((tuple = browser.next()) != null)
    {
      memberid = tuple.getString("member_id");
      membername = tuple.getString("member_name");
      members.add(new ASMember(this.metaspaceHandle, memberid, membername));
    }

    browser.stop();
    Collections.sort(members);
    return members;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.tibco.as.space.Metaspace#getSpaceRemoteMembers(java.lang.String)
   */
  @Override
  public Collection<Member> getSpaceRemoteMembers(final String spaceName)
      throws ASException
  {
    List<Member> members = new ArrayList<Member>();

    // Same exact-match filter over "$remote_space_members" with ALL distribution scope.
    Browser browser = this.browse("$remote_space_members",
        BrowserDef.BrowserType.GET,
        BrowserDef.create(BrowserDef.NO_WAIT,
            BrowserDef.TimeScope.SNAPSHOT, BrowserDef.DistributionScope.ALL)
                    .setPrefetch(-1),
        "space_name=\"" + spaceName + "\"");

    String memberid;
    String membername;
    Tuple tuple;
    while ((tuple = browser.next()) != null)
    {
      // Remote space rows carry remote_member_id and remote_member_name.
      memberid = tuple.getString("remote_member_id");
      membername = tuple.getString("remote_member_name");
      members.add(new ASMember(this.metaspaceHandle, memberid, membername));
    }

    browser.stop();
    Collections.sort(members);
    return members;
  }

  /* (non-Javadoc)
   * @see com.tibco.as.space.Metaspace#getUserSpaceNames()
   */
  @Override
  public Collection<String> getUserSpaceNames() throws ASException
  {
    String spacename;
    ArrayList<String> list = new ArrayList<String>();
    // Reads each definition row from "$spacedef_space" as a GET snapshot.
    Browser browser = this.browse("$spacedef_space",
        BrowserDef.BrowserType.GET,
        BrowserDef.create(BrowserDef.NO_WAIT,
            BrowserDef.TimeScope.SNAPSHOT, BrowserDef.DistributionScope.ALL)
                    .setPrefetch(-1));

    Tuple tuple;
    while ((tuple = browser.next()) != null)
    {
      // Only space_name is kept; the list is not sorted, so names keep the browser's row order.
      spacename = tuple.getString("space_name");
      list.add(spacename);
    }
    browser.stop();
    return list;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.as.space.Metaspace#getSpaceState(java.lang.String)
   */
  @Override
  public SpaceState getSpaceState(String spaceName) throws ASException
  {
    // The native integer state is mapped to a SpaceState by EnumHelper.
    int state = NativeImpl.metaspaceGetSpaceState(metaspaceHandle, spaceName);
    return EnumHelper.getSpaceState(state);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.as.space.Metaspace#recoverSpace(java.lang.String)
   */
  @Override
  public void recoverSpace(String spaceName) throws ASException
  {
    // Recovers with RecoveryOptions.create() defaults.
    RecoveryOptions options = RecoveryOptions.create();
    recoverSpace(spaceName, options);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.as.space.Metaspace#recoverSpace(java.lang.String,
   * com.tibco.as.space.RecoveryOptions)
   */
  @Override
  public void recoverSpace(String spaceName, RecoveryOptions recoveryOptions)
      throws ASException
  {
    // Only the load-with-data flag and the quorum from the options reach the native recovery call.
    NativeImpl.metaspaceRecoverSpace(metaspaceHandle, spaceName,
        recoveryOptions.isLoadWithData(), recoveryOptions.getQuorum());
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.as.space.Metaspace#resumeSpace(java.lang.String)
   */
  @Override
  public void resumeSpace(String spaceName) throws ASException
  {
    // Native resume of a single named space, as opposed to resume below, which takes only the
    // metaspace handle.
    NativeImpl.metaspaceResumeSpace(metaspaceHandle, spaceName);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.as.space.Metaspace#suspend()
   */
  @Override
  public void suspend() throws ASException
  {
    // Suspends through the metaspace handle alone, with no space name.
    NativeImpl.metaspaceSuspend(metaspaceHandle);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.tibco.as.space.Metaspace#resume()
   */
  @Override
  public void resume() throws ASException
  {
    // Counterpart of suspend, again using only the metaspace handle.
    NativeImpl.metaspaceResume(metaspaceHandle);
  }
}
