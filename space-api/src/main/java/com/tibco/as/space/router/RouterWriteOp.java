/*
 * One write inside a router action: its type, tuple and space name.
 */
package com.tibco.as.space.router;

import com.tibco.as.space.Tuple;

public interface RouterWriteOp {
	public static enum OpType{
		/**
		 * getValue returns 0 for PUT and 1 for TAKE.
		 */
		PUT(0), TAKE(1);
		private int type;
		private OpType(int type) {
			this.type = type;
		}
		public int getValue() {
			return type;
		}
	}
	
    OpType getType();

    Tuple getTuple();

    String getSpaceName();
}
