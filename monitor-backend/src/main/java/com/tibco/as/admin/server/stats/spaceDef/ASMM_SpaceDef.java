/*
 * Supplies space definitions for the monitor's own bookkeeping. getAllSpaceDef returns only
 * ms_first_stats. That space is keyed by metaspace_key and space_name, so it holds one row per
 * space of each metaspace, with a timestamp and put and get counts taken from StatsField.
 * msConnectionSpaceDef builds an ms_connection definition keyed by metaspaceKey, with nullable
 * discovery, listen and memberName fields; it is not part of the returned list.
 */
package com.tibco.as.admin.server.stats.spaceDef;

import com.tibco.as.space.FieldDef;
import com.tibco.as.space.SpaceDef;

import java.util.ArrayList;
import java.util.List;

public class ASMM_SpaceDef implements StatsSpaceDef {

	private SpaceDef msConnectionSpaceDef() {
		SpaceDef spaceDef = SpaceDef.create();
		String spaceName = "ms_connection";
		spaceDef.setName(spaceName);
		spaceDef.putFieldDef(FieldDef.create("lastStatsTime", FieldDef.FieldType.LONG));
		spaceDef.putFieldDef(FieldDef.create("metaspaceKey", FieldDef.FieldType.STRING));
		// These three strings are nullable, so a connection row may leave them unset while
		// metaspaceKey, the key, must be present.
		spaceDef.putFieldDef(FieldDef.create("discovery", FieldDef.FieldType.STRING).setNullable(true));
		spaceDef.putFieldDef(FieldDef.create("listen", FieldDef.FieldType.STRING).setNullable(true));
		spaceDef.putFieldDef(FieldDef.create("memberName", FieldDef.FieldType.STRING).setNullable(true));
		spaceDef.putFieldDef(FieldDef.create("needStats", FieldDef.FieldType.BOOLEAN));
		spaceDef.putFieldDef(FieldDef.create("onStats", FieldDef.FieldType.BOOLEAN));
		String[] keys = new String[] { "metaspaceKey" };
		spaceDef.setKey(keys);
		return spaceDef;
	}

	private SpaceDef msFirstStats() {
		SpaceDef spaceDef = SpaceDef.create();
		String spaceName = "ms_first_stats";
		spaceDef.setName(spaceName);
		spaceDef.putFieldDef(StatsField.metaspace_key.def());
		spaceDef.putFieldDef(StatsField.space_name.def());
		spaceDef.putFieldDef(StatsField.time_stamp.def());
		spaceDef.putFieldDef(StatsField.put_count.def());
		spaceDef.putFieldDef(StatsField.get_count.def());
		// Composite key: two rows for the same space name in different metaspaces are distinct.
		String[] keys = new String[] { "metaspace_key", "space_name" };
		spaceDef.setKey(keys);
		return spaceDef;
	}

	@Override
	public List<SpaceDef> getAllSpaceDef() {
		List<SpaceDef> list = new ArrayList<SpaceDef>();
		list.add(msFirstStats());
		return list;
	}
}
