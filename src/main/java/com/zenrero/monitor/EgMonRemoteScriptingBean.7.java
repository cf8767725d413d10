package com.zenrero.monitor;
import com.eg.EgDbAdapterTypeUI;
import com.eg.EgGroupInfo;
import com.eg.EgTopoInfo;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.EgUserRole;
import com.zenrero.RemoteMethod;
import com.zenrero.User;
import com.zenrero.util.DateUtil;
import zenrero.EgDbAdapterUI;
import zenrero.reporter.ErUserData;
import zenrero.reporter.ErUtils;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import net.sf.json.JSONObject;

public class EgMonRemoteScriptingBean implements RemoteMethod {
	Hashtable siteTable = new Hashtable() ;
	Hashtable outerTable = new Hashtable();
	ArrayList allComponentsAccessUsers = new ArrayList();
	private ErUserData userData;
	
	public String getValidUsers(String filterString, String calledFor)throws Exception{
		String entity = "" , entryName="", entityType = "";
		TreeSet userSet = new TreeSet() , filterSet = new TreeSet(); StringBuffer selectEntity = new StringBuffer();
		StringTokenizer stTok = new StringTokenizer(filterString , "*") ;	
		String[] valueStringArr = new String[stTok.countTokens()]; 
		int j = 0;
		userSet.clear(); filterSet.clear();
		while(stTok.hasMoreTokens()){
			valueStringArr[j++] = stTok.nextToken();			
		}
		String siteToCompare = "" ; 
		for(int i = 0; i<valueStringArr.length; i++){
			// Each "*"-separated token must contain "=>" followed later by "|", or substring
			// throws. For "x=>S1|T:N|rest" the site is "S1", and "T:N" becomes the filter entry
			// "N:T" (name first, then type). The site "NULL" is skipped so that it does not
			// constrain users.
			siteToCompare = valueStringArr[i].substring(valueStringArr[i].indexOf("=>")+2, valueStringArr[i].indexOf("|"));
			if(!siteToCompare.equals("NULL"))
				userSet.add(siteToCompare) ;
			entryName = valueStringArr[i].substring(valueStringArr[i].indexOf("=>")+2);
			entityType = entryName.substring(entryName.indexOf("|") +1 );
			entity = entityType.substring(0, entityType.indexOf("|"));
			entityType = entity.substring(0, entity.lastIndexOf(":"));
			entity = entity.substring(entity.lastIndexOf(":")+1);
			selectEntity.setLength(0);
			selectEntity.append(entity);
			selectEntity.append(":");
			selectEntity.append(entityType);
			filterSet.add(selectEntity.toString());
		}
		//siteTable and outerTable are initialialzed in usersAndSites() and getAllComponentsOfTheseUsers(...)
		usersAndSites() ;
		Vector validUsersForSiteSelection = new Vector() ;
		Enumeration siteKeys = siteTable.keys();
		while(siteKeys.hasMoreElements()){
			Object tempKey = siteKeys.nextElement();
			Vector compareSet = (Vector)siteTable.get(tempKey) ;
			if(userSet!= null && userSet.size()>0 && compareSet!= null && compareSet.size()>0)
				if(compareSet.containsAll(userSet))
					validUsersForSiteSelection.add(tempKey) ;
		}
		Vector filteredLiveGraphUsers = null;
		if (calledFor.equals("livegraph")) {
			filteredLiveGraphUsers = EgCompareGraphView.getLiveGraphUsers(33554432L);
		} else {
			filteredLiveGraphUsers = EgCompareGraphView.getQuickInsightUsers(137438953472L);
		}
		
		if(filteredLiveGraphUsers == null || filteredLiveGraphUsers.size() == 0)
			return "";
		
		TreeSet commonUsers = new TreeSet() ;
		// If no user's sites cover the selected sites, whether none were selected or none matched,
		// every user from the feature list is used.
		if(validUsersForSiteSelection.size()>0){
			for(int i=0; i<validUsersForSiteSelection.size(); i++){
				String temp = (String) validUsersForSiteSelection.get(i);			
				if(filteredLiveGraphUsers.contains(temp))
					commonUsers.add(temp) ;
			}
		} else
			commonUsers.addAll(filteredLiveGraphUsers);

		if(commonUsers.size() == 0) {
			return "";
		}
		
		String[] valueString = new String[commonUsers.size()] ; 
		commonUsers.toArray(valueString);
		
		populateAllComponentAccessUsers();
		
		getAllComponentsOfTheseUsers(valueString) ; 
		
		// start with the users having access to all the components.
		EgGroupInfo egGroupInfo = new EgGroupInfo();
		EgTopoInfo topoInfoObj = egGroupInfo.getTopoInfoObject();
		TreeSet finalUsers = new TreeSet();
		// Users whose role grants all-component access are kept without checking their entities
		// against filterSet.
		if(allComponentsAccessUsers != null && allComponentsAccessUsers.size() > 0)
			finalUsers.addAll(allComponentsAccessUsers);
		
		// Remove the currently logged in user name from the user list.
		finalUsers.remove(userData.getUserId());
		
		// Add each user whose components cover all the filtered entities.
		Enumeration usersKeyEnum = outerTable.keys();
		while(usersKeyEnum.hasMoreElements()) {
			Object userId = usersKeyEnum.nextElement();
			Hashtable subTable = (Hashtable) outerTable.get(userId);
			TreeSet compsSelUser = new TreeSet();
			ArrayList groupSelUser = null;
			ArrayList servicesSelUser = null;
			ArrayList segmentSelUser =  null;
			ArrayList indepSelUser =  null;
			
			if(subTable.containsKey("zone"))
				groupSelUser =  (ArrayList) subTable.get("zone");
			else
				groupSelUser = new ArrayList();

			if(subTable.containsKey("service"))
				servicesSelUser = (ArrayList) subTable.get("service");
			else
				servicesSelUser = new ArrayList();
			
			if(subTable.containsKey("segment"))
				segmentSelUser =  (ArrayList) subTable.get("segment") ;
			else
				segmentSelUser = new ArrayList();
			
			if(subTable.containsKey("indep"))
				indepSelUser = (ArrayList)  subTable.get("indep");
			else
				indepSelUser = new ArrayList();

			// if zone name then find its ungrouped components
			for(int i=0; i < groupSelUser.size() ; i++) {
				ArrayList allDeps = egGroupInfo.getAllComponentsUnderZone(groupSelUser.get(i).toString());
				if(allDeps != null && allDeps.size() > 0){
					Vector vectAllDependants = new Vector();
					vectAllDependants.addAll(allDeps);
					Vector ungrpDeps = egGroupInfo.getUngroupedVector(vectAllDependants, "NOGROUP");
					if(ungrpDeps != null && ungrpDeps.size() > 0)
						compsSelUser.addAll(ungrpDeps);
				}
			}
			
			// if service/profile name then find its dependant
			for(int i=0; i < servicesSelUser.size() ; i++) {
				Vector compsOfService = topoInfoObj.getAssociatesForSite(servicesSelUser.get(i).toString());
				if(compsOfService != null && compsOfService.size() > 0) {
					compsSelUser.addAll(compsOfService);
				}
			}

			// if segment name then find its dependant
			for(int i=0; i < segmentSelUser.size() ; i++) {
				Vector compsOfSegment = topoInfoObj.getAssociatesForSegment(segmentSelUser.get(i).toString(), 2);
				if(compsOfSegment != null && compsOfSegment.size() > 0) {
					compsSelUser.addAll(compsOfSegment);
				}
			}
			
			// if independent services then add them directly
			for(int i=0; i < indepSelUser.size() ; i++) {
				compsSelUser.add(indepSelUser.get(i).toString());
			}
			
			// the user's components must include all the filtered entities
			if(compsSelUser.containsAll(filterSet)){
				finalUsers.add(userId);
			}
		}
		
		// Remove the currently logged in user name from the user list.
		finalUsers.remove(userData.getUserId());
		
		StringBuffer stringBuffer = new StringBuffer();
		// The result is ascending (TreeSet order), tab-separated and trimmed, with no trailing
		// tab. An empty set gives "".
		if(finalUsers != null && finalUsers.size() > 0){
			Iterator iterator = finalUsers.iterator() ;
			while(iterator.hasNext()){
				String s = (String) iterator.next() ;
				stringBuffer.append(s.trim()) ;
				stringBuffer.append("\t");
			}
		}
		if(stringBuffer.length() > 0 )
			stringBuffer.deleteCharAt(stringBuffer.length() - 1 );
		else
			return "";
		return stringBuffer.toString() ;
		
	}
	/**	This method populates the site table which gives for each USER_ID (key), the list of sites
	* on which it has access.
	*/
	private void usersAndSites() throws Exception{
		Vector elementVector = new Vector() ;
		Vector tempVector = new Vector() ;
		Vector sitesVector = new Vector() ;
		String result = null;
		EgDbAdapterUI adapter = null;
		ResultSet rs = null;
		boolean state = false;
		try{
			adapter = EgDbAdapterTypeUI.getObject();
			result = adapter.setConnection() ;
			state = adapter.getState() ;
			rs = adapter.SelectExec("select USER_ID, SITE_NAME from USER_SITE") ;
				if(rs != null){
					while(rs.next()){
						String temp = rs.getString("USER_ID") ;
						String sn = rs.getString("SITE_NAME");
						if(siteTable.containsKey(temp)){
							Vector oldVector = null ;
							oldVector = (Vector)siteTable.get(temp);
							oldVector.add(sn) ;
							siteTable.put(temp ,oldVector) ;
						}else{
							Vector valueVector = new Vector();
							valueVector.add(sn);
							siteTable.put(temp , valueVector) ;
						}
					}
				}
				rs.close() ;
				adapter.releaseConnection(false) ;
		}catch(Exception ex){
			System.out.println("Exception in ErRemoteScriptingBean.java") ;
			// result is null if getObject or setConnection threw. The adapter is released with
			// true on this path and with false on success.
			if(!result.equals("CONNECTED")){
				System.out.println("Connection could not be established");
			}
			if(!state==true){
				System.out.println("Error in sql query");
			}
			if(rs != null){
				try{
					rs.close() ;
				}catch(Exception lEx){
					lEx.printStackTrace();
				}
			}
			adapter.release_Connection(true) ;
		} finally {
			EgDbAdapterTypeUI.releaseObject(adapter);
		}
	}
	
