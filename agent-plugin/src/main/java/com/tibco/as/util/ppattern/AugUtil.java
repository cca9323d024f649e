package com.tibco.as.util.ppattern;

import com.tibco.as.util.ppattern.def.HoldType;
import com.tibco.as.util.ppattern.def.NVP;
import com.tibco.as.util.ppattern.def.S;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public interface AugUtil {

	static final AugUtil instance = S.instance.singleton(AugUtil.class);
	
	/**
	 * For describe interface, event and signature of event in case of polymorphic
	 * situation
	 * 
	 * @param iface a interface
	 * @return wrapped proxied interface instance <br/>
	 *         target call of proxied instance must void method for
	 *         proxied instance.
	 */
	public <T> T describeEventTypeInterface(Class<T> iface);

	/**
	 * Calls on the proxy go to the current thread's Descripteur; the proxy itself is the session
	 * key for addParamInfo.
	 */
	public <T> T describeInterface(Class<T> iface);

	/**
	 *
	 * @param hook
	 *            where your implemented method real happened
	 * @return proxy for event
	 */
	public <T> T getEventSource(Class<T> iface, T hook);

	/**
	 * Every proxy from getEventSource also implements this, so it can be cast to install its
	 * listeners.
	 */
	public interface EventSource {
		public void setCaseListeners(
				Map<Method, LinkedList<DataNoticeListener<?>>> caseListeners);
	}

	/**
	 * The descripteur is kept per thread and only weakly held.
	 */
	public void setDescripteur(Descripteur des);

	public static interface Descripteur {
		public void associate(Method method, Object[] amemto,LinkedList<HashMap<HoldType<?>, Object>> attrs);
	}

	/**
	 * Sets the listener of the current thread that is told about the cases
	 * touched on a proxy from <code>{@link #describeEventTypeInterface(Class)}</code>.
	 * @param dlsn
	 */
	public void setDataNoticeListener(DataNoticeListener<?> dlsn);

	public static interface DataNoticeListener<T extends DataNoticeListener<T>>
	extends Comparable<T> {
		public void addListeningCase(Method md);

		public void onNotice(Object interCom, Method method, Object... arginfo);
	}

	/**
	 * Records extra name/value info for the session, handed to the descripteur
	 * on the next described call of that session; returns value unchanged.
	 */
	public <T> T addParamInfo(Object session, Class<T> type, T value, NVP... extraNameValuePairs);

}
