/*
 * Builds a persistence Action from an encoded ASByteBuffer. It reads the sequence name at the head
 * of the buffer to choose the concrete action class, lets that action deserialize itself from the
 * same decoder, and frees the buffer in the finally block whether the build succeeds or throws.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASStatus;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.impl.data.persistence.ASAction;
import com.tibco.as.space.impl.data.persistence.ASAlterAction;
import com.tibco.as.space.impl.data.persistence.ASCloseAction;
import com.tibco.as.space.impl.data.persistence.ASLoadAction;
import com.tibco.as.space.impl.data.persistence.ASOpenAction;
import com.tibco.as.space.impl.data.persistence.ASReadAction;
import com.tibco.as.space.impl.data.persistence.ASWriteAction;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.impl.serializer.ASDecoder;
import com.tibco.as.space.impl.serializer.ASSerializerException;
import com.tibco.as.space.persistence.Action;

public class PersistenceHelper
{
    public static Action makeAction(ASByteBuffer data)
    {
        ASDecoder decoder = new ASDecoder(data);
        try
        {
            // Matching is exact and case-sensitive. An unknown name throws SYS_ERROR before
            // anything is deserialized, and the finally block still frees the buffer.
            String sName = decoder.getSequenceName(null);
            ASAction action = null;
            if (sName.equals("OpenAction"))
                action = new ASOpenAction();
            else if (sName.equals("LoadAction"))
                action = new ASLoadAction();
            else if (sName.equals("CloseAction"))
                action = new ASCloseAction();
            else if (sName.equals("WriteAction"))
                action = new ASWriteAction();
            else if (sName.equals("ReadAction"))
                action = new ASReadAction();
            else if (sName.equals("AlterAction"))
                action = new ASAlterAction();
            else
                throw new RuntimeASException(ASStatus.SYS_ERROR, "Unexpected object type "
                        + sName);
            action.deserialize(decoder);
            return action;
        }
        catch (ASSerializerException ase)
        {
            // Serializer failures are handed to decoder.dump and then rethrown as an unchecked
            // SYS_ERROR, so callers never see the checked ASSerializerException.
            decoder.dump(ase);
            throw new RuntimeASException(ASStatus.SYS_ERROR, ase);
        }
        finally
        {
            // Runs after deserialization has finished or failed, so the buffer is never freed
            // while the decoder is still reading it.
            if (data != null)
                data.free();
        }
    }
}
