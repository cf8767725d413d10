/*
 * Checks EgEndPointsInfo against an end-point licence set through EgInstallInfo's static fields.
 * One test counts the days in a window on which the log shows more end points than allowed. The
 * other moves end-point tests waiting in the upgrade file into the test mapping at startup. The
 * licence fields are reset after each test, and the files written are deleted or restored in
 * finally.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The end-point licence: its violation window, and its tests enabled at the start. */
class EgEndPointsInfoTest {

	private static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
	}

	@AfterEach
	void noLicence() {
		EgInstallInfo.isEUCEndPointsLicense = false;
		EgInstallInfo.allowedEndPointUsersCount = 0;
	}

	@Test
	void theWindowCountsTheDaysOverTheAllowanceWithinIt() throws Exception {
		EgInstallInfo.isEUCEndPointsLicense = true;
		EgInstallInfo.allowedEndPointUsersCount = 2;
		EgEndPointsInfo info = new EgEndPointsInfo();
		// Log lines start with a yyyy-MM-dd date, built here as now minus whole days, so the
		// windows below count back from the current day.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		long now = System.currentTimeMillis();
		String d1 = f.format(new Date(now - 1 * EgConfigInfo.msecPerDay));
		String d3 = f.format(new Date(now - 3 * EgConfigInfo.msecPerDay));
		String d40 = f.format(new Date(now - 40 * EgConfigInfo.msecPerDay));
		File log = new File(info.getLogFile());
		try {
			// EgEndPointsThread's hourly lines, twice over on day 3, within the allowance on day 1
			write(log, d40 + " 10:00 used=5 allowed=2\n" + d3 + " 09:00 used=3 allowed=2\n" + d3 + " 10:00 used=4 allowed=2\n"
					+ d1 + " 10:00 used=2 allowed=2\n" + d1 + " used=9 allowed=2 ou=org 1\n");
			// Within 30 days only day 3 exceeds its allowance, and its two lines count as one day.
			// Day 1's hourly line is within the allowance, and the line carrying ou= is not
			// counted in this total.
			assertEquals(1, info.getNumberOfViolationForLast(30));
			// Widening the window to 41 days takes in day 40, giving two days.
			assertEquals(2, info.getNumberOfViolationForLast(41));
			// The line with ou=org 1 counts for that unit alone, making day 1 a violation for it.
			assertEquals(1, info.violationsForLast("org 1", 30, now));
			assertEquals("The number of end points exceeded the limit permitted by your license on 1 day(s) in the last 30 days.",
					info.getAlertMessage(30, info.getNumberOfViolationForLast(30)));
		} finally {
			log.delete();
		}
	}

	@Test
	void theStartEnablesTheLicensedTestsAnUpgradeLeftWaiting() throws Exception {
		EgInstallInfo.isEUCEndPointsLicense = true;
		EgInstallInfo.allowedEndPointUsersCount = 10;
		String dir = EgInstallInfo.getInstallDir() + "/manager/config/";
		File types = new File(dir + "eg_userlicense.ini");
		File upgrade = new File(dir + "eg_mgrupgrade.ini");
		File specs = new File(dir + "eg_specs.ini");
		String shippedSpecs = new String(java.nio.file.Files.readAllBytes(specs.toPath()));
		try {
			// EUC_ENDPOINT_TYPES gives each type's licensed test, NEW_TESTS the tests waiting
			// after an upgrade, and TEST_MAPPING the tests already enabled.
			write(types, "[EUC_ENDPOINT_TYPES]\nDesktop_endpoint=EndPointTest\n");
			write(upgrade, "[NEW_TESTS]\nDesktop_endpoint=EndPointTest,DiskTest\nWeb_server=HttpTest\n");
			write(specs, "[TEST_MAPPING]\nDesktop_endpoint=PingTest\n");

			new EgEndPointsInfo().updateAutoUpgradeIniForEUC();

			// EndPointTest is licensed and waiting, so it is appended after PingTest and taken off
			// the waiting list, leaving DiskTest. Web_server is not an end-point type, so HttpTest
			// keeps waiting and gets no mapping.
			assertEquals("PingTest,EndPointTest", new IniFile(specs.getPath()).getValue("TEST_MAPPING", "Desktop_endpoint"));
			IniFile up = new IniFile(upgrade.getPath());
			assertEquals("DiskTest", up.getValue("NEW_TESTS", "Desktop_endpoint"));
			assertEquals("HttpTest", up.getValue("NEW_TESTS", "Web_server"));
			assertNull(new IniFile(specs.getPath()).getValue("TEST_MAPPING", "Web_server"));
		} finally {
			// The specs file gets its shipped text back; the other two files are deleted outright.
			write(specs, shippedSpecs);
			types.delete();
			upgrade.delete();
		}
	}
}
