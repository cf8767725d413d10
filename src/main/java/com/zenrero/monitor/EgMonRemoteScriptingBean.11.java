package com.zenrero.monitor;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgName;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.IniFile;
import com.eg.MappingNameSorter;
import com.zenrero.RemoteMethod;
import com.zenrero.util.StringUtils;
import zenrero.reporter.ErReportHelper;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Builds JSON lists of displayField/valueField pairs for the end user dashboard list boxes. Every
 * method dereferences mappingInfo, and the test lists also use sorter, so both must be set before
 * any call.
 */
public class EgMonRemoteScriptingBean implements RemoteMethod {
	String measureDescription = null;
	EgMappingInfo mappingInfo = null;
	MappingNameSorter sorter;

	/**
	 * Lists the measures of one chart in panel panelId whose technology equals TestName, with a
	 * "-1" placeholder first.
	 */
	public JSONArray getMeasuresForPanelTest(String panelId,String type,String chartName,String TestName){
		ErReportHelper erHelper = new ErReportHelper();
		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
		String installDir = EgInstallInfo.getInstallDir();
		String iniFile = installDir + "/manager/config/" + "eg_endUserDetails.ini";
		IniFile f =new IniFile(iniFile);
		String sectionName = "";
		JSONArray Json = new JSONArray();
		sectionName=panelId+"_Panels";
		String metricValue = f.getValue(sectionName, chartName);
		// The stored value has the form "chartType:metrics~!~title". Only the metrics part is
		// kept, for example "Line:T1:m1#T2:m2:Disp~!~CPU" gives "T1:m1#T2:m2:Disp". The key must
		// exist, since a null value cannot be tokenized below.
		if ((metricValue != null) && (metricValue.indexOf(":") > -1))
			metricValue = metricValue.substring(metricValue.indexOf(":") + 1);
		if ((metricValue != null) && (metricValue.indexOf("~!~") > -1))
			metricValue = metricValue.substring(0,metricValue.indexOf("~!~"));
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObj = new JSONObject();
		// The placeholder entry always comes first, with valueField "-1".
		jsonObj.put("displayField",mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a measure"));
		jsonObj.put("valueField","-1");
		jsonArray.add(jsonObj);
		if(!type.equals("Bar_Metrics")) {
			for (StringTokenizer mToken = new StringTokenizer(metricValue, "#"); mToken.hasMoreTokens();) {
				String token = mToken.nextToken();
				// At most one pass runs, because of the break below, so this acts as a check
				// rather than a loop. Entries with fewer than two ":"-separated fields are
				// skipped.
				for (StringTokenizer ste1 = new StringTokenizer(token, ":"); ste1.countTokens() >= 2;) {
					String measureTechnology = ste1.nextToken();
					String measureName = ste1.nextToken();
					String measureDisplayName = "";
					// A third field overrides the display name; otherwise the mapped measure
					// description is used.
					if (ste1.hasMoreTokens())
						measureDisplayName = ste1.nextToken();
					else
						measureDisplayName = mappingInfo.getMeasureDescription(measureTechnology, measureName);
					if (measureTechnology.equals(TestName)) {
						JSONObject jsonobjectchild = new JSONObject();
						jsonobjectchild.put("displayField", measureDisplayName);
						jsonobjectchild.put("valueField", measureName);
						jsonArray.add(jsonobjectchild);
					}
					break;
				}

			}
		}else{
			String technology = "";
			String measureName = "";
			// Bar_Metrics uses only the first entry, for example "T1:m1#T2:m2" gives technology
			// "T1" and measure "m1". The value must contain ":".
			technology = metricValue.substring(0,metricValue.indexOf(":"));
			measureName = metricValue.substring(metricValue.indexOf(":")+1);
			if ((measureName != null) && (measureName.indexOf("#") > -1))
				measureName = measureName.substring(0,measureName.indexOf("#"));
			JSONObject jsonobjectchild = new JSONObject();
			String measureDescription = mappingInfo.getMeasureDescription(technology, measureName);
			jsonobjectchild.put("displayField", measureDescription);
			jsonobjectchild.put("valueField", measureName);
			jsonArray.add(jsonobjectchild);
		}

		return jsonArray;
	}




	// To get the tests for End user dashboard report. These tests
	// are dependent on sub-platform selected and Manager configuration.
	public JSONArray getDDTestsJsonForEndUser(String subtech,String devicetype) {
		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
		EgTablesInfo tablesInfo = new EgTablesInfo("manager");
		String configDir = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniFile = new IniFile(configDir + "eg_format.ini");
		JSONArray Jsonarray = new JSONArray();
		String odbcName = new String();
		Vector testList = new Vector();

		String[] formats = iniFile.getVariables("FORMAT");
		String formattest = "";
		String subtestname = "";
		String[] replicaVariables = iniFile.getVariables("COMMON_DD_MAPPING");
		String replicatest = "";
		String section = "USER_DESKTOP_CONFIG_LAYERS";
		String testName = "";

		// Only names before the first ":" are collected, and entries that start with ":" or lack
		// one are skipped. A test is listed only if its name appears here.
		for (int i = 0; i < formats.length; i++) {
			formattest = formats[i].trim();
			if (formattest.indexOf(":") > 0) {
				subtestname = formattest.substring(0, formattest.indexOf(":"));
				testList.addElement(subtestname);
			}
		}
		for (int i = 0; i < replicaVariables.length; i++) {
			replicatest = replicaVariables[i].trim();
			if (replicatest.indexOf(":") > 0) {
				subtestname = replicatest.substring(0, replicatest.indexOf(":"));
				testList.addElement(subtestname);
			}
		}

		// When getMetaTest yields nothing, the result is an empty array without even the
		// placeholder.
		Hashtable hastable = getMetaTest();
		if ((hastable != null) && (!hastable.isEmpty())) {
			ArrayList metatestList = null;
			List orderedAllTests = null;
			List testNames = null;

			String installedDir = EgInstallInfo.getInstallDir();
			String endUserDetailsFile = installedDir + "/manager/config/" + "eg_endUserDetails.ini";
			IniFile f =new IniFile(endUserDetailsFile);
			// The subtech entry must exist, as a comma list of layers, and so must the device type
			// entry. Only the text before the first ":" of the device type entry is used, as a
			// comma list of tests.
			String subplateforms = f.getValue(section, subtech);

			String opt;
			opt =f.getValue("USER_DESKTOP_TYPES_TEST_CONFIG",devicetype);
			if ((opt != null) && (opt.indexOf(":") > -1))
				opt = opt.substring(0, opt.indexOf(":"));

			metatestList = new ArrayList();
			for (StringTokenizer stTx = new StringTokenizer(opt, ","); stTx.hasMoreTokens();){
				metatestList.add(stTx.nextToken());
			}
			orderedAllTests = new ArrayList();

			for (StringTokenizer subplatToken = new StringTokenizer(subplateforms, ","); subplatToken.hasMoreTokens();) {
				testNames = tablesInfo.getTestsForLayer(subplatToken.nextToken(), subtech);
				if ((testNames != null) && (testNames.size() > 0)){
					for (int row = 0; row < testNames.size(); row++){
						testName = (String) testNames.get(row);
						// For these device types, compared ignoring case, the configured test list
						// is ignored. Non-config tests starting with "Vmg" are kept, plus tests
						// starting with "IGEL" for IGEL.
						if( devicetype!=null && ( devicetype.equalsIgnoreCase("VDI") || devicetype.equalsIgnoreCase("ESX") || devicetype.equalsIgnoreCase("AWS") || devicetype.equalsIgnoreCase("PDESK") ||devicetype.equalsIgnoreCase("IGEL"))){
							if(!EgInstallInfo.isConfigTest(testName) && testName.startsWith("Vmg")){
								orderedAllTests.add(testName);
							}else if(!EgInstallInfo.isConfigTest(testName) && devicetype.equalsIgnoreCase("IGEL") && testName.startsWith("IGEL")){
								orderedAllTests.add(testName);
							}
						}else {
							if (!EgInstallInfo.isConfigTest(testName) && metatestList.contains(testName))
								orderedAllTests.add(testName);
						}
					}
				}
			}

			// Returned with just the placeholder when no test qualifies.
			JSONObject jsonOdbcObj = new JSONObject();
			jsonOdbcObj.put("displayField",mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a test"));
			jsonOdbcObj.put("valueField","-1");
			Jsonarray.add(jsonOdbcObj);
			if ((orderedAllTests == null) || (orderedAllTests.isEmpty())) {
				return Jsonarray;
			}
			// Output follows the sorter's order, not layer order. Each test must also be relevant
			// for subtech and present in testList.
			List displayOrder = sorter.getSortedTestList(orderedAllTests);
			String testDescription = "";
			String testDisplayName = "";
			for (Iterator iterator = displayOrder.iterator(); iterator.hasNext();) {
				EgName egName = (EgName) iterator.next();
				String actualName = egName.getActualName();
				String localName = egName.getLocalName();
				if (specsInfo.isTestRelevantForServer(subtech, actualName)){
					if (testList.indexOf(actualName) > -1) {

						JSONObject jsonObject = new JSONObject();
						testName = actualName;
						testDisplayName = mappingInfo.getTestDescription(localName);
						jsonObject.put("displayField",testDisplayName);
						jsonObject.put("valueField",testName);
						Jsonarray.add(jsonObject);

					}
				}
			}
		}
		return Jsonarray;
	}


	// To get the tests for End user dashboard report. These tests
	// are dependent on sub-platform selected and Manager configuration.
		public JSONArray getDDTestsJsonForEndUserNew(String subtech,String devicetype) {
			ErReportHelper erhelp=new ErReportHelper();
			Vector metaTests=erhelp.getAllMetaTests(); 
		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
		EgTablesInfo tablesInfo = new EgTablesInfo("manager");
		String configDir = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniFile = new IniFile(configDir + "eg_format.ini");
		JSONArray Jsonarray = new JSONArray();
		String odbcName = new String();
		Vector testList = new Vector();

		String[] formats = iniFile.getVariables("FORMAT");
		String formattest = "";
		String subtestname = "";
		String[] replicaVariables = iniFile.getVariables("COMMON_DD_MAPPING");
		String replicatest = "";
		String section = "USER_DESKTOP_CONFIG_LAYERS";
		String testName = "";

		for (int i = 0; i < formats.length; i++) {
			formattest = formats[i].trim();
			if (formattest.indexOf(":") > 0) {
				subtestname = formattest.substring(0, formattest.indexOf(":"));
				testList.addElement(subtestname);
			}
		}
		for (int i = 0; i < replicaVariables.length; i++) {
			replicatest = replicaVariables[i].trim();
			if (replicatest.indexOf(":") > 0) {
				subtestname = replicatest.substring(0, replicatest.indexOf(":"));
				testList.addElement(subtestname);
			}
		}

		Hashtable hastable = getMetaTest();
		if ((hastable != null) && (!hastable.isEmpty())) {
			ArrayList metatestList = null;
			List orderedAllTests = null;
			List testNames = null;

			String installedDir = EgInstallInfo.getInstallDir();
			String endUserDetailsFile = installedDir + "/manager/config/" + "eg_endUserDetails.ini";
			IniFile f =new IniFile(endUserDetailsFile);
			String subplateforms = f.getValue(section, subtech);

			String opt;
			// The entry must exist; only its part before the first ":" is used, as a comma list.
			opt =f.getValue("USER_DESKTOP_TYPES_DD_TEST_CONFIG",devicetype);
			if ((opt != null) && (opt.indexOf(":") > -1))
				opt = opt.substring(0, opt.indexOf(":"));

			metatestList = new ArrayList();
			for (StringTokenizer stTx = new StringTokenizer(opt, ","); stTx.hasMoreTokens();){
				metatestList.add(stTx.nextToken());
			}
			orderedAllTests = new ArrayList();

			for (StringTokenizer subplatToken = new StringTokenizer(subplateforms, ","); subplatToken.hasMoreTokens();) {
				testNames = tablesInfo.getTestsForLayer(subplatToken.nextToken(), subtech);
				if ((testNames != null) && (testNames.size() > 0)){
					for (int row = 0; row < testNames.size(); row++){
						testName = (String) testNames.get(row);
							if(metaTests.contains(testName) &&  metatestList.contains(testName)){
							orderedAllTests.add(testName);

							}
					}
				}
			}

			JSONObject jsonOdbcObj = new JSONObject();
			jsonOdbcObj.put("displayField",mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a test"));
			jsonOdbcObj.put("valueField","-1");
			Jsonarray.add(jsonOdbcObj);
			if ((orderedAllTests == null) || (orderedAllTests.isEmpty())) {
				return Jsonarray;
			}
			List displayOrder = sorter.getSortedTestList(orderedAllTests);
			String testDescription = "";
			String testDisplayName = "";
			for (Iterator iterator = displayOrder.iterator(); iterator.hasNext();) {
				EgName egName = (EgName) iterator.next();
				String actualName = egName.getActualName();
				String localName = egName.getLocalName();
				if (specsInfo.isTestRelevantForServer(subtech, actualName)){
					if (testList.indexOf(actualName) > -1) {

						JSONObject jsonObject = new JSONObject();
						testName = actualName;
						testDisplayName = mappingInfo.getTestDescription(localName);
						jsonObject.put("displayField",testDisplayName);
						jsonObject.put("valueField",testName);
						Jsonarray.add(jsonObject);

					}
				}
			}
		}
		return Jsonarray;
	}

		/**
		 * One entry per column from populateMeasures, labelled with its measure description for
		 * testName, after the "-1" placeholder.
		 */
		public JSONArray getDDMeasuresJSONEndUser(String testName) {
			EgDiagnosisBean egdkb =new EgDiagnosisBean();
			Vector colNames =egdkb.populateMeasures(testName);	
			JSONArray JsonArray = new JSONArray();
			
			Iterator iterator = colNames.iterator();
			JSONObject configObj = new JSONObject();
			configObj.put("displayField", mappingInfo
					.getTextDescription("monitor.endUserDasboard.Please choose a measure"));
			configObj.put("valueField", "-1");
			JsonArray.add(configObj);
			while (iterator.hasNext()) {
				String colName = (String) iterator.next();
				JSONObject jsonobjectchild = new JSONObject();
				jsonobjectchild.put("displayField", mappingInfo.getMeasureDescription(testName, colName));
				jsonobjectchild.put("valueField", colName);
				JsonArray.add(jsonobjectchild);
			}

			return JsonArray;
		}

	/**
	 * Builds the process column list, with a "-1" placeholder first. Columns come from DDD_TESTS
	 * (or the display order) when testName has an entry there; otherwise all described columns are
	 * used.
	 */
	public JSONArray getDDColumnsJSONEndUser(String testName,String odbcName,String processValue) {
		JSONObject jsobj=new JSONObject();
		EgDiagnosisBean egb=new EgDiagnosisBean();
		String configDir = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniFile = new IniFile(configDir + "eg_format.ini");
		String actualTests = iniFile.getValue("DDD_TESTS",testName);
		JSONArray JsonArray = new JSONArray();
		JSONObject configObj = new JSONObject();
		configObj.put("displayField", mappingInfo
				.getTextDescription("monitor.endUserDasboard.Please choose a process"));
		configObj.put("valueField", "-1");
		JsonArray.add(configObj);

		if(actualTests!=null && !actualTests.equals("")){
			int emptyColFlag = 0;
			StringTokenizer tokenizer = new StringTokenizer(actualTests, ",");
		String[] availableColumns=egb.getDescription(testName, odbcName);
			String actualColumns = availableColumns[0];
			String actualColumnDisplays = availableColumns[1];
			// The description is expected as "prefix:col1 col2 ...". The prefix is dropped and the
			// rest is split on whitespace.
			actualColumns = actualColumns.substring(actualColumns.indexOf(":")+1);
		String defaultOrder = "";
		String DDLine = "";

		// COMMON_DD_MAPPING may redirect "test:odbc" to another key. The display order is looked
		// up under that key and then under testName. When one is found, it replaces the DDD_TESTS
		// list as the source of columns.
		String section = iniFile.getValue("COMMON_DD_MAPPING",testName+":"+odbcName);
			if (StringUtils.isNull(section))
				section = testName + ":" + odbcName;
			defaultOrder = iniFile.getValue("DD_Data_Display_Order", section);
			if (StringUtils.isNull(defaultOrder))
						defaultOrder = iniFile.getValue("DD_Data_Display_Order", testName);
		if (defaultOrder != null && defaultOrder.length()> 0 )
			tokenizer = new StringTokenizer(defaultOrder, ",");

		// Display names are paired with column names by position. Once they run out, the column
		// name is also used as its display name.
		StringTokenizer actualColumnTokens = new StringTokenizer(actualColumns);
			String emptyColumns = iniFile.getValue("DDD_EmptyColumns_List",testName+"_DDD:"+odbcName);
			ArrayList emptyColumnsList = new ArrayList();
			// A value with a comma after its first character becomes a list of names. Otherwise
			// the whole value is compared as one column name in the else branch below. For example
			// "a,b" hides a and b, and "a" hides only a.
			if (!StringUtils.isNull(emptyColumns)){
				if (emptyColumns != null && emptyColumns.indexOf(",") > 0){
					emptyColumnsList = StringUtils.egTokenizer(emptyColumns, ",", false, false, true);
					if (emptyColumnsList != null && !emptyColumnsList.isEmpty())
						emptyColFlag = 1;
				}
		else
					emptyColFlag = 1;
		}
		while(tokenizer.hasMoreTokens()){
			String columnName = tokenizer.nextToken();
			String columnDispName = columnName;
				if (actualColumnTokens.hasMoreTokens())
					columnDispName=actualColumnTokens.nextToken();
		// "#" is stripped from both names before comparing and before output.
		if (columnName != null && columnName.indexOf("#") > -1 )
					columnName = StringUtils.replace(columnName, "#","");
		if( columnDispName != null && columnDispName.indexOf("#") > -1)
					columnDispName = StringUtils.replace(columnDispName, "#","");
				boolean validCol = true;
				if (emptyColFlag == 1){
					if (emptyColumnsList.size() > 1){
						for (int i = 0; i < emptyColumnsList.size(); i++){
							String emptyCol = (String) emptyColumnsList.get(i);
							if (emptyCol.equalsIgnoreCase(columnName)){
								validCol = false;
								break;
					}
				}
					}else{
						if (emptyColumns.equalsIgnoreCase(columnName))
							validCol = false;
			}
		}
		if (validCol == true ) {
					// The column equal to processValue is left out, with case counting, so the
					// current process column is not offered again.
					if(columnName.equals(processValue)){
						continue;

			}else{

		JSONObject jsonObject = new JSONObject();
				jsonObject.put("displayField", mappingInfo
						.getTextDescription("monitor.detaileddiagnosis." + columnDispName));
				jsonObject.put("valueField", columnName);
				JsonArray.add(jsonObject);
		}
		}
		}  }else{

			String[] availableColumns=egb.getDescription(testName, odbcName);
			if (availableColumns != null && availableColumns.length>0){
					String allColumns = availableColumns[0];
					String allColumnsDisplayName = availableColumns[1];
					allColumns = allColumns.substring(allColumns.indexOf(":")+1);
					StringTokenizer allColumnsTokens = new StringTokenizer(allColumns);
					while (allColumnsTokens.hasMoreTokens()) {
							String columnName = allColumnsTokens.nextToken();
						if( columnName != null && columnName.indexOf("#") > -1){
							columnName = StringUtils.replace(columnName, "#","");
		}
						if(columnName.equals(processValue)){
							continue;
						}else{
		JSONObject jsonObject = new JSONObject();
							jsonObject.put("displayField", mappingInfo
									.getTextDescription("monitor.detaileddiagnosis." + columnName));
							jsonObject.put("valueField", columnName);
		JsonArray.add(jsonObject);
		}
		}

		}

}
		return JsonArray;
	}

		/**
		 * Same as the three-argument version, but it also hides columns listed for this test and
		 * odbcName under section/key in eg_endUserDetails.ini. When a name is matched against that
		 * hidden list, case matters.
		 */
		public JSONArray getDDColumnsJSONEndUser(String testName,String odbcName,String processValue,String section,String key,boolean result) {
			ArrayList emptyColumnsList = new ArrayList();
			ArrayList list = new ArrayList();
			emptyColumnsList =new ArrayList();
				 String installDir = EgInstallInfo.getInstallDir();
				 String endUserDetailsFile = installDir + "/manager/config/" + "eg_endUserDetails.ini";
				 IniFile endFile = new IniFile(endUserDetailsFile);
			     String platFormtypes = endFile.getValue(section,key);
					
			         
			         if(platFormtypes != null && platFormtypes.trim().length() > 0) {
			        	  emptyColumnsList = StringUtils.egTokenizer(platFormtypes, ",", false, true, true);
			              if( emptyColumnsList != null && emptyColumnsList.size()>0) {
			            	  for(int i=0;i<emptyColumnsList.size();i++) {
			            		  String entry = (String)emptyColumnsList.get(i);
			            		  if(entry != null && entry.indexOf(":") > -1) {
			            			  ArrayList arr = StringUtils.egTokenizer(entry, ":", false, false, true);
								// Only entries with exactly five ":"-separated fields count. Field
								// 0 must match testName and field 1 must match odbcName, both
								// ignoring case, and field 2 names the column to hide. Other
								// entries are ignored.
								if(arr.size() == 5){
			            				String section_name = (String) arr.get(0);
			            				String test_name = (String) arr.get(1);
			            				String value = (String) arr.get(2);
			            				if(testName != null && section_name != null && test_name != null && odbcName != null){
			            					if(section_name.equalsIgnoreCase(testName) && test_name.equalsIgnoreCase(odbcName)){
			            						list.add(value);
			            					}
			            				}
			            			  }
			            		  }
			            	  }
			              }
					}
					
				 
	        JSONObject jsobj=new JSONObject();
			EgDiagnosisBean egb=new EgDiagnosisBean();
			String configDir = EgInstallInfo.getInstallDir() + "/manager/config/";
			IniFile iniFile = new IniFile(configDir + "eg_format.ini");
			String actualTests = iniFile.getValue("DDD_TESTS",testName);
			JSONArray JsonArray = new JSONArray();
			JSONObject configObj = new JSONObject();
			configObj.put("displayField", mappingInfo
					.getTextDescription("monitor.endUserDasboard.Please choose a process"));
			configObj.put("valueField", "-1");
			JsonArray.add(configObj);
			if (actualTests != null && !actualTests.equals("")) {
				StringTokenizer tokenizer = new StringTokenizer(actualTests, ",");
				String[] availableColumns = egb.getDescription(testName,odbcName);
				String actualColumns = availableColumns[0];
				String actualColumnDisplays = availableColumns[1];
				actualColumns = actualColumns.substring(actualColumns
						.indexOf(":") + 1);
				StringTokenizer actualColumnTokens = new StringTokenizer(
						actualColumns);
				String emptyColumns = iniFile.getValue("DDD_EmptyColumns_List",
						testName + "_DDD:" + odbcName);
				emptyColumnsList = new ArrayList();
				int emptyColFlag = 0;
				if (!StringUtils.isNull(emptyColumns)) {
					if (emptyColumns != null && emptyColumns.indexOf(",") > 0) {
						emptyColumnsList = StringUtils.egTokenizer(
								emptyColumns, ",", false, false, true);
						if (emptyColumnsList != null && !emptyColumnsList.isEmpty())
							emptyColFlag = 1;
					} else
						emptyColFlag = 1;
				}
				while (tokenizer.hasMoreTokens()) {
					String columnName = tokenizer.nextToken();
					String columnDispName = columnName;
					if (actualColumnTokens.hasMoreTokens())
						columnDispName = actualColumnTokens.nextToken();
					if (columnName != null && columnName.indexOf("#") > -1)
						columnName = StringUtils.replace(columnName, "#",
								"");
					if (columnDispName != null && columnDispName.indexOf("#") > -1)
						columnDispName = StringUtils.replace(columnDispName,
								"#", "");
					boolean validCol = true;
					if (emptyColFlag == 1) {
						if (emptyColumnsList.size() > 1) {
							for (int i = 0; i < emptyColumnsList.size(); i++) {
								String emptyCol = (String) emptyColumnsList
										.get(i);
								if (emptyCol.equalsIgnoreCase(columnName)) {
									validCol = false;
									break;
								}
							}
						} else {
							if (emptyColumns.equalsIgnoreCase(columnName))
								validCol = false;
						}
					}
					if (validCol == true) {
						if (columnName.equals(processValue)) {
							continue;

						} else {

							JSONObject jsonObject = new JSONObject();
							if (list != null && !list.contains(columnName)) {
								// Only the display name is cut at the first "(" before the lookup,
								// for example "CPU(%)" becomes "CPU". valueField keeps the full
								// column name.
								if(columnDispName != null && columnDispName.indexOf("(") > -1) {
                                     int index = columnDispName.indexOf("(");
    								 columnDispName = columnDispName.substring(0, index);

                                }
								jsonObject.put(
										"displayField",
										mappingInfo
												.getTextDescription("monitor.detaileddiagnosis."
														+ columnDispName));
								jsonObject.put("valueField", columnName);
								JsonArray.add(jsonObject);
							}
						}
					}
				}
				
			} else {

				String[] availableColumns = egb.getDescription(testName,odbcName);
				if (availableColumns != null && availableColumns.length > 0) {
					String allColumns = availableColumns[0];
					String allColumnsDisplayName = availableColumns[1];
					allColumns = allColumns.substring(allColumns.indexOf(":") + 1);
					StringTokenizer allColumnsTokens = new StringTokenizer(
							allColumns);
					while (allColumnsTokens.hasMoreTokens()) {
						String columnName = allColumnsTokens.nextToken();
						if (columnName != null && columnName.indexOf("#") > -1)
							columnName = StringUtils.replace(columnName, "#",
									"");
						if (columnName.equals(processValue)) {
							continue;
						} else {
							JSONObject jsonObject = new JSONObject();
							if(list != null && !list.contains(columnName)) {
                                // In this fallback the column name itself is cut at "(", so
                                // valueField loses the suffix too. The exclusion check above
                                // already used the full name; for example "Mem(MB)" is checked as
                                // "Mem(MB)" but emitted as "Mem".
                                if(columnName!=null && columnName.indexOf("(") > -1) {
                                     int index = columnName.indexOf("(");
    								 columnName = columnName.substring(0, index);

                               }
								jsonObject.put("displayField", mappingInfo
										.getTextDescription("monitor.detaileddiagnosis."
												+ columnName));
								jsonObject.put("valueField", columnName);
								JsonArray.add(jsonObject);
							}
						}
					}
				}
			}
			return JsonArray;
		}
		// Builds the dynamic list box of graph options for the End user dashboard report

		public JSONArray getPanelsByChartType(String testName,String type) {
			ErReportHelper erHelper = new ErReportHelper();
			EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
			String installDir = EgInstallInfo.getInstallDir();
			String iniFile = installDir + "/manager/config/" + "eg_endUserDetails.ini";
			IniFile f =new IniFile(iniFile);
			String sectionName = "";
			JSONArray jsonArray = new JSONArray();
			sectionName=testName+"_Panels";
			String keyList[] = f.getVariables(sectionName);
			String panelColumnName = "";

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("displayField",mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a Panel"));
			jsonObj.put("valueField","-1");
			jsonArray.add(jsonObj);
			int x=0;
			if (!type.equals("Bar_Metrics")) {
				for (int i = 0; i < keyList.length; i++) {
					String key = (String) keyList[i];
					String value = f.getValue(sectionName, key);
					if ((value != null) && (value.length() > 0)) {
						int index = value.indexOf(":");
						if (index > -1) {
							String columnName = value.substring(0, index);
							String columnDisplayName = value.substring(index + 1);
							if (columnName.equals(type)) {
								// Without "~!~" the whole text after the first ":" is shown.
								if ((columnDisplayName != null) && (columnDisplayName.indexOf("~!~") > -1))
									columnDisplayName = columnDisplayName.substring(columnDisplayName.indexOf("~!~") + 3);
								    x++;
									JSONObject jsonObjChild = new JSONObject();
									jsonObjChild.put("displayField", columnDisplayName);
									jsonObjChild.put("valueField", key);
									// x counts matches, so only the first match carries
									// "selected", set to its display name.
									if(x == 1)
										jsonObjChild.put("selected", columnDisplayName);
									jsonArray.add(jsonObjChild);

								}
							}
						}
					}
				}
				return jsonArray;
		}

}
