package zenrero.reporter;

import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.IniFile;
import com.eg.UpdateAndTransmitReporterInfo;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterR;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * Purpose          : This bean is used to support On-Demand Scheduling functionality for reports present in zenrero Reporter
 */

public class ErBackgroundTaskBean extends ErBasicBean{

	private long bgid = 0;
	private String strbgid = "";	
	private String erreportName = "";
    private String userName = "";
    private HashMap bgdetails = null;
    private String bgstatus = "";
    private Date bornTime;
    private String reportFrom = "";
    ErUtils erutils = new ErUtils();
    UpdateAndTransmitReporterInfo reporterInfo=null;
    private ErUserDataLite userDataLite = null;
    
    
    public ErBackgroundTaskBean() {
    	
    }

  
	public  ErBackgroundTaskBean(	String strBgId,String userName,String erreportName,String from,HashMap reportDetails, String reportState) {
	
		this.strbgid = strBgId;	
		this.erreportName = erreportName;
		this.userName = erutils.specialCharDecode(userName);
		this.reportFrom = from;
		this.bgdetails = reportDetails;
		this.bgstatus = reportState;
		this.reporterInfo=new UpdateAndTransmitReporterInfo();
	}

	public  ErBackgroundTaskBean(	String erreportName,String userName) {
		
		this.strbgid = "";	
		this.erreportName = erreportName;
		this.userName = erutils.specialCharDecode(userName);
		this.bgdetails = null;
		this.bgstatus = "";
	}
	public  ErBackgroundTaskBean(String erreportName,String userName,String from,String n1) {
		this.strbgid = "";
		this.erreportName = erreportName;
		this.reportFrom = from;
		this.userName = userName;
		this.bgdetails = null;
		this.bgstatus = "";
	}
	
	public  ErBackgroundTaskBean(	String erreportName,String userName,String strBgId) {
	
		this.strbgid = strBgId;	
		this.erreportName = erreportName;
		this.userName = erutils.specialCharDecode(userName);
		this.bgdetails = null;
		this.bgstatus = "";
		this.reporterInfo=new UpdateAndTransmitReporterInfo();
	}
	
		public long getBGid() {
			return bgid;
		}

		public void setstrBGid(String BGId) {
			this.strbgid = BGId;
		}
		
		public String getstrBGid() {
			return strbgid;
		}

		public String getReportName() {
			return this.erreportName;
		}
		
		public String getUserName() {
			return this.userName;
		}

		public HashMap getDetails() {
			return this.bgdetails;
		}
		
		public String getStatus() {
			return this.bgstatus;
		}

		public java.util.Date getCreationTime() {
			return this.bornTime;
		}
		
