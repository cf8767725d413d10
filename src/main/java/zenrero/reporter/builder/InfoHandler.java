package zenrero.reporter.builder;

import com.eg.EgReportInfo;
import com.eg.EgTablesInfo;

/**
 * Hands the report builder's beans the settings they read on every request (eg_report.ini
 * through EgReportInfo, the tests' tables and units through EgTablesInfo), made once for the
 * install they serve: AGENT (1) or MANAGER (2).
 */
public class InfoHandler {

	public static final int AGENT = 1;
	public static final int MANAGER = 2;

	private final String whoami;
	private EgReportInfo reportInfo;
	private EgTablesInfo tablesInfo;

	public InfoHandler() {
		this(MANAGER);
	}

	public InfoHandler(int installType) {
		this.whoami = installType == AGENT ? "agent" : "manager";
	}

	public synchronized EgReportInfo getEgReportInfo() {
		if (reportInfo == null)
			reportInfo = new EgReportInfo(whoami);
		return reportInfo;
	}

	public synchronized EgTablesInfo getEgTablesInfo() {
		if (tablesInfo == null)
			tablesInfo = new EgTablesInfo(whoami);
		return tablesInfo;
	}
}
