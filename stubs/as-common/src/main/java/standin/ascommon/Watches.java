/*
 * Stands in for the listeners, query browsers and event browsers of the grid engine (native
 * library as-common): each is told of its space's events and hands tuples or events to the
 * client API (listeners through ListenerDispatcher, browsers through next/prefetch).
 */
package standin.ascommon;

import com.tibco.as.space.ASException;
import com.tibco.as.space.browser.BrowserDef;
import com.tibco.as.space.impl.ListenerDispatcher;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.data.spacedef.ASFullSpaceDef;
import com.tibco.as.space.impl.serializer.ASArrayBuffer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class Watches {

    private Watches() {
    }

    /** Time scope codes shared by listeners, browsers and event browsers. */
    static final int ALL = 0, SNAPSHOT = 1, NEW = 2, NEW_EVENTS = 3, CURRENT = 4;

    static ASArrayBuffer encode(String type, ASTuple tuple, ASTuple old, ASFullSpaceDef def) throws ASException {
        return Wire.reply(e -> {
            e.encodeSequenceStart(type);
            Wire.tuple(e, tuple, def);
            if (type.equals(SpaceRt.PUT)) {
                Wire.tuple(e, old, def);
            }
            e.encodeSequenceEnd();
        });
    }

    /**
     * Waits on the space's grid monitor until the deadline of a timeout (negative: forever).
     * Returns false without waiting for a zero timeout or a dropped space, and on timeout.
     */
    static boolean await(SpaceRt space, long timeout, long deadline) {
        long left = deadline < 0 ? 0 : deadline - System.currentTimeMillis();
        if (timeout == 0 || space.dropped || (deadline >= 0 && left <= 0)) {
            return false;
        }
        try {
            space.grid.wait(left);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        return true;
    }

    static long deadline(long timeout) {
        return timeout < 0 ? -1 : System.currentTimeMillis() + timeout;
    }

    /** A space or metaspace listener: events go to the client's adapter in order. */
    static final class Listener extends SpaceRt.Watch {
        final long adapter;
        private final Engine.Serial out = new Engine.Serial();
        volatile boolean stopped;

        Listener(Conn conn, SpaceRt space, Filter filter, boolean seededOnly, long adapter) {
            super(conn, space, filter, seededOnly);
            this.adapter = adapter;
        }

        @Override
        void stop() {
            stopped = true;
            super.stop();
        }

        @Override
        void event(String type, ASTuple tuple, ASTuple old) {
            if (stopped) {
                return;
            }
            try {
                ASArrayBuffer buffer = encode(type, tuple, old, space.def);
                out.add(() -> {
                    if (!stopped) {
                        ListenerDispatcher.dispatch(adapter, buffer);
                    }
                });
            } catch (ASException e) {
                System.err.println("as-common stand-in: cannot encode event of " + space.name() + ": " + e);
            }
        }
    }

    /** An event browser: events queue up until next() takes them. */
    static final class EventBrowser extends SpaceRt.Watch {
        final boolean future;
        final long timeout;
        final long limit;
        private long count;
        private final ArrayDeque<Object[]> queue = new ArrayDeque<>();

        EventBrowser(Conn conn, SpaceRt space, Filter filter, boolean seededOnly, int timeScope, long timeout,
                long limit) {
            super(conn, space, filter, seededOnly);
            this.timeout = timeout;
            this.limit = limit;
            this.future = timeScope != SNAPSHOT;
            start(timeScope);
        }

        @Override
        void event(String type, ASTuple tuple, ASTuple old) {
            queue.add(new Object[] { type, tuple, old });
        }

        ASArrayBuffer next() throws ASException {
            long deadline = deadline(timeout);
            while (queue.isEmpty()) {
                if (!future || conn.closed || !await(space, timeout, deadline)) {
                    return null;
                }
            }
            if (limit > 0 && count >= limit) {
                return null;
            }
            count++;
            Object[] ev = queue.poll();
            return encode((String) ev[0], (ASTuple) ev[1], (ASTuple) ev[2], space.def);
        }
    }

    /** A query browser: a snapshot of matching tuples, plus later puts unless SNAPSHOT. */
    static final class QueryBrowser extends SpaceRt.Watch {
        final int timeScope;
        final long timeout;
        final long limit;
        Filter query;
        private long returned;
        boolean partial;
        private final ArrayDeque<ASTuple> queue = new ArrayDeque<>();

        QueryBrowser(Conn conn, SpaceRt space, Filter filter, boolean seededOnly, int timeScope, long timeout,
                long limit) {
            super(conn, space, Filter.ANY, seededOnly);
            this.timeScope = timeScope;
            this.timeout = timeout;
            this.limit = limit;
            this.query = filter;
            fill();
            if (timeScope != SNAPSHOT) {
                space.watches.add(this);
            }
            space.count(conn, SpaceRt.S_QUERY);
        }

        /** Starts over: the matching tuples present now (none for NEW). */
        void fill() {
            queue.clear();
            returned = 0;
            partial = false;
            if (timeScope == NEW) {
                return;
            }
            List<ASTuple> tuples = space.select(query, seededOnly ? conn : null);
            if (limit > 0 && tuples.size() > limit) {
                tuples = new ArrayList<>(tuples.subList(0, (int) limit));
                partial = true;
            }
            queue.addAll(tuples);
        }

        void query(Filter filter) {
            this.query = filter;
            fill();
        }

        long size() {
            return queue.size();
        }

        @Override
        void event(String type, ASTuple tuple, ASTuple old) {
            if (!type.equals(SpaceRt.SEED) && !type.equals(SpaceRt.UNSEED)) {
                remove(tuple);
            }
            if (type.equals(SpaceRt.PUT) && query.matches(tuple)) {
                queue.add(tuple);
            }
        }

        private void remove(ASTuple tuple) {
            try {
                List<Object> key = space.key(tuple);
                for (Iterator<ASTuple> it = queue.iterator(); it.hasNext();) {
                    if (space.key(it.next()).equals(key)) {
                        it.remove();
                    }
                }
            } catch (ASException e) {
                // a tuple without its key is never queued
            }
        }

        /** Up to count (all when negative) of the tuples at hand, without waiting. */
        List<ASTuple> prefetch(long count) {
            List<ASTuple> list = new ArrayList<>();
            while (!queue.isEmpty() && (count < 0 || list.size() < count) && (limit <= 0 || returned < limit)) {
                list.add(queue.poll());
                returned++;
            }
            return list;
        }

        /** The next tuple, taken or locked for TAKE and LOCK browsers; null when none comes in time. */
        ASTuple next(BrowserDef.BrowserType type) throws ASException {
            long deadline = deadline(timeout);
            while (true) {
                if (limit > 0 && returned >= limit) {
                    partial |= !queue.isEmpty();
                    return null;
                }
                ASTuple t = queue.poll();
                if (t == null) {
                    if (timeScope == SNAPSHOT || conn.closed || !await(space, timeout, deadline)) {
                        return null;
                    }
                    continue;
                }
                if (type == BrowserDef.BrowserType.TAKE) {
                    t = space.take(conn, t, false, 0);
                } else if (type == BrowserDef.BrowserType.LOCK) {
                    ASTuple key = t;
                    t = space.lock(conn, key, 0);
                    if (t == null) {
                        space.unlock(conn, key);
                    }
                }
                if (t != null) {
                    returned++;
                    return t;
                }
            }
        }
    }
}
