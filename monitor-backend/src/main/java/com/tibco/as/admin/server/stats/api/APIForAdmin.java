package com.tibco.as.admin.server.stats.api;

import com.tibco.as.admin.server.stats.MSConnectManager;
import com.tibco.as.admin.server.stats.beans.MetaspaceConnectInfo;
import com.tibco.as.admin.server.stats.util.MSConnectReq;
import com.tibco.as.space.LocalSiteDef;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.RemoteSiteDef;
import com.tibco.as.space.Space;

import java.util.List;
import java.util.Map;

/**
 * Only remote requests are accepted, including but not limited to web clients
 * 命令行客户的AS-Stats-API
 */
public interface APIForAdmin {

	/**
	 * Disconnect metaspace
	 * 
	 * @param metaspaceKey
	 *            Metaspace key
	 * @return
	 */
	public boolean disconnectMetaspace(String metaspaceKey);

	/**
	 * Connect metaspace
	 * 
	 * @param connectReq
	 */
	public void connectMetaspace(MSConnectReq connectReq);

	/**
	 * Modify the acquisition interval
	 * 
	 * @param statsInterval:
	 *            seconds
	 */
	public void resetStatsInterval(long statsInterval);

	/**
	 * Reset the number of returns, including snapshot, history, information
	 * 
	 * @param returnCount
	 */
	public void resetMaxReturn(int returnCount);

	/**
	 * @param retryCount
	 */
	public void resetSyncConnectCount(int retryCount);

	/**
	 * @param retryInterval
	 */
	public void resetSyncConnectInterval(long retryInterval);

	/**
	 * Clear measurement
	 * 
	 * @param metaspaceKey
	 * @param spaceNames
	 * @return Clean the results, true: successful; false: fail
	 */
	public Map<String, Boolean> resetSpaceStats(String metaspaceKey, List<String> spaceNames);

	/**
	 * Metaspace information and definition export
	 * 
	 * @param metaspaceKey
	 * @return
	 */
	public String exportMetaspace(String metaspaceKey);

	/**
	 * Space information and definition export
	 * 
	 * @param metaspaceKey
	 * @param spaceName
	 * @return
	 */
	public String exportSpace(String metaspaceKey, String spaceName);

	/**
	 * Set the log level
	 * 
	 * @param level
	 */
	public void setLogLevel(String level);

	/**
	 * Settings whether log will persist
	 * 
	 * @param level
	 */
	public void setFileLoging(String level);

	/**
	 * The client's data receiving timeout
	 * 
	 * @param timeout
	 */
	public void resetWsIdelTimeout(long timeout);

	/**
	 * Metaspace connection status
	 * 
	 * @param metaspaceKey
	 * @return
	 */
	public MSConnectManager.ConnectStatus connectState(String metaspaceKey);

	/**
	 * Get the connection information of Metaspace
	 * 
	 * @param metaspaceKey
	 * @return
	 */
	public MetaspaceConnectInfo connectInfo(String metaspaceKey);

	/**
	 * Gets the Metaspace object, sure to make sure Metaspace is connected in
	 * advance
	 * 
	 * @param metaspaceKey
	 * @return
	 */
	public Metaspace getConnectedMetaspace(String metaspaceKey);

	/**
	 * Get a list of partners for the current metaspace
	 * 
	 * @param metaspaceKey
	 * @return
	 */
	public Map<String, RemoteSiteDef> getRemoteSiteDefMap(String metaspaceKey);

	/**
	 * Get the local site configuration information for the current metaspace
	 * 
	 * @param metaspaceKey
	 * @return
	 */
	public LocalSiteDef getLocalSiteDef(String metaspaceKey);

	/**
	 * Get a collection of space in the current metaspace
	 * 
	 * @param metaspaceKey
	 * @return
	 */
	public Map<String, Space> getConnectedSpaceMap(String metaspaceKey);

	/**
	 * Set the UI configuration
	 * 
	 * @param confs
	 */
	public void setUIConfig(Map<String, Object> confs);

	/**
	 * Restrict metaspace Browser query, requested data is not acquired,To return
	 * data from the cache.
	 * 
	 * @param metaspaceKey
	 *            metaspace key
	 * @param canBrowse
	 */
	public void resetMetaspaceBrowserControl(String metaspaceKey, boolean canBrowse);

}