		public synchronized boolean save(){
			
			boolean ok = true;
			try {
				
				String str_bid = "";
				long bid = 0;
				String appName = "";
				String instanceName = "";
				ArrayList vlist = new ArrayList();
				try {
					
					getAdapter();
					// Making New Schedule ID
					
					// Loading Schedule ID
					egDb.dbsel(egDb.buildNextbgIdQuery("onetime_schedule_info","onetime_schedule_id"));
					while (((EgDbAdapterR) egDb).rs!=null && ((EgDbAdapterR) egDb).rs.next()) {
						str_bid = ((EgDbAdapterR) egDb).rs.getString(1);
						// Next id is the highest numeric prefix seen so far plus one, followed by the manager address
						if(str_bid != null){
							if(str_bid.indexOf("|")>-1){
							appName = str_bid.substring(0,str_bid.indexOf("|"));
							vlist.add(appName);
							long maxNo = (long) Double.parseDouble(erutils.getMaximum(vlist)) + 1;
							str_bid = maxNo+"|"+getMgrIP();
							}
						}
												
					}
					if(str_bid != null && (str_bid.equals("") || str_bid.indexOf(getMgrIP())==-1))
						str_bid = "1"+"|"+getMgrIP();


				}  catch (Exception e) {
					e.printStackTrace();
					ok = false;
				} finally {
					if (((EgDbAdapterR) egDb).rs!=null)
						try {
							((EgDbAdapterR) egDb).rs.close();
							((EgDbAdapterR) egDb).rs=null;
						} catch (Exception eg) {}
					releaseAdapter();
				}
				EgDateInfo egdi=new EgDateInfo();
				String userTimeZone = "";
				String sdate="";
				String edate="";
				String sthr="";
				String stmin="";
				String ehr="";
				String emin="";
				Date tDate=new Date(egdi.egetUTCDate(false));
				if(bgdetails!=null && bgdetails.containsKey("ReportName")){
					String eReportName="";  
					try{
						eReportName = (String)bgdetails.get("ReportName");
					}catch(Exception e){		
						String[] tempVal = (String[])(String[])bgdetails.get("ReportName");
						if (tempVal!=null&&tempVal.length>0)
							eReportName = tempVal[0];
					}
					String newReportName= StringUtils.replaceSpecialChar(eReportName);
					bgdetails.put("ReportName",newReportName);					
				}
				
				if(bgdetails!=null && bgdetails.containsKey("bg_reportname")){
					String eReportName="";  
					try{
					eReportName = (String)bgdetails.get("bg_reportname");
					}catch(Exception e){		
						String[] tempVal = (String[])(String[])bgdetails.get("bg_reportname");
						if (tempVal!=null&&tempVal.length>0)
							eReportName = tempVal[0];
					}
					String newReportName= StringUtils.replaceSpecialChar(eReportName);
					bgdetails.put("bg_reportname",newReportName);					
				}
				String UserQuery = ErUtils.prepareQueryString(bgdetails);
				HashMap detailsMap = ErUtils.parseQueryString(UserQuery);
			    sdate = (String) detailsMap.get("startdate");
				edate = (String) detailsMap.get("enddate");
				String stpReportFrom = (String) detailsMap.get("ReportFrom");
				String stpUserDate = (String)detailsMap.get("inidate");
				if(detailsMap!=null && detailsMap.containsKey("ReportName")){
					String decodevalueReportName=ErUtils.getEncodedValueForDB(StringUtils.replaceManulDecodeChar((String)detailsMap.get("ReportName")));
					detailsMap.remove("ReportName");
					detailsMap.put("ReportName",decodevalueReportName);
				}
				
				if(detailsMap!=null && detailsMap.containsKey("bg_reportname")){
					String decodevalueReportName=ErUtils.getEncodedValueForDB(StringUtils.replaceManulDecodeChar((String)detailsMap.get("bg_reportname")));
					detailsMap.remove("bg_reportname");
					detailsMap.put("bg_reportname",decodevalueReportName);
				}
				
                for(String key : (Set<String>)detailsMap.keySet()) {
                    if(key !=null && key.length() >0) {
                        if (key.equalsIgnoreCase("er_info") || key.equalsIgnoreCase("er_cr_info") || key.equalsIgnoreCase("er_user")||
                                key.equalsIgnoreCase("user_name") || key.equalsIgnoreCase("er_application") || key.equalsIgnoreCase("er_selection") ||
                                key.equalsIgnoreCase("group") || key.equalsIgnoreCase("er_combination") || key.equalsIgnoreCase("er_info_list")||
                                key.equalsIgnoreCase("measures") || key.equalsIgnoreCase("tests")|| key.equalsIgnoreCase("tests")||
                                key.equalsIgnoreCase("hiddens") ||key.equalsIgnoreCase("infos") || key.equalsIgnoreCase("toScrpText")||
                                key.equalsIgnoreCase("t3") ||key.equalsIgnoreCase("erTestMeasureCombination") ||key.equalsIgnoreCase("userID") ||key.equalsIgnoreCase("uid")) {
                            Object valueObj = detailsMap.get(key);
                            if(valueObj instanceof String[]) {
                                String[] values = (String[])(String[])valueObj;
                                for(int i=0; i<values.length; i++) {
                                    String name = values[i];
                                    values[i] = erutils.specialCharDecode(name);
                                }
                                detailsMap.put(key,values);
                            }else if(valueObj instanceof String) {
                                String name = (String)valueObj;
                                detailsMap.put(key,erutils.specialCharDecode(name));
                            }
                        }
                    }
                }
				String userStSTDate="";
				String userStEDate="";
				String userStHR="";
				String userStMin="";
				String userEnHR="";
				String userEnMin="";
				if (stpReportFrom != null && stpReportFrom.equals("Compliance_EventLog")) {
					String timelineCompliance = (String) detailsMap.get("er_timeline");
					ErTimeLineBean timezone = new ErTimeLineBean(detailsMap);
					String stDateTime = timezone.getStartDateTime();
					String enDateTime = timezone.getEndDateTime();
					String stDate = stDateTime;
					if (timelineCompliance!=null && timelineCompliance.equalsIgnoreCase("Any")) {
						try {
							stDate = (String) detailsMap.get("er_stdate");
						} catch (Exception e) {

						}
					}
					
					userStSTDate = DateUtil.changeDateFormat(stDate,"MM/dd/yyyy",stpUserDate);
					userStHR = timezone.getDispalyStartHour();
					userStMin = timezone.getDisplayStartMinute();
					String eDate = enDateTime;
					if (timelineCompliance!=null && timelineCompliance.equalsIgnoreCase("Any")) {
						try {
							eDate = (String) detailsMap.get("er_enddate");
						} catch (Exception e) {
						}
					}
					userStEDate = DateUtil.changeDateFormat(eDate, "MM/dd/yyyy",stpUserDate);
					userEnHR = timezone.getDisplayEndHour();
					userEnMin = timezone.getDisplayEndMinute();

				}  else {
					userStSTDate = (String) detailsMap.get("startdate");
					userStEDate = (String) detailsMap.get("enddate");
					userStHR = (String) detailsMap.get("starthr");
					userStMin = (String) detailsMap.get("startmin");
					userEnHR = (String) detailsMap.get("endhr");
					userEnMin = (String) detailsMap.get("endmin");
					if (userStSTDate == null || userStSTDate.length() == 0) {
						userStSTDate = (String) detailsMap.get("st_date");
					}
					if (userStEDate == null || userStEDate.length() == 0){
						userStEDate = (String) detailsMap.get("en_date");
					}
					if (userStHR == null || userStHR.length() == 0 ) {
						userStHR =  (String) detailsMap.get("er_sthr");
					}
					if (userEnHR == null || userEnHR.length() == 0) {
						userEnHR = (String) detailsMap.get("er_endhr");
					}
				}
				
				String strtimeline = "";
				try{
					strtimeline = (String)bgdetails.get("er_timeline");
				}catch(Exception e){
					strtimeline = ((String[])(String[])bgdetails.get("er_timeline"))[0];
				}
				String str_reportdate="";
				String str_reportEdate="";
				 if(strtimeline.endsWith("last")){
					 String str_stSTDate =DateUtil.changeDateFormat(userStSTDate.trim(),stpUserDate,"dd-MM-yyyy");
					 String str_stEDate =DateUtil.changeDateFormat(userStEDate.trim(),stpUserDate,"dd-MM-yyyy");
					 
						
					 str_reportdate=str_stSTDate + " " + userStHR+":"+userStMin+":00";
					 str_reportEdate=str_stEDate + " " + userEnHR+":"+userEnMin+":00";
					 System.out.println("Background Save-Manager Start Date-->"+str_reportdate+" Manager End Date-->"+str_reportEdate);
					 
				 }else{
					 if(userStHR !=null && userStHR.equals(""))
							userStHR = "00";
						if(userEnHR !=null && userEnHR.equals(""))
							userEnHR = "00";
						if(userStMin !=null && userStMin.equals(""))
							userStMin = "00";
						if(userEnMin !=null && userEnMin.equals(""))
							userEnMin = "00";
						
					String str_stSTDate =DateUtil.changeDateFormat(userStSTDate.trim(),stpUserDate,"dd-MM-yyyy");
					String str_stEDate =DateUtil.changeDateFormat(userStEDate.trim(),stpUserDate,"dd-MM-yyyy");
					
					str_reportdate=str_stSTDate + " " + userStHR+":"+userStMin+":00";
					str_reportEdate=str_stEDate + " " + userEnHR+":"+userEnMin+":00";
				 }
				 
				synchronized("sync"){
				if(!isReportNameExist()){
					//Special Character Replacement
					String decodereportName = ErUtils.getEncodedValueForDB(erreportName);
					reporterInfo.buildSaveBackGroundInfoQuery(userName,str_bid, decodereportName, reportFrom, bgstatus, tDate, detailsMap, strtimeline,
						str_reportdate, str_reportEdate,"ErBackgroundTaskBean");
					strbgid = str_bid;
					bornTime = tDate;
			    }
				}
			} catch (Exception e){
				e.printStackTrace();
				ok = false;
			} 
			return ok;
		}
		
