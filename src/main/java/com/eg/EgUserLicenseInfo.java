package com.eg;

import com.zenrero.User;

import zenrero.EgDbAdapterUI;
import zenrero.EgUIUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * What the three per-user licences share: concurrent or named users (EgUsersInfo), EUC end points
 * (EgEndPointsInfo) and Office 365 users (EgMsUsersInfo).
 *
 * - The allowance: the manager's is what the licence leaves in EgInstallInfo (EgDbServlet sets it
 *   from EgMemCheck; without a licence there is no such licence and no allowance); an
 *   organisation's is its entry of eg_usercompmapping.ini [Users_Allowed_Count] (encrypted
 *   "total#basic#network#users#monitorUsers#euc#o365", -1 no limit), an organisation without an
 *   entry having no limit of its own.
 * - What each licence counts: the component types and their tests named in
 *   manager/config/eg_userlicense.ini, one section per licence ([USER_BASED_TYPES],
 *   [EUC_ENDPOINT_TYPES], [O365_TYPES]), each line "ComponentType=Test[,Test...]".
 * - The violations: each time a check finds the use over the allowance, the day is noted in a log
 *   of manager/logs, one line "yyyy-MM-dd used=n allowed=m[ ou=name]" per day (and per
 *   organisation); the violation window counts the days noted in the last getWindowValue() days
 *   (eg_ui.ini [LICENSE_EXPIRY_ALERT] ViolationWindow, 30 when not set).
 */
abstract class EgUserLicenseInfo
{
	static final String TYPES_FILE = "eg_userlicense.ini";
	static final int DEFAULT_WINDOW = 30;

	/** The eg_userlicense.ini section of this licence's types. */
	abstract String getTypesSection();

	/** Whether the licence counts this kind at all. */
	abstract boolean isLicensed();

	/** The manager's allowance (-1 no limit). */
	abstract long getAllowed();

	/** The position of this licence's allowance in an organisation's Users_Allowed_Count entry. */
	abstract int getAllowanceToken();

	/** The log the violations are noted in (a file name of manager/logs). */
	abstract String getLogName();

	/** What is counted, for the messages ("concurrent users", ...). */
	abstract String getWhat();

	/** What is in use now among these components ("nick:port"), or among all with null. */
	abstract int countUsed(Set components);

	// ------------------------------------------------------------------ types and tests

	/** ComponentType -> its tests, as eg_userlicense.ini lists them for this licence. */
	Hashtable<String, ArrayList<String>> getTypesAndTests()
	{
		Hashtable<String, ArrayList<String>> map = new Hashtable<String, ArrayList<String>>();
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/" + TYPES_FILE);
		String[] types = ini.getVariables(getTypesSection());
		for (int i = 0; types != null && i < types.length; i++)
		{
			ArrayList<String> tests = new ArrayList<String>();
			String value = ini.getValue(getTypesSection(), types[i]);
			StringTokenizer st = new StringTokenizer(value == null ? "" : value, ",");
			while (st.hasMoreTokens())
			{
				String test = st.nextToken().trim();
				if (test.length() > 0)
					tests.add(test);
			}
			map.put(types[i], tests);
		}
		return map;
	}

	ArrayList getTypes()
	{
		return new ArrayList(getTypesAndTests().keySet());
	}

	/** ComponentType -> the first of its tests (types without a test left out). */
	Hashtable getTypesAndFirstTests()
	{
		Hashtable map = new Hashtable();
		Hashtable<String, ArrayList<String>> all = getTypesAndTests();
		for (String type : all.keySet())
			if (!all.get(type).isEmpty())
				map.put(type, all.get(type).get(0));
		return map;
	}

	// ------------------------------------------------------------------ allowances and use

