/*
 * Exercises the server dashboard DAO against rows the fixtures insert: latest values from a test's
 * own table, descriptors from metatest, staleness and measuring hosts from measure_last, and a top
 * list, spark series, detailed diagnosis and problem table from a second test's tables. Times that
 * decide staleness are built relative to now.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrero.ModelTestDb;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EgServerDashBoardDAOTest
{
	/**
	 * Formats a time the given number of minutes before now in the database's datetime form; the
	 * long multiplier keeps the product from overflowing int.
	 */
	private static String minutesAgo(int minutes)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L));
	}

	@BeforeAll
	static void measurements() throws Exception
	{
		// Deletes come first so a rerun starts from the same rows; +vs2 is inserted into metatest
		// before +vs1, and agt3 and agt4 give CpuTest two measuring hosts an hour apart.
		ModelTestDb.exec("DELETE FROM metatest WHERE comp_name = 'ns1:80'", "DELETE FROM measure_last WHERE trgt_host = 'ns1'",
			"CREATE TABLE IF NOT EXISTS NsVServerTest (trgt_host varchar(255), port_no varchar(32), msmt_host varchar(255),"
				+ " info varchar(255), msmt_time datetime, hits float, state float)",
			"DELETE FROM NsVServerTest",
			"INSERT INTO NsVServerTest VALUES ('ns1','80','ns1','+vs1','2024-03-05 10:00:00',5,1)",
			"INSERT INTO NsVServerTest VALUES ('ns1','80','ns1','+vs1','2024-03-05 10:05:00',7,0)",
			"INSERT INTO NsVServerTest VALUES ('ns1','80','agt2','+vs1','2024-03-05 10:10:00',9,1)",
			"INSERT INTO metatest VALUES ('ns1:80','NetScaler','NsVServerTest','+vs2','ns1')",
			"INSERT INTO metatest VALUES ('ns1:80','NetScaler','NsVServerTest','+vs1','ns1')",
			"INSERT INTO metatest VALUES ('ns1:80','NetScaler','CpuTest','+cpu0','ns1')",
			"INSERT INTO measure_last VALUES ('ns1','80','NsVServerTest','+vs1','ns1','" + minutesAgo(2) + "')",
			"INSERT INTO measure_last VALUES ('ns1','80','NsVServerTest','+vs2','ns1','" + minutesAgo(30) + "')",
			"INSERT INTO measure_last VALUES ('ns1','80','CpuTest','+cpu0','agt3','2024-03-05 10:00:00')",
			"INSERT INTO measure_last VALUES ('ns1','80','CpuTest','+cpu0','agt4','2024-03-05 11:00:00')");
	}

	@Test
	void theLatestValuesOfATestForTheDashboards()
	{
		EgServerDashBoardDAO dao = MonitorDAOFactory.getInstance().getServerDashBoardDAO();
		// With measuring host ns1 the latest row is the 10:05 one, so hits 7 and state 0 come back
		// joined by ~!~ in the order the measures were named.
		assertEquals("7.0~!~0.0", dao.getCurrentMeasure("ns1", "80", "+vs1", "NsVServerTest", "hits,state", "ns1"));
		// An empty measuring host lets the 10:10 row from agt2 win, giving 9.
		assertEquals("9.0", dao.getCurrentMeasure("ns1", "80", "+vs1", "NsVServerTest", "hits", ""));
		assertEquals("", dao.getCurrentMeasure("ns1", "80", "+vs9", "NsVServerTest", "hits", ""));
		// Comes back as +vs1, +vs2 although +vs2 was inserted first, and the CpuTest descriptor of
		// the same component is left out.
		assertEquals(Arrays.asList("+vs1", "+vs2"), dao.getDescriptorsForTest("ns1:80", "NetScaler", "NsVServerTest", "custom"));
	}

	@Test
	void aTestIsPastItsCutOffWhenItsLastMeasurementIsStaleOrMissing()
	{
		// no frequency set up: 5 minutes, cut-off factor 1
		EgServerDashBoardDAO dao = new EgServerDashBoardDAO();
		// +vs1 was measured two minutes ago and is within the limit; +vs2, thirty minutes old, is
		// past it.
		assertFalse(dao.isTestExceededCutOffFactor("NetScaler", "ns1", "80", "", "NsVServerTest", "ns1", "+vs1"));
		assertTrue(dao.isTestExceededCutOffFactor("NetScaler", "ns1", "80", "", "NsVServerTest", "ns1", "+vs2"));
		// The six-argument form with measuring host agt2 finds no measure_last row, and a missing
		// row counts as past the cut-off.
		assertTrue(dao.isTestExceededCutOffFactor("NetScaler", "ns1", "80", "NsVServerTest", "agt2", "+vs1"));
	}

	@Test
	void whoMeasuresATestAndWhatItReportsFromMeasureLast()
	{
		EgServerDashBoardDAO dao = new EgServerDashBoardDAO();
		// Of agt3 at 10:00 and agt4 at 11:00 the later wins; a test with no row gives an empty
		// string.
		assertEquals("agt4", dao.getMeasurementHostForMyDashboard("NetScaler", "ns1", "80", "", "CpuTest"));
		assertEquals("", dao.getMeasurementHostForMyDashboard("NetScaler", "ns1", "80", "", "DiskTest"));
		assertEquals(Arrays.asList("+vs1", "+vs2"), dao.getInfosForMyDashboard("NetScaler", "ns1", "80", "", "NsVServerTest"));
		assertEquals("agt4", dao.getMsmtHostForAllTest("ns1:80", "NetScaler", "custom").get("CpuTest"));
		// The key joins host, port, test and measuring host with colons; an unknown measuring host
		// gives an empty string.
		assertEquals("2024-03-05 10:00:00", dao.getMeasureLastMsmtTime("ns1:80:CpuTest:agt3", "+cpu0"));
		assertEquals("", dao.getMeasureLastMsmtTime("ns1:80:CpuTest:agt9", "+cpu0"));
		// the user session's protocol test: the first of those given that reports the session
		assertEquals("NsVServerTest", dao.getProtocolTestForUserSession("ns1:80", "NetScaler",
			new java.util.ArrayList(Arrays.asList("IcaTest", "NsVServerTest")), "+vs2"));
		// IcaTest reports no +vs2, so with it alone the answer is null, not an empty string.
		assertNull(dao.getProtocolTestForUserSession("ns1:80", "NetScaler", new java.util.ArrayList(Arrays.asList("IcaTest")), "+vs2"));
	}

	/** What the IIS dashboard reads: the top descriptor, a spark series, the last diagnosis and the current problems. */
	@Test
	void theTopDescriptorsSparkSeriesDiagnosisAndProblemsOfAComponent() throws Exception
	{
		// The [DDD_TESTS] entry lists the detailed diagnosis columns, which come back as the
		// header row checked below.
		java.nio.file.Files.write(new java.io.File(com.eg.EgConfigInfo.egMgrConfigDir + "eg_format.ini").toPath(),
			"[DDD_TESTS]\nIisSiteTest=site,hits\n".getBytes(java.nio.charset.StandardCharsets.UTF_8));
		// At 10:05 the reqs are +a 10, +b 20 and +c -1; at 10:00 +a 50 and +b 30. The _DDD rows of
		// +a hold an older row and two 10:05 rows inserted against their seq_no order.
		ModelTestDb.exec("CREATE TABLE IF NOT EXISTS IisSiteTest (trgt_host varchar(255), port_no varchar(32), msmt_host varchar(255),"
				+ " info varchar(255), msmt_time datetime, reqs float)", "DELETE FROM IisSiteTest",
			"CREATE TABLE IF NOT EXISTS IisSiteTest_DDD (trgt_host varchar(255), port_no varchar(32), site_name varchar(255),"
				+ " msmt_host varchar(255), info varchar(255), msmt_time datetime, seq_no int, measure varchar(255),"
				+ " site varchar(255), hits float)", "DELETE FROM IisSiteTest_DDD", "DELETE FROM report WHERE comp_name = 'iis1:80'",
			"INSERT INTO IisSiteTest VALUES ('iis1','80','iis1','+a','2024-03-05 10:00:00',50)",
			"INSERT INTO IisSiteTest VALUES ('iis1','80','iis1','+b','2024-03-05 10:00:00',30)",
			"INSERT INTO IisSiteTest VALUES ('iis1','80','iis1','+a','2024-03-05 10:05:00',10)",
			"INSERT INTO IisSiteTest VALUES ('iis1','80','iis1','+b','2024-03-05 10:05:00',20)",
			"INSERT INTO IisSiteTest VALUES ('iis1','80','iis1','+c','2024-03-05 10:05:00',-1)",
			"INSERT INTO IisSiteTest_DDD VALUES ('iis1','80','s','iis1','+a','2024-03-05 10:00:00',1,'Requests','old',1)",
			"INSERT INTO IisSiteTest_DDD VALUES ('iis1','80','s','iis1','+a','2024-03-05 10:05:00',2,'Requests','shop',4)",
			"INSERT INTO IisSiteTest_DDD VALUES ('iis1','80','s','iis1','+a','2024-03-05 10:05:00',1,'Requests','home',9)",
			"INSERT INTO report (comp_name, comp_type, info, layer_name, test_name, state, msmt_host, measure) VALUES"
				+ " ('iis1:80','IIS','+a','WEB','IisSiteTest','HIGH','iis1','Requests')");
		EgServerDashBoardDAO dao = new EgServerDashBoardDAO();
		// Descending top one of the 10:05 values: +b with 20.
		assertEquals(Arrays.asList("+b"), dao.getCurrentForTop("iis1", "80", "IisSiteTest", "reqs", "iis1", true, 1, true));
		// Ascending top two: the -1 of +c counts here and comes first, then +a with 10.
		assertEquals(Arrays.asList("+c", "+a"), dao.getCurrentForTop("iis1", "80", "IisSiteTest", "reqs", "", false, 2, true));
		// Summed per time: 50+30 gives 80 at 10:00, and at 10:05 the -1 is left out, so 10+20
		// gives 30.
		assertEquals("80.0,30.0", dao.getAggregateISSGraphValuesForSpark("iis1:80", "IisSiteTest", "reqs",
			"03/05/2024 09:00:00", "03/05/2024 11:00:00", "sum"));
		// The time is an upper bound: up to 10:06 the latest +a value is 10 from 10:05, up to
		// 10:01 it is 50 from 10:00.
		assertEquals("10.0", dao.getCurrentMeasure("iis1", "80", "+a", "IisSiteTest", "reqs", "iis1", "", "2024-03-05 10:06:00", false));
		assertEquals("50.0", dao.getCurrentMeasure("iis1", "80", "+a", "IisSiteTest", "reqs", "", "", "2024-03-05 10:01:00", false));
		// Element 0 is the header, element 1 the rows of the latest time in seq_no order, without
		// the older row.
		java.util.ArrayList dd = dao.getDetaileddiagnosis("IIS", "iis1:80", "NULL", "IisSiteTest", "Requests", "+a", "iis1", "");
		assertEquals(Arrays.asList(Arrays.asList("site", "hits")), dd.get(0));
		assertEquals(Arrays.asList(Arrays.asList("home", "9.0"), Arrays.asList("shop", "4.0")), dd.get(1));
		// The problem table maps the component to state, test, descriptor, measure, layer, type
		// and measuring host in that order.
		assertEquals(Arrays.asList("HIGH", "IisSiteTest", "+a", "Requests", "WEB", "IIS", "iis1"), dao.getReportTable().get("iis1:80"));
	}
}
