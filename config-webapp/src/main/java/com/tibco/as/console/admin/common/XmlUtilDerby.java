/*
 * Reads configuration definition XML, either from relative paths or from entries inside asmm.jar,
 * and flattens each element tree into dotted keys grouped by section, where the section is the
 * name of the document's first node. parserXml and parserJarXml parse one document and hand each
 * top-level child to a recursive walker chosen by the action string; a "message" document instead
 * goes to insertMsgData, which keys each entry by its first attribute. Rows are written either
 * through the storeManager field or through a ConfigProp passed in by the caller. The storeManager
 * field is assigned only in doAction, so the walkers that use it depend on doAction having run
 * first on this instance.
 */
package com.tibco.as.console.admin.common;

import com.tibco.as.console.admin.config.ConfigProp;
import com.tibco.as.console.admin.config.agency.AbsStoreManager;
import com.tibco.as.console.admin.config.agency.StoreManagerDerby;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlUtilDerby {

	private static final Logger logger = Logger.getLogger(XmlUtilDerby.class
			.getName());

	/**
	 * Prefix for all six definition names; the same strings serve as the URI given to
	 * DocumentBuilder.parse in parserXml and as entry names looked up inside asmm.jar.
	 */
	private static String xmlPath = "definition/";

	private static String xmlGlobal = xmlPath + "global.xml";

	private static String xmlRoot = xmlPath + "root.xml";

	private static String xmlMetaspace = xmlPath + "metaspace.xml";

	private static String xmlService = xmlPath + "service.xml";

	private static String xmlClient = xmlPath + "client.xml";

	private static String xmlMessage = xmlPath + "message.xml";

	/**
	 * parserXml compares the action against string literals equal to these values, so a different
	 * string matches none of them and, apart from the message document, does nothing.
	 */
	public static final String ACTION_INSERT = "insert";

	public static final String ACTION_UPDATE = "update";

	public static final String ACTION_LOOKUP = "lookUp";

	public static final String ACTION_INSERT_MSG = "insert_msg";

	public static final String ACTION_DISPLAY_KEYS = "displayKeys";

	public static final String ACTION_DISPLAY_STRUTS = "displayStruts";

	/**
	 * Assigned in doAction from StoreManagerDerby; save, update and lookup calls from the walkers
	 * without a ConfigProp parameter go through this field.
	 */
	private AbsStoreManager storeManager;

	private static XmlUtilDerby instance;

	/**
	 * Lazily creates the shared instance on the first call; later calls return the same object.
	 */
	public static XmlUtilDerby getInstance() {
		if (null == instance) {
			instance = new XmlUtilDerby();
		}
		return instance;
	}

	/**
	 * Runs the insert action over all six definition files.
	 */
	public static void main(String[] args) {
		XmlUtilDerby xmlUtil = XmlUtilDerby.getInstance();

		xmlUtil.doAction(XmlUtilDerby.ACTION_INSERT);
		logger
				.debug("============================ Definition make successful! ============================");

	}

	/**
	 * Files are processed in list order: metaspace, service, global, root, client, then message.
	 * parserXml catches and logs the checked parse and I/O exceptions itself, so this returns
	 * "successful" even when a file could not be read.
	 */
	public String doAction(String action) {
		storeManager = StoreManagerDerby.getInstance();

		logger.debug(xmlGlobal);
		logger.debug(xmlRoot);
		logger.debug(xmlMetaspace);
		logger.debug(xmlService);
		logger.debug(xmlClient);
		logger.debug(xmlMessage);

		List<String> xmlFiles = new ArrayList<String>();
		xmlFiles.add(xmlMetaspace);
		xmlFiles.add(xmlService);
		xmlFiles.add(xmlGlobal);
		xmlFiles.add(xmlRoot);
		xmlFiles.add(xmlClient);
		xmlFiles.add(xmlMessage);

		for (String xmlName : xmlFiles) {
			parserXml(xmlName, action);
		}
		
		return "successful";

	}

	public void parserXml(final String fileName, final String action) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			// getFirstChild yields the root element only when no comment, processing instruction
			// or doctype comes before it in the document.
			Document document = db.parse(fileName);
			Node firstChild = document.getFirstChild();

			NodeList childNodes = firstChild.getChildNodes();
			// The root element name becomes the section for every key in the file, e.g. a file
			// whose root is <global> stores all its keys under "global".
			String section = firstChild.getNodeName();

			/**
			 * if the file is message.xml ,go on here
			 */
			if ("message".equals(section)) {
				for (int i = 0; i < childNodes.getLength(); i++) {
					insertMsgData(section, childNodes.item(i));
				}
				// if it's not the message.xml,go on here.
			} else {
				if ("insert".equals(action)) {
					/**
					 * Gets all the sub nodes under the root Name, the entire
					 * XML traversal for everyone, find the text node data into
					 * the database
					 */
					for (int i = 0; i < childNodes.getLength(); i++) {
						// Each top-level child starts with an empty prefix, so its own name is the
						// first segment of every key below it.
						insertOrUpdate(section, childNodes.item(i), "");
					}
				} else if ("update".equals(action)) {
					for (int i = 0; i < childNodes.getLength(); i++) {
						Node item = childNodes.item(i);
						update(section, item, "");

					}
				} else if ("lookUp".equals(action)) {
					for (int i = 0; i < childNodes.getLength(); i++) {
						lookUp(section, childNodes.item(i), "");
					}
				} else if ("displayStruts".equals(action)) {
					// Uses the two-argument displayStruts, which indents with tabs instead of
					// building dotted keys.
					for (int i = 0; i < childNodes.getLength(); i++) {
						displayStruts(childNodes.item(i), "");
					}

				} else if ("displayKeys".equals(action)) {
					for (int i = 0; i < childNodes.getLength(); i++) {
						display2(section, childNodes.item(i), "");
					}
				}
			}
		} catch (FileNotFoundException e) {
			logger.error(e);
		} catch (ParserConfigurationException e) {
			logger.error(e);
		} catch (SAXException e) {
			logger.error(e);
		} catch (IOException e) {
			logger.error(e);
		}
	}

	/**
	 * Prints the same dotted keys that insertOrUpdate stores, with "null" shown for container
	 * elements; non-element nodes are skipped.
	 */
	public void displayStruts(String section, Node node, String tabStr) {
		if (tabStr == null) {
			tabStr = "";
		}
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			NodeList childNode = node.getChildNodes();
			String key = tabStr + node.getNodeName();
			// An element with exactly one child, normally its text node, counts as a leaf;
			// anything else counts as a container.
			if (childNode.getLength() == 1) {
				String value = node.getTextContent();
				System.out.println(key + ":" + value);
			} else {
				System.out.print(key + ":" + "null");
				System.out.println();
				tabStr = tabStr + node.getNodeName() + ".";
				for (int i = 0; i < childNode.getLength(); i++) {
					Node child = childNode.item(i);
					displayStruts(section, child, tabStr);
				}
			}
		}

	}

	/**
	 * Walks the tree exactly as insertOrUpdate does, but issues storeManager.update for each key
	 * instead of save, so the same key set is touched.
	 */
	public void update(String section, Node node, String tabStr) {
		if (tabStr == null) {
			tabStr = "";
		}
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			NodeList childNode = node.getChildNodes();
			String key = tabStr + node.getNodeName();
			if (childNode.getLength() == 1) {
				String value = node.getTextContent();
				storeManager.update(section, key, value);
			} else {
				storeManager.update(section, key, "");
				tabStr = tabStr + node.getNodeName() + ".";
				for (int i = 0; i < childNode.getLength(); i++) {
					Node child = childNode.item(i);
					update(section, child, tabStr);
				}
			}

		}

	}

	/**
	 * Leaf test: an element with exactly one child node is stored with its text content. For
	 * <a><b>x</b><c>y</c></a> under section "global", "a" has two children, so it is saved as "a"
	 * = "", then "a.b" = "x" and "a.c" = "y". Whitespace between tags adds text children, which
	 * raise the count but are skipped by the element check. <a><b>x</b></a> with no whitespace has
	 * one child, so "a" gets "x" and "b" is never stored on its own. An empty element has zero
	 * children and is saved with "".
	 */
	public void insertOrUpdate(String section, Node node, String tabStr) {
		if (tabStr == null) {
			tabStr = "";
		}
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			NodeList childNode = node.getChildNodes();
			String key = tabStr + node.getNodeName();
			if (childNode.getLength() == 1) {
				String value = node.getTextContent();
				storeManager.save(section, key, value);
			} else {
				storeManager.save(section, key, "");
				tabStr = tabStr + node.getNodeName() + ".";
				for (int i = 0; i < childNode.getLength(); i++) {
					Node child = childNode.item(i);
					insertOrUpdate(section, child, tabStr);
				}
			}
		}
	}

	/**
	 * Queries the store for each key along the same paths that insertOrUpdate writes, descending
	 * into container elements.
	 */
	public void lookUp(String section, Node node, String tabStr) {
		if (tabStr == null) {
			tabStr = "";
		}
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			NodeList childNode = node.getChildNodes();
			String key = tabStr + node.getNodeName();
			if (childNode.getLength() == 1) {
				String lookup = storeManager.lookup(section, key);
				// An empty stored value is replaced with "blank" in the local variable.
				if ("".equals(lookup)) {
					lookup = "blank";
				}
			} else {
				String lookup = storeManager.lookup(section, key);
				if ("".equals(lookup)) {
					lookup = "blank";
				}
				tabStr = tabStr + node.getNodeName() + ".";
				for (int i = 0; i < childNode.getLength(); i++) {
					Node child = childNode.item(i);
					lookUp(section, child, tabStr);
				}

			}
		}
	}

	/**
	 * Prints each element as its dotted path followed by its text, or followed by a line break for
	 * containers; prefix is only passed down the recursion.
	 */
	public void display2(String prefix, Node node, String tabStr) {
		if (tabStr == null) {
			tabStr = "";
		}
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			NodeList childNode = node.getChildNodes();
			System.out.print((tabStr + node.getNodeName() + ":"));
			if (childNode.getLength() == 1) {
				System.out.println(node.getTextContent());
			} else {
				tabStr = tabStr + node.getNodeName() + ".";
				System.out.println();
				for (int i = 0; i < childNode.getLength(); i++) {
					Node child = childNode.item(i);
					display2(prefix, child, tabStr);
				}
			}
		}
	}

	/**
	 * Each element child of <message> becomes one row keyed by its first attribute's value. The
	 * value is the nodeValue of the first child, which is the text for a text node and null for an
	 * element. An element with no attribute or no child makes item(0) return null, and the call
	 * throws NullPointerException.
	 */
	public void insertMsgData(String section, Node node) {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			NodeList childNode = node.getChildNodes();

			String id = node.getAttributes().item(0).getNodeValue();
			String value = childNode.item(0).getNodeValue();

			storeManager.save(section, id, value);
		}
	}

	/**
	 * Indents each nesting level by one more tab; leaves print their text on the same line as
	 * their name.
	 */
	public void displayStruts(Node node, String tabStr) {
		if (tabStr == null) {
			tabStr = "";
		}
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			NodeList childNode = node.getChildNodes();
			System.out.print((tabStr + node.getNodeName() + ":"));
			// if the child have the value,then print it.
			if (childNode.getLength() == 1) {
				System.out.println(node.getTextContent());
			} else {
				tabStr = tabStr + "\t";
				System.out.println();
				for (int i = 0; i < childNode.getLength(); i++) {
					Node child = childNode.item(i);
					displayStruts(child, tabStr);
				}
			}
		}
	}

	/**
	 * Differs from insertOrUpdate only in that its recursion calls insertOrUpdate, so just the
	 * node passed in goes through this method and everything beneath follows insertOrUpdate.
	 */
	public void insertOrUpdate2(String section, Node node, String tabStr) {
		if (tabStr == null) {
			tabStr = "";
		}
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			NodeList childNode = node.getChildNodes();
			String key = tabStr + node.getNodeName();
			if (childNode.getLength() == 1) {
				String value = node.getTextContent();
				storeManager.save(section, key, value);
			} else {
				storeManager.save(section, key, "");
				tabStr = tabStr + node.getNodeName() + ".";
				for (int i = 0; i < childNode.getLength(); i++) {
					Node child = childNode.item(i);
					insertOrUpdate(section, child, tabStr);
				}
			}
		}
	}
	
	
	/**
	 * Reads the six definition names as entries of asmm.jar, located under
	 * ConstantValue.ASMM_PATH_PREFIX, and parses each into configProp. The jar is closed in
	 * finally. I/O failures are printed, and the method still returns "successful".
	 */
	public String insertProp(final String action,final ConfigProp configProp) {

		logger.debug(xmlGlobal);
		logger.debug(xmlRoot);
		logger.debug(xmlMetaspace);
		logger.debug(xmlService);
		logger.debug(xmlClient);
		logger.debug(xmlMessage);
		List<String> xmlFiles = new ArrayList<String>();
		xmlFiles.add(xmlMetaspace);
		xmlFiles.add(xmlService);
		xmlFiles.add(xmlGlobal);
		xmlFiles.add(xmlRoot);
		xmlFiles.add(xmlClient);
		xmlFiles.add(xmlMessage);
		
		String jarPath = ConstantValue.ASMM_PATH_PREFIX + ConstantValue.SEPARATOR + "asmm.jar";
		 
		logger.debug("asmm.jar:" + jarPath);
		JarFile jarFile = null;
		InputStream is = null;
		try {
			jarFile = new JarFile(jarPath);
			JarEntry jarEntry = null;
			if (jarFile != null) {
				for (String xmlName : xmlFiles) {
					logger.debug("================" + xmlName + "=============");
					jarEntry = jarFile.getJarEntry(xmlName);
					is = jarEntry == null ? null : jarFile.getInputStream(jarEntry);
					if (is != null) {
						// Each entry's stream is closed once its parse finishes, before the next
						// entry is opened.
						parserJarXml(is,action,configProp);
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(jarFile != null){
				try {
					jarFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return "successful";

	}
	
	
	/**
	 * Same dispatch as parserXml but from a stream and into ConfigProp; only "insert" is handled
	 * for sections other than message. An SQLException from ConfigProp ends this document at that
	 * point, so later children are not written, and is then logged.
	 */
	public void parserJarXml(final InputStream is,final String action,final ConfigProp configProp ){
		
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document document = db.parse(is);
			Node firstChild = document.getFirstChild();

			NodeList childNodes = firstChild.getChildNodes();
			String section = firstChild.getNodeName();

			/**
			 * if the file is message.xml ,go on here
			 */
			if ("message".equals(section)) {
				for (int i = 0; i < childNodes.getLength(); i++) {
					insertMsgData(section, childNodes.item(i),configProp);
				}
				// if it's not the message.xml,go on here.
			} else {
				if ("insert".equals(action)) {
					/**
					 * Gets all the sub nodes under the root Name, the entire
					 * XML traversal for everyone, find the text node data into
					 * the database
					 */
					for (int i = 0; i < childNodes.getLength(); i++) {
						insertOrUpdate(section, childNodes.item(i), "", configProp);
					}
				} 
			}
		} catch (FileNotFoundException e) {
			logger.error(e);
		} catch (ParserConfigurationException e) {
			logger.error(e);
		} catch (SAXException e) {
			logger.error(e);
		} catch (IOException e) {
			logger.error(e);
		} catch (SQLException e) {
			logger.error(e);
		}
	
	}
	
	
	/**
	 * File-path counterpart of parserJarXml with the same dispatch and error handling.
	 */
	public void parserXml(String fileName, String action,final ConfigProp configProp) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document document = db.parse(fileName);
			Node firstChild = document.getFirstChild();

			NodeList childNodes = firstChild.getChildNodes();
			String section = firstChild.getNodeName();

			/**
			 * if the file is message.xml ,go on here
			 */
			if ("message".equals(section)) {
				for (int i = 0; i < childNodes.getLength(); i++) {
					insertMsgData(section, childNodes.item(i),configProp);
				}
				// if it's not the message.xml,go on here.
			} else {
				if ("insert".equals(action)) {
					/**
					 * Gets all the sub nodes under the root Name, the entire
					 * XML traversal for everyone, find the text node data into
					 * the database
					 */
					for (int i = 0; i < childNodes.getLength(); i++) {
						insertOrUpdate(section, childNodes.item(i), "", configProp);
					}
				} 
			}
		} catch (FileNotFoundException e) {
			logger.error(e);
		} catch (ParserConfigurationException e) {
			logger.error(e);
		} catch (SAXException e) {
			logger.error(e);
		} catch (IOException e) {
			logger.error(e);
		} catch (SQLException e) {
			logger.error(e);
		}
	}
	
	
	/**
	 * Same leaf and container rule and dotted keys as the storeManager version, but each key is
	 * passed to ConfigProp.insertProp with the section and the type "String". An SQLException
	 * stops the recursion and propagates to the caller.
	 */
	public void insertOrUpdate(String section, Node node, String tabStr,final ConfigProp configProp) throws SQLException {
		if (tabStr == null) {
			tabStr = "";
		}
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			NodeList childNode = node.getChildNodes();
			String key = tabStr + node.getNodeName();
			if (childNode.getLength() == 1) {
				String value = node.getTextContent();
				configProp.insertProp(key, section,"String",value);
			} else {
				configProp.insertProp(key, section,"String","");
				tabStr = tabStr + node.getNodeName() + ".";
				for (int i = 0; i < childNode.getLength(); i++) {
					Node child = childNode.item(i);
					insertOrUpdate(section, child, tabStr,configProp);
				}
			}
		}
	}
	
	/**
	 * Mirrors the ConfigProp insertOrUpdate traversal, calling updateProp with key, section and
	 * value, so keys line up with those inserted earlier.
	 */
	public void update(String section, Node node, String tabStr,final ConfigProp configProp) throws SQLException {
		if (tabStr == null) {
			tabStr = "";
		}
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			NodeList childNode = node.getChildNodes();
			String key = tabStr + node.getNodeName();
			if (childNode.getLength() == 1) {
				String value = node.getTextContent();
				configProp.updateProp(key, section,  value);
			} else {
				configProp.updateProp(key, section,  "");
				tabStr = tabStr + node.getNodeName() + ".";
				for (int i = 0; i < childNode.getLength(); i++) {
					Node child = childNode.item(i);
					update(section, child, tabStr,configProp);
				}
			}
		}
	}
	
	
	/**
	 * Same first-attribute key and first-child value rules as the storeManager insertMsgData,
	 * including the NullPointerException when either is missing.
	 */
	public void insertMsgData(String section, Node node,final ConfigProp configProp) throws SQLException {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			NodeList childNode = node.getChildNodes();

			String id = node.getAttributes().item(0).getNodeValue();
			String value = childNode.item(0).getNodeValue();

			configProp.insertProp(id, section,"String",value);
		}
	}
	
	/**
	 * Updates the member_label properties from global.xml in asmm.jar.
	 */
	public void updateMemberDefLabel(final ConfigProp configProp) {
		JarFile jarFile = null;
		try {
			String jarPath = ConstantValue.ASMM_PATH_PREFIX + ConstantValue.SEPARATOR + "asmm.jar";
			jarFile = new JarFile(jarPath);
			JarEntry jarEntry = null;
			InputStream is = null;
			if (jarFile != null) {
				jarEntry = jarFile.getJarEntry(xmlGlobal);
				is = jarEntry == null ? null : jarFile.getInputStream(jarEntry);
				if (is != null) {
					
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document document = db.parse(is);
					Node firstChild = document.getFirstChild();

					NodeList childNodes = firstChild.getChildNodes();
					String section = firstChild.getNodeName();

					// Scans only the top-level children of global.xml's root for an element named
					// member_label; other children, including whitespace text nodes, are passed
					// over.
					for (int j = 0; j < childNodes.getLength(); j++) {
						Node item = childNodes.item(j);
						if(!"member_label".equals(item.getNodeName())){
							continue;
						}else{
							// An empty prefix makes the updated keys "member_label" and
							// "member_label.<child>..." under the global section, matching the
							// keys insertProp inserted from the same file.
							this.update(section, item, "", configProp);
							// only the first member_label node is updated
							break;
						}

					}
					// The stream is closed only on the normal path; a parse or SQL exception goes
					// straight to the catch blocks, and finally then closes the jar.
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		} catch (FileNotFoundException e) {
			logger.error(e);
		} catch (ParserConfigurationException e) {
			logger.error(e);
		} catch (SAXException e) {
			logger.error(e);
		} catch (IOException e) {
			logger.error(e);
		} catch (SQLException e) {
			logger.error(e);
		} finally {
			if (jarFile != null) {
				try {
					jarFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
