/*
 * Abstract contract for a configuration store. It covers section names, saving, looking up and
 * updating key/value properties, and listing keys by prefix. It also covers creating, reading,
 * updating and deleting member definitions by section and metaspace name. A static factory keeps
 * one shared instance, and StoreManagerDerby is the only concrete store the factory builds.
 */
package com.tibco.as.console.admin.config.agency;

import com.tibco.as.console.admin.common.bean.MemberConfig;
import com.tibco.as.console.admin.config.PropertyEntry;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class AbsStoreManager
{
	
	private static final Logger logger = Logger.getLogger(AbsStoreManager.class.getName());

	public static final String CONFIG_SWITCHER_MS = "metaspace";
	
	public static final String CONFIG_SWITCHER_DERBY = "derby";
	
	private static AbsStoreManager instance;
	
	public  String storeAppRoot = "D:\\TIBCO-1\\confstoreroot";
	
	/**
	 * rootPath and prop are not used. The shared instance is created only when the switcher is
	 * "derby", so any other switcher returns null until a derby call has happened. Once the
	 * instance is set, it is returned whatever switcher is passed later.
	 */
	public static AbsStoreManager getInstance(final String switcher, final String rootPath, final Map<String,String> prop)
    {
		if(instance==null&&CONFIG_SWITCHER_DERBY.equals(switcher)){
			instance = StoreManagerDerby.getInstance();
		}
        return instance;
    }
	
	public abstract void init(Map<String,String> prop);
	
	public abstract String className();
	
	public abstract String[] getSectionNames();
	
	public abstract boolean save(String section, String key, String value);
	
	public abstract String lookup(String storeSectionName, String key);
	
	public abstract HashSet<PropertyEntry> getKeySet(String prefix);
	
	public abstract boolean update(String storeSectionName,String key, String newValue);
	
	public abstract boolean  insertMemberDef(MemberConfig member);
	
	public abstract boolean  deleteMemberDef(String section,String metaspaceName);
	
	public abstract boolean deleteAndInsertMemberDef(String section,String objKey,MemberConfig member);
	
	public abstract MemberConfig selectMemberDefByKey(String section,String metaspaceName);
	
	public abstract int selectMemberDefCount(String section,String metaspaceName);
	
	public abstract boolean updateMemberDef(MemberConfig member);
	
	public abstract List<MemberConfig> selectMemberDefs(String section);
	
	public abstract  String[] getMemberDefAlias(String metaspaceName);
	
	
	
}
