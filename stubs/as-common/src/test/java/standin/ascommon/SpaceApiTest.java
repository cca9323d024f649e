/*
 * Exercises the engine's jobs through the client API: connecting and security, space definitions,
 * put, get, take and locks, batches and async results, browsers and event browsers, listeners,
 * remote invocation, persisters and the filter language. Most tests build the three-field orders
 * space keyed on id with seeded, which connects a member named seeder and joins as SEEDER. A
 * second connect under the same metaspace name plays another member. Recorder and Store gather
 * callbacks in thread-safe collections, and poll waits up to five seconds per event, so the order
 * of events is asserted. Labeller is handed over by class name, Store as an instance.
 */
package standin.ascommon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tibco.as.space.ASCommon;
import com.tibco.as.space.ASException;
import com.tibco.as.space.ASStatus;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.FieldDef.FieldType;
import com.tibco.as.space.InvokeOptions;
import com.tibco.as.space.Member;
import com.tibco.as.space.MemberDef;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.PutOptions;
import com.tibco.as.space.RuntimeASException;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.SpaceResult;
import com.tibco.as.space.SpaceResultList;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.browser.Browser;
import com.tibco.as.space.browser.BrowserDef;
import com.tibco.as.space.browser.EventBrowser;
import com.tibco.as.space.browser.EventBrowserDef;
import com.tibco.as.space.event.ExpireEvent;
import com.tibco.as.space.event.PutEvent;
import com.tibco.as.space.event.SeedEvent;
import com.tibco.as.space.event.SpaceEvent;
import com.tibco.as.space.event.TakeEvent;
import com.tibco.as.space.listener.EvictListener;
import com.tibco.as.space.listener.ExpireListener;
import com.tibco.as.space.listener.ListenerDef;
import com.tibco.as.space.listener.PutListener;
import com.tibco.as.space.listener.SeedListener;
import com.tibco.as.space.listener.TakeListener;
import com.tibco.as.space.persistence.ActionResult;
import com.tibco.as.space.persistence.AlterAction;
import com.tibco.as.space.persistence.CloseAction;
import com.tibco.as.space.persistence.LoadAction;
import com.tibco.as.space.persistence.OpenAction;
import com.tibco.as.space.persistence.Persister;
import com.tibco.as.space.persistence.PutOp;
import com.tibco.as.space.persistence.ReadAction;
import com.tibco.as.space.persistence.WriteAction;
import com.tibco.as.space.persistence.WriteOp;
import com.tibco.as.space.remote.Invocable;
import com.tibco.as.space.remote.InvokeResult;
import com.tibco.as.space.remote.InvokeResultList;
import com.tibco.as.space.remote.MemberInvocable;
import com.tibco.as.space.security.AuthenticationCallback;
import com.tibco.as.space.security.AuthenticationInfo;
import com.tibco.as.space.security.UserPwdCredential;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The engine's jobs, through the client API as a program uses it. */
class SpaceApiTest extends ConnectingTest {

    private static SpaceDef orders(String name) {
        SpaceDef def = SpaceDef.create(name);
        def.putFieldDef(FieldDef.create("id", FieldType.INTEGER));
        def.putFieldDef(FieldDef.create("item", FieldType.STRING).setNullable(true));
        def.putFieldDef(FieldDef.create("amount", FieldType.DOUBLE).setNullable(true));
        def.setKey("id");
        return def;
    }

    private static Tuple order(int id, String item, double amount) {
        Tuple t = Tuple.create();
        t.putInt("id", id);
        t.putString("item", item);
        t.putDouble("amount", amount);
        return t;
    }

    private static Tuple key(int id) {
        Tuple t = Tuple.create();
        t.putInt("id", id);
        return t;
    }

    /** A space "orders" defined in a fresh metaspace, joined as seeder. */
    private Space seeded(String metaspace) throws ASException {
        Metaspace ms = connect(metaspace, "seeder");
        ms.defineSpace(orders("orders"));
        return ms.getSpace("orders", Member.DistributionRole.SEEDER);
    }

    private static <T> T poll(BlockingQueue<T> queue) throws InterruptedException {
        return queue.poll(5, TimeUnit.SECONDS);
    }

