/*
 * Checks that EgURLEncoder and EgURLDecoder round-trip reserved and non-ASCII characters under
 * UTF-8, and that the decoder keeps a percent sign that is not followed by two hex digits as
 * literal text instead of failing.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.UnsupportedEncodingException;

import org.junit.jupiter.api.Test;

class EgURLDecoderTest {

	@Test
	void reservedCharactersRoundTrip() throws Exception {
		String value = "a b&c=d?e/f#g+h%i,j:k|l'ü";
		String encoded = EgURLEncoder.encode(value, "UTF-8");
		assertEquals("a+b%26c%3Dd%3Fe%2Ff%23g%2Bh%25i%2Cj%3Ak%7Cl%27%C3%BC", encoded);
		assertEquals(value, EgURLDecoder.decode(encoded, "UTF-8"));
		assertNull(EgURLEncoder.encode(null, "UTF-8"));
		assertNull(EgURLDecoder.decode(null, "UTF-8"));
	}

	@Test
	void plainPercentIsKept() throws Exception {
		assertEquals("50% done", EgURLDecoder.decode("50%25+done", "UTF-8"));
		assertEquals("50% done", EgURLDecoder.decode("50% done", "UTF-8"));
		assertEquals("100%", EgURLDecoder.decode("100%", "UTF-8"));
		// %zz is not a valid escape, so it is kept as written, while the valid %3A after it still
		// decodes to a colon.
		assertEquals("%zz:x", EgURLDecoder.decode("%zz%3Ax", "UTF-8"));
		assertThrows(UnsupportedEncodingException.class, () -> EgURLDecoder.decode("a%20b", "no-such-charset"));
	}
}