	/**	This method populates the outer table which gives for each USER_ID (key), a table of its
	* zones, services, segments and independent components.
	*/
	private void getAllComponentsOfTheseUsers(String[] param) throws Exception{
		Vector elementVector = new Vector() ;
		Vector tempVector = new Vector() ;
		Vector sitesVector = new Vector() ;
		EgDbAdapterUI adapter = null;
		String result = null;
		boolean state = false;
		try{
			adapter = EgDbAdapterTypeUI.getObject();
			result = adapter.setConnection() ;
			state = adapter.getState() ;
			Hashtable userOcomp = null ;
			for(int i=0;i<param.length ;i++){
				userOcomp = new Hashtable();
				
				ArrayList groupFilters = new ArrayList() ;
				ArrayList siteFilters = new ArrayList(); 
				ArrayList segFilters = new ArrayList(); 
				ArrayList servFilters = new ArrayList() ;
				// quotes doubled so the user id stays inside the SQL string literal
				String quotedUserId = param[i].replace("'", "''");
				
	//Zone
				ResultSet rs = adapter.dbselect("select ZONE_NAME from USER_ZONE where user_id='"
					+ quotedUserId + "'");
				while(rs.next()){
					groupFilters.add(rs.getString(1));
				}
				// A key is stored only when its list is non-empty, which is why getValidUsers
				// defaults missing keys to empty lists.
				if(groupFilters != null && groupFilters.size() > 0)
					userOcomp.put("zone" , groupFilters) ;
				rs.close() ;
	//Service
				rs = adapter.dbselect("select SITE_NAME from USER_SITE where user_id='"
					+ quotedUserId + "'");
				while(rs.next()){
					siteFilters.add(rs.getString(1));
				}
				if(siteFilters != null && siteFilters.size() > 0)
					userOcomp.put("service" , siteFilters) ;
				rs.close() ;
	//Segment
				rs = adapter.dbselect("select SEG_NAME from USER_SEG where user_id='"
					+ quotedUserId + "'");
				while(rs.next()){
					segFilters.add(rs.getString(1));
				}
				if(segFilters != null && segFilters.size() > 0)
					userOcomp.put("segment" , segFilters) ;
				rs.close() ;
	// Independent services.
				rs = adapter.dbselect("select SERV_TYPE + ':'+SERV_NAME from USER_SERV where user_id='"
					+ quotedUserId + "'");
				while(rs.next()){
					servFilters.add(rs.getString(1));
				}
				if(servFilters != null && servFilters.size() > 0)
					userOcomp.put("indep" , servFilters) ;
				rs.close() ;
				
				// Store the user's entities in the outer table.
				if(userOcomp != null && userOcomp.size() > 0)
					outerTable.put(param[i], userOcomp) ;
			}
		}catch(Exception ex){
			if((result != null) && (!result.equals("CONNECTED"))){
				System.out.println("Database is not Connected.");
			}
			if(!state==true){
				System.out.println("Error in sql query");
			}
			ex.printStackTrace();
			System.out.println("Error in getAllComponentsOfTheseUsers()");
		}finally{
			// The connection is released only when setConnection reported "CONNECTED". The adapter
			// object is always returned.
			if((result != null) && (result.equals("CONNECTED")))
				adapter.release_Connection(false);
			EgDbAdapterTypeUI.releaseObject(adapter);
		}
	}
	
