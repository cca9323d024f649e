/*
 * Turns a tab-indented UTF-8 text stream into a tree reported to a PathDocHandler, and skips a
 * leading byte order mark if there is one. Each line's depth, compared with the previous line,
 * decides what happens to the previous node: it becomes a parent, closes as a leaf, or closes and
 * also ends open parents. createNode is called for each line and processRelation as each node or
 * subtree closes. Results are collected into the parent's child list, and overAll is called once
 * at the end.
 */
package com.tibco.as.util.parser.impl;

import com.tibco.as.util.parser.iface.PathDocHandler;
import com.tibco.as.util.parser.iface.PathRelationParser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Stack;

/**
 * Parses a tab-indented UTF-8 text stream into a tree of path relations,
 * reporting created nodes and their children to a {@link PathDocHandler}.
 */
public class StreamPathParser implements PathRelationParser<InputStream> {
	
	/**
	 * Shared instance; parse keeps all parsing state in local variables, so the instance carries
	 * none.
	 */
	public final static StreamPathParser instance = new StreamPathParser();
	
	/**
	 * Actions after a line: code_push opens a level under the previous node, code_sib closes the
	 * previous node as a leaf, and code_pop closes open levels.
	 */
	private static final int code_pop = 2;
	private static final int code_sib = 1;
	private static final int code_push = 0;
	/**
	 * state_first and state_middle read another line; state_last runs once at end of input to
	 * close everything.
	 */
	private static final int state_first = 0;
	private static final int state_middle = 1;
	private static final int state_last = 2;
	
	/**
	 * UTF-8 byte order mark.
	 */

	private final byte[] obom = new byte[] { -17, -69, -65 };
	
	
	/**
	 * format:<br/>
	 * one data entry per line<br/>
	 * leading tabs ('\t') give the depth of the entry; a line may be at most
	 * one tab deeper than the line before it, and the first entry has no tab
	 * 
	 */
	@Override
	public void parse(InputStream medium, PathDocHandler dochdl) {
		
		try {
			BufferedInputStream bfstrea = new BufferedInputStream(medium);
			// The mark lets reset go back to the start when the first three bytes are not the byte
			// order mark, so those bytes are read as text.
			bfstrea.mark(3);
			byte[] bom = new byte[3];
			bfstrea.read(bom);
			if (!Arrays.equals(bom, obom))
				bfstrea.reset();
			BufferedReader bfrd = new BufferedReader(new InputStreamReader(bfstrea,
					"UTF-8"));

			Object previousNode = null;
			Stack<Object> ndstack = new Stack<Object>();
			Stack<LinkedList<Object>> childlist = new Stack<LinkedList<Object>>();
			String ldata = null;
			// OldtabLength is the depth of the last non-blank line and lnum counts non-blank
			// lines; an lnum of zero marks the first entry, which has no previous node to close.
			int OldtabLength=0,lnum=0;
			int state = state_first;
			
			while (true) {
				switch (state) {
				case state_first:
				case state_middle:
					ldata = bfrd.readLine();
					if (ldata == null)
						state = state_last;
					break;
				}

				int code = -1;
				int code_then = -1;
				int tabdf = 0;
				int tabl = 0;
				Object pov = null;
				switch (state) {
				case state_first:
					state = state_middle;

				case state_middle:
					// Blank or whitespace-only lines, including tab-only ones, are skipped without
					// changing the depth or the count.
					if ("".equals(ldata) || ldata.matches("\\s*")) {
						continue;
					}
					int ldl = ldata.length();
					scan:
					for (int i = 0; i < ldl; i++) {
						char lv = ldata.charAt(i);
						switch (lv) {
						case '\t':
							tabl++;
							break;
						default:
							break scan;
						}
					}
					tabdf = tabl - OldtabLength;
					ldata = ldata.trim();
					switch (tabdf) {
					case 0:
						if(lnum>0)
						code = code_sib; 
						break;
					case 1:
						if(lnum>0) 
							code = code_push;
						else
							throw new RuntimeException("first data entry must hava zero tab.");
						break;
					default:
						// Going back out closes the previous node as a leaf, then pops one level
						// per tab lost; for example, depth 3 followed by depth 1 gives tabdf -2
						// and closes two parents.
						if (tabdf < 0) {
							code = code_sib;
							code_then = code_pop; // case for pop
						} else {
							throw new RuntimeException(ldata+"_tabdf:___"+tabdf+"___"+lnum);
						}
					}
					break;

				case state_last:
					// At end of input the last node closes as a leaf and every open level pops;
					// for the lines "a" and "\tb", b is reported with path [a, b] and then a with
					// children [b].
					if (ndstack.size() > 0) {
						tabdf = -ndstack.size(); 
						code = code_sib;
						code_then = code_pop;
					} else if(OldtabLength==0 && lnum>0){
						code = code_sib;
					}
					bfrd.close();
					break;
				}
				
				while (true) {
					switch (code) {
					case code_push:
						if (previousNode != null) {
							LinkedList<Object> skframe = new LinkedList<Object>();
							ndstack.push(previousNode);
							childlist.push(skframe);
						}
						break;
					case code_pop:
						// Each pass closes the innermost open parent; the path passed in still has
						// that parent on top, and a null result falls back to packSubtree.
						for (; tabdf < 0; tabdf++) {
						
							LinkedList<Object> cuchlist = childlist.pop();
							pov=dochdl.processRelation(new LinkedList<Object>(ndstack), cuchlist);
							pov = pov == null ? packSubtree(ndstack, cuchlist) : pov;

							// Top-level results have no enclosing frame and are only reported;
							// EscapeStructure results are kept out of the parent's children.
							if (childlist.size() > 0 && pov!=PathDocHandler.EscapeStructure) {
								childlist.peek().add(pov);
							}

							ndstack.pop();
							}						
						break;
					case code_sib:
						// The previous node closes with no children, so processRelation receives
						// null as its child list.
						LinkedList<Object> pathlist = new LinkedList<Object>(ndstack);
						pathlist.add(previousNode);
						pov=dochdl.processRelation(pathlist, null);
						pov=pov == null ? previousNode : pov;

						if (childlist.size() > 0 && pov!=PathDocHandler.EscapeStructure) {
							childlist.peek().add(pov);
						}
						
						if (code_then != -1) {
							code = code_then;
							continue;
						}
						break;
					}
					break;
				}
				switch (state) {
				case state_middle:
					LinkedList<Object> pathlist = new LinkedList<Object>(ndstack);
					pathlist.add(ldata);
					// The object returned here, or the trimmed text when it is null, is what a
					// later push or leaf close uses as previousNode.
					previousNode = dochdl.createNode(pathlist);
					previousNode = previousNode == null ? ldata : previousNode;
					OldtabLength=tabl;
					lnum++;
					continue;
				case state_last: 
					dochdl.overAll();
					break;
				}
				break;
			}
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException ei) {
			throw new RuntimeException(ei);
		}
	}
	
	/**
	 * Builds the value for a closing subtree from the parent on top of ndstack and its collected
	 * children, falling back to the parent when NodeListParser returns null.
	 */
	private Object packSubtree(Stack<Object> ndstack, LinkedList<Object> cuchlist) {
		Object cusubj = ndstack.peek();	
		Object pov=NodeListParser.instance.packSubjectWithChildrenList(cusubj, cuchlist);
		pov=pov==null?cusubj:pov;
		return pov;
	}
	
	public static void main(String args[]){
	
	}
}
