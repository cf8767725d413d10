package com.eg;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import com.eg.sla.Helper;
import com.eg.sla.SLA;
import com.eg.sla.SLO;

import solmeRo.PoolManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

/**
 * Takes the measurements an agent uploads (at <manager URL>upload), and the same batches that
 * another manager of the cluster passes on (UploadDataThread, SyncDB).
 *
 * The body is serialized, gzipped when Content-Encoding says gzip: the sender's tag ("ma" for a
 * manager), then one ArrayList of lines:
 *   0  Ip=<the agent's address>
 *   1  Id=<the agent's id>
 *   2  Time=<when the agent sent the batch>
 *   3… one measurement a line: test$&$target host$&$port$&$info$&$measurement time
 *      (the time as milliseconds or as a manager date text), and, when it carries its values,
 *      then $&$site$&$measurement host$&$measure names joined by ":"$&$value1$&$state1$&$value2$&$state2…
 *      one numeric value and its state per name, in the names' order (the layout of the test's
 *      table, each measure column followed by its "_st" state column, and of the SLA records).
 * Each measurement replaces the last one of its test, target, port and info in measure_last,
 * measured by the agent of line 0 (by the measurement host of a line with values). A line with
 * values is also written to the test's own table when eg_dbase.ini [DYN_TABLES] names it and the
 * table has a column for each measure (EgDbInfo.getColumnForMeasure; the state goes to the
 * measure's "_st" column where the table has one), and, when Helper says SLA is enabled, queued
 * for each active SLA with an objective on the test (Helper.filterAndQueue, scored by ReportTask).
 * A line whose values do not match its names is taken as a five-field one. The agent of a batch
 * from an agent counts as reporting to this manager (EgManagerServlet.acceptAgent), and the batch
 * is then handed to UploadDataThread for the other managers; one from a manager is not passed on
 * again. The reply is the line "OK".
 * Until the start is done the answer is 510 "Not Ready"; a batch without the three header lines
 * is refused with 400.
 */
public class upload extends HttpServlet {

	public static long requestCount = 0L, totalTimeTaken = 0L;
	public static long totalInsertionTime = 0L, totalUpdationTime = 0L;

