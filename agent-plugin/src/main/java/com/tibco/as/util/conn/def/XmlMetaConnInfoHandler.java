/*
 * Builds a MemberDef from an XML connection file for the one metaspace whose id attribute matches
 * the target name, serving as the PathDocHandler for XmlSAXPathParser. createNode decides what
 * each element becomes: the matching Mataspace element becomes a MemberDef, an Authentication
 * element directly under it becomes a BeanAuthenInfo, and its UserAndPassword and X509Credential
 * sections become maps keyed by MetaConfElement; elements outside that metaspace are escaped.
 * processRelation then folds children upward: element text is normalized to a String, sections
 * collect their values into maps, the maps fill the BeanAuthenInfo, and the MemberDef takes its
 * settings and callback. setTargetMetaName must be called before parsing.
 */
package com.tibco.as.util.conn.def;

import com.tibco.as.space.MemberDef;
import com.tibco.as.util.conn.authcallback.BeanAuthenInfo;
import com.tibco.as.util.parser.iface.PathDocHandler;
import com.tibco.as.util.parser.impl.XmlSAXPathParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;

import org.xml.sax.InputSource;

public class XmlMetaConnInfoHandler implements PathDocHandler {

	/**
	 * Id a Mataspace element must carry to be parsed; while it is unset no Mataspace matches,
	 * since equals with a null target is false.
	 */
	String targetMetaName;
	/**
	 * The MemberDef created for the matching Mataspace, read by overAll after the parse.
	 */
	MemberDef mdf;
	
