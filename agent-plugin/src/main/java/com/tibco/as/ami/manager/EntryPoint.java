/*
 * Starts an AMI microagent session that offers the MonitorManager actions, backed by a
 * ManagerDriver. The three command-line arguments supply the RV service, network and daemon, in
 * that order.
 */
package com.tibco.as.ami.manager;

import com.tibco.as.ami.AmiMicroSession;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class EntryPoint {
	public final static Logger logger = LogManager.getLogger(EntryPoint.class);

	/**
	 * RV SERVICE RV_NETWORK RV_DAEMON
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// The literal "java:null" lets a launcher pass an absent value, which becomes a real null
		// before openSession. All three arguments must be given, or the indexing throws.
		if (args[0].equals("java:null"))
			args[0] = null;
		if (args[1].equals("java:null"))
			args[1] = null;
		if (args[2].equals("java:null"))
			args[2] = null;

		ManagerDriver driverIns = new ManagerDriver();
		MonitorManagerTemplate microAgent = new MonitorManagerTemplate();
		// driverIns implements MonitorManager, the interface named in openSession below.
		AmiMicroSession microSession = microAgent.spawnSession(driverIns);
		microSession.openSession(MonitorManager.class.getName(), "AS_Monitor_EntryPoint",
				"ActiveSpaces Runtime Info Monitoring session creator", args[0], args[1], args[2], null);

		microSession.postToAgent();
	}

}
