/*
 * Builds a VM cluster capacity report from monitoring data. initRequest turns request parameters
 * into a date range, a time-of-day window, a weekend exclusion and the host, port and sid parts of
 * the component. processData then reads report configuration to pick the test and its measure
 * columns, queries each selected cluster and reduces the rows to maxima, averages and estimates of
 * extra VMs that fit by CPU and by memory. Each cluster's figures go into a map stored in
 * resultMap under the cluster name, and appendMaxandAverage sums them into resultMap's own keys.
 * Averages are then finished from trend data or from those sums, and bar chart parameters are
 * attached for getChart.
 */
package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgServicesInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgTesterInfo;
import com.eg.EgURLDecoder;
import com.zenrero.ini.IniUI;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.awt.Image;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Call initRequest before processData, because populate fills the date, window and component
 * fields that processDetails reads. Nothing here clears resultMap or avgCounterForNoTrend, so a
 * second processData call on the same instance adds onto the first call's totals.
 */
public class ErVcCapacityReportBean extends ErBasicBean {
	/**
	 * Either "No" or a comma-separated list of day names, passed unchanged to the query builder as
	 * the weekend filter.
	 */
	private String weekends = "";
	/**
	 * Both range bounds use the form dd/MM/yyyy HH:mm:ss, built in populate from the decoded date
	 * and the hour and minute parameters.
	 */
	private String s_end_time;
	private String s_start_time;
	/**
	 * Set by populate only when the LogDbQuery entry under VM_CLUSTER_CAPACITY_PLANNING is "Yes"
	 * or "true" (any case). It switches on query and timing lines in the temporary log.
	 */
	boolean logDbQuery;

	
	/**
	 * DateFormat of the timestamps present in database
	 */
	private String strDateFormat;
	/**
	 * Filled by initRequest from the user's settings. It is the assumed format of startdate and
	 * enddate unless an "inidate" parameter overrides it.
	 */
	private String currentDateFormat;
	
	/**
	 * The shared output map. It holds the request echoes, CLUSTER_LIST, one map per cluster name,
	 * the cross-cluster summed and averaged figures, BARCHART_PARAM and NO_DATA_FOUND. Because
	 * cluster names share this key space, a cluster named like one of those keys would overwrite
	 * it.
	 */
	private HashMap resultMap = new HashMap();

	// reference to EgDb exists in parent class (ErBasicBean)

	private String userLanguage = getUserLanguage();
	private EgMappingInfo intlmap = new EgMappingInfo(userLanguage);
	EgTablesInfo tablesInfo = new EgTablesInfo(MANAGER);
	private EgReportInfo reportInfo = new EgReportInfo(MANAGER);
	private EgDbInfo dbInfo = new EgDbInfo(MANAGER);
	private ErUtils erUtils = new ErUtils();
	/**
	 * Used only to list every cluster when er_cluster is "AllClusters".
	 */
	ErClusterReportBean erclusterBean = new ErClusterReportBean();
	private IniUI iniui = IniUI.getInstance();
	private EgServicesInfo servicesInfo = new EgServicesInfo(MANAGER);

	/**
	 * Chart display mode. A null value or "3D" turns on the 3D settings in calculateChartParams.
	 */
	private String er_mode;
	private String s_sthr;
	private String s_endhr;

	/**
	 * Colon-separated component string. The text before the first colon is the host passed to
	 * queries, the text after the last colon is the component type, and the parts in between are
	 * the port and an optional sid.
	 */
	private String component;
	/**
	 * Starts as the requested cluster. processDetails overwrites it with each cluster name in turn
	 * while it loops.
	 */
	private String vmCluster;
	/**
	 * Resolved in processDetails from the Test entry for the component type. It stays null when no
	 * entry matches.
	 */
	private String test;
	/**
	 * Time-of-day window bounds in HH:mm:ss form, applied by the query builder inside every day of
	 * the date range.
	 */
	private String tfrom;
	private String tto;

	private String t_from_hr;
	private String t_from_min;
	private String t_to_hr;
	private String t_to_min;
	/**
	 * Null when the component carries a port but no sid, and empty when the component has no colon
	 * at all.
	 */
	private String sid;
	private String port;

	/**
	 * Starts true and is cleared by the first row read for any cluster. It decides whether a chart
	 * is built and is published as NO_DATA_FOUND.
	 */
	boolean noDataFound = true;
	private String s_stdate;
	private String s_enddate;

	private static final long FIVE_MIN_IN_MILLIS = 1000 * 60 * 5;
	
	/**
	 * constants used in this class
	 */
	private static final String COLON=":";
	private static final String BLANK_SPACE=" ";
	private static final String UTF_8="UTF-8";
	private static final String PLUS="+";
	private static final String EMPTY="";
	private static final String COMA=",";
	private static final String DD_MM_YYYY="dd/MM/yyyy";
	private static final String DD_MM_YYYY_HH_MM_SS="dd/MM/yyyy HH:mm:ss";
	private static final String MANAGER = "manager";
	public static final String BARCHART_PARAM = "SERVERS_BARCHART";

	/**
	 * Text after the last colon of the component. It is used to match the Test configuration entry
	 * and to list clusters.
	 */
	private String s_comptype;
	/**
	 * Server default language. Chart labels and the font choice use it rather than the requesting
	 * user's language.
	 */
	private String thisLang = iniui.getDefaultLanguage();
	private String fontName = iniui.getFontName();
	/**
	 * Incremented once per cluster whose totals were merged without error in appendMaxandAverage.
	 * It is the divisor for the non-trend averages.
	 */
	private int avgCounterForNoTrend = 0;

	public ErVcCapacityReportBean() {
    }

	/**
	 * The date format is read before populate runs, because populate converts the start and end
	 * dates from that format.
	 */
	public void initRequest(HttpServletRequest request) {
		initialize(request);
		currentDateFormat=ErReportUtil.getCurrentDateFormat(request, "userID");
		populate();
	}

	/**
	 * This method can be used when the bean is called from servlet
	 * 
	 * @param hashTable
	 */
	public void initRequest(Hashtable hashTable) {
		// Same sequence as the request variant, but the parameters come from a table built by a
		// servlet.
		initialize(hashTable);
		currentDateFormat=ErReportUtil.getCurrentDateFormat(hashTable, "userID");
		populate();
	}

	/**
	 * to process data
	 * 
	 * @return Map
	 */
	public Map processData() {
		// All output lands in resultMap, so the returned map is the same object getResultMap hands
		// out.
		processDetails();
		return resultMap;
	}

	/**
	 * Runs during field initialisation, before any initRequest call. If no "eruserid" parameter is
	 * available it returns an empty string.
	 */
	private String getUserLanguage() {
		String userLanguage = "";
		String user_id = getParam("eruserid");
		if (user_id != null) {
			ErUserData userDataBean = new ErUserData(user_id, false);
			com.zenrero.uistruct.User userData1 = userDataBean.getUser(user_id);
			userLanguage = userData1.getLanguage();
			userDataBean = null;
		}
		return userLanguage;
	}

	/**
	 * Method to populate the values.
	 */
	
	public void populate() {
		// Fills all request-derived fields and echoes a few of them into resultMap. It throws
		// NullPointerException when er_component is absent, because indexOf is called on the value
		// without a null check.
		component = getParam("er_component");
		vmCluster = getParam("er_cluster");
		String[] component1 = (String[]) getParams("er_component");

		// Splits the middle of the component. For "h:80:db:T" the text between the first and last
		// colon is "80:db", so sid becomes "db" and port "80". For "h:80:T" the port is "80" and
		// sid is null.
		port = "";
		sid = "";
		if (component.indexOf(COLON) > -1) {
			port = component.substring(component.indexOf(COLON) + 1,
					component.lastIndexOf(COLON));
			if (port.indexOf(COLON) != -1) {
				sid = port.substring(port.indexOf(COLON) + 1);
				port = port.substring(0, port.indexOf(COLON));
			} else {
				sid = null;
			}
		}

		// These locals start as the user's format. A decoded "inidate" parameter replaces
		// currentDateFormat just below, and both dates are then read in that format.
		String currentDateFormat = this.currentDateFormat; // eg_timestamp's dateformat
		String dbDateFormat = this.currentDateFormat; // database's dateformat
		
		strDateFormat = getParam("inidate");
		if (strDateFormat!=null) {
			try {
				strDateFormat = EgURLDecoder.decode(strDateFormat, UTF_8);
			} catch (UnsupportedEncodingException e) {
				System.out.println("Decoding is not supported: "+strDateFormat);
			}
			currentDateFormat = strDateFormat;
		}
		
		// The start date arrives URL-encoded as UTF-8 and is decoded before the format change. A
		// decoding failure only prints a message and keeps the raw text.
		s_stdate = getParam("startdate");
		
		if (s_stdate != null) {
			try {
				s_stdate = EgURLDecoder.decode(s_stdate, UTF_8);
			} catch (UnsupportedEncodingException e) {
				System.out.println("Decoding is not supported: "+s_stdate);
			}
		}
		
		// The start hour and minute default to "00" when absent, so a missing start time means
		// midnight.
		s_sthr = getParam("starthr");

		if (s_sthr == null) {
			s_sthr = "00";
		}

		String s_stmin = getParam("startmin");

		if (s_stmin == null) {
			s_stmin = "00";
		}

		// Dates are normalised to dd/MM/yyyy whatever format the user sent, because the range
		// strings below are built in that fixed form.
		s_stdate=DateUtil.changeDateFormat(s_stdate, currentDateFormat, DD_MM_YYYY);
		// For example, starthr "09" with no startmin gives the converted date followed by "
		// 09:00:00".
		s_start_time = s_stdate + BLANK_SPACE + s_sthr + COLON + s_stmin + ":00";
		
		// The end date is decoded the same way as the start date.
		s_enddate = getParam("enddate");
		if (s_enddate != null) {
			try {
				s_enddate = EgURLDecoder.decode(s_enddate, UTF_8);
			} catch (UnsupportedEncodingException e) {
				System.out.println("Decoding is not supported: "+s_enddate);
			}
		}
		
		// toBeCurrentDateFormat ends up equal to strDateFormat when "inidate" was given and to the
		// user's format otherwise, so the end date is read in the same format as the start date.
		String toBeCurrentDateFormat=currentDateFormat;	// database's dateformat
		if (strDateFormat!=null && !strDateFormat.equals(toBeCurrentDateFormat)) {
			toBeCurrentDateFormat = strDateFormat;
		}
		s_enddate=DateUtil.changeDateFormat(s_enddate, toBeCurrentDateFormat, DD_MM_YYYY);

		s_endhr = getParam("endhr");

		// Only the end minute gets a default of "00". The end hour is used as received.
		String s_endmin = getParam("endmin");
		if (s_endmin == null) {
			s_endmin = "00";
		}
		s_end_time = s_enddate + BLANK_SPACE + s_endhr + COLON + s_endmin + ":00";
		
		er_mode = getParam("er_mode");
		ErReportHelper reportHelper = new ErReportHelper();
		// With weekend exclusion on, the configured EXCLUDE_WEEKEND Days list is used. When that
		// lookup returns null, "Friday,Sunday" is used instead.
		if ("Yes".equalsIgnoreCase(getParam("er_excwe"))) {			
			if (reportHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null) {
				weekends = "Friday,Sunday";
			} else {
				weekends = reportHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
			}
		} else {
			weekends = "No";
		}
		
		// The window bounds come from four separate hour and minute parameters and are joined with
		// ":00" seconds.
		t_from_hr = getParam("timefrom");
		t_to_hr = getParam("timeto");
		t_from_min = getParam("minfrom");
		t_to_min = getParam("minto");

		tfrom = t_from_hr + COLON + t_from_min + ":00";
		tto = t_to_hr + COLON + t_to_min + ":00";
		// An hour of 24 is not a valid clock time, so a window ending at 24:00 is mapped to the
		// last second of the day.
		if (tto.equals("24:00:00")) {
			tto = "23:59:59";
		}

		// These echoes let the page that renders the result redisplay the selected start, hours
		// and chart mode.
		resultMap.put("s_stdate", s_stdate);
		resultMap.put("s_sthr", s_sthr);
		resultMap.put("s_endhr", s_endhr);
		resultMap.put("er_mode", er_mode);

		// The LogDbQuery flag is only ever switched on here and never back off.
		String LogDbQueryVal=reportInfo.getValue("VM_CLUSTER_CAPACITY_PLANNING", "LogDbQuery");		
		if(LogDbQueryVal != null && (LogDbQueryVal.equalsIgnoreCase("Yes") || LogDbQueryVal.equalsIgnoreCase("true"))){
			logDbQuery = true;
		}
		
	}

