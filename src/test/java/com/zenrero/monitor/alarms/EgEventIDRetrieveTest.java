/*
 * Seeds three events of ev1:80: one whose end is the 1900 placeholder, one with a NULL end and one
 * that has ended. It then has EgEventIDRetrieve.getValues acknowledge the component with two alarm
 * ids. Afterwards it checks the static eventAlarms map and the rows written to
 * acknowledgement_history.
 */
package com.zenrero.monitor.alarms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eg.EgDbAdapterTypeUI;
import com.zenrero.ModelTestDb;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import zenrero.EgDbAdapterUI;

class EgEventIDRetrieveTest
{
	/**
	 * An acknowledgement (EgAlarmAcknowledgement) is written for each open event of the
	 * acknowledged component, not for its ended ones, and the events are kept with the alarm ids.
	 */
	@Test
	void anAcknowledgementIsWrittenForTheOpenEvents() throws Exception
	{
		// Both an end of 1900-01-01 and a NULL end are expected to count as open.
		ModelTestDb.exec("DELETE FROM alarm_history_summary WHERE comp_name = 'ev1:80'",
				"DELETE FROM acknowledgement_history WHERE event_id LIKE 'ev1-%'",
				"INSERT INTO alarm_history_summary (event_id, comp_name, comp_type, start_time, end_time) "
						+ "VALUES ('ev1-open', 'ev1:80', 'Web_server', '2026-01-01 10:00:00', '1900-01-01 00:00:00')",
				"INSERT INTO alarm_history_summary (event_id, comp_name, comp_type, start_time, end_time) "
						+ "VALUES ('ev1-null', 'ev1:80', 'Web_server', '2026-01-01 11:00:00', NULL)",
				"INSERT INTO alarm_history_summary (event_id, comp_name, comp_type, start_time, end_time) "
						+ "VALUES ('ev1-ended', 'ev1:80', 'Web_server', '2026-01-01 09:00:00', '2026-01-01 09:30:00')");
		// The list holds "component#@#type$#$layer", then the alarm ids, then an empty string.
		ArrayList alarms = new ArrayList();
		alarms.add("ev1:80#@#Web_server$#$DISK");
		alarms.add(new ArrayList(List.of("11", "12")));
		alarms.add("");
		// The last argument, "ops", is the one expected in user_id, not "admin".
		new EgEventIDRetrieve().getValues(alarms, "admin", "on it", "01/02/2026 10:00:00", "mail", "update", "ops");

		// The alarm ids are kept joined by commas under each open event's id.
		assertEquals("11,12", EgEventIDRetrieve.eventAlarms.get("ev1-open"));
		assertEquals("11,12", EgEventIDRetrieve.eventAlarms.get("ev1-null"));
		// The ended event gets no entry.
		assertEquals(null, EgEventIDRetrieve.eventAlarms.get("ev1-ended"));
		// The adapter comes from a pool and goes back in finally, after its connection is
		// released.
		EgDbAdapterUI db = EgDbAdapterTypeUI.getObject();
		try
		{
			db.setConnection();
			// Ordering by event_id puts ev1-null ahead of ev1-open.
			ResultSet rs = db.dbselect("SELECT event_id, user_id, ack_description, options FROM acknowledgement_history "
					+ "WHERE event_id LIKE 'ev1-%' ORDER BY event_id");
			assertEquals(true, rs.next());
			// The row holds the event, the user id, the description and the option, in that order.
			assertEquals("ev1-null ops on it mail", rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4));
			assertEquals(true, rs.next());
			assertEquals("ev1-open", rs.getString(1));
			// The ended event has no acknowledgement row.
			assertEquals(false, rs.next());
		}
		finally
		{
			db.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(db);
		}
	}
}
