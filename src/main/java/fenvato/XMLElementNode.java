package fenvato;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * An element: its qualified name and its attributes. A closing element is an element node whose
 * name is the element's name after a "/".
 */
public class XMLElementNode extends XMLNode {

	private final String qName;
	private final Attributes attributes;

	public XMLElementNode(String qName, Attributes attributes) {
		this.qName = qName;
		this.attributes = new AttributesImpl(attributes);
		infoSize = 1 + this.attributes.getLength();
	}

	public String getQName() {
		return qName;
	}

	public Attributes getAttributes() {
		return attributes;
	}
}
