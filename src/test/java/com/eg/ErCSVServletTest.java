package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** A scheduled report's CSV rows (com.eg.ErCSVServlet), as ErCSVCreationBean asks for them. */
class ErCSVServletTest
{
	static final String URL = "http://127.0.0.1/final/servlet/com.eg.ErUserLogonSummaryReportC;jsessionid=x?throughSchedule=true&uid=csvuser"
		+ "&inidate=MM/dd/yyyy&startdate=03/05/2024&enddate=03/05/2024&starthr=08&startmin=00&endhr=12&endmin=00"
		+ "&er_comptype=Citrix_XcXenDesktop_Site&er_component=site1:80:Citrix_XcXenDesktop_Site";

	static byte[] serialized(String s) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ObjectOutputStream o = new ObjectOutputStream(out))
		{
			o.writeObject(s);
		}
		return out.toByteArray();
	}

	/** Refused to another machine without the schedule's session, and to a class that is no report servlet; the rows of the schedule's user with its session. */
	@Test
	void theRowsOfTheScheduledReportsUserOnlyToItsSession() throws Exception
	{
		ReportServletCall.db("DROP TABLE IF EXISTS CtxXcXDSLogonTest",
			"CREATE TABLE CtxXcXDSLogonTest (trgt_host varchar(255), port_no varchar(32), info varchar(2048), msmt_time datetime, logon_duration float)",
			"DELETE FROM user_info WHERE user_id = 'csvuser'", "INSERT INTO user_role (role_name, all_components) VALUES ('CsvRole', 'Y')",
			"INSERT INTO user_info (user_id, user_type) VALUES ('csvuser', 'CsvRole')",
			"INSERT INTO CtxXcXDSLogonTest VALUES ('site1','80','+alice','2024-03-05 09:00:00',10)");
		ReportServletCall call = new ReportServletCall().set("saveInDB", "yes");
		call.sessionId = "csv-schedule"; // not signed in
		call.remoteAddr = "192.0.2.9"; // another machine
		call.body = serialized(URL);
		call.run(new ErCSVServlet());
		assertEquals(403, call.status, "another machine without the schedule's session");
		call.remoteAddr = "127.0.0.1";
		call.body = serialized("http://127.0.0.1/final/servlet/com.eg.EgDbCreationController?action=createDB&dbStatus=userCreated");
		call.run(new ErCSVServlet());
		assertEquals(404, call.status, "not a report servlet");
		call.body = serialized("uid=csvuser"); // the schedule's session, as ErReportMaker asks it of this machine
		call.run(new ErSchedulerdummy());
		call.remoteAddr = "192.0.2.9";
		call.body = serialized(URL);
		call.run(new ErCSVServlet());

		Hashtable answer = (Hashtable) new ObjectInputStream(new ByteArrayInputStream(call.sent.toByteArray())).readObject();
		LinkedList rows = (LinkedList) answer.get("CSV");
		assertEquals("alice", ((Vector) rows.getLast()).get(0));
		assertSame(rows, answer.get("CSV_db"));
	}
}
