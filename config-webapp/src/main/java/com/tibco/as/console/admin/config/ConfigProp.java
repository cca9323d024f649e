/*
 * Stores the console's configuration in an embedded Derby database with two tables: config, which
 * holds key/value properties grouped by section, and member_def, which holds member definitions
 * keyed by section and obj_key. Call init first. It opens the one connection this instance keeps,
 * creates or upgrades the schema, seeds an empty store from XML through XmlUtilDerby, widens some
 * columns, and loads every config row into a static cache that all instances share. Property reads
 * check that cache before the table, and updateProp writes to both. The member_def methods skip
 * the cache and build SQL text whose quoted values pass through sqlText.
 */
package com.tibco.as.console.admin.config;

import com.tibco.as.console.admin.common.ConstantValue;
import com.tibco.as.console.admin.common.XmlUtilDerby;
import com.tibco.as.console.admin.common.bean.MemberConfig;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class ConfigProp {
	private static final Logger logger = Logger.getLogger(ConfigProp.class.getName());
	/**
	 * VARCHAR length for prop_key and for nearly every member_def column. Columns added or widened
	 * during upgrade also use it, so changing it changes the upgrade statements too.
	 */
	private static final int MAX_SIZE = 5000;

    public static final String SPACE_NAME = "config_space";

    public static final String TABLE_CONFIG = "config";
    public static final String FIELD_KEY = "prop_key";
    public static final String FIELD_SECTION = "section";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_VALUE = "value";

    public static final String TABLE_MEMBER_DEF = "member_def";
    public static final String FIELD_METASPACE_NAME = "metaspace_name";
    public static final String FIELD_MEMBER_NAME = "member_name";
    public static final String FIELD_DISCOVERY = "discovery";
    public static final String FIELD_LISTEN = "listen";
    public static final String FIELD_MEMBER_TIMEOUT = "member_timeout";
    public static final String FIELD_CLIENT_TIMEOUT = "client_timeout";
    public static final String FIELD_CLUSTER_SUSPEND_THRESHOLD = "cluster_suspend_threshold";
    public static final String FIELD_SECURITY_TYPE = "security_type";
    public static final String FIELD_DOMAIN = "domain";
    public static final String FIELD_USER_NAME = "user_name";
    public static final String FIELD_PASSWORD = "password";
    public static final String FIELD_IS_SECURE = "is_secure";
    public static final String FIELD_TOKEN_PATH = "token_path";
    public static final String FIELD_KEY_FILE = "key_file";
    public static final String FIELD_KEY_PASSWORD = "key_password";
    public static final String FIELD_IDENTIFY_PASSWORD = "identity_password";
    public static final String FIELD_SPACE_QUERY = "space_query";
    public static final String FIELD_ENABLE = "enable";
    public static final String FIELD_CREATE_TIME = "create_time";
    public static final String FIELD_OBJ_KEY = "obj_key";
    
    /**
     * The member_def column names. init upper-cases them into prepareToAlterFields so
     * checkUpgradeForMemberDef can compare them with Derby metadata, which reports unquoted
     * identifiers in upper case.
     */
    public static final String[] memberFields = {
    	ConfigProp.FIELD_METASPACE_NAME,
    	ConfigProp.FIELD_SECTION,
    	ConfigProp.FIELD_MEMBER_NAME,
    	ConfigProp.FIELD_DISCOVERY,
    	ConfigProp.FIELD_LISTEN,
    	ConfigProp.FIELD_MEMBER_TIMEOUT,
    	ConfigProp.FIELD_CLIENT_TIMEOUT,
    	ConfigProp.FIELD_CLUSTER_SUSPEND_THRESHOLD,
    	ConfigProp.FIELD_SECURITY_TYPE,
    	ConfigProp.FIELD_DOMAIN,
    	ConfigProp.FIELD_USER_NAME,
    	ConfigProp.FIELD_PASSWORD,
    	ConfigProp.FIELD_IS_SECURE,
    	ConfigProp.FIELD_TOKEN_PATH,
    	ConfigProp.FIELD_KEY_FILE,
    	ConfigProp.FIELD_KEY_PASSWORD,
    	ConfigProp.FIELD_IDENTIFY_PASSWORD,
    	ConfigProp.FIELD_SPACE_QUERY,
    	ConfigProp.FIELD_ENABLE,
    	ConfigProp.FIELD_CREATE_TIME,
    	ConfigProp.FIELD_OBJ_KEY    	
    };    
    
    /**
     * Upper-cased member_def column names mapped to a "1" marker. After checkUpgradeForMemberDef
     * it holds only the names the existing table lacked.
     */
    private Map<String, String> prepareToAlterFields;
    /**
     * Every method here uses this one connection. It runs in auto-commit mode except while
     * deleteAndInsertMemberDef is running.
     */
    private Connection m_connection;
    /**
     * Shared by every instance and keyed by property key alone, without section. If two sections
     * hold the same key, whichever entry is put last replaces the other.
     */
    private static HashMap<String, PropertyEntry> m_cacheMap = new HashMap<String, PropertyEntry>();

    // Escapes single quotes so the value can sit inside an SQL string literal.
    private static String sqlText(Object value) {
    	// Example: O'Brien becomes O''Brien. Because of String.valueOf, a null value becomes the
    	// four-letter text null rather than SQL NULL.
    	return String.valueOf(value).replace("'", "''");
    }

    /**
     * Must run before any other instance method, because all of them dereference m_connection. On
     * a database failure it ends the JVM instead of throwing.
     */
    public void init() {
		try {
			prepareToAlterFields = new HashMap<String, String>();
			for (String fieldName : memberFields) {
				prepareToAlterFields.put(fieldName.toUpperCase(), "1");
			}
			// An existing derby.system.home is kept. Derby resolves the relative database name
			// used below under this directory, so the property has to be set before connecting.
			if (StringUtils.isEmpty(System.getProperty("derby.system.home"))) {
				System.setProperty("derby.system.home", ConstantValue.DERBY_HOME);
				logger.info("[bootstrap] Setting default ASMM config store home: " + ConstantValue.DERBY_HOME);
			} else {
				logger.info("[bootstrap] Setting ASMM config store home: " + System.getProperty("derby.system.home"));
			}
			Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
			logger.debug("Derby home => " + ConstantValue.DERBY_HOME);
			// create=true makes Derby create the database when it does not exist yet; user and
			// password are empty.
			m_connection = DriverManager.getConnection("jdbc:derby:database;create=true", "", "");
			// Treated as a fresh store when there are no tables at all or the config table has no
			// rows. The schema is then created if absent and filled from the XML file instead of upgraded.
			if (getTableSet().size() == 0 || getDataSize(TABLE_CONFIG) == 0) {
				if (getTableSet().size() == 0) {
					createTableConfig();
				}
				// load xml file data into cache and local database
				XmlUtilDerby.getInstance().insertProp("insert", this);
			} else {
				/*
				 * check if need upgrade for member_def
				 */
				checkUpgradeForMemberDef();
			}
			/*
			 * widen some member_def columns to MAX_SIZE
			 */
			increaseDefaultValue();
			
			//cache all properties for configuration
			cacheAllProp("select * from " + TABLE_CONFIG);
		} catch (ClassNotFoundException e) {
			// m_connection is still null here, because the driver class failed to load before any
			// connection was made. The finally block therefore logs and exits.
			logger.error(e);
		} catch (SQLException e) {
			logger.error(e);
			logger.fatal("Failed to initialize configuration store for ASMM server.");
			System.exit(1);
		} finally {
			// Exits when no connection was obtained. A SQLException raised after connecting
			// is logged and exits in the catch above.
			if (m_connection == null) {
				logger.fatal("Failed to initialize configuration store for ASMM server.");
				System.exit(1);
			}
		}
	}
    
    /**
     * Removes every row but keeps the table. tableName goes into the SQL unescaped.
     */
    public void deleteTable(String tableName) throws SQLException{
	    	Statement st = m_connection.createStatement();
	        st.execute("delete from " + tableName);
	        st.close();        
    }
    
    /**
     * Creates config, whose primary key (prop_key, section) allows one key in several sections,
     * and member_def, whose primary key is (section, obj_key). On member_def, the two timeout
     * columns default to '30000' and cluster_suspend_threshold defaults to '-1'.
     */
    public void createTableConfig() throws SQLException {
        Statement st = m_connection.createStatement();
        String sql;
        sql = "CREATE TABLE "
                + TABLE_CONFIG
                + " ("
                + FIELD_KEY
                + " VARCHAR("
                + MAX_SIZE
                + ") NOT NULL,"
                + FIELD_SECTION
                + " VARCHAR("
                + 50
                + ") NOT NULL,"
                + " "
                + FIELD_TYPE
                + " VARCHAR("
                + 20
                + ") NOT NULL, "
                + FIELD_VALUE
                + " VARCHAR(" + 2000 + ") NOT NULL, " + " CONSTRAINT P_KEY_1 PRIMARY KEY ("
                + FIELD_KEY + ", " + FIELD_SECTION + ") " + ")";
        
        logger.debug(sql);
        
        String sqlMemberDef;
        sqlMemberDef = "CREATE TABLE "
        		+ TABLE_MEMBER_DEF
                + " ("
                + FIELD_METASPACE_NAME
                + " VARCHAR("
                + MAX_SIZE
                + ") NOT NULL,"
                + FIELD_SECTION
                + " VARCHAR("
                + 50
                + ") NOT NULL,"
                + " "
                + FIELD_MEMBER_NAME
                + " VARCHAR("
                + MAX_SIZE
                + "), "
                + FIELD_DISCOVERY
                + " VARCHAR("
                + MAX_SIZE
                + "), "
                + FIELD_LISTEN
                + " VARCHAR("
                + MAX_SIZE
                + "), "
                + FIELD_MEMBER_TIMEOUT
                + " VARCHAR("
                + MAX_SIZE
                + ") DEFAULT '" + 30000 
                + "', "
                + FIELD_CLIENT_TIMEOUT
                + " VARCHAR("
                + MAX_SIZE
                + ") DEFAULT '" + 30000 
                + "', "
                + FIELD_CLUSTER_SUSPEND_THRESHOLD
                + " VARCHAR("
                + MAX_SIZE
                + ") DEFAULT '" + -1
                + "', "
                + FIELD_SECURITY_TYPE
                + " VARCHAR("
                + MAX_SIZE
                + "), "
                + FIELD_DOMAIN
                + " VARCHAR("
                + MAX_SIZE
                + "), "
                + FIELD_USER_NAME
                + " VARCHAR("
                + MAX_SIZE
                + "), "
                + FIELD_PASSWORD
                + " VARCHAR("
                + MAX_SIZE
                + "), "
                + FIELD_IS_SECURE
                + " VARCHAR("
                + MAX_SIZE
                + "), "
                + FIELD_TOKEN_PATH
                + " VARCHAR("
                + MAX_SIZE
                + "), "
                + FIELD_KEY_FILE
                + " VARCHAR("
                + MAX_SIZE
                + "), "
                + FIELD_KEY_PASSWORD
                + " VARCHAR("
                + MAX_SIZE
                + "), "
                + FIELD_IDENTIFY_PASSWORD
                + " VARCHAR("
                + MAX_SIZE
                + "), "
                + FIELD_SPACE_QUERY
                + " VARCHAR("
                + MAX_SIZE
                + "), "
                + FIELD_ENABLE
                + " VARCHAR("
                + MAX_SIZE
                + "), "
                + FIELD_CREATE_TIME
                + " VARCHAR("
                + MAX_SIZE
                + "), "
                + FIELD_OBJ_KEY
                + " VARCHAR("
                + MAX_SIZE
                + ")  NOT NULL, " + " CONSTRAINT P_KEY_2 PRIMARY KEY ("
                + FIELD_SECTION + ", " + FIELD_OBJ_KEY + ") " + ")";
        
        logger.debug(sqlMemberDef);
        
        // Under auto-commit each CREATE commits on its own, so if the second one fails, config
        // already exists.
        st.execute(sql);
        st.execute(sqlMemberDef);
        st.close();
    }
    
    /**
     * Writes to the table only; the cache sees the row after the next cacheAllProp. A second
     * insert with the same key and section breaks P_KEY_1 and throws SQLException.
     */
    public void insertProp(String key, String section, String type, String value) throws SQLException {
    	Statement st = m_connection.createStatement();
        String sql;
        sql = "INSERT INTO " + TABLE_CONFIG + " ("+FIELD_KEY+","+FIELD_SECTION+","+FIELD_TYPE+","+FIELD_VALUE+") VALUES ( '"+sqlText(key)+"','"+sqlText(section)+"','"+sqlText(type)+"','"+sqlText(value)+"')";
        logger.debug(sql);
        st.execute(sql);
        st.close();
    }
    
    public void updateProp(String key, String section, String value) throws SQLException {
		// The cache is written before the table, with type "String", and nothing undoes it. If the
		// UPDATE throws, or matches no row, the cache still holds the new value.
		PropertyEntry cacheProp = new PropertyEntry(key, "String", value,
				section);
		putCache(key, cacheProp);
    	Statement st = m_connection.createStatement();
    	String sql = "UPDATE " + TABLE_CONFIG + 
    			" SET " + FIELD_VALUE + " = '" + sqlText(value) + "' WHERE " 
    			+ FIELD_KEY + "='" + sqlText(key) + "'" + " AND " 
    			+ FIELD_SECTION + "='" + sqlText(section) + "'";
		logger.debug(sql);
        st.execute(sql);        
        st.close();        
    }
    
    /**
     * Accepts any query whose rows carry the four config columns, and puts each row into the
     * static cache. Closing the Statement also closes its ResultSet under JDBC.
     */
    public void cacheAllProp(String sql) throws SQLException {
    	Statement st = m_connection.createStatement();
		ResultSet rs = st.executeQuery(sql);		
		while (rs.next()) {
			PropertyEntry pe = new PropertyEntry(rs.getString(FIELD_KEY), rs
					.getString(FIELD_TYPE), rs.getString(FIELD_VALUE), rs
					.getString(FIELD_SECTION));
			putCache(pe.getKey(), pe);
		}
		st.close();
	}
    
    /**
     * Returns the update count: 1 when a row was inserted, 0 when any SQLException occurred, such
     * as a duplicate (section, obj_key). The exception is logged, not thrown. A null getter is
     * stored as the text null, so the NOT NULL constraint on obj_key does not reject it.
     */
    public int insertMemberDef(MemberConfig member){
    	int count = 0;
		Statement st = null;
		try {
			st = m_connection.createStatement();
			String sql;
			sql = "INSERT INTO " + TABLE_MEMBER_DEF + " (" + FIELD_SECTION + "," + FIELD_METASPACE_NAME + ","
					+ FIELD_MEMBER_NAME + ", " + FIELD_DISCOVERY + ", " + FIELD_LISTEN + ", "
					+ FIELD_MEMBER_TIMEOUT + ", " + FIELD_CLIENT_TIMEOUT + ", " + FIELD_CLUSTER_SUSPEND_THRESHOLD + ", "
					+ FIELD_SECURITY_TYPE + ", " + FIELD_DOMAIN + ", " + FIELD_USER_NAME + ", "
					+ FIELD_PASSWORD + ", " + FIELD_IS_SECURE + ", " + FIELD_TOKEN_PATH + ", " + FIELD_KEY_FILE + ", "
					+ FIELD_KEY_PASSWORD + ", " + FIELD_IDENTIFY_PASSWORD + ", " + FIELD_SPACE_QUERY + ", "
					+ FIELD_ENABLE + ", "
					+ FIELD_CREATE_TIME + ", " + FIELD_OBJ_KEY + ") " + "VALUES (" 
					+ " '" + sqlText(member.getSection()) + "','" + sqlText(member.getMetaspaceName()) + "','" + sqlText(member.getMemberName()) 
					+ "','" + sqlText(member.getDiscovery()) + "','" + sqlText(member.getListen()) + "','" + sqlText(member.getMemberTimeout())
					+ "','" + sqlText(member.getClientTimeout()) + "','" + sqlText(member.getClusterSuspendThreshold()) 
					+ "','" + sqlText(member.getSecurityType()) + "','" + sqlText(member.getDomain()) 
					+ "','" + sqlText(member.getUserName()) + "','" + sqlText(member.getPassword()) + "','" + sqlText(member.getIsSecure()) 
					+ "','" + sqlText(member.getTokenPath()) + "','" + sqlText(member.getKeyFile()) + "','" + sqlText(member.getKeyPassword()) 
					+ "','" + sqlText(member.getIdentifyPassword()) + "','" + sqlText(member.getIsQuerySpace()) + "','" + sqlText(member.getEnable())
					+ "','" + sqlText(member.getCreateTime()) + "','" + sqlText(member.getObjKey())
					+ "')";
			logger.debug(sql);
			st.execute(sql);
			count = st.getUpdateCount();
		} catch (SQLException e) {
			logger.error(e.getMessage());
		} finally {
			try {
				if (st != null)
					st.close();				
			} catch (SQLException e) {
				logger.error(e.getMessage());				
			}
		}
		return count;
    }
    
    /**
     * Rewrites every column except section and obj_key, which select the row. Returns the rows
     * changed: 1 on a match, 0 when no row has that key.
     */
    public int updateMemberDef(MemberConfig member) throws SQLException{
		int count = 0;
		Statement st = m_connection.createStatement();
		String sql = "UPDATE "
				+ TABLE_MEMBER_DEF
				+ " SET "
				+ FIELD_METASPACE_NAME
				+ " = '"
				+ sqlText(member.getMetaspaceName())
				+ "',"
				+ FIELD_MEMBER_NAME
				+ " = '"
				+ sqlText(member.getMemberName())
				+ "',"
				+ FIELD_DISCOVERY
				+ " = '"
				+ sqlText(member.getDiscovery())
				+ "',"
				+ FIELD_LISTEN
				+ " = '"
				+ sqlText(member.getListen())
				+ "',"
				+ FIELD_MEMBER_TIMEOUT
				+ " = '"
				+ sqlText(member.getMemberTimeout())
				+ "',"
				+ FIELD_CLIENT_TIMEOUT
				+ " = '"
				+ sqlText(member.getClientTimeout())
				+ "',"
				+ FIELD_CLUSTER_SUSPEND_THRESHOLD
				+ " = '"
				+ sqlText(member.getClusterSuspendThreshold())
				+ "',"
				+ FIELD_IS_SECURE
				+ " = '"
				+ sqlText(member.getIsSecure())
				+ "',"
				+ FIELD_SECURITY_TYPE
				+ " = '"
				+ sqlText(member.getSecurityType())
				+ "',"
				+ FIELD_DOMAIN
				+ " = '"
				+ sqlText(member.getDomain())
				+ "',"
				+ FIELD_USER_NAME
				+ " = '"
				+ sqlText(member.getUserName())
				+ "',"
				+ FIELD_PASSWORD
				+ " = '"
				+ sqlText(member.getPassword())
				+ "',"
				+ FIELD_TOKEN_PATH
				+ " = '"
				+ sqlText(member.getTokenPath())
				+ "',"
				+ FIELD_KEY_FILE
				+ " = '"
				+ sqlText(member.getKeyFile())
				+ "',"
				+ FIELD_KEY_PASSWORD
				+ " = '"
				+ sqlText(member.getKeyPassword())
				+ "',"
				+ FIELD_IDENTIFY_PASSWORD
				+ " = '"
				+ sqlText(member.getIdentifyPassword())
				+ "',"
				+ FIELD_SPACE_QUERY
				+ " = '"
				+ sqlText(member.getIsQuerySpace())
				+ "',"
				+ FIELD_ENABLE
				+ " = '"
				+ sqlText(member.getEnable())
				+ "',"
				+ FIELD_CREATE_TIME
				+ " = '"
				+ sqlText(member.getCreateTime())
				+ "'" 
				+ " WHERE "
				+ FIELD_SECTION
				+ "='" + sqlText(member.getSection()) 
				+ "'" + " AND " 
				+ FIELD_OBJ_KEY
				+ "='" + sqlText(member.getObjKey()) + "'";
		logger.debug(sql);
		st.execute(sql);
		count = st.getUpdateCount();
		st.close();
		return count;
	}
    
    /**
     * Deletes the row under the old (section, objKey) and inserts member, whose own key may
     * differ, so the row can be moved to a new key. Both steps run in one transaction that commits
     * only when the two update counts add up to 2. Example: no old row gives 0 + 1 = 1, so the
     * insert is rolled back and 1 is still returned.
     */
    public int deleteAndInsertMemberDef(String section, String objKey, MemberConfig member) throws SQLException{
    	int count = 0;
		Statement st = null;
		try {
			m_connection.setAutoCommit(false);
			st = m_connection.createStatement();
			String sqlDelete = "DELETE FROM " + TABLE_MEMBER_DEF + " WHERE " 
					+ FIELD_SECTION + "='" + sqlText(section) + "'" 
					+ " AND " + FIELD_OBJ_KEY + "='" + sqlText(objKey) + "'";
			logger.debug(sqlDelete);
			st.execute(sqlDelete);
			count = count + st.getUpdateCount();
			String sqlInsert = "INSERT INTO " 
					+ TABLE_MEMBER_DEF + " (" + FIELD_SECTION + "," + FIELD_METASPACE_NAME + "," + FIELD_MEMBER_NAME + ", "
					+ FIELD_DISCOVERY + ", " + FIELD_LISTEN + ", " + FIELD_MEMBER_TIMEOUT + ", " + FIELD_CLIENT_TIMEOUT + ", "
					+ FIELD_CLUSTER_SUSPEND_THRESHOLD + ", "  + FIELD_SECURITY_TYPE + ", " + FIELD_DOMAIN + ", " 
					+ FIELD_USER_NAME + ", " + FIELD_PASSWORD + ", " + FIELD_IS_SECURE + ", " + FIELD_TOKEN_PATH 
					+ ", " + FIELD_KEY_FILE + ", "+ FIELD_KEY_PASSWORD + ", " + FIELD_IDENTIFY_PASSWORD + ", " 
					+ FIELD_SPACE_QUERY + ", "
					+ FIELD_ENABLE + ", "
					+ FIELD_CREATE_TIME + ", " + FIELD_OBJ_KEY + ") "
					+ "VALUES (" 
					+ " '" + sqlText(member.getSection()) + "','" + sqlText(member.getMetaspaceName()) 
					+ "','" + sqlText(member.getMemberName()) + "','" + sqlText(member.getDiscovery()) 
					+ "','" + sqlText(member.getListen()) + "','" + sqlText(member.getMemberTimeout())
					+ "','" + sqlText(member.getClientTimeout()) + "','" + sqlText(member.getClusterSuspendThreshold()) 
					+ "','" + sqlText(member.getSecurityType()) + "','" + sqlText(member.getDomain()) 
					+ "','" + sqlText(member.getUserName()) + "','" + sqlText(member.getPassword()) + "','" + sqlText(member.getIsSecure()) 
					+ "','" + sqlText(member.getTokenPath()) + "','" + sqlText(member.getKeyFile()) + "','" + sqlText(member.getKeyPassword()) 
 					+ "','" + sqlText(member.getIdentifyPassword()) + "','" + sqlText(member.getIsQuerySpace()) 
 					+ "','" + sqlText(member.getEnable())
					+ "','" + sqlText(member.getCreateTime()) 
					+ "','" + sqlText(member.getObjKey())
					+ "')";
			logger.debug(sqlInsert);
			st.execute(sqlInsert);
			count = count + st.getUpdateCount();
			// Commit needs exactly one row deleted and one inserted; any other total undoes both
			// statements.
			if (count == 2 ) {
				m_connection.commit();
			} else {
				m_connection.rollback();
			}
		} catch (SQLException e) {
			// The count returned is whatever had built up before the failure, for example 1 when
			// the delete worked and the insert failed. Both steps are rolled back.
			logger.error(e.getMessage());
			try {
				m_connection.rollback();
			} catch (SQLException re) {
				logger.error(re.getMessage());
			}
		} finally {
			try {
				// Puts the shared connection back into auto-commit mode before returning, so later
				// single statements commit as before.
				m_connection.setAutoCommit(true);
				if (st != null)
					st.close();
			} catch (SQLException e) {
				logger.error(e.getMessage());
			}
		}
		return count;
    }
    
    /**
     * Returns 1 when the row existed and 0 otherwise, since (section, obj_key) is the primary key.
     */
    public int deleteMemberDef(String section, String objKey) throws SQLException {
    	int count = 0;
    	Statement st = m_connection.createStatement();
    	String sql = "DELETE FROM " + TABLE_MEMBER_DEF + " WHERE " 
				+ FIELD_SECTION + "='" + sqlText(section) + "'" 
				+ " AND " + FIELD_OBJ_KEY + "='" + sqlText(objKey) + "'";
		logger.debug(sql);
		st.execute(sql);
		count = st.getUpdateCount();
		st.close();
		return count;
    }
    
    /**
     * Returns null when no row matches. The primary key allows at most one row, so only the first
     * is read.
     */
    public MemberConfig selectMemberDefByKey(String section, String objKey) throws SQLException{
		Statement st = m_connection.createStatement();
		String sql = "SELECT * FROM " + TABLE_MEMBER_DEF + " WHERE " 
				+ FIELD_SECTION + "='" + sqlText(section) + "'" 
				+ " AND " + FIELD_OBJ_KEY + "='" + sqlText(objKey) + "'";
		logger.debug(sql);		
		ResultSet result = st.executeQuery(sql);
		MemberConfig mc = null;
		if (result.next()) {
			mc = new MemberConfig();
			mc.setSection(result.getString(FIELD_SECTION));
			mc.setMetaspaceName(result.getString(FIELD_METASPACE_NAME));
			mc.setMemberName(result.getString(FIELD_MEMBER_NAME));
			mc.setDiscovery(result.getString(FIELD_DISCOVERY));
			mc.setListen(result.getString(FIELD_LISTEN));
			mc.setMemberTimeout(result.getString(FIELD_MEMBER_TIMEOUT));
			mc.setClientTimeout(result.getString(FIELD_CLIENT_TIMEOUT));
			mc.setClusterSuspendThreshold(result.getString(FIELD_CLUSTER_SUSPEND_THRESHOLD));
			mc.setIsSecure(result.getString(FIELD_IS_SECURE));
			mc.setSecurityType(result.getString(FIELD_SECURITY_TYPE));
			mc.setDomain(result.getString(FIELD_DOMAIN));
			mc.setUserName(result.getString(FIELD_USER_NAME));
			mc.setPassword(result.getString(FIELD_PASSWORD));
			mc.setTokenPath(result.getString(FIELD_TOKEN_PATH));
			mc.setKeyFile(result.getString(FIELD_KEY_FILE));
			mc.setKeyPassword(result.getString(FIELD_KEY_PASSWORD));
			mc.setIdentifyPassword(result.getString(FIELD_IDENTIFY_PASSWORD));
			mc.setIsQuerySpace(result.getString(FIELD_SPACE_QUERY));
			mc.setEnable(result.getString(FIELD_ENABLE));
			mc.setCreateTime(result.getString(FIELD_CREATE_TIME));
			mc.setObjKey(result.getString(FIELD_OBJ_KEY));
		}
		st.close();
		return mc;
    }
    
    /**
     * When objKey is null or empty, counts every row in the section instead of a single key.
     */
    public int selectMemberDefCount(String section, String objKey) throws SQLException {
		int count = 0;
		Statement st = m_connection.createStatement();
		String sql = "SELECT COUNT(*) FROM " + TABLE_MEMBER_DEF + " WHERE "
					+ FIELD_SECTION + "='" + sqlText(section) + "'";
		if (objKey != null && !"".equals(objKey)) {
			sql += " AND " + FIELD_OBJ_KEY + " ='" + sqlText(objKey) + "'"; 
		}
		logger.debug(sql);
		ResultSet result = st.executeQuery(sql);
		// COUNT(*) always yields exactly one row, so next() is not checked.
		result.next();
		count = result.getInt(1);
		st.close();
		return count;
	}
    
    /**
     * Returns an empty list when the section has no rows. Rows are ordered by metaspace name, then
     * by create_time descending, compared as text because the column is VARCHAR.
     */
    public List<MemberConfig> selectMemberDefs(String section) throws SQLException{
    		List<MemberConfig> memberList = new ArrayList<MemberConfig>();
		Statement st = m_connection.createStatement();
		String sql = "SELECT * FROM " + TABLE_MEMBER_DEF 
				+ " WHERE " + FIELD_SECTION + "='" + sqlText(section) + "'";
		sql += " ORDER BY " + FIELD_METASPACE_NAME + ", " + FIELD_CREATE_TIME + " DESC ";
		ResultSet result = st.executeQuery(sql);
		while (result.next()){
			MemberConfig mc = new MemberConfig();
			mc.setSection(result.getString(FIELD_SECTION));
			mc.setMetaspaceName(result.getString(FIELD_METASPACE_NAME));
			mc.setMemberName(result.getString(FIELD_MEMBER_NAME));
			mc.setDiscovery(result.getString(FIELD_DISCOVERY));
			mc.setListen(result.getString(FIELD_LISTEN));
			mc.setMemberTimeout(result.getString(FIELD_MEMBER_TIMEOUT));
			mc.setClientTimeout(result.getString(FIELD_CLIENT_TIMEOUT));
			mc.setClusterSuspendThreshold(result.getString(FIELD_CLUSTER_SUSPEND_THRESHOLD));
			mc.setIsSecure(result.getString(FIELD_IS_SECURE));
			mc.setSecurityType(result.getString(FIELD_SECURITY_TYPE));
			mc.setDomain(result.getString(FIELD_DOMAIN));
			mc.setUserName(result.getString(FIELD_USER_NAME));
			mc.setPassword(result.getString(FIELD_PASSWORD));
			mc.setTokenPath(result.getString(FIELD_TOKEN_PATH));
			mc.setKeyFile(result.getString(FIELD_KEY_FILE));
			mc.setKeyPassword(result.getString(FIELD_KEY_PASSWORD));
			mc.setIdentifyPassword(result.getString(FIELD_IDENTIFY_PASSWORD));
			mc.setIsQuerySpace(result.getString(FIELD_SPACE_QUERY));
			mc.setEnable(result.getString(FIELD_ENABLE));
			mc.setCreateTime(result.getString(FIELD_CREATE_TIME));
			mc.setObjKey(result.getString(FIELD_OBJ_KEY));
			
			memberList.add(mc);
		}// while
		st.close();
		return memberList;
	}
    
    /**
     * COUNT(*) returns one row, read through the alias size. tableName goes into the SQL
     * unescaped.
     */
    public int getDataSize(String tableName) throws SQLException{
    	Statement st = m_connection.createStatement();
    	ResultSet rs = st.executeQuery("select count(*) size from " + tableName);
    	int size = 0;
    	while (rs.next()) {
    		size = rs.getInt("size");
    	}
    	logger.debug("dataSize="+size);
    	st.close();
    	return size;
    }
    
    /**
     * A cache hit returns the cached value whatever its section. On a miss, the table is searched
     * by key alone; if several sections hold the key, the last row read wins, and the result is
     * not cached. Returns null when the key is absent.
     */
    public String queryByKey(String key) throws SQLException {
    	String result = null;
    	PropertyEntry cacheProp = getCache(key);
    	if (cacheProp != null) {
    		result = cacheProp.getValue();
    	}else {
        	Statement st = m_connection.createStatement();
      		ResultSet rs = st.executeQuery("select * from " + TABLE_CONFIG +" where "+ FIELD_KEY +" = '"+sqlText(key)+"'");
      		while (rs.next()) {
      			result = rs.getString(FIELD_VALUE);
      		}
      		st.close();
    	}
    	return result;
    }
    
    /**
     * Reads the table, not the cache, so rows added through insertProp since the last cache load
     * are included.
     */
    public ArrayList<String> getAllSection() throws SQLException{
    	Statement st =m_connection.createStatement();
    	ArrayList<String> sections = new ArrayList<String>();
    	String sql ="select distinct " + FIELD_SECTION + " from "+ TABLE_CONFIG;
    	ResultSet rs = st.executeQuery(sql);
    	while (rs.next()){
    		String name = rs.getString(FIELD_SECTION);
    		sections.add(name);
    		logger.debug("section"+name);
    	}//while
    	st.close();
    	return sections;
    }
    
    /**
     * Drops every table that getTableSet reports, including any not created by this class. The
     * static cache is left as it is; clearAll is a separate call.
     */
    public void dropAll() throws SQLException {
    	HashSet<String> set = getTableSet();   	
    	Statement st = m_connection.createStatement();
    	for (String name : set) {
    		st.execute("drop table "+name+" ");
    	}//for
    	
    	set.clear();
    	DatabaseMetaData meta = m_connection.getMetaData();
     	ResultSet res = meta.getTables(null,null, null, new String[] {"TABLE"});
     	
     	set = new HashSet<String>();
     	 while (res.next()) {
     		 set.add(res.getString("TABLE_NAME"));
     	 }
    	st.close();
    }
    
    /**
     * Names come back as Derby stores them, upper case for the tables created here. The "TABLE"
     * type filter leaves out system tables and views, and all schemas are searched.
     */
    public HashSet<String> getTableSet() throws SQLException {
    	HashSet<String> set = new HashSet<String>();
    	DatabaseMetaData meta = m_connection.getMetaData();
     	ResultSet res = meta.getTables(null,null, null, new String[] {"TABLE"});
     	
     	 while (res.next()) {
     	      set.add(res.getString("TABLE_NAME"));
     	 }
     	 return set;
    }
    
    /**
     * Scans the columns of every table and keeps those of MEMBER_DEF, removing each one found from
     * prepareToAlterFields. Only three of the names still left are added as columns below.
     */
    public HashSet<String> checkUpgradeForMemberDef() throws SQLException{
		HashSet<String> set = new HashSet<String>();
     	DatabaseMetaData meta = m_connection.getMetaData();
     	ResultSet res = meta.getColumns(null, null, null, null);
     	while (res.next()) { 
     		// The upper-cased constant matches Derby's stored name for the unquoted table name.
     		if (TABLE_MEMBER_DEF.toUpperCase().equals(res.getString("TABLE_NAME"))) {
     			String fieldName = res.getString("COLUMN_NAME");
     			if (prepareToAlterFields.get(fieldName) != null) {
     				prepareToAlterFields.remove(fieldName);
     			}
     		}
     	}
     	
     	// add new member_def field
     	// FIELD_MEMBER_TIMEOUT
     	// FIELD_CLUSTER_SUSPEND_THRESHOLD
     	// FIELD_CLIENT_TIMEOUT
     	Set<String> keySet = prepareToAlterFields.keySet();
     	// Example: for a table without CLIENT_TIMEOUT, this issues ALTER TABLE member_def ADD
     	// COLUMN CLIENT_TIMEOUT VARCHAR(5000) DEFAULT '600000'. Existing rows take that default,
     	// which differs from the 30000 that createTableConfig sets for new tables.
     	for (String fieldName : keySet) {
    	 	if (FIELD_MEMBER_TIMEOUT.toUpperCase().equals(fieldName)){
     			addMemberDefFields(fieldName, MAX_SIZE, Long.toString(30000L));
			} else if (FIELD_CLUSTER_SUSPEND_THRESHOLD.toUpperCase().equals(fieldName)) {
	     		addMemberDefFields(fieldName, MAX_SIZE, Integer.toString(-1));
			} else if (FIELD_CLIENT_TIMEOUT.toUpperCase().equals(fieldName)){
				 addMemberDefFields(fieldName, MAX_SIZE, Long.toString(600000L));
			}
     	}
     	
     	// Any missing column triggers this XML update, including names that the loop above did not
     	// add.
     	if (prepareToAlterFields.size() > 0) {
     		// update xml file to backup the new fields
     		XmlUtilDerby.getInstance().updateMemberDefLabel(this);
     	}
     	
     	return set;
    }
    
    /**
     * Existing rows get defaultValue in the new column. fieldName and defaultValue go into the SQL
     * unescaped, and the callers here pass only constants.
     */
    public void addMemberDefFields(String fieldName, int maxSize, String defaultValue) throws SQLException {
    	Statement st = m_connection.createStatement();
    	String sql = "ALTER TABLE " + TABLE_MEMBER_DEF 
    			+ " ADD COLUMN " + fieldName + " VARCHAR(" + maxSize + ") DEFAULT '" + defaultValue + "'";
    	logger.debug(sql);
        st.execute(sql);
        st.close();
    }
    
    /**
     * Changes only the declared VARCHAR length, keeping column data.
     */
    public void alterMemberDefFields(String fieldName, int maxSize) throws SQLException {
    	Statement st = m_connection.createStatement();
    	String sql = "ALTER TABLE " + TABLE_MEMBER_DEF 
    			+ " ALTER COLUMN " + fieldName + " SET DATA TYPE VARCHAR(" + maxSize + ") ";
    	logger.debug(sql);
        st.execute(sql);
        st.close();
    }
    
    /**
     * Columns of a table built by createTableConfig already have this length, so these statements
     * change only tables whose columns were created narrower.
     */
    private void increaseDefaultValue() throws SQLException{
    	// alter field MEMBER_DEF.discovery
    	alterMemberDefFields(FIELD_DISCOVERY, MAX_SIZE);
    	// alter field MEMBER_DEF.listen 
    	alterMemberDefFields(FIELD_LISTEN, MAX_SIZE);
    	// alter field MEMBER_DEF.token_path
    	alterMemberDefFields(FIELD_TOKEN_PATH, MAX_SIZE);    	
    }
    
    /**
     * Fills config with 20 test properties, five per section. index goes 5, 15, 35, 75 as each
     * step adds index + 5, giving section_5, section_15, section_35 and section_75. It then caches
     * every table named in set, so each needs the four config columns or getString throws.
     */
    public void makeData(Statement st, HashSet<String> set) throws SQLException {

        int index = 0;
        for (int i = 0; i < 20; i++) {
            if (i % 5 == 0) {
                index += index + 5;
            }
            insertProp("prop_" + i + "prrop", "section_" + index,
                    "String", "test_" + i);
        }

        for (String name : set) {
            cacheAllProp("select * from " + name);
        }
    }


    /**
     * Reads the table directly, not the cache, so entries with the same key in other sections do
     * not interfere.
     */
    public HashSet<PropertyEntry> getKeySet(String section) throws SQLException {
        Statement st = m_connection.createStatement();
        HashSet<PropertyEntry> result = new HashSet<PropertyEntry>();
        String sql = "select * from " + TABLE_CONFIG + " where " + FIELD_SECTION + "='" + sqlText(section) + "'";
        ResultSet rs = st.executeQuery(sql);
        while (rs.next()) {
            PropertyEntry pe = new PropertyEntry(rs.getString(FIELD_KEY), rs
                    .getString(FIELD_TYPE), rs.getString(FIELD_VALUE), rs.getString(FIELD_SECTION));
            result.add(pe);
        }
        rs.close();
        st.close();
        return result;
    }

    /**
     * These static synchronized methods lock on the class, so every access to m_cacheMap through
     * them is serialized across instances.
     */
    private static synchronized PropertyEntry getCache(String key)
    {
        return m_cacheMap.get(key);
    }

    private static synchronized boolean hasCache(String key)
    {
        return m_cacheMap.containsKey(key);
    }
    
    public static synchronized void clearAll()
    {
        m_cacheMap.clear();
    }

    public static synchronized void clearOnly(String key)
    {
        m_cacheMap.remove(key);
    }

    public static synchronized void putCache(String key, PropertyEntry obj)
    {
        m_cacheMap.put(key, obj);
    }
    
    /**
     * Returns null when the key is not cached, the same result getCache gives.
     */
    public static PropertyEntry getCacheInfo(String key){
    	PropertyEntry cache = null;
    	if (hasCache(key)){
    		cache = getCache(key);
    	}
    	return cache;
    }
    
    /**
     * Returns the obj_key of each metaspace-section row whose metaspace_name matches, or an empty
     * array when none match. Without an ORDER BY, the order is whatever Derby returns.
     */
    public String[] getMemberDefAlias(String metaspaceName) throws SQLException{
    		List<String> aliasList = new ArrayList<String>();
    		String[] aliasArr = new String[0];
		Statement st = m_connection.createStatement();
		String sql = "SELECT " + FIELD_OBJ_KEY + " FROM " + TABLE_MEMBER_DEF + " WHERE " 
				+ FIELD_SECTION + "='" + ConstantValue.SECTION_METASPACE + "'" 
				+ " AND " + FIELD_METASPACE_NAME + "='" + sqlText(metaspaceName) + "'";
		ResultSet result = st.executeQuery(sql);
		while (result.next()) {
			aliasList.add(result.getString(FIELD_OBJ_KEY));
		}
		st.close();
		aliasArr = new String[aliasList.size()];
		aliasList.toArray(aliasArr);
		return aliasArr;
    }
    
}
