package com.eg;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/*
 * Class containing methods used to get UUID related information.
 */
public class EgUuidInfo {  
     private String currentDateFormat=getCurrentDateFormat();
	 private static boolean isMgrConcUserBased = EgInstallInfo.isconcurrentUserLicense;
	 IniFile userCompMapIni=null;
	 private ArrayList availUsersList=null;
	 private static boolean isUserBasedLicense=new EgUsersInfo().isUserBasedLicense();
	 private static boolean isEndPointNames=EgInstallInfo.isEUCEndPointsLicense;
	 private static boolean iso365Lic = EgInstallInfo.isO365UsersLicense;
	 private static ConcurrentHashMap allOUExpiryMap = new ConcurrentHashMap();
	 EgCertUsage certUsage = null;
    /**
     * Method to Build license usage tree for organisation/groups
     * 
     * @param userNameId
     *            name of the organization/group whose child units are listed
     * @param isShowAll
     *            check for both expired and non-expired
     * @param userOrgDBDetails 
     *            Org Details DB values
     * @param tpgMap     
     *            map of org/group name to its user based peak count, peak date and total
     * @param certNameIdMap   
     *            map of org/group name to its endpoint/O365 user peak count, peak date and total
     *  @param licUrlandUserDetails
     *            default allowed counts for monitors and users
     * @return JSONArray containing License Usage for orgs/groups
     */
	 
