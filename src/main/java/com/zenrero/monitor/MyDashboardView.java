package com.zenrero.monitor;

import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.IniFile;
import com.zenrero.EgQueryRunner;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.monitor.alarms.AlarmPriorities;
import com.zenrero.util.StringUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringEscapeUtils;

import zenrero.config.EcPDFCreator;
import zenrero.reporter.ErUserData;

/**
 * What /monitor/MyDashboard.jsp shows: the dashboard profile profileName, "dashboard|USRSEP|owner"
 * as MyDashboardDispatcher and MyDashboardExternalLauncher hand it (the signed-in user's own
 * dashboard when no owner is given). Its template's widgets (OneClickDashboardModel), the widgets
 * configured on it (MyDashboardWidgetConfigBean: those of the gallery with an id) with their data,
 * and its components with their current state.
 * anonymousUser=true shows it only while eg_customdashboard.ini [DASHBOARD_SETTINGS]
 * AnonymousAccessEnabled is on and, with publishedDashboardView=true, only a dashboard published in
 * [PUBLISHED_URLS] (key "dashboard!@!owner"); otherwise the signed-in user sees only the
 * dashboards the user owns.
 */
public final class MyDashboardView
{
	private MyDashboardView()
	{
	}

	/** The page's HTML; null when the request may not see the dashboard. */
	public static String html(HttpServletRequest request)
	{
		String profile = StringUtils.decodeSecurityChar(request.getParameter("profileName"));
		if (StringUtils.isNull(profile))
			return null;
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini");
		String dashboard = profile;
		String owner = null;
		int sep = profile.indexOf("|USRSEP|");
		if (sep > -1)
		{
			dashboard = profile.substring(0, sep);
			owner = profile.substring(sep + "|USRSEP|".length());
		}
		boolean anonymous = "true".equalsIgnoreCase(request.getParameter("anonymousUser"));
		if (anonymous)
		{
			if (!on(ini.getValue("DASHBOARD_SETTINGS", "AnonymousAccessEnabled")) || owner == null)
				return null;
			boolean published = "true".equalsIgnoreCase(request.getParameter("publishedDashboardView"));
			if (published ? StringUtils.isNull(ini.getValue("PUBLISHED_URLS", dashboard + "!@!" + owner))
					: on(ini.getValue("DASHBOARD_SETTINGS", "allowOnlyPublishedDashboards")))
				return null;
		}
		else
		{
			User user = request.getSession() == null ? null : UserRegistry.getInstance().getUser(request.getSession().getId());
			if (user == null || (owner != null && !owner.equals(user.getLoginID())))
				return null;
			owner = user.getLoginID();
		}
		profile = dashboard + "|USRSEP|" + owner;
		ErUserData ownerData = new ErUserData(owner, false);
		User ownerUser = ownerData.usr != null ? ownerData.usr : ownerData.getUser(owner);
		if (ownerUser == null)
			return null;
		OneClickDashboardModel model = new OneClickDashboardModel(profile);
		String template = ini.getValue(owner + "_multi_" + dashboard, "selectedDashboardTemplate");
		List components = model.getAssociatedComponentsForDashboard(profile);
		JSONObject gallery = new MyDashboardWidgetConfigBean(owner, "", anonymous, ownerUser,
				new EgMappingInfo(IniUI.getInstance().getDefaultLanguage())).getwidgetGalleryData(profile, true, components, null);

		StringBuilder b = new StringBuilder("<html><head><title>My Dashboard</title></head><body>");
		b.append("<h1>").append(esc(dashboard)).append("</h1><p>Owner: ").append(esc(owner)).append("</p>");
		b.append("<p>Template: ").append(esc(template)).append(" (").append(esc(model.getConfiguredWidgets(dashboard, template)))
				.append(")</p>");
		b.append("<h2>Widgets</h2><table border=\"1\"><tr><th>Widget</th><th>Id</th><th>Data</th></tr>");
		JSONArray widgets = new JSONArray();
		for (String key : new String[] { "widgetgallerydata", "mywidgetdata" })
			if (gallery.optJSONArray(key) != null)
				widgets.addAll(gallery.getJSONArray(key));
		for (int i = 0; i < widgets.size(); i++)
		{
			JSONObject w = widgets.getJSONObject(i);
			if (w.optString("widgetId").length() > 0)
				b.append("<tr><td>").append(esc(w.optString("widgetname"))).append("</td><td>").append(esc(w.optString("widgetId")))
						.append("</td><td>").append(esc(data(w, components, ownerUser))).append("</td></tr>");
		}
		b.append("</table><h2>Components</h2><table border=\"1\"><tr><th>Component</th><th>Type</th><th>State</th></tr>");
		AlarmPriorities priorities = AlarmPriorities.getInstance();
		for (int i = 0; i < components.size(); i++)
		{
			String comp = (String) components.get(i);
			String type = comp.substring(0, comp.indexOf(":"));
			String name = comp.substring(comp.indexOf(":") + 1);
			b.append("<tr><td>").append(esc(name)).append("</td><td>").append(esc(type)).append("</td><td>")
					.append(esc(priorities.getAlarmPriority(name, type))).append("</td></tr>");
		}
		b.append("</table></body></html>");
		return b.toString();
	}

	/**
	 * A configured widget's data: the current alarms (Alarms) are the report table's problem rows of
	 * the dashboard's components, the service health (SERVICE_HEALTH) the state of each of the
	 * owner's services (Dashboard); any other widget shows its summary.
	 */
	private static String data(JSONObject widget, List components, User owner)
	{
		StringBuilder d = new StringBuilder();
		try
		{
			if ("Alarms".equals(widget.optString("blkId")))
				for (int i = 0; i < components.size(); i++)
				{
					String comp = (String) components.get(i);
					List rows = new EgQueryRunner().select("SELECT test_name, measure, state FROM report WHERE comp_type = ? AND comp_name = ?",
							comp.substring(0, comp.indexOf(":")), comp.substring(comp.indexOf(":") + 1));
					for (Object row : rows)
						d.append(d.length() > 0 ? "; " : "").append(comp.substring(comp.indexOf(":") + 1)).append(" ")
								.append(((Object[]) row)[0]).append(" ").append(((Object[]) row)[1]).append(" ").append(((Object[]) row)[2]);
				}
			else if ("SERVICE_HEALTH".equals(widget.optString("blkId")))
				for (Object service : new Dashboard(owner).getSiteStatus())
					d.append(d.length() > 0 ? "; " : "").append(((List) service).get(0)).append(" ").append(((List) service).get(1));
			else
				d.append(widget.optString("shortSummary"));
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return d.toString();
	}

	/** The page as a PDF (generatePdf=true); null when it could not be rendered. */
	public static byte[] pdf(String html) throws Exception
	{
		File page = File.createTempFile("mydashboard", ".html");
		try
		{
			Files.write(page.toPath(), html.getBytes(StandardCharsets.UTF_8));
			EcPDFCreator creator = new EcPDFCreator();
			creator.setNeedPDFFooter(false);
			return creator.generatePDF(page.getAbsolutePath(), false, 800);
		}
		finally
		{
			page.delete();
		}
	}

	/** Whether an eg_customdashboard.ini switch is on (yes or true). */
	public static boolean on(String value)
	{
		return value != null && (value.trim().equalsIgnoreCase("yes") || value.trim().equalsIgnoreCase("true"));
	}

	private static String esc(String s)
	{
		return StringEscapeUtils.escapeHtml(String.valueOf(s));
	}
}
