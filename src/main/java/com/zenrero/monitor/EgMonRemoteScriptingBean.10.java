package com.zenrero.monitor;

import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgName;
import com.eg.EgSpecsInfo;
import com.eg.IniFile;
import com.eg.MappingNameSorter;
import com.zenrero.RemoteMethod;
import com.zenrero.util.StringUtils;
import zenrero.reporter.ErInfo;
import zenrero.reporter.ErReportHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Builds option lists for end-user dashboard dropdowns, mostly from eg_endUserDetails.ini. A
 * group's value is a comma-separated list of "test:measure[:description]" entries. Every JSON list
 * starts with a placeholder whose valueField is "-1", so callers can treat "-1" as "nothing
 * chosen".
 */
@SuppressWarnings({ "unchecked", "rawtypes", "unused" })
public class EgMonRemoteScriptingBean implements RemoteMethod {
	// Both fields start null and every public method dereferences mappingInfo, and most
	// dereference sorter. They must be assigned before any method runs.
	MappingNameSorter sorter = null;
	EgMappingInfo mappingInfo = null;
	public JSONArray getTestsForGroupJSON(String cGroupLevel, String cGroupId)
    {
        JSONArray outJsonArray = new JSONArray();
        String installDir = EgInstallInfo.getInstallDir();
        IniFile endUserIni = new IniFile(installDir + "/manager/config/eg_endUserDetails.ini");
        ArrayList testArray = new ArrayList();
        String testInfo = endUserIni.getValue(cGroupLevel, cGroupId);
        // The group must have an entry in the ini file, because the value is tokenized without a
        // null check. Every entry must contain ':', or substring(0, -1) throws.
        StringTokenizer st = new StringTokenizer(testInfo, ",");
        while(st.hasMoreTokens())
        {
            String solt = st.nextToken();
            String testName = solt.substring(0, solt.indexOf(":"));
            // Test names are deduplicated in first-seen order; sorting happens afterwards.
            if(!testArray.contains(testName))
                testArray.add(testName);
        }
        JSONObject obj = new JSONObject();
        obj.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a test"));
        obj.put("valueField", "-1");
        outJsonArray.add(obj);
        if(testArray != null && !testArray.isEmpty())
        {
            String attrName = "";
            String testDispName = "";
            ArrayList testList = sorter.getSortedTestList(testArray);
            for(Iterator iter = testList.iterator(); iter.hasNext();)
            {
                EgName egobj = (EgName)iter.next();
                attrName = egobj.getActualName();
                testDispName = egobj.getLocalName();
                JSONObject object = new JSONObject();
                object.put("displayField", testDispName);
                object.put("valueField", attrName);
                outJsonArray.add(object);
            }
        }
        return outJsonArray;
    }

    public JSONArray getMeasuresForGroupTestJSON(String cGroupLevel, String cGroupId, String testName)
    {
        JSONArray outJsonArray = new JSONArray();
        String installDir = EgInstallInfo.getInstallDir();
        IniFile endUserIni = new IniFile(installDir + "/manager/config/eg_endUserDetails.ini");
        ArrayList measureArray = new ArrayList();
        Hashtable measureNames = new Hashtable();
        String measureInfo = endUserIni.getValue(cGroupLevel, cGroupId);
        StringTokenizer st = new StringTokenizer(measureInfo, ",");
        while(st.hasMoreTokens())
        {
            String solt = st.nextToken();
            String testName1 = solt.substring(0, solt.indexOf(":"));
            if(testName1.equals(testName))
            {
                String measureName = solt.substring(solt.indexOf(":") + 1);
                String measureDesc = "";
                // "T1:M1:Response time" splits into measure "M1" and description "Response time".
                // With no second colon the description comes from the mapping info.
                if(measureName != null && measureName.length() > 0 && measureName.indexOf(":") > -1)
                {
                    measureDesc = measureName.substring(measureName.indexOf(":") + 1);
                    measureName = measureName.substring(0, measureName.indexOf(":"));
                } else
                {
                    measureDesc = mappingInfo.getMeasureDescription(testName, measureName);
                }
                measureArray.add(measureName);
                // A measure listed twice keeps the description of its last entry, but measureArray
                // keeps both names.
                measureNames.put(measureName, measureDesc);
            }
        }

        JSONObject obj = new JSONObject();
        obj.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a measure"));
        obj.put("valueField", "-1");
        outJsonArray.add(obj);
        if(measureArray != null && !measureArray.isEmpty())
        {
            String attrName = "";
            String testDispName = "";
            ArrayList measureList = sorter.getSortedTestList(measureArray);
            for(Iterator iter = measureList.iterator(); iter.hasNext();)
            {
                EgName egobj = (EgName)iter.next();
                attrName = egobj.getActualName();
                testDispName = egobj.getLocalName();
                // The local name is overwritten by the description from the map, keyed by the
                // actual name.
                testDispName = (String)measureNames.get(attrName);
                JSONObject object = new JSONObject();
                object.put("displayField", testDispName);
                object.put("valueField", attrName);
                outJsonArray.add(object);
            }
        }
        return outJsonArray;
    }

