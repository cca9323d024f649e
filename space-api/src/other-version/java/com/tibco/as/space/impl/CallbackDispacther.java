/*
 * Tracks pending asynchronous space operations and remote invocations by numeric id and routes
 * each completion to its caller's result handler. A caller first registers through nextOperationId
 * or nextInvokeId, which stores the handler and closure under a fresh id; a completion callback
 * later looks that id up, removes it, builds a result from the returned buffer and calls the
 * handler. Operations and invocations use separate counters and separate maps, so the same number
 * can be pending in both at once. The registries are static and shared by every caller in the
 * process.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.InvokeOptions;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceOptions;
import com.tibco.as.space.SpaceResult;
import com.tibco.as.space.SpaceResultHandler;
import com.tibco.as.space.SpaceResultList;
import com.tibco.as.space.SpaceResultListHandler;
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

public class CallbackDispacther {

    /**
     * An entry lives from nextOperationId until its completion callback or removeOperationId takes
     * it out.
     */
    static Map<Long, OperationContext> operationResultMap = new ConcurrentSkipListMap<Long, OperationContext>();
    static AtomicLong operationCounter = new AtomicLong(0);

    public static long nextOperationId(SpaceOptions options, SpaceResult.OperationType type, Space space) {
        // incrementAndGet makes the first id 1, so 0 is never issued, and concurrent callers
        // always get distinct ids without locking.
        long id = operationCounter.incrementAndGet();
        operationResultMap.put(id, new OperationContext(options, space, type));
        return id;
    }

    /**
     * A completion that arrives after this for the same id finds no entry and calls no handler,
     * though its buffer is still freed.
     */
    public static void removeOperationId(long id) {
        operationResultMap.remove(id);
    }
    
    public static void onSpaceResultComplete(long id, ASByteBuffer byteBuffer) {
        OperationContext operationContext;
        try {
            // An unknown or already completed id skips all work; only the finally block runs.
            operationContext = operationResultMap.get(id);
            if (operationContext != null) {                
                // The entry is removed before the handler runs, so it does not outlive this
                // callback even if the handler throws.
                removeOperationId(id);
                Space space = operationContext.getSpace();
                SpaceResult spaceResult = null;
                switch (operationContext.getType()) {
                    case Put:
                    case Take:
                    case Lock:
                    case Unlock:
                    case Get:
                        // A null buffer yields a result with a null tuple and null second argument
                        // instead of being parsed.
                        spaceResult = (byteBuffer == null) ? new ASSpaceResult(null, null) : ResultHelper.MakeSpaceResult(byteBuffer, space.getSpaceDef());
                        break;
                    case CompareAndPut:
                        // For a compare-and-put with no buffer, the result carries the context's
                        // original object as its tuple rather than null; CompareAndTake below does
                        // the same.
                        spaceResult = (byteBuffer == null) ? new ASSpaceResult((ASTuple) operationContext.getOriginalObject(), null) : ResultHelper.MakeSpaceResult(byteBuffer, space.getSpaceDef());
                        break;
                    case CompareAndTake:
                        spaceResult = (byteBuffer == null) ? new ASSpaceResult((ASTuple) operationContext.getOriginalObject(), null) : ResultHelper.MakeSpaceResult(byteBuffer, space.getSpaceDef());
                        break;
                    // Any other operation type leaves spaceResult null, and the handler is still
                    // called with that null.
                    default:
                        break;
                }
                // The cast requires the registered handler to be a SpaceResultHandler; any other
                // type fails here with ClassCastException.
                SpaceResultHandler spaceResultHandler = (SpaceResultHandler) operationContext.getResultHandler();
                spaceResultHandler.onComplete(spaceResult, operationContext.getClosure(), operationContext.getType());
            }
        } catch (ASException ex) {
            // The checked ASException from result building is rethrown unchecked with SYS_ERROR,
            // so this callback declares no exceptions.
            throw new RuntimeASException(ASStatus.SYS_ERROR, ex);
        } finally {
            // The buffer is freed on every path, including unknown ids and exceptions from the
            // handler, so callers must not use it after this method returns.
            if(byteBuffer != null)
            byteBuffer.free();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void onSpaceResultListComplete(long id, ASByteBuffer byteBuffer) {
        OperationContext operationContext;
        try {
            operationContext = operationResultMap.get(id);
            if (operationContext != null) {                
                removeOperationId(id);
                Space space = operationContext.getSpace();
                SpaceResultList spaceResultList;
                // The original object, cast to a raw Collection, is passed with the buffer to
                // build the list; unlike the single-result path, a null buffer is not given a
                // separate branch here.
                spaceResultList = ResultHelper.MakeSpaceResultList(byteBuffer, space.getSpaceDef(), (Collection) operationContext.getOriginalObject());
                SpaceResultListHandler spaceResultListHandler = (SpaceResultListHandler) operationContext.getResultHandler();
                spaceResultListHandler.onComplete(spaceResultList, operationContext.getClosure(), operationContext.getType());
            }
        } catch (ASException ex) {
            throw new RuntimeASException(ASStatus.SYS_ERROR, ex);
        } finally {
            if(byteBuffer != null)
            byteBuffer.free();
        }
    }
    
    static Map<Long, InvokeContext> invokeResultHandlerMap = new ConcurrentSkipListMap<Long, InvokeContext>();
    static AtomicLong invocationCounter = new AtomicLong(0);

    /**
     * Uses its own counter, so invoke ids start at 1 independently of operation ids.
     */
    public static long nextInvokeId(InvokeOptions options, Metaspace metaspace) {
        long id = invocationCounter.incrementAndGet();
        invokeResultHandlerMap.put(id, new InvokeContext(options, metaspace));
        return id;
    }

    public static void removeInvokeId(long id) {
        invokeResultHandlerMap.remove(id);
    }
    
    public static void onInvokeResultComplete(long id, ASByteBuffer byteBuffer) {
        InvokeContext invokeContext;
        try {
            invokeContext = (InvokeContext) CallbackDispacther.invokeResultHandlerMap.get(id);
            if(invokeContext != null) {
                CallbackDispacther.removeInvokeId(id);
                // The stored metaspace and context tuple feed result building. The handler is then
                // cast to InvokeResultHandler, so a list handler registered under this id fails
                // with ClassCastException.
                InvokeResult invokeResult = ResultHelper.MakeInvokeResult(invokeContext.getMetaspace(), byteBuffer, invokeContext.getContext());            
                InvokeResultHandler resultHandler = (InvokeResultHandler) invokeContext.getResultHandler();
                resultHandler.onComplete(invokeResult, invokeContext.getClosure());
            }
        } catch (ASException ex) {
            throw new RuntimeASException(ASStatus.SYS_ERROR, ex);
        } finally {
            if(byteBuffer != null)
            byteBuffer.free();
        }
    }
    
    public static void onInvokeResultListComplete(long id, ASByteBuffer byteBuffer) {
        InvokeContext invokeContext;
        try {
            invokeContext = invokeResultHandlerMap.get(id);
            if (invokeContext != null) {                
                removeInvokeId(id);
                InvokeResultList invokeResultList;
                invokeResultList = ResultHelper.MakeInvokeResultList(invokeContext.getMetaspace(), byteBuffer, invokeContext.getContext());
                // Here the handler must be an InvokeResultListHandler; the single-result callback
                // above expects the other type.
                InvokeResultListHandler invokeResultListHandler = (InvokeResultListHandler) invokeContext.getResultHandler();
                invokeResultListHandler.onComplete(invokeResultList, invokeContext.getClosure());
            }
        } catch (ASException ex) {
            throw new RuntimeASException(ASStatus.SYS_ERROR, ex);
        } finally {
            if(byteBuffer != null)
            byteBuffer.free();
        }
    }
}
