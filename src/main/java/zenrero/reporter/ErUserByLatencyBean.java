package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgTablesInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.StringEscapeUtils;

public class ErUserByLatencyBean extends ErBasicBean {
    
	private String DD_MM_YYYY = "dd/MM/yyyy";
    private String DD_MM_YYYY_HH_MM_SS = DD_MM_YYYY + " HH:mm:ss";
    private String COLON = ":";
    private String BLANK_SPACE = " ";
    
	private HashMap resultMap = null;
    private ErReqData erd;
    
    private ErUserData UBean = null;
    private User usr = null;
    private EgMappingInfo intlmap = null;
    private String user_id = null, userFormat = null, thisLanguage = null, strTimezone = null;    
    private String templateFor = null, requestFor =  null, throughSchedule = null, 
    				er_option = null, er_site = null, er_compType = null, er_components[] = null;
    private List componentList = null;
        
    private String weekends = null,t_st_hr = null, t_ed_hr = null, t_st_min = null, t_ed_min = null,
    				s_stdate = null, s_enddate = null, s_sthr = null, s_endhr = null, s_startsec = null,
    				s_endsec = null, s_startmin = null, s_endmin = null, s_start_time = null, s_end_time = null;
    private Long s_start_time_ms = null, s_end_time_ms = null;
    private String tfrom = null, tto = null, er_timeline = null,
    				execwe = null, er_inidate = null;
    
    private boolean logDbQuery = false;
    
    private IniFile templateIni = null;
    private EgReportInfo reportInfo = new EgReportInfo("manager");
    private LinkedHashMap selectionDetails = new LinkedHashMap();
    private ErUtils erUtils = new ErUtils();
    public List lst = new LinkedList();
    public Hashtable htt=null;
    private HashMap compOnlyMap = null;
    private boolean p_server = false;
    
    private long diffTime = 0l;
    
    public void initRequest(HttpServletRequest request1){
    	initialize(request1);
        erd = new ErReqData(request1);
        // get the user details
        user_id = erd.userId;
        UBean = new ErUserData (user_id,false);
        usr = UBean.getUser(user_id);
        thisLanguage = usr.getLanguage();
        intlmap = new EgMappingInfo(thisLanguage);
        userFormat = usr.getUserDateFormat();
        strTimezone = usr.getUserTimeZone();
        populate();
    }
    
    
    public void initRequest(Hashtable request1){
    	initialize(request1);
        erd = new ErReqData(request1);
        // get the user details
        user_id = erd.userId;
        UBean = new ErUserData (user_id,false);
        usr = UBean.getUser(user_id);
        thisLanguage = usr.getLanguage();
        intlmap = new EgMappingInfo(thisLanguage);
        userFormat = usr.getUserDateFormat();
        strTimezone = usr.getUserTimeZone();
        populate();
    }
    
    private void populate(){
    	templateIni = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_reportTemplate.ini");
    	// get normal user defined values from the request.
		throughSchedule = getParam("throughSchedule");
		templateFor = getParam("templateFor");
		requestFor = getParam("requestFor");
		
		er_option   = getParam("er_option");
		er_site     = getParam("er_site");
		er_compType = getParam("er_compType");
		er_components   = getParams("er_component");
		er_timeline = erd.s_timeline;
		// format of the date supported by this component. captured from request
		er_inidate = erd.s_inidate;
		
		// if the dateformat is not populated set the default setting.
		er_inidate = er_inidate == null ? userFormat:er_inidate;
		er_inidate = er_inidate == null ? ErReportUtil.getCurrentDateFormat():er_inidate;
		
		// create the start and end datetime. start and end date will be in the given format.
		// time will be always in 24 hours format.
		
		erd.s_stdate = getParam("er_stdate");
		
		if (erd.s_stdate != null){
			try {
				erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + erd.s_stdate);
			}
		}
		
		erd.s_enddate   = getParam("er_enddate");
		
		if (erd.s_enddate != null){
			try {
				erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8");
				} 
			catch (Exception e) {
				System.out.println("Decoding is not supported: " + erd.s_enddate);
			}
		}
		
