/*
 * Builds the AMI method descriptions for the monitor manager. Each action sets the method type,
 * help text and timeout on the shared descriptor, then registers its parameters with addParamInfo.
 * It then calls the matching method on the object returned by describeInterface. exportAmiMethods
 * returns what was collected on the descriptor.
 */
package com.tibco.as.ami.manager;

import COM.TIBCO.hawk.ami.AmiConstants;
import COM.TIBCO.hawk.ami.AmiMethod;

import com.tibco.as.ami.AmiMicroFaceDescripteur;
import com.tibco.as.ami.AmiMicroTemplate;
import com.tibco.as.util.ppattern.AugUtil;
import com.tibco.as.util.ppattern.def.NVP;

public class MonitorManagerTemplate extends AmiMicroTemplate {

	@Override
	protected AmiMethod[] composeInterface() {
		AmiMicroFaceDescripteur amides = new AmiMicroFaceDescripteur();

		AugUtil augUtil = AugUtil.instance;
		MonitorManager desifc = augUtil.describeInterface(MonitorManager.class);


		// All later addParamInfo and interface calls run after this attachment, and both actions
		// share this one descriptor.
		augUtil.setDescripteur(amides);
		amides.setAmiMethodType(AmiConstants.METHOD_TYPE_ACTION);
		amides.setHelpInfo("monitoring specific metaspace name");
		amides.setTimeOut(50000);
		// The strings returned here are passed straight into the interface call below as its
		// arguments, in the method's parameter order.
		String xmlconf = augUtil.addParamInfo(desifc, String.class,"xmlconf",new NVP(AmiMicroFaceDescripteur.ParamInfo.paramName,"xmlconf"),new NVP(AmiMicroFaceDescripteur.ParamInfo.helps,"xmlconf"));
		String metaspaceName = augUtil.addParamInfo(desifc, String.class,"metaspaceName",new NVP(AmiMicroFaceDescripteur.ParamInfo.paramName,"metaspaceName"),new NVP(AmiMicroFaceDescripteur.ParamInfo.helps,"metaspaceName"));
		desifc.monitoringSpecific(xmlconf,metaspaceName);
		
		// Type, help text and timeout are set again before the second action, which therefore gets
		// the same help text and timeout as the first.
		amides.setAmiMethodType(AmiConstants.METHOD_TYPE_ACTION);
		amides.setHelpInfo("monitoring specific metaspace name");
		amides.setTimeOut(50000);
		String xmlconfPwd = augUtil.addParamInfo(desifc, String.class,"xmlconf",new NVP(AmiMicroFaceDescripteur.ParamInfo.paramName,"xmlconf"),new NVP(AmiMicroFaceDescripteur.ParamInfo.helps,"xmlconf"));
		String metaspaceNamePwd = augUtil.addParamInfo(desifc, String.class,"metaspaceName",new NVP(AmiMicroFaceDescripteur.ParamInfo.paramName,"metaspaceName"),new NVP(AmiMicroFaceDescripteur.ParamInfo.helps,"metaspaceName"));
		// The password is registered third, matching the argument order of
		// monitoringSpecificWithPasswordOverwrite.
		String password = augUtil.addParamInfo(desifc, String.class,"password",new NVP(AmiMicroFaceDescripteur.ParamInfo.paramName,"password"),new NVP(AmiMicroFaceDescripteur.ParamInfo.helps,"password"));
		desifc.monitoringSpecificWithPasswordOverwrite(xmlconfPwd,metaspaceNamePwd,password);
		
		// Only the two monitoring actions are described; setDefaultRVParameter is not.
		return amides.exportAmiMethods();
	}
}
