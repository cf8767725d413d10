/*
 * Holds the APM settings read from eg_apm.ini under the install directory as static fields, behind
 * a lazily built singleton. Building the instance runs init, which records the file's modification
 * time and size, loads a new IniFile, copies every setting into the fields through APMManagerUtils
 * validators and logs them. Callers poll checkForUpdate, which compares the current time and size
 * against the recorded pair and reruns init when either differs, so the getters return the values
 * of the last load. The APM string is both a section name and the lock that guards creation and
 * reloads.
 */
package com.eg.apm;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.util.Vector;

public class EgApmConfigManager
{
	/**
	 * Built once when the class loads, so a later change to the install directory is not picked up
	 * by this path.
	 */
	private static final String apmIniFile = EgInstallInfo.getInstallDir() + "/manager/config/eg_apm.ini";

    /**
     * Replaced with a fresh IniFile on every init; the raw accessors near the end of the class
     * read whichever object is current.
     */
    private static IniFile apmFileObj = null;
	
	/**
	 * Modification time and size are kept as a pair, and checkForUpdate treats a change in either
	 * one as a new file.
	 */
	private static  long lastModifiedTime; 

    private static  long lastSize; 

    /**
     * new String gives an object distinct from the interned literal, so synchronizing on it does
     * not share a monitor with code that locks the literal "APM".
     */
    private static final String APM = new String("APM");
    
    private static final String loggerPrefix = "[EgApmConfigManager] ";

    /**
     * 15 * 1000 = 15000 ms; unlike the other settings it is never read from the file.
     */
    private static long discoveryContributorSleepTime = 15 * 1000;
	
	//  Default is 3 mins; check configFile for override
	private static long apmWorkerSleepTime = 3 * 60 * 1000 ;
	
	
	/**
	 * The starting values of these flags matter only until init runs, since updateConfigs
	 * overwrites each of them.
	 */
	private static boolean isApmMonitoringEnabled= false;
	
	private static boolean isDemoMode = false;
	
	private static boolean printAppflowStatsObj = false;
	
	/**
	 * If set to true , the context name is used for the appflow tier.
	 */
	private static boolean useContextName = true;
    
	private static boolean autoServiceCreation = false;
	
	private static boolean autoServiceTopologyDependencyCreation = false;
	
	private static boolean autoDelete = false;
	
	private static boolean storeAppflowJsonData = false;
	
	private static boolean appflowAppTiernameRenameApplyToServiceGroup = false;
	
	private static boolean serviceGroupRenameApplyToAppflowAppTiername = false;
	
	private static boolean showHistoryDropDownInAppflow = false;
	private static boolean IsEgApmBtmDiscoveryServletAutoManageEnabled = false;
	
	/**
	 * If set to true , application names are created automatically for APM.
	 */
	private static boolean autoAppNameCreation = false;
    
	/**
	 * 24 * 60 = 1440; it is passed back to the integer validator as its last argument, so each
	 * reload hands in whatever the previous load produced.
	 */
	private static int threshForApmDiscovery = 24 * 60;
	
	private static int threshForDockerApmDiscovery =  3;
	
	private static EgApmConfigManager instance = null;
	
	/**
	 * Double-checked creation: the unlocked test skips locking once the instance exists, and the
	 * second test inside the lock stops two threads that both saw null from each building an
	 * instance and running init twice.
	 */
	public static EgApmConfigManager getInstance()
	{		
		if (instance == null)
		{
			synchronized (APM)
			{						
				if (instance == null)
				{
					instance = new EgApmConfigManager();	
				}	
			}
		}
		return instance;
	}
	
	private EgApmConfigManager()
	{
		init();
	}
	
	/**
	 * The time and size are taken before the file is parsed, so an edit landing during the parse
	 * leaves an older snapshot, which makes the next checkForUpdate reload again rather than miss
	 * the edit.
	 */
	private void init()
	{
        lastModifiedTime = lastModified();

        lastSize = lastSize();

        apmFileObj = new IniFile(apmIniFile);
		
        // updateConfigs reads apmFileObj, so it must follow the assignment above.
        updateConfigs();
             
		printConfigs();
	}
	
