package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.admin.AuditLogThread;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.reporter.ErFavorite;
import zenrero.reporter.ErHttpServletRequestWrapper;
import zenrero.reporter.ErReportParam;
import zenrero.reporter.ErScheduleBookletBean;
import zenrero.reporter.ErScheduleListBean;
import zenrero.reporter.ErScheduleTask;
import zenrero.reporter.ErUserData;
import zenrero.reporter.ErUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import net.sf.json.JSONObject;

//*************************************
//       Schedule Controller
//*************************************

public class ErSchedulerC extends HttpServlet {

  public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

    HttpSession session = request.getSession(false);
    User user = null;
    boolean sessionValid = true;
    UserRegistry registry = UserRegistry.getInstance();
    if (session != null) {
       sessionValid = registry.isSessionValid(session.getId());
    }
    if (session == null || !sessionValid) {
      response.reset();
      response.sendError(HttpServletResponse.SC_FORBIDDEN);
      return;
    }

   if(session != null) {
        user =  UserRegistry.getInstance().getUser(session.getId());
   }
	AuditLogThread auditLogThreadObj = new AuditLogThread();
	String userIP = "";
	if(user != null) {
		auditLogThreadObj.setValue("User_id",user.getLoginID());
        userIP = User.getUserIP(session.getId());
		auditLogThreadObj.setValue("Host_ip",userIP);
		auditLogThreadObj.setValue("Session_id",session.getId());
		auditLogThreadObj.setValue("Category", "Reporter");
		auditLogThreadObj.setValue("Module", "Schedule");
	}
    String redirectJSP = "";
    boolean isAnyTimeSchedule = false;
    int isSchedulingAnyTime = 0;
    try {
          HashMap scheduleValues  = (HashMap)session.getAttribute("sch_AuditLogValue");
          session.removeAttribute("sch_AuditLogValue");

	String CONFIG_INI = "eg_ui.ini";
	String l_user_RootDir = EgInstallInfo.getInstallDir();
	String l_CONFIG_INI_Path = l_user_RootDir + "/manager/config/";
	IniFile l_IniFile = new IniFile(l_CONFIG_INI_Path + CONFIG_INI);
          ErUtils utils = new ErUtils();
       String currDateFormat = l_IniFile.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");

        String er_search = request.getParameter("er_search");

      if(session == null) {
        request.setAttribute("error","session error");
        redirectJSP = "/reporter/ErError.jsp";
      } else {
        String command = request.getParameter("cmd");
        String userId = ((ErUserData)session.getAttribute("UBean")).getUserId();

        if("Edit".equalsIgnoreCase(command)) {
          long id = Long.parseLong(request.getParameter("id"));
          redirectJSP = "/reporter/ErSaveSchedule.jsp?SaveTo=Modify";
          ErScheduleTask task = ErScheduleTask.getScheduleTask(id);
          if(task == null || !userId.equalsIgnoreCase(task.getUsername())) throw new ServletException("No such schedule"); // the session user's own schedules only
          request.setAttribute("ScheduleTask",task);
          request.setAttribute("requestFor","schedule_modify");

        } else if("viewsch".equalsIgnoreCase(command)) {
           redirectJSP = "/reporter/ErViewSchedule.jsp";

            request.setAttribute("TaskList",ErScheduleTask.getScheduleListForUser(userId,er_search) );
        }else if("Show".equalsIgnoreCase(command)) {

           long scheduleID = Long.parseLong(request.getParameter("id"));
           ErScheduleTask scheduleTask = ErScheduleTask.getScheduleTask(scheduleID);
           if(scheduleTask == null || !userId.equalsIgnoreCase(scheduleTask.getUsername())) throw new ServletException("No such schedule"); // the session user's own schedules only
           HashMap details = scheduleTask.getDetails();
         	details.put("fromSchedule", "Yes");
		details.put("fromScheduleModify", "Yes");
		details.put("schedule_id", (scheduleID+""));
String timeline = (String)details.get("er_timeline");
String er_rtype = null;
//the report type may be stored as a String[]
           			if(details != null) {
 				try{
           				er_rtype = (String)details.get("er_rtype");
				}catch(Exception e) {
					er_rtype = ((String[])(String[])details.get("er_rtype"))[0];
				}
			  }
           if(timeline != null && timeline.indexOf(" ") == -1) {
           		timeline = checkTimeline(timeline, er_rtype);
           		details.remove("er_timeline");
           		details.put("er_timeline", timeline);
           }
			EgDateInfo dinfo = new EgDateInfo();
			ErReportParam ep = new ErReportParam(details);
            ep.adjustToAbsTimeline(new Date(dinfo.egetUTCDate(false)));
            HashMap map = new HashMap(ep.getMap());

             request =  new ErHttpServletRequestWrapper(request, map);
           String controller = getController(map);
           if(!controller.matches("\\w+(\\.\\w+)*")) throw new ServletException("Not a report page: " + controller); // a page of /reporter/ or a servlet com.eg.*
           redirectJSP =(controller.startsWith("com.eg.") ? "/servlet/" : "/reporter/")+controller;
        }else if("View".equalsIgnoreCase(command)) {
            String trackerLanguage = request.getParameter("trackerLanguage");
            String scheduleFrom = request.getParameter("scheduleFrom");
            String reportType = request.getParameter("er_type");
            ErScheduleListBean beanObj = new ErScheduleListBean(userId, trackerLanguage);
            JSONObject jsonResponseObj = null;
            if(scheduleFrom != null && (scheduleFrom.equals("showUsersSch") && reportType.equals("activityLog"))){
               jsonResponseObj = beanObj.getActivityLogScheduleJson(request);
            }else {
               jsonResponseObj = beanObj.getConfiguredScheduleJson(request);
            }
            response.setContentType("application/json;charset=UTF-8");
            response.getWriter().write(jsonResponseObj.toString());
            redirectJSP = null;
            request.setAttribute("TaskList",ErScheduleTask.getScheduleListForUser(userId,er_search) );
        } else if (request.getParameter("Saved") != null &&
                   request.getParameter("Saved").equalsIgnoreCase("Yes")){
            if (request.getParameter("FavSave") != null && request.getParameter("FavSave").equalsIgnoreCase("Yes")) {
               redirectJSP="/reporter/ErFavorScheduleSaved.jsp";
            }
            else
            {
              redirectJSP="/reporter/ErFavorScheduleSaved.jsp";
              request.setAttribute("redirect","ErSchedulerC");
            }
        } else if("Save".equalsIgnoreCase(command)) {
          long id = Long.parseLong(request.getParameter("id"));
          String schedulename  = request.getParameter("sch_name");
          String mailfreq = request.getParameter("mail_freq");
          String mailon = request.getParameter("mail_on");
	  String[] days_of_week = request.getParameterValues("days_of_week");
          String days_of_week_value ="";
	  String schBookletID = request.getParameter("sbID");
	  String schedBookletName = request.getParameter("sbName");
	  String needToMerge = request.getParameter("needToMerge");
          String frmHours = request.getParameter("frmHours");
	  String toHours = request.getParameter("toHours");
	  String hoursRange = frmHours + ":" + toHours;
	  if(needToMerge == null)
	      needToMerge = "no";
	  if(days_of_week != null) {
             for(int iCntr=0; iCntr < days_of_week.length; iCntr++) {
                  String day = days_of_week[iCntr];
                 if((days_of_week.length - 1) == iCntr)
                    days_of_week_value = days_of_week_value + day;
                 else
                   days_of_week_value = days_of_week_value + day + ",";
             }
          }
          if(mailon == null)
             mailon = "None";
          String mailon_nm = request.getParameter("mail_onn");
          if(mailon_nm == null)
             mailon_nm = "None";
          String printon = request.getParameter("print_on");
          if(printon == null)
             printon = "None";
          String printfreq = request.getParameter("print_freq");
	  String scheduleType = request.getParameter("schedule_held_on");
          String mailDeliveryHrs = request.getParameter("fromHours");
          String mailDeliveryMins = request.getParameter("fromMinutes");
          String atFromTime_schedule = mailDeliveryHrs + ":" + mailDeliveryMins;
          EgDateInfo  l_dateInfo = new EgDateInfo();
		Calendar dateCal = Calendar.getInstance();
		Date currDate = new Date(l_dateInfo.egetUTCDate(false));
		dateCal.setTime(currDate);
		dateCal.setTimeZone(EgDateInfo.getRealTimeZone());
		dateCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mailDeliveryHrs));
		dateCal.set(Calendar.MINUTE, Integer.parseInt(mailDeliveryMins));
		dateCal.set(Calendar.SECOND, 0);
		Date fromTime = dateCal.getTime();
          try {
	      TimeZone realTimeZone = EgDateInfo.getRealTimeZone();
	      TimeZone timeZone = TimeZone.getTimeZone(user.getUserTimeZone());
		long offset = 0;
		boolean userTimeZoneDSTflg = timeZone.inDaylightTime(fromTime);
                // shift the time chosen in the user's time zone into the server's time zone
                if (user.getUserTimeZone() != null && !(user.getUserTimeZone()).equalsIgnoreCase("default")) {
                     if(realTimeZone.getDSTSavings() > 0 && timeZone.getDSTSavings() > 0)
                         offset = (realTimeZone.getRawOffset() + realTimeZone.getDSTSavings()) - (timeZone.getRawOffset() + timeZone.getDSTSavings());
                      else if(realTimeZone.getDSTSavings() > 0) {
                         if(realTimeZone.inDaylightTime(fromTime))
                             offset = (realTimeZone.getRawOffset() + realTimeZone.getDSTSavings()) - (timeZone.getRawOffset());
                          else
                             offset = (realTimeZone.getRawOffset()) - (timeZone.getRawOffset());
                      } else if(timeZone.getDSTSavings() > 0) {
                         if(userTimeZoneDSTflg)
                             offset = (realTimeZone.getRawOffset()) - (timeZone.getRawOffset() + timeZone.getDSTSavings());
                            else
                             offset = (realTimeZone.getRawOffset()) - (timeZone.getRawOffset());
                      } else
                         offset = (realTimeZone.getRawOffset()) - (timeZone.getRawOffset());
                 }
                    long changedtime = fromTime.getTime() + offset;
                    Date changedfromtime = new Date(changedtime);

                    SimpleDateFormat sf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                    sf.setTimeZone(EgDateInfo.getRealTimeZone());
                    String mDeliveryTime = sf.format(changedfromtime);
		    if(mDeliveryTime != null && mDeliveryTime.indexOf(" ") > -1)
                        atFromTime_schedule = mDeliveryTime.substring(mDeliveryTime.indexOf(" ")+1);
              } catch (Exception e) {
                 e.printStackTrace();
              }
          if(mailfreq != null && mailfreq.equalsIgnoreCase("Days_of_the_week"))
             mailfreq = mailfreq + "#" + days_of_week_value;
          if(mailfreq != null && mailfreq.equalsIgnoreCase("Weekly"))
             mailfreq = mailfreq + "#" + mailon;
          else if (mailfreq != null && mailfreq.equalsIgnoreCase("Monthly"))
            mailfreq = mailfreq + "#" + mailon_nm;
          else if(mailfreq != null && mailfreq.equalsIgnoreCase("Hourly"))
             mailfreq = mailfreq + "#" + days_of_week_value+ "#" +hoursRange;
          else
             mailon = "None";
          if(printfreq != null && printfreq.equalsIgnoreCase("Weekly"))
          	printfreq = printfreq + "#" + printon;
          else
                printon = "None";
	 if(scheduleType != null && scheduleType.equalsIgnoreCase("AnyTime")) {//if any time then mail_freq isAnyTime
                    mailfreq = mailfreq + "#" + atFromTime_schedule;
                    if(printfreq != null && !printfreq.equalsIgnoreCase("None"))
                       printfreq = printfreq + "#" + atFromTime_schedule;
                    isAnyTimeSchedule = true;
                    isSchedulingAnyTime=1;
          }
          String mailid = request.getParameter("mail_id");
	  String viewEdit = request.getParameter("isViaResizePopUp");
          HashMap details = ErUtils.parseQueryString(request.getParameter("details"));
	  if(viewEdit != null && viewEdit.equals("true"))
	  	details=ErUtils.parseDecodedQueryString(request.getParameter("details"));
	  details.remove("sch_name");
	  details.remove("com.eg.CSRF_NONCE");
          Object valObj = null;
          String key = null;
          Iterator iter = details.keySet().iterator();

 		while (iter.hasNext())
           {
             key = (String) iter.next();
	     if (key!=null && key.length()>0)
		{
			if ((key.equalsIgnoreCase("er_info") ||
			key.equalsIgnoreCase("er_cr_info") ||
			key.equalsIgnoreCase("er_user") ||
			key.equalsIgnoreCase("user_name") ||
			key.equalsIgnoreCase("infos") ||
			key.equalsIgnoreCase("hiddens") ||
			key.equalsIgnoreCase("er_group") ||
			key.equalsIgnoreCase("er_info_list") ||
			key.equalsIgnoreCase("er_combination") ||
			key.equalsIgnoreCase("tests") ||
			key.equalsIgnoreCase("er_selection") ||
			key.equalsIgnoreCase("er_application")))
     			{
				 valObj = details.get(key);
				 if (valObj instanceof String[])  {
                            		String[] vals=(String[])valObj;

                            		for (int i=0;i<vals.length;i++) {
                               			vals[i] = utils.specialCharDecode(vals[i]);
                           	    }
								details.put(key,vals);
				    }else if ( valObj instanceof String ) {
                            		String val = (String)valObj;
					        details.put(key,utils.specialCharDecode(val) );
				    }
       			}
	      }
	 }

                  if(ErScheduleTask.isScheduleNameExists(id, userId,schedulename)) {
                            ErScheduleTask task = new ErScheduleTask(id,userId,schedulename,mailfreq,printfreq,mailid,details,needToMerge);
                            request.setAttribute("ScheduleTask",task);
                     request.setAttribute("ERROR","Schedule Name Already Exists.");
			redirectJSP = "/reporter/ErSaveSchedule.jsp";
                    } else {
                    	ErScheduleBookletBean erSBBObj = new ErScheduleBookletBean();
                    	if(!"0".equals(schBookletID) && !"None".equals(schBookletID)){
                    		//existing schedule booklet: its mail settings are used
                    		ErScheduleBookletBean erSBBean = erSBBObj.getScheduleBookletInfoBySBID(schBookletID);
                    		mailfreq = erSBBean.mailFrequency;
                    		mailid = erSBBean.mailID;
                    		String needToMergeSB = erSBBean.needToMerge;

                    		ErScheduleTask task = new ErScheduleTask(id,userId,schedulename,mailfreq,printfreq,mailid,details,schBookletID, needToMergeSB);
                    		task.save();
                    		erSBBObj.updateScheduleIDsStatusWithBooklet(id+"",schBookletID);

                    	}else if("0".equals(schBookletID)) {//a new schedule booklet is created for this schedule

                    		System.out.println("sch_id ::::::::: new "+id);
                    		System.out.println("scheduleBID :::::  "+schBookletID);

                    		String maxScheduleBID = erSBBObj.getMaxRowIDOFScheduleBookletInfo();
                    		String createdBy = user.getLoginID();
                    		EgDateInfo  bookletDateInfo = new EgDateInfo();
                    		Date createDate = new Date(bookletDateInfo.egetUTCDate(false));
                    		bookletDateInfo.egetDate(createDate);

                    		ErScheduleTask task = new ErScheduleTask(id,userId,schedulename,mailfreq,printfreq,mailid,details,maxScheduleBID, needToMerge);
                        		task.save();

                        		String isAnyTime = "No";
                        		if(isSchedulingAnyTime != 0)
                        			isAnyTime = "Yes";
                        		erSBBObj.insertScheduleInfo(maxScheduleBID, createdBy, schedBookletName, mailfreq, mailid, createDate, isAnyTime, needToMerge);
                        		erSBBObj.updateBookletInfoInScheduleTable(id+"", maxScheduleBID, mailfreq, mailid);
                    	}else {
                    		//no schedule booklet
                    		ErScheduleTask task = new ErScheduleTask(id,userId,schedulename,mailfreq,printfreq,mailid,details,needToMerge);
                    		task.save();
                    	}

						redirectJSP="/reporter/ErFavorScheduleSaved.jsp";
                        request.setAttribute("redirect","ErSchedulerC");

           		    auditLogThreadObj.setValue("Activity","Create Schedule");
           		    if(mailfreq != null) {
           			auditLogThreadObj.setCurrentValue("Mail",request.getParameter("mail_freq"));
               		if((  mailon != null)  && (!mailon.trim().equals("") ) && (!mailon.equalsIgnoreCase("None")) ){
           			auditLogThreadObj.setCurrentValue("Mail on",mailon);
               		}
           		    }
           		    auditLogThreadObj.setCurrentValue("Mail Id",request.getParameter("mail_id"));
           		    auditLogThreadObj.setCurrentValue("Schedule type",scheduleType);
           		    if(isAnyTimeSchedule){
			        auditLogThreadObj.setCurrentValue("Schedule run at ",mailDeliveryHrs+":"+mailDeliveryMins);
           		    }
                    if(printfreq != null) {
	      			auditLogThreadObj.setCurrentValue("Print",request.getParameter("print_freq"));
                        if((  printon != null)  && (!printon.trim().equals("") ) && (!printon.equalsIgnoreCase("None")) ){
	      				auditLogThreadObj.setCurrentValue("Print on",printon);
                        }
                      }
       		        boolean compare_components = false;
       				boolean compare_tests = false;
        			boolean compare_topn = false;
            		Iterator setValues =  scheduleValues.keySet().iterator();
             		while(setValues.hasNext()) {
        			    String keys =  (String)setValues.next();
        			    String values = (String)scheduleValues.get(keys);

  					    if(keys != null && 	keys.equals("Schedule Name")) {
						    continue;
						}
 						String keyName=keys.trim();

        			    if(keyName.equalsIgnoreCase("Report Name") && (values.equalsIgnoreCase("Comparison-Components"))) {
        				    compare_components = true;
        				} else if(keyName.equalsIgnoreCase("Report Name") && (values.equalsIgnoreCase("Comparison-Tests"))) {
        				    compare_tests = true;
        				} else if(keyName.equalsIgnoreCase("Report Name") && (values.equalsIgnoreCase("Comparison-Top N"))) {
        				    compare_topn = true;
        				}

						 if(compare_components && (keyName.equalsIgnoreCase("Selected Combinations")))	{
             	 	 		StringTokenizer st=new StringTokenizer(values,",");
							String temp="";
                    	    while(st.hasMoreTokens()){
							    String newToken=st.nextToken() ;
							    if(newToken!=null && newToken.trim().length()>0) {
                                    temp=temp+",$Comparison-Components$:"+newToken;
								}
                            }
                            if(temp!= null && temp.trim().length()>0 && temp.charAt(0)==',') {
                                    temp=temp.substring(1);
							} else if(temp.trim().length()==0) {
							    temp=values;
							}
						    values=temp;
        			    } else if(compare_tests && (keyName.equalsIgnoreCase("Selected Combinations")))	{
                            StringTokenizer st=new StringTokenizer(values,",");
					        String temp="";
                            while(st.hasMoreTokens()){
							    String newToken=st.nextToken() ;
							    if(newToken!=null && newToken.trim().length()>0) {
 						                temp=temp+",$Comparison-Tests$:"+newToken;
								}
                            }
                            if(temp!= null && temp.trim().length()>0 && temp.charAt(0)==',') {
                                    temp=temp.substring(1);
							} else if(temp.trim().length()==0) {
                                        temp=values;
							}
                        	values=temp;
        			    } else if(compare_topn && (keyName.equalsIgnoreCase("Selected Combinations"))) {
              	 	 		StringTokenizer st=new StringTokenizer(values,",");
							String temp="";
                    	    while(st.hasMoreTokens()){
							    String newToken=st.nextToken() ;
							    if(newToken!=null && newToken.trim().length()>0) {
                                    temp=temp+","+getCompType("Selected Application",newToken.trim());
								}
                            }
                            if(temp!= null && temp.trim().length()>0 && temp.charAt(0)==',') {
                                    temp=temp.substring(1);
							} else if(temp.trim().length()==0) {
                                    temp=values;
						    }
                            values=temp;
                        }

						if(keyName.trim().equalsIgnoreCase("Selected Application")) {
        				   	values = getCompType("Selected Application",values);
        			    } else if(keyName.trim().equalsIgnoreCase("Selected CompType")) {
  						    values = getCompType("Selected CompType",values);
  					    } else if(keyName.trim().equalsIgnoreCase("Selected Tests") || keyName.trim().equalsIgnoreCase("Selected Test")) {
						    if(values != null && values.trim().length()>0 && values.indexOf(",")>-1) {
                                StringTokenizer st=new StringTokenizer(values,",");
                                String temp="";
								while(st.hasMoreTokens()){
									String newToken=st.nextToken() ;
									if(newToken!=null && newToken.trim().length()>0) {
                                        temp=temp+","+getCompTest(newToken.trim());
									}
								}
                                if(temp!= null && temp.length()>0 && temp.charAt(0)==',') {
                                        temp=temp.substring(1);
								}
                                values=temp;
						    } else {
	                    	    values = getCompTest(values);
	                    }
  					} else if(keyName.equalsIgnoreCase("Selected Components") || keyName.equalsIgnoreCase("Selected Component")) {
						if(values != null && values.trim().length()>0 && values.indexOf(",")>-1) {
                            StringTokenizer st=new StringTokenizer(values,",");
						    String temp="";
	                        while(st.hasMoreTokens()){
           					    String newToken=st.nextToken() ;
						        if(newToken!=null && newToken.trim().length()>0) {
	                                   temp=temp+","+getCompType("Selected Application",newToken.trim());
	  							}
                            }
		                    if(temp.charAt(0)==',') {
					           temp=temp.substring(1);
					        }
					        values=temp;
        				} else {
        		    	    values = getCompType("Selected Application",values);
        				}
        			}
        			auditLogThreadObj.setCurrentValue(keyName,values);
				}
                auditLogThreadObj.setValue("Description","Schedule "+request.getParameter("sch_name")+" has been created");
	           	auditLogThreadObj.sendItToDB();
                    }
                } else if("SaveSchedules".equalsIgnoreCase(command)) {
         try {
          String favidValues = request.getParameter("fav_id_value");
          String favNameValues = request.getParameter("fav_name");
          String erUserID = request.getParameter("eruserid");
          String needToMerge = request.getParameter("needToMerge");
	  if(needToMerge == null)
	      needToMerge = "no";
          String favAreadyExited = "";
          boolean anyExited = false;
          long id = Long.parseLong(request.getParameter("id"));
          String mailfreq = request.getParameter("mail_freq");
          String mailon = request.getParameter("mail_on");
	  String[] days_of_week = request.getParameterValues("days_of_week");
          String days_of_week_value ="";
	  if(days_of_week != null) {
             for(int iCntr=0; iCntr < days_of_week.length; iCntr++) {
                  String day = days_of_week[iCntr];
                 if((days_of_week.length - 1) == iCntr)
                    days_of_week_value = days_of_week_value + day;
                 else
                   days_of_week_value = days_of_week_value + day + ",";
             }
          }
          if(mailon == null)
             mailon = "None";
          String printon = request.getParameter("print_on");
          if(printon == null)
             printon = "None";
          String printfreq = request.getParameter("print_freq");
	  String scheduleType = request.getParameter("schedule_held_on");
          String mailDeliveryHrs = request.getParameter("fromHours");
          String mailDeliveryMins = request.getParameter("fromMinutes");
          String atFromTime_schedule = mailDeliveryHrs + ":" + mailDeliveryMins;
          try {
              EgDateInfo  l_dateInfo = new EgDateInfo();
	      TimeZone realTimeZone = EgDateInfo.getRealTimeZone();
	      TimeZone timeZone = TimeZone.getTimeZone(user.getUserTimeZone());
		Calendar dateCal = Calendar.getInstance();
		Date currDate = new Date(l_dateInfo.egetUTCDate(false));
		dateCal.setTime(currDate);
		dateCal.setTimeZone(EgDateInfo.getRealTimeZone());
		dateCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mailDeliveryHrs));
		dateCal.set(Calendar.MINUTE, Integer.parseInt(mailDeliveryMins));
		dateCal.set(Calendar.SECOND, 0);
		Date fromTime = dateCal.getTime();
		long offset = 0;
		boolean userTimeZoneDSTflg = timeZone.inDaylightTime(fromTime);
                // shift the time chosen in the user's time zone into the server's time zone
                if (user.getUserTimeZone() != null && !(user.getUserTimeZone()).equalsIgnoreCase("default")) {
                     if(realTimeZone.getDSTSavings() > 0 && timeZone.getDSTSavings() > 0)
                         offset = (realTimeZone.getRawOffset() + realTimeZone.getDSTSavings()) - (timeZone.getRawOffset() + timeZone.getDSTSavings());
                      else if(realTimeZone.getDSTSavings() > 0) {
                         if(realTimeZone.inDaylightTime(fromTime))
                             offset = (realTimeZone.getRawOffset() + realTimeZone.getDSTSavings()) - (timeZone.getRawOffset());
                          else
                             offset = (realTimeZone.getRawOffset()) - (timeZone.getRawOffset());
                      } else if(timeZone.getDSTSavings() > 0) {
                         if(userTimeZoneDSTflg)
                             offset = (realTimeZone.getRawOffset()) - (timeZone.getRawOffset() + timeZone.getDSTSavings());
                            else
                             offset = (realTimeZone.getRawOffset()) - (timeZone.getRawOffset());
                      } else
                         offset = (realTimeZone.getRawOffset()) - (timeZone.getRawOffset());
                 }
                    long changedtime = fromTime.getTime() + offset;
                    Date changedfromtime = new Date(changedtime);

                    SimpleDateFormat sf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                    sf.setTimeZone(EgDateInfo.getRealTimeZone());
                    String mDeliveryTime = sf.format(changedfromtime);
		    if(mDeliveryTime != null && mDeliveryTime.indexOf(" ") > -1)
                        atFromTime_schedule = mDeliveryTime.substring(mDeliveryTime.indexOf(" ")+1);
              } catch (Exception e) {
                 e.printStackTrace();
              }
           if(mailfreq != null && mailfreq.equalsIgnoreCase("Days_of_the_week"))
             mailfreq = mailfreq + "#" + days_of_week_value;
           if(mailfreq != null && mailfreq.equalsIgnoreCase("Weekly"))
             mailfreq = mailfreq + "#" + mailon;
           else
             mailon = "None";
           if(printfreq != null && printfreq.equalsIgnoreCase("Weekly"))
                printfreq = printfreq + "#" + printon;
          else
           printon = "None";
           if(scheduleType != null && scheduleType.equalsIgnoreCase("AnyTime")) {//if any time then mail_freq isAnyTime
                    mailfreq = mailfreq + "#" + atFromTime_schedule;
                    if(printfreq != null && !printfreq.equalsIgnoreCase("None"))
                            printfreq = printfreq + "#" + atFromTime_schedule;
                    isAnyTimeSchedule = true;
        	}
          String mailid = request.getParameter("mail_id");
          if(favidValues != null && favNameValues != null && favidValues.indexOf(",") > -1 && favNameValues.indexOf(",") > -1) {
           StringTokenizer st1 = new StringTokenizer(favidValues,",");
           StringTokenizer st2 = new StringTokenizer(favNameValues,",");
           while(st1.hasMoreTokens()) {
              long favid = Long.parseLong(st1.nextToken());
              String favName = st2.nextToken();
              ErFavorite fav = ErFavorite.getFavorite(favid);
              HashMap details = fav.getDetails();
              details.remove("fromSchedule");
			  details.put("fromSchedule", "Yes");
			  details.put("sch_name", favName);
              details.put("eruserid", erUserID);
              ErScheduleTask schTask = new ErScheduleTask(id,userId,favName,mailfreq,printfreq,mailid,details,needToMerge);
              if(ErScheduleTask.isScheduleNameExists(id, userId,favName)) {
                 favAreadyExited = favAreadyExited + favName + ",";
                 anyExited = true;
              } else {
                 schTask.save();
                   redirectJSP="/reporter/ErFavorScheduleSaved.jsp";
                request.setAttribute("redirect","ErSchedulerC");

               auditLogThreadObj.setValue("Activity","Create Schedule");
               if(mailfreq != null) {
               	auditLogThreadObj.setCurrentValue("Mail",request.getParameter("mail_freq"));
                   	if((  mailon != null)  && (!mailon.trim().equals("") ) && (!mailon.equalsIgnoreCase("None")) ){
               		auditLogThreadObj.setCurrentValue("Mail on",mailon);
                   	}
               }
               auditLogThreadObj.setCurrentValue("Mail Id",request.getParameter("mail_id"));
		auditLogThreadObj.setCurrentValue("Schedule type",scheduleType);
               if(isAnyTimeSchedule){
			auditLogThreadObj.setCurrentValue("Schedule run at ",mailDeliveryHrs+":"+mailDeliveryMins);
	       }
               	     	 if(printfreq != null) {
	      			auditLogThreadObj.setCurrentValue("Print",request.getParameter("print_freq"));
                        if((  printon != null)  && (!printon.trim().equals("") ) && (!printon.equalsIgnoreCase("None")) ){
	      				auditLogThreadObj.setCurrentValue("Print on",printon);
                        }
                      }
       			boolean compare_components = false;
       			boolean compare_tests = false;
        		boolean compare_topn = false;

            		Iterator setValues =  scheduleValues.keySet().iterator();
             		while(setValues.hasNext()) {
        				String keys =  (String)setValues.next();
        				String values = (String)scheduleValues.get(keys);
  						if(keys != null && 	keys.equals("Schedule Name"))
						  continue;
 						String keyName=keys.trim();

        			    if(keyName.equalsIgnoreCase("Report Name") && (values.equalsIgnoreCase("Comparison-Components"))) {
        						compare_components = true;
        				} else if(keyName.equalsIgnoreCase("Report Name") && (values.equalsIgnoreCase("Comparison-Tests"))) {
        						compare_tests = true;
        				} else if(keyName.equalsIgnoreCase("Report Name") && (values.equalsIgnoreCase("Comparison-Top N"))) {
        						compare_topn = true;
        				}
        			  if(compare_components && (keyName.equalsIgnoreCase("Selected Combinations")))	{
                             	 	StringTokenizer st=new StringTokenizer(values,",");
					String temp="";
                                        while(st.hasMoreTokens()){
						String newToken=st.nextToken() ;
						     if(newToken!=null && newToken.trim().length()>0) {
                                        		temp=temp+",$Comparison-Components$:"+newToken;
						     }
                                        }
                                        if(temp!= null && temp.trim().length()>0 && temp.charAt(0)==',') {
						temp=temp.substring(1);
					} else if(temp.trim().length()==0) {
						temp=values;
					}
				        values=temp;
        			} else if(compare_tests && (keyName.equalsIgnoreCase("Selected Combinations")))	{
                                         StringTokenizer st=new StringTokenizer(values,",");
					 String temp="";
                                        while(st.hasMoreTokens()){
							String newToken=st.nextToken() ;
						     	if(newToken!=null && newToken.trim().length()>0) {
                                        		temp=temp+",$Comparison-Tests$:"+newToken;
						    	}
						}
                                        if(temp!= null && temp.trim().length()>0 && temp.charAt(0)==',') {
							temp=temp.substring(1);
						} else if(temp.trim().length()==0) {
							temp=values;
						}
							values=temp;
					} else if(compare_topn && (keyName.equalsIgnoreCase("Selected Combinations")))	{
                       	 	 	StringTokenizer st=new StringTokenizer(values,",");
					String temp="";
                                        while(st.hasMoreTokens()){
							String newToken=st.nextToken() ;
							if(newToken!=null && newToken.trim().length()>0) {
                                           		temp=temp+","+getCompType("Selected Application",newToken.trim());
							}
						}
                                        if(temp!= null && temp.trim().length()>0 && temp.charAt(0)==',') {
                                                 temp=temp.substring(1);
						} else if(temp.trim().length()==0) {
                                                 	temp=values;
			        		}
                                                values=temp;
                                     }

                 			if(keyName.trim().equalsIgnoreCase("Selected Application")) {
        				values = getCompType("Selected Application",values);
        		 		} else if(keyName.trim().equalsIgnoreCase("Selected CompType")) {
        				values = getCompType("Selected CompType",values);
         				} else if(keyName.trim().equalsIgnoreCase("Selected Tests") ||
  				           	      keyName.trim().equalsIgnoreCase("Selected Test")	) {
                            	if(values != null && values.trim().length()>0 && values.indexOf(",")>-1) {
                        		StringTokenizer st=new StringTokenizer(values,",");
                                        String temp="";
						while(st.hasMoreTokens()){
							String newToken=st.nextToken() ;
							if(newToken!=null && newToken.trim().length()>0) {
                                        			temp=temp+","+getCompTest(newToken.trim());
						        }
						}
                                        if(temp!= null && temp.length()>0 && temp.charAt(0)==',') {
								temp=temp.substring(1);
							 }
                                        values=temp;
        	                        } else { // value does not contain comma
	        	                    values = getCompTest(values);
	           	                }
  				} else if(keyName.equalsIgnoreCase("Selected Components") || keyName.equalsIgnoreCase("Selected Component")) {
					if(values != null && values.trim().length()>0 && values.indexOf(",")>-1) {
                        			StringTokenizer st=new StringTokenizer(values,",");
						String temp="";
	                                       	while(st.hasMoreTokens()){
           							String newToken=st.nextToken() ;
						     		if(newToken!=null && newToken.trim().length()>0) {
	                                           		temp=temp+","+getCompType("Selected Application",newToken.trim());
	  							}
	  			                        }
		                                if(temp.charAt(0)==',') {
					        	temp=temp.substring(1);
					    	        }
						values=temp;
        				} else {
        					values = getCompType("Selected Application",values);
        				}
        			}
        			auditLogThreadObj.setCurrentValue(keyName,values);
				}
                                auditLogThreadObj.setValue("Description","Schedule "+request.getParameter("sch_name")+" has been created");
	           	        auditLogThreadObj.sendItToDB();
              }
           }
          if(anyExited) {
           if(favAreadyExited.endsWith(","))
              favAreadyExited = favAreadyExited.substring(0,favAreadyExited.length() - 1);
           request.setAttribute("ERROR","Schedule Name Already Exists for the below mentioned Favorites." + favAreadyExited);
	   request.setAttribute("sch_already_ex", favAreadyExited);
           request.setAttribute("redirect","ErSchedulerC");
           redirectJSP="/reporter/ErFavorScheduleSaved.jsp";

          }
                }

		} catch(Exception ex) {
          ex.printStackTrace();
        }
                } else if("Modify".equalsIgnoreCase(command)) {
          long id = Long.parseLong(request.getParameter("id"));
          String schedulename  = request.getParameter("sch_name");
	  String scheduleType = request.getParameter("schedule_held_on");
	  String needToMerge = request.getParameter("needToMerge");
	  if(needToMerge == null)
		needToMerge = "no";
          String mailfreq = request.getParameter("mail_freq");
          String tmpmailfreq = mailfreq;
          String pre_mailfreq = request.getParameter("$_mail_freq");
          String mailon = request.getParameter("mail_on");
	  String[] days_of_week = request.getParameterValues("days_of_week");
          String days_of_week_value ="";
	  if(days_of_week != null) {
             for(int iCntr=0; iCntr < days_of_week.length; iCntr++) {
                  String day = days_of_week[iCntr];
                 if((days_of_week.length - 1) == iCntr)
                   days_of_week_value = days_of_week_value + day;
                 else
                   days_of_week_value = days_of_week_value + day + ",";
             }
          }
          if(mailon == null)
             mailon = "None";
          String mailon_nm = request.getParameter("mail_onn");
          if(mailon_nm == null)
             mailon_nm = "None";
          String pre_mailon = request.getParameter("$_mail_on");
          if(pre_mailon == null)
             pre_mailon = "None";
          String printfreq = request.getParameter("print_freq");
          String pre_printfreq = request.getParameter("$_print_freq");
          String printon = request.getParameter("print_on");
          if(printon == null)
            printon = "None";
          String pre_printon = request.getParameter("$_print_on");
          if(pre_printon == null)
             pre_printon = "None";
		  String pre_scheduleType = request.getParameter("$_schedule_type");
		  if(pre_scheduleType == null)
             pre_scheduleType = "DayEnd";
                String pre_scheduleAt = request.getParameter("$_schedule_at");
                    if(pre_scheduleAt == null)
                          pre_scheduleAt = "00:00";
                String mailDeliveryHrs = request.getParameter("fromHours");
                String mailDeliveryMins = request.getParameter("fromMinutes");
                String frmHours = request.getParameter("frmHours");
                String toHours = request.getParameter("toHours");
                String hoursRange = frmHours + ":" + toHours;

           if(mailfreq != null && mailfreq.equalsIgnoreCase("Days_of_the_week"))
            mailfreq = mailfreq + "#" + days_of_week_value;

          if(mailfreq != null && mailfreq.equalsIgnoreCase("Weekly"))
             mailfreq = mailfreq + "#" + mailon;
          else if(mailfreq != null && mailfreq.equalsIgnoreCase("Hourly"))
             mailfreq = mailfreq + "#" + days_of_week_value + "#" +hoursRange;
          else if(mailfreq != null && mailfreq.equalsIgnoreCase("Monthly"))
             mailfreq = mailfreq + "#" + mailon_nm;
          else
             mailon = "None";
          if(printfreq != null && printfreq.equalsIgnoreCase("Weekly"))
                printfreq = printfreq + "#" + printon;
          else
              printon = "None";
          if(pre_mailfreq != null && pre_mailfreq.equalsIgnoreCase("Weekly"))
                pre_mailfreq = pre_mailfreq + "#" + pre_mailon;
          else
              pre_mailon = "None";
          if(pre_printfreq != null && pre_printfreq.equalsIgnoreCase("Weekly"))
                pre_printfreq = pre_printfreq + "#" + pre_printon;
          else
             pre_printon = "None";

                  String mailTime = mailDeliveryHrs + ":" + mailDeliveryMins;
          try {
              EgDateInfo  l_dateInfo = new EgDateInfo();
 	      TimeZone realTimeZone = EgDateInfo.getRealTimeZone();
	      TimeZone timeZone = TimeZone.getTimeZone(user.getUserTimeZone());
                Calendar dateCal = Calendar.getInstance();
              Date currDate = new Date(l_dateInfo.egetUTCDate(false));
              dateCal.setTime(currDate);
              dateCal.setTimeZone(EgDateInfo.getRealTimeZone());
              dateCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(mailDeliveryHrs));
              dateCal.set(Calendar.MINUTE, Integer.parseInt(mailDeliveryMins));
              dateCal.set(Calendar.SECOND, 0);
              Date fromTime = dateCal.getTime();
              long offset = 0;
	boolean userTimeZoneDSTflg = timeZone.inDaylightTime(fromTime);
                // shift the time chosen in the user's time zone into the server's time zone
                if (user.getUserTimeZone() != null && !(user.getUserTimeZone()).equalsIgnoreCase("default")) {
                     if(realTimeZone.getDSTSavings() > 0 && timeZone.getDSTSavings() > 0)
                         offset = (realTimeZone.getRawOffset() + realTimeZone.getDSTSavings()) - (timeZone.getRawOffset() + timeZone.getDSTSavings());
                      else if(realTimeZone.getDSTSavings() > 0) {
                         if(realTimeZone.inDaylightTime(fromTime))
                             offset = (realTimeZone.getRawOffset() + realTimeZone.getDSTSavings()) - (timeZone.getRawOffset());
                          else
                             offset = (realTimeZone.getRawOffset()) - (timeZone.getRawOffset());
                      } else if(timeZone.getDSTSavings() > 0) {
                         if(userTimeZoneDSTflg)
                             offset = (realTimeZone.getRawOffset()) - (timeZone.getRawOffset() + timeZone.getDSTSavings());
                            else
                             offset = (realTimeZone.getRawOffset()) - (timeZone.getRawOffset());
                      } else
                         offset = (realTimeZone.getRawOffset()) - (timeZone.getRawOffset());
                 }
                    long changedtime = fromTime.getTime() + offset;
                    Date changedfromtime = new Date(changedtime);

                    SimpleDateFormat sf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                    sf.setTimeZone(EgDateInfo.getRealTimeZone());
                    String mDeliveryTime = sf.format(changedfromtime);
		    if(mDeliveryTime != null && mDeliveryTime.indexOf(" ") > -1)
                        mailTime = mDeliveryTime.substring(mDeliveryTime.indexOf(" ")+1);
              } catch (Exception e) {
                 e.printStackTrace();
              }

           if(tmpmailfreq != null && !tmpmailfreq.equalsIgnoreCase("Hourly") && scheduleType != null && scheduleType.equalsIgnoreCase("AnyTime")) {//if any time then mail_freq isAnyTime
                    mailfreq = mailfreq + "#" + mailTime;
                    if(printfreq != null && !printfreq.equalsIgnoreCase("None"))
                            printfreq = printfreq + "#" + mailTime;
                    isAnyTimeSchedule = true;
             }
          String mailid = request.getParameter("mail_id");
          String pre_mailid = request.getParameter("$_mail_id");
           String previousSchName = request.getParameter("$_sch_name");

           HashMap details =  ErUtils.parseQueryString(request.getParameter("details"));
           ErScheduleTask task = new ErScheduleTask(id,userId,schedulename,mailfreq,printfreq,mailid,details,needToMerge);
            task.sPrvSchName = previousSchName;
           if(ErScheduleTask.isScheduleNameExists(id, userId,schedulename)) {
		ErScheduleTask nTask = ErScheduleTask.getScheduleTask(id);
		if(nTask == null || !userId.equalsIgnoreCase(nTask.getUsername())) throw new ServletException("No such schedule"); // the session user's own schedules only
                nTask.sPrvSchName = previousSchName;
                request.setAttribute("ScheduleTask",nTask);
                redirectJSP = "/reporter/ErSaveSchedule.jsp?SaveTo=Modify";
                request.setAttribute("ERROR","Schedule Name Already Exists.");
                request.setAttribute("requestFor","schedule_modify");
           } else {
                        task.save();

                        redirectJSP="/reporter/ErFavorScheduleSaved.jsp";
                request.setAttribute("redirect","ErSchedulerC");

        		    auditLogThreadObj.setValue("Activity","Modify Schedule");
        		    auditLogThreadObj.setPreviousValue("Schedule Name",previousSchName);
        		    auditLogThreadObj.setCurrentValue("Schedule Name",request.getParameter("sch_name"));

        			if (pre_mailfreq!=null) {
	        			auditLogThreadObj.setPreviousValue("Mail",pre_mailfreq);
                        if((  pre_mailon != null)  && (!pre_mailon.trim().equals("") ) && (!pre_mailon.equalsIgnoreCase("None")) ){
	        				auditLogThreadObj.setPreviousValue("Mail on",pre_mailon);
                        }
        			}
        			if (mailfreq!=null) {
	        			auditLogThreadObj.setCurrentValue("Mail",request.getParameter("mail_freq"));
                        if((  mailon != null)  && (!mailon.trim().equals("") ) && (!mailon.equalsIgnoreCase("None")) ){
	        			auditLogThreadObj.setCurrentValue("Mail on",mailon);
                        }
                	}
        		    auditLogThreadObj.setPreviousValue("Mail Id",pre_mailid);
        		    auditLogThreadObj.setCurrentValue("Mail Id",request.getParameter("mail_id"));
             		    auditLogThreadObj.setPreviousValue("Schedule type",pre_scheduleType);
               	auditLogThreadObj.setCurrentValue("Schedule type",scheduleType);
                      if(isAnyTimeSchedule){
			    auditLogThreadObj.setPreviousValue("Schedule run at ",pre_scheduleAt);
			    auditLogThreadObj.setCurrentValue("Schedule run at ",mailDeliveryHrs+":"+mailDeliveryMins);
		      }
        			if (pre_printfreq!=null) {
	        		auditLogThreadObj.setPreviousValue("Print",pre_printfreq);
                        if((  pre_printon != null)  && (!pre_printon.trim().equals("") ) && (!pre_printon.equalsIgnoreCase("None")) ){
		        		auditLogThreadObj.setPreviousValue("Print on",pre_printon);
                        }
        			}
        			if (printfreq !=null) {
                	auditLogThreadObj.setCurrentValue("Print",request.getParameter("print_freq"));
                        if((  printon != null)  && (!printon.trim().equals("") ) && (!printon.equalsIgnoreCase("None")) ){
	      				auditLogThreadObj.setCurrentValue("Print on",printon);
                        }
                	}
        		   boolean compare_components = false;
        		   boolean compare_tests = false;
        		   boolean compare_topn = false;
       			 Iterator setValues =  scheduleValues.keySet().iterator();
        		 while(setValues.hasNext()) {
        			String keys =  (String)setValues.next();
        			String values = ((String)(String)scheduleValues.get(keys));

				String keyName=keys.trim();
        			if(keyName.equalsIgnoreCase("Report Name")	&& (values.equalsIgnoreCase("Comparison-Components"))  ) {
        				compare_components = true;
        			} else if(keyName.equalsIgnoreCase("Report Name")	&& (values.equalsIgnoreCase("Comparison-Tests"))   ) {
        				compare_tests = true;
                                              } else if(keyName.equalsIgnoreCase("Report Name") && (values.equalsIgnoreCase("Comparison-Top N"))) {
        						compare_topn = true;
			    }
        		    if(compare_components && (keyName.equalsIgnoreCase("Selected Combinations"))) {
                                    StringTokenizer st=new StringTokenizer(values,",");
					String temp="";
                            		while(st.hasMoreTokens()){
						String newToken=st.nextToken() ;
						if(newToken!=null && newToken.trim().length()>0) {
                                        	temp=temp+",$Comparison-Components$:"+newToken;
						}
					}
                                         if(temp!= null && temp.trim().length()>0 && temp.charAt(0)==',') {
						temp=temp.substring(1);
					} else if(temp.trim().length()==0) {
                                                temp=values;
			            		}
					   values=temp;
        			} else if(compare_tests && (keyName.equalsIgnoreCase("Selected Combinations"))) {
                                   StringTokenizer st=new StringTokenizer(values,",");
					String temp="";
                                    while(st.hasMoreTokens()){
							String newToken=st.nextToken() ;
							if(newToken!=null && newToken.trim().length()>0) {
                                           	temp=temp+",$Comparison-Tests$:"+newToken;
							}
					}
                                        if(temp!= null && temp.trim().length()>0 && temp.charAt(0)==',') {
							temp=temp.substring(1);
					} else if(temp.trim().length()==0) {
                                                temp=values;
						}
						values=temp;
        			} else if(compare_topn && (keyName.equalsIgnoreCase("Selected Combinations"))) {
                       	 	         StringTokenizer st=new StringTokenizer(values,",");
					 String temp="";
                                         while(st.hasMoreTokens()){
						String newToken=st.nextToken() ;
						if(newToken!=null && newToken.trim().length()>0) {
                                           		temp=temp+","+getCompType("Selected Application",newToken.trim());
						}
					}
                                        if(temp!= null && temp.trim().length()>0 && temp.charAt(0)==',') {
                                                 temp=temp.substring(1);
						 } else if(temp.trim().length()==0) {
                                                 	temp=values;
						   }
                                                values=temp;
                                    }
				if(keyName.trim().equalsIgnoreCase("Selected Application")) {
					values = getCompType("Selected Application",values);
	          	} else if(keyName.trim().equalsIgnoreCase("Selected CompType")) {
	        			values = getCompType("Selected CompType",values);
         			} else if(keyName.trim().equalsIgnoreCase("Selected Tests") ||
  				          	  keyName.trim().equalsIgnoreCase("Selected Test")) {
  					if(values != null && values.trim().length()>0 && values.indexOf(",")>-1) {
    	                                      StringTokenizer st=new StringTokenizer(values,",");
						String temp="";
                                                while(st.hasMoreTokens()){
							String newToken=st.nextToken() ;
						if(newToken!=null && newToken.trim().length()>0) {
                                                	temp=temp+","+getCompTest(newToken.trim());
							}
						}
                                                if(temp!= null && temp.length()>0 && temp.charAt(0)==',') {
							temp=temp.substring(1);
					         }
 						values=temp;
        				} else { // no comma separated values are there
	                       	    values = getCompTest(values);
	                    	}

        			} else if(keyName.equalsIgnoreCase("Selected Components") || keyName.equalsIgnoreCase("Selected Component")) {
					if(values != null && values.trim().length()>0 && values.indexOf(",")>-1) {
	                            		StringTokenizer st=new StringTokenizer(values,",");
						 String temp="";
	                                         while(st.hasMoreTokens()){
           							String newToken=st.nextToken() ;
						     		if(newToken!=null && newToken.trim().length()>0) {
	                                           		temp=temp+","+getCompType("Selected Application",newToken.trim());
	  							}
	  			                         }
		                                 if(temp.charAt(0)==',') {
					         	temp=temp.substring(1);
				                 }
					        values=temp;
        			   	} else {
        				   values = getCompType("Selected Application",values);
        				} //value has comma separated values or not
        			}
        			auditLogThreadObj.setCurrentValue(keyName,values);
				auditLogThreadObj.setPreviousValue(keyName,values);

        		 }
                         auditLogThreadObj.setValue("Description","Schedule "+previousSchName.trim()+" has been modified");
	          	 auditLogThreadObj.sendItToDB();
           }  // Schedule name already exists

          } else if("Delete".equalsIgnoreCase(command)) {
           String ids[] = request.getParameterValues("mid");
           StringBuffer scheduleBookletIDs = new StringBuffer();
           for(int i = 0; i < ids.length; i++) {
           		byte s = (byte)ids[i].indexOf("B");
           		if(s == -1){
	                    	AuditLogThread auditLogThreadObj1 = new AuditLogThread();
	                    	if(user != null) {
			    		auditLogThreadObj1.setValue("User_id",user.getLoginID());
        		                userIP = User.getUserIP(session.getId());
			    		auditLogThreadObj1.setValue("Host_ip",userIP);
			    		auditLogThreadObj1.setValue("Session_id",session.getId());
			    		auditLogThreadObj1.setValue("Category", "Reporter");
			    		auditLogThreadObj1.setValue("Module", "Schedule");
			    		auditLogThreadObj1.setValue("Activity","Delete Schedule");
	            		}

	            		String keyValueList = (String)scheduleValues.get(ids[i]);
	            		StringTokenizer scheduleValuesTokens = new StringTokenizer(keyValueList,",");

	            		String scheduleNameFinal = "";
	        	 		while(scheduleValuesTokens.hasMoreTokens()){
	        	 			 String eachKeyValueToken = scheduleValuesTokens.nextToken();
                                                   if(eachKeyValueToken!=null && !eachKeyValueToken.equalsIgnoreCase("null")&& (eachKeyValueToken.length()>0)&&
                                                   eachKeyValueToken.indexOf("|comma|")>-1)
		                           		eachKeyValueToken = StringUtils.replace(eachKeyValueToken,"|comma|",",");
		                                String key = eachKeyValueToken.substring(0,eachKeyValueToken.indexOf("="));
		                                key = key.trim();
		                                String value = eachKeyValueToken.substring( eachKeyValueToken.indexOf("=") + 1 ).trim();

	        	 			 if(key.equals("Mail on"))
	        	 				 key = "Mail Option";
	        	 			 else if(key.equals("Print on"))
	        	 				 key = "Print Option";
	        	 			 else if(key.equals("ScheduleName")){
	        	 				 scheduleNameFinal = value;
	        	 				 continue;
	        	 			 }
	        	 			 if(key.trim().equalsIgnoreCase("Creation Time")) {
	        				 String creationTime = value.substring(value.indexOf(" ")+1);
	        				 value = DateUtil.changeDateFormat(value,"MM/dd/yy",currDateFormat);
	        				 if(value.indexOf(",")>-1) {
	        					 value = StringUtils.replace(value,",","");
	        				 }
	        				 value += " "+creationTime;
	        				 auditLogThreadObj1.setCurrentValue(key,value);
	        			         } else {
	        			       	 if(!((key.equals("Print Option") || key.equals("Print on")) && value.equalsIgnoreCase("None")))
	        			         	 auditLogThreadObj1.setCurrentValue(key,value);
	        			 }
         				}
					auditLogThreadObj1.setValue("Description","Schedule "+scheduleNameFinal+" has been deleted");
	            		auditLogThreadObj1.sendItToDB();
	            	} else { // ids containing "B" refer to schedule booklets
            			String sch_id = ids[i];
	        	 		sch_id = sch_id.substring(0,s);
	        	 		System.out.println("bSchedule id  "+ids[i]);
	        	 		if(userId.equalsIgnoreCase(new ErScheduleBookletBean().getScheduleBookletInfoBySBID(sch_id).userID)) { // the session user's own booklets only
	        	 			scheduleBookletIDs.append(sch_id);
	        	 			scheduleBookletIDs.append(',');
	        	 		}
	         		}
           		}
           	String allBookletIDs = "";
	        	if(scheduleBookletIDs != null && scheduleBookletIDs.toString().length() > 0) {
	        		allBookletIDs = scheduleBookletIDs.substring(0, scheduleBookletIDs.length()-1);
	        		ErScheduleBookletBean erSBBObj = new ErScheduleBookletBean();
	        		erSBBObj.deleteScheduleBooklet(allBookletIDs);

	        	String schIDs = erSBBObj.getScheduleIDsAssociatedWithBookletID(allBookletIDs);
	        	if(schIDs != null && schIDs.trim().length() > 0){
	        		System.out.println("scheduleIDs "+schIDs);
	        		ErScheduleTask.delete(schIDs, userId); // the session user's own schedules only
	        	}
	        }
	                String schName = request.getParameter("id");
			String schdulename = request.getParameter("sch_name");
			ErScheduleTask task = null;
			boolean isAnyTime = false;
			if(schName != null && schName.length() > 0) {
				StringTokenizer st = new StringTokenizer(schName, ",");
				while(st.hasMoreTokens()) {
					String idVal = st.nextToken();
					// booklet ids (containing "B") are skipped
					byte s = (byte)idVal.indexOf("B");
					if(s==-1){
						long lId = Long.parseLong(idVal);
						task = ErScheduleTask.getScheduleTask(lId);
						String sType = task.getScheduleType();
						if(sType != null && sType.equalsIgnoreCase("AnyTime")) {
							isAnyTime = true;
							break;
						}
				  	}
				}
			}
			if(schdulename != null && schdulename.length() > 0) {
				if(user != null && schdulename != null && schdulename.length() > 0) {
					ErScheduleTask.delete(schdulename.trim(),user.getLoginID());
				}
			} else if(schName != null && schName.length() > 0){
				ErScheduleTask.delete(schName, userId); // the session user's own schedules only
			}

            if(isAnyTime) {
               ErAnyTimeScheduleThread.createInstance().interrupt();
            }

               redirectJSP = "/reporter/ErViewSchedule.jsp";
               request.setAttribute("TaskList",ErScheduleTask.getScheduleListForUser(userId,er_search) );
          } else if("excecute".equalsIgnoreCase(command)) { // executing the schedule manually
                EgDateInfo  l_dateInfo = new EgDateInfo();

                ErScheduleTask task = ErScheduleTask.getScheduleTask(Long.parseLong(request.getParameter("id")));
                if(task == null || !userId.equalsIgnoreCase(task.getUsername())) throw new ServletException("No such schedule"); // the session user's own schedules only
                HashMap details = task.getDetails();
                details.remove("throughSchedule");
			if(details.containsKey("fromScheduleModify"))
				details.remove("fromScheduleModify");
			details.put("fromScheduleView", "Yes");
                String controller = getControllerForView(details);
		String timeline = (String)details.get("er_timeline");
		String er_rtype = null;
                //the report type may be stored as a String[]
                                	if(details != null) {
 						try{
                                				er_rtype = (String)details.get("er_rtype");
						}catch(Exception e) {
							er_rtype = ((String[])(String[])details.get("er_rtype"))[0];
						}
					}
                if(timeline != null && timeline.indexOf(" ") == -1) {
			timeline = checkTimeline(timeline, er_rtype);
			details.remove("er_timeline");
			details.put("er_timeline", timeline);
		}

                ErReportParam ep = new ErReportParam(details);
		String l_targettype = "";
                //the target type may be stored as a String[]
 					try{
                                		l_targettype = (String)details.get("er_trgttype");
					}catch(Exception e) {
						l_targettype = ((String[])(String[])details.get("er_trgttype"))[0];
					}
                                if(!"VMTools".equals(l_targettype))
                                  ep.adjustToAbsTimeline(new Date(l_dateInfo.egetUTCDate(false)));
                HashMap map = new HashMap(ep.getMap());
		if(controller.equalsIgnoreCase("com.eg.ErSnapshotC")) {
			map.put("option","snap");
		} else if(controller.equalsIgnoreCase("com.eg.ErControllerServlet")) {
			map.put("er_view","GRAPH");
		} else if(controller.equalsIgnoreCase("com.eg.ErUptimeServletC") || controller.equalsIgnoreCase("com.eg.ErEsxVMServerReportC") || controller.equalsIgnoreCase("com.eg.ErVmSprawlReportC")||controller.equalsIgnoreCase("com.eg.ErCapacityReportC") || controller.equalsIgnoreCase("com.eg.ErCapacityPredictionReportC") || controller.equalsIgnoreCase("com.eg.ErVirtualClusterReportC")|| controller.equalsIgnoreCase("com.eg.ErAlarmHistoryC") || controller.equalsIgnoreCase("com.eg.ErRepoLiteC") || controller.equalsIgnoreCase("com.eg.ErVcCapacityReportC") || controller.equalsIgnoreCase("com.eg.ErVmCapacityAndCpuReportC") || controller.equalsIgnoreCase("com.eg.ErCapacityCorrelationReportC") || controller.equalsIgnoreCase("com.eg.ErSystemCapacityReportC") || controller.equalsIgnoreCase("com.eg.ErAppUsageReportC") || controller.equalsIgnoreCase("com.eg.ErVDIAssessmentController")|| controller.equalsIgnoreCase("com.eg.ErVMMovementC") || controller.equalsIgnoreCase("com.eg.ErCtxLogonSimulator")) {
			map.put("isSubmit","true");
		} else if(controller.equalsIgnoreCase("com.eg.ErEventLogController")) {
			map.put("er_option","submit");
		} else{
			map.put("isSubmit","true");
        }
		request =  new ErHttpServletRequestWrapper(request, map);
           if(!controller.matches("\\w+(\\.\\w+)*")) throw new ServletException("Not a report page: " + controller); // a page of /reporter/ or a servlet com.eg.*
           redirectJSP =(controller.startsWith("com.eg.") ? "/servlet/" : "/reporter/")+controller;
        }

        if(!"Edit".equalsIgnoreCase(command)) {
            request.setAttribute("TaskList",ErScheduleTask.getScheduleListForUser(userId) );
        }
      }
    } catch(Throwable th) {
      th.printStackTrace();
      request.setAttribute("error",th.getMessage());
		redirectJSP = "/reporter/ErError.jsp";
    }
    if (redirectJSP != null && !redirectJSP.equals("")) {
        getServletContext().getRequestDispatcher(redirectJSP).forward(request,response);
    }
}

 public String getCompLayer(String comp){
		comp="$layer$:"+comp;
		return comp;
	}
	public String getCompTest(String comp){
		comp="$test$:"+comp;
		return comp;
	}
	public String getCompMeasure(String comp){
		comp="$measure$:"+comp;
		return comp;
	}
	public String getCompMeasureAlert(String comp){
		comp="$measureAlert$:"+comp;
		return comp;
	}
	public String getCompType(String compCateGory,String comp){
		if(compCateGory.equalsIgnoreCase("Selected Application")){ // application
			StringTokenizer st=new StringTokenizer(comp,":");
			String newComp="";
			if(st.countTokens()==3){ // apptype:app:comp
				String apptype=st.nextToken();
				String app=st.nextToken();
				newComp="$ctype$:"+st.nextToken()+":"+apptype+":"+app;
			} else if(st.countTokens()==4) {
				String apptype=st.nextToken();
				String app=st.nextToken();
				String compType=st.nextToken();
				newComp="$ctype$:"+st.nextToken()+":"+apptype+":"+app+":"+compType;
			} else if(st.countTokens()==0){
				if(comp!=null && comp.trim().length()>0)
					newComp="$ctype$:"+comp;
			}
			comp=newComp;
		} else if(compCateGory.equalsIgnoreCase("Selected CompType")){ // CompType
			comp="$ctype$:"+comp;
		}
		return comp;
	}

