package com.eg;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterUI;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class EgCloneUser 
{
	ResultSet rs = null;
	EgDbAdapterUI egDb;
	String str_conn = "";
	String currentUser = "";
	String newUser = "";
	String newPassword = "";
	String userType = "";
	/**
	 * Maps each category label to the method token that cloneUser dispatches on.
	 */
	HashMap mapToFunctions = new HashMap();
	ArrayList aListFunctions = new ArrayList();
	List listSelectedCategoriesForReplication = null;
	ArrayList aListUserAttributes = new ArrayList();
	UpdateAndTransmitUserInfo updateAndTransmitUserInfo = new UpdateAndTransmitUserInfo();
	private EgLoggerLite logger = new EgLoggerLite(EgInstallInfo.getInstallDir() + "/manager/logs/CloneUser.log", 10, 5);
	
	/**
	 * Replicates each selected category from currentUser to newUser, one category at a time.
	 * Returns the comma-separated labels of the categories that threw, or an empty string when
	 * none failed.
	 */
	public String cloneUser(boolean newUserCreation)
	{
		String failedCategories = "";
		String statusMessage = "";
		ArrayList failStatus = new ArrayList();
		logger.log("New User - " + newUser + " / Current User - " + currentUser);
		// The field starts as an empty list, so this default is built only when it has been set to
		// null. Slot 0 is the name, slot 1 the encrypted password, and slots 2 to 5 are empty.
		// Slot 2 (report date) and slot 3 (cc mail) are read by addToUserInfo.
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
		// With no explicit selection, every category in aListFunctions is replicated.
		if(listSelectedCategoriesForReplication == null)
		{
			listSelectedCategoriesForReplication = aListFunctions;
		}
		for(int i=0;i<listSelectedCategoriesForReplication.size();i++)
		{
			String sCategory = (String)listSelectedCategoriesForReplication.get(i);
			// The category label is mapped to a method token. A label with no mapping, or an
			// unknown token, matches no branch and is skipped without any status entry.
			String methodName = (String)mapToFunctions.get(sCategory);
			if("addToUserInfo&Preference".equals(methodName))
			{	
				// Each category has its own try, so a failure is recorded and the later categories
				// still run. "Success" means only that nothing was thrown. The two booleans below
				// gate the ini copy but not the status.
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
						// The organization mapping is always copied, even when empty. The
						// component type preference is copied only when it is non-blank.
						iniFile.setValue("ORGANIZATION_MAPPING", newUser, orgMapping);
						if(componentTypePreference != null && componentTypePreference.trim().length() > 0)
						{
							iniFile.setValue("COMPONENT_TYPE_PREFERENCES", newUser, componentTypePreference);
						}
						iniFile.saveFile();
						// Releases the instance taken by getInstance, and only after the file is
						// saved.
						EgConfigFilesSync.releaseInstance(iniFile);
					}
					// Runs whether or not the user info and preference inserts succeeded.
					this.addToUserRelation();
					statusMessage = statusMessage+", User Information & Preferences = Success";
				}
				catch(Exception e)
				{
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
				// Unlike the other categories, this call is not guarded. An exception here leaves
				// cloneUser before the status log and the return.
				this.addToRemoteControl();
				statusMessage = statusMessage+", Remote Control = Success";
			}	
		}
		// Drops the leading ", " added by the first append. For example, ", Favorites = Success,
		// Schedules = Failure" becomes "Favorites = Success, Schedules = Failure".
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
		if(!StringUtils.isNull(failedCategories))
		{
			// Strips the same leading ", " from the failed category list.
			failedCategories = failedCategories.substring(2);
		}
		return failedCategories;
	}

	/**
	 * Returns the live list, so callers can fill the attribute slots before calling cloneUser.
	 */
	public ArrayList getAttributes(){
		return aListUserAttributes;
	}
	
	public ArrayList getCategories(){
		return aListFunctions;
	}
	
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
		
		// Slot 0 holds the new user name and slot 1 the password already in encrypted form, as the
		// default list in cloneUser builds it.
		String newUserName = (String)aListUserAttributes.get(0);
		String newUserPass = (String)aListUserAttributes.get(1);
		boolean statusUserInfo = false;
		
		// Single quotes are doubled so the user id stays inside the SQL literal; O'Neil becomes
		// O''Neil.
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
					while(rs.next())
					{
						userId = rs.getString("user_id");
					    userPassword = rs.getString("user_pass");
					    // This writes the userType field, not a local, so the type read here stays
					    // on the object after the call. If several rows match, the last one wins.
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
			// Query errors are swallowed here. The method then falls through with empty values and
			// returns false instead of throwing.
			e.printStackTrace();
		}
		finally
		{
			// Runs even when the select fails, so the adapter is handed back on every path through
			// the try.
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
		}
		
		if(validTill != null && validTill.length() > 0)
		{
			// Keeps only the first ten characters of the valid-till value as the report date, so a
			// non-empty value shorter than ten characters throws here, outside the try. A
			// non-empty attribute in slot 2 replaces this value just below.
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
		// The literal string "null" counts as empty here, as it does for email. If only one of the
		// two values is present, that one is used as is.
		if(ccEmail == null || ccEmail.equals("null") || ccEmail.equals(""))
		{
			finalEmailToCreate = email;
		}
		if(email == null || email.equals("null") || email.equals(""))
		{
			finalEmailToCreate = ccEmail;
		}
		// Runs only when both the stored mail id and the given cc mail are present. Tokens are
		// read in order, and a "To:" token resets the result to ccEmail, so only cc:, bcc: and Esc
		// entries after the last "To:" survive. For example, "To:a@x,cc:b@x" with ccEmail "c@x"
		// gives "c@x,cc:b@x".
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
		
		// A user is added only when the query found the current user's row. A failed or empty
		// select leaves userId as "", so the method returns false without adding anyone.
		if(userId.length() > 0 && currentUser.equals(userId))
		{
			statusUserInfo = updateAndTransmitUserInfo.addUser(newUserName, newUserPass, userType, reportDate, finalEmailToCreate, alarmType, alarmPref, alarmMode, caEnabled, myZoneTimeline);
		}
		return statusUserInfo;
	}
}
