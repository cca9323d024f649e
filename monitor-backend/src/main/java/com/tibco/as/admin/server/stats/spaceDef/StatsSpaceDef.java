/*
 * Defines the shared catalogue of fields and space names for statistics stored in ActiveSpaces
 * spaces. Each StatsField constant builds one FieldDef when the enum is first loaded, from a
 * stored field name, a field type and a nullable flag. def() hands out that FieldDef and str()
 * hands out its stored name. The String constants are the names of the spaces, and implementations
 * supply the matching SpaceDef list through getAllSpaceDef. Nothing here is mutable after class
 * loading except the FieldDef objects themselves, which every caller shares.
 */
package com.tibco.as.admin.server.stats.spaceDef;

import com.tibco.as.space.FieldDef;
import com.tibco.as.space.SpaceDef;

import java.util.List;

/**
 * Carries no state of its own. Its String constants are implicitly public static final, so every
 * implementation and caller sees the same values.
 */
public interface StatsSpaceDef {

    /**
     * Most constants pass their own name as the stored field name, but not all, so code that reads
     * or writes tuples should use str() and never name(). Six constants are nullable:
     * capcity_percent and the five throughput fields. Every other field is declared non-nullable.
     */
    enum StatsField {
        /**
         * Stored under time_stamp as a LONG. It is a separate field from the timestamp and
         * sys_stats_timestamp constants further down.
         */
        time_stamp("time_stamp", FieldDef.FieldType.LONG, false),
        /**
         * The constant name carries a 2 but the stored name does not. metaspace_name2.str()
         * returns "metaspace_name", while metaspace_name2.name() returns "metaspace_name2".
         */
        metaspace_name2("metaspace_name", FieldDef.FieldType.STRING, false),

        metaspace_key("metaspace_key", FieldDef.FieldType.STRING,false),
        space_name("space_name", FieldDef.FieldType.STRING, false),
        member_id("member_id", FieldDef.FieldType.STRING, false),
        member_name("member_name", FieldDef.FieldType.STRING, false),
        /**
         * Raw counters are LONG and non-nullable. A tuple built against a space using these fields
         * must set each of them, even to zero.
         */
        original_count("original_count", FieldDef.FieldType.LONG, false),
        put_count("put_count", FieldDef.FieldType.LONG, false),
        take_count("take_count", FieldDef.FieldType.LONG, false),
        get_count("get_count", FieldDef.FieldType.LONG, false),
        replica_count("replica_count", FieldDef.FieldType.LONG, false),
        expire_count("expire_count", FieldDef.FieldType.LONG, false),
        evict_count("evict_count", FieldDef.FieldType.LONG, false),
        lock_count("lock_count", FieldDef.FieldType.LONG, false),
        unlock_count("unlock_count", FieldDef.FieldType.LONG, false),
        invoke_count("invoke_count", FieldDef.FieldType.LONG, false),
        query_count("query_count", FieldDef.FieldType.LONG, false),
        operations("operations", FieldDef.FieldType.LONG, false),
        capacity("capacity", FieldDef.FieldType.LONG, false),
        seeder_count("seeder_count", FieldDef.FieldType.LONG, false),
        leech_count("leech_count", FieldDef.FieldType.LONG, false),
        evict_policy("evict_policy", FieldDef.FieldType.STRING, false),
        client_operations("client_operations", FieldDef.FieldType.LONG, false),
        persistence("persistence", FieldDef.FieldType.STRING, false),
        client_put_count("client_put_count", FieldDef.FieldType.LONG, false),
        client_get_count("client_get_count", FieldDef.FieldType.LONG, false),
        client_take_count("client_take_count", FieldDef.FieldType.LONG, false),
        client_hit_count("client_hit_count", FieldDef.FieldType.LONG, false),
        client_miss_count("client_miss_count", FieldDef.FieldType.LONG, false),
        client_total_put_millis("client_total_put_millis", FieldDef.FieldType.LONG, false),
        client_total_get_millis("client_total_get_millis", FieldDef.FieldType.LONG, false),
        client_total_hit_millis("client_total_hit_millis", FieldDef.FieldType.LONG, false),
        client_total_miss_millis("client_total_miss_millis", FieldDef.FieldType.LONG, false),
        /**
         * Averages, minimums and maximums in microseconds are LONG, so they hold whole
         * microseconds and any fraction is lost. Totals appear in both millisecond and microsecond
         * forms as separate fields.
         */
        client_avg_put_micros("client_avg_put_micros", FieldDef.FieldType.LONG, false),

        client_min_put_micros("client_min_put_micros", FieldDef.FieldType.LONG, false),
        client_max_put_micros("client_max_put_micros", FieldDef.FieldType.LONG, false),
        client_avg_get_micros("client_avg_get_micros", FieldDef.FieldType.LONG, false),

