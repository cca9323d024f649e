/*
 * Holds one node of the console's configuration tree. With field visibility ANY, Jackson
 * serializes every private field, so whatever the setters and the child map hold is what the
 * console receives. key, leaf and level are fixed at construction, and the display attributes are
 * set afterwards. childMap starts empty, so children can be added with getChildMap().put without
 * calling a setter.
 */
package com.tibco.as.console.admin.common.bean;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.util.HashMap;

/**
 * One node of the configuration tree sent to the console: a section, a group or a setting. A
 * setting carries its ConfigValue; the other nodes carry their children keyed by dotted key.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class ConfigBranch {
	private String key;
	private boolean leaf;
	private int level;
	private String index;
	private String label;
	private String description;
	private String visibility;
	private String editability;
	private String usability;
	private ConfigValue value;
	/**
	 * Starts as an empty map, so a leaf serializes with an empty childMap rather than null unless
	 * setChildMap replaces it.
	 */
	private HashMap<String, ConfigBranch> childMap = new HashMap<String, ConfigBranch>();

	public ConfigBranch(String key, boolean leaf, int level) {
		this.key = key;
		this.leaf = leaf;
		this.level = level;
	}

	public String getKey() {
		return key;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	public void setEditability(String editability) {
		this.editability = editability;
	}

	public void setUsability(String usability) {
		this.usability = usability;
	}

	public ConfigValue getValue() {
		return value;
	}

	public void setValue(ConfigValue value) {
		this.value = value;
	}

	public HashMap<String, ConfigBranch> getChildMap() {
		return childMap;
	}

	public void setChildMap(HashMap<String, ConfigBranch> childMap) {
		this.childMap = childMap;
	}
}
