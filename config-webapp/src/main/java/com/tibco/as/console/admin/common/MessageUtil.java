package com.tibco.as.console.admin.common;

import com.tibco.as.console.admin.config.PropertyEntry;
import com.tibco.as.console.admin.config.agency.AbsStoreManager;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * MessageUtil class
 * It can map message number to message
 */
public class MessageUtil {

    /** message number and message map */
    private static Map<String, String> messageMap = new HashMap();

    /** AbsStoreManager object */
    private static AbsStoreManager storeManager;

    private static String MSG_ERROR = "ERROR";

    /** Load all message number and message from the [message] section
     * @param config config info
     * */
    public static void loadMessage(Map<String, String> config) {

        // This must run before getMessage, or every lookup returns ERROR. Repeated calls add or
        // overwrite entries and never remove them.
        storeManager = AbsStoreManager.getInstance(ConstantValue.CONFIG_SWITCHER, ConstantValue.ROOT_PATH, config);

        String section = ConstantValue.SECTION_MESSAGE;

        HashSet<PropertyEntry> keyset =  storeManager.getKeySet(section);

        // When the section has no keys, the loaded messages stay as they were.
        if(keyset!=null){
            for (PropertyEntry entry : keyset) {

                String msgNumber = entry.getKey();
                String msgValue = storeManager.lookup(section, msgNumber);
                messageMap.put(msgNumber, msgValue);
            }
        }

    }

    /**
     * retrieve the message by key and format it with the given arguments
     * @param key which is to be retrieved
     * @param param arguments for the message pattern
     * @return the formatted message, or ERROR if the key has no message
     */
    public static String getMessage(String key, Object... param) {

        String result = messageMap.get(key);

        // A missing or empty message gives the literal "ERROR", and the arguments are ignored.
        if (BaseUtils.isNullOrEmptyStr(result)) {
            result = MSG_ERROR;
        } else {
            // MessageFormat fills "{0}" style slots, so "{0} failed" with "db" gives "db failed".
            // Single quotes in a pattern act as escapes.
            result = MessageFormat.format(result, param);
        }

        return result;
    }
}
