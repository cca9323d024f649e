/*
 * Holds one store manager and uses it to read, edit and save configuration keys grouped into named
 * sections, and to keep member definitions and their uploaded files in step with the store.
 * getConfigs walks every stored key, splits it on dots and grows a tree of ConfigBranch nodes
 * through calculate and calculate2. It then adds a synthetic home branch built by getHome, orders
 * the tree with branchSort and serializes it. The static maps metaspaceMap, sectionMap and
 * rootBranch are shared by all callers and persist between calls. getInstance(rootPath, prop) must
 * run before the no-argument getInstance() returns anything but null. The add, update and delete
 * methods answer with a serialized Result whose result field is "successful" or "failure".
 */
package com.tibco.as.console.admin.business;

import com.tibco.as.console.admin.common.BaseUtils;
import com.tibco.as.console.admin.common.ConstantValue;
import com.tibco.as.console.admin.common.JsonUtil;
import com.tibco.as.console.admin.common.MemberConfigComparator;
import com.tibco.as.console.admin.common.MessageUtil;
import com.tibco.as.console.admin.common.bean.CfValue;
import com.tibco.as.console.admin.common.bean.ConfigBranch;
import com.tibco.as.console.admin.common.bean.ConfigValue;
import com.tibco.as.console.admin.common.bean.HomePage;
import com.tibco.as.console.admin.common.bean.MemberConfig;
import com.tibco.as.console.admin.common.bean.Result;
import com.tibco.as.console.admin.config.PropertyEntry;
import com.tibco.as.console.admin.config.agency.AbsStoreManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Every lookup, update and member-definition query goes through the storeManager field, which
 * initProperty sets when the constructor runs.
 */
public class ConfigurationOperation implements ConfigStore {
	private static final Logger logger = Logger
			.getLogger(ConfigurationOperation.class.getName());
	public static String KEY_MONITOR_MEMBERDEF = "metaspace.monitor.member_def.value";
	public static final String KEY_METASPACE = "metaspace";
	public static final String KEY_MEMBER = "memberDef";
	public static final String KEY_SAVE_FIRST_LOAD = "filter_NullPointerException";
	public static final String KEY_DATA = "data";
	public static final String TYPE_METASPACE_LOCAL = "local";
	public static final String TYPE_METASPACE_MONITOR = "monitor";
	private static final String TYPE_SECURITY_NONE = "none";
	private static final String TYPE_SECURITY_USERPWD = "userpwd";
	private static final String TYPE_SECURITY_X509 = "x509";
	/**
	 * Set by the first getInstance(rootPath, prop) call; later calls with other arguments get back
	 * this same instance.
	 */
	private static ConfigurationOperation configOperation;
	private AbsStoreManager storeManager;
	/**
	 * An empty value means the name has not been resolved yet; getMonitorMemberName fills it on
	 * first use.
	 */
	private String memberName = "";

	/**
	 * Resolves the name lazily from key "member_name.value" in section "global", falling back to
	 * "asmmAdmin" when the store gives null or empty. Once non-empty, the cached value is returned
	 * without reading the store again.
	 */
	public String getMonitorMemberName() {
		if (BaseUtils.isNullOrEmptyStr(memberName)) {
			memberName = getConfigFromAs("global",
					"member_name.value");
			if (BaseUtils.isNullOrEmptyStr(memberName)) {
				memberName = "asmmAdmin";
			}
			logger.debug("To connect to monitor metaspace will use '"
					+ memberName + "' as member name. All the same.");
		}
		return memberName;
	}

	public static final String SECTION_REST = "rest";

	private String rootPath;

	/**
	 * Replaces the store manager with the one AbsStoreManager.getInstance returns for the
	 * CONFIG_SWITCHER setting, the root path and the given properties.
	 */
	public void initProperty(String rootPath, Map<String, String> prop) {
		storeManager = AbsStoreManager.getInstance(
				ConstantValue.CONFIG_SWITCHER, rootPath, prop);
		storeManager.getSectionNames();
	}

	public HashSet<PropertyEntry> getKeySet(String section) {
		return storeManager.getKeySet(section);
	}

	/**
	 * Only the first call builds the instance and reads rootPath and prop; every later call
	 * ignores its arguments and returns the existing object.
	 */
	public static ConfigurationOperation getInstance(String rootPath,
			Map<String, String> prop) {
		if (configOperation == null) {
			configOperation = new ConfigurationOperation(rootPath, prop);
		}
		return configOperation;
	}

	/**
	 * Returns null until getInstance(rootPath, prop) has run at least once.
	 */
	public static ConfigurationOperation getInstance() {
		return configOperation;
	}

	/**
	 * rootPath is stored before initProperty, so getRootPath answers even if the store setup
	 * throws later.
	 */
	private ConfigurationOperation(String rootPath, Map<String, String> prop) {
		this.rootPath = rootPath;
		initProperty(rootPath, prop);
	}

	public String getRootPath() {
		return rootPath;
	}

	/**
	 * Cache of member definitions: section name, then objKey, then MemberConfig. getConfigs clears
	 * it, getMemberDef refills it during the tree walk, and the add, replace and delete methods
	 * keep it in step after a successful store write.
	 */
	public static ConcurrentHashMap<String, ConcurrentHashMap<String, MemberConfig>> metaspaceMap = new ConcurrentHashMap<String, ConcurrentHashMap<String, MemberConfig>>();
	/**
	 * For each non-root section, maps a dot-joined key prefix to its top-level branch. getConfigs
	 * does not clear it, so branches found again on a later call are reused and updated in place
	 * rather than rebuilt.
	 */
	private static HashMap<String, HashMap<String, ConfigBranch>> sectionMap = new HashMap<String, HashMap<String, ConfigBranch>>();
	/**
	 * Its child map holds the top-level branches of the root section; getConfigs looks up the
	 * branch "root" there.
	 */
	private static ConfigBranch rootBranch = new ConfigBranch(
			"root", false, 0);

	/**
	 * Reads every member definition of the section from the store, caches each under its objKey,
	 * then sorts the same list with MemberConfigComparator. The result has "memberDef" for the
	 * sorted list and "select" for the fixed option lists of getMemberDefTypes.
	 */
	public Map<String, Object> getMemberDef(String section,
			String memberDefKey, String json) {
		ConcurrentHashMap<String, MemberConfig> memberDefMap = getMemberDefMap(section);
		List<MemberConfig> memberList = storeManager.selectMemberDefs(section);

		for (MemberConfig memberConfig : memberList) {
			// The cache key is read with getObjKey() after trimPrefix has run on the item.
			MemberConfig.trimPrefix(memberConfig);
			memberDefMap.put(memberConfig.getObjKey(), memberConfig);
		}

		Map<String, Object> dataMap = new HashMap<String, Object>(
				memberDefMap.size());
		MemberConfigComparator comparator = new MemberConfigComparator();
		// Sorting runs after the cache fill and reorders the store's list in place; the cached map
		// is keyed and unaffected by the order.
		Collections.sort(memberList, comparator);
		dataMap.put(KEY_MEMBER, memberList);
		dataMap.put("select", getMemberDefTypes());
		return dataMap;
	}

	/**
	 * Get-or-create: on first use of a section an empty map is registered, so callers can put into
	 * the result without a null check.
	 */
	private ConcurrentHashMap<String, MemberConfig> getMemberDefMap(
			String section) {
		ConcurrentHashMap<String, MemberConfig> memberDefMap = metaspaceMap
				.get(section);
		if (memberDefMap == null) {
			memberDefMap = new ConcurrentHashMap<String, MemberConfig>();
			metaspaceMap.put(section, memberDefMap);
		}

		return memberDefMap;
	}

	/**
	 * Returns the parsed MemberConfig, or the empty string rather than null when the JSON parses
	 * to nothing.
	 */
	public Object getMemberConfig(String json) {
		Object member = "";

		MemberConfig config = JsonUtil.readJson2Obj(json, MemberConfig.class);
		if (config != null) {
			member = config;
		}

		return member;
	}

