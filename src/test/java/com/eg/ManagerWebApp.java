package com.eg;

import com.zenrero.admin.AddUser;

import java.io.File;
import java.net.CookieManager;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The web application itself (src/main/webapp: its web.xml, servlets, filters and pages) served under /final on
 * loopback, as mvn jetty:run serves it, with eg_db.ini ManagerUrl pointing at it for as long as it runs. The start
 * servlet (EgDbServlet) is not started: its start lies behind the licence, and the tests set up by their own calls
 * what it would.
 */
final class ManagerWebApp implements AutoCloseable
{
	private final File db = new File(EgConfigInfo.egMgrConfigDir + "eg_db.ini");
	private final byte[] dbOriginal;
	private final Server server;
	final String url;

	ManagerWebApp() throws Exception
	{
		server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		WebAppContext app = new WebAppContext("src/main/webapp", "/final");
		app.addEventListener(new ServletContextListener() {
			public void contextInitialized(ServletContextEvent e)
			{
				app.getServletHandler().getServlet("com.eg.EgDbServlet").setInitOrder(-1);
			}
		});
		app.setParentLoaderPriority(true);
		app.setThrowUnavailableOnStartupException(true);
		server.setHandler(app);
		server.start();
		url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		dbOriginal = Files.readAllBytes(db.toPath());
		IniFile dbIni = new IniFile(db.getPath());
		dbIni.setValue("DB_PROPERTIES", "ManagerUrl", url);
		dbIni.saveFile();
		db.setLastModified(System.currentTimeMillis() + 2000);
	}

	/** A client of a user signed in through the sign-in page (EgNewLoginServlet), as the install step's administrator of that name. */
	HttpClient signIn(String user) throws Exception
	{
		installAdmin(user);
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		HttpResponse<String> in = post(client, "/final/servlet/com.zenrero.EgNewLoginServlet", "uname=" + user + "&upass=Pa55word");
		if (in.statusCode() != 302)
			throw new IllegalStateException("sign-in refused: " + in.body());
		return client;
	}

	/** Adds the administrator of that name (password Pa55word) as the install step does, the schema's Admin role row first; gives its name. */
	static String installAdmin(String user) throws Exception
	{
		ReportServletCall.db("DELETE FROM user_info WHERE user_id = '" + user + "'", "DELETE FROM user_role WHERE role_name = 'Admin'",
			Files.readString(new File(EgInstallInfo.getInstallDir(), "bin/database/mssql/total.sql").toPath())
				.replaceAll("(?s).*(INSERT INTO user_role[^;]*);.*", "$1"));
		if (!new AddUser(user, "127.0.0.1", "AutoSessionID").addInstalledAdmin(user, "Pa55word"))
			throw new IllegalStateException("user " + user + " not added");
		return user;
	}

	/** What the manager answers the client at path (under the manager's address). */
	HttpResponse<byte[]> get(HttpClient client, String path) throws Exception
	{
		return client.send(HttpRequest.newBuilder(URI.create(url + path)).build(), HttpResponse.BodyHandlers.ofByteArray());
	}

	/** The form (a query string) posted to path with the client's session. */
	HttpResponse<String> post(HttpClient client, String path, String form) throws Exception
	{
		return client.send(HttpRequest.newBuilder(URI.create(url + path)).header("Content-Type", "application/x-www-form-urlencoded")
			.POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
	}

	public void close() throws Exception
	{
		Files.write(db.toPath(), dbOriginal);
		db.setLastModified(System.currentTimeMillis() + 4000);
		server.stop();
	}
}
