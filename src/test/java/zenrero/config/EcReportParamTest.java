/*
 * Rewrites ManagerUrl in the manager's database ini to check EcReportParam. With an empty address
 * getReportMaker gives null, and with an address it gives a maker. getReportUrl joins the address,
 * the report page path, the user and the details into a query string. The finally block puts the
 * old value back, writing an absent one as empty.
 */
package zenrero.config;

import static org.junit.jupiter.api.Assertions.*;

import com.eg.EgConfigInfo;
import com.eg.IniFile;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

/** The report a configuration schedule (EcScheduleTask.execute) makes: the page of its report, asked for with its details. */
class EcReportParamTest
{
	@Test
	void theScheduledReportIsThePageOfItsDetailsOnTheManager() throws Exception
	{
		IniFile db = new IniFile(new EgConfigInfo("manager").getDbFile());
		String old = db.getValue("DB_PROPERTIES", "ManagerUrl");
		HashMap details = new HashMap();
		details.put("ec_rtype", "Change");
		details.put("ec_component", new String[] { "web1:80", "web2:80" });
		try
		{
			db.setValue("DB_PROPERTIES", "ManagerUrl", "");
			db.saveFile(false, false);
			assertNull(new EcReportParam(details).getReportMaker("ann"), "no manager address, no report");

			db.setValue("DB_PROPERTIES", "ManagerUrl", "http://127.0.0.1:7077");
			db.saveFile(false, false);
			assertNotNull(new EcReportParam(details).getReportMaker("ann"));
			String url = new EcReportParam(details).getReportUrl("http://127.0.0.1:7077", "ann o");
			assertTrue(url.startsWith("http://127.0.0.1:7077/final/config/EcReport.jsp?throughSchedule=true&userName=ann+o&"), url);
			// A String[] value repeats its key once per element, with each colon encoded as %3A;
			// the space in the user name became +.
			assertTrue(url.contains("ec_rtype=Change") && url.contains("ec_component=web1%3A80&ec_component=web2%3A80"), url);
		}
		finally
		{
			db.setValue("DB_PROPERTIES", "ManagerUrl", old == null ? "" : old);
			db.saveFile(false, false);
		}
	}
}
