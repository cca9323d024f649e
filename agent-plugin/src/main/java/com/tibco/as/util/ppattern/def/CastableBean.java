/*
 * Declares an empty interface holding a nested annotation, Index, which has no members, stays
 * readable by reflection at runtime, and can be placed only on methods.
 */
package com.tibco.as.util.ppattern.def;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface CastableBean {
	
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.METHOD)
	public @interface Index {
		
	} //Index
	
}
