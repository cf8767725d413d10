package com.zenrero.monitor;

import com.eg.EgInstallInfo;
import com.eg.EgTestInfo;
import com.eg.IniFile;
import com.zenrero.util.StringUtils;

import zenrero.reporter.ErUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Builds per-key min, max and average tables for the dashboard drill-down. The top keys of the
 * last call stay on the instance, so one instance should serve one request at a time.
 */
public class DDOverview {

	private ErUtils erutils = new ErUtils();
	private EgDashBoardModel egModel = new EgDashBoardModel();
	/**
	 * Replaced by each successful ranking and read through getTopValues after getDDAnalysisData.
	 */
	public Vector topKeys = new Vector();

	/**
	 * The result is keyed by the category column value. For System each value is [raw "date|value"
	 * strings, [min, max, avg]], and for other categories it is [[min, max, avg], [cpu, mem,
	 * net]]; the order differs. Any Throwable is printed, and the partly filled table is returned.
	 */
	public Hashtable getDDAnalysisData(String hostName, String group,
			String testName, String subTest, String metricName,
			String category, String startDate, String startHour,
			String endDate, String endHour, String startMinute, String endMinute) {
		Hashtable diagnosisTable = new Hashtable();
		Hashtable diagnosisValues = new Hashtable();
		Hashtable sortedKeys = new Hashtable();
		Vector specifiedKeys = new Vector();
		try {

			String lineDataString = "";
			
			EgDashBoardModel edbmodel = new EgDashBoardModel();
			IniFile dashboardConfigFile = new IniFile(EgInstallInfo
					.getInstallDir()
					+ "/manager/config/eg_dashboard.ini", true);

			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm");
			Date currentDate = new Date();
			// Default window is the last hour: 1000 * 60 * 60 = 3,600,000 ms. A configured
			// duration replaces it when it yields "start|end".
			Date prevDate = new Date(currentDate.getTime() - 1000L * 60L * 60L);
			String sdate = edbmodel
					.getStartEndDatesForTimelines(dashboardConfigFile
							.getValue("Default_DD_Duration", "duration"), "");
			// indexOf > 0 also requires some start text before the "|".
			if (sdate != null && !sdate.equals("") && sdate.indexOf("|") > 0) {

				String sd = sdate.substring(0, sdate.indexOf("|"));
				String ed = sdate.substring(sdate.indexOf("|") + 1);
				prevDate = new Date(sd);
				currentDate = new Date(ed);
			}
			// The formatted text is split at the space and the colon, so a time of "09:05" gives
			// hour "09" and minute "05".
			String stdDate = format.format(prevDate);
			String edDate = format.format(currentDate);
			String sDate = stdDate.substring(0, stdDate.indexOf(" "));
			String eDate = edDate.substring(0, edDate.indexOf(" "));

			String sTime = stdDate.substring(stdDate.indexOf(" ") + 1,
					stdDate.length());
			String eTime = edDate.substring(edDate.indexOf(" ") + 1, edDate
					.length());

			String sHour = sTime.substring(0, sTime.indexOf(":"));
			String sminute = sTime.substring(sTime.indexOf(":") + 1, sTime
					.length());
			String eHour = eTime.substring(0, eTime.indexOf(":"));
			String eminute = eTime.substring(eTime.indexOf(":") + 1, eTime
					.length());

			// A supplied start date brings its minute along, even when that minute is null. The
			// hour is overridden separately.
			if (startDate != null && !startDate.equals("")) {
				sDate = startDate;
				sminute = startMinute;
			}
			if (endDate != null && !endDate.equals("")) {
				eDate = endDate;
				eminute = endMinute;
			}
			if (startHour != null && !startHour.equals("")) {
				sHour = startHour;
			}
			if (endHour != null && !endHour.equals("")) {
				eHour = endHour;
			}
			
			EgDiagnosisBean bean = new EgDiagnosisBean();
			EgDashBoardModel model = new EgDashBoardModel();
			EgTestInfo egti = new EgTestInfo("manager");

			// The list alternates a date label String at even indexes with the ArrayList of rows
			// for it at the next index. The loops step by 2 and read i + 1, so an odd-length list
			// throws.
			ArrayList list = model.getDiagnosisData(category, hostName, group,
					testName, subTest, sDate, sHour, sminute, eDate, eHour,
					eminute);
			bean.getDescription(testName, subTest);
			ArrayList columns = new ArrayList();
			String description = "";
			String heading = "";
			
			// The literal text "null" is treated the same as a missing value.
			if (testName != null && subTest != null && !subTest.equals("")
					&& !testName.equals("")
					&& !subTest.equals("null")
					&& !testName.equals("null")) {
				String toolDescription[] = bean
						.getDescription(testName, subTest);
				if (toolDescription != null && toolDescription.length > 1) {
					description = toolDescription[0];
					heading = toolDescription[1];
				}
			}
			if (list != null && list.size() > 0) {
				// Only the text after the first colon is kept. Without a colon, indexOf returns -1
				// and the whole description is kept.
				description = description.substring(description.indexOf(":")+1);
				int length = new StringTokenizer(description).countTokens();
				// Columns are the space-separated words of the description.
				columns = egti.egTokenizer(description, " ");
				if(columns != null && columns.size() > 0) {
					for(int i=0;i<columns.size();i++){
						String str = (String)columns.get(i);
						if(str != null && str.trim().length() == 0) {
							columns.remove(i);
						}
					}
				}
			}
			
			String lineData = "";
			String cpuData = "";
			String memData = "";
			// values collected per key for the Network category
			Hashtable vNetworkKeys = new Hashtable();

			if (list != null) {
				for (int i = 0; i < list.size(); i = i + 2) {
					String dateInfo = (String) list.get(i);
					ArrayList list1 = (ArrayList) list.get(i + 1);
					for (int k = 0; k < list1.size(); k++) {
						if (category.equals("System")) {
							lineDataString = (String) list1.get(k);
							// "~!~" is turned into "|" so that one tokenizer splits every field.
							// After the timestamp comes the value and then the key, except for the
							// DiskActivityTest variants, where the key comes first.
							lineDataString = StringUtils.replace(lineDataString, "~!~", "|");
							StringTokenizer token = new StringTokenizer(lineDataString, "|");							
							Vector vKeysData = new Vector();
							for(int p=0;p<columns.size();p=p+columns.size()) {
								String date = (String)columns.get(0);
								String processName = (String)columns.get(1);
								String argsVal = (String)columns.get(2);
								String timeStamp = (String) token.nextToken();
								String processNameValue = "";
								String argsKey = "";
								if(!testName.equals("DiskActivityTest") && testName.indexOf("DiskActivityTest") <= -1 && !testName.equals("VmgDiskActivityTest")){
									processNameValue = dateInfo + "|" + token.nextToken();
									argsKey = token.nextToken();
								} else {
									argsKey = token.nextToken();
									processNameValue = dateInfo + "|" + token.nextToken();
								}
								// Values for a key build up across all dates, each one stored as
								// "date|value".
								if (diagnosisTable.containsKey(argsKey)) {
									Vector vExists = (Vector) diagnosisTable
											.get(argsKey);
									vExists.add(processNameValue);
									diagnosisTable.put(argsKey, vExists);
								} else {
									vKeysData.add(processNameValue);
									diagnosisTable.put(argsKey, vKeysData);
								}
							}
						} else if (category
								.equalsIgnoreCase("Network")) {
							// Fields come in triples of server, port and time, and times are
							// grouped by port. A field count that is not a multiple of 3 makes
							// nextToken throw, which ends the whole call.
							diagnosisTable = new Hashtable();
							lineDataString = (String) list1.get(k);
							lineDataString = StringUtils.replace(lineDataString, "~!~", "|");
							StringTokenizer token = new StringTokenizer(lineDataString,"|");
							int count = 0;
							while (token.hasMoreTokens()) {
								String serverName = (String) token.nextToken();
								String portNumber = (String) token.nextToken();
								String time = (String) token.nextToken();
								Vector serverDetails = new Vector();
								if (vNetworkKeys.containsKey(portNumber)) {
									Vector vExists = (Vector) vNetworkKeys
											.get(portNumber);
									vExists.add(time);
									vNetworkKeys.put(portNumber, vExists);
								} else {
									serverDetails.add(time);
									vNetworkKeys.put(portNumber, serverDetails);
								}
								count++;
							}

						} else {
							ArrayList valList = new ArrayList();
							if (list1.get(k) instanceof ArrayList) {
								valList = (ArrayList) list1.get(k);
							}
							diagnosisTable = new Hashtable();
							Vector vKeysData = new Vector();
							for (int p = 0; p < valList.size(); p++) {
								String key = (String) columns.get(p);
								String dataValue = (String) valList.get(p);
								if(diagnosisTable.contains(key)) {
									Vector vExists = (Vector)diagnosisTable.get(key);
									vExists.add(dataValue);
									diagnosisTable.put(key, vExists);
								} else {									
									vKeysData.add(dataValue);
									diagnosisTable.put(key, vKeysData);
								}
							}
						}
					}
				}
			}
			if (category.equalsIgnoreCase("System")) {
				// When no rows were gathered, topKeys keeps its value from the previous call.
				if (diagnosisTable != null && diagnosisTable.size() > 0) {
					Set set = diagnosisTable.keySet();
					Iterator iterator = set.iterator();
					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						Vector values = (Vector) diagnosisTable.get(key);
						Vector diagData = new Vector();
						Vector tempVec = new Vector();
						for (int i = 0; i < values.size(); i++) {
							String dataVal = (String) values.get(i);
							dataVal = dataVal.substring(dataVal.indexOf("|") + 1, dataVal.length());
							// The text after the first "|" must be numeric here. Otherwise the
							// exception ends the whole call.
							String memValue = erutils.round(Double.parseDouble(dataVal), 2);
							diagData.add(memValue);
							tempVec.add((String)values.get(i));
						} 
						ArrayList arr = new ArrayList();
						arr.addAll(diagData);
						// A key with no values throws away everything gathered and returns an
						// empty table.
						if (arr == null || arr.size() == 0) {
							return new Hashtable();
						}
						String avg = erutils.round(Double.parseDouble(erutils.calculateAvg(arr)), 2);
						String max = erutils.round(Double.parseDouble(erutils.getMaximum(arr)), 2);
						String min = erutils.round(Double.parseDouble(erutils.getMinimum(arr)), 2);
						Vector dd = new Vector();
						dd.add(min);
						dd.add(max);
						dd.add(avg);
						Vector keysVal = new Vector();
						keysVal.add(tempVec);
						keysVal.add(dd);
						// Keys are ranked by their max, passed as a rounded string.
						sortedKeys.put(key, max);
						diagnosisValues.put(key, keysVal);						
					}
					specifiedKeys = egModel.getSortedKeys(sortedKeys);
					setTopValues(specifiedKeys);					
				}
				return diagnosisValues;
			}
			Set keysSet = vNetworkKeys.keySet();
			Iterator keysIterator = keysSet.iterator();
			Hashtable tsortedKeys = new Hashtable();
			double cpuusage = 0;
			double memoryusage = 0;
			double networkusage = 0;
			double diskusage = 0;
			double diskSizeVal = 0;
			while (keysIterator.hasNext()) {
				String key = (String) keysIterator.next();				
				// "*" marks a missing value and is skipped, both as a port and as a time entry.
				if(key.equals("*"))
					continue;
				Vector processNameValue = (Vector) vNetworkKeys.get(key);
				for (int i = 0; i < processNameValue.size(); i++) {
					String data = (String) processNameValue.get(i);
					if(data.equals("*"))
						continue;
					// Each entry is "cpu;mem;net", and missing trailing parts become "*". keysVal
					// keeps the raw text, while "*" and "<1" are left out of the statistics. For
					// example, "12;<1" gives keysVal [12, <1, *] and netList [12].
					StringTokenizer netusagestk = new StringTokenizer(data, ";");
					while (netusagestk.hasMoreTokens()) {
						String val = (String) netusagestk.nextToken();
						String val1 = "*";
						String val2 = "*";
						if (netusagestk.hasMoreTokens()) {
							val1 = (String) netusagestk.nextToken();
						}
						if (netusagestk.hasMoreTokens()) {
							val2 = (String) netusagestk.nextToken();
						}
						ArrayList netList = new ArrayList();
						Vector keysVal = new Vector();
						keysVal.add(val);
						keysVal.add(val1);
						keysVal.add(val2);
						if (val.equals("*") || val.equals("<1")) {
							val = "0";
						} else {
							cpuusage = Double.parseDouble(val);
							netList.add(val);
						}
						if (val1.equals("*") || val1.equals("<1")) {
							val1 = "0";
						} else {
							memoryusage = Double.parseDouble(val1);
							netList.add(val1);
						}
						if (val2.equals("*") || val2.equals("<1")) {
							val2 = "0";
						} else {
							networkusage = Double.parseDouble(val2);
							netList.add(val2);
						}
						double maxVal = Math.max(Math.max(cpuusage, memoryusage),networkusage);
						// A ranking value of 0 is raised to 1.
						if (maxVal == 0) {
							maxVal = 1;
						}
						if (netList == null || netList.size() == 0) {
							return new Hashtable();
						}
						String avg = erutils.round(Double.parseDouble(erutils.calculateAvg(netList)), 2);
						String max = erutils.round(Double.parseDouble(erutils.getMaximum(netList)), 2);
						String min = erutils.round(Double.parseDouble(erutils.getMinimum(netList)), 2);
						Vector dd = new Vector();
						dd.add(min);
						dd.add(max);
						dd.add(avg);
						Vector keysValData = new Vector();
						keysValData.add(dd);						
						keysValData.add(keysVal);
						// Each entry overwrites the previous one for the same port, so only the
						// last entry of a port is kept.
						sortedKeys.put(key, new Double(maxVal).toString());
						diagnosisValues.put(key, keysValData);
						tsortedKeys.put(key, new Double(maxVal).toString());
					}
				}
			}

			specifiedKeys = egModel.getSortedKeys(sortedKeys);
			setTopValues(specifiedKeys);			
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return diagnosisValues;
	}

