/*
 * Builds the two console cache definitions. ui_cache is keyed by type plus key. ui_filter_cache is
 * keyed by uuid alone and mixes UICache fields with the StatsField metaspace_key and space_name
 * fields. The name literals match the UI_CACHE and UI_FILTER_CACHE constants.
 */
package com.tibco.as.admin.server.stats.spaceDef;

import com.tibco.as.space.SpaceDef;

import java.util.ArrayList;
import java.util.List;

public class ConsoleSpaceDefImpl implements ConsoleSpaceDef {

	/**
	 * Returns ui_cache then ui_filter_cache; BackendEnv defines them in this order, ahead of the
	 * statistics spaces.
	 */
	public List<SpaceDef> getAllSpaceDef() {
		List<SpaceDef> spaceDefList = new ArrayList<SpaceDef>();

		spaceDefList.add(getUICacheSpaceDef());
		spaceDefList.add(getFilterCacheSpaceDef());

		return spaceDefList;
	}

	@Override
	public SpaceDef getUICacheSpaceDef() {
		SpaceDef spaceDef = SpaceDef.create();
		String spaceName = "ui_cache";
		spaceDef.setName(spaceName);

		spaceDef.putFieldDef(UICache.type.def());
		spaceDef.putFieldDef(UICache.key.def());
		spaceDef.putFieldDef(UICache.value.def());

		// Two-part key: the same key string stored under two different type values gives two
		// separate rows.
		String[] key = new String[] { UICache.type.str(), UICache.key.str() };
		spaceDef.setKey(key);
		return spaceDef;
	}

	@Override
	public SpaceDef getFilterCacheSpaceDef() {
		SpaceDef spaceDef = SpaceDef.create();
		String spaceName = "ui_filter_cache";
		spaceDef.setName(spaceName);

		spaceDef.putFieldDef(UICache.uuid.def());
		// Borrows field definitions from StatsSpaceDef so filter rows use the same metaspace and
		// space field names as the statistics spaces.
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.metaspace_key.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.space_name.def());
		spaceDef.putFieldDef(UICache.ui_id.def());
		spaceDef.putFieldDef(UICache.filter_name.def());
		spaceDef.putFieldDef(UICache.filter_value.def());

		// Only uuid is the key, so several filter rows may share the same ui_id, metaspace and
		// space.
		String[] key = new String[] { UICache.uuid.str() };
		spaceDef.setKey(key);
		return spaceDef;
	}
}
