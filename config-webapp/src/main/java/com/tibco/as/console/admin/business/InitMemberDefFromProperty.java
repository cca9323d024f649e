/*
 * Starts the config store and seeds it with member definitions, and separately parses server
 * start-up arguments into a settings map. startConfigStore sets the global
 * ConstantValue.CONFIG_SWITCHER and obtains the ConfigurationOperation instance for the root path.
 * It then inserts each MemberConfig returned by ConfigIngerator as a metaspace-section member
 * definition. initServer reads name/value argument pairs and sets CONFIG_SWITCHER only when all
 * five settings are given.
 */
package com.tibco.as.console.admin.business;

import com.tibco.as.console.admin.common.ConstantValue;
import com.tibco.as.console.admin.common.bean.MemberConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class InitMemberDefFromProperty {

    private static final Logger logger = Logger
            .getLogger(InitMemberDefFromProperty.class.getName());

    public static final String TAG = "Asmm admin | ";

    /**
     * A null switcher, or one other than "metaspace" or "derby", falls back to "metaspace". The
     * member list from propPath is inserted into the member_def table, and loading may end the
     * process.
     */
    public static void startConfigStore(String configSwitcher, String rootPath,
            String discovery, String propPath) {
        if (configSwitcher == null
                || (!configSwitcher.equals("metaspace") && !configSwitcher
                        .equals("derby"))) {
            ConstantValue.CONFIG_SWITCHER = "metaspace";
        } else {
            ConstantValue.CONFIG_SWITCHER = configSwitcher;
        }
        // The switcher is set first, so it is already in place when
        // ConfigurationOperation.getInstance runs.
        final ConfigurationOperation instance = ConfigurationOperation
                .getInstance(rootPath, new HashMap());
        final ConfigIngerator cfi = new ConfigIngerator();
        final List<MemberConfig> memberProp = cfi.loadMemberProp(propPath);
        for (MemberConfig member : memberProp) {
            // Each member is tagged with the metaspace section before insertion.
            member.setSection(ConstantValue.SECTION_METASPACE);
            instance.getStoreManager().insertMemberDef(member);
        }
    }

    /**
     * Delegates to startConfigStore with the same arguments.
     */
    public static void initMemberdefFromProp(String configSwitcher,
            String rootPath, String discovery, String propPath) {
        startConfigStore(configSwitcher, rootPath, discovery, propPath);
    }

    /**
     * Arguments come in name/value pairs; for example, {"switcher","'derby'","listen","tcp"} puts
     * derby and tcp into the map. Each of the five keys starts as "", and unknown names are
     * skipped. A trailing name without a value is ignored because the loop requires i + 1 to be in
     * range. The map is returned even when some values are missing.
     */
    public static Map<String, String> initServer(String[] args) {
        Map<String, String> propMap = new HashMap<String, String>();
        propMap.put("switcher", "");
        propMap.put("discovery", "");
        propMap.put("listen", "");
        propMap.put("dataStore", "");
        propMap.put("propPath", "");

        if (args == null || args.equals("") || args.length < 2) {
            System.out.println("Arguments number is wrong !");
        } else {
            for (int i = 0; i + 1 < args.length; i += 2) {
                // switcher is tested by its own if rather than inside the else-if chain; because
                // the names differ, at most one branch matches per pair.
                if (args[i].equals("switcher")) {
                    String value = trim(args[i + 1]);
                    propMap.put("switcher", value);
                    System.out.println("switcher: " + value);
                }
                if (args[i].equals("discovery")) {
                    String value = trim(args[i + 1]);
                    propMap.put("discovery", value);
                    System.out.println("discovery: " + value);
                } else if (args[i].equals("listen")) {
                    String value = trim(args[i + 1]);
                    propMap.put("listen", value);
                    System.out.println("listen: " + value);
                } else if (args[i].equals("dataStore")) {
                    String value = trim(args[i + 1]);
                    propMap.put("dataStore", value);
                    System.out.println("dataStore: " + value);
                } else if (args[i].equals("propPath")) {
                    String value = trim(args[i + 1]);
                    propMap.put("propPath", value);
                    System.out.println("propPath: " + value);
                }

            }
        }
        // Any key still empty prints a prompt and leaves CONFIG_SWITCHER unchanged.
        boolean allPropIsOk = true;
        Set<Map.Entry<String, String>> entrySet = propMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            if (entry.getValue().equals("")) {
                allPropIsOk = false;
                System.out
                        .println("Please input the prop of '" + entry.getKey()
                                + "'");
            }
        }
        if (allPropIsOk) {
            // With all five values set, "metaspace" selects the metaspace store and any other
            // switcher value selects derby.
            if (propMap.get("switcher").equals("metaspace")) {
                ConstantValue.CONFIG_SWITCHER = "metaspace";
                logger.debug("Config store MS server start!");
            } else {
                ConstantValue.CONFIG_SWITCHER = "derby";
                logger.debug("Config store derby server start!");
            }
        } else {
            logger.debug("Please verify your argumets!");
        }

        return propMap;
    }

    /**
     * Removes every apostrophe, not only the outer ones, so 'a'b' becomes ab; null gives "".
     */
    public static String trim(String value) {
        String result = "";
        if (value != null) {
            result = value.replaceAll("'", "").replaceAll("'", "");
        }
        return result;
    }
}
