/*
 * Holds one row of the home page service table. Jackson writes the fields through field visibility
 * ANY, since the class has setters only. Every field is a String, so ports, counts and intervals
 * reach the console as text, and a field that is never set appears as null.
 */
package com.tibco.as.console.admin.common.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * One row of the service table on the home page; the first row holds the column headers.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class HomePage {
	private String key;
	private String service;
	private String clientConnection;
	private String autoStart;
	private String status;
	private String portType;
	/**
	 * plainPort and sslPort are both kept; portType is a separate field, and this class does not
	 * choose between them.
	 */
	private String plainPort;
	private String sslPort;
	private String keyStorePath;
	private String keyStorePassword;
	private String keyManagerPassword;
	/**
	 * Intervals and counts are held as the text given; no unit or range is checked here.
	 */
	private String statsInterval;
	private String retryCount;
	private String retryInterval;
	private String maxReturn;

	public void setKey(String key) {
		this.key = key;
	}

	public void setService(String service) {
		this.service = service;
	}

	public void setClientConnection(String clientConnection) {
		this.clientConnection = clientConnection;
	}

	public void setAutoStart(String autoStart) {
		this.autoStart = autoStart;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setPortType(String portType) {
		this.portType = portType;
	}

	public void setPlainPort(String plainPort) {
		this.plainPort = plainPort;
	}

	public void setSslPort(String sslPort) {
		this.sslPort = sslPort;
	}

	public void setKeyStorePath(String keyStorePath) {
		this.keyStorePath = keyStorePath;
	}

	public void setKeyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
	}

	public void setKeyManagerPassword(String keyManagerPassword) {
		this.keyManagerPassword = keyManagerPassword;
	}

	public void setStatsInterval(String statsInterval) {
		this.statsInterval = statsInterval;
	}

	public void setRetryCount(String retryCount) {
		this.retryCount = retryCount;
	}

	public void setRetryInterval(String retryInterval) {
		this.retryInterval = retryInterval;
	}

	public void setMaxReturn(String maxReturn) {
		this.maxReturn = maxReturn;
	}
}
