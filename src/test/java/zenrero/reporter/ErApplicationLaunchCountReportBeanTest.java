/*
 * Tests the application launch count report against a launch table it builds itself. Before all
 * tests, a test type is registered in the report ini, pointing at the launch table and a session
 * table, and the launch table gets six rows on two servers. Each test builds a request table with
 * report(), hands it to a new bean with initRequest, and checks the map that processData returns.
 * The detail tests drop and recreate the session table first. After all tests, both ini entries
 * are removed again.
 */
package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.zenrero.ModelTestDb;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The application launch count report: how many times each application was launched on a server in the period. */
class ErApplicationLaunchCountReportBeanTest {

	/**
	 * Both the setup and the cleanup edit this same report ini, which the bean reads to resolve
	 * the test type.
	 */
	private static IniFile reportIni() {
		return new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_report.ini");
	}

	@BeforeAll
	static void launches() throws Exception {
		IniFile ini = reportIni();
		// The type's entry names the launch table and its _Data entry the session table that the
		// detail tests create. report() selects this type through er_compType, so both entries
		// must be saved before any test runs.
		ini.setValue("APPLICATION_LAUNCH_COUNT", "Launch_test_type", "LaunchCountTest_DDD");
		ini.setValue("APPLICATION_LAUNCH_COUNT", "Launch_test_type_Data", "LaunchSessionTest");
		ini.saveFile(false, false);
		String ins = "INSERT INTO LaunchCountTest_DDD VALUES (";
		// The table is dropped first so each run starts from the same six rows. The test expects
		// rows with the same server, user and pid to count once: pid 11 is measured at 09:00 and
		// 09:05 and counts as one launch.
		ModelTestDb.exec("DROP TABLE IF EXISTS LaunchCountTest_DDD",
				"CREATE TABLE LaunchCountTest_DDD (trgt_host varchar(255), port_no varchar(32), info varchar(2048),"
						+ " msmt_time datetime, seq_no int, measure varchar(255), username varchar(255), pid varchar(32))",
				ins + "'t1','NULL','notepad.exe','2024-03-05 09:00:00',1,'m','bob','11')",
				ins + "'t1','NULL','notepad.exe','2024-03-05 09:05:00',1,'m','bob','11')", // the same launch again
				ins + "'t1','NULL','notepad.exe','2024-03-05 09:10:00',1,'m','bob','12')",
				ins + "'t1','NULL','word.exe','2024-03-05 09:00:00',2,'m','alice','13')",
				ins + "'t1','NULL','word.exe','2024-03-05 13:00:00',1,'m','alice','14')", // after the period
				ins + "'t2','NULL','word.exe','2024-03-05 09:00:00',1,'m','alice','15')"); // another server
	}

	@AfterAll
	static void takeTheTestsEntryOut() {
		// Removing both variables and saving undoes the setup in the shared file.
		IniFile ini = reportIni();
		ini.removeVariable("APPLICATION_LAUNCH_COUNT", "Launch_test_type");
		ini.removeVariable("APPLICATION_LAUNCH_COUNT", "Launch_test_type_Data");
		ini.saveFile(false, false);
	}

	/** The report (er_type yes: the count; no: the launches in detail) of the components on 03/05/2024 from 08:00 to 12:00. */
	private static Map report(String type, String... components) {
		// Every value is a plain string except er_component, which is the array of components. The
		// period runs from 08:00 to 12:00 with a daily window of 00:00 to 24:00, so a 13:00 row
		// falls outside it.
		Hashtable p = new Hashtable();
		p.put("eruserid", "admin");
		p.put("er_compType", "Launch_test_type");
		p.put("er_component", components);
		p.put("er_type", type);
		p.put("inidate", "MM/dd/yyyy");
		p.put("startdate", "03/05/2024");
		p.put("starthr", "08");
		p.put("startmin", "00");
		p.put("enddate", "03/05/2024");
		p.put("endhr", "12");
		p.put("endmin", "00");
		p.put("timefrom", "00");
		p.put("minfrom", "00");
		p.put("timeto", "24");
		p.put("minto", "00");
		p.put("er_top", "Top - 10");
		ErApplicationLaunchCountReportBean bean = new ErApplicationLaunchCountReportBean();
		// The request is handed over before processData builds the result.
		bean.initRequest(p);
		return bean.processData();
	}

