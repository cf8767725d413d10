package zenrero.reporter;

import com.eg.EgAgentInfo;
import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgExternalInfo;
import com.eg.EgGroupInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgServicesInfo;
import com.eg.EgTablesInfo;
import com.eg.EgThresholdInfo;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.util.DateUtil;
import com.objectplanet.chart.BarChart;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import java.awt.Image;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import zenrero.EgDbAdapterR;
import java.sql.ResultSet;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.awt.Color;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TreeMap;
import java.util.Enumeration;
import com.eg.EgURLEncoder;
import com.zenrero.util.MathUtils;

public class ErCtxUserActivityBean extends ErBasicBean
{

	String uiFile="eg_ui.ini";
	String s_iniFile_dir = EgInstallInfo.getInstallDir()+"/manager/config/";
	IniFile egUI=new IniFile(s_iniFile_dir + uiFile);
	String currentDateFormat=egUI.getValue("CURRENT_DATE_FORMAT","selectedDateFormat");
	boolean ent = false;
 	User usr = null;
 	
 	ErUserData UBean=null;

	Vector v_comp=new Vector();	
	Vector colZoneComps=new Vector();
	Vector v_zonelist=new Vector();

	EgDateInfo egDt = new EgDateInfo();
	ErUtils utils=new ErUtils();
	ErReqData erd;
	long QueryStart;
	ServletRequest request = null;
	IniUI iniui=IniUI.getInstance();
	String thisLanguage 	=  iniui.getDefaultLanguage();

	UserRegistry registry = UserRegistry.getInstance();
	User this_user 		  = null;
	EgMappingInfo mappingInfo = null;
	EgAgentInfo agentInfo = new EgAgentInfo("manager");
	EgReportInfo reportInfo = new EgReportInfo("manager");
	EgTablesInfo tablesInfo = new EgTablesInfo("manager");
	EgExternalInfo extInfo=new EgExternalInfo("manager");
	EgThresholdInfo hreshholdInfo=new EgThresholdInfo("manager");
	ErEsxVMutils eresxvmutils=new ErEsxVMutils();
	DecimalFormat myFormatter = new DecimalFormat("###.##");
	public static SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	ErInfo erInfo=new ErInfo(true);
	public Vector resp_data=null;
	public Vector v_qry=null;
	public Vector report_data =null;
	public Hashtable ht_data=null;
	public Hashtable ht_user = new Hashtable();
	boolean cflag=false;
	boolean tflag=false;
	Hashtable rangeServers=new Hashtable();
	Hashtable rangeServerPairs = new Hashtable();
	Hashtable measValue=new Hashtable();
	Hashtable measRange=new Hashtable();	
	Hashtable collectdata =new Hashtable();
	Hashtable graph_ht=new Hashtable();
	Hashtable computeMeasure = new Hashtable() ;
	Hashtable computeUnit = new Hashtable() ;
	public Hashtable computedRange = new Hashtable();
	public Vector v_getdata = null;
	Image image=null;
	BarChart chart;
	Vector v_color=new Vector();
	Vector graph_repdata=null;
	
	
	String depth = reportInfo.get3Ddepth("CITRIX_USER_ACTIVITY_REPORT");
	ArrayList aListSupportedComponentType = reportInfo.getComponentsList("CITRIX_USER_ACTIVITY_REPORT", false);
	ArrayList aListAlltype = new ArrayList();

	private String trgthost 	= "";
	private String logintime 	= "";
	private String logouttime	= "";
	String timefrom = "";
	String timeto 	= "";
	
	public ArrayList rep_data = new ArrayList();
	public ArrayList toData = new  ArrayList();
	public HashMap hm_data = null;
	long duration=0;
	
	boolean logDbQuery;
	String dbEndTime=null;
	
	/**
	 * Computed in int arithmetic before widening; 86,400,000 fits well under the int limit, as
	 * does 3,600,000 for msecsPerHour.
	 */
	static long msecsperday = 1000*60*60*24;
	ErUtils erp=new ErUtils();
	EgGroupInfo gp =new EgGroupInfo();
	EgDbInfo dbInfo=new EgDbInfo("manager");
	
	EgServicesInfo egserInfo=new EgServicesInfo("manager");
	static long msecsPerHour = 1000*60*60;
	String fontName = "";
	String reportFrom = "";
	
	public String e_server = null;
	public String e_workgroupserver[] = null;
	private String WVD_reports = null;
	HashMap WVD_serverMp = null;
	
	// Empty method, not a constructor
	public void ErCtxUserActivityReport() {

	}

	public void initRequest(ServletRequest req) {
		this.request = req;
		this.initialize(req);
		erd = new ErReqData((HttpServletRequest)req);
		HttpSession session = ((HttpServletRequest) req).getSession();
 	     this_user= registry.getUser(session.getId());
 		if(this_user != null) {
 		  String testValue = this_user.getLanguage();
 		 // The literal string "NULL", in any case, counts as no language and keeps the default
 		 // from the UI settings.
 		 if (testValue != null && !testValue.equalsIgnoreCase("NULL"))
 			 thisLanguage = testValue;
 		}
        // The user's date format replaces the ini value whenever a session user is found, with no
        // null check on the value.
        if(this_user != null) {
		currentDateFormat = this_user.getUserDateFormat();
 	   }
        // Built only after the language is settled, since the mapping is created for that
        // language.
        mappingInfo = new EgMappingInfo(thisLanguage);
	}

	public void initRequest(Hashtable ht) {
		this.initialize(ht);
		erd = new ErReqData(ht);
		UBean=new ErUserData(erd.userId, false);
		this_user = UBean.getUser(erd.userId);
 		if(this_user != null) {
		currentDateFormat = this_user.getUserDateFormat();
		// Unlike the servlet path, the language is taken as is, with no check for null or "NULL".
		thisLanguage = this_user.getLanguage();
		}
		mappingInfo = new EgMappingInfo(thisLanguage);
	}

	
	/**
	 * initSettings runs first because it rewrites the erd start and end dates and sets the flags
	 * and filters that getData works with.
	 */
	public void processApplicationData() {
		this.initSettings();
		this.getData(false);
	}

	public void initSettings() {
		
		fontName=iniui.getFontName();
		String part1 = "";
		String part2 = "";
		
		// A date format sent with the request (s_inidate) wins over the user's own format; the
		// date is then rewritten as day/month/year.
		String dateFormat = currentDateFormat;
		if(erd.s_inidate != null)
		  dateFormat = erd.s_inidate;
		erd.s_stdate=DateUtil.changeDateFormat(erd.s_stdate,dateFormat, "dd/MM/yyyy ");

		// Seconds are always 00, so start and end times carry only the hour and minute from the
		// request.
		erd.s_start_time=erd.s_stdate+" "+erd.s_sthr+":"+erd.s_startmin+":00";
		dateFormat = currentDateFormat;
		if(erd.s_inidate != null)
		 dateFormat = erd.s_inidate;

		erd.s_enddate=DateUtil.changeDateFormat(erd.s_enddate, dateFormat, "dd/MM/yyyy");
		erd.s_end_time=erd.s_enddate+" "+erd.s_endhr+":"+erd.s_endmin+":00";

		String ldq = reportInfo.getValue("CITRIX_USER_ACTIVITY_REPORT", "LogDbQuery");
		// Only "Yes" or "true", in any case, turns query logging on; any other value leaves it
		// off.
		if( ldq != null ){
			if( ldq.equalsIgnoreCase("Yes") || ldq.equalsIgnoreCase("true") ){
				logDbQuery = true;
			}
		}
		
		String er_timeline = getParam("er_timeline");
		// dbEndTime stays null unless the timeline is "Any" or ends with "last"; the suffix check
		// is case-sensitive.
		if(er_timeline != null && (er_timeline.equalsIgnoreCase("Any") || er_timeline.endsWith("last"))) {
			dbEndTime = erd.s_end_time;
		}
		
		WVD_reports = getParam("WVD_reports");
		String[] wvd_server = getParams("WVD_server");
		if(wvd_server != null && wvd_server.length > 0) {
			// A first entry of "all" leaves WVD_serverMp null; otherwise each server name maps to
			// itself, so duplicates collapse.
			if(!wvd_server[0].equalsIgnoreCase("all")) {
				WVD_serverMp = new HashMap();
				for(int i=0; i<wvd_server.length; i++) {
					WVD_serverMp.put(wvd_server[i], wvd_server[i]);
				}
			}
		}
	}
	
	   public void getData(boolean isCompare) {
		   for (int i=0; i<aListSupportedComponentType.size(); ++i) {
			aListAlltype.add("All " + aListSupportedComponentType.get(i));
		}
		 		 
		   
			String showTopusers = getParam("showTopusers");
			// A showTopusers value of "null", in any case, is treated the same as a missing one.
			if(showTopusers == null || showTopusers != null && showTopusers.equalsIgnoreCase("null")) {
				getReportData();
			}
	 		
			//This is for Chart and Data
			HashMap CDdata = null;
			String chartFor = erd.getParam("chartFor");
			String dataFor = erd.getParam("dataFor");
			String opt 	 = erd.getParam("opt");
			String optt  = erd.getParam("optt");
			
			// The else-if collects distribution data at most once, even when both chart and data
			// ask for it.
			if(opt != null && opt.equalsIgnoreCase("chart") && chartFor != null && chartFor.equalsIgnoreCase("distribution")){
				collectDistributionData();
			}else if(optt != null && optt.equalsIgnoreCase("data") && dataFor != null && dataFor.equalsIgnoreCase("distribution") ){
				collectDistributionData();
			}
			// Chart for the Top n series
			if((opt != null && opt.equalsIgnoreCase("chart") && chartFor != null && chartFor.equalsIgnoreCase("Top"))){
				collectChartDataImage();
			}
			
		}

