/*
 * Fills state_hist with timed states of two sites and alarm_history_summary with alarms of four
 * components. It then asks EgHealthController, through one signed-in call, first for a site's
 * health over a day and then for the components with the most alarms. The same call object is
 * reused with added parameters.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

/** A service's health over a day and the components with the most alarms (EgHealthController, HealthDAO), signed in. */
class EgHealthControllerTest
{
	@Test
	void aServicesTimeInEachStateAndTheComponentsAlarmCounts() throws Exception
	{
		long now = System.currentTimeMillis();
		// Times are epoch milliseconds relative to now. Shop was GOOD from two hours to half an
		// hour ago, then LOW for ten minutes; the Mail row belongs to another site.
		ReportServletCall.db("DELETE FROM state_hist", "DELETE FROM alarm_history_summary",
			"INSERT INTO state_hist (site_name, comp_name, layer_name, msmt_host, priority, msmt_time_start, msmt_time_end) VALUES"
				+ " ('Shop', 'NULL', 'NULL', 'NULL', 'GOOD', " + (now - 7200000) + ", " + (now - 1800000) + "),"
				+ " ('Shop', 'NULL', 'NULL', 'NULL', 'LOW', " + (now - 1800000) + ", " + (now - 1200000) + "),"
				+ " ('Mail', 'NULL', 'NULL', 'NULL', 'HIGH', " + (now - 7200000) + ", " + (now - 3600000) + ")",
			"INSERT INTO alarm_history_summary (event_id, comp_name, comp_type, start_time, end_time) VALUES"
				+ " ('e1', 'web1:80', 'IIS_web_server', DATEADD(DAY, -2, NOW()), '1900-01-01 00:00:00'), ('e2', 'web1:80', 'IIS_web_server', DATEADD(DAY, -2, NOW()), '1900-01-01 00:00:00'),"
				+ " ('e3', 'web1:80', 'IIS_web_server', DATEADD(DAY, -2, NOW()), '1900-01-01 00:00:00'), ('e4', 'web3:80', 'IIS_web_server', DATEADD(DAY, -3, NOW()), DATEADD(DAY, -2, NOW())),"
				+ " ('e5', 'web2:80', 'IIS_web_server', DATEADD(DAY, -2, NOW()), DATEADD(HOUR, -1, NOW())), ('e6', 'web2:80', 'IIS_web_server', DATEADD(DAY, -2, NOW()), DATEADD(HOUR, -2, NOW())),"
				+ " ('e7', 'web2:80', 'IIS_web_server', DATEADD(DAY, -2, NOW()), DATEADD(HOUR, -3, NOW())), ('e8', 'web2:80', 'IIS_web_server', DATEADD(DAY, -2, NOW()), DATEADD(HOUR, -4, NOW())),"
				+ " ('e9', 'web4:80', 'IIS_web_server', DATEADD(DAY, -2, NOW()), DATEADD(HOUR, -5, NOW()))");
		ReportServletCall call = EgDashboardControllerTest.signedIn();
		call.set("action", "serviceHealth").set("site", "Shop").set("period", "day").run(new EgHealthController());
		// Percentages are of a full day of 86400000 ms: 5400000 ms of GOOD is 6.25% and 600000 ms
		// of LOW is about 0.69%. Mail's HIGH does not count.
		assertEquals("HIGH=0ms (0.0%), INTERMEDIATE=0ms (0.0%), LOW=600000ms (0.69%), UNKNOWN=0ms (0.0%), GOOD=5400000ms (6.25%)",
			JSONObject.fromObject(call.written.toString()).getString("health"));

		call.set("action", "mostEvents").set("n", "2").run(new EgHealthController());
		List<String> counts = new ArrayList<String>();
		for (Object c : JSONObject.fromObject(call.written.toString()).getJSONArray("components"))
			counts.add(((JSONObject) c).getString("name") + "=" + ((JSONObject) c).getInt("count"));
		// web2 has four alarms, web1 three open ones (end time 1900-01-01), web4 one, and web3 one
		// that ended two days ago; n=2 keeps the top two.
		assertEquals("[web2:80=4, web1:80=3]", counts.toString(), "the two with the most alarms, the most first");
	}
}
