package zenrero.reporter;
import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgThresholdInfo;

import java.awt.Color;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

// Bean behind the Citrix user activity report.
public class ErCtxUserActivityBean extends ErBasicBean {
	
	EgDateInfo egDt = new EgDateInfo();
    ErReqData erd;
    EgMappingInfo mappingInfo = null;
	EgReportInfo            reportInfo          = new EgReportInfo ("manager");
	EgThresholdInfo         hreshholdInfo       = new EgThresholdInfo ("manager");
	/**
	 * Formats chart values with at most two decimals, so 3.14159 becomes "3.14". It uses the
	 * default locale, so a comma decimal separator would break the comma-joined value list parsed
	 * later.
	 */
	DecimalFormat myFormatter = new DecimalFormat ("###.##");
	Hashtable graph_ht = new Hashtable();
	Hashtable computeMeasure = new Hashtable();
	Hashtable computeUnit = new Hashtable();
	String depth = reportInfo.get3Ddepth ("CITRIX_USER_ACTIVITY_REPORT");
	/**
	 * One day in milliseconds, 86,400,000, used to turn the report span into a whole number of
	 * days.
	 */
	static long                 msecsperday = 24L * 60L * 60L * 1000L;
	EgDbInfo                dbInfo              = new EgDbInfo ("manager");
	String fontName = "";
	private String WVD_reports = null;

