package com.eg;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the help pages once when the manager starts (EgDbServlet keeps the thread in helpThread):
 * every page under &lt;install&gt;/manager/tomcat/webapps/final/eghelp/ (the folder HelpFilter serves)
 * is read and its title kept in helpTitles, page name to title, so the pages can be found by title.
 */
public class HelpParserThread extends Thread
{
	public static Hashtable helpTitles = new Hashtable();

	private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private String helpDir = EgInstallInfo.getInstallDir() + "/manager/tomcat/webapps/final/eghelp/";

	public HelpParserThread()
	{
		setName("HelpParserThread");
		setDaemon(true);
		start();
	}

	public void run()
	{
		Hashtable titles = new Hashtable();
		parse(new File(helpDir), "", titles);
		helpTitles = titles;
		EgDbServlet.logToErrorFile("INFO", "HelpParserThread", "Help pages parsed: " + titles.size());
	}

	/** Pages in sub folders are named by their path under eghelp, as HelpFilter's page names are. */
	static void parse(File dir, String prefix, Hashtable titles)
	{
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++)
		{
			File f = files[i];
			String name = prefix + f.getName();
			if (f.isDirectory())
			{
				parse(f, name + "/", titles);
				continue;
			}
			String lower = name.toLowerCase();
			if (!lower.endsWith(".htm") && !lower.endsWith(".html"))
				continue;
			try
			{
				String content = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				Matcher m = TITLE.matcher(content);
				if (m.find())
					titles.put(name, m.group(1).trim());
			}
			catch (Exception e)
			{
				EgDbServlet.logToErrorFile("ERROR", "HelpParserThread", "Cannot read the help page " + name + ": " + e);
			}
		}
	}
}
