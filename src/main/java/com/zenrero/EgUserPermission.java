package com.zenrero;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

/**
 * Whether a signed-in user's role may open a page. A page belongs to a module by where it lives:
 * the admin pages (com.zenrero.admin servlets, /admin/), the reporter (zenrero.reporter and the
 * com.eg.Er* servlets, /reporter/), the monitor (com.zenrero.monitor servlets, /monitor/). A role
 * with a module mask of 0 has no access to that module. A page listed in eg_permissions.ini under
 * its module's section ([ADMIN], [MONITOR], [REPORTER], [CONFIG]; the page's path, optionally with
 * its query string, = the bit number of its permission) needs that bit in the role's mask.
 * Pages of no module, and requests of sessions not signed in, are left to the rest of the chain.
 */
public class EgUserPermission
{
	/** Where a refused request is forwarded (EgAccessFilter reads it from this request attribute). */
	public static final String ACCESS_ERROR_ATTRIBUTE = "#ACCESS_ERROR_URL#";

	private static final String[] MODULES = { "ADMIN", "MONITOR", "REPORTER", "CONFIG" };

	private static final EgUserPermission instance = new EgUserPermission();

	private final String path = EgInstallInfo.getInstallDir() + "/manager/config/eg_permissions.ini";
	private IniFile ini;
	private long lastModified = -1;

	private EgUserPermission()
	{
	}

	public static EgUserPermission getInstance()
	{
		return instance;
	}

	private synchronized IniFile file()
	{
		long lm = IniFile.getLastModified(path);
		if (ini == null || lm != lastModified)
		{
			ini = new IniFile(path);
			lastModified = lm;
		}
		return ini;
	}

	/** The reporter mask holding every reporter permission listed; Long.MAX_VALUE when none is listed. */
	public long getReporterAllPermissionValue()
	{
		String[] pages = file().getVariables("REPORTER");
		if (pages == null || pages.length == 0)
			return Long.MAX_VALUE;
		long all = 0;
		for (String page : pages)
			all |= bit(file().getValue("REPORTER", page));
		return all;
	}

	private static long bit(String number)
	{
		if (number == null || number.trim().length() == 0)
			return 0;
		return 1L << Integer.parseInt(number.trim());
	}

	/**
	 * Whether the session's user may open the requested page; when not, the request is given the
	 * page to forward to ("#ACCESS_ERROR_URL#").
	 */
	public boolean checkPermission(HttpServletRequest request)
	{
		HttpSession session = request.getSession(false);
		if (session == null)
			return true;
		User user = UserRegistry.getInstance().getUser(session.getId(), true);
		if (user == null)
			return true;
		String page = request.getRequestURI();
		String context = request.getContextPath();
		if (page != null && context != null && page.startsWith(context))
			page = page.substring(context.length());
		if (checkPermission(page, request.getQueryString(), user.getUserRole()))
			return true;
		String errorUrl = file().getValue("SETTINGS", "AccessErrorUrl");
		if (errorUrl == null || errorUrl.trim().length() == 0)
			errorUrl = "/accessdenied.html";
		request.setAttribute(ACCESS_ERROR_ATTRIBUTE, errorUrl.trim());
		return false;
	}

	/** Whether the role may open the page (its path under the context, and its query string or null). */
	public boolean checkPermission(String name, String queryString, EgUserRole role)
	{
		if (name == null)
			return true;
		String module = moduleOf(name);
		String bitNumber = null;
		for (String section : MODULES)
		{
			if (queryString != null && queryString.length() > 0)
				bitNumber = file().getValue(section, name + "?" + queryString);
			if (bitNumber == null || bitNumber.length() == 0)
				bitNumber = file().getValue(section, name);
			if (bitNumber != null && bitNumber.length() > 0)
			{
				module = section;
				break;
			}
		}
		if (module == null)
			return true;
		if (role == null)
			return false;
		long mask = mask(role, module);
		if (bitNumber != null && bitNumber.length() > 0)
			return (mask & bit(bitNumber)) != 0;
		return mask != 0;
	}

	private static long mask(EgUserRole role, String module)
	{
		if (module.equals("ADMIN"))
			return role.getAdminPerm();
		if (module.equals("MONITOR"))
			return role.getMonitorPerm();
		if (module.equals("REPORTER"))
			return role.getReporterPerm();
		return role.getConfigPerm();
	}

	/** The module a page lives in, from its servlet's package or its folder; null for none. */
	private static String moduleOf(String page)
	{
		String p = page.startsWith("/servlet/") ? page.substring("/servlet/".length()) : null;
		if (p != null)
		{
			if (p.startsWith("com.zenrero.admin."))
				return "ADMIN";
			if (p.startsWith("zenrero.reporter.") || p.startsWith("com.eg.Er"))
				return "REPORTER";
			if (p.startsWith("com.zenrero.monitor."))
				return "MONITOR";
			return null;
		}
		if (page.startsWith("/admin/"))
			return "ADMIN";
		if (page.startsWith("/reporter/"))
			return "REPORTER";
		if (page.startsWith("/monitor/"))
			return "MONITOR";
		return null;
	}
}
