/*
 * Drives the web app's rpc endpoint over HTTP, naming the handler in the method query parameter,
 * against the backend that MonitorWebapp.start sets up. Each test builds its own client, so it
 * gets its own HTTP session, and the metaspaces one test connects stay out of the other tests'
 * lists. Answers that are a bare code or null are read as raw bodies, while JSON answers go
 * through json, which first requires status 200.
 */
package com.tibco.as.admin.console.mm;

import static com.tibco.as.admin.console.mm.MonitorWebapp.MS;
import static com.tibco.as.admin.console.mm.MonitorWebapp.SPACE;
import static com.tibco.as.admin.console.mm.MonitorWebapp.client;
import static com.tibco.as.admin.console.mm.MonitorWebapp.get;
import static com.tibco.as.admin.console.mm.MonitorWebapp.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.tibco.as.admin.console.mm.service.impl.MonitorRPCImpl;
import com.tibco.as.admin.console.mm.service.impl.RPCServiceManager;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** RpcServlet's handlers and the session listener, over HTTP against the deployed web app. */
class RpcServletTest {

    @BeforeAll
    static void start() throws Exception {
        // Idempotent and synchronized, so whichever test class runs first starts the backend and
        // server, and later calls reuse them.
        MonitorWebapp.start();
    }

    @Test
    void homeAndLoginForwardToTheirViews() throws Exception {
        HttpClient client = client();
        // The status is checked directly because home answers with an HTML view, not JSON.
        HttpResponse<String> home = get(client, "rpc", "method", "home");
        assertEquals(200, home.statusCode());
        assertTrue(home.body().contains("<h1>Monitor</h1>"), home.body());
        HttpResponse<String> login = get(client, "rpc", "method", "login");
        // The login view carries the monitored metaspace name mon, with security off, as embedded
        // JSON text.
        assertTrue(login.body().contains("[{\"security\":\"false\",\"name\":\"mon\"}]"), login.body());
    }

    @Test
    void aSessionConnectsListsAndDisconnectsTheMonitoredMetaspace() throws Exception {
        HttpClient client = client();
        // A new session starts with MS among the unconnected metaspaces, even though the backend
        // connected it in start.
        assertEquals("mon", json(get(client, "rpc", "method", "getUnConnMS")).get(0).get("name").asText());

        JsonNode accordion = json(get(client, "rpc", "method", "connectMS", "mn", MS));
        assertEquals("Connected", accordion.get("connectState").asText());
        assertEquals(SPACE, accordion.get("children").get(0).get("name").asText());
        assertTrue(json(get(client, "rpc", "method", "connectMSBySecu", "mn", MS)).get("res").asBoolean());

        JsonNode connected = json(get(client, "rpc", "method", "getConnectedMS"));
        assertEquals(MS, connected.get("accordions").get(0).get("name").asText());
        assertNotNull(connected.get("spBrOpTypes").get("INTEGER"));
        // Once this session has connected MS, it drops out of the unconnected list.
        assertEquals(0, json(get(client, "rpc", "method", "getUnConnMS")).size());

        // disConnMS answers with a bare code, so the body is compared as text.
        assertEquals("0", get(client, "rpc", "method", "disConnMS", "mn", MS).body());
        assertEquals(0, json(get(client, "rpc", "method", "getConnectedMS")).get("accordions").size());
    }

    @Test
    void connectingTwiceAnswersTheRepeatCode() throws Exception {
        HttpClient client = client();
        get(client, "rpc", "method", "connectMS", "mn", MS);
        // A repeated connect in the same session answers code 2 and adds no second accordion
        // entry.
        assertEquals("2", get(client, "rpc", "method", "connectMS", "mn", MS).body());
        assertEquals(1, json(get(client, "rpc", "method", "getConnectedMS")).get("accordions").size());
    }

