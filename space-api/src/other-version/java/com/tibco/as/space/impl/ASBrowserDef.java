/*
 * Mutable, chainable holder of browser settings. Each constructor starts from the field defaults
 * (both scopes ALL, timeout NO_WAIT, prefetch 1000) and overrides only the arguments it receives.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.browser.BrowserDef;

public final class ASBrowserDef extends BrowserDef {

  /*
   * scopes
   */
  private BrowserDef.TimeScope m_timeScope = BrowserDef.TimeScope.ALL;

  private BrowserDef.DistributionScope m_distributionScope = BrowserDef.DistributionScope.ALL;

  /*
   * values
   */
  private long m_timeout = NO_WAIT;

  /**
   * nb of elements to prefetch
   */
  private long m_prefetch = 1000;

  /**
   * Construction methods
   */
  public ASBrowserDef() {
  }

  public ASBrowserDef(long timeout) {
    this();
    m_timeout = timeout;
  }

  public ASBrowserDef(long timeout, BrowserDef.TimeScope timeScope) {
    this();
    m_timeout = timeout;
    m_timeScope = timeScope;
  }

  public ASBrowserDef(long timeout, BrowserDef.TimeScope timeScope, BrowserDef.DistributionScope distributionScope) {
    this();
    m_timeout = timeout;
    m_timeScope = timeScope;
    m_distributionScope = distributionScope;
  }

  public BrowserDef.TimeScope getTimeScope() {
    return m_timeScope;
  }

  /**
   * Setters return this, so calls can be chained as in the BrowserDef example.
   */
  public BrowserDef setTimeScope(BrowserDef.TimeScope timeScope) {
    m_timeScope = timeScope;
    return this;
  }

  public BrowserDef.DistributionScope getDistributionScope() {
    return m_distributionScope;
  }

  public BrowserDef setDistributionScope(BrowserDef.DistributionScope distributionScope) {
    m_distributionScope = distributionScope;
    return this;
  }

  public long getTimeout() {
    return m_timeout;
  }

  /**
   * Any long is accepted; NO_WAIT is 0, WAIT_FOREVER is -1, and other values are milliseconds as
   * described in BrowserDef.
   */
  public BrowserDef setTimeout(long timeout) {
    m_timeout = timeout;
    return this;
  }

  /**
   * Stores the count as given, with no check; 0 turns prefetch off in ASBrowser, and PREFETCH_ALL
   * is -1.
   */
  public BrowserDef setPrefetch(long count) {
    m_prefetch = count;
    return this;
  }

  public long getPrefetch() {
    return m_prefetch;
  }
}
