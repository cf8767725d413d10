package com.eg;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Decodes URL (form) encoded text: "+" becomes a space and %XX sequences become the bytes they
 * stand for, read in the given charset. Values reach it that may or may not still be encoded and
 * may hold a plain "%" (for example "50%"), so a "%" not followed by two hex digits is kept as it
 * is instead of failing.
 */
public class EgURLDecoder {

	/**
	 * Decodes value in the named charset; a null value gives null.
	 */
	public static String decode(String value, String enc) throws UnsupportedEncodingException {
		if (value == null)
			return null;
		if (value.indexOf('%') < 0 && value.indexOf('+') < 0)
			return value;
		// an unknown charset fails here, as it does in URLDecoder
		"".getBytes(enc);
		StringBuilder out = new StringBuilder(value.length());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int i = 0;
		int len = value.length();
		while (i < len) {
			char c = value.charAt(i);
			if (c == '%' && i + 2 < len && isHex(value.charAt(i + 1)) && isHex(value.charAt(i + 2))) {
				// a run of %XX sequences is one byte sequence in the charset
				bytes.reset();
				while (i + 2 < len && value.charAt(i) == '%' && isHex(value.charAt(i + 1)) && isHex(value.charAt(i + 2))) {
					bytes.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
					i += 3;
				}
				out.append(new String(bytes.toByteArray(), enc));
			} else {
				out.append(c == '+' ? ' ' : c);
				i++;
			}
		}
		return out.toString();
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}
}
