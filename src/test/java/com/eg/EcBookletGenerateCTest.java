/*
 * Seeds two measurement tables for host phy1 and a booklet with id 7 holding one report, then
 * drives a running web application. Without a session the booklet generator must answer 403. A
 * signed-in user then opens the physical servers report, downloads it as PDF, files it under
 * booklet 7 and generates the booklet. text turns PDF bytes into searchable text. At the end the
 * booklet's status in booklet_group_info must read Generated.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.http.HttpClient;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

/**
 * A report of a signed-in session downloaded as PDF (com.eg.EcPdfDownloadC), put into a booklet the same way, and the
 * booklet generated (com.eg.EcBookletGenerateC), all over HTTP on the web application.
 */
class EcBookletGenerateCTest
{
	/**
	 * The other report tests reuse this to read the text of PDFs they download or receive by mail.
	 */
	static String text(byte[] pdf) throws Exception
	{
		try (PDDocument doc = PDDocument.load(pdf))
		{
			return new PDFTextStripper().getText(doc);
		}
	}

	@Test
	void aReportOfTheSessionIsDownloadedPutInABookletAndTheBookletGenerated() throws Exception
	{
		// Of the two cpu rows, 47 at 10:00 is the larger, so with er_criteria=Max the report
		// should show 47 rather than 20; 55 comes from the single memory row.
		ReportServletCall.db("DROP TABLE IF EXISTS SystemTest", "DROP TABLE IF EXISTS OSMemoryTest",
			"CREATE TABLE SystemTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, cpu_utilization float)",
			"CREATE TABLE OSMemoryTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, memory_utilization float)",
			"INSERT INTO SystemTest VALUES ('phy1','NULL','+Summary','2024-03-05 09:00:00',20)",
			"INSERT INTO SystemTest VALUES ('phy1','NULL','+Summary','2024-03-05 10:00:00',47)",
			"INSERT INTO OSMemoryTest VALUES ('phy1','NULL','+Summary','2024-03-05 09:00:00',55)",
			"DELETE FROM booklet_group_info WHERE booklet_id = 7", "DELETE FROM booklet_report_info WHERE booklet_id = 7",
			"INSERT INTO booklet_group_info (booklet_id, user_id, booklet_name, report_order, status) VALUES (7, 'bookuser', 'Weekly', '1', 'New')",
			"INSERT INTO booklet_report_info (booklet_id, report_id, report_name) VALUES (7, 1, 'Physical servers')");
		try (ManagerWebApp manager = new ManagerWebApp())
		{
			assertEquals(403, manager.get(HttpClient.newHttpClient(), "/final/servlet/com.eg.EcBookletGenerateC?bookletID=7&isFileDowload=true")
				.statusCode(), "no session");
			HttpClient user = manager.signIn("bookuser");
			// This reply is not checked; the PDF download that follows must hold this report, as
			// the check on 47 and 55 shows.
			manager.get(user, "/final/servlet/com.eg.ErPhysicalServersResourcesReportC?er_component=phy1:Generic&er_criteria=Max"
				+ "&inidate=MM/dd/yyyy&startdate=03/05/2024&enddate=03/05/2024&starthr=08&endhr=12");
			String report = text(manager.get(user, "/final/servlet/com.eg.EcPdfDownloadC").body());
			assertTrue(report.contains("47") && report.contains("55"), report);

			assertEquals(200, manager.get(user, "/final/servlet/com.eg.EcPdfDownloadC?maxBookletID=7&maxReportID=1").statusCode());
			// Path-like ids must be refused with 400, and no outside.pdf may appear in the manager
			// folder.
			assertEquals(400, manager.get(user, "/final/servlet/com.eg.EcPdfDownloadC?maxBookletID=..&maxReportID=outside").statusCode());
			assertFalse(new File(EgInstallInfo.getInstallDir(), "manager/outside.pdf").exists(), "a booklet id is a folder of binder");
			manager.get(user, "/final/servlet/com.eg.EcBookletGenerateC?bookletID=7&isFileDowload=true&bookletname=Weekly&description=Servers");
			// The generated booklet is expected under reports/Booklet, named by its id.
			File booklet = new File(EgInstallInfo.getInstallDir(), "manager/reports/Booklet/7.pdf");
			String pages = text(java.nio.file.Files.readAllBytes(booklet.toPath()));
			assertTrue(pages.contains("Weekly") && pages.contains("Physical servers") && pages.contains("47"), pages);
			assertEquals("Generated", ReportServletCall.rows("SELECT status FROM booklet_group_info WHERE booklet_id = 7").get(0)[0]);
		}
	}
}
