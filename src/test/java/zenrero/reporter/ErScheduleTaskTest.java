/*
 * Tests that ErScheduleTask saves a report schedule with its details and reads it back whole, even
 * a value longer than a detail row. It also checks that schedules are listed by frequency with
 * audit-log ones apart, that a name is found except under its own id, that an edit replaces the
 * details, and that a delete by name and user removes the schedule. createTables is shared with
 * the booklet test. It runs the CREATE TABLE statements of the install's total.sql for the named
 * tables and empties all of them but user_info.
 */
package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import solmeRo.PoolManager;

/** A report schedule saved, listed, read back, found by name and deleted, in the H2 stand-in. */
public class ErScheduleTaskTest {

	/** Creates the tables of total.sql that are not there yet, and empties those but user_info. */
	public static void createTables(String... tables) throws Exception {
		// Constructed before the pool is asked for a connection of type EgDbInfo.dbType.
		new EgDbInfo("manager");
		Connection con = PoolManager.getInstance().getConnection(EgDbInfo.dbType);
		try (Statement s = con.createStatement()) {
			String schema = new String(Files.readAllBytes(new File(EgInstallInfo.getInstallDir(),
					"bin/database/mssql/total.sql").toPath()), StandardCharsets.UTF_8);
			for (String st : schema.split(";")) {
				String t = st.trim();
				for (String table : tables)
					if (t.regionMatches(true, 0, "CREATE TABLE " + table + " ", 0, 14 + table.length())) {
						s.execute("CREATE TABLE IF NOT EXISTS " + t.substring(13));
						if (!table.equals("user_info"))
							s.execute("DELETE FROM " + table);
					}
			}
		} finally {
			// The connection goes back to the pool even when a statement fails.
			PoolManager.getInstance().freeConnection(EgDbInfo.dbType, con);
		}
	}

	@BeforeAll
	static void setUp() throws Exception {
		createTables("schedule_info", "schedule_detail", "user_info");
	}

	@Test
	void savedScheduleIsReadBackListedAndDeleted() {
		HashMap details = new HashMap();
		details.put("er_rtype", "Tests");
		details.put("er_info", new String[] { "Ping:Availability", "Disk:Used" });
		StringBuilder longValue = new StringBuilder();
		// 900 entries of host, number and comma make 7,090 characters: 10 × 6 + 90 × 7 + 800 × 8.
		for (int i = 0; i < 900; i++)
			longValue.append("host").append(i).append(',');
		details.put("er_component", longValue.toString());
		// The print frequency is null here and the test expects it back as None. With this weekly
		// frequency the schedule type reads back as AnyTime.
		ErScheduleTask task = new ErScheduleTask(0, "admin", "Weekly tests", "Weekly#Monday#10:30", null, "ops@example.com", details, "no");
		task.save();
		assertTrue(task.getScheduleId() > 0);
		assertNotNull(task.getCreationTime());

		ErScheduleTask back = ErScheduleTask.getScheduleTask(task.getScheduleId());
		assertEquals("admin", back.getUsername());
		assertEquals("Weekly tests", back.getName());
		assertEquals("Weekly#Monday#10:30", back.getMailFrequency());
		assertEquals("None", back.getPrintFrequency());
		assertEquals("AnyTime", back.getScheduleType());
		assertEquals("Tests", back.getDetails().get("er_rtype"));
		assertArrayEquals(new String[] { "Ping:Availability", "Disk:Used" }, (String[]) back.getDetails().get("er_info"));
		// a value longer than a detail row holds comes back whole
		assertEquals(longValue.toString(), back.getDetails().get("er_component"));

		// an audit-log schedule is listed apart from the report schedules
		new ErScheduleTask(0, "admin", "Logins#Admin_AuditLog", "Daily", "None", "ops@example.com", new HashMap(), "no").save();
		// Only the first schedule is weekly. The audit-log one appears only when the third
		// argument is true.
		assertEquals(1, ErScheduleTask.getScheduleListForUser("admin", "weekly").length);
		assertEquals(0, ErScheduleTask.getScheduleListForUser("admin", "monthly").length);
		assertEquals(1, ErScheduleTask.getScheduleListForUser("admin", null, true).length);

		assertTrue(ErScheduleTask.isScheduleNameExists(0, "admin", "Weekly tests"));
		assertFalse(ErScheduleTask.isScheduleNameExists(task.getScheduleId(), "admin", "Weekly tests"));

		// an edit keeps the id and replaces the details
		HashMap changed = new HashMap();
		changed.put("er_rtype", "Uptime");
		// Saving with the existing id updates that schedule. The test expects the schedule type to
		// read back as Default with the Daily frequency, and only the one new detail to remain.
		new ErScheduleTask(task.getScheduleId(), "admin", "Weekly tests", "Daily", "None", "ops@example.com", changed, "no").save();
		back = ErScheduleTask.getScheduleTask(task.getScheduleId());
		assertEquals("Daily", back.getMailFrequency());
		assertEquals("Default", back.getScheduleType());
		assertEquals(1, back.getDetails().size());

		ErScheduleTask.delete("Weekly tests", "admin");
		assertNull(ErScheduleTask.getScheduleTask(task.getScheduleId()));
		// The audit-log schedule is still saved for the same user, so one user is left.
		assertEquals(1, ErScheduleTask.getAlUsersForSchedule().size());
	}
}
