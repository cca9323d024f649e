/*
 * Aggregates one metaspace's statistics for a single timestamp and writes them to history and
 * snapshot spaces. Callers feed tuples to incrementStats, which updates this bean's counters and
 * also fans each tuple out to per-space and per-member beans that it creates on first sight.
 * saveStats is then called to write the metaspace rows, each space's history and snapshot, the
 * member and space-member snapshots, and the coarser 2- and 12-minute history copies. The three
 * snapshot spaces for this metaspace are replaced under that metaspace's write lock.
 */
package com.tibco.as.admin.server.stats.beans;

import com.tibco.as.admin.server.stats.spaceDef.StatsSpaceDef.StatsField;
import com.tibco.as.admin.server.stats.util.ASUtil;
import com.tibco.as.admin.server.stats.util.Configure;
import com.tibco.as.space.ASException;
import com.tibco.as.space.Member;
import com.tibco.as.space.Metaspace;
import com.tibco.as.space.Tuple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

public class MetaspaceStatsBean extends StatsBean
{
	private static final Logger logger = Logger.getLogger(MetaspaceStatsBean.class);

	private final String msName;
	private final long timestamp;
	
	/**
	 * Maps are filled by incrementStats and read by the snapshot, role and save steps.
	 */
	private final Map<String, SpaceStatsBean> spaceStatMap = new HashMap<String, SpaceStatsBean>(); // key is "spaceName"
	/**
	 * Members are keyed by name, not id; the id passed to a new bean comes from the first tuple
	 * seen for that name.
	 */
	private final Map<String, MemberStatsBean> memberStatMap = new HashMap<String, MemberStatsBean>(); // key is memberName
	
	public MetaspaceStatsBean( long timestamp, String msName )
	{
		this.msName = msName;
		this.timestamp = timestamp;
	}
	
	@Override
	public void incrementStats(Tuple tuple, boolean isOverdue)
	{
		super.incrementStats(tuple, isOverdue);
		
		String spaceName = tuple.getString(StatsField.space_name.str());
		
		SpaceStatsBean spaceStat = spaceStatMap.get(spaceName);
		if( spaceStat == null )
		{
			spaceStat = new SpaceStatsBean(timestamp, msName, spaceName);
			spaceStatMap.put(spaceName, spaceStat);
		}
		
		spaceStat.incrementStats(tuple, isOverdue);
		
		String memberID = tuple.getString(StatsField.member_id.str());
		String memberName = tuple.getString(StatsField.member_name.str());
		
		MemberStatsBean memberStat = memberStatMap.get(memberName);
		if( memberStat == null )
		{
			memberStat = new MemberStatsBean(timestamp, msName, memberID, memberName);
			memberStatMap.put(memberName, memberStat);
		}
		
		memberStat.incrementStats(tuple, isOverdue);
	}
	
	private Tuple snapshotTuple()
	{
		Tuple tuple = Tuple.create();
		tuple.put(StatsField.metaspace_key.str(), msName);
		tuple.put(StatsField.total_entries.str(), original_count);
		tuple.put(StatsField.total_replicas.str(), replica_count);
		// These counts are the numbers of distinct space names and member names seen in incoming
		// tuples.
		tuple.put(StatsField.total_spaces.str(), spaceStatMap.size());
		tuple.put(StatsField.total_members.str(), memberStatMap.size());
		
		tuple.put(StatsField.total_client_puts.str(), client_put_count);
		tuple.put(StatsField.total_client_gets.str(), client_get_count);
		tuple.put(StatsField.total_client_takes.str(), client_take_count);
		tuple.put(StatsField.lock_count.str(), lock_count);
		tuple.put(StatsField.total_misses.str(), client_miss_count);
		
		long client_operations = (client_put_count+client_get_count+client_take_count);
		tuple.put(StatsField.total_client_operations.str(), client_operations);
		
		return tuple;
	}
	

