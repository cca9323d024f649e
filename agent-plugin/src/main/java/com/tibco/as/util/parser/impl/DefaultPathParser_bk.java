/*
 * Turns a tab-indented text file into PathDocHandler calls, building the tree from the change in
 * leading tabs between consecutive non-blank lines. Each line first becomes a node through
 * createNode, but is settled only when the next line is read: the same depth closes it as a leaf,
 * one tab deeper makes it a parent, and fewer tabs close it and then that many open parents. A
 * stack of open parents and a parallel stack of their child lists carry the state. Closed parents
 * are packed into NodeLists by NodeListParser, and overAll runs after the end of input.
 */
package com.tibco.as.util.parser.impl;

import com.tibco.as.util.parser.iface.PathDocHandler;
import com.tibco.as.util.parser.iface.PathRelationParser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Stack;

/**
 * parses a tab indented text file, one node per line; the count of leading tabs gives the depth.
 */
public class DefaultPathParser_bk   implements PathRelationParser<File> {
	
	public static final DefaultPathParser_bk instance=new DefaultPathParser_bk();
	/**
	 * What settling the previous node does: push makes it a parent, sib closes it as a leaf, and
	 * pop closes open parents.
	 */
	private final static int code_push=0;
	private final static int code_sib=1;
	private final static int code_pop=2;
	/**
	 * Reading the first line, reading later lines, and end of input.
	 */
	private final static int state_first=0;
	private final static int state_middle=1;
	private final static int state_last=2;
	// UTF-8 byte order mark
	private final  byte[] obom = new byte[] { (byte) 0xef, (byte) 0xbb,
            (byte) 0xbf };

	
	@Override
	public void parse(File medium, PathDocHandler dochdl) {
		
		FileInputStream finstrea=null;
		try {
			finstrea=new FileInputStream(medium);
			BufferedInputStream bfstrea=new BufferedInputStream(finstrea);
		
			// The mark lets reset return to the first byte when the first three bytes are not the
			// marker.
			bfstrea.mark(3);
			{
				byte[] bom = new byte[3];
	            bfstrea.read(bom);
	            // if the file started with a BOM marker, it will be dropped,  if not exists.   then reset to position 0;
	           
	            if (!Arrays.equals(bom, obom)) {
	            	bfstrea.reset();
	            }
	        }
			
			
			BufferedReader bfrd=new BufferedReader(new InputStreamReader(bfstrea,"UTF-8"));
			Object previousNode=null;
			// Open parents from the root down; childlist holds, at the same position, the finished
			// children of each.
			Stack<Object> ndstack=new Stack<Object>();
			//couple with the stack.
			Stack<LinkedList<Object> > childlist=new Stack<LinkedList<Object> >();
			String ldata=null;
			int OldtabLength=0;
			int lnum=0;
			int state=state_first;
			

			out:
			while(true){
				switch(state){
				case state_first:
				case state_middle:
					ldata=bfrd.readLine();
					if(ldata==null){
						state=state_last;
					}
					break;
				}
				
				int tabdf=0,tabl=0,code=-1,code_then=-1;
				
				switch(state)
				{
				case state_first:
					{
						// The first non-blank line only opens a node, because there is no earlier node to
						// close yet.
						if(ldata.matches("\\s*")){
							continue out;
						}
						if(ldata.charAt(0)=='\t'){
							throw new RuntimeException("first data entry must hava zero tab.");
						}
						ldata=ldata.trim();
						state=state_middle;
					}
					break;
				case state_middle:
					{
						if("".equals(ldata)||ldata.matches("\\s*")){
							continue out;
							}
						else{
							int ldl=ldata.length();
							out1:
							for(int i=0;i<ldl;i++)
							{
								char lv=ldata.charAt(i);
								switch(lv)
								{
								case '\t':
									tabl++;
									break;
								default:
									break out1;
								}
							}
							// Example: for the lines a, tab b, tab c, d, the difference is 1 at b,
							// pushing a; 0 at c, closing b as a leaf; and -1 at d, closing c and
							// then a with children [b, c].
							tabdf=(tabl-OldtabLength);
							ldata=ldata.trim();
							switch(tabdf){
							case 0:
								code=code_sib;	break;
							case 1:
								if(lnum>0)
									{code=code_push;}
								else{
									throw new RuntimeException("first data entry must hava zero tab.");
								}
								
								break;
							default:
								{
									if(tabdf<0)
									{
										code=code_sib;
										code_then=code_pop;
									}
									else
									{
										// A jump of two or more tabs has no parent to attach to,
										// so it throws.
										throw new RuntimeException(ldata+"_tabdf:___"+tabdf+"___"+lnum);
									}
								}
							}
						}
						}
					break;
				case state_last:
					// End of input is treated as a line at depth zero, closing every level still
					// open; a lone root node still gets its leaf call.
					if(ndstack.size()>0)
					{
						tabdf=-ndstack.size();
						code=code_sib;
						code_then=code_pop;
					}
					else
					{
						if(OldtabLength==0&&previousNode!=null)
						{
							code=code_sib;
						}
					}
					
					bfrd.close();
					break;
					}//end of switch of state   to get the  code.
					
				Object pov;
				while(true){
					switch(code){
					case code_push:
						if(previousNode!=null){
							LinkedList<Object> skframe =new LinkedList<Object>();
							ndstack.push(previousNode);
							childlist.push(skframe);
						}
						break;
					case code_sib:
						{
							LinkedList<Object> pathlist=new LinkedList<Object>(ndstack);
							pathlist.add(previousNode)  ;
							
					pov=dochdl.processRelation(pathlist, null);
					pov=pov==null? previousNode:pov;
					// Root-level results have no child list to join and are dropped; escaped
					// results are left out of the parent's children.
					if(childlist.size()>0&& pov!=PathDocHandler.EscapeStructure)
					childlist.peek().add(pov);
							
						}
						if(code_then!=-1)
						{
							code=code_then;
							// Sibling runs before pop, so the leaf is already in its parent's
							// child list when that parent is closed.
							continue;
						}
						
						break;
					case code_pop:
						{
							for(;tabdf<0;tabdf++)
							{
								LinkedList<Object> cuchlist= childlist.pop();
								pov=dochdl.processRelation(new LinkedList<Object>(ndstack), cuchlist);
								pov=pov==null?packSubtree(ndstack,cuchlist):pov;
								if(childlist.size()>0&& pov!=PathDocHandler.EscapeStructure)
								childlist.peek().add(pov);
								// ndstack is popped only after the call, so the closed parent is
								// the last element of the path it received.
								ndstack.pop();	
							}
						}
						break;
					}//end of internal switch.
					
					//and prepare for the last
					switch(state){
					case state_middle:
					{
						LinkedList<Object> pathlist=new LinkedList<Object>(ndstack);
						pathlist.add(ldata);
						previousNode=dochdl.createNode(pathlist);
						// A null from createNode keeps the trimmed line text as the node.
						if(previousNode==null)previousNode=ldata;
						OldtabLength=tabl;
						lnum++;
					}
					continue out;
					case state_last:
					dochdl.overAll();
					return;
					default:
					continue out;
					}
				}
			}
			
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException ei) {
			throw new RuntimeException(ei);
		} finally {
			if(finstrea!=null)
				try { finstrea.close(); } catch (IOException e) { }
		}	
	}
	/**
	 * Packs the parent on top of ndstack with its children as a hasChild NodeList; with no
	 * children, the parent itself is returned.
	 */
	private Object packSubtree(  Stack<Object> ndstack ,  LinkedList<Object> cuchlist ) {
		Object cusubj= ndstack.peek();
		Object pov= NodeListParser.instance.packSubjectWithChildrenList(cusubj , cuchlist );
		pov=pov==null?cusubj:pov;
		return pov;
	}
	public static void main(String[] args) {
	}
}
