/*
 * Mutable holder of everything needed to join one metaspace: names, discovery and listen URLs,
 * timeouts, a data store path and security settings. ServerConfigParser or BackendLauncher fills
 * it, and Configure.parseMemberDef reads it to build a MemberDef. User/password credentials and
 * X.509 key-file credentials sit in separate fields, and authenticationType decides which set is
 * used.
 */
package com.tibco.as.admin.server.stats.util;

public class MSConnectReq {

	private String metaspaceName;
	/**
	 * The parser sets this to the metaspace name plus "_alias"; for example, "ms1" gives
	 * "ms1_alias".
	 */
	private String aliasName;
	private String memberName;
	private String discoveryURL;
	private String listenURL;
	private String remoteDiscovery;
	private String remoteListen;
	/**
	 * This default of 30000, like clientTimeout's, is copied to the MemberDef unchanged when the
	 * XML gives no value.
	 */
	private long memberTimeout = 30000;
	private long clientTimeout = 30000;
	/**
	 * The default of -1 is passed to setClusterSuspendThreshold as is.
	 */
	private int clusterSuspendThreshold = -1;

	/**
	 * With none, parseMemberDef attaches no authentication callback.
	 */
	private ServerConfigParser.AuthenticationType authenticationType = ServerConfigParser.AuthenticationType.none;
	private String securityPolicyFile;
	private String securityTokenFile;
	/**
	 * The empty-string default lets parseMemberDef call toCharArray when the XML has no
	 * identify-password element.
	 */
	private String identifyPassword = "";
	private String domain;
	private String userName;
	/**
	 * This is read only for the userpwd type; keyFile and keyPassword below are read only for
	 * x509.
	 */
	private String pwd;

	private String keyFile;
	private String keyPassword;

	/**
	 * Null or blank means the MemberDef gets no data store.
	 */
	private String dataStore;

	/**
	 * Starts at 0; only its getter and setter touch it here.
	 */
	private long timestamp = 0;

	/**
	 * The parser turns this on as soon as it sees an authentication element. It gates the token,
	 * identity password and callback in parseMemberDef, as well as the extra text in toString.
	 */
	private boolean isSecurity = false;

	/**
	 * The output holds metaspace, member, listen and discovery in brackets. With security on,
	 * userpwd appends "(token,domain,user,password)". Any other type, including none, appends
	 * "(keyFile,keyPassword)".
	 */
	public String toString() {
		String str = "metaspace:[" + metaspaceName + "] memberName:[" + memberName + "] listen:[" + listenURL
				+ "] discovery:[" + this.discoveryURL + "]";
		if (this.isSecurity) {
			if (authenticationType == ServerConfigParser.AuthenticationType.userpwd) {
				str = str + "(" + securityTokenFile + "," + domain + "," + userName + "," + pwd + ")";
			} else {
				str = str + "(" + keyFile + "," + keyPassword + ")";
			}
		}
		return str;
	}

	public String getMetaspaceName() {
		return metaspaceName;
	}

	public String getDiscoveryURL() {
		return discoveryURL;
	}

	public String getListenURL() {
		return listenURL;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setMetaspaceName(String metaspaceName) {
		this.metaspaceName = metaspaceName;
	}

	public void setDiscoveryURL(String discoveryURL) {
		this.discoveryURL = discoveryURL;
	}

	public void setListenURL(String listenURL) {
		this.listenURL = listenURL;
	}

	public String getSecurityPolicyFile() {
		return securityPolicyFile;
	}

	public void setSecurityPolicyFile(String securityPolicyFile) {
		this.securityPolicyFile = securityPolicyFile;
	}

	public String getSecurityTokenFile() {
		return securityTokenFile;
	}

	public void setSecurityTokenFile(String securityTokenFile) {
		this.securityTokenFile = securityTokenFile;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getRemoteDiscovery() {
		return remoteDiscovery;
	}

	public void setRemoteDiscovery(String remoteDiscovery) {
		this.remoteDiscovery = remoteDiscovery;
	}

	public String getRemoteListen() {
		return remoteListen;
	}

	public void setRemoteListen(String remoteListen) {
		this.remoteListen = remoteListen;
	}

	public boolean isSecurity() {
		return isSecurity;
	}

	public void setSecurity(boolean isSecurity) {
		this.isSecurity = isSecurity;
	}

	public String getDataStore() {
		return dataStore;
	}

	public void setDataStore(String dataStore) {
		this.dataStore = dataStore;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getKeyFile() {
		return keyFile;
	}

	public void setKeyFile(String keyFile) {
		this.keyFile = keyFile;
	}

	public String getKeyPassword() {
		return keyPassword;
	}

	public void setKeyPassword(String keyPassword) {
		this.keyPassword = keyPassword;
	}

	public void setAuthenticationType(ServerConfigParser.AuthenticationType authenticationType) {
		this.authenticationType = authenticationType;
	}

	public ServerConfigParser.AuthenticationType getAuthenticationType() {
		return authenticationType;
	}

	public String getIdentifyPassword() {
		return identifyPassword;
	}

	public void setIdentifyPassword(String identifyPassword) {
		this.identifyPassword = identifyPassword;
	}

	public long getMemberTimeout() {
		return memberTimeout;
	}

	public void setMemberTimeout(long memberTimeout) {
		this.memberTimeout = memberTimeout;
	}

	public int getClusterSuspendThreshold() {
		return clusterSuspendThreshold;
	}

	public void setClusterSuspendThreshold(int clusterSuspendThreshold) {
		this.clusterSuspendThreshold = clusterSuspendThreshold;
	}

	public long getClientTimeout() {
		return clientTimeout;
	}

	public void setClientTimeout(long clientTimeout) {
		this.clientTimeout = clientTimeout;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}
}
