/*
 * Monitors the egmon and egagentmon helper processes. It counts the running instances, reports the
 * minutes since the newest checkmgr_ log was modified, and flags whether a single running instance
 * changed PID between samples. The no-argument constructor builds the shared NAME, which includes
 * egagentmon only when the agent logs directory exists; the other constructor sets the processName
 * used for matching. populate samples at most every 5 seconds, scanning EgMgrAppPid output on
 * Windows and ps output elsewhere. Each getter calls populate and then returns the cached fields.
 */
package com.eg.management;

import com.eg.EgDateInfo;
import com.eg.EgInit;
import com.eg.EgInstallInfo;
import com.eg.EgMgrAppPid;
import com.eg.EgMgrInit;
import com.eg.EgServicesInfo;
import com.zenrero.util.EgUtilities;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Implementation of EgHelperProcess.
 * 
 */
public class EgHelperProcessImpl extends EgManagementUtil implements EgHelperProcessImplMBean {

	/**
	 * Static and set by the no-argument constructor, so all instances share the value from the
	 * latest such construction.
	 */
	public static String NAME;
	
	private long previousTime = 0L;

	private boolean firstTime = true;

	private String processName = null;
	private int processCount = 0;
	private long lastModifiedTime = 0l;
	/**
	 * -1 before any comparison; -5 when more than one process matched; otherwise 0 when the PID is
	 * the same as last time and 1 when it changed.
	 */
	private int processRestarted = -1;
	/**
	 * Minutes since the newest checkmgr_ log was written. It is -5 when no such log exists or for
	 * egagentmon, and stays 0 when the manager logs directory is missing.
	 */
	private double processLastRanTime = 0.0;
	private Hashtable ddInformation = new Hashtable();
	/**
	 * Stores the PID from the previous single-process sample under key 1 for restart detection.
	 */
	private Hashtable previousProccessID = new Hashtable();
	private String checkMgrFilePath = EgInstallInfo.getInstallDir() + "/manager/logs/";
	private String checkAgentFilePath = EgInstallInfo.getInstallDir() + "/agent/logs/";
	/**
	 * Constructor for EgHelperProcessImpl
	 */
	public EgHelperProcessImpl() {
		StringBuffer objName = new StringBuffer();
		objName.append("type=EgHelperProcess,");
		File file = new File(this.checkAgentFilePath);
		// The egagentmon entry is appended, joined by $$, only when the agent logs directory
		// exists.
		if(file != null && file.exists()){
			objName.append("name=egmon"+"$$"+"name=egagentmon");
		}else{
			objName.append("name=egmon");
		}
		NAME = objName.toString();
	}

	/**
	 * Constructor for EgHelperProcessImpl
	 * 
	 * @param processName
	 *            name of the helper process.
	 */
	public EgHelperProcessImpl(String processName) {
		this.processName = processName;
		
		String OS = System.getProperty("os.name");
		// On Windows the name gets a .cfg suffix and is matched against lowercased process names.
		if (OS.toLowerCase().indexOf("win") >= 0) {
			this.processName = processName+".cfg";
		}
	}

