/*
 * Connects the monitor to metaspaces and keeps per-key connection state. syncConnectMetaspace
 * registers a ConnectThread under a key and starts it. The thread calls connectMetaspace up to
 * retryCount times, pacing attempts so each takes about retryInterval. A fresh connection fills
 * the space, site-def and member caches, then hands the key to StatsHandlerService and
 * MSEventManager. Member join, update and leave calls keep the member caches and connect status in
 * step with events, and disconnectMetaspace tears the key's state down. A ConnectThread keeps
 * retrying only while the thread map still holds it for its key.
 */
package com.tibco.as.admin.server.stats;

import com.tibco.as.admin.server.stats.beans.MetaspaceConnectInfo;
import com.tibco.as.space.ASCommon;
import com.tibco.as.space.ASException;
import com.tibco.as.space.LocalSiteDef;
import com.tibco.as.space.Member;
import com.tibco.as.space.MemberDef;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.RemoteSiteDef;
import com.tibco.as.space.Space;
import com.tibco.as.space.impl.ASMetaspace;
import com.tibco.as.space.listener.SiteDefListener;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Singleton holding per-key connection state: metaspace, system spaces, site defs, member
 * caches, connect status and pending connect threads. ASUtil passes the metaspace name as the key
 * (parameters named aliasName hold it).
 */
public class MSConnectManager {
	private final static Logger logger = Logger.getLogger(MSConnectManager.class);
	/**
	 * Created eagerly at class load; the private constructor leaves getInstance as the only
	 * access.
	 */
	private final static MSConnectManager instance = new MSConnectManager();
	private final Map<String, Metaspace> connectedMetaspace = new ConcurrentHashMap<String, Metaspace>();
	private final Map<String, Map<String, Space>> connectedSpace = new ConcurrentHashMap<String, Map<String, Space>>();
	/**
	 * Inner maps are plain HashMaps written by the site-def listener callbacks.
	 */
	private final Map<String, Map<String, RemoteSiteDef>> connectedRemoteSiteDef = new ConcurrentHashMap<String, Map<String, RemoteSiteDef>>();
	private final Map<String, LocalSiteDef> connectedLocalSiteDef = new ConcurrentHashMap<String, LocalSiteDef>();
	/**
	 * Holds the MetaspaceConnectInfo object created by a ConnectThread; updateConnectStatus
	 * changes that same object in place.
	 */
	private final Map<String, MetaspaceConnectInfo> msConnectStatus = new ConcurrentHashMap<String, MetaspaceConnectInfo>();
	/**
	 * The thread currently responsible for each key; threads compare themselves against this entry
	 * to decide whether to continue.
	 */
	private final Map<String, ConnectThread> msConnectThreadMap = new ConcurrentHashMap<String, ConnectThread>();
	private final Map<String, ConcurrentHashMap<String, Member>> msMemberMap = new ConcurrentHashMap<String, ConcurrentHashMap<String, Member>>();
	private final Map<String, ConcurrentHashMap<String, Member>> msRemoteMemberMap = new ConcurrentHashMap<String, ConcurrentHashMap<String, Member>>();

	static public MSConnectManager getInstance() {
		return instance;
	}

	private MSConnectManager() {

	}

	public void syncConnectMetaspace(String aliasName, String metaspaceName, MemberDef memberDef, int retryCount,
			long retryInterval) {
		logger.info("Connecting to metaspace " + aliasName + "...");
		ConnectThread connectThread = new ConnectThread(aliasName, metaspaceName, memberDef, retryCount, retryInterval);
		// Replaces any earlier thread for this key before the new one starts, so the earlier
		// thread sees it is no longer current and stops after its running attempt.
		msConnectThreadMap.put(aliasName, connectThread);
		new Thread(connectThread, aliasName + "_connect_thread").start();
	}

	/**
	 * Fetched on each fresh connect; any that come back null are left out of the space map.
	 */
	public static final String[] systemSpaces = new String[] { "$transactions", "$globals", "$site_state" };

