/*
 * Holds one member definition as plain String fields, with no Jackson annotation. Every setter
 * passes its value through nullText, so the stored text "null" becomes a real null. trim walks the
 * declared fields reflectively. trimPrefix strips the section prefix from objKey and reads section
 * to build that prefix, so section must be set before it is called.
 */
package com.tibco.as.console.admin.common.bean;

import java.lang.reflect.Field;

/**
 * One member definition of a metaspace to monitor (a row of the member_def table). The timeouts
 * and the suspend threshold default to the table's column defaults.
 */
public class MemberConfig {
	private String section;
	private String metaspaceName;
	private String memberName;
	private String discovery;
	private String listen;
	/**
	 * These defaults last only until a setter runs; setting null or "null" clears them to null and
	 * does not restore the default.
	 */
	private String memberTimeout = "30000";
	private String clientTimeout = "30000";
	/**
	 * Held as text like the timeouts; this class never parses it.
	 */
	private String clusterSuspendThreshold = "-1";
	private String securityType;
	private String domain;
	private String userName;
	private String password;
	private String isSecure;
	private String tokenPath;
	private String keyFile;
	private String keyPassword;
	private String identifyPassword;
	private String isQuerySpace;
	private String enable;
	private String createTime;
	private String objKey;

	/**
	 * Trims every String field; null stays null.
	 */
	public static void trim(MemberConfig config) {
		// Reflection covers every declared String field, so a new String field is trimmed without
		// changing this method. Private fields can be read and written without setAccessible
		// because the calls are made from inside the declaring class.
		try {
			for (Field field : MemberConfig.class.getDeclaredFields()) {
				// Only non-null String fields are rewritten; a null config makes field.get throw a
				// NullPointerException.
				if (field.getType() == String.class && field.get(config) != null) {
					field.set(config, ((String) field.get(config)).trim());
				}
			}
		} catch (IllegalAccessException e) {
			// The checked IllegalAccessException is wrapped in an unchecked one so that trim
			// declares no exceptions.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Drops a leading "<section>." from objKey, e.g. "metaspace.ms" in section "metaspace" gives
	 * "ms".
	 */
	public static void trimPrefix(MemberConfig config) {
		// A null section gives the prefix "null.". An objKey without the prefix, e.g. "other.ms",
		// is left unchanged, and only one leading prefix is removed: "metaspace.metaspace.ms"
		// becomes "metaspace.ms".
		String prefix = config.getSection() + ".";
		if (config.getObjKey() != null && config.getObjKey().startsWith(prefix)) {
			// The remainder goes back through setObjKey, so a remainder of exactly "null" is
			// stored as null.
			config.setObjKey(config.getObjKey().substring(prefix.length()));
		}
	}

	/**
	 * The store writes a null field as the text "null" (ConfigProp.sqlText); it reads back as
	 * null, so that a definition handed out can be handed back.
	 */
	private static String nullText(String value) {
		// Only the exact lowercase text "null" maps to null; "NULL" and " null " are kept. trim
		// sets fields directly, so it turns " null " into the text "null", not null.
		return "null".equals(value) ? null : value;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = nullText(section);
	}

	public String getMetaspaceName() {
		return metaspaceName;
	}

	public void setMetaspaceName(String metaspaceName) {
		this.metaspaceName = nullText(metaspaceName);
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = nullText(memberName);
	}

	public String getDiscovery() {
		return discovery;
	}

	public void setDiscovery(String discovery) {
		this.discovery = nullText(discovery);
	}

	public String getListen() {
		return listen;
	}

	public void setListen(String listen) {
		this.listen = nullText(listen);
	}

	public String getMemberTimeout() {
		return memberTimeout;
	}

	public void setMemberTimeout(String memberTimeout) {
		this.memberTimeout = nullText(memberTimeout);
	}

	public String getClientTimeout() {
		return clientTimeout;
	}

	public void setClientTimeout(String clientTimeout) {
		this.clientTimeout = nullText(clientTimeout);
	}

	public String getClusterSuspendThreshold() {
		return clusterSuspendThreshold;
	}

	public void setClusterSuspendThreshold(String clusterSuspendThreshold) {
		this.clusterSuspendThreshold = nullText(clusterSuspendThreshold);
	}

	public String getSecurityType() {
		return securityType;
	}

	public void setSecurityType(String securityType) {
		this.securityType = nullText(securityType);
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = nullText(domain);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = nullText(userName);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = nullText(password);
	}

	public String getIsSecure() {
		return isSecure;
	}

	public void setIsSecure(String isSecure) {
		this.isSecure = nullText(isSecure);
	}

	public String getTokenPath() {
		return tokenPath;
	}

	public void setTokenPath(String tokenPath) {
		this.tokenPath = nullText(tokenPath);
	}

	public String getKeyFile() {
		return keyFile;
	}

	public void setKeyFile(String keyFile) {
		this.keyFile = nullText(keyFile);
	}

	public String getKeyPassword() {
		return keyPassword;
	}

	public void setKeyPassword(String keyPassword) {
		this.keyPassword = nullText(keyPassword);
	}

	public String getIdentifyPassword() {
		return identifyPassword;
	}

	public void setIdentifyPassword(String identifyPassword) {
		this.identifyPassword = nullText(identifyPassword);
	}

	public String getIsQuerySpace() {
		return isQuerySpace;
	}

	public void setIsQuerySpace(String isQuerySpace) {
		this.isQuerySpace = nullText(isQuerySpace);
	}

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = nullText(enable);
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = nullText(createTime);
	}

	public String getObjKey() {
		return objKey;
	}

	public void setObjKey(String objKey) {
		this.objKey = nullText(objKey);
	}
}
