package com.tibco.as.admin;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Exception thrown by admin API calls. AdminException contains a list of the reported errors.
 */
public class AdminException extends Exception {

    /**
     * Errors are kept in the order they are added, and the first one also serves as the message.
     * Only the constructors taking a cause add an entry.
     */
    private List<String> m_errors = new ArrayList<String>();

    /**
     * Instantiates an AdminException with a default message
     */
    public AdminException() {
        super("AdminError");
    }

    /**
     * Instantiates an AdminException with a message
     * @param message
     */
    public AdminException(String message) {
        super(message);
    }

    /**
     * Instantiates an AdminException providing the source Throwable.
     *
     * @param cause
     */
    public AdminException(Throwable cause) {
        super(cause);
        String message = cause.getMessage();
        // A cause without a message would leave a null error entry, so its full stack trace text
        // is recorded instead.
        if (message == null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            cause.printStackTrace(pw);
            message = sw.toString();
        }
        this.m_errors.add(message);
    }

    /**
     * Instantiates an AdminException with a message and providing the source Throwable
     *
     * @param message
     * @param cause
     */
    public AdminException(String message, Throwable cause) {
        super(message, cause);
        this.m_errors.add(message);
    }

    /**
     * Adds a text to a list of strings. Used by Admin API calls as the error happen.
     * @param error text describing the error
     */
    public void addError(String error) {
        m_errors.add(error);
    }

    /**
     * Get list of errors
     * 
     * @return list of errors
     */
    public List<String> getErrors() {
        // Returns null, not an empty list, when nothing was recorded, as after the no-argument or
        // message-only constructor; callers must check for null.
        if (m_errors.size() > 0)
            return m_errors;
        else
            return null;
    }

    /**
     * @see java.lang.Throwable#getMessage()
     */
    @Override
    public String getMessage() {
        // Falls back to the constructor message only while no error has been recorded.
        if (m_errors.size() > 0)
            return m_errors.get(0);
        else
            return super.getMessage();
    }

}
