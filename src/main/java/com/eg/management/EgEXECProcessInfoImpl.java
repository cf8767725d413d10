/*
 * Reports whether a named manager service (EgThresholdManager, EgTrendManager or EgMailManager) is
 * run by this manager, and counts the distinct java processes whose command line contains that
 * name. It scans the platform process list: EgMgrAppPid on Windows, otherwise ps output filtered
 * through grep. populate samples at most once every 5 seconds and caches the results in fields.
 * Every getter calls populate first and then returns the cached value, so one read can refresh all
 * attributes.
 */
package com.eg.management;

import com.eg.EgDateInfo;
import com.eg.EgInit;
import com.eg.EgMgrAppPid;
import com.eg.EgMgrInit;
import com.eg.EgServicesInfo;
import com.zenrero.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Implementation of EgEXECProcessInfo.
 * 
 */
public class EgEXECProcessInfoImpl extends EgManagementUtil implements EgEXECProcessInfoImplMBean {

	/**
	 * Object-name string made of the type key followed by three name entries, one per supported
	 * processName, separated by $$.
	 */
	public final static String NAME = new String("type=EgEXECProcessInfo" + ",name=EgThresholdManager$$name=EgTrendManager$$name=EgMailManager");

	private long previousTime = 0L;

	private boolean firstTime = true;

	private String processName = null;
	/**
	 * -5 before the first sample and whenever this manager does not run the service; otherwise the
	 * number of distinct matching processes.
	 */
	private int processCount = -5;
	/**
	 * 1 when this manager runs the service, 0 otherwise; returned as an int by getIsExecProcess.
	 */
	private int isExecValue = 0;
	private boolean isExecProcess = false;
	/**
	 * Distinct pid#~#commandLine entries found in the last sample; replaced with a new list on
	 * each refresh.
	 */
	private ArrayList processDetails = new ArrayList();
	/**
	 * Holds Process_Count mapped to processDetails only when more than one process matched;
	 * recreated each refresh so old entries do not linger.
	 */
	private Hashtable ddInformation = new Hashtable();
	private EgServicesInfo egservice = new EgServicesInfo("manager");

	/**
	 * Constructor for EgEXECProcessInfoImpl
	 */
	public EgEXECProcessInfoImpl() {
		// processName stays null, so populate returns at once and the getters keep the initial
		// values: -5 count, 0 exec value and an empty table.
		return;
	}

	/**
	 * Constructor for EgEXECProcessInfoImpl
	 * 
	 * @param processName
	 *            name of the process to look for.
	 */
	public EgEXECProcessInfoImpl(String processName) {
		this.processName = processName;
	}

