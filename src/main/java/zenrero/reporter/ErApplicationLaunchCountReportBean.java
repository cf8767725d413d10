package zenrero.reporter;

import com.eg.EgAgentInfo;
import com.eg.EgInstallInfo;
import com.eg.EgReportInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.EgApplicationLaunchReportDAO;
import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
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
import java.util.Vector;

public class ErApplicationLaunchCountReportBean extends ErBasicBean{

	private static final String DD_MM_YYYY = "dd/MM/yyyy";
	private static final String DD_MM_YYYY_HH_MM_SS = "dd/MM/yyyy HH:mm:ss";
	private static final String COLON = ":";
	private static final String BLANK_SPACE = " ";
	private static final String UTF_8 = "UTF-8";
	private static final String PLUS = "+";
	private static final String EMPTY = "";
	private static final String COMA = ",";
	private static final String MANAGER = "manager";
	private static final String APPLICATION_LAUNCH_COUNT = "APPLICATION_LAUNCH_COUNT";
	
	private EgReportInfo reportInfo = new EgReportInfo(MANAGER);
	EgAgentInfo aginfo = new EgAgentInfo(MANAGER);
	private ErUtils erUtils = new ErUtils();
	private ErInfo erInfo = new ErInfo(true);
	
	ReporterDAOFactory reportDAO = ReporterDAOFactory.getInstance();
	String uiFile = "eg_ui.ini";
	String s_iniFile_dir = EgInstallInfo.getInstallDir() + "/manager/config/";
	IniFile egUI = new IniFile(s_iniFile_dir + uiFile);
	boolean logDbQuery=false;
	
	private String er_zone;
	private String currentDateFormat;
	private String strDateFormat;
	private String er_type;
	private String er_componentType;
	private String er_workerGroup;
	private String er_groupBy;
	private String[] er_component;
	private String[] er_applications;
	private String er_application;
	private String[] er_adGroup;
	private String s_end_time;
	private String s_start_time;
	private String tfrom;
	private String tto; 
	private String t_from_hr;
	private String t_from_min;
	private String t_to_hr;
	private String t_to_min;
	private String s_sthr;
	private String s_endhr;
	private String eruserid;
	private String[] er_users;
	private String er_user;
	private String er_detailsBasedOn;
	private String er_timeline; 
	private String er_excludeWeekEnd;
	private String er_inidate;
	private String er_rtype;
	private String forpdf;
	private String disabletitle;
	
	private String weekends = EMPTY;
	private String s_stdate; 
	private String s_startmin; 
	private String s_enddate; 
	private String s_endmin;
	private String er_mode;
	private String er_top;
	private int measureLookBack;
	private String er_usertxt;
	private String isLaunchByVm;
	private String isSearchByVmComp;
	private String er_option;
	private String er_site;
	private String comptype1 = EMPTY;
	private String[] er_vm;
	private String geoDetails;
	private String strTimezone;
	
	public Map resultMap = new HashMap();
	public Map mappedGraph = new HashMap();
	
	String strDuration=EMPTY;
	String tempDateConvert=null;
	String mgrTimeZone=EMPTY;
	boolean WVD_report=false;
	HashMap WVDserverMp=null;
	String onlyCompTpye=null;
	public Hashtable htAdUserListWithDomain  = new Hashtable();
	boolean isAppLaunchDuarationColumnEnabled  = false;
	boolean isVm = false;
	boolean getSessionDetails=true;
	ErGeoDetailsBean geoBean=new ErGeoDetailsBean();

	public void initRequest(HttpServletRequest request) {
		initialize(request);
		populate();
	}

	public void initRequest(Hashtable hashtable) {
		initialize(hashtable);
		populate();
	}
	
	public void populate() {
		er_zone = getParam("select_farm");
		er_adGroup = getParams("er_adGroup");
		er_workerGroup = getParam("er_workerGroup");
		er_componentType = getParam("er_compType");
		er_component = getParams("er_component");  
		er_applications = getParams("er_application");
		er_application = getParam("er_application");
		eruserid = getParam("eruserid");
		er_type = getParam("er_type");
		er_users = getParams("er_user");
		er_user = getParam("er_user");
		er_inidate = getParam("inidate");
		er_timeline = getParam("er_timeline");
		strDuration = getParam("er_launchDuration");
		er_excludeWeekEnd = getParam("er_excwe");
		er_rtype = getParam("er_rtype");
		forpdf = getParam("forpdf"); 
		disabletitle = getParam("disabletitle");
		er_mode = getParam("er_mode");
		er_top = getParam("er_top");
		er_groupBy = getParam("er_groupBy");
		er_detailsBasedOn = getParam("er_detailsBasedOn");
		er_usertxt = getParam("er_usertxt");
		er_option = getParam("er_option");
		er_site = getParam("er_site");
		er_user = erUtils.specialCharDecode(er_user);
		if(er_users != null && er_users.length > 0) {
			for(int i=0; i < er_users.length; i++) {
				er_users[i] = erUtils.specialCharDecode(er_users[i]);
			}
		}
		er_application = erUtils.specialCharDecode(er_application);
		if(er_applications != null && er_applications.length > 0) {
			for(int i=0; i < er_applications.length; i++) {
				er_applications[i] = erUtils.specialCharDecode(er_applications[i]);
			}
		}
		String getSession = reportInfo.getValue(APPLICATION_LAUNCH_COUNT,
				"ShowSessionDetails");
		if (getSession != null
				&& (getSession.equalsIgnoreCase("NO") || getSession
						.equalsIgnoreCase("FALSE"))) {
			getSessionDetails = false;
		}
		geoDetails=getParam("geoDetails");
		if(er_groupBy!=null && er_groupBy.equalsIgnoreCase("application") && er_detailsBasedOn!=null && er_detailsBasedOn.equalsIgnoreCase("application")){
			er_groupBy="User";
		}else if(er_groupBy!=null && er_groupBy.equalsIgnoreCase("User") && er_detailsBasedOn!=null && er_detailsBasedOn.equalsIgnoreCase("User")){
			er_groupBy="application";
		}
		isLaunchByVm=getParam("islaunchByVm");
		isSearchByVmComp=getParam("isSearchByVmComp");
		er_vm = getParams("er_vm");
		if(er_vm!=null && er_vm.length > 0 ) {
			er_vm= replaceVmNameByHash(er_vm);
		}
		this.currentDateFormat = ErReportUtil.getCurrentDateFormat();
		mgrTimeZone = EgInstallInfo.timeZoneId;
		if( eruserid != null ) {
			strTimezone = new ErUserDataLite(eruserid,false).getTimezone();
		}
		String WVD_rep=getParam("WVD_reports");
		if(WVD_rep!=null && (WVD_rep.equalsIgnoreCase("yes") || WVD_rep.equalsIgnoreCase("true"))){ 
			WVD_report=true;
			String WVD_server[]=getParams("WVD_server");
			if(WVD_server!=null && WVD_server.length>0 && (!WVD_server[0].equalsIgnoreCase("all"))){
				WVDserverMp=new HashMap();
				for(int i=0;i<WVD_server.length;i++){
					WVDserverMp.put(erUtils.specialCharDecode(WVD_server[i]), "yes");
				}
			}
		}
		String currentDate = currentDateFormat;
		String selectedDateFormat = currentDateFormat;
		strDateFormat = getParam("inidate");
		if(strDateFormat != null) {
			try {
				strDateFormat = EgURLDecoder.decode(strDateFormat,UTF_8);
			}
			catch(UnsupportedEncodingException ex) {
				System.out.println("Decoding is not supported: "+strDateFormat);
			}
			selectedDateFormat = strDateFormat;
		}
		s_stdate = getParam("startdate");
		if(s_stdate!=null){
			try {
				s_stdate = EgURLDecoder.decode(s_stdate,UTF_8);
			}
			catch(UnsupportedEncodingException ex) {
				System.out.println("Decoding is not supported: "+s_stdate);
			}
		}
		s_sthr = getParam("starthr");
		if(s_sthr == null) {
			s_sthr = "00";
		}
		s_startmin = getParam("startmin");
		if(s_startmin == null) {
			s_startmin = "00";
		}
		if(er_type!=null && er_type.equalsIgnoreCase("no")) {

			try {
				int i = Integer.parseInt(s_startmin) + measureLookBack;
				s_startmin = i+"";
			} catch (Exception e) {
				s_startmin = getParam("startmin");
			}
		}
		s_stdate = DateUtil.changeDateFormat(s_stdate, selectedDateFormat, DD_MM_YYYY);
		s_start_time = s_stdate + BLANK_SPACE + s_sthr+ COLON + s_startmin + COLON + "00";
		s_enddate = getParam("enddate");
		if(s_enddate!=null){
			try {
				s_enddate = EgURLDecoder.decode(s_enddate,UTF_8);
			}
			catch(UnsupportedEncodingException ex) {
				System.out.println("Decoding is not supported: "+s_enddate);
			}
		}
		String selectedDate = currentDate;
		if(strDateFormat != null) {
			if(!strDateFormat.equals(selectedDate)){
				selectedDate = strDateFormat;
			}	
		}
		s_enddate = DateUtil.changeDateFormat(s_enddate, selectedDate, DD_MM_YYYY);
		s_endhr = getParam("endhr");
		s_endmin = getParam("endmin");
		if(s_endmin == null) {
			s_endmin = "00";
		}
		s_end_time = s_enddate + BLANK_SPACE + s_endhr+ COLON + s_endmin + COLON + "00";
		ErReportHelper helper = new ErReportHelper();
		if ("Yes".equalsIgnoreCase(getParam("er_excwe"))) {
			weekends = helper.getExcludeWeekends("EXCLUDE_WEEKEND",
					"Days");
			if (weekends == null) {
				weekends = "Friday,Sunday";
			} else {
				weekends = helper.getExcludeWeekends("EXCLUDE_WEEKEND",
						"Days");
			}
		}else{
			weekends = "No";
		}
		t_from_hr = getParam("timefrom");
		t_to_hr = getParam("timeto");
		t_from_min = getParam("minfrom");
		t_to_min = getParam("minto");
		tfrom = t_from_hr + COLON + t_from_min + COLON + "00";
		tto = t_to_hr + COLON + t_to_min + COLON + "00";
		if(tto.equals("24:00:00")) {
			tto = "23:59:59";
		}
		resultMap.put("s_stdate", s_stdate);
		resultMap.put("s_sthr", s_sthr);
		resultMap.put("s_endhr", s_endhr);
		String logDBQuery= reportInfo.getValue(APPLICATION_LAUNCH_COUNT, "LogDbQuery");
		if(logDBQuery!=null && (logDBQuery.equalsIgnoreCase("Yes") || logDBQuery.equalsIgnoreCase("true"))){
			logDbQuery=true;
		}
		String lookBackMin= reportInfo.getValue(APPLICATION_LAUNCH_COUNT, "MeasureLookBack");
		onlyCompTpye= getParam("onlyCompTpye");
		try{
			measureLookBack=Integer.parseInt(lookBackMin);
		}catch(Exception e){
			measureLookBack=5;
		}
	}
	
