package com.tibco.as.util.ppattern;

import com.tibco.as.util.ppattern.def.S;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public interface DefUtil {

	static final DefUtil instance = S.instance.singleton(DefUtil.class);

	/**
	 * Marks a slot as taken while its real value is being made. It is compared by identity.
	 */
	static final Object placeHolderObject = new Object();

	static final String[] stringArray = new String[0];

	/**
	 * The value an unset field of each primitive type holds. Other types have no entry, so their
	 * default is null.
	 */
	static final Map<Class<?>, Object> TypeDefaultValue = Map.of(boolean.class, false, byte.class, (byte) 0,
			short.class, (short) 0, char.class, (char) 0, int.class, 0, long.class, 0L, float.class, 0f,
			double.class, 0d);

	/**
	 * Orders methods by name, then declaring type, then parameter types, so equal methods of the same
	 * type compare equal.
	 */
	static final Comparator<Method> globalMethodComparator = Comparator.comparing(Method::getName)
			.thenComparing(m -> m.getDeclaringClass().getName())
			.thenComparing(m -> Arrays.toString(m.getParameterTypes()));

	/**
	 * Answers the methods every object has (equals, hashCode, toString) for a proxy as an object
	 * with identity does. Returns null for any other method, which the proxy handles itself.
	 */
	public Object mimicObj4Proxy(Method method, Object proxy, Object[] args);

	/**
	 * A proxy of the interface whose calls all go to the given handler.
	 */
	public <T> T getWrappedSelf(Class<T> iface, InvocationHandler handler);

	/**
	 * Puts the pairs key1, value1, key2, value2, ... into the map and returns it.
	 */
	public HashMap<String, String> makeMap(HashMap<String, String> map, String... keyvaluepairs);
}
