/*
 * Stand-in for AmiException of the management agent's plug-in API, which no
 * registry serves.
 */
package COM.TIBCO.hawk.ami;

public class AmiException extends Exception {
	private static final long serialVersionUID = 1L;

	public AmiException(String message) {
		super(message);
	}

	public AmiException(String message, Throwable cause) {
		super(message, cause);
	}
}
