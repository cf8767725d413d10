package com.eg;

import java.util.ArrayList;

/**
 * Detailed diagnosis (DD) settings of the tests, from eg_tests.ini:
 * <pre>
 * [DD_DISABLED_TESTS]       Test=true                  no detailed diagnosis for the test
 * [DD_DISABLED_COMPONENTS]  Test:host:port[:info]=true none for the test on that component
 * </pre>
 */
public class EgTestInfo
{
	private final IniFile testsIni;

	public EgTestInfo(String whoami)
	{
		this.testsIni = new IniFile(EgInstallInfo.getInstallDir() + "/" + whoami + "/config/eg_tests.ini");
	}

	/**
	 * Splits on the literal delimiter text (for example "eg2PIPE", not a pipe character) and keeps
	 * empty tokens; the text after the last delimiter is the last token. Null or empty text gives
	 * an empty list.
	 */
	public ArrayList egTokenizer(String text, String delim)
	{
		ArrayList tokens = new ArrayList();
		if (text == null || text.length() == 0)
			return tokens;
		if (delim == null || delim.length() == 0)
		{
			tokens.add(text);
			return tokens;
		}
		int start = 0;
		int pos;
		while ((pos = text.indexOf(delim, start)) >= 0)
		{
			tokens.add(text.substring(start, pos));
			start = pos + delim.length();
		}
		tokens.add(text.substring(start));
		return tokens;
	}

	private boolean isTrue(String subject, String key)
	{
		String v = testsIni.getValue(subject, key);
		return v != null && v.trim().equalsIgnoreCase("true");
	}

	public boolean isDDDisabled(String testName)
	{
		return isTrue("DD_DISABLED_TESTS", testName);
	}

	/** Whether detailed diagnosis is off for the test, or for it on that component (and info). */
	public boolean isDDDisabled(String host, String port, String info, String testName)
	{
		if (isDDDisabled(testName))
			return true;
		String key = testName + ":" + host + ":" + port;
		if (info != null && info.length() > 0 && isTrue("DD_DISABLED_COMPONENTS", key + ":" + info))
			return true;
		return isTrue("DD_DISABLED_COMPONENTS", key);
	}
}