    @Test
    void connectsAndFindsTheMetaspaceByName() throws Exception {
        Metaspace ms = connect("conn", "m1");
        assertEquals("conn", ms.getName());
        assertEquals("m1", ms.getMemberDef().getMemberName());
        assertEquals("conn", ASCommon.getMetaspace("conn").getName());
        assertTrue(ASCommon.getMetaspaceNames().contains("conn"));
        ms.closeAll();
        assertNull(ASCommon.getMetaspace("conn"));
    }

    @Test
    void connectsWithAnAuthenticationCallback() throws Exception {
        List<String> asked = new ArrayList<>();
        MemberDef def = MemberDef.create().setMemberName("secure").setSecurityTokenFile("token.txt");
        def.setAuthenticationCallback(new AuthenticationCallback() {
            public void createUserCredential(AuthenticationInfo info) {
                asked.add(info.getMetaspaceName());
                ((UserPwdCredential) info.getUserCredential()).setUserName("alice");
                ((UserPwdCredential) info.getUserCredential()).setPassword("secret".toCharArray());
            }

            public void onCleanup() {
            }
        });
        connect("secured", def);
        assertEquals(Collections.singletonList("secured"), asked);
    }

    @Test
    void refusesASecuredConnectWithoutCredential() {
        MemberDef def = MemberDef.create().setSecurityTokenFile("token.txt");
        def.setAuthenticationCallback(new AuthenticationCallback() {
            public void createUserCredential(AuthenticationInfo info) {
            }

            public void onCleanup() {
            }
        });
        ASException e = assertThrows(ASException.class, () -> ASCommon.connectMetaspace("secured2", def));
        assertEquals(ASStatus.SECURITY_ERROR, e.getStatus());
    }

    @Test
    void definesAltersAndDropsASpace() throws Exception {
        Metaspace ms = connect("defs", "m1");
        ms.defineSpace(orders("orders"));
        ms.defineSpace(orders("orders"));
        assertEquals(3, ms.getSpaceDef("orders").getFieldDefs().size());
        SpaceDef altered = ms.getSpaceDef("orders");
        altered.putFieldDef(FieldDef.create("note", FieldType.STRING).setNullable(true));
        ms.alterSpace(altered);
        assertEquals(4, ms.getSpaceDef("orders").getFieldDefs().size());
        assertEquals(Collections.singletonList("orders"), new ArrayList<>(ms.getUserSpaceNames()));
        ms.dropSpace("orders");
        assertNull(ms.getSpaceDef("orders"));
    }

    @Test
    void refusesADifferentDefinitionUnderATakenName() throws Exception {
        Metaspace ms = connect("defs2", "m1");
        ms.defineSpace(orders("orders"));
        SpaceDef other = orders("orders");
        other.putFieldDef(FieldDef.create("extra", FieldType.LONG));
        ASException e = assertThrows(ASException.class, () -> ms.defineSpace(other));
        assertEquals(ASStatus.ALREADY_EXISTS, e.getStatus());
    }

    @Test
    void spaceIsReadyOnceASeederJoins() throws Exception {
        Metaspace ms = connect("roles", "m1");
        ms.defineSpace(orders("orders"));
        Space leech = ms.getSpace("orders", Member.DistributionRole.LEECH);
        assertFalse(leech.isReady());
        assertEquals(SpaceDef.SpaceState.INITIAL, leech.getSpaceState());
        Space seeder = connect("roles", "m2").getSpace("orders", Member.DistributionRole.SEEDER);
        assertTrue(leech.waitForReady(1000));
        assertEquals(SpaceDef.SpaceState.READY, ms.getSpaceState("orders"));
        seeder.closeAll();
        assertFalse(leech.isReady());
    }

    @Test
    void putGetTakeAndCompareAndPut() throws Exception {
        Space space = seeded("data");
        assertNull(space.put(order(1, "apple", 2.5)));
        assertEquals("apple", space.put(order(1, "pear", 3.0)).getString("item"));
        assertEquals("pear", space.get(key(1)).getString("item"));
        assertNull(space.compareAndPut(order(1, "apple", 2.5), order(1, "plum", 1.0)));
        assertEquals("plum", space.compareAndPut(order(1, "pear", 3.0), order(1, "plum", 1.0)).getString("item"));
        assertEquals("plum", space.take(key(1)).getString("item"));
        assertNull(space.get(key(1)));
    }