    public JSONArray getMeasuresForTestForAddJSON(String curTestName)
    {
        curTestName = curTestName.trim();
        ErInfo info = new ErInfo();
        JSONArray outJsonArray = new JSONArray();
        Vector measureVector = info.getMeasuresForTest(1, curTestName);
        JSONObject obj1 = new JSONObject();
        obj1.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a measure"));
        obj1.put("valueField", "-1");
        outJsonArray.add(obj1);
        if(measureVector != null && !measureVector.isEmpty())
        {
            String attrName = "";
            String testDispName = "";
            ArrayList list1 = new ArrayList(measureVector);
            ArrayList testList = sorter.getSortedMeasureList(curTestName, list1);
            for(Iterator iter = testList.iterator(); iter.hasNext();)
            {
                EgName egobj = (EgName)iter.next();
                attrName = egobj.getActualName();
                testDispName = egobj.getLocalName();
                JSONObject object = new JSONObject();
                object.put("displayField", testDispName);
                object.put("valueField", attrName);
                outJsonArray.add(object);
            }
        }

        return outJsonArray;
    }

    public JSONArray getMeasuresForTestForAddJSON(String curTestName, String cGroupLevel, String cGroupId)
    {
        curTestName = curTestName.trim();
        ErInfo info = new ErInfo();
        JSONArray outJsonArray = new JSONArray();
        Vector measureVector = info.getMeasuresForTest(1, curTestName);
        ArrayList clearedChartTypeList = new ArrayList();
        ArrayList compMeasures = new ArrayList();
        ArrayList checkedMeasuresVec = new ArrayList();
        String installDir = EgInstallInfo.getInstallDir();
        String compName = "";
        compName = curTestName;
        IniFile inifile = new IniFile(installDir + "/manager/config/eg_endUserDetails.ini");
        String testValue = inifile.getValue(cGroupLevel, cGroupId);
        // An absent or blank group entry excludes nothing, and all measures of the test are
        // offered.
        if(testValue != null && testValue.trim().length() > 0)
        {
            ArrayList testInfo = StringUtils.egTokenizer(testValue, ",", false, true, true);
            if(testInfo != null && testInfo.size() > 0)
            {
                for(int m = 0; m < testInfo.size(); m++)
                {
                    String strComp = "";
                    String tempCompStr = (String)testInfo.get(m);
                    if(tempCompStr != null && tempCompStr.indexOf(":") > -1)
                    {
                        ArrayList tempCompList = StringUtils.egTokenizer(tempCompStr, ":", false, true, true);
                        String tempCompName = (String)tempCompList.get(0);
                        strComp = (String)tempCompList.get(1);
                        // The test match here ignores case, unlike the exact match in the other
                        // group methods. The second token of each entry is taken as the measure
                        // name.
                        if(compName != null && tempCompName != null && tempCompName.equalsIgnoreCase(compName))
                            checkedMeasuresVec.add(strComp);
                    }
                }

            }
        }
        JSONObject obj1 = new JSONObject();
        obj1.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a measure"));
        obj1.put("valueField", "-1");
        outJsonArray.add(obj1);
        if(measureVector != null && !measureVector.isEmpty())
        {
            String attrName = "";
            String testDispName = "";
            ArrayList list1 = new ArrayList(measureVector);
            ArrayList testList = sorter.getSortedMeasureList(curTestName, list1);
            for(Iterator iter = testList.iterator(); iter.hasNext();)
            {
                EgName egobj = (EgName)iter.next();
                attrName = egobj.getActualName();
                testDispName = egobj.getLocalName();
                // Measures already configured for this test in the group are left out, and so are
                // measures without a local name.
                if(!checkedMeasuresVec.contains(attrName) && testDispName != null)
                {
                    JSONObject object = new JSONObject();
                    object.put("displayField", testDispName);
                    object.put("valueField", attrName);
                    outJsonArray.add(object);
                }
            }
        }
        return outJsonArray;
    }

