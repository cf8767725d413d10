package com.eg.supermanager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

import com.eg.EgInstallInfo;

/** The dates a super manager writes into a query are turned into the manager's time before it runs. */
class SMDBHelperServletTest {

	@Test
	void theQuerysDatesAreTurnedIntoThisManagersTime() {
		String zone = EgInstallInfo.timeZoneId;
		EgInstallInfo.timeZoneId = "Asia/Kolkata";
		try {
			Hashtable params = new Hashtable();
			params.put("sourceDateFormat", "MM/dd/yyyy HH:mm:ss");
			params.put("supermanagerTimeZoneId", "UTC");
			params.put("startDate", "01/02/2024 10:00:00");
			params.put("endDate", "01/02/2024 11:00:00");
			// the super manager's clock is a minute ahead of this manager's
			params.put("time_diff_btw_mgr_and_spmgr", Long.valueOf(60000L));
			String query = "select * from alarm_history_summary where start_time > convert(datetime,'01/02/2024 10:00:00',101)"
					+ " and start_time < convert(datetime,'01/02/2024 11:00:00',101)";
			assertEquals("select * from alarm_history_summary where start_time > convert(datetime,'01/02/2024 15:29:00',101)"
					+ " and start_time < convert(datetime,'01/02/2024 16:29:00',101)", SMDBHelperServlet.toManagerTime(query, params));

			params.put("supermanagerTimeZoneId", "Asia/Kolkata");
			params.remove("time_diff_btw_mgr_and_spmgr");
			assertEquals(query, SMDBHelperServlet.toManagerTime(query, params), "same zone, same clock");
		} finally {
			EgInstallInfo.timeZoneId = zone;
		}
	}
}
