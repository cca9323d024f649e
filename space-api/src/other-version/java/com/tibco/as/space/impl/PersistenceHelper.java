/*
 * Turns a native persistence buffer into a persistence Action. It reads the sequence name at the
 * buffer's head, picks the matching AS*Action built with the metaspace and space names, and lets
 * that action deserialize the rest of the buffer using the SpaceDef. The buffer is freed on every
 * path out of the try block.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASStatus;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.SpaceDef;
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
	public static Action makeAction(ASByteBuffer buffer,
			SpaceDef spaceDef, String metaspaceName, String spaceName)
	{
		ASDecoder decoder = new ASDecoder(buffer);

		try
		{
			ASAction action = null;
			// The name is read first because it selects the class. The comparisons are exact and
			// case-sensitive.
			String sName = decoder.getSequenceName(null);

			// An unrecognized name throws RuntimeASException directly. That exception is not an
			// ASSerializerException, so it skips the dump, but the finally block still frees the
			// buffer.
			if (sName.equals("OpenAction"))
			{
				action = new ASOpenAction(
						metaspaceName, spaceName);
			} else if (sName.equals("LoadAction"))
			{
				action = new ASLoadAction(
						metaspaceName, spaceName);
			} else if (sName.equals("CloseAction"))
			{
				action = new ASCloseAction(
						metaspaceName, spaceName);
			} else if (sName.equals("WriteAction"))
			{
				action = new ASWriteAction(
						metaspaceName, spaceName);
			} else if (sName.equals("ReadAction"))
			{
				action = new ASReadAction(
						metaspaceName, spaceName);
			} else if (sName.equals("AlterAction"))
			{
				action = new ASAlterAction(
						metaspaceName, spaceName);
			} else
				throw new RuntimeASException(ASStatus.SYS_ERROR,
						"Unexpected object type " + sName);

			action.deserialize(decoder, spaceDef);
			return action;

		} catch (ASSerializerException ase)
		{
			// Hands the serializer error to the decoder's dump before rethrowing it, wrapped as an
			// unchecked SYS_ERROR that keeps the cause.
			decoder.dump(ase);
			throw new RuntimeASException(ASStatus.SYS_ERROR, ase);
		}  finally
		{
			// Runs on return and on every exception from inside the try, so once passed in, the
			// buffer belongs to this method and must not be used by the caller afterwards.
			if (buffer != null)
				buffer.free();
		}
	}
}