	/** The organisation's allowance, -1 when its entry sets no limit or it has no entry. */
	long getAllowedFor(String ou)
	{
		String value = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_usercompmapping.ini").getValue("Users_Allowed_Count", ou);
		if (value == null || value.trim().length() == 0)
			return -1;
		String[] tokens = EgCrypt.decrypt(value.trim()).split("#");
		if (tokens.length <= getAllowanceToken())
			return -1;
		try
		{
			return Long.parseLong(tokens[getAllowanceToken()].trim());
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	/** The components ("nick:port") given to that user or organisation. */
	static Set componentsOf(String ou)
	{
		return new HashSet(new User(ou).getServers(true));
	}

	/** What is in use now for that organisation, or for the manager with null. */
	int getUsed(String ou)
	{
		return countUsed(ou == null ? null : componentsOf(ou));
	}

	/**
	 * Whether the use is over the allowance now, for the manager (ou null) or an organisation; a
	 * violation found is noted for today. No licence of this kind, or no limit, is no violation.
	 */
	boolean checkViolation(String ou)
	{
		if (!isLicensed())
			return false;
		long allowed = ou == null ? getAllowed() : getAllowedFor(ou);
		if (allowed < 0)
			return false;
		int used = getUsed(ou);
		if (used <= allowed)
			return false;
		note(ou, used, allowed, System.currentTimeMillis());
		return true;
	}

	// ------------------------------------------------------------------ the violation log

	String getLogFile()
	{
		return EgConfigInfo.egMgrLogsDir + getLogName();
	}

	/** One record of the log: its day, use, allowance and organisation (null for the manager). */
	static Object[] parse(String line)
	{
		line = line.trim();
		int sp = line.indexOf(' ');
		if (sp < 0)
			return null;
		String day = line.substring(0, sp);
		String ou = null;
		int o = line.indexOf(" ou=");
		String fields = o < 0 ? line : line.substring(0, o);
		if (o >= 0)
			ou = line.substring(o + 4);
		long used = -1, allowed = -1;
		StringTokenizer st = new StringTokenizer(fields, " ");
		while (st.hasMoreTokens())
		{
			String f = st.nextToken();
			try
			{
				if (f.startsWith("used=") || f.startsWith("peak="))
					used = Long.parseLong(f.substring(5));
				else if (f.startsWith("allowed="))
					allowed = Long.parseLong(f.substring(8));
			}
			catch (NumberFormatException e)
			{
				return null;
			}
		}
		if (used < 0)
			return null;
		return new Object[] { day, Long.valueOf(used), Long.valueOf(allowed), ou };
	}

	private static boolean sameOU(String a, String b)
	{
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/** The days (yyyy-MM-dd) the log holds a use over the allowance for that organisation (null: the manager). */
	Set<String> violationDays(String ou)
	{
		Set<String> days = new HashSet<String>();
		File f = new File(getLogFile());
		if (!f.isFile())
			return days;
		try (BufferedReader in = new BufferedReader(new FileReader(f)))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				Object[] r = parse(line);
				if (r == null || !sameOU(ou, (String) r[3]))
					continue;
				long allowed = ((Long) r[2]).longValue();
				if (allowed > -1 && ((Long) r[1]).longValue() > allowed)
					days.add((String) r[0]);
			}
		}
		catch (Exception e)
		{
			EgUIUtils.logToErrorFile("ERROR", getClass().getSimpleName(), "Cannot read " + f + ": " + e);
		}
		return days;
	}

	/** Notes a violation for the day of that time, once a day for each organisation. */
	void note(String ou, long used, long allowed, long time)
	{
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
		synchronized (EgUserLicenseInfo.class)
		{
			if (violationDays(ou).contains(day))
				return;
			try (PrintWriter out = new PrintWriter(new FileWriter(getLogFile(), true)))
			{
				out.println(day + " used=" + used + " allowed=" + allowed + (ou == null ? "" : " ou=" + ou));
			}
			catch (Exception e)
			{
				EgUIUtils.logToErrorFile("ERROR", getClass().getSimpleName(), "Cannot write " + getLogFile() + ": " + e);
			}
		}
	}

	/** The days with a violation among the last `days` days up to the day of `now`. */
	int violationsForLast(String ou, int days, long now)
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Set<String> noted = violationDays(ou);
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(now);
		int n = 0;
		for (int i = 0; i < days; i++, day.add(Calendar.DAY_OF_MONTH, -1))
			if (noted.contains(f.format(day.getTime())))
				n++;
		return n;
	}

