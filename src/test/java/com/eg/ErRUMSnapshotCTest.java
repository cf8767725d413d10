/*
 * Runs the RUM snapshot servlet on four page views, three of them inside 08:00 to 12:00, with two
 * records per page. The first call, with isSubmit, fills the session with the experience counts,
 * one page of views and other flags. The second call, without isSubmit, asks for the distinct
 * values of one column.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The RUM snapshot (com.eg.ErRUMSnapshotC) of the page views of a morning: a page of them, their experiences, a column's values. */
class ErRUMSnapshotCTest
{
	@Test
	void aPageOfTheViewsAndHowManyWereSlow() throws Exception
	{
		ReportServletCall.db("DELETE FROM rum_details",
			"INSERT INTO rum_details VALUES ('g1','home','Healthy','2024-03-05 09:00:00')",
			"INSERT INTO rum_details VALUES ('g2','cart','Slow','2024-03-05 09:30:00')",
			"INSERT INTO rum_details VALUES ('g3','home','Slow','2024-03-05 10:00:00')",
			"INSERT INTO rum_details VALUES ('g4','home','Error','2024-03-05 15:00:00')"); // after the period

		ReportServletCall call = new ReportServletCall().set("isSubmit", "true").set("er_recordperpage", "2").set("inidate", "MM/dd/yyyy")
			.set("startdate", "03/05/2024").set("enddate", "03/05/2024").set("starthr", "08").set("endhr", "12");
		call.run(new ErRUMSnapshotC());

		assertEquals("/reporter/RUMSnapshotJson.jsp", call.attrs.get("forwardedTo"));
		Map summary = (Map) call.session.get("RUM_SNAPSHOT_SUMMARYMAP");
		// g2 and g3 are Slow, and g4 at 15:00 lies outside, so the total is 3.
		assertEquals(2, summary.get("Slow"));
		assertEquals(3, summary.get("TOTAL"));
		List rows = (List) call.session.get("RUM_SNAPSHOT_RESULT_LIST");
		assertEquals(2, rows.size(), "a page of two");
		assertEquals("[03/05/2024 10:00:00, g3, home, Slow]", rows.get(0).toString(), "the latest first");
		Map other = (Map) call.session.get("RUM_SNAPSHOT_OTHER");
		assertEquals("true", other.get("isRangeNeed"));

		call.params.remove("isSubmit");
		// forUniqueData with columnName picks the column whose distinct values come back.
		call.set("forUniqueData", "yes").set("columnName", "PAGETYPE");
		call.run(new ErRUMSnapshotC());
		// The distinct page types, in order: cart, then home.
		assertEquals(new Vector(List.of("cart", "home")), call.session.get("RUM_UNIQUE_DATA"));
	}
}
