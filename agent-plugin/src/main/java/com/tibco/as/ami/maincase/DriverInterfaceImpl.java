/*
 * Turns the reserved statistics spaces of a metaspace into snapshot frames and answers monitoring
 * queries from them: sums, per-member percentages and per-second rates. fetchDataFrame browses
 * space and client statistics into a DFrame, indexes the same tuples by space name and by member
 * id, appends the frame to a queue of at most 15 and makes it the edge frame. invoke memoizes each
 * non-null query result in the frame's AMOData. A nested call that finds another thread computing
 * the same key returns null and queues the key, and fetchDelayedEntry later waits for the value.
 * Metaspace listeners invalidate cached filter matches and record the latest member event, which
 * onMemberEvent and onSpaceMemberEvent consume.
 */
package com.tibco.as.ami.maincase;

import com.tibco.as.admin.Admin;
import com.tibco.as.admin.AdminException;
import com.tibco.as.ami.maincase.ASRunTimeInfo.ActorStats;
import com.tibco.as.ami.maincase.ASRunTimeInfo.DistributionView;
import com.tibco.as.ami.maincase.ASRunTimeInfo.FilterType;
import com.tibco.as.ami.maincase.ASRunTimeInfo.MemberSum;
import com.tibco.as.ami.maincase.ASRunTimeInfo.MemberSystemStatisticsMessage;
import com.tibco.as.ami.maincase.ASRunTimeInfo.MemberThroughput;
import com.tibco.as.ami.maincase.ASRunTimeInfo.PartialMemberThroughput;
import com.tibco.as.ami.maincase.ASRunTimeInfo.SpaceStateEventMessage;
import com.tibco.as.ami.maincase.ASRunTimeInfo.SpaceSum;
import com.tibco.as.ami.maincase.ASRunTimeInfo.SpaceThroughput;
import com.tibco.as.space.ASException;
import com.tibco.as.space.LogLevel;
import com.tibco.as.space.Member;
import com.tibco.as.space.Member.DistributionRole;
import com.tibco.as.space.Member.ManagementRole;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.RecoveryOptions;
import com.tibco.as.space.Space;
import com.tibco.as.space.SpaceDef;
import com.tibco.as.space.SpaceDef.SpaceState;
import com.tibco.as.space.Tuple;
import com.tibco.as.space.browser.Browser;
import com.tibco.as.space.browser.BrowserDef;
import com.tibco.as.space.browser.BrowserDef.BrowserType;
import com.tibco.as.space.impl.ASMetaspace;
import com.tibco.as.space.listener.MetaspaceMemberListener;
import com.tibco.as.space.listener.MetaspaceRemoteMemberListener;
import com.tibco.as.space.listener.SpaceDefListener;
import com.tibco.as.space.listener.SpaceMemberListener;
import com.tibco.as.space.listener.SpaceRemoteMemberListener;
import com.tibco.as.space.listener.SpaceStateListener;
import com.tibco.as.util.ppattern.AugUtil;
import com.tibco.as.util.ppattern.AugUtil.EventSource;
import com.tibco.as.util.ppattern.BeanUtil;
import com.tibco.as.util.ppattern.DefUtil;
import com.tibco.as.util.ppattern.def.HoldType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 *
 * <p>{@code DriverInterfaceImpl} is implementation class of {@link DriverInterface} interface. It provides
 * connection management for metaspace(@see {@link ASMetaspace}), and real-time distribution statistics get functions.</p>
 * <p>Statistics are read from the reserved stats spaces into data frames, each holding the {@link Tuple} objects of
 * one fetch, grouped by space name and by member id. A method of this class only works on the current data frame,
 * and results computed on a frame are cached in it, so that calls on the same frame see consistent data. Calls from
 * outside work on the edge (latest) frame.
 * </p>
 *
 *
 * @see DriverInterface
 * @see Metaspace
 * @see Tuple
 */
public class DriverInterfaceImpl implements DriverInterface
{
	/**
	 * @exclude
	 * */
	public static final Logger logger = LogManager.getLogger(DriverInterfaceImpl.class);

	// reserved Space
	private static final String SYS_STATS_NAME = "$sys_stats";
	private static final String SPACE_STATS_NAME = "$space_stats";
	/**
	 * Client-side counters. fetchDataFrame puts these tuples into the same frame lists as the
	 * space statistics tuples, so the sums cover both kinds.
	 */
	private static final String CLIENT_STATS_NAME = "$client_stats";
	private static final String SPACE_STATE_NAME = "$space_state";

	// Meta objects
	private Metaspace metaspace;
	/**
	 * Opened once in the constructor. getMemberSystemStatistics browses this space, and
	 * onSpaceStateEventByName reads spaceState by key.
	 */
	private Space sysStats;
	private Space spaceState;

	// Data Frames
	private ConcurrentLinkedQueue<DFrame> frameList = new ConcurrentLinkedQueue<DFrame>();

	// cached ID-Name
	private HashMap<String, String> memberNameMap = new HashMap<String, String>();
	/**
	 * Name-to-id table, the reverse of memberNameMap. refreshIDNameTables replaces both maps as a
	 * pair and never edits them in place.
	 */
	private HashMap<String, String> memberIdMap = new HashMap<String, String>();

	// Direct value access
	private ThreadLocal<LinkedList<Object>> delayedValueList = new ThreadLocal<LinkedList<Object>>();
	/**
	 * Frame the calling thread's queries read. delayedValueList above holds this thread's queued
	 * {frame, key} pairs. invoke sets this frame before it computes a call. The throughput methods
	 * move it to an older frame, so every loop over many keys sets it back before each call.
	 */
	private ThreadLocal<DFrame> currentWorkingFrame = new ThreadLocal<DFrame>();

	// edge frame
	private DFrame edgeDFrame = new DFrame();

	// API strategy
	private DriverInterface self = DefUtil.instance.getWrappedSelf(DriverInterface.class, this);
	/**
	 * Maps a regex to the list of matching space names from the edge frame. While one thread
	 * builds a list, the key holds DefUtil's placeholder object and other callers spin. An entry
	 * is removed when a defined, altered or dropped space name matches its regex.
	 */
	private ConcurrentHashMap<String, Object> regxFilters4Space = new ConcurrentHashMap<String, Object>();
	/**
	 * The same cache for member names. Member joins and leaves invalidate its entries.
	 */
	private ConcurrentHashMap<String, Object> regxFilters4Member = new ConcurrentHashMap<String, Object>();

	// Members event
	enum MemberEventType
	{
		/**
		 * Holds the latest event recorded for a member. A later event overwrites an earlier one in
		 * the maps below, and a member with no recorded event is reported as NONE.
		 */
		MEMBER_JOINED,
		MEMBER_LEFT,
		MEMBER_UPDATED,
		NONE,
	}
	/**
	 * Metaspace-level events keyed by Member. The listener fills this map and onMemberEvent drains
	 * it, so matching a listed member to its event depends on Member equality.
	 */
	private ConcurrentHashMap<Member, MemberEventType> msMemberEvents = new ConcurrentHashMap<Member, MemberEventType>();
	/**
	 * The same, kept apart for each space.
	 */
	private ConcurrentHashMap<String, ConcurrentHashMap<Member, MemberEventType>> spaceMemberEvents = new ConcurrentHashMap<String, ConcurrentHashMap<Member, MemberEventType>>();

	/**
	 * Creates the event map of a space atomically on first use. A listener and onSpaceMemberEvent
	 * therefore always work on the same map instance for one space name.
	 */
	private ConcurrentHashMap<Member, MemberEventType> spaceMemberEventsOf(String spaceName)
	{
		return spaceMemberEvents.computeIfAbsent(spaceName, name -> new ConcurrentHashMap<Member, MemberEventType>());
	}

	/**
	 * Handles local and remote metaspace member callbacks. A join or leave changes the set of
	 * member names, so cached name-filter lists whose regex matches the name are dropped. An
	 * update only records the event.
	 */
	class MetaspaceMemberNameRefreshListener implements MetaspaceMemberListener, MetaspaceRemoteMemberListener
	{
		@Override
		public void onJoin(Member member, ManagementRole managementRole)
		{
			refreshCachedMatchingList(new String[] {member.getName()}, regxFilters4Member);
			msMemberEvents.put(member, MemberEventType.MEMBER_JOINED);
		}

		@Override
		public void onLeave(Member member)
		{
			refreshCachedMatchingList(new String[] {member.getName()}, regxFilters4Member);
			msMemberEvents.put(member, MemberEventType.MEMBER_LEFT);
		}

		@Override
		public void onUpdate(Member member, ManagementRole managementRole)
		{
			msMemberEvents.put(member, MemberEventType.MEMBER_UPDATED);
		}

		/**
		 * A remote member is recorded under its own Member object. The proxy member is not used.
		 */
		@Override
		public void onJoin(Member remoteMember, Member proxyMember)
		{
			refreshCachedMatchingList(new String[] {remoteMember.getName()}, regxFilters4Member);
			msMemberEvents.put(remoteMember, MemberEventType.MEMBER_JOINED);
		}

		@Override
		public void onLeave(Member remoteMember, Member proxyMember)
		{
			refreshCachedMatchingList(new String[] {remoteMember.getName()}, regxFilters4Member);
			msMemberEvents.put(remoteMember, MemberEventType.MEMBER_LEFT);
		}
	}

	/**
	 * Works like the metaspace listener, but each event goes into the map of the named space.
	 * Every space therefore keeps its own latest event per member.
	 */
	class SpaceMemberNameRefreshListener implements SpaceMemberListener, SpaceRemoteMemberListener
	{
		@Override
		public void onJoin(String spaceName, Member member, DistributionRole distributionRole)
		{
			refreshCachedMatchingList(new String[] {member.getName()}, regxFilters4Member);
			spaceMemberEventsOf(spaceName).put(member, MemberEventType.MEMBER_JOINED);
		}

		@Override
		public void onLeave(String spaceName, Member member)
		{
			refreshCachedMatchingList(new String[] {member.getName()}, regxFilters4Member);
			spaceMemberEventsOf(spaceName).put(member, MemberEventType.MEMBER_LEFT);
		}

		@Override
		public void onUpdate(String spaceName, Member member, DistributionRole distributionRole)
		{
			spaceMemberEventsOf(spaceName).put(member, MemberEventType.MEMBER_UPDATED);
		}

		@Override
		public void onJoin(String spaceName, Member remoteMember, Member proxyMember)
		{
			refreshCachedMatchingList(new String[] {remoteMember.getName()}, regxFilters4Member);
			spaceMemberEventsOf(spaceName).put(remoteMember, MemberEventType.MEMBER_JOINED);
		}

		@Override
		public void onLeave(String spaceName, Member remoteMember, Member proxyMember)
		{
			refreshCachedMatchingList(new String[] {remoteMember.getName()}, regxFilters4Member);
			spaceMemberEventsOf(spaceName).put(remoteMember, MemberEventType.MEMBER_LEFT);
		}
	}

	/**
	 * Invalidates cached space-name filter lists. An alter matters only when the name changed.
	 * Both the old and the new name are then checked, because either one can match a cached regex.
	 */
	class SpaceNameRefreshListener implements SpaceDefListener
	{
		@Override
		public void onAlter(SpaceDef oldSpaceDef, SpaceDef newSpaceDef)
		{
			if(!oldSpaceDef.getName().equals(newSpaceDef.getName()))
			{
				refreshCachedMatchingList(new String[] {oldSpaceDef.getName(), newSpaceDef.getName()}, regxFilters4Space);
			}
		}

		@Override
		public void onDefine(SpaceDef spaceDef)
		{
			refreshCachedMatchingList(new String[] {spaceDef.getName()}, regxFilters4Space);
		}

		@Override
		public void onDrop(SpaceDef spaceDef)
		{
			refreshCachedMatchingList(new String[] {spaceDef.getName()}, regxFilters4Space);
		}
	}

	/**
	 * The constructor registers the objects returned by AugUtil.getEventSource, not the bare
	 * listeners, and getEventSource hands out the same objects. The two metaspace sources wrap
	 * separate listener instances, but these instances share all state through the outer object.
	 */
	MetaspaceMemberListener eSourceMetaspaceMember = AugUtil.instance.getEventSource(MetaspaceMemberListener.class, new MetaspaceMemberNameRefreshListener());
	MetaspaceRemoteMemberListener eSourceMetaspaceRemoteMember = AugUtil.instance.getEventSource(MetaspaceRemoteMemberListener.class, new MetaspaceMemberNameRefreshListener());;
	SpaceMemberListener eSourceSpaceMember = AugUtil.instance.getEventSource(SpaceMemberListener.class, new SpaceMemberNameRefreshListener());;
	SpaceRemoteMemberListener eSourceSpaceRemoteMember = AugUtil.instance.getEventSource(SpaceRemoteMemberListener.class, new SpaceMemberNameRefreshListener());;
	SpaceDefListener eSourceSpaceDef = AugUtil.instance.getEventSource(SpaceDefListener.class, new SpaceNameRefreshListener());;
	/**
	 * This source is created with a null listener. The constructor still registers it for space
	 * state events, and getEventSource exposes it.
	 */
	SpaceStateListener eSourceSpaceState = AugUtil.instance.getEventSource(SpaceStateListener.class, null);;

	/**
	 * One statistics snapshot. spaceData and memberIdData hold the same Tuple objects indexed two
	 * ways. AMOData maps formKeyObj keys to finished results, or to the placeholder while a result
	 * is being computed. time is the creation time in milliseconds and serves as the divisor basis
	 * for per-second rates.
	 */
	class DFrame
	{
		ConcurrentHashMap<String, LinkedList<Tuple>> spaceData = new ConcurrentHashMap<String, LinkedList<Tuple>>();
		ConcurrentHashMap<String, LinkedList<Tuple>> memberIdData = new ConcurrentHashMap<String, LinkedList<Tuple>>();
		ConcurrentHashMap<Object, Object> AMOData = new ConcurrentHashMap<Object, Object>();
		long time = new Date().getTime();
	}

