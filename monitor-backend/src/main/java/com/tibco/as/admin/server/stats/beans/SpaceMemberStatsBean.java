/*
 * Keeps one member's share of a space's statistics. SpaceStatsBean creates one of these per member
 * name and passes it every tuple it receives for that name, so the inherited StatsBean counters
 * hold only that member's sums. The member id is refreshed only from tuples that are not overdue,
 * and the overdue flag of the latest tuple is kept. statsTuple builds a stored stats row on top of
 * StatsBean.parseToStatsTuple. snapshotTuple builds a display row and divides this member's
 * counters by the totals of the SpaceStatsBean passed in to get percentage shares.
 */
package com.tibco.as.admin.server.stats.beans;

import com.tibco.as.admin.server.stats.spaceDef.StatsSpaceDef;
import com.tibco.as.space.Tuple;

/**
 * Identity fields come from the constructor, and afterwards only memberId and isOverdue change.
 */
public class SpaceMemberStatsBean extends StatsBean {		
	protected long timestamp;
	protected String metaspaceKey;
	protected String spaceName;
	protected String memberId;
	protected String memberName;
	/**
	 * Overdue flag of the most recent tuple given to incrementStats; each call overwrites it
	 * rather than combining it with earlier values.
	 */
	protected boolean isOverdue;
	
	/**
	 * timestamp is the owning space bean's timestamp and is never changed afterwards, so every
	 * statsTuple row from this bean carries that same value.
	 */
	public SpaceMemberStatsBean( long timestamp, String metaspace_key, String spaceName,String memberID, String memberName){
		this.timestamp = timestamp;
		this.metaspaceKey = metaspace_key;
		this.spaceName = spaceName;
		this.memberId = memberID;
		this.memberName = memberName;	
	}
	
	/**
	 * Adds the tuple's counters through StatsBean first, then records the overdue flag. The member
	 * id is taken from the tuple only when it is not overdue, so an overdue tuple leaves the id
	 * from creation or from the last fresh tuple.
	 */
	@Override
	public void incrementStats(Tuple tuple, boolean isOverdue) {		
		super.incrementStats(tuple, isOverdue);
		this.isOverdue = isOverdue;
		if( !isOverdue)
		{
			this.memberId = tuple.getString(StatsSpaceDef.StatsField.member_id.str());
		}
	}
	/**
	 * Starts from the count columns of parseToStatsTuple and adds the metaspace key, space name,
	 * member name and the construction timestamp.
	 */
	protected Tuple statsTuple(){
		Tuple tuple = super.parseToStatsTuple ();
		tuple.putString(StatsSpaceDef.StatsField.metaspace_key.str(),metaspaceKey);
		tuple.putString(StatsSpaceDef.StatsField.space_name.str(), spaceName);
		tuple.putString(StatsSpaceDef.StatsField.member_name.str(), memberName);
		tuple.putLong(StatsSpaceDef.StatsField.time_stamp.str(),timestamp);
		return tuple;
	}
	
