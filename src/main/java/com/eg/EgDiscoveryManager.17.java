package com.eg;

import com.zenrero.admin.ComponentDelete;
import com.zenrero.util.EgUtilities;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgDiscoveryManager extends Thread
{

	private static String inst = EgInstallInfo.getInstallDir();
	private static String javaHome= System.getProperty("java.home");
	
	private static File f=new File(EgDiscoveryManager.jre);
	
		
	/**
	 * Immediate removal runs only when both flags are true.
	 */
	public static  boolean isAutoDeleteEnabled = false;
	public static  boolean isAPICompDeletionEnabled = false;
	public static EgLoggerLite logger = new EgLoggerLite(EgInstallInfo.getInstallDir()+"/manager/logs/AutoDelete.log",5,3);
	
	/** This method is used to remove the components based on the actions like unmanage/delete*/
	
	private static void removeDeletedVirtualServers(Hashtable tempHash,String noLauncherVar,String verifyFile)
	{		
		// tempHash maps a component type to an ArrayList of server strings. A null or empty map
		// leaves both files unchanged.
		String dataFile =  "eg_discover.ini";
		dataFile = EgInstallInfo.getInstallDir()+"/manager/config/"+dataFile;
		verifyFile= EgInstallInfo.getInstallDir()+"/manager/config/"+verifyFile;
		
		IniFile iniFile = null,iniFileVerify=null;
		iniFile = EgConfigFilesSync.getInstance(dataFile);

		iniFileVerify=EgConfigFilesSync.getInstance(verifyFile);
		
		EgAutoDeleteInfo egAutoDelete = new EgAutoDeleteInfo();
		
		String actionOnComponents = egAutoDelete.getActionOnComponents();

		if(tempHash!=null&&tempHash.size()>0)
		{
			logger.log("AutoDeleteProcess Immediate Deletion for API Discovery: "+isAPICompDeletionEnabled);
			boolean deleteOnNotUpdate = egAutoDelete.isManagedCompDeletionEnabled();
			boolean autoManageTypesCheck = egAutoDelete.isAutoManageTypesCheckEnabled();
			ArrayList autoManageTypes = egAutoDelete.getAutoManagedCompTypes();
			
			Vector selectedDiscoveryServers = 	new EgServicesInfo("manager").getDiscoveryServers();
			
			Iterator it=tempHash.keySet().iterator();
			
			if(isAutoDeleteEnabled && isAPICompDeletionEnabled)
			{
				while(it.hasNext())
				{
					String componentType=(String)it.next();
	
					String appName[]=iniFile.getVariables(componentType);
								
					ArrayList tempList=(ArrayList)tempHash.get(componentType);
					ArrayList componentsToRemove = new ArrayList();
					if(tempList!=null && tempList.size()>0)
					{
						int size=tempList.size();
						   
						for(int i=0;i<size;i++)
						{	boolean removeEntries = false;
							String tempStr=(String)tempList.get(i);	
	
							for(int j=0;j<appName.length;j++)
							{	
								String componentName=appName[j];
								// "Format:name" entries are skipped rather than matched against
								// servers.
								if (componentName != null && componentName.startsWith("Format:name")) {
									continue;
								}
								String propCompName=iniFile.getValue(componentType,componentName);
								// A type is acted on only if it is in the auto-managed list when
								// that check is on, or in the selected discovery types otherwise.
								if(autoManageTypesCheck) {
									if(!autoManageTypes.contains(componentType)) {
										logger.log("AutoDeleteProcess Immediate Deletion  " + componentType+"\tnot in autoManageType so not deleted/unmanaged");
										continue;
									}
	
								} else {
									
									if(!selectedDiscoveryServers.contains(componentType)) {
										logger.log("AutoDeleteProcess Immediate Deletion  " + componentType+"\tnot in selected discover coomponent types so not deleted/unmanaged");
										continue;
									}
	
								}
	
								
								// Only "#New|" and "#Unmanage|" entries whose value contains the
								// server string are changed in eg_discover.ini itself.
								if(((componentName.startsWith("#New|")||(componentName.startsWith("#Unmanage|"))))&&propCompName!=null&&propCompName.indexOf(tempStr)>0)
								{
									 // On delete, the entry is dropped and the verify file is
									 // flagged for cleanup. On unmanage, only "#New|" entries are
									 // renamed and "#Unmanage|" entries stay as they are.
									 if(actionOnComponents.equals("delete")) {
										logger.log("AutoDeleteProcess component to remove: "+componentName);
										iniFile.deleteValue(componentType,componentName);
										removeEntries = true;
									} else if (actionOnComponents.equals("unmanage")) {
										if(componentName.startsWith("#New|")) {
											iniFile.deleteValue(componentType, componentName);
											// "#New|" is 5 characters, so "#New|abc" becomes "abc"
											// and is stored again as "#Unmanage|abc" with the same
											// value.
											String compWithout = componentName.substring(5);
											iniFile.setValue(componentType, "#Unmanage|"+compWithout, propCompName);
										}
	
									}
								}
								else if(deleteOnNotUpdate&&propCompName!=null&&propCompName.indexOf(tempStr)>0)
								{
									componentsToRemove.add(componentName);
								}			
							}	
							if(removeEntries) {
								// remove entries from config file
								String servernameToRemove;
								String[] servers=iniFileVerify.getVariables(noLauncherVar);
	
								for (int k = 0; k < servers.length; k++)
								{
									servernameToRemove=servers[k];
									String serverEntry=iniFileVerify.getValue(noLauncherVar,servernameToRemove);		
									String compTypeEntry = serverEntry.substring(0,serverEntry.indexOf(","));
		
									// A verify entry is removed only when its first comma field
									// equals the component type, ignoring case, and it contains
									// the server string.
									if((serverEntry!=null)&&(serverEntry.indexOf(tempStr)>=0)&&(compTypeEntry.equalsIgnoreCase(componentType)))
									{
										iniFileVerify.deleteValue(noLauncherVar,servernameToRemove);
									}
		
								}
							}
	
							if(componentsToRemove!=null&& componentsToRemove.size()>0)
							{
								logger.log("AutoDeleteProcess ManagedCompDeletionEnabled: "+deleteOnNotUpdate);
								String key="",compType="",nickName="",portStr="",sidStr="";
								String host = (new EgSpecsInfo("manager")).getEGServer();
								ComponentDelete componentDelete = new ComponentDelete("-", host, "session");
								for(int a=0;a<componentsToRemove.size();a++)
								{
									key=componentsToRemove.get(a).toString();
									// Keys are read as type:name:port with an optional fourth sid
									// part.
									ArrayList keyVector = myTokenizer(key,":");
	
									if(keyVector.size()>2)
									{
										compType=(String)keyVector.get(0);
										nickName=(String)keyVector.get(1);
										portStr=(String)keyVector.get(2);
										logger.log("AutoDeleteProcess Managed Component to delete: "+key);
										if (keyVector.size() > 3) sidStr=(String)keyVector.get(3);
									}
									Hashtable params = new Hashtable();
									params.put("componenttype", compType);
									params.put("componentname", nickName);
									params.put("port", portStr);
									if (!sidStr.equals("")) params.put("sid", sidStr);
									componentDelete.setUserInterface("ManagerDiscovery");
									if (actionOnComponents.equals("unmanage")) {
										String result = componentDelete.unmanage(params);
										// Only this result string counts as a successful unmanage.
										// Anything else is logged as a failure.
										if(result.equals("eG_CLI_0028")){
											logger.log("AutoDeleteProcess Unmanaged successfully: "+key);
										}else{
											logger.log("AutoDeleteProcess Immediate Unmanage failed for: "+key+" => "+result);
										}
	
									} else if (actionOnComponents.equals("delete")) {
										String result = componentDelete.delete(params);
										// Only this result string counts as a successful delete.
										// Any other result is logged and the verify entry is kept.
										if(result.equals("eG_CLI_0027")) {
											logger.log("AutoDeleteProcess Deleted successfully: "+key);
											// remove entry from config
											String servernameToRemove1;
											String[] servers=iniFileVerify.getVariables(noLauncherVar);
	
											for (int n1 = 0; n1 < servers.length; n1++)
											{
												servernameToRemove1=servers[n1];
												String serverEntry1=iniFileVerify.getValue(noLauncherVar,servernameToRemove1);		
	
												if((serverEntry1!=null)&&(serverEntry1.indexOf(tempStr)>=0)&&(serverEntry1.indexOf(componentType)>=0))
												{
													iniFileVerify.deleteValue(noLauncherVar,servernameToRemove1);
												}
											}
	
										}else{
											logger.log("AutoDeleteProcess Deletion failed for: "+key+" => "+result);
										}
	
									}
								}
							}
								
						}
						// Servers removed for Nutanix_Acropolis are also removed from the
						// Nutanix_Acropolis_Vdi type.
						if(componentType.equalsIgnoreCase("Nutanix_Acropolis")) {
							removeAcropolisVDI("Nutanix_Acropolis_Vdi",tempList,noLauncherVar,verifyFile);
						}
					}
				}
				// Both files are saved only when both deletion flags are on.
				iniFile.saveFile();
				iniFileVerify.saveFile();
			}
		}
		// Both instances taken at the start are released on every normal path, including when
		// nothing changed.
		EgConfigFilesSync.releaseInstance(iniFile);
		EgConfigFilesSync.releaseInstance(iniFileVerify);
	}
	/**
	 * Same rules as removeDeletedVirtualServers, applied to one component type for the given
	 * server list.
	 */
	private static void removeAcropolisVDI(String componentType,ArrayList servers, String noLauncherVar,String verifyFile) {
		String dataFile =  "eg_discover.ini";
		dataFile = EgInstallInfo.getInstallDir()+"/manager/config/"+dataFile;
		IniFile iniFile = null,iniFileVerify=null;
		iniFile = EgConfigFilesSync.getInstance(dataFile);

		iniFileVerify=EgConfigFilesSync.getInstance(verifyFile);
		EgAutoDeleteInfo egAutoDelete = new EgAutoDeleteInfo();
		
		if(servers!=null && servers.size()>0) {

			boolean deleteOnNotUpdate = egAutoDelete.isManagedCompDeletionEnabled();
			String actionOnComponents = egAutoDelete.getActionOnComponents();
			boolean autoManageTypesCheck = egAutoDelete.isAutoManageTypesCheckEnabled();
			ArrayList autoManageTypes = egAutoDelete.getAutoManagedCompTypes();
			Vector selectedDiscoveryServers = 	new EgServicesInfo("manager").getDiscoveryServers();
				ArrayList componentsToRemove = new ArrayList();
				ArrayList componentsToAdd = new ArrayList();
				String appName[]=iniFile.getVariables(componentType);
							
				int size=servers.size();
				   
				for(int i=0;i<size;i++)
				{	boolean removeEntries = false;
					
					String tempStr=(String)servers.get(i);	

					for(int j=0;j<appName.length;j++)
					{	
						String componentName=appName[j];
						
						if(isAutoDeleteEnabled && isAPICompDeletionEnabled)
						{
							String propCompName=iniFile.getValue(componentType,componentName);
							if(autoManageTypesCheck) {
								if(!autoManageTypes.contains(componentType)) {
									logger.log("AutoDeleteProcess Immediate Deletion  " + componentType+"\tnot in autoManageType so not deleted/unmanaged");
									continue;
								}

							} else {
								if(!selectedDiscoveryServers.contains(componentType)) {
									logger.log("AutoDeleteProcess Immediate Deletion  " + componentType+"\tnot in selected discover coomponent types so not deleted/unmanaged");
									continue;
								}

							}

							if(((componentName.startsWith("#New|")||(componentName.startsWith("#Unmanage|"))))&&propCompName!=null&&propCompName.indexOf(tempStr)>0)
							{	
								 if(actionOnComponents.equals("delete")) {
									iniFile.deleteValue(componentType,componentName);
									removeEntries = true;
								} else if (actionOnComponents.equals("unmanage")) {
									if(componentName.startsWith("#New|")) {
										iniFile.deleteValue(componentType, componentName);
										String compWithout = componentName.substring(5);
										iniFile.setValue(componentType, "#Unmanage|"+compWithout, propCompName);
									}

								}
							}
							else if(deleteOnNotUpdate&&propCompName!=null&&propCompName.indexOf(tempStr)>0)
							{
								componentsToRemove.add(componentName);
							}			
						}
					}	
					if(removeEntries) {
						// remove entries from config file
						String servernameToRemove;
						String[] serversConfig=iniFileVerify.getVariables(noLauncherVar);

						for (int k = 0; k < serversConfig.length; k++)
						{
							servernameToRemove=serversConfig[k];
							String serverEntry=iniFileVerify.getValue(noLauncherVar,servernameToRemove);		

							if((serverEntry!=null)&&(serverEntry.indexOf(tempStr)>=0)&&(serverEntry.indexOf(componentType)>=0))
							{
								iniFileVerify.deleteValue(noLauncherVar,servernameToRemove);
							}

						}
					}

					if(componentsToRemove!=null&& componentsToRemove.size()>0)
					{
						logger.log("AutoDeleteProcess ManagedCompDeletionEnabled: "+deleteOnNotUpdate);
						String key="",compType="",nickName="",portStr="",sidStr="";
						String host = (new EgSpecsInfo("manager")).getEGServer();
						ComponentDelete componentDelete = new ComponentDelete("-", host, "session");
						
						for(int a=0;a<componentsToRemove.size();a++)
						{
							key=componentsToRemove.get(a).toString();
							ArrayList keyVector = myTokenizer(key,":");

							if(keyVector.size()>2)
							{
								compType=(String)keyVector.get(0);
								nickName=(String)keyVector.get(1);
								portStr=(String)keyVector.get(2);
								if (keyVector.size() > 3) sidStr=(String)keyVector.get(3);
							}
							Hashtable params = new Hashtable();
							params.put("componenttype", compType);
							params.put("componentname", nickName);
							params.put("port", portStr);
							logger.log("AutoDeleteProcess Managed Component to delete: "+key);
							if (!sidStr.equals("")) params.put("sid", sidStr);
							componentDelete.setUserInterface("ManagerDiscovery");
							if (actionOnComponents.equals("delete")) {
								String result = componentDelete.delete(params);
								if(result.equals("eG_CLI_0027")){
									logger.log("AutoDeleteProcess Deleted successfully: "+key);
									// remove entry from config
									String servernameToRemove1;
									String[] serversConfig1=iniFileVerify.getVariables(noLauncherVar);

									for (int n1 = 0; n1 < serversConfig1.length; n1++)
									{
										servernameToRemove1=serversConfig1[n1];
										String serverEntry1=iniFileVerify.getValue(noLauncherVar,servernameToRemove1);		

										if((serverEntry1!=null)&&(serverEntry1.indexOf(tempStr)>=0)&&(serverEntry1.indexOf(componentType)>=0))
										{
											iniFileVerify.deleteValue(noLauncherVar,servernameToRemove1);
										}
									}

								}else{
									logger.log("AutoDeleteProcess Deletion failed for: "+key+" => "+result);
								}

							} else if (actionOnComponents.equals("unmanage")) {
								String result = componentDelete.unmanage(params);
								if(result.equals("eG_CLI_0028")){
									logger.log("AutoDeleteProcess Unmanaged successfully: "+key);
								}else{
									logger.log("AutoDeleteProcess Immediate Unmanage failed for: "+key+" => "+result);
								}

							}
						}
					}
							
				}
				
		
			// Saved whenever servers is non-empty, even if the flags kept anything from changing.
			iniFile.saveFile();
			iniFileVerify.saveFile();
		}
		EgConfigFilesSync.releaseInstance(iniFile);
		EgConfigFilesSync.releaseInstance(iniFileVerify);

	}
	/** This method is used to check the vcenter is already available in eg_discover.ini file if information returned from api*/
	private static boolean compExistForDiscoverBoth(String componentType,String newEsxStr)
	{
		String dataFile =  "eg_discover.ini";
		dataFile = EgInstallInfo.getInstallDir()+"/manager/config/"+dataFile;
		IniFile iniFile = null;
		
		boolean isAvailable=false;
		iniFile = EgConfigFilesSync.getInstance(dataFile);
		String compTypeStr[]=iniFile.getLinesUnderSubject(componentType);
		if (compTypeStr != null)
		{
			isAvailable=false;
			String searchStr=","+newEsxStr+",";
			for(int a=0;a<compTypeStr.length;a++)
			{
				if(compTypeStr[a].indexOf(searchStr)>-1)
				{
					System.out.println(" [EgDiscoveryManager] vSphere "+newEsxStr+" is in Unmanage list or Managed list");
					isAvailable=true;
					break;
				}
			}	
		}
		EgConfigFilesSync.releaseInstance(iniFile);

		return isAvailable;
	}
	
	/** This method is used to execute the VirtualCenterDiscovery command passed as argument and its output is stored in ArrayList*/
	
	private static ArrayList executeCommand(String cmdStr)
	{
		EgUtilities egUtils = EgUtilities.createInstance();
		ArrayList outputStr=egUtils.getExecOutputLines(cmdStr);
		// The first element of the exec result is taken as the output lines. Fewer than two
		// elements or no lines returns null.
		if(outputStr!=null && outputStr.size()>=2)
		{
			ArrayList firstStr=(ArrayList) outputStr.get(0);
			if(firstStr!=null&&firstStr.size()>0)
			{
				return firstStr;
			}
			else
			{
				System.out.println("The command  VirtualCenterDiscovery is not in expected format");
				return null;
			}
		}	
		else
		{
			System.out.println("VirtualCenterDiscovery command failed to execute");
			return null;
		}								
	}
	
	/** Splits a key=value line and maps the comma-separated value to compName, ipAddress, nickName and port */
	
	private static HashMap stringSeperator(String tempStr)
	{
		HashMap hash=new HashMap();
		String compName="";
		
		ArrayList str=myTokenizer(tempStr,"=");
		
		if(str.size()>1)
		{
			String key=(String)str.get(0);
			String tempStr1=(String)str.get(1);
			if(tempStr1==null||tempStr1.trim().equals("")) return new HashMap();
			str=myTokenizer(tempStr1,",");

			if(str.size()>=4)
			{
				compName=(String)str.get(0);
				hash.put("compName",compName);

				hash.put("ipAddress",(String)str.get(1));

				hash.put("nickName",(String)str.get(2));

				hash.put("port",(String)str.get(3));
			}
			
		}
		return hash;
	}

	 /**
	  * Splits each "name=value" line and groups "~"-separated values under ESX or VDI keys. Lines
	  * without '=' or with an empty value are skipped.
	  */
	 private static Hashtable parseOutput(ArrayList commandOutput) {
		 String key = null;
		 String value = null;
		 Hashtable esxHashTable = new Hashtable();
		 Hashtable vdiHashtable = null;
		 if (commandOutput != null && commandOutput.size() > 0) {
			 for(int i=0;i<commandOutput.size();i++) {
				 String data = (String)commandOutput.get(i);
				 String line;
				 ArrayList vcData ;
				 String vDCName = "";
				 String DCName = "";
				 vcData = new ArrayList();
				 int indexEqualSign = data.indexOf("=");
				 if(indexEqualSign != -1) {
					 line = data.substring(0, indexEqualSign);
					 value = data.substring(indexEqualSign+1);
					 if(value == null || value.equals("")){
						 continue;// skip entries without data
					 }
						 
					if(line.startsWith("Esx Server:")) {
						// "Esx Server:" is 11 characters, so the key is whatever follows it up to
						// the '='. For example, "Esx Server:host1=a~b" gives key "host1" with the
						// list [a, b].
						key = line.substring(11, line.length());
						StringTokenizer tokens = new StringTokenizer(value, "~");
						while(tokens.hasMoreTokens()) {
							vcData.add(tokens.nextToken());
						}
							esxHashTable.put(key, vcData);
					}else if(line.startsWith("Vdi Server:")) {
						key = line.substring(11, line.length());
						StringTokenizer tokens = new StringTokenizer(value, "~");
						while(tokens.hasMoreTokens()) {
							vcData.add(tokens.nextToken());
						}
						if(vdiHashtable == null)
							vdiHashtable = new Hashtable();
						vdiHashtable.put(key, vcData);
					}
				 }
			 }
			 
		 }
		 // Never returns null. Each key is present only when at least one line of that kind was
		 // found.
		 Hashtable returnht = new Hashtable();
		 if(esxHashTable!=null && esxHashTable.size()>0)
			 returnht.put("VmEsx_i_server",esxHashTable);
		 if(vdiHashtable!=null && vdiHashtable.size()>0)
			 returnht.put("VmVdi_i_server",vdiHashtable);
		 
		 return returnht;
	 }
	

	
	/**
	 * Returns false only on Windows, when no discovery JVM is found but its launcher is. Every
	 * other path returns true, including a failed process listing and an exception.
	 */
	public static boolean KillVcDiscoveryProcess(){
		
		
		String vcDiscoveryMem  = new EgServicesInfo("manager").getVcDiscoverMem();
		// Falls back to "256M" when nothing is configured. This value becomes part of the
		// command-line text searched for below.
		if (vcDiscoveryMem==null || vcDiscoveryMem.length()==0 ){
			vcDiscoveryMem = "256M";
		}
		String OSName = System.getProperty("os.name");
		try{
			
			if (OSName.toLowerCase().indexOf("win") >= 0) {
				String cmdStr = null;
				EgUtilities egUtils = EgUtilities.createInstance();
				// These OS names list processes with the apppid.vbs script; any other Windows uses
				// AppPid.exe.
				if ((OSName.indexOf("2008") >= 0)  || 
						(OSName.indexOf("vista") >= 0) ||
						(OSName.indexOf("2012") >= 0) ||
						(OSName.indexOf("Windows 7") >= 0) ||
						(OSName.indexOf("Windows 8") >= 0) ||
						(OSName.indexOf("Windows 10") >= 0) ||
						(OSName.indexOf("Windows 2016") >= 0)){
					cmdStr = "cscript  //Nologo " + EgInstallInfo.getInstallDir() + "/lib/apppid.vbs";
				}else{
					cmdStr = EgInstallInfo.getInstallDir() + "/bin/AppPid.exe";
				}
				
				ArrayList cmdResultarray = egUtils.getExecOutputLines(cmdStr );
				if(cmdResultarray != null && cmdResultarray.size()>=2){
					ArrayList outputArray = (ArrayList) cmdResultarray.get(0);
					boolean foundProcess = false;
					
					for(int j=0;j<outputArray.size();j++) {
						String process =  (String) outputArray.get(j);
						
						// The discovery JVM is recognised only by "java", "-Xrs -Xmx" plus the
						// configured memory, and "eGVCDiscovery" all appearing on one line. The
						// memory value must match the one used at launch.
						if((process.indexOf("java") >= 0) && (process.indexOf("-Xrs -Xmx"+vcDiscoveryMem) >= 0) && (process.indexOf("eGVCDiscovery") >= 0 )){
							foundProcess = true;
							// AppPid output fields are separated by "#~#" and the second field is
							// the pid. An empty pid or "0" is never killed.
							ArrayList splitProcess = myTokenizer(process,"#~#");
							if(splitProcess != null && splitProcess.size()>=3){
								 String stringpid = (String)splitProcess.get(1);
								 if(stringpid == null || stringpid.length() == 0 || stringpid.equalsIgnoreCase("0"))
									 continue;
								
								cmdStr = EgInstallInfo.getInstallDir() + "/bin/processkill -p "+ stringpid;
								ArrayList killResultarray = egUtils.getExecOutputLines(cmdStr );
								System.out.println(killResultarray);
							}
						}
						
					}
					// No running discovery JVM was found. A cmd launcher line for it means the JVM
					// may still be starting, so false is returned and nothing is killed.
					if(!foundProcess){
						// the discovery process may still be starting through its cmd launcher
						for(int j=0;j<outputArray.size();j++) {
							String process =  (String) outputArray.get(j);
							// The launcher is matched against the bundled jre under the install
							// dir if that file exists, and against java.home otherwise.
							if(f.exists()){
								if(process.indexOf("cmd /c "+inst+"/jre/bin/java -Xrs -Xmx"+vcDiscoveryMem+" -cp") >= 0){
									foundProcess = true;
								}
								
							}else{
								if(process.indexOf("cmd /c "+javaHome+"/bin/java -Xrs -Xmx"+vcDiscoveryMem+" -cp") >= 0){
									foundProcess = true;
								}
								
							}
						}
						if(foundProcess){
							return false;
						}
					}
					return true;
				}
			} else {
				
				EgUtilities egUtils = EgUtilities.createInstance();
				String cmdStr = "ps -e -o pid,args";
				ArrayList cmdResultarray = egUtils.getExecOutputLines(cmdStr );
				if(cmdResultarray != null && cmdResultarray.size()>=2){
					ArrayList outputArray = (ArrayList) cmdResultarray.get(0);
					String pid="",proArr="";
					int  index =0;
					for(int j=0;j<outputArray.size();j++) {
						String process =  (String) outputArray.get(j);
						// Each ps line is split at the first space into pid and arguments. For
						// example, "1234 java -Xrs ..." gives pid "1234".
						index = process.indexOf(" ");
						if(index >=0){
							 pid = process.substring(0, index);
							 proArr = process.substring(index+1);
							if((proArr.indexOf("java") >= 0) && (proArr.indexOf("-Xrs -Xmx"+vcDiscoveryMem) >= 0) && (proArr.indexOf("eGVCDiscovery") >= 0 )){
								cmdStr = "kill -9 "+pid;
							egUtils.getExecOutputLines(cmdStr );
								
								
							}
						}
					}
					
				}
				
				return true;
				
			}
		}catch(Exception e){
			System.out.println("Exception in while kill VcDiscoveryProcess");
		}
		
		return true;
		
	}
	
}
