/*
 * Builds an application-usage report: it turns request parameters into a query window, loads
 * per-instance process counts, and draws them as a time-line chart, HighChart JSON, or both. The
 * usual call order is initRequest, then processData, then formatData. initRequest runs populate,
 * which normalises dates and filters and stores the start and end dates in resultMap. processData
 * groups the query rows by instance and host and pads each host's series onto one shared, sorted
 * timestamp list. formatData feeds one host-to-series map to collectChartData, which reads the
 * dates back out of resultMap through setTimeLine.
 */
package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgURLDecoder;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.ini.IniUI;
import com.zenrero.util.DateUtil;
import com.objectplanet.chart.Chart;
import com.objectplanet.chart.ext.TimeLineChart;

import zenrero.EgDbAdapterR;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.http.HttpServletRequest;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Holds per-request state, so each report needs its own instance; collectChartData also appends to
 * the public legend lists on every call.
 */
public class ErAppUsageReportBean extends ErBasicBean{

	ErReqData erd;	
	IniUI iniui = IniUI.getInstance();
	EgDbInfo egDbInfo=new EgDbInfo("manager");
	ErUserDataLite userDataLite;
	EgMappingInfo intlmap;
	ErUtils utils = new ErUtils();
	EgReportInfo reportInfo = new EgReportInfo("manager");
	ServletRequest request = null;
	private static final String EMPTY ="";
	private static final String COLON =":";
	private static final String UTF_8 ="UTF-8";
	private static final String BLANK_SPACE =" ";
	private static final String PLUS="+";
	
	// Parameters	
	private String zone;
	private String compType;
	private String[] components;
	private String[] applications;
	private String chartApplication;
	private String currentDateFormat;
	private String strDateFormat;
	private String er_graphViews;
	private String s_stdate;
	private String s_end_time;
	private String s_start_time;
	private String tfrom;
	private String tto;
	private String t_from_hr;
	private String t_from_min;
	private String t_to_hr;
	private String t_to_min;
	private String s_sthr;
	private String s_endhr;
	private String strTimezone;	
	String mgrTimeZone="";
	/**
	 * Test and measure names for the current component type, taken from the report configuration
	 * in populate and passed into the query.
	 */
	String test;
	String measure;
	 String s_enddate;
		String s_endmin;
	String s_startmin;
    private String weekends="";
    /**
     * Output time pattern for the chart axis, filled by setTimeLine and possibly shortened or
     * rewritten in collectChartData.
     */
    String s_time_fout="";
	String s_low_limit="";
	String s_high_limit="";
	String s_xscale="";
	String s_label="";
	String s_option ="";
	String timeLine;
	/**
	 * Set by the WVD_reports parameter; when true, the server prefix of an instance name replaces
	 * the row's host.
	 */
	boolean WVD_report=false;
	/**
	 * Server names picked from WVD_server, used as a filter set in which only key presence counts;
	 * it stays null when none are given or the first entry is "all", and then no row is filtered.
	 */
	HashMap WVDserverMp=null;
	
	
	long msecsPerHour = 3600000;
	Image image = null;	
	Color[] cols;
	String userLang = iniui.getDefaultLanguage();	
	String fontName=iniui.getFontName();
	/**
	 * Legend colours and legend labels appended in matching order by collectChartData, so index k
	 * of one list pairs with index k of the other.
	 */
	public ArrayList singleColors = new ArrayList();	
	public ArrayList singleSelection =	new ArrayList();
	/**
	 * Maps each instance name to a HashMap of host to a Vector of "yyyy-MM-dd HH:mm:ss|value"
	 * strings; it also carries the s_stdate, s_enddate, s_sthr, s_endhr and NO_DATA_FOUND entries.
	 */
	public HashMap resultMap=new HashMap();
	/**
	 * Series to chart: each key becomes one series, and each value must be a Vector of
	 * "timestamp|value" strings, because collectChartData casts it that way.
	 */
	HashMap tempResultMap=new HashMap();
	/**
	 * Replaced in processData; if formatData runs first the table is still empty, so the chart
	 * scale falls back to 60 minutes.
	 */
	Hashtable hshTableGraphTimeScale = new Hashtable();
	Vector v_data = new Vector();
	private static final String MAX = "MAX";
	private static final String MIN = "MIN";
	private static final String DD_MM_YYYY = "dd/MM/yyyy";	
	private static final String DD_MM_YYYY_HH_MM_SS = "dd/MM/yyyy HH:mm:ss";
	private String showLegend;
	public boolean isSamemonth =false;	
	boolean logDbQuery;
	double d_maxrange=0;
	double d_minrange=0;
	String userFormat = "";
	String userTimeZone = "";
	/**
	 * JSON settings for the HighChart path; formatData and collectChartData add to it, and
	 * getHighChartData returns it.
	 */
	JSONObject highChartData =new JSONObject();
	
	/**
	 * The request must carry a user id, because the user's language, date format and timezone are
	 * looked up before populate reads the remaining parameters.
	 */
	public void initRequest(HttpServletRequest request) {
		initialize(request);

		erd = new ErReqData(request);			
		userDataLite = new ErUserDataLite(erd.userId, false);
		intlmap = new EgMappingInfo(userDataLite.getLanguage());
		userFormat = userDataLite.getUserDateFormat();
		userTimeZone = userDataLite.getTimezone();
		populate();
		showLegend = request.getParameter("showLegend");
	}

