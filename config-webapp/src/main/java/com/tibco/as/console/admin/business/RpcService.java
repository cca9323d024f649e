/*
 * Connects the console's web requests to the persisted configuration (configStore) and to the
 * monitoring backend (serverApi), and keeps the two embedded Jetty servers as shared state.
 * Configuration calls mostly hand JSON to the store. Member definitions are looked up by objKey in
 * the metaspace section and then used by metaspace name on the backend. Starting ASMM runs in a
 * set order: push service settings to the backend, request connections for every enabled
 * definition, build a Jetty server from the client-section port settings, start it on a worker
 * thread, and poll its lifecycle. The metaspace inspection methods read members, spaces and status
 * live from the connected metaspace.
 */
package com.tibco.as.console.admin.business;

import com.tibco.as.admin.server.stats.MSConnectManager;
import com.tibco.as.admin.server.stats.api.APIForAdmin;
import com.tibco.as.admin.server.stats.api.impl.APIForAdminImpl;
import com.tibco.as.admin.server.stats.api.impl.APIForConsoleImpl;
import com.tibco.as.admin.server.stats.beans.MetaspaceConnectInfo;
import com.tibco.as.admin.server.stats.util.ASUtil;
import com.tibco.as.admin.server.stats.util.MSConnectReq;
import com.tibco.as.admin.server.stats.util.ServerConfigParser;
import com.tibco.as.console.admin.common.BaseUtils;
import com.tibco.as.console.admin.common.ConstantValue;
import com.tibco.as.console.admin.common.JsonUtil;
import com.tibco.as.console.admin.common.MessageUtil;
import com.tibco.as.console.admin.common.XmlUtilDerby;
import com.tibco.as.console.admin.common.bean.CMemberInfo;
import com.tibco.as.console.admin.common.bean.MemberConfig;
import com.tibco.as.console.admin.common.bean.MetaspaceStatus;
import com.tibco.as.console.admin.common.bean.Result;
import com.tibco.as.console.admin.common.bean.ServerStatus;
import com.tibco.as.console.admin.config.PropertyEntry;
import com.tibco.as.space.ASCommon;
import com.tibco.as.space.ASException;
import com.tibco.as.space.LocalSiteDef;
import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.RemoteSiteDef;
import com.tibco.as.space.Space;
import com.tibco.embed.jetty.server.JettyServer;
import com.tibco.embed.jetty.server.config.BaseHttpConfiguration;
import com.tibco.embed.jetty.server.config.HttpConfiguration;
import com.tibco.embed.jetty.server.config.HttpsConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * RPC服务层
 */
public class RpcService {
	private static final Logger logger = Logger.getLogger(RpcService.class
			.getName());
	/**
	 * Prefix put in front of this class's debug and info log lines so they can be picked out in a
	 * shared log.
	 */
	public static final String TAG = "Asmm admin RpcService | ";
	public static final String TAB_SPACES_AT_HTML = "&nbsp;&nbsp;&nbsp;&nbsp;";
	public static final String ONE_SPACES_AT_HTML = "&nbsp;";

	/**
	 * Configuration store set in init. Every setting and member definition read or written here
	 * goes through it.
	 */
	private ConfigurationOperation configStore;

	/**
	 * ASMM web server. It stays null until the first startAsmm that finds a usable port setting,
	 * and each such start replaces it with a new instance. getServerStatus and serverIsRunning
	 * read it.
	 */
	private JettyServer handleAsmmServer;
	/**
	 * REST web server. startRest creates it once and every later startRest reuses it.
	 */
	private JettyServer handleRestServer;

	/**
	 * Filled by loadService. Each usable service name is stored as both key and value. Entries are
	 * added but never removed here.
	 */
	private Map<String, String> serviceMap = new HashMap<String, String>(); // 可用的服务

	/**
	 * Lazily created singleton. Access goes through the synchronized getInstance.
	 */
	private static RpcService instance;

	// API Interface
	private APIForAdmin serverApi;

	/**
	 * Synchronized, so concurrent first calls create exactly one instance. The constructor runs
	 * init before the instance is published.
	 */
	public static synchronized RpcService getInstance() {
		if (RpcService.instance == null) {
			RpcService.instance = new RpcService();
		}
		return RpcService.instance;
	}

	/**
	 * Private, so getInstance is the only way to obtain the service.
	 */
	private RpcService() {
		init();
	}

	SimpleDateFormat infoDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");// 实例化一个对象，用来进行转换

	/**
	 * Root path copied from the configuration store once, at init time.
	 */
	private String rootPath;

	/**
	 * Builds a fresh backend API object and binds the shared configuration store. Calling it again
	 * replaces serverApi, and any state held by the old one is no longer reachable from here.
	 */
	public void init() {
		// 成员定义实例化
		this.serverApi = new APIForAdminImpl();
		// configStore实例化
		this.configStore = ConfigurationOperation.getInstance();
		this.rootPath = this.configStore.getRootPath();
	}

	/**
	 * Scans the "service" section for top-level service names and records those whose usability
	 * flag is on.
	 */
	public void loadService() {
		// 导入属性
		HashSet<PropertyEntry> keySet = configStore.getKeySet("service");

		for (PropertyEntry entry : keySet) {
			String key = entry.getKey();
			// The dot is regex-escaped, so the split is on a literal dot. Only keys with no dot
			// count as service names: "asmm" does, "asmm.usability" does not.
			String[] split = key.split("\\.");
			if (split.length == 1) {
				// 服务都以一个子键区分
				// 如asmm.usability=true or false
				String usability = this.configStore.getConfigFromAs("service",
						key + ".usability");
				if ("true".equals(usability)) {
					// 可用的服务
					serviceMap.put(key, key);
				}
			}
		}
	}

	public Map<String, ArrayList<String>> getConfigTypes() {
		return configStore.getMemberDefTypes();
	}

	public String getConfigs() {
		return configStore.getConfigs();
	}

	/**
	 * Serialises every metaspace member definition held by the store into one JSON string.
	 */
	public String getMemberDefs() {
		List<MemberConfig> memberList = configStore.getMemberDefFromDerby(ConstantValue.SECTION_METASPACE);

		return JsonUtil.getJsonString(memberList);
	}

	/**
	 * Reads the member label template from the global section.
	 */
	public String getMemberTemplate() {
		return configStore.getConfigFromAs(ConstantValue.SECTION_GLOBAL,
				"member_label.value");
	}

