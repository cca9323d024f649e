package com.tibco.as.space.browser;

import com.tibco.as.space.impl.ASBrowserDef;

/**
 * 
 * Definition of the browser configuration parameters.
 * <p>
 * There are two scopes available with the Browser, as explained below:
 * <ol>
 * <li>Time scope
 * <ul>
 * <li>ALL (default)</li>
 * <li>SNAPSHOT</li>
 * <li>NEW</li>
 * </ul>
 * 
 * <li>Distribution scope
 * <ul>
 * <li>ALL (default)</li>
 * <li>SEEDED</li>
 * </ul>
 * </ol>
 * 
 * <pre>
 * <code>
 * BrowserDef browserDef = BrowserDef.create();
 * browserDef.setDistributionScope(DistributionScope.SEEDED).setTimeScope(TimeScope.SNAPSHOT);
 * Browser browser = m_space.createBrowser(m_filter, browserDef);
 * </code>
 * </pre>
 * <p>
 * <ol>
 * <li>TimeScope (ALL, SNAPSHOT or NEW)
 * <li>DistributionScope (ALL or SEEDED)
 * </ol>
 * <p>
 * A BrowserDef can then be configured for a Browser using the wanted scopes.
 * <br/>
 * A freshly created BrowserDef has its two scopes set to ALL which is the
 * default operation of the TIBCO ActiveSpaces.
 * <p>
 * The Browser has a timer option to limit the Browser time, in milliseconds (ms)
 * The <em>getTimeout</em> method gets the timeout value:
 * <p>
 * 
 * <blockquote> If the timer expires, the Browser is stopped. Default is no
 * timeout.</blockquote>
 * 
 */
public abstract class BrowserDef {

  /**
   * Passed to setPrefetch. Like any value other than 0, it keeps prefetch on for GET browsers.
   */
  public static final long PREFETCH_ALL = -1;

  /**
   * The Browser type to use.
   *                                
   */
  public enum BrowserType {
    /**
     * Each browser type carries a fixed integer code. Renumbering changes the value getValue()
     * hands out.
     */
    GET(0),
    TAKE(1),
    LOCK(2);

    /**
     * The code is stored once and never changes.
     */
    BrowserType(int value) {
      this.value = value;
    }

    private final int value;

    public int getValue() {
      return this.value;
    }
  }

  /**
   * Creates a Browser definition for <em>get</em> mode Browsers. Browser timer
   * is set to {@link #NO_WAIT} so the operation does not wait for any tuples,
   * thus it returns immediately.
   * <p>
   * Example:
   * 
   * <pre>
   * <code>
   * BrowserDef bd = BrowserDef.create();
   * Browser browser = space.createBrowser(bd);
   * Tuple tuple;
   * while ((tuple = browser.next()) != null) {
   *    consume(tuple);
   * }
   * browser.stop();
   * </code>
   * </pre>
   * 
   * <p>
   * Note this factory method is equivalent to create(NO_WAIT).
   * 
   * @see #create(long)
   */
  public static BrowserDef create() {
    // Defaults come from ASBrowserDef: timeout NO_WAIT (0), prefetch 1000, and both scopes ALL.
    return new ASBrowserDef();
  }

  /**
   * Creates a Browser definition for <em>get</em> mode Browsers.
   * <p>
   * Browser timer is set to the value specified by the timeout argument, so
   * each Browser Get operation will wait for available tuples in the space
   * until the timer expires.
   * <p>
   * The default time scope is set to ALL.
   * <p>
   * Example:
   * 
   * <pre>
   * <code>
   * BrowserDef bd = BrowserDef.create(BrowserDef.WAIT_FOREVER);
   * Browser browser = space.createBrowser(bd);
   * Tuple tuple;
   * while ((tuple = browser.next()) != null) {
   *    if (<em>done</em>) break;
   *    consume(tuple);
   * }
   * browser.stop();
   * </code>
   * </pre>
   * 
   * @param timeout
   *          The Browser timer:using either NO_WAIT or WAIT_FOREVER or a
   *          positive integer value in milliseconds.
   * @see #create(long, TimeScope)
   * @see #create(long, TimeScope, DistributionScope)
   */
  public static BrowserDef create(long timeout) {
    // Both scopes stay ALL and prefetch stays 1000. The timeout is stored as given, with no range
    // check.
    return new ASBrowserDef(timeout);
  }

