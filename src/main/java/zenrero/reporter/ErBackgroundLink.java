package zenrero.reporter;

import com.eg.EgURLEncoder;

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
		String bgReport = reportName;
		if (status != null && (status.equalsIgnoreCase("duplicate") || status.equalsIgnoreCase("exceedLimit"))) {
			bgReport = "All Report Types";
		}
		try {
			obj.put("bgstr1", bgStr);
			obj.put("queryString", "/final/servlet/com.eg.ErStartBackGroundReportC?back=true&er_bgreportfrom=" + EgURLEncoder.encode(bgReport, "UTF-8")
					+ "&userID=" + EgURLEncoder.encode(userId == null ? "" : userId, "UTF-8")
					+ "&savereport=search&er_filterby=Report_Name&forwardto=ErBackGoundProcess");
			obj.put("status", status);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
}