	/**
	 * Passes an "update" action to the XML/Derby helper and returns its reply unchanged.
	 */
	public String updateSevConfig() {
		return XmlUtilDerby.getInstance().doAction("update");
	}

	/**
	 * The result starts as failure with an empty message. It changes only when the store reports
	 * that the write succeeded.
	 */
	public Result updateLog(String section, String key, String value) {
		Result out = new Result();
		out.result = "failure";
		out.message = "";

		// A running server blocks the update and this message is returned.
		if (serverIsRunning()) {
			out.message = "Server is running, stop them first.";
			return out;
		}

		boolean update = configStore.updateToAs(section, key, value);
		if (update) {
			// The label key comes from swapping ".value" for ".label". For example,
			// "log_level.value" reads "log_level.label", and the message becomes "<label> has been
			// changed to <value>".
			String label = configStore.getConfigFromAs(section, key.replace(
					".value", ".label"));
			out.result = "successful";
			out.message = label + " has been changed to " + value;
		}
		return out;
	}

	public String addMemberDef(String configKey, String json) {
		return configStore.addMemberDef(json);
	}

	/**
	 * Parses the JSON to compare the objKey it carries with the key the entry had. The same key
	 * means an in-place update in the metaspace section. A different key goes to
	 * deleteAndUpdateMemberDef, which receives the old objKey and the new JSON.
	 */
	public String updateMemberDef(String name, String configKey, String objKey,
			String json) {
		String result = "";
		MemberConfig newItem = JsonUtil.readJson2Obj(json, MemberConfig.class);
		if (newItem.getObjKey().equals(objKey)) {
			result = configStore.updateMemberDef(name,
					ConstantValue.SECTION_METASPACE, configKey, objKey, json);
		} else {
			result = configStore.deleteAndUpdateMemberDef(name, objKey, json);
		}

		return result;
	}

	/**
	 * 更新配置文件到AS
	 * 
	 * @param section
	 * @param json
	 * @return
	 */
	public String updateConfig(String section, String json) {
		// Drops the tree prefix from the section name, so "root.service" becomes "service" before
		// the store is called.
		if (!BaseUtils.isNullOrEmptyStr(section)) {
			section = section.replaceAll("root.", "");
		}

		String result = configStore.updateConfig(section, json);
		// Saving the service section also pushes the new values to the monitoring backend at once.
		// Other sections are only stored.
		if (ConstantValue.SECTION_SERVICE.equals(section)) {
			setConfigToBackend();
		}

		return result;
	}

	/**
	 * Same prefix handling as updateConfig, but the JSON goes to the client-connection update in
	 * the store.
	 */
	public String updateClientConfig(String section, String json) {
		if (!BaseUtils.isNullOrEmptyStr(section)) {
			section = section.replaceAll("root.", "");
		}

		return configStore.updateClientConnection(section, json);
	}

	/**
	 * Same as updateConfig, but nothing is pushed to the backend afterwards, whatever the section.
	 */
	public String updateAutoStartConfig(String section, String json) {
		if (!BaseUtils.isNullOrEmptyStr(section)) {
			section = section.replaceAll("root.", "");
		}

		return configStore.updateConfig(section, json);
	}

	/**
	 * The section is resolved from configKey. With an empty or null configKey the store receives
	 * an empty section name.
	 */
	public String deleteMemberDef(String name, String configKey, String objKey) {
		String section = "";
		if (!BaseUtils.isNullOrEmptyStr(configKey)) {
			section = configStore.getSectionName(configKey);
		}
		return configStore.deleteMemberDef(name, section, configKey, objKey);
	}

