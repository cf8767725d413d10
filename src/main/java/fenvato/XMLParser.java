package fenvato;

import java.net.URL;
import java.util.ArrayDeque;
import java.util.Deque;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an XML document into a tree of Nodes made by a NodeFactory. The root holds the document
 * (an element node with an empty name) and its child 0 is the document element. Each element's
 * children are its child elements and its non-blank text runs, in order, followed by its closing
 * element "/name".
 */
public class XMLParser {

	/**
	 * file is read relative to base when base is given (a URL such as the applet's), else as a URL
	 * or a file path.
	 */
	public Node parse(String file, NodeFactory factory, String base) throws Exception {
		String location = base != null ? new URL(new URL(base), file).toString()
				: file.contains(":/") ? file : new java.io.File(file).toURI().toString();
		final Deque<Node> open = new ArrayDeque<Node>();
		final StringBuilder text = new StringBuilder();
		Node root = factory.makeNode(new XMLElementNode("", new AttributesImpl()));
		open.push(root);
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.newSAXParser().parse(location, new DefaultHandler() {
			void flushText() {
				String s = text.toString().trim();
				if (s.length() > 0)
					open.peek().addChild(factory.makeNode(new XMLTextNode(s)));
				text.setLength(0);
			}

			public void startElement(String uri, String localName, String qName, Attributes atts) {
				flushText();
				Node n = factory.makeNode(new XMLElementNode(qName, atts));
				open.peek().addChild(n);
				open.push(n);
			}

			public void endElement(String uri, String localName, String qName) {
				flushText();
				open.pop().addChild(factory.makeNode(new XMLElementNode("/" + qName, new AttributesImpl())));
			}

			public void characters(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}
		});
		return root;
	}
}