	/**
	 * spaceStats should be the SpaceStatsBean whose incrementStats fed this member. Every tuple
	 * added to it is also added here, so its counters are the sums over its members, and the
	 * shares below then add up to 100 across members wherever the space total is nonzero.
	 */
	public Tuple snapshotTuple(SpaceStatsBean spaceStats) {
		Tuple tuple = Tuple.create();
		tuple.put(StatsSpaceDef.StatsField.metaspace_key.str(), metaspaceKey);		
		tuple.put(StatsSpaceDef.StatsField.space_name.str(),spaceName);
		tuple.put(StatsSpaceDef.StatsField.member_id.str(),memberId);
		tuple.put(StatsSpaceDef.StatsField.member_name.str(),memberName);
		tuple.put(StatsSpaceDef.StatsField.is_overdue.str(),isOverdue);	
		
		tuple.put(StatsSpaceDef.StatsField.original_count.str(),original_count);
		tuple.put(StatsSpaceDef.StatsField.client_put_count.str(),client_put_count);
		tuple.put(StatsSpaceDef.StatsField.put_count.str(),put_count);
		tuple.put(StatsSpaceDef.StatsField.client_get_count.str(),client_get_count);
		tuple.put(StatsSpaceDef.StatsField.get_count.str(),get_count);
		tuple.put(StatsSpaceDef.StatsField.client_take_count.str(),client_take_count);
		tuple.put(StatsSpaceDef.StatsField.take_count.str(),take_count);
		tuple.put(StatsSpaceDef.StatsField.query_count.str(), query_count);
		tuple.put(StatsSpaceDef.StatsField.expire_count.str(), expire_count);
		
		tuple.put(StatsSpaceDef.StatsField.replica_count.str(), replica_count);		
		tuple.put(StatsSpaceDef.StatsField.evict_count.str(), evict_count);
		tuple.put(StatsSpaceDef.StatsField.invoke_count.str(), invoke_count);
		tuple.put(StatsSpaceDef.StatsField.lock_count.str(), lock_count);
		tuple.put(StatsSpaceDef.StatsField.unlock_count.str(), unlock_count);
		
		tuple.put(StatsSpaceDef.StatsField.client_miss_count.str(),client_miss_count);
		// Client operations count puts, gets and takes only; misses are not added. Example: 10
		// puts, 15 gets and 5 takes give 30.
		long clientOperation = client_put_count + client_get_count + client_take_count;
		long totalClientOperations;
		long totalClientMisses;
		long totalEntries;
		long totalReplica;
		tuple.put(StatsSpaceDef.StatsField.client_operations.str(),clientOperation);
		
		// These average fields hold the value from the latest tuple only, whereas SpaceStatsBean
		// recomputes its averages from accumulated totals and counts.
		tuple.put(StatsSpaceDef.StatsField.client_avg_put_micros.str(),client_avg_put_micros);
		tuple.put(StatsSpaceDef.StatsField.client_avg_get_micros.str(), client_avg_get_micros);
		tuple.put(StatsSpaceDef.StatsField.client_avg_take_micros.str(), client_avg_take_micros);
		tuple.put(StatsSpaceDef.StatsField.client_total_put_millis.str(), client_total_put_millis);
		tuple.put(StatsSpaceDef.StatsField.client_total_get_millis.str(), client_total_get_millis);
		tuple.put(StatsSpaceDef.StatsField.client_total_take_millis.str(), client_total_take_millis);
		
		// share of this member in the space totals, in percent
		// client_operation_percent
		totalClientOperations = spaceStats.client_put_count + spaceStats.client_get_count + spaceStats.client_take_count;
		// Each share below is 100 × member count / space count, written as a double, and a zero
		// space total writes 0 instead of dividing. Example: 30 member client operations against
		// 120 in the space give 25.0.
		if (totalClientOperations != 0) {
			double operations_percent = 100.0 * clientOperation / totalClientOperations;
			tuple.put(StatsSpaceDef.StatsField.client_operation_percent.str(), operations_percent);
		}else
			tuple.put(StatsSpaceDef.StatsField.client_operation_percent.str(),0);
		
		// miss_percent
		totalClientMisses = spaceStats.client_miss_count;
		if (totalClientMisses != 0) {
			double miss_percent = 100.0 * client_miss_count / totalClientMisses;
			tuple.put(StatsSpaceDef.StatsField.miss_percent.str(), miss_percent);
		}else
			tuple.put(StatsSpaceDef.StatsField.miss_percent.str(), 0);
		
		// entries_percent
		totalEntries  =spaceStats.original_count;
		if (totalEntries != 0) {
			double entries_percent = 100.0 * original_count / totalEntries;
			tuple.put(StatsSpaceDef.StatsField.entry_percent.str(),entries_percent);
		}else
			tuple.put(StatsSpaceDef.StatsField.entry_percent.str(),0);
				
		// replica_percent
		totalReplica  = spaceStats.replica_count;
		if (totalReplica != 0) {
			double replica_percent = 100.0 * replica_count / totalReplica;
			tuple.put(StatsSpaceDef.StatsField.replica_percent.str(),replica_percent);
		}else
			tuple.put(StatsSpaceDef.StatsField.replica_percent.str(),0);
				
		// client_put_percent
		long totalPuts = spaceStats.client_put_count;
		if (totalPuts != 0) {
			double put_percent = 100.0 * client_put_count / totalPuts;
			tuple.put(StatsSpaceDef.StatsField.client_put_percent.str(),put_percent);
		}else
			tuple.put(StatsSpaceDef.StatsField.client_put_percent.str(),0);
		
		// client_get_percent
		long totalGets = spaceStats.client_get_count;
		if (totalGets != 0) {
			double get_percent = 100.0 * client_get_count / totalGets;
			tuple.put(StatsSpaceDef.StatsField.client_get_percent.str(),get_percent);
		}else
			tuple.put(StatsSpaceDef.StatsField.client_get_percent.str(),0);
		
		//client_take_percent
		long totalTakes = spaceStats.client_take_count;
		if (totalTakes != 0) {
			double takes_percent = 100.0 * client_take_count / totalTakes;
			tuple.put(StatsSpaceDef.StatsField.client_take_percent.str(),takes_percent);
		}else
			tuple.put(StatsSpaceDef.StatsField.client_take_percent.str(),0);		
		// lock_percent
		long totalLock = spaceStats.lock_count;
		if (totalLock != 0) {
			double lock_percent = 100.0 * lock_count / totalLock;
			tuple.put(StatsSpaceDef.StatsField.lock_percent.str(), lock_percent);
		}else
			tuple.put(StatsSpaceDef.StatsField.lock_percent.str(), 0);
		// unlock_percent
		long totalUnlock = spaceStats.unlock_count;
		if (totalUnlock != 0) {
			double unlock_percent = 100.0 * unlock_count / totalUnlock;
			tuple.put(StatsSpaceDef.StatsField.unlock_percent.str(),unlock_percent);
		}else
			tuple.put(StatsSpaceDef.StatsField.unlock_percent.str(),0);		
		// evict_percent
		long totalEvicts = spaceStats.evict_count;
		if (totalEvicts != 0) {
			double evict_percent = 100.0 * evict_count / totalEvicts;
			tuple.put(StatsSpaceDef.StatsField.evict_percent.str(),evict_percent);
		}else
			tuple.put(StatsSpaceDef.StatsField.evict_percent.str(),0);
				
		// A new tuple is created on each call, and unlike statsTuple it carries no timestamp
		// column.
		return tuple;
	}
	
	public void saveStats() {
	}
}
