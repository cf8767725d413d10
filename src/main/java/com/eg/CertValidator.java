/*
 * Decides whether one more monitored component may be added under the licence limits read from
 * EgMemInfo, and reports how much room is left. The constructor copies the limits and the basic
 * and external type lists once. checkMonitor then routes a licence string of the form
 * type:host:... through, in order, the cert-check, user-based, EUC end-point and O365 exemptions,
 * and then through the basic, network-device or application and premium checks, and finally the
 * monitored-target check. The premium and basic host sets are rebuilt from discovery data on every
 * call, with internal agents removed and external agents counted as premium. A limit of -1 means
 * unlimited throughout.
 */
package com.eg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class CertValidator{
	/**
	 * Licence limits captured at construction; -1 means unlimited, and allowedPremiumCnt is
	 * derived from the total and basic limits in the constructor.
	 */
	private int allowedTotalCnt = 0,allowedBasicCnt = 0,allowedPremiumCnt = 0, allowedNetworkDevicesCnt = 0;
	private int allowedApplications = 0, allowedMonitorTrgts = 0;
	private EgDiscInfo discInfo = new EgDiscInfo("manager");
	private EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
	private EgExternalInfo extInfo = new EgExternalInfo("manager");
	
	private EgServicesInfo servicesInfo = new EgServicesInfo("manager");
	/**
	 * Read once from servicesInfo; when true, hosts belonging to user-based component types and
	 * their internal agents are left out of the application, target, basic and premium counts.
	 */
	boolean intAgentCheck = false;
	
	private EgUsersInfo usersInfo = new EgUsersInfo();

	/**
	 * Component types counted as basic and as external (network-device) servers; any other type is
	 * treated as an application and premium.
	 */
	private ArrayList basicTypes = new ArrayList(), externalTypes = new ArrayList(); 
	

	public CertValidator(){
		allowedTotalCnt = EgMemInfo.agents;
		allowedBasicCnt = EgMemInfo.basicAgents;

		// Premium limit derivation, for example total 10 and basic 4 gives premium 6; unlimited
		// basic gives premium equal to the total (10); an unlimited total keeps premium unlimited.
		if(allowedTotalCnt == -1){	
			allowedPremiumCnt = -1;
		}else{
			if(allowedBasicCnt == -1){	
				allowedPremiumCnt = allowedTotalCnt;
			}else{
				allowedPremiumCnt = allowedTotalCnt - allowedBasicCnt;
			}
		}
		allowedNetworkDevicesCnt = EgMemInfo.networkDevices;
		allowedApplications = EgMemInfo.applications;
		allowedMonitorTrgts = EgMemInfo.targets;
		basicTypes = EgInstallInfo.getBasicTypes();
		String [] externalServerTypes = specsInfo.getAllExternalServerTypes(); 
		externalTypes = new ArrayList(Arrays.asList(externalServerTypes));
		intAgentCheck = servicesInfo.isInternalAgentCertEnabled();
	}

	/**
	 * Returns 1 when the component may be added, otherwise a violation code: 2 total or basic, 3
	 * network device, 4 application, 5 premium, 6 monitored targets, 7 user-based, 8 EUC users, 9
	 * Microsoft users. A lic without a colon makes indexOf return -1 and substring throw.
	 */
	public int checkMonitor(String lic){
		String type = lic.substring(0, lic.indexOf(":"));
		// h is everything after the first colon, so for "Generic_server:gen:NULL" it is
		// "gen:NULL".
		String h = lic.substring(lic.indexOf(":") + 1);
		// Types in the decrypted cert-check list bypass every limit.
		ArrayList certTypes = getCertCheckTypes();
		if(certTypes.contains(type)){
			return 1;
		}
		// Under a user-based licence, user-based types (and, with intAgentCheck, hosts of such
		// types) are judged only by the user violation flag and skip the count checks below.
		if(usersInfo.isUserBasedLicense()){
			ArrayList userbased = usersInfo.getAllUserBasedCompTypes();
			ArrayList listWithHosts = discInfo.getAllHostsOfTypes(userbased);
			if((userbased.contains(type)) || (intAgentCheck && listWithHosts.contains(h))){
				if(usersInfo.isUserViolationOccured()){
					return 7;
				}else{
					return 1;
				}
			}
		}
		
		if(EgInstallInfo.isEUCEndPointsLicense){
			EgEndPointsInfo epInfo = new EgEndPointsInfo();
			ArrayList userbased = epInfo.getEUCEndPointTypes();
			if(userbased.contains(type)){
				if(epInfo.isEUCUsersViolationOccured()){
					return 8;
				}else{
					return 1;
				}
			}
		}
		
		if(EgInstallInfo.isO365UsersLicense){
			EgMsUsersInfo msUsersInfo = new EgMsUsersInfo();
			ArrayList userbased = msUsersInfo.getMsTypes();
			if(userbased.contains(type)){
				if(msUsersInfo.isMsUserViolationOccured()){
					return 9;
				}else{
					return 1;
				}
			}
		}
		
		// Exactly one of the basic, network-device or application branches runs for a type; only
		// the application branch adds the premium check, whose codes 2 or 5 are passed through
		// unchanged.
		if(basicTypes.contains(type)){
			if(!checkBasicMonitor(lic)){
				return 2;
			}
		}else if(externalTypes.contains(type)){
			if(!checkNetworkDevice()){
				return 3;
			}
		}else{
			if(!checkApplication()){
				return 4;
			}
			int r = checkPremiumMonitor(lic);
			if(r != 1){
				return r;
			}
		}
		// Reached by every type that passed its branch, so the target limit applies to basic,
		// network and application components alike.
		if(!checkMonitoredTargets(lic)){
			return 6;
		}
		return 1;
	}

	/**
	 * Lighter variant used when a nick is supplied: with intAgentCheck and a user-based licence, a
	 * user-based type or a nick that is a host of a user-based type is accepted at once. Otherwise
	 * only non-basic types need a free application slot, then the target limit is checked. Returns
	 * 1, 4 or 6.
	 */
	public int checkMonitor(String lic, String nick){
		String type = lic.substring(0, lic.indexOf(":"));
		if(intAgentCheck){
			ArrayList userbased = usersInfo.getAllUserBasedCompTypes();
			if(usersInfo.isUserBasedLicense() && userbased.contains(type)){
				return 1;
			}else{
				if(usersInfo.isUserBasedLicense() && !userbased.contains(type)){
				ArrayList listWithHosts = discInfo.getAllHostsOfTypes(userbased);
				if(listWithHosts.contains(nick))
					return 1;
				}
			}
		}
		if(!basicTypes.contains(type)){
			if(!checkApplication()){
				return 4;
			}
		}
		if(!checkMonitoredTargets(lic)){
			return 6;
		}
		return 1;
	}


	/**
	 * Returns true when the host in lic (the second colon field) may be monitored as basic. The
	 * lic must contain at least two colons or substring throws.
	 */
	public boolean checkBasicMonitor(String lic){
		if(allowedTotalCnt == -1){	
			return true;
		}
		int ci = lic.indexOf(":");
		String type = lic.substring(0, ci);
		String nlic = lic.substring(ci+1);
		String host = nlic.substring(0, nlic.indexOf(":"));
		ArrayList premiumList = getCurrPremiumList();
		// A host already counted as premium or basic uses no new slot.
		if(premiumList.contains(host)){
			return true;
		}
		ArrayList basicList = getCurrBasicsList();
		if(basicList.contains(host)){
			return true;
		}
		int currentBasicCnt = basicList.size();
		int currentPremiumCnt = premiumList.size();
		// With unlimited basic, basics may take whatever the total leaves after premiums: total 10
		// and 3 premiums allow up to 7 basics, so 6 current basics returns true.
		if(allowedBasicCnt == -1){
			if((allowedTotalCnt - currentPremiumCnt) > currentBasicCnt){
				return true;
			}
		}else{
			// Unused premium slots may also hold basics: total 10, basic 4 (premium 6), 5 premiums
			// and 4 basics give possiblePremiumCnt 1, and 4 < 4 + 1 returns true.
			int possiblePremiumCnt = allowedPremiumCnt - currentPremiumCnt;
			if((currentBasicCnt) < (allowedBasicCnt + possiblePremiumCnt)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns 1 when the host in lic may be added as premium, 2 when the total limit is reached
	 * (unlimited-basic case) or 5 when the premium limit is reached.
	 */
	public int checkPremiumMonitor(String lic){
		if(allowedTotalCnt == -1){	//Unlimited
			return 1;
		}
		int ci = lic.indexOf(":");
		String type = lic.substring(0, ci);
		String nlic = lic.substring(ci+1);
		String host = nlic.substring(0, nlic.indexOf(":"));
		ArrayList premiumList = getCurrPremiumList();
		ArrayList basicList = getCurrBasicsList();
		if(premiumList.contains(host)){
			return 1;
		}
		int currentPremiumCnt = premiumList.size();
		// Counts basics only for hosts not already premium, so no host is counted twice.
		basicList.removeAll(premiumList);
		int currentBasicCnt = basicList.size();
		// With unlimited basic, premiums and basics share the total: total 10 with 4 premiums and
		// 6 basics gives 10, not below 10, so 2 is returned.
		if(allowedBasicCnt == -1){
			//Unlimited Basic
			if((currentBasicCnt + currentPremiumCnt) < allowedTotalCnt){
				return 1;
			}else{
				return 2;	//Total violation
			}
		}else{
			if(allowedPremiumCnt > currentPremiumCnt){
				return 1;
			}else{
				return 5;	//Premium Violation
			}
		}
	}

	/**
	 * True while the number of discovered network devices is below the limit; the device being
	 * added is not looked up, so an already-known device still needs a free slot.
	 */
	public boolean checkNetworkDevice(){
		if(allowedNetworkDevicesCnt == -1){	//Unlimited
			return true;
		}
		ArrayList networkList = discInfo.getAllNetworkDevices();
		int currentCnt = networkList.size();
		if (allowedNetworkDevicesCnt > currentCnt){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * True while the deduplicated application list (type:nick entries from getAllApps) is shorter
	 * than the limit.
	 */
	public boolean checkApplication(){
		if(allowedApplications == -1){	//Unlimited
			return true;
		}
		ArrayList list = getAllApps(false);
		if(allowedApplications > list.size()){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * External agent hosts counted as premium; under a user-based licence with the external check
	 * on, agents that are hosts of user-based types are dropped.
	 */
	private String[] getAllExternalAgents(){
		String [] externalAgents = extInfo.getAllExternalAgents();
		if(!usersInfo.isUserBasedLicense()){
			return externalAgents;
		}
		if(usersInfo.isExtCheck()){
			ArrayList userbasedList = usersInfo.getAllUserBasedCompTypes();
			ArrayList	listWithHosts = discInfo.getAllHostsOfTypes(userbasedList);
		List li = new ArrayList();
			for(int i = 0; i < externalAgents.length; i++){
				if(!listWithHosts.contains(externalAgents[i])){
					li.add(externalAgents[i]);
				}
			}
			return (String [])li.toArray(new String[0]);
		}
		return externalAgents;
	}

	/**
	 * Builds the deduplicated application list from discovery. With isNick true each entry is cut
	 * to its second colon field, so "type:nick:x" becomes "nick" and several types on one nick
	 * collapse into one entry.
	 */
	private ArrayList getAllApps(boolean isNick){
		ArrayList totalList = new ArrayList();
		ArrayList list =  new ArrayList();
		if(usersInfo.isUserBasedLicense()){
			list = discInfo.getAllApps2(true);
			// Drops applications whose second colon field is a host of a user-based type; removals
			// are gathered first so the list is not changed while it is indexed.
			if(intAgentCheck){
				ArrayList comp2Test = usersInfo.getAllUserBasedCompTypes();
				ArrayList	listWithHosts = discInfo.getAllHostsOfTypes(comp2Test);
				ArrayList removeList = new ArrayList();
				int lsize = list.size();
				for(int l = 0; l < lsize; l++){
					String host = (String)list.get(l);
				String h = host.substring(host.indexOf(":") + 1);
				String lh = h.substring(0, h.indexOf(":"));
				if(listWithHosts.contains(lh)){
					removeList.add(host);
				}
				}
				list.removeAll(removeList);
			}
		}else{
			list = discInfo.getAllApps2(false);
		}
		if(list != null){
			for(int l = 0; l < list.size(); l++){
				String app = (String)list.get(l);
				if(isNick){
					StringTokenizer st = new StringTokenizer(app, ":");
					String type = st.nextToken();
					String nick = st.nextToken();
					app = nick;
				}
				totalList.add(app);
			}
		}
		return removeDuplicates(totalList);
	}

    /**
     * Deduplicates in place through a HashSet, so the same list instance is returned and its order
     * is not kept; null or empty input is returned as is.
     */
    static ArrayList removeDuplicates(ArrayList list){
		if(list == null || list.size() == 0 ) return list;
		Set hs = new HashSet(list);
		list.clear();
		list.addAll(hs);
		return list;
	}

	/**
	 * True when the host in lic is already a monitored target or the current target count is below
	 * the limit, so re-adding a known host never fails.
	 */
	public boolean checkMonitoredTargets(String lic){
		if(allowedMonitorTrgts == -1){	//Unlimited
			return true;
		}
		String type = lic.substring(0, lic.indexOf(":"));
		String nlic = lic.substring(lic.indexOf(":")+1);
		String host = nlic.substring(0, nlic.indexOf(":"));
		ArrayList list =  new ArrayList();
		// Under a user-based licence with intAgentCheck, hosts of user-based types and their
		// internal agents do not count as targets.
		if(usersInfo.isUserBasedLicense()){
			list = discInfo.getAllHostsFromRhs2(true);
			if(intAgentCheck){
				ArrayList comp2Test = usersInfo.getAllUserBasedCompTypes();
				ArrayList	listWithHosts = discInfo.getAllHostsOfTypes(comp2Test);
				list.removeAll(extInfo.getAllInternalAgentListForUserBasedNicks(listWithHosts));
				list.removeAll(listWithHosts);
			}
		}else{
			list = discInfo.getAllHostsFromRhs2(false);
		}
		if(list.contains(host)){
			return true;
		}else{
			int currentCnt = list.size();
			if (allowedMonitorTrgts > currentCnt){
				return true;
			}else{
				return false;
			}
		}
	}

	
	/**
	 * Hosts of basic types that are neither internal agents nor premium; because premiums are
	 * removed last, a host with both a basic and an application component counts only as premium.
	 */
	public ArrayList getCurrBasicsList(){
		ArrayList list = new ArrayList();
		ArrayList basicsS = discInfo.getAllHostsOfTypes(basicTypes);
		String [] intAgents = extInfo.getInternalAgentHosts();
		if(intAgents != null)
			basicsS.removeAll(Arrays.asList(intAgents));
		if(usersInfo.isUserBasedLicense() && intAgentCheck){
			ArrayList comp2Test = usersInfo.getAllUserBasedCompTypes();
			ArrayList listWithHosts = discInfo.getAllHostsOfTypes(comp2Test);
			basicsS.removeAll(extInfo.getAllInternalAgentListForUserBasedNicks(listWithHosts));
		}
		ArrayList premiumS = getCurrPremiumList();
		basicsS.removeAll(premiumS);
		return basicsS;
	}

	/**
	 * Premium hosts are application nicks plus every external agent, with internal agent hosts
	 * removed and duplicates dropped.
	 */
	public ArrayList getCurrPremiumList(){
		ArrayList all = getAllApps(true);
		Hashtable internalAgentMap = extInfo.getInternalAgentMap();
		Set keys = internalAgentMap.keySet();
		Iterator kI = keys.iterator();
		String k = null, v = null;
		// For each internal-agent map entry whose key host is already an application, its
		// different mapped host is added too, so both hosts are counted.
		while(kI.hasNext()){
			k = kI.next().toString();
			v = internalAgentMap.get(k).toString();
			if((!k.equals(v)) && (all.contains(k)) && (!all.contains(v))){
				all.add(v);
			}
		}
		//Remove internal agents
		String [] intAgents = extInfo.getInternalAgentHosts();
		if(intAgents != null)
			all.removeAll(Arrays.asList(intAgents));
		if(usersInfo.isUserBasedLicense() && intAgentCheck){
			ArrayList comp2Test = usersInfo.getAllUserBasedCompTypes();
			ArrayList listWithHosts = discInfo.getAllHostsOfTypes(comp2Test);
			all.removeAll(extInfo.getAllInternalAgentListForUserBasedNicks(listWithHosts));
		}
		//Premium  = APPS + All External agents
		String [] externals = getAllExternalAgents();
		// External agents are added after the internal-agent removal, so an external agent is
		// counted as premium even when it is also an internal agent host.
		if(externals != null){
			for(int i = 0; i < externals.length; i++){
				all.add(externals[i]);
			}
		}
		all = removeDuplicates(all);
		return all;
	}

	/**
	 * Returns -1 for unlimited, otherwise the free device slots, clamped at 0 when the count
	 * already exceeds the limit.
	 */
	public int getAvailableNetworkDevicesCount(){
		if(allowedNetworkDevicesCnt == -1){	//Unlimited
			return allowedNetworkDevicesCnt;
		}
		ArrayList networkList = discInfo.getAllNetworkDevices();
		int currentCnt = networkList.size();
		int available = allowedNetworkDevicesCnt - currentCnt;
		if(available < 0){
			available = 0;
		}
		return available;
	}

	/**
	 * Returns -1 for unlimited; otherwise the result is not clamped and is below zero when usage
	 * already exceeds the limit.
	 */
	public int getAvailablePremiumMonitorsCount(){
		//-1 Indicates Unlimited Premiums Should be shown
		if(allowedTotalCnt == -1){	//Unlimited
			return allowedTotalCnt;
		}
		ArrayList premiumList = getCurrPremiumList();
		ArrayList basicList = getCurrBasicsList();
		int currentPremiumCnt = premiumList.size();
		basicList.removeAll(premiumList);
		int currentBasicCnt = basicList.size();
		if(allowedBasicCnt == -1){
			//Unlimited Basic
			return ((allowedTotalCnt - (currentBasicCnt + currentPremiumCnt)));
		}else{
			// With a basic limit only premium usage is compared: premium limit 6 with 4 premiums
			// leaves 2.
			return (allowedPremiumCnt - currentPremiumCnt);
		}
	}

	public int getAllowedTotalCount(){
		return allowedTotalCnt;
	}

	public int getAllowedBasicCount(){
		return allowedBasicCnt;
	}

	public int getAllowedPremiumCount(){
		return allowedPremiumCnt;
	}

	public int getAllowedNetworkDevicesCount(){
		return allowedNetworkDevicesCnt;
	}
	
	/**
	 * Prints the current basic and premium host sets, then checks args[0] or the default licence
	 * string and prints the outcome for codes 1 to 6.
	 */
	public static void main(String [] args){
		EgExternalInfo extInfo = new EgExternalInfo("manager");
		CertValidator cv= new CertValidator();
		System.out.println("Basics......"+cv.getCurrBasicsList());
		System.out.println("Premim......"+cv.getCurrPremiumList());
		String lic = "Generic_server:gen:NULL";
		// A missing argument throws ArrayIndexOutOfBoundsException, which is swallowed so the
		// default licence string is used.
		try{
			lic = args[0];
		}catch(Exception e){}
		int ret = cv.checkMonitor(lic);
		if(ret == 1){
			System.out.println("Good to add");
		}else if(ret == 2){ 
			System.out.println("Total/Basic Violation");
		}else if(ret == 3){
			System.out.println("NW Violation");
		}else if(ret == 4){
			System.out.println("APP Violation");
		}else if(ret == 5){ 
			System.out.println("Premium Violation");
		}else if(ret == 6){ 
			System.out.println("MonTrgts Violation");
		}
	}
	/**
	 * Decrypts each entry of the install cert-check list with EgCrypt into a component type name;
	 * a null list yields an empty list.
	 */
	private ArrayList getCertCheckTypes(){
		ArrayList inList = EgInstallInfo.getCertCheckList();
		ArrayList retList = new ArrayList();
		if(inList != null){
			int sz = inList.size();
			for(int i = 0; i < sz; i++){
				String tmp = (String)inList.get(i);
				retList.add(EgCrypt.decrypt(tmp));
			}
		}
		return retList;
	}

}
