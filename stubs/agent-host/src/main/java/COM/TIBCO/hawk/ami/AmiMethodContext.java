/*
 * Stand-in for AmiMethodContext of the management agent's plug-in API, which no
 * registry serves: the host's end of one subscription to an asynchronous method. The plug-in only
 * hands it back to AmiAsyncMethod; the host implements it to receive what the method publishes.
 */
package COM.TIBCO.hawk.ami;

public interface AmiMethodContext {
	/** Receives the rows an asynchronous method publishes through AmiAsyncMethod.onData(). */
	void onData(AmiParameterList data);
}
