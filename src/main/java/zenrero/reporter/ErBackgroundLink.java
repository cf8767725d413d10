package zenrero.reporter;

import com.eg.EgMappingInfo;
import com.eg.EgURLEncoder;

import java.io.UnsupportedEncodingException;

import net.sf.json.JSONObject;

/**
 * The answer a report gives when it was put in the background (ErStartBackGroundReportC set the
 * request's bggroundStr and status): the message, the status, and the link to the list of
 * background reports of that kind ("All Report Types" for a duplicate or a report over the limit).
 * Nothing for a report that was not put in the background.
 */
final class ErBackgroundLink {

	private ErBackgroundLink() {
	}

	static JSONObject of(String reportName, String bgStr, String status, String userId) {
		JSONObject obj = new JSONObject();
		if (bgStr == null || bgStr.length() == 0) {
			return obj;
		}
		String bgReport = listOf(reportName, status);
		try {
			obj.put("bgstr1", bgStr);
			obj.put("queryString", link(bgReport, userId == null ? "" : userId));
			obj.put("status", status);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * The same answer, with the message in the user's language (unless the report is over the
	 * limit or there is no status) and the link's text (bgstr2) from the user's mapping; the user's
	 * id goes into the link as it is. Nothing at all when any of it fails.
	 */
	static JSONObject inUserLanguage(String reportName, String bgStr, String status, String userId, EgMappingInfo intlmap) {
		JSONObject json = new JSONObject();
		if (bgStr == null || bgStr.length() == 0) {
			return json;
		}
		String bgReport = listOf(reportName, status);
		try {
			String bgstr = bgStr;
			if (status != null && !status.equalsIgnoreCase("exceedLimit")) {
				bgstr = new ErBackgroundReportGenerator().getlangsupportedString(bgStr, "'", userId);
			}
			String line = link(bgReport, userId);
			json.put("bgstr1", bgstr);
			json.put("queryString", line);
			json.put("bgstr2", intlmap.getTextDescription("reporter.common.Click here to see a list of generated and processing reports"));
			json.put("status", status);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/** The list the link opens: the report's own, or all of them for a duplicate or a report over the limit. */
	private static String listOf(String reportName, String status) {
		if (status != null && (status.equalsIgnoreCase("duplicate") || status.equalsIgnoreCase("exceedLimit"))) {
			return "All Report Types";
		}
		return reportName;
	}

	private static String link(String bgReport, String userId) throws UnsupportedEncodingException {
		return "/final/servlet/com.eg.ErStartBackGroundReportC?back=true&er_bgreportfrom=" + EgURLEncoder.encode(bgReport, "UTF-8") + "&userID="
				+ EgURLEncoder.encode(userId, "UTF-8") + "&savereport=search&er_filterby=Report_Name&forwardto=ErBackGoundProcess";
	}
}
