package com.eg;
import com.zenrero.monitor.EgCustomDashboardModel;
import com.zenrero.monitor.EgCustomModel;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterUI;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Copies one user's dashboard templates, settings and menus to another user. The source is
 * currentUser and the clone's name is element 0 of aListUserAttributes. Every method reads that
 * element, so the list must be filled first; an empty list throws IndexOutOfBoundsException.
 */
public class EgCloneUser {

	ResultSet rs = null;
	EgDbAdapterUI egDb;
	String str_conn = "";

	String currentUser = "";

	ArrayList aListUserAttributes = new ArrayList();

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

		// Each row is flattened into three consecutive entries: userid, template and access type.
		// The loop below steps by this count, so the row reading and the loop must change
		// together.
		int indx = 3;

		ArrayList al = new ArrayList();
		boolean result = false;
		boolean isClusterMode = false;
		// Single quotes are doubled so the user name stays inside the SQL string literal.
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
			// The connection and adapter are returned on every path. Rows read before an
			// SQLException are still cloned below.
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
		}
		if (EgInstallInfo.isClusterSupported) {
			isClusterMode = true;
		}
		// Nothing is written when the user has no rows or the query failed, and the method then
		// returns false.
		for (int index = 0; index < al.size(); index = index + indx) {
			EgCustomDashboardModel model = new EgCustomDashboardModel();
			String cloneUserName = (String) aListUserAttributes.get(0);

			userid = (String) al.get(index);
			templateName = (String) al.get(index + 1);
			accessType = (String) al.get(index + 2);

			// The source template's column is resolved, and its ini section copied, before save
			// stores the clone's row under that column.
			String tempalteCol = addToCustomDashboardforuser(userid, templateName);

			model.save(templateName, tempalteCol, cloneUserName, accessType);
			// In cluster mode the same save is queued to TransmitInfosToAllSMs as a "DB" command.
			// It holds the model name, the method name, a fixed string and the parameter vector,
			// in that order.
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

			// Returns the source's template_column value, which addtemplate then records for the
			// clone.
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
		String iniFileName = "eg_customdashboard.ini";
		String inifilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniFile = EgConfigFilesSync.getInstance(inifilePath + iniFileName);
		String section1 = "template_column";
		String section2 = "DEFAULT_MYDASHBOARD";
		String section3 = "MYDASHBOARD_DESCRIPTION";
		// Key order differs by section. template_column and MYDASHBOARD_DESCRIPTION use
		// "<template>:<user>", Dashboard_BG_SETTINGS uses "<user>:<template>", and PUBLISHED_URLS
		// uses "<template>!@!<user>".
		String col = templateName + ":" + userId;
		String section4 = userId + "_multi_" + templateName;
		// The template_column value is read for the source and returned; it is not written for the
		// clone here.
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

		// The default dashboard is keyed per user, so cloning several templates writes the same
		// value again each time.
		if (tmpDash != null) {
			iniFile.setValue(section2, aListUserAttributes.get(0).toString(), tmpDash);
		}
		if (dashDesp != null) {
			iniFile.setValue(section3, templateName + ":" + aListUserAttributes.get(0).toString(), dashDesp);
		}

		if (bgSettings != null) {
			iniFile.setValue(section5, aListUserAttributes.get(0).toString() + ":" + templateName, bgSettings);
		}
		if (publishedUrl != null) {
			try {
				publishedUrl = EgURLDecoder.decode(publishedUrl, "UTF-8");
				// Everything from "uid=" onwards is replaced by the encoded "<template>!@!<clone>"
				// key, which also drops any parameters after uid. If decoding or encoding throws,
				// the value is written as far as it got.
				int i = publishedUrl.indexOf("uid=");
				if (i > -1) {
					publishedUrl = publishedUrl.substring(0, i) + "uid="
							+ EgURLEncoder.encode(templateName + "!@!" + aListUserAttributes.get(0).toString(), "UTF-8");

				}
			} catch (Throwable ignore) {
				ignore.printStackTrace();
			}
			iniFile.setValue(section6, templateName + "!@!" + aListUserAttributes.get(0).toString(), publishedUrl);

		}

		if (varibles != null) {
			for (String varible : varibles) {
				String varsection = (String) aListUserAttributes.get(0) + "_multi_" + templateName;
				String varName = varible;
				String varValue = iniFile.getValue(section4, varible);
				if (varName.equalsIgnoreCase("selectedDashboardTemplate")) {
					if (!varValue.startsWith("Default_")) {
						// Strips everything through the first "<userId>_" and prefixes the clone,
						// so "alice_Ops" for userId "alice" and clone "bob" becomes "bob_Ops".
						// Values starting with "Default_" are kept as they are.
						String temp = varValue.substring(varValue.indexOf(userId + "_") + userId.length() + 1);
						varValue = (String) aListUserAttributes.get(0) + "_" + temp;
					}

				} else if (varName.equalsIgnoreCase("selectedWidgets")) {
					// A value is rewritten only if it splits into exactly
					// "<group>|GRP|<owner>#<widgets>" with a non-leading '#'. For example
					// "g1|GRP|alice#w1" becomes "g1|GRP|bob#w1". Anything else is copied
					// unchanged.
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
				// Every key of "<user>_multi_<template>" goes to "<clone>_multi_<template>",
				// whether rewritten or not.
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

			// The ini sections are copied first, then saveCustomTemplate records the clone's row.
			addToMyDashboardformulti(userid, templateName);

			model.saveCustomTemplate(templateName, cloneUserName, accessType);
			if (isClusterMode) {
				TransmitInfosToAllSMs transmitInfosToAllSMs = TransmitInfosToAllSMs.getInstance();
				Vector cmdVector = new Vector();
				Vector data1 = new Vector();
				Vector inparameters = new Vector();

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
				if (varible.equalsIgnoreCase("Associated_Dashboards")) {
					if (valuse != null && !valuse.equals("")) {
						StringTokenizer st = new StringTokenizer(valuse, ",");
						StringBuffer tokenNames = new StringBuffer();
						String key1 = "";
						while (st.hasMoreTokens()) {
							String tmpDashboard = st.nextToken();

							// Entries naming the user's multi dashboards are repointed to the
							// clone's, so "alice_multi_Ops,shared" becomes "bob_multi_Ops,shared".
							// Other entries stay as they are.
							if (tmpDashboard.indexOf(userId + "_multi_") != -1) {
								String temp = tmpDashboard.substring(tmpDashboard.indexOf("_multi_"));
								tmpDashboard = (String) aListUserAttributes.get(0) + temp;
							}
							tokenNames.append("," + tmpDashboard);
						}
						if (tokenNames != null) {
							String tokeNameStr = tokenNames.toString();
							// Each token was appended with a leading comma, so the first comma is
							// dropped. StringTokenizer skips empty tokens, so ",," in the source
							// collapses to one separator.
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
							// Rewrites the owner of each "<group>|GRP|<userId>#<widget>" entry, so
							// "g1|GRP|alice#w1" becomes "g1|GRP|bob#w1".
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
				// Group keys containing "<userId>#" are duplicated under "<clone>#" plus the text
				// after the first '#'. The source keys are kept.
				if ((widgetTemplateFileId != null) && (widgetTemplateFileId.indexOf(userId + "#") != -1)) {
					String ddd = widgetTemplateFileId.substring(widgetTemplateFileId.indexOf("#") + 1);
					iniFile.setValue("WIDGETS_GROUP", aListUserAttributes.get(0).toString() + "#" + ddd,
							widgetTemplateFileId2);
				}
			}
		}
		String customWidgets = iniFile.getValue("WIDGET_GROUP_USER_MAPPING", userId);
		if (customWidgets != null) {
			iniFile.setValue("WIDGET_GROUP_USER_MAPPING", aListUserAttributes.get(0).toString(), customWidgets);
		}
		// The templates file is saved and released before eg_customdashboard.ini is taken, so only
		// one instance from EgConfigFilesSync is held at a time.
		iniFile.saveFile();
		EgConfigFilesSync.releaseInstance(iniFile);

		/*
		 * for single server templates, replace the user's template in the
		 * COMPONENT_TYPE_TEMPLATE_MAPPING section of eg_customdashboard.ini
		 * with the clone user's template
		 */
		IniFile customdshboardIniFile = EgConfigFilesSync.getInstance(inifilePath + "eg_customdashboard.ini");
		IniFile customTempIniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/"
				+ "eg_customtemplates.ini");
		String custTempSec = userId + "_" + templateName;
		String ttpeOfTemp = customTempIniFile.getValue(custTempSec, "TemplateType");
		if (ttpeOfTemp != null && ttpeOfTemp.equalsIgnoreCase("singleserver")) {
			String templAsso = customTempIniFile.getValue(custTempSec, "Template_Associated_elements");
			// The component type is the text after the first ':' of Template_Associated_elements.
			// Its mapping holds a comma list of "<user>_<template>" section names.
			String templType = templAsso.substring(templAsso.indexOf(":") + 1);
			String dfdf = customdshboardIniFile.getValue("COMPONENT_TYPE_TEMPLATE_MAPPING", templType);
			StringTokenizer st = new StringTokenizer(dfdf, ",");
			String dddddd = "";
			while (st.hasMoreTokens()) {
				String sss = st.nextToken();
				// The source entry is swapped in place for the clone's, matched
				// case-insensitively. For example "alice_Ops,carol_X" becomes "bob_Ops,carol_X",
				// so the source template is no longer listed.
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
			// An empty rebuilt list removes the key rather than storing an empty value.
			if (StringUtils.isNull(dddddd)) {
				customdshboardIniFile.deleteValue("COMPONENT_TYPE_TEMPLATE_MAPPING", templType);
			} else {
				customdshboardIniFile.setValue("COMPONENT_TYPE_TEMPLATE_MAPPING", templType, dddddd);
			}

		}
		// Saved and released on every path, including templates that are not single-server.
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
		String iniFileName = "eg_customdashboard.ini";
		String inifilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniFile = EgConfigFilesSync.getInstance(inifilePath + iniFileName);
		String section1 = "DASHBOARD_TEMPLATES";
		String col = userId + ":" + templateName;
		Vector<String> colNames = iniFile.getVariables(section1, true);
		String templateCol = "";
		if (colNames != null) {
			for (String colName : colNames) {
				// Each DASHBOARD_TEMPLATES key is a column whose value lists "<user>:<template>"
				// entries. The last column containing the pair wins, and "" is returned when none
				// does.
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
		// When no column is found, the section name becomes "<user>__<template>".
		String section = userId + "_" + templateCol + "_" + templateName;
		String[] sections = iniFile.getSubjects();
		Vector<String> listSections = new Vector<String>();

		Vector<String> varibles = iniFile.getVariables(section, true);
		if (varibles != null) {
			for (String varible : varibles) {
				// Copies into "<clone>_<column>_<template>", overwriting keys the clone already
				// has and keeping the rest.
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
		String iniFileName = "eg_mailalert.ini";
		String inifilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniFile = EgConfigFilesSync.getInstance(inifilePath + iniFileName);
		String[] sections = iniFile.getSubjects();
		Vector<String> listSections = new Vector<String>();
		// The section named after the source user is copied key by key into the section named
		// after the clone. Clone keys not in the source are kept. Always returns true.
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
		String iniFileName = "eg_quickmenu.ini";
		String inifilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniFile = EgConfigFilesSync.getInstance(inifilePath + iniFileName);
		String[] sections = iniFile.getSubjects();
		Vector<String> listSections = new Vector<String>();
		// Same copy as the mail alert settings: source section into clone section, key by key.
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
		String iniFileName = "eg_endUserDetails.ini";
		String section = "";
		String temp = null;
		String inifilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniFile = EgConfigFilesSync.getInstance(inifilePath + iniFileName);
		section = "USER_DESKTOP_METRICS";
		Vector<String> varibles = iniFile.getVariables(section, true);
		if (varibles != null) {
			for (String varible : varibles) {
				// The first currentUser.length() characters are swapped for the clone name, so
				// "alice:cpu" becomes "bob:cpu" for clone "bob".
				if (varible.indexOf(currentUser + ":") != -1) {
					temp = varible.substring(currentUser.length(), varible.length());
					iniFile.setValue(section, (String) aListUserAttributes.get(0) + temp, iniFile.getValue(section,
							varible));
				}

			}
		}
		// Whole sections whose names contain "<user>:" are copied the same way, into a section
		// with the renamed name.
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
		String iniFileName = "eg_serviceperfdash.ini";
		String section = "";
		String temp = null;
		String value = null;
		String inifilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniFile = EgConfigFilesSync.getInstance(inifilePath + iniFileName);
		section = "Services_User_Config";
		// The per-user reorder flag is copied only when the source has one.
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
		// In each of these six sections, "<user>:..." keys are copied to matching "<clone>:..."
		// keys.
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

}
