package com.eg;

import com.zenrero.monitor.EgCustomDashboardModel;
import com.zenrero.monitor.EgCustomModel;

import zenrero.EgDbAdapterUI;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgUuidInfo {

    /**
     * Removes this user's unplanned maintenance entries. An entry belongs to the user when it ends
     * with "|$|" plus the user name. Reading uses a plain IniFile, and all writes go through
     * updateMaintanenceIni.
     */
    private void updateMaintenance(String userName) {
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_maintenance.ini");
		Hashtable delValuesTable	= new Hashtable();
		Hashtable<String,Hashtable<String,String>> updateValuesTable	= new Hashtable<String,Hashtable<String,String>>();

		String [] subjects			= ini.getVariables("UNPLANNED_POLICIES");
		if(subjects!=null) {
			Vector delValuesVector	= new Vector();
			for(int i=0; i<subjects.length; i++){
				String subject		= subjects[i];
				if(subject.endsWith("|$|"+userName)){
					delValuesVector.add(subject);
				}
			}
			if(delValuesVector.size()>0) {
				delValuesTable.put("UNPLANNED_POLICIES", delValuesVector);
			}
		}

		subjects				= ini.getVariables("UNPLANNED_POLICY_MAPPING");
		if(subjects!=null) {
			Vector delValuesVector  = new Vector();
			Hashtable<String,String>updateValuesHash= new Hashtable<String,String>();
			for(int i=0; i<subjects.length; i++){
				String subject		= subjects[i];
				String values		= ini.getValue("UNPLANNED_POLICY_MAPPING", subject);
				// A mapping value is a comma list. Only the user's tokens are dropped. Example
				// with user "bob": "p1|$|bob,p2|$|ann" becomes "p2|$|ann".
				if(values.indexOf(",")>-1) {
					StringTokenizer st	= new StringTokenizer(values, ",");
					String newValue= "";
					while(st.hasMoreTokens()){
						String token	= st.nextToken();
						if(token.endsWith("|$|"+userName)){
							continue;
						}
						newValue	 += token+",";
					}
					if(newValue.endsWith(",")) {
						newValue = newValue.substring(0,newValue.length()-1);
					}
					// An empty result means every token belonged to the user, so the variable is
					// deleted instead of updated.
					if(newValue.length()>0) {
						updateValuesHash.put(subject,newValue);
					}else{
						delValuesVector.add(subject);
					}
				}else{
					// A value with no comma is a single entry and is checked as a whole.
					if(values.endsWith("|$|"+userName)){
						delValuesVector.add(subject);
					}
				}
			}
			// Unlike the first section, these are stored even when empty. updateMaintanenceIni
			// skips empty vectors and empty tables.
			delValuesTable.put("UNPLANNED_POLICY_MAPPING",delValuesVector);
			updateValuesTable.put("UNPLANNED_POLICY_MAPPING",updateValuesHash);
		}

		updateMaintanenceIni(delValuesTable, updateValuesTable);
    }

	//For delete values.
	//Hashtable format - [key=subject value=vector-values]
	//For update values.
	//Hashtables format - [key=subject value={key=variable value=newValue}]
	//Blank values are skipped.
	public void updateMaintanenceIni(Hashtable delValuesTable,
							   Hashtable updateValuesTable) {
		// The file is only written when at least one delete or set actually ran.
		boolean changeDone	= false;
		IniFile ini			= EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_maintenance.ini",true);
		try{
			Object lock = null;
			// Each subject maps to a Vector of variable names to delete. Null, blank or empty
			// entries are skipped.
			if(delValuesTable!=null && delValuesTable.size()>0) {
				for(Iterator i=delValuesTable.entrySet().iterator();i.hasNext();) {
					Map.Entry entry	 		= (Map.Entry)i.next();
					String subject			= (String)entry.getKey();
					Vector delValuesVector	= (Vector)entry.getValue();
					if(subject!=null && subject.trim().length()!=0 &&
					   delValuesVector!=null && delValuesVector.size()!=0) {
						   ini.deleteValues(subject,delValuesVector);
						   changeDone		= true;
					}
				}
			}
			if(updateValuesTable!=null && updateValuesTable.size()>0) {
				for(Iterator i=updateValuesTable.entrySet().iterator();i.hasNext();) {
					Map.Entry entry	 					= (Map.Entry)i.next();
					String subject						= (String)entry.getKey();
					Hashtable updateValueHashtable		= (Hashtable)entry.getValue();
					if(subject!=null && subject.trim().length()!=0 &&
					   updateValueHashtable!=null && updateValueHashtable.size()!=0) {
						   for(Iterator j=updateValueHashtable.entrySet().iterator();j.hasNext();) {
							   Map.Entry valueEntry			= (Map.Entry)j.next();
							   String key					= (String)valueEntry.getKey();
							   String value					= (String)valueEntry.getValue();
							   // A blank key or value is skipped, so setValue is never called with
							   // an empty entry.
							   if(key!=null && key.trim().length()!=0 &&
								   value!=null && value.trim().length()!=0) {
								   ini.setValue(subject,key,value);
								   changeDone		= true;
							   }
						   }
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(changeDone) {
				ini.saveFile();
			}
			// This is done in finally so the shared instance is returned even when an update
			// fails.
			EgConfigFilesSync.releaseInstance(ini);
			ini = null;
		}
	}

    private void updateReports(String userId){
		IniFile rptIni 		= null;
		Vector delVar		= new Vector();
		rptIni				= EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_report.ini");
		String[] userReport = rptIni.getVariables("USER_REPORTS");
		if(userReport!=null) {
			for(int i=0; i<userReport.length; i++){
				String userStr 		= userReport[i];
				// The user id is the text after the last ':'. Example: "cpu:admin" gives "admin".
				// With no ':' the whole name is compared.
				String tempUserID   = userStr.substring(userStr.lastIndexOf(":")+1);
				if(userId.equalsIgnoreCase(tempUserID)) {
					delVar.add(userStr);
				}
			}
			if(!delVar.isEmpty()) {
				rptIni.deleteValues("USER_REPORTS",delVar);
			}
			// The file is saved whenever the section exists, even if nothing was deleted.
			rptIni.saveFile();
		}
		EgConfigFilesSync.releaseInstance(rptIni);
		rptIni	= null;
    }

	/**
	 * Removes this user's entries from the custom dashboard ini. Matching is case-insensitive,
	 * except for the template mappings, which use startsWith.
	 */
	private void updateCustomDashboard(String userId){
		IniFile ini		= EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_customdashboard.ini");
		Vector delVar	= new Vector();
		String[] userDashboard = ini.getVariables("DEFAULT_MYDASHBOARD");
		if(userDashboard!=null) {
			for(int i=0; i<userDashboard.length; i++){
				String user 		= userDashboard[i];
				// In this section the variable name is the user id itself.
				if(userId.equalsIgnoreCase(user)) {
					delVar.add(user);
				}
			}
			if(!delVar.isEmpty()) {
				ini.deleteValues("DEFAULT_MYDASHBOARD",delVar);
			}
		}
		delVar		 = new Vector();
		String[] userDashboardDesc = ini.getVariables("MYDASHBOARD_DESCRIPTION");
		if(userDashboardDesc!=null) {
			for(int i=0; i<userDashboardDesc.length; i++){
				String user 		= userDashboardDesc[i];
				if(userId.equalsIgnoreCase(user.substring(user.lastIndexOf(":")+1))) {
					delVar.add(user);
				}
			}
			if(!delVar.isEmpty()) {
				ini.deleteValues("MYDASHBOARD_DESCRIPTION",delVar);
			}
		}

		Vector delSubjectVector	= new Vector();
		String[] subjects		= ini.getSubjects();
		if(subjects != null) {
			for(int i=0; i<subjects.length; i++){
				String subject 		= subjects[i];
				if(subject.indexOf("_multi_") > -1) {
					// Subjects are named "<userId>_multi_<suffix>". Cutting at the last "_multi_"
					// turns "bob_multi_2" into "bob".
					if(userId.equalsIgnoreCase(subject.substring(0,subject.lastIndexOf("_multi_")))) {
						ini.deleteSubject(subject);
					}
				}
			}
		}

		delVar		= new Vector();
		String[] urls	=ini.getVariables("PUBLISHED_URLS");
		if(urls!=null){
			for(int i=0; i< urls.length; i++){
				String user = urls[i];
				// The id follows the last "!@!". The +3 skips the separator, so "link!@!bob" gives
				// "bob".
				String tempUserID = user.substring(user.lastIndexOf("!@!")+3);
				if(userId.equalsIgnoreCase(tempUserID)){delVar.add(user);}
			}
		if(!delVar.isEmpty()){ini.deleteValues("PUBLISHED_URLS", delVar);}
		}

		delVar			= new Vector();
		String[] bgCombos =ini.getVariables("Dashboard_BG_SETTINGS");
		if(bgCombos!=null){
			for(int i=0; i< bgCombos.length; i++){
				String userBg = bgCombos[i];
				// Every name in this section must contain ':'. The id is the text before the first
				// one.
				String bgUserID		=userBg.substring(0,userBg.indexOf(":"));
				if(userId.equalsIgnoreCase(bgUserID)){delVar.add(userBg);}
			}
			if(!delVar.isEmpty())
			{
				ini.deleteValues("Dashboard_BG_SETTINGS", delVar);
			}
		}
		bgCombos =ini.getVariables("Dashboard_Icon_SETTINGS");
		if(bgCombos!=null){
			delVar			= new Vector();
			for(int i=0; i< bgCombos.length; i++){
				String userBg = bgCombos[i];
				String bgUserID		=userBg.substring(0,userBg.indexOf(":"));
				if(userId.equalsIgnoreCase(bgUserID)){delVar.add(userBg);}
			}
			if(!delVar.isEmpty())
			{
				ini.deleteValues("Dashboard_Icon_SETTINGS", delVar);
			}
		}
		String[] TemplateVariablesInfo =ini.getVariables("DOMAIN_TEMPLATE_MAPPING");
		if(TemplateVariablesInfo!=null){
			delVar			= new Vector();
			for(int i=0; i< TemplateVariablesInfo.length; i++){
				String userTemplate = TemplateVariablesInfo[i];
				String getDomainValue = ini.getValue("DOMAIN_TEMPLATE_MAPPING",userTemplate);
				// The owner is found from the start of the value, not from the variable name.
				if(getDomainValue.startsWith(userId))
				{
					delVar.add(userTemplate);
				}
			}
			if(!delVar.isEmpty())
			{
				ini.deleteValues("DOMAIN_TEMPLATE_MAPPING", delVar);
			}
		}
		TemplateVariablesInfo = ini.getVariables("COMPONENT_TYPE_TEMPLATE_MAPPING");
		if(TemplateVariablesInfo!=null){
			delVar			= new Vector();
			for(int i=0; i< TemplateVariablesInfo.length; i++){
				String componentTypeStr = TemplateVariablesInfo[i];
				String componentTypeValue = ini.getValue("COMPONENT_TYPE_TEMPLATE_MAPPING",componentTypeStr);
				if(componentTypeValue.startsWith(userId))
				{
					delVar.add(componentTypeStr);
				}
			}
			if(!delVar.isEmpty())
			{
				ini.deleteValues("COMPONENT_TYPE_TEMPLATE_MAPPING", delVar);
			}
		}
		// This is saved every time, whether or not anything changed.
		ini.saveFile();
		EgConfigFilesSync.releaseInstance(ini);
		ini	= null;
    }

    private void updateCitrixDashboard(String userId){
		IniFile citrixINI		= EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_citrixdashboard.ini");
		Vector delSubjectVector	= new Vector();
		String[] subjects		= citrixINI.getSubjects();
		if(subjects != null) {
			for(int i=0; i<subjects.length; i++){
				String subject 		= subjects[i];
				// Only ":Mapping" subjects are removed. The owner is the text before the first
				// ':'.
				if(subject.indexOf(":Mapping") > -1) {
					if(userId.equalsIgnoreCase(subject.substring(0,subject.indexOf(":")))) {
						citrixINI.deleteSubject(subject);
					}
				}
			}
		}
		citrixINI.saveFile();
		EgConfigFilesSync.releaseInstance(citrixINI);
		citrixINI	= null;
    }

    private void updateCustomTemplates(String userId){
		IniFile customTemplateIni =  EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_customtemplates.ini");
		String[] subjects = customTemplateIni.getVariables("WIDGET_GROUP_USER_MAPPING");
		if(subjects!=null) {
			Vector delValues = new Vector();
			for(int i=0; i<subjects.length; i++){
				String subject		= subjects[i];
				// Here the variable name is the user id itself.
				if(userId.equalsIgnoreCase(subject)){
					delValues.add(subject);
				}
			}
			if(!delValues.isEmpty()){
				customTemplateIni.deleteValues("WIDGET_GROUP_USER_MAPPING",delValues);
			}
		}
		subjects = customTemplateIni.getVariables("WIDGETS_GROUP");
		if(subjects!=null) {
			Vector delValues = new Vector();
			for(int i=0; i<subjects.length; i++){
				String subject		= subjects[i];
				// WIDGETS_GROUP names look like "<userId>#<group>". groupID takes the first
				// userId.length() characters, so "bob#g1" gives "bob".
				String str			= userId+"#";
				if(subject.startsWith(str)){
					String groupID = subject.substring(0,str.length()-1);
					if(userId.equalsIgnoreCase(groupID))
					{
						delValues.add(subject);
					}
				}
			}
			if(!delValues.isEmpty()){
				customTemplateIni.deleteValues("WIDGETS_GROUP",delValues);
			}
		}
		customTemplateIni.saveFile();
		EgConfigFilesSync.releaseInstance(customTemplateIni);
		customTemplateIni	= null;
    }

    private void updateDailyMailReport(String userId){
		IniFile ini		= EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_dailyreportmail.ini");
		String[] subjects = ini.getVariables("Schedule_List");
		if(subjects!=null) {
			Vector delValues = new Vector();
			for(int i=0; i<subjects.length; i++){
				String subject		= subjects[i];
				if(userId.equalsIgnoreCase(subject)){
					delValues.add(subject);
				}
			}
			if(!delValues.isEmpty()){
				ini.deleteValues("Schedule_List",delValues);
			}
		}
		String[] subjects1		= ini.getSubjects();
		if(subjects1 != null) {
			for(int i=0; i<subjects1.length; i++){
				String subject 		= subjects1[i];
				if(subject.indexOf(":") > -1) {
					// Subjects are named "<userId>:<suffix>". The id is the text before the last
					// ':', so an id that contains ':' still matches.
					if(userId.equalsIgnoreCase(subject.substring(0,subject.lastIndexOf(":")))) {
						ini.deleteSubject(subject);
					}
				}
			}
		}
		ini.saveFile();
		EgConfigFilesSync.releaseInstance(ini);
		ini=null;
    }

    private void deleteUsersFromDatabaseTables(String userID){
		// double single quotes so the id stays inside the SQL literals
		if(userID != null){
			userID = userID.replace("'", "''");
		}
		UpdateAndTransmitUserInfo updateInfo = new UpdateAndTransmitUserInfo();
		updateInfo.dbupdate("delete from live_graph where user_id ='"+userID+"'");
		// These patterns match names ending in "$" plus the id. They remove entries named for the
		// user as well as those owned by the user.
		updateInfo.dbupdate("delete from live_graph where live_graph_name like '%$"+userID+"'");
		updateInfo.dbupdate("delete from hidden_live_graphs where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from hidden_live_graphs where live_graph_name like '%$"+userID+"'");

		updateInfo.dbupdate("delete from quick_insight where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from quick_insight where quick_insight_name like '%$"+userID+"'");
		updateInfo.dbupdate("delete from hidden_quick_insights where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from hidden_quick_insights where quick_insight_name like '%$"+userID+"'");

		updateInfo.dbupdate("delete from favorite where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from favorite where favorite_name like '%$"+userID+"'");
		updateInfo.dbupdate("delete from hidden_favorites where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from hidden_favorites where favorite_name like '%$"+userID+"'");

		updateInfo.dbupdate("delete from user_servicegroup where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from user_report where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from favorite_measures where user_id='"+userID+"'");
		updateInfo.dbupdate("delete from fixtable where PROB_FIXED_BY ='"+userID+"'");
		updateInfo.dbupdate("delete from onetime_schedule_info where onetime_user_id ='"+userID+"'");
		// The subquery finds every schedule whose UserID parameter is this user. All detail rows
		// of those schedules are then deleted, not just the UserID row.
		updateInfo.dbupdate("delete from onetime_schedule_detail where onetime_schedule_id in(select onetime_schedule_id from onetime_schedule_detail where onetime_schedule_param ='UserID' and onetime_schedule_value='"+userID+"')");
		updateInfo.dbupdate("delete from booklet_group_info where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from schedule_booklet_info where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from schedule_info where user_id='"+userID+"'");
		updateInfo.dbupdate("delete from mydashboardtemplates where userid='"+userID+"'");
		updateInfo.dbupdate("delete from auditlog where real_user='"+userID+"'");
		updateInfo.dbupdate("delete from user_group where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from user_site where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from user_seg where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from user_zone where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from egtransaction where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from user_serv where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from user_vm where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from user_elements where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from config_service_setting where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from config_dashboard_setting where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from user_reports where user_id ='"+userID+"'");
		// These are prefix matches, so any user_id that starts with this id is deleted.
		updateInfo.dbupdate("delete from qinsight_report where user_id like ('"+userID+"%')");
		updateInfo.dbupdate("delete from qinsight_details where user_id like ('"+userID+"%')");
		updateInfo.dbupdate("delete from acknowledgement_history where user_id ='"+userID+"'");
		updateInfo.dbupdate("delete from user_relation where user_id ='"+userID+"'");
    }

    /**
     * First the custom model classes remove their own user data. Then the user is stripped from
     * other users' relation lists and dashboard share lists.
     */
    private void updateUserRelationTable(String userID){
		UpdateAndTransmitUserInfo updateInfo = new UpdateAndTransmitUserInfo();

		EgCustomModel customModel = new EgCustomModel();
		customModel.deleteUserRelatedDetails(userID);
		EgCustomDashboardModel customDashModel = new EgCustomDashboardModel();
		customDashModel.deleteUserRelatedDetails(userID);

		// id with single quotes doubled, for use inside SQL literals
		String sqlUserID = (userID == null) ? null : userID.replace("'", "''");

		EgDbAdapterUI dbUI = EgDbAdapterTypeUI.getObject();
		dbUI.setConnection();
		ResultSet rs = null;
		try{
			String query = "select user_id, related_users from user_relation where related_users like '%" + sqlUserID + "%'";
			rs = dbUI.dbselect(query);
			while(rs != null && rs.next()){
				String user = rs.getString("user_id");
				String related_users = rs.getString("related_users");
				StringTokenizer _st = new StringTokenizer(related_users, ",");
				StringBuffer _sb = new StringBuffer();
				String tempUserId = null;
				while(_st.hasMoreTokens()){
					tempUserId = _st.nextToken();
					// The LIKE query also returns rows where the id is only part of a longer id,
					// so matching is exact per token here. Compare against the raw id, not
					// sqlUserID, because stored values hold single quotes undoubled. Example:
					// "ann,bob,cid" without "bob" becomes "ann,cid".
					if(!tempUserId.equals(userID)){
						_sb.append(tempUserId);
						_sb.append(",");
					}
				}
				// An empty buffer means the user was the only related user, so the whole row is
				// deleted instead of being stored with an empty list.
				if(_sb.length() > 0){
					_sb.deleteCharAt(_sb.length()-1);
					// Values read back from the table are escaped again because they are put into
					// new SQL literals.
					updateInfo.dbupdate("update user_relation set related_users='" + escapeSqlLiteral(_sb.toString()) + "' where user_id='" + escapeSqlLiteral(user) + "'");
				}else{
					updateInfo.dbupdate("delete from user_relation where user_id ='"+escapeSqlLiteral(user)+"'");
				}
			}
			// Close each result set before rs is reused for the next query. A failed close is
			// ignored so the cleanup still continues.
			try{
				if(rs != null){
					rs.close();
				}
			}catch(Exception exp){}

			updateInfo.dbupdate("DELETE CUSTOMDASHBOARDTEMPLATES WHERE USERID='"+sqlUserID+"'");
			rs = dbUI.dbselect("SELECT * FROM CUSTOMDASHBOARDTEMPLATES");
			if(rs != null){
				while(rs.next()){
					String userId = rs.getString("USERID");
					String _templateName = rs.getString("TEMPLATENAME");
					String accessType = rs.getString("ACCESSTYPE");
					// Access types have the form "Share|a,b,c". The rewritten value always starts
					// with "Share|". Example: "Share|ann,bob" without "bob" becomes "Share|ann".
					String sString = "Share|";
					if(accessType != null && accessType.indexOf("|") > -1){
						Vector token = customModel.getTokensAsVector(accessType.substring(accessType.indexOf("|")+1),",");
						// Token matching uses the raw id, as in the user_relation pass above.
						if(token != null && token.contains(userID)){
							token.removeElement(userID);
							sString = sString + customModel.concatTokensAsString(token,",");
							updateInfo.dbupdate("UPDATE CUSTOMDASHBOARDTEMPLATES SET ACCESSTYPE='"+escapeSqlLiteral(sString)+"' WHERE USERID='"+escapeSqlLiteral(userId)+"' AND TEMPLATENAME='"+escapeSqlLiteral(_templateName)+"'");
						}
					}
				}
			}
			try{
				if(rs != null){
					rs.close();
				}
			}catch(Exception exp){}

			updateInfo.dbupdate("DELETE User_dashboard WHERE USERID='"+sqlUserID+"'");
			rs = dbUI.dbselect("SELECT * FROM User_dashboard");
			if(rs != null){
				while(rs.next()){
					String userId = rs.getString("Userid");
					String _templateName = rs.getString("templateName");
					String accessType = rs.getString("Access_Type");
					String sString = "Share|";
					if(accessType != null && accessType.indexOf("|") > -1){
						Vector token = customModel.getTokensAsVector(accessType.substring(accessType.indexOf("|")+1),",");
						if(token != null && token.contains(userID)){
							token.removeElement(userID);
							sString = sString + customModel.concatTokensAsString(token,",");
							updateInfo.dbupdate("UPDATE User_dashboard SET Access_Type='"+escapeSqlLiteral(sString)+"' WHERE Userid='"+escapeSqlLiteral(userId)+"' AND templateName='"+escapeSqlLiteral(_templateName)+"'");
						}
					}
				}
			}
			try{
				if(rs != null){
					rs.close();
				}
			}catch(Exception exp){}
			rs = null;
			// The success path passes false and the exception path passes true. releaseObject in
			// finally always returns the adapter.
			dbUI.releaseConnection(false);
		}catch(Exception e){
			e.printStackTrace();
			dbUI.releaseConnection(true);
		}finally{
			EgDbAdapterTypeUI.releaseObject(dbUI);
		}
    }

	/**
	* Returns the default organization nick list; same as getDefaultOrgNickList(true).
	*/
	public Vector getDefaultOrgNickList(){
		return getDefaultOrgNickList(true);
	}

	// doubles single quotes so the value stays inside an SQL string literal
	private static String escapeSqlLiteral(String value){
		// Example: "o'neil" becomes "o''neil".
		return (value == null) ? null : value.replace("'", "''");
	}
}