	public Map processData() {
		String install_dir = EgInstallInfo.getInstallDir();
		String s_iniFile_dir_r = install_dir + "/manager/config/"; 
		IniFile egR = new IniFile(s_iniFile_dir_r + "eg_report.ini");
		Map allSitesMap =new HashMap();
		List componentList = new ArrayList();
		List userList = new ArrayList();
		List applicationList = new ArrayList();
		ArrayList erComponentsList = reportInfo.getComponentsList(APPLICATION_LAUNCH_COUNT, false);
		if(onlyCompTpye!=null && !(onlyCompTpye.equalsIgnoreCase("null")) && !(onlyCompTpye.equalsIgnoreCase("undefined"))) {
			ArrayList onlcompTyoe= ErUtils.egTokenizer(onlyCompTpye, COMA);
			if(onlcompTyoe!=null && onlcompTyoe.size()>0) {
				erComponentsList=new ArrayList();
				erComponentsList.addAll(onlcompTyoe);
			}
		}
		ErUserData er_u = new ErUserData(eruserid,false);
		User user = UserRegistry.getInstance().getUserByName(eruserid);
		if(user == null) {
			user = er_u.getUser(eruserid);
		}
		ErComponentsUtils eru = new ErComponentsUtils(user.getLoginID());
		Vector allUserCompos = eru.getTypeModifyComponents(eru.getAllUserComponents1(), 2);
		if(er_applications!=null && er_application!=null && !(er_application.equals("-1"))) {
			if(!(er_application.equals("all"))) {
				applicationList = Arrays.asList(er_applications);
			}
		}
		if(er_users!=null && er_user!=null && !(er_user.equals("-1")) && !er_user.equals("all")){
			userList = Arrays.asList(er_users);
		}else if(er_users == null && er_usertxt != null){
			List allUser = eru.getUserZones();
			if(allUser != null && allUser.contains("--Default--"))
				allUser.remove("--Default--");
			String [] pags = new String[allUser.size()];
			for (int i = 0;i<allUser.size();i++){
				pags[i] = (String)allUser.get(i);
			}
			List useradmin = allUser;
			Vector userVector = new Vector();
			Vector allPages = new Vector();
			allPages.addAll(useradmin);
			String testName = "CtxXpUserTest";
			if(er_component!=null && er_component.length>0){
				for(int i=0;i<er_component.length;i++){
					String componentName=er_component[i];
					String comptype=componentName+":"+er_componentType;
					userVector.addAll(erInfo.getInfosForTest("NULL",testName, comptype));
				}
				userVector = ErUtils.formatString(userVector,"$0+$1","$1");
			}
			if(!StringUtils.isNull(er_usertxt) && !(er_usertxt.equals("*"))){
				if(er_usertxt.startsWith("*") && er_usertxt.endsWith("*")){
					String pattern = er_usertxt.substring(er_usertxt.indexOf("*")+1,er_usertxt.lastIndexOf("*"));
					for(int i=0;i<userVector.size();i++){
						String user1 = (String)userVector.get(i);
						if(user1.indexOf("+")>-1){
							user1 = user1.substring(user1.indexOf("+")+1);
						}
						if(user1.toLowerCase().indexOf(pattern.toLowerCase())>-1)
							userList.add(user1);
					}
				}else if(er_usertxt.startsWith("*")){
					String pattern = er_usertxt.substring(er_usertxt.indexOf("*")+1);
					for(int i=0;i<userVector.size();i++){
						String user1 = (String)userVector.get(i);
						if(user1.indexOf("+")>-1){
							user1 = user1.substring(user1.indexOf("+")+1);
						}
						if(user1.toLowerCase().endsWith(pattern.toLowerCase()))
							userList.add(user1);
					}
				}else if(er_usertxt.endsWith("*")){
					String pattern = er_usertxt.substring(0,er_usertxt.indexOf("*"));
					for(int i=0;i<userVector.size();i++){
						String user1 = (String)userVector.get(i);
						if(user1.indexOf("+")>-1){
							user1 = user1.substring(user1.indexOf("+")+1);
						}
						if(user1.toLowerCase().startsWith(pattern.toLowerCase()))
							userList.add(user1);
					}
				}else{
					for(int i=0;i<userVector.size();i++){
						String user1 = (String)userVector.get(i);
						if(user1.indexOf("+")>-1){
							user1 = user1.substring(user1.indexOf("+")+1);
						}
						if(user1.toLowerCase().equals(er_usertxt.toLowerCase()))
							userList.add(user1);
					}
				}
			}else{
				userList = new ArrayList();
			}
			if(!StringUtils.isNull(er_usertxt) && !(er_usertxt.equals("*"))){
				if(userList == null || userList.size()==0){
					userList.add("-1");
				}
			}
		}
		if(er_adGroup!=null && (er_user !=null && er_user.equals("all") || (er_usertxt!=null && er_usertxt.length()>0))){
			List allADUsersList = Arrays.asList(er_adGroup);
			if(!(allADUsersList.contains("All") || allADUsersList.contains("all"))){
				userList =  getuserListforAD(allADUsersList,er_usertxt);
				
				if(userList == null || userList.size()==0){
					userList.add("-1");
				}
			}
		}
		if(er_component!=null){
			for(int i=0;i<er_component.length;i++)
				componentList.add(er_component[i].split(":")[0]);
		}else if(er_option!=null && er_option.equalsIgnoreCase("Segment")) {
			Vector componentVector = eru.getTypeModifyComponents(eru.getSegmentComponents(er_site),2);
			int len = componentVector.size();
			for(int i=0;i<len;i++) {
				String comp = (String)componentVector.get(i);
				StringTokenizer st = new StringTokenizer(comp,":");
				if(st.countTokens() >= 3) {
					comptype1 = st.nextToken();
					String component = st.nextToken();
					String comp_ip = st.nextToken();
					if(erComponentsList.contains(comptype1)){
						if(er_componentType.equals(comptype1)) {
							componentList.add(component);
						}
					}
				}
			}
		}
		else if(er_option!=null && er_option.equalsIgnoreCase("Group")) {
			Vector componentVector = eru.getTypeModifyComponents(eru.getGroupComponents(er_site),2);
			int len = componentVector.size();
			for(int i=0;i<len;i++) {
				String comp = (String)componentVector.get(i);
				StringTokenizer st = new StringTokenizer(comp,":");
				if(st.countTokens() >= 3) {
					comptype1 = st.nextToken();
					String component = st.nextToken();
					String comp_ip = st.nextToken();
					if(erComponentsList.contains(comptype1)){
						if(er_componentType.equals(comptype1)) {
							componentList.add(component);
						}
					}
				}
			}
		}
		else if(er_option!=null && er_option.equalsIgnoreCase("Service")) {
			String dir = EgInstallInfo.getInstallDir() + "/manager/config/";
			Vector componentVector = eru.getTypeModifyComponents(eru.getServiceComponents(er_site),2);
			int len = componentVector.size();
			for(int i=0;i<len;i++) {
				String comp = (String)componentVector.get(i);
				StringTokenizer st = new StringTokenizer(comp,":");
				if(st.countTokens() >= 3) {
					comptype1 = st.nextToken();
					String component = st.nextToken();
					String comp_ip = st.nextToken();
					if(erComponentsList.contains(comptype1)){
						if(er_componentType.equals(comptype1)) {
							componentList.add(component);
						}
					}
				}
			}
		}
		else if(er_option!=null && er_option.equalsIgnoreCase("Component")){
			Vector componentVector = allUserCompos;
			if(componentVector!=null && componentVector.size()>0){
				int len = componentVector.size();
				for(int i=0;i<len;i++) {
					String comp = (String)componentVector.get(i);
					StringTokenizer st = new StringTokenizer(comp,":");
					if(st.countTokens() >= 3) {
						comptype1 = st.nextToken();
						String component = st.nextToken();
						String comp_ip = st.nextToken();
						if(erComponentsList.contains(comptype1)){
							if(er_componentType.equals(comptype1)) {
								componentList.add(component);
							}
						}
					}
				}
			}
		}else{
			List componentVector = eru.getTypeModifyComponents(eru.getZoneComponents(er_zone,true),2);
			for(int i=0;i<componentVector.size();i++){
				String comp = (String)componentVector.get(i);
				String comp1 = (String)componentVector.get(i);
				String comptype2 = comp1.substring(0, comp1.indexOf(":"));
				String component = comp1.substring(comp1.indexOf(":") + 1,comp1.lastIndexOf(":"));
				if(erComponentsList.contains(comptype2)){
					if(er_componentType.equals(comptype2)) {
						componentList.add(component);
					}
				}
			}
		}
		double launchDuration=0;
		try{
			if(strDuration!=null && strDuration.length()>0){
				launchDuration=Double.parseDouble(strDuration);
			}
		}catch(Exception e){
		}
		String timeStampFieldValue = reportInfo.getValue(APPLICATION_LAUNCH_COUNT, er_componentType);
		String compareFields = reportInfo.getValue(APPLICATION_LAUNCH_COUNT, "CompareFields");
		String infoColumuns = "INFO:PID";
		String columumsForQueryd="";
		if(compareFields!=null && compareFields.length()>0){
			StringTokenizer compareSt = new StringTokenizer(compareFields,",");
			while(compareSt.hasMoreTokens()){
				String token = compareSt.nextToken();
				if(token!=null && token.startsWith(er_componentType)){
					infoColumuns = token.substring(token.indexOf(":")+1);
				}
			}
		}
		ArrayList infoColumns = new ArrayList();
		ArrayList extralinfoColumns = new ArrayList();
		ArrayList pid_infoColumns = new ArrayList();
		StringTokenizer infoSt = new StringTokenizer(infoColumuns,":");
		while(infoSt.hasMoreTokens()){
			String token = infoSt.nextToken();
			infoColumns.add(token);
		}
		infoColumuns = StringUtils.replace(infoColumuns, ":", ",");
		EgApplicationLaunchReportDAO applicationLaunchDao = reportDAO.getApplicationLaunchDAO();
		String sqlQuery = null;
		String sqlQueryForGraph = null;
		String sqlQueryForPid = null;
		List vms = new ArrayList();
		String findOptimizedQuery = reportInfo.getValue(APPLICATION_LAUNCH_COUNT, "needoptimization");
		String column = "USERNAME";
		if(timeStampFieldValue!=null && (timeStampFieldValue.equalsIgnoreCase("VmgApplaunchTest_DDD") || timeStampFieldValue.equalsIgnoreCase("WVDAppLaunchTest_DDD"))){
			if(!timeStampFieldValue.equalsIgnoreCase("WVDAppLaunchTest_DDD")){
				column = "User_name";
			}
			if (timeStampFieldValue.equalsIgnoreCase("VmgApplaunchTest_DDD") && infoColumuns.indexOf("Process_id") == -1) {
				infoColumuns = infoColumuns+(",Process_id");
			}
			if (timeStampFieldValue.equalsIgnoreCase("WVDAppLaunchTest_DDD") && infoColumuns.indexOf("PID") == -1) {
				infoColumuns = infoColumuns+(",PID");
			}
			if(infoColumuns.indexOf("Launch_duration") == -1){
				infoColumuns = infoColumuns+(",Launch_duration");
			}
		}
		try {
			if(timeStampFieldValue!=null && 
					(timeStampFieldValue.equalsIgnoreCase("VmgApplaunchTest_DDD")||
							timeStampFieldValue.equalsIgnoreCase("VmgApplaunchTest")||
							timeStampFieldValue.equalsIgnoreCase("WVDAppTest_DDD")|| 
							timeStampFieldValue.equalsIgnoreCase("WVDAppLaunchTest_DDD"))){
				isVm=true;
			}
			if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true")) {
				vms = Arrays.asList(er_vm); 
				List vmlist = new ArrayList();
				if(timeStampFieldValue!=null && 
						(timeStampFieldValue.equalsIgnoreCase("VmgApplaunchTest_DDD")||
								timeStampFieldValue.equalsIgnoreCase("WVDAppLaunchTest_DDD"))){
					if(timeStampFieldValue.equalsIgnoreCase("WVDAppLaunchTest_DDD")){
						infoColumuns ="INFO,PID,Launch_duration";
					}else{
						infoColumuns ="INFO,Process_id,Launch_duration";
					}
					columumsForQueryd = infoColumuns;
					infoColumns = new ArrayList();
					extralinfoColumns = new ArrayList();
					infoColumns.add("INFO");
					infoColumns.add("TRGT_HOST");
					infoColumns.add("MSMT_TIME");
					if(timeStampFieldValue.equalsIgnoreCase("VmgApplaunchTest_DDD")){
						infoColumns.add("Process_id");
					}else if (timeStampFieldValue.equalsIgnoreCase("WVDAppLaunchTest_DDD")) {
						infoColumns.add("PID");
					}
					isAppLaunchDuarationColumnEnabled=true;
				}
				sqlQuery=applicationLaunchDao.getApplicationLaunchReportQuery(vmlist,applicationList,s_start_time, s_end_time,tfrom,tto,weekends,timeStampFieldValue,userList,infoColumuns);
				if(isAppLaunchDuarationColumnEnabled==false){
					sqlQuery = StringUtils.replace(sqlQuery, "AND TRGT_HOST", "AND VM_NAME");
					sqlQuery = StringUtils.replace(sqlQuery, "SELECT TRGT_HOST", "SELECT TRGT_HOST,VM_NAME");
				}
			} else if(isSearchByVmComp!=null && isSearchByVmComp.equalsIgnoreCase("true")) {
				if(timeStampFieldValue!=null && 
						(timeStampFieldValue.equalsIgnoreCase("VmgApplaunchTest_DDD")  || 
								timeStampFieldValue.equalsIgnoreCase("WVDAppLaunchTest_DDD"))){
					if(timeStampFieldValue.equalsIgnoreCase("WVDAppLaunchTest_DDD")){
						infoColumuns ="INFO,PID,Launch_duration";
					}else{
						infoColumuns ="INFO,Process_id,Launch_duration";
					}
					columumsForQueryd = infoColumuns;
					infoColumns = new ArrayList();
					extralinfoColumns = new ArrayList();
					infoColumns.add("INFO");
					infoColumns.add("TRGT_HOST");
					infoColumns.add("MSMT_TIME");
					if(timeStampFieldValue.equalsIgnoreCase("VmgApplaunchTest_DDD")){
						infoColumns.add("Process_id");
					}else if (timeStampFieldValue.equalsIgnoreCase("WVDAppLaunchTest_DDD")) {
						infoColumns.add("PID");
					}
					isAppLaunchDuarationColumnEnabled=true;
				}
				sqlQuery = applicationLaunchDao.getApplicationLaunchReportQuery(componentList,applicationList,s_start_time, s_end_time,tfrom,tto,weekends,timeStampFieldValue, userList,infoColumuns);
				if(isAppLaunchDuarationColumnEnabled==false){
					sqlQuery = StringUtils.replace(sqlQuery, "SELECT TRGT_HOST", "SELECT TRGT_HOST,VM_NAME");
				}
				if(WVD_report){
					sqlQueryForGraph = applicationLaunchDao.getApplicationLaunchDurationGraph(componentList,applicationList,s_start_time, s_end_time,tfrom,tto,weekends,timeStampFieldValue, userList,infoColumuns);
					sqlQueryForPid = applicationLaunchDao.getApplicationLaunchReportQuery(componentList,applicationList,s_start_time, s_end_time,tfrom,tto,weekends,timeStampFieldValue, userList,infoColumuns);
				}
			} else if(er_componentType!=null && er_componentType.equalsIgnoreCase("Citrix_server") && timeStampFieldValue!=null && (timeStampFieldValue.equalsIgnoreCase("CtxAppLaunchTest_DDD") ||timeStampFieldValue.equalsIgnoreCase("CtxAppTest_DDD")||timeStampFieldValue.equalsIgnoreCase("AppLaunchTest_DDD"))) {
				if(timeStampFieldValue.equalsIgnoreCase("AppLaunchTest_DDD")){
					infoColumuns ="INFO,Session_name,Session_id,pid,Launch_duration";
					columumsForQueryd = infoColumuns;
					infoColumns = new ArrayList();
					infoColumns.add("INFO");
					infoColumns.add("Session_name");
					infoColumns.add("Session_id");
					infoColumns.add("Pid");
					isAppLaunchDuarationColumnEnabled=true;
					if(!getSessionDetails){
						String infoCol = "Client_ip_address,Client_name,Client_version";
						columumsForQueryd = infoColumuns+","+infoCol;
						extralinfoColumns.add("Client_ip_address");
						extralinfoColumns.add("Client_name");
						extralinfoColumns.add("Client_version");
					}
				}else if (timeStampFieldValue.equalsIgnoreCase("CtxAppLaunchTest_DDD")) {
					infoColumuns ="INFO,Session_name,Session_id";
					columumsForQueryd = infoColumuns;
					infoColumns = new ArrayList();
					infoColumns.add("INFO");
					infoColumns.add("Session_name");
					infoColumns.add("Session_id");
					if(!getSessionDetails){
						String infoCol = "CLIENT_IPADDRESS,CLIENT_NAME,CLIENT_VERSION";
						columumsForQueryd = infoColumuns+","+infoCol;
						extralinfoColumns.add("CLIENT_IPADDRESS");
						extralinfoColumns.add("CLIENT_NAME");
						extralinfoColumns.add("CLIENT_VERSION");
					}
				}
				if (findOptimizedQuery==null || !findOptimizedQuery.equalsIgnoreCase("yes") || (er_type!=null && er_type.equalsIgnoreCase("yes"))) {
					String graphRerport = timeStampFieldValue;
					ArrayList launchApps = new ArrayList(componentList);
					ArrayList launchApps_1 = (ArrayList) launchApps.clone();
					ArrayList<String> graphComponenets = null;
					if (er_type!=null && er_type.equalsIgnoreCase("yes")) {
						graphComponenets = this.getTestNamesComponentsForGraph(graphRerport, launchApps);
					} else {
						graphComponenets = this.getTestNamesComponentsForData(graphRerport, launchApps);
					}
					if(graphComponenets!=null && graphComponenets.size() >0 ){
						sqlQuery=applicationLaunchDao.getApplicationLaunchReportQuery(graphComponenets,applicationList,s_start_time, s_end_time,tfrom,tto,weekends,graphRerport,userList,columumsForQueryd);
						if(isAppLaunchDuarationColumnEnabled==true){
							sqlQueryForGraph=applicationLaunchDao.getApplicationLaunchDurationGraph(graphComponenets,applicationList,s_start_time, s_end_time,tfrom,tto,weekends,graphRerport,userList,columumsForQueryd);
						}
						launchApps_1.removeAll(graphComponenets);
					}
					// components without the launch test are reported from the plain application test
					if(launchApps_1!=null && launchApps_1.size() >0 ){
						graphRerport = "CtxAppTest_DDD";
						infoColumuns ="INFO,PID";
						sqlQueryForPid = applicationLaunchDao.getApplicationLaunchReportQuery(launchApps_1,applicationList,s_start_time, s_end_time,tfrom,tto,weekends,graphRerport,userList,infoColumuns);
						pid_infoColumns.add("INFO");
						pid_infoColumns.add("PID");
					}
				}
			} else if(timeStampFieldValue!=null && (timeStampFieldValue.equalsIgnoreCase("CtxXcXAAppTest_DDD") || timeStampFieldValue.equalsIgnoreCase("CtxXcXAApLaunchTest_DDD")||timeStampFieldValue.equalsIgnoreCase("AppLaunchTest_DDD") || timeStampFieldValue.equalsIgnoreCase("VTAppLaunchTest_DDD"))){
				infoColumuns ="INFO,PID";
				columumsForQueryd=infoColumuns;
				if (timeStampFieldValue!=null && timeStampFieldValue.equalsIgnoreCase("AppLaunchTest_DDD")) {
					infoColumuns = "INFO,Session_name,Session_id,Pid,Launch_duration";
					columumsForQueryd=infoColumuns;
					infoColumns = new ArrayList();
					extralinfoColumns = new ArrayList();
					infoColumns.add("INFO");
					infoColumns.add("TRGT_HOST");
					infoColumns.add("MSMT_TIME");
					infoColumns.add("Session_name");
					infoColumns.add("Session_id");
					infoColumns.add("PID");
					isAppLaunchDuarationColumnEnabled = true;
					if (!getSessionDetails) {
						String infoCol = "Client_ip_address,Client_name,Client_version";
						columumsForQueryd = infoColumuns + "," + infoCol;
						extralinfoColumns.add("Client_ip_address");
						extralinfoColumns.add("Client_name");
						extralinfoColumns.add("Client_version");
					}
				}else if (timeStampFieldValue!=null && timeStampFieldValue.equalsIgnoreCase("VTAppLaunchTest_DDD")) {
					infoColumuns ="INFO,Session_name,Session_id,Pid,Launch_duration";
					columumsForQueryd = infoColumuns;
					infoColumns = new ArrayList();
					extralinfoColumns = new ArrayList();
					infoColumns.add("INFO");
					infoColumns.add("TRGT_HOST");
					infoColumns.add("MSMT_TIME");
					infoColumns.add("Session_name");
					infoColumns.add("Session_id");
					infoColumns.add("PID");
					isAppLaunchDuarationColumnEnabled=true;
					if(!getSessionDetails){
						columumsForQueryd = infoColumuns;
					}
				} else if (timeStampFieldValue.equalsIgnoreCase("CtxXcXAApLaunchTest_DDD")) {
					infoColumuns ="INFO,Session_name,Session_id";
					columumsForQueryd = infoColumuns;
					infoColumns = new ArrayList();
					extralinfoColumns = new ArrayList();
					infoColumns.add("INFO");
					infoColumns.add("MSMT_TIME");
					infoColumns.add("Session_name");
					infoColumns.add("Session_id");
					if (!getSessionDetails) {
						String infoCol = "CLIENT_IPADDRESS,CLIENT_NAME,CLIENT_VERSION";
						columumsForQueryd = infoColumuns + "," + infoCol;
						extralinfoColumns.add("CLIENT_IPADDRESS");
						extralinfoColumns.add("CLIENT_NAME");
						extralinfoColumns.add("CLIENT_VERSION");
					}
				}
				if (findOptimizedQuery==null || !findOptimizedQuery.equalsIgnoreCase("yes") || (er_type!=null && er_type.equalsIgnoreCase("yes"))) {
					String graphRerport = timeStampFieldValue;					
					ArrayList launchApps = new ArrayList(componentList);
					ArrayList launchApps_1 = (ArrayList) launchApps.clone();
					ArrayList<String> graphComponenets = null;
					if (er_type!=null && er_type.equalsIgnoreCase("yes")) {
						graphComponenets = this.getTestNamesComponentsForGraph(graphRerport, launchApps);
					} else {
						graphComponenets = this.getTestNamesComponentsForData(graphRerport, launchApps);
					}
					if(graphComponenets!=null && graphComponenets.size() >0 ){
						sqlQuery=applicationLaunchDao.getApplicationLaunchReportQuery(graphComponenets,applicationList,s_start_time, s_end_time,tfrom,tto,weekends,graphRerport,userList,columumsForQueryd);
						if(isAppLaunchDuarationColumnEnabled==true){
							sqlQueryForGraph=applicationLaunchDao.getApplicationLaunchDurationGraph(graphComponenets,applicationList,s_start_time, s_end_time,tfrom,tto,weekends,graphRerport,userList,infoColumuns);
						}
						launchApps_1.removeAll(graphComponenets);
					}
					if(launchApps_1!=null && launchApps_1.size() >0 ){
						graphRerport = "CtxXcXAAppTest_DDD";
						infoColumuns ="INFO,PID";
						sqlQueryForPid = applicationLaunchDao.getApplicationLaunchReportQuery(launchApps_1,applicationList,s_start_time, s_end_time,tfrom,tto,weekends,graphRerport,userList,infoColumuns);
						pid_infoColumns.add("INFO");
						pid_infoColumns.add("PID");
					}
				}
			}else if(timeStampFieldValue!=null && (timeStampFieldValue.equalsIgnoreCase("VmgApplaunchTest_DDD") || timeStampFieldValue.equalsIgnoreCase("WVDAppLaunchTest_DDD"))){
				if(timeStampFieldValue.equalsIgnoreCase("WVDAppLaunchTest_DDD")){
					infoColumuns ="INFO,PID,Launch_duration";
				}else{
					infoColumuns ="INFO,Process_id,Launch_duration";
				}
				columumsForQueryd = infoColumuns;
				infoColumns = new ArrayList();
				infoColumns.add("INFO");
				infoColumns.add("TRGT_HOST");
				infoColumns.add("MSMT_TIME");
				if(timeStampFieldValue.equalsIgnoreCase("VmgApplaunchTest_DDD")){
					infoColumns.add("Process_id");
				}else if (timeStampFieldValue.equalsIgnoreCase("WVDAppLaunchTest_DDD")) {
					infoColumns.add("PID");
				}
				isAppLaunchDuarationColumnEnabled=true;
				sqlQuery = applicationLaunchDao.getApplicationLaunchReportQuery(componentList,applicationList,s_start_time, s_end_time,tfrom,tto,weekends,timeStampFieldValue, userList,columumsForQueryd);
				sqlQueryForGraph = applicationLaunchDao.getApplicationLaunchDurationGraph(componentList,applicationList,s_start_time, s_end_time,tfrom,tto,weekends,timeStampFieldValue, userList,columumsForQueryd);
				if(WVD_report)
					sqlQueryForPid = applicationLaunchDao.getApplicationLaunchReportQuery(componentList,applicationList,s_start_time, s_end_time,tfrom,tto,weekends,timeStampFieldValue, userList,columumsForQueryd);
			} else {
				sqlQuery = applicationLaunchDao.getApplicationLaunchReportQuery(componentList,applicationList,s_start_time, s_end_time,tfrom,tto,weekends,timeStampFieldValue, userList,infoColumuns);
			}
			if(findOptimizedQuery!=null && findOptimizedQuery.equalsIgnoreCase("yes") && !(er_type!=null && er_type.equalsIgnoreCase("yes"))) {
				String timestampColumnValue_1 = reportInfo.getValue(APPLICATION_LAUNCH_COUNT, er_componentType+"_Data");
				
				String vmHostmName="t1.VM_NAME";
				if((er_componentType!=null && er_componentType.equalsIgnoreCase("Cloud_VMs")) || (timeStampFieldValue!=null && timeStampFieldValue.equalsIgnoreCase("VmgApplaunchTest_DDD"))){
					infoColumuns = "INFO,Process_id,Launch_duration";
					vmHostmName = "SUBSTRING(t1.info, CHARINDEX('_on_', t1.info)+4,CHARINDEX(':',t1.INFO) - CHARINDEX('_ON_',t1.INFO) -4) as VM_NAME";
				}else if(timeStampFieldValue.equalsIgnoreCase("WVDAppLaunchTest_DDD")||timeStampFieldValue.equalsIgnoreCase("WVDAppTest")){
					infoColumuns = "INFO,PID,Launch_duration";
					vmHostmName = "SUBSTRING(t1.info, 0,CHARINDEX(':',t1.INFO)) as VM_NAME";
				}
				String sqlQuery1 = applicationLaunchDao.getApplicationLaunchReportOptimizedQuery(componentList, applicationList,s_start_time, s_end_time, tfrom, tto,weekends, timeStampFieldValue, timestampColumnValue_1,userList,infoColumuns);
				Vector queryColVector = applicationLaunchDao.queryColVector;
				if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true")) {
					sqlQuery1 = StringUtils.replace(StringUtils.replace(sqlQuery1, "AND t1.TRGT_HOST", "AND t1.VM_NAME"), "SELECT t1.TRGT_HOST", "SELECT t1.TRGT_HOST,"+vmHostmName);
					queryColVector.insertElementAt("VM_NAME", 1);
				}else if(isSearchByVmComp!=null && isSearchByVmComp.equalsIgnoreCase("true")) {
					sqlQuery1 = StringUtils.replace(sqlQuery1, "SELECT t1.TRGT_HOST", "SELECT t1.TRGT_HOST,"+vmHostmName);
					queryColVector.insertElementAt("VM_NAME", 1);
				}
				Map parentHashMap = new HashMap();
				String showGeoDetailsFromAD = reportInfo.getValue(APPLICATION_LAUNCH_COUNT, "ShowGeoDetailsFromAD");				
				ArrayList<String> geoDetails_ar=StringUtils.egTokenizer(reportInfo.getValue(APPLICATION_LAUNCH_COUNT, "GeoDeatilsSupportComponentType"),COMA,false,false,true);
				ArrayList<String> geoTokens=StringUtils.egTokenizer(reportInfo.getValue(APPLICATION_LAUNCH_COUNT,"GeoColumnDetails_"+er_componentType),COMA,false,false,true);
				boolean showGEOData=false;
				if(geoDetails!=null && geoDetails.equalsIgnoreCase("yes") && geoDetails_ar!=null && geoDetails_ar.contains(er_componentType)){
					showGEOData=true;
				}
				Map finalResultMap = new HashMap();
				Map geoDetailsMap = new HashMap();
				String removeproces_Id="~&~*";
				try {
					getAdapter();
					if(logDbQuery)
						ErEsxVMutils.logToTempFile(new Date()+ " [APPLICATION_LAUNCH_COUNT] optimized Query : "+ sqlQuery1);
					long startTime=System.currentTimeMillis();
					egDb.dbsel(sqlQuery1);
					if(logDbQuery)
						ErEsxVMutils.logToTempFile(new Date()+ " [APPLICATION_LAUNCH_COUNT] optimized Query Time taken   : "+ (System.currentTimeMillis()-startTime));
					if(((EgDbAdapterR) egDb).rs != null){
						StringTokenizer stt = new StringTokenizer(infoColumuns, ",");
						List attrList = new ArrayList();
						if(infoColumuns.indexOf("INFO") > -1)
							attrList.add("INFO");
						while(stt.hasMoreTokens()){
							String token = stt.nextToken();
							if(token.equalsIgnoreCase("INFO"))
								continue;
							attrList.add(token);
						}
						ErTimeZoneConverter appTzConvetrt = new ErTimeZoneConverter(currentDateFormat, strTimezone, false);
						SimpleDateFormat sdft  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						SimpleDateFormat sdft2 = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
						while (((EgDbAdapterR) egDb).rs.next()) {
							String geoStartTime = EMPTY;
							String geoEndTime = EMPTY;
							if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true")) {
								String launchVm = ((EgDbAdapterR) egDb).rs.getString("VM_NAME");
								if(launchVm!=null && vms!=null && !vms.contains(launchVm)){
									continue;
								}
							}
							String rowKey1 = "";
							for(int ff=0; ff < attrList.size(); ff++) {
								String columnName = (String)attrList.get(ff);
								String attrValue = ((EgDbAdapterR) egDb).rs.getString(columnName);
								if(columnName.equalsIgnoreCase("INFO") && attrValue.indexOf("+")>-1){
									attrValue= attrValue.substring(attrValue.indexOf("+")+1);
									if((timeStampFieldValue.startsWith("VmgApplaunchTest_DDD") || timeStampFieldValue.startsWith("WVDAppTest") || timeStampFieldValue.startsWith("WVDAppLaunchTest_DDD")) && attrValue.indexOf(":")>-1){
										String hostNamInfo=attrValue.substring(0,attrValue.indexOf(":"));
										if(hostNamInfo.indexOf("+")>-1){
											hostNamInfo=hostNamInfo.substring(hostNamInfo.indexOf("+")+1);
										}
										attrValue=attrValue.substring(attrValue.indexOf(":")+1);
										// total values and servers that were not selected are left out of the key
										if(attrValue!=null && attrValue.equalsIgnoreCase("TOTAL")){
											continue;
										}
										if(WVDserverMp!=null && WVDserverMp.get(hostNamInfo)==null){
											continue;
										}
									}
								}
								rowKey1 += attrValue + "#";
							}
							String host = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
							String userName = ((EgDbAdapterR) egDb).rs.getString(column);
							String rowKey = rowKey1+host+"#"+userName;
							String vmNameByLaunch = EMPTY;
							if(queryColVector.contains("VM_NAME")) {
								vmNameByLaunch =((EgDbAdapterR) egDb).rs.getString("VM_NAME");
								rowKey = rowKey+removeproces_Id+vmNameByLaunch;
							}
							List rowData = new ArrayList();
							String hostName = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
							if(vmNameByLaunch.indexOf("+") > -1)
								vmNameByLaunch = vmNameByLaunch.substring(vmNameByLaunch.indexOf("+")+1);
							String rawExecValue = vmNameByLaunch;
							String exeComp = ((EgDbAdapterR) egDb).rs.getString("INFO");
							if((timeStampFieldValue.startsWith("VmgApplaunchTest_DDD") || timeStampFieldValue.startsWith("WVDAppTest") || timeStampFieldValue.startsWith("WVDAppLaunchTest_DDD")) && exeComp.indexOf(":")>-1){																		
								String hostNamInfo=exeComp.substring(0,exeComp.indexOf(":"));
								if(hostNamInfo.indexOf("+")>-1){
									hostNamInfo=hostNamInfo.substring(hostNamInfo.indexOf("+")+1);
								}
								exeComp=exeComp.substring(exeComp.indexOf(":")+1);
								if(exeComp!=null && exeComp.equalsIgnoreCase("TOTAL")){
									continue;
								}
								if(WVDserverMp!=null && WVDserverMp.get(hostNamInfo)==null){
									continue;
								}
							}
							String exeUser = ((EgDbAdapterR) egDb).rs.getString(column);				
							String measureTime = ((EgDbAdapterR) egDb).rs.getString("MSMT_TIME");
							String LoginTime = ((EgDbAdapterR) egDb).rs.getString("LOGIN_TIME");
							String duration = ((EgDbAdapterR) egDb).rs.getString("DURATION");
							String Launch_duration="-";
							String Logout_Time="-";
							if(queryColVector!=null && queryColVector.contains("Launch_duration")){
								Launch_duration = ((EgDbAdapterR) egDb).rs.getString("Launch_duration");
								if(launchDuration>0){
									double launchDurationVal=0.0;
									try {
										launchDurationVal=Double.parseDouble(Launch_duration);
									} catch (Exception e) {
									}
									if(launchDurationVal<launchDuration){
										continue;
									}
								}
							}
							if(LoginTime == null || LoginTime.equalsIgnoreCase("null")) {
								LoginTime = "-";
							}
							if(duration == null || duration.equalsIgnoreCase("null")) {
								duration = "-";
							}
							if(duration.equals("-1")) {
								duration = "-";
							}	
							Date d = sdft.parse(measureTime);
							measureTime = sdft.format(d);
							if(exeComp.indexOf("+")>-1) {
								exeComp = exeComp.substring(exeComp.indexOf("+")+1);
							}
							
							if(er_groupBy!=null && er_groupBy.equalsIgnoreCase("User")) {
								rowData.add(hostName);
								if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true")) { 
									rowData.add(rawExecValue);
								}else if(isSearchByVmComp!=null && isSearchByVmComp.equalsIgnoreCase("true")) {
									rowData.add(rawExecValue);
								}
							} else if(er_groupBy!=null && er_groupBy.equalsIgnoreCase("application")) {
								rowData.add(hostName);
								if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true")) {
									rowData.add(rawExecValue);
								}else if(isSearchByVmComp!=null && isSearchByVmComp.equalsIgnoreCase("true")) {
									rowData.add(rawExecValue);
								}
							} else {
								if(er_detailsBasedOn!=null && er_detailsBasedOn.equalsIgnoreCase("user")){
									rowData.add(exeComp);
								}else{
									rowData.add(exeUser);
								}
								if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true")) {
									rowData.add(hostName);
								}else if(isSearchByVmComp!=null && isSearchByVmComp.equalsIgnoreCase("true")) {
									rowData.add(rawExecValue);
								}
							}
							
