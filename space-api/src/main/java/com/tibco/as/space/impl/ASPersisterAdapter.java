/*
 * Bridges a native persistence layer to a user Persister. dispatch decodes a serialized action
 * from a buffer, calls the matching Persister callback and returns the serialized result. The
 * native handle is assigned after construction through setHandle. stop clears the handle, releases
 * it natively and detaches this adapter from PersisterDispatcher by its id.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASPersistenceException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.impl.data.persistence.ASActionResult;
import com.tibco.as.space.impl.serializer.ASByteBuffer;
import com.tibco.as.space.persistence.Action;
import com.tibco.as.space.persistence.ActionResult;
import com.tibco.as.space.persistence.AlterAction;
import com.tibco.as.space.persistence.CloseAction;
import com.tibco.as.space.persistence.LoadAction;
import com.tibco.as.space.persistence.OpenAction;
import com.tibco.as.space.persistence.Persister;
import com.tibco.as.space.persistence.ReadAction;
import com.tibco.as.space.persistence.WriteAction;

/**
 * The ASPersisterAdapter class serves as an adapter between the 
 * persister plugin and the Java API.
 */
public class ASPersisterAdapter  {
	private Persister m_persister;

	/**
	 * Native handle for this persister; zero means it was never set or has already been released,
	 * and stop treats zero as an invalid object.
	 */
	private long m_handle;

	/**
	 * Key under which PersisterDispatcher tracks this adapter; it is zero until setId is called,
	 * and stop uses it to detach.
	 */
	private long id;

	ASPersisterAdapter(Persister persister) {

		this.m_persister = persister;
		this.id = 0;
	}

	void setHandle(long handle) {
		m_handle = handle;
	}

	public void setId(long id) {
		this.id = id;
	}
	public long getId() {
		return id;
	}
	
	
	/**
	 * Releases the native persister and detaches it from the dispatcher.
	 * If the persister has already been released, a
	 * {@link RuntimeASException} with
	 * {@link ASStatus#INVALID_OBJECT} is raised.
	 * 
	 * @throws ASException
	 *             in case of error
	 */
	void stop() throws ASException {
		// The handle is copied and the field is zeroed before the native release, so a second stop
		// sees zero and throws instead of releasing the same handle twice.
		long handle = m_handle;

		if (m_handle == 0) {
			throw new RuntimeASException(ASStatus.INVALID_OBJECT,
					"persister invalid");
		}

		m_handle = 0;
		NativeImpl.persisterRelease(handle);
		PersisterDispatcher.detachPersister(id);
	}

	public byte[] dispatch(ASByteBuffer buffer) throws ASPersistenceException {
		try {

			ActionResult ret = null;
			// Only the six action types below are dispatched, and the result is cast to
			// ASActionResult before it is serialized into the returned bytes.
			Action action = PersistenceHelper.makeAction(buffer);

			if (action instanceof OpenAction) {
				ret = m_persister.onOpen((OpenAction) action);
			} else if (action instanceof CloseAction) {
				ret = m_persister.onClose((CloseAction) action);
			}  else if (action instanceof LoadAction) {
				ret = m_persister.onLoad((LoadAction) action);
			} else if (action instanceof WriteAction) {
				ret = m_persister.onWrite((WriteAction) action);
			} else if (action instanceof ReadAction) {
				ret = m_persister.onRead((ReadAction) action);
			} else if (action instanceof AlterAction) {
				ret = m_persister.onAlter((AlterAction) action);
			}

			return ((ASActionResult) ret).serialize();
		} catch (RuntimeException rex) {
			throw new ASPersistenceException(ASStatus.REMOTE_ERROR, rex);
		} catch (Exception ex) {
			throw new ASPersistenceException(ASStatus.REMOTE_ERROR, ex);
		} catch (Throwable t) {
			throw new ASPersistenceException(ASStatus.REMOTE_ERROR, t);
		}
	}

}