	private static void printConfigs()
	{
		APMManagerUtils.discoveryLogger.debug(" {} isApmMonitoringEnabled : {}, isDemoMode : {}, apmWorkerSleepTime : {}, useContextName : {} , autoDelete: {} , autoServiceCreation : {}, autoServiceTopologyDependencyCreation : {}, storeAppflowJsonData: {} , printAppflowStatsObj : {}", loggerPrefix, isApmMonitoringEnabled, isDemoMode, apmWorkerSleepTime, useContextName, autoDelete, autoServiceCreation, autoServiceTopologyDependencyCreation, storeAppflowJsonData, printAppflowStatsObj);
		APMManagerUtils.discoveryLogger.debug(" {} serviceGroupRenameApplyToAppflowAppTiername : {}, appflowAppTiernameRenameApplyToServiceGroup : {}, showHistoryDropDownInAppflow : {}, IsEgApmBtmDiscoveryServletAutoManageEnabled : {}, autoAppNameCreation : {}", loggerPrefix, serviceGroupRenameApplyToAppflowAppTiername, appflowAppTiernameRenameApplyToServiceGroup, showHistoryDropDownInAppflow, IsEgApmBtmDiscoveryServletAutoManageEnabled, autoAppNameCreation);	
	}
	
	/**
	 * Each call names a section and key of the INI file; the boolean reads pass only those, while
	 * the long and integer reads also pass an extra value argument.
	 */
	private static void updateConfigs()
	{
		isApmMonitoringEnabled = APMManagerUtils.getAndValidateBooleanValue(apmFileObj, APM, "APM_Monitoring");
		isDemoMode = APMManagerUtils.getAndValidateBooleanValue(apmFileObj, "APM_DEMO", "APM_Demo");
		
		// The file value is multiplied by 1000, so it is read in seconds and stored in
		// milliseconds; 180 becomes 180000, the same as the initial three minutes.
		apmWorkerSleepTime =  APMManagerUtils.getAndValidateLongValue(apmFileObj, "BTM_APPFLOW", "ApmWorkerSleepTime", 60L, APMConstants.apmDiscoveryLogger) *1000L;
		
		autoServiceCreation = APMManagerUtils.getAndValidateBooleanValue(apmFileObj, "APM_DISCOVERY", "Auto_Service_Creation_For_Apm");
		
		autoServiceTopologyDependencyCreation = APMManagerUtils.getAndValidateBooleanValue(apmFileObj, "APM_DISCOVERY", "Auto_Service_Topology_For_Apm");
		
		autoAppNameCreation = APMManagerUtils.getAndValidateBooleanValue(apmFileObj, "APM_DISCOVERY", "Auto_App_Name_Creation_For_Apm");
		
		IsEgApmBtmDiscoveryServletAutoManageEnabled = APMManagerUtils.getAndValidateBooleanValue(apmFileObj, "APM_DISCOVERY", "Manage_Discovery_Data_From_EgApmBtmDiscoveryServlet");
		
		useContextName = APMManagerUtils.getAndValidateBooleanValue(apmFileObj, "BTM_APPFLOW", "UseContextNameForAppflowTier");
		
		autoDelete = APMManagerUtils.getAndValidateBooleanValue(apmFileObj, "APM_DISCOVERY_AUTO_DELETE", "Apm_Discovery_Auto_Delete");
		
		threshForApmDiscovery = APMManagerUtils.getAndValidateIntegerValue(apmFileObj, "APM_DISCOVERY_AUTO_DELETE", "Delete_Duration_For_NonContainer_Apps", threshForApmDiscovery);
		
		threshForDockerApmDiscovery = APMManagerUtils.getAndValidateIntegerValue(apmFileObj, "APM_DISCOVERY_AUTO_DELETE", "Delete_Duration_For_Container_Apps", threshForDockerApmDiscovery);
		
		storeAppflowJsonData = APMManagerUtils.getAndValidateBooleanValue(apmFileObj, "BTM_APPFLOW", "SaveAppflowDataInToFiles");
		
		printAppflowStatsObj = APMManagerUtils.getAndValidateBooleanValue(apmFileObj, "BTM_APPFLOW", "PrintStatsObject");		
		
		appflowAppTiernameRenameApplyToServiceGroup = APMManagerUtils.getAndValidateBooleanValue(apmFileObj, "BTM_APPFLOW", "AppflowAppTiernameRenameApplyToServiceGroup");
		
		serviceGroupRenameApplyToAppflowAppTiername = APMManagerUtils.getAndValidateBooleanValue(apmFileObj, "BTM_APPFLOW", "ServiceGroupRenameApplyToAppflowAppTiername");
		
		showHistoryDropDownInAppflow = APMManagerUtils.getAndValidateBooleanValue(apmFileObj, "BTM_APPFLOW", "ShowHistoryDropDown");
	}
	
	
	private void initApmConfigManager() 
	{
		init();
	}
	
