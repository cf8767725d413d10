package com.eg;

import com.zenrero.util.StringUtils;
import zenrero.EgDbAdapterUI;
import zenrero.reporter.ErUserReport;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Copies rows owned by currentUser into the same tables for the user held at aListUserAttributes
 * index 0. Each add method reads all source rows on its own adapter connection and releases it. It
 * then writes one row at a time through the UpdateAndTransmit helpers or ErUserReport.
 */
public class EgCloneUser {

	/**
	 * egDb, str_conn and rs are reassigned by every add method, so two methods of one instance
	 * must not run at the same time.
	 */
	EgDbAdapterUI egDb;

	String str_conn = "";
	/**
	 * Source user. Every query doubles its single quotes before embedding it, so O'Neil is sent as
	 * 'O''Neil'.
	 */
	String currentUser = "";
	/**
	 * Index 0 is the target user id. Most methods read it only once source rows exist, but it must
	 * be filled before any of them run.
	 */
	ArrayList aListUserAttributes = new ArrayList();

	ResultSet rs = null;


	UpdateAndTransmitUserInfo updateAndTransmitUserInfo = new UpdateAndTransmitUserInfo();
	UpdateAndTransmitTopoInfo updateAndTransmitTopoInfo = new UpdateAndTransmitTopoInfo();
	UpdateAndTransmitConfigInfo updateAndTransmitConfigInfo = new UpdateAndTransmitConfigInfo();
    
