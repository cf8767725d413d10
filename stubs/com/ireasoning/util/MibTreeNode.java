/*
 * Stand-in for com.ireasoning.util.MibTreeNode (iReasoning SNMP library, not served by any registry), written
 * for this project from its caller MibParser: a named node of the MIB tree with its OID and syntax, its child
 * nodes, and for a module's node the module's trap and notification definitions.
 */
package com.ireasoning.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class MibTreeNode {
	private final String name;
	private final String oid;
	private final String syntax;
	private final List<MibTreeNode> children = new ArrayList<MibTreeNode>();
	private final Vector trapNodes = new Vector();

	public MibTreeNode(String name, String oid, String syntax) {
		this.name = name;
		this.oid = oid;
		this.syntax = syntax;
	}

	public void addChild(MibTreeNode child) {
		children.add(child);
	}

	public void addTrapNode(TrapNode trap) {
		trapNodes.add(trap);
	}

	/** The TRAP-TYPE and NOTIFICATION-TYPE definitions under this node, in file order. */
	public Vector getTrapNodes() {
		return trapNodes;
	}

	public String toString() {
		return name + (oid != null ? "(" + oid + ")" : "") + (syntax != null ? " " + syntax : "")
				+ (children.isEmpty() ? "" : " " + children);
	}
}
