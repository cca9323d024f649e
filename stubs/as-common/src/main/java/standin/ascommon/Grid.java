/*
 * Stands in for a metaspace of the grid engine (native library as-common): the members that
 * connected to it in this process, its user spaces and its system spaces, all in memory.
 */
package standin.ascommon;

import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.impl.data.ASHashMap;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.data.spacedef.ASFullSpaceDef;
import com.tibco.as.space.impl.serializer.ASArrayBuffer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Members and spaces of one metaspace; every method runs with this object's monitor held. */
final class Grid {

    /** Metaspaces of this process by name; changed only while its monitor is held. */
    static final Map<String, Grid> ALL = new ConcurrentHashMap<>();
    private static final AtomicInteger PORTS = new AtomicInteger(50000);
    private static final Pattern LISTEN = Pattern.compile("^\\w+://([^:/]*)(?::(\\d+))?");

    final String name;
    final Map<String, SpaceRt> spaces = new LinkedHashMap<>();
    /** Members, oldest first; readable without the grid's monitor. */
    final List<Conn> members = new CopyOnWriteArrayList<>();
    /** Members that left, by id: Member objects handed out before still read their name and context. */
    final Map<String, Conn> left = new ConcurrentHashMap<>();
    private long lastStats;

    private Grid(String name) throws ASException {
        this.name = name;
        for (ASFullSpaceDef def : Sys.definitions().values()) {
            spaces.put(def.getName(), new SpaceRt(this, def, true));
        }
        sysPut("$globals", Sys.row("variable", "log_num", "value1", 0L));
    }

    // --- members -----------------------------------------------------------------------------

    /** A new member of the named metaspace, from the member definition map. */
    static Conn connect(ASHashMap config) throws ASException {
        String msName = config.getString("-metaspace");
        synchronized (ALL) {
            Grid grid = ALL.get(msName);
            if (grid == null) {
                grid = new Grid(msName);
                ALL.put(msName, grid);
            }
            synchronized (grid) {
                try {
                    Conn conn = grid.join(config);
                    Engine.scheduler();
                    return conn;
                } finally {
                    if (grid.members.isEmpty()) {
                        ALL.remove(msName);
                    }
                }
            }
        }
    }

    private Conn join(ASHashMap config) throws ASException {
        String listen = config.getString("-listen");
        Matcher m = LISTEN.matcher(listen == null ? "" : listen);
        boolean found = m.find();
        String host = found && m.group(1).matches("\\d+\\.\\d+\\.\\d+\\.\\d+") ? m.group(1) : "127.0.0.1";
        int port = found && m.group(2) != null ? Integer.parseInt(m.group(2)) : PORTS.getAndIncrement();
        // The address check covers only members of this process, and no socket is ever bound, so a
        // port held by another program is not detected here, unlike the real engine, which listens
        // on the given address.
        for (Grid g : ALL.values()) {
            for (Conn c : g.members) {
                if (c.listen.equals(host + ":" + port)) {
                    throw Wire.error(ASStatus.INVALID_ARG, "(ip_port_not_available - listen address " + host + ":"
                            + port + " is already in use)");
                }
            }
        }
        String memberName = config.getString("-name");
        for (Conn c : members) {
            if (memberName == null || memberName.isEmpty() || c.name.equals(memberName)) {
                throw Wire.error(ASStatus.ALREADY_EXISTS, "metaspace_already_exists - metaspace " + name
                        + " is already connected in this process as member " + c.name);
            }
        }
        long ip = 0;
        for (String part : host.split("\\.")) {
            ip = ip << 8 | Integer.parseInt(part);
        }
        long now = System.currentTimeMillis();
        String id = String.format("%x-%x-%x-%x", ip, port, now / 1000, now % 1000);
        if (memberName == null || memberName.isEmpty()) {
            memberName = id;
        }
        Conn conn = new Conn(this, id, memberName, config, now, host + ":" + port);
        members.add(conn);
        sysPut("$members", Sys.member(conn, managementRole(conn)));
        return conn;
    }

