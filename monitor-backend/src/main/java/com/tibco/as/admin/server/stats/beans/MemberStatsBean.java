/*
 * Aggregates one member's statistics within a metaspace and turns them into a snapshot row. Each
 * incoming tuple goes through incrementStats, which lets the parent class update the counters and
 * then records the overdue flag and member id. snapshotTuple takes the owning metaspace bean so
 * that it can express this member's operations and entries as percentages of the metaspace totals.
 */
package com.tibco.as.admin.server.stats.beans;

import com.tibco.as.admin.server.stats.spaceDef.StatsSpaceDef.StatsField;
import com.tibco.as.space.Tuple;

public class MemberStatsBean extends StatsBean
{
	private final long timestamp;
	private String memberId;
	private final String metaspaceKey;
	private final String memberName;
	private boolean isOverdue;
	

	public MemberStatsBean( long timestamp, String metaspaceKey, String memberId, String memberName )
	{
		this.timestamp = timestamp;
		this.metaspaceKey = metaspaceKey;
		this.memberName = memberName;
		this.memberId = memberId;
	}
	
	
	@Override
	public void incrementStats( Tuple tuple, boolean isOverdue )
	{
		super.incrementStats(tuple, isOverdue);
		
		// The overdue flag reflects only the most recent tuple, but the member id is refreshed
		// only from tuples that are not overdue.
		this.isOverdue = isOverdue;
		if( !isOverdue )
		{
			this.memberId = tuple.getString(StatsField.member_id.str());
		}
		
	}
	
	public Tuple snapshotTuple( MetaspaceStatsBean msStats )
	{
		Tuple tuple = Tuple.create();
		tuple.put(StatsField.metaspace_key.str(), metaspaceKey);
		tuple.put(StatsField.is_overdue.str(), isOverdue);
		tuple.put(StatsField.lock_count.str(), lock_count);
		
		tuple.put(StatsField.client_put_count.str(), client_put_count);
		tuple.put(StatsField.client_get_count.str(), client_get_count);
		tuple.put(StatsField.client_take_count.str(), client_take_count);
		
		long clientOperation = client_put_count + client_get_count + client_take_count;
		tuple.put(StatsField.client_operations.str(), clientOperation);
		tuple.put(StatsField.original_count.str(), original_count);
		tuple.put(StatsField.client_miss_count.str(), client_miss_count);
		
		// The metaspace totals come from the bean passed in; MetaspaceStatsBean passes itself, so
		// these are sums across all of its members.
		long totalClientOperations = msStats.client_put_count + msStats.client_get_count + msStats.client_take_count;
		long totalEntries = msStats.original_count;
		
		tuple.put(StatsField.member_id.str(), memberId);
		tuple.put(StatsField.member_name.str(), memberName);
		
		long tmpOps = tuple.getLong(StatsField.client_operations.str());
		if( totalClientOperations != 0 )
		{
			// This member's share of all client operations in the metaspace; for example, 30
			// operations out of 120 gives 25.0.
			double operations_percent = (100.0 * tmpOps  ) / totalClientOperations ;
			tuple.put(StatsField.client_operation_percent.str(), operations_percent);
		}
		else
		{
			// With no client operations in the metaspace, 0 is stored to avoid dividing by zero.
			tuple.put(StatsField.client_operation_percent.str(), 0);
		}
		
		long tmpMisses = tuple.getLong(StatsField.client_miss_count.str());
		if( client_get_count != 0 )
		{
			// The miss rate is measured against this member's own gets, not the metaspace's; for
			// example, 5 misses over 200 gets gives 2.5.
			double miss_percent = (100.0 * tmpMisses ) / client_get_count;
			tuple.put(StatsField.miss_percent.str(), miss_percent);
		}
		else
		{
			tuple.put(StatsField.miss_percent.str(), 0);	
		}
		
		long tmpEntries = tuple.getLong(StatsField.original_count.str());
		if( totalEntries != 0 )
		{
			// This member's share of the metaspace's original entries, with 0 stored when the
			// metaspace has none.
			double entries_percent = (100.0 * tmpEntries ) / totalEntries ;
			tuple.put(StatsField.entry_percent.str(), entries_percent);
		}
		else
		{
			tuple.put(StatsField.entry_percent.str(), 0);
		}
		
		return tuple;
	}
	
	public void saveStats()
	{
		
	}

}
