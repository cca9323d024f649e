/*
 * Adds per-session connection bookkeeping and a dashboard table on top of the forwarding layer.
 * The metaspaces a session id has connected to are kept in the server cache under MS_FOR_USER as
 * one comma-terminated string such as "ms1,ms2,". Secured logins are also recorded under
 * SECURITY_FOR_USER as "ms:user," pairs. saveLoginRecord appends to these strings.
 * getConnectedMSByID and isConnected read them, disconnectMSByID rewrites the list, and
 * disconnectAllMSByID and clearUserData delete it. connectMetaspace only authenticates and records
 * nothing, so the caller must follow a successful connect with saveLoginRecord.
 */
package com.tibco.as.admin.console.mm.service.impl;

import com.tibco.as.admin.console.mm.service.MonitorRPC;
import com.tibco.as.admin.console.mm.service.bean.BrowserFieldType;
import com.tibco.as.admin.console.mm.service.bean.BrowserOperations;
import com.tibco.as.admin.console.mm.service.bean.TupleComparator;
import com.tibco.as.admin.console.mm.util.BaseUtils;
import com.tibco.as.admin.console.mm.util.JsonUtil;
import com.tibco.as.admin.server.stats.spaceDef.ConsoleSpaceDef;
import com.tibco.as.admin.server.stats.spaceDef.StatsSpaceDef;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.security.ASSecurityException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class MonitorRPCImpl extends BasicRPCImpl implements MonitorRPC
{
	private static final Logger logger = Logger.getLogger(MonitorRPCImpl.class);

	@Override
	public boolean isSecurity(String metaspaceName)
	{
		return serverAPI.isSecurity(metaspaceName);
	}
	
	/**
	 * StringUtils.split drops empty tokens, so the trailing comma yields no blank entry: "a,b,"
	 * gives [a, b]. A missing or empty entry returns null rather than an empty list, and the
	 * returned list is fixed-size.
	 */
	@Override
	public List<String> getConnectedMSByID(String id)
	{
		String type = ConsoleSpaceDef.FieldTypeEnum.MS_FOR_USER.str();
		String connectedMetaspaceNames = this.cacheGet(type, id);
		if (connectedMetaspaceNames != null && !"".equals(connectedMetaspaceNames))
		{
			String[] msArray = StringUtils.split(connectedMetaspaceNames, ',');
			List<String> ret = Arrays.asList(msArray);
			if (logger.isDebugEnabled())
			{
				logger.debug("invoke getConnectedMSByID(" + id + ") \n\t result " + JsonUtil.getJsonString(ret));
			}
			return ret;
		}
		return null;
	}

	@Override
	public boolean disconnectAllMSByID(String id)
	{
		String type = ConsoleSpaceDef.FieldTypeEnum.MS_FOR_USER.str();

		long delCount = this.cacheDelete(type, id);
		if (logger.isDebugEnabled())
		{
			logger.debug("invoke disconnectAllMSByID(" + id + ") \n\t result ");
		}
		if (delCount > 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Rebuilds the list without msName and always returns true. For example, "a,b,a," with msName
	 * "a" is stored as "b,", because every copy is skipped. msName is trimmed, but the stored
	 * tokens are compared as they are.
	 */
	@Override
	public boolean disconnectMSByID(String id, String msName)
	{
		String type = ConsoleSpaceDef.FieldTypeEnum.MS_FOR_USER.str();
		// get old connected metaspace name
		String connectedMetaspaceNames = this.cacheGet(type, id);
		String[] msArray = StringUtils.split(connectedMetaspaceNames, ',');
		StringBuilder sb = new StringBuilder();
		if (msArray != null)
		{
			for (String tmp : msArray)
			{
				// append the metaspace name except current disconnect metaspace name
				if (tmp.equals(msName.trim()) || tmp.equals(""))
					continue;
				sb.append(tmp + ",");
			}
		}
		// Writes even when the result is empty; getConnectedMSByID then reads "" as no connections
		// and returns null, and isConnected finds no token and returns false.
		this.cachePut(type, id, sb.toString());
		if (logger.isDebugEnabled())
		{
			logger.debug("invoke disconnectMSByID(" + id + ")");
		}
		return true;
	}

	@Override
	public boolean canBrowse(String metaspaceName)
	{
		return serverAPI.canBrowse(metaspaceName);
	}

	/**
	 * An exact, case-sensitive match against each stored token. The loop does not stop at the
	 * first hit, and a missing entry gives false.
	 */
	@Override
	public boolean isConnected(String id, String metaspaceName)
	{
		String type = ConsoleSpaceDef.FieldTypeEnum.MS_FOR_USER.str();
		String connectedMetaspaceNames = this.cacheGet(type, id);
		boolean ret = false;
		if (connectedMetaspaceNames != null)
		{
			String[] msArray = StringUtils.split(connectedMetaspaceNames, ',');
			for (String tmp : msArray)
			{
				if (tmp.equals(metaspaceName))
				{
					ret = true;
				}
			}
		}
		if (logger.isDebugEnabled())
		{
			logger.debug("invoke isConnected(" + id + "," + metaspaceName + ") \n\t result " + ret);
		}
		return ret;
	}

	/**
	 * Unsecured metaspaces return true without contacting them. For secured ones, an
	 * ASSecurityException from authenticateUser turns the result to false, and the password is
	 * masked in the debug line.
	 */
	@Override
	public boolean connectMetaspace(String metaspaceKey, String domainName, String username, String pwd)
	{
		boolean ret = true;
		if (isSecurity(metaspaceKey))
		{
			Metaspace ms = this.getMetaspace(metaspaceKey);
			try
			{
				ms.authenticateUser(domainName, username, pwd);
			}
			catch (ASSecurityException e)
			{
				e.printStackTrace();
				ret = false;
			}
		}

		if (logger.isDebugEnabled())
		{
			logger.debug("invoke connectMetaspace(" + metaspaceKey + "," + domainName + "," + username + ",******) \n\t result " + ret);
		}
		return ret;
	}

	/**
	 * Store connect information for each ID which includes <br>
	 * sessionID : connectINFO <br>
	 * 
	 * connectionINFO : metaspaceName1,metaspaceName2,... <br>
	 * 
	 * connectionINFO : metaspaceName:userName,...<br>
	 */
	@Override
	public void saveLoginRecord(String id, String msName, boolean isSecurity, String userName)
	{
		/**
		 *  Save login user name for each connect metaspace
		 */
		String type = "";
		// Security entries are stored as "ms:user," pairs. The duplicate check matches a
		// whole comma-delimited pair.
		if (isSecurity)
		{
			type = ConsoleSpaceDef.FieldTypeEnum.SECURITY_FOR_USER.str();
			String securityUserName = this.cacheGet(type, id);
			if (securityUserName == null)
				securityUserName = "";
			// Both branches append the same "ms:user," text; the else branch only skips the write
			// when that pair is already present.
			if ("".equals(securityUserName))
			{
				securityUserName += msName + ":" + userName + ",";
				this.cachePut(type, id, securityUserName);
			}
			else
			{
				// avoid putting duplicate metaspace:user entries
				if (!("," + securityUserName).contains("," + msName + ":" + userName + ","))
				{
					securityUserName += msName + ":" + userName + ",";
					this.cachePut(type, id, securityUserName);
				}
			}
		}
		
		/**
		 * Save connected metaspace names
		 */
		type = com.tibco.as.admin.server.stats.spaceDef.ConsoleSpaceDef.FieldTypeEnum.MS_FOR_USER.str();
		// Unlike the security pairs, this list is appended without a duplicate check: saving "a"
		// twice stores "a,a,". isConnected is unaffected, and disconnectMSByID removes both
		// copies.
		String connectedMetaspaceNames = this.cacheGet(type, id);
		if (connectedMetaspaceNames == null)
			connectedMetaspaceNames = "";
		connectedMetaspaceNames += msName + ",";
		this.cachePut(type, id, connectedMetaspaceNames);
	}

	/**
	 * Sorts the list returned by getSpaceSnapshot in place with a TupleComparator on the
	 * operations field. It takes up to five rows of space name, formatted operation count and
	 * formatted operation percent. The result goes under the "caption" and "tdatas" keys.
	 */
	@Override
	public Map<String, Object> getTop5SpaceByOperations(String msName)
	{

		Map<String,Object> retMap = new HashMap<String, Object>();
		
		List<Tuple> tupleList = this.getSpaceSnapshot(msName);
		
		TupleComparator comparator = new TupleComparator(StatsSpaceDef.StatsField.operations);
		Collections.sort(tupleList, comparator);
		
		List<List<Object>> tableList = new ArrayList<List<Object>>();
		// With three spaces topN is 3 and three rows are produced; with eight spaces only the
		// first five after sorting are used.
		int topN = (tupleList.size()<5)? tupleList.size():5;
		for (int i=0;i<topN;i++)
		{
			Tuple tuple = tupleList.get(i);
			List<Object> tableColumn = new ArrayList<Object>();
			tableColumn.add(tuple.getString(StatsSpaceDef.StatsField.space_name.str()));
			tableColumn.add(BaseUtils.numberFormat(tuple.getLong(StatsSpaceDef.StatsField.operations.str())));
			tableColumn.add(BaseUtils.numberPercentFormat(tuple.getFloat(StatsSpaceDef.StatsField.operation_percent.str())));
			tableList.add(tableColumn);
		}
		retMap.put("caption", "Top 5 Spaces by Operations");
		retMap.put("tdatas", tableList);
		if (logger.isDebugEnabled())
		{
			logger.debug("invoke getTop5SpaceByOperations("+msName+")\n\t result "+JsonUtil.getJsonString(retMap));
		}
		return retMap;
	}

	@Override
	public Map<String, BrowserFieldType> getBrowserOperationTypes()
	{
		return BrowserOperations.getOperations();
	}

	/**
	 * Removes the MS_FOR_USER entry and all filters for the id; the SECURITY_FOR_USER pairs are
	 * not touched here.
	 */
	@Override
	public void clearUserData(String id)
	{
		serverAPI.cacheDelete(ConsoleSpaceDef.FieldTypeEnum.MS_FOR_USER.str(), id);
		serverAPI.cacheFilterDelete(id);
	}

}
