/*
 * Checks the NetScaler topology's tabular view end to end, from configuration and database rows
 * through to the JSON grid it returns. It writes eg_serverdashboard.ini so the view reads
 * CtxNsServiceTest with the measures estab, cli, srv, rx and tx and at most two rows, and maps the
 * NetScaler type to that test in eg_specs.ini. It then seeds metatest, measure_last and the test
 * table for nst1:80 and logs a user in under session id STOPO1. Finally it calls
 * getDataforTabularView through request and session proxies that return that id.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eg.EgConfigInfo;
import com.eg.IniFile;
import com.zenrero.ModelTestDb;
import com.zenrero.User;
import com.zenrero.UserRegistry;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.lang.reflect.Proxy;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

/** The NetScaler topology's tables (ServiceTopology.getDataforTabularView): the top services of a test. */
class ServiceTopologyTest
{
	@Test
	void theTabularViewListsTheTopServicesByTheFirstMeasureWithTheirConnectionsAdded() throws Exception
	{
		IniFile dash = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_serverdashboard.ini");
		// Caps the grid at two rows: three services report at the latest time, so one of them must
		// be left out.
		dash.setValue("Citrix_NetScaler_Topology", "tableDataCount", "2");
		dash.setValue("Citrix_NetScaler_Topology", "TabularView", "CtxNsServiceTest");
		// The first measure, estab, is the one the services are ranked by.
		dash.setValue("Citrix_NetScaler_Topology", "CtxNsServiceTest", "estab,cli,srv,rx,tx");
		dash.saveFile();
		IniFile specs = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_specs.ini");
		specs.setValue("TEST_MAPPING", "NetScaler", "CtxNsServiceTest");
		specs.saveFile();
		// Every row shares trgt_host, port_no and msmt_host. The rest of each row is the info, the
		// measurement time and the five measures in the order the table declares them.
		String row = "INSERT INTO CtxNsServiceTest VALUES ('nst1','80','nst1',";
		// svcA's older 10:00 row has estab 90, which would put it first if it counted. Only the
		// 10:05 values are expected to rank, giving svcB 40, svcC 20 and svcA 10.
		ModelTestDb.exec("DELETE FROM metatest WHERE comp_name = 'nst1:80'", "DELETE FROM measure_last WHERE trgt_host = 'nst1'",
			"CREATE TABLE IF NOT EXISTS CtxNsServiceTest (trgt_host varchar(255), port_no varchar(32), msmt_host varchar(255),"
				+ " info varchar(255), msmt_time datetime, estab float, cli float, srv float, rx float, tx float)",
			"DELETE FROM CtxNsServiceTest WHERE trgt_host = 'nst1'",
			"INSERT INTO metatest VALUES ('nst1:80','NetScaler','CtxNsServiceTest','+svcA','nst1')",
			"INSERT INTO measure_last VALUES ('nst1','80','CtxNsServiceTest','+svcA','nst1','2024-03-05 10:05:00')",
			row + "'+svcA','2024-03-05 10:00:00',90,1,1,1,1)",
			row + "'+svcA','2024-03-05 10:05:00',10,2,3,4,5)",
			row + "'+svcB','2024-03-05 10:05:00',40,12,30,6,7)",
			row + "'+svcC','2024-03-05 10:05:00',20,1,1,8,9)");
		// The session proxy answers getId with the same id, which ties the request to this login.
		UserRegistry.getInstance().login("STOPO1", new User("stopo1"), "127.0.0.1", null);
		// Every other method of these proxies answers null.
		HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class },
			(p, m, a) -> m.getName().equals("getId") ? "STOPO1" : null);
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] { HttpServletRequest.class }, (p, m, a) -> m.getName().equals("getSession") ? session : null);

		JSONArray tables = new ServiceTopology(req).getDataforTabularView("NetScaler", "nst1:80", "NULL");
		assertEquals(1, tables.size());
		JSONArray rows = tables.getJSONObject(0).getJSONArray("gridData");
		// the two services with most established connections now, client and server connections added
		assertEquals(2, rows.size());
		JSONObject first = rows.getJSONObject(0);
		assertEquals("svcB", first.getString("Column_0"));
		assertEquals("40", first.getString("Column_1"));
		// 42 is cli 12 plus srv 30, the client and server connections added together; Column_3 is
		// svcB's rx of 6.
		assertEquals("42", first.getString("Column_2"));
		assertEquals("6", first.getString("Column_3"));
		// svcC ranks second because its 20 beats svcA's 10 at 10:05.
		assertEquals("svcC", rows.getJSONObject(1).getString("Column_0"));
	}
}
