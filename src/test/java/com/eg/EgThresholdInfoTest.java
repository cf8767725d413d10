/*
 * Checks which threshold attributes EgThresholdInfo returns from eg_thresholds.ini: the default
 * for a test and measure, or a user entry keyed by test, measure, component and a fourth field
 * when one matches. Each result is an array of the measure name followed by the comma-separated
 * parts of the value.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A measure's thresholds: the user's for a component first, then the default. */
class EgThresholdInfoTest {

	@BeforeAll
	static void writeThresholds() {
		IniFile th = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_thresholds.ini");
		th.setValue("DEFAULT_THRESHOLDS", "DiskTest", "Percent_used,Free_space");
		th.setValue("DiskTest", "Percent_used", "on,95/90/80,Default");
		// Keyed test:measure:component:NULL, with 99/-/90 so the result can be told apart from the
		// default.
		th.setValue("USER_THRESHOLDS", "DiskTest:Percent_used:web1:NULL", "on,99/-/90,Default");
		th.saveFile();
	}

	@Test
	void userThresholdOfAComponentComesBeforeTheDefault() {
		EgThresholdInfo info = new EgThresholdInfo("manager");
		assertArrayEquals(new String[] {"Percent_used", "Free_space"}, info.getMeasurementsForTest("DiskTest"));
		assertArrayEquals(new String[] {"Percent_used", "on", "95/90/80", "Default"}, info.getThresholdAttributes("DiskTest", "Percent_used"));
		assertArrayEquals(new String[] {"Percent_used", "on", "99/-/90", "Default"},
				info.getThresholdAttributes("DiskTest", "Percent_used", "web1", "NULL", "", "", 0));
		assertArrayEquals(new String[] {"Percent_used", "on", "95/90/80", "Default"},
				info.getThresholdAttributes("DiskTest", "Percent_used", "web2", "NULL", "", "", 0));
		// With 1 as the last argument the default is not used, so a component without its own
		// entry gives null.
		assertNull(info.getThresholdAttributes("DiskTest", "Percent_used", "web2", "NULL", "", "", 1), "user thresholds only");
		// Free_space is listed for the test but has no attribute line of its own, so the result is
		// null.
		assertNull(info.getThresholdAttributes("DiskTest", "Free_space"));
	}
}