	/**
	 * Returns null on an ASException thrown before a metaspace is obtained, and ConnectThread
	 * retries on null. An ASException after a new metaspace is created closes it and returns null;
	 * on a reused metaspace it still returns the metaspace but skips the status update. If
	 * ASCommon already holds a metaspace under this name, it is reused and no
	 * caches or listeners are set up again.
	 */
	public Metaspace connectMetaspace(final String aliasName, String metaspaceName, MemberDef memberDef) {
		Metaspace metaspace = null;
		boolean created = false;

		ConnectStatus connectStatus = ConnectStatus.DISCONNECT;
		try {
			metaspace = ASCommon.getMetaspace(metaspaceName);
			if (metaspace == null) {
				Map<String, String> props = new HashMap<String, String>();
				props.put("-pname", "asmm");

				// The current millis make the member name unique per connect, e.g. "asmm-ms1-"
				// followed by the time.
				memberDef.setMemberName("asmm-" + metaspaceName + "-" + Long.toString(System.currentTimeMillis()));
				memberDef.setSystemSiteRouter(false);
				metaspace = new ASMetaspace(metaspaceName, memberDef, props);
				created = true;

				if (metaspace != null) {
					// acquire system spaces
					Map<String, Space> spaceMap = new HashMap<String, Space>();
					// The map is registered before it is filled, so readers may briefly see it
					// with fewer spaces.
					connectedSpace.put(aliasName, spaceMap);

					for (int i = 0; i < systemSpaces.length; i++) {
						Space space = metaspace.getSpace(systemSpaces[i]);
						if (space != null) {
							spaceMap.put(space.getName(), space);
						}
					}

					// a full (non-remote) member joins "$transactions" as leech
					if (spaceMap.get("$transactions") != null && !metaspace.getSelfMember().isRemote()) {
						Space transactionSpace = spaceMap.get("$transactions");
						transactionSpace.setDistributionRole(Member.DistributionRole.LEECH);
					}
					// site state listener
					connectedRemoteSiteDef.put(aliasName, new HashMap<String, RemoteSiteDef>());
					metaspace.listenSiteDefs(new SiteDefListener() {

						@Override
						public void onLocalSiteDefine(LocalSiteDef siteDef) {
							connectedLocalSiteDef.put(aliasName, siteDef);
						}

						@Override
						public void onLocalSiteAlter(LocalSiteDef oldSiteDef, LocalSiteDef newSiteDef) {
							connectedLocalSiteDef.put(aliasName, newSiteDef);
						}

						@Override
						public void onRemoteSiteDefine(RemoteSiteDef siteDef) {
							Map<String, RemoteSiteDef> mapRemoteSiteDef = connectedRemoteSiteDef.get(aliasName);
							mapRemoteSiteDef.put(siteDef.getName(), siteDef);
						}

						@Override
						public void onRemoteSiteDrop(RemoteSiteDef siteDef) {
							Map<String, RemoteSiteDef> mapRemoteSiteDef = connectedRemoteSiteDef.get(aliasName);
							mapRemoteSiteDef.remove(siteDef.getName());

						}
					});

					// cache metaspace
					connectedMetaspace.put(aliasName, metaspace);
					// A lone monitor with 1 local and 0 remote members gives SINGLE_MEMBER; any
					// second member gives CONNECTED.
					int membersCount = metaspace.getMetaspaceMembers().size();
					int remoteMembersCount = metaspace.getMetaspaceRemoteMembers().size();
					if (membersCount + remoteMembersCount == 1) {
						connectStatus = ConnectStatus.SINGLE_MEMBER;
					} else {
						connectStatus = ConnectStatus.CONNECTED;
					}

					cacheMember(metaspace, aliasName);
					cacheRemoteMember(metaspace, aliasName);

					// async to collect metaspace status
					StatsHandlerService.getInstance().addToQueue(aliasName);
					// register metaspace listener
					MSEventManager.getInstance().eventListen(metaspace);
				}
			} else {
				// On a reused metaspace the status becomes CONNECTED whatever the member count.
				metaspace.getMetaspaceMembers().size();
				connectStatus = ConnectStatus.CONNECTED;
			}

			updateConnectStatus(aliasName, connectStatus);
		} catch (ASException e) {
			logger.error(
					"[" + metaspaceName + "] failed to connect to metaspace and bootstrap monitoring services: " + e.getMessage());
			// Only a metaspace this call created is closed; a reused one stays open.
			if (created) {
				discardMetaspace(aliasName, metaspace);
				metaspace = null;
			}
		}

		return metaspace;
	}

