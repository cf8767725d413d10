package com.eg;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

/**
 * Compiles the manager's JSP pages ahead of the first user on the first start after an install
 * (EgManagementServlet: eg_services.ini [START MANAGER] flag=false): it asks the manager for
 * every .jsp page under &lt;install&gt;/manager/tomcat/webapps/final, so that the servlet
 * container compiles each one, waiting sleepTime ms between pages, and then sets flag=true.
 * With logCompile each page's answer goes to manager/logs/jspcompile.log. With inBackground it
 * runs on its own daemon thread.
 */
public class EgJspCompiler extends Thread
{
	private String managerUrl;
	private boolean logCompile;
	private long sleepTime;

	public EgJspCompiler(String managerUrl, boolean logCompile, boolean inBackground, long sleepTime)
	{
		this.managerUrl = managerUrl.endsWith("/") ? managerUrl : managerUrl + "/";
		this.logCompile = logCompile;
		this.sleepTime = sleepTime;
		setName("EgJspCompiler");
		setDaemon(true);
		if (inBackground)
			start();
		else
			run();
	}

	public void run()
	{
		File root = new File(EgInstallInfo.getInstallDir() + "/manager/tomcat/webapps/final");
		ArrayList pages = new ArrayList();
		findPages(root, "", pages);
		for (int i = 0; i < pages.size() && !EgConfigInfo.todie; i++)
		{
			String page = (String) pages.get(i);
			log(page + " " + request(managerUrl + page));
			if (sleepTime > 0)
			{
				try
				{
					Thread.sleep(sleepTime);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		}
		IniFile servIni = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egServicesConfigFile);
		servIni.setValue("START MANAGER", "flag", "true");
		servIni.saveFile();
		EgConfigFilesSync.releaseInstance(servIni);
	}

	private static void findPages(File dir, String prefix, ArrayList pages)
	{
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++)
		{
			if (files[i].isDirectory())
			{
				if (!files[i].getName().equals("WEB-INF"))
					findPages(files[i], prefix + files[i].getName() + "/", pages);
			}
			else if (files[i].getName().endsWith(".jsp"))
				pages.add(prefix + files[i].getName());
		}
	}

	/** The HTTP status of the page, or the error that stopped the request. */
	private static String request(String url)
	{
		HttpURLConnection con = null;
		try
		{
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(60000);
			con.setReadTimeout(300000);
			int code = con.getResponseCode();
			InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
			if (in != null)
			{
				byte[] buf = new byte[8192];
				while (in.read(buf) >= 0)
					;
				in.close();
			}
			return String.valueOf(code);
		}
		catch (Exception e)
		{
			return e.toString();
		}
		finally
		{
			if (con != null)
				con.disconnect();
		}
	}

	private synchronized void log(String message)
	{
		if (!logCompile)
			return;
		try (PrintWriter out = new PrintWriter(new FileWriter(EgConfigInfo.egMgrLogsDir + "jspcompile.log", true)))
		{
			out.println(new Date() + " " + message);
		}
		catch (Exception e)
		{
		}
	}
}
