package com.tibco.as.console.admin.common;

/**
 * ConstantValue class
 * Define all constant values
 */
public class ConstantValue {

    /**
     * control the json log
     */
    public static final boolean JSON_LOG = false;

    /**
     * control the mode
     * IS_PRODUCT=true : release mode
     * IS_PRODUCT=false : dev mode
     */
    public static boolean IS_PRODUCT = true;

    /**
     * control which config source to use
     */
    public static String CONFIG_SWITCHER = "derby";

    /**
     * store parent path for derby,upload,token file
     */
    public static String ASMM_PATH_PREFIX = ".";

    /**
     * file separator
     */
    public static final String SEPARATOR = System.getProperty("file.separator");

    static {
        // use the folder of the last class path entry as the prefix
        try {
            // Only the last class-path entry is kept, so its last file separator marks its folder.
            String classpath = System.getProperty("java.class.path");
            classpath = classpath.substring(classpath.lastIndexOf(System.getProperty("path.separator")) + 1);
            int index = classpath.lastIndexOf(System.getProperty("file.separator"));
            if (index != -1) {
                // The prefix keeps its trailing separator. For example, "/opt/app/lib/a.jar" gives
                // "/opt/app/lib/".
                ASMM_PATH_PREFIX = classpath.substring(0, index + 1);
            }
        } catch (Exception e) {
            // On failure, such as a missing class path, the prefix stays ".".
            e.printStackTrace();
        }
    }

    /**
     * on which folder to store config files and upload files
     */
    public static final String ROOT_PATH = "D:\\TIBCO-1\\confstoreroot";

    public static final String DERBY_DB_FOLDER_NAME = "store";
    public static final String DERBY_NAME = "database";
    /**
     * These paths are built at class load from the prefix set above, so they must stay below the
     * static block. For example, a prefix of "/opt/app/lib/" gives "/opt/app/lib//conf/store".
     */
    public static final String DERBY_HOME = ASMM_PATH_PREFIX + SEPARATOR + "conf" + SEPARATOR + DERBY_DB_FOLDER_NAME ;
    public static final String DERBY_PATH = ASMM_PATH_PREFIX + SEPARATOR + "conf" + SEPARATOR + DERBY_DB_FOLDER_NAME + SEPARATOR + DERBY_NAME;

    public static final String UPLOAD = "upload";
    public static final String UPLOAD_SEPARATOR = UPLOAD + SEPARATOR;
    public static final String UPLOAD_PATH = ASMM_PATH_PREFIX + SEPARATOR + UPLOAD;
    public static final String UPLOAD_PATH_TEMP = ASMM_PATH_PREFIX + SEPARATOR + UPLOAD + SEPARATOR + "temp";
    public static final String UPLOAD_PATH_TEMP_BUFFER = ASMM_PATH_PREFIX + SEPARATOR + UPLOAD + SEPARATOR + "temp" + SEPARATOR + "buffer";

    public static final String UPLOAD_TOKEN_PATH = ASMM_PATH_PREFIX + SEPARATOR + UPLOAD + SEPARATOR + "token";
    /**
     * Token and keystore temp folders nest "temp" and then "buffer" under their own folder.
     */
    public static final String UPLOAD_TOKEN_PATH_TEMP = ASMM_PATH_PREFIX + SEPARATOR + UPLOAD + SEPARATOR + "token" + SEPARATOR + "temp" + SEPARATOR + "buffer";
    public static final String UPLOAD_KEYSTORE_PATH = ASMM_PATH_PREFIX + SEPARATOR + UPLOAD + SEPARATOR + "keystore";
    public static final String UPLOAD_KEYSTORE_PATH_TEMP = ASMM_PATH_PREFIX + SEPARATOR + UPLOAD + SEPARATOR + "keystore" + SEPARATOR + "temp" + SEPARATOR + "buffer";

    public static final String UPLOAD_PREFIX_TOKEN = "_token_";
    public static final String UPLOAD_PREFIX_KEYFILE = "_keyfile_";
    public static final String UPLOAD_PREFIX_CLIENT = "client_";

    /** section name in config store */
    public static String SECTION_MESSAGE = "message";
    public static String SECTION_CLIENT = "client";
    public static String SECTION_GLOBAL = "global";
    public static String SECTION_METASPACE = "metaspace";
    public static String SECTION_SERVICE = "service";
    public static String SECTION_ROOT = "root";

    /**
     * metaspace member definition
     */
    public static final String KEY_MONITOR_MEMBERDEF = "metaspace.monitor.member_def.value";
    /**
     * Holds the same key string as KEY_MONITOR_MEMBERDEF.
     */
    public static final String metaspace_metaspace_monitor_member_def_value = "metaspace.monitor.member_def.value";

    public static final String ASMM_MONITORING_SERVICE = "ASMM Monitoring Service";

    /**
     * get absolute path of file
     * @param relativePath relative path
     * @return the absolute path of file
     */
    public static String getAbsolutePath(String relativePath) {
        // A prefix taken from the class path already ends with a separator, so the result holds
        // two in a row.
        return ASMM_PATH_PREFIX + SEPARATOR + relativePath;
    }

}
