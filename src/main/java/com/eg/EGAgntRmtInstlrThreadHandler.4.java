package com.eg;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Keeps the bookkeeping for remote agent installs: registered domains, scheduled target hosts in
 * the push-install INI, and per-user file names.
 */
public class EGAgntRmtInstlrThreadHandler
{
	private static final String rgstrdDmnLstIniPath = EgInstallInfo.getInstallDir() + "/manager/config/" + "eg_authenticate.ini";
	public static final String agntPushInstlDetailsIniPath = EgInstallInfo.getInstallDir() + "/manager/config/" + "eg_agent_push_install_details.ini";
	/**
	 * Opened on construction, then replaced by each updateInstlDtlsIniFile call with the instance
	 * from EgConfigFilesSync, so it holds whichever instance was obtained last.
	 */
	IniFile agntPushInstlDltsIniFile = new IniFile(agntPushInstlDetailsIniPath);
	private Integer numberOfThreads;
	private Boolean logNeededForSuccessTrgtHost;
	private Boolean logNeededForAlrdyInstldTrgtHost;
	/**
	 * Static, so every instance of this class shares one executor status.
	 */
	private static String exectrSrvcSts = "STOPPED";

	/**
	 * to get the domains registered in eG
	 * @param isDebugMethodEntryExit
	 * @param isDebug
	 * @param printEncryptdPwdInLogs
	 * @return
	 */
	private Map getRgstrdDmnsDetailsInEG(boolean isDebugMethodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs)
	{
		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getRgstrdDmnsDetailsInEG", "Entered", null);
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getRgstrdDmnsDetailsInEG", "Given arguments:- isDebug_methodEntryExit: " + isDebugMethodEntryExit + ", isDebug: " + isDebug + ", printEncryptdPwdInLogs: " + printEncryptdPwdInLogs, null);
		}

		Map rgstrdDmnDetails = new HashMap();
		IniFile iniFile = null;
		try
		{
			iniFile = new IniFile(rgstrdDmnLstIniPath);
			String[] domains = iniFile.getSubjects();
			for(int i = 0; i < domains.length; i++)
			{
				String sectionName = domains[i];

				String domainName = iniFile.getValue(sectionName, "domain_name");
				String domainUser = iniFile.getValue(sectionName, "user");
				String encrptedDomainPass = iniFile.getValue(sectionName, "password");
				String nbName = iniFile.getValue(sectionName,"NetBIOSName");

				Map domainDetails = new HashMap();
				domainDetails.put("domainUser", domainUser);	
				domainDetails.put("encryptdDmnPwd",encrptedDomainPass);

				if(nbName!=null && nbName.trim().length()>0)
				{
					// NetBIOS names are stored as a String[] split on commas; the key is absent
					// when the value is missing or blank.
					domainDetails.put("netBiosNames", nbName.split(","));
				}

				// Keys are upper-cased domain names, so lookups must upper-case too. A section
				// without domain_name goes in under a null key, and a later section with the same
				// name replaces an earlier one.
				rgstrdDmnDetails.put(domainName!=null?domainName.toUpperCase():domainName, domainDetails);
			}

		}
		catch(Exception e)
		{
			// Failures are only logged, so the caller gets whatever domains were read before the
			// error, possibly none.
			logForDebug("EXCEPTION", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getRgstrdDmnsDetailsInEG", "Issue while getting the registered domains in eG", e);
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getRgstrdDmnsDetailsInEG", "rgstrdDmnDetails: ", null);
			Set<String> keys = rgstrdDmnDetails.keySet();
			for(String key: keys) {
				HashMap domainDtls = (HashMap) rgstrdDmnDetails.get(key);
				logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getRgstrdDmnsDetailsInEG", "\tDomain with FQDN: " + key + ", domain user: " + domainDtls.get("domainUser") + ", domain old encrypted password" + pwdToPrintInLog((String) domainDtls.get("encryptdDmnPwd"), printEncryptdPwdInLogs), null);
			}
		}

		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getRgstrdDmnsDetailsInEG", "Exited", null);
		}

