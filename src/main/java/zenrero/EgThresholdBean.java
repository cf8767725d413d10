package zenrero;

import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgThresholdInfo;
import com.eg.IniFile;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Computes the automatic thresholds of the tests' measures from the values the database holds, and
 * keeps them in each test's threshold table ("&lt;test&gt;_thresh", EgDbInfo.getThresholdTableForTest),
 * whose rows ThresholdServlet hands to the agents: TRGT_HOST, PORT_NO, SITE_NAME, INFO, MSMT_HOST,
 * MSMT_TIME_START, MSMT_TIME_END, then one column per measure (the measure's column in the test's
 * own table) holding "critical/major/minor", "-" at a level without a threshold.
 *
 * The measures of a test are those eg_thresholds.ini [DEFAULT_THRESHOLDS] lists for it. Their
 * values are taken from the test's table on the days start_date to end_date, between start_time
 * and end_time ("HH:mm") of each day, cut into slots of interval minutes of the day. For each
 * component (host, port, site, descriptor, measurement host) and slot, the mean m and the standard
 * deviation s of the values give the thresholds of the same slot on the day after end_date:
 * m+3s/m+2s/m+s for a maximum (upper) threshold, m-3s/m-2s/m-s when thresholdType is "min".
 *
 * The run is logged to manager/logs/thresh_monitor_log ("Starting computeThresholds at ..." to
 * "Ending computeThresholds at ...", which EgDbServlet reads at start to see a run cut short), and
 * its time, in milliseconds, is kept in manager/.threshold (the work file DbMaintenanceUtil checks).
 */
public class EgThresholdBean
{
	static final String DEFAULT_THRESHOLDS = "DEFAULT_THRESHOLDS";
	private static final long MINUTE = 60 * 1000L;
	private static final long DAY = 24 * 60 * MINUTE;

	private final EgDbInfo dbInfo = new EgDbInfo("manager");
	private final EgThresholdInfo thresholdInfo = new EgThresholdInfo("manager");
	private final EgDateInfo dateInfo = new EgDateInfo();

	public EgThresholdBean()
	{
	}

	/** As the other form, continuing the run log. */
	public void computeThresholds(String thresholdType, String[] threshold_templates, String[] categories, String[] object_class,
			long interval, String start_time, String end_time, String start_date, String end_date, String overwrite)
	{
		computeThresholds(thresholdType, threshold_templates, categories, object_class, interval, start_time, end_time, start_date,
				end_date, overwrite, false);
	}