	/**
	 * Runs the whole report: it resolves the test and its columns, queries each cluster, computes
	 * the per-cluster and summed figures, finishes the averages and attaches the chart. Exceptions
	 * are printed rather than thrown, and the adapter is always released.
	 */
	private void processDetails() {
		EgSpecsInfo speci = new EgSpecsInfo(MANAGER);
		SimpleDateFormat inputSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.s");
		boolean isPortRelevant = false;
		ArrayList dataPointToPlot = new ArrayList();
		HashMap avgData = new HashMap();

		// A component without a colon leaves s_comptype unchanged. The lookup below then searches
		// for "null:".
		if (component != null && component.indexOf(COLON) > -1) {
			s_comptype = component.substring(component.lastIndexOf(COLON) + 1);
		}

		// The Test entry is a comma list of "type:test" pairs. For "TypeA:TestX,TypeB:TestY" and
		// type "TypeB", test becomes "TestY".
		String testList = reportInfo.getValue("VM_CLUSTER_CAPACITY_PLANNING", "Test");
		if (testList != null && testList.indexOf(COMA) > -1) {
			StringTokenizer testTknz = new StringTokenizer(testList, COMA);
			while (testTknz.hasMoreTokens()) {
				String aTest = testTknz.nextToken();
				// The match is a substring search anywhere in the entry, and every match
				// overwrites the previous one, so the last matching pair in the list wins.
				if (aTest != null && aTest.indexOf(s_comptype + COLON) > -1) {
					test = aTest.substring(aTest.indexOf(COLON) + 1);
				}
			}
		} else if (testList != null && testList.indexOf(s_comptype + COLON) > -1) {
			test = testList.substring(testList.indexOf(COLON) + 1);
		}

		// The port and sid filters are applied in the query only when the test's specification
		// says the port matters.
		if (test != null) {
			isPortRelevant = speci.isPortRelevantForTest(test);
		}

		EgTesterInfo egTesterInfoManager = new EgTesterInfo(MANAGER);
		// Decides later whether averages come from a separate trend-table query or from the summed
		// per-cluster averages.
		boolean isAvgDisplayedForTrends = servicesInfo.getAvgSumTrends(false);
		String useTrendToPopulateData = reportInfo.getValue("VM_CLUSTER_CAPACITY_PLANNING", "UseTrend");
		int isCapacityTestEnabled = 0;
		boolean useTrendTable = false;
		String dataPointsForPlotingPoint = "CH";

		// The trend table is used only when the test is among the enabled capacity tests and
		// UseTrend is "true" or "yes". Otherwise the plain test table is queried.
		List enabledCapcityTest = egTesterInfoManager.getEnabledCapacityTests();

		if (enabledCapcityTest.contains(test))
			isCapacityTestEnabled = 1;
		EgDbInfo egDbInfoManager = new EgDbInfo(MANAGER);
		String dbTableName;
		if (isCapacityTestEnabled != 0 && (useTrendToPopulateData.equalsIgnoreCase("true") || useTrendToPopulateData.equalsIgnoreCase("yes"))) {
			dbTableName = egDbInfoManager.getTrendTableForTest(test);
			useTrendTable = true;
		} else {
			dbTableName = EgDbInfo.getTableForTest(test);
		}

		// The slot order is fixed: 0 VMs in cluster, 1 VMs on, 2 VMs off, 3 effective CPU, 4 CPU
		// usage, 5 memory in use, 6 effective memory. The switch in the row loop depends on this
		// order, and slots whose measure is not configured stay null.
		String[] vmsInCluster_VmsOn_VmsOff_CpuAvailable_ClusterCpuUsage_MemoryInUseByVms_EffectiveMemoryToCluster = new String[7];
		// Measure names are read from keys of the form "test:Measure". The database column for
		// each name comes from EgDbInfo, and trend tables get the "_MAX" suffix from
		// getMeasureColumnSuffix.
		String vmsClusterMeasure = reportInfo.getValue("VM_CLUSTER_CAPACITY_PLANNING", test + COLON+"VmsInCluster");
		String colFormat;
		if (vmsClusterMeasure != null) {
			vmsInCluster_VmsOn_VmsOff_CpuAvailable_ClusterCpuUsage_MemoryInUseByVms_EffectiveMemoryToCluster[0] = dbInfo.getColumnForMeasure(test, vmsClusterMeasure);
			if (useTrendTable) {
				colFormat = getMeasureColumnSuffix(test, vmsClusterMeasure);
				vmsInCluster_VmsOn_VmsOff_CpuAvailable_ClusterCpuUsage_MemoryInUseByVms_EffectiveMemoryToCluster[0] += colFormat;
			}
		}

		String vmsOnMeasure = reportInfo.getValue("VM_CLUSTER_CAPACITY_PLANNING", test + COLON+"VmsOn");
		if (vmsOnMeasure != null) {
			vmsInCluster_VmsOn_VmsOff_CpuAvailable_ClusterCpuUsage_MemoryInUseByVms_EffectiveMemoryToCluster[1] = dbInfo.getColumnForMeasure(test, vmsOnMeasure);
			if (useTrendTable) {
				colFormat = getMeasureColumnSuffix(test, vmsOnMeasure);
				vmsInCluster_VmsOn_VmsOff_CpuAvailable_ClusterCpuUsage_MemoryInUseByVms_EffectiveMemoryToCluster[1] += colFormat;
			}
		}

		String vmsOffMeasure = reportInfo.getValue("VM_CLUSTER_CAPACITY_PLANNING", test + COLON+"VmsOff");
		if (vmsOffMeasure != null) {
			vmsInCluster_VmsOn_VmsOff_CpuAvailable_ClusterCpuUsage_MemoryInUseByVms_EffectiveMemoryToCluster[2] = dbInfo.getColumnForMeasure(test, vmsOffMeasure);
			if (useTrendTable) {
				colFormat = getMeasureColumnSuffix(test, vmsOffMeasure);
				vmsInCluster_VmsOn_VmsOff_CpuAvailable_ClusterCpuUsage_MemoryInUseByVms_EffectiveMemoryToCluster[2] += colFormat;
			}
		}

		String totalCpuAvailableMeasure = reportInfo.getValue("VM_CLUSTER_CAPACITY_PLANNING", test + COLON+"EffectiveCpuAvailable");
		if (totalCpuAvailableMeasure != null) {
			vmsInCluster_VmsOn_VmsOff_CpuAvailable_ClusterCpuUsage_MemoryInUseByVms_EffectiveMemoryToCluster[3] = dbInfo.getColumnForMeasure(test, totalCpuAvailableMeasure);
			if (useTrendTable) {
				colFormat = getMeasureColumnSuffix(test, totalCpuAvailableMeasure);
				vmsInCluster_VmsOn_VmsOff_CpuAvailable_ClusterCpuUsage_MemoryInUseByVms_EffectiveMemoryToCluster[3] += colFormat;
			}
		}

		String cpuUsageMeasure = reportInfo.getValue("VM_CLUSTER_CAPACITY_PLANNING", test + COLON+"ClusterCpuUsage");
		if (cpuUsageMeasure != null) {
			vmsInCluster_VmsOn_VmsOff_CpuAvailable_ClusterCpuUsage_MemoryInUseByVms_EffectiveMemoryToCluster[4] = dbInfo.getColumnForMeasure(test, cpuUsageMeasure);
			if (useTrendTable) {
				colFormat = getMeasureColumnSuffix(test, cpuUsageMeasure);
				vmsInCluster_VmsOn_VmsOff_CpuAvailable_ClusterCpuUsage_MemoryInUseByVms_EffectiveMemoryToCluster[4] += colFormat;
			}
		}

		String memoryUsedMeasure = reportInfo.getValue("VM_CLUSTER_CAPACITY_PLANNING", test + COLON+"MemoryInUseByVms");
		if (memoryUsedMeasure != null) {
			vmsInCluster_VmsOn_VmsOff_CpuAvailable_ClusterCpuUsage_MemoryInUseByVms_EffectiveMemoryToCluster[5] = dbInfo.getColumnForMeasure(test, memoryUsedMeasure);
			if (useTrendTable) {
				colFormat = getMeasureColumnSuffix(test, memoryUsedMeasure);
				vmsInCluster_VmsOn_VmsOff_CpuAvailable_ClusterCpuUsage_MemoryInUseByVms_EffectiveMemoryToCluster[5] += colFormat;
			}
		}

		String memoryAvailableMeasure = reportInfo.getValue("VM_CLUSTER_CAPACITY_PLANNING", test + COLON+"EffectiveMemoryToCluster");
		if (memoryAvailableMeasure != null) {
			vmsInCluster_VmsOn_VmsOff_CpuAvailable_ClusterCpuUsage_MemoryInUseByVms_EffectiveMemoryToCluster[6] = dbInfo.getColumnForMeasure(test, memoryAvailableMeasure);
			if (useTrendTable) {
				colFormat = getMeasureColumnSuffix(test, memoryAvailableMeasure);
				vmsInCluster_VmsOn_VmsOff_CpuAvailable_ClusterCpuUsage_MemoryInUseByVms_EffectiveMemoryToCluster[6] += colFormat;
			}
		}

		// The clusters are collected before any query runs, so the list can be published and
		// reused by the average query.
		ArrayList clusterList = new ArrayList();

		try {
			// getAdapter prepares egDb. The finally block releases it, even when a query or parse
			// throws.
			getAdapter();
			ArrayList dataFromDB = new ArrayList();
			// "AllClusters" expands to every cluster known for the component type on the host,
			// which is the text before the first colon.
			if (vmCluster.equalsIgnoreCase("AllClusters")) {
				clusterList = erclusterBean.getClusterList(s_comptype, component.substring(0, component.indexOf(COLON)));
			} else {
				clusterList.add(vmCluster);
			}

			resultMap.put("CLUSTER_LIST", clusterList);
			int zzz = 0;
			for (int cCount = 0; cCount < clusterList.size(); cCount++) {
				// A fresh row list and result map are made for each cluster. The map is stored in
				// resultMap under the cluster's name before it is filled, so later writes to it
				// appear in resultMap.
				List dataPointValue = new ArrayList();
				Map dataPointForDb = new HashMap();
				vmCluster = (String) clusterList.get(cCount);
				resultMap.put(vmCluster, dataPointForDb);
				// The host, the table, the column array, the port and sid filters, the weekend
				// list, the date range, the daily window and the cluster name are passed to the
				// adapter, which builds the SQL.
				String query = egDb.buildErVcCapacityreportQuery(
								component.substring(0, component.indexOf(COLON)),
								dbTableName, vmsInCluster_VmsOn_VmsOff_CpuAvailable_ClusterCpuUsage_MemoryInUseByVms_EffectiveMemoryToCluster, isPortRelevant, port, sid,
								weekends, s_start_time, s_end_time, tfrom, tto,vmCluster,useTrendTable,dataPointsForPlotingPoint);
				
				// Logging and timing wrap only the dbsel call, so the logged duration covers query
				// execution and nothing else.
				if(logDbQuery){
					ErEsxVMutils.logToTempFile(new Date() + " [VcCapacityReport]"+ " Query : "+ query);
				}
				long startTime = System.currentTimeMillis();
				egDb.dbsel(query);
				if(logDbQuery){
					ErEsxVMutils.logToTempFile(new Date() + " [VcCapacityReport]"+ " Query Time taken   : "+ (System.currentTimeMillis() - startTime));
				}

				// The result set is read from the adapter's rs field. When it is null the cluster
				// still goes through the two summary methods with an empty row list.
				if (((EgDbAdapterR) egDb).rs != null) {
					while (((EgDbAdapterR) egDb).rs.next()) {
						zzz++;
						noDataFound = false;
						ErVcCapacityReportVo erVcCapacityReportVo = new ErVcCapacityReportVo();

						// Each row becomes one value object. Columns are read by name from the
						// slot array, and a null cell leaves that field at its default.
						for (int index = 0; index < vmsInCluster_VmsOn_VmsOff_CpuAvailable_ClusterCpuUsage_MemoryInUseByVms_EffectiveMemoryToCluster.length; index++) {
							String data = ((EgDbAdapterR) egDb).rs.getString(vmsInCluster_VmsOn_VmsOff_CpuAvailable_ClusterCpuUsage_MemoryInUseByVms_EffectiveMemoryToCluster[index]);

							if (data == null) {
								continue;
							}
							double dataValue = 0;
							int value = 0;

							switch (index) {
							case 0:
								// The three VM counts are parsed as doubles and truncated toward
								// zero, so "12.9" is stored as 12.
								value = (int) Double.parseDouble(data);
								erVcCapacityReportVo.setVmsInCluster(value);
								break;
							case 1:
								value = (int) Double.parseDouble(data);
								erVcCapacityReportVo.setVmsOn(value);
								break;
							case 2:
								value = (int) Double.parseDouble(data);
								erVcCapacityReportVo.setVmsOff(value);
								break;
							case 3:
								dataValue = Double.parseDouble(data);
								erVcCapacityReportVo.setEffectiveCpuAvailable(dataValue);
								break;
							case 4:
								dataValue = Double.parseDouble(data);
								erVcCapacityReportVo.setClusterCpuUsage(dataValue);
								break;
							case 5:
								dataValue = Double.parseDouble(data);
								erVcCapacityReportVo.setMemoryInUseByVms(dataValue);
								break;
							case 6:
								dataValue = Double.parseDouble(data);
								erVcCapacityReportVo.setEffectiveMemoryToCluster(dataValue);
								break;
							}
						}
						dataPointValue.add(erVcCapacityReportVo);
					}
				}
				// calaculateMaxandAverage must run first, because appendMaxandAverage reads the
				// rounded strings it writes into this cluster's map.
				calaculateMaxandAverage(dataPointForDb, dataPointValue);
				appendMaxandAverage(resultMap, dataPointForDb);
			}// end of for(int cCount = 0; cCount < clusterList.size();
				// cCount++)

			// Average Calculation
			if (useTrendTable && isAvgDisplayedForTrends) {
				// The slot order here differs from the first array: 0 VMs on, 1 VMs off, 2 VMs in
				// cluster, 3 CPU usage, 4 memory in use, 5 effective memory, 6 effective CPU. The
				// keys have no test prefix, and each column gets "_MIN" appended.
				String[] vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable = new String[7];

				String vmOnMeasureName = reportInfo.getValue("VM_CLUSTER_CAPACITY_PLANNING", "VmsOn");
				if (vmOnMeasureName != null) {
					vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable[0] = dbInfo.getColumnForMeasure(test, vmOnMeasureName);
					vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable[0] = vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable[0] + "_MIN";
				}

				String vmOffMeasureName = reportInfo.getValue("VM_CLUSTER_CAPACITY_PLANNING", "VmsOff");
				if (vmOffMeasureName != null) {
					vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable[1] = dbInfo.getColumnForMeasure(test, vmOffMeasureName);
					vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable[1] = vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable[1] + "_MIN";
				}

				String vmsInClusterMeasureName = reportInfo.getValue("VM_CLUSTER_CAPACITY_PLANNING", "VmsInCluster");
				if (vmsInClusterMeasureName != null) {
					vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable[2] = dbInfo.getColumnForMeasure(test, vmsInClusterMeasureName);
					vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable[2] = vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable[2] + "_MIN";
				}

				String clusterCpuUsageMeasureName = reportInfo.getValue("VM_CLUSTER_CAPACITY_PLANNING", "ClusterCpuUsage");
				if (clusterCpuUsageMeasureName != null) {
					vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable[3] = dbInfo.getColumnForMeasure(test, clusterCpuUsageMeasureName);
					vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable[3] = vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable[3] + "_MIN";
				}

				String memoryInUseByVmsMeasureName = reportInfo.getValue("VM_CLUSTER_CAPACITY_PLANNING", "MemoryInUseByVms");
				if (memoryInUseByVmsMeasureName != null) {
					vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable[4] = dbInfo.getColumnForMeasure(test, memoryInUseByVmsMeasureName);
					vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable[4] = vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable[4] + "_MIN";
				}

				String memoryAvailableClusterCapacityMeasureName = reportInfo.getValue("VM_CLUSTER_CAPACITY_PLANNING", "EffectiveMemoryToCluster");
				if (memoryAvailableClusterCapacityMeasureName != null) {
					vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable[5] = dbInfo.getColumnForMeasure(test, memoryAvailableClusterCapacityMeasureName);
					vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable[5] = vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable[5] + "_MIN";
				}

				String cpuAvailableMeasureName = reportInfo.getValue("VM_CLUSTER_CAPACITY_PLANNING", "EffectiveCpuAvailable");
				if (cpuAvailableMeasureName != null) {
					vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable[6] = dbInfo.getColumnForMeasure(test, cpuAvailableMeasureName);
					vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable[6] = vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable[6] + "_MIN";
				}

				// These sums collect one value per returned row across all clusters. They are
				// divided by the row count afterwards.
				double averageVmsOn = 0;
				double averageVmsOff = 0;
				double averageVmsInCluster = 0;
				double averageCpuUsage = 0;
				double averageMemoryInUse = 0;
				double averageMemoryAvailableClusterCapacity = 0;
				double averageCpuAvailable = 0;
				int totalNodes = 0;

				// A single query covers every listed cluster. Each returned row names its cluster
				// in the "info" column.
				String query = egDb.buildErVcCapacityreportAverageQuery(
						component.substring(0, component.indexOf(COLON)), dbTableName,
						vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable, isPortRelevant, port, sid, weekends,
						 s_start_time, s_end_time, tfrom, tto,clusterList,useTrendTable,"HS");
				
				if(logDbQuery){
					ErEsxVMutils.logToTempFile(new Date() + " [VcCapacityReport]"+ " Average Query : "
							+ query);
				}
				long avgStartTime = System.currentTimeMillis();
				egDb.dbsel(query);
				if(logDbQuery){
					ErEsxVMutils.logToTempFile(new Date() + " [VcCapacityReport]"+ " Average Query Time taken   : "+ (System.currentTimeMillis() - avgStartTime));
				}

				// Average Calculation of each cluster
				if (((EgDbAdapterR) egDb).rs != null) {
					// The rs read here is the one produced by the average query, because dbsel
					// replaced the adapter's previous result set.
					while (((EgDbAdapterR) egDb).rs.next()) {
						// The row's values overwrite the avg keys that calaculateMaxandAverage
						// stored in that cluster's map. If no map exists under the name in "info",
						// the put calls below throw NullPointerException.
						String clusterNodeForAverage = ((EgDbAdapterR) egDb).rs.getString("info");
						Map dataPointDb = (Map) resultMap
								.get(clusterNodeForAverage);
						totalNodes++;
						for (int index = 0; index < vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable.length; index++) {
							String data = ((EgDbAdapterR) egDb).rs.getString(vmsOnOffClusterCpuMemoryCpuAvailableMemoryAvailable[index]);

							if (data == null) {
								continue;
							}
							double dataValue = 0;
							switch (index) {
							case 0:
								// Only the VMs-on value is truncated to a whole number before
								// summing. The other measures keep their fraction.
								dataValue = (int) Double.parseDouble(data);
								averageVmsOn = averageVmsOn + dataValue;
								// The clamp to zero applies only to the value stored for the
								// cluster. The running sum has already taken the raw, possibly
								// negative value.
								if (dataValue < 0) {
									dataValue = 0;
								}
								dataPointDb
										.put("avgVmsOn", erUtils.round(dataValue, 0));
								 
								break;
							case 1:
								dataValue = Double.parseDouble(data);
								averageVmsOff = averageVmsOff + dataValue;
								if (dataValue < 0) {
									dataValue = 0;
								}
								dataPointDb.put("avgVmsOff", erUtils.round(dataValue,  
										0));
								break;
							case 2:
								dataValue = Double.parseDouble(data);
								averageVmsInCluster = averageVmsInCluster + dataValue;
								if (dataValue < 0) {
									dataValue = 0;
								}
								dataPointDb.put("avgVmsInCluster",
										erUtils.round(dataValue,  0));
								break;
							case 3:
								dataValue = Double.parseDouble(data);
								averageCpuUsage = averageCpuUsage + dataValue;
								if (dataValue < 0) {
									dataValue = 0;
								}
								dataPointDb.put("avgClusterCpuUsage", erUtils.round(
										dataValue,  0));
								break;
							case 4:
								dataValue = Double.parseDouble(data);
								averageMemoryInUse = averageMemoryInUse + dataValue;
								if (dataValue < 0) {
									dataValue = 0;
								}
								dataPointDb.put("avgMemoryInUseByVms", erUtils.round(
										dataValue,  0));
								break;
							case 5:
								dataValue = Double.parseDouble(data);
								averageMemoryAvailableClusterCapacity = averageMemoryAvailableClusterCapacity
										+ dataValue;
								if (dataValue < 0) {
									dataValue = 0;
								}
								dataPointDb.put("avgEffectiveMemoryToCluster", erUtils
										.round(dataValue,  0));
								break;
							case 6:
								dataValue = Double.parseDouble(data);
								averageCpuAvailable = averageCpuAvailable + dataValue;
								if (dataValue < 0) {
									dataValue = 0;
								}
								dataPointDb
										.put("avgEffectiveCpuAvailable", erUtils
												.round(dataValue, 0));
								break;
							}
						}

					}
				}
				// The sums become means over the returned rows. For example, CPU usage averages of
				// 40 and 60 give 50. With no rows the sums stay zero.
				if (totalNodes > 0) {
					averageVmsOn = averageVmsOn / totalNodes;
					averageVmsOff = averageVmsOff / totalNodes;
					averageVmsInCluster = averageVmsInCluster / totalNodes;
					averageCpuUsage = averageCpuUsage / totalNodes;
					averageMemoryInUse = averageMemoryInUse / totalNodes;
					averageMemoryAvailableClusterCapacity = averageMemoryAvailableClusterCapacity
							/ totalNodes;
					averageCpuAvailable = averageCpuAvailable / totalNodes;
				}
				// Negative means are clamped to zero before they are rounded and published.
				if (averageVmsOn < 0) {
					averageVmsOn = 0;
				}
				if (averageVmsOff < 0) {
					averageVmsOff = 0;
				}
				if (averageVmsInCluster < 0) {
					averageVmsInCluster = 0;
				}
				if (averageCpuUsage < 0) {
					averageCpuUsage = 0;
				}
				if (averageMemoryInUse < 0) {
					averageMemoryInUse = 0;
				}
				if (averageMemoryAvailableClusterCapacity < 0) {
					averageMemoryAvailableClusterCapacity = 0;
				}
				if (averageCpuAvailable < 0) {
					averageCpuAvailable = 0;
				}

				resultMap.put("avgVmsOn", erUtils.round(averageVmsOn, 0));
				resultMap.put("avgVmsInCluster", erUtils.round(averageVmsInCluster, 0));
				resultMap.put("avgClusterCpuUsage", erUtils
						.round(averageCpuUsage, 0));
				resultMap.put("avgMemoryInUseByVms", erUtils
						.round(averageMemoryInUse,  0));
				resultMap.put("avgEffectiveMemoryToCluster", erUtils
						.round(averageMemoryAvailableClusterCapacity,  0));
				resultMap.put("avgEffectiveCpuAvailable", erUtils.round(averageCpuAvailable, 
								0));
			}
			// IF useTrend is false then process to calculate the average on the
			// fly
			else {

				// Without trend averages, resultMap holds the per-cluster averages summed by
				// appendMaxandAverage. Dividing by the cluster count gives their mean.
				double averageVmsOn = 0;
				double averageVmsOff = 0;
				double averageVmsInCluster = 0;
				double averageCpuUsage = 0;
				double averageMemoryInUse = 0;
				double averageMemoryAvailableClusterCapacity = 0;
				double averageCpuAvailable = 0;

				// For example, clusters with average VMs-on of 10 and 20 leave "30" in resultMap.
				// With a counter of 2 the published value is 15.
				averageVmsOn = Integer.parseInt((String) resultMap
						.get("avgVmsOn"));
				averageVmsOff = Integer.parseInt((String) resultMap
						.get("avgVmsOff"));
				averageVmsInCluster = Integer.parseInt((String) resultMap
						.get("avgVmsInCluster"));
				averageCpuUsage = Double.parseDouble((String) resultMap
						.get("avgClusterCpuUsage"));
				averageMemoryInUse = Double.parseDouble((String) resultMap
						.get("avgMemoryInUseByVms"));
				averageMemoryAvailableClusterCapacity = Double
						.parseDouble((String) resultMap
								.get("avgEffectiveMemoryToCluster"));
				averageCpuAvailable = Double.parseDouble((String) resultMap
						.get("avgEffectiveCpuAvailable"));

				// When no cluster was merged, the counter is zero and the sums are kept as they
				// are rather than divided.
				if (avgCounterForNoTrend>0) {
					averageVmsOn = averageVmsOn / avgCounterForNoTrend;
					averageVmsInCluster = averageVmsInCluster
							/ avgCounterForNoTrend;
					averageCpuUsage = averageCpuUsage / avgCounterForNoTrend;
					averageMemoryInUse = averageMemoryInUse
							/ avgCounterForNoTrend;
					averageMemoryAvailableClusterCapacity = averageMemoryAvailableClusterCapacity
							/ avgCounterForNoTrend;
					averageCpuAvailable = averageCpuAvailable
							/ avgCounterForNoTrend;
				}

				if (averageVmsOn < 0) {
					averageVmsOn = 0;
				}
				if (averageVmsOff < 0) {
					averageVmsOff = 0;
				}
				
				if (averageCpuUsage < 0) {
					averageCpuUsage = 0;
				}
				
				if (averageMemoryInUse < 0) {
					averageMemoryInUse = 0;
				}
				if (averageMemoryAvailableClusterCapacity < 0) {
					averageMemoryAvailableClusterCapacity = 0;
				}
				if (averageCpuAvailable < 0) {
					averageCpuAvailable = 0;
				}
				// The published averages replace the sums under the same keys, so after this point
				// those keys hold means.
				resultMap.put("avgVmsOn", erUtils.round(averageVmsOn, 0));
				resultMap.put("avgVmsInCluster", erUtils
						.round(averageVmsInCluster,  0));
				resultMap.put("avgClusterCpuUsage", erUtils
						.round(averageCpuUsage, 0));
				resultMap.put("avgMemoryInUseByVms", erUtils
						.round(averageMemoryInUse, 0));
				resultMap.put("avgEffectiveMemoryToCluster", erUtils
						.round(averageMemoryAvailableClusterCapacity, 0));
				resultMap.put("avgEffectiveCpuAvailable", erUtils.round(averageCpuAvailable,
						 0));

			}

			// Creating chart parameters from the data retrieved from the database
			if (!noDataFound) {
				// This chart is built from resultMap's cross-cluster totals. It is stored under
				// the literal key "BARCHART_PARAM", which is the key getChart reads.
				Map chartParams = calculateChartParams(resultMap);
				resultMap.put("BARCHART_PARAM", chartParams);
			}
		} catch (Exception e) {
			// Any failure (SQL, number parsing, missing configuration) stops the remaining steps.
			// Whatever resultMap already holds is kept, and NO_DATA_FOUND is still written below.
			e.printStackTrace();
		} finally {
			// The result set and statement are closed before the adapter is released.
			closeRsAndPs();
			releaseAdapter();
		}
		// NO_DATA_FOUND is true unless at least one row was read for some cluster.
		resultMap.put("NO_DATA_FOUND", new Boolean(noDataFound));
	}

