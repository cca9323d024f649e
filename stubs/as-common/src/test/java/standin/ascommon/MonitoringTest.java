/*
 * Checks membership, system-space rows, statistics and metaspace listeners through the client API,
 * each test under its own metaspace name. Rows are read by rows, which browses a space with GET
 * and prefetch-all under an optional filter, drains next until null and then stops the browser.
 * Listener tests push each callback into a blocking queue and poll with a five-second limit, so
 * the events must arrive in the order asserted. In the stats test, three puts, gets of keys 0 and
 * 9 (one a miss) and a take of key 1 leave two originals. Resetting zeroes put_count but keeps
 * original_count at 2.
 */
package standin.ascommon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tibco.as.space.ASException;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.Member;
import com.tibco.as.space.MemberDef;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.browser.Browser;
import com.tibco.as.space.browser.BrowserDef;
import com.tibco.as.space.listener.MetaspaceMemberListener;
import com.tibco.as.space.listener.SpaceDefListener;
import com.tibco.as.space.listener.SpaceStateListener;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Members, system spaces, statistics and metaspace listeners, through the client API. */
class MonitoringTest extends ConnectingTest {

    private static SpaceDef items() {
        SpaceDef def = SpaceDef.create("items");
        def.putFieldDef(FieldDef.create("id", FieldDef.FieldType.LONG));
        def.setKey("id");
        return def;
    }

    private static Tuple item(long id) {
        Tuple t = Tuple.create();
        t.putLong("id", id);
        return t;
    }

    private static List<Tuple> rows(Metaspace ms, String space, String filter) throws ASException {
        Browser browser = ms.browse(space, BrowserDef.BrowserType.GET, BrowserDef.create().setPrefetch(BrowserDef.PREFETCH_ALL), filter);
        List<Tuple> rows = new ArrayList<>();
        Tuple t;
        while ((t = browser.next()) != null) {
            rows.add(t);
        }
        browser.stop();
        return rows;
    }

    @Test
    void listsBothMembersOfOneMetaspace() throws Exception {
        Metaspace first = connect("members", "first");
        connect("members", "second");
        List<String> names = new ArrayList<>();
        for (Member m : first.getMetaspaceMembers()) {
            names.add(m.getName());
            assertNotNull(m.getJoinTime());
            assertEquals("127.0.0.1", m.getHostAddress());
        }
        assertEquals(Arrays.asList("first", "second"), names);
        assertEquals(Member.ManagementRole.MANAGER, first.getSelfMember().getManagementRole());
        assertEquals(Member.ManagementRole.MEMBER, first.getMember("second").getManagementRole());
    }

    @Test
    void reportsEachMembersRoleInASpace() throws Exception {
        Metaspace first = connect("spaceroles", "first");
        first.defineSpace(items());
        first.getSpace("items", Member.DistributionRole.SEEDER);
        connect("spaceroles", "second").getSpace("items");
        assertEquals(2, first.getSpaceMembers("items").size());
        assertEquals(Member.DistributionRole.SEEDER, first.getSelfMember().getDistributionRole("items"));
        assertEquals(Member.DistributionRole.LEECH, first.getMember("second").getDistributionRole("items"));
        assertEquals(1, first.getSpace("items").getSeeders().size());
    }

    @Test
    void spaceStatsCountOperationsUntilResetAndGoWhenTheSeederLeaves() throws Exception {
        Metaspace ms = connect("stats", "seeder");
        ms.defineSpace(items());
        Space space = ms.getSpace("items", Member.DistributionRole.SEEDER);
        for (long i = 0; i < 3; i++) {
            space.put(item(i));
        }
        space.get(item(0));
        space.get(item(9));
        space.take(item(1));
        Tuple stats = rows(ms, "$space_stats", "space_name = \"items\"").get(0);
        assertEquals(3L, stats.getLong("put_count"));
        assertEquals(2L, stats.getLong("get_count"));
        assertEquals(1L, stats.getLong("take_count"));
        assertEquals(1L, stats.getLong("miss_count"));
        assertEquals(2L, stats.getLong("original_count"));
        assertEquals(3L, rows(ms, "$client_stats", null).get(0).getLong("client_put_count"));
        space.resetStats();
        Tuple reset = rows(ms, "$space_stats", "space_name = \"items\"").get(0);
        assertEquals(0L, reset.getLong("put_count"));
        assertEquals(2L, reset.getLong("original_count"));
        space.leave();
        assertTrue(rows(ms, "$space_stats", "space_name = \"items\"").isEmpty());
    }

