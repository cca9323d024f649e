package com.tibco.as.admin;

import com.tibco.as.admin.impl.ASAdmin;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.RuntimeASException;

/**
 * 
 * Administration of ActiveSpaces metaspace and members.
 */

public abstract class Admin {

    /**
     * Creates an admin object used for accessing the administration capabilities
     * 
     * @return the admin object
     */
    public static Admin create() {
        // The constructor fails only with the checked AdminException, so it is rethrown as the
        // unchecked RuntimeASException with SYS_ERROR. Callers of create() then need no throws
        // clause, and a failure to create the native admin object reaches them as a runtime error.
        try {
            return new ASAdmin();
        } catch (AdminException ex) {
            throw new RuntimeASException(ASStatus.SYS_ERROR, ex);
        }
    }

    /**
     * Connects to a metaspace using the given properties.
     * 
     * @param properties
     *            connection properties
     * @return the connected metaspace
     */
    public abstract Metaspace connect(String properties) throws AdminException;

    /**
     * Disconnects from the metaspace
     * 
     * @param metaspace
     *            metaspace that was retrieved by invoking
     *            Admin.connect(String properties) method
     * @throws AdminException
     */
    public abstract void disconnect(Metaspace metaspace) throws AdminException;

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
    public abstract String execute(Metaspace metaspace, String command) throws AdminException;

    /**
     * Close all resources created with this object.
     */
    public abstract void close();

}
