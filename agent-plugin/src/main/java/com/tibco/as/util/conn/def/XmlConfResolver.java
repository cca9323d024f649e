package com.tibco.as.util.conn.def;

import com.tibco.as.space.MemberDef;
import com.tibco.as.util.conn.authcallback.BeanAuthenInfo;
import com.tibco.as.util.parser.impl.XmlSAXPathParser;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Builds the MemberDef of the Mataspace entry, inside the element set with setElement, whose id is
 * the name asked for: the element is read by XmlMetaConnInfoHandler. A member name or password set
 * here replaces the one the entry gives.
 */
public class XmlConfResolver implements MemberDefResolver {

	Element element;
	String memberName;
	String pwd;

	public void setElement(Element element) {
		this.element = element;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	/**
	 * The password goes to the entry's Authentication, which the entry must have.
	 */
	public void overwriteAuthenticationPassword(String password) {
		pwd = password;
	}

	@Override
	public MemberDef get(String metaName) {
		StringWriter xml = new StringWriter();
		try {
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(element), new StreamResult(xml));
		} catch (TransformerException e) {
			throw new RuntimeException(e);
		}
		XmlMetaConnInfoHandler handler = new XmlMetaConnInfoHandler();
		handler.setTargetMetaName(metaName);
		new XmlSAXPathParser().parse(new InputSource(new StringReader(xml.toString())), handler);

		MemberDef mdf = handler.mdf;
		if (memberName != null)
			mdf.setMemberName(memberName);
		if (pwd != null)
			((BeanAuthenInfo) mdf.getAuthenticationCallback()).password = pwd;
		return mdf;
	}
}
