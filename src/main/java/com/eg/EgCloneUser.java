package com.eg;

import zenrero.EgDbAdapterUI;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.zenrero.util.StringUtils;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;
import com.zenrero.EgUserRole;
import com.zenrero.ini.IniUI;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;
import zenrero.reporter.ErUserReport;
import java.util.Hashtable;
import java.util.Map;
import com.zenrero.monitor.EgQInsightView;
import zenrero.reporter.ErFavorite;
import com.zenrero.monitor.alarms.EgEventIDRetrieve;
import com.zenrero.util.DateUtil;
import zenrero.reporter.ErScheduleTask;
import zenrero.reporter.ErUtils;
import java.io.IOException;
import com.zenrero.monitor.EgCustomDashboardModel;
import com.zenrero.monitor.EgCustomModel;
import zenrero.reporter.ErBookletGroupInfoBean;
import zenrero.reporter.ErBookletReportInfoBean;
import zenrero.reporter.ErScheduleBookletBean;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EgCloneUser {

	/**
	 * Shared result-set slot. Most addTo methods assign their first select to it and read it
	 * before releasing the adapter, so its content only means something inside the method that
	 * last set it.
	 */
	ResultSet rs = null;
	/**
	 * Pooled adapter taken with EgDbAdapterTypeUI.getObject at the start of each read phase and
	 * handed back in a finally block. Every method reassigns it, so two copy steps on the same
	 * instance cannot interleave without one releasing the other's adapter.
	 */
	EgDbAdapterUI egDb = null; // Connection object
	/**
	 * Second adapter, used only by addToOnetimeScheduleInfo for its scan of existing one-time
	 * schedule ids, which runs after the main adapter has been released.
	 */
	EgDbAdapterUI egDbOne = null; // Connection object - UI

	/**
	 * Status text returned by setConnection. Each read phase runs its selects only when this
	 * equals "CONNECTED"; otherwise the method skips the select and continues with its empty
	 * defaults, which usually makes it return false.
	 */
	String str_conn = "";
	/**
	 * Connection status of the second adapter opened by addToAcknowledgementHistory, kept apart
	 * from str_conn.
	 */
	String statusOne = "";
	/**
	 * Source user whose rows and ini entries are copied. Only the three-argument constructor sets
	 * it, so an instance from the no-argument constructor selects rows for an empty user id.
	 */
	String currentUser = "";
	String newUser = "";
	/**
	 * Plain-text password as given; the attribute list receives only the EgCrypt.encrypt result,
	 * which is what the user row is created with.
	 */
	String newPassword = "";
	/**
	 * Filled by addToUserInfo from user_info.user_type and read by addToUserPref when it must
	 * build default preferences. The user-info step therefore has to run before the preference
	 * step, which is the order both cloneUser methods use.
	 */
	String userType = "";

	/**
	 * Category key to dispatch tag. cloneUser compares these tags as string literals, so adding a
	 * category needs an entry here, an entry in aListFunctions, and a matching branch in both
	 * cloneUser methods.
	 */
	HashMap mapToFunctions = new HashMap();
	/**
	 * Default category list used when no selection is given. Its order is the order in which
	 * cloneUser runs the copy steps, which keeps the user-info step ahead of everything that
	 * depends on userType.
	 */
	ArrayList aListFunctions = new ArrayList();
	/**
	 * Categories to copy. It stays null until setAttributes or a cloneUser call fills it, and it
	 * may end up as the very same list object as aListFunctions rather than a copy.
	 */
	List listSelectedCategoriesForReplication =null;
	/**
	 * Positional attributes of the new user: 0 name, 1 encrypted password, 2 valid-till override,
	 * 3 extra mail address, 4 time zone override, 5 language override. Every addTo method reads
	 * index 0 as the target user id, so the list must hold at least these six entries before any
	 * copy step runs.
	 */
	ArrayList aListUserAttributes = new ArrayList();

	// Declaration of Objects
	UpdateAndTransmitUserInfo updateAndTransmitUserInfo = new UpdateAndTransmitUserInfo();
	UpdateAndTransmitTopoInfo updateAndTransmitTopoInfo = new UpdateAndTransmitTopoInfo();
	UpdateAndTransmitConfigInfo updateAndTransmitConfigInfo = new UpdateAndTransmitConfigInfo();
	UpdateAndTransmitMonitorInfo monitorInfo = new UpdateAndTransmitMonitorInfo();
	UpdateAndTransmitTransInfo updateTransInfo = new UpdateAndTransmitTransInfo();
	UpdateAndTransmitReporterInfo reporterInfo = new UpdateAndTransmitReporterInfo();
	/**
	 * Log that cloneUser(boolean) writes to, under the install directory's manager/logs folder. It
	 * receives the run header, the joined per-category result line, and one error entry per failed
	 * category with its stack trace.
	 */
	private EgLoggerLite logger = new EgLoggerLite (EgInstallInfo.getInstallDir()+ "/manager/logs/CloneUser.log",10,5);	

	/**
	 * Both constructors call this. The map is overwritten on a repeat call, but the list is
	 * appended to, so a second call would list every category twice and cloneUser would run each
	 * copy step twice.
	 */
	public void initialize(){
		
		mapToFunctions.put("User_Preferences", "addToUserInfo&Preference");
		mapToFunctions.put("Infrastructure_Elements", "addToinfrastructureElements");
		mapToFunctions.put("Exclude_Mail_Alerts", "addToMailAlertIni");
		mapToFunctions.put("Live_Graph", "addToLiveGraph");
		mapToFunctions.put("Quick_Insights", "addToQuickInsight");
		mapToFunctions.put("Favorite_Measures", "addToFavoriteMeasures");
		mapToFunctions.put("Custom_Dashboards","addToDashboard");
		mapToFunctions.put("Favorites", "addToFavorites");
		mapToFunctions.put("Schedules", "addToScheduleInfo");
		mapToFunctions.put("Configuration_Data", "addToConfig");
		mapToFunctions.put("Quick_Menus", "addToQuickMenuIni");
		mapToFunctions.put("User_Experience_Dashboard", "addToUserExpDash");
		mapToFunctions.put("Business_Dashboards", "addToBusinessDash");
		mapToFunctions.put("User_Reports", "addToUserReports");
		mapToFunctions.put("Maintenance_Policies", "addToMaintenancePolicies");
		mapToFunctions.put("Booklets", "addToBooklets");
		// "Background_Reports" dispatches to the one-time schedule copy, which is separate from
		// the recurring "Schedules" category above.
		mapToFunctions.put("Background_Reports", "addToOnetimeScheduleInfo");
		mapToFunctions.put("Citrix_Dashboards", "addToCitrixDash");
		mapToFunctions.put("RemoteControl", "addToRemoteControl");
		
		aListFunctions.add("User_Preferences");
		aListFunctions.add("Infrastructure_Elements");
		aListFunctions.add("Exclude_Mail_Alerts");
		aListFunctions.add("Live_Graph");
		aListFunctions.add("Quick_Insights");
		aListFunctions.add("Favorite_Measures");
		aListFunctions.add("Custom_Dashboards");
		aListFunctions.add("Favorites");
		aListFunctions.add("Schedules");
		aListFunctions.add("Configuration_Data");	
		aListFunctions.add("Quick_Menus");	
		aListFunctions.add("User_Experience_Dashboard");	
		aListFunctions.add("Business_Dashboards");
		aListFunctions.add("User_Reports");
		aListFunctions.add("Maintenance_Policies");	
		aListFunctions.add("Booklets");	
		aListFunctions.add("Background_Reports");
		aListFunctions.add("Citrix_Dashboards");
		aListFunctions.add("RemoteControl");
		
	}
	
	/**
	 * Leaves currentUser, newUser and newPassword as empty strings, so each select that runs
	 * afterwards looks for rows whose user id is the empty string.
	 */
	public EgCloneUser(){
		initialize();
	}

	public EgCloneUser(String currentUser, String newUser, String newPassword){

		this.currentUser=currentUser;
		this.newUser=newUser;
		this.newPassword=newPassword;
		
		initialize();

	}

	/**
	 * Must be called before either cloneUser method. The addTo methods read indexes 0 to 5 of
	 * aListUserAttributes, and without this call the list is empty, so the first get(0) throws
	 * IndexOutOfBoundsException. Each further call appends six more entries, but readers only look
	 * at the first six.
	 */
	public void setAttributes(ArrayList alist, ArrayList listSelectedCategoriesForReplication){

		// Index 0 is the new name and index 1 its encrypted password. addToUserInfo passes both to
		// addUser unchanged.
		aListUserAttributes.add(newUser);
		String encPassword = EgCrypt.encrypt(newPassword);
		aListUserAttributes.add(encPassword);

		// A non-empty alist must hold at least six elements. Its indexes 0 and 1 are ignored;
		// indexes 2 to 5 become the valid-till, extra mail, time zone and language overrides. A
		// four-element alist makes get(4) throw. An empty string in any slot means the source
		// user's value is kept.
		if(alist != null && !alist.isEmpty()) {
			aListUserAttributes.add(alist.get(2));
			aListUserAttributes.add(alist.get(3));
			aListUserAttributes.add(alist.get(4));
			aListUserAttributes.add(alist.get(5));
		}else{
			aListUserAttributes.add("");
			aListUserAttributes.add("");
			aListUserAttributes.add("");
			aListUserAttributes.add("");
		}
		
		// A null or empty selection means every category. The default assigned here is the
		// aListFunctions object itself, so later changes to either list show in both.
		if(listSelectedCategoriesForReplication!=null && !listSelectedCategoriesForReplication.isEmpty())
		  this.listSelectedCategoriesForReplication=listSelectedCategoriesForReplication;	
		else 
		  this.listSelectedCategoriesForReplication=aListFunctions;
		
	}
	
	/**
	 * Returns one "StepName:true/false" string per copy step run, in run order. The booleans are
	 * the step methods' own results, mostly the outcome of their last write, and false often just
	 * means the source user had no rows. Nothing is caught here, so an unchecked exception from
	 * any step ends the whole run and reaches the caller with no list.
	 */
	public ArrayList cloneUser(){

		ArrayList alUserInfo = new ArrayList();

		String userId = "";
		String passwd = "";
		String designation = "";	
		String email = "";
		String recipient = "";
		String apiKey = "";
		
		String procMessage = "";
		String statusMessage = "";
		String errorInfo = "";
		String msgTitle = "";
		String functionName = "";
		String categoryName = "";

		ArrayList alStatus = new ArrayList();

		// Fallback for a null attribute list, meant to build the same six entries as setAttributes
		// with blank overrides.
		if(aListUserAttributes==null){
			aListUserAttributes.add(newUser);
			String encPassword = EgCrypt.encrypt(newPassword);
			aListUserAttributes.add(encPassword);
			aListUserAttributes.add("");
			aListUserAttributes.add("");
			aListUserAttributes.add("");
			aListUserAttributes.add("");
		}
		
		// A run without setAttributes copies every category.
		if(listSelectedCategoriesForReplication==null)
			  listSelectedCategoriesForReplication=aListFunctions;
			
		for(int i=0; i<listSelectedCategoriesForReplication.size() ;i++){
			
			categoryName=(String)listSelectedCategoriesForReplication.get(i);
			// A category name with no map entry yields null. Null matches none of the branches
			// below, so unknown names are skipped without adding a status entry.
			functionName=(String)mapToFunctions.get(categoryName);

			// Example: a selection of only "User_Preferences" adds "AddToUserInfo:..",
			// "AddToUserPref:.." and, after the optional ini copy, "AddToUserRelation:..", so
			// three strings.
			if("addToUserInfo&Preference".equals(functionName)){

				boolean statusAddToUserInfo = addToUserInfo();
				statusMessage = "AddToUserInfo:"+statusAddToUserInfo;
				alUserInfo.add(statusMessage);

				boolean statusAddToUserPref = addToUserPref();
				statusMessage = "AddToUserPref:"+statusAddToUserPref;
				alUserInfo.add(statusMessage);
				// The eg_uuid.ini entries are copied only when both the user row and the
				// preference row were written, so a failed insert leaves that file untouched. The
				// relation copy after this block runs either way.
				if(statusAddToUserInfo && statusAddToUserPref){
					// Copy the organization mapping and component type preferences of the current user to the new user
					String COMPONENT_TYPE_PREFERENCES ="";
	    			String egUuidPath = EgInstallInfo.getInstallDir() + "/manager/config";
	    			String egUuidFile = egUuidPath +"/eg_uuid.ini";
	    			// getInstance hands out the shared ini object for eg_uuid.ini. Throughout this
	    			// class each getInstance is paired with releaseInstance after saveFile, as it
	    			// is here.
	    			IniFile egUuidIniFile = EgConfigFilesSync.getInstance(egUuidFile, true); 
	    			String ORGANIZATION_MAPPING = egUuidIniFile.getValue("ORGANIZATION_MAPPING",currentUser);
	    			COMPONENT_TYPE_PREFERENCES = egUuidIniFile.getValue("COMPONENT_TYPE_PREFERENCES",currentUser);
	    			// The organization mapping is written for the new user whatever value was
	    			// read, while the component type preferences are written only when they are
	    			// non-blank.
	    			egUuidIniFile.setValue("ORGANIZATION_MAPPING",newUser, ORGANIZATION_MAPPING);	
	    			if(COMPONENT_TYPE_PREFERENCES!=null && COMPONENT_TYPE_PREFERENCES.trim().length()>0)
		    			egUuidIniFile.setValue("COMPONENT_TYPE_PREFERENCES",newUser, COMPONENT_TYPE_PREFERENCES);
	    			egUuidIniFile.saveFile();
	    			EgConfigFilesSync.releaseInstance(egUuidIniFile);  
				}
				boolean statusAddToUserRelation = addToUserRelation();
				statusMessage = "AddToUserRelation:"+statusAddToUserRelation;
				alUserInfo.add(statusMessage);
			}
			else if("addToinfrastructureElements".equals(functionName)){
			
				boolean statusAddToUserSeg = addToUserSeg();
				statusMessage = "AddToUserSeg:"+statusAddToUserSeg;
				alUserInfo.add(statusMessage);
				
				boolean statusAddToUserServ = addToUserServ();
				statusMessage = "AddToUserServ:"+statusAddToUserServ;
				alUserInfo.add(statusMessage);
					
				boolean statusAddToUserSite = addToUserSite();
				statusMessage = "AddToUserSite:"+statusAddToUserSite;
				alUserInfo.add(statusMessage);
				
				boolean statusAddToUserZone = addToUserZone();
				statusMessage = "AddToUserZone:"+statusAddToUserZone;
				alUserInfo.add(statusMessage);
				
				boolean statusAddToUserVM = addToUserVM();
				statusMessage = "AddToUserVM:"+statusAddToUserVM;
				alUserInfo.add(statusMessage);
				
				boolean statusAddToServiceGroup = addToServiceGroup();
				statusMessage = "AddToServiceGroup:"+statusAddToServiceGroup;
				alUserInfo.add(statusMessage);
				
				boolean statusAddToEgTransaction = addToEgTransaction();
				statusMessage = "AddToEgTransaction:"+statusAddToEgTransaction;
				alUserInfo.add(statusMessage);
				
				boolean statusAddToUserGroup = addToUserGroup();
				statusMessage = "AddToUserGroup:"+statusAddToUserGroup;
				alUserInfo.add(statusMessage);
			
				boolean statusAddToUserExtRemAgent = addToUserExtRemAgent();
				statusMessage = "AddToUserExtRemAgent:"+statusAddToUserExtRemAgent;
				alUserInfo.add(statusMessage);
			}	
			else if("addToLiveGraph".equals(functionName)){

				boolean statusAddToLiveGraph = addToLiveGraph();
				statusMessage = "AddToLiveGraph:"+statusAddToLiveGraph;
				alUserInfo.add(statusMessage);

				boolean statusAddToUserReportsForLiveGraph = addToUserReportsForLiveGraph();
				statusMessage = "AddToUserReportsForLiveGraph:"+statusAddToUserReportsForLiveGraph;
				alUserInfo.add(statusMessage);

				boolean statusAddToHiddenLiveGraphs = addToHiddenLiveGraphs();
				statusMessage = "AddToHiddenLiveGraphs:"+statusAddToHiddenLiveGraphs;
				alUserInfo.add(statusMessage);
			}	
			else if("addToQuickInsight".equals(functionName)){
			
				// Own and shared quick insights first, then their layouts, then their tier, server
				// and metric details, and finally the hidden list.
				boolean statusAddToQuickInsight = addToQuickInsight();
				statusMessage = "AddToQuickInsight:"+statusAddToQuickInsight;
				alUserInfo.add(statusMessage);

				boolean statusAddToQInsightReport = addToQInsightReport();
				statusMessage = "AddToQInsightReport:"+statusAddToQInsightReport;
				alUserInfo.add(statusMessage);
				
				boolean statusAddToQInsightDetails = addToQInsightDetails();
				statusMessage = "AddToQInsightDetails:"+statusAddToQInsightDetails;
				alUserInfo.add(statusMessage);
				
				boolean statusAddToHiddenQuickInsight = addToHiddenQuickInsight();
				statusMessage = "AddToHiddenQuickInsight:"+statusAddToHiddenQuickInsight;
				alUserInfo.add(statusMessage);
			}	
			else if("addToFavoriteMeasures".equals(functionName)){

				boolean statusAddToFavoriteMeasures = addToFavoriteMeasures();
				statusMessage = "AddToFavoriteMeasures:"+statusAddToFavoriteMeasures;

				alUserInfo.add(statusMessage);
			}
			else if("addToFavorites".equals(functionName)){			
				boolean statusAddToFavorite = addToFavorite();
				statusMessage = "AddToFavorite:"+statusAddToFavorite;				
				alUserInfo.add(statusMessage);
				boolean statusAddToUserReportForFavorite = addToUserReportForFavorite();
				statusMessage = "AddToUserReportForFavorite:"+statusAddToUserReportForFavorite;			
				alUserInfo.add(statusMessage);			
			}
			else if("addToScheduleInfo".equals(functionName)){

				boolean statusAddToScheduleInfo = addToScheduleInfo();		
				statusMessage = "AddToScheduleInfo:"+statusAddToScheduleInfo;

				alUserInfo.add(statusMessage);
			}
			else if("addToConfig".equals(functionName)){			
				boolean statusAddToConfigServiceSetting = addToConfigServiceSetting();
				statusMessage = "AddToConfigServiceSetting:"+statusAddToConfigServiceSetting;				
				alUserInfo.add(statusMessage);
				boolean statusAddToConfigDashboardSetting = addToConfigDashboardSetting();
				statusMessage = "AddToConfigDashboardSetting:"+statusAddToConfigDashboardSetting;
				alUserInfo.add(statusMessage);			
			}		
			else if("addToDashboard".equals(functionName)){			
				// The template's ini section is copied inside each dashboard step before the
				// template row itself is saved.
				boolean statusAddToUserDashboard = addToUserDashboard();
				statusMessage = "AddToUserDashboard:"+statusAddToUserDashboard;
				alUserInfo.add(statusMessage);
				boolean statusAddToCustomDashboardTemplates 
								= addToCustomDashboardTemplates();
				statusMessage = "AddToCustomDashboardTemplates:"+statusAddToCustomDashboardTemplates;
				alUserInfo.add(statusMessage);
				boolean statusAddToMyDashboardTemplates 
								= addToMyDashboardTemplates();
				statusMessage=  "AddToMyDashboardTemplates:"+statusAddToMyDashboardTemplates;			
				alUserInfo.add(statusMessage);	
			}		
			else if("addToQuickMenuIni".equals(functionName)){
			
				boolean statusAddToQuickMenuIni = addToQuickMenuIni();
				statusMessage = "AddToQuickMenuIni:"+statusAddToQuickMenuIni;
				alUserInfo.add(statusMessage);
		
			}	else if("addToMailAlertIni".equals(functionName)) {
				boolean statusAddToMailAlertIni = addToMailAlertIni();
				statusMessage = "AddToMailAlertIni:"+statusAddToMailAlertIni;
				alUserInfo.add(statusMessage);
			} else if("addToUserExpDash".equals(functionName)){
				boolean statusAddToUserExpDash = addToUserExpDash();
				statusMessage = "AddToUserExpDash:"+statusAddToUserExpDash;
				alUserInfo.add(statusMessage);
			} else if("addToBusinessDash".equals(functionName)){
				boolean statusAddToBusinessDash = addToBusinessDash();
				statusMessage = "AddToBusinessDash:"+statusAddToBusinessDash;
				alUserInfo.add(statusMessage);
			} else if("addToCitrixDash".equals(functionName)){
				boolean statusAddToCitrixDash = addToCitrixDash();
				statusMessage = "AddToCitrixDash:"+statusAddToCitrixDash;
				alUserInfo.add(statusMessage);
			} else if("addToUserReports".equals(functionName)){
				boolean statusAddToUserReports = addToUserReports();
				statusMessage = "AddToUserReports:"+statusAddToUserReports;
				alUserInfo.add(statusMessage);
			} else if("addToMaintenancePolicies".equals(functionName)){
				boolean statusAddToMaintenancePolicies = addToMaintenancePolicies();
				statusMessage = "AddToMaintenancePolicies:"+statusAddToMaintenancePolicies;
				alUserInfo.add(statusMessage);
			} else if("addToBooklets".equals(functionName)){
				boolean statusAddToBooklets = addToBooklets();
				statusMessage = "AddToBooklets:"+statusAddToBooklets;
				alUserInfo.add(statusMessage);
			} else if("addToOnetimeScheduleInfo".equals(functionName)){
				boolean statusAddToOnetimeScheduleInfo = addToOnetimeScheduleInfo();
				statusMessage = "AddToOnetimeScheduleInfo:"+statusAddToOnetimeScheduleInfo;
				alUserInfo.add(statusMessage);
			} else if("addToRemoteControl".equals(functionName)){
				boolean statusAddToRemoteControl = addToRemoteControl();
				statusMessage = "addToRemoteControl:"+statusAddToRemoteControl;
				alUserInfo.add(statusMessage);
			}
			
		}

		return alUserInfo;
	}

	/**
	 * Variant that wraps each category in its own try/catch. A category counts as "Success" when
	 * it throws nothing, whatever booleans its steps return. Returns the failed category labels
	 * joined by ", ", or an empty string when none failed. The full result line and each failure's
	 * stack trace go to the log.
	 */
	public String cloneUser(boolean newUserCreation)
	{
		String failedCategories = "";
		String statusMessage = "";
		ArrayList failStatus = new ArrayList();
		logger.log("New User - " + newUser + " / Current User - " + currentUser);
		// Unlike cloneUser(), this fallback creates a fresh list before filling it.
		if(aListUserAttributes == null)
		{
			aListUserAttributes = new ArrayList();
			aListUserAttributes.add(newUser);
			String newUserPassword = EgCrypt.encrypt(newPassword);
			aListUserAttributes.add(newUserPassword);
			aListUserAttributes.add("");
			aListUserAttributes.add("");
			aListUserAttributes.add("");
			aListUserAttributes.add("");
		}
		if(listSelectedCategoriesForReplication == null)
		{
			listSelectedCategoriesForReplication = aListFunctions;
		}
		for(int i=0;i<listSelectedCategoriesForReplication.size();i++)
		{
			String sCategory = (String)listSelectedCategoriesForReplication.get(i);
			String methodName = (String)mapToFunctions.get(sCategory);
			if("addToUserInfo&Preference".equals(methodName))
			{	
				// The booleans from addToUserInfo and addToUserPref only decide whether
				// eg_uuid.ini is updated. A false from either one is still reported as Success,
				// because no exception was thrown.
				try
				{
					boolean updateUserInfo = this.addToUserInfo();
					boolean updateUserPreferences = this.addToUserPref();
					if(updateUserInfo && updateUserPreferences)
					{
						// Copy the current user's organization mapping and component type preferences to the new user
						IniFile iniFile = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_uuid.ini", true);
						String orgMapping  = iniFile.getValue("ORGANIZATION_MAPPING",currentUser);
						String componentTypePreference  = iniFile.getValue("COMPONENT_TYPE_PREFERENCES",currentUser);
						iniFile.setValue("ORGANIZATION_MAPPING", newUser, orgMapping);
						if(componentTypePreference != null && componentTypePreference.trim().length() > 0)
						{
							iniFile.setValue("COMPONENT_TYPE_PREFERENCES", newUser, componentTypePreference);
						}
						iniFile.saveFile();
						EgConfigFilesSync.releaseInstance(iniFile);
					}
					this.addToUserRelation();
					statusMessage = statusMessage+", User Information & Preferences = Success";
				}
				catch(Exception e)
				{
					// A throw inside a category abandons only the remaining steps of that
					// category. Later categories still run, and rows the earlier steps already
					// wrote stay in place.
					failedCategories = failedCategories+", User Information & Preferences";
					statusMessage = statusMessage+", User Information & Preferences = Failure";
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					sw.flush();
					String stackTrace = sw.toString();
					failStatus.add("User Information & Preferences - "+stackTrace);
				}
			}
			else if("addToinfrastructureElements".equals(methodName))
			{
				try
				{
					// Example: if addToUserZone throws, the segment, server and site copies
					// already written remain. The VM through remote-agent steps are skipped, and
					// "Infrastructure Elements" lands in the failure list.
					this.addToUserSeg();
					this.addToUserServ();
					this.addToUserSite();
					this.addToUserZone();
					this.addToUserVM();
					this.addToServiceGroup();
					this.addToEgTransaction();
					this.addToUserGroup();
					this.addToUserExtRemAgent();
					statusMessage = statusMessage+", Infrastructure Elements = Success";
				}
				catch(Exception e)
				{
					failedCategories = failedCategories+", Infrastructure Elements";
					statusMessage = statusMessage+", Infrastructure Elements = Failure";
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					sw.flush();
					String stackTrace = sw.toString();
					failStatus.add("Infrastructure Elements - "+stackTrace);
				}
			}
			else if("addToLiveGraph".equals(methodName))
			{
				try
				{
					this.addToLiveGraph();
					this.addToUserReportsForLiveGraph();
					this.addToHiddenLiveGraphs();
					statusMessage = statusMessage+", Live Graph = Success";
				}
				catch(Exception e)
				{
					failedCategories = failedCategories+", Live Graph";
					statusMessage = statusMessage+", Live Graph = Failure";
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					sw.flush();
					String stackTrace = sw.toString();
					failStatus.add("Live Graph - "+stackTrace);
				}				
			}
			else if("addToQuickInsight".equals(methodName))
			{
				try
				{
					this.addToQuickInsight();
					this.addToQInsightReport();
					this.addToQInsightDetails();
					this.addToHiddenQuickInsight();
					statusMessage = statusMessage+", Quick Insights = Success";
				}
				catch(Exception e)
				{
					failedCategories = failedCategories+", Quick Insights";
					statusMessage = statusMessage+", Quick Insights = Failure";
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					sw.flush();
					String stackTrace = sw.toString();
					failStatus.add("Quick Insights - "+stackTrace);
				}				
			}
			else if("addToFavoriteMeasures".equals(methodName))
			{
				try
				{
					this.addToFavoriteMeasures();
					statusMessage = statusMessage+", Favorite Measures = Success";
				}
				catch(Exception e)
				{
					failedCategories = failedCategories+", Favorite Measures";
					statusMessage = statusMessage+", Favorite Measures = Failure";
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					sw.flush();
					String stackTrace = sw.toString();
					failStatus.add("Favorite Measures - "+stackTrace);
				}				
			}
			else if("addToFavorites".equals(methodName))
			{
				try
				{
					this.addToFavorite();
					this.addToUserReportForFavorite();
					statusMessage = statusMessage+", Favorites = Success";
				}
				catch(Exception e)
				{
					failedCategories = failedCategories+", Favorites";
					statusMessage = statusMessage+", Favorites = Failure";
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					sw.flush();
					String stackTrace = sw.toString();
					failStatus.add("Favorites - "+stackTrace);
				}				
			}
			else if("addToScheduleInfo".equals(methodName))
			{
				try
				{
					this.addToScheduleInfo();
					statusMessage = statusMessage+", Schedules = Success";
				}
				catch(Exception e)
				{
					failedCategories = failedCategories+", Schedules";
					statusMessage = statusMessage+", Schedules = Failure";
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					sw.flush();
					String stackTrace = sw.toString();
					failStatus.add("Schedules - "+stackTrace);
				}				
			}
			else if("addToConfig".equals(methodName))
			{
				try
				{
					this.addToConfigServiceSetting();
					this.addToConfigDashboardSetting();
					statusMessage = statusMessage+", Configuration Settings = Success";
				}
				catch(Exception e)
				{
					failedCategories = failedCategories+", Configuration Settings";
					statusMessage = statusMessage+", Configuration Settings = Failure";
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					sw.flush();
					String stackTrace = sw.toString();
					failStatus.add("Configuration Settings - "+stackTrace);
				}				
			}
			else if("addToDashboard".equals(methodName))
			{
				try
				{
					this.addToUserDashboard();
					this.addToCustomDashboardTemplates();
					this.addToMyDashboardTemplates();
					statusMessage = statusMessage+", Custom Dashboards = Success";
				}
				catch(Exception e)
				{
					failedCategories = failedCategories+", Custom Dashboards";
					statusMessage = statusMessage+", Custom Dashboards = Failure";
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					sw.flush();
					String stackTrace = sw.toString();
					failStatus.add("Custom Dashboards - "+stackTrace);
				}				
			}
			else if("addToQuickMenuIni".equals(methodName))
			{
				try
				{
					this.addToQuickMenuIni();
					statusMessage = statusMessage+", Quick Links = Success";
				}
				catch(Exception e)
				{
					failedCategories = failedCategories+", Quick Links";
					statusMessage = statusMessage+", Quick Links = Failure";
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					sw.flush();
					String stackTrace = sw.toString();
					failStatus.add("Quick Links - "+stackTrace);
				}				
			}
			else if("addToMailAlertIni".equals(methodName))
			{
				try
				{
					this.addToMailAlertIni();
					statusMessage = statusMessage+", Exclude Mail Alerts = Success";
				}
				catch(Exception e)
				{
					failedCategories = failedCategories+", Exclude Mail Alerts";
					statusMessage = statusMessage+", Exclude Mail Alerts = Failure";
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					sw.flush();
					String stackTrace = sw.toString();
					failStatus.add("Exclude Mail Alerts - "+stackTrace);
				}				
			}
			else if("addToUserExpDash".equals(methodName))
			{
				try
				{
					this.addToUserExpDash();
					statusMessage = statusMessage+", User Experience Dashboard = Success";
				}
				catch(Exception e)
				{
					failedCategories = failedCategories+", User Experience Dashboard";
					statusMessage = statusMessage+", User Experience Dashboard = Failure";
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					sw.flush();
					String stackTrace = sw.toString();
					failStatus.add("User Experience Dashboard - "+stackTrace);
				}				
			}
			else if("addToBusinessDash".equals(methodName))
			{
				try
				{
					this.addToBusinessDash();
					statusMessage = statusMessage+", Business Dashboard = Success";
				}
				catch(Exception e)
				{
					failedCategories = failedCategories+", Business Dashboard";
					statusMessage = statusMessage+", Business Dashboard = Failure";
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					sw.flush();
					String stackTrace = sw.toString();
					failStatus.add("Business Dashboard - "+stackTrace);
				}				
			}
			else if("addToCitrixDash".equals(methodName))
			{
				try
				{
					this.addToCitrixDash();
					statusMessage = statusMessage+", Citrix Dashboards = Success";
				}
				catch(Exception e)
				{
					failedCategories = failedCategories+", Citrix Dashboards";
					statusMessage = statusMessage+", Citrix Dashboards = Failure";
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					sw.flush();
					String stackTrace = sw.toString();
					failStatus.add("Citrix Dashboards - "+stackTrace);
				}				
			}
			else if("addToUserReports".equals(methodName))
			{
				try
				{
					this.addToUserReports();
					statusMessage = statusMessage+", User Reports = Success";
				}
				catch(Exception e)
				{
					failedCategories = failedCategories+", User Reports";
					statusMessage = statusMessage+", User Reports = Failure";
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					sw.flush();
					String stackTrace = sw.toString();
					failStatus.add("User Reports - "+stackTrace);
				}				
			}
			else if("addToMaintenancePolicies".equals(methodName))
			{
				try
				{
					this.addToMaintenancePolicies();
					statusMessage = statusMessage+", Maintenance Policies = Success";
				}
				catch(Exception e)
				{
					failedCategories = failedCategories+", Maintenance Policies";
					statusMessage = statusMessage+", Maintenance Policies = Failure";
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					sw.flush();
					String stackTrace = sw.toString();
					failStatus.add("Maintenance Policies - "+stackTrace);
				}				
			}
			else if("addToBooklets".equals(methodName))
			{
				try
				{
					this.addToBooklets();
					statusMessage = statusMessage+", Booklets = Success";
				}
				catch(Exception e)
				{
					failedCategories = failedCategories+", Booklets";
					statusMessage = statusMessage+", Booklets = Failure";
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					sw.flush();
					String stackTrace = sw.toString();
					failStatus.add("Booklets - "+stackTrace);
				}				
			}
			else if("addToOnetimeScheduleInfo".equals(methodName))
			{
				try
				{
					this.addToOnetimeScheduleInfo();
					statusMessage = statusMessage+", Background Reports = Success";
				}
				catch(Exception e)
				{
					failedCategories = failedCategories+", Background Reports";
					statusMessage = statusMessage+", Background Reports = Failure";
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					e.printStackTrace(pw);
					sw.flush();
					String stackTrace = sw.toString();
					failStatus.add("Background Reports - "+stackTrace);
				}				
			}
			else if("addToRemoteControl".equals(methodName))
			{
				// This category is called outside any try block. An exception here leaves the
				// method before the summary line and the stack traces are logged.
				this.addToRemoteControl();
				statusMessage = statusMessage+", Remote Control = Success";
			}	
		}
		// Every fragment starts with ", ", so substring(2) drops the leading separator. For
		// example, ", Live Graph = Success, Favorites = Failure" is logged as "Live Graph =
		// Success, Favorites = Failure".
		logger.log(statusMessage.length() > 0 ? statusMessage.substring(2) : statusMessage);
		if(failStatus != null && failStatus.size() > 0)
		{
			int failStatusCount = failStatus.size();
			for(int i=0; i<failStatusCount; i++)
			{
				String message = (String)failStatus.get(i);
				logger.error(message);
			}
		}
		// The failure list is trimmed the same way: ", Favorites, Booklets" becomes "Favorites,
		// Booklets". An empty string is returned unchanged.
		if(!StringUtils.isNull(failedCategories))
		{
			failedCategories = failedCategories.substring(2);
		}
		return failedCategories;
	}

	/**
	 * Returns the live list rather than a copy, so a caller that changes it changes what later
	 * copy steps read.
	 */
	public ArrayList getAttributes(){
		return aListUserAttributes;
	}

	/**
	 * Returns the full default category list, not the selection stored by setAttributes.
	 */
	public ArrayList getCategories(){
		return aListFunctions;
	}

	/**
	 * Reads the source user's user_info row and creates the new user with the encrypted password
	 * taken from the attributes list. Account type, alarm settings, the CA flag and the report
	 * timeline are copied; the valid-till date and the mail address can be overridden. Returns
	 * false when no row for currentUser was read, otherwise addUser's result. As a side effect it
	 * sets the userType field.
	 */
	private boolean addToUserInfo() 
	{
		String userId = ""; 
	    String userPassword = ""; 
	    String email = ""; 
	    String alarmType = ""; 
	    String alarmPref = ""; 
	    String alarmMode = ""; 
	    String validTill = ""; 
	    String regDate = ""; 
	    String servType = ""; 
	    String caEnabled = ""; 
	    String myZoneTimeline = ""; 
	    
		String reportDate = "";
		String ccEmail = "";
		
		EgCrypt.encrypt(newPassword);
		
		String newUserName = (String)aListUserAttributes.get(0);
		String newUserPass = (String)aListUserAttributes.get(1);
		boolean statusUserInfo = false;
		
		// Single quotes in the user name are doubled so the name stays inside the SQL string
		// literal; for example, it's becomes it''s.
		String sql = "select user_id, user_pass, user_type, user_mailid, user_alarm_type, user_alarm_pref, user_alarm_mode, user_valid_till, user_reg_date, user_serv_type, ca_enabled, rept_timeline from user_info where user_id= '"+currentUser.replace("'", "''")+"'";
		try
		{
			egDb = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if(str_conn != null && str_conn.equals("CONNECTED"))
			{
				rs = egDb.dbselect(sql);
				if(rs != null)
				{
					// If several rows come back, the last one wins for every field.
					while(rs.next())
					{
						userId = rs.getString("user_id");
					    userPassword = rs.getString("user_pass");
					    userType = rs.getString("user_type");
					    email = rs.getString("user_mailid");
					    alarmType = rs.getString("user_alarm_type");
					    alarmPref = rs.getString("user_alarm_pref");
					    alarmMode = rs.getString("user_alarm_mode");
					    validTill = rs.getString("user_valid_till");
					    regDate = rs.getString("user_reg_date");
					    servType = rs.getString("user_serv_type");
					    caEnabled = rs.getString("ca_enabled");
					    myZoneTimeline = rs.getString("rept_timeline");
					}
				}
			}
		}
		catch(Exception e)
		{
			// Any exception, not only SQLException, is printed and swallowed here. The fields keep
			// their empty defaults, so the method then returns false.
			e.printStackTrace();
		}
		finally
		{
			// Runs whether or not the connection succeeded, which returns the adapter to the pool
			// on every path.
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
		}
		
		// Keeps the first ten characters of the stored valid-till value, the yyyy-MM-dd part of a
		// timestamp string. A non-empty override at index 2 then replaces it.
		if(validTill != null && validTill.length() > 0)
		{
			reportDate = (String)validTill.substring(0,10);
		}
		if((String)aListUserAttributes.get(2) != null && ((String)aListUserAttributes.get(2)).length() > 0)
		{
			reportDate = (String)aListUserAttributes.get(2);
		}
		if((String)aListUserAttributes.get(3) != null && ((String)aListUserAttributes.get(3)).length() > 0)
		{
			ccEmail = (String)aListUserAttributes.get(3);
		}
		
		// Merge the given mail id with the cc/bcc/escalation entries of the current user's mail id
		String finalEmailToCreate = "";
		// The literal text "null" counts as empty on both sides. When only one of the two values
		// is set, that value is used as it is; when both are empty, the result is ccEmail.
		if(ccEmail == null || ccEmail.equals("null") || ccEmail.equals(""))
		{
			finalEmailToCreate = email;
		}
		if(email == null || email.equals("null") || email.equals(""))
		{
			finalEmailToCreate = ccEmail;
		}
		// With both values set, the stored list is scanned left to right. A token containing "To:"
		// resets the result to ccEmail, and tokens containing "cc:", "bcc:" or "Esc" are appended.
		// Example: stored "To:A,cc:B" with extra address "N" gives "N,cc:B". Anything appended
		// before the To: token is discarded by that reset.
		if(email != null && !email.equals("null") && !email.equals("") && ccEmail != null && !ccEmail.equals("null") && !ccEmail.equals(""))
		{
			StringTokenizer st = new StringTokenizer(email, ",");
			 while(st.hasMoreTokens()) 
			 {
				String curr = st.nextToken();
				if(curr.indexOf("To:") != -1)
				{
					finalEmailToCreate = ccEmail;
				}
				if(curr.indexOf("cc:") != -1 || curr.indexOf("bcc:") != -1 || curr.indexOf("Esc") != -1)
				{
					finalEmailToCreate = finalEmailToCreate+","+curr;
				}
			}
		}
		
		// The insert needs a row whose user_id equals currentUser exactly. The case-sensitive
		// equals also rejects a row the database matched under a different letter case.
		if(userId.length() > 0 && currentUser.equals(userId))
		{
			statusUserInfo = updateAndTransmitUserInfo.addUser(newUserName, newUserPass, userType, reportDate, finalEmailToCreate, alarmType, alarmPref, alarmMode, caEnabled, myZoneTimeline);
		}
		return statusUserInfo;
	}

	/**
	 * Copies the source user_pref row to the new user, applying the time zone and language
	 * overrides from attribute indexes 4 and 5, and duplicates any custom logo files. Without a
	 * source row it inserts a default row built from the userType role and eg_ui.ini. Either way
	 * it then copies two per-user entries of eg_customdashboard.ini. Returns the insert result.
	 */
	private boolean addToUserPref()
	{
		String userId = "";
		String language = "";
		String adminSkin = "";
		String monitorSkin = "";
		String reporterSkin = "";
		String configSkin = "";
		String refreshFreq = "";
		String monitorHome = "";
		String alarmDelete = "";
		String alarmAck = "";
		String showMeasuresLink = "";
		String timezone = "";
		String mailSender = "";
		String desktopSkin = "";
		String mailShiftPeriod = "";
		String smsShiftPeriod = "";
		String escShiftPeriod = "";
		String measureInMail = "";
		String ddInMail = "";
		String execShift = "";
		String logo = "";
		String monitorHomeOption = "";
		int y = 0;
		
		// sqlLiteral doubles quotes. A null passes through and is concatenated as the four letters
		// null.
		String userPrefQuery = "select user_id, language, admin_skin, monitor_skin, reporter_skin, config_skin, refresh_freq, monitor_home, alarm_delete, alarm_acknowledgement, show_measures_link, timezone, mail_sender, desktop_skin, mail_shift_period, sms_shift_period, esc_shift_period, measure_in_mail, dd_in_mail, exec_shift_period,logo, monitor_home_option from user_pref where user_id= '"+sqlLiteral(currentUser)+"'";
		
		try {
			egDb = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if (str_conn != null) {
				if (str_conn.equals("CONNECTED")) {

					rs = egDb.dbselect(userPrefQuery);
					if (rs != null) {
						while (rs.next()) {

							userId = rs.getString("user_id");
							language = rs.getString("language");
							adminSkin = rs.getString("admin_skin");
							monitorSkin = rs.getString("monitor_skin");
							reporterSkin = rs.getString("reporter_skin");
							configSkin = rs.getString("config_skin");
							refreshFreq = rs.getString("refresh_freq");
							monitorHome = rs.getString("monitor_home");
							alarmDelete = rs.getString("alarm_delete");
							alarmAck = rs.getString("alarm_acknowledgement");
							showMeasuresLink = rs.getString("show_measures_link");
							timezone = rs.getString("timezone");
							mailSender = rs.getString("mail_sender");
							desktopSkin = rs.getString("desktop_skin");
							mailShiftPeriod = rs.getString("mail_shift_period");
							smsShiftPeriod = rs.getString("sms_shift_period");
							escShiftPeriod = rs.getString("esc_shift_period");
							measureInMail = rs.getString("measure_in_mail");
							ddInMail = rs.getString("dd_in_mail");
							execShift = rs.getString("exec_shift_period");
							logo = rs.getString("logo");
							monitorHomeOption =  rs.getString("monitor_home_option");
						}
					}
				}
			}
		}
		catch(SQLException se) {
			// Only SQLException is caught here. Other runtime exceptions go to the caller after
			// finally has released the adapter.
			se.printStackTrace();
		}
		finally {
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
		}

		// Each override applies only when it is non-empty; a null or an empty string keeps the
		// value read from the source row.
		if (((String) aListUserAttributes.get(4)) != null )
		{
			if((((String) aListUserAttributes.get(4)).length() >0))
			{
				timezone = (String) aListUserAttributes.get(4);
			}
		}
		if (((String) aListUserAttributes.get(5)) != null )
		{
			if((((String) aListUserAttributes.get(5)).length() >0))
			{
				language = (String) aListUserAttributes.get(5);
			}
		}

		boolean dbupdate;

		// Copy branch. The column list is spelled out, so the table's column order does not matter
		// here, unlike the default insert further down.
		if ((userId.length()) > 0 && currentUser.equals(userId)) 
		{
			String query = "insert into user_pref(user_id, language , admin_skin, monitor_skin, reporter_skin, config_skin, refresh_freq, monitor_home, alarm_delete, alarm_acknowledgement, show_measures_link, timezone, mail_sender, desktop_skin, mail_shift_period, sms_shift_period, esc_shift_period, measure_in_mail, dd_in_mail, exec_shift_period, logo, monitor_home_option) values('"+sqlLiteral((String) aListUserAttributes.get(0))+"','"+sqlLiteral(language)+"','"+sqlLiteral(adminSkin)+"','"+sqlLiteral(monitorSkin)+"','"+sqlLiteral(reporterSkin)+"','"+sqlLiteral(configSkin)+"','"+sqlLiteral(refreshFreq)+"','"+sqlLiteral(monitorHome)+"','"+sqlLiteral(alarmDelete)+"','"+sqlLiteral(alarmAck)+"','"+sqlLiteral(showMeasuresLink)+"','"+sqlLiteral(timezone)+"','"+sqlLiteral(mailSender)+"','"+sqlLiteral(desktopSkin)+"','"+sqlLiteral(mailShiftPeriod)+"','"+sqlLiteral(smsShiftPeriod)+"','"+sqlLiteral(escShiftPeriod)+"','"+sqlLiteral(measureInMail)+"','"+sqlLiteral(ddInMail)+"','"+sqlLiteral(execShift)+"','"+sqlLiteral(logo)+"','"+sqlLiteral(monitorHomeOption)+"')";
			String newuserid = ((String)aListUserAttributes.get(0));
			// Logo files are duplicated before the row is inserted, using the logo column's flags
			// and the raw user names, which duplicateLogos turns into file-name form.
			duplicateLogos(logo, currentUser, newuserid);
			dbupdate = updateAndTransmitUserInfo.dbupdate(query);
		} 
		else
		{
			// Default branch, taken when the source user had no preference row. The role comes
			// from userType as addToUserInfo left it; if that step did not run on this instance,
			// userType is still the empty string.
			EgUserRole egUserRole = EgUserRole.getRoleObject(this.userType);
			String egUIRefTime = IniUI.getInstance().getRefreshTime(
						  										"Default");
				// A missing or empty default refresh time falls back to "60".
				if (egUIRefTime == null || egUIRefTime.length() == 0) 
				{
					egUIRefTime = "60";
				}
				// strDefMonitHome starts empty, so the role check below always runs. AlarmViewer
				// and SuperAlarmViewer roles get the "AlarmViewer" home page; any other role gets
				// "Monitor Dashboard".
				String strDefMonitHome = "";
				if (strDefMonitHome == null || (strDefMonitHome.trim().length() == 0))
				{
					String strRole = egUserRole.getRoleName();
					if (strRole != null
							&& (strRole.equals("AlarmViewer") || strRole
									.equals("SuperAlarmViewer"))) 
					{
						strDefMonitHome = "AlarmViewer";
					} 
					else
					{
						strDefMonitHome = "Monitor Dashboard";
					}
				}
				
				// A private IniFile read of eg_ui.ini rather than the shared EgConfigFilesSync
				// instance; this method only reads from it.
				IniFile uiIni = new IniFile(
						EgInstallInfo.getInstallDir()
								+ "/manager/config/eg_ui.ini");

				String adminSkin1 = uiIni.getValue("DEFAULT_SKINS","adminSkin");
				String monitorSkin1 = uiIni.getValue("DEFAULT_SKINS","monitorSkin");
				String reporterSkin1 = uiIni.getValue("DEFAULT_SKINS","reporterSkin");
				String configSkin1 = uiIni.getValue("DEFAULT_SKINS","configSkin");
				String desktopSkin1 = uiIni.getValue("DEFAULT_SKINS","desktopSkin");

				// Each skin missing from DEFAULT_SKINS falls back to "blue".
				if (adminSkin1 == null || adminSkin1.equals("")) {
					adminSkin1 = "blue";
				}
				if (monitorSkin1 == null || monitorSkin1.equals("")) {
					monitorSkin1 = "blue";
				}
				if (reporterSkin1 == null || reporterSkin1.equals("")) {
					reporterSkin1 = "blue";
				}

				if (configSkin1 == null || configSkin1.equals("")) {
					configSkin1 = "blue";
				}
				if (desktopSkin1 == null || desktopSkin1.equals("")) {
					desktopSkin1 = "blue";
				}

				// No row was read in this branch, so language is still empty unless index 5
				// overrode it. That usually means the default language comes from eg_ui.ini.
				if ((language == null)
						|| (language.equalsIgnoreCase("null"))
						|| (language.trim().length() == 0)) 
				{
					language = uiIni.getValue("DEFAULT_LANGUAGE",
														"defaultLanguage");
				}

			// Positional insert without a column list, so the values must follow the table's
			// column order. It writes fixed defaults for the alarm flags, a fixed time zone,
			// "default" shift periods, "NO" for both mail options and a fixed logo flag string.
			// Only the language can come from the overrides.
			String query = "insert into user_pref values('"+sqlLiteral((String) aListUserAttributes.get(0))+"','"+sqlLiteral(language)+"','"+sqlLiteral(adminSkin1)+"','"+sqlLiteral(monitorSkin1)+"','"+sqlLiteral(reporterSkin1)+"','"+sqlLiteral(configSkin1)+"','"+sqlLiteral(egUIRefTime)+"','"+sqlLiteral(strDefMonitHome)+"','"+"false"+"','"+"false"+"','"+"false"+"','"+"Asia/Calcutta"+"','"+"default"+"','"+sqlLiteral(desktopSkin1)+"','"+"default"+"','"+"default"+"','"+"default"+"','"+"NO"+"','"+"NO"+"','"+"default"+"','"+"d"+"\\"+"d"+"\\"+"d"+"\\"+"d"+"\\"+"s"+"','"+"default"+"')";
			String newuserid = ((String)aListUserAttributes.get(0));
			// logo still holds its initial empty string in this branch. Unless getTokens yields
			// exactly five tokens for it, duplicateLogos sets no flag and copies no file.
			duplicateLogos(logo, currentUser, newuserid);
			dbupdate = updateAndTransmitUserInfo.dbupdate(query);
		}

		// These ini copies run whatever the insert returned.
		IniFile customDashIni = EgConfigFilesSync.getInstance(
				EgInstallInfo.getInstallDir()
						+ "/manager/config/eg_customdashboard.ini", true);

		// Each of the two values is written only when it is non-empty, so an absent mapping leaves
		// the new user without one.
		String strDomainMapping = customDashIni.getValue("USER_DOMAIN_MAPPING",currentUser);
		if(strDomainMapping != null && !strDomainMapping.equals(""))
		{
			customDashIni.setValue("USER_DOMAIN_MAPPING",newUser,strDomainMapping);
		}
		
		String strPrivilege = customDashIni.getValue("USER_DASHBOARD_CREATION_PRIVILEGE",currentUser);
		if(strPrivilege != null && !strPrivilege.equals(""))
		{
			customDashIni.setValue("USER_DASHBOARD_CREATION_PRIVILEGE",newUser,strPrivilege);
		}

		customDashIni.saveFile();
		EgConfigFilesSync.releaseInstance(customDashIni);

		return dbupdate;
	}

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal. A null is
	 * returned as null, and string concatenation then renders it as the text null.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Copies the source user's custom logo images to names for the new user. The logo preference
	 * holds five backslash-separated flags; positions 0 to 3 select the login, monitor, reporter
	 * and config images, and a flag equal to "c" triggers the copy. Each image is copied inside
	 * its own try block, so one failing copy does not stop the others.
	 */
	private void duplicateLogos(String logosNames, String oldUserName, String newUserName) {
		InputStream is;
		OutputStream os;
		ArrayList format = new ArrayList();
		format.add("gif");
		format.add("jpeg");
		format.add("jpg");
		format.add("png");
		
		String defaultExtension ="";
		
		String isAdminLogoExist = "";
		String isMonitorLogoExist = "";
		String isReporterLogoExist = "";
		String isConfigLogoExist = "";

		String[] logosArray = StringUtils.getTokens(logosNames, "\\");
		// Any other token count leaves all four flags empty, so no image is copied.
		if (logosArray != null && logosArray.length == 5) 
		{
			isAdminLogoExist = logosArray[0];
			isMonitorLogoExist = logosArray[1];
			isReporterLogoExist = logosArray[2];
			isConfigLogoExist = logosArray[3];
		}
		// A name containing "samlsso/" becomes "<group lower-cased>_<user>". For example,
		// "samlsso/GroupA/user1" yields "groupa_user1"; anything after a further slash stays in
		// the user part.
		if(oldUserName != null && oldUserName.indexOf("samlsso/") > -1)
		{
			String tempStr = oldUserName.substring(oldUserName.indexOf("/")+1);
			String grp = tempStr.substring(0,tempStr.indexOf("/"));
			String usr = tempStr.substring(tempStr.indexOf("/") + 1,tempStr.length());
			oldUserName = grp.toLowerCase()+"_"+usr;
		}
		else if (oldUserName != null && oldUserName.indexOf("/") > -1) {
			String grp = oldUserName.substring(0,oldUserName.indexOf("/"));
			String usr = oldUserName.substring(oldUserName.indexOf("/") + 1,oldUserName.length());
			if(usr.indexOf("Grp")> -1)
				usr = usr.substring(usr.indexOf("/") + 1,usr.length());
			
			oldUserName = grp.toLowerCase()+"_"+usr;
		}
		
		if(newUserName != null && newUserName.indexOf("samlsso/") > -1)
		{
			String tempStr = newUserName.substring(newUserName.indexOf("/")+1);
			String grp = tempStr.substring(0,tempStr.indexOf("/"));
			String usr = tempStr.substring(tempStr.indexOf("/") + 1,tempStr.length());
			newUserName = grp.toLowerCase()+"_"+usr;
		}
		else if (newUserName != null && newUserName.indexOf("/") > -1) {
			String grp = newUserName.substring(0,newUserName.indexOf("/"));
			String usr = newUserName.substring(newUserName.indexOf("/") + 1,newUserName.length());
			if(usr.indexOf("Grp")> -1)
				usr = usr.substring(usr.indexOf("/") + 1,usr.length());
			
			newUserName = grp.toLowerCase()+"_"+usr;
		}

		// Spaces are then removed, so "Dom/first last" becomes "dom_firstlast".
		oldUserName = StringUtils.replace(oldUserName, " ", "");
		newUserName = StringUtils.replace(newUserName, " ", "");
		//logo for showing in login page
		String tempDurInstallationDir = (EgInstallInfo.getInstallDir())+ "/manager/tomcat/webapps/final/";
		// Login image, under the admin images folder of the install's web application directory.
		if (isAdminLogoExist.equals("c")) 
		{
			
			String admin_path = tempDurInstallationDir+ "admin/eg_images/";
			
			try
			{
				defaultExtension = "";
				// Extensions are probed in the order gif, jpeg, jpg, png, and the first existing
				// file wins. If none exists, defaultExtension stays empty and the path ends in
				// "_login.". The FileInputStream below then throws FileNotFoundException, which
				// the catch only prints.
				for(int i=0;i<format.size();i++)
				{
					String extn = (String)format.get(i);
					File file = new File (admin_path+oldUserName+"_login."+extn);
					boolean isFileExist = file.exists();
					if(isFileExist)
					{
						defaultExtension = extn;
						break;
					}
				}
				
			String admin_name = oldUserName;
			admin_name = admin_name +"_login." + defaultExtension;
			String new_admin_name = newUserName;
			
			new_admin_name = new_admin_name + "_login." + defaultExtension;
			File samplefile = new File(admin_path + admin_name);
			File newFile = new File (admin_path + new_admin_name);
			
			is = new FileInputStream(samplefile);
			os = new FileOutputStream(newFile);
			// The whole image is read into one buffer sized from the file length and written out
			// with a single write call.
			int byteLen = (int) samplefile.length();
			
			byte data[] = new byte[byteLen];
			int byteRead = data.length;
			is.read(data);
			os.write(data, 0, byteRead);
			is.close();
			os.close();
			// Only in cluster mode, the same bytes and the install-relative path are also handed
			// to UploadCustomImage.getCustomImage.
			if(EgInstallInfo.isClusterSupported)
			{
				UploadCustomImage ulci = new UploadCustomImage();
				ulci.getCustomImage("manager/tomcat/webapps/final/admin/eg_images/" + new_admin_name,data);
				data = null;
			}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				System.out.println("Error in creating duplicate logos for login page "
						+ ex);
			}
		}
		//logo for admin and monitor
		if (isMonitorLogoExist.equals("c")) 
		{
			
			// Monitor image: same probe-and-copy sequence with the "_monitor." suffix in the
			// monitor images folder.
			String monitor_path = tempDurInstallationDir + "monitor/"+ "eg_images/";
			
			try {
				defaultExtension = "";
				for(int i=0;i<format.size();i++)
				{
					String extn = (String)format.get(i);
					File file = new File (monitor_path+oldUserName+"_monitor."+extn);
					boolean isFileExist = file.exists();
					if(isFileExist)
					{
						defaultExtension = extn;
						break;
					}
				}
				String monitor_name = oldUserName;
				monitor_name = monitor_name + "_monitor." + defaultExtension;
				String new_monitor_name = newUserName;
				new_monitor_name = new_monitor_name + "_monitor." + defaultExtension;
				File samplefile = new File(monitor_path + monitor_name);
				File newFile = new File(monitor_path + new_monitor_name);
				is = new FileInputStream(samplefile);
			    os = new FileOutputStream(newFile);
				int byteLen = (int) samplefile.length();
             	byte data[] = new byte[byteLen];
				int byteRead = data.length;
				is.read(data);
				os.write(data, 0, byteRead);
				is.close();
				os.close();
				if(EgInstallInfo.isClusterSupported)
				{
					UploadCustomImage ulci = new UploadCustomImage();
					ulci.getCustomImage("manager/tomcat/webapps/final/monitor/eg_images/" + new_monitor_name,data);
					data = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				System.out
						.println("Error in creating duplicate logos admin/monitor "
								+ ex);
			}
		}
		//logo for reporter
		if (isReporterLogoExist.equals("c")) 
		{
			
			// Reporter image: same sequence with the "_reporter." suffix in the reporter images
			// folder.
			String reporter_path = tempDurInstallationDir
					+ "reporter/images/";
			
			try {
				defaultExtension = "";
				for(int i=0;i<format.size();i++)
				{
					String extn = (String)format.get(i);
					File file = new File (reporter_path+oldUserName+"_reporter."+extn);
					boolean isFileExist = file.exists();
					if(isFileExist)
					{
						defaultExtension = extn;
						break;
					}
				}
				String reporter_name = oldUserName;
				reporter_name = reporter_name + "_reporter." + defaultExtension;
				String new_reporter_name = newUserName;
				new_reporter_name = new_reporter_name + "_reporter."	+ defaultExtension;
				File samplefile = new File(reporter_path +reporter_name);
				File newFile = new File(reporter_path + new_reporter_name);
				is = new FileInputStream(samplefile);
				os = new FileOutputStream(newFile);
				int byteLen = (int) samplefile.length();
				byte data[] = new byte[byteLen];
				int byteRead = data.length;
				is.read(data);
				os.write(data, 0, byteRead);
				is.close();
				os.close();
				if(EgInstallInfo.isClusterSupported)
				{
					UploadCustomImage ulci = new UploadCustomImage();
					ulci.getCustomImage("manager/tomcat/webapps/final/reporter/images/" + new_reporter_name,data);
					data = null;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println("Error in creating duplicate logos for reporter"
						+ ex);
			}
		}// for reporter
		
		//logo for config
		if (isConfigLogoExist.equals("c")) 
		{
			
			// Config image: same sequence with the "_config." suffix in the config images folder.
			String config_path = tempDurInstallationDir
					+ "config/images/";
		
			try {
				defaultExtension = "";
				for(int i=0;i<format.size();i++)
				{
					String extn = (String)format.get(i);
					File file = new File (config_path+oldUserName+"_config."+extn);
					boolean isFileExist = file.exists();
					if(isFileExist)
					{
						defaultExtension = extn;
						break;
					}
				}
				String config_name = oldUserName;
				config_name = config_name + "_config." + defaultExtension;
				String new_config_name = newUserName;
				new_config_name = new_config_name + "_config." + defaultExtension;
				File samplefile = new File(config_path + config_name);
				File newFile = new File(config_path + new_config_name);
				is = new FileInputStream(samplefile);
				os = new FileOutputStream(newFile);
				int byteLen = (int) samplefile.length();
				byte data[] = new byte[byteLen];
				int byteRead = data.length;
				is.read(data);
				os.write(data, 0, byteRead);
				is.close();
				os.close();
				if(EgInstallInfo.isClusterSupported)
				{
					UploadCustomImage ulci = new UploadCustomImage();
					ulci.getCustomImage("manager/tomcat/webapps/final/config/images/" + new_config_name,data);
					data = null;
				}
					return;
			} 
			catch (Exception ex) {
				ex.printStackTrace();
				System.out.println("Error in creating duplicate logos for config "+ ex);
			}
		}// for config
		
	 }

	/**
	 * Copies the source user's segment assignments with one userSegmentAddUpdate call per segment,
	 * passing a one-element array and the mode string "cloning". Rows are stored as (user,
	 * segment) pairs, which is why the stride k is 2. Returns the result of the last call, or
	 * false when there were no rows.
	 */
	private boolean addToUserSeg() {

		String userId = "";
		String seg = "";
		ArrayList aListUserSegments = new ArrayList();
		int k = 2;
		boolean transmit = false;
		String userSegmentQuery = "select user_id,seg_name from user_seg where user_id='"+sqlLiteral(currentUser)+"'";
		try {
			egDb = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if (str_conn != null) {
				if (str_conn.equals("CONNECTED")) {

					rs = egDb.dbselect(userSegmentQuery);
					if (rs != null) {
						while (rs.next()) {

							userId = rs.getString("user_id");
							seg = rs.getString("seg_name");
							aListUserSegments.add(userId);
							aListUserSegments.add(seg);
						}
					}
				}
			}
		}
		catch(SQLException se) {
			se.printStackTrace();
		}
		finally {
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
		}

		// For rows ("u1","s1") and ("u1","s2") the list is [u1, s1, u1, s2]. i then takes 0 and 2,
		// and the loop reads the segments at indexes 1 and 3.
		for (int i = 0; i < aListUserSegments.size(); i = i + k) {
			

			String user = ((String)aListUserAttributes.get(0));
			String seg2 =  ((String) aListUserSegments.get(i + 1));
			String[]segl = new String[1];
			segl[0]=seg2;
			String clone="cloning";
			
			// userId holds the value from the last row read, so this test gives the same answer on
			// every pass. It fails only when no row came back or when the database matched a
			// differently cased id.
			if ((userId.length()) > 0 && currentUser.equals(userId)) {
			transmit = updateAndTransmitUserInfo.userSegmentAddUpdate(user,segl,clone);
			}
		}
		
		return  transmit;
	}

	/**
	 * Copies server assignments, then the source user's section and Users_Allowed_Count entry of
	 * eg_usercompmapping.ini. Rows are (user, server, type) triples, hence stride 3. The ini copy
	 * runs even when no rows were found; the return value is the last server call's result.
	 */
	private boolean addToUserServ() {

		String userId = "";
		String serv = "";
		String serverType ="";
		ArrayList aListUserServ = new ArrayList();
		int k = 3;
		boolean transmit = false;
		String userServQuery = "select user_id,serv_name,serv_type from user_serv where user_id = '"+sqlLiteral(currentUser)+"'";
		try {
			egDb = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if (str_conn != null) 
			{
				if (str_conn.equals("CONNECTED")) 
				{

					rs = egDb.dbselect(userServQuery);
					if (rs != null) 
					{
						while (rs.next()) 
						{

							userId = rs.getString("user_id");
							serv = rs.getString("serv_name");
							serverType =rs.getString("serv_type");
							
							aListUserServ.add(userId);
							aListUserServ.add(serv);
							aListUserServ.add(serverType);
						}
					}
				}
			}
		}
		catch(SQLException se) {
			se.printStackTrace();
		}
		finally {
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
		}

		String[]servl;
		
		for (int i = 0; i < aListUserServ.size(); i = i + k) {
			
			String user = ((String)aListUserAttributes.get(0));
			String serv2 =  ((String) aListUserServ.get(i + 1));
			String clone="cloning";
			
			String serverType3 =  ((String) aListUserServ.get(i + 2));
			if ((userId.length()) > 0 && currentUser.equals(userId)) {
			servl = new String[1];
			String valueCombo = serverType3+":"+serv2;
			servl[0]=valueCombo;
			// Each server is passed as "type:name"; for example, type "T" and server "srv1" give
			// "T:srv1". The trailing true goes with every call.
			transmit = updateAndTransmitUserInfo.userServerAddUpdate(user,servl,clone,
							serverType3,true);
			}
		}
		
			// The ini step sits outside the try block, so an exception from it goes straight to
			// the caller.
			IniFile synIni = EgConfigFilesSync.getInstance(
			EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_usercompmapping.ini", true);
			//Storing the user compmapping and usersAllowedCount pairs from currentUser to the new user
			
			Vector vect = new Vector();
			// Every variable of the section named after the source user is written under a section
			// named after the new user.
			vect = synIni.getVariables(currentUser,true);
			
			if(vect != null)
			{
				Iterator iter = vect.iterator();
				
            		while(iter.hasNext())
	    			{
	    				String cmpName = (String)iter.next();
	    				
	    				String cmpValue = synIni.getValue(currentUser,cmpName);
						synIni.setValue(((String)aListUserAttributes.get(0)),cmpName,cmpValue);
					}
	    			
			}

				// In Users_Allowed_Count the user is the key rather than the section. A blank
				// value is not copied.
				String usersAllowedCount  = synIni.getValue("Users_Allowed_Count",currentUser);
				if(usersAllowedCount != null && usersAllowedCount.trim().length() > 0 )
					synIni.setValue("Users_Allowed_Count",((String)aListUserAttributes.get(0)),usersAllowedCount);
				
	    		synIni.saveFile();			
	    		EgConfigFilesSync.releaseInstance(synIni);

		return  transmit;
	}

	/**
	 * Copies site assignments as (user, site) pairs, with one userSiteAddUpdate call per site in
	 * "cloning" mode. Returns the last call's result, or false when there were no rows.
	 */
	private boolean addToUserSite() {

		String userId = "";
		String site = "";
		boolean transmit = false;
		ArrayList aListUserSite = new ArrayList();
		int k = 2;
		String userSiteQuery = "select user_id,site_name from user_site where user_id = '"+sqlLiteral(currentUser)+"'";
		try {
			egDb = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if (str_conn != null) 
			{
				if (str_conn.equals("CONNECTED")) 
				{

					rs = egDb.dbselect(userSiteQuery);
					if (rs != null) 
					{
						while (rs.next()) 
						{
							userId = rs.getString("user_id");
							site = rs.getString("site_name");
							
							aListUserSite.add(userId);
							aListUserSite.add(site);
						}
					}
				}
			}
		}
		catch(SQLException se) {
			se.printStackTrace();
		}
		finally {
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
		}

		String[]sitel;
		for (int i = 0; i < aListUserSite.size(); i = i + k) {
			String user = ((String)aListUserAttributes.get(0));
			String site2 =  ((String) aListUserSite.get(i + 1));
			String clone="cloning";
			sitel = new String[1];
			sitel[0]=site2;
			if ((userId.length()) > 0 && currentUser.equals(userId)) {
			transmit = updateAndTransmitUserInfo.userSiteAddUpdate(user,sitel,clone);
			}	
		}
		return  transmit;
	}

	/**
	 * Copies zone assignments the same way as sites, through userZoneAddUpdate, and returns the
	 * last call's result.
	 */
	private boolean addToUserZone() {

		String userId = "";
		String zone = "";
		ArrayList aListUserZone = new ArrayList();
		int k = 2;
		boolean transmit = false;
		String userZoneQuery = "select user_id,zone_name from user_zone where user_id = '"+sqlLiteral(currentUser)+"'";
		try {
			egDb = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if (str_conn != null) 
			{
				if (str_conn.equals("CONNECTED")) 
				{

					rs = egDb.dbselect(userZoneQuery);
					if (rs != null) 
					{
						while (rs.next()) 
						{

							userId = rs.getString("user_id");
							zone = rs.getString("zone_name");
							
							aListUserZone.add(userId);
							aListUserZone.add(zone);
						}
					}
				}
			}
		}
		catch(SQLException se) {
			se.printStackTrace();
		}
		finally {
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
		}

		String[]zonel;
		
		for (int i = 0; i < aListUserZone.size(); i = i + k) {
			String user = ((String)aListUserAttributes.get(0));
			String zone2 =  ((String) aListUserZone.get(i + 1));
			String clone="cloning";
			zonel = new String[1];
			zonel[0]=zone2;
			if ((userId.length()) > 0 && currentUser.equals(userId)) {
			transmit = updateAndTransmitUserInfo.userZoneAddUpdate(user,zonel,clone);
			
			}
		}
		return  transmit;
	}

    /**
     * Copies user_group pairs by inserting rows through updateAndTransmitTopoInfo. String.valueOf
     * turns a null value into the text null before the quotes are doubled. Returns the last
     * insert's result, or false when there were no rows.
     */
    private boolean addToUserGroup(){
        String group_name ="";
        String user_id = "";
        ArrayList arraylist = new ArrayList();
        int i =2;
        boolean flag = false;
        String f1 = "select user_id,group_name from user_group where user_id = '"+ String.valueOf(currentUser).replace("'", "''") +"'";
        
        try{
	            egDb = EgDbAdapterTypeUI.getObject();
	            str_conn = egDb.setConnection();
	            if(str_conn != null && str_conn.equals("CONNECTED")){
	            	rs = egDb.dbselect( f1 );
	            	if(rs != null){
		            	while( rs.next() ) {
							user_id = rs.getString("user_id");
							group_name = rs.getString("group_name");
							arraylist.add(user_id);
							arraylist.add(group_name);
		            	}
	            	}
	            }
	    }catch (SQLException e) {
	        e.printStackTrace();
	    } finally {
	        egDb.releaseConnection(false);
	        EgDbAdapterTypeUI.releaseObject(egDb);
	    }
		for(int l=0;l<arraylist.size();l=l+i){
		    String user_id1 = (String)aListUserAttributes.get(0);
			String group_name1	= (String)arraylist.get(l+1);
			// The two nested checks are the same last-row test used by the other relation copies.
			if ( user_id.length() > 0 ){
				if (currentUser.equals(user_id)) {
					String userGrpQ1 = "insert into "+ "user_group"+ 
					                "(user_id,group_name)" +
									" values('" + String.valueOf(user_id1).replace("'", "''") + "','" + String.valueOf(group_name1).replace("'", "''")+ "')";
					flag = updateAndTransmitTopoInfo.insertToDb(userGrpQ1);
				}
			}
		
		}
		return flag;
    }

    /**
     * Copies user_elements triples (user, element type, element name) as new rows for the new user
     * through the topology helper. The stride is 3; returns the last insert's result.
     */
    private boolean addToUserExtRemAgent(){
    	String element_type ="";
        String user_id = "";
        String element_name = "";
        ArrayList arraylist = new ArrayList();
        int i =3;
        boolean flag = false;
        String f2 = "select user_id,element_type,element_name from user_elements where user_id = '"+ String.valueOf(currentUser).replace("'", "''") +"'";
        
        try{
	            egDb = EgDbAdapterTypeUI.getObject();
	            str_conn = egDb.setConnection();
	            if(str_conn != null && str_conn.equals("CONNECTED")){
	            	rs = egDb.dbselect( f2 );
	            	if(rs != null){
		            	while( rs.next() ) {
							user_id = rs.getString("user_id");
							element_type = rs.getString("element_type");
							element_name = rs.getString("element_name");
							arraylist.add(user_id);
							arraylist.add(element_type);
							arraylist.add(element_name);
		            	}
	            	}
	            }
	    }catch (SQLException e) {
	        e.printStackTrace();
	    } finally {
	        egDb.releaseConnection(false);
	        EgDbAdapterTypeUI.releaseObject(egDb);
	    }
		for(int l=0;l<arraylist.size();l=l+i){
		    String user_id1 = (String)aListUserAttributes.get(0);
		    String element_type1 = (String)arraylist.get(l+1);
		    String element_name1 = (String)arraylist.get(l+2);
			if ( user_id.length() > 0 ){
				if (currentUser.equals(user_id)) {
					String userGrpQ2 = "insert into "+ "user_elements"+ 
		                "(user_id,element_type,element_name)" +
						" values('" + String.valueOf(user_id1).replace("'", "''") + "','" + String.valueOf(element_type1).replace("'", "''") + "','"+ String.valueOf(element_name1).replace("'", "''") +"')";
					
					flag = updateAndTransmitTopoInfo.insertToDb(userGrpQ2);
				}
			}
		
		}
		return flag;
    }

    /**
     * Copies VM assignments from user_vm. Rows are four-tuples, so the stride is 4. Each VM goes
     * to userVMAddUpdate on its own, in a one-element Vector together with an empty string.
     */
    private boolean addToUserVM(){
        String user_id = "";
        String servername="";
        String servertype="";
        String vmname="";
        String string="";
        ArrayList arraylist = new ArrayList();
        int i =4;
        boolean flag = false;
        String f3 = "select user_id,serv_name,serv_type,vm_name from user_vm where user_id = '"+ String.valueOf(currentUser).replace("'", "''") +"'";
        
        try{
	            egDb = EgDbAdapterTypeUI.getObject();
	            str_conn = egDb.setConnection();
	            if(str_conn != null && str_conn.equals("CONNECTED")){
	            	rs = egDb.dbselect( f3 );
	            	if(rs != null){
		            	while( rs.next() ) {
							user_id = rs.getString("user_id");
							servername = rs.getString("serv_name");
							servertype = rs.getString("serv_type");
							vmname = rs.getString("vm_name");
							arraylist.add(user_id);
							arraylist.add(servername);
							arraylist.add(servertype);
							arraylist.add(vmname);
		            	}
	            	}
	            }
	    }catch (SQLException e) {
	        e.printStackTrace();
	    } finally {
	        egDb.releaseConnection(false);
	        EgDbAdapterTypeUI.releaseObject(egDb);
	    }
		for(int l=0;l<arraylist.size();l=l+i){
		    String user_id1 = (String)aListUserAttributes.get(0);
		    String servername1 = (String)arraylist.get(l+1);
		    String servertype1 = (String)arraylist.get(l+2);
		    String vmname1 = (String)arraylist.get(l+3);
			if ( user_id.length() > 0 ){
				if (currentUser.equals(user_id)) {
						String element = "";
						Vector add = new Vector();
						// The element joins type, server and VM with "@"; for example,
						// "T@srv1@vm1".
						element = servertype1 + "@"+ servername1 + "@" +  vmname1;
						add.add(element);
					    flag = updateAndTransmitUserInfo.userVMAddUpdate(user_id1, string, add);
				}
			}
		
		}
		return flag;
    }

    /**
     * Copies user_servicegroup pairs as new rows for the new user through the topology helper, and
     * returns the last insert's result.
     */
    private boolean addToServiceGroup(){
        String user_id = "";
        String servicegroup_name="";
        ArrayList arraylist = new ArrayList();
        int i =2;
        boolean flag = false;
        String f4 = "select user_id,servicegroup_name from user_servicegroup where user_id = '"+ String.valueOf(currentUser).replace("'", "''") +"'";
        
        try{
	            egDb = EgDbAdapterTypeUI.getObject();
	            str_conn = egDb.setConnection();
	            if(str_conn != null && str_conn.equals("CONNECTED")){
	            	rs = egDb.dbselect( f4 );
	            	if(rs != null){
		            	while( rs.next() ) {
							user_id = rs.getString("user_id");
							servicegroup_name = rs.getString("servicegroup_name");
							arraylist.add(user_id);
							arraylist.add(servicegroup_name);
		            	}
	            	}
	            }
	    }catch (SQLException e) {
	        e.printStackTrace();
	    } finally {
	        egDb.releaseConnection(false);
	        EgDbAdapterTypeUI.releaseObject(egDb);
	    }
		for(int l=0;l<arraylist.size();l=l+i){
		    String user_id1 = (String)aListUserAttributes.get(0);
		    String servicegroup_name1 = (String)arraylist.get(l+1);
			if ( user_id.length() > 0 ){
				if (currentUser.equals(user_id)) {
					String serv = "insert into "+ "user_servicegroup"+
		                "(user_id,servicegroup_name)" +
						" values('" + String.valueOf(user_id1).replace("'", "''") + "','" + String.valueOf(servicegroup_name1).replace("'", "''")+ "')";
					flag = updateAndTransmitTopoInfo.insertToDb(serv);
				}
			}
		
		}
		return flag;
    }

    /**
     * Copies user_relation pairs, each related-users value becoming a new row for the new user.
     * Returns the last update's result.
     */
    private boolean addToUserRelation(){
        String user_id = "";
        String rel_user="";
        ArrayList arraylist = new ArrayList();
        int i =2;
        boolean flag = false;
        String f5 = "select user_id,related_users from user_relation where user_id = '"+ String.valueOf(currentUser).replace("'", "''") +"'";
        
        try{
	            egDb = EgDbAdapterTypeUI.getObject();
	            str_conn = egDb.setConnection();
	            if(str_conn != null && str_conn.equals("CONNECTED")){
	            	rs = egDb.dbselect( f5 );
	            	if(rs != null){
		            	while( rs.next() ) {
							user_id = rs.getString("user_id");
							rel_user = rs.getString("related_users");
							arraylist.add(user_id);
							arraylist.add(rel_user);
		            	}
	            	}
	            }
	    }catch (SQLException e) {
	        e.printStackTrace();
	    } finally {
	        egDb.releaseConnection(false);
	        EgDbAdapterTypeUI.releaseObject(egDb);
	    }
		for(int l=0;l<arraylist.size();l=l+i){
		    String user_id1 = (String)aListUserAttributes.get(0);
		    String rel_user1 = (String)arraylist.get(l+1);
			if ( user_id.length() > 0 ){
				if (currentUser.equals(user_id)) {
						String userRel = "insert into "+ "user_relation"+
		                "(user_id,related_users)" +
						" values('" + String.valueOf(user_id1).replace("'", "''") + "','" + String.valueOf(rel_user1).replace("'", "''")+ "')";
						
					// These rows go through updateAndTransmitUserInfo.dbupdate, not the topology
					// helper used for the other relation tables.
					flag = updateAndTransmitUserInfo.dbupdate(userRel);
				}
			}
		
		}
		return flag;
    }

    /**
     * Builds one value by concatenating setting_value across all source rows in the order the
     * select returns them, and sends it with the last row's os_name in a single updateUserServices
     * call. Returns true once that call is made, which needs at least one row for currentUser.
     */
    private boolean addToConfigServiceSetting(){
        String user_id = "";
        String os_name="";
        String seq_no="";
        String setting_value="";
        String string="";
        ArrayList arraylist = new ArrayList();
        Hashtable hashtable = new Hashtable();
        int i =4;
        boolean flag = false;
        String f6 = "select user_id,os_name,seq_no,setting_value from config_service_setting where user_id = '"+ String.valueOf(currentUser).replace("'", "''") +"'";
        
        try{
	            egDb = EgDbAdapterTypeUI.getObject();
	            str_conn = egDb.setConnection();
	            if(str_conn != null && str_conn.equals("CONNECTED")){
	            	rs = egDb.dbselect( f6 );
	            	if(rs != null){
		            	while( rs.next() ) {
							user_id = rs.getString("user_id");
							os_name = rs.getString("os_name");
							seq_no = rs.getString("seq_no");
							setting_value = rs.getString("setting_value");
							// Example: rows with values "ab" and "cd" give "abcd". A null value is
							// appended as the text null.
							string = string + setting_value;
							arraylist.add(user_id);
							arraylist.add(os_name);
							arraylist.add(seq_no);
							arraylist.add(setting_value);
		            	}
	            	}
	            }
	    }catch (SQLException e) {
	        e.printStackTrace();
	    } finally {
	        egDb.releaseConnection(false);
	        EgDbAdapterTypeUI.releaseObject(egDb);
	    }
			String user_id1 = (String)aListUserAttributes.get(0);
			String os_name1 = os_name;
			String set_value = string;
			if ( user_id.length() > 0 ){
				if (currentUser.equals(user_id)) {
						updateAndTransmitConfigInfo.updateUserServices(user_id1, os_name1, set_value, "ConfigDbSetting");
					flag = true;
				}
			}
		
		return flag;
    }

    /**
     * Writes each config_dashboard_setting row separately, sending a fresh one-entry name-to-value
     * map with that row's setting number. Rows are four-tuples read with stride 4. Returns true
     * once any row was written.
     */
    private boolean addToConfigDashboardSetting(){
        String user_id = "";
        String s_no="";
        String s_name="";
        String s_value="";
        ArrayList arraylist = new ArrayList();
        int i =4;
        boolean flag = false;
        String f7 = "select user_id,setting_no,setting_name,setting_value from config_dashboard_setting where user_id = '"+ String.valueOf(currentUser).replace("'", "''") +"'";
        
        try{
	            egDb = EgDbAdapterTypeUI.getObject();
	            str_conn = egDb.setConnection();
	            if(str_conn != null && str_conn.equals("CONNECTED")){
	            	rs = egDb.dbselect( f7 );
	            	if(rs != null){
		            	while( rs.next() ) {
							user_id = rs.getString("user_id");
							s_no = rs.getString("setting_no");
							s_name = rs.getString("setting_name");
							s_value = rs.getString("setting_value");
							arraylist.add(user_id);
							arraylist.add(s_no);
							arraylist.add(s_name);
							arraylist.add(s_value);
		            	}
	            	}
	            }
	    }catch (SQLException e) {
	        e.printStackTrace();
	    } finally {
	        egDb.releaseConnection(false);
	        EgDbAdapterTypeUI.releaseObject(egDb);
	    }
		for(int l=0;l<arraylist.size();l=l+i){
			// A new map per row, so each update carries exactly one setting.
			Map map = new Hashtable();
		    String user_id1 = (String)aListUserAttributes.get(0);
		    s_no = (String)arraylist.get(l+1);
		    s_name = (String)arraylist.get(l+2);
		    s_value =  (String)arraylist.get(l+3);
		    map.put(s_name, s_value);
			if ( user_id.length() > 0 ){
				if (currentUser.equals(user_id)) {
						updateAndTransmitConfigInfo.updateUserDashboardSetting(user_id1, s_no, map, "ConfigDbSetting");
					flag = true;
				}
			}
		
		}
		return flag;
    }

    /**
     * Copies live graph entries through ErUserReport.setInsertIntoLiveGraphOrQuickInsight. Each
     * row is stored as six values, with an empty owner and the table tag "live_graph" added, so
     * the stride is 6. The loop reuses quick-insight variable names for live graph data.
     */
    private boolean addToLiveGraph(){
        String user_id = "";
        String live_graph="";
        String permision="";
        String access="";
        String owner="";
        String liveSta="";
        ArrayList arraylist = new ArrayList();
        boolean flag = false;
        int i =6;
        String f8 = "select user_id,live_graph_name,permission,access_type from live_graph where user_id = '"+ String.valueOf(currentUser).replace("'", "''") +"'";
        
        try{
	            egDb = EgDbAdapterTypeUI.getObject();
	            str_conn = egDb.setConnection();
	            if(str_conn != null && str_conn.equals("CONNECTED")){
	            	rs = egDb.dbselect( f8 );
	            	if(rs != null){
		            	while( rs.next() ) {
		            		// The tag is the same for every row and tells the shared insert method
		            		// which table to write.
		            		liveSta ="live_graph";
							user_id = rs.getString("user_id");
							live_graph = rs.getString("live_graph_name");
							permision = rs.getString("permission");
							access = rs.getString("access_type");
							owner = "";
							arraylist.add(user_id);
							arraylist.add(live_graph);
							arraylist.add(permision);
							arraylist.add(access);
							arraylist.add(owner);
							arraylist.add(liveSta);
		            	}
	            	}
	            }
	    }catch (SQLException e) {
	        e.printStackTrace();
	    } finally {
	        egDb.releaseConnection(false);
	        EgDbAdapterTypeUI.releaseObject(egDb);
	    }
		for(int l=0;l<arraylist.size();l=l+i){
		    String user_id1 = (String)aListUserAttributes.get(0);
		    String quick_insight_name1 = (String)arraylist.get(l+1);
		    String permission1 = (String)arraylist.get(l+2);
		    String access_type1 = (String)arraylist.get(l+3);
		    String owner_name1 = (String)arraylist.get(l+4);
		    String insightSta = (String)arraylist.get(l+5);
			if ( user_id.length() > 0 ){
				if (currentUser.equals(user_id)) {
						ErUserReport.setInsertIntoLiveGraphOrQuickInsight(user_id1, quick_insight_name1, permission1, access_type1, owner_name1,insightSta);
						flag = true;
				}
			}
		
		}
		return flag;
    }

    /**
     * Copies user_reports rows as saved report entries of the new user. Detail rows of all source
     * reports go into one hashtable, so a parameter present in two reports keeps the value read
     * last, and that same table is saved with every copied report. Returns the result of the last
     * save.
     */
    private boolean addToUserReportsForLiveGraph(){
        String rept_id = "";
        String user_id="";
        String rept_name="";
        ArrayList arraylist = new ArrayList();
        ArrayList hashtablre = null;
        String param = "";
        String value="";
        String ids="";
        Hashtable hashtable = new Hashtable();
        int i =3;
        int j =6;
        boolean flag = false;
        String f9 = "select rept_id,user_id,rept_name from user_reports where user_id = '"+ String.valueOf(currentUser).replace("'", "''") +"'";
        
        try{
	            egDb = EgDbAdapterTypeUI.getObject();
	            str_conn = egDb.setConnection();
	            if(str_conn != null && str_conn.equals("CONNECTED")){
	            	rs = egDb.dbselect( f9 );
	            	if(rs != null){
		            	while( rs.next() ) {
							rept_id = rs.getString("rept_id");
							user_id = rs.getString("user_id");
							rept_name = rs.getString("rept_name");
							arraylist.add(rept_id);
							arraylist.add(user_id);
							arraylist.add(rept_name);
		            	}
		            	// The detail queries run on the same connection, before finally releases
		            	// it.
		            	for(int s=0;s<arraylist.size();s=s+i){
		            		String f11 = "select rept_id,rept_param,rept_value from user_report_details where rept_id = '"+ String.valueOf(arraylist.get(s)).replace("'", "''") + "'";
		            		ResultSet rs1 = egDb.dbselect( f11 );
		            		if(rs1 != null){
			            		while( rs1.next() ) {
									ids = rs1.getString("rept_id");
									param = rs1.getString("rept_param");
									value = rs1.getString("rept_value");
									// Rows with a null parameter or value are skipped, since
									// Hashtable rejects null keys and values.
									if(param != null && value != null){
										hashtable.put(param,value);
									}
			            		}
		            		}
		            	}
	            	}
	            }
	    }catch (SQLException e) {
	        e.printStackTrace();
	    } finally {
	        egDb.releaseConnection(false);
	        EgDbAdapterTypeUI.releaseObject(egDb);
	    }
		for(int l=0;l<arraylist.size();l=l+i){
			// A report object for the new user is built, and getUserReportId supplies the id under
			// which monitorInfo.save stores the copy.
			ErUserReport newUserGraphReport = new ErUserReport((String)aListUserAttributes.get(0), (String)arraylist.get(l+2));
			long	get_user_report_id = ErUserReport.getUserReportId((String)aListUserAttributes.get(0), (String)arraylist.get(l+2));
            flag = monitorInfo.save(get_user_report_id, (String)aListUserAttributes.get(0), (String)arraylist.get(l+2), hashtable,"ErUserReport");

		}
		return flag;
    }

    /**
     * Copies hidden_live_graphs pairs, inserting each name for the new user as a one-element
     * array. Returns true once any row was copied for currentUser.
     */
    private boolean addToHiddenLiveGraphs(){
        String user_id = "";
        String live_graph="";
        ArrayList arraylist = new ArrayList();
        int i =2;
        boolean flag = false;
        String f12 = "select user_id,live_graph_name from hidden_live_graphs where user_id = '"+ String.valueOf(currentUser).replace("'", "''") +"'";
        
        try{
	            egDb = EgDbAdapterTypeUI.getObject();
	            str_conn = egDb.setConnection();
	            if(str_conn != null && str_conn.equals("CONNECTED")){
	            	rs = egDb.dbselect( f12 );
	            	if(rs != null){
		            	while( rs.next() ) {
							user_id = rs.getString("user_id");
							live_graph = rs.getString("live_graph_name");
							arraylist.add(user_id);
							arraylist.add(live_graph);
		            	}
	            	}
	            }
	    }catch (SQLException e) {
	        e.printStackTrace();
	    } finally {
	        egDb.releaseConnection(false);
	        EgDbAdapterTypeUI.releaseObject(egDb);
	    }
		for(int l=0;l<arraylist.size();l=l+i){
		    String user_id1 = (String)aListUserAttributes.get(0);
		    String live_graph_name1 = (String)arraylist.get(l+1);
		    String[] graphs = new String[1];
		    graphs[0] = live_graph_name1;
		    String dontwantgraph = "hidden_live_graphs";
			if ( user_id.length() > 0 ){
				if (currentUser.equals(user_id)) {
						ErUserReport.insertIntoDontWantGraphsList(user_id1, graphs, dontwantgraph);
					flag = true;
				}
			}
		
		}
		return flag;
    }

    /**
     * Copies quick insights in two passes. The first inserts the source user's own insights for
     * the new user with the owner part of each name rewritten. The second copies, for each
     * original name, every row with permission 'R' from any user. Returns true only when the
     * second pass copied at least one row.
     */
    private boolean addToQuickInsight(){
        String user_id = "";
        String quick_insight_name="";
        String rem_quick_insight_name="";
        String permission="";
        String access_type="";
        String quickSta = "quick_insight";
        String string = "";
        ArrayList arraylist = new ArrayList();
        ArrayList arraylist1 = new ArrayList();
        int k = 0;
        ArrayList arraylist2 = new ArrayList();
        int i =4;
        boolean flag = false;
        String f13 = "select user_id,quick_insight_name,permission,access_type from quick_insight where user_id = '"+ String.valueOf(currentUser).replace("'", "''") +"'";
        
        try{
	            egDb = EgDbAdapterTypeUI.getObject();
	            str_conn = egDb.setConnection();
	            if(str_conn != null && str_conn.equals("CONNECTED")){
	            	rs = egDb.dbselect( f13 );
	            	if(rs != null){
		            	while( rs.next() ) {
							user_id = rs.getString("user_id");
							quick_insight_name = rs.getString("quick_insight_name");
							permission = rs.getString("permission");
							access_type = rs.getString("access_type");
							// arraylist1 keeps the names as read, before the owner rewrite, for
							// the second pass.
							arraylist1.add(quick_insight_name);
							arraylist.add(user_id);
							arraylist.add(quick_insight_name);
							arraylist.add(permission);
							arraylist.add(access_type);
		            	}
	            	}
	            }
	    }catch (SQLException e) {
	        e.printStackTrace();
	    } finally {
	        egDb.releaseConnection(false);
	        EgDbAdapterTypeUI.releaseObject(egDb);
	    }
		for(int l=0;l<arraylist.size();l=l+i){
		    String user_id1 = (String)aListUserAttributes.get(0);
		    String quick_insight_name1 = (String)arraylist.get(l+1);
		    // the owner follows the '$' in the name; point it at the new user
		    k = quick_insight_name1.indexOf('$');
		    // Example: "Board$u1" gives owner "$u1", which becomes "$u2" for new user u2. A name
		    // without '$' makes substring(-1) throw StringIndexOutOfBoundsException, which ends
		    // the method.
		    String owner = quick_insight_name1.substring(k);
		    String owner_name = '$' + user_id1;
		    quick_insight_name1 = StringUtils.replace(quick_insight_name1, owner, owner_name);
		    String permission1 = (String)arraylist.get(l+2);
		    String access_type1 = (String)arraylist.get(l+3);
		    // Own insights are inserted with no shared users.
		    String[] sharedWith = new String[0];
		    
			if ( user_id.length() > 0 ){
				if (currentUser.equals(user_id)) {
						ErUserReport.insertIntoLiveGraphOrQuickInsight(user_id1, quick_insight_name1, permission1, access_type1,sharedWith,quickSta);
				}
			}
		
		}
			// The second pass opens a fresh adapter, because the first one was released above.
			try{
				egDb = EgDbAdapterTypeUI.getObject();
				str_conn = egDb.setConnection();
				if(str_conn != null && str_conn.equals("CONNECTED")){
					for(int l=0;l<arraylist1.size();l++){
						String quick_insight_name1 = (String)arraylist1.get(l);
						// Matches by exact name and permission 'R' only, so rows of any user
						// holding this insight are returned.
						String f15 = "select user_id,quick_insight_name,permission,access_type from quick_insight where permission = 'R' and quick_insight_name = '"+ String.valueOf(quick_insight_name1).replace("'", "''") +"'";
						if(str_conn != null && str_conn.equals("CONNECTED")){
					            	ResultSet rs2 = egDb.dbselect( f15 );
					            	if(rs2 != null){
						            	while( rs2.next() ) {
											String user_id1 = rs2.getString("user_id");
											quick_insight_name = rs2.getString("quick_insight_name");
											permission = rs2.getString("permission");
											access_type = rs2.getString("access_type");
											arraylist2.add(user_id1);
											arraylist2.add(quick_insight_name);
											arraylist2.add(permission);
											arraylist2.add(access_type);
						            	}
					            	}
						}
				}
	            }
			}catch (SQLException e) {
			    e.printStackTrace();
			} finally {
			    egDb.releaseConnection(false);
			    EgDbAdapterTypeUI.releaseObject(egDb);
			}
			// Example: a row ("u3","Board$u1","R",...) gives owner "u1". The name becomes
			// "Board$u2" and is inserted for u2 with "u3" as its single sharedWith entry.
			for(int t=0;t<arraylist2.size();t=t+i){
			    String user_id1 = (String)aListUserAttributes.get(0);
			    String quick_insight_name1 = (String)arraylist2.get(t+1);
			    int dollarIndex = quick_insight_name1.indexOf('$');
			    String owner_name = quick_insight_name1.substring(dollarIndex+1);
			    String des = quick_insight_name1.substring(0,dollarIndex);
			    string = StringUtils.replace(quick_insight_name1, owner_name, user_id1);
			    String permission1 = (String)arraylist2.get(t+2);
			    String access_type1 = (String)arraylist2.get(t+3);
			    String[] sharedWith = new String[1];
			    sharedWith[0] = (String)arraylist2.get(t);
				// Differs from the first-pass insert call by the trailing true argument and the
				// one-element sharedWith array.
				ErUserReport.insertIntoLiveGraphOrQuickInsight(user_id1, string, permission1, access_type1,sharedWith,quickSta,true);
				flag = true;
			
			}
		return flag;
    }

    /*
     * This method reads the qinsight report settings stored for the currentUser
     * and applies them as layouts to the matching insight views.
     */
    private boolean addToQInsightReport() {
        // qinsight_report ids start with the user name followed by "#" or "|hash|", so they are
        // matched with LIKE. Each layout found, made of tiers, servers per tier, metrics per
        // server and refresh rate, is applied to the new user's view of the same name.
        String views = "", tempStr = "", str = "", dbuser = "", escapeChar = "=", escText = "escape", last = "", tempStrFinal = "", prependStr = "";
        int i = 0, j = 0, k = 0, l = 0;
        ArrayList aListQuery = new ArrayList();

        int aListQuerySize = 5;
        boolean flag = false;

        // Plain pattern, kept when the name contains none of the LIKE special characters handled
        // below.
        String query = "select user_id,no_of_tiers,no_of_servers_per_tier,no_of_metrics_per_server,refresh_rate from qinsight_report where user_id like '" + currentUser.replace("'", "''") + "#%' or user_id like '" + currentUser.replace("'", "''") + "|hash|%'";

        // Checking for _ is available in the currentUser string or not; if so it is escaped with '='.
        if (currentUser.indexOf("_") > -1) {
            // Trace for "a_b": the tokens are a and b, and the last one is b. tempStr becomes
            // "a=_", and at the last token tempStrFinal is "a=_b", which with escape '=' matches a
            // literal underscore. A leading or trailing "_" adds "=_" at that end.
            tempStr = "";
            StringTokenizer st = new StringTokenizer(currentUser, "_");
            while (st.hasMoreTokens()) last = st.nextToken();
            st = new StringTokenizer(currentUser, "_");
            prependStr = new StringTokenizer(currentUser, "_").nextToken();
            while (st.hasMoreTokens()) {
                str = st.nextToken();
                if (str.equals(prependStr) && "_".equals(String.valueOf(currentUser.charAt(0)))) tempStr = "=_";
                if (str.equals(last)) {
                    if ("_".equals(String.valueOf(currentUser.charAt(currentUser.length() - 1)))) str += "=_";
                    tempStrFinal = tempStr + str;
                } else tempStr += (str + "=_");
            }

            // Each of the three blocks builds its pattern from the raw currentUser and replaces
            // query. For a name containing both "_" and "%", only the later block's escaping ends
            // up in the query.
            query = "select user_id,no_of_tiers,no_of_servers_per_tier,no_of_metrics_per_server,refresh_rate from qinsight_report where user_id like '" + tempStrFinal.replace("'", "''") + "#%' escape '" + escapeChar + "'  or user_id like '" + tempStrFinal.replace("'", "''") + "|hash|%' escape '" + escapeChar + "'";
        }

        // Checking for % is available in the currentUser string or not; if so it is escaped with '='.
        if (currentUser.indexOf("%") > -1) {
            tempStr = "";
            StringTokenizer st = new StringTokenizer(currentUser, "%");
            while (st.hasMoreTokens()) last = st.nextToken();
            st = new StringTokenizer(currentUser, "%");
            prependStr = new StringTokenizer(currentUser, "%").nextToken();
            while (st.hasMoreTokens()) {
                str = st.nextToken();
                if (str.equals(prependStr) && "%".equals(String.valueOf(currentUser.charAt(0)))) tempStr = "=%";
                if (str.equals(last)) {
                    if ("%".equals(String.valueOf(currentUser.charAt(currentUser.length() - 1)))) str += "=%";
                    tempStrFinal = tempStr + str;
                } else tempStr += (str + "=%");
            }

            query = "select user_id,no_of_tiers,no_of_servers_per_tier,no_of_metrics_per_server,refresh_rate from qinsight_report where user_id like '" + tempStrFinal.replace("'", "''") + "#%' escape '" + escapeChar + "'  or user_id like '" + tempStrFinal.replace("'", "''") + "|hash|%' escape '" + escapeChar + "'";
        }

        // Checking for [ is available in the currentUser string or not; if so it is escaped with '='.
        if (currentUser.indexOf("[") > -1) {
            // Brackets are escaped with the same tokenize-and-join technique as the other two
            // characters.
            tempStr = "";
            StringTokenizer st = new StringTokenizer(currentUser, "[");
            while (st.hasMoreTokens()) last = st.nextToken();
            st = new StringTokenizer(currentUser, "[");
            prependStr = new StringTokenizer(currentUser, "[").nextToken();
            while (st.hasMoreTokens()) {
                str = st.nextToken();
                if (str.equals(prependStr) && "[".equals(String.valueOf(currentUser.charAt(0)))) tempStr = "=[";
                if (str.equals(last)) {
                    if ("[".equals(String.valueOf(currentUser.charAt(currentUser.length() - 1)))) str += "=[";
                    tempStrFinal = tempStr + str;
                } else tempStr += (str + "=[");
            }

            query = "select user_id,no_of_tiers,no_of_servers_per_tier,no_of_metrics_per_server,refresh_rate from qinsight_report where user_id like '" + tempStrFinal.replace("'", "''") + "#%' escape '" + escapeChar + "'  or user_id like '" + tempStrFinal.replace("'", "''") + "|hash|%' escape '" + escapeChar + "'";
        }

        try {
            // Fetches the report rows of the currentUser
            egDb = EgDbAdapterTypeUI.getObject();
            str_conn = egDb.setConnection();
            if (str_conn != null && str_conn.equals("CONNECTED")) {
                rs = egDb.dbselect(query);
                if (rs != null) {
                    // Each row is stored as five values: the id and four integers boxed as Integer
                    // objects.
                    while (rs.next()) {
                        dbuser = rs.getString("user_id");
                        i = rs.getInt("no_of_tiers");
                        j = rs.getInt("no_of_servers_per_tier");
                        k = rs.getInt("no_of_metrics_per_server");
                        l = rs.getInt("refresh_rate");

                        Integer iInt = new Integer(i);
                        Integer jInt = new Integer(j);
                        Integer kInt = new Integer(k);
                        Integer lInt = new Integer(l);

                        aListQuery.add(dbuser);
                        aListQuery.add(iInt);
                        aListQuery.add(jInt);
                        aListQuery.add(kInt);
                        aListQuery.add(lInt);
                    }
                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            egDb.releaseConnection(false);
            EgDbAdapterTypeUI.releaseObject(egDb);
        }

        // Example: for "u1|hash|view1", indexOf gives 2, plus 5 gives 7, and substring(8) yields
        // "view1". For "u1#view1", lastIndexOf gives 2 and substring(3) also yields "view1".
        for (int idx = 0; idx < aListQuery.size(); idx += aListQuerySize) {
            int jLastIndex = 0;
            String strDbUserId = "";
            /*
             * If the string does not contain |hash|, the last occurance of # is used,
             * otherwise the position of |hash|.
             */
            if (((String) aListQuery.get(idx)).indexOf("|hash|") == -1) jLastIndex = ((String) aListQuery.get(idx)).lastIndexOf("#");
            else jLastIndex = ((String) aListQuery.get(idx)).indexOf("|hash|") + 5;

            // Extracting the part of the user_id after the separator.
            strDbUserId = ((String) aListQuery.get(idx)).substring(jLastIndex + 1);

            // Looking up the insight view for this entry.
            String uv = (String) aListUserAttributes.get(0);
            // getInsightView returns the new user's view under that name, and setLayout stores the
            // four values on it.
            EgQInsightView egQInsightView = EgQInsightView.getInsightView(uv, strDbUserId);

            i = ((Integer) aListQuery.get(idx + 1)).intValue();
            j = ((Integer) aListQuery.get(idx + 2)).intValue();
            k = ((Integer) aListQuery.get(idx + 3)).intValue();
            l = ((Integer) aListQuery.get(idx + 4)).intValue();

            // dbuser is the last row's id, so this test is the same for every entry and passes
            // whenever any row was read.
            if (dbuser.length() > 0) {
                egQInsightView.setLayout(i, j, k, l);
                flag = true;
            }
        }
        return flag;
    }

	/**
	 * Copies the tier, server and metric entries of the source user's quick-insight views into the
	 * new user's views of the same names. Three selects fetch rows of type T, S and M; each row
	 * becomes 13 list values, and then setTier, setServer or setMetric is called per row. Returns
	 * true only when at least one metric entry was set.
	 */
	private boolean addToQInsightDetails()
	{
		String userName                      = "";
		String tierName                      = "";
		int tierIndex                        = 0;
		String serverName                    = "";
		int serverIndex                      = 0;
		String componentName                 = "";
		String metricName                    = "";
		int metricIndex                      = 0;
		String test                          = "";
		String measure                       = "";
		String info                          = "";
		String site                          = "";
		String type                          = "";
		char tier                            = 'T';
		char server                          = 'S';
		char metric                          = 'M';
		Object obj                           = null;
		Object arr                           = null;
		int number_tiers                     = 0;
		int number_servers                   = 0;
		int number_metrics                   = 0;
		int test_int                         = 0;
		ArrayList aListQuickInsightGroupings = new ArrayList();

		ArrayList tierList    = new ArrayList();
		ArrayList serverList  = new ArrayList();
		ArrayList metricList  = new ArrayList();

		int minArraySize      = 13;
		boolean added_to_insight = false;

		String backslash    = "=";
		String escape			  = "escape";
		String str_lastToken   = "";
        String backslash_string = "";
		String userSel="";
		String sqlUser = currentUser == null ? null : currentUser.replace("'", "''");

		// AND binds tighter than OR, so each query reads as "like '<user>|hash|%' or (like
		// '<user>#%' and type = X)". The type filter applies only to the "#" alternative. "|hash|"
		// rows of every type therefore come back in all three lists, which is why each loop below
		// checks the type again.
		String str_qi_details =  "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
									             "test,measure,info,site,type from qinsight_details where user_id like '" + sqlUser + "|hash|%' or user_id " +
									             "like '" + sqlUser + "#%'"      +
                               "and type = '" + tier + "'";

		String str_qi_details1 = "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
                             		       "test,measure,info,site,type from qinsight_details where user_id like '" + sqlUser + "|hash|%' or user_id " +
                             		       "like '" + sqlUser + "#%'"      +
                  						         "and type = '" + server + "'";

		String str_qi_details2 = "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
                 		     	     "test,measure,info,site,type from qinsight_details where user_id like '" + sqlUser + "|hash|%' or user_id " +
                 		             "like '" + sqlUser + "#%'"      +
                  						         "and type = '" + metric + "'";

     // LIKE wildcard characters in the user name are escaped with '=' so they match literally
     if(currentUser.indexOf("_") > -1)
     {
		 	// Same escaping as in addToQInsightReport, accumulated in backslash_string: "x_y_z"
		 	// becomes "x=_y=_z".
		 	backslash_string = "";
           	StringTokenizer st = new StringTokenizer(currentUser, "_");
           	while(st.hasMoreTokens())
           	{
           	   str_lastToken = st.nextToken();
           	}

           	StringTokenizer st1 = new StringTokenizer(currentUser, "_");
           	String first_token  = new StringTokenizer(currentUser, "_").nextToken();
           	String tok="";

           	while(st1.hasMoreTokens())
           	{
           	   tok = st1.nextToken();
           	   if(tok.equals(first_token) && "_".equals(String.valueOf(currentUser.charAt(0))))
				{
				  backslash_string = "=_";
				}

		   if (tok.equals(str_lastToken))
           		{
                       if("_".equals(String.valueOf(currentUser.charAt(currentUser.length()-1))))
                       {
                          String str_app = tok + "=_";
                          userSel = backslash_string + str_app;
                       }
                       else
                       {
                          userSel = backslash_string + tok;
                       }
           	}
           	else
           	{
                 String str_app =  tok + "=_";
           	 backslash_string = backslash_string + str_app;

           	}
       }

       // Quotes are doubled after the escaping, so the pattern can sit inside the string literal.
       userSel = userSel.replace("'", "''");

       str_qi_details = "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
                        "test,measure,info,site,type from qinsight_details where user_id like '" + userSel + "|hash|%'escape '" + backslash + "'or user_id " +
                        "like '" + userSel + "#%'escape '" + backslash + "'"      +
                        "and type = '" + tier + "'";

       str_qi_details1 = "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
                     "test,measure,info,site,type from qinsight_details where user_id like '" + userSel + "|hash|%'escape '" + backslash + "'or user_id " +
                     "like '" + userSel + "#%'escape '" + backslash + "'"      +
                     "and type = '" + server + "'";

       str_qi_details2 = "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
                    "test,measure,info,site,type from qinsight_details where user_id like '" + userSel + "|hash|%'escape '" + backslash + "'or user_id " +
                    "like '" + userSel + "#%'escape '" + backslash + "'"      +
                    "and type = '" + metric + "'";

   }

     if(currentUser.indexOf("%") > -1)
     {
		 	backslash_string = "";
           	StringTokenizer st = new StringTokenizer(currentUser, "%");
           	while(st.hasMoreTokens())
           	{
           	   str_lastToken = st.nextToken();
           	}

           	StringTokenizer st1 = new StringTokenizer(currentUser, "%");
           	String first_token  = new StringTokenizer(currentUser, "%").nextToken();
           	String tok = "";

           	while(st1.hasMoreTokens())
           	{
           	   tok = st1.nextToken();

           	   if(tok.equals(first_token) && "%".equals(String.valueOf(currentUser.charAt(0))))
				   {
				      backslash_string = "=%";
				   }

		       	if (tok.equals(str_lastToken))
           		{
           		    if("%".equals(String.valueOf(currentUser.charAt(currentUser.length()-1))))
           		    {
           		   	String str_app = tok + "=%";
           		   	userSel = backslash_string + str_app;
           		    }
           		    else
           		    {
           		    	userSel = backslash_string + tok;
           		    }
           	    }
                    else
           	    {
           	       String str_app = tok + "=%";
           	       backslash_string = backslash_string + str_app;
           	    }
            }

            userSel = userSel.replace("'", "''");

            str_qi_details = "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
                            "test,measure,info,site,type from qinsight_details where user_id like '" + userSel + "|hash|%'escape '" + backslash + "'or user_id " +
                            "like '" + userSel + "#%'escape '" + backslash + "'"      +
                            "and type = '" + tier + "'";

            str_qi_details1 = "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
                         "test,measure,info,site,type from qinsight_details where user_id like '" + userSel + "|hash|%'escape '" + backslash + "'or user_id " +
                         "like '" + userSel + "#%'escape '" + backslash + "'"      +
                         "and type = '" + server + "'";

            str_qi_details2 = "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
                        "test,measure,info,site,type from qinsight_details where user_id like '" + userSel + "|hash|%'escape '" + backslash + "'or user_id " +
                        "like '" + userSel + "#%'escape '" + backslash + "'"      +
                        "and type = '" + metric + "'";

		}

    if(currentUser.indexOf("[") > -1)
     {
        backslash_string = "";

	        	    	StringTokenizer st = new StringTokenizer(currentUser, "[");
           	while(st.hasMoreTokens())
           	{
           	   str_lastToken = st.nextToken();
           	}

           	StringTokenizer st1 = new StringTokenizer(currentUser, "[");
           	String first_token  = new StringTokenizer(currentUser, "[").nextToken();
           	String tok="";

           	while(st1.hasMoreTokens())
           	{
           	   tok = st1.nextToken();
           	   if(tok.equals(first_token) && "[".equals(String.valueOf(currentUser.charAt(0))))
				{
				    backslash_string = "=[";
				}

		   if (tok.equals(str_lastToken))
           	{
                     if("[".equals(String.valueOf(currentUser.charAt(currentUser.length()-1))))
                     {
                        String str_app = tok + "=[";
                        userSel = backslash_string + str_app;
                     }
                     else
                     {
                        userSel = backslash_string + tok;
                     }
	         }
	         else
                 {
                     String str_app =  tok + "=[";
                     backslash_string = backslash_string + str_app;
           	 }
         }
                     userSel = userSel.replace("'", "''");

                     str_qi_details = "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
                      "test,measure,info,site,type from qinsight_details where user_id like '" + userSel + "|hash|%'escape '" + backslash + "'or user_id " +
                      "like '" + userSel + "#%'escape '" + backslash + "'"      +
                      "and type = '" + tier + "'";

                     str_qi_details1 = "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
                          "test,measure,info,site,type from qinsight_details where user_id like '" + userSel + "|hash|%'escape '" + backslash + "'or user_id " +
                          "like '" + userSel + "#%'escape '" + backslash + "'"      +
                          "and type = '" + server + "'";

                     str_qi_details2 = "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
                      "test,measure,info,site,type from qinsight_details where user_id like '" + userSel + "|hash|%'escape '" + backslash + "'or user_id " +
                      "like '" + userSel + "#%'escape '" + backslash + "'"      +
                      "and type = '" + metric + "'";

		}



		try
		{
			egDb     = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if(str_conn != null && str_conn.equals("CONNECTED"))
		    {
		    	// All three selects share one connection, and each result list is filled before
		    	// finally releases it.
		    	rs = egDb.dbselect(str_qi_details);
		    	if(rs != null)
		    	{
					while(rs.next())
					{
		                userName  = rs.getString("user_id");
		    		   	tierName  = rs.getString("tier_name");
		    		   	tierIndex = rs.getInt("tier_index");
		    		   	serverName = rs.getString("server_name");
		    			  serverIndex = rs.getInt("server_index");
		    			  componentName = rs.getString("component");
		    			  metricName = rs.getString("metric_name");
		    			  metricIndex = rs.getInt("metric_index");
		    			  test = rs.getString("test");
		    			  measure = rs.getString("measure");
		    			  info = rs.getString("info");
		      			site = rs.getString("site");
		      			type = rs.getString("type");

		      			// The indexes are boxed so each row occupies 13 objects: id, tier name,
		      			// tier index, server name, server index, component, metric name, metric
		      			// index, test, measure, info, site, type.
		      			Integer tier_id  = new Integer(tierIndex);
		                  Integer server_id = new Integer(serverIndex);
		                Integer metric_id = new Integer(metricIndex);

		    	      tierList.add(userName);
		    	      tierList.add(tierName);
		    	      tierList.add(tier_id);
		    	      tierList.add(serverName);
		    	      tierList.add(server_id);
		    	      tierList.add(componentName);
		    	      tierList.add(metricName);
		    	      tierList.add(metric_id);
		    	      tierList.add(test);
		    	      tierList.add(measure);
		    	      tierList.add(info);
		    	      tierList.add(site);
		    	      tierList.add(type);

					}

		    	}
                ResultSet rs1 = egDb.dbselect(str_qi_details1);
                if(rs1 != null)
		 	    {
			        while(rs1.next())
		            {
                		userName  = rs1.getString("user_id");
		    		   	tierName  = rs1.getString("tier_name");
		    		   	tierIndex = rs1.getInt("tier_index");
		    		   	serverName = rs1.getString("server_name");
		    			  serverIndex = rs1.getInt("server_index");
		    			  componentName = rs1.getString("component");
		    			  metricName = rs1.getString("metric_name");
		    			  metricIndex = rs1.getInt("metric_index");
		    			  test = rs1.getString("test");
		    			  measure = rs1.getString("measure");
		    			  info = rs1.getString("info");
		      			site = rs1.getString("site");
		      			type = rs1.getString("type");

		      			Integer tier_id  = new Integer(tierIndex);
		                  Integer server_id = new Integer(serverIndex);
		                  Integer metric_id = new Integer(metricIndex);

		    	      serverList.add(userName);
		    	      serverList.add(tierName);
		    	      serverList.add(tier_id);
		    	      serverList.add(serverName);
		    	      serverList.add(server_id);
		    	      serverList.add(componentName);
		    	      serverList.add(metricName);
		    	      serverList.add(metric_id);
		    	      serverList.add(test);
		    	      serverList.add(measure);
		    	      serverList.add(info);
		    	      serverList.add(site);
		    	      serverList.add(type);
                    }
                }

                ResultSet rs2 = egDb.dbselect(str_qi_details2);
                if(rs2 != null)
		 	        {
                    while(rs2.next())
                    {
                        userName  = rs2.getString("user_id");
		    		   	tierName  = rs2.getString("tier_name");
		    		   	tierIndex = rs2.getInt("tier_index");
		    		   	serverName = rs2.getString("server_name");
		    			  serverIndex = rs2.getInt("server_index");
		    			  componentName = rs2.getString("component");
		    			  metricName = rs2.getString("metric_name");
		    			  metricIndex = rs2.getInt("metric_index");
		    			  test = rs2.getString("test");
		    			  measure = rs2.getString("measure");
		    			  info = rs2.getString("info");
		      			site = rs2.getString("site");
		      			type = rs2.getString("type");

		      			Integer tier_id  = new Integer(tierIndex);
		                  Integer server_id = new Integer(serverIndex);
		                  Integer metric_id = new Integer(metricIndex);

		    	      metricList.add(userName);
		    	      metricList.add(tierName);
		    	      metricList.add(tier_id);
		    	      metricList.add(serverName);
		    	      metricList.add(server_id);
		    	      metricList.add(componentName);
		    	      metricList.add(metricName);
		    	      metricList.add(metric_id);
		    	      metricList.add(test);
		    	      metricList.add(measure);
		    	      metricList.add(info);
		    	      metricList.add(site);
		    	      metricList.add(type);
                    }
                }
            }
		}
	    catch(SQLException e)
	    {
	    	e.printStackTrace();
	    }
	    finally
	    {
		    egDb.releaseConnection(false);
		    EgDbAdapterTypeUI.releaseObject(egDb);
	    }


	    // Each row's id loses its "<user>#" or "<user>|hash|" prefix exactly as in
	    // addToQInsightReport.
	    for(int i = 0; i < tierList.size(); i+=minArraySize)
		{
		    int j = 0;
		    String userID = (String)tierList.get(i);

		    int ind;
		    if(((String)tierList.get(i)).indexOf("|hash|") == -1)
		    {
		    	ind = ((String)tierList.get(i)).lastIndexOf("#");
			}
		    else
		    {
		    	ind = ((String)tierList.get(i)).indexOf("|hash|");ind+=5;
			}

		    String userID1 = (String)tierList.get(i);

		    userName = userID1.substring(ind+1);
		    // j starts at 0 on every pass, so get(j++) always reads index 0, the new user name.
		    EgQInsightView egQV = EgQInsightView.getInsightView((String)aListUserAttributes.get(j++), userName);

		    tierName = (String)tierList.get(i + 1);
            tierIndex = ((Integer)tierList.get(i + 2)).intValue();
		    serverName = (String)tierList.get(i + 3);
            serverIndex = ((Integer)tierList.get(i + 4)).intValue();
		    componentName = (String)tierList.get(i + 5);
		    metricName = (String)tierList.get(i + 6);
            metricIndex = ((Integer)tierList.get(i + 7)).intValue();
		    test = (String)tierList.get(i + 8);
		    measure = (String)tierList.get(i + 9);
		    info = (String)tierList.get(i + 10);
		    site = (String)tierList.get(i + 11);
            type = (String)tierList.get(i + 12);

            // Only type T rows set a tier.
            if("T".equals(type))
		    {
                egQV.setTier(tierIndex,tierName);
		    }
		}

		for(int i = 0; i < serverList.size(); i+=minArraySize)
		{
			int j = 0;
		    String userID = (String)serverList.get(i);
		    int ind;
		    if(((String)serverList.get(i)).indexOf("|hash|") == -1)
		    {
		    	ind = ((String)serverList.get(i)).lastIndexOf("#");
			}
		    else
		    {
		    	ind = ((String)serverList.get(i)).indexOf("|hash|");ind+=5;
			}
		    String userID1 = (String)serverList.get(i);

		    userName = userID1.substring(ind+1);
		    EgQInsightView egQV = EgQInsightView.getInsightView((String)aListUserAttributes.get(j++), userName);

            tierName = (String)serverList.get(i + 1);
            tierIndex = ((Integer)serverList.get(i + 2)).intValue();
		    serverName = (String)serverList.get(i + 3);
            serverIndex = ((Integer)serverList.get(i + 4)).intValue();
		    componentName = (String)serverList.get(i + 5);
		    metricName = (String)serverList.get(i + 6);
            metricIndex = ((Integer)serverList.get(i + 7)).intValue();
		    test = (String)serverList.get(i + 8);
		    measure = (String)serverList.get(i + 9);
		    info = (String)serverList.get(i + 10);
		    site = (String)serverList.get(i + 11);
            type = (String)serverList.get(i + 12);

		    if("S".equals(type))
		    {
		    	// A server entry is placed by both its tier and server index.
		    	egQV.setServer(tierIndex, serverIndex, serverName, componentName);
		    }
		}

		for(int i = 0; i < metricList.size(); i+=minArraySize)
		{
			int j = 0;
		    String userID = (String)metricList.get(i);

		    int ind;
		    if(((String)metricList.get(i)).indexOf("|hash|") == -1)
		    {
		    	ind = ((String)metricList.get(i)).lastIndexOf("#");
			}
		    else
		    {
		    	ind = ((String)metricList.get(i)).indexOf("|hash|");ind+=5;
			}
		    String userID1 = (String)metricList.get(i);

			userName = userID1.substring(ind+1);
           	EgQInsightView egQV = EgQInsightView.getInsightView((String)aListUserAttributes.get(j++), userName);

           	tierName = (String)metricList.get(i + 1);
            tierIndex = ((Integer)metricList.get(i + 2)).intValue();
		    serverName = (String)metricList.get(i + 3);
            serverIndex = ((Integer)metricList.get(i + 4)).intValue();
		    componentName = (String)metricList.get(i + 5);
		    metricName = (String)metricList.get(i + 6);
		    metricIndex = ((Integer)metricList.get(i + 7)).intValue();
		    test = (String)metricList.get(i + 8);
		    measure = (String)metricList.get(i + 9);
		    info = (String)metricList.get(i + 10);
		    site = (String)metricList.get(i + 11);
            type = (String)metricList.get(i + 12);

		    if("M".equals(type))
		    {
		    	// Only metric rows set the return flag; tier and server rows alone leave it false.
		    	egQV.setMetric(tierIndex,serverIndex,metricIndex,metricName,test,measure,info,site);
                 added_to_insight = true;
		    }
		}

		return added_to_insight;
	}

	/**
	 * Copies hidden_quick_insights pairs the same way hidden live graphs are copied, naming
	 * hidden_quick_insights as the target table. Returns true once any row was copied for
	 * currentUser.
	 */
	private boolean addToHiddenQuickInsight()
	{
		String user_id         = "";
		String quick_insight   = "";
		ArrayList hiddenInsightList = new ArrayList();

		int minArraySize       = 2;
		boolean quickInsightAdded = false;

		String str_qi = "select user_id,quick_insight_name from hidden_quick_insights where user_id = '" + (currentUser == null ? null : currentUser.replace("'", "''")) + "'";


		try
		{
			egDb     = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if(str_conn != null && str_conn.equals("CONNECTED"))
		    {
		    	rs = egDb.dbselect(str_qi);
		    	if(rs != null)
		    	{
					while(rs.next())
					{
		                user_id  = rs.getString("user_id");
		    		   	quick_insight  = rs.getString("quick_insight_name");


		    	      hiddenInsightList.add(user_id);
		    	      hiddenInsightList.add(quick_insight);
					}

		    	}

            }
		}
	    catch(SQLException e)
	    {
	    	e.printStackTrace();
	    }
	    finally
	    {
		    egDb.releaseConnection(false);
		    EgDbAdapterTypeUI.releaseObject(egDb);
	    }


	    for(int i = 0; i < hiddenInsightList.size(); i+=minArraySize)
		{

		    String user_attr = (String)aListUserAttributes.get(0);
		    quick_insight = (String)hiddenInsightList.get(i + 1);
		    String [] arr_str_grp = new String[1];
			arr_str_grp[0] = quick_insight;
		    String tblName = "hidden_quick_insights";

		    if (user_id.length() > 0 && currentUser.equals(user_id))
		    {
		    	ErUserReport.insertIntoDontWantGraphsList(user_attr,arr_str_grp,tblName);
		        quickInsightAdded = true;
			}
		}

		return quickInsightAdded;
	}

	/**
	 * Copies favorites. Rows are stored as (user, name, permission, "Private"), so the stride is
	 * 4. Each name's "$owner" ending is rewritten for the new user, and the permission column is
	 * passed as the sharedWith argument. Returns true once any favorite was inserted.
	 */
	private boolean addToFavorite()
	{
		int minArraySize        = 4;
		boolean favoriteDetails = false;
        String curUserTable     = "favorite";
		ArrayList aListFavorites= new ArrayList();

		String str_fav = "select user_id,favorite_name,permission from favorite where user_id = '" + (currentUser == null ? null : currentUser.replace("'", "''")) + "'";

		try
		{
			egDb = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if(str_conn != null && str_conn.equals("CONNECTED"))
		    {
		    	rs = egDb.dbselect(str_fav);
		    	if(rs != null)
		    	{
					while(rs.next())
					{
					   String curUser      = rs.getString("user_id");
				    	 String favoriteName = rs.getString("favorite_name");
						   String permission   = rs.getString("permission");
			  		   // Every copied favorite gets the status "Private", whatever the source had.
			  		   String status       = "Private";

					   aListFavorites.add(curUser);
				     aListFavorites.add(favoriteName);
			  	   aListFavorites.add(permission);
			  	   aListFavorites.add(status);
				  }
			 }
		  }
		}
        catch(SQLException e)
	    {
	    	e.printStackTrace();
	    }
        finally
        {
        	egDb.releaseConnection(false);
	    	EgDbAdapterTypeUI.releaseObject(egDb);
	    }

		for(int i = 0; i < aListFavorites.size(); i+=minArraySize)
        {
		   String userID      = (String)aListUserAttributes.get(0);
		   String favName     = (String)aListFavorites.get(i+1);
		   String sharedWith  = (String)aListFavorites.get(i+2);
		   String status      = (String)aListFavorites.get(i+3);

	   	   // Example: "Top$u1" has "$u1" replaced by "$u2", giving "Top$u2". A name without '$'
	   	   // makes substring(-1) throw, which ends the method.
	   	   favName = StringUtils.replace(favName,favName.substring(favName.indexOf('$')), '$'+userID);

		   ErFavorite.insertIntoFavoriteOrShedule(userID, favName, sharedWith, status, null,curUserTable);

		   favoriteDetails = true;

		}

		return favoriteDetails;

	}

	/**
	 * Copies user_report rows and their user_rept_info parameters as ErFavorite objects of the new
	 * user. Report ids must parse as long; a non-numeric id throws NumberFormatException, which
	 * this method does not catch. Returns true once any report was saved.
	 */
	private boolean addToUserReportForFavorite()
    {
       	boolean user_report    = false;
    	int minArraySize       = 2;

		ArrayList aListUserReport          = new ArrayList();
		ArrayList aListUserReportDetails   = new ArrayList();

		String str_rept = "select user_rept_id,user_rept_name from user_report where user_id = '" + (currentUser == null ? null : currentUser.replace("'", "''")) + "'";

		try
		{
    		egDb = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if(str_conn != null && str_conn.equals("CONNECTED"))
		    {
				// This local ResultSet shadows the rs field.
				ResultSet rs = egDb.dbselect(str_rept);
		        if(rs != null)
		        {
			       while(rs.next())
			       {
			    	   String user_rept_id   = rs.getString("user_rept_id");
	                   String user_rept_name = rs.getString("user_rept_name");

	                   aListUserReport.add(user_rept_id);
			           aListUserReport.add(user_rept_name);

			       }

			       for(int i = 0; i < aListUserReport.size(); i+=minArraySize)
			       {

	                  long user_rept_id     = Long.valueOf((String)aListUserReport.get(i));
	                  String user_rept_name = (String)aListUserReport.get(i+1);
	                  HashMap hMapReportInfo= new HashMap();
	                  ArrayList aListReportInfo = new ArrayList();

			    	  String str_rept_info = "select rept_param,rept_value from user_rept_info where user_rept_id = '" + user_rept_id + "'";
			    	  ResultSet rs1 = egDb.dbselect(str_rept_info);

			    	  if(rs1 != null)
					  {
			    		while(rs1.next())
			            {
			           	  String rept_param = rs1.getString("rept_param");
			          	  String rept_value = rs1.getString("rept_value");

			          		// A null value becomes "" so the comparison below works. A value equal
			          		// to the source user name, in any letter case, becomes the new user
			          		// name.
			          		if(rept_value == null) { rept_value = ""; }

				      		if(rept_value.equalsIgnoreCase(currentUser))
				      		{
				      		    rept_value = (String)aListUserAttributes.get(0);
				      		}

				      		// a repeated parameter collects its values in a String array
				      		if( hMapReportInfo.get(rept_param) != null )
				      		{
				      			// Example: param "site" read with s1, s2 and s3 is stored as "s1",
				      			// then {"s1","s2"}, then {"s1","s2","s3"}; each append copies the
				      			// array into one a slot longer.
				      			String [] str_rept_val1 = null;

				      		    String str_rept_val;

				      		    if(hMapReportInfo.get(rept_param)  instanceof String [])
				      		     {
				      		    	str_rept_val1 = (String [] )hMapReportInfo.get(rept_param);
				      		    	int len_old   = str_rept_val1.length;

			 		              	String [] str_rept_val2 = new String[len_old + 1];

			 		              	for(int k = 0; k < len_old; k++)
			 		               	{
			 		              		str_rept_val2[k] = str_rept_val1[k];
			 		              	}

			 		              	str_rept_val2[len_old] = rept_value;
			 		              	str_rept_val1 = str_rept_val2;
				                  }
				      		      else
				      		      {
				      		         str_rept_val1 = new String[2];
				      		    	 str_rept_val1[0]  = (String)hMapReportInfo.get(rept_param);
				      		    	 str_rept_val1[1]  =  rept_value;
				      		      }

				      		    hMapReportInfo.put(rept_param,str_rept_val1);
			                  }
				      	  	  else
				      		{
				          	 	hMapReportInfo.put(rept_param,rept_value);
		                    }
		            	}

			            aListReportInfo.add(user_rept_name);
			            aListReportInfo.add(hMapReportInfo);

			            aListUserReportDetails.add(aListReportInfo);

		              }

	                }
            }

	        }

		}
        catch(SQLException e)
        {
        	e.printStackTrace();
        }
	    finally
	    {
	    	egDb.releaseConnection(false);
       	    EgDbAdapterTypeUI.releaseObject(egDb);
	    }

		long user_rept_id        = 0;
		String user_attr         = (String)aListUserAttributes.get(0);

			if(aListUserReportDetails != null && !aListUserReportDetails.isEmpty())
		    {
	          int size = aListUserReportDetails.size();

	    	  for(int i = 0; i < size; i++)
	    	  {
			     ArrayList reportInfoList = (ArrayList)aListUserReportDetails.get(i);
			     String user_report_name = (String)reportInfoList.get(0);
                 HashMap map = (HashMap)reportInfoList.get(1);

			     // Every copy is built with id 0 and the new user, and save writes it.
			     ErFavorite erF = new ErFavorite(user_rept_id,user_report_name,user_attr,map);

			     erF.save();
                 user_report = true;
	          }
		    }
       return user_report ;
   }

	/**
	 * Copies hidden_favorites pairs, inserting each name for the new user through ErFavorite as a
	 * one-element array. Returns true once any row was copied.
	 */
	private boolean addToHiddenFavorite() {
		String temp_user_id = "", temp_fav_name="";
		boolean b_checkStatus = false;
		ArrayList aListUserInput = new ArrayList();
		
		String str_sql = "select user_id,favorite_name from hidden_favorites where user_id = '"+String.valueOf(currentUser).replace("'", "''")+"'";
		
		try {
			egDb = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if (str_conn != null && str_conn.equals("CONNECTED")) {
				
				rs = egDb.dbselect(str_sql);
				
				if (rs != null) {
					while (rs.next()) {
						temp_user_id = rs.getString("user_id");
						temp_fav_name = rs.getString("favorite_name");
						
						aListUserInput.add(temp_user_id);
						aListUserInput.add(temp_fav_name);
						
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
		}
		
		for (int i = 0; i < aListUserInput.size(); i = i + 2) {
			String userId = "";
			String favNam = "";
			userId = (String) aListUserAttributes.get(0);
			favNam = (String) aListUserInput.get(i + 1);
			String[] strFavName = new String[1];
			strFavName[0] = favNam;
			String favoriteTable = "hidden_favorites";
			// copy only when the rows read belong to the user being cloned
			if(temp_user_id.length() > 0 && currentUser.equals(temp_user_id)){
				ErFavorite.insertIntoDontWantFavoriteOrSheduleList(userId, strFavName, favoriteTable);
				b_checkStatus = true;
			}
		}
		return b_checkStatus;
	}

	/**
	 * Copies recurring report schedules. Each schedule_info row becomes an ErScheduleTask for the
	 * new user with id 0 and a parameter map built from its schedule_detail rows. Rows are stored
	 * as seven values, stride 7. Returns true once any schedule was saved.
	 */
	private boolean addToScheduleInfo() {
		String temp_schedule_id = "", temp_user_id = "", temp_schedule_name = "", temp_mail_freq = "";
		String temp_print_freq = "", temp_creation_time = "", temp_mail_id = "";
		String currentSchedule_id = null;
		String str_param = null;
		String str_value = null;
		String sampleTest = null;
		Object str_int = null;
		boolean b_checkStatus = false;
		ArrayList erTestClass = null;
		ArrayList aListUserInput = new ArrayList();
		ArrayList aListDetailInformation = new ArrayList();
		HashMap scheduleParameter = null;
		ArrayList erTestInfo = null;
		ArrayList erComponentInfo = null;
		ArrayList componentClass = null;
		
		String temp_str_sql = "select schedule_id,user_id,schedule_name,mail_frequency,print_frequency,creation_time,mail_id from schedule_info where user_id = '"+String.valueOf(currentUser).replace("'", "''")+"'";
		
		try {
			egDb = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if (str_conn != null && str_conn.equals("CONNECTED")) {
				
				rs = egDb.dbselect(temp_str_sql);
				
				if (rs != null) {
					while (rs.next()) {
						temp_schedule_id = rs.getString("schedule_id");
						temp_user_id = rs.getString("user_id");
						temp_schedule_name = rs.getString("schedule_name");
						temp_mail_freq = rs.getString("mail_frequency");
						temp_print_freq = rs.getString("print_frequency");
						temp_creation_time = rs.getString("creation_time");
						temp_mail_id = rs.getString("mail_id");
						
						aListUserInput.add(temp_schedule_id);
						aListUserInput.add(temp_user_id);
						aListUserInput.add(temp_schedule_name);
						aListUserInput.add(temp_mail_freq);
						aListUserInput.add(temp_print_freq);
						aListUserInput.add(temp_creation_time);
						aListUserInput.add(temp_mail_id);
					}
				}
				
				// The detail selects and the saves run while the connection is still held; it is
				// released only after this loop.
				for(int ij = 0; ij< aListUserInput.size(); ij= ij+7) {
					erTestInfo = new ArrayList();
					erComponentInfo = new ArrayList();
					componentClass = new ArrayList();
					erTestClass = new ArrayList();
					scheduleParameter = new HashMap();
					currentSchedule_id = (String) aListUserInput.get(ij);
					// Long.valueOf throws NumberFormatException for a non-numeric id, which the
					// SQLException catch does not handle.
					long schedule_id = Long.valueOf((String)aListUserInput.get(ij));
					String str_details = "select schedule_id,schedule_param,schedule_value from schedule_detail where schedule_id = '"+schedule_id+"'";
					ResultSet detail_rs = egDb.dbselect(str_details);
					if( (detail_rs != null) ) {
						while(detail_rs.next()){
							String scheduleId =detail_rs.getString("schedule_id");
							String scheduleParam =detail_rs.getString("schedule_param");
							String scheduleValue = detail_rs.getString("schedule_value");
							if(scheduleValue == null){
								scheduleValue = "";
							}
							// Any detail value naming the source user, in any letter case, is
							// pointed at the new user.
							if(scheduleValue.equalsIgnoreCase(currentUser)) {
								scheduleValue = (String) aListUserAttributes.get(0);
							}
							
							aListDetailInformation.add(scheduleId);
							aListDetailInformation.add(scheduleParam);
							aListDetailInformation.add(scheduleValue);
							
							// The four test and component parameters are also collected in lists,
							// so they can be stored as arrays below.
							if(scheduleParam.equals("er_test")){
								erTestInfo.add(scheduleValue);
							}
							if(scheduleParam.equals("ec_test")){
								erTestClass.add(scheduleValue);
							}
							if(scheduleParam.equals("er_component")){
								erComponentInfo.add(scheduleValue);
							}
							if(scheduleParam.equals("ec_component")){
								componentClass.add(scheduleValue);
							}
							
							// a parameter seen more than once is kept as an array of its values
							if(scheduleParameter.get(scheduleParam) != null){
								Object str_detail_int = null;
								if(scheduleParameter.get(scheduleParam) instanceof String[]){
									str_detail_int=(String[])scheduleParameter.get(scheduleParam);
									int detailLength = ((String[])str_detail_int).length;
									String[] scheduleValueArray = new String[detailLength+1];
									for(int m=0;m < detailLength ;m++ ){
										scheduleValueArray[m] = ((String[])str_detail_int)[m];
									}
									scheduleValueArray[detailLength] = scheduleValue;
									str_detail_int = (String[])scheduleValueArray;
								}else{
									String[] scheduleValueArray = new String[2];
									scheduleValueArray[0] = (String)scheduleParameter.get(scheduleParam);
									scheduleValueArray[1] = scheduleValue;
									str_detail_int = (String[])scheduleValueArray;
								}
								scheduleParameter.put(scheduleParam,(String[])str_detail_int);
							}else{
								scheduleParameter.put(scheduleParam,scheduleValue);
							}
							
							// After each row, the four list-backed keys are rewritten as arrays of
							// all their values so far. A single er_test value "T1" is first stored
							// as "T1" by the merge above and then replaced by {"T1"}.
							if(erTestInfo != null && erTestInfo.size() > 0){
								String erTests[] = new String[erTestInfo.size()];
								for(int k=0;k<erTestInfo.size();k++){
									erTests[k] = (String)erTestInfo.get(k);
									scheduleParameter.put("er_test",(String[])erTests);
								}
							}
							if(erTestClass != null && erTestClass.size() > 0){
								String erTestClasses[] = new String[erTestClass.size()];
								for(int k=0;k<erTestClass.size();k++){
									erTestClasses[k] = (String)erTestClass.get(k);
									scheduleParameter.put("ec_test",(String[])erTestClasses);
								}
							}
							if(erComponentInfo != null && erComponentInfo.size() > 0){
								String erComponents[] = new String[erComponentInfo.size()];
								for(int k=0;k<erComponentInfo.size();k++){
									erComponents[k] = (String)erComponentInfo.get(k);
									scheduleParameter.put("er_component",(String[])erComponents);
								}
							}
							if(componentClass != null && componentClass.size() > 0){
								String componentClasses[] = new String[componentClass.size()];
								for(int k=0;k<componentClass.size();k++){
									componentClasses[k] = (String)componentClass.get(k);
									scheduleParameter.put("ec_component",(String[])componentClasses);
								}
							}
							
						}
					}
					long schdl_id = 0;
					String userId = (String) aListUserAttributes.get(0);
					String scheduleName = (String) aListUserInput.get(ij+2);
					String mailFrequency = (String) aListUserInput.get(ij+3);
					String printFrequency = (String) aListUserInput.get(ij+4);
					String creationTime = (String) aListUserInput.get(ij+5);
					String mailId = (String) aListUserInput.get(ij+6);
					// The creation time read from the row is not among the constructor arguments.
					ErScheduleTask erScheduleTask = new ErScheduleTask(schdl_id, userId, scheduleName, mailFrequency, printFrequency, mailId, scheduleParameter);
					erScheduleTask.save();
					b_checkStatus = true;
				}
			}
		} catch(SQLException sql){
			sql.printStackTrace();
		}finally{
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
		}
		return b_checkStatus;
	}

	/**
	 * Copies favorite_measures triples (user, component type, measures), making one addFavorite
	 * call per row with the tag "MeasuresModel". Returns true once any row was copied.
	 */
	private boolean addToFavoriteMeasures(){
		String temp_user_id = "", temp_comp_type = "", temp_fav_msmt = "";
		boolean b_checkStatus = false;
		ArrayList aListUserInput = new ArrayList();
		
		String str_sql = "select user_id,comp_type,favorite_measures from favorite_measures where user_id = '"+String.valueOf(currentUser).replace("'", "''")+"'";
		
		try {
			egDb = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if (str_conn != null && str_conn.equals("CONNECTED")) {
				
				rs = egDb.dbselect(str_sql);
				
				if (rs != null) {
					while (rs.next()) {
						temp_user_id = rs.getString("user_id");
						temp_comp_type = rs.getString("comp_type");
						temp_fav_msmt = rs.getString("favorite_measures");
						
						aListUserInput.add(temp_user_id);
						aListUserInput.add(temp_comp_type);
						aListUserInput.add(temp_fav_msmt);
						
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
		}
		
		for (int j = 0; j < aListUserInput.size(); j = j + 3) {
			String userId = "";
			String comp_typ = "";
			String comp_msmt = "";
			String r_vector = "MeasuresModel";
			userId = (String) aListUserAttributes.get(0);
			comp_typ = (String) aListUserInput.get(j+1);
			comp_msmt = (String) aListUserInput.get(j+2);
			// The measures value is copied as one string per component type.
			monitorInfo.addFavorite(userId,comp_typ,comp_msmt,r_vector);
			b_checkStatus = true;
		}
		return b_checkStatus;
	}

	/**
	 * Copies the acknowledgements the source user made. For each acknowledged event it looks up
	 * the component in alarm_history_summary and collects that component's current alarm rows as
	 * key, description list and priority triples. A second adapter then re-applies each
	 * acknowledgement under the new user. Returns true once any acknowledgement was re-applied.
	 */
	private boolean addToAcknowledgementHistory(){
		EgDateInfo dateInfoObj = new EgDateInfo();
		boolean b_chkStatus = false;
		ResultSet alarm_rs = null;
		ArrayList aListUserInput = new ArrayList();
		ArrayList aListAckHistoryInformation = new ArrayList();
		ArrayList aListAlarmHistoryInformation = new ArrayList();
		ArrayList acknowlegementValue = new ArrayList();
		EgDbAdapterUI egDB = null;
		String temp_event_id = "", temp_user_id = "", temp_ack_desc = "", temp_ack_time = "", temp_options = "";
		String currentEvent = "", acknowledgeDescription = "", ackTime = "", options = "";
		Object acknowledge = null;
		
		String temp_str_sql = "select event_id,user_id,ack_description,ack_time,options from acknowledgement_history where user_id = '"+String.valueOf(currentUser).replace("'", "''")+"'";
		
		try {
			egDb = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if (str_conn != null && str_conn.equals("CONNECTED")) {
				
				rs = egDb.dbselect(temp_str_sql);
				
				if (rs != null) {
					while (rs.next()) {
						temp_event_id = rs.getString("event_id");
						temp_user_id = rs.getString("user_id");
						temp_ack_desc = rs.getString("ack_description");
						temp_ack_time = rs.getString("ack_time");
						temp_options = rs.getString("options");
						
						aListUserInput.add(temp_event_id);
						aListUserInput.add(temp_user_id);
						aListUserInput.add(temp_ack_desc);
						aListUserInput.add(temp_ack_time);
						aListUserInput.add(temp_options);
					}
				}
				for( int i = 0 ; i < aListUserInput.size(); i=i+5 ) {
					currentEvent = (String) aListUserInput.get(i);
					// One lookup per acknowledged event, on the same connection.
					String temp_sql = "select event_id,comp_name,comp_type from alarm_history_summary where event_id = '"+String.valueOf(currentEvent).replace("'", "''")+"'";
					ResultSet event_rs = egDb.dbselect(temp_sql);
					if(event_rs != null){
						while(event_rs.next()){
							String tempEventId = event_rs.getString("event_id");
							String tempCompName = event_rs.getString("comp_name");
							String tempCompType = event_rs.getString("comp_type");
							
							aListAckHistoryInformation.add(tempEventId);
							aListAckHistoryInformation.add(tempCompName);
							aListAckHistoryInformation.add(tempCompType);
						}
					}
				}
				for( int j = 0 ; j < aListAckHistoryInformation.size(); j=j+3 ) {
					String currentCompName = (String) aListAckHistoryInformation.get(j+1);
					String currentCompType = (String) aListAckHistoryInformation.get(j+2);
					// Alarms are matched by component name and type, so all current alarms of the
					// component are collected, not only those of the event.
					String temp_alarm_sql = "select comp_name,comp_type,layer_name,problem_desc,priority,msmt_time,alarm_id from alarm where comp_name ='"+String.valueOf(currentCompName).replace("'", "''")+"'"+ "and "
					+ "comp_type = '"+String.valueOf(currentCompType).replace("'", "''")+"'" ;
					alarm_rs = egDb.dbselect(temp_alarm_sql);
					if(alarm_rs != null){
						while(alarm_rs.next()){
							String tempCompName = alarm_rs.getString("comp_name");
							String tempCompType = alarm_rs.getString("comp_type");
							String tempLayerName = alarm_rs.getString("layer_name");
							// Example key: component "srv1", type "T" and layer "L1" give
							// "srv1#@#T$#$L1".
							String componentKey = tempCompName +"#@#" + tempCompType + "$#$" + tempLayerName;
							acknowlegementValue.add(alarm_rs.getString("problem_desc"));
							String priority = alarm_rs.getString("priority");
							String alarm_id = alarm_rs.getString("alarm_id");
							// every entry refers to the same, growing list of problem descriptions
							aListAlarmHistoryInformation.add(componentKey);
							aListAlarmHistoryInformation.add(acknowlegementValue);
							aListAlarmHistoryInformation.add(priority);
						}
					}
				}
			}
		} catch(SQLException sql){
			sql.printStackTrace();
		}finally{
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
		}
		// The second adapter is taken after the first was released, and it is used for the writes.
		egDB = EgDbAdapterTypeUI.getObject();
		statusOne = egDB.setConnection();
		try {
			if (statusOne != null && statusOne.equals("CONNECTED")) {
				for( int k = 0 ; k < aListUserInput.size(); k= k+5 ) {
					EgEventIDRetrieve egEventIDRetrieve = new EgEventIDRetrieve();
					ArrayList aListEventID = new ArrayList();
					aListEventID.add((String)aListUserInput.get(k));
					String userId = (String) aListUserAttributes.get(0);
					acknowledgeDescription = (String)aListUserInput.get(k+2);
					ackTime = (String)aListUserInput.get(k+3);
					options = (String)aListUserInput.get(k+4);
					// The new acknowledgement is stamped with the current time from egetDateUS,
					// not the stored ack_time.
					String starttime = dateInfoObj.egetDateUS();
					egEventIDRetrieve.getValues(aListAlarmHistoryInformation,userId,acknowledgeDescription,starttime,options,"update");
					egDB.DbInsertAckHistory(aListEventID,userId,acknowledgeDescription,starttime,options);
					b_chkStatus = true;
				}
			}
		} catch(Exception exp){
			egDB.releaseConnection(true);
			EgDbAdapterTypeUI.releaseObject(egDB);
		}
		return b_chkStatus;
	}

	/**
	 * Copies egtransaction rows. Rows are stored as (name, site, user, image), so the stride is 4.
	 * Each copy is inserted through updateTransInfo with the tag "JSP". Returns the last insert's
	 * result.
	 */
	private boolean addToEgTransaction() {
		String transactionName = "", siteName = "", userId = "", imageName = "";
		ArrayList aListUserInput = new ArrayList();
		boolean b_checkStatus = false;
		
		String str_egTransaction = "select trans_name,site_name,user_id,img from egtransaction where user_id = '"+String.valueOf(currentUser).replace("'", "''")+"'";
		try {
			egDb = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if (str_conn != null && str_conn.equals("CONNECTED")) {
				
				rs = egDb.dbselect(str_egTransaction);
				
				if (rs != null) {
					while (rs.next()) {
						transactionName = rs.getString("trans_name");
						siteName = rs.getString("site_name");
						userId = rs.getString("user_id");
						imageName = rs.getString("img");
						
						aListUserInput.add(transactionName);
						aListUserInput.add(siteName);
						aListUserInput.add(userId);
						aListUserInput.add(imageName);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
		}
		
		for (int k = 0; k < aListUserInput.size(); k = k + 4) {
			String transaction = "";
			String siteNam = "";
			String userName = "";
			String imageNam = "";
			
			// The transaction name is suffixed with the new user, so "Login" becomes "Login_u2"
			// for new user u2.
			transaction = (String) aListUserInput.get(k) + "_"+ (String) aListUserAttributes.get(0);
			siteNam = (String) aListUserInput.get(k + 1);
			userName = (String) aListUserAttributes.get(0);
			imageNam = (String) aListUserInput.get(k + 3);
			
			String r_Vector = "JSP";
			// Positional insert of four values, so they must follow the table's column order.
			String egTransactionSql = "insert into egtransaction values('"+ transaction.replace("'", "''") + "','" + String.valueOf(siteNam).replace("'", "''") + "','" + String.valueOf(userName).replace("'", "''")+ "','" + String.valueOf(imageNam).replace("'", "''") + "')";
			b_checkStatus=updateTransInfo.insertToDb(egTransactionSql,r_Vector);
		}
		return b_checkStatus;
	}

	/**
	 * Copies one-time background report schedules. Each source schedule gets a new id, "<next
	 * prefix>|<kept suffix>", its detail parameters, the status "Failed", and start and end dates
	 * rewritten as dd-MM-yyyy at midnight. It is then stored through reporterInfo with the tag
	 * ErBackgroundTaskBean. Returns the last store's result.
	 */
	private boolean addToOnetimeScheduleInfo() {
		String oneTime_schedule_id = null, onetime_scheduleId_with_datetime = "", oneTime_user_id = null;
		String oneTime_BgReport_name = "";
		String oneTime_Bgreport_from = "";
		String oneTime_status = "";
		String oneTime_timeline = "";
		String oneTime_startDate = "";
		String oneTime_endDate = "";
		String oneTime_startDay = "";
		String oneTime_endDay = "";
		String str_int = null;
		boolean b_checkStatus = false;
		java.util.Date oneTime_creationTime = null;
		ArrayList aListUserInput = new ArrayList();
		HashMap oneTimeScheduleInfo = new HashMap();
		HashMap onetimeScheduleValue = null;
		
		EgDateInfo dateObj = new EgDateInfo();
		java.util.Date today = new java.util.Date(dateObj.egetUTCDate(false));
		java.util.Date createdOn = new java.util.Date();
		ErUtils utils = new ErUtils();
		
		String str_onetime_schedule_info = "select onetime_schedule_id,onetime_user_id,onetime_bgreport_name,onetime_bgreport_from,onetime_status,onetime_timeline,onetime_startDate,onetime_endDate,creation_time from onetime_schedule_info where onetime_user_id = '"+String.valueOf(currentUser).replace("'", "''")+"'"; 
		try {
			egDb = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if (str_conn != null && str_conn.equals("CONNECTED")) {
				
				rs = egDb.dbselect(str_onetime_schedule_info);
				
				if (rs != null) {
					while (rs.next()) {
						oneTime_schedule_id = rs.getString("onetime_schedule_id");
						// The text after the first '|' is kept in one variable that every row
						// overwrites. After the loop it holds the last row's suffix, and every new
						// id below uses that suffix.
						if(oneTime_schedule_id != null && oneTime_schedule_id.indexOf("|") > -1){
							onetime_scheduleId_with_datetime = oneTime_schedule_id.substring(oneTime_schedule_id.indexOf("|")+1);
						}
						oneTime_user_id = rs.getString("onetime_user_id");
						oneTime_BgReport_name =rs.getString("onetime_bgreport_name");
						oneTime_Bgreport_from =rs.getString("onetime_bgreport_from");
						// Every copy gets the status "Failed", whatever the stored status was.
						oneTime_status ="Failed";
						oneTime_timeline =rs.getString("onetime_timeline");
						oneTime_startDate =rs.getString("onetime_startDate");
						oneTime_endDate =rs.getString("onetime_endDate");
						oneTime_creationTime =rs.getDate("creation_time");
						
						aListUserInput.add(oneTime_schedule_id);
						aListUserInput.add(oneTime_user_id);
						aListUserInput.add(oneTime_BgReport_name);
						aListUserInput.add(oneTime_Bgreport_from);
						aListUserInput.add(oneTime_status);
						aListUserInput.add(oneTime_timeline);
						aListUserInput.add(oneTime_startDate);
						aListUserInput.add(oneTime_endDate);
						aListUserInput.add(oneTime_creationTime);
					}
				}
				// One parameter map per source schedule, keyed by the source id. Repeated
				// parameters are merged into arrays, and values naming the source user are
				// replaced, as in the other schedule copies.
				for(int ik = 0; ik< aListUserInput.size(); ik = ik+9) {
					onetimeScheduleValue = new HashMap();
					String onetimeScheduleId = (String)aListUserInput.get(ik);
					String onetime_monitor_schedule_info = "select onetime_schedule_param,onetime_schedule_value from onetime_schedule_detail where onetime_schedule_id = '"+ String.valueOf(onetimeScheduleId).replace("'", "''") +"'"; 
					ResultSet detail_rs = egDb.dbselect(onetime_monitor_schedule_info);
					if( (detail_rs != null) ) {
						while(detail_rs.next()){
							String onetimeParam =detail_rs.getString("onetime_schedule_param");
							String onetimeValue = detail_rs.getString("onetime_schedule_value");
							if(onetimeValue == null){
								onetimeValue = "";
							}
							if(onetimeValue.equalsIgnoreCase(currentUser)){
								onetimeValue = (String)aListUserAttributes.get(0);
							}
							if(onetimeScheduleValue.get(onetimeParam) != null){
								Object str_detail_int = null;
								if(onetimeScheduleValue.get(onetimeParam) instanceof String[]){
									str_detail_int=(String[])onetimeScheduleValue.get(onetimeParam);
									int detailLength = ((String[])str_detail_int).length;
									String[] onetimeScheduleValueArray = new String[detailLength+1];
									for(int m=0;m < detailLength ;m++ ){
										onetimeScheduleValueArray[m] = ((String[])str_detail_int)[m];
									}
									onetimeScheduleValueArray[detailLength] = onetimeValue;
									str_detail_int = (String[])onetimeScheduleValueArray;
								}else{
									String[] onetimeScheduleValueArray = new String[2];
									onetimeScheduleValueArray[0] = (String)onetimeScheduleValue.get(onetimeParam);
									onetimeScheduleValueArray[1] = onetimeValue;
									str_detail_int = (String[])onetimeScheduleValueArray;
								}
								onetimeScheduleValue.put(onetimeParam,(String[])str_detail_int);
							}else{
								onetimeScheduleValue.put(onetimeParam,onetimeValue);
							}
						}
					}
					oneTimeScheduleInfo.put(onetimeScheduleId,onetimeScheduleValue);
				}   
			}
		} catch(SQLException sql){
			sql.printStackTrace();
		}finally{
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
		}
		
		HashMap oneTimeScheduleValue = null;
		for(int ij = 0; ij< aListUserInput.size(); ij = ij+9) {
			String currentOneTime_schedule_id = (String)aListUserInput.get(ij);
			String userId = (String) aListUserAttributes.get(0);
			oneTime_BgReport_name= (String) aListUserInput.get(ij+2);
			oneTime_Bgreport_from=(String) aListUserInput.get(ij+3);
			oneTime_status=(String) aListUserInput.get(ij+4);
			oneTime_timeline =(String) aListUserInput.get(ij+5);
			
			oneTime_startDate = (String) aListUserInput.get(ij+6);
			oneTime_endDate = (String) aListUserInput.get(ij+7);
			
			oneTimeScheduleValue = (HashMap)oneTimeScheduleInfo.get(currentOneTime_schedule_id);
			// an empty date keeps the day taken from the previous schedule
			if(oneTime_startDate.length() > 0){
				oneTime_startDay = oneTime_startDate.substring(0,10);
			}
			
			if(oneTime_endDate.length() > 0){
				oneTime_endDay = oneTime_endDate.substring(0,10);
			}
			
			// The yyyy-MM-dd day is rewritten as dd-MM-yyyy and " 0:00:00" is appended, so the
			// time part of the stored value is dropped.
			oneTime_startDate = DateUtil.changeDateFormat(oneTime_startDay,"yyyy-MM-dd","dd-MM-yyyy");
			oneTime_endDate = DateUtil.changeDateFormat(oneTime_endDay,"yyyy-MM-dd","dd-MM-yyyy");
			String oneTime_startDate_with_time = oneTime_startDate + " 0:00:00";
			String oneTime_endDate_with_time = oneTime_endDate + " 0:00:00";
			
			String oneTimeSchedule_with_datetime = "";
			long onetimescheduleId = 0;
			String onetimeSchdl_str_sql = null;
			String onetimeSchdl_str_sql_one = null;
			ArrayList aListScheduleId = new ArrayList();
			try{
				// Scans every one-time schedule id, of all users, to find the next free numeric
				// prefix. The scan is repeated for each copied schedule.
				onetimeSchdl_str_sql_one = "SELECT onetime_schedule_id from onetime_schedule_info"; 
				egDbOne = EgDbAdapterTypeUI.getObject();
				String connStatus = egDbOne.setConnection();
				if (connStatus != null && connStatus.equals("CONNECTED")) {
					
					rs = egDbOne.dbselect(onetimeSchdl_str_sql_one);
					
					if (rs != null) {
						while (rs.next()) {
							oneTimeSchedule_with_datetime = rs.getString("onetime_schedule_id");
							if(oneTimeSchedule_with_datetime != null && oneTimeSchedule_with_datetime.indexOf("|") > -1){
								String onetimeScheduleId_without_date = oneTimeSchedule_with_datetime.substring(0,oneTimeSchedule_with_datetime.indexOf("|"));
								aListScheduleId.add(onetimeScheduleId_without_date);
								// next free id, keeping the suffix of the source schedule
								onetimescheduleId = Long.parseLong(utils.getMaximum(aListScheduleId));
								onetimescheduleId = onetimescheduleId + 1; 
								// Example: ids "4|a" and "7|b" with kept suffix "c" collect
								// prefixes 4 and 7; if getMaximum returns "7", the new id is
								// "8|c". If no id contains '|', the variable keeps the last raw id
								// read, or "" when nothing was read.
								oneTimeSchedule_with_datetime = onetimescheduleId + "|" +onetime_scheduleId_with_datetime;
							}
						}
					}   
				}
			} catch(Exception sql){
				sql.printStackTrace();
			}finally{
				egDbOne.releaseConnection(false);
				EgDbAdapterTypeUI.releaseObject(egDbOne);
			}
			String r_vector ="ErBackgroundTaskBean";
			// The creation time passed on is today's date from egetUTCDate, not the source's
			// creation_time.
			b_checkStatus = reporterInfo.buildSaveBackGroundInfoQuery(userId,oneTimeSchedule_with_datetime,oneTime_BgReport_name,oneTime_Bgreport_from,oneTime_status,today,oneTimeScheduleValue,oneTime_timeline,oneTime_startDate_with_time,oneTime_endDate_with_time,r_vector);				
		}
		return b_checkStatus;
	}

	/**
	 * Copies a report PDF from a fixed reports directory to a file named for another schedule id.
	 * The old name uses the text right after '|'; the new name uses the text starting two
	 * characters after '|', so new id "9|cd" gives "9_d_<date>". Returns true even when an
	 * IOException was printed.
	 */
	private boolean writePDFFile(String currentScheduleId, String reportDate, String newScheduleId){
		String readId = currentScheduleId.substring(0,currentScheduleId.indexOf("|"));
		String readExtension = currentScheduleId.substring(currentScheduleId.indexOf("|")+1);
		String oldFileName = readId + "_" + readExtension + "_" + reportDate;
		String newId = newScheduleId.substring(0,newScheduleId.indexOf("|"));
		String newExtension = newScheduleId.substring(newScheduleId.indexOf("|")+2);
		String newFileName = newId + "_" + newExtension + "_" + reportDate;
		try
		{
			FileInputStream fis = new FileInputStream("C:/zenreRo/manager/reports/"+oldFileName+".pdf");
			FileOutputStream fos = new FileOutputStream("C:/zenreRo/manager/reports/"+newFileName+".pdf");
			int c;
			// Byte-by-byte copy until read returns -1.
			while((c=fis.read())!=-1)
			{
				fos.write(c);
			}
			fos.close();
			fis.close();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		return true;
	}

	/**
	 * Adds a new user record in to user_dashboard based on clone user details
	 * 
	 * @return true/false
	 */
	private boolean addToUserDashboard() {
		String query = "";
		String query1 = "";

		String userid = "";
		String templateName = "";
		String accessType = "";

		int indx = 3;

		ArrayList al = new ArrayList();
		boolean result = false;
		boolean isClusterMode = false;
		// Rows are (user, template, access) triples, stride 3. For each template,
		// addToCustomDashboardforuser copies its ini section and returns its column, and
		// model.save writes the copy for the new user. In cluster mode the same call is handed to
		// TransmitInfosToAllSMs as a "DB" vector holding "EgCustomDashboardModel", "save", "4" and
		// the four parameters. Returns true once any template was copied.
		query = "select Userid,templateName,Access_Type from user_dashboard" + " where userid = '"
				+ String.valueOf(currentUser).replace("'", "''") + "'";
		try {
			egDb = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if (str_conn != null && str_conn.equals("CONNECTED")) {
				rs = egDb.dbselect(query);
				if (rs != null) {
					while (rs.next()) {
						userid = rs.getString("Userid");
						templateName = rs.getString("templateName");
						accessType = rs.getString("Access_Type");
						al.add(userid);
						al.add(templateName);
						al.add(accessType);
					}
				}
			}
		} catch (SQLException s) {
			s.printStackTrace();
		} finally {
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
		}
		if (EgInstallInfo.isClusterSupported) {
			isClusterMode = true;
		}
		// The column returned by the ini copy is what model.save records for the template.
		for (int index = 0; index < al.size(); index = index + indx) {
			EgCustomDashboardModel model = new EgCustomDashboardModel();
			String cloneUserName = (String) aListUserAttributes.get(0);

			userid = (String) al.get(index);
			templateName = (String) al.get(index + 1);
			accessType = (String) al.get(index + 2);

			String tempalteCol = addToCustomDashboardforuser(userid, templateName);

			model.save(templateName, tempalteCol, cloneUserName, accessType);
			if (isClusterMode) {
				TransmitInfosToAllSMs transmitInfosToAllSMs = TransmitInfosToAllSMs.getInstance();
				Vector cmdVector = new Vector();
				Vector data = new Vector();
				Vector inparameters = new Vector();

				cmdVector.add("EgCustomDashboardModel");
				cmdVector.add("save");
				cmdVector.add("4");

				inparameters.add(templateName);
				inparameters.add(tempalteCol);
				inparameters.add(cloneUserName);
				inparameters.add(accessType);

				cmdVector.add(inparameters);
				data.add("DB");
				data.add(cmdVector);
				transmitInfosToAllSMs.setData(data);
			}
			result = true;

		}
		return result;
	}

	/**
	 * Adds new records in to customdashboardtemplates based on the clone user
	 * details
	 * 
	 * @return true/false
	 */

	private boolean addToCustomDashboardTemplates() {
		String query = "";

		String userid = "";
		String templateName = "";
		String accessType = "";

		int indx = 3;

		ArrayList al = new ArrayList();
		boolean result = false;
		boolean isClusterMode = false;
		// Same shape as addToUserDashboard, for the customdashboardtemplates table. The column
		// comes from addToCustomDashboardformulti, the copy is written with
		// EgCustomModel.addtemplate, and cluster mode sends "EgCustomModel", "addprofile", "3"
		// with four parameters.
		query = "select userid,templatename,accesstype from customdashboardtemplates" + " where userid = '"
				+ String.valueOf(currentUser).replace("'", "''") + "'";
		try {
			egDb = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if (str_conn != null && str_conn.equals("CONNECTED")) {
				rs = egDb.dbselect(query);
				if (rs != null) {
					while (rs.next()) {
						userid = rs.getString("userid");
						templateName = rs.getString("templatename");
						accessType = rs.getString("accesstype");
						al.add(userid);
						al.add(templateName);
						al.add(accessType);
					}
				}
			}
		} catch (SQLException s) {
			s.printStackTrace();
		} finally {
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
		}
		if (EgInstallInfo.isClusterSupported) {
			isClusterMode = true;
		}
		for (int index = 0; index < al.size(); index = index + indx) {
			EgCustomModel model = new EgCustomModel();
			String cloneUser = (String) aListUserAttributes.get(0);
			userid = (String) al.get(index);
			templateName = (String) al.get(index + 1);
			accessType = (String) al.get(index + 2);

			String tempalteCol = addToCustomDashboardformulti(userid, templateName);

			model.addtemplate(templateName, cloneUser, tempalteCol, accessType);

			if (isClusterMode) {
				TransmitInfosToAllSMs transmitInfosToAllSMs = TransmitInfosToAllSMs.getInstance();
				Vector cmdVector = new Vector();
				Vector data = new Vector();
				Vector inparameters = new Vector();

				cmdVector.add("EgCustomModel");
				cmdVector.add("addprofile");
				cmdVector.add("3");

				inparameters.add(templateName);
				inparameters.add(cloneUser);
				inparameters.add(tempalteCol);
				inparameters.add(accessType);

				cmdVector.add(inparameters);
				data.add("DB");
				data.add(cmdVector);
				transmitInfosToAllSMs.setData(data);
			}
			result = true;
		}
		return result;
	}

	/**
	 * Adds a templates of a user and its widgets to a ini file
	 * 
	 * @param userId
	 * @param templateName
	 * @return the template column of the template
	 */
	private String addToCustomDashboardformulti(String userId, String templateName) {
		// Copies, within eg_customdashboard.ini, the new user's entries for one template. The key
		// forms differ by section: DEFAULT_MYDASHBOARD by user, MYDASHBOARD_DESCRIPTION by
		// "template:user", Dashboard_BG_SETTINGS by "user:template", PUBLISHED_URLS by
		// "template!@!user", widgets in section "<user>_multi_<template>". Returns the
		// template_column value for "template:user", or null when it is absent.
		String iniFileName = "eg_customdashboard.ini";
		String inifilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniFile = EgConfigFilesSync.getInstance(inifilePath + iniFileName);
		String section1 = "template_column";
		String section2 = "DEFAULT_MYDASHBOARD";
		String section3 = "MYDASHBOARD_DESCRIPTION";
		String col = templateName + ":" + userId;
		String section4 = userId + "_multi_" + templateName;
		String tempalteCol = iniFile.getValue(section1, col);
		String tmpDash = iniFile.getValue(section2, userId);
		String dashDesp = iniFile.getValue(section3, col);

		String section5 = "Dashboard_BG_SETTINGS";
		String bgSettings = iniFile.getValue(section5, userId + ":" + templateName);

		String section6 = "PUBLISHED_URLS";
		String publishedUrl = iniFile.getValue(section6, templateName + "!@!" + userId);

		String[] sections = iniFile.getSubjects();
		Vector<String> listSections = new Vector<String>();

		Vector<String> varibles = iniFile.getVariables(section4, true);

		if (tmpDash != null) {
			iniFile.setValue(section2, aListUserAttributes.get(0).toString(), tmpDash);
		}
		if (dashDesp != null) {
			iniFile.setValue(section3, templateName + ":" + aListUserAttributes.get(0).toString(), dashDesp);
		}

		if (bgSettings != null) {
			iniFile.setValue(section5, aListUserAttributes.get(0).toString() + ":" + templateName, bgSettings);
		}
		// The stored URL is decoded, and everything from "uid=" on is replaced by "uid=" plus the
		// encoded "template!@!newuser". Parameters after uid are therefore dropped, and the part
		// before it is written back in decoded form.
		if (publishedUrl != null) {
			try {
				publishedUrl = EgURLDecoder.decode(publishedUrl, "UTF-8");
				int i = publishedUrl.indexOf("uid=");
				if (i > -1) {
					publishedUrl = publishedUrl.substring(0, i) + "uid="
							+ EgURLEncoder.encode(templateName + "!@!" + aListUserAttributes.get(0).toString(), "UTF-8");

				}
			} catch (Throwable ignore) {
				// A decode or encode failure is printed, and the value as far as it was built is
				// still written below.
				ignore.printStackTrace();
			}
			iniFile.setValue(section6, templateName + "!@!" + aListUserAttributes.get(0).toString(), publishedUrl);

		}

		if (varibles != null) {
			for (String varible : varibles) {
				String varsection = (String) aListUserAttributes.get(0) + "_multi_" + templateName;
				String varName = varible;
				String varValue = iniFile.getValue(section4, varible);
				// A selected template not starting with "Default_" is renamed: "u1_Main" becomes
				// "u2_Main"; the text after "<source user>_" is kept.
				if (varName.equalsIgnoreCase("selectedDashboardTemplate")) {
					if (!varValue.startsWith("Default_")) {
						String temp = varValue.substring(varValue.indexOf(userId + "_") + userId.length() + 1);
						varValue = (String) aListUserAttributes.get(0) + "_" + temp;
					}

				} else if (varName.equalsIgnoreCase("selectedWidgets")) {
					// Selected widgets need exactly two "|GRP|" parts and a '#' after the first
					// character of the second part; "X|GRP|u1#w1" becomes "X|GRP|u2#w1".
					ArrayList tokens = EgUtils.egTokenizer(varValue, "|GRP|", false, false, false);
					if (tokens != null && tokens.size() == 2) {
						String user = (String) tokens.get(0);
						String widgetString = (String) tokens.get(1);
						if (widgetString != null && widgetString.indexOf("#") > 0) {
							String temp = widgetString.substring(widgetString.indexOf("#") + 1);
							varValue = user + "|GRP|" + (String) aListUserAttributes.get(0) + "#" + temp;
						}
					}
				}
				iniFile.setValue(varsection, varName, varValue);

			}
		}
		iniFile.saveFile();
		EgConfigFilesSync.releaseInstance(iniFile);
		return tempalteCol;
	}

	/**
	 * Copies the my-dashboard templates of the current user to the clone user
	 * 
	 * @return true if any template was copied
	 */
	private boolean addToMyDashboardTemplates() {
		String query = "";

		String userid = "";
		String templateName = "";
		String accessType = "";

		int indx = 3;

		ArrayList al = new ArrayList();
		boolean result = false;
		boolean isClusterMode = false;
		// Same shape as the other dashboard copies, for mydashboardtemplates.
		// addToMyDashboardformulti copies the ini data, then saveCustomTemplate writes the row.
		// Returns true once any template was copied.
		query = "select userid,templatename,accesstype from mydashboardtemplates" + " where userid = '"
				+ String.valueOf(currentUser).replace("'", "''") + "'";
		try {
			egDb = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if (str_conn != null && str_conn.equals("CONNECTED")) {
				rs = egDb.dbselect(query);
				if (rs != null) {
					while (rs.next()) {
						userid = rs.getString("userid");
						templateName = rs.getString("templatename");
						accessType = rs.getString("accesstype");
						al.add(userid);
						al.add(templateName);
						al.add(accessType);
					}
				}
			}
		} catch (SQLException s) {
			s.printStackTrace();
		} finally {
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
		}
		if (EgInstallInfo.isClusterSupported) {
			isClusterMode = true;
		}
		for (int index = 0; index < al.size(); index = index + indx) {
			EgCustomModel model = new EgCustomModel();
			String cloneUserName = (String) aListUserAttributes.get(0);
			userid = (String) al.get(index);
			templateName = (String) al.get(index + 1);
			accessType = (String) al.get(index + 2);

			addToMyDashboardformulti(userid, templateName);

			model.saveCustomTemplate(templateName, cloneUserName, accessType);
			if (isClusterMode) {
				TransmitInfosToAllSMs transmitInfosToAllSMs = TransmitInfosToAllSMs.getInstance();
				Vector cmdVector = new Vector();
				Vector data1 = new Vector();
				Vector inparameters = new Vector();

				// Cluster mode sends "EgTemplateModel", "addprofile", "3" with three parameters:
				// template, new user and access type.
				cmdVector.add("EgTemplateModel");
				cmdVector.add("addprofile");
				cmdVector.add("3");

				inparameters.add(templateName);
				inparameters.add(cloneUserName);
				inparameters.add(accessType);

				cmdVector.add(inparameters);
				data1.add("DB");
				data1.add(cmdVector);
				transmitInfosToAllSMs.setData(data1);
			}
			result = true;
		}
		return result;
	}

	/**
	 * copy the template and its widgets to a ini file which are of a user
	 * 
	 * @param userId
	 * @param templateName
	 */
	private void addToMyDashboardformulti(String userId, String templateName) {
		// Copies, within eg_customtemplates.ini, the section "<user>_<template>" to "<new
		// user>_<template>", rewriting references to the source user in values and keys. It then
		// copies the user's widget groups and widget group mapping, saves, and updates the
		// component type mapping in eg_customdashboard.ini for single-server templates.
		String iniFileName = "eg_customtemplates.ini";
		String inifilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniFile = EgConfigFilesSync.getInstance(inifilePath + iniFileName);

		String section = userId + "_" + templateName;
		Vector<String> listSections = new Vector<String>();

		Vector<String> varibles = iniFile.getVariables(section, true);

		if (varibles != null) {
			for (String varible : varibles) {
				String targetSecName = (String) aListUserAttributes.get(0) + "_" + templateName;
				String key = varible;
				String valuse = iniFile.getValue(section, varible);
				// Associated dashboards of the source user are renamed by keeping the text from
				// "_multi_" on: "u1_multi_Main,Default_X" becomes "u2_multi_Main,Default_X".
				if (varible.equalsIgnoreCase("Associated_Dashboards")) {
					if (valuse != null && !valuse.equals("")) {
						StringTokenizer st = new StringTokenizer(valuse, ",");
						StringBuffer tokenNames = new StringBuffer();
						String key1 = "";
						while (st.hasMoreTokens()) {
							String tmpDashboard = st.nextToken();

							if (tmpDashboard.indexOf(userId + "_multi_") != -1) {
								String temp = tmpDashboard.substring(tmpDashboard.indexOf("_multi_"));
								tmpDashboard = (String) aListUserAttributes.get(0) + temp;
							}
							tokenNames.append("," + tmpDashboard);
						}
						if (tokenNames != null) {
							String tokeNameStr = tokenNames.toString();
							// Each token was appended with a leading ",", so the first character
							// is dropped to leave a plain comma list.
							if (tokeNameStr != null && tokeNameStr.indexOf(",") == 0) {
								tokeNameStr = tokeNameStr.substring(1);
							}
							valuse = tokeNameStr;
						}
					}
				} else if (varible.indexOf("|GRP|" + userId + "#") != -1) {
					ArrayList tokens = EgUtils.egTokenizer(varible, "|GRP|", false, false, false);
					if (tokens != null && tokens.size() == 2) {
						String user = (String) tokens.get(0);
						String widgetString = (String) tokens.get(1);
						if (widgetString != null && widgetString.indexOf("#") > 0) {
							String temp = widgetString.substring(widgetString.indexOf("#") + 1);
							key = user + "|GRP|" + (String) aListUserAttributes.get(0) + "#" + temp;
						}
					}
				} else if (varible.equalsIgnoreCase("Template_Widgets") || varible.equalsIgnoreCase("Blockpos_Match")) {
					if (valuse != null && !valuse.equals("")) {
						StringTokenizer st = new StringTokenizer(valuse, ",");
						StringBuffer tokenNames = new StringBuffer();
						String key1 = "";
						while (st.hasMoreTokens()) {
							String tmpDashboard = st.nextToken();
							if (tmpDashboard.indexOf("|GRP|" + userId + "#") != -1) {
								String tempStr = tmpDashboard.substring(0, tmpDashboard.indexOf("|GRP|"));
								String temp = tmpDashboard.substring(tmpDashboard.indexOf(userId + "#") + userId.length()
										+ 1);
								tmpDashboard = tempStr + "|GRP|" + (String) aListUserAttributes.get(0) + "#" + temp;
							}
							tokenNames.append("," + tmpDashboard);
						}
						if (tokenNames != null) {
							String tokeNameStr = tokenNames.toString();
							if (tokeNameStr != null && tokeNameStr.indexOf(",") == 0) {
								tokeNameStr = tokeNameStr.substring(1);
							}
							valuse = tokeNameStr;
						}
					}
				}
				iniFile.setValue(targetSecName, key, valuse);
			}
		}
		// copy the widget groups of the user to the clone user
		Vector<String> widgetTemplateFileIds = iniFile.getVariables("WIDGETS_GROUP", true);
		if (widgetTemplateFileIds != null) {
			for (String widgetTemplateFileId : widgetTemplateFileIds) {
				String widgetTemplateFileId2 = iniFile.getValue("WIDGETS_GROUP", widgetTemplateFileId);
				// A key "u1#grp1" is copied as "u2#grp1", keeping the text after the first '#';
				// the source entries remain.
				if ((widgetTemplateFileId != null) && (widgetTemplateFileId.indexOf(userId + "#") != -1)) {
					String ddd = widgetTemplateFileId.substring(widgetTemplateFileId.indexOf("#") + 1);
					iniFile.setValue("WIDGETS_GROUP", aListUserAttributes.get(0).toString() + "#" + ddd,
							widgetTemplateFileId2);
				}
			}
		}
		// The widget group mapping is keyed by user name and copied as a whole.
		String customWidgets = iniFile.getValue("WIDGET_GROUP_USER_MAPPING", userId);
		if (customWidgets != null) {
			iniFile.setValue("WIDGET_GROUP_USER_MAPPING", aListUserAttributes.get(0).toString(), customWidgets);
		}
		iniFile.saveFile();
		EgConfigFilesSync.releaseInstance(iniFile);

		/*
		 * for single server templates, replace the user's template in the
		 * COMPONENT_TYPE_TEMPLATE_MAPPING section of eg_customdashboard.ini
		 * with the clone user's template
		 */
		IniFile customdshboardIniFile = EgConfigFilesSync.getInstance(inifilePath + "eg_customdashboard.ini");
		// A separate IniFile read of eg_customtemplates.ini, made after the shared instance was
		// saved, supplies TemplateType and Template_Associated_elements.
		IniFile customTempIniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/"
				+ "eg_customtemplates.ini");
		String custTempSec = userId + "_" + templateName;
		String ttpeOfTemp = customTempIniFile.getValue(custTempSec, "TemplateType");
		if (ttpeOfTemp != null && ttpeOfTemp.equalsIgnoreCase("singleserver")) {
			String templAsso = customTempIniFile.getValue(custTempSec, "Template_Associated_elements");
			// The text after the first ':' of the associated elements is used as the component
			// type key; for example, "x:T" gives "T".
			String templType = templAsso.substring(templAsso.indexOf(":") + 1);
			String dfdf = customdshboardIniFile.getValue("COMPONENT_TYPE_TEMPLATE_MAPPING", templType);
			// Example: for u1's template Main, the mapping "u1_Main,u3_Other" becomes
			// "u2_Main,u3_Other".
			StringTokenizer st = new StringTokenizer(dfdf, ",");
			String dddddd = "";
			while (st.hasMoreTokens()) {
				String sss = st.nextToken();
				if (sss.equalsIgnoreCase(custTempSec)) {
					String temp = (String) aListUserAttributes.get(0) + "_" + templateName;
					if (dddddd.equalsIgnoreCase("")) {
						dddddd += temp;
					} else {
						dddddd += "," + temp;
					}
				} else {
					if (dddddd.equalsIgnoreCase("")) {
						dddddd += sss;
					} else {
						dddddd += "," + sss;
					}
				}
			}
			if (StringUtils.isNull(dddddd)) {
				customdshboardIniFile.deleteValue("COMPONENT_TYPE_TEMPLATE_MAPPING", templType);
			} else {
				customdshboardIniFile.setValue("COMPONENT_TYPE_TEMPLATE_MAPPING", templType, dddddd);
			}

		}
		// The file is saved and released even when no mapping changed.
		customdshboardIniFile.saveFile();
		EgConfigFilesSync.releaseInstance(customdshboardIniFile);

	}

	/**
	 * Adds to custom dashboard settings of user from ini file
	 * 
	 * @param userId
	 * @param templateName
	 * @return the template column holding the template
	 */
	private String addToCustomDashboardforuser(String userId, String templateName) {
		// DASHBOARD_TEMPLATES maps a column name to a comma list of "user:template" entries. The
		// column whose list contains, for example, "u1:Main" is chosen; with several matches the
		// last one wins, and with none the column is "". The section "<user>_<col>_<template>" is
		// then copied to "<new user>_<col>_<template>".
		String iniFileName = "eg_customdashboard.ini";
		String inifilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniFile = EgConfigFilesSync.getInstance(inifilePath + iniFileName);
		String section1 = "DASHBOARD_TEMPLATES";
		String col = userId + ":" + templateName;
		Vector<String> colNames = iniFile.getVariables(section1, true);
		String templateCol = "";
		if (colNames != null) {
			for (String colName : colNames) {
				String colvalues = iniFile.getValue(section1, colName);
				StringTokenizer token = new StringTokenizer(colvalues, ",");
				while (token.hasMoreTokens()) {
					String values = token.nextToken();
					if (col.equals(values)) {
						templateCol = colName;
					}
				}
			}

		}
		// With no column found this becomes "u1__Main", and only such a section would be copied.
		String section = userId + "_" + templateCol + "_" + templateName;
		String[] sections = iniFile.getSubjects();
		Vector<String> listSections = new Vector<String>();

		Vector<String> varibles = iniFile.getVariables(section, true);
		if (varibles != null) {
			for (String varible : varibles) {
				String targetSecName = (String) aListUserAttributes.get(0) + "_" + templateCol + "_" + templateName;
				String key = varible;
				String valuse = iniFile.getValue(section, varible);
				iniFile.setValue(targetSecName, key, valuse);
			}
		}
		iniFile.saveFile();
		EgConfigFilesSync.releaseInstance(iniFile);
		return templateCol;
	}

	/**
	 * adds mail alert settings to ini file
	 * 
	 * @return true
	 */
	private boolean addToMailAlertIni() {
		// Copies every variable of the section named after the source user into a section named
		// after the new user. Existing values of the new user under the same keys are overwritten.
		// Returns true on every path that finishes.
		String iniFileName = "eg_mailalert.ini";
		String inifilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniFile = EgConfigFilesSync.getInstance(inifilePath + iniFileName);
		String[] sections = iniFile.getSubjects();
		Vector<String> listSections = new Vector<String>();
		Vector<String> varibles = iniFile.getVariables(currentUser, true);
		if (varibles != null) {
			for (String varible : varibles) {

				String key = varible;
				String valuse = iniFile.getValue(currentUser, varible);
				iniFile.setValue((String) aListUserAttributes.get(0), key, valuse);
			}
		}
		iniFile.saveFile();
		EgConfigFilesSync.releaseInstance(iniFile);
		return true;
	}

	/**
	 * Adds quickmenu of a user to ini file
	 * 
	 * @return true
	 */
	private boolean addToQuickMenuIni() {
		// Same whole-section copy as the mail alert step, applied to eg_quickmenu.ini.
		String iniFileName = "eg_quickmenu.ini";
		String inifilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniFile = EgConfigFilesSync.getInstance(inifilePath + iniFileName);
		String[] sections = iniFile.getSubjects();
		Vector<String> listSections = new Vector<String>();
		Vector<String> varibles = iniFile.getVariables(currentUser, true);
		if (varibles != null) {
			for (String varible : varibles) {

				String key = varible;
				String valuse = iniFile.getValue(currentUser, varible);
				iniFile.setValue((String) aListUserAttributes.get(0), key, valuse);
			}
		}
		iniFile.saveFile();
		EgConfigFilesSync.releaseInstance(iniFile);
		return true;
	}

	/**
	 * Adds user desktop metrics and the user's own sections to ini file
	 * 
	 * @return true
	 */
	private boolean addToUserExpDash() {
		// Keys in USER_DESKTOP_METRICS that contain "u1:" lose their first len(currentUser)
		// characters and get the new name in front: "u1:cpu" becomes "u2:cpu". This cut assumes
		// the key starts with the user name.
		String iniFileName = "eg_endUserDetails.ini";
		String section = "";
		String temp = null;
		String inifilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniFile = EgConfigFilesSync.getInstance(inifilePath + iniFileName);
		section = "USER_DESKTOP_METRICS";
		Vector<String> varibles = iniFile.getVariables(section, true);
		if (varibles != null) {
			for (String varible : varibles) {
				if (varible.indexOf(currentUser + ":") != -1) {
					temp = varible.substring(currentUser.length(), varible.length());
					iniFile.setValue(section, (String) aListUserAttributes.get(0) + temp, iniFile.getValue(section,
							varible));
				}

			}
		}
		// Sections whose names contain "<source user>:" are copied whole under the renamed
		// section, with the same prefix cut.
		String[] id_sections = iniFile.getSubjects();
		if (id_sections != null) {
			for (int i = 0; i < id_sections.length; i++) {
				String key = id_sections[i];
				if (key.indexOf(currentUser + ":") != -1) {
					temp = key.substring(currentUser.length(), key.length());
					key = (String) aListUserAttributes.get(0) + temp;
					Vector<String> varibles1 = iniFile.getVariables(id_sections[i], true);
					if (varibles1 != null) {
						for (String varible : varibles1) {
							iniFile.setValue(key, varible, iniFile.getValue(id_sections[i], varible));
						}
					}
				}
			}
		}
		iniFile.saveFile();
		EgConfigFilesSync.releaseInstance(iniFile);
		return true;
	}

	/**
	 * Adds dashboard of a user to ini file
	 * 
	 * @return true
	 */
	private boolean addToBusinessDash() {
		// Copies the source user's enableServiceSkipReorder flag, then, in six sections, every key
		// beginning with "<source user>:" under the new name, using the prefix cut of
		// addToUserExpDash. Returns true on every path that finishes.
		String iniFileName = "eg_serviceperfdash.ini";
		String section = "";
		String temp = null;
		String value = null;
		String inifilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniFile = EgConfigFilesSync.getInstance(inifilePath + iniFileName);
		section = "Services_User_Config";
		// The flag key joins the user name and ":enableServiceSkipReorder" and is copied only when
		// present.
		value = iniFile.getValue(section, currentUser + ":enableServiceSkipReorder");
		if (value != null) {
			iniFile.setValue(section, aListUserAttributes.get(0).toString() + ":enableServiceSkipReorder", value);
		}
		ArrayList<String> iconAct_services = new ArrayList<String>();
		iconAct_services.add("Demand_Specific");
		iconAct_services.add("Consumption_Specific");
		iconAct_services.add("Quality_Specific");
		iconAct_services.add("Demand_Tier_Specific");
		iconAct_services.add("Consumption_Tier_Specific");
		iconAct_services.add("Quality_Tier_Specific");
		for (int i = 0; i < iconAct_services.size(); i++) {
			section = (String) iconAct_services.get(i);
			Vector<String> varibles = iniFile.getVariables(section, true);
			if (varibles != null) {
				for (String varible : varibles) {
					if (varible.indexOf(currentUser + ":") != -1) {
						temp = varible.substring(currentUser.length(), varible.length());
						iniFile.setValue(section, (String) aListUserAttributes.get(0) + temp, iniFile.getValue(section,
								varible));
					}
				}
			}
		}
		iniFile.saveFile();
		EgConfigFilesSync.releaseInstance(iniFile);
		return true;
	}

	/**
	 * Update the information in the Configuration file
	 *
	 * @return boolean specifies configuration file is updated
	 */
	private boolean addToCitrixDash()
		{
		// Copies the per-user dashboard mapping sections in this dashboard ini file. Returns true
		// on every path that finishes.
		boolean blnUpdate = false;
		IniFile objIni = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/" + "eg_citrixdashboard.ini");
		String isUserBased = objIni.getValue("DASHBOARD_SETTINGS","User_Based");
		if(isUserBased == null || isUserBased.trim().length() == 0)
		{
			isUserBased = "true";
		}
		ArrayList listDashBoardNames = null;
		if(isUserBased != null && isUserBased.equalsIgnoreCase("true"))
		{
			listDashBoardNames = StringUtils.egTokenizer(objIni.getValue("User_Dashboard_List",currentUser+":Dashboard_Names"), ",", false, true, true);
		}
		// When the setting is user based, the user's own list "<user>:Dashboard_Names" is tried
		// first; an absent or empty list falls back to the global Dashboard_Names.
		if(listDashBoardNames == null || listDashBoardNames.size() == 0)
		{
			listDashBoardNames = StringUtils.egTokenizer(objIni.getValue("Dashboard_List","Dashboard_Names"), ",", false, true, true);
		}

		String dashboardName = "";
		for(int i=0; i<listDashBoardNames.size(); i++)
		{
		dashboardName = (String)listDashBoardNames.get(i);
		
		 // Each "<user>:<dashboard>:Mapping" section is copied variable by variable to "<new
		 // user>:<dashboard>:Mapping".
		 String oldSectionName = currentUser+":"+dashboardName+":Mapping";
		 String newSectionName = (String)aListUserAttributes.get(0)+":"+dashboardName+":Mapping";
		 Vector variableLists = new Vector();
		 variableLists  = objIni.getVariables(oldSectionName, true);
		 if ( variableLists != null )
			{
				for ( Iterator variblesitr = variableLists.iterator(); variblesitr.hasNext(); )
				{
					String key = (String)variblesitr.next();
					objIni.setValue(newSectionName,key ,objIni.getValue(oldSectionName,key));
				}
			}
		}
		objIni.saveFile();
		EgConfigFilesSync.releaseInstance(objIni);
		blnUpdate = true;
		return blnUpdate;
		}

	/**
	 * Copies the problem fixes recorded by the current user to the new user.
	 *
	 * @return result of the last feedback update
	 */
	private boolean addToFixTable()
		{
		// Copies the FIXTABLE rows fixed by the source user, making one updateFeedback call per
		// row with the new user as the fixer and the tag "JSP". Returns the last call's result.
		UpdateAndTransmitTrendInfo UpdateTrend = new UpdateAndTransmitTrendInfo();
		boolean rowsAffected = false;
		ArrayList fixContent = new ArrayList();

		String query = "select SITE_NAME,COMP_NAME,COMP_TYPE,INFO,TEST_NAME,MEASURE,MSMT_TIME,FIX_date,PROB_REASON,PROB_FIX,PROB_FIXED_BY from FIXTABLE where PROB_FIXED_BY = '" + String.valueOf(currentUser).replace("'", "''") + "'";

		try
			{
			egDb =EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();

			if(  str_conn != null && str_conn.equals("CONNECTED") )
				{
				rs = egDb.dbselect( query );

				if( rs != null )
					{
					while( rs.next() )
						{
						fixContent = new ArrayList();
						fixContent.add( rs.getString( "COMP_NAME" ) );
						fixContent.add( rs.getString( "COMP_TYPE" ) );
						fixContent.add( rs.getString( "SITE_NAME" ) );
						fixContent.add( rs.getString( "INFO" ) );
						fixContent.add( rs.getString( "TEST_NAME" ) );
						fixContent.add( rs.getString( "MEASURE" ) );
						String msmtTime = rs.getString( "MSMT_TIME" );
						String fixDate = rs.getString( "FIX_date" );
						// Fractional seconds after the last '.' are cut from both times:
						// "12:30:45.0" becomes "12:30:45".
						if(msmtTime != null && msmtTime.lastIndexOf(".")>-1)
							msmtTime =  msmtTime.substring(0,msmtTime.lastIndexOf("."));
						if(fixDate !=  null && fixDate.lastIndexOf(".")>-1)
							fixDate = fixDate.substring(0,fixDate.lastIndexOf("."));
						fixContent.add( msmtTime );
						fixContent.add( fixDate );
						fixContent.add( rs.getString( "PROB_REASON" ) );
						fixContent.add( rs.getString( "PROB_FIX" ) );
						// The new user replaces PROB_FIXED_BY as the last list value.
						fixContent.add( (String)aListUserAttributes.get(0) );
						rowsAffected = UpdateTrend.updateFeedback(fixContent, "JSP");
						}
					}
				}
			}
		catch ( SQLException sqlexception )
			{
			sqlexception.printStackTrace();
			}
		finally
			{
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
			}

		return rowsAffected;
		}

	/**
	 * Update the information in the Configuration file
	 *
	 * @return boolean specifies configuration file is updated
	 */
	private boolean addToUserReports()
		{
		// Keys in USER_REPORTS containing ":<source user>" are taken to end with that name, which
		// is cut and replaced: "Top10:u1" becomes "Top10:u2". The source key stays. Returns true
		// on every path that finishes.
		String fileName = "eg_report.ini";
		String configFilePath =  EgInstallInfo.getInstallDir() +"/manager/config/";
		IniFile objIniFile = EgConfigFilesSync.getInstance(configFilePath +fileName);

		String sectionName = "USER_REPORTS";
		String oldVarName;
		String newVarName;
		String value;
		Vector keysLists = new Vector();
		keysLists  = objIniFile.getVariables(sectionName, true);
		if ( keysLists != null )
			{

			for ( Iterator keyItr = keysLists.iterator(); keyItr.hasNext(); )
				{
				String key = (String)keyItr.next();
				// The key is copied only when this marker is found in it.
				if(key.indexOf(":"+currentUser) != -1)
					{
					oldVarName  = key.substring(0, key.length() - currentUser.length());
					newVarName  = oldVarName + (String)aListUserAttributes.get(0);
					value = objIniFile.getValue(sectionName,key);
					objIniFile.setValue(sectionName, newVarName, value);
					}
				}
			}
		objIniFile.saveFile();
		EgConfigFilesSync.releaseInstance(objIniFile);
		return true;
		}

	/**
	 * Update the information in the Configuration file
	 *
	 * @return boolean specifies configuration file is updated
	 */
	private boolean addToMaintenancePolicies()
		{
		// Copies unplanned maintenance policies owned by the source user and adds the new user
		// wherever the source user appears in policy mappings. Returns true on every path that
		// finishes.
		String fileName = "eg_maintenance.ini";
		String configFilePath =  EgInstallInfo.getInstallDir() +"/manager/config/";
		IniFile objIniFile = EgConfigFilesSync.getInstance(configFilePath +fileName);

		String sectionName = "UNPLANNED_POLICIES";
		String oldVarName;
		String newVarName;
		String value;
		Vector keysLists = new Vector();
		keysLists  = objIniFile.getVariables(sectionName, true);
		if ( keysLists != null )
			{

			for ( Iterator keyItr = keysLists.iterator(); keyItr.hasNext(); )
				{
				String key = (String)keyItr.next();
				// Keys containing "|$|<source user>" are renamed by the same trailing cut:
				// "P1|$|u1" becomes "P1|$|u2".
				if(key.indexOf("|$|"+currentUser) != -1)
					{
					oldVarName  = key.substring(0, key.length() - currentUser.length());
					newVarName  = oldVarName + (String)aListUserAttributes.get(0);
					value = objIniFile.getValue(sectionName,key);
					objIniFile.setValue(sectionName, newVarName, value);
					}
				}
			keysLists.removeAllElements();
			}

		sectionName = "UNPLANNED_POLICY_MAPPING";

			keysLists  = objIniFile.getVariables(sectionName, true);
			if ( keysLists != null )
			{
				for ( Iterator keyItr = keysLists.iterator(); keyItr.hasNext(); )
				{
				String key = (String)keyItr.next();
				value = objIniFile.getValue(sectionName,key);
				// Each mapping value is a comma list. A token ending in "|$|u1" is kept and
				// followed by its copy for the new user, so "P1|$|u1,P2|$|u3" becomes
				// "P1|$|u1,P1|$|u2,P2|$|u3".
				StringTokenizer stkForContext = new StringTokenizer(value,",");
				String adminName = "";
				while(stkForContext.hasMoreTokens())
					{
					String copyadminNames = stkForContext.nextToken();
					adminName +=copyadminNames+",";
					// Each token is appended with a trailing comma, which is removed after the
					// loop. Every key with a non-empty result is written back, even when
					// unchanged.
					if(copyadminNames.endsWith("|$|"+currentUser))
						{
						String compareName = copyadminNames.substring(0, copyadminNames.length() - currentUser.length());
						adminName +=compareName+(String)aListUserAttributes.get(0)+",";
						}

					}
				if(adminName.endsWith(","))
					adminName = adminName.substring(0,adminName.length()-1);
				if(adminName.length() > 0)
				objIniFile.setValue(sectionName,key,adminName);
				}
			}



		objIniFile.saveFile();
		EgConfigFilesSync.releaseInstance(objIniFile);
		return true;
		}

	/**
	 * Copies the current user's booklets, their reports, report parameters
	 * and booklet schedules to the new user.
	 *
	 * @return result of the last insert
	 */
	private boolean addToBooklets()
		{
		// Copies the source user's booklets: the group rows, their reports under new ids with the
		// report PDFs, each report's parameters, and the booklet schedules. Everything runs on one
		// connection. Returns the result of the last booklet, report or parameter insert.
		String bookletId  = "";
		String user       = "";
		String bookletName = "";
		String reportOrder = "";
		String status      = "";
		String reportFormate = "";
		String createdDate = "";
		String date = "";
		String des = "";
		Object bookletGroupValList = null;
		Object bookletReportValList = null;
		Object hashValueList = null;

		String query = "";
			ArrayList reportIDs = new ArrayList();
		boolean rowsAffected = false;
		int rs_batch_num_col = 8;  // values stored per booklet
		ArrayList RowList = new ArrayList();


		query = "select BOOKLET_ID,USER_ID,BOOKLET_NAME,REPORT_ORDER,STATUS,REPORT_FORMATE,CREATED_DATE,DESCRIPTION from BOOKLET_GROUP_INFO where USER_ID = '" + String.valueOf(currentUser).replace("'", "''") + "'"; // query 1

		 ErBookletGroupInfoBean ErBookletGroupInfoBean_obj    = new ErBookletGroupInfoBean();
		 ErBookletReportInfoBean ErBookletReportInfoBean_obj  = new ErBookletReportInfoBean();

		try
			{
			egDb =EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();

			if(  str_conn != null && str_conn.equals("CONNECTED") )
				{
				rs = egDb.dbselect( query );

				if( rs != null )	//1st if
					{
					while( rs.next() )	//1st while
						{

						bookletId  = rs.getString("BOOKLET_ID");
						user   = (String)aListUserAttributes.get(0);
						bookletName  = rs.getString("BOOKLET_NAME");
						reportOrder   = rs.getString("REPORT_ORDER");
						// Every copied booklet gets the status "NotGen", whatever the source had.
						status   = "NotGen";
						reportFormate   = rs.getString("REPORT_FORMATE");
						createdDate = rs.getString("CREATED_DATE");
						des = rs.getString("DESCRIPTION");

						RowList.add(bookletId);
						RowList.add(user);
						RowList.add(bookletName);
						RowList.add(reportOrder);
						RowList.add(status);
						RowList.add(reportFormate);
						RowList.add(createdDate);
						RowList.add(des);



						}	//1st while end
					}


							for (int j = 0 ; j < RowList.size() ;  j=j+rs_batch_num_col)	//1st for
							{

								bookletId  = (String)RowList.get(j);
								user   = (String)RowList.get(j+1);
								bookletName  = (String)RowList.get(j+2);
								reportOrder   = (String)RowList.get(j+3);
								status   = (String)RowList.get(j+4);
								reportFormate   = (String)RowList.get(j+5);
								createdDate = (String)RowList.get(j+6);
								des = (String)RowList.get(j+7);

								// The created date loses its fractional seconds. Its first ten
								// characters are reformatted from yyyy-MM-dd to dd-MM-yyyy and
								// joined again with the time part.
								if((createdDate != null) && (createdDate.lastIndexOf(".") > -1))
								{
									createdDate = createdDate.substring(0,createdDate.lastIndexOf("."));
								}
								String date1 = "";
								String time="";

								if(createdDate.length() > 0)
								{
									 date1=createdDate.substring(0,10);
									 time = createdDate.substring(10,createdDate.length());
								}

									date  = DateUtil.changeDateFormat(date1,"yyyy-MM-dd","dd-MM-yyyy");
						

									createdDate = date + time;

								// A new booklet id is fetched once per booklet from
								// ErBookletGroupInfoBean.
								String maxBookletId = ErBookletGroupInfoBean_obj.getMaxRowIDoFBookletGroupInfo();

								// REPORT_ORDER is a comma list of old report ids, and each one
								// gets a new report id from ErBookletReportInfoBean.
								StringTokenizer order =new StringTokenizer(reportOrder,",");
							
								String id = "";
								boolean firstTimeFlag = true;
								while(order.hasMoreTokens())
								{
									id = order.nextToken();
									
									String maxReportId = ErBookletReportInfoBean_obj.getMaxRowIDoFBookletReportInfo();

									if(firstTimeFlag)
									{
										firstTimeFlag = false;

										// The first report id creates the booklet row; later ids
										// are added to its report order through updateReportOrder.
										rowsAffected = reporterInfo.insertBookletInfo(maxBookletId, user, bookletName, maxReportId,status,reportFormate,createdDate,des,"BookletInfo");
									}
									else
									{
										reporterInfo.updateReportOrder(maxBookletId, maxReportId, "BookletInfo");
									}

								// The old report row supplies the report name for the copy.
								String query1 = "select REPORT_ID,BOOKLET_ID,REPORT_NAME from booklet_report_info where REPORT_ID = '" + id.replace("'", "''") + "'";

								ResultSet rs1 = null;
								rs1 = egDb.dbselect( query1 );
								String maxBookletRepId = "";
									
								if(rs1 != null)
								{
									while(rs1.next())
									{
										maxBookletRepId   = rs1.getString("REPORT_ID");
										String	bookletid   = maxBookletId;
										String reportName = rs1.getString("REPORT_NAME");
										reportIDs.add(maxBookletRepId);
										reportIDs.add(maxReportId);

										// The pair (old id, new id) is recorded so the parameter
										// copy below can read from the old report and write to the
										// new one.
										rowsAffected = reporterInfo.insertReportInfo(maxReportId,bookletid,reportName,"BookletInfo");
										
									
										// The report PDF is copied from the old booklet's binder
										// folder to the new booklet's folder under the new report
										// id.
										writeBookLetPDFFile((String)RowList.get(j),bookletid,id,maxReportId);
										
									}
								}
								
								}
								
						}	//1st for end
						// For each recorded pair, the old report's parameters are merged into a
						// map like the schedule parameters and inserted under the new report id.
						for(int j=0;j<reportIDs.size();j=j+2)
						{
							HashMap hashContents = new HashMap();
							ArrayList erTestValueList = new ArrayList();
							ArrayList ecTestValueList = new ArrayList();

							ArrayList erCompValueList = new ArrayList();
							ArrayList ecCompValueList = new ArrayList();
							
							String reportId = (String)reportIDs.get(j);
							String query12 = "select REPORT_ID,PARAMETER_NAME,PARAMETER_VALUE from BOOKLET_REPORT_PARAMETER_INFO where REPORT_ID = '" + String.valueOf(reportId).replace("'", "''") + "'";
							ResultSet rs12 = null;
							rs12 = egDb.dbselect( query12 );
							if(rs12 != null)
								{
									while(rs12.next())
									{
										
										String repID = rs12.getString("REPORT_ID");
										String paraName = rs12.getString("PARAMETER_NAME");
										String paraValue = rs12.getString("PARAMETER_VALUE");
										if(paraValue == null)
										{
											paraValue  = "";
										}
										if(paraName.equals("er_test"))
										{
											erTestValueList.add(paraValue);
										}
										if(paraName.equals("ec_test"))
										{
											ecTestValueList.add(paraValue);
										}
										if(paraName.equals("er_component"))
										{
											erCompValueList.add(paraValue);
										}

										if(paraName.equals("ec_component"))
										{
										ecCompValueList.add(paraValue);
										}


										// The four list-backed parameters were collected before
										// this replacement, so their arrays keep the source user
										// name where it appears; other parameters are replaced.
										if(paraValue.equalsIgnoreCase(currentUser))
										{
											paraValue = (String)aListUserAttributes.get(0);
										}

											if(hashContents.get(paraName) != null)
											{
											
												if(hashContents.get(paraName) instanceof String[])
												{
													String[] strArr = (String[])(String[])hashContents.get(paraName);
													String Arr[] = null;
													 int size =strArr.length+1;

													 Arr = new String[size];

													for (int i=0;i<strArr.length;i++)
													{
														Arr[i] = strArr[i];
													}
													Arr[size-1] = paraValue;


													hashValueList = (Object)Arr;
													hashContents.put(paraName,hashValueList);

												}
												else
												{
													String[] strArr1 = {(String)hashContents.get(paraName),paraValue};
													hashValueList = (Object)strArr1;
													hashContents.put(paraName,hashValueList);
												}


											}
											else
											{
												hashContents.put(paraName,paraValue);
											}


												if(erTestValueList != null && erTestValueList.size()>0)
												{
													String[] erTestTypes = new String[erTestValueList.size()];
													for (int i =0 ;i< erTestValueList.size();i++)
													{
													erTestTypes[i] = (String)erTestValueList.get(i);
													hashContents.put("er_test",erTestTypes);
													}
												}


												if(ecTestValueList != null && ecTestValueList.size()>0)
												{
												String[] ecTestTypes = new String[ecTestValueList.size()];
													for (int i =0 ;i< ecTestValueList.size();i++)
													{
													ecTestTypes[i] = (String)ecTestValueList.get(i);
													hashContents.put("ec_test",ecTestTypes);
													}
												}



											if(erCompValueList != null && erCompValueList.size()>0)
											{
												String[] erCompTypes = new String[erCompValueList.size()];
													for (int i =0 ;i< erCompValueList.size();i++)
													{
													erCompTypes[i] = (String)erCompValueList.get(i);
													hashContents.put("er_component",erCompTypes);
													}
											}


												if(ecCompValueList != null && ecCompValueList.size()>0)
												{
													String[] ecCompTypes = new String[ecCompValueList.size()];
													for (int i =0 ;i< ecCompValueList.size();i++)
													{
													ecCompTypes[i] = (String)ecCompValueList.get(i);
													hashContents.put("ec_component",ecCompTypes);
													}
												}





										
								}//While


									// Odd positions hold the new report ids.
									String paraSplitValue = (String)reportIDs.get(j+1);
									

									rowsAffected = reporterInfo.insertParameterDetails(paraSplitValue,hashContents,"BookletInfo");

								}
						} 

		// Booklet schedules are copied on the same connection, each with an id from
		// getMaxRowIDOFScheduleBookletInfo and the new user.
		String query0 = "select SCHEDULE_BOOKLET_ID,USER_ID,SCHEDULE_BOOKLET_NAME,MAIL_FREQUENCY,MAIL_ID,CREATED_DATE,IS_ANYTIME_SCHEDULE,NEED_TO_MERGE from schedule_booklet_info where USER_ID = '" + String.valueOf(currentUser).replace("'", "''") + "'";
		ResultSet rs0 = null;
		rs0 = egDb.dbselect( query0 );
		if(	rs0 != null )
		{
			String scheduleBookletId="";
			String scheduleUserId="";
			String scheduleBookletName="";
			String mailFrequency="" ;
			String mailId="";
			String needToMerge="";
			String isAnyTimeSchedule="";
			Date startDate=new Date();
		ErScheduleBookletBean erScheduleBookletBean=new ErScheduleBookletBean();


			while(rs0.next())
			{

			scheduleBookletId  = rs0.getString("SCHEDULE_BOOKLET_ID");
			scheduleUserId  = (String)aListUserAttributes.get(0);
			scheduleBookletName= rs0.getString("SCHEDULE_BOOKLET_NAME");
			mailFrequency = rs0.getString("MAIL_FREQUENCY");
			mailId = rs0.getString("MAIL_ID");
			createdDate   = rs0.getString("CREATED_DATE");
			if(createdDate!=null && createdDate.lastIndexOf(".")>-1)
			{
			createdDate=createdDate.substring(0,createdDate.lastIndexOf("."));
			}



			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			try
			{
				// A parse failure is ignored, leaving startDate at the previous schedule's value,
				// or at the current time for the first one.
				startDate=formatter.parse(createdDate);

			}
			catch (Exception e)
			{
			}

				isAnyTimeSchedule = rs0.getString("IS_ANYTIME_SCHEDULE");
			needToMerge = rs0.getString("NEED_TO_MERGE");

			 // The merge flag and the anytime flag are copied as read.
			 erScheduleBookletBean.insertScheduleInfo(erScheduleBookletBean.getMaxRowIDOFScheduleBookletInfo(),scheduleUserId,scheduleBookletName,mailFrequency,mailId,startDate,isAnyTimeSchedule,needToMerge);


				}
				}
				}
			}
					
		catch ( SQLException sqlexception )
			{
			sqlexception.printStackTrace();
			}
		finally
			{
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
			}

		
		return rowsAffected;
	}

	/**
	 * Update the information in the Configuration file
	 *
	 * @return boolean specifies configuration file is updated
	 */
	private boolean addToRemoteControl()
		{
		// Copies the source user's entry in the ALLOWED_COMMANDS section of eg_usercommands.ini,
		// whose keys are user or organization names. Returns true on every path that finishes.
		String fileName = "eg_usercommands.ini";
		String configFilePath =  EgInstallInfo.getInstallDir() +"/manager/config/";
		IniFile objIniFile = EgConfigFilesSync.getInstance(configFilePath +fileName,true);

		String sectionName = "ALLOWED_COMMANDS";
		Vector contextUsers = objIniFile.getVariables(sectionName, true);
		if ( contextUsers != null ) {
			String oldUser = currentUser;
			// When the source user has no entry of its own, the organizations whose shared-role
			// co-user lists contain them are searched, and the last match becomes the lookup name.
			boolean firtsLevelUser = !contextUsers.contains(oldUser);
			if(firtsLevelUser) {
				EgUuidInfo egUuidInfo = new EgUuidInfo();
				List orgNames = egUuidInfo.getOrgNames(oldUser);
				int size = orgNames != null ? orgNames.size() : 0;
				for(int i=0; i<size; i++) {
					String orgName = orgNames.get(i).toString();
					ArrayList coUsersList = egUuidInfo.getSharedRoleCoUsersList(orgName);
					if(coUsersList != null && coUsersList.contains(oldUser)) {
						oldUser = orgName;
					}
				}
			}
			if(contextUsers.contains(oldUser)) {
				String users = objIniFile.getValue(sectionName,oldUser);
				if(users != null) {
					users = users.trim();
					// A value is written only when the source user had its own entry. An entry
					// found through an organization leaves the new user without one, and the file
					// is saved only after a write.
					if(users.length() > 0 && firtsLevelUser == false) {
						objIniFile.setValue(sectionName, this.newUser, users);
						objIniFile.saveFile();
					}
				}
			}
		}
		// The instance is released on every path, whether or not anything was written.
		EgConfigFilesSync.releaseInstance(objIniFile);
		return true;
		}

	private boolean writeBookLetPDFFile(String groupId, String newGroupId, String reportId, String newReportId)
		{
		// Copies one report PDF from "<binder>/<group>/<report>.pdf" to "<binder>/<new group>/<new
		// report>.pdf". The target folder is created even when the source file is missing. Returns
		// true even when the copy failed and the IOException was printed.
		String binderDirectory = EgInstallInfo.getInstallDir() + "/manager/binder";
		File directory = new File(binderDirectory + "/" + newGroupId);
		if(!directory.exists())
		{
			directory.mkdirs();
		}
		File file = new File(binderDirectory + "/" +  groupId + "/" + reportId + ".pdf");
		if(file.exists())
			{
			FileInputStream inputStream = null;
			FileOutputStream outputStream = null;
			try {
				File dest = new File(binderDirectory + "/" + newGroupId + "/" + newReportId + ".pdf");
				inputStream = new FileInputStream(file);
				outputStream = new FileOutputStream(dest);
				
				// Copy the report PDF into the new booklet's directory
				byte[] buffer = new byte[1024];
				int noOfBytes = 0;
				
				// read bytes from input stream and write to output stream
				while ((noOfBytes = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, noOfBytes);
				}
			
				inputStream.close();
				outputStream.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			}
		return true;
		}

	/**
	 * Reads the existing user, the new user name and password from the
	 * console and clones the existing user.
	 */
	public static void main( String[] args )
		{
		// Console entry point that reads three lines: the existing user, the new name and the
		// password.
		String newUser = "";
		String newPassword = "";
		String existingUser = "";
		
		ArrayList userNames = new ArrayList();
		try{
		BufferedReader bufferRead = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("Please enter the existing user:::");
		existingUser = bufferRead.readLine();
		bufferRead = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("Please enter the Username:::");
		newUser = bufferRead.readLine();
		bufferRead = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("Please enter the Password:::");
		newPassword = bufferRead.readLine();
		bufferRead.close();
		}
		catch(IOException io){
			io.printStackTrace();
		}
		EgCloneUser egCloneTemplate = new EgCloneUser(existingUser,newUser,newPassword);
		// An empty attribute list leaves every override blank, and an empty selection means every
		// category is copied.
		egCloneTemplate.setAttributes(new ArrayList(), userNames);

		ArrayList ab = egCloneTemplate.getAttributes();
		// Runs the variant that returns one status string per copy step.
		ArrayList rb = egCloneTemplate.cloneUser();
		}
}
