/*
 * Finds the first child element with a given name under a DOM context node, using an XPath
 * expression built from that name.
 */
package com.tibco.as.ami.manager;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;

public class XmlHelper {

	/**
	 * elname is spliced into the expression as a relative step, so it must be a valid XPath name.
	 * The result is the first matching child of context, or null when there is none, and errors
	 * are rethrown unchecked.
	 */
	static Element getElementByName(Object context, String elname) {
		XPathFactory xPathfactory = XPathFactory.newInstance();
		XPath xpath = xPathfactory.newXPath();
		XPathExpression exp = null;
		try {
			System.out.println("the element name:___" + elname);
			exp = xpath.compile(elname + "[1]");
		} catch (XPathExpressionException e1) {
			throw new RuntimeException(e1);
		}
		System.out.println("the element name:___" + elname);
		try {
			// NODE evaluation yields null when nothing matches, which becomes the null return.
			Object evobj = exp.evaluate(context, XPathConstants.NODE);
			if (evobj == null)
				return null;
			return (Element) exp.evaluate(context, XPathConstants.NODE);
		} catch (XPathExpressionException e) {
			throw new RuntimeException(e);
		}
	}

}
