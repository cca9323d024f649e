/*
 * Stands in for the management agent that hosts the agent plug-in (agent-plugin), as a short example:
 * it starts the plug-in from the plug-in's own start (manager.EntryPoint, whose action
 * monitoringSpecific opens the runtime session from the XML config and a metaspace name), lists
 * the methods the session published, invokes each sync method twice (the second time after more
 * operations, which gives throughput), subscribes to each async method and prints what onData
 * publishes after events, and finally calls disconnectMetaspace.
 * The input - two members, a space with tuples, gets and takes - is made through the client API
 * in this process.
 *
 * Arguments: <XML config> <metaspace name>
 */
package standin.agenthost;

import COM.TIBCO.hawk.ami.AmiAsyncMethod;
import COM.TIBCO.hawk.ami.AmiMethod;
import COM.TIBCO.hawk.ami.AmiMethodContext;
import COM.TIBCO.hawk.ami.AmiParameter;
import COM.TIBCO.hawk.ami.AmiParameterList;
import COM.TIBCO.hawk.ami.AmiSession;

import com.tibco.as.ami.manager.EntryPoint;
import com.tibco.as.ami.manager.XmlConfReader;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.Member.DistributionRole;
import com.tibco.as.space.MemberDef;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ExampleHost {

	/** Argument values the host gives; other arguments keep the defaults the method publishes. */
	static final Map<String, Object> ARGS = new HashMap<String, Object>();
	static {
		ARGS.put("Space", "orders");
		ARGS.put("Space Filter", "ord");
		ARGS.put("Member", "second-member");
		ARGS.put("Log Level", "INFO");
	}

	public static void main(String[] args) {
		int status = 0;
		try {
			run(args[0], args[1]);
		} catch (Exception e) {
			e.printStackTrace();
			status = 1;
		}
		// the manager session dispatches as long as the process runs
		System.exit(status);
	}

	static void run(String xml, String metaspaceName) throws Exception {

		// the input: two members of the metaspace the config names, a space with tuples
		XmlConfReader conf = new XmlConfReader();
		conf.parseXml(new File(xml), metaspaceName);
		MemberDef target = conf.getMonitoringTarget();
		// the members listen on this machine, next to the port the config gives the plug-in's member
		Metaspace host = Metaspace.connect(metaspaceName,
				MemberDef.create("example-host", target.getDiscovery(), "tcp://127.0.0.1:50001"));
		Metaspace second = Metaspace.connect(metaspaceName,
				MemberDef.create("second-member", target.getDiscovery(), "tcp://127.0.0.1:50002"));
		SpaceDef def = SpaceDef.create("orders");
		def.putFieldDef(FieldDef.create("id", FieldDef.FieldType.LONG));
		def.putFieldDef(FieldDef.create("item", FieldDef.FieldType.STRING));
		def.setKey("id");
		host.defineSpace(def);
		Space orders = host.getSpace("orders", DistributionRole.SEEDER);
		Space secondOrders = second.getSpace("orders", DistributionRole.SEEDER);
		operate(orders, 0, 20);

		// the plug-in's own start: its manager session, whose action opens the runtime session
		EntryPoint.main(new String[] { "java:null", "java:null", "java:null" });
		AmiSession manager = session(":AS_Monitor_EntryPoint");
		list(manager);
		AmiMethod monitor = manager.getMethod("monitoringSpecific");
		AmiParameterList monitorArgs = new AmiParameterList();
		monitorArgs.add(new AmiParameter("xmlconf", xml));
		monitorArgs.add(new AmiParameter("metaspaceName", metaspaceName));
		monitor.onInvoke(monitorArgs);
		AmiSession session = session(":" + metaspaceName);
		list(session);

		for (int round = 1; round <= 2; round++) {
			System.out.println();
			System.out.println("== sync methods, call " + round);
			for (AmiMethod m : session.getMethods()) {
				if (!(m instanceof AmiAsyncMethod) && !m.getName().equals("disconnectMetaspace"))
					invoke(m);
			}
			// more operations before the second call, which measures throughput against the first
			operate(orders, 100, 30);
			operate(secondOrders, 200, 10);
		}

		System.out.println();
		System.out.println("== async methods");
		for (AmiMethod m : session.getMethods()) {
			if (m instanceof AmiAsyncMethod) {
				final String name = m.getName();
				((AmiAsyncMethod) m).onStart(new AmiMethodContext() {
					@Override
					public void onData(AmiParameterList data) {
						System.out.println("onData " + name + ":");
						printRows(rowWidth(m), data);
					}
				}, arguments(m));
			}
		}
		Thread.sleep(1500);
		System.out.println("-- events: space 'audit' defined, member 'second-member' leaves");
		SpaceDef audit = SpaceDef.create("audit");
		audit.putFieldDef(FieldDef.create("id", FieldDef.FieldType.LONG));
		audit.setKey("id");
		host.defineSpace(audit);
		second.closeAll();
		Thread.sleep(2500);
		for (AmiMethod m : session.getMethods()) {
			if (m instanceof AmiAsyncMethod)
				((AmiAsyncMethod) m).onStop(null, null);
		}

		System.out.println();
		System.out.println("== action disconnectMetaspace");
		invoke(session.getMethod("disconnectMetaspace"));
		Thread.sleep(3000);
		System.out.println("session still announced: " + AmiSession.getAnnouncedSessions().contains(session));
		host.closeAll();
	}

	static AmiSession session(String nameEnd) {
		for (AmiSession i : AmiSession.getAnnouncedSessions()) {
			if (i.getName().endsWith(nameEnd))
				return i;
		}
		throw new IllegalStateException("no session announced with a name ending in " + nameEnd);
	}

	static void list(AmiSession session) {
		System.out.println();
		System.out.println("== session " + session.getDisplayName() + " (" + session.getName() + "): "
				+ session.getHelp());
		for (AmiMethod m : session.getMethods()) {
			System.out.println((m instanceof AmiAsyncMethod ? "async " : "sync  ") + m.getType() + " "
					+ m.getName() + " (" + m.getHelp() + ") args=" + m.getArguments() + " returns="
					+ columns(m.getReturns()));
		}
	}

	static void operate(Space space, int from, int count) throws Exception {
		for (int i = from; i < from + count; i++) {
			Tuple t = Tuple.create();
			t.putLong("id", i);
			t.putString("item", "item-" + i);
			space.put(t);
		}
		for (int i = from; i < from + count / 2; i++) {
			Tuple k = Tuple.create();
			k.putLong("id", i);
			space.get(k);
		}
		Tuple k = Tuple.create();
		k.putLong("id", from);
		space.take(k);
	}

	static AmiParameterList arguments(AmiMethod m) {
		AmiParameterList in = new AmiParameterList();
		if (m.getArguments() != null) {
			for (Object i : m.getArguments().toArray()) {
				AmiParameter p = (AmiParameter) i;
				in.add(new AmiParameter(p.getName(), ARGS.containsKey(p.getName()) ? ARGS.get(p.getName()) : p.getValue()));
			}
		}
		return in;
	}

	static void invoke(AmiMethod m) {
		AmiParameterList in = arguments(m);
		System.out.println(m.getName() + in + ":");
		try {
			printRows(rowWidth(m), m.onInvoke(in));
		} catch (Exception e) {
			System.out.println("  error: " + e.getMessage());
		}
	}

	static int rowWidth(AmiMethod m) {
		return m.getReturns() == null ? 1 : m.getReturns().size();
	}

	static void printRows(int width, AmiParameterList rows) {
		if (rows == null) {
			System.out.println("  (no rows)");
			return;
		}
		for (int i = 0; i < rows.size(); i += width) {
			StringBuilder row = new StringBuilder(" ");
			for (int j = i; j < i + width && j < rows.size(); j++) {
				row.append(' ').append(rows.getParameter(j));
			}
			System.out.println(row);
		}
	}

	static String columns(AmiParameterList returns) {
		if (returns == null)
			return "-";
		StringBuilder s = new StringBuilder();
		for (Object i : returns.toArray()) {
			s.append(s.length() == 0 ? "" : ",").append(((AmiParameter) i).getName());
		}
		return s.toString();
	}
}
