package com.zenrero.monitor;
import com.eg.EgDbAdapterTypeM;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgTablesInfo;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterM;
import zenrero.reporter.ErUtils;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class EgIISDashboardBean {

	EgServerDashboardModel egDashboard = new EgServerDashboardModel();

	private IniFile iniObj = null;

	{
		iniObj = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_serverdashboard.ini", true);
	}

	private IniFile servicesIniObj = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini");

	private EgServerDashBoardDAO dashboardDAO = null;

	private EgDbInfo dbInfo = null;

	private EgMappingInfo mappingInfo = null;

	String UseCutOffFactor = iniObj.getValue("Dashboard_Settings", "UseCutOffFactor");

	ErUtils erutils = new ErUtils();

	private EgTesterInfo testerInfo = null;

	boolean isTestHas_CutOffFactor = false;

	EgCustomModel egcustom = null;

	EgTablesInfo tablesInfo = null;

	HttpSession session = null;

	private IniUI iniui = IniUI.getInstance();

	String subject = "IIS_Dashboard_config";

	HttpServletRequest request = null;

	public String getTopCpuMemoryTableData(String target, String port, String test, String measures, String panelId) {
		String jsonString = "";
		JSONObject jsonObject = new JSONObject();
		try {
			JSONArray toolTipArray = new JSONArray();
			long cutOfFactor = 1;
			String Default_Factor = servicesIniObj.getValue("CUT_OFF_FACTOR", "Default");
			if (Default_Factor != null && !Default_Factor.equals("")) {
				cutOfFactor = Long.parseLong(Default_Factor);
			}
			JSONArray measureArray = new JSONArray();
			JSONArray toolTipLabelArray = new JSONArray();
			EgDiagnosisBean diagnosisBean = new EgDiagnosisBean();
			ArrayList measureArrayList = StringUtils.egTokenizer(measures.trim(), ",", false, true, true);
			String table = "";
			String measure = "";
			String layer = "";
			String layerContext = "";
			String description = "";
			JSONArray strViewType = new JSONArray();
			if (measureArrayList != null) {
				for (int i = 0; i < measureArrayList.size(); i++) {
					String tempstr = (String) measureArrayList.get(i);
					if (tempstr.indexOf("#") > 0) {
						layer = tempstr.substring(0, tempstr.indexOf(":"));
						String temp = tempstr.substring(tempstr.indexOf(":") + 1);
						layerContext = temp.substring(0, temp.indexOf("#"));
						description = temp.substring(temp.indexOf("#") + 1);
					} else {
						table = tempstr.substring(0, tempstr.indexOf(":"));
						measure = tempstr.substring(tempstr.indexOf(":") + 1);
					}
				}
				String freq = getTestFreq(test, target + ":" + port, table);
				String Tl = getTimeline(String.valueOf(Long.parseLong(freq.substring(0, freq.indexOf(" ")).trim()) * cutOfFactor));
				String unit = tablesInfo.getUnitForMeasure(table, measure);
				if (unit != null && unit.equalsIgnoreCase("%")) {
					unit = "Percentage";
				}
				jsonObject.put("measUnit", unit);
				ArrayList barColorsArrayList = StringUtils.egTokenizer(iniObj.getValue(subject, "barChartcolors").trim(), ",", false, true, true);
				String col_name = dbInfo.getColumnForMeasure(table, measure);
				String msmtHost = egDashboard.getMsmtHostForTest(test, target, table, port);
				EgDbAdapterM adapter = EgDbAdapterTypeM.getObject();
				String isConnected = adapter.setConnection();
				ResultSet rs = null;
				if ((isConnected != null) && (isConnected.equals("CONNECTED"))) {
					try {
						String topRecordsQry = "";
						if (EgInstallInfo.isSuperManager) {
							String superMgrTLQry = "", SuperMgr_inner_query = "";
							SuperMgr_inner_query = getInnerQuery(target, port, table, Tl, "measure_last", msmtHost);
							topRecordsQry = "ORACLE" + "~eg#eg~" + "select * from(select info,sum(" + col_name + ") as " + col_name + " from " + table + " where trgt_host='" + target + "' and info NOT LIKE '%Summary' and info!='+Summary' and port_no='" + port + "' and msmt_host='" + msmtHost
									+ "' and SITE_NAME='NULL' and MSMT_TIME = (" + SuperMgr_inner_query + ") group by info order by 2 desc) where rownum<=5" + "~eg$eg~" + "SQL" + "~eg#eg~"
									+ "select top 5 info,sum(" + col_name + ")as " + col_name + " from " + table + " where trgt_host='" + target + "' and info NOT LIKE '%Summary' and info!='+Summary' and port_no='" + port + "' and msmt_host='" + msmtHost + "' and SITE_NAME='NULL' and MSMT_TIME =(" + SuperMgr_inner_query
									+ ") group by info order by 2 desc";
						} else {
							if (EgDbInfo.isOraAdapter) {
								String inner_query = "";
								inner_query = getInnerQuery(target, port, table, Tl, "measure_last", msmtHost);
								topRecordsQry = "select * from(select info,sum(" + col_name + ") as " + col_name + " from " + table + " where trgt_host='" + target + "' and info NOT LIKE '%Summary' and info!='+Summary' and port_no='" + port + "' and msmt_host='" + msmtHost + "' and SITE_NAME='NULL' and MSMT_TIME = (" + inner_query
										+ ") group by info order by 2 desc) where rownum<=5";
							} else {
								String inner_query = "";
								inner_query = getInnerQuery(target, port, table, Tl, "measure_last", msmtHost);
								topRecordsQry = "select top 5 info,sum(" + col_name + ")as " + col_name + " from " + table + " where trgt_host='" + target + "' and info NOT LIKE '%Summary' and info!='+Summary' and port_no='" + port + "' and msmt_host='" + msmtHost + "' and SITE_NAME='NULL' and MSMT_TIME =(" + inner_query
										+ ") group by info order by 2 desc";
							}
						}
						if (topRecordsQry != null) {
							rs = adapter.dbselect(topRecordsQry);
							if (rs != null) {
								int barColorIndex = 0;
								while (rs.next()) {
									JSONObject barObj = new JSONObject();
									JSONObject toolTipObj = new JSONObject();

									String tierName = rs.getString("info");

									if (!StringUtils.isNull(layer)) {
										ArrayList diagnosisData = dashboardDAO.getDetaileddiagnosis(test, target + ":" + port, "NULL", layer, layerContext, tierName, msmtHost, description);
										if (diagnosisData != null && diagnosisData.size() > 0) {
											String label = (String) ((ArrayList) ((ArrayList) diagnosisData.get(1)).get(0)).get(0);
											toolTipObj.put("websites", label);
											String layerModelURL = prepareLayerModelURL(target + ":" + port, test, "", "", layer, layerContext, tierName, msmtHost, panelId);
											toolTipObj.put("websiteLayerModelURL", layerModelURL);
											toolTipArray.add(label);
										} else {
											toolTipObj.put("websites", "-");
										}
									}

									String pool_name = tierName.substring(1);
									String value = rs.getString(col_name);
									if (null != value && value.indexOf(".") > -1 && egcustom.containsOnlyNumbers(value)) {
										double doubleval = Double.parseDouble(value);
										if (doubleval > 1000) {
											value = erutils.round(doubleval, 1);
										} else {
											value = erutils.round(doubleval, 2);
										}
									}

									int flag = 0;
									if ((value != null) && value.startsWith(".")) {
										value = "0" + value;
									}
									// To fetch text from the measure lookup for the values in case of not
									// allowing -ve values
									else if (null != value && value.startsWith("-") && !testerInfo.getAllowNegativeValues(table, measure)) {
										flag = 1;
										String val = value;
										if (val.indexOf(".") > 0) {
											val = val.substring(0, val.indexOf("."));
										}
										val = iniui.getValue("MEASURE_LOOKUP", val);
										if (val != null && val.indexOf(":") > 0) {
											val = val.substring(val.indexOf(":") + 1, val.length());
										}
										value = val;
									}
									String layerModelURL = "";
									if (value != null && !value.startsWith("-") && !value.equalsIgnoreCase("NA")) {
										layerModelURL = prepareLayerModelURL(target + ":" + port, test, "", "", table, measure, tierName, msmtHost, panelId);
										barObj.put("y", new Double(value));
										barObj.put("color", (String) barColorsArrayList.get(barColorIndex));
										barObj.put("layerModelURL", layerModelURL);
										barColorIndex++;
										measureArray.add(barObj);
									}
									toolTipObj.put("pool", pool_name);
									toolTipObj.put("cpuMemoryUtil", value);
									toolTipObj.put("cpuMemUtilLayerModelURL", prepareLayerModelURL(target + ":" + port, test, "", "", table, measure, tierName, msmtHost, panelId));
									toolTipLabelArray.add(toolTipObj);
								}
							}
						}
					} catch (Throwable t) {
						t.printStackTrace();
					} finally {
						if (rs != null) {
							try {
								rs.close();
							} catch (Throwable t) {
								t.printStackTrace();
							}
						}
						// Close current connection irrespective of connection pooling is enabled or not
						adapter.releaseConnection(true);
					}
					EgDbAdapterTypeM.releaseObject(adapter);
				}
			}

			JSONObject ChartObj = new JSONObject();
			ChartObj.put("title", mappingInfo.getTextDescription("monitor.common.Top 5 Memory Diagnostics"));
			ChartObj.put("MemoryUsage", strViewType);
			jsonObject.put("items", toolTipLabelArray);
			JSONObject tooltipToolTipLblsObj = new JSONObject();
			tooltipToolTipLblsObj.put("xAxisLbl", toolTipArray);
			tooltipToolTipLblsObj.put("uiData", measureArray);
			if ((measureArray != null) && !(measureArray.isEmpty())) {
				jsonObject.put("dataAvailable", new Boolean(true));
			} else {
				jsonObject.put("dataAvailable", new Boolean(false));
			}

			jsonObject.put("items", toolTipLabelArray);
			jsonObject.put("BarData", tooltipToolTipLblsObj);
			jsonString = jsonObject.toString();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		return jsonString;
	}

	public int getTotalRquestData(String target, String port, String test, String measures, Vector users) {
		int totalRequest = 0;
		try {
			String table = measures.substring(0, measures.indexOf(":"));
			String measureSet = measures.substring(measures.indexOf(":") + 1);
			ArrayList measureArrayList = StringUtils.egTokenizer(measureSet.trim(), ",", false, true, true);

			String layer = "";

			String site = getSitesForComponent(target + ":" + port, test);
			if (StringUtils.isNull(site)) {
				site = "NULL";
			}
			layer = dashboardDAO.getLayerForTest(test, table, (String) measureArrayList.get(0));
			if (layer == null || !(layer.equals("WEB_TRANSACTIONS") || layer.equals("CLIENT_SERVICE") || layer.equals("WEB_SITE"))) {
				site = "NULL";
			}
			String msmtHost = egDashboard.getMsmtHostForTest(test, target, table, port);

			Vector descriptorsVector = dashboardDAO.getDescriptorsForTest(target + ":" + port, test, table, "custom");
			int cutOffFlag = 0;
			if (descriptorsVector != null && descriptorsVector.size() > 0) {
				if (descriptorsVector.contains("+All Web Sites")) {
					int tempTotalRequest = 0;
					String descriptor = "+All Web Sites";
					// Checks whether the test crossed the cut off factor or not
					if (UseCutOffFactor != null && !UseCutOffFactor.equals("") && UseCutOffFactor.equalsIgnoreCase("Yes")) {
						if (egDashboard.isTestHasCutOffFactor(table)) {
							if (dashboardDAO.isTestExceededCutOffFactor(test, target, port, "", table, msmtHost, descriptor)) {
								isTestHas_CutOffFactor = true;
							}
						}
					}
					if (!isTestHas_CutOffFactor) {
						ArrayList measuresReturnArray = StringUtils.egTokenizer(dashboardDAO.getCurrentMeasure(target, port, descriptor, table, measureSet, msmtHost, "", "", false).trim(), "~!~", false, true, true);
						if (measuresReturnArray != null && measuresReturnArray.size() > 0) {
							String tempString = currentValue((String) measuresReturnArray.get(0), table, measureSet);
							if (tempString != null && !tempString.startsWith("-")) {
								if (!StringUtils.isNull(tempString)) {
									tempTotalRequest = Integer.parseInt(tempString);
									totalRequest = totalRequest + tempTotalRequest;
								}
							}
						}
					}
				} else {
					for (int i = 0; i < descriptorsVector.size(); i++) {
						int tempTotalRequest = 0;
						String descriptor = (String) descriptorsVector.get(i);
						// Checks whether the test crossed the cut off factor or not
						cutOffFlag = 0;
						if (UseCutOffFactor != null && !UseCutOffFactor.equals("") && UseCutOffFactor.equalsIgnoreCase("Yes")) {
							if (egDashboard.isTestHasCutOffFactor(table)) {
								if (dashboardDAO.isTestExceededCutOffFactor(test, target, port, "", table, msmtHost, descriptor)) {
									cutOffFlag = 1;
								}
							}
						}
						if (cutOffFlag == 0) {
							ArrayList measuresReturnArray = StringUtils.egTokenizer(dashboardDAO.getCurrentMeasure(target, port, descriptor, table, measureSet, msmtHost, "", "", false).trim(), "~!~", false, true, true);
							if (measuresReturnArray != null && measuresReturnArray.size() > 0) {
								String tempString = currentValue((String) measuresReturnArray.get(0), table, measureSet);
								if (tempString != null && !tempString.startsWith("-")) {
									if (!StringUtils.isNull(tempString)) {
										tempTotalRequest = Integer.parseInt(tempString);
										totalRequest = totalRequest + tempTotalRequest;
									}
								}
							}
						}
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return totalRequest;
	}

	public JSONObject getCurrentRquestData(String target, String port, String test, String measures, Vector users) {
		JSONObject responseObj = new JSONObject();
		try {
			String table = measures.substring(0, measures.indexOf(":"));
			String measureSet = measures.substring(measures.indexOf(":") + 1);
			String measureName = measureSet.substring(0, measureSet.indexOf(","));

			ArrayList measureArrayList = StringUtils.egTokenizer(measureSet.trim(), ",", false, true, true);
			String unit = tablesInfo.getUnitForMeasure(table, measureName);
			responseObj.put("measUnit", unit);
			String site = getSitesForComponent(target + ":" + port, test);
			if (StringUtils.isNull(site)) {
				site = "NULL";
			}
			String layer = "";
			layer = dashboardDAO.getLayerForTest(test, table, (String) measureArrayList.get(0));
			if (layer != null && (layer.equals("WEB_TRANSACTIONS") || layer.equals("CLIENT_SERVICE") || layer.equals("WEB_SITE"))) {
			} else {
				site = "NULL";
			}

			String layerModelURL = "";
			String ddURL = "";
			String msmtHost = egDashboard.getMsmtHostForTest(test, target, table, port);

			Vector descriptorsVector = dashboardDAO.getDescriptorsForTest(target + ":" + port, test, table, "custom");
			int currentRequests = 0, tempCurrentRequests = 0;
			int slowRequests = 0, tempSlowRequests = 0, maxSlowReq = 0;
			String slowRequestString = "";
			TreeMap tabLinksMap = new TreeMap();
			int cutOffFlag = 0;
			String configDir = EgInstallInfo.getInstallDir() + "/manager/config/";
			IniFile iniFileObj = new IniFile(configDir + "eg_format.ini");
			String col_name = dbInfo.getColumnForMeasure(table, "Total_request");
			EgDiagnosisBean egDiagnosisObj = new EgDiagnosisBean();
			if (descriptorsVector != null && descriptorsVector.size() > 0) {
				if (descriptorsVector.contains("+All Web Sites")) {
					String descriptor = "+All Web Sites";
					// Checks whether the test crossed the cut off factor or not
					if (UseCutOffFactor != null && !UseCutOffFactor.equals("") && UseCutOffFactor.equalsIgnoreCase("Yes")) {
						if (egDashboard.isTestHasCutOffFactor(table)) {
							if (dashboardDAO.isTestExceededCutOffFactor(test, target, port, "", table, msmtHost, descriptor)) {
								isTestHas_CutOffFactor = true;
							}
						}
					}
					if (!isTestHas_CutOffFactor) {
						if (descriptor.equals("+All Web Sites")) {
							ArrayList tabSetUrlLinks = getComponentTabSetURLLinks(test, target + ":" + port, table, "Total_request", col_name, layer, descriptor, msmtHost, dashboardDAO, egDiagnosisObj, iniFileObj, tabLinksMap, true);
							if (tabSetUrlLinks != null && tabSetUrlLinks.size() == 3) {
								ddURL = (String) tabSetUrlLinks.get(1);
								tabLinksMap = (TreeMap) tabSetUrlLinks.get(2);
							}
						}
						String temp = descriptor;
						if (temp != null && temp.indexOf("\\") > 0) {
							temp = StringUtils.replace(temp, "\\", "\\\\");
						}
						if (temp != null && !temp.equals("+") && temp.startsWith("+")) {
							temp = temp.substring(1);
						}
						layerModelURL = getLayerModelURL(new String[] { target + ":" + port, test, layer, site, table, temp, "", msmtHost, "loadAnalytics" }, true);
						ArrayList measuresReturnArray = StringUtils.egTokenizer(dashboardDAO.getCurrentMeasure(target, port, descriptor, table, measureSet, msmtHost, "", "", false).trim(), "~!~", false, true, true);
						if (measuresReturnArray != null && measuresReturnArray.size() > 0) {
							ArrayList retArrayList = StringUtils.egTokenizer(((String) measuresReturnArray.get(0)).replace("@", ",").trim(), ",", false, false, false);
							String tempString = "";
							if (retArrayList != null && retArrayList.size() > 0) {
								tempString = (String) retArrayList.get(0);
								if (tempString != null && !tempString.startsWith("-")) {
									if (!StringUtils.isNull(tempString)) {
										tempCurrentRequests = Integer.parseInt(tempString);
										currentRequests = currentRequests + tempCurrentRequests;
									}
								}
								tempString = (String) retArrayList.get(1);
								if (tempString != null && !tempString.startsWith("-")) {
									if (!StringUtils.isNull(tempString)) {
										tempSlowRequests = Integer.parseInt(tempString);
										slowRequests = tempSlowRequests;
									}
								}
								String tempDescriptor = descriptor.substring(1);
								if (slowRequests > maxSlowReq) {
									slowRequestString = slowRequests + " slow request";
								}
							}
						}
					}
				} else {
					for (int i = 0; i < descriptorsVector.size(); i++) {
						String descriptor = (String) descriptorsVector.get(i);
						cutOffFlag = 0;
						// Checks whether the test crossed the cut off factor or not
						if (UseCutOffFactor != null && !UseCutOffFactor.equals("") && UseCutOffFactor.equalsIgnoreCase("Yes")) {
							if (egDashboard.isTestHasCutOffFactor(table)) {
								if (dashboardDAO.isTestExceededCutOffFactor(test, target, port, "", table, msmtHost, descriptor)) {
									cutOffFlag = 1;
								}
							}
						}
						if (cutOffFlag == 0) {
							if (descriptor.equals("+All Web Sites")) {
								ArrayList tabSetUrlLinks = getComponentTabSetURLLinks(test, target + ":" + port, table, "Total_request", col_name, layer, descriptor, msmtHost, dashboardDAO, egDiagnosisObj, iniFileObj, tabLinksMap, true);
								if (tabSetUrlLinks != null && tabSetUrlLinks.size() == 3) {
									ddURL = (String) tabSetUrlLinks.get(1);
									tabLinksMap = (TreeMap) tabSetUrlLinks.get(2);
								}
							}
							String temp = descriptor;
							if (temp != null && temp.indexOf("\\") > 0) {
								temp = StringUtils.replace(temp, "\\", "\\\\");
							}
							if (temp != null && !temp.equals("+") && temp.startsWith("+")) {
								temp = temp.substring(1);
							}
							layerModelURL = getLayerModelURL(new String[] { target + ":" + port, test, layer, site, table, temp, "", msmtHost, "loadAnalytics" }, true);
							ArrayList measuresReturnArray = StringUtils.egTokenizer(dashboardDAO.getCurrentMeasure(target, port, descriptor, table, measureSet, msmtHost, "", "", false).trim(), "~!~", false, true, true);
							if (measuresReturnArray != null && measuresReturnArray.size() > 0) {
								ArrayList retArrayList = StringUtils.egTokenizer(((String) measuresReturnArray.get(0)).replace("@", ",").trim(), ",", false, false, false);
								String tempString = "";
								if (retArrayList != null && retArrayList.size() > 0) {
									tempString = (String) retArrayList.get(0);
									if (tempString != null && !tempString.startsWith("-")) {
										if (!StringUtils.isNull(tempString)) {
											tempCurrentRequests = Integer.parseInt(tempString);
											currentRequests = currentRequests + tempCurrentRequests;
										}
									}
									tempString = (String) retArrayList.get(1);
									if (tempString != null && !tempString.startsWith("-")) {
										if (!StringUtils.isNull(tempString)) {
											tempSlowRequests = Integer.parseInt(tempString);
											slowRequests = tempSlowRequests;
										}
									}
									String tempDescriptor = descriptor.substring(1);
									if (slowRequests > maxSlowReq) {
										maxSlowReq = slowRequests;
										slowRequestString = maxSlowReq + mappingInfo.getTextDescription("monitor.common.slow request for") + tempDescriptor;
									}
								}
							}

						}
					}
				}
			}
			HttpSession session = request.getSession();
			if (session != null) {
				session.setAttribute("Tablinks", tabLinksMap);
			}
			if (StringUtils.isNull(slowRequestString)) {
			}
			responseObj.put("title", mappingInfo.getTextDescription("monitor.common.Current Requests"));
			responseObj.put("currentRequest", currentRequests);
			responseObj.put("slowRequestLbl", slowRequestString);
			responseObj.put("ddUrl", ddURL);
			responseObj.put("layerModelURL", layerModelURL);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return responseObj;
	}

}
