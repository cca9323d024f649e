/*
 * Derby-backed store that forwards every call to one ConfigProp, which is built and initialised
 * when the lazy singleton is first requested. Each SQLException from ConfigProp is caught, logged
 * and turned into a neutral return: false, null, zero or an empty array. Member-definition writes
 * report success only when the affected-row count matches the expected one. Section names are
 * cached after the first non-empty read.
 */
package com.tibco.as.console.admin.config.agency;

import com.tibco.as.console.admin.common.ConstantValue;
import com.tibco.as.console.admin.common.JsonUtil;
import com.tibco.as.console.admin.common.bean.MemberConfig;
import com.tibco.as.console.admin.config.ConfigProp;
import com.tibco.as.console.admin.config.PropertyEntry;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class StoreManagerDerby extends AbsStoreManager
{
	
	private static final Logger logger = Logger.getLogger(StoreManagerDerby.class.getName());

	private static StoreManagerDerby instance;
	
	private String[] storedModuleSectionNames;
	
	private ConfigProp m_config;
	
	private StoreManagerDerby(){
		init();
	}
	
	private void init(){
		m_config = new ConfigProp();
		m_config.init();
	}
    /**
     * The first call constructs the store, which runs ConfigProp.init; later calls reuse that
     * instance.
     */
    public static StoreManagerDerby getInstance()
    {
        if(instance == null)
        {
            instance = new StoreManagerDerby();
        }
        return instance;
    }
   
    @Override
    public String[] getSectionNames(){
    	// An empty result is not cached, so after no sections or a failed query the next call
    	// queries again. Once sections are found, the array is kept for the life of the singleton,
    	// and later section changes are not picked up.
    	if (storedModuleSectionNames == null || storedModuleSectionNames.length == 0)
		{
			// Starts empty so toArray gets a typed array to fill, and so a failed query still
			// returns a zero-length array instead of null.
			storedModuleSectionNames = new String[0];
			
			try {
				ArrayList<String> allSection = m_config.getAllSection();
				storedModuleSectionNames = allSection.toArray(storedModuleSectionNames);
			} catch (SQLException e) {
				logger.error(e);
			}
		}
		return storedModuleSectionNames;
    }
    @Override
    public boolean save(String section,String key,String value){
	   boolean result = false;
	   try {
		   // insertProp takes the key before the section, which is the reverse of this method's
		   // order, and every value is stored with the type "String".
		   m_config.insertProp(key,section, "String",value);
		   result = true;
	   } catch (SQLException e) {
		   logger.error(e.getMessage());
		 }
	   return result;
   }
    
    @Override
    public String lookup(String section,String key){
    	String result = null;
    	 try {
  		   // For this key the member definitions of the member_def table are returned as JSON.
  		   if(ConstantValue.KEY_MONITOR_MEMBERDEF.equals(key)){
  			   // The section argument is not used in either branch: member definitions always come
  			   // from the metaspace section, and other keys are looked up by key alone.
  			   List<MemberConfig> list = m_config.selectMemberDefs(ConstantValue.SECTION_METASPACE);
  			   result = JsonUtil.getJsonString(list);
  		   }else
  			   result = m_config.queryByKey(key);
		   } catch (SQLException e) {
			   logger.debug(e.getMessage());
			   // A query error gives null, the same as an absent key, so callers cannot tell the
			   // two apart.
			   result = null;
		 }
    	 return result;
    }
    @Override
    public HashSet<PropertyEntry> getKeySet(String prefix){
    	HashSet<PropertyEntry> result = null;
    	 try {
        	    result = m_config.getKeySet(prefix);
		   } catch (Exception e) {
			   logger.debug(e.getMessage());
		 }
    	 return result; 
    }
    
    @Override
    public boolean update(String storeSectionName,String key, String newValue){
    	boolean result = false;
    	 try {
     	    // Success is reported whenever no exception is thrown, even if no row matched the key
     	    // and section.
     	    m_config.updateProp(key,storeSectionName,newValue);
     	    result = true;
		   } catch (SQLException e) {
			   logger.debug(e.getMessage());
			   result = false;
		 }
    	 return result;
    }


	/**
	 * Does nothing and ignores the map; setup happens in the private init run from the
	 * constructor.
	 */
	@Override
	public void init(Map<String, String> prop) {
		
	}

	@Override
	public String className() {
		return getClass().getName();
	}

	@Override
	public boolean deleteMemberDef(String section, String metaspaceName) {
		boolean result = false;
		try {
			int count = m_config.deleteMemberDef(section,metaspaceName);
			// Exactly one deleted row counts as success. Zero rows, meaning nothing matched, or
			// more than one both give false.
			if(count ==1) result = true;
		} catch (SQLException e) {
			logger.debug(e.getMessage());
		}
		return result;
	}

	@Override
	public boolean deleteAndInsertMemberDef(String section, String objKey, MemberConfig member) {
		boolean result = false;
		try {
			int count = m_config.deleteAndInsertMemberDef(section, objKey, member);
			// Success needs exactly 2 affected rows in total, for example one deleted and one
			// inserted. A total of 1, as when nothing was deleted, returns false.
			if(count ==2) result = true;
		} catch (SQLException e) {
			logger.debug(e.getMessage());
		}
		return result;
	}

	@Override
	public boolean insertMemberDef(MemberConfig member) {
		boolean result = false;
		// No SQLException is caught here, so ConfigProp.insertMemberDef declares none. Any runtime
		// failure reaches the caller instead of becoming false.
		int count = m_config.insertMemberDef(member);
		if(count ==1) result = true;
		return result;
	}

	@Override
	public MemberConfig selectMemberDefByKey(String section, String metaspaceName) {
		MemberConfig mc =null;
		try {
			mc = m_config.selectMemberDefByKey(section,metaspaceName);
		} catch (SQLException e) {
			logger.error(e.getMessage());
		}
		// Null when the query fails.
		return mc;
	}

	@Override
	public int selectMemberDefCount(String section, String metaspaceName) {
		// Zero on error, which looks the same as no matching rows.
		int count =0;
		try {
			count = m_config.selectMemberDefCount(section,metaspaceName);
		} catch (SQLException e) {
			logger.error(e.getMessage());
		}
		return count;
	}

	@Override
	public boolean updateMemberDef(MemberConfig member) {
		boolean result = false;
		try {
			
			int count = m_config.updateMemberDef(member);
			if(count ==1) result = true;
		} catch (SQLException e) {
			logger.error(e.getMessage());
		}
		return result;
	}

	@Override
	public List<MemberConfig> selectMemberDefs(String section) {
		// Null on error, not an empty list, so callers must check for null.
		List<MemberConfig> memberList = null;
		try {
			memberList = m_config.selectMemberDefs(section);
		} catch (SQLException e) {
			logger.error(e.getMessage());
		}
		return memberList;
	}
		
	@Override
	public  String[] getMemberDefAlias(String metaspaceName){
		// Stays a zero-length array if the query fails.
		String[] aliasArr = new String[0];
		try {
			aliasArr = m_config.getMemberDefAlias(metaspaceName);
		} catch (SQLException e) {
			logger.error(e.getMessage());
		}
		return aliasArr;
	}

		
	
}
