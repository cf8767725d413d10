package zenrero.reporter;

import com.eg.EgReportInfo;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Holds report state in fields. resultMap and dataLst only grow across calls on one instance, and
 * dataLst is never cleared here.
 */
public class ErCtxLogonSimulatorBean extends ErBasicBean {
	EgReportInfo reportInfo = new EgReportInfo("manager");
	private String compType;
	private String[] components;

	private String s_end_time;
	private String s_start_time;
	private String tfrom;
	private String tto;

	String appForAgent;

	String uppermajor;
	String upperminor;
	String upperCritical;

	String majorAvail;
	String minorAvail;
	String criticalAvail;

	String uppermajor_enum;
	String upperminor_enum;
	String upperCritical_enum;

	String uppermajor_appl;
	String upperminor_appl;
	String upperCritical_appl;

	String criticalColor;
	String majorColor;
	String minorColor;
	String table = null;
	/**
	 * Keys written here include compList, dataList, getCompnts, logon_Details, summaryTableApp and
	 * locationLogon_Details.
	 */
	public HashMap resultMap = new HashMap();
	boolean logDbQuery;
	ArrayList dataLst = new ArrayList();
	/**
	 * Read once when the bean is created. Later config changes need a new instance.
	 */
	String enumerationComponents = reportInfo.getValue("CITRIX_LOGON_SIMULATOR", "ExcludeEnumueration");
	boolean icaEnable = false;
	String includeMaintenance = null;
	
	
	private void processDetailsMap_2_ICAFile(Map allMap) {
		ResultSet rs = null;
		String simulatorType = "appicafile";
		String metric = "availability";
		try {
			String query = egDb.buildErCtxLogonSimulator(table, components,
					s_start_time, s_end_time, tfrom, tto, simulatorType,
					metric, appForAgent, includeMaintenance);
			try {
				if (logDbQuery) {
					ErEsxVMutils.logToTempFile(new Date()
							+ " [CtxLogonSimulator] Query - 9 : " + query);
				}
				long startTime = System.currentTimeMillis();
				// Only a null query or a single space skips the select. An empty string is still
				// sent.
				if (query != null && !query.equals(" ")) {
					rs = egDb.dbselect(query);
				}
				
				if(logDbQuery){
					ErEsxVMutils.logToTempFile(new Date()
							+ " [CtxLogonSimulator] Query Time taken : "
							+ (System.currentTimeMillis() - startTime));
				}
				if (rs != null) {
					String comp = "";
					String location = "";
					while (rs.next()) {
						String application = rs.getString(3);
						ErCtxLogonSimulatorInfoBean info = (ErCtxLogonSimulatorInfoBean) allMap
								.get(rs.getString(1) + rs.getString(2));
						if (info == null) {
							info = new ErCtxLogonSimulatorInfoBean();
							info.setICAvailability(application);
							dataLst.add(info);
						} else {
							info.setICAvailability(application);
						}
					}
					// This runs only after rs has been fully read, because the nested method runs
					// its own query and calls closeRsAndPs before returning.
					processDetails_ICAFileDura(allMap);
				}

			} finally {
				closeRsAndPs();
			}
		} catch (Exception ex) {
			// Failures are only printed, so callers may receive partly filled results.
			ex.printStackTrace();
		}
	}