	@Test
	void aLaunchSeenAtSeveralMeasurementsCountsOnce() throws Exception {
		// GRAPH_DATA maps a count, written as a string, to the applications with that count. On
		// t1, notepad.exe has three rows but only pids 11 and 12, so its count is 2. word.exe
		// counts 1 because its 13:00 row is after 12:00. t2 was not asked for.
		Map graph = (Map) report("yes", "t1").get("GRAPH_DATA");
		assertEquals(Arrays.asList("notepad.exe"), graph.get("2"));
		assertEquals(Arrays.asList("word.exe"), graph.get("1"));
		assertEquals(2, graph.size());
	}

	@Test
	void theLaunchesOfComponentsGivenAsHostOrHostPortAreDetailedWithTheirSessions() throws Exception {
		ModelTestDb.exec("DROP TABLE IF EXISTS LaunchSessionTest", "CREATE TABLE LaunchSessionTest (trgt_host varchar(255), msmt_time datetime,"
				+ " username varchar(255), login_time varchar(32), duration float)",
				"INSERT INTO LaunchSessionTest VALUES ('t1','2024-03-05 09:05:00','bob','03/05/2024 08:50:00',60)");
		// REPORT_DATA maps application to user to rows of user, launch time, login and logout,
		// with '-' where no session matches. The test expects the bare host t2 and the host:port
		// t1:1494 both to match by host, so word.exe lists t2's and t1's 09:00 launches. The 09:05
		// session row belongs to the notepad launch at 09:00; its 08:50 login plus a 60 minute
		// duration gives 09:50.
		Map details = (Map) report("no", "t2", "t1:1494").get("REPORT_DATA"); // t2 as its bare host
		assertEquals("{word.exe={alice=[[alice, 03/05/2024 09:00:00, -, -], [alice, 03/05/2024 09:00:00, -, -]]}, notepad.exe={bob=[[bob,"
				+ " 03/05/2024 09:00:00, 03/05/2024 08:50:00, 03/05/2024 09:50:00], [bob, 03/05/2024 09:10:00, -, -]]}}", details.toString());
	}

	@Test
	void aLaunchNearThePeriodsEndWithoutALogoutIsDetailedWithItsSessionAsAreTheOthers() throws Exception {
		// Both t3 launches get sessions: a login at 09:30 plus 60 minutes ends at 10:30, and a
		// login at 11:50 plus 30 minutes ends at 12:20. The test expects the launch five minutes
		// before 12:00 to be detailed even though its logout falls after the period.
		ModelTestDb.exec("INSERT INTO LaunchCountTest_DDD VALUES ('t3','NULL','chrome.exe','2024-03-05 09:40:00',1,'m','erin','21')",
				"INSERT INTO LaunchCountTest_DDD VALUES ('t3','NULL','word.exe','2024-03-05 11:55:00',1,'m','erin','22')", // 5 minutes before the end
				"DROP TABLE IF EXISTS LaunchSessionTest", "CREATE TABLE LaunchSessionTest (trgt_host varchar(255), msmt_time datetime,"
				+ " username varchar(255), login_time varchar(32), duration float)",
				"INSERT INTO LaunchSessionTest VALUES ('t3','2024-03-05 09:40:00','erin','03/05/2024 09:30:00',60)",
				"INSERT INTO LaunchSessionTest VALUES ('t3','2024-03-05 11:55:00','erin','03/05/2024 11:50:00',30)");
		Map details = (Map) report("no", "t3:1494").get("REPORT_DATA");
		assertEquals("{word.exe={erin=[[erin, 03/05/2024 11:55:00, 03/05/2024 11:50:00, 03/05/2024 12:20:00]]}, chrome.exe={erin=[[erin,"
				+ " 03/05/2024 09:40:00, 03/05/2024 09:30:00, 03/05/2024 10:30:00]]}}", details.toString());
	}
}
