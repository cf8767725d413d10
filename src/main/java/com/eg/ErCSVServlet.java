package com.eg;

import zenrero.reporter.ErHttpServletRequestWrapper;
import zenrero.reporter.ErUtils;

import com.zenrero.UserRegistry;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.WriteListener;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpServletResponseWrapper;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The CSV/XML data of a scheduled report (ErCSVCreationBean, ErXMLCreationBean): the request's body is the report's
 * URL (a serialized String, ".../servlet/&lt;class&gt;;jsessionid=...?throughSchedule=true&..."), posted with the
 * schedule's session (ErSchedulerdummy's) or, without one, from this machine; any other request is refused (403).
 * The report's servlet (one of the program's report servlets, com.eg.Er*; else 404) runs on the URL's parameters with its CSV step asked for (option=csv,
 * er_view=CSV), its own answer set aside, and the rows its CSV step leaves in the session (ScheduleCSVData, else list)
 * are sent back as one serialized LinkedList, or with saveInDB=yes as a Hashtable of CSV and CSV_db (the same rows,
 * for ErSaveScheduleInDB).
 */
public class ErCSVServlet extends HttpServlet
{
	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		HttpSession given = request.getSession(false);
		if (!(given != null && UserRegistry.getInstance().isSessionValid(given.getId())) && !ErSchedulerdummy.fromThisMachine(request))
		{
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		String url;
		try
		{
			ObjectInputStream in = new ObjectInputStream(request.getInputStream());
			in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
			url = (String) in.readObject();
		}
		catch (ClassNotFoundException e)
		{
			throw new ServletException(e);
		}
		String path = url.indexOf("?") > -1 ? url.substring(0, url.indexOf("?")) : url;
		if (path.indexOf(";") > -1)
			path = path.substring(0, path.indexOf(";"));
		String className = path.substring(path.lastIndexOf("/") + 1);
		HttpServlet report;
		try
		{
			if (!className.startsWith("com.eg.Er") || className.equals(getClass().getName()))
				throw new ClassNotFoundException(className); // only the program's report servlets
			report = (HttpServlet) Class.forName(className).asSubclass(HttpServlet.class).getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			response.sendError(HttpServletResponse.SC_NOT_FOUND, className);
			return;
		}
		Map params = ErUtils.parseQueryString(url.indexOf("?") > -1 ? url.substring(url.indexOf("?") + 1) : "");
		params.put("option", "csv");
		params.put("er_view", "CSV");
		HttpSession session = request.getSession(true);
		session.removeAttribute("ScheduleCSVData");
		session.removeAttribute("list");
		report.init(getServletConfig());
		report.service(new ErHttpServletRequestWrapper(request, params), new SetAside(response));
		Object rows = session.getAttribute("ScheduleCSVData") != null ? session.getAttribute("ScheduleCSVData") : session.getAttribute("list");
		LinkedList list = rows instanceof List ? new LinkedList((List) rows) : new LinkedList();
		Object answer = list;
		if ("yes".equalsIgnoreCase(request.getParameter("saveInDB")))
		{
			Hashtable both = new Hashtable();
			both.put("CSV", list);
			both.put("CSV_db", list);
			answer = both;
		}
		response.reset();
		response.setContentType("application/octet-stream");
		ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
		out.writeObject(answer);
		out.flush();
	}

	/** The report servlet's own answer (its page or file), set aside. */
	private static final class SetAside extends HttpServletResponseWrapper
	{
		SetAside(HttpServletResponse response)
		{
			super(response);
		}

		public PrintWriter getWriter()
		{
			return new PrintWriter(Writer.nullWriter());
		}

		public ServletOutputStream getOutputStream()
		{
			return new ServletOutputStream()
			{
				public void write(int b)
				{
				}

				public boolean isReady()
				{
					return true;
				}

				public void setWriteListener(WriteListener listener)
				{
				}
			};
		}

		public void setContentType(String type)
		{
		}

		public void setHeader(String name, String value)
		{
		}

		public void addHeader(String name, String value)
		{
		}

		public void sendError(int code) // a refusal of the CSV writer the servlet forwards to (SaveInCSVFormat) is its answer too
		{
		}

		public void sendError(int code, String message)
		{
		}
	}
}