    @Test
    void refusesAPutWithoutItsKeyField() throws Exception {
        Space space = seeded("nokey");
        Tuple noKey = Tuple.create();
        noKey.putString("item", "apple");
        RuntimeASException e = assertThrows(RuntimeASException.class, () -> space.put(noKey));
        assertEquals(ASStatus.INCOMPATIBLE_TUPLE, e.getStatus());
        assertEquals(0, space.size());
    }

    @Test
    void aLockKeepsOtherMembersOut() throws Exception {
        Space space = seeded("locks");
        space.put(order(1, "apple", 2.5));
        Space other = connect("locks", "other").getSpace("orders");
        assertEquals("apple", space.lock(key(1)).getString("item"));
        ASException e = assertThrows(ASException.class, () -> other.put(order(1, "pear", 1.0)));
        assertEquals(ASStatus.LOCKED, e.getStatus());
        SpaceResult batch = other.putAll(Collections.singletonList(order(1, "pear", 1.0))).get(0);
        assertEquals(ASStatus.LOCKED, batch.getError().getStatus());
        assertTrue(batch.getError().getMessage().contains("locked by member seeder"), batch.getError().getMessage());
        space.unlock(key(1));
        other.put(order(1, "pear", 1.0));
        assertEquals("pear", space.get(key(1)).getString("item"));
    }

    @Test
    void batchOperationsGiveOneResultPerTuple() throws Exception {
        Space space = seeded("batch");
        SpaceResultList put = space.putAll(Arrays.asList(order(1, "a", 1), order(2, "b", 2)));
        assertEquals(2, put.size());
        assertFalse(put.hasError());
        SpaceResultList got = space.getAll(Arrays.asList(key(1), key(2), key(3)));
        assertEquals("b", got.get(1).getTuple().getString("item"));
        assertNull(got.get(2).getTuple());
        SpaceResultList taken = space.takeAll(Arrays.asList(key(1), key(2)));
        assertEquals("a", taken.get(0).getTuple().getString("item"));
        assertEquals(0, space.size());
    }

    @Test
    void asyncPutReportsThroughTheResultHandler() throws Exception {
        Space space = seeded("async");
        BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
        space.put(order(7, "kiwi", 1), PutOptions.create().setResultHandler(
                (com.tibco.as.space.SpaceResultHandler) (result, closure, type) -> results
                        .add(new Object[] { result, closure, type }))
                .setClosure("mine"));
        Object[] done = poll(results);
        assertEquals("mine", done[1]);
        assertEquals(SpaceResult.OperationType.Put, done[2]);
        assertFalse(((SpaceResult) done[0]).hasError());
        assertEquals("kiwi", space.get(key(7)).getString("item"));
    }

    @Test
    void sizeClearFilterGetMinAndMax() throws Exception {
        Space space = seeded("agg");
        for (int i = 1; i <= 5; i++) {
            space.put(order(i, i % 2 == 0 ? "even" : "odd", i * 10.0));
        }
        assertEquals(5, space.size());
        assertEquals(2, space.size("item = \"even\""));
        assertEquals(50.0, space.max("amount"));
        assertEquals(1, space.min("id"));
        assertEquals(3, ((com.tibco.as.space.impl.ASSpace) space).get("amount >= 30").size());
        space.clear("item = 'odd'");
        assertEquals(2, space.size());
    }

    @Test
    void browsesWithAFilterAndTakes() throws Exception {
        Space space = seeded("browse");
        for (int i = 1; i <= 6; i++) {
            space.put(order(i, "x", i));
        }
        Browser get = space.browse(BrowserDef.BrowserType.GET, BrowserDef.create().setPrefetch(2), "amount > 2");
        int seen = 0;
        while (get.next() != null) {
            seen++;
        }
        assertEquals(4, seen);
        Browser take = space.browse(BrowserDef.BrowserType.TAKE, null, "amount <= 2");
        assertNotNull(take.next());
        assertNotNull(take.next());
        assertNull(take.next());
        assertEquals(4, space.size());
    }

    @Test
    void timeScopeAllKeepsReturningNewTuples() throws Exception {
        Space space = seeded("scope");
        space.put(order(1, "old", 1));
        Browser browser = space.browse(BrowserDef.BrowserType.GET,
                BrowserDef.create(BrowserDef.NO_WAIT, BrowserDef.TimeScope.ALL).setPrefetch(0));
        assertEquals("old", browser.next().getString("item"));
        assertNull(browser.next());
        space.put(order(2, "new", 2));
        assertEquals("new", browser.next().getString("item"));
        browser.stop();
    }

