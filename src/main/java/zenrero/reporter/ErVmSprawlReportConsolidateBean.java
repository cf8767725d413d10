package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgTablesInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Builds the data for the VM sprawl report. initRequest reads the request and the user settings,
 * processData runs the queries and fills resultMap, and getResultMap hands the result to the view.
 */
public class ErVmSprawlReportConsolidateBean extends ErBasicBean {

	private String DD_MM_YYYY = "dd/MM/yyyy";
	private String DD_MM_YYYY_HH_MM_SS = DD_MM_YYYY + " HH:mm:ss";
	private String COLON = ":";
	private String COMA = ",";
	private String BLANK_SPACE = " ";

	private Map resultMap = new HashMap();

	private ErReqData erd;
	private ErUserData UBean = null;
	private User usr = null;
	private EgMappingInfo intlmap = null;

	private String user_id = null;
	private String userFormat = null;
	private String thisLanguage = null;
	private String strTimezone = null;
	private String throughSchedule = null;

	private String er_option = null;
	private String er_site = null;
	private String er_compType = null;
	private String[] er_components = null;
	private List componentList = null;

	private String weekends = null;
	private String t_st_hr = null, t_ed_hr = null;
	private String t_st_min = null, t_ed_min = null;
	private String s_stdate = null, s_enddate = null, s_sthr = null, s_endhr = null, s_startsec = null, s_endsec = null, s_startmin = null, s_endmin = null;
	private String s_start_time = null, s_end_time = null;
	private Long s_start_time_ms = null, s_end_time_ms = null;
	private String tfrom = null;
	private String tto = null;
	private String er_timeline = null, execwe = null, er_inidate = null, er_display = null, er_type = null, er_priority = null, er_sortby = null;

	private String noLockStr = " with (nolock) ";

	private boolean isAll = true;

	private boolean isVdiCompType = false;

	private boolean logDbQuery = false;

	private EgReportInfo reportInfo = new EgReportInfo("manager");

	private ErUtils erUtils = new ErUtils();

	private EgTimeZoneConverter converter = new EgTimeZoneConverter();

	private HashMap compOnlyMap = null;

	private long diffTime = 0L;

	private int maxInfos = 50;

	/**
	 * The user must be loaded before populate(), because populate falls back to the user's date
	 * format when the request carries none.
	 */
	public void initRequest(HttpServletRequest request) {
		initialize(request);
		erd = new ErReqData(request);

		user_id = erd.userId;
		UBean = new ErUserData(user_id, false);
		usr = UBean.getUser(user_id);
		thisLanguage = usr.getLanguage();
		System.out.println("thisLanguage   " + thisLanguage);
		intlmap = new EgMappingInfo(thisLanguage);
		userFormat = usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		populate();
	}

