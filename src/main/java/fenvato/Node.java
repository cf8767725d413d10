package fenvato;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a parsed document tree, holding its XMLNode content. op is the edit that touches it
 * (0 none, 1 deleted, 2 inserted, 3 moved, 4 copied), updated marks an updated node and closed a
 * collapsed one.
 */
public class Node {

	public int op = 0;
	public boolean updated = false;
	public boolean closed = false;

	private final XMLNode content;
	private final List<Node> children = new ArrayList<Node>();
	private int depth = 0;

	public Node(XMLNode content) {
		this.content = content;
	}

	public void addChild(Node child) {
		child.depth = depth + 1;
		children.add(child);
	}

	public Node getChild(int i) {
		return children.get(i);
	}

	public int getChildCount() {
		return children.size();
	}

	public XMLNode getContent() {
		return content;
	}

	/** 0 for the document root, one more for each level below it. */
	public int getDepth() {
		return depth;
	}
}
