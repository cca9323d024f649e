/*
 * Holds the settings of an unlock call: a lock wait that starts at -2, a result handler and a
 * closure, each with a setter that returns this for chaining. clone copies all three into a new
 * object from UnlockOptions.create() and passes the handler and closure references on as they are.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ResultHandler;
import com.tibco.as.space.UnlockOptions;

public class ASUnlockOptions extends UnlockOptions
{
   /**
    * Kept as given; neither setLockWait nor getLockWait checks or changes the value.
    */
   private long          lockWait = -2L;
   private ResultHandler handler;
   private Object        closure;

   public ASUnlockOptions()
   {
      super();
   }

   @Override
   public Object clone()
   {
      UnlockOptions clone = UnlockOptions.create()
                                         .setLockWait(getLockWait())
                                         .setClosure(getClosure());
      return clone.setResultHandler(getResultHandler());
   }

   @Override
   public UnlockOptions setLockWait(long lockWait)
   {
      this.lockWait = lockWait;
      return this;
   }

   @Override
   public long getLockWait()
   {
      return lockWait;
   }

   @Override
   public UnlockOptions setResultHandler(ResultHandler handler)
   {
      this.handler = handler;
      return this;
   }

   @Override
   public UnlockOptions setClosure(Object closure)
   {
      this.closure = closure;
      return this;
   }

   @Override
   public ResultHandler getResultHandler()
   {
      return handler;
   }

   @Override
   public Object getClosure()
   {
      return closure;
   }
}