    /** The oldest member manages the metaspace. */
    int managementRole(Conn conn) {
        return members.indexOf(conn) == 0 ? Conn.MANAGER : members.contains(conn) ? Conn.MEMBER : 0;
    }

    Conn member(String idOrName) {
        for (Conn c : members) {
            if (c.id.equals(idOrName) || c.name.equals(idOrName)) {
                return c;
            }
        }
        return null;
    }

    /** The member leaves: its spaces, listeners, browsers and locks go. */
    static void disconnect(Conn conn) throws ASException {
        Grid grid = conn.grid;
        synchronized (ALL) {
            synchronized (grid) {
                if (conn.closed) {
                    return;
                }
                conn.closed = true;
                for (String space : new ArrayList<>(conn.joins.keySet())) {
                    grid.leave(conn, space);
                }
                for (SpaceRt s : grid.spaces.values()) {
                    s.watches.removeIf(w -> w.conn == conn);
                    s.releaseLocks(conn);
                }
                boolean wasManager = grid.members.indexOf(conn) == 0;
                grid.members.remove(conn);
                grid.left.put(conn.id, conn);
                grid.sysTake("$members", Sys.row("member_id", conn.id));
                grid.takeRows("member_id = \"" + conn.id + "\"", "$space_stats", "$client_stats", "$sys_stats");
                if (wasManager && !grid.members.isEmpty()) {
                    grid.sysPut("$members", Sys.member(grid.members.get(0), Conn.MANAGER));
                }
                if (grid.members.isEmpty()) {
                    ALL.remove(grid.name);
                    for (SpaceRt s : grid.spaces.values()) {
                        s.dropped = true;
                    }
                }
                grid.notifyAll();
            }
        }
    }

    // --- space definitions -------------------------------------------------------------------

    void define(ASFullSpaceDef def) throws ASException {
        SpaceRt existing = spaces.get(def.getName());
        if (existing != null) {
            if (existing.def.equals(def)) {
                return;
            }
            throw Wire.error(ASStatus.ALREADY_EXISTS, "space " + def.getName() + " is already defined differently");
        }
        if (def.getKeyDef().getFieldNames().isEmpty()) {
            throw Wire.error(ASStatus.INVALID_ARG, "space " + def.getName() + " has no key");
        }
        for (String key : def.getKeyDef().getFieldNames()) {
            if (def.getFieldDef(key) == null) {
                throw Wire.error(ASStatus.INVALID_ARG, "key field " + key + " is not a field of " + def.getName());
            }
        }
        SpaceRt space = new SpaceRt(this, def, false);
        spaces.put(def.getName(), space);
        publish(space);
    }

    void alter(ASFullSpaceDef def) throws ASException {
        SpaceRt space = userSpace(def.getName());
        ASFullSpaceDef old = space.def;
        if (!old.getKeyDef().getFieldNames().equals(def.getKeyDef().getFieldNames())) {
            throw Wire.error(ASStatus.INVALID_ARG, "the key of space " + def.getName() + " cannot be altered");
        }
        if (space.persister != 0) {
            Persist.alter(space, def, old);
        }
        space.setDef(def);
        publish(space);
    }

    void drop(String spaceName) throws ASException {
        SpaceRt space = userSpace(spaceName);
        for (Conn c : members) {
            if (c.joins.containsKey(spaceName)) {
                leave(c, spaceName);
            }
        }
        if (space.persister != 0) {
            Persist.close(space);
        }
        space.dropped = true;
        spaces.remove(spaceName);
        sysTake("$spacedef_space", Sys.row("space_name", spaceName));
        sysTake("$space_state", Sys.row("space_name", spaceName));
        takeRows("space_name = \"" + spaceName + "\"", "$space_stats", "$client_stats");
        notifyAll();
    }