	private Tuple statsTuple()
	{
		Tuple tuple = super.parseToStatsTuple();
		tuple.putString(StatsField.metaspace_key.str(), msName );
		tuple.putLong(StatsField.time_stamp.str(), timestamp );
		
		if( client_put_count > 0 )
		{
			// Total milliseconds are converted to an average in microseconds; for example, 50 ms
			// over 200 puts gives 250.0.
			tuple.put("client_avg_put_micros", client_total_put_millis * 1000.0 / client_put_count );
		}
		else
		{
			tuple.put("client_avg_put_micros", 0);
		}
		
		if( client_get_count > 0 )
		{
			tuple.put("client_avg_get_micros", client_total_get_millis * 1000.0 / client_get_count );
		}
		else
		{
			tuple.put("client_avg_get_micros", 0);
		}
		
		long throughputClientGet = 0;
		if( client_total_get_millis != 0 )
		{
			// Uses integer arithmetic on longs, so the result is truncated; for example, 1000 gets
			// in 400 ms gives 2500 per second.
			throughputClientGet = client_get_count * 1000 / client_total_get_millis;
		}
		tuple.put("throughput_client_get", throughputClientGet);

		long throughputClientPut = 0;
		if( client_total_put_millis != 0 )
		{
			throughputClientPut = client_put_count * 1000 / client_total_put_millis;
		}
		tuple.put("throughput_client_put", throughputClientPut);
		
		Tuple queryTuple = Tuple.create();
		queryTuple.put(StatsField.metaspace_key.str(), msName);
		queryTuple.put(StatsField.space_name.str(), "$");
		// The first stats row for this metaspace, marked with space name "$", serves as a
		// throughput baseline. On the first save, the current counts are stored as that baseline
		// and no throughput_get or throughput_put field is added.
		Tuple firstStatsTuple = ASUtil.getTuple("ms_first_stats", queryTuple);
		if (firstStatsTuple == null) {
			queryTuple.put(StatsField.time_stamp.str(), timestamp);
			queryTuple.put(StatsField.put_count.str(), put_count);
			queryTuple.put(StatsField.get_count.str(), get_count);
			
			ASUtil.putTuple("ms_first_stats", queryTuple);
		} else {
			long firstPut = firstStatsTuple.getLong(StatsField.put_count.str());
			long firstGet = firstStatsTuple.getLong(StatsField.get_count.str());
			long firstTime = firstStatsTuple.getLong(StatsField.time_stamp.str());
			
			long deltaTime = timestamp - firstTime;
			// Throughput since the baseline; for example, 5000 gets now against 1000 at the
			// baseline, over 20000 ms, gives 200.0 per second.
			tuple.put(StatsField.throughput_get.str(), (get_count - firstGet) * 1000.0 / deltaTime);
			tuple.put(StatsField.throughput_put.str(), (put_count - firstPut) * 1000.0 / deltaTime);
		}
		
		// This must run before seeder_count is written, because it is what adds the seeder totals.
		calculateDistributionRole();
		
		tuple.put(StatsField.seeder_count.str(), seeder_count);
		
		return tuple;
	}
	
	/**
	 * For each space, counts how many members of the connected metaspace act as seeders or leeches
	 * for it, and stores those counts on the space bean. The counts are also added to this bean's
	 * totals rather than replacing them. If the metaspace is not in the connected map, nothing
	 * changes.
	 */
	private void calculateDistributionRole()
	{
		Metaspace ms = ASUtil.getConnectedMetaspaceMap().get(msName);
		if( ms != null )
		{
			try
			{
				Collection<Member> members = ms.getMetaspaceMembers();
				if( members != null )
				{
					Iterator<Entry<String, SpaceStatsBean>> spaceIterator = spaceStatMap.entrySet().iterator();
					while (spaceIterator.hasNext()) 
					{
						SpaceStatsBean stat = spaceIterator.next().getValue();
						int spaceLeech = 0;
						int spaceSeeder = 0;
						for( Member member : members )
						{
							Member.DistributionRole role = member.getDistributionRole(stat.getSpaceName());
							// Members that report no role for this space are not counted.
							if( role == null )
								continue;
							
							switch( role )
							{
							case SEEDER:
								spaceSeeder++;
								break;
							case LEECH:
								spaceLeech++;
								break;
							default:
							}
						}
						stat.seeder_count = spaceSeeder;
						stat.leech_count = spaceLeech;
						
						seeder_count += spaceSeeder;
						leech_count += spaceLeech;
					}
				}
				
			}
			catch (ASException e)
			{
				logger.error( "[" + ms.getName() + "] failed to retrieve member list: "
						+ e.getMessage() );
			}
		}
	}

