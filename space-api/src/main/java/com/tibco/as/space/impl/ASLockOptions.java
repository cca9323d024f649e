/*
 * Stores lock options: a forget flag that starts false, a lock wait that starts at -2, a result
 * handler and a closure object. Each setter returns this so calls can be chained.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.LockOptions;
import com.tibco.as.space.ResultHandler;

public class ASLockOptions extends LockOptions{

   private boolean doForget = false;
   private long lockWait = -2L;
   private ResultHandler handler;
   private Object closure;

   /**
    * Copies through LockOptions.create() and this object's getters rather than super.clone, so the
    * type of the copy is whatever create() returns.
    */
   public Object clone() {
      return LockOptions.create().setForget(isForget()).setLockWait(getLockWait()).setClosure(getClosure()).setResultHandler(getResultHandler());
   }

   public LockOptions setLockWait(long waitTime){
      this.lockWait = waitTime;
      return this;
   }

   public LockOptions setForget(boolean forget) {
      this.doForget = forget;
      return this;
   }

   public long getLockWait(){
      return lockWait;
   }

   public boolean isForget(){
      return doForget;
   }

   public LockOptions setResultHandler(ResultHandler handler) {
      this.handler = handler;
      return this;
   }

   public LockOptions setClosure(Object closure) {
      this.closure = closure;
      return this;
   }

   public ResultHandler getResultHandler() {
      return handler;
   }

   public Object getClosure() {
      return closure;
   }
}
