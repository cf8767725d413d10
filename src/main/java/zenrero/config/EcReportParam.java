package zenrero.config;

import com.eg.EgConfigInfo;
import com.eg.IniFile;

import zenrero.reporter.ErReportMaker;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Vector;

/**
 * The parameters of a scheduled configuration report (the schedule's details: values String or
 * String[]), and the report maker that renders the report's page with them.
 */
public class EcReportParam
{
	/** The configuration report page under /final/config/ when the details name none (ec_ViewName). */
	static final String DEFAULT_VIEW = "EcReport.jsp";

	private final HashMap details;

	public EcReportParam(HashMap details)
	{
		this.details = details == null ? new HashMap() : details;
	}

	/**
	 * The report maker of the schedule's report for the user: the page the details name
	 * (ec_ViewName, a page under /final/config/ or a servlet com.eg.*), asked for with the details
	 * and throughSchedule=true and the user's name, at the address eg_db.ini [DB_PROPERTIES]
	 * ManagerUrl names; the mail format is the details' scheduleMailFormat (PDF without one). Null
	 * when no ManagerUrl is set, as the report can't be had then.
	 */
	public ErReportMaker getReportMaker(String uname)
	{
		String managerUrl = new IniFile(new EgConfigInfo("manager").getDbFile()).getValue("DB_PROPERTIES", "ManagerUrl");
		if (managerUrl == null || managerUrl.trim().length() == 0)
			return null;
		Vector urls = new Vector();
		urls.add(getReportUrl(managerUrl.trim(), uname));
		ErReportMaker maker = new ErReportMaker(urls);
		String format = first(details.get("scheduleMailFormat"));
		maker.setMailFormat(format == null || format.length() == 0 ? "PDF" : format);
		return maker;
	}

	/** The address of the report's page on the manager at managerUrl, for the user. */
	String getReportUrl(String managerUrl, String uname)
	{
		String view = first(details.get("ec_ViewName"));
		if (view == null || view.trim().length() == 0 || view.equalsIgnoreCase("null"))
			view = DEFAULT_VIEW;
		view = view.trim();
		String query = EcUtils.prepareQueryString(details);
		return managerUrl + "/final/" + (view.startsWith("com.eg.") ? "servlet/" : "config/") + view + "?throughSchedule=true&userName="
				+ enc(uname) + "&userID=" + enc(uname) + (query.length() > 0 ? "&" + query : "");
	}

	private static String enc(String s)
	{
		try
		{
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			return s;
		}
	}

	private static String first(Object o)
	{
		if (o instanceof String[])
			return ((String[]) o).length > 0 ? ((String[]) o)[0] : null;
		return o == null ? null : o.toString();
	}
}
