package com.tibco.as.console.admin.common.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * Connection state of one member definition (by its key) as shown by the console. message is a
 * text, or the metaspace information map while connected.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class MetaspaceStatus {
	private String key;
	private String metaspaceName;
	private String status;
	private String listen;
	private Object message;

	public MetaspaceStatus(String key) {
		this.key = key;
	}

	public void setMetaspaceName(String metaspaceName) {
		this.metaspaceName = metaspaceName;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setListen(String listen) {
		this.listen = listen;
	}

	public void setMessage(Object message) {
		this.message = message;
	}
}