    public JSONArray buildOULicenseUsageTreeJson(String userNameId,
	    boolean isShowAll,ArrayList userOrgDBDetails,HashMap tpgMap,
	    HashMap certNameIdMap, ArrayList licUrlandUserDetails) {
	// A null id returns null. An id with no mapping returns an empty array.
	if (userNameId == null) {
	    return null;
	}
	// A single EgCertUsage is kept on the instance and reused across the recursive calls.
	if(certUsage==null){
	        certUsage = new EgCertUsage();
	    }
	initUserComp();
	String strUse="";
			String strTotal="";
	List csvDataCert= new ArrayList();
	JSONArray resultUserNode = new JSONArray();
	// build a node for each child unit, then attach its own children to it
	ArrayList children = (ArrayList) getAllOrgOuMapping().get(userNameId);
	if (children == null) {
	    children = new ArrayList();
	}
	int childrenCount = children.size();
	for (int i = 0; i < childrenCount; i++) {
	    String ou = (String) children.get(i);
	    if (isShowAll == false) {
		// When isShowAll is false, only children whose allOUExpiryMap entry is true get a node.
		// Every child must have an entry there, or the unboxing of the missing value throws.
		boolean expiredStatus = ((Boolean) allOUExpiryMap.get(ou)).booleanValue();
		if (expiredStatus == false)
		    continue;
	    }
	    // The recursion runs depth-first for every shown child.
	    JSONArray uresultNode = buildOULicenseUsageTreeJson(ou, isShowAll,
	    		userOrgDBDetails,tpgMap, certNameIdMap,licUrlandUserDetails);
	    JSONObject userNode = new JSONObject();
	    String actualUserName=ou;
		// "samlsso/x" is shown as "x (SAML)". "Org/Grp/Team" is shown as "Org/Team (Group)". Other
		// names keep their slashes unchanged.
		if(ou.startsWith("samlsso/")){
			int idx= ou.indexOf("/");
			actualUserName=ou.substring(idx+1)+" (SAML)";
		}else{
			if((ou.indexOf("/")!=-1)){
				if(ou.indexOf("/Grp/")!=-1){
					String grpMarker="/Grp/";
					int idx= ou.indexOf(grpMarker);
					String orgPart= ou.substring(0,idx);
					String grpPart= ou.substring(idx+grpMarker.length());
					actualUserName = orgPart+"/"+grpPart+" (Group)";
				}
			}
		}
	    userNode.put("id", ou);
	    userNode.put("UserID", actualUserName);
	    userNode.put("name", ou);
	    userNode.put("iconCls", "iconOtherUsers");
	    userNode.put("expanded", true);
		// Defaults by index: 0 max monitors, 1 basic, 2 premium, 3 network devices, 4 user-based
		// count, 5 total users, 6 O365 count.
		String monitorsMaxCount=(String)licUrlandUserDetails.get(0);
		String basicMonitorsAllowed=(String)licUrlandUserDetails.get(1);
		String premiumMonitorsAllowed=(String)licUrlandUserDetails.get(2);
		String systemUplinkId=(String)licUrlandUserDetails.get(3);
		String userBasedLicCount=(String)licUrlandUserDetails.get(4);
		String totalUserCount=(String)licUrlandUserDetails.get(5);
		String userO365LicCount=(String)licUrlandUserDetails.get(6);
		ArrayList allowedUsers=new ArrayList();
		// Allowed counts come from the Users_Allowed_Count section as a decrypted "#"-separated
		// list. If ou is not in availUsersList, the first name from getOrgNames(ou,false) that has
		// a non-empty entry supplies the list.
		if(!availUsersList.contains(ou)) {
			List orguserOrMgrList = getOrgNames(ou,false);
			for(int k=0;k<orguserOrMgrList.size();k++) {
				String iniUser=orguserOrMgrList.get(k).toString().trim();
				String userPresent=userCompMapIni.getValue("Users_Allowed_Count",iniUser);
				if(userPresent!=null && userPresent.length() > 0){
					userPresent=EgCrypt.decrypt(userPresent);
					allowedUsers=StringUtils.egTokenizer(userPresent, "#");
					break;
				}
			}
		}else{
			// ou has its own entry here. Its value is decrypted and used directly, with no
			// fallback.
			String userPresent=EgCrypt.decrypt(userCompMapIni.getValue("Users_Allowed_Count",ou));
			allowedUsers=StringUtils.egTokenizer(userPresent, "#");
		}
		// Token layout: 0 max monitors, 1 basic monitors, 2 network devices. Tokens 3 and 4 depend
		// on the license type, 5 holds the endpoint count and 6 the O365 count. With no tokens,
		// the defaults from licUrlandUserDetails stay in force.
		if(allowedUsers!=null && allowedUsers.size()>0) {
			monitorsMaxCount=allowedUsers.get(0).toString();
			basicMonitorsAllowed=allowedUsers.get(1).toString();
			systemUplinkId=allowedUsers.get(2).toString();
			// With five tokens or a user-based license, token 3 is the user-based count and token
			// 4 the total users. Otherwise token 3 is the total users and the user-based count is
			// "0".
			if(isUserBasedLicense ||allowedUsers.size()==5){
				userBasedLicCount=allowedUsers.get(3).toString();
				totalUserCount=allowedUsers.get(4).toString();
			}else if(!isUserBasedLicense || allowedUsers.size()!=5){
				userBasedLicCount="0";
				totalUserCount=allowedUsers.get(3).toString();
			}
			String userEuEcUserCount;
			// "-1" marks the count as absent when the license type is off or the list is too
			// short.
			if(isEndPointNames && allowedUsers.size()>=6){
			    userEuEcUserCount=allowedUsers.get(5).toString();
			}else{
			    userEuEcUserCount="-1";
			}
			if(iso365Lic && allowedUsers.size()>=7){
				userO365LicCount=allowedUsers.get(6).toString();
			}else{
				userO365LicCount="-1";
			}
			int monMax=Integer.parseInt(monitorsMaxCount);
			int monBasic=Integer.parseInt(basicMonitorsAllowed);
			// Premium is whatever the total leaves after basic, e.g. max 100 and basic 60 give 40.
			// If either limit is -1 (unlimited), premium is -1 too.
			int premium=(monMax>-1&&monBasic>-1)?monMax-monBasic:-1;
			premiumMonitorsAllowed=String.valueOf(premium);
		}
		// The detail getters below take no name, so the user must be set before them.
		certUsage.setUserName(ou);
		HashMap userOrgNamesAndIdsMap = new HashMap();
		String orgnames="";
		List tmpVector = getOrgNames(ou);
		if(tmpVector!=null) {
			// Names are joined in reverse list order: [A, B, C] becomes "C->B->A". An empty or
			// null list falls back to ou itself.
			for (int count = (tmpVector.size() - 1); count >= 0; count--) {
			    String tmpstr = (String) tmpVector.get(count);
			    orgnames=orgnames+tmpstr+"->";
			}
			int len=orgnames.length();
			if (len > 0) {
				if(orgnames.endsWith("->"))
					orgnames = orgnames.substring(0, len-2);
			} else {
				orgnames=ou;
			}
		} else {
			orgnames=ou;
		}
		HashMap actualAllMonitorsMap=certUsage.getTotalMonitorsDetailsForUser();
		String usedMonitorForAllMonitors= (String)actualAllMonitorsMap.get("Used");
		int monitorMaxCount=Integer.parseInt(monitorsMaxCount);
		int usedMonitorForAllMonitorsforDiff= Integer.parseInt(usedMonitorForAllMonitors);
		// "-1" means unlimited and is shown as "-". Otherwise available = max - used, e.g. 100 -
		// 35 = 65. This value may go negative.
		String consumedLicClone=(monitorsMaxCount.equals("-1"))?"-":String.valueOf(monitorMaxCount-usedMonitorForAllMonitorsforDiff);
		monitorsMaxCount=(monitorsMaxCount.equals("-1"))?"-":monitorsMaxCount;
		userNode.put("totMons_TotalCnt", monitorsMaxCount);
		// Used cells carry "count@#@ou@#@label" so the client can tell which unit and category a
		// click refers to.
		userNode.put("totMons_UsedCnt", usedMonitorForAllMonitors+"@#@"+ou+"@#@Total Monitors");
		userNode.put("totMons_AvailCnt", consumedLicClone);
		strTotal=orgnames+","+monitorsMaxCount+","+usedMonitorForAllMonitors+","+consumedLicClone;
		
		HashMap actualPremiumMonitorsMap=certUsage.getPremiumMonitorsDetailsForUser();
		String usedMonitorForPremiumMonitors= (String)actualPremiumMonitorsMap.get("Used");
		int usedMonitorForPremiumMonitorsInt= Integer.parseInt(usedMonitorForPremiumMonitors);
		HashMap actualBasicMonitorsMap=certUsage.getBasicMonitorsDetailsForUser();
		String usedMonitorForBasicMonitors= (String)actualBasicMonitorsMap.get("Used");
		int usedMonitorForBasicMonitorsInt= Integer.parseInt(usedMonitorForBasicMonitors);
		if(!basicMonitorsAllowed.equals("-1")){
			int basicMonitorMaxCountforPremium=Integer.parseInt(basicMonitorsAllowed);
			// basic monitors used beyond the basic limit are counted as premium
			if(usedMonitorForBasicMonitorsInt>basicMonitorMaxCountforPremium){
				// Basic monitors used beyond the basic limit count as premium. For example, a
				// basic limit of 20, 25 basic used and 10 premium used become 20 basic and 15
				// premium.
				usedMonitorForPremiumMonitorsInt=usedMonitorForPremiumMonitorsInt+(usedMonitorForBasicMonitorsInt-basicMonitorMaxCountforPremium);
				usedMonitorForBasicMonitorsInt=basicMonitorMaxCountforPremium;
				usedMonitorForPremiumMonitors=String.valueOf(usedMonitorForPremiumMonitorsInt);
				usedMonitorForBasicMonitors=String.valueOf(usedMonitorForBasicMonitorsInt);
			}
		}
		int basicMonitorMaxCount=Integer.parseInt(basicMonitorsAllowed);
		int basicAvailCount=basicMonitorMaxCount-usedMonitorForBasicMonitorsInt;
			// Basic availability is clamped at zero, unlike the total and network availability.
			basicAvailCount=(basicAvailCount>0)?basicAvailCount:0;
		String basicAvailCountStr=basicMonitorsAllowed.equals("-1")?"-":String.valueOf(basicAvailCount);
		basicMonitorsAllowed=basicMonitorsAllowed.equals("-1")?"-":basicMonitorsAllowed;
		userNode.put("basMons_TotalCnt", basicMonitorsAllowed);
		userNode.put("basMons_UsedCnt", usedMonitorForBasicMonitors+"@#@"+ou+"@#@Basic Monitors");
		userNode.put("basMons_AvailCnt", basicAvailCountStr);
		strUse=strTotal+","+basicMonitorsAllowed+","+usedMonitorForBasicMonitors+","+basicAvailCountStr;
		
		// Premium available = (max - basic) - premium used after the overflow above, e.g. (100 -
		// 20) - 15 = 65.
		int premiumAvailCount=(monitorMaxCount-(basicMonitorMaxCount))-usedMonitorForPremiumMonitorsInt;
		String premiumAvailCountStr=(premiumMonitorsAllowed.equals("-1")?"-":String.valueOf(premiumAvailCount));
		premiumMonitorsAllowed=premiumMonitorsAllowed.equals("-1")?"-":premiumMonitorsAllowed;
		// With a finite total but unlimited basic, no premium split can be computed, so both
		// premium cells show "-".
		if(monitorMaxCount>-1 && basicMonitorMaxCount==-1){
			premiumAvailCountStr="-";premiumMonitorsAllowed="-";
		}	
		userNode.put("premMons_TotalCnt", premiumMonitorsAllowed);
		userNode.put("premMons_UsedCnt", usedMonitorForPremiumMonitors+"@#@"+ou+"@#@Premium Monitors");
		userNode.put("premMons_AvailCnt", premiumAvailCountStr);
		strUse=strUse+","+premiumMonitorsAllowed+","+usedMonitorForPremiumMonitors+","+premiumAvailCountStr;
	    if(isUserBasedLicense){
	    	int userBasedLicCountInt=Integer.parseInt(userBasedLicCount);
	    	String userBasedLicCountStr=(userBasedLicCount.equals("-1")?"-":String.valueOf(userBasedLicCountInt-usedMonitorForAllMonitorsforDiff));
				userBasedLicCount=(userBasedLicCount.equals("-1")?"-":userBasedLicCount);
		userNode.put("userBased_TotalCnt", userBasedLicCount);
	       String userBasedTotalCount="0";
		   String userBasedPeakCount="-";
		   String userBasedPeakDate="-";
		   String userBasedAvailCount = "";
		   String userBasedPeakDateTemp="-";
		int userviolationCount=0;
		boolean isVoilated=false;
		String actualPeakDate="";
		// A null tpgMap gives an empty map. A unit missing from tpgMap gives null, and both skip
		// the block.
		HashMap peakCntAndDateMap=(tpgMap!=null)?(HashMap)tpgMap.get(ou):new HashMap();
		if(peakCntAndDateMap!=null && peakCntAndDateMap.keySet()!=null && peakCntAndDateMap.keySet().size()>0){
			Set keySet=peakCntAndDateMap.keySet();
			 Iterator sources = keySet.iterator();
			  while(sources.hasNext()){
				  String sourceKey=(String)sources.next();
				  
				  String sourceKeyValues=(String)peakCntAndDateMap.get(sourceKey);
				  if(sourceKey.equalsIgnoreCase("peakCount")){
				   userBasedPeakCount=sourceKeyValues;
				   
				  }else if(sourceKey.equalsIgnoreCase("peakDate")){
				   userBasedPeakDate=sourceKeyValues;
			    }else if(sourceKey.equalsIgnoreCase("Total")){
				   userBasedTotalCount=sourceKeyValues;
			  }
				  // The peak and total counts may arrive with a decimal part. It is cut on every
				  // pass, so "12.0" becomes "12" whichever key comes last.
				  int indx=userBasedTotalCount.indexOf(".");
				  if(indx >-1)
		     	  userBasedTotalCount=userBasedTotalCount.substring(0, indx);
			  
				  int peak=userBasedPeakCount.indexOf(".");
				if(peak >-1)
					userBasedPeakCount=userBasedPeakCount.substring(0, peak);
				  
				  if(userBasedPeakDate!=null && !userBasedPeakDate.trim().equals("-")){
					  String correctPeakDate=getCorrectDateForLicInfo(userBasedPeakDate);
					  // The link argument is the raw date, "^", then the date in the display
					  // format.
					  actualPeakDate=correctPeakDate+"^";
					  userBasedPeakDate=DateUtil.changeDateFormat(correctPeakDate,"yyyy-MM-dd HH:mm:ss", currentDateFormat);
					  actualPeakDate=actualPeakDate+userBasedPeakDate;
					  
					  // Only concurrent-user licenses get a link from the peak date to the hourly
					  // graph. Others show the plain date.
					  if(isMgrConcUserBased)
						  userBasedPeakDateTemp="<a id='mouse' onClick='ctrler.showHourlyGraphForGroup(\""+jsArg(actualPeakDate)+"\",\"User\",\""+jsArg(ou)+"\")'>"+userBasedPeakDate+"<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";
					  else
						  userBasedPeakDateTemp=userBasedPeakDate;
				  }
						
			  }
		}
		// "-" and "0" are shown bare. Other peak counts carry
		// "count~type|ou@#@OrganizationalUnit@#@date" for the client to parse.
		if(userBasedPeakCount.equals("-")||userBasedPeakCount.equals("0")){
			  userNode.put("userBased_PeakCnt", userBasedPeakCount);
		   }else{
				boolean isConcurrent = EgInstallInfo.isconcurrentUserLicense;
				boolean isNamedLicense = EgInstallInfo.isnamedUserLicense;
			   userNode.put("userBased_PeakCnt", userBasedPeakCount+"~"+"NULL:"+((isNamedLicense)?"NamedUsers":(isConcurrent?"ConcurrentUser":"NotApplicable"))+"|"+ou+"@#@OrganizationalUnit@#@"+userBasedPeakDate);
		   } 
		   userNode.put("userBased_PeakDate", userBasedPeakDateTemp);
		 if(userBasedTotalCount.equals("-")||userBasedTotalCount.equals("0")){
			userNode.put("userBased_UsedCnt", "<table><tr><td style='width:50%'>"+userBasedTotalCount+"</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfo(\""+jsArg(ou)+"\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>");
		}else{
			
			boolean isConcurrent = EgInstallInfo.isconcurrentUserLicense;
			boolean isNamedLicense = EgInstallInfo.isnamedUserLicense;
			
			// Non-zero usage links to current-usage details as of getPreviousTime(), converted to
			// the display format.
			String dateToassigd = getPreviousTime();
			dateToassigd = DateUtil.changeDateFormat(dateToassigd,"yyyy-MM-dd HH:mm:ss", currentDateFormat);
			
			String datbasetype="NULL:"+((isNamedLicense)?"NamedUsers":(isConcurrent?"ConcurrentUser":"NotApplicable"));
			String values="<a id='mouse' onClick='ctrler.showOrgCurrentUsageDetails(\""+jsArg(datbasetype+"|"+ou+"@#@OrganizationalUnit@#@"+dateToassigd)+"\")'>"+userBasedTotalCount+"<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";
			String usedCount = values;
			userNode.put("userBased_UsedCnt", "<table><tr><td style='width:50%'>"+usedCount+"</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfo(\""+jsArg(ou)+"\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>");
			
		}
		
			// The result list holds the violation count at index 0 and a violated flag at index 1.
			// When violated, the count is shown in bold red.
			ArrayList userBasedviolationCount=new EgUsersInfo().getUserBasedviolationCount(ou);
			if(userBasedviolationCount!=null && userBasedviolationCount.size()>0){
				userviolationCount = ((Integer)userBasedviolationCount.get(0)).intValue();
				isVoilated = ((Boolean)userBasedviolationCount.get(1)).booleanValue();
			}
			if(isVoilated)
			userNode.put("userBased_license_violation", "<span style='color:red;font-weight:bold'>"+userviolationCount+"</span>");
			else
			 userNode.put("userBased_license_violation", userviolationCount);
		   
			// The peak date is wrapped in double quotes so it stays one CSV field.
			strUse=strUse+","+userBasedLicCount+","+userBasedTotalCount+","+userBasedPeakCount+","+"\""+userBasedPeakDate+"\""+","+userviolationCount;
	    }
	    if(isEndPointNames){
		int userBasedLicCountInt=Integer.parseInt(userBasedLicCount);
	    	userBasedLicCount=(userO365LicCount.equals("-1")?"-":userO365LicCount);
		   
		    	userNode.put("userBased_TotalCnt1", userBasedLicCount);
		   
		   String endPointPeakCount="-";
		   String endPointPeakDate="-";
		   String endPointPeakDateTemp="-";
		   String userBasedAvailCount="0";
		   String endPointTotalCount="0";
		int violationCnt=0;
		boolean isVoilated=false;
		String actualPeakDate="";
		// Endpoint figures share certNameIdMap and its peakCount/peakDate/Total keys with the O365
		// block below.
		HashMap peakCntAndDateMap=(certNameIdMap!=null)?(HashMap)certNameIdMap.get(ou):new HashMap();
		if(peakCntAndDateMap!=null && peakCntAndDateMap.keySet()!=null && peakCntAndDateMap.keySet().size()>0){
			Set keySet=peakCntAndDateMap.keySet();
			 Iterator sources = keySet.iterator();
			  while(sources.hasNext()){
				  String sourceKey=(String)sources.next();
				  
				  String sourceKeyValues=(String)peakCntAndDateMap.get(sourceKey);
				  if(sourceKey.equalsIgnoreCase("peakCount")){
					  endPointPeakCount=sourceKeyValues;
				   
				  }else if(sourceKey.equalsIgnoreCase("peakDate")){
					  endPointPeakDate=sourceKeyValues;
				    }else if(sourceKey.equalsIgnoreCase("Total")){
				    	endPointTotalCount=sourceKeyValues;
			  }
				  int indx=endPointTotalCount.indexOf(".");
				  if(indx >-1)
		     	  endPointTotalCount=endPointTotalCount.substring(0, indx);
			  
				  int peak=endPointPeakCount.indexOf(".");
				if(peak >-1)
					endPointPeakCount=endPointPeakCount.substring(0, peak);
				  
				  if(endPointPeakDate!=null && !endPointPeakDate.trim().equals("-")){
					  actualPeakDate=endPointPeakDate+"^";
					  endPointPeakDate=DateUtil.changeDateFormat(endPointPeakDate,"yyyy-MM-dd HH:mm:ss", currentDateFormat);
					  actualPeakDate=actualPeakDate+endPointPeakDate;
					  
					  endPointPeakDateTemp="<a id='mouse' onClick='ctrler.showHourlyGraphForendPointsGroup(\""+jsArg(actualPeakDate)+"\",\"User\",\""+jsArg(ou)+"\")'>"+endPointPeakDate+"<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";
					  
				  }
				  
			  }
		}
		
		   if(endPointPeakCount.equals("-")||endPointPeakCount.equals("0")){
			   userNode.put("userBased_PeakCnt1", endPointPeakCount);
		   }else{
			   userNode.put("userBased_PeakCnt1", endPointPeakCount+"~"+"endpointname"+":"+"EndpointNames"+"|"+ou+"@#@OrganizationalUnit@#@"+endPointPeakDate);
		   } 
		   userNode.put("userBased_PeakDate1", endPointPeakDateTemp);
		
		 if(endPointTotalCount.equals("-")||endPointTotalCount.equals("0")){
			 userNode.put("userBased_UsedCnt1", "<table><tr><td style='width:50%'>"+endPointTotalCount+"</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfoForEndpoint(\""+jsArg(ou)+"\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>");
					}else{
					
					String dateToassigd = getPreviousTime();
					dateToassigd = DateUtil.changeDateFormat(dateToassigd,"yyyy-MM-dd HH:mm:ss", currentDateFormat);
					
					
					String datbasetype="endpointname:EndpointNames";
					String values="<a id='mouse' onClick='ctrler.showOrgCurrentUsageDetails(\""+jsArg(datbasetype+"|"+ou+"@#@OrganizationalUnit@#@"+dateToassigd)+"\")'>"+endPointTotalCount+"<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";
					String usedCount = values;
					
					userNode.put("userBased_UsedCnt1", "<table><tr><td style='width:50%'>"+usedCount+"</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfoForEndpoint(\""+jsArg(ou)+"\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>");
					}
		
			ArrayList userviolationCountlist=new EgEndPointsInfo().getUserviolationCount(ou);
			if(userviolationCountlist!=null && userviolationCountlist.size()>0){
				violationCnt = ((Integer)userviolationCountlist.get(0)).intValue();
				isVoilated = ((Boolean)userviolationCountlist.get(1)).booleanValue();
			}
			if(isVoilated)
			userNode.put("endPoint_license_violation", "<span style='color:red;font-weight:bold'>"+violationCnt+"</span>");
			else
			 userNode.put("endPoint_license_violation", violationCnt);
			
		   // Each enabled license block appends its own five columns, so the CSV column count
		   // depends on the license flags.
		   strUse=strUse+","+userBasedLicCount+","+endPointTotalCount+","+endPointPeakCount+","+"\""+endPointPeakDate+"\""+","+violationCnt;
	    }
	    if(iso365Lic){
		int userBasedLicCountInt=Integer.parseInt(userBasedLicCount);
	    	userBasedLicCount=(userO365LicCount.equals("-1")?"-":userO365LicCount);
		   
		    	userNode.put("userBased_TotalCnt2", userBasedLicCount);
		   
		   String endPointPeakCount="-";
		   String endPointPeakDate="-";
		   String endPointTotalCount="0";
		   String userviolationCount="0";
		int violationCnt=0;
		boolean isVoilated=false;
		// Unlike the endpoint block, this block converts the peak date without a graph link and
		// does not produce the "^" form.
		HashMap peakCntAndDateMap=(certNameIdMap!=null)?(HashMap)certNameIdMap.get(ou):new HashMap();
		if(peakCntAndDateMap!=null && peakCntAndDateMap.keySet()!=null && peakCntAndDateMap.keySet().size()>0){
			Set keySet=peakCntAndDateMap.keySet();
			 Iterator sources = keySet.iterator();
			  while(sources.hasNext()){
				  String sourceKey=(String)sources.next();
				  
				  String sourceKeyValues=(String)peakCntAndDateMap.get(sourceKey);
				  if(sourceKey.equalsIgnoreCase("peakCount")){
					  endPointPeakCount=sourceKeyValues;
				   
				  }else if(sourceKey.equalsIgnoreCase("peakDate")){
					  endPointPeakDate=sourceKeyValues;
				    }else if(sourceKey.equalsIgnoreCase("Total")){
				    	endPointTotalCount=sourceKeyValues;
			  }
				  int indx=endPointTotalCount.indexOf(".");
				  if(indx >-1)
		     	  endPointTotalCount=endPointTotalCount.substring(0, indx);
			  
				  int peak=endPointPeakCount.indexOf(".");
				if(peak >-1)
					endPointPeakCount=endPointPeakCount.substring(0, peak);
				  
				  if(endPointPeakDate!=null && !endPointPeakDate.trim().equals("-")){
					  endPointPeakDate=DateUtil.changeDateFormat(endPointPeakDate,"yyyy-MM-dd HH:mm:ss", currentDateFormat);
				  }
				  
			  }
		}
		   
			ArrayList userviolationCountlist=new EgMsUsersInfo().getO365UserviolationCount(ou);
			if(userviolationCountlist!=null && userviolationCountlist.size()>0){
				violationCnt = ((Integer)userviolationCountlist.get(0)).intValue();
				isVoilated = ((Boolean)userviolationCountlist.get(1)).booleanValue();
			}
			if(isVoilated)
			userNode.put("o365_license_violation", "<span style='color:red;font-weight:bold'>"+violationCnt+"</span>");
			else
			 userNode.put("o365_license_violation", violationCnt);
			
			 if(endPointPeakCount.equals("-")||endPointPeakCount.equals("0")){
				   userNode.put("userBased_PeakCnt2", endPointPeakCount);
			   }else{
				   userNode.put("userBased_PeakCnt2", endPointPeakCount+"~"+"msusername"+":"+"MSUser"+"|"+ou+"@#@OrganizationalUnit@#@"+endPointPeakDate);
			   } 
			userNode.put("userBased_PeakDate2", endPointPeakDate);
		
		 if(endPointTotalCount.equals("-")||endPointTotalCount.equals("0")){
			 userNode.put("userBased_UsedCnt2", "<table><tr><td style='width:50%'>"+endPointTotalCount+"</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfoForMsUsers(\""+jsArg(ou)+"\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>");
					}else{
					
					String dateToassigd = getPreviousTime();
					dateToassigd = DateUtil.changeDateFormat(dateToassigd,"yyyy-MM-dd HH:mm:ss", currentDateFormat);
					
					
					String datbasetype="msusername:MSUser";
					String values="<a id='mouse' onClick='ctrler.showOrgCurrentUsageDetails(\""+jsArg(datbasetype+"|"+ou+"@#@OrganizationalUnit@#@"+dateToassigd)+"\")'>"+endPointTotalCount+"<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";
					String usedCount = values;
					
					userNode.put("userBased_UsedCnt2", "<table><tr><td style='width:50%'>"+usedCount+"</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfoForMsUsers(\""+jsArg(ou)+"\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>");
					}
			
		   strUse=strUse+","+userBasedLicCount+","+endPointTotalCount+","+endPointPeakCount+","+"\""+endPointPeakDate+"\""+","+violationCnt;
	    }
		   HashMap actualNwMap=certUsage.getNetworkDevicesDetailsForUser();
		String usedMonitorNetwork= (String)actualNwMap.get("Used");
			int usedMonitorNetworkInt= Integer.parseInt(usedMonitorNetwork);
			int systemUplinkIdInt= Integer.parseInt(systemUplinkId);
			// Network availability = allowed - used, e.g. 50 - 12 = 38. Unlimited shows "-".
			String systemUplinkIdStr=(systemUplinkId.equals("-1")?"-":String.valueOf(systemUplinkIdInt-usedMonitorNetworkInt));
			systemUplinkId=(systemUplinkId.equals("-1")?"-":systemUplinkId);
		userNode.put("nwDev_TotalCnt", systemUplinkId);
		userNode.put("nwDev_UsedCnt", usedMonitorNetwork+"@#@"+ou+"@#@Network device");
		userNode.put("nwDev_AvailCnt", systemUplinkIdStr);	
		strUse=strUse+","+systemUplinkId+","+usedMonitorNetwork+","+systemUplinkIdStr;
		
		ArrayList users1 = this.getAllSubOrgsAndUsers(ou);
		String usersCount="0";
	    if(users1!=null&&users1.size()>0) {
		// The list includes ou itself, so it is removed before counting. Four entries give a used
		// count of 3.
		users1.remove(ou);
		usersCount=String.valueOf(users1.size());
	    }
		int usersCountInt=Integer.parseInt(usersCount);
		int totalUserCountInt=Integer.parseInt(totalUserCount);
		// Available users = total - used, and it may go negative. Unlimited shows "-".
		String totalUserCountClone=(totalUserCount.equals("-1")?"-":String.valueOf(totalUserCountInt-usersCountInt));
		totalUserCount=(totalUserCount.equals("-1")?"-":totalUserCount);
		userNode.put("userCnt_TotalCnt", totalUserCount);
		userNode.put("userCnt_UsedCnt", usersCount+"@#@"+ou+"@#@Monitor users");
		userNode.put("userCnt_AvailCnt", totalUserCountClone);
		strUse=strUse+","+totalUserCount+","+usersCount+","+totalUserCountClone;
		// "#" ends each CSV row.
		csvDataCert.add(strUse+"#");
		
		if(!csvDataCert.isEmpty())
		{
			// csvDataCert is local to this call, so the stored CSV data is replaced only when it
			// does not already contain this list.
			if(!getCsvDataForLicenseUsage().contains(csvDataCert))
			setCsvDataForLicenseUsage(csvDataCert);
		}
		// Children were built by the recursive call above and are attached only after this node is
		// complete.
		userNode.put("children", uresultNode);
		resultUserNode.add(userNode);
	}
	
	return resultUserNode;
	}

	/**
	 * Encodes a value for use inside a double-quoted JavaScript string
	 * placed in an HTML event handler attribute.
	 */
	private static String jsArg(String value) {
		// A null value gives the bare text null, which ends up inside the surrounding quotes.
		if (value == null) {
			return "null";
		}
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Quotes, the backslash and the HTML-significant characters are escaped so the value
			// cannot close the JS string or the single-quoted attribute. Control characters and
			// U+2028/U+2029 are escaped because they end a JS string literal.
			if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == 0x2028 || c == 0x2029) {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
