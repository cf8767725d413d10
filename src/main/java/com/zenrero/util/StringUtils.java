package com.zenrero.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Static string helpers of the manager: null tests, literal replacement, the tokenizers that split
 * settings and request values, and the placeholder codings that let special characters travel
 * through request parameters, query strings and ini values.
 */
public class StringUtils {

	/**
	 * Characters that the security coding hides in request values, with their placeholders. The
	 * UI sends them this way and the servlets restore them with decodeSecurityChar.
	 */
	private static final String[][] SECURITY_CHARS = {
		{"<", "|lt|"},
		{">", "|gt|"},
		{"\"", "|dbqt|"},
		{"'", "|apos|"},
		{"(", "|lbr|"},
		{")", "|rbr|"}
	};

	/**
	 * Characters that break a query string or URL parameter (%, &, #, +), with the placeholders
	 * the code uses for them elsewhere ("|pct|", "|amp|", "|hash|", "|plus|").
	 */
	private static final String[][] URL_SPECIAL_CHARS = {
		{"%", "|pct|"},
		{"&", "|amp|"},
		{"#", "|hash|"},
		{"+", "|plus|"}
	};

	public StringUtils() {
	}

	/**
	 * True for null, for blank text, and for exactly "null" or "NULL" after trimming. "Null"
	 * counts as a value.
	 */
	public static boolean isNull(String str) {
		if (str == null)
			return true;
		str = str.trim();
		return str.equals("") || str.equals("null") || str.equals("NULL");
	}

	/**
	 * Null-safe equality: two nulls are equal, a null and a value are not.
	 */
	public static boolean isEqual(String first, String second) {
		if (first == null)
			return second == null;
		return first.equals(second);
	}

	/**
	 * Replaces every occurrence of the literal text oldStr (no regex) by newStr, scanning left to
	 * right without rescanning the inserted text. A null source gives null; a null or empty oldStr
	 * leaves the source unchanged; a null newStr removes the occurrences.
	 */
	public static String replace(String source, String oldStr, String newStr) {
		if (source == null || oldStr == null || oldStr.length() == 0)
			return source;
		if (newStr == null)
			newStr = "";
		int pos = source.indexOf(oldStr);
		if (pos < 0)
			return source;
		StringBuilder sb = new StringBuilder(source.length());
		int start = 0;
		while (pos >= 0) {
			sb.append(source, start, pos).append(newStr);
			start = pos + oldStr.length();
			pos = source.indexOf(oldStr, start);
		}
		sb.append(source.substring(start));
		return sb.toString();
	}

	/**
	 * Replaces every oldChar by newChar; null gives null.
	 */
	public static String replace(String source, char oldChar, char newChar) {
		if (source == null)
			return null;
		return source.replace(oldChar, newChar);
	}

	/**
	 * Splits on the literal delimiter and keeps empty tokens; the text after the last delimiter is
	 * always the final token. "a,,b" with "," gives "a", "" and "b". Null or empty input gives
	 * null.
	 */
	public static ArrayList egTokenizer(String str, String delim) {
		return egTokenizer(str, delim, false, false, false);
	}

	/**
	 * The literal-delimiter split of egTokenizer(String, String), with three options:
	 * skipEmpty drops empty tokens (after trimming, when trim is set), emptyListForNoInput returns
	 * an empty list instead of null for null or empty input, and trim trims every token.
	 * egTokenizer(s, d, false, false, false) is egTokenizer(s, d).
	 */
	public static ArrayList egTokenizer(String str, String delim, boolean skipEmpty,
			boolean emptyListForNoInput, boolean trim) {
		if (str == null || str.length() == 0)
			return emptyListForNoInput ? new ArrayList() : null;
		ArrayList tokens = new ArrayList();
		if (delim == null || delim.length() == 0) {
			addToken(tokens, str, skipEmpty, trim);
			return tokens;
		}
		int start = 0;
		int pos = str.indexOf(delim);
		while (pos >= 0) {
			addToken(tokens, str.substring(start, pos), skipEmpty, trim);
			start = pos + delim.length();
			pos = str.indexOf(delim, start);
		}
		addToken(tokens, str.substring(start), skipEmpty, trim);
		return tokens;
	}

	private static void addToken(ArrayList tokens, String token, boolean skipEmpty, boolean trim) {
		if (trim)
			token = token.trim();
		if (skipEmpty && token.length() == 0)
			return;
		tokens.add(token);
	}

