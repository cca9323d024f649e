/*
 * Reads server_properties.xml from the classpath into a DOM and fills the Configure instance.
 * parse runs init first and then reads the single local metaspace, followed by the list of
 * monitored metaspaces. parseMetaspaceNode turns each metaspace element into an MSConnectReq. A
 * missing required element or attribute, a wrong count or any exception logs an error and ends the
 * process with System.exit(-1). The AuthenticationType enum, whose descriptions are the accepted
 * values of the type attribute, is also used by MSConnectReq and Configure.
 */
package com.tibco.as.admin.server.stats.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ServerConfigParser {

	public enum AuthenticationType {
		/**
		 * parseMetaspaceNode compares description against the type attribute text exactly. That
		 * text accepts only "userpwd" and "x509"; "none" is only a default for requests.
		 */
		none(0, "none"), userpwd(1, "userpwd"), x509(2, "x509");
		private String description;
		private int index;

		private AuthenticationType(int index, String description) {
			this.index = index;
			this.description = description;
		}

		public int index() {
			return this.index;
		}

		public String description() {
			return this.description;
		}
	}

	private static Logger logger = Logger.getLogger(ServerConfigParser.class);

	/**
	 * Tag names are matched against these constants with equals, case-sensitively, so the XML
	 * elements must be spelled exactly as written here.
	 */
	private static final String MEMBER_DEFINATION = "member-defination";
	private static final String MEMBER_NAME = "member-name";
	private static final String DISCOVERY = "discovery";
	private static final String LISTEN = "listen";
	private static final String REMOTE_DISCOVER = "remote-discovery";
	private static final String REMOTE_LISTEN = "remote-listern";
	private static final String DATA_STORE = "data-store";

	private static final String AUTHENTICATION = "authentication";
	private static final String DOMAIN = "domain";
	private static final String USERNAME = "userName";
	private static final String PASSWORD = "password";
	private static final String TOKEN = "token";
	private static final String IDENTIFY_PASSWORD = "identify-password";

	private static final String KEYFILE = "keyFile";
	private static final String KEYPASSWORD = "keyPassword";
	/**
	 * Resolved through the class loader, so the file must sit at the classpath root.
	 */
	private final String configFile = "server_properties.xml";
	private Document doc;
	private XPath path;

	/**
	 * Must run before either parse method, since both use doc and path. If the resource is absent,
	 * getResourceAsStream yields null and builder.parse throws IllegalArgumentException.
	 */
	public void init() throws SAXException, IOException, ParserConfigurationException {

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// no external entities or DTDs are loaded from the configuration
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		this.doc = builder.parse(ServerConfigParser.class.getClassLoader().getResourceAsStream(configFile));
		this.path = XPathFactory.newInstance().newXPath();
	}

	/**
	 * The order matters: init, then the local metaspace, then the monitor metaspaces. Exceptions
	 * never reach the caller, because any failure prints, logs and exits.
	 */
	public void parse(Configure configure) {
		try {
			this.init();
			// parse local metaspace
			this.parseLocalMetaspace(configure);
			// parse monitor metaspace
			this.parseMonitorMetaspace(configure);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("parse server_properties.xml error :" + e.getMessage());
			System.exit(-1);
		}
	}

	public void parseLocalMetaspace(Configure configure) throws XPathExpressionException {
		// the metaspace count must be 1
		NodeList localMetaspaceNodeList = (NodeList) path.evaluate("asmm-property/local-metaspaces/metaspace", doc,
				XPathConstants.NODESET);
		// The relative XPath is evaluated from the document node, so the root element must be
		// asmm-property. Zero matches and two or more matches both exit.
		if (localMetaspaceNodeList == null || localMetaspaceNodeList.getLength() != 1) {
			logger.error("we must and only has one local metaspace");
			System.exit(-1);
		}
		Node metaspaceNode = localMetaspaceNodeList.item(0);
		configure.setLocalMetaspaceConnectRequest(this.parseMetaspaceNode(metaspaceNode));
	}

	public void parseMonitorMetaspace(Configure configure) throws XPathExpressionException {
		NodeList monitorMetaspaceNodeList = (NodeList) path.evaluate("asmm-property/monitor-metaspaces/metaspace",
				doc, XPathConstants.NODESET);
		// Zero monitor metaspaces is not fatal; the method only warns and leaves the Configure
		// list unset.
		if (monitorMetaspaceNodeList == null || monitorMetaspaceNodeList.getLength() == 0) {
			logger.warn("no one monitor metaspace be configured");
			return;
		}
		// The list keeps the document order of the metaspace elements.
		List<MSConnectReq> reqList = new ArrayList<MSConnectReq>(monitorMetaspaceNodeList.getLength());
		for (int i = 0; i < monitorMetaspaceNodeList.getLength(); i++) {
			Node metaspaceNode = monitorMetaspaceNodeList.item(i);
			reqList.add(this.parseMetaspaceNode(metaspaceNode));
		}
		configure.setMonitorMetaspaceConnectRequestList(reqList);
	}

	/**
	 * Only direct children of the metaspace element are inspected. Whitespace text nodes and
	 * unknown elements match no name and are skipped, and if an element repeats, the last one
	 * wins.
	 */
	private MSConnectReq parseMetaspaceNode(Node metaspaceNode) {
		MSConnectReq req = new MSConnectReq();
		NamedNodeMap metaspaceAttr = metaspaceNode.getAttributes();
		// getAttributes returns null only for non-element nodes. A metaspace element without a
		// name attribute is caught by the next check instead.
		if (metaspaceAttr == null) {
			logger.error("can't find name attribute for metaspace");
			System.exit(-1);
		}
		Node metaspaceNameNode = metaspaceNode.getAttributes().getNamedItem("name");
		if (metaspaceNameNode == null) {
			logger.error("can't find name attribute for metaspace");
			System.exit(-1);
		}
		req.setMetaspaceName(metaspaceNameNode.getTextContent());
		req.setAliasName(req.getMetaspaceName() + "_alias");
		NodeList childNodes = metaspaceNode.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node node = childNodes.item(i);
			// These children supply the member name, the local and remote URLs and the data store;
			// timeouts are not read from the XML and keep their defaults.
			if (node.getNodeName().equals(MEMBER_DEFINATION)) {
				NodeList memberDefNodes = node.getChildNodes();
				for (int j = 0; j < memberDefNodes.getLength(); j++) {
					Node memberDefNode = memberDefNodes.item(j);
					if (memberDefNode.getNodeName().equals(DISCOVERY)) {
						req.setDiscoveryURL(memberDefNode.getTextContent());
					} else if (memberDefNode.getNodeName().equals(LISTEN)) {
						req.setListenURL(memberDefNode.getTextContent());
					} else if (memberDefNode.getNodeName().equals(REMOTE_DISCOVER)) {
						req.setRemoteDiscovery(memberDefNode.getTextContent());
					} else if (memberDefNode.getNodeName().equals(REMOTE_LISTEN)) {
						req.setRemoteListen(memberDefNode.getTextContent());
					} else if (memberDefNode.getNodeName().equals(DATA_STORE)) {
						req.setDataStore(memberDefNode.getTextContent());
					} else if (memberDefNode.getNodeName().equals(MEMBER_NAME)) {
						req.setMemberName(memberDefNode.getTextContent());
					}
				}
			} else if (node.getNodeName().equals(AUTHENTICATION)) {
				NodeList authenticationNodes = node.getChildNodes();
				// Security is switched on before the type is checked, so any authentication
				// element, even an empty one, turns it on.
				req.setSecurity(true);
				NamedNodeMap authAttr = node.getAttributes();
				if (authAttr == null) {
					logger.error("can't find type attribute for authentication");
					System.exit(-1);
				}
				Node authenticationType = node.getAttributes().getNamedItem("type");
				if (authenticationType == null) {
					logger.error("can't find type attribute for authentication");
					System.exit(-1);
				}
				// The type text is compared without trimming, so " userpwd" or "USERPWD" falls
				// through to the error branch and exits.
				if (AuthenticationType.userpwd.description().equals(authenticationType.getTextContent())) {
					req.setAuthenticationType(AuthenticationType.userpwd);
					// The userpwd branch reads domain, userName, password, token and
					// identify-password; keyFile and keyPassword elements are ignored here.
					for (int j = 0; j < authenticationNodes.getLength(); j++) {
						Node authenticationNode = authenticationNodes.item(j);
						if (authenticationNode.getNodeName().equals(DOMAIN)) {
							req.setDomain(authenticationNode.getTextContent());
						} else if (authenticationNode.getNodeName().equals(USERNAME)) {
							req.setUserName(authenticationNode.getTextContent());
						} else if (authenticationNode.getNodeName().equals(PASSWORD)) {
							req.setPwd(authenticationNode.getTextContent());
						} else if (authenticationNode.getNodeName().equals(TOKEN)) {
							req.setSecurityTokenFile(authenticationNode.getTextContent());
						} else if (authenticationNode.getNodeName().equals(IDENTIFY_PASSWORD)) {
							req.setIdentifyPassword(authenticationNode.getTextContent());
						}
					}
				} else if (AuthenticationType.x509.description().equals(authenticationType.getTextContent())) {
					req.setAuthenticationType(AuthenticationType.x509);
					// The x509 branch reads keyFile, keyPassword, token and identify-password;
					// domain, userName and password are ignored.
					for (int j = 0; j < authenticationNodes.getLength(); j++) {
						Node authenticationNode = authenticationNodes.item(j);
						if (KEYFILE.equals(authenticationNode.getNodeName())) {
							req.setKeyFile(authenticationNode.getTextContent());
						} else if (KEYPASSWORD.equals(authenticationNode.getNodeName())) {
							req.setKeyPassword(authenticationNode.getTextContent());
						} else if (authenticationNode.getNodeName().equals(TOKEN)) {
							req.setSecurityTokenFile(authenticationNode.getTextContent());
						} else if (authenticationNode.getNodeName().equals(IDENTIFY_PASSWORD)) {
							req.setIdentifyPassword(authenticationNode.getTextContent());
						}
					}
				} else {
					logger.error("type of authentication must be one of x509 and userpwd");
					System.exit(-1);
				}
			}
		}
		return req;
	}
}
