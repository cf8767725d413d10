package com.zenrero.admin;

import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Checks and converts the values the admin operations (CLI and web) take: comma separated lists of
 * tests, test descriptions in the user's language, agent (nick) names.
 */
public class Validator {

	/** Longest agent name that may be registered. */
	public static final int MAX_NICK_LENGTH = 32;

	private EgMappingInfo mappingInfo = null;

	private String language = null;

	public Validator() {
	}

	/** language selects the test descriptions used by the description conversions. */
	public Validator(String language) {
		this.language = language;
	}

	private EgMappingInfo mapping() {
		if (mappingInfo == null)
			mappingInfo = new EgMappingInfo(language);
		return mappingInfo;
	}

	/** The trimmed, non-empty entries of a comma separated list; empty for null. */
	public ArrayList getList(String values) {
		ArrayList list = new ArrayList();
		if (values == null)
			return list;
		StringTokenizer st = new StringTokenizer(values, ",");
		while (st.hasMoreTokens()) {
			String value = st.nextToken().trim();
			if (value.length() > 0)
				list.add(value);
		}
		return list;
	}

	/** The entries joined by commas, as getList reads them back; "" for null or empty. */
	public String getString(ArrayList values) {
		StringBuffer sb = new StringBuffer();
		if (values == null)
			return "";
		for (int i = 0; i < values.size(); i++) {
			if (i > 0)
				sb.append(",");
			sb.append(values.get(i));
		}
		return sb.toString();
	}

	/** The entries joined by delim; "" for null. */
	public String arrayToString(String[] values, String delim) {
		StringBuffer sb = new StringBuffer();
		if (values == null)
			return "";
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				sb.append(delim);
			sb.append(values[i].trim());
		}
		return sb.toString();
	}

	/**
	 * Comma separated test descriptions (as the user sees them) as the comma separated test
	 * names they stand for.
	 */
	public String getReverseTestString(String testDescriptions) {
		ArrayList descriptions = getList(testDescriptions);
		ArrayList tests = new ArrayList();
		for (int i = 0; i < descriptions.size(); i++)
			tests.add(mapping().getReverseTestDescription((String) descriptions.get(i)));
		return getString(tests);
	}

	/**
	 * The tests of a comma separated list that are of the type asked: performance tests for a
	 * type starting with "Performance", configuration tests for any other.
	 */
	public ArrayList getTestsList(String tests, String testType) {
		boolean performance = testType == null || testType.toLowerCase().startsWith("performance");
		ArrayList result = new ArrayList();
		ArrayList all = getList(tests);
		for (int i = 0; i < all.size(); i++) {
			String test = (String) all.get(i);
			if (performance != EgInstallInfo.isConfigTest(test))
				result.add(test);
		}
		return result;
	}

	/** The descriptions of the tests named, in the user's language, sorted. */
	public Collection getUserDisplayList(ArrayList tests) {
		TreeSet display = new TreeSet();
		if (tests == null)
			return display;
		for (int i = 0; i < tests.size(); i++)
			display.add(mapping().getTestDescription((String) tests.get(i)));
		return display;
	}

	/**
	 * "true" for a name an agent may be known by, else the message code of the first rule it
	 * breaks: eG_CLI_0106 no name, eG_CLI_0122 longer than 32 characters, eG_CLI_0108 a space,
	 * eG_CLI_0107 a character other than letters, digits, '.', '-' and '_', eG_CLI_0109 two dots
	 * in a row, eG_CLI_0110 a dot at the start or end.
	 */
	public String isValidNick(String nick) {
		if (nick == null || nick.trim().length() == 0)
			return "eG_CLI_0106";
		if (nick.length() > MAX_NICK_LENGTH)
			return "eG_CLI_0122";
		if (nick.indexOf(' ') > -1)
			return "eG_CLI_0108";
		for (int i = 0; i < nick.length(); i++) {
			char c = nick.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '.' && c != '-' && c != '_')
				return "eG_CLI_0107";
		}
		if (nick.indexOf("..") > -1)
			return "eG_CLI_0109";
		if (nick.startsWith(".") || nick.endsWith("."))
			return "eG_CLI_0110";
		return "true";
	}
}