	/**
	 * Literal-delimiter split that keeps empty tokens, like egTokenizer, but gives an empty list
	 * (not null) for null or empty input.
	 */
	public static ArrayList myTokenizer(String str, String delim) {
		return egTokenizer(str, delim, false, true, false);
	}

	/**
	 * StringTokenizer split: every character of delims separates, and empty tokens are dropped.
	 * "a\\b\\\\c" with "\\" gives "a", "b", "c". Null input gives null.
	 */
	public static String[] getTokens(String str, String delims) {
		if (str == null)
			return null;
		StringTokenizer st = new StringTokenizer(str, delims);
		String[] tokens = new String[st.countTokens()];
		for (int i = 0; i < tokens.length; i++)
			tokens[i] = st.nextToken();
		return tokens;
	}

	/**
	 * getTokens with every token trimmed; tokens that are blank after trimming are dropped.
	 */
	public static String[] getTrimmedTokens(String str, String delims) {
		String[] tokens = getTokens(str, delims);
		if (tokens == null)
			return null;
		List trimmed = new ArrayList();
		for (int i = 0; i < tokens.length; i++) {
			String token = tokens[i].trim();
			if (token.length() > 0)
				trimmed.add(token);
		}
		return (String[]) trimmed.toArray(new String[trimmed.size()]);
	}

	/**
	 * Splits at the first occurrence of the literal delimiter only, so "key=a=b" with "=" gives
	 * "key" and "a=b", and "key=" gives "key" and "". Without the delimiter the whole string is the
	 * single element. Null input gives an empty array.
	 */
	public static String[] split(String str, String delim) {
		if (str == null)
			return new String[0];
		int pos = (delim == null || delim.length() == 0) ? -1 : str.indexOf(delim);
		if (pos < 0)
			return new String[] {str};
		return new String[] {str.substring(0, pos), str.substring(pos + delim.length())};
	}

	/**
	 * The comma-separated items of first that do not occur in second, in their order and without
	 * repeats; items are trimmed and blanks dropped. ("a,b,c", "b") gives [a, c]: the agents
	 * removed from a list, or the SIDs added to one.
	 */
	public static List getDistinctStringAsList(String first, String second) {
		List result = new ArrayList();
		ArrayList firstItems = egTokenizer(first, ",", true, true, true);
		ArrayList secondItems = egTokenizer(second, ",", true, true, true);
		for (int i = 0; i < firstItems.size(); i++) {
			Object item = firstItems.get(i);
			if (!secondItems.contains(item) && !result.contains(item))
				result.add(item);
		}
		return result;
	}

	/**
	 * The elements of the list joined with ","; a single element gives that element, an empty or
	 * null list gives "".
	 */
	public static String getString(ArrayList list) {
		if (list == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0)
				sb.append(",");
			sb.append(String.valueOf(list.get(i)));
		}
		return sb.toString();
	}

	/**
	 * Hides the characters a request-parameter security check rejects (&lt; &gt; " ' ( )) behind
	 * their placeholders. Null gives null.
	 */
	public static String encodeSecurityChar(String str) {
		return code(str, SECURITY_CHARS, true);
	}

	/**
	 * Restores the characters hidden by encodeSecurityChar. Null gives null.
	 */
	public static String decodeSecurityChar(String str) {
		return code(str, SECURITY_CHARS, false);
	}

	/**
	 * Hides %, &, #, + of a value that goes into a URL parameter ("a&b" gives "a|amp|b").
	 */
	public static String specialCharEncode(String str) {
		return code(str, URL_SPECIAL_CHARS, true);
	}

	/**
	 * Restores a value coded by specialCharEncode ("a|amp|b" gives "a&b").
	 */
	public static String replaceWithSpecialCharDecode(String str) {
		return code(str, URL_SPECIAL_CHARS, false);
	}

	/**
	 * Hides %, &, #, + of a report name while it travels in the background task's query string.
	 */
	public static String replaceSpecialChar(String str) {
		return code(str, URL_SPECIAL_CHARS, true);
	}

	/**
	 * Restores a report name coded by replaceSpecialChar.
	 */
	public static String replaceManulDecodeChar(String str) {
		return code(str, URL_SPECIAL_CHARS, false);
	}

	private static String code(String str, String[][] table, boolean encode) {
		if (str == null)
			return null;
		for (int i = 0; i < table.length; i++) {
			if (encode)
				str = replace(str, table[i][0], table[i][1]);
			else
				str = replace(str, table[i][1], table[i][0]);
		}
		return str;
	}
}