	// Returns the number of seconds covered by the report period,
	// limited to the given hours and skipping excluded weekdays.
	public long calculateSamplepoint(String time_from,String time_to)
	{

	ArrayList daysList=new ArrayList();

	daysList.add("Sunday");
	daysList.add("Monday");
	daysList.add("Tuesday");
	daysList.add("Wednesday");
	daysList.add("Thursday");
	daysList.add("Friday");
	daysList.add("Saturday");

	Date new_clndr_sthr = new Date(erd.s_stdate);
	// The start and end hours from the request are added to the parsed dates as whole hours. A
	// non-numeric hour throws NumberFormatException.
	long timeInMillis1 = new_clndr_sthr.getTime()+(Long.parseLong(erd.s_sthr) * 60 * 60 * 1000);

	Date new_clndr_enhr = egDt.egetDateUS(erd.s_enddate);
	long timeInMillis2 = new_clndr_enhr.getTime()+(Long.parseLong(erd.s_endhr) * 60 * 60 * 1000);

	new_clndr_sthr.setTime(timeInMillis1);
	new_clndr_enhr.setTime(timeInMillis2);
	// Integer division drops any partial day. The loop below adds noofdays + 1 entries, so a span
	// of 2 days and 5 hours gives three entries.
	long noofdays = (timeInMillis2 - timeInMillis1)/msecsperday;
	
	 ArrayList clstartdate=new ArrayList();
	   Calendar cal = new GregorianCalendar();
	   cal.setTime(new_clndr_sthr);
	   for(int l=0;l<=noofdays;l++)
	   {
	     if(l==0){
	    	 // The first entry is the start moment itself. Each later entry is 24 elapsed hours
	    	 // after the previous one, so across a daylight-saving change the local hour of later
	    	 // entries shifts by one.
	    	 cal.add(Calendar.HOUR_OF_DAY, 0);
	     }
	     else
	     {
	        	   cal.add(Calendar.HOUR_OF_DAY, 24);
	     }
		
	     clstartdate.add(cal.getTime());
	      cal.getTime();  
	     
	   }

	String excludeWE = "";
	// Weekdays are skipped only when er_excwe is "Yes". If the report has no configured list,
	// Saturday and Sunday are used.
	if("Yes".equalsIgnoreCase(getParam("er_excwe"))){

		if(reportInfo.getExcludeWeekend("CITRIX_USER_ACTIVITY_REPORT")==null)
		excludeWE="Saturday,Sunday";
		else
			excludeWE = reportInfo.getExcludeWeekend("CITRIX_USER_ACTIVITY_REPORT");
	}

	long count=0;
	int stindex = Integer.parseInt(time_from.substring(0, 2));
	int etindex = Integer.parseInt(time_to.substring(0, 2));
	StringTokenizer stex= null;
	ArrayList exADArray = new ArrayList();

	if(excludeWE!=null && !excludeWE.equals("")) {
		stex = new StringTokenizer(excludeWE,",");
		while(stex.hasMoreTokens()){
			exADArray.add(stex.nextToken());
		}
		for(int c=0;c<clstartdate.size();c++) {

			Date clndr_mthr2 = (Date)clstartdate.get(c);
			int tmday_hr=clndr_mthr2.getHours();
			// getDay() returns 0 for Sunday, which matches the order of daysList.
			String month=(String)daysList.get(clndr_mthr2.getDay());

			// Tokens are matched exactly and case-sensitively, and the comma split does not trim
			// them, so "Saturday, Sunday" would not exclude Sunday.
			if(!exADArray.contains(month)) {
				// When both hours are 0 or less, whole days are counted in minutes. Middle entries
				// count 1440 minutes, and the first and last entries are trimmed.
				if ((stindex <= 0) && (etindex <= 0) ) {
					int tmday1 = new_clndr_enhr.getHours();
					int tmday2;
					if(c==0){
						tmday2 = (60*24)-(tmday1*60+clndr_mthr2.getMinutes());
					}else if(c==clstartdate.size()-1){
						tmday2 = tmday1*60+clndr_mthr2.getMinutes();
					}else{
						tmday2=60*24;
					}

					count += tmday2 * 60L;  // minutes to seconds
				}else {
					// In this mode a middle day counts the full window, so 09 to 17 gives 28800
					// seconds. A first day starting at 11 counts only 6 hours, or 21600 seconds.
					// With a single entry, the first-day branch wins and the end-hour trimming is
					// never applied.
					if(c==0)
					{
						if(tmday_hr>stindex)
						{
							count += ((etindex - tmday_hr)*60L*60L);
						}
						else
						{
							count += ((etindex - stindex)*60L*60L);
						}
					}else if(c==clstartdate.size()-1)
					{
						int tmday_edhr = new_clndr_enhr.getHours();
						if(tmday_edhr<etindex)
						{
							count += ((tmday_edhr - stindex)*60L*60L);
						}else
						{
							count += ((etindex - stindex)*60L*60L);
						}

					}
					else{
						count += ((etindex - stindex)*60L*60L);
					}
				}

			}
		}
	}

	else {

		// This is the same computation as above, but with no weekdays skipped.
		for(int c=0;c<clstartdate.size();c++) {
			Date clndr_mthr2 = (Date)clstartdate.get(c);
			int tmday_hr=clndr_mthr2.getHours();

			if ((stindex <= 0) && (etindex <= 0) ) {
				int  tmday1 = new_clndr_enhr.getHours();
				int tmday2;
				if(c==0){
					tmday2 = (60*24)-(tmday1*60+clndr_mthr2.getMinutes());
				}else if(c==clstartdate.size()-1){
					tmday2 = tmday1*60+clndr_mthr2.getMinutes();
				}else{
					tmday2=60*24;
				}

				count += tmday2 * 60L;  // minutes to seconds
			}else {
				if(c==0)
				{
					if(tmday_hr>stindex)
					{
						count += ((etindex - tmday_hr)*60L*60L);
					}
					else
					{
						count += ((etindex - stindex)*60L*60L);
					}
				}
				else if(c==clstartdate.size()-1)
				{
					int tmday_edhr = new_clndr_enhr.getHours();
					if(tmday_edhr<etindex)
					count += ((tmday_edhr - stindex)*60L*60L);
					else
					count += ((etindex - stindex)*60L*60L);
				}
				else{
					count += ((etindex - stindex)*60L*60L);
				}

			}


		}

	}


	return count;

}

public HashMap collectChartDataImage(){
	
		// Stays null when there are no values to chart or when any exception is caught. Callers
		// must handle a null map.
		HashMap graph = null;
		  
		try
		{
	
			String view = getParam("er_view");
			StringBuffer firstGraphURL = new StringBuffer();
			if(view!= null)
	     	{
				if(!view.equalsIgnoreCase("IMAGE")){
					String sFarm = getParam("select_farm");
					String sServ = getParam("select_server");
					String currTime = getParam("currTime");      
					String ctype  = getParam("er_comptype");
					String sortby = getParam("er_sortby");
					String rtype = getParam ("er_gtype");
					String graphtype = "server";
					String er_trgttype = "Server  Report";
					String uid = getParam("uid");
					String time_line = getParam("er_timeline");
					String timebound =getParam("er_tbound");
					String chktbd =getParam("er_check");
					String startHour =getParam("timefrom");
					String endHour =getParam("timeto");
					String startMin =getParam("minfrom");
					String endMin =getParam("minto");
					String exCheck =getParam("er_excwe");
					String sYear = getParam("startdate");
					String eYear = getParam("enddate");
					String smin = getParam("startmin");
					String emin = getParam("endmin");
					String option = getParam("er_option");
				
					firstGraphURL.append("/final/servlet/com.eg.ErCtxServerReportC?currTime=").append(URLEncoder.encode(currTime)); 
					firstGraphURL.append("&er_gtype=").append(URLEncoder.encode(rtype));
					firstGraphURL.append("&startmin=").append(smin);
					firstGraphURL.append("&endmin=").append(emin);
					firstGraphURL.append("&er_rtype=").append(URLEncoder.encode(graphtype));
					firstGraphURL.append("&er_trgttype=").append(URLEncoder.encode(er_trgttype));
					firstGraphURL.append("&timefrom=").append(URLEncoder.encode(startHour));
					firstGraphURL.append("&timeto=").append(URLEncoder.encode(endHour));
					firstGraphURL.append("&minfrom=").append(URLEncoder.encode(startMin));
					firstGraphURL.append("&minto=").append(URLEncoder.encode( endMin));
					firstGraphURL.append("&er_excwe=").append(URLEncoder.encode(exCheck));
					firstGraphURL.append("&er_stdate=").append(URLEncoder.encode(erd.s_start_time));
					firstGraphURL.append("&er_enddate=").append(URLEncoder.encode(erd.s_end_time));
					firstGraphURL.append("&er_timeline=").append(URLEncoder.encode(time_line));
					firstGraphURL.append("&er_option=").append(URLEncoder.encode(option));
				
				}
			
	     	}
			
			Vector vt = new Vector();     	
			String[] Exsi2 = null;
			
			String tsty   = erd.getParam("er_test");
			String msty   = erd.getParam("er_meas");
			String msty_disp   = erd.getParam("er_dismeas");
			// A null er_dismeas throws here, and the method returns null. '*' is turned into '%'
			// so the display measure matches the lookup keys below.
			if(msty_disp.indexOf("*")>-1)
					msty_disp = msty_disp.replace('*','%');
	        
			if (tsty != null && !tsty.equals("") && msty != null && !msty.equals("")){
				Exsi2 = hreshholdInfo.getThresholdAttributes(tsty,msty);
			} else {
				// ErSort.order and ErSort.index are static, so the values set in this method apply
				// to every ErSort sort until they are set again.
				ErSort.order = 0;
			}
				
			
			String unit            = "";
			Vector vct_lblNames = new Vector();
			Vector dataValues1 = new Vector();
			
			String[] totalsValues = null;
			String forStr = "";
		    String chartTitle = "";
		    String strgpName = "";
		    String sortstr = "";
			String noOfBars = "";
				
		
			if (  graph_ht != null) {
				TreeMap  treeMap = new TreeMap(graph_ht);
				
				// graph_ht, computeUnit and computeMeasure are all keyed by "test/measure", using
				// the '%' form of the measure.
				String key1 = tsty + "/" + msty_disp;
				vt =  (Vector) graph_ht.get(key1);
				unit = (String) computeUnit.get(key1);
				strgpName = (String) computeMeasure.get(key1);
				chartTitle = strgpName+" ("+unit+")";
				
				ErSort.index = 1;
				if(Exsi2 != null){
					// A threshold in slot 1 sorts with order 1 and titles the chart "Last".
					// Otherwise order 0 is used with a "Top" title.
					if(!Exsi2[1].equals("-1")){
						ErSort.order = 1;
							sortstr = "Last ";
					 }else if(!Exsi2[2].equals("-1")){
						ErSort.order = 0;
						sortstr = "Top ";
					}else if(Exsi2[2].equals("-1") && Exsi2[1].equals("-1")){
						
						  ErSort.order =0;
						  sortstr = "Top ";
					}
				}
				// A unique-user count is always shown as "Top", whatever the thresholds say.
				if(chartTitle != null && chartTitle.equalsIgnoreCase("Number of unique users (Number)")){
					
					  ErSort.order =0;
					  sortstr = "Top ";
					  
				  }
				Vector elements;
				  
				int noOfBars_1 = 0;
				
				if (vt != null && vt.size() > 0) {
		 			// Each element is a Vector holding a String name at index 0 and a Float value
		 			// at index 1.
		 			Collections.sort(vt,new ErSort());
					noOfBars_1 = vt.size();
		 		}
				
					 for(int j=0;j<noOfBars_1 ;j++){
								  elements = (Vector) vt.get(j);
								  
								  Float mVal   = (Float)elements.get(1);
								  String m = (String)elements.get(0);
								  // The name is cut at the first '.', so "app.v2.exe" becomes
								  // "app".
								  if(m.endsWith(".exe"))
									  m = m.substring(0,m.indexOf("."));
								  float avgVal   = mVal.floatValue();
								  forStr = dbInfo.getColumnForMeasure(tsty,msty);
								  // Entries whose value is -5 are left out of the chart.
								  if(avgVal != -5){
				 					dataValues1.add(mVal);
									vct_lblNames.add(m);
									
				 			}
							 }
					 
			int dataValues1size = vct_lblNames.size();
			
			  noOfBars = reportInfo.getNoOfBars("CITRIX_USER_ACTIVITY_REPORT","top");
			  // The configured bar count must parse as an int; if it does not, the exception
			  // handler returns null.
			  int noBars = Integer.parseInt(noOfBars);
			  
			  if(dataValues1size > noBars){
				  int p=noBars;
					
				    // The list is already sorted, so truncating keeps only the first noBars
				    // entries.
				    vct_lblNames.setSize(p);
				    dataValues1.setSize(p);
			  }
		
		}
						
			String labelNames1="";
			int lblNames = vct_lblNames.size();	
			// Labels are put back together unchanged and comma-joined. A name containing a comma
			// would split into extra labels and misalign with the values.
			for(int i=0;i<lblNames;i++){
				String str=(String)vct_lblNames.get(i);
				if(str.length() > 20){
					String str1 = str;
					String disStr = str1.substring(0,20);
					if(str.length()>=40){
						String displayStr =str1.substring(20,40);
						displayStr = displayStr+str1.substring(40,str1.length());
							
						if(labelNames1.equals("")){
								labelNames1=disStr +displayStr;
							}else{
								labelNames1=labelNames1+","+disStr +displayStr;
							}
					}else{          
						String displayStr =str1.substring(20,str1.length());
								
							if(labelNames1.equals("")){
								labelNames1=disStr +displayStr;
							}else{
								labelNames1=labelNames1+","+disStr+displayStr;
							}
						   }
				}else{
					
					if(labelNames1.equals("")){
							labelNames1=str;
					}else{
						labelNames1=labelNames1+","+str;
					}
				}
				
			}
			
			
					
			StringBuffer  serValues1Buffer = new StringBuffer();
			for(int i=0;i<dataValues1.size();i++){
			 float val=(Float)dataValues1.get(i) ;
    		 serValues1Buffer.append(myFormatter.format(val)).append(',');
			}
			
			String colors = reportInfo.getChartColor("CITRIX_USER_ACTIVITY_REPORT");
			boolean zoomon = reportInfo.isLowerRangeEnabled("CITRIX_USER_ACTIVITY_REPORT");
			int maxval = 0;
			int maxVal = 0,minVal = 0;
			if (serValues1Buffer != null && serValues1Buffer.length() > 0) {
				// Removes the trailing comma left by the loop above.
				serValues1Buffer.deleteCharAt(serValues1Buffer.length() - 1);
			}
			String data = serValues1Buffer.toString();
			
			StringTokenizer str = new StringTokenizer(data,",");
			
			double[] values = new double[str.countTokens()];
			int iValCount = 0;
			if (data != null && data.length() > 0)
			{
				while (str.hasMoreTokens())
				{
					values[iValCount] = Double.parseDouble(str.nextToken());
					iValCount++;
				}
			}

			if (labelNames1 != null && labelNames1.length() > 0)
			{
				StringTokenizer lblTokens = new StringTokenizer(labelNames1,",");
				totalsValues = new String[lblTokens.countTokens()];
				int lblCount = 0;
				while (lblTokens.hasMoreTokens())
				{
					totalsValues[lblCount] = lblTokens.nextToken();
					lblCount++;
				}
			}
	
				String title = "";
				
					if(msty != null && !msty.equals("")){
						title = sortstr + String.valueOf(vct_lblNames.size())+" Users by "+mappingInfo.getMeasureDescription(tsty,msty);
					}else {
						title = sortstr + String.valueOf(vct_lblNames.size()) + " Users by "+mappingInfo.getMeasureDescription(tsty,msty_disp);
					}
					
				
					
				// No chart map is built when there are no values.
				if(!serValues1Buffer.toString().equals("")){

					int minrange=5;
					
					if(values.length>minrange){
						
					}else{
						minrange=5;
					}


					graph =new java.util.HashMap();
					
					double values2[] = new double[values.length];
					double values3[] = values;
					
					ArrayList a1=new ArrayList();
					 for(int i=0;i<values.length;i++){
						values3[i] = values[i];
				     }

				       for(int k=0;k<values.length;k++){
				    	   a1.add(new Double(values3[k]));
				   }
				       
				   // After the descending sort, index 0 holds the maximum and the last index holds
				   // the minimum.
				   Collections.sort(a1);
					Collections.reverse(a1);
					String min_lowerrange= String.valueOf((Double)a1.get(0));
					String mx_lowerrange = String.valueOf((Double)a1.get(a1.size()-1));
					 // Only the integer part is kept. The range becomes max + 1, and the lower
					 // range becomes min - 1 when min is at least 1. Values 12.5 and 3.2 give
					 // range 13 and lower range 2.
					 maxVal = Integer.parseInt(min_lowerrange.substring(0,min_lowerrange.indexOf(".")));
					 minVal = Integer.parseInt(mx_lowerrange.substring(0,mx_lowerrange.indexOf(".")));
					
					 if (minVal >=1)
					 {
						 minVal = minVal-1;
					 }
					 maxval = maxVal+1;
					
					StringTokenizer ctoken = new StringTokenizer(colors,",");
					Color samplecolor[] = new Color[values.length];
					
					
					// When there are more bars than configured colors, the color list restarts
					// once it runs out. Each token must be accepted by Color.decode.
					if(values.length > ctoken.countTokens()){
					for(int g=0;g<values.length;g++){
			   				 samplecolor[g]=Color.decode(ctoken.nextToken());
			   				
			   			if(ctoken.countTokens()==0){
			   				ctoken = new StringTokenizer(colors,",");
			   			}	 
			   	  }
				  }else{
					  for(int g=0;g<values.length;g++){
			   				 samplecolor[g]=Color.decode(ctoken.nextToken());
			   		  }
				  }
					// Replace component type prefixes in labels with their descriptions
					StringBuffer sb = new StringBuffer();
					
					for (int k = 0; k < totalsValues.length; k++) {
						String strlbl1 = totalsValues[k];
						String lblName = "";
						String lblName2 = "";
	           		 				 
							// Labels of the form "type:name" get the type before the first colon
							// replaced by its component type description. A colon at position 0 is
							// left as is.
							if(strlbl1 != null && strlbl1.indexOf(":")>0){
								lblName=strlbl1.substring(0,strlbl1.indexOf(":"));
								lblName2 = strlbl1.substring(strlbl1.indexOf(":") + 1,strlbl1.length());
								sb.append(mappingInfo.getComponentTypeDescription(lblName)+":"+lblName2);
								sb.append(",");
							}else{
								sb.append(strlbl1);
								sb.append(",");
							}
					}
					String allString = sb.toString();
					// Removes the trailing comma.
					allString = allString.substring(0, allString.length() - 1);
	
					graph.put("autolabelspacingon","true");
					graph.put("barLabels",allString);
					graph.put("barLabelsOn","true");
					graph.put("sampleLabelStyle","below");   
					graph.put("sampleLabelsOn","true");
						
					graph.put("sampleValues",data);

					 graph.put("range",String.valueOf(maxval));
					 
					 // The lower range is set only when the report's lower-range setting is off.
					 if(!zoomon)
						 graph.put("lowerrange",String.valueOf(minVal));

					graph.put("barWidth", "0.5");
					graph.put("rangeAxisLabel",chartTitle);
					graph.put("rangeAxisLabelAngle","270");
					graph.put("valueLabelsOn","true");
					String labelfont = fontName+",Font.PLAIN,12";
					String samplefont = fontName+",Font.PLAIN,11";
					String rangefont = fontName+",Font.PLAIN,12";
					String legendfont = fontName+",Font.PLAIN,12";
					String valuefont = fontName+",Font.PLAIN,10";
					String labelfont12 = fontName+",bold,12";
					graph.put("multiColorOn","true");
					graph.put("antialias","true");
					graph.put("valueLabelStyle","inside");
					graph.put("sampleColors",colors);
					if(erd.mode != null && erd.mode.equals("3D"))
						graph.put("3DModeOn","true");
					else
						graph.put("3DModeOn","false");	
						
					WVD_reports=getParam("WVD_reports");
  					if(WVD_reports!=null && WVD_reports.equalsIgnoreCase("yes"))
  						graph.put("WVD_reports",WVD_reports);
				
					
					
					graph.put("barOutlineOff","true");
					graph.put("defaultGridLinesOn","false");
					
					graph.put("background","#FFFFFF");
					graph.put("sampleDecimalCount","2");
					graph.put("sampleLabelStyle","below");
					graph.put("3DDepth",depth);
					graph.put("chartTitle",title);
					// Click-through, zoom and the sample scroller are added only for views other
					// than IMAGE. The visible window spans the configured bar count.
					if(view != null && !view.equalsIgnoreCase("IMAGE")){
			  			graph.put("singleClickURLOn","true");
			  			graph.put("zoomOn","true");
			  			graph.put("visibleSamples","0,"+noOfBars);
						graph.put("sampleScrollerOn", "true");
		  			}
					graph.put("valueLinesOn", "true");
	     			graph.put("barAlignment", "horizontal");
					graph.put("er_comptype", getParam("er_comptype"));
					graph.put("select_farm", getParam ("select_farm")); 	
					graph.put("er_timeline", getParam ("er_timeline")); 	
					graph.put("er_RmDispName", getParam ("er_RmDispName"));
					graph.put("select_testmes", getParam ("select_testmes"));
					graph.put("er_test", getParam ("er_test"));
					graph.put("uid", getParam("uid"));
					graph.put("er_option", getParam("er_option"));
				
				}
		}catch(Exception e){
			// Any failure is logged and the method returns null.
			System.out.println("Exception is "+e);
			e.printStackTrace();
		}
		return graph;
       
	}
	}