	/**
	 * Reduces one cluster's rows to rounded strings in dataPointDb: peak figures from a leading
	 * slice of the rows, averages over all rows, and VMs-fit estimates. It also stores a chart
	 * built from those values. An empty row list leaves the map untouched.
	 */
	private void calaculateMaxandAverage(Map dataPointDb, List dataPointValue) {
		double maxData = 0.0;
		int maxVmsOn = 0;
		int maxVmsOff = 0;
		int maxVmsInCluster = 0;
		double maxEffectiveCpuAvailable = 0;
		double maxCpuUsage = 0;
		double maxMemoryInUseByVms = 0;
		double maxEffectiveMemoryToCluster = 0;

		double averageVmsOn = 0;
		double averageVmsOff = 0;
		double averageVmsInCluster = 0;
		double averageCpuUsage = 0;
		double averageCpuAvailable = 0;
		double averageMemoryInUse = 0;
		double averageMemoryToCluster = 0;
		double vmsFitForMemory = 0;
		double vmsMemeoryUsage = 0;
		double vmsFitForCpu = 0;
		double vmsCpuUsage = 0;
		
		
		int size = dataPointValue.size();

		try {
			if (size > 0) {
				// DataPointsForMaxCal gives the percentage of rows used for the peak figures. A
				// trailing "%" is stripped, and a value that is not an integer keeps the default
				// of 20.
				String maxDataCount = reportInfo.getValue(
						"VM_CLUSTER_CAPACITY_PLANNING", "DataPointsForMaxCal");
				double maxCount = 20;

				if (maxDataCount != null) {
					maxDataCount = maxDataCount.trim();
					if (maxDataCount.endsWith("%")) {
						maxDataCount = maxDataCount.substring(0, maxDataCount
								.indexOf("%"));
					}
					try {
						maxCount = Integer.parseInt(maxDataCount);
					} catch (Exception e) {
						System.out
								.println("Error in data points specification in ini, using default");
					}
				}

				// The slice size is size times percent over 100, truncated. For 50 rows at 20 the
				// first 10 rows are used. For 3 rows, 0.6 truncates to 0 and all 3 are used.
				maxData = size * (maxCount / (double) 100);
				maxData = (int) maxData;
				if (maxData <= 0) {
					maxData = size;
				}
				// The rows are taken in the order the query returned them, so which rows count as
				// peaks depends on that ordering.
				for (int count = 0; count < (int) maxData; count++) {
					ErVcCapacityReportVo erVcCapacityReportVo = (ErVcCapacityReportVo) dataPointValue
							.get(count);
					// Using >= lets a later row with an equal VMs-on count still raise its
					// companions. Each companion keeps its own running maximum, so the results can
					// come from different rows.
					if (maxVmsOn <= erVcCapacityReportVo.getVmsOn()) {
						maxVmsOn = erVcCapacityReportVo.getVmsOn();
						maxVmsOff = maxVmsOff > erVcCapacityReportVo
								.getVmsOff() ? maxVmsOff : erVcCapacityReportVo
								.getVmsOff();
						maxVmsInCluster = maxVmsInCluster > erVcCapacityReportVo
								.getVmsInCluster() ? maxVmsInCluster
								: erVcCapacityReportVo.getVmsInCluster();
						maxCpuUsage = maxCpuUsage > erVcCapacityReportVo
								.getClusterCpuUsage() ? maxCpuUsage
								: erVcCapacityReportVo.getClusterCpuUsage();
						maxMemoryInUseByVms = maxMemoryInUseByVms > erVcCapacityReportVo
								.getMemoryInUseByVms() ? maxMemoryInUseByVms
								: erVcCapacityReportVo.getMemoryInUseByVms();

					}
					// The capacity maxima are taken over every row in the slice, whatever that
					// row's VMs-on count.
					maxEffectiveCpuAvailable = maxEffectiveCpuAvailable > erVcCapacityReportVo
							.getEffectiveCpuAvailable() ? maxEffectiveCpuAvailable
							: erVcCapacityReportVo.getEffectiveCpuAvailable();
					maxEffectiveMemoryToCluster = maxEffectiveMemoryToCluster > erVcCapacityReportVo
							.getEffectiveMemoryToCluster() ? maxEffectiveMemoryToCluster
							: erVcCapacityReportVo
									.getEffectiveMemoryToCluster();
				}
				
				// processDetails passes a new, empty map, so these branches add nothing for it.
				// With a filled map they add its stored values to the new peaks.
				if (dataPointDb.get("vmsOn") != null) {					
						maxVmsOn = maxVmsOn+ Integer.parseInt((String) dataPointDb.get("vmsOn"));
				}
				if (dataPointDb.get("vmsOff") != null) {
					
						maxVmsOff =maxVmsOff + Integer.parseInt((String) dataPointDb.get("vmsOff"));
				}
				if (dataPointDb.get("vmsInCluster") != null) {
					
						maxVmsInCluster =maxVmsInCluster+ Integer.parseInt((String) dataPointDb.get("vmsInCluster"));
				}
				if (dataPointDb.get("clusterCpuUsage") != null) {
					
						maxCpuUsage = maxCpuUsage+Integer.parseInt((String) dataPointDb.get("clusterCpuUsage"));
				}
				if (dataPointDb.get("memoryInUseByVms") != null) {
					
						maxMemoryInUseByVms = maxMemoryInUseByVms+Double.parseDouble((String) dataPointDb.get("memoryInUseByVms"));
				}
				// The negative clamps on the VMs-fit and usage figures run before those figures
				// are computed below, so they have no effect there. The later clamps are the ones
				// that apply.
				if (maxVmsOn < 0) {
					maxVmsOn = 0;
				}
				if (maxVmsOff < 0) {
					maxVmsOff = 0;
				}
				if (maxVmsInCluster < 0) {
					maxVmsInCluster = 0;
				}
				if (maxCpuUsage < 0) {
					maxCpuUsage = 0;
				}
				if (vmsMemeoryUsage < 0) {
					vmsMemeoryUsage = 0;
				}
				
				
				if (vmsFitForMemory < 0) {
					vmsFitForMemory = 0;
				}
				if (maxVmsInCluster < 0) {
					maxVmsInCluster = 0;
				}
				if (maxEffectiveCpuAvailable < 0) {
					maxEffectiveCpuAvailable = 0;
				}
				if (maxEffectiveMemoryToCluster < 0) {
					maxEffectiveMemoryToCluster = 0;
				}
				
				// With effective memory 1000, 400 in use and 20 VMs on, each VM uses 20. That
				// gives 600/20 = 30 more, minus 5 VMs off, for 25. The guard prevents division by
				// zero.
				if (maxVmsOn>0 && maxMemoryInUseByVms > 0) {
					vmsFitForMemory = ((maxEffectiveMemoryToCluster-maxMemoryInUseByVms)/(maxMemoryInUseByVms/maxVmsOn)) - maxVmsOff ; 
					vmsMemeoryUsage = maxMemoryInUseByVms /maxVmsOn; 
				}
				// A cluster already past capacity gives a negative estimate, which is reported as
				// zero.
				if (vmsFitForMemory < 0) {
					vmsFitForMemory = 0;
				}
				
				if (dataPointDb.get("vmsFitforMemeory") != null) {
					
					vmsFitForMemory =vmsFitForMemory+Double.parseDouble((String) dataPointDb.get("vmsFitforMemeory"));
				}
				if (dataPointDb.get("vmsMemoryUsage") != null) {
					
					vmsMemeoryUsage =vmsMemeoryUsage+Double.parseDouble((String) dataPointDb.get("vmsMemoryUsage"));
				}
				
				// The CPU estimate follows the same rule. With effective CPU 5000, usage 2000, 20
				// VMs on and 5 off, the per-VM figure is 100, so 3000/100 - 5 = 25.
				if (maxCpuUsage >0 && maxVmsOn>0 ) {
					vmsFitForCpu =((maxEffectiveCpuAvailable-maxCpuUsage)/(maxCpuUsage/maxVmsOn)) - maxVmsOff ; 
					vmsCpuUsage = maxCpuUsage/maxVmsOn;
				}
				if (vmsFitForCpu < 0) {
					vmsFitForCpu = 0;
				}
				
				if (dataPointDb.get("vmsFitforCpu") != null) {
					
					vmsFitForCpu =vmsFitForCpu+Double.parseDouble((String) dataPointDb.get("vmsFitforCpu"));
				}
				if (dataPointDb.get("vmsCpuUsage") != null) {
					
					vmsCpuUsage =vmsCpuUsage+Double.parseDouble((String) dataPointDb.get("vmsCpuUsage"));
				}
				// The averages use every row, unlike the peaks, which use only the leading slice.
				for (int count = 0; count < size; count++) {
					ErVcCapacityReportVo erVcCapacityReportVo = (ErVcCapacityReportVo) dataPointValue
							.get(count);
					averageVmsOn = averageVmsOn + erVcCapacityReportVo.getVmsOn();
					averageVmsOff = averageVmsOff
							+ erVcCapacityReportVo.getVmsOff();
					averageVmsInCluster = averageVmsInCluster
							+ erVcCapacityReportVo.getVmsInCluster();
					averageCpuUsage = averageCpuUsage
							+ erVcCapacityReportVo.getClusterCpuUsage();
					averageMemoryInUse = averageMemoryInUse
							+ erVcCapacityReportVo.getMemoryInUseByVms();
					averageCpuAvailable = averageCpuAvailable
							+ erVcCapacityReportVo.getEffectiveCpuAvailable();
					averageMemoryToCluster = averageMemoryToCluster
							+ erVcCapacityReportVo.getEffectiveMemoryToCluster();
				}
				// The division is safe because size is positive inside this block. Any value
				// already stored under the avg key is added after dividing.
				averageVmsOn = averageVmsOn / size;
				if (dataPointDb.get("avgVmsOn") != null) {
					
					averageVmsOn =averageVmsOn+Double.parseDouble((String) dataPointDb.get("avgVmsOn"));
				}
				
				averageVmsOff = averageVmsOff / size;
				if (dataPointDb.get("avgVmsOff") != null) {
					
					averageVmsOff =averageVmsOff+Double.parseDouble((String) dataPointDb.get("avgVmsOff"));
				}
				
				averageVmsInCluster = averageVmsInCluster / size;
				if (dataPointDb.get("avgVmsInCluster") != null) {
					
					averageVmsInCluster =averageVmsInCluster+Double.parseDouble((String) dataPointDb.get("avgVmsInCluster"));
				}
				
				averageCpuUsage = averageCpuUsage / size;
				if (dataPointDb.get("avgClusterCpuUsage") != null) {
					
					averageCpuUsage =averageCpuUsage+Double.parseDouble((String) dataPointDb.get("avgClusterCpuUsage"));
				}
				
				averageMemoryInUse = averageMemoryInUse / size;
				if (dataPointDb.get("avgMemoryInUseByVms") != null) {
					
					averageMemoryInUse =averageMemoryInUse+Double.parseDouble((String) dataPointDb.get("avgMemoryInUseByVms"));
				}
				
				averageCpuAvailable = averageCpuAvailable / size;
				if (dataPointDb.get("avgEffectiveCpuAvailable") != null) {
					
					averageCpuAvailable =averageCpuAvailable+Double.parseDouble((String) dataPointDb.get("avgEffectiveCpuAvailable"));
				}
				
				averageMemoryToCluster = averageMemoryToCluster / size;
				if (dataPointDb.get("avgEffectiveMemoryToCluster") != null) {
					
					averageMemoryToCluster =averageMemoryToCluster+Double.parseDouble((String) dataPointDb.get("avgEffectiveMemoryToCluster"));
				}
				
				// Clamping here covers the memory peak and all averages, so no negative value
				// reaches the rounded strings.
				if (maxMemoryInUseByVms < 0) {
					maxMemoryInUseByVms = 0;
				}
				if (averageVmsOn < 0) {
					averageVmsOn = 0;
				}
				
				if (averageVmsOff < 0) {
					averageVmsOff = 0;
				}
				if (averageVmsInCluster < 0) {
					averageVmsInCluster = 0;
				}
				if (averageCpuUsage < 0) {
					averageCpuUsage = 0;
				}
				if (averageMemoryInUse < 0) {
					averageMemoryInUse = 0;
				}
				if (averageMemoryToCluster < 0) {
					averageMemoryToCluster = 0;
				}
				if (averageCpuAvailable < 0) {
					averageCpuAvailable = 0;
				}
				
				

				//Populate the data with rounded values
				//For Max
				String roundedMaxVmsOn = erUtils.round(maxVmsOn, 0);
				// Every figure is rounded to zero decimals and stored as text. Some are later read
				// back with Integer.parseInt, which throws if the text is not a whole number.
				String roundedMaxVmsOff = erUtils.round(maxVmsOff, 0);
				String roundedMaxVmsInCluster = erUtils.round(maxVmsInCluster, 0);
				String roundedMaxCpuUsage = erUtils.round(maxCpuUsage, 0);
				String roundedMaxMemoryInUseByVms = erUtils.round(maxMemoryInUseByVms, 0);
				String roundedEffectiveCpuAvailable = erUtils.round(maxEffectiveCpuAvailable, 0); 
				String roundedEffectiveMemoryToCluster = erUtils.round(
						maxEffectiveMemoryToCluster, 0);
				
				//For Average
				String roundedAverageVmsOn = erUtils.round(averageVmsOn, 0);
				String roundedAverageVmsOff = erUtils.round(averageVmsOff, 0);
				String roundedAverageVmsInCluster = erUtils.round(averageVmsInCluster, 0);
				String roundedAverageMemoryToCluster = erUtils.round(averageMemoryToCluster, 0);
				String roundedAverageCpuAvailable = erUtils.round(averageCpuAvailable, 0);
				String roundedAverageCpuUsage = erUtils.round(averageCpuUsage, 0);
				String roundedAverageMemoryInUse = erUtils.round(averageMemoryInUse, 0);
				
				//Additional Metric
				String roundedVmsFitForMemory = erUtils.round(vmsFitForMemory, 0);
				String roundedVmsFitForCpu = erUtils.round(vmsFitForCpu, 0);
				String roundedVmsCpuUsage = erUtils.round(vmsCpuUsage, 0);
				String roundedVmsMemoryUsage = erUtils.round(vmsMemeoryUsage, 0);
				
				// The peak figures go under the plain keys, the averages under the avg keys, and
				// the estimates under the vmsFit and vms usage keys. appendMaxandAverage and
				// calculateChartParams read these same names.
				dataPointDb.put("vmsOn", roundedMaxVmsOn);
				dataPointDb.put("vmsOff", roundedMaxVmsOff);
				dataPointDb.put("vmsInCluster", roundedMaxVmsInCluster);
				dataPointDb
						.put("effectiveCpuAvailable", roundedEffectiveCpuAvailable);
				dataPointDb.put("clusterCpuUsage", roundedMaxCpuUsage);
				dataPointDb.put("memoryInUseByVms", roundedMaxMemoryInUseByVms);
				dataPointDb.put("effectiveMemoryToCluster",
						roundedEffectiveMemoryToCluster);

				dataPointDb.put("avgVmsOn", roundedAverageVmsOn);
				dataPointDb.put("avgVmsOff", roundedAverageVmsOff);
				dataPointDb.put("avgVmsInCluster", roundedAverageVmsInCluster);
				dataPointDb
						.put("avgClusterCpuUsage", roundedAverageCpuUsage);
				dataPointDb.put("avgEffectiveCpuAvailable",
						 roundedAverageCpuAvailable);
				dataPointDb.put("avgMemoryInUseByVms", roundedAverageMemoryInUse);
				dataPointDb.put("avgEffectiveMemoryToCluster",
						 roundedAverageMemoryToCluster);
				
				dataPointDb.put("vmsFitforMemeory", roundedVmsFitForMemory);
				dataPointDb.put("vmsFitforCpu",  roundedVmsFitForCpu);
				dataPointDb.put("vmsMemoryUsage",  roundedVmsMemoryUsage);
				dataPointDb.put("vmsCpuUsage",  roundedVmsCpuUsage);

				// Chart parameters for this cluster
				Map chartParams = calculateChartParams(dataPointDb);
				// Each cluster gets its own chart under the same key name inside its map, built
				// from that cluster's values rather than the totals.
				dataPointDb.put("BARCHART_PARAM", chartParams);
			}

		} catch (Exception e) {
			// An exception here is printed and swallowed. appendMaxandAverage then merges whatever
			// the map holds, which can be nothing.
			e.printStackTrace();
		}

	}

