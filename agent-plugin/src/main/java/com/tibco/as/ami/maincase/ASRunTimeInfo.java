package com.tibco.as.ami.maincase;

import com.tibco.as.space.LogLevel;
import com.tibco.as.util.ppattern.ServUtil;
import com.tibco.as.util.ppattern.def.CastableBean;

import java.util.List;

/**
 * The interface provides Micro-Agent RPCs to collect and report member runtime statistics of
 * ActiveSpaces, and to control certain member runtime behaviors. These calls help to calculate the
 * aggregate statistics of spaces, each call provides a way of selectively subscribing to certain
 * statistics of interests through regex or wildcard filters to space or member names.
 * 
 * 
 */
@ServUtil.SV(ServUtil.ListType.ServBlack)
public interface ASRunTimeInfo {

    /**
     * Get statistics of a given space name.
     * 
     * 
     * @param spaceName
     *            The exact space name
     * @return Sum of Entries, Puts, Gets, Takes ,Replicas, Notifies for each space
     */
    public SpaceSum getSpaceStatisticsByName(String spaceName);

    /**
     * Get statistics of all spaces attached to the master HawkMiroAgent.
     * 
     * @return List of Sum of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies() for each space
     */
    public List<SpaceSum> getSpaceStatisticsAll();

    /**
     * Get statistics based on a wildcard of space name.
     * 
     * @see WildCardUtil
     * @param spaceNameWcd
     *            The wildcard pattern to filter out the spaces
     * @return List of Sum of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies() for each space
     */
    public List<SpaceSum> getSpaceStatisticsWildcard(String spaceNameWcd);

    /**
     * Get statistics based on a filter of space name. This is an advanced filter with several
     * filter properties.
     * 
     * @see FilterDef
     * @param filterName
     *            The filter name
     * @param filterType
     *            regex or wildcard specifier
     * @return List of Sum of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies() for each space
     */
    public List<SpaceSum> getSpaceStatisticsByFilter(String filterName, FilterType filterType);

    /**
     * Get statistics based on a regular expression of the space name.
     * 
     * @see FilterType
     * @see WildCardUtil
     * @param spaceNameRegex
     *            The regex expression for filtering space name
     * @param flag
     *            Boolean flag whether spaceNameRegex is a regular expression or a wildcard expression
     * @return List of Sum of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies() for each space
     */
    public List<SpaceSum> getSpaceStatisticsByFilter(String spaceNameRegex, Boolean flag);

    /**
     * Get distribution view of statistics for a given space name.
     * 
     * @see Distribution
     * @param spaceName
     *            The exact space name
     * @return List of distribution view of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies()
     *         for each member
     */
    public List<DistributionView> getSpaceDistributionByName(String spaceName);

    /**
     * Get distribution view of statistics for all spaces.
     * 
     * @see Distribution
     * @return List of distribution view of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies()
     *         for each space, for each member
     */
    public List<DistributionView> getSpaceDistributionAll();

    /**
     * Get distribution view of statistics based on a wildcard of the space name.
     * 
     * @see Distribution
     * @see WildCardUtil
     * @param spaceNameWcd
     *            The wildcard pattern to filter out the spaces
     * @return List of distribution view of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies()
     *         for each space, for each member
     */
    public List<DistributionView> getSpaceDistributionByWildCard(String spaceNameWcd);

    /**
     * Get distribution view of statistics based on a regex of the space name.
     * 
     * @see Distribution
     * @param spaceNameRegex
     *            The regex expression for filtering space name
     * @param flag
     *            Boolean flag whether spaceNameRegex is a regular expression or a wildcard expression
     * @return List of distribution view of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies()
     *         for each space, for each member
     */
    public List<DistributionView> getSpaceDistributionByFilter(String spaceNameRegex, Boolean flag);

    /**
     * Get distribution view of statistics based on predefined filters of the space name.
     * 
     * @see Distribution
     * @param filterName
     *            The filter name
     * @param filterType
     *            regex or wildcard specifier
     * @return List of distribution view of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies()
     *         for each space, for each member
     */
    public List<DistributionView> getSpaceDistributionByFilter(String filterName, FilterType filterType);

    /**
     * Get throughput of a given space name.
     * 
     * @see Throughput
     * @param spaceName
     *            The exact space name
     * @return Throughput of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies() for each space
     */
    public SpaceThroughput getSpaceThroughputByName(String spaceName);

