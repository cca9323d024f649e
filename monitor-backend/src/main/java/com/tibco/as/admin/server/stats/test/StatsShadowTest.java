/*
 * Feeds StatsTupleShadow tuples that carry only member_id and space_name, then prints what
 * dumpOverdueTuples returns. getDark is called between rounds so its effect on later dumps can be
 * seen. main runs test1 only.
 */
package com.tibco.as.admin.server.stats.test;

import com.tibco.as.admin.server.stats.beans.StatsShadow;
import com.tibco.as.admin.server.stats.beans.StatsTupleShadow;
import com.tibco.as.admin.server.stats.spaceDef.StatsSpaceDef;
import com.tibco.as.space.Tuple;

import java.util.Collection;

public class StatsShadowTest {
	public static void main(String[] args) {

		test1();
	}

	public static void test2() {
		StatsTupleShadow shadow = new StatsTupleShadow();
		Tuple tuple = Tuple.create();

		tuple.putString(StatsSpaceDef.StatsField.member_id.str(), "member_1");
		tuple.putString(StatsSpaceDef.StatsField.space_name.str(), "space_1");

		shadow.statsTupleComing(tuple);
		Collection<StatsShadow> dumpStatsTuple = shadow.dumpOverdueTuples();
		for (StatsShadow s : dumpStatsTuple) {
			System.out.println(s.toString());
		}
		// Dumps once, calls getDark, then dumps again to compare the two results.
		shadow.getDark();
		dumpStatsTuple = shadow.dumpOverdueTuples();
		for (StatsShadow s : dumpStatsTuple) {
			System.out.println(s.toString());
		}
	}

	public static void test1() {
		StatsTupleShadow shadow = new StatsTupleShadow();
		// k = 3, 2, 1 gives n = 5, 4, 3. Member i gets i + 1 spaces, so count is n(n+1)/2: 15, 10
		// and then 6 tuples.
		for (int k = 3; k > 0; k--) {
			int count = 0;
			int n = k + 2;
			for (int i = 0; i < n; i++) {
				for (int j = 0; j < i + 1; j++) {
					Tuple tuple = Tuple.create();
					tuple.putString(StatsSpaceDef.StatsField.member_id.str(), "member_" + i);
					tuple.putString(StatsSpaceDef.StatsField.space_name.str(), "space_" + j);
					shadow.statsTupleComing(tuple);
					count++;
				}
			}
			System.out.println("count is " + count);
			Collection<StatsShadow> dumpStatsTuple = shadow.dumpOverdueTuples();
			for (StatsShadow s : dumpStatsTuple) {
				System.out.println(s.toString());
			}
			System.out.println("\n\n");
			// getDark runs after each dump, so every later round begins from that state.
			shadow.getDark();
		}
	}
}
