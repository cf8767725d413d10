package com.eg.supermanager;

import com.eg.EgInstallInfo;
import com.eg.EgManager;
import com.eg.EgManagersInfo;

import org.h2.tools.SimpleResultSet;

import java.io.BufferedOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * On a super manager: runs a query on the databases of its managers and hands back their rows
 * as one result set, as if the super manager had one database. The caller gives the query in
 * both dialects ("OracleQuery", "SqlQuery"), since each manager runs the one of its own database
 * (SMDBHelperServlet), and may give:
 * <ul>
 * <li>"special_case_mgr_ids": the ids (eg_supermanager.ini sections) of the managers that hold the
 * data (EgElementInfo.getManagerIDs); without it the managers of the request's session
 * (EgThreadLocal), and without those all the configured managers are asked;</li>
 * <li>"sourceDateFormat" with "startDate"/"endDate": dates in the query, in this super manager's
 * time, that each manager turns into its own time;</li>
 * <li>"targetDateFormat" with "dateColumnIndex" (int[], 0-based): columns holding dates as text
 * that, like the date columns, are turned into this super manager's time zone.</li>
 * </ul>
 * The rows come in the order of the managers' ids. The result set is null when no manager
 * answered. paramsOfJSP: per session id, what SMDateTimeConverter found of the clocks of the
 * managers of that session (manager id -&gt; Long, the super manager's clock minus the
 * manager's, in ms), sent along with each query so that the managers' times are shifted too.
 */
public class EgSMDBHelper {

	public static Hashtable paramsOfJSP = new Hashtable();

	static final String SERVLET = "/final/servlet/com.eg.supermanager.SMDBHelperServlet";

	/** What a manager's answer may hold: the lists of columns and rows, and the values of SQL. */
	private static final ObjectInputFilter ANSWER_FILTER = ObjectInputFilter.Config.createFilter(
			"java.util.Hashtable;java.util.ArrayList;java.util.Map$Entry;java.lang.*;java.math.*;java.sql.*;java.time.*;java.util.Date;!*");

	private static final String[] PASSED_ON = { "OracleQuery", "SqlQuery", "sourceDateFormat", "startDate", "endDate",
			"targetDateFormat", "dateColumnIndex" };

	public ResultSet getResultSet(Hashtable args) {
		if (args == null)
			return null;
		Hashtable managers = managersByName();
		ArrayList ids = managerIds(args, managers);
		Hashtable clocks = null;
		SmSessionData session = EgThreadLocal.get();
		if (session != null && session.getSessionId() != null)
			clocks = (Hashtable) paramsOfJSP.get(session.getSessionId());

		long timeout = EgSmSuperInfo.getInstance().getSmTimeout();
		ArrayList calls = new ArrayList();
		for (int i = 0; i < ids.size(); i++) {
			String id = (String) ids.get(i);
			Hashtable request = new Hashtable();
			for (int k = 0; k < PASSED_ON.length; k++) {
				Object v = args.get(PASSED_ON[k]);
				if (v != null)
					request.put(PASSED_ON[k], v);
			}
			request.put("supermanagerTimeZoneId", EgInstallInfo.timeZoneId);
			if (clocks != null && clocks.get(id) != null)
				request.put("time_diff_btw_mgr_and_spmgr", clocks.get(id));
			Call call = new Call((EgManager) managers.get(id), request, timeout);
			call.start();
			calls.add(call);
		}

		ArrayList names = null;
		ArrayList types = null;
		ArrayList rows = new ArrayList();
		long end = System.currentTimeMillis() + timeout;
		for (int i = 0; i < calls.size(); i++) {
			Call call = (Call) calls.get(i);
			try {
				call.join(Math.max(1, end - System.currentTimeMillis()));
			} catch (InterruptedException e) {
				break;
			}
			Hashtable answer = call.answer;
			if (answer == null || answer.get("COLUMN_NAME_LIST") == null) {
				if (call.isAlive())
					System.err.println("[EgSMDBHelper] Manager " + ids.get(i) + " did not answer in " + timeout + " ms");
				continue;
			}
			if (names == null) {
				names = (ArrayList) answer.get("COLUMN_NAME_LIST");
				types = (ArrayList) answer.get("COLUMN_TYPE_LIST");
			}
			ArrayList r = (ArrayList) answer.get("ROW_DATA_LIST");
			if (r != null)
				rows.addAll(r);
		}
		if (names == null)
			return null;

		SimpleResultSet rs = new SimpleResultSet();
		for (int c = 0; c < names.size(); c++) {
			int type = (types != null && c < types.size()) ? ((Integer) types.get(c)).intValue() : Types.VARCHAR;
			// the managers send dates as text, already in this super manager's time zone
			if (type == Types.DATE || type == Types.TIMESTAMP || type == Types.TIME)
				type = Types.VARCHAR;
			rs.addColumn((String) names.get(c), type, 0, 0);
		}
		for (int r = 0; r < rows.size(); r++)
			rs.addRow((Object[]) rows.get(r));
		return rs;
	}

	/** The configured managers by id (their eg_supermanager.ini section). */
	static Hashtable managersByName() {
		Hashtable byName = new Hashtable();
		Hashtable configured = EgManagersInfo.getInstance().getConfiguredManagers();
		Enumeration e = configured.elements();
		while (e.hasMoreElements()) {
			EgManager m = (EgManager) e.nextElement();
			byName.put(m.getName(), m);
		}
		return byName;
	}

	/** The ids of the managers to ask, of those configured, in order. */
	static ArrayList managerIds(Hashtable args, Hashtable managers) {
		ArrayList wanted = (ArrayList) args.get("special_case_mgr_ids");
		if (wanted == null || wanted.isEmpty()) {
			SmSessionData session = EgThreadLocal.get();
			if (session != null)
				wanted = session.getManagerIds();
		}
		ArrayList ids = new ArrayList();
		if (wanted == null || wanted.isEmpty())
			ids.addAll(managers.keySet());
		else
			for (int i = 0; i < wanted.size(); i++)
				if (managers.containsKey(wanted.get(i)) && !ids.contains(wanted.get(i)))
					ids.add(wanted.get(i));
		Collections.sort(ids);
		return ids;
	}

	/** The URL of a servlet of a manager, from one of its base URLs. */
	static String servletUrl(String base, String servlet) {
		if (base.endsWith("/"))
			base = base.substring(0, base.length() - 1);
		return base + servlet;
	}

	/** One query to one manager: its URLs are tried in turn until one answers. */
	private static class Call extends Thread {
		private final EgManager manager;
		private final Hashtable request;
		private final long timeout;
		volatile Hashtable answer;

		Call(EgManager manager, Hashtable request, long timeout) {
			super("EgSMDBHelper");
			setDaemon(true);
			this.manager = manager;
			this.request = request;
			this.timeout = timeout;
		}

		public void run() {
			ArrayList urls = manager.getURLs();
			for (int i = 0; i < urls.size() && answer == null; i++) {
				try {
					answer = ask(servletUrl((String) urls.get(i), SERVLET));
				} catch (Exception e) {
					System.err.println("[EgSMDBHelper] Manager " + manager.getName() + " at " + urls.get(i) + ": " + e.getMessage());
				}
			}
		}

		private Hashtable ask(String url) throws Exception {
			HttpURLConnection con = ConnectionHelperThread.openPost(new URL(url), timeout);
			try {
				ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(con.getOutputStream()));
				out.writeObject(request);
				out.close();
				int code = con.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK)
					throw new Exception("HTTP " + code);
				ObjectInputStream in = new ObjectInputStream(con.getInputStream());
				in.setObjectInputFilter(ANSWER_FILTER);
				try {
					return (Hashtable) in.readObject();
				} finally {
					in.close();
				}
			} finally {
				con.disconnect();
			}
		}
	}
}