	/**
	 * Adds one cluster's stored figures to the running totals under the same keys in resultMap and
	 * writes the sums back rounded. For example, VMs-on of "12" and then "8" leave "20". A missing
	 * key on either side counts as zero.
	 */
	private void appendMaxandAverage(Map resultMap, Map dataPointDb) {

		try {
			int resultMapMaxVmsOn = 0;
			int resultMapMaxVmsOff = 0;
			double resultMapMaxVmsInCluster = 0;
			double resultMapMaxEffectiveCpuAvailable = 0;
			double resultMapMaxCpuUsage = 0;
			double resultMapMaxMemoryInUseByVms = 0;
			double resultMapMaxEffectiveMemoryToCluster = 0;

			int resultMapAverageVmsOn = 0;
			int resultMapAverageVmsOff = 0;
			int resultMapAverageVmsInCluster = 0;
			double resultMapAverageCpuUsage = 0;
			double resultMapAverageMemoryInUse = 0;
			double resultMapAverageMemoryToCluster = 0;
			double resultMapAverageCpuAvailable = 0;
			
			double resultMapVmsFitMemory = 0;
			double resultMapVmsFitCpu = 0;
			double resultMapVmsCpuUsage = 0;
			double resultMapVmsMemoryUsage = 0;
			
			
			if (dataPointDb.get("vmsOn") != null) {
				resultMapMaxVmsOn = Integer.parseInt((String) dataPointDb.get("vmsOn"));
			}
			if (resultMap.get("vmsOn") != null) {
				
					// The sum is truncated to int, so any fraction in a stored VM count is
					// dropped.
					resultMapMaxVmsOn =(int)(resultMapMaxVmsOn+ Double.parseDouble((String) resultMap.get("vmsOn")));
			}
			if (dataPointDb.get("vmsOff") != null) {
				resultMapMaxVmsOff =Integer.parseInt((String) dataPointDb.get("vmsOff"));
			}
			if (resultMap.get("vmsOff") != null) {
				
					resultMapMaxVmsOff =(int)(resultMapMaxVmsOff+ Double.parseDouble((String) resultMap.get("vmsOff")));
			}
			if (dataPointDb.get("vmsInCluster") != null) {
				
				resultMapMaxVmsInCluster = Double.parseDouble((String) dataPointDb.get("vmsInCluster"));
			}
			if (resultMap.get("vmsInCluster") != null) {
				
					resultMapMaxVmsInCluster = resultMapMaxVmsInCluster+Double.parseDouble((String) resultMap.get("vmsInCluster"));
			}
			if (dataPointDb.get("effectiveCpuAvailable") != null) {
				
				resultMapMaxEffectiveCpuAvailable = Double.parseDouble((String) dataPointDb.get("effectiveCpuAvailable"));
			}
			if (resultMap.get("effectiveCpuAvailable") != null) {
				
					resultMapMaxEffectiveCpuAvailable =resultMapMaxEffectiveCpuAvailable+Double.parseDouble((String) resultMap.get("effectiveCpuAvailable"));
			}
			if (dataPointDb.get("clusterCpuUsage") != null) {
				
				resultMapMaxCpuUsage = Double.parseDouble((String) dataPointDb.get("clusterCpuUsage"));
			}
			if (resultMap.get("clusterCpuUsage") != null) {
				
					resultMapMaxCpuUsage =resultMapMaxCpuUsage+Double.parseDouble((String) resultMap.get("clusterCpuUsage"));
			}
			if (dataPointDb.get("memoryInUseByVms") != null) {
				
				resultMapMaxMemoryInUseByVms = Double.parseDouble((String) dataPointDb.get("memoryInUseByVms"));
			}
			if (resultMap.get("vmsOff") != null) {
				
					resultMapMaxMemoryInUseByVms =resultMapMaxMemoryInUseByVms+Double.parseDouble((String) resultMap.get("memoryInUseByVms"));
			}

			if (dataPointDb.get("effectiveMemoryToCluster") != null) {
				
				resultMapMaxEffectiveMemoryToCluster = Double.parseDouble((String) dataPointDb.get("effectiveMemoryToCluster"));
			}
			if (resultMap.get("effectiveMemoryToCluster") != null) {
				
					resultMapMaxEffectiveMemoryToCluster =resultMapMaxEffectiveMemoryToCluster+Double.parseDouble((String) resultMap.get("effectiveMemoryToCluster"));
			}
			if (dataPointDb.get("avgVmsOn") != null) {
				resultMapAverageVmsOn = Integer.parseInt((String) dataPointDb.get("avgVmsOn"));
			}
			if (resultMap.get("avgVmsOn") != null) {
				
					resultMapAverageVmsOn =(int)(resultMapAverageVmsOn+Double.parseDouble((String) resultMap.get("avgVmsOn")));
			}
			if (dataPointDb.get("avgVmsOff") != null) {
				resultMapAverageVmsOff = Integer.parseInt((String) dataPointDb.get("avgVmsOff"));
			}
			if (resultMap.get("avgVmsOff") != null) {
				
					resultMapAverageVmsOff =(int)(resultMapAverageVmsOff+Double.parseDouble((String) resultMap.get("avgVmsOff")));
			}
			if (dataPointDb.get("avgVmsInCluster") != null) {
				resultMapAverageVmsInCluster = Integer.parseInt((String) dataPointDb.get("avgVmsInCluster"));
			}
			if (resultMap.get("avgVmsInCluster") != null) {
				
					resultMapAverageVmsInCluster =(int)(resultMapAverageVmsInCluster+Double.parseDouble((String) resultMap.get("avgVmsInCluster")));
			}
			if (dataPointDb.get("avgClusterCpuUsage") != null) {
				resultMapAverageCpuUsage = Double.parseDouble((String) dataPointDb.get("avgClusterCpuUsage"));
			}
			if (resultMap.get("avgClusterCpuUsage") != null) {
				
				resultMapAverageCpuUsage = resultMapAverageCpuUsage+Double.parseDouble((String) resultMap.get("avgClusterCpuUsage"));
			}
			if (dataPointDb.get("avgEffectiveCpuAvailable") != null) {
				resultMapAverageCpuAvailable = Double.parseDouble((String) dataPointDb.get("avgEffectiveCpuAvailable"));
			}
			if (resultMap.get("avgEffectiveCpuAvailable") != null) {
				
					resultMapAverageCpuAvailable =resultMapAverageCpuAvailable+Double.parseDouble((String) resultMap.get("avgEffectiveCpuAvailable"));
			}
			

			if (dataPointDb.get("avgMemoryInUseByVms") != null) {
				resultMapAverageMemoryInUse = Double.parseDouble((String) dataPointDb.get("avgMemoryInUseByVms"));
			}
			if (resultMap.get("avgMemoryInUseByVms") != null) {
				
					resultMapAverageMemoryInUse =resultMapAverageMemoryInUse+Double.parseDouble((String) resultMap.get("avgMemoryInUseByVms"));
			}
			if (dataPointDb.get("avgEffectiveMemoryToCluster") != null) {
				resultMapAverageMemoryToCluster = Double.parseDouble((String) dataPointDb.get("avgEffectiveMemoryToCluster"));
			}
			if (resultMap.get("avgEffectiveMemoryToCluster") != null) {
				
					resultMapAverageMemoryToCluster =resultMapAverageMemoryToCluster+Double.parseDouble((String) resultMap.get("avgEffectiveMemoryToCluster"));
			}

			
			if (dataPointDb.get("vmsFitforMemeory") != null) {
				resultMapVmsFitMemory = Double.parseDouble((String) dataPointDb.get("vmsFitforMemeory"));
			}
			if (resultMap.get("vmsFitforMemeory") != null) {
				
					resultMapVmsFitMemory =resultMapVmsFitMemory+Double.parseDouble((String) resultMap.get("vmsFitforMemeory"));
			}
			if (dataPointDb.get("vmsFitforCpu") != null) {
				resultMapVmsFitCpu = Double.parseDouble((String) dataPointDb.get("vmsFitforCpu"));
			}
			if (resultMap.get("vmsFitforCpu") != null) {
				
					resultMapVmsFitCpu =resultMapVmsFitCpu+Double.parseDouble((String) resultMap.get("vmsFitforCpu"));
			}
			if (dataPointDb.get("vmsCpuUsage") != null) {
				
				resultMapVmsCpuUsage = resultMapVmsCpuUsage+Double.parseDouble((String) dataPointDb.get("vmsCpuUsage"));
			}
			if (resultMap.get("vmsCpuUsage") != null) {
				
				resultMapVmsCpuUsage = resultMapVmsCpuUsage+Double.parseDouble((String) resultMap.get("vmsCpuUsage"));
			}
	
			if (dataPointDb.get("vmsMemoryUsage") != null) {
				
				resultMapVmsMemoryUsage = resultMapVmsMemoryUsage+Double.parseDouble((String) dataPointDb.get("vmsMemoryUsage"));
			}
			if (resultMap.get("vmsMemoryUsage") != null) {
				
				resultMapVmsMemoryUsage =resultMapVmsMemoryUsage+ Double.parseDouble((String) resultMap.get("vmsMemoryUsage"));
			}
			
			// Rounding back to text keeps resultMap's values parseable on the next cluster and by
			// the average step in processDetails.
			String roundedMaxVmsOn = erUtils.round(resultMapMaxVmsOn, 0);
			String roundedMaxVmsOff = erUtils.round(resultMapMaxVmsOff,  0);
			String roundedMaxVmsInCluster = erUtils.round(resultMapMaxVmsInCluster, 0);
			String roundedMaxCpuUsage = erUtils.round(resultMapMaxCpuUsage, 0);
			String roundedMaxMemoryInUseByVms = erUtils.round(
					resultMapMaxMemoryInUseByVms, 0);
			String roundedEffectiveCpuAvailable = erUtils.round(
					resultMapMaxEffectiveCpuAvailable,  0);
			
			String roundedEffectiveMemoryToCluster = erUtils.round(
					resultMapMaxEffectiveMemoryToCluster, 0);
			
			String roundedAverageVmsOn = erUtils.round(resultMapAverageVmsOn, 0);
			String roundedAverageVmsOff = erUtils.round(resultMapAverageVmsOff, 
					0);
			String roundedAverageVmsInCluster = erUtils.round(
					resultMapAverageVmsInCluster,  0);
			
			String roundedAverageCpuUsage = erUtils.round(resultMapAverageCpuUsage,
					 0);
			
			String roundedAverageMemoryInUseByVms = erUtils.round(
					resultMapAverageMemoryInUse,0);
			
			String roundedEffectiveMemoryAvailableToCluster = erUtils.round(
					resultMapAverageMemoryToCluster,  0);
			
			String roundedEffectiveCpuAvailableAverage = erUtils.round(
					resultMapAverageCpuAvailable,  0);
			
			String roundedVMSFitforMem = erUtils.round(
					resultMapVmsFitMemory,  0);
			
			String roundedVMSFitforCpu = erUtils.round(
					resultMapVmsFitCpu,  0);
			
			String roundedVmsCpuUsageAverage = erUtils.round(
					resultMapVmsCpuUsage,  0);
			
			String roundedVmsMemoryUsageAverage = erUtils.round(
					resultMapVmsMemoryUsage,  0);
			

			//place the rounded received data into resultMap.
			resultMap.put("vmsOn", roundedMaxVmsOn);
			// Every key is rewritten on each call, so after the loop resultMap holds totals over
			// all clusters merged so far.
			resultMap.put("vmsOff", roundedMaxVmsOff);
			resultMap.put("vmsInCluster", roundedMaxVmsInCluster);
			resultMap.put("clusterCpuUsage", roundedMaxCpuUsage);
			resultMap.put("memoryInUseByVms", roundedMaxMemoryInUseByVms);
			resultMap.put("effectiveCpuAvailable", roundedEffectiveCpuAvailable);
			resultMap.put("effectiveMemoryToCluster", roundedEffectiveMemoryToCluster);

			resultMap.put("avgVmsOn", roundedAverageVmsOn);
			resultMap.put("avgVmsOff", roundedAverageVmsOff);
			resultMap.put("avgVmsInCluster", roundedAverageVmsInCluster);
			resultMap.put("avgClusterCpuUsage",roundedAverageCpuUsage);
			resultMap.put("avgMemoryInUseByVms", roundedAverageMemoryInUseByVms);
			resultMap.put("avgEffectiveCpuAvailable", roundedEffectiveCpuAvailableAverage);
			resultMap.put("avgEffectiveMemoryToCluster", roundedEffectiveMemoryAvailableToCluster);
			
			resultMap.put("vmsFitforMemeory", roundedVMSFitforMem);
			resultMap.put("vmsFitforCpu",  roundedVMSFitforCpu);
			resultMap.put("vmsMemoryUsage",  roundedVmsMemoryUsageAverage);
			resultMap.put("vmsCpuUsage",  roundedVmsCpuUsageAverage);
			
			// number of clusters summed up, used for the averages when trend data is not used
			avgCounterForNoTrend++;
		} catch (Exception e) {
			// A parse failure skips the counter increment, so that cluster is left out of the
			// divisor used for non-trend averages.
			e.printStackTrace();
		}

	}

