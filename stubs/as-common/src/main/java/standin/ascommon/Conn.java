/*
 * Stands in for a member connection of the grid engine (native library as-common): one
 * connect() call of this process is one member of an in-memory metaspace.
 */
package standin.ascommon;

import com.tibco.as.space.impl.data.ASHashMap;

import java.util.HashMap;
import java.util.Map;

/** One member: its id, name, settings, and the spaces it has joined. */
final class Conn {

    /** Distribution roles as Member.DistributionRole values. */
    static final int NO_ROLE = 0, LEECH = 1, SEEDER = 3;
    /** Management roles as Member.ManagementRole values. */
    static final int MEMBER = 1, MANAGER = 2;

    final Grid grid;
    final String id;
    final String name;
    final ASHashMap config;
    final long joinTime;
    final long pid;
    final String processName;
    final String listen;
    /** Serialized context tuple of the member def, or null. */
    final byte[] context;

    /** Joined spaces: name to {distribution role, open handles}. */
    final Map<String, int[]> joins = new HashMap<>();
    /** Open metaspace handles of this connection. */
    int refs;
    boolean closed;

    Conn(Grid grid, String id, String name, ASHashMap config, long joinTime, String listen) {
        this.grid = grid;
        this.id = id;
        this.name = name;
        this.config = config;
        this.joinTime = joinTime;
        this.pid = ProcessHandle.current().pid();
        String pname = config.getString("-pname");
        this.processName = pname == null ? "as-java" : pname;
        this.listen = listen;
        this.context = config.getBlob("-context");
    }

    int role(String space) {
        int[] join = joins.get(space);
        return join == null ? NO_ROLE : join[0];
    }
}
