/*
 * Turns membership and space-definition callbacks for one metaspace key into Tuples and passes
 * them to subscribed MSEventListener instances. Each member callback builds a tuple with
 * getMemberTuple, adds a formatted message and a Join, Leave or Update code, then goes through
 * onMetaspaceMemberEvent or onSpaceMemberEvent. Those number the tuple, stamp it and write it to
 * the metaspace_advisory space before fanning it out. Space-definition callbacks carry Create,
 * Alter or Drop codes and are numbered and fanned out without an advisory. Metaspace-level member
 * and client callbacks also report the member name to the MSConnectManager singleton once
 * listeners have been notified.
 */
package com.tibco.as.admin.server.stats.handler;

import com.tibco.as.admin.server.stats.MSConnectManager;
import com.tibco.as.admin.server.stats.MSEventListener;
import com.tibco.as.admin.server.stats.spaceDef.StatsSpaceDef;
import com.tibco.as.admin.server.stats.util.ASUtil;
import com.tibco.as.space.Member;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.listener.MetaspaceMemberListener;
import com.tibco.as.space.listener.MetaspaceRemoteMemberListener;
import com.tibco.as.space.listener.SpaceDefListener;
import com.tibco.as.space.listener.SpaceMemberListener;
import com.tibco.as.space.listener.SpaceStateListener;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Logger;

