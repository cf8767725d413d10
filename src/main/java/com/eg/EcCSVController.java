/*
 * Exports configuration-change reports as CSV over POST. doPost reads a serialized query string
 * from the body: an empty result means a download, throughSendEmail means an e-mail, and
 * throughSchedule means a scheduled run, which is refused with 403 unless
 * ErSchedulerdummy.fromThisMachine accepts it. Scheduled Change reports are rebuilt:
 * getChangeConfigurationData gathers the changes for the chosen components and view, and
 * prepareChangeConfigDataForCSVGeneration turns them into EgPdfData tables plus a list of test
 * names. Downloads and e-mails reuse the EgPdfData already in the session. generateCSV writes the
 * tables to a temporary UTF-8 file, which sendImage streams back or sendMail mails, zipped above a
 * size limit.
 */
package com.eg;

import com.zenrero.EgTimeZoneConverter;
import com.zenrero.EgUserRole;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.config.TimeLineBean;
import com.zenrero.pdfmaker.EgPdfData;
import com.zenrero.pdfmaker.EgReportAttributes;
import com.zenrero.pdfmaker.EgTable;
import com.zenrero.pdfmaker.EgTableAttributes;
import com.zenrero.pdfmaker.EgTableModel;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.config.EcChangeConfigurationBean;
import zenrero.config.EcProcessChangeData;
import zenrero.config.EcUtils;
import zenrero.reporter.ErReportHelper;
import zenrero.reporter.ErUserData;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Requests share no per-request state through fields. The only fields are the class name, two
 * status labels and two static debug switches, so one servlet instance can serve concurrent
 * requests without them seeing each other's data.
 */
public class EcCSVController extends HttpServlet
{

	private static final String className = "EcCSVController";
	/**
	 * Both switches start false, so every logForDebug call guarded by them is skipped. They are
	 * static, so turning one on enables logging for every request and every method of this class
	 * at once.
	 */
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;
	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";

	/**
	 * Picks one of three paths from the body: a scheduled run rebuilds the report, while download
	 * and send-email reuse the session report. It then writes one CSV file and delivers it. Any
	 * path that ends without report data only writes an error-log line; the client then gets
	 * whatever the container sends for an empty response.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{

		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "doPost", "Entered",null);
		if(isDebug)
			logForDebug(CONST_DEBUG, className, "doPost", "Given arguments:- request: " + request + ", response: " + response,null);

		boolean reqFromSchedule = false;
		boolean reqFromSendEmail = false;
		boolean reqFromDwnldCSV = false;
		File outDir = null;
		String reportName = null;
		EgPdfData pdfData = null; 
		User user = null;
		// The parser swallows its own exceptions and returns whatever map it built before failing.
		// For a body that is not a serialized String, that map is empty, which the next check
		// treats as the download button.
		Map queryMap = parseReqDtlsOtherThanDwnldCSV(request);
		if(isDebug)
			logForDebug(CONST_DEBUG, className, "doPost", "queryMapOtherThanDwnlCSV: " + queryMap,null);
		if(queryMap == null || queryMap.size() <= 0) // means request from downdload CSV button
		{
			reqFromDwnldCSV = true;
		}
		else
		{
			// Boolean.parseBoolean returns false for null or any text other than "true" (any
			// case), so a missing flag counts as false.
			reqFromSchedule =  Boolean.parseBoolean((String)queryMap.get("throughSchedule"));
			reqFromSendEmail =  Boolean.parseBoolean((String)queryMap.get("throughSendEmail"));
		}
		if(reqFromSchedule && !ErSchedulerdummy.fromThisMachine(request)) // a schedule's request (EcCSVHelper) comes from this manager's own run
		{
			// The refusal happens before any folder is created or any report data is read.
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		if(isDebug)
			logForDebug(CONST_DEBUG, className, "doPost", "reqFromSchedule: " + reqFromSchedule,null);
		// Download and send-email requests take the else branch. Everything else lands here,
		// including a non-empty map with neither flag set, and only a scheduled request whose
		// ec_rtype is Change produces report data.
		if(!reqFromDwnldCSV && !reqFromSendEmail)
		{
			if(reqFromSchedule)
			{
				// Any other ec_rtype leaves pdfData null, so the request ends in the error-log
				// branch near the end of doPost.
				if("Change".equalsIgnoreCase((String)queryMap.get("ec_rtype")))
				{
					String userNameForSchedule = null;
					EgPdfData scheduleData = null;
					String[] cmpntsArr = null;
					if(queryMap != null && queryMap.size() > 0)
					{
						userNameForSchedule = (String)queryMap.get("userName");
						reportName = (String)queryMap.get("csvFileName");
						// The parser always stores ec_component as a String[], empty when no
						// component was sent, so this cast does not fail for a parsed map.
						cmpntsArr = (String[])(String [])queryMap.get("ec_component");
					}
					if(isDebug)
					{
						logForDebug(CONST_DEBUG, className, "doPost", "userNameForSchedule: " + userNameForSchedule, null);
						logForDebug(CONST_DEBUG, className, "doPost", "reportName: " + reportName, null);
						logForDebug(CONST_DEBUG, className, "doPost", "cmpntsArr: " + cmpntsArr, null);
					}

					// Scheduled files are written to a schedule subfolder of the tmp folder.
					// mkdirs changes nothing when the folders already exist.
					outDir = new File(EgInstallInfo.getInstallDir() + "/manager/tomcat/webapps/final/tmp/config/schedule/");
					
					outDir.mkdirs();
					
					if(userNameForSchedule != null)
					{
						// Scheduled calls carry no session, so the user is looked up by the
						// userName in the query. The usr field is taken first, and getUser by name
						// is the fallback when it is null.
						ErUserData userData = new ErUserData(userNameForSchedule,false);
						if(isDebug)
							logForDebug(CONST_DEBUG, className, "doPost", "userData: " + userData, null);
						if(userData != null)
						{
							user = userData.usr;
							if(user == null)
								user = userData.getUser(userNameForSchedule);
						}
						if(isDebug)
							logForDebug(CONST_DEBUG, className, "doPost", "user: " + user, null);

					}
					
					EgUserRole userRole = user.getUserRole();
					if(isDebug)
						logForDebug(CONST_DEBUG, className, "doPost", "userRole: " + userRole, null);
					// The flag is only logged here. getChangeConfigurationData reads the same flag
					// again from the user's role.
					boolean hasAllComponentAccess = userRole.hasAllComponentAccess();
					if(isDebug)
						logForDebug(CONST_DEBUG, className, "doPost", "hasAllComponentAccess: " + hasAllComponentAccess, null);
					// An exception from either step is swallowed, with a stack trace only in debug
					// mode. scheduleData then stays null, and the request reaches the error-log
					// branch.
					try
					{
						TreeMap tmap_changeConfigDetails = getChangeConfigurationData(queryMap, user);
						scheduleData = prepareChangeConfigDataForCSVGeneration(tmap_changeConfigDetails,queryMap,user,userNameForSchedule);
						if(isDebug)
							logForDebug(CONST_DEBUG, className, "doPost", "tmap_changeConfigDetails: " + tmap_changeConfigDetails, null);
					}
					catch(Exception ex)
					{
						if(isDebug){
							ex.printStackTrace(System.err);
						}
					}
					if(isDebug)
						logForDebug(CONST_DEBUG, className, "doPost", "Exiting reqFromSchedule section",null);				
					pdfData = scheduleData;
				}
			}
		}
		else
		{
			// Download and e-mail files go to the shared tmp folder rather than the schedule
			// subfolder.
			outDir = new File(EgInstallInfo.getInstallDir() + "/manager/tomcat/webapps/final/tmp/");
			outDir.mkdirs();
			request.setCharacterEncoding("UTF-8");	

			// The session id is the key for the UserRegistry lookup. A missing user throws inside
			// this try, and that only leaves pdfData null.
			HttpSession session = request.getSession();	
			String id = session.getId();				
			user = UserRegistry.getInstance().getUser(id);
			try{				
				String[] str_colName_colValArr = {"Zone","Service","Segment","Component"};

				Vector viewByValues = new Vector();

				for(int i = 0;i < str_colName_colValArr.length;i++)
				{
					viewByValues.add(str_colName_colValArr[i]);
				}
				String str_View = request.getParameter("ec_criteria");
				String str_Option = request.getParameter("ec_userOption");
				if(user == null){
					throw new Exception("[EcCSVController]User object does not exist");
				}
				// The report is not rebuilt here. The EgPdfData stored in the session under
				// "pdfData" is exported as it is, and pdfData stays null when the attribute is
				// absent.
				pdfData = (EgPdfData)session.getAttribute("pdfData");
			}catch(Exception ex){
				if(isDebug)
					logForDebug(CONST_EXCEPTION, className, "doPost", "", ex);
			}					
		}
		if(pdfData != null)
		{
			// Scheduled runs keep the csvFileName from the query as the file-name prefix. Other
			// requests use the report's own name, or "Untitled" when the report has none.
			if(!reqFromSchedule)
			{
				reportName = pdfData.getAttributes().getReportName();
				if(reportName == null)
				{
					reportName = "Untitled";
				}
			}
			// generateCSV returns null when anything fails inside it.
			File f = generateCSV(pdfData,user.getLanguage(),outDir,reportName);
			if(isDebug)
				logForDebug(CONST_DEBUG, className, "doPost", "reqFromDwnldCSV: " + reqFromDwnldCSV + ", reqFromSchedule: " + reqFromSchedule + ", reqFromSendEmail: " + reqFromSendEmail, null);
			if(reqFromDwnldCSV)
			{
				// The file is streamed first and removed afterwards. Deletion is tried up to six
				// times with five 2-second pauses in between, about 10 seconds at most, in case
				// the file is still held open.
				sendImage(f.getAbsolutePath(),f.getName(),response);
				int count = 0;
				while(f.exists()){
					f.delete();
					if(++count > 5){
						break;
					}else{
						try{
							Thread.sleep(2*1000);
						}catch(Exception ex){}
					}
				}
			}
			else if(reqFromSchedule)
			{
				// The attachment is named after the report name up to its first underscore; for
				// example "Weekly_x12" gives "Weekly". Scheduled mails pass no cc or bcc.
				sendMail((String)queryMap.get("mailIdToSndSchdlRprt"),null,null,(String)queryMap.get("mailSubject"),f.getAbsolutePath(),reportName.substring(0,reportName.indexOf("_")),".csv");
			}
			else if(reqFromSendEmail)
			{
				String attchmntFlNm = f.getName();
				// createTempFile puts generated digits between the prefix and ".csv". A file
				// "Report123.csv" is therefore attached as "Report123", and the extension is
				// passed separately.
				String attchmntFlNmWithoutExtn = attchmntFlNm != null ? attchmntFlNm.substring(0,attchmntFlNm.lastIndexOf(".")) : "";
				sendMail((String)queryMap.get("mailIdTo"),(String)queryMap.get("mailIdCc"),(String)queryMap.get("mailIdBcc"),(String)queryMap.get("mailSubject"),f.getAbsolutePath(),attchmntFlNmWithoutExtn,".csv");
			}
		}
		else
		{
			// Reached whenever no report data was produced, whatever the reason: an unknown
			// request kind, a missing session report or a failed rebuild.
			logToErrorLogFile("ERROR", "Error in CSV report", "");
		}
		
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "doPost", "Exiting",null);
	}

	/**
	 * Turns the body into a query map. The body must be one Java-serialized String holding
	 * key=value pairs joined by '&'. Listed keys are stored as one-element arrays, ec_component as
	 * an array of every occurrence, and the rest as trimmed Strings.
	 */
	private Map parseReqDtlsOtherThanDwnldCSV(HttpServletRequest request)
	{
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "parseReqDtlsOtherThanDwnldCSV", "Entered",null);
		if(isDebug)
			logForDebug(CONST_DEBUG, className, "parseReqDtlsOtherThanDwnldCSV", "Given arguments:- request: " + request,null);
		
		Map map = new TreeMap();

