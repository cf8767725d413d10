package com.eg;

/**
 * The texts of user-defined tests (names ending "_agx") and their component types in one language:
 * eg_ud_lang_&lt;language&gt;.ini [TEST_NAME_MAPPING] test, [TEST_DESCRIPTION_MAPPING] test,
 * [MEASURE_NAME_MAPPING] test:measure, [TYPE_NAME_MAPPING] type. Getters return null for a missing
 * entry, so that the caller falls back to its own text; the reverse lookups find the name whose text
 * equals the one given (ignoring case). The file is read again when it changes.
 */
public class EgUDLangInfo
{
	private final String path;
	private IniFile ini;
	private long lastModified = -1;
	private long lastSize = -1;

	public EgUDLangInfo(String language)
	{
		path = EgConfigInfo.egMgrConfigDir + "eg_ud_lang_" + language + ".ini";
	}

	private synchronized IniFile file()
	{
		long lm = IniFile.getLastModified(path);
		long size = IniFile.getLastSize(path);
		if (ini == null || lm != lastModified || size != lastSize)
		{
			ini = new IniFile(path);
			lastModified = lm;
			lastSize = size;
		}
		return ini;
	}

	private String value(String subject, String variable)
	{
		return (variable == null) ? null : file().getValue(subject, variable.trim(), true);
	}

	private String reverse(String subject, String text)
	{
		if (text == null)
			return null;
		IniFile f = file();
		String[] names = f.getVariables(subject);
		if (names == null)
			return null;
		for (int i = 0; i < names.length; i++)
		{
			if (text.trim().equalsIgnoreCase(f.getValue(subject, names[i], true)))
				return names[i];
		}
		return null;
	}

	/** The name a test is shown under. */
	public String getTestNameDescription(String test)
	{
		return value("TEST_NAME_MAPPING", test);
	}

	/** The longer description of a test; its shown name when it has none. */
	public String getTestDescription(String test)
	{
		String s = value("TEST_DESCRIPTION_MAPPING", test);
		return (s != null) ? s : getTestNameDescription(test);
	}

	public String getMeasureDescription(String test, String measure)
	{
		return value("MEASURE_NAME_MAPPING", test + ":" + measure);
	}

	/** The test shown under that name. */
	public String getReverseTestDescription(String text)
	{
		return reverse("TEST_NAME_MAPPING", text);
	}

	/** The component type shown under that name. */
	public String getReverseComponentTypeDescription(String text)
	{
		return reverse("TYPE_NAME_MAPPING", text);
	}
}
