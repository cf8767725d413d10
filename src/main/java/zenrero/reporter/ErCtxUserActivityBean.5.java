package zenrero.reporter;
import com.eg.EgDbInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgURLEncoder;
import com.zenrero.util.MathUtils;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Builds chart options for the distribution view of CITRIX_USER_ACTIVITY_REPORT, using ranges held
 * in rangeServers, rangeServerPairs, computeMeasure and computeUnit under the key "test/measure".
 */
public class ErCtxUserActivityBean extends ErBasicBean {

	ErUtils utils=new ErUtils();
	ErReqData erd;
	EgMappingInfo mappingInfo = null;
	EgReportInfo reportInfo = new EgReportInfo("manager");
	DecimalFormat myFormatter = new DecimalFormat("###.##");

	// distribution data
	Hashtable rangeServers = new Hashtable();
	Hashtable rangeServerPairs = new Hashtable();
	Hashtable computeMeasure = new Hashtable();
	Hashtable computeUnit = new Hashtable();
	public Hashtable computedRange = new Hashtable();
	String depth=reportInfo.get3Ddepth("CITRIX_USER_ACTIVITY_REPORT");
	EgDbInfo  dbInfo= new EgDbInfo("manager");
	
	String reportFrom="";

	private String WVD_reports=null;
	

