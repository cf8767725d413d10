/*
 * Checks how QuickMaintenancePolicy turns a bulk upload's time windows into one unplanned policy
 * in the maintenance periods file, and how toWindow checks a single window. The add runs its calls
 * in this order: the audit log is set up, the parameters are set, the helper parameters are
 * derived, and then the ini is updated.
 */
package com.zenrero.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.eg.EgConfigInfo;
import com.eg.IniFile;

import org.junit.jupiter.api.Test;

class QuickMaintenancePolicyTest
{
	private static IniFile ini()
	{
		return new IniFile(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egMaintenancePeriodsFile);
	}

	/** A bulk upload's window split at midnight becomes one window, associated with each host's tests. */
	@Test
	void aPolicyRunsFromItsFirstPartsStartToItsLastPartsEnd()
	{
		QuickMaintenancePolicy qmp = new QuickMaintenancePolicy("admin", "127.0.0.1", "S1");
		qmp.initBulkServerMaintenanceAuditLog();
		// The window text has two parts split by a comma. Each part is a time range, then "#",
		// then start and end dates in month/day/year. The hosts are h1 and h2 and the test is
		// CpuTest.
		qmp.setParams("type", "Night_01012030_2200-02012030_0200", "Test", "", "", "h1,h2", "", 
				"22:00-23:59#01/01/2030|01/01/2030,00:00-02:00#01/02/2030|01/02/2030", "", "CpuTest", "", "", "add");
		qmp.setParamsForMaintenancePolicyHelper();
		qmp.updateIni();

		IniFile ini = ini();
		// The input dates 01/01/2030 and 01/02/2030 come out day first, so 02/01/2030 02:00 is the
		// second part's end.
		assertEquals("01/01/2030 22:00-02/01/2030 02:00", ini.getValue("UNPLANNED_POLICIES", "Night_01012030_2200-02012030_0200"));
		// Each mapping key joins a host and the test with "#".
		assertEquals("Night_01012030_2200-02012030_0200", ini.getValue("UNPLANNED_POLICY_MAPPING", "h2#CpuTest"));

		new EgMaintenanceUtility().deleteUnplannedMaintenancePolicy("Night_01012030_2200-02012030_0200");
		ini = ini();
		assertNull(ini.getValue("UNPLANNED_POLICIES", "Night_01012030_2200-02012030_0200"));
		assertNull(ini.getValue("UNPLANNED_POLICY_MAPPING", "h1#CpuTest"));
	}

	@Test
	void aWindowEndingBeforeItStartsIsRefused()
	{
		// The start and end dates are equal here, so an end of 09:00 before a start of 10:00 makes
		// the window invalid.
		assertNull(QuickMaintenancePolicy.toWindow("10:00-09:00#01/05/2030|01/05/2030"));
		// The start time goes on the start date and the end time on the end date, giving 10:00 on
		// 05/01 to 12:00 on 07/01.
		assertEquals("05/01/2030 10:00-07/01/2030 12:00", QuickMaintenancePolicy.toWindow("10:00-12:00#01/05/2030|01/07/2030"));
	}
}
