/*
 * Tests the thread that turns Citrix user sessions into stored per-session application statistics.
 * The test first turns the thread on in eg_report.ini and sets its backlog. It then builds a
 * session table and an application table whose rows are keyed by "user:application:child" in info.
 * Next it starts the singleton thread and waits for it to finish. Last, it checks the single row
 * the thread wrote to user_application_details and user_application_sessions.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The user application thread (com.eg.ErUserApplicationExecutionThread) on the sessions of the last day: each session's
 * applications stored once, with their averages.
 */
class ErUserApplicationExecutionThreadTest
{
	/**
	 * Formats the current time minus the given hours as a SQL datetime literal, so the rows stay
	 * inside a backlog measured from now.
	 */
	private static String at(long hoursAgo)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - hoursAgo * 3600000L));
	}

	@Test
	void theApplicationsOfEachSessionAreStoredOnce() throws Exception
	{
		// The thread reads these settings, so they are saved to the ini file before getInstance()
		// starts it.
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_report.ini");
		ini.setValue("CITRIX_CONSOLIDATED_LOGINS", "SessionAppThread", "Yes");
		ini.setValue("CITRIX_CONSOLIDATED_LOGINS", "backlogTime", "1");
		ini.saveFile();
		String app = " (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, launch_duration float,"
			+ " cpu_util float, memory_util float, virtual_memory float)";
		// Both result tables are emptied so the row counts below include only this run. The 'old'
		// session is 48 hours back, outside a one-unit backlog. bob's application has no session
		// row at all.
		ReportServletCall.db("DROP TABLE IF EXISTS CtxXcXDSUserTest",
			"CREATE TABLE CtxXcXDSUserTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime)",
			"DROP TABLE IF EXISTS CtxXcXDSAppTest", "CREATE TABLE CtxXcXDSAppTest" + app,
			"DELETE FROM user_application_details", "DELETE FROM user_application_sessions",
			"INSERT INTO CtxXcXDSUserTest VALUES ('srv1','80','alice','" + at(3) + "')",
			"INSERT INTO CtxXcXDSUserTest VALUES ('srv1','80','alice','" + at(2) + "')",
			"INSERT INTO CtxXcXDSUserTest VALUES ('srv1','80','old','" + at(48) + "')", // before the backlog
			"INSERT INTO CtxXcXDSAppTest VALUES ('srv1','80','alice:Office:winword','" + at(3) + "',4,10,20,100)",
			"INSERT INTO CtxXcXDSAppTest VALUES ('srv1','80','alice:Office:winword','" + at(2) + "',-1,30,40,300)",
			"INSERT INTO CtxXcXDSAppTest VALUES ('srv1','80','bob:Office:excel','" + at(2) + "',1,1,1,1)"); // another user's

		// join waits at most 30 seconds, and the isAlive check then shows whether the thread
		// stopped by itself.
		ErUserApplicationExecutionThread thread = ErUserApplicationExecutionThread.getInstance();
		thread.join(30000);
		assertFalse(thread.isAlive(), "ends when no session is left to process");

		List<Object[]> rows = ReportServletCall.rows("select user_id, application, child_application, launch_duration, cpu_util, virtual_memory_avg, virtual_memory_max"
			+ " from user_application_details");
		assertEquals(1, rows.size());
		Object[] r = rows.get(0);
		assertEquals("alice", r[0]);
		assertEquals("Office", r[1]);
		assertEquals("winword", r[2]);
		// The launch durations are 4 and -1. With -1 left out, the average is 4 rather than (4 −
		// 1)/2 = 1.5.
		assertEquals(4.0, ((Number) r[3]).doubleValue(), 1e-9, "the unmeasured launch left out");
		// CPU average (10 + 30)/2 = 20; virtual memory average (100 + 300)/2 = 200, and its
		// maximum is 300.
		assertEquals(20.0, ((Number) r[4]).doubleValue(), 1e-9);
		assertEquals(200.0, ((Number) r[5]).doubleValue(), 1e-9);
		assertEquals(300.0, ((Number) r[6]).doubleValue(), 1e-9);
		assertEquals(1, ReportServletCall.rows("select user_id from user_application_sessions").size());
	}
}
