package fenvato;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Content of a tree node: an element (XMLElementNode) or a chunk of text (XMLTextNode).
 * infoSize is the amount of information the content carries, as its subclass counts it.
 */
public abstract class XMLNode implements Cloneable {

	protected int infoSize = 0;

	/** MD5 digest of the text, taken over its UTF-8 bytes. */
	protected byte[] calculateHash(char[] text) {
		try {
			return MessageDigest.getInstance("MD5").digest(new String(text).getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}
}