		public boolean getstatusForInfo(String Id) {
			String status = "";
			try {
				getAdapter();
				egDb.dbsel(egDb.getstatusForInfo(Id));
				while (((EgDbAdapterR) egDb).rs.next()) {
					status = ((EgDbAdapterR) egDb).rs.getString(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (((EgDbAdapterR) egDb).rs != null)
					try {
						((EgDbAdapterR) egDb).rs.close();
						((EgDbAdapterR) egDb).rs = null;
					} catch (Exception eg) {
					}
				releaseAdapter();
			}
			if (status.equalsIgnoreCase("Completed") || status.equalsIgnoreCase("failed")) {
				return true;
			} else {
				return false;
			}

		}
		
		public static ErBackgroundTaskBean[] getBackgroundListForUser(String uId) {
			if (uId!=null && uId.length() > 0) {
				return prepareTaskList(" onetime_user_id = '"+escapeSql(uId)+"'");
			} else {
				return prepareTaskList(null);
			}
		}
		public void getBackgroundListForReportName() {
			 fillDetails();
		}

		private static String escapeSql(String value) {
			return (value == null) ? null : value.replace("'", "''");
		}
		private static ErBackgroundTaskBean[] prepareTaskList(String condn) {
			String condition = "";			
			if  (condn != null && condn.length() != 0) {
				condition = " where " + condn;
			}
			ErBasicBean db = new ErBasicBean();
			Vector vec = new Vector();
			ResultSet rs = null;
			boolean errorOccured = false;
			try {
                db.getAdapter();
				rs = db.egDb.dbselect(db.egDb.buildBackgroundInfoQuery(condition));
				while (rs.next()) {
					ErBackgroundTaskBean task = new ErBackgroundTaskBean();
					task.userName = rs.getString(1);
					task.strbgid = rs.getString(2);
					String reportName = rs.getString(3);
					if (reportName==null || reportName.length() == 0 || reportName.equalsIgnoreCase("null")) {
						continue;
					}
					if(reportName.indexOf("&")>-1){
						reportName = StringUtils.replace(reportName, "&", "|amp|");											
					}
					task.erreportName = reportName;
					task.bgstatus = rs.getString(4);
					task.bornTime = rs.getTimestamp(5);
					task.fillDetails();
					vec.add(task);
				}
			} catch(Exception ex) {
				ex.printStackTrace();
				System.out.println("Error Ocurred while Retriving Data ["+ ex.getMessage() +"]");
				errorOccured = true;
			} finally {
				if (rs!=null) {
					try {
						rs.close();
						rs = null;
					} catch (Exception ex) {}
				}
                db.releaseAdapter();
				if (errorOccured) {
					return null;
				}
			}
			int size = vec.size();
			if (size == 0) {
				return null;
			}
			ErBackgroundTaskBean[] tasks = new ErBackgroundTaskBean[size];
			for (int i=0; i<size; ++i) {
				tasks[i] = (ErBackgroundTaskBean)vec.get(i);
			}
			return tasks;
		}		



	public static ErBackgroundTaskBean[] prepareTaskList() {
			
			ErBasicBean db = new ErBasicBean();
			Vector vec = new Vector();
			ResultSet rs = null;
			boolean errorOccured = false;
			try {
			db.getAdapter();
			String query="";
			new EgDbInfo("manager"); //Manager Type
			String strClassName = EgDbInfo.checkDBType();
			if(strClassName != null && strClassName.equals("EgMsSqlAdapter")){
				query = "select onetime_user_id,onetime_schedule_id,onetime_bgreport_name,onetime_status,creation_time from onetime_schedule_info WITH (NOLOCK) order by upper(onetime_bgreport_name)";
			}else{
				query = "select onetime_user_id,onetime_schedule_id,onetime_bgreport_name,onetime_status,creation_time from onetime_schedule_info order by upper(creation_time) DESC";	
			}
			rs = db.egDb.dbselect(query);
			while (rs.next()) {
				ErBackgroundTaskBean task = new ErBackgroundTaskBean();
				task.userName = rs.getString(1);
				task.strbgid = rs.getString(2);
				task.erreportName = rs.getString(3);
				task.bgstatus = rs.getString(4);
				task.bornTime = rs.getTimestamp(5);
				task.fillDetails();
				vec.add(task);
			}
			} catch(Exception ex) {
			ex.printStackTrace();
			System.out.println("Error Ocurred while Retriving Data ["+ ex.getMessage() +"]");
			errorOccured = true;
			} finally {
			if (rs!=null) {
			try {
				rs.close();
				rs = null;
					} catch (Exception ex) {}
			}
			db.releaseAdapter();
			if (errorOccured) {
				return null;
			}
			}
			int size = vec.size();
			if (size == 0) {
				return null;
			}
			ErBackgroundTaskBean[] tasks = new ErBackgroundTaskBean[size];
			for (int i=0; i<size; ++i) {
				tasks[i] = (ErBackgroundTaskBean)vec.get(i);
			}
			return tasks;
		}
		
		public ArrayList getsearchbackGroundinfo(String reportName){
			String condition = "";
			String userId = escapeSql(this.userName);
			this.reportFrom = escapeSql(this.reportFrom);
			if (reportName != null && reportName.length() > 0) {
				reportName = escapeSql(reportName);
				if(reportName.indexOf("*")>-1){
					reportName = reportName.replace('*', '%');
				}else{
				reportName = "%"+reportName+"%";
				}
			if(this.reportFrom != null && !this.reportFrom.equals("All Report Types")){
			
			if(this.reportFrom.equalsIgnoreCase("Thin_Client_Applicaion")){
				this.reportFrom = this.reportFrom + "\', \'Thin_Client_Application_Activity";
			}else if(this.reportFrom.equalsIgnoreCase("Thin_Client_Application_Activity")){
				this.reportFrom = this.reportFrom + "\', \'Thin_Client_Applicaion";
			}else if(this.reportFrom.equalsIgnoreCase("CapacityPlanning_Overview")){
				this.reportFrom = this.reportFrom + "\', \'CapacityPlanning_Custom";
			}else if(this.reportFrom.equalsIgnoreCase("CapacityPlanning_Custom")){
				this.reportFrom = this.reportFrom + "\', \'CapacityPlanning_Overview";
			}else if(this.reportFrom.equalsIgnoreCase("Physical_Server_Overview_Report")){
				this.reportFrom = this.reportFrom + "\', \'Virtualization_Physical_Server_Report";
			}else if(this.reportFrom.equalsIgnoreCase("Virtualization_Physical_Server_Report")){
				this.reportFrom = this.reportFrom + "\', \'Physical_Server_Overview_Report";
			}
			
				condition = " where onetime_user_id=\'"+userId+"\' AND UPPER(onetime_bgreport_name) like UPPER(\'"+reportName+"\')  " 
		  	  			 +" AND onetime_bgreport_from in ( \'"+this.reportFrom+"\' ) order by creation_time DESC";
			}else{
				condition = " where onetime_user_id=\'"+userId+"\' AND UPPER(onetime_bgreport_name) like UPPER(\'"+reportName+"\') " 
	  	  			 +"   order by creation_time DESC";
			}
			}
				
			else if (this.userName != null && this.userName.length() > 0) {
				
				if(this.reportFrom != null && !this.reportFrom.equals("All Report Types")){
					
					if(this.reportFrom.equalsIgnoreCase("Thin_Client_Applicaion")){
						this.reportFrom = this.reportFrom + "\', \'Thin_Client_Application_Activity";
					}else if(this.reportFrom.equalsIgnoreCase("Thin_Client_Application_Activity")){
						this.reportFrom = this.reportFrom + "\', \'Thin_Client_Applicaion";
					}else if(this.reportFrom.equalsIgnoreCase("CapacityPlanning_Overview")){
						this.reportFrom = this.reportFrom + "\', \'CapacityPlanning_Custom";
					}else if(this.reportFrom.equalsIgnoreCase("CapacityPlanning_Custom")){
						this.reportFrom = this.reportFrom + "\', \'CapacityPlanning_Overview";
					}else if(this.reportFrom.equalsIgnoreCase("Physical_Server_Overview_Report")){
						this.reportFrom = this.reportFrom + "\', \'Virtualization_Physical_Server_Report";
					}else if(this.reportFrom.equalsIgnoreCase("Virtualization_Physical_Server_Report")){
						this.reportFrom = this.reportFrom + "\', \'Physical_Server_Overview_Report";
					}	
					
					condition = " where onetime_user_id=\'"+userId+"\' "
			  	  			 +" AND  onetime_bgreport_from in ( \'"+this.reportFrom+"\' ) order by creation_time DESC";
			  	  	
			 	}else{
			 		condition = " where onetime_user_id=\'"+userId+"\' " +
	  			 "  order by creation_time DESC";
	  			 	
			 	}
				
			}
			return getbackGroundinfo(condition);
		}
		
		public ArrayList getsearchstatusGroundinfo(String status){
			String condition = "";
			if(this.reportFrom != null && !this.reportFrom.equals("All Report Types")){
				condition = " where onetime_user_id=\'"+escapeSql(this.userName)+"\' AND UPPER(onetime_status)= UPPER(\'"+escapeSql(status)+"\') " +
	  			 "AND onetime_bgreport_from=\'"+escapeSql(this.reportFrom)+"\' order by creation_time DESC";
	  	  	}else{
	  	  		condition = " where onetime_user_id=\'"+escapeSql(this.userName)+"\' AND UPPER(onetime_status)= UPPER(\'"+escapeSql(status)+"\') " +
	  			 "  order by creation_time DESC";
	  	  		
	  	  	}
			return getbackGroundinfo(condition);
		}
		public ArrayList getbackGroundinfo(){
			String condition = "";
			if (this.userName != null && this.userName.length() > 0) {
				if(this.reportFrom != null && this.reportFrom.equals("All Report Types")){
				condition = " where onetime_user_id=\'"+escapeSql(this.userName)+"\' " +
				  			 "  order by creation_time DESC";
				}else{
				condition = " where onetime_user_id=\'"+escapeSql(this.userName)+"\' " +
							 "  AND onetime_bgreport_from=\'"+escapeSql(this.reportFrom)+"\' order by creation_time DESC";

				}
							 							 
			}
			return getbackGroundinfo(condition);
		}
		
		public ArrayList getbackGroundinforAll(String from,String where){
			
			ArrayList retList = new ArrayList();
			ErBasicBean db = new ErBasicBean();
			ResultSet rs = null;
			
			try {
				db.getAdapter();
			String query = db.egDb.getBackgroundInfoQuery(from, where);
			rs = db.egDb.dbselect(query);
			ResultSetMetaData rsmetadata = rs.getMetaData();
			int count = rsmetadata.getColumnCount();
			
				while (rs.next()) {
					ArrayList arlist = new ArrayList();
					if(count>1){
						for(int i=0;i<count;i++){
							String columname = rs.getString(i+1);
							if(i+1==2){
							if(columname==null || columname.equalsIgnoreCase("null") || columname.length() == 0){
							arlist=null;
							break;
								}
							}													
							arlist.add(columname);
						}
						
					}
					if(arlist!=null){
					retList.add(arlist);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally {
				if (rs!=null) {
					try {
						rs.close();
						rs = null;
					} catch(Exception ex) {}
				}
	             db.releaseAdapter();
			}
			return retList;
			
		}
		
		
public ArrayList getReportNames(String actualReportName){
				
			ArrayList retList = new ArrayList();
			ErBasicBean db = new ErBasicBean();
			ResultSet rs = null;
			
			try {
				db.getAdapter();
			String query = db.egDb.getReportNames(erutils.specialCharDecode(actualReportName));
			rs = db.egDb.dbselect(query);
				while (rs.next()) {
					
					String oldReportName = rs.getString(1);
					String newReportName = StringUtils.replace(getReportNewName(oldReportName),"_"," ");
					retList.add(newReportName+"|::|"+rs.getString(1));
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally {
				if (rs!=null) {
					try {
						rs.close();
						rs = null;
					} catch(Exception ex) {}
				}
	             db.releaseAdapter();
			}
			return retList;
			
		}
		
		public ArrayList getbackGroundinfo(String condition){
			ArrayList retList = new ArrayList();
			ErBasicBean db = new ErBasicBean();
			ResultSet rs = null;
			
			try {
				db.getAdapter();
				if(this.reportFrom != null && !this.reportFrom.equals("All Report Types")){
					System.out.println("QUERY1::"+db.egDb.getBackgroundInfoQuery(condition));
					rs = db.egDb.dbselect(db.egDb.getBackgroundInfoQuery(condition));
				}else{
					System.out.println("QUERY2::"+db.egDb.getAllBackgroundInfoQuery(condition));
					rs = db.egDb.dbselect(db.egDb.getAllBackgroundInfoQuery(condition));	
				}

				ResultSetMetaData rsmetadata = rs.getMetaData();
				int count = rsmetadata.getColumnCount();
				while (rs.next()) {
					ArrayList arlist = new ArrayList();
					if(count>1){
						for(int i=0;i<count;i++){
							String columname = rs.getString(i+1);
							if(this.reportFrom != null && !this.reportFrom.equals("All Report Types")){
							if(i+1==2){
							if(columname==null || columname.equalsIgnoreCase("null") || columname.length() == 0){
								arlist=null;
								break;
							}
							}
						}else{
							if(i+1==3){
								if(columname==null || columname.equalsIgnoreCase("null") || columname.length() == 0){
									arlist=null;
									break;
								}
							}
						}
							arlist.add(columname);
						}													
						
					}
					if(arlist!=null){
						retList.add(arlist);
					}
					
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			} finally {
				if (rs!=null) {
					try {
						rs.close();
						rs = null;
					} catch(Exception ex) {}
				}
                db.releaseAdapter();
			}
			return retList;
		}

	public HashMap getDetailsformanagerBG(){
		HashMap backgroundDetails = new HashMap();
		ArrayList retList = new ArrayList();
		ErBasicBean db = new ErBasicBean();
		ResultSet rs = null;
		String condition =" ";
		try {
			db.getAdapter();
			rs = db.egDb.dbselect(db.egDb.getBackgroundInfoQuery(condition));
			ResultSetMetaData rsmetadata = rs.getMetaData();
			int count = rsmetadata.getColumnCount();
			while (rs.next()) {
				ArrayList arlist = new ArrayList();
				if(count>1){
					
					//Rows without a report name are skipped
					String scheduleid = rs.getString("ONETIME_SCHEDULE_ID");
					String reportName = rs.getString("ONETIME_BGREPORT_NAME");
					if(reportName==null || reportName.equalsIgnoreCase("null") || reportName.length() == 0){
							continue;
					}

					//Getting detail Info
					String creationTime = rs.getString("CREATION_TIME");
					String dbName = "";
					if(scheduleid!=null &&  scheduleid.indexOf("|")>-1){
						String mgrid = scheduleid.replace('|', '_');
						dbName = mgrid+"_"+reportName;
					}
					backgroundDetails.put(dbName,creationTime);
				}
				
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if (rs!=null) {
				try {
					rs.close();
					rs = null;
				} catch(Exception ex) {}
			}
            db.releaseAdapter();
		}
		return backgroundDetails;
	}	
		
		/**
		 * Updates this Report Info into the Database and releases the connection allocated to the Database Adapter
		 */
		public synchronized boolean update() {
			EgDateInfo egdi=new EgDateInfo();
			Date tDate=new Date(egdi.egetUTCDate(false));
			getAdapter();
			try {
				beginTransaction();
				//CheckReportandProcess for Special Character
				erreportName = StringUtils.replaceManulDecodeChar(erreportName);
				String decodereportName = ErUtils.getEncodedValueForDB(erreportName);
                if (!egDb.dbinsert(egDb.buildUpdateBackGroundInfoStatus(userName, strbgid,decodereportName,bgstatus,tDate))) {
                    throw new Exception("Update Schedule Info failed");
                }
                commitTrans();
			} catch (Exception e) {
                rollBackTrans();
				e.printStackTrace();
				return false;
			} finally {
				releaseAdapter();
			}
			return true;
		}

		
		/**
	* Deletes this background report entry.
	*/
	public boolean deleteid(){
	    boolean ok = false;
		synchronized("sync"){
	    try {
	    	ok = reporterInfo.buildDeleteBackGroundInfo(userName,erreportName,strbgid,"ErBackgroundTaskBean");
	    } catch (Exception e){
	    	e.printStackTrace();
	    	
	    }
	    
		}
	    return ok;
	}

	public synchronized boolean reGenerateSchedule(){
			
		boolean ok = true;
		try {
				
			fillDetails();
			EgDateInfo egdi=new EgDateInfo();
			String fromDate="";
			String toDate="";
			String sdate="";
			String edate="";
			String sthr="";
			String stmin="";
			String ehr="";
			String emin="";
			Date tDate=new Date(egdi.egetUTCDate(false));
			String UserQuery = ErUtils.prepareQueryString(bgdetails);
			HashMap detailsMap = ErUtils.parseQueryString(UserQuery);
			sdate = (String) detailsMap.get("startdate");
			sthr = (String) detailsMap.get("starthr");
			String st_trendTime = (String) detailsMap.get("er_trenddata");
			stmin = (String) detailsMap.get("startmin");
			edate = (String) detailsMap.get("enddate");
			ehr = (String) detailsMap.get("endhr");
			emin = (String) detailsMap.get("endmin");
			String stp_UserDate = (String) detailsMap.get("inidate");
			
			String UserId = (String) detailsMap.get("userID");
			if(UserId == null){
				UserId = (String) detailsMap.get("eruserid");
				if(UserId == null){
					UserId = (String) detailsMap.get("uid");
				}
			}
			if(UserId != null){
				 UserId = erutils.specialCharDecode(UserId);
			}
			 userDataLite = new ErUserDataLite(UserId, false);
			String userTimeZone = null;
			
			
			String timeline = "";
			try{
				timeline = (String)bgdetails.get("er_timeline");
			}catch(Exception e){
				timeline = ((String[])(String[])bgdetails.get("er_timeline"))[0];
			}
			if (timeline!=null && !timeline.equals("Any")) {
				String sdf = "MM/dd/yyyy HH:mm:ss";
				SimpleDateFormat format = new SimpleDateFormat(sdf);
				Date currentDate = egdi.egetRealDate();
				String st = format.format(currentDate);
				if (timeline.endsWith("last")) {
					int time = Integer.parseInt(timeline.substring(0,timeline.indexOf(" ")));
					String s_format = timeline.substring(timeline.indexOf(" ") + 1, timeline.length());
					String current_date = st.substring(0, st.indexOf(" "));
		
					String current_hour = st.substring(st.indexOf(" ") + 1,st.indexOf(":"));
					String currentMin = st.substring(st.indexOf(":") + 1,st.lastIndexOf(":"));
					
					String StartDate = "";
					String EndDate = "";
					//Localize Date Module in all reports in Background
				
						
						String user_date_format = userDataLite.getUserDateFormat();
						String time_zone = userDataLite.getTimezone();
						String str_stSTDate =DateUtil.changeDateFormat(current_date,"MM/dd/yyyy",user_date_format);
						EgTimeZoneConverter etc = new EgTimeZoneConverter();
						etc.convertProcess(str_stSTDate+" "+ current_hour + ":" + currentMin,user_date_format,time_zone);
						
					
						SimpleDateFormat sdformat = new SimpleDateFormat(user_date_format);
						Date date = sdformat.parse((String) etc.getDate(false));
						System.out.println("User Current Date---->"+date);
						   Calendar c = Calendar.getInstance();
						   if(s_format.startsWith("week") ){
					        c.setTime(date);
					        int dc = time;
					          int diff = c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() * dc;
					            int diff1 = 7 * dc + 1 * (dc - 1);
					            int diff2 = 6 * dc + 1 * (dc - 1);
					            c.add(Calendar.DATE, -diff - diff1);
					            StartDate = sdformat.format(c.getTime());
					            c.add(Calendar.DATE, diff2);
					            EndDate = sdformat.format(c.getTime());					           				            
					    } else if(s_format.startsWith("month")){
					    	c.setTime(date);
					    	c.add(Calendar.MONTH, -time);
					    	c.set(Calendar.DATE, 1);
					        StartDate = sdformat.format(c.getTime());
				            Calendar c1 = Calendar.getInstance();
				            c1.setTime(date);
				            c1.add(Calendar.MONTH, -1);
		                    c1.set(Calendar.DATE, c1.getActualMaximum(Calendar.DATE));
					        EndDate = sdformat.format(c1.getTime());
					    }
						System.out.println("Background Regen-User Id-->"+UserId+"  User Time Format-->"+user_date_format+" User Start Date-->"+StartDate+" User End Date-->"+EndDate);
					
						String stDate="";
						String enDate="";
					//Convert User date to Manager Date 
					etc.convertProcess(StartDate+" "+"00:00:00",user_date_format,time_zone);
					
					stDate = DateUtil.changeDateFormat((String)etc.getDate(false),user_date_format,"MM/dd/yyyy");
					stDate = stDate+" "+etc.getHour()+":"+etc.getMinute()+":"+etc.getSecond();
					// Manager End Date convert user to manger date
					  etc.convertProcess(EndDate+" "+"23:59:59",user_date_format,time_zone);
					
					enDate = DateUtil.changeDateFormat((String)etc.getDate(false),user_date_format,"MM/dd/yyyy");
					enDate =enDate+" "+etc.getHour()+":"+etc.getMinute()+":"+etc.getSecond();
				
					currentDate = format.parse(stDate);
					Date oldDate = format.parse(enDate);
					System.out.println("Last Week Start Date-3.0--->"+currentDate+" End Date-3.0--->"+oldDate);
					sdformat = new SimpleDateFormat("dd-MM-yyyy");
					fromDate = sdformat.format(currentDate);
					toDate = sdformat.format(oldDate);
					
					sdformat.applyPattern("HH");
					st = sdformat.format(currentDate);
					sthr = st;
					ehr = sdformat.format(oldDate);
					sdformat.applyPattern("mm");
					st = sdformat.format(currentDate);
					stmin = st;
					emin = sdformat.format(oldDate);
				} else {
					long backDate = currentDate.getTime()- (getTimelineInMins(timeline) * 1000 * 60);
					Date date = new Date(backDate);
					Date oldDate = currentDate;
					currentDate = date;
					SimpleDateFormat sdformat = new SimpleDateFormat("dd-MM-yyyy");
					fromDate = sdformat.format(currentDate);
					toDate = sdformat.format(oldDate);
					sdformat.applyPattern("HH");
					st = sdformat.format(currentDate);
					sthr = st;
					ehr = sdformat.format(oldDate);
					sdformat.applyPattern("mm");
					st = sdformat.format(currentDate);
					stmin = st;
					emin = sdformat.format(oldDate);
				}
			}
			bgdetails.put("pdfTime","From "+sdate+" "+sthr+":"+stmin+" hrsTo "+edate+" "+ehr+":"+emin+" hrs");
			String str_reportdate="";
			String str_reportEdate="";
			if(st_trendTime!=null && st_trendTime.equalsIgnoreCase("yes") && ! timeline.endsWith("last")){
				str_reportdate=fromDate+" 00:00:00";
				str_reportEdate=toDate+" 00:00:00";
				
			}else{
				str_reportdate=fromDate+" "+sthr+":"+stmin+":00";
				str_reportEdate=toDate+" "+ehr+":"+emin+":00";
				
			}
			//Special Character Replacement
			String decodereportName = ErUtils.getEncodedValueForDB(erreportName);
			reporterInfo.buildUpdateBackGroundInfoQuery(userName, strbgid, decodereportName, reportFrom, bgstatus, tDate,bgdetails, timeline, str_reportdate,str_reportEdate,"ErBackgroundTaskBean");
			bornTime = tDate;
			
            	}  catch (Exception e){
            		e.printStackTrace();
            		ok = false;
            	} 
            			
            	return ok;
            		
            	}
            	
		/**
		 * Fetches the Report Details from the backend Database
		 */
		private void fillDetails() {
			ResultSet rs = null;
			try {
				getAdapter();
			    rs = egDb.dbselect(egDb.buildBackgroundDetailsQuery(strbgid));
				StringBuffer buffer = new StringBuffer();
				HashMap tmpArrayDetails = new HashMap();
                while (rs.next()) {
					String key = rs.getString(2);
					String val = rs.getString(3);
					//ReportName in New Process format 
					if(key!=null && key.equalsIgnoreCase("ReportName")){
						val = ErUtils.getEncodedValueForDB(val);
						if(val.indexOf("&")>-1){
							val = StringUtils.replace(val, "&", "|amp|");											
						}
					}
					
					if(key!=null && key.equalsIgnoreCase("bg_reportname")){
						val = ErUtils.getEncodedValueForDB(val);
						if(val.indexOf("&")>-1){
							val = StringUtils.replace(val, "&", "|amp|");											
						}
					}
					//ReportName processed for special Character
                    if(key!=null && (key.equalsIgnoreCase("er_info") || key.equalsIgnoreCase("er_cr_info") || key.equalsIgnoreCase("er_user")||
                    		key.equalsIgnoreCase("er_application") ||key.equalsIgnoreCase("infos") ||key.equalsIgnoreCase("hiddens")||
                    		key.equalsIgnoreCase("er_selection") || key.equalsIgnoreCase("er_info_list") || key.equalsIgnoreCase("user_name") || key.equalsIgnoreCase("group") ||
                    		key.equalsIgnoreCase("er_combination") ||key.equalsIgnoreCase("measures") ||  key.equalsIgnoreCase("tests")|| key.equalsIgnoreCase("hiddens") ||
                    		 key.equalsIgnoreCase("toScrpText") || key.equalsIgnoreCase("t3") ||key.equalsIgnoreCase("erTestMeasureCombination") ||
                    		 key.equalsIgnoreCase("uid")|| key.equalsIgnoreCase("userID")|| key.equalsIgnoreCase("er_userid")) && (val!=null && val.length() > 0)) {
                    	 val = erutils.specialCharEncode(val);
                    }
					//If key has format xx=>i (i is index) add it as an array, else append the key value pair directly to the output
					int indx = key.indexOf("=>");
					
					if (indx>=0) {
						
						int aIndx = key.indexOf('_', indx);
						int arrayPos = Integer.parseInt(key.substring(aIndx+1));
						String arrKey = key.substring(0, aIndx);
						Vector arrVal = (Vector)tmpArrayDetails.get(arrKey);
						if (arrVal==null) {
							arrVal = new Vector();
							tmpArrayDetails.put(arrKey, arrVal);
						}
						if (arrayPos>=arrVal.size())
							arrVal.setSize(arrayPos+1);
						arrVal.setElementAt(val, arrayPos);
                        
					}else {
                        val = (val==null)?"":val;
						buffer.append(key+"="+val+"&");						
					}
				}
				//Add the Array Components
				for (Iterator itr=tmpArrayDetails.keySet().iterator(); itr.hasNext(); ) {
					String arKey = (String)itr.next();
					String cVal = "";
					Vector arrVal = (Vector)tmpArrayDetails.get(arKey);
					for (int i=0; i<arrVal.size(); ++i) {
						String ar = (String)arrVal.get(i);
                        ar = (ar==null)?"":ar;
						cVal += ar;
					}
					String key = arKey.substring(0, arKey.indexOf("=>"));
					if(key!=null && (key.equalsIgnoreCase("er_combination") || key.equalsIgnoreCase("hiddens")|| key.equalsIgnoreCase("toScrpText") || 
							key.equalsIgnoreCase("toScrpText"))){
						
							 cVal = erutils.specialCharEncode(cVal);
														
					}
					buffer.append(key+"="+cVal+"&");
				}
				//Parse the query string and turn it to a HashMap
				bgdetails = ErUtils.parseQueryString(buffer.toString());
			} catch (Exception e) {
                e.printStackTrace();
                System.out.println("Error Occured while Retriving Schedule details [" + e.getMessage() + "]");
			} finally {
				if (rs!=null) {
					try {
						rs.close();
						rs = null;
					} catch (Exception ec) {}
				}
				releaseAdapter();
			}

		}
		
		
	public boolean isReportNameExist(){

		String rName = "";
		ResultSet reportNameRS = null;
		ErBasicBean db = new ErBasicBean();
		try {
			//Special Character Replacement
			String decodereportName = ErUtils.getEncodedValueForDB(erreportName);
			decodereportName = "\'"+escapeSql(decodereportName)+"\'";
			String useridName = "\'"+escapeSql(userName)+"\'";
			db.getAdapter();
			reportNameRS = db.egDb.dbselect(db.egDb.isReportNameAlreadyExist(decodereportName,useridName));
			while (reportNameRS != null && reportNameRS.next()) {
				rName = reportNameRS.getString(1);
			}
		} catch (Exception e) {
			e.printStackTrace();

            System.out.println("Error Occured while Retriving Schedule details [" + e.getMessage() + "]");
		} finally {
			if (reportNameRS!=null) {
				try {
					reportNameRS.close();
					reportNameRS = null;
				} catch (Exception ec) {}
			}
            db.releaseAdapter();
		}	
		return (rName!=null &&  !rName.equals(""))?true:false;
	}
		
		public long getreportCountForuser() {
			String retlist = "";
			long count = 0;  
			try {
				getAdapter();
				egDb.dbsel(egDb.buildCountQuery(userName));
				while (((EgDbAdapterR) egDb).rs!=null && ((EgDbAdapterR) egDb).rs.next()) {
						retlist = ((EgDbAdapterR) egDb).rs.getString(1);										
					}
					if(retlist != null){
						count =  Long.parseLong(retlist);
					}
			} catch (Exception e) {
				e.printStackTrace();
   			} finally {
				if (((EgDbAdapterR) egDb).rs!=null) {
					try {
						((EgDbAdapterR) egDb).rs.close();
						((EgDbAdapterR) egDb).rs = null;
					} catch (Exception ec) {}
				}
				releaseAdapter();
			}
			return count;
		}
		
		public String getMgrIP(){
			String mgrIP = "";
			String strcolonIPname="";
			String managerIPUrl =  "";

			IniFile egIniFile = new IniFile((String) (EgConfigInfo.egMgrConfigDir +"eg_db.ini"));
			managerIPUrl = egIniFile.getValue("DB_PROPERTIES","ManagerUrl");
			//Host part of the URL, without a port if one is given
           if(managerIPUrl.indexOf(":",managerIPUrl.indexOf("//"))>-1){
			   strcolonIPname=managerIPUrl.substring(managerIPUrl.lastIndexOf("//")+2,managerIPUrl.indexOf(":",managerIPUrl.indexOf("//")));
			}
           else{
        	   
        	   strcolonIPname=managerIPUrl.substring(managerIPUrl.lastIndexOf("//")+2);
           }
           
           mgrIP =strcolonIPname;
			return mgrIP;
		}
		
	
	public long getTimelineInMins(String timeline) {
		long timelineInMin = 0;
		String timelineNumberStr = timeline.substring(0,1);
		
		if(timeline.indexOf("hour")>-1){
			timeline = String.valueOf(Integer.parseInt(timeline.substring(0,timeline.indexOf(" "))));
		} else if(timeline.indexOf("day")>-1){
			timeline = String.valueOf(Integer.parseInt(timelineNumberStr)*24);
		}else if(timeline.indexOf("week")>-1){
			timeline = String.valueOf(Integer.parseInt(timelineNumberStr)*24*7);
		}else if(timeline.indexOf("month")>-1){
			int monthDays = ErUtils.getMaxDaysInMonth();
			timeline = String.valueOf(Integer.parseInt(timelineNumberStr)*24*monthDays);
		}		
		timelineInMin = Long.parseLong(timeline)* 60 ;
		return timelineInMin;

	}
	
	
	public String getReportNewName(String oldReportName){
		String reportName = oldReportName;
		
		try{
			if(oldReportName!=null && oldReportName.length()>0){
			oldReportName = oldReportName.trim();
			if(oldReportName.equalsIgnoreCase("Executive_Service") ){
				reportName = "Executive Summary By Service";
			}else if(oldReportName.equalsIgnoreCase("EventLog-Aggregation Report") ){
				reportName = "Event Log Analysis";
			}else if(oldReportName.equalsIgnoreCase("EventLog-PrinterMgt") ){
				reportName = "Client Printer Analysis";
			}else if(oldReportName.equalsIgnoreCase("Executive_Segment")){
				reportName = "Executive Summary By Segment";
			}else if(oldReportName.equalsIgnoreCase("Executive_Component_Type")){
				reportName = "Executive Summary By Component Type";
			}else if(oldReportName.equalsIgnoreCase("Executive_Component")){
				reportName = "Executive Summary By Component";
			}else if(oldReportName.equalsIgnoreCase("Operation_Event_Analysis")){
				reportName = "Top Events";
			}else if(oldReportName.equalsIgnoreCase("Operation_Alarm_History")){
				reportName = "History of Alarms";
			}else if(oldReportName.equalsIgnoreCase("Operation_Unknown_History")){
				reportName = "History of Unknowns";
			}else if(oldReportName.equalsIgnoreCase("Operation_Uptime")){
				reportName = "Uptime / Downtime Analysis";
			}else if(oldReportName.equalsIgnoreCase("Operation_Network")){
				reportName = "Network Performance";
			}else if(oldReportName.equalsIgnoreCase("Operation_System")){
				reportName = "System Performance";
			}else if(oldReportName.equalsIgnoreCase("Operation_Application")){
				reportName = "Application Performance";
			}else if(oldReportName.equalsIgnoreCase("Operation_Site")){
				reportName = "Website Performance";
			}else if(oldReportName.equalsIgnoreCase("Operation_Top_N")){
				reportName = "Top System Resource Consumers";
			}else if(oldReportName.equalsIgnoreCase("Comparison_Components")){
				reportName = "Comparison across Components";
			}else if(oldReportName.equalsIgnoreCase("Comparison_Test")){
				reportName = "Comparison across Tests";
			}else if(oldReportName.equalsIgnoreCase("Comparison_Top_N")){
				reportName = "Top-N Analysis";
			}else if(oldReportName.equalsIgnoreCase("Snapshot_Components")){
				reportName = "Measurement Snapshot by Component";
			}else if(oldReportName.equalsIgnoreCase("Snapshot_Tests")){
				reportName = "Measurement Snapshot by Test";
			}else if(oldReportName.equalsIgnoreCase("Consolidated_Zone")){
				reportName = "Consolidated Zone Performance";
			}else if(oldReportName.equalsIgnoreCase("Consolidated_Service_transaction")){
				reportName = "Web Transaction Analysis";
			}else if(oldReportName.equalsIgnoreCase("Consolidated_Services_Health")){
				reportName = "Services Health";
			}else if(oldReportName.equalsIgnoreCase("Consolidated_IIs_transaction_Analysis")){
				reportName = "IIS Transaction Analysis";
			}else if(oldReportName.equalsIgnoreCase("Consolidated_Server")){
				reportName = "Server Performance";
			}else if(oldReportName.equalsIgnoreCase("Health_Report")){
				reportName = "KPI Health";
			}else if(oldReportName.equalsIgnoreCase("CapacityPlanning_System")){
				reportName = "System Capacity Analysis";
			}else if(oldReportName.equalsIgnoreCase("CapacityPlanning_Custom")){
				reportName = "Custom Capacity Analysis";
			}else if(oldReportName.equalsIgnoreCase("CapacityPlanning_Cumulation")){
				reportName = "Cumulation Analysis";
			}else if(oldReportName.equalsIgnoreCase("CapacityPlanning_Correlation")){
				reportName = "Correlation Analysis";
			}else if(oldReportName.equalsIgnoreCase("CapacityPlanning_Prediction")){
				reportName = "Prediction Analysis";
			}else if(oldReportName.equalsIgnoreCase("Compliance_EventLog")){
				reportName = "Consolidated Event Log Analysis";
			}else if(oldReportName.equalsIgnoreCase("Thin_Client_Zone")){
				reportName = "Citrix/VDI Reports Zone Performance";	
			}else if(oldReportName.equalsIgnoreCase("Thin_Client_Session")){
				reportName = "User Session Analysis";	
			}else if(oldReportName.equalsIgnoreCase("Thin_Client_Application_Activity")){
				reportName = "Application Activity";	
			}else if(oldReportName.equalsIgnoreCase("Thin_Client_Applicaion_Usage")){
				reportName = "Application Instance";	
			}else if(oldReportName.equalsIgnoreCase("RUM_Report")){
				reportName = "RUM Report";	
			}else if(oldReportName.equalsIgnoreCase("RUM_COMPARISON")){				
				reportName = "RUM Report";	
			}else if(oldReportName.equalsIgnoreCase("RUM_KPI_Report")){
				reportName = "RUM Report";	
			}else if(oldReportName.equalsIgnoreCase("Citrix-Hit Count Report")){
				reportName = "RUM Report";	
			}else if(oldReportName.equalsIgnoreCase("Test_Compare_report")){
				reportName = "Comparison Reports - KPI Metrics";	
			}else if(oldReportName.equalsIgnoreCase("Migration_report")){
					reportName = "Migration Reports";	
			}else if(oldReportName.equalsIgnoreCase("Rum_PGP_Report")){
				reportName = "RUM Report";	
			}else if(oldReportName.equalsIgnoreCase("Thin_Client_User_Activity")){
				reportName = "User Activity";	
			}else if(oldReportName.equalsIgnoreCase("Thin_Client_User")){
				reportName = "User Session Details";	
			}else if(oldReportName.equalsIgnoreCase("Thin_Client_Report")){
				reportName = "Wyse Report";	
			}else if(oldReportName.equalsIgnoreCase("Thin_Client_User_Logon")){
				reportName = "User Logon";	
			}else if(oldReportName.equalsIgnoreCase("Physical_Server_Overview_Report")){
				reportName = "Hypervisor Overview";	
			}else if(oldReportName.equalsIgnoreCase("Physical_Servers_Resources")){
				reportName = "Hypervisor Resources";	
			}else if(oldReportName.equalsIgnoreCase("Virtual_Capacity")){
				reportName = "Hypervisors Capacity";	
			}else if(oldReportName.equalsIgnoreCase("Virtualization_Virtual_Machines_Report")){
				reportName = "Virtual Machines VMs Overview";	
			}else if(oldReportName.equalsIgnoreCase("Virtualization_VM_Physical_Resource")){
				reportName = "Virtual Machines VMs Details";	
			}else if(oldReportName.equalsIgnoreCase("Virtualization_VM_Distribution")){
				reportName = "Virtual Machines VM Distribution";	
			}else if(oldReportName.equalsIgnoreCase("VirtualMachines_Sprawl")){
				reportName = "Virtual Machines VM Sprawl";	
			}else if(oldReportName.equalsIgnoreCase("VirtualMachines_Idle")){
				reportName = "Virtual Machines VM Idle";	
			}else if(oldReportName.equalsIgnoreCase("VM_Right_Sizing")){
				reportName = "Virtual Machines VM Right Sizing";	
			}else if(oldReportName.equalsIgnoreCase("Virtual_Capacity")){
				reportName = "Virtual Machines VM Capacity Planning";	
			}else if(oldReportName.equalsIgnoreCase("Virtualization_Datacenters")){
				reportName = "Datacenters";	
			}else if(oldReportName.equalsIgnoreCase("Virutalization_Datastore_Report")){
				reportName = "DataStores Datastore Overview";	
			}else if(oldReportName.equalsIgnoreCase("Virtualization_Datastores_Details")){
				reportName = "DataStores Datastores VM Details";	
			}else if(oldReportName.equalsIgnoreCase("Virtualization_Uptime")){
				reportName = "Virtualization Uptime";	
			}else if(oldReportName.equalsIgnoreCase("VDIAssessment_Resource_Usage")){
				reportName = "Virtual Desktop Insight VDI Resource Usage";	
			}else if(oldReportName.equalsIgnoreCase("VDIAssessment_Application_Activity")){
				reportName = "Virtual Desktop Insight VDI Application Activity";	
			}else if(oldReportName.equalsIgnoreCase("CapacityPlanning_-_VM_Cluster_Capacity")){
				reportName = "Capacity Planning";	
			}else if(oldReportName.equalsIgnoreCase("Application_User_Details")){
				reportName = "Application User Details";	
			}else if(oldReportName.equalsIgnoreCase("Outbound_Domains_Report")){
				reportName = "Outbound Domains Report";	
			}else if(oldReportName.equalsIgnoreCase("NetScaler_Users") ){
				reportName = "NetScaler Users";
			}
			}
		}catch(Exception e){
			e.printStackTrace();
		} finally {			
			return getNewReportName(reportName);
		}	
	}
	
	
	public String getNewReportName(String reportName){
		
		if(reportName!=null){
			if(reportName.equalsIgnoreCase("Application Launch Count Report") || reportName.equalsIgnoreCase("Application Launch")){
				reportName = "Application Launches";	
				}
			if(reportName.equalsIgnoreCase("Citrix/VDI Reports Zone Performance")){
				reportName = "Zone Performance";	
				}	
			
			if(reportName.equalsIgnoreCase("CitrixOverview")){
				reportName = "Virtual Apps Overview";	
				}	
			if(reportName.equalsIgnoreCase("User Session Analysis")){
				reportName = "Sessions by Servers";	
				}	
			if(reportName.equalsIgnoreCase("User Session Details")){
				reportName = "Sessions by Users";	
				}	
			if(reportName.equalsIgnoreCase("User Logon")){
				reportName = "User Logon Performance";	
						}	
			if(reportName.equalsIgnoreCase("User Activity Report") || reportName.equalsIgnoreCase("User Activity")){
				reportName = "Top Users";	
				}	
			if(reportName.equalsIgnoreCase("ActiveIdle Users")){
				reportName = "Active / Idle Users";	
				}	
			if(reportName.equalsIgnoreCase("Slow Logon Performance")){
				reportName = "Slow Logons";	
				}	
			if(reportName.equalsIgnoreCase("Application Activity") || 
					reportName.equalsIgnoreCase("Virtual Desktop Insight VDI Application Activity")){
				reportName = "Top Applications";	
				}	
			if(reportName.equalsIgnoreCase("Application Instance")){
				reportName = "Usage by Servers";		
				}	
			if(reportName.equalsIgnoreCase("Application User Details")){
				reportName = "Users by Application";		
				}
			if(reportName.equalsIgnoreCase("Virtual Desktop Insight VDI Resource Usage")){
				reportName = "Desktop Distribution";		
				}	
			if(reportName.equalsIgnoreCase("Comparison Reports - KPI Metrics")){
				reportName = "KPI Analysis";		
				}	
			if(reportName.equalsIgnoreCase("NetScaler Users")){
				reportName = "NetScaler User Sessions";		
				}	
			if(reportName.equalsIgnoreCase("Load Evaluator")){
				reportName = "Load Evaluator Index Analytics";		
				}	
			if(reportName.equalsIgnoreCase("Citrix Machine Report")){
				reportName = "Unregistered Machines";		
				}	
			if(reportName.equalsIgnoreCase("VM Session Usage Report")){
				reportName = "Sessions by Desktop / App Pools";		
				}	
			if(reportName.equalsIgnoreCase("Peak vs Concurrent Session")){
				reportName = "Long-Running Sessions";		
				}	
			if(reportName.equalsIgnoreCase("Citrix Capacity Prediction")){
				reportName = "Capacity Prediction for Virtual Applications";		
				}	
			if(reportName.equalsIgnoreCase("Citrix Capacity Planning")){
				reportName = "Capacity Analysis for Virtual Applications";		
				}	
			if(reportName.equalsIgnoreCase("ApplicationPeakUsage")){
				reportName = "Application Peak Usage";		
				}
			if(reportName.equalsIgnoreCase("Hypervisor Resources") || reportName.equalsIgnoreCase("Virtual Machines VM Details")){
				reportName = "Resource Analytics";		
				}
			if(reportName.equalsIgnoreCase("VmGuestStatus_Report")){
				reportName = "Distribution by Hypervisor";		
				}
			if(reportName.equalsIgnoreCase("VMTools")){
				reportName = "VM Tools";		
				}
			if(reportName.equalsIgnoreCase("RUM Health Report")){
				reportName = "User Experience Assessment";		
				}
			if(reportName.equalsIgnoreCase("TopNBusinessTransactionReport")){
				reportName = "Top Business Transactions";		
				}
			if(reportName.equalsIgnoreCase("BTM Snapshot Report")){
				reportName = "Slice and Dice Analytics";		
				}
			if(reportName.equalsIgnoreCase("Business Transactions Usage Report")){
				reportName = "Unique User / Session Analysis";		
				}
			if(reportName.equalsIgnoreCase("Business Transactions Health Rep")){
				reportName = "Overview";		
				}
			if(reportName.equalsIgnoreCase("BTM Scatter Report")){
				reportName = "Transaction Health Analysis report";		
				}
			if(reportName.equalsIgnoreCase("Split Of Health Vs Time Delay")){
				reportName = "Health Trend";		
				}
			if(reportName.equalsIgnoreCase("Split Of Health Vs Time DelayCombine")){
				reportName = "Load vs Response Time Analysis";		
				}
			
			}
		return reportName;
		}
	
}
