package zenrero.reporter;

import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgURLEncoder;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ErScheduleListBean {

	public EgMappingInfo mappingInfo = null;
	private String userId="";

	 public ErScheduleListBean(String locale,String screenXMLFileName) {
		super();
		mappingInfo = new EgMappingInfo(screenXMLFileName);
		this.userId=userId;
	}
	 
	 public JSONObject getConfiguredScheduleJson(HttpServletRequest request) {
		HttpSession session = request.getSession(false);

		HashMap backQuery = (HashMap) session.getAttribute("backQuery");
		String backQnumber = request.getParameter("backQnumber");
		String backServletName = request.getParameter("backServletName");
		String fromNavLink = request.getParameter("fromNavLink");

		String searchVal = request.getParameter("er_search");
		if(searchVal == null)searchVal="";
		ErHelperUtils hepObj = null;
		if(backServletName!=null && !backServletName.equals(""))			
		 hepObj = new ErHelperUtils(backQuery,backQnumber,backServletName);
		else
		 hepObj = new ErHelperUtils(backQuery,backQnumber);
		String scheduleFrom = "";
		boolean auditlog=false;
		String auditlogSchedule = request.getParameter("auditlogSchedule") ;

		if(auditlogSchedule != null && auditlogSchedule.trim().equalsIgnoreCase("true"))
			auditlog = true ;
		
		
		String userID = "";
		
		userID   =	((ErUserData) (request.getSession(false).getAttribute("UBean"))).getUserId();
		scheduleFrom = request.getParameter("scheduleFrom");
		if(scheduleFrom != null && scheduleFrom.equals("showUsersSch")){
			userID = request.getParameter("er_users");
		}
		
		ErScheduleTask[] scheduleArray = null;
		if(auditlog)
			scheduleArray = ErScheduleTask.getScheduleListForUser(userID,searchVal,true);
		else 	if(scheduleFrom != null && scheduleFrom.equals("showUsersSch")){
			scheduleArray = ErScheduleTask.getScheduleForParticularUser(userID);
		}else
			scheduleArray = ErScheduleTask.getScheduleListForUser(userID,searchVal);
		
		ErScheduleBookletBean[] scheduleBookletArray = new ErScheduleBookletBean().getScheduleBookletInfo(userID) ;
		
		String dateFormatII = "MM/dd/yyyy";
		String iniFileName	= "eg_ui.ini";  
		String installDir = EgInstallInfo.getInstallDir() + "/manager/config/";
		String currentDateFormat = new IniFile(installDir + iniFileName).getValue("CURRENT_DATE_FORMAT","selectedDateFormat");
	
		 String scheduleName = "";
		 String sessionId = session.getId();
		 User user = UserRegistry.getInstance().getUser(sessionId);

		
		 ErScheduleBookletBean scheduleBooklet = null;
		 String tmpCdt	=	"";
	 
		int scheduleBookletArr_Len	=	0;
		if(!auditlog && null != scheduleBookletArray)
			scheduleBookletArr_Len	=	scheduleBookletArray.length;
		if(user != null){
			currentDateFormat = user.getUserDateFormat();
		}
		 double totalSchedule = 0.0;
		 
		  double numberofpages = 0.0;
		  int int_numberofpages = 0;

		  int rowCountPP = 1;
		  if (scheduleArray != null && scheduleArray.length > 0) {
		   totalSchedule = scheduleArray.length;
		  }
		  if (scheduleBookletArr_Len > 0) {
		   totalSchedule = totalSchedule + scheduleBookletArr_Len;
		  }

		  if (totalSchedule > 0) {
		   double rown = 15;

		   if (totalSchedule <= 10) {
		    numberofpages = 1;
		    int_numberofpages = 1;

		   } else {
		    numberofpages = totalSchedule / rown;
		    int_numberofpages = (int) Math.round(Math.ceil(numberofpages));

		   }
		  }
		  
		 HashMap actiVit = new HashMap();

		  String favSchBackDisplay = (String)session.getAttribute("favSchBackDisplay");
		  String schedulewidth = "95%";
		  if(favSchBackDisplay != null && favSchBackDisplay.equalsIgnoreCase("No")){
			  schedulewidth = "100%";
		  }
	
		  JSONObject rootJson = new JSONObject();

		  JSONObject resultbodyJson = new JSONObject();
		  JSONObject hiddenparamsJson = new JSONObject();
		  JSONObject screenlabelsJson = new JSONObject();
		  JSONObject paramsJson = new JSONObject();
		  JSONArray userArrayJson = new JSONArray();
		  JSONObject labelsJson = null;
		   
		  screenlabelsJson.put("reporter.common.SCHEDULES",mappingInfo.getTextDescription("reporter.common.SCHEDULES"));
		  screenlabelsJson.put("reporter.common.Back",mappingInfo.getTextDescription("reporter.common.Back"));
		  screenlabelsJson.put("reporter.common.Search Schedules",mappingInfo.getTextDescription("reporter.common.Search"));
		  screenlabelsJson.put("reporter.common.SCHEDULE NAME",mappingInfo.getTextDescription("reporter.common.SCHEDULE NAME"));
		  screenlabelsJson.put("reporter.common.REPORT TYPE",mappingInfo.getTextDescription("reporter.common.REPORT TYPE"));
		  screenlabelsJson.put("reporter.common.MAIL",mappingInfo.getTextDescription("reporter.common.MAIL"));
		  screenlabelsJson.put("reporter.common.PRINT",mappingInfo.getTextDescription("reporter.common.PRINT"));
		  screenlabelsJson.put("reporter.common.CREATION TIME",mappingInfo.getTextDescription("reporter.common.CREATION TIME"));
		  screenlabelsJson.put("reporter.common.All Schedules",mappingInfo.getTextDescription("reporter.common.All Schedules"));
		  screenlabelsJson.put("reporter.common.DELETE",mappingInfo.getTextDescription("reporter.common.DELETE"));

		  screenlabelsJson.put("reporter.common.Go to Page",mappingInfo.getTextDescription("reporter.common.Go to Page"));
		  screenlabelsJson.put("reporter.common.GO",mappingInfo.getTextDescription("reporter.common.GO"));		  
		  screenlabelsJson.put("reporter.common.Go to Page",mappingInfo.getTextDescription("reporter.common.Go to Page"));
		  
		  screenlabelsJson.put("reporter.common.First",mappingInfo.getTextDescription("reporter.common.First"));
		  screenlabelsJson.put("reporter.common.Previous",mappingInfo.getTextDescription("reporter.common.Previous"));
		  screenlabelsJson.put("reporter.common.Next",mappingInfo.getTextDescription("reporter.common.Next"));
		  screenlabelsJson.put("reporter.common.Last",mappingInfo.getTextDescription("reporter.common.Last"));


		  screenlabelsJson.put("reporter.common.User",mappingInfo.getTextDescription("reporter.common.User"));
		
		String er_type=request.getParameter("er_type");
		
		if(er_type==null || er_type.length()==0){
			er_type="usersLog";
		}
		if((scheduleFrom != null && scheduleFrom.equals("showUsersSch")) ){
			
			JSONObject typeJson = null;
			JSONArray typeArrayJson = new JSONArray();
			
			typeJson = new JSONObject();
			typeJson.put("displayField", "Users");
			typeJson.put("valueField", "usersLog");
			typeArrayJson.add(typeJson);
			
			typeJson.put("displayField", "Log");
			typeJson.put("valueField", "activityLog");
			typeArrayJson.add(typeJson);
			
			paramsJson.put("selectedGridType", er_type);
			resultbodyJson.put("gridTypeArray", typeArrayJson);
		

			String strUsersTemp = request.getParameter("er_users");
			
			ArrayList alUsersForSchedule = ErScheduleTask.getAlUsersForSchedule();
			if(alUsersForSchedule != null && alUsersForSchedule.size() >= 1){
				labelsJson	=	new JSONObject();
				labelsJson.put("displayField",mappingInfo.getTextDescription("reporter.common.All Users"));
				labelsJson.put("valueField","All Users");
				userArrayJson.add(labelsJson);
				
			}
				

			
			if(alUsersForSchedule != null && alUsersForSchedule.size() > 0){			
				for(int k=0; k<alUsersForSchedule.size(); k++)	{
					labelsJson	=	new JSONObject();
					String username = (String) alUsersForSchedule.get(k);

					if(username != null && username.length() > 0 )	{
						labelsJson.put("displayField",username);
						labelsJson.put("valueField",username);
						userArrayJson.add(labelsJson);
					
					}
				}
			}else{
				labelsJson	=	new JSONObject();
				labelsJson.put("displayField",mappingInfo.getTextDescription("reporter.common.Not Applicable"));
				labelsJson.put("valueField","Not Applicable");
				userArrayJson.add(labelsJson);
			}
			paramsJson.put("selectedUserType", strUsersTemp);
			resultbodyJson.put("userArray", userArrayJson);
			

			String scheduleDate = request.getParameter("er_scheduleDate");

			 String mSubstring = null;
			 HashMap  mapDate = new HashMap();
			 JSONArray ActivityLogArrayJson = new JSONArray();
			 JSONObject ActivityLogJson = null;

			try{	
				File[] backupfiles=new File(EgInstallInfo.getInstallDir()+"/manager/backup").listFiles();
				ArrayList fileAr = new ArrayList(Arrays.asList(backupfiles));
				fileAr.add(new File(EgInstallInfo.getInstallDir()+"/manager/logs/"));				
				String fileName = null;
				boolean flgErrorFile = false;
				
				ArrayList dataArr;
				ArrayList dataLst;
				LinkedHashSet tmpSet = new LinkedHashSet();
				if(fileAr!=null && fileAr.size()>0){
					for(int i = 0 ; i< fileAr.size(); i++)
					{
						File f1=(File)fileAr.get(i);
						
						
						if(f1.isDirectory())
						{
							
							fileName=f1.getAbsolutePath()+"/activity_log";	
							System.out.println("fileName ------>>> "+f1.getAbsolutePath());
							File logFile = new File(fileName);

							if(!logFile.exists()){
								flgErrorFile = true;
								tmpSet.add(flgErrorFile);
							}else{
								tmpSet.add(flgErrorFile);
							}
							dataArr = new ArrayList();		
							if(logFile.exists()){
								
								BufferedReader fileReader = new BufferedReader(new FileReader(logFile));
								String strLogValue = fileReader.readLine();
								String scheduleUserTemp = "";
											
								
								while(strLogValue != null )	{
									ActivityLogJson = new JSONObject();
								
									mSubstring = strLogValue;
									if(strLogValue.indexOf(" ")>-1){

										mSubstring = strLogValue.substring(0,strLogValue.indexOf(" "));
									}

									if(mapDate != null && mapDate.get(mSubstring) != null){
										dataLst = (ArrayList)mapDate.get(mSubstring);
										
										dataLst.add(strLogValue);
										mapDate.put(mSubstring,dataLst);
									}else{
										dataArr.add(strLogValue);
										mapDate.put(mSubstring,dataArr);								
									}

									// one entry per run of consecutive lines with the same date
									if(!scheduleUserTemp.equals(mSubstring)){
										System.out.println("currentDateFormat ________ "+currentDateFormat);
										
										strLogValue = DateUtil.changeDateFormat(mSubstring,"dd/MM/yyyy",currentDateFormat);
										System.out.println("date ________ "+strLogValue);
										ActivityLogJson.put("displayField",strLogValue);
										ActivityLogJson.put("valueField",	mSubstring);
										ActivityLogArrayJson.add(ActivityLogJson);
										
									}

									scheduleUserTemp = mSubstring;
									strLogValue = fileReader.readLine();

								
								}//while(strLogValue != null ) closing
							}// active log file if condition

						}
					}
				}else{
					ActivityLogJson = new JSONObject();
					ActivityLogJson.put("displayField",mappingInfo.getTextDescription("reporter.common.Not Applicable"));
					ActivityLogJson.put("valueField","Not Applicable");
					ActivityLogArrayJson.add(ActivityLogJson);
					
				}
				if(tmpSet != null && !tmpSet.contains(false)){
					ActivityLogJson = new JSONObject();
					ActivityLogJson.put("displayField",mappingInfo.getTextDescription("reporter.common.Not Applicable"));
					ActivityLogJson.put("valueField","Not Applicable");
					ActivityLogArrayJson.add(ActivityLogJson);
					
				}	
				
								
			}catch(Exception exception){
				exception.printStackTrace();
			}
			
		  resultbodyJson.put("activityLogArr", ActivityLogArrayJson);
		  
		  if(scheduleDate != null && scheduleDate.length() > 0){
			  paramsJson.put("selectedScheduleDate", scheduleDate);
		  }else{
			  paramsJson.put("selectedScheduleDate", ((JSONObject)ActivityLogArrayJson.get(0)).get("valueField"));
		  }
		  resultbodyJson.put("pageParams", paramsJson);
		  
		  
		}
		 
		 if(fromNavLink == null || !fromNavLink.equalsIgnoreCase("True")){
			 if(favSchBackDisplay != null && favSchBackDisplay.equalsIgnoreCase("Yes")){
				 hiddenparamsJson.put("ID","backQnumber="+hepObj.getBackID()+"&"+hepObj.getQueryString() );
			 }
		}
		  
		  
		  if((scheduleArray == null || scheduleArray.length == 0) && scheduleBookletArr_Len == 0 ){	
			  if(searchVal != null && !searchVal.equals("")){
				  
				  screenlabelsJson.put("searchErrorMsg",mappingInfo.getTextDescription("reporter.common.No matching Schedule(s) found for your current search,") + " \" " + searchVal + "\"");
				  
			  }else{
				  screenlabelsJson.put("errorMsg",mappingInfo.getTextDescription("reporter.common.You do not have any schedules configured currently"));
			  }
		  }else{		  
			  
			  JSONArray schedulelistArrayJson = new JSONArray();
			  JSONObject jsonObj  = null;
			  if( scheduleArray != null ) {
			   EgDateInfo localEgDate = new EgDateInfo();
			   String schedulename = "";
			   String actionUrl = "";
			   String trgtType = "", reportNameNew = "", reportName = "", er_check = "", rmDispName = "";
			   String mailFormat = "";
			   String reportNameStr="";
			   for(int i =0;i<scheduleArray.length;i++) {				   
				   long scheduleId = scheduleArray[i].getScheduleId() ;
				   schedulename = scheduleArray[i].getName() ;
				   String scheduleuser = scheduleArray[i].getUsername();
				   HashMap returnHash = scheduleArray[i].getDetails() ;
				   tmpCdt = "";
				   
				   if(schedulename.length()>160){
					   scheduleName = schedulename.substring(0,40) + "<br>" + schedulename.substring(40,80) + "<br>"+ schedulename.substring(80,120) + "<br>" + schedulename.substring(120,160) +"<br>"+ schedulename.substring(160);
				   }else if(schedulename.length()>120){
					   scheduleName = schedulename.substring(0,40) + "<br>" + schedulename.substring(40,80) + "<br>"+ schedulename.substring(80,120) + "<br>" + schedulename.substring(120);
				   }else if(schedulename.length()>80){
					   scheduleName = schedulename.substring(0,40) + "<br>" + schedulename.substring(40,80) + "<br>" + schedulename.substring(80);
				   }else if(schedulename.length()>40){
					   scheduleName = schedulename.substring(0,40) + "<br>" + schedulename.substring(40);

				   }else{
					   scheduleName = schedulename;
				   }
		
				   jsonObj =   new JSONObject();
				   
				   jsonObj.put("sch_id", String.valueOf(scheduleId)); // used for on hover hyper link 
				   actionUrl = "/final/servlet/com.eg.ErSchedulerC?cmd=Edit&id="+ scheduleId+ "&fromFavSch=true&enableBack=true&backServletName=/reporter/ErViewSchedule.jsp?&come_from=ViewSchedule";
				   if(scheduleFrom != null && scheduleFrom.equals("showUsersSch")){
					   actionUrl = "/final/servlet/com.eg.ErSchedulerC?"+ "cmd=Edit&id="+ scheduleId+ "&fromFavSch=true&enableBack=true&backServletName=/reporter/ErShowUserSchedules.jsp?&come_from=ViewSchedule&scheduleFrom="+scheduleFrom+"&er_type="+er_type+"&er_users="+userID;
					  
				   }
				   if(auditlog){
					   actionUrl = "/final/servlet/com.eg.AdminScheduler?auditlogSchedule=true&cmd=Edit&id="+ scheduleId + "&fromFavSch=true&enableBack=true&backServletName=/admin/viewSchedule.jsp?&come_from=ViewSchedule";
					 
					   
					   int schIndex = schedulename.lastIndexOf("#");
					   String mainsch = schedulename.substring(0,schIndex);
					   String extension = schedulename.substring(schIndex+1);
					   
					   jsonObj.put("scheduleToolTip",mainsch);
					   jsonObj.put("scheduleName",mainsch);
					   jsonObj.put("scheduleName_Extension",extension);
					  
				   }else{
					
					   jsonObj.put("scheduleToolTip",schedulename);
					   jsonObj.put("scheduleName",schedulename);
					
				   }

				   mailFormat = null;
				   if(returnHash.get("scheduleMailFormat") != null ){
					   Object mailObj  = returnHash.get("scheduleMailFormat");
					   if(mailObj instanceof String[]){
						   String schedulemailformat[] = (String[])mailObj;
						   mailFormat = schedulemailformat[0];
					   }
					   else
						   mailFormat =  (String) returnHash.get("scheduleMailFormat");

					   
				   }
				   if(mailFormat == null || mailFormat.equalsIgnoreCase("null")){
					   mailFormat = "pdf";
				   }
				   jsonObj.put("scheduleMailFormat",mailFormat);
				   
				   //To avoid duplicate rmDispName and trgtType in cached case for every schedule. 
				   trgtType = null;
				   rmDispName = null;
				   
				   Object obj 		= 	returnHash.get("er_trgttype");
				   Object rmObj	=	returnHash.get("er_RmDispName");
				   if(obj != null){
					   if(obj instanceof String[]){
						   String trgtTypes[] = (String[])obj;
						   trgtType = trgtTypes[0];
					   }
					   else
						   trgtType =  (String) returnHash.get("er_trgttype");

				   }
				   if(rmObj != null){
					   if(rmObj instanceof String[]){
						   
						   String rmDispNames[] = (String[])rmObj;
						   rmDispName = rmDispNames[0];
					   }else{
						
						   rmDispName = (String)rmObj;	
					   }
				   }
				   ErReportParam reportParam	= new ErReportParam(scheduleArray[i].getDetails());

				   reportNameNew 	= reportParam.getReportNameNew();

		
				   if(reportNameNew.startsWith("HomePage") ){
					   actionUrl+= "&er_rtype=HomePage";
				   }
				   jsonObj.put("scheduleUrl",actionUrl );
							   if(reportNameNew.startsWith("HomePage") ){
								   reportName = "Infrastructure Overview" ;
							   } else if(reportNameNew.startsWith("Logons-")){
								   reportName = "Successful Logons Report" ;
							   } else if(reportNameNew.startsWith("FailedLogons-")){
								   reportName = "Failed Logons Report" ;
							   } else if(reportNameNew.startsWith("AdminAuditLog-")){
								   reportName = "Admin Audit Log Report" ;
							   } else if(reportNameNew.startsWith("MonitorAuditLog-")){
								   reportName = "Monitor Audit Log Report" ;
							   } else if(reportNameNew.startsWith("ReporterAuditLog-")){
								   reportName = "Reporter Audit Log Report" ;
							   } else if(reportNameNew.startsWith("ConfigAuditLog-")){
								   reportName = "Configuration Audit Log Report" ;
							   } else {
								   er_check = (String) (scheduleArray[i].getDetails().get("er_check"));
								   reportNameNew = new ErReportParam(scheduleArray[i].getDetails()).getReportNameNew() ;
								   if(reportNameNew.indexOf("VmGuestStatus_Report")>-1){
									   reportNameNew="Virtualization - VM Distribution";
							   	   }
								   reportName = reportNameNew ;
						   }
							   if(trgtType != null && trgtType.equalsIgnoreCase("ReportBuilder")){
								   reportName = rmDispName;
							   }
				   jsonObj.put("reportName",reportName);
				   
				   String mailFreq = scheduleArray[i].getMailFrequency();
				   jsonObj.put("mailFrequency",mappingInfo.getTextDescription("reporter.common."+mailFreq));
				   jsonObj.put("printFrequency",scheduleArray[i].getPrintFrequency());
				   
				   SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		
				   String schCreationTi = sdf.format(scheduleArray[i].getCreationTime());		// to get schedule creation time format as user's date format and user's selected timezone
				   String mdy = "", hms = "";

				   mdy = schCreationTi.substring(0,schCreationTi.indexOf(" "));
				   
				   if(DateUtil.isDate(mdy.trim(),dateFormatII)){
					   mdy = DateUtil.changeDateFormat(mdy.trim(),dateFormatII,currentDateFormat);
				   }else{
					   mdy = schCreationTi.trim();
				   }
				   hms = schCreationTi.substring(schCreationTi.indexOf(" ")+1);
				   
				   
				   EgTimeZoneConverter obEgTimeZoneConverter = new EgTimeZoneConverter(mdy+" "+hms, user);
				   tmpCdt = obEgTimeZoneConverter.getDate(false) + " " + obEgTimeZoneConverter.getTime();

				   jsonObj.put("creationTime",tmpCdt);

				   if(scheduleFrom != null && scheduleFrom.equals("showUsersSch") && userID.equalsIgnoreCase("All Users")){
						 jsonObj.put("scheduleUserName",scheduleuser);
				   }

				   schedulelistArrayJson.add(jsonObj);
				   if(schedulename != null && !schedulename.equalsIgnoreCase("null") && schedulename.length() > 0 ){
						if(schedulename.indexOf(",") > -1){
							schedulename = StringUtils.replace(schedulename,",", "|comma|");
						}
					}
				   
				   reportNameStr = "ScheduleName="+schedulename+","+"Report Type ="+reportName+","+"Mail on="+scheduleArray[i].getMailFrequency()+","+" Print on="+scheduleArray[i].getPrintFrequency()+","+" Creation Time="+localEgDate.egetDateUS(scheduleArray[i].getCreationTime().getTime());
					
				   actiVit.put(String.valueOf(scheduleId),reportNameStr);
			   }//for closed
			   
			   
			  if(scheduleArray.length == 0 && scheduleBookletArr_Len == 0){
				   screenlabelsJson.put("errorMsg",mappingInfo.getTextDescription("reporter.common.You do not have any schedules configured currently"));
			   }else{
				   screenlabelsJson.put("errorMsg","-");
			   }
			  }//if closed
			  
			    SimpleDateFormat sdfScheduleBooklet 	=	new SimpleDateFormat(dateFormatII + " HH:mm:ss");
			    SimpleDateFormat sdfScheduleBookletCr 	=	new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    String timeMergr = "";
			    String tmpBook = "";
				for(int i = 0;i < scheduleBookletArr_Len;i++){
					scheduleBooklet = scheduleBookletArray[i];
				
						 jsonObj =   new JSONObject();
						 String time = "May 20, 2016 11:36:28";
						try{
							
							int idx = scheduleBooklet.mailFrequency.indexOf("#");
							String mf	=	"";
							if(idx > -1)
								mf= scheduleBooklet.mailFrequency.substring(0,idx);
							else
								mf= scheduleBooklet.mailFrequency;
							
												
							 jsonObj.put("sch_id",scheduleBooklet.scheduleBookletID+"B"); // used for on hover hyper link
							 jsonObj.put("scheduleToolTip","Booklet Schedule");
							 jsonObj.put("scheduleName",scheduleBooklet.scheduleBookletName);
							 jsonObj.put("scheduleUrl","ErScheduleBookletView.jsp?sbID="+scheduleBooklet.scheduleBookletID+"&sbNme="+EgURLEncoder.encode(scheduleBooklet.scheduleBookletName, "UTF-8") );
							 jsonObj.put("reportName","Schedule Booklet");
							 jsonObj.put("mailFrequency",mf);
							 jsonObj.put("printFrequency","None");
							 jsonObj.put("needToMerge",scheduleBooklet.needToMerge);
							 tmpCdt = "";
							 tmpCdt = sdfScheduleBooklet.format(sdfScheduleBookletCr.parse(scheduleBooklet.createdDate));
							
							 String mdy = "";	//To Hold M-D-Y of schedule creation
							 String hms = "";	//To Hold h:m:s of schedule creation
							 EgTimeZoneConverter conv1;
							 
							 mdy = tmpCdt.substring(0,tmpCdt.indexOf(" "));
							 if(DateUtil.isDate(mdy.trim(),dateFormatII)){
								   mdy = DateUtil.changeDateFormat(mdy.trim(),dateFormatII,currentDateFormat);
								   hms = tmpCdt.substring(tmpCdt.indexOf(" ")+1);
								   conv1 = new EgTimeZoneConverter(mdy+" "+hms, user);
								   tmpCdt = conv1.getDate(false)+" "+conv1.getTime();
								  
							   }else{
								 	tmpCdt = tmpCdt.trim();
								conv1 = new EgTimeZoneConverter(tmpCdt, user);
								tmpCdt = conv1.getDate(false)+" "+conv1.getTime();
							   }
							 
						 time = tmpCdt ;
						}catch(Exception e){
							System.out.println(e);
							e.printStackTrace();
						}
						
							 jsonObj.put("creationTime",time);
						
						schedulelistArrayJson.add(jsonObj);
					

				}
				
				int arL	=	0;
				if(scheduleArray!=null) 
					arL	=	(scheduleArray.length);
				int noOfSch	=	arL+scheduleBookletArr_Len;
				paramsJson.put("recordsPerPage",String.valueOf(noOfSch));					
				resultbodyJson.put("scheduleListJson", schedulelistArrayJson);
				  
			}

		session.setAttribute("sch_AuditLogValue",actiVit);
		  
		  resultbodyJson.put("hiddenParams", hiddenparamsJson);
		  resultbodyJson.put("screenLabels", screenlabelsJson);
		  rootJson.put("rootJson", resultbodyJson);
		 String pageURL = "/reporter/ErViewSchedule.jsp?";
		 if((scheduleFrom != null && scheduleFrom.equals("showUsersSch")))
			 pageURL = "/reporter/ErShowUserSchedules.jsp?";

		  String qryStr = ErUtils.prepareQueryString(request.getParameterMap());
		  ArrayList queryAr = new ArrayList();
		  if(request.getParameter("cmd") != null && request.getParameter("cmd").equals("View")){
			  HashMap prevMap = ErUtils.parseQueryString(qryStr);
			  try{
				  
				  prevMap.remove("sch_name");
				  prevMap.remove("id");
				  prevMap.remove("mid");
				  
			  }catch(Exception e){
				  e.printStackTrace();
			  }
			  qryStr = ErUtils.prepareQueryString(prevMap);
			  
			  if((scheduleFrom != null && scheduleFrom.equals("showUsersSch"))){
				  
				  session.setAttribute("reportLastAccessedURL","/final/reporter/ErShowUserSchedules.jsp?enableBack=false"+"&"+qryStr);
				  queryAr.add("/reporter/ErShowUserSchedules.jsp?");
			  }else{
				  if(auditlog){
					session.setAttribute("adminLastAccessedURL","/final/admin/viewSchedule.jsp?enableBack=false"+"&"+qryStr);
					queryAr.add("/admin/viewSchedule.jsp?");
				  }else{
					session.setAttribute("reportLastAccessedURL","/final/reporter/ErViewSchedule.jsp?enableBack=false"+"&"+qryStr);
					queryAr.add("/reporter/ErViewSchedule.jsp?");
				  }
			  }
			 queryAr.add(qryStr);
		  }else if(request.getParameter("cmd") != null && request.getParameter("cmd").equals("Delete")){
			
			  if(auditlog){
				  session.setAttribute("adminLastAccessedURL","/final/admin/viewSchedule.jsp?cmd=View");
			  }else{
				  session.setAttribute("reportLastAccessedURL","/final/reporter/ErViewSchedule.jsp?cmd=View");
			  }			
		}else if(request.getParameter("cmd") != null && request.getParameter("cmd").equals("viewsch")){	
			if((scheduleFrom != null && scheduleFrom.equals("showUsersSch"))){
				session.setAttribute("reportLastAccessedURL","/final/reporter/ErShowUserSchedules.jsp?");
				queryAr.add("/reporter/ErShowUserSchedules.jsp?");
			}else{
				if(!auditlog){
				session.setAttribute("reportLastAccessedURL","/final/reporter/ErViewSchedule.jsp");
				}
			 queryAr.add("/reporter/ErViewSchedule.jsp");
			}
			
			 queryAr.add(qryStr);
		}else{			
			 if(auditlog){}else{
			session.setAttribute("reportLastAccessedURL","/final/reporter/ErViewSchedule.jsp?"+qryStr);
			 }
		}
		if(queryAr != null && queryAr.size() > 0){
			session.setAttribute("backQuery",hepObj.setBackQueryMap(backQuery,hepObj.getBackID(),queryAr));
		}
		
		return rootJson;
	 }
	 
	 public JSONObject getActivityLogScheduleJson(HttpServletRequest request) {
		 
			JSONObject rootJson = new JSONObject();
			HttpSession session = request.getSession(false);

			JSONObject resultbodyJson = new JSONObject();
			JSONObject paramsJson = new JSONObject();
			JSONObject ActivityLogJson = null;
			
			JSONArray ActivityLogArrayJson = new JSONArray();
			JSONArray userArrayJson = new JSONArray();
			JSONArray scheduleLogGridJsonArray = new JSONArray();

			String sessionId = session.getId();
			User user = UserRegistry.getInstance().getUser(sessionId);
			String iniFileName	= "eg_ui.ini";  
			String installDir = EgInstallInfo.getInstallDir() + "/manager/config/";
			String iniFileLocation = installDir + iniFileName;
			IniFile iniFileObj = new IniFile(iniFileLocation);
			
			HashMap map = new HashMap();
			
			String er_type=request.getParameter("er_type");
			if(er_type==null || er_type.length()==0){
				er_type="usersLog";
			}
			JSONObject labelsJson2 = null;
			JSONArray typeJsonsArray = new JSONArray();
			
			
			labelsJson2= new JSONObject();
			labelsJson2.put("displayField", "Users");
			labelsJson2.put("valueField", "usersLog");
			typeJsonsArray.add(labelsJson2);
			
			labelsJson2.put("displayField", "Log");
			labelsJson2.put("valueField", "activityLog");
			typeJsonsArray.add(labelsJson2);
			
			
			paramsJson.put("selectedGridType", er_type);
			resultbodyJson.put("gridTypeArray", typeJsonsArray);

			String strUsersTemp = request.getParameter("er_users");
			
			ArrayList alUsersForSchedule = ErScheduleTask.getAlUsersForSchedule();
			if(alUsersForSchedule != null && alUsersForSchedule.size() >= 1){
				labelsJson2 = new JSONObject();
				labelsJson2.put("displayField",mappingInfo.getTextDescription("reporter.common.All Users"));
				labelsJson2.put("valueField","All Users");
				userArrayJson.add(labelsJson2);
				
			}
				

			if(alUsersForSchedule != null && alUsersForSchedule.size() > 0){									

				for(int k=0; k<alUsersForSchedule.size(); k++)	{
					labelsJson2	=	new JSONObject();
					String username = (String) alUsersForSchedule.get(k);
					if(username != null && username.length() > 0 )	{
						labelsJson2.put("displayField",username);
						labelsJson2.put("valueField",username);
						userArrayJson.add(labelsJson2);
						
					}
				}
			}else{
				labelsJson2	=	new JSONObject();
				labelsJson2.put("displayField",mappingInfo.getTextDescription("reporter.common.Not Applicable"));
				labelsJson2.put("valueField","Not Applicable");
				userArrayJson.add(labelsJson2);
			}
			System.out.println("strUsersTemp "+strUsersTemp);
			paramsJson.put("selectedUserType", strUsersTemp);			
			resultbodyJson.put("userArray",userArrayJson);

									
			String currentDateFormat = 	iniFileObj.getValue("CURRENT_DATE_FORMAT","selectedDateFormat");
			if(user != null){
				currentDateFormat =user.getUserDateFormat();			
			}
			
			JSONObject screenlabelsJson = new JSONObject();
			JSONObject hiddenparamsJson = new JSONObject();
						
			screenlabelsJson.put("reporter.common.SCHEDULES",mappingInfo.getTextDescription("reporter.common.SCHEDULES"));
			screenlabelsJson.put("reporter.common.Back",mappingInfo.getTextDescription("reporter.common.Back"));
			screenlabelsJson.put("reporter.common.Schedule Name",mappingInfo.getTextDescription("reporter.common.Schedule Name"));
			screenlabelsJson.put("reporter.common.Schedule User",mappingInfo.getTextDescription("reporter.common.Schedule User"));
			screenlabelsJson.put("reporter.common.Creation time",mappingInfo.getTextDescription("reporter.common.Creation time"));
			screenlabelsJson.put("reporter.common.Status",mappingInfo.getTextDescription("reporter.common.Status"));
			

			HashMap backQuery = (HashMap) session.getAttribute("backQuery");
			
			String backQnumber = request.getParameter("backQnumber");

			String backServletName = request.getParameter("backServletName");

			String fromNavLink = request.getParameter("fromNavLink");
			 String favSchBackDisplay = (String)session.getAttribute("favSchBackDisplay");

			 ErHelperUtils hepObj = null;
			if(backServletName!=null && !backServletName.equals(""))			
			 hepObj = new ErHelperUtils(backQuery,backQnumber,backServletName);
			else
			 hepObj = new ErHelperUtils(backQuery,backQnumber);

			if(fromNavLink == null || !fromNavLink.equalsIgnoreCase("True")){
				 if(favSchBackDisplay != null && favSchBackDisplay.equalsIgnoreCase("Yes")){

					 		hiddenparamsJson.put("ID","backQnumber="+hepObj.getBackID()+"&"+hepObj.getQueryString() );
									 }
					}
			
			String scheduleDate = request.getParameter("er_scheduleDate");

			ArrayList dataArr;

			String mSubstring = null;
			try{				
				File[] backupfiles=new File(EgInstallInfo.getInstallDir()+"/manager/backup").listFiles();
				ArrayList fileAr = new ArrayList(Arrays.asList(backupfiles));
				fileAr.add(new File(EgInstallInfo.getInstallDir()+"/manager/logs/"));
				String fileName = null;
				ArrayList scheduleDateArr = null;
				
				int activityLogCnt = 0;
				if(fileAr!=null && fileAr.size()>0){
					ArrayList dateList = new ArrayList();		// dates already offered in the date list
					for(int i = 0 ; i< fileAr.size(); i++)
					{
						File f1=(File)fileAr.get(i);
						
						
						if(f1.isDirectory())
						{
							
							fileName=f1.getAbsolutePath()+"/activity_log";							
							File logFile = new File(fileName);
											
							dataArr = new ArrayList();		
							if(logFile.exists()){					//if  to check Activity_log file exist or not
								
								BufferedReader fileReader = new BufferedReader(new FileReader(logFile));
								String strLogValue = fileReader.readLine();
															
								while(strLogValue != null )	{
									
									ActivityLogJson	=	new JSONObject();
									mSubstring = strLogValue;	
									if(strLogValue.indexOf(" ")>-1){
										mSubstring = strLogValue.substring(0,strLogValue.indexOf(" "));
									}
									
									if(map != null && map.get(mSubstring) != null){
										scheduleDateArr = (ArrayList)map.get(mSubstring);										
										scheduleDateArr.add(strLogValue);
										map.put(mSubstring,scheduleDateArr);
									}else{
										dataArr = new ArrayList();										
										dataArr.add(strLogValue);
										map.put(mSubstring,dataArr);									
									}
									
									if(!dateList.contains(mSubstring)){
										strLogValue = DateUtil.changeDateFormat(mSubstring,"dd/MM/yyyy",currentDateFormat);
										ActivityLogJson.put("displayField",strLogValue);
										ActivityLogJson.put("valueField",	mSubstring);
										ActivityLogArrayJson.add(ActivityLogJson);
									}
									dateList.add(mSubstring);
									strLogValue = fileReader.readLine();

								}//while(strLogValue != null ) closing
							}else{
								activityLogCnt = activityLogCnt + 1;
							}// active log file if condition
						}
					}
				}else{
						ActivityLogJson = new JSONObject();
						ActivityLogJson.put("displayField",mappingInfo.getTextDescription("reporter.common.Not Applicable"));
						ActivityLogJson.put("valueField","Not Applicable");
						ActivityLogArrayJson.add(ActivityLogJson);
				}
					System.out.println("activityLogCnt ______ "+activityLogCnt);	
					System.out.println("fileAr.size() ______ "+fileAr.size());	
					if(activityLogCnt == fileAr.size()){
						ActivityLogJson = new JSONObject();
						ActivityLogJson.put("displayField",mappingInfo.getTextDescription("reporter.common.Not Applicable"));
						ActivityLogJson.put("valueField","Not Applicable");
						ActivityLogArrayJson.add(ActivityLogJson);
					}
			}catch(Exception exception){
				exception.printStackTrace();
			}
			
			
			resultbodyJson.put("activityLogArr", ActivityLogArrayJson);
		  
		  if(scheduleDate != null && scheduleDate.length() > 0){
			  paramsJson.put("selectedScheduleDate", scheduleDate);
		  }else{
			  paramsJson.put("selectedScheduleDate", ((JSONObject)ActivityLogArrayJson.get(0)).get("valueField"));
		  }
		  resultbodyJson.put("pageParams", paramsJson);

			
			System.out.println("map -------->>>> "+map);
			String scheduleDateForSubString = request.getParameter("er_scheduleDate");
			System.out.println("scheduleDate -------->>>> "+scheduleDateForSubString);
			
			JSONObject ActivityGrid = null;
			
			
			ArrayList scheduleLst =	null;
			if(map !=null && map.size() > 0){
				if(scheduleDateForSubString != null && map.get(scheduleDateForSubString) != null){
					scheduleLst =	(ArrayList)map.get(scheduleDateForSubString);
				}
			
			
			LinkedHashSet uniquedSet = scheduleLst != null ? new LinkedHashSet(scheduleLst) : new LinkedHashSet();
			ArrayList  unique = new ArrayList(uniquedSet);
			
			System.out.println("scheduleLst ___________ "+unique);
						
			if(unique != null && unique.size()>0){	
			for(int i =0;i<unique.size();i++){	
				ActivityGrid = new JSONObject();
				String scheduleName = (String)unique.get(i);
				
				if(scheduleName != null && scheduleName.indexOf("Going to run ")>-1){
						String scheduleNameTemp = scheduleName.substring(scheduleName.indexOf("Going to run Schedule")+"Going to run Schedule".length(),scheduleName.indexOf(" for user "));
						String userNameTemp = scheduleName.substring(scheduleName.indexOf(" for user ")+" for user ".length());
						scheduleNameTemp = scheduleNameTemp.trim();
						userNameTemp = userNameTemp.trim();
						String status = "Failed";
						
						String timeTemp = scheduleName.substring(scheduleName.indexOf(scheduleDateForSubString)+scheduleDateForSubString.length(),scheduleName.indexOf(" INFO"));
						timeTemp =	timeTemp.trim();
						String displayDate = DateUtil.changeDateFormat(scheduleDateForSubString,"dd/MM/yyyy",currentDateFormat);
						String dateTimeTemp = displayDate+" "+timeTemp.trim();
						EgTimeZoneConverter obEgTimeZoneConverter = new EgTimeZoneConverter(dateTimeTemp, user);
						
						// a later mail line for the same schedule and user marks the run as successful
						for(int j = i+1; j< unique.size();j++){					
							String tempString = (String)unique.get(j);
							
							if(tempString != null && tempString.indexOf("Mailing report '"+scheduleNameTemp+"' for '"+userNameTemp+"'")>-1){
							status = "Success";
							timeTemp = tempString.substring(tempString.indexOf(scheduleDateForSubString)+scheduleDateForSubString.length(),tempString.indexOf(" INFO"));
							timeTemp = timeTemp.trim();
							dateTimeTemp = displayDate+" "+timeTemp.trim();
							obEgTimeZoneConverter = new EgTimeZoneConverter(dateTimeTemp, user);					
							break;
							}						
						}
						
							
						ActivityGrid.put("creationTime",obEgTimeZoneConverter.getDate(false) + " " + obEgTimeZoneConverter.getTime());
						ActivityGrid.put("status",status);
						ActivityGrid.put("reportName",scheduleNameTemp);
						ActivityGrid.put("user",userNameTemp);
						scheduleLogGridJsonArray.add(ActivityGrid);
					
				}//if(scheduleName != null && scheduleName.indexOf("Going to run")>-1){ closing
				
			}//for(int i =0;i<unique.size();i++){		
			}//if(unique != null && unique.size()>0){	
			
			System.out.println("scheduleLogGridArr _______ "+scheduleLogGridJsonArray);
			resultbodyJson.put("scheduleLogGridArr", scheduleLogGridJsonArray);
			}else{			
				screenlabelsJson.put("errorMsg","No Schedules has been configured!");
			}
			
			
			resultbodyJson.put("screenLabels", screenlabelsJson);		
			String qryStr = ErUtils.prepareQueryString(request.getParameterMap());
			ArrayList queryAr = new ArrayList();
			
			
			session.setAttribute("reportLastAccessedURL","/final/reporter/ErShowUserSchedules.jsp?enableBack=false"+"&"+qryStr);
			queryAr.add("/reporter/ErShowUserSchedules.jsp?");
			queryAr.add(qryStr);

			if(queryAr != null && queryAr.size() > 0){

			session.setAttribute("backQuery",hepObj.setBackQueryMap(backQuery,hepObj.getBackID(),queryAr));
					}
			
			rootJson.put("rootJson", resultbodyJson);
			return rootJson;

		 
	 }

}
