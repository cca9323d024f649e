/*
 * Declares the actions of the monitor manager session. MonitorManagerTemplate describes the two
 * monitoring actions and ManagerDriver carries them out.
 */
package com.tibco.as.ami.manager;

public interface MonitorManager {
	void setDefaultRVParameter(
			String rvService, 
			String rvNetwork,
			String rvDaemon
		);
	
	void monitoringSpecificWithPasswordOverwrite(
			String xmlconf, 
			String metaspaceName,
			String password
		);
		
	void monitoringSpecific(
			String xmlconf, 
			String metaspaceName
		);
}