	public int getReportData() {
		String testSearchTxt = null;
		if (request != null)
			testSearchTxt = request.getParameter("dsktp_searchTxt");
		else
			testSearchTxt = erd.getParam("dsktp_searchTxt");
		// quoted instance list of the batch currently being reported
		String currentInstList = "";
		// component type -> comma separated quoted hosts
		HashMap getSorteddata = new HashMap();
		String install_dir = com.eg.EgInstallInfo.getInstallDir();
		IniFile reportIni = new IniFile(install_dir
				+ "/manager/config/eg_report.ini");

		String appsearch = getParam("er_application");
		if (appsearch != null && appsearch.length() > 0) {
			appsearch = erp.specialCharDecode(appsearch);
		}
		ArrayList<String> instList_sel = new ArrayList<String>();

		String server = getParam("er_server");
		e_server = getParam("er_server");
		String workgroupselect[] = getParams("er_workgroupserver");
		e_workgroupserver = getParams("er_workgroupserver");
		String workgoup_name = getParam("er_workgrpname");
		getParam("select_testmes");
		String select_farm = getParam("select_farm");
		String reqtestType = getParam("er_comptype");
		ArrayList selectedServerList = new ArrayList();
		if (workgroupselect != null && workgroupselect.length > 0) {
			selectedServerList.addAll(Arrays.asList(workgroupselect));
		}
		boolean vmComponent = false;
		String startTime = getParam("timefrom");
		String endTime = getParam("timeto");
		String startmin = getParam("minfrom");
		String endmin = getParam("minto");
		String startTimeNew = "";
		String endTimeNew = "";
		startTimeNew = startTime + ":" + startmin + ":00";
		endTimeNew = endTime + ":" + endmin + ":00";
		if (endTimeNew.equals("24:00:00")) {
			endTimeNew = "23:59:59";
		}
		String endTimeOld = erd.s_end_time;

		String sort_on_option = getParam("er_sortby");
		String top_nLimit = "10";
		String warningLevel = getParam("er_priority");
		String order_by = getParam("er_uisortby");
		String order_by_type = getParam("arrangeOrderBy");
		String sumORavg = getParam("er_perserver");
		if (selectedServerList.size() == 1) {
			sumORavg = null;
		}
		String downloadOpted = getParam("optt");
		String isMailOpted = getParam("er_type");
		String sortIndex = getParam("er_sort_index");
		if (((downloadOpted != null && downloadOpted.equalsIgnoreCase("data")) || (isMailOpted != null && isMailOpted
				.equalsIgnoreCase("Yes")))
				&& (workgroupselect == null || workgroupselect.length == 0)
				&& workgoup_name != null
				&& !workgoup_name.equalsIgnoreCase("Any")) {
			String wrkGrpCompType = reportInfo.getTestName(
					"CITRIX_USER_ACTIVITY_REPORT", reqtestType, false);
			selectedServerList.addAll(erInfo.getServersForWorkGroup(
					wrkGrpCompType, workgoup_name, true));
		}
		String sh_timeinuse = getParam("sh_timeinuse");
		reportFrom = getParam("reportFrom");
		boolean sort_top = true;
		if (warningLevel != null && !warningLevel.equals("")) {
			if (warningLevel.indexOf("-") >= 0) {
				sort_top = warningLevel.toUpperCase().startsWith("TOP");
				top_nLimit = warningLevel.substring(warningLevel.indexOf("-")
						+ 2);
			} else if (warningLevel.equalsIgnoreCase("ALL")) {
				top_nLimit = warningLevel;
			}
		}
		int top_n = 10;
		try {
			top_n = Integer.parseInt(top_nLimit);
		} catch (Exception e) {
			top_n = 10;
		}
		boolean sumneeded = false;
		if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes"))
			sumneeded = true;
		Vector tempList = null;
		String ap_hidden_flag = getParam("showSearch");
		if (ap_hidden_flag != null && ap_hidden_flag.equalsIgnoreCase("true")) {
			appsearch = getParam("er_tapplication");
		}
		if (appsearch != null) {
			appsearch = utils.specialCharDecode(appsearch);
		}
		if (server != null && !server.equals("") && !server.equals("-1")) {
			String component = "";
			if (server != null && server.indexOf(":") > -1)
				component = server.substring(server.lastIndexOf(":") + 1);
			if (server.indexOf("All ") > -1)
				component = server.substring(server.lastIndexOf("All ")
						+ "All ".length());
			try {
				if (aListSupportedComponentType != null
						&& aListSupportedComponentType.contains(component)) {
					String wrkGrpCompType = reportInfo.getTestName(
							"CITRIX_USER_ACTIVITY_REPORT", component, false);
					if (reportInfo.isVmComponent(component)) {
						vmComponent = true;
						tempList = new Vector();
					} else
						tempList = erInfo.getInfosForTest("NULL", wrkGrpCompType,
								server);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			ErUtils.formatString(tempList, "$0+$1", "$1");
		}
		if (workgoup_name != null && !workgoup_name.equalsIgnoreCase("Any")) {
			appsearch = "";
			server = "-1";
			Vector hid_workgrp_instList = new Vector();
			Vector temp = new Vector();
			if (selectedServerList != null && selectedServerList.size() > 0) {
				for (int i = 0; i < selectedServerList.size(); i++) {
					String temp_Server = (String) selectedServerList.get(i);
					String temp_compType = temp_Server;
					String temp_hostPort = temp_Server;
					if (temp_Server.lastIndexOf(":") > -1) {
						temp_compType = temp_Server.substring(temp_Server
								.lastIndexOf(":") + 1);
						temp_hostPort = temp_Server.substring(0,
								temp_Server.lastIndexOf(":"));
					}
					String wrkGrpCompType = reportInfo.getTestName(
							"CITRIX_USER_ACTIVITY_REPORT", temp_compType, false);
					if (workgoup_name != null
							&& !workgoup_name.equalsIgnoreCase("Any")) {
						ArrayList templist = erInfo.getApplicationForWorkgroup(
								wrkGrpCompType, workgoup_name, temp_hostPort);
						if (templist != null)
							temp.addAll(templist);
					} else {
						temp.addAll(erInfo.getInfosForTest("NULL",
								wrkGrpCompType, temp_Server));
					}
				}
			}

			for (int i = 0; i < temp.size(); i++) {
				String hid_server = (String) temp.get(i);
				String hid_temp_Server = workgoup_name + ":" + hid_server;
				if (appsearch != null && appsearch.equals("")) {
					appsearch = appsearch + "'+" + hid_temp_Server + "'";
				} else {
					appsearch = appsearch + "'+" + hid_temp_Server + "',";
				}
				hid_workgrp_instList.add(hid_temp_Server);
			}
			UBean.removeDuplicates(hid_workgrp_instList);
		}

		ArrayList variables = reportInfo.getVariables("INFOS_TO_BE_OMITTED");
		String uid = getParam("uid");
		if (getParam("schtype") != null) {
			if (getParam("schtype").equalsIgnoreCase("yes")) {
				String erField_userid = getParam("er_userid");
				if (erField_userid != null) {
					erField_userid = utils.specialCharDecode(erField_userid);
				}
				UBean = new ErUserData(erField_userid, ent);
				usr = UserRegistry.getInstance().getUserByName(erField_userid);
				if (usr == null) {
					usr = UBean.getUser(erField_userid);
				}
			}
		} else {
			if (uid != null) {
				uid = utils.specialCharDecode(uid);
			}
			UBean = new ErUserData(uid, ent);
			usr = UserRegistry.getInstance().getUserByName(uid);
			if (usr == null) {
				usr = UBean.getUser(uid);
			}
		}

		ErComponentsUtils errComp = new ErComponentsUtils(usr.getLoginID());
		v_comp = errComp.getAllUserComponents1();
		List zonelist = errComp.getUserZones();
		v_zonelist.addAll(zonelist);
		String segmentby = getParam("er_option");
		if (segmentby == null
				|| (segmentby != null && segmentby.length() == 0)) {
			segmentby = "Zone";
		}
		ErEsxVMutils ervmutils = new ErEsxVMutils();
		ervmutils.setNeedGroupTire(true);
		Hashtable ht_completeComp = new Hashtable();
		if (segmentby != null
				&& (segmentby.equalsIgnoreCase("Group")
						|| segmentby.equalsIgnoreCase("Segment")
						|| segmentby.equalsIgnoreCase("Service") || segmentby
							.equalsIgnoreCase("Zone")))
			ht_completeComp = ervmutils.getGroups(null,
					aListSupportedComponentType, usr, uid, "Yes", true);
		else
			ht_completeComp = ervmutils.getGroups(reqtestType,
					aListSupportedComponentType, usr, uid, "Yes", true);
		List grpList = ervmutils.getGroupsName(ht_completeComp, segmentby);
		List instComplist = null;
		if (!segmentby.equalsIgnoreCase("Component")) {
			if ((select_farm == null && grpList != null && grpList.size() > 0)
					|| (select_farm != null && !grpList.contains(select_farm)
							&& grpList != null && grpList.size() > 0))
				select_farm = (String) grpList.get(0);
			instComplist = ervmutils.getComponentForGroup(ht_completeComp,
					segmentby, select_farm);
		} else
			instComplist = ervmutils.getComponentForGroup(ht_completeComp,
					segmentby, null);
		instComplist = new ArrayList(instComplist);
		// host, port and component type of each selected component
		String[] serv = null;
		String[] wrk_server = null;
		String[] comp = null;
		if (selectedServerList != null && selectedServerList.size() > 0) {
			serv = new String[selectedServerList.size()];
			wrk_server = new String[selectedServerList.size()];
			comp = new String[selectedServerList.size()];
		} else {
			serv = new String[instComplist.size()];
			wrk_server = new String[instComplist.size()];
			comp = new String[instComplist.size()];
		}

		int retFulcount = 0;
		for (int i = 0; i < instComplist.size(); i++) {
			String restComponentList = (String) instComplist.get(i);
			StringTokenizer st = new StringTokenizer(restComponentList, ":");
			if (st.countTokens() >= 3) {
				String s_id = st.nextToken();
				String maname = st.nextToken();
				String temp_compName = st.nextToken();
				if (aListSupportedComponentType != null
						&& aListSupportedComponentType
								.contains(temp_compName)) {
					if (reqtestType != null
							&& temp_compName.equalsIgnoreCase(reqtestType)) {
						if (selectedServerList != null
								&& selectedServerList.size() > 0) {
							if (selectedServerList.contains(s_id + ":" + maname
									+ ":" + temp_compName)) {
								serv[retFulcount] = s_id;
								wrk_server[retFulcount] = maname;
								comp[retFulcount] = temp_compName;
								instList_sel.add(serv[retFulcount] + ':'
										+ wrk_server[retFulcount]);
								retFulcount++;
							}
						} else {
							serv[retFulcount] = s_id;
							wrk_server[retFulcount] = maname;
							comp[retFulcount] = temp_compName;
							instList_sel.add(serv[retFulcount] + ':'
									+ wrk_server[retFulcount]);
							retFulcount++;
						}
					}
				}
			}
		}

		// batches of "type:'host'" entries separated by "!", at most 300 per batch
		ArrayList emptyArray = new ArrayList();
		ArrayList hid_hosts = new ArrayList();
		StringBuffer host = new StringBuffer();
		HashMap hshTestComp_hid = null;
		HashMap hshCompTest_hid = null;
		int tcnt = 0;
		if (serv != null && serv.length > 0) {
			if (serv.length > 1) {
				hshTestComp_hid = new HashMap();
				hshCompTest_hid = new HashMap();
			}
			for (int i = 0; i < serv.length; i++) {
				if (comp[i] != null
						&& (aListSupportedComponentType == null || aListSupportedComponentType
								.contains(comp[i]))) {
					tcnt++;
					String wrk_host = comp[i] + ":" + serv[i] + ":" + wrk_server[i];
					if (hshTestComp_hid != null) {
						hshTestComp_hid.put(wrk_host, wrk_host);
						hshCompTest_hid.put(serv[i], serv[i]);
					}
					if (!hid_hosts.contains(wrk_server[i])) {
						hid_hosts.add(wrk_server[i]);
					}
					if (tcnt > 0 && tcnt % 300 == 0 && host.length() > 0) {
						emptyArray.add(host.toString());
						host = new StringBuffer();
					}
					if (tcnt != 0 && host.length() != 0) {
						host.append("!");
						instList_sel.add(serv[i] + ":" + wrk_server[i]);
						host.append(comp[i]);
						host.append(":");
						host.append("'");
						host.append(serv[i]);
						host.append("'");
					} else {
						instList_sel.add(serv[i] + ":" + wrk_server[i]);
						host.append(comp[i]);
						host.append(":");
						host.append("'");
						host.append(serv[i]);
						host.append("'");
					}
				}
			}
		} else {
			host.append("'");
			host.append(server.substring(0, server.indexOf(':')));
			host.append("'");

			StringTokenizer st = new StringTokenizer(server, ":");
			if (st.countTokens() >= 2) {
				st.nextToken();
				String maname = st.nextToken();
				if (!hid_hosts.contains(maname)) {
					hid_hosts.add(maname);
				}
			}
		}
		if (host.length() > 0) {
			emptyArray.add(host.toString());
		}
		String workgroup_server_list = "";

		for (int i = 0; i < hid_hosts.size(); i++) {
			if (i == 0 || workgroup_server_list.length() == 0) {
				workgroup_server_list = "'" + hid_hosts.get(i) + "'";
			} else {
				workgroup_server_list += ", " + "'" + hid_hosts.get(i) + "'";
			}
		}
		String wrkgroup_includeWorkeekEnd = "";
		String exclude_day = getParam("er_excwe");
		if ("Yes".equalsIgnoreCase(exclude_day)) {
			if (reportInfo
					.getExcludeWeekend("CITRIX_USER_ACTIVITY_REPORT") == null) {
				wrkgroup_includeWorkeekEnd = "Saturday,Sunday";
			} else {
				wrkgroup_includeWorkeekEnd = reportInfo
						.getExcludeWeekend("CITRIX_USER_ACTIVITY_REPORT");
			}
		} else {
			wrkgroup_includeWorkeekEnd = "No";
		}

		report_data = new Vector();
		String hid_AutoDiv_qyer = "";
		String report_type = "CITRIX_USER_ACTIVITY_REPORT";
		ArrayList cattribute = reportInfo.getVariables(report_type);
		// user names picked by the top-N queries
		Vector topUsers = new Vector();
		// component qualified keys of the top-N users
		Vector topUserKeys = new Vector();
		try {
			String temp_AutoDiv_qry = "";
			String testType = "";
			int thrshExist = 1;
			int workVal = 0;
			if (((downloadOpted != null && downloadOpted.equalsIgnoreCase("data")) || (isMailOpted != null && isMailOpted
					.equalsIgnoreCase("Yes")))) {
				hid_AutoDiv_qyer = erd.getParam("er_test");
				testType = erd.getParam("er_meas");
				temp_AutoDiv_qry = erd.getParam("er_dismeas");
				if (temp_AutoDiv_qry != null
						&& !temp_AutoDiv_qry.equals("Number of unique users"))
					thrshExist = 0;
			}
			if (appsearch != null
					&& (appsearch.toUpperCase().indexOf("ALL") > -1
							|| appsearch.equals("*") || appsearch.equals("-1"))) {
				workVal = 1;
			}
			if (top_nLimit != null && top_nLimit.equalsIgnoreCase("ALL")) {
				workVal = 0;
			}
			ArrayList testlist = new ArrayList();
			ArrayList measlist = new ArrayList();
			if (temp_AutoDiv_qry != null && !temp_AutoDiv_qry.equals("")
					&& hid_AutoDiv_qyer.equals("") && testType.equals("")) {
				String temp_Slice[] = temp_AutoDiv_qry.split(",");
				for (int hh = 0; hh < temp_Slice.length; hh++) {
					String t_slice_val = temp_Slice[hh];
					String temp_testName = t_slice_val.substring(0,
							t_slice_val.indexOf(":"));
					String temp_measName = t_slice_val.substring(t_slice_val
							.indexOf(":") + 1);
					testlist.add(temp_testName);
					measlist.add(temp_measName);
				}
			} else {
				testlist.add(hid_AutoDiv_qyer);
				measlist.add(testType);
			}
			if (testlist != null && testlist.size() > 0 && measlist != null
					&& measlist.size() > 0) {
				for (int ww = 0; ww < testlist.size(); ww++) {
					String tmp_test = (String) testlist.get(ww);
					String tmp_meas = (String) measlist.get(ww);
					if (thrshExist != 0) {
						ResultSet tempAutodiv_rse = null;
						getAdapter();
						for (int ee = 0; ee < emptyArray.size(); ee++) {
							try {
								String inst = (String) emptyArray.get(ee);
								String temp_instList = "";
								String lastCompType = "";
								if (((selectedServerList != null && selectedServerList
										.size() > 0) || (workgoup_name == null
										|| workgoup_name.equalsIgnoreCase("NULL") || workgoup_name
										.equalsIgnoreCase("Any")))
										&& workVal == 0) {
									StringTokenizer st_inst = new StringTokenizer(
											inst, "!");
									while (st_inst.hasMoreTokens()) {
										String inst_temp = st_inst.nextToken();
										String compType = inst_temp.substring(0,
												inst_temp.indexOf(":"));
										String quotedHost = inst_temp
												.substring(inst_temp.indexOf(":") + 1);
										String ht_port = (String) getSorteddata
												.get(compType);
										if (ht_port != null) {
											getSorteddata.put(compType, ht_port + ","
													+ quotedHost);
										} else {
											getSorteddata.put(compType, quotedHost);
										}
										if (temp_instList != null
												&& temp_instList.equals("")) {
											temp_instList = inst_temp
													.substring(inst_temp.indexOf(":") + 1);
											continue;
										}
										temp_instList = temp_instList + ","
												+ inst_temp.substring(inst_temp
														.indexOf(":") + 1);
									}

									if (getSorteddata != null
											&& getSorteddata.size() > 0
											&& workVal != 0) {
										ResultSet rs_stats = null;
										Iterator iter = getSorteddata.keySet()
												.iterator();
										while (iter.hasNext()) {
											vmComponent = false;
											String key = (String) iter.next();
											String values = (String) getSorteddata
													.get(key);
											if (hshTestComp_hid != null)
												values = null;
											try {
												String testName = "";
												String temp_measName = "";
												String temp_info = "";
												Vector tmp_Vec = getTopUserComputeTestAndMeasure(
														cattribute, sort_on_option,
														key);
												if (reportInfo.isVmComponent(key))
													vmComponent = true;
												if (tmp_Vec != null
														&& tmp_Vec.size() == 3) {
													testName = (String) tmp_Vec.get(0);
													temp_measName = (String) tmp_Vec
															.get(1);
													temp_info = (String) tmp_Vec.get(2);
												}
												if (hshTestComp_hid != null)
													temp_info = temp_measName;

												String queryT;
												if (testSearchTxt != null
														&& testSearchTxt.length() > 0)
													queryT = egDb
															.buildTopUserQueryForCtxUserActivityReport(
																	testName, values,
																	sort_on_option,
																	erd.s_start_time,
																	dbEndTime,
																	wrkgroup_includeWorkeekEnd,
																	startTimeNew,
																	endTimeNew,
																	temp_info,
																	top_nLimit,
																	sort_top,
																	temp_measName,
																	vmComponent,
																	testSearchTxt);
												else
													queryT = egDb
															.buildTopUserQueryForCtxUserActivityReport(
																	testName, values,
																	sort_on_option,
																	erd.s_start_time,
																	dbEndTime,
																	wrkgroup_includeWorkeekEnd,
																	startTimeNew,
																	endTimeNew,
																	temp_info,
																	top_nLimit,
																	sort_top,
																	temp_measName,
																	vmComponent);
												if (logDbQuery)
													ErEsxVMutils
															.logToTempFile(new Date()
																	+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 1 : "
																	+ queryT);

												egDb.dbsel(queryT);
												rs_stats = ((EgDbAdapterR) egDb).rs;
												if (rs_stats != null) {
													LinkedHashMap lhp_inst = new LinkedHashMap();
													while (rs_stats.next()) {
														String infotemp_switch = rs_stats
																.getString("INFO");
														if (hshTestComp_hid != null) {
															String tr_host = rs_stats
																	.getString("trgt_host");
															if (hshTestComp_hid.get(key
																	+ ":" + tr_host) == null) {
																continue;
															}
														}
														if (WVD_serverMp != null) {
															String info_temp = infotemp_switch;
															if (info_temp != null
																	&& info_temp
																			.indexOf("_on_") > -1)
																info_temp = info_temp
																		.substring(info_temp
																				.indexOf("_on_") + 4);
															if (WVD_serverMp
																	.get(info_temp) == null) {
																continue;
															}
														}
														if (vmComponent) {
															if (infotemp_switch == null
																	|| infotemp_switch
																			.indexOf("_on_") <= -1
																	|| testSearchTxt != null
																	&& testSearchTxt
																			.length() > 0
																	&& !isMatched(
																			testSearchTxt,
																			infotemp_switch
																					.substring(infotemp_switch
																							.indexOf("_on_") + 4)))
																continue;
															infotemp_switch = infotemp_switch
																	.substring(0,
																			infotemp_switch
																					.indexOf("_on_"));
														}
														String auto_diff_column = rs_stats
																.getString(2);
														if (lhp_inst.get(infotemp_switch) == null) {
															ArrayList listAuto = new ArrayList();
															listAuto.add(auto_diff_column);
															lhp_inst.put(infotemp_switch,
																	listAuto);
															continue;
														}
														((ArrayList) lhp_inst
																.get(infotemp_switch))
																.add(auto_diff_column);
													}
													if (hshTestComp_hid != null) {
														lhp_inst = processManualAgg(
																lhp_inst, "AVG", true);
													}
													for (String cur_keyword : (Set<String>) lhp_inst
															.keySet()) {
														if (cur_keyword != null
																&& cur_keyword.length() > 0
																&& top_n >= topUsers.size()) {
															if (topUsers != null
																	&& !topUsers
																			.contains(cur_keyword)) {
																topUsers.add(cur_keyword);
															}
															String tar_autodiv = key + ":"
																	+ cur_keyword;
															if (cur_keyword != null
																	&& cur_keyword
																			.startsWith("+"))
																tar_autodiv = key
																		+ ":"
																		+ cur_keyword.substring(1,
																				cur_keyword.length());
															if (topUserKeys != null)
																topUserKeys.add(tar_autodiv);
														}
													}
													topUserKeys = UBean
															.removeDuplicates(topUserKeys);
													if (((EgDbAdapterR) egDb).rs != null) {
														try {
															((EgDbAdapterR) egDb).rs.close();
															((EgDbAdapterR) egDb).rs = null;
														} catch (Exception sql) {
														}
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											} finally {
												if (rs_stats != null) {
													try {
														rs_stats.close();
														rs_stats = null;
													} catch (Exception sql) {
													}
												}
												if (((EgDbAdapterR) egDb).rs != null) {
													try {
														((EgDbAdapterR) egDb).rs.close();
														((EgDbAdapterR) egDb).rs = null;
													} catch (Exception sql) {
													}
												}
											}
										}
									}
								} else if (((selectedServerList != null && selectedServerList
										.size() > 0) || (workgoup_name == null
										|| workgoup_name.equalsIgnoreCase("NULL") || workgoup_name
										.equalsIgnoreCase("Any")))
										&& workVal != 0) {
									try {
										String component = reqtestType;
										StringTokenizer st_inst = new StringTokenizer(
												inst, "!");
										while (st_inst.hasMoreTokens()) {
											String inst_temp = st_inst.nextToken();
											lastCompType = inst_temp.substring(0,
													inst_temp.indexOf(":"));
											String quotedHost = inst_temp
													.substring(inst_temp.indexOf(":") + 1);
											String ht_port = (String) getSorteddata
													.get(lastCompType);
											if (ht_port != null) {
												getSorteddata.put(lastCompType,
														ht_port + "," + quotedHost);
											} else {
												getSorteddata.put(lastCompType,
														quotedHost);
											}
											if (temp_instList != null
													&& temp_instList.equals("")) {
												temp_instList = inst_temp
														.substring(inst_temp
																.indexOf(":") + 1);
												continue;
											}
											temp_instList = temp_instList
													+ ","
													+ inst_temp.substring(inst_temp
															.indexOf(":") + 1);
										}
										String testName = "";
										String temp_measName = "";
										String temp_info = "";
										if (reportInfo.isVmComponent(component)) {
											vmComponent = true;
										}
										Vector tmp_Vec = getTopUserComputeTestAndMeasure(
												cattribute, sort_on_option, component);
										if (tmp_Vec != null && tmp_Vec.size() == 3) {
											testName = (String) tmp_Vec.get(0);
											temp_measName = (String) tmp_Vec.get(1);
											temp_info = (String) tmp_Vec.get(2);
										}
										if (hshTestComp_hid != null) {
											temp_instList = null;
										}
										if (hshTestComp_hid != null) {
											temp_info = temp_measName;
										}
										String queryT;
										if (testSearchTxt != null
												&& testSearchTxt.length() > 0)
											queryT = egDb
													.buildTopUserQueryForCtxUserActivityReport(
															testName, temp_instList,
															sort_on_option,
															erd.s_start_time,
															dbEndTime,
															wrkgroup_includeWorkeekEnd,
															startTimeNew, endTimeNew,
															temp_info, top_nLimit,
															sort_top, temp_measName,
															vmComponent, testSearchTxt);
										else
											queryT = egDb
													.buildTopUserQueryForCtxUserActivityReport(
															testName, temp_instList,
															sort_on_option,
															erd.s_start_time,
															dbEndTime,
															wrkgroup_includeWorkeekEnd,
															startTimeNew, endTimeNew,
															temp_info, top_nLimit,
															sort_top, temp_measName,
															vmComponent);
										if (logDbQuery)
											ErEsxVMutils
													.logToTempFile(new Date()
															+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 2 : "
															+ queryT);
										egDb.dbsel(queryT);
										tempAutodiv_rse = ((EgDbAdapterR) egDb).rs;
										if (tempAutodiv_rse != null) {
											LinkedHashMap lhp_inst = new LinkedHashMap();
											while (tempAutodiv_rse.next()) {
												String infotemp_switch = tempAutodiv_rse
														.getString("INFO");
												if (hshTestComp_hid != null) {
													String tr_host = tempAutodiv_rse
															.getString("trgt_host");
													if (hshTestComp_hid.get(lastCompType
															+ ":" + tr_host) == null) {
														continue;
													}
												}
												if (WVD_serverMp != null) {
													String info_temp = infotemp_switch;
													if (info_temp != null
															&& info_temp.indexOf("_on_") > -1)
														info_temp = info_temp
																.substring(info_temp
																		.indexOf("_on_") + 4);
													if (WVD_serverMp.get(info_temp) == null) {
														continue;
													}
												}
												if (vmComponent) {
													if (infotemp_switch == null
															|| infotemp_switch
																	.indexOf("_on_") <= -1
															|| testSearchTxt != null
															&& testSearchTxt.length() > 0
															&& !isMatched(
																	testSearchTxt,
																	infotemp_switch
																			.substring(infotemp_switch
																					.indexOf("_on_") + 4)))
														continue;
													infotemp_switch = infotemp_switch
															.substring(0, infotemp_switch
																	.indexOf("_on_"));
												}
												String auto_diff_column = tempAutodiv_rse
														.getString(2);
												if (lhp_inst.get(infotemp_switch) == null) {
													ArrayList listAuto = new ArrayList();
													listAuto.add(auto_diff_column);
													lhp_inst.put(infotemp_switch, listAuto);
													continue;
												}
												((ArrayList) lhp_inst.get(infotemp_switch))
														.add(auto_diff_column);
											}
											if (hshTestComp_hid != null) {
												lhp_inst = processManualAgg(lhp_inst,
														"AVG", true);
											}
											for (String cur_keyword : (Set<String>) lhp_inst
													.keySet()) {
												if (cur_keyword != null
														&& cur_keyword.length() > 0
														&& top_n > topUsers.size()) {
													if (topUsers != null
															&& !topUsers.contains(cur_keyword)) {
														topUsers.add(cur_keyword);
													}
													String tar_autodiv = lastCompType + ":"
															+ cur_keyword;
													if (cur_keyword != null
															&& cur_keyword.startsWith("+")) {
														if (lastCompType != null
																&& lastCompType.length() > 0) {
															tar_autodiv = lastCompType
																	+ ":"
																	+ cur_keyword.substring(1,
																			cur_keyword.length());
														} else
															tar_autodiv = cur_keyword
																	.substring(1, cur_keyword
																			.length());
													}
													if (topUserKeys != null)
														topUserKeys.add(tar_autodiv);
												}
											}
											topUserKeys = UBean
													.removeDuplicates(topUserKeys);
											if (((EgDbAdapterR) egDb).rs != null) {
												try {
													((EgDbAdapterR) egDb).rs.close();
													((EgDbAdapterR) egDb).rs = null;
												} catch (Exception sql) {
												}
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									} finally {
										if (tempAutodiv_rse != null) {
											try {
												tempAutodiv_rse.close();
												tempAutodiv_rse = null;
											} catch (Exception sql) {
											}
										}
										if (((EgDbAdapterR) egDb).rs != null) {
											try {
												((EgDbAdapterR) egDb).rs.close();
												((EgDbAdapterR) egDb).rs = null;
											} catch (Exception sql) {
											}
										}
									}
								}
							} catch (Exception e) {
							}
							tempAutodiv_rse = null;
							// with manual aggregation all hosts are queried at once
							if (hshTestComp_hid != null) {
								break;
							}
						}
						releaseAdapter();
						Iterator itr = ht_user.keySet().iterator();
						v_getdata = new Vector();
						while (itr.hasNext()) {
							graph_repdata = new Vector();
							String obj = (String) itr.next();
							ArrayList arlusers = (ArrayList) ht_user.get(obj);
							String scoring;
							if (arlusers != null && arlusers.size() > 0) {
								scoring = String.valueOf(arlusers.size());
							} else {
								scoring = "-5.0";
							}
							if (!graph_repdata.contains(obj)) {
								graph_repdata.add(obj);
								graph_repdata.add(new Float(Float.parseFloat(scoring)));
							}
							v_getdata.add(graph_repdata);
						}

						if (temp_AutoDiv_qry != null) {
							String tmp_key = tmp_test + "/" + temp_AutoDiv_qry;
							if (reportFrom != null
									&& reportFrom.equalsIgnoreCase("horizon"))
								tmp_key = tmp_test + "/" + tmp_meas;
							if (graph_ht != null)
								graph_ht.put(tmp_key, v_getdata);
							computeMeasure.put(tmp_key, temp_AutoDiv_qry);
							computeUnit.put(tmp_key, "Number");
						}
						if (topUsers != null && topUsers.size() > 0) {
							String tmp = null;
							for (int y = 0; y < topUsers.size(); y++) {
								if (tmp == null) {
									tmp = "'" + topUsers.get(y) + "',";
								} else {
									tmp = tmp + "'" + topUsers.get(y) + "',";
								}
							}
							if (tmp != null && tmp.endsWith(",")) {
								tmp = tmp.substring(0, tmp.length() - 1);
							}
							if (tmp != null && tmp.length() > 0)
								appsearch = tmp;
							if (vmComponent)
								appsearch = "";
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			releaseAdapter();
		}

		String aggTypes = "";
		String measureToken = "";
		String pctPrefix = "";
		String trgtHost = "";
		String portNo = "";
		String rowKey = "";
		ht_data = new Hashtable();
		ArrayList listinst = new ArrayList();
		ArrayList listinsts = new ArrayList();
		for (int q = 0; q < emptyArray.size(); q++) {
			String inst = (String) emptyArray.get(q);
			ArrayList serv_port = new ArrayList();
			StringTokenizer st_inst1 = new StringTokenizer(inst, "!");
			ArrayList hid_instList = new ArrayList();
			LinkedHashSet hidInst_all = new LinkedHashSet();
			while (st_inst1.hasMoreTokens()) {
				String inst_temp = st_inst1.nextToken();
				if (inst_temp != null && inst_temp.indexOf(":") > -1) {
					inst_temp = inst_temp.substring(inst_temp.indexOf(":") + 1);
				}
				String port_server_str = inst_temp.substring(1,
						inst_temp.length() - 1);
				serv_port.add(port_server_str);
				hidInst_all.add(port_server_str);
			}
			hid_instList.addAll(hidInst_all);
			String updatedInsatnce1 = "";
			for (int xx = 0; xx < hid_instList.size(); xx++) {
				String inst_hid = (String) hid_instList.get(xx);
				updatedInsatnce1 = updatedInsatnce1 + "'" + inst_hid + "',";
			}
			if (updatedInsatnce1.length() > 0) {
				updatedInsatnce1 = updatedInsatnce1.substring(0,
						updatedInsatnce1.length() - 1);
			}
			listinst.add(serv_port);
			listinsts.add(updatedInsatnce1);
		}
		calculateSamplepoint(startTimeNew, endTimeNew);
		if ((downloadOpted != null && downloadOpted.equalsIgnoreCase("data"))
				|| (isMailOpted != null && isMailOpted.equalsIgnoreCase("Yes"))) {
			Hashtable resultsByKey = new Hashtable();
			String erTest = erd.getParam("er_test");
			String erMeas = erd.getParam("er_meas");
			String erDisMeas = erd.getParam("er_dismeas");
			ArrayList dataTests = new ArrayList();
			ArrayList dataMeasures = new ArrayList();
			if (erDisMeas != null && erTest.equals("") && erMeas.equals("")) {
				String slices[] = erDisMeas.split(",");
				for (int i = 0; i < slices.length; i++) {
					String slice = slices[i];
					dataTests.add(slice.substring(0, slice.indexOf(":")));
					dataMeasures.add(slice.substring(slice.indexOf(":") + 1));
				}
			} else {
				dataTests.add(erTest);
				dataMeasures.add(erMeas);
			}
			String compTypeName = "";
			boolean showInfoOnly = true;
			boolean hasTestAndMeasure = false;
			if (dataTests != null && dataTests.size() > 0 && dataMeasures != null
					&& dataMeasures.size() > 0) {
				for (int i10 = 0; i10 < dataTests.size(); i10++) {
					String test = (String) dataTests.get(i10);
					String measure = (String) dataMeasures.get(i10);
					if (test != null && !test.equals("") && measure != null
							&& !measure.equals("")) {
						hasTestAndMeasure = true;
					}
					if (hasTestAndMeasure) {
						graph_ht = new Hashtable();
						graph_repdata = new Vector();
						v_getdata = new Vector();
						if (erDisMeas.indexOf("*") > -1) {
							erDisMeas = erDisMeas.replace('*', '%');
						}
						String testMeasure = test + ":" + measure;
						for (int i11 = 0; i11 < cattribute.size(); i11++) {
							String attr = (String) cattribute.get(i11);
							if (attr.indexOf(testMeasure) > -1) {
								StringTokenizer tokenizer = new StringTokenizer(attr, ":");
								compTypeName = tokenizer.nextToken();
								tokenizer.nextToken();
								aggTypes = reportInfo.getValue(report_type, attr);
							}
						}
					}
					if (aggTypes.equals("")) {
						aggTypes = "Avg";
					}
					String graphAgg;
					if (aggTypes.indexOf(",") > -1) {
						graphAgg = aggTypes.substring(0, aggTypes.indexOf(","));
					} else {
						graphAgg = aggTypes;
					}
					String measName = measure;
					String columnForMeasure = dbInfo.getColumnForMeasure(test, measure);
					String unitForMeasure = tablesInfo.getUnitForMeasure(test, measure);
					String omitKey = test + ":" + columnForMeasure;
					String omitInfos = "";
					for (int i11 = 0; i11 < variables.size(); i11++) {
						if (((String) variables.get(i11)).equalsIgnoreCase(omitKey)) {
							omitInfos = reportInfo.getValue("INFOS_TO_BE_OMITTED",
									(String) variables.get(i11));
							break;
						}
					}
					ArrayList omitList = new ArrayList();
					StringTokenizer omitTokenizer = new StringTokenizer(omitInfos, ",");
					while (omitTokenizer.hasMoreTokens()) {
						String omit = omitTokenizer.nextToken().trim();
						if (!omitList.contains(omit)) {
							omitList.add(omit);
						}
					}
					String currentKey = "";
					try {
						getAdapter();
						int avgIdx = aggTypes.indexOf("Avg");
						int maxIdx = aggTypes.indexOf("Max");
						int minIdx = aggTypes.indexOf("Min");
						int pctIdx = aggTypes.indexOf("Pct");
						String selectCols = "";
						String aggSelectCols = "";
						if (minIdx > -1) {
							if (selectCols.length() == 0) {
								selectCols = selectCols + " Min(" + columnForMeasure + ") as Minimum";
								aggSelectCols = aggSelectCols + " Min(" + columnForMeasure + ") as Minimum";
							} else {
								selectCols = selectCols + " , Min(" + columnForMeasure + ") as Minimum";
								aggSelectCols = aggSelectCols + " , Min(" + columnForMeasure + ") as Minimum";
							}
						}
						if (maxIdx > -1) {
							if (selectCols.length() == 0) {
								selectCols = selectCols + " Max(" + columnForMeasure + ") as Maximum";
								aggSelectCols = aggSelectCols + " Max(" + columnForMeasure + ") as Maximum";
							} else {
								selectCols = selectCols + " , Max(" + columnForMeasure + ") as Maximum";
								aggSelectCols = aggSelectCols + " , Max(" + columnForMeasure + ") as Maximum";
							}
						}
						if (pctIdx > -1) {
							if (selectCols.length() == 0) {
								selectCols = selectCols + " Max(" + columnForMeasure + ") as Pct";
								aggSelectCols = aggSelectCols + " Max(" + columnForMeasure + ") as Pct";
							} else {
								selectCols = selectCols + " , Max(" + columnForMeasure + ") as Pct";
								aggSelectCols = aggSelectCols + " , Max(" + columnForMeasure + ") as Pct";
							}
						}
						for (int i12 = 0; i12 < emptyArray.size(); i12++) {
							try {
								String inst = (String) emptyArray.get(i12);
								StringTokenizer instTokenizer = new StringTokenizer(inst, "!");
								String hostList = " ";
								while (instTokenizer.hasMoreTokens()) {
									String inst_temp = instTokenizer.nextToken();
									String compType = inst_temp.substring(0, inst_temp.indexOf(":"));
									if (aListSupportedComponentType != null
											&& !aListSupportedComponentType.contains(compType)) {
										continue;
									}
									String quotedHost = inst_temp.substring(inst_temp.indexOf(":") + 1);
									String ht_port = (String) getSorteddata.get(compType);
									if (ht_port != null) {
										getSorteddata.put(compType, ht_port + "," + quotedHost);
									} else {
										getSorteddata.put(compType, quotedHost);
									}
									if (hostList != null && hostList.equals("")) {
										hostList = inst_temp.substring(inst_temp.indexOf(":") + 1);
										continue;
									}
									hostList = hostList + "," + inst_temp.substring(inst_temp.indexOf(":") + 1);
								}
								String msmtCount = "";
								ArrayList msmtCounts = new ArrayList();
								String compType = reqtestType;
								String compHosts = (String) getSorteddata.get(compType);
								if (reportInfo.isVmComponent(compType)) {
									vmComponent = true;
								}
								if (hshTestComp_hid != null) {
									compHosts = null;
								}
								if (avgIdx > -1 && sh_timeinuse != null && sh_timeinuse.equalsIgnoreCase("Yes")) {
									String countQuery;
									if (testSearchTxt != null && testSearchTxt.length() > 0 || vmComponent) {
										countQuery = egDb.buildQueryForMsmtCount(test, compHosts, appsearch, erd.s_start_time, dbEndTime,
												wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, columnForMeasure, workgroup_server_list, true, testSearchTxt);
									} else {
										countQuery = egDb.buildQueryForMsmtCount(test, compHosts, appsearch, erd.s_start_time, dbEndTime,
												wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, columnForMeasure, workgroup_server_list);
									}
									if (logDbQuery) {
										ErEsxVMutils.logToTempFile(new Date()
												+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 12 : " + countQuery);
									}
									egDb.dbsel(countQuery);
									ResultSet countRs = ((EgDbAdapterR) egDb).rs;
									try {
										if (countRs != null) {
											LinkedHashMap countsByInfo = new LinkedHashMap();
											while (countRs.next()) {
												if (hshCompTest_hid != null && hshCompTest_hid.get(countRs.getString("TRGT_HOST")) == null) {
													continue;
												}
												msmtCount = countRs.getString("msmt_time_count");
												String info = countRs.getString("INFO");
												if (WVD_serverMp != null) {
													String info_temp = info;
													if (info_temp != null && info_temp.indexOf("_on_") > -1) {
														info_temp = info_temp.substring(info_temp.indexOf("_on_") + 4);
													}
													if (WVD_serverMp.get(info_temp) == null) {
														continue;
													}
												}
												if (countsByInfo.get(info) == null) {
													ArrayList counts = new ArrayList();
													counts.add(msmtCount);
													countsByInfo.put(info, counts);
												} else {
													((ArrayList) countsByInfo.get(info)).add(msmtCount);
												}
												if (hshTestComp_hid != null) {
													countsByInfo = processManualAgg(countsByInfo, "COUNT", true);
												}
												for (String infoKey : (Set<String>) countsByInfo.keySet()) {
													ArrayList counts = (ArrayList) countsByInfo.get(infoKey);
													msmtCount = counts.get(0) + "";
													msmtCounts.add(msmtCount);
												}
											}
											if (msmtCounts != null && msmtCounts.size() > 0) {
												msmtCount = utils.getMaximum(msmtCounts);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									} finally {
										if (countRs != null) {
											try {
												countRs.close();
												countRs = null;
											} catch (Exception e) {
											}
										}
										if (((EgDbAdapterR) egDb).rs != null) {
											try {
												((EgDbAdapterR) egDb).rs.close();
												((EgDbAdapterR) egDb).rs = null;
											} catch (Exception e) {
											}
										}
									}
									if (avgIdx > -1) {
										if (selectCols.length() == 0) {
											selectCols = selectCols + "Sum(" + columnForMeasure + ")/" + msmtCount + " as Average";
											if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
												aggSelectCols = aggSelectCols + "Sum(" + columnForMeasure + ") as Sum";
											} else {
												aggSelectCols = aggSelectCols + "Sum(" + columnForMeasure + ")/" + msmtCount + " as Average";
											}
										} else {
											selectCols = selectCols + " , Sum(" + columnForMeasure + ")/" + msmtCount + " as Average";
											if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
												aggSelectCols = aggSelectCols + " ,Sum(" + columnForMeasure + ") as Sum";
											} else {
												aggSelectCols = aggSelectCols + " ,Sum(" + columnForMeasure + ")/" + msmtCount + " as Average";
											}
										}
									}
								} else if (avgIdx > -1) {
									if (selectCols.length() == 0) {
										selectCols = selectCols + "Avg(" + columnForMeasure + ") as Average";
										if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
											aggSelectCols = aggSelectCols + "Sum (" + columnForMeasure + ") as Sum, Count("
													+ columnForMeasure + ") as Count ";
										} else {
											aggSelectCols = aggSelectCols + "Avg(" + columnForMeasure + ") as Average";
										}
									} else {
										selectCols = selectCols + " , Avg(" + columnForMeasure + ") as Average";
										if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
											aggSelectCols = aggSelectCols + ", Sum (" + columnForMeasure + ") as Sum, Count("
													+ columnForMeasure + ") as Count ";
										} else {
											aggSelectCols = aggSelectCols + ", Avg(" + columnForMeasure + ") as Average";
										}
									}
								}
								if (hshTestComp_hid != null) {
									selectCols = aggSelectCols;
								}
								String reportQuery;
								if (testSearchTxt != null && testSearchTxt.length() > 0) {
									reportQuery = egDb.buildQueryForCtxAppReport(test, compHosts, appsearch, erd.s_start_time, dbEndTime,
											wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, sumORavg, selectCols, columnForMeasure,
											workgroup_server_list, true, testSearchTxt);
								} else {
									reportQuery = egDb.buildQueryForCtxAppReport(test, compHosts, appsearch, erd.s_start_time, dbEndTime,
											wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, sumORavg, selectCols, columnForMeasure,
											workgroup_server_list);
								}
								if (logDbQuery) {
									ErEsxVMutils.logToTempFile(new Date()
											+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 3 : " + reportQuery);
								}
								egDb.dbsel(reportQuery);
								ResultSet rs = ((EgDbAdapterR) egDb).rs;
								try {
									if (rs != null) {
										ArrayList rows = new ArrayList();
										ArrayList dataRows = new ArrayList();
										LinkedHashMap grouped = new LinkedHashMap();
										while (rs.next()) {
											LinkedHashMap row = new LinkedHashMap();
											if (hshCompTest_hid != null) {
												String tr_host = rs.getString("trgt_host");
												if (hshCompTest_hid.get(tr_host) == null) {
													continue;
												}
												row.put("trgt_host", tr_host);
											}
											String info = rs.getString("info");
											if (WVD_serverMp != null) {
												String info_temp = info;
												if (info_temp != null && info_temp.indexOf("_on_") > -1) {
													info_temp = info_temp.substring(info_temp.indexOf("_on_") + 4);
												}
												if (WVD_serverMp.get(info_temp) == null) {
													continue;
												}
											}
											if (sumORavg == null || sumORavg.equalsIgnoreCase("No")) {
												row.put("port_no", rs.getString("port_no"));
											}
											row.put("info", info);
											if (avgIdx > -1) {
												if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
													if (hshCompTest_hid != null) {
														if (avgIdx > -1 && sh_timeinuse != null
																&& sh_timeinuse.equalsIgnoreCase("Yes")) {
															row.put("Sum", rs.getString("Sum"));
														} else {
															row.put("Sum", rs.getString("Sum"));
															row.put("Count", rs.getString("Count"));
														}
													} else {
														row.put("Average", rs.getString("Average"));
													}
												} else {
													row.put("Average", rs.getString("Average"));
												}
											}
											if (maxIdx > -1) {
												row.put("Maximum", rs.getString("Maximum"));
											}
											if (minIdx > -1) {
												row.put("Minimum", rs.getString("Minimum"));
											}
											if (pctIdx > -1) {
												row.put("Pct", rs.getString("Pct"));
											}
											dataRows.add(row);
										}
										for (int i15 = 0; i15 < dataRows.size(); i15++) {
											LinkedHashMap row = (LinkedHashMap) dataRows.get(i15);
											LinkedHashMap outRow = new LinkedHashMap();
											String info = (String) row.get("info");
											if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
												if (avgIdx > -1) {
													String avgVal;
													if (hshCompTest_hid != null) {
														if (avgIdx > -1 && sh_timeinuse != null
																&& sh_timeinuse.equalsIgnoreCase("Yes")) {
															avgVal = (String) row.get("Sum");
														} else {
															avgVal = (String) row.get("Sum") + "#" + (String) row.get("Count");
														}
													} else {
														avgVal = (String) row.get("Average");
													}
													if (grouped.get(info) == null) {
														ArrayList aggList = new ArrayList();
														HashMap aggMap = new HashMap();
														aggList.add(avgVal);
														aggMap.put("Average", aggList);
														grouped.put(info, aggMap);
													} else {
														((ArrayList) ((HashMap) grouped.get(info)).get("Average")).add(avgVal);
													}
												}
												if (maxIdx > -1) {
													String maxVal = (String) row.get("Maximum");
													if (grouped.get(info) == null) {
														ArrayList aggList = new ArrayList();
														HashMap aggMap = new HashMap();
														aggList.add(maxVal);
														aggMap.put("Maximum", aggList);
														grouped.put(info, aggMap);
													} else {
														((ArrayList) ((HashMap) grouped.get(info)).get("Maximum")).add(maxVal);
													}
												}
												if (minIdx > -1) {
													String minVal = (String) row.get("Minimum");
													if (grouped.get(info) == null) {
														ArrayList aggList = new ArrayList();
														HashMap aggMap = new HashMap();
														aggList.add(minVal);
														aggMap.put("Minimum", aggList);
														grouped.put(info, aggMap);
													} else {
														((ArrayList) ((HashMap) grouped.get(info)).get("Minimum")).add(minVal);
													}
												}
												if (pctIdx > -1) {
													String pctVal = (String) row.get("Pct");
													if (grouped.get(info) == null) {
														ArrayList aggList = new ArrayList();
														HashMap aggMap = new HashMap();
														aggList.add(pctVal);
														aggMap.put("Pct", aggList);
														grouped.put(info, aggMap);
													} else {
														((ArrayList) ((HashMap) grouped.get(info)).get("Pct")).add(pctVal);
													}
												}
											} else {
												String tr_host = (String) row.get("trgt_host");
												String port_no = (String) row.get("port_no");
												if (avgIdx > -1) {
													outRow.put("Average", (String) row.get("Average"));
												}
												if (maxIdx > -1) {
													outRow.put("Maximum", (String) row.get("Maximum"));
												}
												if (minIdx > -1) {
													outRow.put("Minimum", (String) row.get("Minimum"));
												}
												if (pctIdx > -1) {
													outRow.put("Pct", (String) row.get("Pct"));
												}
												outRow.put("trgt_host", tr_host);
												outRow.put("info", info);
												outRow.put("port_no", port_no);
												rows.add(outRow);
											}
										}
										if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
											for (String info : (Set<String>) grouped.keySet()) {
												HashMap aggMap = (HashMap) grouped.get(info);
												Iterator aggIter = aggMap.keySet().iterator();
												LinkedHashMap outRow = new LinkedHashMap();
												outRow.put("info", info);
												while (aggIter.hasNext()) {
													String aggName = (String) aggIter.next();
													ArrayList aggList = (ArrayList) aggMap.get(aggName);
													if (aggName.equalsIgnoreCase("Average")) {
														String avgVal;
														if (hshCompTest_hid != null) {
															if (avgIdx > -1 && sh_timeinuse != null
																	&& sh_timeinuse.equalsIgnoreCase("Yes")) {
																String sumVal = utils.calculateSum(aggList);
																avgVal = Double.parseDouble(sumVal) / Double.parseDouble(msmtCount) + "";
															} else {
																avgVal = utils.calculateAvgBySum(aggList, "#");
															}
														} else if (avgIdx > -1 && sh_timeinuse != null
																&& sh_timeinuse.equalsIgnoreCase("Yes")) {
															String sumVal = utils.calculateSum(aggList);
															avgVal = Double.parseDouble(sumVal) / Double.parseDouble(msmtCount) + "";
														} else {
															avgVal = utils.calculateAvg(aggList);
														}
														outRow.put(aggName, avgVal);
													}
													if (aggName.equalsIgnoreCase("Maximum")) {
														outRow.put(aggName, utils.getMax(aggList));
													}
													if (aggName.equalsIgnoreCase("Minimum")) {
														outRow.put(aggName, utils.getMinimum(aggList));
													}
													if (aggName.equalsIgnoreCase("Pct")) {
														outRow.put(aggName, utils.getMax(aggList));
													}
												}
												rows.add(outRow);
											}
										}
										for (int i15 = 0; i15 < rows.size(); i15++) {
											LinkedHashMap row = (LinkedHashMap) rows.get(i15);
											String info = (String) row.get("info");
											if (vmComponent) {
												if (info != null && info.indexOf("_on_") == -1) {
													continue;
												}
												if (info != null && info.indexOf("_on_") > -1) {
													info = info.substring(0, info.indexOf("_on_"));
												}
											}
											if (!erp.checkInfostoOmit(info.substring(1), omitList)) {
												String resultKey;
												if (selectedServerList != null && selectedServerList.size() > 1) {
													if (showInfoOnly) {
														resultKey = info.substring(1);
													} else {
														String tr_host = (String) row.get("trgt_host");
														String port_no = (String) row.get("port_no");
														resultKey = tr_host + ":" + port_no + " / " + info.substring(1);
													}
												} else {
													resultKey = info.substring(1);
												}
												Hashtable values = new Hashtable();
												if (avgIdx > -1) {
													String avgVal = (String) row.get("Average");
													values.put("Avg", eresxvmutils.getRoundOf(test, measure, avgVal));
												}
												if (maxIdx > -1) {
													values.put("Max", (String) row.get("Maximum"));
												}
												if (minIdx > -1) {
													values.put("Min", (String) row.get("Minimum"));
												}
												if (pctIdx > -1) {
													values.put("Pct", (String) row.get("Pct"));
												}
												resultsByKey.put(resultKey, values);
											}
										}
										if (((EgDbAdapterR) egDb).rs != null) {
											try {
												((EgDbAdapterR) egDb).rs.close();
												((EgDbAdapterR) egDb).rs = null;
											} catch (Exception e) {
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									if (rs != null) {
										try {
											rs.close();
											rs = null;
										} catch (Exception e) {
										}
									}
									if (((EgDbAdapterR) egDb).rs != null) {
										try {
											((EgDbAdapterR) egDb).rs.close();
											((EgDbAdapterR) egDb).rs = null;
										} catch (Exception e) {
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (hshTestComp_hid != null) {
								break;
							}
						}
						releaseAdapter();
						// values used for keys without data
						Hashtable defaultValues = new Hashtable();
						if (avgIdx > -1) {
							defaultValues.put("Avg", "-5.0");
						}
						if (maxIdx > -1) {
							defaultValues.put("Max", "-5.0");
						}
						if (minIdx > -1) {
							defaultValues.put("Min", "-5.0");
						}
						if (pctIdx > -1) {
							defaultValues.put("Pct", "-5.0");
						}
						String numProcessForComponent = reportInfo.getNumProcessForComponent(compTypeName, report_type);
						if (numProcessForComponent != null && !numProcessForComponent.equals("")
								&& measName.equalsIgnoreCase(numProcessForComponent)) {
							defaultValues.put("Process", "-5.0");
							defaultValues.put("Msmt_time", "-5.0");
						}
						if ((appsearch == null || appsearch.length() == 0 || appsearch.equals("-1")) && resultsByKey != null
								&& resultsByKey.size() > 0) {
							if (server != null && !server.equals("") && !server.equals("-1")
									&& aListAlltype.contains(server)) {
								for (int i12 = 0; i12 < topUserKeys.size(); i12++) {
									String userKey = (String) topUserKeys.get(i12);
									if (!resultsByKey.containsKey(userKey)) {
										resultsByKey.put(userKey, defaultValues);
									}
								}
							} else if (select_farm != null && !select_farm.equals("")) {
								for (int i12 = 0; i12 < serv.length; i12++) {
									String hostPort = serv[i12] + ":" + wrk_server[i12];
									String component = "";
									if (server != null && server.indexOf(":") > -1) {
										component = server.substring(server.lastIndexOf(":") + 1);
									}
									if (server.indexOf("All ") > -1) {
										component = server.substring(server.lastIndexOf("All ") + "All ".length());
									}
									if (aListSupportedComponentType != null && aListSupportedComponentType.contains(component)) {
										String testName = reportInfo.getTestName("CITRIX_USER_ACTIVITY_REPORT", component,
												false);
										topUserKeys = erInfo.getInfosForTest("NULL", testName, hostPort + ":" + comp[i12]);
									} else {
										String testName = reportInfo.getTestName("CITRIX_USER_ACTIVITY_REPORT", compTypeName,
												false);
										topUserKeys = erInfo.getInfosForTest("NULL", testName, hostPort + ":" + comp[i12]);
									}
									topUserKeys = ErUtils.formatString(topUserKeys, "$0+$1", "$1");
									for (int i13 = 0; i13 < topUserKeys.size(); i13++) {
										String userKey;
										if (showInfoOnly) {
											userKey = (String) topUserKeys.get(i13);
										} else {
											userKey = hostPort + "/" + (String) topUserKeys.get(i13);
										}
										if (!resultsByKey.containsKey(userKey)) {
											resultsByKey.put(userKey, defaultValues);
										}
									}
								}
							}
						}
						Iterator iterator = resultsByKey.keySet().iterator();
						String graphMeasure = "";
						report_data = new Vector();
						v_getdata = new Vector();
						while (iterator.hasNext()) {
							graph_repdata = new Vector();
							currentKey = (String) iterator.next();
							if (!graph_repdata.contains(currentKey)) {
								graph_repdata.add(currentKey);
							}
							Hashtable values = (Hashtable) resultsByKey.get(currentKey);
							StringTokenizer aggTokenizer = new StringTokenizer(aggTypes, ",");
							while (aggTokenizer.hasMoreTokens()) {
								String agg = aggTokenizer.nextToken();
								String avgVal = (String) values.get("Avg");
								if (avgVal != null && agg.equalsIgnoreCase("Avg")) {
									String rounded = avgVal != null && !avgVal.equals("-") && !avgVal.equals("")
											? utils.round(Float.parseFloat(avgVal), 2) : "-5.0";
									Float f = new Float(Float.parseFloat(rounded));
									report_data = (Vector) ht_data.get(currentKey);
									if (report_data != null) {
										report_data.add(f);
									} else {
										report_data = new Vector();
										report_data.add(f);
										ht_data.put(currentKey, report_data);
									}
									if (graphAgg.equalsIgnoreCase("Avg")) {
										if (!graph_repdata.contains(f)) {
											graph_repdata.add(f);
											v_getdata.add(graph_repdata);
										}
										graphMeasure = "Avg";
									}
								}
								String pctVal = (String) values.get("Pct");
								if (pctVal != null && agg.equalsIgnoreCase("Pct")) {
									try {
										String rounded = pctVal != null && !pctVal.equals("-") && !pctVal.equals("")
												? utils.round(Float.parseFloat(pctVal), 2) : "-5.0";
										Float f = new Float(Float.parseFloat(rounded));
										report_data = (Vector) ht_data.get(currentKey);
										if (report_data != null) {
											report_data.add(f);
										} else {
											report_data = new Vector();
											report_data.add(f);
											ht_data.put(currentKey, report_data);
										}
										if (graphAgg.indexOf("Pct") > -1) {
											if (!graph_repdata.contains(f)) {
												graph_repdata.add(f);
												v_getdata.add(graph_repdata);
											}
											graphMeasure = pctPrefix + " Pct";
										}
									} catch (Exception e) {
										e.printStackTrace();
										report_data.add("-");
									}
								}
								String maxVal = (String) values.get("Max");
								if (maxVal != null && agg.equalsIgnoreCase("Max")) {
									String rounded = maxVal != null && !maxVal.equals("-") && !maxVal.equals("")
											? utils.round(Float.parseFloat(maxVal), 2) : "-5.0";
									Float f = new Float(Float.parseFloat(rounded));
									report_data = (Vector) ht_data.get(currentKey);
									if (report_data != null) {
										report_data.add(f);
									} else {
										report_data = new Vector();
										report_data.add(f);
										ht_data.put(currentKey, report_data);
									}
									if (graphAgg.equalsIgnoreCase("Max")) {
										if (!graph_repdata.contains(f)) {
											graph_repdata.add(f);
											v_getdata.add(graph_repdata);
										}
										graphMeasure = "Max";
									}
								}
								String minVal = (String) values.get("Min");
								if (minVal != null && agg.equalsIgnoreCase("Min")) {
									String rounded = minVal != null && !minVal.equals("-") && !minVal.equals("")
											? utils.round(Float.parseFloat(minVal), 2) : "-5.0";
									Float f = new Float(Float.parseFloat(rounded));
									report_data = (Vector) ht_data.get(currentKey);
									if (report_data != null) {
										report_data.add(f);
									} else {
										report_data = new Vector();
										report_data.add(f);
										ht_data.put(currentKey, report_data);
									}
									if (graphAgg.equalsIgnoreCase("Min")) {
										if (!graph_repdata.contains(f)) {
											graph_repdata.add(f);
											v_getdata.add(graph_repdata);
										}
										graphMeasure = "Min";
									}
								}
							}
							graph_ht.put(test + "/" + erDisMeas, v_getdata);
							computeMeasure.put(test + "/" + erDisMeas, graphMeasure);
							computeUnit.put(test + "/" + erDisMeas, unitForMeasure);
						}
					} catch (Exception e) {
						releaseAdapter();
						e.printStackTrace();
						if (measName.equalsIgnoreCase(reportInfo.getNumProcessForComponent(compTypeName, report_type))) {
							report_data = (Vector) ht_data.get(currentKey);
							if (report_data != null) {
								report_data.add(new Float(-5.0));
							} else {
								report_data = new Vector();
								report_data.add(new Float(-5.0));
								ht_data.put(currentKey, report_data);
							}
						}
						if (aggTypes.indexOf("Avg") > -1 || aggTypes.length() == 0 || aggTypes.indexOf("Pct") > -1
								|| aggTypes.indexOf("Max") > -1) {
							report_data = (Vector) ht_data.get(currentKey);
							if (report_data != null) {
								report_data.add(new Float(-5.0));
							} else {
								report_data = new Vector();
								report_data.add(new Float(-5.0));
								ht_data.put(currentKey, report_data);
							}
						}
					}
				}
			}
		} else {
			// number of report attributes processed so far
			int attrCount = 0;
			String prevAggValue = "";
			// key -> total access duration
			HashMap durationByKey = null;
			HashMap sumCount = null;
			boolean firstPass = true;
			String s_start_time = erd.s_start_time;
			String s_end_time1 = erd.s_end_time;
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			Date date = null;
			Date date1 = null;
			try {
				date = format.parse(s_start_time);
				date1 = format.parse(s_end_time1);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// report period in minutes
			long periodMinutes = (date1.getTime() - date.getTime()) / 60000L;
			for (int i10 = 0; i10 < cattribute.size(); i10++) {
				Hashtable resultsByKey = new Hashtable();
				HashMap sumCountByKey = new HashMap();
				String attrKey = (String) cattribute.get(i10);
				String attrLower = attrKey.toLowerCase();
				String compTypeSel = reqtestType;
				if (reqtestType == null || reqtestType.equals("")) {
					compTypeSel = "All";
				}
				String compTypeTrim = compTypeSel.trim();
				String compTypeLower = compTypeSel.toLowerCase();
				if (attrLower.indexOf(compTypeLower) != -1 || compTypeLower.equalsIgnoreCase("All")) {
					attrCount++;
					String testName = "CtxAppTest";
					StringTokenizer attrTokenizer = new StringTokenizer(attrKey, ":");
					if (attrTokenizer.countTokens() >= 2) {
						attrTokenizer.nextToken();
						testName = attrTokenizer.nextToken();
						measureToken = attrTokenizer.nextToken();
					}
					boolean vmTest = false;
					if (reportInfo.isVmComponent(reqtestType)) {
						vmTest = true;
					}
					if (firstPass) {
						try {
							durationByKey = new HashMap();
							firstPass = false;
							String compHosts = (String) getSorteddata.get(reqtestType);
							List testMeasures = Arrays.asList(dbInfo.getMeasurementsForTest(testName));
							String sessionsFilter = "";
							if (testMeasures != null
									&& (testMeasures.contains("No_of_sessions") || testMeasures.contains("NO_OF_SESSIONS"))) {
								sessionsFilter = " AND NO_OF_SESSIONS > 0";
							}
							getAdapter();
							String measurePeriodValue = reportInfo.getValue("CITRIX_USER_ACTIVITY_REPORT", "TestMeasurePeriod");
							if (hshTestComp_hid != null) {
								compHosts = null;
							}
							String durationQuery = egDb.buildQueryForDurationOfAccess(testName, compHosts, appsearch, erd.s_start_time,
									dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, sumORavg, workgroup_server_list,
									vmTest, testSearchTxt, sessionsFilter);
							if (logDbQuery) {
								ErEsxVMutils.logToTempFile(new Date() + " [CITRIX_USER_ACTIVITY_REPORT] Query - 11 : "
										+ durationQuery);
							}
							egDb.dbsel(durationQuery);
							if (((EgDbAdapterR) egDb).rs != null) {
								ArrayList durationRows = new ArrayList();
								LinkedHashMap durationsByInfo = new LinkedHashMap();
								while (((EgDbAdapterR) egDb).rs.next()) {
									LinkedHashMap row = new LinkedHashMap();
									if (hshCompTest_hid != null
											&& hshCompTest_hid.get(((EgDbAdapterR) egDb).rs.getString("trgt_host")) == null) {
										continue;
									}
									String info = ((EgDbAdapterR) egDb).rs.getString("info");
									if (WVD_serverMp != null) {
										String info_temp = info;
										if (info_temp != null && info_temp.indexOf("_on_") > -1) {
											info_temp = info_temp.substring(info_temp.indexOf("_on_") + 4);
										}
										if (WVD_serverMp.get(info_temp) == null) {
											continue;
										}
									}
									if (vmTest && (info == null || info.indexOf("_on_") <= -1 || testSearchTxt != null
											&& testSearchTxt.length() > 0
											&& !isMatched(testSearchTxt, info.substring(info.indexOf("_on_") + 4))
											|| appsearch != null && !appsearch.equals("") && !appsearch.equals("--All--")
											&& !appsearch.equals("null") && !appsearch.equals("-1")
											&& !isMatched(appsearch, info.substring(1, info.indexOf("_on_"))))) {
										continue;
									}
									String duration = ((EgDbAdapterR) egDb).rs.getString("Duration");
									if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
										if (durationsByInfo.get(info) == null) {
											ArrayList durations = new ArrayList();
											durations.add(duration);
											durationsByInfo.put(info, durations);
											continue;
										}
										((ArrayList) durationsByInfo.get(info)).add(duration);
										continue;
									}
									String tr_host = ((EgDbAdapterR) egDb).rs.getString("trgt_host");
									String port_no = ((EgDbAdapterR) egDb).rs.getString("port_no");
									row.put("Duration", duration);
									row.put("trgt_host", tr_host);
									row.put("info", info);
									row.put("port_no", port_no);
									durationRows.add(row);
								}
								if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes") && hshTestComp_hid != null) {
									LinkedHashMap aggregated = processManualAgg(durationsByInfo, "COUNT", false);
									for (String info : (Set<String>) aggregated.keySet()) {
										ArrayList durations = (ArrayList) aggregated.get(info);
										String duration = durations.get(0) + "";
										LinkedHashMap row = new LinkedHashMap();
										row.put("info", info);
										row.put("Duration", duration);
										durationRows.add(row);
									}
								}
								for (int i11 = 0; i11 < durationRows.size(); i11++) {
									LinkedHashMap row = (LinkedHashMap) durationRows.get(i11);
									String info = (String) row.get("info");
									String duration = (String) row.get("Duration");
									if (info != null && info.contains("_on_")) {
										info = info.substring(0, info.indexOf("_on_"));
									}
									String durationKey;
									if (selectedServerList != null && selectedServerList.size() > 1) {
										if (sumneeded) {
											durationKey = reqtestType + ":" + info.substring(1);
										} else {
											String tr_host = (String) row.get("trgt_host");
											String port_no = (String) row.get("port_no");
											durationKey = reqtestType + ":" + tr_host + ":" + port_no + " / " + info.substring(1);
										}
									} else {
										durationKey = info.substring(1);
									}
									if (topUsers == null || topUsers.size() <= 0 || topUsers.contains(info)) {
										Vector durationData = new Vector();
										float parseFloat = Float.parseFloat(duration);
										try {
											float f = parseFloat * Integer.parseInt(measurePeriodValue);
											if (ht_data != null && ht_data.containsKey(durationKey)) {
												float f1 = 0.0F;
												Vector existing = (Vector) ht_data.get(durationKey);
												if (existing != null && existing.size() > 0) {
													f1 = (Float) existing.get(0);
												}
												f += f1;
											}
											durationData.add(new Float(f));
											durationByKey.put(durationKey, new Float(f));
										} catch (Exception e) {
										}
										ht_data.put(durationKey, durationData);
									}
								}
							}
							firstPass = false;
							releaseAdapter();
						} catch (Exception e) {
							releaseAdapter();
							e.printStackTrace();
						}
					}
					StringTokenizer measTokenizer = new StringTokenizer(measureToken, "#");
					String measure;
					if (measTokenizer.hasMoreTokens()) {
						measure = measTokenizer.nextToken();
					} else {
						measure = measureToken;
					}
					if (measTokenizer.hasMoreTokens()) {
						measTokenizer.nextToken();
					}
					String aggValue = reportInfo.getValue(report_type, attrKey);
					if (aggValue.equals("")) {
						aggValue = "Avg";
					}
					String measureName = measure;
					String columnForMeasure = dbInfo.getColumnForMeasure(testName, measure);
					String omitKey = testName + ":" + columnForMeasure;
					String omitInfos = "";
					for (int i11 = 0; i11 < variables.size(); i11++) {
						if (((String) variables.get(i11)).equalsIgnoreCase(omitKey)) {
							omitInfos = reportInfo.getValue("INFOS_TO_BE_OMITTED", (String) variables.get(i11));
							break;
						}
					}
					ArrayList omitList = new ArrayList();
					StringTokenizer omitTokenizer = new StringTokenizer(omitInfos, ",");
					while (omitTokenizer.hasMoreTokens()) {
						String omit = omitTokenizer.nextToken().trim();
						if (!omitList.contains(omit)) {
							omitList.add(omit);
						}
					}
					String dataKey = "";
					try {
						int measurePeriod = 0;
						getAdapter();
						int avgIdx = aggValue.indexOf("Avg");
						int maxIdx = aggValue.indexOf("Max");
						int minIdx = aggValue.indexOf("Min");
						int pctIdx = aggValue.indexOf("Pct");
						String selectCols = "";
						String aggSelectCols = "";
						if (maxIdx > -1) {
							if (selectCols.length() == 0) {
								selectCols = selectCols + " Max(" + columnForMeasure + ") as Maximum";
								aggSelectCols = aggSelectCols + " Max(" + columnForMeasure + ") as Maximum";
							} else {
								selectCols = selectCols + " , Max(" + columnForMeasure + ") as Maximum";
								aggSelectCols = aggSelectCols + " , Max(" + columnForMeasure + ") as Maximum";
							}
						}
						if (minIdx > -1) {
							if (selectCols.length() == 0) {
								selectCols = selectCols + " Min(" + columnForMeasure + ") as Minimum";
								aggSelectCols = aggSelectCols + " Min(" + columnForMeasure + ") as Minimum";
							} else {
								selectCols = selectCols + " , Min(" + columnForMeasure + ") as Minimum";
								aggSelectCols = aggSelectCols + " , Min(" + columnForMeasure + ") as Minimum";
							}
						}
						if (pctIdx > -1) {
							if (selectCols.length() == 0) {
								selectCols = selectCols + " Max(" + columnForMeasure + ") as Pct";
								aggSelectCols = aggSelectCols + " Max(" + columnForMeasure + ") as Pct";
							} else {
								selectCols = selectCols + " , Max(" + columnForMeasure + ") as Pct";
								aggSelectCols = aggSelectCols + " , Max(" + columnForMeasure + ") as Pct";
							}
						}
						for (int i12 = 0; i12 < emptyArray.size(); i12++) {
							try {
								String instQuoted = (String) listinsts.get(i12);
								currentInstList = instQuoted;
								String msmtCount = "";
								ArrayList msmtCounts = new ArrayList();
								// number of values summed per key for vm components
								Hashtable avgCounts = new Hashtable();
								boolean vmComp = false;
								if (selectedServerList != null && selectedServerList.size() > 0) {
									String compName = attrKey.substring(0, attrKey.indexOf(":"));
									String compHosts = (String) getSorteddata.get(compName);
									if (reportInfo.isVmComponent(compName)) {
										vmComp = true;
									}
									if (compHosts != null && !compHosts.equals("")) {
										if (hshTestComp_hid != null) {
											compHosts = null;
										}
										if (avgIdx > -1 && sh_timeinuse != null && sh_timeinuse.equalsIgnoreCase("Yes")) {
											String countQuery;
											if (testSearchTxt != null && testSearchTxt.length() > 0 || vmComp) {
												countQuery = egDb.buildQueryForMsmtCount(testName, compHosts, appsearch, erd.s_start_time,
														dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, columnForMeasure,
														workgroup_server_list, true, testSearchTxt);
											} else {
												countQuery = egDb.buildQueryForMsmtCount(testName, compHosts, appsearch, erd.s_start_time,
														dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, columnForMeasure,
														workgroup_server_list);
											}
											if (logDbQuery) {
												ErEsxVMutils.logToTempFile(new Date()
														+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 10 : " + countQuery);
											}
											egDb.dbsel(countQuery);
											ResultSet countRs = ((EgDbAdapterR) egDb).rs;
											try {
												if (countRs != null) {
													LinkedHashMap countsByInfo = new LinkedHashMap();
													while (countRs.next()) {
														if (hshCompTest_hid != null && hshCompTest_hid.get(countRs.getString("TRGT_HOST")) == null) {
															continue;
														}
														msmtCount = countRs.getString("msmt_time_count");
														String info = countRs.getString("INFO");
														if (WVD_serverMp != null) {
															String info_temp = info;
															if (info_temp != null && info_temp.indexOf("_on_") > -1) {
																info_temp = info_temp.substring(info_temp.indexOf("_on_") + 4);
															}
															if (WVD_serverMp.get(info_temp) == null) {
																continue;
															}
														}
														if (countsByInfo.get(info) == null) {
															ArrayList counts = new ArrayList();
															counts.add(msmtCount);
															countsByInfo.put(info, counts);
														} else {
															((ArrayList) countsByInfo.get(info)).add(msmtCount);
														}
														if (hshTestComp_hid != null) {
															countsByInfo = processManualAgg(countsByInfo, "COUNT", true);
														}
														for (String infoKey : (Set<String>) countsByInfo.keySet()) {
															ArrayList counts = (ArrayList) countsByInfo.get(infoKey);
															msmtCount = counts.get(0) + "";
															msmtCounts.add(msmtCount);
														}
													}
													if (msmtCounts != null && msmtCounts.size() > 0) {
														msmtCount = utils.getMaximum(msmtCounts);
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											} finally {
												if (countRs != null) {
													try {
														countRs.close();
														countRs = null;
													} catch (Exception e) {
													}
												}
												if (((EgDbAdapterR) egDb).rs != null) {
													try {
														((EgDbAdapterR) egDb).rs.close();
														((EgDbAdapterR) egDb).rs = null;
													} catch (Exception e) {
													}
												}
											}
											if (avgIdx > -1) {
												if (selectCols.length() == 0) {
													if (vmComp) {
														selectCols = selectCols + "Avg(" + columnForMeasure + ") as Average,sum("
																+ columnForMeasure + ") as Sum,count(*) as Count";
														if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
															aggSelectCols = aggSelectCols + "Sum(" + columnForMeasure + ") as Sum";
														} else {
															aggSelectCols = aggSelectCols + "Avg(" + columnForMeasure + ") as Average,sum("
																	+ columnForMeasure + ") as Sum,count(*) as Count";
														}
													} else {
														selectCols = selectCols + "Avg(" + columnForMeasure + ") as Average";
														if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
															aggSelectCols = aggSelectCols + "Sum(" + columnForMeasure + ") as Sum";
														} else {
															aggSelectCols = aggSelectCols + "Sum(" + columnForMeasure + ")/" + msmtCount
																	+ " as Average";
														}
													}
												} else if (vmComp) {
													selectCols = selectCols + " , Avg(" + columnForMeasure + ") as Average,sum("
															+ columnForMeasure + ") as Sum,count(*) as Count";
													if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
														aggSelectCols = aggSelectCols + " ,sum(" + columnForMeasure
																+ ") as Sum,count(*) as Count ";
													} else {
														aggSelectCols = aggSelectCols + " , Avg(" + columnForMeasure + ") as Average,sum("
																+ columnForMeasure + ") as Sum,count(*) as Count ";
													}
												} else {
													selectCols = selectCols + " , Avg(" + columnForMeasure + ") as Average";
													if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
														aggSelectCols = aggSelectCols + ",Sum(" + columnForMeasure + ") as Sum";
													} else {
														aggSelectCols = aggSelectCols + ",Sum(" + columnForMeasure + ")/" + msmtCount
																+ " as Average";
													}
												}
											}
										} else if (avgIdx > -1) {
											if (selectCols.length() == 0) {
												if (vmComp) {
													selectCols = selectCols + "Avg(" + columnForMeasure + ") as Average,sum("
															+ columnForMeasure + ") as Sum,count(*) as Count";
													if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
														aggSelectCols = aggSelectCols + "Sum (" + columnForMeasure + ") as Sum, Count("
																+ columnForMeasure + ") as Count ";
													} else {
														aggSelectCols = aggSelectCols + "Avg(" + columnForMeasure + ") as Average,sum("
																+ columnForMeasure + ") as Sum,count(*) as Count";
													}
												} else {
													selectCols = selectCols + "Avg(" + columnForMeasure + ") as Average";
													if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
														aggSelectCols = aggSelectCols + "Sum (" + columnForMeasure + ") as Sum, Count("
																+ columnForMeasure + ") as Count ";
													} else {
														aggSelectCols = aggSelectCols + "Avg(" + columnForMeasure + ") as Average";
													}
												}
											} else if (vmComp) {
												selectCols = selectCols + ",Avg(" + columnForMeasure + ") as Average,sum("
														+ columnForMeasure + ") as Sum,count(*) as Count";
												if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
													aggSelectCols = aggSelectCols + ",Sum (" + columnForMeasure + ") as Sum, Count("
															+ columnForMeasure + ") as Count ";
												} else {
													aggSelectCols = aggSelectCols + ",Avg(" + columnForMeasure + ") as Average,sum("
															+ columnForMeasure + ") as Sum,count(*) as Count";
												}
											} else {
												selectCols = selectCols + ",Avg(" + columnForMeasure + ") as Average";
												if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
													aggSelectCols = aggSelectCols + ",Sum (" + columnForMeasure + ") as Sum, Count("
															+ columnForMeasure + ") as Count ";
												} else {
													aggSelectCols = aggSelectCols + ",Avg(" + columnForMeasure + ") as Average";
												}
											}
										}
										if (hshCompTest_hid != null && sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
											selectCols = aggSelectCols;
										}
										String reportQuery;
										if (testSearchTxt != null && testSearchTxt.length() > 0) {
											reportQuery = egDb.buildQueryForCtxUserActivityReport(testName, compHosts, appsearch,
													erd.s_start_time, dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, sumORavg,
													selectCols, columnForMeasure, workgroup_server_list, vmComp, testSearchTxt);
										} else {
											reportQuery = egDb.buildQueryForCtxUserActivityReport(testName, compHosts, appsearch,
													erd.s_start_time, dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, sumORavg,
													selectCols, columnForMeasure, workgroup_server_list, vmComp);
										}
										if (logDbQuery) {
											ErEsxVMutils.logToTempFile(new Date()
													+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 4 : " + reportQuery);
										}
										egDb.dbsel(reportQuery);
										ResultSet rs = ((EgDbAdapterR) egDb).rs;
										try {
											if (rs != null) {
												ArrayList rows = new ArrayList();
												ArrayList dataRows = new ArrayList();
												LinkedHashMap grouped = new LinkedHashMap();
												while (rs.next()) {
													LinkedHashMap row = new LinkedHashMap();
													if (hshCompTest_hid != null) {
														String tr_host = rs.getString("trgt_host");
														if (hshCompTest_hid.get(tr_host) == null) {
															continue;
														}
														row.put("trgt_host", tr_host);
													}
													String info = rs.getString("info");
													if (WVD_serverMp != null) {
														String info_temp = info;
														if (info_temp != null && info_temp.indexOf("_on_") > -1) {
															info_temp = info_temp.substring(info_temp.indexOf("_on_") + 4);
														}
														if (WVD_serverMp.get(info_temp) == null) {
															continue;
														}
													}
													// vm system and disk tests report only their summary/total rows
													if (vmComp && (info == null || info.indexOf("_on_") <= -1 || (testName
															!= null && testName.equalsIgnoreCase("VmgSystemTest")
															? !info.endsWith(":Summary")
															: testName != null && testName.equalsIgnoreCase("VmgDiskSpaceTest")
															&& !info.endsWith(":Total")) || testSearchTxt != null
															&& testSearchTxt.length() > 0 && !isMatched(testSearchTxt,
															info.substring(info.indexOf("_on_") + 4)) || appsearch
															!= null && !appsearch.equals("") && !appsearch.equals("--All--")
															&& !appsearch.equals("null") && !appsearch.equals("-1")
															&& !isMatched(appsearch,
															info.substring(1, info.indexOf("_on_"))))) {
														continue;
													}
													if (sumORavg == null || sumORavg.equalsIgnoreCase("No")) {
														row.put("port_no", rs.getString("port_no"));
													}
													row.put("info", info);
													if (avgIdx > -1) {
														if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
															if (hshCompTest_hid != null) {
																if (avgIdx > -1 && sh_timeinuse != null
																		&& sh_timeinuse.equalsIgnoreCase("Yes")) {
																	row.put("Sum", rs.getString("Sum"));
																} else {
																	row.put("Sum", rs.getString("Sum"));
																	row.put("Count", rs.getString("Count"));
																}
															} else {
																row.put("Average", rs.getString("Average"));
																if (vmComp) {
																	try {
																		row.put("Sum", rs.getString("Sum"));
																		row.put("Count", rs.getString("Count"));
																	} catch (Exception e) {
																	}
																}
															}
														} else {
															row.put("Average", rs.getString("Average"));
															if (vmComp) {
																try {
																	row.put("Sum", rs.getString("Sum"));
																	row.put("Count", rs.getString("Count"));
																} catch (Exception e) {
																}
															}
														}
													}
													if (maxIdx > -1) {
														row.put("Maximum", rs.getString("Maximum"));
													}
													if (minIdx > -1) {
														row.put("Minimum", rs.getString("Minimum"));
													}
													if (pctIdx > -1) {
														row.put("Pct", rs.getString("Pct"));
													}
													dataRows.add(row);
												}
												for (int i14 = 0; i14 < dataRows.size(); i14++) {
													LinkedHashMap row = (LinkedHashMap) dataRows.get(i14);
													LinkedHashMap outRow = new LinkedHashMap();
													String info = (String) row.get("info");
													if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
														if (avgIdx > -1) {
															String avgVal;
															if (hshCompTest_hid == null && !vmComp) {
																avgVal = (String) row.get("Average");
															} else if (avgIdx > -1 && sh_timeinuse != null
																	&& sh_timeinuse.equalsIgnoreCase("Yes")) {
																avgVal = (String) row.get("Sum");
															} else {
																avgVal = (String) row.get("Sum") + "#" + (String) row.get("Count");
															}
															if (grouped.get(info) == null) {
																ArrayList aggList = new ArrayList();
																HashMap aggMap = new HashMap();
																aggList.add(avgVal);
																aggMap.put("Average", aggList);
																grouped.put(info, aggMap);
															} else {
																((ArrayList) ((HashMap) grouped.get(info)).get("Average")).add(avgVal);
															}
														}
														if (maxIdx > -1) {
															String maxVal = (String) row.get("Maximum");
															if (grouped.get(info) == null) {
																ArrayList aggList = new ArrayList();
																HashMap aggMap = new HashMap();
																aggList.add(maxVal);
																aggMap.put("Maximum", aggList);
																grouped.put(info, aggMap);
															} else {
																((ArrayList) ((HashMap) grouped.get(info)).get("Maximum")).add(maxVal);
															}
														}
														if (minIdx > -1) {
															String minVal = (String) row.get("Minimum");
															if (grouped.get(info) == null) {
																ArrayList aggList = new ArrayList();
																HashMap aggMap = new HashMap();
																aggList.add(minVal);
																aggMap.put("Minimum", aggList);
																grouped.put(info, aggMap);
															} else {
																((ArrayList) ((HashMap) grouped.get(info)).get("Minimum")).add(minVal);
															}
														}
														if (pctIdx > -1) {
															String pctVal = (String) row.get("Pct");
															if (grouped.get(info) == null) {
																ArrayList aggList = new ArrayList();
																HashMap aggMap = new HashMap();
																aggList.add(pctVal);
																aggMap.put("Pct", aggList);
																grouped.put(info, aggMap);
															} else {
																((ArrayList) ((HashMap) grouped.get(info)).get("Pct")).add(pctVal);
															}
														}
													} else {
														String tr_host = (String) row.get("trgt_host");
														String port_no = (String) row.get("port_no");
														if (avgIdx > -1) {
															outRow.put("Average", (String) row.get("Average"));
															if (vmComp) {
																outRow.put("Sum", (String) row.get("Sum"));
																outRow.put("Count", (String) row.get("Count"));
															}
														}
														if (maxIdx > -1) {
															outRow.put("Maximum", (String) row.get("Maximum"));
														}
														if (minIdx > -1) {
															outRow.put("Minimum", (String) row.get("Minimum"));
														}
														if (pctIdx > -1) {
															outRow.put("Pct", (String) row.get("Pct"));
														}
														outRow.put("trgt_host", tr_host);
														outRow.put("info", info);
														outRow.put("port_no", port_no);
														rows.add(outRow);
													}
												}
												if (hshCompTest_hid != null && sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
													for (String info : (Set<String>) grouped.keySet()) {
														HashMap aggMap = (HashMap) grouped.get(info);
														Iterator aggIter = aggMap.keySet().iterator();
														LinkedHashMap outRow = new LinkedHashMap();
														outRow.put("info", info);
														while (aggIter.hasNext()) {
															String aggName = (String) aggIter.next();
															ArrayList aggList = (ArrayList) aggMap.get(aggName);
															if (aggName.equalsIgnoreCase("Average")) {
																String avgVal;
																if (hshCompTest_hid == null && !vmComp) {
																	if (avgIdx > -1 && sh_timeinuse != null
																			&& sh_timeinuse.equalsIgnoreCase("Yes")) {
																		String sumVal = utils.calculateSum(aggList);
																		avgVal = Double.parseDouble(sumVal)
																				/ Double.parseDouble(msmtCount) + "";
																	} else {
																		avgVal = utils.calculateAvg(aggList);
																	}
																} else if (avgIdx > -1 && sh_timeinuse != null
																		&& sh_timeinuse.equalsIgnoreCase("Yes")) {
																	String sumVal = utils.calculateSum(aggList);
																	avgVal = Double.parseDouble(sumVal)
																			/ Double.parseDouble(msmtCount) + "";
																} else {
																	avgVal = utils.calculateAvgBySum(aggList, "#");
																}
																outRow.put(aggName, avgVal);
															}
															if (aggName.equalsIgnoreCase("Sum")) {
																outRow.put(aggName, utils.calculateSum(aggList));
															}
															if (aggName.equalsIgnoreCase("Count")) {
																outRow.put(aggName, utils.calculateSum(aggList));
															}
															if (aggName.equalsIgnoreCase("Maximum")) {
																outRow.put(aggName, utils.getMax(aggList));
															}
															if (aggName.equalsIgnoreCase("Minimum")) {
																outRow.put(aggName, utils.getMinimum(aggList));
															}
															if (aggName.equalsIgnoreCase("Pct")) {
																outRow.put(aggName, utils.getMax(aggList));
															}
														}
														rows.add(outRow);
													}
												}
												for (int i14 = 0; i14 < rows.size(); i14++) {
													LinkedHashMap row = (LinkedHashMap) rows.get(i14);
													String info = (String) row.get("info");
													if (vmComp) {
														if (info != null && info.indexOf("_on_") == -1) {
															continue;
														}
														if (info != null && info.indexOf("_on_") > -1) {
															info = info.substring(0, info.indexOf("_on_"));
														}
														if (topUsers != null && topUsers.size() > 0
																&& !topUsers.contains(info)) {
															continue;
														}
													}
													if (!erp.checkInfostoOmit(info.substring(1), omitList)) {
														if (selectedServerList != null && selectedServerList.size() > 1) {
															if (sumneeded) {
																if (attrKey.indexOf(compName) > -1) {
																	rowKey = compName + ":" + info.substring(1);
																}
															} else {
																trgtHost = (String) row.get("trgt_host");
																portNo = (String) row.get("port_no");
																if (!instList_sel.contains(trgtHost + ':' + portNo)) {
																	continue;
																}
																if (attrKey.indexOf(compName) > -1) {
																	rowKey = compName + ":" + trgtHost + ":" + portNo + " / "
																			+ info.substring(1);
																}
															}
														} else {
															rowKey = info.substring(1);
														}
														Hashtable values = null;
														boolean merged = false;
														if (vmComp) {
															values = (Hashtable) resultsByKey.get(rowKey);
															if (values != null) {
																merged = true;
															}
														}
														if (values == null) {
															values = new Hashtable();
														}
														if (avgIdx > -1) {
															String avgVal = (String) row.get("Average");
															if ((sumORavg == null || !sumORavg.equalsIgnoreCase("Yes"))
																	&& vmComp) {
																String sumVal = (String) row.get("Sum");
																String countVal = (String) row.get("Count");
																double sum = 0.0;
																double count = 0.0;
																if (sumVal != null && !sumVal.equalsIgnoreCase("-")) {
																	sum = Double.parseDouble(sumVal);
																}
																if (countVal != null && !countVal.equalsIgnoreCase("-")) {
																	count = Double.parseDouble(countVal);
																}
																if (merged) {
																	String prevAvg = (String) values.get("Avg");
																	if (prevAvg != null && prevAvg.length() > 0
																			&& !prevAvg.equals("-")) {
																		try {
																			double parseDouble = Double.parseDouble(prevAvg);
																			double parseDouble1 = Double.parseDouble(avgVal);
																			String total = parseDouble + parseDouble1 + "";
																			String roundOf = (String) eresxvmutils.getRoundOf(testName,
																					measure, total);
																			Integer prevCount = (Integer) avgCounts.get(rowKey);
																			Integer newCount;
																			if (prevCount == null) {
																				newCount = new Integer(2);
																			} else {
																				int intValue = prevCount;
																				intValue++;
																				newCount = new Integer(intValue);
																			}
																			avgCounts.put(rowKey, newCount);
																		} catch (Exception e) {
																		}
																	}
																	if (sumCountByKey != null) {
																		if (sumCountByKey.containsKey(rowKey)) {
																			sumCount = (HashMap) sumCountByKey.get(rowKey);
																		}
																		Double prevSum = (Double) sumCount.get("sum");
																		Double prevCnt = (Double) sumCount.get("cnt");
																		sum += prevSum;
																		count += prevCnt;
																	}
																}
																if (count > 0.0) {
																	avgVal = sum / count + "";
																} else {
																	avgVal = "0";
																}
																sumCount = new HashMap();
																sumCount.put("sum", sum);
																sumCount.put("cnt", count);
																sumCountByKey.put(rowKey, sumCount);
															}
															double parseDouble = Double.parseDouble(avgVal);
															if (sh_timeinuse != null && sh_timeinuse.equalsIgnoreCase("Yes")) {
																// weight the value by the share of the period the user was active
																double d = ((Float) durationByKey.get(rowKey)).floatValue();
																parseDouble = Double.parseDouble(avgVal) * d / periodMinutes;
															}
															values.put("Avg", eresxvmutils.getRoundOf(testName, measure,
																	String.valueOf(parseDouble)));
														}
														if (maxIdx > -1) {
															String maxVal = (String) row.get("Maximum");
															if (vmComp && merged) {
																String prevMax = (String) values.get("Max");
																if (prevMax != null && prevMax.length() > 0 && !prevMax.equals("-")) {
																	ArrayList pair = new ArrayList();
																	pair.add(prevMax);
																	pair.add(maxVal);
																	maxVal = utils.getMaximum(pair);
																}
															}
															values.put("Max", maxVal);
														}
														if (minIdx > -1) {
															String minVal = (String) row.get("Minimum");
															if (vmComp && merged) {
																String prevMin = (String) values.get("Min");
																if (prevMin != null && prevMin.length() > 0 && !prevMin.equals("-")) {
																	ArrayList pair = new ArrayList();
																	pair.add(prevMin);
																	pair.add(minVal);
																	minVal = utils.getMinimum(pair);
																}
															}
															values.put("Min", minVal);
														}
														if (pctIdx > -1) {
															values.put("Pct", (String) row.get("Pct"));
														}
														resultsByKey.put(rowKey, values);
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										} finally {
											if (rs != null) {
												try {
													rs.close();
													rs = null;
												} catch (Exception e) {
												}
											}
											if (((EgDbAdapterR) egDb).rs != null) {
												try {
													((EgDbAdapterR) egDb).rs.close();
													((EgDbAdapterR) egDb).rs = null;
												} catch (Exception e) {
												}
											}
										}
										if (measureName.equalsIgnoreCase(reportInfo.getNumProcessForComponent(compName, report_type))) {
											String timePrefix = "";
											String timeCols;
											if (timePrefix.length() == 0) {
												timeCols = timePrefix + " count( distinct msmt_time ) as msmt_time";
											} else {
												timeCols = timePrefix + " , count(distinct msmt_time ) as msmt_time";
											}
											try {
												String timeQuery = egDb.buildQueryForCtxAppTime(testName, compHosts, appsearch,
														erd.s_start_time, dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew,
														sumORavg, timeCols, measureName);
												if (logDbQuery) {
													ErEsxVMutils.logToTempFile(new Date()
															+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 5 : " + timeQuery);
												}
												egDb.dbsel(timeQuery);
												if (((EgDbAdapterR) egDb).rs != null) {
													while (((EgDbAdapterR) egDb).rs.next()) {
														trgtHost = ((EgDbAdapterR) egDb).rs.getString("trgt_host");
														if (hshTestComp_hid != null && hshCompTest_hid.get(trgtHost) == null) {
															continue;
														}
														portNo = ((EgDbAdapterR) egDb).rs.getString("port_no");
														String info = ((EgDbAdapterR) egDb).rs.getString("info");
														if (WVD_serverMp != null) {
															String info_temp = info;
															if (info_temp != null && info_temp.indexOf("_on_") > -1) {
																info_temp = info_temp.substring(info_temp.indexOf("_on_") + 4);
															}
															if (WVD_serverMp.get(info_temp) == null) {
																continue;
															}
														}
														if (!erp.checkInfostoOmit(info.substring(1), omitList)) {
															if (selectedServerList != null && selectedServerList.size() > 1) {
																if (sumneeded) {
																	if (attrKey.indexOf(compName) > -1) {
																		rowKey = compName + ":" + info.substring(1);
																	}
																} else if (attrKey.indexOf(compName) > -1) {
																	rowKey = compName + ":" + trgtHost + ":" + portNo + " / "
																			+ info.substring(1);
																}
															} else {
																rowKey = info.substring(1);
															}
															String[] externalAgentsForHost = extInfo.getExternalAgentsForHost(trgtHost);
															String showUnmanaged = reportInfo.getValue("MISC", "showUnmanagedComp");
															if (showUnmanaged != null && showUnmanaged.equalsIgnoreCase("Yes")) {
																List externalAgentForUnmanagedHost = errComp.getExternalAgentForUnmanagedHost(trgtHost
																		+ ":" + portNo + ":" + compName);
																System.out.println("extenalAgntFrUnmanagedComp _____ "
																		+ externalAgentForUnmanagedHost);
																if (externalAgentForUnmanagedHost != null
																		&& externalAgentForUnmanagedHost.size() > 0) {
																	externalAgentsForHost = (String[]) externalAgentForUnmanagedHost.toArray(new String[externalAgentForUnmanagedHost.size()]);
																}
															}
															String agent;
															if (externalAgentsForHost != null && externalAgentsForHost.length > 0) {
																agent = externalAgentsForHost[0];
															} else {
																agent = extInfo.getRemoteAgentForHost(trgtHost);
																if (showUnmanaged != null && showUnmanaged.equalsIgnoreCase("Yes")) {
																	List remoteAgentForUnmanagedHost = errComp.getRemoteAgentForUnmanagedHost(trgtHost
																			+ ":" + portNo + ":" + compName);
																	if (remoteAgentForUnmanagedHost != null
																			&& remoteAgentForUnmanagedHost.size() > 0) {
																		agent = (String) remoteAgentForUnmanagedHost.get(0);
																	}
																}
															}
															measurePeriod = agentInfo.getMeasurePeriod("CtxAppTest", trgtHost, portNo,
																	"+", agent);
															String msmtTime = ((EgDbAdapterR) egDb).rs.getString("msmt_time");
															Hashtable values = (Hashtable) resultsByKey.get(rowKey);
															if (values != null) {
																String prevTime = (String) values.get("Msmt_time");
																if (prevTime != null) {
																	values.put("Msmt_time",
																			String.valueOf(Integer.parseInt(prevTime)
																			+ Integer.parseInt(msmtTime)));
																	continue;
																}
																values.put("Msmt_time", msmtTime);
																continue;
															}
															Hashtable newValues = new Hashtable();
															newValues.put("Msmt_time", msmtTime);
															resultsByKey.put(rowKey, newValues);
														}
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											} finally {
												if (((EgDbAdapterR) egDb).rs != null) {
													try {
														((EgDbAdapterR) egDb).rs.close();
														((EgDbAdapterR) egDb).rs = null;
													} catch (Exception e) {
													}
												}
											}
											String processPrefix = "";
											String processCols;
											if (processPrefix.length() == 0) {
												processCols = processPrefix + " count( " + columnForMeasure + ") as process";
											} else {
												processCols = processPrefix + " ,count(" + columnForMeasure + ") as process";
											}
											try {
												String processQuery = egDb.buildQueryForCtxAppProcess(testName, compHosts, appsearch,
														erd.s_start_time, dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew,
														sumORavg, processCols, measureName);
												if (logDbQuery) {
													ErEsxVMutils.logToTempFile(new Date()
															+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 6 : " + processQuery);
												}
												egDb.dbsel(processQuery);
												if (((EgDbAdapterR) egDb).rs != null) {
													while (((EgDbAdapterR) egDb).rs.next()) {
														trgtHost = ((EgDbAdapterR) egDb).rs.getString("trgt_host");
														if (hshCompTest_hid != null && hshCompTest_hid.get(trgtHost) == null) {
															continue;
														}
														portNo = ((EgDbAdapterR) egDb).rs.getString("port_no");
														if (!instList_sel.contains(trgtHost + ':' + portNo)) {
															continue;
														}
														String info = ((EgDbAdapterR) egDb).rs.getString("info");
														if (WVD_serverMp != null) {
															String info_temp = info;
															if (info_temp != null && info_temp.indexOf("_on_") > -1) {
																info_temp = info_temp.substring(info_temp.indexOf("_on_") + 4);
															}
															if (WVD_serverMp.get(info_temp) == null) {
																continue;
															}
														}
														if (!erp.checkInfostoOmit(info.substring(1), omitList)) {
															if (selectedServerList != null && selectedServerList.size() > 1) {
																if (sumneeded) {
																	if (attrKey.indexOf(compName) > -1) {
																		rowKey = compName + ":" + info.substring(1);
																	}
																} else if (attrKey.indexOf(compName) > -1) {
																	rowKey = compName + ":" + trgtHost + ":" + portNo + " / "
																			+ info.substring(1);
																}
															} else {
																rowKey = info.substring(1);
															}
															String process = ((EgDbAdapterR) egDb).rs.getString("process");
															Hashtable values = (Hashtable) resultsByKey.get(rowKey);
															if (values != null) {
																String prevProcess = (String) values.get("Process");
																if (prevProcess != null) {
																	values.put("Process",
																			String.valueOf(Integer.parseInt(prevProcess)
																			+ Integer.parseInt(process)));
																	continue;
																}
																values.put("Process", process);
																continue;
															}
															Hashtable newValues = new Hashtable();
															newValues.put("Process", process);
															resultsByKey.put(rowKey, newValues);
														}
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											} finally {
												if (((EgDbAdapterR) egDb).rs != null) {
													try {
														((EgDbAdapterR) egDb).rs.close();
														((EgDbAdapterR) egDb).rs = null;
													} catch (Exception e) {
													}
												}
											}
										}
									}
								} else {
									String component = "";
									if (server != null && server.indexOf(":") > -1) {
										component = server.substring(server.lastIndexOf(":") + 1);
									}
									if (reportInfo.isVmComponent(component)) {
										vmComp = true;
									}
									if (avgIdx > -1 && sh_timeinuse != null && sh_timeinuse.equalsIgnoreCase("Yes")) {
										String countQuery;
										if (testSearchTxt != null && testSearchTxt.length() > 0 || vmComp) {
											countQuery = egDb.buildQueryForMsmtCount(testName, instQuoted, appsearch, erd.s_start_time,
													dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, columnForMeasure,
													workgroup_server_list, true, testSearchTxt);
										} else {
											countQuery = egDb.buildQueryForMsmtCount(testName, instQuoted, appsearch, erd.s_start_time,
													dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, columnForMeasure,
													workgroup_server_list);
										}
										if (logDbQuery) {
											ErEsxVMutils.logToTempFile(new Date()
													+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 13 : " + countQuery);
										}
										egDb.dbsel(countQuery);
										ResultSet countRs = ((EgDbAdapterR) egDb).rs;
										try {
											if (countRs != null) {
												LinkedHashMap countsByInfo = new LinkedHashMap();
												while (countRs.next()) {
													if (hshCompTest_hid != null && hshCompTest_hid.get(countRs.getString("TRGT_HOST")) == null) {
														continue;
													}
													msmtCount = countRs.getString("msmt_time_count");
													String info = countRs.getString("INFO");
													if (WVD_serverMp != null) {
														String info_temp = info;
														if (info_temp != null && info_temp.indexOf("_on_") > -1) {
															info_temp = info_temp.substring(info_temp.indexOf("_on_") + 4);
														}
														if (WVD_serverMp.get(info_temp) == null) {
															continue;
														}
													}
													if (countsByInfo.get(info) == null) {
														ArrayList counts = new ArrayList();
														counts.add(msmtCount);
														countsByInfo.put(info, counts);
													} else {
														((ArrayList) countsByInfo.get(info)).add(msmtCount);
													}
													if (hshTestComp_hid != null) {
														countsByInfo = processManualAgg(countsByInfo, "COUNT", true);
													}
													for (String infoKey : (Set<String>) countsByInfo.keySet()) {
														ArrayList counts = (ArrayList) countsByInfo.get(infoKey);
														msmtCount = counts.get(0) + "";
														msmtCounts.add(msmtCount);
													}
												}
												if (msmtCounts != null && msmtCounts.size() > 0) {
													msmtCount = utils.getMaximum(msmtCounts);
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										} finally {
											if (countRs != null) {
												try {
													countRs.close();
													countRs = null;
												} catch (Exception e) {
												}
											}
											if (((EgDbAdapterR) egDb).rs != null) {
												try {
													((EgDbAdapterR) egDb).rs.close();
													((EgDbAdapterR) egDb).rs = null;
												} catch (Exception e) {
												}
											}
										}
										if (avgIdx > -1) {
											if (selectCols.length() == 0) {
												selectCols = selectCols + "Sum(" + columnForMeasure + ")/" + msmtCount + " as Average";
												aggSelectCols = aggSelectCols + "(" + columnForMeasure + ") as Average";
											} else {
												selectCols = selectCols + " , Sum(" + columnForMeasure + ")/" + msmtCount + " as Average";
												aggSelectCols = aggSelectCols + " , (" + columnForMeasure + ") as Average";
											}
										}
									} else if (avgIdx > -1) {
										if (selectCols.length() == 0) {
											selectCols = selectCols + "Avg(" + columnForMeasure + ") as Average";
											aggSelectCols = aggSelectCols + "(" + columnForMeasure + ") as Average";
										} else {
											selectCols = selectCols + " , Avg(" + columnForMeasure + ") as Average";
											aggSelectCols = aggSelectCols + " , (" + columnForMeasure + ") as Average";
										}
									}
									if (hshCompTest_hid != null && sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
										selectCols = aggSelectCols;
									}
									if (!columnForMeasure.equals("")) {
										String reportQuery;
										if (testSearchTxt != null && testSearchTxt.length() > 0) {
											reportQuery = egDb.buildQueryForCtxUserActivityReport(testName, instQuoted, appsearch,
													erd.s_start_time, dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, sumORavg,
													selectCols, columnForMeasure, workgroup_server_list, vmComp, testSearchTxt);
										} else {
											reportQuery = egDb.buildQueryForCtxUserActivityReport(testName, instQuoted, appsearch,
													erd.s_start_time, dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, sumORavg,
													selectCols, columnForMeasure, workgroup_server_list, vmComp);
										}
										if (logDbQuery) {
											ErEsxVMutils.logToTempFile(new Date()
													+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 7 : " + reportQuery);
										}
										egDb.dbsel(reportQuery);
									}
									ResultSet rs = ((EgDbAdapterR) egDb).rs;
									if (rs != null) {
										ArrayList rows = new ArrayList();
										LinkedHashMap grouped = new LinkedHashMap();
										while (rs.next()) {
											LinkedHashMap row = new LinkedHashMap();
											if (hshCompTest_hid != null && hshCompTest_hid.get(rs.getString("trgt_host")) == null) {
												continue;
											}
											String info = rs.getString("info");
											if (WVD_serverMp != null) {
												String info_temp = info;
												if (info_temp != null && info_temp.indexOf("_on_") > -1) {
													info_temp = info_temp.substring(info_temp.indexOf("_on_") + 4);
												}
												if (WVD_serverMp.get(info_temp) == null) {
													continue;
												}
											}
											if (vmComp && (info == null || info.indexOf("_on_") <= -1 || (testName != null
													&& testName.equalsIgnoreCase("VmgSystemTest")
													? !info.endsWith(":Summary")
													: testName != null && testName.equalsIgnoreCase("VmgDiskSpaceTest")
													&& !info.endsWith(":Total")) || testSearchTxt != null
													&& testSearchTxt.length() > 0 && !isMatched(testSearchTxt,
													info.substring(info.indexOf("_on_") + 4)) || appsearch != null
													&& !appsearch.equals("") && !appsearch.equals("--All--")
													&& !appsearch.equals("null") && !appsearch.equals("-1")
													&& !isMatched(appsearch, info.substring(1, info.indexOf("_on_"))))) {
												continue;
											}
											if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
												if (avgIdx > -1) {
													String avgVal = rs.getString("Average");
													if (grouped.get(info) == null) {
														ArrayList aggList = new ArrayList();
														HashMap aggMap = new HashMap();
														aggList.add(avgVal);
														aggMap.put("Average", aggList);
														grouped.put(info, aggMap);
													} else {
														((ArrayList) ((HashMap) grouped.get(info)).get("Average")).add(avgVal);
													}
												}
												if (maxIdx > -1) {
													String maxVal = rs.getString("Maximum");
													if (grouped.get(info) == null) {
														ArrayList aggList = new ArrayList();
														HashMap aggMap = new HashMap();
														aggList.add(maxVal);
														aggMap.put("Maximum", aggList);
														grouped.put(info, aggMap);
													} else {
														((ArrayList) ((HashMap) grouped.get(info)).get("Maximum")).add(maxVal);
													}
												}
												if (minIdx > -1) {
													String minVal = rs.getString("Minimum");
													if (grouped.get(info) == null) {
														ArrayList aggList = new ArrayList();
														HashMap aggMap = new HashMap();
														aggList.add(minVal);
														aggMap.put("Minimum", aggList);
														grouped.put(info, aggMap);
													} else {
														((ArrayList) ((HashMap) grouped.get(info)).get("Minimum")).add(minVal);
													}
												}
												if (pctIdx > -1) {
													String pctVal = rs.getString("Pct");
													if (grouped.get(info) == null) {
														ArrayList aggList = new ArrayList();
														HashMap aggMap = new HashMap();
														aggList.add(pctVal);
														aggMap.put("Pct", aggList);
														grouped.put(info, aggMap);
														continue;
													}
													((ArrayList) ((HashMap) grouped.get(info)).get("Pct")).add(pctVal);
												}
												continue;
											}
											String tr_host = rs.getString("trgt_host");
											String port_no = rs.getString("port_no");
											if (avgIdx > -1) {
												row.put("Average", rs.getString("Average"));
											}
											if (maxIdx > -1) {
												row.put("Maximum", rs.getString("Maximum"));
											}
											if (minIdx > -1) {
												row.put("Minimum", rs.getString("Minimum"));
											}
											if (pctIdx > -1) {
												row.put("Pct", rs.getString("Pct"));
											}
											row.put("trgt_host", tr_host);
											row.put("info", info);
											row.put("port_no", port_no);
											rows.add(row);
										}
										if (hshCompTest_hid != null && sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
											for (String info : (Set<String>) grouped.keySet()) {
												HashMap aggMap = (HashMap) grouped.get(info);
												Iterator aggIter = aggMap.keySet().iterator();
												LinkedHashMap outRow = new LinkedHashMap();
												outRow.put("info", info);
												while (aggIter.hasNext()) {
													String aggName = (String) aggIter.next();
													ArrayList aggList = (ArrayList) aggMap.get(aggName);
													if (aggName.equalsIgnoreCase("Average")) {
														String avgVal = utils.calculateAvg(aggList);
														if (avgIdx > -1 && sh_timeinuse != null
																&& sh_timeinuse.equalsIgnoreCase("Yes")) {
															String sumVal = utils.calculateSum(aggList);
															outRow.put(aggName,
																	Double.parseDouble(sumVal) / Double.parseDouble(msmtCount)
																	+ "");
														} else {
															outRow.put(aggName, avgVal);
														}
													}
													if (aggName.equalsIgnoreCase("Maximum")) {
														outRow.put(aggName, utils.getMax(aggList));
													}
													if (aggName.equalsIgnoreCase("Minimum")) {
														outRow.put(aggName, utils.getMinimum(aggList));
													}
													if (aggName.equalsIgnoreCase("Pct")) {
														outRow.put(aggName, utils.getMax(aggList));
													}
												}
												rows.add(outRow);
											}
										}
										for (int i14 = 0; i14 < rows.size(); i14++) {
											LinkedHashMap row = (LinkedHashMap) rows.get(i14);
											String info = (String) row.get("info");
											if (vmComp) {
												if (info != null && info.indexOf("_on_") == -1) {
													continue;
												}
												if (info != null && info.indexOf("_on_") > -1) {
													info = info.substring(0, info.indexOf("_on_"));
												}
												if (topUsers != null && topUsers.size() > 0 && !topUsers.contains(info)) {
													continue;
												}
											}
											if (!erp.checkInfostoOmit(info.substring(1), omitList)) {
												if (selectedServerList != null && selectedServerList.size() > 1) {
													if (sumneeded) {
														rowKey = info.substring(1);
													} else {
														trgtHost = (String) row.get("trgt_host");
														portNo = (String) row.get("port_no");
														if (!instList_sel.contains(trgtHost + ':' + portNo)) {
															continue;
														}
														rowKey = trgtHost + ":" + portNo + " / " + info.substring(1);
													}
												} else {
													rowKey = info.substring(1);
												}
												Hashtable values = null;
												boolean merged = false;
												if (vmComp) {
													values = (Hashtable) resultsByKey.get(rowKey);
													if (values != null) {
														merged = true;
													}
												}
												if (values == null) {
													values = new Hashtable();
												}
												if (avgIdx > -1) {
													String avgVal = (String) row.get("Average");
													if (vmComp && merged) {
														String prevAvg = (String) values.get("Avg");
														if (prevAvg != null && prevAvg.length() > 0 && !prevAvg.equals("-")) {
															try {
																double parseDouble = Double.parseDouble(prevAvg);
																double parseDouble1 = Double.parseDouble(avgVal);
																avgVal = (parseDouble + parseDouble1) / 2.0 + "";
																avgVal = (String) eresxvmutils.getRoundOf(testName, measure, avgVal);
															} catch (Exception e) {
															}
														}
													}
													values.put("Avg", eresxvmutils.getRoundOf(testName, measure, avgVal));
												}
												if (maxIdx > -1) {
													String maxVal = (String) row.get("Maximum");
													if (vmComp && merged) {
														String prevMax = (String) values.get("Max");
														if (prevMax != null && prevMax.length() > 0 && !prevMax.equals("-")) {
															ArrayList pair = new ArrayList();
															pair.add(prevMax);
															pair.add(maxVal);
															maxVal = utils.getMaximum(pair);
														}
													}
													values.put("Max", maxVal);
												}
												if (pctIdx > -1) {
													values.put("Pct", (String) row.get("Pct"));
												}
												resultsByKey.put(rowKey, values);
											}
										}
										if (((EgDbAdapterR) egDb).rs != null) {
											try {
												((EgDbAdapterR) egDb).rs.close();
												((EgDbAdapterR) egDb).rs = null;
											} catch (Exception e) {
											}
										}
									}
									if (measureName.equalsIgnoreCase(reportInfo.getNumProcessForComponent(compTypeTrim, report_type))) {
										String timePrefix = "";
										String timeCols;
										if (timePrefix.length() == 0) {
											timeCols = timePrefix + " count( distinct msmt_time ) as msmt_time";
										} else {
											timeCols = timePrefix + " ,count(distinct msmt_time ) as msmt_time";
										}
										try {
											String timeQuery = egDb.buildQueryForCtxAppTime(testName, instQuoted, appsearch, erd.s_start_time,
													dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, sumORavg, timeCols,
													measureName);
											if (logDbQuery) {
												ErEsxVMutils.logToTempFile(new Date()
														+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 9 : " + timeQuery);
											}
											egDb.dbsel(timeQuery);
											if (((EgDbAdapterR) egDb).rs != null) {
												while (((EgDbAdapterR) egDb).rs.next()) {
													trgtHost = ((EgDbAdapterR) egDb).rs.getString("trgt_host");
													if (hshTestComp_hid != null && hshCompTest_hid.get(trgtHost) == null) {
														continue;
													}
													portNo = ((EgDbAdapterR) egDb).rs.getString("port_no");
													String hostPort = trgtHost + ':' + portNo;
													String info = ((EgDbAdapterR) egDb).rs.getString("info");
													if (WVD_serverMp != null) {
														String info_temp = info;
														if (info_temp != null && info_temp.indexOf("_on_") > -1) {
															info_temp = info_temp.substring(info_temp.indexOf("_on_") + 4);
														}
														if (WVD_serverMp.get(info_temp) == null) {
															continue;
														}
													}
													if (!erp.checkInfostoOmit(info.substring(1), omitList)) {
														if (selectedServerList != null && selectedServerList.size() > 1) {
															if (sumneeded) {
																rowKey = info.substring(1);
															} else {
																rowKey = trgtHost + ":" + portNo + " / " + info.substring(1);
															}
														} else {
															rowKey = info.substring(1);
														}
														String[] externalAgentsForHost = extInfo.getExternalAgentsForHost(trgtHost);
														String showUnmanaged = reportInfo.getValue("MISC", "showUnmanagedComp");
														if (showUnmanaged != null && showUnmanaged.equalsIgnoreCase("Yes")) {
															List externalAgentForUnmanagedHost = errComp.getExternalAgentForUnmanagedHost(hostPort
																	+ ":" + component);
															System.out.println("extenalAgntFrUnmanagedComp _____ "
																	+ externalAgentForUnmanagedHost);
															if (externalAgentForUnmanagedHost != null
																	&& externalAgentForUnmanagedHost.size() > 0) {
																externalAgentsForHost = (String[]) externalAgentForUnmanagedHost.toArray(new String[externalAgentForUnmanagedHost.size()]);
															}
														}
														String agent;
														if (externalAgentsForHost != null && externalAgentsForHost.length > 0) {
															agent = externalAgentsForHost[0];
														} else {
															agent = extInfo.getRemoteAgentForHost(trgtHost);
															if (showUnmanaged != null && showUnmanaged.equalsIgnoreCase("Yes")) {
																List remoteAgentForUnmanagedHost = errComp.getRemoteAgentForUnmanagedHost(hostPort
																		+ ":" + component);
																System.out.println("remoteAgentFrUnmanagedComp _____ "
																		+ remoteAgentForUnmanagedHost);
																if (remoteAgentForUnmanagedHost != null
																		&& remoteAgentForUnmanagedHost.size() > 0) {
																	agent = (String) remoteAgentForUnmanagedHost.get(0);
																}
															}
														}
														measurePeriod = agentInfo.getMeasurePeriod(testName, trgtHost, portNo, "+", agent);
														String msmtTime = ((EgDbAdapterR) egDb).rs.getString("msmt_time");
														Hashtable values = (Hashtable) resultsByKey.get(rowKey);
														if (values != null) {
															values.put("Msmt_time", msmtTime);
															continue;
														}
														Hashtable newValues = new Hashtable();
														newValues.put("Msmt_time", msmtTime);
														resultsByKey.put(rowKey, newValues);
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										} finally {
											if (((EgDbAdapterR) egDb).rs != null) {
												try {
													((EgDbAdapterR) egDb).rs.close();
													((EgDbAdapterR) egDb).rs = null;
												} catch (Exception e) {
												}
											}
										}
										String processPrefix = "";
										String processCols;
										if (processPrefix.length() == 0) {
											processCols = processPrefix + " count( " + columnForMeasure + ") as process";
										} else {
											processCols = processPrefix + " , count(" + columnForMeasure + ") as process";
										}
										if (hshCompTest_hid.get(trgtHost) == null) {
											processCols = processCols + " " + columnForMeasure + " as process";
										}
										try {
											String processQuery = egDb.buildQueryForCtxAppProcess(testName, instQuoted, appsearch,
													erd.s_start_time, dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, sumORavg,
													processCols, measureName);
											if (logDbQuery) {
												ErEsxVMutils.logToTempFile(new Date()
														+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 8 : " + processQuery);
											}
											egDb.dbsel(processQuery);
											if (((EgDbAdapterR) egDb).rs != null) {
												while (((EgDbAdapterR) egDb).rs.next()) {
													trgtHost = ((EgDbAdapterR) egDb).rs.getString("trgt_host");
													if (hshCompTest_hid != null && hshCompTest_hid.get(trgtHost) == null) {
														continue;
													}
													portNo = ((EgDbAdapterR) egDb).rs.getString("port_no");
													String info = ((EgDbAdapterR) egDb).rs.getString("info");
													if (WVD_serverMp != null) {
														String info_temp = info;
														if (info_temp != null && info_temp.indexOf("_on_") > -1) {
															info_temp = info_temp.substring(info_temp.indexOf("_on_") + 4);
														}
														if (WVD_serverMp.get(info_temp) == null) {
															continue;
														}
													}
													if (!erp.checkInfostoOmit(info.substring(1), omitList)) {
														if (selectedServerList != null && selectedServerList.size() > 1) {
															if (sumneeded) {
																rowKey = info.substring(1);
															} else {
																rowKey = trgtHost + ":" + portNo + " / " + info.substring(1);
															}
														} else {
															rowKey = info.substring(1);
														}
														String process = ((EgDbAdapterR) egDb).rs.getString("process");
														Hashtable values = (Hashtable) resultsByKey.get(rowKey);
														if (values != null) {
															values.put("Process", process);
															continue;
														}
														Hashtable newValues = new Hashtable();
														newValues.put("Process", process);
														resultsByKey.put(rowKey, newValues);
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										} finally {
											if (rs != null) {
												try {
													rs.close();
													rs = null;
												} catch (Exception e) {
												}
											}
											if (((EgDbAdapterR) egDb).rs != null) {
												try {
													((EgDbAdapterR) egDb).rs.close();
													((EgDbAdapterR) egDb).rs = null;
												} catch (Exception e) {
												}
											}
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (hshTestComp_hid != null) {
								break;
							}
						}
						releaseAdapter();
						// values used for keys without data
						Hashtable defaultValues = new Hashtable();
						if (avgIdx > -1) {
							defaultValues.put("Avg", "-5.0");
						}
						if (maxIdx > -1) {
							defaultValues.put("Max", "-5.0");
						}
						if (minIdx > -1) {
							defaultValues.put("Min", "-5.0");
						}
						if (pctIdx > -1) {
							defaultValues.put("Pct", "-5.0");
						}
						if (measureName.equalsIgnoreCase(reportInfo.getNumProcessForComponent(compTypeTrim, report_type))) {
							defaultValues.put("Process", "-5.0");
							defaultValues.put("Msmt_time", "-5.0");
						}
						if (topUserKeys != null && topUserKeys.size() > 0) {
							for (int i12 = 0; i12 < topUserKeys.size(); i12++) {
								String userKey = (String) topUserKeys.get(i12);
								if (!resultsByKey.containsKey(userKey)) {
									resultsByKey.put(userKey, defaultValues);
								}
							}
						}
						if (selectedServerList != null && selectedServerList.size() > 0
								&& (appsearch == null || appsearch.length() == 0 || appsearch.equals("-1")) && resultsByKey != null
								&& resultsByKey.size() > 0) {
							if (server != null && !server.equals("") && !server.equals("-1")) {
								for (int i12 = 0; i12 < topUserKeys.size(); i12++) {
									String userKey = (String) topUserKeys.get(i12);
									if (!resultsByKey.containsKey(userKey) && server != null) {
										resultsByKey.put(userKey, defaultValues);
									}
								}
							} else if (select_farm != null && select_farm.equals("")) {
								for (int i12 = 0; i12 < serv.length; i12++) {
									String hostPort = serv[i12] + ":" + wrk_server[i12];
									String component = "";
									if (server != null && server.indexOf(":") > -1) {
										component = server.substring(server.lastIndexOf(":") + 1);
									}
									if (aListSupportedComponentType != null && aListSupportedComponentType.contains(component)) {
										String wrkGrpCompType = reportInfo.getTestName("CITRIX_USER_ACTIVITY_REPORT", component,
												false);
										if (reportInfo.isVmComponent(server)) {
											topUserKeys.addAll(reportInfo.getUserNameAlonefromVM(wrkGrpCompType, server));
										} else {
											topUserKeys = erInfo.getInfosForTest("NULL", wrkGrpCompType, server);
										}
									}
									topUserKeys = ErUtils.formatString(topUserKeys, "$0+$1", "$1");
									for (int i13 = 0; i13 < topUserKeys.size(); i13++) {
										String userKey;
										if (sumneeded) {
											userKey = (String) topUserKeys.get(i13);
										} else {
											userKey = hostPort + " / " + (String) topUserKeys.get(i13);
										}
										if (!resultsByKey.containsKey(userKey)) {
											resultsByKey.put(userKey, defaultValues);
										}
									}
								}
							}
						}
						Iterator iterator = resultsByKey.keySet().iterator();
						report_data = new Vector();
						if (compTypeTrim != null && compTypeTrim.equals("-1") && attrKey.indexOf(":") > -1) {
							compTypeTrim = attrKey.substring(0, attrKey.indexOf(":"));
						}
						String numProcessForComponent = reportInfo.getNumProcessForComponent(compTypeTrim, report_type);
						while (iterator.hasNext()) {
							dataKey = (String) iterator.next();
							Hashtable values = (Hashtable) resultsByKey.get(dataKey);
							if (measureName.equalsIgnoreCase(numProcessForComponent)) {
								try {
									String msmtTime = (String) values.get("Msmt_time");
									String process = (String) values.get("Process");
									if (measurePeriod > 0 && msmtTime != null && process != null) {
										double d = 0.0;
										if (msmtTime != null) {
											if (Float.parseFloat(msmtTime) > 0.0F) {
												d = Double.parseDouble(msmtTime);
											}
											double d1 = 1.0;
											if (process != null) {
												d1 = Double.parseDouble(process);
											}
											double d2 = d1 / d * 100.0;
											if (server == null || server.equals("") || server.equals("-1")) {
												int instCount = 1;
												if (sumneeded && currentInstList != null && currentInstList.length() > 0) {
													StringTokenizer instTokenizer = new StringTokenizer(currentInstList, ",");
													if (instTokenizer != null) {
														instCount = instTokenizer.countTokens() > 0 ? instTokenizer.countTokens()
																: 1;
													}
												}
												d2 /= (double) instCount;
											}
											String rounded = utils.round(d2, 4);
											Float f = new Float(Float.parseFloat(rounded));
											report_data = (Vector) ht_data.get(dataKey);
											if (report_data != null) {
												report_data.add(f);
											} else {
												report_data = new Vector();
												report_data.add(f);
												if (!report_data.contains("0.5")) {
													ht_data.put(dataKey, report_data);
												}
											}
										}
									} else {
										report_data = (Vector) ht_data.get(dataKey);
										if (report_data != null) {
											report_data.add(new Float("-5.0"));
										} else {
											report_data = new Vector();
											report_data.add(new Float("-5.0"));
											if (!report_data.contains("0.5")) {
												ht_data.put(dataKey, report_data);
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (ht_user != null && ht_user.size() > 0) {
									report_data = (Vector) ht_data.get(dataKey);
									if (report_data != null) {
										ArrayList users = (ArrayList) ht_user.get(dataKey);
										Float f1;
										if (users != null && users.size() > 0) {
											f1 = new Float(users.size());
										} else {
											f1 = new Float(-5.0);
										}
										report_data.add(f1);
									} else {
										report_data = new Vector();
										ArrayList users = (ArrayList) ht_user.get(dataKey);
										Float f2;
										if (users != null && users.size() > 0) {
											f2 = new Float(users.size());
										} else {
											f2 = new Float(-5.0);
										}
										report_data.add(f2);
										ht_data.put(dataKey, report_data);
									}
								} else {
									report_data = (Vector) ht_data.get(dataKey);
									if (report_data != null) {
										Float f1 = new Float(-5.0);
										report_data.add(f1);
									} else {
										report_data = new Vector();
										Float f1 = new Float(-5.0);
										report_data.add(f1);
										ht_data.put(dataKey, report_data);
									}
								}
							}
							if (topUserKeys != null) {
								topUserKeys.add(dataKey);
							}
							StringTokenizer aggTokenizer = new StringTokenizer(aggValue, ",");
							while (aggTokenizer.hasMoreTokens()) {
								String agg = aggTokenizer.nextToken();
								String avgVal = (String) values.get("Avg");
								if (avgVal != null && agg.equalsIgnoreCase("avg")) {
									String rounded = avgVal != null && !avgVal.equals("-") && !avgVal.equals("")
											? utils.round(Float.parseFloat(avgVal), 2) : "-5.0";
									Float f = new Float(Float.parseFloat(rounded));
									// pad the columns of earlier attributes that had no value for this key
									if (attrCount > 1) {
										if (!ht_data.containsKey(dataKey)) {
											Vector padded = new Vector();
											for (int i12 = 1; i12 < attrCount; i12++) {
												StringTokenizer prevTokenizer = new StringTokenizer(prevAggValue, ",");
												while (prevTokenizer.hasMoreTokens()) {
													padded.add(new Float(-5.0F));
													prevTokenizer.nextToken();
												}
											}
											ht_data.put(dataKey, padded);
										} else {
											report_data = (Vector) ht_data.get(dataKey);
											int size = report_data.size();
											if (size < attrCount) {
												for (int i12 = size; i12 < attrCount; i12++) {
													StringTokenizer prevTokenizer = new StringTokenizer(prevAggValue, ",");
													while (prevTokenizer.hasMoreTokens()) {
														report_data.add(new Float(-5.0F));
														prevTokenizer.nextToken();
													}
												}
											}
										}
									}
									report_data = (Vector) ht_data.get(dataKey);
									if (report_data != null) {
										report_data.add(f);
									} else {
										report_data = new Vector();
										report_data.add(f);
										ht_data.put(dataKey, report_data);
									}
								}
								String pctVal = (String) values.get("Pct");
								if (pctVal != null && agg.equalsIgnoreCase("Pct")) {
									try {
										String rounded = pctVal != null && !pctVal.equals("-") && !pctVal.equals("")
												? utils.round(Float.parseFloat(pctVal), 2) : "-5.0";
										Float f = new Float(Float.parseFloat(rounded));
										report_data = (Vector) ht_data.get(dataKey);
										if (report_data != null) {
											report_data.add(f);
										} else {
											report_data = new Vector();
											report_data.add(f);
											ht_data.put(dataKey, report_data);
										}
									} catch (Exception e) {
										System.out.println("Exception while calc percentile .." + e);
										e.printStackTrace();
										report_data.add("-");
									}
								}
								String maxVal = (String) values.get("Max");
								if (maxVal != null && agg.equalsIgnoreCase("Max")) {
									String rounded = maxVal != null && !maxVal.equals("-") && !maxVal.equals("")
											? utils.round(Float.parseFloat(maxVal), 2) : "-5.0";
									Float f = new Float(Float.parseFloat(rounded));
									report_data = (Vector) ht_data.get(dataKey);
									if (report_data != null) {
										report_data.add(f);
									} else {
										report_data = new Vector();
										report_data.add(f);
										ht_data.put(dataKey, report_data);
									}
								}
								String minVal = (String) values.get("Min");
								if (minVal != null && agg.equalsIgnoreCase("Min")) {
									String rounded = minVal != null && !minVal.equals("-") && !minVal.equals("")
											? utils.round(Float.parseFloat(minVal), 2) : "-5.0";
									Float f = new Float(Float.parseFloat(rounded));
									report_data = (Vector) ht_data.get(dataKey);
									if (report_data != null) {
										report_data.add(f);
									} else {
										report_data = new Vector();
										report_data.add(f);
										ht_data.put(dataKey, report_data);
									}
								}
							}
						}
						topUserKeys = UBean.removeDuplicates(topUserKeys);
					} catch (Exception e) {
						System.out.println("Exception is " + e);
						e.printStackTrace();
						if (measureName.equalsIgnoreCase(reportInfo.getNumProcessForComponent(compTypeTrim, report_type))) {
							report_data = (Vector) ht_data.get(dataKey);
							if (report_data != null) {
								report_data.add(new Float(-5.0));
							} else {
								report_data = new Vector();
								report_data.add(new Float(-5.0));
								ht_data.put(dataKey, report_data);
							}
						}
						if (aggValue.indexOf("Avg") > -1 || aggValue.length() == 0 || aggValue.indexOf("Pct") > -1
								|| aggValue.indexOf("Max") > -1) {
							report_data = (Vector) ht_data.get(dataKey);
							if (report_data != null) {
								report_data.add(new Float(-5.0));
							} else {
								report_data = new Vector();
								report_data.add(new Float(-5.0));
								ht_data.put(dataKey, report_data);
							}
						}
					}
					prevAggValue = aggValue;
				}
			}
		}
		try {
			if (sortIndex != null && !sortIndex.equals("")) {
				int parseInt = Integer.parseInt(sortIndex);
				if (parseInt > 0) {
					ErSort.index = parseInt;
				} else {
					ErSort.index = 0;
				}
			} else if (order_by != null && !order_by.equals("")) {
				int parseInt = Integer.parseInt(order_by);
				if (parseInt > 0) {
					ErSort.index = parseInt;
				} else {
					ErSort.index = 0;
				}
			}
			if (order_by_type != null && order_by_type.equals("asc")) {
				ErSort.order = 1;
			} else {
				ErSort.order = 0;
			}
			Iterator iterator = ht_data.keySet().iterator();
			resp_data = new Vector();
			while (iterator.hasNext()) {
				int emptyCount = 0;
				Vector row = new Vector();
				String key = (String) iterator.next();
				Vector rowData = (Vector) ht_data.get(key);
				boolean skipRow = false;
				for (int i = 0; i < rowData.size(); i++) {
					if (downloadOpted != null) {
						skipRow = false;
					} else if (rowData.get(i).equals(new Float(-5.0))) {
						emptyCount++;
					}
				}
				// rows without any value are left out of the report
				if (emptyCount == rowData.size()) {
					skipRow = true;
				}
				if (skipRow) {
					continue;
				}
				row.add(key);
				row.addAll(rowData);
				resp_data.add(row);
			}
			if (warningLevel != null && !warningLevel.equals("")) {
				if (warningLevel.indexOf("LAST") >= 0) {
					ErSort.order = 1;
				} else {
					ErSort.order = 0;
				}
			} else {
				ErSort.order = 0;
			}
			Collections.sort(resp_data, new ErSort());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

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

	/**
	 * graph_ht maps a measure name to a Vector of rows. Each row holds the server name at index 0
	 * and a Float value at index 1. measValue is rebuilt on every call, but measRange,
	 * rangeServers and rangeServerPairs are only added to.
	 */
	public HashMap collectDistributionData() {
		Hashtable filter_ht = new Hashtable();
		Hashtable measMin_ht = new Hashtable();
		Hashtable noDataSt_ht = new Hashtable();
		measValue = new Hashtable();
		if (graph_ht != null && !graph_ht.isEmpty()) {
			Enumeration measNames = graph_ht.keys();
			while (measNames.hasMoreElements()) {
				Vector graph_vt = new Vector();
				String mName = (String) measNames.nextElement();
				graph_vt = (Vector) graph_ht.get(mName);
				ArrayList minimizeList = new ArrayList();
				Hashtable noDataSt_ht1 = new Hashtable();
				if (graph_vt != null && !graph_vt.isEmpty()) {
					for (int count = 0; count < graph_vt.size(); count++) {
						Vector graphData_vt = (Vector) graph_vt.get(count);
						String serverName = "";
						String measValue2 = "";
						boolean nodataflag = false;
						if (graphData_vt != null && !graphData_vt.isEmpty()) {
							serverName = (String) graphData_vt.get(0);
							Float sl_dt = (Float) graphData_vt.get(1);
							measValue2 = String.valueOf(sl_dt);
							// A value of -5 prints as "-5.0" and marks a server with no data. That
							// server is kept out of both the range bounds and the value groups.
							if(!measValue2.equals("-5.0")){
								// Holds each distinct value once, so repeated values do not affect
								// the min and max.
								if (!minimizeList.contains(new Float(measValue2))) {
									minimizeList.add(new Float(measValue2));
								}
								}
							else{
								nodataflag = true;
							}
						}
							if(nodataflag==false)
							{
							if (measValue.isEmpty()) {
								Vector serverList_vt1 = new Vector();
								serverList_vt1.add(serverName);
								Hashtable range_ht1 = new Hashtable();
								range_ht1.put(measValue2, serverList_vt1);
								measValue.put(mName, range_ht1);

							}

							else if (measValue.containsKey(mName)) {
								Hashtable measValuesEach_ht = (Hashtable) measValue.get(mName);
								if (measValuesEach_ht.containsKey(measValue2)) {
									Vector serverList_vt = new Vector();
									serverList_vt = (Vector) measValuesEach_ht.get(measValue2);
									if (!serverList_vt.contains(serverName)) {
										serverList_vt.add(serverName);
									}
									measValuesEach_ht.put(measValue2, serverList_vt);
									measValue.put(mName, measValuesEach_ht);
								} else {
									Vector serverList_vt1 = new Vector();
									serverList_vt1.add(serverName);
									measValuesEach_ht.put(measValue2, serverList_vt1);
									measValue.put(mName, measValuesEach_ht);
								}
							} else {
								Hashtable range_ht1 = new Hashtable();
								Vector serverList_vt1 = new Vector();
								serverList_vt1.add(serverName);
								range_ht1.put(measValue2, serverList_vt1);
								measValue.put(mName, range_ht1);
							}

						}

					}
				}
				filter_ht.put(mName, minimizeList);

			}

		}

		// calculate difference
		if (filter_ht != null && !filter_ht.isEmpty()) {
			Enumeration selectedMeas = filter_ht.keys();
			while (selectedMeas.hasMoreElements()) {
				String mName = (String) selectedMeas.nextElement();
				ArrayList val = (ArrayList) filter_ht.get(mName);
				boolean isDifferenceSame = true;
				if (val != null && !val.isEmpty()) {
					// Sorting and then reversing leaves the list descending, so index 0 is the max
					// and the last index is the min.
					Collections.sort(val);
					Collections.reverse(val);
					Float max = (Float) val.get(0);
					Float min = (Float) val.get(val.size() - 1);

					String maxValueString = String.valueOf(max);
					String minValueString = String.valueOf(min);

					float maxValueFloat = Float.parseFloat(maxValueString);
					float minValueFloat = Float.parseFloat(minValueString);

					float difference = 0;
					float increment = 0;

					// Adding 2 to the top bound keeps the difference above zero when every value
					// is equal. The same happens when the integer parts of max and min differ.
					if (maxValueFloat == minValueFloat) {
						maxValueFloat = maxValueFloat + 2;
					} else {
						int firstFromMax = Float.valueOf(maxValueString.substring(0, maxValueString.indexOf("."))).intValue();
						int firstFromMin = Float.valueOf(minValueString.substring(0, minValueString.indexOf("."))).intValue();
						if (firstFromMax == firstFromMin) {
							isDifferenceSame = true;
						} else {
							maxValueFloat = maxValueFloat + 2;
						}
					}
					// For values 3.0 and 10.5, the integer parts differ, so max becomes 12.5 and
					// the difference is 9.5.
					difference = maxValueFloat - Float.parseFloat(minValueString);
					
					// The bar count comes from report configuration. A value that is not numeric
					// throws NumberFormatException.
					int barCnt = Integer.parseInt(reportInfo.getNoOfBars("CITRIX_USER_ACTIVITY_REPORT", "dist"));
					float incre1 = (difference) / (barCnt);
					float incre2 = Float.parseFloat(utils.round(incre1, 2));
					// With 5 bars, 9.5/5 = 1.9, which rounds to a width of 2. That gives 3.0-5.0,
					// 5.0-7.0, 7.0-9.0, 9.0-11.0 and 11.0-13.0, stopping once the start passes
					// 10.5+2.
					int increment1 = (int) Math.round(incre2);

					Vector range = new Vector();
					// A whole-number width of 0 means the spread is below half a unit per bar, so
					// the fractional width incre2 is used instead.
					if (increment1 == 0) {
						float minVal1 = Float.parseFloat(minValueString);
						float minVal = Float.parseFloat(utils.round(minVal1, 2));
						float maxVal1 = Float.parseFloat(maxValueString) + 2;
						float maxVal = Float.parseFloat(utils.round(maxVal1, 2));
						int counter = 0;
						boolean labeled = false;
						// A zero step would never end the loop, so a width that rounds to 0.00
						// skips it.
						if (incre2 > 0) {

							for (float startIncrement = minVal; startIncrement <= maxVal; startIncrement = startIncrement + incre2) {
								labeled = true;
								counter++;
								range.add(Double.parseDouble(utils.round(startIncrement, 2)) + "-" + Double.parseDouble(utils.round(startIncrement + incre2, 2)));
								
							}
						}
						// If no range was produced, one catch-all label "<max+3" is used instead.
						if (!labeled) {
								range.add("<" + Double.parseDouble(utils.round(maxVal + 1, 2))); 
						}
					} else {
						float minVal1 = Float.parseFloat(minValueString);
						float minVal = Float.parseFloat(utils.round(minVal1, 2));
						float maxVal1 = Float.parseFloat(maxValueString) + 2;
						float maxVal = Float.parseFloat(utils.round(maxVal1, 2));
						int counter = 0;
						boolean labeled = false;

						for (float startIncrement = minVal; startIncrement <= maxVal; startIncrement = startIncrement + increment1) {
							labeled = true;
							counter++;
							
							range.add(Double.parseDouble(utils.round(startIncrement, 2)) + "-" + Double.parseDouble(utils.round(startIncrement + increment1, 2)));
						}
						if (!labeled) {
								range.add("<" + Double.parseDouble(utils.round(maxVal + 1, 2)));
						}
					}

					
					measRange.put(mName, range);

				} else {
					// A measure whose servers all had no data gets an empty range list and ends up
					// with no buckets.
					measRange.put(mName, new Vector());
				}

			}

			// This must run after measRange is filled, because it parses those labels back into
			// numbers.
			calculateDistributionData();
		}

		return formatDistributionData();
	}

	 /**
	  * For each measure, adds the number of servers sharing each distinct value to every range
	  * label that contains that value. It also records which servers fall in each range.
	  */
	 public void calculateDistributionData(){
			if (measValue != null) {
				Enumeration measNames = measValue.keys();
				while (measNames.hasMoreElements()) {

					String measName = (String) measNames.nextElement();
					Hashtable ranges = new Hashtable();
					Hashtable intervalServersPairs = new Hashtable();
					Hashtable measRangeServers = (Hashtable) measValue.get(measName);
					Vector range_vt = (Vector) measRange.get(measName);
					if (measRangeServers != null) {
						Enumeration measRangeNames = measRangeServers.keys();
						while (measRangeNames.hasMoreElements()) {
							String measValue2 = (String) measRangeNames.nextElement();
							Vector servers_vt = (Vector) measRangeServers.get(measValue2);
							// This is the number of servers that reported exactly this value.
							int sCount = servers_vt.size();
							if (range_vt != null && !range_vt.isEmpty()){
								for (int rCount = 0; rCount < range_vt.size(); rCount++) {
									String rangeEach = (String) range_vt.get(rCount);
									if (rangeEach != null && !rangeEach.equals("")) {
										if (rangeEach.indexOf("<") > -1) {
											String minVal = "";
											if (rangeEach.indexOf("<") > -1) {
												minVal = rangeEach.substring(rangeEach.indexOf("<") + 1);
											}
											if (rangeEach.indexOf("<") > -1) {
												float dt1 = Float.parseFloat(measValue2);
												float dt2 = Float.parseFloat(minVal);
												// A "<x" label includes values equal to x.
												if (dt1 <= dt2) {
													if (ranges.isEmpty()) {
														ranges.put(rangeEach, new Integer(sCount));
														intervalServersPairs.put(rangeEach, servers_vt);
													} else if (ranges.containsKey(rangeEach)) {
														String count = String.valueOf((Integer) ranges.get(rangeEach));
														String sCountStr = String.valueOf(sCount);
														int sCount1 = Integer.parseInt(count) + Integer.parseInt(sCountStr);
														ranges.put(rangeEach, new Integer(sCount1));
														Vector existServers = (Vector) intervalServersPairs.get(rangeEach);
														for (int m = 0; m < servers_vt.size(); m++) {
															existServers.add(servers_vt.get(m));
														}
														intervalServersPairs.put(rangeEach, existServers);
													} else {
														ranges.put(rangeEach, new Integer(sCount));
														intervalServersPairs.put(rangeEach, servers_vt);
													}
												} else {
													ranges.put(rangeEach, new Integer(0));
													intervalServersPairs.put(rangeEach, new Vector());
												}
											}
										} else if (rangeEach.indexOf(">") > -1) {
											String minVal = "";
											if (rangeEach.indexOf(">") > -1) {
												minVal = rangeEach.substring(rangeEach.indexOf(">") + 1);
											}
											float dt1 = Float.parseFloat(measValue2);
											float dt2 = Float.parseFloat(minVal);
											if (dt1 >= dt2) {
												if (ranges.isEmpty()) {
													ranges.put(rangeEach, new Integer(sCount));
												} else if (ranges.containsKey(rangeEach)) {
													String count = String.valueOf((Integer) ranges.get(rangeEach));
													String sCountStr = String.valueOf(sCount);
													int sCount1 = Integer.parseInt(count) + Integer.parseInt(sCountStr);
													ranges.put(rangeEach, new Integer(sCount1));
												} else {
													ranges.put(rangeEach, new Integer(sCount));
												}

											} else {
												ranges.put(rangeEach, new Integer(0));
											}
										} else if (rangeEach.indexOf("-") > -1) {
											String minVal = rangeEach.substring(0, rangeEach.indexOf("-"));
											String maxVal = rangeEach.substring(rangeEach.indexOf("-") + 1);
											float dt1 = Float.parseFloat(measValue2);
											float dt2 = Float.parseFloat(minVal);
											float dt3 = Float.parseFloat(maxVal);
											// Ranges are half-open, so a value on a shared
											// boundary such as 5.0 is counted only in 5.0-7.0.
											if (dt1 >= dt2 && dt1 < dt3) {
												if (ranges.isEmpty()) {
													ranges.put(rangeEach, new Integer(sCount));
													intervalServersPairs.put(rangeEach, servers_vt);
												} else if (ranges.containsKey(rangeEach)) {
													String count = String.valueOf((Integer) ranges.get(rangeEach));
													String sCountStr = String.valueOf(sCount);
													int sCount1 = Integer.parseInt(count) + Integer.parseInt(sCountStr);
													ranges.put(rangeEach, new Integer(sCount1));
													Vector existServers = (Vector) intervalServersPairs.get(rangeEach);
													for (int m = 0; m < servers_vt.size(); m++) {
														// Each server name is listed only once per "a-b"
														// range, even when it reported several values.
														if (!existServers.contains(servers_vt.get(m)))
															existServers.add(servers_vt.get(m));
													}
													intervalServersPairs.put(rangeEach, existServers);
												} else {
													ranges.put(rangeEach, new Integer(sCount));
													intervalServersPairs.put(rangeEach, servers_vt);
												}

											} else {
												// A range with no matching value still gets a zero
												// count and an empty server list, so every label
												// appears in the result.
												if (ranges.isEmpty()) {
													ranges.put(rangeEach, new Integer(0));
													intervalServersPairs.put(rangeEach, new Vector());
												} else if (!ranges.containsKey(rangeEach)) {
													ranges.put(rangeEach, new Integer(0));
													intervalServersPairs.put(rangeEach, new Vector());
												}

											}
										} else {
											ranges.put(rangeEach, new Integer(0));
											intervalServersPairs.put(rangeEach, new Vector());
										}

									}
								}
							}
						}
						// These are stored per measure and read later alongside measRange.
						rangeServers.put(measName, ranges);
						rangeServerPairs.put(measName, intervalServersPairs);
					}

				}
			}
		}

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
