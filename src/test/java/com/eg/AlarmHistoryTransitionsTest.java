/*
 * Seeds alarm history rows, then calls AlarmHistoryServlet twice on one signed-in call object to
 * list a problem's transitions, and reads the JSON written back. The info parameter is comma
 * separated: event id, component type, component, test, measure and descriptor.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrero.monitor.alarms.AlarmHistoryServlet;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

/** AlarmHistoryServlet forTransition, signed in: the descriptor as the page shows it (no "+"; empty for none). */
class AlarmHistoryTransitionsTest
{
	@Test
	void theProblemsTransitionsAreFoundByTheDescriptorAsShown() throws Exception
	{
		String ins = "INSERT INTO alarm_history_summary (event_id, comp_name, comp_type, site_name, test_name, measure, info, event_severity, start_time, end_time) VALUES ";
		// The t1 rows share every key and go from LOW to HIGH. t2 differs by descriptor and t3 by
		// component, so the first query must skip both. t4 stores the descriptor + alone, and t5
		// stores +x.
		ReportServletCall.db("DELETE FROM alarm_history_summary",
			ins + "('t1', 'web1:80', 'IIS_web_server', 'NULL', 'DiskTest', 'Percent_busy', '+C', 'LOW', '2024-03-05 10:00:00', '2024-03-05 10:20:00'),"
				+ " ('t1', 'web1:80', 'IIS_web_server', 'NULL', 'DiskTest', 'Percent_busy', '+C', 'HIGH', '2024-03-05 10:20:00', '2024-03-05 11:00:00'),"
				+ " ('t2', 'web1:80', 'IIS_web_server', 'NULL', 'DiskTest', 'Percent_busy', '+D', 'HIGH', '2024-03-05 10:00:00', '2024-03-05 11:00:00'),"
				+ " ('t3', 'web2:80', 'IIS_web_server', 'NULL', 'DiskTest', 'Percent_busy', '+C', 'HIGH', '2024-03-05 10:00:00', '2024-03-05 11:00:00'),"
				+ " ('t4', 'web1:80', 'IIS_web_server', 'NULL', 'CpuTest', 'Utilization', '+', 'LOW', '2024-03-05 10:00:00', '2024-03-05 10:10:00'),"
				+ " ('t5', 'web1:80', 'IIS_web_server', 'NULL', 'CpuTest', 'Utilization', '+x', 'LOW', '2024-03-05 10:00:00', '2024-03-05 10:10:00')");
		ReportServletCall call = EgDashboardControllerTest.signedIn();
		// Descriptor C as the page shows it, without the stored leading +.
		call.set("forTransition", "true").set("showEventHistory", "true").set("info", "t1,IIS_web_server,web1:80,DiskTest,Percent_busy,C")
			.run(new AlarmHistoryServlet());
		JSONArray t = JSONObject.fromObject(call.written.toString()).getJSONArray("transitions");
		// The first two transitions must be the two t1 rows, LOW first.
		assertEquals("t1 LOW,t1 HIGH", t.getJSONObject(0).getString("eventId") + " " + t.getJSONObject(0).getString("priority") + ","
			+ t.getJSONObject(1).getString("eventId") + " " + t.getJSONObject(1).getString("priority"));

		// Only info changes on the reused call; the empty last field stands for the stored +
		// alone.
		call.set("info", "t4,IIS_web_server,web1:80,CpuTest,Utilization,").run(new AlarmHistoryServlet());
		t = JSONObject.fromObject(call.written.toString()).getJSONArray("transitions");
		// Gets " and more" appended, and fails, if the t5 row with +x is also matched.
		assertEquals("[t4]", "[" + t.getJSONObject(0).getString("eventId") + "]" + (t.size() == 1 ? "" : " and more"));
	}
}
