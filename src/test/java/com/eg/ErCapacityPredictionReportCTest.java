/*
 * Seeds LOAD_EVALUATOR_INDEX rows for the delivery group Finance on two Citrix sites and runs
 * ErCapacityPredictionReportC from 4 to 6 March. It expects JSON whose maximum sessions and unique
 * users come from the busiest day, summed across both sites.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.sf.json.JSONObject;

/** The capacity prediction (com.eg.ErCapacityPredictionReportC) of a delivery group on two Citrix sites over three days. */
class ErCapacityPredictionReportCTest
{
	/**
	 * Builds one insert for a site and day; day is appended to "2024-03-0", so only the single
	 * digits 1 to 9 form valid dates. The fixed 4 fills the column between users and machines.
	 */
	private static String day(String site, String day, double load, int sessions, int users, int machines)
	{
		return "INSERT INTO LOAD_EVALUATOR_INDEX VALUES ('Citrix_XcXenDesktop_Site','" + site + "','80','2024-03-0" + day + " 00:00:00','Finance',"
			+ load + "," + sessions + "," + users + ",4," + machines + ")";
	}

	@Test
	void thePeaksOfTheGroupsDays() throws Exception
	{
		ReportServletCall.db("DELETE FROM LOAD_EVALUATOR_INDEX", day("cap1", "4", 1000, 6, 5, 2), day("cap1", "5", 800, 9, 7, 3),
			day("cap2", "5", 500, 4, 3, 1), day("cap1", "9", 100, 99, 99, 4)); // after the period
		ReportServletCall call = new ReportServletCall().set("eruserid", "capuser").set("er_option", "Component")
			.set("er_comptype", "Citrix_XcXenDesktop_Site").set("er_component", "cap1:80:Citrix_XcXenDesktop_Site", "cap2:80:Citrix_XcXenDesktop_Site")
			.set("er_deliveryGrp", "Finance").set("inidate", "MM/dd/yyyy").set("startdate", "03/04/2024").set("enddate", "03/06/2024")
			.set("starthr", "00").set("endhr", "00").set("timefrom", "00").set("minfrom", "00").set("timeto", "24").set("minto", "00");
		call.run(new ErCapacityPredictionReportC());

		JSONObject result = JSONObject.fromObject(call.written.toString());
		assertEquals("no", result.get("NO_DATA_FOUND"));
		JSONObject data = result.getJSONObject("RESULT_DATA");
		// On the 5th, cap1 has 9 sessions and cap2 has 4, 13 in all, which beats the 6 of the 4th;
		// the 99 of the 9th falls outside the period.
		assertEquals("13.0", data.get("TOTAL_SESSIONS_MAX"), "the busiest day's sessions of both sites: 9 + 4");
		assertEquals("10.0", data.get("UNIQUE_USER"), "its users: 7 + 3");
	}
}
