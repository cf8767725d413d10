package zenrero.reporter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * The reports that schedules saved on the manager: &lt;folder&gt;/&lt;date&gt;/&lt;user&gt;/&lt;title&gt;.&lt;pdf|csv|xls|xlsx&gt;
 * (the folder is eg_services.ini [MISC_ARGS] SaveSchedulePath/scheduledReports, or the manager's
 * scheduledReports). A report is named by its file id "date$title$FORMAT". Only the given user's
 * reports are seen, and with a search text only those whose title holds it.
 */
public class ErSavedScheduleReportBean
{
	private final File folder;
	private final String userId;
	private final String search;

	private boolean scanned = false;
	/** date folder to the file ids of the user's reports saved that day */
	private HashMap reportsByDate = new HashMap();
	/** file id to its title, format, size (KB) and time saved */
	private HashMap scheduleInfo = new HashMap();
	private ArrayList reportTypes = new ArrayList();

	public ErSavedScheduleReportBean(String folder, String userId, String search)
	{
		this.folder = new File(folder);
		this.userId = userId;
		this.search = search == null ? "" : search.trim().toLowerCase();
	}

	/** Reads the saved reports anew. */
	public void process()
	{
		reportsByDate = new HashMap();
		scheduleInfo = new HashMap();
		TreeSet types = new TreeSet();
		File[] dates = folder.listFiles();
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		for (int d = 0; dates != null && d < dates.length; d++)
		{
			File[] files = new File(dates[d], userId).listFiles();
			if (!dates[d].isDirectory() || files == null)
				continue;
			ArrayList ids = new ArrayList();
			for (int i = 0; i < files.length; i++)
			{
				String n = files[i].getName();
				int dot = n.lastIndexOf('.');
				if (!files[i].isFile() || dot <= 0)
					continue;
				String title = n.substring(0, dot);
				String format = n.substring(dot + 1).toUpperCase();
				if (search.length() > 0 && title.toLowerCase().indexOf(search) < 0)
					continue;
				String id = dates[d].getName() + "$" + title + "$" + format;
				ids.add(id);
				types.add(format);
				HashMap info = new HashMap();
				info.put("title", title);
				info.put("format", format);
				info.put("size", String.valueOf((files[i].length() + 1023) / 1024));
				info.put("time", f.format(new Date(files[i].lastModified())));
				scheduleInfo.put(id, info);
			}
			if (!ids.isEmpty())
			{
				Collections.sort(ids);
				reportsByDate.put(dates[d].getName(), ids);
			}
		}
		reportTypes = new ArrayList(types);
		scanned = true;
	}

	private void scan()
	{
		if (!scanned)
			process();
	}

	/** The days (folder names) on which the user's reports were saved, in order. */
	public ArrayList getListReportDates()
	{
		scan();
		ArrayList dates = new ArrayList(reportsByDate.keySet());
		Collections.sort(dates);
		return dates;
	}

	/** The file ids of the reports saved on the day, by day ("All" for every day). */
	public HashMap getListScheduleReports(String reportDate)
	{
		scan();
		HashMap out = new HashMap();
		for (Iterator it = reportsByDate.keySet().iterator(); it.hasNext();)
		{
			String date = (String) it.next();
			if ("All".equalsIgnoreCase(reportDate) || date.equals(reportDate))
				out.put(date, reportsByDate.get(date));
		}
		return out;
	}

	/** Each report's title, format, size (KB) and time saved, by file id. */
	public Object getScheduleInfo()
	{
		scan();
		return scheduleInfo;
	}

	/** The formats of the user's saved reports (PDF, CSV, XLSX...). */
	public Object getListReportTypes()
	{
		scan();
		return reportTypes;
	}

	/** Deletes the user's reports given by file id; ids that lead outside the folder are left. */
	public void deleteFile(String[] fileIds)
	{
		for (int i = 0; fileIds != null && i < fileIds.length; i++)
		{
			StringTokenizer st = new StringTokenizer(fileIds[i], "$");
			if (st.countTokens() < 2)
				continue;
			String date = st.nextToken();
			String title = st.nextToken();
			String format = st.hasMoreTokens() ? st.nextToken() : "PDF";
			File file = new File(new File(new File(folder, date), userId), title + "." + format.toLowerCase());
			try
			{
				if (file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator))
					file.delete();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		scanned = false;
	}

	public static byte[] getBytesFromFile(File file) throws IOException
	{
		return Files.readAllBytes(file.toPath());
	}
}
