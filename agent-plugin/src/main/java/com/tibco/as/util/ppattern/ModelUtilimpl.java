/*
 * Reads parameter names reflectively and finds a method's return value declaration in the nested
 * RVI interface.
 */
package com.tibco.as.util.ppattern;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;

class ModelUtilimpl implements ModelUtil {
	private ModelUtilimpl() {
	}

	@Override
	public String[] getParameterNames(Method md) {
		Parameter[] params = md.getParameters();
		String[] names = new String[params.length];
		for (int i = 0; i < params.length; i++) {
			// These are the source names only when the class was compiled with parameter names
			// kept; otherwise they are arg0, arg1 and so on.
			names[i] = params[i].getName();
		}
		return names;
	}

	@Override
	public Class<?>[] getReturnTypes(Method md) {
		Method rmd = returnValueMethod(md);
		return rmd == null ? null : rmd.getParameterTypes();
	}

	@Override
	public String[] getReturnNames(Method md) {
		Method rmd = returnValueMethod(md);
		return rmd == null ? null : getParameterNames(rmd);
	}

	private Method returnValueMethod(Method md) {
		// Only classes nested directly in the declaring interface are searched, and the first RVI
		// method with the same name wins, so overloads inside RVI are not told apart.
		for (Class<?> i : md.getDeclaringClass().getDeclaredClasses()) {
			if (i.getSimpleName().equals("RVI")) {
				for (Method rmd : i.getMethods()) {
					if (rmd.getName().equals(md.getName()))
						return rmd;
				}
			}
		}
		return null;
	}
}
