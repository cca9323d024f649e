package com.tibco.as.admin.server.stats.util;

import com.tibco.as.admin.server.stats.init.BackendService;

import java.util.HashMap;
import java.util.Map;

public class BackendLauncher {

	public void launcher(Map<String, String> parps) {
		String metaspaceName = parps.get("metaspace-name");
		String memberName = parps.get("member-name");
		String discoveryURL = parps.get("discovery");
		String listenURL = parps.get("listen");
		String dataStore = parps.get("data-store");
		// This must be cleared before the first getInstance call. The constructor then skips
		// init() and the server_properties.xml parse, and the request built below takes their
		// place.
		Configure.independent = false;
		Configure configure = Configure.getInstance();
		MSConnectReq req = new MSConnectReq();
		req.setMetaspaceName(metaspaceName);
		req.setMemberName(memberName);
		req.setDiscoveryURL(discoveryURL);
		req.setListenURL(listenURL);
		// data-store is optional. Without it the request keeps null and parseMemberDef gives the
		// member no data store.
		if (dataStore != null) {
			req.setDataStore(dataStore);
		}
		configure.setLocalMetaspaceConnectRequest(req);
		BackendService.getInstance().startService();
	}

	public static void main(String[] args) {

		Map<String, String> parps = new HashMap<String, String>();
		parps.put("metaspace-name", "monitor_storage_my");
		parps.put("member-name", "demo_member");
		parps.put("discovery", "tcp://192.168.68.77:51000");
		parps.put("listen", "tcp://192.168.68.77:51000");
		parps.put("data-store", "c:\\as_store");

		new BackendLauncher().launcher(parps);

	}
}
