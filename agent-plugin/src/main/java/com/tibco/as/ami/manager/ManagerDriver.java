/*
 * Carries out the MonitorManager actions. Each monitoring request reads one MonitorSession
 * definition from an XML file and connects to the metaspace member it describes. It then opens a
 * second AMI session that publishes runtime info for that metaspace.
 */
package com.tibco.as.ami.manager;

import com.tibco.as.ami.AmiMicroSession;
import com.tibco.as.ami.base.BusinessLogicDriver;
import com.tibco.as.ami.maincase.ASRunTimeInfoTemplate;
import com.tibco.as.ami.maincase.DriverInterfaceImpl;
import com.tibco.as.space.Metaspace;
import com.tibco.as.util.conn.AsMetaUtil;
import com.tibco.as.util.ppattern.AugUtil;

import java.io.File;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ManagerDriver implements MonitorManager,BusinessLogicDriver{
	String rvService = null;
	String rvNetwork = null;
	String rvDaemon = null;

	private final static Logger logger = LogManager.getLogger(ManagerDriver.class);

	public ManagerDriver() {
		
	}
	public void setDefaultRVParameter(String rvService,String rvNetwork,String  rvDaemon){
		this.rvDaemon=rvDaemon;
		this.rvNetwork=rvNetwork;
		this.rvService=rvService;
	};
	/**
	 * Call order matters here. The password override is set on the reader before parseXml, because
	 * parsing hands it to XmlConfResolver while building the member definition. A null password
	 * skips the override.
	 */
	public void monitoringSpecificWithPasswordOverwrite(String xmlconf, String metaspaceName,String password){
		XmlConfReader xcr = new XmlConfReader();
		if (password!=null){
			xcr.overwriteAuthenticationPassword(password);
		}
		xcr.parseXml(new File(xmlconf),metaspaceName);
		
		// metaspaceName serves both as the MonitorSession id looked up in the file and as the name
		// passed to getMetaSpace.
		Metaspace monitoringMetaSpace = AsMetaUtil.instance.getMetaSpace(metaspaceName,xcr.getMonitoringTarget());
		DriverInterfaceImpl driverIns = new DriverInterfaceImpl(monitoringMetaSpace);
		ASRunTimeInfoTemplate microAgent = new ASRunTimeInfoTemplate();
		AmiMicroSession microSession = microAgent.spawnSession(driverIns);
		// The new session is named after the connected metaspace. It uses the RV values read from
		// the file's RvSession element, which are null when that element or its children are
		// absent.
		microSession.openSession("com.tibco.as.ami.ASRuntimeInfo",
				monitoringMetaSpace.getName(), 
				"ActiveSpaces Runtime Info Monitors", xcr.getRvService(), 
				xcr.getRvNetwork(), xcr.getRvDaemon(), null);
		microSession.postToAgent();
	};
	/**
	 * Same as the password variant, with no override.
	 */
	public void monitoringSpecific(String xmlconf, String metaspaceName){
		monitoringSpecificWithPasswordOverwrite(xmlconf,metaspaceName,null);
	};
	public void close() {

	}

	public AugUtil.EventSource[] getEventSource() {
		return new AugUtil.EventSource[] {};
	}
}
