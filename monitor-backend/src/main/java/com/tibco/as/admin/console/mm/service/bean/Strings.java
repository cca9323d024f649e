/*
 * Gathers the text constants the monitor backend shares: flags, column headers and captions, unit
 * labels and a few short keys. Fields in an interface are implicitly public, static and final, and
 * these are compile-time constants, so classes compiled against them hold the literal values and
 * must be recompiled to see an edit. Many headers embed <br> tags, which break a header over
 * several lines when it is rendered as HTML. Several names share one value, so two constants
 * comparing equal says nothing about which one was meant.
 */
package com.tibco.as.admin.console.mm.service.bean;

public interface Strings {
	
	/**
	 * Lowercase hyphenated flag values, named in lower camel case unlike the other constants in
	 * this interface.
	 */
	public static final String agentFlag 			= "as-agent";
	public static final String adminFlag 			= "as-admin";
	public static final String hawkFlag 			= "as-hawk-agent";
	public static final String asmmFlag 			= "asmm";
	public static final String routerFlag 			= "as-router";
    /**
     * From here on the modifiers are written final static, which means the same as the static
     * final used above.
     */
    public final static String METASPACE 		= "Metaspace";
    public final static String METASPACES 		= "Metaspaces";
    public final static String MSNAME 			= "msName";
    public final static String SPACE 			= "Space";
    public final static String MEMBER 			= "Member";
    public final static String SEEDER_MEMBER 	= "Seeder";
    public final static String PERSISTENCE 		= "Persistence";
    public final static String CAPACITY 		= "Capacity";
    public final static String MISS 			= "Miss";
    public final static String OPERATION 		= "Operation";
    public final static String OPERATIONS 		= "Operations";
    public final static String OPERATIONS_LOWCASE = "operations";
    public final static String EVICT_POLICY	 	= "Evict";
    public final static String PUTS 			= "Puts";
    public final static String GETS 			= "Gets";
    public final static String TAKES		 		= "Takes";
    public final static String TOTAL 			= "Total";
    public final static String QUERIES		 	= "Queries";
    public final static String INVOKE			= "Invokes";
    public final static String EXPIRES			= "Expires";
    public final static String EVICTS			= "Evicts";
    public final static String MISSES			= "Misses";
    public final static String ENTRIES			= "Entries";
    public final static String ENTRIES_LOWCASE	= "entries";
    public final static String REPLICAS			= "Replicas";
    public final static String OTHERS			= "Others";
    public final static String LOCK = "Locks";
    public final static String UNLOCK = "Unlocks";
    
    /**
     * Headers for count and percentage columns; PERCENT_CAPACITY splits over two lines with <br>,
     * while ten PERCENT_* names share the same %Distribution text, so editing one leaves the
     * others unchanged.
     */
    public final static String SEEDER_COUNT 		= "#Seeders";
    public final static String PERCENT_CAPACITY 	= "%Entries/<br>Capacity*Seeders";
    public final static String PERCENT_EVICTS 		= "%Distribution";
    public final static String PERCENT_MISS 		= "%Distribution";
    public final static String PERCENT_TOTAL 		= "%Distribution";
    public final static String PERCENT_ENTRIES 		= "%Distribution";
    public final static String PERCENT_REPLICA 		= "%Distribution";
    public final static String PERCENT_PUT	 		= "%Distribution";
    public final static String PERCENT_GET	 		= "%Distribution";
    public final static String PERCENT_TAKE	 		= "%Distribution";
    public final static String PERCENT_LOCK 		= "%Distribution";
    /**
     * PERCENT_SIGN and PERCENT below both hold a lone percent sign.
     */
    public final static String PERCENT_SIGN 		= "%";
    public final static String PERCENT_UNLOCK 		= "%Distribution";
    