	/**
	 * Utility method to populate parameters.
	 */
	public void populate() {

		// No sampling until both init flags are set; the getters then return the last cached
		// values.
		if (!EgInit.done || !EgMgrInit.done) {
			return;
		}

		if (this.isNull(this.processName)) {
			return;
		}

		EgDateInfo dateObj = new EgDateInfo();
		long currentTime = dateObj.egetUTCDate(false);
		// The first call always samples; after that, a sample is taken only when more than 5000 ms
		// have passed, e.g. calls at 0, 3000 and 6000 ms sample at 0 and 6000.
		long userDiffTime = currentTime - this.previousTime;

		if (this.firstTime || userDiffTime > 5000L){
			this.firstTime = false;
			// Check whether the service is running or not
			isExecProcess = false; 
			// Every reading is reset before sampling so results from two scans are never mixed.
			this.isExecValue = 0;
			this.processCount = 0;
			this.ddInformation = new Hashtable();
			this.processDetails = new ArrayList();
			
			// Only these three names are checked; any other processName leaves isExecProcess
			// false, so processCount becomes -5.
			if(this.processName.equals("EgThresholdManager")){
				this.isExecProcess = egservice.isThresholdExec();
			}else if(this.processName.equals("EgTrendManager")){
				this.isExecProcess = egservice.isTrendExec();
			}else if(this.processName.equals("EgMailManager")){
				this.isExecProcess = egservice.isMailExec();
			}
			
			if(isExecProcess) {
				this.isExecValue = 1;
				EgUtilities egutil = EgUtilities.createInstance();

				String OS = System.getProperty("os.name");

				if (OS.toLowerCase().indexOf("win") >= 0) {

					Hashtable wproc = new EgMgrAppPid().execute();

					Set keyset = wproc.keySet();
					Iterator iter = keyset.iterator();
					while (iter.hasNext()) {
						String key = (String) iter.next();
						String name = (String) wproc.get(key);
						// Keeps only java entries that mention processName and do not start with
						// cmd, so console wrappers around the same command are not counted.
						if (name.indexOf("java") < 0) {
							continue;
						}

						if (name.indexOf(this.processName) < 0) {
							continue;
						}

						if (name.startsWith("cmd")) {
							continue;
						}

						// The contains check keeps the list free of duplicates, so processCount
						// counts distinct pid and name pairs.
						if (this.processDetails.contains(key + "#~#" + name)) {
							continue;
						}
						this.processDetails.add(key + "#~#" + name);
					}
				} else {
	            		// The ManagerOS setting selects the ps variant; a null value falls through
	            		// to the ps -aef branch.
	            		String solarisOsName=new EgServicesInfo("manager").getValue("MISC_ARGS","ManagerOS");
	            		if(solarisOsName!= null && solarisOsName.equalsIgnoreCase("SOLARIS")){
	            			String psCmdline = "ps auxww | grep \"java\"";
	            			// The BSD-style ps under /usr/ucb is used when it exists, because the
	            			// auxww flags are passed.
	            			if(new File("/usr/ucb/ps").exists()){
	            				psCmdline = "/usr/ucb/ps -auxww | grep \"java\"";
	            			}else{
	            				psCmdline = "ps auxww | grep \"java\"";
	            			}
	            			
	            			ArrayList psinout = egutil.getCommandOutputLines(psCmdline);
	        				if (psinout != null && psinout.size() > 0) {
	        					for (int jj = 0; jj < psinout.size(); jj++) {
	        						String pval = (String) psinout.get(jj);
	        						pval = pval.trim();

	        						String spid = "";
	        						String scmdLine = "";
	        						int s1 = pval.indexOf("java");
	        						if (s1 < 0) {
	        							continue;
	        						}

	        						if (pval.indexOf(this.processName) < 0) {
	        							continue;
	        						}

	        						// The second token is taken as the PID, and tokens 11 onward
	        						// are rejoined with single spaces as the command line.
	        						StringTokenizer st = new StringTokenizer(pval.trim(), " ");
	        						int tcnt = 0;
	        						while (st.hasMoreTokens()) {
	        							tcnt++;
	        							String tempstr = st.nextToken();
	        							if (tcnt == 2) {
	        								spid = tempstr;
	        							} else if (tcnt >= 11) {
	        								scmdLine = scmdLine + " " + tempstr;
	        							}
	        						}

	        						// Drops the leading space added before the first command
	        						// token.
	        						if (scmdLine.length() > 0) {
	        							scmdLine = scmdLine.substring(1);
	        						}

	        						if (this.processDetails.contains(spid + "#~#" + scmdLine)) {
	        							continue;
	        						}
	        						this.processDetails.add(spid + "#~#" + scmdLine);
	        					}
	        				}
	            		}else{
						ArrayList psinout = egutil.getCommandOutputLines("ps -aef | grep \"java\"");
						if (psinout != null && psinout.size() > 0) {
							for (int jj = 0; jj < psinout.size(); jj++) {
								String pval = (String) psinout.get(jj);
								pval = pval.trim();

								String spid = "";
								String scmdLine = "";
								int s1 = pval.trim().indexOf("java");
								if (s1 < 0) {
									continue;
								}

								if (pval.trim().indexOf(this.processName) < 0) {
									continue;
								}

								// Same parsing as the Solaris branch, except the command line is
								// rebuilt from the ninth token onward.
								StringTokenizer st = new StringTokenizer(pval.trim(), " ");
								int tcnt = 0;
								while (st.hasMoreTokens()) {
									tcnt++;
									String tempstr = st.nextToken();
									if (tcnt == 2) {
										spid = tempstr;
									} else if (tcnt >= 9) {
										scmdLine = scmdLine + " " + tempstr;
									}
								}

								if (scmdLine.length() > 0) {
									scmdLine = scmdLine.substring(1);
								}

								if (this.processDetails.contains(spid + "#~#" + scmdLine)) {
									continue;
								}
								this.processDetails.add(spid + "#~#" + scmdLine);
							}
						}
	            		}
				}
				// 0 when the service should be running but no process matched.
				this.processCount = this.processDetails.size();

				// Details are published only when more than one instance is running.
				if (this.processCount > 1) {
					this.ddInformation.put("Process_Count", this.processDetails);
				}
			}else {
				// Service is not executed by this manager
				this.isExecValue = 0;
				// -5 marks that the count does not apply because this manager does not run the
				// service.
				this.processCount = -5;
			}

			// Updated only after a sample, so the 5-second window is measured from the last
			// refresh.
			this.previousTime = currentTime;
		}
		return;
	}

	/**
	 * <pre>
	 * 
	 *  Resource Name: EgEXECProcessInfo
	 *  Resource Label: Detail Diagnosis
	 *  Description:  Exec Process details
	 * </pre>
	 **/
	public Hashtable getDetailDiagnosis() {
		// populate may refresh all cached readings before the table is returned.
		this.populate();
		return this.ddInformation;
	}
    
	/**
	 * <pre>
	 * 
	 *  Resource Name: EgEXECProcessInfo
	 *  Resource Label: Number of Running Processes
	 *  Unit: Number
	 *  Description: Counts running instances of the Exec process
	 * </pre>
	 **/
	public int getProcessCount() {
		this.populate();
		return this.processCount;
	}
    
	/**
	 * <pre>
	 *  Resource Name: EgEXECProcessInfo
	 *  Resource Label: Process Available
	 *  Unit: Number
	 *  Description: Checks if a Process is available or not (Threshold, Trend, Mail)
	 * </pre>
	 **/
	public int getIsExecProcess() {
		// Reports 1 or 0 instead of a boolean.
		this.populate();
		return this.isExecValue;
	}


}
