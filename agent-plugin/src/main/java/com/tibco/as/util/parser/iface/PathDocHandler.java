package com.tibco.as.util.parser.iface;

import com.tibco.as.util.ppattern.DefUtil;

import java.util.LinkedList;

public interface PathDocHandler {
	
	/**
	 * Either callback may return this to drop a node and its whole subtree. It is compared by
	 * identity.
	 */
	Object EscapeStructure=DefUtil.placeHolderObject;

	/**
	 * to receive a element of a list of the path and return which is used for participlate  a subtree.
	 * if returns EscapeStructure, then indicate escape the node and whole subtree of it. 
	 * @param pathOfdata
	 */
	Object createNode(LinkedList<?> pathOfdata);
	/**
	 * 
	 * @param pathOfdata
	 * @param children   null when the last elem of pathOfdata is processed as a leaf. 
	 * @return  null to pass the last elem of pathOfdata (or its packed subtree) to the upper father,
	 *	otherwise the returned object is passed instead.
	 *	return  EscapeStructure indicates  escape the whole subtree.
	 */
	Object processRelation(LinkedList<?> pathOfdata,LinkedList<?> children);
	
	/**
	 * Called once, after the whole input has been processed.
	 */
	void overAll();
}
