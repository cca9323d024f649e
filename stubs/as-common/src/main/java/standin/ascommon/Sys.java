/*
 * Stands in for the system spaces of the grid engine (native library as-common): their
 * definitions, and the rows the engine feeds into them (members, space members, space
 * definitions and states, globals, and the statistics of the operations it served and of this
 * JVM).
 */
package standin.ascommon;

import com.tibco.as.space.FieldDef;
import com.tibco.as.space.FieldDef.FieldType;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.impl.data.ASDateTime;
import com.tibco.as.space.impl.data.ASHashMap;
import com.tibco.as.space.impl.data.ASTuple;
import com.tibco.as.space.impl.data.spacedef.ASFullSpaceDef;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.OperatingSystemMXBean;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

final class Sys {

    private Sys() {
    }

    private static final FieldType S = FieldType.STRING, L = FieldType.LONG, I = FieldType.INTEGER,
            B = FieldType.BLOB, Z = FieldType.BOOLEAN, F = FieldType.FLOAT;

    /** Name, key fields, then pairs of field name and type. */
    private static final Object[][] SPACES = {
        { "$members", "member_id", "member_id", S, "member_name", S, "process_id", L, "process_name", S, "role", I,
            "join_time", L },
        { "$space_members", "space_name,member_id", "space_name", S, "member_id", S, "member_name", S, "process_id",
            L, "process_name", S, "peer_state", I },
        { "$remote_client", "remote_member_id", "remote_member_id", S, "remote_member_name", S,
            "remote_member_process_id", L, "remote_member_process_name", S, "proxy_member_ids", S },
        { "$space_remote_client", "space_name,remote_member_id", "space_name", S, "remote_member_id", S,
            "remote_member_name", S, "remote_member_process_id", L, "remote_member_process_name", S },
        { "$spacedef_space", "space_name", "space_name", S, "space_data", B },
        { "$space_state", "space_name", "space_name", S, "state", I, "num_seeders", I, "min_seeder_count", I,
            "quorum", I },
        { "$site_def_space", "site_name", "site_name", S, "site_data", B },
        { "$site_state", "site_name", "site_name", S, "state", I, "remote_state", I, "is_synced", Z,
            "is_suspended", Z, "is_failed", Z },
        { "$globals", "variable", "variable", S, "value1", L, "value", S },
        { "$transactions", "transaction_id", "transaction_id", S, "member_id", S, "state", I },
        { "$advisory", "message_id", "message_id", S, "category_code", I, "level_code", I, "message_code", S,
            "message_detail", S, "member_id", S, "space_name", S },
        { "$space_stats", "space_name,member_id", "space_name", S, "member_id", S, "member_name", S, "timestamp", L,
            "original_count", L, "replica_count", L, "put_count", L, "get_count", L, "take_count", L,
            "evict_count", L, "expire_count", L, "lock_count", L, "unlock_count", L, "invoke_count", L,
            "query_count", L, "miss_count", L },
        { "$client_stats", "space_name,member_id", "space_name", S, "member_id", S, "member_name", S, "timestamp",
            L, "client_put_count", L, "client_get_count", L, "client_take_count", L, "client_miss_count", L,
            "client_total_put_millis", L, "client_total_get_millis", L, "client_total_take_millis", L,
            "client_avg_put_micros", L, "client_avg_get_micros", L, "client_avg_take_micros", L,
            "client_min_put_micros", L, "client_min_get_micros", L, "client_min_take_micros", L,
            "client_max_put_micros", L, "client_max_get_micros", L, "client_max_take_micros", L },
        { "$sys_stats", "member_id", "member_id", S, "member_name", S, "sys_name", S, "timestamp", S, "as_version",
            S, "cmd_name", S, "proc_id", S, "user_name", S, "thread_count", L, "res_mem_size", L,
            "peak_res_mem_size", L, "page_size", L, "peak_page_size", L, "jvm_comm_heap_size", L,
            "jvm_max_heap_size", L, "jvm_used_heap_size", L, "jvm_comm_nonheap_size", L, "jvm_max_nonheap_size", L,
            "jvm_used_nonheap_size", L, "jvm_finalizing_count", L, "mem_load", F, "process_cpu_load", F,
            "cpu_count", I, "nic_map", B, "disk_map", B }, };

    /**
     * This is a fixed string that sysStats reports as as_version, whereas the engine reports the
     * version of its own build.
     */
    static final String VERSION = "2.1.6 (stand-in)";

    /** Definitions of all system spaces. */
    static Map<String, ASFullSpaceDef> definitions() {
        Map<String, ASFullSpaceDef> defs = new LinkedHashMap<>();
        for (Object[] s : SPACES) {
            ASFullSpaceDef def = (ASFullSpaceDef) SpaceDef.create((String) s[0]);
            String keys = (String) s[1];
            for (int i = 2; i < s.length; i += 2) {
                String field = (String) s[i];
                def.putFieldDef(FieldDef.create(field, (FieldType) s[i + 1])
                        .setNullable(!("," + keys + ",").contains("," + field + ",")));
            }
            def.setKey(keys.split(","));
            def.setReplicationCount(-1);
            defs.put(def.getName(), def);
        }
        return defs;
    }

    static ASTuple row(Object... pairs) {
        ASTuple t = new ASTuple();
        for (int i = 0; i < pairs.length; i += 2) {
            t.put((String) pairs[i], pairs[i + 1]);
        }
        return t;
    }

    static ASTuple member(Conn c, int role) {
        return row("member_id", c.id, "member_name", c.name, "process_id", c.pid, "process_name", c.processName, "role",
                role, "join_time", c.joinTime);
    }

    static ASTuple spaceMember(Conn c, String space, int role) {
        return row("space_name", space, "member_id", c.id, "member_name", c.name, "process_id", c.pid,
                "process_name", c.processName, "peer_state", role);
    }

