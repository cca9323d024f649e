package com.tibco.as.space.impl.data;

import com.tibco.as.space.Tuple;
import com.tibco.as.space.remote.InvokeResult;
import com.tibco.as.space.remote.InvokeResultList;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Results of an invocation on several members, one per member.
 */
public class ASInvokeResultList extends ASResultList<InvokeResult> implements InvokeResultList {

	public Tuple getReturn(int index) {
		return get(index).getReturn();
	}

	/**
	 * The returned tuples of all results, null where a member returned none.
	 */
	public Collection<Tuple> getReturns() {
		Collection<Tuple> returns = new ArrayList<Tuple>(size());
		for (InvokeResult result : this) {
			returns.add(result.getReturn());
		}
		return returns;
	}
}
