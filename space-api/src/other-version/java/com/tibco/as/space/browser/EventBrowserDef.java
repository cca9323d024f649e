package com.tibco.as.space.browser;

import com.tibco.as.space.impl.ASEventBrowserDef;

/**
 * 
 * Definition of the EventBrowser configuration parameters.
 * <p>
 * There are two scopes available with the EventBrowser, as explained below:
 * <ol>
 * <li>Time scope
 * <ul>
 * <li>ALL (default)</li>
 * <li>SNAPSHOT</li>
 * <li>NEW</li>
 * <li>NEW_EVENTS</li>
 * </ul>
 * <li>Distribution scope
 * <ul>
 * <li>ALL (default)</li>
 * <li>SEEDED</li>
 * </ul>
 * </ol>
 * <p>
 * 
 * <pre>
 * <code>
 * EventBrowserDef browserDef = EventBrowserDef.create();
 * browserDef.setTimeScope(TimeScope.NEW_EVENTS).setDistributionScope(DistributionScope.SEEDED);
 * EventBrowser browser = metaspace.getEventBrowser(m_spaceName, m_filter, browserDef);
 * </code>
 * </pre>
 * <p>
 * <ol>
 * <li>TimeScope (ALL, SNAPSHOT, NEW or NEW_EVENTS)
 * <li>DistributionScope (ALL or SEEDED)
 * </ol>
 * <p>
 * 
 * An EventBrowserDef can then be configured for an EventBrowser using the
 * wanted scopes. <br/>
 * A freshly created EventBrowserDef has its two scopes set to ALL which is the
 * default operation of the TIBCO ActiveSpaces.
 * <p>
 * 
 * The Browser has a timer option to limit the EventBrowser time, in
 * milliseconds (ms) The <em>getTimeout</em> method gets the timeout value:
 * <p>
 * 
 * <blockquote>
 * <p>
 * <p>
 * If the timer expires, the EventBrowser is stopped. Default is no timeout.
 * </blockquote>
 * <p>
 * 
 * 
 */
public abstract class EventBrowserDef {

  /**
   * Indicates how the Browser considers changes in the Metaspace
   */
  public enum TimeScope {
    /**
     * Process events that are stored in memory and that occur in the future.
     * The EventBrowser can receive events for tuples that no longer exist.
     */
    ALL(0),
    /**
     * Build a snapshot of the space when creating the EventBrowser, process
     * those events in reverse order until the EventBrowser is stopped.
     * <p>
     * <p>
     * Note: When you specify SNAPSHOT or ALL, an evicted tuple stays in the
     * snapshot list until it is acknowledged, because an EvictEvent event must
     * be generated if the EventBrowser really gets the event for that tuple. If
     * no events were acknowledged, then resources could be exhausted if no more
     * tuples can be inserted into the space.
     */
    SNAPSHOT(1),
    /**
     * Process events that occur in the future.
     */
    NEW(2),
    /**
     * Process new events for already existing tuples, events that occurred in the future.
     * <ul>
     * <li>Put events are sent only if tuples are replaced (same key)</li>
     * <li>Take events are not sent </li>
     * </ul>
     * Generate synthetic evict event in case of LRU
     */
    NEW_EVENTS(3);

    /**
     * This enum is separate from BrowserDef.TimeScope. ALL, SNAPSHOT and NEW share the codes 0, 1
     * and 2, and NEW_EVENTS adds 3, so the two enums cannot be swapped for each other.
     */
    private TimeScope(int timeScope) {
      this.value = timeScope;
    }

    private final int value;

    /**
     * Returns the fixed integer code for this time scope. Renumbering a constant changes this
     * value.
     */
    public int getValue() {
      return value;
    }
  };

  /**
   * The scope to use. ALL or SEEDED
   *                     
   */
  public enum DistributionScope {
    /**
     * This enum is separate from BrowserDef.DistributionScope, though it uses the same codes: ALL
     * 0, SEEDED 1.
     */
    ALL(0),
    SEEDED(1);

    /**
     * The code is fixed when the constant is declared and never changes.
     */
    private DistributionScope(int distributionScope) {
      this.value = distributionScope;
    }

    private final int value;

    /**
     * Returns the fixed integer code of this distribution scope.
     */
    public int getValue() {
      return value;
    }
  }

  /**
   * No timeout mode, the EventBrowser stops after it returns the last event.
   */
  public static int NO_WAIT = 0;
  /**
   * No timeout, the EventBrowser waits until it is closed.
   */
  public static int WAIT_FOREVER = -1;

  /**
   * Creates a EventBrowser definition for EventBrowsers.
   * <p>
   * EventBrowser timeout is set to {@link #NO_WAIT} so the operation does not
   * wait for any event even if one is available. The operation returns
   * immediately.
   * <p>
   * Example:
   * <p>
   * 
   * <pre>
   * <code>
   * EventBrowserDef ed = EventBrowserDef.create();
   * EventBrowser eb = metaspace.getEventBrowser(m_spaceName, ed);
   * SpaceEvent event;
   * while ((event = eb.next()) != null) {
   * 	process(event);
   * }
   * eb.stop();
   * </code>
   * </pre>
   * 
   * <p>
   * Note this factory method is equivalent to create(NO_WAIT).
   * 
   * @see #create(long)
   */
  public static EventBrowserDef create() {
    // Defaults come from ASEventBrowserDef: timeout NO_WAIT (0) and both scopes ALL. Event browser
    // definitions have no prefetch setting.
    return new ASEventBrowserDef();
  }