	/**
	 * Calls the enum's static values() by reflection and maps each constant's lowercase name to
	 * it, so UserName is stored under username. If two names differ only in case, the later put
	 * overwrites the earlier, the map ends up smaller than the values array, and a
	 * RuntimeException is thrown. Reflection failures are rethrown wrapped in RuntimeException.
	 */
	public static <E extends Enum<E>> HashMap<String,E> getCaseInsensitiveMap(Class<E> clz){
		@SuppressWarnings({ "unchecked", "rawtypes" })
		Method mdvalues=null;
		E[] es=null;
		HashMap<String,E> semap=new HashMap<String,E>();
		try {
		mdvalues=clz.getMethod("values");
		es=(E[])mdvalues.invoke(clz);
		
		for(E i:es){
			semap.put(i.name().toLowerCase(), i) ;
		}
		if(es.length!=semap.size())
		{
			throw new RuntimeException("too comply with caseInsensitive design, the all lowerCase edition of name string of enum instance must be distinct.  ");
		}
		return semap;
		}
		catch (SecurityException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}
	
	public void setTargetMetaName(String tar) {
		this.targetMetaName=tar;
	}

	static enum MetaConfElement {
		Discovery,Listen,RemoteDiscovery,RemoteListen,TokenFilepath,PolicyFilepath,
		DatastoreDirPath,
		
		Authentication,
		UserAndPassword,
		Domain,UserName,
		
		X509Credential,KeyFile,
		Password,
		Mataspace,
		/**
		 * internal key of a section data map, holding the section the map was created for.
		 */
		_sectionName,
		;
		/**
		 * maps the all lowercase form of each name to its enum instance, for looking up
		 * case insensitive element names.
		 */
		public static final  HashMap<String,MetaConfElement> CaseInsensitiveMap=XmlMetaConnInfoHandler.getCaseInsensitiveMap(MetaConfElement.class); 
	}
	
	@Override
	public Object createNode(LinkedList<?> pathOfdata) {
		XmlSAXPathParser.SElement oo=(XmlSAXPathParser.SElement)pathOfdata.getLast();
		// A Mataspace element is the entry point: only one whose id equals targetMetaName starts a
		// MemberDef; with target aa, an element with id bb or no id is escaped together with its
		// whole subtree.
		if(oo.qname.equalsIgnoreCase(MetaConfElement.Mataspace.name()))
		{
			String metaname=oo.attrs.get("id");
			if(metaname==null||!metaname.equals(this.targetMetaName))return PathDocHandler.EscapeStructure;
			mdf=MemberDef.create();
			return mdf;
		}
		else if(oo.qname.equalsIgnoreCase(MetaConfElement.Authentication.name()))
		{
			// The element before the last in the path is the parent, so only an Authentication
			// directly under the created MemberDef gets a BeanAuthenInfo; anywhere else it is
			// escaped.
			if((pathOfdata.get(pathOfdata.size()-2)  instanceof MemberDef)){
				return new BeanAuthenInfo();
			}
			return PathDocHandler.EscapeStructure;
		}
		{
		boolean insearch=false;
		// A MemberDef anywhere in the path means the element lies below the matching metaspace,
		// however deep.
		for(Object i:pathOfdata)
		{
			if(i instanceof MemberDef)
			{
				insearch=true; break;
			}
		}
		if(insearch){
			// inside the target metaspace: credential sections become data maps
			if(oo.qname.equalsIgnoreCase(MetaConfElement.UserAndPassword.name())){
				// The _sectionName entry records which section the map came from; the
				// BeanAuthenInfo branch of processRelation skips this key because its switch has
				// no case for it.
				HashMap<MetaConfElement,Object> datamap=new HashMap<MetaConfElement,Object>();
				datamap.put(MetaConfElement._sectionName, MetaConfElement.UserAndPassword);
				return datamap;

			}
			if(oo.qname.equalsIgnoreCase(MetaConfElement.X509Credential.name())){
					HashMap<MetaConfElement,Object> datamap=new HashMap<MetaConfElement,Object>();

					datamap.put(MetaConfElement._sectionName, MetaConfElement.X509Credential);
					return datamap;
				}
			// Other elements inside the metaspace, such as Discovery or Domain, get no replacement
			// node.
			return null;
		}
		else{
			return PathDocHandler.EscapeStructure;
		}
		}
	}

	@Override
	public Object processRelation(LinkedList<?> pathOfdata, LinkedList<?> children) {
		Object oo=pathOfdata.getLast();
		if(oo instanceof MemberDef){
			MemberDef moo=(MemberDef)oo;
			for(Object i : children){
				if(i instanceof BeanAuthenInfo){
					moo.setAuthenticationCallback( (BeanAuthenInfo)i);
				}
				else if(i instanceof XmlSAXPathParser.SElement){
					XmlSAXPathParser.SElement si=(XmlSAXPathParser.SElement)i;
					if(si.qname.equalsIgnoreCase(MetaConfElement.Discovery.name()))
					{
						// The String casts in this branch expect the child's text to have already
						// been normalized by the SElement branch below; a null value leaves the
						// MemberDef setting unchanged.
						Object vl=si.children.getFirst();
						if(vl!=null)  moo.setDiscovery((String)vl);
					}
					else if(si.qname.equalsIgnoreCase(MetaConfElement.Listen.name()))  {
						
						Object vl=si.children.getFirst();
						if(vl!=null)  moo.setListen((String) vl);
					}
					else if(si.qname.equalsIgnoreCase(MetaConfElement.RemoteDiscovery.name()))  {
						
						Object vl=si.children.getFirst();
						if(vl!=null)  moo.setRemoteDiscovery((String)vl);
					}
					else if(si.qname.equalsIgnoreCase(MetaConfElement.RemoteListen.name()))  {
						Object vl=si.children.getFirst();
						if(vl!=null)  moo.setRemoteListen((String)vl);
					}
					else if(si.qname.equalsIgnoreCase(MetaConfElement.DatastoreDirPath.name()))  {
						Object vl=si.children.getFirst();
						if(vl!=null)  moo.setDataStore((String)vl);
					}
					else if(si.qname.equalsIgnoreCase(MetaConfElement.TokenFilepath.name()))  {
						Object vl=si.children.getFirst();
						if(vl!=null)   moo.setSecurityTokenFile((String)vl);
					}
					else if(si.qname.equalsIgnoreCase(MetaConfElement.PolicyFilepath.name()))  {
						Object vl=si.children.getFirst();
						if(vl!=null)   moo.setSecurityPolicyFile((String)vl);
					}
				}
			}
			return null;
		}
		else if(oo instanceof BeanAuthenInfo){
			BeanAuthenInfo boo=(BeanAuthenInfo) oo;
			for(Object i : children){
				// Each section map contributes its Domain, UserName, Password and KeyFile entries;
				// when a key is present in both a UserAndPassword and an X509Credential map, the
				// map that comes later in children wins.
				if(i instanceof HashMap)
				{
					HashMap<MetaConfElement,Object> castmap= (HashMap<MetaConfElement,Object>)i;
					for(MetaConfElement mc:castmap.keySet()){
						switch(mc){
							case Domain:{
								Object stro= castmap.get(mc);
								if(stro!=null)
									boo.domain=(String) stro;
								break;
							}
							case UserName:{
								Object stro= castmap.get(mc);
								if(stro!=null)
									boo.userName=(String) stro;
								break;
							}
							case Password:{
								Object stro= castmap.get(mc);
								if(stro!=null)
									boo.password=(String) stro;
								break;
							}
							case KeyFile:{
								Object stro= castmap.get(mc);
								if(stro!=null)
									boo.keyfile=(String) stro;
								break;
							}
						}
					}
					
				}
			}
			return null;
		}
		else if(oo instanceof HashMap){
			// A section map collects its child elements: each child whose name matches a
			// MetaConfElement constant, ignoring case, stores its first child value (the
			// normalized text or null); unknown names are dropped.
			HashMap<MetaConfElement,Object> castmap=(HashMap<MetaConfElement,Object>)oo;
			for(Object i : children){
			if(i instanceof XmlSAXPathParser.SElement){
				XmlSAXPathParser.SElement si=(XmlSAXPathParser.SElement)i;
				MetaConfElement mecf=MetaConfElement.CaseInsensitiveMap.get(si.qname.toLowerCase());
			
					if(mecf!=null)
						{
						castmap.put(mecf, si.children.getFirst());
						}
			}
			}
			// Returning the map itself, instead of null, passes the map upward rather than a
			// packed subtree.
			return castmap;
		}
		else if(oo instanceof XmlSAXPathParser.SElement)
		{
			XmlSAXPathParser.SElement si=(XmlSAXPathParser.SElement)oo;
			if(si.children!=null){
				if(si.children.size()==1&&si.children.getFirst()!=null&&si.children.getFirst() instanceof StringBuilder){
					//normalize the string;
					String stri=((StringBuilder)si.children.getFirst()).toString();
					// Trims, then removes every line break together with the tabs and spaces after
					// it, joining wrapped lines: a, then a line break, a tab and a space, then b
					// becomes ab.
					stri=stri.trim().replaceAll("\r*\n+\t*\\s*", "");
					// Text that is empty after this becomes null, so the setters in the MemberDef
					// branch skip it.
					if(stri.equals(""))stri=null;
					si.children.removeFirst();
					si.children.add(stri);
				}
				else
				{
					// an empty element gets a null value
					if(si.children.size()==0)
						{
						// An element without content gets a single null child, so getFirst in the
						// other branches yields null instead of throwing NoSuchElementException.
						si.children.add(null);
						}
				}
			}
			else{
				System.out.println("null children qname_ :___"+si.qname);
			}
			return null;
		}
		
		// Any other node type is escaped together with its subtree.
		return PathDocHandler.EscapeStructure;
	}

	@Override
	public void overAll() {
		System.out.println("mdf:___"+mdf);
		// An entry without Authentication has no callback to print.
		if(mdf.getAuthenticationCallback()!=null){
		System.out.println("mdf_keyfile:___"+((BeanAuthenInfo)mdf.getAuthenticationCallback()).keyfile);
		// The password itself is not printed: **** stands for a set password, and null for none.
		System.out.println("mdf_password:___"+(((BeanAuthenInfo)mdf.getAuthenticationCallback()).password!=null?"****":null));
		}
	}
	
	
	/**
	 * Parses one XML file with the handler targeting metaspace aa; a missing file is printed, and
	 * the stream is closed in finally.
	 */
	public static void main(String[] args) {
		InputSource inss=null;
		FileInputStream fis=null;
		try {
		fis=new FileInputStream(new File("G:\\instest\\hawkxmlset\\metaspaceconnection.xml"));
		inss = new InputSource(fis);
		inss.setEncoding("utf-8");
		
		XmlMetaConnInfoHandler xmc=new XmlMetaConnInfoHandler();
		xmc.setTargetMetaName("aa");
		XmlSAXPathParser htree =new XmlSAXPathParser();
		htree.parse(inss, xmc);
		
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if(fis!=null){
				try { fis.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
	}
}
