/*
 * Checks the Wyse thin-client report for one chosen manager over a morning window, expecting one
 * row per client with average and peak CPU and memory, and a PDF table with the same rows. The
 * test seeds its own measurement table through ReportServletCall.db and sets the request
 * parameters on a ReportServletCall. It runs the servlet, then reads the request attributes it
 * left behind: the forward target, ResultDataList and Pdfdata.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrero.pdfmaker.EgPdfData;
import com.zenrero.pdfmaker.EgTable;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The thin client report (com.eg.ErWyseReportC) of one Wyse device manager over a morning, and its PDF table. */
class ErWyseReportCTest
{
	/**
	 * Builds one INSERT with port '80' and the date 2024-03-05 fixed. For example, row("wdm1",
	 * "tc2", "09:00:00", 10, 40) stores '2024-03-05 09:00:00' with 10.0 and 40.0.
	 */
	private static String row(String host, String client, String time, double cpu, double mem)
	{
		return "INSERT INTO WyseThinClientTest VALUES ('" + host + "','80','" + client + "','2024-03-05 " + time + "'," + cpu + "," + mem + ")";
	}

	@Test
	void theClientsOfTheChosenManagerWithTheirAveragesAndPeaks() throws Exception
	{
		ReportServletCall.db("DROP TABLE IF EXISTS WyseThinClientTest",
			"CREATE TABLE WyseThinClientTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime,"
				+ " cpu_util float, memory_util float)",
			row("wdm1", "tc2", "09:00:00", 10, 40), row("wdm1", "tc2", "10:00:00", 30, 60),
			row("wdm1", "tc1", "09:00:00", 5, 20), row("wdm1", "tc1", "11:00:00", -1, 25), // CPU not measured
			row("wdm1", "tc1", "13:00:00", 90, 90), // after the period
			row("wdm2", "tc9", "10:00:00", 50, 50)); // the manager not chosen
		ReportServletCall call = new ReportServletCall();
		call.set("eruserid", "wyseuser").set("inidate", "MM/dd/yyyy").set("startdate", "03/05/2024").set("enddate", "03/05/2024")
			.set("starthr", "08").set("startmin", "00").set("endhr", "12").set("endmin", "00").set("er_comptype", "Wyse_device_manager")
			.set("er_component", "wdm1:80:Wyse_device_manager").set("responseType", "json");
		call.run(new ErWyseReportC());

		assertEquals("/reporter/ErWyseReport_Json.jsp", call.attrs.get("forwardedTo"));
		List rows = (List) call.attrs.get("ResultDataList");
		// The result has only tc1 and tc2 of wdm1. The 13:00 reading falls after the 12:00 end,
		// and wdm2's client belongs to another manager.
		assertEquals(2, rows.size());
		String[] tc1 = (String[]) rows.get(0);
		String[] tc2 = (String[]) rows.get(1);
		assertEquals("tc1", tc1[1], "by client name");
		assertEquals(5.0, Double.parseDouble(tc1[2]), 1e-9);
		// Had only the CPU been skipped, tc1's memory would average (20+25)/2 = 22.5. The value 20
		// shows that the whole row with CPU -1 was left out.
		assertEquals(20.0, Double.parseDouble(tc1[4]), 1e-9, "the unmeasured row left out");
		assertEquals("wdm1:80", tc2[0]);
		// Columns run component, client, average CPU, peak CPU, average memory, peak memory. For
		// tc2 the average CPU is (10+30)/2 = 20, the peak CPU is 30 and the peak memory is 60.
		assertEquals(20.0, Double.parseDouble(tc2[2]), 1e-9);
		assertEquals(30.0, Double.parseDouble(tc2[3]), 1e-9);
		assertEquals(60.0, Double.parseDouble(tc2[5]), 1e-9);
		// The PDF's first element is the table, and its rows follow the same client order as
		// ResultDataList.
		EgTable table = (EgTable) ((EgPdfData) call.attrs.get("Pdfdata")).getData().get(0);
		assertEquals(2, table.getModel().getRowCount());
		assertEquals("tc2", table.getModel().getValueAt(1, 1));
	}
}
