/*
 * Serves the admin API by delegating to ASUtil for connections and metaspace data, to Configure
 * for settings, and to StatsHandlerService for stats resets, logging most calls at debug level.
 * The two interval setters take seconds and store milliseconds. Failures in the AS calls are
 * caught and turned into false results or empty strings rather than thrown.
 */
package com.tibco.as.admin.server.stats.api.impl;

import com.tibco.as.admin.server.stats.MSConnectManager;
import com.tibco.as.admin.server.stats.StatsHandlerService;
import com.tibco.as.admin.server.stats.api.APIForAdmin;
import com.tibco.as.admin.server.stats.beans.MetaspaceConnectInfo;
import com.tibco.as.admin.server.stats.util.ASUtil;
import com.tibco.as.admin.server.stats.util.Configure;
import com.tibco.as.admin.server.stats.util.MSConnectReq;
import com.tibco.as.space.ASCommon;
import com.tibco.as.space.ASException;
import com.tibco.as.space.LocalSiteDef;
import com.tibco.as.space.LogLevel;
import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.RemoteSiteDef;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.impl.data.spacedef.ASFullSpaceDef;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Only remote requests are accepted, including but not limited to web clients
 */
public class APIForAdminImpl implements APIForAdmin {

	private static final Logger logger = Logger.getLogger(APIForAdminImpl.class);

	@Override
	public boolean disconnectMetaspace(String metaspaceKey) {
		// An ASException from the disconnect is logged and reported as false; true means the call
		// returned normally.
		try {
			ASUtil.disconnectMetaspace(metaspaceKey);
			if (logger.isDebugEnabled())
				logger.debug("disconnectMetaspace(" + metaspaceKey + ")");
			return true;
		} catch (ASException ex) {
			logger.error("[" + metaspaceKey + "] failed to disconnect metaspace: " + ex.getMessage(), ex);
			return false;
		}
	}

	@Override
	public void connectMetaspace(MSConnectReq connectReq) {
		ASUtil.syncConnectMetaspace(connectReq);
		if (logger.isDebugEnabled())
			logger.debug("connectMetaspace(" + connectReq.toString() + ")");
	}

	@Override
	public void resetStatsInterval(long statsInterval) {
		// Seconds become milliseconds, e.g. 5 becomes 5000, which StatsHandlerService later uses
		// as a Thread.sleep duration; the debug line shows the millisecond value.
		statsInterval = statsInterval * 1000;
		Configure.getInstance().setStatsInterval(statsInterval);
		if (logger.isDebugEnabled())
			logger.debug("resetStatsInterval(" + statsInterval + ")");
	}

	@Override
	public void resetMaxReturn(int returnCount) {
		Configure.getInstance().setMaxReturn(returnCount);
		if (logger.isDebugEnabled())
			logger.debug("resetMaxReturn(" + returnCount + ")");
	}

	@Override
	public void resetSyncConnectCount(int retryCount) {
		Configure.getInstance().setRetryCount(retryCount);
		if (logger.isDebugEnabled())
			logger.debug("resetSyncConnectCount(" + retryCount + ")");
	}

	@Override
	public String exportMetaspace(String metaspaceKey) {
		String outData = ASUtil.exportMetaspace(metaspaceKey);
		if (logger.isDebugEnabled())
			logger.debug("exportMetaspace(" + metaspaceKey + ")");
		return outData;
	}

	@Override
	public String exportSpace(String metaspaceKey, String spaceName) {
		// Stays empty when the metaspace is not connected or getSpaceDef throws ASException.
		String outData = "";

		Metaspace metaspace = ASUtil.getConnectedMetaspaceMap().get(metaspaceKey);
		if (metaspace == null)
			return outData;
		try {
			SpaceDef spaceDef = metaspace.getSpaceDef(spaceName);

			// export() is defined on ASFullSpaceDef, so the SpaceDef is cast to it; only
			// ASException is caught here.
			outData = ((ASFullSpaceDef) spaceDef).export();
		} catch (ASException e) {
			e.printStackTrace();
		}
		if (logger.isDebugEnabled())
			logger.debug("exportSpace(" + metaspaceKey + "," + spaceName + ")");
		return outData;
	}