		ObjectInputStream obj = null;
		ArrayList aList_components = new ArrayList();
		try
		{
			// The filter admits only String objects. Checks that carry no class, where serialClass
			// is null, are left UNDECIDED for the default filtering, and any other class is
			// REJECTED, which makes readObject throw.
			obj = new ObjectInputStream(request.getInputStream());
			// only a serialized query string is expected from the client
			obj.setObjectInputFilter(info -> info.serialClass() == null ? ObjectInputFilter.Status.UNDECIDED
					: (info.serialClass() == String.class ? ObjectInputFilter.Status.ALLOWED : ObjectInputFilter.Status.REJECTED));

			// readObject throws for a rejected class or for a body that is not serialized data.
			// Parsing then stops, and the map keeps only what was added so far.
			String sRequest = (String)obj.readObject();

			// If a value still holds any of these percent sequences after the first decode, it is
			// decoded once more for each sequence found. A value that was encoded twice is thereby
			// unwrapped.
			String[] encodedValues = {"%3A","%2C","%7C","%3D%3E"};

			// Pairs are split only on '&', and tokens without '=' are skipped. A key seen again
			// later overwrites its earlier value, except ec_component, whose every value is
			// collected.
			StringTokenizer t = new StringTokenizer(sRequest, "&");
			String kav = null;
			String key, val;
			int idx;
			while (t.hasMoreTokens()) 
			{
				kav = t.nextToken();
				idx = kav.indexOf("=");
				if (idx < 0) continue;
				key = kav.substring(0, idx);
				val = EgURLDecoder.decode(kav.substring(idx+1),"UTF-8"); // EcCSVHelper sends each value encoded
				if(key != null)
				{
					if(key != null && "ec_component".equalsIgnoreCase(key))
					{
						aList_components.add(val);
					}
					else if((key != null && "ec_usertimeline".equalsIgnoreCase(key)) || ("ec_usertimeline".equalsIgnoreCase(key) || "ec_timeline".equalsIgnoreCase(key) ||  "ec_prevtimeline".equalsIgnoreCase(key)))
					{
						// The three timeline keys get one extra decode pass before the generic
						// loop below.
						val = EgURLDecoder.decode(val,"UTF-8");
					}
					// Each iteration checks the value as already decoded by the earlier ones, so
					// one value can be decoded up to four more times here.
					for(int i=0; i<encodedValues.length; i++)
					{
						if(val.indexOf(encodedValues[i]) > -1)
						{
							val = EgURLDecoder.decode(val,"UTF-8");
						}
					}
					// These keys are stored as one-element String[] arrays, the shape that
					// prepareChangeConfigDataForCSVGeneration reads with [0]. All other keys are
					// stored as trimmed Strings.
					if((key != null) && ("ec_timeline".equalsIgnoreCase(key) || "ec_prevtimeline".equalsIgnoreCase(key) || "ec_stdate_h".equalsIgnoreCase(key) || "ec_sthr_h".equalsIgnoreCase(key)|| "ec_startmin_h".equalsIgnoreCase(key)|| 
		"ec_enddate_h".equalsIgnoreCase(key)|| "ec_endhr_h".equalsIgnoreCase(key)|| "ec_endmin_h".equalsIgnoreCase(key)|| "ec_changetype".equalsIgnoreCase(key)|| 
	  "ec_option1".equalsIgnoreCase(key)|| "ec_option2".equalsIgnoreCase(key)|| "ec_test".equalsIgnoreCase(key) || "ec_viewchange".equalsIgnoreCase(key) || "user_language".equalsIgnoreCase(key)))
					{
						map.put(key, new String[]{val.trim()});
					} 
					else
					{
						map.put(key, val.trim());
					} 
				}
			}
			// The loop has already stored the last ec_component value as a String. This put
			// replaces it with the full array, so the key always holds a String[], empty when no
			// component was sent.
			String[] componentsArr = new String[aList_components.size()];
			for(int i = 0;i < aList_components.size();i++)
			{
				componentsArr[i] = (String)aList_components.get(i);
			}
			map.put("ec_component", componentsArr);
		}
		catch(Exception ex)
		{

		}
		finally
		{
			// The stream is closed on every path, and close failures are ignored.
			if(obj != null)
			{
				try
				{
					obj.close();
					obj = null;
				}
				catch(IOException ex)
				{

				}
			}
			
		}
		if(isDebug)
			logForDebug(CONST_DEBUG, className, "parseReqDtlsOtherThanDwnldCSV", "queryMapOtherThanDwnlCSV: " + map,null);
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "parseReqDtlsOtherThanDwnldCSV", "Exiting",null);
		// Never null. An empty map tells doPost that the request came from the download button.
		return map;
	}
	/**
	 * The configuration changes of the components the query names (ec_component, "name:port:type") that the user may see
	 * (ec_criteria, ec_userOption, ec_criteriaPrevious), as EcChangeConfigurationBean gives them.
	 */
	public TreeMap getChangeConfigurationData(Map queryMap, User user) throws Exception
	{
		// The bean gets the raw query map and the role's all-access flag, then two derived inputs.
		// The first is the selected components grouped by type, from getTreeMap. The second is the
		// host-to-agent map of the components the user's chosen view allows.
		EcChangeConfigurationBean ccBean = new EcChangeConfigurationBean(queryMap, user.getUserRole().hasAllComponentAccess());
		ccBean.setTreeMap(getTreeMap((String[]) queryMap.get("ec_component")));
		// The component list comes from getAssociatedComponents using ec_criteria as the view,
		// ec_userOption as the option and ec_criteriaPrevious as the previous view. Only the hosts
		// of those components are then looked up.
		ccBean.setHostAgentsMapping(getHostAgentsMapping(getAssociatedComponents(user,(String)queryMap.get("ec_criteria"),(String)queryMap.get("ec_userOption"),(String)queryMap.get("ec_criteriaPrevious"))));
		return ccBean.getChangeConfigurationData();
	}

	/**
	 * Builds the report model: bar-chart tables given as image URLs, followed by data tables.
	 * Their order and columns depend on ec_option1 (Component Name, Component Type or All
	 * Components) and on ec_viewchange (byDate or anything else). Next to the tables it fills
	 * xmlValuesList with test names, which generateCSV reads to decide how to format
	 * XML-difference values. Returns an empty EgPdfData when the details map is null.
	 */
	public EgPdfData prepareChangeConfigDataForCSVGeneration(TreeMap tmap_changeConfigDetails,Map queryMapOtherThanDwnlCSV,User user,String userNameForSchedule)
	{
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "prepareChangeConfigDataForCSVGeneration", "Entered",null);
		if(isDebug)
			logForDebug(CONST_DEBUG, className, "prepareChangeConfigDataForCSVGeneration", "Given arguments:- tmap_changeConfigDetails: " + tmap_changeConfigDetails + ", queryMapOtherThanDwnlCSV: " + queryMapOtherThanDwnlCSV + ", user: " + user,null);
		EgPdfData pdfData = new EgPdfData();
	
		if(tmap_changeConfigDetails != null)
		{
			// Index 3, Component, is the view that adds no view text to the title. optionArr
			// indexes 0, 1 and 2 select the sections below.
			String str_colName_colValArr[]={"Zone","Service","Segment","Component"};
			String optionArr[]={"Component Name","Component Type","All Components"};
	
			IniFile iniFile;
			
			// managerURL, read from the DB_PROPERTIES section of the manager's database file, is
			// the prefix of every chart URL built below.
			EgConfigInfo cI = new EgConfigInfo("manager");
			iniFile = new IniFile(cI.getDbFile());
			String managerURL = (String)iniFile.getValue("DB_PROPERTIES", "ManagerUrl");
			
			EcProcessChangeData processChangeData = new EcProcessChangeData();
			EgConfigTestsInfo egConfigTestsInfo = new EgConfigTestsInfo("manager");
			EcUtils utils = new EcUtils();
	
			HashMap hMap_XmlCountMap = new HashMap();
	
			EgMappingInfo egMappingInfo = EgMappingInfo.getEgMappingInfo();

			ArrayList aList_tmp = new ArrayList();	
			// aList_tmp starts with every details key except the date-wise "Change By Date" list,
			// that is, the component entries. The type and all-component sections replace it with
			// their own ordered lists.
			Iterator itr_tmap_changeConfigDetail = tmap_changeConfigDetails.keySet().iterator();
			while(itr_tmap_changeConfigDetail.hasNext())
			{
				String component_type = (String)itr_tmap_changeConfigDetail.next();

				if(!component_type.equalsIgnoreCase("Change By Date"))
					aList_tmp.add(component_type);
			}
			ArrayList xmlValuesList = new ArrayList();
			ArrayList pdfTables = new ArrayList();

			EgReportAttributes reportAttributes = new EgReportAttributes();

			String file = "eg_ui.ini";
			String installDir = EgInstallInfo.getInstallDir();
			String storageLocation = installDir + "/manager/config/";
			IniFile iniObj = new IniFile(storageLocation+file);					
			// The user's date format applies unless it is null or "default". In those cases the
			// CURRENT_DATE_FORMAT setting from eg_ui.ini is used, and the report stamp uses that
			// pattern followed by HH:mm:ss.
			String defaultDateFormat = (String)iniObj.getValue("CURRENT_DATE_FORMAT","selectedDateFormat");
			String dateFormat = user.getUserDateFormat();
			if(dateFormat != null && dateFormat.equalsIgnoreCase("default")){					  
				 dateFormat = defaultDateFormat;
			}
			if(dateFormat == null){					  
				 dateFormat = defaultDateFormat;
			}
			SimpleDateFormat currentDateFormat = new SimpleDateFormat(dateFormat+" HH:mm:ss");
			String sysDate = currentDateFormat.format(new Date());

			String str_View = (String)queryMapOtherThanDwnlCSV.get("ec_criteria");
			String view = (String)queryMapOtherThanDwnlCSV.get("ec_userOption");
			// These reads assume the parser's one-element arrays for ec_option1, ec_option2,
			// ec_viewchange, ec_timeline and the date, hour and minute fields.
			String option1 = ((String[])(String[])queryMapOtherThanDwnlCSV.get("ec_option1"))[0];
			String option2 = ((String[])(String[])queryMapOtherThanDwnlCSV.get("ec_option2"))[0];
			String viewBy = ((String[])(String[])queryMapOtherThanDwnlCSV.get("ec_viewchange"))[0];
			String option = ((String[])(String[])queryMapOtherThanDwnlCSV.get("ec_timeline"))[0];
			String stDate = ((String[])(String[])queryMapOtherThanDwnlCSV.get("ec_stdate_h"))[0];
			String stHr = ((String[])(String[])queryMapOtherThanDwnlCSV.get("ec_sthr_h"))[0];
			String stMin = ((String[])(String[])queryMapOtherThanDwnlCSV.get("ec_startmin_h"))[0];
			String sthr = null;
			String stmin = null;
			// Single-digit hours and minutes are zero-padded, so "7" becomes "07" while "12" is
			// kept. A null input leaves the padded value null.
			if(stHr != null)
			{
				if(stHr.length() == 1)
					sthr = "0" + stHr;
				else
					sthr = stHr;
			}
			if(stMin != null)
			{
				if(stMin.length() == 1)
					stmin = "0" + stMin;
				else
					stmin = stMin;
			}
			String startDate = stDate;
			String edate = ((String[])(String[])queryMapOtherThanDwnlCSV.get("ec_enddate_h"))[0];
			String ehr = ((String[])(String[])queryMapOtherThanDwnlCSV.get("ec_endhr_h"))[0];
			String emin = ((String[])(String[])queryMapOtherThanDwnlCSV.get("ec_endmin_h"))[0];
			String endhr = null;
			String endmin = null;
			if(ehr != null)
			{
				if(ehr.length() == 1)
					endhr = "0" + ehr;
				else
					endhr = ehr;
			}
			if(emin != null)
			{
				if(emin.length() == 1)
					endmin = "0" + emin;
				else
					endmin = emin;
			}
			String endDate = edate;

			// the change summaries are built without test and descriptor filters
			String summaryTestFilter = "";
			String summaryDescFilter = "";
			String changeType = "";
			String changeValue = ((String[])(String[])queryMapOtherThanDwnlCSV.get("ec_changetype"))[0];

		
			// "Latest" selects the Recent wording and any other value selects All. The word forms
			// a text key such as "configmgmt.changes.detailed.Recent changes".
			if(changeValue != null )
				if(changeValue.equalsIgnoreCase("Latest"))
					changeType = "Recent";
				else
					changeType = "All";

			
			String filterComponent=(String)queryMapOtherThanDwnlCSV.get("searchCompValue");
			String filterTest=(String)queryMapOtherThanDwnlCSV.get("searchTestValue");		
			String filterDesc=(String)queryMapOtherThanDwnlCSV.get("searchDescValue");
			
			// Null search filters become empty strings before they are passed to
			// getChangeSummaryForDatewiseData.
			if(filterComponent == null || filterComponent.equals(""))
				filterComponent = "";
			if(filterTest == null || filterTest.equals(""))
				filterTest = "";
			if(filterDesc == null || filterDesc.equals(""))
				filterDesc = "";
		
			List testsList = null;
			String firstTestOfTestsList = null;

			// An ec_test value of "-1" means no test filter and leaves testsList null. A comma
			// list such as "a, b" becomes [a, b] with each part trimmed, and a single value
			// becomes a one-element list.
			String [] testValues = (String []) queryMapOtherThanDwnlCSV.get("ec_test");
			if(testValues != null && !testValues[0].equals("-1"))
			{
				if(testValues[0].indexOf(',') != -1)
				{
					StringTokenizer st = new StringTokenizer(testValues[0],",");
					testsList = new ArrayList();
					while(st.hasMoreTokens())
					{
						String tmp=st.nextToken().trim();
						testsList.add(tmp);
					}
				}
				else
				{
					testsList = Arrays.asList(testValues);
				}
				if(testsList != null)
				{
					firstTestOfTestsList = testsList.toString();
					firstTestOfTestsList = firstTestOfTestsList.substring(1,firstTestOfTestsList.length()-1);
					
				}
			}
			
			String startDateTime = null;
			String endDateTime = null;

			String startDate1 = null;
			String endDate1 = null;
			// For any timeline other than Any, a TimeLineBean built from the same query supplies
			// the start and end as text.
			if(option != null && !option.equalsIgnoreCase("Any"))
			{
				TimeLineBean tlb = new TimeLineBean(queryMapOtherThanDwnlCSV);
				startDateTime = tlb.getStartDateTime();
				endDateTime = tlb.getEndDateTime();
			}
			if(option != null)
			if(!option.equalsIgnoreCase("Any"))
			{
				// Each end is cut at its last ':' to drop the seconds, then split at its last
				// space into date and time. The date is rewritten from MM/dd/yyyy to the user's
				// format, so text shaped "MM/dd/yyyy HH:mm:ss" ends as "<user date> HH:mm".
				startDateTime = startDateTime.substring(0,startDateTime.lastIndexOf(':'));
				String tmpStr ="";
				tmpStr = startDateTime.substring(0,startDateTime.lastIndexOf(" "));
				startDateTime = startDateTime.substring(startDateTime.lastIndexOf(" ") +1);	
				tmpStr = DateUtil.changeDateFormat(tmpStr,"MM/dd/yyyy",dateFormat);
				startDate1 = tmpStr;
				startDateTime = startDate1 + " "+ startDateTime;
				endDateTime = endDateTime.substring(0,endDateTime.lastIndexOf(':'));

				tmpStr = endDateTime.substring(0,endDateTime.lastIndexOf(" "));
				endDateTime = endDateTime.substring(endDateTime.lastIndexOf(" ") +1);	
				tmpStr = DateUtil.changeDateFormat(tmpStr,"MM/dd/yyyy",dateFormat);
				endDate1 = tmpStr;
				endDateTime = endDate1 + " "+ endDateTime;
			}
			else
			{
				// For Any, the raw date fields from the query are used instead. They are later
				// joined with the padded hours and minutes.
				startDate = stDate;
				endDate = edate;
			}
			int defaultTopN = 10;
			// The TopN setting under CONFIGURATION_CHANGE caps the number of bars per chart. A
			// missing or non-numeric value falls back to 10.
			String topN = egConfigTestsInfo.getServerDisplayValue("CONFIGURATION_CHANGE","TopN");
			int tnum = 0;
			try
			{
				tnum = Integer.parseInt(topN);
			}
			catch(Exception e)
			{
				tnum = defaultTopN;
			}

			
			String viewTitle = null;
			// Only a Zone, Service or Segment view, meaning neither Component nor "-1", is named
			// in the title together with its option.
			if(str_View != null && !str_View.equalsIgnoreCase(str_colName_colValArr[3]) && !str_View.equals("-1"))
			{
				viewTitle =egMappingInfo.getTextDescription("configmgmt.inventory.view.CHANGE CONFIGURATION REPORT") + " IN '" + view + "' " + str_View + "  " +egMappingInfo.getTextDescription("configmgmt.configuration.as on") + "  "+  sysDate;
			}
			else
			{
				viewTitle =egMappingInfo.getTextDescription("configmgmt.inventory.view.CHANGE CONFIGURATION REPORT") + "  " + egMappingInfo.getTextDescription("configmgmt.configuration.as on") + "  " +  sysDate;
			}		
			reportAttributes.setMainTitle(viewTitle);
			reportAttributes.setReportName("DetailedConfigurationChanges");
			reportAttributes.setModule("CONFIG");
			// All Components draws one bar per component type ranked by change count, then adds a
			// table listing each type's changed components.
			if(option1.equalsIgnoreCase(optionArr[2]))
			{
				if(isDebug)
					logForDebug(CONST_DEBUG, className, "prepareChangeConfigDataForCSVGeneration", "Inside 'Only for All Components' section. ", null);
				
				String label = egMappingInfo.getTextDescription("configmgmt.changes.detailed.All Components") + "\n";
				String tempNewStartDate = startDate + " " + sthr + ":" + stmin;
				String tempNewEndDate = endDate + " " + endhr + ":" + endmin;
				EgTimeZoneConverter cl;
				cl = new EgTimeZoneConverter(tempNewStartDate,user);
				tempNewStartDate = cl.getDateTime();				
				cl = new EgTimeZoneConverter(tempNewEndDate,user);
				tempNewEndDate = cl.getDateTime();				

				label += egMappingInfo.getTextDescription("configmgmt.changes.detailed." + changeType + " changes") + " " + egMappingInfo.getTextDescription("configmgmt.common.between") + " " + tempNewStartDate + " " + egMappingInfo.getTextDescription("configmgmt.common.and") + " " + tempNewEndDate;
				EgTableAttributes chartTableAttributes = new EgTableAttributes();
				ArrayList chartColNames = new ArrayList();
				ArrayList chartValues = new ArrayList();
				chartColNames.add("C0");
				// The summary maps a change count to the component types with that count. Key -1
				// instead holds a map from type to components, used further down, so it is skipped
				// here.
				TreeMap summary =(TreeMap)processChangeData.getAllComponentSummary(tmap_changeConfigDetails,summaryTestFilter,summaryDescFilter);
				Iterator it = summary.keySet().iterator();
				int count=0;
				int maxValue = 0;
				int top=0;
				ArrayList aList_AllComponentsKeys = new ArrayList();
				while(it.hasNext())
				{
					Integer occurances=(Integer)it.next();
					int newocc = occurances.intValue();
					if(newocc == -1)
						continue;
					aList_AllComponentsKeys.add(occurances);
					maxValue = Math.max(maxValue,occurances.intValue());
				}
				// TreeMap keys ascend, so reversing them puts the highest counts first. For
				// example, keys 2 -> [a, b] and 5 -> [c] give types [c, a, b], counts [5, 2, 2],
				// count 9 and maxValue 5.
				Collections.reverse(aList_AllComponentsKeys);
				ArrayList componentTypesAllList=new ArrayList();
				ArrayList componentTypesIntegerList=new ArrayList();
				for(int i=0;i<aList_AllComponentsKeys.size();i++)
				{
					Integer occurances = (Integer)aList_AllComponentsKeys.get(i);
					int newocc=occurances;
					ArrayList tmp=(ArrayList)summary.get(occurances);
					componentTypesAllList.addAll(tmp);
					for(int j=0; j<tmp.size(); j++)
					{
						componentTypesIntegerList.add(occurances);
						count+=newocc;
					}
				}
				int tempCount=count;
				StringBuffer final_xline= new StringBuffer();
				StringBuffer final_yline= new StringBuffer();
				ArrayList final_yValList=new ArrayList();
				top=0;
				boolean showTop = false;
				final int size;
				// At most tnum types are charted, and reaching tnum, including an exact tie,
				// switches to the Top N title. With tnum 10, 12 types give 10 bars and showTop,
				// while 4 types give 4 bars and the plain total title.
				if(componentTypesAllList.size() < tnum)
				{
					size = componentTypesAllList.size();
				}
				else
				{
					size = tnum;
					showTop = true;
				}
				for(int i=0;i<size;i++)
				{
					String input=(String)componentTypesAllList.get(i);
					Integer x1=(Integer)componentTypesIntegerList.get(i);
					if(!final_yValList.contains(x1))
					{
						final_yValList.add(x1);
					}
					// top adds up only the charted counts, while tempCount keeps the total over
					// every type, so the Top title can show both.
					top+=x1.intValue();
					if(i == 0)
					{
						final_xline.append(egMappingInfo.getComponentTypeDescription(input));
						final_yline.append(x1.intValue());
					}
					else
					{
						final_xline.append("," + egMappingInfo.getComponentTypeDescription(input)); 
						final_yline.append("," + x1.intValue()); 
					}
				}
				String chartTitle = egMappingInfo.getTextDescription("configmgmt.changes.detailed.Total changes") +" : "+ tempCount;
				String range = maxValue + "";
				// The Top title joins its two lines with the two characters backslash and n rather
				// than with a newline. range is the highest single count.
				if(showTop)
					chartTitle = egMappingInfo.getTextDescription("configmgmt.changes.detailed.Top") + " " + size+" " +egMappingInfo.getTextDescription("configmgmt.changes.detailed.component types with maximum changes")+ "  "+ egMappingInfo.getTextDescription("configmgmt.changes.detailed.Changes") + " ("+egMappingInfo.getTextDescription("configmgmt.changes.detailed.Top")+" "+ size +") : "+ top + "\\n" + egMappingInfo.getTextDescription("configmgmt.changes.detailed.Total changes")+" : "+ tempCount;
				try
				{
					// The chart is a URL to EcChartController carrying size, range, title,
					// comma-joined values and labels, and the user name. An encoding failure
					// leaves chartValues empty. The table is marked as image data, so generateCSV
					// leaves it out of the CSV.
					chartValues.add(managerURL + "/final/servlet/com.eg.EcChartController?view=GRAPH&pageName=CHANGE&chartType=bar&height=250&width=" + "550" + "&range=" + URLEncoder.encode(range) + "&chartTitle=" + EgURLEncoder.encode(chartTitle,"UTF-8") + "&sampleValues=" + URLEncoder.encode(final_yline.toString()) + "&barLabels=" + EgURLEncoder.encode(final_xline.toString(),"UTF-8") + "&userName=" + EgURLEncoder.encode(userNameForSchedule,"UTF-8"));
					
				}
				catch(UnsupportedEncodingException uee)
				{}
				
					
				// The empty entry stands for the chart table. The list is replaced below by
				// per-cell entries for the detail table.
				xmlValuesList.add("");	
					
				EgTableModel egtModel = new EgTableModel(chartValues,chartColNames);
				chartTableAttributes.setImageData(true);
				EgTable egt = new EgTable();	
				egt.setModel(egtModel);
				egt.setAttributes(chartTableAttributes);
				pdfTables.add(egt);
				reportAttributes.setSubTitle(label);

				// Entries in this map look like "name:port:type@count". Each type's list is
				// regrouped by the number after '@' in ascending order, so "x@3", "y@1", "z@3"
				// come out as y, x, z.
				TreeMap  cmap = (TreeMap)summary.get(new Integer("-1"));

				TreeMap finalMap = new TreeMap();

				for(int i = 0;i < componentTypesAllList.size();i++)
				{
					String ctype = (String) componentTypesAllList.get(i);
					ArrayList alcomps = (ArrayList) cmap.get(ctype);

					TreeMap tmap_temp = new TreeMap();
					for(int j = 0;j < alcomps.size();j++)
					{	
						String strCustomState = (String)alcomps.get(j);
						String tmp = strCustomState.substring(strCustomState.indexOf("@") + 1);

						Integer ind = new Integer(tmp);

						ArrayList sALTemp = (ArrayList)tmap_temp.get(ind);
						if(sALTemp == null)
						{
							sALTemp = new ArrayList();
							sALTemp.add(strCustomState);

							tmap_temp.put(ind,sALTemp);
						}
						else
						{
							sALTemp.add(strCustomState);
						}
					}
					ArrayList sAL = new ArrayList();
					Set tmpSet_1 = tmap_temp.keySet();
					Iterator it_l = tmpSet_1.iterator();
					while(it_l.hasNext())
					{
						Integer custOps = (Integer)it_l.next();
						ArrayList aTemp  = (ArrayList)tmap_temp.get(custOps);
						for(int k = 0;k < aTemp.size();k++)
						{
							String tmpString = (String)aTemp.get(k);
							sAL.add(tmpString);
						}
					}
					finalMap.put(ctype,sAL);
				}
				EgTableAttributes egtAttr_xml = new EgTableAttributes();
				ArrayList colName_xml  = new ArrayList();
				ArrayList fieldVal_xml = new ArrayList();
				
				xmlValuesList = new ArrayList();
				ArrayList widths = new ArrayList();
				colName_xml.add("C0");
				colName_xml.add("C1");
				colName_xml.add("C2");
				widths.add("");
				widths.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Changed components"));
				widths.add("");
				egtAttr_xml.setTitle(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Changes by component type") + "  [ "+egMappingInfo.getTextDescription("configmgmt.changes.detailed.Number of changed component types")+" : " + componentTypesAllList.size()  + "     "+ egMappingInfo.getTextDescription("configmgmt.changes.detailed.Total Changes") + " : " + tempCount + " ]");

				egtAttr_xml.setColumnNames(widths);

				ArrayList alTmpComps = new ArrayList();
				for(int i = 0;i < componentTypesAllList.size();i++)
				{
					String compTypes = (String) componentTypesAllList.get(i);
					Integer changeCount = (Integer) componentTypesIntegerList.get(i);
					ArrayList al = (ArrayList) finalMap.get(compTypes);
					// Each row holds a type label cell followed by two components, matching the
					// three columns C0 to C2. An odd last component is padded with " ", so three
					// components give two rows, and xmlValuesList gets one empty entry per cell.
					for(int j = 0;j < al.size();j = j + 2)
					{
						fieldVal_xml.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Component Type") + " : " + egMappingInfo.getComponentTypeDescription(compTypes) + " ["+egMappingInfo.getTextDescription("configmgmt.changes.detailed.Changes")+" : "+changeCount + "]");
						xmlValuesList.add("");

						String tmp1 = "";
						for(int k = j;k < j + 2;k++)
						{
							if(k < al.size())
							{
								String compName = (String) al.get(k);
								// The "@count" suffix and the last ':' part are cut off, and so is
								// a trailing ":NULL". "srv:NULL:T@4" shows as "srv [4]", and
								// "srv:8080:T@4" as "srv:8080 [4]".
								String tmpName = compName.substring(0,compName.indexOf('@'));
								String changesCount = compName.substring(compName.indexOf('@') + 1);
								alTmpComps.add(tmpName);
									
								tmpName = new String(tmpName);
								tmpName = tmpName.substring(0, tmpName.lastIndexOf(':'));
								if(tmpName.endsWith(":NULL"))
									tmpName = tmpName.substring(0, tmpName.lastIndexOf(':'));

								fieldVal_xml.add(tmpName+" [" + changesCount + "]");

								tmp1 = tmpName;
								int cnt = 28;
							}
							else
							{
								fieldVal_xml.add(" ");
							}
							xmlValuesList.add("");
						}
					}	
				}
				// aList_tmp now lists every component named in this table, without the count
				// suffix, in type order. Later sections work on these names.
				aList_tmp = alTmpComps;
				EgTableModel egtModelXml=new EgTableModel(fieldVal_xml,colName_xml);
				// Grouping on column 0 lets generateCSV print each type label once as its own line
				// instead of repeating it in every row.
				egtAttr_xml.setDataGrouping(true);
				egtAttr_xml.setDataGroupingField(0);

				EgTable egtableXml=new EgTable();
				egtableXml.setModel(egtModelXml);
				egtableXml.setAttributes(egtAttr_xml);

				pdfTables.add(egtableXml);				
			}

			// Component Type charts the components of the type chosen in ec_option2 by change
			// count, then lists them three per row.
			if(option1.equalsIgnoreCase(optionArr[1]))
			{
				if(isDebug)
					logForDebug(CONST_DEBUG, className, "prepareChangeConfigDataForCSVGeneration", "Inside 'Only for Compoenet Type' section. ", null);
				
				String compType = option2;
				String label = egMappingInfo.getTextDescription("configmgmt.changes.detailed.Component Type") +" : "+ egMappingInfo.getComponentTypeDescription(compType)+ "\n";

				String tempNewStartDate = startDate + " " + sthr + ":" + stmin;
				String tempNewEndDate = endDate + " " + endhr + ":" + endmin;

				EgTimeZoneConverter cl;
				cl = new EgTimeZoneConverter(tempNewStartDate,user);
				tempNewStartDate= cl.getDateTime();

				cl = new EgTimeZoneConverter(tempNewEndDate,user);
				tempNewEndDate= cl.getDateTime();

				label += egMappingInfo.getTextDescription("configmgmt.changes.detailed."  + changeType + " changes") + " " + egMappingInfo.getTextDescription("configmgmt.common.between") + " " + tempNewStartDate + " " + egMappingInfo.getTextDescription("configmgmt.common.and") + " " + tempNewEndDate;
				EgTableAttributes chartTableAttributes = new EgTableAttributes();
				ArrayList chartColNames = new ArrayList();
				ArrayList chartValues = new ArrayList();
				chartColNames.add("C0");
				// Here the summary keys are change counts and the values are component names, read
				// in the same highest-first order as in the All Components section.
				TreeMap summary = (TreeMap)processChangeData.getSummary(tmap_changeConfigDetails,summaryTestFilter,summaryDescFilter);
				Iterator it=summary.keySet().iterator();
				int count=0;
				int maxValue = 0;
				int top=0;
				StringBuffer xline=new StringBuffer();
				StringBuffer yline=new StringBuffer();
				ArrayList aList_Keys = new ArrayList();
				while(it.hasNext())
				{
					Integer occurances=(Integer)it.next();

					aList_Keys.add(occurances);
					maxValue = Math.max(maxValue,occurances.intValue());				
				}
				Collections.reverse(aList_Keys);
				ArrayList componentTypesList=new ArrayList();
				ArrayList aList_Integer=new ArrayList();
				for(int i=0;i<aList_Keys.size();i++)
				{
					Integer occurances=(Integer)aList_Keys.get(i);
					int newocc=occurances.intValue();
					ArrayList tmp=(ArrayList)summary.get(occurances);
					componentTypesList.addAll(tmp);
					for(int j=0; j<tmp.size(); j++)
					{
						aList_Integer.add(occurances);
						count += newocc;
					}
				}	
				
				int tempCount = count;
				boolean showTop = false;
				int size;
				if(componentTypesList.size()<tnum){
					size=componentTypesList.size();
				}else{
					size=tnum;
					showTop = true;
				}
				// aList_tmp becomes the component names ordered from highest to lowest change
				// count.
				aList_tmp = componentTypesList;
				for(int i=0;i<size;i++)
				{
					String name = (String) componentTypesList.get(i);
					// Bar labels drop the last ':' part and a trailing ":NULL", just as in the All
					// Components table.
					name = name.substring(0, name.lastIndexOf(':'));
					if(name.endsWith(":NULL"))
						name = name.substring(0, name.lastIndexOf(':'));
					xline.append((i == 0 ? "" : ",") + name);
					yline.append((i == 0 ? "" : ",") + aList_Integer.get(i));
					top += ((Integer) aList_Integer.get(i)).intValue();
				}
				String chartTitle = egMappingInfo.getTextDescription("configmgmt.changes.detailed.Total changes")+" : "+ tempCount;
				String range = maxValue + "";
				if(showTop)
					chartTitle = egMappingInfo.getTextDescription("configmgmt.changes.detailed.Top") + " " + size+" "+egMappingInfo.getTextDescription("configmgmt.changes.detailed.components with maximum changes")+ "  "+ egMappingInfo.getTextDescription("configmgmt.changes.detailed.Changes") + " ("+egMappingInfo.getTextDescription("configmgmt.changes.detailed.Top")+" "+ size +") : "+ top + "\\n" + egMappingInfo.getTextDescription("configmgmt.changes.detailed.Total changes")+" : "+ tempCount;
				try
				{
					chartValues.add(managerURL + "/final/servlet/com.eg.EcChartController?view=GRAPH&pageName=CHANGE&chartType=bar&height=250&width=" + "550" + "&range=" + URLEncoder.encode(range) + "&chartTitle=" + EgURLEncoder.encode(chartTitle,"UTF-8") + "&sampleValues=" + URLEncoder.encode(yline.toString()) + "&barLabels=" + EgURLEncoder.encode(xline.toString(),"UTF-8") + "&userName=" + EgURLEncoder.encode(userNameForSchedule,"UTF-8"));
					
				}
				catch(UnsupportedEncodingException uee)
				{}
				
					
				xmlValuesList.add("");	
					
				EgTableModel cchartTableModel = new EgTableModel(chartValues,chartColNames);
				chartTableAttributes.setImageData(true);
				EgTable cchartTable = new EgTable();	
				cchartTable.setModel(cchartTableModel);
				cchartTable.setAttributes(chartTableAttributes);
				pdfTables.add(cchartTable);
				reportAttributes.setSubTitle(label);
				
				EgTableAttributes egtAttr_xml = new EgTableAttributes();
				ArrayList colName_xml  = new ArrayList();
				ArrayList fieldVal_xml = new ArrayList();
				
				xmlValuesList = new ArrayList();
				ArrayList widths = new ArrayList();
				colName_xml.add("C0");
				colName_xml.add("C1");
				colName_xml.add("C2");
				widths.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Changed components"));
				widths.add("");
				widths.add("");
				egtAttr_xml.setTitle(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Number of changed components")+" : " + componentTypesList.size()  + "     "+ egMappingInfo.getTextDescription("configmgmt.changes.detailed.Total Changes") + " : " + tempCount);

				egtAttr_xml.setColumnNames(widths);
				// Three components per row, each with its count in brackets. Empty cells in the
				// last row are " ", so seven components give three rows.
				for(int i = 0;i < componentTypesList.size();i = i + 3)
				{
					String temp = "";
					for(int k = i;k < i + 3;k++)
					{
						if(k < componentTypesList.size())
						{
							String name = (String) componentTypesList.get(k);
							String tmpName = name.substring(0, name.lastIndexOf(':'));

							if(tmpName.endsWith(":NULL"))
								tmpName = tmpName.substring(0, tmpName.lastIndexOf(':'));
							fieldVal_xml.add(tmpName + " [" + aList_Integer.get(k) + "]");

							temp = tmpName;
						}
						else
						{
							fieldVal_xml.add(" ");
						}
						xmlValuesList.add("");
					}
				}

				EgTableModel egtModelXml=new EgTableModel(fieldVal_xml,colName_xml);

				EgTable egtableXml=new EgTable();
				egtableXml.setModel(egtModelXml);
				egtableXml.setAttributes(egtAttr_xml);
				pdfTables.add(egtableXml);
			}

			// byDate lists every change in date order from the "Change By Date" entry. For
			// Component Name a chart of the component's tests comes first.
			if(viewBy != null &&((viewBy.equalsIgnoreCase("byDate"))))
			{
				if(isDebug)
					logForDebug(CONST_DEBUG, className, "prepareChangeConfigDataForCSVGeneration", "Inside 'byDate. ", null);
				
				String str = "";
				// Only Component Name gets a chart in this section; the type and all-component
				// charts were already added above.
				if(option1.equalsIgnoreCase(optionArr[0]))
				{
					// aList_tmp.get(0) is the first non-date key, so byDate charts a single
					// component even when several were selected.
					String componentName = (String)aList_tmp.get(0);
					
					String tmp = componentName.substring(0, componentName.lastIndexOf(':'));

					if(tmp.endsWith(":NULL"))
						tmp = tmp.substring(0, tmp.lastIndexOf(':'));

					str = "";

					String tempNewStartDate = startDate + " " + sthr + ":" + stmin;
					String tempNewEndDate = endDate + " " + endhr + ":" + endmin;

					EgTimeZoneConverter cl;
					cl = new EgTimeZoneConverter(tempNewStartDate,user);
					tempNewStartDate = cl.getDateTime();

					cl = new EgTimeZoneConverter(tempNewEndDate,user);
					tempNewEndDate = cl.getDateTime();

					str += egMappingInfo.getTextDescription("configmgmt.changes.detailed."  + changeType + " changes") + " " + egMappingInfo.getTextDescription("configmgmt.common.between") + " " + tempNewStartDate + " " + egMappingInfo.getTextDescription("configmgmt.common.and")  + " " + tempNewEndDate;
					EgTableAttributes chartTableAttributes = new EgTableAttributes();
					ArrayList chartColNames = new ArrayList();
					ArrayList chartValues = new ArrayList();
					chartColNames.add("C0");
					TreeMap summary =(TreeMap)processChangeData.getComponentSummary(componentName,tmap_changeConfigDetails,summaryTestFilter,summaryDescFilter);
					Iterator it=summary.keySet().iterator();
					int count=0;
					int maxValue = 0;
					int top=0;
					ArrayList Integercount = new ArrayList();
					while(it.hasNext())
					{
						Integer occurances=(Integer)it.next();

						Integercount.add(occurances);
						maxValue = Math.max(maxValue,occurances.intValue());				
					}
					Collections.reverse(Integercount);
					ArrayList componentTypesList=new ArrayList();
					ArrayList aList_Integer=new ArrayList();
					StringBuffer xline=new StringBuffer();
					StringBuffer yline=new StringBuffer();
					ArrayList yValueArray=new ArrayList();
					for(int i=0;i<Integercount.size();i++)
					{
						Integer occurances=(Integer)Integercount.get(i);
						int newocc=occurances.intValue();
						ArrayList tmpList=(ArrayList)summary.get(occurances);
						componentTypesList.addAll(tmpList);

						for(int j=0; j<tmpList.size(); j++)
						{
							aList_Integer.add(occurances);
							count+=newocc;
						}
					}							
					boolean showTop = false;
					int size;
					if(componentTypesList.size()<tnum){
						size=componentTypesList.size();
					}else{
						size=tnum;
						showTop = true;
					}
					for(int i=0;i<size;i++)
					{
						String input=(String)componentTypesList.get(i);
						Integer x1=(Integer)aList_Integer.get(i);
						if(!yValueArray.contains(x1))
						{
							yValueArray.add(x1);
						}
						if(i==0)
						{
							// The bars here are labelled with test descriptions, because this
							// summary counts changes per test of one component.
							xline.append(egMappingInfo.getTestDescription(input));
							yline.append(x1.intValue());
						}
						else
						{
							xline.append(","+egMappingInfo.getTestDescription(input));
							yline.append(","+x1.intValue());	
						}
						top+=x1.intValue();
					}
					String chartTitle = egMappingInfo.getTextDescription("configmgmt.changes.detailed.Total Changes")+" : "+ count;
					String range = maxValue + "";
					if(showTop)
						chartTitle = egMappingInfo.getTextDescription("configmgmt.changes.detailed.Top")+ " "  + size +" " + egMappingInfo.getTextDescription("configmgmt.changes.detailed.testnames with maximum changes")+ "   "+ egMappingInfo.getTextDescription("configmgmt.changes.detailed.Changes") + " (" + egMappingInfo.getTextDescription("configmgmt.changes.detailed.Top") + " " + size + ") : "+ top + "\\n" + egMappingInfo.getTextDescription("configmgmt.changes.detailed.Total changes")+" : "+ count;
					try
					{
						chartValues.add(managerURL + "/final/servlet/com.eg.EcChartController?view=GRAPH&pageName=CHANGE&chartType=bar&height=250&width=" + "550" + "&range=" + URLEncoder.encode(range) + "&chartTitle=" + EgURLEncoder.encode(chartTitle,"UTF-8") + "&sampleValues=" + URLEncoder.encode(yline.toString()) + "&barLabels=" + EgURLEncoder.encode(xline.toString(),"UTF-8") + "&userName=" + EgURLEncoder.encode(userNameForSchedule,"UTF-8"));
					
					}
					catch(UnsupportedEncodingException uee){}

					EgTableModel chartTableModel = new EgTableModel(chartValues,chartColNames);
					chartTableAttributes.setImageData(true);

					EgTable cchartTable = new EgTable();	
					cchartTable.setModel(chartTableModel);
					cchartTable.setAttributes(chartTableAttributes);

					pdfTables.add(cchartTable);
					reportAttributes.setSubTitle(str);
				}	

				ArrayList aList_colnames = null;

				// The date-wise rows are filtered by the search values and formatted for the user
				// language. user_language may be stored as a String[] or as a String, and both
				// forms are accepted.
				ArrayList aList_dfr = (ArrayList)tmap_changeConfigDetails.get("Change By Date");
				Object userLanguageValue = queryMapOtherThanDwnlCSV.get("user_language");
				String userLanguage = userLanguageValue instanceof String[] ? ((String[])userLanguageValue)[0] : (String)userLanguageValue;
				ArrayList aList_values = processChangeData.getChangeSummaryForDatewiseData(aList_dfr,filterComponent,filterTest,filterDesc,userLanguage);

				int tempCount = aList_values.size();

					EgTableAttributes egtAttr = new EgTableAttributes();
					ArrayList colName  = new ArrayList();
					ArrayList fieldVal = new ArrayList();
					xmlValuesList = new ArrayList();
					ArrayList headerName =  new ArrayList();
					ArrayList widthArr = new ArrayList();
					// Component Name drops the Component column C1, because the report covers one
					// component. Headers and widths follow the same rule, so a table has six or
					// seven columns.
					colName.add("C0");
					if(!option1.equalsIgnoreCase(optionArr[0]))
						colName.add("C1");
					colName.add("C2");
					colName.add("C3");
					colName.add("C4");
					colName.add("C5");
					colName.add("C6");
					headerName.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Date"));
					if(!option1.equalsIgnoreCase(optionArr[0]))
						headerName.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Component"));
					headerName.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Information"));
					headerName.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Descriptor"));
					headerName.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Measure"));
					headerName.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Previous Value"));
					headerName.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Present Value"));

					// The date column gets width 0 because it is the grouping field, printed as a
					// group line rather than as a cell.
					widthArr.add("0");
					if(option1.equalsIgnoreCase(optionArr[0]))
					{
						widthArr.add("97");
						widthArr.add("230");
						widthArr.add("93");
					}			
					else
					{
						widthArr.add("66");
						widthArr.add("67");
						widthArr.add("200");
						widthArr.add("87");
					}
					widthArr.add("205");
					widthArr.add("205");

					// Each row list holds the date, the address "name:port:type", the test, the
					// descriptor info, and the value, previous and present value, at indexes 0 to
					// 6.
					for(int i = 0;i < tempCount;i++)
					{
						aList_colnames  = (ArrayList) aList_values.get(i);
						String dates = (String)aList_colnames.get(0);
						// The date text is split at its first space. The date part is converted
						// from MM/dd/yyyy to the user's format, and the whole value is then
						// converted to the user's time zone.
						String d1 = dates.substring(0,dates.indexOf(' '));
						String t1 = dates.substring(dates.indexOf(' ') + 1);

						d1 = DateUtil.changeDateFormat(d1,"MM/dd/yyyy",dateFormat);
						EgTimeZoneConverter cl = new EgTimeZoneConverter(d1 + " " + t1,user);
						dates = cl.getDateTime();

						String address = (String) aList_colnames.get(1);
						String shortform = address.substring(0, address.lastIndexOf(':'));

						if(shortform.endsWith(":NULL"))
							shortform = shortform.substring(0,shortform.lastIndexOf(':'));

						String tmp1 = address.substring(address.lastIndexOf(':')+1);
						tmp1 =  egMappingInfo.getComponentTypeDescription(tmp1);
						tmp1 = shortform  + ":" +  tmp1 ;

						String testNAme = (String) aList_colnames.get(2);
						String additionalInfo = (String) aList_colnames.get(3);
						
						Object oValue = aList_colnames.get(4);
						Object oPreviousValue = aList_colnames.get(5);
						Object oPresentValue = aList_colnames.get(6);
							
						// Commas are removed from the date because the grouping cell is later
						// written to the CSV unquoted, as a group line.
						if(dates.indexOf(",") != -1){
							StringTokenizer stk = new StringTokenizer(dates, ",");
							String tmpStr = "";
							while(stk.hasMoreTokens()){
								tmpStr += stk.nextToken();
							}
							dates = tmpStr;
						}
						// Every cell added to fieldVal gets a matching xmlValuesList entry holding
						// the test name. generateCSV can then find a row's test at the index of
						// the row's first cell.
						fieldVal.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Date") +" : "+ dates);
						xmlValuesList.add(testNAme);

						if(!option1.equalsIgnoreCase(optionArr[0]))
						{
							fieldVal.add(tmp1);
							xmlValuesList.add(testNAme);
						}
						fieldVal.add(egMappingInfo.getTestDescription(testNAme));
						xmlValuesList.add(testNAme);
							
						// A descriptor containing ~M~ marks a dynamic test, whose values are
						// paired with measure names from the DYNAMIC_MEASURES_TEST setting for
						// that test.
						String tempForDynamicTest = additionalInfo;
						boolean isDynamicTest = false;
						if(tempForDynamicTest.indexOf("~M~") != -1)
							isDynamicTest = true;
						ArrayList aLDynamicTestMeasures = null;
						if(isDynamicTest)
						{
							aLDynamicTestMeasures = new ArrayList();
							String dynMeasuresTest = egConfigTestsInfo.getServerDisplayValue("DYNAMIC_MEASURES_TEST", testNAme);
							if(dynMeasuresTest != null && dynMeasuresTest.length() > 0)
							{
								StringTokenizer strToMeasures = new StringTokenizer(dynMeasuresTest, ",");
								while(strToMeasures.hasMoreTokens())
								{
									aLDynamicTestMeasures.add(strToMeasures.nextToken());
								}
							}
						}
						boolean flag_informationArt = false;

						// A list-valued change means the whole descriptor is new, and the
						// information cell is flagged [NEW].
						if(oValue instanceof ArrayList)
						{
							flag_informationArt = true;
						}
						if(isDynamicTest == false)
						{
							// A one-character descriptor is shown as N/A.
							if(additionalInfo.length() == 1)
							{
								fieldVal.add("N/A");
								xmlValuesList.add(testNAme);
							}
							else
							{
								if(flag_informationArt)
								{
									fieldVal.add(utils.getInfoForDisplay(additionalInfo) + " [NEW]");
								}
								else
								{
									fieldVal.add(utils.getInfoForDisplay(additionalInfo));
								}
								xmlValuesList.add(testNAme);
							}
						}
						else
						{
							if(utils.getInfoForDisplay(additionalInfo).equals("::E::") || utils.getInfoForDisplay(additionalInfo).equals("##E##"))
							{
								fieldVal.add("N/A");
								xmlValuesList.add(testNAme);
							}
							else
							{
								// The display text is split on ~M~, and the parts are paired by
								// position with the configured measure names. Names "p,q" and text
								// "a~M~b" give "p: a, q: b".
								ArrayList aLDynamicTestValues = (ArrayList)StringUtils.myTokenizer(utils.getInfoForDisplay(additionalInfo), "~M~");	
								int sizeOfDynamicTest = aLDynamicTestValues.size();
								String strInformationForDisplay = "";
								for(int i1 = 0; i1 < sizeOfDynamicTest; i1++)
								{
									String strDynamicTestMeasures = (String)aLDynamicTestMeasures.get(i1);
									String strDynamicTestValues  = (String)aLDynamicTestValues.get(i1);
									if(i1 == (sizeOfDynamicTest - 1))
									{
										strInformationForDisplay += strDynamicTestMeasures + ": " + strDynamicTestValues;
									}
									else
									{
										strInformationForDisplay += strDynamicTestMeasures + ": " + strDynamicTestValues + ", ";
									}
								}	
								if(flag_informationArt)
								{
									fieldVal.add(strInformationForDisplay + " [NEW]");
								}
								else
								{
									fieldVal.add(strInformationForDisplay);
								}
								xmlValuesList.add(testNAme);
							}
						}
							
						// For a dynamic test, a previous value of ##NEW##, ##NEW-INFO## or ##R##
						// labels the value [NEW]. A present value of ##R## labels it [REMOVED].
						if(oValue instanceof String)
						{
							String previousValue = (String)oPreviousValue;
							String presentValue = (String)oPresentValue;
							boolean flag_new = false;
							boolean flag_removed = false;
							if(isDynamicTest && !flag_informationArt)
							{
								if(previousValue.equalsIgnoreCase("##NEW##") || previousValue.equalsIgnoreCase("##NEW-INFO##") || previousValue.equalsIgnoreCase("##R##"))
								{
									flag_new=true;
								}
								else if(presentValue.equalsIgnoreCase("##R##"))
								{
									flag_removed = true;
								}
							}
								if(flag_new)
									fieldVal.add((String)oValue + " [NEW]");
								else if(flag_removed)
									fieldVal.add((String)oValue + " [REMOVED]");
								else
								fieldVal.add((String)oValue);
							xmlValuesList.add(testNAme);

							// Markers become display text: ##NEW## and ##NEW-INFO## show as
							// [N/PV], ##R## as [N/A], and ##Y## and ##N## as the localized Yes and
							// No. Any other text is kept as it is.
							if(previousValue.equalsIgnoreCase("##NEW##") || previousValue.equalsIgnoreCase("##NEW-INFO##"))
								previousValue = "[N/PV]";
							else
								if(previousValue.equalsIgnoreCase("##R##"))
									previousValue = "[N/A]";
								else if(previousValue.equalsIgnoreCase("##Y##"))
									previousValue = egMappingInfo.getTextDescription("configmgmt.common.Yes");
								else if(previousValue.equalsIgnoreCase("##N##"))
									previousValue = egMappingInfo.getTextDescription("configmgmt.common.No");

							fieldVal.add(previousValue);
							xmlValuesList.add(testNAme);

							if(presentValue.equalsIgnoreCase("##R##"))
								presentValue = "[N/A]";
							else if(presentValue.equalsIgnoreCase("##Y##"))
								presentValue = egMappingInfo.getTextDescription("configmgmt.common.Yes");
							else if(presentValue.equalsIgnoreCase("##N##"))
								presentValue = egMappingInfo.getTextDescription("configmgmt.common.No");

							fieldVal.add(presentValue);
							xmlValuesList.add(testNAme);
						}
						else
						{
							ArrayList aList_oValue = (ArrayList)oValue;
							ArrayList aList_oPreviousValue = (ArrayList)oPreviousValue;
							ArrayList aList_oPresentValue = (ArrayList)oPresentValue;

							// Several values for one change are written as extra rows. The first
							// value fills the current row. Each later value repeats the date group
							// cell, blanks the component, test and information cells, and then
							// adds its value, previous and present.
							for(int j = 0;j < aList_oValue.size();j++)
							{
								String Value = (String)aList_oValue.get(j);
								String PreviousValue = (String)aList_oPreviousValue.get(j);
								String PresentValue = (String)aList_oPresentValue.get(j);
								
								if(PreviousValue.equalsIgnoreCase("##NEW##") || PreviousValue.equalsIgnoreCase("##NEW-INFO##"))
									PreviousValue = "[N/PV]";
								else
								{
									if(PreviousValue.equalsIgnoreCase("##R##"))
										PreviousValue = "[N/A]";
									else if(PreviousValue.equalsIgnoreCase("##Y##"))
										PreviousValue = egMappingInfo.getTextDescription("configmgmt.common.Yes");
									else if(PreviousValue.equalsIgnoreCase("##N##"))
										PreviousValue = egMappingInfo.getTextDescription("configmgmt.common.No");	
								}
								if(PresentValue.equalsIgnoreCase("##R##"))
									PresentValue = "[N/A]";
								else if(PresentValue.equalsIgnoreCase("##Y##"))
									PresentValue = egMappingInfo.getTextDescription("configmgmt.common.Yes");
								else if(PresentValue.equalsIgnoreCase("##N##"))
									PresentValue = egMappingInfo.getTextDescription("configmgmt.common.No");	

									
								if(j == 0)
								{
									fieldVal.add(Value);
									fieldVal.add(PreviousValue);
									fieldVal.add(PresentValue);
									xmlValuesList.add(testNAme);
									xmlValuesList.add(testNAme);
									xmlValuesList.add(testNAme);
								}
								else
								{
									fieldVal.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Date") +" : "+ dates);
									xmlValuesList.add(testNAme);
									if(!option1.equalsIgnoreCase(optionArr[0]))
									{
										fieldVal.add(" ");
										xmlValuesList.add(testNAme);
									}
									fieldVal.add(" ");
									fieldVal.add(" ");
										
									fieldVal.add(Value);
									fieldVal.add(PreviousValue);
									fieldVal.add(PresentValue);
									xmlValuesList.add(testNAme);
									xmlValuesList.add(testNAme);
									xmlValuesList.add(testNAme);
									xmlValuesList.add(testNAme);
									xmlValuesList.add(testNAme);
								}
							}
						}
					}
					

					// Grouping on the date column makes generateCSV print one date line for each
					// run of rows with the same date.
					EgTableModel egtModelXml = new EgTableModel(fieldVal,colName);
					egtAttr.setColumnNames(headerName);
					egtAttr.setDataGrouping(true);
					egtAttr.setDataGroupingField(0);

					egtAttr.setFieldWidths(widthArr);
					EgTable egtableXml=new EgTable();
					egtableXml.setModel(egtModelXml);
					egtableXml.setAttributes(egtAttr);
					pdfTables.add(egtableXml);

					egtAttr.setTitle(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Total Changes")+" : " + aList_values.size());

				for(int i = 0;i < aList_values.size();i++)
				{
					aList_colnames  = (ArrayList) aList_values.get(i);

					String dates = (String)aList_colnames.get(0);
					String d1 = dates.substring(0,dates.indexOf(' '));

					String t1 = dates.substring(dates.indexOf(' ') + 1);

					d1 = DateUtil.changeDateFormat(d1,"MM/dd/yyyy",dateFormat);
					EgTimeZoneConverter cl = new EgTimeZoneConverter(d1 + " " + t1,user);
					dates = cl.getDateTime();

					String address = (String) aList_colnames.get(1);
					String shortform = address.substring(0, address.lastIndexOf(':'));

					if(shortform.endsWith(":NULL"))
						shortform = shortform.substring(0,shortform.lastIndexOf(':'));

					String compType = address.substring(address.lastIndexOf(':')+1);
					String address2 = shortform + ":" + egMappingInfo.getComponentTypeDescription(compType);
					String testNAme = (String) aList_colnames.get(2);
					String additionalInfo = (String) aList_colnames.get(3);
					
					Object oValue = aList_colnames.get(4);
					Object oPreviousValue = aList_colnames.get(5);
					Object oPresentValue = aList_colnames.get(6);

					HashMap hMapForChanges =(HashMap) hMap_XmlCountMap.get(testNAme);
					int countForChange = 0;
					int count = 0;
					String valueNAme = egMappingInfo.getTestDescription(testNAme);
					String toolTipName = "";							
					String value2 = "";
					boolean flag_test = false;
					String value = testNAme;									
					flag_test = checkXMLTest(testsList,compType,value);
					toolTipName = "";
					if(flag_test == true)
					{
						EgThresholdInfo egTestThData = new EgThresholdInfo("manager");
						String tMeasure[] = egTestThData.getMeasurementsForTest(value);
						ArrayList aMeasure = new ArrayList();
						
						if(tMeasure != null && tMeasure.length > 0)
						{
							aMeasure.addAll(Arrays.asList(tMeasure));
						}

						for(int l1 = 0;l1 < aMeasure.size();l1++)
						{
							if(oValue.toString().equals(egMappingInfo.getMeasureDescription(value,(String)aMeasure.get(l1))))
							{
								value = (String)aMeasure.get(l1);
								toolTipName = oValue.toString();
								break;
							}
						}
					}
					
					String tempForDynamicTest = additionalInfo;
					boolean isDynamicTest = false;
					if(tempForDynamicTest.indexOf("~M~") != -1)
						isDynamicTest = true;
					ArrayList aLDynamicTestMeasures = null;
					if(isDynamicTest)
					{
						aLDynamicTestMeasures = new ArrayList();
						String dynMeasuresTest = (String)egConfigTestsInfo.getServerDisplayValue("DYNAMIC_MEASURES_TEST", testNAme);
						if(dynMeasuresTest != null && dynMeasuresTest.length() > 0)
						{
							StringTokenizer strToMeasures = new StringTokenizer(dynMeasuresTest, ",");
							while(strToMeasures.hasMoreTokens())
							{
								aLDynamicTestMeasures.add(strToMeasures.nextToken());
							}
						}
					}
					boolean flag_informationArt = false;
					if(oValue instanceof ArrayList)
					{
						flag_informationArt = true;
					}
					if(isDynamicTest == false)
					{
						utils.getInfoForDisplay(additionalInfo);
					}
							
					if(oValue instanceof String)
					{
						if(hMapForChanges != null && hMapForChanges.containsKey(oValue))
						{
							String numberOfChanges = (String) hMapForChanges.get(oValue);
							count = Integer.parseInt(numberOfChanges);
						}
						String previousValue = (String)oPreviousValue;
						String presentValue = (String)oPresentValue;
						try
						{
							if(EcUtils.isUTF8(previousValue.getBytes()))
								previousValue = EcUtils.printSkippedBomString(previousValue.getBytes());
							
							if(EcUtils.isUTF8(presentValue.getBytes()))
								presentValue = EcUtils.printSkippedBomString(presentValue.getBytes());
						}
						catch(Exception jbex){}
						boolean flag_new = false;
						boolean flag_removed = false;
						if(isDynamicTest && !flag_informationArt)
						{
							if(previousValue.equalsIgnoreCase("##NEW##") || previousValue.equalsIgnoreCase("##NEW-INFO##") || previousValue.equalsIgnoreCase("##R##"))
							{
								flag_new=true;
							}
							else if(presentValue.equalsIgnoreCase("##R##"))
							{
								flag_removed = true;
							}
						}
							
							
						if(previousValue.equalsIgnoreCase("##NEW##") || previousValue.equalsIgnoreCase("##NEW-INFO##"))
							previousValue = "[N/PV]";
						else
							if(previousValue.equalsIgnoreCase("##R##"))
								previousValue = "[N/A]";
							else if(previousValue.equalsIgnoreCase("##Y##"))
								previousValue = egMappingInfo.getTextDescription("configmgmt.common.Yes");
							else if(previousValue.equalsIgnoreCase("##N##"))
								previousValue = egMappingInfo.getTextDescription("configmgmt.common.No");

						if(presentValue.equalsIgnoreCase("##R##"))
							presentValue = "[N/A]";
						else if(presentValue.equalsIgnoreCase("##Y##"))
							presentValue = egMappingInfo.getTextDescription("configmgmt.common.Yes");
						else if(presentValue.equalsIgnoreCase("##N##"))
							presentValue = egMappingInfo.getTextDescription("configmgmt.common.No");
					}
					else
					{
						ArrayList aList_oValue = (ArrayList)oValue;
						ArrayList aList_oPreviousValue = (ArrayList)oPreviousValue;
						ArrayList aList_oPresentValue = (ArrayList)oPresentValue;

						for(int j = 0;j < aList_oValue.size();j++)
						{
							String Value = (String)aList_oValue.get(j);
							String PreviousValue = (String)aList_oPreviousValue.get(j);
							String PresentValue = (String)aList_oPresentValue.get(j);
							try
							{
								if(EcUtils.isUTF8(PreviousValue.getBytes()))
									PreviousValue = EcUtils.printSkippedBomString(PreviousValue.getBytes());
								
								if(EcUtils.isUTF8(PresentValue.getBytes()))
									PresentValue = EcUtils.printSkippedBomString(PresentValue.getBytes());
							}
							catch(Exception jbex){}
							if(hMapForChanges != null && hMapForChanges.containsKey(Value))
							{
								String numberOfChanges = (String) hMapForChanges.get(Value);
								count = Integer.parseInt(numberOfChanges);
							}
								
							if(PreviousValue.equalsIgnoreCase("##NEW##") || PreviousValue.equalsIgnoreCase("##NEW-INFO##"))
								PreviousValue = "[N/PV]";
							else
								if(PreviousValue.equalsIgnoreCase("##R##"))
									PreviousValue = "[N/A]";
								else if(PreviousValue.equalsIgnoreCase("##Y##"))
									PreviousValue = egMappingInfo.getTextDescription("configmgmt.common.Yes");
								else if(PreviousValue.equalsIgnoreCase("##N##"))
									PreviousValue = egMappingInfo.getTextDescription("configmgmt.common.No");	

							if(PresentValue.equalsIgnoreCase("##R##"))
								PresentValue = "[N/A]";
							else if(PresentValue.equalsIgnoreCase("##Y##"))
								PresentValue = egMappingInfo.getTextDescription("configmgmt.common.Yes");
							else if(PresentValue.equalsIgnoreCase("##N##"))
								PresentValue = egMappingInfo.getTextDescription("configmgmt.common.No");	
						}
					}
				}
			}
			else
			{
				// Any view other than byDate writes, for each component, an optional heading table
				// and a chart of its tests. It then adds one table per test listing descriptor,
				// measure, change date, previous and present value.
				if(isDebug)
					logForDebug(CONST_DEBUG, className, "prepareChangeConfigDataForCSVGeneration", "Inside 'else' section. ", null);
				
				ArrayList arrChangeKeys = aList_tmp;
				String str = "";
				for(int i = 0;i < arrChangeKeys.size();i++)
				{
					// componentName is a key of the details map, and its value holds that
					// component's data per test.
					String componentName = (String)arrChangeKeys.get(i);
					TreeMap componentValue = (TreeMap)tmap_changeConfigDetails.get(componentName);
					String tmp = componentName.substring(0, componentName.lastIndexOf(':'));

					if(tmp.endsWith(":NULL"))
						tmp = tmp.substring(0, tmp.lastIndexOf(':'));

					// The type is the text after the last ':', cut at an '@' when one is present.
					String compType = componentName.substring(componentName.lastIndexOf(":") + 1);
					if(compType.indexOf("@") != -1)
						compType = compType.substring(0,compType.indexOf("@"));

					str = egMappingInfo.getTextDescription("configmgmt.changes.detailed.Component Name") +" : "+  tmp + "\n" + egMappingInfo.getTextDescription("configmgmt.changes.detailed.Component Type") +" : "+ egMappingInfo.getComponentTypeDescription(compType) + "\n";

					// The range line uses the TimeLineBean times when a timeline is set. Otherwise
					// it uses the raw dates with the padded hour and minute. Both ends are
					// converted to the user's time zone.
					if(option != null && !option.equalsIgnoreCase("Any"))
					{
						String tempStartDate = startDateTime;
						String tempEndDate = endDateTime;

						EgTimeZoneConverter cl;
						cl = new EgTimeZoneConverter(startDateTime,user);
						tempStartDate = cl.getDateTime();								
						cl = new EgTimeZoneConverter(endDateTime,user);
						tempEndDate = cl.getDateTime();								
						str += egMappingInfo.getTextDescription("configmgmt.changes.detailed." + changeType + " changes") + " " + egMappingInfo.getTextDescription("configmgmt.common.between") + " "+ tempStartDate + " " + egMappingInfo.getTextDescription("configmgmt.common.and") + " " + tempEndDate;
					}
					else
					{
						String tempStartDate = startDate + " " + sthr + ":" + stmin;
						String tempEndDate = endDate + " " + endhr + ":" + endmin;
						EgTimeZoneConverter cl;
						cl = new EgTimeZoneConverter(tempStartDate,user);
						tempStartDate = cl.getDateTime();								
					
						cl = new EgTimeZoneConverter(tempEndDate,user);
						tempEndDate = cl.getDateTime();								
						str += egMappingInfo.getTextDescription("configmgmt.changes.detailed." + changeType + " changes") + " " + egMappingInfo.getTextDescription("configmgmt.common.between") + " " + tempStartDate + " " + egMappingInfo.getTextDescription("configmgmt.common.and") + " " + tempEndDate;
					}

					// A "Changes in" heading table is added for type and all-component reports,
					// and whenever more than one component is listed.
					if(option1.equalsIgnoreCase(optionArr[1]) || option1.equalsIgnoreCase(optionArr[2]) || arrChangeKeys.size() > 1)
					{
						EgTableAttributes egtAttr = new EgTableAttributes();
						ArrayList colName = new ArrayList();
						ArrayList fieldVal = new ArrayList();

						ArrayList label = new ArrayList();
						ArrayList width = new ArrayList();

						if(option1.equalsIgnoreCase(optionArr[1]))
						{
							colName.add("C0");
							label.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Component Name"));
							width.add("520");

							egtAttr.setStartX(300);
							fieldVal.add(tmp);
						}
						else
						{
							colName.add("C0");
							colName.add("C1");

							label.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Component Name"));
							label.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Component Type"));

							width.add("360");
							width.add("360");

							egtAttr.setStartX(100);
							fieldVal.add(tmp);

							// The type shown here is everything after the last ':', without the
							// '@' cut applied to compType above.
							fieldVal.add(egMappingInfo.getComponentTypeDescription(componentName.substring(componentName.lastIndexOf(":") + 1)));
						}
						
						EgTableModel egtTableModel = new EgTableModel(fieldVal,colName);
						egtAttr.setColumnNames(label);

						egtAttr.setFieldWidths(width);
						egtAttr.setTitle(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Changes in"));

						EgTable egt_1 = new EgTable();	
						egt_1.setModel(egtTableModel);
						egt_1.setAttributes(egtAttr);

						pdfTables.add(egt_1);
						if(option1.equalsIgnoreCase(optionArr[0]))
							xmlValuesList.add(""); // as each table after it has its test there
					}

					{
						EgTableAttributes chartTableAttributes = new EgTableAttributes();
						ArrayList chartColNames = new ArrayList();
						ArrayList chartValues = new ArrayList();

						chartColNames.add("C0");

						TreeMap summary = (TreeMap)processChangeData.getComponentSummary(componentName,tmap_changeConfigDetails,summaryTestFilter,summaryDescFilter);
						Iterator it = summary.keySet().iterator();
						int count = 0;
						int maxValue = 0;
						int top=0;

						ArrayList aList_Keys=new ArrayList();
						while(it.hasNext())

						{
							Integer occurances = (Integer)it.next();

							aList_Keys.add(occurances);
							maxValue = Math.max(maxValue,occurances.intValue());				
						}

						Collections.reverse(aList_Keys);
						
						ArrayList componentTypesList=new ArrayList();
						ArrayList aList_Integer=new ArrayList();
						for(int ii=0;ii<aList_Keys.size();ii++)
						{
							Integer occurances = (Integer)aList_Keys.get(ii);
							int newocc=occurances.intValue();
							ArrayList tmp1=(ArrayList)summary.get(occurances);
							componentTypesList.addAll(tmp1);
							for(int j=0; j<tmp1.size(); j++)
							{
								aList_Integer.add(occurances);
								count+=newocc;
							}
						}
						int tempCount = count;
						boolean showTop = false;
						int size;
						if(componentTypesList.size()<tnum)
						{
							size=componentTypesList.size();
						}
						else
						{
							size=tnum;
							showTop = true;
						}
						ArrayList final_yValList=new ArrayList();
						StringBuffer final_xline=new StringBuffer();
						StringBuffer final_yline=new StringBuffer();
						top=0;
						
						for(int ii=0;ii<size;ii++)
						{
							String input1=(String)componentTypesList.get(ii);
							Integer x1=(Integer)aList_Integer.get(ii);
							if(!final_yValList.contains(x1))
							{
								final_yValList.add(x1);
							}

							top+=x1.intValue();
							if(ii==0)
							{
								final_xline.append(egMappingInfo.getTestDescription(input1));
							    final_yline.append(x1.intValue());
							}
							else
							{
								final_xline.append(","+egMappingInfo.getTestDescription(input1));
								final_yline.append(","+x1.intValue());	
							}
							
						}
						String chartTitle = egMappingInfo.getTextDescription("configmgmt.changes.detailed.Total Changes")+" : "+tempCount;
						String range = maxValue + "";
						if(showTop)
						{
							chartTitle = egMappingInfo.getTextDescription("configmgmt.changes.detailed.Top") + " " + size+" "+egMappingInfo.getTextDescription("configmgmt.changes.detailed.testnames with maximum changes")+ "   "+ egMappingInfo.getTextDescription("configmgmt.changes.detailed.Changes") + " ("+egMappingInfo.getTextDescription("configmgmt.changes.detailed.Top")+" "+ size +") : "+ top + "\\n" + egMappingInfo.getTextDescription("configmgmt.changes.detailed.Total changes")+" : "+ tempCount;
							String tmpchartTitle = egMappingInfo.getTextDescription("configmgmt.changes.detailed.Top") + " " + size +" " + egMappingInfo.getTextDescription("configmgmt.changes.detailed.testnames with maximum changes")+ " " + egMappingInfo.getTextDescription("configmgmt.changes.detailed.Changes") +" (" + egMappingInfo.getTextDescription("configmgmt.changes.detailed.Top") + " " +size + ") : "+ top + " " + egMappingInfo.getTextDescription("configmgmt.changes.detailed.Total changes") + " : "+ tempCount;
						}
						try
						{
							chartValues.add(managerURL + "/final/servlet/com.eg.EcChartController?view=GRAPH&pageName=CHANGE&chartType=bar&height=250&width=" + "550" + "&range=" + URLEncoder.encode(range) + "&chartTitle=" + EgURLEncoder.encode(chartTitle,"UTF-8") + "&sampleValues=" + URLEncoder.encode(final_yline.toString()) + "&barLabels=" + EgURLEncoder.encode(final_xline.toString(),"UTF-8") + "&userName=" + EgURLEncoder.encode(userNameForSchedule,"UTF-8"));
						}
						catch(UnsupportedEncodingException uee){}

						xmlValuesList.add("");	
						EgTableModel egtModel = new EgTableModel(chartValues,chartColNames);
						
						chartTableAttributes.setImageData(true);

						EgTable egt = new EgTable();	
						egt.setModel(egtModel);
						egt.setAttributes(chartTableAttributes);

						pdfTables.add(egt);
						// The component's data is summarized as test -> descriptor -> measure ->
						// list of [date, previous, present] entries, which the loops below walk.
						TreeMap tmap_KeyDateValue = (TreeMap)processChangeData.getComponentSummary(componentValue,summaryTestFilter,summaryDescFilter);

						for(int eachTest=0; eachTest < componentTypesList.size(); eachTest++)
						{	
							String testName=(String)componentTypesList.get(eachTest);
							Integer testValue=(Integer)aList_Integer.get(eachTest);
							TreeMap testmap1=(TreeMap)tmap_KeyDateValue.get(testName);
							Iterator it1 = testmap1.keySet().iterator();
							boolean flag_test = false;
							flag_test = checkXMLTest(testsList,compType,testName);
							// Each test table gets one xmlValuesList entry, so the list follows
							// the table positions that generateCSV reads by index in byInformation
							// mode.
							xmlValuesList.add(testName);
							HashMap hMapForChanges = (HashMap) hMap_XmlCountMap.get(testName);

							EgTableAttributes egtAttr_xml = new EgTableAttributes();
							ArrayList colName_xml  = new ArrayList();
							ArrayList fieldVal_xml = new ArrayList();
							ArrayList aList_colName = new ArrayList();
							ArrayList widthArr = new ArrayList();
							
							egtAttr_xml.setTitle(egMappingInfo.getTestDescription(testName) +" ("+egMappingInfo.getTextDescription("configmgmt.changes.detailed.Changes")+" : " + testValue+")");
							// Whether the test is dynamic is judged from its first descriptor
							// only.
							String tempForDynamicTest = (String)testmap1.firstKey();
							boolean isDynamicTest = false;
							if(tempForDynamicTest.indexOf("~M~") != -1)
								isDynamicTest = true;
							ArrayList aLDynamicTestMeasures = null;
							if(isDynamicTest)
							{
								aLDynamicTestMeasures = new ArrayList();
								String dynMeasuresTest = (String)egConfigTestsInfo.getServerDisplayValue("DYNAMIC_MEASURES_TEST", testName);
								if(dynMeasuresTest != null && dynMeasuresTest.length() > 0)
								{
									StringTokenizer strToMeasures = new StringTokenizer(dynMeasuresTest, ",");
									while(strToMeasures.hasMoreTokens())
									{
										aLDynamicTestMeasures.add(strToMeasures.nextToken());
									}
								}
							}

							boolean flag_called = false;
							while(it1.hasNext())
							{
								String descrip = (String)it1.next();
								// The first descriptor fixes the column layout. "+" or an
								// empty-info marker gives four columns without a descriptor.
								// Anything else gives five columns grouped on the descriptor.
								if(flag_called == false)
								{
									boolean flag_dynamic = false;
									if(descrip.equals("+") || utils.getInfoForDisplay(descrip).equals("::E::") || utils.getInfoForDisplay(descrip).equals("##E##"))
									{
										flag_dynamic = true;
									}

									if(flag_dynamic == false)
									{
										colName_xml.add("C0");
										colName_xml.add("C1");
										colName_xml.add("C2");
										colName_xml.add("C3");
										colName_xml.add("C4");
										
										aList_colName.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Descriptor"));
										aList_colName.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Measure"));
										aList_colName.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Change Date"));
										aList_colName.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Previous Value"));
										aList_colName.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Present Value"));

										widthArr.add("0");
										widthArr.add("140");
										widthArr.add("140");
										widthArr.add("275");
										widthArr.add("275");

										egtAttr_xml.setDataGrouping(true);
										egtAttr_xml.setDataGroupingField(0);
										egtAttr_xml.setFieldWidths(widthArr);
									}
									else
									{
										colName_xml.add("C0");
										colName_xml.add("C1");
										colName_xml.add("C2");
										colName_xml.add("C3");
										aList_colName.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Measure"));
										aList_colName.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Change Date"));
										aList_colName.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Previous Value"));
										aList_colName.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Present Value"));

										widthArr.add("140");
										widthArr.add("140");
										widthArr.add("275");
										widthArr.add("275");
										egtAttr_xml.setFieldWidths(widthArr);
									}
									
									flag_called = true;
								}
								TreeMap DateValues = (TreeMap)testmap1.get(descrip);
								
								Iterator it_k = DateValues.keySet().iterator();
								String value2 = "";
								int newFlag = 0;
								// A ~NEW-INFO~ marker is cut away together with everything before
								// it, the marker being 10 characters long, and the descriptor is
								// flagged [NEW].
								int indexValue = descrip.indexOf("~NEW-INFO~");
								if(indexValue != -1)
								{
									newFlag = 1;
									descrip = descrip.substring(indexValue + 10);
								}
								String descripForDisplay = "";
								if(descrip.equals("+") || utils.getInfoForDisplay(descrip).equals("::E::") || utils.getInfoForDisplay(descrip).equals("##E##"))
								{
								}
								else
								{
									String descripShortForm = "";
									if(isDynamicTest == false)
									{
										descripShortForm = utils.getInfoForDisplay(descrip);
									}
									else
									{
										// Dynamic descriptors are built twice: once with bold
										// measure names for descripShortForm, and once as plain
										// "measure: value" text for the CSV cell.
										ArrayList aLDynamicTestValues = (ArrayList)StringUtils.myTokenizer(utils.getInfoForDisplay(descrip), "~M~");	
										int sizeOfDynamicTest = aLDynamicTestValues.size();
										for(int i1 = 0; i1 < sizeOfDynamicTest; i1++)
										{
											String strDynamicTestMeasures = (String)aLDynamicTestMeasures.get(i1);
											String strDynamicTestValues  = (String)aLDynamicTestValues.get(i1);
											if(i1 == (sizeOfDynamicTest - 1))
											{
												descripShortForm += "<b>" + strDynamicTestMeasures + "</b>: " + strDynamicTestValues;
												descripForDisplay += strDynamicTestMeasures + ": " + strDynamicTestValues;
											}
											else
											{
												descripShortForm += "<b>" + strDynamicTestMeasures + "</b>: " + strDynamicTestValues + ", ";
												descripForDisplay += strDynamicTestMeasures + ": " + strDynamicTestValues + ", ";
											}
										}
									}
								}

								String value = testName;
								egMappingInfo.getTestDescription(testName);

								while(it_k.hasNext())
								{
									String measure = (String)it_k.next();
									ArrayList aList_measureVal = (ArrayList)DateValues.get(measure);
									boolean measureCalled = false;

									String numberOfChanges = "0";
									if(hMapForChanges != null && hMapForChanges.containsKey(measure))
									{
										numberOfChanges = (String) hMapForChanges.get(measure);
									}
									int mcount = Integer.parseInt(numberOfChanges);

									// Each entry is [date, previous, present] for one change of
									// this measure.
									for(int l = 0;l < aList_measureVal.size();l++)
									{
										ArrayList aList_value = (ArrayList) aList_measureVal.get(l);
										String previousValue = (String) aList_value.get(1);							
										String presentValue = (String) aList_value.get(2);

										String toolTipName = "";
										value2 = "";
										value = testName;
										if(flag_test)
										{
											String tMeasure[] = new EgThresholdInfo("manager").getMeasurementsForTest(value);
											ArrayList aMeasure = new ArrayList();
											if(tMeasure != null && tMeasure.length > 0)
											{
												aMeasure.addAll(Arrays.asList(tMeasure));
											}
											for(int l1 = 0;l1 < aMeasure.size();l1++)
											{
												if(measure.equals(egMappingInfo.getMeasureDescription(value,(String)aMeasure.get(l1))))
												{
													value2 = (String)aMeasure.get(l1);
													toolTipName = measure;
													break;
												}
											}
										}
										if(isDynamicTest == false)
										{
											// For ordinary tests only real changes are listed.
											// Rows with identical values, or with ##R## on either
											// side, are skipped.
											if(!presentValue.equals(previousValue) && !previousValue.equalsIgnoreCase("##R##") && !presentValue.equalsIgnoreCase("##R##"))
											{
												// The descriptor cell is the grouping column. Each
												// row repeats it so that generateCSV can group the
												// rows.
												if(!descrip.equals("+"))
												{
													if(newFlag == 1)
														fieldVal_xml.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Descriptor")+" : " + utils.getInfoForDisplay(descrip) + " [NEW]");
													else
														fieldVal_xml.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Descriptor")+" : " + utils.getInfoForDisplay(descrip));
												}
									

												// The measure name appears on its first listed row
												// only; later rows of the same measure get a blank
												// cell.
												if(measureCalled == false)
												{
													fieldVal_xml.add(measure);
													measureCalled = true;
												}
												else
												{
													fieldVal_xml.add(" ");
												}

												String des = (String)aList_value.get(0);

												String d =des.substring(0,des.indexOf(' '));
												String t = des.substring(des.indexOf(' ') +1);
												d  = DateUtil.changeDateFormat(d,"MM/dd/yyyy",dateFormat);
												des = d + " " + t;
											
												EgTimeZoneConverter cl = new EgTimeZoneConverter(des,user);
												des = cl.getDateTime();
																
												if(des.indexOf(",") != -1){
													StringTokenizer stk = new StringTokenizer(des, ",");
													String tmpStr = "";
													while(stk.hasMoreTokens()){
														tmpStr += stk.nextToken();
													}
													des = tmpStr;
												}
												fieldVal_xml.add(des);

												if(previousValue.equalsIgnoreCase("##Y##"))
													fieldVal_xml.add(egMappingInfo.getTextDescription("configmgmt.common.Yes"));
												else
													if(previousValue.equalsIgnoreCase("##N##"))
														fieldVal_xml.add(egMappingInfo.getTextDescription("configmgmt.common.No"));
													else
													{
														// Only ##NEW## becomes [N/PV] here. Any other
														// previous value is written as it is.
														if(previousValue.equalsIgnoreCase("##NEW##"))
															previousValue = "[N/PV]";
														fieldVal_xml.add(previousValue);
													}
												if(presentValue.equalsIgnoreCase("##Y##"))
													fieldVal_xml.add(egMappingInfo.getTextDescription("configmgmt.common.Yes"));
												else
													if(presentValue.equalsIgnoreCase("##N##"))
														fieldVal_xml.add(egMappingInfo.getTextDescription("configmgmt.common.No"));
													else
														fieldVal_xml.add(presentValue);
											}
										}
										else
										{
											// In dynamic tables the descriptor cell is written
											// unless the info is an empty-info marker, which
											// matches the four-column layout chosen for such
											// descriptors.
											if(utils.getInfoForDisplay(descrip).equals("::E::") || utils.getInfoForDisplay(descrip).equals("##E##"))
											{
											}
											else
											{
												if(newFlag == 1)
													fieldVal_xml.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Descriptor")+" : " + descripForDisplay + " [NEW]");
												else
													fieldVal_xml.add(egMappingInfo.getTextDescription("configmgmt.changes.detailed.Descriptor")+" : " + descripForDisplay);
											}
											boolean flag_new = false;
											boolean flag_removed = false;
											if(newFlag == 0)
											{
												if(previousValue.equalsIgnoreCase("##NEW##") || previousValue.equalsIgnoreCase("##NEW-INFO##") || previousValue.equalsIgnoreCase("##R##"))
												{
													flag_new=true;
												}
												else if(presentValue.equalsIgnoreCase("##R##"))
												{
													flag_removed = true;
												}
											}
											if(flag_new)
												fieldVal_xml.add(measure + " [NEW]");
											else if(flag_removed)
												fieldVal_xml.add(measure + " [REMOVED]");
											else
												fieldVal_xml.add(measure);
											String des = (String)aList_value.get(0);
											String d =des.substring(0,des.indexOf(' '));
											String t = des.substring(des.indexOf(' ') +1);
											d  = DateUtil.changeDateFormat(d,"MM/dd/yyyy",dateFormat);
											des = d + " " + t;
											EgTimeZoneConverter cl = new EgTimeZoneConverter(des,user);
											des = cl.getDateTime();
															
											fieldVal_xml.add(des);

											if(previousValue.equalsIgnoreCase("##NEW##") || previousValue.equalsIgnoreCase("##NEW-INFO##"))
											{
												previousValue = "[N/PV]";
											}
											else if(previousValue.equalsIgnoreCase("##R##"))
												previousValue = "[N/A]";
										
											fieldVal_xml.add(previousValue);

											if(presentValue.equalsIgnoreCase("##R##"))
												presentValue = "[N/A]";
										
											fieldVal_xml.add(presentValue);
										}
									}
								}
							}
							EgTableModel egtModelXml = new EgTableModel(fieldVal_xml,colName_xml);
								
							egtAttr_xml.setColumnNames(aList_colName);
							EgTable egtableXml = new EgTable();
							egtableXml.setModel(egtModelXml);
							egtableXml.setAttributes(egtAttr_xml);
							pdfTables.add(egtableXml);
						}
					}
				}
				if(option1.equalsIgnoreCase(optionArr[0]))
					reportAttributes.setSubTitle(arrChangeKeys.size() == 1 ? str : str.substring(str.lastIndexOf("\n") + 1)); // several components: each has its own table of its name
			}
			
			// generateCSV reads these back: attributes for the titles, the tables, the test list
			// (per table or per cell) and viewBy.
			pdfData.setAttributes(reportAttributes);
			pdfData.setData(pdfTables);
			pdfData.setTest(xmlValuesList);
			pdfData.setViewBy(viewBy);
			}
		if(isDebug)
			logForDebug(CONST_DEBUG, className, "prepareChangeConfigDataForCSVGeneration", "pdfData: " + pdfData, null);
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "prepareChangeConfigDataForCSVGeneration", "Exiting",null);
		return pdfData;
	}
	/**
	 * Groups the selected "name:port:type" strings by type. Each string is URL-decoded, or kept as
	 * it is if decoding fails. The type is the text after the last ':', and the name is the rest.
	 * Returns null for a null or empty array.
	 */
	private TreeMap getTreeMap(String[] selectedCompsPrevious)
	{
		TreeMap tmap_selectedComponentsPrevious = null;
		if(selectedCompsPrevious != null && selectedCompsPrevious.length > 0)
		{
			tmap_selectedComponentsPrevious = new TreeMap ();
			for(int l = 0;l < selectedCompsPrevious.length;l++)
			{
				String componentName = (String)selectedCompsPrevious[l];
				try{
					componentName = EgURLDecoder.decode(componentName,"UTF-8");
				}catch(Exception ex){
				}
				String strType = "";
				String cmpNm = "";
				strType = componentName.substring(componentName.lastIndexOf(":") + 1);
				// For the one type compared here, the name is the first two ':' tokens and the
				// type is the next two. Such strings need at least four tokens.
				if(strType.equals("Oracle_server"))
				{
					StringTokenizer str = new StringTokenizer(componentName,":");
					cmpNm= (str.nextToken()+ ":"+ str.nextToken());
					strType= (str.nextToken() + ":" + str.nextToken());
				}
				else
				{
					cmpNm= componentName.substring(0,componentName.lastIndexOf(":"));
				}
				// "a:1:X" and "b:2:X" give X -> [a:1, b:2], keeping the order in which they were
				// selected.
				if(tmap_selectedComponentsPrevious.containsKey(strType))
				{
					ArrayList compNames = (ArrayList)tmap_selectedComponentsPrevious.get(strType);
					compNames.add(cmpNm);
				}	
				else
				{
					ArrayList compNames = new ArrayList();
					compNames.add(cmpNm);
					tmap_selectedComponentsPrevious.put(strType,compNames);
				}
			}
		}
		
		return tmap_selectedComponentsPrevious;
	}

	
	/** This method will return the components associated with the given criteria value and option value
	 * 
	 * @param user
	 * @param str_View
	 * @param str_Option
	 * @param str_Prev_View
	 * @return - Returns the components associated with the given criteria value and option value
	 */
	private ArrayList getAssociatedComponents(User user,String str_View,String str_Option,String str_Prev_View)
	{
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "getAssociatedComponents", "Entered",null);
		if(isDebug)
			logForDebug(CONST_DEBUG, className, "getAssociatedComponents", "Given arguments:- user: " + user + ", view: " + str_View + ", option: " + str_Option + ", criteriaPrevious: " + str_Prev_View,null);
		
		// Stays empty when a view matches but yields no option or no associates.
		ArrayList aListAssociatedComponents = new ArrayList();

		EgGroupInfo groupInfo = new EgGroupInfo();
		EgTopoInfo topoInfo = groupInfo.getTopoInfoObject();
				
		// The option is URL-decoded once, and the raw text is kept if decoding fails.
		if(str_Option != null)
		{
			try{
				str_Option = EgURLDecoder.decode(str_Option,"UTF-8");
			}catch(Exception ex){
			}
		}
		List componentsList = null;
		List associatedComponents = null;

		// componentsList is every server the user may see. It is also the result when the view is
		// null or none of Zone, Service or Segment.
		componentsList = new Vector(user.getServers(false));
				
		// When the view has changed since the previous request, the old option no longer applies.
		// The first entry of the new view is then picked below.
		if(str_View != null && str_Prev_View != null )
			if(!str_Prev_View.equals(str_View))
				str_Option = null;

		if(str_View != null && str_View.equalsIgnoreCase("Zone")){
			List zoneLst = user.getZones();
			List associatedCompsOfDefaultZone = new ArrayList();

			// Zones are sorted case-insensitively, and the components under all of them are
			// collected.
			if(zoneLst != null && !zoneLst.isEmpty()){
				associatedComponents = new Vector(zoneLst);
				Collections.sort(associatedComponents,String.CASE_INSENSITIVE_ORDER);
				
				for(int l = 0;l < associatedComponents.size();l++)
				{
					String zone = (String)associatedComponents.get(l);
					List aLZoneComponents = groupInfo.getAllComponentsUnderZone(zone,true);
					associatedCompsOfDefaultZone.addAll(aLZoneComponents);
				}	
			}
			// "--Default--" stands for the user's servers that belong to no zone. It is the only
			// choice when the zones hold nothing but the user has servers. It goes first when any
			// server lies outside every zone.
			if(associatedCompsOfDefaultZone == null || associatedCompsOfDefaultZone.isEmpty()){
				if(componentsList != null && !componentsList.isEmpty()){
					associatedComponents = new Vector();
					associatedComponents.add("--Default--");
				}
			}else{
				boolean flag = false;
				for(int l=0; l<componentsList.size(); l++) {
					if(!associatedCompsOfDefaultZone.contains((String)componentsList.get(l)))
						flag = true;
				}
				if(flag){
					associatedComponents.add(0,"--Default--");					
				}
			}
			if(str_Option == null && associatedComponents != null && !associatedComponents.isEmpty()){
				str_Option = (String) associatedComponents.get(0);
			}
			if(str_Option != null){
				// "--Default--" selects the servers that belong to no zone. Any other option
				// selects the components of that zone.
				if(str_Option.equalsIgnoreCase("--Default--")){
					aListAssociatedComponents = new ArrayList();
					for(int l=0; l<componentsList.size(); l++) {
						String compName = (String)componentsList.get(l);
						if(associatedCompsOfDefaultZone.indexOf(compName)==-1){
							aListAssociatedComponents.add(compName);
						}
					}
				}else{
					List lZoneComponents = groupInfo.getAllComponentsUnderZone(str_Option,true);
					aListAssociatedComponents = new ArrayList(lZoneComponents);
				}
			}
		}
		else if(str_View != null && str_View.equalsIgnoreCase("Service"))
		{
			List userSvs = user.getServices();
			List userSites = new ArrayList();
			List userElements = new ArrayList();
			// Services come first, then sites that are not also services. All of them are sorted
			// case-insensitively.
			userElements.addAll(userSvs);
			userSites.addAll(user.getSites());
			userSites.removeAll(userElements);
			userElements.addAll(userSites);
			
			if(userElements != null && !userElements.isEmpty()){
				associatedComponents = new Vector(userElements);
				Collections.sort(associatedComponents,String.CASE_INSENSITIVE_ORDER);
			}
			if(str_Option == null && associatedComponents != null && !associatedComponents.isEmpty()){
				str_Option = (String) associatedComponents.get(0);
			}
			if(str_Option != null){

				Vector associatedForSite = topoInfo.getAssociatesForSite(str_Option);
				if(associatedForSite != null){
					aListAssociatedComponents = new ArrayList(associatedForSite);
				}
			}
		}
		
		else if(str_View != null && str_View.equalsIgnoreCase("Segment"))
		{
			List userSegments = user.getSegments();

			if(userSegments != null && !userSegments.isEmpty()){
				associatedComponents = new Vector(userSegments);
				Collections.sort(associatedComponents,String.CASE_INSENSITIVE_ORDER);
			}
			if(str_Option == null && associatedComponents != null && !associatedComponents.isEmpty()){
				str_Option = (String) associatedComponents.get(0);
			}
			if(str_Option != null){
				Vector lsegComps = topoInfo.getAssociatesForSegment(str_Option,2);
				if(lsegComps != null)
				aListAssociatedComponents = new ArrayList(lsegComps);
			}
		}else
			aListAssociatedComponents = new ArrayList(componentsList);
		
		if(isDebug)
			logForDebug(CONST_DEBUG, className, "getAssociatedComponents", "aListAssociatedComponents: " + aListAssociatedComponents,null);
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "getAssociatedComponents", "Exiting",null);
		return aListAssociatedComponents;
	}
	
	/** This method will return associated host agent mapping for the given components
	 * 
	 * @param associatedComponents - Components
	 * @return - associated host agent mapping for the given components
	 */
	private Map getHostAgentsMapping(ArrayList associatedComponents)
	{
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "getHostAgentsMapping", "Entered",null);
		if(isDebug)
			logForDebug(CONST_DEBUG, className, "getHostAgentsMapping", "Given arguments:- aListAssociatedComponents: " + associatedComponents,null);
		Map hostAgentsMapping = new Hashtable ();
		// The host is the second ':'-separated field, so each entry needs at least two ':'.
		// "x:h1:t" and "y:h1:u" both give h1, which is kept once.
		if(associatedComponents != null && !associatedComponents.isEmpty()){
		
			ArrayList hosts = new ArrayList();
			for(int k=0; k<associatedComponents.size(); k++){
				String componentString = (String) associatedComponents.get(k);
                String hostname = componentString.substring(componentString.indexOf(':')+1);
                hostname = hostname.substring(0, hostname.indexOf(':'));
                if(!hosts.contains(hostname))
                	hosts.add(hostname);
          	}
			
            // One lookup covers all distinct hosts. With no components, an empty Hashtable is
            // returned instead.
            Hashtable hostAgentMapping = new EgExternalInfo("manager").getAgentsForHosts((String[])hosts.toArray(new String[0]));
			if(isDebug)
				logForDebug(CONST_DEBUG, className, "getHostAgentsMapping", "hostAgentsMapping: " + hostAgentMapping,null);
			if(isDebug_methodEntryExit)
				logForDebug(CONST_DEBUG, className, "getHostAgentsMapping", "Exiting",null);
			return hostAgentMapping;
		}	
		return hostAgentsMapping;
	}
	



	//This method generates the CSV for the report tables along with their test information.
	private File generateCSV(EgPdfData egPdfData,String userLanguage,File outDir,String attchmntFlNm) 
	{
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "generateCSV", "Entered",null);
		if(isDebug)
			logForDebug(CONST_DEBUG, className, "generateCSV", "Given arguments:- egPdfData: " + egPdfData + ", userLanguage: " + userLanguage + ", installDir: " + outDir + ", reportName: " + attchmntFlNm,null);
			
		File f = null;
		try 
		{
			// The attributes supply the titles. The tables, the test list and viewBy are read
			// after the titles are written.
			EgReportAttributes egRA = egPdfData.getAttributes();			

			// createTempFile puts generated digits between the report name and ".csv". It rejects
			// a prefix shorter than three characters, and that, like any failure here, makes the
			// method return null.
			f = File.createTempFile(attchmntFlNm, ".csv", outDir);
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");			
			
			String mainTitle = egRA.getMainTitle();
			if(mainTitle == null) 
			{
				mainTitle = "";
			}
			String subTitle = egRA.getSubTitle();
			if(subTitle == null) 
			{
				subTitle = "";
			}

			EgDbInfo egDbInfo = new EgDbInfo("manager");
			
			String displayableText = "";
			// The three bytes are written first only when the manager is double-byte enabled or
			// the user language is not en_US.
			if(egDbInfo.doubleByteEnabled ||  ! userLanguage.equals("en_US")) 
			{
				byte[] b = {(byte)0xEF, (byte)0xBB, (byte)0xBF};
				displayableText += new String( b, "UTF-8" );
				out.write(displayableText);
				displayableText = "";
			}
			
			// Titles are upper-cased and have their commas removed, then written unquoted, each
			// followed by a blank line.
			mainTitle=mainTitle.toUpperCase();
			if(mainTitle.indexOf(",") != -1){
				mainTitle = StringUtils.replace(mainTitle,",","");				
			}
			displayableText = mainTitle + "\n"+"\n";			
			out.write(displayableText);  
			displayableText = "";
			subTitle=subTitle.toUpperCase();
			
			if(subTitle != null && subTitle.indexOf(",") != -1){
				subTitle = StringUtils.replace(subTitle,",","");
				displayableText = subTitle + "\n"+"\n";
				out.write(displayableText);
			}else if(subTitle != null){
				displayableText = subTitle + "\n"+"\n";
				out.write(displayableText);
			}
			
			ArrayList Tables = egPdfData.getData();
			String viewBy = egPdfData.getViewBy();
			ArrayList testName = egPdfData.getTest();
			Vector testVector = null;
			// The values of the SHOW_XML_DIFFERENCES section list the tests whose values get the
			// </ul> splitting below.
			IniFile configTestIniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_configtests.ini");
			testVector  = configTestIniFile.getAllValues("SHOW_XML_DIFFERENCES");
			for(int x = 0; x < Tables.size();x++)
			{	
				EgTable table = (EgTable) Tables.get(x);
				EgTableModel tModel = table.getModel(); 
				EgTableAttributes tAttr = table.getAttributes();
								
				// Image tables, meaning the charts, and tables that fail validate are left out of
				// the CSV.
				if(!tAttr.isImageData())
				{
					if(validate(x,tModel,tAttr))
					{
						boolean xmlTestFlag = false;
						boolean viewByFlag = false;
						// byDate with a non-empty test list sets viewByFlag. byInformation instead
						// checks the test stored at this table's index x.
						if(testName != null && (!testName.isEmpty()) && (viewBy != null && viewBy.equalsIgnoreCase("byDate")))
						{
							viewByFlag = true;
						}
						else if(testName != null && (!testName.isEmpty()) && (viewBy != null && viewBy.equalsIgnoreCase("byInformation")))	
						{
							viewByFlag = false;
							String test = "";
							if(testName.size() > x)
							{
								test = (String) testName.get(x);
								test = test.trim();
							}
							xmlTestFlag = checkXMLTest(testVector,test);
						}
							
						ArrayList colNames = tAttr.getColumnNames();
						// Header labels come from the attributes when set, and otherwise from the
						// model's C0, C1 and so on.
						if(colNames == null || (colNames != null && colNames.isEmpty()))
						{
							colNames = tModel.getColumnNames(); 
						}
						ArrayList fieldValues = tModel.getData();
						String labelText = tAttr.getTitle();
						int colNamesSize = colNames.size();
						boolean dataGrouping = tAttr.isDataGrouping();
						int dataGroupingField = tAttr.getDataGroupingField();
						if(labelText != null)
						{
							// The table title is quoted, so commas in it stay within one cell.
							displayableText = "\""+labelText+"\""+"\n"+"\n";
							out.write(displayableText);
						}
	
						// byInformation tables of an XML test split their last two cells, previous
						// and present, into one CSV line per </ul> item.
						if((viewByFlag == false) && xmlTestFlag)
						{	
							if(!dataGrouping)
							{
								for(int i = 0; i < colNamesSize; i++)
								{
									displayableText = (String)colNames.get(i);
									out.write(displayableText);
									// Every header is followed by a comma, the last one included.
									if(i < colNamesSize)
										out.write(",");	
								}
								out.write("\n");
	
								// validate ensures the data divides evenly by the column count,
								// and rows are slices of that length. For example, 12 values with
								// 3 columns give rows 0-2, 3-5, 6-8 and 9-11.
								for(int i = 0; i < fieldValues.size() / colNamesSize; i++)
								{
									int k1 = i * colNamesSize;
									int k2 = k1 + colNamesSize;
									List sList = fieldValues.subList(k1,k2);
									
									int listSize = sList.size();
									String value1 = "";
									String value2 = "";
									// value1 is the last cell, the present value, and value2 is
									// the cell before it, the previous value.
									if(listSize >= 1)
										value1 = (String)sList.get(listSize-1);
									if(listSize >= 2)
										value2 = (String)sList.get(listSize-2);

									// The configuration wrapper tags and <ul> are removed, and
									// &#xA; becomes a space, before each value is split on </ul>.
									value1 = StringUtils.replace(value1,"<?configuration?><config>","");
									value1 = StringUtils.replace(value1,"</config>","");
									value1 = StringUtils.replace(value1,"<ul>","");
									value1 = StringUtils.replace(value1,"&#xA;"," ");	

									value2 = StringUtils.replace(value2,"<?configuration?><config>","");
									value2 = StringUtils.replace(value2,"</config>","");
									value2 = StringUtils.replace(value2,"<ul>","");
									value2 = StringUtils.replace(value2,"&#xA;"," ");
									ArrayList tempArrList2 = (ArrayList)StringUtils.myTokenizer(value2,"</ul>");
									ArrayList tempArrList = (ArrayList)StringUtils.myTokenizer(value1,"</ul>");
									
									if(tempArrList2 == null )
										tempArrList2 = new ArrayList();
									if(tempArrList == null )
										tempArrList = new ArrayList();
										
									int listSize2 = tempArrList2.size();
									int listSize1 = tempArrList.size();
									int listSize3 = 0;
									// The longer list sets the number of lines. Item j of a list
									// is written only while j is below that list's size minus one,
									// so each list's last item leaves its cell empty.
									if(listSize2 > listSize1)
										listSize3 = listSize2;
									else 
										listSize3 = listSize1;
									for(int j = 0; j < listSize3; j++)
									{	
										if(j==0)
										{
											// On the first line, five-cell rows write their first
											// three cells, and shorter rows with at least two
											// cells write the first two. Later lines leave these
											// cells blank.
											if(listSize == 5)
											{
												displayableText = "\""+sList.get(0)+"\"";
												out.write(displayableText);
												displayableText =","+"\""+sList.get(1)+"\"";
												out.write(displayableText);
												displayableText =","+"\""+sList.get(2)+"\"";
												out.write(displayableText);
											}
											else if(listSize >= 2)
											{
												displayableText = "\""+sList.get(0)+"\"";
												out.write(displayableText);
												displayableText =","+"\""+sList.get(1)+"\"";
												out.write(displayableText);
											}
											displayableText = ",";
											out.write(displayableText);
											if(j < listSize2 - 1)
											{
												displayableText = "\""+(String)tempArrList2.get(j)+"\"";
												out.write(displayableText);
											}
											else
											{
												displayableText = "";
												out.write(displayableText);
											}
											displayableText = ",";
											out.write(displayableText);
											if(j < listSize1 - 1)
											{
												displayableText = "\""+(String)tempArrList.get(j)+"\"";
												out.write(displayableText);
											}
											else
											{
												displayableText = "";
												out.write(displayableText);
											}
										}
										else 
										{	
											if(listSize == 5)
											{
												displayableText = "";
												out.write(displayableText);
												displayableText =",";
												out.write(displayableText);
											}
											displayableText = "";
											out.write(displayableText);
											displayableText =",";
											out.write(displayableText);
											displayableText = "";
											out.write(displayableText);
											displayableText = ",";
											out.write(displayableText);
											if(j < listSize2 - 1)
											{
												displayableText = "\""+(String)tempArrList2.get(j)+"\"";
												out.write(displayableText);
											}
											else
											{
												displayableText = "";
												out.write(displayableText);
											}
											displayableText = ",";
											out.write(displayableText);
											if(j < listSize1 - 1)
											{
												displayableText = "\""+(String)tempArrList.get(j)+"\"";
												out.write(displayableText);
											}
											else
											{
												displayableText = "";
												out.write(displayableText);
											}
										}	
										displayableText = "\n";
										out.write(displayableText);
									}
								}
							}
							else
							{
								// Grouped XML tables leave the grouping column out of the header.
								// They print its value as a line of its own whenever it changes,
								// then cells 1 to 3 and the split values.
								for(int i = 0; i < colNamesSize; i++)
								{
									if(i!=dataGroupingField)
									{
										displayableText = (String)colNames.get(i);
										out.write(displayableText);
										if(i < colNamesSize)
											out.write(",");	
									}
								}
								out.write("\n");
								String groupKey="";
								for(int i = 0; i < fieldValues.size() / colNamesSize; i++)
								{
									int k1 = i * colNamesSize;
									int k2 = k1 + colNamesSize;
									List sList = fieldValues.subList(k1,k2);

									String groupValue = (String)sList.get(dataGroupingField);
									if(!groupValue.equals(groupKey))
									{
										displayableText = groupValue;
										out.write(displayableText);
										out.write("\n");
										groupKey=groupValue;
									}

									int listSize = sList.size();
									String value1 = (String)sList.get(listSize-1);
									String value2 = (String)sList.get(listSize-2);

									value1 = StringUtils.replace(value1,"<?configuration?><config>","");
									value1 = StringUtils.replace(value1,"</config>","");
									value1 = StringUtils.replace(value1,"<ul>","");
									value1 = StringUtils.replace(value1,"&#xA;"," ");

									value2 = StringUtils.replace(value2,"<?configuration?><config>","");
									value2 = StringUtils.replace(value2,"</config>","");
									value2 = StringUtils.replace(value2,"<ul>","");
									value2 = StringUtils.replace(value2,"&#xA;"," ");
									ArrayList tempArrList2 = (ArrayList)StringUtils.myTokenizer(value2,"</ul>");
									ArrayList tempArrList = (ArrayList)StringUtils.myTokenizer(value1,"</ul>");
									
									if(tempArrList2 == null )
										tempArrList2 = new ArrayList();
									if(tempArrList == null )
										tempArrList = new ArrayList();
										
									int listSize2 = tempArrList2.size();
									int listSize1 = tempArrList.size();

									int listSize3 = 0;
									if(listSize2 > listSize1)
										listSize3 = listSize2;
									else 
										listSize3 = listSize1;
									for(int j = 0; j < listSize3; j++)
									{	
										if(j==0)
										{
											displayableText = "\""+sList.get(1)+"\"";
											out.write(displayableText);
											displayableText =","+"\""+sList.get(2)+"\"";
											out.write(displayableText);
											displayableText =","+"\""+sList.get(3)+"\"";
											out.write(displayableText);
										}
										else 
										{	
											displayableText = "";
											out.write(displayableText);
											displayableText =",";
											out.write(displayableText);
											displayableText = "";
											out.write(displayableText);
											displayableText = ",";
											out.write(displayableText);
											displayableText = "";
											out.write(displayableText);
										}	
										displayableText = ",";
										out.write(displayableText);
										if(j < listSize2 - 1)
										{
											displayableText = "\""+(String)tempArrList2.get(j)+"\"";
											out.write(displayableText);
										}
										else
										{
											displayableText = "";
											out.write(displayableText);
										}
										displayableText = ",";
										out.write(displayableText);
										if(j < listSize1 - 1)
										{
											displayableText = "\""+(String)tempArrList.get(j)+"\"";
											out.write(displayableText);
										}
										else
										{
											displayableText = "";
											out.write(displayableText);
										}
										displayableText = "\n";
										out.write(displayableText);
									}	
								}
							}
	
						}
						else
						{
							if(!dataGrouping)
							{
								for(int i = 0; i < colNamesSize; i++)
								{
										displayableText = (String)colNames.get(i);
										out.write(displayableText);
										if(i < colNamesSize)
											out.write(",");	
								}
								out.write("\n");
		
								for(int i = 0; i < fieldValues.size() / colNamesSize; i++)
								{
									int k1 = i * colNamesSize;
									int k2 = k1 + colNamesSize;
									List sList = fieldValues.subList(k1,k2);
									for(int j = 0; j < colNamesSize; j++)
									{	
										String columnName = (String)colNames.get(j);
										String element = (String)sList.get(j);
										// Cells containing a comma, or in a column named
										// Attribute, are quoted plainly. Others are written as
										// ="...", which spreadsheets keep as literal text, leading
										// zeros included.
										if(element.indexOf(",") != -1 || (columnName.equals("Attribute")))
										{
											displayableText = "\"" + element+ "\"";
											out.write(displayableText);
										}
										else
										{
											displayableText = "=" + "\"" + element+ "\"";
											out.write(displayableText);
										}	
										if(j < colNamesSize)
										{
											displayableText = ",";
											out.write(displayableText);	
										}
									}
									displayableText = "\n";
									out.write(displayableText);
								}
							}
							else
							{
								for(int i = 0; i < colNamesSize; i++)
								{
									if(i!=dataGroupingField)
									{
										displayableText = (String)colNames.get(i);
										out.write(displayableText);
										if(i < colNamesSize)
											out.write(",");
									}
								}
								out.write("\n");
								String groupKey="";
								for(int i = 0; i < fieldValues.size() / colNamesSize; i++)
								{
									int k1 = i * colNamesSize;
									int k2 = k1 + colNamesSize;
									List sList = fieldValues.subList(k1,k2);
									boolean XMLTest = false;
									// The per-row XML check applies only when the test list has
									// one entry per cell, as the byDate builder produces. The
									// row's test is then the entry at its first cell.
									if(testName != null &&  (!testName.isEmpty()) && (fieldValues.size() == testName.size()))
									{
										String test = (String)testName.get(k1);
										test = test.trim();
									
										XMLTest = checkXMLTest(testVector,test); 
									}
									String groupValue = (String)sList.get(dataGroupingField);
									if(!groupValue.equals(groupKey))
									{
										displayableText = groupValue;
										out.write(displayableText);
										out.write("\n");
										groupKey = groupValue;
									}
									// Rows are written cell by cell unless the row's test is an
									// XML test and viewByFlag is set. In this grouped form, quoted
									// cells get a space inside each quote.
									if(!XMLTest || viewByFlag == false)
									{
										for(int j = 0; j < colNamesSize; j++)
										{	
											String columnName = (String)colNames.get(j);
											if(j!=dataGroupingField)
											{
												String element = (String)sList.get(j);
												if(element.indexOf(",") != -1 || (columnName.equals("Attribute")))
												{
													displayableText = "\" "+ element+" \" ";
													out.write(displayableText);
												}
												else
												{
													displayableText = "=" + "\"" + element+ "\"";
													out.write(displayableText);
												}
												if(j < colNamesSize)
												{
													displayableText = ",";
													out.write(displayableText);	
												}
											}
										}
										displayableText = "\n";
										out.write(displayableText);
									}
									else if(XMLTest && viewByFlag)
									{
										// XML rows in byDate write cells 1 to 3 once, then the
										// previous and present items line by line, as in the
										// ungrouped case.
										int listSize = sList.size();
										String value1 = (String)sList.get(listSize-1);
										String value2 = (String)sList.get(listSize-2);

											value1 = StringUtils.replace(value1,"<?configuration?><config>","");
											value1 = StringUtils.replace(value1,"</config>","");
											value1 = StringUtils.replace(value1,"<ul>","");
											value1 = StringUtils.replace(value1,"&#xA;"," ");

											value2 = StringUtils.replace(value2,"<?configuration?><config>","");
											value2 = StringUtils.replace(value2,"</config>","");
											value2 = StringUtils.replace(value2,"<ul>","");
											value2 = StringUtils.replace(value2,"&#xA;"," ");
											
											ArrayList tempArrList2 = (ArrayList)StringUtils.myTokenizer(value2,"</ul>");
											ArrayList tempArrList = (ArrayList)StringUtils.myTokenizer(value1,"</ul>");
											
											if(tempArrList2 == null )
												tempArrList2 = new ArrayList();
											if(tempArrList == null )
												tempArrList = new ArrayList();
											int listSize2 = tempArrList2.size();
											int listSize1 = tempArrList.size();
											int listSize3 = 0;
											if(listSize2 > listSize1)
												listSize3 = listSize2;
											else 
												listSize3 = listSize1;
											for(int l = 0; l < listSize3; l++)
											{	
												if(l==0)
												{
													displayableText = "\""+sList.get(1)+"\"";
													out.write(displayableText);
													displayableText =","+"\""+sList.get(2)+"\"";
													out.write(displayableText);
													displayableText =","+"\""+sList.get(3)+"\"";
													out.write(displayableText);
												}
												else 
												{	
													displayableText = "";
													out.write(displayableText);
													displayableText =",";
													out.write(displayableText);
													displayableText = "";
													out.write(displayableText);
													displayableText = ",";
													out.write(displayableText);
													displayableText = "";
													out.write(displayableText);
												}	
												displayableText = ",";
												out.write(displayableText);
												if(l < listSize2 - 1)
												{
													displayableText = "\""+(String)tempArrList2.get(l)+"\"";
													out.write(displayableText);
												}
												else
												{
													displayableText = "";
													out.write(displayableText);
												}
												displayableText = ",";
												out.write(displayableText);
												if(l < listSize1 - 1)
												{
													displayableText = "\""+(String)tempArrList.get(l)+"\"";
													out.write(displayableText);
												}
												else
												{
													displayableText = "";
													out.write(displayableText);
												}
												displayableText = "\n";
												out.write(displayableText);
											}
									}
								}
							}
						}
							// Two line breaks follow each exported table.
							displayableText = "\n";
							out.write(displayableText);
							displayableText = "\n";
							out.write(displayableText);
					}
				}
			}
			out.flush();
			out.close();
		}
		catch(Exception e)
		{
			// Any failure, including a failed createTempFile, returns null to the caller.
			f = null;
			e.printStackTrace();
		}
		if(isDebug)
			logForDebug(CONST_DEBUG, className, "generateCSV", "f: " + f,null);
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "generateCSV", "Exiting",null);
			
		return f;
	}
	
	/**
	 * Checks a table before export: columns and data must be non-empty, and the data must be a
	 * whole multiple of the column count. Column names may hold only letters, digits or
	 * underscore, and a grouping field must be a valid column index. A failure prints the 1-based
	 * table number and returns false, and no exception escapes.
	 */
	private boolean validate(int index, EgTableModel tModel, EgTableAttributes tAttr) 
	{
		boolean valid = true;
		index++;
		try
		{
			ArrayList colNames = tModel.getColumnNames();
			ArrayList fieldValues = tModel.getData();
			// For example, 7 values for 3 columns fail with "Data is insufficient".
			if(colNames.isEmpty())
				throw new Exception("Table " + index + " : [Fields cannot be empty]");	

				else if(fieldValues.isEmpty())
					throw new Exception("Table " + index + " : [Data cannot be empty]");
			else if((fieldValues.size() % colNames.size())!=0)
					throw new Exception("Table " + index + " : [Data is insufficient]");
				else
				{
					for(int i=0; i<colNames.size();i++)
					{
						String colName = (String)colNames.get(i);
							if(colName.equals(" ") || colName.length()==0  || colName.equals("-1") || colName.indexOf(" ")!= -1)
								throw new Exception("Table " + index + " : [Field names should not contain \" \" or -1 or of length 0]");		
					
					
								for(int j=0; j<colName.length();j++)
								{
									char c = colName.charAt(j);			
									if(!Character.isDigit(c) && !Character.isLetter(c) && c!='_')
										throw new Exception("Table " + index + " : [No special characters allowed in field names except underscore]");
								}
					}

					boolean dataGrouping = tAttr.isDataGrouping();
					int dataGroupingField = tAttr.getDataGroupingField();		
					if(dataGrouping)
					{
						// A negative grouping field shows a '-' in its text and is rejected. A
						// value at or beyond the column count is rejected next.
						String dataGrpField = (Integer.valueOf(dataGroupingField)).toString();
						if(dataGrpField.indexOf("-")!=-1)
							throw new Exception("Table " + index + " : [Invalid field]");
						else if(dataGroupingField >= colNames.size())
							throw new Exception("Table " + index + " : [Non existing field in DataGroupingField]");	
					}			
				}
		} 
		catch(Exception ex)
		{
			System.out.println("[EcCSVController]Exception : " + ex.getMessage());
			valid = false;
		}
		return valid;
	}

	
	/**
	 * Sends a file as an attachment with content type application/excel and the file size as
	 * content length. It uses the given name, or the file's own name when the given one is empty.
	 * Errors are swallowed after the input is closed.
	 */
	private void sendImage(String file1,String filename,HttpServletResponse response)
	{
		int len;
		FileInputStream fin = null;
		ServletOutputStream out = null;
		try
		{
			File f = new File(file1);	
			fin = new FileInputStream(f);
			response.setContentType("application/excel"); 
			len = (int) f.length();
			response.setContentLength(len);
			if(filename != null && filename.equals(""))
			{
				filename = f.getName();
			}
			response.addHeader("Content-Disposition", "attachment; filename=" + filename);
			out = response.getOutputStream();

			int x = 0;
			// Copies one byte per read call until the end of the file.
			while((x=fin.read()) != -1){
				out.write(x);
			}
			out.flush();	
			fin.close();
		}
		catch(Exception e)
		{
			try{
				fin.close();
			}catch(Exception e1){}
		}
	}
	/**
	 * Returns true when testName exactly matches one of the comma-separated entries across all the
	 * given setting values. Null or blank input, or any exception while splitting, returns false.
	 */
	private boolean checkXMLTest(Vector testsHavingXML,String testName)
	{	
		if(testName == null || testName.trim().length() == 0 || testsHavingXML == null || testsHavingXML.isEmpty())
			return false;
		boolean flag = false;
		String check = null;
		try
		{
			ArrayList testnames  =new ArrayList();
			for(int i = 0; i < testsHavingXML.size();i++)
			{
				check = (String)testsHavingXML.get(i);
				if(check != null && check.trim().length() > 0)
				{
					ArrayList tempList = (ArrayList)StringUtils.myTokenizer(check,","); 
					int size = tempList.size();
					for(int j = 0;j < size; j++)
					{
						String tName = (String) tempList.get(j);
						testnames.add(tName);
					}
				}
			}
			if(testnames != null && (!testnames.isEmpty()) && testnames.contains(testName))
			{
				flag =true;
			}
		}
		catch(Exception ex)
		{
			flag =false;
		}
		return flag;
	}
	
	/**
	 * Reads the SHOW_XML_DIFFERENCES entry for this component type as a comma list. Returns true
	 * when at least one name in xmlDisplayProps is in that list and xmlTestName is in it too. An
	 * entry "A,B" with props [B] and test "A" gives true. A null props list gives false.
	 */
	public boolean checkXMLTest(List xmlDisplayProps,String componentName,String xmlTestName)
	{
		boolean isExistTest = false;	    		
	    	
		if(xmlDisplayProps != null)
		{
			ArrayList aLTestNames = new ArrayList();
			
			IniFile iniFileRead =  new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_configtests.ini");
			String str = (String)iniFileRead.getValue("SHOW_XML_DIFFERENCES",componentName);
		
			if(str != null)
			{
				String chArr[] = str.split(",");
		
				aLTestNames = new ArrayList(Arrays.asList(chArr));	
			}
			
			for(int l = 0;l < xmlDisplayProps.size();l++)
			{	
				if(aLTestNames.contains((String)xmlDisplayProps.get(l)))
				{
					if(aLTestNames.contains(xmlTestName))
					{
						isExistTest = true;
						break;
					}
				}
			}
		}
		return isExistTest;
	}
	/**
	* This method sends mail based on the various parameters passed. The mail carries the given file as attachment,
	* zipped when it is larger than the zipping limit. If sending fails, the backup mail server is tried.
	* @param to - The email id to whom the mail needs to be sent.
	* @param cc - Carbon copy of the mail.
	* @param bcc - Blind carbon copy.
	* @param subject - Subject of the mail.
	* @param absltFilePathToBeMailed - The path where the attachment exists
	* @param attchmntFlNm - The name of the attachment without extension
	* @param attchmntFlExtn - Contains the extension name for the attachment.
	* @return 0 - If everything goes well
			  1 - If the mail host or sender is not configured
			  2 - If sending fails and the backup mail server also fails
			  3 - For General Exceptions
	*/
	public int sendMail(String to,String cc,String bcc,String subject,String absltFilePathToBeMailed,String attchmntFlNm,String attchmntFlExtn) 
	{
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "sendMail", "Entered",null);
		if(isDebug)
			logForDebug(CONST_DEBUG, className, "sendMail", "Given arguments:- to: " + to + ", subject: " + subject + ", absltPath: "+ absltFilePathToBeMailed + ", attchmntFlNm: " + attchmntFlNm + ", attchmntFlExtn: " + attchmntFlExtn,null);
			
		// Attachments above 5 × 1,000,000 = 5,000,000 bytes are zipped, so a file of exactly that
		// size is sent as it is.
		int zippingMinAttchmntSizeInMBs = 5;
		EgBackupMailServer backupMailServer = new EgBackupMailServer();
		HashMap settings= ErReportHelper.getMailSettings();		
		String password = (String) settings.get("MailPasswd");
		String host = (String) settings.get("MailHost");
		String sender = (String) settings.get("MailSender");
		String user =(String) settings.get("MailUser");
		String port = (String) settings.get("MailPort");
		String mailProtocol = (String)settings.get("MailProtocol");
				
		// A non-empty stored password is decrypted with EgCrypt. Without a mail user no password
		// is used and no authenticator is set.
		if(password != null && ! password.equals(""))
			password = EgCrypt.decrypt(password);    //decrypting the password

		if(user == null)
			password = null;
			
		InternetAddress[] toAddress = null,ccAddress = null,bccAddress = null;
		MimeMultipart mp = null;
		// Returns 1 before any other work when the sender or host is missing.
		if(sender == null || sender.equals("") || host == null	|| host.equals(""))
			return 1;
			
		Session session = null;
		Message msg = null;
		try 
		{
			File f = new File(absltFilePathToBeMailed);
			// When the file does not exist, nothing is sent and 0 is still returned.
			if(f.exists() == true)
			{
				SimpleAuthenticator mailAuth = null;
				Properties props = new Properties();
				props.put("mail.smtp.host", host);
				props.put("mail.smtp.port", port);	
				
				if(user != null) 
				{
					mailAuth = new SimpleAuthenticator();
					props.put("mail.smtp.auth", "true");
					mailAuth.setUsername(user);
					mailAuth.setPassword(password);
				}
				
				// SMTP-TLS enables STARTTLS. SMTP-SSL opens an SSL socket without falling back to
				// a plain one. Any other protocol adds neither.
				if((mailProtocol != null ) && mailProtocol.equalsIgnoreCase("SMTP-TLS"))
					props.put("mail.smtp.starttls.enable","true");
				else if((mailProtocol != null ) && mailProtocol.equalsIgnoreCase("SMTP-SSL"))
				{
					props.put("mail.smtp.ssl.enable","true");
					props.put("mail.smtp.socketFactory.fallback","false"); 
					props.put("mail.smtp.socketFactory.class","javax.net.ssl.SSLSocketFactory");
				}
	
				// sendpartial lets the message go to the valid recipients even when some addresses
				// are rejected, and those are then reported through SendFailedException.
				props.put("mail.smtp.sendpartial","true");
				session = Session.getInstance(props, mailAuth);
				session.setDebug(false);
				
				msg = new MimeMessage(session);	
				msg.setFrom(new InternetAddress(sender));
				// to, cc and bcc are comma-separated address lists parsed by InternetAddress. A
				// null cc or bcc is skipped.
				toAddress = InternetAddress.parse(to);
				msg.setRecipients(Message.RecipientType.TO,toAddress);	    
				if(cc != null)
				{
					ccAddress = InternetAddress.parse(cc);
					msg.setRecipients(Message.RecipientType.CC,ccAddress);
				}
				if(bcc != null)
				{
					bccAddress = InternetAddress.parse(bcc);
					msg.setRecipients(Message.RecipientType.BCC,bccAddress);
				}
				msg.setSubject(subject);	
				msg.setSentDate(new Date());
				
				// The body is a one-space text part followed by the attachment part.
				mp = new MimeMultipart();
				mp.setSubType("related");
				BodyPart body = new MimeBodyPart();
				body.setContent(" ", "text/plain");
				mp.addBodyPart(body);
				
				String absltZippedFlPathToBeMailed = null;
				BodyPart messageBodyPart = new MimeBodyPart();
				long srcFlMinSzInBytesToZip = zippingMinAttchmntSizeInMBs * 1000000L;
				
				f = new File(absltFilePathToBeMailed);
				String absolutePathWithoutFlNm = "";
				if(f != null && f.isFile() && f.exists())
				{
					absolutePathWithoutFlNm = f.getParent() + "/";
				}
				String attchmntFlExtnWithDot = ".zip";
				// The zip goes next to the file as <attchmntFlNm>.zip. If the file check fails,
				// the path has no folder part.
				absltZippedFlPathToBeMailed = absolutePathWithoutFlNm + attchmntFlNm + attchmntFlExtnWithDot;
				if(isDebug)
					logForDebug(CONST_DEBUG, className, "sendMail", "absltZipPath: " + absltZippedFlPathToBeMailed,null);
				// After a successful zip, zip deletes the source, so only the zip remains to be
				// attached and deleted.
				boolean zippingStatus = zip(absltFilePathToBeMailed, absltZippedFlPathToBeMailed, srcFlMinSzInBytesToZip, true);
				
				if(zippingStatus) 
				{
					DataSource source = new FileDataSource(absltZippedFlPathToBeMailed);
					messageBodyPart.setDataHandler(new DataHandler(source));
					messageBodyPart.setFileName(attchmntFlNm + attchmntFlExtnWithDot);
	
				}
				else
				{
					DataSource source = new FileDataSource(absltFilePathToBeMailed);
					messageBodyPart.setDataHandler(new DataHandler(source));
					messageBodyPart.setFileName(attchmntFlNm + attchmntFlExtn );
	
				}		
				mp.addBodyPart(messageBodyPart);
				msg.setContent(mp);
				msg.saveChanges();  
				
				// The transport connects to the same host with the same user and password as the
				// session.
				Transport trans = session.getTransport("smtp");
				trans.connect(host, user, password);
				trans.sendMessage(msg,msg.getAllRecipients());
				trans.close();
			
				// Whichever file was attached is deleted after sending, with the same six-attempt
				// retry loop used for downloads.
				File f1 = null;
				if(zippingStatus)
					f1 = new File(absltZippedFlPathToBeMailed);
				else
					f1 = new File(absltFilePathToBeMailed);
				
				int count = 0;
				while(f1.exists()){
					f1.delete();
					if(++count > 5){
						break;
					}else{
						try{
							Thread.sleep(2*1000);
						}catch(Exception ex){}
					}
				}
			}
		}
		
		catch(SendFailedException e){
			logToErrorLogFile("INFO", "SCHEDULE/MAILING REPORT : ", e.toString());
			logToErrorLogFile("INFO", "SCHEDULE/MAILING REPORT : ", "Trying to send a mail vai backup mail server ...");
				
			boolean status = false;
			// A message mentioning "file too big" gets a text-only notice over the same session.
			// Any other send failure is retried through EgBackupMailServer with the prepared
			// multipart.
			if(e.getMessage().toLowerCase().indexOf("file too big") > -1){
				sendFailedMsgForLargeAttchmnt(session,msg,host,user,password);
			}else{
				status = backupMailServer.sendUsingBackupMailServer(sender,subject,mp,null,toAddress,ccAddress,bccAddress,null);			
			}
			if(status == false){
				return 2;
			}
		}
		catch(Exception e) 
		{
			// Any other failure is also retried through the backup server, and 3 is returned only
			// when that fails too.
			e.printStackTrace();
			logToErrorLogFile("INFO", "SCHEDULE/MAILING REPORT : ", e.toString());
			logToErrorLogFile("INFO", "SCHEDULE/MAILING REPORT : ", "Trying to send a mail vai backup mail server ...");
			
			boolean status = backupMailServer.sendUsingBackupMailServer(sender,subject,mp,null,toAddress,ccAddress,bccAddress,null);
				if(status == false){
					return 3;
				}
		}
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "sendMail", "Exiting",null);	
		return 0;
	}
	/**
	 * Replaces the message content with one HTML part saying the attachment was too large, then
	 * sends it to the same recipients over the given session. Failures are only logged.
	 */
	private void sendFailedMsgForLargeAttchmnt(Session session,Message msg,String host,String user,String password)
	{
		try
		{
			MimeMultipart mp = new MimeMultipart();
			mp.setSubType("related");
			
			BodyPart messageBodyPart = new MimeBodyPart();
			messageBodyPart.setContent("Failed to send the attachment due to large size. ","text/html;charset=UTF-8");
			mp.addBodyPart(messageBodyPart);
			msg.setContent(mp);
			msg.saveChanges();

			Transport trans = session.getTransport("smtp");
			trans.connect(host, user, password);
			trans.sendMessage(msg,msg.getAllRecipients());
			trans.close();
		}
		catch(SendFailedException e)
		{	logToErrorLogFile("INFO", "SCHEDULE/MAILING REPORT : ", e.toString());
		}
		catch(Exception e) 
		{		logToErrorLogFile("INFO", "SCHEDULE/MAILING REPORT : ", e.toString());
		}
	}
	
	
	/**
	* This method is used to zip a single file.
	* @param absltFilePathToBeZipped - Absoulte file path of the file which should be zipped.
	* @param absltZippedFilePath - Absoulte file path of the file to which the original file should be zipped.
	* @return - false, if zipping fails
	*               - true, if zipping succeeds
	*/
	private boolean zipSingleFile(String absltFilePathToBeZipped, String absltZippedFilePath)
	{
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "zipSingleFile", "Entered",null);
		if(isDebug)
			logForDebug(CONST_DEBUG, className, "zipSingleFile", "Given arguments:- absltFilePathToBeZipped: " + absltFilePathToBeZipped + ", absltZippedFilePath: " + absltZippedFilePath, null);
		
		boolean status = false;
		File orgFile = new File(absltFilePathToBeZipped);
		if(orgFile != null && orgFile.isFile() && orgFile.exists())
		{
			String orgFilename = orgFile.getName();
			ZipOutputStream out = null;
			FileInputStream in = null;
			try
			{
				// The archive holds one entry named after the source file, copied in 1,024-byte
				// chunks. Both streams are closed in finally, whatever happens.
				out = new ZipOutputStream(new FileOutputStream(absltZippedFilePath));
				in = new FileInputStream(absltFilePathToBeZipped);
				out.putNextEntry(new ZipEntry(orgFilename));
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0)
				{
					out.write(buf, 0, len);
				}
				out.closeEntry();
				status = true;
			}
			catch(Exception e)
			{
				status = false;
				if(isDebug)
					logForDebug (CONST_EXCEPTION, className, "zipSingleFile", "Issue while zipping the file. Given file: " + absltFilePathToBeZipped, e);
			}
			finally
			{
				try
				{
					if(out != null)
					{
						out.close();
						out = null;
					}
				}
				catch(Exception e)
				{
				}
				try
				{
					if(in != null)
					{
						in.close();
						in = null;					
					}
				}
				catch(Exception e)
				{
				}
			}
		}
		if(isDebug)
			logForDebug(CONST_DEBUG, className, "zipSingleFile", "status: " + status,null);
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "zipSingleFile", "Exiting",null);
			
		return status;
	}
	

	/**
	* This method is used to zip a single file.
	* @param absltFilePathToBeZipped - Absoulte file path of the file which should be zipped.
	* @param absltZippedFilePath - Absoulte file path of the file to which the original file should be zipped.
	* @param srcFlMinSzInBytesToZip - The file is zipped only if it is larger than this size.
	* @param deleteSrcAfterZip - Whether the original file is deleted after zipping.
	* @return - false, if zipping fails
	*               - true, if zipping succeeds
	*/
	private boolean zip(String absltFilePathToBeZipped, String absltZippedFilePath, double srcFlMinSzInBytesToZip, boolean deleteSrcAfterZip)
	{
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "zip", "Entered",null);
		if(isDebug)
			logForDebug(CONST_DEBUG, className, "zip", "Given arguments:- absltFilePathToBeZipped: " + absltFilePathToBeZipped + ", absltZippedFilePath: " + absltZippedFilePath+ ", srcFlMinSzInBytesToZip: " + srcFlMinSzInBytesToZip+ ", deleteSrcAfterZip: " + deleteSrcAfterZip, null);
		
		boolean status = false;
		try
		{
			File orgFile = new File(absltFilePathToBeZipped);
			if(orgFile != null && orgFile.isFile() && orgFile.exists())
			{
				if( orgFile.length() > srcFlMinSzInBytesToZip) //Zipping the file only if its size is more than the size that is specified.
				{
					// The outcome is judged by whether the zip file exists afterwards.
					zipSingleFile(absltFilePathToBeZipped, absltZippedFilePath);
					File zippedFile = new File(absltZippedFilePath);
					if(zippedFile != null && zippedFile.exists())
					{
						status = true;
						// The source is deleted with up to six attempts spaced two seconds apart.
						if(status && deleteSrcAfterZip == true)
						{
							int count = 0;
							while(orgFile.exists()){
								orgFile.delete();
								if(++count > 5){
									break;
								}else{
									try{
										Thread.sleep(2*1000);
									}catch(Exception ex){}
								}
							}
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			status = false;
			if(isDebug)
				logForDebug (CONST_EXCEPTION, className, "zip", "Issue while zipping the file. Given file: " + absltFilePathToBeZipped, e);
		}
		if(isDebug)
			logForDebug(CONST_DEBUG, className, "zip", "zipStatus: " + status,null);
		if(isDebug_methodEntryExit)
			logForDebug(CONST_DEBUG, className, "zip", "Exiting",null);
			
		return status;
	}
	
	

	/**  This will log the string to error log file 
	@param status indicates the severity of the error; the strings used are ERROR, INFO, EXCEPTION.
        @param header indicates some detailed description about the error.
        @param sourceFilename indicates additional detail about the error.
	 */
	public synchronized void logToErrorLogFile(String status, String header, String sourceFilename)
	{
		// Each call appends one line of date, status, header and detail to manager/logs/error_log
		// under the install folder. The method is synchronized on the servlet instance, so lines
		// from concurrent requests do not mix. If the file cannot be opened, it prints a notice
		// and returns.
		String errorfilename;
		errorfilename = EgInstallInfo.getInstallDir()+ "/manager" + "/logs" + "/error_log";
		PrintWriter pr;
		String dateTime = new EgDateInfo().egetDate(false);
		
		try{
			pr = new PrintWriter(new FileWriter(errorfilename, true));
		}catch(Exception e){
			System.err.println("Cannot open log file ");
			return;
		}
		pr.println(new String (dateTime +" "+ status + " "+ header + " " + sourceFilename));
		pr.flush();
		pr.close();
	}
	
	/**
	 * Writes a timestamped line to standard output. With a Throwable it writes the throwable's
	 * message under EXCEPTION, whatever status was given, and prints the stack trace to standard
	 * error. Failures while logging are printed and never thrown.
	 */
	private static void logForDebug(String status,String className,String methodName,String msg,Throwable t){
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			String time = sdf.format(new Date());
			if(t == null){
				System.out.println(time+" : "+status+" : "+className+": "+methodName+" : "+msg);
			}else{
				System.out.println(new StringBuilder().append(time).append(" : ").append(CONST_EXCEPTION).append(" : ").append(className).append(": ").append(methodName).append(" : ").append(t.getMessage()).toString());
				t.printStackTrace(System.err);	
			}
		}catch(Exception ex){
			ex.printStackTrace(System.err);
		}
	}

}