    /** The space's definition and state rows. */
    private void publish(SpaceRt space) throws ASException {
        ASArrayBuffer data = Wire.reply(space.def::serialize);
        sysPut("$spacedef_space", Sys.row("space_name", space.name(), "space_data", data.copy(0, data.size())));
        sysPut("$space_state", Sys.spaceState(space));
    }

    SpaceRt space(String spaceName) throws ASException {
        SpaceRt space = spaces.get(spaceName);
        if (space == null) {
            throw Wire.error(ASStatus.NOT_FOUND, "space " + spaceName + " is not defined in " + name);
        }
        return space;
    }

    SpaceRt userSpace(String spaceName) throws ASException {
        if (spaceName.startsWith("$")) {
            throw Wire.error(ASStatus.INVALID_ARG, "operation not allowed on system space " + spaceName);
        }
        return space(spaceName);
    }

    // --- joining spaces ----------------------------------------------------------------------

    void join(Conn conn, String spaceName, int role) throws ASException {
        SpaceRt space = userSpace(spaceName);
        int[] join = conn.joins.get(spaceName);
        if (join == null) {
            join = new int[] { Conn.NO_ROLE, 0 };
            conn.joins.put(spaceName, join);
        }
        join[1]++;
        if (role > join[0]) {
            setRole(conn, space, role);
        }
    }

    void setRole(Conn conn, SpaceRt space, int role) throws ASException {
        List<Conn> before = space.seeders();
        conn.joins.get(space.name())[0] = role;
        sysPut("$space_members", Sys.spaceMember(conn, space.name(), role));
        space.reseed(before);
        sysPut("$space_state", Sys.spaceState(space));
        notifyAll();
    }

    void leave(Conn conn, String spaceName) throws ASException {
        SpaceRt space = spaces.get(spaceName);
        List<Conn> before = space.seeders();
        conn.joins.remove(spaceName);
        space.releaseLocks(conn);
        sysTake("$space_members", Sys.row("space_name", spaceName, "member_id", conn.id));
        sysTake("$space_stats", Sys.row("space_name", spaceName, "member_id", conn.id));
        space.reseed(before);
        sysPut("$space_state", Sys.spaceState(space));
    }

    // --- system rows -------------------------------------------------------------------------

    void sysPut(String spaceName, ASTuple row) throws ASException {
        SpaceRt space = spaces.get(spaceName);
        ASTuple canonical = Wire.canonical(row, space.def);
        SpaceRt.Entry current = space.data.get(space.key(canonical));
        if (current == null || !current.tuple.equals(canonical)) {
            space.put(null, canonical, false, false, false, false, -1, 0);
        }
    }

    void sysTake(String spaceName, ASTuple key) throws ASException {
        SpaceRt space = spaces.get(spaceName);
        space.take(null, Wire.canonical(key, space.def), true, 0);
    }

    private void takeRows(String filter, String... spaceNames) throws ASException {
        Filter f = Filter.parse(filter);
        for (String spaceName : spaceNames) {
            for (ASTuple row : spaces.get(spaceName).select(f, null)) {
                sysTake(spaceName, row);
            }
        }
    }

    /** Updates the statistics spaces from the counters and this JVM (at most once a second). */
    void refreshStats(boolean force) throws ASException {
        long now = System.currentTimeMillis();
        if (!force && now - lastStats < 1000) {
            return;
        }
        lastStats = now;
        for (SpaceRt space : new ArrayList<>(spaces.values())) {
            if (space.system) {
                continue;
            }
            for (Conn c : members) {
                if (c.joins.containsKey(space.name())
                        && (c.role(space.name()) == Conn.SEEDER || space.served.containsKey(c.id))) {
                    sysPut("$space_stats", Sys.spaceStats(space, c, now));
                }
            }
            for (Conn c : members) {
                if (space.client.containsKey(c.id) || c.joins.containsKey(space.name())) {
                    sysPut("$client_stats", Sys.clientStats(space, c, now));
                }
            }
        }
        for (Conn c : members) {
            sysPut("$sys_stats", Sys.sysStats(c));
        }
    }
}
