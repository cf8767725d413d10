package com.eg;
import com.zenrero.monitor.alarms.EgEventIDRetrieve;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterUI;
import zenrero.reporter.ErFavorite;
import zenrero.reporter.ErScheduleTask;
import zenrero.reporter.ErUtils;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Copies the rows owned by currentUser to the user id held at index 0 of aListUserAttributes. All
 * methods share the rs, egDb and str_conn fields, so one instance must not run two of them at
 * once.
 */
public class EgCloneUser {
	ResultSet rs = null;
	EgDbAdapterUI egDb;
	EgDbAdapterUI egDbOne;
	String str_conn = "";
	String statusOne = "";
	String currentUser = "";
	ArrayList aListUserAttributes = new ArrayList();
	UpdateAndTransmitMonitorInfo monitorInfo = new UpdateAndTransmitMonitorInfo();
	UpdateAndTransmitTransInfo updateTransInfo = new UpdateAndTransmitTransInfo();
	UpdateAndTransmitReporterInfo reporterInfo = new UpdateAndTransmitReporterInfo();
	
	private boolean addToHiddenFavorite() {
		String temp_user_id = "", temp_fav_name="";
		boolean b_checkStatus = false;
		ArrayList aListUserInput = new ArrayList();
		
		// Single quotes are doubled so the user id stays one SQL string literal. String.valueOf
		// turns a null user into "null".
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
			// Runs whether or not the connection succeeded, so the adapter is always given back.
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
		}
		
		// The stride of 2 matches the pairs added above. The stored user_id is ignored, and the
		// target user is used instead.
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
				
