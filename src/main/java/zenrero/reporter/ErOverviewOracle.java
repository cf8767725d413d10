package zenrero.reporter;

import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

public class ErOverviewOracle extends ErOverviewDAO{

	private static final String MANAGER = "manager"; 
	private EgReportInfo reportInfo = new EgReportInfo(MANAGER);
	
	//Debug flag read from the report settings
	String debugonIni = reportInfo.getValue("CitrixXenApp_OverView","debugOn");
	boolean debugOn = false;


	//Request values
	String buttonId;
	String panelName;
	String startDateDb;
	String endDateDb;
	String startDateDbWithoutHour;
	String endDateDbWithoutHour;
	String timeFrom;
	String toTime;
	String weekends;
	String currentDateFormat;
	String er_logon;
	String er_launch;
	String templateType;
	String[] er_siteDirectComponentStrArry;
	List er_siteDirectComponent;
	boolean isDirector = false;
	boolean isVDI = false;
	String er_status;
	String er_eventTest;
	String templateCompType = "";
	String XenAppCategory = "";
	String er_brokeredBy;
	Map tRequestMap;
	EgSpecsInfo specsInfo = new EgSpecsInfo(MANAGER);
	
	    public ErOverviewOracle()
		{
		
		if(debugonIni != null && !debugonIni.equals("")) 
		{
			if(debugonIni.equalsIgnoreCase("yes") || debugonIni.equalsIgnoreCase("true")) 
			{
				debugOn=true;
			}
		}
		}
		//Time offset in minutes applied to measurement times
	    private long timeDifference = 0;

	    @Override
	    public void setTimeDiff(long timeDiff)
	    {
	    	timeDifference = -(timeDiff/1000/60);
	    }

	    private String getTimeDiffStr(String timeStr) 
	    {
	    	if (timeDifference != 0)
	    		timeStr= "(msmt_time+("+timeDifference+"/1440))";
	    	return timeStr;
	    }