    @Test
    void eventBrowserReturnsPutAndTakeEvents() throws Exception {
        Space space = seeded("events");
        EventBrowser events = space.browseEvents(
                EventBrowserDef.create(EventBrowserDef.NO_WAIT, EventBrowserDef.TimeScope.NEW));
        space.put(order(1, "a", 1));
        space.take(key(1));
        assertEquals(SpaceEvent.EventType.PUT, events.next().getType());
        assertEquals(SpaceEvent.EventType.TAKE, events.next().getType());
        assertNull(events.next());
        events.stop();
    }

    /** A listener that queues every event it gets. */
    static class Recorder implements PutListener, TakeListener, ExpireListener, EvictListener, SeedListener {
        final BlockingQueue<SpaceEvent> events = new LinkedBlockingQueue<>();

        public void onPut(PutEvent e) {
            events.add(e);
        }

        public void onTake(TakeEvent e) {
            events.add(e);
        }

        public void onExpire(ExpireEvent e) {
            events.add(e);
        }

        public void onEvict(com.tibco.as.space.event.EvictEvent e) {
            events.add(e);
        }

        public void onSeed(SeedEvent e) {
            events.add(e);
        }
    }

    @Test
    void listenerGetsPutsWithTheOldTupleAndTakes() throws Exception {
        Space space = seeded("listen");
        Recorder recorder = new Recorder();
        space.listen(recorder, "amount > 0");
        space.put(order(1, "a", 1));
        space.put(order(1, "b", 2));
        space.take(key(1));
        assertFalse(((PutEvent) poll(recorder.events)).hasOldTuple());
        assertEquals("a", ((PutEvent) poll(recorder.events)).getOldTuple().getString("item"));
        assertEquals(SpaceEvent.EventType.TAKE, poll(recorder.events).getType());
        space.stopListener(recorder);
    }

