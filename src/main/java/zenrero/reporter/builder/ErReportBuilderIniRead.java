package zenrero.reporter.builder;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

/**
 * Reads the report builder's settings: eg_reportbuilder.ini (the templates' views and widgets),
 * or with a name the settings file eg_&lt;name&gt;.ini ("report": eg_report.ini).
 */
public class ErReportBuilderIniRead {

	private final IniFile ini;

	public ErReportBuilderIniRead() {
		this("reportbuilder");
	}

	public ErReportBuilderIniRead(String name) {
		ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_" + name + ".ini");
	}

	/** The value of [section] key, trimmed; null when it is not set. */
	public String getValue(String section, String key) {
		String v = ini.getValue(section, key);
		return v == null ? null : v.trim();
	}
}
