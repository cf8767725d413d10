/*
 * Checks that the Excel controller writes a workbook holding only the chosen server's values
 * inside the period when it is handed a queued report URL for the per-value measure servlet. The
 * test table is listed under DYN_TABLES in eg_dbase.ini before the run and taken out again after
 * all tests. The controller's response is a serialized file path, which is read back and opened
 * with POI, with every cell flattened to text.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrero.ModelTestDb;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** A WVD server's measure, each value in the period, saved to Excel by ErXlsController through ErMicroTimeC. */
class ErMicroTimeCTest
{
	/** The schema tests compare [DYN_TABLES] with dyntables.sql: take this test's tables out again. */
	@AfterAll
	static void dropTheTestTablesFromTheList()
	{
		// Runs once after all tests; saveFile writes the shortened list back so later schema
		// comparisons see the list without WvdAppTest.
		IniFile dbase = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");
		dbase.removeVariable("DYN_TABLES", "WvdAppTest");
		dbase.saveFile(false, false);
	}

	@Test
	void everyValueOfTheMeasureInThePeriodBecomesARowOfTheWorkbook() throws Exception
	{
		IniFile dbase = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");
		// The table is listed as dynamic before the controller runs; the method above removes the
		// entry again.
		dbase.setValue("DYN_TABLES", "WvdAppTest", "true");
		dbase.saveFile(false, false);
		ModelTestDb.exec("DROP TABLE IF EXISTS WvdAppTest",
			"CREATE TABLE WvdAppTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, cpu_usage float)",
			"INSERT INTO WvdAppTest VALUES ('wvd1','NULL','excel','2024-03-05 09:00:00',12.5)",
			"INSERT INTO WvdAppTest VALUES ('wvd1','NULL','excel','2024-03-05 09:05:00',40)",
			"INSERT INTO WvdAppTest VALUES ('wvd1','NULL','excel','2024-03-05 13:00:00',99)", // after the period
			"INSERT INTO WvdAppTest VALUES ('wvd2','NULL','excel','2024-03-05 09:00:00',77)"); // another server

		// The queued report: server wvd1, measure cpu_usage of WvdAppTest, 08:00 to 12:00, and
		// option=data for the individual values.
		String url = "/final/servlet/com.eg.ErMicroTimeC?inidate=MM/dd/yyyy&startdate=03/05/2024&enddate=03/05/2024&starthr=08&startmin=00"
			+ "&endhr=12&endmin=00&er_component=wvd1:NULL:WVD_RDS_server&er_test=WvdAppTest&er_measure=cpu_usage&er_disp_meas=CPU usage&option=data";
		ArrayList urls = new ArrayList();
		urls.add(url);
		// The request runs as an Excel request from a schedule, and the URLs to render are taken
		// from xlUrlList in the session.
		ReportServletCall call = new ReportServletCall().set("er_excelRequest", "yes").set("throughSchedule", "true");
		call.session.put("xlUrlList", urls);
		call.run(new ErXlsController());

		// The bytes sent back are one serialized object, the path of the written workbook.
		String path = (String) new ObjectInputStream(new ByteArrayInputStream(call.sent.toByteArray())).readObject();
		try (Workbook wb = WorkbookFactory.create(new File(path)))
		{
			Sheet sheet = wb.getSheetAt(0);
			DataFormatter f = new DataFormatter();
			StringBuilder text = new StringBuilder();
			// Every cell, formatted as displayed, is joined with '|' so each check below is a
			// substring test.
			for (org.apache.poi.ss.usermodel.Row r : sheet)
				for (org.apache.poi.ss.usermodel.Cell c : r)
					text.append(f.formatCellValue(c)).append('|');
			String all = text.toString();
			assertTrue(all.contains("03/05/2024 09:00:00 Hrs"), all);
			assertTrue(all.contains("12.5"), all);
			assertTrue(all.contains("03/05/2024 09:05:00 Hrs"), all);
			// 99 was measured at 13:00, after the period, and 77 belongs to wvd2, so neither may
			// appear.
			assertFalse(all.contains("99"), "a value after the period: " + all);
			assertFalse(all.contains("77"), "another server's value: " + all);
		}
		// The Excel path must leave no CSV list in the session.
		assertNull(call.session.get("list"));
	}
}
