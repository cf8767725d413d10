package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.EgReportInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;

/**
 * The data store details of the virtualization reports (MsSqlEsxStoreDetailVMDAO and
 * OracleEsxStoreDetailVMDAO): which tests are data store tests, and the log of their queries.
 *
 * eg_report.ini [VIRTUAL_STOREDETAIL] VMDatastoreTests lists the tests that report a data store
 * per guest (info "+guest:datastore"), EsxDatastoreTests those that report the data stores of the
 * server itself; a server test counts for a component when the component runs it (metatest).
 * The DAOs write their queries to manager/logs/datastore_log when [VIRTUAL_STOREDETAIL]
 * enableLog is yes or true (the log turns over at 1 MB).
 */
public class ErDetailsDatastorebean {

	private static final String SECTION = "VIRTUAL_STOREDETAIL";

	private EgReportInfo reportInfo = new EgReportInfo("manager");

	/** The test reports a data store per guest. */
	public boolean isVMDatastoreTest(String testName) {
		return listed("VMDatastoreTests", testName);
	}

	/** The test reports the server's own data stores and the component runs it. */
	public boolean isEsxDatastoreTest(String testName, String component) {
		if (!listed("EsxDatastoreTests", testName)) {
			return false;
		}
		if (component == null || component.length() == 0) {
			return true;
		}
		String host = component.indexOf(":") > 0 ? component.substring(0, component.indexOf(":")) : component;
		return !ErDbRows.rows("select test_name from metatest where (comp_name = ? or comp_name like ?) and test_name = ?", host, host + ":%", testName).isEmpty();
	}

	private boolean listed(String key, String testName) {
		String tests = reportInfo.getValue(SECTION, key);
		if (tests == null || testName == null) {
			return false;
		}
		StringTokenizer st = new StringTokenizer(tests, ",");
		while (st.hasMoreTokens()) {
			if (st.nextToken().trim().equalsIgnoreCase(testName.trim())) {
				return true;
			}
		}
		return false;
	}

	/** Appends the line to manager/logs/datastore_log (the DAOs call it only when the log is on). */
	public static synchronized void logTempFile(String msg) {
		String filename = EgInstallInfo.getInstallDir() + "/manager/logs/datastore_log";
		File f = new File(filename);
		if (f.exists() && f.length() >= 1000000) {
			EgInstallInfo.fileRename(filename, filename + ".1");
		}
		try (PrintWriter out = new PrintWriter(new FileWriter(filename, true))) {
			out.println(msg);
		} catch (Exception e) {
			System.out.println("Cannot open log file ");
		}
	}
}