	/**
	 * Returns null when objKey matches no stored definition. Otherwise it returns a map with the
	 * keys "Member" and "RemoteMember", each mapping member name to CMemberInfo. Both inner maps
	 * stay empty when the metaspace cannot be obtained.
	 */
	public HashMap<String, HashMap<String, CMemberInfo>> getMetaspaceMemberMap(
			String objKey) {
		MemberConfig config = this.configStore.getMemberDefFromDerbyByKey(ConstantValue.SECTION_METASPACE, objKey);
		if (config == null) {
			return null;
		}

		HashMap<String, HashMap<String, CMemberInfo>> allMemberMap = new HashMap<String, HashMap<String, CMemberInfo>>();
		HashMap<String, CMemberInfo> memberMap = new HashMap<String, CMemberInfo>();
		HashMap<String, CMemberInfo> remoteMemberMap = new HashMap<String, CMemberInfo>();

		// Looks up the metaspace by name through ASCommon. A null result skips all reading below
		// and returns the two empty maps.
		Metaspace metaspace = ASCommon.getMetaspace(config.getMetaspaceName());

		Collection<Member> metaspaceMembers;
		Collection<Member> metaspaceRemoteMembers;
		if (metaspace != null) {
			try {
				metaspaceMembers = metaspace.getMetaspaceMembers();
				metaspaceRemoteMembers = metaspace.getMetaspaceRemoteMembers();

				if (metaspace != null) {
					Collection<String> userSpaceNames = metaspace
							.getUserSpaceNames();
					// First pass, one round per user space. A member found in several spaces keeps
					// one CMemberInfo, and its spaceMap gains one entry per space. The host, port,
					// join time and role are rewritten each time with the member's values.
					for (String spaceName : userSpaceNames) {

						Collection<Member> members = metaspace
								.getSpaceMembers(spaceName);

						Collection<Member> remoteMembers = metaspace
								.getSpaceRemoteMembers(spaceName);
						for (Member member : members) {

							String memberName = member.getName();

							CMemberInfo cMemberInfo = memberMap.get(memberName);
							// there is a new member
							if (cMemberInfo == null) {
								cMemberInfo = new CMemberInfo(memberName);

								memberMap.put(memberName, cMemberInfo);

							}

							cMemberInfo.setHostAddress(member.getHostAddress());
							cMemberInfo.setJoinTime(member.getJoinTime());
							cMemberInfo.setPort(member.getPort());
							cMemberInfo.setManagementRole(member
									.getManagementRole().name().toLowerCase());
							/**************************** 各个member的role *********************************/
							// 各个member的角色
							Member.DistributionRole role = member
									.getDistributionRole(spaceName);
							if (role != null) {
								cMemberInfo.getSpaceMap().put(spaceName,
										role.name().toLowerCase());
							} else {
								cMemberInfo
										.getSpaceMap()
										.put(spaceName,
												Member.DistributionRole.NO_ROLE
														.name().toLowerCase());
							}
							/*******************************************************************************/
						}

						// Remote members of the space are merged into their own map the same way.
						// Their management role is always recorded as "remote".
						for (Member member : remoteMembers) {
							String memberName = member.getName();

							CMemberInfo cMemberInfo = remoteMemberMap
									.get(memberName);
							// there is a new member
							if (cMemberInfo == null) {
								cMemberInfo = new CMemberInfo(memberName);

								remoteMemberMap.put(memberName, cMemberInfo);
							}

							cMemberInfo.setHostAddress(member.getHostAddress());
							cMemberInfo.setJoinTime(member.getJoinTime());
							cMemberInfo.setPort(member.getPort());
							cMemberInfo.setManagementRole("remote");

							Member.DistributionRole role = member
									.getDistributionRole(spaceName);
							if (role != null) {
								cMemberInfo.getSpaceMap().put(spaceName,
										role.name().toLowerCase());
							} else {
								cMemberInfo
										.getSpaceMap()
										.put(spaceName,
												Member.DistributionRole.NO_ROLE
														.name().toLowerCase());
							}
						}
					}
				}

				// Second pass: local metaspace members that appeared in no user space are added
				// here. They get host, port, join time and role but an empty spaceMap.
				for (Member member : metaspaceMembers) {
					// 某个member没有space
					if (memberMap.get(member.getName()) == null) {
						String memberName = member.getName();

						CMemberInfo cMemberInfo = memberMap.get(memberName);
						// there is a new member
						if (cMemberInfo == null) {
							cMemberInfo = new CMemberInfo(memberName);

							memberMap.put(memberName, cMemberInfo);
						}

						cMemberInfo.setHostAddress(member.getHostAddress());
						cMemberInfo.setJoinTime(member.getJoinTime());
						cMemberInfo.setPort(member.getPort());
						cMemberInfo.setManagementRole(member
								.getManagementRole().name().toLowerCase());
					}
				}

				// 远程服務端
				for (Member member : metaspaceRemoteMembers) {
					// 某个member没有space
					if (remoteMemberMap.get(member.getName()) == null) {
						String memberName = member.getName();

						CMemberInfo cMemberInfo = remoteMemberMap
								.get(memberName);
						// there is a new member
						if (cMemberInfo == null) {
							cMemberInfo = new CMemberInfo(memberName);

							remoteMemberMap.put(memberName, cMemberInfo);
						}

						cMemberInfo.setHostAddress(member.getHostAddress());
						cMemberInfo.setJoinTime(member.getJoinTime());
						cMemberInfo.setPort(member.getPort());
						cMemberInfo.setManagementRole("remote");
					}
				}

			} catch (ASException e) {
				e.printStackTrace();
			}
		}

		allMemberMap.put("Member", memberMap);
		allMemberMap.put("RemoteMember", remoteMemberMap);

		return allMemberMap;
	}

	/**
	 * Returns null for an unknown objKey. It returns an empty list when the metaspace is not
	 * obtainable, or a list of name/state pairs otherwise.
	 */
	public ArrayList<LinkedHashMap<String, String>> getSpacesMap(String objKey) {
		MemberConfig config = this.configStore.getMemberDefFromDerbyByKey(ConstantValue.SECTION_METASPACE, objKey);
		
		if (config == null) {
			return null;
		}
		
		ArrayList<LinkedHashMap<String, String>> spaceInfoList = new ArrayList<LinkedHashMap<String, String>>();

		APIForConsoleImpl afci = new APIForConsoleImpl();

		Metaspace metaspace = afci.getMetaspace(config.getMetaspaceName());
		if (metaspace == null) {
			return spaceInfoList;
		}
		Collection<String> userSpaceNames = null;

		try {
			userSpaceNames = metaspace.getUserSpaceNames();

			if (userSpaceNames != null) {
				for (String spaceName : userSpaceNames) {
					// LinkedHashMap keeps "name" ahead of "state" in iteration order. The state is
					// the enum name in lower case.
					LinkedHashMap<String, String> spaceInfo = new LinkedHashMap<String, String>();
					spaceInfo.put("name", spaceName);
					spaceInfo.put("state", metaspace.getSpaceState(spaceName)
							.name().toLowerCase());

					spaceInfoList.add(spaceInfo);
				}
			}

		} catch (ASException e) {
			e.printStackTrace();
		}

		return spaceInfoList;
	}

	/**
	 * Describes only the ASMM server. It is "started" only when the handle exists and Jetty
	 * reports started; a null handle or any other lifecycle state is reported as "stopped".
	 */
	public List<ServerStatus> getServerStatus() {
		ServerStatus asmm = new ServerStatus("asmm");
		asmm.setName("ASMM");
		if (this.handleAsmmServer != null && this.handleAsmmServer.isStarted()) {
			asmm.setStatus("started");
			asmm.setMessage(MessageUtil.getMessage(
					"m_service_started_forbid_change", "ASMM"));
		} else {
			asmm.setStatus("stopped");
			asmm.setMessage("");
		}

		List<ServerStatus> list = new ArrayList<ServerStatus>();
		list.add(asmm);
		return list;
	}

