/*
 * Drives the monitoring backend by hand and prints or logs what each backend call returns. Each
 * method builds its own admin, RPC or utility object and calls one backend operation, and several
 * of them repeat that in endless loops paced by sleeps. The metaspace loops read the configured
 * connect requests from Configure. They then look up each live Metaspace by name in
 * MSConnectManager's connected map, so they see only connections made elsewhere first. Two inner
 * classes subclass the event and browser listeners just to print each tuple they receive, and the
 * register methods hand one instance of each to StatsRPCImpl.
 */
package com.tibco.as.admin.server.stats.test;

import com.tibco.as.admin.console.mm.service.impl.StatsRPCImpl;
import com.tibco.as.admin.server.stats.MSConnectManager;
import com.tibco.as.admin.server.stats.MSEventListener;
import com.tibco.as.admin.server.stats.api.impl.APIForAdminImpl;
import com.tibco.as.admin.server.stats.beans.MetaspaceConnectInfo;
import com.tibco.as.admin.server.stats.handler.BrowserListener;
import com.tibco.as.admin.server.stats.util.ASUtil;
import com.tibco.as.admin.server.stats.util.Configure;
import com.tibco.as.admin.server.stats.util.MSConnectReq;
import com.tibco.as.space.ASException;
import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.impl.monitor.PerfMonitorHelper;
import com.tibco.as.space.impl.monitor.ProcessInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Runnable whose run() only loops on resetMaxReturn; the other methods are invoked by hand and
 * most loop forever.
 */
public class BackendTest implements Runnable {


	private static final Logger logger = Logger.getLogger(MSConnectManager.class);

	public void run() {
		resetMaxReturn();
	}

