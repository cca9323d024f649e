package com.tibco.as.util.ppattern;

import java.lang.reflect.Method;
import java.util.LinkedList;

class ServUtilimpl implements ServUtil {
	private ServUtilimpl() {
	}

	private ThreadLocal<LinkedList<AlertMsgEntry>> alerts = ThreadLocal.withInitial(LinkedList::new);

	@Override
	public boolean needService(Method md) {
		SV sv = md.getDeclaringClass().getAnnotation(SV.class);
		if (sv == null)
			return false;
		boolean selected = md.isAnnotationPresent(Selected.class);
		return sv.value() == ListType.ServBlack ? !selected : selected;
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
		l.clear();
		return rv;
	}
}
