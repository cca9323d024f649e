/*
 * Stand-in for AmiMethod of the management agent's plug-in API, which no
 * registry serves: a method a plug-in publishes through an AmiSession. The host lists it through
 * the getters and calls onInvoke.
 */
package COM.TIBCO.hawk.ami;

public abstract class AmiMethod {
	private final String name;
	private final String help;
	private final AmiMethodType type;
	private AmiSession session;

	public AmiMethod(String name, String help, AmiMethodType type) {
		this(name, help, type, 10000, null);
	}

	/**
	 * @param timeout   milliseconds the host should wait for onInvoke; this host does not wait
	 * @param indexName the return columns that identify a returned row
	 */
	public AmiMethod(String name, String help, AmiMethodType type, int timeout, String[] indexName) {
		this.name = name;
		this.help = help;
		this.type = type;
	}

	/** The arguments with their default values, or null when there are none. */
	public abstract AmiParameterList getArguments();

	/** The return columns, or null when the method returns nothing. */
	public abstract AmiParameterList getReturns();

	/**
	 * Runs the method. The returned list holds the rows one after another, each with the columns
	 * of getReturns() in order; null means no rows.
	 */
	public abstract AmiParameterList onInvoke(AmiParameterList args) throws Exception;

	/** The session the method was added to, null before that. */
	public AmiSession getSession() {
		return session;
	}

	void setSession(AmiSession session) {
		this.session = session;
	}

	public String getName() {
		return name;
	}

	public String getHelp() {
		return help;
	}

	public AmiMethodType getType() {
		return type;
	}
}