	/**
	 * This collects the trimmed ids of users whose USER_TYPE maps to a role with all-component
	 * access.
	 */
	private void populateAllComponentAccessUsers() throws Exception{
		String result = null;
		EgDbAdapterUI adapter = null;
		ResultSet rs = null;
		boolean state = false;
		Hashtable tableUserTypes = new Hashtable();
		try{
			adapter = EgDbAdapterTypeUI.getObject();
			result = adapter.setConnection() ;
			state = adapter.getState() ;
			rs = adapter.SelectExec("select USER_ID,USER_TYPE from USER_INFO") ;
			if(rs != null){
				while(rs.next()){
					Object temp1 = rs.getString("USER_ID") ;
					Object temp2 = rs.getString("USER_TYPE") ;
					tableUserTypes.put(temp1, temp2);
				}
			}
			if(rs != null)
				rs.close() ;
			adapter.release_Connection(false) ;
			if(tableUserTypes != null && tableUserTypes.size() > 0){
				Enumeration enum1 = tableUserTypes.keys();
				while(enum1.hasMoreElements()){
					String userId = ((String) enum1.nextElement()).toString().trim();
					
					// The lookup uses the trimmed id as the key, while the keys were stored
					// exactly as read from USER_INFO.
					EgUserRole egRole = EgUserRole.getRoleObject((String)tableUserTypes.get(userId));
					if(egRole.hasAllComponentAccess()){
						allComponentsAccessUsers.add(userId);
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace() ;
			System.out.println("Exception in populateAllComponentAccessUsers().java") ;
			if(!result.equals("CONNECTED")){
				System.out.println("Connection could not be established");
			}
			if(!state==true){
				System.out.println("Error in sql query");
			}
			if(rs != null){
				try{
					rs.close() ;
				}catch(Exception lEx){
					lEx.printStackTrace() ;
				}
			}
			adapter.release_Connection(true) ;
		} finally {
			EgDbAdapterTypeUI.releaseObject(adapter);
		}
	}
		
	@Override
	public String getTime(String getTimeString, String startDate, String endDate, String startTime, String endTime, String reqDateFormat) {
		
		String graphType = getGraphType(getTimeString, startDate, endDate, startTime, endTime, reqDateFormat);
		
		String startMinute = "";
		String endMinute = "";
		String dateFormat = "MM/dd/yyyy";
		
		String startChangedDate = "";
		String endChangedDate = "";
		
		
		Vector returnVector = new Vector();
		
		User loggedInUser = userData.usr;
		
		int startHour, endHour;
		String startDateTime = "";
		String endDateTime = "";
		String currentDateTime = "";
		String loc_endDate = endDate;
		String loc_startDate = startDate;
		String loc_startTime = startTime;
		String loc_endTime = endTime;
		
		if(getTimeString != null && !getTimeString.equals("Any")) {
			int spaceIndex = getTimeString.indexOf(" ");
			if(spaceIndex > 0) {
				SimpleDateFormat sdfmt = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				Date currentDate = new Date();
				currentDateTime = sdfmt.format(currentDate);
				// getTimeString is "<number> <unit>". Units starting with h, d, w or mo scale the
				// number to seconds, and any other unit leaves it as seconds. For example, "2
				// days" gives 2 * 86400 = 172800 seconds. The product is computed as int before it
				// is widened to long.
				int spanTime = Integer.parseInt(getTimeString.substring(0, spaceIndex));
				String timeFormat = getTimeString.substring(spaceIndex + 1).toLowerCase();
				if(timeFormat.startsWith("h")) {
					spanTime *= 3600;
				} else if (timeFormat.startsWith("d")) {
					spanTime *= 3600 * 24;
				} else if(timeFormat.startsWith("w")) {
					spanTime *= 3600 * 24 * 7;
				} else if(timeFormat.startsWith("mo")) {
					// The month length comes from ErUtils.getMaxDaysInMonth(), not from the
					// calendar.
					spanTime *= 3600 * 24 * ErUtils.getMaxDaysInMonth();
				}
				long nSecs = spanTime;
				Date oldDate = new Date();
				oldDate.setTime(currentDate.getTime() - (nSecs * 1000));
				startDateTime = sdfmt.format(oldDate);
			}
			if(startDateTime != null && currentDateTime != null) {
				// These strings use "MM/dd/yyyy HH:mm": the text between the space and the colon
				// is the hour, and the text after the last colon is the minute. parseInt drops
				// leading zeros, so "07" becomes "7". startHour and endHour are reused here to
				// hold minutes.
				startHour = Integer.parseInt(startDateTime.substring(startDateTime.indexOf(" ") + 1,
						startDateTime.indexOf(":")));
				endHour = Integer.parseInt(currentDateTime.substring(currentDateTime.indexOf(" ") + 1, currentDateTime.indexOf(":")));
				loc_endDate = currentDateTime.substring(0, currentDateTime.indexOf(" "));
				loc_startDate = startDateTime.substring(0, startDateTime.indexOf(" "));
				loc_startTime = String.valueOf(startHour);
				loc_endTime = String.valueOf(endHour);
				startHour = Integer.parseInt(startDateTime.substring(startDateTime.lastIndexOf(":")+1));
				endHour = Integer.parseInt(currentDateTime.substring(currentDateTime.lastIndexOf(":")+1));
				startMinute = String.valueOf(startHour);
				endMinute = String.valueOf(endHour);
			}
		} else {
			String currentTime = ""; 
			try {
				// In this pattern k is the hour of day from 1 to 24, and hh is the 12-hour clock.
				currentTime = (new SimpleDateFormat ("MM/dd/yyyy k 'at' hh:mm")).format(new java.util.Date());
			} catch (Exception e) {
				System.out.println("Exception is"+ e);
			}
			String start_Date 	= currentTime.substring(0,currentTime.indexOf(" "));
			// lastIndexOf("") is the string length, so this takes everything from the first space,
			// keeps 3 characters (" k" plus one more), and the result is trimmed before use.
			String start_Time 	= currentTime.substring(currentTime.indexOf(" "),currentTime.lastIndexOf("")).substring(0,3);
			String start_Minute = currentTime.substring(currentTime.indexOf(":") + 1);
			
			if( (loc_startDate == null) || (loc_startDate.trim().length() == 0) )
				loc_startDate = start_Date;
			
			if( (loc_endDate == null) || (loc_endDate.trim().length() == 0) )
				loc_endDate = start_Date;
			
			if( (loc_startTime == null) || (loc_startTime.trim().length() == 0) )
				loc_startTime = String.valueOf(Integer.parseInt(start_Time.trim()) - 1);
			
			if( (loc_endTime == null) || (loc_endTime.trim().length() == 0) ) 
				loc_endTime = start_Time.trim();
			
			if( (startMinute == null) || (startMinute.trim().length() == 0) )
				startMinute = start_Minute;
			
			if( (endMinute == null) || (endMinute.trim().length() == 0) ) 
				endMinute = start_Minute;
		}
		
		// A date that parses as MM/dd/yyyy is converted from that form. Any other date is taken to
		// be already in reqDateFormat.
		if(DateUtil.isDate(loc_startDate, "MM/dd/yyyy"))
			dateFormat = "MM/dd/yyyy";
		else
			dateFormat = reqDateFormat;
		
		
		startChangedDate = DateUtil.changeDateFormat(loc_startDate, dateFormat, reqDateFormat);
		
		if(DateUtil.isDate(loc_endDate, "MM/dd/yyyy"))
			dateFormat = "MM/dd/yyyy";
		else
			dateFormat = reqDateFormat;
		
		endChangedDate = DateUtil.changeDateFormat(loc_endDate, dateFormat, reqDateFormat);
		
		// Each converter is built from "<date> <hour>:<minute>" for the logged-in user. Its hour,
		// date and minute are returned next to the unconverted values.
		EgTimeZoneConverter tzc = new EgTimeZoneConverter(startChangedDate + " " + loc_startTime + ":" + startMinute, loggedInUser);
		EgTimeZoneConverter tzc2 = new EgTimeZoneConverter(endChangedDate + " " + loc_endTime + ":" + endMinute, loggedInUser);
		int iStartTime 	= Integer.parseInt(tzc.getHour());
		int iEndTime 		= Integer.parseInt(tzc2.getHour());
		// The 13 tab-joined fields are in this order: start/end date, start/end hour, start/end
		// minute, converted start/end date, converted start/end hour, converted start/end minute,
		// graph type. Callers split the result by position.
		returnVector.add(startChangedDate);
		returnVector.add(endChangedDate);
		returnVector.add(loc_startTime);
		returnVector.add(loc_endTime);
		returnVector.add(startMinute);
		returnVector.add(endMinute);
		returnVector.add((String) tzc.getDate(false));
		returnVector.add((String) tzc2.getDate(false));
		returnVector.add("" + iStartTime);
		returnVector.add("" + iEndTime);
		returnVector.add(tzc.getMinute());
		returnVector.add(tzc2.getMinute());
		returnVector.add(graphType);		
		return combine(returnVector,"\t");
	}
	
	public JSONObject getTimeJSON(String getTimeString,	String startDate, String endDate, String startTime, String endTime, String dateFormat) {
		// This overload passes "0" for both extra trailing arguments.
		return getTimeJSON(getTimeString, startDate, endDate, startTime, endTime, dateFormat, "0", "0");
	}	
}
