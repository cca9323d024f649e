/*
 * Plays the monitoring host's part for the tests. session scans AmiSession's announced sessions,
 * and call looks up a method by name, builds its argument list with arguments, invokes it and
 * flattens the reply with rows. config writes a one-session XML file whose discovery and listen
 * addresses use a free loopback port.
 */
package com.tibco.as.ami;

import COM.TIBCO.hawk.ami.AmiMethod;
import COM.TIBCO.hawk.ami.AmiParameter;
import COM.TIBCO.hawk.ami.AmiParameterList;
import COM.TIBCO.hawk.ami.AmiSession;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part in the tests: finds announced sessions, calls their methods with arguments given
 * by name (the rest keep their published defaults) and splits the answer into rows.
 */
class Host {

	/**
	 * Returns the first announced session, in getAnnouncedSessions iteration order, whose name
	 * ends with the suffix; null when none matches.
	 */
	static AmiSession session(String nameSuffix) {
		for (AmiSession i : AmiSession.getAnnouncedSessions()) {
			if (i.getName().endsWith(nameSuffix))
				return i;
		}
		return null;
	}

	/**
	 * Pairs are read as name, value, name, value; an odd count reads past the array and throws.
	 * Each declared argument is sent in declared order, with the given value when named and its
	 * declared value otherwise; undeclared names are ignored. E.g. declared (a=1, b=2) with ("b",
	 * 5) sends (a=1, b=5).
	 */
	static AmiParameterList arguments(AmiMethod m, Object... nameValuePairs) {
		Map<String, Object> given = new LinkedHashMap<String, Object>();
		for (int i = 0; i < nameValuePairs.length; i += 2) {
			given.put((String) nameValuePairs[i], nameValuePairs[i + 1]);
		}
		AmiParameterList in = new AmiParameterList();
		// A method with no declared arguments gets an empty list.
		if (m.getArguments() != null) {
			for (Object i : m.getArguments().toArray()) {
				AmiParameter p = (AmiParameter) i;
				in.add(new AmiParameter(p.getName(), given.containsKey(p.getName()) ? given.get(p.getName()) : p.getValue()));
			}
		}
		return in;
	}

	static List<Map<String, Object>> call(AmiSession session, String method, Object... nameValuePairs) throws Exception {
		AmiMethod m = session.getMethod(method);
		return rows(m, m.onInvoke(arguments(m, nameValuePairs)));
	}

	/**
	 * The flat reply is cut into rows as wide as the declared returns: with 2 returns and 6
	 * values, rows hold values 0-1, 2-3 and 4-5, each keyed by the value's own parameter name. A
	 * null reply gives no rows.
	 */
	static List<Map<String, Object>> rows(AmiMethod m, AmiParameterList out) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (out == null)
			return rows;
		int width = m.getReturns().size();
		for (int i = 0; i < out.size(); i += width) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (int j = i; j < i + width; j++) {
				row.put(out.getParameter(j).getName(), out.getParameter(j).getValue());
			}
			rows.add(row);
		}
		return rows;
	}

	/** A monitoring config for the metaspace, on this machine at a free port. */
	static File config(File dir, String metaspace, String memberName) throws IOException {
		int port;
		// Binding port 0 lets the OS pick a free port, which is read and released before it is
		// written into the config.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String address = "tcp://127.0.0.1:" + port;
		File f = new File(dir, metaspace + ".xml");
		// One address serves as both Discovery and Listen, and both the MonitorSession id and the
		// Mataspace id are the metaspace name.
		Files.writeString(f.toPath(), "<MonitorSessions><MonitorSession id=\"" + metaspace + "\"><AsMemberName>"
				+ memberName + "</AsMemberName><TargetMetaspace><Mataspace id=\"" + metaspace + "\"><Discovery>"
				+ address + "</Discovery><Listen>" + address + "</Listen></Mataspace></TargetMetaspace>"
				+ "</MonitorSession></MonitorSessions>");
		return f;
	}
}