	private void resetMaxReturn() {

		APIForAdminImpl admin = new APIForAdminImpl();
		while (true) {
			// The cast to int happens before the multiply, so the value is always one of 0, 1000,
			// …, 9000: a random 0.734 becomes 7.34, truncates to 7, and gives 7000.
			int max = (int) (Math.random() * 10) * 1000;
			admin.resetMaxReturn(max);
			System.out.println("max return :" + max);
			try {
				// The loop pauses 15 seconds between resets. An interrupt is only printed, and the
				// loop keeps going.
				TimeUnit.SECONDS.sleep(15);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

	}

	private void showSystemPerf() {

		while (true) {
			List<MSConnectReq> reqList = Configure.getInstance().getMonitorMetaspaceConnectRequestList();

			for (MSConnectReq req : reqList) {
				String metaspaceName = req.getMetaspaceName();
				Metaspace ms = MSConnectManager.getInstance().getConnectedMetaspaceMap().get(metaspaceName);

				try {
					// A new helper is built for each metaspace on each pass, and only the size of
					// the per-process map it returns is printed. The catch sits inside the loop,
					// so an ASException on one metaspace does not stop the others.
					PerfMonitorHelper perfMonitor = new PerfMonitorHelper(ms);
					Map<String, ProcessInfo> systemStats = perfMonitor.getSystemStats();
					System.out.println("------------------ size:" + systemStats.size());
				} catch (ASException e) {
					e.printStackTrace();
				}

			}
			try {
				// The loop waits 5 seconds after each full pass over the configured metaspaces.
				TimeUnit.SECONDS.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}

	private void showThreadInfo() {

		while (true) {
			List<MSConnectReq> reqList = Configure.getInstance().getMonitorMetaspaceConnectRequestList();

			for (MSConnectReq req : reqList) {
				String metaspaceName = req.getMetaspaceName();
				Metaspace ms = MSConnectManager.getInstance().getConnectedMetaspaceMap().get(metaspaceName);
				// Configured metaspaces that are not currently connected are skipped.
				if (ms == null)
					continue;

				String threadJson = "";
				String showThreadCmd = "show threads format json";

				// The try wraps the whole member loop, so an ASException abandons the remaining
				// members of that metaspace and moves on to the next one.
				try {
					for (Member member : ms.getMetaspaceMembers()) {
						String memberName = member.getName();
						// The local member runs the command directly. Every other member gets it
						// wrapped in an "execute on member '<name>'" prefix.
						if (ms.getSelfMember().getName().equals(memberName)) {
							logger.debug("executing " + showThreadCmd);
							threadJson = ASUtil.execute(ms, showThreadCmd);
						} else {
							logger.debug("execute on member '" + memberName + "' " + showThreadCmd);
							threadJson = ASUtil.execute(ms, "execute on member '" + memberName + "' " + showThreadCmd);

							if (threadJson == null || threadJson.isEmpty()) {
								logger.debug("no data returned on admin show thread info");
								// An empty or null reply moves on to the next member without
								// trimming.
								continue;
							}
							// Keeps only the text after the first occurrence of the member name,
							// dropping the leading part of the reply that echoes it. For member
							// "m1" and reply "m1{...}", this leaves "{...}".
							threadJson = threadJson.substring(threadJson.indexOf(memberName) + memberName.length());
						}

					}
				} catch (ASException e) {
					e.printStackTrace();
				}

			}

			try {
				// The 100 ms pause makes this poll almost continuously.
				TimeUnit.MILLISECONDS.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}

	private void showAllMemberStatus() {
		// This loop has no sleep of its own. Pacing comes from memberStatus sleeping 2 seconds per
		// metaspace, so a pass over three metaspaces takes about 6 seconds.
		while (true) {
			List<MSConnectReq> reqList = Configure.getInstance().getMonitorMetaspaceConnectRequestList();
			for (MSConnectReq req : reqList) {
				String metaspaceName = req.getMetaspaceName();
				memberStatus(metaspaceName);
			}
		}
	}

	private void memberStatus(String metaspaceName) {
		MetaspaceConnectInfo connectState = new APIForAdminImpl().connectInfo(metaspaceName);
		// A null connect info logs nothing, but the method still sleeps.
		if (connectState != null) {
			logger.info(metaspaceName + " status : " + connectState.getDescription());
		}
		try {
			TimeUnit.MILLISECONDS.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	public void unstableFilterTest() {
		StatsRPCImpl statsRPC = new StatsRPCImpl();
		// Sends fixed arguments to spaceBrowser and prints the map it returns.
		Map<String, Object> spaceBrowser = statsRPC.spaceBrowser("121", "test_ms", "kVEyznN", "H83r!='1212'");
		System.out.println(spaceBrowser);
	}

	public void restStatic() {
		List<String> list = new ArrayList<String>();
		list.add("kVEyznN");
		list.add("iXVjWOWx4");

		while (true) {
			try {
				// The sleep comes before the reset, so the first reset happens 30 seconds after
				// the call.
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			APIForAdminImpl api = new APIForAdminImpl();
			// Resets stats for the two listed spaces in "test_ms" every 30 seconds.
			api.resetSpaceStats("test_ms", list);
		}
	}

	public void eventRegisterTest() {
		StatsRPCImpl statsRPC = new StatsRPCImpl();

		// The bound of 1 means exactly one listener is registered.
		for (int i = 0; i < 1; i++) {
			MyEventListener listener = new MyEventListener("t_test_lower");
			statsRPC.registerMetaspaceEvent(listener);
		}

	}

	public void msStatusTest() {
		String msName = "t_test_low";
		// A background thread polls the connect state once per second, so status changes during
		// the disconnect and reconnect cycles below show up on the console as they happen.
		Thread beat = new Thread() {

			@Override
			public void run() {
				while (true) {
					MetaspaceConnectInfo connectState = ASUtil.connectInfo("t_test_low");
					if (connectState != null) {
						System.out.println("-------------- " + connectState.getDescription());
					} else {
						System.out.println("-------------- null");
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		};
		beat.start();

		// The first configured connect request is reused for every reconnect, so at least one
		// request must be configured.
		MSConnectReq req = Configure.getInstance().getMonitorMetaspaceConnectRequestList().get(0);

		try {
			// Runs three disconnect-then-synchronous-connect cycles. An ASException at any step
			// skips the remaining steps.
			ASUtil.disconnectMetaspace(msName);
			ASUtil.syncConnectMetaspace(req);
			ASUtil.disconnectMetaspace(msName);
			ASUtil.syncConnectMetaspace(req);
			ASUtil.disconnectMetaspace(msName);
			ASUtil.syncConnectMetaspace(req);
		} catch (ASException ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Prints every tuple for the space definition, metaspace member and space member events it
	 * overrides.
	 */
	class MyEventListener extends MSEventListener {

		public MyEventListener(String metaspaceName) {
			super(metaspaceName);
		}

		@Override
		public void onSpaceDefEvent(Tuple tuple) {
			System.out.println(tuple);
		}

		@Override
		public void onMetaspaceMemberEvent(Tuple tuple) {
			System.out.println(tuple);
		}

		@Override
		public void onSpaceMemberEvent(Tuple tuple) {
			System.out.println(tuple);
		}

	}

	class MyBrowserListener extends BrowserListener {

		String id = null;

		public MyBrowserListener(String metaspaceName, String spaceName, String filter) {
			super(metaspaceName, spaceName, filter);
			// The label is metaspace and space name joined by "-", for example "ms1-sp1", and it
			// prefixes each printed tuple.
			id = metaspaceName + "-" + spaceName;
		}

		@Override
		public void onput(Tuple tuple) {
			System.out.println(id + "\tget tuple " + tuple);
		}

	}

	public void browserRegisterTest() {
		StatsRPCImpl statsRPC = new StatsRPCImpl();

		for (int i = 0; i < 1; i++) {
			// The empty filter string is passed unchanged to the BrowserListener constructor.
			MyBrowserListener listener = new MyBrowserListener("t_test_low", "B3Iat", "");
			statsRPC.registerBrowser(listener);
		}

	}

	public static void main(String[] args) {
		// Only run() is exercised, i.e. the endless resetMaxReturn loop.
		new Thread(new BackendTest()).start();
	}
}