	/**
	 * Builds the full configuration tree as a JSON string. Message-section keys are skipped,
	 * global keys go through calculate2 (two levels) and all other sections through calculate (up
	 * to four levels). Section subtrees are then hung under the root branch, the synthetic
	 * "root.home" branch is added, and the whole tree is ordered by index.
	 */
	public String getConfigs() {
		String[] sectionNames = storeManager.getSectionNames();
		// Cleared first so that member definitions met during this walk, through getMemberDef,
		// rebuild the cache from the store.
		metaspaceMap.clear();

		for (String section : sectionNames) {
			Set<PropertyEntry> keySet = storeManager.getKeySet(section);
			if (keySet != null) {
				for (PropertyEntry propertyEntry : keySet) {
					String key2 = propertyEntry.getKey();
					// String.split takes a regular expression, so the dot is escaped to split on a
					// literal dot; "svc.port.value" gives three parts.
					String[] split = key2.split("\\.");
					if (section.equals(ConstantValue.SECTION_MESSAGE)) {
						continue;
					} else if (section.equals(ConstantValue.SECTION_GLOBAL)) {
						calculate2(section, null, split, 0);
					} else {
						calculate(section, null, split, 0);
					}
				}
			}
		}

		// Each child of the "root" branch, for example "root.service", receives as its children
		// the branch map that sectionMap built for section "service".
		HashMap<String, ConfigBranch> root = rootBranch.getChildMap();
		ConfigBranch branch = root.get("root");
		HashMap<String, ConfigBranch> childMap = new HashMap<String, ConfigBranch>();
		// When the root section produced no "root" branch, childMap stays a fresh empty map, so
		// the output still holds the home branch on its own.
		if (branch != null) {
			childMap = branch.getChildMap();

			Set<Map.Entry<String, ConfigBranch>> entrySet = childMap.entrySet();
			for (Map.Entry<String, ConfigBranch> entry : entrySet) {
				String key = entry.getKey();
				ConfigBranch value = entry.getValue();

				value.setChildMap(sectionMap
						.get(key.replaceAll("root.", "")));
			}
		}

		// The home branch is not read from the store: it carries the home-page rows under
		// "serverList" and an empty MemberConfig as a template under "memDefTemplate", and its
		// index is "4".
		ConfigBranch homeBranch = new ConfigBranch("root.home", false, 0);
		ConfigBranch serverBranch = new ConfigBranch("serverList.value", false,
				0);
		serverBranch.setIndex("0");
		// getHome runs after the section maps are attached, so it can reach the "root.service" and
		// "root.client" subtrees through childMap.
		List<HomePage> homePage = getHome(childMap);
		ConfigValue homeValue = new ConfigValue();
		homeValue.setValue(homePage);
		serverBranch.setValue(homeValue);

		ConfigBranch memberDefTemplateBranch = new ConfigBranch(
				"memDefTemplate.value", false, 1);
		memberDefTemplateBranch.setIndex("1");
		MemberConfig memberDefTemplate = new MemberConfig();
		ConfigValue templateBranchValue = new ConfigValue();
		templateBranchValue.setValue(memberDefTemplate);
		memberDefTemplateBranch.setValue(templateBranchValue);

		homeBranch.getChildMap().put("serverList", serverBranch);
		homeBranch.getChildMap().put("memDefTemplate",
				memberDefTemplateBranch);
		homeBranch.setIndex("4");
		childMap.put("root.home", homeBranch);

		// Wrapper whose only role is to let branchSort reorder the top-level children; only its
		// child map is serialized.
		ConfigBranch sortBranch = new ConfigBranch("sort", false, 0);
		sortBranch.setIndex("0");
		sortBranch.setChildMap(childMap);

		// branchSort swaps each child map for a LinkedHashMap filled in index order, so iterating
		// the result follows that order.
		branchSort(sortBranch);

		return JsonUtil.getJsonString(sortBranch.getChildMap());
	}

	/**
	 * Builds the rows of the home-page table: row 0 holds column titles, then one row per child of
	 * "root.service" whose usability flag is "true". Port data comes from the client branch under
	 * the same key, statistics and browser limits from the service branch, and autoStart from the
	 * global section.
	 */
	public List<HomePage> getHome(HashMap<String, ConfigBranch> rootMap) {
		List<HomePage> homeList = new ArrayList<HomePage>();

		// the first entry holds the column headers
		HomePage header = new HomePage();
		homeList.add(header);
		ConfigBranch serviceBranch = rootMap.get("root.service");

		header.setService("Service");
		ConfigBranch clientHBranch = rootMap.get("root.client");

		header.setClientConnection("Monitoring URL");
		header.setAutoStart(MessageUtil.getMessage("n_auto_start"));
		header.setStatus(MessageUtil.getMessage("n_status"));
		header.setPortType(MessageUtil.getMessage("n_port_type"));
		header.setPlainPort(MessageUtil.getMessage("n_plain_port"));
		header.setSslPort(MessageUtil.getMessage("n_ssl_port"));
		header.setKeyStorePath(MessageUtil.getMessage("n_key_store_path"));
		header.setKeyStorePassword(MessageUtil
				.getMessage("n_key_store_password"));
		header.setKeyManagerPassword(MessageUtil
				.getMessage("n_key_manager_password"));
		header.setStatsInterval(MessageUtil.getMessage("n_stats_interval"));
		header.setRetryCount(MessageUtil.getMessage("n_retry_count"));
		header.setRetryInterval(MessageUtil.getMessage("n_retry_interval"));
		header.setMaxReturn(MessageUtil.getMessage("n_max_return"));
		if (serviceBranch != null) {
			HashMap<String, ConfigBranch> childMap = serviceBranch
					.getChildMap();
			Set<Map.Entry<String, ConfigBranch>> entrySet = childMap.entrySet();
			for (Map.Entry<String, ConfigBranch> entry : entrySet) {
				String key = entry.getKey();
				// Only a stored "<key>.usability" value of exactly "true" in section "service"
				// lets a service into the table.
				if (!usability("service", key)) {
					continue;
				}
				ConfigBranch branch = entry.getValue();
				HomePage home = new HomePage();
				home.setKey(key);
				home.setService(branch.getLabel());

				String clientStr = "";
				ConfigBranch clientBranch = rootMap.get("root.client");
				if (clientBranch != null) {
					HashMap<String, ConfigBranch> clientChildMap = clientBranch
							.getChildMap();
					ConfigBranch keyBranch = clientChildMap.get(key);
					// Reads "<key>.type" and then "<key>.type.port" under the client branch; any
					// missing step gives "". A value of "ssl" picks the secure port, and any other
					// non-empty value picks the plain port.
					String portType = getBranchChildValue(keyBranch, key,
							"type", "port");
					// An empty port type leaves the port fields unset and clientStr "", so the row
					// shows no monitoring URL.
					if (!BaseUtils.isNullOrEmptyStr(portType)) {
						if (portType.equals("ssl")) {
							home.setPortType(MessageUtil
									.getMessage("n_port_type_ssl"));
							String sslPort = getBranchChildValue(keyBranch,
									key, "secure_ssl",
									"port");
							home.setSslPort(sslPort);
							if (!BaseUtils.isNullOrEmptyStr(sslPort)) {
								// For example, SSL port "8443" gives the connection string
								// "https:8443"; a plain port "8080" below gives "http:8080".
								clientStr = "https:" + sslPort;
							}
						} else {
							home.setPortType(MessageUtil
									.getMessage("n_port_type_plain"));
							String plainPort = getBranchChildValue(keyBranch,
									key, "plain",
									"port");
							home.setPlainPort(plainPort);
							if (!BaseUtils.isNullOrEmptyStr(plainPort)) {
								clientStr = "http:" + plainPort;
							}
						}
					}
					// The keystore fields are read whatever the port type is.
					String keyStorePath = getBranchChildValue(keyBranch, key,
							"secure_ssl",
							"key_store_path");
					home.setKeyStorePath(keyStorePath);

					String keyStorePassword = getBranchChildValue(keyBranch,
							key, "secure_ssl",
							"key_store_password");
					home.setKeyStorePassword(keyStorePassword);

					String keyManagerPassword = getBranchChildValue(keyBranch,
							key, "secure_ssl",
							"key_manager_password");
					home.setKeyManagerPassword(keyManagerPassword);
				}

				home.setClientConnection(clientStr);

				HashMap<String, ConfigBranch> serviceChildMap = serviceBranch
						.getChildMap();
				ConfigBranch serBranch = serviceChildMap.get(key);

				String statsInterval = getBranchChildValue(serBranch, key,
						"stats_server",
						"stats_interval");
				home.setStatsInterval(statsInterval);

				String retryCount = getBranchChildValue(serBranch, key,
						"stats_server",
						"retry_count");
				home.setRetryCount(retryCount);

				String retryInterval = getBranchChildValue(serBranch, key,
						"stats_server",
						"retry_interval");
				home.setRetryInterval(retryInterval);

				String maxReturn = getBranchChildValue(serBranch, key,
						"space_browser",
						"max_return");
				home.setMaxReturn(maxReturn);

				// Every row gets the same global auto_start value, looked up once per row.
				home.setAutoStart(getConfigFromAs("global",
						"auto_start.value"));
				homeList.add(home);
			}
		}

		return homeList;
	}

	/**
	 * Descends two levels, first to "<service>.<category>" and then to
	 * "<service>.<category>.<field>", checking for null at each step. For "s1", "stats_server",
	 * "retry_count" it reads the branch "s1.stats_server.retry_count". It returns "" when any link
	 * is missing or the value is null, and otherwise the value's string form.
	 */
	private String getBranchChildValue(ConfigBranch keyBranch,
			String serviceKey, String categoryKey, String fieldKey) {
		Object obj = null;
		if (keyBranch != null) {
			HashMap<String, ConfigBranch> childMap = keyBranch.getChildMap();
			if (childMap != null) {
				ConfigBranch childBranch = childMap.get(serviceKey + "."
						+ categoryKey);
				if (childBranch != null) {
					HashMap<String, ConfigBranch> childMap2 = childBranch
							.getChildMap();
					if (childMap2 != null) {
						ConfigBranch branch = childMap2.get(serviceKey + "."
								+ categoryKey + "." + fieldKey);
						if (branch != null) {
							obj = branch.getValue().getValue();
						}
					}
				}
			}
		}
		return obj == null ? "" : obj + "";
	}

