/*
 * Starts the desktop pool thread against a site's machine table and polls pool_desktop_details
 * until two rows appear or 100 polls pass. The settings in eg_userSession.ini enable the thread,
 * give it a one-hour period and date its last run two hours back. The machine rows were taken an
 * hour ago, and each names a pool before the colon and a machine after it. Only machines that
 * match desktop components in metatest should be kept.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The desktop pool thread (com.eg.ErPoolDetailsExecutionThread), due since its last run: the pools of a Citrix site and
 * the desktop components their machines are, kept in pool_desktop_details.
 */
class ErPoolDetailsExecutionThreadTest
{
	@Test
	void thePoolsOfTheSiteAndTheirDesktops() throws Exception
	{
		long now = System.currentTimeMillis();
		String recent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now - 3600000L));
		// The row's CORP\vdi1 and metatest's VDI1 differ in domain and case, yet the expected
		// desktop host is metatest's VDI1; unmanaged has no component at all.
		ReportServletCall.db("DROP TABLE IF EXISTS CtxXcXDSBrMachTest",
			"CREATE TABLE CtxXcXDSBrMachTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime)",
			"DELETE FROM pool_desktop_details", "DELETE FROM metatest WHERE comp_name IN ('site1:80', 'VDI1:NULL', 'vdi2:NULL')",
			"INSERT INTO metatest (comp_name, comp_type, test_name) VALUES ('site1:80', 'Citrix_XcXenDesktop_Site', 'CtxXcXDSBrMachTest')",
			"INSERT INTO metatest (comp_name, comp_type, test_name) VALUES ('VDI1:NULL', 'Citrix_Virtual_Desktop', 'CpuTest')",
			"INSERT INTO metatest (comp_name, comp_type, test_name) VALUES ('vdi2:NULL', 'Citrix_Virtual_Desktop', 'CpuTest')",
			"INSERT INTO CtxXcXDSBrMachTest VALUES ('site1','80','+Finance:CORP\\vdi1','" + recent + "')",
			"INSERT INTO CtxXcXDSBrMachTest VALUES ('site1','80','+Sales:vdi2','" + recent + "')",
			"INSERT INTO CtxXcXDSBrMachTest VALUES ('site1','80','+Sales:unmanaged','" + recent + "')");
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_userSession.ini");
		ini.setValue("MISC", "needDesktopThread", "Yes");
		ini.setValue("MISC", "DesktopTableTimePeriod", "3600000");
		// Last run two hours ago, longer than the 3600000 ms period, so the thread is due at once.
		ini.setValue("MISC", "DeskTopLastLoginUpdateTime_primary", String.valueOf(now - 2 * 3600000L));
		ini.saveFile();

		ErPoolDetailsExecutionThread.createInstance().startThread();
		List<Object[]> rows = null;
		// The thread runs on its own, so the result is polled up to 100 times 200 ms apart, about
		// 20 seconds in all.
		for (int i = 0; i < 100 && (rows == null || rows.size() < 2); i++)
		{
			Thread.sleep(200);
			rows = ReportServletCall.rows("select trgt_host, desktop_trgt_host, desktop_comptype, pool_id from pool_desktop_details order by pool_id");
		}
		assertEquals(2, rows.size(), "the unmanaged machine left out");
		// Ordered by pool_id, Finance comes before Sales.
		assertArrayEquals(new Object[] { "site1", "VDI1", "Citrix_Virtual_Desktop", "Finance" }, rows.get(0));
		assertArrayEquals(new Object[] { "site1", "vdi2", "Citrix_Virtual_Desktop", "Sales" }, rows.get(1));
	}
}
