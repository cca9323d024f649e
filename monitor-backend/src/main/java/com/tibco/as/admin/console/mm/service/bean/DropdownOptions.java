/*
 * Holds the fixed choices behind the monitor's dropdowns: time windows, advisory levels, table and
 * chart series, and tab labels. Each enum pairs a 1-based index with display text. Two enums also
 * read a float statistic from a stats Tuple for the chosen series, matching on the option's
 * ordinal rather than its index. A static initializer copies the four tab-style enums into public
 * LinkedHashMaps that map a short key to a label and keep declaration order. The default helpers
 * return ordinals, so the position of constants in each enum is part of the contract.
 */
package com.tibco.as.admin.console.mm.service.bean;

import com.tibco.as.admin.server.stats.spaceDef.StatsSpaceDef;
import com.tibco.as.space.Tuple;

import java.util.LinkedHashMap;

public class DropdownOptions {

	/**
	 * Window lengths in milliseconds, e.g. 5 × 60 × 1000 = 300,000 for five minutes and 24 × 3600
	 * × 1000 = 86,400,000 for a day.
	 */
	private static final long FIVE_MINUTES_MILLIS = 5L * 60L * 1000L;
	private static final long TEN_MINUTES_MILLIS = 10L * 60L * 1000L;
	private static final long ONE_HOURS_MILLIS = 1L * 3600L * 1000L;
	private static final long FOUR_HOUR_MILLIS = 4L * 3600L * 1000L;
	private static final long TWENTY_FOUR_HOUR_MILLIS = 24L * 3600L * 1000L;

	/**
	 * Time windows offered for charts; index() counts from 1 while ordinal() counts from 0, so
	 * TEN_MINUTES has index 2 but ordinal 1.
	 */
	public enum LastTime {
		FIVE_MINUTES(1, "Last 5 minutes", FIVE_MINUTES_MILLIS), 
		TEN_MINUTES(2, "Last 10 minutes", TEN_MINUTES_MILLIS), 
		ONE_HOURS(3, "Last 1 hour", ONE_HOURS_MILLIS),  
		FOUR_HOUR(4, "Last 4 hours", FOUR_HOUR_MILLIS),
		TWENTY_FOUR_HOUR(5, "Last day", TWENTY_FOUR_HOUR_MILLIS);
		
		private String description;
		private long intervalNow;
		private int index;

		private LastTime(int index, String description, long intervalNow) {
			this.index = index;
			this.description = description;
			this.intervalNow = intervalNow;
		}

		
		public int index(){
			return this.index;
		}
		
		public String description() {
			return description;
		}
		
		public long intervalNow(){
			return this.intervalNow;
		}
	}

	/**
	 * Returns the ordinal of TEN_MINUTES, which is 1, not its index of 2; reordering the LastTime
	 * constants changes this default.
	 */
	public static int getDefaultLastTime(){
		return LastTime.TEN_MINUTES.ordinal();
	}
	
	public enum AdvisoryLevel {
		INFO(1, "Info"), 
		WARNING(2, "Warning"), 
		ERROR(3, "Error");
		
		private String description;
		private int index;

		private AdvisoryLevel(int index, String description) {
			this.index = index;
			this.description = description;
		}

		public int index(){
			return this.index;
		}
		public String description() {
			return description;
		}
	}

	
	/**
	 * Table choices whose index is always the ordinal plus one, running 1 to 6.
	 */
	public enum SpacePageTableOption {
		MEMBER_INFO(1, "Details Info"), 
		SEEDER_ENTRIES_AND_REPLICAS(2, "Entries and Replicas"), 
		SEEDER_OPERATIONS(3, "Space Seeder Operation Statistics"), 
		SEEDER_LOCKS_AND_UNLOCKS(4, "Space Seeder Lock/Unlock Statistics"),
		CLIENT_OPERATIONS(5, "Member Operation Statistics"),
		CLIENT_PUT_AND_GET_TIME(6, "Member Average Latency Statistics");
		
		private int index;
		private String description;

		private SpacePageTableOption(int index, String description) {
			this.index = index;
			this.description = description;
		}

		public int index() {
			return this.index;
		}

		public String description() {
			return description;
		}
	}
	
