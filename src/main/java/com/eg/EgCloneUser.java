package com.eg;

import zenrero.EgDbAdapterUI;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Copies the settings of currentUser to newUser, one category at a time. The result is a list of
 * per-step status strings.
 */
public class EgCloneUser {

	ResultSet rs = null;
	EgDbAdapterUI egDb = null; // Connection object
	EgDbAdapterUI egDbOne = null; // Connection object - UI

	String str_conn = "";
	String statusOne = "";
	String currentUser = "";
	String newUser = "";
	String newPassword = "";
	String userType = "";

	HashMap mapToFunctions = new HashMap();
	ArrayList aListFunctions = new ArrayList();
	List listSelectedCategoriesForReplication =null;
	ArrayList aListUserAttributes = new ArrayList();

	// Declaration of Objects
	UpdateAndTransmitUserInfo updateAndTransmitUserInfo = new UpdateAndTransmitUserInfo();
	UpdateAndTransmitTopoInfo updateAndTransmitTopoInfo = new UpdateAndTransmitTopoInfo();
	UpdateAndTransmitConfigInfo updateAndTransmitConfigInfo = new UpdateAndTransmitConfigInfo();
	UpdateAndTransmitMonitorInfo monitorInfo = new UpdateAndTransmitMonitorInfo();
	UpdateAndTransmitTransInfo updateTransInfo = new UpdateAndTransmitTransInfo();
	UpdateAndTransmitReporterInfo reporterInfo = new UpdateAndTransmitReporterInfo();
	private EgLoggerLite logger = new EgLoggerLite (EgInstallInfo.getInstallDir()+ "/manager/logs/CloneUser.log",10,5);	

	/**
	 * Maps each category name to the key that cloneUser branches on. The list fixes the default
	 * category order.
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
	 * This constructor leaves currentUser, newUser and newPassword as empty strings.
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

	public void setAttributes(ArrayList alist, ArrayList listSelectedCategoriesForReplication){

		// Each call appends to aListUserAttributes and never clears it, so a second call adds six
		// more entries after the first six. The order is new user, encrypted password, then the
		// four copied values.
		aListUserAttributes.add(newUser);
		// Only the encrypted form is stored in the attribute list. The newPassword field still
		// holds the value as it was passed in.
		String encPassword = EgCrypt.encrypt(newPassword);
		aListUserAttributes.add(encPassword);

		// A non-empty alist must hold at least six elements, because indices 2 to 5 are read; a
		// shorter one throws IndexOutOfBoundsException. A null or empty alist gives four empty
		// strings instead, so the attribute list always ends up with six entries.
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
		
		// A null or empty selection falls back to every category, in the order of aListFunctions.
		if(listSelectedCategoriesForReplication!=null && !listSelectedCategoriesForReplication.isEmpty())
		  this.listSelectedCategoriesForReplication=listSelectedCategoriesForReplication;	
		else 
		  this.listSelectedCategoriesForReplication=aListFunctions;
		
	}
	
	public ArrayList cloneUser(){

		// Each status entry has the form "Step:true" or "Step:false". Entries follow the category
		// order, then the fixed step order inside each category.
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

		if(aListUserAttributes==null){
			aListUserAttributes.add(newUser);
			String encPassword = EgCrypt.encrypt(newPassword);
			aListUserAttributes.add(encPassword);
			aListUserAttributes.add("");
			aListUserAttributes.add("");
			aListUserAttributes.add("");
			aListUserAttributes.add("");
		}
		
		// When setAttributes was never called, every category is cloned.
		if(listSelectedCategoriesForReplication==null)
			  listSelectedCategoriesForReplication=aListFunctions;
			
		for(int i=0; i<listSelectedCategoriesForReplication.size() ;i++){
			
			// Every selected category must be a String, or this cast throws ClassCastException.
			categoryName=(String)listSelectedCategoriesForReplication.get(i);
			// A category with no entry in mapToFunctions gives a null functionName, which matches
			// no branch, so it is skipped and leaves no status entry. Every name in aListFunctions
			// needs a matching key in mapToFunctions.
			functionName=(String)mapToFunctions.get(categoryName);

			// This key contains "&" and is compared only as a plain string. It must match the
			// value put for "User_Preferences" exactly.
			if("addToUserInfo&Preference".equals(functionName)){

				boolean statusAddToUserInfo = addToUserInfo();
				statusMessage = "AddToUserInfo:"+statusAddToUserInfo;
				alUserInfo.add(statusMessage);

				boolean statusAddToUserPref = addToUserPref();
				statusMessage = "AddToUserPref:"+statusAddToUserPref;
				alUserInfo.add(statusMessage);
				// The eg_uuid.ini entries are copied only when both the user info and the
				// preference copies succeeded.
				if(statusAddToUserInfo && statusAddToUserPref){
					// Copy the organization mapping and component type preferences of the current user to the new user
					String COMPONENT_TYPE_PREFERENCES ="";
	    			String egUuidPath = EgInstallInfo.getInstallDir() + "/manager/config";
	    			String egUuidFile = egUuidPath +"/eg_uuid.ini";
	    			IniFile egUuidIniFile = EgConfigFilesSync.getInstance(egUuidFile, true); 
	    			String ORGANIZATION_MAPPING = egUuidIniFile.getValue("ORGANIZATION_MAPPING",currentUser);
	    			COMPONENT_TYPE_PREFERENCES = egUuidIniFile.getValue("COMPONENT_TYPE_PREFERENCES",currentUser);
	    			// ORGANIZATION_MAPPING is written for the new user whatever value was read,
	    			// while component type preferences are written only when non-blank.
	    			egUuidIniFile.setValue("ORGANIZATION_MAPPING",newUser, ORGANIZATION_MAPPING);	
	    			if(COMPONENT_TYPE_PREFERENCES!=null && COMPONENT_TYPE_PREFERENCES.trim().length()>0)
		    			egUuidIniFile.setValue("COMPONENT_TYPE_PREFERENCES",newUser, COMPONENT_TYPE_PREFERENCES);
	    			// The file is saved before the instance taken from
	    			// EgConfigFilesSync.getInstance is handed back with releaseInstance.
	    			egUuidIniFile.saveFile();
	    			EgConfigFilesSync.releaseInstance(egUuidIniFile);  
				}
				// The relation copy runs even when the earlier copies failed, and it reports its
				// own status.
				boolean statusAddToUserRelation = addToUserRelation();
				statusMessage = "AddToUserRelation:"+statusAddToUserRelation;
				alUserInfo.add(statusMessage);
			}
			else if("addToinfrastructureElements".equals(functionName)){
			
				// Each infrastructure step runs whether or not the steps before it succeeded. A
				// failure shows only as false in its own status entry.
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

				// The live graph category copies three things: the graphs, their user reports and
				// the hidden graph entries.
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
				// Custom dashboards copy the user dashboards first, then the custom templates and
				// then the personal templates.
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
	
}
