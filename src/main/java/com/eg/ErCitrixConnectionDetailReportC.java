package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.util.DateUtil;

import zenrero.reporter.ErChart;
import zenrero.reporter.ErCitrixConnectionDetailBean;
import zenrero.reporter.ErUserData;
import zenrero.reporter.ErUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ErCitrixConnectionDetailReportC extends HttpServlet
{
	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException{
		EgReportInfo egEnterpriseInfoObj = new EgReportInfo("manager");
		String isHighChartExportEnable = egEnterpriseInfoObj.getValue("MISC", "isHighChartExportEnable");
		try {
			String comptype	 			= request.getParameter("comptype");
			String comp_name			= request.getParameter("component");
			String user_name			= request.getParameter("usr");
			String Temp		 			= request.getParameter("er_timeline");
			String startDate			= request.getParameter("startDate");
			String endDate				= request.getParameter("endDate");
			String startHr				= request.getParameter("startHr");
			String endHr				= request.getParameter("endHr");
			String strhh				= request.getParameter("hourFromUI");
			String strmnths				= request.getParameter("minFromUI");
			String endhh				= request.getParameter("hourToUI");
			String endmnths				= request.getParameter("minToUI");
			String exclweek				= request.getParameter("exclweek");
			String durationType			= request.getParameter("durationType");
			String duration				= request.getParameter("duration");
			String unit					= request.getParameter("unit");
			String throughSchedule		= request.getParameter("throughSchedule");

		 	String schegerview			= request.getParameter("er_view");
		 	String reportGenration 		= request.getParameter("er_reportgenration");

			String uid = request.getParameter("uid");
			int isScheduleMail = 0;
			String query = request.getQueryString();
			HttpSession session = request.getSession();
			User user;
			String language = "English";
	   		String loginID = "anonymous";
       		UserRegistry registry = UserRegistry.getInstance();
       		user = registry.getUser(session.getId());
            if("true".equalsIgnoreCase(throughSchedule) && user == null && ErSchedulerdummy.fromThisMachine(request)){
             	ErUserData er_user_obj = new ErUserData (uid, false);
 				user = er_user_obj.getUser(uid);
 				isScheduleMail = 1;
            }
       		loginID = user.getLoginID();
       		language = user.getLanguage();
			String reportQuery = (String)session.getAttribute("Report_Query_String");
     	    String str_src_ctry = request.getParameter("savePrint");
	        String str_courier_id = "";

		ErCitrixConnectionDetailBean bean = new ErCitrixConnectionDetailBean(user,language,loginID);

		if("submit".equals(schegerview)){
			bean.initRequest(request);

			Map allData = bean.getReportData();
			Map selectionDetail = bean.getSelectionDetails();

			request.setAttribute("allData",allData);
			session.setAttribute("allData",allData);
			request.setAttribute("selectionDetail",selectionDetail);
			session.setAttribute("selectionDetail",selectionDetail);

			getServletContext().getRequestDispatcher("/reporter/ErCitrixConnectionDetailJson.jsp").forward(request, response);
		}else if("print".equals(schegerview)){
			String chartFor = request.getParameter("chartFor");
			String cType = request.getParameter("cType");
			if("line".equals(cType) || "bar".equals(cType)) processForBarStack(request,response,(Map)session.getAttribute("allData"),chartFor, isHighChartExportEnable);
			else processForGraphPie(request,response,(Map)session.getAttribute("allData"),chartFor, isHighChartExportEnable);
		}else if("CSV".equals(schegerview)){
			session.setAttribute("list",bean.createDataForCSV((Map)session.getAttribute("allData"),(Map)session.getAttribute("selectionDetail")));
			getServletContext().getRequestDispatcher("/servlet/zenrero.reporter.SaveInCSVFormat").forward(request, response);
		}
		else if("true".equalsIgnoreCase(throughSchedule)){

			 bean.initRequest(request);

			 Map allData = bean.getReportData();
			 Map selectionDetail = bean.getSelectionDetails();

			 request.setAttribute("allData",allData);
			 session.setAttribute("allData",allData);

			 request.setAttribute("selectionDetail",selectionDetail);
			 session.setAttribute("selectionDetail",selectionDetail);
			 String reportValue = request.getParameter("SaveFormat");
			 if("CSV".equals(reportValue)){
				getServletContext().getRequestDispatcher("/reporter/ErCitrixConnectionDetailPrint.jsp").forward(request, response);
			 }
			else
				getServletContext().getRequestDispatcher("/reporter/ErCitrixConnectionDetailPrint.jsp").forward(request, response);
		}else if("background".equalsIgnoreCase(reportGenration) || "background-csv".equalsIgnoreCase(reportGenration)){
			response.setContentType("html/text; charset=UTF-8");
			JSONObject bgroundObj = bean.prepareBackgroundURL((String)request.getAttribute("bggroundStr"),(String)request.getAttribute("status"));
			JSONObject send2UI = new JSONObject();
			send2UI.put("reportType","background");
			send2UI.put("reportVal",bgroundObj);
			response.getWriter().write(send2UI.toString());
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void processForGraphPie(HttpServletRequest request,
			HttpServletResponse response, Map allData, String chartFor, String isHighChartExportEnable) throws IOException,
			FileNotFoundException {
		OutputStream o;
		if(allData != null && allData.size() > 0) {
			String sampleValues 	= null;
			String sampleLabels 	= null;
			String sampleColors		= null;
			String width = null;
			String height =null;
			StringTokenizer sampleMeasure	= null;

			StringBuffer sb = new StringBuffer();
			Map popData = (HashMap)allData.get("overviewPieChartData");
			Hashtable hashtable = new Hashtable();

			if("con".equals(chartFor)){
				sampleMeasure	= new StringTokenizer("conClientConnFailures,conConfigErrors,conMachineFailures,conUnavailCapacity,conUnavailLicenses",",");
				sampleLabels 	= "Client connection failures,Config errors,Machine failures,Unavail capacity,Unavail licenses";
				sampleColors	= "#1fc1b7 ,#f57e7e ,#AFBD0B ,#BD0B9A ,#230BBD";
			}else if("servers".equals(chartFor)){
				String list = "serverFailedToStart,serverStuckOnBoot,serverUnregistered,serverMaximumLoad";
				List serverOSList = (List)popData.get("serverFailOrderList");
				for(int i=0;i<serverOSList.size();i++){
					Map.Entry entry = (Map.Entry)serverOSList.get(i);
					String key 		= (String)entry.getKey();
					String value 	= (String)entry.getValue();
					if(i==0) list = key;
					else list += "," + key;
					if(i != 0) sb.append(",");
					sb.append(value);
				}
				sampleMeasure	= new StringTokenizer(list,",");
				sampleLabels 	= "Failed to start,Stuck on boot,Unregistered,Maximum load";
				sampleColors	= "#1fc1b7 ,#f57e7e ,#AFBD0B ,#BD0B9A";
				hashtable.put("ValueLabelStyle", "inside");
 			    hashtable.put("inside",new Boolean(true));
			}else if("desktop".equals(chartFor)){
				String list = "desktopFailedToStart,desktopStuckOnBoot,desktopUnregistered";
				List desktopOSList = (List)popData.get("desktopFailOrderList");
				for(int i=0;i<desktopOSList.size();i++){
					Map.Entry entry = (Map.Entry)desktopOSList.get(i);
					String key 		= (String)entry.getKey();
					String value 	= (String)entry.getValue();
					if(i==0) list = key;
					else list += "," + key;
					if(i != 0) sb.append(",");
					sb.append(value);
				}
				sampleMeasure	= new StringTokenizer(list,",");
				sampleLabels 	= "Failed to Start,Stuck on boot,Unregistered";
				sampleColors	= "#1fc1b7 ,#f57e7e ,#AFBD0B";
				hashtable.put("ValueLabelStyle", "inside");
				hashtable.put("inside",new Boolean(true));
			}
			if("con".equals(chartFor)){
				for(int i=0, j=sampleMeasure.countTokens();i<j;i++){
					if(i != 0) sb.append(",");
					sb.append((String)popData.get(sampleMeasure.nextToken()));
				}
			}
			sampleValues  		= sb.toString();
			hashtable.put("sampleLabels" 		, sampleLabels);
			hashtable.put("sampleValues" 		, sampleValues);
			hashtable.put("sampleColors" 		, sampleColors);
		    hashtable.put("legendLabels"  		, sampleLabels);
		    hashtable.put("legendPosition"  	, "bottom");
		    hashtable.put("chartBackground",       "#FFFFFF"   );
		    hashtable.put("antialias"  			, "true" 	);
		    hashtable.put("3DModeOn"   			, "false"	);
		    hashtable.put("angle"          		, "44"		);
		    hashtable.put("depth"          		, "0.2"		);
		    hashtable.put("selectionstyle"  	, "detached");
		    hashtable.put("multicoloron"   		, "true"	);
			if(request.getParameter("noNeedLegend") != null){
				hashtable.put("noNeedLegend" 	, "true"	);
			}
			width = "300";
		    height = "300";
		    if("con".equals(chartFor)) {
			       hashtable.put("legendColors", "#f57e7e ,#AFBD0B");
			       hashtable.put("Chart"           , "pie"         );
			       width = "200";
			       height = "250";
			     }
			   else
			     {
				       width = "400";
			       hashtable.put("Chart"           , "bar"         );
			       hashtable.put("barAlignment"    , "horizontal"  );
			     }

			if(request.getParameter("er_width")!=null) width = request.getParameter("er_width");
			if(request.getParameter("er_height") != null) height = request.getParameter("er_height");
			hashtable.put("legendColumns"  		,  "3"          );
			hashtable.put("detacheddistance"   , "0.1" 			);
			hashtable.put("background"      	,  "#FFFFFF"    );
			hashtable.put("sampleScrollerOn"  	,  "true"       );
			hashtable.put("inside",new Boolean(true));
			hashtable.put("valuelabelson","true");
			hashtable.put("sampleDecimalCount","2");
			String chartType 		= "com.objectplanet.chart.ChartApplet";
			if(isHighChartExportEnable!=null && (isHighChartExportEnable.equalsIgnoreCase("Yes") || isHighChartExportEnable.equalsIgnoreCase("True")))
				response.setContentType("image/svg+xml;charset=UTF-8");
			else
				response.setContentType("image/gif;charset=UTF-8");
			o = response.getOutputStream();
			hashtable.put("reportType","Uptime Report");
			ErChart chart = new ErChart(chartType,hashtable,true);
			chart.writeImageToStream(Integer.parseInt(width), Integer.parseInt(height), o);
			o.flush();
			o.close();

		}else{
			if(isHighChartExportEnable!=null && (isHighChartExportEnable.equalsIgnoreCase("Yes") || isHighChartExportEnable.equalsIgnoreCase("True")))
				response.setContentType("image/svg+xml;charset=UTF-8");
			else
				response.setContentType("image/png;charset=UTF-8");	o = response.getOutputStream();
			String noImagePath = (String)getServletContext().getAttribute("reporterNoMeasuresUrl");
		    if(noImagePath==null || noImagePath.equals(""))
		    	noImagePath = "images/Light/nomeasures_custom.png";
		    noImagePath = getServletContext().getRealPath(noImagePath );
		    FileInputStream fin = new FileInputStream(noImagePath);
		    try{
		        byte[] b = new byte[fin.available()];
		        fin.read(b);
		        o.write(b);
		    }catch(Exception e){
		    	// ignored; the streams are closed below
		    }
		    finally{
		        fin.close();
		        o.flush();
		        o.close();
		    }
		}
		return;
	}

	private void processForBarStack(HttpServletRequest request,HttpServletResponse response,Map allData,String chartFor, String isHighChartExportEnable) throws IOException,FileNotFoundException {
		EgReportInfo egEnterpriseInfoObj 	= new EgReportInfo("manager");
		EgTestInfo egtestinfo		= new EgTestInfo("manager");

		ArrayList measures 		= new ArrayList();
		String tempString		= egEnterpriseInfoObj.getValue("CITRIX_CONNECTION_DETAIL","strShowMeasures");
		measures = egtestinfo.egTokenizer(tempString,",");

		String esPath 	= request.getParameter("inidate");
		ErUtils util=new ErUtils();
		esPath = util.specialCharDecode(esPath);
		String chartType = request.getParameter("type");

		String esPath_cpy	= null;
		String esPath_1		= null;

		boolean isStackedBar = false;
		Map serverOSBar = null, desktopOSBar = null;
		esPath_cpy	= esPath;

		if (esPath_cpy.startsWith("yy")
				|| esPath_cpy.startsWith("YY")
				|| esPath_cpy.startsWith("yyyy")
				|| esPath_cpy.startsWith("YYYY")) {
			esPath_1 = esPath_cpy.substring(
					esPath_cpy.lastIndexOf("y") + 2, esPath_cpy.length());
		} else if (esPath_cpy.endsWith("yy")
				|| esPath_cpy.endsWith("YY")
				|| esPath_cpy.endsWith("yyyy")
				|| esPath_cpy.endsWith("YYYY")) {
			esPath_cpy = esPath_cpy.substring(0, esPath_cpy.indexOf("y") - 1);
			if (esPath_cpy.endsWith(","))
				esPath_1 = esPath_cpy.substring(0, esPath_cpy.indexOf(",") - 1);
			else
				esPath_1 = esPath_cpy;
		} else {
			esPath_1 = esPath_cpy;
		}
		System.out.println("==allData1=>>>>>11111>>"+allData);
		if(allData != null && allData.size() > 0) {
			Map popData = (Map)allData.get("overviewPieChartData");
			if(popData.get("serverOsFailByDelGp")!=null && popData.get("desktopFailByDelGp") != null && chartType != null && chartType.equalsIgnoreCase("stacked")){
				isStackedBar = true;
				serverOSBar = (Map)popData.get("serverOsFailByDelGp");
				desktopOSBar = (Map)popData.get("desktopFailByDelGp");
			}
		      final Comparator cmp = new Comparator() {
		  		  public int compare(Object pItem1, Object pItem2) {
		  			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MMM.d");
		  			Date dt1 = null;
		  			Date dt2 = null;
		  			String strStart = (String)pItem1;
		  			String strEnd 	= (String)pItem2;
		  			String [] valArr1 = strStart.split("-");
		  			String [] valArr2 = strEnd.split("-");
		  			try {
		  				dt1  = sdf.parse(valArr1[0]);
		  				dt2  = sdf.parse(valArr2[0]);
		  			} catch (Exception e) {
		  				e.printStackTrace();
		  			}
					return dt1.compareTo(dt2);
				}
		  	  };
		  	String diffdays = (String)allData.get("diffDays");
		  	int diffDays = 0;
	  	    try{
		  	  diffDays = Integer.parseInt(diffdays);
	  	    }catch(Exception e){
	  	    	e.printStackTrace();
	  	    }

			List sampleLabelsList = null, sampleColorsList = null;
			sampleLabelsList = Arrays.asList("Client connection failures,Config errors,Machine failures,Unavail capacity,Unavail licenses".split(","));
			sampleColorsList = Arrays.asList("#1fc1b7 ,#f57e7e ,#AFBD0B ,#BD0B9A ,#230BBD".split(","));
			Map paramMap = new LinkedHashMap();
			paramMap.put("Client connection failures","CLIENT_CONN_FAILURES");
			paramMap.put("Config errors","CONFIG_ERRORS");
			paramMap.put("Machine failures","MACHINE_FAILURES");
			paramMap.put("Unavail capacity","UNAVAIL_CAPACITY");
			paramMap.put("Unavail licenses","UNAVAIL_LICENSES");

			StringBuffer sb_barlables	= new StringBuffer();
			StringBuffer sb_sampleVal	= null;
			TreeMap hmLine = null;
			TreeMap serverOSLine, desktopOSLine;
			Object detailLineCommeonField,detailBarCommeonField;

			JSONObject fullBarData = new JSONObject();
			String Width = "400";
			String height = "310";
			if("con".equals(chartFor)) {
				hmLine = (TreeMap)allData.get("userconnectionFailure");
		    } else if("servers".equals(chartFor)) {
		    	serverOSLine = (TreeMap)allData.get("serverOSLine");
		    	hmLine = serverOSLine;
		    	fullBarData.putAll(serverOSLine);
		    	sampleLabelsList = Arrays.asList("Failed to start,Stuck on boot,Unregistered,Maximum load".split(","));
		    } else if("desktop".equals(chartFor)) {
		    	desktopOSLine = (TreeMap)allData.get("desktopOSLine");
		    	hmLine = desktopOSLine;
		    	fullBarData.putAll(desktopOSLine);
		    	sampleLabelsList = Arrays.asList("Failed to start,Stuck on boot,Unregistered".split(","));
		    }else if("detail".equals(chartFor)  && chartType != null && chartType.equalsIgnoreCase("rawLine")){
		    	List<Map> detailLineData1 = (List<Map>)allData.get("detailLineData");
		    	Width = "780";
		    	detailLineCommeonField = (Map)allData.get("detailLineCommeonField");
		    	fullBarData.putAll((Map)detailLineCommeonField);
		    	fullBarData.put("DataSet",detailLineData1);
		    }
		    else if("detail".equals(chartFor) && chartType != null && chartType.equalsIgnoreCase("stacked")){
		    	detailBarCommeonField = (Map)allData.get("detailBarCommeonField");
		    	fullBarData.putAll((Map)detailBarCommeonField);
		    	Width = "780";
		    }

			if(request.getParameter("er_width")!=null) Width = request.getParameter("er_width");
			if(request.getParameter("er_height")!=null) height = request.getParameter("er_height");
			Hashtable ht = new Hashtable();
			StringBuffer sb_samplelabels	= new StringBuffer();
			JSONArray xAxis = new JSONArray();
			int serial = 0;
			String sampleColors = "";
			if(!isStackedBar){
				if("con".equals(chartFor)){//for more than 1 series
					int series = 0;
				    for(int colCount=0;colCount<sampleLabelsList.size();colCount++){
				    	String sampleAlias = (String)sampleLabelsList.get(colCount);
				    	//normal filter
				    	if(sampleAlias != null && (paramMap.get(sampleAlias) != null &&
				    			(measures != null && measures.size() > 0 && !measures.contains("-1"))) &&(measures != null && !measures.contains(paramMap.get(sampleAlias))))
				    		continue;

				    	sampleColors = (sampleColors != null && sampleColors.length() != 0)?(sampleColors + "," + (String)sampleColorsList.get(colCount)):(String)sampleColorsList.get(colCount);
				    	serial = 0;
				    	sb_sampleVal	= new StringBuffer();
				    	Set keys = hmLine.keySet();
				    	Iterator iterator = keys.iterator();
				    	if(diffDays > 7 && diffDays<= 30){
				    		List as = new ArrayList(keys);
				    		Collections.sort(as,cmp);
				    		iterator = as.iterator();
				    	}
				    	String key = "";
				        while(iterator.hasNext()) {
				        	if(serial != 0) sb_sampleVal.append(",");
				        	key = (String)iterator.next();
				        	sb_sampleVal.append(((List)hmLine.get(key)).get(colCount));
				        	if(diffDays > 7 && diffDays <= 30){
				        		StringTokenizer st = new StringTokenizer(key,"-");
				        		String start = st.nextToken();
				        		String end = st.nextToken();
				        		String subst = start.substring(5,start.length());
				        		String subend = end.substring(5,end.length());

				        		key = subst + "-"+subend;
				        	}
				        	else if(diffDays <= 1) key = key.substring(key.lastIndexOf(" "),key.length());
				        	else if(diffDays >= 2 && diffDays <= 7 && DateUtil.isDate(key, "yyyy-MM-dd"))
					        {
				        		key = DateUtil.changeDateFormat(key, "yyyy-MM-dd", esPath_1);
				        	}
				        	xAxis.add(key);
				        	serial++;
				       }
				        ht.put("sampleValues_"+series,sb_sampleVal.toString());
						if (series != 0)
					        	sb_samplelabels.append(",");
						sb_samplelabels.append(sampleLabelsList.get(colCount));
						series++;
				    }
				    serial = series;
				}
			}
			else{
				if("servers".equals(chartFor)){
					xAxis = (JSONArray)serverOSBar.get("xAxisLabel");
					if(request.getParameter("changeHeight")!=null && xAxis.size() > 5)
						height = xAxis.size()*40 + "";
					JSONArray dataSet = (JSONArray)serverOSBar.get("DataSet");
					sb_samplelabels	= new StringBuffer();
					for(int i=0;i<dataSet.size();i++){
						sb_sampleVal	= new StringBuffer();
				        JSONObject obj = (JSONObject)dataSet.get(i);
				        String sampleAlias = (String)obj.get("name");
				        if(i != 0) sb_samplelabels.append(",");
				        sb_samplelabels.append(sampleAlias);

				        JSONArray instaceArr = (JSONArray)obj.get("data");
						for(int serial1 = 0;serial1<instaceArr.size();serial1++){
							 JSONObject rowobj = (JSONObject)instaceArr.get(serial1);
					         if(serial1 != 0) sb_sampleVal.append(",");
							 sb_sampleVal.append(rowobj.get("y"));
						 }
					     ht.put("sampleValues_"+i,sb_sampleVal.toString());
					}
					serial = dataSet.size();
				}else if("desktop".equals(chartFor)){
					xAxis = (JSONArray)desktopOSBar.get("xAxisLabel");
					if(request.getParameter("changeHeight")!=null && xAxis.size() > 5)
						height = xAxis.size()*40 + "";
					JSONArray dataSet = (JSONArray)desktopOSBar.get("DataSet");
					sb_samplelabels	= new StringBuffer();
					for(int i=0;i<dataSet.size();i++){
						sb_sampleVal	= new StringBuffer();
				        JSONObject obj = (JSONObject)dataSet.get(i);
				        String sampleAlias = (String)obj.get("name");
				        if(i != 0) sb_samplelabels.append(",");
				        sb_samplelabels.append(sampleAlias);

				        JSONArray instaceArr = (JSONArray)obj.get("data");
						for(int serial1 = 0;serial1<instaceArr.size();serial1++){
							 JSONObject rowobj = (JSONObject)instaceArr.get(serial1);
					         if(serial1 != 0) sb_sampleVal.append(",");
							 sb_sampleVal.append(rowobj.get("y"));
						 }
					     ht.put("sampleValues_"+i,sb_sampleVal.toString());
					}
					serial = dataSet.size();
				}
			}
			String samplelabels = sb_samplelabels.toString();

		     for(int cnt=0;cnt<xAxis.size();cnt++){
		    	    String xKey = (String)xAxis.get(cnt);
					if(cnt != 0) sb_barlables.append(",");
					sb_barlables.append(xKey);
		     }
	        ht.put("barlabels",sb_barlables.toString());
			ht.put("sampleLabels", samplelabels);
			ht.put("seriesCount", serial+"");
			ht.put("sampleColors", sampleColors);
			ht.put("legendposition",           "bottom");
			ht.put("bartype",                   "stacked");
			ht.put("legendOn",                   "false");
			ht.put("barlabelson",                "true");
			ht.put("barwidth",                   "0.75");
			ht.put("chartBackground",            "#FFFFFF");
			ht.put("antialias",                  "true");
			ht.put("3DModeOn"   ,      			"false"	);
			ht.put("angle"          		, "270"		);
			ht.put("itemDistance"           , 15 );
			ht.put("adjustSeriesValue"  ,  "True"  );
			if(isStackedBar)
				 ht.put("barAlignment"    , "horizontal"  );

			String chartPath 		= "com.objectplanet.chart.ChartApplet";
			System.out.println("==isHighChartEnable==>>11>>>qq>>"+isHighChartExportEnable);
			if(isHighChartExportEnable!=null && (isHighChartExportEnable.equalsIgnoreCase("Yes") || isHighChartExportEnable.equalsIgnoreCase("True")))
				response.setContentType("image/svg+xml;charset=UTF-8");
			else
				response.setContentType("image/gif;charset=UTF-8");
			OutputStream o = response.getOutputStream();
			ht.put("reportType","Uptime Report");
			ErChart chart = null;
			if(chartType != null && (chartType.equalsIgnoreCase("rawLine") || chartType.equalsIgnoreCase("stacked"))){
				chart = new ErChart(fullBarData);
			}else{
				chart = new ErChart(chartPath,ht,true);
			}
			chart.writeImageToStream(Integer.parseInt(Width), Integer.parseInt(height), o);
			o.flush();
			o.close();

		 }else{
			if(isHighChartExportEnable!=null && (isHighChartExportEnable.equalsIgnoreCase("Yes") || isHighChartExportEnable.equalsIgnoreCase("True")))
				response.setContentType("image/svg+xml;charset=UTF-8");
			else
				response.setContentType("image/png;charset=UTF-8");
		    OutputStream o = response.getOutputStream();
		    String noImagePath = (String)getServletContext().getAttribute("reporterNoMeasuresUrl");
		    if(noImagePath==null || noImagePath.equals(""))
		    	noImagePath = "images/Light/nomeasures_custom.png";
		    noImagePath = getServletContext().getRealPath(noImagePath );
		    FileInputStream fin = new FileInputStream(noImagePath);
		    try{
		        byte[] b = new byte[fin.available()];
		        fin.read(b);
		        o.write(b);
		    }catch(Exception e){
		    	e.printStackTrace();
		    }
		    finally{
		        fin.close();
		        o.flush();
		        o.close();
		    }
		}
	}
}
