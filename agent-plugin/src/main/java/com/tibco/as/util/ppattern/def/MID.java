/*
 * Declares an empty interface with no methods, so implementing it adds no behaviour.
 */
package com.tibco.as.util.ppattern.def;

public interface MID {

}
