/*
 * Holds one member's statistics for a space: server-side operation counters, client-side call
 * counts and timings, and a local creation timestamp. An instance is either filled from a
 * statistics tuple, with each named field copied into its matching field, or starts empty. merge
 * folds another instance into this one to build an aggregate across members. throughput compares
 * this snapshot with a later one and turns the counter differences into per-second rates, using
 * the two creation timestamps.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.Tuple;

public class ASStat {


	/**
	 * Filled from the tuple's member_id field, not from a member-name field.
	 */
	private String memberName;
	private long processId;
	private long originalCount;
	private long replicaCount;
	private long putCount;
	private long takeCount;
	private long getCount;
	private long expireCount;
	private long evictCount;
	private long lockCount;
	private long unlockCount;
	private long invokeCount;
	private long queryCount;
	private long missCount;

	/*
	 * Client Put Calls (total) Client Get Calls (total) Client Take Calls
	 * (total) Client Miss Calls (total) Cumulative Client Time in Putting
	 * Cumulative Client Time in Getting Cumulative Client Time in Taking
	 * Cumulative Client Time in Missing Average Put Time (microseconds)
	 * Average Get Time (microseconds) Average Take Time (microseconds) Average
	 * Miss Time (microseconds) Minimum Put Time (microseconds) Maximum Put Time
	 * (microseconds) Minimum Get Time (microseconds) Maximum Get Time
	 * (microseconds) Minimum Take Time (microseconds) Maximum Take Time
	 * (microseconds)
	 */
	
	private long clientPutCount;
	private long clientGetCount;
	private long clientTakeCount;
	private long clientMissCount;
	/**
	 * Copied from the client_total_*_millis tuple fields and summed by merge.
	 */
	private long clientTotalPutMillis;
	private long clientTotalGetMillis;
	private long clientTotalTakeMillis;
	private long clientTotalMissMillis;
	/**
	 * Averages are copied from the tuple, and merge never recomputes them. A merged instance keeps
	 * the averages it had before merging.
	 */
	private long clientAvgPutMicros;
	private long clientAvgGetMicros;
	private long clientAvgTakeMicros;
	private long clientAvgMissMicros;
	/**
	 * In merge, a zero minimum or maximum counts as "no sample yet" and never wins a comparison.
	 */
	private long clientMinPutMicros;
	private long clientMaxPutMicros;
	private long clientMinGetMicros;
	private long clientMaxGetMicros;
	private long clientMinTakeMicros;
	private long clientMaxTakeMicros;

	/**
	 * Local wall-clock milliseconds at construction, not the time the tuple was produced.
	 * throughput divides by the gap between two of these.
	 */
	private long createTime;

	/**
	 * Left at 0 by the tuple constructor and changed only through setMemberUpTime.
	 */
	private long upTime;

	/**
	 * Stamps the creation time. The tuple constructor chains here through this(), so both kinds of
	 * instance get a timestamp.
	 */
	public ASStat() {
		this.createTime = System.currentTimeMillis();
	}

	/**
	 * Each rate is (later count minus this count) * 1000 / gap in ms, using integer division that
	 * truncates. Example: putCount goes from 1000 to 6000 over a 2500 ms gap, so (5000 * 1000) /
	 * 2500 gives 2000 puts per second. The counts must come from the same member or aggregate for
	 * the difference to mean anything.
	 */
	public ASThroughput throughput(ASStat laterstats) {

		ASThroughput tp = new ASThroughput();
		// abs makes the gap positive whichever snapshot is older, but the counter differences keep
		// their sign, so passing an earlier snapshot as laterstats gives negative rates. A gap of
		// 0, meaning both snapshots were made in the same millisecond, makes the long division
		// throw ArithmeticException.
		long diff = Math.abs(laterstats.createTime - this.createTime);

		// per-second rates; diff is in milliseconds
		tp.setPuttp((laterstats.putCount - this.putCount) * 1000 / diff);
		tp.setTaketp((laterstats.takeCount - this.takeCount) * 1000 / diff);
		tp.setGettp((laterstats.getCount - this.getCount) * 1000 / diff);

		tp.setLocktp((laterstats.lockCount - this.lockCount) * 1000 / diff);
		tp.setUnlocktp((laterstats.unlockCount - this.unlockCount) * 1000 / diff);

		tp.setInvoketp((laterstats.invokeCount - this.invokeCount) * 1000 / diff);
		tp.setQuerytp((laterstats.queryCount - this.queryCount) * 1000 / diff);

		tp.setExpireTp((laterstats.expireCount - this.expireCount) * 1000 / diff);
		tp.setEvictTp((laterstats.evictCount - this.evictCount) * 1000 / diff);

		// Rates are produced only for put, take, get, lock, unlock, invoke, query, expire and
		// evict. originalCount, replicaCount, missCount and all client fields get no rate.
		return tp;
	}

	/**
	 * Reads every statistic by its tuple field name. createTime is set by this() to the local
	 * construction time, and the tuple supplies no time value.
	 */
	public ASStat(Tuple tuple) {
		this();
		this.setMemberName(tuple.getString("member_id"));
		this.setProcessId(tuple.getLong("process_id"));
		this.setOriginalCount(tuple.getLong("original_count"));
		this.setReplicaCount(tuple.getLong("replica_count"));

		this.setPutCount(tuple.getLong("put_count"));
		this.setTakeCount(tuple.getLong("take_count"));
		this.setGetCount(tuple.getLong("get_count"));

		this.setExpireCount(tuple.getLong("expire_count"));
		this.setEvictCount(tuple.getLong("evict_count"));

		this.setLockCount(tuple.getLong("lock_count"));
		this.setUnlockCount(tuple.getLong("unlock_count"));
		this.setInvokeCount(tuple.getLong("invoke_count"));
		this.setQueryCount(tuple.getLong("query_count"));
		this.setMissCount(tuple.getLong("miss_count"));

		this.setClientPutCount(tuple.getLong("client_put_count"));
		this.setClientGetCount(tuple.getLong("client_get_count"));
		this.setClientTakeCount(tuple.getLong("client_take_count"));
		this.setClientMissCount(tuple.getLong("client_miss_count"));

		this.setClientTotalPutMillis(tuple.getLong("client_total_put_millis"));
		this.setClientTotalGetMillis(tuple.getLong("client_total_get_millis"));
		this.setClientTotalTakeMillis(tuple.getLong("client_total_take_millis"));
		this.setClientTotalMissMillis(tuple.getLong("client_total_miss_millis"));

		this.setClientAvgPutMicros(tuple.getLong("client_avg_put_micros"));
		this.setClientAvgGetMicros(tuple.getLong("client_avg_get_micros"));
		this.setClientAvgTakeMicros(tuple.getLong("client_avg_take_micros"));
		this.setClientAvgMissMicros(tuple.getLong("client_avg_miss_micros"));

		this.setClientMinPutMicros(tuple.getLong("client_min_put_micros"));
		this.setClientMaxPutMicros(tuple.getLong("client_max_put_micros"));
		this.setClientMinGetMicros(tuple.getLong("client_min_get_micros"));
		this.setClientMaxGetMicros(tuple.getLong("client_max_get_micros"));
		this.setClientMinTakeMicros(tuple.getLong("client_min_take_micros"));
		this.setClientMaxTakeMicros(tuple.getLong("client_max_take_micros"));

		// this() has already left upTime at 0. The member's uptime is set separately through
		// setMemberUpTime.
		this.upTime = 0;
	}

	/**
	 * Adds the other instance's server counters and client counts and totals into this one, and
	 * folds its min and max timings. memberName, processId, createTime, upTime and the averages
	 * stay as they were, so an aggregate keeps the identity and timestamp of the instance it
	 * started from.
	 */
	public void merge(ASStat other) {
		this.originalCount += other.originalCount;
		this.replicaCount += other.replicaCount;
		
		this.putCount += other.putCount;
		this.takeCount += other.takeCount;
		this.getCount += other.getCount;
		
		this.expireCount += other.expireCount;
		this.evictCount += other.evictCount;
		
		this.lockCount += other.lockCount;
		this.unlockCount += other.unlockCount;
		this.invokeCount += other.invokeCount;
		this.queryCount += other.queryCount;
		this.missCount += other.missCount;
		
		
        // Client call counts and cumulative times are plain sums, the same as the server counters
        // above.
        this.clientPutCount += other.clientPutCount;
        this.clientGetCount += other.clientGetCount;
        this.clientTakeCount += other.clientTakeCount;
        this.clientMissCount += other.clientMissCount;
        this.clientTotalPutMillis += other.clientTotalPutMillis;
        this.clientTotalGetMillis += other.clientTotalGetMillis;
        this.clientTotalTakeMillis += other.clientTotalTakeMillis;
        this.clientTotalMissMillis += other.clientTotalMissMillis;
       
        // a zero minimum means no value yet
        if( this.clientMinPutMicros==0 && other.clientMinPutMicros > 0 ){
    		this.clientMinPutMicros = other.clientMinPutMicros; 
		}else if(other.clientMinPutMicros > 0){
			// Example: a minimum of 0 meets another member's 40, so the first branch takes 40.
			// Then 40 meets 25, and this branch keeps 25. Then 25 meets 0, and neither branch
			// runs, so 25 stays.
			this.clientMinPutMicros = Math.min(this.clientMinPutMicros, other.clientMinPutMicros);
		}
		// A maximum needs no empty-value case, because any positive value beats a 0 already held.
		// A 0 from the other instance is skipped.
		if( other.clientMaxPutMicros > 0 ){
			this.clientMaxPutMicros = Math.max(this.clientMaxPutMicros, other.clientMaxPutMicros); 
		}
		// The same empty-as-zero minimum rule as for put, applied to get timings.
		if( this.clientMinGetMicros==0 && other.clientMinGetMicros > 0 ){
			this.clientMinGetMicros = other.clientMinGetMicros; 
		}else if(other.clientMinGetMicros > 0){
			this.clientMinGetMicros = Math.min(this.clientMinGetMicros, other.clientMinGetMicros);
		}
		if( other.clientMaxGetMicros > 0){
			this.clientMaxGetMicros = Math.max(this.clientMaxGetMicros, other.clientMaxGetMicros); 
		}
		// The same empty-as-zero minimum rule, applied to take timings.
		if( this.clientMinTakeMicros==0 && other.clientMinTakeMicros > 0 ){
			this.clientMinTakeMicros = other.clientMinTakeMicros; 
		}else if(other.clientMinTakeMicros > 0){
			this.clientMinTakeMicros = Math.min(this.clientMinTakeMicros, other.clientMinTakeMicros);
		}
		if( other.clientMaxTakeMicros > 0){
			this.clientMaxTakeMicros = Math.max(this.clientMaxTakeMicros, other.clientMaxTakeMicros); 
		}
	}

	public void setMemberName(String name) {
		this.memberName = name;
	}

	public String getMemberName() {
		return this.memberName;
	}

	public void setProcessId(long pid) {
		this.processId = pid;
	}

	public long getProcessId() {
		return this.processId;
	}

	public void setOriginalCount(long count) {
		this.originalCount = count;
	}

	public void setReplicaCount(long count) {
		this.replicaCount = count;
	}


	public void setPutCount(long count) {
		this.putCount = count;
	}

	public void setTakeCount(long count) {
		this.takeCount = count;
	}

	public void setGetCount(long count) {
		this.getCount = count;
	}

	public void setExpireCount(long count) {
		this.expireCount = count;
	}

	public void setEvictCount(long count) {
		this.evictCount = count;
	}

	public long getOriginalCount() {
		return this.originalCount;
	}

	public long getReplicaCount() {
		return this.replicaCount;
	}

	public long getPutCount() {
		return this.putCount;
	}

	public long getTakeCount() {
		return this.takeCount;
	}

	public long getGetCount() {
		return this.getCount;
	}

	public long getExpireCount() {
		return this.expireCount;
	}

	public long getEvictCount() {
		return this.evictCount;
	}

    public long getLockCount() {
        return lockCount;
    }

    public void setLockCount(long lockCount) {
        this.lockCount = lockCount;
    }

    public long getUnlockCount() {
        return unlockCount;
    }

    public void setUnlockCount(long unlockCount) {
        this.unlockCount = unlockCount;
    }

    public long getInvokeCount() {
        return invokeCount;
    }

    public void setInvokeCount(long invokeCount) {
        this.invokeCount = invokeCount;
    }

    public long getQueryCount() {
        return queryCount;
    }

    public void setQueryCount(long queryCount) {
        this.queryCount = queryCount;
    }

    public long getMissCount() {
        return missCount;
	}

	public void setMissCount(long missCount) {
		this.missCount = missCount;
	}
	
    public long getClientPutCount() {
		return clientPutCount;
	}

	public void setClientPutCount(long clientPutCount) {
		this.clientPutCount = clientPutCount;
	}

	public long getClientGetCount() {
		return clientGetCount;
	}

	public void setClientGetCount(long clientGetCount) {
		this.clientGetCount = clientGetCount;
	}

	public long getClientTakeCount() {
		return clientTakeCount;
	}

	public void setClientTakeCount(long clientTakeCount) {
		this.clientTakeCount = clientTakeCount;
	}

	public long getClientMissCount() {
		return clientMissCount;
	}

	public void setClientMissCount(long clientMissCount) {
		this.clientMissCount = clientMissCount;
	}

	public long getClientTotalPutMillis() {
		return clientTotalPutMillis;
	}

	public void setClientTotalPutMillis(long clientTotalPutMillis) {
		this.clientTotalPutMillis = clientTotalPutMillis;
	}

	public long getClientTotalGetMillis() {
		return clientTotalGetMillis;
	}

	public void setClientTotalGetMillis(long clientTotalGetMillis) {
		this.clientTotalGetMillis = clientTotalGetMillis;
	}

	public long getClientTotalTakeMillis() {
		return clientTotalTakeMillis;
	}

	public void setClientTotalTakeMillis(long clientTotalTakeMillis) {
		this.clientTotalTakeMillis = clientTotalTakeMillis;
	}

	public long getClientTotalMissMillis() {
		return clientTotalMissMillis;
	}

	public void setClientTotalMissMillis(long clientTotalMissMillis) {
		this.clientTotalMissMillis = clientTotalMissMillis;
	}

	public long getClientAvgPutMicros() {
		return clientAvgPutMicros;
	}

	public void setClientAvgPutMicros(long clientAvgPutMicro) {
		this.clientAvgPutMicros = clientAvgPutMicro;
	}

	public long getClientAvgGetMicros() {
		return clientAvgGetMicros;
	}

	public void setClientAvgGetMicros(long clientAvgGetMicro) {
		this.clientAvgGetMicros = clientAvgGetMicro;
	}

	public long getClientAvgTakeMicros() {
		return clientAvgTakeMicros;
	}

	public void setClientAvgTakeMicros(long clientAvgTakeMicro) {
		this.clientAvgTakeMicros = clientAvgTakeMicro;
	}
	
	public long getClientAvgMissMicros() {
		return clientAvgMissMicros;
	}

	public void setClientAvgMissMicros(long clientAvgMissMicro) {
		this.clientAvgMissMicros = clientAvgMissMicro;
	}

	public long getClientMinPutMicros() {
		return clientMinPutMicros;
	}

	public void setClientMinPutMicros(long clientMinPutMicro) {
		this.clientMinPutMicros = clientMinPutMicro;
	}

	public long getClientMaxPutMicros() {
		return clientMaxPutMicros;
	}

	public void setClientMaxPutMicros(long clientMaxPutMicro) {
		this.clientMaxPutMicros = clientMaxPutMicro;
	}

	public long getClientMinGetMicros() {
		return clientMinGetMicros;
	}

	public void setClientMinGetMicros(long clientMinGetMicro) {
		this.clientMinGetMicros = clientMinGetMicro;
	}

	public long getClientMaxGetMicros() {
		return clientMaxGetMicros;
	}

	public void setClientMaxGetMicros(long clientMaxGetMicro) {
		this.clientMaxGetMicros = clientMaxGetMicro;
	}

	public long getClientMinTakeMicros() {
		return clientMinTakeMicros;
	}

	public void setClientMinTakeMicros(long clientMinTakeMicro) {
		this.clientMinTakeMicros = clientMinTakeMicro;
	}

	public long getClientMaxTakeMicros() {
		return clientMaxTakeMicros;
	}

	public void setClientMaxTakeMicros(long clientMaxTakeMicro) {
		this.clientMaxTakeMicros = clientMaxTakeMicro;
	}

	/**
	 * Returns the stored upTime as set, not a value worked out from createTime.
	 */
	public long getMemberUpTime() {
		return this.upTime;
	}
	
	public void setMemberUpTime(long upTime) {
		this.upTime = upTime;
	}


	@Override
	public String toString() {
		// Lists the server counters from missCount back to originalCount, then the client fields.
		// memberName, processId, createTime and upTime are left out.
		return "ASStat{" +
				"missCount=" + missCount +
				", queryCount=" + queryCount +
				", invokeCount=" + invokeCount +
				", unlockCount=" + unlockCount +
				", lockCount=" + lockCount +
				", evictCount=" + evictCount +
				", expireCount=" + expireCount +
				", getCount=" + getCount +
				", takeCount=" + takeCount +
				", putCount=" + putCount +
				", replicaCount=" + replicaCount +
				", originalCount=" + originalCount +
				", clientPutCount=" + clientPutCount +
				", clientGetCount=" + clientGetCount +
				", clientTakeCount=" + clientTakeCount +
				", clientMissCount=" + clientMissCount +
				", clientTotalPutMillis=" + clientTotalPutMillis +
				", clientTotalGetMillis=" + clientTotalGetMillis +
				", clientTotalTakeMillis=" + clientTotalTakeMillis +
				", clientTotalMissMillis=" + clientTotalMissMillis +
				", clientAvgPutMicros=" + clientAvgPutMicros +
				", clientAvgGetMicros=" + clientAvgGetMicros +
				", clientAvgTakeMicros=" + clientAvgTakeMicros +
				", clientAvgMissMicros=" + clientAvgMissMicros +
				", clientMinPutMicros=" + clientMinPutMicros +
				", clientMaxPutMicros=" + clientMaxPutMicros +
				", clientMinGetMicros=" + clientMinGetMicros +
				", clientMaxGetMicros=" + clientMaxGetMicros +
				", clientMinTakeMicros=" + clientMinTakeMicros +
				", clientMaxTakeicros=" + clientMaxTakeMicros +
				'}';
	}
}
