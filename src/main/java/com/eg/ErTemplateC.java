package com.eg;

import zenrero.reporter.ErUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The template reports. templateFor names the report: a section of manager/config/eg_reportTemplate.ini
 * and, through TEMPLATE_BEANS, the bean that makes it. The bean reads the request (or, for a schedule or a
 * saved print, the session's Report_Query_String) and runs its queries as it is initialised (the Horizon
 * beans as they are made); its result map is kept in the session and handed to the page named by forwardto
 * (/reporter/&lt;forwardto&gt;.jsp, ErTemplateJson for the pages' JSON) or else er_ViewName (ErTemplate.jsp by
 * default), for a schedule to ErTemplateDataPrint.jsp. With reqForCSV=yes the rows the bean gave for a CSV in
 * the last run (those of the measure or the desktop a drill-down names, testMes or desktop with isDrillDown=true) go
 * to SaveInCSVFormat.
 */
public class ErTemplateC extends HttpServlet
{
	static final Map<String, String> TEMPLATE_BEANS = new HashMap<String, String>();
	static
	{
		String[][] beans = { { "APPLICATION_PERF_WVD", "ErApplicationPerfWVDBean" }, { "AWS_EVENT_LOG", "ErAwsEventlogBean" }, { "EVENT_OVERVIEW", "ErEventOverviewBean" },
			{ "BROWSER_ACTIVITY", "ErBrowserActivityBean" }, { "BROWSER_USAGE", "ErBrowserUsageBean" },
			{ "TOP_RESOURCE", "ErTopResourceBean" }, { "TOP_RESOURCE_IGEL", "ErIGELTopResourceBean" }, { "VM_SYSTEM_PERFORMANCE", "ErVMSystemPerformanceBean" },
			{ "VM_RESOURCE_DETAILS", "ErVMResourceDetailsBean" }, { "CAPACITY_PLANNING", "ErCapacityPlanningBean" },
			{ "CAPACITY_PLANNING_VCENTER", "ErCapacityPlanningVcenterBean" }, { "RESOURCE_USAGE", "ErResourceUasgeBean" },
			{ "GPO_PERFORMANCE", "ErGPOPerformanceBean" }, { "SQL_WAITS", "ErWaitsBean" }, { "SQL_MISSING_INDEX", "ErMissingIndexBean" },
			{ "SQL_UNUSED_INDEX", "ErUnusedIndexBean" }, { "SQL_CLIENT_ACCESSES", "ErClientAccessesBean" }, { "SQL_DATABASES", "ErDatabaseBean" },
			{ "SQL_DATABASE_TABLES", "ErDatabaseTableBean" }, { "SQL_ERRORS", "ErErrorBean" }, { "SQL_LONG_RUNNING_QUERIES", "ErLongRunningQueryBean" },
			{ "SQL_QUERY_BLOCKING", "ErQueryBlockingBean" }, { "SQL_WORKLOAD", "ErWorkloadBean" },
			{ "HORIZON_DEVICE_USAGE", "ErHorizonDeviceUsageBean" }, { "HORIZON_EVENT_LOG", "ErHorizonEventLogBean" },
			{ "HORIZON_LICENCE", "ErHorizonLicenseBean" }, { "HORIZON_USER_SESSION", "ErHrznUserSessionBean" },
			{ "USER_SESSIONS", "ErUserSessionsReportBean" }, { "USER_SESSION", "ErUserSessionBean" },
			{ "USER_BY_LATENCY", "ErUserByLatencyBean" }, { "USER_EXPERIENCE_LATENCY", "ErUserExpLatencyBean" },
			{ "USER_GROUP_LATENCY", "ErUserGroupLatencyBean" }, { "USER_LATENCY", "ErUserLatencyBean" },
			{ "USER_LATENCY_BY_GROUP", "ErUserLatencyByGroupBean" }, { "USER_LATENCY_BY_SITE", "ErUserLatencyBySiteBean" },
			{ "OFFICE365", "ErOffice365Bean" }, { "yammerUserExperience", "ErOffice365Bean" }, { "MS_TEAMS_CALL_SUMMARY", "ErMsTeamCallSummaryBean" },
			{ "OFFICE365_TENANT", "ErTenantBean" }, { "OFFICE365_LEAST_ACTIVE_USERS", "ErLeastActiveUserBean" },
			{ "OFFICE365_LICENSED_USERS", "ErLicensedUserBean" } };
		for (String[] b : beans)
			TEMPLATE_BEANS.put(b[0], "zenrero.reporter." + b[1]);
	}

	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		try
		{
			HttpSession session = request.getSession();
			String templateFor = request.getParameter("templateFor");
			String scheduling = request.getParameter("throughSchedule");
			String savePrint = request.getParameter("savePrint");
			String reqForCSV = request.getParameter("reqForCSV");
			String query = (String) session.getAttribute("Report_Query_String");

			Hashtable queryhash = null;
			if (query != null && ("true".equalsIgnoreCase(scheduling) || "yes".equalsIgnoreCase(savePrint)))
			{
				queryhash = new Hashtable(ErUtils.parseQueryString(query));
				if (queryhash.get("templateFor") != null)
					templateFor = (String) queryhash.get("templateFor");
			}

			boolean csv = "yes".equalsIgnoreCase(reqForCSV);
			if (!csv)
			{
				String beanName = TEMPLATE_BEANS.get(templateFor);
				if (beanName == null)
				{
					response.sendError(HttpServletResponse.SC_BAD_REQUEST, "No template report " + templateFor);
					return;
				}
				Class beanClass = Class.forName(beanName);
				Object bean;
				HashMap result;
				if (beanClass.getName().contains("Horizon"))
				{
					bean = beanClass.getConstructor(beanName.endsWith("EventLogBean") ? jakarta.servlet.ServletRequest.class
						: HttpServletRequest.class).newInstance(request);
					Object processed = beanClass.getMethod("processData").invoke(bean);
					result = (HashMap) (beanName.endsWith("DeviceUsageBean") ? beanClass.getMethod("getReportData").invoke(bean) : processed);
				}
				else
				{
					if (beanName.endsWith("ErUserSessionsReportBean"))
					{
						bean = queryhash != null ? beanClass.getConstructor(Hashtable.class).newInstance(queryhash)
							: beanClass.getConstructor(HttpServletRequest.class).newInstance(request);
						beanClass.getMethod("processData").invoke(bean);
					}
					else
					{
						bean = beanClass.getConstructor().newInstance();
						if (queryhash != null)
							beanClass.getMethod("initRequest", Hashtable.class).invoke(bean, queryhash);
						else
							beanClass.getMethod("initRequest", HttpServletRequest.class).invoke(bean, request);
					}
					result = (HashMap) beanClass.getMethod("getResultMap").invoke(bean);
				}
				if (result == null)
					result = new HashMap();
				session.setAttribute("TEMPLATE_RESULT_MAP", result);
				session.setAttribute("TEMPLATE_CSV_LIST", csvRows(bean, result, request));
				Object widgetWise = field(bean, "widgetWiseCsv");
				session.setAttribute("TEMPLATE_WIDGET_CSV", widgetWise == null ? new HashMap() : widgetWise);
				request.setAttribute("TEMPLATE_RESULT_MAP", result);
			}

			String target;
			if (csv)
			{
				List rows = (List) session.getAttribute("TEMPLATE_CSV_LIST");
				String widget = request.getParameter("testMes") != null ? request.getParameter("testMes") : request.getParameter("desktop");
				Map widgetWise = (Map) session.getAttribute("TEMPLATE_WIDGET_CSV");
				if ("true".equalsIgnoreCase(request.getParameter("isDrillDown")) && widget != null && widgetWise != null
					&& widgetWise.get(widget) != null)
				{
					rows = new java.util.LinkedList();
					rows.add(widgetWise.get(widget));
				}
				session.setAttribute("list", rows == null ? new java.util.LinkedList() : rows);
				target = "/servlet/zenrero.reporter.SaveInCSVFormat";
			}
			else if ("true".equalsIgnoreCase(scheduling) || "yes".equalsIgnoreCase(savePrint))
				target = "/reporter/ErTemplateDataPrint.jsp";
			else if (request.getParameter("forwardto") != null && request.getParameter("forwardto").length() > 0)
				target = "/reporter/" + request.getParameter("forwardto") + ".jsp";
			else if (request.getParameter("er_ViewName") != null && request.getParameter("er_ViewName").length() > 0)
				target = "/reporter/" + request.getParameter("er_ViewName");
			else
				target = "/reporter/ErTemplate.jsp";
			getServletContext().getRequestDispatcher(target).forward(request, response);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	/** The CSV rows of the run: from the bean's CSV method where it has one, else the rows it kept as it ran (its lst). */
	private static List csvRows(Object bean, HashMap result, HttpServletRequest request) throws Exception
	{
		Class c = bean.getClass();
		for (Method m : c.getMethods())
		{
			Class[] p = m.getParameterTypes();
			if (m.getName().equals("createDataForCSV") && p.length == 2)
				return (List) m.invoke(bean, result, request);
			if (m.getName().equals("createDataForCSV") && p.length == 4)
				return (List) m.invoke(bean, result, request, request.getSession(), result);
			if ((m.getName().equals("createCsvData") || m.getName().equals("formCsvData")) && p.length == 1)
				return (List) m.invoke(bean, result);
			if (m.getName().equals("createCsv") && p.length == 0)
				m.invoke(bean);
		}
		return (List) field(bean, "lst");
	}

	private static Object field(Object bean, String name)
	{
		try
		{
			return bean.getClass().getField(name).get(bean);
		}
		catch (NoSuchFieldException e)
		{
			return null;
		}
		catch (IllegalAccessException e)
		{
			return null;
		}
	}
}