	/**
	 * Computes the thresholds of the tests named in threshold_templates that belong to one of the
	 * component types in categories (either null for no limit; both null for every test with
	 * thresholds), for the descriptors in object_class (the part of INFO after the info separator;
	 * null for all). A slot that already has thresholds is kept unless overwrite is "yes" or
	 * "true". firstTime begins a new run log. False when a test's thresholds could not be computed.
	 */
	public boolean computeThresholds(String thresholdType, String[] threshold_templates, String[] categories, String[] object_class,
			long interval, String start_time, String end_time, String start_date, String end_date, String overwrite, boolean firstTime)
	{
		String logFile = EgInstallInfo.getInstallDir() + "/manager/logs/thresh_monitor_log";
		log(logFile, "Starting computeThresholds at " + dateInfo.egetDate(), !firstTime);

		boolean lower = "min".equalsIgnoreCase(thresholdType);
		boolean replace = "yes".equalsIgnoreCase(overwrite) || "true".equalsIgnoreCase(overwrite);
		long from = dayStart(start_date);
		long to = dayStart(end_date) + DAY;
		int startMin = minutesOfDay(start_time);
		int endMin = minutesOfDay(end_time);
		List classes = object_class == null ? null : Arrays.asList(object_class);

		boolean done = true;
		List tests = testsToCompute(threshold_templates, categories);
		for (int i = 0; i < tests.size(); i++)
		{
			String test = (String) tests.get(i);
			EgDBConnectUI db = new EgDBConnectUI();
			try
			{
				int rows = computeForTest(db.getConnection(), test, lower, replace, from, to, startMin, endMin, interval, classes);
				db.releaseConnection();
				log(logFile, "Computed " + rows + " threshold rows of " + test, true);
			}
			catch (Exception e)
			{
				db.changeConn();
				log(logFile, "Could not compute the thresholds of " + test + ": " + e, true);
				done = false;
			}
		}

		log(logFile, "Ending computeThresholds at " + dateInfo.egetDate(), true);
		try (PrintWriter out = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir() + "/manager/.threshold")))
		{
			out.println(System.currentTimeMillis());
		}
		catch (Exception e)
		{
			System.out.println("[EgThresholdBean] .threshold: " + e);
		}
		return done;
	}

	/** The tests with thresholds, narrowed to the templates and to the tests of the component types. */
	private List testsToCompute(String[] templates, String[] categories)
	{
		ArrayList tests = new ArrayList();
		if (templates != null)
			tests.addAll(Arrays.asList(templates));
		else
		{
			String[] all = new IniFile(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egThresholdConfigFile).getVariables(DEFAULT_THRESHOLDS);
			if (all != null)
				tests.addAll(Arrays.asList(all));
		}
		if (categories != null)
		{
			ArrayList ofTypes = new ArrayList();
			EgSpecsInfo specs = new EgSpecsInfo("manager");
			for (int i = 0; i < categories.length; i++)
				ofTypes.addAll(Arrays.asList(specs.getTestsForServer(categories[i])));
			tests.retainAll(ofTypes);
		}
		ArrayList out = new ArrayList();
		for (int i = 0; i < tests.size(); i++)
			if (!out.contains(tests.get(i)) && thresholdInfo.getMeasurementsForTest((String) tests.get(i)).length > 0)
				out.add(tests.get(i));
		return out;
	}

	/** One component and one slot of the day: the running sums of each measure's values. */
	private static class Slot
	{
		String host, port, site, info, msmtHost;
		int startMin, endMin;
		double[] sum, sumSq;
		long[] count;
	}

	/** Writes the test's thresholds; the number of rows written. */
	private int computeForTest(Connection con, String test, boolean lower, boolean replace, long from, long to, int startMin, int endMin,
			long interval, List classes) throws Exception
	{
		String[] measures = thresholdInfo.getMeasurementsForTest(test);
		String[] columns = new String[measures.length];
		StringBuilder sql = new StringBuilder("SELECT TRGT_HOST, PORT_NO, SITE_NAME, INFO, MSMT_HOST, MSMT_TIME");
		for (int i = 0; i < measures.length; i++)
		{
			columns[i] = dbInfo.getColumnForMeasure(test, measures[i]);
			sql.append(", ").append(columns[i]);
		}
		sql.append(" FROM ").append(EgDbInfo.getTableForTest(test)).append(" WHERE MSMT_TIME >= ? AND MSMT_TIME < ?");

		LinkedHashMap slots = new LinkedHashMap();
		Calendar cal = Calendar.getInstance();
		try (PreparedStatement ps = con.prepareStatement(sql.toString()))
		{
			ps.setTimestamp(1, new Timestamp(from));
			ps.setTimestamp(2, new Timestamp(to));
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					String info = rs.getString(4);
					if (classes != null)
					{
						int pos = info == null ? -1 : info.indexOf(EgConfigInfo.infoFieldSeparator);
						if (pos < 0 || !classes.contains(info.substring(pos + EgConfigInfo.infoFieldSeparator.length())))
							continue;
					}
					cal.setTime(rs.getTimestamp(6));
					int min = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
					if (min < startMin || min > endMin)
						continue;
					int slotStart = (int) (startMin + (min - startMin) / interval * interval);
					String key = rs.getString(1) + "\t" + rs.getString(2) + "\t" + rs.getString(3) + "\t" + info + "\t" + rs.getString(5)
							+ "\t" + slotStart;
					Slot slot = (Slot) slots.get(key);
					if (slot == null)
					{
						slot = new Slot();
						slot.host = rs.getString(1);
						slot.port = rs.getString(2);
						slot.site = rs.getString(3);
						slot.info = info;
						slot.msmtHost = rs.getString(5);
						slot.startMin = slotStart;
						slot.endMin = (int) Math.min(slotStart + interval, endMin + 1);
						slot.sum = new double[measures.length];
						slot.sumSq = new double[measures.length];
						slot.count = new long[measures.length];
						slots.put(key, slot);
					}
					for (int m = 0; m < measures.length; m++)
					{
						double v = rs.getDouble(7 + m);
						if (rs.wasNull())
							continue;
						slot.sum[m] += v;
						slot.sumSq[m] += v * v;
						slot.count[m]++;
					}
				}
			}
		}

		String table = dbInfo.getThresholdTableForTest(test);
		String where = " WHERE TRGT_HOST = ? AND PORT_NO = ? AND SITE_NAME = ? AND INFO = ? AND MSMT_HOST = ? AND MSMT_TIME_START = ?";
		StringBuilder insert = new StringBuilder("INSERT INTO ").append(table)
				.append(" (TRGT_HOST, PORT_NO, SITE_NAME, INFO, MSMT_HOST, MSMT_TIME_START, MSMT_TIME_END");
		for (int i = 0; i < columns.length; i++)
			insert.append(", ").append(columns[i]);
		insert.append(") VALUES (?, ?, ?, ?, ?, ?, ?");
		for (int i = 0; i < columns.length; i++)
			insert.append(", ?");
		insert.append(")");

		int written = 0;
		try (PreparedStatement exists = con.prepareStatement("SELECT COUNT(*) FROM " + table + where);
				PreparedStatement delete = con.prepareStatement("DELETE FROM " + table + where);
				PreparedStatement ins = con.prepareStatement(insert.toString()))
		{
			for (Iterator it = slots.values().iterator(); it.hasNext();)
			{
				Slot slot = (Slot) it.next();
				Timestamp start = new Timestamp(to + slot.startMin * MINUTE);
				Timestamp end = new Timestamp(to + slot.endMin * MINUTE);
				PreparedStatement keyed = replace ? delete : exists;
				keyed.setString(1, slot.host);
				keyed.setString(2, slot.port);
				keyed.setString(3, slot.site);
				keyed.setString(4, slot.info);
				keyed.setString(5, slot.msmtHost);
				keyed.setTimestamp(6, start);
				if (replace)
					delete.executeUpdate();
				else
				{
					try (ResultSet rs = exists.executeQuery())
					{
						if (rs.next() && rs.getInt(1) > 0)
							continue;
					}
				}
				ins.setString(1, slot.host);
				ins.setString(2, slot.port);
				ins.setString(3, slot.site);
				ins.setString(4, slot.info);
				ins.setString(5, slot.msmtHost);
				ins.setTimestamp(6, start);
				ins.setTimestamp(7, end);
				for (int m = 0; m < measures.length; m++)
					ins.setString(8 + m, thresholds(slot.sum[m], slot.sumSq[m], slot.count[m], lower));
				ins.executeUpdate();
				written++;
			}
		}
		return written;
	}

	/** "critical/major/minor" at three, two and one standard deviations from the mean; "-/-/-" without values. */
	private String thresholds(double sum, double sumSq, long count, boolean lower)
	{
		if (count == 0)
			return "-/-/-";
		double mean = sum / count;
		double sd = Math.sqrt(Math.max(0, sumSq / count - mean * mean));
		double sign = lower ? -1 : 1;
		return dbInfo.round(mean + sign * 3 * sd, 2) + "/" + dbInfo.round(mean + sign * 2 * sd, 2) + "/" + dbInfo.round(mean + sign * sd, 2);
	}

	/** Midnight of the day a manager date text names. */
	private long dayStart(String date)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(Long.parseLong(dbInfo.getTimeInMillis(date)));
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/** "HH:mm" (or "HH:mm:ss") as minutes since midnight. */
	private static int minutesOfDay(String time)
	{
		String[] parts = time.trim().split(":");
		return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
	}

	private static void log(String file, String line, boolean append)
	{
		new File(file).getParentFile().mkdirs();
		try (PrintWriter out = new PrintWriter(new FileWriter(file, append)))
		{
			out.println(line);
		}
		catch (Exception e)
		{
			System.out.println("[EgThresholdBean] " + line);
		}
	}
}
