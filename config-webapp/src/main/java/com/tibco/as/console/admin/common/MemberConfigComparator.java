/*
 * Sorts MemberConfig beans by metaspace name, then by create time, both as plain string
 * comparisons; the chosen OrderBy multiplies the result, so DESC reverses both keys together.
 */
package com.tibco.as.console.admin.common;

import com.tibco.as.console.admin.common.bean.MemberConfig;

import java.util.Comparator;

public class MemberConfigComparator implements Comparator<MemberConfig> {
	private OrderBy orderBy;
	
	public MemberConfigComparator() {
		this.orderBy = MemberConfigComparator.OrderBy.ASC;
	}

	public MemberConfigComparator(OrderBy orderBy) {
		this.orderBy = orderBy;
	}
	
	/**
	 * Each constant carries the sign, 1 or -1, that compare multiplies its result by.
	 */
	public enum OrderBy {
		ASC(1),
		DESC(-1);
		private int  value;
		
		private OrderBy(int value) {
			this.value = value;
		}
		
		public int value() {
			return this.value;
		}
	};

	@Override
	public int compare(MemberConfig referentialMemberDef,
			MemberConfig comparatorMemberDef) {
		String referentialMetaspaceName = referentialMemberDef
				.getMetaspaceName();
		String comparatorMetaspaceName = comparatorMemberDef.getMetaspaceName();
		String referentialCreateTime = referentialMemberDef.getCreateTime();
		String comparatorCreateTime = comparatorMemberDef.getCreateTime();
		// Create time breaks ties only when names match; for example "a" against "b" gives a
		// negative value, which DESC turns positive.
		if (referentialMetaspaceName.compareTo(comparatorMetaspaceName) == 0)
			return referentialCreateTime.compareTo(comparatorCreateTime)
					* this.orderBy.value();
		else
			return referentialMetaspaceName.compareTo(comparatorMetaspaceName)
					* this.orderBy.value();
	}
}
