/*
 * Take operation, adding nothing to RouterWriteOp.
 */
package com.tibco.as.space.router;

public interface RouterTakeOp extends RouterWriteOp {

}
