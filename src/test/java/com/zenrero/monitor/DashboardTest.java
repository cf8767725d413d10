/*
 * Checks Dashboard.getSiteStatus against a topology ini with three services and rows written into
 * the report table.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class DashboardTest {

	/**
	 * The expected list follows the order of these SERVICE entries.
	 */
	static final String TOPOLOGY = "[SERVICE]\nShop=service\nMail=service\nHR=service\n\n"
			+ "[WEB_SITE_MAPPING]\nWeb_site:Shop=IIS_web_server:web1:80\n";

	/** A service's state is the most severe of its REPORT rows; one without rows is GOOD. */
	@Test
	void siteStatusIsTheMostSevereStateOfTheService() throws Exception {
		MonitorTestDb.writeIni("eg_topology.ini", TOPOLOGY);
		Connection con = MonitorTestDb.open("report");
		MonitorTestDb.exec(con,
				"insert into report (site_name, comp_name, state) values ('Shop', 'web1:80', 'LOW')",
				"insert into report (site_name, comp_name, state) values ('Shop', 'db1:1433', 'HIGH')",
				"insert into report (site_name, comp_name, state) values ('Mail', 'mx1:25', 'INTERMEDIATE')");
		con.close();
		// Shop has LOW and HIGH rows, so it is HIGH; Mail has only INTERMEDIATE; HR has no rows,
		// so it is GOOD.
		List status = new Dashboard(null).getSiteStatus();
		assertEquals(Arrays.asList(Arrays.asList("Shop", "HIGH"), Arrays.asList("Mail", "INTERMEDIATE"), Arrays.asList("HR", "GOOD")),
				status);
	}
}
