package fenvato;

import java.security.MessageDigest;

/**
 *  XMLNode subclass holding a chunk of text together with a message digest hash
 *  built on it. Content comparison uses only the hash.
 *
 *  @see XMLNode
 *
 */
public class XMLTextNode extends XMLNode {
	
	private char[] text = null;
	private byte[] cHash = null;

	public XMLTextNode( String s ) {
		this( s.toCharArray() );
	}

	public XMLTextNode( char[] ac ) {
		this( ac, 0, ac.length );
	}

	/**
	 * The text is copied, so later changes to the caller's array leave this node's text and hash
	 * unchanged.
	 */
	public XMLTextNode( char[] chars, int offset, int length ) {
		super();
		text = new char[length];
		System.arraycopy( chars, offset, text, 0, length );
		cHash = calculateHash( text );
		// Texts over five chars count as length minus five, others as 1; for example 12 chars
		// gives 7 and 3 chars gives 1.
		infoSize = (text.length > 5) ? (text.length - 5) : 1;
	}

	/*
   *   Text nodes are compared by their content hash only.
   */
  public boolean contentEquals(Object object) {
      // Digest bytes are compared by value, so two nodes with the same text hash match.
      if (object instanceof XMLTextNode) 
          return MessageDigest.isEqual(cHash, ((XMLTextNode)object).cHash);
      else
          return false;
  }

  public char[] getText() {
		return text;
	}

	public void setText( char[] text ) {
		this.text = text;
	}

	public String toString() {
		return new String( text );
	}

  public int getContentHash() {
    return (int)(cHash[0]+cHash[1]<<8+cHash[2]<<16+cHash[3]<<24);
  }
  
  public Object clone() {
      return super.clone();
  }

}
