package com.zenrero.monitor;

import com.eg.EgDbInfo;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The Power BI feed of the latest detailed diagnosis of a test for one of the user's components
 * (compNameList, "host:port"; test and info as in PowerBILiveMeasureData, the measure optional):
 * the rows of the test's detailed-diagnosis table (<test>_DDD) of the latest time it was taken,
 * each row as {info, time, and each detail column by name}.
 */
public class PowerBIDiagnosisData {

	/** The columns every table has; the others are the details. */
	static final String[] COMMON = { "TRGT_HOST", "PORT_NO", "SITE_NAME", "MSMT_HOST", "INFO", "MSMT_TIME", "SEQ_NO" };

	public String processData(HttpServletRequest request, HttpServletResponse response) {
		JSONObject ddObj = new JSONObject();
		PowerBILiveMeasureData.Query q = new PowerBILiveMeasureData.Query(request);
		String comp = request.getParameter("compNameList");
		JSONArray ddArray = new JSONArray();
		if (q.test == null || !PowerBILiveMeasureData.Query.isName(q.test)) {
			ddObj.put("Message", "Unknown test");
		} else if (comp == null || !q.components.contains(comp) || comp.indexOf(":") < 0) {
			ddObj.put("Message", "Unknown component");
		} else {
			String sql = "SELECT * FROM " + EgDbInfo.getTableForTest(q.test) + "_DDD WHERE trgt_host = ? AND port_no = ?"
					+ (q.info != null ? " AND info = ?" : "") + " ORDER BY msmt_time DESC";
			try {
				java.sql.Connection con = q.connection();
				if (con != null) {
					try (PreparedStatement ps = con.prepareStatement(sql)) {
						ps.setString(1, comp.substring(0, comp.lastIndexOf(":")));
						ps.setString(2, comp.substring(comp.lastIndexOf(":") + 1));
						if (q.info != null)
							ps.setString(3, q.info);
						try (ResultSet rs = ps.executeQuery()) {
							ResultSetMetaData md = rs.getMetaData();
							Timestamp latest = null;
							while (rs.next()) {
								Timestamp time = rs.getTimestamp("msmt_time");
								if (latest == null)
									latest = time;
								else if (time == null || time.before(latest))
									break;
								JSONObject rowObj = new JSONObject();
								rowObj.put("info", String.valueOf(rs.getString("info")));
								rowObj.put("time", String.valueOf(time));
								for (int c = 1; c <= md.getColumnCount(); c++) {
									String name = md.getColumnLabel(c);
									if (!isCommon(name)) {
										String v = rs.getString(c);
										rowObj.put(name.toLowerCase(), v == null ? "" : v);
									}
								}
								ddArray.add(rowObj);
							}
						}
					}
				}
			} catch (Exception e) {
				System.err.println("PowerBIDiagnosisData: " + e.getMessage() + " in " + sql);
			} finally {
				q.releaseConnection();
			}
		}
		ddObj.put("diagnosisData", ddArray);
		return ddObj.toString();
	}

	static boolean isCommon(String column) {
		for (int i = 0; i < COMMON.length; i++)
			if (COMMON[i].equalsIgnoreCase(column))
				return true;
		return false;
	}
}
