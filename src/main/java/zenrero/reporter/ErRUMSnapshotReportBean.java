package zenrero.reporter;

import com.eg.EgReportInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The real user monitoring snapshot (ErRUMSnapshotC): the page views the RUM tests stored in
 * RUM_DETAILS over the period, a page at a time, with how many were healthy, slow and in error.
 *
 * The columns shown are eg_report.ini [RUM_SNAPSHOT] Columns (GUID, PAGETYPE, RUM_USER_EXP when not
 * set; "User_Experience" names RUM_USER_EXP). With [RUM_SNAPSHOT] ComponentColumn set, only the
 * views of the chosen component's host (er_component) count. A view can be picked by the value
 * (er_top) of one column (er_detailsBasedOn); "All" or none picks every view. The page is er_pageno
 * (from 1) of er_recordperpage views (50), the latest first.
 */
public class ErRUMSnapshotReportBean extends ErBasicBean {

	public static final String[] EXPERIENCES = { "Healthy", "Slow", "Error" };
	private static final String SECTION = "RUM_SNAPSHOT";
	private static final String TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";

	private EgReportInfo reportInfo = new EgReportInfo("manager");
	private ErReqData erd;
	private ErReportPeriod period;
	private String component, basedOn, value;
	private int pageNo = 1, recordPerPage = 50, overAllRecCount = 0;
	private ArrayList resultList = new ArrayList();
	private HashMap summaryMap = new HashMap();

	public void initRequest(HttpServletRequest request) {
		initialize(request);
		erd = new ErReqData(request);
		populate();
	}

	public void initRequest(Hashtable table) {
		initialize(table);
		erd = new ErReqData(table);
		populate();
	}

	private void populate() {
		period = new ErReportPeriod(erd);
		component = getParam("er_component");
		basedOn = getParam("er_detailsBasedOn");
		value = getParam("er_top");
		pageNo = number(getParam("er_pageno"), 1);
		recordPerPage = number(getParam("er_recordperpage"), 50);
	}

	private static int number(String s, int def) {
		try {
			int n = Integer.parseInt(s.trim());
			return n > 0 ? n : def;
		} catch (Exception e) {
			return def;
		}
	}

	/** The columns shown, as stored. */
	List columns() {
		String value = reportInfo.getValue(SECTION, "Columns");
		if (value == null || value.trim().length() == 0) {
			value = "GUID,PAGETYPE,RUM_USER_EXP";
		}
		List list = new ArrayList();
		StringTokenizer st = new StringTokenizer(value, ",");
		while (st.hasMoreTokens()) {
			list.add(st.nextToken().trim().toUpperCase());
		}
		return list;
	}

	/** The stored column a column name of the page stands for; null for one the report does not show. */
	private String column(String name) {
		if (name == null) {
			return null;
		}
		String col = name.equalsIgnoreCase("User_Experience") ? "RUM_USER_EXP" : name.trim().toUpperCase();
		return columns().contains(col) ? col : null;
	}

	/** " where ..." of the period, the component and the chosen value, its values added to args. */
	private String where(List args, boolean withValue) {
		StringBuilder sb = new StringBuilder(" where MSMT_TIME >= ? and MSMT_TIME <= ?");
		args.add(new Timestamp(period.start.getTime()));
		args.add(new Timestamp(period.end.getTime()));
		String hostCol = reportInfo.getValue(SECTION, "ComponentColumn");
		if (hostCol != null && hostCol.trim().length() > 0 && component != null && component.length() > 0) {
			sb.append(" and ").append(hostCol.trim()).append(" = ?");
			args.add(ErReportPeriod.hostPort(component)[0]);
		}
		String col = column(basedOn);
		if (withValue && col != null && value != null && value.length() > 0 && !value.equalsIgnoreCase("All")) {
			sb.append(" and ").append(col).append(" = ?");
			args.add(value);
		}
		return sb.toString();
	}

	/** The distinct values of a column in the period, sorted; none for a column the report does not show. */
	public Vector getDistinctDataForRUM(String columnName) {
		Vector result = new Vector();
		String col = column(columnName);
		if (col == null || !period.isSet()) {
			return result;
		}
		List args = new ArrayList();
		String sql = "select distinct " + col + " from RUM_DETAILS" + where(args, false) + " and " + col + " is not null order by " + col;
		result.addAll(ErDbRows.column(sql, args.toArray()));
		return result;
	}

	/**
	 * The page of views (rows of the time and the columns, as text) and the summary: the count of
	 * each user experience (of the views picked) and TOTAL.
	 */
	public Map processData() {
		resultList = new ArrayList();
		summaryMap = new HashMap();
		overAllRecCount = 0;
		for (int i = 0; i < EXPERIENCES.length; i++) {
			summaryMap.put(EXPERIENCES[i], Integer.valueOf(0));
		}
		summaryMap.put("TOTAL", Integer.valueOf(0));
		Map result = new HashMap();
		if (period == null || !period.isSet()) {
			result.put("NO_DATA_FOUND", Boolean.TRUE);
			return result;
		}
		List args = new ArrayList();
		String where = where(args, true);
		for (Object[] row : ErDbRows.rows("select RUM_USER_EXP, count(*) from RUM_DETAILS" + where + " group by RUM_USER_EXP", args.toArray())) {
			int n = ((Number) row[1]).intValue();
			overAllRecCount += n;
			if (row[0] != null) {
				for (int i = 0; i < EXPERIENCES.length; i++) {
					if (EXPERIENCES[i].equalsIgnoreCase(row[0].toString())) {
						summaryMap.put(EXPERIENCES[i], Integer.valueOf(n));
					}
				}
			}
		}
		summaryMap.put("TOTAL", Integer.valueOf(overAllRecCount));
		List cols = columns();
		StringBuilder sql = new StringBuilder("select MSMT_TIME");
		for (int i = 0; i < cols.size(); i++) {
			sql.append(", ").append(cols.get(i));
		}
		sql.append(" from RUM_DETAILS").append(where).append(" order by MSMT_TIME desc");
		List<Object[]> rows = ErDbRows.rows(sql.toString(), args.toArray());
		SimpleDateFormat fmt = new SimpleDateFormat(TIME_FORMAT);
		int from = (pageNo - 1) * recordPerPage;
		for (int r = from; r < rows.size() && r < from + recordPerPage; r++) {
			Object[] row = rows.get(r);
			ArrayList out = new ArrayList();
			out.add(row[0] instanceof Date ? fmt.format((Date) row[0]) : String.valueOf(row[0]));
			for (int c = 1; c < row.length; c++) {
				out.add(row[c] == null ? "-" : row[c].toString());
			}
			resultList.add(out);
		}
		result.put("RESULT_LIST", resultList);
		result.put("SUMMARY", summaryMap);
		result.put("NO_DATA_FOUND", Boolean.valueOf(overAllRecCount == 0));
		return result;
	}

	public ArrayList getResultList() {
		return resultList;
	}

	public HashMap getSummaryMap() {
		return summaryMap;
	}

	/** More views than a page holds. */
	public boolean isRangeNeed() {
		return overAllRecCount > recordPerPage;
	}

	public int getOverAllRecCount() {
		return overAllRecCount;
	}

	public int getDataPageNo() {
		return pageNo;
	}

	public int getRecordPerPage() {
		return recordPerPage;
	}
}
