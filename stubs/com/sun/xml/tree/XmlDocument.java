/*
 * Stand-in for com.sun.xml.tree.XmlDocument (Sun's pre-JAXP "Project X" XML library, not served by any
 * registry), written for this project from its caller AgentConfig (AgentConfig.xml): a DOM Document
 * (Batik's generic DOM, already on the classpath) plus the three members the caller uses beyond the DOM,
 * createXmlDocument (parse through the JDK's JAXP parser), write (XML text through the JDK's Transformer)
 * and createElementEx.
 */
package com.sun.xml.tree;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.dom.GenericDocument;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XmlDocument extends GenericDocument {

	public XmlDocument() {
		super(null, GenericDOMImplementation.getDOMImplementation());
	}

	/**
	 * Reads an XML document from the stream, validating it against its DTD when validate is set.
	 * Whitespace between elements (the indentation of a written file) is dropped, so that a document
	 * read and written again keeps its layout.
	 */
	public static XmlDocument createXmlDocument(InputStream in, boolean validate) throws IOException, SAXException {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setValidating(validate);
			DocumentBuilder builder = f.newDocumentBuilder();
			Document parsed = builder.parse(in);
			XmlDocument doc = new XmlDocument();
			for (Node n = parsed.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n.getNodeType() == Node.DOCUMENT_TYPE_NODE) {
					continue;
				}
				Node copy = doc.importNode(n, true);
				dropIndentation(copy);
				doc.appendChild(copy);
			}
			return doc;
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new IOException(e);
		}
	}

	private static void dropIndentation(Node node) {
		boolean hasElement = false;
		for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c.getNodeType() == Node.ELEMENT_NODE) {
				hasElement = true;
			}
		}
		Node c = node.getFirstChild();
		while (c != null) {
			Node next = c.getNextSibling();
			if (hasElement && c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().isEmpty()) {
				node.removeChild(c);
			} else if (c.getNodeType() == Node.ELEMENT_NODE) {
				dropIndentation(c);
			}
			c = next;
		}
	}

	/** An element of the given tag name, as createElement. */
	public Element createElementEx(String tagName) {
		return createElement(tagName);
	}

	/** Writes the document as indented UTF-8 XML text. */
	public void write(Writer out) throws IOException {
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			t.transform(new DOMSource(this), new StreamResult(out));
			out.flush();
		} catch (javax.xml.transform.TransformerException e) {
			throw new IOException(e);
		}
	}

	protected Node newNode() {
		return new XmlDocument();
	}
}
