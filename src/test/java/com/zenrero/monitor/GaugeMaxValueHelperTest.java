/*
 * Checks that GaugeMaxValueHelper takes the gauge top from GaugeTest_trend's Resp_MAX rows,
 * matched on host, port and measuring host, and on a descriptor when one is given.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;

import org.junit.jupiter.api.Test;

class GaugeMaxValueHelperTest {

	/** The top of a gauge is the highest stored maximum of the component's chosen descriptors. */
	@Test
	void maximumOfTheComponentsTrendRows() throws Exception {
		Connection con = MonitorTestDb.open();
		// Only web1 on port 80 qualifies; the 700 on port 8080 and the 999 of web2 would show if
		// port or host were ignored.
		MonitorTestDb.exec(con,
				"create table if not exists GaugeTest_trend (trgt_host varchar(255), port_no varchar(32), site_name varchar(255),"
						+ " msmt_host varchar(255), info varchar(2048), Resp_MIN float, Resp_MAX float, Resp_AVG float, msmt_time datetime)",
				"delete from GaugeTest_trend",
				"insert into GaugeTest_trend (trgt_host, port_no, msmt_host, info, Resp_MAX) values ('web1', '80', 'web1', '+Summary', 250)",
				"insert into GaugeTest_trend (trgt_host, port_no, msmt_host, info, Resp_MAX) values ('web1', '80', 'web1', '+C:', 900)",
				"insert into GaugeTest_trend (trgt_host, port_no, msmt_host, info, Resp_MAX) values ('web1', '8080', 'web1', '+Summary', 700)",
				"insert into GaugeTest_trend (trgt_host, port_no, msmt_host, info, Resp_MAX) values ('web2', '80', 'web2', '+Summary', 999)");
		con.close();
		GaugeMaxValueHelper h = new GaugeMaxValueHelper();
		// The descriptor is given without the plus of +Summary and still matches, giving 250.
		assertEquals("250.0", h.getMaxValue("web1", "IIS_web_server", "80", "GaugeTest", "Resp", "Summary", "web1"));
		// An empty descriptor takes the highest over all of them: 900 from +C:.
		assertEquals("900.0", h.getMaxValue("web1", "IIS_web_server", "80", "GaugeTest", "Resp", "", "web1"));
		// no rows: no stored maximum
		assertEquals("", h.getMaxValue("web3", "IIS_web_server", "80", "GaugeTest", "Resp", "", "web3"));
	}
}
