/*
 * Maps a metaspace name to the MemberDef used when connecting to it.
 */
package com.tibco.as.util.conn.def;

import com.tibco.as.space.MemberDef;

public interface MemberDefResolver {
	MemberDef get(String metaName);
}