    public JSONArray getMeasuresForTestForAddJSON(String curTestName, ArrayList existingMeasures)
    {
        curTestName = curTestName.trim();
        ErInfo info = new ErInfo();
        JSONArray outJsonArray = new JSONArray();
        Vector measureVector = info.getMeasuresForTest(1, curTestName);
        JSONObject obj1 = new JSONObject();
        obj1.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a measure"));
        obj1.put("valueField", "-1");
        outJsonArray.add(obj1);
        if(measureVector != null && !measureVector.isEmpty())
        {
            String attrName = "";
            String testDispName = "";
            ArrayList list1 = new ArrayList(measureVector);
            ArrayList testList = sorter.getSortedMeasureList(curTestName, list1);
            for(Iterator iter = testList.iterator(); iter.hasNext();)
            {
                EgName egobj = (EgName)iter.next();
                attrName = egobj.getActualName();
                testDispName = egobj.getLocalName();
                JSONObject object = new JSONObject();
                // measures already present in the given list are left out
                if(existingMeasures != null && testDispName != null && !existingMeasures.contains(attrName))
                {
                    object.put("displayField", testDispName);
                    object.put("valueField", attrName);
                    outJsonArray.add(object);
                }
            }
        }
        return outJsonArray;
    }

    public JSONArray getMeasuresForTestForGroupAddJSON(String cGroupLevel, String cGroupId, String curTestName)
    {
        curTestName = curTestName.trim();
        ErInfo info = new ErInfo();
        JSONArray outJsonArray = new JSONArray();
        Vector measureVector = info.getMeasuresForTest(1, curTestName);
        ArrayList lhsMeasuresList = new ArrayList();
        String installDir = EgInstallInfo.getInstallDir();

        IniFile inifile = new IniFile(installDir + "/manager/config/eg_endUserDetails.ini");
        String testValue = inifile.getValue(cGroupLevel, cGroupId);
        if(testValue != null && testValue.trim().length() > 0)
        {
            StringTokenizer st = new StringTokenizer(testValue, ",");
            while(st.hasMoreTokens())
            {
                String testMeasAttr = st.nextToken();
                String testName = testMeasAttr.substring(0, testMeasAttr.indexOf(":"));
                if(testName != null && curTestName != null && curTestName.equals(testName))
                {
                    String measure = testMeasAttr.substring(testMeasAttr.indexOf(":") + 1);
                    // Strips anything after '#', or else after ':', so "M1#x" and "M1:Desc" both
                    // give "M1". Only the bare measure name is compared against the test's
                    // measures below.
                    if(measure != null && measure.length() > 0 && measure.indexOf("#") > -1)
                        measure = measure.substring(0, measure.indexOf("#"));
                    else
                    if(measure != null && measure.length() > 0 && measure.indexOf(":") > -1)
                        measure = measure.substring(0, measure.indexOf(":"));
                    lhsMeasuresList.add(measure);
                }
            }
        }
        JSONObject obj1 = new JSONObject();
        obj1.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a measure"));
        obj1.put("valueField", "-1");
        outJsonArray.add(obj1);
        if(measureVector != null && !measureVector.isEmpty())
        {
            String attrName = "";
            String testDispName = "";
            ArrayList list1 = new ArrayList(measureVector);
            ArrayList testList = sorter.getSortedMeasureList(curTestName, list1);
            for(Iterator iter = testList.iterator(); iter.hasNext();)
            {
                EgName egobj = (EgName)iter.next();
                attrName = egobj.getActualName();
                testDispName = egobj.getLocalName();
                // Drops measures the group already holds for this test.
                if(lhsMeasuresList != null && lhsMeasuresList.size() != 0 && lhsMeasuresList.contains(attrName))
                    continue;
                JSONObject object = new JSONObject();
                object.put("displayField", testDispName);
                object.put("valueField", attrName);
                outJsonArray.add(object);
            }
        }
        return outJsonArray;
    }