		s_stdate = DateUtil.changeDateFormat(erd.s_stdate, er_inidate, DD_MM_YYYY);
		s_enddate = DateUtil.changeDateFormat(erd.s_enddate, er_inidate, DD_MM_YYYY);
		s_sthr      = getParam("er_sthr");
		s_endhr     = getParam("er_endhr");
		
		s_startmin  = getParam("er_stmin");
		s_endmin    = getParam("er_endmin");

		s_startsec = getParam("er_userStartsec");
		s_endsec = getParam("er_userendsec");

		if(s_startsec == null || s_startsec.length() ==0)
			s_startsec = "00";
		if(s_endsec == null || s_endsec.length() == 0)
			s_endsec = "00";

		s_start_time = s_stdate+" "+s_sthr+":"+s_startmin+":"+s_startsec;
		s_end_time = s_enddate+" "+s_endhr+":"+s_endmin+":"+s_endsec;
		
		execwe      = getParam("er_excwe");
		
		ErReportHelper erh = new ErReportHelper();
		if ("Yes".equalsIgnoreCase(execwe)){
			weekends = erh.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null ? "Friday,Sunday": erh.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");  
		}else{
			weekends = "No";
			execwe = weekends;
		}
		
		t_st_hr  = getParam("timefrom");
		t_ed_hr  = getParam("timeto");
		t_st_min = getParam("minfrom");
		t_ed_min = getParam("minto");
		tfrom = t_st_hr+":"+t_st_min+":00";
		tto = t_ed_hr+":"+t_ed_min+":00";
		if(tto.equals("24:00:00")) {
			tto = "23:59:59";
		}
		
		try {
			SimpleDateFormat sdf	= new SimpleDateFormat(DD_MM_YYYY + " HH:mm:ss");
			Date tst = sdf.parse(s_start_time);
			Date ted = sdf.parse(s_end_time);
			diffTime = ted.getTime()-tst.getTime();
		} catch (Exception e){      	  
			
		}
		