  /**
   * Creates an EventBrowser definition for <em>get</em> mode EventBrowser.
   * <p>
   * EventBrowser timeout is set to the value specified by the timeout argument,
   * so each EventBrowser GET operation waits for available tuples in the space
   * until the timer expires.
   * <p>
   * The default time scope is set to ALL.
   * <p>
   * Example:
   * <p>
   * 
   * <pre>
   * <code>
   * EventBrowserDef ed = EventBrowserDef.create(EventBrowserDef.WAIT_FOREVER);
   * EventBrowser eb = metaspace.getEventBrowser(m_spaceName, ed);
   * SpaceEvent event;
   * while ((event = eb.next()) != null) {
   * 	<em>if</em> (done) return;
   * 	process(event);
   * }
   * eb.stop();
   * </code>
   * </pre>
   * 
   * @param timeout
   *          The EventBrowser timer:using either NO_WAIT or WAIT_FOREVER or a
   *          positive integer value in milliseconds.
   * 
   * @see #create(long, TimeScope)
   * @see #create(long, TimeScope, DistributionScope)
   */
  public static EventBrowserDef create(long timeout) {
    // Both scopes stay ALL. The timeout is stored as given, with no check against NO_WAIT,
    // WAIT_FOREVER or a positive value.
    return new ASEventBrowserDef(timeout);
  }

  /**
   * Creates a EventBrowser definition for <em>get</em> mode EventBrowser.
   * <p>
   * EventBrowser timeout is set to the value specified by the timeout argument,
   * so each EventBrowser GET operation waits for available tuples in the space
   * until the timer expires.
   * <p>
   * The default distribution scope is set to ALL.
   * <p>
   * Example:
   * <p>
   * 
   * <pre>
   * <code>
   * EventBrowserDef ed = EventBrowserDef.create(5000, TimeScope.NEW);
   * EventBrowser eb = metaspace.getEventBrowser(m_spaceName, ed);
   * SpaceEvent event;
   * while ((event = eb.next()) != null) {
   * 	process(event);
   * }
   * eb.stop();
   * </code>
   * </pre>
   * 
   * @param timeout
   *          The EventBrowser timer:using either NO_WAIT or WAIT_FOREVER or a
   *          positive integer value in milliseconds.
   * @see #create(long, TimeScope, DistributionScope)
   */
  public static EventBrowserDef create(long timeout, TimeScope timeScope) {
    // The distribution scope stays ALL. A null time scope is stored without complaint.
    return new ASEventBrowserDef(timeout, timeScope);
  }

  /**
   * Creates a EventBrowser definition for <em>get</em> mode EventBrowser.
   * <p>
   * EventBrowser timeout is set to the value specified by the timeout argument,
   * so each EventBrowser GET operation waits for available tuples in the space
   * until the timer expires.
   * <p>
   * Example:
   * <p>
   * 
   * <pre>
   * <code>
   * EventBrowserDef ed = EventBrowserDef.create(5000, TimeScope.NEW, DistributionScope.SEEDED);
   * EventBrowser eb = metaspace.getEventBrowser(m_spaceName, ed);
   * SpaceEvent event;
   * while ((event = eb.next()) != null) {
   * 	process(event);
   * }
   * eb.stop();
   * </code>
   * </pre>
   * 
   * @param timeout
   *          The EventBrowser timer:using either NO_WAIT or WAIT_FOREVER value
   *          or a positive integer value in milliseconds.
   */
  public static EventBrowserDef create(long timeout, TimeScope timeScope, DistributionScope distributionScope) {
    // All three arguments are stored unchanged. None of them is validated here.
    return new ASEventBrowserDef(timeout, timeScope, distributionScope);
  }

  /**
   * @return the time scope for this EventBrowser definition.
   */
  public abstract TimeScope getTimeScope();

  /**
   * @return the distribution scope for this EventBrowser definition.
   */
  public abstract DistributionScope getDistributionScope();

  /**
   * @return the timeout for this EventBrowserDef.
   */
  public abstract long getTimeout();

  /**
   * Sets the timeout value for this EventBrowser definition. The default value
   * is NO_WAIT, see {@link #NO_WAIT}.
   * 
   * @param timeout
   */
  public abstract EventBrowserDef setTimeout(long timeout);

  /**
   * Sets the scope to distribute the browser operation. The possible values are
   * ALL or SEEDED.
   */
  public abstract EventBrowserDef setDistributionScope(DistributionScope distributionScope);

  /**
   * Sets the time scope for this EventBrowser definition. The possible values
   * are:
   * <ul>
   * <li>ALL</li>
   * <li>SNAPSHOT</li>
   * <li>NEW</li>
   * <li>NEW_EVENTS</li>
   * </ul>
   * 
   * @param timeScope
   */
  public abstract EventBrowserDef setTimeScope(TimeScope timeScope);
}
