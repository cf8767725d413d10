package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.admin.AddUser;

import jakarta.servlet.DispatcherType;
import jakarta.servlet.Filter;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.EnumSet;
import java.util.Hashtable;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.jsp.JettyJspServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The web application's pages (src/main/webapp, context /final) in an embedded Jetty with its JSP engine, one servlet
 * under test at /servlet/&lt;class&gt;, and every session signed in as the given user (none when null), as the sign-in would.
 */
final class AdminPages implements AutoCloseable
{
	private final Server server = new Server();
	/** The session's cookie, kept from one request to the next. */
	private String cookie;

	AdminPages(String user, HttpServlet... servlets) throws Exception
	{
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ctx.setContextPath("/final");
		ctx.setResourceBase("src/main/webapp");
		ctx.setClassLoader(new URLClassLoader(new URL[0], AdminPages.class.getClassLoader()));
		ctx.addServletContainerInitializer(new JettyJasperInitializer());
		ServletHolder jsp = new ServletHolder("jsp", JettyJspServlet.class);
		jsp.setInitParameter("scratchdir", Files.createTempDirectory("jsp").toString());
		ctx.addServlet(jsp, "*.jsp");
		for (HttpServlet servlet : servlets)
			ctx.addServlet(new ServletHolder(servlet), "/servlet/" + servlet.getClass().getName());
		if (user != null)
			ctx.addFilter(new FilterHolder((Filter) (req, res, chain) -> {
				UserRegistry.getInstance().login(((HttpServletRequest) req).getSession().getId(), new User(user), "127.0.0.1", null);
				chain.doFilter(req, res);
			}), "/*", EnumSet.of(DispatcherType.REQUEST));
		server.setHandler(ctx);
		server.start();
	}

	/** Creates an administrator as the program does (AddUser, its role's row first); gives its name. */
	static String createAdmin(String id) throws Exception
	{
		ReportServletCall.db("DELETE FROM user_info WHERE user_id = '" + id + "'", "DELETE FROM user_pref WHERE user_id = '" + id + "'",
			"DELETE FROM user_role WHERE role_name = 'Admin'", "INSERT INTO user_role (role_name, all_components) VALUES ('Admin', 'Y')");
		Hashtable<String, String> user = new Hashtable<String, String>();
		user.put("uname", id);
		user.put("upass", "pw-" + id);
		user.put("utype", "Admin");
		user.put("uvalidtill", "");
		user.put("entitytype", "user");
		user.put("org", "egenterprise");
		if (!new AddUser("admin", "127.0.0.1", "admin-session").createUser(user, "Add"))
			throw new IllegalStateException("user " + id + " not created");
		return id;
	}

	/** The page at a path under /final (with its query string), as text. */
	String get(String path) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) server.getURI().resolve("/final" + path).toURL().openConnection();
		if (cookie != null)
			c.setRequestProperty("Cookie", cookie);
		if (c.getHeaderField("Set-Cookie") != null)
			cookie = c.getHeaderField("Set-Cookie").split(";")[0];
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream())
		{
			return c.getResponseCode() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Override
	public void close() throws Exception
	{
		server.stop();
	}
}