	/**
	 * Chart series whose indexes jump from 7 to 11, so for the last three constants index() and
	 * ordinal() differ widely, e.g. RES_MEM_SIZE_PER_MEMBER has index 11 but ordinal 7.
	 */
	public enum Series {
		PUT_AND_TAKE_OPERATIONS(1, "Space Put & Take operations"), 
		GET_OPERATIONS(2, "Space Get & Query operations"), 
		AVE_TIME_PER_CLIENT_PUT(3, "Average Member Put Latency"), 
		AVE_TIME_PER_CLIENT_GET(4, "Average Member Get Latency"), 
		PUT_THROUGHPUT(5, "Average Put Throughput"), 
		GET_THROUGHPUT(6, "Average Get Throughput"),
		LOCK_AND_UNLOCK_OPERATION(7, "Lock and Unlock operation"),
		RES_MEM_SIZE_PER_MEMBER(11, "Res Memory Size"),
		PROCESS_CPU_LOAD_PER_MEMBER(12, "Process Cpu Load"),
		MEMORY_LOAD_PER_MEMBER(13, "Memory load");
		
		private int index;
		private String description;

		private Series(int index, String description) {
			this.index = index;
			this.description = description;
		}

		public int index() {
			return this.index;
		}

		public String description() {
			return description;
		}
	}
	
	public enum SpaceMemberDropdownOption {
		CLIENT_OPERATION_COUNTS(1, "Client Operation Counts"), 
		CLIENT_PUT_GET_THROUGHPUT(2, "Client Put/Get Throughput");
		
		private String description;
		private int index;

		private SpaceMemberDropdownOption(int index, String description) {
			this.index = index;
			this.description = description;
		}

		public int index(){
			return this.index;
		}
		public String description() {
			return description;
		}
	}
	
	public enum SpaceLeftOption {
		AVERAGE_TIME__CLIENT_PUT(1, "Average Time/Client Put"), 
		AVERAGE_TIME__CLIENT_GET(2, "Average Time/Client Get");
		
		private String description;
		private int index;
		
		public int index(){
			return this.index;
		}

		private SpaceLeftOption(int index, String description) {
			this.index = index;
			this.description = description;
		}

		public String description() {
			return description;
		}
		
		/**
		 * Reads the average client get or put latency field from the tuple, choosing it by
		 * comparing series with each constant's ordinal (0 for put, 1 for get), not its index. Any
		 * other value, including 2, falls through and returns the Long 0 that the result starts
		 * with.
		 */
		public static Number getDataFromTuple(Tuple tuple, int series) {
			Number statsCount = 0L;
			if (series == SpaceLeftOption.AVERAGE_TIME__CLIENT_GET.ordinal()) {
				statsCount = tuple.getFloat(StatsSpaceDef.StatsField.client_avg_get_micros.toString());
			} else if (series == SpaceLeftOption.AVERAGE_TIME__CLIENT_PUT.ordinal()) {
				statsCount = tuple.getFloat(StatsSpaceDef.StatsField.client_avg_put_micros.toString());
			}
			return statsCount;
		}

	}
	
	public enum SpaceRightOption {
		CLIENT_PUT_COUNT__INTERVAL(1, "Client Put Count/Interval"), 
		CLIENT_GET_COUNT__INTERVAL(2, "Client Get Count/Interval");
		
		private String description;
		private int index;
		
		public int index(){
			return this.index;
		}
		
		private SpaceRightOption(int index, String description) {
			this.index = index;
			this.description = description;
		}

		public String description() {
			return description;
		}
		
		/**
		 * Uses the same selection as SpaceLeftOption: series 0 reads client_put_count and 1 reads
		 * client_get_count, while any other value returns the initial Long 0.
		 */
		public static Number getDataFromTuple(Tuple tuple, int series) {
			Number statsCount = 0L;
			if (series == SpaceRightOption.CLIENT_GET_COUNT__INTERVAL.ordinal()) {
				statsCount = tuple.getFloat(StatsSpaceDef.StatsField.client_get_count.toString());
			} else if (series == SpaceRightOption.CLIENT_PUT_COUNT__INTERVAL.ordinal()) {
				statsCount = tuple.getFloat(StatsSpaceDef.StatsField.client_put_count.toString());
			}
			return statsCount;
		}

	}
	
	/**
	 * Tab choices keyed by name1; indexes run 1 to 4 and then 6 and 7, and the first constant
	 * carries key p8, so the map built below lists p8 before p1.
	 */
	public enum ExpandDropdownOperations {
		MetaspaceTopTab8(1, "p8", "Space and Member Info"), 
		MetaspaceTopTab1(2, "p1", "Entries and Replicas"), 
		MetaspaceTopTab2(3, "p2", "Member Operations"), 
		MetaspaceTopTab3(4, "p3", "Space Operations"),
		MetaspaceTopTab5(6, "p5", "Member Latency"),
		MetaspaceTopTab6(7, "p6", "Member System Monitors");
		