/** The page of a user report's schedule type (er_trgttype), or null for another type. */
static String userReportPage(String targetType) {
	String[][] pages = { { "ActiveIdle Users", "ErActiveIdleUserReport.jsp" }, { "NetScaler Users", "ErNetScalerUserReport.jsp" },
			{ "Application Launch Count Report", "ErApplicationLaunchCountReport.jsp" }, { "RUM Health Report", "ErRumHealthReport.jsp" } };
	for (int i = 0; i < pages.length; i++)
		if (pages[i][0].equalsIgnoreCase(targetType))
			return pages[i][1];
	return null;
}

public String getController(Map map) {

          String gType = "";
          //the report type may be stored as a String[]
          	if(map != null) {
 		try {
                          gType = (String)map.get("er_rtype");
		}catch(Exception e) {
			gType = ((String[])(String[])map.get("er_rtype"))[0];
		}
          }
            String trackerType = "";
  	try{
            	  trackerType =(String)map.get("er_gtype");
	}catch(Exception e) {
		trackerType =((String[])(String[])map.get("er_gtype"))[0];
	}
               	  String targetType = "" ;
            	  try {
                         targetType =(String)map.get("er_trgttype");
		}catch(Exception e) {
			targetType = ((String[])(String[])map.get("er_trgttype"))[0];
		}
            String viewName = (String)map.get("er_ViewName");


            if(viewName != null && !viewName.equalsIgnoreCase("NULL") && viewName.equalsIgnoreCase("ErServicesHealth.jsp"))
            viewName = "ErServiceReport.jsp";
            else if(viewName != null && !viewName.equalsIgnoreCase("NULL") && viewName.equalsIgnoreCase("ErSlowTransaction.jsp"))
            viewName = "ErServiceReport.jsp";
            else if(viewName != null && !viewName.equalsIgnoreCase("NULL") && viewName.equalsIgnoreCase("ErAppUsageReport.jsp"))
            viewName = "ErThinClientApplication.jsp";
            if(trackerType != null && trackerType.equalsIgnoreCase("Citrix")) {
				if(targetType != null && (targetType.equalsIgnoreCase("Application Report") || targetType.equalsIgnoreCase("Application Usage")) ) {
					viewName = "ErThinClientApplication.jsp";
				}
				if(targetType != null && (targetType.equalsIgnoreCase("User Report") || targetType.equalsIgnoreCase("User Activity Report")) ) {
					viewName = "ErThinClientUserReport.jsp";
				}
				if(targetType != null && targetType.equalsIgnoreCase("Application User Details") ) {
					viewName = "ErThinClientApplicationUserDetails.jsp";
				}
			}
			if(trackerType != null && trackerType.equalsIgnoreCase("logon_simulator")) {
				if(targetType != null && (targetType.equalsIgnoreCase("locationBased") || targetType.equalsIgnoreCase("applicationBased")) ) {
					viewName = "ErCtxLogonSimulator.jsp";
				}
			}

			if(targetType !=null && targetType.trim().equalsIgnoreCase("VMotion Report")) {
				viewName = "ErVcVMotionReport.jsp";
			}
        if(viewName == null || viewName.equalsIgnoreCase("NULL") || viewName.length() <= 0 || viewName.indexOf("jsp") <= -1) {
				// no usable view name: derive it from the report type
				viewName = "null";
				if("Macro".equalsIgnoreCase(gType)) {
					viewName = "ErMacro.jsp";
				} else if("VMMovement".equalsIgnoreCase(targetType)) {
					viewName = "ErVirtualMovement.jsp";
				} else if("Network".equalsIgnoreCase(gType) || "System".equalsIgnoreCase(gType) || "Application".equalsIgnoreCase(gType)
					 || "Site".equalsIgnoreCase(gType) ) {
					viewName = "ErReporterMenu.jsp";
				} else if("Event".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Event Report")) {
					viewName = "ErCtxEventReport.jsp";
				} else if(("AlarmHistory".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Alarm History Report")) ||
					("UnknownHistory".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Unknown History Report"))) {
					viewName = "ErAlarmHistory.jsp";
				} else if("Comparison".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Tests")) {
					viewName = "ErCompareTest.jsp";
				} else if("Comparison".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Components")) {
					viewName = "ErComparison.jsp";
				} else if("Top N".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Top N")) {
					viewName = "ErTopNReports.jsp";
				} else if("Snapshot".equalsIgnoreCase(gType)) {
					viewName = "ErSnapshot.jsp";
				} else if("Farm".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Farm Report")) {
					viewName = "ErZoneReport.jsp";
				} else if("Consolidated".equalsIgnoreCase(gType) ) {
					String reportFor = (String)map.get("select_report");
					if(reportFor != null && reportFor.equalsIgnoreCase("WebTransactions")) {
						viewName = "ErServiceReport.jsp";
					} else if(reportFor != null && reportFor.equalsIgnoreCase("ServicesHealth")) {
						viewName = "ErServicesHealth.jsp";
					}
				} else if("server".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Server Report")) {
					viewName = "ErServerReport.jsp";
				} else if("EventLog".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Aggregation Report")) {
					if (map.get("reportfrom") != null && map.get("reportfrom").toString().equalsIgnoreCase("Printer Management")) {
						viewName = "ErClientPrinterAnalysis.jsp";
					} else {
						viewName = "ErEventLogViewer.jsp";
					}
				} else if("Virtualization".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("VMReport_esxReport")) {
					viewName = "ErEsxReport.jsp";
				}
				else if("Virtualization".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Virtual_Machine_Details")) {
					viewName = "ErEsxGuestReport.jsp";
				}
                else if( targetType.equalsIgnoreCase("VmGuestStatus_Report") ) {
					viewName = "ErVmGuestStatusReport.jsp";
				}

				else if("Virtualization".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Virtual_Center_Report")) {
					viewName = "ErVirtualCenterReport.jsp";
				} else if("Virtualization".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Virtual_Datacenters")) {
					viewName = "ErVirtualCenterReport.jsp";
				}else if("Virtual_Cluster_Details".equalsIgnoreCase(targetType) || "Virtual_Datacenters".equalsIgnoreCase(targetType)) {
					viewName = "ErVirtualDataCenter.jsp";
				} else if("uptime".equalsIgnoreCase(gType)) {
					viewName = "com.eg.ErUptimeServletC";
				}
                else if("Virtualization".equalsIgnoreCase(gType) && ("VMReport_esxStoreReport").equalsIgnoreCase(targetType)) {
					viewName = "com.eg.ErEsxStoreServerReportC";
				} else if("wyseReport".equalsIgnoreCase(targetType)) {
					viewName = "ErWyseReport.jsp";
				} else if("Billing".equals(gType)) {
					viewName = "ErCtxUserBilling.jsp";
				} else if(("logon_simulator").equals(gType)) {
					viewName = "ErCtxLogonSimulator.jsp";
				} else if(userReportPage(targetType) != null) {
					viewName = userReportPage(targetType);
				} else if(trackerType != null && trackerType.equalsIgnoreCase("Citrix")) {
					if(targetType != null && targetType.equalsIgnoreCase("Application Report")) {
						viewName = "ErThinClientApplication.jsp";
					} else if(targetType != null && targetType.equalsIgnoreCase("Session Report")) {
						viewName = "ErCtxSessionReport.jsp";
					} else if(targetType != null && targetType.equalsIgnoreCase("Farm Report")) {
						viewName = "ErCtxZoneReport.jsp";
					} else if(targetType != null && targetType.equalsIgnoreCase("User Report")) {
						viewName = "ErThinClientUserReport.jsp";
					} else if(targetType != null && targetType.equalsIgnoreCase("Application User Details")) {
						viewName = "ErThinClientApplicationUserDetails.jsp";
					}
				} else {
					if(map.get("viewName") != null)
                        viewName=(String)map.get("viewName");
				} //trackerType citrix else
			}
         return viewName;
	} //getController for the base report

public String getControllerForView(Map map) {

          String gType = "";
           //the report type may be stored as a String[]
          	String reportType = "";
          	if(map != null) {
 		try {
                           gType = (String)map.get("er_rtype");
          	   	   reportType= (String)map.get("reporttype");
		}catch(Exception e) {
			gType = ((String[])(String[])map.get("er_rtype"))[0];
		}
          }
            String trackerType = "";
  	try{
            	  trackerType =(String)map.get("er_gtype");
	}catch(Exception e) {
		trackerType =((String[])(String[])map.get("er_gtype"))[0];
	}
               	  String targetType = "" ;
            	  try {
                         targetType =(String)map.get("er_trgttype");
		}catch(Exception e) {
			targetType = ((String[])(String[])map.get("er_trgttype"))[0];
		}
            String viewName = (String)map.get("er_ViewName");


            if(viewName != null && !viewName.equalsIgnoreCase("NULL") && viewName.equalsIgnoreCase("ErServicesHealth.jsp"))
            viewName = "ErServiceReport.jsp";
            else if(viewName != null && !viewName.equalsIgnoreCase("NULL") && viewName.equalsIgnoreCase("ErSlowTransaction.jsp"))
            viewName = "ErServiceReport.jsp";
            else if(viewName != null && !viewName.equalsIgnoreCase("NULL") && viewName.equalsIgnoreCase("ErAppUsageReport.jsp"))
            viewName = "ErThinClientApplication.jsp";
            if(trackerType != null && trackerType.equalsIgnoreCase("Citrix")) {
				if(targetType != null && (targetType.equalsIgnoreCase("Application Report") || targetType.equalsIgnoreCase("Application Usage")) ) {
					viewName = "ErThinClientApplication.jsp";
				}
				if(targetType != null && (targetType.equalsIgnoreCase("User Report") || targetType.equalsIgnoreCase("User Activity Report")) ) {
					viewName = "ErThinClientUserReport.jsp";
				}
				if(targetType != null && targetType.equalsIgnoreCase("Application User Details") ) {
					viewName = "ErThinClientApplicationUserDetails.jsp";
				}
			}
			if(trackerType != null && trackerType.equalsIgnoreCase("logon_simulator")) {
				if(targetType != null && (targetType.equalsIgnoreCase("locationBased") || targetType.equalsIgnoreCase("applicationBased")) ) {
					viewName = "ErCtxLogonSimulator.jsp";
				}
			}

			if(targetType !=null && targetType.trim().equalsIgnoreCase("VMotion Report")) {
				viewName = "ErVcVMotionReport.jsp";
			}
                      if(viewName == null || viewName.equalsIgnoreCase("NULL") || viewName.length() <= 0) {
				// no usable view name: derive it from the report type
				viewName = "null";
				if("Macro".equalsIgnoreCase(gType)) {
					viewName = "ErMacro.jsp";
				} else if("VMMovement".equalsIgnoreCase(targetType)) {
					viewName = "ErVirtualMovement.jsp";
				} else if("Network".equalsIgnoreCase(gType) || "System".equalsIgnoreCase(gType) || "Application".equalsIgnoreCase(gType)
					 || "Site".equalsIgnoreCase(gType) ) {
					viewName = "ErReporterMenu.jsp";
				} else if("Event".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Event Report")) {
					viewName = "ErCtxEventReport.jsp";
				} else if(("AlarmHistory".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Alarm History Report")) ||
					("UnknownHistory".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Unknown History Report"))) {
					viewName = "ErAlarmHistory.jsp";
				} else if("Comparison".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Tests")) {
					viewName = "ErCompareTest.jsp";
				} else if("Comparison".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Components")) {
					viewName = "ErComparison.jsp";
				} else if("Top N".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Top N")) {
					viewName = "ErTopNReports.jsp";
				} else if("Snapshot".equalsIgnoreCase(gType)) {
					viewName = "ErSnapshot.jsp";
				} else if("Farm".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Farm Report")) {
					viewName = "ErZoneReport.jsp";
				} else if("Consolidated".equalsIgnoreCase(gType)) {
					String reportFor = (String)map.get("select_report");
					if(reportFor != null && reportFor.equalsIgnoreCase("WebTransactions")) {
						viewName = "ErServiceReport.jsp";
					} else if(reportFor != null && reportFor.equalsIgnoreCase("ServicesHealth")) {
						viewName = "ErServicesHealth.jsp";
					}
				} else if("server".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Server Report")) {
					viewName = "ErServerReport.jsp";
				} else if("EventLog".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Aggregation Report")) {
					if (map.get("reportfrom") != null && map.get("reportfrom").toString().equalsIgnoreCase("Printer Management")) {
						viewName = "ErClientPrinterAnalysis.jsp";
					} else {
						viewName = "ErEventLogViewer.jsp";
					}
				} else if("Virtualization".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("VMReport_esxReport")) {
					viewName = "ErEsxReport.jsp";
				} else if("Virtualization".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Virtual_Machine_Details")) {
					viewName = "ErEsxGuestReport.jsp";
				} else if( targetType.equalsIgnoreCase("VmGuestStatus_Report") ) {
					viewName = "ErVmGuestStatusReport.jsp";
				}
				else if("Virtualization".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Virtual_Center_Report")) {
					viewName = "ErVirtualCenterReport.jsp";
				} else if("Virtualization".equalsIgnoreCase(gType) && targetType.equalsIgnoreCase("Virtual_Datacenters")) {
					viewName = "ErVirtualCenterReport.jsp";
				}else if("Virtual_Cluster_Details".equalsIgnoreCase(targetType) || "Virtual_Datacenters".equalsIgnoreCase(targetType)) {
					viewName = "ErVirtualDataCenter.jsp";
				} else if("uptime".equalsIgnoreCase(gType)) {
					viewName = "com.eg.ErUptimeServletC";
				}else if("Virtualization".equalsIgnoreCase(gType) && ("VMReport_esxStoreReport").equalsIgnoreCase(targetType)) {
					viewName = "com.eg.ErEsxStoreServerReportC";
				} else if("wyseReport".equalsIgnoreCase(targetType)) {
					viewName = "ErWyseReport.jsp";
				} else if("Billing".equals(gType)) {
					viewName = "ErCtxUserBilling.jsp";
				} else if(("logon_simulator").equals(gType)) {
					viewName = "ErCtxLogonSimulator.jsp";
				} else if(userReportPage(targetType) != null) {
					viewName = userReportPage(targetType);
				} else if(trackerType != null && trackerType.equalsIgnoreCase("Citrix")) {
					if(targetType != null && targetType.equalsIgnoreCase("Application Report")) {
						viewName = "ErThinClientApplication.jsp";
					} else if(targetType != null && targetType.equalsIgnoreCase("Session Report")) {
						viewName = "ErCtxSessionReport.jsp";
					} else if(targetType != null && targetType.equalsIgnoreCase("Farm Report")) {
						viewName = "ErCtxZoneReport.jsp";
					} else if(targetType != null && targetType.equalsIgnoreCase("User Report")) {
						viewName = "ErThinClientUserReport.jsp";
					} else if(targetType != null && targetType.equalsIgnoreCase("Application User Details")) {
						viewName = "ErThinClientApplicationUserDetails.jsp";
					}
				} else {
					if(reportType != null && "vdi_insight".equalsIgnoreCase(reportType) ) {
						viewName = "com.eg.ErVDIAssessmentController";
					} else
					if(map.get("viewName") != null)
                        viewName=(String)map.get("viewName");
				} //trackerType citrix else
			}
         return viewName;
	} //getControllerForView

	private String checkTimeline(String timeline, String rType) {
		try {
			if(timeline.indexOf(" ") > -1)
				return timeline;
		if(timeline.indexOf("hour") > -1)
			return (timeline.substring(0,timeline.indexOf("hour"))+" "+timeline.substring(timeline.indexOf("hour")));
		if(timeline.indexOf("day") > -1)
			return (timeline.substring(0,timeline.indexOf("day"))+" "+timeline.substring(timeline.indexOf("day")));
		if(timeline.indexOf("week") > -1)
			return (timeline.substring(0,timeline.indexOf("week"))+" "+timeline.substring(timeline.indexOf("week")));
		if(timeline.indexOf("month") > -1)
			return (timeline.substring(0,timeline.indexOf("month"))+" "+timeline.substring(timeline.indexOf("month")));

	String timelineText = "";
	int timelineInt = 0;
		if(rType != null && rType.equalsIgnoreCase("Snapshot")) {
			timelineInt = Integer.parseInt(timeline) / 60;
		} else {
			timelineInt = Integer.parseInt(timeline);
		}
		if(timelineInt < 1) {
			timelineText = timeline+" mins";
		}
		if(timelineInt >= 1 && timelineInt < 24) {
	// Conversion of Hours
			if(timelineInt == 1)
				timelineText = timelineInt+" hr";
			else
				timelineText = timelineInt+" hrs";
		} else {
			int tempTimelineInt = timelineInt / 24;
	// Conversion of Days
			if(tempTimelineInt == 1)
				timelineText = tempTimelineInt+" day";
			else if(tempTimelineInt > 1 && tempTimelineInt < 7)
				timelineText = tempTimelineInt+" days";
			else if(tempTimelineInt >= ErUtils.getMaxDaysInMonth())
				timelineText = "1 month";
			else if (tempTimelineInt > 6) {
			// Conversion of Weeks
				tempTimelineInt = tempTimelineInt / 7;
				if(tempTimelineInt == 1)
					timelineText = tempTimelineInt+" week";
				else
					timelineText = tempTimelineInt+" weeks";
			}
		}
		return timelineText;
	} catch(Exception ex) {
		ex.printStackTrace();
	}
	return "1 day";
	}
}
