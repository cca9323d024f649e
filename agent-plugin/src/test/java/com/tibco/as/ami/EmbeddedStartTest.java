/*
 * Drives the embedded start path end to end and the metaspace cache behind it. The first test
 * writes a monitoring config through Host, runs the wrapper's main, finds the announced runtime
 * session by name suffix, invokes its disconnectMetaspace method, then polls until the session is
 * withdrawn and the metaspace is gone. The second test parses the same kind of config directly and
 * checks that AsMetaUtil returns one Metaspace per name until closeAll, and a new one after it.
 */
package com.tibco.as.ami;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import COM.TIBCO.hawk.ami.AmiSession;

import com.tibco.as.ami.maincase.EmbededEntryPointWrapper;
import com.tibco.as.ami.manager.XmlConfReader;
import com.tibco.as.space.ASCommon;
import com.tibco.as.space.MemberDef;
import com.tibco.as.space.Metaspace;
import com.tibco.as.util.conn.AsMetaUtil;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EmbededEntryPointWrapper connects the member the XML config describes and opens the runtime
 * session on it; disconnectMetaspace stops the session and closes the metaspace.
 */
class EmbeddedStartTest {

	@Test
	void embeddedStartOpensASessionThatDisconnectStops(@TempDir File dir) throws Exception {
		// The nanoTime remainder, from 0 to 99999, gives names such as "emb4217", so tests in one
		// JVM seldom reuse a metaspace name.
		String ms = "emb" + System.nanoTime() % 100000;
		EmbededEntryPointWrapper.main(new String[] { Host.config(dir, ms, "agent-monitor").getPath(), ms });
		// The session is matched on the suffix ":" plus the metaspace name; null here means no
		// announced session carries that name.
		AmiSession runtime = Host.session(":" + ms);
		assertNotNull(runtime);
		assertEquals("ASRuntimeInfo:" + ms, runtime.getDisplayName());
		assertEquals("agent-monitor", ASCommon.getMetaspace(ms).getSelfMember().getName());

		// An empty row list means the method returned no values, since Host.rows gives an empty
		// list for a null reply.
		assertTrue(Host.call(runtime, "disconnectMetaspace").isEmpty());
		// the session closes on its own thread, after a pause in the plug-in
		long end = System.currentTimeMillis() + 20000;
		// Both conditions are polled together for at most 20 seconds; the asserts after the loop
		// show which one did not settle.
		while ((AmiSession.getAnnouncedSessions().contains(runtime) || ASCommon.getMetaspace(ms) != null)
				&& System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertFalse(AmiSession.getAnnouncedSessions().contains(runtime));
		assertNull(ASCommon.getMetaspace(ms));
	}

	@Test
	void secondConnectReturnsTheCachedMetaspaceUntilItIsClosed(@TempDir File dir) throws Exception {
		String ms = "cch" + System.nanoTime() % 100000;
		XmlConfReader conf = new XmlConfReader();
		conf.parseXml(Host.config(dir, ms, "agent-monitor"), ms);
		MemberDef target = conf.getMonitoringTarget();

		// The first call connects with the member definition from the config; the second must
		// return that same instance.
		Metaspace first = AsMetaUtil.instance.getMetaSpace(ms, target);
		assertNotNull(first);
		assertSame(first, AsMetaUtil.instance.getMetaSpace(ms, target));

		// After closeAll the util must return a different Metaspace, still carrying the config's
		// member name.
		first.closeAll();
		Metaspace again = AsMetaUtil.instance.getMetaSpace(ms, target);
		assertNotSame(first, again);
		assertEquals("agent-monitor", again.getSelfMember().getName());
		again.closeAll();
	}
}