        client_min_get_micros("client_min_get_micros", FieldDef.FieldType.LONG, false),
        client_max_get_micros("client_max_get_micros", FieldDef.FieldType.LONG, false),



        client_avg_hit_micros("client_avg_hit_micros", FieldDef.FieldType.LONG, false),

        client_avg_miss_micros("client_avg_miss_micros", FieldDef.FieldType.LONG, false),
        client_total_put_micros("client_total_put_micros", FieldDef.FieldType.LONG, false),
        client_total_get_micros("client_total_get_micros", FieldDef.FieldType.LONG, false),
        client_total_take_micros("client_total_take_micros", FieldDef.FieldType.LONG, false),
        client_avg_take_micros("client_avg_take_micros", FieldDef.FieldType.LONG, false),
        client_total_take_millis("client_total_take_millis", FieldDef.FieldType.LONG, false),

        /**
         * Percentages are DOUBLE, unlike the LONG counters they are derived from. Apart from
         * capcity_percent, all of them are non-nullable.
         */
        percent("percent", FieldDef.FieldType.DOUBLE,false),
        entry_percent("entry_percent", FieldDef.FieldType.DOUBLE,false),
        replica_percent("replica_percent", FieldDef.FieldType.DOUBLE,false),

        put_percent("put_percent", FieldDef.FieldType.DOUBLE, false),
        get_percent("get_percent", FieldDef.FieldType.DOUBLE, false),
        take_percent("take_percent", FieldDef.FieldType.DOUBLE, false),
        lock_percent("lock_percent", FieldDef.FieldType.DOUBLE, false),
        unlock_percent("unlock_percent", FieldDef.FieldType.DOUBLE, false),

        operation_percent("operation_percent", FieldDef.FieldType.DOUBLE, false),
        miss_percent("miss_percent", FieldDef.FieldType.DOUBLE, false),
        /**
         * capcity_percent is stored with this exact spelling, and it is nullable, so a tuple may
         * leave it out. capacity_used_percent on the next line is a distinct, non-nullable field.
         */
        capcity_percent("capcity_percent", FieldDef.FieldType.DOUBLE, true),
        capacity_used_percent("capacity_used_percent", FieldDef.FieldType.DOUBLE, false),
        evict_percent("evict_percent", FieldDef.FieldType.DOUBLE, false),

        client_operation_percent("client_operation_percent", FieldDef.FieldType.DOUBLE, false),
        client_put_percent("client_put_percent", FieldDef.FieldType.DOUBLE, false),
        client_get_percent("client_get_percent", FieldDef.FieldType.DOUBLE, false),

        client_take_percent("client_take_percent", FieldDef.FieldType.DOUBLE, false),

        /**
         * summation_get and summation_time are LONG accumulators, kept alongside the count and
         * average fields rather than replacing them.
         */
        summation_get("summation_get", FieldDef.FieldType.LONG, false),
        summation_time("summation_time", FieldDef.FieldType.LONG, false),


        total_entries("total_entries", FieldDef.FieldType.LONG, false),
        total_replicas("total_replicas", FieldDef.FieldType.LONG, false),
        total_spaces("total_spaces", FieldDef.FieldType.LONG, false),
        total_members("total_members", FieldDef.FieldType.LONG, false),
        total_puts("total_puts", FieldDef.FieldType.LONG, false),
        total_gets("total_gets", FieldDef.FieldType.LONG, false),
        total_takes("total_takes", FieldDef.FieldType.LONG, false),
        total_misses("total_misses", FieldDef.FieldType.LONG, false),
        total_operations("total_operations", FieldDef.FieldType.LONG, false),

        total_client_operations("total_client_operations", FieldDef.FieldType.LONG, false),

        total_client_puts("total_client_puts", FieldDef.FieldType.LONG, false),
        total_client_gets("total_client_gets", FieldDef.FieldType.LONG, false),
        total_client_takes("total_client_takes", FieldDef.FieldType.LONG, false),

        /**
         * Each maximum is LONG while the matching average is DOUBLE. For example, as_get_max holds
         * a whole number and as_get_ave can hold a fraction such as 2.5.
         */
        as_get_max("as_get_max", FieldDef.FieldType.LONG, false),
        as_get_ave("as_get_ave", FieldDef.FieldType.DOUBLE, false),
        app_get_max("app_get_max", FieldDef.FieldType.LONG, false),
        app_get_ave("app_get_ave", FieldDef.FieldType.DOUBLE, false),

        app_as_get_ave_ratio("app_as_get_ave_ratio", FieldDef.FieldType.DOUBLE, false),

