/*
 * Stand-in for AmiSession of the management agent's plug-in API, which no
 * registry serves. There is no agent and no message bus here: a session keeps the methods added
 * to it, announce() lists it among getAnnouncedSessions() for a host in the same process, and
 * unsolicited messages are printed to standard output.
 */
package COM.TIBCO.hawk.ami;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.tibco.tibrv.TibrvQueue;

public class AmiSession {
	private static final List<AmiSession> announced = new CopyOnWriteArrayList<AmiSession>();

	private final String name;
	private final String displayName;
	private final String help;
	private final LinkedHashMap<String, AmiMethod> methods = new LinkedHashMap<String, AmiMethod>();

	/**
	 * The bus settings and the queue are taken and not used: nothing arrives over a bus here.
	 */
	public AmiSession(String rvService, String rvNetwork, String rvDaemon, TibrvQueue queue, String name,
			String displayName, String help, AmiTraceInterface trace) throws AmiException {
		this.name = name;
		this.displayName = displayName;
		this.help = help;
	}

	/** Method names are unique within a session. */
	public synchronized void addMethod(AmiMethod method) throws AmiException {
		if (methods.containsKey(method.getName()))
			throw new AmiException("method already added: " + method.getName());
		method.setSession(this);
		methods.put(method.getName(), method);
	}

	/**
	 * Adds the AMI methods an object stands for: an AmiMethod is added itself. A session has no
	 * methods of its own beyond those added to it, so adding a session adds nothing.
	 */
	public void addMethods(Object source) throws AmiException {
		if (source instanceof AmiMethod)
			addMethod((AmiMethod) source);
	}

	/** Adds the info method getReleaseVersion, which returns the given release details. */
	public void createCommonMethods(String title, String version, String date, int major, int minor, int update)
			throws AmiException {
		final AmiParameterList release = new AmiParameterList();
		release.add(new AmiParameter("Name", title));
		release.add(new AmiParameter("Version", version));
		release.add(new AmiParameter("Date", date));
		release.add(new AmiParameter("Major", major));
		release.add(new AmiParameter("Minor", minor));
		release.add(new AmiParameter("Update", update));
		addMethod(new AmiMethod("getReleaseVersion", "Release version of " + title, AmiConstants.METHOD_TYPE_INFO) {
			@Override
			public AmiParameterList getArguments() {
				return null;
			}

			@Override
			public AmiParameterList getReturns() {
				return release;
			}

			@Override
			public AmiParameterList onInvoke(AmiParameterList args) {
				return release;
			}
		});
	}

	public void announce() throws AmiException {
		announced.add(this);
	}

	public void sendUnsolicitedMsg(AmiAlertType type, String message, int id) throws AmiException {
		System.out.println("[" + displayName + "] " + type + " message " + id + ": " + message);
	}

	/** Takes the session off the announced list. */
	public void stop() throws AmiException {
		announced.remove(this);
	}

	/** The sessions announced and not stopped, oldest first. */
	public static List<AmiSession> getAnnouncedSessions() {
		return new ArrayList<AmiSession>(announced);
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getHelp() {
		return help;
	}

	/** The methods in the order they were added. */
	public synchronized List<AmiMethod> getMethods() {
		return new ArrayList<AmiMethod>(methods.values());
	}

	public synchronized AmiMethod getMethod(String methodName) {
		return methods.get(methodName);
	}
}
