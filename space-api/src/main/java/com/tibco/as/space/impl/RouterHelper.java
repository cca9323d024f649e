/*
 * Decodes router messages from a native buffer into Java objects. makeAction picks one of four
 * action classes by the sequence name and lets that action decode the rest, while makeActionResult
 * always builds an ASRouterActionResult. Both wrap the buffer in an ASDecoder and rethrow
 * serializer failures as RuntimeASException with SYS_ERROR. After either call returns or throws,
 * the caller must not touch the buffer again.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Result;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.impl.data.router.ASRouterAction;
import com.tibco.as.space.impl.data.router.ASRouterActionResult;
import com.tibco.as.space.impl.data.router.ASRouterAlterAction;
import com.tibco.as.space.impl.data.router.ASRouterCloseAction;
import com.tibco.as.space.impl.data.router.ASRouterOpenAction;
import com.tibco.as.space.impl.data.router.ASRouterWriteAction;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.router.RouterAction;

/**
 * Turns buffers from the native side into router actions and results, as PersistenceHelper does
 * for persistence actions; like it, both take over the buffer and free it on every exit.
 */
public class RouterHelper
{
    /**
     * The sequence name read first selects the class, e.g. "WriteAction" gives
     * ASRouterWriteAction; an unknown name throws RuntimeASException.
     */
    public static RouterAction makeAction(ASByteBuffer data)
    {
        ASDecoder decoder = new ASDecoder(data);
        try
        {
            // Name comparison is exact and case-sensitive, so "writeAction" falls through to the
            // unknown-type branch.
            String sName = decoder.getSequenceName(null);
            ASRouterAction action;
            if (sName.equals("OpenAction"))
                action = new ASRouterOpenAction();
            else if (sName.equals("CloseAction"))
                action = new ASRouterCloseAction();
            else if (sName.equals("WriteAction"))
                action = new ASRouterWriteAction();
            else if (sName.equals("AlterAction"))
                action = new ASRouterAlterAction();
            else
                throw new RuntimeASException(ASStatus.SYS_ERROR, "Unexpected object type " + sName);
            // The chosen action decodes its own sequence from the same decoder, so dispatch and
            // decoding share one read position.
            action.deserialize(decoder);
            return action;
        }
        catch (ASSerializerException ase)
        {
            decoder.dump(ase);
            // Only serializer errors are caught here; the unknown-name RuntimeASException thrown
            // above passes through unwrapped.
            throw new RuntimeASException(ASStatus.SYS_ERROR, ase);
        }
        finally
        {
            // The null check guards only the free; the decoder above is built from the buffer as
            // given.
            if (data != null)
                data.free();
        }
    }

    public static Result makeActionResult(ASByteBuffer data)
    {
        ASDecoder decoder = new ASDecoder(data);
        try
        {
            // There is no name dispatch here: the stream must hold an action-result sequence, or
            // deserialize fails into the catch below.
            ASRouterActionResult result = new ASRouterActionResult();
            result.deserialize(decoder);
            return result;
        }
        catch (ASSerializerException ase)
        {
            decoder.dump(ase);
            throw new RuntimeASException(ASStatus.SYS_ERROR, ase);
        }
        finally
        {
            if (data != null)
                data.free();
        }
    }
}