        /**
         * Delta fields are LONG and non-nullable, so a tuple must always carry a value, including
         * zero for an unchanged counter.
         */
        delta_time("delta_time", FieldDef.FieldType.LONG, false),
        delta_entries("delta_entries", FieldDef.FieldType.LONG, false),
        delta_put("delta_put", FieldDef.FieldType.LONG, false),
        delta_take("delta_take", FieldDef.FieldType.LONG, false),
        delta_get("delta_get", FieldDef.FieldType.LONG, false),
        delta_miss("delta_miss", FieldDef.FieldType.LONG, false),
        delta_lock("delta_lock", FieldDef.FieldType.LONG, false),
        delta_unlock("delta_unlock", FieldDef.FieldType.LONG, false),
        delta_query_count("delta_query_count", FieldDef.FieldType.LONG, false),
        delta_client_put("delta_client_put", FieldDef.FieldType.LONG, false),
        delta_client_get("delta_client_get", FieldDef.FieldType.LONG, false),

        /**
         * Throughput fields are DOUBLE and nullable. A tuple may omit them, and readers must
         * handle their absence.
         */
        throughput_put("throughput_put", FieldDef.FieldType.DOUBLE, true),
        throughput_take("throughput_take", FieldDef.FieldType.DOUBLE, true),
        throughput_get("throughput_get", FieldDef.FieldType.DOUBLE, true),
        throughput_client_get("throughput_client_get", FieldDef.FieldType.DOUBLE, true),
        throughput_client_put("throughput_client_put", FieldDef.FieldType.DOUBLE, true),



        /**
         * member_port is INTEGER rather than LONG, so it must be written and read with the integer
         * accessors.
         */
        member_port("member_port", FieldDef.FieldType.INTEGER,false),
        module("module", FieldDef.FieldType.STRING,false),
        member_ip("member_ip", FieldDef.FieldType.STRING,false),
        member_uptime("member_uptime", FieldDef.FieldType.LONG,false),



        message_id("message_id", FieldDef.FieldType.STRING,false),
        code("code", FieldDef.FieldType.STRING,false),
        message("message", FieldDef.FieldType.STRING,false),
        /**
         * category and the fields ending in _enum are stored as INTEGER. Nothing in this enum maps
         * those integers to names.
         */
        category("category", FieldDef.FieldType.INTEGER,false),
        process_id("process_id", FieldDef.FieldType.LONG,false),
        level("level", FieldDef.FieldType.STRING,false),
        member_user("member_user", FieldDef.FieldType.STRING,false),
        code_issue_locaton("code_issue_locaton", FieldDef.FieldType.STRING,false),
        space_state_enum("space_state_enum", FieldDef.FieldType.INTEGER,false),
        member_role_enum("member_role_enum", FieldDef.FieldType.INTEGER,false),
        thread_id("thread_id", FieldDef.FieldType.LONG,false),
        level_enum("level_enum", FieldDef.FieldType.INTEGER,false),
        filter_name("filter_name", FieldDef.FieldType.STRING,false),
        sys_name("sys_name", FieldDef.FieldType.STRING,false),
        cmd_name("cmd_name", FieldDef.FieldType.STRING,false),
        proc_id("proc_id", FieldDef.FieldType.STRING,false),
        user_name("user_name", FieldDef.FieldType.STRING,false),
        thread_count("thread_count", FieldDef.FieldType.LONG,false),
        res_mem_size("res_mem_size", FieldDef.FieldType.LONG,false),
        /**
         * mem_load and process_cpu_load are FLOAT, a narrower type than the DOUBLE percentages
         * above, so the two groups need different tuple accessors.
         */
        mem_load("mem_load", FieldDef.FieldType.FLOAT,false),
        peak_res_mem_size("peak_res_mem_size", FieldDef.FieldType.LONG,false),
        page_size("page_size", FieldDef.FieldType.LONG,false),
        peak_page_size("peak_page_size", FieldDef.FieldType.LONG,false),
        process_cpu_load("process_cpu_load", FieldDef.FieldType.FLOAT,false),
        cpu_count("cpu_count", FieldDef.FieldType.INTEGER,false),

        jvm_comm_heap_size("jvm_comm_heap_size", FieldDef.FieldType.LONG,false),
        jvm_max_heap_size("jvm_max_heap_size", FieldDef.FieldType.LONG,false),
        jvm_used_heap_size("jvm_used_heap_size", FieldDef.FieldType.LONG,false),
        jvm_comm_nonheap_size("jvm_comm_nonheap_size", FieldDef.FieldType.LONG,false),
        jvm_max_nonheap_size("jvm_max_nonheap_size", FieldDef.FieldType.LONG,false),
        jvm_used_nonheap_size("jvm_used_nonheap_size", FieldDef.FieldType.LONG,false),
        jvm_finalizing_count("jvm_finalizing_count", FieldDef.FieldType.LONG,false),
        /**
         * nic_map and disk_map are BLOB fields holding raw bytes. This enum defines no layout for
         * their contents.
         */
        nic_map("nic_map", FieldDef.FieldType.BLOB,false),
        disk_map("disk_map", FieldDef.FieldType.BLOB,false),
        as_version("as_version", FieldDef.FieldType.STRING,false),