	/**
	 * Same setup as the servlet variant, for callers that pass parameters as a table.
	 */
	public void initRequest(Hashtable hshParams) {
		initialize(hshParams);
		// Table values may be a String[] (as parameter maps hold them) or a single String, so only
		// the first element of an array is kept.
		Object legnd=hshParams.get("showLegend");
		if(legnd instanceof String[])
			showLegend = ((String[])legnd)[0];
		else
		showLegend = (String)legnd;
		erd = new ErReqData(hshParams);
		userDataLite = new ErUserDataLite(erd.userId,false);
		intlmap = new EgMappingInfo(userDataLite.getLanguage());
		userFormat = userDataLite.getUserDateFormat();
		userTimeZone = userDataLite.getTimezone();
		populate();
		
	}
	
	
	/**
	 * The map is merged into tempResultMap rather than replacing it, so series from earlier calls
	 * on the same bean stay in the chart.
	 */
	public void formatData(Map hmResult) {
		 tempResultMap.putAll(hmResult);	
		 TimeLineChart c =null;
		 // "True" or "Yes", in any case, skips image drawing: collectChartData gets a null chart
		 // and only fills the JSON.
		 String isHighChartExportEnable = reportInfo.getValue("MISC", "isHighChartExportEnable");
		 if(isHighChartExportEnable!=null&&(isHighChartExportEnable.equalsIgnoreCase("True")||isHighChartExportEnable.equalsIgnoreCase("Yes"))){
		
		 collectChartData(c);	 
		 highChartData.put("showdisconnectedline","No");
		 highChartData.put("LineWidth","2");
		 highChartData.put("chartType","stack");
		 }else{
		 // Fixed 900x420 canvas; getAppletImage later renders it at exactly this size.
		 c = new TimeLineChart();
		 c.setSize(900, 420);
		  c.setServletModeOn(true);
		 collectChartData(c);

		 // The "Line" view draws plain lines of width 3; every other view stacks the series.
		 if(er_graphViews!=null&&er_graphViews.equalsIgnoreCase("Line"))
		 c.setLineWidth(3);
		 else
		 c.setStackedOn(true);
		
		 Dimension d = c.getSize();
		 image = getAppletImage(c, d.width, d.height);
		 }
		 	
	}

	/**
	 * Runs the query and returns resultMap; populate must already have run through initRequest.
	 */
	public Map processData()
	{
		// Loaded before the query so that the "default" scale entry is ready when collectChartData
		// runs.
		hshTableGraphTimeScale = reportInfo.getGraphTimeScale();
		processDetails();
		return resultMap;
	}


