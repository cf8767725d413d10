package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

public class ErClientAccessesBean extends ErBasicBean
{
   private String DD_MM_YYYY = "dd/MM/yyyy";
	private HashMap resultMap = null;
	private ErReqData erd;
	private ErUserData UBean =  null;
	private User usr =null;
	private EgMappingInfo intlmap = null;
	private String user_id =null;
	private String userFormat =null;
	private String thisLanguage = null;
	private String strTimezone  = null;
 	private String templateFor = null;
	private String er_option = null;
	private String er_compType = null;
	private String er_component =null;
	private String weekends = null;
	private String t_st_hr = null;
	private String t_ed_hr = null;
	private String t_st_min = null;
	private String t_ed_min =null;
	private String s_stdate = null;
	private String s_enddate = null;
	private String s_sthr = null;
	private String s_endhr = null;
	private String s_startmin = null;
	private String s_endmin = null;
	private String s_start_time = null;
	private String s_end_time = null;
    private String tfrom = null;
    private String tto = null;
    private String er_inidate = null;
    private String percRange = null;
    private boolean logDbQuery = false;

  public void setTimeDiff(long timeDifference)
  {


    this.timeDifference = timeDifference;
    // milliseconds to negated minutes
    this.timeDifference = (-(this.timeDifference / 1000L / 60L));

  }

    private IniFile templateIni = null;


    private EgReportInfo reportInfo = new EgReportInfo("manager");
    private LinkedHashMap selectionDetails = new LinkedHashMap();

    private ErUtils erUtils = new ErUtils();
    private EgTimeZoneConverter converter = new EgTimeZoneConverter();
	private long timeDifference = 0L;
    long start = 0L;
    private ArrayList componentList = null;


    private String getTimeDiffStr(String tableStr)
      {
        if (this.timeDifference != 0L)
        {
          return (new StringBuilder()).append("DATEADD(mi,").append(this.timeDifference).append(",").append(tableStr).append(")").toString();
        }
        return tableStr;
      }

      private String getTimeDiffStrForOracle(String tableStr)
      {
        if (this.timeDifference != 0L)
        {
          return (new StringBuilder()).append("(msmt_time+(").append(this.timeDifference).append("/1440)").toString();
        }
        return tableStr;
      }
	public void initRequest(HttpServletRequest request)
	{


    	initialize(request);
		erd	= new ErReqData(request);
		user_id = erd.userId;

	    UBean = new ErUserData(user_id,false);
		usr = UBean.getUser(user_id);
		thisLanguage = usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);
		userFormat = usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();