        /**
         * Stored under the same name, "timestamp", as the timestamp constant on the last line, but
         * typed STRING instead of LONG. Both constants return "timestamp" from str(), so a lookup
         * by stored name cannot tell them apart.
         */
        sys_stats_timestamp("timestamp", FieldDef.FieldType.STRING,false),
        hex_id("hex_id", FieldDef.FieldType.STRING,false),
        thread_name("thread_name", FieldDef.FieldType.STRING,false),
        state("state", FieldDef.FieldType.STRING,false),
        /**
         * is_detached and is_overdue are BOOLEAN fields.
         */
        is_detached("is_detached", FieldDef.FieldType.BOOLEAN,false),
        priority("priority", FieldDef.FieldType.INTEGER,false),
        object_max("object_max", FieldDef.FieldType.LONG,false),
        priority_max("priority_max", FieldDef.FieldType.INTEGER,false),
        object_cnt("object_cnt", FieldDef.FieldType.LONG,false),
        hi_watermark("hi_watermark", FieldDef.FieldType.INTEGER,false),
        is_overdue("is_overdue", FieldDef.FieldType.BOOLEAN,false),
        /**
         * The semicolon closes the constant list, so any new constant must be added before it.
         */
        timestamp("timestamp", FieldDef.FieldType.LONG,false);
        /**
         * Assigned exactly once per constant, in the constructor, and never reassigned.
         */
        private FieldDef fieldDef;

        /**
         * field is the field name stored in the space, which may differ from the constant's own
         * name. The third argument decides whether a tuple may omit the field.
         */
        StatsField(String field, FieldDef.FieldType type, boolean nullable) {
            // Runs once per constant during enum class initialisation. Any exception thrown here
            // surfaces as an ExceptionInInitializerError, and the whole enum then becomes
            // unusable. The object returned by setNullable is the one stored.
            fieldDef = FieldDef.create(field, type).setNullable(nullable);
        }

        /**
         * Returns the same FieldDef instance on every call. Any change a caller makes to it is
         * therefore seen by every later user of that constant.
         */
        public FieldDef def() {
            return fieldDef;
        }

        /**
         * Returns the stored field name, which is the first constructor argument rather than the
         * constant's own name. For example, sys_stats_timestamp.str() gives "timestamp".
         */
        public String str(){
            return fieldDef.getName();
        }
    }

    /**
     * Names of the spaces. Each string is used as a space name exactly as written.
     */
    public static final String ms_connection = "ms_connection";
    public static final String ms_first_stats = "ms_first_stats";
    public static final String historySpaceMemberStats = "space_member_history";
    /**
     * The history spaces come in three granularities: interval, 2 minutes and 12 minutes. The
     * space-level names share the prefix "space_history_".
     */
    public static final String historySpaceStats_interval = "space_history_interval";
    public static final String historySpaceStats_2minutes = "space_history_2minutes";
    public static final String historySpaceStats_12minutes = "space_history_12minutes";

    /**
     * The metaspace interval name has the prefix "metaspace_history_", while the 2-minute and
     * 12-minute names use "metaspace_stats_history_". A name assembled from a single prefix
     * therefore matches only one of the two forms.
     */
    public static final String historyMetaspaceStats_interval = "metaspace_history_interval";



    public static final String historyMetaspaceStats_2minutes = "metaspace_stats_history_2minutes";
    public static final String historyMetaspaceStats_12minutes = "metaspace_stats_history_12minutes";

    /**
     * Snapshot spaces, one each for space-member, space, member and metaspace.
     */
    public static final String space_member_snapshot = "space_member_snapshot";
    public static final String space_snapshot = "space_snapshot";
    public static final String member_snapshot = "member_snapshot";
    public static final String metaspace_snapshot = "metaspace_snapshot";

    /**
     * Spaces that hold advisories at space and at metaspace level.
     */
    public static final String advisorySpaceName = "space_advisory";
    public static final String advisoryMetaspaceName = "metaspace_advisory";

    /**
     * Spaces for system and per-member performance, plus a snapshot space for threads.
     */
    public static final String sysHistory = "sys_performance_history";
    public static final String sysMemberHistory = "sys_member_performance_history";
    public static final String sysMemberPrefSnapshot = "sys_member_performance_snapshot";
    public static final String threadSnapshot = "thread_snapshot";


    /**
     * Each implementation returns the SpaceDef objects for the spaces it manages, built from the
     * field definitions above.
     */
    public List<SpaceDef> getAllSpaceDef();


}
