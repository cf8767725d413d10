/*
 * Checks AlarmPriorities' ranking of states and the priorities it computes from report rows. Rows
 * are sorted with Sorter over getStatesOrder, and getHighestPriority picks the worst of several
 * states. The priorities of a component, a component within a site, a test, a test with its info
 * and a measure are each checked against three seeded rows.
 */
package com.zenrero.monitor.alarms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrero.ModelTestDb;
import com.zenrero.util.Sorter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class AlarmPrioritiesTest
{
	/**
	 * Both tests use the same shared instance from getInstance.
	 */
	private final AlarmPriorities ap = AlarmPriorities.getInstance();

	/** A zone's elements as EgGroupInfo sorts them ([name, state] rows): the worst state first. */
	@Test
	void zoneElementsSortWorstFirstAndAZoneTakesTheHighestState()
	{
		List rows = new ArrayList();
		rows.add(List.of("web", "GOOD"));
		rows.add(List.of("db", "LOW"));
		rows.add(List.of("app", "HIGH"));
		rows.add(List.of("mail", "UNKNOWN"));
		rows.add(List.of("dns", "INTERMEDIATE"));
		// The expected order is HIGH, INTERMEDIATE, LOW, UNKNOWN, GOOD, with each row ranked by
		// its state.
		Collections.sort(rows, new Sorter(AlarmPriorities.getStatesOrder(), true));
		assertEquals("[[app, HIGH], [dns, INTERMEDIATE], [db, LOW], [mail, UNKNOWN], [web, GOOD]]", rows.toString());

		// The null entry is passed over, and the mixed-case "Medium" counts as INTERMEDIATE. That
		// outranks "low", so it wins.
		assertEquals("INTERMEDIATE", ap.getHighestPriority(new Object[] { "GOOD", null, "Medium", "UNKNOWN", "low" }));
		// With no states at all the answer is GOOD.
		assertEquals("GOOD", ap.getHighestPriority(new Object[0]));
	}

	/** Priorities of a component, a site, a test and a measure come from its report rows. */
	@Test
	void prioritiesComeFromTheReportRows() throws Exception
	{
		ModelTestDb.exec("DELETE FROM report WHERE comp_name = 'ap1:80'",
				"INSERT INTO report (site_name, comp_name, comp_type, info, layer_name, test_name, measure, state) "
						+ "VALUES ('NULL', 'ap1:80', 'Web_server', '+C', 'DISK', 'DiskTest', 'used', 'LOW')",
				"INSERT INTO report (site_name, comp_name, comp_type, info, layer_name, test_name, measure, state) "
						+ "VALUES ('NULL', 'ap1:80', 'Web_server', '+D', 'DISK', 'DiskTest', 'free', 'MEDIUM')",
				"INSERT INTO report (site_name, comp_name, comp_type, info, layer_name, test_name, measure, state) "
						+ "VALUES ('shop', 'ap1:80', 'Web_server', '', 'WEB_SITE', 'SiteTest', 'errors', 'HIGH')");
		// The component's priority takes in every row, including the HIGH one of site shop.
		assertEquals("HIGH", ap.getAlarmPriority("ap1:80", "Web_server"));
		// Only the two site "NULL" rows count here, LOW and MEDIUM. The stored MEDIUM is reported
		// as INTERMEDIATE.
		assertEquals("INTERMEDIATE", ap.getAlarmPriority("ap1:80", "Web_server", "NULL"));
		assertEquals("INTERMEDIATE", ap.getTestPriority("ap1:80", "Web_server", "DISK", "DiskTest"));
		// Adding "-+C" to the test name narrows it to the +C row, whose state is LOW.
		assertEquals("LOW", ap.getTestPriority("ap1:80", "Web_server", "DISK", "DiskTest-+C"));
		// The measure free belongs to the +D row, so under +C it is GOOD.
		assertEquals("GOOD", ap.getTestMeasurePriority("ap1:80", "Web_server", "DISK", "DiskTest-+C", "free"));
		// A component with no report rows is GOOD.
		assertEquals("GOOD", ap.getAlarmPriority("ap2:80", "Web_server"));
	}
}
