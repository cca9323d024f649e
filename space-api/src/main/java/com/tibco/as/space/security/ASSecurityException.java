package com.tibco.as.space.security;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;

/**
 * Indicates that a security error has occurred.
 */
public class ASSecurityException extends ASException {
    /**
     * For serialisation
     */
    private static final long serialVersionUID = -7993668588821451056L;

    /**
     * Creates a new security exception
     * 
     * @param errorMsg
     *            The detailed error message.
     */
    public ASSecurityException(final String errorMsg) {
        // The single-argument constructors always report SECURITY_ERROR; use the ASStatus
        // overloads to report another status.
        super(ASStatus.SECURITY_ERROR, errorMsg);
    }

    /**
     * Creates a new security exception
     * 
     * @param cause
     *            The cause.
     */
    public ASSecurityException(final Throwable cause) {
        super(ASStatus.SECURITY_ERROR, cause);
    }

    /**
     * Creates a new security exception
     * 
     * @param status
     *            The ASStatus value.
     * @param errorMsg
     *            The detailed error message.
     */
    public ASSecurityException(final ASStatus status, final String errorMsg) {
        super(status, errorMsg);
    }

    /**
     * Same as the cause-only constructor, but the caller chooses the status.
     */
    public ASSecurityException(final ASStatus status, final Throwable cause) {
        super(status, cause);
    }

    /**
     * All four values go to ASException unchanged; isLite is not read in this class.
     */
    public ASSecurityException(final ASStatus status, final boolean isLite,
            final String errorMsg, final Throwable cause) {
        super(status, isLite, errorMsg, cause);
    }
}