		return rgstrdDmnDetails;
	}

	/**
	 * To extract the domain from the host name provided along with FQDN
	 * @param hstNmDmnNmWithFQDN
	 * @param isDebugMethodEntryExit
	 * @param isDebug
	 * @param printEncryptdPwdInLogs
	 * @return
	 */
	private Map extractDmnFrmHstNmFQDN(String hstNmDmnNmWithFQDN, boolean isDebugMethodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs)
	{
		String methodName = "extractDmnFrmHstNmFQDN";

		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), methodName, "Entered", null);
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), methodName, "Given arguments:- hstNmDmnNmWithFQDN: " + hstNmDmnNmWithFQDN, null);
		}

		// All three keys are always present; they stay null when the input is null or blank.
		Map extractedDtls = new HashMap();

		extractedDtls.put("trgtHostName", null);
		extractedDtls.put("trgtHstDmnNmWithoutFQDN", null);
		extractedDtls.put("trgtHstDmnNmWithFQDN", null);

		if(hstNmDmnNmWithFQDN != null && !"".equals(hstNmDmnNmWithFQDN.trim()))
		{
			// For "a.b.c" this gives host "A", domain "B" and full domain "B.C". For "a.b" it
			// gives host "A" and full domain "B", and the domain without FQDN stays null.
			int firstDot = hstNmDmnNmWithFQDN.indexOf(".");
			if(firstDot>-1)
			{
				int secondDot = hstNmDmnNmWithFQDN.indexOf(".", firstDot+1);
				if(secondDot>-1){
					extractedDtls.put("trgtHstDmnNmWithoutFQDN", hstNmDmnNmWithFQDN.substring(firstDot+1, secondDot).toUpperCase());
				}

				extractedDtls.put("trgtHstDmnNmWithFQDN", hstNmDmnNmWithFQDN.substring(firstDot+1).toUpperCase());
				extractedDtls.put("trgtHostName", hstNmDmnNmWithFQDN.substring(0, firstDot).toUpperCase());
			}
			else 
			{
				// A name with no dot counts as a bare host name, and both domain keys are set to
				// "none" rather than null.
				extractedDtls.put("trgtHstDmnNmWithoutFQDN", "none");
				extractedDtls.put("trgtHstDmnNmWithFQDN", "none");
				extractedDtls.put("trgtHostName", hstNmDmnNmWithFQDN.toUpperCase());
			}
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), methodName, "extractedDtls: " + extractedDtls, null);
		}

		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), methodName, "Exited", null);
		}

		return extractedDtls;
	}

	/**
	 * to set the number of threads
	 * @param numberOfThreads
	 */
	private void setNumberOfThreads(Integer numberOfThreads) {
		this.numberOfThreads = numberOfThreads;
	}

	/**
	 * to set whether the log is needed for success target host
	 * @param logNeededForSuccessTrgtHost
	 */
	private void setLogNeededForSuccessTrgtHost(
			Boolean logNeededForSuccessTrgtHost) {
		this.logNeededForSuccessTrgtHost = logNeededForSuccessTrgtHost;
	}

	/**
	 * to set whether log is needed for already installed target hosts
	 * @param logNeededForAlrdyInstldTrgtHost
	 */
	private void setLogNeededForAlrdyInstldTrgtHost(
			Boolean logNeededForAlrdyInstldTrgtHost) {
		this.logNeededForAlrdyInstldTrgtHost = logNeededForAlrdyInstldTrgtHost;
	}

	/**
	 * Update information in eg_agent_push_install_details.ini file
	 * @param oprtnTyp
	 * @param iniFileFullPath
	 * @param changesToBeSavedInIni
	 * @param isDebugMethodEntryExit
	 * @param isDebug
	 * @param printEncryptdPwdInLogs
	 * @return
	 */
	private Boolean updateInstlDtlsIniFile(String oprtnTyp, String iniFileFullPath, List changesToBeSavedInIni, boolean isDebugMethodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs)
	{
		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateInstlDtlsIniFile", "Entered", null);
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateInstlDtlsIniFile", "Given arguments:- oprtnTyp: " + oprtnTyp + ", iniFileFullPath: " + iniFileFullPath + ", changesToBeSavedInIni: " + changesToBeSavedInIni, null);

			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateInstlDtlsIniFile", "changesToBeSavedInIni.size(): " + changesToBeSavedInIni.size(), null);
			// Every entry must be a String[]: {section, key, value} for "set" and {section, key}
			// for "delete".
			for(int i = 0; i < changesToBeSavedInIni.size(); i++) {
				logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateInstlDtlsIniFile", "changesToBeSavedInIni.get(" + i + ") : " + Arrays.asList((String[]) changesToBeSavedInIni.get(i)), null);
			}

		}

		Boolean saved = Boolean.FALSE;
		try
		{
			// The instance from EgConfigFilesSync must be handed back through releaseInstance,
			// which the finally block below does even when saving fails.
			agntPushInstlDltsIniFile = EgConfigFilesSync.getInstance(iniFileFullPath);

			for(int i = 0; i < changesToBeSavedInIni.size(); i++)
			{
				String[] iniInfo = (String[]) changesToBeSavedInIni.get(i);				
				// Any other operation type changes nothing, but the file is still saved.
				if("set".equals(oprtnTyp))
				{
					agntPushInstlDltsIniFile.setValue(iniInfo[0], iniInfo[1], iniInfo[2]);
				}
				else if("delete".equals(oprtnTyp))
				{
					agntPushInstlDltsIniFile.deleteValue(iniInfo[0], iniInfo[1]);
				}
			}

			try
			{
				agntPushInstlDltsIniFile.saveFile(true);
				// Only reached when saveFile does not throw, so a failed save returns false and
				// nothing is passed to other managers.
				saved = Boolean.TRUE;
			}
			catch(Exception e)
			{
				logForDebug("EXCEPTION", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateInstlDtlsIniFile", e.getMessage(), e);
			}
			finally {
				if(agntPushInstlDltsIniFile != null) {
					EgConfigFilesSync.releaseInstance(agntPushInstlDltsIniFile);
				}
			}
			// In a cluster, a non-primary manager passes the same changes on to the other managers
			if(saved && EgInstallInfo.isClusterSupported)
			{
				EgManagersIniForManager egManagersIni = EgManagersIniForManager.getInstance();

				if(egManagersIni != null && !egManagersIni.isPrimaryManager())
				{
					Vector changesMsgs = new Vector();
					for(int i = 0; i < changesToBeSavedInIni.size(); i++)
					{
						String[] iniInfo = (String[]) changesToBeSavedInIni.get(i);				
						if("set".equals(oprtnTyp))
						{
							// Each change is sent as a "~"-joined line: "1~section~key~value" for
							// a set and "2~section~key" for a delete.
							changesMsgs.addElement("1" + "~" + iniInfo[0] + "~" + iniInfo[1] + "~" + iniInfo[2]);
						}
						else if("delete".equals(oprtnTyp))
						{
							changesMsgs.addElement("2" + "~" + iniInfo[0] + "~" + iniInfo[1]);
						}
					}

					TransmitInfosToAllSMs tISM = TransmitInfosToAllSMs.getInstance();
					Vector tempVec = new Vector();
					tempVec.add(iniFileFullPath);
					tempVec.add(changesMsgs);

					Vector fnlVec = new Vector();
					// The message is ["UpdateIni", [ini path, change lines]].
					fnlVec.add("UpdateIni");
					fnlVec.add(tempVec);

					tISM.setData(fnlVec);
					saved = true;
				}
			}
		}
		catch(Exception e)
		{
			logForDebug("EXCEPTION", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateInstlDtlsIniFile", e.getMessage(), e);
		}

		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateInstlDtlsIniFile", "Exited", null);
		}

		return saved;
	}

	/**
	 * Perform the operation in the ini file
	 * @param detailsToHitINI
	 * @param isDebugMethodEntryExit
	 * @param isDebug
	 * @param printEncryptdPwdInLogs
	 * @return
	 */
	private synchronized Object performOprtnInIniFile(HashMap detailsToHitINI, boolean isDebugMethodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs)
	{
		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "performOprtnInIniFile", "Entered", null);
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "performOprtnInIniFile", "Given arguments:- detailsToHitINI: " + detailsToHitINI, null);
		}

		Object returnValue = null;

		if(detailsToHitINI != null)
		{
			if("isTrgtHstAlrdySchdl".equals((String) detailsToHitINI.get("operation")))
			{
				returnValue = isAlreadyScheduled((String) detailsToHitINI.get("inputDtls"), isDebugMethodEntryExit, isDebug, printEncryptdPwdInLogs);
			}
			else if("updateInstlDtlsIni".equals((String) detailsToHitINI.get("operation")))
			{
				returnValue = updateINI((HashMap) detailsToHitINI.get("inputDtls"), isDebugMethodEntryExit, isDebug, printEncryptdPwdInLogs);
			}
			else if("verifyAndArchive".equals((String) detailsToHitINI.get("operation")))
			{
				returnValue = verifyAndArchive(isDebugMethodEntryExit, isDebug, printEncryptdPwdInLogs);
			}
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "performOprtnInIniFile", "returnValue: " + returnValue, null);
		}

		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "performOprtnInIniFile", "Exited", null);
		}

		return returnValue;
	}

	/**
	 * to update the ini file
	 * @param details
	 * @param isDebugMethodEntryExit
	 * @param isDebug
	 * @param printEncryptdPwdInLogs
	 * @return
	 */
	private Boolean updateINI(Map details, boolean isDebugMethodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs)
	{
		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateINI", "Entered", null);
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateINI", "Given arguments:- details: " + details, null);
		}

		Boolean iniUpdateStatus = Boolean.FALSE;
		/**
		 * [1] Get the list of values to be saved/ removed 
		 * from/in eg_agent_push_install_details.ini
		 */
		Map allDtls = getAllDtlsToUpdtInIniBsdOnSts(details);
		ArrayList toBeSaved = (ArrayList) allDtls.get("toBeSaved");
		ArrayList toBeRemoved = (ArrayList) allDtls.get("toBeRemoved");

		/**
		 * [2] perform the operations.
		 */
		Boolean deleteResult = updateInstlDtlsIniFile("delete", agntPushInstlDetailsIniPath, toBeRemoved, isDebugMethodEntryExit, isDebug, printEncryptdPwdInLogs);
		Boolean addResult = updateInstlDtlsIniFile("set", agntPushInstlDetailsIniPath, toBeSaved, isDebugMethodEntryExit, isDebug, printEncryptdPwdInLogs);
		// Reports success only when both the delete and the set were saved.
		iniUpdateStatus = deleteResult && addResult;

		/**
		 * [3] If there are no pending entries in the INI, stop the
		 * executor service.
		 */
		if("RUNNING".equals(exectrSrvcSts))
		{
			String[] mappingDetails = agntPushInstlDltsIniFile.getLinesUnderSubject("MAPPING");
			if(mappingDetails == null || mappingDetails.length == 0)
			{
				logForDebug("INFO", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateINI", "No pending installation tasks. Shutting down the executor service.", null);
				stopExecutorService(isDebugMethodEntryExit, isDebug, printEncryptdPwdInLogs);
			}
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateINI", "iniUpdateStatus: " + iniUpdateStatus, null);
		}

		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "updateINI", "Exited", null);
		}

		return iniUpdateStatus;
	}

	/**
	 * To check whether the target host is already scheduled for installation or not
	 * @param mappedTrgtHst
	 * @param isDebugMethodEntryExit
	 * @param isDebug
	 * @param printEncryptdPwdInLogs
	 * @return
	 */
	private Boolean isAlreadyScheduled(String mappedTrgtHst, boolean isDebugMethodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs)
	{
		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "isAlreadyScheduled", "Entered", null);
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "isAlreadyScheduled", "Given arguments:- mappedTrgtHst: " + mappedTrgtHst, null);
		}

		Boolean status  = Boolean.FALSE;
		if(mappedTrgtHst != null && !"".equals(mappedTrgtHst.trim()))
		{
			/**
			 * scheduled target hosts are kept in the 'MAPPING' section,
			 * keyed by the target host name
			 */
			String mappedValue = agntPushInstlDltsIniFile.getValue("MAPPING", mappedTrgtHst);
			// A key with a blank value counts as not scheduled.
			if(mappedValue != null && !"".equals(mappedValue.trim()))
			{
				status = Boolean.TRUE;
			}
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "isAlreadyScheduled", "status: " + status, null);
		}

		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "isAlreadyScheduled", "Exited", null);
		}

		return status;
	}

	/**
	 * To get the name of the uaid ini file based on the logged in user
	 * @param loggedInUser
	 * @param isDebugMethodEntryExit
	 * @param isDebug
	 * @param printEncryptdPwdInLogs
	 * @return
	 */
	String getUaidFileName(String loggedInUser, boolean isDebugMethodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs)
	{
		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getUaidFileName", "Entered", null);
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getUaidFileName", "Given arguments:- loggedInUser: " + loggedInUser, null);
		}

		String uaidFileName = null;
		if(loggedInUser != null) {
			// Only the first "/" is replaced, so "dom/user" becomes "eg_uaid_dom[slash]user.ini".
			// A null user returns null.
			int slash = loggedInUser.indexOf("/");
			if(slash > -1) {
				uaidFileName = "eg_uaid_" + loggedInUser.substring(0, slash) + "[slash]" + loggedInUser.substring(slash+1) + ".ini";
			}
			else {
				uaidFileName = "eg_uaid_" + loggedInUser + ".ini";
			}

		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getUaidFileName", "uaidFileName: " + uaidFileName, null);
		}

		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getUaidFileName", "Exited", null);
		}

		return uaidFileName;
	}

	/**
	 * to get the proxy details file name based on the logged in user
	 * @param loggedInUser
	 * @param isDebugMethodEntryExit
	 * @param isDebug
	 * @param printEncryptdPwdInLogs
	 * @return
	 */
	String getPrxyDtlsFileName(String loggedInUser, boolean isDebugMethodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs)
	{
		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getPrxyDtlsFileName", "Entered", null);
		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getPrxyDtlsFileName", "Given arguments:- loggedInUser: " + loggedInUser, null);
		}

		String prxyDtlsFileName = null;
		if(loggedInUser != null) {
			// Same naming rule as getUaidFileName: "dom/user" becomes
			// "proxyDtls_dom[slash]user.txt", and a null user returns null.
			int slash = loggedInUser.indexOf("/");
			if(slash > -1) {
				prxyDtlsFileName = "proxyDtls_" + loggedInUser.substring(0, slash) + "[slash]" + loggedInUser.substring(slash+1) + ".txt";
			}
			else {
				prxyDtlsFileName = "proxyDtls_" + loggedInUser + ".txt";
			}

		}

		if(isDebug) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getPrxyDtlsFileName", "prxyDtlsFileName: " + prxyDtlsFileName, null);
		}

		if(isDebugMethodEntryExit) {
			logForDebug("DEBUG", EGAgntRmtInstlrThreadHandler.class.getSimpleName(), "getPrxyDtlsFileName", "Exited", null);
		}

		return prxyDtlsFileName;
	}
}
