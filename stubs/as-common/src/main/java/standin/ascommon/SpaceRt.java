/*
 * Stands in for one space of the grid engine (native library as-common): keeps the space's
 * tuples, locks, listeners and browsers in memory and serves the data operations.
 */
package standin.ascommon;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.impl.data.ASHashMap;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.data.spacedef.ASFullSpaceDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** All methods run with the grid's monitor held. */
final class SpaceRt {

    static final String PUT = "PutEvent", TAKE = "TakeEvent", EXPIRE = "ExpireEvent", EVICT = "EvictEvent",
            SEED = "SeedEvent", UNSEED = "UnseedEvent";

    /** Counter slots of the served-operation statistics. */
    static final int S_PUT = 0, S_GET = 1, S_TAKE = 2, S_EVICT = 3, S_EXPIRE = 4, S_LOCK = 5, S_UNLOCK = 6,
            S_INVOKE = 7, S_QUERY = 8, S_MISS = 9;
    /** Client statistics: counts, total nanos, min and max nanos for put, get, take; then misses. */
    static final int C_PUT = 0, C_GET = 1, C_TAKE = 2;

    /** A stored tuple. */
    static final class Entry {
        ASTuple tuple;
        long expireAt;
        long touched;

        boolean expired(long now) {
            return expireAt != 0 && expireAt <= now;
        }
    }

    /** Lock holder: a member, and the thread when the lock scope is THREAD. */
    record Owner(Conn conn, long thread) {
    }

    /** Something told of this space's events: a listener, an event browser or a browser. */
    abstract static class Watch {
        final Conn conn;
        final SpaceRt space;
        final Filter filter;
        final boolean seededOnly;

        Watch(Conn conn, SpaceRt space, Filter filter, boolean seededOnly) {
            this.conn = conn;
            this.space = space;
            this.filter = filter;
            this.seededOnly = seededOnly;
        }

        abstract void event(String type, ASTuple tuple, ASTuple old);

        /** Registers: existing tuples first for ALL and SNAPSHOT, then future events unless SNAPSHOT. */
        void start(int timeScope) {
            if (timeScope == Watches.ALL || timeScope == Watches.SNAPSHOT) {
                for (ASTuple t : space.select(filter, seededOnly ? conn : null)) {
                    event(PUT, t, null);
                }
            }
            if (timeScope != Watches.SNAPSHOT) {
                space.watches.add(this);
            }
        }

        void stop() {
            space.watches.remove(this);
        }
    }

    final Grid grid;
    final boolean system;
    ASFullSpaceDef def;
    List<String> keyNames;
    boolean dropped;
    /**
     * Every tuple of the space is kept in this one map inside this JVM, whereas the engine spreads
     * originals and their replicas over the processes of the space's seeders.
     */
    final LinkedHashMap<List<Object>, Entry> data = new LinkedHashMap<>();
    final Map<List<Object>, Owner> locks = new HashMap<>();
    final List<Watch> watches = new ArrayList<>();
    /** Persister adapter id, 0 when none. */
    long persister;
    /** Set by recover/resume: the state a suspended space reports. */
    boolean suspended;
    final Map<String, long[]> served = new HashMap<>();
    final Map<String, long[]> client = new HashMap<>();

    SpaceRt(Grid grid, ASFullSpaceDef def, boolean system) {
        this.grid = grid;
        this.system = system;
        setDef(def);
    }

    void setDef(ASFullSpaceDef def) {
        // Each definition gets a provider that passes field values through unchanged, so fields
        // marked as encrypted are stored and returned as plain values, where the engine encrypts
        // them.
        def.setSecurityProvider(new PlainSecurity());
        this.def = def;
        this.keyNames = new ArrayList<>(def.getKeyDef().getFieldNames());
    }

    String name() {
        return def.getName();
    }

    // --- keys, seeders ---------------------------------------------------------------------

    List<Object> key(ASHashMap tuple) throws ASException {
        List<Object> key = new ArrayList<>(keyNames.size());
        for (String field : keyNames) {
            Object value = tuple.getRaw(field);
            if (value == null) {
                throw Wire.error(ASStatus.INCOMPATIBLE_TUPLE, "key field " + field + " is missing in tuple");
            }
            key.add(value);
        }
        return key;
    }

    /** Seeders of this space, ordered by member id. */
    List<Conn> seeders() {
        List<Conn> list = new ArrayList<>();
        for (Conn c : grid.members) {
            if (c.role(name()) == Conn.SEEDER) {
                list.add(c);
            }
        }
        list.sort((a, b) -> a.id.compareTo(b.id));
        return list;
    }

