package com.eg;

import com.zenrero.EgUserRole;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterUI;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Clones the settings of currentUser onto a new user. It copies the user_pref row, the segment,
 * server, site and zone assignments, the logo image files and the per-user entries in the
 * dashboard and component-mapping ini files.
 */
public class EgCloneUser {

	/**
	 * rs, egDb and str_conn are shared by every addTo method. Each method takes an adapter,
	 * selects, and gives the adapter back in its finally block, so the methods must not overlap on
	 * one instance.
	 */
	ResultSet rs = null;
	EgDbAdapterUI egDb;
	String str_conn = "";
	String currentUser = "";
	String newUser = "";
	String userType = "";
	/**
	 * Attributes of the new user. Index 0 is the new user id, index 4 a timezone override and
	 * index 5 a language override, so the list must hold at least six entries before any addTo
	 * method runs.
	 */
	ArrayList aListUserAttributes = new ArrayList();
	UpdateAndTransmitUserInfo updateAndTransmitUserInfo = new UpdateAndTransmitUserInfo();



	/**
	 * Copies currentUser's preferences into a new user_pref row for the new user. If currentUser
	 * has no row, it builds one from role and ini defaults instead. Returns the result of the
	 * insert.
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
		
		String userPrefQuery = "select user_id, language, admin_skin, monitor_skin, reporter_skin, config_skin, refresh_freq, monitor_home, alarm_delete, alarm_acknowledgement, show_measures_link, timezone, mail_sender, desktop_skin, mail_shift_period, sms_shift_period, esc_shift_period, measure_in_mail, dd_in_mail, exec_shift_period,logo, monitor_home_option from user_pref where user_id= '"+sqlLiteral(currentUser)+"'";
		
		try {
			egDb = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if (str_conn != null) {
				if (str_conn.equals("CONNECTED")) {

					rs = egDb.dbselect(userPrefQuery);
					if (rs != null) {
						// If several rows match, the last one read supplies every value.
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
			se.printStackTrace();
		}
		finally {
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
		}

		// Non-empty overrides from the attribute list take precedence over the copied timezone and
		// language. They apply in both insert branches.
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

		// userId stays empty when the select returned no row or failed. That sends the clone to
		// the default branch.
		if ((userId.length()) > 0 && currentUser.equals(userId)) 
		{
			// This insert names every column, so it does not depend on the table's column order.
			String query = "insert into user_pref(user_id, language , admin_skin, monitor_skin, reporter_skin, config_skin, refresh_freq, monitor_home, alarm_delete, alarm_acknowledgement, show_measures_link, timezone, mail_sender, desktop_skin, mail_shift_period, sms_shift_period, esc_shift_period, measure_in_mail, dd_in_mail, exec_shift_period, logo, monitor_home_option) values('"+sqlLiteral((String) aListUserAttributes.get(0))+"','"+sqlLiteral(language)+"','"+sqlLiteral(adminSkin)+"','"+sqlLiteral(monitorSkin)+"','"+sqlLiteral(reporterSkin)+"','"+sqlLiteral(configSkin)+"','"+sqlLiteral(refreshFreq)+"','"+sqlLiteral(monitorHome)+"','"+sqlLiteral(alarmDelete)+"','"+sqlLiteral(alarmAck)+"','"+sqlLiteral(showMeasuresLink)+"','"+sqlLiteral(timezone)+"','"+sqlLiteral(mailSender)+"','"+sqlLiteral(desktopSkin)+"','"+sqlLiteral(mailShiftPeriod)+"','"+sqlLiteral(smsShiftPeriod)+"','"+sqlLiteral(escShiftPeriod)+"','"+sqlLiteral(measureInMail)+"','"+sqlLiteral(ddInMail)+"','"+sqlLiteral(execShift)+"','"+sqlLiteral(logo)+"','"+sqlLiteral(monitorHomeOption)+"')";
			String newuserid = ((String)aListUserAttributes.get(0));
			// Logo files are copied before the row is inserted. A failed insert does not undo the
			// copy.
			duplicateLogos(logo, currentUser, newuserid);
			dbupdate = updateAndTransmitUserInfo.dbupdate(query);
		} 
		else
		{
			// Default branch: no source row, so the values come from the role and from ini
			// settings.
			EgUserRole egUserRole = EgUserRole.getRoleObject(this.userType);
			String egUIRefTime = IniUI.getInstance().getRefreshTime(
						  										"Default");
				if (egUIRefTime == null || egUIRefTime.length() == 0) 
				{
					// Refresh frequency falls back to 60 when no "Default" refresh time is
					// configured.
					egUIRefTime = "60";
				}
				String strDefMonitHome = "";
				// The home page depends on the role. AlarmViewer and SuperAlarmViewer get
				// "AlarmViewer", every other role gets "Monitor Dashboard".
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
				
				// Any skin missing from DEFAULT_SKINS falls back to "blue".
				IniFile uiIni = new IniFile(
						EgInstallInfo.getInstallDir()
								+ "/manager/config/eg_ui.ini");

				String adminSkin1 = uiIni.getValue("DEFAULT_SKINS","adminSkin");
				String monitorSkin1 = uiIni.getValue("DEFAULT_SKINS","monitorSkin");
				String reporterSkin1 = uiIni.getValue("DEFAULT_SKINS","reporterSkin");
				String configSkin1 = uiIni.getValue("DEFAULT_SKINS","configSkin");
				String desktopSkin1 = uiIni.getValue("DEFAULT_SKINS","desktopSkin");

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

				// A language of null, blank or the literal text "null" is replaced by the
				// configured default language.
				if ((language == null)
						|| (language.equalsIgnoreCase("null"))
						|| (language.trim().length() == 0)) 
				{
					language = uiIni.getValue("DEFAULT_LANGUAGE",
														"defaultLanguage");
				}

			// This insert has no column list, so the values must stay in the table's column order.
			// The logo value written is d\d\d\d\s: five backslash-separated tokens, none equal to
			// "c", so a later clone of this user copies no logo files.
			String query = "insert into user_pref values('"+sqlLiteral((String) aListUserAttributes.get(0))+"','"+sqlLiteral(language)+"','"+sqlLiteral(adminSkin1)+"','"+sqlLiteral(monitorSkin1)+"','"+sqlLiteral(reporterSkin1)+"','"+sqlLiteral(configSkin1)+"','"+sqlLiteral(egUIRefTime)+"','"+sqlLiteral(strDefMonitHome)+"','"+"false"+"','"+"false"+"','"+"false"+"','"+"Asia/Calcutta"+"','"+"default"+"','"+sqlLiteral(desktopSkin1)+"','"+"default"+"','"+"default"+"','"+"default"+"','"+"NO"+"','"+"NO"+"','"+"default"+"','"+"d"+"\\"+"d"+"\\"+"d"+"\\"+"d"+"\\"+"s"+"','"+"default"+"')";
			String newuserid = ((String)aListUserAttributes.get(0));
			duplicateLogos(logo, currentUser, newuserid);
			dbupdate = updateAndTransmitUserInfo.dbupdate(query);
		}

		// Copies the domain mapping and the dashboard-creation privilege of currentUser to
		// newUser. This runs whatever the insert returned. Empty or missing entries are not
		// copied.
		IniFile customDashIni = EgConfigFilesSync.getInstance(
				EgInstallInfo.getInstallDir()
						+ "/manager/config/eg_customdashboard.ini", true);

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

		// Save before releasing the shared instance, or the changes are not written to the file.
		customDashIni.saveFile();
		EgConfigFilesSync.releaseInstance(customDashIni);

		return dbupdate;
	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal, for example O'Neil
	 * becomes O''Neil. Null is returned unchanged, and concatenation then renders it as the text
	 * null.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Copies the custom logo files of oldUserName to names built from newUserName. Each of the
	 * four logo kinds has its own try block, so one failed copy does not stop the others.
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

		// The value is backslash-separated. Only a split into exactly five tokens is used. Tokens
		// 0 to 3 flag the login, monitor, reporter and config logos, and "c" means a custom file
		// exists. Any other split leaves all flags empty and nothing is copied.
		String[] logosArray = StringUtils.getTokens(logosNames, "\\");
		if (logosArray != null && logosArray.length == 5) 
		{
			isAdminLogoExist = logosArray[0];
			isMonitorLogoExist = logosArray[1];
			isReporterLogoExist = logosArray[2];
			isConfigLogoExist = logosArray[3];
		}
		// File names use group_user. For example, "samlsso/Sales/ann" becomes "sales_ann". This
		// form expects a second slash after the prefix.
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
			// For "dom/ann" the name becomes "dom_ann". Only the group part is lower-cased.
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

		// Spaces are removed so the names match the stored file names. For example, "dom_ann lee"
		// becomes "dom_annlee".
		oldUserName = StringUtils.replace(oldUserName, " ", "");
		newUserName = StringUtils.replace(newUserName, " ", "");
		//logo for showing in login page
		String tempDurInstallationDir = (EgInstallInfo.getInstallDir())+ "/manager/tomcat/webapps/final/";
		if (isAdminLogoExist.equals("c")) 
		{
			
			String admin_path = tempDurInstallationDir+ "admin/eg_images/";
			
			try
			{
				defaultExtension = "";
				// Tries the extensions in the order gif, jpeg, jpg, png and keeps the first file
				// that exists. If none exists, the extension stays empty, opening the file throws,
				// and the exception is only logged.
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
			// The whole file is read into one buffer sized by the file length, and the copy keeps
			// the same extension as the source.
			int byteLen = (int) samplefile.length();
			
			byte data[] = new byte[byteLen];
			int byteRead = data.length;
			is.read(data);
			os.write(data, 0, byteRead);
			is.close();
			os.close();
			// In a cluster, the copied bytes are also pushed out under the path relative to the
			// install directory.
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
	 * Assigns each segment of currentUser to the new user, one call per segment in "cloning" mode.
	 * Returns the result of the last call, or false when there are no segments.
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

		// The list holds flat pairs (user_id, seg_name), so the step is 2 and the segment is at i
		// + 1.
		for (int i = 0; i < aListUserSegments.size(); i = i + k) {
			

			String user = ((String)aListUserAttributes.get(0));
			String seg2 =  ((String) aListUserSegments.get(i + 1));
			String[]segl = new String[1];
			segl[0]=seg2;
			String clone="cloning";
			
			// Runs only when the select found rows for currentUser. Otherwise the list is empty
			// anyway.
			if ((userId.length()) > 0 && currentUser.equals(userId)) {
			transmit = updateAndTransmitUserInfo.userSegmentAddUpdate(user,segl,clone);
			}
		}
		
		return  transmit;
	}

	/**
	 * Assigns each server of currentUser to the new user. It then copies currentUser's
	 * component-mapping section and Users_Allowed_Count entry in eg_usercompmapping.ini. The ini
	 * copy happens even when there are no servers.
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
		
		// The list holds flat triples (user_id, serv_name, serv_type), so the step is 3.
		for (int i = 0; i < aListUserServ.size(); i = i + k) {
			
			String user = ((String)aListUserAttributes.get(0));
			String serv2 =  ((String) aListUserServ.get(i + 1));
			String clone="cloning";
			
			String serverType3 =  ((String) aListUserServ.get(i + 2));
			if ((userId.length()) > 0 && currentUser.equals(userId)) {
			servl = new String[1];
			// Passed as type:name. For example, type "Web" and server "srv1" give "Web:srv1".
			String valueCombo = serverType3+":"+serv2;
			servl[0]=valueCombo;
			transmit = updateAndTransmitUserInfo.userServerAddUpdate(user,servl,clone,
							serverType3,true);
			}
		}
		
			IniFile synIni = EgConfigFilesSync.getInstance(
			EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_usercompmapping.ini", true);
			//Storing the user compmapping and usersAllowedCount pairs from currentUser to the new user
			
			Vector vect = new Vector();
			// Every variable in currentUser's section is written under a section named by the new
			// user id.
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

				// A blank count is not copied.
				String usersAllowedCount  = synIni.getValue("Users_Allowed_Count",currentUser);
				if(usersAllowedCount != null && usersAllowedCount.trim().length() > 0 )
					synIni.setValue("Users_Allowed_Count",((String)aListUserAttributes.get(0)),usersAllowedCount);
				
	    		synIni.saveFile();			
	    		EgConfigFilesSync.releaseInstance(synIni);

		return  transmit;
	}

	/**
	 * Assigns each site of currentUser to the new user. The list holds (user_id, site_name) pairs,
	 * and the result of the last call is returned.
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
	 * Assigns each zone of currentUser to the new user. The list holds (user_id, zone_name) pairs,
	 * and the result of the last call is returned.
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

}
