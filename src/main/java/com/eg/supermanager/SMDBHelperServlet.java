package com.eg.supermanager;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.zenrero.monitor.MsSqlSMDAO;
import com.zenrero.monitor.OracleSMDAO;
import com.zenrero.monitor.SMDAO;
import com.zenrero.util.TimeZoneUtil;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

/**
 * On a manager: answers the queries of its super manager (EgSMDBHelper) on this manager's
 * database. The request is a Java-serialized Hashtable holding the query in both dialects
 * ("OracleQuery", "SqlQuery"; the one of this manager's database is run) and the settings of
 * the date conversion that MsSqlSMDAO / OracleSMDAO.getResultSetData apply to the rows
 * ("supermanagerTimeZoneId", "targetDateFormat", "dateColumnIndex",
 * "time_diff_btw_mgr_and_spmgr"). When it names "sourceDateFormat" and "startDate"/"endDate",
 * those dates, written in the super manager's time, are first turned into this manager's time
 * where they occur in the query. The answer is the Java-serialized Hashtable of the rows
 * (COLUMN_NAME_LIST, COLUMN_TYPE_LIST, ROW_DATA_LIST), empty when the query failed.
 * developmentMode (the init parameter "developmentMode") makes the DAOs log each query and its
 * rows to manager/tomcat/logs/supermanager.log.
 */
public class SMDBHelperServlet extends HttpServlet {

	public static boolean developmentMode = false;

	/** What a super manager's request may hold. */
	private static final ObjectInputFilter REQUEST_FILTER = ObjectInputFilter.Config.createFilter(
			"java.util.Hashtable;java.util.ArrayList;java.util.Map$Entry;java.lang.*;!*");

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		developmentMode = "true".equalsIgnoreCase(config.getInitParameter("developmentMode"));
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		Hashtable params;
		try {
			ObjectInputStream in = new ObjectInputStream(request.getInputStream());
			in.setObjectInputFilter(REQUEST_FILTER);
			params = (Hashtable) in.readObject();
			in.close();
		} catch (Exception e) {
			System.err.println("[SMDBHelperServlet] Unreadable request: " + e.getMessage());
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unreadable request");
			return;
		}

		Hashtable result = getResultSetData(params);

		response.setContentType("application/octet-stream");
		ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(response.getOutputStream()));
		out.writeObject(result == null ? new Hashtable() : result);
		out.flush();
		out.close();
	}

	/** Runs the query of this manager's dialect with the conversion settings of params. */
	Hashtable getResultSetData(Hashtable params) {
		String query = (String) params.get(EgDbInfo.isOraAdapter ? "OracleQuery" : "SqlQuery");
		if (query == null || query.trim().length() == 0)
			return new Hashtable();
		query = toManagerTime(query, params);
		SMDAO dao = EgDbInfo.isOraAdapter ? (SMDAO) new OracleSMDAO() : new MsSqlSMDAO();
		return dao.getResultSetData(query, params);
	}

	/**
	 * The query with its start and end dates (super manager's time, sourceDateFormat) written in
	 * this manager's time: the other time zone and the difference of the two clocks.
	 */
	static String toManagerTime(String query, Hashtable params) {
		String format = (String) params.get("sourceDateFormat");
		String smTz = (String) params.get("supermanagerTimeZoneId");
		if (format == null || smTz == null || smTz.trim().length() == 0)
			return query;
		Long diff = (Long) params.get("time_diff_btw_mgr_and_spmgr");
		String mgrTz = EgInstallInfo.timeZoneId;
		if (smTz.equalsIgnoreCase(mgrTz) && (diff == null || diff.longValue() == 0))
			return query;
		// convertTimeZoneSm adds the offset on a manager; the super manager's clock is ahead by diff
		long back = (diff == null) ? 0 : -diff.longValue();
		TimeZoneUtil tz = new TimeZoneUtil();
		String[] keys = { "startDate", "endDate" };
		String done = null;
		for (int i = 0; i < keys.length; i++) {
			String date = (String) params.get(keys[i]);
			if (date == null || date.length() == 0 || date.equals(done))
				continue;
			String converted = tz.convertTimeZoneSm(date, format, smTz, mgrTz, back);
			query = query.replace(date, converted);
			done = date;
		}
		return query;
	}
}
