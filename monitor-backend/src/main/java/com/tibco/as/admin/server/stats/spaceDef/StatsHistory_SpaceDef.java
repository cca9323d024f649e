/*
 * Builds the statistics history definitions and an advisory log definition. Each history
 * definition starts from statsSpaceDef's counter and throughput fields. getMetaspaceHistory or
 * getSpaceHistory then adds the key fields, and the named variant sets the space name and a TTL.
 * The advisory space is keyed by message_id and carries a tree index on time_stamp.
 */
package com.tibco.as.admin.server.stats.spaceDef;

import com.tibco.as.space.IndexDef;
import com.tibco.as.space.SpaceDef;

import java.util.ArrayList;
import java.util.List;

public class StatsHistory_SpaceDef implements StatsSpaceDef {

	@Override
	public List<SpaceDef> getAllSpaceDef() {

		// BackendEnv defines the spaces in this list order.
		List<SpaceDef> spaceDefList = new ArrayList<>();
		spaceDefList.add(getMetaspaceHistory_interval());
		spaceDefList.add(getMetaspaceHistory_2minutes());
		spaceDefList.add(getMetaspaceHistory_12minutes());
		spaceDefList.add(getSpaceHistory_interval());
		spaceDefList.add(getMetaspaceHistory_2minutes());
		spaceDefList.add(getMetaspaceHistory_12minutes());
		spaceDefList.add(getSpaceHistory_2minutes());
		spaceDefList.add(getSpaceHistory_12minutes());
		spaceDefList.add(metaspaceAdvisorySpaceDef());
		return spaceDefList;
	}

	private SpaceDef getMetaspaceHistory_interval() {
		SpaceDef spaceDef = getMetaspaceHistory();
		spaceDef.setName("metaspace_history_interval");
		// 4000000 is the shortest of the three TTLs used here; the 2minutes variants use 43200000
		// (10.8 times longer) and the 12minutes variants 172800000 (4 times that).
		spaceDef.setTTL(4000000L);
		return spaceDef;
	}

	private SpaceDef getMetaspaceHistory_2minutes() {
		SpaceDef spaceDef = getMetaspaceHistory();
		spaceDef.setName("metaspace_stats_history_2minutes");
		spaceDef.setTTL(43200000L);
		return spaceDef;
	}

	private SpaceDef getMetaspaceHistory_12minutes() {
		SpaceDef spaceDef = getMetaspaceHistory();
		spaceDef.setName("metaspace_stats_history_12minutes");
		spaceDef.setTTL(172800000L);
		return spaceDef;
	}

	private SpaceDef getSpaceHistory_interval() {
		SpaceDef spaceDef = getSpaceHistory();
		spaceDef.setName("space_history_interval");
		spaceDef.setTTL(4000000L);
		return spaceDef;
	}

	private SpaceDef getSpaceHistory_2minutes() {
		SpaceDef spaceDef = getSpaceHistory();
		spaceDef.setName("space_history_2minutes");
		spaceDef.setTTL(43200000L);
		return spaceDef;
	}

	private SpaceDef getSpaceHistory_12minutes() {
		SpaceDef spaceDef = getSpaceHistory();
		spaceDef.setName("space_history_12minutes");
		spaceDef.setTTL(172800000L);
		return spaceDef;
	}

	/**
	 * Adds space_name to the key, so, for example, two rows with the same time_stamp and
	 * metaspace_key but space names a and b are distinct here, while in the metaspace history they
	 * would share one key.
	 */
	private SpaceDef getSpaceHistory() {
		SpaceDef spaceDef = statsSpaceDef();
		spaceDef.putFieldDef(StatsField.time_stamp.def());
		spaceDef.putFieldDef(StatsField.metaspace_key.def());
		spaceDef.putFieldDef(StatsField.space_name.def());
		String[] keys = new String[] { StatsField.time_stamp.str(), StatsField.metaspace_key.str(),
				StatsField.space_name.str() };
		spaceDef.setKey(keys);
		return spaceDef;
	}

	/**
	 * Keyed by time_stamp and metaspace_key, so each metaspace has one row per timestamp.
	 */
	private SpaceDef getMetaspaceHistory() {
		SpaceDef spaceDef = statsSpaceDef();
		spaceDef.putFieldDef(StatsField.time_stamp.def());
		spaceDef.putFieldDef(StatsField.metaspace_key.def());
		String[] keys = new String[] { StatsField.time_stamp.str(), StatsField.metaspace_key.str() };
		spaceDef.setKey(keys);
		return spaceDef;
	}

	/**
	 * Builds an unnamed, unkeyed base holding the measurement fields; callers must add key fields,
	 * set the key and set a name before use.
	 */
	private SpaceDef statsSpaceDef() {
		SpaceDef spaceDef = SpaceDef.create();
		spaceDef.putFieldDef(StatsField.original_count.def());
		spaceDef.putFieldDef(StatsField.get_count.def());
		spaceDef.putFieldDef(StatsField.put_count.def());
		spaceDef.putFieldDef(StatsField.take_count.def());
		spaceDef.putFieldDef(StatsField.lock_count.def());
		spaceDef.putFieldDef(StatsField.unlock_count.def());
		spaceDef.putFieldDef(StatsField.query_count.def());
		spaceDef.putFieldDef(StatsField.seeder_count.def());
		spaceDef.putFieldDef(StatsField.client_put_count.def());
		spaceDef.putFieldDef(StatsField.client_get_count.def());
		spaceDef.putFieldDef(StatsField.client_miss_count.def());
		spaceDef.putFieldDef(StatsField.client_avg_put_micros.def());
		spaceDef.putFieldDef(StatsField.client_avg_get_micros.def());
		spaceDef.putFieldDef(StatsField.throughput_put.def());
		spaceDef.putFieldDef(StatsField.throughput_client_put.def());
		spaceDef.putFieldDef(StatsField.throughput_get.def());
		spaceDef.putFieldDef(StatsField.throughput_client_get.def());
		return spaceDef;
	}

	public SpaceDef metaspaceAdvisorySpaceDef() {
		SpaceDef spaceDef = SpaceDef.create();
		String spaceName = "metaspace_advisory";
		spaceDef.setName(spaceName);

		spaceDef.putFieldDef(StatsField.message_id.def());
		spaceDef.putFieldDef(StatsField.member_port.def());
		spaceDef.putFieldDef(StatsField.member_ip.def());
		spaceDef.putFieldDef(StatsField.code.def());
		spaceDef.putFieldDef(StatsField.member_id.def());
		spaceDef.putFieldDef(StatsField.message.def());
		spaceDef.putFieldDef(StatsField.process_id.def());
		spaceDef.putFieldDef(StatsField.level.def());
		spaceDef.putFieldDef(StatsField.member_name.def());
		spaceDef.putFieldDef(StatsField.time_stamp.def());
		spaceDef.putFieldDef(StatsField.metaspace_key.def());

		// Each advisory is unique by message_id, so writing the same id again targets the same
		// row.
		String[] keys = new String[] { StatsField.message_id.str() };
		spaceDef.setKey(keys);
		// A tree-type index named timeIndex on time_stamp, separate from the message_id key, lets
		// time-based lookups use an index instead of the key.
		spaceDef.addIndexDef(IndexDef.create("timeIndex").setFieldNames(new String[] { StatsField.time_stamp.str() })
				.setIndexType(IndexDef.IndexType.TREE));
		return spaceDef;
	}
}
