package com.tibco.as.space.impl;

import com.tibco.as.space.RecoveryOptions;

/**
 * Options used for space recovery
 *
 */
public class ASRecoveryOptions extends RecoveryOptions  {

	/**
	 * By default recovery does not load with data.
	 */
	private boolean loadWithData = false;
	/**
	 * The quorum defaults to 1, and setQuorum accepts any int without checking it.
	 */
	private int quorum = 1;
	
    /**
     * Constructs a RecoveryOptions instance with default value for each option.
     *
     * The default for quorum is 1.
     */
    public ASRecoveryOptions() {
	// empty
    }
    

	/* (non-Javadoc)
	 * @see com.tibco.as.space.RecoveryOptions#setQuorum(int)
	 */
	@Override
	public RecoveryOptions setQuorum(int count) {
		quorum = count;
		return this;
	}

	/* (non-Javadoc)
	 * @see com.tibco.as.space.RecoveryOptions#getQuorum()
	 */
	@Override
	public int getQuorum() {
		return quorum;
	}

	@Override
	public boolean isLoadWithData() {
		return loadWithData;
	}
	

	@Override
	public RecoveryOptions setLoadWithData(boolean value) {
		loadWithData = value;
		return this;
	}

}
