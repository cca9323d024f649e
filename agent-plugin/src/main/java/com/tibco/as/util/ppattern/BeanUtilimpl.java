/*
 * Makes beans as dynamic proxies. get builds each interface's field list once, caches it in
 * fieldsOfType, and gives every proxy its own BeanHandler holding its stored values. The $ methods
 * take a bean's handler back through Proxy and list its names, values, types or Index-marked
 * fields, in the order of that field list.
 */
package com.tibco.as.util.ppattern;

import com.tibco.as.util.ppattern.def.CastableBean;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Beans are proxies of their interface. Every method is a field named after it: called with a
 * value it stores the value and returns it, called without one (an empty varargs) it returns the
 * stored value, or the default of its type when nothing was stored. The fields of a bean type are
 * its methods ordered by DefUtil.globalMethodComparator.
 */
class BeanUtilimpl implements BeanUtil {
	private BeanUtilimpl() {
	}

	/**
	 * Shared by all beans. computeIfAbsent builds each type's list once, even under concurrent
	 * callers.
	 */
	private ConcurrentHashMap<Class<?>, Method[]> fieldsOfType = new ConcurrentHashMap<Class<?>, Method[]>();

	static class BeanHandler implements InvocationHandler {
		final Method[] fields;
		/**
		 * Keyed by method name, so all overloads of one name share a single value.
		 */
		final HashMap<String, Object> values = new HashMap<String, Object>();

		BeanHandler(Method[] fields) {
			this.fields = fields;
		}

		@Override
		public synchronized Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// Object's methods are answered first, so equals, hashCode and toString are never
			// stored as fields.
			Object rto = DefUtil.instance.mimicObj4Proxy(method, proxy, args);
			if (rto != null)
				return rto;
			if (args != null && args.length > 0) {
				Object value = args[0];
				// A varargs call with an empty array is a read: for a method taking long..., id()
				// falls through to get, while id(5L) stores the element 5L. A non-varargs call
				// stores args[0] as it is.
				if (!method.isVarArgs() || Array.getLength(value) > 0) {
					if (method.isVarArgs())
						value = Array.get(value, 0);
					values.put(method.getName(), value);
					return value;
				}
			}
			// A call with no arguments (args is null) is a read.
			return get(method);
		}

		synchronized Object get(Method field) {
			if (values.containsKey(field.getName()))
				return values.get(field.getName());
			// A reference type has no entry in TypeDefaultValue, so an unset field of that type
			// gives null, while an unset int field gives 0.
			return DefUtil.TypeDefaultValue.get(field.getReturnType());
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T get(Class<T> type) {
		Method[] fields = fieldsOfType.computeIfAbsent(type, t -> {
			LinkedHashMap<String, Method> byName = new LinkedHashMap<String, Method>();
			for (Method i : t.getMethods()) {
				// putIfAbsent keeps the first method seen for each name, so overloads become one
				// field.
				byName.putIfAbsent(i.getName(), i);
			}
			Method[] f = byName.values().toArray(new Method[0]);
			// Sorting makes the field order independent of the order getMethods returns.
			Arrays.sort(f, DefUtil.globalMethodComparator);
			return f;
		});
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new BeanHandler(fields));
	}

	private BeanHandler handler(CastableBean b) {
		// b must be a proxy made by get, or this call or the cast throws.
		return (BeanHandler) Proxy.getInvocationHandler(b);
	}

	@Override
	public Object[] $values(CastableBean b) {
		BeanHandler h = handler(b);
		Object[] rv = new Object[h.fields.length];
		for (int i = 0; i < rv.length; i++) {
			// Going through get makes unset fields show their type's default.
			rv[i] = h.get(h.fields[i]);
		}
		return rv;
	}

	@Override
	public String[] $keys(CastableBean b) {
		Method[] fields = handler(b).fields;
		String[] rv = new String[fields.length];
		for (int i = 0; i < rv.length; i++) {
			rv[i] = fields[i].getName();
		}
		return rv;
	}

	@Override
	public String[] $indices(CastableBean b) {
		LinkedList<String> rv = new LinkedList<String>();
		for (Method i : handler(b).fields) {
			if (i.isAnnotationPresent(CastableBean.Index.class))
				rv.add(i.getName());
		}
		return rv.toArray(DefUtil.stringArray);
	}

	@Override
	public Class<?>[] $types(CastableBean b) {
		Method[] fields = handler(b).fields;
		Class<?>[] rv = new Class<?>[fields.length];
		for (int i = 0; i < rv.length; i++) {
			rv[i] = fields[i].getReturnType();
		}
		return rv;
	}
}
