/*
 * Turns a flat NodeList into PathDocHandler calls, and builds such lists from packed subtrees. A
 * NodeList alternates an Integer head with a node: hasChild and hasBoth open a node whose children
 * follow, while hasSibling and hasNone are leaves. parse keeps parallel stacks of open nodes,
 * their heads and their child lists, and closes parents when a hasNone leaf ends a level.
 * packSiblingList and packSubjectWithChildrenList produce the same layout, and
 * DefaultPathParser_bk uses the latter to pack a closed parent with its children.
 */
package com.tibco.as.util.parser.impl;

import com.tibco.as.util.parser.iface.PathDocHandler;
import com.tibco.as.util.parser.iface.PathRelationParser;

import java.util.LinkedList;
import java.util.Stack;

public class NodeListParser  implements PathRelationParser<NodeListParser.NodeList> {
	
	public static final NodeListParser instance = new NodeListParser();
	/**
	 * Heads: hasNone is a leaf ending its level, hasSibling a leaf with more siblings after it,
	 * hasChild a parent ending its level, and hasBoth a parent with siblings after it.
	 */
	public static final int hasNone=0;
	public static final int hasBoth=1;
	public static final int hasChild=2;
	public static final int hasSibling=3;
	public static final int elem_head=0;
	public static final int elem_content=1;
	
	
	public static class NodeList extends LinkedList<Object>{
		
		private static final long serialVersionUID = 1L;
	}

	@Override
	public void parse(NodeList medium, PathDocHandler dochdl) {
		{
			int etype=-1;
			Object idata;
			Object odata;
			LinkedList<Object> path;
			Stack<Integer> state_stack= new Stack<Integer>();
			Stack<Object> dstack= new Stack<Object>();   //depth stack or nodes stack.
			Stack<LinkedList<Object>> childst=new Stack<LinkedList<Object>>();
			
			// Heads and contents come in pairs, so a list of odd length cannot be read.
			if(medium.size()%2>0)throw new RuntimeException("wrong medium format.must divide exactly with 2");
			
			// the medium alternates a type head and its content
			int einfo=0;
			for(Object i : medium){
		
				switch(einfo){
				case elem_head:
					einfo=elem_content;
					etype=(Integer)i;
					break;
				case elem_content:
					einfo=elem_head;
					odata=i; 
					path=new LinkedList<Object>(dstack);
					path.add(odata);
					idata=dochdl.createNode(path);
				if(idata==null)
					idata=odata;         //  idata is the  structurize format.
				
				switch(etype){
				case hasNone:
				{
				path=new LinkedList<Object>(dstack);
				path.add(idata);
				idata=dochdl.processRelation(path, null);
				idata=idata==null?path.peekLast():idata;
				int stsize=childst.size();
				if(stsize>0){
					if (idata!=null&&idata!=PathDocHandler.EscapeStructure)childst.peek().add(idata);
					
					// close the parents until one that still has siblings to come
					do{
						LinkedList<Object> cuchl=childst.pop();
						idata=dochdl.processRelation(new LinkedList<Object>(dstack), cuchl);
						// With no handler result, the parent and its children are repacked as a
						// NodeList.
						idata=(idata==null)?packSubtree( dstack ,cuchl):idata;
						Integer ii = state_stack.pop();
					
						dstack.pop();
						stsize=childst.size(); 
						if(stsize>0&&idata!=PathDocHandler.EscapeStructure) childst.peek().add(idata);
						if(stsize<=0||ii==hasBoth)break;
					}while(true);
				}
				}
					break;
				case hasBoth:
				case hasChild:
				// The head is kept so the closing loop knows whether siblings still follow this
				// parent.
				state_stack.push(etype);
				dstack.push(idata);
				childst.push(new LinkedList<Object>());
				break;
				case hasSibling:
				{
				path=new LinkedList<Object>(dstack);
				path.add(idata);
				idata=dochdl.processRelation(path, null);
				idata=idata==null?path.peekLast():idata;
				int stsize=childst.size();
				if(stsize>0&&idata!=PathDocHandler.EscapeStructure) childst.peek().add(idata);
				}
					break;
				default:
					throw new RuntimeException("i don't understand.");
				
				}
					
			}
		}
		dochdl.overAll();
		}
	}

	
	/**
	 * Flattens a children list into one NodeList: every child but the last becomes hasSibling, or
	 * has its NodeList head upgraded in place, while the last keeps its head or becomes hasNone.
	 * For [x, (hasChild p hasNone q), y] the result is hasSibling x, hasBoth p, hasNone q, hasNone
	 * y. A null or empty list gives null; when the list has two or more elements, the caller's
	 * list loses its last element.
	 */
	public NodeList packSiblingList(  LinkedList<?> childrenList ){
		if(childrenList==null)return null;
		NodeList ndl= new NodeList();
		int nintype;
		Object last=null;
		NodeList  ni;;
		int csize=childrenList.size();
		if(csize<1)return null;
		else if(csize>1){
			last=childrenList.removeLast();
			for(Object i: childrenList){
				if(i instanceof NodeList){
					ni=(NodeList)(i);
					nintype=(Integer)ni.getFirst();
					nintype=SiblingUpgrade(nintype);
					ni.set(0, nintype);
					
					ndl.addAll(ni);
				}
				else{
					ndl.add(hasSibling);
					ndl.add(i);
				}
			}
			if(last instanceof NodeList){
				ndl.addAll((NodeList)last);
			}
			else{
				ndl.add(hasNone);
				ndl.add(last);
			}
		}
		else{
			last=childrenList.getFirst();
			if(last instanceof NodeList){
				return (NodeList)last;
			}
			else{
				ndl.add(hasNone);
				ndl.add(last);
				return ndl;
			}
			
		}
		return ndl;
		
		
	}
	/**
	 * pack with a subject examplar: the subject becomes a hasChild head followed by its children.
	 */
	public NodeList packSubjectWithChildrenList( Object subject , LinkedList<?> childrenList  ){
		NodeList ndl=packSiblingList(childrenList);
		if(ndl==null)return null;
		if(subject instanceof NodeList){
			throw new RuntimeException("why this happened?");
		}
		else{
			ndl.addFirst(subject);
			ndl.addFirst(hasChild);
		}
		return ndl;
	}
	
	private Object packSubtree(  Stack<Object> ndstack ,  LinkedList<Object> cuchlist ) {
		Object cusubj= ndstack.peek();
		Object pov= NodeListParser.instance.packSubjectWithChildrenList(cusubj , cuchlist );
		pov=pov==null?cusubj:pov;
		return pov;
	}
	private int SiblingUpgrade(int ntype){
		switch(ntype){
		case hasNone:
			return hasSibling;
		case hasChild:
			return hasBoth;
		default:{
			throw new RuntimeException("why this happen:_"+ntype);
		}
		}
	}
	
}
