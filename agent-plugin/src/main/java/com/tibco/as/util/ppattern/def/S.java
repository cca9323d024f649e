package com.tibco.as.util.ppattern.def;

import java.lang.reflect.Constructor;

/**
 * Makes the single instance behind a utility interface of this library: for an interface
 * a.b.Iface it is the class a.b.Ifaceimpl, made through its no-argument constructor, which may be
 * private. Each interface calls this once, from its own static instance field.
 */
public class S {

	public static final S instance = new S();

	private S() {
	}

	public <T> T singleton(Class<T> iface) {
		try {
			Constructor<?> ctor = Class.forName(iface.getName() + "impl", true, iface.getClassLoader())
					.getDeclaredConstructor();
			ctor.setAccessible(true);
			return iface.cast(ctor.newInstance());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("no implementation for " + iface.getName(), e);
		}
	}
}
