package com.tibco.as.util.ppattern;

import com.tibco.as.util.ppattern.def.S;

import java.lang.reflect.Method;

/**
 * Reads what a described method declares. A method declares return values by name when the
 * interface that declares it has a nested interface RVI with a method of the same name: that
 * method's parameters are the return values.
 */
public interface ModelUtil {

	static final ModelUtil instance = S.instance.singleton(ModelUtil.class);

	public String[] getParameterNames(Method md);

	/**
	 * @return the types of the declared return values, null when the method declares none
	 */
	public Class<?>[] getReturnTypes(Method md);

	/**
	 * @return the names of the declared return values, null when the method declares none
	 */
	public String[] getReturnNames(Method md);
}
