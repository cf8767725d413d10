package com.eg;

import com.zenrero.ModelTestDb;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import zenrero.EgDbAdapterR;

/**
 * A report servlet's request as the report tests make it (with the servlet's own URI, which ErBasic
 * reads): the schema's tables
 * and the rows given in the report database, the request's parameters, one session for every call,
 * and what the servlet wrote, forwarded to, and put in the request.
 */
final class ReportServletCall
{
	final Map<String, String[]> params = new HashMap<String, String[]>();
	final Map<String, Object> session = new HashMap<String, Object>();
	final Map<String, Object> attrs = new HashMap<String, Object>();
	/** The request's attributes when it comes in (a forwarding servlet's). */
	final Map<String, Object> given = new HashMap<String, Object>();
	StringWriter written;
	/** The request's body, and the bytes the servlet sent through its output stream. */
	byte[] body = new byte[0];
	java.io.ByteArrayOutputStream sent;
	/** The content type the servlet set last. */
	String contentType;
	/** The session's id, the request's remote address (null: this machine), and the error status the servlet sent (0: none). */
	String sessionId = "report-session";
	String remoteAddr;
	int status;

	static void db(String... sql) throws Exception
	{
		ModelTestDb.exec(sql);
	}

	/** Every row of a query on the report database. */
	static java.util.List<Object[]> rows(String sql) throws Exception
	{
		java.util.List<Object[]> out = new java.util.ArrayList<Object[]>();
		EgDbAdapterR db = ErDbServer.getObject();
		try
		{
			db.set_Connection();
			try (Statement s = db.conn.createStatement(); java.sql.ResultSet rs = s.executeQuery(sql))
			{
				while (rs.next())
				{
					Object[] row = new Object[rs.getMetaData().getColumnCount()];
					for (int i = 0; i < row.length; i++)
						row[i] = rs.getObject(i + 1);
					out.add(row);
				}
			}
		}
		finally
		{
			db.release_Connection(false);
			ErDbServer.releaseObject(db);
		}
		return out;
	}

	ReportServletCall set(String name, String... values)
	{
		params.put(name, values);
		return this;
	}

	private static Object proxy(Class c, java.lang.reflect.InvocationHandler h)
	{
		return Proxy.newProxyInstance(ReportServletCall.class.getClassLoader(), new Class[] { c }, h);
	}

	private static Object stream(java.io.InputStream in, java.io.OutputStream to)
	{
		if (in != null)
			return new jakarta.servlet.ServletInputStream() {
				public int read() throws java.io.IOException { return in.read(); }
				public boolean isFinished() { return false; }
				public boolean isReady() { return true; }
				public void setReadListener(jakarta.servlet.ReadListener l) { }
			};
		return new jakarta.servlet.ServletOutputStream() {
			public void write(int b) throws java.io.IOException { to.write(b); }
			public boolean isReady() { return true; }
			public void setWriteListener(jakarta.servlet.WriteListener l) { }
		};
	}

	/** Signs the call's session in through EgNewLoginServlet (uname, upass), as the sign-in page posts them. */
	ReportServletCall signIn(String uname, String upass) throws Exception
	{
		set("uname", uname).set("upass", upass).run(new com.zenrero.EgNewLoginServlet());
		params.clear();
		return this;
	}

	/** Runs the servlet once; the text it wrote is in written, the page it forwarded to in attrs "forwardedTo". */
	void run(HttpServlet servlet) throws Exception
	{
		attrs.clear();
		attrs.putAll(given);
		written = new StringWriter();
		PrintWriter out = new PrintWriter(written, true);
		HttpSession s = (HttpSession) proxy(HttpSession.class, (x, m, a) -> {
			switch (m.getName())
			{
				case "getId": return sessionId;
				case "setAttribute": case "putValue": session.put((String) a[0], a[1]); return null;
				case "getAttribute": case "getValue": return session.get(a[0]);
				case "removeAttribute": session.remove(a[0]); return null;
				case "getLastAccessedTime": return System.currentTimeMillis();
				default: return null;
			}
		});
		HttpServletRequest req = (HttpServletRequest) proxy(HttpServletRequest.class, (x, m, a) -> {
			switch (m.getName())
			{
				case "getSession": return s;
				case "getParameter": return params.get(a[0]) == null ? null : params.get(a[0])[0];
				case "getParameterValues": return params.get(a[0]);
				case "getParameterMap": return params;
				case "getParameterNames": return java.util.Collections.enumeration(params.keySet());
				case "setAttribute": attrs.put((String) a[0], a[1]); return null;
				case "getAttribute": return attrs.get(a[0]);
				case "getMethod": return "POST";
				case "getRequestURI": return "/final/servlet/" + servlet.getClass().getName();
				case "getProtocol": return "HTTP/1.1";
				case "getInputStream": return stream(new java.io.ByteArrayInputStream(body), null);
				case "getRemoteAddr": return remoteAddr;
				default: return null;
			}
		});
		sent = new java.io.ByteArrayOutputStream();
		contentType = null;
		status = 0;
		HttpServletResponse resp = (HttpServletResponse) proxy(HttpServletResponse.class, (x, m, a) -> {
			if (m.getName().equals("setContentType"))
				contentType = (String) a[0];
			if (m.getName().equals("sendError"))
				status = (Integer) a[0];
			return m.getName().equals("getWriter") ? out : m.getName().equals("getOutputStream") ? stream(null, sent) : null;
		});
		RequestDispatcher rd = (RequestDispatcher) proxy(RequestDispatcher.class, (x, m, a) -> null);
		ServletContext ctx = (ServletContext) proxy(ServletContext.class, (x, m, a) -> {
			if (m.getName().equals("getRequestDispatcher"))
			{
				attrs.put("forwardedTo", a[0]);
				return rd;
			}
			return null;
		});
		servlet.init((ServletConfig) proxy(ServletConfig.class, (x, m, a) -> m.getName().equals("getServletContext") ? ctx : null));
		servlet.service(req, resp);
		out.flush();
	}
}