	/**
	 * Builds the bar-chart settings for one data map: two bars, CPU and Memory, each stacked from
	 * VMs on, VMs off and additional VM capacity. All values are passed as strings for the
	 * charting component.
	 */
	private Map calculateChartParams(Map dataPointDb)	throws UnsupportedEncodingException {
		Map vmsChartParameters = new HashMap();

		// The local mapping uses the server default language and shadows the field built from the
		// user's language.
		EgMappingInfo intlmap = new EgMappingInfo(thisLang);
		vmsChartParameters.put("chart", "bar");
		vmsChartParameters.put("valueLabelsOn", "true");
		vmsChartParameters.put("valueLabelStyle", "inside");
		vmsChartParameters.put("barAlignment", "vertical");
		vmsChartParameters.put("barLabelsOn", "true");
		vmsChartParameters.put("singleClickURLOn", "true");
		vmsChartParameters.put("background", "#Ffffff");
		vmsChartParameters.put("sampleScrollerOn", "false");
		vmsChartParameters.put("zoomOn", "true");
		vmsChartParameters.put("barOutlineOff", "true");
		vmsChartParameters.put("sampleLabelAngle", "270");
		vmsChartParameters.put("antialias", "true");
		vmsChartParameters.put("barWidth", "0.4");
		String fusionColor="";

		// Colours come from configuration only when the VMs-on colour is set. The other two
		// entries are then appended with a "#" prefix as configured. Otherwise the three built-in
		// colours are used.
		if (!(reportInfo.getValue("VM_CLUSTER_CAPACITY_PLANNING", "FusionColorForVMsOn").equals(""))) {
			fusionColor= fusionColor +  "#"+ reportInfo.getValue("VM_CLUSTER_CAPACITY_PLANNING", "FusionColorForVMsOn");
		}

		if (!(fusionColor.equals(""))) {
			fusionColor= fusionColor +  ",#"+ reportInfo.getValue("VM_CLUSTER_CAPACITY_PLANNING", "FusionColorForVMsOff");
		}

		if (!(fusionColor.equals(""))) {
			fusionColor= fusionColor +  ",#"+ reportInfo.getValue("VM_CLUSTER_CAPACITY_PLANNING", "FusionColorForAdditionalVMs");
		}

		// The default colours apply when nothing was configured, with one colour for each of the
		// three series.
		if (fusionColor.trim().equals("")) {
			fusionColor="#AF7AFF,#C191CF,#F1A340";
		}

		vmsChartParameters.put("sampleColors",fusionColor );

		vmsChartParameters.put("barType", "stacked");
		vmsChartParameters.put("multiColorOn", "true");
		vmsChartParameters.put("legendOn", "true");

		// The legend labels are localised and joined with commas in series order. They must stay
		// aligned with sampleValues_0 to sampleValues_2.
		vmsChartParameters.put("legendLabels", intlmap
				.getTextDescription("reporter.capacity.VMs Powered On")
				+ COMA
				+ intlmap
						.getTextDescription("reporter.capacity.VMs Powered Off")
				+ COMA
				+ intlmap
						.getTextDescription("reporter.capacity.Additional VM Capacity"));

		vmsChartParameters.put("legendPosition", "top");
		vmsChartParameters.put("forVCCapacityPlanning", "Yes");

		// Arial is used only for English without double-byte mode. Every other case uses the font
		// configured in IniUI.
		if (!EgDbInfo.doubleByteEnabled && thisLang.equals("en_US")) {
			vmsChartParameters.put("titleFont", "Arial,bold,12");
			vmsChartParameters.put("barLabelFont", "Arial,Font.PLAIN,12");
			vmsChartParameters.put("sampleLabelFont", "Arial,Font.PLAIN,12");
			vmsChartParameters.put("rangeAxisLabelFont",
					"Arial,Font.PLAIN,12");
			vmsChartParameters.put("legendFont", "Arial,Font.PLAIN,12");
			vmsChartParameters.put("sampleAxisLabelFont ",
					"Arial,Font.PLAIN,12");
		} else {
			vmsChartParameters.put("titleFont", fontName + ",bold,12");
			vmsChartParameters.put("barLabelFont",
					fontName + ",Font.PLAIN,12");
			vmsChartParameters.put("sampleLabelFont", fontName
					+ ",Font.PLAIN,12");
			vmsChartParameters.put("rangeAxisLabelFont", fontName
					+ ",Font.PLAIN,12");
			vmsChartParameters
					.put("legendFont", fontName + ",Font.PLAIN,12");
			vmsChartParameters.put("sampleAxisLabelFont ", fontName
					+ ",Font.PLAIN,12");
		}

		StringBuffer vmsString = new StringBuffer();
		StringBuffer vmsOnString = new StringBuffer();
		StringBuffer vmsOffString = new StringBuffer();
		StringBuffer additionalVm = new StringBuffer();

		// Both bars carry the same VMs-on and VMs-off counts, so they differ only in the third
		// segment. For vmsOn "20", vmsOff "5", CPU fit "25" and memory fit "30", the series are
		// "20,20", "5,5" and "25,30".
		vmsOnString.append((String) dataPointDb.get("vmsOn"));
		vmsOnString.append(",");
		vmsOnString.append((String) dataPointDb.get("vmsOn"));

		vmsOffString.append((String) dataPointDb.get("vmsOff"));
		vmsOffString.append(",");
		vmsOffString.append((String) dataPointDb.get("vmsOff"));

		//Additional Metrics Required
		additionalVm.append((String) dataPointDb.get("vmsFitforCpu"));
		// The additional-capacity series lists CPU first and memory second, matching the bar label
		// order below.
		additionalVm.append(",");
		additionalVm.append((String) dataPointDb.get("vmsFitforMemeory")); 
		
		
		
		// The bar labels name the two bars, CPU then Memory. Each sampleValues string supplies one
		// value for each bar in this order.
		vmsString.append(intlmap.getTextDescription("reporter.capacity.CPU"));
		vmsString.append(",");
		vmsString
				.append(intlmap.getTextDescription("reporter.capacity.Memory"));
		vmsChartParameters.put("barLabels", vmsString.toString());
		// The series count must match the three sampleValues entries and the three legend labels.
		vmsChartParameters.put("seriesCount", "3");
		
		
		vmsChartParameters.put("sampleValues_0", vmsOnString.toString());
		vmsChartParameters.put("sampleValues_1", vmsOffString.toString());
		vmsChartParameters.put("sampleValues_2", additionalVm.toString());

		// 3D is on unless er_mode is set to something other than "3D".
		if (er_mode == null || (er_mode != null && er_mode.equals("3D"))) {
			vmsChartParameters.put("3dmodeon", "true");
			vmsChartParameters.put("3ddepth", "10");
		}
		return vmsChartParameters;
	}

