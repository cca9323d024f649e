package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASPersistenceException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.SpaceDef;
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
 * Class that tracks the ID and handle of every persister in the system,
 * and dispatches actions to the persister object that was attached.
 */
public class ASPersisterAdapter {

    private Persister    m_persister = null;
    /**
     * Zero means no native handle is attached, either because none was set yet or because stop
     * already released it.
     */
    private long         m_handle    = 0;
    private String       msName = null;
    private String       sName = null;
    /**
     * Used by stop to detach this adapter from PersisterDispatcher. It stays 0 unless setId is
     * called.
     */
    private long         id = 0;
    private SpaceDef     spaceDef = null;

    /**
     * Constructs a persister adapter
     *
     * @param persister - user-provided persister
     * @param msName - metaspace name
     * @param spaceName - space name
     * @param def - space definition
     */
    ASPersisterAdapter(Persister persister, String msName, String spaceName, SpaceDef def) {
        m_persister = persister;
        this.msName = msName;
        this.sName  = spaceName;
        this.spaceDef = def;
        id = 0;
    }

    /**
     * Sets the native handle of the persister
     *
     * @param handle  native handle
     */
    /* package */ void setHandle(long handle) {
        m_handle = handle;
    }

    /**
     * Set id associated with a persisterAdapter
     * @param i id
     */
    public void setId(long i){
        this.id = i;
    }

    /**
     * Get id associated with a persister
     * @return the id
     */
    public long getId(){
        return id;
    }

    /**
     * stops the persister
     * @throws ASException
     */
    /* package */ void stop() throws ASException {
        // The handle is copied and the field cleared before release. A second stop then sees zero
        // and throws instead of releasing the same native handle again.
        long handle = m_handle;
        if (m_handle != 0) {
            m_handle = 0;
            NativeImpl.persisterRelease(handle);
            // Detaching uses the id given to setId, or 0 if setId was never called.
            PersisterDispatcher.detachPersister(id);
        }
        else {
            // Calling stop with no handle attached, including a repeated stop, is reported as an
            // invalid object.
            throw new RuntimeASException(ASStatus.INVALID_OBJECT, "persister " +
                                         "invalid");
        }
    }

    /**
     * Dispatches a serialized request to the given persister. This function
     * invokes the persister handler matching the action type.
     *
     * @param buffer input buffer containing the serialized request
     * @return byte array with the serialized result
     * @throws ASPersistenceException
     */
    public byte[] dispatch(ASByteBuffer buffer) throws ASPersistenceException {
        try {
            Action a = null;
            ActionResult r = null;
            // The request is decoded using the space definition and the metaspace and space names
            // fixed at construction.
            a = PersistenceHelper.makeAction(buffer, spaceDef,
                                              msName, sName);
            if (a instanceof OpenAction) {
                r = m_persister.onOpen((OpenAction)a);
            }
            else if (a instanceof CloseAction) {
                r = m_persister.onClose((CloseAction)a);
            }
            else if (a instanceof LoadAction) {
                r = m_persister.onLoad((LoadAction)a);
            }
            else if (a instanceof WriteAction) {
                r = m_persister.onWrite((WriteAction)a);
            }
            else if (a instanceof ReadAction) {
                r = m_persister.onRead((ReadAction)a);
            }
            else if (a instanceof AlterAction) {
                r = m_persister.onAlter((AlterAction)a);
            }
            // The persister must return an ASActionResult. A null result, an action of none of the
            // types above, or another result class throws here and is wrapped below.
            return ((ASActionResult)r).serialize();
        }
        catch (Exception e) {
            // Every failure, including runtime exceptions from user persister code, reaches the
            // caller as a persistence exception with REMOTE_ERROR status.
            throw new ASPersistenceException(ASStatus.REMOTE_ERROR, e);
        }
    }

}
