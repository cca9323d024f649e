/*
 * Reads a monitoring configuration XML file and, for the one MonitorSession element chosen by its
 * id, extracts the target member definition and optional RV service, network and daemon values.
 * parseXml does all the work and stores results in fields. The getters therefore return null until
 * it has run. A password from overwriteAuthenticationPassword must be set before parsing, because
 * parsing hands it to XmlConfResolver. Parse and lookup failures are rethrown as RuntimeException.
 */
package com.tibco.as.ami.manager;

import com.tibco.as.space.MemberDef;
import com.tibco.as.util.conn.def.XmlConfResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XmlConfReader {
	private final static Logger logger = LogManager.getLogger(XmlConfReader.class);
	/**
	 * RV values taken from an RvSession element; each stays null unless its element holds
	 * non-blank text.
	 */
	String rvDaemonf;
	String rvServicef;
	String rvNetworkf;
	MemberDef targetMemberDef;
	Element targetMetaspaceElement;
	/**
	 * Text of the session's AsMemberName child, or null when that element is absent.
	 */
	String targetMemberName;
	/**
	 * Password override, applied during parseXml only when non-null.
	 */
	String pwd;

	/**
	 * Constant names are used verbatim as XML element names, so renaming one changes which element
	 * is read.
	 */
	enum RVParam{
		RvService, RvNetwork, RvDaemon,
		RvSession, AsSession,
		TargetMetaspace, AsMemberName,
		MonitorSession
	}
	
	
	
	
	public XmlConfReader(){
		
	}
	public void parseXml(InputStream res, String confid){
		DocumentBuilder xmldbd=null;
		Document doc;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// no external entities in the configuration file
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setExpandEntityReferences(false);
			xmldbd = dbf.newDocumentBuilder();
			doc = null;
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		}
		try {
			// Parse and IO failures are wrapped in RuntimeException. The stream is not closed
			// here; the File overload closes it.
			doc = xmldbd.parse(res);
		} catch (SAXException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		XPathFactory xPathfactory = XPathFactory.newInstance();
		XPath xpath = xPathfactory.newXPath();
		// the session id is bound as a variable, not spliced into the expression
		xpath.setXPathVariableResolver(new XPathVariableResolver() {
			// The resolver returns confid for every variable name, so $confid is the only variable
			// the expression below relies on.
			public Object resolveVariable(QName variableName) {
				return confid;
			}
		});

		XPathExpression metaeleexp = null;
		Element metaelement=null;
		try {

			// Picks the first MonitorSession anywhere in the document whose id attribute equals
			// confid. For example, confid "asm1" matches <MonitorSession id="asm1">.
			metaeleexp = xpath.compile("//"+RVParam.MonitorSession.name()+"[@id=$confid]");
			metaelement = (Element)metaeleexp.evaluate(doc.getDocumentElement(), XPathConstants.NODE);
			
		} catch (XPathExpressionException e1) {
			throw new RuntimeException(e1);
		}
		logger.debug("monitorsession element:___"+metaelement);
		// A missing session is an error rather than an empty result.
		if (metaelement ==null) throw new RuntimeException("can not find the MonitorSession conf info.");

		
		Element mbele = XmlHelper.getElementByName(metaelement,RVParam.AsMemberName.name());
		// The regex removes line breaks and the tabs that follow them, so "a\n\tb" becomes "ab",
		// and trim clears the ends.
		if (mbele!=null)
			targetMemberName=mbele.getTextContent().trim().replaceAll("\r*\n+\t*", "");
		/*
		 * <MonitorSession id="asm1">
		 * 
		 * <TargetMetaspace>
		 * 
		 */
		
		targetMetaspaceElement=XmlHelper.getElementByName(metaelement, RVParam.TargetMetaspace.name());
		// getElementByName returns null when TargetMetaspace is absent, and that null is still
		// passed to setElement.
		XmlConfResolver xcr = new XmlConfResolver();
		
			xcr.setElement(targetMetaspaceElement);
		
		if (targetMemberName!=null)
			xcr.setMemberName(targetMemberName);
		
		// The override is applied only here, so overwriteAuthenticationPassword has effect only
		// when it is called before parseXml.
		if (pwd!=null){
			xcr.overwriteAuthenticationPassword(pwd);
		}
		targetMemberDef=xcr.get(confid);
		

			// Walks the direct children of the session element and skips non-element nodes. Only
			// an RvSession child sets values; an AsSession child is matched but sets nothing.
			if (metaelement!=null)
				for (Node datand=metaelement.getFirstChild();
						datand!=null;
						datand=datand.getNextSibling()
						) {
					if (datand.getNodeType()!=Node.ELEMENT_NODE) continue;
					String key = datand.getNodeName();

					
					// Each RV field is set only when its element exists and holds non-whitespace
					// text. The check strips all whitespace, so text like " \n " is ignored and
					// the field keeps its earlier value. With several RvSession children, a later
					// one overwrites an earlier one's values.
					if (key.equals(RVParam.RvSession.name())){
						Element evelem;
						evelem=XmlHelper.getElementByName(datand, RVParam.RvDaemon.name());
						if (evelem!=null){
							String evl = evelem.getTextContent();
							if (evl!=null && !evl.replaceAll("\r*\n*\\s*", "").equals(""))
							rvDaemonf=evelem.getTextContent().trim().replaceAll("\r*\n+\t*", "");
						}
					evelem=XmlHelper.getElementByName(datand, RVParam.RvNetwork.name());
						if (evelem!=null){
							String evl = evelem.getTextContent();
							if (evl!=null && !evl.replaceAll("\r*\n*\\s*", "").equals(""))
							rvNetworkf=evelem.getTextContent().trim().replaceAll("\r*\n+\t*", "");
						}
						evelem=XmlHelper.getElementByName(datand, RVParam.RvService.name());
						if (evelem!=null){
							String evl = evelem.getTextContent();
							if (evl!=null && !evl.replaceAll("\r*\n*\\s*", "").equals(""))
							rvServicef=evelem.getTextContent().trim().replaceAll("\r*\n+\t*", "");
						}
					}
					else if (key.equals(RVParam.AsSession.name())){
						
					}
				}
	}
	/**
	 * Opens the file, delegates to the stream version, and closes the stream in finally, even when
	 * parsing throws. A close failure then raises a RuntimeException that replaces any parsing
	 * exception.
	 */
	public void parseXml(File res, String confid){
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(res);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
		try {
			parseXml(fis,confid);
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		
	}
	public MemberDef getMonitoringTarget(){
		return targetMemberDef;
	}
	public String getRvService(){
		return rvServicef;
	}
	public String getRvNetwork(){
		return rvNetworkf;
	}
	public String getRvDaemon(){
		return rvDaemonf;
	}

	
	public MemberDef asSessionMemberDef(){
		return null;
	}
	
	public void overwriteAuthenticationPassword(String password) {
		pwd=password;
	}
	
	
	/**
	 * Runs a parse against a fixed local file and session id with a password override set, then
	 * prints the results.
	 */
	public static void main(String[] args) {
		XmlConfReader xconf = new XmlConfReader();
		xconf.overwriteAuthenticationPassword("helooooooooooooooooooooooooooo");
		xconf.parseXml(new File("G:\\instest\\hawkxmlset\\hawksession.xml"), "aa");
		System.out.println(xconf.getMonitoringTarget());
		System.out.println(xconf.getRvDaemon());
		System.out.println(xconf.getRvNetwork());
		System.out.println(xconf.getRvService());

	}

	
}
