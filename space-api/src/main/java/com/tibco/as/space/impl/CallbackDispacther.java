/*
 * Tracks asynchronous space and invoke operations by id and delivers each completion to the
 * handler registered for it. A caller first registers a context with nextOperationId or
 * nextInvokeId. Later, one of the on...Complete methods receives that id and a result buffer,
 * removes the context, builds a result from the buffer and calls the handler's onComplete with the
 * stored closure. All state lives in static maps and counters shared by every caller. Any failure
 * is rethrown as an ASRemoteException with REMOTE_ERROR, and the buffer is freed whether or not
 * the id is known.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASRemoteException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.InvokeOptions;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceOptions;
import com.tibco.as.space.SpaceResult;
import com.tibco.as.space.SpaceResultHandler;
import com.tibco.as.space.SpaceResultList;
import com.tibco.as.space.SpaceResultListHandler;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.data.ASSpaceResult;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.remote.InvokeResult;
import com.tibco.as.space.remote.InvokeResultHandler;
import com.tibco.as.space.remote.InvokeResultList;
import com.tibco.as.space.remote.InvokeResultListHandler;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

public class CallbackDispacther
{
   /**
    * Contexts of pending space operations, keyed by the id that nextOperationId returns; the
    * concurrent map lets registration and completion run on different threads.
    */
   static Map<Long, OperationContext> operationResultMap = new ConcurrentSkipListMap<Long, OperationContext>();
   /**
    * incrementAndGet makes the first id 1, the next 2, and so on.
    */
   static AtomicLong                  operationCounter   = new AtomicLong(0L);

   /**
    * The options, space, type and original tuple are stored before the id is returned, so a
    * completion carrying this id can find them. Compare operations report the original tuple when
    * no result buffer arrives.
    */
   public static long nextOperationId(SpaceOptions options, SpaceResult.OperationType type, Space space, Tuple original)
   {
      long id = operationCounter.incrementAndGet();
      OperationContext operationContext = new OperationContext(options, space, type);
      operationContext.setOriginalObject(original);
      operationResultMap.put(id, operationContext);
      return id;
   }

   /**
    * Drops a pending operation; a later completion for the same id finds nothing and only frees
    * its buffer.
    */
   public static void removeOperationId(long id)
   {
      operationResultMap.remove(id);
   }

   public static void onSpaceResultComplete(long id, ASByteBuffer byteBuffer) throws ASRemoteException
   {
      try
      {
         // The context is removed before the handler runs, so a completion that arrives after this
         // removal is ignored rather than delivered twice.
         OperationContext operationContext = operationResultMap.get(id);
         if (operationContext != null)
         {
            removeOperationId(id);
            Space space = operationContext.getSpace();
            SpaceResult spaceResult = null;
            // The handler registered in the options must be a SpaceResultHandler; otherwise the
            // cast fails and is wrapped like any other error.
            switch (operationContext.getType())
            {
               case Put:
               case Take:
               case Lock:
               case Unlock:
               case Get:
                  // A null buffer yields a result with no tuple and no error; otherwise the buffer
                  // is decoded against the space's definition.
                  spaceResult = (byteBuffer == null) ? new ASSpaceResult(null, null) : ResultHelper.MakeSpaceResult(byteBuffer, space.getSpaceDef());
                  break;
               case CompareAndPut:
                  // For compare operations a null buffer gives a result that carries the tuple
                  // registered through nextOperationId instead of an empty one.
                  spaceResult = (byteBuffer == null) ? new ASSpaceResult((ASTuple)operationContext.getOriginalObject(), null) : ResultHelper.MakeSpaceResult(byteBuffer,
                        space.getSpaceDef());
                  break;
               case CompareAndTake:
                  spaceResult = (byteBuffer == null) ? new ASSpaceResult((ASTuple)operationContext.getOriginalObject(), null) : ResultHelper.MakeSpaceResult(byteBuffer,
                        space.getSpaceDef());
                  break;
               // Any other operation type leaves spaceResult null, and the handler is still called
               // with null.
               default:
                  break;
            }
            ((SpaceResultHandler)operationContext.getResultHandler()).onComplete(spaceResult, operationContext.getClosure(), operationContext.getType());
         }
      }
      catch (RuntimeException rex)
      {
         // Runtime exceptions, checked exceptions and errors are all wrapped the same way, so
         // callers only ever see ASRemoteException.
         throw new ASRemoteException(ASStatus.REMOTE_ERROR, rex);
      }
      catch (Exception ex)
      {
         throw new ASRemoteException(ASStatus.REMOTE_ERROR, ex);
      }
      catch (Throwable throwable)
      {
         throw new ASRemoteException(ASStatus.REMOTE_ERROR, throwable);
      }
      finally
      {
         // The buffer is freed even for an unknown id or a failed decode, so callers must not use
         // it after this method returns.
         if (byteBuffer != null)
         {
            byteBuffer.free();
         }
      }
   }

   public static void onSpaceResultListComplete(long id, ASByteBuffer byteBuffer) throws ASRemoteException
   {
      try
      {
         OperationContext operationContext = operationResultMap.get(id);
         if (operationContext != null)
         {
            removeOperationId(id);
            Space space = operationContext.getSpace();
            // Unlike the single-result path, there is no null-buffer branch here; the registered
            // original object is passed on as a collection of tuples to build the list.
            SpaceResultList spaceResultList = ResultHelper.MakeSpaceResultList(byteBuffer, space.getSpaceDef(), (Collection<Tuple>)operationContext.getOriginalObject());
            ((SpaceResultListHandler)operationContext.getResultHandler()).onComplete(spaceResultList, operationContext.getClosure(), operationContext.getType());
         }
      }
      catch (RuntimeException rex)
      {
         throw new ASRemoteException(ASStatus.REMOTE_ERROR, rex);
      }
      catch (Exception ex)
      {
         throw new ASRemoteException(ASStatus.REMOTE_ERROR, ex);
      }
      catch (Throwable throwable)
      {
         throw new ASRemoteException(ASStatus.REMOTE_ERROR, throwable);
      }
      finally
      {
         if (byteBuffer != null)
         {
            byteBuffer.free();
         }
      }
   }

   /**
    * Pending remote invocations have their own map and counter, so an invoke id and an operation
    * id may hold the same value without clashing.
    */
   static Map<Long, InvokeContext> invokeResultHandlerMap = new ConcurrentSkipListMap<Long, InvokeContext>();
   static AtomicLong               invocationCounter      = new AtomicLong(0L);

   /**
    * Registers the invoke options with the metaspace and returns the id that
    * onInvokeResultComplete or onInvokeResultListComplete expects.
    */
   public static long nextInvokeId(InvokeOptions options, Metaspace metaspace)
   {
      long id = invocationCounter.incrementAndGet();
      invokeResultHandlerMap.put(id, new InvokeContext(options, metaspace));
      return id;
   }

   public static void removeInvokeId(long id)
   {
      invokeResultHandlerMap.remove(id);
   }

   public static void onInvokeResultComplete(long id, ASByteBuffer byteBuffer) throws ASRemoteException
   {
      try
      {
         InvokeContext invokeContext = invokeResultHandlerMap.get(id);
         if (invokeContext != null)
         {
            removeInvokeId(id);
            // The result is built from the stored metaspace, the buffer and the context kept in
            // the invoke context; the registered handler must be an InvokeResultHandler.
            InvokeResult invokeResult = ResultHelper.MakeInvokeResult(invokeContext.getMetaspace(), byteBuffer, invokeContext.getContext());
            ((InvokeResultHandler)invokeContext.getResultHandler()).onComplete(invokeResult, invokeContext.getClosure());
         }
      }
      catch (RuntimeException rex)
      {
         throw new ASRemoteException(ASStatus.REMOTE_ERROR, rex);
      }
      catch (Exception ex)
      {
         throw new ASRemoteException(ASStatus.REMOTE_ERROR, ex);
      }
      catch (Throwable throwable)
      {
         throw new ASRemoteException(ASStatus.REMOTE_ERROR, throwable);
      }
      finally
      {
         if (byteBuffer != null)
         {
            byteBuffer.free();
         }
      }
   }

   public static void onInvokeResultListComplete(long id, ASByteBuffer byteBuffer) throws ASRemoteException
   {
      try
      {
         InvokeContext invokeContext = invokeResultHandlerMap.get(id);
         if (invokeContext != null)
         {
            removeInvokeId(id);
            // Same flow as the single-invoke case, but the registered handler must be an
            // InvokeResultListHandler.
            InvokeResultList invokeResultList = ResultHelper.MakeInvokeResultList(invokeContext.getMetaspace(), byteBuffer, invokeContext.getContext());
            ((InvokeResultListHandler)invokeContext.getResultHandler()).onComplete(invokeResultList, invokeContext.getClosure());
         }
      }
      catch (RuntimeException rex)
      {
         throw new ASRemoteException(ASStatus.REMOTE_ERROR, rex);
      }
      catch (Exception ex)
      {
         throw new ASRemoteException(ASStatus.REMOTE_ERROR, ex);
      }
      catch (Throwable throwable)
      {
         throw new ASRemoteException(ASStatus.REMOTE_ERROR, throwable);
      }
      finally
      {
         if (byteBuffer != null)
         {
            byteBuffer.free();
         }
      }
   }

}
