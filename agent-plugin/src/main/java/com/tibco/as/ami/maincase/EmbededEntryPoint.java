/*
 * Starts the ActiveSpaces runtime-info micro-agent for one metaspace. The name-based start looks
 * the metaspace up and hands it to the Metaspace-based start. That start wraps the metaspace in a
 * DriverInterfaceImpl and spawns a session from an ASRunTimeInfoTemplate. It then opens the
 * session with the RV service, network and daemon, and only after that posts it to the agent
 * framework.
 */
package com.tibco.as.ami.maincase;

import com.tibco.as.ami.AmiMicroSession;
import com.tibco.as.space.Metaspace;
import com.tibco.as.util.conn.AsMetaUtil;

public class EmbededEntryPoint {
	public static void start(String metaspaceName, String rvService, String rvNetwork, String rvDaemon) {
	    Metaspace monitoringMetaSpace = AsMetaUtil.instance.getMetaSpace(metaspaceName);
	    start(monitoringMetaSpace, rvService, rvNetwork, rvDaemon);
	}
	
	public static void start(Metaspace monitoringMetaSpace, String rvService, String rvNetwork, String rvDaemon) {
		DriverInterfaceImpl driverIns = new DriverInterfaceImpl(monitoringMetaSpace);
		ASRunTimeInfoTemplate microAgent = new ASRunTimeInfoTemplate();
		AmiMicroSession microSession = microAgent.spawnSession(driverIns);
		microSession.openSession("com.tibco.as.ami.ASRuntimeInfo", 
				monitoringMetaSpace.getName(), 
				"ActiveSpaces Hawk MicroAgents",
				rvService,
				rvNetwork, 
				rvDaemon, null);
        // Send Session open request to the Micro-Agent framework
        microSession.postToAgent(); 
	}

}
