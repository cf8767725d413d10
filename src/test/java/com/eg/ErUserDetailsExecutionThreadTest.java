/*
 * Tests the user details thread, which builds logon records from the Citrix user measurements of
 * one period. Two consecutive runs over 08:00–10:00 and 10:00–12:00 must leave one record per
 * user. alice's 10:05 sighting must extend her logon from the first run instead of adding a second
 * row. The end of the last period must be written to eg_userSession.ini under the "_primary"
 * suffix.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

/**
 * Two periods of the user details thread (com.eg.ErUserDetailsExecutionThread): a logon seen again in the next period goes
 * on, a new one is added, and the period's end is kept in eg_userSession.ini.
 */
class ErUserDetailsExecutionThreadTest
{
	/**
	 * Epoch milliseconds of the given time on 03/05/2024, as the thread's constructor takes them.
	 */
	private static long at(String time)
	{
		return Timestamp.valueOf("2024-03-05 " + time).getTime();
	}

	@Test
	void aLogonGoesOnIntoTheNextPeriod() throws Exception
	{
		ReportServletCall.db("DROP TABLE IF EXISTS CtxXcXDSUserTest",
			"CREATE TABLE CtxXcXDSUserTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime)",
			"DELETE FROM user_login_details",
			"INSERT INTO CtxXcXDSUserTest VALUES ('site1','80','alice','2024-03-05 09:00:00')",
			"INSERT INTO CtxXcXDSUserTest VALUES ('site1','80','alice','2024-03-05 09:55:00')",
			"INSERT INTO CtxXcXDSUserTest VALUES ('site1','80','alice','2024-03-05 10:05:00')",
			"INSERT INTO CtxXcXDSUserTest VALUES ('site1','80','bob','2024-03-05 11:30:00')");
		// run() is called directly on the same thread, so each period is finished before the next
		// starts and before the assertions.
		new ErUserDetailsExecutionThread(at("08:00:00"), at("10:00:00"), "_primary").run();
		new ErUserDetailsExecutionThread(at("10:00:00"), at("12:00:00"), "_primary").run();

		java.util.List<Object[]> rows = ReportServletCall.rows(
			"select user_id, login_time, logout_time from user_login_details order by user_id");
		assertEquals(2, rows.size());
		assertEquals("alice", rows.get(0)[0]);
		assertEquals(Timestamp.valueOf("2024-03-05 09:00:00"), rows.get(0)[1]);
		// alice was seen at 09:00 and 09:55 in the first period and at 10:05 in the second, so her
		// one row spans 09:00 to 10:05.
		assertEquals(Timestamp.valueOf("2024-03-05 10:05:00"), rows.get(0)[2], "went on from the first period");
		assertEquals(Timestamp.valueOf("2024-03-05 11:30:00"), rows.get(1)[1]);
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_userSession.ini");
		// The stored value is the millisecond timestamp of 12:00, the end of the second period.
		assertEquals(String.valueOf(at("12:00:00")), ini.getValue("MISC", "LastLoginUpdateTime_primary"));
	}
}