    @Test
    void listenerIsToldOfExpiredAndEvictedTuples() throws Exception {
        Metaspace ms = connect("expiry", "m1");
        SpaceDef def = orders("lru");
        def.setCapacity(2).setEvictionPolicy(SpaceDef.EvictionPolicy.LRU);
        ms.defineSpace(def);
        Space lru = ms.getSpace("lru", Member.DistributionRole.SEEDER);
        Recorder recorder = new Recorder();
        lru.listen(recorder);
        lru.put(order(1, "a", 1), PutOptions.create().setTTL(100));
        assertEquals(SpaceEvent.EventType.PUT, poll(recorder.events).getType());
        assertEquals(SpaceEvent.EventType.EXPIRE, poll(recorder.events).getType());
        // An event browser gets the same events, the eviction included.
        EventBrowser browsed = lru.browseEvents(
                EventBrowserDef.create(EventBrowserDef.NO_WAIT, EventBrowserDef.TimeScope.NEW));
        lru.put(order(2, "b", 2));
        lru.put(order(3, "c", 3));
        lru.get(key(2));
        lru.put(order(4, "d", 4));
        List<SpaceEvent> events = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            events.add(poll(recorder.events));
        }
        assertEquals(SpaceEvent.EventType.EVICT, events.get(2).getType());
        assertEquals(3, events.get(2).getTuple().getInt("id"));
        assertEquals(2, lru.size());
        for (SpaceEvent event : events) {
            assertEquals(event.getType(), browsed.next().getType());
        }
        browsed.stop();
    }

    @Test
    void seederIsToldOfTheTuplesItSeeds() throws Exception {
        Metaspace first = connect("seeding", "first");
        first.defineSpace(orders("orders"));
        Space leech = first.getSpace("orders", Member.DistributionRole.LEECH);
        leech.put(order(1, "a", 1));
        Metaspace second = connect("seeding", "second");
        Recorder recorder = new Recorder();
        second.listen("orders", recorder, ListenerDef.create());
        second.getSpace("orders", Member.DistributionRole.SEEDER);
        assertEquals(SpaceEvent.EventType.SEED, poll(recorder.events).getType());
    }

    /** Returns the key tuple with the context's "label" added. */
    public static class Labeller implements Invocable, MemberInvocable {
        public Tuple invoke(Space space, Tuple key, Tuple context) {
            Tuple t = Tuple.create();
            t.putString("label", context.getString("label") + key.getInt("id"));
            t.putString("space", space.getName());
            return t;
        }

        public Tuple invoke(Space space, Tuple context) {
            Tuple t = Tuple.create();
            t.putString("label", context.getString("label"));
            return t;
        }
    }

    @Test
    void invokesOnAKeyAMemberAndAllMembers() throws Exception {
        Space space = seeded("invoke");
        connect("invoke", "second").getSpace("orders", Member.DistributionRole.LEECH);
        Tuple context = Tuple.create();
        context.putString("label", "#");
        InvokeResult onKey = space.invoke(key(5), Labeller.class.getName(), InvokeOptions.create().setContext(context));
        assertEquals("#5", onKey.getReturn().getString("label"));
        assertEquals("orders", onKey.getReturn().getString("space"));
        Member self = space.getMetaspace().getSelfMember();
        assertEquals("#", space.invokeMember(self, Labeller.class.getName(),
                InvokeOptions.create().setContext(context)).getReturn().getString("label"));
        InvokeResultList all = space.invokeMembers(Labeller.class.getName(), InvokeOptions.create().setContext(context));
        assertEquals(2, all.size());
        assertFalse(all.hasError());
        List<String> ran = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            assertEquals("#", all.getReturn(i).getString("label"));
            ran.add(all.get(i).getMember().getName());
        }
        Collections.sort(ran);
        assertEquals(Arrays.asList("second", "seeder"), ran);
    }

    /** Keeps what is written and loads two tuples at start. */
    static class Store implements Persister {
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        final Space space;

        Store(Space space) {
            this.space = space;
        }

        public ActionResult onOpen(OpenAction action) {
            calls.add("open " + action.getSpaceName());
            return ActionResult.create();
        }

        public ActionResult onLoad(LoadAction action) {
            calls.add("load");
            try {
                space.load(order(100, "loaded", 1));
            } catch (ASException e) {
                return ActionResult.create().setFailed(e);
            }
            return ActionResult.create();
        }

        public ActionResult onClose(CloseAction action) {
            calls.add("close");
            return ActionResult.create();
        }

        public ActionResult onRead(ReadAction action) {
            calls.add("read " + action.getTuple().getInt("id"));
            return action.getTuple().getInt("id") == 200 ? ActionResult.create(order(200, "read", 2))
                    : ActionResult.create();
        }

        public ActionResult onWrite(WriteAction action) {
            for (WriteOp op : action.getOps()) {
                calls.add("write " + op.getType() + " " + op.getTuple().getString("item")
                        + (op instanceof PutOp && ((PutOp) op).hasOldTuple() ? " over "
                                + ((PutOp) op).getOldTuple().getString("item") : ""));
            }
            return ActionResult.create();
        }

        public ActionResult onAlter(AlterAction action) {
            calls.add("alter");
            return ActionResult.create();
        }
    }

    @Test
    void persisterIsOpenedLoadedWrittenReadAndClosed() throws Exception {
        Space space = seeded("persist");
        Store store = new Store(space);
        space.setPersister(store);
        assertEquals("loaded", space.get(key(100)).getString("item"));
        space.put(order(100, "changed", 1));
        space.take(key(100));
        assertEquals("read", space.get(key(200)).getString("item"));
        space.stopPersister(store);
        assertEquals(Arrays.asList("open orders", "load", "write PUT changed over loaded", "write TAKE changed",
                "read 200", "close"), store.calls);
    }

    @Test
    void filterLanguageServesTheFormsTheCodeBuilds() throws Exception {
        Space space = seeded("filters");
        space.put(order(1, "apple", 1.5));
        space.put(order(2, "banana", 2.5));
        space.put(order(3, "cherry", 3.5));
        Tuple noItem = Tuple.create();
        noItem.putInt("id", 4);
        space.put(noItem);
        assertEquals(2, space.size("id in (1, 3)"));
        assertEquals(2, space.size("amount between 2 and 4"));
        assertEquals(1, space.size("amount not between 2 and 4"));
        assertEquals(2, space.size("item LIKE \"%an%\" or item = 'apple'"));
        assertEquals(1, space.size("item not like \"%e%\""));
        assertEquals(1, space.size("item is null"));
        assertEquals(3, space.size("item is not null and id != 5"));
        assertEquals(1, space.size("not (id <= 2) and amount >= 3"));
        ASException e = assertThrows(ASException.class, () -> space.size("id = "));
        assertEquals(ASStatus.INVALID_ARG, e.getStatus());
    }
}
