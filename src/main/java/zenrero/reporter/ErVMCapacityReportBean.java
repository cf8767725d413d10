package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgReportInfo;
import com.eg.EgURLDecoder;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;
import zenrero.EgVMCapacityReportDAO;

import jakarta.servlet.http.HttpServletRequest;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class ErVMCapacityReportBean extends ErBasicBean {

	public void initRequest(HttpServletRequest req) {
		initialize(req);
		populate();
	}

	public void initRequest(Hashtable ht) {
		initialize(ht);
		populate();
	}

	public Map processData() {
		processDetails();
		return resultMap;
	}

	public void populate() {
		currentDateFormat = ErReportUtil.getCurrentDateFormat();
		String dateFormat = currentDateFormat;
		strdateformat = getParam("inidate");
		component = getParams("er_component");
		componentType = getParam("er_comptype");
		er_showVms = getParam("er_showVms");
		sortby = getParam("er_sortby");
		sortingOrder = getParam("er_sortingOrder");

		if (strdateformat != null) {
			try {
				strdateformat = EgURLDecoder.decode(strdateformat, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				System.out.println("Decoding is not supported: " + strdateformat);
			}
			dateFormat = strdateformat;
		}

		s_stdate = getParam("startdate");
		if (s_stdate != null)
			try {
				s_stdate = EgURLDecoder.decode(s_stdate, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				System.out.println("Decoding is not supported: " + s_stdate);
			}

		s_sthr = getParam("starthr");
		if (s_sthr == null)
			s_sthr = "00";
		String s_stmin = getParam("startmin");
		if (s_stmin == null)
			s_stmin = "00";

		s_stdate = DateUtil.changeDateFormat(s_stdate, dateFormat, DD_MM_YYYY);
		s_start_time = s_stdate + " " + s_sthr + COLON + s_stmin + ":00";

		String s_endate = getParam("enddate");
		if (s_endate != null)
			try {
				s_endate = EgURLDecoder.decode(s_endate, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				System.out.println("Decoding is not supported: " + s_endate);
			}

		String dtformat = currentDateFormat;
		if (strdateformat != null && !strdateformat.equals(dtformat)) {
			dtformat = strdateformat;
		}
		s_endate = DateUtil.changeDateFormat(s_endate, dtformat, DD_MM_YYYY);

		s_endhr = getParam("endhr");
		String s_emin = getParam("endmin");
		if (s_emin == null)
			s_emin = "00";
		s_end_time = s_endate + " " + s_endhr + COLON + s_emin + ":00";

		t_from_hr = getParam("timefrom");
		t_to_hr = getParam("timeto");
		t_from_min = getParam("minfrom");
		t_to_min = getParam("minto");

		tfrom = t_from_hr + COLON + t_from_min + ":00";
		tto = t_to_hr + COLON + t_to_min + ":00";

		if (tto.equals("24:00:00"))
			tto = "23:59:59";

		resultMap.put("s_stdate", s_stdate);
		resultMap.put("s_sthr", s_sthr);
		resultMap.put("s_endhr", s_endhr);

		String LogDbQuery = reportInfo.getValue(VM_CAPACITY_REPORT, "LogDbQuery");
		String value = reportInfo.getValue(VM_CAPACITY_REPORT, "SortingLog");

		if (value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes"))) {
			sortingDurationToLog = true;
		}

		if (LogDbQuery != null && (LogDbQuery.equalsIgnoreCase("Yes") || LogDbQuery.equalsIgnoreCase("true")))
			logDbQuery = true;

		String formatValue = reportInfo.getValue(VM_CAPACITY_REPORT, "Format");
		if (formatValue != null && formatValue.equalsIgnoreCase("no"))
			format = false;

		if (format) {
			String formatCheck = reportInfo.getValue(VM_CAPACITY_REPORT, "FormatCheck");
			String numdigits = reportInfo.getValue(VM_CAPACITY_REPORT, "FormatDigits");
			try {
				formatDigits = Integer.parseInt(numdigits);
			} catch (Exception ex) {
				formatDigits = 2;
			}
		}
		range = reportInfo.getValue(VM_CAPACITY_REPORT, "range");

		String roundOfOptionVal = reportInfo.getValue(VM_CAPACITY_REPORT, "roundOfOption");
		if (roundOfOptionVal != null && (roundOfOptionVal.equalsIgnoreCase("yes") || roundOfOptionVal.equalsIgnoreCase("true"))) {
			roundOfOption = true;
		}

		String roundOfRangeVal = reportInfo.getValue(VM_CAPACITY_REPORT, "roundOfRange");
		try {
			roundOfRange = Integer.parseInt(roundOfRangeVal);
		} catch (Exception e) {
			roundOfRange = 1000;
		}
	}

	private void processDetails() {
		EgVMCapacityReportDAO DAO = reportDAO.getVMDAO();
		boolean flagData = true;
		List hostList = new ArrayList();
		List vmList = new ArrayList();
		List compList = new ArrayList();
		List finalCompList = Arrays.asList(component);

		String hostMetrics = componentType + "_host";
		String host = reportInfo.getValue(VM_CAPACITY_REPORT, hostMetrics);

		String vmMetrics = componentType + "_vm";
		String vm = reportInfo.getValue(VM_CAPACITY_REPORT, vmMetrics);

		String target = "";
		for (int k = 0; k < finalCompList.size(); k++) {
			target = (String) finalCompList.get(k);
			int j = target.indexOf(COLON);
			target = target.substring(0, j);
			compList.add(target);
		}

		StringTokenizer st = new StringTokenizer(host, COMA);
		while (st.hasMoreTokens()) {
			hostList.add(st.nextToken());
		}

		StringTokenizer st1 = new StringTokenizer(vm, COMA);
		while (st1.hasMoreTokens()) {
			vmList.add(st1.nextToken());
		}

		try {
			getAdapter();
			if (er_showVms != null && (er_showVms.equalsIgnoreCase("Host") || er_showVms.equalsIgnoreCase("All"))) {
				for (int i = 0; i < hostList.size(); i++) {

					String measure = (String) hostList.get(i);
					String attr = reportInfo.getValue(VM_CAPACITY_REPORT, measure);
					StringTokenizer st2 = new StringTokenizer(attr, COMA);
					List matrixList = new ArrayList();
					while (st2.hasMoreTokens()) {
						matrixList.add(st2.nextToken());
					}

					int totalMetric = matrixList.size();
					String temp[] = new String[totalMetric];

					for (int p = 0; p < temp.length; p++) {
						String smatrix = (String) matrixList.get(p);
						String column = dbInfo.getColumnForMeasure(measure, smatrix, false);

						if (column == null || column.length() == 0)
							column = (String) matrixList.get(p);
						temp[p] = column;
					}

					Map delMap = new HashMap();
					Map completeMap = new HashMap();
					List tempHosts = new ArrayList();

					// Query the targets in chunks of CHUNK_SIZE
					for (int j = 0; j < compList.size(); j = j + CHUNK_SIZE) {
						if (j + CHUNK_SIZE < compList.size())
							tempHosts = compList.subList(j, j + CHUNK_SIZE);
						else
							tempHosts = compList.subList(j, compList.size());

						String strhosts[] = new String[tempHosts.size()];
						for (int k = 0; k < tempHosts.size(); k++) {
							strhosts[k] = (String) tempHosts.get(k);
						}
						String insName = BLANK_SPACE;
						String sql = null;

						if (measure.equalsIgnoreCase("XenCpuTest") || measure.equalsIgnoreCase("HvProcessorTest")) {
							insName = "+Summary";
						} else if (measure.equalsIgnoreCase("XenMemoryTest")) {
							insName = "+xen_server";
						} else if (measure.equalsIgnoreCase("EsxDiskUsageTest") || measure.equalsIgnoreCase("XenHostDiskSpaceTest") || measure.equalsIgnoreCase("DiskSpaceTest")) {
							insName = "+Total";
						} else {
							insName = null;
						}
						if (insName == null) {
							sql = DAO.getVMReportQuery(strhosts, measure, temp, s_start_time, s_end_time, tfrom, tto);
						} else {
							sql = DAO.getVMReportInfoQuery(strhosts, measure, temp, s_start_time, s_end_time, tfrom, tto, insName);
						}
						try {
							if (logDbQuery) {
								ErEsxVMutils.logToTempFile(new Date() + " [VM_CAPACITY_REPORT] Query : " + sql);
							}

							long st2Time = System.currentTimeMillis();
							egDb.dbsel(sql);
							if (logDbQuery) {
								ErEsxVMutils.logToTempFile(new Date() + " [VM_CAPACITY_REPORT] Query Time taken   : " + (System.currentTimeMillis() - st2Time));
							}

							if (((EgDbAdapterR) egDb).rs != null) {

								String control = "";
								while (((EgDbAdapterR) egDb).rs.next()) {
									flagData = false;
									List attrValList = new ArrayList();
									String key = ((EgDbAdapterR) egDb).rs.getString("MSMT_TIME");
									String host1 = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");

									if (control.equals("")) {
										control = host1;
									} else if (!control.equals(host1)) {
										completeMap.put(control, delMap);
										if (completeMap.containsKey(host1)) {
											delMap = (HashMap) completeMap.get(host1);
										} else {
											delMap = new HashMap();
										}
										control = host1;
									}

									List finalAttrValList = (ArrayList) delMap.get(key);
									for (int k = 0; k < temp.length; k++) {
										String smatrix = (String) matrixList.get(k);
										String column = dbInfo.getColumnForMeasure(measure, smatrix, false);
										if (column == null || column.length() == 0)
											column = (String) matrixList.get(k);
										String value = ((EgDbAdapterR) egDb).rs.getString(column);

										try {
											double dblvalue = Double.parseDouble(value);
										} catch (Exception e) {
											value = DASH;
										}

										if (value.indexOf(DASH) > -1) {
											value = DASH;
										}

										// Values of earlier chunks for the same time are appended
										if (finalAttrValList != null) {
											String oldvalue = (String) finalAttrValList.get(k);
											value = value + HASH + oldvalue;
										}
										attrValList.add(value);
									}
									delMap.put(key, attrValList);
								}
								completeMap.put(control, delMap);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					HashMap lmap = (HashMap) calculateMaxandAverage(matrixList, completeMap, range, measure);
					resultMap.put(measure, lmap);
				}

				if (er_showVms.equalsIgnoreCase("Host")) {
					if (!flagData) {
						if (sortingOrder == null)
							sortingOrder = "descending";
						long sortingStarted = System.currentTimeMillis();
						List orderList = generateSorting(resultMap, "", "", er_showVms, finalCompList, "", sortingOrder);
						if (sortingDurationToLog) {
							sortingDurationToLogFile(new Date() + " [VM_CAPACITY_REPORT] Sorting Time taken   : " + (System.currentTimeMillis() - sortingStarted));
						}
						resultMap.put("ORDERED_LIST", orderList);
					}
				}
			}

			if (er_showVms != null && (er_showVms.equalsIgnoreCase("VM") || er_showVms.equalsIgnoreCase("All"))) {
				ArrayList hostArrayList = new ArrayList();
				boolean dataleft = false;
				for (int i = 0; i < vmList.size(); i++) {

					String measure = (String) vmList.get(i);
					String attr = reportInfo.getValue(VM_CAPACITY_REPORT, measure);
					StringTokenizer st2 = new StringTokenizer(attr, COMA);
					List matrixList = new ArrayList();

					while (st2.hasMoreTokens()) {
						matrixList.add(st2.nextToken());
					}

					int totalMetric = matrixList.size();
					String temp[] = new String[totalMetric];

					for (int p = 0; p < temp.length; p++) {
						String smatrix = (String) matrixList.get(p);
						String column = dbInfo.getColumnForMeasure(measure, smatrix, false);
						if (column == null || column.length() == 0)
							column = (String) matrixList.get(p);
						temp[p] = column;
					}
					Map finalMap = new HashMap();
					for (int b = 0; b < compList.size(); b = b + CHUNK_SIZE) {
						String control = "";
						String dest = "";
						Map deleMap = new HashMap();
						Map delMap = new HashMap();
						List tempHosts = new ArrayList();
						if (b + CHUNK_SIZE < compList.size())
							tempHosts = compList.subList(b, b + CHUNK_SIZE);
						else
							tempHosts = compList.subList(b, compList.size());

						String strhosts[] = new String[tempHosts.size()];
						for (int k = 0; k < tempHosts.size(); k++) {
							strhosts[k] = (String) tempHosts.get(k);
						}

						String sql = DAO.getVMReportQuery(strhosts, measure, temp, s_start_time, s_end_time, tfrom, tto);
						int j = 1;
						try {
							if (logDbQuery) {
								ErEsxVMutils.logToTempFile(new Date() + " [VM_CAPACITY_REPORT] Query2 : " + sql);
							}
							long st2Time = System.currentTimeMillis();
							egDb.dbsel(sql);
							if (logDbQuery) {
								ErEsxVMutils.logToTempFile(new Date() + " [VM_CAPACITY_REPORT] Query2 Time taken   : " + (System.currentTimeMillis() - st2Time));
							}
							if (((EgDbAdapterR) egDb).rs != null) {
								String previousMetricName = "";
								while (((EgDbAdapterR) egDb).rs.next()) {
									flagData = false;
									List attrValList = new ArrayList();
									String key = ((EgDbAdapterR) egDb).rs.getString("MSMT_TIME");
									dest = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
									String dest1 = ((EgDbAdapterR) egDb).rs.getString("INFO");

									if (dest1 != null && dest1.indexOf("_on_") > -1) {
										dest1 = dest1.substring(dest1.indexOf("_on_") + 4);
										if (dest1 != null && !dest1.startsWith("+")) {
											dest1 = "+" + dest1;
										}
									}
									String metricName = "";
									if (dest1.indexOf(":") > -1) {
										metricName = dest1.substring(dest1.lastIndexOf(":") + 1);
									}

									if (j > 0) {
										j = 0;
										if (resultMap.get(dest) != null)
											hostArrayList = (ArrayList) resultMap.get(dest);
									}

									if (measure.equalsIgnoreCase("VmgDiskSpaceTest") && metricName.equals("Total")) {
										dest1 = dest1.substring(0, dest1.lastIndexOf(":"));
									} else if (measure.equalsIgnoreCase("VmgSystemTest") && (componentType != null && (componentType.equalsIgnoreCase("Cloud_VMs") || componentType.equalsIgnoreCase("AWS_Cloud_VMs") || componentType.equalsIgnoreCase("Physical_Desktops")))) {
										dest1 = dest1.substring(0, dest1.lastIndexOf(":"));
									} else if (measure.equalsIgnoreCase("VmgDiskSpaceTest")) {
										continue;
									}

									if (measure.equalsIgnoreCase("VmgSystemTest") && metricName.equalsIgnoreCase("Summary")) {
										if (dest1 != null && dest1.indexOf(":") > -1) {
											dest1 = dest1.substring(0, dest1.lastIndexOf(":"));
										}
									} else if (measure.equalsIgnoreCase("VmgSystemTest")) {
										continue;
									}

									if (dest1.indexOf(":") > -1) {
										dest1 = dest1.substring(0, dest1.indexOf(":"));
									}

									if (previousMetricName.equals("")) {
										previousMetricName = dest;
										control = dest1;
									} else if (!previousMetricName.equals(dest)) {
										deleMap.put(control, delMap);
										Map tempMap = (HashMap) calculateMaxandAverage(matrixList, deleMap, range, measure);
										if (!tempMap.isEmpty())
											dataleft = true;
										finalMap.put(previousMetricName, tempMap);
										resultMap.put(previousMetricName, hostArrayList);

										if (resultMap.containsKey(dest)) {
											hostArrayList = (ArrayList) resultMap.get(dest);
										} else {
											hostArrayList = new ArrayList();
										}

										if (finalMap.containsKey(dest)) {
											deleMap = (HashMap) finalMap.get(dest);
										} else {
											deleMap = new HashMap();
										}
										previousMetricName = dest;
										control = dest1;
										if (deleMap.containsKey(control)) {
											delMap = (HashMap) deleMap.get(control);
										} else {
											delMap = new HashMap();
										}
									}

									if (!hostArrayList.contains(dest1))
										hostArrayList.add(dest1);

									if (!control.equals(dest1)) {
										deleMap.put(control, delMap);
										if (deleMap.containsKey(dest1)) {
											delMap = (HashMap) deleMap.get(dest1);
										} else {
											delMap = new HashMap();
										}
										control = dest1;
									}
									List finalAttrValList = (ArrayList) delMap.get(key);

									for (int k = 0; k < matrixList.size(); k++) {
										String smatrix = (String) matrixList.get(k);
										String column = dbInfo.getColumnForMeasure(measure, smatrix, false);
										if (column == null || column.length() == 0)
											column = (String) matrixList.get(k);
										String value = ((EgDbAdapterR) egDb).rs.getString(column);

										try {

											double dblvalue = Double.parseDouble(value);
										} catch (Exception e) {

											value = DASH;
										}

										if (finalAttrValList != null) {
											String oldvalue = (String) finalAttrValList.get(k);
											value = value + HASH + oldvalue;
										}
										attrValList.add(value);
									}
									delMap.put(key, attrValList);
								}
								resultMap.put(dest, hostArrayList);
								hostArrayList = new ArrayList();
								deleMap.put(control, delMap);
								Map tempMap = (HashMap) calculateMaxandAverage(matrixList, deleMap, range, measure);
								if (!tempMap.isEmpty()) {
									dataleft = true;
								}
								finalMap.put(previousMetricName, tempMap);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					if (resultMap.get(measure) != null) {
						resultMap.put(measure + "_VM", finalMap);
					} else {
						resultMap.put(measure, finalMap);
					}
				}
				resultMap.put("DATA_FOR_VM", new Boolean(dataleft));
			}
			if (!flagData) {
				String metricSort = "";
				String compSort = "";
				String getAttrName = componentType + "_Measure_Sort";
				String getMatrixName = reportInfo.getValue(VM_CAPACITY_REPORT, getAttrName);

				if (er_showVms.equalsIgnoreCase("VM") || er_showVms.equalsIgnoreCase("All")) {
					if (sortby == null) {
						if (componentType.equalsIgnoreCase("Nutanix_Acropolis") || componentType.equalsIgnoreCase("Nutanix_Acropolis_Vdi"))
							sortby = "VCPU";
						else
							sortby = "CPU";
					}

					int k = getMatrixName.indexOf(sortby);
					if (k != -1) {
						getMatrixName = getMatrixName.substring(k);
						int k2 = getMatrixName.indexOf(COMA);
						if (k2 > 0)
							getMatrixName = getMatrixName.substring(0, k2);
						compSort = getMatrixName.substring(getMatrixName.indexOf("|") + 1, getMatrixName.indexOf(COLON));
						metricSort = getMatrixName.substring(getMatrixName.indexOf(COLON) + 1);
					}

					if (!resultMap.containsKey(compSort)) {
						compSort = "";
						metricSort = "";
					}
					List orderList = null;
					long sortingStarted = System.currentTimeMillis();
					if (sortingOrder == null)
						sortingOrder = "descending";
					orderList = generateSorting(resultMap, metricSort, compSort, "VM", finalCompList, "", sortingOrder);
					if (sortingDurationToLog) {
						sortingDurationToLogFile(new Date() + " [VM_CAPACITY_REPORT] Sorting Time taken   : " + (System.currentTimeMillis() - sortingStarted));
					}

					resultMap.put("ORDERED_LIST", orderList);
				}
			}
			resultMap.put("NO_DATA_FOUND", new Boolean(flagData));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseAdapter();
		}
	}

	private Map calculateMaxandAverage(List matrixList, Map completeMap, String range, String measure) {
		double avg = -1;
		double min = -1;
		double max = -1;
		double value = 0;
		int rowCount = 0;
		String safeValue = "-1";
		Map dataMap = new HashMap();
		Iterator itr = completeMap.keySet().iterator();
		while (itr.hasNext()) {
			String key = (String) itr.next();
			Map map = (HashMap) completeMap.get(key);
			Map compMap = new HashMap();
			int rw = 0;
			for (int i = 0; i < matrixList.size(); i++) {
				min = -1;
				max = -1;
				double m = 0;
				value = 0;
				rowCount = 0;
				for (Iterator iterator1 = map.keySet().iterator(); iterator1.hasNext();) {
					String key1 = (String) iterator1.next();
					List list = (ArrayList) map.get(key1);
					String strarray[] = ((String) list.get(i)).split(HASH);
					for (int j = 0; j < strarray.length; j++) {
						String str = strarray[j];
						if (!str.equals(DASH)) {
							double dbl = Double.valueOf(str).doubleValue();
							if (min == -1)
								min = dbl;
							if (dbl >= 0 && dbl < min)
								min = dbl;
							if (dbl > max)
								max = dbl;
							value = value + dbl;
							rowCount++;
						}
					}
				}
				String str1 = (String) matrixList.get(i);
				safeValue = "-1";
				if (range.equalsIgnoreCase(MINIMUM)) {
					if (min != -1) {
						if (roundOfOption && min > roundOfRange)
							safeValue = erUtils.round(min, 0);
						else
							safeValue = erUtils.round(min, formatDigits);
					}
				} else if (range.equalsIgnoreCase(MAXIMUM)) {
					if (max != -1) {
						if (roundOfOption && max > roundOfRange)
							safeValue = erUtils.round(max, 0);
						else
							safeValue = erUtils.round(max, formatDigits);
					}
				} else {
					avg = value / rowCount;
					if (rowCount != 0) {
						if (roundOfOption && avg > roundOfRange)
							safeValue = erUtils.round(avg, 0);
						else
							safeValue = erUtils.round(avg, formatDigits);
					}
				}
				if (rw == 0 && !safeValue.equals(DASH))
					rw++;
				compMap.put(str1, safeValue);
			}

			if (measure.equalsIgnoreCase("EsxCpuSummaryTest")) {
				String cpuVal = (String) compMap.get("Cpu_usage");
				String usageVal = (String) compMap.get("Usage");
				double allocated = 0;
				String allocatedVal = DASH;
				if (!cpuVal.equals(DASH) && !usageVal.equals("")) {
					allocated = (Double.parseDouble(cpuVal)) / (Double.parseDouble(usageVal) / 100);
					if (roundOfOption && allocated > roundOfRange)
						allocatedVal = erUtils.round(allocated, 0);
					else
						allocatedVal = erUtils.round(allocated, formatDigits);
				}
				compMap.put(ALLOCATED, allocatedVal);
			}

			if (rw != 0) {
				dataMap.put(key, compMap);
			}
		}
		return dataMap;
	}

	public List generateSorting(Map resultMap, String rowName, String compName, String showsVMs, List finalCompList, String showOption, String sortingOrder) {
		List OrderList = new ArrayList();
		List tmpList = new ArrayList();

		if (!compName.equals("") && !rowName.equals("")) {
			Map rowMap = (HashMap) resultMap.get(compName);
			Set rowKeys = rowMap.keySet();
			tmpList = new ArrayList(rowKeys);
			return measureSorting(resultMap, rowName, finalCompList, sortingOrder, OrderList, rowMap, tmpList, showsVMs);
		} else {
			if (showsVMs.equalsIgnoreCase("VM")) {
				for (int i = 0; i < finalCompList.size(); i++) {
					String target = (String) finalCompList.get(i);
					int j = target.indexOf(COLON);
					target = target.substring(0, j);
					ArrayList metAttrList = (ArrayList) resultMap.get(target);
					if (metAttrList != null) {
						if (showOption != null && showOption.equalsIgnoreCase("VM")) {
							for (int p = 0; p < metAttrList.size(); p++) {
								tmpList.add((String) metAttrList.get(p) + "||" + target);
							}
						} else {
							for (int l = 0; l < metAttrList.size(); l++) {
								tmpList.add(target + "||" + (String) metAttrList.get(l));
							}
						}
					}
				}
				return sortVmOrHost(sortingOrder, showOption, tmpList);
			} else {
				for (int i = 0; i < finalCompList.size(); i++) {
					String target = (String) finalCompList.get(i);
					int j = target.indexOf(COLON);
					tmpList.add(target.substring(0, j));
				}
				return sortVmOrHost(sortingOrder, "Host", tmpList);
			}
		}
	}

	private List measureSorting(Map resultMap, String measureName, List finalCompList, String sortingOrder, List orderList, Map rowMap, List rowKeys, String showsVMs) {
		List valuesList = new ArrayList();
		boolean vmView = (showsVMs.equalsIgnoreCase("VM")) ? true : false;

		for (int i = 0; i < rowKeys.size(); i++) {
			String rowKey = (String) rowKeys.get(i);
			Map lmap = (HashMap) rowMap.get(rowKey);
			if (vmView) {
				ArrayList metAttrList = (ArrayList) resultMap.get(rowKey);
				if (metAttrList != null) {
					for (int p = 0; p < metAttrList.size(); p++) {
						String vmKey = (String) metAttrList.get(p);
						Map vmMap = null;
						if (lmap.containsKey(vmKey)) {
							vmMap = (HashMap) lmap.get(vmKey);
						}
						String value = "-1";
						if (vmMap != null && vmMap.containsKey(measureName)) {
							value = (String) vmMap.get(measureName);
						}
						valuesList.add(new Double(value));
					}
				}
			} else {
				String value = "-1";
				if (lmap.containsKey(measureName)) {
					value = (String) lmap.get(measureName);
				}
				valuesList.add(new Double(value));
			}
		}
		List arrayList = orderList;
		if (valuesList.size() > 0) {
			if (sortingOrder.equalsIgnoreCase("descending")) {
				Collections.sort(valuesList, Collections.reverseOrder());
			} else {
				Collections.sort(valuesList);
			}
			// Order the rows by their sorted values
			for (int u = 0; u < valuesList.size(); u++) {
				double val = (Double) valuesList.get(u);
				for (int i = 0; i < rowKeys.size(); i++) {
					String rowKey = (String) rowKeys.get(i);
					Map lmap = (HashMap) rowMap.get(rowKey);

					if (vmView) {
						ArrayList metAttrList = (ArrayList) resultMap.get(rowKey);
						for (int p = 0; p < metAttrList.size(); p++) {
							String vmKey = (String) metAttrList.get(p);
							double val1 = -1;
							Map vmMap = null;
							if (lmap.containsKey(vmKey)) {
								vmMap = (HashMap) lmap.get(vmKey);
								String value = "-";
								val1 = -1;
								if (vmMap.containsKey(measureName)) {
									value = (String) vmMap.get(measureName);
									val1 = Double.parseDouble(value);
								}
								if (val == val1) {
									if (!arrayList.contains(rowKey + "||" + vmKey))
										arrayList.add(rowKey + "||" + vmKey);
								}
							}

						}
					} else if (val == Double.parseDouble((String) lmap.get(measureName))) {
						if (!arrayList.contains(rowKey))
							arrayList.add(rowKey);
					}
				}
			}
		}
		// Append the remaining targets that have no value
		for (int j = 0; j < finalCompList.size(); j++) {
			String target = (String) finalCompList.get(j);
			int k = target.indexOf(COLON);
			target = target.substring(0, k);
			if (vmView) {

				ArrayList metAttrList = (ArrayList) resultMap.get(target);
				if (metAttrList != null && metAttrList.size() > 0) {
					for (int p = 0; p < metAttrList.size(); p++) {
						if (!arrayList.contains(target + "||" + (String) metAttrList.get(p))) {
							arrayList.add(target + "||" + (String) metAttrList.get(p));
						}
					}
				}
			} else {
				if (!arrayList.contains(target)) {
					arrayList.add(target);
				}
			}
		}
		return arrayList;
	}

	private List sortVmOrHost(String sortingOrder, String showOption, List tmpList) {
		List orderList = new ArrayList();
		if (sortingOrder.equalsIgnoreCase("descending")) {
			Collections.sort(tmpList);
		} else {
			Collections.sort(tmpList, Collections.reverseOrder());
		}
		for (int i = 0; i < tmpList.size(); i++) {
			if (showOption != null && showOption.equalsIgnoreCase("VM")) {
				String temp = (String) tmpList.get(i);
				int x = temp.indexOf("||");
				String temp1 = temp.substring(0, x);
				temp = temp.substring(x + 2);
				orderList.add(temp + "||" + temp1);
			} else {
				orderList.add((String) tmpList.get(i));
			}
		}
		return orderList;
	}

	public static synchronized void sortingDurationToLogFile(String str) {
		PrintWriter pw = null;
		try {
			FileWriter fw = new FileWriter(EgInstallInfo.getInstallDir() + "/manager/logs/VMCapacityReport_log", true);
			pw = new PrintWriter(fw);
		} catch (Exception e) {
			System.out.println("can not open the file");
			return;
		}
		pw.println(str);
		pw.flush();
		pw.close();
	}

	private static final int CHUNK_SIZE = 250;
	private static final String DD_MM_YYYY = "dd/MM/yyyy", ALLOCATED = "Allocated", COLON = ":", DASH = "-", BLANK_SPACE = " ", HASH = "#", UTF_8 = "UTF-8", COMA = ",", MANAGER = "manager", MAXIMUM = "Maximum", MINIMUM = "MINIMUM";
	EgReportInfo reportInfo = new EgReportInfo(MANAGER);
	EgDbInfo dbInfo = new EgDbInfo(MANAGER);
	private String s_stdate, s_start_time, t_from_hr, t_from_min, t_to_hr, t_to_min, tfrom, tto, s_sthr, s_endhr, s_end_time, componentType, range, sortby, sortingOrder, strdateformat, er_showVms, currentDateFormat;
	private boolean logDbQuery = false, sortingDurationToLog = false;
	private int formatDigits, roundOfRange;
	private String[] component;
	private boolean format = true, roundOfOption = false;
	ReporterDAOFactory reportDAO = ReporterDAOFactory.getInstance();
	private ErUtils erUtils = new ErUtils();
	private HashMap resultMap = new HashMap();
	private static final String VM_CAPACITY_REPORT = "VM_CAPACITY_REPORT";
}
