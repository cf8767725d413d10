package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.sf.json.JSONObject;

/** The virtual cluster view (com.eg.ErVirtualClusterViewResolver) answering a report that was put in the background. */
class ErVirtualClusterViewResolverTest
{
	@Test
	void theLinkToTheBackgroundReports() throws Exception
	{
		ReportServletCall call = new ReportServletCall().set("userID", "vcuser").set("er_reportgenration", "background");
		call.given.put("bggroundStr", "The report is being generated in the background");
		call.given.put("status", "duplicate");
		call.run(new ErVirtualClusterViewResolver());

		JSONObject answer = JSONObject.fromObject(call.written.toString().trim());
		assertEquals("background", answer.getString("graphtype"));
		JSONObject link = answer.getJSONObject("grpahQueryString");
		assertEquals("duplicate", link.getString("status"));
		assertTrue(link.getString("queryString").contains("er_bgreportfrom=All+Report+Types"), link.getString("queryString"));
	}
}
