/*
 * Builds the space definitions (SpaceDef) that hold the monitor's snapshot statistics: one each
 * for metaspace totals, spaces, members, space-per-member rows, system performance of members, and
 * threads. getAllSpaceDef calls each builder once and returns the results in a new list. Every
 * builder creates a fresh SpaceDef, so callers may change what they get without affecting later
 * calls. Each builder names the space, adds field definitions from StatsSpaceDef.StatsField, then
 * sets a key from the str() names of constants it added as fields; two builders also add a hash
 * index. No state is kept between calls.
 */
package com.tibco.as.admin.server.stats.spaceDef;

import com.tibco.as.space.IndexDef;
import com.tibco.as.space.SpaceDef;

import java.util.ArrayList;
import java.util.List;

public class StatsSnapshot_SpaceDef implements StatsSpaceDef {
	
	/**
	 * The list always has six entries, in this order: metaspace, space, member, space-member,
	 * system performance, thread. A caller that creates spaces by walking the list gets them in
	 * that order, and each call returns new definitions rather than shared ones.
	 */
	@Override
	public List<SpaceDef> getAllSpaceDef() {
		List<SpaceDef> spaceDefList = new ArrayList<SpaceDef>();
		spaceDefList.add(metaspaceSnapshotSpaceDef());
		spaceDefList.add(spaceSnapshotSpaceDef());
		spaceDefList.add(memberSnapshotSpaceDef());
		spaceDefList.add(spaceMemberSnapshotSpaceDef());
		spaceDefList.add(sysMemberPrefSpaceDef());
		spaceDefList.add(threadSnapshotSpaceDef());
		return spaceDefList;
	}