    public final static String PERCENTAGE 		= "Distribution";
    public final static String PERCENT 			= "%";
    /**
     * KB and KB_UNIT further down hold the same Kb text.
     */
    public final static String KB             = "Kb";
    public final static String AVG_TIME_PER_PUT 	= "Put";
    public final static String AVG_TIME_PER_GET 	= "Get";
    public final static String AVG_TIME_PER_TAKE 	= "Take";
    /**
     * The three TOTAL_*_TIME headers share one value, as do the min, max, average and total
     * latency headers for put and get further down, so the text alone does not tell put from get.
     */
    public final static String TOTAL_PUT_TIME 		= "Total";
    public final static String TOTAL_GET_TIME 		= "Total";
    public final static String TOTAL_TAKE_TIME 		= "Total";
    public final static String TOTAL_MISS 			= "Total Miss";
    public final static String CLIENT_PUT 			= "Puts";
    /**
     * The Member variants differ from CLIENT_PUT, CLIENT_GET and CLIENT_TAKE only by a leading
     * Member line set off with <br>.
     */
    public final static String CLIENT_MEMBER_PUT 	= "Member<br>Puts";
    public final static String CLIENT_GET 			= "Gets";
    public final static String CLIENT_MEMBER_GET 	= "Member<br>Gets";
    public final static String CLIENT_TAKE 			= "Takes";
    public final static String CLIENT_MEMBER_TAKE 	= "Member<br>Takes";
    public final static String CLIENT_MISS 			= "Misses";
    public final static String CLIENT_EVICT			= "Evicts";
    public final static String CLIENT_MIN_PUT_MIC 	= "Min";
    public final static String CLIENT_MAX_PUT_MIC 	= "Max";
    public final static String CLIENT_AVG_PUT_MIC 	= "Average<br>Latency";
    public final static String CLIENT_TOTAL_PUT_MIC	= "Total<br>Time";
    public final static String CLIENT_PUT_PER_SEC 	= "Average<br>Throughput";
    public final static String CLIENT_MIN_GET_MIC 	= "Min";
    public final static String CLIENT_MAX_GET_MIC 	= "Max";
    public final static String CLIENT_AVG_GET_MIC 	= "Average<br>Latency";
    public final static String CLIENT_GET_PER_SEC 	= "Average<br>Throughput";
    public final static String CLIENT_TOTAL_GET_MIC 	= "Total<br>Time";
    public final static String CLIENT_AVG_TAKE_MIC 	= "Average<br>Latency";
    public final static String CLIENT_TOTAL_TAKE_MIC 	= "Total<br>Time";
    public final static String CLIENT_TAKE_PER_SEC 	= "Average<br>Throughput";
    
    public final static String MEMBER_NAME 		= "Member";
    public final static String MEMBER_ID 		= "Member ID";
    public final static String IS_AGENT	 		= "Agent";
    public final static String MEMBER_TYPE 		= "Type";
    public final static String PROCESS_NAME 		= "Process";
    /**
     * SEEDER, LEECH and REMOTE_ROLE are lowercase role words, unlike the capitalized headers
     * around them; SEEDER differs from SEEDER_MEMBER only in case, and String.equals is
     * case-sensitive.
     */
    public final static String SEEDER 		= "seeder";
    public final static String LEECH 		= "leech";
    public final static String REMOTE_ROLE 		= "client";
    public final static String JOIN_TIME 		= "Join Time";
    /**
     * The value ends with a space, which is kept when the text is concatenated and makes equals
     * against the trimmed text fail.
     */
    public final static String MEMBER_COUNTS 		= "Member Counts ";
    public final static String ROLE  = "Role";
    
    /**
     * TOP_TABLE and the last seven constants in this group are short identifiers (caption, cdatas,
     * tdatas and the four tExpand names); the rest are display titles.
     */
    public final static String TOP_TABLE = "topTable";
    public final static String TOP_ACTIVE_SPACES_BY_OPERATIONS_PUT_GET_AND_TAKE = "Top Spaces by Operations";
    public final static String TOP_ACTIVE_MEMBERS_BY_OPERATIONS = "Top Members by Operations";
    public final static String TOP_USED_SPACES_BY_ENTRIES = "Top Spaces by Entries";
    public final static String TOP_PERSISTENCE_SPACES_BY_CACHE_MISS_TO_GET_RATIO = "Top Spaces by Cache Miss on Get Ratio";
    public final static String TOP_USED_SPACES_BY_CAPACITY = "Top Spaces by Used Capacity";
    public final static String TOP_SPACES_BY_AVERAGE_CLIENT_TIME_PER_PUT = "Top Average Member Put Latency";
    public final static String TOP_SPACES_BY_AVERAGE_CLIENT_TIME_PER_GET = "Top Average Member Get Latency";
    public final static String TOP_SPACES_BY_CLIENT_PUT_THROUGHPUT = "Top Average Member Put Throughput";
    public final static String TOP_SPACES_BY_CLIENT_GET_THROUGHPUT = "Top Average Member Get Throughput";
    public final static String TOP_5_SPACES_BY_OPERATIONS = "Top 5 Spaces by Operations";
    public final static String TOTAL_NUMBER_OF_ENTRIES = "Total number of Entries";
    /**
     * This caption and the two after it end with a trailing space, while TOTAL_NUMBER_OF_ENTRIES
     * above does not, which matters when they are concatenated or compared.
     */
    public final static String TOTAL_NUMBER_OF_TUPLES = "Total number of Tuples ";
    public final static String TOTAL_NUMBER_OF_OPERATIONS_SHORT = "Total number of Put/Get/Take ";
    public final static String TOTAL_NUMBER_OF_OPERATIONS = "Total number of Put/Get/Take Operations ";
    public final static String TOP_CAPTION = "caption";
    public final static String CHART_DATA = "cdatas";
    public final static String TABLE_DATA = "tdatas";
    public final static String TOP_EXPAND_CHAR = "tExpandChar";
    public final static String TOP_EXPAND_TAB = "tExpandTab";
    public final static String TOP_EXPAND_RIGHT = "tExpandRight";
    public final static String TOP_EXPAND_GRID = "tExpandGrid";
    
