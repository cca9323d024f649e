/*
 * Holds the settings of a take call in plain mutable fields: lock, unlock, forget and route flags,
 * a lock wait, a result handler and a closure. Each setter returns this, so calls can be chained.
 * clone copies every field into a new object obtained from TakeOptions.create().
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ResultHandler;
import com.tibco.as.space.TakeOptions;

public class ASTakeOptions extends TakeOptions
{
   private       boolean       doLock   = false;
   private       boolean       doUnlock = false;
   private       boolean       doForget = false;
   /**
    * Routing is the only flag that defaults to true; the other three start false.
    */
   private       boolean       doRoute  = true;
   /**
    * Starts at -2 and getLockWait returns it unchanged until setLockWait is called; neither method
    * checks the range.
    */
   private       long          lockWait = -2L;
   /**
    * Stays null until setResultHandler is called, and nothing here checks it.
    */
   private       ResultHandler handler;
   private       Object        closure;

   public ASTakeOptions()
   {
      super();
   }

   /**
    * Builds a separate options object through the factory and the chained setters, so later
    * changes to the clone's flags and lock wait leave this one unchanged. The handler and closure
    * references are passed on as they are.
    */
   @Override
   public Object clone()
   {
      TakeOptions clone = TakeOptions.create()
                                     .setForget(isForget())
                                     .setLock(isLock())
                                     .setLockWait(getLockWait())
                                     .setRoute(isRoute())
                                     .setUnlock(isUnlock())
                                     .setClosure(getClosure());
      return clone.setResultHandler(getResultHandler());
   }

   @Override
   public TakeOptions setLockWait(long lockWait)
   {
      this.lockWait = lockWait;
      return this;
   }

   @Override
   public TakeOptions setLock(boolean doLock)
   {
      this.doLock = doLock;
      return this;
   }

   @Override
   public TakeOptions setUnlock(boolean doUnlock)
   {
      this.doUnlock = doUnlock;
      return this;
   }

   @Override
   public TakeOptions setForget(boolean doForget)
   {
      this.doForget = doForget;
      return this;
   }

   @Override
   public long getLockWait()
   {
      return lockWait;
   }

   @Override
   public boolean isForget()
   {
      return doForget;
   }

   @Override
   public TakeOptions setRoute(boolean doRoute)
   {
      this.doRoute = doRoute;
      return this;
   }

   @Override
   public boolean isRoute()
   {
      return doRoute;
   }

   @Override
   public boolean isLock()
   {
      return doLock;
   }

   @Override
   public boolean isUnlock()
   {
      return doUnlock;
   }

   @Override
   public TakeOptions setResultHandler(ResultHandler handler)
   {
      this.handler = handler;
      return this;
   }

   @Override
   public TakeOptions setClosure(Object closure)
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