    public JSONArray getMeasuresForTestForDeleteJSON(String cGroupLevel, String cGroupId, String curTestName)
    {
        ErReportHelper erReportHelper = new ErReportHelper();
        EgSpecsInfo masterPanel = new EgSpecsInfo("manager");
        JSONArray outJsonArray = new JSONArray();
        String installDir = EgInstallInfo.getInstallDir();
        IniFile endUserIni = new IniFile(installDir + "/manager/config/eg_endUserDetails.ini");
        ArrayList measureArray = new ArrayList();
        Hashtable measureNames = new Hashtable();
        String measureInfo = endUserIni.getValue(cGroupLevel, cGroupId);
        StringTokenizer st = new StringTokenizer(measureInfo, ",");
        while(st.hasMoreTokens())
        {
            String solt = st.nextToken();
            String testName = solt.substring(0, solt.indexOf(":"));
            if(testName.equals(curTestName))
            {
                String measureDesc = "";
                String measureName = solt.substring(solt.indexOf(":") + 1);
                // "#" is checked before ':', so "M1#x:y" gives "M1" with an empty description. For
                // such entries the loop below then looks the description up by local name.
                if(measureName != null && measureName.length() > 0 && measureName.indexOf("#") > -1)
                    measureName = measureName.substring(0, measureName.indexOf("#"));
                else
                if(measureName != null && measureName.length() > 0 && measureName.indexOf(":") > -1)
                {
                    measureDesc = measureName.substring(measureName.indexOf(":") + 1);
                    measureName = measureName.substring(0, measureName.indexOf(":"));
                } else
                {
                    measureDesc = mappingInfo.getMeasureDescription(curTestName, measureName);
                }
                measureArray.add(measureName);
                measureNames.put(measureName, measureDesc);
            }
        }
        JSONObject obj1 = new JSONObject();
        obj1.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a measure"));
        obj1.put("valueField", "-1");
        outJsonArray.add(obj1);
        if(measureArray != null && !measureArray.isEmpty())
        {
            String attrName = "";
            String testDispName = "";
            ArrayList testList = sorter.getSortedTestList(measureArray);
            for(Iterator iter = testList.iterator(); iter.hasNext();)
            {
                EgName egobj = (EgName)iter.next();
                attrName = egobj.getActualName();
                String localName = egobj.getLocalName();
                testDispName = (String)measureNames.get(attrName);
                // Entries with no stored description fall back to the mapping description of the
                // local name.
                if(testDispName == null || testDispName.trim().length() == 0)
                    testDispName = mappingInfo.getMeasureDescription(curTestName, localName);
                JSONObject object = new JSONObject();
                object.put("displayField", testDispName);
                object.put("valueField", attrName);
                outJsonArray.add(object);
            }
        }
        return outJsonArray;
    }