							tempDateConvert = DateUtil.changeDateFormat(measureTime,"yyyy-MM-dd HH:mm:ss", strDateFormat+" HH:mm:ss");
							if (strTimezone != null && !(strTimezone.equalsIgnoreCase("default")) && !(mgrTimeZone.equalsIgnoreCase(strTimezone))) {
								appTzConvetrt.convertProcess(tempDateConvert, currentDateFormat, strTimezone);
								tempDateConvert = appTzConvetrt.getDateTime();
							}
							rowData.add(tempDateConvert);
							if(isAppLaunchDuarationColumnEnabled){
								rowData.add(Launch_duration);
							}
							if (LoginTime.indexOf("PM") > -1 || LoginTime.indexOf("AM") > -1) {
								Date ld = sdft2.parse(LoginTime);
								sdft2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
								LoginTime = sdft2.format(ld);
							}
							if (!(LoginTime.equals("-"))) {
								Date lt=new Date(LoginTime);
								long lgn_meas = lt.getTime();
								long mstm_time = d.getTime();
								if (duration.equals("-")) {
									geoEndTime = null;
									if(lgn_meas > mstm_time) {
										LoginTime = "-";
									} else {
										LoginTime = DateUtil.changeDateFormat(LoginTime, "MM/dd/yyyy HH:mm", strDateFormat+" HH:mm:ss");
										geoStartTime = LoginTime;
										if (strTimezone != null && !(strTimezone.equalsIgnoreCase("default")) && !(mgrTimeZone.equalsIgnoreCase(strTimezone))) {
											appTzConvetrt.convertProcess(LoginTime, currentDateFormat, strTimezone);
											LoginTime = appTzConvetrt.getDateTime();
										}
									}
								} else {
									float milisec = (Float.parseFloat(duration) * 60) * 1000;
									long lgt_meas = lgn_meas + Long.parseLong(erUtils.round(Float.parseFloat(milisec + ""), 0));
									// the session is shown only when the launch happened while it was open
									if (lgn_meas <= mstm_time && mstm_time <= lgt_meas) {
										LoginTime = DateUtil.changeDateFormat(LoginTime, "MM/dd/yyyy HH:mm", strDateFormat+" HH:mm:ss");
										d.setTime(lgt_meas);
										Logout_Time = DateUtil.changeDateFormat(sdft.format(d), "yyyy-MM-dd HH:mm", strDateFormat+" HH:mm:ss"); 										
										geoStartTime = LoginTime;
										geoEndTime = Logout_Time;
										if (strTimezone != null && !(strTimezone.equalsIgnoreCase("default")) && !(mgrTimeZone.equalsIgnoreCase(strTimezone))) {
											appTzConvetrt.convertProcess(LoginTime, currentDateFormat, strTimezone);
											LoginTime = appTzConvetrt.getDateTime();
										}
										if (strTimezone != null && !(strTimezone.equalsIgnoreCase("default")) && !(mgrTimeZone.equalsIgnoreCase(strTimezone))) {
											appTzConvetrt.convertProcess(Logout_Time, currentDateFormat, strTimezone);
											Logout_Time = appTzConvetrt.getDateTime();
										}
									}
								}
							}
							if(getSessionDetails){
								rowData.add(LoginTime);
								rowData.add(Logout_Time);
							}
							if(queryColVector.contains("CLIENT_IP_ADDRESS")){
								String attrValue =((EgDbAdapterR) egDb).rs.getString("CLIENT_IP_ADDRESS");
								if(attrValue==null || attrValue.equalsIgnoreCase("NULL")|| attrValue.equalsIgnoreCase("-5")){
									attrValue="-";
								}
								rowData.add(attrValue);
							}
							
