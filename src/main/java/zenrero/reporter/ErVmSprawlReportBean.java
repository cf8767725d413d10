package zenrero.reporter;

import com.eg.EgReportInfo;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The VM sprawl report read from the VM test's own measurements, for a component type whose VM
 * details are not consolidated (ErVmSprawlReportC; the consolidated form is
 * ErVmSprawlReportConsolidateBean, and both give the view the same result).
 *
 * The test's table is the part after the comma of eg_report.ini [VM_DETAILS] &lt;type&gt;
 * ("&lt;base&gt;,&lt;table&gt;", a "SAME_AS#&lt;type&gt;" entry followed once). It holds a row per VM (INFO) of a
 * server (TRGT_HOST) for every measurement (MSMT_TIME), with POWERED_ON and USER_POWERED_ON above 0
 * when the VM was powered on, and powered on with a user logged on. A VM's percentage is the share
 * of its measurements in the period that were powered on, rounded up: ceil(on x 100 / measurements),
 * at most 100. The rows are sorted as the report asks (er_display or er_sortby, and er_priority
 * "TOP - n"/"LAST - n"/"All") and, with er_type "Yes", also drawn as a bar chart.
 */
public class ErVmSprawlReportBean extends ErBasicBean {

	private EgReportInfo reportInfo = new EgReportInfo("manager");
	private ErUtils erUtils = new ErUtils();
	private Map resultMap = new HashMap();

	private ErReqData erd;
	private String user_id;
	private String er_compType;
	private String[] er_components;
	private String er_display, er_type, er_priority, er_sortby;
	private boolean isAll = true;
	private int maxInfos = 50;
	private Date startTime, endTime;

	public void initRequest(HttpServletRequest request) {
		initialize(request);
		erd = new ErReqData(request);
		user_id = erd.userId;
		// The incoming dates are in the request's format, else the user's, else the default.
		ErReportPeriod period = new ErReportPeriod(erd);

		er_compType = getParam("er_comptype");
		er_components = getParams("er_component");
		er_display = getParam("er_display");
		er_type = getParam("er_type");
		er_priority = getParam("er_priority");
		er_sortby = getParam("er_sortby");
		if (er_sortby == null || er_sortby.equals("")) {
			er_sortby = "2";
		}
		// A display choice is also the sort column when er_type is absent or "Yes".
		if (er_display != null && (er_type == null || er_type.equalsIgnoreCase("Yes"))) {
			er_sortby = er_display;
		}
		if (er_priority != null && !er_priority.equalsIgnoreCase("All")) {
			isAll = false;
			try {
				// "TOP - 10" and "LAST - 10" both keep 10 rows.
				maxInfos = Integer.parseInt(er_priority.substring(er_priority.indexOf("-") + 2).trim());
			} catch (Exception e) {
			}
		}
		startTime = period.start;
		endTime = period.end;
	}

	/** The test's table for the component type, or null when the type has none. */
	private String vmTable() {
		String tableValue = reportInfo.getValue("VM_DETAILS", er_compType);
		if (tableValue != null && tableValue.startsWith("SAME_AS#")) {
			tableValue = reportInfo.getValue("VM_DETAILS", tableValue.substring(tableValue.indexOf("#") + 1));
		}
		if (tableValue == null || tableValue.indexOf(",") < 0) {
			return null;
		}
		String table = tableValue.substring(tableValue.indexOf(",") + 1).trim();
		return table.length() == 0 ? null : table;
	}

	/** The servers of the chosen components ("host:port:Type"); "all" or none is every one of the user's of the type. */
	private List selectedHosts() {
		List comps = ErReportPeriod.components(user_id, er_compType, er_components);
		List hosts = new ArrayList();
		for (int i = 0; i < comps.size(); i++) {
			String comp = (String) comps.get(i);
			String host = comp.indexOf(":") > 0 ? comp.substring(0, comp.indexOf(":")) : comp;
			if (!hosts.contains(host)) {
				hosts.add(host);
			}
		}
		return hosts;
	}