	/**
	 * Copies one metadata key onto the branch by looking up the full keyName in the store. The
	 * first matching suffix in the listed order wins, and keys with none of these suffixes leave
	 * the branch unchanged.
	 */
	private void setBranch(ConfigBranch branch, String section, String keyName) {
		if (keyName.contains(".index")) {
			branch.setIndex(storeManager.lookup(section, keyName));
		} else if (keyName.contains(".label")) {
			branch.setLabel(storeManager.lookup(section, keyName));
		} else if (keyName.contains(".description")) {
			branch.setDescription(storeManager.lookup(section, keyName));
		} else if (keyName.contains(".visibility")) {
			branch.setVisibility(storeManager.lookup(section, keyName));
		} else if (keyName.contains(".editability")) {
			branch.setEditability(storeManager.lookup(section, keyName));
		} else if (keyName.contains(".usability")) {
			branch.setUsability(storeManager.lookup(section, keyName));
		}
	}

	/**
	 * Returns false for keys carrying the index, label, description, visibility or usability
	 * suffix, so calculate writes them as attributes of the parent branch instead of creating a
	 * child; a null key returns true.
	 */
	private boolean ifPut(String keyName) {
		if (keyName != null
				&& (keyName.contains(".index")
						|| keyName.contains(".label")
						|| keyName.contains(".description")
						|| keyName.contains(".visibility") || keyName
							.contains(".usability"))) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Recursive walk over one split key, one component per level. Level 0 finds or creates the
	 * top-level branch, levels 1 and 2 find or create child branches keyed by the joined prefix,
	 * and level 3 fills the leaf's ConfigValue. For section "service" and "svc.stats.retry.value",
	 * it builds svc, then svc.stats, then svc.stats.retry, and stores the looked-up value on the
	 * last. Components past the fourth are never reached.
	 */
	public void calculate(String section, ConfigBranch branch, String[] split,
			int level) {
		HashMap<String, ConfigBranch> branchMap = null;

		// The root section's top branches live in rootBranch; every other section gets its own map
		// in sectionMap, created on first use.
		if (ConstantValue.SECTION_ROOT.equals(section)) {
			branchMap = rootBranch.getChildMap();
		} else {
			branchMap = sectionMap.get(section);
			if (branchMap == null) {
				branchMap = new HashMap<String, ConfigBranch>();
				sectionMap.put(section, branchMap);
			}
		}

		// keyName is the first level+1 components joined with dots; at level 1 of
		// ["svc","stats","retry","value"] it is "svc.stats".
		String keyName = "";
		for (int i = 0; i <= level; i++) {
			keyName += split[i] + ".";
		}
		keyName = keyName.substring(0, keyName.length() - 1);

		if (level == 0) {
			if (branchMap.get(keyName) == null) {
				branch = new ConfigBranch(split[level], false, level + 1);
				branchMap.put(keyName, branch);
			} else {
				branch = branchMap.get(keyName);
			}
		}

		ConfigBranch item = null;
		if (level >= 1 && level < 3) {
			// A metadata key such as "svc.label" at level 1 creates no child and leaves item null;
			// setBranch then puts the label on "svc" itself.
			if (ifPut(keyName)) {
				item = branch.getChildMap().get(keyName);
				if (item == null) {
					item = new ConfigBranch(keyName, false, level + 1);
					branch.getChildMap().put(keyName, item);
				}
			}

			setBranch(branch, section, keyName);
		}

		// Keys within a section arrive in no set order, so the leaf's ConfigValue is created on
		// the first of its keys and completed by the others. ".valueType" is tested before
		// ".value" because "x.valueType" also contains ".value".
		if (level == 3) {
			ConfigValue value = branch.getValue();
			if (value == null) {
				value = new ConfigValue();
			}
			String lookup = storeManager.lookup(section, keyName);
			if (keyName.contains(".label")) {
				value.setLabel(lookup);
			} else if (keyName.contains(".valueType")) {
				value.setValueType(lookup);
			} else if (keyName.contains(".uiType")) {
				value.setUiType(lookup);
			} else if (keyName.contains(".value")) {
				// The value key may arrive before its valueType key, so the type is looked up
				// directly from the store when it is not set yet.
				if (value.getValueType() == null) {
					value.setValueType(storeManager.lookup(section,
							keyName.replaceAll(".value",
									".valueType")));
				}
				// A "json[]" value is replaced by the member-definition map from getMemberDef,
				// which also refreshes the cache for this section; every other type keeps the raw
				// string.
				if ("json[]".equals(value.getValueType())) {
					value.setValue(getMemberDef(section, keyName, lookup));
				} else {
					value.setValue(lookup);
				}
				value.setKey(keyName);
			} else if (keyName.contains(".option")) {
				// Comma-separated options: "a,b" becomes ["a","b"], the single word "null" becomes
				// an empty array, and an empty lookup leaves the options unchanged.
				if (!BaseUtils.isNullOrEmptyStr(lookup)) {
					String[] split2 = lookup.split(",");
					if (split2.length == 1 && split2[0].equals("null")) {
						value.setOption(new String[0]);
					} else {
						value.setOption(split2);
					}
				}
			} else if (keyName.contains(".unit")) {
				value.setUnit(lookup);
			}

			// setBranch runs at the leaf as well, so a leaf key ending in ".label" sets both the
			// value label and the branch label.
			setBranch(branch, section, keyName);
			branch.setValue(value);
		}

		level++;
		// Level 1 keeps the top branch it found at level 0, while levels 2 and 3 descend into the
		// item created or found in this call.
		if (level < split.length) {
			if (level == 1) {
				calculate(section, branch, split, level);
			} else if (level > 1 && level <= 3) {
				calculate(section, item, split, level);
			}
		}
	}

	/**
	 * Two-level variant for the global section: level 0 finds or creates the branch named by the
	 * first component, and level 1 fills that branch's ConfigValue directly. For
	 * "auto_start.value" the branch "auto_start" gets the looked-up value. Unlike calculate, a
	 * "json" value type is also parsed into a single MemberConfig.
	 */
	public void calculate2(String section, ConfigBranch branch,
			String[] split, int level) {
		HashMap<String, ConfigBranch> branchMap = null;

		branchMap = sectionMap.get(section);
		if (branchMap == null) {
			branchMap = new HashMap<String, ConfigBranch>();
			sectionMap.put(section, branchMap);
		}

		String keyName = "";
		for (int i = 0; i <= level; i++) {
			keyName += split[i] + ".";
		}
		keyName = keyName.substring(0, keyName.length() - 1);

		// Global branches are always kept in sectionMap; this method never uses rootBranch.
		if (level == 0) {
			if (branchMap.get(keyName) == null) {
				branch = new ConfigBranch(split[level], false, level + 1);
				branchMap.put(keyName, branch);
			} else {
				branch = branchMap.get(keyName);
			}
		}

		if (level == 1) {
			ConfigValue value = branch.getValue();
			if (value == null) {
				value = new ConfigValue();
			}
			String lookup = storeManager.lookup(section, keyName);
			if (keyName.contains(".label")) {
				value.setLabel(lookup);
			} else if (keyName.contains(".valueType")) {
				value.setValueType(lookup);
			} else if (keyName.contains(".uiType")) {
				value.setUiType(lookup);
			} else if (keyName.contains(".value")) {
				if (value.getValueType() == null) {
					value.setValueType(storeManager.lookup(section,
							keyName.replaceAll(".value",
									".valueType")));
				}
				// Besides "json[]", a "json" type turns the stored text into one MemberConfig
				// through getMemberConfig, or into "" when it fails to parse.
				if ("json[]".equals(value.getValueType())) {
					value.setValue(getMemberDef(section, keyName, lookup));
				} else if ("json".equals(value.getValueType())) {
					value.setValue(getMemberConfig(lookup));
				} else {
					value.setValue(lookup);
				}
				value.setKey(keyName);
			} else if (keyName.contains(".option")) {
				if (!BaseUtils.isNullOrEmptyStr(lookup)) {
					String[] split2 = lookup.split(",");
					if (split2.length == 1 && split2[0].equals("null")) {
						value.setOption(new String[0]);
					} else {
						value.setOption(split2);
					}
				}
			} else if (keyName.contains(".unit")) {
				value.setUnit(lookup);
			}

			setBranch(branch, section, keyName);
			branch.setValue(value);
		}

		level++;
		if (level < split.length) {
			// Recursion goes one level deep only, so components after the second are not read.
			if (level == 1) {
				calculate2(section, branch, split, level);
			}
		}
	}

	/**
	 * Builds fresh option lists on each call for the member-definition form: metaspace types,
	 * config key types, security types and port types, each under a fixed name.
	 */
	public Map<String, ArrayList<String>> getMemberDefTypes() {
		Map<String, ArrayList<String>> typeMap = new HashMap<String, ArrayList<String>>();
		ArrayList<String> metaspaceType = new ArrayList<String>(2);
		metaspaceType.add(TYPE_METASPACE_LOCAL);
		metaspaceType.add(TYPE_METASPACE_MONITOR);
		ArrayList<String> configKeyType = new ArrayList<String>(2);
		configKeyType.add(KEY_MEMBER);

		ArrayList<String> securityType = new ArrayList<String>(3);
		securityType.add(TYPE_SECURITY_NONE);
		securityType.add(TYPE_SECURITY_USERPWD);
		securityType.add(TYPE_SECURITY_X509);

		ArrayList<String> portType = new ArrayList<String>(3);
		portType.add("plain");
		portType.add("ssl");
		typeMap.put("metaspaceType", metaspaceType);
		typeMap.put("configKeyType", configKeyType);
		typeMap.put("securityType", securityType);
		typeMap.put("portType", portType);
		return typeMap;
	}

	/**
	 * Returns the first dot-separated component, for example "service" for "service.port.value". A
	 * null or empty key gives "", and so does a key made only of dots, because it splits into an
	 * empty array.
	 */
	public String getSectionName(String key) {
		String section = "";
		if (!BaseUtils.isNullOrEmptyStr(key)) {
			String split[] = key.split("\\.");
			if (!BaseUtils.isNullOrEmptyStr(split) && split.length > 0) {
				section = split[0];
			}
		}

		return section;
	}

	/**
	 * Adds one member definition from JSON. The checks run in order: non-empty JSON, parseable
	 * item, non-empty metaspace name, then an objKey that is not already stored, derived through
	 * createMemberDefAlias when none is given. Next the uploaded files are moved and the creation
	 * time is set, then the item is inserted and cached. The first failing check returns its
	 * message at once.
	 */
	public String addMemberDef(String json) {
		Result out = new Result();
		out.result = "failure";
		out.message = "";
		boolean isSuccessed = false;
		String name = "";

		if (BaseUtils.isNullOrEmptyStr(json)) {
			out.message = MessageUtil.getMessage("m_empty_json");
			return JsonUtil.getJsonString(out);
		}

		try {
			MemberConfig newItem = JsonUtil.readJson2Obj(json,
					MemberConfig.class);
			if (newItem == null) {
				out.message = MessageUtil.getMessage("m_invalid_json");
				return JsonUtil.getJsonString(out);
			}
			MemberConfig.trim(newItem);

			if (BaseUtils.isNullOrEmptyStr(newItem.getMetaspaceName())) {
				out.message = MessageUtil.getMessage("m_empty_metaspace");
				return JsonUtil.getJsonString(out);
			}

			String objKey = newItem.getObjKey();
			if (BaseUtils.isNullOrEmptyStr(objKey)) {
				objKey = createMemberDefAlias(newItem.getMetaspaceName());
				newItem.setObjKey(objKey);
			}

			// The section is forced to SECTION_METASPACE whatever the JSON held, and the duplicate
			// check below uses the same section.
			newItem.setSection(ConstantValue.SECTION_METASPACE);

			MemberConfig oldItem = storeManager.selectMemberDefByKey(
					ConstantValue.SECTION_METASPACE, objKey);
			if (oldItem != null) {
				out.message = MessageUtil.getMessage("m_duplicate_aliasname",
						objKey);
				return JsonUtil.getJsonString(out);
			}

			String tokenPath = newItem.getTokenPath();
			// A file value without UPLOAD_SEPARATOR is taken as a fresh name in the temp upload
			// folder and moved into the upload folder; a value that has the separator is kept as
			// an already stored path.
			if (!BaseUtils.isNullOrEmptyStr(tokenPath)
					&& tokenPath.indexOf(ConstantValue.UPLOAD_SEPARATOR) == -1) {
				// newItem's objKey was set above, so a generated alias also names the stored file,
				// for example "<alias>_token_<name>".
				String generatedTokenPath = handleUploadFile(tokenPath,
						newItem.getObjKey() + "_token_", null);
				if (BaseUtils.isNullOrEmptyStr(generatedTokenPath)) {
					out.message = MessageUtil
							.getMessage(
									"m_upload_failure_copy",
									ConstantValue.UPLOAD_PATH_TEMP
											+ ConstantValue.SEPARATOR
											+ tokenPath);
					return JsonUtil.getJsonString(out);
				} else {
					newItem.setTokenPath(generatedTokenPath);
				}
			}

			String keyFile = newItem.getKeyFile();
			if (!BaseUtils.isNullOrEmptyStr(keyFile)
					&& keyFile.indexOf(ConstantValue.UPLOAD_SEPARATOR) == -1) {
				String generatedKeyFile = handleUploadFile(keyFile,
						newItem.getObjKey() + "_keyfile_",
						null);
				if (BaseUtils.isNullOrEmptyStr(generatedKeyFile)) {
					out.message = MessageUtil
							.getMessage(
									"m_upload_failure_copy",
									ConstantValue.UPLOAD_PATH_TEMP
											+ ConstantValue.SEPARATOR + keyFile);
					return JsonUtil.getJsonString(out);
				} else {
					newItem.setKeyFile(generatedKeyFile);
				}
			}

			// The creation time is the current epoch time in milliseconds, stored as a string.
			newItem.setCreateTime(new Date().getTime() + "");

			name = newItem.getMetaspaceName();

			isSuccessed = true;

			if (isSuccessed) {
				boolean saveResult = storeManager.insertMemberDef(newItem);
				if (saveResult) {
					// The cache is updated only after the store insert reports success; out.key
					// then carries the objKey that was used.
					getMemberDefMap(ConstantValue.SECTION_METASPACE).put(objKey,
							newItem);
					out.result = "successful";
					out.message = MessageUtil.getMessage(
							"m_add_memberDef_successful", name);
					out.key = objKey;
				} else {
					out.result = "failure";
					out.message = MessageUtil
							.getMessage("m_add_memberDef_failure");
				}
			}
		} catch (Exception e) {
			// out.result is still "failure" from the start of the method; only the message is
			// replaced, and it is the exception's message.
			isSuccessed = false;
			out.message = e.getMessage();
		}

		return JsonUtil.getJsonString(out);
	}

	/**
	 * Rewrites an existing member definition found by objKey. A fresh upload is moved into place
	 * and handleUploadFile removes the stored file named by the old path. A value that is already
	 * a stored path is swapped for the old item's stored path, whatever the client sent.
	 */
	public String updateMemberDef(String name, String section,
			String configKey, String objKey, String json) {
		Result out = new Result();
		out.result = "failure";
		out.message = "";

		if (BaseUtils.isNullOrEmptyStr(json)) {
			out.message = MessageUtil.getMessage("m_empty_json");
			return JsonUtil.getJsonString(out);
		}

		MemberConfig newItem = JsonUtil
				.readJson2Obj(json, MemberConfig.class);
		if (newItem == null) {
			out.message = MessageUtil.getMessage("m_invalid_json");
			return JsonUtil.getJsonString(out);
		}

		MemberConfig.trim(newItem);
		MemberConfig oldItem = storeManager.selectMemberDefByKey(
				ConstantValue.SECTION_METASPACE, objKey);
		if (oldItem == null) {
			out.message = MessageUtil.getMessage("m_no_memberdef_to_update",
					objKey);
			return JsonUtil.getJsonString(out);
		}

		String tokenPath = newItem.getTokenPath();
		if (!BaseUtils.isNullOrEmptyStr(tokenPath)) {
			if (tokenPath.indexOf(ConstantValue.UPLOAD_SEPARATOR) == -1) {
				String generatedTokenPath = handleUploadFile(tokenPath,
						newItem.getObjKey() + "_token_",
						oldItem.getTokenPath());
				if (BaseUtils.isNullOrEmptyStr(generatedTokenPath)) {
					out.message = MessageUtil
							.getMessage(
									"m_upload_failure_copy",
									ConstantValue.UPLOAD_PATH_TEMP
											+ ConstantValue.SEPARATOR
											+ tokenPath);
					return JsonUtil.getJsonString(out);
				} else {
					newItem.setTokenPath(generatedTokenPath);
				}
			} else {
				newItem.setTokenPath(oldItem.getTokenPath());
			}
		}

		String keyFile = newItem.getKeyFile();
		if (!BaseUtils.isNullOrEmptyStr(keyFile)) {
			if (keyFile.indexOf(ConstantValue.UPLOAD_SEPARATOR) == -1) {
				String generatedKeyFile = handleUploadFile(keyFile,
						newItem.getObjKey() + "_keyfile_",
						oldItem.getKeyFile());
				if (BaseUtils.isNullOrEmptyStr(generatedKeyFile)) {
					out.message = MessageUtil
							.getMessage(
									"m_upload_failure_copy",
									ConstantValue.UPLOAD_PATH_TEMP
											+ ConstantValue.SEPARATOR + keyFile);
					return JsonUtil.getJsonString(out);
				} else {
					newItem.setKeyFile(generatedKeyFile);
				}
			} else {
				newItem.setKeyFile(oldItem.getKeyFile());
			}
		}

		if (!BaseUtils.isNullOrEmptyStr(newItem.getSecurityType())
				&& newItem.getSecurityType().equals(TYPE_SECURITY_USERPWD)) {
		}

		// The metaspace name and creation time are always copied from the stored item, so an
		// update cannot change either.
		newItem.setMetaspaceName(oldItem.getMetaspaceName());
		newItem.setCreateTime(oldItem.getCreateTime() + "");
		boolean saveResult = storeManager.updateMemberDef(newItem);
		if (saveResult) {
			out.result = "successful";
			out.message = MessageUtil.getMessage(
					"m_update_memberDef_successful", name);
		} else {
			out.result = "failure";
			out.message = MessageUtil.getMessage("m_update_memberDef_failure");
		}

		return JsonUtil.getJsonString(out);
	}

	/**
	 * Replaces the definition stored under oldObjKey with one that may carry a new objKey, derived
	 * through createMemberDefAlias when the JSON has none. Fresh uploads are moved in and replace
	 * the old file. Files already stored are renamed from the old objKey prefix to the new one, so
	 * their names follow the key. The store then deletes and inserts in one call.
	 */
	public String deleteAndUpdateMemberDef(String name, String oldObjKey,
			String json) {
		Result out = new Result();
		out.result = "failure";
		out.message = "";
		boolean isSuccessed = false;

		if (BaseUtils.isNullOrEmptyStr(json)) {
			out.message = MessageUtil.getMessage("m_empty_json");
			return JsonUtil.getJsonString(out);
		}

		try {
			MemberConfig newItem = JsonUtil.readJson2Obj(json,
					MemberConfig.class);
			if (newItem == null) {
				out.message = MessageUtil.getMessage("m_invalid_json");
				return JsonUtil.getJsonString(out);
			}
			MemberConfig.trim(newItem);

			if (BaseUtils.isNullOrEmptyStr(newItem.getMetaspaceName())) {
				out.message = MessageUtil.getMessage("m_empty_metaspace");
				return JsonUtil.getJsonString(out);
			}

			MemberConfig oldItem = storeManager.selectMemberDefByKey(
					ConstantValue.SECTION_METASPACE, oldObjKey);

			String newObjKey = newItem.getObjKey();
			if (BaseUtils.isNullOrEmptyStr(newObjKey)) {
				newObjKey = createMemberDefAlias(newItem.getMetaspaceName());
				newItem.setObjKey(newObjKey);
			}

			String tokenPath = newItem.getTokenPath();
			if (!BaseUtils.isNullOrEmptyStr(tokenPath)) {
				if (tokenPath.indexOf(ConstantValue.UPLOAD_SEPARATOR) == -1) {
					String oldFileName = null;
					if (!BaseUtils.isNullOrEmptyStr(oldItem.getTokenPath())) {
						oldFileName = oldItem.getTokenPath();
					}
					String generatedTokenPath = handleUploadFile(tokenPath,
							newItem.getObjKey() + "_token_",
							oldFileName);
					if (BaseUtils.isNullOrEmptyStr(generatedTokenPath)) {
						out.message = MessageUtil
								.getMessage(
										"m_upload_failure_copy",
										ConstantValue.UPLOAD_PATH_TEMP
												+ ConstantValue.SEPARATOR
												+ tokenPath);
						return JsonUtil.getJsonString(out);
					} else {
						newItem.setTokenPath(generatedTokenPath);
					}
				} else {
					// already uploaded: move the stored file to the new object key
					String generatedTokenPath = renameUploadFile(
							oldItem.getTokenPath(),
							"_token_", newItem.getObjKey(),
							oldItem.getObjKey());
					if (BaseUtils.isNullOrEmptyStr(generatedTokenPath)) {
						out.message = MessageUtil.getMessage(
								"m_upload_failure_copy",
								ConstantValue.ASMM_PATH_PREFIX
										+ oldItem.getTokenPath());
						return JsonUtil.getJsonString(out);
					} else {
						newItem.setTokenPath(generatedTokenPath);
					}
				}
			}

			String keyFile = newItem.getKeyFile();
			if (!BaseUtils.isNullOrEmptyStr(keyFile)) {
				if (keyFile.indexOf(ConstantValue.UPLOAD_SEPARATOR) == -1) {

					String oldFileName = null;
					if (!BaseUtils.isNullOrEmptyStr(oldItem.getKeyFile())) {
						oldFileName = oldItem.getKeyFile();
					}
					String generatedKeyFile = handleUploadFile(keyFile,
							newItem.getObjKey()
									+ "_keyfile_",
							oldFileName);
					if (BaseUtils.isNullOrEmptyStr(generatedKeyFile)) {
						out.message = MessageUtil.getMessage(
								"m_upload_failure_copy",
								ConstantValue.ASMM_PATH_PREFIX
										+ oldItem.getKeyFile());
						return JsonUtil.getJsonString(out);
					} else {
						newItem.setKeyFile(generatedKeyFile);
					}
				} else {
					String generatedKeyFile = renameUploadFile(
							oldItem.getKeyFile(),
							"_keyfile_", newItem.getObjKey(),
							oldItem.getObjKey());
					if (BaseUtils.isNullOrEmptyStr(generatedKeyFile)) {
						out.message = MessageUtil.getMessage(
								"m_upload_failure_copy",
								ConstantValue.ASMM_PATH_PREFIX
										+ oldItem.getKeyFile());
						return JsonUtil.getJsonString(out);
					} else {
						newItem.setKeyFile(generatedKeyFile);
					}
				}
			}

			newItem.setSection(ConstantValue.SECTION_METASPACE);
			// Unlike updateMemberDef, the creation time is reset to now rather than kept from the
			// old item.
			newItem.setCreateTime(new Date().getTime() + "");

			isSuccessed = true;

			if (isSuccessed) {
				boolean saveResult = storeManager.deleteAndInsertMemberDef(
						ConstantValue.SECTION_METASPACE, oldObjKey, newItem);
				if (saveResult) {
					getMemberDefMap(ConstantValue.SECTION_METASPACE).put(
							newObjKey, newItem);
					getMemberDefMap(ConstantValue.SECTION_METASPACE).remove(
							oldObjKey);
					out.result = "successful";
					out.message = MessageUtil.getMessage(
							"m_update_memberDef_successful", name);
				} else {
					out.result = "failure";
					out.message = MessageUtil
							.getMessage("m_update_memberDef_failure");
				}
			}
		} catch (Exception e) {
			isSuccessed = false;
			out.message = e.getMessage();
		}

		return JsonUtil.getJsonString(out);
	}

	/**
	 * Deletes a definition by objKey after checking that both keys are non-empty and that the item
	 * exists. Its token and key files are removed only after the store delete succeeds. A
	 * file-delete error is logged and does not change the reported result.
	 */
	public String deleteMemberDef(String name, String section,
			String configKey, String objKey) {
		Result out = new Result();
		out.result = "failure";
		out.message = "";

		if (BaseUtils.isNullOrEmptyStr(configKey)) {
			out.message = MessageUtil.getMessage("m_empty_config_key");
			return JsonUtil.getJsonString(out);
		}

		if (BaseUtils.isNullOrEmptyStr(objKey)) {
			out.message = MessageUtil.getMessage("m_empty_objkey");
			return JsonUtil.getJsonString(out);
		}
		MemberConfig oldItem = storeManager.selectMemberDefByKey(
				ConstantValue.SECTION_METASPACE, objKey);
		if (oldItem == null) {
			out.message = MessageUtil.getMessage("m_no_memberdef_to_delete",
					objKey);
			return JsonUtil.getJsonString(out);
		}

		boolean saveResult = storeManager.deleteMemberDef(
				ConstantValue.SECTION_METASPACE, objKey);
		try {
			if (saveResult && !BaseUtils.isNullOrEmptyStr(oldItem.getTokenPath())) {
				String tokenFile = ConstantValue.ASMM_PATH_PREFIX
						+ ConstantValue.SEPARATOR + oldItem.getTokenPath();
				// The stored path is resolved under ASMM_PATH_PREFIX and deleted only if its
				// canonical form stays inside that folder; a value such as "../x" is left alone.
				if (isWithin(ConstantValue.ASMM_PATH_PREFIX, tokenFile)) {
					FileUtils.forceDelete(new File(tokenFile));
				}
			}
			if (saveResult && !BaseUtils.isNullOrEmptyStr(oldItem.getKeyFile())) {
				String keyFilePath = ConstantValue.ASMM_PATH_PREFIX
						+ ConstantValue.SEPARATOR + oldItem.getKeyFile();
				if (isWithin(ConstantValue.ASMM_PATH_PREFIX, keyFilePath)) {
					FileUtils.forceDelete(new File(keyFilePath));
				}
			}
		} catch (IOException e) {
			logger.error(e);
		}

		if (saveResult) {
			getMemberDefMap(ConstantValue.SECTION_METASPACE).remove(objKey);
			out.result = "successful";
			out.message = MessageUtil.getMessage(
					"m_delete_memberDef_successful", name);
		} else {
			out.result = "failure";
			out.message = MessageUtil.getMessage("m_delete_memberDef_failure");
		}

		return JsonUtil.getJsonString(out);
	}

	/**
	 * Applies a JSON array of key/value pairs to one section and builds one message per pair. Only
	 * keys containing ".value" are handled, and their value type decides the check before storage.
	 * The overall result is "successful", and the backend is told of the change, only when no
	 * per-pair message is "failure".
	 */
	public String updateConfig(String sectionName, String json) {
		Result out = new Result();
		out.result = "failure";
		out.message = "";

		if (BaseUtils.isNullOrEmptyStr(json)) {
			out.message = MessageUtil.getMessage("m_empty_json");
			return JsonUtil.getJsonString(out);
		}

		CfValue[] cfvArr = JsonUtil.readJson2Array(json, CfValue[].class);
		out.messageArr = new Result.Message[cfvArr.length];
		boolean isSuccessful = true;
		for (int i = 0; i < cfvArr.length; i++) {
			out.messageArr[i] = out.getInner();

			CfValue configValue = cfvArr[i];
			CfValue.trim(configValue);

			String configKey = configValue.getKey();
			Object value = configValue.getValue();
			String label = "";
			if (BaseUtils.isNullOrEmptyStr(configKey)) {
				out.messageArr[i].result = "failure";
				out.messageArr[i].message = MessageUtil
						.getMessage("m_empty_config_key");
			} else if (configKey.contains(".value")) {
				// The label for user messages is found by swapping ".value" for ".label" in the
				// key; String.replace matches literally, not as a pattern.
				label = storeManager.lookup(sectionName,
						configKey.replace(".value",
								".label"));
				if (BaseUtils.isNullOrEmptyStr(sectionName)) {
					out.messageArr[i].result = "failure";
					out.messageArr[i].message = MessageUtil
							.getMessage("m_empty_section");
				} else if (!checkSectionName(sectionName)) {
					out.messageArr[i].result = "failure";
					out.messageArr[i].message = MessageUtil
							.getMessage("m_invalid_section");
				} else {
					// the value type is stored beside the value under "<prefix>valueType"
					int index = configKey.indexOf("value");
					String prefix = configKey.subSequence(0, index) + "";
					String keyType = prefix + "valueType";
					String type = storeManager.lookup(sectionName, keyType);
					if (!BaseUtils.isNullOrEmptyStr(type)) {
						if (type.equals("int")) {
							if (!BaseUtils.isNullOrEmptyStr(value)) {
								// An int key whose name contains "port" must also pass checkPort
								// before the int check; other int keys only need intCheck.
								if (configKey.contains("port")
										&& !BaseUtils.checkPort(value
												.toString())) {
									out.messageArr[i].result = "failure";
									out.messageArr[i].message = MessageUtil
											.getMessage("m_invalid_port", label);
								} else {
									// A value failing intCheck, like an empty value or an unknown
									// type, sets no result, so that entry keeps whatever
									// getInner() gave it.
									boolean typeCheck = BaseUtils
											.intCheck(value.toString());
									if (typeCheck) {
										boolean saveResult = saveConfigsToAs(
												sectionName, configKey, value
														.toString());
										if (saveResult) {
											out.messageArr[i].result = "successful";
											out.messageArr[i].message = MessageUtil
													.getMessage(
															"m_update_successful",
															label);
										} else {
											out.messageArr[i].result = "failure";
											out.messageArr[i].message = MessageUtil
													.getMessage(
															"m_update_failure",
															label);
										}
									}
								}
							}
						} else if (type.equals("long")) {
							if (!BaseUtils.isNullOrEmptyStr(value)) {
								boolean typeCheck = BaseUtils.longCheck(value
										.toString());
								if (typeCheck) {
									boolean saveResult = saveConfigsToAs(
											sectionName, configKey,
											value.toString());
									if (saveResult) {
										out.messageArr[i].result = "successful";
										out.messageArr[i].message = MessageUtil
												.getMessage(
														"m_update_successful",
														label);
									} else {
										out.messageArr[i].result = "failure";
										out.messageArr[i].message = MessageUtil
												.getMessage("m_update_failure",
														label);
									}
								}
							}
						} else if (type.equals("String")) {
							if (!BaseUtils.isNullOrEmptyStr(value)) {
								boolean saveResult = saveConfigsToAs(
										sectionName, configKey, value.toString());
								if (saveResult) {
									out.messageArr[i].result = "successful";
									out.messageArr[i].message = MessageUtil
											.getMessage("m_update_successful",
													label);
								} else {
									out.messageArr[i].result = "failure";
									out.messageArr[i].message = MessageUtil
											.getMessage("m_update_failure",
													label);
								}
							}
						} else if (type.equals("boolean")) {
							if (!BaseUtils.isNullOrEmptyStr(value)) {
								boolean saveResult = saveConfigsToAs(
										sectionName, configKey, value.toString());
								if (saveResult) {
									out.messageArr[i].result = "successful";
									out.messageArr[i].message = MessageUtil
											.getMessage("m_update_successful",
													label);
								} else {
									out.messageArr[i].result = "failure";
									out.messageArr[i].message = MessageUtil
											.getMessage("m_update_failure",
													label);
								}
							}
						}
					}
				}
			}
		}

		Result.Message[] arr = out.messageArr;
		for (Result.Message message : arr) {
			// A single "failure" entry keeps out.result at its initial "failure" and skips the
			// backend push.
			if ("failure".equals(message.result)) {
				isSuccessful = false;
				break;
			}
		}

		if (isSuccessful) {
			out.result = "successful";
			out.message = MessageUtil.getMessage("m_update_successful_ok");
			RpcService.getInstance().setConfigToBackend();
		}
		return JsonUtil.getJsonString(out);
	}

	/**
	 * Updates the client port settings of one section from JSON pairs. Each pair is matched to a
	 * field by a substring of its key, remembering its value, full key and label. The stored keys
	 * are then written only if the chosen port type passes its checks: "plain" needs a valid plain
	 * port, and "ssl" needs a valid SSL port plus keystore path and both passwords.
	 */
	public String updateClientConnection(String section, String json) {
		Result out = new Result();
		out.result = "failure";
		out.message = "";

		if (BaseUtils.isNullOrEmptyStr(json)) {
			out.message = MessageUtil.getMessage("m_empty_json");
			return JsonUtil.getJsonString(out);
		}

		CfValue[] cfvArr = JsonUtil.readJson2Array(json, CfValue[].class);
		out.messageArr = new Result.Message[cfvArr.length];
		boolean isSuccessful = true;

		String typePort = "";
		String plainPort = "";
		String sslPort = "";
		String keyStorePath = "";
		String keyStorePassword = "";
		String keyManagerPassword = "";

		String keyTypePort = "";
		String keyPlainPort = "";
		String keySslPort = "";
		String keyKeyStorePath = "";
		String keyKeyStorePassword = "";
		String keyKeyManagerPassword = "";

		String labelTypePort = "";
		String labelPlainPort = "";
		String labelSslPort = "";
		String labelKeyStorePath = "";
		String labelKeyStorePassword = "";
		String labelKeyManagerPassword = "";

		for (int i = 0; i < cfvArr.length; i++) {
			CfValue configValue = cfvArr[i];
			CfValue.trim(configValue);
			String key = configValue.getKey();

			if (!BaseUtils.isNullOrEmptyStr(key)) {
				// Matching uses indexOf, so any key containing "type.port", such as
				// "client.svc.type.port.value", selects the port-type field.
				if (key.indexOf("type.port") != -1) {
					typePort = configValue.getValue() + "";

					keyTypePort = key;

					labelTypePort = storeManager.lookup(section,
							key.replace(".value",
									".label"));
				} else if (key.indexOf("plain.port") != -1) {
					plainPort = configValue.getValue() + "";

					keyPlainPort = key;

					labelPlainPort = storeManager.lookup(section,
							key.replace(".value",
									".label"));
				} else if (key.indexOf("secure_ssl.port") != -1) {
					sslPort = configValue.getValue() + "";

					keySslPort = key;

					labelSslPort = storeManager.lookup(section,
							key.replace(".value",
									".label"));
				} else if (key.indexOf("secure_ssl.key_store_path") != -1) {
					String fileName = configValue.getValue() + "";
					if (!BaseUtils.isNullOrEmptyStr(fileName)) {
						// A keystore name without UPLOAD_SEPARATOR is moved from the temp folder
						// with prefix "client_"; if that move fails the path becomes "", and the
						// SSL branch then asks for the missing fields.
						if (fileName
								.indexOf(ConstantValue.UPLOAD_SEPARATOR) == -1) {
							keyStorePath = handleUploadFile(fileName,
									"client_", null);
						} else {
							keyStorePath = fileName;
						}
					}

					keyKeyStorePath = key;

					labelKeyStorePath = storeManager.lookup(section,
							key.replace(".value",
									".label"));
				} else if (key.indexOf("secure_ssl.key_store_password") != -1) {
					keyStorePassword = configValue.getValue() + "";

					keyKeyStorePassword = key;

					labelKeyStorePassword = storeManager.lookup(section,
							key.replace(".value",
									".label"));
				} else if (key.indexOf("secure_ssl.key_manager_password") != -1) {
					keyManagerPassword = configValue.getValue() + "";

					keyKeyManagerPassword = key;

					labelKeyManagerPassword = storeManager.lookup(section,
							key.replace(".value",
									".label"));
				}
			}
		}

		// The array sized to the input is replaced by two fresh entries, and only entry 0 receives
		// results below.
		out.messageArr = new Result.Message[2];
		out.messageArr[0] = out.getInner();
		out.messageArr[1] = out.getInner();
		// No port type in the input means "plain".
		if (BaseUtils.isNullOrEmptyStr(typePort)) {
			typePort = "plain";
		}
		if ("plain".equals(typePort)) {

			if (BaseUtils.isNullOrEmptyStr(plainPort)) {
				out.messageArr[0] = out.getInner();
				out.messageArr[0].result = "failure";
				out.messageArr[0].message = MessageUtil.getMessage(
						"m_empty_plain_port", labelPlainPort);
			} else if (!BaseUtils.checkPort(plainPort)) {
				out.messageArr[0] = out.getInner();
				out.messageArr[0].result = "failure";
				out.messageArr[0].message = MessageUtil.getMessage(
						"m_invalid_port", labelPlainPort);
			} else {
				boolean update0 = storeManager.update(section, keyTypePort,
						typePort);
				boolean update1 = storeManager.update(section, keyPlainPort,
						plainPort);
				// Each successful write overwrites entry 0, and any failed write sets the final
				// message. With the type saved but the port not, the failure names the plain-port
				// label; otherwise it names the type label.
				if (update0) {
					out.messageArr[0].result = "successful";
					out.messageArr[0].message = MessageUtil.getMessage(
							"m_update_successful", labelTypePort);
				}
				if (update1) {
					out.messageArr[0].result = "successful";
					out.messageArr[0].message = MessageUtil.getMessage(
							"m_update_successful", labelPlainPort);
				}
				if (!update0 || !update1) {
					out.messageArr[0].result = "failure";
					out.messageArr[0].message = MessageUtil.getMessage(
							"m_update_failure", update0 ? labelPlainPort
									: labelTypePort);
				}
			}
		} else if ("ssl".equals(typePort)) {
			if (!BaseUtils.isNullOrEmptyStr(sslPort)) {
				if (!BaseUtils.checkPort(sslPort)) {
					out.messageArr[0].result = "failure";
					out.messageArr[0].message = MessageUtil.getMessage(
							"m_invalid_port", labelSslPort);
				} else if (!BaseUtils.isNullOrEmptyStr(keyStorePath)
						&& !BaseUtils.isNullOrEmptyStr(keyStorePassword)
						&& !BaseUtils.isNullOrEmptyStr(keyManagerPassword)) {
					boolean update0 = storeManager.update(section, keyTypePort,
							typePort);
					boolean update1 = storeManager.update(section, keySslPort,
							sslPort);
					boolean update2 = storeManager.update(section,
							keyKeyStorePassword, keyStorePassword);
					boolean update3 = storeManager.update(section,
							keyKeyManagerPassword, keyManagerPassword);
					boolean update4 = storeManager.update(section,
							keyKeyStorePath, keyStorePath);
					// The SSL path writes five keys; the failure message names the SSL-port label
					// when the type write succeeded and the type label when it did not.
					if (update0) {
						out.messageArr[0].result = "successful";
						out.messageArr[0].message = MessageUtil.getMessage(
								"m_update_successful", labelTypePort);
					}
					if (update1 && update2 && update3 & update4) {
						out.messageArr[0].result = "successful";
						out.messageArr[0].message = "update "
								+ labelKeyStorePassword + ","
								+ labelKeyManagerPassword + ", and "
								+ labelKeyStorePath + " successful!";
					}
					if (!update0 || !(update1 && update2 && update3 && update4)) {
						out.messageArr[0].result = "failure";
						out.messageArr[0].message = MessageUtil.getMessage(
								"m_update_failure", update0 ? labelSslPort
										: labelTypePort);
					}
				} else {
					out.messageArr[0].result = "failure";
					out.messageArr[0].message = "you need input "
							+ labelKeyStorePassword + ","
							+ labelKeyManagerPassword + ", and "
							+ labelKeyStorePath;
				}
			}
		}

		Result.Message[] arr = out.messageArr;
		for (Result.Message message : arr) {
			if ("failure".equals(message.result)) {
				isSuccessful = false;
				break;
			}
		}

		if (isSuccessful) {
			out.result = "successful";
			out.message = MessageUtil.getMessage("m_update_successful_ok");
		} else {
			out.result = "failure";
			out.message = MessageUtil.getMessage("m_update_failure_ok");
		}
		return JsonUtil.getJsonString(out);
	}

	/**
	 * Copies fileName from the temp folder into the upload folder as prefix+fileName and returns
	 * the relative path "upload", SEPARATOR, prefix and fileName, or "" when the copy fails or a
	 * path leaves its folder. For "a.jks" with prefix "client_" it returns "upload", SEPARATOR,
	 * "client_a.jks". After the copy, the temp file is deleted, and so is the old stored file if
	 * one is given.
	 */
	public String handleUploadFile(String fileName, String prefix,
			String oldFileName) {
		String from = ConstantValue.UPLOAD_PATH_TEMP + ConstantValue.SEPARATOR
				+ fileName;
		String to = ConstantValue.UPLOAD_PATH + ConstantValue.SEPARATOR
				+ prefix + fileName;
		String old = ConstantValue.ASMM_PATH_PREFIX + ConstantValue.SEPARATOR
				+ oldFileName;
		if (!isWithin(ConstantValue.UPLOAD_PATH_TEMP, from)
				|| !isWithin(ConstantValue.UPLOAD_PATH, to)) {
			logger.error("Invalid upload file name '" + fileName + "'.");
			return "";
		}
		boolean result = BaseUtils.copyFile(from, to);
		logger.debug("Copy file '" + fileName + "'" + " from temp to "
				+ "upload folder.");
		try {
			FileUtils.forceDelete(new File(from));
			// The old file is removed only when a name is given, its path string differs from the
			// new target, and it resolves inside ASMM_PATH_PREFIX, so re-uploading under the same
			// path string keeps the fresh copy.
			if (!BaseUtils.isNullOrEmptyStr(oldFileName) && !to.equals(old)
					&& isWithin(ConstantValue.ASMM_PATH_PREFIX, old)) {
				FileUtils.forceDelete(new File(old));
			}
		} catch (IOException e) {
			logger.error(e);
		}

		if (result) {
			return "upload" + ConstantValue.SEPARATOR + prefix + fileName;
		}
		return "";
	}

	/**
	 * Renames a stored upload from the old objKey prefix to the new one. filePath must start with
	 * "upload", SEPARATOR, oldObjKey and prefix, which are cut off to get the bare name. For old
	 * key "ms_1", new key "ms_2" and prefix "_token_", the file "ms_1_token_t.dat" becomes
	 * "ms_2_token_t.dat" in the same folder.
	 */
	public String renameUploadFile(String filePath, String prefix,
			String newObjKey, String oldObjKey) {
		String fileName = filePath.substring(("upload"
				+ ConstantValue.SEPARATOR + oldObjKey + prefix).length());
		String toFileName = "upload" + ConstantValue.SEPARATOR + newObjKey
				+ prefix + fileName;
		String from = ConstantValue.ASMM_PATH_PREFIX + ConstantValue.SEPARATOR
				+ filePath;
		String to = ConstantValue.ASMM_PATH_PREFIX + ConstantValue.SEPARATOR
				+ toFileName;
		if (!isWithin(ConstantValue.ASMM_PATH_PREFIX, from)
				|| !isWithin(ConstantValue.ASMM_PATH_PREFIX, to)) {
			logger.error("Invalid file path '" + filePath + "'.");
			return "";
		}
		// toFileName is returned only when the move succeeds. An IOException is printed and gives "".
		try {
			FileUtils.moveFile(new File(from), new File(to));
			logger.debug("Rename file from '" + from + "'" + " to '" + to
					+ "' .");
		} catch (IOException e1) {
			e1.printStackTrace();
			return "";
		}

		return toFileName;
	}

	/**
	 * Both paths are made canonical before comparing, so ".." steps and links are resolved. The
	 * separator is appended to the base so that a sibling such as "upload2" does not count as
	 * inside "upload". The base itself does not count as inside, and any IOException returns
	 * false.
	 */
	private static boolean isWithin(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(basePath.endsWith(File.separator) ? basePath
					: basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Like the other store wrappers below, returns false or "" when no store manager is set
	 * instead of throwing.
	 */
	public boolean saveMemberDefToAs(String section, String propName,
			String json) {
		boolean result = false;
		if (storeManager != null) {
			result = storeManager.update(section, propName, json);
		}

		return result;
	}

	public boolean deleteMemberDefToAs(String section, String metaspaceName) {
		boolean result = false;

		if (storeManager != null) {
			result = storeManager.deleteMemberDef(section, metaspaceName);
		}

		return result;
	}

	/**
	 * Never returns null: a missing store manager or a null answer becomes an empty list.
	 */
	public List<MemberConfig> getMemberDefFromDerby(String section) {
		List<MemberConfig> memberList = null;
		if (storeManager != null) {
			memberList = storeManager.selectMemberDefs(section);
		}

		if (memberList == null) {
			memberList = new ArrayList<MemberConfig>();
		}
		return memberList;
	}

	/**
	 * Returns null when no store manager is set or no definition has that key.
	 */
	public MemberConfig getMemberDefFromDerbyByKey(String section, String objKey) {
		MemberConfig memberConfig = null;
		if (storeManager != null) {
			memberConfig = storeManager.selectMemberDefByKey(section, objKey);
		}
		return memberConfig;
	}

	public String getConfigFromAs(String section, String propName) {
		String result = "";
		if (storeManager != null) {
			result = storeManager.lookup(section, propName);
		}

		return result;
	}

	public boolean updateToAs(String section, String propName, String value) {
		boolean result = false;
		if (storeManager != null) {
			result = storeManager.update(section, propName, value);
		}

		return result;
	}

	public boolean saveConfigsToAs(String section, String propName, String value) {
		boolean result = false;
		if (storeManager != null) {
			result = storeManager.update(section, propName, value);
		}

		return result;
	}

	/**
	 * Parses a JSON array of member definitions and caches each under its metaspace name, after
	 * overwriting its objKey with that name. Any exception, including a parse failure, is logged
	 * at debug level and leaves the entries cached so far in place.
	 */
	public void loadMemberDefFromAS(String section, String memberDefKey,
			String json) {
		try {

			List<MemberConfig> memberList = storeManager
					.selectMemberDefs(section);

			for (MemberConfig memberConfig : memberList) {
			}

			ConcurrentHashMap<String, MemberConfig> memberDefMap = getMemberDefMap(section);
			MemberConfig[] memc = JsonUtil.readJson2Array(json,
					MemberConfig[].class);
			for (MemberConfig item : memc) {
				item.setObjKey(item.getMetaspaceName());
				synchronized (memberDefMap) {
					memberDefMap.put(item.getMetaspaceName(), item);
				}
			}
		} catch (Exception e) {
			logger.debug(e.getMessage());
		}
	}

	/**
	 * Reads the JSON array stored under memberDefKey and sorts it ascending. It gives tokenPath to
	 * the first item whose objKey, or failing that its metaspace name, equals objKey, and caches
	 * that item by metaspace name. The whole array is then written back. It returns the store's
	 * update result, or false on blank arguments or any exception.
	 */
	public boolean changeMemberDefTokenPath(String section,
			String memberDefKey, String objKey, String tokenPath) {
		if (BaseUtils.isNullOrEmptyStr(objKey)
				|| BaseUtils.isNullOrEmptyStr(tokenPath)) {
			return false;
		}
		String json = storeManager.lookup(section, memberDefKey);
		boolean ret = false;
		try {

			MemberConfig[] memc = JsonUtil.readJson2Array(json,
					MemberConfig[].class);
			MemberConfigComparator comparator = new MemberConfigComparator(
					MemberConfigComparator.OrderBy.ASC);
			// The array is written back in this sorted order, even when no item matched objKey.
			Arrays.sort(memc, comparator);
			ConcurrentHashMap<String, MemberConfig> memberDefMap = getMemberDefMap(section);
			for (MemberConfig item : memc) {
				if (objKey.equals(item.getObjKey())) {
					item.setTokenPath(tokenPath);
					synchronized (memberDefMap) {
						memberDefMap.put(item.getMetaspaceName(), item);
					}
					break;
				} else if (objKey.equals(item.getMetaspaceName())) {
					item.setTokenPath(tokenPath);
					synchronized (memberDefMap) {
						memberDefMap.put(item.getMetaspaceName(), item);
					}
					break;
				}
			}
			ret = saveConfigsToAs(section, memberDefKey,
					JsonUtil.getJsonString(memc));

		} catch (Exception e) {
			logger.debug(e.getMessage());
		}
		return ret;
	}

	/**
	 * Finds the first item, in ascending sort order, whose metaspace name matches, sets its objKey
	 * to that name and caches it. The whole sorted array is then saved back under memberDefKey.
	 */
	public boolean changeMemberDefStatus(String section, String memberDefKey,
			String metaspaceName, String status) {
		if (BaseUtils.isNullOrEmptyStr(metaspaceName)
				|| BaseUtils.isNullOrEmptyStr(status)) {
			return false;
		}

		String json = storeManager.lookup(section, memberDefKey);

		boolean ret = false;
		try {

			MemberConfig[] memc = JsonUtil.readJson2Array(json,
					MemberConfig[].class);
			MemberConfigComparator comparator = new MemberConfigComparator(
					MemberConfigComparator.OrderBy.ASC);
			Arrays.sort(memc, comparator);
			ConcurrentHashMap<String, MemberConfig> memberDefMap = getMemberDefMap(section);
			for (MemberConfig item : memc) {
				if (metaspaceName.equals(item.getMetaspaceName())) {
					item.setObjKey(item.getMetaspaceName());
					synchronized (memberDefMap) {
						memberDefMap.put(item.getMetaspaceName(), item);
					}
					break;
				}
			}
			ret = saveConfigsToAs(section, memberDefKey,
					JsonUtil.getJsonString(memc));

		} catch (Exception e) {
			logger.debug(e.getMessage());
		}

		return ret;
	}

	/**
	 * True only for an exact, case-sensitive match against a section name the store reports; null
	 * or empty input is false.
	 */
	public boolean checkSectionName(String section) {
		if (BaseUtils.isNullOrEmptyStr(section)) {
			return false;
		}
		String[] storedSections = storeManager.getSectionNames();
		if (!BaseUtils.isNullOrEmptyStr(storedSections)) {
			for (String name : storedSections) {
				if (section.equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	public AbsStoreManager getStoreManager() {
		return storeManager;
	}

	/**
	 * Orders each child map by the children's index strings and rebuilds it as a LinkedHashMap. It
	 * recurses into children holding more than one child of their own. Indexes compare as strings,
	 * so "10" sorts before "9".
	 */
	public void branchSort(ConfigBranch branch) {
		if (branch == null)
			return;
		if (branch.getChildMap() != null) {
			Set<Map.Entry<String, ConfigBranch>> entrySet = branch.getChildMap()
					.entrySet();
			List<ConfigBranch> branchList = new ArrayList<ConfigBranch>(
					entrySet.size());
			for (Map.Entry<String, ConfigBranch> entry : entrySet) {
				ConfigBranch temp = entry.getValue();
				if (temp.getChildMap() != null
						&& temp.getChildMap().size() > 1) {
					branchSort(temp);
				}
				branchList.add(entry.getValue());
			}
			Collections.sort(branchList, new Comparator<ConfigBranch>() {
				@Override
				public int compare(ConfigBranch arg0, ConfigBranch arg1) {
					if ("root.home".equals(arg0.getKey())
							|| "root.home".equals(arg1.getKey())) {
						return 1;
					}
					String index0 = arg0.getIndex();
					String index1 = arg1.getIndex();

					return index0.compareTo(index1);
				}
			});

			// The sorted map is keyed by each branch's getKey(), not by the key the branch had in
			// the old map.
			LinkedHashMap<String, ConfigBranch> sortedMap = new LinkedHashMap<String, ConfigBranch>();
			for (ConfigBranch temp : branchList) {
				sortedMap.put(temp.getKey(), temp);
			}

			branch.setChildMap(sortedMap);
		}
	}

	private void displaySort(ConfigBranch branch, String tabStr) {
		if (tabStr == null) {
			tabStr = "";
		}
		if (branch == null)
			return;
		if (branch.getChildMap() != null) {
			tabStr += "\t";
			Set<Map.Entry<String, ConfigBranch>> entrySet = branch.getChildMap()
					.entrySet();
			for (Map.Entry<String, ConfigBranch> entry : entrySet) {
				displaySort(entry.getValue(), tabStr);
			}
		}
	}

	/**
	 * True only when the stored "<key>.usability" value is exactly "true"; a missing key or any
	 * other spelling gives false.
	 */
	public boolean usability(String section, String key) {
		String usability = storeManager.lookup(section, key
				+ ".usability");
		if ("true".equals(usability)) {
			return true;
		}
		return false;
	}

	/**
	 * Flattens three levels of branches into nested maps for JSON. Each top entry holds its label
	 * and one map per child, and that map holds the child's label plus each grandchild's value
	 * under the grandchild's key. When two top branches share a getKey(), only the first one met
	 * is kept.
	 */
	public static String dump(HashMap<String, ConfigBranch> map) {
		Map<String, Object> result = new HashMap<String, Object>();
		for (String name : map.keySet()) {
			ConfigBranch branch = map.get(name);

			String key0 = branch.getLabel();
			String key1 = branch.getKey();

			Object level_1 = result.get(key1);
			if (level_1 == null) {
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("label", branch.getLabel());

				HashMap<String, ConfigBranch> childMap1 = branch.getChildMap();
				for (String key2 : childMap1.keySet()) {
					ConfigBranch branch2 = childMap1.get(key2);

					Map<String, Object> map2 = new HashMap<String, Object>();
					map2.put("label", branch2.getLabel());
					HashMap<String, ConfigBranch> childMap2 = branch2
							.getChildMap();
					for (String key3 : childMap2.keySet()) {
						ConfigBranch branch3 = childMap2.get(key3);
						map2.put(key3, branch3.getValue());
					}

					Map<String, Object> map3 = new HashMap<String, Object>();
					map3.put(branch2.getKey(), map2);
					map1.put(key2, map2);
				}
				result.put(key1, map1);
			}
		}
		return JsonUtil.getJsonString(result);
	}

	/**
	 * Asks the store for the aliases already used by this metaspace. With none, the plain name is
	 * returned; otherwise the name gets "_" and one more than the highest numeric suffix. For
	 * aliases ["ms", "ms_2"] the highest suffix is 2, so the result is "ms_3"; for ["ms"] it is
	 * "ms_1".
	 */
	public String createMemberDefAlias(String metaspaceName) {
		int id = createMemberDefAlias(storeManager
				.getMemberDefAlias(metaspaceName));
		if (id == -1) {
			return metaspaceName;
		} else {
			return metaspaceName + "_" + (id + 1);
		}
	}

	/**
	 * Returns the highest numeric "_N" suffix among the aliases, or -1 when
	 * there are no aliases.
	 */
	private int createMemberDefAlias(String[] aliasArr) {
		int highest = 0;
		Pattern pattern = Pattern.compile("_\\d+$");
		if (aliasArr.length == 0) {
			return -1;
		}
		for (int i = 0; i < aliasArr.length; i++) {
			Matcher matcher = pattern.matcher(aliasArr[i]);
			if (matcher.find()) {
				// The leading underscore is stripped before parsing; an all-digit suffix too large
				// for int makes parseInt throw NumberFormatException to the caller.
				int num = Integer.parseInt(matcher.group().replaceFirst("_", ""));
				if (num > highest) {
					highest = num;
				}
			}
		}
		return highest;
	}

	/**
	 * Returns "ms_" alone when remains is null; otherwise appends count random characters and
	 * keeps extending the alias until it matches no entry in remains.
	 */
	private String createMemberDefAlias(int count, String[] remains) {
		String alias = "ms_";
		if (remains == null) {
			return alias;
		}

		boolean searching = true;
		// on a collision, append further random characters and check again
		outer: while (searching) {
			alias += BaseUtils.getRandomString(count);
			for (int i = 0; i < remains.length; i++) {
				if (alias.equals(remains[i])) {
					continue outer;
				}
			}
			searching = false;
		}

		return alias;
	}
}