		populate();
	}

	public void initRequest(Hashtable request)
	{


    	initialize(request);
		erd	= new ErReqData(request);
		user_id = erd.userId;

	    UBean = new ErUserData(user_id,false);
		usr = UBean.getUser(user_id);
		thisLanguage = usr.getLanguage();
		intlmap = new EgMappingInfo(thisLanguage);
		userFormat = usr.getUserDateFormat();
		strTimezone = usr.getUserTimeZone();

		populate();
	}


	private void populate()
	{
		templateIni = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_reportTemplate.ini");
		templateFor = getParam("templateFor");
		er_option = getParam("er_option");
		er_compType = getParam("er_compType");
		er_component = getParam("er_component"); // selected component
		percRange = "80";
	    er_inidate  = erd.s_inidate;
		if(er_inidate== null){er_inidate = userFormat;}
		if (er_inidate == null ){er_inidate = ErReportUtil.getCurrentDateFormat();  }
		erd.s_stdate = getParam("er_stdate");
       if (erd.s_stdate != null)
       {
          try
          {
             erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
          } catch (Exception e)
          {
            System.out.println("Decoding is not supported: "+erd.s_stdate);
          }
       }
		erd.s_enddate = getParam("er_enddate");
       if (erd.s_enddate != null)
       {
          try
          {
             erd.s_enddate  = EgURLDecoder.decode(erd.s_enddate , "UTF-8");
          } catch (Exception e)
          {
            System.out.println("Decoding is not supported: "+erd.s_enddate );
          }
       }
		s_stdate  = DateUtil.changeDateFormat(erd.s_stdate, er_inidate, DD_MM_YYYY);
		s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate, DD_MM_YYYY);
		s_sthr = getParam("er_sthr");
		s_endhr = getParam("er_endhr");
		s_startmin = getParam("er_stmin");
		s_endmin = getParam("er_endmin");
		s_start_time = s_stdate+" "+s_sthr+":"+s_startmin+":00";
		s_end_time = s_enddate+" "+s_endhr+":"+s_endmin+":00";

		String er_excwe = getParam("er_excwe");

    ErReportHelper erh = new ErReportHelper();
    if("Yes".equalsIgnoreCase(er_excwe))
    {
      if(erh.getExcludeWeekends("EXCLUDE_WEEKEND", "Days")==null){
        weekends = "Friday,Sunday";
        } else{
          weekends = erh.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
        }

    }else{
      weekends = "No";
    }
		t_st_hr = getParam("timefrom");
		t_ed_hr = getParam("timeto");
		t_st_min = getParam("minfrom");
		t_ed_min = getParam("minto");
		tfrom = t_st_hr+":"+t_st_min+":00";
		tto = t_ed_hr+":"+t_ed_min+":00";

		if(tto.equals("24:00:00")){tto="23:59:59";
      // added for showing log in temp file
      String strLogVal;
      strLogVal = templateIni.getValue(templateFor, "LogDbQuery");
      if(strLogVal!=null && (strLogVal.equalsIgnoreCase("Yes") || strLogVal.equalsIgnoreCase("true")))
      {
        logDbQuery  = true;
      }

      }
