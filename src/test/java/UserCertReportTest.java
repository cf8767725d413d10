/*
 * Runs the license count report's main method the way its command line does, with standard output
 * captured, and checks the totals it prints against data each test sets up: terminal server
 * entries written to eg_discover.ini, guest test rows of different ages, and a second guest table
 * listed in eg_dbase.ini DYN_TABLES. Each test that edits an ini file undoes the edit in a finally
 * block, so later tests and runs see the settings as they were.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import com.eg.EgConfigInfo;
import com.eg.IniFile;
import com.zenrero.ModelTestDb;

/** The report, run as its command line runs it, counts the terminal servers of eg_discover.ini and the named users of the last 90 days. */
class UserCertReportTest {

	/** What the report prints, run as its command line runs it. */
	private static String report() {
		// The stream is kept so the finally block can put it back even when main throws; without
		// that, every later test would print into this call's buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on so each println reaches the buffer before toString reads it.
		System.setOut(new PrintStream(printed, true));
		try {
			UserCertReport.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	void countsTheMonitoredServersOfEachType() throws Exception {
		IniFile disc = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_discover.ini");
		disc.setValue("Terminal_server", "Terminal_server:ts1:3389", "Terminal_server,10.0.0.7,ts1,3389,true");
		// The second entry has a NULL port, and the assertion below still expects 2, so a server
		// without a port is meant to count.
		disc.setValue("Terminal_server", "Terminal_server:ts2:NULL", "Terminal_server,10.0.0.8,ts2,NULL,true");
		disc.saveFile();
		String printed;
		try {
			printed = report();
		} finally {
			// The section is removed and the file saved again so these two servers do not leak
			// into other tests.
			disc.deleteSubject("Terminal_server");
			disc.saveFile();
		}
		// The trailing newline makes the match exact: a printed count of 20 would not contain
		// ":2\n".
		assertTrue(printed.contains("Number of XenApp/Terminal servers monitored :2\n"), printed);
		assertTrue(printed.contains("Total number of monitors being currently used :"), printed);
	}

	@Test
	void countsTheNamedUsersOfTheLast90Days() throws Exception {
		// Rows are dated relative to the current time, at 1, 3 and 120 days old, so only the first
		// two fall inside 90 days and 2 is expected whatever day the test runs.
		ModelTestDb.exec("CREATE TABLE IF NOT EXISTS EsxGuestTest (trgt_host varchar(255), info varchar(2048), msmt_time datetime)",
				"DELETE FROM EsxGuestTest", "INSERT INTO EsxGuestTest (trgt_host, info, msmt_time) VALUES"
						+ " ('esx1', 'alice_on_vm1', DATEADD(day, -1, CURRENT_TIMESTAMP)), ('esx2', 'bob_on_vm2', DATEADD(day, -3, CURRENT_TIMESTAMP)),"
						+ " ('esx2', 'old_on_vm3', DATEADD(day, -120, CURRENT_TIMESTAMP))");
		String printed = report();
		assertTrue(printed.contains("Total No of named users :2\n"), printed);
	}

	/** A guest test listed after EsxGuestTest counts its users as stored, without the ESX "user_on_vm" form. */
	@Test
	void theGuestTestsAfterTheEsxOneCountTheirUsersAsStored() throws Exception {
		ModelTestDb.exec("CREATE TABLE IF NOT EXISTS EsxGuestTest (trgt_host varchar(255), info varchar(2048), msmt_time datetime)",
				"DELETE FROM EsxGuestTest", "INSERT INTO EsxGuestTest (trgt_host, info, msmt_time) VALUES ('esx1', 'alice_on_vm1', DATEADD(day, -1, CURRENT_TIMESTAMP))",
				"CREATE TABLE IF NOT EXISTS HvGuestTest (trgt_host varchar(255), info varchar(2048), msmt_time datetime)",
				"DELETE FROM HvGuestTest", "INSERT INTO HvGuestTest (trgt_host, info, msmt_time) VALUES ('hv1', 'carol', DATEADD(day, -1, CURRENT_TIMESTAMP))");
		IniFile dbase = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_dbase.ini");
		// One ESX row in its "user_on_vm" form plus one HvGuestTest row holding a bare name make
		// the expected total of 2.
		dbase.setValue("DYN_TABLES", "HvGuestTest", "true");
		dbase.saveFile();
		String printed;
		try {
			printed = report();
		} finally {
			dbase.deleteValue("DYN_TABLES", "HvGuestTest");
			dbase.saveFile();
		}
		assertTrue(printed.contains("Total No of named users :2\n"), printed);
	}
}
