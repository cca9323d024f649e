/*
 * Aggregates statistics for one space in one metaspace. Each tuple passed to incrementStats is
 * added to this bean's inherited StatsBean counters and also routed to a SpaceMemberStatsBean
 * chosen by member name, so the space totals equal the sums over its members. statsTuple produces
 * a stored row with averages and throughputs; its first call for a metaspace key and space name
 * stores a baseline in ms_first_stats through ASUtil, which later calls measure against.
 * snapshotTuple builds a display row, reads eviction, persistence and capacity settings through
 * ASUtil.getSpaceDefValue, and computes this space's shares of the MetaspaceStatsBean totals
 * passed in.
 */
package com.tibco.as.admin.server.stats.beans;

import com.tibco.as.admin.server.stats.spaceDef.StatsSpaceDef;
import com.tibco.as.admin.server.stats.util.ASUtil;
import com.tibco.as.space.Tuple;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class SpaceStatsBean extends StatsBean {
			
	private final String metaspaceKey;
	private final long timestamp;
	private final String spaceName;
	/**
	 * spaceMemberStatsMap key = memberName value = stats bean
	 */
	public Map<String, SpaceMemberStatsBean> spaceMemberStatsMap = new HashMap<String, SpaceMemberStatsBean>();
	
	public String getSpaceName(){ return spaceName;}
	/**
	 * The timestamp is fixed for the bean's life and is handed to every member bean it creates.
	 */
	public SpaceStatsBean(long timestamp, String metaspaceKey, String spaceName) {
		this.timestamp = timestamp;
		this.metaspaceKey = metaspaceKey;
		this.spaceName = spaceName;	
	}
	
	/**
	 * The space totals are updated before the member bean, and both receive the same tuple and
	 * overdue flag. This keeps the totals equal to the member sums that
	 * SpaceMemberStatsBean.snapshotTuple divides by.
	 */
	@Override
	public void incrementStats(Tuple tuple, boolean isOverdue) {		
		super.incrementStats(tuple, isOverdue);
		String memberID = tuple.getString(StatsSpaceDef.StatsField.member_id.str());
		String memberName = tuple.getString(StatsSpaceDef.StatsField.member_name.str());
		
		SpaceMemberStatsBean detailStat = null;		
		detailStat = spaceMemberStatsMap.get(memberName);
		// A name seen before reuses its bean, so tuples from members that share a name are
		// combined into one entry. The id read here is used only when the bean is created; later
		// ids reach the bean through its own incrementStats.
		if (detailStat == null) {
			detailStat = new SpaceMemberStatsBean(timestamp, metaspaceKey, spaceName, memberID,memberName);
			spaceMemberStatsMap.put(memberName, detailStat);			 
		}
		detailStat.incrementStats(tuple, isOverdue);
		
	}
	
	protected Tuple statsTuple(){
		Tuple tuple = super.parseToStatsTuple();
		tuple.putString(StatsSpaceDef.StatsField.metaspace_key.str(),metaspaceKey);
		tuple.putString(StatsSpaceDef.StatsField.space_name.str(), spaceName);		
		tuple.putLong(StatsSpaceDef.StatsField.time_stamp.str(),timestamp);
		
		// Average latency in micros is total client millis × 1000 / count. Example: 50 millis over
		// 200 puts gives 250.0, and zero puts writes 0.
		if( this.client_put_count > 0 )
			tuple.put("client_avg_put_micros", client_total_put_millis*1000.0/client_put_count);
		else
			tuple.put("client_avg_put_micros", 0);
		
		if( this.client_get_count >0 )
			tuple.put("client_avg_get_micros", this.client_total_get_millis*1000.0/this.client_get_count);
		else
			tuple.put("client_avg_get_micros", 0);	
		
		// client operations per second of client time
		long throughputClientGet =0;
		long throughputClientPut =0;
		// This is long division, so the rate is truncated, and it stays 0 when no client time was
		// recorded. Example: 500 gets over 200 millis give 500 × 1000 / 200 = 2500.
		if( this.client_total_get_millis != 0)
			throughputClientGet = (this.client_get_count*1000)/this.client_total_get_millis;
		tuple.put("throughput_client_get",throughputClientGet);
		if( this.client_total_put_millis != 0)
			throughputClientPut = (this.client_put_count*1000)/this.client_total_put_millis;
		tuple.put("throughput_client_put",throughputClientPut);
		/**
		 * query first time stats
		 */	
		Tuple queryTuple = Tuple.create();
		queryTuple.put(StatsSpaceDef.StatsField.metaspace_key.str(),this.metaspaceKey);
		queryTuple.put(StatsSpaceDef.StatsField.space_name.str(), this.spaceName);		
		// Looks up the baseline row by metaspace key and space name. When none exists, the current
		// timestamp and the client put and get counts are stored as the baseline under put_count
		// and get_count, and this call writes no throughput_get or throughput_put columns.
		Tuple firstStatsTuple = ASUtil.getTuple("ms_first_stats",queryTuple);
		if( firstStatsTuple == null ){
			queryTuple.put(StatsSpaceDef.StatsField.time_stamp.str(),timestamp);
			queryTuple.put(StatsSpaceDef.StatsField.put_count.str(),this.client_put_count);
			queryTuple.put(StatsSpaceDef.StatsField.get_count.str(),this.client_get_count);
			ASUtil.putTuple("ms_first_stats", queryTuple);
		} else {
			// Throughput is the growth in client counts since the baseline × 1000 / the timestamp
			// difference. Example: a baseline of 1000 gets at time 0 and 4000 gets now at time
			// 3000 give 3000 × 1000.0 / 3000 = 1000.0.
			long firstPut = firstStatsTuple.getLong(StatsSpaceDef.StatsField.put_count.str());
			long firstGet = firstStatsTuple.getLong(StatsSpaceDef.StatsField.get_count.str());
			long firstTime = firstStatsTuple.getLong(StatsSpaceDef.StatsField.time_stamp.str());
			long deltaTime = this.timestamp - firstTime;
			tuple.put(StatsSpaceDef.StatsField.throughput_get.str(), (this.client_get_count - firstGet)*1000.0/deltaTime);
			tuple.put(StatsSpaceDef.StatsField.throughput_put.str(), (this.client_put_count - firstPut)*1000.0/deltaTime);
		}		
		tuple.put(StatsSpaceDef.StatsField.seeder_count.str(), seeder_count);		
		return tuple;
	}

	/**
	 * msStats supplies the metaspace-wide totals used as denominators for the shares at the end;
	 * the other columns come from this bean's counters and the space definition.
	 */
	public Tuple snapshotTuple(MetaspaceStatsBean msStats) {
		Tuple tuple = Tuple.create();
		tuple.put(StatsSpaceDef.StatsField.metaspace_key.str(), this.metaspaceKey);		
		tuple.put(StatsSpaceDef.StatsField.space_name.str(),this.spaceName);
		
		tuple.put(StatsSpaceDef.StatsField.put_count.str(),this.put_count);
		tuple.put(StatsSpaceDef.StatsField.get_count.str(),this.get_count);
		tuple.put(StatsSpaceDef.StatsField.take_count.str(),this.take_count);
		tuple.put(StatsSpaceDef.StatsField.lock_count.str(), this.lock_count);
		tuple.put(StatsSpaceDef.StatsField.unlock_count.str(), this.unlock_count);
		tuple.put(StatsSpaceDef.StatsField.invoke_count.str(), this.invoke_count);
		tuple.put(StatsSpaceDef.StatsField.query_count.str(), this.query_count);
		
		// Server-side operations are puts, gets and takes; locks, invokes and queries are written
		// separately but not counted in this sum.
		long operations = this.put_count + this.get_count + this.take_count;
		tuple.put(StatsSpaceDef.StatsField.operations.str(), operations);
		
		long client_operations = this.client_put_count+ this.client_get_count + this.client_take_count;
		tuple.put(StatsSpaceDef.StatsField.client_operations.str(), client_operations);
		tuple.put(StatsSpaceDef.StatsField.client_hit_count.str(), this.client_hit_count);
		// The miss_percent that follows divides client misses by the server get count, not by
		// client gets. Example: 5 misses with 200 gets give 2.5, and no gets writes 0.
		tuple.put(StatsSpaceDef.StatsField.client_miss_count.str(),this.client_miss_count);
		
		// miss percent = client_miss_count/get_count		
		if( this.get_count>0 )
			tuple.put(StatsSpaceDef.StatsField.miss_percent.str(), 100.0*this.client_miss_count/this.get_count);
		else
			tuple.put(StatsSpaceDef.StatsField.miss_percent.str(),0);
		
		tuple.put(StatsSpaceDef.StatsField.client_put_count.str(),this.client_put_count);
		tuple.put(StatsSpaceDef.StatsField.client_get_count.str(),this.client_get_count);
		tuple.put(StatsSpaceDef.StatsField.client_take_count.str(),this.client_take_count);
		tuple.put(StatsSpaceDef.StatsField.client_miss_count.str(),this.client_miss_count);
		
		tuple.put(StatsSpaceDef.StatsField.evict_count.str(), this.evict_count);
		tuple.put(StatsSpaceDef.StatsField.original_count.str(),this.original_count);
		tuple.put(StatsSpaceDef.StatsField.replica_count.str(),this.replica_count);
				
		// The averages below are recomputed from accumulated totals rather than taken from the
		// per-tuple averages that StatsBean keeps.
		tuple.put(StatsSpaceDef.StatsField.client_min_put_micros.str(),this.client_min_put_micros);
		tuple.put(StatsSpaceDef.StatsField.client_max_put_micros.str(),this.client_max_put_micros);
		// average_put_micros = total_put_micros / client_put
		if (this.client_put_count > 0)
			tuple.put(StatsSpaceDef.StatsField.client_avg_put_micros.str(), this.client_total_put_millis*1000.0/this.client_put_count);
		else
			tuple.put(StatsSpaceDef.StatsField.client_avg_put_micros.str(), 0);
		
		// total_put_micros = client_total_put_millis*1000.0
		tuple.put(StatsSpaceDef.StatsField.client_total_put_micros.str(),this.client_total_put_millis*1000.0);

		tuple.put(StatsSpaceDef.StatsField.client_min_get_micros.str(),this.client_min_get_micros);
		tuple.put(StatsSpaceDef.StatsField.client_max_get_micros.str(),this.client_max_get_micros);
		// average_get_micros = total_get_micros / client_get
		if (this.client_get_count > 0)
			tuple.put(StatsSpaceDef.StatsField.client_avg_get_micros.str(),this.client_total_get_millis*1000.0/this.client_get_count);
		else
			tuple.put(StatsSpaceDef.StatsField.client_avg_get_micros.str(), 0);
		
		// total_get_micros = client_total_get_millis*1000.0
		tuple.put(StatsSpaceDef.StatsField.client_total_get_micros.str(),this.client_total_get_millis*1000.0);
		
		// average_take_micros = total_take_micros / client_take
		if (this.client_take_count > 0)
			tuple.put(StatsSpaceDef.StatsField.client_avg_take_micros.str(),this.client_total_take_millis*1000.0/this.client_take_count);
		else
			tuple.put(StatsSpaceDef.StatsField.client_avg_take_micros.str(), 0);
		
		// total_take_micros = client_total_take_millis*1000.0
		tuple.put(StatsSpaceDef.StatsField.client_total_take_micros.str(),this.client_total_take_millis*1000.0);
		
		// client operations per second of client time
		double throughputClientGet =0;
		double throughputClientPut =0;
		// The division runs on longs before the result widens to double, so the fraction is
		// dropped. Example: 7 gets over 3 millis give 7000 / 3 = 2333, stored as 2333.0.
		if( this.client_total_get_millis != 0)
			throughputClientGet = (this.client_get_count*1000)/this.client_total_get_millis;
		if( this.client_total_put_millis != 0)
			throughputClientPut = (this.client_put_count*1000)/this.client_total_put_millis;
		tuple.put(StatsSpaceDef.StatsField.throughput_client_get.str(),throughputClientGet);
		tuple.put(StatsSpaceDef.StatsField.throughput_client_put.str(),throughputClientPut);	
		
		// evict_policy, capacity, persistent
		String evictPolicy = ASUtil.getSpaceDefValue(this.metaspaceKey, this.spaceName,StatsSpaceDef.StatsField.evict_count.str()).toString();
		String persistence = ASUtil.getSpaceDefValue(this.metaspaceKey, this.spaceName,StatsSpaceDef.StatsField.persistence.str()).toString();		
		// An empty capacity string becomes "0" through defaultIfEmpty before parsing; any other
		// non-numeric text makes Long.parseLong throw NumberFormatException.
		long capacity = Long.parseLong(StringUtils.defaultIfEmpty(ASUtil.getSpaceDefValue(this.metaspaceKey, this.spaceName,StatsSpaceDef.StatsField.capacity.str()).toString(), "0"));
		tuple.put(StatsSpaceDef.StatsField.capacity.str(),capacity);
		tuple.put(StatsSpaceDef.StatsField.persistence.str(),persistence);
		tuple.put(StatsSpaceDef.StatsField.evict_policy.str(),evictPolicy);

		// share of this space in the metaspace totals, in percent
		// operations_percent
		long totalOperations = msStats.get_count + msStats.put_count + msStats.take_count;
		long totalSize = msStats.original_count;
		// Each share is 100 × space value / metaspace value, and a zero metaspace total writes 0.
		// Example: 400 space operations out of 1600 give 25.0.
		if (totalOperations != 0) {
			double operations_percent = 100.0 * operations / totalOperations;
			tuple.put(StatsSpaceDef.StatsField.operation_percent.str(), operations_percent);
		}else
			tuple.put(StatsSpaceDef.StatsField.operation_percent.str(), 0);

		// client_operation_percent
		long totalClientOperations = msStats.client_get_count
				+ msStats.client_put_count + msStats.client_take_count;
		if (totalClientOperations != 0) {
			double client_operations_percent = 100.0 * client_operations / totalClientOperations;
			tuple.put(StatsSpaceDef.StatsField.client_operation_percent.str(), client_operations_percent);
		}else
			tuple.put(StatsSpaceDef.StatsField.client_operation_percent.str(), 0);
		
		// entries_percent
		long tmpEntries = tuple.getLong(StatsSpaceDef.StatsField.original_count.str());
		// tmpEntries was read back from the original_count column written above, so it equals
		// this.original_count.
		if (totalSize != 0) {
			double size_percent = 100.0 * tmpEntries/ totalSize;			
			tuple.put(StatsSpaceDef.StatsField.entry_percent.str(), size_percent);
		}else
			tuple.put(StatsSpaceDef.StatsField.entry_percent.str(),0);		
		
		// replica_percent
		long totalReplica = msStats.replica_count;
		if (totalReplica != 0) {
			double replica_percent = 100.0 * this.replica_count / totalReplica;
			tuple.put(StatsSpaceDef.StatsField.replica_percent.str(),replica_percent);
		}else
			tuple.put(StatsSpaceDef.StatsField.replica_percent.str(),0);
				
		// evict_percent
		long totalEvicts = msStats.evict_count;
		if (totalEvicts != 0) {
			double evict_percent = 100.0 * this.evict_count / totalEvicts;
			tuple.put(StatsSpaceDef.StatsField.evict_percent.str(), evict_percent);
		}else
			tuple.put(StatsSpaceDef.StatsField.evict_percent.str(), 0);
		
		// A new tuple is created on each call; it has no timestamp or seeder columns, unlike
		// statsTuple.
		return tuple;
	}

	public void saveStats() {
	}
}
