package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrero.ModelTestDb;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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
		IniFile dbase = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");
		dbase.removeVariable("DYN_TABLES", "WvdAppTest");
		dbase.saveFile(false, false);
	}

	private static Object proxy(Class c, java.lang.reflect.InvocationHandler h)
	{
		return Proxy.newProxyInstance(ErMicroTimeCTest.class.getClassLoader(), new Class[] { c }, h);
	}

	@Test
	void everyValueOfTheMeasureInThePeriodBecomesARowOfTheWorkbook() throws Exception
	{
		IniFile dbase = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");
		dbase.setValue("DYN_TABLES", "WvdAppTest", "true");
		dbase.saveFile(false, false);
		ModelTestDb.exec("DROP TABLE IF EXISTS WvdAppTest",
			"CREATE TABLE WvdAppTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, cpu_usage float)",
			"INSERT INTO WvdAppTest VALUES ('wvd1','NULL','excel','2024-03-05 09:00:00',12.5)",
			"INSERT INTO WvdAppTest VALUES ('wvd1','NULL','excel','2024-03-05 09:05:00',40)",
			"INSERT INTO WvdAppTest VALUES ('wvd1','NULL','excel','2024-03-05 13:00:00',99)", // after the period
			"INSERT INTO WvdAppTest VALUES ('wvd2','NULL','excel','2024-03-05 09:00:00',77)"); // another server

		String url = "/final/servlet/com.eg.ErMicroTimeC?inidate=MM/dd/yyyy&startdate=03/05/2024&enddate=03/05/2024&starthr=08&startmin=00"
			+ "&endhr=12&endmin=00&er_component=wvd1:NULL:WVD_RDS_server&er_test=WvdAppTest&er_measure=cpu_usage&er_disp_meas=CPU usage&option=data";
		ArrayList urls = new ArrayList();
		urls.add(url);
		Map<String, Object> sessionAttrs = new HashMap<String, Object>();
		sessionAttrs.put("xlUrlList", urls);
		Map<String, String[]> p = new HashMap<String, String[]>();
		p.put("er_excelRequest", new String[] { "yes" });
		p.put("throughSchedule", new String[] { "true" });
		Map<String, Object> attrs = new HashMap<String, Object>();
		HttpSession session = (HttpSession) proxy(HttpSession.class, (x, m, a) -> {
			switch (m.getName())
			{
				case "getId": return "micro-session";
				case "setAttribute": sessionAttrs.put((String) a[0], a[1]); return null;
				case "getAttribute": return sessionAttrs.get(a[0]);
				case "removeAttribute": sessionAttrs.remove(a[0]); return null;
				default: return null;
			}
		});
		HttpServletRequest req = (HttpServletRequest) proxy(HttpServletRequest.class, (x, m, a) -> {
			switch (m.getName())
			{
				case "getSession": return session;
				case "getParameter": return p.get(a[0]) == null ? null : p.get(a[0])[0];
				case "getParameterValues": return p.get(a[0]);
				case "getParameterMap": return p;
				case "setAttribute": attrs.put((String) a[0], a[1]); return null;
				case "getAttribute": return attrs.get(a[0]);
				default: return null;
			}
		});
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		ServletOutputStream out = new ServletOutputStream()
		{
			public void write(int b) { body.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(WriteListener l) {}
		};
		HttpServletResponse resp = (HttpServletResponse) proxy(HttpServletResponse.class,
			(x, m, a) -> m.getName().equals("getOutputStream") ? out : null);

		new ErXlsController().service(req, resp);

		String path = (String) new ObjectInputStream(new ByteArrayInputStream(body.toByteArray())).readObject();
		try (Workbook wb = WorkbookFactory.create(new File(path)))
		{
			Sheet sheet = wb.getSheetAt(0);
			DataFormatter f = new DataFormatter();
			StringBuilder text = new StringBuilder();
			for (org.apache.poi.ss.usermodel.Row r : sheet)
				for (org.apache.poi.ss.usermodel.Cell c : r)
					text.append(f.formatCellValue(c)).append('|');
			String all = text.toString();
			assertTrue(all.contains("03/05/2024 09:00:00 Hrs"), all);
			assertTrue(all.contains("12.5"), all);
			assertTrue(all.contains("03/05/2024 09:05:00 Hrs"), all);
			assertFalse(all.contains("99"), "a value after the period: " + all);
			assertFalse(all.contains("77"), "another server's value: " + all);
		}
		assertNull(sessionAttrs.get("list"));
	}
}