    /**
     * Get throughput of all spaces.
     * 
     * @see Throughput
     * @return List of Throughput of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies() for each
     *         space
     */
    public List<SpaceThroughput> getSpaceThroughputAll();

    /**
     * Get throughput of spaces based on a predefined filter of the space names.
     * 
     * @see FilterDef
     * @param filterName
     *            The filter name
     * @param filterType
     *            regex or wildcard specifier
     * @return List of Throughput of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies() for each
     *         space
     */
    public List<SpaceThroughput> getSpaceThroughputByFilter(String filterName, FilterType filterType);

    /**
     * Get throughput of spaces based on a regular expression of the space names.
     * 
     * @see WildCardUtil
     * @param spaceNameRegex
     *            The regex expression for filtering space name
     * @param flag
     *            Boolean flag whether spaceNameRegex is a regular expression or a wildcard expression
     * @return List of Throughput of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies() for each
     *         space
     */
    public List<SpaceThroughput> getSpaceThroughputByFilter(String spaceNameRegex, Boolean flag);

    /**
     * Get throughput of spaces based on a wildcard of the space names.
     * 
     * @param spaceNameWcd
     *            The wildcard expression for filtering space name
     * @return List of Throughput of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies() for each
     *         space
     */
    public List<SpaceThroughput> getSpaceThroughputByWildCard(String spaceNameWcd);

    /**
     * Get sum of runtime statistics of a given member
     * 
     * @see Sum
     * @param memberId
     *            space uri of the member service
     * @return Sum of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies() for the member of
     *         memberId
     */
    public MemberSum getMemberStatisticsById(String memberId);

    /**
     * Get sum of runtime statistics of a member with exact name
     * 
     * @param memberName
     *            The member name
     * @return Sum of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies() for the member of
     *         memberName
     */
    public MemberSum getMemberStatisticsByName(String memberName);

    /**
     * Get sum of runtime statistics of all members in the same Metaspace with (Hawk MicroAgnet) Master
     * 
     * @return Sum of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies() for all members
     */
    public List<MemberSum> getMemberStatisticsAll();

    /**
     * Get sum of runtime statistics of a member based on a wildcard of the member name
     * 
     * @param memberNameWcd
     *            a wildcard expression to filter on member name
     * @return Sum of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies() for all members
     */
    public List<MemberSum> getMemberStatisticsByWildCard(String memberNameWcd);

    /**
     * Get sum of runtime statistics of a member based on a filter of the member name
     * 
     * @param memberNameRegex
     *            The regex expression for filtering members name
     * @param flag
     *            Boolean flag whether memberNameRegex is a regular expression or a wildcard expression
     * @return Sum of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies() for all members
     */
    public List<MemberSum> getMemberStatisticsByFilter(String memberNameRegex, Boolean flag);

    /**
     * Get sum of runtime statistics of a member based on a filter of the member name
     * 
     * @param filterName
     *            Predefined filter name
     * @param filterType
     *            regex or wildcard specifier
     * @return Sum of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies() for all members
     */
    public List<MemberSum> getMemberStatisticsByFilter(String filterName, FilterType filterType);

    /**
     * Get throughput of runtime statistics of a given member
     * 
     * @see Throughput
     * @param memberId
     *            space uri of the member service
     * @return Throughput of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies() for the member of
     *         memberId
     */
    public MemberThroughput getMemberThroughputById(String memberId);

    /**
     * Get throughput of runtime statistics of a given member
     * 
     * @see Throughput
     * @param memberName
     *            member name of the member service
     * @return Throughput of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies() for the member
     *         of memberName
     */
    public MemberThroughput getMemberThroughputByName(String memberName);

    /**
     * Get throughput of runtime statistics of all members
     * 
     * @see Throughput
     * @return List of Throughput of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies() for each
     *         member
     */
    public List<MemberThroughput> getMemberThroughputAll();

    /**
     * Get throughput of runtime statistics of all members based on a wildcard of the member name
     * 
     * @see Throughput
     * @param memberNameWcd
     *            a wildcard expression to filter out members
     * @return List of Throughput of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies() for each
     *         member
     */
    public List<MemberThroughput> getMemberThroughputByWildCard(String memberNameWcd);

    /**
     * Get throughput of runtime statistics of all members based on a regular expression of the member
     * name
     * 
     * @see Throughput
     * @param memberNameRegex
     *            The regex expression for filtering members name
     * @param flag
     *            Boolean flag whether memberNameRegex is a regular expression or a wildcard expression
     * @return List of Throughput of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies() for each
     *         member
     */
    public List<MemberThroughput> getMemberThroughputByFilter(String memberNameRegex, Boolean flag);