	/** The violation window in days: eg_ui.ini [LICENSE_EXPIRY_ALERT] ViolationWindow, 30 when not set. */
	public int getWindowValue()
	{
		String s = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_ui.ini").getValue("LICENSE_EXPIRY_ALERT", "ViolationWindow");
		try
		{
			int days = Integer.parseInt(s.trim());
			return days > 0 ? days : DEFAULT_WINDOW;
		}
		catch (Exception e)
		{
			return DEFAULT_WINDOW;
		}
	}

	public int getNumberOfViolationForLast(int days)
	{
		return violationsForLast(null, days, System.currentTimeMillis());
	}

	/** [violation days in the window (Integer), over the allowance now (Boolean)] for the organisation. */
	ArrayList violationCount(String ou)
	{
		ArrayList list = new ArrayList();
		boolean now = checkViolation(ou);
		list.add(Integer.valueOf(violationsForLast(ou, getWindowValue(), System.currentTimeMillis())));
		list.add(Boolean.valueOf(now));
		return list;
	}

	// ------------------------------------------------------------------ messages

	/** The manager is over its allowance now. */
	public String getAlertMessage2()
	{
		return "The number of " + getWhat() + " in use (" + getUsed(null) + ") exceeds the " + getAllowed()
				+ " permitted by your license.";
	}

	/** The manager went over its allowance on some days of the window. */
	public String getAlertMessage(int window, int violations)
	{
		return "The number of " + getWhat() + " exceeded the limit permitted by your license on " + violations
				+ " day(s) in the last " + window + " days.";
	}

	/** An organisation is over its allowance now. */
	String getOUAlertMessage2()
	{
		return "The number of " + getWhat() + " of your organization exceeds the limit of your subscription.";
	}

	/** An organisation went over its allowance on some days of the window. */
	String getOUAlertMessage(int window, int violations)
	{
		return "The number of " + getWhat() + " of your organization exceeded the limit of your subscription on "
				+ violations + " day(s) in the last " + window + " days.";
	}

	/** The organisation's warning: key1 with the message when it is over now, else key2 when it was in the window. */
	java.util.Map<String, String> ouWarning(String ou, String key1, String key2)
	{
		java.util.Map<String, String> map = new java.util.HashMap<String, String>();
		if (checkViolation(ou))
			map.put(key1, getOUAlertMessage2());
		else
		{
			int window = getWindowValue();
			int n = violationsForLast(ou, window, System.currentTimeMillis());
			if (n > 0)
				map.put(key2, getOUAlertMessage(window, n));
		}
		return map;
	}

	// ------------------------------------------------------------------ counting from the tests' tables

	/**
	 * The distinct users (INFO) that these tests' tables hold since that time, on these components
	 * ("nick:port"; all with null). A test whose table is not kept (eg_dbase.ini [DYN_TABLES]) is
	 * left out.
	 */
	static int countDistinctUsers(Collection tests, Set components, long since)
	{
		Set users = new HashSet();
		IniFile dbase = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");
		for (Object t : new HashSet(tests))
		{
			String test = (String) t;
			String dyn = dbase.getValue("DYN_TABLES", test);
			if (dyn == null || !(dyn.equalsIgnoreCase("true") || dyn.equalsIgnoreCase("yes")) || !test.matches("[A-Za-z0-9_]+"))
				continue;
			EgDbAdapterUI db = null;
			try
			{
				db = EgDbAdapterTypeUI.getObject();
				db.setConnection();
				if (db.conn == null)
					continue;
				try (PreparedStatement ps = db.conn.prepareStatement("SELECT DISTINCT trgt_host, port_no, info FROM " + test + " WHERE msmt_time >= ?"))
				{
					ps.setTimestamp(1, new Timestamp(since));
					try (ResultSet rs = ps.executeQuery())
					{
						while (rs.next())
						{
							String info = rs.getString(3);
							if (info == null)
								continue;
							if (components == null || components.contains(rs.getString(1) + ":" + rs.getString(2)))
								users.add(info);
						}
					}
				}
			}
			catch (Exception e)
			{
				EgUIUtils.logToErrorFile("ERROR", "EgUserLicenseInfo", "Cannot count the users of " + test + ": " + e);
			}
			finally
			{
				if (db != null)
				{
					db.releaseConnection(false);
					EgDbAdapterTypeUI.releaseObject(db);
				}
			}
		}
		return users.size();
	}

