/*
 * Declares space names, shared field definitions and the method contract for the console's UI
 * cache spaces. UICache builds each FieldDef once, when the enum is loaded; every field is a
 * non-nullable STRING. def() returns that stored instance and str() its name, so field lists and
 * key arrays use matching names. FieldTypeEnum pairs each constant with a lowercase string.
 */
package com.tibco.as.admin.server.stats.spaceDef;

import com.tibco.as.space.FieldDef;
import com.tibco.as.space.SpaceDef;

public abstract interface ConsoleSpaceDef {
	public static final String UI_CACHE = "ui_cache";
	public static final String UI_FILTER_CACHE = "ui_filter_cache";
	public static final String METASPACE_DEF = "";

	public abstract SpaceDef getUICacheSpaceDef();

	public abstract SpaceDef getFilterCacheSpaceDef();

	public static enum UICache {
		uuid("uuid", FieldDef.FieldType.STRING, false),
		type("type", FieldDef.FieldType.STRING, false),
		ui_id("ui_id", FieldDef.FieldType.STRING, false),
		key("key", FieldDef.FieldType.STRING, false),
		value("value", FieldDef.FieldType.STRING, false),
		filter_name("filter_name", FieldDef.FieldType.STRING, false),
		filter_value("filter_value", FieldDef.FieldType.STRING, false);

		private FieldDef fieldDef;

		/**
		 * The nullable flag is false for every constant, so each UICache field must be set on
		 * every tuple of a space that uses it.
		 */
		private UICache(String field, FieldDef.FieldType type, boolean nullable) {
			this.fieldDef = FieldDef.create(field, type).setNullable(nullable);
		}

		/**
		 * Returns the same FieldDef object on every call, created once per constant.
		 */
		public FieldDef def() {
			return this.fieldDef;
		}

		public String str() {
			return this.fieldDef.getName();
		}
	}

	public static enum FieldTypeEnum {
		MS_FOR_USER("ms_for_user"),
		SECURITY_FOR_USER("security_for_user");

		private String type;

		private FieldTypeEnum(String typeEnum) {
			this.type = typeEnum;
		}

		public String str() {
			return this.type;
		}
	}
}
