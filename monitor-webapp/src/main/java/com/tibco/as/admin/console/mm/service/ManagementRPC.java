package com.tibco.as.admin.console.mm.service;

/**
 * Management operations the console invokes on a metaspace or on one of its spaces.
 */
public interface ManagementRPC extends BasicRPC {

    public String getLogLevelOptions();

    public boolean setLogLevel(String logLevel);

    public boolean setSecurityLogLevel(String loglevel);

    public boolean setFileLogLevel(String logLevel);

    /**
     * Space-level operations take a metaspace key plus a space name; metaspace-level ones take
     * only the key.
     */
    public boolean suspendMetaspace(String metaspaceKey);

    public boolean resumeMetaspace(String metaspaceKey);

    public String exportMetaspace(String metaspaceKey);

    public String exportAdvisory(String metaspaceKey);


    /**
     * Drop one Space in one MetaSpace
     *
     * @param metaspaceKey
     * @param spaceName
     */
    public boolean dropSpace(String metaspaceKey, String spaceName);
    /**
     * recover one drop Space in one MetaSpace
     *
     * @param metaspaceKey
     * @param spaceName
     */
    public boolean recoverSpace(String metaspaceKey, String spaceName);


    public boolean resumeSpace(String metaspaceKey, String spaceName);

    public String exportSpace(String metaspaceKey, String spaceName);

}