	static final String FIELD_SEPARATOR = "$&$";
	private static final String MANAGER_TAG = "ma";
	private static final ObjectInputFilter REQUEST_FILTER = ObjectInputFilter.Config.createFilter(
			"java.lang.String;java.util.ArrayList;java.lang.Object;!*");
	private static final long maximumValue = Long.MAX_VALUE - 100L;

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		long start = System.currentTimeMillis();
		if (requestCount >= maximumValue)
			requestCount = 0L;
		requestCount++;
		try {
			if (!EgMgrInit.done) {
				response.sendError(510, "Not Ready");
				return;
			}
			String sender;
			ArrayList lines;
			try {
				InputStream in = request.getInputStream();
				if ("gzip".equalsIgnoreCase(request.getHeader("Content-Encoding")))
					in = new GZIPInputStream(in);
				ObjectInputStream ois = new ObjectInputStream(in);
				ois.setObjectInputFilter(REQUEST_FILTER);
				sender = (String) ois.readObject();
				lines = (ArrayList) ois.readObject();
				ois.close();
			} catch (Exception e) {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid data");
				return;
			}
			if (lines == null || lines.size() < 3 || !((String) lines.get(0)).startsWith("Ip=")
					|| ((String) lines.get(2)).indexOf("=") < 0) {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid data");
				return;
			}
			String agent = ((String) lines.get(0)).substring(3).trim();
			if (!store(agent, lines)) {
				response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, "Database unavailable");
				return;
			}
			if (!MANAGER_TAG.equals(sender))
				EgManagerServlet.acceptAgent(agent);
			if (!MANAGER_TAG.equals(sender) && lines.size() > 3) {
				UploadDataThread.getInstance();
				UploadDataThread.setData(lines);
			}
			response.setContentType("text/plain;charset=UTF-8");
			PrintWriter out = response.getWriter();
			out.println("OK");
			out.flush();
		} finally {
			totalTimeTaken += System.currentTimeMillis() - start;
		}
	}

	/**
	 * Writes the measurements of lines 3… as the last of their kind in measure_last, and the values
	 * of those that carry them to their test's table and the SLA queue. A line without its five
	 * fields is skipped. False when the database cannot be had.
	 */
	private boolean store(String agent, ArrayList lines) {
		if (lines.size() <= 3)
			return true;
		EgDbInfo dbInfo = new EgDbInfo("manager");
		PoolManager pool = PoolManager.getInstance();
		Connection con = pool.getShortConnection(EgDbInfo.dbType, false);
		if (con == null)
			return false;
		PreparedStatement del = null, ins = null;
		Object[] dynTables = null;
		try {
			del = con.prepareStatement("DELETE FROM measure_last WHERE trgt_host = ? AND port_no = ? AND test_name = ? AND info = ?");
			ins = con.prepareStatement("INSERT INTO measure_last (trgt_host, port_no, test_name, info, msmt_host, msmt_time) VALUES (?, ?, ?, ?, ?, "
					+ dbInfo.dbDateString() + ")");
			for (int i = 3; i < lines.size(); i++) {
				String[] f = fields((String) lines.get(i));
				if (f == null)
					continue;
				String[] names = measures(f);
				String msmtHost = names == null ? agent : f[6];
				long t0 = System.currentTimeMillis();
				del.setString(1, f[1]);
				del.setString(2, f[2]);
				del.setString(3, f[0]);
				del.setString(4, f[3]);
				int replaced = del.executeUpdate();
				long t1 = System.currentTimeMillis();
				ins.setString(1, f[1]);
				ins.setString(2, f[2]);
				ins.setString(3, f[0]);
				ins.setString(4, f[3]);
				ins.setString(5, msmtHost);
				ins.setString(6, dbInfo.dbDate(f[4]));
				ins.executeUpdate();
				if (names != null) {
					if (dynTables == null)
						dynTables = new EgDbaseInfo("manager").getDynamicTables();
					for (int t = 0; t < dynTables.length; t++)
						if (((String) dynTables[t]).trim().equalsIgnoreCase(f[0]))
							storeValues(con, dbInfo, ((String) dynTables[t]).trim(), f, names);
					queueForSLA(dbInfo, f, msmtHost);
				}
				long t2 = System.currentTimeMillis();
				if (replaced > 0) {
					EgDbInfo.uploadUpdateCount++;
					totalUpdationTime += t2 - t0;
				} else {
					EgDbInfo.uploadInsertCount++;
					totalInsertionTime += t2 - t1;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (del != null)
					del.close();
				if (ins != null)
					ins.close();
			} catch (Exception e) {
			}
			pool.freeConnection(EgDbInfo.dbType, con);
		}
	}

	/**
	 * Appends a line's values to the test's table: target, port, site, measurement host, info, time
	 * and each measure's value and state. Nothing is written when a measure has no column there.
	 */
	private void storeValues(Connection con, EgDbInfo dbInfo, String table, String[] f, String[] names) throws Exception {
		// the table's measure columns in pairs: each column, then its state column or null
		String[] pairs = dbInfo.getColumnNamesForTest(table, null);
		StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
		ArrayList<String> states = new ArrayList<String>();
		for (int n = 0; n < names.length; n++) {
			String column = dbInfo.getColumnForMeasure(f[0], names[n]), found = null, state = null;
			for (int c = 0; c + 1 < pairs.length; c += 2)
				if (pairs[c].equalsIgnoreCase(column)) {
					found = pairs[c];
					state = pairs[c + 1];
				}
			if (found == null)
				return;
			cols.append(", ").append(found);
			marks.append(", ?");
			if (state != null) {
				cols.append(", ").append(state);
				marks.append(", ?");
			}
			states.add(state);
		}
		PreparedStatement ps = con.prepareStatement("INSERT INTO " + table + " (trgt_host, port_no, site_name, msmt_host, info, msmt_time"
				+ cols + ") VALUES (?, ?, ?, ?, ?, " + dbInfo.dbDateString() + marks + ")");
		try {
			ps.setString(1, f[1]);
			ps.setString(2, f[2]);
			ps.setString(3, f[5]);
			ps.setString(4, f[6]);
			ps.setString(5, f[3]);
			ps.setString(6, dbInfo.dbDate(f[4]));
			int at = 7;
			for (int n = 0; n < names.length; n++) {
				ps.setDouble(at++, Double.parseDouble(f[8 + 2 * n]));
				if (states.get(n) != null)
					ps.setString(at++, f[9 + 2 * n]);
			}
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/**
	 * Queues a line's values for each active SLA with an objective on its test, as
	 * Helper.filterAndQueue reads a record: target host, port, site, info, measurement host, date,
	 * then the value/state pairs.
	 */
	private void queueForSLA(EgDbInfo dbInfo, String[] f, String msmtHost) {
		Helper helper = Helper.getInstance();
		if (!helper.isSLAEnabled() || !helper.isSLAConfigured(f[0]))
			return;
		String[] record = new String[EgDbInfo.measurementFieldStartIndex + f.length - 8];
		record[0] = f[1];
		record[1] = f[2];
		record[2] = f[5];
		record[3] = f[3];
		record[4] = msmtHost;
		record[5] = dbInfo.dbDate(f[4]);
		System.arraycopy(f, 8, record, EgDbInfo.measurementFieldStartIndex, f.length - 8);
		for (SLA sla : helper.getActiveSLAList())
			for (SLO slo : sla.getMetrics())
				if (slo.getTestName().equalsIgnoreCase(f[0])) {
					helper.filterAndQueue(sla, f[0], f[7], record);
					break;
				}
	}

	/**
	 * The measure names of a line that carries values (fields 5… site, measurement host, names,
	 * then a numeric value and a state per name); null for a line without them.
	 */
	static String[] measures(String[] f) {
		if (f.length < 10)
			return null;
		String[] names = f[7].split(":");
		if (f.length != 8 + 2 * names.length)
			return null;
		for (int n = 0; n < names.length; n++)
			try {
				Double.parseDouble(f[8 + 2 * n]);
			} catch (NumberFormatException e) {
				return null;
			}
		return names;
	}

	/**
	 * The fields of a measurement line: test, target host, port, info and time, then those of its
	 * values; null when it has fewer than five.
	 */
	static String[] fields(String line) {
		ArrayList<String> f = new ArrayList<String>();
		int from = 0, at;
		while ((at = line.indexOf(FIELD_SEPARATOR, from)) >= 0) {
			f.add(line.substring(from, at));
			from = at + FIELD_SEPARATOR.length();
		}
		f.add(line.substring(from));
		return f.size() < 5 ? null : f.toArray(new String[0]);
	}
}
