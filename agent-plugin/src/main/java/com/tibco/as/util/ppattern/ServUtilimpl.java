/*
 * Implements ServUtil's serving rule and its per-thread alert list.
 */
package com.tibco.as.util.ppattern;

import java.lang.reflect.Method;
import java.util.LinkedList;

class ServUtilimpl implements ServUtil {
	private ServUtilimpl() {
	}

	/**
	 * One list per thread, so alerts raised by concurrent calls do not mix.
	 */
	private ThreadLocal<LinkedList<AlertMsgEntry>> alerts = ThreadLocal.withInitial(LinkedList::new);

	@Override
	public boolean needService(Method md) {
		// Only the blacklist reading is applied: any method of an SV interface is served unless it
		// is marked Selected.
		return md.getDeclaringClass().isAnnotationPresent(SV.class) && !md.isAnnotationPresent(Selected.class);
	}

	@Override
	public void sendRuntimeAlertMessage(AlertMessageType type, Throwable e) {
		alerts.get().add(new AlertMsgEntry(type, null, e));
	}

	@Override
	public AlertMsgEntry[] getAlertMsgEntries() {
		LinkedList<AlertMsgEntry> l = alerts.get();
		if (l.isEmpty())
			return null;
		AlertMsgEntry[] rv = l.toArray(new AlertMsgEntry[0]);
		// Cleared after copying, so each alert is returned once.
		l.clear();
		return rv;
	}
}
