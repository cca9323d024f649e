/*
 * Parses a medium of type T, reporting its tree to a PathDocHandler.
 */
package com.tibco.as.util.parser.iface;

public interface PathRelationParser<T> {

	void parse(T medium, PathDocHandler dochdl);
}
