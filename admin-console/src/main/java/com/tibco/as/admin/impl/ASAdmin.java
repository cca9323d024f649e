package com.tibco.as.admin.impl;

import com.tibco.as.admin.Admin;
import com.tibco.as.admin.AdminException;
import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.impl.ASMetaspace;
import com.tibco.as.space.impl.NativeImpl;

/**
 * Implementation for administration of ActiveSpaces metaspace and members.
 * 
 */

public final class ASAdmin extends Admin {

    /**
     * Native admin handle. A value of 0 means it was never created or has been released by
     * close().
     */
    private long m_adminHandle = 0;
    
    /**
     * Creates an admin object used for accessing the administration capabilities
     * 
     */
    public ASAdmin() throws AdminException {
        try {
            m_adminHandle = NativeImpl.adminCreate();
        } catch (ASException e) {
            throw new AdminException(e);
        }
    }

    @Override
    public void close() {
        // The field is zeroed before adminFree, so a second close() sees 0 and does not free the
        // same handle twice.
        long handle = m_adminHandle;
        if (m_adminHandle != 0) {
            m_adminHandle = 0;
            NativeImpl.adminFree(handle);
        }
    }
    
    /**
     * Connects to a metaspace using the given properties.
     * 
     * @param properties
     *            connection properties
     * @return the connected metaspace
     */
    @Override
    public Metaspace connect(String properties) throws AdminException {
        Metaspace metaspace = null;
        try {
            long metaspaceHandle = NativeImpl.adminConnect(m_adminHandle, properties);
            // A zero handle raises the unchecked RuntimeASException rather than AdminException, so
            // this failure is not covered by the declared throws clause.
            if (metaspaceHandle == 0) {
                throw new RuntimeASException(ASStatus.SYS_ERROR, "could not connect to metaspace");
            }
            metaspace = new ASMetaspace(metaspaceHandle);
        } catch (ASException e) {
            throw new AdminException(e);
        }
        return metaspace;
    }

    /**
     * Disconnects from the metaspace
     * 
     * @param metaspace
     *            metaspace that was retrieved by invoking
     *            Admin.connect(String properties) method
     * @throws AdminException
     */
    @Override
    public void disconnect(Metaspace metaspace) throws AdminException {
        // A null metaspace likewise raises the unchecked RuntimeASException with INVALID_OBJECT,
        // not AdminException.
        if (metaspace == null) {
            throw new RuntimeASException(ASStatus.INVALID_OBJECT, "Metaspace invalid");
        }
        try {
            metaspace.closeAll();
            metaspace = null;
        } catch (ASException e) {
            throw new AdminException(e);
        }
    }

    /**
     * This method is to execute commands.
     * 
     * @param metaspace
     *            metaspace that was retrieved by invoking Admin.connect() method
     * @param command
     *            command to be executed
     * @return result of the executed command
     * @throws AdminException
     */
    @Override
    public String execute(Metaspace metaspace, String command) throws AdminException {
        try {
            // The cast requires an ASMetaspace, such as the one returned by connect(). Any other
            // Metaspace implementation fails with a ClassCastException, which is not wrapped.
            return NativeImpl.adminExecute(m_adminHandle, ((ASMetaspace)metaspace).getHandle(), command);
        } catch (ASException e) {
            throw new AdminException(e);
        }
    }

    /**
     * Gets the admin commands help information
     * 
     * @return admin commands help information
     * @throws AdminException
     */
    public String help() throws AdminException {
        try {
            // Native failures are wrapped, so callers only need to handle AdminException.
            return NativeImpl.adminHelp(m_adminHandle);
        } catch (ASException e) {
            throw new AdminException(e);
        }
    }
}
