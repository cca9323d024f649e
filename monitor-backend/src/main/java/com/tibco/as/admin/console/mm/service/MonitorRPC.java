/*
 * Extends BasicRPC with session handling for console users: connecting to a metaspace, checking
 * security and browse rights, and tracking which metaspaces each user id is connected to.
 */
package com.tibco.as.admin.console.mm.service;

import com.tibco.as.admin.console.mm.service.bean.BrowserFieldType;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.RemoteSiteDef;
import com.tibco.as.space.Space;

import java.util.List;
import java.util.Map;

public interface MonitorRPC extends BasicRPC {

    /**
     * Redeclares BasicRPC methods with identical signatures, which changes nothing an implementer
     * must do.
     */
    @Override
    Map<String, Metaspace> getConnectedMetaspaceMap();

    @Override
    Map<String, RemoteSiteDef> getRemoteSiteDefMap(String metaspaceName);

    @Override
    Map<String, Space> getConnectedSpaceMap(String metaspaceName);

    @Override
    Metaspace getMetaspace(String metaspaceName);

    boolean isSecurity(String metaspaceName);

    boolean canBrowse(String metaspaceName);

    List<String> getConnectedMSByID(String id);

    boolean disconnectAllMSByID(String id);

    boolean disconnectMSByID(String id, String metaspaceName);

    boolean isConnected(String id, String metaspaceName);

    /**
     * Takes no user id; among these methods, only the ones with an id parameter tie a metaspace to
     * a user.
     */
    boolean connectMetaspace(String metaspaceName, String domain, String userName,
                             String password);

    void saveLoginRecord(String id, String metaspaceName, boolean isSecurity,
                         String userName);

    Map<String, BrowserFieldType> getBrowserOperationTypes();

    Map<String, Object> getTop5SpaceByOperations(String metaspaceName);

    void clearUserData(String userId);

}