    @Test
    void anUnknownMetaspaceIsListedDisconnectedAndHasNoProperties() throws Exception {
        HttpClient client = client();
        // An unknown metaspace still gets an accordion, marked Disconnect, and its metaspace
        // properties are an empty object.
        assertEquals("Disconnect", json(get(client, "rpc", "method", "connectMS", "mn", "nosuch")).get("connectState").asText());
        assertEquals(0, json(get(client, "rpc", "method", "getProps", "mn", "nosuch", "type", "ms")).size());
        // Without a type, getProps answers the JSON literal null, even for the connected
        // metaspace.
        assertEquals("null", get(client, "rpc", "method", "getProps", "mn", MS).body());
    }

    @Test
    void aSpaceOfAMetaspaceThatIsNotConnectedHasNoProperties() throws Exception {
        HttpResponse<String> props = get(client(), "rpc", "method", "getProps", "mn", "nosuch", "type", "s", "name", SPACE);
        assertEquals(200, props.statusCode());
        // An unconnected metaspace asked with type s gives status 200 and an empty object.
        assertEquals("{}", props.body());
    }

    @Test
    void anUnknownHandlerIsNotFound() throws Exception {
        assertEquals(404, get(client(), "rpc", "method", "noSuchHandler").statusCode());
    }

    @Test
    void theSummaryCountsTheEntriesOfTheMonitoredMetaspace() throws Exception {
        JsonNode summary = json(get(client(), "rpc", "method", "getMSSummary")).get(0);
        assertEquals(MS, summary.get("msName").asText());
        assertEquals("Total number of Entries", summary.get("entries").get(0).asText());
        // Only the first 14 characters are compared: the space name and its entry count of 10 from
        // the tuples that start puts, so further columns of the row may change freely.
        assertEquals("[\"orders\",\"10\"", summary.get("topTable").get("tdatas").get(0).toString().substring(0, 14));
    }

    @Test
    void propertiesOfMetaspaceSpaceAndMember() throws Exception {
        HttpClient client = client();
        // The metaspace Listen property is the tcp URL that start passed when it connected MS.
        assertTrue(json(get(client, "rpc", "method", "getProps", "mn", MS, "type", "ms")).get("Connection").get("Listen")
                .asText().startsWith("tcp://" + MonitorWebapp.LOOPBACK.getHostAddress() + ":"));
        // seed defines id without setNullable, so it reads as not nullable.
        assertEquals("integer (not nullable)", json(get(client, "rpc", "method", "getProps", "mn", MS, "type", "s",
                "name", SPACE)).get("Field Definition").get("id").asText());
        assertTrue(json(get(client, "rpc", "method", "getProps", "mn", MS, "type", "m", "name", MonitorWebapp.member()))
                .get("Member Definition").get("Listen").asText().startsWith(MonitorWebapp.LOOPBACK.getHostAddress() + ":"));

        get(client, "rpc", "method", "connectMS", "mn", MS);
        // The connectMS just before this call puts MS into this session's accordions, which are
        // returned beside the space properties.
        JsonNode both = json(get(client, "rpc", "method", "getPropsAndAccordion", "pmn", MS, "spn", SPACE));
        assertEquals(MS, both.get("accordions").get(0).get("name").asText());
        assertEquals("1", both.get("props").get("Data In Memory").get("Min Seeder Count").asText());
    }

    @Test
    void theEndOfASessionClearsItsConnectedMetaspaces() throws Exception {
        CookieManager cookies = new CookieManager();
        HttpClient client = HttpClient.newBuilder().cookieHandler(cookies).build();
        get(client, "rpc", "method", "connectMS", "mn", MS);
        // The test keeps its own CookieManager so that it can read the session id Jetty set on the
        // connectMS answer.
        String id = cookies.getCookieStore().getCookies().stream().filter(c -> c.getName().equals("JSESSIONID"))
                .map(HttpCookie::getValue).findFirst().get();
        MonitorRPCImpl monitor = RPCServiceManager.get(MonitorRPCImpl.class);
        // MonitorRPCImpl keys connected metaspaces by session id.
        assertEquals(MS, monitor.getConnectedMSByID(id).get(0));

        // Invalidating the session through Jetty's session manager runs the web app's session
        // listener, which has to drop the entry for this id, so the lookup then gives null.
        MonitorWebapp.webapp.getSessionHandler().getSessionManager().getHttpSession(id).invalidate();
        assertNull(monitor.getConnectedMSByID(id));
    }
}