	public Map processData() {
		resultMap.put("IsVdiCompType", Boolean.valueOf(isVdiType()));
		String table = vmTable();
		List hosts = selectedHosts();
		if (table == null || hosts.isEmpty() || startTime == null || endTime == null) {
			resultMap.put("NO_DATA_FOUND", Boolean.TRUE);
			return resultMap;
		}
		StringBuilder sql = new StringBuilder("select INFO, TRGT_HOST, count(*),"
				+ " sum(case when POWERED_ON > 0 then 1 else 0 end), sum(case when USER_POWERED_ON > 0 then 1 else 0 end),"
				+ " max(case when POWERED_ON > 0 then MSMT_TIME end), max(case when USER_POWERED_ON > 0 then MSMT_TIME end)"
				+ " from " + table + " where MSMT_TIME >= ? and MSMT_TIME <= ? and TRGT_HOST in (");
		List values = new ArrayList();
		values.add(new Timestamp(startTime.getTime()));
		values.add(new Timestamp(endTime.getTime()));
		for (int i = 0; i < hosts.size(); i++) {
			sql.append(i == 0 ? "?" : ",?");
			values.add(hosts.get(i));
		}
		sql.append(") group by INFO, TRGT_HOST");

		List<ErVmSprawlBean> beans = new ArrayList<ErVmSprawlBean>();
		for (Object[] row : ErDbRows.rows(sql.toString(), values.toArray())) {
			if (row[0] == null || row[0].toString().length() == 0) {
				continue;
			}
			double count = ((Number) row[2]).doubleValue();
			ErVmSprawlBean bean = new ErVmSprawlBean();
			bean.setVm(row[0].toString());
			bean.setServer(row[1] == null ? null : row[1].toString());
			bean.setPowerOnPercent(percent(row[3], count));
			bean.setPowerOnWithUserPercent(Integer.valueOf(percent(row[4], count)));
			if (row[5] instanceof Date) {
				bean.setLastPowerOnTime(new Date(((Date) row[5]).getTime()));
			}
			if (row[6] instanceof Date) {
				bean.setLastPowerOnWithUserTime(new Date(((Date) row[6]).getTime()));
			}
			beans.add(bean);
		}

		int order = (er_priority != null && er_priority.startsWith("LAST")) ? ErVmSprawlComparator.ASCENDING : ErVmSprawlComparator.DESCENDING;
		int column = 2;
		try {
			column = Integer.parseInt(er_sortby);
		} catch (NumberFormatException e) {
		}
		Collections.sort(beans, new ErVmSprawlComparator(column, order));
		if (!isAll && maxInfos < beans.size()) {
			beans = new ArrayList<ErVmSprawlBean>(beans.subList(0, maxInfos));
		}
		resultMap.put("VM_SPRAWL_BEAN_LIST", beans);
		resultMap.put("NO_DATA_FOUND", Boolean.valueOf(beans.isEmpty()));
		if ("Yes".equalsIgnoreCase(er_type) && !beans.isEmpty()) {
			resultMap.put("SERVERS_BARCHART", chartParams(beans));
		}
		return resultMap;
	}

	/** ceil(on x 100 / measurements), at most 100; 0 without measurements. */
	private int percent(Object on, double count) {
		if (count <= 0 || on == null) {
			return 0;
		}
		double per = ((Number) on).doubleValue() * 100 / count;
		int value = Integer.parseInt(erUtils.round(Math.ceil(per), 0));
		return value > 100 ? 100 : value;
	}

	/** The component type is one of eg_report.ini [VM_SPRAWL] VdiServers. */
	private boolean isVdiType() {
		String vdiServer = reportInfo.getValue("VM_SPRAWL", "VdiServers");
		if (vdiServer == null || er_compType == null) {
			return false;
		}
		StringTokenizer stk = new StringTokenizer(vdiServer, ",");
		while (stk.hasMoreTokens()) {
			if (stk.nextToken().trim().equals(er_compType)) {
				return true;
			}
		}
		return false;
	}

	/** The bar chart of the rows (ErChart's settings): powered on for display "2", else powered on with a user. */
	private Map chartParams(List<ErVmSprawlBean> beans) {
		boolean powerOn = "2".equals(er_display);
		StringBuffer values = new StringBuffer();
		StringBuffer labels = new StringBuffer();
		for (int i = 0; i < beans.size(); i++) {
			ErVmSprawlBean bean = beans.get(i);
			if (i > 0) {
				values.append(",");
				labels.append(",");
			}
			values.append(powerOn ? bean.getPowerOnPercent() : bean.getPowerOnWithUserPercent());
			String name = bean.getVm();
			if (name.length() > 39) {
				name = name.substring(0, 39) + "...";
			}
			labels.append(name);
		}
		Map chart = new HashMap();
		chart.put("chart", "bar");
		chart.put("barAlignment", "horizontal");
		chart.put("valueLabelsOn", "true");
		chart.put("barLabelsOn", "true");
		chart.put("seriesCount", "1");
		chart.put("rangeAxisLabel", powerOn ? "Powered On (%)" : "Powered On With User (%)");
		chart.put("sampleValues_0", values.toString());
		chart.put("barLabels", labels.toString());
		chart.put("visibleSamples", "0," + beans.size());
		return chart;
	}
}
