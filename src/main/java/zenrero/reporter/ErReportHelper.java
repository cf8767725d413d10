package zenrero.reporter;

import com.eg.EgReportInfo;
import com.eg.EgServicesInfo;
import com.eg.EgTopoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Vector;

/**
 * Settings and lookups the reports share: the weekend days to leave out and other values of
 * eg_report.ini, the mail settings (eg_services.ini [MISC_ARGS]), the tests and component types
 * that have measures (the METATEST table), and a user's default timeline.
 */
public class ErReportHelper {

	/** The eg_services.ini [MISC_ARGS] keys of the mail settings, by the name getMailSettings gives them. */
	private static final String[][] MAIL_KEYS = {
		{"MailHost", "MailHost"},
		{"MailSender", "MailSender"},
		{"MailUser", "MailUser"},
		{"MailPasswd", "MailPasswd"},
		{"MailPort", "MailPort"},
		{"MailProtocol", "MailHostProtocol"},
		{"MailReceiver", "MailReceiver"},
		{"MailReceiverPasswd", "MailReceiverPasswd"},
		{"MailRcvPort", "MailRcvPort"},
		{"MailRcvProtocol", "MailRcvProtocol"},
		{"MailRcvServer", "MailRcvServer"}
	};

	public ErReportHelper() {
	}

	/**
	 * The weekend days of eg_report.ini [section] key ("EXCLUDE_WEEKEND", "Days"), e.g.
	 * "Saturday,Sunday"; null when none is set, and the callers then take "Friday,Sunday".
	 */
	public String getExcludeWeekends(String section, String key) {
		String days = new EgReportInfo("manager").getValue(section, key);
		if (days == null || days.length() == 0)
			return null;
		return days;
	}

	/** The most infos a comparison may show (eg_report.ini [section] key); no limit when unset. */
	public int getMaxInfos(String section, String key) {
		String v = new EgReportInfo("manager").getValue(section, key);
		try {
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return Integer.MAX_VALUE;
		}
	}

	/** The mail server settings of eg_services.ini [MISC_ARGS] (MailHost, MailPort, MailProtocol, ...). */
	public static HashMap getMailSettings() {
		HashMap map = new HashMap();
		EgServicesInfo services = new EgServicesInfo("manager");
		for (int i = 0; i < MAIL_KEYS.length; i++) {
			String v = services.getValue("MISC_ARGS", MAIL_KEYS[i][1]);
			if (v != null)
				map.put(MAIL_KEYS[i][0], v.trim());
		}
		return map;
	}

	/** The tests that have measures of any component (METATEST). */
	public Vector getAllMetaTests() {
		return new Vector(ErDbRows.column("SELECT DISTINCT test_name FROM metatest ORDER BY test_name"));
	}

	/** The tests with measures of the components of the site (service). */
	public Vector getMetaTestsForSite(String site) {
		return metaForSite(site, "test_name");
	}

	/** The component types with measures among the components of the site (service). */
	public Vector getMetaTemplateForSite(String site) {
		return metaForSite(site, "comp_type");
	}

	private Vector metaForSite(String site, String column) {
		LinkedHashSet found = new LinkedHashSet();
		Vector comps = new EgTopoInfo("manager").getComponentsForSite(site);
		for (int i = 0; comps != null && i < comps.size(); i++) {
			String comp = (String) comps.get(i);
			int pos = comp.lastIndexOf(':');
			String name = pos > 0 ? comp.substring(0, pos) : comp;
			found.addAll(ErDbRows.column("SELECT DISTINCT " + column + " FROM metatest WHERE comp_name = ?", name));
		}
		return new Vector(found);
	}

	/** The user's default report timeline (USER_INFO rept_timeline); "" when none is set. */
	public String getUserTimeline(String userId) {
		List list = ErDbRows.column("SELECT rept_timeline FROM user_info WHERE user_id = ?", userId);
		if (list.isEmpty() || list.get(0) == null)
			return "";
		return (String) list.get(0);
	}
}
