package com.zenrero.monitor;

import com.eg.EgDbInfo;
import com.eg.EgMappingInfo;
import com.zenrero.DAOBase;
import com.zenrero.User;
import com.zenrero.util.StringUtils;

import zenrero.reporter.ErUserData;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The Power BI feed of a measure's latest values: for each of the user's components (uname;
 * compTypeList and compNameList narrow them as in PowerBIAlarmData) and each descriptor (info,
 * all unless given), the latest value of the measure of the test, from the test's table (rows of
 * TRGT_HOST, PORT_NO, INFO, MSMT_TIME and the measure columns; a component is "host:port").
 */
public class PowerBILiveMeasureData {

	public String processData(HttpServletRequest request) {
		JSONObject liveObj = new JSONObject();
		Query q = new Query(request);
		JSONArray liveArray = new JSONArray();
		if (q.column == null) {
			liveObj.put("Message", "Unknown test or measure");
		} else {
			Map latest = q.latest();
			for (Object o : latest.values()) {
				Object[] row = (Object[]) o;
				JSONObject valueObj = new JSONObject();
				valueObj.put("componentName", row[0]);
				valueObj.put("test", q.testDisplay);
				valueObj.put("measure", q.measureDisplay);
				valueObj.put("info", row[1]);
				valueObj.put("time", String.valueOf(row[2]));
				valueObj.put("value", row[3] == null ? "" : row[3]);
				liveArray.add(valueObj);
			}
		}
		liveObj.put("liveMeasure", liveArray);
		return liveObj.toString();
	}

	/**
	 * A measure query of a Power BI feed read from the request: the user's components, the test
	 * (its table) and the column of the measure (null when either is not a plain name), the
	 * descriptor (info) when given.
	 */
	static class Query extends DAOBase {
		User usr;
		List components;
		String test;
		String column;
		String info;
		String testDisplay;
		String measureDisplay;

		Query(HttpServletRequest request) {
			String uname = request.getParameter("uname");
			ErUserData eud = new ErUserData(uname, false);
			usr = eud.usr;
			if (usr == null)
				usr = eud.getUser(uname);
			components = PowerBIAlarmData.userComponents(usr, request.getParameter("compTypeList"),
					request.getParameter("compNameList"));
			EgMappingInfo edd = new EgMappingInfo(usr.getLanguage());
			testDisplay = request.getParameter("test");
			measureDisplay = request.getParameter("measure");
			if (!StringUtils.isNull(testDisplay)) {
				test = edd.getReverseTestDescription(testDisplay);
				if (StringUtils.isNull(test))
					test = testDisplay;
			}
			if (test != null && !StringUtils.isNull(measureDisplay)) {
				String col = new EgDbInfo("manager").getColumnForMeasure(test, measureDisplay);
				if (isName(test) && isName(col))
					column = col;
			}
			info = request.getParameter("info");
			if (StringUtils.isNull(info) || info.equalsIgnoreCase("All"))
				info = null;
		}

		/** A connection of the pool, held until releaseConnection() (null when none could be had). */
		java.sql.Connection connection() {
			getConnection();
			return con;
		}

		static boolean isName(String s) {
			return s != null && s.matches("[A-Za-z_][A-Za-z0-9_]*");
		}

		/**
		 * The rows of the test's table since the time (all when null), of the components and the
		 * descriptor, oldest first: {component, info, msmt_time, the columns' values...}.
		 */
		List rows(String table, String[] columns, Timestamp since) {
			List rows = new ArrayList();
			StringBuilder sql = new StringBuilder("SELECT trgt_host, port_no, info, msmt_time");
			for (int i = 0; i < columns.length; i++)
				sql.append(", ").append(columns[i]);
			sql.append(" FROM ").append(table);
			List params = new ArrayList();
			String where = " WHERE ";
			if (since != null) {
				sql.append(where).append("msmt_time >= ?");
				params.add(since);
				where = " AND ";
			}
			if (info != null) {
				sql.append(where).append("info = ?");
				params.add(info);
			}
			sql.append(" ORDER BY msmt_time");
			try {
				getConnection();
				if (con == null)
					return rows;
				try (PreparedStatement ps = con.prepareStatement(sql.toString())) {
					for (int i = 0; i < params.size(); i++)
						ps.setObject(i + 1, params.get(i));
					try (ResultSet rs = ps.executeQuery()) {
						while (rs.next()) {
							String port = rs.getString(2);
							String comp = rs.getString(1) + ":" + (port == null ? "NULL" : port);
							if (!components.contains(comp))
								continue;
							Object[] row = new Object[3 + columns.length];
							row[0] = comp;
							row[1] = rs.getString(3);
							row[2] = rs.getTimestamp(4);
							for (int i = 0; i < columns.length; i++)
								row[3 + i] = rs.getString(5 + i);
							rows.add(row);
						}
					}
				}
			} catch (Exception e) {
				System.err.println("PowerBI feed: " + e.getMessage() + " in " + sql);
			} finally {
				releaseConnection();
			}
			return rows;
		}

		/** The latest row of each component and descriptor, in the order they were first measured. */
		Map latest() {
			Map latest = new LinkedHashMap();
			List rows = rows(EgDbInfo.getTableForTest(test), new String[] { column }, null);
			for (int i = 0; i < rows.size(); i++) {
				Object[] row = (Object[]) rows.get(i);
				latest.put(row[0] + "\u0000" + row[1], row);
			}
			return latest;
		}
	}
}