		private String name1;
		private String value;
		private int index;

		private ExpandDropdownOperations(int index, String name1, String value) {
			this.index = index;
			this.name1 = name1;
			this.value = value;
		}

		public int index(){
			return this.index;
		}
		public String name1() {
			return name1;
		}
		
		public String value(){
			return this.value;
		}
	}

	
	/**
	 * Keys p1 to p3 follow declaration order, so the member map lists them in that order.
	 */
	public enum SpacePageMemberDropdownOperations {
		ClientOperationCounts(1, "p1", "Client Operation Counts"), 
		EntriesAndReplications(2, "p2", "Entries and Replications"), 
		Throughput(3, "p3", "Throughput");
		
		private String name1;
		private String value;
		private int index;

		private SpacePageMemberDropdownOperations(int index, String name1, String value) {
			this.index = index;
			this.name1 = name1;
			this.value = value;
		}

		public int index(){
			return this.index;
		}
		public String name1() {
			return name1;
		}
		
		public String value(){
			return this.value;
		}
	}
	
	public enum SpacePageBarDropdownOperations {
		clientAveragePutTime(1, "p1", "Average Time/Client Put"), 
		clientAverageGetTime(2, "p2", "Average Time/Client Get");
		
		private String name1;
		private String value;
		private int index;

		private SpacePageBarDropdownOperations(int index, String name1, String value) {
			this.index = index;
			this.name1 = name1;
			this.value = value;
		}

		public int index(){
			return this.index;
		}
		public String name1() {
			return name1;
		}
		
		public String value(){
			return this.value;
		}
	}
	
	/**
	 * Unlike the other tab enums, this one has no index, only a key and a label.
	 */
	public enum SpacePageCurveDropdownOperations {
		clientPutCountInterval("p1", "Client Put Count/Interval"), 
		clientGetCountInterval("p2", "Client Get Count/Interval");
		
		private String name1;
		private String value;

		private SpacePageCurveDropdownOperations(String name1, String value) {
			this.name1 = name1;
			this.value = value;
		}

		public String name1() {
			return name1;
		}
		
		public String value(){
			return this.value;
		}
	}
	
	
	/**
	 * Key-to-label maps filled once by the static block below; they are public and mutable, so a
	 * change made by one caller is seen by every other user.
	 */
	public static LinkedHashMap<String, String> expandDropdownOperations = new LinkedHashMap<String, String>();
	public static LinkedHashMap<String, String> spacePageMemberDropdownOperations = new LinkedHashMap<String, String>();
	public static LinkedHashMap<String, String> spacePageBarDropdownOperations = new LinkedHashMap<String, String>();
	public static LinkedHashMap<String, String> spacePageCurveDropdownOperations = new LinkedHashMap<String, String>();
	

	static {

		// The maps are declared above this block, so their initializers run first and the maps
		// already exist when they are filled. Iteration follows values(), which is declaration
		// order, and LinkedHashMap keeps that order; a repeated name1 would replace the label but
		// keep the key in its first position.
		for(ExpandDropdownOperations dynamicSelectMenu : ExpandDropdownOperations.values()) {
			expandDropdownOperations.put(dynamicSelectMenu.name1(), dynamicSelectMenu.value());
		}
		
		for(SpacePageMemberDropdownOperations memberDropdownSelectMenu : SpacePageMemberDropdownOperations.values()) {
			spacePageMemberDropdownOperations.put(memberDropdownSelectMenu.name1(), memberDropdownSelectMenu.value());
		}
		
		for(SpacePageBarDropdownOperations barDropdownOperations : SpacePageBarDropdownOperations.values()) {
			spacePageBarDropdownOperations.put(barDropdownOperations.name1(), barDropdownOperations.value());
		}
		for(SpacePageCurveDropdownOperations curveDropdownOperations : SpacePageCurveDropdownOperations.values()) {
			spacePageCurveDropdownOperations.put(curveDropdownOperations.name1(), curveDropdownOperations.value());
		}

	}
	
	/**
	 * Returns the ordinal of PUT_AND_TAKE_OPERATIONS, which is 0, while its index() is 1.
	 */
	public static int getDefaultSeries(){
		return Series.PUT_AND_TAKE_OPERATIONS.ordinal();
	}
}