    public final static String NUMBER_UNIT = "";
    public final static String EMPTY_UNIT = "";
    /**
     * Rate and time units: NUMBER_PER_SECONDS_UNIT and PER_SECONDS_UNIT hold the same /s, while
     * MILLSECONDS_UNIT (mills) and MILLISECOND_UNIT (ms) are distinct values, so choose by value,
     * not by name.
     */
    public final static String NUMBER_PER_SECONDS_UNIT = "/s";
    public final static String PUTS_PER_SECONDS_UNIT = "put/s";
	public final static String GETS_PER_SECONDS_UNIT = "get/s";
	public final static String TAKES_PER_SECONDS_UNIT = "take/s";
	public final static String PER_SECONDS_UNIT = "/s";
	public final static String MILLSECONDS_UNIT = "mills";
	
	/**
	 * Size units step from byte up to Tb; the kilobyte label matches KB above.
	 */
	public final static String BYTE_UNIT = "byte";
	public final static String KB_UNIT = "Kb";
	public final static String MB_UNIT = "Mb";
	public final static String GB_UNIT = "Gb";
	public final static String TB_UNIT = "Tb";
	
	public final static String MILLISECOND_UNIT = "ms";
	/**
	 * Written as a Unicode escape, which javac translates before parsing, so the source file
	 * itself stays ASCII.
	 */
	public final static String MICROSECOND_UNIT = "\u03BCs";
	public final static String SECOND_UNIT = "s";
	
	public final static String AS_VERSION = "AS Version";
	public final static String RES_MEM_SIZE = "Memory";
	public final static String PROCESS_CPU_LOAD = "%CPU";
	public final static String MEM_LOAD             = "%Load";
	
	public final static String TIME_STAMP = "Record Time";
	public final static String SYS_NAME = "System";
	
	public final static String CMD_NAME  = "Command";
	public final static String PROCESS_ID = "PID";
	public final static String USER_NAME = "User";
	public final static String THREAD_COUNT = "#Threads";
	/**
	 * Process and JVM table headers; most use <br> to split the header into two or three lines.
	 */
	public final static String PEAK_RES_MEM_SIZE = "Res<br>Mem Size";
	public final static String PAGE_SIZE = "Page<br>Size";
	public final static String PEAK_PAGE_SIZE = "Peak<br>Page Size";
	public final static String CPU_COUNT = "#CPU";
	public final static String JVM_COMM_HEAP_SIZE = "JVM Comm<br>Heap Size";
	public final static String JVM_PEAK_HEAP_SIZE ="JVM Peak<br>Heap Size";
	public final static String JVM_USED_HEAP_SIZE = "JVM Used<br>Heap Size";
	public final static String JVM_COMM_NONHEAP_SIZE = "JVM Comm<br>NonHeap Size";
	public final static String JVM_PEAK_NONHEAP_SIZE = "JVM Peak<br>NonHeap Size";
	public final static String JVM_USED_NONHEAP_SIZE = "JVM Used<br>NonHeap Size";
	public final static String JVM_FINALIZING_COUNT = "JVM<br>Finalizing<br>Count";
	public final static String THREAD_NAME = "Thread<br>Name";
	public final static String THREAD_ID = "Thread<br>ID";
	public final static String THREAD_STATE = "Thread<br>State";
	public final static String OBJECT_MAX = "Queue<br>Max";
	public final static String OBJECT_CNT = "Queue<br>count";
	public final static String HI_WATERMARK = "High<br>Watermark";
	public final static String PORT = "Port";
	public final static String HOST_IP = "Host";
	/**
	 * OVERDUE is a parenthesized marker text, while leaveFlag is a key whose value equals its own
	 * name.
	 */
	public final static String OVERDUE = "(left)";
	public final static String leaveFlag = "leaveFlag";
	
}
