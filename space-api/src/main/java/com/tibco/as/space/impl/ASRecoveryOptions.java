/*
 * Stores the recovery policy, the keep-files flag, the quorum and the thread count behind chained
 * setters, with defaults of NO_DATA_LOSS, false, 1 and 1. The load-with-data flag has no field of
 * its own and is derived from the policy.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.RecoveryOptions;

public class ASRecoveryOptions extends RecoveryOptions {
    
    private RecoveryPolicy recoveryPolicy = RecoveryPolicy.NO_DATA_LOSS;
    private boolean keepFiles = false;
    private int quorum = 1;
    private int threadCount = 1;
    
    @Override
    public RecoveryOptions setQuorum(int seederCount){
        // The seeder count is stored as given, with no range check.
        quorum = seederCount;
        return this;
    }
    
    @Override
    public int getQuorum(){
        return quorum;
    }
    
    @Override
    public boolean isLoadWithData() {
    	// Only NO_DATA_LOSS counts as loading with data, so any other policy set through
    	// setRecoveryPolicy reads back as false here.
    	return this.recoveryPolicy == RecoveryPolicy.NO_DATA_LOSS;
    }
    
    @Override
    public RecoveryOptions setLoadWithData(boolean loadWithData) {
    	// true maps to NO_DATA_LOSS and false to NO_DATA, overwriting any policy set earlier; for
    	// example, setLoadWithData(false) followed by isLoadWithData() returns false.
    	if (loadWithData) {
    		this.recoveryPolicy = RecoveryPolicy.NO_DATA_LOSS;
    	}
    	else {
    		this.recoveryPolicy = RecoveryPolicy.NO_DATA;
    	}
    	return this;
    }

    @Override
    public boolean isKeepFiles() {
        return keepFiles;
    }

    @Override
    public RecoveryOptions setKeepFiles(boolean keepFiles) {
        this.keepFiles = keepFiles;
        return this;
    }

    @Override
    public int getThreadCount() {
        return threadCount;
    }

    @Override
    public RecoveryOptions setRecoveryPolicy(RecoveryPolicy recoveryPolicy) {
        this.recoveryPolicy = recoveryPolicy;
        return this;
    }
    
    @Override
    public RecoveryPolicy getRecoveryPolicy() {
        return recoveryPolicy;
    }
   
    @Override
    public RecoveryOptions setThreadCount(int threadCount) {
        this.threadCount = threadCount;
        return this;
    }   
}
