/*
 * Sets up the monitor's own local metaspace, starts the stats handler, then connects to each
 * configured monitored metaspace. initBackendSpace reads the local connect request from Configure
 * and returns early if a metaspace of that name is already connected. Otherwise it creates the
 * metaspace and publishes it in ASUtil.backendMetaspace. It then defines every space from the four
 * definition classes with persistence forced off, joins each as seeder, waits for readiness and
 * records it in ASUtil.backendSpaceMap. An ASException from setup or the handler start is only
 * logged, and the managed-metaspace connections still run afterwards.
 */
package com.tibco.as.admin.server.stats.init;

import com.tibco.as.admin.server.stats.StatsHandlerService;
import com.tibco.as.admin.server.stats.spaceDef.ASMM_SpaceDef;
import com.tibco.as.admin.server.stats.spaceDef.ConsoleSpaceDefImpl;
import com.tibco.as.admin.server.stats.spaceDef.StatsHistory_SpaceDef;
import com.tibco.as.admin.server.stats.spaceDef.StatsSnapshot_SpaceDef;
import com.tibco.as.admin.server.stats.util.ASUtil;
import com.tibco.as.admin.server.stats.util.Configure;
import com.tibco.as.admin.server.stats.util.MSConnectReq;
import com.tibco.as.space.ASCommon;
import com.tibco.as.space.ASException;
import com.tibco.as.space.Member;
import com.tibco.as.space.MemberDef;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.RecoveryOptions;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.impl.ASMetaspace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class BackendEnv {
	private static Logger logger = Logger.getLogger(BackendEnv.class);
	/**
	 * Shared Configure instance, the source of both connect requests and the connect timeout.
	 */
	private final Configure conf = Configure.getInstance();

	/**
	 * Applied to every definition just before defineSpace, replacing whatever the definition
	 * classes set, so local monitoring spaces are defined without persistence.
	 */
	private static final SpaceDef.PersistenceType localSpacePersistenceType = SpaceDef.PersistenceType.NONE;
	private static final SpaceDef.PersistencePolicy localSpacePersistencePolicy = SpaceDef.PersistencePolicy.NONE;

	/**
	 * Per-instance flag set after initEnv returns, including when initEnv caught and logged an
	 * ASException, so a second init on the same object does nothing.
	 */
	private boolean hasInit;

	protected void init() {
		if (!hasInit) {
			initEnv();
			hasInit = true;
		}
	}

	private void initEnv() {
		try {
			// create local space
			initBackendSpace();

			// run stats handler
			Configure.getInstance().getClass();
			// Sits in the same try as initBackendSpace, so if space setup throws, the stats
			// handler is not started.
			new StatsHandlerService().start();
		} catch (ASException e) {
			logger.error(e.getMessage());
			logger.error("Can not init backed env , backend service will not work ");
			e.printStackTrace();
		}
		// Outside the try, so monitored metaspaces are connected even when local setup failed.
		connectManagedMetaspace();
	}

	private void connectManagedMetaspace() {
		List<MSConnectReq> reqList = this.conf.getMonitorMetaspaceConnectRequestList();
		// A null list means no monitored metaspaces are configured; otherwise each request goes to
		// ASUtil.syncConnectMetaspace in list order.
		if (reqList == null) {
			return;
		}
		for (MSConnectReq req : reqList) {
			ASUtil.syncConnectMetaspace(req);
		}
	}

	private void initBackendSpace() throws ASException {
		MSConnectReq req = this.conf.getLocalMetaspaceConnectRequest();
		String metaspaceKey = req.getMetaspaceName();
		MemberDef memberDef = this.conf.parseMemberDef(req);
		// The configured timeout overrides whatever parseMemberDef put on the member definition.
		memberDef.setConnectTimeout(this.conf.getMsConnectTimeout());

		Metaspace metaspace = ASCommon.getMetaspace(metaspaceKey);
		// If this metaspace is already connected, nothing is defined and backendMetaspace and
		// backendSpaceMap are left as they were.
		if (metaspace != null)
			return;

		Map<String, String> props = new HashMap<>();
		props.put("-pname", "asmm");
		metaspace = new ASMetaspace(metaspaceKey, memberDef, props);
		// Published before any space is defined, so other code can see the metaspace while spaces
		// are still being joined.
		ASUtil.backendMetaspace = metaspace;
		List<SpaceDef> allSpaceDef = new ArrayList<>();

		allSpaceDef.addAll(new ConsoleSpaceDefImpl().getAllSpaceDef());// console
		allSpaceDef.addAll(new StatsSnapshot_SpaceDef().getAllSpaceDef());// stats snapshot
		allSpaceDef.addAll(new StatsHistory_SpaceDef().getAllSpaceDef());// stats history
		allSpaceDef.addAll(new ASMM_SpaceDef().getAllSpaceDef());// asmm

		for (SpaceDef spaceDef : allSpaceDef) {
			String spaceName = spaceDef.getName();
			spaceDef.setPersistenceType(localSpacePersistenceType);
			spaceDef.setPersistencePolicy(localSpacePersistencePolicy);
			metaspace.defineSpace(spaceDef);
			// Joins with the role from distributionRole (SEEDER); a null result is only logged at
			// debug level and the space is left out of backendSpaceMap.
			Space space = metaspace.getSpace(spaceName, distributionRole());
			if (space == null) {
				logger.debug("define space : " + metaspace.getName() + "." + spaceName + " failed");
			} else {
				// Share-nothing spaces are recovered with their data and a quorum of one before
				// the readiness check.
				if (spaceDef.getPersistenceType() == SpaceDef.PersistenceType.SHARE_NOTHING) {
					RecoveryOptions recoveryOptions = RecoveryOptions.create().setLoadWithData(true).setQuorum(1);
					metaspace.recoverSpace(spaceName, recoveryOptions);
				}
				if (!space.isReady()) {
					logger.info("ASMM monitoring space " + spaceName + " not in ready state: awaiting...");
					ASUtil.waitForReady(space);
				}
				// Keyed by space name, so the map holds only spaces that were joined and became
				// ready.
				ASUtil.backendSpaceMap.put(spaceName, space);
				logger.debug("create space : " + metaspace.getName() + "." + spaceName + " success");
			}
		}
	}

	/**
	 * Returns SEEDER whatever the configuration holds, so every local space is joined as a seeder.
	 */
	public Member.DistributionRole distributionRole() {
		this.conf.getClass();
		return Member.DistributionRole.SEEDER;
	}
}