	public void saveStats()
	{
		// statsTuple runs before the per-space loop, so the space beans already carry their seeder
		// and leech counts when their tuples are built.
		Tuple msStatsTuple = statsTuple();
		ASUtil.putTuple("metaspace_history_interval", msStatsTuple );
		ASUtil.putTuple("metaspace_snapshot", snapshotTuple() );
		
		List<Tuple> spaceHistoryList = new ArrayList<Tuple>();
		List<Tuple> spaceSnapshotList = new ArrayList<Tuple>();
		List<Tuple> memberSnapshotList = new ArrayList<Tuple>();
		List<Tuple> spaceMemberSnapshotList = new ArrayList<Tuple>();
		
		Iterator<Entry<String, SpaceStatsBean>> spaceIterator = spaceStatMap.entrySet().iterator();
		while (spaceIterator.hasNext()) 
		{
			SpaceStatsBean spaceStat = spaceIterator.next().getValue();
			spaceHistoryList.add(spaceStat.statsTuple());
			spaceSnapshotList.add(spaceStat.snapshotTuple(this));
			
			Iterator<Entry<String, SpaceMemberStatsBean>> spaceMemberIterator = spaceStat.spaceMemberStatsMap.entrySet().iterator();
			while (spaceMemberIterator.hasNext()) 
			{
				SpaceMemberStatsBean spaceMemberStat = spaceMemberIterator.next().getValue();
				spaceMemberSnapshotList.add(spaceMemberStat.snapshotTuple(spaceStat));
			}
		}
		
		Iterator<Entry<String, MemberStatsBean>> memberIterator = memberStatMap.entrySet().iterator();
		while (memberIterator.hasNext()) 
		{
			MemberStatsBean memberStat = memberIterator.next().getValue();
			memberSnapshotList.add(memberStat.snapshotTuple(this));
		}

		ASUtil.putTuple("space_history_interval", spaceHistoryList );
		
		// The filter matches only rows whose metaspace key is this metaspace, so the snapshots of
		// other metaspaces are left untouched.
		String filter = StatsField.metaspace_key.str() + "=\"" + msName + "\"";
		ReentrantReadWriteLock msLock = ASUtil.getMetaspaceSnapShotLock( msName );
		Lock wLock = msLock.writeLock();
		// The write lock is held across the take-then-put sequence, so that to others using the
		// same lock, the old snapshot rows are removed and the new ones inserted as one step.
		wLock.lock();
		try
		{
			ASUtil.doTakeByFilter("space_snapshot", filter);
			ASUtil.doTakeByFilter("member_snapshot", filter);
			ASUtil.doTakeByFilter("space_member_snapshot", filter);
			
			ASUtil.putTuple("space_snapshot", spaceSnapshotList );
			ASUtil.putTuple("member_snapshot", memberSnapshotList );
			ASUtil.putTuple("space_member_snapshot", spaceMemberSnapshotList );
		}
		finally
		{
			wLock.unlock();
		}
		
		// The history tuples are built once and reused for the coarser histories.
		checkTime(msStatsTuple, spaceHistoryList);
	}
	
	public void checkTime( Tuple msStatsTuple, List<Tuple> spaceStatsTupleList )
	{
		long statsInterval = Configure.getInstance().getStatsInterval();

		// The row is copied to the 2-minute history only when the timestamp's offset within a
		// 120000 ms window is within half an interval of statsInterval. For example, with a 10000
		// ms interval and an offset of 12000, the gap is 2000, which is under 5000, so the row is
		// saved.
		long remainTime = timestamp % (2 * 60 * 1000);
		
		if( Math.abs(remainTime - statsInterval) < statsInterval/2 )
		{
			logger.debug("minutes stats -> saveStats " + msName);
			
			ASUtil.putTuple("metaspace_stats_history_2minutes", msStatsTuple );
			ASUtil.putTuple("space_history_2minutes", spaceStatsTupleList);
		}
		
		// The same alignment test, here applied to a 720000 ms window for the 12-minute history.
		remainTime = timestamp % (12 * 60 * 1000);
		
		if( Math.abs(remainTime - statsInterval) < statsInterval/2 )
		{
			logger.debug("hour stats -> saveStats " + msName);
			
			ASUtil.putTuple("metaspace_stats_history_12minutes", msStatsTuple );
			ASUtil.putTuple("space_history_12minutes", spaceStatsTupleList);
		}
	}
}
