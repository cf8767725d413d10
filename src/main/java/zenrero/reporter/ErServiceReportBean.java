package zenrero.reporter;

import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgReportInfo;
import com.eg.EgTablesInfo;
import com.eg.EgThresholdInfo;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.http.HttpServletRequest;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ErServiceReportBean extends ErBasicBean {

	String uiFile = "eg_ui.ini";
	String s_iniFile_dir =  EgInstallInfo.getInstallDir() + "/manager/config/" ; 
	IniFile egUI = new IniFile( s_iniFile_dir+uiFile);
	String currentDateFormat = egUI.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat"); 
	
	boolean ent=false;
	User usr=null;
	ErUserData UBean=null;
	EgDateInfo egDt=new EgDateInfo();
	ErUtils utils = new ErUtils();
	ErReqData erd;
	ErReportHelper helper = new ErReportHelper();
	ServletRequest request=null;
	IniUI iniui = IniUI.getInstance();
	EgReportInfo reportInfo = new EgReportInfo("manager");
	EgTablesInfo tablesInfo = new EgTablesInfo("manager");
	EgThresholdInfo threshholdInfo = new EgThresholdInfo("manager");
	
	
	public static SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	public Hashtable htableTargetHost = null;
	public Hashtable htableMinMaxAvgPer = null;
	Hashtable htableSummaryAvg = null;
	public Hashtable htableSummaryAvgDisp = null;
	public ArrayList alistallMeasures = new ArrayList();
	public ArrayList alistallMeasuresDisp = new ArrayList();
	
	String timefrom = "";
	String timeto = "";
	
	int totaldays=0;
	EgDbInfo dbInfo = new EgDbInfo("manager");

	long msecsPerHour = 3600000;
	ErUtils erp=new ErUtils();

	public ErServiceReportBean() {
		super();
	}
	
	
	public void initRequest(ServletRequest request)
	{
		this.request=request;
		initialize(request);	
		erd=new ErReqData((HttpServletRequest) request);
	}
	
	
	public void processComparisonData() 
	{
		initSettings();
		getData(false);
	}
	
	
	public void initSettings() 
	{	
		String startDate = "";
		String endDate = "";
		String inidate = request.getParameter("inidate");
		if (inidate != null){
			startDate = inidate;
		}

		if (startDate == null || startDate.equals("")){
			startDate = currentDateFormat;
		}
		erd.s_stdate = DateUtil.changeDateFormat(erd.s_stdate, startDate, "dd/MM/yyyy ");
		erd.s_start_time = erd.s_stdate +" "+erd.s_sthr+":"+erd.s_startmin+":00";
		
		
		if (endDate == null || endDate.equals("")){
			endDate=currentDateFormat;
		}
		if (inidate != null && !inidate.equals(endDate)){
			endDate=inidate;
		}
		erd.s_enddate = DateUtil.changeDateFormat(erd.s_enddate, endDate, "dd/MM/yyyy");
		erd.s_end_time = erd.s_enddate +" "+erd.s_endhr+":"+erd.s_endmin+":00";
		
	}
	
	
	public void getData(boolean reload) {
		getReportData();
	}
	
    public int getReportData(){
    	if(request.getParameter("schtype")!=null)
		{
    		if(request.getParameter("schtype").equalsIgnoreCase("yes"))
			{
				String logname = request.getParameter("er_userid");
				UBean=new ErUserData(logname,ent);
				usr = UserRegistry.getInstance().getUserByName(logname);
				if(usr==null)
					usr=UBean.getUser(logname);
			}
		}else{	
			String logname = request.getParameter("uid");
  			usr = UserRegistry.getInstance().getUserByName(logname);
  			UBean=new ErUserData(logname,ent);
		}
		ErComponentsUtils util = new ErComponentsUtils(usr.getLoginID());
	    Vector compArray = util.getAllUserComponents1();
	    		
		String reportName = request.getParameter("select_report");
		String fromHour = request.getParameter("timefrom");
		String toHour = request.getParameter("timeto");
		String fromMin = request.getParameter("minfrom");
		String toMin = request.getParameter("minto");
		
		String fromTime = fromHour+":"+fromMin+":00";
		String toTime = toHour+":"+toMin+":00";
		if(toTime.equals("24:00:00"))
			toTime="23:59:59";
		String serviceName = request.getParameter("er_service");
		String componentName = request.getParameter("er_check");
		String excWE = "";
		if ("Yes".equalsIgnoreCase(request.getParameter("er_excwe"))){
			excWE = reportInfo.getExcludeWeekend("ZONE_REPORT");
		}else{
			excWE =  "No" ;
		}
		String siteName="";
		String totalLocations="";
		Vector appLocations = new Vector();
		try {
			StringBuffer columnNamesBuffer = new StringBuffer();
			StringBuffer measNamesBuffer = new StringBuffer();
			Vector  measThreshList = null;
			ResultSet rsfile = null;
			String selectedMeasures = "";
			alistallMeasures = new ArrayList();
			alistallMeasuresDisp = new ArrayList();
			String componentType = "WebSiteTransactionTest";
			
			String [] measures = threshholdInfo.getMeasurementsForTest(componentType);
			
			for( int i=0; i<measures.length; i++) {
				String columnName = dbInfo.getColumnForMeasure(componentType, measures[i]);
				String units = tablesInfo.getUnitForMeasure(componentType, measures[i]);
				alistallMeasuresDisp.add(measures[i]+"("+units+")");
				
				 if( columnName == null || columnName.equals("")) {
					 measNamesBuffer.append(measures[i]+",");
					
				 } else {
					columnNamesBuffer.append(columnName+",");
					 
				 }
				alistallMeasures.add(columnName);
			}
			String selMeasures = "";
			 if( columnNamesBuffer != null && !columnNamesBuffer.equals("") && columnNamesBuffer.length() > 0) {
				 String temp = columnNamesBuffer.toString();
				 selMeasures = temp.substring(0, temp.length()-1);
			 } else
				 selMeasures = measNamesBuffer.substring(0, measNamesBuffer.length()-1).toString();
			
			
			try {
				getAdapter();
				
				String sql_qry = egDb.buildQueryForConsolidatedReport(serviceName, componentType,
						erd.s_start_time, erd.s_end_time,
						excWE, fromTime, toTime, selMeasures )  ;
				
				if (sql_qry != null && !sql_qry.equalsIgnoreCase("") ){
					
					egDb.dbsel(sql_qry);
					rsfile =((EgDbAdapterR) egDb).rs ;
				}
		
				htableTargetHost = new Hashtable();
				ArrayList alistTargetHost = new ArrayList();
				Hashtable htableTrgtHstPort = new Hashtable();
				Vector DateVector = new Vector();
				ArrayList d_req_rate = new ArrayList();
				ArrayList d_pct_err= new ArrayList();
				ArrayList d_pct_abort = new ArrayList();
				ArrayList d_byte_rate_out = new ArrayList();
				ArrayList d_avg_resp_time = new ArrayList();
				ArrayList d_curr_req = new ArrayList();
				htableSummaryAvg = new Hashtable();
				ArrayList d_req_rate_smry = new ArrayList();
				ArrayList d_pct_err_smry = new ArrayList();
				ArrayList d_pct_abort_smry = new ArrayList();
				ArrayList d_byte_rate_out_smry = new ArrayList();
				ArrayList d_avg_resp_time_smry = new ArrayList();
				ArrayList d_curr_req_smry = new ArrayList();
				Vector finalRateVect = new Vector();
				Object vEventDate	= null;
				Object vTime	=  null;
				Object vReqRate = null;
				Object vAvgResp = null;
				Object vPropTime = null;
				Object vConnTime = null;
				String vCompName	= "";
				String s_dataPoolName = "";
				
				if (rsfile != null ){
					// rows are collected per path for the summary and per path:host:port for the details
					while(rsfile.next()){
						String target_host = "";
						String tg_host = "";
						target_host = rsfile.getString("trgt_host");
						String info = rsfile.getString("info");
						String path = info.substring(1,info.length());
							
						String port_no = rsfile.getString("port_no");
																										
						String trgtHost_port = path+":"+target_host+":"+port_no;
						
						if(htableSummaryAvg.size()<=0){										
							d_req_rate_smry.add(EgDbInfo.formatValue(rsfile.getString("REQ_RATE")));
							d_pct_err_smry.add(EgDbInfo.formatValue(rsfile.getString("PCT_ERR")));
							d_pct_abort_smry.add(EgDbInfo.formatValue(rsfile.getString("PCT_ABORT")));
							d_byte_rate_out_smry.add(EgDbInfo.formatValue(rsfile.getString("BYTE_RATE_OUT")));
							d_avg_resp_time_smry.add(EgDbInfo.formatValue(rsfile.getString("AVG_RESP_TIME")));
							d_curr_req_smry.add(EgDbInfo.formatValue(rsfile.getString("CURR_REQ")));
							
							finalRateVect.add(d_req_rate_smry);
							finalRateVect.add(d_pct_err_smry);
							finalRateVect.add(d_pct_abort_smry);
							finalRateVect.add(d_byte_rate_out_smry);
							finalRateVect.add(d_avg_resp_time_smry);
							finalRateVect.add(d_curr_req_smry);
							htableSummaryAvg.put(path,finalRateVect);
							
						}else if(htableSummaryAvg.containsKey(path)){
							Vector vector_new = (Vector)htableSummaryAvg.get(path);
							ArrayList lst1 = new ArrayList();
							for(int i=0;i<vector_new.size();i++)
								{
								ArrayList lst = new ArrayList();
								if(i==0){
									lst = (ArrayList) vector_new.get(i);
									lst.add(EgDbInfo.formatValue(rsfile.getString("REQ_RATE")));
								}else if(i==1){
									lst = (ArrayList) vector_new.get(i);
									lst.add(EgDbInfo.formatValue(rsfile.getString("PCT_ERR")));
								}else if(i==2){
									lst = (ArrayList) vector_new.get(i);
									lst.add(EgDbInfo.formatValue(rsfile.getString("PCT_ABORT")));
								}else if(i==3){
									lst = (ArrayList) vector_new.get(i);
									lst.add(EgDbInfo.formatValue(rsfile.getString("BYTE_RATE_OUT")));
								}else if(i==4){
									lst = (ArrayList) vector_new.get(i);
									lst.add(EgDbInfo.formatValue(rsfile.getString("AVG_RESP_TIME")));
								}else if(i==5){
									lst = (ArrayList) vector_new.get(i);
									lst.add(EgDbInfo.formatValue(rsfile.getString("CURR_REQ")));
									
								}
							}
							htableSummaryAvg.remove(path);
							htableSummaryAvg.put(path,vector_new);
						}else{
							d_req_rate_smry = new ArrayList();
							d_pct_err_smry = new ArrayList();
							d_pct_abort_smry = new ArrayList();
							d_byte_rate_out_smry = new ArrayList();
							d_avg_resp_time_smry = new ArrayList();
							d_curr_req_smry = new ArrayList();
							finalRateVect = new Vector();
							d_req_rate_smry.add(EgDbInfo.formatValue(rsfile.getString("REQ_RATE")));
							d_pct_err_smry.add(EgDbInfo.formatValue(rsfile.getString("PCT_ERR")));
							d_pct_abort_smry.add(EgDbInfo.formatValue(rsfile.getString("PCT_ABORT")));
							d_byte_rate_out_smry.add(EgDbInfo.formatValue(rsfile.getString("BYTE_RATE_OUT")));
							d_avg_resp_time_smry.add(EgDbInfo.formatValue(rsfile.getString("AVG_RESP_TIME")));
							d_curr_req_smry.add(EgDbInfo.formatValue(rsfile.getString("CURR_REQ")));
							
							finalRateVect.add(d_req_rate_smry);
							finalRateVect.add(d_pct_err_smry);
							finalRateVect.add(d_pct_abort_smry);
							finalRateVect.add(d_byte_rate_out_smry);
							finalRateVect.add(d_avg_resp_time_smry);
							finalRateVect.add(d_curr_req_smry);
							
						htableSummaryAvg.put(path,finalRateVect);
							
						}
						
						tg_host = target_host+":"+port_no;
						if(htableTargetHost.isEmpty()){
							ArrayList lst1= new ArrayList();
							lst1.add(tg_host);
							htableTargetHost.put(path,lst1);
							
						}else {
							if(htableTargetHost.containsKey(path)){
								ArrayList lst1 = (ArrayList)htableTargetHost.get(path);
								if(!lst1.contains(tg_host)){
									lst1.add(tg_host);
									htableTargetHost.remove(path);
									htableTargetHost.put(path, lst1);
								}						
							 }else {
								 ArrayList lst1= new ArrayList();
								 lst1.add(tg_host);
								 htableTargetHost.put(path, lst1);
							 }
						}
						
						if(htableTrgtHstPort.isEmpty()){
							d_req_rate.add(EgDbInfo.formatValue(rsfile.getString("REQ_RATE")));
							DateVector.add(d_req_rate);
							d_pct_err.add(EgDbInfo.formatValue(rsfile.getString("PCT_ERR")));
							DateVector.add(d_pct_err);
							d_pct_abort.add(EgDbInfo.formatValue(rsfile.getString("PCT_ABORT")));
							DateVector.add(d_pct_abort);
							d_byte_rate_out.add(EgDbInfo.formatValue(rsfile.getString("BYTE_RATE_OUT")));
							DateVector.add(d_byte_rate_out);
							d_avg_resp_time.add(EgDbInfo.formatValue(rsfile.getString("AVG_RESP_TIME")));
							DateVector.add(d_avg_resp_time);
							d_curr_req.add(EgDbInfo.formatValue(rsfile.getString("CURR_REQ")));
							DateVector.add(d_curr_req);
							htableTrgtHstPort.put(trgtHost_port,DateVector);
						}else{
							if(htableTrgtHstPort.containsKey(trgtHost_port)){
								 DateVector = new  Vector();
								Vector vector_new = (Vector)htableTrgtHstPort.get(trgtHost_port);
								ArrayList lst1 = new ArrayList();
								for(int i=0;i<vector_new.size();i++)
									{
									ArrayList lst = new ArrayList();
									if(i==0){
										lst = (ArrayList) vector_new.get(i);
										lst.add(EgDbInfo.formatValue(rsfile.getString("REQ_RATE")));
										DateVector.add(lst);
									}else if(i==1){
										lst = (ArrayList) vector_new.get(i);
										lst.add(EgDbInfo.formatValue(rsfile.getString("PCT_ERR")));
										DateVector.add(lst);
									}else if(i==2){
										lst = (ArrayList) vector_new.get(i);
										lst.add(EgDbInfo.formatValue(rsfile.getString("PCT_ABORT")));
										DateVector.add(lst);
									}else if(i==3){
										lst = (ArrayList) vector_new.get(i);
										lst.add(EgDbInfo.formatValue(rsfile.getString("BYTE_RATE_OUT")));
										DateVector.add(lst);
									}else if(i==4){
										lst = (ArrayList) vector_new.get(i);
										lst.add(EgDbInfo.formatValue(rsfile.getString("AVG_RESP_TIME")));
										DateVector.add(lst);
									}else if(i==5){
										lst = (ArrayList) vector_new.get(i);
										lst.add(EgDbInfo.formatValue(rsfile.getString("CURR_REQ")));
										DateVector.add(lst);
									}
								}
								
								htableTrgtHstPort.remove(trgtHost_port);
								htableTrgtHstPort.put(trgtHost_port,DateVector);
							}else{
								 d_req_rate = new ArrayList();
								 d_pct_err= new ArrayList();
								 d_pct_abort = new ArrayList();
								 d_byte_rate_out = new ArrayList();
								 d_avg_resp_time = new ArrayList();
								 d_curr_req = new ArrayList();
								 DateVector = new Vector();
									d_req_rate.add(EgDbInfo.formatValue(rsfile.getString("REQ_RATE")));
									DateVector.add(d_req_rate);
									d_pct_err.add(EgDbInfo.formatValue(rsfile.getString("PCT_ERR")));
									DateVector.add(d_pct_err);
									d_pct_abort.add(EgDbInfo.formatValue(rsfile.getString("PCT_ABORT")));
									DateVector.add(d_pct_abort);
									d_byte_rate_out.add(EgDbInfo.formatValue(rsfile.getString("BYTE_RATE_OUT")));
									DateVector.add(d_byte_rate_out);
									d_avg_resp_time.add(EgDbInfo.formatValue(rsfile.getString("AVG_RESP_TIME")));
									DateVector.add(d_avg_resp_time);
									d_curr_req.add(EgDbInfo.formatValue(rsfile.getString("CURR_REQ")));
									DateVector.add(d_curr_req);
								 htableTrgtHstPort.put(trgtHost_port,DateVector);
							}
						}
						
					}
					
					htableSummaryAvgDisp= new Hashtable();
					Enumeration keyEnum = htableSummaryAvg.keys();
					Vector vecMinMaxAvg = new Vector();
					while(keyEnum.hasMoreElements()){
						String mainKey = (String)keyEnum.nextElement();
						Vector vecValue = (Vector)htableSummaryAvg.get(mainKey);
							htableSummaryAvgDisp.put(mainKey,getMinMaxAvgPer(vecValue));
					}
					htableMinMaxAvgPer = new Hashtable();
					if(htableTrgtHstPort != null)
						{
							Enumeration eve = htableTrgtHstPort.keys();
							while (eve.hasMoreElements()) {
								Vector dataVect = new Vector();
								Vector minMaxAvgVect = new Vector();
								String targetHostPort = (String)eve.nextElement();
								Vector dataVectHosPort = (Vector)htableTrgtHstPort.get(targetHostPort);
								minMaxAvgVect = getMinMaxAvgPer(dataVectHosPort);	
								htableMinMaxAvgPer.put(targetHostPort,minMaxAvgVect);
							}
					}
				}
		       releaseAdapter();
		        
			}catch(Exception ex){
				System.out.println("Exception is "+ex);
				ex.printStackTrace();
			}			 	   
			 
		}catch(Exception e1){
		  e1.printStackTrace();	
		} 
		
		return 1;
    }
    
    public Vector getMinMaxAvgPer(Vector machVect)
	 {
		 Vector minMaxAvgPer = new Vector();
		 Hashtable minMaxAvgPerHst = new Hashtable();
		 for (int i=0;i<machVect.size();i++){ 
			ArrayList alsit = (ArrayList)machVect.get(i);
			minMaxAvgPerHst =  getMinMaxAvgPerHash(alsit);
			minMaxAvgPer.add(minMaxAvgPerHst);
			
		 }
		return minMaxAvgPer; 
	}
    
	public Hashtable getMinMaxAvgPerHash(ArrayList list){
		
     	String MIN="";
		String MAX="";
		String AVG="";
		String ER="";
		Hashtable minMaxAvgHst = new Hashtable();
		minMaxAvgHst.put("MIN", erp.getMinimum(list));
		minMaxAvgHst.put("MAX",erp.getMaximum(list));
		minMaxAvgHst.put("AVG",erp.calculateAvg(list));
		
		return minMaxAvgHst;
	}
}