	public void initRequest(Hashtable table) {
		initialize(table);
		erd = new ErReqData(table);

		user_id = erd.userId;
		UBean = new ErUserData(user_id, false);
		usr = UBean.getUser(user_id);
		thisLanguage = usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);
		userFormat = usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();
		populate();
	}

	private void populate() {
		ErReportHelper finalHelper = null;
		throughSchedule = getParam("throughSchedule");
		er_option = getParam("er_option");
		er_site = getParam("er_site");
		er_compType = getParam("er_comptype");
		er_components = getParams("er_component");
		er_timeline = erd.s_timeline;
		er_inidate = erd.s_inidate;

		// The date format of the incoming dates comes from the request, then the user's setting,
		// then the current default, in that order.
		if (er_inidate == null) {
			er_inidate = userFormat;
		}
		if (er_inidate == null) {
			er_inidate = ErReportUtil.getCurrentDateFormat();
		}

		erd.s_stdate = getParam("startdate");
		if (erd.s_stdate != null) {

			try {
				erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + s_stdate);
			}
		}

		erd.s_enddate = getParam("enddate");
		if (erd.s_enddate != null) {
			try {
				erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8");

			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + s_enddate);
			}
		}

		// Both dates are normalised to dd/MM/yyyy so they match the SimpleDateFormat below and SQL
		// Server CONVERT style 103 in the query.
		s_stdate = DateUtil.changeDateFormat(erd.s_stdate, er_inidate, DD_MM_YYYY);
		s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate, DD_MM_YYYY);

		s_sthr = getParam("starthr");
		s_endhr = getParam("endhr");
		s_startmin = getParam("startmin");
		s_endmin = getParam("endmin");
		s_startsec = getParam("er_userStartsec");
		s_endsec = getParam("er_userendsec");
		er_display = getParam("er_display");
		er_type = getParam("er_type");
		er_priority = getParam("er_priority");
		er_sortby = getParam("er_sortby");

		if (er_sortby == null || er_sortby.equals("")) {
			// When no sort column is given, the comparator sorts on column 2.
			er_sortby = String.valueOf(2);
		}
		if (er_display != null) {
			// A display choice also becomes the sort column when er_type is absent or "Yes".
			if (er_type == null || er_type.equalsIgnoreCase("Yes")) {
				er_sortby = er_display;
			}

		}

		if (er_priority != null) {
			if (er_priority.equalsIgnoreCase("All")) {
				isAll = true;
			} else {
				isAll = false;
				try {
					// Takes the text two characters after the first "-", so "TOP - 10" gives 10.
					// If parsing fails, maxInfos keeps its default of 50.
					maxInfos = Integer.parseInt(er_priority.substring(er_priority.indexOf("-") + 2));
				} catch (Exception e) {

				}

			}

		}

		if (s_startsec == null || s_startsec.length() == 0) {
			// Missing seconds default to "00" so the start and end strings still have the full
			// "dd/MM/yyyy HH:mm:ss" shape.
			s_startsec = "00";
		}
		if (s_endsec == null || s_endsec.length() == 0) {
			s_endsec = "00";
		}

		s_start_time = s_stdate + " " + s_sthr + ":" + s_startmin + ":" + s_startsec;
		s_end_time = s_enddate + " " + s_endhr + ":" + s_endmin + ":" + s_endsec;

		execwe = getParam("er_excwe");
		finalHelper = new ErReportHelper();

		if ("Yes".equalsIgnoreCase(execwe)) {

			// When the configuration has no weekend days, "Friday,Sunday" is used.
			weekends = (finalHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null) ? "Friday,Sunday" : finalHelper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");

		} else {
			weekends = "No";
			execwe = "No";
		}

		t_st_hr = getParam("timefrom");
		t_ed_hr = getParam("timeto");
		t_st_min = getParam("minfrom");
		t_ed_min = getParam("minto");

		tfrom = t_st_hr + ":" + t_st_min + ":00";
		tto = t_ed_hr + ":" + t_ed_min + ":00";

		// An end of 24:00 is pulled back to 23:59:59 so it stays inside the same day.
		if (tto.equals("24:00:00")) {
			tto = "23:59:59";
		}

		try {

			SimpleDateFormat sdf = new SimpleDateFormat(DD_MM_YYYY + " HH:mm:ss");

			Date strtT = sdf.parse(s_start_time);
			Date endT = sdf.parse(s_end_time);
			// diffTime stays 0 if either time string fails to parse.
			diffTime = endT.getTime() - strtT.getTime();
		} catch (Exception e) {
		}
		String _tempValue = reportInfo.getValue("VM_DETAILS", "LogDbQuery");
		if (_tempValue != null && (_tempValue.equalsIgnoreCase("Yes") || _tempValue.equalsIgnoreCase("true"))) {
			logDbQuery = true;
		}

	}

	public void processData() {

		try {

			final SimpleDateFormat sdf = new SimpleDateFormat(er_inidate + " HH:mm:ss");
			
			Map<String, List> sumMap = new HashMap<String, List>();

			if (er_components != null) {
				componentList = Arrays.asList(er_components);
			}

			String componentSelected = null;
			ErComponentsUtils compUtil = new ErComponentsUtils(user_id);
			ErEsxVMutils eVM = new ErEsxVMutils();
			eVM.setNeedGroupTire(true);
			IniFile value = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");

			// "all" is replaced by the components found under the chosen option and site, filtered
			// by component type unless that type is also "all".
			if (componentList != null && componentList.contains("all")) {
				componentList = new ArrayList();
				ArrayList comps = new ArrayList();
				comps.add(er_compType);
				Hashtable groupsTable = eVM.getGroups(null, comps, usr, user_id, "Yes", true);
				ArrayList options = eVM.getOptions(groupsTable);
				// An option the user cannot see falls back to the first option offered.
				if (options != null && !options.contains(er_option)) {
					er_option = (String) options.get(0);
				}
				List groups = null;
				if (er_option == null || er_option.equalsIgnoreCase("Component")) {
					groups = eVM.getComponentForGroup(groupsTable, er_option, null);

				} else {
					groups = eVM.getGroupsName(groupsTable, er_option);
					if (er_site == null || (groups != null && !groups.contains(er_site))) {
						er_site = (String) groups.get(0);
					}
					groups = eVM.getComponentForGroup(groupsTable, er_option, er_site);
				}

				if (er_compType != null && er_compType.equalsIgnoreCase("all")) {
					componentList = groups;
				} else if (groups != null) {
					int size = groups.size();
					for (int count = 0; count < size; count++) {
						String comp = (String) groups.get(count);

						// Component ids end in ":<type>", and the type after the last colon is
						// compared case-insensitively.
						if (comp.substring(comp.lastIndexOf(":") + 1).equalsIgnoreCase(er_compType)) {
							componentList.add(comp);
						}

					}
				}
			} else if (componentList != null && componentList.size() > 0) {
				String msg = null;

			
				for (int c = 0; c < componentList.size(); c++) {
					String comp = (String) componentList.get(c);
					String server = comp.substring(0, comp.lastIndexOf(":"));
					String compName = comp.substring(comp.lastIndexOf(":") + 1);
					if (msg == null) {
						msg = server;
					} else {
						msg = msg + "," + server;
					}
					if (msg.length() > 33) {
						msg = msg.substring(0, 32) + "...";
						break;
					}

				}

			}

			long start = 0;

			ArrayList serverList = new ArrayList();
			String filterCon = "";
			if (componentList != null && componentList.size() > 0) {
				
				EgTablesInfo table_info = new EgTablesInfo("manager");
				
				// With several components, host filtering happens in Java through compOnlyMap.
				// With one, it happens in SQL through filterCon. The host is the text before the
				// first colon.
				if (componentList.size() > 1) {
					compOnlyMap = new HashMap();
					
					for (int e = 0; e < componentList.size(); e++) {

						String comp = (String) componentList.get(e);
						String server = comp.substring(0, comp.indexOf(":"));
						String compName_tmp = comp.substring(comp.lastIndexOf(":") + 1);
						compOnlyMap.put(server, server);
					}
					componentSelected = null;
				} else {
					serverList.addAll(componentList);
					String comp = (String) componentList.get(0);
					String server = comp.substring(0, comp.indexOf(":"));
					filterCon = " and TRGT_HOST='" + server.replace("'", "''") + "'";
				}

				String vdiServer = reportInfo.getValue("VM_SPRAWL", "VdiServers");
				List VDIServerList = new ArrayList();
				if (vdiServer != null) {
					StringTokenizer stk = new StringTokenizer(vdiServer, ",");
					while (stk.hasMoreTokens()) {
						VDIServerList.add(stk.nextToken());
					}
				}

				if (er_compType != null && er_compType.length() > 0) {
					// The VDI flag is set only when the component type is listed in
					// VM_SPRAWL/VdiServers.
					if (VDIServerList.contains(er_compType)) {
						isVdiCompType = true;
					}
				}

				try {
					getAdapter();

					// quotes are doubled so the request values stay inside the SQL literals
					String startTimeSql = s_start_time.replace("'", "''");
					String endTimeSql = s_end_time.replace("'", "''");
					// Style 103 makes SQL Server read the dd/mm/yyyy strings. Here the end bound
					// is inclusive, while in the Oracle form below it is exclusive.
					String timeCondition = " t1.MSMT_TIME >= CONVERT(datetime,'" + startTimeSql + "',103) AND t1.MSMT_TIME <= CONVERT(datetime,'" + endTimeSql + "',103) ";
					if (EgDbInfo.isOraAdapter) {
						// The nolock hint is SQL Server syntax, so it is cleared here.
						// getOldVmdetails reads the same field later, so this must happen before
						// that call.
						noLockStr = "";
						timeCondition = " t1.MSMT_TIME >= TO_DATE('" + startTimeSql + "','DD-MM-YYYY HH24:MI:SS') AND t1.MSMT_TIME < TO_DATE('" + endTimeSql + "','DD-MM-YYYY HH24:MI:SS') ";
					}

					String tableValue = reportInfo.getValue("VM_DETAILS", er_compType);

					// A SAME_AS# entry points to another type's entry. Only one level of
					// indirection is followed.
					if (tableValue != null && tableValue.startsWith("SAME_AS#")) {
						String sameAs = tableValue.substring(tableValue.indexOf("#") + 1);
						tableValue = reportInfo.getValue("VM_DETAILS", sameAs);

					}
					if (tableValue != null && tableValue.length() > 0) {
						// The entry must hold a comma. The part before it is the base name, and
						// the tables are <base>_VMdetails and <base>_VMPowerState.
						String VmdetailsTable = tableValue.substring(0, tableValue.indexOf(","));

						tableValue.substring(tableValue.indexOf(",") + 1);
						String vmDetailsTable = VmdetailsTable + "_VMdetails";
						String vmPowerStateTable = VmdetailsTable + "_VMPowerState";

						String poweStateColums = reportInfo.getValue("VM_DETAILS", vmPowerStateTable);

						String vmValuesColumns = reportInfo.getValue("VM_DETAILS", vmDetailsTable);

						boolean doQuery = false;
						// Querying happens only when the details table is registered under
						// DYN_TABLES in eg_dbase.ini. Otherwise nothing is put in resultMap.
						if (!StringUtils.isNull(value.getValue("DYN_TABLES", vmDetailsTable))) {
							doQuery = true;
						}
						if (doQuery) {
							ArrayList rs = new ArrayList();

							System.out.println("er_type_____________ " + er_type);
							// When er_type is "Yes", only the aggregated percentages for the chart
							// are built, and the method returns at the end of this block.
							if (er_type != null && er_type.equalsIgnoreCase("Yes")) {

								String field = "POWERED_ON";
								// Display "4" reports powered on with a user, so that column is
								// summed instead.
								if (er_display != null && er_display.equals("4")) {
									field = "USER_POWERED_ON";
								}

								// This first pass only seeds every VM name with zero totals in a
								// LinkedHashMap. That fixes the output order before the real sums
								// are read.
								String qur1 = "select t2.VM_NAME as VM ,t1.TRGT_HOST as TRGT_HOST,sum(t1.TRGT_HOST_COUNT) as TRGT_HOST_COUNT,sum(t1." + field + ")as " + field + " from "
										+ vmPowerStateTable + " t1" + noLockStr + " left join " + vmDetailsTable + " t2" + noLockStr + " on t1.VMKEY<>'-' where " + timeCondition + filterCon
										+ " and " + field + ">0 group by vm_name,trgt_host";
								if (logDbQuery) {
									ErEsxVMutils.logToTempFile(new Date() + " [VM_SPWRAL]  Query 1 : " + qur1);
								}
								start = System.currentTimeMillis();
								egDb.dbsel(qur1);

								if (logDbQuery) {
									ErEsxVMutils.logToTempFile(new Date() + " [VM_SPWRAL]  Query 1 Time taken   : " + (System.currentTimeMillis() - start));

								}
								LinkedHashMap beanMap = new LinkedHashMap();

								if (((EgDbAdapterR) egDb).rs != null) {
									String vmName = null;
									while (((EgDbAdapterR) egDb).rs.next()) {

										String trgt_host_temp = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
									
										// A null compOnlyMap means no host filtering in Java.
										// Otherwise, rows for hosts that were not selected are
										// skipped.
										if (compOnlyMap != null && (compOnlyMap.get(trgt_host_temp) == null)){
											continue;
										}
										vmName = ((EgDbAdapterR) egDb).rs.getString("VM");
										if (beanMap.get(vmName) == null) {
											HashMap hsmap = new HashMap();
											hsmap.put("TRGT_HOST_COUNT", "0.0");
											hsmap.put(field, "0.0");
											beanMap.put(vmName, hsmap);
										}

									}
								}

								String qur = "select t2.VM_NAME as VM ,t1.TRGT_HOST as TRGT_HOST,sum(t1.TRGT_HOST_COUNT) as TRGT_HOST_COUNT,sum(t1." + field + ")as " + field + " from "
										+ vmPowerStateTable + " t1" + noLockStr + " left join " + vmDetailsTable + " t2" + noLockStr + " on t1.VMKEY=t2.VMKEY where " + timeCondition + filterCon
										+ " and " + field + ">0 group by vm_name,trgt_host";
								if (logDbQuery) {
									ErEsxVMutils.logToTempFile(new Date() + " [VM_SPWRAL]  Query 1 : " + qur);
								}
								start = System.currentTimeMillis();
								egDb.dbsel(qur);

								if (logDbQuery) {
									ErEsxVMutils.logToTempFile(new Date() + " [VM_SPWRAL]  Query 1 Time taken   : " + (System.currentTimeMillis() - start));

								}
								String trgt_host_count = null;
								String vmName = null;
								String powerState = null;

								if (((EgDbAdapterR) egDb).rs != null) {
									while (((EgDbAdapterR) egDb).rs.next()) {
										String trgt_host_temp = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
										if (compOnlyMap != null && (compOnlyMap.get(trgt_host_temp) == null)){
											continue;
										}
										vmName = ((EgDbAdapterR) egDb).rs.getString("VM");
										// Rows without a VM name cannot be keyed and are dropped.
										if (vmName == null || vmName.length() == 0) {
											continue;
										}
										trgt_host_count = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST_COUNT");
										powerState = ((EgDbAdapterR) egDb).rs.getString(field);

										if (beanMap.get(vmName) == null) {
											HashMap hsmap = new HashMap();
											hsmap.put("TRGT_HOST_COUNT", trgt_host_count);
											hsmap.put(field, powerState);
											beanMap.put(vmName, hsmap);
										} else {
											HashMap hsmap = (HashMap) beanMap.get(vmName);
											String phsTmp = hsmap.get("TRGT_HOST_COUNT") + "";
											String poweron = hsmap.get(field) + "";
											// After the first merge the values are Doubles rather
											// than Strings, hence the "" concatenation before
											// parsing. For example, "0.0" and "3" give 3.0.
											hsmap.put("TRGT_HOST_COUNT", Double.parseDouble(phsTmp) + Double.parseDouble(trgt_host_count));
											hsmap.put(field, Double.parseDouble(poweron) + Double.parseDouble(powerState));
											beanMap.put(vmName, hsmap);
										}

									}
								}

								System.out.println("er_display______________ " + er_display);

								List<ErVmSprawlBean> serverBeanList = new ArrayList<ErVmSprawlBean>();
								if (beanMap != null && beanMap.size() > 0) {
									for (final String valueKey : (Set<String>) beanMap.keySet()) {
										HashMap hsmap = (HashMap) beanMap.get(valueKey);
										ErVmSprawlBean serverBean = new ErVmSprawlBean();
										serverBean.setVm(valueKey);

										String poweron = hsmap.get(field) + "";
										String hostCount = hsmap.get("TRGT_HOST_COUNT") + "";
										double per = 0.0;
										Integer powerPercen = new Integer(0);
										// The percentage is ceil(on × 100 / hosts), capped at 100.
										// For example, 7 of 9 gives 77.8, which becomes 78. A host
										// count of zero leaves it at 0.
										if (Double.parseDouble(hostCount) > 0) {
											per = (Double.parseDouble(poweron) * 100) / Double.parseDouble(hostCount);
											powerPercen = new Integer(erUtils.round(Math.ceil(per), 0));
										}

										if (powerPercen.intValue() > 100) {
											powerPercen = new Integer(100);
										}

										// Only the column matching the display choice is filled.
										// The other is set to 0.
										if (er_display != null && er_display.equals("4")) {
											serverBean.setPowerOnPercent(0);
											serverBean.setPowerOnWithUserPercent(powerPercen);

										} else {
											serverBean.setPowerOnPercent(powerPercen);
											serverBean.setPowerOnWithUserPercent(0);
										}

										serverBeanList.add(serverBean);
									}
								}

								// Priorities starting with "LAST" sort on comparator field 11
								// instead of 10.
								int comparatorField = 10;
								if (er_priority != null && er_priority.startsWith("LAST")) {
									comparatorField = 11;
								}

								Collections.sort(serverBeanList, new ErVmSprawlComparator(Integer.parseInt(er_sortby), comparatorField));
								// When a limit applies, only the first maxInfos entries after
								// sorting are kept.
								if (!isAll && maxInfos < serverBeanList.size()) {
									serverBeanList = serverBeanList.subList(0, maxInfos);
								}

								resultMap.put("VM_SPRAWL_BEAN_LIST", serverBeanList);
								resultMap.put("NO_DATA_FOUND", new Boolean(serverBeanList.isEmpty()));
								resultMap.put("IsVdiCompType", new Boolean(isVdiCompType));;

								//for Chart
								if (er_type != null && er_type.equals("Yes") && resultMap.get("VM_SPRAWL_BEAN_LIST") != null) {
									// Returns the chart settings map, with bar values and labels
									// taken from the bean list in list order.
									Map initMap = calculateChartParams((List) resultMap.get("VM_SPRAWL_BEAN_LIST"));
									resultMap.put("SERVERS_BARCHART", initMap);

								}

								return;

							}

							// The old details must be read before query 2. That call closes and
							// nulls the shared result set that the loop below reads.
							HashMap oldMap = getOldVmdetails(vmDetailsTable, vmValuesColumns);

							String[] poweStateColumsArray = poweStateColums.split(",");

							// Rows come newest-first by last_powered_on. Non-summed columns are
							// stored only for the first row of each key, so they hold the latest
							// values.
							String qur = "select " + poweStateColums + " from " + vmPowerStateTable + " t1" + noLockStr + " where " + timeCondition + filterCon + " order by last_powered_on desc";
							if (logDbQuery) {

								ErEsxVMutils.logToTempFile(new Date() + " [VM_SPWRAL]  Query 2 : " + qur);
							}
							start = System.currentTimeMillis();
							egDb.dbsel(qur);

							if (logDbQuery) {

								ErEsxVMutils.logToTempFile(new Date() + " [VM_SPWRAL]  Query 2 Time taken   : " + (System.currentTimeMillis() - start));
							}
							String VM_KEY = null;
							HashMap mapData = null;
							LinkedHashMap dataMap = new LinkedHashMap();
							if (((EgDbAdapterR) egDb).rs != null) {

								while (((EgDbAdapterR) egDb).rs.next()) {
									String trgt_host1 = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
									VM_KEY = ((EgDbAdapterR) egDb).rs.getString("VMKEY");
									if (compOnlyMap != null && (compOnlyMap.get(trgt_host1) == null)){
										continue;
									}
									String keyValue = VM_KEY;
									mapData = new HashMap();
									for (int i = 0; i < poweStateColumsArray.length; i++) {
										String colName = poweStateColumsArray[i];
										String val = ((EgDbAdapterR) egDb).rs.getString(colName);

										if (!colName.equalsIgnoreCase("TRGT_HOST")) {

											if (colName.equalsIgnoreCase("PORT_NO")) {

												// PORT_NO is folded into TRGT_HOST as "host:port"
												// and appended to the key. This gives one entry per
												// "VMKEY#host:port". Line 667 needs that "#", so
												// PORT_NO must be among the configured columns.
												val = trgt_host1 + ":" + val;
												keyValue = keyValue + "#" + val;
												colName = "TRGT_HOST";
												
												
											}
											// Count columns collect every row's value into a list,
											// which is summed later by calculateSum.
											if (colName.equalsIgnoreCase("TRGT_HOST_COUNT") || colName.equalsIgnoreCase("POWERED_ON") || colName.equalsIgnoreCase("USER_POWERED_ON")) {

												if (dataMap.get(keyValue) == null) {

													ArrayList al = new ArrayList();
													al.add(val);
													mapData.put(colName, al);
												} else {

													// For a repeated key, the value is appended to the
													// list in the first row's map. The new mapData is
													// not stored.
													HashMap mapTemp = (HashMap) dataMap.get(keyValue);
													ArrayList al = (ArrayList) mapTemp.get(colName);
													al.add(val);

												}

											} else {
												mapData.put(colName, val);
											}

										}

									}

									if (dataMap.get(keyValue) == null) {
										dataMap.put(keyValue, mapData);
									}

								}
							}

							List<ErVmSprawlBean> serverBeanList = new ArrayList<ErVmSprawlBean>();
							Map<String, HashMap> tempBeanMap = new HashMap<String, HashMap>();
							if (dataMap != null && dataMap.size() > 0) {
								String[] columnArr = null;
								// Two comma-separated tokens are needed. The first is used as the
								// measure name for the disk unit lookup.
								String compValue = reportInfo.getValue("VM_SPRAWL", er_compType);
								if (compValue != null && compValue.length() > 0) {
									StringTokenizer stk = new StringTokenizer(compValue, ",");
									if (stk.countTokens() > 1) {
										columnArr = new String[2];
										columnArr[0] = stk.nextToken();
										columnArr[1] = stk.nextToken();
									}

								}

								// Disk values are divided by 1024 unless the measure's unit is GB.
								// For example, 20480 becomes 20.
								double factor = 1024;

								String valueValue = reportInfo.getValue("VM_SPRAWL", "Capacity");
								String diskRootName = null;
								if (valueValue != null && valueValue.length() > 0) {
									StringTokenizer stk = new StringTokenizer(valueValue, ",");
									while (stk.hasMoreTokens()) {
										String sub = stk.nextToken();
										// Capacity entries look like "<type>:<root>" and are
										// matched by prefix. When several match, the last one
										// wins.
										if (sub.startsWith(er_compType)) {
											diskRootName = sub.substring(sub.indexOf(":") + 1);
										}

									}

								}

								if (diskRootName != null) {
									String unit = table_info.getUnitForMeasure(columnArr[0], diskRootName);

									if (unit != null && unit.equalsIgnoreCase("GB")) {
										factor = 1;
									}

								} else {
									// Without a disk root, the view is told to leave out the
									// capacity column.
									resultMap.put("SkipCapacity", new Boolean(true));
								}

								final SimpleDateFormat sdfTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

								for (String valueKey : (Set<String>) dataMap.keySet()) {

									HashMap finalMap = (HashMap) dataMap.get(valueKey);
									HashMap temp_finalMap = (HashMap) oldMap.get(valueKey.substring(0, valueKey.indexOf("#")));

									// Keys with no matching row in the details table produce no
									// bean.
									if (finalMap != null && temp_finalMap != null) {
										HashMap finalMap_new = new HashMap();
										finalMap_new.putAll(temp_finalMap);

										for (String key : (Set<String>) finalMap.keySet()) {

											if (key.equalsIgnoreCase("TRGT_HOST_COUNT") || key.equalsIgnoreCase("POWERED_ON") || key.equalsIgnoreCase("USER_POWERED_ON")) {

												ArrayList phs = (ArrayList) finalMap.get(key);
												String sum = erUtils.calculateSum(phs);
												finalMap_new.put(key, sum);
											} else {
												finalMap_new.put(key, (String) finalMap.get(key));
											}

										}

										tempBeanMap.put(valueKey, finalMap_new);
									}
								}

								HashMap finalMap = null;
								for (String valueKey : (Set<String>) tempBeanMap.keySet()) {

									finalMap = (HashMap) tempBeanMap.get(valueKey);
									ErVmSprawlBean serverBean = new ErVmSprawlBean();

									String VMKEY = (String) finalMap.get("VMKEY");
									String VM_NAME = (String) finalMap.get("VM_NAME");
									String TRGT_HOST1 = (String) finalMap.get("TRGT_HOST");
									String OS = (String) finalMap.get("OS");
									String IP = (String) finalMap.get("IP");
									String MEMORY = (String) finalMap.get("MEMORY");
									String DISK = (String) finalMap.get("DISK");
									String VCPU = (String) finalMap.get("VCPU");
									String phs = (String) finalMap.get("TRGT_HOST_COUNT");
									String POWERED_ON = (String) finalMap.get("POWERED_ON");
									String LAST_POWERED_ON = (String) finalMap.get("LAST_POWERED_ON");
									String USER_POWERED_ON = (String) finalMap.get("USER_POWERED_ON");
									String USER_LAST_POWERED_ON = (String) finalMap.get("USER_LAST_POWERED_ON");

									serverBean.setVm(VM_NAME);
									serverBean.setServer(TRGT_HOST1);
									// MEMORY and DISK must parse as numbers. Otherwise the
									// exception ends the whole report in the catch below.
									serverBean.setMemory(Double.parseDouble(MEMORY));

									double diskTemp = (Double.parseDouble(DISK) / factor);

									serverBean.setDiskCapacity(diskTemp);

									serverBean.setIp(IP);
									serverBean.setOs(OS);

									Map hsdevice = new HashMap();

									hsdevice.put("VCPUS", VCPU);
									hsdevice.put("VCpu_assigned", VCPU);
									serverBean.setDeviceStatusMap(hsdevice);

									// A timestamp starting with "1900" is treated as never powered
									// on and leaves the time unset.
									if (LAST_POWERED_ON != null && !LAST_POWERED_ON.startsWith("1900")) {
										try {
											serverBean.setLastPowerOnTime(sdfTemp.parse(LAST_POWERED_ON));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									try {
										// Both counts are rounded up before dividing. For example,
										// 2.4 on and 4 hosts gives 3 × 100 / 4 = 75. If any step
										// fails, the percentage stays at the bean's default.
										double per = Integer.parseInt(erUtils.round(Math.ceil(Double.parseDouble(POWERED_ON)), 0));
										per = (per * 100) / Integer.parseInt(erUtils.round(Math.ceil(Double.parseDouble(phs)), 0));
										serverBean.setPowerOnPercent(Integer.parseInt(erUtils.round(Math.ceil(per), 0)));
									

									} catch (Exception ex) {
										ex.printStackTrace();
									}

									if (serverBean.getPowerOnPercent() > 100) {
										serverBean.setPowerOnPercent(100);
									}

									if (USER_LAST_POWERED_ON != null && !USER_LAST_POWERED_ON.startsWith("1900")) {
										try {
											serverBean.setLastPowerOnWithUserTime(sdfTemp.parse(USER_LAST_POWERED_ON));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									try {
										double per = Integer.parseInt(erUtils.round(Math.ceil(Double.parseDouble(USER_POWERED_ON)), 0));
										per = (per * 100) / Integer.parseInt(erUtils.round(Math.ceil(Double.parseDouble(phs)), 0));
										serverBean.setPowerOnWithUserPercent(Integer.parseInt(erUtils.round(Math.ceil(per), 0)));
										
									} catch (Exception ex) {

									}

									if (serverBean.getPowerOnWithUserPercent() > 100) {
										serverBean.setPowerOnWithUserPercent(100);
									}

									serverBeanList.add(serverBean);

								}

								// Matches the two entries placed in each device status map.
								resultMap.put("deviceColumnCount", new Integer(2));
								int comparatorField = 10;
								if (er_priority != null && er_priority.startsWith("LAST")) {
									comparatorField = 11;
								}

								Collections.sort(serverBeanList, new ErVmSprawlComparator(Integer.parseInt(er_sortby), comparatorField));
								if (!isAll && maxInfos < serverBeanList.size()) {
									serverBeanList = serverBeanList.subList(0, maxInfos);
								}
								System.out.println("BEAN after sort " + serverBeanList.size());

								resultMap.put("VM_SPRAWL_BEAN_LIST", serverBeanList);
								resultMap.put("NO_DATA_FOUND", new Boolean(serverBeanList.isEmpty()));
								resultMap.put("IsVdiCompType", new Boolean(isVdiCompType));

								return;
							}
							// Reached when query 2 returns no usable rows.
							resultMap.put("NO_DATA_FOUND", new Boolean(true));

							return;

						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					releaseAdapter(); 
				}
			} else {
				
				resultMap.put("NO_DATA_FOUND", new Boolean(true));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the bar chart settings. The range axis label and the values use powered-on
	 * percentages only for display "2". Any other value, or none, uses the with-user percentages.
	 */
	public Map calculateChartParams(List list) {

		Map returnMap = new HashMap();
		returnMap.put("chart", "bar");
		returnMap.put("valueLabelsOn", "true");
		returnMap.put("valueLabelStyle", "inside");
		returnMap.put("barAlignment", "horizontal");
		returnMap.put("barLabelsOn", "true");
		returnMap.put("singleClickURLOn", "true");
		returnMap.put("background", "#Ffffff");
		returnMap.put("sampleScrollerOn", "false");
		returnMap.put("zoomOn", "true");
		returnMap.put("barOutlineOff", "true");
		returnMap.put("sampleLabelAngle", "270");
		returnMap.put("antialias", "true");
		returnMap.put("visibleSamples", "0," + list.size());

		returnMap.put("multiColorOn", "true");
		// Wider bars are used for more VMs: 0.7 above 10, 0.4 above 5, otherwise 0.2.
		if (list.size() > 10) {
			returnMap.put("barWidth", "0.7");
		} else {
			if (list.size() > 5) {
				returnMap.put("barWidth", "0.4");
			} else {
				returnMap.put("barWidth", "0.2");
			}
		}

		returnMap.put("seriesCount", "1");
		
		String colorValue = reportInfo.getValue("VM_SPRAWL", "FusionColorForPowerOnPercent");

		if (colorValue == null) {
			colorValue = "";

		}

		StringBuffer valueStr = null;
		StringTokenizer tokenizer = new StringTokenizer(colorValue, ",");
		valueStr = new StringBuffer();

		int size1 = tokenizer.countTokens();
		for (int i = 0; i < size1; i++) {

			// Each configured colour token gets a "#" prefix, so "ff0000,00ff00" becomes
			// "#ff0000,#00ff00".
			valueStr = valueStr.append("#").append(tokenizer.nextToken());

			if (i != size1 - 1) {
				valueStr.append(",");
			}

		}
		returnMap.put("sampleColors", valueStr.toString());

		EgMappingInfo egMap = new EgMappingInfo(thisLanguage);

		int input = 0;
		if (er_display != null) {

			input = Integer.parseInt(er_display);

			if (input == 2) {

				returnMap.put("rangeAxisLabel", "Powered On (%)");
			} else {
				returnMap.put("rangeAxisLabel", "Powered On With User (%)");
			}
		}

		ErVmSprawlBean serverbean = null;
		StringBuffer bufdata = new StringBuffer();
		StringBuffer cimobj = new StringBuffer();

		for (int i = 0, icnt = 0; i < list.size() && icnt < list.size(); i++, icnt++) {
			serverbean = (ErVmSprawlBean) list.get(i);
			if (input == 2) {
				bufdata.append(serverbean.getPowerOnPercent());
			} else {
				bufdata.append(serverbean.getPowerOnWithUserPercent());
			}

			String name = serverbean.getVm();

			// A leading "+" is dropped from the label, and names longer than 39 characters are cut
			// and marked with "...".
			if (name != null && name.startsWith("+")) {
				name = name.substring(1);
			}
			if (name.length() > 39) {
				name = name.substring(0, 39) + "...";
			}
			cimobj.append(name);

			bufdata.append(COMA);
			cimobj.append(COMA);

		}

		// Removes the trailing comma from both the labels and the values, so the two lists keep
		// the same number of entries.
		if (cimobj != null && cimobj.length() > 1 && String.valueOf(cimobj.charAt(cimobj.length() - 1)).equals(COMA)) {
			cimobj.deleteCharAt(cimobj.length() - 1);
			bufdata.deleteCharAt(bufdata.length() - 1);
		}

		returnMap.put("sampleValues_0", bufdata.toString());
		returnMap.put("barLabels", cimobj.toString());
		returnMap.put("3dmodeon", "false");

		return returnMap;
	}

	private void closeRsAndPs() {

		try {

			if (((EgDbAdapterR) egDb).rs != null) {
				try {
					((EgDbAdapterR) egDb).rs.close();
				} catch (Exception ex) {
				}
			}
			if (egDb.ps != null) {
				try {
					egDb.ps.close();
				} catch (Exception ex) {
				}

			}

		} catch (Exception ex) {
		}
	}

	/**
	 * Returns one column map per row, keyed by the VMKEY column. Rows with a repeated key
	 * overwrite earlier ones. The result set is closed and nulled afterwards.
	 */
	private HashMap getOldVmdetails(String vmDetailsTable, String columns) {
		HashMap bigMap = new HashMap();
		try {
			String query = "select " + columns + " from " + vmDetailsTable + noLockStr;

			egDb.dbsel(query);
			if (((EgDbAdapterR) egDb).rs != null) {

				while (((EgDbAdapterR) egDb).rs.next()) {
					StringTokenizer st = new StringTokenizer(columns, ",");
					String key = "";
					HashMap hsmap = new HashMap();
					if (st.countTokens() > 0) {
						while (st.hasMoreTokens()) {
							String tmp = st.nextToken();
							String val = ((EgDbAdapterR) egDb).rs.getString(tmp);
							if (tmp.equalsIgnoreCase("VMKEY")) {
								key = val;
							}
							hsmap.put(tmp, val);
						}

						bigMap.put(key, hsmap);
					}

				}
			}

			if (((EgDbAdapterR) egDb).rs != null) {
				try {
					((EgDbAdapterR) egDb).rs.close();
					((EgDbAdapterR) egDb).rs = null;
				} catch (Exception ex) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bigMap;
	}

	/**
	 * Replaces every non-overlapping occurrence as literal text, scanning left to right. The
	 * buffer is sized for about 16 replacements before it has to grow.
	 */
	private String replace(String _text, String _searchStr, String _replacementStr) {
		// The text is returned unchanged if any argument is null
		if (_text == null || _searchStr == null || _replacementStr == null) {
			return _text;
		}

		// Initialize necessary variables
		int txtIndex = 0;
		int srcIndex = _text.indexOf(_searchStr, txtIndex);

		// Nothing to replace
		if (srcIndex < 0) {
			return _text;
		}

		int _searchStrLen = _searchStr.length();
		int _replacementStrLen = _replacementStr.length();
		int diffInLen = _replacementStrLen - _searchStrLen;

		// Check if length difference between search and replacement string is lesser than 0
		// then set it to 0; else do nothing
		diffInLen = (diffInLen < 0 ? 0 : diffInLen);

		// Prepare buffer for the resulting text and set the initial size of the buffer
		StringBuffer resBuffer = new StringBuffer(_text.length() + (diffInLen * 16));

		// Check every occurrence, if found then replace the text
		while (srcIndex >= 0) {

			// append the substring of the given string
			resBuffer.append(_text, txtIndex, srcIndex).append(_replacementStr);

			// Store the position where search has to start from the next pass
			txtIndex = srcIndex + _searchStrLen;
			srcIndex = _text.indexOf(_searchStr, txtIndex);
		}

		// Append the remaining part after the last occurrence
		resBuffer.append(_text, txtIndex, _text.length());

		return resBuffer.toString();
	}

	public Map getResultMap() {
		return resultMap;
	}

}