    /**
     * Get throughput of runtime statistics of all members based on a filter of the member name
     * 
     * @see Throughput
     * @param filterName
     *            The filter name
     * @param filterType
     *            regex or wildcard specifier
     * @return List of Throughput of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies() for each
     *         member
     */
    public List<MemberThroughput> getMemberThroughputByFilter(String filterName, FilterType filterType);

    /**
     * Get distribution view of runtime statistics of all members
     * 
     * @see Distribution
     * @return List of distribution view of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies()
     *         for each member
     */
    public List<DistributionView> getMemberDistributionAll();

    /**
     * Get distribution view of runtime statistics of a given member
     * 
     * @see Distribution
     * @param memberId
     *            The member URL
     * @return List of distribution view of Entries(), Puts(), Takes(), Getes, Replicas(), Notifies()
     *         for each member
     */
    public List<DistributionView> getMemberDistributionById(String memberId);

    /**
     * Get partial throughput of runtime statistics of each member on a given space
     * 
     * @see PartialMemberThroughput
     * @param spaceName
     *            The exact space name
     * @return List of PartialThroughput of Puts(), Takes(), Getes for each member on the space
     */
    public List<PartialMemberThroughput> getPartialMemberThroughputBySpaceName(String spaceName);

    /**
     * Get partial throughput of runtime statistics of each member on all spaces, based on a regular
     * expression of the space name
     * 
     * @see PartialMemberThroughput
     * @param spaceNameRegex
     *            The regex expression for filtering space name
     * @param flag
     *            Boolean flag whether spaceNameRegex is a regular expression or a wildcard expression
     * @return List of PartialThroughput of Puts(), Takes(), Getes for each member on each space
     */
    public List<PartialMemberThroughput> getPartialMemberThroughputByFilter(String spaceNameRegex, Boolean flag);

    /**
     * Get partial throughput of runtime statistics of each member, based on predefined filters of
     * the space name.
     * 
     * @see PartialMemberThroughput
     * @param filterName
     *            The filter name
     * @param filterType
     *            regex or wildcard specifier
     * @return List of PartialThroughput of Puts(), Takes(), Getes for each member on each space
     */
    public List<PartialMemberThroughput> getPartialMemberThroughputByFilter(String filterName, FilterType filterType);

    /**
     * Get throughput of runtime statistics of each member, based on a regular expression of the
     * member name. The throughput of each member is calculated on an aggregation of all spaces the
     * member has.
     * 
     * @see PartialMemberThroughput
     * @param memberNameRegex
     *            The regex expression for filtering members name
     * @param flag
     *            Boolean flag whether memberNameRegex is a regular expression or a wildcard expression
     * @return List of PartialThroughput of Puts(), Takes(), Getes for each member on all spaces
     */
    public List<PartialMemberThroughput> getAggregatedPartialMemberThroughputByFilter(String memberNameRegex,
        Boolean flag);

    /**
     * Get throughput of runtime statistics of each member, based on predefined filters of the member
     * name. The throughput of each member is calculated on an aggregation of all spaces the member has.
     * 
     * @see PartialMemberThroughput
     * @param filterName
     *            The filter name
     * @param ft
     *            regex or wildcard specifier
     * @return List of PartialThroughput of Puts(), Takes(), Getes for each member on all spaces
     */
    public List<PartialMemberThroughput> getAggregatedPartialMemberThroughputByFilter(String filterName,
        FilterType ft);

    /**
     * Get runtime actor threads information statistics on one member, including active thread count and
     * queued (waiting) thread count, etc.
     * 
     * @see ActorStats
     * @param memberName
     *            The exact member name
     * @return List of actor thread statistics of the member
     */
    @ServUtil.Selected
    public List<ActorStats> getMemberThreadsByName(String memberName);

    /**
     * Get system statistics of a member with exact name, based on a regular expression of the member
     * name.
     * 
     * @see MemberSystemStatisticsMessage
     * @param memberNameRegex
     *            The regex expression for filtering member name
     * @param flag
     *            Boolean flag whether memberNameRegex is a regular expression or a wildcard expression
     * @return System statistics (CPU, memroy, etc.) of each member found
     */
    @ServUtil.Selected
    public List<MemberSystemStatisticsMessage> getMemberSystemStatistics(String memberNameRegex, Boolean flag);

