/*
 * Holds the settings for an invoke call: timeout, result handler, context tuple, closure and the
 * deprecated invocable name. Each is set through a chainable setter that returns this.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.InvokeOptions;
import com.tibco.as.space.ResultHandler;
import com.tibco.as.space.Tuple;

public class ASInvokeOptions extends InvokeOptions {
  /**
   * The timeout starts at -1 until setTimeout is called; the other fields start null.
   */
  long timeout = -1;
  ResultHandler handler;
  Tuple context;
  Object closure;
  String invocable;

  @Override
  public long getTimeout() {
    return timeout;
  }

  @Override
  public InvokeOptions setTimeout(long timeout) {
    this.timeout = timeout;
    return this;
  }

  public InvokeOptions setResultHandler(ResultHandler handler) {
    this.handler = handler;
    return this;
  }

  public InvokeOptions setClosure(Object closure) {
    this.closure = closure;
    return this;
  }

  /**
   * The invocable name is only stored here and returned by getInvocable.
   */
  @Override
  @Deprecated
  public InvokeOptions setInvocable(String invocable) {
    this.invocable = invocable;
    return this;
  }

  @Override
  public InvokeOptions setContext(Tuple context) {
    this.context = context;
    return this;
  }

  @Override
  @Deprecated
  public String getInvocable() {
    return invocable;
  }

  @Override
  public Tuple getContext() {
    return context;
  }

  public ResultHandler getResultHandler() {
    return handler;
  }

  public Object getClosure() { return closure; }
}
