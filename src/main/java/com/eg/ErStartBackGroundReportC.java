package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;

import zenrero.reporter.ErBackgroundTaskBean;
import zenrero.reporter.ErHttpServletRequestWrapper;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The reports a user puts in the background (one-time schedules kept by ErBackgroundTaskBean), by savereport:
 * <ul>
 * <li>save: takes the report, its request's parameters under its name (bg_reportname, else ReportName, else its kind
 * er_bgreportfrom), sets the request's bggroundStr (the message, report names quoted) and status ("success", or
 * "duplicate" when the user has a background report of that name) and forwards to the report's servlet
 * (servletName), which answers with the link to the list. The report is kept as asked, Submitted; it runs when
 * opened.</li>
 * <li>search, all_report: the user's background reports of the kind er_bgreportfrom ("All Report Types" for all), named
 * like er_search when given, on /reporter/ErBackGoundProcess.jsp (request bgReports: rows of id, name, kind, status,
 * creation time, timeline, start, end, user).</li>
 * <li>generateReport: opens the report er_bgid: runs it through its servlet with its kept parameters in its generated
 * (scheduled, throughSchedule=true) form, the printable report, and marks it Completed.</li>
 * <li>deleteRecord: deletes the report er_bgid (name er_bgname) and lists again.</li>
 * </ul>
 * The user is the signed-in one, else userID.
 */
public class ErStartBackGroundReportC extends HttpServlet
{
	static final String LIST_PAGE = "/reporter/ErBackGoundProcess.jsp";

	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		request.setCharacterEncoding("UTF-8");
		User user = UserRegistry.getInstance().getUser(request.getSession(true).getId());
		String userId = user != null ? user.getLoginID() : request.getParameter("userID");
		String saveReport = request.getParameter("savereport");
		String from = request.getParameter("er_bgreportfrom");
		if (from == null || from.length() == 0)
			from = "All Report Types";
		if ("save".equalsIgnoreCase(saveReport))
		{
			Map details = new HashMap();
			for (Iterator it = request.getParameterMap().entrySet().iterator(); it.hasNext();)
			{
				Map.Entry e = (Map.Entry) it.next();
				details.put(e.getKey(), ((String[]) e.getValue())[0]);
			}
			String name = first(request.getParameter("bg_reportname"), request.getParameter("ReportName"), from);
			ErBackgroundTaskBean task = new ErBackgroundTaskBean("", userId, name, from, (HashMap) details, "Submitted");
			if (task.isReportNameExist())
			{
				request.setAttribute("bggroundStr", "Report name '" + name + "' already exists");
				request.setAttribute("status", "duplicate");
			}
			else if (task.save())
			{
				request.setAttribute("bggroundStr", "Report '" + name + "' is put in the background");
				request.setAttribute("status", "success");
			}
			getServletContext().getRequestDispatcher("/servlet/" + request.getParameter("servletName")).forward(request, response);
			return;
		}
		String id = request.getParameter("er_bgid");
		if ("generateReport".equalsIgnoreCase(saveReport) && id != null)
		{
			ErBackgroundTaskBean task = new ErBackgroundTaskBean(request.getParameter("er_bgname"), userId, id);
			task.getBackgroundListForReportName();
			Map params = new HashMap(task.getDetails());
			Object servlet = params.get("servletName");
			if (servlet instanceof String[])
				servlet = ((String[]) servlet)[0];
			if (servlet != null)
			{
				params.put("er_reportgenration", "foreground");
				params.put("throughSchedule", "true");
				params.put("savereport", "generateReport");
				ErBackgroundTaskBean done = new ErBackgroundTaskBean("", userId, request.getParameter("er_bgname"), from, null, "Completed");
				done.setstrBGid(id);
				done.update();
				getServletContext().getRequestDispatcher("/servlet/" + servlet).forward(new ErHttpServletRequestWrapper(request, params),
						response);
				return;
			}
		}
		if ("deleteRecord".equalsIgnoreCase(saveReport) && id != null)
			new ErBackgroundTaskBean(request.getParameter("er_bgname"), userId, id).deleteid();
		ErBackgroundTaskBean list = new ErBackgroundTaskBean(from, userId, from, null);
		request.setAttribute("bgReports", list.getsearchbackGroundinfo(request.getParameter("er_search")));
		getServletContext().getRequestDispatcher(LIST_PAGE).forward(request, response);
	}

	private static String first(String... values)
	{
		for (int i = 0; i < values.length - 1; i++)
			if (values[i] != null && values[i].trim().length() > 0)
				return values[i].trim();
		return values[values.length - 1];
	}
}
