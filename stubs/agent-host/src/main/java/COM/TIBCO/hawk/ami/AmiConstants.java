/*
 * Stand-in for AmiConstants of the management agent's plug-in API, which no
 * registry serves: only the constants the agent plug-in uses.
 */
package COM.TIBCO.hawk.ami;

public interface AmiConstants {
	/** A method that returns data and changes nothing. */
	AmiMethodType METHOD_TYPE_INFO = new AmiMethodType("INFO");
	/** A method that changes something. */
	AmiMethodType METHOD_TYPE_ACTION = new AmiMethodType("ACTION");

	AmiAlertType ALERT_TYPE_ERROR = new AmiAlertType("ERROR");
	AmiAlertType ALERT_TYPE_INFO = new AmiAlertType("INFO");
	AmiAlertType ALERT_TYPE_WARNING = new AmiAlertType("WARNING");
}