    /**
     * Get system statistics of a member with exact name, based on predefined filters of the member
     * name.
     * 
     * @see MemberSystemStatisticsMessage
     * @param filterName
     *            The filter name
     * @param filterType
     *            regex or wildcard specifier
     * @return System statistics (CPU, memroy, etc.) of each member found
     */
    @ServUtil.Selected
    public List<MemberSystemStatisticsMessage> getMemberSystemStatistics(String filterName, FilterType filterType);

    /**
     * Recover quorum lost space members of "type".
     * 
     * @param spaceName
     *            The exact space name
     * @param paused
     *            A flag to choose whether wait until a default timeout
     * @param timeout
     *            The max waiting seconds to wait for the recovery to succeed
     * @param factoryRefresh
     *            To perform a factory refresh or not.
     */
    @ServUtil.Selected
    public void recoverSpace(String spaceName, Boolean paused, int timeout, Boolean factoryRefresh);

    /**
     * Set Member local console log levels.
     * 
     * @see LogLevel
     * @param level
     *            The log level value
     * @return Success or failure description on advisory messages
     */
    @ServUtil.Selected
    public String setMemberConsoleLogLevelAll(LogLevel level);

    /**
     * Set Member local log file rolling policy, triggering run-time log rolling under the new rolling
     * policy, rolling the log file once for each member.
     * 
     * @see LogLevel
     * @param baseFileName
     *            The file name
     * @param numFile
     *            The max number of files to use
     * @param rollSize
     *            the size to cause a file roll
     * @param isOverWrite
     *            Controls whether existing file are overwriten
     * @param level
     *            Logging output control
     * @return Success or failure description on advisory messages
     */
    @ServUtil.Selected
    public String setMemberFileLogLevelAll(String baseFileName, int numFile, int rollSize, Boolean isOverWrite,
        LogLevel level);

    /**
     * Set Member console log levels, based on an exact match of the member name.
     * 
     * @see LogLevel
     * @param memberName
     *            The exact member name
     * @param level
     *            The log level value
     * @return Success or failure description on advisory messages
     */
    @ServUtil.Selected
    public String setMemberConsoleLogLevelByName(String memberName, LogLevel level);

    /**
     * Set Member local log file rolling policy based on an exact member name match, triggering run-time
     * log rolling under the new rolling policy, rolling the log file once for each member.
     * 
     * @see LogLevel
     * @param memberName
     *            The exact member name
     * @param baseFileName
     *            The file name
     * @param numFile
     *            The max number of files to use
     * @param rollSize
     *            the size to cause a file roll
     * @param isOverWrite
     *            Controls whether existing file are overwriten
     * @param level
     *            Logging output control
     * @return Success or failure description on advisory messages
     */
    @ServUtil.Selected
    public String setMemberFileLogLevelByName(String memberName, String baseFileName, int numFile, int rollSize,
        Boolean isOverWrite, LogLevel level);

    /**
     * Set Member console log levels, based on an exact match of the space name.
     * 
     * @see LogLevel
     * @param spaceName
     *            The exact space name
     * @param level
     *            The log level value
     * @return Success or failure description on advisory messages
     */
    @ServUtil.Selected
    public String setMemberConsoleLogLevelBySpace(String spaceName, LogLevel level);

    /**
     * Set Member local log file rolling policy based on an exact space name match, triggering run-time
     * log rolling under the new rolling policy, rolling the log file once for each member.
     * 
     * @see LogLevel
     * @param spaceName
     *            The exact space name
     * @param baseFileName
     *            The file name
     * @param level
     *            Logging output control
     * @return Success or failure description on advisory messages
     */
    @ServUtil.Selected
    public String setMemberFileLogLevelBySpace(String spaceName, String baseFileName, LogLevel level);

    /**
     * Set Member console log levels, based on a regular expression of the memeber, triggering
     * run-time log level change.
     * 
     * @see FilterType
     * @param memberNameRegex
     *            The regex expression of the member name
     * @param level
     *            The log level value
     * @param flag
     *            Boolean flag whether memberNameRegex is a regular expression or a wildcard expression
     * @return Success or failure description on advisory messages
     */
    @ServUtil.Selected
    public String setMemberConsoleLogLevelByFilter(String memberNameRegex, Boolean flag, LogLevel level);

