/*
 * Implements AugUtil with dynamic proxies. Calls on describeEventTypeInterface proxies are
 * reported to the calling thread's DataNoticeListener. Calls on describeInterface proxies go to
 * the thread's Descripteur, together with the info addParamInfo queued under that proxy as the
 * session. getEventSource proxies forward to a hook and notify the listeners mapped to the method.
 * The listener and the descripteur are held per thread and must be set on the calling thread
 * first, while sessionmap is shared across threads.
 */
package com.tibco.as.util.ppattern;

import com.tibco.as.util.ppattern.def.HoldType;
import com.tibco.as.util.ppattern.def.NVP;
import com.tibco.as.util.ppattern.tools.ConcurrentWeakMap;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class AugUtilimpl implements AugUtil {
	private AugUtilimpl() {
	}

	static class TargetHandler implements InvocationHandler {

		/**
		 * Casts AugUtil.instance, so that shared singleton has to be an AugUtilimpl.
		 */
		static final TargetHandler instance = new TargetHandler(
				(AugUtilimpl) AugUtil.instance);

		AugUtilimpl df = null;

		private TargetHandler(AugUtilimpl df) {
			this.df = df;
		}

		@Override
		public Object invoke(Object target, Method method, Object[] param)
				throws Throwable {
			// Calls for which mimicObj4Proxy gives null become listening cases;
			// setDataNoticeListener must have run on this thread, and the listener must still be
			// reachable through its WeakReference.
			Object rto = DefUtil.instance.mimicObj4Proxy(method, target, param);
			if (rto == null) {
				((DataNoticeListener<?>) df.nlsner.get().get())
						.addListeningCase(method);
				return null;
			}

			return rto;

		}

	}

	static class DescHandler implements InvocationHandler {

		static final DescHandler instance = new DescHandler(
				(AugUtilimpl) AugUtil.instance);

		private DescHandler(AugUtilimpl df) {
			this.df = df;
		}

		AugUtilimpl df = null;

		@Override
		public Object invoke(Object target, Method method, Object[] param)
				throws Throwable {
			Object rto = DefUtil.instance.mimicObj4Proxy(method, target, param);
			if (rto == null) {
				// The proxy itself is the session, so info from addParamInfo reaches this call
				// only when it was given that proxy.
				df.provideArgContext(target, method, param, false);
				return null;
			}
			return rto;
		}

	}

	private ConcurrentWeakMap<Object, ConcurrentHashMap<Method, Set<DataNoticeListener<?>>>> lsnmap = new ConcurrentWeakMap<Object, ConcurrentHashMap<Method, Set<DataNoticeListener<?>>>>();

	private ThreadLocal<WeakReference<Descripteur>> desv = new ThreadLocal<WeakReference<Descripteur>>();

	private ThreadLocal<WeakReference<DataNoticeListener<?>>> nlsner = new ThreadLocal<WeakReference<DataNoticeListener<?>>>();

	private ConcurrentWeakMap<Object, LinkedList<HashMap<HoldType<?>, Object>>> sessionmap = new ConcurrentWeakMap<Object, LinkedList<HashMap<HoldType<?>, Object>>>();

	/**
	 * Later pairs with the same type overwrite earlier ones; no pairs gives an empty map.
	 */
	private HashMap<HoldType<?>, Object> pair2Map(NVP[] pairs) {
		HashMap<HoldType<?>, Object> rvmap = new HashMap<HoldType<?>, Object>();
		for (NVP i : pairs) {
			rvmap.put(i.type, i.value);
		}
		return rvmap;
	}

	private void provideArgContext(Object session,Method md, Object[] demoValue,
			boolean notInterface) {
		// Requires setDescripteur on this thread; if the descripteur has been collected, the call
		// does nothing.
		Descripteur ldes = desv.get().get();
		if (ldes == null)
			return;
		// Removing the list delivers each batch of info once, and the empty synchronized block
		// waits for an addParamInfo that is still appending; arginfo is null when nothing was
		// queued.
		LinkedList<HashMap<HoldType<?>, Object>> arginfo = sessionmap.remove(session);
		if (arginfo != null) {
			synchronized (arginfo) {
				// waits until an append that is still in progress has completed
			}
		}
		
		ldes.associate(md, demoValue,arginfo);
		if (notInterface)
			throw new RuntimeException("argumention context taken.");

	}

	

	
	@Override
	public <T> T addParamInfo(Object session,Class<T> type, T value,
			NVP... extraNameValuePairs) {
		LinkedList<HashMap<HoldType<?>, Object>> paraminfol=null;
		
		// putIfAbsent returns null when it inserted the new list, so the loop re-reads it. Under
		// the lock the list must still be mapped; if provideArgContext removed it meanwhile, the
		// loop retries with a fresh list so the info is kept. For example, two calls before one
		// proxy call give that call a list of two maps in order.
		for (;;) {
		paraminfol = null;
		while (paraminfol == null) {
			paraminfol = sessionmap.get(session);
			if (paraminfol != null) {
				break;
			}
			paraminfol = sessionmap.putIfAbsent(session,new LinkedList<HashMap<HoldType<?>, Object>>());
		}	
		synchronized (paraminfol) {
			if (sessionmap.get(session) == paraminfol) {
				paraminfol.addLast(pair2Map(extraNameValuePairs));
				return value;
			}
		}
		}
		
	}

	@Override
	public <T> T describeEventTypeInterface(Class<T> iface) {
		if (!iface.isInterface()) {
			throw new RuntimeException("passed in must a interface class type.");
		}
		// All such proxies share one handler, so the thread's listener decides where cases go.
		return (T) Proxy.newProxyInstance(iface.getClassLoader(),
				new Class[] { iface }, TargetHandler.instance);

	}

	@Override
	public <T> T describeInterface(Class<T> iface) {
		if (!iface.isInterface()) {
			throw new RuntimeException("passed in must a interface class type.");
		}
		return (T) Proxy.newProxyInstance(iface.getClassLoader(),
				new Class[] { iface }, DescHandler.instance);
	}

	@Override
	public void setDescripteur(Descripteur des) {
		desv.set(new WeakReference<Descripteur>(des));
	}

	@Override
	public void setDataNoticeListener(DataNoticeListener<?> dlsn) {
		nlsner.set(new WeakReference<DataNoticeListener<?>>(dlsn));
	}

	@Override
	public <T> T getEventSource(Class<T> iface, T hook) {
	
		if (iface.isInterface()) {
			
			// Each proxy gets its own handler, hook and listener map.
			return (T) Proxy.newProxyInstance(iface.getClassLoader(),
					new Class[] { iface, EventSource.class },
					new EventSourceHandler(hook));
		} else {
			throw new RuntimeException("only accept interface");
		}

	}

	/**
	 * Forwards calls to the hook and notifies the listeners registered for the
	 * invoked method; a call on {@link EventSource} installs the listener map.
	 */
	static class EventSourceHandler implements InvocationHandler {
		HashMap<Method, LinkedList<DataNoticeListener<?>>> caseMap;
		Object hook;

		EventSourceHandler(Object hook) {
			this.hook = hook;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args)
				throws Throwable {
			Object robj = null;
			// A setCaseListeners call stores its map, which has to be a HashMap for the cast.
			if (EventSource.class.isAssignableFrom(method.getDeclaringClass())) {
				caseMap = (HashMap<Method, LinkedList<DataNoticeListener<?>>>) (args[0]);
			} else {
				// Other calls go to the hook first, and a null hook yields null; then each
				// listener registered for the method is notified, with the proxy as the source.
				if (hook != null)
					robj = method.invoke(hook, args);
				if (caseMap != null) {
					LinkedList<DataNoticeListener<?>> dlsners = caseMap
							.get(method);

					if (dlsners != null) {
						for (DataNoticeListener<?> di : dlsners) {
							di.onNotice(proxy, method, args);
						}
					}
				}
			}

			return robj;
		}
	}

}