	/**
	 * <pre>
	 * whether server is running.
	 * asmm | rest
	 * </pre>
	 * 
	 * @return boolean
	 */
	private boolean serverIsRunning() {
		boolean result = false;

		List<JettyServer> serverList = new ArrayList<JettyServer>();
		serverList.add(this.handleAsmmServer);
		serverList.add(this.handleRestServer);

		for (JettyServer server : serverList) {
			if (server != null && server.isStarted()) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * 启动所有服务
	 */
	public Result startAll() {
		return startAsmm();
	}

	/**
	 * 停止所有服务
	 */
	public Result stopAll() {
		return stopAsmm();
	}

	/**
	 * 开启Asmm服务
	 */
	public synchronized Result startAsmm() {

		final Result result = new Result();
		if (this.handleAsmmServer != null && !this.handleAsmmServer.isStopped()) {
			result.result = "failure";
			result.message = MessageUtil.getMessage(
					"m_jetty_server_is_running", "ASMM Monitoring Service");
			logger.debug(result.message);
			return result;
		}

		// The backend settings push and the connection requests for every enabled definition
		// happen before the port settings are checked. They therefore take effect even when the
		// start then fails for lack of a usable port.
		setConfigToBackend();
		connectMonitorMetaspaceForBackend();

		String section = ConstantValue.SECTION_CLIENT;

		String keyWarPath = "asmm.deploy.war_path.value";
		String keyContextPath = "asmm.deploy.context_path.value";

		String keyPlainPort = "asmm.plain.port.value";
		String keySslPort = "asmm.secure_ssl.port.value";
		String keyStorePath = "asmm.secure_ssl.key_store_path.value";
		String keyStorePassword = "asmm.secure_ssl.key_store_password.value";
		String keyManagerPassword = "asmm.secure_ssl.key_manager_password.value";

		String contextPath = this.configStore.getConfigFromAs(section,
				keyContextPath);
		// The configured WAR path is turned into an absolute path before it reaches Jetty.
		String warPath = ConstantValue.getAbsolutePath(this.configStore
				.getConfigFromAs(section, keyWarPath));

		// Http/Https
		String portType = this.configStore.getConfigFromAs(section,
				"asmm.type.port.value");
		String plainPort = this.configStore.getConfigFromAs(section,
				keyPlainPort);
		String sslPort = this.configStore.getConfigFromAs(section, keySslPort);
		String storePath = this.configStore.getConfigFromAs(section,
				keyStorePath);
		String storePassword = this.configStore.getConfigFromAs(section,
				keyStorePassword);
		String managerPassword = this.configStore.getConfigFromAs(section,
				keyManagerPassword);

		HttpConfiguration http = new HttpConfiguration();

		HttpsConfiguration https = new HttpsConfiguration();

		boolean ifStartHttp = false;
		boolean ifStartHttps = false;

		int sslPortInt = 0;

		// HTTPS is used only when the port type is "ssl" and the port, key store path and both
		// passwords are all non-empty.
		if ("ssl".equals(portType) && !BaseUtils.isNullOrEmptyStr(sslPort)
				&& !BaseUtils.isNullOrEmptyStr(storePath)
				&& !BaseUtils.isNullOrEmptyStr(storePassword)
				&& !BaseUtils.isNullOrEmptyStr(managerPassword)) {

			// A non-numeric SSL port leaves sslPortInt at 0, but HTTPS is still enabled with that
			// port.
			if (BaseUtils.isNum(sslPort)) {
				sslPortInt = Integer.parseInt(sslPort);
			}
			https.setPort(sslPortInt);
			https.setKeyManagerPassword(managerPassword);
			https.setKeyStorePassword(storePassword);
			https.setKeyStorePath(ConstantValue.getAbsolutePath(storePath));

			logger.debug("*******************SSL************************************");
			logger.debug("sslPortInt " + sslPortInt);
			// Both passwords are logged as asterisks, never with their configured values.
			logger.debug("managerPassword ******");
			logger.debug("storePassword ******");
			logger.debug("storePath " + https.getKeyStorePath());
			logger.debug("********************SSL***********************************");

			ifStartHttps = true;
		}

		logger.debug(TAG + "port type:" + portType);

		// HTTP is used only when the port type is "plain" and the port is numeric. For example,
		// "8080" gives port 8080, while "abc" leaves HTTP off.
		if ("plain".equals(portType) && !BaseUtils.isNullOrEmptyStr(plainPort)
				&& BaseUtils.isNum(plainPort)) {
			http.setPort(Integer.parseInt(plainPort));
			ifStartHttp = true;
			logger.debug("plainPort " + plainPort);
		}

		logger.debug("contextPath " + contextPath);
		logger.debug("warPath " + warPath);

		// JVM-wide system property for the Jasper JSP compiler. It is set before the server and
		// its web app are created.
		System.setProperty("org.apache.jasper.compiler.disablejsr199", "true");

		if (ifStartHttps && ifStartHttp) {
			this.handleAsmmServer = new JettyServer(
					new BaseHttpConfiguration[] { http, https });
		} else if (ifStartHttps && !ifStartHttp) {
			this.handleAsmmServer = new JettyServer(
					new BaseHttpConfiguration[] { https });
		} else if (!ifStartHttps && ifStartHttp) {
			this.handleAsmmServer = new JettyServer(
					new BaseHttpConfiguration[] { http });
		} else {
			// Neither connector qualified, so no server is built and the previous handle, if any,
			// stays in place.
			result.result = "failure";
			result.message = MessageUtil.getMessage(
					"m_jetty_server_start_failed", "ASMM Monitoring Service");
			return result;
		}

		// The ASMM web app gets no init parameters.
		Map<String, String> initParameter = new HashMap<String, String>();

		this.handleAsmmServer.setWar(contextPath, warPath, initParameter);

		// Jetty is started off the calling thread. An exception there overwrites the shared final
		// result with failure and the exception message.
		Thread serverThread = new Thread(new Runnable() {
			public void run() {

				try {
					logger.debug(TAG + "ASMM Monitoring Service is startting.");
					handleAsmmServer.start();
				} catch (Exception e) {
					result.result = "failure";
					result.message = e.getMessage();
					logger.error(e);
				}
			}
		});

		serverThread.start();

		// wait until the server is no longer starting
		while (this.handleAsmmServer.isStopped()
				|| this.handleAsmmServer.isStarting()) {

			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!this.handleAsmmServer.isStarting()) {
				break;
			}
		}

		// On success, the global has_started flag is switched from "false" to "true". When it
		// already holds any other value it is left alone.
		if (this.handleAsmmServer.isStarted()) {
			String hasStarted = configStore.getConfigFromAs("global",
					"has_started.value");
			if ("false".equals(hasStarted)) {
				boolean updateToAs = this.configStore.updateToAs("global",
						"has_started.value", "true");
				logger.debug(TAG + " has_started : " + updateToAs);
			}
			result.result = "successful";
			result.message = MessageUtil.getMessage("m_jetty_server_started",
					"ASMM Monitoring Service");
		} else if (this.handleAsmmServer.isFailed()) {
			if (this.handleAsmmServer != null) {
				try {
					logger.debug(TAG + "ASMM Monitoring Service stopped.");
					this.handleAsmmServer.stop();
				} catch (Exception e) {
					logger.error(e.getMessage());
				}
			}
		}

		return result;
	}

	/**
	 * 关闭Asmm服务
	 */
	public Result stopAsmm() {
		Result result = new Result();

		disconnectMonitorMetaspaceForBackend();

		try {
			if (this.handleAsmmServer != null) {
				logger.debug(TAG + "ASMM Monitoring Service is stopping.");
				this.handleAsmmServer.stop();
			}

			// Waits in 300 ms steps while the server is started or stopping. It leaves after a
			// sleep once the server is no longer stopping.
			while (this.handleAsmmServer != null
					&& (this.handleAsmmServer.isStarted()
					|| this.handleAsmmServer.isStopping())) {

				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!this.handleAsmmServer.isStopping()) {
					break;
				}
			}

			if (this.handleAsmmServer != null && this.handleAsmmServer.isStopped()) {
				logger.debug(TAG + "ASMM Monitoring Service stopped.");
			}

			// Success is reported whenever the stop sequence raised no exception, including the
			// case where there was no server to stop.
			result = new Result();
			result.result = "successful";
			result.message = MessageUtil.getMessage("m_jetty_server_stopped",
					"ASMM Monitoring Service");

		} catch (Exception e) {
			logger.error(e);
		}

		return result;
	}