	    //Checks for a nonquoted Oracle identifier, optionally qualified
	    private static boolean isIdentifier(String name)
	    {
	    	if (name == null || name.length() == 0)
	    		return false;
	    	for (int i = 0; i < name.length(); i++)
	    	{
	    		char c = name.charAt(i);
	    		if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '#' && c != '.')
	    			return false;
	    	}
	    	return true;
	    }
	
	
	//Method to read the request values from the given map
	@Override
	public void setRequestData(Map tRequestMap)
	{
		//Getting buttonId  from map
		buttonId = (String)tRequestMap.get("buttonId");
		//Getting panelName  from map
		panelName = (String)tRequestMap.get("panelName");
		//Getting startDateDb  from map
		startDateDb = (String)tRequestMap.get("startDateDb");
		
		//Getting endDateDb  from map
		endDateDb = (String)tRequestMap.get("endDateDb");
		
		//Getting startDateDbWithoutHour  from map
		startDateDbWithoutHour = (String)tRequestMap.get("startDateDbWithoutHour");
		
		//Getting endDateDbWithoutHour  from map
		endDateDbWithoutHour = (String)tRequestMap.get("endDateDbWithoutHour");
		
		//Getting timeFrom  from map
		timeFrom = (String)tRequestMap.get("timeFrom");
		
		//Getting toTime from map
		toTime = (String)tRequestMap.get("toTime");
		
		//Getting weekends from map
		weekends = (String)tRequestMap.get("weekends");
		
		//Getting currentDateFormat from map
		currentDateFormat = (String)tRequestMap.get("currentDateFormat");
		
		//Getting templateType from map
		templateType = (String)tRequestMap.get("templateType");
		
		//Getting er_logon from map
		er_logon = (String)tRequestMap.get("er_logon");
		
		//Getting er_launch from map
		er_launch = (String)tRequestMap.get("er_launch");
		
		//Getting value of isDirector from map
		isDirector = (Boolean)tRequestMap.get("isDirector");
		
		//Getting er_status from map
		er_status = (String)tRequestMap.get("er_status");
		
		//Getting er_eventTest from map
		er_eventTest = (String)tRequestMap.get("er_eventTest");
		
		//Getting templateCompType from map
		templateCompType = (String)tRequestMap.get("templateCompType");
		
		//Getting XenAppCategory from map
		XenAppCategory = (String)tRequestMap.get("XenAppCategory");
		
		//Checking for brokerBy for VDI
		if(tRequestMap.get("er_brokeredBy") != null)
		er_brokeredBy = (String)tRequestMap.get("er_brokeredBy");
		
		if(tRequestMap.get("isVDI") != null)
		{
			String vdi = tRequestMap.get("isVDI").toString();
			if(vdi.equalsIgnoreCase("yes"))
				isVDI = true;
		}
		
		//Getting er_siteDirectComponent string array from map
		er_siteDirectComponentStrArry = (String[])tRequestMap.get("er_siteDirectComponent");
		
		//Checking for er_siteDirectComponent
		if(er_siteDirectComponentStrArry != null)
			er_siteDirectComponent = new ArrayList(Arrays.asList(er_siteDirectComponentStrArry));
	}
	
	//Builds one query and column list per measure over all components in a single query (needCompInWhereCondition set to no)
	private List getQueryTemplateOneSeperateMeasureAllComponent(String chartType, JSONObject panelJSONObject, JSONObject fullMeasureJSONObject, String[] components)
	{
		List resultList = new ArrayList();
		List columnList = null;
		StringBuffer querySB = null;
		String measureString = "";
		String barString = "";
		String testName = "";
		String bar2 = "";
		String groupBy = null;
		int perMSMT = 0;
		if(panelJSONObject.get("groupBy") != null)
			groupBy = (String)panelJSONObject.get("groupBy");
		
		boolean isTimeGroup = false;
		boolean isInfo =  false;
		if(groupBy != null)
		{
			if(groupBy.equalsIgnoreCase("Time"))
				isTimeGroup = true;
			if(groupBy.equalsIgnoreCase("info"))
				isInfo = true;
		}
		
		
		if(chartType != null && chartType.equalsIgnoreCase("anyChart"))
		{
			//Getting anyChart Measure
			measureString = (String)fullMeasureJSONObject.get("barFunctionMeasure");
	
			barString = (String)fullMeasureJSONObject.get("barMeasure");
			
			
		}
		else if(chartType != null && chartType.equalsIgnoreCase("digitalChart"))
		{		//Getting digitalChart Measure
				measureString = (String)fullMeasureJSONObject.get("digitalFunctionMeasure");
				barString = (String)fullMeasureJSONObject.get("digitalMeasure");
				isTimeGroup = false;
				isInfo = false;
		}
		//checking for XenAppServerOnly for a graph 
		boolean XenAppOnly = false;
		if(fullMeasureJSONObject.get("xenAppServerOnly") != null)
		{
			String buf = fullMeasureJSONObject.get("xenAppServerOnly").toString();
			if(buf.equalsIgnoreCase("yes"))
				XenAppOnly = true;
		}
		
		ArrayList measureOfMeasureStringArraylist = ErUtils.egTokenizer(measureString,"##");
		for(int i = 0; i < measureOfMeasureStringArraylist.size(); i++)
		{	querySB = new StringBuffer();
			columnList = new ArrayList();
			querySB.append("Select ");
			
			if(isTimeGroup)
			{
				
				querySB.append("TO_CHAR("+getTimeDiffStr("MSMT_TIME")+", 'yyyy-mm-dd') AS Time,");
				columnList.add("Time");
			
			}
			
				
			querySB.append("trgt_host,");
			columnList.add("trgt_host");
			
			if(isInfo)
			{
				querySB.append("info,");
				columnList.add("info");
			}		
			
			String groupByRemovedCondition = null;
			
			if(panelJSONObject.get("groupByRemovedCondition") != null)
			{
					String tempbuf = (String)panelJSONObject.get("groupByRemovedCondition");
					
					if(tempbuf.length() > 0 && tempbuf.indexOf("$$") != -1)
					{
						ArrayList subCutME = ErUtils.egTokenizer(tempbuf, "eGSepeG");
						for(int a = 0; a < subCutME.size(); a++)
						{
							String temp2 = (String)subCutME.get(a);
							if(temp2 != null && (temp2.indexOf("$$") != -1))
							{
								groupByRemovedCondition = temp2.substring(0, temp2.indexOf("$$")) + ",";
							}
						}
					}
					if(groupByRemovedCondition != null && groupByRemovedCondition.endsWith(","))
						groupByRemovedCondition = groupByRemovedCondition.substring(0,  groupByRemovedCondition.lastIndexOf(","));
			}
			
			if(groupByRemovedCondition != null)
			{
				querySB.append(groupByRemovedCondition+",");
				columnList.add(groupByRemovedCondition);
			}
			
			
			//Getting One measure at a time.
			String eachMeasure = (String) measureOfMeasureStringArraylist.get(i);
			String conditionName = "";
			
			
			if(eachMeasure != null && eachMeasure.indexOf("$$")!= -1)
			{	
				ArrayList parsedEachMeasureArraylist = ErUtils.egTokenizer(eachMeasure, "$$");
				String functionType = (String)parsedEachMeasureArraylist.get(0);
				String measureName = (String)parsedEachMeasureArraylist.get(1);
				String descName = (String)parsedEachMeasureArraylist.get(2);
				conditionName = (String)parsedEachMeasureArraylist.get(3);
				querySB.append(functionType+ " as " + measureName);
				columnList.add(descName);
			}
			
			
			//Checking ChartType For TestName...
			if(chartType != null && chartType.equalsIgnoreCase("anyChart"))
			{
				testName = (String)fullMeasureJSONObject.get("barTest");
				if(XenAppCategory.equals("cloudSite") && fullMeasureJSONObject.containsKey("barTestCloud"))
					testName = (String)fullMeasureJSONObject.get("barTestCloud");
			}
			else
			{
				testName = (String)fullMeasureJSONObject.get("digitalTest");
				
				
				//Checking For Cloud Site...
				if(XenAppCategory.equals("cloudSite") && fullMeasureJSONObject.containsKey("digitalTestCloud"))
					testName = (String)fullMeasureJSONObject.get("digitalTestCloud");
			}
			
			
			boolean isSingleComponent = false;
			if(components.length == 1)
				isSingleComponent = true;
			
			String currentComponent = components[0];
			querySB.append(" from " +  testName);
		    
			
			ArrayList parsedBarConditionArraylist = ErUtils.egTokenizer(conditionName,"$e$");
			String conditionColumnName = null;
			String conditionOperator = null;
			ArrayList parsedEachConditionArraylist;
			
			if (currentComponent.indexOf(":") != -1)
				currentComponent = 	currentComponent.substring(0, currentComponent.indexOf(":"));
			
			//Appending the condition clause of measure.	
			querySB.append(" Where");
			if(isSingleComponent)
				querySB.append(" trgt_host='"+sqlText(currentComponent)+"' and");
			appendDateTimeToWhereClause(querySB,false);
			appendTimePeriodToWhereClause(querySB,false);
			appendWeekendToWhereClause(querySB,false);
			
		
			
			
			String tttt = querySB.toString();
			
			if(tttt != null && tttt.endsWith(" AND"))
			{
				tttt = tttt.substring(0, tttt.lastIndexOf(" AND"));
				querySB = new StringBuffer();
				querySB.append(tttt);
			}
			
			//Appending the WHERE Condition.
			for(int j = 0; j < parsedBarConditionArraylist.size(); j++)
			{
				parsedEachConditionArraylist = ErUtils.egTokenizer((String)parsedBarConditionArraylist.get(j),"@@");
				conditionColumnName = (String)parsedEachConditionArraylist.get(0);
				conditionOperator = (String)parsedEachConditionArraylist.get(1);
				ArrayList conditionValuesArraylist = ErUtils.egTokenizer((String)parsedEachConditionArraylist.get(2),"#e#");
				for(int k = 0; k < conditionValuesArraylist.size(); k++)
				{
					String conditionValue = (String)conditionValuesArraylist.get(k);
					if(conditionOperator.indexOf("dynamic") != -1)
					{
						conditionOperator = conditionOperator.substring(conditionOperator.indexOf("dynamic") + "dynamic".length());
						
						if(testName.indexOf("launch") != -1 || testName.indexOf("Launch") != -1 || testName.equalsIgnoreCase("AppLaunchTest_DDD"))
						{
							conditionValue = conditionOperator.equalsIgnoreCase("notEq") ? sqlText(er_launch) : sqlValue(er_launch);
						}
						else
						{
							conditionValue = conditionOperator.equalsIgnoreCase("notEq") ? sqlText(er_logon) : sqlValue(er_logon);
						}
					}
					querySB.append(" and ");
					if(conditionOperator.equalsIgnoreCase("notEq"))
						querySB.append(conditionColumnName + " <> '" + conditionValue+"'");
					else
					{
						String newOperator="";
						if(conditionOperator.equalsIgnoreCase("notEq"))
							newOperator="<>";
						else if(conditionOperator.equalsIgnoreCase("gt"))
							newOperator=">";
						else if(conditionOperator.equalsIgnoreCase("eq"))
							newOperator="=";
						else if(conditionOperator.equalsIgnoreCase("lt"))
							newOperator="<";
						else if(conditionOperator.equalsIgnoreCase("ge"))
							newOperator=">=";
						else if(conditionOperator.equalsIgnoreCase("le"))
							newOperator="<=";
						else if(conditionOperator.equalsIgnoreCase("not in"))
							newOperator="not in";
						else 
							newOperator=">";
						querySB.append(conditionColumnName +" "+newOperator+" "+conditionValue);
					}	
				}
			
			}	
			
			
			boolean aaa = false;
			if(isTimeGroup)
			{
				aaa = true;
				querySB.append(" group by trgt_host,TO_CHAR("+getTimeDiffStr("MSMT_TIME")+", 'yyyy-mm-dd')");
				
				if(groupByRemovedCondition != null)
					querySB.append(","+groupByRemovedCondition);
				
				querySB.append(" order by 1");
			}
			else if(isInfo)
			{
				aaa = true;
				querySB.append(" group by trgt_host,info");
				if(groupByRemovedCondition != null)
					querySB.append(","+groupByRemovedCondition);
				
				querySB.append(" order by 1");
			}
			
			else if(groupByRemovedCondition != null)
			{
				aaa = true;
				querySB.append(" group by trgt_host" + "," +groupByRemovedCondition);
			}
			
			if(aaa == false)
				querySB.append(" group by trgt_host");
			
			resultList.add(querySB.toString());	
			resultList.add(columnList);
			
		}
		
		

		return resultList;
	}
	
	//Builds one query and column list per measure as a union over the components
	private List getQueryTemplateOneSeperateMeasure(String chartType, JSONObject panelJSONObject, JSONObject fullMeasureJSONObject, String[] components)
	{
		List resultList = new ArrayList();
		List columnList = null;
		StringBuffer querySB = null;
		String measureString = "";
		String barString = "";
		String testName = "";
		String bar2 = "";
		String groupBy = null;
		int perMSMT = 0;
		if(panelJSONObject.get("groupBy") != null)
			groupBy = (String)panelJSONObject.get("groupBy");
		
		boolean isTimeGroup = false;
		boolean isInfo =  false;
		if(groupBy != null)
		{
			if(groupBy.equalsIgnoreCase("Time"))
				isTimeGroup = true;
			if(groupBy.equalsIgnoreCase("info"))
				isInfo = true;
		}
		
		
		if(chartType != null && chartType.equalsIgnoreCase("anyChart"))
		{
			//Getting anyChart Measure
			measureString = (String)fullMeasureJSONObject.get("barFunctionMeasure");
	
			barString = (String)fullMeasureJSONObject.get("barMeasure");
			
			
			
		}
		else if(chartType != null && chartType.equalsIgnoreCase("digitalChart"))
		{		//Getting digitalChart Measure
				measureString = (String)fullMeasureJSONObject.get("digitalFunctionMeasure");
				barString = (String)fullMeasureJSONObject.get("digitalMeasure");
				isTimeGroup = false;
				isInfo = false;
			
		}
		//checking for XenAppServerOnly for a graph 
		boolean XenAppOnly = false;
		if(fullMeasureJSONObject.get("xenAppServerOnly") != null)
		{
			String buf = fullMeasureJSONObject.get("xenAppServerOnly").toString();
			if(buf.equalsIgnoreCase("yes"))
				XenAppOnly = true;
		}
		
		ArrayList measureOfMeasureStringArraylist = ErUtils.egTokenizer(measureString,"##");
		for(int i = 0; i < measureOfMeasureStringArraylist.size(); i++)
		{	querySB = new StringBuffer();
			columnList = new ArrayList();
			querySB.append("Select ");
			
			if(isTimeGroup)
			{
				
				querySB.append("TO_CHAR("+getTimeDiffStr("MSMT_TIME")+", 'yyyy-mm-dd') AS Time,");
				columnList.add("Time");
			
			}
			
			if(isInfo)
			{
				querySB.append("info,");
				columnList.add("info");
			}		
			
			String groupByRemovedCondition = null;
			
			if(panelJSONObject.get("groupByRemovedCondition") != null)
			{
					String tempbuf = (String)panelJSONObject.get("groupByRemovedCondition");
					
					if(tempbuf.length() > 0 && tempbuf.indexOf("$$") != -1)
					{
						ArrayList subCutME = ErUtils.egTokenizer(tempbuf, "eGSepeG");
						for(int a = 0; a < subCutME.size(); a++)
						{
							String temp2 = (String)subCutME.get(a);
							if(temp2 != null && (temp2.indexOf("$$") != -1))
							{
								groupByRemovedCondition = temp2.substring(0, temp2.indexOf("$$")) + ",";
							}
						}
					}
					if(groupByRemovedCondition != null && groupByRemovedCondition.endsWith(","))
						groupByRemovedCondition = groupByRemovedCondition.substring(0,  groupByRemovedCondition.lastIndexOf(","));
			}
			
			if(groupByRemovedCondition != null)
			{
				querySB.append(groupByRemovedCondition+",");
				columnList.add(groupByRemovedCondition);
			}
			
			
			//Getting One measure at a time.
			String eachMeasure = (String) measureOfMeasureStringArraylist.get(i);
			String conditionName = "";
			
			
			if(eachMeasure != null && eachMeasure.indexOf("$$")!= -1)
			{	
				ArrayList parsedEachMeasureArraylist = ErUtils.egTokenizer(eachMeasure, "$$");
				String functionType = (String)parsedEachMeasureArraylist.get(0);
				String measureName = (String)parsedEachMeasureArraylist.get(1);
				String descName = (String)parsedEachMeasureArraylist.get(2);
				conditionName = (String)parsedEachMeasureArraylist.get(3);
				querySB.append(functionType+ " as " + measureName);
				columnList.add(descName);
			}
			
			querySB.append(" from ( ");	
			for(int m = 0; m < components.length; m++)
			{
				//Checking ChartType For TestName...
				if(chartType != null && chartType.equalsIgnoreCase("anyChart"))
				{
					testName = (String)fullMeasureJSONObject.get("barTest");
					if(XenAppCategory.equals("cloudSite") && fullMeasureJSONObject.containsKey("barTestCloud"))
						testName = (String)fullMeasureJSONObject.get("barTestCloud");
				}
				else
				{
					testName = (String)fullMeasureJSONObject.get("digitalTest");
					
					
					//Checking For Cloud Site...
					if(XenAppCategory.equals("cloudSite") && fullMeasureJSONObject.containsKey("digitalTestCloud"))
						testName = (String)fullMeasureJSONObject.get("digitalTestCloud");
				}
				
				String currentComponent = components[m];
				querySB.append("select ");
				if(isTimeGroup)
					querySB.append("msmt_time,");
				if(isInfo)
					querySB.append("info,");
				
				if(groupByRemovedCondition != null)
					querySB.append(groupByRemovedCondition+",");
				
				querySB.append(barString +" from " + testName);
				
				
				ArrayList parsedBarConditionArraylist = ErUtils.egTokenizer(conditionName,"$e$");
				String conditionColumnName = null;
				String conditionOperator = null;
				ArrayList parsedEachConditionArraylist;
				
				if (currentComponent.indexOf(":") != -1)
					currentComponent = 	currentComponent.substring(0, currentComponent.indexOf(":"));
				
				//Appending the condition clause of measure.	
				querySB.append(" Where trgt_host='"+sqlText(currentComponent)+"'");
				appendDateTimeToWhereClause(querySB,true);
				appendTimePeriodToWhereClause(querySB,true);
				appendWeekendToWhereClause(querySB,true);
				
				
				//Appending the WHERE Condition.
				for(int j = 0; j < parsedBarConditionArraylist.size(); j++)
				{
					parsedEachConditionArraylist = ErUtils.egTokenizer((String)parsedBarConditionArraylist.get(j),"@@");
					conditionColumnName = (String)parsedEachConditionArraylist.get(0);
					conditionOperator = (String)parsedEachConditionArraylist.get(1);
					ArrayList conditionValuesArraylist = ErUtils.egTokenizer((String)parsedEachConditionArraylist.get(2),"#e#");
					for(int k = 0; k < conditionValuesArraylist.size(); k++)
					{
						String conditionValue = (String)conditionValuesArraylist.get(k);
						if(conditionOperator.indexOf("dynamic") != -1)
						{
							conditionOperator = conditionOperator.substring(conditionOperator.indexOf("dynamic") + "dynamic".length());
							
							if(testName.indexOf("launch") != -1 || testName.indexOf("Launch") != -1 || testName.equalsIgnoreCase("AppLaunchTest_DDD"))
							{
								conditionValue = conditionOperator.equalsIgnoreCase("notEq") ? sqlText(er_launch) : sqlValue(er_launch);
							}
							else
							{
								conditionValue = conditionOperator.equalsIgnoreCase("notEq") ? sqlText(er_logon) : sqlValue(er_logon);
							}
						}
						querySB.append(" and ");
						if(conditionOperator.equalsIgnoreCase("notEq"))
							querySB.append(conditionColumnName + " <> '" + conditionValue+"'");
						else
						{
							String newOperator="";
							if(conditionOperator.equalsIgnoreCase("notEq"))
								newOperator="<>";
							else if(conditionOperator.equalsIgnoreCase("gt"))
								newOperator=">";
							else if(conditionOperator.equalsIgnoreCase("eq"))
								newOperator="=";
							else if(conditionOperator.equalsIgnoreCase("lt"))
								newOperator="<";
							else if(conditionOperator.equalsIgnoreCase("ge"))
								newOperator=">=";
							else if(conditionOperator.equalsIgnoreCase("le"))
								newOperator="<=";
							else if(conditionOperator.equalsIgnoreCase("not in"))
								newOperator="not in";
							else 
								newOperator=">";
							querySB.append(conditionColumnName +" "+newOperator+" "+conditionValue);
						}	
					}	
				
				}
				
				if(m != components.length-1)
					querySB.append(" union all ");
			}
			
			String tttt = querySB.toString();
			
			if(tttt != null && tttt.endsWith(" union all "))
			{
				tttt = tttt.substring(0, tttt.lastIndexOf(" union all "));
				querySB = new StringBuffer();
				querySB.append(tttt);
			}
			
			querySB.append(")t1");
				
			
			
			
			if(isTimeGroup)
			{
				querySB.append(" group by TO_CHAR("+getTimeDiffStr("MSMT_TIME")+", 'yyyy-mm-dd')");
				
				if(groupByRemovedCondition != null)
					querySB.append(","+groupByRemovedCondition);
				
				querySB.append(" order by 1");
			}
			else if(isInfo)
			{
				querySB.append(" group by info");
				if(groupByRemovedCondition != null)
					querySB.append(","+groupByRemovedCondition);
				
				querySB.append(" order by 1");
			}
			
			else if(groupByRemovedCondition != null)
				querySB.append(" group by " +groupByRemovedCondition);
				
			
			
			
			resultList.add(querySB.toString());	
			resultList.add(columnList);
			
		}
		
		
		return resultList;
	}
	
	//Builds the digital chart query over all components in a single query (needCompInWhereCondition set to no)
	private List getQueryTemplateOne_DigitalAllComponent(Map tRequestMap , String[] components)
	{	
		//Putting tRequestMap to this.tRequestMap
		this.tRequestMap = tRequestMap;
		
		List resultList = new ArrayList();
		List columnList = new ArrayList();
		StringBuffer querySB = new StringBuffer();
		
		//Nothing to build when the panel has no entry.
		if(tRequestMap.get(panelName) == null)
			return resultList;
		
		//Constructing JSONObject from entry.
		JSONObject panelJSONObject = (JSONObject)JSONSerializer.toJSON(tRequestMap.get(panelName));
		
		String aggregateBy = null;
		if(panelJSONObject.get("ManualAggregateBy") != null)
			aggregateBy = (String)panelJSONObject.get("ManualAggregateBy");
		
		String groupBy = null;
		if(panelJSONObject.get("digitalGroupBy") != null)
			groupBy = (String)panelJSONObject.get("digitalGroupBy");
		
		//Returns Detail Map entry from tRequestMap.
		String panelNameDetail = panelName+"_detail";
		String panelNameDetailDirector = panelName+"_DirectoryDetail";
		
		String vdiPanelNameOther = panelName+"_otherDetail";
		if(isVDI)
			if(er_brokeredBy != null && er_brokeredBy.equalsIgnoreCase("Others"))
				if(tRequestMap.get(vdiPanelNameOther) != null)
					panelNameDetail = vdiPanelNameOther;
						
		JSONObject fullMeasureJSONObject = (JSONObject)JSONSerializer.toJSON(tRequestMap.get(panelNameDetail));
		
		
		if(isDirector)
			if(tRequestMap.get(panelNameDetailDirector)!=null)
				fullMeasureJSONObject = (JSONObject)JSONSerializer.toJSON(tRequestMap.get(panelNameDetailDirector));
			else
				isDirector = false;

		int xenAppServerOnly = 0;
		
		//checking for XenAppServerOnly for a graph 
		boolean XenAppOnly = false;
		if(fullMeasureJSONObject.get("xenAppServerOnly") != null)
		{
			String buf = fullMeasureJSONObject.get("xenAppServerOnly").toString();
			if(buf.equalsIgnoreCase("yes"))
			{	XenAppOnly = true;
				xenAppServerOnly = 1;
			}
		}
			
		
		
		//Appending digitalChart measure to select clause.
		String measureString = null;
		
		querySB.append("select ");
		measureString = (String)fullMeasureJSONObject.get("digitalMeasure");
		
		if(fullMeasureJSONObject.get("queryForEachMeasure") != null)
		{
			String buf = fullMeasureJSONObject.get("queryForEachMeasure").toString();
			if(buf.equalsIgnoreCase("yes"))
				return getQueryTemplateOneSeperateMeasureAllComponent("digitalChart", panelJSONObject, fullMeasureJSONObject, components);
		}
		
		
		measureString = (String)fullMeasureJSONObject.get("digitalFunctionMeasure");
		
		ArrayList measureStringList = ErUtils.egTokenizer(measureString,"##");
		
		//Getting default status of the combo box if it is not selected.
		if(er_status == null)
		{
			if(fullMeasureJSONObject.get("defaultStatus") != null)
			{
				er_status = (String)fullMeasureJSONObject.get("defaultStatus");
			}
			else
				er_status = "Avg";
		}
		
		boolean hasDistinct = false;
		
		if(panelJSONObject.get("hasDistinct") != null)
		{
			String tbuf = panelJSONObject.get("hasDistinct").toString();
			if(tbuf.equalsIgnoreCase("yes"))
				hasDistinct = true;
		}
		
		if(!hasDistinct)
		{
			querySB.append("trgt_host,");
			columnList.add("trgt_host");
		}
			
		for(int i = 0; i < measureStringList.size(); i++)
		{
			String eachMeasure = (String) measureStringList.get(i);
			
			if( eachMeasure != null && eachMeasure.indexOf("$$") != -1)
			{
				String measureName = eachMeasure.substring(0, eachMeasure.indexOf("$$"));
				String aliasName = eachMeasure.substring(eachMeasure.indexOf("$$") + 2, eachMeasure.lastIndexOf("$$"));
				String alias2 = eachMeasure.substring(eachMeasure.lastIndexOf("$$") + 2);
				
				if(er_status.equalsIgnoreCase("max") && panelJSONObject.get("maxColor") != null && (alias2 != null)&& (alias2.indexOf("$c$") != -1))
				{
					if(alias2.startsWith("Avg"))
						alias2 = alias2.substring(0, alias2.indexOf("$c$"));
				}
				
				columnList.add(alias2);
				
				querySB.append(measureName + " as " + aliasName + ",");
			}
		}
		
		
		String groupByRemovedCondition = null;
		if(panelJSONObject.get("groupByRemovedCondition") != null)
		{
			String tempbuf = (String)panelJSONObject.get("groupByRemovedCondition");
					
			if(tempbuf.length() > 0 && tempbuf.indexOf("$$") != -1)
			{
				ArrayList subCutME = ErUtils.egTokenizer(tempbuf, "eGSepeG");
				for(int i = 0; (i < subCutME.size()); i++)
				{
					String temp2 = (String)subCutME.get(i);
					if(temp2 != null && (temp2.indexOf("$$") != -1))
					{
						groupByRemovedCondition = temp2.substring(0, temp2.indexOf("$$")) + ",";
					}
				}
			}
			if(groupByRemovedCondition != null && groupByRemovedCondition.endsWith(","))
				groupByRemovedCondition = groupByRemovedCondition.substring(0,  groupByRemovedCondition.lastIndexOf(","));
		}
		
		if(groupByRemovedCondition != null)
		{
			querySB.append(groupByRemovedCondition+",");
			columnList.add(groupByRemovedCondition);
		}
		
		if(hasDistinct)
		{
			querySB.append("trgt_host,");
			columnList.add("trgt_host");
		}
		
		if(aggregateBy != null)
		{
			querySB.append(aggregateBy);
			columnList.add(aggregateBy);
		}
		else
			querySB.deleteCharAt(querySB.length() - 1);
		
		
		
		String testName =(String)fullMeasureJSONObject.get("digitalTest");
		
		//Checking For Cloud Site...
		if(XenAppCategory.equals("cloudSite") && fullMeasureJSONObject.containsKey("digitalTestCloud"))
			testName = (String)fullMeasureJSONObject.get("digitalTestCloud");
		
		
		
		boolean isSingleComponent = false;
		if(components.length == 1)
			isSingleComponent = true;
		
		String currentComponent = components[0];
		querySB.append(" from " + testName );
		
		if (currentComponent.indexOf(":") != -1)
			currentComponent = 	currentComponent.substring(0, currentComponent.indexOf(":"));
			
		//Appending the condition clause of measure.
		
		querySB.append(" Where");
		if(isSingleComponent)
			querySB.append(" trgt_host='"+sqlText(currentComponent)+"' and");
		
		
		appendDateTimeToWhereClause(querySB, false);
		
		appendTimePeriodToWhereClause(querySB, false);
		
		appendWeekendToWhereClause(querySB, false);
		

		
		String tempbuf = querySB.toString();
		if(tempbuf != null && tempbuf.endsWith(" AND"))
		{
			tempbuf = tempbuf.substring(0, tempbuf.lastIndexOf(" AND"));
			querySB = new StringBuffer();
			querySB.append(tempbuf);
		}
		
		
		String measureConditionStringString = (String)fullMeasureJSONObject.get("digitalCondition");
		
		ArrayList parsedConditionArraylist = ErUtils.egTokenizer(measureConditionStringString,"$$");
		String conditionColumnName = null;
		String conditionOperator = null;
		ArrayList parsedEachConditionArraylist;
		StringTokenizer st;
		
		for(int j = 0; j < parsedConditionArraylist.size(); j++)
		{
			parsedEachConditionArraylist = ErUtils.egTokenizer((String)parsedConditionArraylist.get(j),"@@");
			conditionColumnName = (String)parsedEachConditionArraylist.get(0);
			conditionOperator = (String)parsedEachConditionArraylist.get(1);
			ArrayList conditionValuesArraylist = ErUtils.egTokenizer((String)parsedEachConditionArraylist.get(2),"##");
			for(int k = 0; k < conditionValuesArraylist.size(); k++)
			{
				String conditionValue = (String)conditionValuesArraylist.get(k);
				querySB.append(" and ");	
				if(conditionOperator.equalsIgnoreCase("notEq"))
				{
					querySB.append(conditionColumnName + " <> '" + conditionValue+"'");
				}
				else if(conditionOperator.equalsIgnoreCase("notLike"))
				{
					querySB.append(conditionColumnName + " not like '" + conditionValue+"'");
				}
				else if(conditionOperator.equalsIgnoreCase("like"))
				{
					querySB.append(conditionColumnName + " like '" + conditionValue+"'");
				}
				else
				{
					String newOperator="";
					if(conditionOperator.equalsIgnoreCase("notEq"))
						newOperator="<>";
					else if(conditionOperator.equalsIgnoreCase("gt"))
						newOperator=">";
					else if(conditionOperator.equalsIgnoreCase("eq"))
						newOperator="=";
					else if(conditionOperator.equalsIgnoreCase("lt"))
						newOperator="<";
					else if(conditionOperator.equalsIgnoreCase("ge"))
						newOperator=">=";
					else if(conditionOperator.equalsIgnoreCase("le"))
						newOperator="<=";
					else if(conditionOperator.equalsIgnoreCase("not in"))
						newOperator="not in";
					else 
						newOperator=">";
					querySB.append(conditionColumnName +" "+newOperator+" "+conditionValue);
				}	
			}	
		}
		
		boolean aaa = false;
		if(aggregateBy != null)
		{
			aaa = true;
			querySB.append(" group by ");
			if(!hasDistinct)
				querySB.append("trgt_host,");
			
			querySB.append(aggregateBy);
		}
		if(groupBy != null)
		{
			aaa = true;
			querySB.append(" group by ");
			if(!hasDistinct)
				querySB.append("trgt_host,");
			
			querySB.append(groupBy);
			
			if(groupByRemovedCondition != null)
				querySB.append("," + groupByRemovedCondition);
		}
		else if(groupByRemovedCondition != null)
		{
			aaa = true;
			querySB.append(" group by ");
			if(!hasDistinct)
				querySB.append("trgt_host,");
			
			querySB.append(groupByRemovedCondition);
		}
		
		if(!aaa && !hasDistinct)
			querySB.append(" group by trgt_host");
		
		//Add query string to resultlist.
		resultList.add(querySB.toString());
		resultList.add(columnList);
				
		return resultList;
	}
	
	//Builds the digital chart query as a union over the components
	@Override
	public List getQueryTemplateOne_Digital(Map tRequestMap , String[] components)
	{	
		//Putting tRequestMap to this.tRequestMap
		this.tRequestMap = tRequestMap;
		
		List resultList = new ArrayList();
		List columnList = new ArrayList();
		StringBuffer querySB = new StringBuffer();
		
		//Nothing to build when the panel has no entry.
		if(tRequestMap.get(panelName) == null)
			return resultList;
		
		//Constructing JSONObject from entry.
		JSONObject panelJSONObject = (JSONObject)JSONSerializer.toJSON(tRequestMap.get(panelName));
		
		if(panelJSONObject.get("needCompInWhereCondition") != null)
		{
			String panelbuf = panelJSONObject.get("needCompInWhereCondition").toString();
			if(panelbuf.equalsIgnoreCase("no"))
				return getQueryTemplateOne_DigitalAllComponent(tRequestMap,components);
		}
		
		String aggregateBy = null;
		if(panelJSONObject.get("ManualAggregateBy") != null)
			aggregateBy = (String)panelJSONObject.get("ManualAggregateBy");
		
		String groupBy = null;
		if(panelJSONObject.get("digitalGroupBy") != null)
			groupBy = (String)panelJSONObject.get("digitalGroupBy");
		
		//Returns Detail Map entry from tRequestMap.
		String panelNameDetail = panelName+"_detail";
		String panelNameDetailDirector = panelName+"_DirectoryDetail";
		
		String vdiPanelNameOther = panelName+"_otherDetail";
		if(isVDI)
			if(er_brokeredBy != null && er_brokeredBy.equalsIgnoreCase("Others"))
				if(tRequestMap.get(vdiPanelNameOther) != null)
					panelNameDetail = vdiPanelNameOther;
						
		JSONObject fullMeasureJSONObject = (JSONObject)JSONSerializer.toJSON(tRequestMap.get(panelNameDetail));
		
		
		if(isDirector)
			if(tRequestMap.get(panelNameDetailDirector)!=null)
				fullMeasureJSONObject = (JSONObject)JSONSerializer.toJSON(tRequestMap.get(panelNameDetailDirector));
			else
				isDirector = false;

		int xenAppServerOnly = 0;
		
		//checking for XenAppServerOnly for a graph 
		boolean XenAppOnly = false;
		if(fullMeasureJSONObject.get("xenAppServerOnly") != null)
		{
			String buf = fullMeasureJSONObject.get("xenAppServerOnly").toString();
			if(buf.equalsIgnoreCase("yes"))
			{	XenAppOnly = true;
				xenAppServerOnly = 1;
			}
		}
			
		
		
		//Appending digitalChart measure to select clause.
		String measureString = null;
		
		querySB.append("select ");
		measureString = (String)fullMeasureJSONObject.get("digitalMeasure");
		
		if(fullMeasureJSONObject.get("queryForEachMeasure") != null)
		{
			String buf = fullMeasureJSONObject.get("queryForEachMeasure").toString();
			if(buf.equalsIgnoreCase("yes"))
				return getQueryTemplateOneSeperateMeasure("digitalChart", panelJSONObject, fullMeasureJSONObject, components);
		}
		
		
		ArrayList measureStringList = ErUtils.egTokenizer((String)fullMeasureJSONObject.get("digitalFunctionMeasure"),"##");
		
		//Getting default status of the combo box if it is not selected.
		if(er_status == null)
		{
			if(fullMeasureJSONObject.get("defaultStatus") != null)
			{
				er_status = (String)fullMeasureJSONObject.get("defaultStatus");
			}
			else
				er_status = "Avg";
		}
			
		
		for(int i = 0; i < measureStringList.size(); i++)
		{
			String eachMeasure = (String) measureStringList.get(i);
			
			if( eachMeasure != null && eachMeasure.indexOf("$$") != -1)
			{
				String measureName = eachMeasure.substring(0, eachMeasure.indexOf("$$"));
				String aliasName = eachMeasure.substring(eachMeasure.indexOf("$$") + 2, eachMeasure.lastIndexOf("$$"));
				String alias2 = eachMeasure.substring(eachMeasure.lastIndexOf("$$") + 2);
				
				if(er_status.equalsIgnoreCase("max") && panelJSONObject.get("maxColor") != null && (alias2 != null)&& (alias2.indexOf("$c$") != -1))
				{
					if(alias2.startsWith("Avg"))
						alias2 = alias2.substring(0, alias2.indexOf("$c$"));
				}
				
				columnList.add(alias2);
				
				querySB.append(measureName + " as " + aliasName + ",");
			}
		}
		
		
		String groupByRemovedCondition = null;
		if(panelJSONObject.get("groupByRemovedCondition") != null)
		{
			String tempbuf = (String)panelJSONObject.get("groupByRemovedCondition");
					
			if(tempbuf.length() > 0 && tempbuf.indexOf("$$") != -1)
			{
				ArrayList subCutME = ErUtils.egTokenizer(tempbuf, "eGSepeG");
				for(int i = 0; (i < subCutME.size()); i++)
				{
					String temp2 = (String)subCutME.get(i);
					if(temp2 != null && (temp2.indexOf("$$") != -1))
					{
						groupByRemovedCondition = temp2.substring(0, temp2.indexOf("$$")) + ",";
					}
				}
			}
			if(groupByRemovedCondition != null && groupByRemovedCondition.endsWith(","))
				groupByRemovedCondition = groupByRemovedCondition.substring(0,  groupByRemovedCondition.lastIndexOf(","));
		}
		
		if(groupByRemovedCondition != null)
		{
			querySB.append(groupByRemovedCondition+",");
			columnList.add(groupByRemovedCondition);
		}
		
		if(aggregateBy != null)
		{
			querySB.append(aggregateBy);
			columnList.add(aggregateBy);
		}
		else
			querySB.deleteCharAt(querySB.length() - 1);
		
		//Constructing the union subquery over the components.
		
		querySB.append(" from ( ");
		
		boolean needInfoOnCondition = true;
		if(fullMeasureJSONObject.get("needInfoOnCondition") != null)
		{
			String buf = fullMeasureJSONObject.get("needInfoOnCondition").toString();
			if(buf != null && buf.equalsIgnoreCase("no"))
				needInfoOnCondition = false;
			
		}
		
		for(int m = 0; m < components.length; m++)
		{
			String testName =(String)fullMeasureJSONObject.get("digitalTest");
			
			//Checking For Cloud Site...
			if(XenAppCategory.equals("cloudSite") && fullMeasureJSONObject.containsKey("digitalTestCloud"))
				testName = (String)fullMeasureJSONObject.get("digitalTestCloud");
			
			String currentComponent = components[m];
			
			querySB.append("select "+ measureString);
			
			if(aggregateBy != null)
				querySB.append("," + aggregateBy);
			
			if(groupByRemovedCondition != null)
				querySB.append("," + groupByRemovedCondition);
				
			querySB.append(" from " + testName);
			
			if (currentComponent.indexOf(":") != -1)
				currentComponent = 	currentComponent.substring(0, currentComponent.indexOf(":"));
			
			
			querySB.append(" Where trgt_host='"+sqlText(currentComponent)+"'");
			if(isVDI && needInfoOnCondition)
				querySB.append(" and INFO like '%\\_on\\_%' ESCAPE '\\'");
			
			appendDateTimeToWhereClause(querySB, true);
			appendTimePeriodToWhereClause(querySB, true);
			appendWeekendToWhereClause(querySB, true);
			
			
			
			//Appending the WHERE Condition.
			String measureConditionStringString = (String)fullMeasureJSONObject.get("digitalCondition");
			
			ArrayList parsedConditionArraylist = ErUtils.egTokenizer(measureConditionStringString,"$$");
			String conditionColumnName = null;
			String conditionOperator = null;
			ArrayList parsedEachConditionArraylist;
			StringTokenizer st;
			
			for(int j = 0; j < parsedConditionArraylist.size(); j++)
			{
				parsedEachConditionArraylist = ErUtils.egTokenizer((String)parsedConditionArraylist.get(j),"@@");
				conditionColumnName = (String)parsedEachConditionArraylist.get(0);
				conditionOperator = (String)parsedEachConditionArraylist.get(1);
				ArrayList conditionValuesArraylist = ErUtils.egTokenizer((String)parsedEachConditionArraylist.get(2),"##");
				for(int k = 0; k < conditionValuesArraylist.size(); k++)
				{
					String conditionValue = (String)conditionValuesArraylist.get(k);
					querySB.append(" and ");	
					if(conditionOperator.equalsIgnoreCase("notEq"))
					{
						querySB.append(conditionColumnName + " <> '" + conditionValue+"'");
					}
					else if(conditionOperator.equalsIgnoreCase("notLike"))
					{
						querySB.append(conditionColumnName + " not like '" + conditionValue+"'");
					}
					else if(conditionOperator.equalsIgnoreCase("like"))
					{
						querySB.append(conditionColumnName + " like '" + conditionValue+"'");
					}
					else
					{
						String newOperator="";
						if(conditionOperator.equalsIgnoreCase("notEq"))
							newOperator="<>";
						else if(conditionOperator.equalsIgnoreCase("gt"))
							newOperator=">";
						else if(conditionOperator.equalsIgnoreCase("eq"))
							newOperator="=";
						else if(conditionOperator.equalsIgnoreCase("lt"))
							newOperator="<";
						else if(conditionOperator.equalsIgnoreCase("ge"))
							newOperator=">=";
						else if(conditionOperator.equalsIgnoreCase("le"))
							newOperator="<=";
						else if(conditionOperator.equalsIgnoreCase("not in"))
							newOperator="not in";
						else 
							newOperator=">";
						querySB.append(conditionColumnName +" "+newOperator+" "+conditionValue);
					}	
				}	
			}
			
			if(m != components.length-1)
				querySB.append(" union all ");
		}
		
		
		String tttt = querySB.toString();
		
		if(tttt != null && tttt.endsWith(" union all "))
		{
			tttt = tttt.substring(0, tttt.lastIndexOf(" union all "));
			querySB = new StringBuffer();
			querySB.append(tttt);
		}
		
		querySB.append(")t1");
		
		if(aggregateBy != null)
			querySB.append(" group by " + aggregateBy);
			
		if(groupBy != null)
		{
			querySB.append(" group by " + groupBy);
			
			if(groupByRemovedCondition != null)
				querySB.append(","+groupByRemovedCondition);
		}
		else if(groupByRemovedCondition != null)
		{
			querySB.append(" group by " +groupByRemovedCondition);
		}
		//Add query string to resultlist.
		resultList.add(querySB.toString());
		resultList.add(columnList);
				
		return resultList;
	}
	
	//Builds the bar chart query over all components in a single query (needCompInWhereCondition set to no)
	private List getQuery_templateOneAndTwoSimpleChartAllComponent(Map tRequestMap , String[] components, String extraGroup)
	{
		List resultList = new ArrayList();
		
		//Putting tRequestMap to this.tRequestMap
		this.tRequestMap = tRequestMap;
		
		List columnList = new ArrayList();
		StringBuffer querySB = new StringBuffer();
		String hostStr = "trgt_host";
		
		
		
		//Only build when the panel has an entry.
		if(tRequestMap.get(panelName) != null)
		{
			//Constructing JSONObject from entry.
			JSONObject panelJSONObject = (JSONObject)JSONSerializer.toJSON(tRequestMap.get(panelName));
			
			String groupBy = null;
			if(panelJSONObject.get("groupBy") != null)
				groupBy = (String)panelJSONObject.get("groupBy");
	        
			if(extraGroup != null && !extraGroup.equals("") && !extraGroup.equals(""))
				groupBy = extraGroup+","+groupBy;
			
			boolean perMSMT = false;
			String topN = null;
			String topNDrc = null;
			if(panelJSONObject.get("topN") != null)
				topN = (String)panelJSONObject.get("topN");
			if(panelJSONObject.get("topNDrc") != null)
				topNDrc = (String)panelJSONObject.get("topNDrc");
			
			boolean startTime = false;
			if(panelJSONObject.get("MsmtChangeStarttime") != null)
			{
				String buf = (String)panelJSONObject.get("MsmtChangeStarttime").toString();
				if(buf.equalsIgnoreCase("yes"))
					startTime = true;
			}
			
			//Returns Detail Map entry from tRequestMap.
			String panelNameDetail = panelName+"_detail";
			String panelNameDetailDirector = panelName+"_DirectoryDetail";
			
			String vdiPanelNameOther = panelName+"_otherDetail";
			if(isVDI)
				if(er_brokeredBy != null && er_brokeredBy.equalsIgnoreCase("Others"))
					if(tRequestMap.get(vdiPanelNameOther) != null)
						panelNameDetail = vdiPanelNameOther;
							
			JSONObject fullMeasureJSONObject = (JSONObject)JSONSerializer.toJSON(tRequestMap.get(panelNameDetail));
			
			
			if(isDirector)
				if(tRequestMap.get(panelNameDetailDirector)!=null)
					fullMeasureJSONObject = (JSONObject)JSONSerializer.toJSON(tRequestMap.get(panelNameDetailDirector));
				else
					isDirector = false;

			int xenAppServerOnly = 0;
			
			//checking for XenAppServerOnly for a graph 
			boolean XenAppOnly = false;
			if(fullMeasureJSONObject.get("xenAppServerOnly") != null)
			{
				String buf = fullMeasureJSONObject.get("xenAppServerOnly").toString();
				if(buf.equalsIgnoreCase("yes"))
				{	XenAppOnly = true;
					xenAppServerOnly = 1;
				}
			}
				
			
			if(fullMeasureJSONObject.get("queryForEachMeasure") != null)
			{
				String buf = fullMeasureJSONObject.get("queryForEachMeasure").toString();
				if(buf.equalsIgnoreCase("yes"))
					return getQueryTemplateOneSeperateMeasureAllComponent("anyChart", panelJSONObject, fullMeasureJSONObject, components);
			}
			
			//Appending Query here
			if(perMSMT && topN != null)
				querySB.append ( "select * from (" );
			
			querySB.append("select ");
			
			//Appending anyChart Measure
			String measureString = null;
			String barMeasureStr = null;
			
			measureString = (String)fullMeasureJSONObject.get("barMeasure");
			barMeasureStr = (String)fullMeasureJSONObject.get("barFunctionMeasure");
			
			if(er_status == null || er_status != null && er_status.equalsIgnoreCase("avg"))
			{	
				if(fullMeasureJSONObject.get("needStatusCombo") != null && barMeasureStr.indexOf("avgCount")==-1)
				{
					barMeasureStr = barMeasureStr+"##count(*)$$avgCount$$avgCount";
				}
			}
			ArrayList barfstList = ErUtils.egTokenizer(barMeasureStr,"##");
			boolean isTimeGroup = false;
			boolean isInfo =  false;
			boolean notTimeorInfo =  false;
			String manualAggregateBy = null;
				
			if(groupBy != null)
			{
				if(groupBy.equalsIgnoreCase("Time"))
					isTimeGroup = true;
				if(groupBy.equalsIgnoreCase("info"))
					isInfo = true;
				if(groupBy.equalsIgnoreCase("Time") || groupBy.equalsIgnoreCase("info"))
				{
					
				}
				else
				{
					if(groupBy.length() > 1)
						notTimeorInfo = true;
					
				}
				if(panelJSONObject.get("ManualAggregateBy") != null)
					manualAggregateBy = (String)panelJSONObject.get("ManualAggregateBy");
				
			}
			
			
				
			if(isTimeGroup)
			{
				if(startTime)
					querySB.append("TO_CHAR("+getTimeDiffStr("START_TIME")+", 'yyyy-mm-dd') AS Time,");
				else	
					querySB.append("TO_CHAR("+getTimeDiffStr("MSMT_TIME")+", 'yyyy-mm-dd') AS Time,");
				
				columnList.add("Time");
			}
			
			boolean isDistinct = false;
			if(panelJSONObject.get("hasDistinct") != null)
			{
				String buf = panelJSONObject.get("hasDistinct").toString();
				if(buf.equalsIgnoreCase("yes"))
				 isDistinct = true;
			}
				
				
			
			if(isInfo)
			{
				querySB.append("info,");
				if(panelJSONObject.get("descDisplayName") != null)
					columnList.add(panelJSONObject.get("descDisplayName").toString());
				else
			columnList.add("info");
			}		
			
			//Timeline related changes
			boolean timelineSplitGroup = false;
			
			if(panelJSONObject.get("timelineSplitGroup") != null)
			{
				String flag = panelJSONObject.get("timelineSplitGroup").toString();
				if(flag.equalsIgnoreCase("yes"))
				{	timelineSplitGroup = true;
					querySB.append("TO_CHAR("+getTimeDiffStr("MSMT_TIME")+", 'yyyy-mm-dd') as msmt_time,");
					
					columnList.add("msmt_time");
					
				}
			}
			
			String groupByRemovedCondition = null;
			
			if(panelJSONObject.get("groupByRemovedCondition") != null)
			{
					String tempbuf = (String)panelJSONObject.get("groupByRemovedCondition");
					
					if(tempbuf.length() > 0 && tempbuf.indexOf("$$") != -1)
					{
						ArrayList subCutME = ErUtils.egTokenizer(tempbuf, "eGSepeG");
						for(int i = 0; (i < subCutME.size()); i++)
						{
							String temp2 = (String)subCutME.get(i);
							if(temp2 != null && (temp2.indexOf("$$") != -1))
							{
								groupByRemovedCondition = temp2.substring(0, temp2.indexOf("$$")) + ",";
							}
						}
					}
					if(groupByRemovedCondition != null && groupByRemovedCondition.endsWith(","))
						groupByRemovedCondition = groupByRemovedCondition.substring(0,  groupByRemovedCondition.lastIndexOf(","));
			}
			
			if(groupByRemovedCondition != null)
			{
				querySB.append(groupByRemovedCondition+",");
				columnList.add(groupByRemovedCondition);
			}
			
			
			String infoPatternSql = (String)panelJSONObject.get("infoPatternSql");
			
			if(notTimeorInfo)
			{	
				ArrayList groupByList = ErUtils.egTokenizer(groupBy, ",");
				
				for(int i = 0; i < groupByList.size(); i++)
				{
					
					String groupByColumn = (String)groupByList.get(i);
					String temp = groupByColumn;
					
					if(groupByColumn.indexOf("$$")!=-1)
						groupByColumn = groupByColumn.substring(0, groupByColumn.indexOf("$$"));
					
					if(groupByColumn.indexOf("$m$")!=-1)
						groupByColumn = groupByColumn.substring(0, groupByColumn.indexOf("$m$"));
					
					if(groupByColumn.equalsIgnoreCase("info") && infoPatternSql != null && infoPatternSql.length() > 0)
						groupByColumn = infoPatternSql+" as "+groupByColumn;
					
					if(startTime && groupByColumn.equalsIgnoreCase("time"))
						querySB.append("TO_CHAR("+getTimeDiffStr("START_TIME")+", 'yyyy-mm-dd') AS Time,");
					else if(groupByColumn.equalsIgnoreCase("time"))
						querySB.append("TO_CHAR("+getTimeDiffStr("MSMT_TIME")+", 'yyyy-mm-dd') AS Time,");
					else
						querySB.append(groupByColumn+",");
					
					columnList.add(temp);
				}
				
				
			
			}
			
			
			
			
				
			if(manualAggregateBy != null)
			{
					querySB.append(manualAggregateBy+",");
					
					columnList.add(manualAggregateBy);
			}
			
			
			boolean procNameExists = false;
			
			if(columnList.contains("TRGT_HOST"))
				procNameExists = true;
			
			if(!isDistinct && !procNameExists)
			{
				querySB.append(hostStr+",");
				columnList.add(hostStr);
			}
			
			boolean xx = false;
			
			for(int i = 0; i < barfstList.size(); i++)
			{
				
				String barEachMeasure = (String) barfstList.get(i);
				boolean isDynamicMeasure = false;
				if( barEachMeasure != null && barEachMeasure.indexOf("$$") != -1)
				{
					
					//Returns Measure Name.
					String measureName = barEachMeasure.substring(0, barEachMeasure.indexOf("$$"));
					
					if(measureName != null && measureName.indexOf("dynamic")!=-1)
					{
						isDynamicMeasure = true;
						if(er_status == null)
						{
							if(fullMeasureJSONObject.get("defaultStatus") != null)
							{
								er_status = (String)fullMeasureJSONObject.get("defaultStatus");
							}
							else
								er_status = "sum";
						}
							
						if(er_status.equalsIgnoreCase("avg"))
							er_status = "sum";
						
						measureName = er_status+measureName.substring(measureName.indexOf("dynamic") + "dynamic".length());
					}
					String aliasName = barEachMeasure.substring(barEachMeasure.indexOf("$$") + 2, barEachMeasure.lastIndexOf("$$"));
					
					String dataFieldName = barEachMeasure.substring(barEachMeasure.lastIndexOf("$$") + 2);
					
					
					if(isDynamicMeasure)
					{
						if(er_status.equalsIgnoreCase("sum"))
							er_status = "Avg";
						
						String dataField = er_status;
						
							if(dataFieldName.indexOf("$m$")!=-1)
								dataField = dataField+"$m$"+er_status;
						
						
						
						if(dataFieldName.indexOf("$c$")!=-1)
						{
							if(er_status.equalsIgnoreCase("max") && panelJSONObject.get("maxColor") != null)
								dataField = dataField +"$c$"+ panelJSONObject.get("maxColor");
							else
								dataField = dataField+"$c$"+dataFieldName.substring(dataFieldName.indexOf("$c$")+3);
							
						}
							
						
						dataFieldName = dataField;
					}
					
					columnList.add(dataFieldName);
					
					
					querySB.append(measureName + " as " + aliasName + ",");
				}
			}
			
			if(isDistinct && !procNameExists)
			{
				querySB.append(hostStr+",");
				columnList.add(hostStr);
			}
				
				
			querySB.deleteCharAt(querySB.length() - 1);
			
			//Appending anyChart test name to from clause
			String testName =(String)fullMeasureJSONObject.get("barTest");
			
			//Checking For Cloud Site...
			if(XenAppCategory.equals("cloudSite") && fullMeasureJSONObject.containsKey("barTestCloud"))
				testName = (String)fullMeasureJSONObject.get("barTestCloud");
			
			
			boolean isSingleComponent = false;
			if(components.length == 1)
				isSingleComponent = true;
			
			String currentComponent = components[0];
			
			if(testName != null && testName.indexOf("dynamic")!=-1)
			{	if(!isIdentifier(er_eventTest))
					testName = testName.substring(0, testName.indexOf("dynamic"));
				else
					testName = er_eventTest;
			}
			
			querySB.append(" from " + testName);

			
				if (currentComponent.indexOf(":") != -1)
				{	if(startTime)
					currentComponent = 	currentComponent.substring(0, currentComponent.lastIndexOf(":"));
				else
					currentComponent = currentComponent.substring(0, currentComponent.indexOf(":"));
				}
			
			if(startTime)
				hostStr = "COMP_NAME";
				
			//Appending the condition clause of measure.
			querySB.append(" Where");
			if(isSingleComponent)
				querySB.append(" "+hostStr+"='"+sqlText(currentComponent)+"' and");
			
			
			if(startTime)
				appendDateTimeToWhereClause_START_TIMEBetween(querySB,false);
			else
			{
				appendDateTimeToWhereClause(querySB, false);
			
				appendTimePeriodToWhereClause(querySB, false);
				
				appendWeekendToWhereClause(querySB, false);
			}
			

			
			
			String tempBuff = querySB.toString();
			if(tempBuff != null && tempBuff.endsWith(" AND"))
			{
				tempBuff = tempBuff.substring(0, tempBuff.lastIndexOf(" AND"));
				querySB = new StringBuffer();
				querySB.append(tempBuff);
			}
			
			String barConditionStringString = (String)fullMeasureJSONObject.get("barCondition");
			
			
			
			ArrayList parsedBarConditionArraylist = new ArrayList();
			parsedBarConditionArraylist = ErUtils.egTokenizer(barConditionStringString,"$$");
			String conditionColumnName = null;
			String conditionOperator = null;
			ArrayList parsedEachConditionArraylist ;
			StringTokenizer st;
			
			for(int j = 0; j < parsedBarConditionArraylist.size(); j++)
			{	
				
				 String output = (String)parsedBarConditionArraylist.get(j);
				
				if(output !=null && output.equals(""))
				{
					continue;
				}
				else
				{
					
					parsedEachConditionArraylist = ErUtils.egTokenizer((String)parsedBarConditionArraylist.get(j),"@@");
					conditionColumnName = (String)parsedEachConditionArraylist.get(0);
					conditionOperator = (String)parsedEachConditionArraylist.get(1);
					ArrayList conditionValuesArraylist = ErUtils.egTokenizer((String)parsedEachConditionArraylist.get(2),"##");
					String newOperator=conditionOperator;
					for(int k = 0; k < conditionValuesArraylist.size(); k++)
					{
						String conditionValue = (String)conditionValuesArraylist.get(k);
						querySB.append(" and ");
						if(conditionOperator.indexOf("dynamic") != -1)
						{
							conditionOperator = conditionOperator.substring(conditionOperator.indexOf("dynamic") + "dynamic".length());
							
							if(testName.indexOf("launch") != -1 || testName.indexOf("Launch") != -1 || testName.equalsIgnoreCase("AppLaunchTest_DDD"))
							{
								conditionValue = isTextOperator(conditionOperator) ? sqlText(er_launch) : sqlValue(er_launch);
							}
							else
							{
								conditionValue = isTextOperator(conditionOperator) ? sqlText(er_logon) : sqlValue(er_logon);
							}
						}
							
							if(conditionOperator.equalsIgnoreCase("notEq"))
							{
								querySB.append(conditionColumnName + " <> '" + conditionValue+"'");
							}
							else if(conditionOperator.equalsIgnoreCase("notLike"))
							{
								querySB.append(conditionColumnName + " not like '" + conditionValue+"'");
							}
							else if(conditionOperator.equalsIgnoreCase("like"))
							{
								//Comma separated values are joined with OR
								if(conditionValue.indexOf(",")>-1)
								{
									querySB.append("(");
									ArrayList splitValue = ErUtils.egTokenizer(conditionValue,",");
									for(int z = 0; z < splitValue.size(); z++)
									{
										String splitValues = (String)splitValue.get(z);
										querySB.append(conditionColumnName + " like '" + splitValues+"'");
										if(z < splitValue.size()-1)
											querySB.append(" OR ");
									}
									querySB.append(")");
								}
								else
									querySB.append(conditionColumnName + " like '" + conditionValue+"'");
								
							}
							else
							{
								if(conditionOperator.equalsIgnoreCase("gt"))
									newOperator=">";
								else if(conditionOperator.equalsIgnoreCase("eq"))
									newOperator="=";
								else if(conditionOperator.equalsIgnoreCase("lt"))
									newOperator="<";
								else if(conditionOperator.equalsIgnoreCase("ge"))
									newOperator=">=";
								else if(conditionOperator.equalsIgnoreCase("le"))
									newOperator="<=";
								else if(conditionOperator.equalsIgnoreCase("not in"))
									newOperator="not in";
								else 
									newOperator=">";
							
								querySB.append(conditionColumnName +" "+newOperator+" "+conditionValue);
							}	
							
						
					}	
						
				}
			}
			
			if(!procNameExists)
				hostStr = hostStr +",";
			else
				hostStr = "";
			
			if(isTimeGroup)
			{
				if(startTime)
				{	querySB.append(" group by " + hostStr +"TO_CHAR("+getTimeDiffStr("START_TIME")+", 'yyyy-mm-dd')");
				}
				else
				{
					querySB.append(" group by " + hostStr +"TO_CHAR("+getTimeDiffStr("MSMT_TIME")+", 'yyyy-mm-dd')");
					
				}
				if(manualAggregateBy != null)
				{
					querySB.append(","+manualAggregateBy);
				}
				
				if(groupByRemovedCondition != null)
					querySB.append(","+groupByRemovedCondition);
				
				querySB.append(" order by 1");
			}
			else if(isInfo)
			{
				querySB.append(" group by " + hostStr + "info");
				if(groupByRemovedCondition != null)
					querySB.append(","+groupByRemovedCondition);
				if(topNDrc != null)
				{
					querySB.append(" order by "+topNDrc);
				}
				
			}
			else if(notTimeorInfo && timelineSplitGroup)
			{
				querySB.append(" group by "+groupBy+",");
				querySB.append(hostStr);
				querySB.append("TO_CHAR("+getTimeDiffStr("MSMT_TIME")+", 'yyyy-mm-dd')");
			}
			else if(notTimeorInfo)
			{
				querySB.append(" group by " + hostStr);
				ArrayList groupByList1 = ErUtils.egTokenizer(groupBy, ",");
			
				for(int i = 0; i < groupByList1.size(); i++)
				{
					String temGroupBy = (String)groupByList1.get(i);
					
					if(temGroupBy.indexOf("$$")!=-1)
						temGroupBy = temGroupBy.substring(0, temGroupBy.indexOf("$$"));
					
					if(temGroupBy.indexOf("$m$")!=-1)
						temGroupBy = temGroupBy.substring(0, temGroupBy.indexOf("$m$"));
					
					if(startTime && temGroupBy.equalsIgnoreCase("time"))
						querySB.append("TO_CHAR("+getTimeDiffStr("START_TIME")+", 'yyyy-mm-dd')");
					else if(temGroupBy.equalsIgnoreCase("time"))
						querySB.append("TO_CHAR("+getTimeDiffStr("MSMT_TIME")+", 'yyyy-mm-dd')");
					else
						querySB.append(temGroupBy);
					
					if(i != groupByList1.size()-1)
						querySB.append(",");
					
					
				}
				if(groupByRemovedCondition != null)
					querySB.append(","+groupByRemovedCondition);
				
				if(topNDrc != null)
				{
					querySB.append(" order by "+topNDrc);
				}
			}
			
			if(perMSMT && topN != null)
			{
				if(topN.indexOf("top ")!=-1)
				{
						topN = topN.substring(topN.indexOf("top ")+4);
						querySB.append(") where ROWNUM <=" +topN);
				}
				
				if(topN.indexOf("last ")!=-1)
				{
						String bottomN = topN.substring(topN.indexOf("last ")+5);
						querySB.append(") where ROWNUM <=" +bottomN);
				}
			}
			
			
			
		}
	
		
		//Add query string to resultlist.
		resultList.add(querySB.toString());
		resultList.add(columnList);
		return resultList;
	}
	
	
	//Builds the bar chart query as a union over the components
	@Override
	public List getQuery_templateOneAndTwoSimpleChart(Map tRequestMap , String[] components, String extraGroup)
	{
		List resultList = new ArrayList();
		
		//Putting tRequestMap to this.tRequestMap
		this.tRequestMap = tRequestMap;
		
		List columnList = new ArrayList();
		StringBuffer querySB = new StringBuffer();
		String hostStr = "trgt_host";
		
		
		
		//Without a panel entry an empty query and column list are returned.
		if(tRequestMap.get(panelName) == null)
		{
			resultList.add(querySB.toString());
			resultList.add(columnList);
			return resultList;
		}
		
		//Constructing JSONObject from entry.
		JSONObject panelJSONObject = (JSONObject)JSONSerializer.toJSON(tRequestMap.get(panelName));
		
		if(panelJSONObject.get("needCompInWhereCondition") != null)
		{
				String panelbuf = panelJSONObject.get("needCompInWhereCondition").toString();
				if(panelbuf.equalsIgnoreCase("no"))
					return getQuery_templateOneAndTwoSimpleChartAllComponent(tRequestMap,components, extraGroup);
		}
		
		String groupBy = null;
		if(panelJSONObject.get("groupBy") != null)
			groupBy = (String)panelJSONObject.get("groupBy");
        
		if(extraGroup != null && !extraGroup.equals("") && !extraGroup.equals(""))
			groupBy = extraGroup+","+groupBy;
		
		boolean perMSMT = false;
		String topN = null;
		String topNDrc = null;
		if(panelJSONObject.get("topN") != null)
			topN = (String)panelJSONObject.get("topN");
		if(panelJSONObject.get("topNDrc") != null)
			topNDrc = (String)panelJSONObject.get("topNDrc");
		
		boolean startTime = false;
		if(panelJSONObject.get("MsmtChangeStarttime") != null)
		{
			String buf = (String)panelJSONObject.get("MsmtChangeStarttime").toString();
			if(buf.equalsIgnoreCase("yes"))
				startTime = true;
		}
		
		//Returns Detail Map entry from tRequestMap.
		String panelNameDetail = panelName+"_detail";
		String panelNameDetailDirector = panelName+"_DirectoryDetail";
		
		String vdiPanelNameOther = panelName+"_otherDetail";
		if(isVDI)
			if(er_brokeredBy != null && er_brokeredBy.equalsIgnoreCase("Others"))
				if(tRequestMap.get(vdiPanelNameOther) != null)
					panelNameDetail = vdiPanelNameOther;
						
		JSONObject fullMeasureJSONObject = (JSONObject)JSONSerializer.toJSON(tRequestMap.get(panelNameDetail));
		
		
		if(isDirector)
			if(tRequestMap.get(panelNameDetailDirector)!=null)
				fullMeasureJSONObject = (JSONObject)JSONSerializer.toJSON(tRequestMap.get(panelNameDetailDirector));
			else
				isDirector = false;

		int xenAppServerOnly = 0;
		
		//checking for XenAppServerOnly for a graph 
		boolean XenAppOnly = false;
		if(fullMeasureJSONObject.get("xenAppServerOnly") != null)
		{
			String buf = fullMeasureJSONObject.get("xenAppServerOnly").toString();
			if(buf.equalsIgnoreCase("yes"))
			{	XenAppOnly = true;
				xenAppServerOnly = 1;
			}
		}
			
		
		if(fullMeasureJSONObject.get("queryForEachMeasure") != null)
		{
			String buf = fullMeasureJSONObject.get("queryForEachMeasure").toString();
			if(buf.equalsIgnoreCase("yes"))
				return getQueryTemplateOneSeperateMeasure("anyChart", panelJSONObject, fullMeasureJSONObject, components);
		}
		
		//Appending Query here
		if(perMSMT && topN != null)
			querySB.append ( "select * from (" );
		
		querySB.append("select ");
		
		
		//Appending anyChart Measure
		String measureString = null;
		String barMeasureStr = null;
		
		measureString = (String)fullMeasureJSONObject.get("barMeasure");
		barMeasureStr = (String)fullMeasureJSONObject.get("barFunctionMeasure");
		
		if(er_status == null || er_status != null && er_status.equalsIgnoreCase("avg"))
		{	
			if(fullMeasureJSONObject.get("needStatusCombo") != null && barMeasureStr.indexOf("avgCount")==-1)
			{
				barMeasureStr = barMeasureStr+"##count(*)$$avgCount$$avgCount";
			}
		}
		ArrayList barfstList = ErUtils.egTokenizer(barMeasureStr,"##");
		boolean isTimeGroup = false;
		boolean isInfo =  false;
		boolean notTimeorInfo =  false;
		String manualAggregateBy = null;
			
		if(groupBy != null)
		{
			if(groupBy.equalsIgnoreCase("Time"))
				isTimeGroup = true;
			if(groupBy.equalsIgnoreCase("info"))
				isInfo = true;
			if(groupBy.equalsIgnoreCase("Time") || groupBy.equalsIgnoreCase("info"))
			{
				
			}
			else
			{
				if(groupBy.length() > 1)
					notTimeorInfo = true;
				
			}
			if(panelJSONObject.get("ManualAggregateBy") != null)
				manualAggregateBy = (String)panelJSONObject.get("ManualAggregateBy");
			
		}
		
		
			
		if(isTimeGroup)
		{
			if(startTime)
				querySB.append("TO_CHAR("+getTimeDiffStr("START_TIME")+", 'yyyy-mm-dd') AS Time,");
			else	
				querySB.append("TO_CHAR("+getTimeDiffStr("MSMT_TIME")+", 'yyyy-mm-dd') AS Time,");
			
			columnList.add("Time");
		}
		
		
		if(isInfo)
		{
			querySB.append("info,");
			if(panelJSONObject.get("descDisplayName") != null)
				columnList.add(panelJSONObject.get("descDisplayName").toString());
			else
		columnList.add("info");
		}		
		
		//Timeline related changes
		boolean timelineSplitGroup = false;
		
		if(panelJSONObject.get("timelineSplitGroup") != null)
		{
			String flag = panelJSONObject.get("timelineSplitGroup").toString();
			if(flag.equalsIgnoreCase("yes"))
			{	timelineSplitGroup = true;
				
				//Number of days in the selected range, used to pick the time bucket size
				long noOfDays = 1;
				try{
					 SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
					 Date startDate = dateFormat.parse(startDateDb);
			   			Date endDate = dateFormat.parse(endDateDb);
			   			long timeDiff =  endDate.getTime() - startDate.getTime();
			   			noOfDays = timeDiff/(1000*60*60*24);        			
								  } catch (Exception ex) {
					         
					         ex.printStackTrace();
					}	   			
				
				String timeLine_splitGroup = "TRUNC(msmt_time,'hh24')+(trunc(to_char(msmt_time,'mi')/5)*5)/24/60 as msmt_time,";
				
				if(noOfDays > 1 && noOfDays <= 7)
					timeLine_splitGroup = "TRUNC(msmt_time,'hh24')+(trunc(to_char(msmt_time,'mi')/15)*15)/24/60 as msmt_time,";
				else if(noOfDays > 7 && noOfDays <= 30)
					timeLine_splitGroup = "TRUNC(msmt_time,'hh24')+(trunc(to_char(msmt_time,'mi')/30)*30)/24/60 as msmt_time,";
				else if(noOfDays > 30)
					timeLine_splitGroup = "TRUNC(msmt_time,'HH') as msmt_time,";
				
				querySB.append(timeLine_splitGroup);
				
				columnList.add("msmt_time");
				
			}
		}
		
		String groupByRemovedCondition = null;
		
		if(panelJSONObject.get("groupByRemovedCondition") != null)
		{
				String tempbuf = (String)panelJSONObject.get("groupByRemovedCondition");
				
				if(tempbuf.length() > 0 && tempbuf.indexOf("$$") != -1)
				{
					ArrayList subCutME = ErUtils.egTokenizer(tempbuf, "eGSepeG");
					for(int i = 0; (i < subCutME.size()); i++)
					{
						String temp2 = (String)subCutME.get(i);
						if(temp2 != null && (temp2.indexOf("$$") != -1))
						{
							groupByRemovedCondition = temp2.substring(0, temp2.indexOf("$$")) + ",";
						}
					}
				}
				if(groupByRemovedCondition != null && groupByRemovedCondition.endsWith(","))
					groupByRemovedCondition = groupByRemovedCondition.substring(0,  groupByRemovedCondition.lastIndexOf(","));
		}
		
		if(groupByRemovedCondition != null)
		{
			querySB.append(groupByRemovedCondition+",");
			columnList.add(groupByRemovedCondition);
		}
		
		
		String infoPatternSql = (String)panelJSONObject.get("infoPatternSql");
		
		if(notTimeorInfo)
		{	
			ArrayList groupByList = ErUtils.egTokenizer(groupBy, ",");
			
			for(int i = 0; i < groupByList.size(); i++)
			{
				
				String groupByColumn = (String)groupByList.get(i);
				String temp = groupByColumn;
				
				if(groupByColumn.indexOf("$$")!=-1)
					groupByColumn = groupByColumn.substring(0, groupByColumn.indexOf("$$"));
				
				if(groupByColumn.indexOf("$m$")!=-1)
					groupByColumn = groupByColumn.substring(0, groupByColumn.indexOf("$m$"));
				
				if(groupByColumn.equalsIgnoreCase("info") && infoPatternSql != null && infoPatternSql.length() > 0)
					groupByColumn = infoPatternSql+" as "+groupByColumn;
				
				if(startTime && groupByColumn.equalsIgnoreCase("time"))
					querySB.append("TO_CHAR("+getTimeDiffStr("START_TIME")+", 'yyyy-mm-dd') AS Time,");
				else if(groupByColumn.equalsIgnoreCase("time"))
					querySB.append("TO_CHAR("+getTimeDiffStr("MSMT_TIME")+", 'yyyy-mm-dd') AS Time,");
				else
					querySB.append(groupByColumn+",");
				
				columnList.add(temp);
			}
			
			
		
		}
		
		
		
		
			
		if(manualAggregateBy != null)
		{
				querySB.append(manualAggregateBy+",");
				
				columnList.add(manualAggregateBy);
		}
			
		boolean xx = false;
		
		for(int i = 0; i < barfstList.size(); i++)
		{
			
			String barEachMeasure = (String) barfstList.get(i);
			boolean isDynamicMeasure = false;
			if( barEachMeasure != null && barEachMeasure.indexOf("$$") != -1)
			{
				
				//Returns Measure Name.
				String measureName = barEachMeasure.substring(0, barEachMeasure.indexOf("$$"));
				
				if(measureName != null && measureName.indexOf("dynamic")!=-1)
				{
					isDynamicMeasure = true;
					if(er_status == null)
					{
						if(fullMeasureJSONObject.get("defaultStatus") != null)
						{
							er_status = (String)fullMeasureJSONObject.get("defaultStatus");
						}
						else
							er_status = "sum";
					}
						
					if(er_status.equalsIgnoreCase("avg"))
						er_status = "sum";
					
					measureName = er_status+measureName.substring(measureName.indexOf("dynamic") + "dynamic".length());
				}
				String aliasName = barEachMeasure.substring(barEachMeasure.indexOf("$$") + 2, barEachMeasure.lastIndexOf("$$"));
				
				String dataFieldName = barEachMeasure.substring(barEachMeasure.lastIndexOf("$$") + 2);
				
				
				if(isDynamicMeasure)
				{
					if(er_status.equalsIgnoreCase("sum"))
						er_status = "Avg";
					
					String dataField = er_status;
					
						if(dataFieldName.indexOf("$m$")!=-1)
							dataField = dataField+"$m$"+er_status;
					
					
					
					if(dataFieldName.indexOf("$c$")!=-1)
					{
						if(er_status.equalsIgnoreCase("max") && panelJSONObject.get("maxColor") != null)
							dataField = dataField +"$c$"+ panelJSONObject.get("maxColor");
						else
							dataField = dataField+"$c$"+dataFieldName.substring(dataFieldName.indexOf("$c$")+3);
						
					}
						
					
					dataFieldName = dataField;
				}
				
				columnList.add(dataFieldName);
				
				
				querySB.append(measureName + " as " + aliasName + ",");
			}
		}
		
		
		
		querySB.deleteCharAt(querySB.length() - 1);
		
		querySB.append(" from ( ");
		
		boolean needInfoOnCondition = true;
		
		if(fullMeasureJSONObject.get("needInfoOnCondition") != null)
		{
			String buf = fullMeasureJSONObject.get("needInfoOnCondition").toString();
			if(buf.equalsIgnoreCase("no"))
				needInfoOnCondition = false;
		}
		
		for(int n = 0; n < components.length; n++)
		{	//Appending anyChart test name to from clause
			String testName =(String)fullMeasureJSONObject.get("barTest");
			//Checking For Cloud Site...
			if(XenAppCategory.equals("cloudSite") && fullMeasureJSONObject.containsKey("barTestCloud"))
				testName = (String)fullMeasureJSONObject.get("barTestCloud");
			
			
			String currentComponent = components[n];
			querySB.append("select ");
						
				
				if(isTimeGroup || timelineSplitGroup)
				{
					if(startTime)
						querySB.append("START_TIME,");
					else
						querySB.append("msmt_time,");
				}
				
				if(isInfo)
					querySB.append("info,");
				
				if(groupByRemovedCondition != null)
					querySB.append(groupByRemovedCondition+",");
				
				if(notTimeorInfo)
				{	
					ArrayList groupByList = ErUtils.egTokenizer(groupBy, ",");
					
					for(int i = 0; i < groupByList.size(); i++)
					{
						
						String groupByColumn = (String)groupByList.get(i);
						
						if(groupByColumn.indexOf("$$")!=-1)
							groupByColumn = groupByColumn.substring(0, groupByColumn.indexOf("$$"));
						
						if(groupByColumn.indexOf("$m$")!=-1)
							groupByColumn = groupByColumn.substring(0, groupByColumn.indexOf("$m$"));
						
						if(startTime && groupByColumn.equalsIgnoreCase("time"))
							querySB.append("START_TIME,");
						else if(groupByColumn.equalsIgnoreCase("time"))
							querySB.append("msmt_time,");
						else
							querySB.append(groupByColumn+",");
						
					}
				}
				
					
				if(manualAggregateBy != null)
					querySB.append(manualAggregateBy+",");
			
				
				if(measureString != null && measureString.indexOf("$$")!= -1)
				{
					ArrayList barMeasureColumnList = ErUtils.egTokenizer(measureString,"$$");
					for(int i = 0; i < barMeasureColumnList.size(); i++)
					
					{
						String barMeasureColumn = (String)barMeasureColumnList.get(i);
						
						querySB.append(barMeasureColumn+",");
						
					}
						
						querySB.deleteCharAt(querySB.length()-1);
				}
					
				else if(measureString.length() > 0)
				{	querySB.append(measureString);
				}	
				else
					querySB.deleteCharAt(querySB.length()-1);
			
				if(testName != null && testName.indexOf("dynamic")!=-1)
				{	if(!isIdentifier(er_eventTest))
						testName = testName.substring(0, testName.indexOf("dynamic"));
					else
						testName = er_eventTest;
				}
					
				querySB.append(" from " + testName);
	
				
				if (currentComponent.indexOf(":") != -1)
				{
					if(startTime)
					currentComponent = 	currentComponent.substring(0, currentComponent.lastIndexOf(":"));
					else
						currentComponent = currentComponent.substring(0, currentComponent.indexOf(":"));
				}
				
				if(startTime)
					hostStr = "COMP_NAME";
					
				//Appending the condition clause of measure.
				querySB.append(" Where "+hostStr+"='"+sqlText(currentComponent)+"'");
				if(isVDI && needInfoOnCondition)
					querySB.append(" and info like '%\\_on\\_%' ESCAPE '\\'");
				
				if(startTime)
					appendDateTimeToWhereClause_START_TIMEBetween(querySB,true);
				else
				{
					appendDateTimeToWhereClause(querySB, true);
				
					appendTimePeriodToWhereClause(querySB, true);
					
					appendWeekendToWhereClause(querySB, true);
				}
				
				
				
				String barConditionStringString = (String)fullMeasureJSONObject.get("barCondition");
				
				ArrayList parsedBarConditionArraylist = new ArrayList();
				parsedBarConditionArraylist = ErUtils.egTokenizer(barConditionStringString,"$$");
				String conditionColumnName = null;
				String conditionOperator = null;
				ArrayList parsedEachConditionArraylist ;
				StringTokenizer st;
				
				for(int j = 0; j < parsedBarConditionArraylist.size(); j++)
				{	
					
					 String output = (String)parsedBarConditionArraylist.get(j);
					
					if(output !=null && output.equals(""))
					{
						continue;
					}
					else
					{
						
						parsedEachConditionArraylist = ErUtils.egTokenizer((String)parsedBarConditionArraylist.get(j),"@@");
						conditionColumnName = (String)parsedEachConditionArraylist.get(0);
						conditionOperator = (String)parsedEachConditionArraylist.get(1);
						ArrayList conditionValuesArraylist = ErUtils.egTokenizer((String)parsedEachConditionArraylist.get(2),"##");
						String newOperator=conditionOperator;
						for(int k = 0; k < conditionValuesArraylist.size(); k++)
						{
							String conditionValue = (String)conditionValuesArraylist.get(k);
							querySB.append(" and ");
							if(conditionOperator.indexOf("dynamic") != -1)
							{
								conditionOperator = conditionOperator.substring(conditionOperator.indexOf("dynamic") + "dynamic".length());
								
								
								if(testName.indexOf("launch") != -1 || testName.indexOf("Launch") != -1 || testName.equalsIgnoreCase("AppLaunchTest_DDD"))
								{
									conditionValue = isTextOperator(conditionOperator) ? sqlText(er_launch) : sqlValue(er_launch);
								}
								else
								{
									conditionValue = isTextOperator(conditionOperator) ? sqlText(er_logon) : sqlValue(er_logon);
								}
							
							}
								
								if(conditionOperator.equalsIgnoreCase("notEq"))
								{
									querySB.append(conditionColumnName + " <> '" + conditionValue+"'");
								}
								else if(conditionOperator.equalsIgnoreCase("notLike"))
								{
									querySB.append(conditionColumnName + " not like '" + conditionValue+"'");
								}
								else if(conditionOperator.equalsIgnoreCase("like"))
								{
									//Comma separated values are joined with OR
									if(conditionValue.indexOf(",")>-1)
									{
										querySB.append("(");
										ArrayList splitValue = ErUtils.egTokenizer(conditionValue,",");
										for(int z = 0; z < splitValue.size(); z++)
										{
											String splitValues = (String)splitValue.get(z);
											querySB.append(conditionColumnName + " like '" + splitValues+"'");
											if(z < splitValue.size()-1)
												querySB.append(" OR ");
										}
										querySB.append(")");
									}
									else
										querySB.append(conditionColumnName + " like '" + conditionValue+"'");	
								}
								else
								{
									if(conditionOperator.equalsIgnoreCase("gt"))
										newOperator=">";
									else if(conditionOperator.equalsIgnoreCase("eq"))
										newOperator="=";
									else if(conditionOperator.equalsIgnoreCase("lt"))
										newOperator="<";
									else if(conditionOperator.equalsIgnoreCase("ge"))
										newOperator=">=";
									else if(conditionOperator.equalsIgnoreCase("le"))
										newOperator="<=";
									else if(conditionOperator.equalsIgnoreCase("not in"))
										newOperator="not in";
									else 
										newOperator=">";
								
									querySB.append(conditionColumnName +" "+newOperator+" "+conditionValue);
								}	
								
							
						}	
							
					}
				}
			if(n != components.length-1)
				querySB.append(" union all ");
		}
		
		
		String tttt = querySB.toString();
		
		if(tttt != null && tttt.endsWith(" union all "))
		{
			tttt = tttt.substring(0, tttt.lastIndexOf(" union all "));
			querySB = new StringBuffer();
			querySB.append(tttt);
		}
		
		querySB.append(")t1");
			
			
			if(isTimeGroup)
			{
				if(startTime)
				querySB.append(" group by TO_CHAR("+getTimeDiffStr("START_TIME")+", 'yyyy-mm-dd')");
				else
				{
					querySB.append(" group by TO_CHAR("+getTimeDiffStr("MSMT_TIME")+", 'yyyy-mm-dd')");
					
				}
				if(manualAggregateBy != null)
				{
					querySB.append(","+manualAggregateBy);
				}
				
				if(groupByRemovedCondition != null)
					querySB.append(","+groupByRemovedCondition);
				
				querySB.append(" order by 1");
			}
			else if(isInfo)
			{
				querySB.append(" group by info");
				if(groupByRemovedCondition != null)
					querySB.append(","+groupByRemovedCondition);
				if(topNDrc != null)
				{
					querySB.append(" order by "+topNDrc);
				}
				
			}
			else if(notTimeorInfo && timelineSplitGroup)
			{
				querySB.append(" group by "+groupBy+",");
				querySB.append("t1.msmt_time");
			}
			else if(notTimeorInfo)
			{
				
				querySB.append(" group by ");
				ArrayList groupByList1 = ErUtils.egTokenizer(groupBy, ",");
			
				for(int i = 0; i < groupByList1.size(); i++)
				{
					String temGroupBy = (String)groupByList1.get(i);
					
					if(temGroupBy.indexOf("$$")!=-1)
						temGroupBy = temGroupBy.substring(0, temGroupBy.indexOf("$$"));
					
					if(temGroupBy.indexOf("$m$")!=-1)
						temGroupBy = temGroupBy.substring(0, temGroupBy.indexOf("$m$"));
					
					if(startTime && temGroupBy.equalsIgnoreCase("time"))
						querySB.append("TO_CHAR("+getTimeDiffStr("START_TIME")+", 'yyyy-mm-dd')");
					else if(temGroupBy.equalsIgnoreCase("time"))
						querySB.append("TO_CHAR("+getTimeDiffStr("MSMT_TIME")+", 'yyyy-mm-dd')");
					else
						querySB.append(temGroupBy);
					
					if(i != groupByList1.size()-1)
						querySB.append(",");
					
					
				}
				if(groupByRemovedCondition != null)
					querySB.append(","+groupByRemovedCondition);
				
				if(topNDrc != null)
				{
					querySB.append(" order by "+topNDrc);
				}
			}
			
			if(perMSMT && topN != null)
			{
				if(topN.indexOf("top ")!=-1)
				{
						topN = topN.substring(topN.indexOf("top ")+4);
						querySB.append(") where ROWNUM <=" +topN);
				}
				
				if(topN.indexOf("last ")!=-1)
				{
						String bottomN = topN.substring(topN.indexOf("last ")+5);
						querySB.append(") where ROWNUM <=" +bottomN);
				}
			}	

		
		//Add query string to resultlist.
		resultList.add(querySB.toString());
		resultList.add(columnList);
		return resultList;
	}
	
	//Builds the pie chart query over all components in a single query (needCompInWhereCondition set to no)
	private List getQuery_templateThreePieChartAllComponent(String templateType, Map tRequestMap , String[] components)
	{
		List resultList = new ArrayList();
		
		//Putting tRequestMap to this.tRequestMap
		this.tRequestMap = tRequestMap;
		
		List columnList = new ArrayList();
		StringBuffer querySB = new StringBuffer();
		boolean hasInnerMeasure = false;
		Map innerMeasureMap = new HashMap();
		ArrayList innerMeasureList = new ArrayList();
			
			//Without a panel entry an empty query and column list are returned.
			if(tRequestMap.get(panelName) == null)
			{
				resultList.add(querySB.toString());
				resultList.add(columnList);
				return resultList;
			}
			
			//Constructing JSONObject from entry.
			JSONObject panelJSONObject = (JSONObject)JSONSerializer.toJSON(tRequestMap.get(panelName));
			
			//Returns Detail Map entry from tRequestMap.
			String panelNameDetail = panelName+"_detail";
			String panelNameDetailDirector = panelName+"_DirectoryDetail";
			
			String vdiPanelNameOther = panelName+"_otherDetail";
			if(isVDI)
				if(er_brokeredBy != null && er_brokeredBy.equalsIgnoreCase("Others"))
					if(tRequestMap.get(vdiPanelNameOther) != null)
						panelNameDetail = vdiPanelNameOther;
							
			JSONObject fullMeasureJSONObject = (JSONObject)JSONSerializer.toJSON(tRequestMap.get(panelNameDetail));
			
			if(isDirector)
				if(tRequestMap.get(panelNameDetailDirector)!=null)
					fullMeasureJSONObject = (JSONObject)JSONSerializer.toJSON(tRequestMap.get(panelNameDetailDirector));
				else
					isDirector = false;

			int xenAppServerOnly = 0;
			
			//checking for XenAppServerOnly for a graph 
			boolean XenAppOnly = false;
			if(fullMeasureJSONObject.get("xenAppServerOnly") != null)
			{
				String buf = fullMeasureJSONObject.get("xenAppServerOnly").toString();
				if(buf.equalsIgnoreCase("yes"))
				{	XenAppOnly = true;
					xenAppServerOnly = 1;
				}
			}
			
			String groupBy = null;
			if(panelJSONObject.get("groupBy") != null)
				groupBy = (String)panelJSONObject.get("groupBy");
			
			boolean isTimeGroup = false;
			boolean isInfo =  false;
			boolean notTimeorInfo =  false;
			if(groupBy != null)
			{
				if(groupBy.equalsIgnoreCase("Time"))
					isTimeGroup = true;
				if(groupBy.equalsIgnoreCase("info"))
					isInfo = true;
				if(groupBy.equalsIgnoreCase("Time") || groupBy.equalsIgnoreCase("info"))
				{
					
				}
				else if(groupBy.length() > 1)
					notTimeorInfo = true;
				
				
			}
			
			//Top N settings
			boolean perMSMT = false;
			String topN = null;
			String topNDrc = null;
			if(panelJSONObject.get("topN") != null)
			{	topN = (String)panelJSONObject.get("topN");

				if(panelJSONObject.get("topNDrc") != null)
					topNDrc = (String)panelJSONObject.get("topNDrc");
			}
			
			
			//Appending Query here
			if(perMSMT && topN != null)
				querySB.append ( "select * from (" );
			
			querySB.append("select ");
			//appending time clause
			if(isTimeGroup)
			{	querySB.append("TO_CHAR("+getTimeDiffStr("msmt_time")+", 'yyyy-mm-dd') AS Time,");
				columnList.add("Time");
			}
			
			//appending the servers
			querySB.append("trgt_host,");
			columnList.add("trgt_host");
			
			if(isInfo)
			{
				querySB.append("info,");
				columnList.add("info");
			}
			
			if(notTimeorInfo)
			{
				querySB.append(groupBy+",");
				columnList.add(groupBy);
			}
				
			String tempString = "";
			String pieMeasureString = (String)fullMeasureJSONObject.get("pieMeasure");
				
			if(fullMeasureJSONObject != null && fullMeasureJSONObject.containsKey("pieInnerMeasure"))
			{	String ppieInnerMeasure = (String)fullMeasureJSONObject.get("pieInnerMeasure");
				if(ppieInnerMeasure != null && ppieInnerMeasure.length() > 0)
				{
					StringTokenizer stAll = new StringTokenizer(ppieInnerMeasure,"~");
					
					while(stAll.hasMoreTokens())
					{
						String eachForm = stAll.nextToken();
						if(eachForm != null && eachForm.indexOf("^eG^") > -1)
						{
							String oldName = eachForm.substring(0, eachForm.indexOf("^eG^"));
							String newName = eachForm.substring(eachForm.indexOf("^eG^")+4);
								if(newName != null && newName.length() > 0)
								{
									ArrayList FormList = new ArrayList();
									
											if(newName != null && newName.length() > 0)
											{
												StringTokenizer stFormat = new StringTokenizer(newName,",");
												
													while(stFormat.hasMoreTokens())
													{
														String finalName = stFormat.nextToken();
														if(finalName != null && finalName.indexOf("#") > -1)
															finalName = finalName.substring(finalName.indexOf("#")+1);
															
														FormList.add(finalName);
													}
											}
										if(oldName != null && oldName.indexOf("#") > -1 )
										{
											oldName = oldName.substring(oldName.indexOf("#")+1);
										}
										
										innerMeasureMap.put(oldName, FormList);
										
										if(FormList != null && FormList.size() > 0)
										{
											innerMeasureList.addAll(FormList);
										}
								}
						}
					}
					if(innerMeasureMap != null && innerMeasureMap.size() > 0)
					{
						innerMeasureMap.put("innerMeasures",innerMeasureList);
						hasInnerMeasure = true;
					}
				}
			}
		
			String pieMeasureFunctionString = (String)fullMeasureJSONObject.get("pieFunctionMeasure");
			String pieMeasureConditionStringString = (String)fullMeasureJSONObject.get("pieCondition");
			
			if(templateType!=null && templateType.equalsIgnoreCase("pieTitle"))
			{
				 pieMeasureString = (String)fullMeasureJSONObject.get("pieTitleMeasure");
				 pieMeasureFunctionString = (String)fullMeasureJSONObject.get("pieTitleFunctionMeasure");
				 pieMeasureConditionStringString = (String)fullMeasureJSONObject.get("pieTitleCondition");
			}
			//Appending Some Measure here...
			ArrayList pieMeasureWWStringArraylist = ErUtils.egTokenizer(pieMeasureFunctionString,"##");
			
			for(int i = 0; i < pieMeasureWWStringArraylist.size(); i++)
			{
				String pieEachMeasure = (String) pieMeasureWWStringArraylist.get(i);
				
				if( pieEachMeasure != null && pieEachMeasure.indexOf("$$") != -1)
				{
					
					//Returns Measure Name.
					String measureName = pieEachMeasure.substring(0, pieEachMeasure.indexOf("$$"));
					//Returns Alias Name.
					String aliasName = pieEachMeasure.substring(pieEachMeasure.indexOf("$$") + 2, pieEachMeasure.lastIndexOf("$$"));
					
					String columnName = pieEachMeasure.substring(pieEachMeasure.lastIndexOf("$$") + 2);
					columnList.add(columnName);
					
					querySB.append(measureName + " as " + aliasName + ",");
			}
			}	
		
			querySB.deleteCharAt(querySB.length() - 1);
			//Appending pie chart test name to from clause
			String testName =(String)fullMeasureJSONObject.get("pieTest");
			
			//Checking For Cloud Site...
			if(XenAppCategory.equals("cloudSite") && fullMeasureJSONObject.containsKey("pieTestCloud"))
				testName = (String)fullMeasureJSONObject.get("pieTestCloud");
			
			boolean isSingleComponent = false;
			if(components.length == 1)
				isSingleComponent = true;
			
			String currentComponent = components[0];
			querySB.append(" from " + testName);
	
			if (currentComponent.indexOf(":") != -1)
				currentComponent = 	currentComponent.substring(0, currentComponent.indexOf(":"));
			
			querySB.append(" Where ");
			
			if(isSingleComponent)
				querySB.append("  trgt_host='"+sqlText(currentComponent)+"' and");
			
			appendDateTimeToWhereClause(querySB, false);
			appendTimePeriodToWhereClause(querySB, false);
			appendWeekendToWhereClause(querySB, false);
			
			String tttt = querySB.toString();
			
			if(tttt != null && tttt.endsWith(" AND"))
			{
				tttt = tttt.substring(0, tttt.lastIndexOf(" AND"));
				querySB = new StringBuffer();
				querySB.append(tttt);
			}
			
			
			//Appending Some Condition here using AND...
			ArrayList PConditionArraylist = ErUtils.egTokenizer(pieMeasureConditionStringString,"$$");
			
			String conditionColumnName = null;
			String conditionOperator = null;
			ArrayList parsedEachConditionArraylist;
			StringTokenizer st;
			
			for(int j = 0; j < PConditionArraylist.size(); j++)
			{
				parsedEachConditionArraylist = ErUtils.egTokenizer((String)PConditionArraylist.get(j),"@@");
				conditionColumnName = (String)parsedEachConditionArraylist.get(0);
				conditionOperator = (String)parsedEachConditionArraylist.get(1);
				ArrayList conditionValuesArraylist = ErUtils.egTokenizer((String)parsedEachConditionArraylist.get(2),"##");
				String newOperator=conditionOperator;
				for(int k = 0; k < conditionValuesArraylist.size(); k++)
				{
					String conditionValue = (String)conditionValuesArraylist.get(k);
					querySB.append(" and ");
					if(conditionOperator.equalsIgnoreCase("notEq"))
					{
						querySB.append(conditionColumnName + " <> '" + conditionValue+"'");
					}
					else if(conditionOperator.equalsIgnoreCase("eq"))
					{
						querySB.append(conditionColumnName + " = '" + conditionValue+"'");
					}
					else if(conditionOperator.equalsIgnoreCase("notLike"))
					{
						querySB.append(conditionColumnName + " not like '" + conditionValue+"'");
					}
					else if(conditionOperator.equalsIgnoreCase("like"))
					{
						querySB.append(conditionColumnName + " like '" + conditionValue+"'");
					}
					else
					{
						if(conditionOperator.equalsIgnoreCase("gt"))
							newOperator=">";
						else if(conditionOperator.equalsIgnoreCase("eq"))
							newOperator="=";
						else if(conditionOperator.equalsIgnoreCase("lt"))
							newOperator="<";
						else if(conditionOperator.equalsIgnoreCase("ge"))
							newOperator=">=";
						else if(conditionOperator.equalsIgnoreCase("le"))
							newOperator="<=";
						else if(conditionOperator.equalsIgnoreCase("not in"))
							newOperator="not in";
						else 
							newOperator=">";
						querySB.append(conditionColumnName +" "+newOperator+" "+conditionValue);
					}	
						
				}	
			
			}
			
			
			boolean aaa = false;
			
			//Append time group by clause at the end.
			if(isTimeGroup)
			{	aaa = true;
				querySB.append(" group by TO_CHAR("+getTimeDiffStr("MSMT_TIME")+", 'yyyy-mm-dd'),trgt_host order by 1");
			}
			//Append info group by clause at the end.
			else if(isInfo)
			{	aaa = true;
				querySB.append(" group by trgt_host,info order by ");
				
				if(topNDrc != null)
					querySB.append(topNDrc);
				else
					querySB.append("1 desc");
			}
			else if(notTimeorInfo)
			{
				aaa = true;
				querySB.append(" group by trgt_host,"+groupBy+" order by ");
				if(topNDrc != null)
					querySB.append(topNDrc);
			}
				
			if(aaa == false)
				querySB.append(" group by trgt_host");
			
			if(perMSMT && topN != null)
			{	
				if(topN.indexOf("top ")!=-1)
				{
						topN = topN.substring(topN.indexOf("top ")+4);
						querySB.append(") where ROWNUM <=" +topN);
				}
				
				if(topN.indexOf("last ")!=-1)
				{
						String bottomN = topN.substring(topN.indexOf("last ")+5);
						querySB.append(") where ROWNUM <=" +bottomN);
				}
			}
			
			
			//Add query string to resultlist.
			resultList.add(querySB.toString());
			resultList.add(columnList);
			if(hasInnerMeasure)
				resultList.add(innerMeasureMap);
			return resultList;
	}
	
	//Builds the pie chart query as a union over the components
	@Override
	public List getQuery_templateThreePieChart(String templateType, Map tRequestMap , String[] components)
	{
		List resultList = new ArrayList();
		
		//Putting tRequestMap to this.tRequestMap
		this.tRequestMap = tRequestMap;
		
		List columnList = new ArrayList();
		StringBuffer querySB = new StringBuffer();
		
		boolean hasInnerMeasure = false;
		Map innerMeasureMap = new HashMap();
		ArrayList innerMeasureList = new ArrayList();
		
			//Without a panel entry an empty query and column list are returned.
			if(tRequestMap.get(panelName) == null)
			{
				resultList.add(querySB.toString());
				resultList.add(columnList);
				return resultList;
			}
			
			//Constructing JSONObject from entry.
			JSONObject panelJSONObject = (JSONObject)JSONSerializer.toJSON(tRequestMap.get(panelName));
			
			if(panelJSONObject.get("needCompInWhereCondition") != null)
			{
					String panelbuf = panelJSONObject.get("needCompInWhereCondition").toString();
					if(panelbuf.equalsIgnoreCase("no"))
						return getQuery_templateThreePieChartAllComponent(templateType,tRequestMap,components);
			}
			
			//Returns Detail Map entry from tRequestMap.
			String panelNameDetail = panelName+"_detail";
			String panelNameDetailDirector = panelName+"_DirectoryDetail";
			
			String vdiPanelNameOther = panelName+"_otherDetail";
			if(isVDI)
				if(er_brokeredBy != null && er_brokeredBy.equalsIgnoreCase("Others"))
					if(tRequestMap.get(vdiPanelNameOther) != null)
						panelNameDetail = vdiPanelNameOther;
							
			JSONObject fullMeasureJSONObject = (JSONObject)JSONSerializer.toJSON(tRequestMap.get(panelNameDetail));
			
			if(isDirector)
				if(tRequestMap.get(panelNameDetailDirector)!=null)
					fullMeasureJSONObject = (JSONObject)JSONSerializer.toJSON(tRequestMap.get(panelNameDetailDirector));
				else
					isDirector = false;

			int xenAppServerOnly = 0;
			
			//checking for XenAppServerOnly for a graph 
			boolean XenAppOnly = false;
			if(fullMeasureJSONObject.get("xenAppServerOnly") != null)
			{
				String buf = fullMeasureJSONObject.get("xenAppServerOnly").toString();
				if(buf.equalsIgnoreCase("yes"))
				{	XenAppOnly = true;
					xenAppServerOnly = 1;
				}
			}	
			String groupBy = null;
			if(panelJSONObject.get("groupBy") != null)
				groupBy = (String)panelJSONObject.get("groupBy");
			
			boolean isTimeGroup = false;
			boolean isInfo =  false;
			boolean notTimeorInfo =  false;
			if(groupBy != null)
			{
				if(groupBy.equalsIgnoreCase("Time"))
					isTimeGroup = true;
				if(groupBy.equalsIgnoreCase("info"))
					isInfo = true;
				if(groupBy.equalsIgnoreCase("Time") || groupBy.equalsIgnoreCase("info"))
				{
					
				}
				else if(groupBy.length() > 1)
					notTimeorInfo = true;
				
				
			}
			
			//Top N settings
			boolean perMSMT = false;
			String topN = null;
			String topNDrc = null;
			if(panelJSONObject.get("topN") != null)
			{	topN = (String)panelJSONObject.get("topN");

				if(panelJSONObject.get("topNDrc") != null)
					topNDrc = (String)panelJSONObject.get("topNDrc");
			}
			
			
			//Appending Query here
			if(perMSMT && topN != null)
				querySB.append ( "select * from (" );
			
			querySB.append("select ");
			//appending time clause
			if(isTimeGroup)
			{	querySB.append("TO_CHAR("+getTimeDiffStr("msmt_time")+", 'yyyy-mm-dd') AS Time,");
				columnList.add("Time");
			}
			
			if(isInfo)
			{
				querySB.append("info,");
				columnList.add("info");
			}
			
			if(notTimeorInfo)
			{
				querySB.append(groupBy+",");
				columnList.add(groupBy);
			}
				
			String tempString = "";
			String pieMeasureString = (String)fullMeasureJSONObject.get("pieMeasure");
			
			if(fullMeasureJSONObject != null && fullMeasureJSONObject.containsKey("pieInnerMeasure"))
			{	String ppieInnerMeasure = (String)fullMeasureJSONObject.get("pieInnerMeasure");
				if(ppieInnerMeasure != null && ppieInnerMeasure.length() > 0)
				{
					StringTokenizer stAll = new StringTokenizer(ppieInnerMeasure,"~");
					
					while(stAll.hasMoreTokens())
					{
						String eachForm = stAll.nextToken();
						if(eachForm != null && eachForm.indexOf("^eG^") > -1)
						{
							String oldName = eachForm.substring(0, eachForm.indexOf("^eG^"));
							String newName = eachForm.substring(eachForm.indexOf("^eG^")+4);
								if(newName != null && newName.length() > 0)
								{
									ArrayList FormList = new ArrayList();
									
											if(newName != null && newName.length() > 0)
											{
												StringTokenizer stFormat = new StringTokenizer(newName,",");
												
													while(stFormat.hasMoreTokens())
													{
														String finalName = stFormat.nextToken();
														if(finalName != null && finalName.indexOf("#") > -1)
															finalName = finalName.substring(finalName.indexOf("#")+1);
															
														FormList.add(finalName);
													}
											}
										if(oldName != null && oldName.indexOf("#") > -1 )
										{
											oldName = oldName.substring(oldName.indexOf("#")+1);
										}
										
										innerMeasureMap.put(oldName, FormList);
										
										if(FormList != null && FormList.size() > 0)
										{
											innerMeasureList.addAll(FormList);
										}
								}
						}
					}
					if(innerMeasureMap != null && innerMeasureMap.size() > 0)
					{
						innerMeasureMap.put("innerMeasures",innerMeasureList);
						hasInnerMeasure = true;
					}
				}
			}
			
			String pieMeasureFunctionString = (String)fullMeasureJSONObject.get("pieFunctionMeasure");
			String pieMeasureConditionStringString = (String)fullMeasureJSONObject.get("pieCondition");
			
			if(templateType!=null && templateType.equalsIgnoreCase("pieTitle"))
			{
				 pieMeasureString = (String)fullMeasureJSONObject.get("pieTitleMeasure");
				 pieMeasureFunctionString = (String)fullMeasureJSONObject.get("pieTitleFunctionMeasure");
				 pieMeasureConditionStringString = (String)fullMeasureJSONObject.get("pieTitleCondition");
			}
			//Appending Some Measure here...
			ArrayList pieMeasureWWStringArraylist = ErUtils.egTokenizer(pieMeasureFunctionString,"##");
			
			for(int i = 0; i < pieMeasureWWStringArraylist.size(); i++)
			{
				String pieEachMeasure = (String) pieMeasureWWStringArraylist.get(i);
				
				if( pieEachMeasure != null && pieEachMeasure.indexOf("$$") != -1)
				{
					
					//Returns Measure Name.
					String measureName = pieEachMeasure.substring(0, pieEachMeasure.indexOf("$$"));
					//Returns Alias Name.
					String aliasName = pieEachMeasure.substring(pieEachMeasure.indexOf("$$") + 2, pieEachMeasure.lastIndexOf("$$"));
					
					String columnName = pieEachMeasure.substring(pieEachMeasure.lastIndexOf("$$") + 2);
					columnList.add(columnName);
					
					querySB.append(measureName + " as " + aliasName + ",");
			}
			}	
		
			querySB.deleteCharAt(querySB.length() - 1);
			
			querySB.append(" from ( ");
			for(int n = 0; n < components.length; n++)
			{	//Appending pie chart test name to from clause
				String testName =(String)fullMeasureJSONObject.get("pieTest");
				//Checking For Cloud Site...
				if(XenAppCategory.equals("cloudSite") && fullMeasureJSONObject.containsKey("pieTestCloud"))
					testName = (String)fullMeasureJSONObject.get("pieTestCloud");
				
				String currentComponent = components[n];
				querySB.append("select ");
				//appending time column
				if(isTimeGroup)
					querySB.append("msmt_time,");
				
				if(isInfo)
					querySB.append("info,");
				
				if(notTimeorInfo)
					querySB.append(groupBy+",");
				
				if(pieMeasureString != null && pieMeasureString.indexOf("$$")!= -1)
				{
					ArrayList pieMeasureColumnList = ErUtils.egTokenizer(pieMeasureString,"$$");
					for(int i = 0; i < pieMeasureColumnList.size(); i++)
					{
						String pieMeasureColumn = (String)pieMeasureColumnList.get(i);
						
						querySB.append(pieMeasureColumn+",");
						
					}
						
						querySB.deleteCharAt(querySB.length()-1);
				}
				//Appending Single Measure...
				else if(pieMeasureString != null && pieMeasureString.length() > 1)
				{	querySB.append(pieMeasureString);
					
				}	
				else
					querySB.deleteCharAt(querySB.length()-1);
				
					
				querySB.append(" from " + testName);
	
				if (currentComponent.indexOf(":") != -1)
					currentComponent = 	currentComponent.substring(0, currentComponent.indexOf(":"));
				
				querySB.append(" Where trgt_host='"+sqlText(currentComponent)+"'");
				
				appendDateTimeToWhereClause(querySB, true);
				appendTimePeriodToWhereClause(querySB, true);
				appendWeekendToWhereClause(querySB, true);
				
				//Appending Some Condition here using AND...
				ArrayList PConditionArraylist = ErUtils.egTokenizer(pieMeasureConditionStringString,"$$");
				
				String conditionColumnName = null;
				String conditionOperator = null;
				ArrayList parsedEachConditionArraylist;
				StringTokenizer st;
				
				for(int j = 0; j < PConditionArraylist.size(); j++)
				{
					parsedEachConditionArraylist = ErUtils.egTokenizer((String)PConditionArraylist.get(j),"@@");
					conditionColumnName = (String)parsedEachConditionArraylist.get(0);
					conditionOperator = (String)parsedEachConditionArraylist.get(1);
					ArrayList conditionValuesArraylist = ErUtils.egTokenizer((String)parsedEachConditionArraylist.get(2),"##");
					String newOperator=conditionOperator;
					for(int k = 0; k < conditionValuesArraylist.size(); k++)
					{
						String conditionValue = (String)conditionValuesArraylist.get(k);
						querySB.append(" and ");
						if(conditionOperator.equalsIgnoreCase("notEq"))
						{
							querySB.append(conditionColumnName + " <> '" + conditionValue+"'");
						}
						else if(conditionOperator.equalsIgnoreCase("eq"))
						{
							querySB.append(conditionColumnName + " = '" + conditionValue+"'");
						}
						else if(conditionOperator.equalsIgnoreCase("notLike"))
						{
							querySB.append(conditionColumnName + " not like '" + conditionValue+"'");
						}
						else if(conditionOperator.equalsIgnoreCase("like"))
						{
							querySB.append(conditionColumnName + " like '" + conditionValue+"'");
						}
						else
						{
							if(conditionOperator.equalsIgnoreCase("gt"))
								newOperator=">";
							else if(conditionOperator.equalsIgnoreCase("eq"))
								newOperator="=";
							else if(conditionOperator.equalsIgnoreCase("lt"))
								newOperator="<";
							else if(conditionOperator.equalsIgnoreCase("ge"))
								newOperator=">=";
							else if(conditionOperator.equalsIgnoreCase("le"))
								newOperator="<=";
							else if(conditionOperator.equalsIgnoreCase("not in"))
								newOperator="not in";
							else 
								newOperator=">";
							querySB.append(conditionColumnName +" "+newOperator+" "+conditionValue);
						}	
							
					}	
				
				}
				if(n != components.length-1)
					querySB.append(" union all ");
			}
		
			
			String tttt = querySB.toString();
			
			if(tttt != null && tttt.endsWith(" union all "))
			{
				tttt = tttt.substring(0, tttt.lastIndexOf(" union all "));
				querySB = new StringBuffer();
				querySB.append(tttt);
			}
			
			querySB.append(")t1");
			
			
			//Append time group by clause at the end.
			if(isTimeGroup)
			{	querySB.append(" group by TO_CHAR(" +getTimeDiffStr("MSMT_TIME")+", 'yyyy-mm-dd') order by 1");
			}
			//Append info group by clause at the end.
			else if(isInfo)
			{	
				querySB.append(" group by info order by ");
				if(topNDrc != null)
					querySB.append(topNDrc);
				else
					querySB.append("1 desc");
			}
			else if(notTimeorInfo)
			{
				querySB.append(" group by "+groupBy+" order by ");
				if(topNDrc != null)
					querySB.append(topNDrc);
			}
			if(perMSMT && topN != null)
			{	
				if(topN.indexOf("top ")!=-1)
				{
						topN = topN.substring(topN.indexOf("top ")+4);
						querySB.append(") where ROWNUM <=" +topN);
				}
				
				if(topN.indexOf("last ")!=-1)
				{
						String bottomN = topN.substring(topN.indexOf("last ")+5);
						querySB.append(") where ROWNUM <=" +bottomN);
				}
			}
			
			//Add query string to resultlist.
			resultList.add(querySB.toString());
			resultList.add(columnList);
			if(hasInnerMeasure)
				resultList.add(innerMeasureMap);
			return resultList;
	}
	
	
	//Builds the state summary pie chart query for a component or a segment/zone
	@Override
	public List getQuery_piechartEventPanelTwo(String callFromPanel, Map requestMap, String categoryName, String[] servers)
        {
                List finalList = new ArrayList();

                java.lang.StringBuffer eventPanelTwoQuery = new java.lang.StringBuffer();


                eventPanelTwoQuery.append("SELECT ROUND( (100- ( (AVG(durn_high+durn_medium+durn_low+durn_unknown)/60)/24*100) ),2) as Normal,");
		eventPanelTwoQuery.append("ROUND((AVG(durn_high)/60)/24*100,2) as Critical,");
		eventPanelTwoQuery.append("ROUND((AVG(durn_medium)/60)/24*100,2) as Major,");
		eventPanelTwoQuery.append("ROUND((AVG(durn_low)/60)/24*100,2) as Minor,");
		eventPanelTwoQuery.append("ROUND( (AVG(durn_unknown)/60)/24*100,2) as Unknown ");
		eventPanelTwoQuery.append(" FROM ");

                if(categoryName != null && categoryName.equalsIgnoreCase("--Default--") || callFromPanel.equalsIgnoreCase("component"))
                {
                	eventPanelTwoQuery.append("(");
			eventPanelTwoQuery.append(" Select durn_high,durn_medium,durn_low,durn_unknown from report_state_summary");
			eventPanelTwoQuery.append(" WHERE summ_date >= to_date('").append(sqlText(startDateDbWithoutHour)).append("','dd-mm-yyyy') and summ_date<= to_date('").append(sqlText(endDateDbWithoutHour)).append("','dd-mm-yyyy')-1 and");
			eventPanelTwoQuery.append(" comp_name in(");

                   	for(int k=0; k < servers.length; k++)
                   	{

                         	String serverTemp = (String)servers[k];
                       		String serverTempBuf = "";
                         	serverTempBuf = serverTemp.substring(0,serverTemp.lastIndexOf(":"));
                         	eventPanelTwoQuery.append("'"+sqlText(serverTempBuf)+"',");
                   	}
			eventPanelTwoQuery.deleteCharAt(eventPanelTwoQuery.length()-1);
			eventPanelTwoQuery.append(")");
			String componentType = (String)servers[0];
                        componentType = componentType.substring(componentType.lastIndexOf(":")+1);
                        eventPanelTwoQuery.append(" and comp_type = '"+sqlText(componentType)+"'");

			eventPanelTwoQuery.append(" and site_name='NULL'");
			eventPanelTwoQuery.append(" and segment_name='NULL'");
			eventPanelTwoQuery.append(" and layer_name='NULL'");
			eventPanelTwoQuery.append(")t");
                }
		else if(callFromPanel.equalsIgnoreCase("SEGMENT") || callFromPanel.equalsIgnoreCase("Zone"))
		{
			eventPanelTwoQuery.append(" report_state_summary WHERE summ_date >= to_date('").append(sqlText(startDateDbWithoutHour)).append("','dd-mm-yyyy') and summ_date<= to_date('").append(sqlText(endDateDbWithoutHour)).append("','dd-mm-yyyy')-1 and");
                        eventPanelTwoQuery.append(" comp_name ='NULL'");
			eventPanelTwoQuery.append(" and comp_type ='NULL'");
                        eventPanelTwoQuery.append(" and site_name='NULL'");
                        eventPanelTwoQuery.append(" and segment_name = '"+sqlText(categoryName)+"'");
			eventPanelTwoQuery.append(" and layer_name='NULL'");
		}

		finalList.add(eventPanelTwoQuery.toString());

                return finalList;
        }
	
	//Method for appending Time condition to where clause
	private void appendTimePeriodToWhereClause(StringBuffer queryBuff, boolean needToAddAndWord)
	{
		if(!timeFrom.equals("00:00:00") && !toTime.equals("00:00:00") && !toTime.equals("23:59:59"))
		{
			if(needToAddAndWord)
        	queryBuff.append(" AND");
			
			queryBuff.append(" (TO_CHAR(MSMT_TIME,'HH24:MI:SS')) >= '"+sqlText(timeFrom)+"' AND (TO_CHAR(MSMT_TIME,'HH24:MI:SS')) <= '"+sqlText(toTime)+"'");
			
			if(!needToAddAndWord)
	        			queryBuff.append(" AND");
		}
		
		else if(!toTime.equals("00:00:00") && !toTime.equals("23:59:59"))
		{
			if(needToAddAndWord)
        	queryBuff.append(" AND");
			
			queryBuff.append(" (TO_CHAR(MSMT_TIME,'HH24:MI:SS')) <= '"+sqlText(toTime)+"'");
        	
			if(!needToAddAndWord)
	        			queryBuff.append(" AND");
		}

		
		else if(!timeFrom.equals("00:00:00"))
		{
			if(needToAddAndWord)
        	queryBuff.append(" AND");
			
			queryBuff.append(" (TO_CHAR(MSMT_TIME,'HH24:MI:SS')) >= '"+sqlText(timeFrom)+"'");
        	
			if(!needToAddAndWord)
	        			queryBuff.append(" AND");
		}

	}
	
	//Method for appending weekends clause 
	private void appendWeekendToWhereClause(StringBuffer queryBuff, boolean needToAddAndWord)
	{
		if(weekends != null && !weekends.equalsIgnoreCase("No"))
			{
				if(needToAddAndWord)
        		queryBuff.append(" AND");
				queryBuff.append(" rtrim(to_char (MSMT_TIME,'DAY')) NOT IN (");
				ArrayList dayList = ErUtils.egTokenizer(reportInfo.getValue("CitrixXenApp_OverView","EXCLUDE_WEEKEND"),",");
				for(int y = 0; y < dayList.size(); y++)
				queryBuff.append("'").append((String)dayList.get(y)).append("',");
				//Get rid of Last comma from the string
				queryBuff.deleteCharAt(queryBuff.length()-1);
				queryBuff.append(")");
				
				if(!needToAddAndWord)
        			queryBuff.append(" AND");	
			}
	}
	
	//Method for appending condition from Date time picker to where clause
	private void appendDateTimeToWhereClause(StringBuffer queryBuff, boolean needToAddAndWord)
	{
		if(needToAddAndWord)
        	queryBuff.append(" AND");
		queryBuff.append(" MSMT_TIME >= TO_DATE('").append(sqlText(startDateDb)).append("','dd-mm-yyyy hh24:mi:ss')");
		queryBuff.append(" AND MSMT_TIME <= TO_DATE('").append(sqlText(endDateDb)).append("','dd-mm-yyyy hh24:mi:ss')");
		
		if(!needToAddAndWord)
				queryBuff.append(" AND");
	}
	
	//Matches rows whose start or end time lies in the selected range
	private void appendDateTimeToWhereClause_START_TIMEBetween(StringBuffer queryBuff, boolean needToAddAndWord)
	{
		if(needToAddAndWord)
        	queryBuff.append(" AND");
		
       queryBuff.append(" ( START_TIME BETWEEN  TO_DATE('"+sqlText(startDateDb)+"','DD-MM-YYYY HH24:MI:SS') AND  TO_DATE('"+sqlText(endDateDb)+"','DD-MM-YYYY HH24:MI:SS') OR  END_TIME BETWEEN  TO_DATE('"+sqlText(startDateDb)+"','DD-MM-YYYY HH24:MI:SS') AND  TO_DATE('"+sqlText(endDateDb)+"','DD-MM-YYYY HH24:MI:SS')) ");
		if(!needToAddAndWord)
	       queryBuff.append(" AND");
	}
	
}