    /**
     * Set Member local log file rolling policy based on an regex expression member name, triggering
     * run-time log rolling under the new rolling policy, rolling the log file once for each member.
     * 
     * @see LogLevel
     * @param memberNameRegex
     *            The regex expression of the member name
     * @param flag
     *            Boolean flag whether memberNameRegex is a regular expression or a wildcard expression
     * @param baseFileName
     *            The file name
     * @param numFile
     *            The max number of files to use
     * @param rollSize
     *            the size to cause a file roll
     * @param isOverWrite
     *            Controls whether existing file are overwriten
     * @param level
     *            Logging output control
     * @return Success or failure description on advisory messages
     */
    @ServUtil.Selected
    public String setMemberFileLogLevelByFilter(String memberNameRegex, Boolean flag, String baseFileName, int numFile,
        int rollSize, Boolean isOverWrite, LogLevel level);

    /**
     * Call once if you are interested in the member monitoring activities. You will get all
     * notifications with it. This RPC P2P call is the first call before claling other Advisory
     * notification calls.
     */
    @ServUtil.Selected
    public Object[] onSpaceDefEvent();

    /**
     * Call once if you are interested in the member monitoring activities. You will get all
     * notifications with it. This RPC P2P call is the first call before claling other Advisory
     * notification calls.
     */
    @ServUtil.Selected
    public Object[] onMemberEvent();

    /**
     * Call once if you are interested in the member monitoring activities. You will get all
     * notifications with it. This RPC P2P call is the first call before claling other Advisory
     * notification calls.
     */
    @ServUtil.Selected
    public Object[] onSpaceMemberEvent(String spaceFilter);

    /**
     * Call to get up-to-date space state information.
     */
    @ServUtil.Selected
    public List<SpaceStateEventMessage> onSpaceStateEvent();

    /**
     * Returns a single message, unlike the list-returning overloads below, so the name selects one
     * space rather than a pattern of spaces.
     */
    @ServUtil.Selected
    public SpaceStateEventMessage onSpaceStateEventByName(String spaceName);

    /**
     * Boolean overload: spaceFilter is itself the pattern, and flag picks whether it is read as a
     * regular expression or as a wildcard, as in the other Boolean-flag calls. This overload and
     * the next differ only in the type of the second parameter. A literal null there is therefore
     * ambiguous and does not compile.
     */
    @ServUtil.Selected
    public List<SpaceStateEventMessage> onSpaceStateEventByFilter(String spaceFilter, Boolean flag);

    /**
     * FilterType overload: the first argument names a predefined filter rather than being the
     * pattern itself. Leaving out public changes nothing, since interface methods are implicitly
     * public.
     */
    @ServUtil.Selected
    List<SpaceStateEventMessage> onSpaceStateEventByFilter(String spaceFilterName,
        FilterType filterType);

    /**
     * Reply bean for the onSpaceStateEvent calls. Each accessor takes a varargs parameter of its
     * own return type, so it can be called with no argument or with values; what each form does is
     * left to the CastableBean implementation. Of these accessors, only spaceName carries
     * CastableBean.Index.
     */
    public interface SpaceStateEventMessage extends CastableBean {
        /**
         * The space name
         */
        @CastableBean.Index
        String spaceName(String... value);

        /**
         * The space state
         */
        String spaceState(String... value);

        /**
         * Number of seeders
         */
        int numSeeders(int... value);

        /**
         * Minimum seeder count
         */
        int minSeederCount(int... value);

        /**
         * Quorum size
         */
        int quorum(int... value);
    }

    /**
     * ActiveSpaces member runtime uptime statistics
     * 
     * 
     */
    public interface ActorView {
        /**
         * Actor id
         */
        @CastableBean.Index
        long ThreadId(long... value);

        /**
         * Member runtime process id
         */
        long ProcessId(long... value);
    }

    /**
     * ActiveSpaces Member queue status
     * 
     * 
     */
    public interface ActorQueue {
        /**
         * Actor name
         */
        String ThreadName(String... value);

        /**
         * Outstanding message count
         */
        long ObjectCount(long... value);

        /**
         * Actor maximum queue size
         */
        long HiWaterMark(long... value);
    }

    /**
     * ActiveSpaces actual statistics of a given view.
     * 
     * 
     */
    public interface Sum {
        /**
         * Total number of entries Added to space
         */
        long Entries(long... value);

        /**
         * Total number of entry Replicas received
         */
        long Replicas(long... value);

        /**
         * Total number of entry Put operations
         */
        long Puts(long... value);

        /**
         * Total number of entry Get operations
         */
        long Gets(long... value);

        /**
         * Total number of entry Take operations that succeeded
         */
        long Takes(long... value);

