/*
 * Builds the table of AMI methods that the agent plugin exports for space and member statistics,
 * throughput, topology, log-level control, event notification and persistence recovery.
 * composeInterface takes objects for ASRunTimeInfo, its RVI message-format interface and six
 * listener interfaces from the shared AugUtil instance, then attaches a new
 * AmiMicroFaceDescripteur to that instance. After that it repeats one pattern: set the method
 * type, help text, timeout and, for notifications, the async mode on the descriptor, then call the
 * matching interface method with parameter descriptions from addParamInfo. The results of those
 * calls are discarded, so they count only for what AugUtil records from them. The finished table
 * comes from exportAmiMethods at the end.
 */
package com.tibco.as.ami.maincase;

import COM.TIBCO.hawk.ami.AmiConstants;
import COM.TIBCO.hawk.ami.AmiMethod;

import com.tibco.as.ami.AmiMicroFaceDescripteur;
import com.tibco.as.ami.AmiMicroFaceDescripteur.AsyncDelayType;
import com.tibco.as.ami.AmiMicroFaceDescripteur.ParamInfo;
import com.tibco.as.ami.AmiMicroTemplate;
import com.tibco.as.ami.maincase.ASRunTimeInfo.RVI;
import com.tibco.as.space.LogLevel;
import com.tibco.as.space.listener.MetaspaceMemberListener;
import com.tibco.as.space.listener.MetaspaceRemoteMemberListener;
import com.tibco.as.space.listener.SpaceDefListener;
import com.tibco.as.space.listener.SpaceMemberListener;
import com.tibco.as.space.listener.SpaceRemoteMemberListener;
import com.tibco.as.space.listener.SpaceStateListener;
import com.tibco.as.util.ppattern.AugUtil;
import com.tibco.as.util.ppattern.def.NVP;

public class ASRunTimeInfoTemplate extends AmiMicroTemplate {

