/*
 * Caches one Metaspace connection per name in a static concurrent map shared by all callers. The
 * map briefly holds a placeholder, so only one thread connects a given name while the others yield
 * and retry until the connection appears. Each getMetaSpace overload ends in the MemberDef
 * version, and a resolver is just a source of that MemberDef. getSpace can define a space from a
 * SpaceDef passed in args and joins the space with a role. It then blocks in readyBolt until the
 * space is ready, calling an optional RecoveryPlan while it waits.
 */
package com.tibco.as.util.conn;

import com.tibco.as.space.ASCommon;
import com.tibco.as.space.ASException;
import com.tibco.as.space.Member;
import com.tibco.as.space.MemberDef;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.impl.ASMetaspace;
import com.tibco.as.util.conn.def.MemberDefResolver;
import com.tibco.as.util.ppattern.DefUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Shared entry point for metaspace connections and space lookup; instance is the single object.
 */
public interface AsMetaUtil {
	public static AsMetaUtil instance = new Default();

	Metaspace getMetaSpace(String metaName);

	Metaspace getMetaSpace(String metaName, MemberDef mdf);

	Metaspace getMetaSpace(String metaName, MemberDefResolver resolver);

	Space getSpace(Metaspace mtsp, String spname, Member.DistributionRole drole,
			Object... args);

	/**
	 * Called by readyBolt while a space is not ready. Returning true stops further calls.
	 * Returning false makes readyBolt call it again at once.
	 */
	public static interface RecoveryPlan {
		public boolean recoverySpace(Metaspace mtsp, String spaceName);
	}

	public static class Default implements AsMetaUtil {
		private static Logger logger = LogManager.getLogger(Default.class);

		private Default() {
		}

		/**
		 * Keyed by metaspace name. The value is either a connected Metaspace or
		 * DefUtil.placeHolderObject while some caller is connecting that name.
		 */
		private static ConcurrentMap<String, Object> ConnectionMap = new ConcurrentHashMap<>();

		@Override
		public Metaspace getMetaSpace(String metaName,
				MemberDefResolver resolver) {
			// The resolver's MemberDef may be null, which sends the call down the lookup-only path
			// of getMetaSpace.
			return getMetaSpace(metaName, resolver.get(metaName));
		}

		@Override
		public Metaspace getMetaSpace(String metaName) {
			return getMetaSpace(metaName, (MemberDef) null);
		}

		/**
		 * Returns the cached open connection, or connects and caches a new one. It returns null
		 * when nothing exists to look up or the port is unavailable.
		 */
		@Override
		public Metaspace getMetaSpace(String metaName, MemberDef mdf) {
			Metaspace lmsp = null;

			// reserve the name with a placeholder, or wait while another caller is connecting
			while (lmsp == null) {
				// putIfAbsent returns null when this caller has just reserved the name, so it goes
				// on to connect. It returns a Metaspace when one is cached, or the placeholder
				// when another thread is mid-connect, so this caller yields and loops.
				Object lmspobj = ConnectionMap.putIfAbsent(metaName,
						DefUtil.placeHolderObject);
				if (lmspobj instanceof Metaspace) {
					lmsp = (Metaspace) lmspobj;
					// A cached connection that is still open is returned; a closed one is
					// connected again below.
					if (((ASMetaspace) lmsp).getHandle() != 0) {
						return lmsp;
					}
				} else if (lmspobj == null) {
					break;
				} else {
					Thread.yield();
				}
			}

			try {
				// Without a MemberDef, only a connection already present in the process is looked
				// up. On a miss the placeholder is released so waiting callers stop spinning.
				if (mdf == null) {
					lmsp = ASCommon.getMetaspace(metaName);
					if (lmsp == null) {
						ConnectionMap.remove(metaName, DefUtil.placeHolderObject);
						return null;
					}
				} else {
					lmsp = ASCommon.connectMetaspace(metaName, mdf);
				}
			} catch (ASException e) {
				boolean thr = false;
				// An "already exists" error means the process already holds this metaspace, so the
				// existing instance is fetched instead of failing.
				if (e.getMessage().indexOf("metaspace_already_exists") >= 0) {
					lmsp = ASCommon.getMetaspace(metaName);
					if (lmsp == null) {
						thr = true;
					}
				} else {
					thr = true;
				}

				if (thr) {
					// Removing the placeholder before returning or throwing keeps other callers
					// from yielding on this name forever.
					ConnectionMap.remove(metaName, DefUtil.placeHolderObject);
					if (e.getMessage().indexOf("(ip_port_not_available - ") >= 0) {
						return null;
					} else {
						throw new RuntimeException("can't get MetaSpace.", e);
					}
				}
			}
			// Swaps the placeholder, or a stale closed connection, for the new one.
			ConnectionMap.replace(metaName, lmsp);
			return lmsp;
		}

