/*
 * Holds running counter totals built from stats tuples. incrementStats adds server-side operation
 * counts when a tuple carries original_count, and client-side counts and timings when it carries
 * client_put_count, so one tuple may feed either group or both. Subclasses read the protected
 * fields directly to build their rows, and parseToStatsTuple gives them a shared set of count
 * columns to extend.
 */
package com.tibco.as.admin.server.stats.beans;

import com.tibco.as.space.Tuple;

public class StatsBean{
	protected long original_count;
	protected long get_count;
	protected long put_count;
	protected long take_count;	
	protected long evict_count;
	protected long replica_count;
	protected long lock_count;
	protected long unlock_count;
	protected long expire_count;
	protected long query_count;
	protected long seeder_count;
	protected long leech_count;
	protected long invoke_count;
	protected long client_put_count;
	protected long client_get_count;
	protected long client_take_count;
	protected long client_miss_count;
	protected long client_hit_count;
	protected long client_total_put_millis;
	protected long client_total_get_millis;
	protected long client_total_take_millis;
	
	/**
	 * Unlike the totals above, these averages are replaced by each tuple rather than summed.
	 */
	protected long client_avg_put_micros;
	protected long client_avg_get_micros;
	protected long client_avg_take_micros;
	
	protected long client_max_put_micros;
	protected long client_min_put_micros;
	protected long client_max_get_micros;
	protected long client_min_get_micros;
	
	/**
	 * Overdue tuples still add their operation counts, but their original_count and replica_count
	 * are left out of the totals. Example: two fresh tuples with 100 entries each and one overdue
	 * tuple with 100 give original_count 200.
	 */
	public void incrementStats(Tuple tuple, boolean isOverdue) {

		// The presence of original_count is taken to mean that every server counter read in this
		// block is present too, since each one is unboxed directly.
		if (tuple.getLong("original_count") != null) {
			if( isOverdue == false)
			{
				this.original_count += tuple.getLong("original_count");
				this.replica_count += tuple.getLong("replica_count");
			}
			
			this.get_count += tuple.getLong("get_count");
			this.put_count += tuple.getLong("put_count");
			this.take_count += tuple.getLong("take_count");
			this.evict_count += tuple.getLong("evict_count");
			this.expire_count += tuple.getLong("expire_count");
			this.lock_count += tuple.getLong("lock_count");
			this.unlock_count += tuple.getLong("unlock_count");
			this.invoke_count += tuple.getLong("invoke_count");
			this.query_count += tuple.getLong("query_count");
		} 
		
		if (tuple.getLong("client_put_count") != null) {
			this.client_miss_count += tuple.getLong("client_miss_count");
			this.client_get_count += tuple.getLong("client_get_count");
			this.client_put_count += tuple.getLong("client_put_count");
			this.client_take_count += tuple.getLong("client_take_count");
			this.client_total_put_millis += tuple.getLong("client_total_put_millis");
			this.client_total_get_millis += tuple.getLong("client_total_get_millis");
			this.client_total_take_millis += tuple.getLong("client_total_take_millis");
			/** average micros only contain latest value */
			this.client_avg_get_micros = tuple.getLong("client_avg_get_micros");
			this.client_avg_put_micros = tuple.getLong("client_avg_put_micros");
			this.client_avg_take_micros = tuple.getLong("client_avg_take_micros");
		} 		
	}
	/**
	 * Writes only part of the counters: evict, expire, invoke, replica, client take, client hit
	 * and the timing fields are not included.
	 */
	protected Tuple parseToStatsTuple(){
		Tuple tuple = Tuple.create();
		tuple.putLong("original_count", this.original_count);
		tuple.putLong("put_count", this.put_count);
		tuple.putLong("get_count", this.get_count);
		tuple.putLong("take_count", this.take_count);
		tuple.putLong("lock_count", this.lock_count);
		tuple.putLong("unlock_count", this.unlock_count);
		tuple.putLong("query_count", this.query_count);
		tuple.putLong("client_miss_count", this.client_miss_count);
		tuple.putLong("client_get_count", this.client_get_count);
		tuple.putLong("client_put_count", this.client_put_count);
		tuple.putLong("seeder_count", this.seeder_count);
		tuple.putLong("leech_count", this.leech_count);
		return tuple;
	}
	
}
