package com.eg;

/**
 * The texts of composite tests (names ending "_rx") in one language:
 * eg_composite_lang_&lt;language&gt;.ini [TEST_NAME_MAPPING] test, [MEASURE_NAME_MAPPING] test:measure,
 * [MEASUREMENT_ALERTS_MAPPING] test:measure. Each getter returns null for a missing entry, so that
 * the caller falls back to its own text. The file is read again when it changes.
 */
public class EgCompLangInfo
{
	private final String path;
	private IniFile ini;
	private long lastModified = -1;
	private long lastSize = -1;

	public EgCompLangInfo(String language)
	{
		path = EgConfigInfo.egMgrConfigDir + "eg_composite_lang_" + language + ".ini";
	}

	private synchronized String value(String subject, String variable)
	{
		long lm = IniFile.getLastModified(path);
		long size = IniFile.getLastSize(path);
		if (ini == null || lm != lastModified || size != lastSize)
		{
			ini = new IniFile(path);
			lastModified = lm;
			lastSize = size;
		}
		return (variable == null) ? null : ini.getValue(subject, variable.trim(), true);
	}

	public String getTestDescription(String test)
	{
		return value("TEST_NAME_MAPPING", test);
	}

	public String getMeasureDescription(String test, String measure)
	{
		return value("MEASURE_NAME_MAPPING", test + ":" + measure);
	}

	/** alertName is "test:measure". */
	public String getMeasureAlert(String alertName)
	{
		return value("MEASUREMENT_ALERTS_MAPPING", alertName);
	}
}