    /** The seeder holding the original of a key, or null when the space has no seeder. */
    static Conn owner(List<Object> key, List<Conn> seeders) {
        return seeders.isEmpty() ? null : seeders.get(Math.floorMod(key.hashCode(), seeders.size()));
    }

    Conn owner(List<Object> key) {
        return owner(key, seeders());
    }

    boolean ready() {
        return system || seeders().size() >= Math.max(1, def.getMinSeederCount());
    }

    int state() {
        if (suspended) {
            return SpaceDef.SpaceState.SUSPENDED.getValue();
        }
        return ready() ? SpaceDef.SpaceState.READY.getValue() : SpaceDef.SpaceState.INITIAL.getValue();
    }

    /** Tells members that gained or lost originals after the seeder set changed. */
    void reseed(List<Conn> before) {
        List<Conn> after = seeders();
        if (before.equals(after)) {
            return;
        }
        for (Map.Entry<List<Object>, Entry> e : data.entrySet()) {
            Conn was = owner(e.getKey(), before), now = owner(e.getKey(), after);
            if (was != now) {
                if (was != null) {
                    memberEvent(was, UNSEED, e.getValue().tuple);
                }
                if (now != null) {
                    memberEvent(now, SEED, e.getValue().tuple);
                }
            }
        }
    }

    private void memberEvent(Conn member, String type, ASTuple tuple) {
        for (Watch w : new ArrayList<>(watches)) {
            if (w.conn == member && w.filter.matches(tuple)) {
                w.event(type, tuple, null);
            }
        }
    }

    // --- events ------------------------------------------------------------------------------

    void fire(String type, List<Object> key, ASTuple tuple, ASTuple old) {
        if (watches.isEmpty()) {
            return;
        }
        Conn owner = system ? null : owner(key);
        for (Watch w : new ArrayList<>(watches)) {
            if (w.seededOnly && !system && w.conn != owner) {
                continue;
            }
            if (w.filter.matches(tuple)) {
                w.event(type, tuple, old);
            }
        }
        grid.notifyAll();
    }

    /** Tuples matching a filter (all when null), optionally only those a member seeds. */
    List<ASTuple> select(Filter filter, Conn seededBy) {
        expire();
        List<Conn> seeders = seededBy == null || system ? null : seeders();
        List<ASTuple> list = new ArrayList<>();
        for (Map.Entry<List<Object>, Entry> e : data.entrySet()) {
            if (seeders != null && owner(e.getKey(), seeders) != seededBy) {
                continue;
            }
            if (filter == null || filter.matches(e.getValue().tuple)) {
                list.add(e.getValue().tuple);
            }
        }
        return list;
    }

    // --- locks -------------------------------------------------------------------------------

    Owner owner(Conn conn) {
        return new Owner(conn, def.getLockScope() == SpaceDef.LockScope.THREAD ? Thread.currentThread().getId() : 0);
    }

