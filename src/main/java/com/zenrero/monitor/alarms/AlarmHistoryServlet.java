package com.zenrero.monitor.alarms;

import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.EgURLEncoder;
import com.eg.ErSchedulerdummy;
import com.eg.IniFile;
import com.eg.supermanager.EgElementInfo;
import com.eg.supermanager.EgThreadLocal;
import com.eg.supermanager.SmSessionData;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.monitor.AlarmHistoryModel;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.reporter.ErUserData;
import zenrero.reporter.ErUtils;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import net.sf.json.JSONObject;

public class AlarmHistoryServlet extends HttpServlet {

	public static String FIXED_TIMELINE = "Fixed";
	public static String ANY_TIMELINE = "Any";

	public void init(ServletConfig config) throws ServletException {

		super.init(config);

	}

	public void doGet(HttpServletRequest request, 
			HttpServletResponse response) 
	throws IOException, ServletException
	{
		doPost(request,response);	
	}

	public void doPost(HttpServletRequest request, 
			HttpServletResponse response) 
	throws IOException, ServletException
	{
		response.setHeader("Cache-Control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setDateHeader("Expires", -1);

		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		String fromRestApi = request.getParameter("fromRESTAPI");
		String fromBtmTopology = request.getParameter("fromBTMTopology");
		boolean btmTopology = false;
		if (fromBtmTopology != null && (fromBtmTopology.equalsIgnoreCase("yes") || fromBtmTopology.equalsIgnoreCase("true"))) {
			btmTopology=true;
		}
		HttpSession session = null;
		User user = null;
		String smSessionId="";
		User sessionUser =null;
		boolean smAS = false;
		boolean isRestApi = false;

		String uname= "";
		// the REST form names its user (uname) without a session: taken only for the manager's own call
		if(fromRestApi != null && fromRestApi.equalsIgnoreCase("yes") && ErSchedulerdummy.fromThisMachine(request)) {
			uname = request.getParameter("uname");

			ErUserData erUData = new ErUserData(uname, false);

			if(erUData!=null)
			{
				user = erUData.usr;
				if(user == null){
					user = erUData.getUser(uname);
				}
			}

			sessionUser = user;

			isRestApi = true;

		}else{
			session = request.getSession(true);

			UserRegistry registry = UserRegistry.getInstance();

			boolean flag = false;
			if(session != null)
				flag = registry.isSessionValid(session.getId());

			if(session == null || !flag)
			{
				response.reset();
				response.sendError(403);
				return;
			}

			user = registry.getUser(session.getId());

			String smSession = "";
			SmSessionData smSessionData =null;
			if(session != null)
			{
				if(session.getAttribute("sessionId_SM") != null)
				{
					smAS=true;
					smSessionId =(String)session.getAttribute("sessionId_SM");
				}

				if(smAS){
					sessionUser = UserRegistry.getInstance().getUser(smSessionId, true);	
				}else{  
					sessionUser = UserRegistry.getInstance().getUser(session.getId(), true);
				}
			}

		}
		boolean isIdDeletedWhileLoggedIn = false;
		long validity = 0;
		long accesstime = 0;

		if(sessionUser != null)
		{
			isIdDeletedWhileLoggedIn = sessionUser.isIdDeletedWhileLoggedIn();

			if (isIdDeletedWhileLoggedIn || User.isDefaultUser(sessionUser.getLoginID())) {
				//If the userId is deleted and re-executed then dont need to validity and access time.
			}else {
				ErUserData userData = sessionUser.getReporterData();
				validity = userData.getUserValidtill();

				if (session != null)
					accesstime = session.getLastAccessedTime();
			}
		}

		try{
			if (!isRestApi && (session == null || sessionUser == null)) {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "<customerror>user-session-invalid</customerror>");
				return;
			}
			if(isIdDeletedWhileLoggedIn){
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "<customerror>user-deleted</customerror>");
				return;
			}
			if(validity<accesstime)
			{
				response.sendError(HttpServletResponse.SC_BAD_REQUEST, "<customerror>user-timedout</customerror>");
				return;	
			}
		} catch (Throwable t) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, t.getMessage());
			return;
		}

		response.getWriter();
		String forTransition = request.getParameter("forTransition");
		String showEventHistory = request.getParameter("showEventHistory");
		String allRecordsCount = request.getParameter("overAllRecCount");
		String pageno = request.getParameter("dataPageNo");
		String dataPerPage = request.getParameter("dataPerPage");

		String userLang=null;
		if(forTransition != null && forTransition.equals("true"))
		{
			if (EgInstallInfo.isSuperManager){
				String infoForUserLang=request.getParameter("info");
				String tokennizedTemp[]=StringUtils.getTokens(infoForUserLang,",");
				String compName=tokennizedTemp[2];
				
				if(compName!=null)
				{
					int index = compName.indexOf(":");	
					if(index > -1){
						/*Component name comes like CPU:4, so if store it with CPU, it works from SM level*/
						compName = compName.substring(0, index);			
					}
					
					ArrayList mId = EgElementInfo.getInstance().getManagerIDs("component",compName);
					
					if(mId != null && !mId.isEmpty()){
									
						SmSessionData smSessionData = new SmSessionData(session.getId(), mId);
						EgThreadLocal egTLdata = new EgThreadLocal();
						egTLdata.set(smSessionData);
	
					}
				}
			}
			AlarmHistoryModel alarmHistoryModel;
			userLang=request.getParameter("userLang");
			if(userLang!=null && !userLang.equals("")){
				alarmHistoryModel = new AlarmHistoryModel(userLang);
			}else{
				alarmHistoryModel = new AlarmHistoryModel();
			}
			JSONObject obj=alarmHistoryModel.getAllTransitionsfortheProblem(request.getParameter("info"),user,showEventHistory);
			response.getWriter().write(obj.toString());
		}		
		else
		{
			String dateRangeStrt = null;
			String dateRangeEnd = null;
			String duration = request.getParameter("duration");
			String timeselect = request.getParameter("timeselect");
			String state = request.getParameter("state");
			String compNameList = request.getParameter("compNameList");
			String compTypeList = request.getParameter("compTypeList");
			String bounds = request.getParameter("eg_tbound");
			String alertTest = request.getParameter("alertTest");
			String timeline = request.getParameter("eg_timeline");
			String infosearch = request.getParameter("infosearch");
			String dontSetSession = request.getParameter("dontSetSession");
			String showCurrent = request.getParameter("showCurrent");
			String ddTimeAlt = request.getParameter("ddTimeAlt");
			String selectedddTimeAlt = "";
			if(ddTimeAlt == null)
				selectedddTimeAlt = "";
			else
				selectedddTimeAlt = ddTimeAlt;

			if(infosearch != null)
				infosearch = StringUtils.decodeSecurityChar(infosearch);

			String s_event = request.getParameter("v_event");
			String subevent = request.getParameter("subevent");
			String selectedsubzone = request.getParameter("includesubzone");

			if(selectedsubzone == null || selectedsubzone.length() == 0) {
				selectedsubzone = request.getParameter("selectedsubzone");
			}
			if(s_event == null)
				s_event = "Component";
			if(s_event != null && s_event.trim().length() > 0) {
				//Subevent will be blank if there are no internal subevents for this na, such as Threads
				if(s_event.equals("Zone") && (subevent != null && subevent.trim().length() > 0)) {
					if(selectedsubzone == null || selectedsubzone.equals("") || selectedsubzone.equals("-1"))
						selectedsubzone = "yes";
				}
			}

			if(compNameList != null && compNameList.trim().length() > 0) {
				compNameList = StringUtils.replace(compNameList, "&", "|amp|");
			}

			String fileName = "eg_ui.ini";
			String everestPath = EgInstallInfo.getInstallDir();
			String iniFileLoc = everestPath + "/manager/config/";
			IniFile iniFile = new IniFile(iniFileLoc + fileName);

			String dateFormat = iniFile.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");

			dateFormat = user.getUserDateFormat();
			String errMsg = null;

			if(bounds == null) {
				bounds = EventHistoryServlet.FIXED_TIMELINE; // default is fixed timeline
			}
			if(timeline != null && timeline.equals(EventHistoryServlet.ANY_TIMELINE)) {
				String stdate = request.getParameter("eg_stdate");
				String enddate = request.getParameter("eg_enddate");
				String newFormat = "MMM dd, yyyy";

				if(isRestApi){
					String incomingFormat= newFormat;
					if(stdate != null && !stdate.equals("")){
						if(DateUtil.isDate(stdate, newFormat))
							incomingFormat = newFormat;
						stdate = DateUtil.changeDateFormat(stdate, incomingFormat, dateFormat);
					}else{
						stdate = "";
					}

					if(enddate != null && !enddate.equals("")){
						if(DateUtil.isDate(enddate, newFormat))
							incomingFormat = newFormat;
						enddate = DateUtil.changeDateFormat(enddate, incomingFormat, dateFormat);
					}else{
						enddate = "";
					}
				}
				/*
				 * we need valid values
				 */
				if(stdate != null && enddate != null) {
					String startminute = request.getParameter("startmin");

					if((startminute == null || startminute.trim().length() == 0)
							||(startminute != null && startminute.equalsIgnoreCase("undefined"))){
						startminute = "00";
					}

					String endminute = request.getParameter("endmin");

					if((endminute == null || endminute.trim().length() == 0)
							||(endminute != null && endminute.equalsIgnoreCase("undefined"))){
						endminute = "00";
					}

					// currently this will be true if from BTM
					if(btmTopology == true) {
						String vDateList = DateUtil.changeDateFormat(stdate, dateFormat, "MM/dd/yyyy");
						StringBuffer vDate = new StringBuffer();
						vDate.append(vDateList);
						vDate.append(" ");
						vDate.append(request.getParameter("starthr"));
						vDate.append(":"+startminute);

						dateRangeStrt = vDate.toString();

						vDateList = DateUtil.changeDateFormat(enddate, dateFormat, "MM/dd/yyyy");
						vDate = new StringBuffer();
						vDate.append(vDateList);
						vDate.append(" ");
						vDate.append(request.getParameter("endhr"));
						vDate.append(":"+endminute);

						dateRangeEnd = vDate.toString();
					}
					else {
						EgTimeZoneConverter tsz = new EgTimeZoneConverter(stdate + " " + request.getParameter("starthr") + ":" + startminute, user, true);
						EgTimeZoneConverter tsz1 = new EgTimeZoneConverter(enddate + " " + request.getParameter("endhr") + ":" + endminute, user, true);
						String vDateList = DateUtil.changeDateFormat((String)tsz.getDate(false), dateFormat, "MM/dd/yyyy");

						StringBuffer vDate = new StringBuffer();
						vDate.append(vDateList);
						vDate.append(" ");
						vDate.append(tsz.getHour());
						vDate.append(":"+tsz.getMinute());

						dateRangeStrt = vDate.toString();

						vDateList = DateUtil.changeDateFormat((String)tsz1.getDate(false), dateFormat, "MM/dd/yyyy");

						int en_hr = Integer.parseInt(request.getParameter("endhr"));

						vDate = new StringBuffer();
						vDate.append(vDateList);
						vDate.append(" ");
						vDate.append(tsz1.getHour());
						vDate.append(":"+tsz1.getMinute());

						dateRangeEnd = vDate.toString();
					}
				}
				else {
					bounds = EventHistoryServlet.FIXED_TIMELINE; // default to this
				}
			}
			if(bounds != null && !bounds.equals(EventHistoryServlet.ANY_TIMELINE)) {
				String fr = request.getParameter("eg_timeline");

				if(fr == null) {
					fr = "24 hours";
				}
				int ix = fr.indexOf(" ");
				if(ix > 0) {
					SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm");
					TimeZone realTz = EgDateInfo.getRealTimeZone();
					df.setTimeZone(realTz);
					EgDateInfo egi = new EgDateInfo();
					Date endTime = new Date(egi.egetUTCDate());
					dateRangeEnd = df.format(endTime);

					int n = Integer.parseInt(fr.substring(0, ix));

					String qual = fr.substring(ix + 1).toLowerCase().toLowerCase();

					if(qual.startsWith("mi")) n *= 60;
					else if(qual.startsWith("h")) n *= 3600;
					else if(qual.startsWith("d")) n *= (3600 * 24);
					else if(qual.startsWith("w")) n *= (3600 * 24 * 7);
					else if(qual.startsWith("mo")) n *= (ErUtils.getMaxDaysInMonth() * (3600 * 24));

					long val = n;

					Date startTime = new Date(egi.egetUTCDate());
					startTime.setTime(endTime.getTime() - (val * 1000));
					dateRangeStrt = df.format(startTime);
				}
			}

			long filterOutTime = getFilterTime(duration,timeselect);

			StringBuffer forward = new StringBuffer(160);
			String toprint = request.getParameter("printPage");
			if(toprint == null){
				forward.append("/monitor/EgAlarmHistoryTable.jsp?newAlarms=true");
			}else if(toprint != null && toprint.equalsIgnoreCase("toprint")){
				forward.append("/monitor/EgAlarmHistoryPrint.jsp?newAlarms=true");
				String qryStrng = request.getQueryString();
				forward.append("&"+qryStrng);
			}

			forward.append("&s_event=");
			if(s_event != null)
				forward.append(EgURLEncoder.encode(s_event, "UTF-8"));
			forward.append("&subevent=");
			if(subevent != null) {
				if(subevent.equals("null")) {
					subevent = null;
				}
				else {
					forward.append(EgURLEncoder.encode(subevent, "UTF-8"));
				}
			}
			forward.append("&selectedsubzone=");
			if(selectedsubzone != null)
				forward.append(EgURLEncoder.encode(selectedsubzone, "UTF-8"));
			forward.append("&compName=");
			if(compNameList != null)
				forward.append(EgURLEncoder.encode(compNameList, "UTF-8"));
			forward.append("&compType=");
			if(compTypeList != null)
				forward.append(EgURLEncoder.encode(compTypeList, "UTF-8"));
			forward.append("&state=");
			if(state != null)
				forward.append(EgURLEncoder.encode(state, "UTF-8"));
			forward.append("&startDate=");
			if(dateRangeStrt != null)
				forward.append(EgURLEncoder.encode(dateRangeStrt, "UTF-8"));
			forward.append("&showEventHistory=");
			if(showEventHistory != null)
				forward.append(EgURLEncoder.encode(showEventHistory, "UTF-8"));
			forward.append("&endDate=");
			if(dateRangeEnd != null)
				forward.append(EgURLEncoder.encode(dateRangeEnd, "UTF-8"));
			if(alertTest != null && alertTest.trim().length() > 0)
				forward.append("&alertTest=" + EgURLEncoder.encode(alertTest, "UTF-8"));
			forward.append("&infosearch=");
			forward.append(EgURLEncoder.encode(infosearch, "UTF-8"));
			forward.append("&ddTimeAlt=");
			forward.append(EgURLEncoder.encode(selectedddTimeAlt, "UTF-8"));
			forward.append("&filterOut=");
			forward.append(String.valueOf(filterOutTime));
			forward.append("&dontSetSession=");
			forward.append(EgURLEncoder.encode(dontSetSession, "UTF-8"));
			forward.append("&showCurrent=");
			forward.append(EgURLEncoder.encode(showCurrent, "UTF-8"));
			if(isRestApi == true){
				forward.append("&fromRESTAPI=yes");
				forward.append("&uname="+EgURLEncoder.encode(uname, "UTF-8"));
			}
			getServletContext().getRequestDispatcher(forward.toString()).forward(request, response);
		}
	}

	public void destroy() {
		super.destroy();
	}

	/**
	 * Converts a duration given in minutes, hours or days into seconds.
	 */
	protected long getFilterTime(String duration,String unit)
	{
		long retValue = 0;

		if ((duration == null) || (unit == null))
			return retValue;

		retValue = Long.parseLong(duration);

		if ((unit != null) && (unit.equalsIgnoreCase("minutes"))) {
			retValue *= 60;
		}
		else if ((unit != null) && (unit.equalsIgnoreCase("hours"))) {
			retValue *= 3600;
		}
		else if ((unit != null) && (unit.equalsIgnoreCase("days"))) {
			retValue *= 3600 * 24;
		}

		return retValue;
	}
}
