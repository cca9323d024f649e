/*
 * Merges per-member, per-space statistics tuples so that each member and space pair holds one
 * tuple carrying both space and client counters. Space tuples are stored as they arrive and
 * replace any earlier tuple for the same member and space. A client tuple copies its client_*
 * counters into the stored tuple, or is stored itself when nothing is stored yet. The nested map
 * is handed out live by getFullMemberStats and emptied by clear.
 */
package com.tibco.as.admin.server.stats.beans;

import com.tibco.as.admin.server.stats.spaceDef.StatsSpaceDef;
import com.tibco.as.space.Tuple;

import java.util.HashMap;

/**
 * this class to do with space based and client based stats integration
 */
public class StatsTupleIntegration {
	/**
	 * The outer key is member_id and the inner key is space_name; an inner map is created the
	 * first time a member's tuple arrives.
	 */
	private final HashMap<String, HashMap<String, Tuple>> fullMemberStats = new HashMap<String, HashMap<String, Tuple>>();

	/**
	 * 
	 * @return {memberId:{spaceName:statsTuple}}
	 */
	public HashMap<String, HashMap<String, Tuple>> getFullMemberStats() {
		return fullMemberStats;
	}

	public void clear() {
		this.fullMemberStats.clear();
	}

	public void spaceStatsTupleComing(Tuple tuple) {
		String memberId = tuple.getString(StatsSpaceDef.StatsField.member_id
				.str());
		HashMap<String, Tuple> spaceMemberMap = fullMemberStats.get(memberId);
		if (spaceMemberMap == null) {
			spaceMemberMap = new HashMap<String, Tuple>();
			fullMemberStats.put(memberId, spaceMemberMap);
		}
		String spaceName = tuple
				.getString(StatsSpaceDef.StatsField.space_name.str());
		// This is a plain put, so a client tuple already stored for this space is replaced, and
		// its client counters are not copied over.
		spaceMemberMap.put(spaceName, tuple);
	}

	public void clientStatsTupleComing(Tuple clientTuple) {
		String memberId = clientTuple
				.getString(StatsSpaceDef.StatsField.member_id.str());
		String spaceName = clientTuple
				.getString(StatsSpaceDef.StatsField.space_name.str());
		HashMap<String, Tuple> spaceMemberMap = fullMemberStats.get(memberId);
		if (spaceMemberMap == null) {
			spaceMemberMap = new HashMap<String, Tuple>();
			fullMemberStats.put(memberId, spaceMemberMap);

			spaceMemberMap.put(spaceName, clientTuple);
		} else {
			Tuple spaceTuple = spaceMemberMap.get(spaceName);
			if (spaceTuple != null) {
				// integrate writes into the stored tuple object itself, so the map entry reflects
				// the new counters without another put.
				integrate(spaceTuple, clientTuple);
			} else {
				spaceMemberMap.put(spaceName, clientTuple);
				// stats client tuple had come before space tuple, waiting for
				// space tuple.
			}

		}
	}

	/**
	 * Copies fourteen long counters, from client_miss_count through client_min_get_micros, onto
	 * the space tuple, overwriting the values an earlier client tuple had written.
	 */
	private void integrate(Tuple spaceTuple, Tuple clientTuple) {
		spaceTuple.putLong("client_miss_count",
				clientTuple.getLong("client_miss_count"));
		spaceTuple.putLong("client_get_count",
				clientTuple.getLong("client_get_count"));
		spaceTuple.putLong("client_put_count",
				clientTuple.getLong("client_put_count"));
		spaceTuple.putLong("client_take_count",
				clientTuple.getLong("client_take_count"));
		spaceTuple.putLong("client_total_put_millis",
				clientTuple.getLong("client_total_put_millis"));
		spaceTuple.putLong("client_total_get_millis",
				clientTuple.getLong("client_total_get_millis"));
		spaceTuple.putLong("client_total_take_millis",
				clientTuple.getLong("client_total_take_millis"));
		spaceTuple.putLong("client_avg_get_micros",
				clientTuple.getLong("client_avg_get_micros"));
		spaceTuple.putLong("client_avg_put_micros",
				clientTuple.getLong("client_avg_put_micros"));
		spaceTuple.putLong("client_avg_take_micros",
				clientTuple.getLong("client_avg_take_micros"));
		spaceTuple.putLong("client_max_put_micros",
				clientTuple.getLong("client_max_put_micros"));
		spaceTuple.putLong("client_min_put_micros",
				clientTuple.getLong("client_min_put_micros"));
		spaceTuple.putLong("client_max_get_micros",
				clientTuple.getLong("client_max_get_micros"));
		spaceTuple.putLong("client_min_get_micros",
				clientTuple.getLong("client_min_get_micros"));
	}
}
