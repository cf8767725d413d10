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
}
