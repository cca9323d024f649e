/*
 * Orders stats Tuples by one StatsSpaceDef field, reading it as a long, double or string according
 * to the field's declared type and flipping the sign for descending order. The one-argument
 * constructor picks DESC, so a sort puts the largest values first.
 */
package com.tibco.as.admin.console.mm.service.bean;

import com.tibco.as.admin.server.stats.spaceDef.StatsSpaceDef;
import com.tibco.as.space.FieldDef;
import com.tibco.as.space.Tuple;

import java.util.Comparator;

public class TupleComparator implements Comparator<Tuple> {
	public enum OrderBy {
		ASC(1), 
		DESC(-1);
		
		private int value;
		
		private OrderBy(int value) {
			this.value = value;
		}
		
		public int value(){
			return this.value;
		}
	}

	private OrderBy orderBy;
	StatsSpaceDef.StatsField compareByField;

	public TupleComparator(StatsSpaceDef.StatsField compareBy){
		this.compareByField = compareBy;
		this.orderBy = OrderBy.DESC;
	}
	
	public TupleComparator(StatsSpaceDef.StatsField compareBy, OrderBy orderBy){
		this.compareByField = compareBy;
		this.orderBy = orderBy;
	}
	
	@Override
	public int compare(Tuple o1, Tuple o2) {
		FieldDef.FieldType fieldType = this.compareByField.def().getType();
		int ret = 0;
		switch(fieldType){
		case LONG:
			ret = compareLong(o1,o2);
			break;
		case DOUBLE:
			ret = compareDouble(o1,o2);
			break;
		case STRING:
			ret = compareString(o1,o2);
			break;
		// Any other field type is read as a double.
		default:
			ret = compareDouble(o1,o2);
			break;
		}
		
		// Multiplying by -1 reverses the order: a tuple holding 5 against one holding 3 compares
		// as 1, then as -1 under DESC.
		return ret * this.orderBy.value();
	}
	
	public int compareLong(Tuple tuple1,Tuple tuple2){
		Long v1 = tuple1.getLong(compareByField.str());
		Long v2 = tuple2.getLong(compareByField.str());
		int ret = 0;
		// Unboxing makes a null field value throw NullPointerException; equal values return 0.
		if(v1>v2){
			ret = 1;
		}else if(v1<v2){
			ret = -1;
		}
		return ret;
	}

	
	public int compareDouble(Tuple tuple1,Tuple tuple2){
		Double v1 = tuple1.getDouble(compareByField.str());
		Double v2 = tuple2.getDouble(compareByField.str());
		int ret = 0;
		if(v1>v2){
			ret = 1;
		}else if(v1<v2){
			ret = -1;
		}
		return ret;
	}

	
	public int compareString(Tuple tuple1,Tuple tuple2){
		String v1 = tuple1.getString(compareByField.str());
		String v2 = tuple2.getString(compareByField.str());
		return v1.compareTo(v2);
	}
	

}
