package zenrero.reporter;

import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgDiscInfo;
import com.eg.EgReportInfo;
import com.eg.EgTesterInfo;
import com.zenrero.User;
import com.zenrero.ini.IniUI;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.EgEsxDataStoreVMDAO;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class OracleEsxStoreDetailVMDAO extends EgEsxDataStoreVMDAO {
	HashMap testMesMap = new HashMap();
	HashMap compGuestDataMap = new HashMap();
	HashMap ComponentGuestDataMap = new HashMap();
	HashMap guestDataMap = new HashMap();
	HashMap GuestPoweronMap = new HashMap();
	ErUtils erutil = new ErUtils();
	ErEsxVMutils esxutils = new ErEsxVMutils();
	EgDbInfo dbInfo = new EgDbInfo("manager");
	EgTesterInfo testerInfo = new EgTesterInfo("manager");
	EgReportInfo reportinfo = new EgReportInfo("manager");
	ErDetailsDatastorebean erdetailstoe = new ErDetailsDatastorebean();
	ArrayList disabledTrendTest = testerInfo.getDisabledTrendTests();

	public String logValue = reportinfo.getValue("MISC", "VmdbLog");
	public String logValue1 = reportinfo.getValue(
			"VIRTUAL_STOREDETAIL", "enableLog");

	boolean log = false;
	boolean log1 = false;
	{
		if (logValue != null
				&& (logValue.equalsIgnoreCase("Yes") || logValue
						.equalsIgnoreCase("true"))) {
			log = true;
		}
	}

	{
		if (logValue1 != null
				&& (logValue1.equalsIgnoreCase("Yes") || logValue1
						.equalsIgnoreCase("true"))) {
			log1 = true;
		}
	}

	public HashMap getEsxVMIP(String hosts, String testName, String startTime,
			String endTime, String startHour, String endHour,
			String weekDays, String guestName) {
		String SQLQuery = "";
		String tempStartTime = "";
		String tempEndTime = "";
		String tempStr = "";
		String from = "";
		String hostsCond = "";
		if (hosts.indexOf(",") > -1) {
			hostsCond = ("trgt_host in(" + hosts + ")");
		} else
			hostsCond = ("trgt_host = " + hosts);

		HashMap hashMap = new HashMap();

		String weekDayCondition = getExcudeWeekEnd(weekDays);
		String timeCondition = getTimeFrame(startHour, endHour);
		if (log1) {
			ErDetailsDatastorebean
					.logTempFile(new java.util.Date()
							+ " startto Execute[EgEsxDataStoreVMDAO.getEsxVMIP] ForEsx :"
							+ SQLQuery);
		}
		StringBuffer buff = new StringBuffer();
		buff.append("  MSMT_TIME >= TO_DATE('" + startTime
				+ "','DD-MM-YYYY HH24:MI:SS') ");
		if (endTime != null && !endTime.equals("-1"))
			buff.append("  AND MSMT_TIME < TO_DATE('" + endTime
					+ "','DD-MM-YYYY HH24:MI:SS') ");

		if (guestName != null && guestName.equals("--All--")) {
			SQLQuery = "SELECT distinct(GUESTNAME),GUEST_IP,trgt_host,PORT_NO  from "
					+ testName
					+ "_DDD   where  "
					+ buff
					+ timeCondition
					+ weekDayCondition
					+ " AND "
					+ hostsCond
					+ " group by GUESTNAME,GUEST_IP,trgt_host,PORT_NO";
		} else {

			if (guestName != null && guestName.indexOf("+") > -1) {
				guestName = guestName.substring(1, guestName.length());
			}
			SQLQuery = "SELECT GUESTNAME ,GUEST_IP,trgt_host,PORT_NO  from "
					+ testName
					+ "_DDD   where  "
					+ buff
					+ timeCondition
					+ weekDayCondition
					+ " AND "
					+ hostsCond
					+ " AND  GUESTNAME='"
					+ guestName
					+ "' group by GUESTNAME,GUEST_IP,trgt_host,PORT_NO";
		}
		if (log) {
			ErEsxVMutils
					.logToTempFile(new java.util.Date()
							+ " [EgEsxDataStoreVMDAO.getEsxVMIP] ForEsx :"
							+ SQLQuery);
		}
		try {
			getConnection();
			ResultSet rs = executeQuery(SQLQuery);
			if (log1) {
				ErDetailsDatastorebean
						.logTempFile(new java.util.Date()
								+ " endto Execute[EgEsxDataStoreVMDAO.getEsxVMIP] ForEsx :");
			}
			if (rs != null) {

				while (rs.next()) {
					String GUESTNAME = rs.getString("GUESTNAME");
					String GUEST_IP = rs.getString("GUEST_IP");
					String trgt_host = rs.getString("trgt_host");
					String port_no = rs.getString("PORT_NO");
					if (!hashMap.containsKey(trgt_host + ":" + port_no)) {
						HashMap tempMap = new HashMap();
						tempMap.put(GUESTNAME, GUEST_IP);
						hashMap.put(trgt_host + ":" + port_no, tempMap);
					} else {
						HashMap tempMap = (HashMap) hashMap.get(trgt_host + ":"
								+ port_no);
						tempMap.put(GUESTNAME, GUEST_IP);
					}
				}
			}
		} catch (Exception e) {
			System.out
					.println("Error in Executing EgEsxVMDAO.buildDataFromEsxDAO() ");
			e.printStackTrace();
		} finally {
			releaseConnection();
		}
		System.out.println("============componentDataMap for IP" + hashMap);
		return hashMap;
	}

	public HashMap buldDataforStore(String hosts, String testName,
			String subCategory, String colType, String startTime,
			String endTime, String startHour, String endHour, String weekDays,
			String currentDate, String DiskNickname) {

		ErEsxVMutils esxutils = new ErEsxVMutils();
		HashMap componentDataMap = new HashMap();
		String SQLQuery = "";
		String tempStartTime = "";
		String tempEndTime = "";
		String tempStr = "";
		String from = "";
		String hostsCond = "";

		if (hosts.indexOf(",") > -1) {
			hostsCond = ("trgt_host in(" + hosts + ")");
		} else {
			hostsCond = ("trgt_host = " + hosts);
		}
		ErDetailsDatastorebean dataStoOracleBean = new ErDetailsDatastorebean();
		String weekDayCondition = getExcudeWeekEnd(weekDays);
		String timeCondition = getTimeFrame(startHour, endHour);

		StringBuffer buff = new StringBuffer();
		buff.append("  MSMT_TIME >= TO_DATE('" + startTime
				+ "','DD-MM-YYYY HH24:MI:SS') ");
		if (endTime != null && !endTime.equals("-1"))
			buff.append("  AND MSMT_TIME < TO_DATE('" + endTime
					+ "','DD-MM-YYYY HH24:MI:SS') ");
		String avgQuery = "";
		if (colType.indexOf("Min") > -1) {
			avgQuery += "min(" + subCategory + "),";
		}
		if (colType.indexOf("Avg") > -1) {
			avgQuery += "Avg(" + subCategory + "),";
		}
		if (colType.indexOf("Max") > -1) {
			avgQuery += "max(" + subCategory + "),";
		}
		if (avgQuery.length() > 1)
			avgQuery = avgQuery.substring(0, avgQuery.length() - 1);

		if (currentDate != null && currentDate.equals("--All--")) {

			SQLQuery = "SELECT TRGT_HOST,PORT_NO,INFO," + avgQuery + " from "
					+ testName + "   where " + buff + timeCondition
					+ weekDayCondition + " AND " + subCategory + " >= 0"
					+ " AND " + hostsCond + " group by trgt_host,port_no,INFO";
		} else if (!dataStoOracleBean.isVMDatastoreTest(testName)
				&& dataStoOracleBean.isEsxDatastoreTest(testName, DiskNickname)) {

			SQLQuery = "SELECT TRGT_HOST,PORT_NO,INFO," + avgQuery + " from "
					+ testName + "   where " + buff + timeCondition
					+ weekDayCondition + " AND " + subCategory + " >= 0"
					+ " AND " + hostsCond + " group by trgt_host,port_no,INFO";

		} else {
			System.out.println("testName" + testName);
			if (currentDate != null && currentDate.indexOf("+") == -1) {
				currentDate = "+" + currentDate;
			}

			SQLQuery = "SELECT TRGT_HOST,PORT_NO,INFO," + avgQuery + " from "
					+ testName + "   where " + buff + timeCondition
					+ weekDayCondition + " AND " + subCategory + " >= 0"
					+ " AND " + hostsCond + " AND INFO like '" + currentDate
					+ ":%' group by trgt_host,port_no,INFO";
		}
		if (log) {
			ErEsxVMutils.logToTempFile(new java.util.Date()
					+ " [EgEsxDataStoreVMDAO.buldDataforStore]  :" + SQLQuery);
		}
		try {
			if (log1) {

				ErDetailsDatastorebean
						.logTempFile(new java.util.Date()
								+ " startto Execute[EgEsxDataStoreVMDAO.buldDataforStore] :"
								+ SQLQuery);
			}
			getConnection();
			ResultSet rs = executeQuery(SQLQuery);
			if (log1) {

				ErDetailsDatastorebean
						.logTempFile(new java.util.Date()
								+ " endto Execute[EgEsxDataStoreVMDAO.buldDataforStore] :");
			}
			if (rs != null) {
				ResultSetMetaData rsMeta = rs.getMetaData();
				int columnCnt = rsMeta.getColumnCount();

				while (rs.next()) {
					if (columnCnt > 1) {
						ArrayList mesureDataList = new ArrayList();
						String key = "";
						String key2 = "";
						String key3 = "";
						String key1 = rs.getString("TRGT_HOST");
						String key4 = rs.getString("PORT_NO");
						String dataStore = rs.getString("INFO");

						for (int i = 3; i < columnCnt; i++) {

							double metricValue = rs.getDouble(i + 1);
							boolean isSec = esxutils.issecTOmsec(testName,
									subCategory);
							if (isSec) {
								metricValue = metricValue * 1000;
							}
							mesureDataList.add(new Float(erutil.round(
									metricValue, 2)).toString());
						}
						System.out.println("mesureDataList=====" + mesureDataList);
						if (dataStore != null && dataStore.indexOf(":") > -1) {
							if (!componentDataMap
									.containsKey(key1 + ":" + key4)) {
								HashMap tempData = new HashMap();
								key2 = dataStore.substring(0,
										dataStore.indexOf(":"));
								key3 = dataStore.substring(dataStore
										.indexOf(":") + 1);
								HashMap compDATA = new HashMap();
								compDATA.put(key3, mesureDataList);
								tempData.put(key2, compDATA);
								componentDataMap.put(key1 + ":" + key4, tempData);
							} else {
								HashMap tempData = (HashMap) componentDataMap
										.get(key1 + ":" + key4);
								key2 = dataStore.substring(0,
										dataStore.indexOf(":"));
								key3 = dataStore.substring(dataStore
										.indexOf(":") + 1);
								if (!tempData.containsKey(key2)) {
									HashMap compDATA = new HashMap();
									compDATA.put(key3, mesureDataList);
									tempData.put(key2, compDATA);
								} else {

									HashMap compDATA = (HashMap) tempData
											.get(key2);
									compDATA.put(key3, mesureDataList);
								}
							}
						} else {
							if (!componentDataMap
									.containsKey(key1 + ":" + key4)) {
								HashMap tempData = new HashMap();
								tempData.put(dataStore, mesureDataList);
								componentDataMap.put(key1 + ":" + key4, tempData);
							} else {
								HashMap tempData = (HashMap) componentDataMap
										.get(key1 + ":" + key4);
								tempData.put(dataStore, mesureDataList);
								componentDataMap.put(key1 + ":" + key4, tempData);
							}
						}

					}
				}
			}
		} catch (Exception e) {
			System.out
					.println("Error in Executing EgEsxVMDAO.buildEsxDataStoreDAO() ");
			e.printStackTrace();
		} finally {
			releaseConnection();
		}
		System.out.println("componentDataMap=============" + componentDataMap);
		return componentDataMap;
	}

	public HashMap getEsxVMDataStore(String hosts, String testName,
			String startTime, String endTime, String startHour, String endHour,
			String weekDays, String guestName) {
		String SQLQuery = "";
		String tempStartTime = "";
		String tempEndTime = "";
		String tempStr = "";
		String from = "";
		String hostsCond = "";
		if (hosts.indexOf(",") > -1) {
			hostsCond = ("trgt_host in(" + hosts + ")");
		} else
			hostsCond = ("trgt_host = " + hosts);

		HashMap hashMap = new HashMap();

		String weekDayCondition = getExcudeWeekEnd(weekDays);
		String timeCondition = getTimeFrame(startHour, endHour);

		StringBuffer buff = new StringBuffer();
		buff.append("  MSMT_TIME >= TO_DATE('" + startTime
				+ "','DD-MM-YYYY HH24:MI:SS') ");
		if (endTime != null && !endTime.equals("-1"))
			buff.append("  AND MSMT_TIME < TO_DATE('" + endTime
					+ "','DD-MM-YYYY HH24:MI:SS') ");

		SQLQuery = "SELECT distinct(INFO),trgt_host,PORT_NO  from "
				+ testName + "   where  " + buff + timeCondition
				+ weekDayCondition + " AND " + hostsCond
				+ " group by INFO,trgt_host,PORT_NO";

		if (log) {
			ErEsxVMutils
					.logToTempFile(new java.util.Date()
							+ " [EgEsxDataStoreVMDAO.getEsxVMIP] ForEsx :"
							+ SQLQuery);
		}
		try {

			getConnection();
			ResultSet rs = executeQuery(SQLQuery);

			if (rs != null) {
				while (rs.next()) {
					String vmDiskname = rs.getString("INFO");
					String trgt_host = rs.getString("trgt_host");
					String port_no = rs.getString("PORT_NO");

					if (!hashMap.containsKey(trgt_host + ":" + port_no)) {
						HashMap tempMap = new HashMap();
						String vmname = "";
						String diskName = "";
						if (vmDiskname != null && vmDiskname.indexOf(":") > -1) {
							vmname = vmDiskname.substring(0,
									vmDiskname.indexOf(":"));
							diskName = vmDiskname.substring(vmDiskname
									.indexOf(":") + 1);

							ArrayList list = new ArrayList();
							list.add(diskName);
							tempMap.put(vmname, list);
						}

						hashMap.put(trgt_host + ":" + port_no, tempMap);

					} else {

						HashMap tempMap = (HashMap) hashMap.get(trgt_host + ":"
								+ port_no);
						String vmname = "";
						String diskName = "";

						if (vmDiskname != null && vmDiskname.indexOf(":") > -1) {
							vmname = vmDiskname.substring(0,
									vmDiskname.indexOf(":"));
							diskName = vmDiskname.substring(vmDiskname
									.indexOf(":") + 1);

							if (!tempMap.containsKey(vmname)) {
								ArrayList list = new ArrayList();
								list.add(diskName);
								tempMap.put(vmname, list);
							} else {
								ArrayList list = (ArrayList) tempMap
										.get(vmname);
								list.add(diskName);
								tempMap.put(vmname, list);

							}

						}
					}
				}
			}
		} catch (Exception e) {
			System.out
					.println("Error in Executing EgEsxVMDAO.buildDataFromEsxDAO() ");
			e.printStackTrace();
		} finally {
			releaseConnection();
		}
		System.out.println("============componentDataMap for vmDK" + hashMap);
		return hashMap;
	}

	/**
	 * Returns a map with "allSortedData" (sorted measure values) and
	 * "measureMap" (per host, comma-separated "time|value" entries).
	 */
	public HashMap getVmGraphData(String info, String host, String testName,
			String measure, String startTime, String endTime, String weekDays,
			String trend, String startHour, String endHour, String unused,
			boolean includeNegative) {
		String negativeCond = "";
		String column = dbInfo.getColumnForMeasure(testName, measure);
		if (!includeNegative) {
			negativeCond = " AND " + column + " >= 0";
		}
		HashMap measureMap = new HashMap();
		ArrayList allSortedData = new ArrayList();
		String SQLQuery = "";
		String tableName = testName;
		String periodCond = "";
		if (trend != null && trend.equalsIgnoreCase("yes")
				&& !disabledTrendTest.contains(tableName)) {
			tableName = testName + "_trend";
			periodCond = " AND (period ='HS') ";
			column = column + "_MIN";
		}
		String timeCondition = getTimeFrame(startHour, endHour);
		String weekDayCondition = getExcudeWeekEnd(weekDays);
		String timeRange = " MSMT_TIME > TO_DATE('" + startTime
				+ "','DD-MM-YYYY HH24:MI:SS') ";
		System.out.println("endTime========" + endTime);
		if (endTime != null && !endTime.equals("-1")) {
			timeRange += "  AND MSMT_TIME < TO_DATE('" + endTime
					+ "','DD-MM-YYYY HH24:MI:SS') ";
		}
		SQLQuery = "SELECT TO_CHAR(MSMT_TIME, 'mm/dd/yyyy hh24:mi:ss')||'|'|| "
				+ column + ",trgt_host from " + tableName
				+ "    where   UPPER(INFO)= UPPER('" + info
				+ "')  AND trgt_host = " + host + " AND " + timeRange
				+ timeCondition + weekDayCondition + periodCond + negativeCond
				+ " order by trgt_host";
		if (log) {
			ErEsxVMutils.logToTempFile(new Date()
					+ " [EsxstoreDAO.getVmGraphData] GuestGraph  : " + SQLQuery);
		}
		try {
			getConnection();
			if (log1) {
				ErDetailsDatastorebean
						.logTempFile(new Date()
								+ " startto Execute[EgEsxDataStoreVMDAO.getVmGraphData] :"
								+ SQLQuery);
			}
			ResultSet rs = executeQuery(SQLQuery);
			if (log1) {
				ErDetailsDatastorebean
						.logTempFile(new Date()
								+ " endto Execute[EgEsxDataStoreVMDAO.getVmGraphData] :");
			}
			if (rs != null) {
				while (rs.next()) {
					String timeValue = rs.getString(1);
					String trgt_host = rs.getString(2);
					allSortedData.add(timeValue.substring(timeValue
							.indexOf("|") + 1));
					if (!measureMap.containsKey(trgt_host)) {
						measureMap.put(trgt_host, timeValue);
					} else {
						String existing = (String) measureMap.get(trgt_host);
						measureMap.put(trgt_host, existing + "," + timeValue);
					}
				}
			}
		} catch (Exception e) {
			System.out
					.println("Error in Executing EgEsxVMDAO.getVmGraphData() : ");
			e.printStackTrace();
		} finally {
			releaseConnection();
		}
		Collections.sort(allSortedData);
		HashMap resultMap = new HashMap();
		resultMap.put("allSortedData", allSortedData);
		resultMap.put("measureMap", measureMap);
		return resultMap;
	}

	/**
	 * Builds an "AND" filter on the time of day of MSMT_TIME for the given
	 * hour range; returns an empty string when the whole day is selected.
	 */
	public String getTimeFrame(String startHour, String EndHour) {
		String query = "";
		if (!startHour.equals("00:00:00") && !EndHour.equals("00:00:00")
				&& !EndHour.equals("23:59:59"))
			query = " AND (TO_CHAR(MSMT_TIME,'HH24:MI:SS')) >= '" + startHour
					+ "' " + "AND (TO_CHAR(MSMT_TIME,'HH24:MI:SS')) <= " + " '"
					+ EndHour + "'";
		else if (startHour.equals("00:00:00") && !EndHour.equals("23:59:59"))
			query = " AND (TO_CHAR(MSMT_TIME,'HH24:MI:SS')) <= " + " '"
					+ EndHour + "'";
		else if (!startHour.equals("00:00:00"))
			query = " AND (TO_CHAR(MSMT_TIME,'HH24:MI:SS')) >= '" + startHour
					+ "'";
		return query;
	}

	/**
	 * Builds an "AND" filter that excludes the given comma-separated week
	 * days, unless the value is "No" or empty.
	 */
	public String getExcudeWeekEnd(String ExcludeDayNight) {
		StringTokenizer strToken = new StringTokenizer(ExcludeDayNight, ",");
		String enabledDays = "";
		String qStr = "";
		int count = strToken.countTokens();
		if (count > 0) {
			while (strToken.hasMoreTokens()) {
				if (enabledDays.equals(""))
					enabledDays = "'" + strToken.nextToken() + "'";
				else
					enabledDays += ",'" + strToken.nextToken() + "'";

			}
		} else
			enabledDays = "";

		if (!enabledDays.equalsIgnoreCase("'No'") && !enabledDays.equals("")) {
			qStr += " AND rtrim(to_char (MSMT_TIME,'DAY')) " + "NOT IN ("
					+ enabledDays.toUpperCase() + ")";
		}
		return qStr;
	}

	public String getValidIndex(String strVal) {

		String strNew = strVal.trim();

		EgTesterInfo testerinfoObj = new EgTesterInfo("manager");
		String plusSyntax = "";

		// Spaces are replaced by underscores unless descriptors may contain spaces
		if (testerinfoObj.getSpaceInDescriptor() == false) {
			strNew = strNew.replace(' ', '_');
		}

		strNew = strNew.replace(',', ':');
		strNew = strNew.replace('\'', '_');

		if (strNew.indexOf("#") >= 0) {
			int posIdx = strNew.indexOf("+");
			if (posIdx >= 0) {
				plusSyntax = strNew.substring(0, posIdx);
				String postfixStr = strNew.substring(posIdx + 1);
				postfixStr = postfixStr.replace('#', ':');
				strNew = plusSyntax + "+" + postfixStr;
			}
		}
		if (strNew.length() > 128)
			strNew = strNew.substring(0, 127);
		return strNew;
	}

	public Hashtable getVCClusterTotalVms(String testid, String hosts,
			String testName) {
		String SQLQuery = "";
		Hashtable vmMap = new Hashtable();
		ResultSet rs = null;
		try {
			getConnection();
			IniUI iniObj = IniUI.getInstance();
			int TimeDiff = 0;
			String doc = null;
			String time_diff = iniObj.getValue("VM_TimeDiff_DD", "TimeDiff");
			if (time_diff != null && time_diff.trim().length() > 0) {
				TimeDiff = Integer.parseInt(time_diff);
			}
			EgDateInfo egDate = new EgDateInfo();
			String currentDate = egDate.egetDate();
			String time = currentDate.substring(currentDate.indexOf(" ") + 1);
			String date = currentDate.substring(0, currentDate.indexOf(" "));
			date = DateUtil.changeDateFormat(date, "dd/mm/yy", "yyyy-mm-dd");
			doc = date + " " + time;

			String hostsCond = "";
			StringTokenizer st = new StringTokenizer(hosts, ",");
			if (st.countTokens() == 1)
				SQLQuery = "select distinct a.info ,GUESTNAME,host_ip,hostname from  "
						+ testName
						+ "_DDD A, (select msmt_time,trgt_host from  ddmeasure_last where test_name='"
						+ testName
						+ "' And trgt_host='"
						+ hosts
						+ "' ) B where A.trgt_host=B.trgt_host and A.test_name='VCClusterTest' and A.measure='Vms_in_cluster' and A.msmt_time=B.msmt_time ";
			else {
				String temp = "select distinct a.info ,GUESTNAME,host_ip,hostname from  "
						+ testName
						+ "_DDD A, (select msmt_time,trgt_host from  ddmeasure_last where test_name='"
						+ testName + "' And trgt_host in (";
				while (st.hasMoreTokens()) {
					temp += "'" + st.nextToken() + "',";
				}

				if (temp.endsWith(",")) {
					temp = temp.substring(0, temp.lastIndexOf(","));
				}
				SQLQuery = temp
						+ ") ) B where A.trgt_host=B.trgt_host and A.test_name='VCClusterTest' and A.measure='Vms_in_cluster' and A.msmt_time=B.msmt_time ";

			}

			if (log1) {
				ErDetailsDatastorebean
						.logTempFile(new java.util.Date()
								+ " startto Execute[EgEsxDataStoreVMDAO.getVCClusterTotalVms] :"
								+ SQLQuery);
			}
			rs = executeQuery(SQLQuery);
			if (log1) {
				ErDetailsDatastorebean
						.logTempFile(new java.util.Date()
								+ " endto Execute[EgEsxDataStoreVMDAO.getVCClusterTotalVms] :");
			}
			if (rs != null) {
				while (rs.next()) {
					String host = rs.getString("info");
					String info = rs.getString("GUESTNAME");
					String ip = rs.getString("host_ip");
					String hostname = rs.getString("hostname");
					String vmname = null;
					String vmnameip = null;
					ArrayList allVM = new ArrayList();

					info = getValidIndex(info);

					if (info.indexOf("&acute;") > -1) {
						info = StringUtils.replace(info, "&acute;", "_");
					}
					String vmnameHost = info + "#" + hostname;

					if (ip != null && ip.indexOf(",") > -1) {
						String ipArr[] = StringUtils.getTrimmedTokens(ip, ",");
						if (ipArr != null) {
							for (int i = 0; i < ipArr.length; i++) {
								String Ipvalue = ipArr[i];
								vmnameip = info + "#" + Ipvalue;
								allVM.add(vmnameip);
							}
						}
					} else {
						vmnameip = info + "#" + ip;
						allVM.add(vmnameip);

					}
					allVM.add(vmnameHost);
					if (host != null && host.startsWith("+")) {
						host = host.substring(1);
					}
					if (vmMap.size() == 0) {
						ArrayList tempList = new ArrayList();
						if (allVM != null && allVM.size() > 0)
							tempList.addAll(allVM);
						vmMap.put(host, tempList);
					} else if (vmMap.size() > 0) {

						if (vmMap.containsKey(host)) {
							ArrayList vmList = (ArrayList) vmMap.get(new String(host));
							if (vmList != null && !vmList.contains(vmnameip)) {
								vmList.addAll(allVM);
							}
							vmMap.put(host, vmList);
						} else {
							ArrayList tempList = new ArrayList();
							tempList.addAll(allVM);
							vmMap.put(host, tempList);
						}
					} else {
						ArrayList tempList = new ArrayList();
						tempList.add(vmnameip);
						vmMap.put(host, tempList);
					}
				}
			}

			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
			try {
				if (rs != null) {
					rs.close();
				}
				rs = null;
				releaseConnection();
			} catch (Exception e1) {

			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (rs != null) {
					rs.close();
				}
				rs = null;
				releaseConnection();
			} catch (Exception e1) {

			}
		} finally {
			releaseConnection();
		}
		return vmMap;

	}

	public Hashtable getVCClusterHostTemp(String testid, String hosts,
			String testName, User user, String selectedProductType) {
		String SQLQuery = "";
		Hashtable hostTemp_map = new Hashtable();

		Hashtable cluster_guest_map = new Hashtable();
		Hashtable cluster_guest_map_for_csv = new Hashtable();
		Hashtable staggered_total_guest_list = new Hashtable();

		try {

			getConnection();

			ErEsxVMutils esxutil = new ErEsxVMutils();
			boolean vmLog = esxutil.isVmLogEnable;

			IniUI iniObj = IniUI.getInstance();
			int TimeDiff = 0;
			String doc = null;
			String time_diff = iniObj.getValue("VM_TimeDiff_DD", "TimeDiff");
			if (time_diff != null && time_diff.trim().length() > 0) {
				TimeDiff = Integer.parseInt(time_diff);
			}
			EgDateInfo egDate = new EgDateInfo();
			String currentDate = egDate.egetDate();
			String time = currentDate.substring(currentDate.indexOf(" ") + 1);
			String date = currentDate.substring(0, currentDate.indexOf(" "));
			date = DateUtil.changeDateFormat(date, "dd/mm/yy", "yyyy-mm-dd");
			doc = date + " " + time;

			EgDiscInfo egDiscInfo = new EgDiscInfo("manager");
			Hashtable nickIpMap = egDiscInfo.getNickIpMap();

			String hostsCond = "";
			StringTokenizer st = new StringTokenizer(hosts, ",");
			if (st.countTokens() == 1)
				SQLQuery = "select a.info,a.HOSTNAME,a.GUESTNAME from VCClusterTest_DDD A, (select max(msmt_time) as msmt_time,trgt_host,test_name from ddmeasure_last where test_name='VCClusterTest' and trgt_host= '"
						+ hosts
						+ "' group by trgt_host,test_name) B where A.trgt_host=B.trgt_host and A.measure='Physical_Hosts_in_cluster' and A.msmt_time=B.msmt_time ";
			else {
				String temp = "select a.info,a.HOSTNAME,a.GUESTNAME from VCClusterTest_DDD A, (select max(msmt_time) as msmt_time,trgt_host,test_name from ddmeasure_last where test_name='VCClusterTest' and trgt_host in (";
				while (st.hasMoreTokens()) {
					temp += "'" + st.nextToken() + "',";
				}

				if (temp.endsWith(",")) {
					temp = temp.substring(0, temp.lastIndexOf(","));
				}
				SQLQuery = temp
						+ ") group by trgt_host,test_name) B where A.trgt_host=B.trgt_host and A.measure='Physical_Hosts_in_cluster' and A.msmt_time=B.msmt_time ";

			}
			if (vmLog) {
				ErEsxVMutils
						.logToTempFile(new java.util.Date()
								+ " [getVCClusterHostTemp]        : "
								+ SQLQuery);
			}
			ResultSet rs = executeQuery(SQLQuery);
			if (vmLog) {
				ErEsxVMutils
						.logToTempFile(new java.util.Date()
								+ " [getVCClusterHostTemp]        : EXECUTION DONE FOR "
								+ SQLQuery);
			}
			if (rs != null) {
				int i = 0;
				while (rs.next()) {

					String host = rs.getString("info");
					String host_ip = rs.getString("HOSTNAME");
					String guestName = rs.getString("GUESTNAME");

					ArrayList temp_all_guest_list = (ArrayList) staggered_total_guest_list
							.get(host);
					if (temp_all_guest_list != null
							&& temp_all_guest_list.size() > 0) {
						temp_all_guest_list.add(guestName);
					} else {
						ArrayList tempList_1 = new ArrayList();
						tempList_1.add(guestName);
						staggered_total_guest_list.put(host, tempList_1);
					}

					if (!cluster_guest_map.containsKey(host)) {
						ArrayList tempArray = new ArrayList();

						if (host_ip != null && host_ip.indexOf(",") > -1) {
							String ipArr[] = StringUtils.getTrimmedTokens(
									host_ip, ",");
							if (ipArr != null) {
								tempArray.addAll(Arrays.asList(ipArr));
							}
						} else {
							tempArray.add(host_ip);
						}
						cluster_guest_map.put(host, tempArray);
					} else {

						ArrayList tempList = (ArrayList) cluster_guest_map
								.get(host);
						if (host_ip != null && host_ip.indexOf(",") > -1) {
							String ipArr[] = StringUtils.getTrimmedTokens(
									host_ip, ",");
							for (int k = 0; k < ipArr.length; k++) {
								if (!tempList.contains(ipArr[k])) {
									tempList.add(ipArr[k]);
								}
							}
						} else {
							if (!tempList.contains(host_ip))
								tempList.add(host_ip);
						}
					}
				}
				Iterator itr = cluster_guest_map.keySet().iterator();
				System.out.println("subject"
						+ selectedProductType);
				ArrayList lisofEsxComponent = esxutil.getEsxElements(user,
						"All ComponentTypes",
						"Component", false,
						selectedProductType);
				System.out.println("lisofEsxComponent============"
						+ lisofEsxComponent);
				while (itr.hasNext()) {
					String key = (String) itr.next();
					ArrayList ipArr = (ArrayList) cluster_guest_map.get(key
							.trim());
					ArrayList tempName = (ArrayList) staggered_total_guest_list
							.get(key.trim());
					ArrayList componentNickName = new ArrayList();
					if (ipArr != null && !ipArr.isEmpty()) {
						for (int k = 0; k < ipArr.size(); k++) {
							String ip = (String) ipArr.get(k);
							for (int i_local = 0; i_local < lisofEsxComponent
									.size(); i_local++) {
								String componentName = (String) lisofEsxComponent
										.get(i_local);
								String elementName_Ip = componentName
										.substring(componentName.indexOf(":") + 1);
								String nickNameip = (String) nickIpMap
										.get(elementName_Ip.substring(0,
												elementName_Ip.indexOf(":")));

								if (nickNameip != null
										&& nickNameip.equalsIgnoreCase(ip)) {
									componentNickName.add(componentName);
								}
							}
						}
					}
					if (tempName != null && !tempName.isEmpty()) {
						for (int k1 = 0; k1 < tempName.size(); k1++) {
							String nameTemp = (String) tempName.get(k1);
							for (int i1 = 0; i1 < lisofEsxComponent.size(); i1++) {
								String componentName = (String) lisofEsxComponent
										.get(i1);
								String elementName_Ip1 = componentName
										.substring(componentName.indexOf(":") + 1);
								String getname = (String) nickIpMap
										.get(elementName_Ip1.substring(0,
												elementName_Ip1.indexOf(":")));

								if (getname != null
										&& getname.equalsIgnoreCase(nameTemp)) {
									componentNickName.add(componentName);
								}
							}
						}
					}
					hostTemp_map.put(key, componentNickName);

				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {

			releaseConnection();

		}
		return hostTemp_map;

	}

}
