package com.tibco.as.admin.server.stats.api;

import com.tibco.as.admin.server.stats.MSEventListener;
import com.tibco.as.admin.server.stats.handler.BrowserListener;
import com.tibco.as.space.ASException;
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

/*
 * Local console client support for AS-Stats-API JAR control
 * class service for console client, which includes both the MetaspaceBrowser/MetaspaceEvent and the extension function.
 */
public interface APIForConsole {
	/**
	 * Get information
	 * 
	 * @param metaspaceKey
	 *            metaspace key
	 * @return
	 */
	public List<Tuple> getMetaspaceTotalInfo(String metaspaceKey);

	/**
	 * get everything space
	 * 
	 * @param metaspaceKey
	 * @return
	 */
	public List<Tuple> getSpaceSnapshot(String metaspaceKey);

	/**
	 * 获取所有成员的快照
	 * 
	 * @param metaspaceKey
	 *            metaspace key
	 * @return
	 */
	public List<Tuple> getMemberSnapshot(String metaspaceKey);

	/**
	 * 获取某个space的快照信息
	 * 
	 * @param metaspaceKey
	 *            metaspace key
	 * @param spaceName
	 *            space name
	 * @return
	 */
	public Tuple getSpaceSnapshot(String metaspaceKey, String spaceName);

	/**
	 * 获取某个space中的成员
	 * 
	 * @param metaspaceKey
	 *            metaspace key
	 * @param spaceName
	 *            space name
	 * @return
	 */
	public List<Tuple> getSpaceMemberSnapshot(String metaspaceKey, String spaceName);

	/**
	 * 获取某个space中某个成员的快照
	 * 
	 * @param metaspaceKey
	 *            metaspace key
	 * @param spaceName
	 *            space name
	 * @param memberName
	 *            member name
	 * @return
	 */
	public Tuple getSpaceMemberSnapshot(String metaspaceKey, String spaceName, String memberName);

	/**
	 * 分别获取各种类型的top member
	 * 
	 * @param metaspaceKey
	 * @param spaceName
	 * @return
	 */
	public List<Tuple> getTopMemberInfoPerSpace(String metaspaceKey, String spaceName);

	/**
	 * 分别获取各种类型的top space
	 * 
	 * @param metaspaceKey
	 * @param memberName
	 * @return
	 */
	public List<Tuple> getTopSpaceInfoPerMember(String metaspaceKey, String memberName);

	/**
	 * 获取Metaspace对象
	 * 
	 * @param metaspaceKey
	 *            : metaspace key
	 * @return
	 */
	public Metaspace getMetaspace(String metaspaceKey);

	/**
	 * 获取所有mspace
	 * 
	 * @return
	 */
	public Map<String, Metaspace> getConnectedMetaspaceMap();

	/**
	 * 获取metaspace的partners (site配置列表)
	 * 
	 * @param metaspaceKey
	 * @return
	 */
	public Map<String, RemoteSiteDef> getRemoteSiteDefMap(String metaspaceKey);

	/**
	 * 获取当前metaspace 场站定义信息
	 * 
	 * @param metaspaceKey
	 *            metaspace key
	 * @return
	 */
	public LocalSiteDef getLocalSiteDefMap(String metaspaceKey);

	/**
	 * 获取当前metaspace 中的spaces
	 * 
	 * @param metaspaceKey
	 *            metaspace key
	 * @return
	 */
	public Map<String, Space> getConnectedSpaceMap(String metaspaceKey);

	/**
	 * 获取当前metaspace 中的member list
	 * 
	 * @param metaspaceKey
	 *            metaspace key
	 * @return
	 */
	public Iterator<Map.Entry<String, Member>> memberIterator(String metaspaceKey);

	/**
	 * 获取当前metaspace remote member list
	 * 
	 * @param metaspaceKey
	 *            metaspace key
	 * @return
	 */
	public Iterator<Map.Entry<String, Member>> remoteMemberIterator(String metaspaceKey);

	/**
	 * 获取某个space的所有field
	 * 
	 * @param metaspaceKey
	 * @param spaceName
	 * @return
	 */
	public List<FieldDef> getSpaceFields(String metaspaceKey, String spaceName);

	/**
	 * 读取缓存数据
	 * 
	 * @param type:
	 *            cache entry type
	 * @param key
	 *            : cache key
	 * @return
	 */
	public String cacheGet(String type, String key);

	/**
	 * 更新缓存数据
	 * 
	 * @param type:
	 *            cache entry type
	 * @param key:
	 *            cache key
	 * @param value
	 * @return 是否添加成功
	 */
	public boolean cachePut(String type, String key, String value);

	/**
	 * 删除缓存数据
	 * 
	 * @param type:
	 *            cache entry type
	 * @param key
	 *            cache key
	 * @return
	 */
	public long cacheDelete(String type, String key);

	/**
	 * 读取历史Metaspace数据
	 * 
	 * @param metaspaceKey:
	 *            metaspace name
	 * @param startDttm
	 *            历史数据开始时间
	 * @param endDttm
	 * @return 历史数据
	 */
	public List<Tuple> getMetaspaceHistory(String metaspaceKey, long startDttm, long endDttm);

