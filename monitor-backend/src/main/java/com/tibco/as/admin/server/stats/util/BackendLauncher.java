/*
 * Starts the backend from a map of settings rather than from the XML file. It builds the local
 * metaspace connect request from the map keys, stores it in the Configure singleton and then
 * starts BackendService.
 */
package com.tibco.as.admin.server.stats.util;

import com.tibco.as.admin.server.stats.init.BackendService;

import java.util.HashMap;
import java.util.Map;

public class BackendLauncher {

	public void launcher(Map<String, String> params) {
		String metaspaceName = params.get("metaspace-name");
		String memberName = params.get("member-name");
		String discoveryURL = params.get("discovery");
		String listenURL = params.get("listen");
		String dataStore = params.get("data-store");
		// This must run before the first Configure.getInstance call. The constructor reads the
		// flag only once, so false makes it skip log4j setup and the XML parse. If the singleton
		// already exists, the flag has no effect.
		Configure.independent = false;
		Configure configure = Configure.getInstance();
		MSConnectReq req = new MSConnectReq();
		req.setMetaspaceName(metaspaceName);
		req.setMemberName(memberName);
		req.setDiscoveryURL(discoveryURL);
		req.setListenURL(listenURL);
		// Without a data-store key the request keeps a null data store, and parseMemberDef then
		// leaves the MemberDef's data store unset.
		if (dataStore != null) {
			req.setDataStore(dataStore);
		}
		configure.setLocalMetaspaceConnectRequest(req);
		BackendService.getInstance().startService();
	}

	public static void main(String[] args) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("metaspace-name", "monitor_storage_my");
		params.put("member-name", "demo_member");
		params.put("discovery", "tcp://192.168.68.77:51000");
		params.put("listen", "tcp://192.168.68.77:51000");
		params.put("data-store", "c:\\as_store");

		new BackendLauncher().launcher(params);

	}
}
