package com.eg;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.logging.Logger;

/**
 * Loads the jar files an administrator put in &lt;install&gt;/&lt;who&gt;/lib (for the manager:
 * manager/lib), once at start-up (EgManagementServlet.init), so that the database drivers in them
 * (for instance the vendor's JDBC driver named in eg_db.ini) can be used without rebuilding the
 * web application: each java.sql.Driver the jars declare is registered with DriverManager. A jar
 * that cannot be read is logged to manager/logs/classloading.log and left out.
 */
public class EgJarFileLoader
{
	private static URLClassLoader loader = null;

	public EgJarFileLoader(String who)
	{
		synchronized (EgJarFileLoader.class)
		{
			if (loader != null)
				return;
			File dir = new File(EgInstallInfo.getInstallDir() + "/" + who + "/lib");
			File[] files = dir.listFiles();
			if (files == null)
				return;
			ArrayList urls = new ArrayList();
			for (int i = 0; i < files.length; i++)
			{
				if (!files[i].getName().toLowerCase().endsWith(".jar"))
					continue;
				try
				{
					urls.add(files[i].toURI().toURL());
				}
				catch (Exception e)
				{
					EgManagementServlet.logDebug("Cannot load " + files[i], e);
				}
			}
			if (urls.isEmpty())
				return;
			loader = new URLClassLoader((URL[]) urls.toArray(new URL[0]), EgJarFileLoader.class.getClassLoader());
			try
			{
				for (Driver driver : ServiceLoader.load(Driver.class, loader))
				{
					if (driver.getClass().getClassLoader() != loader)
						continue;
					DriverManager.registerDriver(new LoadedDriver(driver));
					EgManagementServlet.logDebug("Registered the database driver " + driver.getClass().getName() + " from " + dir, null);
				}
			}
			catch (Throwable e)
			{
				EgManagementServlet.logDebug("Cannot load the database drivers of " + dir, e instanceof Exception ? (Exception) e : new Exception(e));
			}
		}
	}

	/**
	 * DriverManager hands out only drivers its caller's class loader can see; this one, loaded
	 * with the web application, passes the calls on to a driver of the jars.
	 */
	static class LoadedDriver implements Driver
	{
		private final Driver driver;

		LoadedDriver(Driver driver)
		{
			this.driver = driver;
		}

		public Connection connect(String url, Properties info) throws SQLException
		{
			return driver.connect(url, info);
		}

		public boolean acceptsURL(String url) throws SQLException
		{
			return driver.acceptsURL(url);
		}

		public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
		{
			return driver.getPropertyInfo(url, info);
		}

		public int getMajorVersion()
		{
			return driver.getMajorVersion();
		}

		public int getMinorVersion()
		{
			return driver.getMinorVersion();
		}

		public boolean jdbcCompliant()
		{
			return driver.jdbcCompliant();
		}

		public Logger getParentLogger() throws SQLFeatureNotSupportedException
		{
			return driver.getParentLogger();
		}
	}
}