	/**
	 * Utility method to populate parameters.
	 */
	public void populate() {

		if (!EgInit.done || !EgMgrInit.done) {
			return;
		}

		if (this.isNull(this.processName)) {
			return;
		}

		EgDateInfo dateObj = new EgDateInfo();
		long currentTime = dateObj.egetUTCDate(false);
		long userDiffTime = currentTime - this.previousTime;
		// Cleared on every call, even when no refresh follows, before the newest log time is
		// searched again.
		this.lastModifiedTime = 0l;
		if (this.firstTime || userDiffTime > 5000l) {
			this.processLastRanTime = 0.0;
			this.ddInformation = new Hashtable();
			ArrayList processDetails = new ArrayList();
			// egmon.cfg also passes this prefix check, so the log age is computed on Windows too.
			if (this.processName.startsWith("egmon")) {
				File file = new File(this.checkMgrFilePath);
				if (file != null && file.exists()){
					// Only files whose names start with checkmgr_ count, and the latest
					// modification time among them is kept.
					File[] logFiles = file.listFiles(new FilenameFilter() {
					    public boolean accept(File dir, String name) {
					        return name.startsWith("checkmgr_");
					    }
					});
					if(!this.isNull(logFiles) && logFiles.length > 0){
						for(int i=0; i<logFiles.length; i++){
							File file1 = logFiles[i];
							if(!this.isNull(file1)){
								long lastModifiedTime = file1.lastModified();
								if(this.lastModifiedTime < lastModifiedTime){
									this.lastModifiedTime = lastModifiedTime;
								}
							}
						}
						// Elapsed milliseconds divided by 60000 give minutes, which are passed to
						// roundToDecimals with 5; e.g. a log written 90000 ms ago gives 1.5.
						this.processLastRanTime = (dateObj.egetUTCDate(false) - this.lastModifiedTime) / (1000.0 * 60);
						this.processLastRanTime = this.roundToDecimals(this.processLastRanTime, 5);
					}else{
						// -5 marks a logs directory with no checkmgr_ files.
						this.processLastRanTime = -5.0;
					}
				}
			}else if(this.processName.startsWith("egagentmon")){
				this.processLastRanTime = -5;
			}

			EgUtilities egutil = EgUtilities.createInstance();

			String OS = System.getProperty("os.name");
			String pid = "";
			
			// On Windows only cmd or srvstart entries containing processName count, and pid keeps
			// the key of the last entry added.
			if (OS.toLowerCase().indexOf("win") >= 0) {
				
				Hashtable wproc = new EgMgrAppPid().execute();

				Set keyset = wproc.keySet();
				Iterator iter = keyset.iterator();
				while (iter.hasNext()) {
					String key = (String) iter.next();
					String name = (String) wproc.get(key);
					name = name.toLowerCase();
					if (name.startsWith("cmd") || name.indexOf("srvstart") >= 0) {
						if (name.indexOf(this.processName) < 0) {
							continue;
						}
						if (processDetails.contains(key + "#~#" + name)) {
							continue;
						}
						pid = key;
						processDetails.add(key + "#~#" + name);
					} else {
						continue;
					}
				}
			} else {
				String helperProcess = "zenreRo";
				// Matching uses eGmon for egmon and eGAgentmon for any other processName.
				if(this.processName.equals("egmon")){
					helperProcess = "eGmon";
				}else{
					helperProcess = "eGAgentmon";
				}
				
                EgServicesInfo egServicesInfoObj=new EgServicesInfo("manager");
                String solarisOsName=egServicesInfoObj.getValue("MISC_ARGS","ManagerOS");
                // The ManagerOS setting selects the ps variant; a null value falls through to ps
                // -aef.
                if(solarisOsName!= null && solarisOsName.equalsIgnoreCase("SOLARIS")){
                	String psCmdline = "ps auxww | grep \"zenrero\"";
                	if(new File("/usr/ucb/ps").exists()){
        				psCmdline = "/usr/ucb/ps -auxww | grep \"zenrero\"";
        			}else{
        				psCmdline = "ps auxww | grep \"zenrero\"";
    				}
                	
	                ArrayList psinout = egutil.getCommandOutputLines(psCmdline);
				if (psinout != null && psinout.size() > 0) {
					for (int jj = 0; jj < psinout.size(); jj++) {
						String pval = (String) psinout.get(jj);
						pval = pval.trim();

						String spid = "";
						String scmdLine = "";
						// A line must contain start and the helper name; this check is
						// case-sensitive.
						int s1 = pval.trim().indexOf("start");
						if (s1 < 0) {
							continue;
						}
						
						if (pval.trim().indexOf(helperProcess) < 0) {
							continue;
						}

						// The second token is the PID. The command line is rebuilt from the first
						// later token that contains the helper name, compared case-insensitively,
						// through the end of the line.
						StringTokenizer st = new StringTokenizer(pval.trim(), " ");
						int tcnt = 0;
						boolean found = false;
						while (st.hasMoreTokens()) {
							tcnt++;
							String tempstr = st.nextToken();
							if (tcnt == 2) {
								spid = tempstr;
							} else if(!found && tempstr.toLowerCase().indexOf(helperProcess.toLowerCase()) > -1){
								found = true;
								scmdLine = scmdLine + " " + tempstr;
							} else if(found){
								scmdLine = scmdLine + " " + tempstr;
							}
						}
						if (scmdLine.length() > 0) {
							scmdLine = scmdLine.substring(1);
						}
						if (processDetails.contains(spid + "#~#" + scmdLine)) {
							continue;
						}
						pid = spid;
						processDetails.add(spid + "#~#" + scmdLine);
					}
				}
            }else{
            	// Same filtering and parsing as the Solaris branch, applied to ps -aef output.
            	ArrayList psinout = egutil.getCommandOutputLines("ps -aef | grep \"zenrero\"");
				if (psinout != null && psinout.size() > 0) {
					for (int jj = 0; jj < psinout.size(); jj++) {
						String pval = (String) psinout.get(jj);
						pval = pval.trim();

						String spid = "";
						String scmdLine = "";
						int s1 = pval.trim().indexOf("start");
						if (s1 < 0) {
							continue;
						}
						
						if (pval.trim().indexOf(helperProcess) < 0) {
							continue;
						}

						StringTokenizer st = new StringTokenizer(pval.trim(), " ");
						int tcnt = 0;
						boolean found = false;
						while (st.hasMoreTokens()) {
							tcnt++;
							String tempstr = st.nextToken();
							if (tcnt == 2) {
								spid = tempstr;
							} else if(!found && tempstr.toLowerCase().indexOf(helperProcess.toLowerCase()) > -1){
								found = true;
								scmdLine = scmdLine + " " + tempstr;
							} else if(found){
								scmdLine = scmdLine + " " + tempstr;
							}
						}
						if (scmdLine.length() > 0) {
							scmdLine = scmdLine.substring(1);
						}
						if (processDetails.contains(spid + "#~#" + scmdLine)) {
							continue;
						}
						pid = spid;
						processDetails.add(spid + "#~#" + scmdLine);
					}
				}
            	}
			}

			this.processCount = processDetails.size();

			// With several instances the details are published and restart detection reports -5,
			// leaving previousProccessID unchanged.
			if (this.processCount > 1) {
				this.ddInformation.put("process_count", processDetails);
				this.processRestarted = -5;
			} else {
				// The first sample with one or zero matches stores the PID and reports 0. Later
				// samples compare against the stored PID, e.g. stored 412 and now 518 gives 1, and
				// then 518 is stored. With no match, pid is empty, so a previously stored PID also
				// gives 1.
				if(this.previousProccessID.size() == 0){
					this.previousProccessID.put("1", pid);
					this.processRestarted = 0;
				}else if (this.previousProccessID.containsKey("1")){
					String prevProcess = (String)this.previousProccessID.get("1");
					// If isNull rejects the stored value, processRestarted keeps its previous
					// value, but the new pid is still stored.
					if(!this.isNull(prevProcess)){
						if(prevProcess.equals(pid)){
							this.processRestarted = 0;
						}else{
							this.processRestarted = 1;
						}
					}
					this.previousProccessID.put("1", pid);
				}
			}
			// Set only after a full sample, so the next refresh is due 5000 ms after this one.
			this.firstTime = false;
			this.previousTime = currentTime;
		}
		return;
	}

