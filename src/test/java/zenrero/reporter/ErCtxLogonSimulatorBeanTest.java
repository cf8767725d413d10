/*
 * Tests the logon simulator report over five runs of one component from two locations. Before each
 * test, the simulator table is created from its statement in the install's dyntables.sql, a role
 * with all components and its user are recreated, the runs are inserted, and a request table is
 * built. Each test gives the request to a new bean through initRequest. One checks per-location
 * averages, threshold colours and one location's failure summary. The other checks the hourly
 * logon chart, the per-application launch split and the average availability that getSpecificRow
 * leaves in the result map.
 */
package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.eg.EgInstallInfo;
import com.zenrero.ModelTestDb;

/** The Citrix logon simulator report of one simulator component run from two locations over a morning. */
class ErCtxLogonSimulatorBeanTest
{
	/** One simulated logon: location (agent), application, logon, enumeration, ICA download and launch (availability, duration). */
	private static String run(String location, String app, String time, double logon, double logonSecs, Double launch, Double launchSecs)
	{
		// Enumeration and ICA download always pass, taking 2 s and 1 s. Total availability is 100
		// only when a launch was reached at 100. Total duration adds the logon, those 3 s and the
		// launch, so a 10 s logon with a 4 s launch gives 17. A null launch is written as the
		// literal null, storing SQL NULL.
		return "INSERT INTO CtxLogonSimTest (trgt_host, port_no, site_name, msmt_host, info, msmt_time, logon_availability,"
			+ " logon_duration, logon_duration_st, enumeration_availability, enumeration_duration, ica_download_availability,"
			+ " ica_download_duration, app_launch_availability, app_launch_duration, total_availability, total_duration) VALUES"
			+ " ('ctxsim1', '80', 'NULL', '" + location + "', '" + app + "', '2024-03-05 " + time + "', " + logon + ", " + logonSecs
			+ ", 'normal', 100, 2, 100, 1, " + launch + ", " + launchSecs + ", " + (launch != null && launch == 100 ? 100 : 0) + ", "
			+ (logonSecs + 3 + (launchSecs == null ? 0 : launchSecs)) + ")";
	}

	/**
	 * Rebuilt before each test, so neither test sees the other's changes.
	 */
	private Hashtable h;

	/** The simulator's table from the schema with five runs, the report's user, and the report request of 08:00-12:00. */
	@BeforeEach
	void runsOfAMorning() throws Exception
	{
		String ddl = null;
		String script = new String(Files.readAllBytes(new File(EgInstallInfo.getInstallDir(), "bin/database/mssql/dyntables.sql").toPath()),
			StandardCharsets.UTF_8);
		// The script is split on semicolons. The matching statement loses its first 13 characters,
		// "CREATE TABLE ", and gains IF NOT EXISTS, so later runs don't fail on an existing table.
		for (String st : script.split(";"))
			if (st.trim().startsWith("CREATE TABLE CtxLogonSimTest "))
				ddl = "CREATE TABLE IF NOT EXISTS " + st.trim().substring(13);
		assertNotNull(ddl, "the simulator's table is in the schema");
		File ui = new File(EgInstallInfo.getInstallDir(), "manager/config/eg_ui.ini");
		// The date format section is appended only when missing, so repeated runs don't add it
		// twice.
		if (!new String(Files.readAllBytes(ui.toPath()), StandardCharsets.UTF_8).contains("[CURRENT_DATE_FORMAT]"))
			Files.write(ui.toPath(), "\n[CURRENT_DATE_FORMAT]\nselectedDateFormat=MM/dd/yyyy\n".getBytes(StandardCharsets.UTF_8),
				java.nio.file.StandardOpenOption.APPEND);
		// The table, user and role are cleared before inserting, so each test starts from exactly
		// these rows and inserts don't collide.
		ModelTestDb.exec(ddl, "DELETE FROM CtxLogonSimTest", "DELETE FROM user_info WHERE user_id = 'simuser'",
			"DELETE FROM user_role WHERE role_name = 'SimRole'",
			"INSERT INTO user_role (role_name, all_components) VALUES ('SimRole', 'Y')",
			"INSERT INTO user_info (user_id, user_type) VALUES ('simuser', 'SimRole')",
			run("london", "+Notepad", "09:00:00", 100, 10, 100d, 4d), run("london", "+Notepad", "10:00:00", 100, 30, 100d, 8d),
			run("paris", "+Notepad", "09:00:00", 0, 40, null, null), // the logon failed: no launch
			run("paris", "+Notepad", "10:00:00", 100, 12, 0d, 20d),
			run("paris", "+Notepad", "13:00:00", 100, 50, 100d, 5d)); // after the report's hours

		h = new Hashtable();
		String[][] params = { { "userID", "simuser" }, { "er_compType", "Citrix_XcLogon_Emulation" },
			{ "er_trgttype", "locationBased" }, { "inidate", "MM/dd/yyyy" }, { "startdate", "03/05/2024" }, { "enddate", "03/05/2024" },
			{ "starthr", "08" }, { "startmin", "00" }, { "endhr", "12" }, { "endmin", "00" }, { "timefrom", "00" }, { "minfrom", "00" },
			{ "timeto", "24" }, { "minto", "00" }, { "uppermajor", "15" }, { "upperminor", "12" }, { "upperCritical", "30" },
			{ "criticalColor", "red" }, { "majorColor", "orange" }, { "minorColor", "yellow" } };
		// Every parameter is wrapped in a one-element String array, as er_component is below. The
		// thresholds are minor 12 s, major 15 s and critical 30 s.
		for (String[] p : params)
			h.put(p[0], new String[] { p[1] });
		h.put("er_component", new String[] { "ctxsim1:80:Citrix_XcLogon_Emulation" });
	}