	private String processDetails_ICAFileDura(Map allMap) {
		ResultSet rs = null;
		int size = 1;
		String simulatorType = "appicafile";
		String metric = "duration";
		String enumduration = "";
		try {
			String query = egDb.buildErCtxLogonSimulator(table, components,
					s_start_time, s_end_time, tfrom, tto, simulatorType,
					metric, appForAgent, includeMaintenance);
			if (logDbQuery) {
				ErEsxVMutils.logToTempFile(new Date()
						+ " [CtxLogonSimulator] Query - 10: " + query);
			}
			try {
				rs = egDb.dbselect(query);
				if (rs != null) {
					while (rs.next()) {
						enumduration = rs.getString(3);
						ErCtxLogonSimulatorInfoBean info = (ErCtxLogonSimulatorInfoBean) allMap
								.get(rs.getString(1) + rs.getString(2));
						if (info == null) {
							info = new ErCtxLogonSimulatorInfoBean();
							info.setICADuration(enumduration);
							dataLst.add(info);
						} else {
							info.setICADuration(enumduration);
						}
					}
				}

			} finally {
				closeRsAndPs();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return enumduration;
	}

	private void processDetailsMap_3(Map allMap) {
		ResultSet rs;

		String simulatorType = "applaunch";
		String metric = "availability";
		try {

			String query = egDb
					.buildErCtxLogonSimulator(table, components, s_start_time,
							s_end_time, tfrom, tto, simulatorType, metric,
							appForAgent, includeMaintenance);
			try {
				if (logDbQuery) {
					ErEsxVMutils.logToTempFile(new Date()
							+ " [CtxLogonSimulator] Query- 11: " + query);
				}
				long startTime = System.currentTimeMillis();
				rs = egDb.dbselect(query);
				if (logDbQuery) {
					ErEsxVMutils.logToTempFile(new Date()
							+ " [CtxLogonSimulator] Query Time taken   : "
							+ (System.currentTimeMillis() - startTime));
				}

				ArrayList comps = null;
				String application = "";
				if (rs != null) {
					String location = "";
					while (rs.next()) {
						application = rs.getString(3);
						ErCtxLogonSimulatorInfoBean info = (ErCtxLogonSimulatorInfoBean) allMap
								.get(rs.getString(1) + rs.getString(2));
						if (info == null) {
							info = new ErCtxLogonSimulatorInfoBean();
							info.setAppAvailability(application);
							dataLst.add(info);
						} else {
							info.setAppAvailability(application);
						}
					}
					processDetails_appDura(allMap);
				}
			} finally {
				closeRsAndPs();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private String processDetails_appDura(Map allMap) {
		ResultSet rs = null;
		int size = 1;
		String simulatorType = "applaunch";
		String metric = "duration";
		String enumduration = "";
		boolean isEnumNeeded = isEnumerationNeeded(compType,
				enumerationComponents);
		try {
			String query = egDb.buildErCtxLogonSimulator(table, components,
					s_start_time, s_end_time, tfrom, tto, simulatorType,
					metric, appForAgent, includeMaintenance);
			if (logDbQuery) {
				ErEsxVMutils.logToTempFile(new Date()
						+ " [CtxLogonSimulator] Query - 12: " + query);
			}
			try {
				rs = egDb.dbselect(query);
				if (rs != null) {
					while (rs.next()) {
						enumduration = rs.getString(3);
						ErCtxLogonSimulatorInfoBean info = (ErCtxLogonSimulatorInfoBean) allMap
								.get(rs.getString(1) + rs.getString(2));
						if (info == null) {
							info = new ErCtxLogonSimulatorInfoBean();
							info.setAppDuration(enumduration);
							dataLst.add(info);
						} else {
							info.setAppDuration(enumduration);
						}

					}

					// Rows are built from every bean in dataLst at this point. Values set on beans
					// after this call do not reach resultMap.
					ArrayList comp = new ArrayList();
					ArrayList resultArray;
					Map result = new HashMap();
					String location = "";
					// Collect the distinct component names (lower-cased)
					for (int i = 0; i < dataLst.size(); i++) {
						ErCtxLogonSimulatorInfoBean bean1 = (ErCtxLogonSimulatorInfoBean) dataLst
								.get(i);
						// Names are grouped case-insensitively. A bean with null components throws
						// here, and the outer catch then leaves dataList unset.
						String s = bean1.getComponents().toLowerCase();
						if (!comp.contains(s)) {
							comp.add(s);
						}
					}
					resultMap.put("compList", comp);

					for (int k = 0; k < comp.size(); k++) {
						ArrayList<ArrayList> arraylst = new ArrayList();
						String componentName = (String) comp.get(k);
						for (int l = 0; l < dataLst.size(); l++) {
							resultArray = new ArrayList();
							ErCtxLogonSimulatorInfoBean bean1 = (ErCtxLogonSimulatorInfoBean) dataLst
									.get(l);
							String componentNamedb = bean1.getComponents();
							if (componentName.equalsIgnoreCase(componentNamedb)) {

								// The map key takes the database spelling of the last matching
								// bean. So "Srv1" and "SRV1" share one list, while compList holds
								// only the lower-cased name.
								componentName = componentNamedb;

								// Row layout is location, logon availability, logon duration, the
								// optional enumeration pair, the optional ICA pair, then
								// application availability and duration. Consumers read these by
								// position.
								resultArray.add(bean1.getLocation());

								resultArray.add(bean1.getLogonAvailability(majorAvail,
										minorAvail, criticalAvail,
										criticalColor, majorColor, minorColor));

								resultArray.add(bean1.getLogonDuration(
										uppermajor, upperminor, upperCritical,
										criticalColor, majorColor, minorColor));
								if (isEnumNeeded) {
									resultArray.add(bean1.getAppEnumAvailability(majorAvail,
											minorAvail, criticalAvail,
											criticalColor, majorColor, minorColor));

									resultArray.add(bean1.getAppEnumDuration(
											uppermajor_enum, upperminor_enum,
											upperCritical_enum, criticalColor,
											majorColor, minorColor));

								}

								if (icaEnable) {
									resultArray.add(bean1.getICAAvailability(majorAvail,
											minorAvail, criticalAvail,
											criticalColor, majorColor, minorColor));
									// The ICA duration is graded with the enumeration thresholds,
									// not separate ICA ones.
									resultArray.add(bean1.getICADuration(
											uppermajor_enum, upperminor_enum,
											upperCritical_enum, criticalColor,
											majorColor, minorColor));
								}
								resultArray.add(bean1.getAppAvailability(majorAvail,
										minorAvail, criticalAvail,
										criticalColor, majorColor, minorColor));

								resultArray.add(bean1.getAppDuration(
										uppermajor_appl, upperminor_appl,
										upperCritical_appl, criticalColor,
										majorColor, minorColor));

								arraylst.add(resultArray);

							}

						}
						result.put(componentName, arraylst);
					}

					// result is never null, so this check only prevents storing an empty dataList.
					if (result != null && result.size() > 0) {
						resultMap.put("dataList", result);
					}

				}

			} finally {
				closeRsAndPs();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return enumduration;

	}

	public java.util.Map getCompnts(String type1, String compSearch,
			String divisionSearch) {
		HashMap hashMap = new HashMap();

		// Only the first call sets compType. Later type1 values are ignored.
		if (compType == null) {
			compType = type1;
		}

		String value = reportInfo.getValue("CITRIX_LOGON_SIMULATOR",
				"ComponentsWithTest");
		// Entries look like "typeA:tableA". The last entry starting with compType wins, and an
		// entry without ":" yields the whole token. A null config value throws before the try
		// block.
		StringTokenizer st = new StringTokenizer(value, ",");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (compType != null && token.startsWith(compType)) {
				table = token.substring(token.indexOf(":") + 1, token.length());
			}
		}
		ResultSet rs = null;

		String onlysingleDivision="application";
		try{
			getAdapter();
			try{
				String str = "";
				// For a null or "All" search no query runs, getCompnts is left unset in resultMap,
				// and an empty map is returned.
				if(compSearch!=null && !(compSearch.equalsIgnoreCase("All"))){
					str=egDb.getComponentsForSimulator(table, compSearch, divisionSearch);
					if(logDbQuery){
						ErEsxVMutils.logToTempFile(new Date()
								+ " [CtxLogonSimulator] Query - 13 : " + str);
					}
					rs  = egDb.dbselect(str);
					if(rs != null){
						String sub = "";
						ArrayList comp = new ArrayList();
						while(rs.next()){
							comp.add(rs.getString(2));
						}
						hashMap.put(compSearch, comp);
						comp = new ArrayList();
					}
					resultMap.put("getCompnts", hashMap);
				}
			} finally {
				closeRsAndPs();
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			releaseAdapter();
		}
		return hashMap;
	}

	public java.util.Map logonDetails(String[] components, String comptype) {
		HashMap hashMap = new HashMap();
		String[] components1 = components;
		// Strip any ":"-suffix from the component names
		if (components1 != null) {
			components1 = new String[components.length];
			for (int i = 0; i < components.length; i++) {
				components1[i] = new String(components[i]);
				if ((components1[i] != null)
						&& (components1[i].indexOf(":") > -1))
					components1[i] = components1[i].substring(0,
							components1[i].indexOf(":"));
			}
		}

		ResultSet rs = null;

		String category = "getAvailability";
		boolean isEnumNeeded = isEnumerationNeeded(compType,
				enumerationComponents);
		try {
			// Public entry points acquire the adapter and release it in finally. The private
			// process methods do not.
			getAdapter();

			String query = egDb
					.ctxLogonSimulatorAvail_details(table, s_start_time,
							s_end_time, tfrom, tto, comptype, components1,
							category, appForAgent, isEnumNeeded, icaEnable, includeMaintenance);
			try {
				if(logDbQuery){
					ErEsxVMutils.logToTempFile(new Date()
						+ " [CtxLogonSimulator] Query- 14 : " + query);
				}
			long startTime = System.currentTimeMillis();
			rs = egDb.dbselect(query);
			if(logDbQuery){
				ErEsxVMutils.logToTempFile(new Date()
						+ "[CtxLogonSimulator] Query Time taken   : "
						+ (System.currentTimeMillis() - startTime));
			}

			if (rs != null) {
				int totalLogon = 0;
				String successLogon = "";
				String failLogon = "";
				int count = 0;
				while (rs.next()) {
					// Column 1 is summed over the first two rows only. The success and fail values
					// come from the last row read.
					if (count == 0) {
						totalLogon = rs.getInt(1);
					}
					if (count == 1)
						totalLogon = totalLogon + rs.getInt(1);
					successLogon = rs.getString(2);
					failLogon = rs.getString(3);
					count++;

				}
				hashMap.put("totalLogon", String.valueOf(totalLogon));
				hashMap.put("successLogon", String.valueOf(successLogon));
				hashMap.put("failLogon", String.valueOf(failLogon));
			}
			resultMap.put("logon_Details", hashMap);

			} finally {
				closeRsAndPs();
			}

		} catch (Exception ex) {
			ex.printStackTrace();

		} finally {
			releaseAdapter();
		}

		return hashMap;
	}

	/**
	 * @param components1 component names, optionally with a ":"-suffix
	 * @param divisionName division used for the summary table
	 * @return summary rows keyed by the first column of the query
	 */
	public Map getSummaryTableForApp(String[] components1, String divisionName) {

		HashMap hashMap = new HashMap();
		ResultSet rs = null;
		ArrayList locationDetails = null;
		boolean isEnumNeeded = isEnumerationNeeded(compType,
				enumerationComponents);
		String[] components = components1;
		if (components1 != null) {
			components = new String[components1.length];
			for (int i = 0; i < components1.length; i++) {
				components[i] = new String(components1[i]);
				if ((components[i] != null)
						&& (components[i].indexOf(":") > -1))
					components[i] = components[i].substring(0, components[i]
							.indexOf(":"));
			}
		}
		
		try {
			getAdapter();

			String query = egDb.queryForSummaryTableApp(table, components, 
					s_start_time, s_end_time, tfrom, tto, divisionName, isEnumNeeded, icaEnable);
			try {
				if(logDbQuery){
					ErEsxVMutils.logToTempFile(new Date()
							+ " [CtxLogonSimulator] Query - 15 : " + query);
				}
				long startTime = System.currentTimeMillis();
				rs = egDb.dbselect(query);
				if(logDbQuery){
					ErEsxVMutils.logToTempFile(new Date()
							+ " [CtxLogonSimulator] Query Time taken   : "
							+ (System.currentTimeMillis() - startTime));
				}

				if (rs != null) {
					String div1 = "", div2 = "", div3 = "", div4 = "", tempCount = "", failcount="",enumfail="";

					while (rs.next()) {
						locationDetails = new ArrayList();

						div4 = rs.getString(1);
						tempCount = rs.getString(2);
						div1 = rs.getString(3);
						div2 = rs.getString(4);
						failcount = rs.getString(5);
						if(isEnumNeeded){
							enumfail = rs.getString(6);
						}else{
							enumfail = "0";
						}
						String icaFailCount = "0";
						// Column 7 is read whenever icaEnable is set, even when isEnumNeeded is
						// false, so the query must keep the ICA count in that position.
						if(icaEnable){
						    icaFailCount = rs.getString(7);
						}else{
							icaFailCount = "0";
						}
						
						// Example: div2 "10", failcount "2", enumfail "0", icaFailCount "1" gives
						// a total of 13. A null or non-numeric column throws
						// NumberFormatException. The outer catch then skips the summaryTableApp
						// put, and the map is returned holding only the rows read so far.
						int totalCount = Integer.parseInt(div2) + Integer.parseInt(failcount) + Integer.parseInt(enumfail) + Integer.parseInt(icaFailCount);
						
						// Row layout is tempCount, div1, total, failcount, enumfail (always
						// present, "0" when enumeration is off), then div2 only with enumeration
						// and the ICA count only with icaEnable. Readers index by position, so
						// both flags change the layout.
						locationDetails.add(tempCount);
						locationDetails.add(div1);
						locationDetails.add(totalCount + "");
						locationDetails.add(failcount);
						locationDetails.add(enumfail);
						if(isEnumNeeded){
							locationDetails.add(div2);
						}
						if(icaEnable){
						   locationDetails.add(icaFailCount);
						}
						
						hashMap.put(div4, locationDetails);

					}
					hashMap.put(div4, locationDetails);
				}
				resultMap.put("summaryTableApp", hashMap);
			} finally {
				closeRsAndPs();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {

			releaseAdapter();
		}
		
		return hashMap;
	}

	public java.util.Map locationLogonDetails(String[] components, String comptype,
			String divisionName, String div1Name) {
		
		HashMap hashMap = new HashMap();
		ResultSet rs = null;
		String[] components1 = components;
		if (components1 != null) {
			components1 = new String[components.length];
			for (int i = 0; i < components.length; i++) {
				components1[i] = new String(components[i]);
				if ((components1[i] != null)
						&& (components1[i].indexOf(":") > -1))
					components1[i] = components1[i].substring(0,
							components1[i].indexOf(":"));
			}
		}
		boolean isEnumNeeded = isEnumerationNeeded(compType,
				enumerationComponents);

		try {
			getAdapter();

			String category="";
			// category stays empty when div1Name is neither "location" nor "application".
			if(div1Name!=null && div1Name.equalsIgnoreCase("location") ){
				category = "location";
			}else if(div1Name!=null && div1Name.equalsIgnoreCase("application")){
				category = "application";
			}

			String query = egDb.getqueryForSeconPageSummary(table, s_start_time,
					s_end_time, tfrom, tto, comptype,
					divisionName, components1 , category, isEnumNeeded, icaEnable, includeMaintenance);
			try {
				if(logDbQuery){
					ErEsxVMutils.logToTempFile(new Date()
							+ " [CtxLogonSimulator] Query - 16 : " + query);
				}
				long startTime = System.currentTimeMillis();
				rs = egDb.dbselect(query);
				if(logDbQuery){
					ErEsxVMutils.logToTempFile(new Date()
							+ " [CtxLogonSimulator] Query Time taken   : "
							+ (System.currentTimeMillis() - startTime));
				}

				if (rs != null) {
					int totalLogon = 0;
					int successLogon = 0;
					int failLogon = 0;
					int failEnumLogon = 0;
					int failICAFile = 0;
					int failNetScaler = 0;
					int failAppLaunch = 0;
					int count = 0;
					while (rs.next()) {
						// As in logonDetails, only the first two rows add to totalLogon. Every
						// other count keeps the value from the last row.
						if (count == 0) {
							totalLogon = rs.getInt(1);
						}
						if (count == 1)
							totalLogon = totalLogon + rs.getInt(1);
						successLogon = rs.getInt(2);
						failNetScaler = rs.getInt(3);
						failLogon = rs.getInt(4);
						failAppLaunch = rs.getInt(5);
						if(isEnumNeeded){
							failEnumLogon = rs.getInt(6);
						}
						if(icaEnable){
							failICAFile = rs.getInt(7);
						}
						
						count++;

					}
					hashMap.put("totalLogon", String.valueOf(totalLogon));
					hashMap.put("successLogon", String.valueOf(successLogon));
					hashMap.put("failLogon", String.valueOf(failLogon));
					// The failedEnum and failedICAFile keys are present only when their flag is
					// set, so readers must allow for them being absent.
					if(isEnumNeeded){
						hashMap.put("failedEnum", String.valueOf(failEnumLogon));
					}
					if(icaEnable){
						hashMap.put("failedICAFile", String.valueOf(failICAFile));
					}
					hashMap.put("failedSimu", String.valueOf(failNetScaler));
					hashMap.put("failedApp", String.valueOf(failAppLaunch));
				}
				resultMap.put("locationLogon_Details", hashMap);
			} finally {
				closeRsAndPs();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			releaseAdapter();
		}
		return hashMap;
	}


}
