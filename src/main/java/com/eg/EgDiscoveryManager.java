package com.eg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class EgDiscoveryManager extends Thread
{
	public static boolean isFirstTime = true;
	private static String whoami="manager";
	private static String entity="EgDiscoveryManager";
	private EgConfigInfo configInfo = new EgConfigInfo(whoami);
	private String tmpSpecsFile;
	private String tmpAgentsFile;
	private String mergeFileName;
	private String automanage = null;
	private String merge = null;
	private String swapString;
	private boolean isEAL = false;
	private String[] initialTargets;
	private long wait;
	private String stime = null;
	private String[] argVal = new String[8];
	public boolean isAlive = false;
	private boolean isAgentPerSystem = false;
    private             EgDiscovery discovery = null;
	private String autoManage = null;
	private static String forSync = "EgManagerSynch";
	private EgExternalInfo extInfo = null;
	private boolean clusterSupported = false;
	private boolean clientEmulation = false;
	private static String inst = EgInstallInfo.getInstallDir();
	private static String javaHome = System.getProperty("java.home");
	private static String jre = inst + "/jre/bin/java.exe";
	private static File f = new File(jre);
	private static String javaver = System.getProperty("java.version");
	private EgDiscInfo discInfo = null;
	private static boolean autoIpNameCheck = false;
	private EgServicesInfo servicesInfo = new EgServicesInfo("manager");
	public static Hashtable discoveredComponentStack = new Hashtable();
	public static Hashtable virtualServersMappingStack = new Hashtable();
	public static Hashtable nutanixvirtualServersMappingStack = new Hashtable();
	IniFile srvIniFileObj = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini");
	IniFile disableIniFileObj = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_disable.ini");
	IniFile testparamIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_testparam.ini");
	String rdcDeletedComps = srvIniFileObj.getValue("MISC_ARGS", "RediscoverDeletedComponents");
	DiscoveryLicenseController discoveryLicenseControllerObj = new DiscoveryLicenseController();
	public static ArrayList vCDependencyList = null;
	public static String vCDiscoverIP = "";
	public static boolean isAutoDeleteEnabled = false;
	public static boolean isAPICompDeletionEnabled = false;
	public static EgLoggerLite logger = new EgLoggerLite(EgInstallInfo.getInstallDir() + "/manager/logs/AutoDelete.log", 5, 3);
	public static EgAutoDeleteInfo delInfo = new EgAutoDeleteInfo();
	private static boolean stackTraceLogEnabled = EgInstallInfo.stackTraceLogEnabled;
	ArrayList extNwDevList;

	
	public static void main( String args[] )
	{	
		// This instance is only named and marked daemon and is never started. The thread that does
		// the work is the one built with args below.
		new EgDiscoveryManager();
		EgDiscoveryManager.VirtualCenterDiscovery();
		EgDiscoveryManager.getCloudDiscovery();

		new EgDiscoveryManager( args,0 );
	}

	public EgDiscoveryManager()										 		
	{

		setName("EgDiscoveryManager");
		setDaemon(true);
	}

	private void cleanUpTmpDir()
	{
		File[] tmpFiles = new File(EgConfigInfo.tmpDir).listFiles();
		// listFiles returns null when the directory is missing or unreadable.
		if(tmpFiles==null || tmpFiles.length==0) return;
		long curTime = System.currentTimeMillis();
		// Only "EgDisc" files untouched for more than 10 minutes are deleted, so files from a
		// discovery that is still running are kept.
		long waitPeriod = EgConfigInfo.msecPerMin*10;// 10 mins.
		for(int i=0; i<tmpFiles.length; i++)
		{
			if(tmpFiles[i]!=null && tmpFiles[i].toString().indexOf("EgDisc")>=0 && tmpFiles[i].exists() && (curTime-tmpFiles[i].lastModified())>waitPeriod)
			{
				tmpFiles[i].delete();
			}
		}
	}

	private void removeAllTempFiles()
	{
		removeFile(tmpSpecsFile);
		removeFile(tmpAgentsFile);
		removeFile(mergeFileName);
	}

	public EgDiscoveryManager( String[] args,long wait )							
	{

		// Flags must sit at indexes 0, 2, 4 and 6, with their values after them, e.g. "-step 0
		// -automanage no -merge x -period 60". On a mismatch the thread is never started.
		if(args.length<8 || !args[0].equalsIgnoreCase("-step") || !args[2].equalsIgnoreCase("-automanage") || !args[4].equalsIgnoreCase("-merge") || !args[6].equalsIgnoreCase("-period")) {
			logToErrorFile("Usage",whoami,"EgDiscoveryManager called with incorrect arguments");
			return;
        }
        argVal = args;
        this.wait=wait;
		stime=args[7];
		autoManage=args[3];
		setName("EgDiscoveryManager");
		setDaemon(true);
		start();
	}

	private void updateNetwork()
	{
		
		IniFile discFile = new IniFile(EgConfigInfo.egNwDiscFile);
		String[] routerNicks = discFile.getVariables("ROUTERS");
		if(routerNicks==null || routerNicks.length==0) return;
		String[] routerIPs = new String[routerNicks.length];
		for(int i=0; i<routerIPs.length; i++) routerIPs[i]=discFile.getValue("ROUTERS",routerNicks[i]);
		if(stopDiscovery()) return;

		File tmpDiscFile = null;
		try{tmpDiscFile=File.createTempFile("eg_disc1_",".ini",new File(EgConfigInfo.tmpDir));}catch(IOException ioe){ioe.printStackTrace();return;}
		if(stopDiscovery()) return;

		String discoveryFile = configInfo.getDiscoveryFile();
		boolean ok = saveToTemp( tmpDiscFile,discoveryFile );
		if(stopDiscovery()) return;

        IniFile IniFileObj=EgConfigFilesSync.getInstance(discoveryFile);
		ArrayList vect = new ArrayList();
        String[] types = IniFileObj.getSubjects();

		// Each getInstance must be paired with releaseInstance on every exit path, including the
		// early stop returns below.
		if(stopDiscovery()) { EgConfigFilesSync.releaseInstance(IniFileObj); return; }

		if(types!=null && types.length!=0) {

			if(stopDiscovery()) { EgConfigFilesSync.releaseInstance(IniFileObj); return; }

			// The second tracking file marks this update as in progress. Every later return path
			// removes it again, together with the "track2" stack entry.
			createEmptyFile(EgConfigInfo.egDiscTrackingFile2);	
			if(stackTraceLogEnabled)
				EgStartStopDisc.stack.put("track2",EgStartStopDisc.getStackTrace());	

			try {
				for(int i=0; i<types.length; i++)
				{
					if(!types[i].equals("Cisco_router") && !types[i].equals("Network_node")) continue;
					String[] servers = IniFileObj.getVariables(types[i]);
					if(servers==null || servers.length==0) continue;
					String sip;
					int beginIdx;
					for(int m=0; m<servers.length; m++)
					{
						// Keys are read as "type:nick:rest", and the text between the first two
						// colons is kept. For example, "Network_node:r1:NULL" gives "r1". Keys
						// with fewer than two colons are skipped.
						beginIdx = servers[m].indexOf(":");
						if(beginIdx<0) continue;
						sip = servers[m].substring(beginIdx+1);
						beginIdx = sip.indexOf(":");
						if(beginIdx<0) continue;
						vect.add(sip.substring(0,beginIdx));
					}
				}
				ArrayList uniqueList = removeDuplicates(vect);
		      if(stopDiscovery()) 
			  {
			     removeFile(EgConfigInfo.egDiscTrackingFile2);
			     if(stackTraceLogEnabled) EgStartStopDisc.stack.remove("track2");
			     EgConfigFilesSync.releaseInstance(IniFileObj); return; 
			  }

				if(rdcDeletedComps==null || rdcDeletedComps.length()==0) {rdcDeletedComps="No";}
				
				Hashtable nicksIpHash = discInfo.getAllNicksIpMap();
				int beginIdx;
				Vector vect1=new Vector();
				// This flag is true when the -automanage value is n, no or false. Only that branch
				// writes the router straight into the file with a "#New|" prefix.
				boolean automanage=(autoManage.equalsIgnoreCase("n") || autoManage.equalsIgnoreCase("no") || autoManage.equalsIgnoreCase("false"))?true:false;
				boolean rededisc=(rdcDeletedComps.equalsIgnoreCase("yes") || rdcDeletedComps.equalsIgnoreCase("true"))?true:false;
				for(int m=0; m<routerNicks.length; m++)
				{
					routerNicks[m]=discInfo.getValidNick(routerNicks[m]);
					routerIPs[m]=nicksIpHash.get(routerNicks[m]).toString();
					// A router whose nick is already a key in the discovery file is not added
					// again.
					if(uniqueList.indexOf(routerNicks[m])>-1) continue;
					String server1 = "Network_node:"+routerNicks[m]+":NULL";
					String value = "Network_node,"+routerIPs[m]+","+routerNicks[m]+",NULL,no";
					// A nick containing ':' would break the "Network_node:nick:NULL" key format,
					// so it is skipped.
					beginIdx = routerNicks[m].indexOf(":");
					if(beginIdx!=-1) continue;
					if(automanage)
					{
						server1="#New|"+ server1;					
						if(rededisc)
						{	
							boolean isDisabled=isServerDisabled(server1);
							if(isDisabled)
							{
								vect1.add(server1);						
							}
						}
						IniFileObj.setValue("Network_node",server1,value);
					}
					else
					{
						// With rediscovery off, a router listed under Deleted_Servers is left out
						// entirely.
						if(!rededisc)
						{	
							boolean isDisabled=isServerDisabled(server1);
							
							if(!isDisabled){
								// A nick matching a discovery pattern is queued in
								// discoveredComponentStack under "Network_node" as "key=value" and
								// is not written to the file. Other nicks are written with
								// "#New|".
								boolean ispatternMatched = discoveryLicenseControllerObj.isHostMatchesDiscoveryPatten(routerNicks[m]);
								if(ispatternMatched){
									ArrayList vectDeletedComps = null;
									vectDeletedComps = (ArrayList) discoveredComponentStack.get("Network_node");
									if (vectDeletedComps == null) {
										vectDeletedComps = new ArrayList();
										vectDeletedComps.add(server1+ "=" + value);
									} else {
										vectDeletedComps.add(server1+ "=" + value);
									}
									discoveredComponentStack.put("Network_node", vectDeletedComps);

								}else{
									IniFileObj.setValue("Network_node","#New|"+ server1,value);
								}
							}
						}
						else
						{
							boolean isDisabled=isServerDisabled(server1);
							if(isDisabled)
								vect1.add(server1);	
							boolean ispatternMatched = discoveryLicenseControllerObj.isHostMatchesDiscoveryPatten(routerNicks[m]);
							if(ispatternMatched){
								ArrayList vectDeletedComps = null;
								vectDeletedComps = (ArrayList) discoveredComponentStack.get("Network_node");
								if (vectDeletedComps == null) {
									vectDeletedComps = new ArrayList();
									vectDeletedComps.add(server1+ "=" + value);
								} else {
									vectDeletedComps.add(server1+ "=" + value);
								}
								discoveredComponentStack.put("Network_node", vectDeletedComps);

							}else{
								IniFileObj.setValue("Network_node","#New|"+ server1,value);
							}
						}


					}
				}
				// Servers found disabled are removed from Deleted_Servers. disableIniFileObj is
				// then reloaded so that later isServerDisabled checks see the change.
				if(vect1.size()>0) {
					IniFile inifileobj1=EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir+"eg_disable.ini");
                    inifileobj1.deleteValues("Deleted_Servers",vect1);
                    inifileobj1.saveFile();
                    EgConfigFilesSync.releaseInstance(inifileobj1);	
                    disableIniFileObj=new IniFile(EgConfigInfo.egMgrConfigDir+"eg_disable.ini"); 					
				}
		        if(stopDiscovery()) 
				{   removeFile(EgConfigInfo.egDiscTrackingFile2);
				    if(stackTraceLogEnabled) EgStartStopDisc.stack.remove("track2");
	   				EgConfigFilesSync.releaseInstance(IniFileObj); return; 
				}
				IniFileObj.saveFile();
			        EgConfigFilesSync.releaseInstance(IniFileObj);	
			}
			catch(Exception e) {e.printStackTrace();EgConfigFilesSync.releaseInstance(IniFileObj);}

			if(stopDiscovery()) { removeFile(EgConfigInfo.egDiscTrackingFile2); if(stackTraceLogEnabled) EgStartStopDisc.stack.remove("track2"); return; }
			else 
			{
				try {
					// The saved copy is handed on only if saveToTemp succeeded; otherwise the temp
					// file is deleted.
					if(ok) checkDiscoveryFile(tmpDiscFile,discoveryFile);
					else if(tmpDiscFile.exists()) tmpDiscFile.delete();
				}catch(Exception discex) {discex.printStackTrace();}
			}
			
			removeFile(EgConfigInfo.egDiscTrackingFile2);
			if(stackTraceLogEnabled)
				EgStartStopDisc.stack.remove("track2");
		}
		else
		{
			// No component types in the discovery file: only keep or discard the saved copy
			if(ok)
			{
				if(stopDiscovery()) { EgConfigFilesSync.releaseInstance(IniFileObj); return; }
				checkDiscoveryFile(tmpDiscFile,discoveryFile);
			}
			else if(tmpDiscFile.exists()) tmpDiscFile.delete();
			EgConfigFilesSync.releaseInstance(IniFileObj);
		}
	
	}
	
	public void run()
	{
		if(EgConfigInfo.todie) 
			return;
		long t;
		int count=1;
		int nextArg=-1;
		EgMemCheck obj = null;

		cleanUpTmpDir();
		
		String externalDevicesOidMapping[]=testparamIni.getVariables("COMPONENTTYPE_OID_MAPPING");
		extNwDevList = new ArrayList();
		for(int index=0; index < externalDevicesOidMapping.length; index++)
			extNwDevList.add(externalDevicesOidMapping[index]);
			
		obj=new EgMemCheck();
		obj.getMemory();
		// If memory checks fail, the JVM exits with -1. For step "0" the tracking file is removed
		// first so that it does not outlive the process.
		if(!obj.memValid || !obj.correctMemory) {
			logToErrorFile("ERROR",whoami,obj.memoryError);
			removeAllTempFiles();
			if(argVal[1].equals("0")) 
	        		 removeFile(EgConfigInfo.egDiscTrackingFile);
			System.exit(-1);
		}
		isEAL=obj.isEAL();
		int platform=obj.getClusterType();
		boolean cluster_supported=false;
		if(platform==1 || platform==2) cluster_supported=checkIfClusteringCanBeSupported();
		if(cluster_supported) {	EgInstallInfo.isClusterSupported=true;EgConfigInfo.isManagerStarting = false;clusterSupported=true;}
		isAgentPerSystem =obj.isAgentPerSystemEnabled();
		clientEmulation =obj.isClientEmulationEnabled();
		swapString =new String(obj.tooManySwaps);
		obj=null;	
	
		long localetime=0l;
		if(EgConfigInfo.todie) return;
		try
		{
			try {localetime=Long.parseLong(stime);}catch(Exception expe) {expe.printStackTrace();localetime=0;}
	
	  		if(wait>0) suspendUntilPeriod(wait);
		
			// The services file counts as valid only if it has an IP_RANGES section, matched
			// case-insensitively.
			if(! checkValidFile()) 
			{
				System.out.println("eg_services.ini file is not valid!");
				logToErrorFile("ERROR",whoami,"eg_services.ini file is not valid");
				System.exit (-1);
			}
		
			while(true && !EgConfigInfo.todie)
			{
			
				if(stopDiscovery()) 
				{
		        		EgConfigInfo.stopDiscovery=false;
						removeAllTempFiles();
					return;
				}
				
				if(argVal[1].equals("0")) 
				{
					removeAllTempFiles();
	
					// On a cluster, only the primary manager runs discovery; the others end the
					// thread here.
					if(EgInstallInfo.isClusterSupported && !EgManagersIniForManager.getInstance().isPrimaryManager()) return;
					isAlive=true;
					createEmptyFile(EgConfigInfo.egDiscTrackingFile);
				}
				initialTargets=null;
				// count starts at 1 and rises once per pass, so memory and license flags are
				// re-read on passes 24, 48 and so on.
				if((count%24==0))
				{
					obj=new EgMemCheck();
					obj.getMemory();
					if(!obj.memValid || !obj.correctMemory) 
					{
						logToErrorFile("ERROR",whoami,obj.memoryError);
						removeAllTempFiles();
					        if(argVal[1].equals("0")) 
		       				           removeFile(EgConfigInfo.egDiscTrackingFile);
						System.exit(-1);
					}

					isEAL=obj.isEAL();
					isAgentPerSystem =obj.isAgentPerSystemEnabled();
					clientEmulation =obj.isClientEmulationEnabled();
					swapString =new String(obj.tooManySwaps);
					obj=null;
					nextArg=-1;
				}
				if(stopDiscovery()) 
				{
					EgConfigInfo.stopDiscovery=false;
					if(argVal[1].equals("0")) 
		        		 		removeFile(EgConfigInfo.egDiscTrackingFile);
					removeAllTempFiles();
					return;
				}

				extInfo=new EgExternalInfo("manager");
				start(argVal,nextArg);
				if(stopDiscovery()) 
				{
					EgConfigInfo.stopDiscovery=false;
					if(argVal[1].equals("0")) 
		        		 		removeFile(EgConfigInfo.egDiscTrackingFile);
					removeAllTempFiles();
					return;
				}
				if(argVal[1].equals("0")) 
			       		 removeFile(EgConfigInfo.egDiscTrackingFile);
				// A nonzero step runs one pass, then switches argVal[1] to "0" so later passes
				// create and remove the tracking file. The first wait is half the period: with
				// -period 60, 30000 is passed here and 60000 on later passes.
				if(!argVal[1].equals("0"))
				{
					// A period of 0 means one pass only; the finally block still removes the
					// tracking and temp files.
					if(localetime==0) break;
					argVal[1]=new String("0");
					suspendUntilPeriod(localetime*500);
					count++;
				}
				else
				{
					if(this.discovery!=null && discovery.discoveryStatus && discovery.netDisc!=null)
					{
						long t1=System.currentTimeMillis();
						// The wait for network discovery lasts at most 2 minutes, or 4 when
						// discTimeOut exceeds 1000. Status is polled every 2000 while it stays -1.
						long timeOut=EgConfigInfo.msecPerMin*2;
						if(discovery.discTimeOut>1000) timeOut*=2;
						while(EgNetworkDiscovery.status==-1) 
						{
							if(stopDiscovery()) {EgConfigInfo.stopDiscovery=false;removeAllTempFiles();return;}
							t=System.currentTimeMillis()-t1;
							if(t>timeOut) break;
							suspendUntilPeriod(2000);
						}
					}
					discInfo=new EgDiscInfo("manager");
					if(discInfo.isServerTypeAvailable("Network_node") && discovery!=null && discovery.netDisc!=null) {
						// The network update runs only when network discovery finished with status
						// 1.
						if(EgNetworkDiscovery.status==1) {
							updateNetwork();
							deleteNodes(true);
							discovery.updateNetwork=-1;
						}
					}
		
					if(localetime==0) break;
					extInfo=null;
					suspendUntilPeriod(localetime*1000);
					count++;
				}
			}
		}
		catch(Exception e) {e.printStackTrace();}

		finally {
		        	removeFile(EgConfigInfo.egDiscTrackingFile);
				removeFile(EgConfigInfo.egDiscTrackingFile2);
				if(stackTraceLogEnabled)
					EgStartStopDisc.stack.remove("track2");
				removeAllTempFiles();
		}
	}

	

	// True if Server is Disabled
	private boolean isServerDisabled(String serverDetails)
	{
		// A server is disabled when it has a non-empty value under Deleted_Servers; null and empty
		// both mean enabled.
		String deletedType=disableIniFileObj.getValue("Deleted_Servers",serverDetails);
		if(deletedType!=null && deletedType.length()!=0) return true;
		else return false;
	}

	private boolean checkValidFile()
	{
		String filepath =configInfo.getServicesFile();
		IniFile inifileobj = new IniFile(filepath);
		String type[] = inifileobj.getSubjects();
		if(type!=null)
		{       for(int i=0;i<type.length;i++)
			{
				if(type[i].equalsIgnoreCase("IP_RANGES"))
					return true;
			}
		}
		
		return false;
	}
}
