package com.eg;

import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Static helpers of the monitor and clone code: the settings tokenizer and a table inversion.
 */
public class EgUtils {

	/**
	 * Same split as StringUtils.egTokenizer(String, String, boolean, boolean, boolean): literal
	 * delimiter; skipEmpty drops empty tokens, emptyListForNoInput gives an empty list instead of
	 * null for null or empty input, trim trims each token.
	 */
	public static ArrayList egTokenizer(String str, String delim, boolean skipEmpty,
			boolean emptyListForNoInput, boolean trim) {
		return StringUtils.egTokenizer(str, delim, skipEmpty, emptyListForNoInput, trim);
	}

	/**
	 * A new table with keys and values exchanged. When several keys share a value, the key met
	 * last in the enumeration wins. Null gives null.
	 */
	public static Hashtable swap(Hashtable table) {
		if (table == null)
			return null;
		Hashtable swapped = new Hashtable();
		Enumeration keys = table.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			swapped.put(table.get(key), key);
		}
		return swapped;
	}
}