	/**
	 * Only the name "asmm" is acted on. Any other name, or null, returns a Result with its fields
	 * unset.
	 */
	public Result startService(String service) {
		Result result = new Result();
		if (!BaseUtils.isNullOrEmptyStr(service) && service.equals("asmm")) {
			result = startAsmm();
		}

		return result;
	}

	/**
	 * Same name rule as startService, applied to stopping.
	 */
	public Result stopService(String service) {
		Result result = new Result();
		if (!BaseUtils.isNullOrEmptyStr(service) && service.equals("asmm")) {
			result = stopAsmm();
		}

		return result;
	}

	/**
	 * 开启REST服务
	 */
	public String startRest() {
		Result result = new Result();

		result.result = "failure";
		result.message = "";

		String keyPort = "rest.deploy.port.value";
		String keyWarPath = "rest.deploy.war_path.value";
		String keyContextPath = "rest.deploy.context_path.value";
		String keyMonitor = ConfigurationOperation.KEY_MONITOR_MEMBERDEF;

		String memberDef = this.configStore
				.getConfigFromAs("rest", keyMonitor);

		String contextPath = this.configStore.getConfigFromAs("rest",
				keyContextPath);
		String warPath = this.configStore.getConfigFromAs("rest", keyWarPath);

		String port = this.configStore.getConfigFromAs("rest", keyPort);

		HttpConfiguration http = new HttpConfiguration();
		http.setPort(Integer.parseInt(port));

		HttpsConfiguration https = new HttpsConfiguration();

		logger.debug("memberDef : " + memberDef);
		logger.debug("contextPath : " + contextPath);
		logger.debug("warPath : " + warPath);
		logger.debug("port : " + port);

		// The server is built on the first call with HTTP plus a default HTTPS connector. Later
		// calls reuse it and only set the WAR again.
		if (this.handleRestServer == null) {
			this.handleRestServer = new JettyServer(
					new BaseHttpConfiguration[] { http, https });
		}

		Map<String, String> initParameter = new HashMap<String, String>();
		// The web app receives the monitored member definition value under the init parameter
		// "metaspaces".
		initParameter.put("metaspaces", memberDef);
		this.handleRestServer.setWar(contextPath, warPath, initParameter);

		new Thread(new Runnable() {
			public void run() {
				try {
					handleRestServer.start();
					logger.debug("start rest console.");
				} catch (Exception e) {
					e.printStackTrace();
					logger.error(e);
				}

			}
		}).start();
		// Success is returned right away, before the background start has finished or failed.
		// Start errors show up only in the log.
		return "{result:successful}";
	}

	/**
	 * 关闭REST服务
	 */
	public String stopRest(HttpServletRequest request,
			HttpServletResponse response) {
		String result = "{'result':'successful'}";

		String failure = "{'result':'failure'}";

		try {
			if (this.handleRestServer != null) {
				this.handleRestServer.stop();

				logger.debug("stop rest console.");
			} else {
				result = failure;
			}
		} catch (Exception e) {
			logger.error(e);
		}

		return result;
	}

	/**
	 * Requests a backend connection for every stored definition. connectMetaspace skips
	 * definitions that are not enabled.
	 */
	public void connectMonitorMetaspaceForBackend() {
		List<MemberConfig> memberList = this.configStore
				.getMemberDefFromDerby(ConstantValue.SECTION_METASPACE);
		for (MemberConfig config : memberList) {
			connectMetaspace(this.serverApi, config);
		}
	}

	/**
	 * Disconnects by metaspace name for every stored definition, whether or not it is enabled.
	 */
	private void disconnectMonitorMetaspaceForBackend() {
		List<MemberConfig> memberList = this.configStore
				.getMemberDefFromDerby(ConstantValue.SECTION_METASPACE);
		for (MemberConfig config : memberList) {
			logger.debug(TAG + "disconnectMonitorMetaspace => metaspaceName :"
					+ config.getMetaspaceName());
			this.serverApi.disconnectMetaspace(config.getMetaspaceName());
		}
	}