	/**
	 * Reads every request parameter into fields and derives the query window, so getParam must be
	 * able to see the request that initialize received.
	 */
	public void populate() {
		
		zone = getParam("er_zone");	
		compType = getParam("er_compType");
		components = getParams("er_component");
		// Copies each component name into a new array, so the colon-stripping in processDetails
		// works on this bean's copy.
		if(components!=null){
			String[] temp= new String[components.length];
			for(int i=0;i<components.length;i++){
				temp[i]=new String(components[i]);
			}
			components=temp;
		}
		applications = getParams("er_application");
		chartApplication = getParam("chartApplication"); 
		if(chartApplication!=null){
			chartApplication=utils.specialCharDecode(chartApplication);
		}
		String workGroup=getParam("er_workgrpname");	
		ArrayList arrTemp=new ArrayList();
		// Each application name is decoded before it is used as a query filter and as a key in
		// resultMap.
		if (applications!=null){
			for (int i = 0; i < applications.length; i++) {
				String application=applications[i].toString();
				arrTemp.add(utils.specialCharDecode(application));
			}
		
			applications = new String[arrTemp.size()];
        for (int i = 0; i < arrTemp.size();i++) {		
		 applications[i] = (String) arrTemp.get(i);
        }
		}
		 // With a named work group, each real application becomes "group:app"; the "-1" entries
		 // are left bare.
		 if(applications!=null&&applications.length>0&&!applications.equals("-1")&&workGroup!=null&&!workGroup.equalsIgnoreCase("Any")){
				
				 for (int i = 0; i < applications.length; i++) {
					 if (!applications[i].equals("-1")) {
						 applications[i] =workGroup+":"+applications[i];
						}
					}
				
			 }
		//get date format
		currentDateFormat= ErReportUtil.getCurrentDateFormat();
		mgrTimeZone=EgInstallInfo.timeZoneId;
		strTimezone = userDataLite.getTimezone();			
		
		
		String defaultFormat=currentDateFormat;
		String strDisplayFormat=currentDateFormat; 	
		// inidate, when present, is the pattern the start and end dates arrive in; otherwise the
		// server's current date format is used.
		strDateFormat = getParam("inidate");	
		er_graphViews=getParam("er_graphViews");
		
		if(strDateFormat!=null)
		{
			try {
					strDateFormat = EgURLDecoder.decode(strDateFormat, UTF_8);
			} catch (UnsupportedEncodingException e) {
				System.out.println("Decoding is not supported: "+strDateFormat);				
			}
			
			defaultFormat=strDateFormat;
		}
		
		s_stdate = getParam("startdate");	
		String WVD_report_str =getParam("WVD_reports");
		 // Either "yes" or "true", in any case, turns on WVD mode.
		 if(WVD_report_str!=null&&(WVD_report_str.equalsIgnoreCase("yes")||WVD_report_str.equalsIgnoreCase("true"))){
			 WVD_report=true;
			 String[] server = getParams("WVD_server");
				 // Server names are decoded the same way as application names, so the later match
				 // against a row's server prefix compares decoded text.
				 if(server!=null&&server.length>0&&!server[0].equalsIgnoreCase("all")){
				 
				 WVDserverMp=new HashMap();
				 for(int i=0;i<server.length;i++){
					WVDserverMp.put(utils.specialCharDecode(server[i]), "yes");
				 }
				
			 
			 }
			 
		 }
		
		if(s_stdate!=null){
			try {
				s_stdate = EgURLDecoder.decode(s_stdate, UTF_8);
			} catch (UnsupportedEncodingException e) {
				System.out.println("Decoding is not supported: "+s_stdate);
			}
		}
		
		
		s_sthr = getParam("starthr");
		// A missing start hour or start minute defaults to "00"; the end hour has no default.
		if(s_sthr== null)s_sthr="00";
		
		s_startmin = getParam("startmin");
		if(s_startmin== null)s_startmin="00";
		//Changing date format from recieved format to "dd/MM/yyyy" standard format
		s_stdate=DateUtil.changeDateFormat(s_stdate, defaultFormat, DD_MM_YYYY);
		// Builds a start time such as "dd/MM/yyyy 09:30:00", with seconds always 00.
		s_start_time = s_stdate+BLANK_SPACE+s_sthr+COLON+s_startmin+":00";
		
		
		s_enddate = getParam("enddate");
		if(s_enddate!=null)
		{
			try {
					s_enddate = EgURLDecoder.decode(s_enddate, UTF_8);
			} catch (UnsupportedEncodingException e) {
				System.out.println("Decoding is not supported: "+s_enddate);				
			}
		}
		// strDisplayFormat ends up equal to defaultFormat here, so the start and end dates are
		// parsed with the same pattern.
		if(strDateFormat!=null&&!strDateFormat.equals(strDisplayFormat))
			strDisplayFormat=strDateFormat;
		
		//Changing date format from recieved format to "dd/MM/yyyy" standard format
		s_enddate=DateUtil.changeDateFormat(s_enddate, strDisplayFormat, DD_MM_YYYY);
		s_endhr = getParam("endhr");	
		s_endmin= getParam("endmin");
		if(s_endmin== null)s_endmin="00";
		// If the endhr parameter is missing, the text "null" ends up in the end time.
		s_end_time = s_enddate+BLANK_SPACE+s_endhr+COLON+s_endmin+":00";
		ErReportHelper rh=new ErReportHelper();
		// When weekends are excluded, the configured day list is used, falling back to
		// "Friday,Sunday" if none is configured.
		if("Yes".equalsIgnoreCase(getParam("er_excwe")))
			 weekends=(rh.getExcludeWeekends("EXCLUDE_WEEKEND", "Days")==null)?"Friday,Sunday":rh.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");
		    else
			 weekends = "No";
		t_from_hr= getParam("timefrom");
		t_to_hr = getParam("timeto");
		t_from_min = getParam("minfrom");
		t_to_min = getParam("minto");

		tfrom = t_from_hr+COLON+t_from_min+":00";
		tto = t_to_hr+COLON+t_to_min+":00";
		// A daily window ending at 24:00 is clamped to 23:59:59, the last second of the day.
		if(tto.equals("24:00:00"))
			tto="23:59:59";
		
		// Stored so that setTimeLine can rebuild the chart's time limits from resultMap.
		resultMap.put("s_stdate",s_stdate);
		resultMap.put("s_enddate",s_enddate);
		resultMap.put("s_sthr",s_sthr);
		resultMap.put("s_endhr",s_endhr);
		
		String logDb=reportInfo.getValue("APPLICATION_USAGE_REPORT","LogDbQuery");	
		if(logDb!=null&&(logDb.equalsIgnoreCase("Yes")||logDb.equalsIgnoreCase("true")))
			logDbQuery=true;
		
		// The config value is a comma list of "componentType:testName" pairs and must be present.
		// Each entry needs a colon, or substring(0,-1) throws.
		String ComponentsWithTest=reportInfo.getValue("APPLICATION_USAGE_REPORT","ComponentsWithTest");
		StringTokenizer stk= new StringTokenizer(ComponentsWithTest,","); 
		 while(stk.hasMoreTokens())
		 {
			 String str= stk.nextToken();
			 String test_name= str.substring(str.indexOf(":")+1);
			 String compName=str.substring(0,str.indexOf(":"));
			 // The match ignores case and the last matching pair wins; with "A:t1,a:t2" and
			 // compType "A", test ends up as t2.
			 if(compName.equalsIgnoreCase(compType)) 
				 test=test_name;
		 }
		 
		 // Same "componentType:measure" format and last-match rule as the test list above.
		 String NumProcessForComponent=reportInfo.getValue("APPLICATION_USAGE_REPORT","NumProcessForComponent");
			StringTokenizer stk1= new StringTokenizer(NumProcessForComponent,","); 
			 while(stk1.hasMoreTokens())
			 {
				 String str= stk1.nextToken();
				 String measure_name= str.substring(str.indexOf(":")+1);
				 String compName=str.substring(0,str.indexOf(":"));
				 if(compName.equalsIgnoreCase(compType)) 
					 measure=measure_name;
			 }
	}// End of populate()
	
	
	/**
	 * Fills resultMap as instance -> host -> series, pads every series to the full sorted
	 * timestamp list, and flags whether the query returned any row.
	 */
	private void processDetails()
	{ 
		 boolean noDataFound=true;
		 ArrayList timestamp=new ArrayList();
		 for(int i=0;i<components.length;i++){
			 String component=components[i];
			 // Keeps only the text before the first colon; "comp:detail" becomes "comp".
			 if(component.indexOf(COLON)>-1){
				 components[i]=component.substring(0,component.indexOf(COLON ));
			 }
			 
		 }
		try {
			// Takes the shared egDb adapter; the finally block below releases it whether the query
			// succeeds or fails.
			getAdapter();
			// The query window uses the start and end times and the daily tfrom/tto bounds set up
			// in populate.
			String strResultQuery = egDb.buildErAppUsageQuery(applications, components, test, measure, s_start_time, s_end_time, tfrom, tto);
			String trown="";
			String targetHost="";
			HashMap hmValues = new HashMap();
			String  seq="";
			// Converter built with the server date pattern and the user's timezone; it is reused
			// for every row.
			ErTimeZoneConverter tzc =  new ErTimeZoneConverter(currentDateFormat, strTimezone, false);
			try{	
				if(logDbQuery)
					ErEsxVMutils.logToTempFile(new Date()+" [ApplicationUsageReport] Query : "+strResultQuery);
				long startTime = (new Date()).getTime();
					
				ResultSet res_time_series = egDb.dbselect(strResultQuery);
				if(logDbQuery)
					ErEsxVMutils.logToTempFile(new Date()+" [ApplicationUsageReport] Query Time taken   : "+((new Date()).getTime() - startTime));
			if(res_time_series != null)
			{ String instanceName="";
				
				while(res_time_series.next())
				{  noDataFound=false;
					String dateValueStrTemp = res_time_series.getString("dateValueString"); 
					// Number_of_processes must parse as a number; a non-numeric value aborts the
					// whole loop through the outer catch.
					Double dateValueT = Double.parseDouble(res_time_series.getString("Number_of_processes"));
				    instanceName=	res_time_series.getString("info");
					    // Only the text after the first "+" in info is kept as the instance name.
					    if(instanceName.indexOf(PLUS)>-1){
					    	instanceName=instanceName.substring(instanceName.indexOf(PLUS )+1);
					    }
					    String hostt=	res_time_series.getString("TRGT_HOST");
					    
					    String dateValueStrIST=dateValueStrTemp;
					    // Drops a trailing ".0" fraction, so "yyyy-MM-dd HH:mm:ss.0" parses with
					    // the plain pattern.
					    if(dateValueStrIST!=null&&dateValueStrIST.endsWith(".0")){
					 		  dateValueStrIST=dateValueStrIST.substring(0,dateValueStrIST.lastIndexOf(".0"));
					 	 }
					    
					    	  
					    dateValueStrIST=DateUtil.changeDateFormat(dateValueStrIST, "yyyy-MM-dd HH:mm:ss",userDataLite.getUserDateFormat()+" HH:mm:ss" );
					    try {
							// Converts only when the user has a real timezone that differs from
							// the manager's; otherwise the timestamp keeps the database's clock
							// time.
							if (strTimezone != null && !strTimezone.equalsIgnoreCase("default")&&  !mgrTimeZone.equalsIgnoreCase(strTimezone) ){											
								tzc.convertProcess(dateValueStrIST,currentDateFormat,strTimezone);
								dateValueStrIST=tzc.getDateTime();
							}
						    } catch (Exception e2){
						    	System.out.println("dateValueStrTemp ____ "+dateValueStrIST);
						    	continue;
						    }
							// Back to yyyy-MM-dd HH:mm:ss, the single pattern used by the
							// timestamp list, the map keys and the sort comparator.
							dateValueStrIST=DateUtil.changeDateFormat(dateValueStrIST, userDataLite.getUserDateFormat()+" HH:mm:ss","yyyy-MM-dd HH:mm:ss" );
							if(dateValueStrIST!=null&&dateValueStrIST.indexOf(".")!=-1){
						    	  dateValueStrIST=dateValueStrIST.substring(0,dateValueStrIST.indexOf("."));
						    }
							   
					    	// The timestamp is recorded before the server filter below, so a
					    	// skipped row still adds a point that other series are padded with 0
					    	// at.
					    	if(!timestamp.contains(dateValueStrIST)){
					    		timestamp.add(dateValueStrIST);
					    	}
					    
					    	
						    	// "server:instance" splits into a server name and the bare
						    	// instance name used as the result key.
						    	if(instanceName.indexOf(COLON)>-1){
						    		String serverName=	instanceName.substring(0,instanceName.indexOf(COLON));
						    		instanceName=instanceName.substring(instanceName.indexOf(COLON )+1);
						    		if(WVD_report){
						    			hostt=serverName;
						    		}
						    		// When servers were picked, rows from any other server are
						    		// dropped.
						    		if(WVDserverMp!=null){
						    			if(WVDserverMp.get(serverName)==null){
						    				continue;
						    			}
						    		}
						    		
						    	}
						    	
					    	// Key is host~time~instance. Duplicate keys keep the largest count:
					    	// rows of 3 then 5 at the same key store 5.
					    	if(hmValues.get(hostt+"~"+dateValueStrIST+"~"+instanceName)==null){
					    		hmValues.put(hostt+"~"+dateValueStrIST+"~"+instanceName, dateValueT);		    		
					    	}
					    	else {
					    	 		Double ExistingbValuesel = (Double) hmValues.get(hostt+"~"+dateValueStrIST+"~"+instanceName);
					    	 		if(ExistingbValuesel < dateValueT){
					    	 			hmValues.put(hostt+"~"+dateValueStrIST+"~"+instanceName, dateValueT);
					    	 	    }
					    	}	
				}
				
				for(Iterator iterator = hmValues.entrySet().iterator(); iterator.hasNext();)
	 	    	{ 
					String  bValuesel;
	 	    	Map.Entry entry = (Map.Entry)iterator.next();  
	 	    	 bValuesel = (String)entry.getKey();
				   
	 	    	   // key is host~timestamp~instance
	 	    	   if(bValuesel != null && bValuesel.indexOf("~")>-1){
	 	    	    // Tokens come back as host, timestamp, instance in that order despite the
	 	    	    // variable names. StringTokenizer skips empty tokens, so all three parts must
	 	    	    // be non-empty and free of "~".
	 	    	    StringTokenizer st2 = new  StringTokenizer(bValuesel,"~");
	 	    	    while(st2.hasMoreTokens())
	 	    	    {
	 	    	    	String prevValue = st2.nextToken();
	 	    	    	String execHost = st2.nextToken();
	 	    	    	String SeqData = st2.nextToken();

	 	    	    	targetHost=prevValue;
	 	    	    	trown = SeqData;
	 	    	    	seq = execHost;			    	    	
	 	    	    }
	 	    	   }
	 	    		Double ExistingbValuesel = (Double)entry.getValue(); 			 	    		 	    	
		    		// Series values have the form "timestamp|count", for example "yyyy-MM-dd
		    		// 10:00:00|4.0".
		    		String value = seq+"|"+ExistingbValuesel;
	 	 	    	
	 	 	    	////Binding result into hashmap
	 	 	    	 HashMap hm2 =(HashMap) resultMap.get(trown);
	 	 	    	 // Inner maps and vectors are created on first use for each instance and host.
	 	 	    	 if(hm2 == null)
	 	 	    		hm2=new HashMap();
	 	 	    	 
	 		    	 Vector vResult = (Vector)hm2.get(targetHost);
	 		 	    	 if( vResult == null)		 	    	 
	 		 	    	  vResult=new Vector();
	 		 	    	 
	 	 	    	  
	 	 	    	  vResult.add(value);	
	 	 	    	  hm2.put(targetHost,vResult);
	 	 	    	  resultMap.put(trown,hm2);
				}
		}
		}
			finally{ 
				// Closes the result set and statement before the adapter is released in the outer
				// finally.
				closeRsAndPs();
			}
		}catch (Exception e) {		
			e.printStackTrace();
		}finally {
			releaseAdapter();
		}
		
				// Sorts chronologically; every entry already has the yyyy-MM-dd HH:mm:ss pattern,
				// so each parse succeeds.
				Collections.sort(timestamp,new Comparator()
				{
					SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					@Override
					public int compare(Object left, Object right) {
						Date d1 = null;
						Date d2 = null;
						try
						{
							d1 = df.parse((String)left);
							d2 = df.parse((String)right);
						}
						catch (ParseException e)
						{
							e.printStackTrace();
						}
						if(d1.getTime()<d2.getTime())
							return -1;
						else if (d1.getTime() == d2.getTime())
							return 0;
						return 1;
					
					}
				});
		
			resultMap.entrySet().iterator();
				
				// fill every timestamp for each host, using 0 where no value was found
				for(int i=0;i<applications.length;i++){
				
				// Only result keys equal to an entry of applications are padded; other instance
				// keys keep their raw, unpadded vectors.
				String appliName =applications[i];
				if(resultMap.get(appliName)!=null){
				Map outerMap = (Map)resultMap.get(appliName);
				
				Set entrySet = outerMap.entrySet();
				
					ArrayList list = new ArrayList(entrySet);
					for(int x=0;x<list.size();x++){

						 Map.Entry entry = (Map.Entry)list.get(x);
					 	     
					   String  host = (String)entry.getKey();
					   
					   Vector up = (Vector)entry.getValue();
					   
					 
					   Vector valueVector = new Vector();
					// One output entry per sorted timestamp. With timestamps t1, t2, t3 and a
					// stored "t2|5", the series becomes "t1|0", "t2|5", "t3|0".
					for(int z=0;z<timestamp.size();z++){
						String tim = (String)timestamp.get(z);
						for(int y=0;y<up.size();y++){
						String values =(up.get(y)!=null)?(String)up.get(y):"";
						if(values!=null&&(values.indexOf("|")!=-1&&values.substring(0,values.indexOf("|")).equals(tim))){
						tim=values;
					    break;
						}
						}
						if(tim!=null&&tim.indexOf("|")==-1)
							tim=tim+"|"+0;
						valueVector.add(tim);
					}
				
					// Iterating a copied entry list while put only replaces values for keys that
					// already exist.
					outerMap.put(host, valueVector);
					}
									
				}	
			}
		
		
		// True only when the result set yielded no rows at all, or the query failed before the
		// first row; rows skipped later still count as data.
		resultMap.put("NO_DATA_FOUND",new Boolean(noDataFound));	
	}
	