  /**
   * Creates a Browser definition for <em>get</em> mode Browsers.
   * <p>
   * Browser timer is set to the value specified by the timeout argument, so
   * each Browser Get operation will wait for available tuples in the space
   * until the timer expires.
   * <p>
   * The default distribution scope is set to ALL.
   * <p>
   * The default prefetch size is set to 1000.
   * <p>
   * Example:
   * 
   * <pre>
   * <code>
   * BrowserDef bd = BrowserDef.create(5000,TimeScope.NEW);
   * Browser browser = space.createBrowser(bd);
   * Tuple tuple;
   * while ((tuple = browser.next()) != null) {
   *    consume(tuple);
   * }
   * browser.stop();
   * </code>
   * </pre>
   * 
   * @param timeout
   *          The Browser timer:using either NO_WAIT or WAIT_FOREVER or a
   *          positive integer value in milliseconds.
   * @param timeScope
   * @see #create(long, TimeScope, DistributionScope)
   */
  public static BrowserDef create(long timeout, TimeScope timeScope) {
    // The distribution scope stays ALL. The time scope is stored without a null check.
    return new ASBrowserDef(timeout, timeScope);
  }

  /**
   * Creates a Browser definition for <em>get</em> mode Browsers.
   * <p>
   * Browser timer is set to the value specified by the timeout argument, so
   * each Browser Get operation will wait for available tuples in the space
   * until the timer expires.
   * <p>
   * The default prefetch size is set to 1000.
   * <p>
   * Example:
   *
   * <pre>
   * <code>
   * BrowserDef bd = BrowserDef.create(5000,TimeScope.NEW,DistributionScope.SEEDED);
   * Browser browser = space.createBrowser(bd);
   * Tuple tuple;
   * while ((tuple = browser.next()) != null) {
   *    consume(tuple);
   * }
   * browser.stop();
   * </code>
   * </pre>
   *
   * @param timeout
   *          The Browser timer:using either NO_WAIT or WAIT_FOREVER or a
   *          positive integer value in milliseconds.
   * @param timeScope
   * @param distributionScope
   */
  public static BrowserDef create(long timeout, TimeScope timeScope, DistributionScope distributionScope) {
    // All three values are stored as given. A null scope is not rejected here and only fails when
    // getValue() is called on it.
    return new ASBrowserDef(timeout, timeScope, distributionScope);
  }

  /**
   * Indicates how the Browser considers changes in the Metaspace
   */
  public enum TimeScope {
    /**
     * Default. The entire contents of the space.
     */
    ALL(0),
    /**
     * Elements that were in the space at the time of Browser creation,
     * excluding those functions that are performed.
     */
    SNAPSHOT(1),
    /**
     * Browse for all new tuples from the moment the Browser is created.
     */
    NEW(2);

    /**
     * ASBrowser passes these integer codes (ALL 0, SNAPSHOT 1, NEW 2) to the native browser on
     * creation, so they must stay stable.
     */
    private TimeScope(int timeScope) {
      this.value = timeScope;
    }

    private final int value;

    /**
     * This is the code sent to native browser creation, not the ordinal, although the two match
     * today.
     */
    public int getValue() {
      return value;
    }
  }

  /**
   * The scope to use. ALL or SEEDED
   *                     
   */
  public enum DistributionScope {
    /**
     * ASBrowser sends these codes (ALL 0, SEEDED 1) to the native side, so they must not be
     * renumbered.
     */
    ALL(0),
    SEEDED(1);

    /**
     * The parameter name is spelled as it stands. Only the stored value matters.
     */
    private DistributionScope(int distrubutionScope) {
      this.value = distrubutionScope;
    }

    private final int value;

    /**
     * This is the value ASBrowser passes as the distribution scope when the browser is created.
     */
    public int getValue() {
      return value;
    }
  }

  /**
   * Leave immediately, without waiting for any timeout.
   */
  public static int NO_WAIT = 0;
  /**
   * Wait until the Browser is stopped, there is no timeout.
   */
  public static int WAIT_FOREVER = -1;

  /**
   * Returns the Time Scope used in this Browser definition.
   */
  public abstract TimeScope getTimeScope();

  /**
   * Returns the Distribution Scope used in this Browser definition.
   */
  public abstract DistributionScope getDistributionScope();

  /**
   * Gets the timeout
   *                     
   */
  public abstract long getTimeout();

  /**
   * Sets the timeout for the Browser definition. The default value is NO_WAIT.
   * See {@link #NO_WAIT}.
   * 
   * @return this BrowserDef
   */
  public abstract BrowserDef setTimeout(long timeout);

  /**
   * Sets the scope to distribute the browser operation. The possible values are
   * ALL or SEEDED.
   * 
   * @return this BrowserDef
   */
  public abstract BrowserDef setDistributionScope(DistributionScope distributionScope);

  /**
   * Sets the scope for the Browser timer. The default value is ALL.
   * 
   * @return this BrowserDef
   */
  public abstract BrowserDef setTimeScope(TimeScope timeScope);

  /**
   * Sets the number of tuples to fetch with each call. 0 disable prefetch.
   * 
   * @return this BrowserDef
   */
  public abstract BrowserDef setPrefetch(long size);

  /**
   * @return the number of tuples to fetch with each call
   */
  public abstract long getPrefetch();

}