	/**
	 * Reads service-section settings and pushes them to the backend. Everything runs in one try
	 * block, so a missing or non-numeric value makes parseInt throw: nothing after that point is
	 * sent, and the exception is only logged.
	 */
	public void setConfigToBackend() {
		String section = ConstantValue.SECTION_SERVICE;
		String globalSection = ConstantValue.SECTION_GLOBAL;
		try {
			// Nested UI settings grouped by category, for example
			// {"autoRefresh":{"enable":true,"interval":30},"fadeIO":{...},"gSessionTO":{...},"websocket":{...}},
			// handed whole to setUIConfig.
			Map<String, Object> keyCategoryMap = new HashMap<String, Object>();

			String statsInterval = configStore
					.getConfigFromAs(
							section,
							"asmm.stats_server.stats_interval.value");
			String retryCount = configStore.getConfigFromAs(section,
					"asmm.stats_server.retry_count.value");
			String retryInterval = configStore.getConfigFromAs(section,
					"asmm.stats_server.retry_interval.value");
			
			String maxReturn = configStore.getConfigFromAs(section,
					"asmm.space_browser.max_return.value");

			/**
			 * create submap for autoRefresh { "autoRefresh":{ "enable":...,
			 * "interval":...} }
			 */
			String autoRefreshEnable = configStore.getConfigFromAs(section,
					"asmm.autoRefresh.enable.value");
			String autoRefreshInterval = configStore.getConfigFromAs(section,
					"asmm.autoRefresh.interval.value");

			Map<String, Object> keyAutoRefreshMap = new HashMap<String, Object>();
			// Boolean.parseBoolean yields true only for "true" in any letter case. A null or other
			// value yields false and does not throw.
			keyAutoRefreshMap.put("enable",
					Boolean.parseBoolean(autoRefreshEnable));
			keyAutoRefreshMap
					.put("interval", Integer.parseInt(autoRefreshInterval));
			keyCategoryMap.put("autoRefresh", keyAutoRefreshMap);

			/**
			 * create submap for fadeIO =={"fadeIO":{"enable":...,"interval":...,"
			 * speed":...}}==
			 */
			String fadeIOEnable = configStore.getConfigFromAs(section,
					"asmm.fadeIO.enable.value");
			String fadeIOInterval = configStore.getConfigFromAs(section,
					"asmm.fadeIO.interval.value");
			String fadeIOSpeed = configStore.getConfigFromAs(section,
					"asmm.fadeIO.speed.value");

			Map<String, Object> keyFadeIOMap = new HashMap<String, Object>();
			keyFadeIOMap.put("enable", Boolean.parseBoolean(fadeIOEnable));
			keyFadeIOMap.put("interval", Integer.parseInt(fadeIOInterval));
			keyFadeIOMap.put("speed", Integer.parseInt(fadeIOSpeed));
			keyCategoryMap.put("fadeIO", keyFadeIOMap);

			String gSessionTOEnable = configStore.getConfigFromAs(section,
					"asmm.gSessionTO.enable.value");
			String gSessionTOTimeout = configStore.getConfigFromAs(section,
					"asmm.gSessionTO.timeout.value");

			Map<String, Object> keyGSessionTOMap = new HashMap<String, Object>();
			keyGSessionTOMap.put("enable", Boolean.parseBoolean(gSessionTOEnable));
			keyGSessionTOMap.put("timeout", Integer.parseInt(gSessionTOTimeout));
			keyCategoryMap.put("gSessionTO", keyGSessionTOMap);

			String websocketEnable = configStore.getConfigFromAs(section,
					"asmm.websocket.enable.value");
			String websocketAdvSocketSize = configStore.getConfigFromAs(
					section,
					"asmm.websocket.advSocketSize.value");
			String websocketAdvBrowseSocketSize = configStore
					.getConfigFromAs(
							section,
							"asmm.websocket.browseSocketSize.value");

			Map<String, Object> keyWebsocketMap = new HashMap<String, Object>();
			keyWebsocketMap.put("enable", Boolean.parseBoolean(websocketEnable));
		    keyWebsocketMap.put("advSocketSize", Integer.parseInt(websocketAdvSocketSize));
		    keyWebsocketMap.put("browseSocketSize", Integer.parseInt(websocketAdvBrowseSocketSize));
			keyCategoryMap.put("websocket", keyWebsocketMap);

			configStore.getConfigFromAs(globalSection,
					"log_level.value");
			configStore.getConfigFromAs(globalSection,
					"file_loging.value");

			logger.debug(TAG + "setConfigToBackend => statsInterval:"
					+ statsInterval);
			logger.debug(TAG + "setConfigToBackend => maxReturn:" + maxReturn);
			logger.debug(TAG + "setConfigToBackend => retryCount:" + retryCount);
			logger.debug(TAG + "setConfigToBackend => retryInterval:" + retryInterval);
			
			// The four reset calls run in this order, and only after every map value above parsed
			// without error.
			this.serverApi.resetStatsInterval(Long.parseLong(statsInterval));
			this.serverApi.resetMaxReturn(Integer.parseInt(maxReturn));
			this.serverApi.resetSyncConnectCount(Integer.parseInt(retryCount));
			this.serverApi.resetSyncConnectInterval(Integer.parseInt(retryInterval));
			
			logger.debug(JsonUtil.getJsonString(keyCategoryMap));
			
			this.serverApi.setUIConfig(keyCategoryMap);

		} catch (Exception e) {
			logger.error(e);
		}
	}

	/**
	 * Builds one status entry per stored definition, in the store's order, keyed by objKey and
	 * carrying the metaspace name.
	 */
	public List<MetaspaceStatus> isConnected() {
		List<MetaspaceStatus> list = new ArrayList<MetaspaceStatus>();

		List<MemberConfig> memberList = this.configStore
				.getMemberDefFromDerby(ConstantValue.SECTION_METASPACE);
		for (MemberConfig memberConfig : memberList) {
			String objKey = memberConfig.getObjKey();
			String metaspaceName = memberConfig.getMetaspaceName();

			MetaspaceStatus meb = new MetaspaceStatus(objKey);
			meb.setMetaspaceName(metaspaceName);

			// outside product mode, status is disconnected
			if (!ConstantValue.IS_PRODUCT) {
				meb.setStatus("disconnected");
				list.add(meb);
				continue;
			}

			// get connection info
			MetaspaceConnectInfo connectInfo = this.serverApi
					.connectInfo(metaspaceName);

			// connection status
			MSConnectManager.ConnectStatus state = connectInfo.getStatus();

			// A null status is mapped to DISCONNECT, because a switch on a null enum would throw a
			// NullPointerException.
			if (state == null) {
				state = MSConnectManager.ConnectStatus.DISCONNECT;
			}
			switch (state) {
			case CONNECTING:
				meb.setStatus("connecting");
				meb.setListen(null);
				break;
			case CONNECTED:
				meb.setStatus("connected");

				Metaspace metaspace = this.serverApi
						.getConnectedMetaspace(metaspaceName);
				if (metaspace != null) {
					String listen = metaspace.getMemberDef().getListen();

					// A "tcp" listen URL is shown as "remote". Other listen values are shown as
					// they are, and a metaspace the backend does not return leaves listen unset.
					meb.setListen("tcp".equals(listen) ? "remote" : listen);
				}
				break;
			// A single-member connection shows the raw listen value, with no "tcp" substitution.
			case SINGLE_MEMBER:
				meb.setStatus("single_member");

				Metaspace metaspace2 = this.serverApi
						.getConnectedMetaspace(metaspaceName);
				if (metaspace2 != null) {
					meb.setListen(metaspace2.getMemberDef().getListen());
				}
				break;
			default:
				meb.setStatus("disconnected");
				meb.setListen(null);
			}

			meb.setMessage(connectInfo.getDescription());
			list.add(meb);

		}// end for memberList

		return list;
	}