	/** The managed components ("type:nick:port") of these types, on these components ("nick:port"; all with null). */
	static int countComponents(Vector managed, Collection types, Set components)
	{
		int n = 0;
		for (int i = 0; managed != null && i < managed.size(); i++)
		{
			String comp = (String) managed.get(i);
			int c = comp.indexOf(':');
			if (c < 0 || !types.contains(comp.substring(0, c)))
				continue;
			if (components == null || components.contains(comp.substring(c + 1)))
				n++;
		}
		return n;
	}

	/** Every test of this licence's types. */
	List<String> getAllTests()
	{
		List<String> all = new ArrayList<String>();
		for (ArrayList<String> tests : getTypesAndTests().values())
			for (String t : tests)
				if (!all.contains(t))
					all.add(t);
		return all;
	}

	// ------------------------------------------------------------------ after an upgrade

	/**
	 * The tests this licence counts with are switched on at the start: for each of its types, its
	 * tests that an upgrade left in eg_mgrupgrade.ini [NEW_TESTS] (new tests waiting for the admin
	 * to enable them) are added to the type's enabled tests (eg_specs.ini [TEST_MAPPING]) and
	 * taken off NEW_TESTS. Nothing is done without such a licence.
	 */
	void enableLicensedNewTests()
	{
		if (!isLicensed())
			return;
		Hashtable<String, ArrayList<String>> typesAndTests = getTypesAndTests();
		if (typesAndTests.isEmpty())
			return;
		String dir = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile upgrade = EgConfigFilesSync.getInstance(dir + "eg_mgrupgrade.ini");
		IniFile specs = EgConfigFilesSync.getInstance(dir + "eg_specs.ini");
		try
		{
			boolean changed = false;
			for (String type : typesAndTests.keySet())
			{
				String newTests = upgrade.getValue("NEW_TESTS", type);
				if (newTests == null || newTests.trim().length() == 0)
					continue;
				ArrayList<String> waiting = new ArrayList<String>();
				for (String t : newTests.split(","))
					if (t.trim().length() > 0)
						waiting.add(t.trim());
				ArrayList<String> enable = new ArrayList<String>(waiting);
				enable.retainAll(typesAndTests.get(type));
				if (enable.isEmpty())
					continue;
				String enabled = specs.getValue("TEST_MAPPING", type);
				ArrayList<String> list = new ArrayList<String>();
				for (String t : (enabled == null ? "" : enabled).split(","))
					if (t.trim().length() > 0)
						list.add(t.trim());
				for (String t : enable)
					if (!list.contains(t))
						list.add(t);
				specs.setValue("TEST_MAPPING", type, String.join(",", list));
				waiting.removeAll(enable);
				if (waiting.isEmpty())
					upgrade.removeVariable("NEW_TESTS", type);
				else
					upgrade.setValue("NEW_TESTS", type, String.join(",", waiting));
				changed = true;
				EgUIUtils.logToErrorFile("INFO", getClass().getSimpleName(), "Enabled the licensed tests " + enable + " of " + type);
			}
			if (changed)
			{
				specs.saveFile();
				upgrade.saveFile();
			}
		}
		finally
		{
			EgConfigFilesSync.releaseInstance(specs);
			EgConfigFilesSync.releaseInstance(upgrade);
		}
	}
}
