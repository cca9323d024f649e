/*
 * Records one snapshot of operation counters (puts, takes, gets, locks, queries, expirations,
 * evictions and others) along with the wall-clock time the object was created. Snapshots are built
 * empty or filled from a tuple of named long fields. merge sums snapshots to combine several
 * sources, and throughput compares two snapshots taken at different times to get per-second rates.
 */
package com.tibco.as.space.impl;

import com.tibco.as.space.Tuple;

public class ASStat {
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
    /**
     * Milliseconds since the epoch, set only by the no-argument constructor and read only by
     * throughput to find the time between two snapshots; merge leaves it unchanged.
     */
    private long createTime;

    public ASStat() {
        createTime = System.currentTimeMillis();
    }

    /**
     * Rates are per second, from this snapshot to laterStats: the counter difference divided by
     * the elapsed milliseconds, times 1000. For example, putCount 100 here and 600 in laterStats,
     * created 2000 ms apart, gives 500 / 2000 * 1000 = 250 puts per second. The original, replica
     * and miss counts are not included.
     */
    public ASThroughput throughput(ASStat laterStats) {
        ASThroughput tp = new ASThroughput();
        // Math.abs makes the elapsed time positive whichever snapshot is older, but the counter
        // differences keep their sign, so passing an earlier snapshot as laterStats gives negative
        // rates. If both were created in the same millisecond, diff is zero and the floating-point
        // division yields infinity or NaN instead of throwing.
        long diff = Math.abs(laterStats.createTime - this.createTime);
        tp.setPuttp((double) (laterStats.putCount - this.putCount) / diff * 1000);
        tp.setTaketp((double) (laterStats.takeCount - this.takeCount) / diff * 1000);
        tp.setGettp((double) (laterStats.getCount - this.getCount) / diff * 1000);
        tp.setLocktp((double) (laterStats.lockCount - this.lockCount) / diff * 1000);
        tp.setUnlocktp((double) (laterStats.unlockCount - this.unlockCount) / diff * 1000);
        tp.setInvoketp((double) (laterStats.invokeCount - this.invokeCount) / diff * 1000);
        tp.setQuerytp((double) (laterStats.queryCount - this.queryCount) / diff * 1000);
        tp.setExpireTp((double) (laterStats.expireCount - this.expireCount) / diff * 1000);
        tp.setEvictTp((double) (laterStats.evictCount - this.evictCount) / diff * 1000);
        return tp;
    }

    public ASStat(Tuple tuple) {
        // Reads all twelve counters from the tuple's named long fields; the create time comes from
        // this() and is the moment of construction, not a value stored in the tuple.
        this();
        setOriginalCount(tuple.getLong("original_count").longValue());
        setReplicaCount(tuple.getLong("replica_count").longValue());
        setPutCount(tuple.getLong("put_count").longValue());
        setTakeCount(tuple.getLong("take_count").longValue());
        setGetCount(tuple.getLong("get_count").longValue());
        setExpireCount(tuple.getLong("expire_count").longValue());
        setEvictCount(tuple.getLong("evict_count").longValue());
        setLockCount(tuple.getLong("lock_count").longValue());
        setUnlockCount(tuple.getLong("unlock_count").longValue());
        setInvokeCount(tuple.getLong("invoke_count").longValue());
        setQueryCount(tuple.getLong("query_count").longValue());
        setMissCount(tuple.getLong("miss_count").longValue());
    }

    /**
     * Adds each of the other snapshot's twelve counters into this one and leaves other unmodified;
     * because createTime is kept, throughput on a merged snapshot still measures time from this
     * object's construction.
     */
    public void merge(ASStat other) {
        originalCount += other.originalCount;
        replicaCount += other.replicaCount;
        putCount += other.putCount;
        takeCount += other.takeCount;
        getCount += other.getCount;
        expireCount += other.expireCount;
        evictCount += other.evictCount;
        lockCount += other.lockCount;
        unlockCount += other.unlockCount;
        invokeCount += other.invokeCount;
        queryCount += other.queryCount;
        missCount += other.missCount;
    }

    public void setOriginalCount(long originalCount) {
        this.originalCount = originalCount;
    }

    public void setReplicaCount(long replicaCount) {
        this.replicaCount = replicaCount;
    }

    public void setPutCount(long putCount) {
        this.putCount = putCount;
    }

    public void setTakeCount(long takeCount) {
        this.takeCount = takeCount;
    }

    public void setGetCount(long getCount) {
        this.getCount = getCount;
    }

    public void setExpireCount(long expireCount) {
        this.expireCount = expireCount;
    }

    public void setEvictCount(long evictCount) {
        this.evictCount = evictCount;
    }

    public long getOriginalCount() {
        return originalCount;
    }

    public long getReplicaCount() {
        return replicaCount;
    }

    public long getPutCount() {
        return putCount;
    }

    public long getTakeCount() {
        return takeCount;
    }

    public long getGetCount() {
        return getCount;
    }

    public long getExpireCount() {
        return expireCount;
    }

    public long getEvictCount() {
        return evictCount;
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

    @Override
    public String toString() {
        // Lists every counter in reverse declaration order and leaves out createTime.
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
                '}';
    }
}
