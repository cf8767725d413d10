/*
 * Runs a background daemon loop that keeps users' component associations in step with their
 * component-type preferences. Each pass compares the server entries of eg_discover.ini against a
 * backup copy taken on the previous pass. It also compares the current per-user type preferences
 * against those kept from the previous pass in prevCTypePref. If neither shows a change, the pass
 * first sleeps for the configured period. The association step then links each user to the
 * preferred-type components of the user's direct dependent OU that are not yet associated, and
 * optionally to a zone; progress goes to userthread_log until EgConfigInfo.todie is set.
 */
package com.eg;

import com.zenrero.admin.UserAssociateComponent;

import zenrero.ServiceBean;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class EgUserThread extends Thread {

	private String entity = "EgUserThread" ;
	/**
	 * Snapshot of the real discover file from the previous pass; diffing against it is what
	 * reveals newly discovered servers, and it is overwritten after each comparison.
	 */
	private String backupDisc = EgInstallInfo.getInstallDir()+"/manager/logs/eg_discover_for_user.ini" ;
	private String realDisc = EgInstallInfo.getInstallDir()+"/manager/config/eg_discover.ini" ;
    private EgDbServlet parent = null;
	/**
	 * Preferences seen on the previous pass, keyed by user id; starting empty makes the first pass
	 * count as a change whenever any user has preferences.
	 */
	private Hashtable prevCTypePref = new Hashtable();

	/**
	 * Starts the daemon thread without a servlet and keeps the JVM alive for 600,000 ms (ten
	 * minutes), since a daemon thread alone does not keep the JVM from exiting.
	 */
	public static void main(String[] args){
		new EgUserThread();
		try{
        	Thread.sleep(600000L);
		}catch(Exception e){}
	}

	/**
	 * Creating the object starts the loop at once; daemon status means the endless loop never
	 * holds up JVM shutdown.
	 */
	public EgUserThread(EgDbServlet parent)
    {
		this.parent = parent;
        setName("EgUserThread");
        setDaemon(true);
        start();
    }

    public EgUserThread( )
    {
        setName("EgUserThread");
        setDaemon(true);//Daemon flag set
        start();
    }

	// returns the all servers from discover
	// may contain duplicate servers.
	public Vector getAllServersFromDiscover(String disc) {
		// Collects every option name from every subject except Site_servers, skipping comment
		// options and the Format: line; raw strings are kept so run() can diff lists with
		// Vector.contains.
		Vector allServers = new Vector();
		IniFile iniDisc = new IniFile(disc);

		// Storing the subjects to iterate and to access the variables
		// using key's (subjects)
		String[] subjects = iniDisc.getSubjects();

		for (int x = 0; x < subjects.length; x++) {
			// Excluding the "Site_servers" Subject
			if (!subjects[x].equals("Site_servers")) {
				String[] variables = iniDisc.getVariables(subjects[x]);

				// each option (variable) of the subject is added to the list
				for (int y = 0; y < variables.length; y++) {
					// Excluding the Comment options and "Format:" option
					if (!(variables[y].startsWith("#"))
							&& !(variables[y].startsWith("Format:"))) {

						allServers.add(variables[y]);

					}
				}
			}
		}

		return allServers;
	}

    public void run() {
        // Checked before any setup so a shutdown already requested does no work; super managers
        // skip this thread entirely.
        if (EgConfigInfo.todie)
            return;

        if(EgInstallInfo.isSuperManager)
			return;
		String servername="";
		String serverPort = new EgSpecsInfo("manager").getEGServer();
		EgUserDetails userdetails = new EgUserDetails();
		ServiceBean bean = new ServiceBean();
		EgUuidInfo uuidinfo = new EgUuidInfo();
		UserAssociateComponent obj =  new UserAssociateComponent("admin",serverPort,"AutoSessionID");
        obj.setUserInterface("Manager");
		// Seeding the backup on first start makes the first pass find no new servers, instead of
		// treating every existing server as new.
		if(!new File(backupDisc).exists()){
			EgInstallInfo.fileCopy(realDisc , backupDisc) ;
		}
	do{
        if (EgConfigInfo.todie)
            return;

		bean.createAdmin();
		// Sleep period in minutes, 60 by default
        long millis = Long.parseLong(bean.getEUTSleepPeriod());
		// Example: a setting of 30 gives 30 * 60 * 1000 = 1,800,000 ms; 0 or less becomes 60
		// minutes, anything over a day is capped at a day, and a product that overflows to a
		// non-positive value falls back to one hour. A non-numeric setting throws out of run() and
		// ends the thread.
		if (millis <= 0) {
			millis = 60 ;
		}
		millis = millis * 60 * 1000 ;
		if (millis > EgConfigInfo.msecPerDay)
		millis = EgConfigInfo.msecPerDay;
		if (millis <= 0)
        millis = EgConfigInfo.msecPerHour;
		
		Vector allBkpServers = new Vector();//contains servers from the backup discover file
		Vector allDiscoveredServers = new Vector();//contains servers from eg_discover.ini
		Vector newServerList = new Vector();
		if(new File(backupDisc).exists()){
			allBkpServers = getAllServersFromDiscover(backupDisc);
		}
		allDiscoveredServers = getAllServersFromDiscover(realDisc);

		// Servers present now but absent from the backup are new; a new server listed under two
		// subjects is added twice.
		for (int i = 0; i < allDiscoveredServers.size(); i++) {
			if(!(allBkpServers.contains((String)allDiscoveredServers.get(i)))){
				newServerList.add((String)allDiscoveredServers.get(i));
			}
		}
		logToTmpFile("INFO" , entity , "New servers: "+newServerList.size()+" "+newServerList);
		// Overwriting the backup here means each server is reported as new on one pass only.
		EgInstallInfo.fileCopy(realDisc , backupDisc) ;
		Hashtable v_userservertype = userdetails.getUserCtypePref();
		logToTmpFile("INFO" , entity , "v_userservertype: "+v_userservertype.size()+" "+v_userservertype);
		// Must run before prevCTypePref is replaced below, since it compares against the previous
		// pass.
		boolean isNewCompTypeExist = checkNewCompTypePrefExist(v_userservertype);
		logToTmpFile("INFO" , entity , "isNewCompTypeExist: "+isNewCompTypeExist);
		prevCTypePref = v_userservertype;
		// When something changed there is no wait, and the next pass, finding no change, sleeps;
		// after waking, the association step still runs.
		if(newServerList.isEmpty() && !isNewCompTypeExist){
        	suspendUntilPeriod(millis);
			if (EgConfigInfo.todie)
            	return;
		}

        HashMap allAvailUserCompMap = new HashMap();

		if(v_userservertype != null && v_userservertype.size() > 0){
			Vector parentAssComps;
			Vector availUserComps;
			String installtype = EgMgrInit.eGMgrModel;
			ArrayList compTypeArray;
			boolean zoneAssConEnabled = EgUuidInfo.autoCreateZone();
			// Fetched once up front so an OU shared by several users is looked up only once.
			HashMap allUserCompMap = getAllUserComps(v_userservertype, uuidinfo);
			Iterator iter = v_userservertype.keySet().iterator();
			while(iter.hasNext()){
				String userid = (String) iter.next();
				compTypeArray = (ArrayList) v_userservertype.get(userid);
				// Candidates are the OU's preferred-type components minus those the user already
				// has; e.g. the OU holds Oracle:db1 and Oracle:db2, the user has Oracle:db1, so
				// only Oracle:db2 remains.
				String uuid = uuidinfo.getDirectDependentOU(userid);
				availUserComps = (Vector)allUserCompMap.get(uuid);
				Vector compTypePrefcomps = getCompTypePrefComps(compTypeArray, availUserComps);
				parentAssComps = (Vector)allUserCompMap.get(userid);
				Vector assComps = getCompTypePrefComps(compTypeArray, parentAssComps);
				compTypePrefcomps.removeAll(assComps);
				if(compTypePrefcomps != null && compTypePrefcomps.size() > 0)
					allAvailUserCompMap.put(userid, compTypePrefcomps);
			}
			logToTmpFile("INFO" , entity , "allAvailUserCompMap: "+allAvailUserCompMap.size()+" "+allAvailUserCompMap);
			Iterator iter1 = allAvailUserCompMap.keySet().iterator();
			while(iter1.hasNext()){
				String userid = (String) iter1.next();
				String uuid = uuidinfo.getDirectDependentOU(userid);
            	// The OU list is fetched again just before associating, so a component gone since
            	// the candidates were computed is skipped.
            	Vector allUserComps = uuidinfo.getAllCompsForUser(uuid);
				Vector allAvailUserComps = (Vector) allAvailUserCompMap.get(userid);
				for(int j = 0 ; j < allAvailUserComps.size() ; j++){
					String userComp = (String) allAvailUserComps.get(j);
					if(allUserComps.contains(userComp)){
						// Entries are type:name split at the first colon, so any further colons
						// stay in the name.
						String compType = userComp.substring(0, userComp.indexOf(":"));
						String compName = userComp.substring(userComp.indexOf(":") + 1, userComp.length());
						Hashtable hash = new Hashtable();
						hash.put("userid",userid);
						hash.put("componenttype",compType);
						hash.put("components",compName);
						hash.put("autoassociatetype","no");
						obj.AssociateComponent(hash);

						// Zone association happens only when auto zone creation is on and this
						// user holds the Zone Configuration permission.
						ArrayList allzoneConfigPermittedUsers=obj.getAllAdminPermissionForUser(userid);
						if(zoneAssConEnabled && allzoneConfigPermittedUsers.contains("Zone Configuration")) {
							Hashtable zhash = new Hashtable();
							zhash.put("userid",userid);
							zhash.put("stype",compType);
							zhash.put("compname",compName);
							obj.AutoAssociateComponentToZone(zhash);
						}
					}
				}

			}
		}
		allAvailUserCompMap.clear();
		if (EgConfigInfo.todie)
            	break;
    }while(true);
    }//end of run()

    /**
     * Sleeps until an absolute deadline, recomputing the remainder after each wake so an interrupt
     * does not shorten the wait; a remainder below minSleep is raised to minSleep, and todie ends
     * the wait early.
     */
    private void suspendUntilPeriod(long millis) {
        long expireTime = System.currentTimeMillis() + millis;
        while (millis > 0L && !EgConfigInfo.todie) {
            if (millis < EgConfigInfo.minSleep)
                millis = EgConfigInfo.minSleep;
            try {
                sleep(millis);
            } catch (InterruptedException interruptedexception) {
            }
            millis = expireTime - System.currentTimeMillis();
        }
    }

    /**
     * Appends one line of date, level, entity and message; a log of 3,000,000 bytes or more is
     * renamed to userthread_log.1 first. If the file cannot be opened the message is dropped with
     * a note on stderr.
     */
    public static void logToTmpFile(String Level,String ent,String aString){
		EgDateInfo ed = new EgDateInfo();
		String date = ed.egetDate(false);
		if(new File(EgInstallInfo.getInstallDir()+ "/manager/logs/userthread_log" ).length() >= 3000000 )
		{
			EgInstallInfo.fileRename(EgInstallInfo.getInstallDir()+ "/manager/logs/userthread_log" , EgInstallInfo.getInstallDir()+ "/manager/logs/userthread_log.1" ) ;
		}
		PrintWriter out = null  ;
		try{
			out = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()+ "/manager/logs/userthread_log", true));
		}
		catch( Exception e ) {
			System.err.println( "Cannot open log file " ) ;
			return;
		}
		out.println(new String( date +" "+Level+" "+ent + " " + aString ));
		out.close();
	}

	/**
	 * Only additions count: a user absent from the previous pass or a type missing from that
	 * user's previous list. Removed types or users are not changes, an empty current map never is,
	 * and an empty previous map with a non-empty current one always is.
	 */
	private boolean checkNewCompTypePrefExist(Hashtable v_userservertype) {
		boolean isNewCompTypeExist = false;
		if(v_userservertype != null && v_userservertype.isEmpty()) {
			isNewCompTypeExist = false;
		} else if(prevCTypePref != null && prevCTypePref.isEmpty()) {
			isNewCompTypeExist = true;
		} else {
			Iterator iter = v_userservertype.keySet().iterator();
			while(iter.hasNext()) {
				String userId = (String) iter.next();
				// Cloned so removeAll leaves intact the list that becomes prevCTypePref for the
				// next pass.
				ArrayList curCompTypeArray = (ArrayList) ((ArrayList)v_userservertype.get(userId)).clone();
				ArrayList prevCompTypeArray = (ArrayList) prevCTypePref.get(userId);
				if(prevCompTypeArray == null) {
					isNewCompTypeExist = true;
					break;
				}
				curCompTypeArray.removeAll(prevCompTypeArray);
				if(curCompTypeArray != null && curCompTypeArray.size() > 0) {
					isNewCompTypeExist = true;
					break;
				}
			}
		}
		return isNewCompTypeExist;
	}

	/**
	 * Maps each user's OU id and each user id to their component lists in one map, so run() can
	 * read both candidates and existing associations from it.
	 */
	private HashMap getAllUserComps(Hashtable v_userservertype, EgUuidInfo uuidinfo) {
		HashMap map = new HashMap();
		Iterator iter = v_userservertype.keySet().iterator();
		while(iter.hasNext()){
			String userid = (String) iter.next();
			String uuid = uuidinfo.getDirectDependentOU(userid);
			if(!map.containsKey(uuid))
				map.put(uuid, uuidinfo.getAllCompsForUser(uuid));
			if(!map.containsKey(userid))
				map.put(userid, uuidinfo.getAllCompsForUser(userid));
		}
		
		return map;
	}

	/**
	 * Keeps entries whose text before the first colon is a preferred type; each entry must contain
	 * a colon or substring throws. Example: with types [Oracle], Oracle:db1 is kept and
	 * Tomcat:web1 dropped.
	 */
	private Vector getCompTypePrefComps(ArrayList compTypeArray, Vector availUserComps) {
		Vector components = new Vector();
		int size = availUserComps.size();
		for(int i = 0; i < size; i++) {
			String comp = (String) availUserComps.get(i);
			String compType = comp.substring(0, comp.indexOf(":"));
			if(compTypeArray.contains(compType)) {
				components.add(comp);
			}
		}
		return components;
	}

}