	@Test
	void eachLocationGetsItsStepAveragesAndTheSummaryCountsTheFailures() throws Exception
	{
		ErCtxLogonSimulatorBean bean = new ErCtxLogonSimulatorBean();
		bean.initRequest(h);
		Map result = bean.processData();

		assertEquals(List.of("ctxsim1"), result.get("compList"));
		List rows = (List) ((Map) result.get("dataList")).get("ctxsim1");
		assertEquals(2, rows.size());
		List london = (List) rows.stream().filter(r -> "london".equals(((List) r).get(0))).findFirst().get();
		List paris = (List) rows.stream().filter(r -> "paris".equals(((List) r).get(0))).findFirst().get();
		// location, logon availability and duration, enumeration pair, ICA download pair, launch pair
		assertEquals(9, london.size());
		// Both london logons succeed, so availability is 100 with no colour. Their 10 s and 30 s
		// average to 20, which is past major but under critical, hence orange.
		assertArrayEquals(new String[] { "100", "" }, (String[]) london.get(1));
		assertArrayEquals(new String[] { "20", "orange" }, (String[]) london.get(2), "a 20 s logon is past the major 15 s");
		// In paris, one of the two runs in the period fails its logon, giving 50. Durations of 40
		// s and 12 s average 26. Only the 10:00 run reached a launch, and it failed, giving 0.
		assertArrayEquals(new String[] { "50", "red" }, (String[]) paris.get(1), "one of two logons failed");
		assertArrayEquals(new String[] { "26", "orange" }, (String[]) paris.get(2));
		assertArrayEquals(new String[] { "0", "red" }, (String[]) paris.get(7), "the one launch reached failed");

		// For paris the test expects two runs in the period and no fully successful one. The 09:00
		// run failed at logon and the 10:00 run at launch, so both count as failed simulations,
		// while the ICA step never fails.
		Map summary = bean.locationLogonDetails(new String[] { "ctxsim1:80" }, "Citrix_XcLogon_Emulation", "paris", "location");
		assertEquals("2", summary.get("totalLogon"));
		assertEquals("0", summary.get("successLogon"));
		assertEquals("1", summary.get("failLogon"));
		assertEquals("1", summary.get("failedApp"));
		assertEquals("2", summary.get("failedSimu"));
		assertEquals("0", summary.get("failedICAFile"));
	}

	/** The charts: logon successes and failures per hour, launches per application, the average availability. */
	@Test
	void theChartsCountTheRunsPerHourAndApplication() throws Exception
	{
		ErCtxLogonSimulatorBean bean = new ErCtxLogonSimulatorBean();
		bean.initRequest(h);
		// Here the chart data is built by getSpecificRow for the location value All and read back
		// through getResultMap.
		bean.getSpecificRow(new String[] { "ctxsim1:80" }, "Citrix_XcLogon_Emulation", "All");
		Map result = bean.getResultMap();

		Map hours = (Map) result.get("LogonAvailability");
		// Hour keys are the hour, then # and the period's span. At 09:00 london succeeded and
		// paris failed, giving 50/50; at 10:00 both logged on, giving 100/0. Of the three launches
		// in the period, two are at 100, giving 67/33 under the name without its plus sign. Logons
		// of 100, 100, 0 and 100 average 75.00.
		assertEquals(Arrays.asList(50.0, 50.0), hours.get("09#03/05/2024 09:00:00|03/06/2024 00:00:00"), "one of the two 09:00 logons failed");
		assertEquals(Arrays.asList(100.0, 0.0), hours.get("10#03/05/2024 10:00:00|03/06/2024 00:00:00"));
		assertEquals(2, hours.size(), "the 13:00 run is after the report's end");
		assertEquals(List.of("67", "33"), ((Map) result.get("appLaunchSuccessFailAvg")).get("Notepad"), "two of three launches worked");
		assertEquals("75.00", result.get("avgLogonAvail"));
	}
}
