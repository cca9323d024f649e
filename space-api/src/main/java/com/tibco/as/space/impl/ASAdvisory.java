/*
 * Reads advisory fields from the tuple carried by a space event. Subclasses supply only the
 * category, and every getter reads that same event tuple on each call.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.ASException;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.advisory.Advisory;
import com.tibco.as.space.event.SpaceEvent;

public abstract class ASAdvisory implements Advisory{

	
	private SpaceEvent m_event;
	
	protected ASAdvisory(SpaceEvent event){
		m_event = event;
	}
	@Override
	public String getMessageId() {
		return m_event.getTuple().getString("message_id");
	}

	@Override
	abstract public Category getCategory();

	@Override
	public Level getLevel() {
		// The integer level_code is compared with INFO, WARN and ERROR in turn; a code matching
		// none of them yields null rather than an exception.
		int level = m_event.getTuple().getInt("level_code");
		if(level == Level.INFO.getValue()){
			return Level.INFO;
		}
		if(level == Level.WARN.getValue()){
			return Level.WARN;
		}
		if(level == Level.ERROR.getValue()){
			return Level.ERROR;
		}
		return null;
	}

	@Override
	public String getMessageCode() {
		return m_event.getTuple().getString("message_code");
	}
	
	@Override
	public String getMessageDetail() {
		return m_event.getTuple().getString("message_detail");
	}

	@Override
	public Tuple getContext() throws ASException {
		Tuple tuple = null;
		// A missing context_blob gives a null context; otherwise the bytes are deserialized into a
		// newly created tuple, so each call returns a separate object.
		byte[] tupleBytes = m_event.getTuple().getBlob("context_blob");
		if(tupleBytes != null){
			tuple = Tuple.create();
			tuple.deserialize(tupleBytes);
		}
		return tuple;
	}

}
