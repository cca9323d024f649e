/*
 * Runs at web application start-up to choose the configuration store, prepare configuration access
 * and messages, and optionally start everything. It stores the config_switcher init parameter in
 * ConstantValue.CONFIG_SWITCHER, falling back to "derby". Only in metaspace mode does it collect
 * root_path, discovery and listen into a property map. That map and the root path go to
 * ConfigurationOperation and MessageUtil, then two global flags decide whether RpcService.startAll
 * runs. Shutdown does nothing.
 */
package com.tibco.as.console.admin.mm.servlet;

import com.tibco.as.console.admin.business.ConfigurationOperation;
import com.tibco.as.console.admin.business.RpcService;
import com.tibco.as.console.admin.common.BaseUtils;
import com.tibco.as.console.admin.common.ConstantValue;
import com.tibco.as.console.admin.common.MessageUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

public class InitServletContextListener implements ServletContextListener {

	private static final Logger logger = Logger.getLogger(InitServletContextListener.class
			.getName());

	public static final String TAG = "Asmm admin | ";

	public void contextDestroyed(ServletContextEvent sce) {

	}

	public void contextInitialized(ServletContextEvent sce) {
		String configSwitcher = sce.getServletContext().getInitParameter("config_switcher");
		// The comparison is exact, so any other value, including "Derby" or "METASPACE", falls
		// back to derby.
		if(configSwitcher != null && (configSwitcher.equals("metaspace") || configSwitcher.equals("derby"))){
			ConstantValue.CONFIG_SWITCHER = configSwitcher;
		}else{
			ConstantValue.CONFIG_SWITCHER = "derby";
		}
		Map<String,String> propMap = new HashMap<String, String>();
		// Read in both modes, but only metaspace mode replaces a null or empty value with
		// ConstantValue.ROOT_PATH. In derby mode it may reach ConfigurationOperation as null.
		String rootPath = sce.getServletContext()
				.getInitParameter("root_path");
		if(ConstantValue.CONFIG_SWITCHER.equals("metaspace")){
			
			String discovery = sce.getServletContext().getInitParameter(
					"discovery");
			String listen = sce.getServletContext().getInitParameter("listen");
			
			if (rootPath == null || rootPath.equals(""))
				rootPath = ConstantValue.ROOT_PATH;
			
			// The map is filled only when discovery and listen are both set. Otherwise it stays
			// empty even in metaspace mode, without root_path as well.
			if (!BaseUtils.isNullOrEmptyStr(discovery)
					&& !BaseUtils.isNullOrEmptyStr(listen)) {
				propMap.put("root_path", rootPath);
				propMap.put("discovery", discovery);
				propMap.put("listen", listen);
			}
		}
		
		ConfigurationOperation cfg = ConfigurationOperation.getInstance(
				rootPath, propMap);
		MessageUtil.loadMessage(propMap);
		// Auto start needs both has_started.value and auto_start.value in the global section to
		// equal exactly "true". Null or any other value skips startAll.
		String hasStarted = cfg.getConfigFromAs("global",
				"has_started.value");
		logger.debug(TAG + "InitServletContextListener => hasStarted : "
				+ hasStarted);
		if ("true".equals(hasStarted)) {
			String autoStart = cfg.getConfigFromAs("global",
					"auto_start.value");
			logger.debug(TAG + "InitServletContextListener => autoStart : "
					+ autoStart);
			if ("true".equals(autoStart)) {
				RpcService.getInstance().startAll();
			}
		}
	}
}