	@Override
	public void setLogLevel(String level) {
		ASCommon.setLogLevel(getLogLevelByStr(level));
		if (logger.isDebugEnabled())
			logger.debug("setLogLevel(" + level + ")");
	}

	@Override
	public void setFileLoging(String level) {
		if (logger.isDebugEnabled())
			logger.debug("setFileLoging(" + level + ")");
	}

	/**
	 * Maps a level name to its LogLevel, falling back to FINE when unknown
	 */
	private LogLevel getLogLevelByStr(String levelStr) {
		// Names are compared exactly with equals, so "fine" or a null level falls through to FINE.
		LogLevel[] levels = LogLevel.values();
		for (LogLevel level : levels) {
			if (level.name().equals(levelStr)) {
				return level;
			}
		}
		return LogLevel.FINE;
	}

	@Override
	public void resetSyncConnectInterval(long retryInterval) {
		// Seconds become milliseconds, e.g. 3 becomes 3000.
		retryInterval = retryInterval * 1000;
		Configure.getInstance().setRetryInterval(retryInterval);
	}

	@Override
	public MetaspaceConnectInfo connectInfo(String metaspaceKey) {
		return ASUtil.connectInfo(metaspaceKey);
	}

	@Override
	public MSConnectManager.ConnectStatus connectState(String metaspaceKey) {
		return ASUtil.connectState(metaspaceKey);
	}

	@Override
	public Metaspace getConnectedMetaspace(String metaspaceKey) {
		return ASUtil.getConnectedMetaspaceMap().get(metaspaceKey);
	}

	@Override
	public Map<String, RemoteSiteDef> getRemoteSiteDefMap(String metaspaceKey) {
		return ASUtil.getRemoteSiteDefMap(metaspaceKey);
	}

	@Override
	public LocalSiteDef getLocalSiteDef(String metaspaceKey) {
		return ASUtil.getLocalSiteDef(metaspaceKey);
	}

	@Override
	public Map<String, Space> getConnectedSpaceMap(String metaspaceKey) {
		return ASUtil.getConnectSpaceMap(metaspaceKey);
	}

	@Override
	public void resetWsIdelTimeout(long timeout) {
		// Stored as passed, with no seconds-to-milliseconds conversion unlike the interval
		// setters.
		Configure.getInstance().setWsIdelTimeout(timeout);
	}

	@Override
	public void setUIConfig(Map<String, Object> confs) {
		Configure.getInstance().setUIConfig(confs);
	}

	@Override
	public Map<String, Boolean> resetSpaceStats(String metaspaceKey, List<String> spaceNames) {
		// Has one entry per distinct space name; duplicate names share a key and the last result
		// wins.
		Map<String, Boolean> resetResultMap = new HashMap<>();
		boolean resetResult;

		// Looked up once. If the metaspace is not connected, every name is still put in the map
		// with false.
		Metaspace metaspace = getConnectedMetaspace(metaspaceKey);
		for (String spaceName : spaceNames) {
			resetResult = false;
			if (metaspace != null) {
				Space space;
				try {
					// The space is opened with the LEECH distribution role just to reach its
					// stats.
					space = metaspace.getSpace(spaceName, Member.DistributionRole.LEECH);
					if (space != null) {
						space.resetStats();
						// True only when a space handle was returned and resetStats completed
						// without ASException.
						resetResult = true;
					}
				} catch (ASException e) {
					logger.error(e.getMessage());
				}
			}

			resetResultMap.put(spaceName, resetResult);
		}

		// Runs whatever the results were, so the metaspace's running StatsHandler, if any,
		// receives every requested name, including the ones that failed.
		StatsHandlerService.getInstance().resetStats(metaspaceKey, spaceNames);

		return resetResultMap;
	}

	@Override
	public void resetMetaspaceBrowserControl(String metaspaceKey, boolean canBrowse) {
		ASUtil.resetMetaspaceBrowserControl(metaspaceKey, canBrowse);
	}
}