        /**
         * Total number of entry Lock operations that succeeded
         */
        long Locks(long... value);

        /**
         * Total number of entry Unlock operations that succeeded
         */
        long Unlocks(long... value);

        /**
         * Total number of entry Expiry operations that succeeded
         */
        long Expired(long... value);

        /**
         * Total number of entry Evict operations that succeeded
         */
        long Evicted(long... value);

        /**
         * Total number of entry invoke operations
         */
        long Invokes(long... value);

        /**
         * Total number of entry query operations
         */
        long Queries(long... value);

        /**
         * Total number of Execute operations that missed
         */
        long Misses(long... value);

        /**
         * Total Number of client put operations
         */
        long ClientPuts(long... value);

        /**
         * Total Number of client get operations.
         */
        long ClientGets(long... value);

        /**
         * Total Number of client take operations.
         */
        long ClientTakes(long... value);

        /**
         * Total amount of time spent in client put operations (milliseconds).
         */
        long ClientTotalPutMillis(long... value);

        /**
         * Total amount of time spent in client get operations (milliseconds).
         */
        long ClientTotalGetMillis(long... value);

        /**
         * Total amount of time spent in client take operations (milliseconds).
         */
        long ClientTotalTakeMillis(long... value);

        /**
         * Average time spent in client put operations (microseconds/operations).
         */
        long ClientAvgPutMicros(long... value);

        /**
         * Average time spent in client get operations (microseconds/operations).
         */
        long ClientAvgGetMicros(long... value);

        /**
         * Average time spent in client take operations (microseconds/operations).
         */
        long ClientAvgTakeMicros(long... value);
    }

    /**
     * General statistics of a given view
     * 
     * 
     */
    public interface Distribution {
        /**
         * Total number of entries Added to space, percentage to the total
         * 
         */
        long Entries_percent(long... value);

        /**
         * Total number of entry Replicas received, percentage to the total
         */
        long Replicas_percent(long... value);

        /**
         * Total number of entry Put operations, percentage to the total
         */
        long Puts_percent(long... value);

        /**
         * Total number of entry Get operations, percentage to the total
         */
        long Gets_percent(long... value);

        /**
         * Total number of entry Take operations that succeeded, percentage to the total
         */
        long Takes_percent(long... value);

        /**
         * Total number of entry Lock operations that succeeded, percentage to the total
         */
        long Locks_percent(long... value);

        /**
         * Total number of entry Unlock operations that succeeded, percentage to the total
         */
        long Unlocks_percent(long... value);

        /**
         * Total number of entry Expiry operations that succeeded, percentage to the total
         */
        long Expired_percent(long... value);

        /**
         * Total number of entry Evict operations that succeeded, percentage to the total
         */
        long Evicted_percent(long... value);

        /**
         * Total number of entry invoke operations, percentage to the total
         */
        long Invokes_percent(long... value);

        /**
         * Total number of entry query operations, percentage to the total
         */
        long Queries_percent(long... value);

        /**
         * Total number of Execute operations that missed, percentage to the total
         */
        long Misses_percent(long... value);

        /**
         * Total Number of client put operations, percentage to the total
         */
        long ClientPuts_percent(long... value);

        /**
         * Total Number of client get operations, percentage to the total
         */
        long ClientGets_percent(long... value);

        /**
         * Total Number of client take operations, percentage to the total.
         */
        long ClientTakes_percent(long... value);

        /**
         * Total amount of time spent in client put operations (milliseconds), percentage to the total.
         */
        long ClientTotalPutMillis_percent(long... value);

        /**
         * Total amount of time spent in client get operations (milliseconds), percentage to the total.
         */
        long ClientTotalGetMillis_percent(long... value);

        /**
         * Total amount of time spent in client take operations (milliseconds), percentage to the total.
         */
        long ClientTotalTakeMillis_percent(long... value);
    }

    /**
     * ActiveSpaces throughput statistics of a given view.
     * 
     * 
     */
    public interface Throughput {
        /**
         * Total number of entries Added to space per second
         */
        long Entries_perSecond(long... value);

        /**
         * Total number of entry Replicas received per second.
         */
        long Replicas_perSecond(long... value);

        /**
         * Total number of entry Put operations per second
         */
        long Puts_perSecond(long... value);

        /**
         * Total number of entry Get operations per second
         */
        long Gets_perSecond(long... value);

        /**
         * Total number of entry Take operations per second
         */
        long Takes_perSecond(long... value);

