package com.eg;

import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Builds the per-unit license usage rows. The static flags below are read once, when the class is
 * initialized.
 */
public class EgUuidInfo {

	IniFile userCompMapIni = null;
	private static boolean isMgrConcUserBased = EgInstallInfo.isconcurrentUserLicense;
	private static boolean isUserBasedLicense = new EgUsersInfo().isUserBasedLicense();
	private ArrayList availUsersList = null;
	private String currentDateFormat = getCurrentDateFormat();
	private static ConcurrentHashMap allOUExpiryMap=new ConcurrentHashMap();
	EgCertUsage certUsage = null;

	/*
	 * Builds the license usage tree of the organizational units below orgUnit. defaultCounts holds the
	 * allowed counts used when no entry is stored for a unit: total, basic, premium, network devices,
	 * user based and monitor users.
	 */
	public JSONArray buildOULicenseUsageTreeJson(String orgUnit,boolean rootLevel,ArrayList availUserList,HashMap licenseUserviolationData,ArrayList defaultCounts) {
		// A null unit yields null rather than an empty array. A unit with no mapping yields an
		// empty array.
		if(orgUnit==null)
		{
			return null;
		}
		if(certUsage==null)
		{
			this.certUsage = new EgCertUsage();
		}
		 initUserComp();
	     String isMonitorsConsolidated="";
		List monitorsMapArr = new ArrayList();

		JSONArray monitorsMapRootArr = new JSONArray();
		ArrayList subOrgs = (ArrayList) (getAllOrgOuMapping()).get(orgUnit);
		if(subOrgs==null)
		{
			subOrgs=new ArrayList();
		}
		int ouLength=subOrgs.size();
		for (int i = 0; i < ouLength; i++) {
			
			String organname = (String) subOrgs.get(i);
			if(!rootLevel)
			{
				// Below the root level, skip the organizations not flagged in the expiry map.
				boolean showOrg=((Boolean)allOUExpiryMap.get(organname)).booleanValue();
				// When rootLevel is false, every sub-unit needs an entry in allOUExpiryMap,
				// because unboxing a missing entry throws NullPointerException.
				if(!showOrg)continue;
			}
			// rootLevel is passed down unchanged, so each level below filters by the same rule as
			// this one.
			JSONArray monitorsMapArrNode = buildOULicenseUsageTreeJson(organname,rootLevel,availUserList,licenseUserviolationData,defaultCounts);
			JSONObject rootNode = new JSONObject();
			String organVal=organname;
			String posnSamlSSO="samlsso/";
			int startSamlSSO;
			// The label drops the prefix: "samlsso/name" becomes "name (SAML)", and "a/Grp/b"
			// becomes "a/b (Group)".
			if ((organname).startsWith(posnSamlSSO)) {//Checking for SAML sso users
				startSamlSSO=organname.indexOf("/");
				organVal=organname.substring(startSamlSSO+1)+" (SAML)";
			}else if(organname.indexOf("/")!=-1 && organname.indexOf("/Grp/")!=-1){
				   String posnGrp="/Grp/";
				   startSamlSSO=organname.indexOf(posnGrp);
				   String orgLeg=organname.substring(0,startSamlSSO);
				   String orgGrp=organname.substring(startSamlSSO+posnGrp.length());
				   organVal=orgLeg+"/"+orgGrp+" (Group)";
			   }
			rootNode.put("id", organname);
			rootNode.put("UserID", organVal);
			rootNode.put("name", organname);
			rootNode.put("iconCls", "iconOtherUsers");
			rootNode.put("expanded", true);
			// defaultCounts must hold at least six String entries. A value of "-1" means unlimited
			// and is shown as "-".
			String totalMon = (String) defaultCounts.get(0);
			String totalBasic = (String) defaultCounts.get(1);
			String totalPrem = (String) defaultCounts.get(2);
			String networkDevices = (String) defaultCounts.get(3);
			String totalUserBased = (String) defaultCounts.get(4);
			String totalUsers = (String) defaultCounts.get(5);
			List data = new ArrayList();
			if(!availUsersList.contains(organname))
			{
				// The first org name with a non-empty stored entry supplies the counts. Later
				// names are not read.
				List partners = getOrgNames(organname, false);
				for (int p = 0; p < partners.size(); p++) {
					String orgNam = partners.get(p).toString().trim();
						String strEncryptedNoOfUsers = userCompMapIni.getValue("Users_Allowed_Count", orgNam);
						if (strEncryptedNoOfUsers != null && strEncryptedNoOfUsers.length() > 0) {
							data = StringUtils.egTokenizer(EgCrypt.decrypt(strEncryptedNoOfUsers), "#");
							break;
						}
				}
			}else{
				String strEncryptedNoOfUsers = userCompMapIni.getValue("Users_Allowed_Count", organname);
				data = StringUtils.egTokenizer(EgCrypt.decrypt(strEncryptedNoOfUsers), "#");
			}
			
			if (data != null && data.size() > 0) {
				
				// Stored counts: total, basic, network devices, [user based,] monitor users
				totalMon = data.get(0).toString();
				totalBasic = data.get(1).toString();
				networkDevices = data.get(2).toString();

				// Stored entries have four fields (total, basic, network, users) or five (with
				// user based before users). With a user-based license, the entry must have five
				// fields, or get(4) throws.
				if (!isUserBasedLicense && data.size() != 5) {
					totalUserBased = "0";
					totalUsers = data.get(3).toString();
				} else {
					totalUserBased = data.get(3).toString();
					totalUsers = data.get(4).toString();
				}
				int tMon=Integer.parseInt(totalMon);
				int tBasic=Integer.parseInt(totalBasic);
				// Premium is total minus basic unless either is unlimited. For example, 100 and 60
				// give 40.
				totalPrem=String.valueOf(((tMon > -1) && (tBasic > -1)) ? (tMon-tBasic):-1);
			}

			certUsage.setUserName(organname);
			HashMap defaultSiteMappedGrps=new HashMap();
			
			List siteMappedUsers=getOrgNames(organname);
			String siteNames = organname;
			 if(siteMappedUsers!=null)
			 {
				siteNames = "";
		        // The list is walked from last to first, so [B, A] gives "A->B". An empty list
		        // falls back to the unit name.
		        for(int o=siteMappedUsers.size()-1;o>=0;o--){
		        	String orgLevel = (String)siteMappedUsers.get(o);
		        	siteNames = siteNames+ orgLevel + "->";
		           }
				
		        int len=siteNames.length();
				if(len>0)
					{
						siteNames=(siteNames.endsWith("->"))?siteNames.substring(0, len-2):siteNames;
					}
				else
				{
					siteNames=organname;
				}
			 }
			
			
			// Total monitors
			String totalMonUsed = (String) certUsage.getTotalMonitorsDetailsForUser().get("Used");
			// Every count is parsed before its "-1" is replaced by "-", since parseInt would throw
			// on "-". The same order is kept for basic, user based, network and users.
			int tMon=Integer.parseInt(totalMon);
			int tMonUsed=Integer.parseInt(totalMonUsed);
			// This is not clamped, so 50 allowed and 55 used gives -5.
			String totalMonAvail=(totalMon.equals("-1"))?"-":String.valueOf(tMon-tMonUsed);
			totalMon=(totalMon.equals("-1"))?"-":totalMon;
			
			rootNode.put("totMons_TotalCnt", totalMon);
			rootNode.put("totMons_UsedCnt", totalMonUsed+"@#@"+organname+"@#@"+"Total Monitors");
			rootNode.put("totMons_AvailCnt", totalMonAvail);
			String pmText = siteNames+","+totalMon+","+totalMonUsed+","+totalMonAvail;
			

			/*
			 * Basic and premium monitors
			 */
			String totalPremUsed = (String) certUsage.getPremiumMonitorsDetailsForUser().get("Used");
			int premMon=Integer.parseInt(totalPremUsed);
			String totalBasicUsed = (String) certUsage.getBasicMonitorsDetailsForUser().get("Used");
			int tBasicUsed=Integer.parseInt(totalBasicUsed);
			// basic monitors used beyond the basic limit are counted as premium monitors
			if(!totalBasic.equals("-1")){
				int tBasic = Integer.parseInt(totalBasic);
				if(tBasicUsed>tBasic)
				{
					premMon=premMon+(tBasicUsed-tBasic);
					tBasicUsed=tBasic;
					totalPremUsed = String.valueOf(premMon);
					totalBasicUsed=String.valueOf(tBasicUsed);
				}
			}
                
			int tBasic=Integer.parseInt(totalBasic);
			int avail=tBasic-tBasicUsed;
			// Clamped at zero, unlike the other available counts.
			avail=(avail<0)?0:avail;
			String totalBasicAvail=(totalBasic.equals("-1"))?"-":String.valueOf(avail);
			totalBasic=(totalBasic.equals("-1"))?"-":totalBasic;
			rootNode.put("basMons_TotalCnt", totalBasic);
			rootNode.put("basMons_UsedCnt", totalBasicUsed+"@#@"+organname+"@#@"+"Basic Monitors");
			rootNode.put("basMons_AvailCnt", totalBasicAvail);

			pmText = pmText + "," + totalBasic + "," + totalBasicUsed + "," + totalBasicAvail;
			
			// This uses the adjusted premium usage. With 100 total, 60 basic and 8 premium used,
			// it gives 32.
			String totalPremAvail=(totalPrem.equals("-1"))?"-":String.valueOf((tMon-tBasic-premMon));
			
			totalPrem=(totalPrem.equals("-1"))?"-":totalPrem;
			//if the total count is limited but the basic mon count is unlimited, premium mon count is shown as unlimited
			if(tMon>-1 && tBasic==-1){
				totalPrem="-";
				totalPremAvail="-";
			}
			
			rootNode.put("premMons_TotalCnt", totalPrem);
			rootNode.put("premMons_UsedCnt", totalPremUsed+"@#@"+organname+"@#@"+"Premium Monitors");
			rootNode.put("premMons_AvailCnt", totalPremAvail);

			pmText = pmText + "," + totalPrem + "," + totalPremUsed + "," + totalPremAvail;
			
			
			// User based Monitors
			if (isUserBasedLicense) {
				int userBased=Integer.parseInt(totalUserBased);
				// Available user-based count is measured against total monitors used, not against
				// user-based usage.
				String availCnt=(totalUserBased.equals("-1"))?"-":String.valueOf(userBased-tMonUsed);
				totalUserBased=(totalUserBased.equals("-1"))?"-":totalUserBased;
				
				rootNode.put("userBased_TotalCnt", totalUserBased);
				String toalUserBasedUsed="0";
				String peakCount = "-";
				String peakDate = "-";
				String userBasedPeakDate = "";
				String peakDateText = "-";
				// A null violation map gives an empty map. A unit missing from it gives null, and
				// the loop is skipped.
				HashMap concurrentUsageData = licenseUserviolationData!=null ? (HashMap)(licenseUserviolationData.get(organname)) : new HashMap();
				if(concurrentUsageData!=null){
					for (String key1 : (Set<String>) concurrentUsageData.keySet())
					{
						String value1 = (String)concurrentUsageData.get(key1);
						if(key1.equalsIgnoreCase("peakCount"))
						{
							peakCount = value1;
						}
						else if(key1.equalsIgnoreCase("peakDate"))
						{	
							peakDate = value1;
						}
						else if(key1.equalsIgnoreCase("Total"))
						{
							toalUserBasedUsed = value1;
						}
						
						// Fractional parts are cut, so "12.0" becomes "12".
						int tot = toalUserBasedUsed.indexOf(".");
						if(tot>-1)
						{
							toalUserBasedUsed=toalUserBasedUsed.substring(0, tot);
						}
						 tot = peakCount.indexOf(".");
						if(tot>-1)
						{
							peakCount=peakCount.substring(0, tot);
						}
						
						if(peakDate!=null && !peakDate.trim().equals("-"))
						{
							String correctPeakDate = getCorrectDateForLicInfo(peakDate);
							userBasedPeakDate = correctPeakDate + "^";
							peakDate = DateUtil.changeDateFormat(correctPeakDate, "yyyy-MM-dd HH:mm:ss", currentDateFormat);
							userBasedPeakDate = userBasedPeakDate + peakDate;
						// This flag was captured at class initialization. Lines 262 and 283 read
						// the current value instead.
						if (isMgrConcUserBased) {
							peakDateText = "<a id='mouse' onClick='ctrler.showHourlyGraphForGroup(\"" + userBasedPeakDate + "\",\"User\",\""+escapeJsString(organname)+"\")'>"+ peakDate +"<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";
						} else {
							peakDateText = peakDate;
						}
						}
						
					}
				}
					if (!peakCount.equals("-") && !peakCount.equals("0")) {
						boolean isConcurrentBased = EgInstallInfo.isconcurrentUserLicense;
						boolean isNamedBased = EgInstallInfo.isnamedUserLicense;
						String typeStr = "NotApplicable";
						if(isConcurrentBased)
						{
							typeStr = "ConcurrentUser";
						}
						// Named users is checked second, so it wins when both flags are set.
						if(isNamedBased)
						{
							typeStr = "NamedUsers";
						}
						rootNode.put("userBased_PeakCnt", peakCount + "~NULL:" + typeStr + "|" + organname + "@#@OrganizationalUnit@#@" + peakDate);
					}
					else
					{
						rootNode.put("userBased_PeakCnt", peakCount);
					}
				 rootNode.put("userBased_PeakDate", peakDateText);
					
						if (!toalUserBasedUsed.equalsIgnoreCase("-") && !toalUserBasedUsed.equals("0")){
							
							boolean isConcurrentBased = EgInstallInfo.isconcurrentUserLicense;
							boolean isNamedBased = EgInstallInfo.isnamedUserLicense;
							String strDate = DateUtil.changeDateFormat(getPreviousTime(), "yyyy-MM-dd HH:mm:ss", currentDateFormat);
							String typeStr = "NotApplicable";
							if(isConcurrentBased)
							{
								typeStr = "ConcurrentUser";
							}
							if(isNamedBased)
							{
								typeStr = "NamedUsers";
							}
							strDate = "NULL:" + typeStr + "|" + organname + "@#@OrganizationalUnit@#@" + strDate;
							// strDate embeds the unit name, so it is escaped before going into the
							// onClick string.
							String strCon = "<a id='mouse' onClick='ctrler.showOrgCurrentUsageDetails(\""+escapeJsString(strDate)+"\")'>"+toalUserBasedUsed+"<img src='/final/images/spacer.gif' style='cursor:hand'/></a>";
						rootNode.put("userBased_UsedCnt", "<table><tr><td style='width:50%'>"+strCon+"</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfo(\""+escapeJsString(organname)+"\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>");
						}
						else{
					rootNode.put("userBased_UsedCnt", "<table><tr><td style='width:50%'>"+toalUserBasedUsed+"</td><td style='width:50%'>&nbsp;&nbsp;&nbsp;&nbsp;<a id='mouse' onClick='ctrler.showGraphOrgOUInfo(\""+escapeJsString(organname)+"\")'><img src='/final/images/spacer.gif' style='cursor:hand;vertical-align:text-bottom;' class='iconLineChart' title='Graph'/></a></td></tr></table>");
				}
								
				int vColor = 0 ;
				// Element 0 is the violation count and element 1 is whether to highlight it in
				// red.
				ArrayList licInfoColor = new EgUsersInfo().getUserBasedviolationCount(organname);
				boolean usageColor = false;
				if(licInfoColor!=null && licInfoColor.size()>0)
				{
					vColor = (Integer)licInfoColor.get(0);
					usageColor = (Boolean)licInfoColor.get(1);
				}
				String colorTxt = "<span style='color:red;font-weight:bold'>"+vColor+"</span>";
				if(usageColor)
				{
					 rootNode.put("userBased_license_violation", colorTxt);
				}
				else
				{
					rootNode.put("userBased_license_violation", vColor);
				}
				
				// The peak date is quoted so that a comma in the formatted date stays in one CSV
				// field.
				pmText = pmText + "," + totalUserBased + "," + toalUserBasedUsed +","+peakCount+",\""+peakDate +"\","+vColor;

			}

			// Network devices
			String totalNWUsed = (String) certUsage.getNetworkDevicesDetailsForUser().get("Used");
			int nwUsed=Integer.parseInt(totalNWUsed);
			int tnw=Integer.parseInt(networkDevices);
			String availNW=(networkDevices.equals("-1"))?"-":String.valueOf(tnw-nwUsed);
			networkDevices=(networkDevices.equals("-1"))?"-":networkDevices;
			//NETWORK DEVICE INFORMATION
			rootNode.put("nwDev_TotalCnt", networkDevices);
			rootNode.put("nwDev_UsedCnt", totalNWUsed+"@#@"+organname+"@#@"+"Network device");
			rootNode.put("nwDev_AvailCnt", availNW);

			String nwDevText = pmText + "," + networkDevices + "," + totalNWUsed + "," + availNW;
			
			
			// Monitor Users		
			ArrayList subOrgUsers = getAllSubOrgsAndUsers(organname);
			String totalUsersUsed = "0";
			if(subOrgUsers!=null && subOrgUsers.size()>0)
			{
				// The unit itself is removed so only its sub-units and users are counted: [unit,
				// u1, u2] gives 2. Only the first occurrence is removed.
				subOrgUsers.remove(organname);
				totalUsersUsed=String.valueOf(subOrgUsers.size());
			}
			
		
			int tUsr=Integer.parseInt(totalUsersUsed);
			int tUsrs=Integer.parseInt(totalUsers);
			String availUsr=(totalUsers.equals("-1"))?"-":String.valueOf(tUsrs-tUsr);
			totalUsers=(totalUsers.equals("-1"))?"-":totalUsers;
			//MONITOR USER INFORMATION
			rootNode.put("userCnt_TotalCnt", totalUsers);
			rootNode.put("userCnt_UsedCnt", totalUsersUsed+"@#@"+organname+"@#@"+"Monitor users");
			rootNode.put("userCnt_AvailCnt", availUsr);

			String nwUserText = nwDevText + "," + totalUsers + "," + totalUsersUsed + "," + availUsr;
			

			// Each row ends with "#". The list collects one row per unit at this level.
			monitorsMapArr.add(nwUserText+"#");
			
			if(!monitorsMapArr.isEmpty())
			{
				if(!getCsvDataForLicenseUsage(). contains(monitorsMapArr))
				{
					setCsvDataForLicenseUsage(monitorsMapArr);
				}
			}          
			// Children come from the recursive call on line 59 and may be an empty array.
			rootNode.put("children", monitorsMapArrNode);

			monitorsMapRootArr.add(rootNode);
		}
		return monitorsMapRootArr;
	}

	/*
	 * Encodes a value for a double-quoted JavaScript string inside a single-quoted HTML attribute.
	 */
	private static String escapeJsString(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