    /** Waits up to lockWait ms (-1 forever) until the key is not locked by someone else. */
    private void awaitUnlocked(List<Object> key, Owner me, long lockWait) throws ASException {
        long deadline = System.currentTimeMillis() + lockWait;
        while (true) {
            Owner holder = locks.get(key);
            if (holder == null || holder.equals(me) || me.conn() == null) {
                return;
            }
            long left = deadline - System.currentTimeMillis();
            if (lockWait == 0 || (lockWait > 0 && left <= 0)) {
                throw Wire.error(ASStatus.LOCKED, "entry is locked by member " + holder.conn().name);
            }
            try {
                grid.wait(lockWait < 0 ? 0 : left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw Wire.error(ASStatus.OPERATION_TIMEOUT, "interrupted while waiting for lock");
            }
            if (dropped) {
                throw Wire.error(ASStatus.INVALID_OBJECT, "space " + name() + " was dropped");
            }
        }
    }

    /** Drops the locks of a member that leaves. */
    void releaseLocks(Conn conn) {
        if (locks.values().removeIf(o -> o.conn() == conn)) {
            grid.notifyAll();
        }
    }

    // --- expiry, eviction --------------------------------------------------------------------

    /** Removes tuples whose time to live has passed, telling listeners. */
    void expire() {
        long now = System.currentTimeMillis();
        List<Map.Entry<List<Object>, Entry>> expired = new ArrayList<>();
        data.entrySet().removeIf(e -> e.getValue().expired(now) && expired.add(Map.entry(e.getKey(), e.getValue())));
        for (Map.Entry<List<Object>, Entry> e : expired) {
            count(servedBy(e.getKey(), null), S_EXPIRE);
            fire(EXPIRE, e.getKey(), e.getValue().tuple, null);
        }
    }

    private Entry live(List<Object> key) {
        Entry e = data.get(key);
        if (e != null && e.expired(System.currentTimeMillis())) {
            expire();
            return null;
        }
        return e;
    }

    /** Makes room for one new tuple: evicts the least recently used one or refuses. */
    private void makeRoom() throws ASException {
        long capacity = def.getCapacity();
        if (capacity <= 0 || system) {
            return;
        }
        long limit = capacity * Math.max(1, seeders().size());
        while (data.size() >= limit) {
            if (def.getEvictionPolicy() != SpaceDef.EvictionPolicy.LRU) {
                throw Wire.error(ASStatus.LIMIT_EXCEEDED, "space " + name() + " is at capacity " + capacity);
            }
            Map.Entry<List<Object>, Entry> lru = null;
            for (Map.Entry<List<Object>, Entry> e : data.entrySet()) {
                if (lru == null || e.getValue().touched < lru.getValue().touched) {
                    lru = e;
                }
            }
            data.remove(lru.getKey());
            count(servedBy(lru.getKey(), null), S_EVICT);
            fire(EVICT, lru.getKey(), lru.getValue().tuple, null);
        }
    }

    // --- operations --------------------------------------------------------------------------

    private static long stamp = 0;

    ASTuple get(Conn conn, ASTuple keyTuple) throws ASException {
        long start = System.nanoTime();
        List<Object> key = key(keyTuple);
        Entry e = live(key);
        ASTuple result = e == null ? null : e.tuple;
        if (e != null) {
            e.touched = ++stamp;
        } else if (persister != 0) {
            ASTuple read = Persist.read(this, keyTuple);
            if (read != null) {
                store(key, Wire.canonical(read, def), def.getTTL());
                result = data.get(key).tuple;
            }
        }
        record(conn, key, S_GET, C_GET, start, result == null);
        return result;
    }

    /** Put; returns the tuple it replaced, or null. */
    ASTuple put(Conn conn, ASTuple tuple, boolean lock, boolean unlock, boolean load, boolean forget, long ttl,
            long lockWait) throws ASException {
        long start = System.nanoTime();
        List<Object> key = key(tuple);
        Owner me = owner(conn);
        awaitUnlocked(key, me, lockWait);
        Entry e = live(key);
        ASTuple old = e == null ? null : e.tuple;
        if (e == null) {
            makeRoom();
        }
        if (persister != 0 && !load) {
            Persist.write(this, tuple, old, false);
        }
        store(key, tuple, ttl);
        if (lock && conn != null) {
            locks.put(key, me);
        } else if (unlock && me.equals(locks.get(key))) {
            locks.remove(key);
        }
        fire(PUT, key, tuple, old);
        record(conn, key, S_PUT, C_PUT, start, false);
        if (lock) {
            count(servedBy(key, conn), S_LOCK);
        }
        return forget ? null : old;
    }

    private void store(List<Object> key, ASTuple tuple, long ttl) {
        Entry e = data.get(key);
        if (e == null) {
            e = new Entry();
            data.put(key, e);
        }
        e.tuple = tuple;
        e.expireAt = ttl > 0 ? System.currentTimeMillis() + ttl : 0;
        e.touched = ++stamp;
    }

    ASTuple take(Conn conn, ASTuple keyTuple, boolean forget, long lockWait) throws ASException {
        long start = System.nanoTime();
        List<Object> key = key(keyTuple);
        Owner me = owner(conn);
        awaitUnlocked(key, me, lockWait);
        Entry e = live(key);
        if (e == null) {
            record(conn, key, S_TAKE, C_TAKE, start, true);
            return null;
        }
        if (persister != 0) {
            Persist.write(this, e.tuple, null, true);
        }
        data.remove(key);
        locks.remove(key);
        fire(TAKE, key, e.tuple, null);
        record(conn, key, S_TAKE, C_TAKE, start, false);
        return forget ? null : e.tuple;
    }

    /** Compare and put (newTuple set) or compare and take (newTuple null). */
    void update(Conn conn, ASTuple oldTuple, ASTuple newTuple, boolean lock, boolean unlock, long ttl, long lockWait)
            throws ASException {
        List<Object> key = key(newTuple != null ? newTuple : oldTuple);
        if (oldTuple != null && newTuple != null && !key.equals(key(oldTuple))) {
            throw Wire.error(ASStatus.INVALID_ARG, "old and new tuple have different keys");
        }
        awaitUnlocked(key, owner(conn), lockWait);
        Entry e = live(key);
        boolean same = oldTuple == null ? e == null : e != null && e.tuple.equals(oldTuple);
        if (!same) {
            throw Wire.error(ASStatus.MISMATCHED_TUPLE, "tuple in space differs from the expected one");
        }
        if (newTuple == null) {
            take(conn, oldTuple, true, lockWait);
        } else {
            put(conn, newTuple, lock, unlock, false, true, ttl, lockWait);
        }
    }

    ASTuple lock(Conn conn, ASTuple keyTuple, long lockWait) throws ASException {
        List<Object> key = key(keyTuple);
        Owner me = owner(conn);
        awaitUnlocked(key, me, lockWait);
        locks.put(key, me);
        count(servedBy(key, conn), S_LOCK);
        Entry e = live(key);
        return e == null ? null : e.tuple;
    }

    void unlock(Conn conn, ASTuple keyTuple) throws ASException {
        List<Object> key = key(keyTuple);
        Owner holder = locks.get(key);
        if (holder == null) {
            return;
        }
        if (!holder.equals(owner(conn))) {
            throw Wire.error(ASStatus.MISMATCHED_LOCK, "entry is locked by member " + holder.conn().name);
        }
        locks.remove(key);
        count(servedBy(key, conn), S_UNLOCK);
        grid.notifyAll();
    }

    long clear(Conn conn, Filter filter) throws ASException {
        long n = 0;
        for (ASTuple t : select(filter, null)) {
            take(conn, t, true, 0);
            n++;
        }
        return n;
    }

    Object minMax(String field, boolean max) throws ASException {
        FieldDef fd = def.getFieldDef(field);
        if (fd == null) {
            throw Wire.error(ASStatus.INVALID_ARG, "no field " + field + " in space " + name());
        }
        Object best = null;
        for (ASTuple t : select(null, null)) {
            Object v = t.getRaw(field);
            if (v != null && (best == null || Filter.compare(v, best) * (max ? 1 : -1) > 0)) {
                best = v;
            }
        }
        return best;
    }

    // --- statistics --------------------------------------------------------------------------

    /** The member credited with serving a key: its seeder, else the caller. */
    private Conn servedBy(List<Object> key, Conn caller) {
        Conn owner = system ? null : owner(key);
        return owner != null ? owner : caller;
    }

    void count(Conn member, int slot) {
        if (member != null && !system) {
            served.computeIfAbsent(member.id, k -> new long[10])[slot]++;
        }
    }

    private void record(Conn conn, List<Object> key, int servedSlot, int clientSlot, long start, boolean miss) {
        if (conn == null || system) {
            return;
        }
        Conn by = servedBy(key, conn);
        count(by, servedSlot);
        if (miss) {
            count(by, S_MISS);
        }
        long nanos = System.nanoTime() - start;
        long[] c = client.computeIfAbsent(conn.id, k -> new long[13]);
        c[clientSlot]++;
        c[3 + clientSlot] += nanos;
        c[6 + clientSlot] = c[clientSlot] == 1 ? nanos : Math.min(c[6 + clientSlot], nanos);
        c[9 + clientSlot] = Math.max(c[9 + clientSlot], nanos);
        if (miss) {
            c[12]++;
        }
    }

    void resetStats() {
        served.clear();
        client.clear();
    }

    /** Originals and replicas a member holds: {original_count, replica_count}. */
    long[] holding(Conn member) {
        List<Conn> seeders = seeders();
        int index = seeders.indexOf(member);
        long[] counts = new long[2];
        if (index < 0) {
            return counts;
        }
        // Replica counts are only derived here, from the key hash and the replication count, since
        // this class stores a single copy of each tuple, whereas the engine holds actual replica
        // copies on other seeders.
        int copies = def.getReplicationCount() < 0 ? seeders.size() - 1
                : Math.min(def.getReplicationCount(), seeders.size() - 1);
        for (List<Object> key : data.keySet()) {
            int ownerIndex = Math.floorMod(key.hashCode(), seeders.size());
            if (ownerIndex == index) {
                counts[0]++;
            } else if (Math.floorMod(index - ownerIndex, seeders.size()) <= copies) {
                counts[1]++;
            }
        }
        return counts;
    }
}
