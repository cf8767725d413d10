package com.eg;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL (form) encoding of a value for a query string: letters, digits and ". - * _" stay, a space
 * becomes "+", every other character becomes %XX of its bytes in the given charset.
 */
public class EgURLEncoder {

	/**
	 * Encodes value in the named charset; a null value gives null.
	 */
	public static String encode(String value, String enc) throws UnsupportedEncodingException {
		if (value == null)
			return null;
		return URLEncoder.encode(value, enc);
	}
}
