/*
 * Backs DefUtil with the Object-method answers used by proxies, a proxy factory and a map filler
 * that takes alternating keys and values.
 */
package com.tibco.as.util.ppattern;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

class DefUtilimpl implements DefUtil {
	private DefUtilimpl() {
	}

	@Override
	public Object mimicObj4Proxy(Method method, Object proxy, Object[] args) {
		if (method.getDeclaringClass() != Object.class)
			return null;
		switch (method.getName()) {
		case "hashCode":
			// Based on identity, like equals below, so two beans never compare equal unless they
			// are the same proxy.
			return System.identityHashCode(proxy);
		case "equals":
			return proxy == args[0];
		default:
			// A proxy passes only hashCode, equals and toString of Object to its handler, so this
			// branch is toString.
			return proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getWrappedSelf(Class<T> iface, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(iface.getClassLoader(), new Class[] { iface }, handler);
	}

	@Override
	public HashMap<String, String> makeMap(HashMap<String, String> map, String... keyvaluepairs) {
		// i + 1 < length drops a trailing key that has no value: ("a", "1", "b") puts only a=1.
		for (int i = 0; i + 1 < keyvaluepairs.length; i += 2) {
			map.put(keyvaluepairs[i], keyvaluepairs[i + 1]);
		}
		return map;
	}
}
