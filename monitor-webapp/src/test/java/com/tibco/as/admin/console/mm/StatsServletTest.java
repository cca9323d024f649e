/*
 * Calls the web app's stats endpoint over HTTP and checks its history, top lists, space tables,
 * advisories and browse answers against what the backend recorded for MS, whose space SPACE holds
 * the ten tuples from start. One test writes its own rows into the 2-minute history table through
 * ASUtil before it asks for the 4-hour view, so the per-row counts it expects are known.
 */
package com.tibco.as.admin.console.mm;

import static com.tibco.as.admin.console.mm.MonitorWebapp.MS;
import static com.tibco.as.admin.console.mm.MonitorWebapp.SPACE;
import static com.tibco.as.admin.console.mm.MonitorWebapp.client;
import static com.tibco.as.admin.console.mm.MonitorWebapp.get;
import static com.tibco.as.admin.console.mm.MonitorWebapp.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tibco.as.admin.console.mm.service.BasicRPC;
import com.tibco.as.admin.server.stats.util.ASUtil;
import com.tibco.as.space.Tuple;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.http.HttpClient;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** StatsServlet's handlers over HTTP, on the statistics the backend collected for the monitored metaspace. */
class StatsServletTest {
    /**
     * A condition list in the form browse takes: id < 3 on the INTEGER field. The condition browse
     * and the saved filter share it, so their texts can be compared.
     */
    private static final String ID_BELOW_3 = "[{\"fieldName\":\"id\",\"op\":\"<\",\"typeName\":\"INTEGER\",\"value\":[\"3\"]}]";

    private final HttpClient client = client();

    @BeforeAll
    static void start() throws Exception {
        MonitorWebapp.start();
    }

    @Test
    void historyOfMetaspaceAndSpace() throws Exception {
        assertEquals("{}", get(client, "stats", "method", "getOpts", "mn", MS).body());
        // series 1 (put & take operations) over the last 10 minutes (2): one point every 5 s
        JsonNode ms = json(get(client, "stats", "method", "getHisData", "msn", MS, "t", "2", "s", "1"));
        // Ten minutes at one point per 5 s is 120 slots, and the answer holds one fewer.
        assertEquals(119, ms.get(0).get("data").size());
        JsonNode space = json(get(client, "stats", "method", "getHisData", "msn", MS, "spn", SPACE, "t", "2", "s", "1"));
        boolean sawPuts = false;
        // Every point is checked, because any of them may carry the ten puts, depending on which
        // interval they fell into.
        for (JsonNode point : space.get(0).get("data")) {
            sawPuts |= point.get(1).asLong() == 10;
        }
        assertTrue(sawPuts, space.toString());
        assertEquals("{}", get(client, "stats", "method", "getHisData").body());
    }

    @Test
    void fourHourHistoryGivesEachTwoMinuteRowItsOwnGets() throws Exception {
        // rows of the 2-minute history 20 minutes back, saved 3 s past their minute as the backend does
        long newest = System.currentTimeMillis() / 120000 * 120000 - 20 * 60000;
        // newest is now floored to a 2-minute boundary, then moved back 20 minutes: at now
        // 1,000,130,000 ms that is 1,000,080,000 minus 1,200,000, or 998,880,000. gets holds
        // cumulative counts, newest row first.
        long[] gets = {1000, 700, 600, 100};
        // An existing interval row of MS is cloned so that every other field is filled; only the
        // time stamp and the get count change.
        Tuple row = ASUtil.doBrowserByFilter("metaspace_history_interval", "metaspace_key=\"" + MS + "\"").get(0);
        for (int i = 0; i < gets.length; i++) {
            Tuple copy = (Tuple) row.clone();
            copy.putLong("time_stamp", newest - i * 120000 + 3000);
            copy.putLong("get_count", gets[i]);
            ASUtil.putTuple("metaspace_stats_history_2minutes", copy);
        }
        // series 2 (entries, gets, queries) over the last 4 hours (4)
        JsonNode points = json(get(client, "stats", "method", "getHisData", "msn", MS, "t", "4", "s", "2")).get(1).get("data");
        // Only three rows are checked, because the oldest row has no older one to subtract from.
        // The expected gets are 1000-700=300, 700-600=100 and 600-100=500.
        for (int i = 0; i < 3; i++) {
            // The label is built from the bare boundary, not from the stamp 3 s later, so the test
            // expects each row to be shown under its 2-minute slot.
            String time = BasicRPC.timeFormat.format(newest - i * 120000);
            long found = -1;
            for (JsonNode point : points) {
                // found stays -1 when no point has that label, and then the assertion fails.
                found = point.get(0).asText().equals(time) ? point.get(1).asLong() : found;
            }
            assertEquals(gets[i] - gets[i + 1], found, time);
        }
    }

