/*
 * The space API's short example: connects to a metaspace on this machine, defines a space, puts
 * several tuples, gets one, takes one, browses with a filter, and prints what comes back.
 * Arguments: [metaspace name] [listen URL], e.g. example tcp://localhost
 * The launcher can run it as an <application> (method launch, init parameters metaspace and
 * listen): it then joins a monitored metaspace and stays connected.
 */
package example;

import com.tibco.as.space.ASCommon;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.Member;
import com.tibco.as.space.MemberDef;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.browser.Browser;
import com.tibco.as.space.browser.BrowserDef;

import java.util.Map;

public class SpaceExample {

    public static void main(String[] args) throws Exception {
        Space space = run(args.length > 0 ? args[0] : "example", args.length > 1 ? args[1] : "tcp://localhost");
        space.getMetaspace().closeAll();
        System.out.println("disconnected");
    }

    // held, so that the launched space and its metaspace (which the space holds) are not closed
    // when they are collected
    private static Space launched;

    /**
     * Joins once the metaspace is there: the monitoring does not watch a metaspace that its
     * process already holds, so its own connection must come first.
     */
    public void launch(final Map<String, String> params) {
        Thread join = new Thread(() -> {
            try {
                while (ASCommon.getMetaspace(params.get("metaspace")) == null) {
                    Thread.sleep(1000);
                }
                launched = run(params.get("metaspace"), params.get("listen"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        join.setDaemon(true);
        join.start();
    }

    static Space run(String metaspaceName, String listen) throws Exception {
        Metaspace metaspace = ASCommon.connectMetaspace(metaspaceName,
                MemberDef.create().setMemberName("example-member").setListen(listen));
        System.out.println("connected to metaspace " + metaspace.getName() + " as "
                + metaspace.getSelfMember().getName() + " (" + metaspace.getSelfMember().getId() + ")");

        SpaceDef spaceDef = SpaceDef.create("fruits");
        spaceDef.putFieldDef(FieldDef.create("id", FieldDef.FieldType.INTEGER));
        spaceDef.putFieldDef(FieldDef.create("name", FieldDef.FieldType.STRING));
        spaceDef.putFieldDef(FieldDef.create("price", FieldDef.FieldType.DOUBLE));
        spaceDef.setKey("id");
        metaspace.defineSpace(spaceDef);
        Space space = metaspace.getSpace("fruits", Member.DistributionRole.SEEDER);
        System.out.println("defined space " + space.getName() + ", ready: " + space.isReady());

        String[] names = { "apple", "banana", "cherry", "date", "elderberry" };
        for (int i = 0; i < names.length; i++) {
            Tuple tuple = Tuple.create();
            tuple.putInt("id", i + 1);
            tuple.putString("name", names[i]);
            tuple.putDouble("price", 0.5 * (i + 1));
            space.put(tuple);
            System.out.println("put    " + tuple);
        }

        Tuple key = Tuple.create();
        key.putInt("id", 2);
        System.out.println("got    " + space.get(key));
        key.putInt("id", 3);
        System.out.println("took   " + space.take(key));
        System.out.println("size   " + space.size());

        Browser browser = space.browse(BrowserDef.BrowserType.GET, BrowserDef.create(), "price >= 1.0");
        Tuple tuple;
        while ((tuple = browser.next()) != null) {
            System.out.println("browse " + tuple);
        }
        browser.stop();
        return space;
    }
}
