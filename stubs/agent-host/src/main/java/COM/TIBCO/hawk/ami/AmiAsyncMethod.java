/*
 * Stand-in for AmiAsyncMethod of the management agent's plug-in API, which no
 * registry serves: a method the host subscribes to with onStart and leaves with onStop. Each call
 * of onData runs onInvoke with every subscription's arguments and hands the rows to that
 * subscription's context.
 */
package COM.TIBCO.hawk.ami;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AmiAsyncMethod extends AmiMethod {
	private final Map<AmiMethodContext, AmiParameterList> subscriptions = new LinkedHashMap<AmiMethodContext, AmiParameterList>();

	public AmiAsyncMethod(String name, String help, AmiMethodType type, int timeout, String[] indexName) {
		super(name, help, type, timeout, indexName);
	}

	public void onStart(AmiMethodContext context, AmiParameterList args) throws Exception {
		synchronized (subscriptions) {
			subscriptions.put(context, args);
		}
	}

	public void onStop(AmiMethodContext context, AmiParameterList args) throws Exception {
		synchronized (subscriptions) {
			subscriptions.remove(context);
		}
	}

	/** Publishes fresh rows to every subscription; does nothing without one. */
	public void onData() throws AmiException {
		Map<AmiMethodContext, AmiParameterList> current;
		synchronized (subscriptions) {
			current = new LinkedHashMap<AmiMethodContext, AmiParameterList>(subscriptions);
		}
		for (Map.Entry<AmiMethodContext, AmiParameterList> i : current.entrySet()) {
			AmiParameterList rows;
			try {
				rows = onInvoke(i.getValue());
			} catch (Exception e) {
				throw new AmiException("error when publishing data of " + getName(), e);
			}
			i.getKey().onData(rows);
		}
	}
}
