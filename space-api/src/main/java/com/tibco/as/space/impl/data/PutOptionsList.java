package com.tibco.as.space.impl.data;

import com.tibco.as.space.PutOptions;

/**
 * The options of a batch put or update, one per tuple, sent as a "PutOptionsList" sequence of
 * the options' own "PutOptions" sequences.
 */
public class PutOptionsList extends ASList<PutOptions> {

	@Override
	public String getObjectName() {
		return "PutOptionsList";
	}
}
