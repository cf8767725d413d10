/*
 * Writes audit entries through AuditLogThread and the audit DAO, then reads them back both
 * directly from the auditlog table and through the logon report queries. The setup switches the
 * AuditLog flag on in eg_services.ini, remembering the old value, and empties the table. The
 * teardown restores the flag, or deletes it if it was absent. Each ini instance obtained from
 * EgConfigFilesSync is saved and then released.
 */
package com.zenrero.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgConfigFilesSync;
import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.IniFile;

import java.util.List;
import java.util.Vector;

import org.apache.commons.beanutils.DynaBean;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AuditLogThreadTest
{
	/**
	 * Holds the previous AuditLog value, or null when the key was absent, so that the teardown
	 * knows whether to delete the key or reset it.
	 */
	private static String wasOn;

	@BeforeAll
	static void auditLogOn() throws Exception
	{
		IniFile services = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_services.ini");
		wasOn = services.getValue("MISC_ARGS", "AuditLog");
		services.setValue("MISC_ARGS", "AuditLog", "true");
		services.saveFile();
		EgConfigFilesSync.releaseInstance(services);
		// The table is emptied so the row counts below see only the entries written by this class.
		AdminTestDb.exec("delete from auditlog");
	}

	@AfterAll
	static void auditLogAsItWas()
	{
		IniFile services = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_services.ini");
		if (wasOn == null)
			services.deleteValue("MISC_ARGS", "AuditLog");
		else
			services.setValue("MISC_ARGS", "AuditLog", wasOn);
		services.saveFile();
		EgConfigFilesSync.releaseInstance(services);
	}

	/** An admin change as Zone/Group log it: only the values that changed are kept, in the order set. */
	@Test
	void anEntryKeepsOnlyTheChangedValues() throws Exception
	{
		AuditLogThread thread = new AuditLogThread();
		thread.setValue("User_id", "admin");
		thread.setValue("Host_ip", "127.0.0.1");
		thread.setValue("Interface", "Command Line");
		thread.setValue("Session_id", "S-zone");
		thread.setValue("Category", "Admin");
		thread.setValue("Module", "Zones");
		thread.setValue("Activity", "Zone Configuration");
		// Display image has equal previous and current values, so it is left out; Added element
		// has only a current value, so it appears only on the current side.
		thread.setPreviousValue("Display image", "serviceOthersSmall");
		thread.setCurrentValue("Display image", "serviceOthersSmall");
		thread.setPreviousValue("Auto association", "no");
		thread.setCurrentValue("Auto association", "yes");
		thread.setCurrentValue("Added element", "Web_server:h1:80");
		thread.sendItToDB();

		// Rows are found by session id, and each test sets its own.
		List<String[]> rows = AdminTestDb.rows("select module, interface, previous_value, current_value, update_time from auditlog where session_id = 'S-zone'");
		assertEquals(1, rows.size());
		assertEquals("Zones", rows.get(0)[0]);
		assertEquals("Command Line", rows.get(0)[1]);
		assertEquals("Auto association: no", rows.get(0)[2]);
		// Several changes are joined as 'name: value' lines separated by a newline, in the order
		// in which they were set.
		assertEquals("Auto association: yes\nAdded element: Web_server:h1:80", rows.get(0)[3]);
		assertTrue(rows.get(0)[4] != null);
	}

	/** A login closed by Logout's entry, and a failed login, as the logon reports read them back. */
	@Test
	void aLogoutClosesItsSessionsLoginAndFailedLoginsAreReportedApart() throws Exception
	{
		EgDateInfo dates = new EgDateInfo();
		long now = System.currentTimeMillis();
		AuditLogDAO dao = AdminDAOFactory.getAuditLogDAO();
		java.util.Hashtable login = new java.util.Hashtable();
		login.put("User_id", "bob");
		login.put("Host_ip", "10.0.0.5");
		login.put("Session_id", "S-bob");
		login.put("Category", "Login or Logout");
		login.put("Activity", "Login");
		// The identity type is a composite string and is expected back unchanged in the report
		// row.
		login.put("Identity_type", "corp~#~LDAP");
		login.put("Login_Time", dates.egetDateUS(now - 60000));
		// The login row is inserted straight through the DAO, one minute before now, so that the
		// later entry with the same session id can close it.
		dao.insertLogEntry(login);

		AuditLogThread logout = new AuditLogThread();
		logout.setValue("User_id", "bob");
		logout.setValue("Category", "Login or Logout");
		logout.setValue("Session_id", "S-bob");
		logout.setValue("Host_ip", "10.0.0.5");
		// This entry sets no Activity; the test expects it to fill logout_time on bob's S-bob
		// login rather than add a separate login.
		logout.setValue("Logout_Time", dates.egetDateUS(now));
		logout.sendItToDB();

		AuditLogThread failed = new AuditLogThread();
		failed.setValue("User_id", "eve");
		failed.setValue("Host_ip", "10.0.0.6");
		failed.setValue("Session_id", "S-eve");
		failed.setValue("Category", "Login or Logout");
		failed.setValue("Module", "Login or Logout");
		// A failed login carries its reason in Description and its time as Logout_Time.
		failed.setValue("Activity", "Login Failed");
		failed.setValue("Description", "Login has expired");
		failed.setValue("Logout_Time", dates.egetDateUS(now));
		failed.sendItToDB();

		// The report window runs from five minutes back to one second ahead, which covers the
		// login at now minus one minute and the entries at now.
		String from = dates.egetDateUS(now - 300000);
		String to = dates.egetDateUS(now + 1000);
		dao.setStartDate(from);
		dao.setEndDate(to);
		dao.setSortByField("login_time");
		// When sorted by login_time, only bob is listed as a logged-in user; eve's failed attempt
		// is reported separately.
		assertEquals(List.of("bob"), dao.getAllUserIDS(false));
		List logins = dao.getUserloginDetails("ALL", from, to).getResult();
		assertEquals(1, logins.size());
		DynaBean row = (DynaBean) logins.get(0);
		assertEquals(dates.egetDateUS(now - 60000), row.get("login_time"));
		assertEquals(dates.egetDateUS(now), row.get("logout_time"));
		assertEquals("corp~#~LDAP", row.get("identity_type"));

		dao.setSortByField("logout_time");
		assertEquals(List.of("eve"), dao.getFailedUserIDS(false));
		Vector failedSessions = dao.getFailedSessionDetails(from, to);
		assertEquals(1, failedSessions.size());
		// Index 3 of a failed-session row holds the description.
		assertEquals("Login has expired", ((Vector) failedSessions.get(0)).get(3));
		// bob had no failed login, so his failed-login report is empty.
		assertTrue(dao.getFailedUserloginDetails("bob", from, to).getResult().isEmpty());
	}
}