		/**
		 * Scans args by type. The last SpaceDef and the last RecoveryPlan found are used, and any
		 * other object is ignored. A null role defaults to LEECH.
		 */
		@Override
		public Space getSpace(Metaspace mtsp, String spname,
				Member.DistributionRole drole, Object... args) {
			if (drole == null) {

				drole = Member.DistributionRole.LEECH;
			}

			Space rtsp = null;
			SpaceDef spdefl = null;

			RecoveryPlan rcp = null;
			if (args != null) {
				for (Object i : args) {
					if (i instanceof SpaceDef) {
						spdefl = (SpaceDef) i;
					} else if (i instanceof RecoveryPlan) {
						rcp = (RecoveryPlan) i;
					}
				}
			}

			if (spdefl != null) {
				try {
					// A define failure is treated as a definition clash: the existing definition
					// is fetched and both are logged before rethrowing.
					mtsp.defineSpace(spdefl);
				} catch (ASException e) {
					SpaceDef spdfother = null;
					try {
						spdfother = mtsp.getSpace(spname).getSpaceDef();
					} catch (ASException e1) {
						throw new RuntimeException(
								"i could not understand this case.", e);
					}

					logger.error(spdefl.getName()
							+ " conflicting space definiton:\r\n\t" + spdefl
							+ "\r\n\t" + spdfother);

					throw new RuntimeException(e);
				}
			}
			try {
				// Failure to join the space yields null rather than an exception.
				rtsp = mtsp.getSpace(spname, drole);
			} catch (ASException e) {
				return null;
			}

			readyBolt(rtsp, rcp);

			return rtsp;
		}

		/**
		 * Waits in 5-second rounds. After a round that is not ready, a present plan is called
		 * until it returns true, then dropped, so later rounds only wait. For example: not ready,
		 * then plan false, plan true, then the next wait succeeds.
		 */
		public void readyBolt(Space rtsp, RecoveryPlan plan) {
			boolean ready4operate = true;
			boolean meettheplan;
			do {
				try {
					ready4operate = rtsp.waitForReady(5000);
					if (ready4operate) {
						break;
					}
				} catch (ASException e) {
					throw new RuntimeException(e);
				}

				logger.info("is recovery plan null?:" + (plan == null));

				if (plan != null) {
					do {
						try {
							logger.info(rtsp.getName()
									+ "<- dataSpace not ready "
									+ ",about to recover...");
							meettheplan = plan.recoverySpace(
									rtsp.getMetaspace(), rtsp.getName());
							if (meettheplan) {
								plan = null;
								break;
							}
						} catch (ASException e) {
							throw new RuntimeException(e);
						}

						logger.info(rtsp.getName()
								+ "<- space members condition not meet the"
								+ " recovery plan...");
					} while (!meettheplan);
				} else {
					logger.info(rtsp.getName()
							+ "<- dataSpace not ready "
							+ ",waiting for its ready...");
				}
			} while (!ready4operate);
		}

	}

}
