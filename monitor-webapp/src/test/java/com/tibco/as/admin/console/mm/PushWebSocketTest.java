package com.tibco.as.admin.console.mm;

import static com.tibco.as.admin.console.mm.MonitorWebapp.MS;
import static com.tibco.as.admin.console.mm.MonitorWebapp.SPACE;
import static com.tibco.as.admin.console.mm.MonitorWebapp.tcpUrl;
import static com.tibco.as.admin.console.mm.MonitorWebapp.tuple;
import static com.tibco.as.admin.console.mm.MonitorWebapp.ws;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.tibco.as.space.MemberDef;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Space;

import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The two websockets of the web app: advisories of member events and tuples put into a browsed space. */
class PushWebSocketTest {

    @BeforeAll
    static void start() throws Exception {
        MonitorWebapp.start();
    }

    /** Collects the text messages of one websocket. */
    static class Messages implements WebSocket.Listener {
        final BlockingQueue<String> queue = new LinkedBlockingQueue<>();
        private StringBuilder text = new StringBuilder();

        @Override
        public CompletionStage<?> onText(WebSocket socket, CharSequence data, boolean last) {
            text.append(data);
            if (last) {
                queue.add(text.toString());
                text = new StringBuilder();
            }
            socket.request(1);
            return null;
        }

        /** The first message that contains part; earlier ones are dropped. */
        String next(String part) throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            String message;
            while ((message = queue.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
                if (message.contains(part)) {
                    return message;
                }
            }
            return fail("no message with " + part);
        }
    }

    /** Opens the websocket, sends the subscription and waits for the heartbeat answer, so the subscription is in place. */
    static WebSocket subscribe(String path, Messages messages, String subscription) throws Exception {
        WebSocket socket = HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(ws(path), messages).get(10, TimeUnit.SECONDS);
        socket.sendText(subscription, true).get(10, TimeUnit.SECONDS);
        socket.sendText("####", true).get(10, TimeUnit.SECONDS);
        assertEquals("", messages.queue.poll(10, TimeUnit.SECONDS));
        return socket;
    }

    @Test
    void advisoriesPushAMemberJoiningAndLeaving() throws Exception {
        Messages messages = new Messages();
        WebSocket socket = subscribe("advisoryPush", messages, MS + "::" + SPACE);

        MemberDef def = MemberDef.create().setMemberName("joiner").setListen(tcpUrl()).setDiscovery(tcpUrl());
        Metaspace joiner = Metaspace.connect(MS, def);
        messages.next("Metaspace Member [joiner] joined");
        joiner.closeAll();
        messages.next("Metaspace Member [joiner] left");
        socket.sendClose(WebSocket.NORMAL_CLOSURE, "").get(10, TimeUnit.SECONDS);
    }

    @Test
    void theBrowserPushesTuplesPutIntoTheSpace() throws Exception {
        Messages messages = new Messages();
        // a space of its own, so that the other tests' counts of SPACE stay as they are
        Space pushed = MonitorWebapp.seed("pushed");
        WebSocket socket = subscribe("browserPush", messages, MS + "::pushed::id >= 100");

        pushed.put(tuple(99));
        pushed.put(tuple(100));
        // one row with the tuple's values, in the tuple's field order; the filter kept 99 back
        String row = messages.queue.poll(20, TimeUnit.SECONDS);
        assertTrue(row != null && row.contains("\"n100\""), row);
        assertTrue(row.startsWith("{\"tdatas\":[[") && row.contains("\"100\""), row);
        socket.sendClose(WebSocket.NORMAL_CLOSURE, "").get(10, TimeUnit.SECONDS);
    }
}