    @Test
    void topsAndTheirMaximizedViews() throws Exception {
        JsonNode tops = json(get(client, "stats", "method", "getTops", "mName", MS));
        // Only the prefix is compared: the space name and its entry count of 10.
        assertEquals("[\"orders\",\"10\"", tops.get("topSEntries").get("tdatas").get(0).toString().substring(0, 14));
        JsonNode overview = json(get(client, "stats", "method", "getTops", "mName", MS, "sName", SPACE, "pIndex", "1"));
        assertEquals("[\"Total number of Entries\",\"10\"]", overview.get("caption").get(0).toString());

        JsonNode entries = json(get(client, "stats", "method", "getMaxTops", "mn", MS, "selKey", "p1"));
        assertEquals("Entries", entries.get("tExpandTab").get(0).get(1).asText());
        // Row 0 of tExpandGrid is the header, with Puts as its second column; row 1 starts with
        // the backend's member name.
        JsonNode spaceOps = json(get(client, "stats", "method", "getOneMaxTop", "mn", MS, "sn", SPACE, "selKey", "p3"));
        assertEquals("Puts", spaceOps.get("tExpandGrid").get(0).get(1).asText());
        assertEquals(MonitorWebapp.member(), spaceOps.get("tExpandGrid").get(1).get(0).asText());
        JsonNode summary = json(get(client, "stats", "method", "getMSMaxSummary", "msn", MS));
        assertEquals("Number of Space Definitions", summary.get(0).asText());
    }

    @Test
    void anInvalidTopKeyIsAnswered() throws Exception {
        // Keys p1 and p3 are accepted above; p4 gets the JSON string invalid key! as its body.
        assertEquals("\"invalid key!\"", get(client, "stats", "method", "getMaxTops", "mn", MS, "selKey", "p4").body());
    }

    @Test
    void spaceTabTablesListTheSeederAndTheMemberOperations() throws Exception {
        JsonNode seeders = json(get(client, "stats", "method", "getSpaceTabDatas", "pmn", MS, "psn", SPACE, "pIndex", "2"));
        assertEquals("Seeder", seeders.get(0).get(0).asText());
        // Row 0 is the header, and the second cell of row 1 holds 10, from the ten seeded tuples.
        assertEquals("10", seeders.get(1).get(1).asText());
        JsonNode clients = json(get(client, "stats", "method", "getSpaceTabDatas", "pmn", MS, "psn", SPACE, "pIndex", "5"));
        assertEquals("10", clients.get(1).get(1).asText());
    }

    @Test
    void advisoriesTellOfTheMonitoredMemberJoining() throws Exception {
        // Row 0 of logs is the header; column 6 holds the event type and column 7 the message.
        JsonNode all = json(get(client, "stats", "method", "getAdvisories", "pmn", MS, "pall", "1")).get("logs");
        assertEquals("Timestamp", all.get(0).get(0).asText());
        boolean sawJoin = false;
        for (JsonNode row : all) {
            sawJoin |= row.get(7).asText().startsWith("Metaspace Member [") && row.get(6).asText().equals("Join");
        }
        assertTrue(sawJoin, all.toString());
        // the last 5 minutes (1), all levels (1)
        JsonNode recent = json(get(client, "stats", "method", "getAdvisories", "pmn", MS, "ptime", "1", "plevel", "1"));
        assertTrue(recent.get("logs").size() > 0 && recent.get("last").asLong() > 0, recent.toString());
    }

    @Test
    void browseByConditionsByCustomFilterAndSavedFilters() throws Exception {
        // pfirst gives only two header rows, field names and field types, with no data rows.
        JsonNode first = json(get(client, "stats", "method", "browse", "pmn", MS, "psn", SPACE, "pfirst", "1"));
        assertEquals("[[\"id\",\"name\"],[\"INTEGER\",\"STRING\"]]", first.get("tdatas").toString());

        JsonNode byConditions = json(get(client, "stats", "method", "browse", "pmn", MS, "psn", SPACE, "pconds", ID_BELOW_3));
        // One header row of names plus ids 0, 1 and 2 makes four rows; row 3 is id 2, so its name
        // is n2.
        assertEquals(4, byConditions.get("tdatas").size());
        assertEquals("n2", byConditions.get("tdatas").get(3).get(1).asText());
        JsonNode custom = json(get(client, "stats", "method", "browse", "pmn", MS, "psn", SPACE, "pcustom", "1",
                "pconds", "id >= 8"));
        // A custom filter is filter text, not a condition list; id >= 8 keeps ids 8 and 9.
        assertEquals("[[\"id\",\"name\"],[\"8\",\"n8\"],[\"9\",\"n9\"]]", custom.get("tdatas").toString());

        assertEquals("name LIKE \"n1%\"", json(get(client, "stats", "method", "filterConvert", "filter",
                "[{\"fieldName\":\"name\",\"op\":\"LIKE\",\"typeName\":\"STRING\",\"value\":[\"n1%\"]}]"))
                .get("filter").asText().trim());

        JsonNode saved = json(get(client, "stats", "method", "OperFilter", "pmn", MS, "psn", SPACE, "pmt", "save",
                "pfn", "small", "pconds", ID_BELOW_3));
        assertEquals("successful", saved.get("result").asText());
        // A later first browse returns the saved filter under its name, with the condition list
        // stored as qJStr.
        JsonNode filters = json(get(client, "stats", "method", "browse", "pmn", MS, "psn", SPACE, "pfirst", "1")).get("filters");
        assertEquals(ID_BELOW_3, filters.get("small").get("qJStr").asText());
    }

    @Test
    void aBadCustomFilterIsReportedAndAnUnknownOperationIgnored() throws Exception {
        JsonNode bad = json(get(client, "stats", "method", "browse", "pmn", MS, "psn", SPACE, "pcustom", "1",
                "pconds", "id >>= 8"));
        // A filter that does not parse comes back as an error field with status 200, which json
        // checks.
        assertTrue(bad.get("error").asText().startsWith("invalid filter"), bad.toString());
        assertEquals("{}", get(client, "stats", "method", "OperFilter", "pmn", MS, "psn", SPACE, "pmt", "delete",
                "pfn", "small").body());
    }
}
