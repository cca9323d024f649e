/*
 * Stores a result handler and a caller closure for get operations; both start null, and the
 * package-private fields can also be read directly within the package.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.GetOptions;
import com.tibco.as.space.ResultHandler;

public class ASGetOptions extends GetOptions {

  ResultHandler spaceResultHandler;
  Object closure;

  public GetOptions setResultHandler(ResultHandler handler) {
    spaceResultHandler = handler;
    return this;
  }

  public GetOptions setClosure(Object closure) {
    this.closure = closure;
    return this;
  }

  public ResultHandler getResultHandler() {
    return spaceResultHandler;
  }

  public Object getClosure() { return closure; }

}
