package zenrero.reporter.builder;

import com.eg.EgInstallInfo;
import com.eg.EgTablesInfo;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * What the report builder's graph helpers share: units of the detailed-diagnosis measures, the
 * legend text of distinct counts, and the builder's debug log (manager/logs/reportbuilder_log,
 * written when eg_report.ini [Report_Builder] isDebugMode is yes or true).
 */
public class BuilderUtil {

	/** The unit of a measure of a detailed-diagnosis table ("Test_DDD"): the unit its test gives it. */
	public String getDDMeasureUnit(String ddTable, String measure) {
		String test = ddTable.endsWith("_DDD") ? ddTable.substring(0, ddTable.length() - 4) : ddTable;
		String unit = new EgTablesInfo("manager").getUnitForMeasure(test, measure);
		return unit == null ? "" : unit;
	}

	/** A legend of a distinct count, "Users (Count(Distinct))", shown as "Users (Count)". */
	public String getDispFuncWithoutUnit_count(String legend) {
		return legend.replace("(Count(Distinct))", "(Count)");
	}

	/** Appends the message to the builder's debug log when debugging is on. */
	public void logToTmpFile(String msg) {
		String debug = new ErReportBuilderIniRead("report").getValue("Report_Builder", "isDebugMode");
		if (debug == null || !(debug.equalsIgnoreCase("yes") || debug.equalsIgnoreCase("true")))
			return;
		synchronized (BuilderUtil.class) {
			try (PrintWriter out = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir() + "/manager/logs/reportbuilder_log", true))) {
				out.println(new Date() + " " + msg);
			} catch (Exception e) {
				System.err.println("Cannot open log file ");
			}
		}
	}
}