    public JSONArray getGroupForDataPanelJSON(String cGroupLevel, String cGroupId, String panelCatName)
    {
    	JSONArray outJsonArray = new JSONArray();
        String installDir = EgInstallInfo.getInstallDir();
        IniFile endUserIni = new IniFile(installDir + "/manager/config/eg_endUserDetails.ini");
        JSONObject obj1 = new JSONObject();
        obj1.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a Group"));
        obj1.put("valueField", "-1");
        outJsonArray.add(obj1);
        // Panels are stored in a separate "<level>_Panels" section, not under the group level
        // itself.
        cGroupLevel = cGroupLevel + "_Panels";
        String[] keyVars = endUserIni.getVariables(cGroupLevel);
        int grpIdx = 0;
        for(int m = 0; m < keyVars.length; m++)
        {
            String value1 = endUserIni.getValue(cGroupLevel, (String)keyVars[m]);
            if(value1 != null && value1.length() > 0 && value1.indexOf(":") > -1)
            {
                String tst = value1.substring(0, value1.indexOf(":"));
                String D1 = value1.substring(value1.indexOf(":") + 1);
                if(tst.equals(panelCatName))
                {
                    String displayname = D1;
                    String groupName = displayname;
                    // Text before "~!~" is the value and text after it is the label.
                    // "Group_Metrics:V1~!~Sales" gives value "V1" and label "Sales". Without the
                    // marker both are the whole remainder.
                    if(displayname != null && displayname.indexOf("~!~") > -1)
                    {
                    	groupName = displayname.substring(displayname.indexOf("~!~") + 3);
                    	displayname = displayname.substring(0, displayname.indexOf("~!~"));
                    }
                    JSONObject object = new JSONObject();
                    object.put("displayField", groupName);
                    object.put("valueField", displayname);
                    // Only the first matching group is marked selected.
                    if(grpIdx == 0)
                    	object.put("selected", groupName);
                    outJsonArray.add(object);
                    grpIdx++;
                }
            }
        }
        
        return outJsonArray;
    }
    /**
     * @description : Get tests for particular Group Level and Group Id for End User Dashboard
     * @param : mGroupLevel - String, mGroupId - String
     * @return : the tests
     */
    public String getTestsForDelComponentTypeForEndUserDB(String mGroupLevel, String mGroupId)
    {
      ErReportHelper erReportHelper = new ErReportHelper();
      EgSpecsInfo masterPanel = new EgSpecsInfo("manager");
      String installDir = EgInstallInfo.getInstallDir();
      IniFile endUserIni = new IniFile(installDir + "/manager/config/eg_endUserDetails.ini");
      Vector vec = new Vector();
      String value = endUserIni.getValue(mGroupLevel, mGroupId);
      StringTokenizer st = new StringTokenizer(value, ",");
      while(st.hasMoreTokens()) 
      {
      	String solt = st.nextToken();
      	String mTestName = solt.substring(0, solt.indexOf(":"));
      	if(!vec.contains(mTestName)) 
      	{
      		vec.add(mTestName);	
		}
      }
      // Tests are deduplicated and then ordered case-insensitively.
      Collections.sort(vec, String.CASE_INSENSITIVE_ORDER);
      return combine(vec, "\t", "tests");
    }
    
    public String getMeasuresForTestForDeleteEndUser(String cGroupLevel, String cGroupId, String testName)
    {
      ErReportHelper erReportHelper = new ErReportHelper();
      EgSpecsInfo masterPanel = new EgSpecsInfo("manager");
      String installDir = EgInstallInfo.getInstallDir();
      IniFile endUserIni = new IniFile(installDir + "/manager/config/eg_endUserDetails.ini");
      Vector vec = new Vector();
      String value = endUserIni.getValue(cGroupLevel, cGroupId);
      StringTokenizer st = new StringTokenizer(value, ",");
      while(st.hasMoreTokens()) 
      {
      	String solt = st.nextToken();
      	String mTestName = solt.substring(0, solt.indexOf(":"));
      	if(mTestName.equals(testName)) 
      	{
      		// Takes the text between the first and the last colon, so each entry needs at least
      		// two colons. "T1:M1:Resp" gives "M1" and "T1:M:X:Y" gives "M:X". For "T1:M1" the
      		// start passes the end and substring throws.
      		String mMeasureName = solt.substring(solt.indexOf(":") + 1, solt.lastIndexOf(":"));
      		String mMeasureDisplayName = "";
      	    mMeasureDisplayName = mappingInfo.getMeasureDescription(mTestName, mMeasureName);
      		// Each element is "name*description", for example "M1*Response time". Sorting by the
      		// whole string orders by measure name first.
      		vec.add(mMeasureName + "*" + mMeasureDisplayName);	
		}
      }
      Collections.sort(vec, String.CASE_INSENSITIVE_ORDER);
      return combine(vec, "\t");
    }

