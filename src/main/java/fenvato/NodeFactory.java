/*
 * Subclasses implement makeNode to build a Node from given XMLNode content.
 */
package fenvato;

public abstract class NodeFactory{
  public abstract Node makeNode(XMLNode content);
}