public class MSEventListenHandler implements MetaspaceMemberListener,
		MetaspaceRemoteMemberListener, SpaceMemberListener, SpaceDefListener,
		SpaceStateListener {
	private static final Logger logger = Logger.getLogger(MSEventListenHandler.class);

	/**
	 * A HashSet, so subscribing the same listener twice keeps one entry, and the delivery order is
	 * unspecified.
	 */
	private Set<MSEventListener> listeners = new HashSet<MSEventListener>();
	private final String metaspaceKey;

	/**
	 * Shared by all three event kinds, so their numbers interleave in one sequence.
	 */
	private long eventCount = 0;

	/**
	 * Values written into the code field of member tuples.
	 */
	private static final String memberJoin = "Join";
	private static final String memberLeave = "Leave";
	private static final String memberUpdate = "Update";

	/**
	 * Values written into the code field of space-definition tuples.
	 */
	private static final String spaceDefAlter = "Alter";
	private static final String spaceDefCreate = "Create";
	private static final String spaceDefDrop = "Drop";

	public MSEventListenHandler(String metaspaceKey) {
		this.metaspaceKey = metaspaceKey;
	}

	public void subscribe(MSEventListener listener) {
        listeners.add(listener);
        logger.debug("subcribe subject " + metaspaceKey);
	}

	public void unsubscribe(MSEventListener listener) {
        listeners.remove(listener);
        logger.debug("unsubscribe subject " + metaspaceKey);
	}

	/**
	 * The role text in the message is read from member.getManagementRole(), not from the
	 * managementRole argument.
	 */
	@Override
	public void onJoin(Member member, Member.ManagementRole managementRole) {
		Tuple tuple = getMemberTuple(member);
		String message = String
				.format("Metaspace Member [%s] joined: host=[%s:%s] pid=[%d] process=[%s] role=[%s]",
						member.getName(), member.getHostAddress(),
						member.getPort(), member.getProcessId(),
						member.getProcessName(), member
								.getManagementRole().name().toLowerCase());
		tuple.put(StatsSpaceDef.StatsField.message.str(), message);
		tuple.put(StatsSpaceDef.StatsField.code.str(), memberJoin);
		this.onMetaspaceMemberEvent(tuple);
		// Runs after the advisory is written and listeners have run, so they see the join before
		// the connection manager records it.
		MSConnectManager.getInstance().memberJoin(metaspaceKey,
				member.getName());
	}

	@Override
	public void onLeave(Member member) {
		Tuple tuple = getMemberTuple(member);
		String message = String
				.format("Metaspace Member [%s] left: host=[%s:%s] pid=[%d] process=[%s] role=[%s]",
						member.getName(), member.getHostAddress(),
						member.getPort(), member.getProcessId(),
						member.getProcessName(), member
								.getManagementRole().name().toLowerCase());
		tuple.put(StatsSpaceDef.StatsField.message.str(), message);
		tuple.put(StatsSpaceDef.StatsField.code.str(), memberLeave);
		this.onMetaspaceMemberEvent(tuple);
		MSConnectManager.getInstance().memberLeave(metaspaceKey,
				member.getName());
	}

	/**
	 * Remote-client variant: it gives the same tuple shape as a member join, but is reported
	 * through remoteMemberJoin and worded as a client connection.
	 */
	@Override
	public void onJoin(Member member, Member proxyMember) {
		Tuple tuple = getMemberTuple(member);
		String message = String
				.format("Metaspace Client [%s] connected: host=[%s:%s] pid=[%d] process=[%s] role=[%s]",
						member.getName(), member.getHostAddress(),
						member.getPort(), member.getProcessId(),
						member.getProcessName(), member
								.getManagementRole().name().toLowerCase());
		tuple.put(StatsSpaceDef.StatsField.message.str(), message);
		tuple.put(StatsSpaceDef.StatsField.code.str(), memberJoin);
		this.onMetaspaceMemberEvent(tuple);
		MSConnectManager.getInstance().remoteMemberJoin(metaspaceKey,
				member.getName());
	}

	/**
	 * Client disconnection is counterpart to the remote join and is reported through
	 * remoteMemberLeave.
	 */
	@Override
	public void onLeave(Member member, Member proxyMember) {
		Tuple tuple = getMemberTuple(member);
		String message = String
				.format("Metaspace Client [%s] disconnected: host=[%s:%s] pid=[%d] process=[%s] role=[%s]",
						member.getName(), member.getHostAddress(),
						member.getPort(), member.getProcessId(),
						member.getProcessName(), member
								.getManagementRole().name().toLowerCase());
		tuple.put(StatsSpaceDef.StatsField.message.str(), message);
		tuple.put(StatsSpaceDef.StatsField.code.str(), memberLeave);
		this.onMetaspaceMemberEvent(tuple);
		MSConnectManager.getInstance().remoteMemberLeave(metaspaceKey,
				member.getName());
	}

	@Override
	public void onUpdate(Member member, Member.ManagementRole managementRole) {
		Tuple tuple = getMemberTuple(member);
		String message = String
				.format("Metaspace Member [%s] role updated: host=[%s:%s] pid=[%d] process=[%s] role=[%s]",
						member.getName(), member.getHostAddress(),
						member.getPort(), member.getProcessId(),
						member.getProcessName(), member
								.getManagementRole().name().toLowerCase());
		tuple.put(StatsSpaceDef.StatsField.message.str(), message);
		tuple.put(StatsSpaceDef.StatsField.code.str(), memberUpdate);
		this.onMetaspaceMemberEvent(tuple);
		MSConnectManager.getInstance().memberUpdate(metaspaceKey,
				member.getName());
	}

	/**
	 * Builds the base fields shared by every member event; the metaspace key is this handler's
	 * own, and the other five fields come straight from the Member getters.
	 */
	private Tuple getMemberTuple(Member member) {
		Tuple tuple = Tuple.create();
		tuple.put(StatsSpaceDef.StatsField.metaspace_key.str(), metaspaceKey);
		tuple.put(StatsSpaceDef.StatsField.member_id.str(), member.getId());
		tuple.put(StatsSpaceDef.StatsField.member_name.str(), member.getName());
		tuple.put(StatsSpaceDef.StatsField.member_ip.str(), member.getHostAddress());
		tuple.put(StatsSpaceDef.StatsField.member_port.str(), member.getPort());
		tuple.put(StatsSpaceDef.StatsField.process_id.str(), member.getProcessId());
		return tuple;
	}

	/**
	 * Count and advisory fields are added to this same tuple object before fan-out, so listeners
	 * also receive count, message_id, time_stamp and level.
	 */
	private void onMetaspaceMemberEvent(Tuple tuple) {
		addEventCount(tuple);
		putAdvisory(tuple);
		// Listeners whose isPresent returns false are skipped for this event but stay subscribed.
		for (MSEventListener listener : listeners) {
			if (listener.isPresent()){
                listener.onMetaspaceMemberEvent(tuple);
            }
		}
	}

	private void onSpaceMemberEvent(Tuple tuple) {
		addEventCount(tuple);
		putAdvisory(tuple);
		for (MSEventListener listener : listeners) {
            if (listener.isPresent()){
                listener.onSpaceMemberEvent(tuple);
            }
		}
	}

	/**
	 * Each advisory gets a fresh random UUID as message_id and the current epoch milliseconds as
	 * time_stamp; level is always INFO.
	 */
	private void putAdvisory(final Tuple eventTuple) {
		eventTuple.put(StatsSpaceDef.StatsField.message_id.str(), UUID.randomUUID().toString());
		eventTuple.put(StatsSpaceDef.StatsField.time_stamp.str(), System.currentTimeMillis());
		eventTuple.put(StatsSpaceDef.StatsField.level.str(),"INFO");
		ASUtil.putTuple("metaspace_advisory", eventTuple);
	}

	/**
	 * There is no putAdvisory here, so definition changes are not written to metaspace_advisory.
	 */
	private void onSpaceDefEvent(Tuple tuple) {
		addEventCount(tuple);
		for (MSEventListener listener : listeners) {
            if (listener.isPresent()){
                listener.onSpaceDefEvent(tuple);
            }
		}
	}

	private void addEventCount(final Tuple tuple) {
		// Post-increment stores the value before the increment, e.g. 0 on the first event and 1 on
		// the second.
		tuple.put("count", eventCount++);
	}

	/**
	 * SpaceMemberListener
	 */
	@Override
	public void onJoin(String spaceName, Member member, Member.DistributionRole role) {
		Tuple tuple = getMemberTuple(member);
		// Space-level member tuples carry the space under the literal key spaceName rather than a
		// StatsField name.
		tuple.put("spaceName", spaceName);
		String message = String
				.format("Space Member [%s] joined: space=[%s] role=[%s] host=[%s:%s] pid=[%d] process=[%s]",
						member.getName(), spaceName, role.name().toLowerCase(),
						member.getHostAddress(), member.getPort(),
						member.getProcessId(), member.getProcessName());
		tuple.put(StatsSpaceDef.StatsField.message.str(), message);
		tuple.put(StatsSpaceDef.StatsField.code.str(), memberJoin);
		// Unlike the metaspace-level callbacks, space membership changes are not reported to
		// MSConnectManager.
		this.onSpaceMemberEvent(tuple);
	}

	@Override
	public void onLeave(String spaceName, Member member) {
		Tuple tuple = getMemberTuple(member);
		tuple.put("spaceName", spaceName);
		String message = String
				.format("Space Member [%s] left: space=[%s] host=[%s:%s] pid=[%d] process=[%s]",
						member.getName(), spaceName, member.getHostAddress(),
						member.getPort(), member.getProcessId(),
						member.getProcessName());
		tuple.put(StatsSpaceDef.StatsField.message.str(), message);
		tuple.put(StatsSpaceDef.StatsField.code.str(), memberLeave);
		this.onSpaceMemberEvent(tuple);
	}

	@Override
	public void onUpdate(String spaceName, Member member, Member.DistributionRole role) {
		Tuple tuple = getMemberTuple(member);
		tuple.put("spaceName", spaceName);
		String message = String
				.format("Space Member [%s] role updated: space=[%s] role=[%s] host=[%s:%s] pid=[%d] process=[%s]",
						member.getName(), spaceName, role.name().toLowerCase(),
						member.getHostAddress(), member.getPort(),
						member.getProcessId(), member.getProcessName());
		tuple.put(StatsSpaceDef.StatsField.message.str(), message);
		tuple.put(StatsSpaceDef.StatsField.code.str(), memberUpdate);
		this.onSpaceMemberEvent(tuple);
	}

	/**
	 * SpaceDefListener
	 */
	@Override
	public void onAlter(SpaceDef def, SpaceDef newDef) {
		Tuple tuple = Tuple.create();
		// Definition tuples do not use getMemberTuple; the key goes under the literal field
		// metaspaceKey, not StatsField.metaspace_key.
		tuple.put("metaspaceKey", metaspaceKey);
		tuple.put("spaceName", def.getName());
		String message = String.format("Space Definition [%s] altered",
				def.getName());
		tuple.put(StatsSpaceDef.StatsField.message.str(), message);
		tuple.put(StatsSpaceDef.StatsField.code.str(), spaceDefAlter);
		this.onSpaceDefEvent(tuple);
	}

	@Override
	public void onDefine(SpaceDef def) {
		Tuple tuple = Tuple.create();
		tuple.put("metaspaceKey", metaspaceKey);
		tuple.put("spaceName", def.getName());
		String message = String.format("Space Definition [%s] created",
				def.getName());
		tuple.put(StatsSpaceDef.StatsField.message.str(), message);
		tuple.put(StatsSpaceDef.StatsField.code.str(), spaceDefCreate);
		this.onSpaceDefEvent(tuple);
	}

	@Override
	public void onDrop(SpaceDef def) {
		Tuple tuple = Tuple.create();
		tuple.put("metaspaceKey", metaspaceKey);
		tuple.put("spaceName", def.getName());
		String message = String.format("Space Definition [%s] dropped",
				def.getName());
		tuple.put(StatsSpaceDef.StatsField.message.str(), message);
		tuple.put(StatsSpaceDef.StatsField.code.str(), spaceDefDrop);
		this.onSpaceDefEvent(tuple);
	}

	@Override
	public void onStateChange(String spaceName, SpaceDef.SpaceState state) {
		Tuple tuple = Tuple.create();
		tuple.put("metaspaceKey", metaspaceKey);

	}

}