        /**
         * Total number of entry Lock operations per second
         */
        long Locks_perSecond(long... value);

        /**
         * Total number of entry Unlock operations per second
         */
        long Unlocks_perSecond(long... value);

        /**
         * Total number of entry Expiry operations per second
         */
        long Expired_perSecond(long... value);

        /**
         * Total number of entry Evict operations per second
         */
        long Evicted_perSecond(long... value);

        /**
         * Total number of entry invoke operations per second
         */
        long Invokes_perSecond(long... value);

        /**
         * Total number of entry query operations per second
         */
        long Queries_perSecond(long... value);

        /**
         * Total number of Execute operations per second
         */
        long Misses_perSecond(long... value);
    }

    /**
     * Mixin that adds the indexed SpaceName accessor. It does not extend CastableBean itself. It
     * becomes part of a bean only through SpaceSum, SpaceThroughput, PartialMemberThroughput and
     * DistributionView, which add CastableBean.
     */
    public interface SpaceView {
        // The name of the underlying space, individual attribute of traces
        @CastableBean.Index
        String SpaceName(String... value);

    }

    /**
     * Mixin that adds member identity to the statistics beans. MemberId carries
     * CastableBean.Index. DistributionView and PartialMemberThroughput combine this with
     * SpaceView, so those beans carry two indexed accessors, MemberId and SpaceName.
     */
    public interface MemberView {
        // The member Url of underlying space, individual atttributes of traces
        @CastableBean.Index
        String MemberId(String... value);

        /**
         * Not indexed, unlike MemberId. Every bean built on MemberView has both accessors, whether
         * it came from a by-id call or a by-name call.
         */
        String MemberName(String... value);
    }

    /**
     * Advisory record bean. Unlike the other beans, each accessor takes exactly one non-varargs
     * argument, so every call must pass a value. The numeric accessors take a boxed Integer or
     * Long, which admits null, yet they return a primitive.
     */
    public interface Advisory extends CastableBean {
        /**
         * ActiveSpaces Advisory record traits The message ID
         */
        @CastableBean.Index
        String message_id(String value);

        int category(Integer value);

        /**
         * member_id is a String here, the same type as MemberView.MemberId and
         * MemberSystemStatisticsMessage.member_id.
         */
        String member_id(String value);

        String code(String value);

        /**
         * level_enum and level are separate accessors, one int and one String. Nothing in this
         * interface ties them together, so whoever fills the bean must keep the two consistent.
         */
        int level_enum(Integer value);

        String level(String value);

        String member(String value);

        int member_role_enum(Integer value);

        String member_user(String value);

        String member_ip(String value);

        /**
         * Takes a boxed Integer but returns a primitive int, like the other numeric accessors
         * here.
         */
        int member_port(Integer value);

        String space_name(String value);

        int space_state_enum(Integer value);

        String module(String value);

        String message(String value);

        /**
         * time_stamp is a String, not a numeric time. MemberSystemStatisticsMessage.timestamp is
         * likewise a String.
         */
        String time_stamp(String value);

        /**
         * Method names serve as the bean's property names, so this one must be used exactly as
         * spelled. Renaming it changes the interface for every implementer and caller.
         */
        String code_issue_locaton(String value);

        /**
         * process_id and thread_id are long here, while MemberSystemStatisticsMessage carries
         * proc_id as a String. Moving a value between the two needs explicit conversion.
         */
        long process_id(Long value);

        long thread_id(Long value);

        long member_uptime(Long value);
    }

    /**
     * Reply bean for getMemberSystemStatistics, one per matching member, indexed by member_id.
     * Loads are float; sizes and counts are long; cpu_count is int; the timestamp is a String.
     */
    public interface MemberSystemStatisticsMessage extends CastableBean {
        /**
         * ActiveSpaces Member system statistics member URn
         */
        @CastableBean.Index
        String member_id(String... value);

        /**
         * ActiveSpaces Member system statistics sys_name
         */
        String sys_name(String... value);

        /**
         * ActiveSpaces Member system statistics proc_id
         */
        String proc_id(String... value);

        /**
         * ActiveSpaces Member system statistics user_name
         */
        String user_name(String... value);

        /**
         * ActiveSpaces Member system statistics thread_count
         */
        long thread_count(long... value);

        /**
         * ActiveSpaces Member system statistics res_mem_size
         */
        long res_mem_size(long... value);

        /**
         * ActiveSpaces Member system statistics mem_load
         */
        float mem_load(float... value);