	/**
	 * If no info is stored for the key, connectInfo returns a fresh object that is not kept, so
	 * the update has no lasting effect.
	 */
	private void updateConnectStatus(String metaspaceName, ConnectStatus connectStatus) {
		MetaspaceConnectInfo connectInfo = connectInfo(metaspaceName);
		connectInfo.setStatus(connectStatus);
	}

	/**
	 * Clears the metaspace, space and member caches and stops stats collection, but leaves site
	 * defs and connect status in place.
	 */
	private void discardMetaspace(String aliasName, Metaspace metaspace) {
		connectedMetaspace.remove(aliasName);
		connectedSpace.remove(aliasName);
		msMemberMap.remove(aliasName);
		msRemoteMemberMap.remove(aliasName);
		StatsHandlerService.getInstance().stop(aliasName);
		try {
			metaspace.closeAll();
		} catch (ASException e) {
			logger.error("[" + aliasName + "] failed to close metaspace: " + e.getMessage());
		}
	}

	/**
	 * Adds only names not yet cached, so an existing entry keeps its older Member object;
	 * memberUpdate is what replaces entries.
	 */
	private void cacheMember(Metaspace metaspace, String metaspaceName) {
		ConcurrentHashMap<String, Member> memberMap = msMemberMap.get(metaspaceName);
		if (memberMap == null) {
			memberMap = new ConcurrentHashMap<String, Member>();
			msMemberMap.put(metaspaceName, memberMap);
		}

		try {
			Collection<Member> members = metaspace.getMetaspaceMembers();
			for (Member member : members) {
				String memberName = member.getName();
				if (!memberMap.containsKey(memberName)) {
					memberMap.put(memberName, member);
				}
			}
		} catch (ASException e) {
			e.printStackTrace();
		}
	}

	private void cacheRemoteMember(Metaspace metaspace, String metaspaceName) {
		ConcurrentHashMap<String, Member> memberMap = msRemoteMemberMap.get(metaspaceName);
		if (memberMap == null) {
			memberMap = new ConcurrentHashMap<String, Member>();
			msRemoteMemberMap.put(metaspaceName, memberMap);
		}

		try {
			Collection<Member> members = metaspace.getMetaspaceRemoteMembers();
			for (Member member : members) {
				String memberName = member.getName();
				if (!memberMap.containsKey(memberName)) {
					memberMap.put(memberName, member);
				}
			}
		} catch (ASException e) {
			e.printStackTrace();
		}
	}

	public Member getMember(String metaspaceName, String memberName) {
		ConcurrentHashMap<String, Member> memberMap = msMemberMap.get(metaspaceName);
		if (memberMap != null) {
			return memberMap.get(memberName);
		}
		return null;
	}

	public Iterator<Map.Entry<String, Member>> memberIterator(String metaspaceName) {
		ConcurrentHashMap<String, Member> memberMap = msMemberMap.get(metaspaceName);
		if (memberMap != null) {
			return memberMap.entrySet().iterator();
		}

		return null;
	}

	public Iterator<Map.Entry<String, Member>> remoteMemberIterator(String metaspaceName) {
		ConcurrentHashMap<String, Member> memberMap = msRemoteMemberMap.get(metaspaceName);
		if (memberMap != null) {
			return memberMap.entrySet().iterator();
		}

		return null;
	}

	public void memberJoin(String metaspaceName, String memberName) {
		ConcurrentHashMap<String, Member> memberMap = msMemberMap.get(metaspaceName);
		if (memberMap == null) {
			memberMap = new ConcurrentHashMap<String, Member>();
			msMemberMap.put(metaspaceName, memberMap);
		}

		Metaspace ms = getConnectedMetaspace(metaspaceName);
		if (ms == null) {
			return;
		}
		cacheMember(ms, metaspaceName);

		// Only the local member count is checked, so a second local member switches the status to
		// CONNECTED.
		if (memberMap.size() > 1) {
			updateConnectStatus(metaspaceName, ConnectStatus.CONNECTED);
		}
	}

