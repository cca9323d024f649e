/*
 * Gives the monitoring console one object for all its metaspace, space and member statistics,
 * history, advisory, site, definition and cache calls, and forwards each call unchanged to an
 * APIForConsole. No method adds logic, checks arguments or catches anything, so results, nulls and
 * exceptions reach the caller exactly as the server API gives them. MonitorRPCImpl extends this
 * class and builds its session bookkeeping on the cache methods here.
 */
package com.tibco.as.admin.console.mm.service.impl;

import com.tibco.as.admin.console.mm.service.BasicRPC;
import com.tibco.as.admin.server.stats.api.APIForConsole;
import com.tibco.as.admin.server.stats.api.impl.APIForConsoleImpl;
import com.tibco.as.admin.server.stats.beans.SpaceNotReadyException;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.LocalSiteDef;
import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.RemoteSiteDef;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BasicRPCImpl implements BasicRPC
{
	
	/**
	 * Public and non-final because MonitorRPCImpl calls it directly for operations this class does
	 * not forward. Each new instance builds its own APIForConsoleImpl, so callers share one server
	 * API only when they share the instance, which RPCServiceManager arranges by caching one
	 * object per class.
	 */
	public APIForConsole serverAPI = new APIForConsoleImpl();

	/**
	 * The only method here that declares SpaceNotReadyException; the server's checked exception is
	 * passed on to the caller.
	 */
	@Override
	public List<Tuple> getMetaspaceTotalInfo(String metaspaceKey) throws SpaceNotReadyException
	{
		return serverAPI.getMetaspaceTotalInfo(metaspaceKey);
	}

	@Override
	public List<Tuple> getSpaceMemberSnapshot(String metaspaceKey, String spName)
	{
		return serverAPI.getSpaceMemberSnapshot(metaspaceKey, spName);
	}

	/**
	 * This overload narrows the snapshot to one member of one space and returns a single tuple
	 * instead of a list.
	 */
	@Override
	public Tuple getSpaceMemberSnapshot(String metaspaceKey, String spName, String memberName)
	{
		return serverAPI.getSpaceMemberSnapshot(metaspaceKey, spName, memberName);
	}

	@Override
	public List<Tuple> getTopMemberInfoPerSpace(String metaspaceKey, String spName)
	{
		return serverAPI.getTopMemberInfoPerSpace(metaspaceKey, spName);
	}

	@Override
	public List<Tuple> getTopSpaceInfoPerMember(String metaspaceKey, String memberName)
	{
		return serverAPI.getTopSpaceInfoPerMember(metaspaceKey, memberName);
	}

	@Override
	public List<Tuple> getMemberSnapshot(String metaspaceKey)
	{
		return serverAPI.getMemberSnapshot(metaspaceKey);
	}

	@Override
	public List<Tuple> getSpaceSnapshot(String metaspaceKey)
	{
		return serverAPI.getSpaceSnapshot(metaspaceKey);
	}

	@Override
	public List<Tuple> getSysPerfSnapshot(String metaspaceKey)
	{
		return serverAPI.getSysPerfSnapshot(metaspaceKey);
	}

	@Override
	public List<Tuple> getThreadSnapshot(String metaspaceKey)
	{
		return serverAPI.getThreadSnapshot(metaspaceKey);
	}

	/**
	 * Single-space overload of the per-metaspace snapshot above.
	 */
	@Override
	public Tuple getSpaceSnapshot(String metaspaceKey, String spName)
	{
		return serverAPI.getSpaceSnapshot(metaspaceKey, spName);
	}

	@Override
	public Metaspace getMetaspace(String metaspaceKey)
	{
		return serverAPI.getMetaspace(metaspaceKey);
	}

	@Override
	public Map<String, Metaspace> getConnectedMetaspaceMap()
	{
		return serverAPI.getConnectedMetaspaceMap();
	}

	@Override
	public Map<String, RemoteSiteDef> getRemoteSiteDefMap(String metaspaceKey)
	{
		return serverAPI.getRemoteSiteDefMap(metaspaceKey);
	}

	/**
	 * Forwards to getLocalSiteDefMap even though a single LocalSiteDef is returned; the value is
	 * passed through as it is.
	 */
	@Override
	public LocalSiteDef getLocalSiteDef(String metaspaceKey)
	{
		return serverAPI.getLocalSiteDefMap(metaspaceKey);
	}
	
	@Override
	public Map<String, Space> getConnectedSpaceMap(String metaspaceKey)
	{
		return serverAPI.getConnectedSpaceMap(metaspaceKey);
	}

	/**
	 * The three cache methods address a string value by a type string plus a key. MonitorRPCImpl
	 * stores per-session connection lists under them as comma-terminated strings.
	 */
	@Override
	public String cacheGet(String type, String key)
	{
		return serverAPI.cacheGet(type, key);
	}

	@Override
	public boolean cachePut(String type, String key, String value)
	{
		return serverAPI.cachePut(type, key, value);
	}

	/**
	 * Returns the count the server reports as deleted; disconnectAllMSByID treats any count above
	 * zero as success.
	 */
	@Override
	public long cacheDelete(String type, String key)
	{
		return serverAPI.cacheDelete(type, key);
	}

	/**
	 * The history methods pass the start and end times through without any range check, so an
	 * inverted window reaches the server as given.
	 */
	@Override
	public List<Tuple> getMetaspaceHistory(String metaspaceKey, long startTime, long endTime)
	{
		return serverAPI.getMetaspaceHistory(metaspaceKey, startTime, endTime);
	}

	@Override
	public List<Tuple> getMetaspaceSysHistory(String metaspaceKey, long startTime, long endTime)
	{
		return serverAPI.getMetaspaceSysHistory(metaspaceKey, startTime, endTime);
	}

	@Override
	public List<Tuple> getSpaceHistory(String metaspaceKey, String spName, long startTime, long endTime)
	{
		return serverAPI.getSpaceHistory(metaspaceKey, spName, startTime, endTime);
	}

	@Override
	public List<Tuple> getSpaceMemberHistory(String metaspaceKey, String spName, String memberName, long startTime, long endTime)
	{
		return serverAPI.getSpaceMemberHistory(metaspaceKey, spName, memberName, startTime, endTime);
	}

	/**
	 * One advisory overload is limited by a count, the other by a time window; both filter on the
	 * same level string.
	 */
	@Override
	public List<Tuple> getMetaspaceAdvisory(String metaspaceKey, String level, int limit)
	{
		return serverAPI.getMetaspaceAdvisory(metaspaceKey, level, limit);
	}

	@Override
	public List<Tuple> getMetaspaceAdvisory(String metaspaceKey, String level, long startTime, long endTime)
	{
		return serverAPI.getMetaspaceAdvisory(metaspaceKey, level, startTime, endTime);
	}

	/**
	 * Filters are keyed by id, metaspace, space and filter name; clearUserData in MonitorRPCImpl
	 * drops every filter for an id through a one-argument delete.
	 */
	@Override
	public void cacheFilterPut(String id, String metaspaceKey, String spName, String filterName, String filterStr)
	{
		serverAPI.cacheFilterPut(id, metaspaceKey, spName, filterName, filterStr);
	}

	@Override
	public String cacheFilterGet(String id, String metaspaceKey, String spName, String filterName)
	{
		return serverAPI.cacheFilterGet(id, metaspaceKey, spName, filterName);
	}

	@Override
	public Map<String, String> cacheFilterGetList(String id, String metaspaceKey, String spName)
	{
		return serverAPI.cacheFilterGetList(id, metaspaceKey, spName);
	}

	@Override
	public void cacheFilterDelete(String id, String metaspaceKey, String spName, String filterName)
	{
		serverAPI.cacheFilterDelete(id, metaspaceKey, spName, filterName);
	}

	@Override
	public long getStatsInterval()
	{
		return serverAPI.getStatsInterval();
	}

	/**
	 * The server API names these memberIterator and remoteMemberIterator; only the names differ
	 * here.
	 */
	@Override
	public Iterator<Map.Entry<String, Member>> getMemberIterator(String metaspaceKey)
	{
		return serverAPI.memberIterator(metaspaceKey);
	}

	@Override
	public Iterator<Map.Entry<String, Member>> getRemoteMemberIterator(String metaspaceKey)
	{
		return serverAPI.remoteMemberIterator(metaspaceKey);
	}

	/**
	 * Forwards to the server's getSpaceFields.
	 */
	@Override
	public List<FieldDef> getSpaceFieldDefs(String metaspaceKey, String spaceName)
	{
		return serverAPI.getSpaceFields(metaspaceKey, spaceName);
	}

	@Override
	public SpaceDef.SpaceState getSpaceState(String metaspaceKey, String spaceName)
	{
		return serverAPI.getSpaceState(metaspaceKey, spaceName);
	}
}