							if(queryColVector.contains("CLIENT_NAME")){
								String attrValue =((EgDbAdapterR) egDb).rs.getString("CLIENT_NAME");
								if(attrValue==null || attrValue.equalsIgnoreCase("NULL")|| attrValue.equalsIgnoreCase("-5")){
									attrValue="-";
								}
								rowData.add(attrValue);
							}
							if(queryColVector.contains("CLIENT_VERSION")){
								String attrValue =((EgDbAdapterR) egDb).rs.getString("CLIENT_VERSION");
								if(attrValue==null || attrValue.equalsIgnoreCase("NULL")|| attrValue.equalsIgnoreCase("-5")){
									attrValue="-";
								}
								rowData.add(attrValue);
							}
							if(showGEOData && geoStartTime!=null && geoStartTime.length()>0 && geoEndTime!=null && geoEndTime.length()>0){
								HashMap geoDetailsMap2 = new HashMap();
								geoDetailsMap2.put("user_name",exeUser);
								geoDetailsMap2.put("component",hostName);
								geoDetailsMap2.put("start_time",geoStartTime);
								geoDetailsMap2.put("end_time",geoEndTime);
								geoDetailsMap.put(rowKey, geoDetailsMap2);
							}
							finalResultMap.put(rowKey, rowData);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					
					closeRsAndPs();
					releaseAdapter();
				
				}
				if(finalResultMap.size()>0){
					for (Object key1 : finalResultMap.keySet()) {
						String originalRowKey = (String) key1;
						String rowKey = originalRowKey;
						List rowData = (ArrayList) finalResultMap.get(originalRowKey);
						String vmName = EMPTY;
						if(rowKey.indexOf(removeproces_Id) > -1) {
							vmName = rowKey.substring(rowKey.indexOf(removeproces_Id) +4,rowKey.length());
							rowKey = rowKey.substring(0,rowKey.indexOf(removeproces_Id));
						}
						ArrayList<String> tokens = StringUtils.egTokenizer(rowKey, "#", false, false, true);
						String applicationCompType=tokens.get(0);
						String userType=tokens.get(tokens.size()-2);
						String componentType=tokens.get(tokens.size()-1);
						String groupByType = EMPTY;
						if(er_groupBy!=null && er_groupBy.equalsIgnoreCase("component")) {
							if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true")) {
								groupByType = vmName; 
							}else {
								groupByType = userType;
							}
						} else if(er_groupBy!=null && er_groupBy.equalsIgnoreCase("application")) {
							groupByType = applicationCompType;
						} else {
							groupByType = componentType;
						}
						String detailsBasedOn = EMPTY;
						if(er_detailsBasedOn!=null && er_detailsBasedOn.equalsIgnoreCase("user")) {
							detailsBasedOn = componentType;
						} else {
							detailsBasedOn = applicationCompType;
						}
						if(showGEOData){
							String getAppType_custom="";
							HashMap tempResult = new HashMap();
							if(showGeoDetailsFromAD!=null && showGeoDetailsFromAD.equalsIgnoreCase("yes")){
								tempResult = getGeoLoactionFromAD(componentType,er_componentType);
							}else{
								if(geoDetailsMap!=null && geoDetailsMap.containsKey(originalRowKey)){
									HashMap geoRow = (HashMap) geoDetailsMap.get(originalRowKey);
									getAppType_custom = getusersGEOLocation((String) geoRow.get("user_name"), (String) geoRow.get("component"), (String) geoRow.get("start_time"), (String) geoRow.get("end_time"),er_componentType);
								}
								if(getAppType_custom!=null && getAppType_custom.length()>0){
									ArrayList<String> getAppType_custom_array=StringUtils.egTokenizer(getAppType_custom, COMA,false,false,true);
									if(getAppType_custom_array!=null){
										for(int i=0;i<getAppType_custom_array.size();i++){
											String token = getAppType_custom_array.get(i);
											if(token!=null && token.indexOf("-")>-1){
												tempResult.put(token.substring(0, token.indexOf("-")),token.substring(token.indexOf("-")+1));
											}
										}
									}
								}
							}
							if(geoTokens!=null){
								for(int i=0;i<geoTokens.size();i++){
									String token = geoTokens.get(i);
									if(tempResult!=null && tempResult.containsKey(token)){
										rowData.add((String) tempResult.get(token));
									}else{
										rowData.add("-");
									}
								}
							}
						}  
						if(parentHashMap.get(detailsBasedOn)==null) {
							Map childMap = new HashMap();
							List parentList = new ArrayList();
							parentList.add(rowData);
							childMap.put(groupByType, parentList);
							parentHashMap.put(detailsBasedOn,childMap);
						}else{
							Map childMap = (HashMap) parentHashMap.get(detailsBasedOn);
							if(childMap.get(groupByType)==null) {
								List parentList = new ArrayList();
								parentList.add(rowData);
								childMap.put(groupByType, parentList);
							}else {
								((ArrayList)childMap.get(groupByType)).add(rowData);
							}
						}
					}
					finalResultMap = null;
				}
				if(parentHashMap!=null && parentHashMap.size()>0) {							
					resultMap.put("REPORT_DATA", parentHashMap);
					return resultMap;
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		try{
			if(er_type!=null && er_type.equalsIgnoreCase("yes")){
				List graphList=new ArrayList();
				if(sqlQuery!=null && sqlQuery.length()>0){
					try {
						getAdapter();
						if(logDbQuery)
							ErEsxVMutils.logToTempFile(new Date()+ " Graph ["+ APPLICATION_LAUNCH_COUNT+ "] Query 1 : "+ sqlQuery);
						long startTime=System.currentTimeMillis();
						egDb.dbsel(sqlQuery);
						if(logDbQuery)
							ErEsxVMutils.logToTempFile(new Date()+ " [APPLICATION_LAUNCH_COUNT] Query 1 Time taken   : "+ (System.currentTimeMillis()-startTime));
						String exePreviousInfo="";
						String previousColumns="";
						String hostName_new="";
						String previousUserName="";
						String removeproces_Id="~&~*";
						int fetchAppListByItsName=0;
						int grAppendByStarttime=1;
						if(timeStampFieldValue!=null && (timeStampFieldValue.equalsIgnoreCase("VmgApplaunchTest_DDD") || timeStampFieldValue.equalsIgnoreCase("WVDAppLaunchTest_DDD"))){
							grAppendByStarttime=0;
						}
						if(timeStampFieldValue!=null && (timeStampFieldValue.equalsIgnoreCase("VmgApplaunchTest_DDD")||timeStampFieldValue.equalsIgnoreCase("WVDAppLaunchTest_DDD")) && applicationList!=null && applicationList.size()>0){
							fetchAppListByItsName=1;
						}
						if(((EgDbAdapterR) egDb).rs != null) {  
							SimpleDateFormat sdft  =new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
							SimpleDateFormat sdft1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							while (((EgDbAdapterR) egDb).rs.next()) { 
								String exeComp = ((EgDbAdapterR) egDb).rs.getString("INFO");
								String exeHost = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
								if(exeComp!=null && exeComp.endsWith(":Total")){
									continue;
								}
								if(grAppendByStarttime==0){
									String exeMeasuteTime = ((EgDbAdapterR) egDb).rs.getString("MSMT_TIME");
									((EgDbAdapterR) egDb).rs.getString("Launch_duration");
									try {									
										Date d1 = sdft.parse(((EgDbAdapterR) egDb).rs.getString("Execution_time"));
										// launches executed more than an hour before the measurement are ignored
										if(sdft1.parse(exeMeasuteTime).getTime() - d1.getTime() > 3600000L){
											continue;
										}
									} catch (Exception e) {
									}
								}
								if(fetchAppListByItsName==1 && !(applicationList.contains(exeComp.substring(exeComp.lastIndexOf(":")+1)))){
									continue;
								}
								if(isVm && exeComp!=null && exeComp.indexOf(":")>-1){
									String hostNamInfo=exeComp.substring(0,exeComp.indexOf(":"));
									if(hostNamInfo.indexOf("+")>-1){
										hostNamInfo=hostNamInfo.substring(hostNamInfo.indexOf("+")+1);
									}
									exeComp=exeComp.substring(exeComp.indexOf(":")+1);
									if(exeComp!=null && exeComp.equalsIgnoreCase("TOTAL") || WVDserverMp!=null && WVDserverMp.get(hostNamInfo)==null){
										continue;
									}
								}
								String columnsList="";
								if(infoColumns!=null && infoColumns.size()>0){
									for(int j=0;j<infoColumns.size();j++){
										String columName_ = (String)infoColumns.get(j);
										if(columName_!=null && (columName_.equalsIgnoreCase(column) || columName_.equalsIgnoreCase("APPCUSER"))){
											((EgDbAdapterR) egDb).rs.getString(columName_);
										}else if(columName_!=null && !columName_.equalsIgnoreCase("INFO")){
											String columnValue = ((EgDbAdapterR) egDb).rs.getString(columName_);
											if(columnsList!=null && columnsList.length()>0){
												columnsList=columnsList+removeproces_Id+columnValue;
											}else{
												columnsList=columnValue;
											}
										}
									}
								}
								String exeUser = ((EgDbAdapterR) egDb).rs.getString(column);
								// rows are ordered, so a launch is counted each time the grouped values change
								if(er_detailsBasedOn!=null && er_detailsBasedOn.equalsIgnoreCase("user")){
									if(exePreviousInfo.equals(EMPTY)){
										exePreviousInfo=exeComp;
										previousColumns=columnsList;
										previousUserName=exeUser;
										hostName_new = exeHost;
										continue;
									}
									if(!previousUserName.equals(exeUser)){
										graphList.add(previousUserName);
										previousUserName=exeUser;
										previousColumns=columnsList;
										exePreviousInfo=exeComp;
										hostName_new = exeHost;
										continue;
									}
									if(previousColumns.equals(columnsList) && exePreviousInfo.equals(exeComp)){
										if(grAppendByStarttime==0 && !hostName_new.equals(exeHost)){
											graphList.add(previousUserName);
											previousColumns=columnsList;
											exePreviousInfo=exeComp;
											hostName_new = exeHost;
										}
										continue;
									}
									graphList.add(previousUserName);
									previousColumns=columnsList;
									exePreviousInfo=exeComp;
									hostName_new = exeHost;
									continue;
								}
								if(exePreviousInfo.equals(EMPTY)){
									exePreviousInfo=exeComp;
									previousColumns=columnsList;
									previousUserName=exeUser;
									hostName_new = exeHost;
									continue;
								}
								if(!exePreviousInfo.equals(exeComp)){
									graphList.add(exePreviousInfo);
									exePreviousInfo=exeComp;
									previousColumns=columnsList;
									previousUserName=exeUser;
									hostName_new = exeHost;
									continue;
								}
								if(previousColumns.equals(columnsList) && previousUserName.equals(exeUser)){
									if(grAppendByStarttime==0 && !hostName_new.equals(exeHost)){
										graphList.add(exePreviousInfo);
										previousColumns=columnsList;
										previousUserName=exeUser;
										hostName_new = exeHost;
									}
									continue;
								}
								graphList.add(exePreviousInfo);
								previousColumns=columnsList;
								previousUserName=exeUser;
								hostName_new = exeHost;
							}
							if(!exePreviousInfo.equals(EMPTY)){
								if(er_detailsBasedOn!=null && er_detailsBasedOn.equalsIgnoreCase("user")){
									graphList.add(previousUserName);		
								}else{
									graphList.add(exePreviousInfo);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						
						closeRsAndPs();
						releaseAdapter();
					
					}
				}
				if(sqlQueryForGraph!=null && sqlQueryForGraph.length()>0){
					List launchDurationList=new ArrayList();
					Map launchDurationMap=new HashMap();
					int totalAdded=0;
					try {
						getAdapter();
						int appendTotalLaunch=1;
						if(timeStampFieldValue!=null && (timeStampFieldValue.equalsIgnoreCase("VmgApplaunchTest_DDD") || timeStampFieldValue.equalsIgnoreCase("WVDAppLaunchTest_DDD"))){
							appendTotalLaunch=0;
						}
						if(logDbQuery)
							ErEsxVMutils.logToTempFile(new Date()+ " [APPLICATION_LAUNCH_COUNT] Duration Query 2 : "+ sqlQueryForGraph);
						long startTime=System.currentTimeMillis();
						egDb.dbsel(sqlQueryForGraph);
						if(logDbQuery)
							ErEsxVMutils.logToTempFile(new Date()+ " [APPLICATION_LAUNCH_COUNT] Duration Query 2 Time taken   : "+ (System.currentTimeMillis()-startTime));
						if(((EgDbAdapterR) egDb).rs != null) {
							List measureDataList=new ArrayList();
							SimpleDateFormat sdft  =new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
							SimpleDateFormat sdft1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							
							LinkedHashMap infoMap = new LinkedHashMap();
							while (((EgDbAdapterR) egDb).rs.next()) { 
								String  launchduration = ((EgDbAdapterR) egDb).rs.getString(2);
								if(appendTotalLaunch==0){
									try {
										String exeMeasuteTime = ((EgDbAdapterR) egDb).rs.getString("MSMT_TIME");
										launchduration = ((EgDbAdapterR) egDb).rs.getString(4);
										Date d1 = sdft.parse(((EgDbAdapterR) egDb).rs.getString("Execution_time"));
										if(sdft1.parse(exeMeasuteTime).getTime() - d1.getTime() > 3600000L){
											continue;
										}
									} catch (Exception e) {
									}
								}
								String exeComp = ((EgDbAdapterR) egDb).rs.getString("INFO");
								if(exeComp==null ||launchduration.startsWith("-")){
									continue;
								}
								if(isVm && exeComp!=null){
									if(exeComp.indexOf(":")>-1){
										exeComp=exeComp.substring(exeComp.lastIndexOf(":")+1);
									}
								}
								if(exeComp!=null && (exeComp.equalsIgnoreCase("+Total")||exeComp.equalsIgnoreCase("Total"))){
									continue;
								}
								if(exeComp.startsWith("+")){
									exeComp = exeComp.substring(1);
								}
								if(infoMap.get(exeComp)==null){
									ArrayList durationList=new ArrayList();
									durationList.add(launchduration);
									infoMap.put(exeComp, durationList);
								}else{
									ArrayList durationList=(ArrayList) infoMap.get(exeComp);
									durationList.add(launchduration);
								}
							}
							ArrayList aggatedValueofLaunchDuration = getAggatedValueofLaunchDuration(infoMap);
							if(aggatedValueofLaunchDuration!=null && aggatedValueofLaunchDuration.size()>0){
								for (int k = 0; k < aggatedValueofLaunchDuration.size(); k++) {
									HashMap temHashMap= (HashMap) aggatedValueofLaunchDuration.get(k);
									totalAdded++;
									String key=(String) temHashMap.get("INFO");
									String value=(String) temHashMap.get("launch_duration");
									measureDataList.add(key);
									launchDurationList.add(key+"$"+value);
									launchDurationMap.put(value, measureDataList);
									measureDataList = new ArrayList();
								}
							}
						}
						generateChartMapforDuration(launchDurationMap);
						resultMap.put("launchDurationList", launchDurationList);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						
						closeRsAndPs();
						releaseAdapter();
					
					}
				}
				if(sqlQueryForPid!=null && sqlQueryForPid.length()>0){
					try {
						getAdapter();
						if(logDbQuery)
							ErEsxVMutils.logToTempFile(new Date()+ " [APPLICATION_LAUNCH_COUNT] Query 2 : "+ sqlQueryForPid);
						long startTime=System.currentTimeMillis();
						egDb.dbsel(sqlQueryForPid);
						if(logDbQuery)
							ErEsxVMutils.logToTempFile(new Date()+ " [APPLICATION_LAUNCH_COUNT] Query 2 Time taken   : "+ (System.currentTimeMillis()-startTime));
						String exePreviousInfo="";
						String previousColumns="";
						String previousUserName="";
						String removeproces_Id="~&~*";
						if(((EgDbAdapterR) egDb).rs != null) {
							while (((EgDbAdapterR) egDb).rs.next()) { 
								String exeComp = ((EgDbAdapterR) egDb).rs.getString("INFO");
								if(WVD_report){
									if(exeComp==null){
										continue;
									}
									if(isVm && exeComp!=null && exeComp.indexOf(":")>-1){
										String hostNamInfo=exeComp.substring(0,exeComp.indexOf(":"));
										if(hostNamInfo.indexOf("+")>-1){
											hostNamInfo=hostNamInfo.substring(hostNamInfo.indexOf("+")+1);
										}
										exeComp=exeComp.substring(exeComp.indexOf(":")+1);
										if(exeComp!=null && exeComp.equalsIgnoreCase("TOTAL") || WVDserverMp!=null && WVDserverMp.get(hostNamInfo)==null){
											continue;
										}
									}
									if(exeComp!=null && (exeComp.equalsIgnoreCase("+Total")||exeComp.equalsIgnoreCase("Total"))){
										continue;
									}
									if(exeComp.startsWith("+")){
										exeComp = exeComp.substring(1);
									}
								}
								String columnsList="";
								if(pid_infoColumns!=null && pid_infoColumns.size()>0){
									for(int j=0;j<pid_infoColumns.size();j++){
										String columName_ = (String)pid_infoColumns.get(j);
										if(columName_!=null && (columName_.equalsIgnoreCase(column) || columName_.equalsIgnoreCase("APPCUSER"))){
											((EgDbAdapterR) egDb).rs.getString(columName_);
										}else if(columName_!=null && !columName_.equalsIgnoreCase("INFO")){
											String columnValue = ((EgDbAdapterR) egDb).rs.getString(columName_);
											if(columnsList!=null && columnsList.length()>0){
												columnsList=columnsList+removeproces_Id+columnValue;
											}else{
												columnsList=columnValue;
											}
										}
									}
								}
								String exeUser = ((EgDbAdapterR) egDb).rs.getString(column);
								if(er_detailsBasedOn!=null && er_detailsBasedOn.equalsIgnoreCase("user")){
									if(exePreviousInfo.equals(EMPTY)){
										exePreviousInfo=exeComp;
										previousColumns=columnsList;
										previousUserName=exeUser;
										continue;
									}
									if(!previousUserName.equals(exeUser)){
										graphList.add(previousUserName);
										previousUserName=exeUser;
										previousColumns=columnsList;
										exePreviousInfo=exeComp;
										continue;
									}
									if(previousColumns.equals(columnsList) && exePreviousInfo.equals(exeComp)){
										continue;
									}
									graphList.add(previousUserName);
									previousColumns=columnsList;
									exePreviousInfo=exeComp;
									continue;
								}
								if(exePreviousInfo.equals(EMPTY)){
									exePreviousInfo=exeComp;
									previousColumns=columnsList;
									previousUserName=exeUser;
									continue;
								}
								if(!exePreviousInfo.equals(exeComp)){
									graphList.add(exePreviousInfo);
									exePreviousInfo=exeComp;
									previousColumns=columnsList;
									previousUserName=exeUser;
									continue;
								}
								if(previousColumns.equals(columnsList) && previousUserName.equals(exeUser)){
									continue;
								}
								graphList.add(exePreviousInfo);
								previousColumns=columnsList;
								previousUserName=exeUser;
							}
							if(!exePreviousInfo.equals(EMPTY)){
								if(er_detailsBasedOn!=null && er_detailsBasedOn.equalsIgnoreCase("user")){
									graphList.add(previousUserName);
								}else{
									graphList.add(exePreviousInfo);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						closeRsAndPs();
						releaseAdapter();
					}
				}
				// groups the names by the number of launches counted for each of them
				if(graphList!=null && graphList.size()>0){
					Collections.sort(graphList);
					String previousName="";
					int launchCount=0;
					for(int i1=0;i1<graphList.size();i1++){
						String name=(String)graphList.get(i1);
						if(previousName.equals("")){
							previousName=name;
						}
						if(name.equals(previousName)){
							launchCount++;
						}else{
							List names=new ArrayList();
							if(allSitesMap.containsKey(launchCount+"")){
								names=(ArrayList)allSitesMap.get(launchCount+"");
							}
							names.add(previousName);
							allSitesMap.put(launchCount+"", names);
							previousName=name;
							launchCount=1;
						}
					}
					List names=new ArrayList();
					if(allSitesMap.containsKey(launchCount+"")){
						names=(ArrayList)allSitesMap.get(launchCount+"");
					}
					names.add(previousName);
					allSitesMap.put(launchCount+"", names);
					generateChartMap(allSitesMap);
				}
				resultMap.put("GRAPH_DATA", allSitesMap);
			}else{				
				Map m = new HashMap();		
				Map additionalDetails = new HashMap();
				if(sqlQuery!=null && sqlQuery.length()>0){
					try {
						getAdapter();
						if(logDbQuery)
							ErEsxVMutils.logToTempFile(new Date()+ " [APPLICATION_LAUNCH_COUNT] Query 1 : "+ sqlQuery);
						long startTime=System.currentTimeMillis();
						egDb.dbsel(sqlQuery);
						if(logDbQuery)
							ErEsxVMutils.logToTempFile(new Date()+ " [APPLICATION_LAUNCH_COUNT] Query 1 Time taken   : "+ (System.currentTimeMillis()-startTime));
						String exePreviousInfo="";
						String previousUserName="";
						String rowKeySuffix="";
						String previousTrgtHost="";
						String rowKeyValue="";
						String removeproces_Id="~&~*";
						String previousVmName="";
						String exePreviousduration="";
						String session_Client_ipADD=null;
						String session_Client_name=null;
						String session_Client_version=null;
						List launchTimeList=new ArrayList();
						int readVmNameColumn=1;
						if(timeStampFieldValue!=null && (timeStampFieldValue.equalsIgnoreCase("VmgApplaunchTest_DDD") || timeStampFieldValue.equalsIgnoreCase("WVDAppLaunchTest_DDD") )){
							readVmNameColumn=0;
						}
						int fetchAppListByItsName=0;
						if(timeStampFieldValue!=null && (timeStampFieldValue.equalsIgnoreCase("VmgApplaunchTest_DDD")||timeStampFieldValue.equalsIgnoreCase("WVDAppLaunchTest_DDD")) && applicationList!=null && applicationList.size()>0){
							fetchAppListByItsName=1;
						}
						if(((EgDbAdapterR) egDb).rs != null) {  
							SimpleDateFormat sdft  =new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
							SimpleDateFormat sdft1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							while (((EgDbAdapterR) egDb).rs.next()) { 
								String exeComp = ((EgDbAdapterR) egDb).rs.getString("INFO");
								if(exeComp.indexOf("+")>-1){
									exeComp=exeComp.substring(exeComp.indexOf("+")+1);
								}
								if(exeComp.endsWith(":Total") || fetchAppListByItsName==1 && !(applicationList.contains(exeComp.substring(exeComp.lastIndexOf(":")+1)))){
									continue;
								}
								String session_vmName="";
								if(exeComp!=null && exeComp.indexOf("_on_")>-1){
									session_vmName = exeComp.substring(exeComp.indexOf("_on_")+"_on_".length());
									if(session_vmName.lastIndexOf(":")>-1){
										session_vmName = session_vmName.substring(0, session_vmName.lastIndexOf(":"));
									}
									if(exeComp.lastIndexOf(":")>-1){
										exeComp = exeComp.substring(exeComp.lastIndexOf(":")+1);
									}
								}
								if(exeComp!=null && exeComp.indexOf(":")>-1 && (timeStampFieldValue.startsWith("VmgApplaunchTest_DDD") || timeStampFieldValue.startsWith("WVDAppTest") || timeStampFieldValue.startsWith("WVDAppLaunchTest_DDD"))){
									session_vmName = exeComp.substring(0, exeComp.indexOf(":"));
									String hostNamInfo = session_vmName;
									if(hostNamInfo.indexOf("+")>-1){
										hostNamInfo=hostNamInfo.substring(hostNamInfo.indexOf("+")+1);
									}
									if(WVDserverMp!=null && WVDserverMp.get(hostNamInfo)==null){
										continue;
									}
									if(exeComp.lastIndexOf(":")>-1){
										exeComp = exeComp.substring(exeComp.lastIndexOf(":")+1);
									}
								}
								if(exeComp!=null && exeComp.equalsIgnoreCase("Total")){
									continue;
								}
								if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true")) {
									String vmNameByLaunch;
									if(readVmNameColumn!=0){
										vmNameByLaunch =((EgDbAdapterR) egDb).rs.getString("VM_NAME"); 
									}else{
										vmNameByLaunch = session_vmName;
									}
									if(vmNameByLaunch!=null && vms!=null && !vms.contains(vmNameByLaunch)){
										continue;
									}
								}
								session_Client_ipADD=null;
								session_Client_name=null;
								session_Client_version=null;
								String columnsList="";
								if(infoColumns!=null && infoColumns.size()>0){
									for(int j=0;j<infoColumns.size();j++){
										String columName_ = (String)infoColumns.get(j);
										if(columName_!=null && (columName_.equalsIgnoreCase(column) || columName_.equalsIgnoreCase("APPCUSER"))){
											((EgDbAdapterR) egDb).rs.getString(columName_);
										}else if(columName_!=null && !columName_.equalsIgnoreCase("INFO")){
											String columnValue = ((EgDbAdapterR) egDb).rs.getString(columName_);
											if(columnsList!=null && columnsList.length()>0){
												columnsList=columnsList+removeproces_Id+columnValue;
											}else{
												columnsList=columnValue;
											}
										}
									}
								}
								if(!getSessionDetails && extralinfoColumns!=null && extralinfoColumns.size()>=3){
									session_Client_ipADD=((EgDbAdapterR) egDb).rs.getString((String)extralinfoColumns.get(0));
									session_Client_name=((EgDbAdapterR) egDb).rs.getString((String)extralinfoColumns.get(1));
									session_Client_version=((EgDbAdapterR) egDb).rs.getString((String)extralinfoColumns.get(2));
								}
								String exeHost = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
								String exeMeasuteTime = ((EgDbAdapterR) egDb).rs.getString("MSMT_TIME");
								String Launch_duration = "-";
								if(isAppLaunchDuarationColumnEnabled){
									Launch_duration = ((EgDbAdapterR) egDb).rs.getString("Launch_duration");
									double launchDurationVal=0.0;
									try {
										launchDurationVal=Double.parseDouble(Launch_duration);
									} catch (Exception e) {
									}
									if(launchDurationVal<launchDuration){
										continue;
									}
								}
								String exeUser = ((EgDbAdapterR) egDb).rs.getString(column);
								String exeVmName="";
								if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true")) {
									if(readVmNameColumn!=0){
										exeVmName =((EgDbAdapterR) egDb).rs.getString("VM_NAME");
									}else{
										exeVmName = session_vmName;
									}
								}else if(isSearchByVmComp!=null && isSearchByVmComp.equalsIgnoreCase("true")) {
									if(readVmNameColumn!=0){
										exeVmName =((EgDbAdapterR) egDb).rs.getString("VM_NAME");
									}else{
										exeVmName = session_vmName;
									}
								}
								try {
									Date d1 = sdft.parse(((EgDbAdapterR) egDb).rs.getString("Execution_time"));
									if(sdft1.parse(exeMeasuteTime).getTime() - d1.getTime() > 3600000L){
										continue;
									}
								} catch (Exception e) {
								}
								if(exePreviousInfo.equals(EMPTY)){
									exePreviousInfo=exeComp;
									rowKeyValue=columnsList;
									previousUserName=exeUser;
									previousTrgtHost=exeHost;
									previousVmName=exeVmName;
									if(isAppLaunchDuarationColumnEnabled){
										exePreviousduration=Launch_duration;
									}
									Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(exeMeasuteTime);
									launchTimeList.add(d.getTime()+EMPTY);
									continue;
								} 
								if(exeComp.equals(exePreviousInfo) && columnsList.equals(rowKeyValue) && exeUser.equals(previousUserName) && exeHost.equals(previousTrgtHost)){
									Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(exeMeasuteTime);
									launchTimeList.add(d.getTime()+EMPTY);
									continue;
								}
								String rowKey;
								if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true")) {	
									rowKey=exePreviousInfo+"+"+rowKeyValue+"+"+previousUserName+"+"+previousTrgtHost+"#"+previousVmName;
									if(isAppLaunchDuarationColumnEnabled){
										rowKey=rowKey+"#"+exePreviousduration+rowKeySuffix;
									}
								}else if(isSearchByVmComp!=null && isSearchByVmComp.equalsIgnoreCase("true")) {
									rowKey=exePreviousInfo+"+"+rowKeyValue+"+"+previousUserName+"+"+previousTrgtHost+"#"+previousVmName;
									if(isAppLaunchDuarationColumnEnabled){
										rowKey=rowKey+"#"+exePreviousduration+rowKeySuffix;
									}
								}else if(isAppLaunchDuarationColumnEnabled){
									rowKey=exePreviousInfo+"+"+rowKeyValue+"+"+previousUserName+"+"+previousTrgtHost+"#"+exePreviousduration+rowKeySuffix;
								}else{
									rowKey=exePreviousInfo+"+"+rowKeyValue+"+"+previousUserName+"+"+previousTrgtHost;
								}
								m.put(rowKey,launchTimeList);
								if(session_Client_ipADD!=null && session_Client_name!=null && session_Client_version!=null){
									ArrayList extra_values = new ArrayList();
									extra_values.add(session_Client_ipADD);
									extra_values.add(session_Client_name);
									extra_values.add(session_Client_version);
									additionalDetails.put(rowKey, extra_values);
								}
								exePreviousInfo=exeComp;
								rowKeyValue=columnsList;
								previousUserName=exeUser;
								previousTrgtHost=exeHost;
								previousVmName=exeVmName;
								if(isAppLaunchDuarationColumnEnabled){
									exePreviousduration=Launch_duration;
								}
								launchTimeList=new ArrayList();
								Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(exeMeasuteTime);
								launchTimeList.add(d.getTime()+EMPTY);
							}
						}
						String rowKey;
						if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true")) {
							rowKey=exePreviousInfo+"+"+rowKeyValue+"+"+previousUserName+"+"+previousTrgtHost+"#"+previousVmName;
							if(isAppLaunchDuarationColumnEnabled){
								rowKey=rowKey+"#"+exePreviousduration+rowKeySuffix;
							}
						}else if(isSearchByVmComp!=null && isSearchByVmComp.equalsIgnoreCase("true")) {
							rowKey=exePreviousInfo+"+"+rowKeyValue+"+"+previousUserName+"+"+previousTrgtHost+"#"+previousVmName;
							if(isAppLaunchDuarationColumnEnabled){
								rowKey=rowKey+"#"+exePreviousduration+rowKeySuffix;
							}
						}else if(isAppLaunchDuarationColumnEnabled){
							rowKey=exePreviousInfo+"+"+rowKeyValue+"+"+previousUserName+"+"+previousTrgtHost+"#"+exePreviousduration+rowKeySuffix;
						}else{
							rowKey=exePreviousInfo+"+"+rowKeyValue+"+"+previousUserName+"+"+previousTrgtHost;
						}
						m.put(rowKey,launchTimeList);
						if(!getSessionDetails && session_Client_ipADD!=null && session_Client_name!=null && session_Client_version!=null){
							ArrayList extra_values = new ArrayList();
							extra_values.add(session_Client_ipADD);
							extra_values.add(session_Client_name);
							extra_values.add(session_Client_version);
							additionalDetails.put(rowKey, extra_values);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						
						closeRsAndPs();
						releaseAdapter();
					
					}
				}
				if(sqlQueryForPid!=null && sqlQueryForPid.length()>0){
					try {
						getAdapter();
						if(logDbQuery)
							ErEsxVMutils.logToTempFile(new Date()+ " [APPLICATION_LAUNCH_COUNT] Query 2 : "+ sqlQueryForPid);
						long startTime=System.currentTimeMillis();
						egDb.dbsel(sqlQueryForPid);
						if(logDbQuery)
							ErEsxVMutils.logToTempFile(new Date()+ " [APPLICATION_LAUNCH_COUNT] Query 2 Time taken   : "+ (System.currentTimeMillis()-startTime));
						String exePreviousInfo="";
						String previousUserName="";
						String rowKeyValue="";
						String previousTrgtHost="";
						String removeproces_Id="~&~*";
						String previousVmName="";
						List launchTimeList=new ArrayList();
						if(((EgDbAdapterR) egDb).rs != null) {
							while (((EgDbAdapterR) egDb).rs.next()) { 
								if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true")) {
									String vmNameByLaunch =((EgDbAdapterR) egDb).rs.getString("VM_NAME");
									if(vmNameByLaunch!=null && vms!=null && !vms.contains(vmNameByLaunch)){
										continue;
									}
								}
								String exeComp = ((EgDbAdapterR) egDb).rs.getString("INFO");
								if(exeComp.indexOf("+")>-1){
									exeComp=exeComp.substring(exeComp.indexOf("+")+1);
								}
								String columnsList="";
								if(pid_infoColumns!=null && pid_infoColumns.size()>0){
									for(int j=0;j<pid_infoColumns.size();j++){
										String columName_ = (String)pid_infoColumns.get(j);
										if(columName_!=null && (columName_.equalsIgnoreCase(column) || columName_.equalsIgnoreCase("APPCUSER"))){
											((EgDbAdapterR) egDb).rs.getString(columName_);
										}else if(columName_!=null && !columName_.equalsIgnoreCase("INFO")){
											String columnValue = ((EgDbAdapterR) egDb).rs.getString(columName_);
											if(columnsList!=null && columnsList.length()>0){
												columnsList=columnsList+removeproces_Id+columnValue;
											}else{
												columnsList=columnValue;
											}
										}
									}
								}
								String exeHost = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
								String exeMeasuteTime = ((EgDbAdapterR) egDb).rs.getString("MSMT_TIME");
								String exeUser = ((EgDbAdapterR) egDb).rs.getString(column);
								String exeVmName="";
								if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true")) {
									exeVmName =((EgDbAdapterR) egDb).rs.getString("VM_NAME");
								}else if(isSearchByVmComp!=null && isSearchByVmComp.equalsIgnoreCase("true")) {
									exeVmName =((EgDbAdapterR) egDb).rs.getString("VM_NAME");
								}
								if(exePreviousInfo.equals(EMPTY)){
									exePreviousInfo=exeComp;
									rowKeyValue=columnsList;
									previousUserName=exeUser;
									previousTrgtHost=exeHost;
									previousVmName=exeVmName;
									Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(exeMeasuteTime);
									launchTimeList.add(d.getTime()+EMPTY);
									continue;
								} 
								if(exeComp.equals(exePreviousInfo) && columnsList.equals(rowKeyValue) && exeUser.equals(previousUserName) && exeHost.equals(previousTrgtHost)){
									Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(exeMeasuteTime);
									launchTimeList.add(d.getTime()+EMPTY);
									continue;
								}
								String rowKey;
								if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true")) {
									rowKey=exePreviousInfo+"+"+rowKeyValue+"+"+previousUserName+"+"+previousTrgtHost+"#"+previousVmName;
								}else if(isSearchByVmComp!=null && isSearchByVmComp.equalsIgnoreCase("true")) {
									rowKey=exePreviousInfo+"+"+rowKeyValue+"+"+previousUserName+"+"+previousTrgtHost+"#"+previousVmName;
								}else{
									rowKey=exePreviousInfo+"+"+rowKeyValue+"+"+previousUserName+"+"+previousTrgtHost;
								}
								m.put(rowKey,launchTimeList);
								exePreviousInfo=exeComp;
								rowKeyValue=columnsList;
								previousUserName=exeUser;
								previousTrgtHost=exeHost;
								previousVmName=exeVmName;
								launchTimeList=new ArrayList();
								Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(exeMeasuteTime);
								launchTimeList.add(d.getTime()+EMPTY);
							}
						}
						String rowKey;
						if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true")) {
							rowKey=exePreviousInfo+"+"+rowKeyValue+"+"+previousUserName+"+"+previousTrgtHost+"#"+previousVmName;
						}else if(isSearchByVmComp!=null && isSearchByVmComp.equalsIgnoreCase("true")) {
							rowKey=exePreviousInfo+"+"+rowKeyValue+"+"+previousUserName+"+"+previousTrgtHost+"#"+previousVmName;
						}else{
							rowKey=exePreviousInfo+"+"+rowKeyValue+"+"+previousUserName+"+"+previousTrgtHost;
						}
						m.put(rowKey,launchTimeList);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						
						closeRsAndPs();
						releaseAdapter();
					
					}
				}
				Map chartDataMap;
				if(getSessionDetails)
					chartDataMap=calculateValueForDatReport(m,user);
				else 
					chartDataMap=calculateValueForDatReport(m,additionalDetails,user);
				resultMap.put("REPORT_DATA", chartDataMap);
			}
		}catch(Exception e) {
			e.printStackTrace();
			closeRsAndPs();
			releaseAdapter();
		}
		
		return resultMap;
	}
	
	private ArrayList<String> getTestNamesComponentsForData(String rerport, ArrayList<String> launchApps) {  
		ArrayList<String> graphComposentFilter = new ArrayList<String>();
		try { 
			if(rerport!=null && rerport.length() >0 ){
				rerport = StringUtils.replace(rerport,"_DDD","");
				String Query = "select COMP_NAME,COMP_TYPE from METATEST where test_name='"+rerport+"' Group By COMP_NAME,COMP_TYPE";
				getAdapter();
				egDb.dbsel(Query);
				if(((EgDbAdapterR) egDb).rs != null) {
					while (((EgDbAdapterR) egDb).rs.next()){   
						String componentName = ((EgDbAdapterR) egDb).rs.getString("COMP_NAME");
						String componentType =((EgDbAdapterR) egDb).rs.getString("COMP_TYPE");
						String composentName = componentName+":"+componentType;
						if(composentName!=null && composentName.length()>0 ){
							graphComposentFilter.add(composentName); 
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			closeRsAndPs();
			releaseAdapter();
		}
		launchApps.retainAll(graphComposentFilter);
		return launchApps;
	}
	  
	private ArrayList<String> getTestNamesComponentsForGraph(String rerport, ArrayList<String> launchApps) {
		ArrayList<String> graphComposent = new ArrayList<String>();
		try { 
			if(rerport!=null && rerport.length() >0 ){
				rerport = StringUtils.replace(rerport,"_DDD","");
				String Query = "select COMP_NAME,COMP_TYPE from METATEST where test_name='"+rerport+"' Group By COMP_NAME,COMP_TYPE";
				getAdapter();
				egDb.dbsel(Query);
				if(((EgDbAdapterR) egDb).rs != null) {
					while (((EgDbAdapterR) egDb).rs.next()) {					
						String componentName = ((EgDbAdapterR) egDb).rs.getString("COMP_NAME");
						if(componentName!=null && componentName.indexOf(":")>-1){
							componentName=componentName.substring(0, componentName.indexOf(":"));
						}
						if(componentName!=null && componentName.length() >0){   
							graphComposent.add(componentName);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			closeRsAndPs();
			releaseAdapter();
		}
		launchApps.retainAll(graphComposent);
		return launchApps;
	}

	private void closeRsAndPs() {
		try {
			if(((EgDbAdapterR) egDb).rs != null) {
				try {
					((EgDbAdapterR) egDb).rs.close();
				} catch (Exception e) {}
			}
			if (egDb.ps != null) {
				try {
					egDb.ps.close();	
				} catch (Exception e) {} 
			}
		} catch (Exception e) {}
	}
	

	private Map calculateValueForDatReport(Map m , User user) {
		Map mp = new HashMap();
		Map queryResultsCache = new HashMap();
		Iterator iter = m.keySet().iterator();
		String addFilerKey = "";
		String mg_lgn_L = reportInfo.getValue(APPLICATION_LAUNCH_COUNT, er_componentType+"_Data");
		ErTimeZoneConverter appTzConvetrt = new ErTimeZoneConverter(currentDateFormat, strTimezone, false);
		List users = new ArrayList();
		try {
			SimpleDateFormat sdft  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdft2 = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
			while (iter.hasNext()) {
				String em = (String) iter.next();
				if(em.indexOf("+")>0){
					String info = em.substring(0, em.indexOf("+"));
					if(info!=null && info.equalsIgnoreCase("Total"))
						continue;
				}
				List ee = (ArrayList) m.get(em);
				if(em.indexOf("@")>-1){
					em = em.substring(0, em.indexOf("@"));
				}
				if(ee.size()>0){
					Collections.sort(ee, new ErNumreicComparator());
					long mstm = Long.parseLong((String) ee.get(0));
					Date d = new Date(mstm);
					long mstm_ = d.getTime(); 
					String LoginTime = sdft.format(d);
					mstm = Long.parseLong((String) ee.get(ee.size() - 1));
					d = new Date(mstm);
					String Logout_Time = sdft.format(d);
					Date endDate = new Date(DateUtil.changeDateFormat(s_end_time,DD_MM_YYYY_HH_MM_SS, "MM/dd/yyyy HH:mm:ss"));
					Date startDate = new Date(DateUtil.changeDateFormat(s_start_time, DD_MM_YYYY_HH_MM_SS, "MM/dd/yyyy HH:mm:ss"));
					long meas_time = d.getTime();
					long ip_time = endDate.getTime();
					long st_time = startDate.getTime();
					long lgt_diff = ip_time - meas_time;
					long lgn_diff = mstm_ - st_time;
					String comp = er_component[0];
					if(comp.lastIndexOf(":")>-1) comp = comp.substring(0, comp.lastIndexOf(":"));
					String comptype=er_componentType+":"+comp;
					aginfo.getTestFrequency(comptype, "CtxLoginTest");
					String temp_Logout_Time = Logout_Time;
					String temp_LoginTime = LoginTime;
					String chkEmptyRecordsAttemptOrNot =  "true";
					String chkEmptyRecordsAttemptOrNotValue = reportInfo.getValue(APPLICATION_LAUNCH_COUNT, "ShowEmptyLaunchTimeRecord");					
					if(chkEmptyRecordsAttemptOrNotValue==null || chkEmptyRecordsAttemptOrNotValue.length()==0){
						chkEmptyRecordsAttemptOrNotValue = "true";
					}
					try {
						long lookBackMillis = measureLookBack * 60 * 2 * 1000;
						// launches near the ends of the report period are shown without a time
						if (lgt_diff < lookBackMillis) {
							Logout_Time = "-";
						}
						if (lgn_diff < lookBackMillis) {
							LoginTime = "-";
							if(chkEmptyRecordsAttemptOrNotValue!=null && (chkEmptyRecordsAttemptOrNotValue.equalsIgnoreCase("No") || chkEmptyRecordsAttemptOrNotValue.equalsIgnoreCase("False"))){
								continue;
							}
						}
						if (mg_lgn_L!=null && mg_lgn_L.equalsIgnoreCase("CtxXcXALoginTest_DDD") && mstm_ == meas_time) {
							Logout_Time = "-";
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					String exeHost;
					String vmName = "";
					String Launch_duration="";
					if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true")) { 
						exeHost = em.substring(em.lastIndexOf("+") + 1, em.indexOf("#"));
						if(isAppLaunchDuarationColumnEnabled){
							String appLaunchColumnName = em.substring(em.indexOf("#")+1);
							vmName=appLaunchColumnName.substring(0,appLaunchColumnName.lastIndexOf("#"));
							Launch_duration = appLaunchColumnName.substring(appLaunchColumnName.lastIndexOf("#")+1);
						}else{
							vmName = em.substring(em.lastIndexOf("#")+1);
						}
					}else if(isSearchByVmComp!=null && isSearchByVmComp.equalsIgnoreCase("true")) {
						exeHost = em.substring(em.lastIndexOf("+") + 1, em.indexOf("#"));
						if(isAppLaunchDuarationColumnEnabled){
							String appLaunchColumnName = em.substring(em.indexOf("#")+1);
							vmName=appLaunchColumnName.substring(0,appLaunchColumnName.lastIndexOf("#"));
							Launch_duration = appLaunchColumnName.substring(appLaunchColumnName.lastIndexOf("#")+1);
						}else{
							vmName = em.substring(em.lastIndexOf("#")+1);
						}
					}else if(isAppLaunchDuarationColumnEnabled){
						String appLaunchColumnName = em.substring(em.lastIndexOf("+")+1);
						if(appLaunchColumnName.indexOf("#")>0){
							exeHost = appLaunchColumnName.substring(0,appLaunchColumnName.indexOf("#"));
							Launch_duration=appLaunchColumnName.substring(appLaunchColumnName.indexOf("#")+1, appLaunchColumnName.length());
						}else{
							exeHost = em.substring(em.lastIndexOf("+")+1);
						}
					}else{
						exeHost = em.substring(em.lastIndexOf("+")+1);
					}
					// the key is info+columns+user+host
					String keyWithoutHost = em.substring(0,em.lastIndexOf("+"));
					String exeUser = keyWithoutHost.substring(keyWithoutHost.lastIndexOf("+")+1);
					String infoAndColumns = keyWithoutHost.substring(0,keyWithoutHost.lastIndexOf("+"));
					infoAndColumns.substring(infoAndColumns.lastIndexOf("+")+1);
					String exeComp = infoAndColumns.substring(0,infoAndColumns.lastIndexOf("+"));
					Map m2;
					if(er_detailsBasedOn!=null && er_detailsBasedOn.equalsIgnoreCase("user")){
						if(mp.containsKey(exeUser)){
							m2 = (HashMap) mp.get(exeUser);
						}else{
							m2 = new HashMap();
						}
					}else if(mp.containsKey(exeComp)){
						m2 = (HashMap) mp.get(exeComp);
					}else{
						m2 = new HashMap();
					}
					List m3;
					if(er_groupBy!=null && er_groupBy.equalsIgnoreCase("component")){
						if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true") && m2.containsKey(vmName)){
							m3 = (ArrayList) m2.get(vmName);
						}else if(m2.containsKey(exeHost)){
							m3 = (ArrayList) m2.get(exeHost);
						}else{
							m3 = new ArrayList();
						}
					}else if(er_groupBy!=null && er_groupBy.equalsIgnoreCase("application")){
						if(m2.containsKey(exeComp)){
							m3 = (ArrayList) m2.get(exeComp);
						}else{
							m3 = new ArrayList();
						}
					}else if(m2.containsKey(exeUser)){
						m3 = (ArrayList) m2.get(exeUser);
					}else{
						m3 = new ArrayList();
					}
					List mm = new ArrayList();
					if(er_groupBy!=null && er_groupBy.equalsIgnoreCase("User")) {
						mm.add(exeHost);
						if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true")) { 
							mm.add(vmName);
						}else if(isSearchByVmComp!=null && isSearchByVmComp.equalsIgnoreCase("true")) {
							mm.add(vmName);
						}
					} else if(er_groupBy!=null && er_groupBy.equalsIgnoreCase("application")) {
						mm.add(exeHost);
						if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true")) { 
							mm.add(vmName);
						}else if(isSearchByVmComp!=null && isSearchByVmComp.equalsIgnoreCase("true")) {
							mm.add(vmName);
						}
					} else {
						if(er_detailsBasedOn!=null && er_detailsBasedOn.equalsIgnoreCase("user")){
							mm.add(exeComp);
						}else{
							mm.add(exeUser);
						}
						if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true")) { 
							mm.add(exeHost);
						}else if(isSearchByVmComp!=null && isSearchByVmComp.equalsIgnoreCase("true")) {
							mm.add(vmName);
						}
					}  
					tempDateConvert = DateUtil.changeDateFormat(LoginTime, "yyyy-MM-dd HH:mm:ss", strDateFormat+" HH:mm:ss");
					if (strTimezone != null && !(strTimezone.equalsIgnoreCase("default")) && !(mgrTimeZone.equalsIgnoreCase(strTimezone))) {
						appTzConvetrt.convertProcess(tempDateConvert, currentDateFormat, strTimezone);
						tempDateConvert = appTzConvetrt.getDateTime();
					}
					mm.add(tempDateConvert);
					if(isAppLaunchDuarationColumnEnabled){
						mm.add(Launch_duration);
					}
					if(Logout_Time.equals("-")){
						int appLookBackmin=Integer.parseInt(reportInfo.getValue(APPLICATION_LAUNCH_COUNT, "ApplicationLookBack"))*60*1000;
						long smstm_ = Long.parseLong((String) ee.get(0));
						temp_LoginTime = sdft.format(new Date(smstm_ - appLookBackmin));
						smstm_ = Long.parseLong((String) ee.get(ee.size() - 1));
						temp_Logout_Time = sdft.format(new Date(smstm_ + appLookBackmin));
					}
					EgApplicationLaunchReportDAO applicationLaunchDao = reportDAO.getApplicationLaunchDAO();
					String sqlQueryForsessionDetails = applicationLaunchDao.getDataReportQueryforSessionDetails(temp_LoginTime,temp_Logout_Time,exeUser,exeHost,mg_lgn_L);
					String showGeoDetailsFromAD = reportInfo.getValue(APPLICATION_LAUNCH_COUNT, "ShowGeoDetailsFromAD");				
					ArrayList<String> geoDetails_ar=StringUtils.egTokenizer(reportInfo.getValue(APPLICATION_LAUNCH_COUNT, "GeoDeatilsSupportComponentType"),COMA,false,false,true);
					ArrayList forGeoValue = new ArrayList();
					ArrayList<String> geoTokens=StringUtils.egTokenizer(reportInfo.getValue(APPLICATION_LAUNCH_COUNT,"GeoColumnDetails_"+er_componentType),COMA,false,false,true);
					if(queryResultsCache.containsKey(sqlQueryForsessionDetails)){
						mm.addAll((ArrayList)queryResultsCache.get(sqlQueryForsessionDetails));
					}else{
						Vector attrListDataCol = applicationLaunchDao.queryColVector;
						int cc = 0;
						String geoDetails_start_time="";
						String geoDetails_end_time=EMPTY;
						try{
							getAdapter();
							if(logDbQuery)
								ErEsxVMutils.logToTempFile(new Date()+ " ["+ APPLICATION_LAUNCH_COUNT+ " Data] Query : "+ sqlQueryForsessionDetails);
							long startTime=System.currentTimeMillis();
							egDb.dbsel(sqlQueryForsessionDetails);
							if(logDbQuery)
								ErEsxVMutils.logToTempFile(new Date()+ " ["+ APPLICATION_LAUNCH_COUNT+ " Data] Query Time taken   : "+ (System.currentTimeMillis()-startTime));
							if(((EgDbAdapterR) egDb).rs != null) {
								// only the first session row is used
								while (((EgDbAdapterR) egDb).rs.next() && cc == 0) { 
									cc = 1;
									if(attrListDataCol!=null && attrListDataCol.contains("LOGIN_TIME")){
										String logon_time = ((EgDbAdapterR) egDb).rs.getString("LOGIN_TIME");
										if (logon_time.indexOf("PM") > -1 || logon_time.indexOf("AM") > -1) {
											Date ld = sdft2.parse(logon_time);
											sdft2 = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
											logon_time = sdft2.format(ld);
										}
										long firstLaunch = Long.parseLong((String) ee.get(0));
										Date logonDate = new Date(logon_time);
										long logonMillis = logonDate.getTime();
										String Duration="-1";
										int exObgrStaticValue=0;
										if(attrListDataCol.contains("DURATION")){
											Duration = ((EgDbAdapterR) egDb).rs.getString("DURATION");
											if(!Duration.equals("-1") && !Duration.equals("-") && !Duration.startsWith("-")){
												float milisec = (Float.parseFloat(Duration) * 60) * 1000;
												long sessionEnd = logonMillis + Long.parseLong(erUtils.round(Float.parseFloat(milisec + ""), 0));
												long st_meas = sdft.parse(temp_LoginTime).getTime();
												if(logonMillis > st_meas || st_meas > sessionEnd) {
													logon_time = "-";
													Duration="-1";
													exObgrStaticValue=1;
												}
											}
										}
										if(logonMillis > firstLaunch && exObgrStaticValue==0) {
											tempDateConvert = DateUtil.changeDateFormat(temp_LoginTime, "yyyy-MM-dd HH:mm:ss", strDateFormat+" HH:mm:ss");
											geoDetails_start_time=tempDateConvert;
											if (strTimezone != null && !(strTimezone.equalsIgnoreCase("default")) && !(mgrTimeZone.equalsIgnoreCase(strTimezone))) {
												appTzConvetrt.convertProcess(tempDateConvert, currentDateFormat, strTimezone);
												tempDateConvert = appTzConvetrt.getDateTime();
											}
											mm.add(tempDateConvert);
											forGeoValue.add(tempDateConvert);
										} else {
											tempDateConvert = DateUtil.changeDateFormat(logon_time, "MM/dd/yyyy HH:mm", strDateFormat+" HH:mm:ss");
											geoDetails_start_time=tempDateConvert;
											if (strTimezone != null && !(strTimezone.equalsIgnoreCase("default")) && !(mgrTimeZone.equalsIgnoreCase(strTimezone))) {
												appTzConvetrt.convertProcess(tempDateConvert, currentDateFormat, strTimezone);
												tempDateConvert = appTzConvetrt.getDateTime();
											}
											mm.add(tempDateConvert);
											forGeoValue.add(tempDateConvert);
										}
										if(attrListDataCol.contains("DURATION")){
											long logonStart = logonDate.getTime();
											if(!Duration.equals("-1") && !Duration.startsWith("-")){
												float milisec = (Float.parseFloat(Duration) * 60) * 1000; 
												long sessionEnd = logonStart + Long.parseLong(erUtils.round(Float.parseFloat(milisec + ""), 0));
												logonDate.setTime(sessionEnd);
												tempDateConvert = DateUtil.changeDateFormat(sdft.format(logonDate), "yyyy-MM-dd HH:mm:ss", strDateFormat+" HH:mm:ss");
												geoDetails_end_time=tempDateConvert;
												if (strTimezone != null && !(strTimezone.equalsIgnoreCase("default")) && !(mgrTimeZone.equalsIgnoreCase(strTimezone))) {
													appTzConvetrt.convertProcess(tempDateConvert, currentDateFormat, strTimezone);
													tempDateConvert = appTzConvetrt.getDateTime();
												}
												mm.add(tempDateConvert);
												forGeoValue.add(tempDateConvert);
											}else{
												mm.add("-");
												geoDetails_end_time=null;
												forGeoValue.add("-");
											}
										}
									}
									if(attrListDataCol.contains("CLIENT_IP_ADDRESS")){
										String ip0 = ((EgDbAdapterR) egDb).rs.getString("CLIENT_IP_ADDRESS");
										if(ip0==null || ip0.equalsIgnoreCase("null") || ip0.equalsIgnoreCase("-5")){
											ip0 = "-";
										}
										mm.add(ip0);
										forGeoValue.add(ip0);
									}
									if(attrListDataCol.contains("CLIENT_NAME")){
										String ip0 = ((EgDbAdapterR) egDb).rs.getString("CLIENT_NAME");
										if(ip0==null || ip0.equalsIgnoreCase("null") || ip0.equalsIgnoreCase("-5")){
											ip0 = "-";
										}
										mm.add(ip0);
										forGeoValue.add(ip0);
									}
									if(attrListDataCol.contains("CLIENT_VERSION")){
										String ip0 = ((EgDbAdapterR) egDb).rs.getString("CLIENT_VERSION");
										if(ip0==null || ip0.equalsIgnoreCase("null") || ip0.equalsIgnoreCase("-5")){
											ip0 = "-";
										}
										mm.add(ip0);
										forGeoValue.add(ip0);
									}
								}
							}
						} catch (Exception e) {
						}finally{
							
							closeRsAndPs();
							releaseAdapter();
						
						}
						if (cc == 0) {
							for (int kk = 0; kk < attrListDataCol.size(); kk++) {
								mm.add("-");
								forGeoValue.add("-");
							}
						}
						if(geoDetails!=null && geoDetails.equalsIgnoreCase("yes") && geoDetails_ar!=null && geoDetails_ar.contains(er_componentType)){
							String getAppType_custom="";
							HashMap getAppType_HashMap = new HashMap();
							if(showGeoDetailsFromAD!=null && showGeoDetailsFromAD.equalsIgnoreCase("yes")){
								getAppType_HashMap = getGeoLoactionFromAD(exeUser,er_componentType);
							}else{
								if(geoDetails_start_time!=null && geoDetails_start_time.length()>0 && geoDetails_end_time!=null && geoDetails_end_time.length()>0 ){
									getAppType_custom = getusersGEOLocation(exeUser,exeHost,geoDetails_start_time,geoDetails_end_time,er_componentType);
								}
								if(getAppType_custom!=null && getAppType_custom.length()>0){
									ArrayList<String> getAppType_custom_array=StringUtils.egTokenizer(getAppType_custom, COMA,false,false,true);
									if(getAppType_custom_array!=null){
										for(int i=0;i<getAppType_custom_array.size();i++){
											String token = getAppType_custom_array.get(i);
											if(token!=null){
												getAppType_HashMap.put(token.substring(0, token.indexOf("-")), token.substring(token.indexOf("-")+1));
											}
										}
									}	
								}
							}
							if(geoTokens!=null){
								for(int i=0;i<geoTokens.size();i++){
									String token = geoTokens.get(i);
									if(getAppType_HashMap!=null && getAppType_HashMap.containsKey(token)){
										mm.add((String) getAppType_HashMap.get(token));
										forGeoValue.add((String) getAppType_HashMap.get(token));
									}else{
										mm.add("-");
										forGeoValue.add("-");
									}
								}
							}
						} 
						queryResultsCache.put(sqlQueryForsessionDetails, forGeoValue);
					}
					m3.add(mm);
					if(er_groupBy!=null && er_groupBy.equalsIgnoreCase("component")){
						if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true") ){
							m2.put(vmName, m3);
						}else{
							m2.put(exeHost, m3);
						}
					}else if(er_groupBy!=null && er_groupBy.equalsIgnoreCase("application")){
						m2.put(exeComp, m3);
					}else{
						m2.put(exeUser, m3);
					}
					if(er_detailsBasedOn!=null && er_detailsBasedOn.equalsIgnoreCase("user")){
						mp.put(exeUser, m2);
					}else{
						mp.put(exeComp, m2);
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mp;
	}
	
	
	private Map calculateValueForDatReport(Map m , Map additionalDetails, User user) {
		Map mp = new HashMap();
		Iterator iter = m.keySet().iterator();
		String addFilerKey = "";
		String mg_lgn_L = reportInfo.getValue(APPLICATION_LAUNCH_COUNT, er_componentType+"_Data");
		List users = new ArrayList();
		ErTimeZoneConverter appTzConvetrt = new ErTimeZoneConverter(currentDateFormat, strTimezone, false);
		SimpleDateFormat sdft  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			while (iter.hasNext()) {
				String em = (String) iter.next();
				String realOrginal = em;
				if(em.indexOf("+")>0){
					String info = em.substring(0, em.indexOf("+"));
					if(info!=null && info.equalsIgnoreCase("Total"))
						continue;
				}
				List ee = (ArrayList) m.get(em);
				if(ee.size()>0){
					Collections.sort(ee, new ErNumreicComparator());
					long mstm = Long.parseLong((String) ee.get(0));
					Date d = new Date(mstm);
					long mstm_ = d.getTime(); 
					String LoginTime = sdft.format(d);
					mstm = Long.parseLong((String) ee.get(ee.size() - 1));
					d = new Date(mstm);
					String Logout_Time = sdft.format(d);
					Date endDate = new Date(DateUtil.changeDateFormat(s_end_time,DD_MM_YYYY_HH_MM_SS, "MM/dd/yyyy HH:mm:ss"));
					Date startDate = new Date(DateUtil.changeDateFormat(s_start_time, DD_MM_YYYY_HH_MM_SS, "MM/dd/yyyy HH:mm:ss"));
					long meas_time = d.getTime();
					long ip_time = endDate.getTime();
					long st_time = startDate.getTime();
					long lgt_diff = ip_time - meas_time;
					long lgn_diff = mstm_ - st_time;
					String comp = er_component[0];
					if(comp.lastIndexOf(":")>-1) comp = comp.substring(0, comp.lastIndexOf(":"));
					String comptype=er_componentType+":"+comp;
					aginfo.getTestFrequency(comptype, "CtxLoginTest");
					String temp_Logout_Time = Logout_Time;
					String temp_LoginTime = LoginTime;
					String chkEmptyRecordsAttemptOrNot =  "true";
					String chkEmptyRecordsAttemptOrNotValue = reportInfo.getValue(APPLICATION_LAUNCH_COUNT, "ShowEmptyLaunchTimeRecord");					
					if(chkEmptyRecordsAttemptOrNotValue==null || chkEmptyRecordsAttemptOrNotValue.length()==0){
						chkEmptyRecordsAttemptOrNotValue = "true";
					}
					try {
						long lookBackMillis = measureLookBack * 60 * 2 * 1000;
						if (lgt_diff < lookBackMillis) {
							Logout_Time = "-";
						}
						if (lgn_diff < lookBackMillis) {
							LoginTime = "-";
							if(chkEmptyRecordsAttemptOrNotValue!=null && (chkEmptyRecordsAttemptOrNotValue.equalsIgnoreCase("No") || chkEmptyRecordsAttemptOrNotValue.equalsIgnoreCase("False"))){
								continue;
							}
						}
						if (mg_lgn_L!=null && mg_lgn_L.equalsIgnoreCase("CtxXcXALoginTest_DDD") && mstm_ == meas_time) {
							Logout_Time = "-";
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					String exeHost;
					String vmName = "";
					String Launch_duration="";
					if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true")) { 
						exeHost = em.substring(em.lastIndexOf("+") + 1, em.indexOf("#"));
						vmName = em.substring(em.lastIndexOf("#")+1);
					}else if(isSearchByVmComp!=null && isSearchByVmComp.equalsIgnoreCase("true")) {
						exeHost = em.substring(em.lastIndexOf("+") + 1, em.indexOf("#"));
						if(isAppLaunchDuarationColumnEnabled){
							String appLaunchColumnName = em.substring(em.indexOf("#")+1);
							if(appLaunchColumnName.indexOf("#")>-1){
								vmName=appLaunchColumnName.substring(0,appLaunchColumnName.indexOf("#"));
								Launch_duration = appLaunchColumnName.substring(appLaunchColumnName.lastIndexOf("#")+1);
							}else{
								vmName = appLaunchColumnName;
							}
						}else{
							vmName = em.substring(em.lastIndexOf("#")+1);
						}
					}else if(isAppLaunchDuarationColumnEnabled){
						String appLaunchColumnName = em.substring(em.lastIndexOf("+")+1);
						if(appLaunchColumnName.indexOf("#")>0){
							exeHost = appLaunchColumnName.substring(0,appLaunchColumnName.indexOf("#"));
							Launch_duration=appLaunchColumnName.substring(appLaunchColumnName.indexOf("#")+1, appLaunchColumnName.length());
						}else{
							exeHost = em.substring(em.lastIndexOf("+")+1);
						}
					}else{
						exeHost = em.substring(em.lastIndexOf("+")+1);
					}
					String keyWithoutHost = em.substring(0,em.lastIndexOf("+"));
					String exeUser = keyWithoutHost.substring(keyWithoutHost.lastIndexOf("+")+1);
					String infoAndColumns = keyWithoutHost.substring(0,keyWithoutHost.lastIndexOf("+"));
					infoAndColumns.substring(infoAndColumns.lastIndexOf("+")+1);
					String exeComp = infoAndColumns.substring(0,infoAndColumns.lastIndexOf("+"));
					Map m2;
					if(er_detailsBasedOn!=null && er_detailsBasedOn.equalsIgnoreCase("user")){
						if(mp.containsKey(exeUser)){
							m2 = (HashMap) mp.get(exeUser);
						}else{
							m2 = new HashMap();
						}
					}else if(mp.containsKey(exeComp)){
						m2 = (HashMap) mp.get(exeComp);
					}else{
						m2 = new HashMap();
					}
					List m3;
					if(er_groupBy!=null && er_groupBy.equalsIgnoreCase("component")){
						if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true") && m2.containsKey(vmName)){
							m3 = (ArrayList) m2.get(vmName);
						}else if(m2.containsKey(exeHost)){
							m3 = (ArrayList) m2.get(exeHost);
						}else{
							m3 = new ArrayList();
						}
					}else if(er_groupBy!=null && er_groupBy.equalsIgnoreCase("application")){
						if(m2.containsKey(exeComp)){
							m3 = (ArrayList) m2.get(exeComp);
						}else{
							m3 = new ArrayList();
						}
					}else if(m2.containsKey(exeUser)){
						m3 = (ArrayList) m2.get(exeUser);
					}else{
						m3 = new ArrayList();
					}
					List mm = new ArrayList();
					if(er_groupBy!=null && er_groupBy.equalsIgnoreCase("User")) {
						mm.add(exeHost);
						if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true")) { 
							mm.add(vmName);
						}else if(isSearchByVmComp!=null && isSearchByVmComp.equalsIgnoreCase("true")) {
							mm.add(vmName);
						}
					} else if(er_groupBy!=null && er_groupBy.equalsIgnoreCase("application")) {
						mm.add(exeHost);
						if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true")) { 
							mm.add(vmName);
						}else if(isSearchByVmComp!=null && isSearchByVmComp.equalsIgnoreCase("true")) {
							mm.add(vmName);
						}
					} else {
						if(er_detailsBasedOn!=null && er_detailsBasedOn.equalsIgnoreCase("user")){
							mm.add(exeComp);
						}else{
							mm.add(exeUser);
						}
						if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true")) { 
							mm.add(exeHost);
						}else if(isSearchByVmComp!=null && isSearchByVmComp.equalsIgnoreCase("true")) {
							mm.add(vmName);
						}
					}  
					tempDateConvert = DateUtil.changeDateFormat(LoginTime, "yyyy-MM-dd HH:mm:ss", currentDateFormat+" HH:mm:ss");
					if (strTimezone != null && !(strTimezone.equalsIgnoreCase("default")) && !(mgrTimeZone.equalsIgnoreCase(strTimezone))) {
						appTzConvetrt.convertProcess(tempDateConvert, currentDateFormat, strTimezone);
						tempDateConvert = appTzConvetrt.getDateTime();
					}
					mm.add(tempDateConvert);
					if(isAppLaunchDuarationColumnEnabled){
						mm.add(Launch_duration);
					}
					if(Logout_Time.equals("-")){
						int appLookBackmin=Integer.parseInt(reportInfo.getValue(APPLICATION_LAUNCH_COUNT, "ApplicationLookBack"))*60*1000;
						long smstm_ = Long.parseLong((String) ee.get(0));
						temp_LoginTime = sdft.format(new Date(smstm_ - appLookBackmin));
						smstm_ = Long.parseLong((String) ee.get(ee.size() - 1));
						temp_Logout_Time = sdft.format(new Date(smstm_ + appLookBackmin));
					}
					reportDAO.getApplicationLaunchDAO().getDataReportQueryforSessionDetails(temp_LoginTime,temp_Logout_Time,exeUser,exeHost,mg_lgn_L);
					// client details were collected with the launch rows
					if(additionalDetails!=null && additionalDetails.size()>0){
						if(additionalDetails.containsKey(realOrginal)){
							mm.addAll(((ArrayList)additionalDetails.get(realOrginal)));
						}else{
							ArrayList<String> addedDetails = new ArrayList<String>();
							addedDetails.add("-");		
							addedDetails.add("-");		
							addedDetails.add("-");
							mm.addAll(addedDetails);
						}
					}	
					m3.add(mm);
					if(er_groupBy!=null && er_groupBy.equalsIgnoreCase("component")){
						if(isLaunchByVm!=null && isLaunchByVm.equalsIgnoreCase("true") ){
							m2.put(vmName, m3);
						}else{
							m2.put(exeHost, m3);
						}
					}else if(er_groupBy!=null && er_groupBy.equalsIgnoreCase("application")){
						m2.put(exeComp, m3);
					}else{
						m2.put(exeUser, m3);
					}
					if(er_detailsBasedOn!=null && er_detailsBasedOn.equalsIgnoreCase("user")){
						mp.put(exeUser, m2);
					}else{
						mp.put(exeComp, m2);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			closeRsAndPs();
			releaseAdapter();
		}
		return mp;
	}


	public List getuserListforAD(List lst ,String userTxt){
		List al = new ArrayList();
		String query = "Select USER_NAME, DESC1 from XEN_AD_USER_INFO where SECURITY_GROUP_NAME IN(";
		for(int i=0;i<lst.size();i++) {
			String groupName = ((String)lst.get(i)).trim().replace("'", "''");
			if(i==lst.size()-1)
				query+="'"+groupName+"')";
			else 
				query+="'"+groupName+"', ";
		}
		try {
			getAdapter();
			egDb.dbsel(query);
			if(((EgDbAdapterR) egDb).rs != null) {
				while (((EgDbAdapterR) egDb).rs.next()) {
					String attrValue =((EgDbAdapterR) egDb).rs.getString("USER_NAME");
					String adDesc =((EgDbAdapterR) egDb).rs.getString("DESC1");
					String adUserName=attrValue;
					String tempuserText = userTxt;
					if(adDesc!=null && !adDesc.equalsIgnoreCase("N/A")){
						if(adDesc.indexOf(".")>-1){
							adDesc=adDesc.substring(0,adDesc.indexOf("."));
						}
						adUserName=adDesc+"\\"+attrValue;
					}
					if(userTxt!=null && userTxt.length()>0 && !userTxt.equals("*")){
						boolean flag=false;
						if(tempuserText.startsWith("*") && tempuserText.endsWith("*")){
							tempuserText=tempuserText.substring(1, tempuserText.length()-1);
							if(attrValue!=null && attrValue.toLowerCase().indexOf(tempuserText.toLowerCase())>-1){
								flag=true;
							}
							if(adUserName!=null && adUserName.toLowerCase().indexOf(tempuserText.toLowerCase())>-1){
								flag=true;
							}
						}else if(tempuserText.startsWith("*")){
							tempuserText=tempuserText.substring(1);
							if(attrValue!=null && attrValue.toLowerCase().endsWith(tempuserText.toLowerCase())){
								flag=true;
							}
							if(adUserName!=null && adUserName.toLowerCase().endsWith(tempuserText.toLowerCase())){
								flag=true;
							}
						}else if(tempuserText.endsWith("*")){
							tempuserText=tempuserText.substring(0, tempuserText.length()-1);
							if(attrValue!=null && attrValue.toLowerCase().startsWith(tempuserText.toLowerCase())){
								flag=true;
							}
							if(adUserName!=null && adUserName.toLowerCase().startsWith(tempuserText.toLowerCase())){
								flag=true;
							}
						}else{
							if(attrValue!=null && attrValue.toLowerCase().equals(tempuserText.toLowerCase())){
								flag=true;
							}
							if(adUserName!=null && adUserName.toLowerCase().equals(tempuserText.toLowerCase())){
								flag=true;
							}
						}
						if(flag){
							if(adDesc!=null && !adDesc.equalsIgnoreCase("N/A")){
								al.add((adDesc+"\\"+attrValue).trim().toLowerCase());
							}
							al.add(attrValue.trim().toLowerCase());
						}
					}else{
						if(adDesc!=null && !adDesc.equalsIgnoreCase("N/A")){
							al.add((adDesc+"\\"+attrValue).trim().toLowerCase());
						}
						al.add(attrValue.trim().toLowerCase());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(((EgDbAdapterR) egDb).rs != null){
				try{
					((EgDbAdapterR) egDb).rs.close();
					((EgDbAdapterR) egDb).rs=null;
				}catch(Exception e){}
			}
			releaseAdapter();
		}
		return al;
	}
	
	public List getADList(){
		List al = new ArrayList();
		htAdUserListWithDomain = new Hashtable();
		String query = "Select distinct SECURITY_GROUP_NAME from XEN_AD_USER_INFO";
		try {
			getAdapter();
			egDb.dbsel(query);
			ResultSet rs = ((EgDbAdapterR) egDb).rs;
			if(rs != null) {
				while (rs.next()) {
					al.add(rs.getString("SECURITY_GROUP_NAME"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(((EgDbAdapterR) egDb).rs != null){
				try{
					((EgDbAdapterR) egDb).rs.close();
					((EgDbAdapterR) egDb).rs=null;
				}catch(Exception e){}
			}
			releaseAdapter();
		}
		return al;
	}
	
	public void generateChartMapforDuration(Map m){
		Vector vtrData = null;
		ErEsxVMGraphsBean erEVMGraphsBean = null;
		Map datasetmap = new HashMap();
		Map map = new HashMap();
		Vector vtrComponentData = new Vector();
		String er_top = this.er_top;
		String searchvalue = "";		  
		if(er_top.indexOf("-") > -1) {
			searchvalue = er_top.substring(er_top.indexOf("-") + 2);
		}
		int length = 10;
		try {
			length = Integer.parseInt(er_top);
		} catch (Exception e) {
			length = 10;
		}
		if(er_top!=null && er_top.equalsIgnoreCase("ALL")){
			length = -1;
		}
		TreeMap sortedMap = new TreeMap();
		if(er_top != null && (er_top.indexOf("TOP") > -1 || er_top.equalsIgnoreCase("ALL"))) {
			sortedMap = doSortforLaunchDuration(m);
		}else {
			sortedMap = new TreeMap(m);
		}
		Set set =sortedMap.keySet();
		Iterator localIterator = set.iterator();
		while(localIterator.hasNext()) {
			String elementName = (String)localIterator.next();				
			List localList = (ArrayList)sortedMap.get(elementName);
			for(int i=0;i<localList.size();i++) {
				String key = (String)localList.get(i);
				vtrData = new Vector();
				vtrData.add(key);
				vtrData.add(new Float(elementName));
				vtrComponentData.add(vtrData);
				if(length>0) {
					length--;
					if(length==0) {
						break;
					}
				}
			}
			if (length==0) {
				break;
			}
		}
		Map measureUnit = new HashMap();
		Map comMeaUnit = new HashMap();
		if(isAppLaunchDuarationColumnEnabled && er_detailsBasedOn !=null && er_detailsBasedOn.equalsIgnoreCase("application")){
			measureUnit.put("AppLaunchTest_DDD/Launch_duration","");
		}else{
			measureUnit.put("termAppTest/LogonCount","Launches");
		}
		map.put("topOrLast",getParam("er_top"));
		map.put("startDate", s_stdate);
		map.put("endDate",s_enddate );
		map.put("startHr", s_sthr);
		map.put("endHr", s_endhr);
		map.put("startMin", s_startmin);
		map.put("endMin", s_endmin);
		map.put("er_trenddata","no");
		map.put("select_Group","Zone");
		map.put("erTimeline", er_timeline);
		map.put("hrFrom", t_from_hr);
		map.put("minFrom", t_from_min);
		map.put("hrTo", t_to_hr);
		map.put("minTo", t_to_min);
		map.put("timeFrom",t_from_hr);
		map.put("timeTo",t_to_hr);
		map.put("startSec", "00");
		map.put("endSec", "0");
		map.put("excludeWeekend",er_excludeWeekEnd);
		map.put("sub","USER_LOGON_REPORT");
		map.put("strMeasTest","AppLaunchTest_DDD:Launch_duration");
		map.put("er_mode", er_mode);
		map.put("strComponentType", er_componentType);
		map.put("inidate",er_inidate);
		map.put("ervm_type","ApplicationLaunchCount");
		map.put("er_type",er_rtype);
		map.put("computeMeasure", measureUnit);
		if(er_componentType != null && isAppLaunchDuarationColumnEnabled && er_detailsBasedOn !=null && er_detailsBasedOn.equalsIgnoreCase("application")){
			comMeaUnit.put("AppLaunchTest_DDD/Launch_duration","Seconds");
		}else{
			comMeaUnit.put("termAppTest/LogonCount","Count");
		}
		map.put("computeUnit", comMeaUnit);
		map.put("er_showby",er_top); 
		map.put("forpdf",forpdf);
		map.put("disabletitle", disabletitle);
		String graphName = "AppLaunchTest_DDD/Launch_duration";
		datasetmap.put(graphName, vtrComponentData);
		erEVMGraphsBean = new ErEsxVMGraphsBean(eruserid, datasetmap, map);
		mappedGraph = erEVMGraphsBean.collectChartDataImage();
		datasetmap=null;
		erEVMGraphsBean=null;
		vtrData=null;
		sortedMap=null;
		resultMap.put("ChartMapforLaunchDuration",mappedGraph);
	}
	

	
	public void generateChartMap(Map m){
		Vector vtrData = null;
		ErEsxVMGraphsBean erEVMGraphsBean = null;
		Map datasetmap = new HashMap();
		Map map = new HashMap();
		Vector vtrComponentData = new Vector();
		String er_top = this.er_top;
		String searchString = getParam("er_top");
		String searchvalue = "";
		if(searchString.indexOf("") > -1) {
			searchvalue = searchString.substring(0, searchString.indexOf(""));
		}
		if(this.er_top.indexOf("-") > -1) {
			this.er_top = this.er_top.substring(this.er_top.indexOf("-") + 2);
		}
		int length = 10;
		try {
			length = Integer.parseInt(this.er_top);
		} catch (Exception e) {
			length = 10;
		}
		if(er_top!=null && er_top.equalsIgnoreCase("ALL")){
			length = -1;
		}
		TreeMap sortedMap = new TreeMap();
		if(er_top != null && (er_top.indexOf("TOP") > -1 || er_top.equalsIgnoreCase("ALL"))) {
			sortedMap = doSort(m);
		}
		else {
			sortedMap = doSort1(m);
		}
		Set set =sortedMap.keySet();
		Iterator localIterator = set.iterator();
		while(localIterator.hasNext()) {
			String elementName = (String)localIterator.next();				
			List localList = (ArrayList)sortedMap.get(elementName);
			for(int i=0;i<localList.size();i++) {
				String key = (String)localList.get(i);
				vtrData = new Vector();
				vtrData.add(key);
				vtrData.add(new Float(elementName));
				vtrComponentData.add(vtrData);
				if(length>0) {
					length--;
					if(length==0) {
						break;
					}
				}
			}
			if (length==0) {
				break;
			}
		}
		
		Map measureUnit = new HashMap();
		Map comMeaUnit = new HashMap();
		if(er_componentType != null && (er_componentType.equalsIgnoreCase("Citrix_XcXenApp_server")||er_componentType.equalsIgnoreCase("Citrix_server")) && er_detailsBasedOn !=null && er_detailsBasedOn.equalsIgnoreCase("application")){
			measureUnit.put("termAppTest/LogonCount","");
		}else{
			measureUnit.put("termAppTest/LogonCount","Launches");
		}
		map.put("topOrLast",getParam("er_top"));
		map.put("startDate", s_stdate);
		map.put("endDate",s_enddate );
		map.put("startHr", s_sthr);
		map.put("endHr", s_endhr);
		map.put("startMin", s_startmin);
		map.put("endMin", s_endmin);
		map.put("er_trenddata","no");
		map.put("select_Group","Zone");
		map.put("erTimeline", er_timeline);
		map.put("hrFrom", t_from_hr);
		map.put("minFrom", t_from_min);
		map.put("hrTo", t_to_hr);
		map.put("minTo", t_to_min);
		map.put("timeFrom",t_from_hr);
		map.put("timeTo",t_to_hr);
		map.put("startSec", "00");
		map.put("endSec", "0");
		map.put("excludeWeekend",er_excludeWeekEnd);
		map.put("sub","USER_LOGON_REPORT");
		map.put("strMeasTest","termAppTest:LogonCount");
		map.put("er_mode", er_mode);
		map.put("strComponentType", er_componentType);
		map.put("inidate",er_inidate);
		map.put("ervm_type","ApplicationLaunchCount");
		map.put("er_type",er_rtype);
		map.put("computeMeasure", measureUnit);
		if(er_componentType != null && (er_componentType.equalsIgnoreCase("Citrix_XcXenApp_server")||er_componentType.equalsIgnoreCase("Citrix_server")) && er_detailsBasedOn !=null && er_detailsBasedOn.equalsIgnoreCase("application")){
			comMeaUnit.put("termAppTest/LogonCount","Number");
		}else{
			comMeaUnit.put("termAppTest/LogonCount","Count");
		}
		map.put("computeUnit", comMeaUnit);
		map.put("er_showby",er_top); 
		map.put("forpdf",forpdf);
		map.put("disabletitle", disabletitle);
		String graphName = "termAppTest/LogonCount";
		datasetmap.put(graphName, vtrComponentData);
		erEVMGraphsBean = new ErEsxVMGraphsBean(eruserid, datasetmap, map);
		mappedGraph = erEVMGraphsBean.collectChartDataImage();
		if(mappedGraph !=null && mappedGraph.containsKey("sampleDecimalCount")) {
			mappedGraph.remove("sampleDecimalCount");
		}
		datasetmap=null;
		erEVMGraphsBean=null;
		vtrData=null;
		sortedMap=null;
		resultMap.put("ChartMap",mappedGraph);
	}
	

	  
	private TreeMap doSort(Map mapdata)
	{
		Comparator cmp = new Comparator()
		{
			public int compare(Object obj1, Object obj2)
			{
				int value1 = Integer.parseInt((String)obj1);
				int value2 = Integer.parseInt((String)obj2);
				if(value1 < value2) {
					return 1;
				}else if(value1 > value2){
					return -1;
				}else {
					return 0;
				}
			}
		};
		TreeMap treeMap = new TreeMap(cmp);
		treeMap.putAll(mapdata);
		return treeMap;
	}
	
	private TreeMap doSort1(Map mapdata){
		Comparator cmp = new Comparator()
		{
			public int compare(Object obj1, Object obj2)
			{
				int value1 = Integer.parseInt((String)obj1);
				int value2 = Integer.parseInt((String)obj2);
				if(value1 > value2) {
					return 1;
				}else if(value1 < value2){
					return -1;
				}else {
					return 0;
				}
			}
		};
		TreeMap treeMap = new TreeMap(cmp);
		treeMap.putAll(mapdata);
		return treeMap;
	}
	
	private TreeMap doSortforLaunchDuration(Map mapdata)
	{
		Comparator cmp = new Comparator()
		{
			public int compare(Object obj1, Object obj2)
			{
				Double value1 = new Double("0.0");
				value1= Double.parseDouble((String)obj1);
				Double value2 = new Double("0.0");
				value2 = Double.parseDouble((String)obj2);
				if(value1 < value2) {
					return 1;
				}else if(value1 > value2){
					return -1;
				}else {
					return 0;
				}
			}
		};
		TreeMap treeMap = new TreeMap(cmp);
		treeMap.putAll(mapdata);
		return treeMap;
	}
	
	public String[] replaceVmNameByHash(String []vmNames){
		String[] tempName = new String[vmNames.length];
		try{
			for(int i=0;i<vmNames.length;i++){
				tempName[i]=StringUtils.replace(vmNames[i], "0eghash0","#");
			}
		}catch(Exception e){e.printStackTrace();}
		return tempName;
	}

	public HashMap getGeoLoactionFromAD(String userName,String componentType){
		HashMap dataRow =  geoBean.getValueFor(userName.toLowerCase());
		if(dataRow==null || dataRow.size()==0){
			dataRow = new HashMap();
			StringTokenizer stDetails = new StringTokenizer(geoBean.strFormat,geoBean.spliter);
			while(stDetails.hasMoreTokens()){
				dataRow.put(stDetails.nextToken(), "-");
			}
		}
		return dataRow;
	}

	public String getusersGEOLocation(String userName,String cmponentName,String loginTime,String logoutTime,String comp_type){
		String returnValue = EMPTY;
		String queryOfGeo_Table = reportInfo.getValue(APPLICATION_LAUNCH_COUNT, "GeoTableDetails_"+comp_type);
		String queryOfcoLumn_Names = reportInfo.getValue(APPLICATION_LAUNCH_COUNT, "GeoColumnDetails_"+comp_type); 
		ArrayList<String> forColumn=StringUtils.egTokenizer(queryOfcoLumn_Names, COMA,false,false,true);
		if(cmponentName!=null && cmponentName.indexOf(":")>-1)
			cmponentName = cmponentName.substring(0,cmponentName.indexOf(":"));
		 
		if(loginTime!=null && !loginTime.equalsIgnoreCase("-")){
			getAdapter();
			try{
				String geoQuery = egDb.buildQueryForUsersLocation(queryOfGeo_Table,queryOfcoLumn_Names,cmponentName,userName,loginTime,logoutTime); 
				if(logDbQuery)
					ErEsxVMutils.logToTempFile(new Date()+ " ["+ APPLICATION_LAUNCH_COUNT+ "] GEO Query : "+ geoQuery);
				egDb.dbsel(geoQuery);
				if(((EgDbAdapterR) egDb).rs != null) {
					while (((EgDbAdapterR) egDb).rs.next()) { 
						for(int i=0;i<forColumn.size();i++){
							String columnName = forColumn.get(i);
							String columnValue = ((EgDbAdapterR) egDb).rs.getString(columnName);
							returnValue=returnValue+columnName+"-"+columnValue+",";
						}  
					}
				}
				if(returnValue!=null && returnValue.endsWith(",")){
					returnValue = returnValue.substring(0,returnValue.lastIndexOf(","));
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(((EgDbAdapterR) egDb).rs != null){
					try{
						((EgDbAdapterR) egDb).rs.close();
						((EgDbAdapterR) egDb).rs=null;
					}catch(Exception e){}
				}
				releaseAdapter();
			}
		}else{
			returnValue = "-";
		}
		return returnValue;
	}

	private ArrayList getAggatedValueofLaunchDuration(LinkedHashMap info) {
		ArrayList aggatedValueforLaunchDuartion = new ArrayList();
		if(info!=null && info.size()>0){
			for(Object key : info.keySet()){
				String infoKey = (String) key;
				ArrayList launchValues = (ArrayList) info.get(key);
				HashMap launchInfo = new HashMap();
				if(launchValues!=null && launchValues.size()==1){
					launchInfo.put("INFO", infoKey);
					launchInfo.put("launch_duration", launchValues.get(0));
					aggatedValueforLaunchDuartion.add(launchInfo);
				}else if(launchValues!=null) {
					launchInfo.put("INFO", infoKey);
					launchInfo.put("launch_duration",erUtils.calculateAvg(launchValues));
					aggatedValueforLaunchDuartion.add(launchInfo);
				}
			}
		}
		if(aggatedValueforLaunchDuartion.size()>0) {
			Collections.sort(aggatedValueforLaunchDuartion, new Comparator() {
				public int compare(Object s1,Object s2) {
					HashMap map1 = (HashMap) s1;
					HashMap map2 = (HashMap) s2;
					String s1Value = (String) map1.get("launch_duration");
					String s2Value = (String) map2.get("launch_duration");
					if(s1Value.equals("-"))
						s1Value = "0";
					if(s2Value.equals("-"))
						s2Value = "0";
					if (Double.parseDouble(s1Value) > Double.parseDouble(s2Value))
						return -1;
					else if (Double.parseDouble(s1Value) < Double.parseDouble(s2Value))
						return 1;
					return 0;	
				}
			});
		}
		return aggatedValueforLaunchDuartion;
	}
	
	public boolean isAppLaunchDuarationColumnEnabled() {
		return isAppLaunchDuarationColumnEnabled;
	}

	public boolean isVm() {
		return isVm;
	}
}