    public JSONObject getChartTypePanels(String cGroupLevel, String chartType)
    {
      	ErReportHelper erReportHelper = new ErReportHelper();
      	EgSpecsInfo masterPanel = new EgSpecsInfo("manager");
      	String installDir = EgInstallInfo.getInstallDir();
      	IniFile endUserIni = new IniFile(installDir + "/manager/config/eg_endUserDetails.ini");
      	JSONArray outJsonArray = new JSONArray();
      	String key_panels = cGroupLevel + "_Panels";
      	String key_timelines = cGroupLevel + "_Timelines";
      	String[] keyVars = endUserIni.getVariables(key_panels);
      	String comps = "";
      	String firstPanel = "";
      	JSONObject obj1 = new JSONObject();
        obj1.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a panel"));
        obj1.put("valueField", "-1");
        outJsonArray.add(obj1);
      	int panelIndex = 0;
      	for(int m = 0; m < keyVars.length; m++) 
      	{
      		String panelName = keyVars[m];
      		String id = endUserIni.getValue(key_panels, panelName);
          	if(!chartType.equals("Other_Metrics")) 
          	{
          		if(id != null && id.length() > 0 && id.indexOf(":") > -1) 
          		{
                	String tst = id.substring(0, id.indexOf(":"));
                	String D1 = id.substring(id.indexOf(":") + 1);
	                if(tst.equals(chartType)) 
	                {
	                	if(panelIndex == 0) 
	                	{
	                		firstPanel = panelName;
	                		// comps keeps the whole value after the type, including any "~!~"
	                		// label. That is harmless below, because each '#' segment is cut at
	                		// its first colon. "T1:M1#T2:M2~!~Title" yields tests T1 and T2.
	                		comps = D1;
	                	}
	                	String displayname = D1;
	                	if(displayname != null) 
	                   	{
	                		if(displayname.indexOf("~!~") > -1) 
	                   		{
	                   			displayname = displayname.substring(displayname.indexOf("~!~") + 3);
	                   		}
	                   	}
	                	if(chartType.equals("Bar_Metrics")) 
	                   	{
	                		
	                   		if(displayname != null && displayname.indexOf("#") > -1) 
	                   		{
	                   			displayname = displayname.substring(0, displayname.indexOf("#"));
	                   		}
	                   		// Keeps the part after the last colon. "T1:M1#x" is first cut to
	                   		// "T1:M1" and then gives "M1". With no colon, lastIndexOf is -1 and
	                   		// the whole string is kept.
	                   		displayname = displayname.substring(displayname.lastIndexOf(":")+1);
	                   	}
	                   	JSONObject object = new JSONObject();
	                   	object.put("displayField", displayname);
	                   	object.put("valueField", panelName);
	                   	// Only the first matching panel is marked selected, and it is the same
	                   	// panel recorded in firstPanel.
	                   	if(panelIndex == 0)
	                   		object.put("selected", displayname);
	                    outJsonArray.add(object);
	                   	panelIndex++;
	                }
            	}
        	}
          	else 
          	{
          		// Other_Metrics mode lists every panel except the four chart types.
          		// "Pie_Metrics:a~!~Title" gives type "Pie_Metrics" and label "Title". A prefix
          		// without ':' is used whole as the type. Values without "~!~" are ignored.
          		if(id != null && id.indexOf("~!~") > -1) 
          		{
          			String tst = id.substring(0, id.indexOf("~!~"));
          			if(tst != null && tst.length() > 0 && tst.indexOf(":") > -1) 
          			{
          				tst = tst.substring(0, tst.indexOf(":"));
          			}
	                String displayname = id.substring(id.indexOf("~!~") + 3);
	                if(tst.equals("Group_Metrics") || tst.equals("Area_Metrics") || tst.equals("Line_Metrics") || tst.equals("Bar_Metrics"))
	                {
	                
	                }
	                else
	                {
		                JSONObject object = new JSONObject();
	                    object.put("displayField", displayname);
	                    object.put("valueField", panelName);
	                    object.put("metricsField", tst);
	                    if(panelIndex == 0)
	                		object.put("selected", displayname);
	                    outJsonArray.add(object);
	                    panelIndex++;
                	}
          		}
          	}
      	}
      	
      	
      	JSONArray outJsonArray1 = new JSONArray();
        JSONObject obj2 = new JSONObject();
        obj2.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a test"));
        obj2.put("valueField", "-1");
        outJsonArray1.add(obj2);
      	if(!chartType.equals("Other_Metrics")) 
      	{
	      	if(!chartType.equals("Bar_Metrics")) 
	      	{
				StringTokenizer st = new StringTokenizer(comps, "#");
				List testlist = new ArrayList();
				while(st.hasMoreTokens()) 
				{
					String solt = st.nextToken();
					if(solt != null && solt.indexOf(":") > -1) 
					{
						solt = solt.substring(0, solt.indexOf(":"));
					}
					// Each test is listed once, in the order of its first '#' segment, and
					// labelled with its mapping description.
					if(!testlist.contains(solt)) 
					{
						JSONObject object = new JSONObject();
						object.put("displayField", mappingInfo.getTestDescription(solt));
						object.put("valueField", solt);
						outJsonArray1.add(object);
						testlist.add(solt);
					}
				}
	      	}
      	else 
      	{
  			// Only the first matching panel's components are used, and only the test before its
  			// first colon. "T1:M1#x" gives "T1". comps must contain ':'; it stays "" when no
  			// Bar_Metrics panel matched, and substring then throws.
  			String solt = comps.substring(0, comps.indexOf(":"));
  			JSONObject object = new JSONObject();
            object.put("displayField", mappingInfo.getTestDescription(solt));
            object.put("valueField", solt);
            outJsonArray1.add(object);
      	}
      	}
      	
		// The timeline belongs to the first matching panel and falls back to "1 hour" when the
		// lookup gives null or empty. Other_Metrics mode records no first panel.
		String timeline = endUserIni.getValue(key_timelines, firstPanel);
		if(timeline == null || timeline.length() == 0) 
		{
			timeline = "1 hour";
		}
		JSONObject jsobject = new JSONObject();
		jsobject.put("PANELS", outJsonArray);
    	jsobject.put("TIMELINE", timeline);
    	jsobject.put("TEST", outJsonArray1);
		return jsobject;
    }
    