	/**
	 * Finds the first definition whose objKey equals name and asks the backend for that
	 * metaspace's connection info. An unknown name yields a new, empty MetaspaceConnectInfo rather
	 * than null.
	 */
	public MetaspaceConnectInfo getMetaspaceStatus(String name) {

		MetaspaceConnectInfo state = null;
		List<MemberConfig> memberList = this.configStore
				.getMemberDefFromDerby(ConstantValue.SECTION_METASPACE);
		for (MemberConfig memberConfig : memberList) {
			String objKey = memberConfig.getObjKey();
			String metaspaceName = memberConfig.getMetaspaceName();

			if (objKey.equals(name)) {
				if (!ConstantValue.IS_PRODUCT) {
					state = this.serverApi.connectInfo(metaspaceName);

				} else {
					state = this.serverApi.connectInfo(metaspaceName);
				}
				break;
			}
		}
		if (state == null) {
			state = new MetaspaceConnectInfo();
		}

		return state;
	}

	/**
	 * An unknown objKey yields a null definition, which connectMetaspace ignores.
	 */
	public void connectMetaspace(String objKey) {
		MemberConfig config = this.configStore
				.getMemberDefFromDerbyByKey(ConstantValue.SECTION_METASPACE,
						objKey);

		connectMetaspace(this.serverApi, config);
	}

	/**
	 * Does nothing for a null definition, or unless the enable flag is exactly "true". Otherwise
	 * it copies the definition into a connect request and hands it to the given backend.
	 */
	private void connectMetaspace(APIForAdmin serverApi, MemberConfig config) {
		if (config == null) {
			return;
		}

		if ("true".equals(config.getEnable())) {

			MSConnectReq req = new MSConnectReq();
			req.setAliasName(config.getObjKey());
			req.setMetaspaceName(config.getMetaspaceName());
			req.setMemberName(config.getMemberName());
			req.setDiscoveryURL(config.getDiscovery());
			req.setListenURL(config.getListen());

			// The timeouts and the suspend threshold are parsed here. A null or non-numeric value
			// throws before any backend call is made.
			req.setMemberTimeout(Long.parseLong(config.getMemberTimeout()));
			req.setClientTimeout(Long.parseLong(config.getClientTimeout()));
			req.setClusterSuspendThreshold(Integer.parseInt(config
					.getClusterSuspendThreshold()));

			String isQuerySpace = config.getIsQuerySpace();
			// The space-browser switch is set on the backend for this metaspace name before the
			// connect request is sent.
			if ("true".equals(isQuerySpace)) {
				serverApi.resetMetaspaceBrowserControl(
						config.getMetaspaceName(), true);
			} else {
				serverApi.resetMetaspaceBrowserControl(
						config.getMetaspaceName(), false);
			}

			logger.debug(TAG
					+ "connectMonitorMetaspaceForBackend => isQuerySpace :"
					+ isQuerySpace);
			logger.debug(TAG
					+ "connectMonitorMetaspaceForBackend => setMetaspaceName :"
					+ config.getMetaspaceName());
			logger.debug(TAG
					+ "connectMonitorMetaspaceForBackend => setMemberName :"
					+ config.getMemberName());
			logger.debug(TAG
					+ "connectMonitorMetaspaceForBackend => setDiscovery :"
					+ config.getDiscovery());
			logger.debug(TAG
					+ "connectMonitorMetaspaceForBackend => setListener :"
					+ config.getListen());
			logger.debug(TAG
					+ "connectMonitorMetaspaceForBackend => isSecure :"
					+ config.getIsSecure());

			// Security settings are added only when isSecure is "true". The token path is made
			// absolute first.
			if (!BaseUtils.isNullOrEmptyStr(config.getIsSecure())
					&& config.getIsSecure().equals("true")) {
				req.setSecurity(true);
				String tokenPath = ConstantValue.getAbsolutePath(config
						.getTokenPath());
				req.setSecurityTokenFile(tokenPath);
				req.setIdentifyPassword(config.getIdentifyPassword());

				logger.debug(TAG
						+ "connectMonitorMetaspaceForBackend => authenticationType :"
						+ config.getSecurityType());
				logger.debug(TAG
						+ "connectMonitorMetaspaceForBackend => setTokenPath :"
						+ tokenPath);
				logger.debug(TAG
						+ "connectMonitorMetaspaceForBackend => identifyPassword :"
						+ "******");

				// "userpwd" adds domain, user name and password, and "x509" adds key file and key
				// password. Any other security type leaves the authentication type unset on the
				// request.
				if ("userpwd".equals(config.getSecurityType())) {
					req.setAuthenticationType(ServerConfigParser.AuthenticationType.userpwd);
					req.setDomain(config.getDomain());
					req.setUserName(config.getUserName());
					req.setPwd(config.getPassword());

					logger.debug(TAG
							+ "connectMonitorMetaspaceForBackend => setDomain :"
							+ config.getDomain());
					logger.debug(TAG
							+ "connectMonitorMetaspaceForBackend => setUserName :"
							+ config.getUserName());
					logger.debug(TAG
							+ "connectMonitorMetaspaceForBackend => setPassword :"
							+ "******");
				} else if ("x509".equals(config.getSecurityType())) {
					req.setAuthenticationType(ServerConfigParser.AuthenticationType.x509);
					String keyFile = ConstantValue.getAbsolutePath(config
							.getKeyFile());
					req.setKeyFile(keyFile);
					req.setKeyPassword(config.getKeyPassword());

					logger.debug(TAG
							+ "connectMonitorMetaspaceForBackend => setKeyFile :"
							+ keyFile);
					logger.debug(TAG
							+ "connectMonitorMetaspaceForBackend => setKeyPassword :"
							+ "******");
				}
			}// end if

			serverApi.connectMetaspace(req);
		}
	}

