/*
 * Runs the SQL that EgVMCapacityReportDAO builds against the monitor test database and compares
 * the rows that come back. Each test first fills a table with rows both inside and outside the
 * hosts, period and hours being asked for. It then gets the DAO from ReporterDAOFactory, builds
 * the query string and passes it to rows, which flattens each result row into pipe-joined values.
 * Because the expected lists are ordered, they fix both which rows a query keeps and the order it
 * returns them in.
 */
package zenrero;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrero.monitor.MonitorTestDb;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import zenrero.reporter.ReporterDAOFactory;

class EgVMCapacityReportDAOTest
{
	/**
	 * Runs sql on a fresh connection and returns one string per result row, built from the named
	 * columns in the given order. Try-with-resources closes the result set, statement and
	 * connection even when reading fails. A SQL NULL comes back from getString as null and is
	 * appended as the text null.
	 */
	private static List rows(String sql, String... columns) throws Exception
	{
		List rows = new ArrayList();
		try (Connection con = MonitorTestDb.open(); Statement s = con.createStatement(); ResultSet rs = s.executeQuery(sql))
		{
			while (rs.next())
			{
				StringBuilder row = new StringBuilder();
				// The separator goes before every value but the first, so the columns a and b give
				// a|b.
				for (String c : columns)
					row.append(row.length() > 0 ? "|" : "").append(rs.getString(c));
				rows.add(row.toString());
			}
		}
		return rows;
	}

	/** The VM capacity report's query: the hosts' rows of the period and hours, a host's together in time order. */
	@Test
	void theCapacityReportReadsTheHostsMeasurementsOfThePeriodAndHours() throws Exception
	{
		try (Connection con = MonitorTestDb.open())
		{
			// Emptying the table after CREATE TABLE IF NOT EXISTS leaves only these seven rows,
			// whether or not an earlier run left the table behind.
			MonitorTestDb.exec(con, "CREATE TABLE IF NOT EXISTS CapCpuTest (trgt_host varchar(255), port_no varchar(32),"
				+ " msmt_host varchar(255), info varchar(255), msmt_time datetime, cpu_util float)", "DELETE FROM CapCpuTest",
				"INSERT INTO CapCpuTest VALUES ('esx2','NULL','a','+Summary','2024-03-05 10:00:00',40)",
				"INSERT INTO CapCpuTest VALUES ('esx1','NULL','a','+Summary','2024-03-05 10:30:00',20)",
				"INSERT INTO CapCpuTest VALUES ('esx1','NULL','a','+Summary','2024-03-05 09:30:00',10)",
				"INSERT INTO CapCpuTest VALUES ('esx1','NULL','a','+cpu0','2024-03-05 10:15:00',5)",
				// out of the hours, out of the period, another host
				"INSERT INTO CapCpuTest VALUES ('esx1','NULL','a','+Summary','2024-03-05 20:00:00',90)",
				"INSERT INTO CapCpuTest VALUES ('esx1','NULL','a','+Summary','2024-03-07 10:00:00',90)",
				"INSERT INTO CapCpuTest VALUES ('esx3','NULL','a','+Summary','2024-03-05 10:00:00',90)");
		}
		EgVMCapacityReportDAO dao = ReporterDAOFactory.getInstance().getVMDAO();
		String[] hosts = { "esx1", "esx2" };
		String[] cols = { "cpu_util" };
		// The period is written day first and the hours are 09:00 to 18:00. So the 20:00 row, the
		// row dated two days later and host esx3, which was not asked for, all drop out. That
		// leaves esx1's three rows grouped ahead of esx2's single row, with each host's rows
		// ordered by descriptor and then time.
		String sql = dao.getVMReportQuery(hosts, "CapCpuTest", cols, "05/03/2024 00:00:00", "06/03/2024 23:00:00", "09:00:00", "18:00:00");
		// descriptors in SQL Server's order, which ignores case
		assertEquals(Arrays.asList("esx1|+cpu0|2024-03-05 10:15:00|5.0", "esx1|+Summary|2024-03-05 09:30:00|10.0",
			"esx1|+Summary|2024-03-05 10:30:00|20.0", "esx2|+Summary|2024-03-05 10:00:00|40.0"),
			rows(sql, "TRGT_HOST", "INFO", "MSMT_TIME", "cpu_util"));
		// The info query narrows the rows to the single descriptor +cpu0 and starts at 10:00 with
		// the whole day's hours. Only esx1's 10:15 row, with the value 5.0, passes.
		sql = dao.getVMReportInfoQuery(hosts, "CapCpuTest", cols, "05/03/2024 10:00:00", "06/03/2024 23:00:00", "00:00:00", "23:59:59", "+cpu0");
		assertEquals(Arrays.asList("esx1|5.0"), rows(sql, "TRGT_HOST", "cpu_util"));
	}

	/** The infrastructure health report's query: the problems of the type open in the period, a component's together. */
	@Test
	void theHealthReportReadsTheProblemsOpenInThePeriod() throws Exception
	{
		try (Connection con = MonitorTestDb.open("alarm_history_summary"))
		{
			String ins = "INSERT INTO alarm_history_summary (event_id, comp_name, comp_type, test_name, measure, info, event_severity,"
				+ " start_time, end_time) VALUES ";
			// e1 to e3 are Web problems that touch the asked day, and e2 is still open because its
			// end is NULL. e4 ended the day before, and e5 belongs to a Db component, so both are
			// excluded.
			MonitorTestDb.exec(con, ins + "('e1','web2:80','Web','HttpTest','Availability','+/','HIGH','2024-03-05 10:00:00','2024-03-05 10:10:00')",
				ins + "('e2','web1:80','Web','CpuTest','Util','+cpu0','LOW','2024-03-04 23:00:00',NULL)",
				ins + "('e3','web1:80','Web','HttpTest','Availability','+/','HIGH','2024-03-05 09:00:00','2024-03-05 09:05:00')",
				// ended before the period, another type
				ins + "('e4','web1:80','Web','HttpTest','Availability','+/','HIGH','2024-03-04 09:00:00','2024-03-04 09:05:00')",
				ins + "('e5','db1:1433','Db','CpuTest','Util','+cpu0','LOW','2024-03-05 10:00:00',NULL)");
		}
		// The query asks for the Web type over the whole of one day. The result comes back grouped
		// by component and, within web1, ordered by test name.
		String sql = ReporterDAOFactory.getInstance().getVMDAO().getInfraStructureHealthReportQuery("Web", null, null, null, "No",
			"05/03/2024 00:00:00", "05/03/2024 23:59:00", "00:00:00", "23:59:59", "");
		// the times as the bean parses them, an open problem's end the bean's "now" date
		assertEquals(Arrays.asList("web1:80|CpuTest|+cpu0|1900/01/01 00:00:00", "web1:80|HttpTest|+/|2024/03/05 09:05:00",
			"web2:80|HttpTest|+/|2024/03/05 10:10:00"), rows(sql, "COMP_NAME", "TEST_NAME", "INFO", "END_TIME"));
	}
}
