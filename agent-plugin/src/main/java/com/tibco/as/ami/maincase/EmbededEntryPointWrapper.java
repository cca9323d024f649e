/*
 * Command-line launcher: args[0] is the XML configuration file and args[1] the metaspace name. The
 * parsed member definition and RV settings feed the metaspace lookup and then
 * EmbededEntryPoint.start.
 */
package com.tibco.as.ami.maincase;

import com.tibco.as.ami.manager.XmlConfReader;
import com.tibco.as.space.MemberDef;
import com.tibco.as.util.conn.AsMetaUtil;

import java.io.File;

public class EmbededEntryPointWrapper {
	public static void main(String args[]) {
		XmlConfReader xcr = new XmlConfReader();
		xcr.parseXml(new File(args[0]), args[1]);
		MemberDef lmdf = xcr.getMonitoringTarget();
		AsMetaUtil.instance.getMetaSpace(args[1], lmdf);
		EmbededEntryPoint.start(args[1],
				xcr.getRvService(), xcr.getRvNetwork(), xcr.getRvDaemon());
	}

}