    public JSONObject loadTestsByPanel(String cGroupLevel, String chartType, String panelName)
    {
      	ErReportHelper erReportHelper = new ErReportHelper();
      	EgSpecsInfo masterPanel = new EgSpecsInfo("manager");
      	String installDir = EgInstallInfo.getInstallDir();
      	IniFile endUserIni = new IniFile(installDir + "/manager/config/eg_endUserDetails.ini");
      	JSONArray outJsonArray = new JSONArray();
      	String key_panels = cGroupLevel + "_Panels";
      	String id = endUserIni.getValue(key_panels, panelName);
      	String comps = "";
      	if(id != null && id.indexOf(":") > -1) 
  		{
        	// Strips the chart-type prefix before the first colon and the label after "~!~".
        	// "Line_Metrics:T1:M1#T2:M2~!~Title" leaves "T1:M1#T2:M2".
        	id = id.substring(id.indexOf(":") + 1);
    	}
    	if(id != null && id.indexOf("~!~") > -1) 
    	{
    		id = id.substring(0, id.indexOf("~!~"));
    	}
    	comps = id;
		JSONArray outJsonArray1 = new JSONArray();
        JSONObject obj2 = new JSONObject();
        obj2.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a test"));
        obj2.put("valueField", "-1");
        outJsonArray1.add(obj2);
        
		if(!chartType.equals("Bar_Metrics")) 
		{
			StringTokenizer st = new StringTokenizer(comps, "#");
			List testlist = new ArrayList();
			while(st.hasMoreTokens()) 
			{
				String solt = st.nextToken();
				if(solt != null && solt.indexOf(":") > -1) 
				{
					solt = solt.substring(0, solt.indexOf(":"));
				}
				// Each test is listed once, in the order of its first '#' segment.
				if(!testlist.contains(solt)) 
				{
					JSONObject object = new JSONObject();
					object.put("displayField", mappingInfo.getTestDescription(solt));
					object.put("valueField", solt);
					outJsonArray1.add(object);
					testlist.add(solt);
				}
			}
		}
		else 
		{
			// A Bar_Metrics panel lists only the test before its first colon, so comps must
			// contain ':'.
			String solt = comps.substring(0, comps.indexOf(":"));
  			JSONObject object = new JSONObject();
            object.put("displayField", mappingInfo.getTestDescription(solt));
            object.put("valueField", solt);
            outJsonArray1.add(object);
		}
		JSONObject jsobject = new JSONObject();
		jsobject.put("TEST", outJsonArray1);
		return jsobject;
    }
}
