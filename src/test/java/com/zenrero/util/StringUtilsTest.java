/*
 * Pins the edge cases of StringUtils' null checks, replacement, tokenizers and placeholder
 * codings, mostly as round trips where encoding and then decoding must give back the input.
 */
package com.zenrero.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class StringUtilsTest {

	@Test
	void isNullAndReplaceEdges() {
		assertTrue(StringUtils.isNull(null));
		assertTrue(StringUtils.isNull("  "));
		// The word NULL counts as null after trimming, but only in upper case, as "Null" below
		// does not.
		assertTrue(StringUtils.isNull(" NULL "));
		assertFalse(StringUtils.isNull("Null"));
		assertEquals("a|hash|b|hash|", StringUtils.replace("a#b#", "#", "|hash|"));
		// Replacement does not rescan its own output, so "aaaa" becomes two "a" and not one.
		assertEquals("aa", StringUtils.replace("aaaa", "aa", "a"));
		// An empty search string leaves the text unchanged, and a null replacement deletes each
		// match.
		assertEquals("abc", StringUtils.replace("abc", "", "x"));
		assertEquals("ac", StringUtils.replace("abc", "b", null));
		assertNull(StringUtils.replace(null, "a", "b"));
		assertEquals("C:/eg/x", StringUtils.replace("C:\\eg\\x", '\\', '/'));
		assertTrue(StringUtils.isEqual(null, null));
		assertFalse(StringUtils.isEqual("a", null));
	}

	@Test
	void tokenizersKeepOrDropEmptyTokens() {
		// This form keeps empty tokens, including the one after the last "#", yet an empty input
		// gives null rather than an empty list.
		assertEquals(Arrays.asList("a", "", "b", ""), StringUtils.egTokenizer("a##b#", "#"));
		assertNull(StringUtils.egTokenizer("", ","));
		// With these flags, surrounding spaces are trimmed and the blank tokens between and after
		// the commas are dropped.
		assertEquals(Arrays.asList("a", "b"), StringUtils.egTokenizer(" a , ,b,", ",", true, false, true));
		assertEquals(new ArrayList(), StringUtils.egTokenizer(null, ",", false, true, true));
		// A multi-character delimiter is matched whole, not as a set of characters.
		assertEquals(Arrays.asList("g1", "alice"), StringUtils.egTokenizer("g1|USRSEP|alice", "|USRSEP|", false, false, false));
		assertEquals(new ArrayList(), StringUtils.myTokenizer(null, ","));
		// The two backslashes in a row produce no empty token between them.
		assertArrayEquals(new String[] {"a", "b", "c"}, StringUtils.getTokens("a\\b\\\\c", "\\"));
		assertArrayEquals(new String[] {"10.0.0.1", "10.0.0.2"}, StringUtils.getTrimmedTokens("10.0.0.1 , ,10.0.0.2", ","));
		// ini lines split at the first "=" only, so empty and "=" holding values survive
		assertArrayEquals(new String[] {"sql.password", ""}, StringUtils.split("sql.password=", "="));
		assertArrayEquals(new String[] {"url", "http://h/?a=b"}, StringUtils.split("url=http://h/?a=b", "="));
		assertEquals(1, StringUtils.split("[SECTION]", "=").length);
		assertEquals(Arrays.asList("a", "c"), StringUtils.getDistinctStringAsList("a,b,c,a", "b"));
		assertEquals("m1,m2", StringUtils.getString(new ArrayList(Arrays.asList("m1", "m2"))));
	}

	@Test
	void placeholderCodingsRoundTrip() {
		String text = "<b onclick='f(1)'>\"x\"</b>";
		String hidden = StringUtils.encodeSecurityChar(text);
		assertFalse(hidden.matches(".*[<>\"'()].*"), hidden);
		assertEquals(text, StringUtils.decodeSecurityChar(hidden));
		assertNull(StringUtils.decodeSecurityChar(null));
		String name = "CPU 50% & #1+";
		// Each special character becomes a named placeholder between bars, e.g. "%" turns into
		// "|pct|".
		assertEquals("CPU 50|pct| |amp| |hash|1|plus|", StringUtils.specialCharEncode(name));
		assertEquals(name, StringUtils.replaceWithSpecialCharDecode(StringUtils.specialCharEncode(name)));
		assertEquals(name, StringUtils.replaceManulDecodeChar(StringUtils.replaceSpecialChar(name)));
	}
}
