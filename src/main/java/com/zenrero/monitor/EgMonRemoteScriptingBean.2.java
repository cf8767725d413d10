package com.zenrero.monitor;

import com.eg.EgAPMInfo;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgName;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgTopoInfo;
import com.eg.IniFile;
import com.eg.MappingNameComparator;
import com.eg.MappingNameSorter;
import com.zenrero.RemoteMethod;
import com.zenrero.Server;
import com.zenrero.util.StringUtils;
import zenrero.reporter.ErInfo;
import zenrero.reporter.ErReportHelper;
import zenrero.reporter.ErUserData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

// Remote helpers that build diagnosis column lists and test, component and measure name lists
// for the monitor UI.
public class EgMonRemoteScriptingBean implements RemoteMethod {
	private ErUserData userData;
	ArrayList testList=new ArrayList();
	MappingNameSorter sorter;
	EgMappingInfo mappingInfo=null;
    IniFile dashConfigIniFile= new IniFile(s_iniFile_dir + dashConfigFile);
	
public JSONObject getDDColumnsJSON(String test, String sub, String host, String comments, String guidReports){
		
		JSONObject jb = new JSONObject();
		EgDiagnosisBean bean = new EgDiagnosisBean();
		String configDir = EgInstallInfo.getInstallDir()+"/manager/config/";
		IniFile ini = new IniFile(configDir + "eg_format.ini");
		String comp="";
		JSONArray ddcolAry = new JSONArray();
		String mappingComponent = ini.getValue("COMMON_DDTEST_MAPPING", test + ":" + sub);
		String mappingTest = "";
		String mappingInstance = "";
		boolean mapping = false;
		String dddate="";
		String ddmeas="";
		String ddTimeStampColumnName="";
		IniFile ini_ui = new IniFile(configDir + "eg_ui.ini");
		EgDbInfo dbInfo = new EgDbInfo("manager");
		EgAPMInfo apmInfo=new EgAPMInfo("manager");
	    EgDiagnosisBean BeanNew=new EgDiagnosisBean();
		boolean flag=false;
		boolean isAPM=false;
		
			if(apmInfo != null && apmInfo.isAPMTest(test)){
				isAPM =true;
			}
		String os="";
		String osDepVars[] = ini.getVariables("OS_DEPENDENT_DD_TEST");
		String key="";
		String server = comments;
		// When comments holds a colon after its first character, only its first comma-separated
		// token is passed as the server to the OS lookup.
		if(comments != null && comments.indexOf(":") > 0){
			StringTokenizer st = new StringTokenizer(comments,",");
			if(st.hasMoreTokens()){
				server = st.nextToken();
			}
		}
		
		ArrayList osDepTestList = new ArrayList();
		if(osDepVars != null && osDepVars.length > 0)
			osDepTestList = new ArrayList (Arrays.asList( osDepVars )) ;
		
		// The OS is looked up only for tests listed under OS_DEPENDENT_DD_TEST. flag is set only
		// when the lookup returns a non-blank name, which is then lowercased for the prefix checks
		// below.
		if(osDepTestList != null && test != null && osDepTestList.contains(test)){
			os = Server.getOSName(host,server);
			if(os!= null &&  os.trim().length() > 0){
				os=os.toLowerCase();
				flag=true;
			}
		}
		// The mapping value is read as test:instance, split at the first colon. From then on,
		// table and exclusion keys use the mapped test and instance instead of the request's own.
		if ((mappingComponent != null) && (mappingComponent.length() > 0)) {
			mappingTest = mappingComponent.substring(0,
					mappingComponent.indexOf(":"));
			mappingInstance = mappingComponent
					.substring(mappingComponent.indexOf(":") + 1);
			mapping = true;
			comp = ini.getValue("DDD_TESTS", mappingTest);
			dddate = ini.getValue("DDD_DATE", mappingTest + ":" + "EvtDate");

		} else {
			comp = ini.getValue("DDD_TESTS", test);
			dddate = ini.getValue("DDD_DATE", test + ":" + "EvtDate");
		}
		String testTmp  = (mapping)?mappingTest :test;
		String instTmp = (mapping)?mappingInstance: sub;
     	String ddmeasArray[] = null;
     	boolean isExternal = false;
     	String uimtest = "";
     	boolean isUitman = false;
     	
     	
     	String runTest = ini_ui.getValue("RUM_DD", "RUM_DETAILS");
 			// RUM_DETAILS is a comma list of test names, matched case-insensitively. A match
 			// routes this test to the shared RUM_DETAILS columns.
 			if(runTest != null && runTest.trim().length() > 0&&test!=null&&test.trim().length()>0){
                StringTokenizer st = new StringTokenizer(runTest, ",");
                while (st.hasMoreTokens()) {
                    String checkTest = st.nextToken();
                    if (checkTest.equalsIgnoreCase(test)) {
                        isUitman = true;
                    }
                 }
 			}
     	/* External DD tests map to their own DDD table; not looked up for RUM or APM tests */
     	if(!isUitman && !isAPM){
	     	uimtest = ini.getValue("EXTERNAL_DD_TESTS_TABLE_MAPPING", test);
	     	if(uimtest != null && !uimtest.equals("")){
	     		isExternal= true;
	     	}
	     }
     	if(isUitman){
     		comp = ini.getValue("DDD_TESTS", "RUM_DETAILS");
     		uimtest = "RUM_DETAILS";
     	}
     	
     	
     	ArrayList alist=new ArrayList();
     	if((comp!=null)&&(!comp.equals("")))
		    {
     	if(isUitman){
     		
     		if(comp != null && comp.trim().length() > 0){
	     		StringTokenizer tkTmp = new StringTokenizer(comp, ",");
	     		// The array is sized to the token count. Whitespace-only tokens are skipped, which
	     		// leaves their slots null at the end of the array.
	     		ddmeasArray = new String[tkTmp.countTokens()];
	     		int ddCnt = 0;
	     		while(tkTmp.hasMoreTokens()){
	     			String tmpStr = tkTmp.nextToken();
	     			if(tmpStr != null && tmpStr.trim().length() > 0){
	     				ddmeasArray[ddCnt++] = tmpStr;
	     			}
	     		}
     		}
     	}
     	else if(isExternal && !isAPM){
		    String uimMeas = ini.getValue("DDD_TESTS", uimtest);
		    // Only an empty string, not a missing value, falls back to the test-qualified key
		    // test:uimtest.
		    if(uimMeas!=null&&uimMeas.equals("")){
		    	uimMeas = ini.getValue("DDD_TESTS", test + ":" + uimtest);
		    }
		    if(uimMeas != null && uimMeas.trim().length() > 0){
	     		StringTokenizer tkTmp = new StringTokenizer(uimMeas, ",");
	     		ddmeasArray = new String[tkTmp.countTokens()];
	     		int ddCnt = 0;
	     		while(tkTmp.hasMoreTokens()){
	     			String tmpStr = tkTmp.nextToken();
	     			if(tmpStr != null && tmpStr.trim().length() > 0){
	     				ddmeasArray[ddCnt++] = tmpStr;
	     			}
	     		}
     		}
     		
     	}
     	else{	
     		// Default columns come from the database table named after the test with a _DDD
     		// suffix.
     		ddmeasArray = dbInfo.getMeasurementColumnsForTest(testTmp + "_DDD");
     	}
			if(!comp.equals("")){
			String column = null;
			String ddmeasDesc=null;
			// Guid reports first map test:sub through COMMON_DD_MAPPING. Every path falls back to
			// a display order keyed by the test alone.
			if(!StringUtils.isNull(guidReports) && guidReports.equalsIgnoreCase("true")){
				String tmpTest = ini.getValue("COMMON_DD_MAPPING", test + ":" + sub);
				if(StringUtils.isNull(tmpTest)) tmpTest=test + ":" + sub;
				ddmeasDesc = ini.getValue("DD_Data_Display_Order", tmpTest);
			}else{
					ddmeasDesc = ini.getValue("DD_Data_Display_Order", test + ":" + sub);
				}
				if(StringUtils.isNull(ddmeasDesc)) ddmeasDesc = ini.getValue("DD_Data_Display_Order", test); 

			 StringTokenizer tkb=null;
			List list = null;
			
			if(!StringUtils.isNull(ddmeasDesc)){
				tkb=new StringTokenizer(ddmeasDesc,",");
				list = StringUtils.egTokenizer(ddmeasDesc, ",",false, false, true);
		
				if((list!=null)&&(list.size()>0)){
				ArrayList listDDColumns=new ArrayList();
				String collName=null;
				
				for(int i=0;i<list.size();i++){
					String ddColumn=null;
					String ddColumnName=(String)list.get(i);
					if((ddColumnName!=null)&&(ddColumnName.trim().length()>0)){
						// Guid reports take display-order names as column names. Otherwise each
						// name is resolved to its database column, and the raw name is kept if
						// that lookup is blank.
						if(!StringUtils.isNull(guidReports) && guidReports.equalsIgnoreCase("true"))
								collName = ddColumnName;
						else
								collName=dbInfo.getColumnForMeasure(test + "_DDD",ddColumnName,false);
						if(collName==null||collName.trim().length()==0)	
							collName=ddColumnName;
						if((collName!=null)&&(collName.trim().length()>0)){
							listDDColumns.add(collName);
						}
					}
				}
				// The display order replaces the column array only when at least one column
				// resolves. Otherwise the earlier array is kept.
				if((listDDColumns!=null)&&(listDDColumns.size()>0)){
					ddmeasArray = (String[])listDDColumns.toArray(new String[listDDColumns.size()]);
				}
			}
			}
			else
			{
					// Without a display order, the display names are the whitespace-separated
					// words after the first colon of the first description string.
					String key1[]=null;
					if(!isUitman && !isExternal)
					key1 = BeanNew.getDescription(test, sub);
					else
					key1 = BeanNew.getDescription(uimtest, sub);
				String str=key1[0];
			   String substr=str.substring(str.indexOf(":")+1);
			    tkb=new StringTokenizer(substr);
			}
	
	if(ddmeasArray!=null&&ddmeasArray.length>0){
			String emptyFieldToExclude=null;
			// The OS-specific exclusion key adds Windows, Linux or Solaris to testTmp_DDD:instTmp,
			// chosen by the prefix of the lowercased OS name.
			if(flag){
				if(os!=null&&os.startsWith("win"))
					emptyFieldToExclude=ini.getValue("DDD_EmptyColumns_List", testTmp + "_DDD:"+instTmp+":"+"Windows");
				else if(os!=null&&os.startsWith("lin"))
					emptyFieldToExclude=ini.getValue("DDD_EmptyColumns_List", testTmp + "_DDD:"+instTmp+":"+"Linux");
				else if(os!=null&&os.startsWith("sol"))
					emptyFieldToExclude=ini.getValue("DDD_EmptyColumns_List", testTmp + "_DDD:"+instTmp+":"+"Solaris");
			}
			String emptyColToExcludeWithComp=ini.getValue("DDD_EmptyColumns_List", testTmp + "_DDD:"+instTmp );
			// The generic list comes first and the OS-specific list is appended. For example, a
			// generic "A,B" and a Linux "C" give "A,B,C".
			if(emptyFieldToExclude!=null&&emptyFieldToExclude.trim().length()>0){
				String temp=(emptyColToExcludeWithComp==null)?"":emptyColToExcludeWithComp;
				if(temp!=null&&temp.trim().length()>0)
					emptyColToExcludeWithComp=temp+","+emptyFieldToExclude;
				else
					emptyColToExcludeWithComp=emptyFieldToExclude;
				
			}
			
		for(int k=0;k<ddmeasArray.length;k++){
					boolean showMeasure = true;
					String columnName = ddmeasArray[k];
					
					if ((test != null) && (columnName != null)) {
						if (((test.equalsIgnoreCase("JavaTransactionsTest")) && (columnName
								.equalsIgnoreCase("URL_Tree")))) {
							showMeasure = false;
						}
					}	
					// APM tests hide their time zone and GUID columns
					if(isAPM){
						if(columnName != null && ((columnName.equalsIgnoreCase("TIME_ZONE")) 
								|| (columnName.equalsIgnoreCase("EG_GUID"))
								))
							showMeasure = false;
				}		
					// RUM tests hide their time zone, GUID and user experience columns
					if(isUitman){
					if(columnName!=null&&(columnName.equalsIgnoreCase("REQUEST_TIME_ZONE")||columnName.equalsIgnoreCase("GUID")
						||columnName.equalsIgnoreCase("User Experience")))
					showMeasure = false;
					}
					if(showMeasure)
					{
		
					dbInfo.getColumnForMeasure(testTmp+"_DDD", columnName);
					
					String ddcolName = columnName;
					// A display-name token is taken for each column that passes the hide checks,
					// even one the exclusion list drops below. When the tokens run out, the column
					// name doubles as its display name.
					if(tkb.hasMoreTokens())
						ddcolName=tkb.nextToken();
					
					// The '#' characters are removed from both the value name and the display name
					// before they are used as keys or output.
					if(columnName!=null&&columnName.indexOf("#")>-1){
						columnName=StringUtils.replace(columnName,"#","");
					}
					if(ddcolName!=null&&ddcolName.indexOf("#")>-1){
						ddcolName=StringUtils.replace(ddcolName,"#","");
					}
					
					// A list that contains a comma is compared, case-insensitively, with the
					// measure's database column, or with the name itself if that column is blank.
					// A single entry is compared with the column name directly.
					if((emptyColToExcludeWithComp!=null)&&(emptyColToExcludeWithComp.indexOf(",")>-1)){
						List list1=StringUtils.egTokenizer(emptyColToExcludeWithComp, ",",true, false, true);
					String emptyCheck=dbInfo.getColumnForMeasure(testTmp + "_DDD", columnName);
					if(StringUtils.isNull(emptyCheck))
						emptyCheck=columnName;	
							boolean ddvalue=false;
								for (int n=0;n < list1.size(); n++){
									String measureCheckEmpty=(String)list1.get(n);
									
									if(measureCheckEmpty.equalsIgnoreCase(emptyCheck)){
										ddvalue=true;
										break;
									}
								}
								if(ddvalue)
									continue;
					
					}
					else{
						if(emptyColToExcludeWithComp.equalsIgnoreCase(columnName))
							continue;
					}
					
					String ddcolDesc;
					// Ordinary tests look up descriptions by display name. APM and RUM tests look
					// them up by column name.
					if(isAPM==false&&isUitman==false)
					ddcolDesc = mappingInfo.getTextDescription("monitor.detaileddiagnosis."+ddcolName);
					else
					ddcolDesc = mappingInfo.getTextDescription("monitor.detaileddiagnosis."+columnName);
					String key1=ddcolDesc;
					alist.add(new EgName(columnName,key1));
					}
     			}
	    	}
		}
			}
		else{
		// With no DDD_TESTS entry, the columns are the whitespace-separated words after the first
		// colon of the first description string. Each is described by its own name.
		String [] description=bean.getDescription(test, sub);
		if(description!=null&&description.length>0){
			String str=description[0];
			String displaystr=description[1];
			String substr=str.substring(str.indexOf(":")+1);
			StringTokenizer tkst=new StringTokenizer(substr);
			while(tkst.hasMoreTokens()){
				String columnName=tkst.nextToken();
				if(columnName!=null&&columnName.indexOf("#")>-1){
					columnName=StringUtils.replace(columnName,"#","");
				}
				String keyy=mappingInfo.getTextDescription("monitor.detaileddiagnosis."+columnName);
				alist.add(new EgName(columnName,keyy));
			}
		}
		}
		
		// Output order comes from MappingNameComparator, not from configuration order. Each entry
		// sends the local name as displayField and the actual name as valueField.
		Collections.sort (alist,new MappingNameComparator());
		
		String dddesc=null;
		String ddcolName=null;
		
		for(int n=0;n<alist.size();n++){
			String colActName=null;
			String colLocalName=null;
			EgName egName=(EgName)alist.get(n);
			colActName=egName.getActualName();
			colLocalName=egName.getLocalName();
			JSONObject ddjsonobj = new JSONObject();
			ddjsonobj.put("displayField", colLocalName);
			ddjsonobj.put("valueField", colActName);
			ddcolAry.add(ddjsonobj);
		}
		jb.put("ddColumns", ddcolAry);
		return jb;
	}


/**
 * Returns the internal names of the tests configured for the layers mapped to a component type.
 */
public String getTestsForComponentType(String componentType) {
	EgTablesInfo etInfo = new EgTablesInfo("manager");
	EgSpecsInfo eInfo = new  EgSpecsInfo("manager");
	ErInfo measuresInfo = new ErInfo();
	Vector testsTmp = new Vector();
	String configDir = EgInstallInfo.getInstallDir();
	IniFile ui_ini = new IniFile(configDir + "/manager/config/"+"eg_ui.ini");
	IniFile ext_ini = new IniFile(configDir + "/manager/config/"+"eg_external.ini");				
	String mappedLayer = 	ui_ini.getValue("Layer_for_ComponentType", componentType);
	String insideviewLayer =ext_ini.getValue("VMSearch_InsideviewLayer",componentType);
	int extrasCount = 0;
	ArrayList mappedLayerTestList = new ArrayList();
	ArrayList insideviewLayerTestList = new ArrayList();
	StringBuffer testsBuffer = new StringBuffer();
	String testsString = "";
	// Get tests for the mapped layer and the insideview layer of the component type
	mappedLayerTestList = etInfo.getTestsForLayer(mappedLayer,componentType);
	insideviewLayerTestList = etInfo.getTestsForLayer(insideviewLayer,componentType);
	// Tests from both layers are quoted and comma-joined. For example, T1 and T2 give
	// "'T1','T2',", and the trailing comma is cut below.
	for (int j=0; j < mappedLayerTestList.size(); j++) {
		testsBuffer.append("'"+mappedLayerTestList.get(j)+"',");
	 }
	for (int i =0; i < insideviewLayerTestList.size(); i++) {
		testsBuffer.append("'"+insideviewLayerTestList.get(i)+"',");
	}
	if ((testsBuffer != null) && (testsBuffer.length() > 0)) {
		String str2 = (testsBuffer).toString();
		testsString = str2.substring(0,str2.lastIndexOf(","));
	}
	// The virtual-test lookup runs only when at least one layer returned a test.
	if((testsString != null) && (testsString.trim().length() > 0)) {
		testsTmp = measuresInfo.getTestForVirtual(testsString);
	}
	if((testsTmp != null) && (testsTmp.size() > 0)) {
		Collections.sort(testsTmp, String.CASE_INSENSITIVE_ORDER);
	}
	return combine(testsTmp,"\t","tests");
	}

/**
 * Returns the tests listed in the given section and key of the dashboard configuration.
 */
public String getTestsForDelComponentType(String section,String key,String comptype) {
	ErReportHelper reportHelper = new ErReportHelper();
	EgSpecsInfo eInfo = new  EgSpecsInfo("manager");
	String configDir = EgInstallInfo.getInstallDir();
	String configs = "";
	Vector tests = new Vector();
	// Each entry is read as test:instance:..., and the test name is the text before the first
	// colon. Each test is kept once, then sorted case-insensitively.
	configs = dashConfigIniFile.getValue(section, key);
	StringTokenizer st2 = new StringTokenizer(configs,",");
	while(st2.hasMoreTokens()){
		String str3 = st2.nextToken();
		String tmpTest  = str3.substring(0,str3.indexOf(":"));
		if(!tests.contains(tmpTest)){
			tests.add(tmpTest);
		}
		String tmpIns = str3.substring(str3.indexOf(":")+1,str3.lastIndexOf(":"));
	}
	Collections.sort(tests, String.CASE_INSENSITIVE_ORDER);

	return combine(tests,"\t","tests");
	}






public String getTestsForDelComponentTypeSummary(String section,String key,String comptype) {
	ErReportHelper reportHelper = new ErReportHelper();
	EgSpecsInfo eInfo = new  EgSpecsInfo("manager");
	String configDir = EgInstallInfo.getInstallDir();
	IniFile ui_ini = new IniFile(configDir + "/manager/config/"+"eg_ui.ini");
	Vector tests = null;
	// Only the VM_GUEST and VM_HOST sections are redirected, to their Summary_AtaGlance sections.
	// For any other section, tests stays null and is passed to combine as null.
	if(comptype != null && comptype.trim().length() > 0 && !comptype.equals("") && section != null && section.trim().length() > 0 && !section.equals("") && section.equals("VM_GUEST")){
		section = "Summary_AtaGlance_VM" ;
			tests = new Vector();
		String configs = dashConfigIniFile.getValue(section, key);
		StringTokenizer st2 = new StringTokenizer(configs,",");
		while(st2.hasMoreTokens()){
			String str3 = st2.nextToken();
			String tmpTest  = str3.substring(0,str3.indexOf(":"));
			if(!tests.contains(tmpTest)){
				tests.add(tmpTest);
			}
			String tmpIns = str3.substring(str3.indexOf(":")+1,str3.lastIndexOf(":"));
		}
		Collections.sort(tests, String.CASE_INSENSITIVE_ORDER);
	}
	else if(comptype != null && comptype.trim().length() > 0 && !comptype.equals("") && section != null && section.trim().length() > 0 && !section.equals("") && section.equals("VM_HOST")){
		section = "Summary_AtaGlance_HOST" ;
		tests = new Vector();
		String configs = dashConfigIniFile.getValue(section, key);
		StringTokenizer st2 = new StringTokenizer(configs,",");
		while(st2.hasMoreTokens()){
			String str3 = st2.nextToken();
			String tmpTest  = str3.substring(0,str3.indexOf(":"));
			if(!tests.contains(tmpTest)){
				tests.add(tmpTest);
			}
			String tmpIns = str3.substring(str3.indexOf(":")+1,str3.lastIndexOf(":"));
		}
		Collections.sort(tests, String.CASE_INSENSITIVE_ORDER);
	}
	return combine(tests,"\t","tests");
	}


public String getComponentsForTest(String siteid,String testname){
		EgSpecsInfo eInfo = new  EgSpecsInfo("manager");
		Vector compList = userData.getAllUserComponents(3);
		Vector sitesForUser  = new Vector();
		// The site ids NONE, -1 and NULL (any case) and a null id all select every component of
		// the user instead of one site's components.
		if (siteid != null && !siteid.equalsIgnoreCase("NONE") && !siteid.equalsIgnoreCase("-1") && !siteid.equalsIgnoreCase("NULL")) {
			EgTopoInfo tInfo = new EgTopoInfo("manager");
			sitesForUser = tInfo.getComponentsForSite(siteid);
		} 
		else
			sitesForUser = userData.getAllUserComponents(3);

		compList = sitesForUser;
			
		// The list is walked backwards so that removeElementAt does not shift entries that have
		// not been checked yet. The component type is the text after the last colon.
		for (int i = compList.size()-1; i>=0 ; i--) {
				
				String comp = (String)compList.get(i);
				boolean check = eInfo.isTestRelevantForServer(comp.substring(comp.lastIndexOf(":")+1),testname);
				if(!check){
					compList.removeElementAt(i);
				}
		}
		
		Collections.sort(compList, String.CASE_INSENSITIVE_ORDER);

		return combine(compList,"\t");
}



/*
 * Returns the list of all measurements for a given test
 */
@Override
public String getMeasuresForTest(String test) { 
	ErInfo measuresInfo = new ErInfo();
	Vector measures = new Vector();
	measures = measuresInfo.getMeasuresForTest(1,test);
	
	if((measures != null) && (measures.size() > 0)) {
		Collections.sort(measures, String.CASE_INSENSITIVE_ORDER);
	}
	
	return combine(measures,"\t");
}


public String getMeasuresForTest1(String test){
	// test must not be null, since it is trimmed before any check.
	test=test.trim();
	ErInfo measuresInfo = new ErInfo();
	Vector measures = new Vector();
	measures = measuresInfo.getMeasuresForTest(1,test);
	String measureStr1="";
	String arr="";
	List measureList=new ArrayList();
	
    if(measures!=null){
    	Collections.sort(measures, String.CASE_INSENSITIVE_ORDER);
    	if(testList!=null){
    		// The sorted names are regrouped into EgName entries and stored in the testList field.
    		// The result therefore replaces that field's contents on every call with non-null
    		// measures.
    		testList=sorter.getSortedTestList(measures);
    	}
    	
    	for(int k=0;k<testList.size();k++){
    		EgName erName=(EgName)testList.get(k);
        	String actualName=erName.getActualName();
        	String localName=erName.getLocalName();
        	// Each entry has the form actualName*description, for example "Cpu*CPU usage".
        	measureList.add(actualName+"*"+mappingInfo.getMeasureDescription(test, actualName));
        	}
    	
    	}
	return combine(measureList, "\t");
	
}


public JSONArray getMeasuresJSONForTest(String test){
	// The shorter overloads pass empty strings for the arguments they omit.
	return getMeasuresJSONForTest(test,"","","");
}

public JSONArray getMeasuresJSONForTest(String test, String detailsKey){
	return getMeasuresJSONForTest(test,detailsKey,"","");
}


}
