/*
 * Seeds tables through MonitorTestDb, emptying each before its inserts so every run starts from
 * the same rows. It then checks the summaries built by the EgEsxVMDAO that ReporterDAOFactory
 * returns. Each result is a HashMap from a key, "host:port" or a pool's info, to a list of floats
 * with one value per aggregate in the comma list, in that list's order.
 */
package zenrero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrero.monitor.MonitorTestDb;

import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

import zenrero.reporter.ReporterDAOFactory;

class EgEsxVMDAOTest
{
	/** The virtual server report's summary of a measure: min, avg and max per server, unmeasured values left out. */
	@Test
	void aMeasureIsSummedUpPerServerOverThePeriod() throws Exception
	{
		// The seeding connection is closed before the DAO is used; the DAO is never given it.
		try (Connection con = MonitorTestDb.open())
		{
			MonitorTestDb.exec(con, "CREATE TABLE IF NOT EXISTS EsxSumTest (trgt_host varchar(255), port_no varchar(32),"
				+ " msmt_host varchar(255), info varchar(255), msmt_time datetime, used_pct float)", "DELETE FROM EsxSumTest",
				"INSERT INTO EsxSumTest VALUES ('esx1','NULL','a','+Total','2024-03-05 10:00:00',10)",
				"INSERT INTO EsxSumTest VALUES ('esx1','NULL','a','+Total','2024-03-05 11:00:00',30)",
				"INSERT INTO EsxSumTest VALUES ('esx1','NULL','a','+Total','2024-03-05 12:00:00',-1)",
				"INSERT INTO EsxSumTest VALUES ('esx1','NULL','a','+skip','2024-03-05 12:00:00',99)",
				"INSERT INTO EsxSumTest VALUES ('esx2','NULL','a','+Total','2024-03-05 10:00:00',50)",
				"INSERT INTO EsxSumTest VALUES ('esx2','NULL','a','+Total','2024-03-09 10:00:00',70)");
		}
		EgEsxVMDAO dao = ReporterDAOFactory.getInstance().getEsxVMDAO();
		// Hosts come as quoted SQL list text, the dates here are day-month-year, and the extra
		// text drops "+skip". esx1's -1 is left out as unmeasured, so 10 and 30 give min 10, avg
		// 20 and max 30. esx2's later row is four days on, so only 50 counts.
		HashMap data = dao.buildDataFromEsxDAO("'esx1','esx2'", "EsxSumTest", "used_pct", "No", "No", "05-03-2024 00:00:00",
			"06-03-2024 00:00:00", "00:00:00", "23:59:59", "Min,Avg,Max", " AND INFO NOT IN('+skip') ");
		assertEquals(Arrays.asList(10f, 20f, 30f), data.get("esx1:NULL"));
		assertEquals(Arrays.asList(50f, 50f, 50f), data.get("esx2:NULL"));
		// an open end ("-1") takes the later rows too; only the aggregates asked for
		data = dao.buildDataFromEsxDAO("'esx2'", "EsxSumTest", "used_pct", "No", "", "05-03-2024 00:00:00", "-1", "00:00:00",
			"23:59:59", "Max", "");
		assertEquals(Arrays.asList(70f), data.get("esx2:NULL"));
		assertTrue(dao.buildDataFromEsxDAO("'esx9'", "EsxSumTest", "used_pct", "No", "", "05-03-2024 00:00:00", "-1",
			"00:00:00", "23:59:59", "Avg", "").isEmpty());
	}

	/** The cluster report: a cluster's resource pools, and the share of the period its guests were powered on. */
	@Test
	void resourcePoolsOfAClusterAndTheGuestsPoweredOnShare() throws Exception
	{
		try (Connection con = MonitorTestDb.open())
		{
			MonitorTestDb.exec(con, "CREATE TABLE IF NOT EXISTS PoolUseTest (trgt_host varchar(255), port_no varchar(32),"
				+ " info varchar(255), msmt_time datetime, cpu_usage float, power_on float)", "DELETE FROM PoolUseTest",
				"INSERT INTO PoolUseTest VALUES ('vc1','NULL','+prod:gold','2024-03-05 10:00:00',10,1)",
				"INSERT INTO PoolUseTest VALUES ('vc1','NULL','+prod:gold','2024-03-05 11:00:00',30,1)",
				"INSERT INTO PoolUseTest VALUES ('vc1','NULL','+test:lab','2024-03-05 10:00:00',80,1)",
				"INSERT INTO PoolUseTest VALUES ('esx1','NULL','+web','2024-03-05 10:00:00',0,1)",
				"INSERT INTO PoolUseTest VALUES ('esx1','NULL','+web','2024-03-05 11:00:00',0,0)",
				"INSERT INTO PoolUseTest VALUES ('esx1','NULL','+web','2024-03-05 12:00:00',0,1)",
				"INSERT INTO PoolUseTest VALUES ('esx1','NULL','+web','2024-03-05 13:00:00',0,1)");
		}
		EgEsxVMDAO dao = ReporterDAOFactory.getInstance().getEsxVMDAO();
		// The window text here is month-day-year. Only the info values that start with "+prod"
		// count, so "+test:lab" is absent and "+prod:gold" gives Avg 20 and Max 30 from 10 and 30.
		HashMap pools = dao.buildDataForVCResource("vc1", "NULL", "+prod", "--All--", "PoolUseTest", "cpu_usage",
			"03/05/2024 00:00:00", "03/06/2024 00:00:00", "Avg,Max", "", "No", "00:00:00", "23:59:59");
		assertEquals(1, pools.size(), pools.toString());
		assertEquals(Arrays.asList(20f, 30f), pools.get("+prod:gold"), "only the pools of the cluster");
		// The four "+web" readings 1, 0, 1, 1 are taken as a share of 100: min 0, avg 75 and max
		// 100.
		HashMap on = dao.getClusterVMPoweredon("'+web'", "'esx1'", "PoolUseTest", "power_on", "03/05/2024 00:00:00",
			"03/06/2024 00:00:00", "Min,Avg,Max", "", "No", "00:00:00", "23:59:59", "--All--");
		assertEquals(Arrays.asList(0f, 75f, 100f), on.get("+web"), "on in three of four measurements");
	}
}
