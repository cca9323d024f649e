/*
 * Serves the configuration console's RPC calls. Each public handler reads named request parameters
 * and delegates to the RpcService singleton; for the REST console it uses the configuration store
 * and an embedded Jetty server instead. The reply is printed to the response writer, mostly as
 * JSON built by JsonUtil. init must run before any handler, because it fetches the two singletons
 * the handlers use. Besides those, the only state kept here is the Jetty server that startRest
 * creates and stopRest stops.
 */
package com.tibco.as.console.admin.mm.servlet;

import com.tibco.as.admin.server.stats.MSConnectManager;
import com.tibco.as.admin.server.stats.beans.MetaspaceConnectInfo;
import com.tibco.as.console.admin.business.ConfigurationOperation;
import com.tibco.as.console.admin.business.RpcService;
import com.tibco.as.console.admin.common.BaseUtils;
import com.tibco.as.console.admin.common.ConstantValue;
import com.tibco.as.console.admin.common.JsonUtil;
import com.tibco.as.console.admin.common.MessageUtil;
import com.tibco.as.console.admin.common.XmlUtilDerby;
import com.tibco.as.console.admin.common.bean.CMemberInfo;
import com.tibco.as.console.admin.common.bean.MetaspaceStatus;
import com.tibco.as.console.admin.common.bean.Result;
import com.tibco.as.console.admin.common.bean.ServerStatus;
import com.tibco.embed.jetty.server.JettyServer;
import com.tibco.embed.jetty.server.config.BaseHttpConfiguration;
import com.tibco.embed.jetty.server.config.HttpConfiguration;
import com.tibco.embed.jetty.server.config.HttpsConfiguration;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class RpcServlet extends BaseServlet {

	private static final long serialVersionUID = 2L;
	private final static Logger logger = Logger.getLogger(RpcServlet.class
			.getName());

	public static final String TAG = "Asmm admin | ";
	private RpcService mRpcService;

	/**
	 * handle restful http invoke request instance.
	 */
	private JettyServer handleRestServer;
	/**
	 * Read only by startRest, to look up the REST console's deploy settings; set in init.
	 */
	private ConfigurationOperation configStore;
	SimpleDateFormat infoDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");

	/**
	 * Both singletons are fetched once here; every handler that uses them depends on init having
	 * run first.
	 */
	public void init() {
		super.init();
		mRpcService = RpcService.getInstance();
		configStore = ConfigurationOperation.getInstance();
	}

	public void getConfigTypes(HttpServletRequest request,
			HttpServletResponse response) {
		// The config types are serialized here, while getConfigs and getMemberDefs print the
		// service's String reply as is.
		String json = JsonUtil.getJsonString(mRpcService.getConfigTypes());
		try {
			response.getWriter().print(json);
		} catch (IOException e) {
			logger.error(e);
		}
	}

	public void getConfigs(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			String json = mRpcService.getConfigs();
			response.getWriter().print(json);
		} catch (IOException e) {
			logger.error(e);
		}
	}

	public void getMemberDefs(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			String json = mRpcService.getMemberDefs();
			response.getWriter().print(json);
		} catch (IOException e) {
			logger.error(e);
		}
	}

	public void getMemberTemplate(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			String memDefLabel = mRpcService.getMemberTemplate();
			// The template label is passed through getJsonString, unlike the raw prints of the
			// neighbouring handlers.
			response.getWriter().print(JsonUtil.getJsonString(memDefLabel));
		} catch (IOException e) {
			logger.error(e);
		}
	}

	public void updateSevConfig(HttpServletRequest request,
			HttpServletResponse response) {
		try {
			String doAction = mRpcService.updateSevConfig();
			response.getWriter().print(doAction);
		} catch (IOException e) {
			logger.error(e);
		}
	}

	public void updateLog(HttpServletRequest request,
			HttpServletResponse response) {
		String section = request.getParameter("section");
		// Every "root." is removed, not only a leading one, e.g. "root.log" becomes "log". A
		// request without section throws a NullPointerException here, before anything is printed.
		section = section.replace("root.", "");
		String value = request.getParameter("log");
		String key = request.getParameter("key");
		Result result;
		try {
			result = mRpcService.updateLog(section, key, value);
			response.getWriter().print(JsonUtil.getJsonString(result));
		} catch (IOException e) {
			logger.error(e);
		}
	}

	public void addMemberDef(HttpServletRequest request,
			HttpServletResponse response) {
		String configKey = request.getParameter("configKey");
		String json = request.getParameter("json");
		try {
			// configKey and json are passed on as read, null when absent, and the service's String
			// reply is printed unchanged.
			String result = mRpcService.addMemberDef(configKey, json);
			response.getWriter().print(result);
		} catch (IOException e) {
			logger.error(e);
		}

	}

	public void updateMemberDef(HttpServletRequest request,
			HttpServletResponse response) {
		String name = request.getParameter("name");
		String configKey = request.getParameter("configKey");
		String objKey = request.getParameter("objKey");
		String json = request.getParameter("json");

		try {
			// All four parameters go to the service as read, null when absent.
			String result = mRpcService
					.updateMemberDef(name, configKey, objKey, json);
			response.getWriter().print(result);
		} catch (IOException e) {
			logger.error(e);
		}

	}

	public void updateConfig(HttpServletRequest request,
			HttpServletResponse response) {
		String section = request.getParameter("section");
		String json = request.getParameter("json");
		try {
			// updateConfig, updateClientConfig and updateAutoStartConfig differ only in the
			// service method they call; each passes section and the json text unchanged.
			String result = mRpcService.updateConfig(section, json);
			response.getWriter().print(result);
		} catch (IOException e) {
			logger.error(e);
		}
	}

	public void updateClientConfig(HttpServletRequest request,
			HttpServletResponse response) {
		String section = request.getParameter("section");
		String json = request.getParameter("json");
		try {
			String result = mRpcService.updateClientConfig(section, json);
			response.getWriter().print(result);
		} catch (IOException e) {
			logger.error(e);
		}

	}

	public void updateAutoStartConfig(HttpServletRequest request,
			HttpServletResponse response) {
		String section = request.getParameter("section");
		String json = request.getParameter("json");
		try {
			String result = mRpcService.updateAutoStartConfig(section, json);
			response.getWriter().print(result);
		} catch (IOException e) {
			logger.error(e);
		}
	}

	public void deleteMemberDef(HttpServletRequest request,
			HttpServletResponse response) {
		String name = request.getParameter("name");
		String configKey = request.getParameter("configKey");
		String objKey = request.getParameter("objKey");
		try {
			String result = mRpcService.deleteMemberDef(name, configKey, objKey);
			response.getWriter().print(result);
		} catch (IOException e) {
			logger.error(e);
		}
	}

	public void getMemberInfo(HttpServletRequest request,
			HttpServletResponse response) {
		String objKey = request.getParameter("objKey");

		try {
			// The service answers with two levels of String-keyed maps ending in CMemberInfo, and
			// the whole structure is serialized.
			HashMap<String, HashMap<String, CMemberInfo>> memberInfo = mRpcService
					.getMetaspaceMemberMap(objKey);
			String result = JsonUtil.getJsonString(memberInfo);
			response.getWriter().print(result);
		} catch (IOException e) {
			logger.error(e);
		}
	}

	public void getSpaceByMetaspace(HttpServletRequest request,
			HttpServletResponse response) {
		String objKey = request.getParameter("objKey");
		try {
			// Each space is a LinkedHashMap, so its entries keep insertion order when iterated for
			// the JSON.
			ArrayList<LinkedHashMap<String, String>> spaceInfo = mRpcService
					.getSpacesMap(objKey);
			String result = JsonUtil.getJsonString(spaceInfo);
			response.getWriter().print(result);
		} catch (IOException e) {
			logger.error(e);
		}

	}

	public void getServerStatus(HttpServletRequest request,
			HttpServletResponse response) {
		List<ServerStatus> list = mRpcService.getServerStatus();
		try {
			response.getWriter().print(JsonUtil.getJsonString(list));
		} catch (IOException e) {
			logger.error(e);
		}
	}

	/**
	 * This handler catches every Exception from startAsmm and answers with a failure Result
	 * carrying the exception message; only a writer failure in that fallback escapes, which is why
	 * it declares throws Exception.
	 */
	public void startAll(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try {
			Result result = mRpcService.startAsmm();
			response.getWriter().print(JsonUtil.getJsonString(result));
		} catch (Exception e) {
			logger.error(e);
			Result result = new Result();
			result.result = "failure";
			result.message = e.getMessage();
			response.getWriter().print(JsonUtil.getJsonString(result));
		}
	}

	public void stopAll(HttpServletRequest request, HttpServletResponse response) {
		try {
			Result result = mRpcService.stopAsmm();
			response.getWriter().print(JsonUtil.getJsonString(result));
		} catch (IOException e) {
			logger.error(e);
		}
	}

	public void startService(HttpServletRequest request,
			HttpServletResponse response) {
		// The service is chosen by the "key" parameter, the same name that stopService reads.
		String service = request.getParameter("key");
		try {
			Result result = mRpcService.startService(service);
			response.getWriter().print(JsonUtil.getJsonString(result));
		} catch (IOException e) {
			logger.error(e);
		}
	}

	public void stopService(HttpServletRequest request,
			HttpServletResponse response) {
		String service = request.getParameter("key");
		try {
			// Only the key "asmm" is passed to the service; for other keys nothing is written.
			if (service.equals("asmm")) {
				Result result = mRpcService.stopService(service);
				response.getWriter().print(JsonUtil.getJsonString(result));
			}
		} catch (IOException e) {
			logger.error(e);
		}
	}

	/**
	 * start rest console
	 */
	public String startRest(HttpServletRequest request,
			HttpServletResponse response) {

		// The three rest.deploy keys and the monitor member definition key are all read as Strings
		// from the "rest" section of the store.
		String keyPort = "rest.deploy.port.value";
		String keyWarPath = "rest.deploy.war_path.value";
		String keyContextPath = "rest.deploy.context_path.value";
		String keyMonitor = ConfigurationOperation.KEY_MONITOR_MEMBERDEF;
		String memberDef = this.configStore.getConfigFromAs("rest", keyMonitor);
		String contextPath = this.configStore.getConfigFromAs("rest",
				keyContextPath);
		String warPath = this.configStore.getConfigFromAs("rest", keyWarPath);
		String port = this.configStore.getConfigFromAs("rest", keyPort);
		HttpConfiguration http = new HttpConfiguration();
		// The port text must parse as an int; a missing or non-numeric value throws
		// NumberFormatException before any server exists.
		http.setPort(Integer.parseInt(port));
		// The HTTPS configuration gets no settings here and is handed to Jetty alongside the HTTP
		// one.
		HttpsConfiguration https = new HttpsConfiguration();

		logger.debug("memberDef : " + memberDef);
		logger.debug("contextPath : " + contextPath);
		logger.debug("warPath : " + warPath);
		logger.debug("port : " + port);

		// The server is built on the first call only and reused afterwards, so a later call's HTTP
		// port is not applied to it. setWar below still runs on every call.
		if (handleRestServer == null) {
			handleRestServer = new JettyServer(new BaseHttpConfiguration[] {
					http, https });
		}

		Map<String, String> initParameter = new HashMap<String, String>();
		// The member definition text reaches the deployed web app as its "metaspaces" init
		// parameter.
		initParameter.put("metaspaces", memberDef);
		handleRestServer.setWar(contextPath, warPath, initParameter);

		// Starting on a separate thread lets the request return at once; start failures are only
		// logged there, so the reply below does not reflect them.
		new Thread(new Runnable() {
			@Override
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

		// This fixed text is returned to the caller; nothing is written to the response here.
		return "{result:successful}";

	}

	/**
	 * stop rest console
	 */
	public String stopRest(HttpServletRequest request,
			HttpServletResponse response) {

		String result = "{'result':'successful'}";
		String failure = "{'result':'failure'}";

		// Failure is reported when no server was ever created or when stop throws. The server
		// object is kept, so a later startRest reuses it.
		try {
			if (handleRestServer != null) {
				handleRestServer.stop();
				logger.debug("stop rest console.");
			} else {
				result = failure;
			}
		} catch (Exception e) {
			logger.error(e);
			result = failure;
		}

		return result;

	}

	public void isConnected(HttpServletRequest request,
			HttpServletResponse response) {
		List<MetaspaceStatus> list = mRpcService.isConnected();
		try {
			response.getWriter().print(JsonUtil.getJsonString(list));
		} catch (IOException e) {
			logger.error(e);
		}
	}

	public void connectMetaspace(HttpServletRequest request,
			HttpServletResponse response) {
		// The Result starts as failure and is printed only after both service calls succeed, by
		// which point it reads successful.
		Result result = new Result();
		result.result = "failure";
		result.message = "failure";
		try {
			String objKey = request.getParameter("objKey");
			// setConfigToBackend is called before every connect.
			mRpcService.setConfigToBackend();
			mRpcService.connectMetaspace(objKey);
			result.result = "successful";
			result.message = "successful";
			response.getWriter().print(JsonUtil.getJsonString(result));
		} catch (IOException e) {
			logger.error(e);
		}

	}

	public void disconnectMetaspace(HttpServletRequest request,
			HttpServletResponse response) {
		String objKey = request.getParameter("objKey");
		// The service builds the Result itself; this handler only serializes it.
		Result result = mRpcService.disconnectMetaspace(objKey);
		try {
			response.getWriter().print(JsonUtil.getJsonString(result));
		} catch (IOException e) {
			logger.error(e);
		}
	}

	public void getMetaspaceInfo(HttpServletRequest request,
			HttpServletResponse response) {

		String objKey = request.getParameter("objKey");
		// The status object is keyed by objKey before the service is asked, so the reply carries
		// the requested key.
		MetaspaceStatus ms = new MetaspaceStatus(objKey);

		try {
			MetaspaceConnectInfo connectInfo = mRpcService
					.getMetaspaceStatus(objKey);

			MSConnectManager.ConnectStatus state = connectInfo.getStatus();
			// CONNECTING, CONNECTED and SINGLE_MEMBER each report their own lower-case status
			// text. Every other state, DISCONNECT included, reports "disconnected" with a message
			// text.
			switch (state) {
			case CONNECTING:
				ms.setStatus("connecting");
				// While connecting, message is the service's description text, not the metaspace
				// information map.
				ms.setMessage(connectInfo.getDescription());
				break;
			case CONNECTED:
				ms.setStatus("connected");
				// A null or empty objKey gets the empty-name message instead of an information
				// lookup.
				if (!BaseUtils.isNullOrEmptyStr(objKey)) {
					ms.setMessage(mRpcService.getMetaspaceInfo(objKey));
				} else {
					ms.setMessage(MessageUtil.getMessage(
							"m_metaspace_name_empty", objKey));
				}
				// The status is read a second time after the information lookup. If it is
				// DISCONNECT by then, the status and the information already set are replaced with
				// the disconnected message.
				MetaspaceConnectInfo connectInfo2 = mRpcService
						.getMetaspaceStatus(objKey);
				MSConnectManager.ConnectStatus state2 = connectInfo2.getStatus();
				if (state2.equals(MSConnectManager.ConnectStatus.DISCONNECT)) {
					ms.setStatus("disconnected");
					ms.setMessage(MessageUtil.getMessage(
							"m_metaspace_status_disconnected", objKey));
				}
				break;
			// Fills the message as CONNECTED does, but skips the second status check.
			case SINGLE_MEMBER:
				ms.setStatus("single_member");
				if (!BaseUtils.isNullOrEmptyStr(objKey)) {
					ms.setMessage(mRpcService.getMetaspaceInfo(objKey));
				} else {
					ms.setMessage(MessageUtil.getMessage(
							"m_metaspace_name_empty", objKey));
				}
				break;
			default:
				ms.setStatus("disconnected");
				ms.setMessage(MessageUtil.getMessage(
						"m_metaspace_status_disconnected", objKey));
				break;
			}
			response.getWriter().print(JsonUtil.getJsonString(ms));
		} catch (IOException e) {
			logger.error(e);
		}
	}

	public void executeCommand(HttpServletRequest request,
			HttpServletResponse response) {
		String objKey = request.getParameter("objKey");
		String input = request.getParameter("input");
		// The command output is printed as the service returns it, without getJsonString.
		String result = mRpcService.executeCommand(objKey, input);
		try {
			response.getWriter().print(result);
		} catch (IOException e) {
			logger.error(e);
		}
	}

	public void resetSpaces(HttpServletRequest request,
			HttpServletResponse response) {
		String objKey = request.getParameter("objKey");
		// The list is read under the bracketed name "spacesList[]". When none is sent,
		// getParameterValues returns null and Arrays.asList throws.
		String[] spList = request.getParameterValues("spacesList[]");
		// The service's Map of String to Boolean is serialized as one JSON object.
		Map<String, Boolean> result = mRpcService.resetSpaces(objKey,
				Arrays.asList(spList));
		try {
			response.getWriter().print(JsonUtil.getJsonString(result));
		} catch (IOException e) {
			logger.error(e);
		}

	}

	public void kickoutMembers(HttpServletRequest request,
			HttpServletResponse response) {
		String objKey = request.getParameter("objKey");
		// memberArr is passed to the service as one unparsed String.
		String members = request.getParameter("memberArr");
		String result = mRpcService.kickoutMembers(objKey, members);
		try {
			response.getWriter().print(result);
		} catch (IOException e) {
			logger.error(e);
		}
	}

	public void resetConfigStore(HttpServletRequest request,
			HttpServletResponse response) {
		Result result = new Result();
		result.result = "successful";
		try {
			// Only the "derby" switch value triggers doAction("update"); otherwise the handler
			// just reports success.
			if (ConstantValue.CONFIG_SWITCHER.equals("derby")) {
				XmlUtilDerby.getInstance().doAction("update");
			}
			// An IOException here means the writer failed, so the failure Result is only logged
			// and never sent. Any other exception, including one from doAction, is answered with a
			// failure Result.
			response.getWriter().print(JsonUtil.getJsonString(result));
		} catch (IOException e) {
			result.result = "failure";
			result.message = e.getMessage();
			logger.error(e);
		} catch (Exception e) {
			result.result = "failure";
			result.message = e.getMessage();
			logger.error(e);
			try {
				response.getWriter().print(JsonUtil.getJsonString(result));
			} catch (IOException ioe) {
				logger.error(ioe);
			}
		}
	}
	
	public void createMemberDefAlias(HttpServletRequest request, HttpServletResponse response) {
		String metaspaceName = request.getParameter("metaspaceName");
	    // The alias name the service returns for the metaspace is sent through getJsonString.
	    String aliasName = mRpcService.createMemberDefAlias(metaspaceName);
	    try {
	      response.getWriter().print(JsonUtil.getJsonString(aliasName));
	    }
	    catch (IOException e) {
	      logger.error(e);
	    }
	  }

}