        /**
         * ActiveSpaces Member system statistics peak_res_mem_size
         */
        long peak_res_mem_size(long... value);

        /**
         * ActiveSpaces Member system statistics page_size
         */
        long page_size(long... value);

        /**
         * ActiveSpaces Member system statistics peak_page_size
         */
        long peak_page_size(long... value);

        /**
         * ActiveSpaces Member system statistics process_cpu_load
         */
        float process_cpu_load(float... value);

        /**
         * ActiveSpaces Member system statistics cpu_count
         */
        int cpu_count(int... value);

        /**
         * Statistics timestamp
         */
        String timestamp(String... value);

        /**
         * The jvm_ accessors follow the same varargs long pattern as the fields above. Each heap
         * figure (comm, max, used) has a matching nonheap figure.
         */
        long jvm_comm_heap_size(long... value);

        long jvm_max_heap_size(long... value);

        long jvm_used_heap_size(long... value);

        long jvm_comm_nonheap_size(long... value);

        long jvm_max_nonheap_size(long... value);

        long jvm_used_nonheap_size(long... value);

        long jvm_finalizing_count(long... value);

    }

    /**
     * Reply bean for getMemberThreadsByName. Neither ActorQueue nor ActorView extends
     * CastableBean, so only this combined type is a bean. Its only indexed accessor is ThreadId,
     * which comes from ActorView.
     */
    public interface ActorStats extends CastableBean, ActorQueue, ActorView {}

    /**
     * Put, take and get figures per member and space, indexed by both MemberId and SpaceName. The
     * aggregated calls return this same type, even though each of their entries covers one member
     * across all of its spaces.
     */
    public interface PartialMemberThroughput extends CastableBean, MemberView, SpaceView {
        /**
         * The counts are double, unlike the long fields of Throughput, so they can hold fractional
         * values. Callers must not assume whole numbers.
         */
        double putCount(double... value);

        double takeCount(double... value);

        double getCount(double... value);
    }

    /**
     * Throughput fields keyed by SpaceName, one bean per space.
     */
    public interface SpaceThroughput extends CastableBean, Throughput, SpaceView {}

    /**
     * The same Throughput fields, keyed by member instead of by space.
     */
    public interface MemberThroughput extends CastableBean, Throughput, MemberView {}

    /**
     * Sum counters keyed by member. getMemberStatisticsById and getMemberStatisticsByName both
     * return this type.
     */
    public interface MemberSum extends CastableBean, Sum, MemberView {}

    /**
     * Sum counters keyed by space.
     */
    public interface SpaceSum extends CastableBean, Sum, SpaceView {}

    /**
     * Distribution percentages carrying both member and space identity, so one list can hold an
     * entry for each space of each member.
     */
    public interface DistributionView extends CastableBean, Distribution, MemberView, SpaceView {}

    public interface RV {}

    /**
     * Callback-side signatures for the three advisory subscriptions. The names match
     * onSpaceDefEvent, onMemberEvent and onSpaceMemberEvent above, but here the parameters carry
     * the event fields. All of them are positional, so argument order must match exactly.
     */
    public interface RVI {
        /**
         * enumSeverity and enum_severity are distinct int parameters, in that order. Passing them
         * the other way round still compiles.
         */
        Object[] onSpaceDefEvent(String typeVar, int enumCategory, int enumSeverity, int enum_severity,
            String spaceName, String spaceState, String memberUrn, String memberName, String hostName,
            String userName, String subtype);

        /**
         * onMemberEvent and onSpaceMemberEvent have the same parameter types in the same order.
         * The only difference is whether the second String is a member name or a space name, so
         * the compiler cannot catch a call to the wrong one.
         */
        Object[] onMemberEvent(String typeVal, String memberName, String stateVal, int enumSeverity,
            String memberUrn, String hostName, String transportVal, String userName);

        Object[] onSpaceMemberEvent(String typeVal, String spaceName, String stateVal, int enumSeverity,
            String memberUrn, String hostName, String transportVal, String userName);
    }

    /**
     * Tells the FilterType overloads how to read the named predefined filter. The Boolean-flag
     * overloads make the same regex-or-wildcard choice with a flag and take the pattern directly.
     */
    public enum FilterType {
        REGEX, WILDCARD
    }

    /**
     * The constant names are lowercase, and name() and valueOf() use exactly these strings. For
     * example, valueOf("file_log") succeeds, while valueOf("FILE_LOG") throws
     * IllegalArgumentException.
     */
    public enum LogType {
        console_log, event_log, file_log
    }

}
