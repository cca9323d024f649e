/*
 * Declares a bean helper whose shared instance comes from S.instance.singleton; it looks up
 * objects by type and returns per-bean arrays for a CastableBean.
 */
package com.tibco.as.util.ppattern;

import com.tibco.as.util.ppattern.def.CastableBean;
import com.tibco.as.util.ppattern.def.S;

public interface BeanUtil {

	static BeanUtil instance = S.instance.singleton(BeanUtil.class);

	
	public <T> T get(Class<T> type);

	public Object[] $values(CastableBean b);
	public String[] $keys(CastableBean b);
	public String[] $indices(CastableBean b);
	public Class<?>[] $types(CastableBean b);
	

}