    @Test
    void spaceDefListenerIsToldOfDefineAndDrop() throws Exception {
        Metaspace ms = connect("deflisten", "m1");
        BlockingQueue<String> told = new LinkedBlockingQueue<>();
        ms.listenSpaceDefs(new SpaceDefListener() {
            public void onDefine(SpaceDef def) {
                told.add("define " + def.getName());
            }

            public void onAlter(SpaceDef def, SpaceDef old) {
                told.add("alter " + def.getName());
            }

            public void onDrop(SpaceDef def) {
                told.add("drop " + def.getName());
            }
        });
        ms.defineSpace(items());
        ms.dropSpace("items");
        assertEquals("define items", told.poll(5, TimeUnit.SECONDS));
        assertEquals("drop items", told.poll(5, TimeUnit.SECONDS));
    }

    @Test
    void memberListenerIsToldOfJoinAndLeave() throws Exception {
        Metaspace first = connect("memberlisten", "first");
        BlockingQueue<String> told = new LinkedBlockingQueue<>();
        first.listenMetaspaceMembers(new MetaspaceMemberListener() {
            public void onJoin(Member member, Member.ManagementRole role) {
                told.add("join " + member.getName() + " " + role);
            }

            public void onUpdate(Member member, Member.ManagementRole role) {
                told.add("update " + member.getName() + " " + role);
            }

            public void onLeave(Member member) {
                told.add("leave " + member.getName() + " " + member.getContext().getString("role"));
            }
        });
        assertEquals("join first MANAGER", told.poll(5, TimeUnit.SECONDS));
        Tuple context = Tuple.create();
        context.putString("role", "db");
        Metaspace second = connect("memberlisten", MemberDef.create().setMemberName("second").setContext(context));
        assertEquals("join second MEMBER", told.poll(5, TimeUnit.SECONDS));
        second.closeAll();
        assertEquals("leave second db", told.poll(5, TimeUnit.SECONDS));
    }

    @Test
    void spaceStateListenerSeesTheSpaceGetReady() throws Exception {
        Metaspace ms = connect("statelisten", "m1");
        ms.defineSpace(items());
        BlockingQueue<SpaceDef.SpaceState> told = new LinkedBlockingQueue<>();
        ms.listenSpaceState("items", (SpaceStateListener) (name, state) -> told.add(state));
        assertEquals(SpaceDef.SpaceState.INITIAL, told.poll(5, TimeUnit.SECONDS));
        ms.getSpace("items", Member.DistributionRole.SEEDER);
        assertEquals(SpaceDef.SpaceState.READY, told.poll(5, TimeUnit.SECONDS));
    }

    @Test
    void sysStatsRowCarriesThisJvmsFigures() throws Exception {
        Metaspace ms = connect("sysstats", "m1");
        Tuple row = rows(ms, "$sys_stats", null).get(0);
        assertEquals(ms.getSelfMember().getId(), row.getString("member_id"));
        assertEquals(String.valueOf(ProcessHandle.current().pid()), row.getString("proc_id"));
        long threads = ManagementFactory.getThreadMXBean().getThreadCount();
        assertTrue(Math.abs(row.getLong("thread_count") - threads) <= 5, row.getLong("thread_count") + " vs " + threads);
        assertEquals(Runtime.getRuntime().availableProcessors(), row.getInt("cpu_count"));
        assertTrue(row.getLong("jvm_max_heap_size") > 0);
    }

    @Test
    void systemSpacesCarryTheFieldsTheMonitorReads() throws Exception {
        Metaspace ms = connect("sysfields", "m1");
        ms.defineSpace(items());
        ms.getSpace("items", Member.DistributionRole.SEEDER).put(item(1));
        String[][] expected = { { "$members", "member_id", "member_name", "process_id", "process_name", "role" },
            { "$space_members", "space_name", "member_id", "peer_state", "process_id" },
            { "$spacedef_space", "space_name", "space_data" },
            { "$space_state", "space_name", "state", "num_seeders", "min_seeder_count", "quorum" },
            { "$globals", "variable", "value1" },
            { "$space_stats", "space_name", "member_id", "original_count", "replica_count", "invoke_count" },
            { "$client_stats", "space_name", "member_id", "client_avg_put_micros", "client_max_get_micros" },
            { "$sys_stats", "member_id", "sys_name", "timestamp", "res_mem_size", "nic_map", "disk_map" } };
        for (String[] space : expected) {
            Tuple row = rows(ms, space[0], null).get(0);
            for (int i = 1; i < space.length; i++) {
                assertTrue(row.isNull(space[i]) == false, space[0] + "." + space[i]);
            }
        }
    }
}
