/*
 * Checks AlarmHistoryModel.getAllTransitionsfortheProblem on alarm_history_summary rows seeded for
 * component ah1:80. The problem is named by a comma-separated string of event id, type, component,
 * test, measure and info. The last argument chooses between the transitions of that one event and
 * every occurrence of the same problem.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrero.ModelTestDb;


import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AlarmHistoryModelTest
{
	@BeforeAll
	static void history() throws Exception
	{
		String ins = "INSERT INTO alarm_history_summary (event_id, comp_name, comp_type, site_name, test_name, measure, info,"
				+ " event_severity, start_time, end_time) VALUES ";
		// Deleting ah1:80's rows first keeps reruns from doubling them. ev3's info differs, so it
		// must never be counted.
		ModelTestDb.exec("DELETE FROM alarm_history_summary WHERE comp_name = 'ah1:80'",
			ins + "('ev1','ah1:80','Web_server','NULL','HttpTest','Availability','+/','LOW','2024-03-05 10:00:00','2024-03-05 10:20:00')",
			ins + "('ev1','ah1:80','Web_server','NULL','HttpTest','Availability','+/','HIGH','2024-03-05 10:20:00','2024-03-05 11:00:00')",
			ins + "('ev2','ah1:80','Web_server','NULL','HttpTest','Availability','+/','HIGH','2024-03-06 09:00:00','1900-01-01 00:00:00')",
			ins + "('ev3','ah1:80','Web_server','NULL','HttpTest','Availability','+/other','LOW','2024-03-05 10:00:00','2024-03-05 10:05:00')");
	}

	@Test
	void theTransitionsOfTheProblemForTheAlarmHistoryServlet()
	{
		String info = "ev1,Web_server,ah1:80,HttpTest,Availability,+/";
		JSONObject one = new AlarmHistoryModel("en").getAllTransitionsfortheProblem(info, null, null);
		JSONArray t = one.getJSONArray("transitions");
		assertEquals(2, t.size());
		assertEquals("LOW", t.getJSONObject(0).getString("priority"));
		// With "en", 2024-03-05 is shown day first as 05/03/2024.
		assertEquals("05/03/2024 10:00:00", t.getJSONObject(0).getString("startTime"));
		// 10:00 to 10:20 is 20 minutes.
		assertEquals(20, t.getJSONObject(0).getLong("durationMins"));
		assertEquals("HIGH", t.getJSONObject(1).getString("priority"));

		// every occurrence of the problem; the open one has no end yet
		JSONArray all = new AlarmHistoryModel().getAllTransitionsfortheProblem(info, null, "true").getJSONArray("transitions");
		// The three are both ev1 rows plus ev2; ev3 is left out by its info.
		assertEquals(3, all.size());
		assertEquals("ev2", all.getJSONObject(2).getString("eventId"));
		assertEquals("", all.getJSONObject(2).getString("endTime"));
	}
}