				// Each group of seven values is one schedule_info row in select order.
				for(int ij = 0; ij< aListUserInput.size(); ij= ij+7) {
					erTestInfo = new ArrayList();
					erComponentInfo = new ArrayList();
					componentClass = new ArrayList();
					erTestClass = new ArrayList();
					scheduleParameter = new HashMap();
					currentSchedule_id = (String) aListUserInput.get(ij);
					// schedule_id must parse as a long. A NumberFormatException is not caught by
					// the SQLException handler, so it leaves the method after the finally block.
					long schedule_id = Long.valueOf((String)aListUserInput.get(ij));
					String str_details = "select schedule_id,schedule_param,schedule_value from schedule_detail where schedule_id = '"+schedule_id+"'";
					ResultSet detail_rs = egDb.dbselect(str_details);
					if( (detail_rs != null) ) {
						while(detail_rs.next()){
							String scheduleId =detail_rs.getString("schedule_id");
							String scheduleParam =detail_rs.getString("schedule_param");
							String scheduleValue = detail_rs.getString("schedule_value");
							// SQL NULL becomes "", so the comparison and the merge below never see
							// null.
							if(scheduleValue == null){
								scheduleValue = "";
							}
							// A value naming the source user, in any case, is rewritten to the
							// target user, so the copy refers to its new owner.
							if(scheduleValue.equalsIgnoreCase(currentUser)) {
								scheduleValue = (String) aListUserAttributes.get(0);
							}
							
							aListDetailInformation.add(scheduleId);
							aListDetailInformation.add(scheduleParam);
							aListDetailInformation.add(scheduleValue);
							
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
									// A second value turns the String into a two-element array,
									// and each later value grows the array by copying, e.g. "a" ->
									// {"a","b"} -> {"a","b","c"}.
									String[] scheduleValueArray = new String[2];
									scheduleValueArray[0] = (String)scheduleParameter.get(scheduleParam);
									scheduleValueArray[1] = scheduleValue;
									str_detail_int = (String[])scheduleValueArray;
								}
								scheduleParameter.put(scheduleParam,(String[])str_detail_int);
							}else{
								scheduleParameter.put(scheduleParam,scheduleValue);
							}
							
							// These four parameters always end up as arrays, even with one value.
							// On every row they overwrite the entry merged above.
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
					// The copy is built with id 0 and owned by the target user. The source
					// schedule_id is used only to read its details.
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
		
		// The stride of 3 matches the rows above. The "MeasuresModel" tag is passed through to
		// addFavorite unchanged.
		for (int j = 0; j < aListUserInput.size(); j = j + 3) {
			String userId = "";
			String comp_typ = "";
			String comp_msmt = "";
			String r_vector = "MeasuresModel";
			userId = (String) aListUserAttributes.get(0);
			comp_typ = (String) aListUserInput.get(j+1);
			comp_msmt = (String) aListUserInput.get(j+2);
			monitorInfo.addFavorite(userId,comp_typ,comp_msmt,r_vector);
			b_checkStatus = true;
		}
		return b_checkStatus;
	}
	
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
				// Each acknowledged event is mapped through alarm_history_summary to its
				// component. The current alarms of that component are then added three entries per
				// alarm: key, description list, priority.
				for( int i = 0 ; i < aListUserInput.size(); i=i+5 ) {
					currentEvent = (String) aListUserInput.get(i);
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
					String temp_alarm_sql = "select comp_name,comp_type,layer_name,problem_desc,priority,msmt_time,alarm_id from alarm where comp_name ='"+String.valueOf(currentCompName).replace("'", "''")+"'"+ "and "
					+ "comp_type = '"+String.valueOf(currentCompType).replace("'", "''")+"'" ;
					alarm_rs = egDb.dbselect(temp_alarm_sql);
					if(alarm_rs != null){
						while(alarm_rs.next()){
							String tempCompName = alarm_rs.getString("comp_name");
							String tempCompType = alarm_rs.getString("comp_type");
							String tempLayerName = alarm_rs.getString("layer_name");
							// The key layout is name#@#type$#$layer.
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
		// A second adapter is needed because egDb was released in the finally block above.
		egDB = EgDbAdapterTypeUI.getObject();
		statusOne = egDB.setConnection();
		try {
			if (statusOne != null && statusOne.equals("CONNECTED")) {
				// The stride of 5 matches the acknowledgement_history columns added above.
				for( int k = 0 ; k < aListUserInput.size(); k= k+5 ) {
					EgEventIDRetrieve egEventIDRetrieve = new EgEventIDRetrieve();
					ArrayList aListEventID = new ArrayList();
					aListEventID.add((String)aListUserInput.get(k));
					String userId = (String) aListUserAttributes.get(0);
					acknowledgeDescription = (String)aListUserInput.get(k+2);
					ackTime = (String)aListUserInput.get(k+3);
					options = (String)aListUserInput.get(k+4);
					// The copy is stamped with the current time in US format, not the source
					// ack_time.
					String starttime = dateInfoObj.egetDateUS();
					// The whole alarm list gathered for all events is passed with every
					// acknowledgement.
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
			
			// The target user id is appended to the transaction name, e.g. "login" for "u2"
			// becomes "login_u2", which keeps the copy apart from the source row.
			transaction = (String) aListUserInput.get(k) + "_"+ (String) aListUserAttributes.get(0);
			siteNam = (String) aListUserInput.get(k + 1);
			userName = (String) aListUserAttributes.get(0);
			imageNam = (String) aListUserInput.get(k + 3);
			
			String r_Vector = "JSP";
			// With no column list, the values must follow the table's column order: name, site,
			// user, image.
			String egTransactionSql = "insert into egtransaction values('"+ transaction.replace("'", "''") + "','" + String.valueOf(siteNam).replace("'", "''") + "','" + String.valueOf(userName).replace("'", "''")+ "','" + String.valueOf(imageNam).replace("'", "''") + "')";
			// Only the result of the last insert is returned, and false when there were no rows.
			b_checkStatus=updateTransInfo.insertToDb(egTransactionSql,r_Vector);
		}
		return b_checkStatus;
	}
	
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
		// The copy is saved with this UTC time rather than the source creation_time.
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
						if(oneTime_schedule_id != null && oneTime_schedule_id.indexOf("|") > -1){
							// Only the suffix from the last source row survives this loop, and
							// every copied one-time schedule is given that same suffix.
							onetime_scheduleId_with_datetime = oneTime_schedule_id.substring(oneTime_schedule_id.indexOf("|")+1);
						}
						oneTime_user_id = rs.getString("onetime_user_id");
						oneTime_BgReport_name =rs.getString("onetime_bgreport_name");
						oneTime_Bgreport_from =rs.getString("onetime_bgreport_from");
						// Copies are stored with status "Failed", whatever the source status was.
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
				// Detail values are merged in the same way as schedule_detail. They are keyed by
				// the source id so the save loop below can find them.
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
				// The value must have at least 10 characters, and the first 10 are taken as
				// yyyy-MM-dd.
				oneTime_startDay = oneTime_startDate.substring(0,10);
			}
			
			if(oneTime_endDate.length() > 0){
				oneTime_endDay = oneTime_endDate.substring(0,10);
			}
			
			// A yyyy-MM-dd day becomes dd-MM-yyyy, and " 0:00:00" is appended, so the time of day
			// is dropped.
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
				// Reads the ids of every user's one-time schedules, so the new numeric prefix is
				// above all of them.
				onetimeSchdl_str_sql_one = "SELECT onetime_schedule_id from onetime_schedule_info"; 
				egDbOne = EgDbAdapterTypeUI.getObject();
				String connStatus = egDbOne.setConnection();
				if (connStatus != null && connStatus.equals("CONNECTED")) {
					
					rs = egDbOne.dbselect(onetimeSchdl_str_sql_one);
					
					if (rs != null) {
						while (rs.next()) {
							// The saved id is whatever this variable holds after the last row.
							// With prefixes 3, 7 and 5 and suffix "X", it ends as "8|X". If the
							// last row has no "|", that row's own id is kept.
							oneTimeSchedule_with_datetime = rs.getString("onetime_schedule_id");
							if(oneTimeSchedule_with_datetime != null && oneTimeSchedule_with_datetime.indexOf("|") > -1){
								String onetimeScheduleId_without_date = oneTimeSchedule_with_datetime.substring(0,oneTimeSchedule_with_datetime.indexOf("|"));
								aListScheduleId.add(onetimeScheduleId_without_date);
								// next free id, keeping the suffix of the source schedule
								onetimescheduleId = Long.parseLong(utils.getMaximum(aListScheduleId));
								onetimescheduleId = onetimescheduleId + 1; 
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
			b_checkStatus = reporterInfo.buildSaveBackGroundInfoQuery(userId,oneTimeSchedule_with_datetime,oneTime_BgReport_name,oneTime_Bgreport_from,oneTime_status,today,oneTimeScheduleValue,oneTime_timeline,oneTime_startDate_with_time,oneTime_endDate_with_time,r_vector);				
		}
		return b_checkStatus;
	}
	
	/**
	 * Copies a stored report file to the name derived from a new schedule id. Both ids must
	 * contain "|", or substring throws. The method returns true even when the copy fails with an
	 * IOException.
	 */
	private boolean writePDFFile(String currentScheduleId, String reportDate, String newScheduleId){
		String readId = currentScheduleId.substring(0,currentScheduleId.indexOf("|"));
		String readExtension = currentScheduleId.substring(currentScheduleId.indexOf("|")+1);
		String oldFileName = readId + "_" + readExtension + "_" + reportDate;
		String newId = newScheduleId.substring(0,newScheduleId.indexOf("|"));
		// This skips two characters after "|", one more than line 618 does. So "12|abc" is read as
		// "12_abc_<date>", and "13|xabc" is written as "13_abc_<date>".
		String newExtension = newScheduleId.substring(newScheduleId.indexOf("|")+2);
		String newFileName = newId + "_" + newExtension + "_" + reportDate;
		try
		{
			FileInputStream fis = new FileInputStream("C:/zenreRo/manager/reports/"+oldFileName+".pdf");
			FileOutputStream fos = new FileOutputStream("C:/zenreRo/manager/reports/"+newFileName+".pdf");
			int c;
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
}