if(usr!=null)
    {
  	String timeZone = usr.getUserTimeZone();
	timeDifference = new ErUtils().calculateTimeDifference(timeZone,s_sthr,s_startmin);
	setTimeDiff(timeDifference);
  }
      processData();




	}


	public void processData()
	{
		try
		{

			SimpleDateFormat df = new SimpleDateFormat(er_inidate+" HH:mm:ss");


      if(er_component!=null)
      {
        componentList = new ArrayList();
        componentList.add(er_component);
      }
      selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getComponentTypeDescription(er_compType)); //compType
      String selectedComp =  er_component;
if(selectedComp!=null && selectedComp.indexOf(":")>-1)
{
selectedComp = selectedComp.substring(0,selectedComp.lastIndexOf(":"));
}
      selectionDetails.put(intlmap.getTextDescription("reporter.common."+er_option),selectedComp); //component
      selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"),t_st_hr+":"+t_st_min+"<span class='font_bold'>  "+intlmap.getTextDescription("reporter.common.to")+" </span> "+t_ed_hr+":"+t_ed_min); //Time period
      selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"),erd.s_stdate+" "+s_sthr+" "+ intlmap.getTextDescription("reporter.common.hrs")+" <span class='font_bold'>"+  intlmap.getTextDescription("reporter.common.to") +"</span> "+erd.s_enddate+" "+s_endhr+" "+ intlmap.getTextDescription("reporter.common.hrs")); //Time line


			Map panelMap = new LinkedHashMap();



			if(componentList!=null && componentList.size()>0){

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String strLastWeekValues = templateIni.getValue(templateFor, "oneWeekBeforeFromStartDate");
        Date dt = sdf.parse(s_enddate);
        if(strLastWeekValues!=null && "yes".equalsIgnoreCase(strLastWeekValues))
        {
          dt = sdf.parse(s_stdate);
        }
								Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        cal.add(Calendar.DATE, -7);
        Date newDate = cal.getTime();
        String oneWeekStart = sdf.format(newDate)+" 00:00:00";
        String oneWeekEnd = sdf.format(newDate)+" 23:59:00";


        JSONObject gridBjObj = (JSONObject) JSONSerializer.toJSON(templateIni.getValue(templateFor+"_"+er_compType, "gridPanel"));
				String chartTyp = "";
				String chartTitle = "";
				if(gridBjObj.get("chartType")!=null){
				chartTyp = (String)gridBjObj.get("chartType");
				}
				JSONObject panels = null;
				if(chartTyp.equals("grid")){
				panels = formGridInfo(gridBjObj, "gridPanel",oneWeekStart,oneWeekEnd);
				}

        if(panels != null && panels.size()>0)
				{
					panelMap.put("gridPanel",panels);
				}


			}//End of component
			if(panelMap!=null && panelMap.size() > 0)
			{
			    resultMap = new HashMap();
			    resultMap.put("selectionDetails",selectionDetails);
			    resultMap.put("panelObj",panelMap);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally{

		}
	}
private  HashSet infoSet = new HashSet();

  private void closeRsAndPs(){
				try
				{
					if (((EgDbAdapterR) egDb).rs != null) {
						try {
							((EgDbAdapterR) egDb).rs.close();
						} catch (Exception ignored) {
						}

					}
					if (egDb.ps != null) {
						try {
							egDb.ps.close();
						} catch (Exception ignored) {
						}

					}
				}catch (Exception ignored) {
				 }
}
	public HashMap getResultMap()
	{
	  return resultMap;
	}
private  JSONObject formGridInfo(JSONObject panelObj,String panelName,String oneWeekStart,String oneWeekEnd){
	 JSONObject gridObj = new JSONObject();
	try{

				ArrayList parameters  = new ArrayList();
				String groupBy = null;
				String device = null;
				if(panelObj.get("multiMeasure")!=null){

						String multiMeasure = (String)panelObj.get("multiMeasure");
						groupBy = (String)panelObj.get("groupBy");
						device = (String)panelObj.get("test");
						parameters = ErUtils.egTokenizer(multiMeasure, ",");

				}
				if(parameters!=null && parameters.size()>0 && device!=null)
				{
					getAdapter();
					String sqlQuery = egDb.getReporterDataQuery(componentList, null, parameters, s_start_time,s_end_time,tfrom,tto, weekends, device,null, groupBy, null, null);
          if(logDbQuery)
          ErEsxVMutils.logToTempFile((new Date())+" [SQL Client Access]  Query for Grid:"+sqlQuery);
					start = System.currentTimeMillis();
					egDb.dbsel(sqlQuery);
          if(logDbQuery)
          ErEsxVMutils.logToTempFile((new Date())+" [SQL Client Access]  Query for Grid Time taken : "+(System.currentTimeMillis()-start));
          LinkedHashMap weekMap = new LinkedHashMap();
					if(((EgDbAdapterR) egDb).rs!=null)
					{
					while(((EgDbAdapterR) egDb).rs.next())
					{
            LinkedHashMap rowMap = new LinkedHashMap();
						String avgMemUsage = ((EgDbAdapterR) egDb).rs.getString("avgMemory");
						String avgCpuTime = ((EgDbAdapterR) egDb).rs.getString("avgCPU");
            String avgWaitTime = ((EgDbAdapterR) egDb).rs.getString("avgWaitTime");
            String avgIOTime = ((EgDbAdapterR) egDb).rs.getString("avgIOTime");
						String info = ((EgDbAdapterR) egDb).rs.getString("INFO");
            if(info.startsWith("+"))
            {
            info = info.substring(1);
          }
						infoSet.add(info);
             rowMap.put("avgMemUsage",avgMemUsage);
             rowMap.put("avgCpuTime", avgCpuTime);
             rowMap.put("avgWaitTime", avgWaitTime);
						 rowMap.put("avgIOTime", avgIOTime);
						 weekMap.put(info,rowMap);
					} }
					String sqlQueryOneWkBefore = egDb.getReporterDataQuery(componentList, null, parameters, oneWeekStart,oneWeekEnd,tfrom,tto, weekends, device,null, groupBy, null, null);
          if(logDbQuery)
          ErEsxVMutils.logToTempFile((new Date())+" [SQL Client Access]  One Week before Query for Grid:"+sqlQueryOneWkBefore);
					start = System.currentTimeMillis();
					egDb.dbsel(sqlQueryOneWkBefore);
          if(logDbQuery)
          ErEsxVMutils.logToTempFile((new Date())+" [SQL Client Access] One Week before Query for Grid Time taken : "+(System.currentTimeMillis()-start));
					LinkedHashMap weekBeforeMap = new LinkedHashMap();
					if(((EgDbAdapterR) egDb).rs!=null)
					{
					while(((EgDbAdapterR) egDb).rs.next())
					{
            LinkedHashMap rowMapOne = new LinkedHashMap();

						String avgMemUsageOneWr = ((EgDbAdapterR) egDb).rs.getString("avgMemory");
						String avgCpuTimeOneWr = ((EgDbAdapterR) egDb).rs.getString("avgCPU");
            String avgWaitTimeOneWr = ((EgDbAdapterR) egDb).rs.getString("avgWaitTime");
            String avgIOTimeOneWr = ((EgDbAdapterR) egDb).rs.getString("avgIOTime");
						String info = ((EgDbAdapterR) egDb).rs.getString("INFO");
            if(info.startsWith("+"))
            {
            info = info.substring(1);
          }

						infoSet.add(info);

             rowMapOne.put("avgMemUsage",avgMemUsageOneWr);
             rowMapOne.put("avgCpuTime", avgCpuTimeOneWr);
             rowMapOne.put("avgWaitTime", avgWaitTimeOneWr);
						 rowMapOne.put("avgIOTime", avgIOTimeOneWr);
						 weekBeforeMap.put(info,rowMapOne);


					} }
				double  percentRangOnControl = (double)Double.parseDouble(percRange);
					HashMap infoMap = new HashMap();
					if((weekMap!=null && weekMap.size()>0) || (weekBeforeMap!=null && weekBeforeMap.size()>0)){
					JSONArray tableData = new JSONArray();
					for(String info: (HashSet<String>) infoSet)
					{
					HashMap valueMap = new HashMap();
		      JSONObject jsonObj = new JSONObject();
					if(weekMap!=null && weekMap.size()>0){
          if(weekMap.get(info)!=null){
					LinkedHashMap rowMapDet = (LinkedHashMap )weekMap.get(info);
           jsonObj.put("info",info);
					String avgMemUsageSec = (String)rowMapDet.get("avgMemUsage");
					String avgCpuTimeSec = (String)rowMapDet.get("avgCpuTime");
          String avgWaitTimeSec = (String)rowMapDet.get("avgWaitTime");
					String avgIOTimeSec = (String)rowMapDet.get("avgIOTime");
           jsonObj.put("avgMemUsage", erUtils.roundOffDigit(Double.parseDouble(avgMemUsageSec),4));
					 jsonObj.put("avgCpuTime", erUtils.roundOffDigit(Double.parseDouble(avgCpuTimeSec),4));
          jsonObj.put("avgWaitTime", erUtils.roundOffDigit(Double.parseDouble(avgWaitTimeSec),4));
           jsonObj.put("avgIOTime", erUtils.roundOffDigit(Double.parseDouble(avgIOTimeSec),4));
          }else{
          jsonObj.put("avgMemUsage", "-");
					 jsonObj.put("avgCpuTime", "-");
          jsonObj.put("avgWaitTime", "-");
           jsonObj.put("avgIOTime", "-");
          }
            if(weekBeforeMap.get(info)!=null){
           LinkedHashMap rowMapDetOneWk = (LinkedHashMap )weekBeforeMap.get(info);
           jsonObj.put("info",info);
            String avgMemUsageOneWk = (String)rowMapDetOneWk.get("avgMemUsage");
            String avgCpuTimeOneWk = (String)rowMapDetOneWk.get("avgCpuTime");
		        String avgWaitTimeOneWk= (String)rowMapDetOneWk.get("avgWaitTime");
					  String avgIOTimeOneWk = (String)rowMapDetOneWk.get("avgIOTime");
            jsonObj.put("avgMemUsageBefore", erUtils.roundOffDigit(Double.parseDouble(avgMemUsageOneWk),4));
					   jsonObj.put("avgCpuTimeBefore", erUtils.roundOffDigit(Double.parseDouble(avgCpuTimeOneWk),4));
           jsonObj.put("avgWaitTimeBefore", erUtils.roundOffDigit(Double.parseDouble(avgWaitTimeOneWk),4));
					 jsonObj.put("avgIOTimeBefore", erUtils.roundOffDigit(Double.parseDouble(avgIOTimeOneWk),4));

         }else{
          jsonObj.put("avgMemUsageBefore", "-");
					   jsonObj.put("avgCpuTimeBefore", "-");
           jsonObj.put("avgWaitTimeBefore", "-");
					 jsonObj.put("avgIOTimeBefore", "-");
          }

          String avgMemUsageSecDet = (String)jsonObj.get("avgMemUsage");
					String avgCpuTimeSecwDet = (String)jsonObj.get("avgCpuTime");
          String avgWaitTimeSecwDet = (String)jsonObj.get("avgWaitTime");
					String avgIOTimeSecwDet = (String)jsonObj.get("avgIOTime");
					String avgMemUsageOneWkDet = (String)jsonObj.get("avgMemUsageBefore");
          String avgCpuTimeOneWkDet = (String)jsonObj.get("avgCpuTimeBefore");
		       String avgWaitTimeOneWkDet= (String)jsonObj.get("avgWaitTimeBefore");
					 String avgIOTimeOneWkDet = (String)jsonObj.get("avgIOTimeBefore");
          if (avgMemUsageSecDet!= null && !"-".equalsIgnoreCase(avgMemUsageSecDet) && avgMemUsageOneWkDet!=null && !"-".equalsIgnoreCase(avgMemUsageOneWkDet)){
          double memUsageVal = Double.parseDouble(avgMemUsageSecDet);
          double memUsageValOneWk = Double.parseDouble(avgMemUsageOneWkDet);
          if(memUsageVal!=0 && memUsageValOneWk!=0){
          double mem = (double) ((memUsageVal - memUsageValOneWk) / memUsageValOneWk) * 100;
					if(mem>= percentRangOnControl)
				  {
             valueMap.put("Memory usage",mem);
             jsonObj.put("avgMemUsageIcon", "iconArrowUp");
						}
            if(mem<0)
            {
            String memVal = (mem+"").substring(1);
            String memVal1 = erUtils.roundOffDigit(Double.parseDouble(memVal), 2);
             jsonObj.put("avgMemUsagePerc", "-"+memVal1);
            }else{
						 jsonObj.put("avgMemUsagePerc", erUtils.roundOffDigit(mem, 2));
            }
          }else{
          jsonObj.put("avgMemUsagePerc", "0");
          }
          }else{
          jsonObj.put("avgMemUsagePerc", "-");
          }
          if (avgCpuTimeSecwDet!= null && !"-".equalsIgnoreCase(avgCpuTimeSecwDet)  && avgCpuTimeOneWkDet!=null && !"-".equalsIgnoreCase(avgCpuTimeOneWkDet))
          {
          double cpuUsageVal = Double.parseDouble(avgCpuTimeSecwDet);
          double cpuUsageValOneWk = Double.parseDouble(avgCpuTimeOneWkDet);
           if(cpuUsageVal!=0 && cpuUsageValOneWk!=0){
          double cpu = (double) ((cpuUsageVal - cpuUsageValOneWk) / cpuUsageValOneWk) * 100;
          if(cpu>=percentRangOnControl)
          {
            valueMap.put("CPU time",cpu);
             jsonObj.put("avgCpuTimeIcon", "iconArrowUp");
          }
           if(cpu<0)
            {
            String cpuVal = (cpu+"").substring(1);
            String cpuVal1 = erUtils.roundOffDigit(Double.parseDouble(cpuVal), 2);
             jsonObj.put("avgCpuTimePerc", "-"+cpuVal1);
            }else{
             jsonObj.put("avgCpuTimePerc", erUtils.roundOffDigit(cpu, 2));
            }
          } else{
           jsonObj.put("avgCpuTimePerc", "0");
          }
          }else {
            jsonObj.put("avgCpuTimePerc", "-");
          }
          if (avgWaitTimeSecwDet!= null && !"-".equalsIgnoreCase(avgWaitTimeSecwDet)  && avgWaitTimeOneWkDet!=null && !"-".equalsIgnoreCase(avgWaitTimeOneWkDet))
          {
          double waitUsageVal = Double.parseDouble(avgWaitTimeSecwDet);
          double waitUsageValOneWk = Double.parseDouble(avgWaitTimeOneWkDet);
          if(waitUsageValOneWk!=0 && waitUsageVal!=0){
          double wait = (double) ((waitUsageVal - waitUsageValOneWk) / waitUsageValOneWk) * 100;
          if(wait>=percentRangOnControl)
          {
            valueMap.put("Wait time",wait);
             jsonObj.put("avgWaitTimeIcon", "iconArrowUp");
          }
          if(wait<0)
            {
            String waitVal = (wait+"").substring(1);
            String waitVal1 = erUtils.roundOffDigit(Double.parseDouble(waitVal), 2);
             jsonObj.put("avgWaitTimePerc", "-"+waitVal1);
            }else{
             jsonObj.put("avgWaitTimePerc", erUtils.roundOffDigit(wait, 2));
            }
          }else{
           jsonObj.put("avgWaitTimePerc", "0");
          }
          }else {
           jsonObj.put("avgWaitTimePerc", "-");
          }
           if (avgIOTimeSecwDet!= null && !"-".equalsIgnoreCase(avgIOTimeSecwDet)  && avgIOTimeOneWkDet!=null && !"-".equalsIgnoreCase(avgIOTimeOneWkDet))
          {
          double IOUsageVal = Double.parseDouble(avgIOTimeSecwDet);
          double IOUsageValOneWk = Double.parseDouble(avgIOTimeOneWkDet);
           if(IOUsageVal!=0 && IOUsageValOneWk!=0){
          double IO = (double) ((IOUsageVal- IOUsageValOneWk) / IOUsageValOneWk) * 100;
          if(IO>=percentRangOnControl)
          {
            valueMap.put("IO time",IO);
              jsonObj.put("avgIOTimeIcon", "iconArrowUp");
          }
          if(IO<0)
            {
              jsonObj.put("avgIOTimePerc", IO);
            String IOVal = (IO+"").substring(1);
            String IOVal1 = erUtils.roundOffDigit(Double.parseDouble(IOVal), 2);
             jsonObj.put("avgIOTimePerc", "-"+IOVal1);
            }else{
             jsonObj.put("avgIOTimePerc", erUtils.roundOffDigit(IO, 2));
            }
           } else {
           jsonObj.put("avgIOTimePerc", "0");
          }
          } else {
           jsonObj.put("avgIOTimePerc", "-");
          }
         if(valueMap!=null && valueMap.size()>0)
          {
            infoMap.put(info,valueMap);
         }
         tableData.add(jsonObj);
       } }
		JSONArray triggersJSON = new JSONArray();
		if(infoMap!=null && infoMap.size()>0){
			for(java.util.Iterator itr5 = infoMap.entrySet().iterator();itr5.hasNext();)
			{
				Map.Entry ele5 = (Map.Entry)itr5.next();
					String key5 = (String)ele5.getKey();
					HashMap skMap = (HashMap)ele5.getValue();
				        for(java.util.Iterator itr6 = skMap.entrySet().iterator();itr6.hasNext();)
						{
								Map.Entry ele6 = (Map.Entry)itr6.next();
								String key6 = (String)ele6.getKey();
								double value6 = (Double)ele6.getValue();
					      triggersJSON.add("<div style='margin:0px 0px 6px 5px'><span class='newFont_normal13'>"+key6+" "+intlmap.getTextDescription("reporter.common.change is")+"&nbsp;</span><span class='newFont_bold14'>"+erUtils.roundOffDigit(value6, 2)+"%</span>&nbsp;<span class='newFont_normal13'>"+intlmap.getTextDescription("reporter.common.for the client")+"&nbsp;</span><span class='newFont_bold14'>"+key5+".</span></div>");
						 }
	        }
		}
JSONArray headerTbl = new JSONArray();
String tableHeaderList  = templateIni.getValue(templateFor,"tableHeader");
String tableTitle = templateIni.getValue(templateFor,"tableTitle");

String table[] = tableHeaderList.split(",");
for (int i = 0; i < table.length; i++) {
        String	tableheader = table[i];
        headerTbl.add(intlmap.getTextDescription("reporter.common."+tableheader));

    }
 String memChartVal = templateIni.getValue(templateFor, "MemObjList");
 JSONArray chartMemValAr = new JSONArray();
 String memval[] = memChartVal.split(",");
  for (int i = 0; i < memval.length; i++) {
 String memvallab = memval[i];
 chartMemValAr.add(intlmap.getTextDescription("reporter.common."+memvallab));

 }
gridObj.put("memObjListAry",chartMemValAr);

 String CpuChartVal = templateIni.getValue(templateFor, "CpuObjList");
 JSONArray chartCpuValAr = new JSONArray();
 String cpuval[] = CpuChartVal.split(",");
  for (int i = 0; i < cpuval.length; i++) {
 String cpuvallab = cpuval[i];
 chartCpuValAr.add(intlmap.getTextDescription("reporter.common."+cpuvallab));

 }
 gridObj.put("cpuObjListAry",chartCpuValAr);


  String WaitTimeChartVal = templateIni.getValue(templateFor, "WaitTimeObjList");
 JSONArray chartWaitTimeValAr = new JSONArray();
 String waittimeval[] = WaitTimeChartVal.split(",");
  for (int i = 0; i < waittimeval.length; i++) {
 String waittimevallab = waittimeval[i];
 chartWaitTimeValAr.add(intlmap.getTextDescription("reporter.common."+waittimevallab));

 }
 gridObj.put("waitTimeObjListAry",chartWaitTimeValAr);



  String IOChartVal = templateIni.getValue(templateFor, "IOTimeObjList");
 JSONArray chartIOValAr = new JSONArray();
 String iotimeval[] = IOChartVal.split(",");
  for (int i = 0; i < iotimeval.length; i++) {
 String iotimevallab = iotimeval[i];
 chartIOValAr.add(intlmap.getTextDescription("reporter.common."+iotimevallab));

 }
 gridObj.put("ioObjListAry",chartIOValAr);
 String XHeader = templateIni.getValue(templateFor, "MemUsedTxt");
 String YHeader = templateIni.getValue(templateFor, "CPUTimeTxt");
 String waitHeader = templateIni.getValue(templateFor, "WaitTimeTxt");
 String IOHeader = templateIni.getValue(templateFor,"IOTimeTxt") ;




 gridObj.put("MemUsedTxt",intlmap.getTextDescription("reporter.common."+XHeader));
 gridObj.put("CPUTimeTxt",intlmap.getTextDescription("reporter.common."+YHeader));
 gridObj.put("WaitTimeTxt",intlmap.getTextDescription("reporter.common."+waitHeader));
 gridObj.put("IOTimeTxt",intlmap.getTextDescription("reporter.common."+IOHeader));

gridObj.put("tableHeaderAry",headerTbl);
gridObj.put("observationsAry",triggersJSON);
gridObj.put("tableData",tableData);
gridObj.put("tableTitle",intlmap.getTextDescription("reporter.common."+tableTitle));
gridObj.put("ObservationTitle",intlmap.getTextDescription("reporter.common.Observations"));
  } } }
catch(Exception e)
		{
			e.printStackTrace();
		}finally{
		closeRsAndPs();
		releaseAdapter();
		}return gridObj;
		}


  // file Export changes //

  public List createDataForCSV(HashMap resultMap,HttpServletRequest req)
  {
    List finalList= new LinkedList();
	   String bgReportFrom = req.getParameter("er_bgreportfrom");
   String strStartDT = req.getParameter("startdate");
   String strStartHr = req.getParameter("starthr");
   String strStartMin = req.getParameter("startmin");
   String strEndDT = req.getParameter("enddate");
   String strEndHr = req.getParameter("endhr");
   String strEndMin = req.getParameter("endmin");
   String startInfo = strStartDT+" "+strStartHr+":"+strStartMin;
   String endInfo = strEndDT+" "+strEndHr+":"+strEndMin;
   if(bgReportFrom==null)bgReportFrom = "Databases";
   finalList.add(bgReportFrom);
   Vector timeLine1 = new Vector();
	timeLine1.add("\"Timeline : "+startInfo+" hrs to "+endInfo+" hrs\"");
    finalList.add(timeLine1);
   String userId = req.getParameter("eruserid");
	ErUserData ubean=  new ErUserData(userId,false);
	User usr1=null;
	UserRegistry ur = UserRegistry.getInstance();
		if (ur.getUserByName(userId) == null)
			usr1 = ubean.getUser(userId);

  if(resultMap!=null && resultMap.size() > 0)
  {

    Hashtable configGridHash1 = new Hashtable();
    Hashtable configGridHash = new Hashtable();
    Vector configHeaderVec1 = new Vector();
    List configGridlist1 = new LinkedList();
    LinkedHashMap panelObj = resultMap.get("panelObj") == null ? null : (LinkedHashMap)resultMap.get("panelObj");
    Map gridObj = panelObj.get("gridPanel") == null ? null : (Map)panelObj.get("gridPanel");
    JSONArray configDataRowAry =  gridObj.get("tableData") == null ? null : (JSONArray)gridObj.get("tableData");
    JSONArray configHeaderAry =  gridObj.get("tableHeaderAry") == null ? null : (JSONArray)gridObj.get("tableHeaderAry");
    JSONArray memObjListAry =  gridObj.get("memObjListAry") == null ? null : (JSONArray)gridObj.get("memObjListAry");
    JSONArray cpuObjListAry =  gridObj.get("cpuObjListAry") == null ? null : (JSONArray)gridObj.get("cpuObjListAry");
    JSONArray wtimeObjListAry =  gridObj.get("waitTimeObjListAry") == null ? null : (JSONArray)gridObj.get("waitTimeObjListAry");
    JSONArray ioObjListAry =  gridObj.get("ioObjListAry") == null ? null : (JSONArray)gridObj.get("ioObjListAry");
    String memUsedTxt =  gridObj.get("MemUsedTxt") == null ? "" : (String)gridObj.get("MemUsedTxt");
    String cpuTimeTxt =  gridObj.get("CPUTimeTxt") == null ? "" : (String)gridObj.get("CPUTimeTxt");
   String waitTimeTxt =  gridObj.get("WaitTimeTxt") == null ? "" : (String)gridObj.get("WaitTimeTxt");
   String IOTimeTxt =  gridObj.get("IOTimeTxt") == null ? "" : (String)gridObj.get("IOTimeTxt");
    if(configHeaderAry!=null && configHeaderAry.size()>0)
    {
      for(int i=0;i<configHeaderAry.size();i++)
      {
        String s = (String)configHeaderAry.get(i);
        configHeaderVec1.addElement(s);
      }
      for(int j=0;j<configDataRowAry.size();j++)
      {
        JSONObject configData = (JSONObject)configDataRowAry.get(j);
        configGridlist1.add((String)configData.get("info"));
        configGridlist1.add(memUsedTxt);
        for(int k=0;k<memObjListAry.size()-1;k++)
        {
             configGridlist1.add((String)configData.get((String) memObjListAry.get(k)));
        }
        configGridlist1.add("");
        configGridlist1.add(cpuTimeTxt);
         for(int k=0;k<cpuObjListAry.size()-1;k++)
        {
             configGridlist1.add((String)configData.get((String) cpuObjListAry.get(k)));
        }
        configGridlist1.add("");
        configGridlist1.add(waitTimeTxt);
          for(int k=0;k<wtimeObjListAry.size()-1;k++)
        {
             configGridlist1.add((String)configData.get((String) wtimeObjListAry.get(k)));
        }
        configGridlist1.add("");
        configGridlist1.add(IOTimeTxt);
        for(int k=0;k<ioObjListAry.size()-1;k++)
        {
             configGridlist1.add((String)configData.get((String) ioObjListAry.get(k)));
        }

      }
    }
		configGridHash.put(configHeaderVec1,configGridlist1);
		configGridHash1.put("",configGridHash);
		finalList.add(configGridHash1);
}else{
        finalList.add("No Measure Available");
			  finalList.add("");
}
    return finalList;
  }
}
