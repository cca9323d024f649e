package com.tibco.as.space.persistence;

import com.tibco.as.space.Tuple;

/**
 * A write operation.
 */
public interface WriteOp {
	
	/**
	 * Represents the type of operation to be performed.
	 */
	public enum OpType {

		/**
		 * Put operation.
		 */
		PUT(0),

		/**
		 * Take operation.
		 */
		TAKE(1);

		/**
		 * Uses explicit codes rather than ordinal(), so reordering keeps PUT at 0 and TAKE at 1.
		 */
		private int type;
		
		OpType(int type) {
			this.type = type;
		}

		public int getValue() {
			return this.type;
		}
		
	}
	
	/**
	 * Gets the type of operation.
	 * 
	 * @return the type of the operation
	 */
	OpType getType();
	
	/**
	 * Gets the tuple of this operation.
	 * 
	 * @return the tuple
	 */
	Tuple getTuple();
}