	/**
	 * <pre>
	 * 
	 *  Resource Name: EgHelperProcess
	 *  Resource Label: Current Number of Running Process
	 *  Unit: Number
	 *  Description: The Number of processes
	 * </pre>
	 **/
	public int getProcessCount() {
		// Each getter triggers populate, so values can be up to about 5 seconds old.
		this.populate();
		return this.processCount;
	}
	
	/**
	 * <pre>
	 * 
	 *  Resource Name: EgHelperProcess
	 *  Resource Label: LastRuntime
	 *  Unit: Minutes
	 *  Description: Time elapsed since the latest checkmgr log was modified
	 * </pre>
	 **/ 
	public double getLastRuntime() {
		this.populate();
		return this.processLastRanTime;
	}
	
	/**
	 * <pre>
	 * 
	 *  Resource Name: EgHelperProcess
	 *  Resource Label: Restarted
	 *  Unit: Yes/No
	 *  Description: Shows whether the process has restarted
	 * </pre>
	 **/
	public int getHasProcessRestarted() {
		// Meaningful only after a second sample, since the first one has nothing to compare
		// against.
		this.populate();
		return this.processRestarted;
	}
	
	/**
	 * <pre>
	 * 
	 *  Resource Name: EgHelperProcess
	 *  Resource Label: DetailDiagnosis
	 *  Description: Shows the details of process
	 * </pre>
	 **/
	public Hashtable getDetailDiagnosis() {
		// Empty unless the last sample found more than one process.
		this.populate();
		return this.ddInformation;
	}
}