	private static long getDiscoveryContributorSleepTime() 
	{
		return discoveryContributorSleepTime;
	}

	/**
	 * Milliseconds, following the conversion in updateConfigs.
	 */
	public long getApmWorkerSleepTime() 
	{
		return apmWorkerSleepTime;
	}

	private boolean isApmMonitoringEnabled() 
	{
		return isApmMonitoringEnabled;
	}

	boolean useContextNameInApppflow() 
	{
		return useContextName;
	}
	
	public boolean isAutoServiceCreationEnabled()
	{
		return autoServiceCreation;
	}

	boolean isDemoMode() 
	{
		return isDemoMode;
	}
	
	boolean isAutoServiceTopologyDependencyCreationEnabled() 
	{
		return autoServiceTopologyDependencyCreation;
	}

	boolean isShowHistoryDropDownInAppflowEnabled()
	{
		return showHistoryDropDownInAppflow;
	}

	
	public boolean isApmDiscoveryAutoDeleteEnabled()
	{
		return autoDelete;
	}
	
	boolean storeAppflowJsonData()
	{
		return storeAppflowJsonData;
	}
	
	boolean printAppflowObj()
	{
		return printAppflowStatsObj;
	}
	
	private int getThresholdForApmDiscovery() 
	{
		return EgApmConfigManager.threshForApmDiscovery;
	}
	
	private int getThresholdForDockerApmDiscovery() 
	{
		return threshForDockerApmDiscovery;
	}
	
	
	
	private long lastModified()
	{
		return IniFile.getLastModified(apmIniFile);
	}
		
	
	private long lastSize()
	{
		return IniFile.getLastSize(apmIniFile);
	}
		
	/**
	 * Returns true only to the thread that actually reloaded the file.
	 */
	public boolean checkForUpdate()
	{
		// The unlocked comparison lets the common no-change case return without taking the lock.
		long lastModifiedCheck = lastModified();
		long lastSizeCheck = lastSize();
		
		if(lastModifiedCheck == lastModifiedTime && lastSizeCheck == lastSize)
			return false;
		
		synchronized(APM)
        {
			// Values are read again under the lock because another thread may have reloaded while
			// this one waited; init stores the new pair, so the waiting thread then sees a match
			// and returns false.
			lastModifiedCheck = lastModified();
			lastSizeCheck = lastSize();
			
			if(lastModifiedCheck == lastModifiedTime && lastSizeCheck == lastSize)
				return false;
			
            init(); //load the file again
            
            return true;
        }

	}
	
	private void setValue(String variable, String value, String content)
	{
		apmFileObj.setValue(variable, value, content);
	}
	
	/**
	 * Reads directly from the IniFile loaded by the last init, bypassing the validation applied in
	 * updateConfigs.
	 */
	String getValue(String variable, String name)
	{
		return apmFileObj.getValue(variable, name);
	}
	
	private String[] getVariables(String subject)
	{
		return apmFileObj.getVariables(subject);
	}
	private Vector getValues(String subject)
	{
		return apmFileObj.getAllValues(subject);
	}
	
	private String[] getLinesUnderSubject(String subject)
	{
		return apmFileObj.getLinesUnderSubject(subject);
	}

	public boolean IsEgApmBtmDiscoveryServletAutoManageEnabled() 
	{
		return IsEgApmBtmDiscoveryServletAutoManageEnabled;
	}
	
	public boolean isAutoAppNameCreationEnabled()
	{
		return autoAppNameCreation;
	}
}