	// Metaspace Snapshot
	public SpaceDef metaspaceSnapshotSpaceDef() {
		// The key is metaspace_key alone, so this space holds at most one row for each
		// metaspace_key value, and a second put with the same value has the same key as the first.
		SpaceDef spaceDef = SpaceDef.create();
		spaceDef.setName("metaspace_snapshot");
		// Every key in this class starts with metaspace_key. It is also the first field put in
		// each definition except sys_member_performance_snapshot, where it comes after time_stamp,
		// member_id and member_name.
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.metaspace_key.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.total_entries.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.total_client_operations.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.total_replicas.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.total_spaces.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.total_members.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.total_client_puts.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.total_client_gets.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.total_client_takes.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.total_misses.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.lock_count.def());
		// The key name comes from str() of the same constant whose def() was put above, so key and
		// field name stay in step if the constant changes.
		final String[] keys = { StatsSpaceDef.StatsField.metaspace_key.str() };
		spaceDef.setKey(keys);
		return spaceDef;
	}

	public SpaceDef spaceMemberSnapshotSpaceDef() {
		// Holds per-space, per-member counters, average latencies and share percentages; its total
		// client times use the _millis constants.
		SpaceDef spaceDef = SpaceDef.create();
		spaceDef.setName("space_member_snapshot");
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.metaspace_key.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.space_name.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.member_id.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.member_name.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.original_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_put_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_get_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_take_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.put_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.get_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.take_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.query_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.expire_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.replica_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.evict_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.invoke_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.lock_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.unlock_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_miss_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_operations.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_avg_put_micros.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_avg_get_micros.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_avg_take_micros.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_total_put_millis.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_total_get_millis.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_total_take_millis.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_operation_percent.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.entry_percent.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.replica_percent.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.miss_percent.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_put_percent.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_get_percent.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_take_percent.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.lock_percent.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.unlock_percent.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.evict_percent.def());
		// is_overdue is put only here and in member_snapshot.
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.is_overdue.def());
		// Key is (metaspace_key, space_name, member_name), the fields APIForConsoleImpl gets a row
		// by; SpaceStatsBean keeps one row per member name. All three are put as fields above, and
		// every key name must match a defined field.
		final String[] keys = { StatsSpaceDef.StatsField.metaspace_key.str(), StatsSpaceDef.StatsField.space_name.str(),
				StatsSpaceDef.StatsField.member_name.str() };
		spaceDef.setKey(keys);
		return spaceDef;
	}

	public SpaceDef spaceSnapshotSpaceDef() {
		// Key is (metaspace_key, space_name), one row per space within a metaspace: spaces A and B
		// in metaspace M give rows (M, A) and (M, B), and the same space name in another metaspace
		// gets its own row.
		SpaceDef spaceDef = SpaceDef.create();
		spaceDef.setName("space_snapshot");
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.metaspace_key.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.space_name.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.original_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.entry_percent.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.replica_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.replica_percent.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.capacity.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.capcity_percent.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.put_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.get_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.take_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.operations.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.operation_percent.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_operations.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_operation_percent.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.lock_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.unlock_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.invoke_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.query_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_put_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_get_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_take_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_hit_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_miss_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.miss_percent.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.persistence.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.evict_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.evict_percent.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.evict_policy.def());
		// Only this space carries min and max get/put micros and the two throughput fields;
		// space_member_snapshot has the averages only.
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_min_get_micros.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_max_get_micros.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_avg_get_micros.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_min_put_micros.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_max_put_micros.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_avg_put_micros.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_avg_take_micros.def());
		// Total client times here use the _micros constants, while space_member_snapshot uses the
		// _millis ones. They are different fields, so code that reads or copies totals between the
		// two spaces must use the name that matches each space.
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_total_put_micros.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_total_get_micros.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_total_take_micros.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.throughput_client_get.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.throughput_client_put.def());
		final String[] keys = { StatsSpaceDef.StatsField.metaspace_key.str(), StatsSpaceDef.StatsField.space_name.str() };
		spaceDef.setKey(keys);
		return spaceDef;
	}

	public SpaceDef memberSnapshotSpaceDef() {
		// Keyed by (metaspace_key, member_id), not member_name as in space_member_snapshot. Two
		// members sharing a name in one metaspace therefore still get separate rows here as long
		// as their ids differ.
		SpaceDef spaceDef = SpaceDef.create();
		spaceDef.setName("member_snapshot");
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.metaspace_key.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.member_id.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.member_name.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_put_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_get_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_take_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_operations.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_operation_percent.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.original_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.entry_percent.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.client_miss_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.miss_percent.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.is_overdue.def());
		final String[] keys = { StatsSpaceDef.StatsField.metaspace_key.str(), StatsSpaceDef.StatsField.member_id.str() };
		spaceDef.setKey(keys);
		return spaceDef;
	}

	public SpaceDef sysMemberPrefSpaceDef() {
		// Same key as member_snapshot, (metaspace_key, member_id): one performance row per member
		// per metaspace. time_stamp and sys_stats_timestamp are plain fields, so a newer sample
		// for a member has the same key as the older one rather than a key of its own.
		SpaceDef spaceDef = SpaceDef.create();
		String spaceName = "sys_member_performance_snapshot";
		spaceDef.setName(spaceName);
		// time_stamp is put before the key fields. The order of putFieldDef calls does not decide
		// the key, because setKey below names its fields explicitly.
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.time_stamp.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.member_id.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.member_name.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.metaspace_key.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.sys_name.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.cmd_name.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.proc_id.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.user_name.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.thread_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.res_mem_size.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.mem_load.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.peak_res_mem_size.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.page_size.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.peak_page_size.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.process_cpu_load.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.cpu_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.jvm_comm_heap_size.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.jvm_max_heap_size.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.jvm_used_heap_size.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.jvm_comm_nonheap_size.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.jvm_max_nonheap_size.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.jvm_used_nonheap_size.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.jvm_finalizing_count.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.nic_map.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.disk_map.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.as_version.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.sys_stats_timestamp.def());

		final String[] keys = { StatsSpaceDef.StatsField.metaspace_key.str(), StatsSpaceDef.StatsField.member_id.str() };
		spaceDef.setKey(keys);
		// Adds a hash index named nameIndex on metaspace_key by itself, covering filters on just
		// the first key field. thread_snapshot uses the same index name, but each index belongs to
		// its own SpaceDef.
		spaceDef.addIndexDef(IndexDef.create("nameIndex").setFieldNames(StatsSpaceDef.StatsField.metaspace_key.str())
				.setIndexType(IndexDef.IndexType.HASH));
		return spaceDef;
	}

	public SpaceDef threadSnapshotSpaceDef() {
		// Key is (metaspace_key, member_name, thread_name): thread T on member X in metaspace M is
		// row (M, X, T). member_id, process_id and thread_id are stored but are not in the key, so
		// differing values there don't split a row.
		SpaceDef spaceDef = SpaceDef.create();
		String spaceName = "thread_snapshot";
		spaceDef.setName(spaceName);
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.metaspace_key.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.member_id.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.member_name.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.process_id.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.thread_name.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.member_port.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.member_ip.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.thread_id.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.hex_id.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.state.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.is_detached.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.priority.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.object_max.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.priority_max.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.object_cnt.def());
		spaceDef.putFieldDef(StatsSpaceDef.StatsField.hi_watermark.def());
		final String[] keys = { StatsSpaceDef.StatsField.metaspace_key.str(), StatsSpaceDef.StatsField.member_name.str(),
				StatsSpaceDef.StatsField.thread_name.str() };
		spaceDef.setKey(keys);
		// Hash index over exactly the three key fields in key order, again named nameIndex; it is
		// part of this definition only and is added after setKey, as in
		// sys_member_performance_snapshot.
		spaceDef.addIndexDef(IndexDef.create("nameIndex")

				.setFieldNames(

						StatsSpaceDef.StatsField.metaspace_key.str(), StatsSpaceDef.StatsField.member_name.str(),
						StatsSpaceDef.StatsField.thread_name.str()

				).setIndexType(IndexDef.IndexType.HASH));
		return spaceDef;
	}

}
