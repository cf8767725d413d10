/*
 * Writes maintenance windows to eg_maintenance.ini once for all tests. It then asks
 * EgMaintenanceInfo whether given times fall inside them, for the host web1 or for its component
 * on port 80.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Maintenance windows of a component and of one of its servers. */
class EgMaintenanceInfoTest {

	@BeforeAll
	static void writeWindows() {
		IniFile m = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_maintenance.ini");
		// SERVERS maps a host, or host:port, to a section whose entries are the windows.
		m.setValue("SERVERS", "web1", "Nightly");
		m.setValue("SERVERS", "web1:80", "Upgrade");
		// This daily window runs past midnight.
		m.setValue("Nightly", "w1", "23:00-02:00");
		m.setValue("Upgrade", "w1", "01/01/2026 10:00-01/01/2026 12:00");
		m.saveFile();
	}

	@Test
	void dailyWindowPassesMidnightAndAOneOffWindowHoldsForItsServerOnly() {
		EgMaintenanceInfo info = new EgMaintenanceInfo("manager");
		assertTrue(info.isItMaintenanceTime("03/01/2026 23:30:00", "web1", "", "", true));
		assertTrue(info.isItMaintenanceTime("04/01/2026 01:59:00", "web1", "", "", true));
		// The window's end, 02:00, is outside it.
		assertFalse(info.isItMaintenanceTime("04/01/2026 02:00:00", "web1", "", "", true));
		assertTrue(info.isItMaintenanceTime("01/01/2026 11:00:00", "web1", "Web_server", "80", true));
		// The last argument picks the date form; 01/01 reads the same either way.
		assertTrue(info.isItMaintenanceTime("01/01/2026 11:00:00", "web1", "Web_server", "80", false), "MM/dd form");
		assertFalse(info.isItMaintenanceTime("01/01/2026 11:00:00", "web1", "", "", true), "the server's window is not the component's");
		// A time that cannot be parsed gives false.
		assertFalse(info.isItMaintenanceTime("not a time", "web1", "", "", true));
	}
}