	/**
	 * To get the chart
	 * 
	 * @param Map
	 *            map
	 * @param String
	 *            popup
	 * @return Image
	 */

	public Image getChart(Map map, String popup) {
		// Returns null when the map has no chart parameters, for example when no data was found.
		Image chart = null;

		// The parameters are copied into a Hashtable for ErChart. Hashtable rejects null values,
		// and the values built here come from string buffers, so none are null.
		Hashtable hashTree = new Hashtable();
			Map vmsChartParameters = (Map) map
					.get("BARCHART_PARAM");
			if (vmsChartParameters != null) {
				hashTree.putAll(vmsChartParameters);
			}
		

		if (hashTree != null && !hashTree.isEmpty()) {
			String classname = "com.objectplanet.chart.ChartApplet";
			boolean isSaved = true;
			// The image is 600 by 400 pixels unless er_width or er_height parse to a positive
			// number. A parse failure is printed and the default is kept.
			int width = 600;
			int height = 400;

			if (map.get("er_width") != null) {
				try {
					width = Integer.parseInt((String) map.get("er_width"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (map.get("er_height") != null) {
				try {
					height = Integer.parseInt((String) map.get("er_height"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The chart is drawn by the named chart class with the collected parameters and the
			// popup flag.
			ErChart erChart = new ErChart(classname, hashTree, isSaved, popup);
			// A zero or negative size falls back to the default for that dimension.
			chart = erChart.getImage(width > 0 ? width : 600,height > 0 ? height : 400);
		}
		return chart;
	}

	/**
	 * Both arguments are ignored. Every trend-table column read for the report gets the "_MAX"
	 * suffix.
	 */
	private String getMeasureColumnSuffix(String testName, String measureName) {		
				return "_MAX";	
	}

	
	/**
	 * Each close is attempted on its own with its errors swallowed, so a failing close cannot keep
	 * releaseAdapter in the finally block from running.
	 */
	private void closeRsAndPs() {
		try {
			// Only the adapter's current result set is closed. Earlier ones were replaced by later
			// dbsel calls.
			if (((EgDbAdapterR) egDb).rs != null) {
				try {
					((EgDbAdapterR) egDb).rs.close();
				} catch (Exception e) {
					
				}
			}
			// The prepared statement is closed after the result set.
			if (egDb.ps != null) {
				try{
					egDb.ps.close();
				}catch (Exception e) {
					
				}
			}
		} catch (Exception e) {
		}

	}
	/**
	 * Returns the same map this bean keeps filling, not a copy.
	 */
	public HashMap getResultMap() {
		return resultMap;
	}
}