	/**
	 * Acts on the first definition whose objKey matches. It reports failure when none matches or
	 * when the backend disconnect returns false.
	 */
	public Result disconnectMetaspace(String objKey) {
		Result result = new Result();
		result.result = "failure";
		result.message = "failure";

		List<MemberConfig> memberList = this.configStore
				.getMemberDefFromDerby(ConstantValue.SECTION_METASPACE);
		for (MemberConfig config : memberList) {
			if (config.getObjKey().equals(objKey)) {
				logger.debug(TAG
						+ "disconnectMonitorMetaspace => metaspaceName :"
						+ config.getMetaspaceName());
				boolean bol = this.serverApi.disconnectMetaspace(config
						.getMetaspaceName());
				if (bol) {
					result.result = "successful";
					result.message = "successful";
				}
				break;
			}
		}

		return result;
	}

	/**
	 * The connection is set up again only after a successful disconnect. The result reflects the
	 * disconnect alone, and a disabled definition is left disconnected.
	 */
	public Result reconnectMetaspace(String objKey) {
		Result result = new Result();
		result.result = "failure";
		result.message = "failure";

		List<MemberConfig> memberList = this.configStore
				.getMemberDefFromDerby(ConstantValue.SECTION_METASPACE);
		for (MemberConfig config : memberList) {
			if (config.getObjKey().equals(objKey)) {
				logger.debug(TAG
						+ "disconnectMonitorMetaspace => metaspaceName :"
						+ config.getMetaspaceName());
				boolean bol = this.serverApi.disconnectMetaspace(config
						.getMetaspaceName());
				if (bol) {
					result.result = "successful";
					result.message = "successful";

					logger.debug(TAG
							+ "re-connectMonitorMetaspace => metaspaceName :"
							+ config.getMetaspaceName());
					connectMetaspace(this.serverApi, config);
				}
				break;
			}
		}

		return result;
	}

	/**
	 * Returns an empty map for an unknown objKey. Otherwise it returns the backend's per-space
	 * outcome map for the requested space names.
	 */
	public Map<String, Boolean> resetSpaces(String objKey, List<String> spaceArr) {
		Map<String, Boolean> result = new HashMap<String, Boolean>();

		MemberConfig config = configStore.getMemberDefFromDerbyByKey(
				ConstantValue.SECTION_METASPACE, objKey);
		if (config == null) {
			return result;
		}
		result = this.serverApi.resetSpaceStats(config.getMetaspaceName(),
				spaceArr);

		return result;
	}

	/**
	 * Returns an empty LinkedHashMap when objKey is unknown or the metaspace is not connected. The
	 * LinkedHashMap keeps the sections in the order ASUtil adds them.
	 */
	public Map<String, Map<String, String>> getMetaspaceInfo(String objKey) {
		MemberConfig config = this.configStore
				.getMemberDefFromDerbyByKey(ConstantValue.SECTION_METASPACE,
						objKey);
		if (config == null) {
			return new LinkedHashMap<String, Map<String, String>>();
		}
		String metaspaceName = config.getMetaspaceName();

		Map<String, Map<String, String>> generalInfo = new LinkedHashMap<String, Map<String, String>>();

		Metaspace ms = this.serverApi.getConnectedMetaspace(metaspaceName);

		if (ms != null) {
			// The system spaces "$globals" and "$site_state" and both site definitions are fetched
			// from the backend for the connected metaspace, then passed on to build the info.
			Space spaceGlobals = this.serverApi.getConnectedSpaceMap(ms.getName()).get("$globals");
			Space spaceSiteState = this.serverApi.getConnectedSpaceMap(ms.getName()).get("$site_state");
			Map<String, RemoteSiteDef> remoteSiteDefMap = this.serverApi.getRemoteSiteDefMap(ms.getName());
			LocalSiteDef localSiteDef = this.serverApi.getLocalSiteDef(ms.getName());
			
			try {
				ASUtil.buildMetaspaceInfo(generalInfo, ms, spaceGlobals, spaceSiteState, remoteSiteDefMap,
						localSiteDef);
			} catch (ASException ex) {
				logger.error("[" + ms.getName() + "] failed to build metaspace info: " + ex.getMessage());
				// Only errors whose message contains "remote_client_timed_out", in any letter
				// case, trigger a reconnect. This call still returns whatever was built before the
				// exception.
				if (StringUtils.containsIgnoreCase(ex.getMessage(), "remote_client_timed_out")) {
					logger.info("[" + ms.getName()
							+ "] remote client timed out caught: disconnect and re-establish metaspace connection");
					this.reconnectMetaspace(objKey);
				}
			}
		}
		
		return generalInfo;
	}

	/**
	 * Creates a member-def alias for the given metaspace.
	 */
	public String createMemberDefAlias(String metaspaceName) {
		return this.configStore.createMemberDefAlias(metaspaceName);
	}

	/**
	 * An unknown objKey returns the JSON of a Result whose fields were never set.
	 */
	public String executeCommand(String objKey, String input) {
		Result result = new Result();

		MemberConfig config = this.configStore
				.getMemberDefFromDerbyByKey(ConstantValue.SECTION_METASPACE,
						objKey);
		if (config == null) {
			return JsonUtil.getJsonString(result);
		}
		String run = AdminCommand.getInstance().run(config.getMetaspaceName(),
				input);

		// A stored def always reports "successful"; the command output, including any error text,
		// is carried in message.
		result.result = "successful";
		result.message = run;

		return JsonUtil.getJsonString(result);
	}

	public String kickoutMembers(String objKey, String memberStr) {
		String[] memberArr = null;
		// The string is split on commas without trimming, so "a, b" gives "a" and " b". A null or
		// empty string passes a null array on to kickOut.
		if (!BaseUtils.isNullOrEmptyStr(memberStr)) {
			memberArr = memberStr.split(",");
		}

		MemberConfig config = this.configStore
				.getMemberDefFromDerbyByKey(ConstantValue.SECTION_METASPACE,
						objKey);
		if (config == null) {
			// An unknown objKey yields the JSON of an empty Result array.
			return JsonUtil.getJsonString(new Result[0]);
		}

		Result[] resultArr = AdminCommand.getInstance().kickOut(
				config.getMetaspaceName(), memberArr);

		return JsonUtil.getJsonString(resultArr);
	}
}