	/**
	 * A null chart means only highChartData is filled; every chart call is guarded by a null
	 * check. setTimeLine runs first because the limits, labels and output format below come from
	 * it.
	 */
	public  void collectChartData(TimeLineChart chart) {
		setTimeLine();
		EgTimeZoneConverter tzc =  new EgTimeZoneConverter();
		String dateFormat;
		if(chart!=null){
		chart.setTitle(chartApplication);
		}
		
		// Setting Font According to Language
		if(egDbInfo.doubleByteEnabled){
			highChartData.put("fontName",fontName);
			highChartData.put("legendFontSize","12");
			highChartData.put("labelFontSize","12");
			if(chart!=null){
			chart.setFont("titleFont", new Font(fontName, Font.PLAIN, 12));
			chart.setFont("legendFont", new Font(fontName, Font.PLAIN, 12));
			}
		}
		else {
			highChartData.put("fontName","Lucida Grande");
			highChartData.put("legendFontSize","11");
			highChartData.put("labelFontSize","11");
			if(chart!=null){
			chart.setFont("titleFont", new Font("Lucida Grande", Font.PLAIN, 11));
			chart.setFont("legendFont", new Font("Lucida Grande", Font.PLAIN, 11));
			}
		}

		if(chart!=null)
		chart.setTimeFormatInput(userFormat + " HH:mm");
		dateFormat=DateUtil.getDateFormatForTimeLinechart(currentDateFormat);
		
		
		// A day-first output pattern such as "MM/dd HH:mm" is replaced by the server date pattern
		// plus " HH:mm".
		if (s_time_fout.startsWith("MM"))
			s_time_fout = dateFormat+" HH:mm";

		int x_scale_min = 60; // 1 hour default
		String scale = "60";
		// The time scale in minutes comes from the "default" entry; if it is missing, unparsable
		// or not positive, 60 is used.
		String sc = (String)hshTableGraphTimeScale.get("default");
		if(sc != null && !sc.equals(EMPTY))
		{
			try{
				x_scale_min = Integer.parseInt(sc);
			}catch(Exception e){
				x_scale_min = 60;
			}
			if(x_scale_min <= 0)
				x_scale_min = 60;

		}

		if (chart!=null)
		chart.setTimeFormatOut(s_time_fout);	
	
		highChartData.put("TimeFormatOut",s_time_fout);
		//////////////////////////////////////////////
		//to set the lower and upper limits
		s_low_limit = s_low_limit.trim();//convert to required date format
		s_high_limit = s_high_limit.trim();
		
		// Limits arrive as "MM/dd/yyyy HH:mm:ss": the date part is the text before the last space,
		// and the time splits at the first and last colons.
		String dt = (String)s_low_limit.substring(0,s_low_limit.lastIndexOf(" "));
		String tt = (String)s_low_limit.substring(s_low_limit.lastIndexOf(" ")+1);
		String hr = (String)tt.substring(0,tt.indexOf(":"));
		String minute = (String)tt.substring(tt.indexOf(":")+1, tt.lastIndexOf(":"));
		String sec = (String)tt.substring(tt.lastIndexOf(":")+1);
		dt=DateUtil.changeDateFormat(dt, "MM/dd/yyyy",currentDateFormat);
		// The date is converted to the server pattern and then to the user's timezone before it is
		// used as a chart limit.
		tzc.convertProcess(dt +" "+hr+":"+minute+":"+sec,userFormat,userTimeZone);
		String bt = tzc.getDateTime();
		// The HighChart limits are epoch milliseconds taken from the converter's Date.
		highChartData.put("lowerLimit",((Date)tzc.getDate(true)).getTime()+"");
		dt = (String)s_high_limit.substring(0,s_high_limit.lastIndexOf(" "));
		tt = (String)s_high_limit.substring(s_high_limit.lastIndexOf(" ")+1);
		hr = (String)tt.substring(0,tt.indexOf(":"));
		minute = (String)tt.substring(tt.indexOf(":")+1, tt.lastIndexOf(":"));
		sec = (String)tt.substring(tt.lastIndexOf(":")+1);
		dt=DateUtil.changeDateFormat(dt, "MM/dd/yyyy",currentDateFormat);
		tzc.convertProcess(dt +" "+hr+":"+minute+":"+sec,userFormat,userTimeZone);
		highChartData.put("higherLimit",((Date)tzc.getDate(true)).getTime()+"");
		String et = tzc.getDateTime();		
		if(chart!=null)
		{	
		chart.setLowerTime(bt); // lower time limit
		chart.setUpperTime(et);	// upper time limit	
		}
		///////////////////////////////////////////////
		
		String minScale = reportInfo.getValue("APPLICATION_USAGE_REPORT","MinTimeScaleValue");
		// MinTimeScaleValue must be an integer and acts as a floor: a default of 30 with a minimum
		// of 60 gives 60.
		if(Integer.parseInt(minScale) > x_scale_min){
			x_scale_min = Integer.parseInt(minScale);
		}
		
		highChartData.put("timeScale",x_scale_min+"");
		if (chart!=null){
		chart.setTimeScale(x_scale_min); 
		chart.setAutoLabelSpacingOn(true);		
		}
		int rangeMax = 0;
				
		if(chart!=null){
		StringTokenizer st = new StringTokenizer(s_label, ",");
		String timeLabels[] = null;
		// Sized by the raw token count, so a blank entry leaves a null slot at the end of the
		// array.
		timeLabels = new String[st.countTokens()];
		String ans1 = "";		
		int j=0;
		while(st.hasMoreTokens()){
			String stTemp=st.nextToken();

			StringTokenizer str = new StringTokenizer(stTemp.trim()," ");			
			// Labels use the same "MM/dd/yyyy HH:mm:ss" shape as the limits and get the same date
			// and timezone conversion.
			if(stTemp.trim().length()==0)continue;
			
			ans1 = str.nextToken();
			
			String tStr = str.nextToken();
			hr = (String)tStr.substring(0,tStr.indexOf(":"));
			minute = (String)tStr.substring(tStr.indexOf(":")+1, tStr.lastIndexOf(":"));
			sec = (String)tStr.substring(tStr.lastIndexOf(":")+1);
			
			//Formatiing the date1 with respect to user selection
			ans1=DateUtil.changeDateFormat(ans1, "MM/dd/yyyy",currentDateFormat);
			
			tzc.convertProcess(ans1 +" "+hr+":"+minute+":"+sec,userFormat,userTimeZone);
			timeLabels[j]=tzc.getDateTime();
			j++;		
		}

			chart.setTimeLabels(timeLabels);
			chart.setLabelAngle("sampleLabelAngle",270);
			chart.setSeriesCount(tempResultMap.size());
		}

		Set keys = tempResultMap.keySet();
		String[] strValues=new String[tempResultMap.size()];
     
		java.util.Iterator iter = keys.iterator();
		java.util.StringTokenizer st_1;
		HashMap hmColor =(HashMap)iniui.getReporterGraphParams();
		//to display different colours
		String[] colorStrings;
		// The "comparison" colour list wins over "samplecolors"; each entry goes through
		// cvtToColor.
		if(hmColor.get("comparison")!=null)
			st_1 = new StringTokenizer((String)hmColor.get("comparison"),",");
		else
			st_1 = new StringTokenizer((String)hmColor.get("samplecolors"),",");		
		cols = new Color[st_1.countTokens()];
		colorStrings = new String[st_1.countTokens()];

		int cnt = 0;		
		for(int i = 0; i < cols.length; i ++) {
			String clr = st_1.nextToken().trim();
			cols[i] = cvtToColor(clr);
			colorStrings[i]= clr;
		}
		JSONArray dataSet =new JSONArray();
		cnt =0;
		SimpleDateFormat timeStampFormat = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss" );
		// One series per key of tempResultMap, built both as JSON [epochMillis, value] points and
		// as chart time plots.
		for(int i=0;iter.hasNext();i++){				
			JSONArray data =new JSONArray();
			JSONObject obj=new JSONObject();

			java.util.Date dt1 = null;
			int maxRange=0;
			String s_host = (String)iter.next();
			strValues[i]=s_host;
			
			Vector vtData = (Vector)tempResultMap.get(s_host);			
			String[] strs = new String[vtData.size()];
			for(int j=0; j<vtData.size(); j++) {
				JSONArray array=new JSONArray();
				String strData = (String)vtData.elementAt(j);
				if(strData != null && strData.indexOf("|") > -1) {
					StringTokenizer stk = new StringTokenizer(strData, "|");
					String date = stk.nextToken();
					String dataReceived = stk.nextToken();					
					// The value is cut at "." for the integer maximum; "4.0" counts as 4.
					if(dataReceived != null && dataReceived.indexOf(".") > 0)
					{
						dataReceived = dataReceived.substring(0, dataReceived.indexOf("."));
					}
					int intData = 0;
					// A value of "null" counts as 0 for the maximum and is stored in the JSON
					// point as the text itself.
					if(dataReceived != null && !dataReceived.equals("null"))
					{
						intData = Integer.parseInt(dataReceived);
						
					}
					// Tracks each series' peak count, used below to size the range axis.
					if(maxRange < intData)
					{
						maxRange = intData;
					}
					try {
						dt1 = timeStampFormat.parse ( date );
						array.add(new Long(dt1.getTime()));
						// The JSON point keeps the value as a float; the chart string is rebuilt
						// in the user's date format and timezone.
						if(dataReceived!=null && !dataReceived.equals("null")){
							array.add(new Float(Float.parseFloat(dataReceived)));
						}
						else{
							array.add(dataReceived);
						}
						data.add(array);
						if(chart!=null){
						//Formatiing the date with respect to user selection
						date=DateUtil.changeDateFormat(date, "yyyy-MM-dd HH:mm:ss",currentDateFormat + " HH:mm:ss");
						
						tzc.convertProcess(date,userFormat,userTimeZone);
						strs[j]=tzc.getDateTime()+"|"+dataReceived;
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			}	
			// The colour index resets when it reaches the last slot, so series cycle through all
			// colours except the last: with four colours they get 0, 1, 2, 0, 1, and so on.
			if(colorStrings.length-1==cnt)
				cnt=0;
			obj.put("name", s_host);
			obj.put("color", colorStrings[cnt]);
			obj.put("data", data);
			dataSet.add(obj);
			if(chart!=null){
			chart.setTimePlots(i, strs);
			}
			cnt++;
			// Peaks are summed because the default view stacks series; peaks of 3 and 5 give a
			// range maximum of 8.
			rangeMax +=	maxRange;
		}		
		highChartData.put("DataSet",	dataSet);
		
		// Horizontal offset by series count: one gives 100, two give 300, four to seven give 70
		// with a top margin, and more than eight give -20; three or exactly eight set nothing.
		if(dataSet!=null&&dataSet.size()==1)
			highChartData.put("xRange",new Integer(100));
		else if(dataSet!=null&&dataSet.size()==2)
			highChartData.put("xRange",new Integer(300));
		else if(dataSet!=null&&dataSet.size()>3&&dataSet.size()<8){
			highChartData.put("xRange",new Integer(70));
			highChartData.put("marginTop",new Integer(30));
		}else if(dataSet!=null&&dataSet.size()>8){
			highChartData.put("xRange",new Integer(-20));
			highChartData.put("marginTop",new Integer(30));
		}			
		if(chart!=null){
			chart.setDefaultGridLinesOn(true);
			if(erd.mode!=null&&erd.mode.equals("3D")){
				chart.set3DModeOn(true);
				chart.set3DDepth(5);
			}
			else
				chart.set3DModeOn(false);
		}
				
					
		// The number of legend entries allowed on the right side; it defaults to 10 when the
		// setting is missing or unparsable.
		String rightDisplayLabelCount=reportInfo.getValue("MISC","RightDisplaySelectioncount");
		int rightCount=10;	
		if(rightDisplayLabelCount!=null &&!rightDisplayLabelCount.equals("")){
			try{
			 rightCount=Integer.parseInt(rightDisplayLabelCount );
			}catch(Exception e){
				rightCount=10;
			}
		}

		erd.getParam("drilldownenabled");
		String[] strLabels = new String[strValues.length];	
		 for(int i=0; i<strValues.length; i++) {
			 String nameTxt=strValues[i];
				// Legend labels over 32 characters are cut to their first 32 characters plus
				// "...".
				if(nameTxt.length()>32){
					String subStr=nameTxt.substring(0, 32);
					strLabels[i]=subStr+"...";
				}else{
			 strLabels[i]=nameTxt;
				}
		 }
		 String legendColor[] = new String[strLabels.length];
		// With more labels than colours, the palette repeats in order: three colours over five
		// labels give c0, c1, c2, c0, c1.
		if(strLabels.length>colorStrings.length){
			 String tempLb[] = new String[colorStrings.length];
			 int j=0;
			 for(int i=0;i<legendColor.length;i++){
				 for(int k=0;k<colorStrings.length;k++){
					if(j>=legendColor.length)
						break;
					legendColor[j] = colorStrings[k]; 
					j++;
				}
		
				if(j>=legendColor.length)
                    break;
			 }
		}
		else{
			for(int i=0;i<strLabels.length;i++){
			 legendColor[i] = colorStrings[i];
			 }
		}
		// Appends to the public lists, so repeated calls keep adding entries.
		for(int k=0;k<strLabels.length;k++){
		singleColors.add(legendColor[k]);
		singleSelection.add(strLabels[k]);
		}
		boolean s_legendVisible=false;
		if(chart!=null)
			chart.setLegendOn(true);
		// The legend shows only when showLegend reads "true", in any case; blank or missing hides
		// it.
		if(showLegend!=null&&!showLegend.trim().equals(EMPTY)){
			showLegend=showLegend.trim();
			showLegend=showLegend.toLowerCase();
			s_legendVisible=Boolean.valueOf(showLegend);
			
		}
		
			if(!s_legendVisible&&chart!=null)
		chart.setLegendOn(false);
		
		
		
		if(chart!=null)
		chart.setSeriesLabels(strLabels);
		
		// This right-side placement is overridden by the legend-position block further down, which
		// decides the final position.
		if(rightCount<strLabels.length){						
			if(chart!=null)
			chart.setLegendPosition(1);
			highChartData.put("LegendPosition", "right");
		}
		if(chart!=null){
		chart.setAntialiasingOn(true);
		chart.setSampleColors(cols);
		chart.setBackground(Color.white);
		}
		String gl_iniPath = "GRAPHS";
		String grLineWidth_iniPath = "2D_LineWidth_Reporter";
		String temp_lineWidth = iniui.getValue(gl_iniPath,grLineWidth_iniPath);
		if(temp_lineWidth==null || temp_lineWidth.equals(""))
			temp_lineWidth="4";
		// Reads the configured line width, defaulting to 4; the later setLineWidth(-1,1) replaces
		// it on the chart.
		int lineWidth = Integer.parseInt(temp_lineWidth);
		String newFormat = utils.getTimeZoneOffSetValue(userFormat,userTimeZone);
		highChartData.put("timezoneOffsetValue",newFormat);
		
		if(chart!=null)
		{
		// The axis label adds the output pattern to the localised "Time" text, for example "Time
		// (HH:mm)".
		chart.setLineWidth(-1,lineWidth);
		chart.setLabel("sampleAxisLabel",intlmap.getTextDescription("reporter.common.Time")+" ("+s_time_fout+")");
		// A range maximum of exactly 1 gets a range interval of 1.0.
		if(rangeMax==1)
			chart.setRangeInterval(0,1.0);
		chart.setRange(-1,rangeMax);
		
		
		if(!egDbInfo.doubleByteEnabled &&userLang.equals("en_US"))
			chart.setFont("sampleLabelFont", new Font("Lucida Grande", Font.PLAIN, 11));
		else
			chart.setFont("sampleLabelFont", new Font(fontName, Font.PLAIN, 12));
		
		chart.setConnectedLinesOn(-1, true);
		}
		
		// Up to rightCount labels go on the right; more go below the chart, in both the chart and
		// the JSON.
		if(strLabels.length<=rightCount){
			if(chart!=null)
			chart.setLegendPosition(1);
			highChartData.put("LegendPosition", "right");
		}
		else
		{
			if(chart!=null)
			chart.setLegendPosition(3);
			highChartData.put("LegendPosition", "bottom");
		}
		
		
		String RangeAxisLabel="Number"; 
		if(chart!=null){
		chart.setLineWidth(-1,1);
		chart.setLabel("RangeAxisLabel",RangeAxisLabel);
		}
		highChartData.put("yLabel",RangeAxisLabel);
		// When the legend is visible, the JSON asks for a table legend with min, max and average
		// instead of the default legend.
		if(s_legendVisible){
			highChartData.put("showLegends","false"); 
			JSONArray array =	new ErChart().getChartLegendDatas(highChartData);
			highChartData.put("ShowLegendinTableFormatforUI","yes");
			highChartData.put("ShowLegendinTableFormatforUIData",array);
			highChartData.put("ShowLegendWithMinMaxAvg","yes");
			}
		
		highChartData.put("ReportFor","ApplicationUsage");
		if(chart!=null){
		chart.setLabelAngle("RangeAxisLabelAngle", 270);  
		chart.setLabel("RangeAxisLabelFont","Lucida Grande, bold, 11");
		}
			
}
	
	/**
	 * Returns the live JSON object, which collectChartData and formatData keep filling.
	 */
	public 	JSONObject	 getHighChartData(){			
		return highChartData;
	}
	
	 /*#####  For applet drawing the charts ###### */
    public Image getAppletImage(Chart chart, int width, int height){
    	// Only formatData calls this, and always with a non-null chart; it renders the chart into
    	// a new image of the given size and keeps it for getImage.
    	if(chart!=null)
        image = chart.createImage(width, height);        
        Graphics g = image.getGraphics();
        if(g != null) {
            chart.paint(g);
        }
        return image;
    }

    /**
     * Null until formatData has taken the image-drawing path.
     */
    public Image getImage(){
        return image;
    }
	
	/*****************************************/
	public void setTimeLine() {		
		//formatint start and end dates 
		ErTimePlotsBean tl = new ErTimePlotsBean();		
		// Rebuilds the chart time frame from the dates populate stored in resultMap, so populate
		// must have run first.
		String date1="";		
		String date2="";
		try
		{
			// Converts the stored dd/MM/yyyy dates to MM/dd/yyyy, the pattern that
			// collectChartData parses the limits and labels with.
			date1=DateUtil.changeDateFormat((String)resultMap.get("s_stdate"),DD_MM_YYYY, "MM/dd/yyyy");
			date2=DateUtil.changeDateFormat((String)resultMap.get("s_enddate"),DD_MM_YYYY, "MM/dd/yyyy");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// The helper fills the output pattern, the low and high limits, the scale and the
		// comma-separated labels read below.
		tl.generateTimelines(date1,date2,s_sthr,s_endhr,s_startmin,s_endmin);
		s_time_fout = tl.out_format;	
		isSamemonth = utils.isInsameMonth(date1,date2);
		DateUtil.getDateFormatForTimeLinechart(currentDateFormat);
		// Inside one month with date-only display, the day field alone is kept: "MM/dd HH:mm"
		// becomes "dd HH:mm", and a single-d pattern becomes "d HH:mm".
		if(utils.isDispDateonly()&&isSamemonth&&(s_time_fout.indexOf("d")>-1||s_time_fout.indexOf("D")>-1)){
			s_time_fout=s_time_fout.trim();
			if(s_time_fout.indexOf("dd")>-1||s_time_fout.indexOf("DD")>-1)
			s_time_fout="dd "+s_time_fout.substring(s_time_fout.lastIndexOf(" ")+1);
			else
			s_time_fout="d "+s_time_fout.substring(s_time_fout.lastIndexOf(" ")+1);
		}
		s_low_limit = tl.low_limit;		
		s_high_limit = tl.high_limit;		
		s_xscale = new Long(tl.x_scale).toString();		
		s_label = tl.label;		
	}
	
	/**
	 * Every close error is ignored, so cleanup can never hide the outcome of the query.
	 */
	private void closeRsAndPs() {
			
		try{	
			
			// The result set is reached through an EgDbAdapterR cast; a failing cast is caught by
			// the outer handler.
			if(((EgDbAdapterR)egDb).rs!=null){
			try{
				
				((EgDbAdapterR)egDb).rs.close();
				}catch(Exception e){}
			
		}
		 
			if(egDb.ps!=null){
			try{
				egDb.ps.close();
				}catch(Exception e){}
			
		}
		}catch(Exception e){}
	}	
/**
 * Returns null for a name that is neither a number nor one of the listed colour names.
 */
public Color cvtToColor(String col_lbl)
{
	Color col = null;
  try {
	// Color.decode reads numeric forms such as "#FF0000", "0xFF0000" or a decimal integer.
	return Color.decode(col_lbl);
  } catch (Exception e) {
	// Names match in any case, and both "darkgray"/"dark_gray" and "lightgray"/"light_gray" are
	// accepted.
	if(col_lbl.equalsIgnoreCase("blue"))
	  col = Color.blue;
	
	else if(col_lbl.equalsIgnoreCase("black"))
	  col = Color.black;
	
	else if(col_lbl.equalsIgnoreCase("cyan"))
	  col = Color.cyan;
	
	else if(col_lbl.equalsIgnoreCase("darkgray"))
	  col = Color.darkGray;

	else if(col_lbl.equalsIgnoreCase("dark_gray"))
	  col = Color.darkGray;

	else if(col_lbl.equalsIgnoreCase("gray"))
	  col = Color.gray;

	else if(col_lbl.equalsIgnoreCase("green"))
	  col = Color.green;

	else if(col_lbl.equalsIgnoreCase("light_gray"))
	  col = Color.lightGray;

	else if(col_lbl.equalsIgnoreCase("lightgray"))
	  col = Color.lightGray;

	else if(col_lbl.equalsIgnoreCase("magenta"))
	  col = Color.magenta;

	else if(col_lbl.equalsIgnoreCase("orange"))
	  col = Color.orange;

	else if(col_lbl.equalsIgnoreCase("pink"))
	  col = Color.pink;

	else if(col_lbl.equalsIgnoreCase("red"))
	  col = Color.red;

	else if(col_lbl.equalsIgnoreCase("white"))
	  col = Color.white;

	else if(col_lbl.equalsIgnoreCase("yellow"))
	  col = Color.yellow;
   }
   // Reached only when decode fails; col holds the named match or null.
   return col;
}
	

}