	public void remoteMemberJoin(String metaspaceName, String memberName) {
		ConcurrentHashMap<String, Member> memberMap = msRemoteMemberMap.get(metaspaceName);
		if (memberMap == null) {
			memberMap = new ConcurrentHashMap<String, Member>();
			msRemoteMemberMap.put(metaspaceName, memberMap);
		}

		Metaspace ms = getConnectedMetaspace(metaspaceName);
		if (ms == null) {
			return;
		}
		cacheRemoteMember(ms, metaspaceName);

		if (memberMap.size() > 1) {
			updateConnectStatus(metaspaceName, ConnectStatus.CONNECTED);
		}
	}

	public void memberUpdate(String metaspaceName, String memberName) {
		ConcurrentHashMap<String, Member> memberMap = msMemberMap.get(metaspaceName);
		if (memberMap == null) {
			memberMap = new ConcurrentHashMap<String, Member>();
			msMemberMap.put(metaspaceName, memberMap);
		}

		Metaspace ms = getConnectedMetaspace(metaspaceName);
		if (ms == null) {
			return;
		}
		try {
			// An ASException is ignored, leaving the cached entry unchanged.
			Member member = ms.getMember(memberName);
			if (member != null) {
				memberMap.put(memberName, member);
			}
		} catch (ASException e) {
		}

	}

	public void memberLeave(String metaspaceName, String memberName) {
		ConcurrentHashMap<String, Member> memberMap = msMemberMap.get(metaspaceName);
		if (memberMap == null) {
			return;
		}

		// This loop only logs the cached names at debug level before the removal.
		Iterator<Map.Entry<String, Member>> iterator = memberMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Member> next = iterator.next();
			logger.debug(next.getKey());
		}