    static ASTuple spaceState(SpaceRt s) {
        int seeders = s.seeders().size();
        return row("space_name", s.name(), "state", s.state(), "num_seeders", seeders, "min_seeder_count",
                s.def.getMinSeederCount(), "quorum", Math.max(1, s.def.getMinSeederCount()));
    }

    static ASTuple spaceStats(SpaceRt s, Conn c, long now) {
        long[] served = s.served.getOrDefault(c.id, new long[10]);
        long[] holding = s.holding(c);
        ASTuple t = row("space_name", s.name(), "member_id", c.id, "member_name", c.name, "timestamp", now,
                "original_count", holding[0], "replica_count", holding[1]);
        // in the order of the counter slots SpaceRt.S_PUT .. S_MISS
        String[] ops = { "put", "get", "take", "evict", "expire", "lock", "unlock", "invoke", "query", "miss" };
        for (int i = 0; i < ops.length; i++) {
            t.put(ops[i] + "_count", served[i]);
        }
        return t;
    }

    static ASTuple clientStats(SpaceRt s, Conn c, long now) {
        long[] k = s.client.getOrDefault(c.id, new long[13]);
        ASTuple t = row("space_name", s.name(), "member_id", c.id, "member_name", c.name, "timestamp", now,
                "client_miss_count", k[12]);
        String[] ops = { "put", "get", "take" };
        for (int i = 0; i < 3; i++) {
            t.put("client_" + ops[i] + "_count", k[i]);
            t.put("client_total_" + ops[i] + "_millis", k[3 + i] / 1000000L);
            t.put("client_avg_" + ops[i] + "_micros", k[i] == 0 ? 0L : k[3 + i] / k[i] / 1000L);
            t.put("client_min_" + ops[i] + "_micros", k[6 + i] / 1000L);
            t.put("client_max_" + ops[i] + "_micros", k[9 + i] / 1000L);
        }
        return t;
    }

    /** This JVM's figures, as a member of the grid sees its own process. */
    static ASTuple sysStats(Conn c) {
        MemoryMXBean memory = ManagementFactory.getMemoryMXBean();
        MemoryUsage heap = memory.getHeapMemoryUsage();
        MemoryUsage nonHeap = memory.getNonHeapMemoryUsage();
        OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        float cpuLoad = 0, memLoad = 0;
        if (os instanceof com.sun.management.OperatingSystemMXBean) {
            com.sun.management.OperatingSystemMXBean sun = (com.sun.management.OperatingSystemMXBean) os;
            cpuLoad = (float) Math.max(0, sun.getProcessCpuLoad() * 100);
            long total = sun.getTotalMemorySize();
            memLoad = total == 0 ? 0 : (float) (100.0 * (total - sun.getFreeMemorySize()) / total);
        }
        Map<String, Long> status = procStatus();
        return row("member_id", c.id, "member_name", c.name, "sys_name", hostName(), "timestamp",
                new ASDateTime().toString(), "as_version", VERSION, "cmd_name",
                ProcessHandle.current().info().command().orElse("java"), "proc_id", String.valueOf(c.pid),
                "user_name", System.getProperty("user.name"), "thread_count",
                (long) ManagementFactory.getThreadMXBean().getThreadCount(), "res_mem_size",
                status.getOrDefault("VmRSS", 0L), "peak_res_mem_size", status.getOrDefault("VmHWM", 0L), "page_size",
                status.getOrDefault("VmSize", 0L), "peak_page_size", status.getOrDefault("VmPeak", 0L),
                "jvm_comm_heap_size", heap.getCommitted(), "jvm_max_heap_size", heap.getMax(), "jvm_used_heap_size",
                heap.getUsed(), "jvm_comm_nonheap_size", nonHeap.getCommitted(), "jvm_max_nonheap_size",
                nonHeap.getMax(), "jvm_used_nonheap_size", nonHeap.getUsed(), "jvm_finalizing_count",
                (long) memory.getObjectPendingFinalizationCount(), "mem_load", memLoad, "process_cpu_load", cpuLoad,
                "cpu_count", Runtime.getRuntime().availableProcessors(), "nic_map", nics(), "disk_map", disks());
    }

    /** Memory figures of /proc/self/status in bytes (zero where the file is missing). */
    private static Map<String, Long> procStatus() {
        Map<String, Long> map = new java.util.HashMap<>();
        try {
            for (String line : Files.readAllLines(Paths.get("/proc/self/status"))) {
                String[] parts = line.split("\\s+");
                if (parts.length == 3 && parts[2].equals("kB")) {
                    map.put(parts[0].replace(":", ""), Long.parseLong(parts[1]) * 1024);
                }
            }
        } catch (Exception e) {
            // not on Linux: the figures stay 0
        }
        return map;
    }

    private static String host;

    private static synchronized String hostName() {
        if (host == null) {
            try {
                host = InetAddress.getLocalHost().getHostName();
            } catch (Exception e) {
                host = "localhost";
            }
        }
        return host;
    }

    /** Network interfaces and their addresses, as a serialized map. */
    private static byte[] nics() {
        ASHashMap map = new ASHashMap();
        try {
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                StringBuilder sb = new StringBuilder();
                for (InetAddress a : Collections.list(nic.getInetAddresses())) {
                    sb.append(sb.length() == 0 ? "" : ",").append(a.getHostAddress());
                }
                map.put(nic.getName(), sb.toString());
            }
            return map.serialize();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /** File system roots and their free bytes, as a serialized map. */
    private static byte[] disks() {
        ASHashMap map = new ASHashMap();
        for (File root : File.listRoots()) {
            map.put(root.getPath(), root.getFreeSpace());
        }
        try {
            return map.serialize();
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