	/**
	 * Field names of the statistics tuples. Readers pass name() to the tuple getters, so each
	 * constant must spell its tuple field exactly. fetchDataFrame zeroes the counters a tuple kind
	 * lacks, so every counter listed here up to client_total_take_millis can be read from every
	 * tuple.
	 */
	enum SpaceStatsTableHead
	{
		space_name,
		member_id,
		original_count,
		replica_count,
		put_count,
		get_count,
		take_count,
		lock_count,
		unlock_count,
		expire_count,
		evict_count,
		invoke_count,
		query_count,
		miss_count,
		client_put_count,
		client_get_count,
		client_take_count,
		client_total_put_millis,
		client_total_get_millis,
		client_total_take_millis,
		client_avg_put_micros,
		client_avg_get_micros,
		client_avg_take_micros,;
	}

	/**
	 * Field names of the system statistics tuples. getMemberSystemStatistics reads them.
	 */
	enum SysStatsTableHead
	{
		serial,
		member_id,
		sys_name,
		cmd_name,
		proc_id,
		user_name,
		thread_count,
		res_mem_size,
		mem_load,
		peak_res_mem_size,
		page_size,
		peak_page_size,
		process_cpu_load,
		cpu_count,
		timestamp,
		jvm_comm_heap_size,
		jvm_max_heap_size,
		jvm_used_heap_size,
		jvm_comm_nonheap_size,
		jvm_max_nonheap_size,
		jvm_used_nonheap_size,
		jvm_finalizing_count,
	}

	enum AdvisoryTableHead
	{
		message_id,
		category,
		member_id,
		code,
		level_enum,
		level,
		member_name,
		member_role_enum,
		member_user,
		member_ip,
		member_port,
		space_name,
		space_state_enum,
		module,
		message,
		time_stamp,
		code_issue_locaton,
		process_id,
		thread_id,
		member_uptime,
	}

	/**
	 * Constructor of {@code DriverInterfaceImpl} class. The constructor needs a {@link Metaspace} object, refined to
	 * {@link ASMetaspace} type. It registers the member, space definition and space state listeners on the metaspace
	 * and fetches the first data frame.
	 *
	 * @param metaspace an instance implements {@link Metaspace}. It has to be implemented by
	 * {@link ASMetaspace}, else fail.
	 * @see ASMetaspace
	 */
	public DriverInterfaceImpl(final Metaspace metaspace)
	{
		// A metaspace of any other implementation fails here with ClassCastException.
		this.metaspace = (ASMetaspace) metaspace;
		try
		{
			// Both reserved spaces are looked up once. A failure is rethrown unchecked, so
			// construction fails instead of leaving null handles.
			spaceState = this.metaspace.getSpace(SPACE_STATE_NAME);
			sysStats = this.metaspace.getSpace(SYS_STATS_NAME);
		} catch (ASException ex)
		{
			throw new RuntimeException(ex);
		}

		try
		{
			// Every registration failure is rethrown unchecked. The six sources are registered in
			// the same order that getEventSource returns them.
			metaspace.listenMetaspaceMembers(eSourceMetaspaceMember);
			metaspace.listenMetaspaceRemoteMembers(eSourceMetaspaceRemoteMember);
			metaspace.listenSpaceDefs(eSourceSpaceDef);
			metaspace.listenSpaceMembers(eSourceSpaceMember);
			metaspace.listenSpaceRemoteMembers(eSourceSpaceRemoteMember);
			metaspace.listenSpaceState(eSourceSpaceState);
		} catch (ASException e)
		{
			throw new RuntimeException(e);
		}

		// Fills the first real edge frame. Without it, the edge frame stays the empty DFrame from
		// the field initializer, and the first outside call would compute on an empty frame.
		fetchDataFrame();

		return;
	}

