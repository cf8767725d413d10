/*
 * Tests EgUsersInfo against user-based licensing state that is set through static EgInstallInfo
 * flags and through files in the install's manager/config directory. The first test writes
 * eg_userlicense.ini and eg_mgrupgrade.ini with both licence flags off. It then expects no
 * user-based licence, no violation, an unchanged upgrade file and no log file. The second test
 * turns on a concurrent licence for one user, seeds rows with measurement times in a database
 * table, and expects only the distinct users of the last hour on the organisation's components to
 * be counted. Both tests undo their file changes in finally, and the second also resets its flags
 * there.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import zenrero.EgDbAdapterUI;

/** The user-based licence as the start leaves it without a licence. */
class EgUsersInfoTest {

	@Test
	void withoutALicenceNothingIsUserBasedAndNoViolationIsNotedOrTestEnabled() throws Exception {
		// what EgDbServlet.initialize leaves when the licence names no concurrent or named users
		EgInstallInfo.isconcurrentUserLicense = false;
		EgInstallInfo.isnamedUserLicense = false;
		String dir = EgInstallInfo.getInstallDir() + "/manager/config/";
		File types = new File(dir + "eg_userlicense.ini");
		File upgrade = new File(dir + "eg_mgrupgrade.ini");
		try (FileWriter w = new FileWriter(types)) {
			w.write("[USER_BASED_TYPES]\nTerminal_server=TermUserTest\n");
		}
		try (FileWriter w = new FileWriter(upgrade)) {
			w.write("[NEW_TESTS]\nTerminal_server=TermUserTest\n");
		}
		// The upgrade file's bytes are captured before EgUsersInfo runs, so the test can show that
		// updateUpgradeIni leaves the file byte-for-byte unchanged when no licence is user-based.
		byte[] before = Files.readAllBytes(upgrade.toPath());
		try {
			EgUsersInfo info = new EgUsersInfo();
			assertFalse(info.isUserBasedLicense());
			assertFalse(info.isUserViolationOccured());
			assertEquals(Arrays.asList(0, false), info.getUserBasedviolationCount("org1"));
			info.updateUpgradeIni();
			assertEquals(new String(before), new String(Files.readAllBytes(upgrade.toPath())));
			assertFalse(new File(info.getLogFile()).exists());
		} finally {
			types.delete();
			upgrade.delete();
		}
	}

	@Test
	void concurrentUsersAreTheDistinctUsersOfTheLastHourOnTheOrganisationsComponents() throws Exception {
		EgInstallInfo.isconcurrentUserLicense = true;
		EgInstallInfo.allowedConcUsers = 1;
		String dir = EgInstallInfo.getInstallDir() + "/manager/config/";
		File types = new File(dir + "eg_userlicense.ini");
		File dbase = new File(dir + "eg_dbase.ini");
		// The shipped eg_dbase.ini is read up front because the test marks TermUserTest as a
		// dynamic table in it, and finally writes these bytes back.
		byte[] shippedDbase = Files.readAllBytes(dbase.toPath());
		EgDbAdapterUI db = EgDbAdapterTypeUI.getObject();
		try {
			try (FileWriter w = new FileWriter(types)) {
				w.write("[USER_BASED_TYPES]\nTerminal_server=TermUserTest\n");
			}
			IniFile dyn = new IniFile(dbase.getPath());
			dyn.setValue("DYN_TABLES", "TermUserTest", "true");
			dyn.saveFile();
			db.setConnection();
			try (Statement st = db.conn.createStatement()) {
				st.execute("CREATE TABLE IF NOT EXISTS user_serv (user_id varchar(255), serv_name varchar(255), serv_type varchar(255))");
				st.execute("CREATE TABLE IF NOT EXISTS TermUserTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime)");
				st.execute("DELETE FROM TermUserTest");
				// Deleting first stops reruns from stacking duplicate rows; org1 is given only the
				// component ts1:3389 of type Terminal_server.
				st.execute("DELETE FROM user_serv WHERE user_id = 'org1'");
				st.execute("INSERT INTO user_serv VALUES ('org1', 'ts1:3389', 'Terminal_server')");
			}
			long now = System.currentTimeMillis();
			String[][] rows = { { "ts1", "alice", "10" }, { "ts1", "bob", "20" }, { "ts1", "alice", "30" },
					{ "ts1", "carol", "120" }, { "ts2", "dave", "5" } };
			try (PreparedStatement ps = db.conn.prepareStatement("INSERT INTO TermUserTest VALUES (?, '3389', ?, ?)")) {
				for (String[] r : rows) {
					ps.setString(1, r[0]);
					ps.setString(2, r[1]);
					// The third value of each row is minutes before now, so its timestamp is now
					// minus minutes times msecPerMin; "120" puts carol two hours back, outside the
					// hour.
					ps.setTimestamp(3, new Timestamp(now - Long.parseLong(r[2]) * EgConfigInfo.msecPerMin));
					ps.executeUpdate();
				}
			}
			EgUsersInfo info = new EgUsersInfo();
			// the last hour: alice and bob on ts1 (carol two hours ago), dave on ts2 (not org1's)
			assertEquals(2, info.getConcurrentOrNamedUsersUsedCountForGivenUser("org1"));
			// Across both servers the distinct users of the last hour are alice, bob and dave,
			// which gives the expected 3; carol is too old.
			assertEquals(3, info.getUsed(null));
			// The count for org1 is 2, which is above the allowedConcUsers of 1 set above, and a
			// violation is expected to be recorded.
			assertTrue(info.isUserViolationOccured());
			assertEquals(1, info.getNumberOfViolationForLast(info.getWindowValue()));
		} finally {
			EgInstallInfo.isconcurrentUserLicense = false;
			EgInstallInfo.allowedConcUsers = 0;
			try (Statement st = db.conn.createStatement()) {
				st.execute("DROP TABLE TermUserTest");
				st.execute("DELETE FROM user_serv WHERE user_id = 'org1'");
			}
			db.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(db);
			Files.write(dbase.toPath(), shippedDbase);
			types.delete();
			// A fresh EgUsersInfo supplies the log file's path, so the violation noted above
			// leaves no file behind for the first test's check that none exists.
			new File(new EgUsersInfo().getLogFile()).delete();
		}
	}
}
