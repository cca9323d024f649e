/*
 * Pairs a stats tuple with a freshness flag. The flag starts fresh, beMemory marks it stale for
 * good, and isOverDue then reports true.
 */
package com.tibco.as.admin.server.stats.beans;

import com.tibco.as.space.Tuple;

public class StatsShadow {
	boolean freshLight = true;
	Tuple tuple = null;

	StatsShadow(Tuple tuple){
		this.tuple = tuple;
	}
	
	void beMemory(){
		this.freshLight = false;
	}
	
	@Override
	public String toString(){
		return "fresh:" + this.freshLight + "\ttuple" + this.tuple.toString();
	}
	
	public Tuple getTuple()
	{
		return this.tuple;
	}
	
	public boolean isOverDue(){
		return !this.freshLight;
	}
}
