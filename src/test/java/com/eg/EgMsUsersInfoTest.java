/*
 * Checks that a per-organisation Office 365 user allowance, read from an encrypted mapping entry,
 * turns an over-limit day in a usage log into a warning message. The test switches on the licence
 * flags kept as statics on EgInstallInfo. It writes the mapping file and the log file whose path
 * the object reports, then queries the allowance and the warning. The finally block resets the
 * flags and deletes both files, so later tests see the defaults again.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** An organisation's Office 365 warning for the certificate mail (EgCertMail). */
class EgMsUsersInfoTest {

	private static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
	}

	@Test
	void anOrganisationWithinItsAllowanceNowIsWarnedOfTheDaysItWentOver() throws Exception {
		EgInstallInfo.isO365UsersLicense = true;
		EgInstallInfo.allowedO365Users = 100;
		EgMsUsersInfo info = new EgMsUsersInfo();
		File mapping = new File(EgInstallInfo.getInstallDir() + "/manager/config/eg_usercompmapping.ini");
		File log = new File(info.getLogFile());
		// Two days before now, in the log's leading date format, so the entry falls inside the
		// last-30-days window the message counts.
		String d2 = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 2 * EgConfigInfo.msecPerDay));
		try {
			// total#basic#network#users#monitorUsers#euc#o365
			write(mapping, "[Users_Allowed_Count]\norg1=" + EgCrypt.encrypt("10#5#2#-1#3#-1#5") + "\n");
			write(log, d2 + " used=7 allowed=5 ou=org1\n" + d2 + " used=7 allowed=5 ou=org2\n");
			assertEquals(5, info.getAllowedFor("org1"));
			assertEquals(-1, info.getAllowedFor("org2"));
			Map<String, String> warning = info.getO365AlertForMgrLicenseViolationMsg("org1");
			// Only org1's line counts: used 7 over allowed 5 on one date, so one day is reported,
			// under a single key.
			assertEquals(1, warning.size());
			assertEquals("The number of Office 365 users of your organization exceeded the limit of your subscription on 1 day(s) in the last 30 days.",
					warning.get("msUsersMsgTwo"));
		} finally {
			EgInstallInfo.isO365UsersLicense = false;
			EgInstallInfo.allowedO365Users = 0;
			mapping.delete();
			log.delete();
		}
	}
}
