package com.zenrero.ini;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * The view of eg_ui.ini, the user interface's settings: language, fonts, refresh times, report
 * logos and footers, themes. One shared instance; it reads the file again when the file changes.
 */
public class IniUI
{
	private static IniUI instance = null;

	private final String path = EgInstallInfo.getInstallDir() + "/manager/config/eg_ui.ini";

	private IniFile ini;
	private long lastModified = -1;
	private long lastSize = -1;

	private IniUI()
	{
		checkForUpdate();
	}

	public static synchronized IniUI getInstance()
	{
		if (instance == null)
			instance = new IniUI();
		return instance;
	}

	/** Reads eg_ui.ini again when its time or size changed since it was read. */
	private synchronized IniFile file()
	{
		checkForUpdate();
		return ini;
	}

	private synchronized void checkForUpdate()
	{
		long lm = IniFile.getLastModified(path);
		long size = IniFile.getLastSize(path);
		if (ini == null || lm != lastModified || size != lastSize)
		{
			ini = new IniFile(path);
			lastModified = lm;
			lastSize = size;
		}
	}

	public String getValue(String subject, String variable)
	{
		return file().getValue(subject, variable);
	}

	private String get(String subject, String variable, String dflt)
	{
		String s = getValue(subject, variable);
		return (s == null || s.trim().length() == 0) ? dflt : s.trim();
	}

	private boolean isOn(String subject, String variable)
	{
		String s = getValue(subject, variable);
		return s != null && (s.trim().equalsIgnoreCase("true") || s.trim().equalsIgnoreCase("yes"));
	}

	/** [DEFAULT_LANGUAGE] defaultLanguage, "en" when not set. */
	public String getDefaultLanguage()
	{
		return get("DEFAULT_LANGUAGE", "defaultLanguage", "en");
	}

	/** [DOUBLE_BYTE_SETTINGS] FONT_NAME: the font of charts and PDFs, "Arial" when not set. */
	public String getFontName()
	{
		return get("DOUBLE_BYTE_SETTINGS", "FONT_NAME", "Arial");
	}

	/** [NAME_MAPPING] LOCAL_STRING_IDENTIFIER: appended to every translated text; empty when not set. */
	public String getLocalStringIdentifier()
	{
		return get("NAME_MAPPING", "LOCAL_STRING_IDENTIFIER", "");
	}

	/** [GRAPHS] DisplayNegatives: whether graphs and reports show negative measure values. */
	public boolean displayNegatives()
	{
		return isOn("GRAPHS", "DisplayNegatives");
	}

	/** [REFRESH] &lt;type&gt;: the page refresh time in seconds for that kind of user or page. */
	public String getRefreshTime(String type)
	{
		return getValue("REFRESH", type);
	}

	/** Every variable of [REPORTER_GRAPH_PARAMS] (colour lists such as samplecolors, comparison). */
	public HashMap getReporterGraphParams()
	{
		HashMap map = new HashMap();
		IniFile f = file();
		String[] vars = f.getVariables("REPORTER_GRAPH_PARAMS");
		if (vars != null)
		{
			for (int i = 0; i < vars.length; i++)
				map.put(vars[i], f.getValue("REPORTER_GRAPH_PARAMS", vars[i]));
		}
		return map;
	}

	/**
	 * [REPORTER] HomeLogo, the logo of the reporter's pages; for PDFs the file path of
	 * [REPORTER] PdfLogo under the web application (falls back to HomeLogo).
	 */
	public String getReporterHomeLogo(boolean forPdf)
	{
		String home = get("REPORTER", "HomeLogo", "/final/images/eGLogo.png");
		if (!forPdf)
			return home;
		return get("REPORTER", "PdfLogo", home);
	}

	/** [HKT_THEME] ReporterLogo, the reporter logo when that theme is on. */
	public String getHKTReporterLogo()
	{
		return get("HKT_THEME", "ReporterLogo", getReporterHomeLogo(true));
	}

	/** [REPORTER] PDFFooterText; null when not set (callers then write their own). */
	public String getPDFFooterText()
	{
		return get("REPORTER", "PDFFooterText", null);
	}

	/** [HKT_THEME] PDFFooterText, the footer when that theme is on. */
	public String getHKTPDFFooterText()
	{
		return get("HKT_THEME", "PDFFooterText", "");
	}

	/** [HKT_THEME] Enabled. */
	public boolean isHKTThemeEnabled()
	{
		return isOn("HKT_THEME", "Enabled");
	}

	/** [HKT_THEME] ApplyBlueTheme: the blue background of that theme. */
	public boolean applyBlueTheme()
	{
		return isOn("HKT_THEME", "ApplyBlueTheme");
	}

	/** [SLA] Enabled: whether the SLA module runs (it also needs the analytics licence). */
	public boolean isSLAEnabled()
	{
		return isOn("SLA", "Enabled");
	}

	/**
	 * The label under which a severity (state) is shown, from [STATE_DISPLAY_LABELS]; the severity
	 * itself when it has no entry.
	 */
	public String getStateDisplayLabel(String severity)
	{
		if (severity == null)
			return null;
		String label = getValue("STATE_DISPLAY_LABELS", severity.trim());
		if (label == null)
			label = getValue("STATE_DISPLAY_LABELS", severity.trim().toUpperCase());
		return (label == null || label.trim().length() == 0) ? severity.trim() : label.trim();
	}

	/**
	 * Whether name is one of the comma-separated words of [MISC_ARGS] ReservedKeywords (ignoring
	 * case); such names may not be given to zones and other user objects.
	 */
	public static boolean isEgReservedKeyword(String name)
	{
		if (name == null)
			return false;
		String list = getInstance().getValue("MISC_ARGS", "ReservedKeywords");
		if (list == null)
			return false;
		StringTokenizer st = new StringTokenizer(list, ",");
		while (st.hasMoreTokens())
		{
			if (st.nextToken().trim().equalsIgnoreCase(name.trim()))
				return true;
		}
		return false;
	}
}
