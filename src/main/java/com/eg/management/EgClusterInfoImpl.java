package com.eg.management;

import com.eg.Base64Coder;
import com.eg.ConnectionThread;
import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgDiscInfo;
import com.eg.EgInstallInfo;
import com.eg.EgManagerInfo;
import com.eg.EgManagerServlet;
import com.eg.EgManagersIniForManager;
import com.eg.EgMemCheck;
import com.eg.EgSSL;
import com.eg.EgSpecsInfo;
import com.eg.IniFile;
import com.eg.MyHostnameVerifier;
import com.eg.MyX509TrustManager;
import com.eg.UploadDataThread;
import com.eg.UploadDiagnosisThread;
import com.zenrero.util.StringUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * This class inherit info from EgcluterInfoImplMBean and implement its method
 *
 */
public class EgClusterInfoImpl extends EgManagementUtil implements EgClusterInfoImplMBean {
	private long prevTime = 0;
	private boolean firstTime = true;
	private boolean isClusterSupported = false;

	private String mgrInfoName;
	private int repAgents = 0;
	private int assAgents = 0;
	private int mgrStatus = 0;
	private int mgrType = 0;
	//Cluster type is as follows : 1-Primary and 2-Secondary
	private int clusterType = 0;
	private int data_storage = 0;
	private int noOfFiles = 0;
	private double folderSizeinMB = 0;
	private int otherManagerStatus = 0;

	private long testDataQueue = 0;
	private long dddDataQueue = 0;
	private int maxThreadConfigured = 0;
	private double testDataThreadUsage = 0;
	private double dddDataThreadUsage = 0;

	private Hashtable ddInformation = new Hashtable();

	URL url = null;

	boolean isSslCheckDone = false;

