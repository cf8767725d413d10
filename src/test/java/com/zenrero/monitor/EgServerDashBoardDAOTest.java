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
	private static String minutesAgo(int minutes)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L));
	}

	@BeforeAll
	static void measurements() throws Exception
	{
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
		assertEquals("7.0~!~0.0", dao.getCurrentMeasure("ns1", "80", "+vs1", "NsVServerTest", "hits,state", "ns1"));
		assertEquals("9.0", dao.getCurrentMeasure("ns1", "80", "+vs1", "NsVServerTest", "hits", ""));
		assertEquals("", dao.getCurrentMeasure("ns1", "80", "+vs9", "NsVServerTest", "hits", ""));
		assertEquals(Arrays.asList("+vs1", "+vs2"), dao.getDescriptorsForTest("ns1:80", "NetScaler", "NsVServerTest", "custom"));
	}

	@Test
	void aTestIsPastItsCutOffWhenItsLastMeasurementIsStaleOrMissing()
	{
		// no frequency set up: 5 minutes, cut-off factor 1
		EgServerDashBoardDAO dao = new EgServerDashBoardDAO();
		assertFalse(dao.isTestExceededCutOffFactor("NetScaler", "ns1", "80", "", "NsVServerTest", "ns1", "+vs1"));
		assertTrue(dao.isTestExceededCutOffFactor("NetScaler", "ns1", "80", "", "NsVServerTest", "ns1", "+vs2"));
		assertTrue(dao.isTestExceededCutOffFactor("NetScaler", "ns1", "80", "NsVServerTest", "agt2", "+vs1"));
	}

	@Test
	void whoMeasuresATestAndWhatItReportsFromMeasureLast()
	{
		EgServerDashBoardDAO dao = new EgServerDashBoardDAO();
		assertEquals("agt4", dao.getMeasurementHostForMyDashboard("NetScaler", "ns1", "80", "", "CpuTest"));
		assertEquals("", dao.getMeasurementHostForMyDashboard("NetScaler", "ns1", "80", "", "DiskTest"));
		assertEquals(Arrays.asList("+vs1", "+vs2"), dao.getInfosForMyDashboard("NetScaler", "ns1", "80", "", "NsVServerTest"));
		assertEquals("agt4", dao.getMsmtHostForAllTest("ns1:80", "NetScaler", "custom").get("CpuTest"));
		assertEquals("2024-03-05 10:00:00", dao.getMeasureLastMsmtTime("ns1:80:CpuTest:agt3", "+cpu0"));
		assertEquals("", dao.getMeasureLastMsmtTime("ns1:80:CpuTest:agt9", "+cpu0"));
		// the user session's protocol test: the first of those given that reports the session
		assertEquals("NsVServerTest", dao.getProtocolTestForUserSession("ns1:80", "NetScaler",
			new java.util.ArrayList(Arrays.asList("IcaTest", "NsVServerTest")), "+vs2"));
		assertNull(dao.getProtocolTestForUserSession("ns1:80", "NetScaler", new java.util.ArrayList(Arrays.asList("IcaTest")), "+vs2"));
	}
}
