package com.eg;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class EgDiscoveryManager extends Thread{
     
     private boolean clusterSupported = false;
     private static boolean autoIpNameCheck = false;

	/**
	 * Pending auto-managed discoveries, keyed by component type. Each list holds
	 * "type:nick:NULL=value" strings and persists across calls.
	 */
	public static Hashtable discoveredComponentStack = new Hashtable();
	/**
	 * Pending cloud mapping lines, keyed by component type, in the form
	 * "account|#|type:nick:NULL=value".
	 */
	public static Hashtable virtualServersMappingStack = new Hashtable();
    	/**
    	 * Records the discovery time and details for each entry written directly to the discovery
    	 * file.
    	 */
    	public static EgAutoDeleteInfo delInfo = new EgAutoDeleteInfo();

     /**
      * Merges every variable of srcSection into destSection, then deletes srcSection. If either
      * name is null or the source has no variables, nothing changes and the source section stays.
      */
     private void moveSection(IniFile iniFile, String srcSection, String destSection){
         
         if (destSection == null || srcSection == null) {
             return;
         }
         
         String svars[] = iniFile.getVariables(srcSection);
         if (svars == null || svars.length == 0) {
             return;
         }
         
         String dvars[] = iniFile.getVariables(destSection);
         ArrayList dvarList = new ArrayList();
         if (dvars != null) {
             for (int i=0; i<dvars.length; i++) {
                 dvarList.add(dvars[i]);
             }
         }
         
         for (int i=0; i<svars.length; i++) {
             String value = iniFile.getValue(srcSection, svars[i]);
             int index = dvarList.indexOf(svars[i]);
             if (index < 0) {
                 iniFile.setValue(destSection, svars[i], value);
                 // Recording the name lets a repeated source variable reach the keep-or-overwrite
                 // check instead of being written a second time.
                 dvarList.add(svars[i]);
             } else {
                 String od = iniFile.getValue(destSection, (String)dvarList.get(index));
                 // An existing destination value is kept unless it is missing or contains "$".
                 // Only then does the source value replace it.
                 if (od == null || od.indexOf("$") >= 0) {
                     iniFile.setValue(destSection, svars[i], value);
                 }
             }
         }
         
         iniFile.deleteSubject(srcSection);
    }
      
      private String getHostName(String host){
         
         // Falls back to the given host when the lookup returns null or an empty name.
         String hostName = EgInstallInfo.getHostName(host);
         if (hostName == null || hostName.length() == 0) {
             hostName = host;
         }
         return hostName;    
    }
     
     
     private final boolean saveToTemp(File tempFile, String sourcePath){
		return EgInstallInfo.safeCopy(new File(sourcePath), tempFile);
	}
     
	/**
	 * Restores the temp copy over the discovery file only when that file has no "Site_servers"
	 * section. The temp file is deleted in every case where tempFile is non-null.
	 */
	private final void checkDiscoveryFile(File tempFile, String discoveryFile){
		File df = null;
		if (tempFile == null) {
			return;
		}
		IniFile ini = null;
		df = new File(discoveryFile);
		ini = new IniFile(df.getAbsolutePath());
                String[] tmp = ini.getSubjects();
                int ind = Arrays.asList(tmp).indexOf("Site_servers");    
                if(ind == -1){
                    if (tempFile.exists() && df.exists()) {
			EgInstallInfo.fileRename(tempFile, df);
                           // Only the primary manager pushes the restored file to the other
                           // managers, and only when clustering is enabled.
                           if (clusterSupported == true) {
                             PMClusterHelper ph = new PMClusterHelper();
                             if(EgManagersIniForManager.getInstance().isPrimaryManager() == true){
                                 ph.sendFileToOtherManagers((EgConfigInfo.egMgrConfigDir + "eg_discover.ini"), "ini");
                             }
                        }
		}
              }
                //if found please delete the temp file.
                if(tempFile.exists()){
		tempFile.delete();
                }
            
	}

    private boolean checkIfClusteringCanBeSupported(){
      
        // Clustering needs at least one variable under PRIMARY. A failed check also clears the
        // global EgInstallInfo.isClusterSupported flag, but success never sets it.
        IniFile managers = new IniFile(EgConfigInfo.egMgrConfigDir+"eg_managers.ini");
        String[] primaryIps = managers.getVariables("PRIMARY");
        if(primaryIps == null || primaryIps.length == 0){
            EgInstallInfo.isClusterSupported = false;
            return false;
        }
        return true;
    
    }	
    
     
     

    
       
    /**
     * Each PUBLIC_CLOUDS entry is one cloud account. Its regions become AWS_EC2_Region components
     * and the account itself becomes an AWS_EC2_Cloud component.
     */
    public static void getCloudDiscovery(){

	String cloudType = "PUBLIC_CLOUDS";
	String regionComponentType = "AWS_EC2_Region";
	String componentType = "AWS_EC2_Cloud";

	IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() +"/manager/config/eg_services.ini");
	String cNames[] = iniFile.getVariables(cloudType);
      	  
	if (cNames == null || cNames.length == 0) {
		return;
	}
                
	EgDiscoveryManager disInfo = new EgDiscoveryManager();
	String userName = "";
	String password = "";
	ArrayList managed = new ArrayList();
	ArrayList cNameList = new ArrayList();
	ArrayList accessKeyList = new ArrayList();
	ArrayList secretKeyList = new ArrayList();
 	ArrayList managedList = new ArrayList();   

        Vector cValue = iniFile.getAllValues(cloudType);
	// Assumes getAllValues returns values in the same order and count as getVariables.
	for(int i = 0; i < cNames.length; i++)
	{
            // The value must hold at least three "#"-separated tokens: encrypted access key,
            // encrypted secret key, and the managed flag. With fewer, get throws
            // IndexOutOfBoundsException.
            ArrayList tmpList = myTokenizer((String)cValue.get(i), "#");
            String un = (String)tmpList.get(0);
            String pw = (String)tmpList.get(1);
            String enabled = (String)tmpList.get(2);
            String accessKey = EgCrypt.decrypt(un);
            String secretKey = EgCrypt.decrypt(pw);
            cNameList.add(cNames[i]);
            accessKeyList.add(accessKey);
            secretKeyList.add(secretKey);
            managedList.add(enabled);
        }

	EgDiscInfo discInfo = new EgDiscInfo("manager");

        //get All existing Discovered Component 
	ArrayList allAwsEc2Cloud = discInfo.getAllIpsOfType(componentType);
	Hashtable allNicksIpMap = discInfo.getAllNicksIpMap();

	String autoManageArg = iniFile.getValue("MISC_ARGS","Automanage");
	if (autoManageArg == null || autoManageArg.length() == 0) {
		autoManageArg = "no";
	}
		
        String rediscoverComp =iniFile.getValue("MISC_ARGS", "RediscoverDeletedComponents");
        if(rediscoverComp == null || rediscoverComp.length() == 0){
            rediscoverComp = "No";        
        } 
	
		
	DiscoveryLicenseController lController = new DiscoveryLicenseController();
        IniFile disableIniFile = null;
        ArrayList deletedVal = null;
	Vector dValues = null;
	String[] dDeleted = null;
 	ArrayList dIp = new ArrayList();
 	ArrayList dName = new ArrayList();
	disableIniFile =  new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_disable.ini");
	dDeleted  = disableIniFile.getVariables("Deleted_Servers");
	dValues  = disableIniFile.getAllValues("Deleted_Servers");
        EgSpecsInfo specInfo = new EgSpecsInfo("manager");
        ArrayList egSList = new ArrayList();
        egSList.add(specInfo.getEGServer());
	// Deleted servers are used only when the variable and value counts match. Otherwise nothing is
	// excluded.
	if(dDeleted != null && dValues != null && dDeleted.length == dValues.size()){
            int len = dDeleted.length;
            // deleted components are kept out of discovery unless rediscovery is enabled
            boolean excludeDeletedComp = rediscoverComp.equalsIgnoreCase("no") || rediscoverComp.equalsIgnoreCase("false");
            for(int cnt = 0; cnt < len; cnt++){
                String delstr = dDeleted[cnt];
                String valstr = (String)dValues.get(cnt);
                if(valstr == null || (valstr != null && valstr.trim().equals("")))
                    continue;
                deletedVal = myTokenizer(valstr,",");
                // A deleted entry is "type,name,ip,..." and needs at least three fields. Only the
                // two cloud types are collected.
                if(deletedVal.size() > 2){
                    String dcomp = (String)deletedVal.get(0);
                    String dname = (String)deletedVal.get(1);
                    String dip = (String)deletedVal.get(2);
                    if(excludeDeletedComp && (dcomp.equals(regionComponentType) || dcomp.equals(componentType))){
                        dName.add(dname);
                        dIp.add(dip);	
                    }	
                }
            }
        }
	  
		
	ArrayList uniqueName = disInfo.removeDuplicates(dName);
	ArrayList uniqueIp = disInfo.removeDuplicates(dIp);
	String newStr = "#New|";
	boolean flag = false;
	IniFile dIniFile = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() +"/manager/config/eg_discover.ini");
	IniFile cIniFile = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() +"/manager/config/eg_cloudmapping.ini");
	IniFile dcIniFile = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() +"/manager/config/eg_discoveryParams.ini",true);

	// Nicks already present under AWS_EC2_Region count as managed, so those regions are not added
	// again.
	String regionLines[] = dIniFile.getLinesUnderSubject(regionComponentType);
	if (regionLines != null) {
    		for (int c=0; c<regionLines.length; c++) {
        		HashMap map = new HashMap();
        		map = disInfo.stringSeperator(regionLines[c]);
			if(!map.isEmpty()) {
        			String existingNick = (String)map.get("nickName");
        			managed.add(existingNick);
			}
		}
	}
		
		
        // with auto-manage off, new components are written straight to the discovery file
        boolean autoManageOff = autoManageArg.equalsIgnoreCase("n") || autoManageArg.equalsIgnoreCase("no") || autoManageArg.equalsIgnoreCase("false");
        ArrayList existingManagedComp = disInfo.removeDuplicates(managed);		

	for(int n = 0; n < cNameList.size(); n++)
	{
            ArrayList awsRegionArr = null;
            String mflag = (String)managedList.get(n);
            String crpName = (String)cNameList.get(n);
            // Only the exact, case-sensitive flag "No" skips an account.
            if(crpName == null || (crpName != null && crpName.length() == 0) || mflag.equals("No")){
                continue;
            }
            String key = (String)accessKeyList.get(n);
            String secKey = (String)secretKeyList.get(n);
            AWSEC2Discovery awsEC2Discovery = new AWSEC2Discovery();
            awsRegionArr = awsEC2Discovery.getRegionInfo(crpName,key,secKey);
            if(awsRegionArr == null){
                    continue;
            }
            int iCount = awsRegionArr.size();
            String componentName = regionComponentType;
            String parameter = "-aws_access_key "+key+" -aws_secret_key "+secKey ;
            for (int y = 0; y < iCount; y++){
                String rName = (String) awsRegionArr.get(y);
                if(rName == null || (rName != null && rName.length() <= 0  )){
                        continue;
                }
                // The region component name is the account plus the region. For example, account
                // "acct1" and region "us-east-1" give "acct1_us-east-1".
                String cloudName = crpName+"_"+rName;
                // A region is new only if its name is not an existing region nick and not a
                // deleted IP.
                if(!existingManagedComp.contains(cloudName) && (uniqueIp == null || !uniqueIp.contains(cloudName))){
       	 		if(disInfo.autoIpNameCheck && uniqueName != null && uniqueName.contains(cloudName))
               		{
                		System.out.println(" [EgDiscoveryManager] "+componentType+" "+cloudName+"\tis in disabled list ");
                        }
                	else{
        	            	String nick = discInfo.getValidNick(cloudName);
        	            	if(allNicksIpMap.containsKey(nick))
                        		cloudName = allNicksIpMap.get(nick).toString();
        	            	if(cloudName == null || (cloudName != null && cloudName.length() == 0))
        	               	cloudName = nick;
        	            	// For nick "acct1_us-east-1" the key is
        	            	// "#New|AWS_EC2_Region:acct1_us-east-1:NULL" and the value is
        	            	// "AWS_EC2_Region,us-east-1,acct1_us-east-1,NULL,no".
        	            	String newEntry= newStr+componentName+":"+nick+":NULL";
                    		String newValue = componentName+","+rName+","+nick+",NULL,no";
        	            	// With auto-manage on, nicks matching the discovery pattern are queued
        	            	// in the static stack, not written. Nicks that don't match are written
        	            	// directly, as with auto-manage off.
        	            	if(autoManageOff){
        	               	dIniFile.setValue(componentName, newEntry, newValue);
                        		delInfo.setDiscoveryTime(componentName+":"+nick+":NULL");
					delInfo.setDiscoveryDetails(componentName+":"+nick+":NULL" ,"Manager" ,"-" ,egSList ,"-");
        	            	}
                        	else{
                        		if(lController.isHostMatchesDiscoveryPatten(nick)){
                                		// The first entry for a component type creates its list.
                                		// Later entries are appended.
                                		ArrayList nList = (ArrayList)discoveredComponentStack.get(componentName); 
                                		if(nList == null){   
                                    			nList = new ArrayList();
                                    			nList.add(componentName+":"+nick+":NULL="+newValue);
                                		}
                                		else{
                                    			nList.add(componentName+":"+nick+":NULL="+newValue);
                                		}
                               			discoveredComponentStack.put(componentName,nList);
                            		}
                           		else{
                                		dIniFile.setValue(componentName, newEntry, newValue);
                        			delInfo.setDiscoveryTime(componentName+":"+nick+":NULL");
						delInfo.setDiscoveryDetails(componentName+":"+nick+":NULL" ,"Manager" ,"-" ,egSList ,"-");
                            		}
                        	}
                        	//Updating Virtual servers mapping
        	            	String vNewEntry = componentName+":"+nick+":NULL";
        	            	String vNewValue = componentName+","+rName+","+nick+",NULL";
                    		// Mapping lines live under the account's section. When queued they
                    		// carry the account as "account|#|key=value".
                    		if(autoManageOff)
        	               		cIniFile.setValue(crpName, vNewEntry, vNewValue);
                        		else
                        		{
                       			if(lController.isHostMatchesDiscoveryPatten(nick)){
                                			ArrayList nList = (ArrayList)virtualServersMappingStack.get(componentName);
                                			if(nList == null){
                                    				nList = new ArrayList();
                                    				nList.add(crpName+"|#|"+vNewEntry+"="+vNewValue);
                                			}else{
                                     				nList.add(crpName+"|#|"+vNewEntry+"="+vNewValue);
                                			}
                                			virtualServersMappingStack.put(componentName,nList);
                            			}
                            			else{
                            				cIniFile.setValue(crpName, vNewEntry, vNewValue);
                            		}
                        	}
        	            	//then Update discoverParams
        	            	if(key != null && key.length() > 0 && secKey != null && secKey.length() > 0){
        	                	if(newEntry.startsWith("#New|") || newEntry.startsWith("#Unmanage|")){
        	                    		newEntry = newEntry.substring(newEntry.indexOf("|")+1);
        	                	}
        	                	dcIniFile.setValue(componentName,newEntry, parameter);
                		}
                        	flag = true;
                 	}
		}else{
               		System.out.println(" [EgDiscoveryManager] "+componentName+" "+cloudName+" is in Managed component or "+cloudName+" is in disabled list ");
			// A component that is already managed or deleted still gets its discovery parameters
			// refreshed.
			disInfo.updateDiscoverParamIni(componentName,dcIniFile,cloudName,parameter);
                }
            }
		
		String cloudName = crpName;
		// Check the main EC2 cloud also
		if(!allAwsEc2Cloud.contains(cloudName) && (uniqueIp == null || !uniqueIp.contains(cloudName)))
		{
			if(disInfo.autoIpNameCheck && uniqueName != null && uniqueName.contains(cloudName))
			{
			System.out.println(" [EgDiscoveryManager] "+ regionComponentType + " "+cloudName+"\tis in disabled list ");
			}
			else
			{
				String nick = discInfo.getValidNick(cloudName);
				String mapIpd = null;
				// The value's second field is the IP already mapped to this nick, or the nick
				// itself when none is mapped.
				if(allNicksIpMap.containsKey(nick))
					mapIpd = allNicksIpMap.get(nick).toString();

				if(mapIpd == null || (mapIpd != null && mapIpd.length() == 0))
					mapIpd = nick;

				String newEntry= newStr+componentType+":"+nick+":NULL";
				String newValue = componentType+","+mapIpd+","+nick+",NULL,no";
				if(autoManageOff)
				{
					dIniFile.setValue(componentType, newEntry, newValue);
                        		delInfo.setDiscoveryTime(componentType+":"+nick+":NULL");
					delInfo.setDiscoveryDetails(componentType+":"+nick+":NULL" ,"Manager" ,"-" ,egSList ,"-");
				} else {
					if(lController.isHostMatchesDiscoveryPatten(nick))
					{
						ArrayList nList = (ArrayList)discoveredComponentStack.get(componentType); 
						if(nList == null) {
							nList = new ArrayList();
							nList.add(componentType+":"+nick+":NULL="+newValue);
						}
						else {
							nList.add(componentType+":"+nick+":NULL="+newValue);
						}
						discoveredComponentStack.put(componentType,nList);
					}
					else {
						dIniFile.setValue(componentType, newEntry, newValue);
                        			delInfo.setDiscoveryTime(componentType+":"+nick+":NULL");
						delInfo.setDiscoveryDetails(componentType+":"+nick+":NULL" ,"Manager" ,"-" ,egSList ,"-");
					}
                        	}
				//then Update discoverParams
				if(key != null && key.length() > 0 && secKey != null && secKey.length() > 0)
				{        	                    	
					if(newEntry.startsWith("#New|") || newEntry.startsWith("#Unmanage|"))
					{
						newEntry = newEntry.substring(newEntry.indexOf("|")+1);
					}
					dcIniFile.setValue(componentType,newEntry, parameter);
				}
				flag = true;
			}
		}
		else{
			System.out.println(" [EgDiscoveryManager] "+ regionComponentType +" "+cloudName+" is in Managed component or "+cloudName+" is in disabled list ");
            		disInfo.updateDiscoverParamIni(componentType,dcIniFile,cloudName,parameter);
       		}
	
	}  
        // Discovery and mapping files are saved only when a new entry was added. The parameters
        // file is always saved, because refreshes may have changed it.
        if(flag){
            dIniFile.saveFile();
            cIniFile.saveFile();
        }

        dcIniFile.saveFile();
        // Each instance is released only after its save.
        EgConfigFilesSync.releaseInstance(dcIniFile);
        EgConfigFilesSync.releaseInstance(dIniFile);
        EgConfigFilesSync.releaseInstance(cIniFile);
               
}	    
}