		memberMap.remove(memberName);
		ConcurrentHashMap<String, Member> remoteMap = msRemoteMemberMap.get(metaspaceName);
		int remoteCount = remoteMap == null ? 0 : remoteMap.size();
		// Dropping to exactly one member, local plus remote, gives SINGLE_MEMBER. Dropping to zero
		// leaves the status untouched.
		if (memberMap.size() + remoteCount == 1) {
			updateConnectStatus(metaspaceName, ConnectStatus.SINGLE_MEMBER);
		}
	}

	public void remoteMemberLeave(String metaspaceName, String memberName) {
		ConcurrentHashMap<String, Member> memberMap = msRemoteMemberMap.get(metaspaceName);
		if (memberMap == null) {
			return;
		}

		Iterator<Map.Entry<String, Member>> iterator = memberMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Member> next = iterator.next();
			logger.debug(next.getKey());
		}

		memberMap.remove(memberName);
		ConcurrentHashMap<String, Member> localMap = msMemberMap.get(metaspaceName);
		int localCount = localMap == null ? 0 : localMap.size();
		// Mirrors memberLeave, with the local member count added to the remote one.
		if (memberMap.size() + localCount == 1) {
			updateConnectStatus(metaspaceName, ConnectStatus.SINGLE_MEMBER);
		}
	}

	/**
	 * Runs the retry loop for one key; its connectInfo is the object published in msConnectStatus.
	 */
	static class ConnectThread implements Runnable {
		private String metaspaceKey;
		private String metaspaceName;
		private MemberDef memberDef;
		private int totalRetryCount;
		private long retryInterval;
		private MetaspaceConnectInfo connectInfo;
		private int tryCount = 0;
		/**
		 * Volatile because doNotRetry is called from the disconnecting thread while run is
		 * looping.
		 */
		private volatile boolean needTry = true;

		public ConnectThread(String aliasName, String metaspaceName, MemberDef memberDef, int retryCount,
				long retryInterval) {
			this.metaspaceKey = aliasName;
			this.metaspaceName = metaspaceName;
			this.memberDef = memberDef;

			this.totalRetryCount = retryCount;
			this.retryInterval = retryInterval;

			this.connectInfo = new MetaspaceConnectInfo();
			this.connectInfo.setStatus(ConnectStatus.CONNECTING);
			this.connectInfo.setMetaspaceKey(aliasName);
			this.connectInfo.setTotalRetryCount(retryCount).setRetryInterval(retryInterval)
					.setCurrentRetryCount(tryCount);
		}

		@Override
		public void run() {
			// Published before the first attempt, so connectState reports CONNECTING while retries
			// are in progress.
			instance.msConnectStatus.put(metaspaceKey, connectInfo);
			long tryInterval = 0;
			// Stops when retries run out, when doNotRetry has been called, or when another thread
			// has replaced this one in the map.
			while ((tryCount < totalRetryCount) && needTry && instance.msConnectThreadMap.get(metaspaceKey) == this) {
				tryCount++;

				long t1 = System.currentTimeMillis();
				Metaspace metaspace = instance.connectMetaspace(metaspaceKey, metaspaceName, memberDef);
				if (metaspace != null) {
					// If doNotRetry arrived during the attempt, remove(key, value) matches only
					// this exact metaspace; when it does, the new connection is closed.
					if (!needTry && instance.connectedMetaspace.remove(metaspaceKey, metaspace)) {
						instance.discardMetaspace(metaspaceKey, metaspace);
					} else if (instance.msConnectThreadMap.get(metaspaceKey) == this) {
						// On success the thread removes its own entry, but only while it is still
						// the current one.
						instance.msConnectThreadMap.remove(metaspaceKey);
					}
					return;
				} else {
					long t2 = System.currentTimeMillis();
					// With a 5000 ms interval, an attempt that took 1200 ms sleeps 3800 ms, and
					// one that took 7000 ms sleeps 0.
					tryInterval = retryInterval - (t2 - t1);
					tryInterval = tryInterval > 0 ? tryInterval : 0;

					connectInfo.setCurrentRetryCount(tryCount);
					try {
						Thread.sleep(tryInterval);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			// Reached when retries run out, doNotRetry was called or the thread was replaced. Only
			// this thread's own info is set, so a replacing thread's status is left alone.
			connectInfo.setStatus(ConnectStatus.DISCONNECT);
		}

		public void doNotRetry() {
			this.needTry = false;
		}
	}

	public Map<String, Metaspace> getConnectedMetaspaceMap() {
		return connectedMetaspace;
	}

	public Map<String, RemoteSiteDef> getRemoteSiteDefMap(String aliasName) {
		return connectedRemoteSiteDef.get(aliasName);
	}

	public LocalSiteDef getLocalSiteDef(String aliasName) {
		return connectedLocalSiteDef.get(aliasName);
	}

	public Map<String, Space> getConnectedSpaceMap(String metaspaceKey) {
		return connectedSpace.get(metaspaceKey);
	}

	public Metaspace getConnectedMetaspace(String metaspaceKey) {
		return connectedMetaspace.get(metaspaceKey);
	}

	public ConnectStatus connectState(String metaspaceKey) {
		MetaspaceConnectInfo connectInfo = connectInfo(metaspaceKey);
		return connectInfo.getStatus();
	}

	/**
	 * Never returns null; for an unknown key a default object is returned but not stored.
	 */
	public MetaspaceConnectInfo connectInfo(String metaspaceKey) {
		MetaspaceConnectInfo connectInfo = msConnectStatus.get(metaspaceKey);
		if (connectInfo == null) {
			connectInfo = new MetaspaceConnectInfo();
		}
		return connectInfo;
	}

	/**
	 * The retry thread is stopped first, then the metaspace is closed and the status, member
	 * caches and stats for the key are cleared; site defs are kept. If closeAll throws, the later
	 * removals are skipped and the exception reaches the caller.
	 */
	public void disconnectMetaspace(String metaspaceKey) throws ASException {
		ConnectThread connectThread = msConnectThreadMap.remove(metaspaceKey);
		if (connectThread != null) {
			// An attempt already running still completes; the thread then closes what it
			// opened.
			connectThread.doNotRetry();
		}
		Metaspace ms = connectedMetaspace.remove(metaspaceKey);
		connectedSpace.remove(metaspaceKey);
		if (ms != null) {
			ms.closeAll();
		}
		msConnectStatus.remove(metaspaceKey);
		msMemberMap.remove(metaspaceKey);
		msRemoteMemberMap.remove(metaspaceKey);
		StatsHandlerService.getInstance().stop(metaspaceKey);
	}

	/**
	 * Each status carries a numeric index from 1 to 4 and a lowercase description.
	 */
	public enum ConnectStatus {
		DISCONNECT(1, "disconnect"), CONNECTING(2, "connecting"), CONNECTED(3, "connected"),
		SINGLE_MEMBER(4, "single_member");

		private String description;
		private int index;

		ConnectStatus(int index, String description) {
			this.index = index;
			this.description = description;
		}

		public int index() {
			return index;
		}

		public String description() {
			return description;
		}

	}
}