	/**
	 * Create cluster info managed bean (default managed bean)
	 */
	public EgClusterInfoImpl() {
		String[] managers = getManagers();
		if (managers != null && managers.length > 0) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("type=EgClusterInfo,");
			for (int i = 0; i < managers.length; i++) {
				buffer.append("name=" + managers[i] + "$$");
			}
			String str = buffer.toString();
			NAME = str.substring(0, str.lastIndexOf("$$"));
		}
	}

	/**
	 * Create cluster info managed bean
	 * @param mgrInfoName - Name of the Manager
	 */
	public EgClusterInfoImpl(String mgrInfoName) {
		getManagers();
		this.mgrInfoName = mgrInfoName;
	}

	/**
	 * Populate cluster information
	 */
	public void populate() {
		/*
		   getData(manager) returns a list of Hashtables which may hold the keys
		   ClusterType, ReportingAgents, DataStorage, NoOfFiles and DataFolderSize.
		   Manager Type - (1-Primary; 0-Secondary)
		   Manager status - (1-Running; 0-Stopped)
		   clusterType - (1-Primary; 2-Secondary)
		   Data Storage - (0 - Free, 1 - Yet to upload data, 2- Initiated the data upload)
		   DataFolderSize - It is in MB
		*/
		if (mgrInfoName == null) {
			return;
		}
		long egCurrentTime = new EgDateInfo().egetUTCDate(false);
		long egElapsedTime = egCurrentTime - prevTime;

		if (firstTime || egElapsedTime > 5000L) {
			firstTime = false;
			//Init the variables
			repAgents = 0;
			assAgents = 0;
			clusterType = 0;
			mgrStatus = 0;
			mgrType = 0;
			data_storage = 0;
			noOfFiles = 0;
			folderSizeinMB = 0;
			otherManagerStatus = 0;
			testDataQueue = 0;
			dddDataQueue = 0;
			maxThreadConfigured = 0;
			testDataThreadUsage = 0;
			dddDataThreadUsage = 0;

			ddInformation = new Hashtable();
			try {

				if (isClusterSupported) {
					EgManagersIniForManager obj = EgManagersIniForManager.getInstance();
					// if manager will in cluster mode we need to check the master and slave information and require data
					EgManagerInfo info = obj.getManagerlInfo(mgrInfoName);
					if (info != null) {
						if (info.isPrimaryManager()) {
							mgrType = 1;    //Primary Manager
						} else {
							mgrType = 0;    //Secondary Manager
						}

						if (info.isManagerRunning()) {
							mgrStatus = 1;
						} else {
							mgrStatus = 0;
						}
						HashSet hash = info.getAA();
						if (!isNullOrEmpty(hash)) {
							ArrayList list = new ArrayList(hash);
							if (!isNullOrEmpty(list)) {
								assAgents = list.size();
								ddInformation.put("assigned_agents", list);
							}
						}
						if (info.isPrimaryManager()) {
							//prepare detail diag.
							//Get the current cluster info from Memcache. In case of primary, the cluster type should be either
							// 1 or 2
							EgMemCheck memCheck = new EgMemCheck();
							clusterType = memCheck.getClusterType();

							//Get the data from the current manager i.e if manager name is M1, get data from M1 itself.
							ArrayList<Hashtable> mgrInfo = getData(mgrInfoName);
							if (mgrInfo != null && !mgrInfo.isEmpty()) {
								Object obj1 = mgrInfo.get(0);
								if (obj1 instanceof Hashtable) {
									Hashtable clusterInfoTable = (Hashtable) obj1;
									if (clusterInfoTable != null && clusterInfoTable.containsKey("ReportingAgents")) {
										Vector v = (Vector) clusterInfoTable.get("ReportingAgents");
										if (v != null && !v.isEmpty()) {
											Vector vReportingAgents = getReportingAgents(v);
											repAgents = vReportingAgents.size();
											ArrayList list = new ArrayList();
											list.addAll(vReportingAgents);
											ddInformation.put("reporting_agents", list);
										}
									}
								}
							}
							//Get the secondary manager name list
							ArrayList list = obj.getSecondaryManagers();
							if (!isNullOrEmpty(list)) {
								//Only the first secondary manager is checked
								String secondary = (String) list.get(0);
								EgManagerInfo mgrInfoTem = obj.getManagerlInfo(secondary);
								if (mgrInfoTem != null) {
									if (mgrInfoTem.isManagerRunning()) {
										otherManagerStatus = 1;
									} else {
										otherManagerStatus = 0;
									}
								} else {
									otherManagerStatus = -1;
								}
								//Get the data related information
								try {
									File file = new File(EgInstallInfo.getInstallDir() + "/manager/data");
									if (file != null) {
										long sizeByData = 0;
										File[] list1 = file.listFiles();
										//Default value will not have information
										if (list1 != null && list1.length > 0) {
											data_storage = 1;   //Yet to upload data and not uploading
											for (int i = 0; i < list1.length; i++) {
												if (list1[i].isFile()) {
													noOfFiles++;
													sizeByData += list1[i].length();
												}
											}
											folderSizeinMB = roundToDecimals((double) sizeByData / (double) (1024 * 1024), 3);
										}
										String uploading = (String) UploadDataThread.isDataPresentForThisManager.get(secondary);
										if (!StringUtils.isNull(uploading) && uploading.equalsIgnoreCase("Uploading")) {
											data_storage = 2;   //Uploading
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									data_storage = 0;   //Free Disk
									noOfFiles = -5;
									folderSizeinMB = -5;
								}
							} else {
								otherManagerStatus = -5;
								data_storage = -5;
								noOfFiles = -5;
								folderSizeinMB = -5;
							}
						} else {
							EgManagerInfo mgrInfoTem = obj.getManagerlInfo(obj.getPrimaryManagerIP());
							if (mgrInfoTem != null) {
								if (mgrInfoTem.isManagerRunning()) {
									otherManagerStatus = 1;
								} else {
									otherManagerStatus = 0;
								}
							} else {
								otherManagerStatus = -1;
							}

							//Get the data from the manager
							ArrayList<Hashtable> mgrInfo = getData(mgrInfoName);
							if (mgrInfo != null && !mgrInfo.isEmpty()) {
								Hashtable clusterInfoTable = null;
								int clusterSize = mgrInfo.size();
								for (int i = 0; i < clusterSize; i++) {
									clusterInfoTable = (Hashtable) mgrInfo.get(i);
								}
								if (clusterInfoTable != null && !clusterInfoTable.isEmpty()) {
									clusterType = (Integer) clusterInfoTable.get("ClusterType");
									Vector v = (Vector) clusterInfoTable.get("ReportingAgents");
									if (v != null && !v.isEmpty()) {
										Vector vReportingAgents = getReportingAgents(v);
										repAgents = vReportingAgents.size();
										ArrayList list = new ArrayList();
										list.addAll(vReportingAgents);
										ddInformation.put("reporting_agents", list);
									}
									data_storage = (Integer) clusterInfoTable.get("DataStorage");
									noOfFiles = (Integer) clusterInfoTable.get("NoOfFiles");
									folderSizeinMB = (Double) clusterInfoTable.get("DataFolderSize");
								}
							} else {
								repAgents = -5;
								clusterType = -5;
								data_storage = -5;
								noOfFiles = -5;
								folderSizeinMB = -5;
							}
						}
					} else {
						repAgents = -1;
						clusterType = -1;
						data_storage = -1;
						mgrStatus = -1;
						assAgents = -1;
						mgrType = -1;
						noOfFiles = -1;
						folderSizeinMB = -1;
						otherManagerStatus = -1;
					}
					try {
						testDataQueue = UploadDataThread.v.size();
						dddDataQueue = UploadDiagnosisThread.v.size();
						maxThreadConfigured = UploadDataThread.maxAllowedThreads;
						testDataThreadUsage = UploadDataThread.conThreadVector.size() * 100 / maxThreadConfigured;
						dddDataThreadUsage = UploadDiagnosisThread.conThreadVectorForDD.size() * 100 / maxThreadConfigured;
					} catch (Exception e) {

					}
				} else {
					// No cluster is configured in eg_managers.ini, so this is a standalone manager
					Vector v = EgManagerServlet.acceptedAgents;
					if (v != null && !v.isEmpty()) {
						Vector vReportingAgents = getReportingAgents(v);
						repAgents = vReportingAgents.size();
						ArrayList list = new ArrayList();
						list.addAll(vReportingAgents);
						ddInformation.put("reporting_agents", list);
					} else {
						repAgents = -5;
					}
					clusterType = 0;
					data_storage = -5;  //As this is not applicable, need to put -5, unassinged
					mgrStatus = 1; //General manager
					assAgents = -5;
					mgrType = -5;   //Cluster type is not configured
					noOfFiles = -5;
					folderSizeinMB = -5;
					otherManagerStatus = -5;
					testDataQueue = -5;
					dddDataQueue = -5;
					maxThreadConfigured = -5;
					testDataThreadUsage = -5;
					dddDataThreadUsage = -5;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			prevTime = egCurrentTime;
		} //end of checking refresh rate
	} //end of populate method

	/**
	 * Return the list of mangaers from eg_Managers.ini
	 * If no cluster managers are configured, the local manager is returned
	 *
	 * @return String[]
	 */
	public String[] getManagers() {
		EgMemCheck obj = new EgMemCheck();
		int clusterType = obj.getClusterType();

		ArrayList mgrInfoList = new ArrayList();
		if (clusterType == 1 || clusterType == 2) {
			IniFile eg_discFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_managers.ini");
			Vector primaryManagers = eg_discFile.getVariables("PRIMARY", true);
			Vector secondaryManagers = eg_discFile.getVariables("SECONDARY", true);
			if (!isNullOrEmpty(primaryManagers)) {
				for (int i = 0; i < primaryManagers.size(); i++) {
					mgrInfoList.add((String) primaryManagers.get(i));
				}
			}
			if (!isNullOrEmpty(secondaryManagers)) {
				for (int i = 0; i < secondaryManagers.size(); i++) {
					mgrInfoList.add((String) secondaryManagers.get(i));
				}
			}
			if (!mgrInfoList.isEmpty()) {
				isClusterSupported = true;
			}
		}
		if (mgrInfoList.isEmpty()) {
			mgrInfoList.add(new EgSpecsInfo("manager").getEGServer());
		}

		if (!isNullOrEmpty(mgrInfoList)) {
			return (String[]) (String[]) mgrInfoList.toArray(new String[mgrInfoList.size()]);
		} else {
			return new String[0];
		} //end of null check
	} //end of getManagers method

	/*
	* Return the Name of this Cluster type
	* @return int
	*/
	public int getCluster_Type() {
		populate();
		return clusterType;
	}

	/**
	  * Return Manager Type 1- Primary and 0 - Secondary
	  * In cluster, this manager should be either primary (or) secondary
	  * @return int
	  */
	public int getManager_Type() {
		populate();
		return mgrType;
	}

	/**
	 * Return 1 (Manager running) and 0 for (Not running)
	 * @return int
	 */
	public int getManager_Status() {
		populate();
		return mgrStatus;
	}

	/**
	 * Return 1 (Other Manager running) and 0 for (Not running)
	 * if cluster type is primary returns secondary status, if cluster type is secondary
	 * return primary manager's status
	 * @return int
	 */
	public int getOtherManager_Status() {
		populate();
		return otherManagerStatus;
	}

	/**
	 * Return the Data Storage 1 - Yet to Uploading data and this is not initited the process,
	 * Return 2 -  Uploading Data, 0-Free disk means no data files left
	 * @return int
	 */
	public int getData_Storage() {
		populate();
		return data_storage;
	}

	/**
	 * Return number of files left in the data folder
	 * @return int
	 */
	public int getNoOfFiles() {
		populate();
		return noOfFiles;
	}

	/**
	 * Return the size of the files left in the data folder in MB
	 * @return double
	 */
	public double getData_FolderSize() {
		populate();
		return folderSizeinMB;
	}

	/**
	 * Return the number of Asssigned Agents
	 * @return int
	 */
	public int getAssigned_Agents() {
		populate();
		return assAgents;
	}

	/**
	 * Return the number of Reporting Agents
	 * @return int
	 */
	public int getReporting_Agents() {
		populate();
		return repAgents;
	}

	/**
	 * Return the size of data queue in the manager
	 * @return long
	 */
	public long getAgentData_QueueSize() {
		populate();
		return testDataQueue;
	}

	/**
	 * Return the size of detailed diagnosis queue in the manager
	 * @return long
	 */
	public long getAgentDDData_QueueSize() {
		populate();
		return dddDataQueue;
	}

	/**
	 * Return the max number of threads allocated to upload threads
	 * @return int
	 */
	public int getMaxThread_Allocated() {
		populate();
		return maxThreadConfigured;
	}

	/**
	 * Return the thread usage information to send data
	 * @return double
	 */
	public double getAgentData_ThreadUsage() {
		populate();
		return testDataThreadUsage;
	}

	/**
	 * Return the thread usage information to send detailed diagnosis data
	 * @return double
	 */
	public double getAgentDDData_ThreadUsage() {
		populate();
		return dddDataThreadUsage;
	}

	/**
	 * Return the detailed diagnosis information (assigned and reporting agents)
	 * @return Hashtable
	 */
	public Hashtable getDetailDiagnosis() {
		populate();
		return ddInformation;
	}

	/**
	 * Get the cluster data from each manger
	 */
	public ArrayList getData(String managerName) {
		String dependServer = managerName;
		ConnectionThread ht = null;
		boolean isSuccess = false;
		int code = 0;
		HttpURLConnection con = null;
		ArrayList data = null;
		boolean authenticationRequired = false;
		EgManagerInfo managerlInfo = EgManagersIniForManager.getInstance().getManagerlInfo(dependServer);
		if (managerlInfo == null) {
			return new ArrayList();
		}
		if (!managerlInfo.isManagerRunning()) {
			return new ArrayList();
		}
		authenticationRequired = managerlInfo.isAuthenticationRequired();
		String serviceUserName = managerlInfo.getProxyUserName();
		String servicePassword = managerlInfo.getProxyPassword();
		String managerURL = managerlInfo.getURL();
		if (managerURL.startsWith("https:")) {
			if (!isSslCheckDone) {
				isSslCheckDone = true;
				EgSSL.getInstance();
				EgSSL.enableSSL();
				try {
					// Install the manager's trust manager
					TrustManager[] trustAllCerts = new TrustManager[] { new MyX509TrustManager() };

					SSLContext sc = SSLContext.getInstance("SSL");

					KeyManager[] keyManagers = null;
					sc.init(keyManagers, trustAllCerts, new SecureRandom());
					HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
					// Install the manager's host name verifier
					HostnameVerifier allHostsValid = new MyHostnameVerifier();
					HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);
				} catch (Exception ex) {
					ex.printStackTrace();
					return new ArrayList();
				}
			}
		}
		try {
			url = new URL(managerURL + "com.eg.ManagerClusterInfoServlet");
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			return new ArrayList();
		}
		try {
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestProperty("Content-Type", "application/octet-stream");
			if (authenticationRequired && serviceUserName != null && servicePassword != null) {
				// for proxy authentication
				con.setRequestProperty("Proxy-Authorization", encode(serviceUserName, servicePassword));
			}
			con.connect();
			ht = new ConnectionThread(con, true);
			isSuccess = checkForTimeout(ht);
			if (isSuccess) {
				code = ht.code;
				data = ht.data;
			}
			ht = null;
			if (code == 200 && data != null && data.size() > 0) {
				con.disconnect();
			} else {
				data = new ArrayList();
			}
		} catch (Exception e) {
			try {
				con.disconnect();
			} catch (Exception ex) {
			}
			e.printStackTrace();
		} catch (Throwable e) {

		}
		return data;
	}

	private boolean checkForTimeout(ConnectionThread ht) {
		EgConfigInfo egConfig = new EgConfigInfo("manager");
		long timeout = egConfig.getResponseCodeTimeout;
		boolean isSuccess = false;
		long interval = 100;
		long elapsedTime = 0;
		while (true) {
			suspendForPeriod(interval);
			if (ht.done) {
				isSuccess = true;
				break;
			}
			elapsedTime += interval;
			//check when we should timeout
			if (elapsedTime >= timeout) {
				//interrupt the thread
				ht.interrupt();
				Thread.currentThread().yield();
				ht.stop();
				isSuccess = false;
				break;
			}
			long timeLeft = timeout - elapsedTime;
			//check if the next wake up period would overshoot the deadline
			if (timeLeft < interval) {
				interval = timeLeft;
			}
		}
		return isSuccess; // Return true if read completed successfully else return false
	}

	/**
	 * Thread suspends for given milliSeconds
	 */
	private void suspendForPeriod(long milliSeconds) {
		try {
			Thread.sleep(milliSeconds);
		} catch (InterruptedException ie) {
			// interruption only ends the wait early
		}
	}

	/**
	 * Encode plain text in base64 encoding format
	 * @param username
	 * @param password
	 * @return
	 * 		encoded string
	 */
	private String encode(String username, String password) {
		String useridpwd = username + ":" + password;
		String encodedString = Base64Coder.encodeString(useridpwd);
		return "Basic " + encodedString;
	}

	/**
	 * Return the sorted nick names of the given agents
	 * @param agentList
	 * @return Vector
	 * 			Reporting agents information after doing the cleaup process
	 */
	private Vector getReportingAgents(Vector agentList) {
		Vector vReportingAgents = new Vector();
		if (agentList != null && !agentList.isEmpty()) {
			EgDiscInfo discInfo = new EgDiscInfo("manager");
			Hashtable nickipTable = discInfo.getIpNickMap();
			Set set = new TreeSet();
			//Entries holding "~#" and "^" separators are normalized to '/' separated tokens
			int size = agentList.size();
			for (int i = 0; i < size; i++) {
				String temp = String.valueOf(agentList.get(i));
				if (temp.indexOf("~#") > -1 && temp.indexOf("^") > -1) {
					temp = StringUtils.replace(temp, "~#", "");
					temp = StringUtils.replace(temp, "^", "/");
				}
				String[] detail = StringUtils.getTokens(temp, "/");
				int iLen = detail.length;
				for (int j = 0; j < iLen; j++) {
					if (nickipTable.containsKey(detail[j])) {
						String nick = (String) nickipTable.get(detail[j]);
						if (nick != null && nick.length() > 0) {
							set.addAll(Arrays.asList(StringUtils.getTokens(nick, ":")));
						}
					}
				}
			}
			if (!set.isEmpty()) {
				vReportingAgents.addAll(set);
			}
		}
		return vReportingAgents;
	}

	public static String NAME;
}
