package com.eg;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 coding for the HTTP Basic authorization headers the manager sends.
 */
public class Base64Coder {

	/**
	 * The standard Base64 (with "=" padding, no line breaks) of the string's UTF-8 bytes:
	 * "user:pass" gives "dXNlcjpwYXNz".
	 */
	public static String encodeString(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}
}