	/**
	 * Declares each method through the same step order: descriptor settings first, then the
	 * interface call. Moving a call above its settings would make it pick up the previous block's
	 * type, help text or timeout.
	 */
	@Override
	protected AmiMethod[] composeInterface() {
		// The shared AugUtil instance serves all the describe calls below, and setDescripteur
		// points it at this method's descriptor. All the interface calls later in the method
		// therefore feed that one descriptor.
		AugUtil augUtil = AugUtil.instance;
		// Calls on this object declare the queries, actions and notification methods. Their return
		// values are never used.
		ASRunTimeInfo runtimeInfoIface = augUtil.describeInterface(ASRunTimeInfo.class);
		// The RVI object describes the fields of asynchronous notifications. Each of its calls
		// below comes right after the runtimeInfoIface notification method of the same name.
		RVI runtimeAsyncMsgFormatInfo = augUtil.describeInterface(ASRunTimeInfo.RVI.class);
		// These listener-type objects are only invoked with null arguments after the notification
		// methods. The nulls just satisfy each callback's signature.
		MetaspaceMemberListener eventCaseMetaMemb = augUtil.describeEventTypeInterface(MetaspaceMemberListener.class);
		MetaspaceRemoteMemberListener eventCaseMetaRemoteMemb=augUtil.describeEventTypeInterface(MetaspaceRemoteMemberListener.class );
		SpaceMemberListener eventCaseSpaceMemb = augUtil.describeEventTypeInterface(SpaceMemberListener.class);
		SpaceRemoteMemberListener eventCaseSpaceRemoteMemb=augUtil.describeEventTypeInterface(SpaceRemoteMemberListener.class );
		SpaceStateListener eventCaseSpaceState = augUtil.describeEventTypeInterface(SpaceStateListener.class);
		SpaceDefListener eventCaseSpaceDef = augUtil.describeEventTypeInterface(SpaceDefListener.class);

		
		// Each composeInterface call builds a fresh descriptor, so nothing is carried over from an
		// earlier run.
		AmiMicroFaceDescripteur amiDescriptor = new AmiMicroFaceDescripteur();
		augUtil.setDescripteur(amiDescriptor);
		
		// The switches tested below are all true, so every guarded block runs. Setting one to
		// false removes the methods inside its blocks from the exported table and changes nothing
		// else.
		boolean enableMethodByMemberId=true;
		boolean enableMethodByMemberName=true;
		boolean enableWildcard=true;
		boolean enableFilter= true;
		boolean enableFilterRedundant = true;
		boolean enablePartialMemberThroughput=true;
		boolean enableAggregatedPartialMemberThroughput=true;
		boolean enableSpaceStateEventByParam=true;
		
		///////////////////
		//Space Statistics
		///////////////////
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_INFO);
		// Registered as an INFO method. 120*1000 = 120000 is the longest timeout here, twelve
		// times the 10*1000 used by most queries.
		amiDescriptor.setHelpInfo("Get Space statistics by Space name");
		amiDescriptor.setTimeOut(120*1000);
		// addParamInfo takes the owning interface, the parameter type, a default value ("" here)
		// and name/help pairs. The Space parameter is therefore a String that defaults to empty.
		runtimeInfoIface
				.getSpaceStatisticsByName(augUtil.addParamInfo(runtimeInfoIface,String.class,"",
						new NVP(ParamInfo.paramName,"Space"),
						new NVP(ParamInfo.helps,"Space name")
 					)
				);
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_INFO);
		amiDescriptor.setHelpInfo("Get Spaces statistics for all Spaces");
		// Takes no parameters, so the call has no addParamInfo arguments, and 10*1000 = 10000
		// replaces the 120000 set for the previous method.
		amiDescriptor.setTimeOut(10*1000);
		runtimeInfoIface
				.getSpaceStatisticsAll();

		// Both enableFilter and enableFilterRedundant must hold. With both true, the filter query
		// is declared.
		if(enableFilter&&enableFilterRedundant){
			amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_INFO);
			amiDescriptor.setHelpInfo("Get Space statistics by filter on Space name");
			amiDescriptor.setTimeOut(10*1000);
			// Java evaluates arguments left to right, so the "Space Filter" String is described
			// before the "Use Regex" Boolean. This matches the method's parameter order, and
			// swapping the two addParamInfo calls would swap the parameters. "Use Regex" defaults
			// to false, with legal choices false and true.
			runtimeInfoIface
			.getSpaceStatisticsByFilter(augUtil.addParamInfo(runtimeInfoIface,String.class,"",
					new NVP(ParamInfo.paramName,"Space Filter"),
					new NVP(ParamInfo.helps,"Space name filter expression")
						),
					augUtil.addParamInfo(runtimeInfoIface,Boolean.class,false,
					new NVP(ParamInfo.paramName,"Use Regex"),
                    new NVP(ParamInfo.helps,"indicate filter string is regular expression,otherwise would be considered as wildcard string"),
					new NVP(ParamInfo.LegalChoices,new Object[]{false,true}),
					new NVP(ParamInfo.LegalChoiceType,Boolean.class)
					));
		}
		
		
		//////////////////
		//Members Statistics
		//////////////////
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_INFO);
		// The distribution queries follow the same by-name, all and by-filter layout as the
		// statistics queries above, each with a 10000 timeout.
		amiDescriptor.setHelpInfo("Get Space Members distribution by Space name");
		amiDescriptor.setTimeOut(10*1000);
		runtimeInfoIface
				.getSpaceDistributionByName(augUtil.addParamInfo(runtimeInfoIface,String.class,"",
						new NVP(ParamInfo.paramName,"Space"),
						new NVP(ParamInfo.helps,"Space name")
 					)
				);
		// The all-spaces variant has no parameters. Unlike getSpaceStatisticsAll, whose timeout
		// matches it, it uses 10000 instead of 120000 on the by-name form.
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_INFO);
		amiDescriptor.setHelpInfo("Get Space Members distribution for all Spaces");
		amiDescriptor.setTimeOut(10*1000);
		runtimeInfoIface
				.getSpaceDistributionAll();

		// Guarded by both switches, like the statistics filter query.
		if(enableFilter&&enableFilterRedundant){
			amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_INFO);
			amiDescriptor.setHelpInfo("Get Member distribution by filter on Space name");
			amiDescriptor.setTimeOut(10*1000);
			runtimeInfoIface
			.getSpaceDistributionByFilter(augUtil.addParamInfo(runtimeInfoIface,String.class,"",
					new NVP(ParamInfo.paramName,"Space Filter"),
					new NVP(ParamInfo.helps,"Space name filter expression")
					),
					augUtil.addParamInfo(runtimeInfoIface,Boolean.class,false,
					new NVP(ParamInfo.paramName,"Use Regex"),
                    new NVP(ParamInfo.helps,"indicate filter string is regular expression,otherwise would be considered as wildcard string"),
					new NVP(ParamInfo.LegalChoices,new Object[]{false,true}),
					new NVP(ParamInfo.LegalChoiceType,Boolean.class)
					));
		}
		////////////////
		//Space Throughtput
		///////////////
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_INFO);
		// Throughput queries again use the by-name, all and by-filter layout.
		amiDescriptor.setHelpInfo("Get Space application throughput by Space name");
		amiDescriptor.setTimeOut(10*1000);
		runtimeInfoIface
				.getSpaceThroughputByName(augUtil.addParamInfo(runtimeInfoIface,String.class,"",
						new NVP(ParamInfo.paramName,"Space"),
						new NVP(ParamInfo.helps,"Space name")
 					)
				);
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_INFO);
		amiDescriptor.setHelpInfo("Get Space application throughput for all Spaces");
		amiDescriptor.setTimeOut(10*1000);
		runtimeInfoIface
				.getSpaceThroughputAll();
		// This guard tests only enableFilterRedundant. The other filter queries also require
		// enableFilter, so clearing enableFilter alone keeps this method and drops those.
		if(enableFilterRedundant){
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_INFO);
		amiDescriptor.setHelpInfo("Get Space throughput by filter on Space name");
		amiDescriptor.setTimeOut(10*1000);
		runtimeInfoIface
				.getSpaceThroughputByFilter(augUtil.addParamInfo(runtimeInfoIface,String.class,"",
						new NVP(ParamInfo.paramName,"Space Filter"),
						new NVP(ParamInfo.helps,"Space name filter expression")
 					),
 					augUtil.addParamInfo(runtimeInfoIface,Boolean.class,false,
 							new NVP(ParamInfo.paramName,"Use Regex"),
 		                    new NVP(ParamInfo.helps,"indicate filter string is regular expression,otherwise would be considered as wildcard string"),
 							new NVP(ParamInfo.LegalChoices,new Object[]{false,true}),
 							new NVP(ParamInfo.LegalChoiceType,Boolean.class)
 					)
				);
		}

	
		/////////////////
		//member statistics
		//////////////////
		if(enableMethodByMemberName){
		// Guarded by enableMethodByMemberName, so the per-member lookup can be turned off while
		// the all-members form below stays declared.
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_INFO);
		amiDescriptor.setHelpInfo("Get Space statistics by a Member name");
		amiDescriptor.setTimeOut(10*1000);		
		runtimeInfoIface.getMemberStatisticsByName(augUtil.addParamInfo(runtimeInfoIface,String.class,"",
				new NVP(ParamInfo.paramName,"Member"),
				new NVP(ParamInfo.helps,"Member name")
					)
				);
		}
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_INFO);	
 		amiDescriptor.setHelpInfo("Get Space statistics grouped by Members");
		amiDescriptor.setTimeOut(10*1000);
		// No parameters, and outside any guard, so it is always declared.
		runtimeInfoIface.getMemberStatisticsAll();

		// The member filter takes a "Member Filter" String plus the same "Use Regex" Boolean
		// defaulting to false.
		if(enableFilter&&enableFilterRedundant){
			amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_INFO);
			amiDescriptor.setHelpInfo("Get Space statistics by filter on Member name");
			amiDescriptor.setTimeOut(10*1000);		
			runtimeInfoIface.getMemberStatisticsByFilter(augUtil.addParamInfo(runtimeInfoIface,String.class,"",
					new NVP(ParamInfo.paramName,"Member Filter"),
					new NVP(ParamInfo.helps,"Member name filter expression")
					),
					augUtil.addParamInfo(runtimeInfoIface,Boolean.class,false,
					new NVP(ParamInfo.paramName,"Use Regex"),
                    new NVP(ParamInfo.helps,"indicate filter string is regular expression,otherwise would be considered as wildcard string"),
					new NVP(ParamInfo.LegalChoices,new Object[]{false,true}),
					new NVP(ParamInfo.LegalChoiceType,Boolean.class)
					)
					);
		}
			
		
		////////////// 
		//member throughtput
		/////////////
		if(enableMethodByMemberName){
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_INFO);
		amiDescriptor.setHelpInfo("Get Space statistics by a Member name");
		amiDescriptor.setTimeOut(10*1000);
		// Declares the throughput lookup by member name with a single String parameter that
		// defaults to empty.
		runtimeInfoIface.getMemberThroughputByName(augUtil.addParamInfo(runtimeInfoIface,String.class,"",
				new NVP(ParamInfo.paramName,"Member"),
				new NVP(ParamInfo.helps,"Member name")
					)
				);
		}
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_INFO);
		amiDescriptor.setHelpInfo("Get Space application throughput group by Members");
		amiDescriptor.setTimeOut(10*1000);
		// Unguarded, like getMemberStatisticsAll, so member throughput for all members is always
		// declared.
		runtimeInfoIface.getMemberThroughputAll();
		if(enableFilter&&enableFilterRedundant){
			amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_INFO);
			amiDescriptor.setHelpInfo("Get Space statistics by filter on Member name");
			// 10*1000, the same timeout used by the neighbouring
			// queries.
			amiDescriptor.setTimeOut(10*1000);		
			runtimeInfoIface.getMemberThroughputByFilter(augUtil.addParamInfo(runtimeInfoIface,String.class,"",
					new NVP(ParamInfo.paramName,"Member Filter"),
					new NVP(ParamInfo.helps,"Member name filter expression")
					),
					augUtil.addParamInfo(runtimeInfoIface,Boolean.class,false,
					new NVP(ParamInfo.paramName,"Use Regex"),
                    new NVP(ParamInfo.helps,"indicate filter string is regular expression,otherwise would be considered as wildcard string"),
					new NVP(ParamInfo.LegalChoices,new Object[]{false,true}),
					new NVP(ParamInfo.LegalChoiceType,Boolean.class)
					)
					);
		}
		////////////
		//Topology
		///////////
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_INFO);
		amiDescriptor.setHelpInfo("Get Member Spaces Distribution group by Members");
		// 50*1000 = 50000, second only to the 120000 of getSpaceStatisticsByName.
		amiDescriptor.setTimeOut(50*1000);
		runtimeInfoIface.getMemberDistributionAll();
		
		if(enableFilter&&enableFilterRedundant){
			amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_INFO);
			amiDescriptor.setHelpInfo("Get System Statistics by Members");
			amiDescriptor.setTimeOut(10*1000);
			// Declared only when both filter switches hold. Its two parameters, a member filter
			// String and the "Use Regex" Boolean, match the by-filter queries.
			runtimeInfoIface.getMemberSystemStatistics(augUtil.addParamInfo(runtimeInfoIface,String.class,"",
					new NVP(ParamInfo.paramName,"Member Filter"),
					new NVP(ParamInfo.helps,"Member name filter expression")
					),
					augUtil.addParamInfo(runtimeInfoIface,Boolean.class,false,
					new NVP(ParamInfo.paramName,"Use Regex"),
                    new NVP(ParamInfo.helps,"indicate filter string is regular expression,otherwise would be considered as wildcard string" +
                    		"  "),
					new NVP(ParamInfo.LegalChoices,new Object[]{false,true}),
					new NVP(ParamInfo.LegalChoiceType,Boolean.class))
					);
		}
		
		// From here on the method type is ACTION rather than INFO, because these methods change
		// member log settings instead of reading statistics.
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_ACTION);
		amiDescriptor.setHelpInfo("Set Console Log Level for all members");
		amiDescriptor.setTimeOut(10*1000);
		// A single LogLevel parameter that defaults to LogLevel.INFO.
		runtimeInfoIface.setMemberConsoleLogLevelAll(augUtil.addParamInfo(runtimeInfoIface,LogLevel.class,LogLevel.INFO,
				new NVP(ParamInfo.paramName,"Log Level"),
				new NVP(ParamInfo.helps,"Log Level ")
					)
				);
		//////////////////
		//log file
		//////////////////
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_ACTION);
		amiDescriptor.setHelpInfo("Set File Log Level for all members");
		amiDescriptor.setTimeOut(10*1000);
		// Five parameters in this order: log file String (default ""), max file size int (default
		// -1), max rollover index int (default 1), append Boolean (default true, choices true then
		// false) and LogLevel (default INFO).
		runtimeInfoIface.setMemberFileLogLevelAll(augUtil.addParamInfo(runtimeInfoIface,String.class,"",
				new NVP(ParamInfo.paramName,"Log File"),
				new NVP(ParamInfo.helps,"Log file path - default to as-<pid>.log if not specified")
					),
				augUtil.addParamInfo(runtimeInfoIface,int.class,-1,
				new NVP(ParamInfo.paramName,"Max File Size"),
				new NVP(ParamInfo.helps,"Maximum file size limit before rollover to new log file")
					),
				augUtil.addParamInfo(runtimeInfoIface,int.class,1,
				new NVP(ParamInfo.paramName,"Max Rollover File Index"),
				new NVP(ParamInfo.helps,"Maximum number of log file index to rollover")
					),
				augUtil.addParamInfo(runtimeInfoIface,Boolean.class,true,
				new NVP(ParamInfo.paramName,"Open Append"),
				new NVP(ParamInfo.helps,"Open log file in append mode if exists"),
				new NVP(ParamInfo.LegalChoices,new Object[]{true,false}),
				new NVP(ParamInfo.LegalChoiceType,Boolean.class)
				),
				augUtil.addParamInfo(runtimeInfoIface,LogLevel.class,LogLevel.INFO,
				new NVP(ParamInfo.paramName,"Log Level"),
				new NVP(ParamInfo.helps,"Log Level ")
					)
				);
		
		// Still ACTION. This one targets a single member by name and takes two parameters: the
		// member name, then the LogLevel defaulting to INFO.
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_ACTION);
		amiDescriptor.setHelpInfo("Set Console Log Level for a Member");
		amiDescriptor.setTimeOut(10*1000);
		runtimeInfoIface.setMemberConsoleLogLevelByName(augUtil.addParamInfo(runtimeInfoIface,String.class,"",
				new NVP(ParamInfo.paramName,"Member"),
				new NVP(ParamInfo.helps,"Member name")
					),
				augUtil.addParamInfo(runtimeInfoIface,LogLevel.class,LogLevel.INFO,
				new NVP(ParamInfo.paramName,"Log Level"),
				new NVP(ParamInfo.helps,"Log Level ")
					)
				);
		//////////////////
		//file log
		//////////////////
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_ACTION);
		amiDescriptor.setHelpInfo("Set File Log Level for a Member");
		amiDescriptor.setTimeOut(10*1000);
		// Six parameters: the member name comes first, then the five file-log parameters of
		// setMemberFileLogLevelAll. Here the final LogLevel defaults to null instead of
		// LogLevel.INFO.
		runtimeInfoIface.setMemberFileLogLevelByName(augUtil.addParamInfo( runtimeInfoIface,String.class,"",
				new NVP(ParamInfo.paramName,"Member"),
				new NVP(ParamInfo.helps,"Member name")
					),
				augUtil.addParamInfo(runtimeInfoIface,String.class,"",
				new NVP(ParamInfo.paramName,"Log File"),
				new NVP(ParamInfo.helps,"Log file path - default to as-<pid>.log if not specified")
					),
				augUtil.addParamInfo(runtimeInfoIface,int.class,-1,
				new NVP(ParamInfo.paramName,"Max File Size"),
				new NVP(ParamInfo.helps,"Maximum file size limit before rollover to new log file")
					),
				augUtil.addParamInfo(runtimeInfoIface,int.class,1,
				new NVP(ParamInfo.paramName,"Max Rollover File Index"),
				new NVP(ParamInfo.helps,"Maximum number of log file index to rollover")
					),
				augUtil.addParamInfo(runtimeInfoIface,Boolean.class,true,
				new NVP(ParamInfo.paramName,"Open Append"),
				new NVP(ParamInfo.helps,"Open log file in append mode if exists"),
				new NVP(ParamInfo.LegalChoices,new Object[]{true,false}),
				new NVP(ParamInfo.LegalChoiceType,Boolean.class)
				),
				augUtil.addParamInfo(runtimeInfoIface,LogLevel.class,null,
				new NVP(ParamInfo.paramName,"Log Level"),
				new NVP(ParamInfo.helps,"Log Level ")
					)
				);
		///////////////
		//console log by filter
		///////////////
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_ACTION);
		// Console log level for members matched by a filter. The "Use Regex" help text here
		// differs from the wording on the query methods, but the default false and the choices are
		// the same.
		amiDescriptor.setHelpInfo("Set Console Log Level filtered on Member names");
		amiDescriptor.setTimeOut(10*1000);
		runtimeInfoIface.setMemberConsoleLogLevelByFilter(augUtil.addParamInfo(runtimeInfoIface,String.class,"",
				new NVP(ParamInfo.paramName,"Member Filter"),
				new NVP(ParamInfo.helps,"Member name filter expression")
					),
				augUtil.addParamInfo(runtimeInfoIface,Boolean.class,false,
				new NVP(ParamInfo.paramName,"Use Regex"),
				new NVP(ParamInfo.helps,"Use regular expression on filter string"),
				new NVP(ParamInfo.LegalChoices,new Object[]{false,true}),
				new NVP(ParamInfo.LegalChoiceType,Boolean.class)
				),
				augUtil.addParamInfo(runtimeInfoIface,LogLevel.class,LogLevel.INFO,
				new NVP(ParamInfo.paramName,"Log Level"),
				new NVP(ParamInfo.helps,"Log Level ")
					)
				);
		////////////////
		//file log by filter
		////////////////
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_ACTION);
		amiDescriptor.setHelpInfo("Set File Log Level filtered on Member names");
		amiDescriptor.setTimeOut(10*1000);
		// Seven parameters: the member filter and regex flag, followed by the five file-log
		// parameters. As in the by-name variant, the LogLevel default is null.
		runtimeInfoIface.setMemberFileLogLevelByFilter(augUtil.addParamInfo(runtimeInfoIface,String.class,"",
				new NVP(ParamInfo.paramName,"Member Filter"),
				new NVP(ParamInfo.helps,"Member name filter expression")
					),
				augUtil.addParamInfo(runtimeInfoIface,Boolean.class,false,
				new NVP(ParamInfo.paramName,"Use Regex"),
				new NVP(ParamInfo.helps,"Use regular expression on filter string"),
				new NVP(ParamInfo.LegalChoices,new Object[]{false,true}),
				new NVP(ParamInfo.LegalChoiceType,Boolean.class)
				),
				augUtil.addParamInfo(runtimeInfoIface,String.class,"",
				new NVP(ParamInfo.paramName,"Log File"),
				new NVP(ParamInfo.helps,"Log file path - default to as-<pid>.log if not specified")
					),
				augUtil.addParamInfo(runtimeInfoIface,int.class,-1,
				new NVP(ParamInfo.paramName,"Max File Size"),
				new NVP(ParamInfo.helps,"Maximum file size limit before rollover to new log file")
					),
				augUtil.addParamInfo(runtimeInfoIface,int.class,1,
				new NVP(ParamInfo.paramName,"Max Rollover File Index"),
				new NVP(ParamInfo.helps,"Maximum number of log file index to rollover")
					),
				augUtil.addParamInfo(runtimeInfoIface,Boolean.class,true,
				new NVP(ParamInfo.paramName,"Open Append"),
				new NVP(ParamInfo.helps,"Open log file in append mode if exists"),
				new NVP(ParamInfo.LegalChoices,new Object[]{true,false}),
				new NVP(ParamInfo.LegalChoiceType,Boolean.class)
				),
				augUtil.addParamInfo(runtimeInfoIface,LogLevel.class,null,
				new NVP(ParamInfo.paramName,"Log Level"),
				new NVP(ParamInfo.helps,"Log Level ")
					)
				);
		

		////////////////
		//EventNotify
		////////////////
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_INFO);
		// Marks the notification as asynchronous with the stableThreshold delay type. The four
		// notification methods that follow, up to onSpaceStateEvent, set the same mode.
		amiDescriptor.setAsync(AsyncDelayType.stableThreshold);
		amiDescriptor.setHelpInfo("Notify on Space definition event");
		amiDescriptor.setTimeOut(30*1000);
		// The notification itself takes no parameters. The RVI call below lists the fields its
		// messages carry.
		runtimeInfoIface.onSpaceDefEvent();
		// Eleven fields. Six of them set isIndex to true: SpaceName, ReplicationPolicy,
		// PersistenceType, PersistencePolicy, CachePolicy and EvictionPolicy. Capacity is
		// described as a String even though the counts are int.
		runtimeAsyncMsgFormatInfo
		.onSpaceDefEvent(
				augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,String.class,"",
						new NVP(ParamInfo.paramName,"SpaceName"),
						new NVP(ParamInfo.helps,"Space name"),
						new NVP(ParamInfo.isIndex,true)
							),
				augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,int.class,0,
						new NVP(ParamInfo.paramName,"NumFieldDef"),
						new NVP(ParamInfo.helps,"Number of field definitions")
							),
				augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,int.class,0,
						new NVP(ParamInfo.paramName,"MinSeederCount"),
						new NVP(ParamInfo.helps,"Minimum seeder count")
							),
				augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,int.class,0,
						new NVP(ParamInfo.paramName,"ReplicationCount"),
						new NVP(ParamInfo.helps,"Replication count")
							),
				augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,String.class,"",
						new NVP(ParamInfo.paramName,"ReplicationPolicy"),
						new NVP(ParamInfo.helps,"Replication type"),
						new NVP(ParamInfo.isIndex,true)
							),
				augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,String.class,"",
						new NVP(ParamInfo.paramName,"PersistenceType"),
						new NVP(ParamInfo.helps,"Persistence Type"),
						new NVP(ParamInfo.isIndex,true)
							),
				augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,String.class,"",
						new NVP(ParamInfo.paramName,"PersistencePolicy"),
						new NVP(ParamInfo.helps,"Persistence policy"),
						new NVP(ParamInfo.isIndex,true)
							),
				augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,String.class,"",
						new NVP(ParamInfo.paramName,"Capacity"),
						new NVP(ParamInfo.helps,"Capacity ")
							),
				augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,String.class,"",
						new NVP(ParamInfo.paramName,"CachePolicy"),
						new NVP(ParamInfo.helps,"Cache policy"),
						new NVP(ParamInfo.isIndex,true)
							),
				augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,String.class,"",
						new NVP(ParamInfo.paramName,"EvictionPolicy"),
						new NVP(ParamInfo.helps,"Eviction Policy"),
						new NVP(ParamInfo.isIndex,true)
							),
				augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,String.class,"",
						new NVP(ParamInfo.paramName,"Context"),
						new NVP(ParamInfo.helps,"SpaceDef context")
							)
					);
		
		// Invokes the alter, define and drop callbacks of SpaceDefListener after the
		// space-definition notification is declared. The null arguments only fill the signatures.
		eventCaseSpaceDef.onAlter(null, null);
		eventCaseSpaceDef.onDefine(null);
		eventCaseSpaceDef.onDrop(null);
		
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_INFO);
		amiDescriptor.setAsync(AsyncDelayType.stableThreshold);
		amiDescriptor.setHelpInfo("Notify on Space Member event");
		amiDescriptor.setTimeOut(30*1000);
		// Unlike onSpaceDefEvent, this notification takes a Space name parameter that defaults to
		// empty.
		runtimeInfoIface.onSpaceMemberEvent(augUtil.addParamInfo(runtimeInfoIface,String.class,"",
				new NVP(ParamInfo.paramName,"Space"),
				new NVP(ParamInfo.helps,"Space name")
					)
				);
		 

		// Eight fields, with only MemberId indexed. MemberEvent's help text lists the three event
		// kinds.
		runtimeAsyncMsgFormatInfo
				.onSpaceMemberEvent(
						augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,String.class,"",
								new NVP(ParamInfo.paramName,"MemberId"),
								new NVP(ParamInfo.helps,"Member Id"),
								new NVP(ParamInfo.isIndex,true)	
									),
						augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,String.class,"",
								new NVP(ParamInfo.paramName,"MemberName"),
								new NVP(ParamInfo.helps,"Member name")
									),
						augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,String.class,"",
								new NVP(ParamInfo.paramName,"HostAddress"),
								new NVP(ParamInfo.helps,"Host address")
									),
						augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,int.class,0,
								new NVP(ParamInfo.paramName,"MemberPort"),
								new NVP(ParamInfo.helps,"Listening port")
									),
						augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,String.class,"",
								new NVP(ParamInfo.paramName,"JoinedTime"),
								new NVP(ParamInfo.helps,"Joined time")
									),
						augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,String.class,"",
								new NVP(ParamInfo.paramName,"DistributionRole"),
								new NVP(ParamInfo.helps,"Distribution role")
									),
						augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,String.class,"",
								new NVP(ParamInfo.paramName,"MemberContext"),
								new NVP(ParamInfo.helps,"Member context")
									),
						augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,String.class,"",
								new NVP(ParamInfo.paramName,"MemberEvent"),
								new NVP(ParamInfo.helps,"[MEMBER_JOINED | MEMBER_LEFT | MEMBER_UPDATED]")
									)
							);
		// Both the local and the remote space-member listener callbacks are invoked here, after
		// the space-member notification and before the member notification's settings.
		eventCaseSpaceMemb.onJoin(null,null,null);		
		eventCaseSpaceMemb.onLeave(null,null);		
		eventCaseSpaceMemb.onUpdate(null, null, null);
		
		eventCaseSpaceRemoteMemb.onJoin(null, null, null);
		eventCaseSpaceRemoteMemb.onLeave(null, null, null);
		 
		
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_INFO);
		amiDescriptor.setAsync(AsyncDelayType.stableThreshold);
		amiDescriptor.setHelpInfo("Notify on Member event");
		amiDescriptor.setTimeOut(30*1000);
		// Declares the member-level notification, which takes no parameters and uses the same
		// 30*1000 = 30000 timeout as the other notifications.
		runtimeInfoIface.onMemberEvent();
		// Same eight-field layout as onSpaceMemberEvent, except that ManagementRole takes the
		// place of DistributionRole.
		runtimeAsyncMsgFormatInfo
				.onMemberEvent(
						augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,String.class,"",
								new NVP(ParamInfo.paramName,"MemberId"),
								new NVP(ParamInfo.helps,"Member Id"),
								new NVP(ParamInfo.isIndex,true)	
									),
						augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,String.class,"",
								new NVP(ParamInfo.paramName,"MemberName"),
								new NVP(ParamInfo.helps,"Member name")
									),
						augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,String.class,"",
								new NVP(ParamInfo.paramName,"HostAddress"),
								new NVP(ParamInfo.helps,"Host address")
									),
						augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,int.class,0,
								new NVP(ParamInfo.paramName,"MemberPort"),
								new NVP(ParamInfo.helps,"Listening port")
									),
						augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,String.class,"",
								new NVP(ParamInfo.paramName,"JoinedTime"),
								new NVP(ParamInfo.helps,"Joined time")
									),
						augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,String.class,"",
								new NVP(ParamInfo.paramName,"ManagementRole"),
								new NVP(ParamInfo.helps,"Management role")
									),
						augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,String.class,"",
								new NVP(ParamInfo.paramName,"MemberContext"),
								new NVP(ParamInfo.helps,"Member context")
									),
						augUtil.addParamInfo(runtimeAsyncMsgFormatInfo,String.class,"",
								new NVP(ParamInfo.paramName,"MemberEvent"),
								new NVP(ParamInfo.helps,"[MEMBER_JOINED | MEMBER_LEFT | MEMBER_UPDATED]")
									)
							);

		 
		// The metaspace member callbacks, local then remote, follow the member notification, just
		// as the space member callbacks followed theirs.
		eventCaseMetaMemb.onJoin(null, null);		
		eventCaseMetaMemb.onLeave(null);		
		eventCaseMetaMemb.onUpdate(null, null);				
		
		eventCaseMetaRemoteMemb.onJoin(null, null);	
		eventCaseMetaRemoteMemb.onLeave(null, null);		
		
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_INFO);
		amiDescriptor.setAsync(AsyncDelayType.stableThreshold);
		amiDescriptor.setHelpInfo("Notify on Space State event");
		
		amiDescriptor.setTimeOut(30*1000);
		// The space-state notification has no parameters and no RVI field description, unlike the
		// three notifications before it.
		runtimeInfoIface.onSpaceStateEvent();
		
		// onStateChange is invoked once here and again after the by-name variant, so each state
		// notification is followed by its own call.
		eventCaseSpaceState.onStateChange(null,null);
		 
		if(enableSpaceStateEventByParam){
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_INFO);
		// This is the only method declared with fixedPeriod instead of stableThreshold. Building
		// the method resets the setting, so the recovery action that follows is synchronous.
		amiDescriptor.setAsync(AsyncDelayType.fixedPeriod);
		amiDescriptor.setHelpInfo("Notify on Space State event");
		amiDescriptor.setTimeOut(30*1000);
		// Takes a Space name parameter, so state events can be requested for a single space.
		runtimeInfoIface.onSpaceStateEventByName(augUtil.addParamInfo(runtimeInfoIface,String.class,"",
				new NVP(ParamInfo.paramName,"Space"),
				new NVP(ParamInfo.helps,"Space name")
 					)
				);
		// Repeats the state-change callback for the by-name notification.
		eventCaseSpaceState.onStateChange(null,null);
		}
		 
		/////////////////////////////////////////////
		//Persistence recovery
		/////////////////////////////////////////////
		amiDescriptor.setAmiMethodType(AmiConstants.METHOD_TYPE_ACTION);
		// ACTION again, with a 30*1000 = 30000 timeout.
		amiDescriptor.setHelpInfo("Space Shared Nothing Persistence Recovery");
		amiDescriptor.setTimeOut(30*1000);
		// Four parameters in order: Space name (default ""), "Load with data" Boolean (default
		// true), "Quorum" int (default 0) and "Keep files" Boolean (default true). The legal
		// choices are listed true-first for the load flag and false-first for the keep flag.
		runtimeInfoIface
				.recoverSpace(augUtil.addParamInfo(runtimeInfoIface,String.class,"",
						new NVP(ParamInfo.paramName,"Space"),
						new NVP(ParamInfo.helps,"Space name")
 					),
 					augUtil.addParamInfo(runtimeInfoIface,Boolean.class,true,
 							new NVP(ParamInfo.paramName,"Load with data"),
 			                new NVP(ParamInfo.helps,"Load data on recovery"),
 							new NVP(ParamInfo.LegalChoices,new Object[]{true,false}),
 							new NVP(ParamInfo.LegalChoiceType,Boolean.class)
 					),
 					augUtil.addParamInfo(runtimeInfoIface,int.class,0,
 							new NVP(ParamInfo.paramName,"Quorum"),
							new NVP(ParamInfo.helps,"Minimum number of seeder to initiate recovery")
								),
 					augUtil.addParamInfo(runtimeInfoIface,Boolean.class,true,
 							new NVP(ParamInfo.paramName,"Keep files"),
 			                new NVP(ParamInfo.helps,"Delete persistence files on recovery completion"),
 							new NVP(ParamInfo.LegalChoices,new Object[]{false,true}),
 							new NVP(ParamInfo.LegalChoiceType,Boolean.class)
 					)
				);
		 
		
		// Returns the methods built up in the descriptor by all the calls above.
		return amiDescriptor.exportAmiMethods();
	}

}
