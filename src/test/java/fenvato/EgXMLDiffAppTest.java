/*
 * Parses a small XML file and walks it with followPath, whose slash-separated indexes pick
 * children from the root. An element's last child is its closing element, and following the path
 * again passes a mark set on the element on to that closing node.
 */
package fenvato;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EgXMLDiffAppTest {

	static final NodeFactory FACTORY = new NodeFactory() {
		public Node makeNode(XMLNode content) { return new Node(content); }
	};

	@Test
	void pathSelectsParsedChildrenAndCarriesTheMarkToTheClosingElement(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("old.xml"), "<a>\n  <b k=\"v\">x</b>\n  <c/>\n</a>");
		Node root = new XMLParser().parse("old.xml", FACTORY, dir.toUri().toString());

		Node b = EgXMLDiffApp.followPath(root, "/0/0");
		assertEquals("b", ((XMLElementNode) b.getContent()).getQName());
		assertEquals("v", ((XMLElementNode) b.getContent()).getAttributes().getValue("k"));
		assertEquals("x", EgXMLDiffApp.followPath(root, "/0/0/0").getContent().toString());
		// Depth counts from the document root, so b inside a sits at 2.
		assertEquals(2, b.getDepth());

		Node c = EgXMLDiffApp.followPath(root, "/0/1");
		// The mark is set on the element only; the second followPath call is what copies it to the
		// closing node.
		c.op = 3;
		EgXMLDiffApp.followPath(root, "/0/1");
		Node closing = c.getChild(c.getChildCount() - 1);
		assertEquals("/c", ((XMLElementNode) closing.getContent()).getQName());
		assertEquals(3, closing.op);
		assertNull(EgXMLDiffApp.followPath(root, null));
		assertSame(root, EgXMLDiffApp.followPath(root, ""));
	}
}
