/*
 * Mutable, chainable settings for an event browser: time scope, distribution scope and timeout,
 * with no prefetch setting. Constructors set any scope not passed to ALL and any timeout not
 * passed to NO_WAIT.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.browser.EventBrowserDef;

public final class ASEventBrowserDef extends EventBrowserDef {
  private TimeScope m_timeScope;

  private DistributionScope m_distributionScope;

  private long m_timeout;

  public ASEventBrowserDef() {
    this.m_timeout = NO_WAIT;
    m_timeScope = TimeScope.ALL;
    m_distributionScope = DistributionScope.ALL;
  }

  public ASEventBrowserDef(long timeout) {
    this.m_timeScope = TimeScope.ALL;
    this.m_distributionScope = DistributionScope.ALL;
    this.m_timeout = timeout;
  }

  public ASEventBrowserDef(long timeout, TimeScope timeScope) {
    this.m_distributionScope = DistributionScope.ALL;
    this.m_timeScope = timeScope;
    this.m_timeout = timeout;
  }

  /**
   * Stores all three values as given; a null scope is kept as null.
   */
  public ASEventBrowserDef(long timeout, TimeScope timeScope, DistributionScope distributionScope) {
    this.m_timeout=timeout;
    this.m_timeScope=timeScope;
    this.m_distributionScope=distributionScope;
  }

  public TimeScope getTimeScope() {
    return m_timeScope;
  }

  public EventBrowserDef setTimeScope(TimeScope timeScope) {
    m_timeScope = timeScope;
    return this;
  }

  public DistributionScope getDistributionScope() {
    return m_distributionScope;
  }

  public EventBrowserDef setDistributionScope(DistributionScope distributionScope) {
    m_distributionScope = distributionScope;
    return this;
  }

  public long getTimeout() {
    return m_timeout;
  }

  /**
   * Accepts any long; NO_WAIT is 0 and WAIT_FOREVER is -1, and like the other setters it returns
   * this for chaining.
   */
  public EventBrowserDef setTimeout(long timeout) {
    this.m_timeout = timeout;
    return this;
  }
}
