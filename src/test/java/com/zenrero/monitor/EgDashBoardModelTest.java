/*
 * Checks three parts of EgDashBoardModel: ordering the keys of a value table, building timeline
 * ranges and uptime text, and reading detailed-diagnosis rows. The diagnosis test writes
 * eg_format.ini to list ProcDiagTest's columns. It then fills ProcDiagTest_DDD and metatest so
 * that one period, measure and descriptor can be picked out from among neighbouring rows.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgConfigInfo;
import com.zenrero.ModelTestDb;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class EgDashBoardModelTest {

	/** The top values come largest first; a key may hold commas and a value a "label^" prefix. */
	@Test
	void keysAreOrderedByTheirNumbersLargestFirst() {
		Hashtable t = new Hashtable();
		// Only the number after "^" counts, so this key ranks as 90 and ties with F:.
		t.put("C:,D:", "disk^90");
		t.put("E:", "12.5");
		t.put("F:", "90");
		t.put("G:", "300");
		Vector keys = new EgDashBoardModel().getSortedKeys(t);
		assertEquals("G:", keys.get(0));
		// The two keys worth 90 may come in either order.
		assertTrue(keys.subList(1, 3).containsAll(Arrays.asList("C:,D:", "F:")));
		assertEquals("E:", keys.get(3));
		assertEquals(4, keys.size());
	}

	@Test
	void timelineWindowAndUptimeText() {
		EgDashBoardModel m = new EgDashBoardModel();
		// Going two hours back from the end time gives the start.
		assertEquals("03/15/2026 08:30:00|03/15/2026 10:30:00", m.getStartEndDatesForTimelines("2 hours", "03/15/2026 10:30:00"));
		// A range of "recent" with no end time gives an empty string.
		assertEquals("", m.getStartEndDatesForTimelines("recent", ""));
		// 93784 seconds is 86400 + 7200 + 180 + 4, so one day, two hours, three minutes and four
		// seconds.
		assertEquals("1 Days 2 Hrs 3 Mins 4 Secs", m.getDateDifferenceStringforUptime(93784));
		// Parts that are zero are left out, and 300 seconds is only minutes.
		assertEquals("5 Mins", m.getDateDifferenceStringforUptime(300));
		// With every part zero, the seconds are still shown.
		assertEquals("0 Secs", m.getDateDifferenceStringforUptime(0));
	}

	/**
	 * The detailed-diagnosis overview's data: the rows of the descriptor in the period, each
	 * measurement time followed by its rows (in their sequence), newest first; without a
	 * descriptor the first the test reports is taken.
	 */
	@Test
	void theDiagnosisOfAPeriodComesByMeasurementTimeNewestFirst() throws Exception {
		// Files.write replaces the whole file, so eg_format.ini holds only this section.
		Files.write(new File(EgConfigInfo.egMgrConfigDir + "eg_format.ini").toPath(),
				"[DDD_TESTS]\nProcDiagTest=pname,cpu\n".getBytes(StandardCharsets.UTF_8));
		// The fixed values are trgt_host, port_no, site_name and msmt_host. Each row adds info,
		// time, seq_no, measure and the two columns that eg_format.ini lists.
		String ins = "INSERT INTO ProcDiagTest_DDD VALUES ('h1','NULL','s','h1',";
		// Among the +p Cpu_util rows, the 11:00 one lies outside 10:00 to 10:30 and the Mem_util
		// one belongs to another measure, so only three rows should come back. +q's row appears
		// only when +q is asked for.
		ModelTestDb.exec("CREATE TABLE IF NOT EXISTS ProcDiagTest_DDD (trgt_host varchar(255), port_no varchar(32),"
				+ " site_name varchar(255), msmt_host varchar(255), info varchar(255), msmt_time datetime, seq_no int,"
				+ " measure varchar(255), pname varchar(255), cpu float)", "DELETE FROM ProcDiagTest_DDD",
				"DELETE FROM metatest WHERE comp_name = 'h1'",
				"INSERT INTO metatest VALUES ('h1','Linux','ProcDiagTest','+q','h1')",
				"INSERT INTO metatest VALUES ('h1','Linux','ProcDiagTest','+p','h1')",
				ins + "'+p','2024-03-05 10:00:00',2,'Cpu_util','init',1)",
				ins + "'+p','2024-03-05 10:00:00',1,'Cpu_util','java',5)",
				ins + "'+p','2024-03-05 10:05:00',1,'Cpu_util','java',7)",
				ins + "'+q','2024-03-05 10:05:00',1,'Cpu_util','other',9)",
				ins + "'+p','2024-03-05 11:00:00',1,'Cpu_util','late',3)",
				ins + "'+p','2024-03-05 10:05:00',1,'Mem_util','java',70)");
		EgDashBoardModel model = new EgDashBoardModel();
		// Each time string is followed by its rows, each row being time, pname and cpu joined by
		// "~!~". Within 10:00, seq_no 1 (java) comes before seq_no 2 (init).
		ArrayList expected = new ArrayList(Arrays.asList("03/05/2024 10:05:00",
				new ArrayList(Arrays.asList("03/05/2024 10:05:00~!~java~!~7.0")), "03/05/2024 10:00:00",
				new ArrayList(Arrays.asList("03/05/2024 10:00:00~!~java~!~5.0", "03/05/2024 10:00:00~!~init~!~1.0"))));
		assertEquals(expected, model.getDiagnosisData("System", "h1", "Linux", "ProcDiagTest", "Cpu_util", "03/05/2024", "10",
				"00", "03/05/2024", "10", "30", "+p"));
		// With no descriptor given, the result matches +p's even though +q's metatest row was
		// inserted first.
		assertEquals(expected, model.getDiagnosisData("System", "h1", "Linux", "ProcDiagTest", "Cpu_util", "03/05/2024", "10",
				"00", "03/05/2024", "10", "30"));
		// +q has a single row, at 10:05.
		assertEquals(Arrays.asList("03/05/2024 10:05:00", Arrays.asList("03/05/2024 10:05:00~!~other~!~9.0")),
				model.getDiagnosisData("System", "h1", "Linux", "ProcDiagTest", "Cpu_util", "03/05/2024", "10", "00",
						"03/05/2024", "10", "30", "+q"));
	}
}
