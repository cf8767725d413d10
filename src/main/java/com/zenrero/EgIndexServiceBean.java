package com.zenrero;

import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.IniFile;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The data of the manager's index page (EgMainController) for the signed-in user of a request:
 * the manager's time, the logo, the quick access links, the tabs, and a search to start with.
 * The links and tabs are listed in eg_ui.ini ([QUICK_LINKS] and [TAB_SET], each "key=page",
 * the page under the context path); the user gets those whose page the user's role may open
 * (eg_permissions.ini, see EgUserPermission). One shared instance; prepareRequest gives it the
 * request of the calling thread.
 */
public class EgIndexServiceBean
{
	private static EgIndexServiceBean instance = null;

	private final ThreadLocal request = new ThreadLocal();

	private EgIndexServiceBean()
	{
	}

	public static synchronized EgIndexServiceBean getInstance()
	{
		if (instance == null)
			instance = new EgIndexServiceBean();
		return instance;
	}

	/** The request whose user the following calls (on this thread) answer for. */
	public void prepareRequest(HttpServletRequest req)
	{
		request.set(req);
	}

	private HttpServletRequest request()
	{
		return (HttpServletRequest) request.get();
	}

	/** The signed-in user of the request's session; null when there is none. */
	private User user()
	{
		HttpServletRequest req = request();
		HttpSession session = req == null ? null : req.getSession(false);
		return session == null ? null : UserRegistry.getInstance().getUser(session.getId(), true);
	}

	/** The manager's current date and time (EgDateInfo's form). */
	public Object getManagerTime()
	{
		return new EgDateInfo().egetDate();
	}

	/**
	 * The user's own monitor logo when USER_PREF.logo flags one, else the default logo. The value holds five
	 * backslash-separated flags, the login, monitor, reporter and config logos first, "c" for a custom file (as
	 * AddUser writes it and EgCloneUser reads it); the monitor's file is monitor/eg_images/&lt;user&gt;_monitor.&lt;ext&gt;.
	 */
	public String getLogoImg()
	{
		String[] flags = StringUtils.getTokens(userPref("logo"), "\\");
		User user = user();
		if (flags != null && flags.length == 5 && "c".equals(flags[1]) && user != null)
			for (String ext : new String[] { "gif", "jpeg", "jpg", "png" })
				if (new File(EgInstallInfo.getInstallDir() + "/manager/tomcat/webapps/final/monitor/eg_images/" + user.getLoginID() + "_monitor." + ext).isFile())
					return "/final/monitor/eg_images/" + user.getLoginID() + "_monitor." + ext;
		return IniUI.getInstance().getReporterHomeLogo(false);
	}

	/** {"links": [{"key", "label", "url"}, ...]}: the quick links, labelled in the user's language. */
	public JSONObject getLinkQuickAccessdata()
	{
		User user = user();
		String language = user == null ? null : user.getLanguage();
		if (language == null || language.equalsIgnoreCase("NULL"))
			language = IniUI.getInstance().getDefaultLanguage();
		JSONArray links = new JSONArray();
		String[][] entries = allowedEntries("QUICK_LINKS", user);
		EgMappingInfo mapping = entries.length == 0 ? null : new EgMappingInfo(language);
		for (int i = 0; i < entries.length; i++)
		{
			JSONObject link = new JSONObject();
			link.put("key", entries[i][0]);
			link.put("label", mapping.getQuickLinkDescription(entries[i][0]));
			link.put("url", entries[i][1]);
			links.add(link);
		}
		JSONObject result = new JSONObject();
		result.put("links", links);
		return result;
	}

	/** {"tabs": [{"name", "url"}, ...], "home": the user's home page (USER_PREF.monitor_home) or ""}. */
	public JSONObject getTabSetJSONData()
	{
		JSONArray tabs = new JSONArray();
		String[][] entries = allowedEntries("TAB_SET", user());
		for (int i = 0; i < entries.length; i++)
		{
			JSONObject tab = new JSONObject();
			tab.put("name", entries[i][0]);
			tab.put("url", entries[i][1]);
			tabs.add(tab);
		}
		JSONObject result = new JSONObject();
		result.put("tabs", tabs);
		String home = userPref("monitor_home");
		result.put("home", home == null ? "" : home);
		return result;
	}

	/** The search the index page opens with, "type value", from the request's search parameter. */
	public String getSearchTypeAndValue()
	{
		HttpServletRequest req = request();
		return req == null ? null : req.getParameter("search");
	}

	/** The key=page entries of an eg_ui.ini section whose page the user may open, in file order. */
	private String[][] allowedEntries(String section, User user)
	{
		IniFile ui = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_ui.ini");
		String[] keys = ui.getVariables(section);
		if (keys == null || user == null)
			return new String[0][];
		java.util.ArrayList list = new java.util.ArrayList();
		for (int i = 0; i < keys.length; i++)
		{
			String page = ui.getValue(section, keys[i]);
			if (page == null || page.trim().length() == 0)
				continue;
			page = page.trim();
			int q = page.indexOf('?');
			String path = q < 0 ? page : page.substring(0, q);
			String query = q < 0 ? null : page.substring(q + 1);
			if (EgUserPermission.getInstance().checkPermission(path, query, user.getUserRole()))
				list.add(new String[] { keys[i], page });
		}
		return (String[][]) list.toArray(new String[0][]);
	}

	/** A column of the user's USER_PREF row; null when there is no user or row. */
	private String userPref(String column)
	{
		User user = user();
		if (user == null)
			return null;
		List rows = UserTables.rows("SELECT " + column + " FROM user_pref WHERE user_id = ?", user.getEncodedLoginID());
		return rows.isEmpty() ? null : ((String[]) rows.get(0))[0];
	}
}