	/**
	 * This works like the other overload, but reads the category and value columns from config,
	 * passes inputOptions through, and reports at most topRecords keys.
	 */
	public Hashtable getDDAnalysisData(String hostName, String group,
			String testName, String subTest, String metricName,
			String category, String startDate, String startHour, String endDate, String endHour, 
			String startMinute, String endMinute, String inputOptions) {
		Hashtable diagnosisTable = new Hashtable();
		Hashtable diagnosisValues = new Hashtable();
		Hashtable sortedKeys = new Hashtable();
		Vector specifiedKeys = new Vector();
		try {

			String lineDataString = "";
			
			EgDashBoardModel edbmodel = new EgDashBoardModel();
			IniFile dashboardConfigFile = new IniFile(EgInstallInfo
					.getInstallDir()
					+ "/manager/config/eg_dashboard.ini", true);
			IniFile inis = new IniFile(EgInstallInfo
					.getInstallDir()
					+ "/manager/config/eg_format.ini", true);

			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm");
			Date currentDate = new Date();
			Date prevDate = new Date(currentDate.getTime() - 1000L * 60L * 60L);
			String duration = dashboardConfigFile
					.getValue("Default_DD_Duration", "duration");
			// Entries named "<test>:<subtest>:colCount" and ":valCount" name the column for the
			// key and the column for the value. When an entry is absent, "none" is used so the
			// name comparisons never see null.
			String category_key = dashboardConfigFile
					.getValue("Inside_View_Group_Data", testName + ":" + subTest + ":colCount");		
			String no_of_records = dashboardConfigFile
					.getValue("Inside_View_Group_Data", "topRecords");
			// If topRecords is missing or not an integer, 5 keys are reported.
			int number_of_records = 5;
			try{
				if(no_of_records != null && no_of_records.trim().length() > 0)
					number_of_records = Integer.parseInt(no_of_records);
			}catch (Exception e) {
				number_of_records = 5;
			}
			// This names a section in eg_format.ini whose entry for the test lists the column
			// names, comma separated.
			String individual_tool_key = dashboardConfigFile
					.getValue("Inside_View_Group_Data", group + ":" + testName);			
			if(category_key == null || category_key.trim().length() == 0)
				category_key = "none";
			String values_key = dashboardConfigFile
					.getValue("Inside_View_Group_Data", testName + ":" + subTest + ":valCount");
			if(values_key == null || values_key.trim().length() == 0)
				values_key = "none";
			String sdate = edbmodel
					.getStartEndDatesForTimelines(duration, "");
			if (sdate != null && !sdate.equals("") && sdate.indexOf("|") > 0) {

				String sd = sdate.substring(0, sdate.indexOf("|"));
				String ed = sdate.substring(sdate.indexOf("|") + 1);
				prevDate = new Date(sd);
				currentDate = new Date(ed);
			}
			String stdDate = format.format(prevDate);
			String edDate = format.format(currentDate);
			String sDate = stdDate.substring(0, stdDate.indexOf(" "));
			String eDate = edDate.substring(0, edDate.indexOf(" "));

			String sTime = stdDate.substring(stdDate.indexOf(" ") + 1,
					stdDate.length());
			String eTime = edDate.substring(edDate.indexOf(" ") + 1, edDate
					.length());

			String sHour = sTime.substring(0, sTime.indexOf(":"));
			String sminute = sTime.substring(sTime.indexOf(":") + 1, sTime
					.length());
			String eHour = eTime.substring(0, eTime.indexOf(":"));
			String eminute = eTime.substring(eTime.indexOf(":") + 1, eTime
					.length());

			if (startDate != null && !startDate.equals("")) {
				sDate = startDate;
				sminute = startMinute;
			}
			if (endDate != null && !endDate.equals("")) {
				eDate = endDate;
				eminute = endMinute;
			}
			if (startHour != null && !startHour.equals("")) {
				sHour = startHour;
			}
			if (endHour != null && !endHour.equals("")) {
				eHour = endHour;
			}
			
			EgDiagnosisBean bean = new EgDiagnosisBean();
			EgDashBoardModel model = new EgDashBoardModel();
			EgTestInfo egti = new EgTestInfo("manager");

			ArrayList list = null;
			ArrayList columns = new ArrayList();
			if(inputOptions != null && inputOptions.trim().length() > 0) {
				// The options are always sent with a leading "+". Blank options use the call
				// without them.
				if(!inputOptions.startsWith("+"))
					inputOptions = "+" + inputOptions;
				list = model.getDiagnosisData(category, hostName, group,
					testName, subTest, sDate, sHour, sminute, eDate, eHour,
					eminute, inputOptions);
			} else
				list = model.getDiagnosisData(category, hostName, group,
					testName, subTest, sDate, sHour, sminute, eDate, eHour,
					eminute);
			bean.getDescription(testName, subTest);
			
			String description = "";
			String heading = "";
			
			if (testName != null && subTest != null && !subTest.equals("")
					&& !testName.equals("")
					&& !subTest.equals("null")
					&& !testName.equals("null")) {
				String toolDescription[] = bean
						.getDescription(testName, subTest);				
				// The mapped value must look like "test:subtest"; its description replaces the one
				// just read. A value without a colon makes substring(0, -1) throw, and the outer
				// catch then returns whatever was collected so far.
				String temp_value = inis.getValue("COMMON_DDTEST_MAPPING", testName + ":" + subTest);
				boolean isVal = false;
				String tn = "";
				String ts = "";
				if(temp_value != null && temp_value.length() > 0) {
					isVal = true;
					tn = temp_value.substring(0, temp_value.indexOf(":"));
					ts = temp_value.substring(temp_value.indexOf(":")+1);
					toolDescription = bean.getDescription((isVal ? tn: testName), (isVal ? ts: subTest));
				}
				if (toolDescription != null && toolDescription.length > 1) {
					description = toolDescription[0];
					heading = toolDescription[1];
				}
			}
			if (list != null && list.size() > 0) {
				description = description.substring(description.indexOf(":")+1);
				int length = new StringTokenizer(description).countTokens();
				columns = egti.egTokenizer(description, " ");
				if(columns != null && columns.size() > 0) {
					for(int i=0;i<columns.size();i++){
						String str = (String)columns.get(i);
						if(str != null && str.trim().length() == 0) {
							columns.remove(i);
						}
					}
				}
			}
			
			String lineData = "";
			String cpuData = "";
			String memData = "";
			// values collected per key for the Network category
			Hashtable vNetworkKeys = new Hashtable();
			int categoryIndex = 0;
			int keyIndex = 0;
			String categoryVal = "";			
			// Column names are used only to pick categoryIndex, but that index is applied to the
			// data rows, so an override list from eg_format.ini must line up with the row
			// positions.
			ArrayList tempColumns = (ArrayList)columns.clone();
			if(individual_tool_key != null && individual_tool_key.trim().length() > 0) {
				String tmpVal = inis.getValue(individual_tool_key, testName);
				if(tmpVal != null && tmpVal.trim().length() > 0)
					tempColumns = egti.egTokenizer(tmpVal, ",");
			}
			// An exact case-insensitive match with category_key wins and ends the search.
			// Otherwise the last column containing "args" or "processname" is used, and with
			// neither the index stays 0. For example, with columns Date, ProcessName, Args and no
			// match, the index is 2.
			for(int i=0;i<tempColumns.size();i++)
			{
				String str_val = (String)tempColumns.get(i);
				str_val = str_val.toLowerCase();
				if(str_val != null && str_val.equalsIgnoreCase(category_key)) {
					categoryIndex = i;
					break;
				} else if(str_val.indexOf("args") > -1 || str_val.indexOf("processname") > -1) {
					categoryIndex = i;
				}
			}
			// The first column that matches values_key or contains "Memory" wins, so an earlier
			// "Memory" column beats a later exact match. The "Memory" and "CPU" tests are
			// case-sensitive. With no match the index stays 0.
			for(int i=0;i<columns.size();i++)
			{
				String str_val = (String)columns.get(i);
				if(!StringUtils.isNull(metricName) &&  metricName.equalsIgnoreCase("Memory_used")) {
					if(str_val != null && str_val.equalsIgnoreCase(values_key)) {
						keyIndex = i;
						break;
					} else if(str_val.indexOf("Memory") > -1) {
						keyIndex = i;
						break;
					}
				} else {
					if(str_val != null && str_val.equalsIgnoreCase(values_key)) {
						keyIndex = i;
						break;
					} else if(str_val.indexOf("Memory") > -1 || str_val.indexOf("CPU") > -1 || str_val.indexOf("IO_Rate") > -1) {
						keyIndex = i;
						break;
					}
				}
			}			
			ArrayList similarKeys = new ArrayList();
			if (list != null) {
				for (int i = 0; i < list.size(); i = i + 2) {
					String dateInfo = (String) list.get(i);
					ArrayList list1 = (ArrayList) list.get(i + 1);
					for (int k = 0; k < list1.size(); k++) {						
						if (category.equals("System")) {
							try{
								ArrayList dataList = (ArrayList)(list1.get(k));
								if(dataList != null) {
									for(int j=0;j<dataList.size();j++) {
										Vector vKeysData = new Vector();
										String argsKey = (String)dataList.get(categoryIndex);
										// similarKeys records every row's key in arrival order,
										// with repeats. It, not the table, decides which keys are
										// reported below.
										similarKeys.add(argsKey);
										String processNameValue = dateInfo + "|" + (String)dataList.get(keyIndex);
										if (diagnosisTable.containsKey(argsKey)) {
											Vector vExists = (Vector) diagnosisTable.get(argsKey);
											// A "date|value" pair already held for this key is not
											// added twice.
											if(processNameValue != null && !vExists.contains(processNameValue))
												vExists.add(processNameValue);
											diagnosisTable.put(argsKey, vExists);
										} else {
											if(processNameValue != null && !vKeysData.contains(processNameValue))
												vKeysData.add(processNameValue);
											diagnosisTable.put(argsKey, vKeysData);
										}
									}
								}
							} catch(Exception e) {
								System.out.println("DDOverview exception---> "+e);
								e.printStackTrace();
							}
						} else if (category
								.equalsIgnoreCase("Network")) {
							diagnosisTable = new Hashtable();
							lineDataString = (String) list1.get(k);
							lineDataString = StringUtils.replace(lineDataString, "~!~", "|");
							StringTokenizer token = new StringTokenizer(lineDataString,"|");
							int count = 0;
							while (token.hasMoreTokens()) {
								String serverName = (String) token.nextToken();
								String portNumber = (String) token.nextToken();
								String time = (String) token.nextToken();
								Vector serverDetails = new Vector();
								if (vNetworkKeys.containsKey(portNumber)) {
									Vector vExists = (Vector) vNetworkKeys
											.get(portNumber);
									vExists.add(time);
									vNetworkKeys.put(portNumber, vExists);
								} else {
									serverDetails.add(time);
									vNetworkKeys.put(portNumber, serverDetails);
								}
								count++;
							}

						} else {
							ArrayList valList = new ArrayList();
							if (list1.get(k) instanceof ArrayList) {
								valList = (ArrayList) list1.get(k);
							}
							diagnosisTable = new Hashtable();
							Vector vKeysData = new Vector();
							for (int p = 0; p < valList.size(); p++) {
								String key = (String) columns.get(p);
								String dataValue = (String) valList.get(p);
								if(diagnosisTable.contains(key)) {
									Vector vExists = (Vector)diagnosisTable.get(key);
									vExists.add(dataValue);
									diagnosisTable.put(key, vExists);
								} else {									
									vKeysData.add(dataValue);
									diagnosisTable.put(key, vKeysData);
								}
							}
						}
					}
				}
			}
			if (category.equalsIgnoreCase("System")) {
				if (diagnosisTable != null && diagnosisTable.size() > 0 && similarKeys != null && similarKeys.size() > 0) {
					// Keys are taken in arrival order, repeats included, and the limit counts
					// repeats too. With topRecords 5 and keys A, A, B, A, C, A, only A, B and C
					// are reported. A limit of 0 yields no keys, and a negative limit never stops
					// the loop.
					for(int k=0;k<similarKeys.size();k++) {
						String key = (String)similarKeys.get(k);
						if(k == number_of_records)
							break;
						Vector values = (Vector) diagnosisTable.get(key);
						Vector diagData = new Vector();
						Vector tempVec = new Vector();
						for (int i = 0; i < values.size(); i++) {
							String dataVal = (String) values.get(i);							
							dataVal = dataVal.substring(dataVal.indexOf("|") + 1, dataVal.length());
							String memValue = "0.0";
							try{
								memValue = erutils.round(Double.parseDouble(dataVal), 2);
							} catch(Exception e) {
								// non-numeric values count as 0.0
							}
							diagData.add(memValue);
							tempVec.add((String)values.get(i));
						} 
						ArrayList arr = new ArrayList();
						arr.addAll(diagData);
						if (arr == null || arr.size() == 0) {
							return new Hashtable();
						}
						String avg = erutils.round(Double.parseDouble(erutils.calculateAvg(arr)), 2);
						String max = erutils.round(Double.parseDouble(erutils.getMaximum(arr)), 2);
						String min = erutils.round(Double.parseDouble(erutils.getMinimum(arr)), 2);
						Vector dd = new Vector();
						dd.add(min);
						dd.add(max);
						dd.add(avg);
						Vector keysVal = new Vector();
						keysVal.add(tempVec);
						keysVal.add(dd);
						sortedKeys.put(key, max);
						diagnosisValues.put(key, keysVal);
					}
					specifiedKeys = egModel.getSortedKeys(sortedKeys);
					setTopValues(specifiedKeys);
				}
				return diagnosisValues;
			}
			Set keysSet = vNetworkKeys.keySet();
			Iterator keysIterator = keysSet.iterator();
			Hashtable tsortedKeys = new Hashtable();
			double cpuusage = 0;
			double memoryusage = 0;
			double networkusage = 0;
			double diskusage = 0;
			double diskSizeVal = 0;
			while (keysIterator.hasNext()) {
				String key = (String) keysIterator.next();				
				if(key.equals("*"))
					continue;
				Vector processNameValue = (Vector) vNetworkKeys.get(key);
				for (int i = 0; i < processNameValue.size(); i++) {
					String data = (String) processNameValue.get(i);
					if(data.equals("*"))
						continue;
					StringTokenizer netusagestk = new StringTokenizer(data, ";");
					while (netusagestk.hasMoreTokens()) {
						String val = (String) netusagestk.nextToken();
						String val1 = "*";
						String val2 = "*";
						if (netusagestk.hasMoreTokens()) {
							val1 = (String) netusagestk.nextToken();
						}
						if (netusagestk.hasMoreTokens()) {
							val2 = (String) netusagestk.nextToken();
						}
						ArrayList netList = new ArrayList();
						Vector keysVal = new Vector();
						keysVal.add(val);
						keysVal.add(val1);
						keysVal.add(val2);
						if (val.equals("*") || val.equals("<1")) {
							val = "0";
						} else {
							cpuusage = Double.parseDouble(val);
							netList.add(val);
						}
						if (val1.equals("*") || val1.equals("<1")) {
							val1 = "0";
						} else {
							memoryusage = Double.parseDouble(val1);
							netList.add(val1);
						}
						if (val2.equals("*") || val2.equals("<1")) {
							val2 = "0";
						} else {
							networkusage = Double.parseDouble(val2);
							netList.add(val2);
						}
						double maxVal = Math.max(Math.max(cpuusage, memoryusage),networkusage);
						if (maxVal == 0) {
							maxVal = 1;
						}
						if (netList == null || netList.size() == 0) {
							return new Hashtable();
						}
						String avg = erutils.round(Double.parseDouble(erutils.calculateAvg(netList)), 2);
						String max = erutils.round(Double.parseDouble(erutils.getMaximum(netList)), 2);
						String min = erutils.round(Double.parseDouble(erutils.getMinimum(netList)), 2);
						Vector dd = new Vector();
						dd.add(min);
						dd.add(max);
						dd.add(avg);
						Vector keysValData = new Vector();
						keysValData.add(dd);						
						keysValData.add(keysVal);
						sortedKeys.put(key, new Double(maxVal).toString());
						diagnosisValues.put(key, keysValData);
						tsortedKeys.put(key, new Double(maxVal).toString());
					}
				}
			}

			specifiedKeys = egModel.getSortedKeys(sortedKeys);
			setTopValues(specifiedKeys);			
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return diagnosisValues;
	}
	/**
	 * Stores the given Vector itself, not a copy.
	 */
	public void setTopValues(Vector vec) {
		this.topKeys = vec;
	}
	public Vector getTopValues() {		
		return this.topKeys;
	}
}
