/*
 * Immutable record of one stored property: its key, type name, value and section. All four are set
 * once by the constructor and exposed only through getters.
 */
package com.tibco.as.console.admin.config;

/**
 * equals and hashCode are not overridden, so a HashSet of entries compares them by identity and
 * entries with equal contents do not merge.
 */
public class PropertyEntry {
	private String key;
    private String type;
    private String value;
    private String section;
	public String getSection() {
		return section;
	}
	public PropertyEntry(final String key, final String type, final String value, final String section)
	{
		this.key = key;
		this.type = type;
		this.value = value;
		this.section = section;
	}
    public String getKey()
    {
        return key;
    }
    
    public String getType()
    {
        return type;
    }
    
    public String getValue()
    {
        return value;
    }
}