	// general statistical information fetchers: access by name
	@Override
	public SpaceSum getSpaceStatisticsByName(String spaceName)
	{
		// The thread's working frame must already be set, as invoke does before it computes.
		// Otherwise frame is null.
		DFrame frame = currentWorkingFrame.get();
		LinkedList<Tuple> sptps = frame.spaceData.get(spaceName);

		// A missing list means the space had no statistics tuples in this frame. An empty name
		// gets its own message.
		if (sptps == null)
		{
			if (spaceName.isEmpty())
			{
				throw new RuntimeException("space name not provided");
			} else
			{
				throw new RuntimeException("space not exists, name=[" + spaceName + "]");
			}
		}

		SpaceSum sum = BeanUtil.instance.get(SpaceSum.class);
		sum.SpaceName(spaceName);
		// Sums space and client tuples alike. Each kind has the other's counters zeroed, so no
		// value counts twice. For example, a space on two members holding 70 and 50 entries gets
		// Entries 120.
		for (Tuple i : sptps)
		{
			sum.Entries(sum.Entries() + i.getLong(SpaceStatsTableHead.original_count.name()));
			sum.Replicas(sum.Replicas() + i.getLong(SpaceStatsTableHead.replica_count.name()));
			sum.Puts(sum.Puts() + i.getLong(SpaceStatsTableHead.put_count.name()));
			sum.Gets(sum.Gets() + i.getLong(SpaceStatsTableHead.get_count.name()));
			sum.Takes(sum.Takes() + i.getLong(SpaceStatsTableHead.take_count.name()));
			sum.Locks(sum.Locks() + i.getLong(SpaceStatsTableHead.lock_count.name()));
			sum.Unlocks(sum.Unlocks() + i.getLong(SpaceStatsTableHead.unlock_count.name()));
			sum.Expired(sum.Expired() + i.getLong(SpaceStatsTableHead.expire_count.name()));
			sum.Evicted(sum.Evicted() + i.getLong(SpaceStatsTableHead.evict_count.name()));
			sum.Invokes(sum.Invokes() + i.getLong(SpaceStatsTableHead.invoke_count.name()));
			sum.Queries(sum.Queries() + i.getLong(SpaceStatsTableHead.query_count.name()));
			sum.Misses(sum.Misses() + i.getLong(SpaceStatsTableHead.miss_count.name()));
			
			sum.ClientPuts(sum.ClientPuts() + i.getLong(SpaceStatsTableHead.client_put_count.name()));
			sum.ClientGets(sum.ClientGets() + i.getLong(SpaceStatsTableHead.client_get_count.name()));
			sum.ClientTakes(sum.ClientTakes() + i.getLong(SpaceStatsTableHead.client_take_count.name()));
			sum.ClientTotalPutMillis(sum.ClientTotalPutMillis() + i.getLong(SpaceStatsTableHead.client_total_put_millis.name()));
			sum.ClientTotalGetMillis(sum.ClientTotalGetMillis() + i.getLong(SpaceStatsTableHead.client_total_get_millis.name()));
			sum.ClientTotalTakeMillis(sum.ClientTotalTakeMillis() + i.getLong(SpaceStatsTableHead.client_total_take_millis.name()));
		}
		// Averages come from the summed totals, not from per-member averages. 50 total put
		// milliseconds over 200 client puts gives 1000*50/200 = 250 microseconds. Zero puts gives
		// 0 instead of a division by zero.
		sum.ClientAvgPutMicros(sum.ClientPuts() > 0 ? (1000L * sum.ClientTotalPutMillis() / sum.ClientPuts()) : 0L);
		sum.ClientAvgGetMicros(sum.ClientGets() > 0 ? (1000L * sum.ClientTotalGetMillis() / sum.ClientGets()) : 0L);
		sum.ClientAvgTakeMicros(sum.ClientTakes() > 0 ? (1000L * sum.ClientTotalTakeMillis() / sum.ClientTakes()) : 0L);

		return sum;
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get space statistic summary of all spaces
	 * <p>The statistical summary of all spaces is a {@link List} of {@link SpaceSum} objects, one per space of the
	 * current data frame. The numeric statics contains:
	 * <ul>
	 * <li> sum: {@code long} counted over the members, including:<br>
	 * Entries, Replicas, Puts, Gets; Takes, Locks, Unlocks, Expired;
	 * Evicted, Invokes, Queries, Misses.</li>
	 * <li> client operation information: <br>
	 * ClientPuts, ClientGets, ClientTakes;
	 * ClientTotalPutMillis, ClientTotalGetMillis, ClientTotalTakeMillis;
	 * ClientAvgPutMicros, ClientAvgGetMicros, ClientAvgTakeMicros. </li>
	 * </ul>
	 */
	@Override
	public List<SpaceSum> getSpaceStatisticsAll()
	{
		// Walks the space names of the working frame. Each call goes through self, so every
		// per-space sum is memoized in this frame.
		DFrame frame = currentWorkingFrame.get();
		Set<String> spaceNameList = frame.spaceData.keySet();
		LinkedList<SpaceSum> sumList = new LinkedList<SpaceSum>();
		boolean isDelay = false;

		SpaceSum sum = null;
		for (String spaceName : spaceNameList)
		{
			try
			{
				// A null result means another thread is computing this space's sum on the same
				// frame. invoke has queued the key, and the value is collected after the loop. Any
				// exception, not only a missing space, drops just that space.
				sum = self.getSpaceStatisticsByName(spaceName);
			} catch (Exception e)
			{
				// no space present, pass
				continue;
			}
			if (sum != null)
			{
				sumList.add(sum);
			} else
			{
				isDelay = true;
			}
		}

		if (isDelay)
		{
			// Waits for every queued value. These values come after the directly computed sums, so
			// the list order need not follow the key order.
			sumList.addAll(fetchDelayedEntry(new HoldType<SpaceSum>(SpaceSum.class)));
		}

		return sumList;
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get Space statistic summary of all spaces which satisfied a given filter expression
	 */
	@Override
	public List<SpaceSum> getSpaceStatisticsWildcard(String filterExpression)
	{
		return getSpaceStatisticsByFilter(filterExpression, FilterType.WILDCARD);
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get Space statistic summary of all spaces which satisfied a given filter expression
	 */
	@Override
	public List<SpaceSum> getSpaceStatisticsByFilter(String filterExpression, Boolean useRegex)
	{
		return getSpaceStatisticsByFilter(filterExpression, useRegex ? FilterType.REGEX : FilterType.WILDCARD);
	}

	// general statistical information fetchers: by filters
	@Override
	public List<SpaceSum> getSpaceStatisticsByFilter(String filterExpression, FilterType filterType)
	{
		DFrame frame = currentWorkingFrame.get();
		LinkedList<String> spaceNameList = null;
		switch (filterType)
		{
			case WILDCARD:
				// Stars wrap the expression, so a wildcard matches anywhere in the name: "java"
				// becomes ".*?java.*?" and matches "myjavaSpace". The names come from the cached
				// list built on the edge frame. A name absent from this frame throws below and is
				// skipped.
				spaceNameList = getSpaceNameWildcardList("*" + filterExpression + "*");
				break;
			case REGEX:
				spaceNameList = getSpaceNameRegMatchedList(filterExpression);
				break;
			default:
				break;

		}
		LinkedList<SpaceSum> splis = new LinkedList<ASRunTimeInfo.SpaceSum>();
		boolean isDelay = false;

		SpaceSum sum = null;
		for (String spaceName : spaceNameList)
		{
			try
			{
				// A null sum is queued by invoke and collected after the loop, as in
				// getSpaceStatisticsAll.
				sum = self.getSpaceStatisticsByName(spaceName);
			} catch (Exception e)
			{
				// no space present, pass
				continue;
			}

			if (sum != null)
			{
				splis.add(sum);
			} else
			{
				isDelay = true;
			}
		}

		if (isDelay)
		{
			splis.addAll(fetchDelayedEntry(new HoldType<SpaceSum>(SpaceSum.class)));
		}

		return splis;
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get space distribution of all members by the given space.
	 * <p>A space has number of distribution statistic entries on different members.
	 * 
	 */
	@Override
	public List<DistributionView> getSpaceDistributionByName(String spaceName)
	{
		DFrame frame = currentWorkingFrame.get();
		LinkedList<Tuple> sptps = frame.spaceData.get(spaceName);

		if (sptps == null)
		{
			if (spaceName.isEmpty())
			{
				throw new RuntimeException("space name not provided");
			} else
			{
				throw new RuntimeException("space not exists, name=[" + spaceName + "]");
			}
		}

		LinkedList<DistributionView> rtlist = new LinkedList<DistributionView>();

		// sum from statistics
		SpaceSum sum = self.getSpaceStatisticsByName(spaceName);
		if (sum == null)
		{
			// invoke cleared this thread's delayed list before it ran this method. The list
			// therefore holds only the sum just queued, and get(0) returns that sum.
			sum = fetchDelayedEntry(new HoldType<SpaceSum>(SpaceSum.class)).get(0);
		}

		// Client tuples appear as their own rows with zero space counters. One member can
		// therefore have two rows for one space.
		for (Tuple i : sptps)
		{
			DistributionView distribution = BeanUtil.instance.get(DistributionView.class);
			distribution.SpaceName(i.getString(SpaceStatsTableHead.space_name.name()));
			distribution.MemberId(i.getString(SpaceStatsTableHead.member_id.name()));
			distribution.MemberName(memberId2Name(i.getString(SpaceStatsTableHead.member_id.name())));

			// Each percentage is this tuple's counter over the space total. The divisor is at
			// least 1, so a zero total never divides by zero. For example, 30 of 120 entries gives
			// 25.
			distribution.Entries_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.original_count.name()) / Math.max(1, sum.Entries())));
			distribution.Replicas_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.replica_count.name()) / Math.max(1, sum.Replicas())));
			distribution.Puts_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.put_count.name()) / Math.max(1, sum.Puts())));
			distribution.Gets_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.get_count.name()) / Math.max(1, sum.Gets())));
			distribution.Takes_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.take_count.name()) / Math.max(1, sum.Takes())));
			distribution.Locks_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.lock_count.name()) / Math.max(1, sum.Locks())));
			distribution.Unlocks_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.unlock_count.name()) / Math.max(1, sum.Unlocks())));
			distribution.Evicted_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.evict_count.name()) / Math.max(1, sum.Evicted())));
			distribution.Expired_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.expire_count.name()) / Math.max(1, sum.Expired())));
			distribution.Invokes_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.invoke_count.name()) / Math.max(1, sum.Invokes())));
			distribution.Misses_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.miss_count.name()) / Math.max(1, sum.Misses())));
			distribution.Queries_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.query_count.name()) / Math.max(1, sum.Queries())));
			
			distribution.ClientPuts_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.client_put_count.name()) / Math.max(1, sum.ClientPuts())));
			distribution.ClientGets_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.client_get_count.name()) / Math.max(1, sum.ClientGets())));
			distribution.ClientTakes_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.client_take_count.name()) / Math.max(1, sum.ClientTakes())));
			distribution.ClientTotalPutMillis_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.client_total_put_millis.name()) / Math.max(1, sum.ClientTotalPutMillis())));
			distribution.ClientTotalGetMillis_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.client_total_get_millis.name()) / Math.max(1, sum.ClientTotalGetMillis())));
			distribution.ClientTotalTakeMillis_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.client_total_take_millis.name()) / Math.max(1, sum.ClientTotalTakeMillis())));
			rtlist.add(distribution);
		}

		return rtlist;
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get space distribution of all members for all spaces.
	 * <p>Space distribution of all is a space sequence of their space distribution, in form of {@link DistributionView}
	 * objects, as returned by {@link DriverInterfaceImpl#getSpaceDistributionByName(String) getSpaceDistributionByName()}.
	 */
	@Override
	public List<DistributionView> getSpaceDistributionAll()
	{
		DFrame frame = currentWorkingFrame.get();
		Set<String> spaceNameList = frame.spaceData.keySet();
		LinkedList<DistributionView> distributionBySpace = new LinkedList<DistributionView>();
		boolean isDelay = false;

		for (String spaceName : spaceNameList)
		{
			List<DistributionView> distributionByMember = null;
			try
			{
				// Each result is one space's list of rows. The rows are flattened into a single
				// list.
				distributionByMember = self.getSpaceDistributionByName(spaceName);
			} catch (Exception e)
			{
				// no space present, pass
				continue;
			}

			if (distributionByMember != null)
			{
				distributionBySpace.addAll(distributionByMember);
			} else
			{
				isDelay = true;
			}
		}

		if (isDelay)
		{
			// Each queued value is a whole per-space list, so the lists are flattened into the
			// result after the direct results.
			List<List<DistributionView>> dllist = fetchDelayedEntry(new HoldType<List<DistributionView>>(List.class));
			for (List<DistributionView> i : dllist)
			{
				distributionBySpace.addAll(i);
			}
		}

		return distributionBySpace;
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get space distribution of all members by all given spaces which match the filter expression
	 */
	@Override
	public List<DistributionView> getSpaceDistributionByWildCard(String filterExpression)
	{
		return getSpaceDistributionByFilter(filterExpression, FilterType.WILDCARD);
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get space distribution of all members by all given spaces which match the filter expression
	 */
	@Override
	public List<DistributionView> getSpaceDistributionByFilter(String filterExpression, Boolean useRegex)
	{
		return getSpaceDistributionByFilter(filterExpression, useRegex ? FilterType.REGEX : FilterType.WILDCARD);

	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get space distribution of all members by all given spaces which match the filter expression
	 */
	@Override
	public List<DistributionView> getSpaceDistributionByFilter(String filterExpression, FilterType filterType)
	{
		LinkedList<String> wsps = null;
		switch (filterType)
		{
			case WILDCARD:
				// Same star wrapping as for space statistics: "*" + expression + "*" with each
				// star turned into ".*?".
				wsps = getSpaceNameWildcardList("*" + filterExpression + "*");
				break;
			case REGEX:
				wsps = getSpaceNameRegMatchedList(filterExpression);
				break;
			default:
				break;

		}
		LinkedList<DistributionView> splis = new LinkedList<ASRunTimeInfo.DistributionView>();
		boolean isdelay = false;

		List<DistributionView> spsum = null;
		for (String i : wsps)
		{
			try
			{
				spsum = self.getSpaceDistributionByName(i);
			} catch (Exception e)
			{
				// no space present, pass
				continue;
			}
			if (spsum != null)
			{
				splis.addAll(spsum);
			} else
			{
				isdelay = true;
			}
		}

		if (isdelay)
		{
			// Queued per-space lists are flattened after the directly computed ones.
			List<List<DistributionView>> dllist = fetchDelayedEntry(new HoldType<List<DistributionView>>(List.class));
			for (List<DistributionView> i : dllist)
			{
				splis.addAll(i);
			}
		}
		return splis;
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get throughput of the given space.
	 * <p>The throughput is a {@link SpaceThroughput} object, counted from the difference between the statistics of the
	 * current data frame and those of the previous one, divided by the interval between the two frames.
	 * Entries, Replicas, Puts, Gets, Takes, Locks, Unlocks, Expired, Evicted, Invokes, Queries and Misses are counted
	 * per second. With no previous frame only the space name is set.
	 */
	@Override
	public SpaceThroughput getSpaceThroughputByName(String spaceName)
	{
		DFrame frame = currentWorkingFrame.get();
		LinkedList<DFrame> previousFrameList = new LinkedList<DFrame>();
		// Collects the frames older than the working frame, oldest first, and stops at the working
		// frame. frameList holds at most 15 frames.
		for (DFrame i : frameList)
		{
			if (i == frame)
			{
				break;
			}
			previousFrameList.add(i);
		}

		SpaceThroughput throughput = BeanUtil.instance.get(SpaceThroughput.class);
		// With no older frame, only the space name is set and every rate keeps the bean's default.
		if (previousFrameList.size() == 0)
		{
			throughput.SpaceName(spaceName);
			return throughput;
		} else
		{
			// Starts from the nearest older frame and steps back while the interval is under one
			// millisecond, so the rate never divides by zero. If the older frames run out,
			// removeLast throws NoSuchElementException, and the list variants catch it and skip
			// the space.
			DFrame previousFrame = previousFrameList.removeLast();
			long interval = frame.time - previousFrame.time;
			for (; interval < 1; interval = frame.time - previousFrame.time)
			{
				previousFrame = previousFrameList.removeLast();
			}

			SpaceSum sumCurrent = null;
			try
			{
				// The current sum is computed through self on the working frame. The catch clauses
				// only rethrow, wrapping a checked exception in RuntimeException.
				sumCurrent = self.getSpaceStatisticsByName(spaceName);
			} catch (RuntimeException re)
			{
				throw re;
			} catch (Exception e)
			{
				throw new RuntimeException(e);
			}

			if (sumCurrent == null)
			{
				sumCurrent = fetchDelayedEntry(new HoldType<SpaceSum>(SpaceSum.class)).get(0);
			}

			// Moving the thread's frame makes the next self call compute and memoize the sum on
			// the older frame. The thread stays on that frame afterwards, so any loop over spaces
			// must set its frame back.
			currentWorkingFrame.set(previousFrame);
			SpaceSum sumPrevious = self.getSpaceStatisticsByName(spaceName);
			if (sumPrevious == null)
			{
				sumPrevious = fetchDelayedEntry(new HoldType<SpaceSum>(SpaceSum.class)).get(0);
			}

			throughput.SpaceName(spaceName);

			// Rates are per second over a millisecond interval: 600 more puts over 2000 ms gives
			// 1000*600/2000 = 300. A counter that fell between the frames gives a negative rate.
			// Client counters are not included here.
			throughput.Entries_perSecond(Math.round(1000 * (sumCurrent.Entries() - sumPrevious.Entries()) / interval));
			throughput.Replicas_perSecond(Math.round(1000 * (sumCurrent.Replicas() - sumPrevious.Replicas()) / interval));
			throughput.Puts_perSecond(Math.round(1000 * (sumCurrent.Puts() - sumPrevious.Puts()) / interval));
			throughput.Gets_perSecond(Math.round(1000 * (sumCurrent.Gets() - sumPrevious.Gets()) / interval));
			throughput.Takes_perSecond(Math.round(1000 * (sumCurrent.Takes() - sumPrevious.Takes()) / interval));
			throughput.Locks_perSecond(Math.round(1000 * (sumCurrent.Locks() - sumPrevious.Locks()) / interval));
			throughput.Unlocks_perSecond(Math.round(1000 * (sumCurrent.Unlocks() - sumPrevious.Unlocks()) / interval));
			throughput.Expired_perSecond(Math.round(1000 * (sumCurrent.Expired() - sumPrevious.Expired()) / interval));
			throughput.Evicted_perSecond(Math.round(1000 * (sumCurrent.Evicted() - sumPrevious.Evicted()) / interval));
			throughput.Invokes_perSecond(Math.round(1000 * (sumCurrent.Invokes() - sumPrevious.Invokes()) / interval));
			throughput.Misses_perSecond(Math.round(1000 * (sumCurrent.Misses() - sumPrevious.Misses()) / interval));
			throughput.Queries_perSecond(Math.round(1000 * (sumCurrent.Queries() - sumPrevious.Queries()) / interval));

			return throughput;
		}
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get throughput of all spaces of the current data frame, as returned by
	 * {@link DriverInterfaceImpl#getSpaceThroughputByName(String) getSpaceThroughputByName()}.
	 */
	@Override
	public List<SpaceThroughput> getSpaceThroughputAll()
	{
		DFrame frame = currentWorkingFrame.get();
		Set<String> spaceNameList = frame.spaceData.keySet();
		LinkedList<SpaceThroughput> throughputList = new LinkedList<SpaceThroughput>();
		boolean isDelay = false;

		SpaceThroughput throughput = null;
		for (String spaceName : spaceNameList)
		{
			// Set back before each space, because getSpaceThroughputByName leaves the thread on an
			// older frame.
			currentWorkingFrame.set(frame);
			try
			{
				throughput = self.getSpaceThroughputByName(spaceName);
			} catch (Exception e)
			{
				// no space present, pass
				continue;
			}
			if (throughput != null)
			{
				throughputList.add(throughput);
			} else
			{
				isDelay = true;
			}
		}

		if (isDelay)
		{
			// Queued throughput values are added after the direct ones.
			throughputList.addAll(fetchDelayedEntry(new HoldType<SpaceThroughput>(SpaceThroughput.class)));
		}

		return throughputList;
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get throughput of all spaces matching a wildcard expression.
	 * 
	 */
	@Override
	public List<SpaceThroughput> getSpaceThroughputByWildCard(String filterExpression)
	{
		return getSpaceThroughputByFilter(filterExpression, FilterType.WILDCARD);
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get throughput of all spaces matching a filter string, used as regular expression
	 * when {@code useRegex} is true, else as wildcard expression.
	 * 
	 */
	@Override
	public List<SpaceThroughput> getSpaceThroughputByFilter(String filterExpression, Boolean useRegex)
	{
		return getSpaceThroughputByFilter(filterExpression, useRegex ? FilterType.REGEX : FilterType.WILDCARD);
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get throughput of all spaces matching the filter.
	 * The result is a list of {@link SpaceThroughput} objects.
	 */
	@Override
	public List<SpaceThroughput> getSpaceThroughputByFilter(String filterExpression, FilterType filterType)
	{
		DFrame cufm = currentWorkingFrame.get();
		LinkedList<SpaceThroughput> throughputList = new LinkedList<SpaceThroughput>();
		LinkedList<String> wsps = null;
		switch (filterType)
		{
			case WILDCARD:
				// Names come from the star-wrapped wildcard list or the regex list, both cached
				// from the edge frame.
				wsps = getSpaceNameWildcardList("*" + filterExpression + "*");
				break;
			case REGEX:
				wsps = getSpaceNameRegMatchedList(filterExpression);
				break;
			default:
				break;
		}

		boolean isdelay = false;

		SpaceThroughput throughput = null;
		for (String i : wsps)
		{
			// Set back before each space, for the same reason as in getSpaceThroughputAll.
			currentWorkingFrame.set(cufm);
			try
			{
				throughput = self.getSpaceThroughputByName(i);
			} catch (Exception e)
			{
				// no space present, pass
				continue;
			}
			if (throughput != null)
			{
				throughputList.add(throughput);
			} else
			{
				isdelay = true;
			}
		}
		if (isdelay)
		{
			throughputList.addAll(fetchDelayedEntry(new HoldType<SpaceThroughput>(SpaceThroughput.class)));
		}
		return throughputList;
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get statistic summary of the given member.
	 * <p>The summary is a {@link MemberSum} object; each numeric index is the sum of that index over the
	 * entries of all spaces on the member, including:<br>
	 * Entries, Replicas, Puts, Gets; Takes, Locks, Unlocks, Expired;
	 * Evicted, Invokes, Queries, Misses.
	 */
	@Override
	public MemberSum getMemberStatisticsById(String memberID)
	{
		DFrame frame = currentWorkingFrame.get();
		// Each entry in this list is one tuple of a space on this member, space tuples and client
		// tuples alike.
		LinkedList<Tuple> mbtps = frame.memberIdData.get(memberID);
		if (mbtps == null)
		{
			if (memberID.isEmpty())
			{
				throw new RuntimeException("member id not provided");
			} else
			{
				throw new RuntimeException("member not exists, id=[" + memberID + "]");
			}
		}

		MemberSum sum = BeanUtil.instance.get(MemberSum.class);
		sum.MemberId(memberID);
		sum.MemberName(memberId2Name(memberID));

		// Sums over every space on the member. A member holding 40 entries of one space and 10 of
		// another gets Entries 50.
		for (Tuple i : mbtps)
		{
			sum.Entries(sum.Entries() + i.getLong(SpaceStatsTableHead.original_count.name()));
			sum.Replicas(sum.Replicas() + i.getLong(SpaceStatsTableHead.replica_count.name()));
			sum.Puts(sum.Puts() + i.getLong(SpaceStatsTableHead.put_count.name()));
			sum.Gets(sum.Gets() + i.getLong(SpaceStatsTableHead.get_count.name()));
			sum.Takes(sum.Takes() + i.getLong(SpaceStatsTableHead.take_count.name()));
			sum.Locks(sum.Locks() + i.getLong(SpaceStatsTableHead.lock_count.name()));
			sum.Unlocks(sum.Unlocks() + i.getLong(SpaceStatsTableHead.unlock_count.name()));
			sum.Expired(sum.Expired() + i.getLong(SpaceStatsTableHead.expire_count.name()));
			sum.Evicted(sum.Evicted() + i.getLong(SpaceStatsTableHead.evict_count.name()));
			sum.Invokes(sum.Invokes() + i.getLong(SpaceStatsTableHead.invoke_count.name()));
			sum.Queries(sum.Queries() + i.getLong(SpaceStatsTableHead.query_count.name()));
			sum.Misses(sum.Misses() + i.getLong(SpaceStatsTableHead.miss_count.name()));
			
			sum.ClientPuts(sum.ClientPuts() + i.getLong(SpaceStatsTableHead.client_put_count.name()));
			sum.ClientGets(sum.ClientGets() + i.getLong(SpaceStatsTableHead.client_get_count.name()));
			sum.ClientTakes(sum.ClientTakes() + i.getLong(SpaceStatsTableHead.client_take_count.name()));
			sum.ClientTotalPutMillis(sum.ClientTotalPutMillis() + i.getLong(SpaceStatsTableHead.client_total_put_millis.name()));
			sum.ClientTotalGetMillis(sum.ClientTotalGetMillis() + i.getLong(SpaceStatsTableHead.client_total_get_millis.name()));
			sum.ClientTotalTakeMillis(sum.ClientTotalTakeMillis() + i.getLong(SpaceStatsTableHead.client_total_take_millis.name()));
		}
		// Averages are derived from the member totals by the same rule as for spaces, with 0 when
		// no operation was counted.
		sum.ClientAvgPutMicros(sum.ClientPuts() > 0 ? (1000L * sum.ClientTotalPutMillis() / sum.ClientPuts()) : 0L);
		sum.ClientAvgGetMicros(sum.ClientGets() > 0 ? (1000L * sum.ClientTotalGetMillis() / sum.ClientGets()) : 0L);
		sum.ClientAvgTakeMicros(sum.ClientTakes() > 0 ? (1000L * sum.ClientTotalTakeMillis() / sum.ClientTakes()) : 0L);

		return sum;
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get statistic summary of the member with the given name.
	 */
	@Override
	public MemberSum getMemberStatisticsByName(String memberName)
	{
		// An unknown name maps to an id that no frame holds, so the lookup throws "member not
		// exists". The list variants catch that error and skip the name.
		return getMemberStatisticsById(memberName2Id(memberName));
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get member statistic summary of all members.
	 * The statistical summary of all members is a list of {@link MemberSum} objects.
	 */
	@Override
	public List<MemberSum> getMemberStatisticsAll()
	{
		DFrame frame = currentWorkingFrame.get();
		// Only members that reported statistics in this frame are listed.
		Set<String> memberIdList = frame.memberIdData.keySet();
		LinkedList<MemberSum> sumList = new LinkedList<ASRunTimeInfo.MemberSum>();
		boolean isDelay = false;

		MemberSum sum = null;
		for (String memberId : memberIdList)
		{
			try
			{
				sum = self.getMemberStatisticsById(memberId);
			} catch (Exception e)
			{
				// no member present, pass
				continue;
			}
			if (sum != null)
			{
				sumList.add(sum);
			} else
			{
				isDelay = true;
			}
		}

		if (isDelay)
		{
			sumList.addAll(fetchDelayedEntry(new HoldType<MemberSum>(MemberSum.class)));
		}

		return sumList;
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get member statistic summary of all members whose name matches a wildcard expression.
	 */
	@Override
	public List<MemberSum> getMemberStatisticsByWildCard(String filterExpression)
	{
		return getMemberStatisticsByFilter(filterExpression, FilterType.WILDCARD);
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get member statistic summary of all members whose name matches the filter expression,
	 * used as regular expression when {@code useRegex} is true, else as wildcard expression.
	 */
	@Override
	public List<MemberSum> getMemberStatisticsByFilter(String filterExpression, Boolean useRegex)
	{
		return getMemberStatisticsByFilter(filterExpression, useRegex ? FilterType.REGEX : FilterType.WILDCARD);

	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get member statistic summary of all members whose name matches the given filter.
	 */
	@Override
	public List<MemberSum> getMemberStatisticsByFilter(String filterExpression, FilterType filterType)
	{
		LinkedList<String> memberNameList = null;
		switch (filterType)
		{
			case WILDCARD:
				// Filters match member names, which come from the edge frame's ids through
				// memberId2Name. Duplicate names collapse to one entry there.
				memberNameList = getMemberNameWildcardList("*" + filterExpression + "*");
				break;
			case REGEX:
				memberNameList = getMemberNameRegMatchedList(filterExpression);
				break;
			default:
				break;

		}
		LinkedList<MemberSum> sumList = new LinkedList<ASRunTimeInfo.MemberSum>();
		boolean isDelay = false;

		MemberSum sum = null;
		for (String memberName : memberNameList)
		{
			try
			{
				// Each name is resolved to an id before the lookup, so a name that no longer
				// resolves throws and is skipped.
				sum = self.getMemberStatisticsByName(memberName);
			} catch (Exception e)
			{
				// no member present, pass
				continue;
			}
			if (sum != null)
			{
				sumList.add(sum);
			} else
			{
				isDelay = true;
			}
		}

		if (isDelay)
		{
			sumList.addAll(fetchDelayedEntry(new HoldType<MemberSum>(MemberSum.class)));
		}
		return sumList;
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get throughput of the given member.
	 * The throughput counts the interval of the difference between two data frame, retrieve both member statistic and count the throughput, i.e., the instantaneous arriving ratio.
	 * 
	 */
	@Override
	public MemberThroughput getMemberThroughputById(String memberID)
	{
		DFrame frame = currentWorkingFrame.get();
		LinkedList<DFrame> previousFrameList = new LinkedList<DFrame>();
		for (DFrame i : frameList)
		{
			if (i == frame)
			{
				break;
			}
			previousFrameList.add(i);
		}

		MemberThroughput throughput = BeanUtil.instance.get(MemberThroughput.class);
		if (previousFrameList.size() == 0)
		{
			throughput.MemberId(memberID);
			return throughput;
		} else
		{
			// Same interval rule as in getSpaceThroughputByName: step back while the interval is
			// under one millisecond.
			DFrame previousFrame = previousFrameList.removeLast();
			long interval = frame.time - previousFrame.time;
			for (; interval < 1; interval = frame.time - previousFrame.time)
			{
				previousFrame = previousFrameList.removeLast();
			}

			MemberSum sumCurrent = null;
			try
			{
				sumCurrent = self.getMemberStatisticsById(memberID);
			} catch (RuntimeException re)
			{
				throw re;
			} catch (Exception e)
			{
				throw new RuntimeException(e);
			}

			if (sumCurrent == null)
			{
				sumCurrent = fetchDelayedEntry(new HoldType<MemberSum>(MemberSum.class)).get(0);
			}

			// The thread stays on the older frame after this call, so the list variants reset it
			// before each member.
			currentWorkingFrame.set(previousFrame);
			MemberSum sumPrevious = self.getMemberStatisticsById(memberID);
			if (sumPrevious == null)
			{
				sumPrevious = fetchDelayedEntry(new HoldType<MemberSum>(MemberSum.class)).get(0);
			}

			// Id and name are taken from the current sum. Each rate is 1000 times the counter
			// difference divided by the interval in milliseconds.
			throughput.MemberId(sumCurrent.MemberId());
			throughput.MemberName(sumCurrent.MemberName());

			throughput.Entries_perSecond(Math.round(1000 * (sumCurrent.Entries() - sumPrevious.Entries()) / interval));
			throughput.Replicas_perSecond(Math.round(1000 * (sumCurrent.Replicas() - sumPrevious.Replicas()) / interval));
			throughput.Puts_perSecond(Math.round(1000 * (sumCurrent.Puts() - sumPrevious.Puts()) / interval));
			throughput.Gets_perSecond(Math.round(1000 * (sumCurrent.Gets() - sumPrevious.Gets()) / interval));
			throughput.Takes_perSecond(Math.round(1000 * (sumCurrent.Takes() - sumPrevious.Takes()) / interval));
			throughput.Locks_perSecond(Math.round(1000 * (sumCurrent.Locks() - sumPrevious.Locks()) / interval));
			throughput.Unlocks_perSecond(Math.round(1000 * (sumCurrent.Unlocks() - sumPrevious.Unlocks()) / interval));
			throughput.Evicted_perSecond(Math.round(1000 * (sumCurrent.Evicted() - sumPrevious.Evicted()) / interval));
			throughput.Expired_perSecond(Math.round(1000 * (sumCurrent.Expired() - sumPrevious.Expired()) / interval));
			throughput.Invokes_perSecond(Math.round(1000 * (sumCurrent.Invokes() - sumPrevious.Invokes()) / interval));
			throughput.Misses_perSecond(Math.round(1000 * (sumCurrent.Misses() - sumPrevious.Misses()) / interval));
			throughput.Queries_perSecond(Math.round(1000 * (sumCurrent.Queries() - sumPrevious.Queries()) / interval));

			return throughput;
		}
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get throughput of the member with the given name.
	 */
	@Override
	public MemberThroughput getMemberThroughputByName(String memberName)
	{
		return getMemberThroughputById(memberName2Id(memberName));
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get throughput of all members.
	 * The throughput counts the interval of the difference between two data frame, retrieve both member statistic and count the throughput, i.e., the instantaneous arriving ratio.
	 */
	@Override
	public List<MemberThroughput> getMemberThroughputAll()
	{
		DFrame frame = currentWorkingFrame.get();
		Set<String> memberIdList = frame.memberIdData.keySet();
		LinkedList<MemberThroughput> throughputList = new LinkedList<MemberThroughput>();
		boolean isDelay = false;

		MemberThroughput throughput = null;

		for (String memberId : memberIdList)
		{
			// Set back before each member, because getMemberThroughputById leaves the thread on an
			// older frame.
			currentWorkingFrame.set(frame);
			try
			{
				throughput = self.getMemberThroughputById(memberId);
			} catch (Exception e)
			{
				// no member present, pass
				continue;
			}
			if (throughput != null)
			{
				throughputList.add(throughput);
			} else
			{
				isDelay = true;
			}
		}

		if (isDelay)
		{
			throughputList.addAll(fetchDelayedEntry(new HoldType<MemberThroughput>(MemberThroughput.class)));
		}

		return throughputList;
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get throughput of all members whose name matches a wildcard expression
	 */
	@Override
	public List<MemberThroughput> getMemberThroughputByWildCard(String filterExpression)
	{
		return getMemberThroughputByFilter(filterExpression, FilterType.WILDCARD);
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get throughput of all members whose name matches the given filter,
	 * by using either wild card or RE matching.
	 */
	@Override
	public List<MemberThroughput> getMemberThroughputByFilter(String filterExpression, Boolean useRegex)
	{
		return getMemberThroughputByFilter(filterExpression, useRegex ? FilterType.REGEX : FilterType.WILDCARD);
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get throughput of all members whose name matches the given filter,
	 * by using either wild card or RE matching.
	 */
	@Override
	public List<MemberThroughput> getMemberThroughputByFilter(String filterExpression, FilterType filterType)
	{
		System.out.println("??????getMemberThroughputByFilter");
		DFrame frame = currentWorkingFrame.get();
		LinkedList<String> memberNameList = null;

		switch (filterType)
		{
			case WILDCARD:
				memberNameList = getMemberNameWildcardList("*" + filterExpression + "*");
				break;
			case REGEX:
				memberNameList = getMemberNameRegMatchedList(filterExpression);
				break;
			default:
				break;

		}

		LinkedList<MemberThroughput> throughputList = new LinkedList<MemberThroughput>();
		boolean isDelay = false;

		MemberThroughput throughput = null;

		for (String memberName : memberNameList)
		{
			// Set back before each member, for the same reason.
			currentWorkingFrame.set(frame);
			try
			{
				throughput = self.getMemberThroughputByName(memberName);
			} catch (Exception e)
			{
				// no member present, pass
				continue;
			}
			if (throughput != null)
			{
				throughputList.add(throughput);
			} else
			{
				isDelay = true;
			}
		}

		if (isDelay)
		{
			throughputList.addAll(fetchDelayedEntry(new HoldType<MemberThroughput>(MemberThroughput.class)));
		}

		return throughputList;
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get the distribution of a given member.
	 * <p>For each space entry on the member, the percentage of each index against the member summary is
	 * collected into a {@link DistributionView} object.
	 */
	@Override
	public List<DistributionView> getMemberDistributionById(String memberID)
	{
		DFrame frame = currentWorkingFrame.get();
		LinkedList<Tuple> mbtps = frame.memberIdData.get(memberID);

		// An empty id gets the same message as an unknown one, unlike in getMemberStatisticsById.
		if (mbtps == null)
		{
			throw new RuntimeException("member no longer exists, name=[" + memberID + "]");
		}

		LinkedList<DistributionView> distributionList = new LinkedList<ASRunTimeInfo.DistributionView>();

		// The member total is memoized in this frame through self. When another thread is
		// computing it, the single queued value is awaited.
		MemberSum sum = self.getMemberStatisticsById(memberID);
		if (sum == null)
		{
			sum = fetchDelayedEntry(new HoldType<MemberSum>(MemberSum.class)).get(0);
		}

		for (Tuple i : mbtps)
		{
			DistributionView dview = BeanUtil.instance.get(DistributionView.class);
			dview.SpaceName(i.getString(SpaceStatsTableHead.space_name.name()));
			dview.MemberId(i.getString(SpaceStatsTableHead.member_id.name()));
			dview.MemberName(memberId2Name(i.getString(SpaceStatsTableHead.member_id.name())));

			// Percentages are against the member's own totals, so they show how its load is spread
			// over its spaces. 40 of its 50 entries in one space gives 80.
			dview.Entries_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.original_count.name()) / Math.max(1, sum.Entries())));
			dview.Replicas_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.replica_count.name()) / Math.max(1, sum.Replicas())));
			dview.Puts_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.put_count.name()) / Math.max(1, sum.Puts())));
			dview.Gets_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.get_count.name()) / Math.max(1, sum.Gets())));
			dview.Takes_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.take_count.name()) / Math.max(1, sum.Takes())));
			dview.Locks_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.lock_count.name()) / Math.max(1, sum.Locks())));
			dview.Unlocks_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.unlock_count.name()) / Math.max(1, sum.Unlocks())));
			dview.Evicted_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.evict_count.name()) / Math.max(1, sum.Evicted())));
			dview.Expired_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.expire_count.name()) / Math.max(1, sum.Expired())));
			dview.Invokes_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.invoke_count.name()) / Math.max(1, sum.Invokes())));
			dview.Misses_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.miss_count.name()) / Math.max(1, sum.Misses())));
			dview.Queries_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.query_count.name()) / Math.max(1, sum.Queries())));
			
			dview.ClientPuts_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.client_put_count.name()) / Math.max(1, sum.ClientPuts())));
			dview.ClientGets_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.client_get_count.name()) / Math.max(1, sum.ClientGets())));
			dview.ClientTakes_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.client_take_count.name()) / Math.max(1, sum.ClientTakes())));
			dview.ClientTotalPutMillis_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.client_total_put_millis.name()) / Math.max(1, sum.ClientTotalPutMillis())));
			dview.ClientTotalGetMillis_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.client_total_get_millis.name()) / Math.max(1, sum.ClientTotalGetMillis())));
			dview.ClientTotalTakeMillis_percent(Math.round(100 * i.getLong(SpaceStatsTableHead.client_total_take_millis.name()) / Math.max(1, sum.ClientTotalTakeMillis())));
			distributionList.add(dview);
		}

		return distributionList;
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get the distribution of all members.
	 * <p>The distributions of all members of the current data frame are collected into one list of
	 * {@link DistributionView} objects.
	 */
	@Override
	public List<DistributionView> getMemberDistributionAll()
	{
		DFrame frame = currentWorkingFrame.get();
		Set<String> memberIdList = frame.memberIdData.keySet();
		LinkedList<DistributionView> distributionByMember = new LinkedList<DistributionView>();
		boolean isDelay = false;

		for (String memberId : memberIdList)
		{
			List<DistributionView> distribution = null;
			try
			{
				distribution = self.getMemberDistributionById(memberId);
			} catch (Exception e)
			{
				// no member present, pass
				continue;
			}
			if (distribution != null)
			{
				distributionByMember.addAll(distribution);
			} else
			{
				isDelay = true;
			}
		}

		if (isDelay)
		{
			// Each queued value is one member's list of rows, flattened into the result.
			List<List<DistributionView>> dllist = fetchDelayedEntry(new HoldType<List<DistributionView>>(List.class));
			for (List<DistributionView> i : dllist)
			{
				distributionByMember.addAll(i);
			}
		}

		return distributionByMember;
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get per-member throughput of the given space.
	 * <p>This API gets put, get and take counts of the members of the given space in the current data frame,
	 * compared to those of the previous frame, per second.
	 * <p><pre>
	 * 	<code>
	 * 		// Sample code calculate out instantaneous member throughout  
	 * 		List partMemberThroughputs = dri.getPartialMemberThroughputBySpaceName("javaSpace");
	 * 		for(Object obj : partMemberThroughputs)
	 * 		{
	 * 			PartialMemberThroughput pmt = (PartialMemberThroughput) obj;
	 * 			System.out.println(String.format("Spacename:[%s]   Membername:[%s]   getCount:[%d]	 putCount:[%d]   takeCount:[%d]", 
	 * 					pmt.SpaceName(), pmt.MemberName(), pmt.getCount(), pmt.putCount(), pmt.takeCount()));
	 * 		}
	 * 	</code>
	 * </pre>
	 */
	@Override
	public List<PartialMemberThroughput> getPartialMemberThroughputBySpaceName(String SpaceName)
	{
		DFrame frame = currentWorkingFrame.get();
		LinkedList<DFrame> previousFrameList = new LinkedList<DFrame>();
		for (DFrame i : frameList)
		{
			if (i == frame)
			{
				break;
			}
			previousFrameList.add(i);
		}

		// This bean is only returned in the no-history case. The per-member loop below creates a
		// new one for every member.
		PartialMemberThroughput throughput = BeanUtil.instance.get(PartialMemberThroughput.class);
		LinkedList<PartialMemberThroughput> throughputList = new LinkedList<PartialMemberThroughput>();

		if (previousFrameList.size() == 0)
		{
			// With no older frame, a single row with member id "****" and the space name is
			// returned, with no counts set.
			throughput.MemberId("****");
			throughput.SpaceName(SpaceName);
			throughputList.add(throughput);
			return throughputList;
		} else
		{
			// Same interval rule as the other throughput methods.
			DFrame previousFrame = previousFrameList.removeLast();
			long interval = frame.time - previousFrame.time;
			for (; interval < 1; interval = frame.time - previousFrame.time)
			{
				previousFrame = previousFrameList.removeLast();
			}

			LinkedList<Tuple> currentSumList = null;
			// Raw tuples are read directly, not through self, so these deltas do not reuse
			// memoized sums.
			if ((currentSumList = frame.spaceData.get(SpaceName)) == null)
			{
				throw new RuntimeException("space not exist, name=[" + SpaceName + "]");
			}

			// previous Sum
			LinkedList<Tuple> previousSumList = previousFrame.spaceData.get(SpaceName);

			// The space must have statistics in both frames, otherwise this throws as well.
			if (previousSumList == null)
			{
				throw new RuntimeException("space not exist, name=[" + SpaceName + "]");
			}

			// Current tuples keyed by member id. When a member has more than one tuple in the
			// list, the first one is kept; space-stats tuples are listed before client-stats ones.
			HashMap<String, Tuple> odmap = new HashMap<>();
			for (Tuple i : currentSumList)
			{
				if (!odmap.containsKey(i.getString(SpaceStatsTableHead.member_id.name())))
				{
					odmap.put(i.getString(SpaceStatsTableHead.member_id.name()), i);
				}
			}

			// delta Tuples
			LinkedList<Tuple> deltatpls = new LinkedList<Tuple>();
			Tuple deltatp;
			HashSet<String> seenMembers = new HashSet<>();

			// Walks the older frame's tuples, so rows come out in that frame's member order.
			// seenMembers skips each member's later tuples in the older list.
			for (Tuple idata : previousSumList)
			{
				Tuple corrtp = odmap.get(idata.getString(SpaceStatsTableHead.member_id.name()));

				// correspond the Tuple element to previous element
				deltatp = Tuple.create();
				// Only members present in both frames produce a delta, from their first tuple.
				// Members that joined after the older frame are left out.
				if (corrtp != null && seenMembers.add(idata.getString(SpaceStatsTableHead.member_id.name())))
				{
					deltatp.put(SpaceStatsTableHead.get_count.name(), corrtp.getLong(SpaceStatsTableHead.get_count.name()) - idata.getLong(SpaceStatsTableHead.get_count.name()));
					deltatp.put(SpaceStatsTableHead.put_count.name(), corrtp.getLong(SpaceStatsTableHead.put_count.name()) - idata.getLong(SpaceStatsTableHead.put_count.name()));
					deltatp.put(SpaceStatsTableHead.take_count.name(), corrtp.getLong(SpaceStatsTableHead.take_count.name()) - idata.getLong(SpaceStatsTableHead.take_count.name()));

					deltatp.put(SpaceStatsTableHead.member_id.name(), idata.getString(SpaceStatsTableHead.member_id.name()));
					deltatp.put(SpaceStatsTableHead.space_name.name(), idata.getString(SpaceStatsTableHead.space_name.name()));

					deltatpls.add(deltatp);
				}
			}

			if (deltatpls.size() > 0)
			{
				for (Tuple i : deltatpls)
				{
					throughput = BeanUtil.instance.get(PartialMemberThroughput.class);
					throughput.SpaceName(i.getString(SpaceStatsTableHead.space_name.name()));
					throughput.MemberId(i.getString(SpaceStatsTableHead.member_id.name()));
					throughput.MemberName(memberId2Name(i.getString(SpaceStatsTableHead.member_id.name())));
					// Deltas become per-second rates: 500 more gets over 2500 ms gives
					// 1000*500/2500 = 200. Only puts, gets and takes are tracked here.
					throughput.putCount(1000 * i.getLong(SpaceStatsTableHead.put_count.name()) / interval);
					throughput.getCount(1000 * i.getLong(SpaceStatsTableHead.get_count.name()) / interval);
					throughput.takeCount(1000 * i.getLong(SpaceStatsTableHead.take_count.name()) / interval);
					throughputList.add(throughput);
				}
			} else
			{
				// Thrown when no member appears in both frames. The filter variants catch this and
				// leave the space out.
				throw new RuntimeException("space have no effective member, name=[" + SpaceName + "]");
			}
			return throughputList;
		}
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get per-member throughput of all spaces matching the filter.
	 */
	@Override
	public List<PartialMemberThroughput> getPartialMemberThroughputByFilter(String filterExpression, Boolean useRegex)
	{
		return getPartialMemberThroughputByFilter(filterExpression, useRegex ? FilterType.REGEX : FilterType.WILDCARD);
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get per-member throughput of all spaces matching the given filter.
	 */
	@Override
	public List<PartialMemberThroughput> getPartialMemberThroughputByFilter(String filterExpression, FilterType filterType)
	{
		DFrame frame = currentWorkingFrame.get();

		LinkedList<String> spaceNameList = null;
		switch (filterType)
		{
			case WILDCARD:
				spaceNameList = getSpaceNameWildcardList("*" + filterExpression + "*");
				break;
			case REGEX:
				spaceNameList = getSpaceNameRegMatchedList(filterExpression);
				break;
			default:
				break;
		}

		LinkedList<PartialMemberThroughput> rt = new LinkedList<PartialMemberThroughput>();

		boolean isDelay = false;
		List<PartialMemberThroughput> elm = null;
		for (String spaceName : spaceNameList)
		{
			// Set back before each space, though this method only reads frames and does not move
			// the thread's frame itself.
			currentWorkingFrame.set(frame);
			try
			{
				elm = self.getPartialMemberThroughputBySpaceName(spaceName);
			} catch (Exception e)
			{
				// no space or result present, pass
				continue;
			}
			if (elm != null)
			{
				rt.addAll(elm);
			} else
			{
				isDelay = true;
			}
		}

		if (isDelay)
		{
			// Each queued value is one space's list of rows, flattened into the result.
			List<List<PartialMemberThroughput>> dllist = fetchDelayedEntry(new HoldType<List<PartialMemberThroughput>>(List.class));
			for (List<PartialMemberThroughput> i : dllist)
			{
				rt.addAll(i);
			}
		}

		return rt;
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get member throughput over all spaces matching the filter, aggregated by member.
	 * <p>The result is a list of {@link PartialMemberThroughput} objects, one per member.
	 */
	@Override
	public List<PartialMemberThroughput> getAggregatedPartialMemberThroughputByFilter(String filterExpression, Boolean isRegex)
	{
		return getAggregatedPartialMemberThroughputByFilter(filterExpression, isRegex ? FilterType.REGEX : FilterType.WILDCARD);
	}

	/** 
	 * {@inheritDoc}
	 * <p><b><i>@impl Node</i></b>
	 * <p>Internal impl: get member throughput over all spaces matching the given filter, aggregated by member.
	 */
	@Override
	public List<PartialMemberThroughput> getAggregatedPartialMemberThroughputByFilter(String filterExpression, FilterType filterType)
	{
		DFrame cufm = currentWorkingFrame.get();

		// Sums the per-space rates of each member. A copy of the first entry seen for a member becomes
		// the accumulator, and its space name is set to "---" since it then covers several spaces.
		HashMap<String, PartialMemberThroughput> amap = new HashMap<>();
		// Goes through self, so the per-space rows come from the memoized per-filter result of
		// this frame.
		List<PartialMemberThroughput> lst = self.getPartialMemberThroughputByFilter(filterExpression, filterType);
		for (PartialMemberThroughput i : lst)
		{
			String mbmid = i.MemberId();
			PartialMemberThroughput etry = amap.get(mbmid);
			// A member with 100 and 50 puts per second in two matching spaces ends with putCount
			// 150.
			if (etry != null)
			{
				etry.getCount(i.getCount() + etry.getCount());
				etry.takeCount(i.takeCount() + etry.takeCount());
				etry.putCount(i.putCount() + etry.putCount());
			} else
			{
				PartialMemberThroughput acc = BeanUtil.instance.get(PartialMemberThroughput.class);
				acc.MemberId(i.MemberId());
				acc.MemberName(i.MemberName());
				acc.SpaceName("---");
				acc.getCount(i.getCount());
				acc.takeCount(i.takeCount());
				acc.putCount(i.putCount());
				amap.put(mbmid, acc);
			}
		}
		// The result order follows the HashMap, not the order of the input rows.
		lst = new LinkedList<>(amap.values());

		return lst;
	}

	@Override
	public Object[] onSpaceDefEvent()
	{
		// Builds a flat array of eleven values per user space: name, field count, minimum seeders,
		// replication count, replication policy, persistence type, persistence policy, capacity as
		// a string, cache policy, eviction policy and context string. Readers must step through it
		// in strides of eleven.
		LinkedList<Object> spaceDefInfos = new LinkedList<>();

		Collection<String> spaceNames = null;
		try
		{
			spaceNames = metaspace.getUserSpaceNames();
		} catch (ASException e)
		{
			throw new RuntimeException(e);
		}

		for (String i : spaceNames)
		{
			SpaceDef spaceDef;

			try
			{
				spaceDef = metaspace.getSpaceDef(i);

				spaceDefInfos.add(spaceDef.getName());
				spaceDefInfos.add(spaceDef.getNumFieldDefs());
				spaceDefInfos.add(spaceDef.getMinSeederCount());
				spaceDefInfos.add(spaceDef.getReplicationCount());
				spaceDefInfos.add(spaceDef.getReplicationPolicy().name());
				spaceDefInfos.add(spaceDef.getPersistenceType().name());
				spaceDefInfos.add(spaceDef.getPersistencePolicy().name());
				spaceDefInfos.add(Long.toString(spaceDef.getCapacity()));
				spaceDefInfos.add(spaceDef.getCachePolicy().name());
				spaceDefInfos.add(spaceDef.getEvictionPolicy().name());

				// A null context is shown as an empty tuple's string, so the stride stays eleven.
				Tuple cx = spaceDef.getContext();
				if (cx == null)
				{
					cx = Tuple.create();
				}

				spaceDefInfos.add(cx.toString());
			} catch (ASException ex)
			{
				// A failure on one space aborts the whole call.
				throw new RuntimeException(ex);
			}
		}
		return spaceDefInfos.toArray(new Object[spaceDefInfos.size()]);
	}

	@Override
	public List<SpaceStateEventMessage> onSpaceStateEvent()
	{
		LinkedList<SpaceStateEventMessage> spaceStateInfos = new LinkedList<>();
		Browser browser = null;

		try
		{
			// Browses the whole state space once. Each tuple becomes one message, and the minimum
			// seeder count comes from the space definition.
			browser = metaspace.browse(SPACE_STATE_NAME, BrowserType.GET, BrowserDef.create(0, BrowserDef.TimeScope.ALL, BrowserDef.DistributionScope.ALL));
			Tuple x;
			while ((x = browser.next()) != null)
			{
				SpaceStateEventMessage sseem = BeanUtil.instance.get(SpaceStateEventMessage.class);
				String spaceName = x.getString("space_name");
				sseem.spaceName(spaceName);
				// The stored state is an int used as an ordinal of SpaceState.
				sseem.spaceState(SpaceState.values()[x.getInt("state")].name());
				sseem.numSeeders(x.getInt("num_seeders"));
				sseem.minSeederCount(metaspace.getSpaceDef(spaceName).getMinSeederCount());
				sseem.quorum(x.getInt("quorum"));

				spaceStateInfos.add(sseem);
			}
		} catch (ASException e)
		{
			// An ASException ends the browse early, and the messages built so far are returned.
			e.printStackTrace();
		} finally
		{
			try
			{
				// The browser is stopped whatever happened, and a failure to stop is ignored.
				if (browser != null)
					browser.stop();
			} catch (ASException e)
			{
			}
		}

		return spaceStateInfos;
	}

	@Override
	public SpaceStateEventMessage onSpaceStateEventByName(String spaceName)
	{
		SpaceStateEventMessage spsem = BeanUtil.instance.get(SpaceStateEventMessage.class);
		try
		{
			// Looks the state tuple up by its space_name key. If no tuple exists, the returned
			// bean has no fields set, not even the name. Errors are printed and also give that
			// unfilled bean.
			Tuple keyTuple = Tuple.create();
			keyTuple.putString("space_name", spaceName);
			Tuple x = spaceState.get(keyTuple);

			if (x != null)
			{
				spsem.spaceName(spaceName);
				spsem.spaceState(SpaceState.values()[x.getInt("state")].name());
				spsem.numSeeders(x.getInt("num_seeders"));
				spsem.minSeederCount(metaspace.getSpaceDef(spaceName).getMinSeederCount());
				spsem.quorum(x.getInt("quorum"));
			}
		} catch (ASException e)
		{
			e.printStackTrace();
		}

		return spsem;
	}

	@Override
	public List<SpaceStateEventMessage> onSpaceStateEventByFilter(String spaceFilter, Boolean useRegex)
	{
		return onSpaceStateEventByFilter(spaceFilter, useRegex ? FilterType.REGEX : FilterType.WILDCARD);
	}

	@Override
	public List<SpaceStateEventMessage> onSpaceStateEventByFilter(String filterExpression, FilterType filterType)
	{
		String regex = null;
		switch (filterType)
		{
			case WILDCARD:
				// A "*" or empty filter becomes ".*?", which matches every name. "java" becomes
				// ".*?java.*?". Other regex characters in the filter keep their regex meaning.
				regex = (filterExpression.equals("*") || filterExpression.isEmpty()) ? new String("*") : new String("*" + filterExpression + "*");
				regex = regex.replaceAll("\\*", ".*?");
				break;
			case REGEX:
				regex = filterExpression;
				break;
			default:
				break;
		}

		LinkedList<SpaceStateEventMessage> spsemlst = new LinkedList<SpaceStateEventMessage>();

		try
		{
			// Space names are read from the metaspace on each call, not from the cached filter
			// lists.
			Collection<String> userSpaceList = metaspace.getUserSpaceNames();

			for (String spaceName : userSpaceList)
			{
				if (spaceName.matches(regex))
				{
					spsemlst.add(onSpaceStateEventByName(spaceName));
				}
			}

		} catch (ASException ex)
		{
			throw new RuntimeException(ex);
		}

		return spsemlst;
	}

	/**
	 * DateFormat instances are not thread-safe, so each formatting call below synchronizes on this
	 * shared one.
	 */
	DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();

	/**
	 * Appends eight values in a fixed order: id, name, host, port, join time, management role,
	 * context string and event name. A missing join time becomes "", a missing role NO_ROLE, a
	 * missing context an empty tuple's string and no event NONE, so the stride stays eight.
	 */
	private void addMetaspaceMemberInfo(LinkedList<Object> memberInfos, Member member, MemberEventType memberEventType)
	{
		memberInfos.add(member.getId());
		memberInfos.add(member.getName());
		memberInfos.add(member.getHostAddress());
		memberInfos.add(member.getPort());
		if (member.getJoinTime() != null)
		{
			synchronized (dateFormat)
			{
				memberInfos.add(dateFormat.format(member.getJoinTime().getTime().getTime()));
			}
		} else
		{
			memberInfos.add("");
		}

		if (member.getManagementRole() != null)
		{
			memberInfos.add(member.getManagementRole().name());
		} else
		{
			memberInfos.add(ManagementRole.NO_ROLE.name());
		}

		Tuple cx = member.getContext();
		if (cx == null)
		{
			cx = Tuple.create();
		}
		memberInfos.add(cx.toString());
		if (memberEventType == null)
		{
			memberEventType = MemberEventType.NONE;
		}
		memberInfos.add(memberEventType.name());
	}

	@Override
	public Object[] onMemberEvent()
	{
		LinkedList<Object> memberInfos = new LinkedList<>();
		Collection<Member> peerMembers = null;
		Collection<Member> remoteMembers = null;

		try
		{
			// Peer and remote members are reported in one array, peers first.
			peerMembers = metaspace.getMetaspaceMembers();
			remoteMembers = metaspace.getMetaspaceRemoteMembers();
		} catch (ASException e)
		{
			throw new RuntimeException(e);
		}
		// Draining holds the map's monitor, so two concurrent onMemberEvent calls cannot both
		// report the same event.
		synchronized (msMemberEvents)
		{
			for (Member member : peerMembers)
			{
				// remove reads and consumes the member's event at once, so each recorded event is
				// reported once. A member with no event gets NONE.
				addMetaspaceMemberInfo(memberInfos, member, msMemberEvents.remove(member));
			}

			for (Member member : remoteMembers)
			{
				addMetaspaceMemberInfo(memberInfos, member, msMemberEvents.remove(member));
			}

			// The remaining entries of members no longer listed are consumed. Only their
			// MEMBER_LEFT events are reported, using the Member object held in the map. Entries of
			// listed members arrived after their member was handled and stay for the next call.
			for (Member member : msMemberEvents.keySet())
			{
				if (peerMembers.contains(member) || remoteMembers.contains(member))
				{
					continue;
				}
				if (msMemberEvents.remove(member) == MemberEventType.MEMBER_LEFT)
				{
					addMetaspaceMemberInfo(memberInfos, member, MemberEventType.MEMBER_LEFT);
				}
			}
		}

		return memberInfos.toArray(new Object[memberInfos.size()]);
	}

	/**
	 * Uses the same eight-value layout as addMetaspaceMemberInfo, but with the member's
	 * distribution role in the given space instead of its management role.
	 */
	private void addSpaceMemberInfo(LinkedList<Object> memberInfos, String spaceName, Member member, MemberEventType memberEventType)
	{
		memberInfos.add(member.getId());
		memberInfos.add(member.getName());
		memberInfos.add(member.getHostAddress());
		memberInfos.add(member.getPort());
		if (member.getJoinTime() != null)
		{
			synchronized (dateFormat)
			{
				memberInfos.add(dateFormat.format(member.getJoinTime().getTime().getTime()));
			}
		} else
		{
			memberInfos.add("");
		}

		if (member.getDistributionRole(spaceName) != null)
		{
			memberInfos.add(member.getDistributionRole(spaceName).name());
		} else
		{
			memberInfos.add(DistributionRole.NO_ROLE.name());
		}

		Tuple cx = member.getContext();
		if (cx == null)
		{
			cx = Tuple.create();
		}
		memberInfos.add(cx.toString());
		if (memberEventType == null)
		{
			memberEventType = MemberEventType.NONE;
		}
		memberInfos.add(memberEventType.name());
	}

	@Override
	public Object[] onSpaceMemberEvent(String spaceName)
	{
		LinkedList<Object> memberInfos = new LinkedList<>();
		Collection<Member> peerMembers = null;
		Collection<Member> remoteMembers = null;

		try
		{
			// Lists the peer and remote members of the space. Each is reported with its pending
			// event for this space.
			peerMembers = metaspace.getSpaceMembers(spaceName);
			remoteMembers = metaspace.getSpaceRemoteMembers(spaceName);
		} catch (ASException e)
		{
			throw new RuntimeException(e);
		}

		// Only the events recorded for spaceName are consumed.
		ConcurrentHashMap<Member, MemberEventType> events = spaceMemberEventsOf(spaceName);
		// Held while draining, so concurrent calls for the same space cannot both report the same
		// event.
		synchronized (events)
		{
			for (Member member : peerMembers)
			{
				addSpaceMemberInfo(memberInfos, spaceName, member, events.remove(member));
			}

			for (Member member : remoteMembers)
			{
				addSpaceMemberInfo(memberInfos, spaceName, member, events.remove(member));
			}

			// Entries of listed members arrived after their member was handled and stay for the
			// next call.
			for (Member member : events.keySet())
			{
				if (peerMembers.contains(member) || remoteMembers.contains(member))
				{
					continue;
				}
				if (events.remove(member) == MemberEventType.MEMBER_LEFT)
				{
					addSpaceMemberInfo(memberInfos, spaceName, member, MemberEventType.MEMBER_LEFT);
				}
			}
		}

		return memberInfos.toArray(new Object[memberInfos.size()]);
	}

	@Override
	public void recoverSpace(String spaceName, Boolean loadWithData, int quorum, Boolean keepFiles)
	{
		// Recovery is attempted only in the RECOVER state, and any other state throws. If the
		// state lookup fails, the error is printed and the call reports the space as not existing.
		RecoveryOptions recoveryOptions = RecoveryOptions.create();
		recoveryOptions.setLoadWithData(loadWithData);
		recoveryOptions.setQuorum(quorum);
		recoveryOptions.setKeepFiles(keepFiles);

		SpaceState state = null;
		try
		{
			state = metaspace.getSpaceState(spaceName);
		} catch (ASException e1)
		{
			e1.printStackTrace();
		}
		if (state != null)
		{
			if (state.equals(SpaceState.RECOVER))
			{
				try
				{
					metaspace.recoverSpace(spaceName, recoveryOptions);
				} catch (ASException e)
				{
					throw new RuntimeException(e);
				}
			} else
			{
				throw new RuntimeException("not in a recoverable state.");
			}
		} else
		{
			throw new RuntimeException("space not exist.");
		}

	}

	@Override
	public String setMemberConsoleLogLevelAll(LogLevel logLevel)
	{
		// Console settings pass an empty file, a size of -1 and append true, so only the log_level
		// clause is built.
		return _setMemberLogLevelAll(ASRunTimeInfo.LogType.console_log, logLevel, "", -1, 1, true);
	}

	@Override
	public String setMemberFileLogLevelAll(String logFile, int maxFileSize, int maxRolloverIndex, Boolean openAppend, final LogLevel logLevel)
	{
		return _setMemberLogLevelAll(ASRunTimeInfo.LogType.file_log, logLevel, logFile, maxFileSize, maxRolloverIndex, openAppend);
	}

	@Override
	public String setMemberConsoleLogLevelByName(String memberName, LogLevel logLevel)
	{
		return _setMemberLogLevelByName(ASRunTimeInfo.LogType.console_log, memberName, logLevel, "", -1, 1, true);
	}

	@Override
	public String setMemberFileLogLevelByName(String memberName, String logFile, int maxFileSize, int maxRolloverIndex, Boolean openAppend, final LogLevel logLevel)
	{
		return _setMemberLogLevelByName(ASRunTimeInfo.LogType.file_log, memberName, logLevel, logFile, maxFileSize, maxRolloverIndex, openAppend);
	}

	@Override
	public String setMemberConsoleLogLevelBySpace(String spaceName, LogLevel logLevel)
	{
		return _setMemberLogLevelBySpace(ASRunTimeInfo.LogType.console_log, spaceName, logLevel, "", -1, 1, true);
	}

	@Override
	public String setMemberFileLogLevelBySpace(String spaceName, String logFile, LogLevel logLevel)
	{
		// A size of -1 leaves out the size, count and append options. Only the level and the file
		// are sent to each member of the space.
		return _setMemberLogLevelBySpace(ASRunTimeInfo.LogType.file_log, spaceName, logLevel, logFile, -1, 1, true);
	}

	@Override
	public String setMemberConsoleLogLevelByFilter(String memberFilter, Boolean useRegex, LogLevel logLevel)
	{
		// The console variant passes an empty file, so the %%member%% replacement has nothing to
		// change.
		return _setMemberLogLevelByFilter(ASRunTimeInfo.LogType.console_log, memberFilter, useRegex ? FilterType.REGEX : FilterType.WILDCARD, logLevel, "", -1, 1, true);
	}

	@Override
	public String setMemberFileLogLevelByFilter(String memberFilter, Boolean useRegex, String logFile, int maxFileSize, int maxRolloverIndex, Boolean openAppend, LogLevel logLevel)
	{
		return _setMemberLogLevelByFilter(ASRunTimeInfo.LogType.file_log, memberFilter, useRegex ? FilterType.REGEX : FilterType.WILDCARD, logLevel, logFile, maxFileSize, maxRolloverIndex,
				openAppend);
	}

	@Override
	public List<ActorStats> getMemberThreadsByName(String memberName)
	{
		LinkedList<ActorStats> actorList = new LinkedList<ActorStats>();

		StringBuilder command = new StringBuilder();
		// The admin command reads: execute on member "<name>" show threads.
		command.append(String.format("execute on member \"%s\" ", memberName));
		command.append(String.format("show threads"));

		try
		{
			Admin admin = Admin.create();
			String threadInfoSummary = admin.execute(metaspace, command.toString());
			System.out.println("==============");
			System.out.println("ThreadInfoSummary: " + threadInfoSummary);
			System.out.println("==============");

			// the returned entries are mock-up values, not parsed from the command result
			int numThreads = 10;
			for (int index = 0; index < numThreads; index++)
			{
				ActorStats actorStats = BeanUtil.instance.get(ActorStats.class);

				long threadId = System.nanoTime();
				String threadName = "mock-up-thread-" + Long.toString(threadId);
				long objectCount = System.currentTimeMillis() % 1000000;
				try
				{
					Thread.sleep(2);
				} catch (InterruptedException e)
				{
					// no code
				}

				actorStats.ThreadId(threadId);
				actorStats.ThreadName(threadName);
				actorStats.ObjectCount(objectCount);
				actorStats.HiWaterMark(99L);

				actorList.add(actorStats);
			}
		} catch (AdminException e)
		{
			throw new RuntimeException(e);
		}

		return actorList;
	}

	@Override
	public List<MemberSystemStatisticsMessage> getMemberSystemStatistics(String memberFilter, final Boolean isRegex)
	{
		return getMemberSystemStatistics(memberFilter, isRegex ? FilterType.REGEX : FilterType.WILDCARD);
	}

	@Override
	public List<MemberSystemStatisticsMessage> getMemberSystemStatistics(String filterExpression, FilterType filterType)
	{
		String regex = null;
		switch (filterType)
		{
			case WILDCARD:
				// Same wildcard conversion as onSpaceStateEventByFilter: "*" or empty matches
				// everything, and other stars become ".*?".
				regex = (filterExpression.equals("*") || filterExpression.isEmpty()) ? new String("*") : new String("*" + filterExpression + "*");
				regex = regex.replaceAll("\\*", ".*?");
				break;
			case REGEX:
				regex = filterExpression;
				break;
			default:
				break;
		}

		Browser browser = null;
		LinkedList<MemberSystemStatisticsMessage> sysStatsInfoList = new LinkedList<MemberSystemStatisticsMessage>();

		try
		{
			// browse sys Stats
			BrowserDef browserDef = BrowserDef.create(0, BrowserDef.TimeScope.ALL, BrowserDef.DistributionScope.ALL);
			// Reads the system statistics space directly on every call. It does not use data
			// frames or memoization.
			browser = sysStats.browse(BrowserType.GET, browserDef);
			Tuple sysStatsTuple;

			while ((sysStatsTuple = browser.next()) != null)
			{
				MemberSystemStatisticsMessage bmsg = BeanUtil.instance.get(MemberSystemStatisticsMessage.class);

				String memberId = sysStatsTuple.getString(SysStatsTableHead.member_id.name());

				// The filter is matched against the whole member id, not the member name.
				if (!memberId.matches(regex))
				{
					continue;
				}

				{
					bmsg.member_id(memberId);
					bmsg.sys_name(sysStatsTuple.getString(SysStatsTableHead.sys_name.name()));
					bmsg.proc_id(sysStatsTuple.getString(SysStatsTableHead.proc_id.name()));
					bmsg.user_name(sysStatsTuple.getString(SysStatsTableHead.user_name.name()));
					bmsg.thread_count(sysStatsTuple.getLong(SysStatsTableHead.thread_count.name()));
					bmsg.res_mem_size(sysStatsTuple.getLong(SysStatsTableHead.res_mem_size.name()));
					bmsg.mem_load(sysStatsTuple.getFloat(SysStatsTableHead.mem_load.name()));
					bmsg.peak_res_mem_size(sysStatsTuple.getLong(SysStatsTableHead.peak_res_mem_size.name()));
					bmsg.page_size(sysStatsTuple.getLong(SysStatsTableHead.page_size.name()));
					bmsg.peak_page_size(sysStatsTuple.getLong(SysStatsTableHead.peak_page_size.name()));
					bmsg.process_cpu_load(sysStatsTuple.getFloat(SysStatsTableHead.process_cpu_load.name()));
					bmsg.cpu_count(sysStatsTuple.getInt(SysStatsTableHead.cpu_count.name()));
					bmsg.timestamp(sysStatsTuple.getString(SysStatsTableHead.timestamp.name()));
					bmsg.jvm_comm_heap_size(sysStatsTuple.getLong(SysStatsTableHead.jvm_comm_heap_size.name()));
					bmsg.jvm_max_heap_size(sysStatsTuple.getLong(SysStatsTableHead.jvm_max_heap_size.name()));
					bmsg.jvm_used_heap_size(sysStatsTuple.getLong(SysStatsTableHead.jvm_used_heap_size.name()));
					bmsg.jvm_comm_nonheap_size(sysStatsTuple.getLong(SysStatsTableHead.jvm_comm_nonheap_size.name()));
					bmsg.jvm_max_nonheap_size(sysStatsTuple.getLong(SysStatsTableHead.jvm_max_nonheap_size.name()));
					bmsg.jvm_used_nonheap_size(sysStatsTuple.getLong(SysStatsTableHead.jvm_used_nonheap_size.name()));
					bmsg.jvm_finalizing_count(sysStatsTuple.getLong(SysStatsTableHead.jvm_finalizing_count.name()));

					sysStatsInfoList.add(bmsg);
				}
			}
		} catch (ASException e)
		{
			throw new RuntimeException(e);
		} finally
		{
			try
			{
				if (browser != null)
					browser.stop();
			} catch (ASException e)
			{
			}
		}

		return sysStatsInfoList;
	}

	@Override
	public void close()
	{
		try
		{
			// Delegates to metaspace.closeAll. A failure is rethrown unchecked.
			metaspace.closeAll();
		} catch (ASException e)
		{
			throw new RuntimeException(e);
		}
		return;
	}

	/** 
	 * Gets a list of {@link EventSource} object,The event sources fired by driver class.
	 * @return a list of eventSource
	 * @see EventSource
	 * @see AugUtil
	 */
	@Override
	public EventSource[] getEventSource()
	{
		// Returns the six sources in the constructor's registration order. The casts assume that
		// AugUtil's returned objects implement EventSource.
		return new EventSource[] {(EventSource) eSourceMetaspaceMember, (EventSource) eSourceMetaspaceRemoteMember, (EventSource) eSourceSpaceDef,
				(EventSource) eSourceSpaceMember, (EventSource) eSourceSpaceRemoteMember, (EventSource) eSourceSpaceState,};
	}

	/**
	 * Removes every cached regex that any changed name fully matches, so the next filter call
	 * rebuilds that list. A new space "orders2" removes ".*?orders.*?" but keeps ".*?users.*?".
	 * ConcurrentHashMap allows removal while its key set is being iterated.
	 */
	private void refreshCachedMatchingList(String[] changedSubjects, ConcurrentHashMap<String, Object> regxCachedListMap)
	{
		Set<String> rexFilters = regxCachedListMap.keySet();
		for (String i : rexFilters)
		{
			for (String ci : changedSubjects)
			{
				if (ci.matches(i))
				{
					regxCachedListMap.remove(i);
				}
			}
		}

	}

	/**
	 * Turns each star into the lazy ".*?". Other characters keep their regex meaning, so a dot in
	 * the label matches any character.
	 */
	private LinkedList<String> getSpaceNameWildcardList(String wildcardLabel)
	{
		String regxStr = wildcardLabel.replaceAll("\\*", ".*?");
		return getSpaceNameRegMatchedList(regxStr);
	}

	@SuppressWarnings("unchecked")
	private LinkedList<String> getSpaceNameRegMatchedList(String RegFilter)
	{
		// A bad regex fails here, before its placeholder is stored; a placeholder left by a failed
		// match would make every later call with it spin forever.
		Pattern.compile(RegFilter);

		Object obj;
		Object v;
		while (true)
		{
			// putIfAbsent picks one thread to build the list. Other callers with the same regex
			// find the placeholder, yield and retry until the real list replaces it.
			if ((obj = regxFilters4Space.putIfAbsent(RegFilter, DefUtil.instance.placeHolderObject)) == null)
			{
				// Names come from the edge frame at the time of the first call for this regex.
				// They stay cached until a listener invalidates the entry, so new frames alone do
				// not refresh them.
				Set<String> alluserspaces = edgeDFrame.spaceData.keySet();
				LinkedList<String> regxList = new LinkedList<>();

				for (String i : alluserspaces)
				{
					if (i.matches(RegFilter))
					{
						regxList.add(i);
					}
				}
				// Every caller of this regex gets the same list object, so callers only iterate
				// it.
				regxFilters4Space.put(RegFilter, regxList);
				v = regxList;
				break;
			} else
			{
				if (obj != DefUtil.instance.placeHolderObject)
				{
					v = obj;
					break;
				} else
				{
					// obj should be change any moment from now, spin...
					Thread.yield();
					continue;
				}
			}
		}

		return (LinkedList<String>) v;
	}

	private LinkedList<String> getMemberNameWildcardList(String wildcardLabel)
	{
		String regxStr = wildcardLabel.replaceAll("\\*", ".*?");
		return getMemberNameRegMatchedList(regxStr);
	}

	@SuppressWarnings("unchecked")
	private LinkedList<String> getMemberNameRegMatchedList(String regex)
	{
		// Same as for spaces: a bad regex fails before its placeholder is stored.
		Pattern.compile(regex);
		Object obj;
		Object v;
		while (true)
		{
			if ((obj = regxFilters4Member.putIfAbsent(regex, DefUtil.instance.placeHolderObject)) == null)
			{
				// Names come from the edge frame's member ids. The set collapses duplicate names,
				// and an id with no known member contributes the empty string.
				Set<String> memberIds = edgeDFrame.memberIdData.keySet();

				Set<String> memberNames = new HashSet<>();

				for (String i : memberIds)
				{
					memberNames.add(memberId2Name(i));
				}
				LinkedList<String> matchList = new LinkedList<>();
				for (String name : memberNames)
				{
					if (name.matches(regex))
					{
						matchList.add(name);
					}
				}

				// Replaces the placeholder, which releases the threads spinning on this regex.
				regxFilters4Member.put(regex, matchList);
				v = matchList;

				break;
			} else
			{
				if (obj != DefUtil.instance.placeHolderObject)
				{
					v = obj;
					break;
				} else
				{
					// obj should be change any moment from now, spin...
					Thread.yield();
					continue;
				}
			}
		}
		return (LinkedList<String>) v;
	}

	/**
	 * Builds the memo key: the Method alone when there are no arguments, otherwise a list of the
	 * method followed by the arguments in reverse order. ArrayList equality compares elements, so
	 * two calls of getSpaceStatisticsByName("s1") give equal keys [method, "s1"], while different
	 * methods never share a key.
	 */
	private Object formKeyObj(Method md, Object[] args)
	{
		Object kobj;
		if (args == null || args.length == 0)
		{
			kobj = md;
		} else
		{
			ArrayList<Object> aobj = new ArrayList<>();
			aobj.add(md);
			for (int i = args.length - 1; i >= 0; i--)
			{
				aobj.add(args[i]);
			}
			kobj = aobj;
		}
		return kobj;
	}

	/**
	 * Rebuilds both tables from the peer metaspace members only, and assigns new maps instead of
	 * editing the live ones. If two members share a name, the one iterated later wins in the
	 * name-to-id map.
	 */
	private void refreshIDNameTables()
	{
		Collection<Member> membc = null;
		HashMap<String, String> mbid2mn = new HashMap<>();
		HashMap<String, String> mbmn2id = new HashMap<>();

		try
		{
			membc = metaspace.getMetaspaceMembers();
		} catch (ASException e)
		{
			// Errors are printed, and both tables keep their previous contents.
			e.printStackTrace();
			// the current tables are kept
			return;
		}

		for (Member i : membc)
		{
			mbid2mn.put(i.getId(), i.getName());
			mbmn2id.put(i.getName(), i.getId());
		}
		this.memberNameMap = mbid2mn;
		this.memberIdMap = mbmn2id;
	}

	/**
	 * A miss triggers one table rebuild and a second lookup. An id that is still unknown gives the
	 * empty string rather than null.
	 */
	private String memberId2Name(String membid)
	{
		String membName = memberNameMap.get(membid);

		if (membName == null)
		{
			refreshIDNameTables();
			membName = memberNameMap.get(membid);

			if (membName == null)
			{
				return "";
			} else
			{
				return membName;
			}
		} else
		{
			return membName;
		}
	}

	/**
	 * An unknown name gives "<not exist!!!>", an id that no frame holds, so the id lookup that
	 * follows throws.
	 */
	private String memberName2Id(String membName)
	{
		String membid = memberIdMap.get(membName);

		if (membid == null)
		{
			refreshIDNameTables();
			membid = memberIdMap.get(membName);

			if (membid == null)
			{
				return "<not exist!!!>";
			} else
			{
				return membid;
			}
		} else
		{
			return membid;
		}
	}

	/**
	 * Collects the values of the invocations this thread delayed because another thread was computing them,
	 * waiting until each one is set, then clears the thread's delayed list.
	 */
	@SuppressWarnings("unchecked")
	private <T> List<T> fetchDelayedEntry(HoldType<T> holdType)
	{
		// holdType only fixes the element type. Every queued value is returned, whatever its type.
		Object obj = null;
		LinkedList<Object> dlist = delayedValueList.get();
		LinkedList<T> rtlist = null;

		// A null list means nothing was queued on this thread, and null is returned.
		if (dlist != null)
		{
			rtlist = new LinkedList<>();

			// Busy-waits: each pass rescans the queued pairs and removes those whose value is no
			// longer the placeholder. A value removed after a failed or null computation reads as
			// null and is left out of the result.
			while (dlist.size() > 0)
			{
				Iterator<Object> it = dlist.iterator();
				while (it.hasNext())
				{
					Object[] mfda = (Object[]) it.next();
					DFrame subjfram = (DFrame) mfda[0];
					if ((obj = subjfram.AMOData.get(mfda[1])) != DefUtil.instance.placeHolderObject)
					{
						if (obj != null)
						{
							rtlist.add((T) obj);
						}
						it.remove();
					}
				}
			}
		} else
		{
			return rtlist;
		}
		// Clearing the list means the next nested call on this thread starts a new queue.
		delayedValueList.set(null);

		return rtlist;
	}

	private void fetchDataFrame()
	{
		DFrame frame = new DFrame();
		Browser browser = null;
		Browser browser1 = null;

		try
		{
			// One definition serves both GET browsers, covering all time and distribution scopes.
			BrowserDef browserDef = BrowserDef.create(0, BrowserDef.TimeScope.ALL, BrowserDef.DistributionScope.ALL);

			// get SpaceStats
			browser = metaspace.browse(SPACE_STATS_NAME, BrowserType.GET, browserDef);
			Tuple spaceStatsTuple;
			while ((spaceStatsTuple = browser.next()) != null)
			{
				String spaceName = spaceStatsTuple.getString("space_name");
				// Spaces whose names start with "$" are the reserved statistics spaces, and they
				// are left out of the frame.
				if (spaceName.startsWith("$"))
					continue;

				// Client counters are zeroed in space tuples, and space counters in client tuples
				// below. Summing a mixed list then never counts a value twice, and every reader
				// finds each field.
				spaceStatsTuple.putLong(SpaceStatsTableHead.client_put_count.name(), 0L);
				spaceStatsTuple.putLong(SpaceStatsTableHead.client_get_count.name(), 0L);
				spaceStatsTuple.putLong(SpaceStatsTableHead.client_take_count.name(), 0L);
				spaceStatsTuple.putLong(SpaceStatsTableHead.client_total_put_millis.name(), 0L);
				spaceStatsTuple.putLong(SpaceStatsTableHead.client_total_get_millis.name(), 0L);
				spaceStatsTuple.putLong(SpaceStatsTableHead.client_total_take_millis.name(), 0L);				

				//1. push to frame by spaceName
				LinkedList<Tuple> spaceEntryList = frame.spaceData.get(spaceName);
				if (spaceEntryList == null)
				{
					spaceEntryList = new LinkedList<Tuple>();
					frame.spaceData.put(spaceName, spaceEntryList);
				}
				spaceEntryList.add(spaceStatsTuple);

				//2. push to frame by memberId
				String memberId = spaceStatsTuple.getString("member_id");
				LinkedList<Tuple> memberIdEntryList = frame.memberIdData.get(memberId);
				if (memberIdEntryList == null)
				{
					memberIdEntryList = new LinkedList<Tuple>();
					frame.memberIdData.put(memberId, memberIdEntryList);
				}
				memberIdEntryList.add(spaceStatsTuple);
			}
			// browser is set to null once stopped, so the finally block does not stop it again.
			browser.stop();
			browser = null;

			// get ClientStats
			browser1 = metaspace.browse(CLIENT_STATS_NAME, BrowserType.GET, browserDef);
			Tuple clientStatsTuple;
			while ((clientStatsTuple = browser1.next()) != null)
			{
				// Client tuples go into the same two indexes, after the space tuples. Each
				// member's space tuple therefore comes first in every list.
				String spaceName = clientStatsTuple.getString("space_name");
				if (spaceName.startsWith("$"))
					continue;

				clientStatsTuple.putLong(SpaceStatsTableHead.original_count.name(), 0L);
				clientStatsTuple.putLong(SpaceStatsTableHead.replica_count.name(), 0L);
				clientStatsTuple.putLong(SpaceStatsTableHead.put_count.name(), 0L);
				clientStatsTuple.putLong(SpaceStatsTableHead.get_count.name(), 0L);
				clientStatsTuple.putLong(SpaceStatsTableHead.take_count.name(), 0L);
				clientStatsTuple.putLong(SpaceStatsTableHead.lock_count.name(), 0L);
				clientStatsTuple.putLong(SpaceStatsTableHead.unlock_count.name(), 0L);
				clientStatsTuple.putLong(SpaceStatsTableHead.expire_count.name(), 0L);
				clientStatsTuple.putLong(SpaceStatsTableHead.evict_count.name(), 0L);
				clientStatsTuple.putLong(SpaceStatsTableHead.invoke_count.name(), 0L);
				clientStatsTuple.putLong(SpaceStatsTableHead.query_count.name(), 0L);
				clientStatsTuple.putLong(SpaceStatsTableHead.miss_count.name(), 0L);
				
				//1. push to frame by spaceName
				LinkedList<Tuple> spaceEntryList = frame.spaceData.get(spaceName);
				if (spaceEntryList == null)
				{
					spaceEntryList = new LinkedList<Tuple>();
					frame.spaceData.put(spaceName, spaceEntryList);
				}
				spaceEntryList.add(clientStatsTuple);

				//2. push to frame by memberId
				String memberId = clientStatsTuple.getString("member_id");
				LinkedList<Tuple> memberIdEntryList = frame.memberIdData.get(memberId);
				if (memberIdEntryList == null)
				{
					memberIdEntryList = new LinkedList<Tuple>();
					frame.memberIdData.put(memberId, memberIdEntryList);
				}
				memberIdEntryList.add(clientStatsTuple);
			}
			browser1.stop();
			browser1 = null;

			// The frame becomes the edge only after both browses have filled it. A failed browse
			// throws before this point and leaves the previous edge frame in place.
			frameList.add(frame);
			edgeDFrame = frame;

			// Keeps at most 15 frames by dropping the oldest. Throughput needs at least one older
			// frame, so it reports only names until a second frame exists.
			if (frameList.size() > 15)
			{
				frameList.poll();
			}

		} catch (ASException e)
		{
			throw new RuntimeException("error when fetch data,can't get statsSpace browser", e);
		} finally
		{
			try
			{
				if (browser != null)
					browser.stop();
				if (browser1 != null)
					browser1.stop();
			} catch (ASException e)
			{
			}
		}
	}

	/**
	 * Builds one admin command addressed to all members, e.g. execute on members set console_log
	 * log_level "<level>". The size, rollover, append and file options are added as for a single
	 * member.
	 */
	private String _setMemberLogLevelAll(ASRunTimeInfo.LogType logType, LogLevel logLevel, String logFile, int maxFileSize, int maxRolloverIndex, Boolean openAppend)
	{
		String executeResult = "";
		StringBuilder command = new StringBuilder();
		command.append("execute on members ");
		command.append(String.format("set %s log_level \"%s\" ", logType.name(), logLevel.name()));
		// The rollover count and append are only sent together with a positive size. log_append is
		// only added to turn appending off, so its value always reads false.
		if (maxFileSize > 0)
		{
			command.append(String.format("log_size %d ", maxFileSize));

			if (maxRolloverIndex > 0)
			{
				command.append(String.format("log_count %d ", maxRolloverIndex));
			}

			if (!openAppend)
			{
				command.append(String.format("log_append %s ", openAppend ? "true" : "false"));
			}
		}
		// An empty file name leaves out the log_file clause.
		if (!logFile.isEmpty())
		{
			command.append(String.format("log_file \"%s\"", logFile));
		}

		try
		{
			Admin admin = Admin.create();
			// The admin's text reply is returned unchanged. An AdminException is rethrown
			// unchecked.
			executeResult = admin.execute(metaspace, command.toString());
		} catch (AdminException e)
		{
			throw new RuntimeException(e);
		}

		return executeResult;
	}

	private String _setMemberLogLevelByName(ASRunTimeInfo.LogType logType, String memberName, LogLevel logLevel, String logFile, int maxFileSize, int maxRolloverIndex, Boolean openAppend)
	{
		String executeResult = "";
		StringBuilder command = new StringBuilder();
		// Same clauses as the all-member command, addressed to one member by quoted name, e.g.
		// execute on member "m1" set file_log log_level "INFO" log_size 10 log_count 3 log_file
		// "a.log".
		command.append(String.format("execute on member \"%s\" ", memberName));
		command.append(String.format("set %s log_level \"%s\" ", logType.name(), logLevel.name()));
		if (maxFileSize > 0)
		{
			command.append(String.format("log_size %d ", maxFileSize));

			if (maxRolloverIndex > 0)
			{
				command.append(String.format("log_count %d ", maxRolloverIndex));
			}

			if (!openAppend)
			{
				command.append(String.format("log_append %s ", openAppend ? "true" : "false"));
			}
		}
		if (!logFile.isEmpty())
		{
			command.append(String.format("log_file \"%s\"", logFile));
		}

		try
		{
			Admin admin = Admin.create();
			executeResult = admin.execute(metaspace, command.toString());
		} catch (AdminException e)
		{
			throw new RuntimeException(e);
		}

		return executeResult;
	}

	private String _setMemberLogLevelBySpace(ASRunTimeInfo.LogType logType, String spaceName, LogLevel logLevel, String logFile, int maxFileSize, int maxRolloverIndex, Boolean openAppend)
	{
		StringBuilder result = new StringBuilder();
		try
		{
			// Sends one command per peer member of the space and joins the replies with newlines.
			// Remote members of the space are not addressed.
			Collection<Member> spaceMemberList = metaspace.getSpaceMembers(spaceName);
			for (Member member : spaceMemberList)
			{
				result.append(_setMemberLogLevelByName(logType, member.getName(), logLevel, logFile, maxFileSize, maxRolloverIndex, openAppend));
				result.append("\n");
			}
		} catch (ASException e)
		{
			throw new RuntimeException(e);
		}

		return result.toString();
	}

	private String _setMemberLogLevelByFilter(ASRunTimeInfo.LogType logType, String filterExpression, FilterType filterType, LogLevel logLevel, String logFile, int maxFileSize, int maxRolloverIndex,
			Boolean openAppend)
	{
		String regex = null;
		switch (filterType)
		{
			case WILDCARD:
				regex = (filterExpression.equals("*") || filterExpression.isEmpty()) ? new String("*") : new String("*" + filterExpression + "*");
				regex = regex.replaceAll("\\*", ".*?");
				break;
			case REGEX:
				regex = filterExpression;
				break;
			default:
				break;
		}

		StringBuilder result = new StringBuilder();
		try
		{
			// Only peer metaspace members are checked, by name against the full regex.
			Collection<Member> memberList = metaspace.getMetaspaceMembers();
			for (Member member : memberList)
			{
				String memberName = member.getName();
				if (memberName.matches(regex))
				{
					String memberLogFile = logFile;
					// The placeholder is replaced per member, so "logs/%%member%%.log" gives
					// member m1 the file "logs/m1.log".
					if (memberLogFile.contains("%%member%%"))
					{
						memberLogFile = memberLogFile.replace("%%member%%", memberName);
					}

					result.append(_setMemberLogLevelByName(logType, memberName, logLevel, memberLogFile, maxFileSize, maxRolloverIndex, openAppend));
					result.append("\n");
				}
			}
		} catch (ASException ex)
		{
			throw new RuntimeException(ex);
		}

		return result.toString();
	}

	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable
	{
		DFrame cufm = null;

		// A call whose proxy is self is a nested call from this class and keeps the caller's
		// frame. A call through any other proxy comes from outside and works on the edge frame.
		boolean isedge = (proxy != this.self);

		if (isedge)
		{
			cufm = edgeDFrame;
		} else
		{
			cufm = currentWorkingFrame.get();
		}

		// create super key object
		Object kobj = formKeyObj(method, args);
		Object cvobj;
		Object ro = null;
		while (true)
		{
			// putIfAbsent decides who computes. Null means this thread stored the placeholder and
			// must compute, the placeholder means another thread is computing, and any other value
			// is a finished result.
			if ((cvobj = cufm.AMOData.putIfAbsent(kobj, DefUtil.instance.placeHolderObject)) == null)
			{
				// entry of the key is firstly set, calculate and set value here
				currentWorkingFrame.set(cufm);
				// The delayed entries of an enclosing call on this thread are set aside while this
				// value is computed, and put back afterwards.
				LinkedList<Object> outerDelayed = delayedValueList.get();
				delayedValueList.set(null);
				try
				{
					// The real method runs on this object, not the proxy, and reads cufm as its
					// working frame.
					ro = method.invoke(this, args);
				} catch (Throwable e)
				{
					// On failure the placeholder is removed. Waiting outside callers then retry
					// and compute the value themselves, and queued nested callers read null and
					// skip it. The real cause is unwrapped from InvocationTargetException before
					// it is rethrown.
					cufm.AMOData.remove(kobj);

					if (e instanceof InvocationTargetException)
					{
						e = ((InvocationTargetException) e).getTargetException();
					}
					e.printStackTrace();
					throw e;
				} finally
				{
					delayedValueList.set(outerDelayed);
				}
				// replace only swaps the placeholder for the result. Waiting threads treat any
				// non-placeholder value as finished. A null result, as from a void method, cannot
				// be stored, so its placeholder is removed instead.
				if (ro == null)
				{
					cufm.AMOData.remove(kobj);
				} else
				{
					cufm.AMOData.replace(kobj, ro);
				}

				if (isedge)
				{
					// An outside call leaves no working frame on the thread. A nested call keeps
					// cufm, which its caller was already using.
					currentWorkingFrame.set(null);
				}

				return ro;
			} else if (cvobj == DefUtil.instance.placeHolderObject)
			{
				// value is currently calculated, fetch result in future(attach input arguments)
				if (!isedge)
				{
					LinkedList<Object> objl = null;
					if ((objl = delayedValueList.get()) == null)
					{
						objl = new LinkedList<Object>();
						this.delayedValueList.set(objl);
					}

					// The pair records where the value will appear. The caller gets null and later
					// waits on this pair through fetchDelayedEntry.
					objl.add(new Object[] {cufm, kobj});

					return null;
				} else
				{
					// edge caller spins until the value is set
					continue;
				}
			} else
			{
				// value is already match the input arguments, just return it
				if (!isedge)
				{
					return cvobj;
				} else
				{
					// refresh edge
					fetchDataFrame();
					cufm = edgeDFrame;
				}
			}
		}
	}

}
