/*
 * Builds a tree from SAX events and reports it to a PathDocHandler. parse stores the handler and
 * registers this object as the content handler. startElement records an SElement and asks
 * createNode for its node, and characters gathers text. endElement passes the element's children
 * to processRelation and adds the result to the parent. Two parallel instance stacks hold the open
 * elements and their node objects, so one instance handles one parse at a time.
 */
package com.tibco.as.util.parser.impl;

import com.tibco.as.util.parser.iface.PathDocHandler;
import com.tibco.as.util.parser.iface.PathRelationParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XmlSAXPathParser implements ContentHandler,PathRelationParser<InputSource>{

	/**
	 * An open element: its qualified name, attributes keyed by qualified name, and children that
	 * mix StringBuilder text runs with child results; attrs and children become null in escape
	 * mode.
	 */
	public class SElement{
		public String qname;
		public HashMap<String, String> attrs;
		public LinkedList<Object> children=new LinkedList<Object>();
	}
	
	Stack<SElement> stk = new Stack<SElement>();
	
	/**
	 * One entry per open element, in step with stk: the createNode result, or the SElement itself
	 * when that result is null.
	 */
	Stack<Object> stkdocp = new Stack<Object>();
	
	PathDocHandler pdh;
	
	@Override
	public void parse(InputSource medium, PathDocHandler dochdl) {
	    SAXParserFactory factory = SAXParserFactory.newInstance();
	    SAXParser saxParser;
	    pdh=dochdl;
		try {
			// external entities are not resolved
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParser = factory.newSAXParser();
		    XMLReader xmlReader= saxParser.getXMLReader();
		    xmlReader.setContentHandler(this);
		    xmlReader.parse(medium);
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		} catch (SAXException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	
	}

	@Override
	public void endDocument() throws SAXException {
		pdh.overAll();
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
	}

	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {
	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		SElement cudata=new SElement();
		HashMap<String, String> attrmap=new HashMap<String, String>();
		cudata.qname=qName;
		cudata.attrs=attrmap;
		int al=atts.getLength();
		for(int i=0;i<al;i++){
			attrmap.put(atts.getQName(i), atts.getValue(i));			
		}
		Object pushee=null;
		
		// The path is the node objects of all open ancestors plus the new SElement.
		LinkedList<Object>path=new LinkedList<Object>(stkdocp);
		path.add(cudata);
		pushee=pdh.createNode(path);
		if(pushee==null){
			stkdocp.push(cudata);
		}else{
			stkdocp.push(pushee);
		}
		// An EscapeStructure element collects nothing: with children null, characters drops its
		// text and endElement skips processRelation.
		if(pushee==PathDocHandler.EscapeStructure){
			cudata.attrs=null;
			cudata.children=null;
		}
		
		stk.push(cudata);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {		
		// Tag names are compared ignoring case.
		if(stk.peek().qname.equalsIgnoreCase(qName)){
			SElement popse=stk.pop();
			SElement afterpop=null;
			if(stk.size()>0){
				afterpop=stk.peek();
			}		
			Object chdee=null;
			if(popse.children==null){//escape mode
				stkdocp.pop();
				return;
			}
			// The path still has this element's node on top; a null result falls back to that
			// node.
			chdee=pdh.processRelation(new LinkedList<Object>(stkdocp),popse.children);
			Object popee=stkdocp.pop();
			if(chdee==null){
				chdee=popee;
			}
			// The result joins the parent's children unless it is EscapeStructure, the element is
			// the root, or the parent is in escape mode.
			if(chdee!=PathDocHandler.EscapeStructure &&afterpop!=null && afterpop.children!=null) {
				afterpop.children.add(chdee);
			}	
		}else{
			throw new RuntimeException("ending tag don't match with starting tag");
		}
	}

	/**
	 * SAX may split one text run across several calls, so chunks append to the last child when it
	 * is a StringBuilder, and a child element in between starts a new builder; text outside any
	 * element is ignored.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		SElement objo=null;
		Object obj=null;
		if(stk.size()>0){
			objo=stk.peek();
			if(objo.children!=null&&objo.children.size()>0){
				obj=objo.children.getLast();
			}	
			StringBuilder sb=null;
			if(obj instanceof StringBuilder){									
				sb=(StringBuilder)obj;					
			}else{
				sb=new StringBuilder();
				if(objo!=null&&objo.children!=null){
					objo.children.add(sb);
				}
			}
			sb.append(ch,start,length);			
		}		
	}
}