	/**
	 * 读取历史Metaspace Sys Space数据
	 * 
	 * @param metaspaceKey:
	 *            metaspace name
	 * @param startDttm
	 *            历史数据开始时间
	 * @param endDttm
	 * @return 历史数据
	 */
	public List<Tuple> getMetaspaceSysHistory(String metaspaceKey, long startDttm, long endDttm);

	/**
	 * Get space data in this space
	 * 
	 * @param metaspaceKey
	 * @param spaceName
	 * @param startDttm
	 * @param endDttm
	 * @return
	 */
	public List<Tuple> getSpaceHistory(String metaspaceKey, String spaceName, long startDttm, long endDttm);

	/**
	 * Get the member's data in this space
	 * 
	 * @param metaspaceKey
	 * @param spaceName
	 * @param memberName
	 * @param startDttm
	 * @param endDttm
	 * @return
	 */
	public List<Tuple> getSpaceMemberHistory(String metaspaceKey, String spaceName, String memberName, long startDttm,
			long endDttm);

	/**
	 * 根据key获取不同类型的消息
	 * 
	 * @param metaspaceKey:
	 *            metaspace name
	 * @param key:
	 *            Advisory cache key
	 * @param count:
	 *            Number of entries to return
	 * @return
	 */
	public List<Tuple> getMetaspaceAdvisory(String metaspaceKey, String key, int count);

	/**
	 * 根据key获取不同类型的消息
	 * 
	 * @param metaspaceKey:
	 *            metaspace name
	 * @param key
	 *            : Advisory cache key
	 * @param startDttm
	 * @param endDttm
	 * @return
	 */
	public List<Tuple> getMetaspaceAdvisory(String metaspaceKey, String key, long startDttm, long endDttm);

	/**
	 * Put a filter value into the cache
	 * 
	 * @param userID
	 *            : user id
	 * @param metaspaceKey
	 *            : metaspace key
	 * @param spaceName
	 *            : space name
	 * @param filterName
	 *            : filter name
	 * @param filter
	 *            : serialized value
	 */
	public void cacheFilterPut(String userID, String metaspaceKey, String spaceName, String filterName, String filter);

	/**
	 * Gets the value of a key from the map
	 * 
	 * @param userID
	 *            : user id
	 * @param metaspaceKey
	 *            : metaspace key
	 * @param spaceName
	 *            : space name
	 * @param filterName
	 *            : filter name
	 * @return Serialized data
	 */
	public String cacheFilterGet(String userID, String metaspaceKey, String spaceName, String filterName);

	/**
	 * 获取key
	 * 
	 * @param userID
	 * @param metaspaceKey
	 * @param spaceName
	 * @return
	 */
	public Map<String, String> cacheFilterGetList(String userID, String metaspaceKey, String spaceName);

	/**
	 * From The map to delete an item
	 * 
	 * @param userID
	 *            : user id
	 * @param metaspaceKey
	 *            : metaspace key
	 * @param spaceName
	 *            : space name
	 * @param filterName
	 *            : filter name
	 */
	public void cacheFilterDelete(String userID, String metaspaceKey, String spaceName, String filterName);

	/**
	 * Delete the entire key from the cache
	 * 
	 * @param userID
	 */
	public void cacheFilterDelete(String userID);

	/**
	 * Access to the configuration options
	 * 
	 * @return
	 */
	public long getStatsInterval();

	/**
	 * Is secure Metaspace
	 * 
	 * @param metaspaceKey
	 * @return
	 */
	public boolean isSecurity(String metaspaceKey);

	/**
	 * 执行自定义filter查询
	 * 
	 * @param metaspaceKey
	 * @param spaceName
	 * @param filter
	 * @return
	 * @throws ASException
	 */
	public List<Tuple> doBrowserByUnstableFilter(String metaspaceKey, String spaceName, String filter)
			throws ASException;

	/**
	 * Registe the Browser listener
	 * 
	 * @param listener
	 */
	public void registerBrowser(BrowserListener listener);

	/**
	 * 注册Metaspace的event
	 * 
	 * @param listener
	 */
	public void registerMetaspaceEvent(MSEventListener listener);

	/***
	 * Get the system performance snapshot
	 * 
	 * @param metaspaceKey:
	 *            metaspace key
	 * @return
	 */
	public List<Tuple> getSysPerfSnapshot(String metaspaceKey);

	/**
	 * Get the thread snapshots
	 * 
	 * @param metaspaceKey
	 * @return
	 */
	public List<Tuple> getThreadSnapshot(String metaspaceKey);

	/**
	 * Detect if Browser queries are limited, up to return data from the cache
	 * 
	 * @param metaspaceKey:
	 *            metaspace name
	 * @return true: you can use Browser's query; false: Browser's query is not allowed, and only data in the cache can be obtained
	 */
	public boolean canBrowse(String metaspaceKey);

	/**
	 * @param metaspaceKey
	 * @param spaceName
	 * @return
	 */
	public SpaceDef.SpaceState getSpaceState(String metaspaceKey, String spaceName);
}