    UpdateAndTransmitMonitorInfo monitorInfo = new UpdateAndTransmitMonitorInfo();
    /**
     * Each source row is stored as a flat group of i values, here user_id and group_name. The loop
     * steps by i and reads fields from l+1 onward. Returns the result of the last insert only, and
     * false when there were no rows.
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
	            // Without a "CONNECTED" status nothing is queried, the list stays empty and false
	            // is returned.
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
	        // Rows read before the exception stay in the list, and the copy loop below still runs
	        // on them.
	        e.printStackTrace();
	    } finally {
	        // The connection is released before any write. The inserts below go through the helper
	        // objects, not egDb.
	        egDb.releaseConnection(false);
	        EgDbAdapterTypeUI.releaseObject(egDb);
	    }
		for(int l=0;l<arraylist.size();l=l+i){
		    String user_id1 = (String)aListUserAttributes.get(0);
			String group_name1	= (String)arraylist.get(l+1);
			// user_id holds the value from the last row read, not from this group. Each group's
			// own user_id at offset l is never read back.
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
     * Same pattern as addToUserGroup, with three values per row.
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
     * Four values per row. Each VM goes through userVMAddUpdate rather than a plain insert.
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
						// One VM per call: serv_type "T", serv_name "S" and vm_name "V" become
						// "T@S@V" in a one-element Vector.
						element = servertype1 + "@"+ servername1 + "@" +  vmname1;
						add.add(element);
					    flag = updateAndTransmitUserInfo.userVMAddUpdate(user_id1, string, add);
				}
			}
		
		}
		return flag;
    }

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
						
					// user_relation rows go through dbupdate rather than insertToDb. flag is that
					// call's result for the last row.
					flag = updateAndTransmitUserInfo.dbupdate(userRel);
				}
			}
		
		}
		return flag;
    }

    /**
     * Sends one update for all rows. Setting values are concatenated in the order the rows come
     * back, so "ab" and "cd" give "abcd". os_name is the one from the last row.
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
			// get(0) runs here outside any loop. An empty aListUserAttributes therefore throws
			// IndexOutOfBoundsException even when the source user has no rows.
			String user_id1 = (String)aListUserAttributes.get(0);
			String os_name1 = os_name;
			String set_value = string;
			// user_id stays "" when no row was read, so nothing is sent and false is returned.
			if ( user_id.length() > 0 ){
				if (currentUser.equals(user_id)) {
						updateAndTransmitConfigInfo.updateUserServices(user_id1, os_name1, set_value, "ConfigDbSetting");
					flag = true;
				}
			}
		
		return flag;
    }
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
			// A fresh single-entry map per row, so each setting number is sent with only its own
			// name and value. A null setting_name or setting_value makes Hashtable throw
			// NullPointerException.
			Map map = new Hashtable();
		    String user_id1 = (String)aListUserAttributes.get(0);
		    s_no = (String)arraylist.get(l+1);
		    s_name = (String)arraylist.get(l+2);
		    s_value =  (String)arraylist.get(l+3);
		    map.put(s_name, s_value);
			if ( user_id.length() > 0 ){
				if (currentUser.equals(user_id)) {
						updateAndTransmitConfigInfo.updateUserDashboardSetting(user_id1, s_no, map, "ConfigDbSetting");
					// flag is set without checking the outcome of the call.
					flag = true;
				}
			}
		
		}
		return flag;
    }
    private boolean addToLiveGraph(){
        String user_id = "";
        String live_graph="";
        String permision="";
        String access="";
        String owner="";
        String liveSta="";
        ArrayList arraylist = new ArrayList();
        boolean flag = false;
        // Six slots per row although the query has four columns. The empty owner and the
        // "live_graph" status are stored per row so that offsets 4 and 5 line up.
        int i =6;
        String f8 = "select user_id,live_graph_name,permission,access_type from live_graph where user_id = '"+ String.valueOf(currentUser).replace("'", "''") +"'";
        
        try{
	            egDb = EgDbAdapterTypeUI.getObject();
	            str_conn = egDb.setConnection();
	            if(str_conn != null && str_conn.equals("CONNECTED")){
	            	rs = egDb.dbselect( f8 );
	            	if(rs != null){
		            	while( rs.next() ) {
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
     * Copies reports in three steps. It reads all report rows, then reads every detail row of each
     * report while the same connection is still open. Finally it saves one report per row for the
     * target user.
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
		            	// Detail rows of all reports go into one hashtable. A param present in two
		            	// reports keeps the value read last, and every report is saved with the
		            	// whole merged table.
		            	for(int s=0;s<arraylist.size();s=s+i){
		            		String f11 = "select rept_id,rept_param,rept_value from user_report_details where rept_id = '"+ String.valueOf(arraylist.get(s)).replace("'", "''") + "'";
		            		ResultSet rs1 = egDb.dbselect( f11 );
		            		if(rs1 != null){
			            		while( rs1.next() ) {
									ids = rs1.getString("rept_id");
									param = rs1.getString("rept_param");
									value = rs1.getString("rept_value");
									// Hashtable throws NullPointerException on a null key or
									// value, so detail rows with either one null are left out.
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
			ErUserReport newUserGraphReport = new ErUserReport((String)aListUserAttributes.get(0), (String)arraylist.get(l+2));
			// The id is looked up by the target user and the report name at offset 2 of each
			// three-value group. flag reflects only the last save.
			long	get_user_report_id = ErUserReport.getUserReportId((String)aListUserAttributes.get(0), (String)arraylist.get(l+2));
            flag = monitorInfo.save(get_user_report_id, (String)aListUserAttributes.get(0), (String)arraylist.get(l+2), hashtable,"ErUserReport");

		}
		return flag;
    }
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
		    // Each hidden graph is sent alone in a one-element array, and flag turns true after
		    // the first one.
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
		    // For a name "cpu$alice" copied to user "bob", owner is "$alice" with the '$'
		    // included, and the new name becomes "cpu$bob". A name with no '$' gives index -1, and
		    // substring(-1) throws StringIndexOutOfBoundsException.
		    String owner = quick_insight_name1.substring(k);
		    String owner_name = '$' + user_id1;
		    quick_insight_name1 = StringUtils.replace(quick_insight_name1, owner, owner_name);
		    String permission1 = (String)arraylist.get(l+2);
		    String access_type1 = (String)arraylist.get(l+3);
		    String[] sharedWith = new String[0];
		    
			if ( user_id.length() > 0 ){
				if (currentUser.equals(user_id)) {
						// The first phase never sets flag, and it always passes an empty
						// sharedWith.
						ErUserReport.insertIntoLiveGraphOrQuickInsight(user_id1, quick_insight_name1, permission1, access_type1,sharedWith,quickSta);
				}
			}
		
		}
			// Second phase. For each original name (not the rewritten one), every row with
			// permission 'R' under that name is read, whatever its user_id. Each is then inserted
			// for the target user, with that row's user_id as the only sharedWith entry.
			try{
				egDb = EgDbAdapterTypeUI.getObject();
				str_conn = egDb.setConnection();
				if(str_conn != null && str_conn.equals("CONNECTED")){
					for(int l=0;l<arraylist1.size();l++){
						String quick_insight_name1 = (String)arraylist1.get(l);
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
			// The step is still i = 4, matching the four values added per row above. flag is set
			// only in this loop, so the method returns false when no 'R' rows exist, even if the
			// first phase inserted copies.
			for(int t=0;t<arraylist2.size();t=t+i){
			    String user_id1 = (String)aListUserAttributes.get(0);
			    String quick_insight_name1 = (String)arraylist2.get(t+1);
			    int dollarIndex = quick_insight_name1.indexOf('$');
			    // Unlike the first phase, the '$' is left out here. "cpu$alice" gives "alice", and
			    // that text is replaced by the target user id.
			    String owner_name = quick_insight_name1.substring(dollarIndex+1);
			    String des = quick_insight_name1.substring(0,dollarIndex);
			    string = StringUtils.replace(quick_insight_name1, owner_name, user_id1);
			    String permission1 = (String)arraylist2.get(t+2);
			    String access_type1 = (String)arraylist2.get(t+3);
			    String[] sharedWith = new String[1];
			    sharedWith[0] = (String)arraylist2.get(t);
				ErUserReport.insertIntoLiveGraphOrQuickInsight(user_id1, string, permission1, access_type1,sharedWith,quickSta,true);
				flag = true;
			
			}
		return flag;
    }
}
