/*
 * Fills config_sftwr_htfx with os, software and hotfix rows for three hosts and checks
 * EcSoftwareHotfixHandler's inventory queries. getAllTrgtHostsWithOsNm gives each requested host
 * the name from its os row. getInstldUninstldWithMsrDtls lists software installed or uninstalled
 * within a period on the hosts asked for, and getMostRecentInstalledDt gives the latest install
 * date. Each of them takes the host map together with the os names from the first call.
 */
package zenrero.config;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrero.ModelTestDb;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The software inventory of the configuration dashboard (EcSoftwareHotfixHandler on EgDbAdapterC's queries). */
class EcSoftwareHotfixHandlerTest
{
	/**
	 * Parses text in MM/dd/yyyy HH:mm form into a Calendar in the default time zone.
	 */
	private static Calendar day(String mmddyyyy) throws Exception
	{
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat("MM/dd/yyyy HH:mm").parse(mmddyyyy));
		return c;
	}

	@Test
	void theSoftwareInstalledAndUninstalledInAPeriodOfTheHostsAsked() throws Exception
	{
		String cols = "INSERT INTO config_sftwr_htfx (trgt_host, port_no, item_type, msmt_id, info, version, install_date, msmt_time_start, msmt_time_end) VALUES ";
		// The table is emptied first. Rows with item_type os carry the system name in info.
		// Software and hotfix descriptors start with +, which the handler's output leaves off, as
		// 7-Zip shows.
		ModelTestDb.exec("DELETE FROM config_sftwr_htfx",
			cols + "('h1','NULL','os',0,'Windows',NULL,NULL,'2024-01-01 00:00:00',NULL)",
			cols + "('h2','NULL','os',0,'Linux',NULL,NULL,'2024-01-01 00:00:00',NULL)",
			cols + "('h1','NULL','software',1,'+7-Zip','19.0','2024-03-01 00:00:00','2024-03-02 10:00:00',NULL)",
			cols + "('h1','NULL','software',1,'+Chrome','122','2024-03-04 00:00:00','2024-03-04 12:00:00',NULL)",
			cols + "('h2','NULL','software',1,'+Chrome','120','2024-02-01 00:00:00','2024-02-01 12:00:00','2024-03-03 08:00:00')",
			cols + "('h3','NULL','software',1,'+Chrome','122','2024-03-04 00:00:00','2024-03-04 12:00:00',NULL)", // not a host asked
			cols + "('h1','NULL','hotfix',2,'+KB500',NULL,'2024-03-05 00:00:00','2024-03-05 12:00:00',NULL)");

		EcSoftwareHotfixHandler handler = new EcSoftwareHotfixHandler();
		Map hosts = new HashMap();
		hosts.put("h1", "Microsoft_IIS");
		hosts.put("h2", "Apache");
		hosts.put("h9", "Apache");
		Map os = handler.getAllTrgtHostsWithOsNm(hosts);
		assertEquals("Windows", os.get("h1"));
		assertEquals("Linux", os.get("h2"));
		// h9 has no rows, yet it is still mapped, to the handler's Not_Available constant.
		assertEquals(EcSoftwareHotfixHandler.Not_Available, os.get("h9"), "a host with no inventory");

		Map points = new HashMap();
		points.put("softwareOrHotfix", "software");
		// The map holds the item type, the filter option, the period as two Calendars, measure
		// number 1, and All for both os and component type.
		points.put("fltrByOpt", EcSoftwareHotfixHandler.CONST_AllInslldSftwrs);
		points.put("startDate", day("03/01/2024 00:00"));
		points.put("endDate", day("03/05/2024 23:59"));
		points.put("msrNoForInstldDscrptr", Integer.valueOf(1));
		points.put("osName", "All");
		points.put("cmpntType", "All");
		// Element 0 of the result is the row list. Each row begins with host, os, name and install
		// date, and holds the version at index 5.
		List rows = (List) handler.getInstldUninstldWithMsrDtls(hosts, os, points).get(0);
		assertEquals(2, rows.size(), "h2's Chrome came in February, h3 was not asked: " + rows);
		List zip = (List) rows.get(0);
		assertEquals(List.of("h1", "Windows", "7-Zip"), zip.subList(0, 3));
		assertEquals("03/01/2024", new SimpleDateFormat("MM/dd/yyyy").format((Date) zip.get(3)));
		assertEquals("19.0", zip.get(5));

		// With CONST_CurUnInslldSftwrs only h2's Chrome is listed, the one software row from a
		// requested host that has an end time.
		points.put("fltrByOpt", EcSoftwareHotfixHandler.CONST_CurUnInslldSftwrs);
		rows = (List) handler.getInstldUninstldWithMsrDtls(hosts, os, points).get(0);
		assertEquals(1, rows.size());
		assertEquals(List.of("h2", "Linux", "Chrome"), ((List) rows.get(0)).subList(0, 3));

		// h1's Chrome has the latest install date among the requested hosts' software. h3 was not
		// requested, and the later hotfix is a different item type.
		Calendar latest = handler.getMostRecentInstalledDt("software", hosts, os, "All", "All");
		assertEquals("03/04/2024", new SimpleDateFormat("MM/dd/yyyy").format(latest.getTime()));
	}
}
