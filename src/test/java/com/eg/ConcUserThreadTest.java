package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.junit.jupiter.api.Test;

/** The concurrent users report's peak, from the sessions of the audit log. */
class ConcUserThreadTest {

	@Test
	void peakCountsOnlyOverlappingSessionsOfTheDay() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:h2:mem:conc;MODE=MSSQLServer")) {
			con.createStatement().execute("create table auditlog (user_id varchar(255), login_time datetime, logout_time datetime)");
			long day = ConcUserThread.dayStart(System.currentTimeMillis()) - EgConfigInfo.msecPerDay;
			long h = EgConfigInfo.msecPerHour;
			// a: 9-11, b: 10-12, c: 11-13 (starts as a ends), d: still logged in since the day before
			long[][] sessions = { { 9, 11 }, { 10, 12 }, { 11, 13 }, { -5, -1 } };
			PreparedStatement ps = con.prepareStatement("insert into auditlog values (?,?,?)");
			for (long[] s : sessions) {
				ps.setString(1, "u");
				ps.setTimestamp(2, new Timestamp(day + s[0] * h));
				ps.setTimestamp(3, s[1] < 0 ? null : new Timestamp(day + s[1] * h));
				ps.executeUpdate();
			}
			// d open all day; a+b (10-11) and b+c (11-12) overlap, a ends when c begins
			assertEquals(3, ConcUserThread.peakConcurrentUsers(con, day, day + EgConfigInfo.msecPerDay));
			// the day after: only d
			assertEquals(1, ConcUserThread.peakConcurrentUsers(con, day + EgConfigInfo.msecPerDay, day + 2 * EgConfigInfo.msecPerDay));
		}
	}
}