	/**
	 * labelsbuffer, valuesbuffer, legendList and finalData are shared by all tests, so each test's
	 * chart holds every entry gathered so far. The map returned is the one built in the last
	 * iteration with non-empty labels, or null if there was none.
	 */
	public HashMap formatDistributionData(){
		  	String url="";
			String  view = getParam("er_view");
			// The drill-down URL is built only for non-IMAGE views, because only those views get
			// click links.
			if(view!=null && !view.equalsIgnoreCase("IMAGE")){
			String cr = getParam("select_farm");
			String  currTime = getParam("currTime");
			String gtyp = getParam("er_gtype");
				
			String user = getParam("uid");
	  	    String timeline = getParam("er_timeline");
			getParam("er_tbound");
			getParam("er_check"); 

			String from = getParam("timefrom");
			String to   = getParam("timeto");
			String mfrom = getParam("minfrom");
			String mto   = getParam("minto");
			String we   = getParam("er_excwe");
			String sdate = getParam("startdate");
			String edate =  getParam("enddate");
			String shr= getParam("starthr");
			String ehr = getParam("endhr");
			String smin = getParam("startmin");
			String emin = getParam("endmin");
			String uid = getParam("uid");
			String er_type=getParam("er_type");
			String testmes = getParam("select_testmes");
			String disMeas=getParam("er_dismeas");
			String  er_tst=getParam("er_test");
			String   er_meas=getParam("er_meas");
			String comptype=getParam("er_comptype");
			String option=getParam("er_option");
			String newCr=cr;
			String datatype ="";

			WVD_reports=getParam("WVD_reports");
			String[] WVD_servers= getParams("WVD_server"); 
			String er_server = getParam("er_server");

			String[] er_servers=getParams("er_workgroupserver");
			
			String er_servers_temp = null;
			// With WVD reports, the chosen server and each workgroup server are forwarded.
			// Otherwise er_server is sent as -1.
			if(WVD_reports!=null && WVD_reports.equalsIgnoreCase("yes")){
				er_servers_temp = "&WVD_reports="+URLEncoder.encode(WVD_reports) +"&er_server="+URLEncoder.encode(String.valueOf(er_server));
				for(int i=0;i< er_servers.length;i++){
					String  er_server_temp = (String)er_servers[i];
					er_servers_temp += "&er_workgroupserver="+URLEncoder.encode(String.valueOf(er_server_temp));
				}
			}
			else{
				er_servers_temp = "&er_server="+-1;
			}	
			
			try{	
			// If encoding fails, the raw select_farm value is kept.
			if(newCr!=null){ 
			newCr = EgURLEncoder.encode(cr,"UTF-8");
			}
			}catch(Exception e){	
				
			}
			url="/final/servlet/com.eg.ErCtxServerReportC?currTime="+URLEncoder.encode(currTime)+"&startmin="+URLEncoder.encode(String.valueOf(smin))+"&endmin="+URLEncoder.encode(String.valueOf(emin))+"&er_gtype="+URLEncoder.encode(gtyp)+"&er_rtype="+URLEncoder.encode("CtxUserActivity")+"&er_trgttype="+URLEncoder.encode("User Activity Report")+"&timefrom="+URLEncoder.encode(from)+"&timeto="+URLEncoder.encode(to)+"&minfrom="+URLEncoder.encode(mfrom)+"&minto="+URLEncoder.encode(mto)+"&er_excwe="+URLEncoder.encode(we)+"&er_timeline="+URLEncoder.encode(timeline)+"&optt="+URLEncoder.encode("data")+"&dataFor="+URLEncoder.encode("distribution")+"&uid="+URLEncoder.encode(uid)+"&select_farm="+newCr+"&er_type="+URLEncoder.encode(er_type)+"&select_testmes="+URLEncoder.encode(testmes)+"&er_dismeas="+URLEncoder.encode(disMeas)+"&er_test="+URLEncoder.encode(er_tst)+"&er_meas="+URLEncoder.encode(er_meas)+"&er_perserver=yes&er_sortby=-1&er_application=-1"+er_servers_temp+"&option=Citrix&er_comptype="+URLEncoder.encode(String.valueOf(comptype))+"&er_option="+URLEncoder.encode(option);
			
			if(shr!=null){
			url+="&starthr="+URLEncoder.encode(shr);
			}
			if(ehr!=null){ 
			url+="&endhr="+ URLEncoder.encode(ehr);
			}
			if(sdate!=null){
			url+="&startdate="+URLEncoder.encode(sdate);
			}
			if(edate!=null){
			url+="&enddate="+URLEncoder.encode(edate);
			}
		}
			HashMap chartOpt = null;
			double[] values = null;  
			ArrayList finalData = new ArrayList();
			String chartMeasure ="";
			String chartUnit="";
			String meas = erd.getParam("er_meas");
			String  er_test=erd.getParam("er_test");
			String  disMeas = erd.getParam("er_dismeas");		
			String chartTypeForDist=reportInfo.getChartTypeForDist("CITRIX_USER_ACTIVITY_REPORT");
			
			Vector legendList = new Vector();
			
			// A '*' in the distribution measure becomes '%' before it is used in the range key.
			if(disMeas.indexOf("*")>-1){
				disMeas = disMeas.replace('*', '%');
			}
			
			
			ArrayList tests = new ArrayList();
			ArrayList measures = new ArrayList();
			// With no single test and measure, er_dismeas is a comma list of "test:measure" pairs.
			// For example, "T1:M1,T2:M2" gives tests [T1,T2] and measures [M1,M2]. Every entry
			// must contain ':'.
			if(disMeas!=null && er_test.equals("") && meas.equals(""))
			{
				String[] dismeasatt = disMeas.split(",");

				for(int i=0;i<dismeasatt.length;i++)
				{
					String dist = (String)dismeasatt[i];
					String test = dist.substring(0,dist.indexOf(":"));
					String meas1 = dist.substring(dist.indexOf(":")+1);

					tests.add(test);
					measures.add(meas1);
				}	
			}else
			{
				tests.add(er_test);
				measures.add(meas);
			}
		 	StringBuffer labelsbuffer = new StringBuffer();
		 	StringBuffer valuesbuffer = new StringBuffer();
			for(int k=0;k<tests.size();k++)
			{	
				String  tst_id = (String)tests.get(k);
				String  meas_id = (String)measures.get(k);
				// By default the whole er_dismeas string forms the key, not just this test's
				// measure.
				String key=tst_id+"/"+disMeas;
				// horizon reports key the ranges by test and measure
				if(reportFrom!=null && reportFrom.equalsIgnoreCase("horizon")){
					key=tst_id+"/"+meas_id;
				}
		
				 if(rangeServers!=null && rangeServers.size()>0){
					Hashtable rangedata = (Hashtable)rangeServers.get(key);
		 			Hashtable distributionDataHash = new Hashtable();

					chartMeasure=(String)computeMeasure.get(key);
					chartUnit=(String)computeUnit.get(key);

					computedRange = (Hashtable)rangeServerPairs.get(key);
					if(rangedata != null && rangedata.size() >0){
						Vector vec = new Vector();
			
						// lower bound of each range mapped to its label
						Hashtable mapRange=new Hashtable();
		
						
						// Range keys look like "0-10" or "<5". Each is mapped to its numeric lower
						// bound (0.0 or 5.0) so the ranges can be ordered.
						Enumeration enu = rangedata.keys();
						while(enu.hasMoreElements()){
							String	rangeList=(String)enu.nextElement(); //0-10
							
						if(rangeList.indexOf("<")>-1){
							Float i = new Float(rangeList.substring(rangeList.indexOf("<")+1));
							mapRange.put(new Float(i),rangeList);
							vec.add(new Float(i));
							}else{
							String nw = rangeList.substring(0,rangeList.indexOf("-")); //0
							String rangeit1=rangeList.substring(rangeList.indexOf("-")+1,rangeList.length()); //10
							Float i=Float.parseFloat(nw);
							mapRange.put(new Float(i),rangeList);
							vec.add((Float)i);
						}
							
						}
					// Sorting is numeric, so "5-10" comes before "10-20", unlike string order.
					Collections.sort(vec);
		
					if(vec!=null && !vec.isEmpty()){
						
					for(int ki=0;ki<vec.size();ki++){
						
							String range = (String)mapRange.get(vec.get(ki));
							Integer total=(Integer)rangedata.get(range);
							distributionDataHash.put(range,total);
							String tmp="";
							
							// "0-10" becomes "0 - 10". Both chart types use the same spaced form.
							if(range.indexOf("-")>-1){
							if(chartTypeForDist!=null && chartTypeForDist.equals("bar")){
								range=range.substring(0,range.indexOf("-"))+" - "+range.substring(range.indexOf("-")+1,range.length());
							}else{
								range=range.substring(0,range.indexOf("-"))+" - "+range.substring(range.indexOf("-")+1,range.length());
							}
							}
							
							String value = (String)myFormatter.format(Double.parseDouble(String.valueOf(total)));
							// Zero-count ranges are skipped, so they appear as neither a label nor
							// a value.
							if (!value.equals("0")) 
							{
					
								labelsbuffer.append(range);
								valuesbuffer.append(value);
								labelsbuffer.append(",");
								valuesbuffer.append(",");
							}
						}
						}
						
					
					}
					}
				
				
				
				String labels = "";
				String theData = "";
				if( labelsbuffer!=null && labelsbuffer.length()>0) {
					String labls = labelsbuffer.toString();
					// Drops the trailing comma.
					labels = labls.substring(0,(labls.length()-1));

					StringTokenizer str =new StringTokenizer(labels,",");
					String[] ss=new String[str.countTokens()];
				    int m=0;
					while(str.hasMoreTokens()){
					    ss[m]= str.nextToken();
					   m++;
					}
					
					StringBuffer remainlabel=new StringBuffer(); 
					
					String lab = remainlabel.toString();
					labels+=	(lab.substring(0,(lab.length())));
				}
				
				StringTokenizer toke =new StringTokenizer(labels,",");
			  	while(toke.hasMoreTokens())
			   {
				legendList.add(toke.nextToken());
			   }					


				
				if( valuesbuffer!=null && valuesbuffer.length()>0) {
					String datas = valuesbuffer.toString();
					theData = datas.substring(0,(datas.length()-1));
					StringTokenizer token =new StringTokenizer(theData,",");
				   int totalTokens=token.countTokens();
				   // Trims the legend to the number of values, so the click URLs match the
				   // samples.
				   legendList.setSize(totalTokens);
				  
				   values=new double[totalTokens];	   
				   int vl = 0;
				   while(token.hasMoreTokens())
				  {
					// Values are rounded to whole numbers. finalData keeps only distinct values,
					// for the axis bounds.
					values[vl]=MathUtils.round(Double.parseDouble(token.nextToken()),0);
					if(!finalData.contains(new Double(values[vl]))){
					finalData.add(new Double(values[vl]));
					}
					vl++;
				   }
				   // pad the sample values with empty entries when there are fewer than five
				   StringBuffer valuesbufferDummy = new StringBuffer();
				   String vls="";
				   // Pads to exactly five comma fields. For example, 3 values give ",," and
				   // produce "a,b,c,,", and 4 values give "a,b,c,d,".
				   if(totalTokens<5){
					    
					   for(int mm=totalTokens;mm<=5;mm++)
					   		{
						  
						valuesbufferDummy.append("");
						valuesbufferDummy.append(",");
					   		}
				   
				   String valueD = valuesbufferDummy.toString();
				   	vls=valueD.substring(0,(valueD.length()-1));
				   }
				   theData+=vls;
				   
				}
				 
				int max = 0;
				int min = 0;
				String finMax="";
				String finMin="";
				// After the descending sort, the first entry is the maximum and the last is the
				// minimum. The integer part is read from text such as "42.0".
				if(finalData!=null && !finalData.isEmpty()){
				Collections.sort(finalData);
				Collections.reverse(finalData);
				finMax=String.valueOf((Double)finalData.get(0));
				finMin=String.valueOf((Double)finalData.get(finalData.size()-1));
				max = Integer.parseInt(finMax.substring(0,finMax.indexOf(".")));

				min = Integer.parseInt(finMin.substring(0,finMin.indexOf(".")));
				// Widens the axis by one on each side without going below zero. For example,
				// values 3..12 give lowerrange 2 and range 13.
				if(min>=1)
					{
					min = min-1;
					}   
				max=max+1;
				}
				
			if(!labels.equals("")){
				if(values.length<5){
					int minSamples=5;
				}

				// chart options
				chartOpt =new HashMap();		
				
				String chtClrs =reportInfo.getChartColor("CITRIX_USER_ACTIVITY_REPORT#Distribution");
				String noOfBars = reportInfo.getNoOfBars("CITRIX_USER_ACTIVITY_REPORT","dist");
				boolean lowerRange = reportInfo.isLowerRangeEnabled("CITRIX_USER_ACTIVITY_REPORT");				

				int ik=0;
				String chartCaption = chartMeasure + "(" + chartUnit + ")";
				String chartTitle="";
				if(meas_id!=null &&!meas_id.equals("")){
					chartTitle="Distribution of Users by "+mappingInfo.getMeasureDescription(tst_id,meas_id);
				}else{
					chartTitle="Distribution of Users by "+mappingInfo.getMeasureDescription(tst_id,disMeas);
				}
				
				if(chartTypeForDist!=null && chartTypeForDist.equalsIgnoreCase("bar")){							
					chartOpt.put("sampleLabels",labels.toString());
					chartOpt.put("sampleLabelStyle","below");
					chartOpt.put("sampleLabelsOn","true");
					chartOpt.put("sampleValues",theData);
					chartOpt.put("range",String.valueOf(max));
					// An explicit lower bound is set only when the report's lower-range setting is
					// off.
					if(!lowerRange)
					{
						chartOpt.put("lowerrange",String.valueOf(min));
					}
					chartOpt.put("barWidth","0.5");
					chartOpt.put("rangeAxisLabel","No of Applications");
					chartOpt.put("rangeAxisLabelAngle","270");
					chartOpt.put("multiColorOn","true");
					chartOpt.put("valueLabelsOn","true");	
					chartOpt.put("valueLabelStyle","inside");
					if(erd.mode!=null && erd.mode.equals("3D")){
					chartOpt.put("3DModeOn","true");
					}else{
					chartOpt.put("3DModeOn","false");
					}
					chartOpt.put("sampleColors",chtClrs);
					chartOpt.put("barOutlineOff","true");
					chartOpt.put("defaultGridLinesOn","false");
					chartOpt.put("valueLinesOn","true");
					chartOpt.put("antialias","true");
					chartOpt.put("sampleLabelStyle","below");
					chartOpt.put("3DDepth",depth);
					chartOpt.put("background","#FFFFFF");
					chartOpt.put("autolabelspacingon","true");
					chartOpt.put("barAlignment","horizontal");
					chartOpt.put("chartTitle",chartTitle);
					chartOpt.put("chartBackground","#FFFFFF");
					
		}else{

				chartOpt.put("sampleLabels",labels.toString());
				chartOpt.put("sampleValues",theData);
				chartOpt.put("valueLabelsOn","true");
				chartOpt.put("valueLabelStyle","inside");
				chartOpt.put("sampleColors",chtClrs);
				
				chartOpt.put("legendOn","true");
				chartOpt.put("legendLabels",labels.toString());
				chartOpt.put("legendPosition","right");
				chartOpt.put("chartBackground","#FFFFFF");	
				chartOpt.put("legendColors",chtClrs);	
				chartOpt.put("antialias","true");	
				if(erd.mode!=null && erd.mode.equals("3D")){
					chartOpt.put("3DModeOn","true");
					}else{
					chartOpt.put("3DModeOn","false");
				}
				chartOpt.put("angle","44");
				chartOpt.put("depth","0.2");

				chartOpt.put("selectionstyle","detached");
				chartOpt.put("multicoloron", "true");
				chartOpt.put("Chart","pie");
				chartOpt.put("detacheddistance","0.1");
				chartOpt.put("background","#FFFFFF");
				chartOpt.put("chartTitle",chartTitle);
				chartOpt.put("sampleColors", chtClrs);
				chartOpt.put("pieSize","100%");
			}
	
		  if(view!=null && !view.equalsIgnoreCase("IMAGE")){		
		   chartOpt.put("zoomOn","true");
		   chartOpt.put("singleClickURLOn","true");
	       // Initially shows samples 0 through the configured bar count, with a scroller for the
	       // rest.
	       chartOpt.put("visibleSamples","0,"+noOfBars);
	       chartOpt.put("sampleScrollerOn","true");
		// Each legend label gets a url_<index> entry that opens the drill-down URL with Range set
		// to that label.
		for(int lnt=0;lnt<legendList.size();lnt++){
		  String new_url = url+"&Range="+URLEncoder.encode((String)legendList.get(lnt));
		   chartOpt.put("url_"+lnt,"javascript:openInNewWin("+new_url+")");
		 }            
		}
		  }// if
	}// for
			return chartOpt;
	}
	
	
	/**
	 * Returns null for no counters. Counters look like "group:test:measure#...". userMeas "X_MAX"
	 * gives the measure prefix "X" and the aggregate "MAX", defaulting to AVG. Without '_', every
	 * counter starting with group matches.
	 */
	public Vector getTopUserComputeTestAndMeasure(ArrayList optCounters,String userMeas,String group){
		Vector testAndmes=new Vector();
		
		if(optCounters==null || optCounters.size()==0){
			return null;
		}
		String aggrGrType="AVG";
		String optMeas="";
		
		if(userMeas!=null && userMeas.indexOf("_")>-1){
			optMeas=userMeas.substring(0,userMeas.indexOf("_"));
			aggrGrType=userMeas.substring(userMeas.lastIndexOf("_")+1);
		}
	
	try{

		for(int i=0;i<optCounters.size();i++){
			String fetchcounter=(String)optCounters.get(i);
			  // Only the first matching counter is used, because of the break below.
			  if(fetchcounter!=null && fetchcounter.startsWith(group) && fetchcounter.indexOf(optMeas) > -1){
				  StringTokenizer st=new StringTokenizer(fetchcounter,":");
			  		String test=st.nextToken();
			  	    test=st.nextToken();
			  	 
			  	  	testAndmes.add(test);
	
			  		String mes=st.nextToken();
			  		// The measure and "AGG(column)" are added only when the measure token has '#'.
			  		// Otherwise the result holds just the test.
			  		if(mes!=null && mes.indexOf("#")>-1){
			  			mes=mes.substring(0,mes.indexOf("#"));
			  			testAndmes.add(mes);
			  			testAndmes.add(aggrGrType+"("+dbInfo.getColumnForMeasure(test,mes)+")");
			  		}
			  		
			  		break;
			  	}
		}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		return testAndmes;
	}
	
	/**
	 * Aggregates each server's list into one value and orders servers by it, descending when sort
	 * is true. manualAggr must be non-null when subResult has entries. The result is empty for
	 * null or empty input.
	 */
	private  LinkedHashMap processManualAgg(LinkedHashMap subResult,String manualAggr,boolean sort){
		LinkedHashMap resultSort=new LinkedHashMap();
		TreeMap mapSort=null;
	if(sort){
		 mapSort=new TreeMap(Collections.reverseOrder());//descending
	}else{
		 mapSort=new TreeMap();	//ascending	
	}
		if(subResult!=null && subResult.size()>0){
			Set serName=subResult.keySet();
			Iterator itr=serName.iterator();
			while( itr.hasNext()){
			String serNam=(String)itr.next();
			ArrayList currActSummList=(ArrayList)subResult.get(serNam);
			String val="-";
			if(manualAggr.equalsIgnoreCase("AVG")){
				val=utils.calculateAvg(currActSummList);
			}
			
			// COUNT is computed as a sum, and Pct uses the maximum.
			if(manualAggr.equalsIgnoreCase("COUNT")){
				val=utils.calculateSum(currActSummList);
			}
			if(manualAggr.equalsIgnoreCase("Max")){
				val=utils.getMax(currActSummList);
			}
			if(manualAggr.equalsIgnoreCase("Min")){
				val=utils.getMinimum(currActSummList);
			}
			if(manualAggr.equalsIgnoreCase("Pct")){
					val=utils.getMax(currActSummList);
				}
			
			// Servers whose aggregate stays "-" are left out of the result, including servers with
			// an unknown aggregate name.
			if(val!=null && !val.equals("-")){
				// The TreeMap allows one entry per value, so servers with equal values are joined
				// with "#~#" and split apart again below.
				if(mapSort.get(new Double(val))==null){
				mapSort.put(new Double(val),serNam);
			}else{
				String st=(String)mapSort.get(new Double(val));
				mapSort.put(new Double(val),st+"#~#"+serNam);
			}
			}
			}
			
			Set st=mapSort.keySet();
			Iterator itr1=st.iterator();
			while(itr1.hasNext()){
				Double val=(Double)itr1.next();
				String svrNam=(String)mapSort.get(val);
			
				// Servers with the same value share this single-element list.
				ArrayList val1=new ArrayList();
				val1.add(new Double(val));
				if(svrNam.indexOf("#~#")>-1){
					String[] splitServer=svrNam.split("#~#");
					for(int l=0;l<splitServer.length;l++){
						resultSort.put(splitServer[l],val1);
					}
				}else{
				resultSort.put(svrNam,val1);
				}
			}	

		}
	
	return resultSort;
}
	
		/**
		 * Case-insensitive wildcard match, and both arguments must be non-null. Empty or "*"
		 * matches all. "*web*" tests containment, "*web" tests the suffix and "web*" tests the
		 * prefix. For example, "*web*" matches "ProdWeb01".
		 */
		private boolean isMatched(String integratedSer,String srverName){
			integratedSer=integratedSer.toLowerCase();
			srverName=srverName.toLowerCase();
			
			if(integratedSer==null || integratedSer.length()==0 || integratedSer.equals("*")){
				return true;
			}
			boolean mat=false;
			
			if(integratedSer.indexOf("*")>-1){
			if(integratedSer.startsWith("*") && integratedSer.endsWith("*")){
				int firstIndx=integratedSer.indexOf("*");
				// For "*a*b*", only the text between the first two stars ("a") is tested.
				String tmp=integratedSer.substring(firstIndx+1,integratedSer.indexOf("*",firstIndx+1));
				if(srverName.indexOf(tmp)>-1){
					mat=true;
				}
			}else if(integratedSer.startsWith("*") && !integratedSer.endsWith("*")){
				int firstIndx=integratedSer.indexOf("*");
				String tmp=integratedSer.substring(firstIndx+1);
				if(srverName.endsWith(tmp)){
					mat=true;
				}
			}else if(!integratedSer.startsWith("*") && integratedSer.endsWith("*")){
				int firstIndx=integratedSer.indexOf("*");
				String tmp=integratedSer.substring(0,firstIndx);
				if(srverName.startsWith(tmp)){
					mat=true;
				}
			}else{
				// A star that is neither first nor last, as in "a*b", matches every name.
				mat=true;
			}
			}else{
				if(integratedSer.equals(srverName)){
					mat=true;
				}
			}
			
			return mat;
        }

}
