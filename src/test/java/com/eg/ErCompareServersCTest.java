/*
 * Compares one measure on two components over 08:00 to 12:00. It first gets the data forwarded to
 * a page, then a chart written to the response as JSON.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/** The comparison report (com.eg.ErCompareServersC) of one measure on two servers over a morning: its data and its chart. */
class ErCompareServersCTest
{
	@Test
	void eachServersValuesInThePeriod() throws Exception
	{
		// cmp2's 14:00 row is outside the period and cmp3 is not requested, so neither may appear
		// in the results.
		ReportServletCall.db("DROP TABLE IF EXISTS CmpCpuTest",
			"CREATE TABLE CmpCpuTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, cpu_util float)",
			"INSERT INTO CmpCpuTest VALUES ('cmp1','NULL','+Summary','2024-03-05 09:00:00',10)",
			"INSERT INTO CmpCpuTest VALUES ('cmp1','NULL','+Summary','2024-03-05 10:00:00',30)",
			"INSERT INTO CmpCpuTest VALUES ('cmp2','NULL','+Summary','2024-03-05 09:00:00',50)",
			"INSERT INTO CmpCpuTest VALUES ('cmp2','NULL','+Summary','2024-03-05 14:00:00',90)", // after the period
			"INSERT INTO CmpCpuTest VALUES ('cmp3','NULL','+Summary','2024-03-05 09:00:00',70)"); // not compared

		ReportServletCall call = new ReportServletCall().set("option", "data").set("er_component", "cmp1:Generic", "cmp2:Generic")
			.set("er_test", "CmpCpuTest").set("er_measure", "cpu_util").set("inidate", "MM/dd/yyyy").set("startdate", "03/05/2024")
			.set("enddate", "03/05/2024").set("starthr", "08").set("endhr", "12");
		call.run(new ErCompareServersC());

		assertEquals("/reporter/ErComparisonData.jsp", call.attrs.get("forwardedTo"));
		// There is one legend per component, joined by commas: the component, then test/measure,
		// then the info without its leading '+'.
		assertEquals("cmp1:Generic<br>CmpCpuTest/cpu_util<br>Summary,cmp2:Generic<br>CmpCpuTest/cpu_util<br>Summary", call.attrs.get("legends"));
		Vector data = (Vector) call.attrs.get("reportData");
		// There is one string per component in request order, with each value written as
		// time|value and the values joined by commas.
		assertEquals("03/05/2024 09:00:00|10.0,03/05/2024 10:00:00|30.0", data.get(0));
		assertEquals("03/05/2024 09:00:00|50.0", data.get(1));

		// Without option=data the servlet draws the chart instead. highchart makes it write a JSON
		// object whose DataSet holds one series per component.
		call.params.remove("option");
		call.set("chartType", "highchart");
		call.run(new ErCompareServersC());
		JSONArray series = JSONObject.fromObject(call.written.toString().trim()).getJSONArray("DataSet");
		assertEquals(2, series.size());
		// Each series is named after the component followed by the info in parentheses.
		assertEquals("cmp2:Generic (Summary)", series.getJSONObject(1).getString("name"));
	}
}