		String isLog = templateIni.getValue(templateFor, "LogDbQuery");
		if (isLog != null){
			if ("Yes".equalsIgnoreCase(isLog) || "true".equalsIgnoreCase(isLog))
				logDbQuery = true;
		}
		processData();
    }
    
    public void processData(){
        try {
        	String reportDescri = templateIni.getValue(templateFor, "reportName");
    		reportDescri = reportDescri == null || reportDescri.length()==0 ? templateFor : reportDescri;
        	lst.add(intlmap.getTextDescription("reporter.common." + reportDescri));
            
            SimpleDateFormat sdf = new SimpleDateFormat(er_inidate+" HH:mm:ss");
            HashMap userComps = new HashMap();
            if (er_components != null){
        		componentList = Arrays.asList(er_components);
        	}
            List allcomponents = null;
            ErComponentsUtils oVuTil = new ErComponentsUtils(user_id);
            ErEsxVMutils esxUtil = new ErEsxVMutils();
            esxUtil.setNeedGroupTire(true);
            if(componentList != null && componentList.contains("all")){
	            componentList = new ArrayList();
	            ArrayList complist = getComponentsList(templateFor,templateIni);
	            if(complist == null || complist.size() == 0){
	            	complist = new ArrayList(); 
		            Vector vc = oVuTil.getAllUserComponents1();
		            for(int i=0;i<vc.size();i++){
		            	String ct = (String)vc.get(i);
		        		String ctemp = ct.substring(ct.lastIndexOf(":")+1);
		        		if(!complist.contains(ctemp))
		        			complist.add(ctemp);
		            }
	            }
	            Hashtable resultMap = esxUtil.getGroups(null, complist, usr,user_id, "Yes",true);
	            ArrayList options = esxUtil.getOptions(resultMap);
	            if(options!= null && !options.contains(er_option)){
	            	er_option = (String)options.get(0);
	            }
	            selectionDetails.put(intlmap.getTextDescription("reporter.common.Analysis"),er_option); 
	            lst.add(intlmap.getTextDescription("reporter.common.Analysis")+":"+er_option);
	            
	            if (er_option != null && !er_option.equalsIgnoreCase("Component")){
	            	List sites = esxUtil.getGroupsName(resultMap, er_option);
	            	if (er_site == null || sites != null && !sites.contains(er_site)){
	            		er_site = (String)sites.get(0);
	            	}
	            	allcomponents = esxUtil.getComponentForGroup(resultMap, er_option,er_site);
	            	selectionDetails.put(intlmap.getTextDescription("reporter.common."+er_option),er_site);
	            	lst.add(intlmap.getTextDescription("reporter.common."+er_option)+":"+er_site);
	            }else {
	            	allcomponents = esxUtil.getComponentForGroup(resultMap, er_option,null);
	            }
	            
	            // user might select all component type as well.
	            if(er_compType != null && er_compType.equalsIgnoreCase("all")){
	            	componentList = (List)allcomponents;
	            	selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"),intlmap.getTextDescription("reporter.common.All Component Type"));
	            	lst.add(intlmap.getTextDescription("reporter.common.Component Type")+":"+intlmap.getTextDescription("reporter.common.All Component Type"));
	            } else {
	            	// for the specific component get all the componentlist.
	            	if(allcomponents != null){
	                	int totalComponents = allcomponents.size();
	                	for (int i = 0; i < totalComponents; i++) {
	                		String Component1 =(String) allcomponents.get(i);
	                		String component_type = Component1.substring(Component1.lastIndexOf(":") + 1);
	                		
	                		if(component_type.equalsIgnoreCase(er_compType))
	                			componentList.add(Component1);
	                		
	                	}
	                }
	            	selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getComponentTypeDescription(er_compType));
	            	lst.add(intlmap.getTextDescription("reporter.common.Component Type")+":"+intlmap.getComponentTypeDescription(er_compType));
	            }
	            
	            selectionDetails.put(intlmap.getTextDescription("reporter.common.Component"), intlmap.getTextDescription("reporter.common.All Components"));
	            lst.add(intlmap.getTextDescription("reporter.common.Component")+":"+intlmap.getTextDescription("reporter.common.All Components"));
	            
            }else{
//            	  handle the cases when components are not all.
                if(er_compType != null && er_compType.equalsIgnoreCase("all")){
                	selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"),intlmap.getTextDescription("reporter.common.All Component Type"));
                	lst.add(intlmap.getTextDescription("reporter.common.Component Type")+":"+intlmap.getTextDescription("reporter.common.All Component Type"));
                } else{
                	selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getComponentTypeDescription(er_compType));
                	lst.add(intlmap.getTextDescription("reporter.common."+er_option)+":"+intlmap.getComponentTypeDescription(er_compType));
                }
                if(componentList != null && componentList.size() > 0){
                    String colName = null;
                    for (int i = 0; i < componentList.size(); i++) {
                        Object obj = componentList.get(i);
                        String comp = (String) obj;
                        String ip = comp.substring(0, comp.lastIndexOf(":"));
                        String type = comp.substring(comp.lastIndexOf(":") + 1);
                        if(colName == null)
                        	colName = ip;
                        else
                        	colName = colName + ","+ip;
                        if(colName.length()>33){
                        	colName = colName.substring(0,32);
                        	colName = colName + "...";
                        	break;
                        }
                    }
                    selectionDetails.put(intlmap.getTextDescription("reporter.common.Components"),colName);
                    lst.add(intlmap.getTextDescription("reporter.common.Components")+":"+colName);
                }
            }
            
            selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"), StringEscapeUtils.escapeHtml(t_st_hr)+":"+StringEscapeUtils.escapeHtml(t_st_min)+"<span class='font_bold'>  "+intlmap.getTextDescription("reporter.common.to")+" </span> "+StringEscapeUtils.escapeHtml(t_ed_hr)+":"+StringEscapeUtils.escapeHtml(t_ed_min));
            lst.add(intlmap.getTextDescription("reporter.common.Time Period") +" - "+t_st_hr+":"+t_st_min+" "+intlmap.getTextDescription("reporter.common.to")+" "+t_ed_hr+":"+t_ed_min);
            selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"), StringEscapeUtils.escapeHtml(erd.s_stdate)+" "+StringEscapeUtils.escapeHtml(s_sthr)+" "+intlmap.getTextDescription("reporter.common.hrs")+" <span class='font_bold'>"+intlmap.getTextDescription("reporter.common.to")+"</span> "+StringEscapeUtils.escapeHtml(erd.s_enddate) +" "+ StringEscapeUtils.escapeHtml(s_endhr)+" "+intlmap.getTextDescription("reporter.common.hrs"));
            lst.add(intlmap.getTextDescription("reporter.common.Timeline")+" - "+erd.s_stdate+" "+s_sthr+" " +intlmap.getTextDescription("reporter.common.hrs")+" "+intlmap.getTextDescription("reporter.common.to")+" "+erd.s_enddate+" "+ s_endhr+" "+intlmap.getTextDescription("reporter.common.hrs"));
            long totdays = 0;
            ArrayList tarHostList = new ArrayList();
            if(componentList != null && componentList.size() > 0){
            	//get components
            	int totalComponents = componentList.size();
            	EgTablesInfo egTablesInfo = new EgTablesInfo("manager");
            	Vector columnHeadings = new Vector();
            	List mainColumnValues = new LinkedList();
            	if (totalComponents > 1) {
            		compOnlyMap = new HashMap();
            		for (int i = 0; i < componentList.size(); i++) {
                            Object obj = componentList.get(i);
                            String comp = (String) obj;
                            int pos = comp.indexOf(":");
                            String TrgtHost = comp.substring(0, pos);
                            String type = comp.substring(comp.lastIndexOf(":") + 1);
                            compOnlyMap.put(TrgtHost,TrgtHost);
                    }
            		tarHostList = null;
            	} else
            		tarHostList.addAll(componentList); 
                try{
                		List lpnos = new ArrayList();
                		HashMap rsset = new HashMap(); 
                		String whereCondition = null;
                		getAdapter();
                		String templateSection = templateIni.getValue(templateFor, er_compType);
                		String columnsToBeDisplayed = templateIni.getValue(templateFor, templateSection);
                		// column names (and their display aliases) configured in the template
                		                		
                		ArrayList strColm1 = ErUtils.egTokenizer(columnsToBeDisplayed, ",");
                		String sortcolums = "MSMT_TIME DESC";
                		ArrayList complist = new ArrayList();
                		List sectionString = Arrays.asList(templateIni.getVariables(templateFor));
                		ArrayList sectionStringAray = new ArrayList();
                		if(sectionString != null && sectionString.size()>0)
                			sectionStringAray.addAll(sectionString);
                		LinkedHashMap measures = new LinkedHashMap();
                        LinkedHashMap measeusets = new LinkedHashMap();
                        ArrayList columns = new ArrayList();
                		for(int i=0;i<strColm1.size();i++){
                			String colname = (String)strColm1.get(i);
                			if(colname.indexOf("#") > -1){
                				String colAlias = colname.substring(colname.indexOf("#")+1);
                				colname = colname.substring(0,colname.indexOf("#"));
                				if(colname.equalsIgnoreCase("TRGT_HOST")) {
                					if(p_server) {
	                					measeusets.put(colAlias, colAlias);
	                					columns.add(colname);                					
	                					if(colAlias.indexOf("<br/>") > -1)
	           	        					columnHeadings.add(colAlias.replaceAll("<br/>"," "));
	           	        				else
	           	        					columnHeadings.add(colAlias);
                					}
                				}else{          				
                					measeusets.put(colAlias, colAlias);
                					columns.add(colname);                					
                					if(colAlias.indexOf("<br/>") > -1)
       	        					columnHeadings.add(colAlias.replaceAll("<br/>"," "));
       	        				else
       	        					columnHeadings.add(colAlias);
                				} 
                				if(colname.equalsIgnoreCase("USERNAME")) {
    	            					measeusets.put("Time in Session","Time in Session (%)");
    	            					columns.add("DURATION");
    	            					columnHeadings.add("Time in Session (%)");
    	            				}
                			}
                			
                			strColm1.set(i, colname);
                		}
                		
                		for(int i=0;i<sectionStringAray.size();i++){
                			String mName = (String)sectionStringAray.get(i);
                			if(mName.startsWith(er_compType+":")){
                				String mType = templateIni.getValue(templateFor, mName);
                				String measureName = mName.substring(mName.lastIndexOf(":")+1);
                				String mCty = mName.substring(mName.indexOf(":")+1,mName.lastIndexOf(":"));
                				measures.put(measureName, mCty+"#"+mType);
                				ArrayList measuretty = ErUtils.egTokenizer(mType, ",");                       				                    				
                                String measureUnit =egTablesInfo.getUnitForMeasure(mCty,measureName);
                                String measureText = "";                                                            
                                if(measureUnit != null && measureUnit.trim().length() > 0){                                    
                                    if("Output_line_speed".equalsIgnoreCase(measureName) ||
                                    		"Output_se_line_speed".equalsIgnoreCase(measureName) ||
                                    		"Input_se_line_speed".equalsIgnoreCase(measureName) ||
                                    		"Input_audio_bandwidth".equalsIgnoreCase(measureName) ||
                                    		"Output_audio_bandwidth".equalsIgnoreCase(measureName))
                                    	measureUnit = "Mbps";
                                    if(measureUnit.equalsIgnoreCase("Seconds"))
                                    	measureUnit = "Secs";
                                    measureText = " ("+measureUnit+")" ;
                                }
                                
                                String measureShort = intlmap.getMeasureDescription(mCty,measureName);
                                if("Connection_strength".equalsIgnoreCase(measureName)){
                                	measureShort = "Connection Quality";
                                }
                                measeusets.put(measureShort + measureText, measuretty);
                 				 for(int j=0;j<measuretty.size();j++){
                 					 String s = (String) measuretty.get(j);
                 					 columnHeadings.add(measureShort + measureText + " - " + s);
                 				 }
                                 strColm1.add(measureName);
                			}
                		}
                		String sReplace = egDb.getReporterDataQuery(tarHostList, null, strColm1, s_start_time, s_end_time, tfrom, tto, weekends, templateSection, whereCondition, null, sortcolums, null);
                		
                		if(logDbQuery)
                			ErEsxVMutils.logToTempFile(new Date()+" ["+templateFor+"]  Query 1 : "+sReplace);
                		long startTim = System.currentTimeMillis();
                		egDb.dbsel(sReplace);
                		if(logDbQuery)
                			ErEsxVMutils.logToTempFile(new Date()+" ["+templateFor+"]  Query 1 Time taken   : "+(System.currentTimeMillis()-startTim));
                		if(((EgDbAdapterR)egDb).rs != null){
                		while(((EgDbAdapterR)egDb).rs.next()){
                			String comp = ((EgDbAdapterR)egDb).rs.getString("TRGT_HOST");
                			if(compOnlyMap != null && compOnlyMap.get(comp) == null) continue;
                			String columnName = null;
                			String measuresValue = null;
                			String cdonly = ((EgDbAdapterR)egDb).rs.getString("PORT_NO");               			                			
                			HashMap rowValues = new HashMap();
                			String gridLeftKey = "";
                			measuresValue = "";
                			boolean ismeasc = false;
                			
                			for(int i=0;i<strColm1.size();i++){                				
                				columnName = (String)strColm1.get(i);
                				measuresValue = ((EgDbAdapterR)egDb).rs.getString(columnName);
                				
                				if (columnName.equalsIgnoreCase("PORT_NO"))
                					continue;
                				
                				if (columnName.equalsIgnoreCase("TRGT_HOST")) {
                					if(!p_server)
                						continue;
                					measuresValue += ":"+cdonly;
                				}
                				
                				if (columnName.equalsIgnoreCase("DURATION")){
                					rowValues.put(columnName,measuresValue);
                					continue;
                				}
                				
                				if(measures.get(columnName) == null) {
                					gridLeftKey = gridLeftKey + "#" + measuresValue;
                					rowValues.put(columnName,measuresValue);
                				} else {
                					ArrayList meavals = null;
                					if(rsset.get(gridLeftKey) == null) {
                						meavals = new ArrayList();
                						if(measuresValue != null && !measuresValue.startsWith("-"))
                							meavals.add(measuresValue);                						
                						rowValues.put(columnName,meavals);
                						rsset.put(gridLeftKey, rowValues);
                						ismeasc = true;
                					}else {
                						rowValues = (HashMap)rsset.get(gridLeftKey);
                						// add this row's session duration once to the existing row
                						if(!ismeasc){
                							String testVal = rowValues.get("DURATION")+"";
                							String aa = ((EgDbAdapterR)egDb).rs.getString("DURATION");
                							rowValues.put("DURATION",Double.parseDouble(testVal)+Double.parseDouble(aa));
                							ismeasc = true;
                						}
                						if(rowValues.get(columnName) == null){
	                						meavals = new ArrayList();
	                						if(measuresValue != null && !measuresValue.startsWith("-"))
	                							meavals.add(measuresValue);
	                						rowValues.put(columnName,meavals);
                						} else {
                							meavals = (ArrayList)rowValues.get(columnName);
                							if(measuresValue != null && !measuresValue.startsWith("-"))
                								meavals.add(measuresValue);
                						}
                					}
                					
                				}                				
                			}
                		}
                		}
                		ArrayList result = new ArrayList();
                		HashSet hsSet = new HashSet();
                		
                		if(rsset.size() > 0) {
                			resultMap = new HashMap();
	                		Iterator itr = rsset.keySet().iterator();
	                		while(itr.hasNext()){
	                			String gridKey = (String)itr.next();
	                			HashMap rowValues = (HashMap)rsset.get(gridKey);	                					                			
	                			ArrayList aList = new ArrayList();
	                			for(int i=0;i<columns.size();i++) {
        							String columnName = (String)columns.get(i);
        							String columnValue = rowValues.get(columnName)+"";
        							if(columnName.equalsIgnoreCase("USERNAME"))
        								hsSet.add(columnValue);
                					if(columnName.equalsIgnoreCase("DURATION")){
                						String sDura = "-";
                						try{
                							// minutes in session as a percentage of the report timeline
                							double dval = Double.parseDouble(columnValue)*60*1000/diffTime*100;
                							sDura = erUtils.roundOffDigit(dval,2);
                						}catch(Exception e){}
                						aList.add(sDura);
                						mainColumnValues.add(sDura);
                					}else{
                						aList.add(columnValue);
                						mainColumnValues.add(columnValue);
                					}	                						
                				}	                					                				
    	            			if (measures.size() > 0) {
    	            				Iterator it = measures.keySet().iterator();
    	            				while(it.hasNext()) {
    	            					String meaName = (String)it.next();
    	            					String subdet = (String)measures.get(meaName);
    	            					String meaSubDetails = subdet.substring(0,subdet.indexOf("#"));
    	            					
    	            					String aa[] = subdet.substring(subdet.indexOf("#")+1).split(",");
    	            					if(rowValues.get(meaName)!= null) {
    	            						ArrayList values = (ArrayList)rowValues.get(meaName);
        	            					 for(int k=0;k<aa.length;k++){
        	            							String s = aa[k];
        	            							String value = "-";
        	            							if(s.equalsIgnoreCase("Avg")){
        	            								value = erUtils.calculateAvg(values);
        	            							}else if(s.equalsIgnoreCase("Min")){
        	            								value = erUtils.getMinimum(values);
        	            							}else if(s.equalsIgnoreCase("Max")){
        	            								value = erUtils.getMax(values);
        	            							}
        	            							rowValues.put(meaSubDetails+":"+meaName, value);
        	            							
        	            							if("Connection_strength".equalsIgnoreCase(meaName)){
        	            								try{
        	            									value = getConnectionQulityString(Math.floor(Double.parseDouble(value)));
        	            								}catch(Exception e){value = "None";}
        	            							}else if("Output_line_speed".equalsIgnoreCase(meaName) ||
        	        	                                    		"Output_se_line_speed".equalsIgnoreCase(meaName) ||
        	        	                                    		"Input_se_line_speed".equalsIgnoreCase(meaName) ||
        	        	                                    		"Input_audio_bandwidth".equalsIgnoreCase(meaName) ||
        	        	                                    		"Output_audio_bandwidth".equalsIgnoreCase(meaName)){
        	            								try{
        	            								double v = Double.parseDouble(value)/1024;
        	            								value = erUtils.roundOffDigit(v,2);
        	            								}catch(Exception e){}
        	            							}
        	            							
        	            							aList.add(value);
        	            							mainColumnValues.add(value);
        	            					  }
    	            						}
    	            					}
    	            				}
	                			
	                			result.add(aList);
	                			
	                		}
	                		
	                		
	                		String valTit = intlmap.getTextDescription("reporter.common.User Details");
	                		Hashtable ht1 = new Hashtable();
	                		Hashtable ht = new Hashtable();
	                		ht.put(columnHeadings, mainColumnValues);
	                		ht1.put(valTit, ht);
	                		lst.add(ht1);
	                		resultMap.put("gridData", result);
                			resultMap.put("gridColumn", measeusets);
	                		
                		}
                		if(resultMap != null && resultMap.size()> 0){
	                		resultMap.put("selectionDetails", selectionDetails);
                		}
                		
                		
                }catch(Exception e){
                	e.printStackTrace();           	
                }finally{
                	releaseAdapter();
                }                
                if(resultMap == null || resultMap.size()==0)
                	lst.add("No Measure Available");
            }
            else{
           	 lst.add("No Measure Available");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }           
    }
    
    private void closeRsAndPs(){
		try{
    		if(((EgDbAdapterR)egDb).rs != null){
				try{ ((EgDbAdapterR)egDb).rs.close(); }catch(Exception e){}
    		}
    		if (egDb.ps != null){
				try{ egDb.ps.close(); }catch(Exception e){}			
    		}
    	}catch(Exception e){}
    }
    
    private ArrayList getComponentsList(String template,IniFile templateIni){
    	ArrayList list = null;
    	String complist = templateIni.getValue(template,"Components");    	
    	if(complist != null && complist.length()>0){
    		list = ErUtils.egTokenizer(complist, ",");
    	}
    	return list;
    }
    
    private ArrayList getTestList(String template,IniFile templateIni){
    	ArrayList list = null;
    	String complist = templateIni.getValue(template,"Test");
    	if(complist != null && complist.length()>0){
    		if(complist.indexOf("#") > -1){
    			String[] arr = complist.split("#");
    			IniFile tIni = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/"+ arr[0] +".ini");
    	    	complist = tIni.getValue(arr[1],arr[2]);
    		}
    	}
    	if(complist != null && complist.length()>0){
    		list = ErUtils.egTokenizer(complist, ",");
    	}
    	return list;
    }
    
    private List splitComponent(List list,int size){
    	List newList = new ArrayList();
    	if(list.size() <= size){
    		newList.add(list);
    	}else{
    		List temp = null;
    		for(int i=0;i<list.size();i=i+size){
    			temp = new ArrayList();
    			for(int j=i;j< (i+size) && j<list.size();j++){
    				temp.add(list.get(j));
    			}
    			newList.add(temp);
    		}
    	}
    	return newList;
    }
    
    
    private String replace(String str, String pattern, String replace) {
    	if(str != null && pattern != null && replace != null){
    		String result = str;
		    int s = 0;
		    int e = 0;
		    int pos = -1;
		    pos = result.indexOf(pattern, s);
		    if(pos < 0) return str;
		    int len = pattern.length();
		    int x = replace.length()- len;
		    if(x < 0) x = 0;
		    x *= 16;
		    StringBuilder sb = new StringBuilder(str.length() + x);
		    while(pos >= 0) {
		        sb.append(str, s, pos).append(replace);
		        s = pos + len;
		        pos = result.indexOf(pattern, s);
		    }
		    sb.append(str, s, str.length());
		    return sb.toString();
    	} else
    		return str;
	}
    
	public String getConnectionQulityString(double val){
		String quality = "-";
		
		if(val > 0 && val == 1.0d){
			quality = "Poor connection";
		}else if(val > 0 && val == 2.0d){
			quality = "Weak connection";
		}else if(val > 0 && val == 3.0d){
			quality = "Strong connection";
		}else quality = "None";
		return quality;
	}
	
	public HashMap getResultMap(){
		return resultMap;
	}
}
