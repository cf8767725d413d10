package com.eg;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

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
 *      (the time as milliseconds or as a manager date text).
 * Each measurement replaces the last one of its test, target, port and info in measure_last,
 * measured by the agent of line 0. A batch from an agent is then handed to UploadDataThread for
 * the other managers; one from a manager is not passed on again. The reply is the line "OK".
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
	 * Writes the measurements of lines 3… as the last of their kind in measure_last. A line
	 * without its five fields is skipped. False when the database cannot be had.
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
		try {
			del = con.prepareStatement("DELETE FROM measure_last WHERE trgt_host = ? AND port_no = ? AND test_name = ? AND info = ?");
			ins = con.prepareStatement("INSERT INTO measure_last (trgt_host, port_no, test_name, info, msmt_host, msmt_time) VALUES (?, ?, ?, ?, ?, "
					+ dbInfo.dbDateString() + ")");
			for (int i = 3; i < lines.size(); i++) {
				String[] f = fields((String) lines.get(i));
				if (f == null)
					continue;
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
				ins.setString(5, agent);
				ins.setString(6, dbInfo.dbDate(f[4]));
				ins.executeUpdate();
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

	/** test, target host, port, info and time of a measurement line; null when it has fewer. */
	static String[] fields(String line) {
		String[] f = new String[5];
		int from = 0;
		for (int i = 0; i < 4; i++) {
			int at = line.indexOf(FIELD_SEPARATOR, from);
			if (at < 0)
				return null;
			f[i] = line.substring(from, at);
			from = at + FIELD_SEPARATOR.length();
		}
		f[4] = line.substring(from);
		return f;
	}
}
