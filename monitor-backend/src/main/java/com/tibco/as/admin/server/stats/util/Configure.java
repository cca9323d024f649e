/*
 * Holds process-wide backend settings in one lazily created instance. These are the local
 * metaspace connect request, the list of monitored metaspace requests, timing and size limits, a
 * UI settings map and a per-metaspace browse flag. If the static independent flag is true at first
 * access, the constructor configures log4j and has ServerConfigParser fill the requests from
 * server_properties.xml; otherwise callers such as BackendLauncher set them. parseMemberDef turns
 * a connect request into a MemberDef, attaching an AuthenticationCallback chosen by the request's
 * authentication type.
 */
package com.tibco.as.admin.server.stats.util;

import com.tibco.as.space.MemberDef;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Configure {

	private static Logger logger = Logger.getLogger(Configure.class);
	/** if we run independently, this must be true */
	public static boolean independent = true;
	/**
	 * always true
	 */
	public final boolean asSeeder = true;
	public final boolean needCollect = true;
	/**
	 * Stays null when the XML has no monitor metaspaces, because parseMonitorMetaspace returns
	 * without setting it.
	 */
	private List<MSConnectReq> monitorMetaspaceConnectRequestList;
	private MSConnectReq localMetaspaceConnectRequest;
	private long statsInterval = 5000;
	private int maxReturn = 1000;
	/**
	 * 1200 * 24 * 60 * 60 evaluates to 103,680,000, the count of seconds in 1200 days. The product
	 * fits in int before it is widened to long.
	 */
	private long spaceTupleTTL = 1200 * 24 * 60 * 60;
	private int retryCount = 10;
	private long retryInterval = 1000;
	private long msConnectTimeout = 30000;
	private static Configure mConfigure = null;
	/**
	 * 20 * 30 * 1000 evaluates to 600,000.
	 */
	private long wsIdelTimeout = 20 * 30 * 1000;// 10 min
	private int socketSize = 5;
	private Map<String, Object> confs;
	/**
	 * Names with no entry count as browsable; see canBrowse.
	 */
	private Map<String, Boolean> metaspaceBrowserControl = new ConcurrentHashMap<String, Boolean>();

	/**
	 * Private, so instances come only from getInstance. When init runs, a parse failure ends the
	 * process inside this constructor.
	 */
	private Configure() {
		if (independent) {
			this.init();
		}
	}

	/**
	 * Creates the instance on first call and returns that same object afterwards. Whether init
	 * runs is decided by independent at that first call.
	 */
	public static Configure getInstance() {
		if (null == mConfigure) {
			mConfigure = new Configure();
		}
		return mConfigure;
	}

	/**
	 * Loads log4j.properties from the classpath root before parsing, so the parser's log lines use
	 * that configuration.
	 */
	public void init() {
		URL url = Configure.class.getClassLoader().getResource(
				"log4j.properties");
		PropertyConfigurator.configure(url);
		logger.info("Initializing log4j configuration...");
		// parse properties
		ServerConfigParser parser = new ServerConfigParser();
		parser.parse(this);
	}

	public List<MSConnectReq> getMonitorMetaspaceConnectRequestList() {
		return monitorMetaspaceConnectRequestList;
	}

	public void setMonitorMetaspaceConnectRequestList(
			List<MSConnectReq> monitorMetaspaceConnectRequestList) {
		this.monitorMetaspaceConnectRequestList = monitorMetaspaceConnectRequestList;
	}

	public MSConnectReq getLocalMetaspaceConnectRequest() {
		return localMetaspaceConnectRequest;
	}

	public void setLocalMetaspaceConnectRequest(
			MSConnectReq localMetaspaceConnectRequest) {
		this.localMetaspaceConnectRequest = localMetaspaceConnectRequest;
	}

	public long getStatsInterval() {
		return statsInterval;
	}

	public void setStatsInterval(long statsInterval) {
		this.statsInterval = statsInterval;
	}

	public long getSpaceTupleTTL() {
		return spaceTupleTTL;
	}

	public void setSpaceTupleTTL(long spaceTupleTTL) {
		this.spaceTupleTTL = spaceTupleTTL;
	}

	public int getMaxReturn() {
		return maxReturn;
	}

	public void setMaxReturn(int maxReturn) {
		this.maxReturn = maxReturn;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public long getRetryInterval() {
		return retryInterval;
	}

	public void setRetryInterval(long retryInterval) {
		this.retryInterval = retryInterval;
	}

	public long getMsConnectTimeout() {
		return msConnectTimeout;
	}

	public void setMsConnectTimeout(long msConnectTimeout) {
		this.msConnectTimeout = msConnectTimeout;
	}

	public void setUIConfig(Map<String, Object> confs) {
		// A null argument is ignored, and the previous map, if any, is kept.
		if (null != confs) {
			this.confs = confs;
		}
	}

	public Map<String, Object> getUIConfig() {
		return this.confs;
	}

	/**
	 * The connect timeout comes from this object; the member name, URLs, timeouts and suspend
	 * threshold come from the request unchanged.
	 */
	public MemberDef parseMemberDef(MSConnectReq req) {
		MemberDef memberDef = MemberDef.create();
		memberDef.setMemberName(req.getMemberName());
		memberDef.setListen(req.getListenURL());
		memberDef.setDiscovery(req.getDiscoveryURL());
		memberDef.setRemoteDiscovery(req.getRemoteDiscovery());
		memberDef.setRemoteListen(req.getRemoteListen());
		memberDef.setConnectTimeout(this.getMsConnectTimeout());
		memberDef.setClientTimeout(req.getClientTimeout());
		memberDef.setMemberTimeout(req.getMemberTimeout());
		memberDef.setClusterSuspendThreshold(req.getClusterSuspendThreshold());
		// A null, empty or whitespace-only data store is not passed on, so the MemberDef keeps its
		// own default.
		if (req.getDataStore() != null && !req.getDataStore().trim().equals("")) {
			memberDef.setDataStore(req.getDataStore());
		}
		// The security flag is set by the parser only when an authentication element is present.
		// The identify password defaults to an empty string in MSConnectReq, so toCharArray has a
		// value even when the XML omits it.
		if (req.isSecurity()) {
			// set token file
			memberDef.setSecurityTokenFile(req.getSecurityTokenFile());
			// set identify password in token
			memberDef.setIdentityPassword(req.getIdentifyPassword().toCharArray());
			ServerConfigParser.AuthenticationType authenticationType = req.getAuthenticationType();
			// For the none type or a null type, no callback is attached, though the token file and
			// identity password are still set.
			if (authenticationType != null) {
				switch (authenticationType) {
				case userpwd:
					memberDef.setAuthenticationCallback(new AuthenticationCallback(req.getDomain(), req.getUserName(),
							req.getPwd()));
					break;
				case x509:
					memberDef.setAuthenticationCallback(new AuthenticationCallback(req.getKeyFile(), req
							.getKeyPassword()));
					break;
				default:
					break;
				}

			}
		}
		return memberDef;
	}

	public long getWsIdelTimeout() {
		return wsIdelTimeout;
	}

	public void setWsIdelTimeout(long wsIdelTimeout) {
		this.wsIdelTimeout = wsIdelTimeout;
	}

	public int getSocketSize() {
		return socketSize;
	}

	public void setSocketSize(int socketSize) {
		this.socketSize = socketSize;
	}

	public void resetMetaspaceBrowseControl(String metaspaceName, boolean canBrowse) {
		this.metaspaceBrowserControl.put(metaspaceName, canBrowse);
	}

	/**
	 * Unknown names return true. An explicit false from resetMetaspaceBrowseControl is needed to
	 * block browsing.
	 */
	public boolean canBrowse(String metaspaceName) {
		if (this.metaspaceBrowserControl.containsKey(metaspaceName)) {
			return this.metaspaceBrowserControl.get(metaspaceName);
		} else {
			return true;
		}
	}
}
