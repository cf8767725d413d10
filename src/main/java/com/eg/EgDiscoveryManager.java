package com.eg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import java.util.Date;
import java.util.Enumeration;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import com.zenrero.util.StringUtils;
import java.util.Set;
import java.net.InetAddress;
import com.zenrero.admin.ComponentDelete;
import com.zenrero.util.EgUtilities;
import java.util.HashSet;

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

	/**
	 * str must hold at least six elements, since indexes 1, 3 and 5 are read. str[1] selects the
	 * mode: 0 is full discovery, 1 and 2 regenerate agents, and 3 to 13 each run one discovery.
	 * Any other value only creates and removes the temp files.
	 */
	private void start(String[] str, int num)
	{
	
		long start=System.currentTimeMillis();
		System.out.println("Discovery started at "+new Date());
		synchronized (forSync)
		{

			String type = str[1];
			automanage = str[3];
			merge = str[5];
			int typeInt = 0;
			autoIpNameCheck = servicesInfo.autoIpNameCheck();
			EgAutoDeleteInfo autoDeleteInfo=new EgAutoDeleteInfo();
			isAutoDeleteEnabled = autoDeleteInfo.isAutoDeleteEnabled();
			isAPICompDeletionEnabled = autoDeleteInfo.isImmediateApiDeletionEnabled();
			try
			{
				// If str[1] is not a number, typeInt stays 0 and a full discovery runs.
				typeInt = Integer.parseInt(type);
			} catch (Exception e)
			{

			}


			try
			{

				File dir = new File(EgConfigInfo.tmpDir);
				tmpSpecsFile =
					File.createTempFile("EgDisc_",
						".ini", dir).getAbsolutePath();
				tmpAgentsFile =
					File.createTempFile("EgDisc_",
						".ini", dir).getAbsolutePath();
				mergeFileName = File.createTempFile("EgDisc_",
					".ini", dir).getAbsolutePath();
			} catch (Exception e)
			{
				removeFile(configInfo.egDiscTrackingFile);
				logToErrorFile("ERROR", whoami,
					"Failed to create temp files " + e.toString());
				System.exit(-1);
			}
			// Clears leftovers from earlier runs before any step writes temp files.
			removeAllTempFiles();

			EgAgentInfo agentInfo = new EgAgentInfo("manager");
			initialTargets = agentInfo.targetNames;
			EgServicesInfo servicesInfo = new EgServicesInfo("manager");
			discInfo = new EgDiscInfo("manager");
			ArrayList virtualComputers	=	new ArrayList();
			virtualComputers.add("VmEsx_i_server");
			virtualComputers.add("VmVdi_i_server");
			if (typeInt == 0)
			{
				// The tracking file marks a discovery in progress. Every early return below
				// removes it first.
				createEmptyFile(configInfo.egDiscTrackingFile);
				//discovery
				if ((discovery()) || (isSpecificDiscovery()))
				{
					isAlive = false;
					if (stopDiscovery())
					{
						removeFile(configInfo.egDiscTrackingFile);
						return;
					}
					// Each follow-up discovery runs only when all of its required server types are
					// available.
					if (discInfo.isServerTypeAvailable("VmEsx_i_server") ||discInfo.isServerTypeAvailable("VmVdi_i_server") || discInfo.isServerTypeAvailable("Virtual_center"))
					{
						// Reset before each full-discovery pass so the Virtual Center step starts
						// with no IP.
						vCDiscoverIP		=	"";
						EgDiscoveryManager.VirtualCenterDiscovery();
					}
					if (discInfo.isServerTypeAvailable("pSeries_server")&& discInfo.isServerTypeAvailable("hmc_server"))
					{
						getpSeriesDiscovery();					
					}
					if (discInfo.isServerTypeAvailable("AWS_EC2_Cloud")	&& discInfo.isServerTypeAvailable("AWS_EC2_Region"))
					{
						getCloudDiscovery();					
					}
					if (discInfo.isServerTypeAvailable("Redhat_linux_hpv")&& discInfo.isServerTypeAvailable("Redhat_linux_mgr"))
					{
						getRHEVDiscovery();					
					}
					if (discInfo.isServerTypeAvailable("Citrix_NetScaler")&& discInfo.isServerTypeAvailable("Citrix_StoreFront_server"))
					{
						getNetScalerDiscovery();					
					}
					if (discInfo.isServerTypeAvailable("Nutanix_Cluster")&& discInfo.isServerTypeAvailable("Nutanix_Acropolis"))
					{
						getNutanixDiscovery();					
					}
					if (discInfo.isServerTypeAvailable("Xen_virtual_server")&& discInfo.isServerTypeAvailable("Xen_desktop_server"))
					{
						ctxXenPoolDiscovery();					
					}			
					if (discInfo.isServerTypeAvailable("vCloud_director"))
					{
						getvCloudDiscovery();					
					}
					if (discInfo.isServerTypeAvailable("Oracle_vm_mgr") && discInfo.isServerTypeAvailable("Oracle_vm_server"))
					{
						getOracleVMDiscovery();					
					}



					Enumeration keys		=	discoveredComponentStack.keys(); 
					IniFile cdrFile = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_discoveryParams.ini", true);
					while (keys.hasMoreElements()) {
						String componentName = (String) keys.nextElement();
						System.out.println("[EgDiscoveryManager] Component name:"+componentName);
						// Network discovery runs only for components that are in extNwDevList and
						// whose server type is available.
						if(extNwDevList.contains(componentName)){
							if (discInfo.isServerTypeAvailable(componentName))
							{
								networkDeviceDiscovery(componentName,cdrFile);
							}
						}
					}
					String automanage="";
					String oaArgsFile= EgInstallInfo.getInstallDir()+ "/manager/config/eg_services.ini";
					IniFile oaIniFile	=	new IniFile(oaArgsFile);
					automanage = oaIniFile.getValue("MISC_ARGS","Automanage");
					if(automanage==null || automanage.length()==0)automanage="no";
					
					if(autoManage.equalsIgnoreCase("y") || autoManage.equalsIgnoreCase("yes")
							|| autoManage.equalsIgnoreCase("true")){	
						EgDiscoveryAutoManager discoveryAutoManager = new EgDiscoveryAutoManager();
						discoveryAutoManager.startAutoManager();
					}
					// Full discovery passes true here, while the regeneration modes pass false.
					deleteNodes(true);
					if (stopDiscovery())
					{
						removeFile(configInfo.egDiscTrackingFile);
						return;
					}
					if (manipulate())
					{
						if (stopDiscovery())
						{
							removeFile(configInfo.egDiscTrackingFile);
							return;
						}
						if (egAgentGenerator())
						{
							if (stopDiscovery())
							{
								removeFile(configInfo.egDiscTrackingFile);
								return;
							}
							compressAgents(tmpAgentsFile);
							if (stopDiscovery())
							{
								removeFile(configInfo.egDiscTrackingFile);
								return;
							}
							// The master agents file is held from here until releaseInstance.
							// Every return path below releases it.
							IniFile masterFile =
								EgConfigFilesSync.getInstance(
									configInfo.getAgentsFile(),
									false);
							try
							{
								if (mergeAgentsFile(
									configInfo.getAgentsFile(),
									tmpAgentsFile,
									mergeFileName,
									num))
								{
									if (stopDiscovery())
									{
										removeFile(configInfo.egDiscTrackingFile);
										EgConfigFilesSync.releaseInstance(masterFile);
										return;
									}
									// The second tracking file marks the merge phase. It is
									// created only after the merge succeeds and is removed on
									// every exit, together with the "track2" stack entry.
									createEmptyFile(configInfo.egDiscTrackingFile2);
									if(stackTraceLogEnabled)
									{
										EgStartStopDisc.stack.put("track2",EgStartStopDisc.getStackTrace());
									}
									try
									{

										// The merged file is copied into the master agents file
										// only when this returns true.
										boolean createSec =
											fixMultipleExtAgents(mergeFileName);
										if (stopDiscovery())
										{
											removeFile(configInfo.egDiscTrackingFile2);
											if(stackTraceLogEnabled)
											{			
												EgStartStopDisc.stack.remove("track2");
											}
											EgConfigFilesSync.releaseInstance(masterFile);
											return;
										}
										if (createSec)
										{
											processFiles(
												mergeFileName,
												configInfo.getAgentsFile());
										}

									} catch (Exception e)
									{
										e.printStackTrace();
									}
									removeFile(configInfo.egDiscTrackingFile2);
									if(stackTraceLogEnabled)
									{
										EgStartStopDisc.stack.remove("track2");
									}
								}
							} catch (Exception e)
							{
								e.printStackTrace();
							}

							EgConfigFilesSync.releaseInstance(masterFile);
							if (stopDiscovery())
							{
								return;
							}

						}

					}

				}
				else
				{
					// nothing discovered on the first run: fall through to regeneration
					if (isFirstTime)
					{
						// Together with the plain if below, this lets a first run that found
						// nothing go on to regenerate the agents in the same call.
						isFirstTime = false;
						typeInt = 1;
					}
				}

			}
			// This is a plain if, not else-if, so mode 0 can fall through to here when typeInt was
			// changed above.
			if (typeInt == 1)
			{
				// The whole regeneration is wrapped in the merge-phase tracking file, so a tool
				// watching it sees the phase as busy from the start.
				createEmptyFile(configInfo.egDiscTrackingFile2);
				if(stackTraceLogEnabled)
				{
					EgStartStopDisc.stack.put("track2",EgStartStopDisc.getStackTrace());
				}
				try
				{

					deleteNodes(false);
					if (stopDiscovery())
					{
						removeFile(configInfo.egDiscTrackingFile2);
						if(stackTraceLogEnabled)
						{			
							EgStartStopDisc.stack.remove("track2");
						}
						return;
					}
					if (manipulate())
					{
						if (egAgentGenerator())
						{
							if (stopDiscovery())
							{
								removeFile(configInfo.egDiscTrackingFile2);
								if(stackTraceLogEnabled)
								{			
									EgStartStopDisc.stack.remove("track2");
								}
								return;
							}	
							compressAgents(tmpAgentsFile);
							if (stopDiscovery())
							{
								removeFile(configInfo.egDiscTrackingFile2);
								if(stackTraceLogEnabled)
								{			
									EgStartStopDisc.stack.remove("track2");
								}
								return;
							}
							IniFile masterFile =
								EgConfigFilesSync.getInstance(
									configInfo.getAgentsFile(),
									false);
							try
							{
								if (mergeAgentsFile(
									configInfo.getAgentsFile(),
									tmpAgentsFile,
									mergeFileName,
									num))
								{

									if (stopDiscovery())
									{
										EgConfigFilesSync.releaseInstance(masterFile);
										removeFile(configInfo.egDiscTrackingFile2);
										if(stackTraceLogEnabled)
										{			
											EgStartStopDisc.stack.remove("track2");
										}
										return;
									}
									if (stopDiscovery())
									{
										removeFile(configInfo.egDiscTrackingFile2);
										if(stackTraceLogEnabled)
										{			
											EgStartStopDisc.stack.remove("track2");
										}
										EgConfigFilesSync.releaseInstance(masterFile);
										return;
									}
									boolean createSec =
										fixMultipleExtAgents(mergeFileName);
									if (stopDiscovery())
									{
										removeFile(configInfo.egDiscTrackingFile2);
										if(stackTraceLogEnabled)
										{			
											EgStartStopDisc.stack.remove("track2");
										}
										EgConfigFilesSync.releaseInstance(masterFile);
										return;

									}
									if (createSec)
									{
										processFiles(
											mergeFileName,
											configInfo.getAgentsFile());
									}
									removeFile(configInfo.egDiscTrackingFile2);
									if(stackTraceLogEnabled)
									{			
										EgStartStopDisc.stack.remove("track2");
									}
								}

							} catch (Exception e)
							{
								e.printStackTrace();
							}
							EgConfigFilesSync.releaseInstance(masterFile);
						}
					}

				} catch (Exception e)
				{
					// Any exception ends regeneration quietly. The tracking file and "track2"
					// entry are still removed after the catch.
					e.printStackTrace();

				}
				removeFile(configInfo.egDiscTrackingFile2);
				if(stackTraceLogEnabled)
				{			
					EgStartStopDisc.stack.remove("track2");
				}
			} 
			else if (typeInt == 2)
			{

				// Same steps as mode 1, but no tracking file is written and exceptions are not
				// caught here.
				deleteNodes(false);
				if (stopDiscovery())
				{
					return;
				}
				if (manipulate())
				{
					if (stopDiscovery())
					{
						return;
					}
					if (egAgentGenerator())
					{
						if (stopDiscovery())
						{
							return;
						}
						compressAgents(tmpAgentsFile);
						if (stopDiscovery())
						{
							return;
						}
						IniFile masterFile =
							EgConfigFilesSync.getInstance(configInfo.getAgentsFile(),
								false);
						if (mergeAgentsFile(
							configInfo.getAgentsFile(),
							tmpAgentsFile,
							mergeFileName,
							num))
						{
							if (stopDiscovery())
							{
								EgConfigFilesSync.releaseInstance(masterFile);
								return;
							}
							boolean createSec =
								fixMultipleExtAgents(mergeFileName);
							if (stopDiscovery())
							{
								EgConfigFilesSync.releaseInstance(masterFile);
								return;
							}
							if (createSec)
							{
								processFiles(
									mergeFileName,
									configInfo.getAgentsFile());
							}
						}
						EgConfigFilesSync.releaseInstance(masterFile);
					}
				}
			}
			else if (typeInt == 3)
			{
				createEmptyFile(configInfo.egDiscTrackingFile);
				// Unlike full discovery, this runs with no server-type check and no reset of
				// vCDiscoverIP.
				VirtualCenterDiscovery();
				removeFile(configInfo.egDiscTrackingFile);
			} 
			else if (typeInt == 4)
			{
				if (discInfo.isServerTypeAvailable("pSeries_server")
					&& discInfo.isServerTypeAvailable("hmc_server"))
				{
					// For each single-discovery mode, the tracking file covers only the discovery
					// call.
					createEmptyFile(configInfo.egDiscTrackingFile);
					getpSeriesDiscovery();
					removeFile(configInfo.egDiscTrackingFile);
				}
			}

			else if (typeInt == 5)
			{
				if ((discInfo.isServerTypeAvailable("AWS_EC2_Cloud"))
					&& (discInfo.isServerTypeAvailable("AWS_EC2_Region")))
				{
					createEmptyFile(configInfo.egDiscTrackingFile);
					getCloudDiscovery();
					removeFile(configInfo.egDiscTrackingFile);
				}
			}

			else if (typeInt == 6)
			{
				if ((discInfo.isServerTypeAvailable("Redhat_linux_hpv"))
					&& (discInfo.isServerTypeAvailable("Redhat_linux_mgr")))
				{
					createEmptyFile(configInfo.egDiscTrackingFile);
					getRHEVDiscovery();
					removeFile(configInfo.egDiscTrackingFile);
				}
			} 
			else if (typeInt == 7)
			{
				if ((discInfo.isServerTypeAvailable("Citrix_NetScaler"))
					&& (discInfo.isServerTypeAvailable("Citrix_StoreFront_server")))
				{
					createEmptyFile(configInfo.egDiscTrackingFile);
					getNetScalerDiscovery();
					removeFile(configInfo.egDiscTrackingFile);
				}
			}
			else if (typeInt == 8)
			{
				if ((discInfo.isServerTypeAvailable("Nutanix_Cluster"))
					&& (discInfo.isServerTypeAvailable("Nutanix_Acropolis")))
				{
					createEmptyFile(configInfo.egDiscTrackingFile);
					getNutanixDiscovery();
					removeFile(configInfo.egDiscTrackingFile);
					String automanage="";
					String oaArgsFile= EgInstallInfo.getInstallDir()+ "/manager/config/eg_services.ini";
					IniFile oaIniFile	=	new IniFile(oaArgsFile);
					automanage = oaIniFile.getValue("MISC_ARGS","Automanage");
					if(automanage==null || automanage.length()==0)automanage="no";
					
					if(autoManage.equalsIgnoreCase("y") || autoManage.equalsIgnoreCase("yes")
							|| autoManage.equalsIgnoreCase("true")){	
						EgDiscoveryAutoManager discoveryAutoManager = new EgDiscoveryAutoManager();
						discoveryAutoManager.startAutoManager();
					}
				}
			}
			
			else if (typeInt == 9)
			{
				if ((discInfo.isServerTypeAvailable("Xen_virtual_server"))
					&& (discInfo.isServerTypeAvailable("Xen_desktop_server")))
				{
					createEmptyFile(configInfo.egDiscTrackingFile);
					ctxXenPoolDiscovery();
					removeFile(configInfo.egDiscTrackingFile);
				}
			}
			
			
			else if (typeInt == 10)
			{
				if ((discInfo.isServerTypeAvailable("vCloud_director")))
				{
					createEmptyFile(configInfo.egDiscTrackingFile);
					getvCloudDiscovery();
					removeFile(configInfo.egDiscTrackingFile);
				}
			}
			
			else if (typeInt == 11)
			{
				if ((discInfo.isServerTypeAvailable("EMC_XtremIO_4x")))
				{
					createEmptyFile(configInfo.egDiscTrackingFile);
					xtremIoDiscovery();
					removeFile(configInfo.egDiscTrackingFile);
				}
			}
			
			else if (typeInt == 12)
			{
				if ((discInfo.isServerTypeAvailable("RabbitMQ_Cluster")))
				{
					createEmptyFile(configInfo.egDiscTrackingFile);
					rabbitMQDiscovery();
					removeFile(configInfo.egDiscTrackingFile);
				}
			}
			
			else if (typeInt == 13)
			{
				if ((discInfo.isServerTypeAvailable("Oracle_vm_mgr") && discInfo.isServerTypeAvailable("Oracle_vm_server")))
				{
					createEmptyFile(configInfo.egDiscTrackingFile);
					getOracleVMDiscovery();
					removeFile(configInfo.egDiscTrackingFile);
				}
			}
			
			removeAllTempFiles();
		}
		
		// Early returns inside the synchronized block skip this line, the temp-file cleanup and
		// the timing output.
		isFirstTime = false;
		
		long end=System.currentTimeMillis();
		System.out.println("Discovery ended at "+new Date());
		// Elapsed wall-clock time in milliseconds, taken from System.currentTimeMillis.
		System.out.println("Time taken for discovery "+(end-start));
		
	}

	// Writes the SNMP settings (v1, v2 or v3) used to discover a remote device into the discovery ini file
	private void networkDeviceDiscovery(String ipAddress, IniFile discIniFileObj) {
		// default values
		String snmpVersion = null;
		String community = "$community";
		String snmpUser = null;
		String authPass = null;
		String authType = null;
		String encFlag = null;
		String encAuth = null;
		String encPass = null;
		String context = null;
		String data_over_tcp = null;
		String engineId=null;

		// get ip address from arraylist and set this as key for discovery ini file
		ArrayList list = (ArrayList) discoveredComponentStack.get(ipAddress);
		String ip = list.get(0).toString();
		ip = ip.substring(0, ip.indexOf("="));

		snmpVersion = srvIniFileObj.getValue("MISC_ARGS", "DiscoverySNMPVersion");
		engineId = srvIniFileObj.getValue("MISC_ARGS", "SnmpEngineID");
		// Only "yes" is mapped to "true". Any other configured value is written unchanged.
		if (engineId !=null && engineId.equalsIgnoreCase("yes")) {
			engineId="true";
		}
	
		// snmpVersion must be present in eg_services.ini, or equalsIgnoreCase throws. A version
		// other than v1, v2 or v3 keeps all the defaults below.
		if (snmpVersion.equalsIgnoreCase("v1") || snmpVersion.equalsIgnoreCase("v2")) {
			community = srvIniFileObj.getValue("MISC_ARGS", "SNMPCommunityStrings");
		} else if (snmpVersion.equalsIgnoreCase("v3")) {
			snmpUser = srvIniFileObj.getValue("MISC_ARGS", "SnmpUserName");
			authPass = srvIniFileObj.getValue("MISC_ARGS", "SnmpUserPass");
			authType = srvIniFileObj.getValue("MISC_ARGS", "SnmpAuthType");
			context = srvIniFileObj.getValue("MISC_ARGS", "SnmpMgrContext");
			encFlag = srvIniFileObj.getValue("MISC_ARGS", "EncType");
			data_over_tcp = srvIniFileObj.getValue("MISC_ARGS", "DataOverTcp");
			if (encFlag !=null && encFlag.equalsIgnoreCase("yes")) {
				encFlag = "true";
				encAuth = srvIniFileObj.getValue("MISC_ARGS", "SnmpEncAuth");
				encPass = srvIniFileObj.getValue("MISC_ARGS", "SnmpEncPass");
			}
		}

		if(snmpUser == null) { snmpUser = "none"; }
		if(authPass == null) { authPass = "none"; }
		if(authType == null) { authType = "md5"; }
		if(encFlag == null) { encFlag = "false"; }
		if(encAuth == null) { encAuth = "des"; }
		if(encPass == null) { encPass = "none"; }
		if(context == null) { context = "none"; }
		if(data_over_tcp == null) { data_over_tcp = "no"; }
        if(engineId == null) { engineId = "false"; }
		// For v1/v2, a missing SNMPCommunityStrings entry falls back to the same placeholder used
		// at declaration.
		if (community == null) { community = "$community"; }
		discIniFileObj.setValue(ipAddress, ip,"-snmpPort 161 -snmpCommunity " + community +
                " -data_over_tcp " + data_over_tcp +
                " -snmpversion " + snmpVersion +
                " -context " + context +
				" -username " + snmpUser +
				" -authpass " + authPass +
				" -authtype " + authType +
				" -encryptflag " + encFlag +
				" -encrypttype " + encAuth +
				" -encryptpassword " + encPass +
                " -engineid " + engineId);

		// the stored parameters hold SNMP passwords, so they are not printed
		System.out.println("[EgDiscoveryManager] networkDeviceDiscovery method, Completed testConfigParams for " + ip);
		// The file is saved before the shared instance is released, so other holders see the new
		// section.
		discIniFileObj.saveFile();
		
		//Release discovery ini file object from discovery hashtable
		EgConfigFilesSync.releaseInstance(discIniFileObj);
	}

	private void compressAgents( String agentFile ) 
	{
		// The update check runs even when the agent-per-system mode is off.
		extInfo.checkForUpdate();
		boolean b_modfied = false; //when set changes will be committed
		if( !isAgentPerSystem )
			return; 

		//stop discovery
		if( stopDiscovery() )
			return;
		String internalAgents[] = extInfo.getInternalAgentHosts();
		if( internalAgents == null || internalAgents.length == 0 )
			return; 
		IniFile agentIni = new IniFile( agentFile );
		String extAgentName =  null;

		//stop discovery
		if( stopDiscovery() )
		{
			return;
		}	

		for( int i=0; i < internalAgents.length; i++ )
		{
			//Get the external agant name 
			extAgentName = extInfo.getAgentFor( internalAgents[i] );
			if( extAgentName == null || extAgentName.length() == 0 )
			{
				continue;
			}
			agentIni.getVariables( extAgentName );

			String vars[] = agentIni.getVariables( internalAgents[i] );
			if( vars == null || vars.length == 0 )
				continue;

			//get all values of internal agent 
			Vector valueVec = agentIni.getAllValues( internalAgents[i] );

			if( !b_modfied )
			{ //lazy creation 
				// The file is reopened writable only on the first real change, so an untouched
				// file is never rewritten. Vars and values for this agent were already read from
				// the read-only instance.
				agentIni = new IniFile( agentFile, true );
				b_modfied = true;
			}

			//move the values of the internal agent to its external agent
			agentIni.deleteSubject( internalAgents[i] );
			for( int j=0; j < vars.length; j++ )
				agentIni.setValue( extAgentName, vars[j], (String ) valueVec.get( j ) );

			//stop discovery if set
			if( stopDiscovery() )
				return;	
		}
		//stop discovery if set
		if( stopDiscovery() )
			return;	

		// Any early return on stopDiscovery() skips this save, so the moves made so far are not
		// written.
		if( b_modfied )
			agentIni.saveFile();
	}

	//returns false if discovery was stopped or the modified file was not saved, true otherwise
	private boolean fixMultipleExtAgents( String agentFile )
	{
		extInfo.checkForUpdate();
		String allAgents[]= extInfo.getAllExternalAgents();

		//stop discovery if set
		if( stopDiscovery() )
		{
			return false;
		}
		IniFile agentIniFile_r = new IniFile( agentFile );
		// Writes go to a writable instance that is opened only when the first change is found.
		// Until then both names refer to the read-only file.
		IniFile agentIniFile_w = agentIniFile_r;

		boolean b_modified = false;
		// A variable can only be shared when there are at least two external agents.
		if( allAgents != null && allAgents.length >=2 )
		{
			    Hashtable agentNameVariMap = new Hashtable();
				Hashtable agentNameValueMap = new Hashtable();
				
				Hashtable variAgentMap = new Hashtable();
				Vector vector_ev, vector_vv;
				vector_ev = new Vector();
				vector_vv = new Vector();
				String[] evariArr = null;

				boolean b_status = true;

				//Local vars to hold only duplicate variable 
				ArrayList dupVariList = new ArrayList();
				ArrayList checkList = new ArrayList();	

				//key is variable name, value is list of agent names
				Hashtable unqDupVMap= new Hashtable();

				for( int i=0; i < allAgents.length; i++ )
				{
						evariArr = agentIniFile_r.getVariables( allAgents[i] );
						vector_ev = agentIniFile_r.getAllValues( allAgents[i] );

						// One external agent with no variables or values stops the whole duplicate
						// pass. The emulation pass below still runs.
						if( evariArr == null || evariArr.length == 0 
								|| vector_ev == null || vector_ev.size() == 0   )
						{
							b_status = false;
							break;
						}

						//put variable 
						agentNameVariMap.put( allAgents[i], evariArr );
						//put values 
						agentNameValueMap.put( allAgents[i], vector_ev );

						//store the duplicate variables and its agent name 
						for( int j=0; j < evariArr.length; j++ )
						{	   
							// The first agent to carry a variable is recorded in checkList. Each
							// later agent with that variable is appended to its list in
							// unqDupVMap. dupVariList repeats a name once per extra agent, so
							// three agents sharing "x" add "x" twice.
							if( checkList.contains( evariArr[j] ) )
							{
								dupVariList.add( evariArr[j] );
								((ArrayList)unqDupVMap.get( evariArr[j]) ).add( allAgents[i] );
							}
							else
							{
								checkList.add( evariArr[j] );

								ArrayList agList = new ArrayList();
								agList.add( allAgents[i] );
								unqDupVMap.put( evariArr[j], agList );
							}//else 
						}//dup variable 	
				}

				//clean the array to remove duplicates 
				ArrayList dupList = removeDuplicates( dupVariList );

				if( b_status )
				{
					for( int i=0; i < allAgents.length; i++ )
					{
						Vector setVarnameVec = new Vector();
					    Vector setValuenameVec = new Vector();

						String variArr[] = (String [])agentNameVariMap.get(allAgents[i]);
						if( variArr == null || variArr.length == 0 )
						{
							continue;
						}
						//stop discovery if set
						if( stopDiscovery() )
						{
							return false;
						}
						Vector valueVec = (Vector )agentNameValueMap.get(allAgents[i]);
						for( int j=0; j < variArr.length; j++ )
						{
							String value = (String) valueVec.get( j );
							// A value containing "-manual " is replaced by the value of the same
							// variable from the first other agent, in allAgents order, whose value
							// starts with "-manual". Values come from the snapshot taken in the
							// first loop, not from edits made in this loop.
							if( value.indexOf( "-manual " ) >= 0 )
							{
								String pValue = null;

								//stop discovery if set
								if( stopDiscovery() )
								{
									return false;
								}
								
								//check duplicate variable 
								if( dupList.contains( variArr[j] ) )
								{
									ArrayList dupAgentList = ( ArrayList )unqDupVMap.get( variArr[j] );
									// A single owner means no other agent can supply a parent
									// value, so this variable is left as it is.
									if(dupAgentList == null || dupAgentList.size() == 1 ) {
										continue;
                                    }
									
									for(int k=0; k < dupAgentList.size(); k++ )
									{
										String dupAgent = (String )dupAgentList.get( k );
										if( dupAgent.equals( allAgents[i] ) )
										{
											continue;
										}

										// check the value whether this ext agent has parent value or not
										String dupVArr[] = (String [])agentNameVariMap.get(dupAgent);
										if( dupVArr == null || dupVArr.length == 0 )
										{
											continue;
										}

										boolean bParentFound = false;
										vector_ev = (Vector )agentNameValueMap.get(dupAgent);
										for(int m=0;m<dupVArr.length;m++ )
										{
											if( dupVArr[m].equals( variArr[j] ) ) {
												String t_value = (String) vector_ev.get( m );
												if( t_value != null && t_value.startsWith("-manual") ) {
													pValue = t_value;
													break;
												}
											}
										}//for
										if( pValue != null )
										{
											break;
										}	
									}

									//stop discovery if set
									if( stopDiscovery() )
									{
										return false;
									}

									if( pValue != null )
									{
										if( !b_modified )
										{
											agentIniFile_w = new IniFile( agentFile, true );
											b_modified = true;
										}
										setVarnameVec.add( variArr[j] );
										setValuenameVec.add( pValue );
									}

								}//if check in duplicate
							}//manual property 
						}//variarr

						//update the values
						if( setVarnameVec.size() > 0 )
							agentIniFile_w.setValues( allAgents[i],  setVarnameVec, setValuenameVec, false );

					}//end of agens 
				}//status
		}

		//stop discovery if set
		if( stopDiscovery() )
		{
			return false;
		}	

		//emulation agents check
		if( extInfo.isEmulationExclusiveExtAgents() ) {

				agentIniFile_w = new IniFile( agentFile, true );

				Object[] clientEmulationSubjects = extInfo.getClientEmulatingAgents();
				String emulatedTests[] = extInfo.getEmulatedTests();
				if( emulatedTests != null && emulatedTests.length != 0 ) {
					ArrayList emuTestList = new ArrayList();
					for( int i=0; i<emulatedTests.length; i++ )
						emuTestList.add( emulatedTests[i] );

					//stop discovery if set
					if( stopDiscovery() )
					{
						return false;
					}	

					String subjArr[] = agentIniFile_w.getSubjects();
					if( subjArr != null && subjArr.length != 0 ) {
						for( int i=0; i < subjArr.length; i++ ) {
							//stop discovery if set
							if( stopDiscovery() )
							{
								return false;
							}	
							String valuesArr[] = agentIniFile_w.getVariables( subjArr[i] );
							if( valuesArr == null || valuesArr.length == 0 )
							{
								continue;
							}

							boolean forEmulation = false;
							for( int j=0; j < clientEmulationSubjects.length; j++ )
							{
								if( ( (String )clientEmulationSubjects[j]).equalsIgnoreCase( subjArr[i] ) )
								{
									forEmulation = true;
									break;
								}	
							}

							// Emulating agents keep only the emulated tests. When client emulation
							// is off, their whole section is deleted first.
							if( forEmulation ) {
								//emulating agents keep only the emulated tests
								if( !clientEmulation ) {
									if( !b_modified )
										b_modified = true;
									agentIniFile_w.deleteSubject( subjArr[i] );
								}
								Vector vector = new Vector();
								for(int j=0; j < valuesArr.length; j++ ) {
									String t_string = valuesArr[j];
									// The test name is the text before the first ':'. For example,
									// "dns_ns1:ns1: -t 5" compares as "dns_ns1". A value without
									// ':' is compared whole.
									int index = t_string.indexOf(":");
									String tt_string = t_string;
									if( index >= 0 )
										tt_string = t_string.substring( 0, index );
									if(!emuTestList.contains( tt_string ) ) {
										vector.add( valuesArr[j] );
									}		
								}
								if( vector.size() > 0 )	{
									agentIniFile_w.deleteValues( subjArr[i], vector );
										if( !b_modified ) {
												b_modified = true;
										}
								}	

							}
							else {
								//other agents drop the emulated tests
								Vector vector = new Vector();
								for(int j=0; j < valuesArr.length; j++ ) {
									String t_string = valuesArr[j];
									int index = t_string.indexOf(":");
									String tt_string = t_string;
									if( index >= 0 )
										tt_string = t_string.substring( 0, index );
									if( emuTestList.contains( tt_string ) ) {
										vector.add( valuesArr[j] );
									}		
								}
								if( vector.size() > 0 )	{
									agentIniFile_w.deleteValues( subjArr[i], vector );
									if( !b_modified ) {
										b_modified = true;
									}
								}	
							}
						}
					}
				}
		}

		if( stopDiscovery() )
		{
			return false;
		}	

		boolean b_retval = true;
		if( b_modified )
		{
			agentIniFile_w.saveFile();
			// The result reports whether the save succeeded, not only whether changes were made.
			b_retval = agentIniFile_w.wasFileSaved;
		}	
		return b_retval;
	}

	private void processFiles( String infile,String outfile ) {
		try {
			// In a cluster, every subject in the new file is assigned to this manager before the
			// files are compared.
			if ( clusterSupported ) {
				IniFile iniForSubjects = new IniFile(infile);
				String subs[] = iniForSubjects.getSubjects();
				EgManagersIniForManager.getInstance().assignTheseAgentsToManager( subs );
				subs = null;
			}
			if( stopDiscovery()) 
				return;
			// The output file is replaced only when its content differs. Otherwise the new file is
			// just removed, so infile is consumed on both paths.
			if( diffFile( infile, outfile ) ) {
				//remember the changed .ini file name for SM
				if(EgInstallInfo.isSMSupported && EgInstallInfo.isSMConfigured){
					// Separators are normalised so the last "/" finds the file name on Windows
					// paths as well. For example, "C:\cfg\eg_x.ini" gives "eg_x.ini".
					String tmpoutFile = replace(outfile,"\\","/");
					String outfname = tmpoutFile.substring(tmpoutFile.lastIndexOf("/")+1);
					
					// The shared list is guarded by IniFile.smIniSync, and each file name is added
					// only once.
					synchronized (IniFile.smIniSync) {
						if ((IniFile.subjectDeletedList.isEmpty()) || (!IniFile.subjectDeletedList.contains(outfname)))
							IniFile.subjectDeletedList.add(outfname);
					}
				}
				EgInstallInfo.fileRename( infile, outfile );
				//set last modified date
				IniFile.updateLastModifiedDetails(outfile);
				//Send ini file to other managers if the current manager is primary
				if ( clusterSupported && EgManagersIniForManager.getInstance().isPrimaryManager() )
					new PMClusterHelper().sendFileToOtherManagers( outfile, "ini" );
			} 
			else {
				removeFile( infile );
			}
		}
		catch (Exception e) {
			// Errors are only printed. infile may remain on disk after a failure.
			e.printStackTrace();
		}
	}

	private boolean discovery() {

		IniFile disFile = null;
		File disfile = null;
		try {
			// This temporary copy of the current discovery output is passed to checkDiscoveryFile
			// after a successful run and deleted after a failed one.
			disfile = File.createTempFile( "eg_disc1_", ".ini", new File( EgConfigInfo.tmpDir) );
		} catch( IOException ioex ) {
			ioex.printStackTrace();
			return false;
		}

		String discoveryOutput = configInfo.getDiscoveryFile();
		if( stopDiscovery() )
			return false;
		boolean b_backupexist = saveToTemp( disfile , discoveryOutput );
		
		String argument[] = { "-inFile", configInfo.getServicesFile(), 
			"-outFile", discoveryOutput, 
			"-automanage",automanage,
			"-merge", merge };
		discovery = new EgDiscovery( argument );

		if( stopDiscovery() )
			return false;


		if( discovery.b_success )
		{
			checkDiscoveryFile( disfile, discoveryOutput );
		}
		else
		{

			if( disfile.exists() )
				disfile.delete();

		}

		return discovery.b_success;

	}

	private void deleteNodes( boolean postProcess )
	{
		String discoveryOutput = configInfo.getDiscoveryFile();
		IniFile disFile = null;
		File disfile = null;
		boolean b_backupexist = false;
                boolean callbckup = false;
		if( postProcess )
		{
			try {
				disfile = File.createTempFile( "eg_disc1_", ".ini", new File( EgConfigInfo.tmpDir) );
			}
			catch( IOException ioex ) {
				ioex.printStackTrace();
				return;
			}

			// Every getInstance on the discovery file is matched by releaseInstance on each return
			// path below.
			disFile = EgConfigFilesSync.getInstance(discoveryOutput);
            b_backupexist = saveToTemp(disfile,discoveryOutput);
            callbckup = true;

			EgPostDiscovery egPDisObj = new EgPostDiscovery(disFile);
			// DNS-based discovery keys hosts by IP address, so the IP-to-name map is used.
			// Otherwise the name-to-IP map is used.
			if( discovery.isDnsDiscovery ) {
				egPDisObj.getMsFtpServers( discovery.ipToNameMap );
				egPDisObj.getIisSslServers( discovery.ipToNameMap);
			}
			else {
				egPDisObj.getMsFtpServers( discovery.nameToIpMap );
				egPDisObj.getIisSslServers( discovery.nameToIpMap);
			}	
			egPDisObj.removeXchangeFromMail();
			
			EgConfigFilesSync.releaseInstance(disFile);
		}

		String mainSectionStr = "Deleted_Servers";
		String disableServers=configInfo.getDisableFile(); 
		IniFile ini1 = new IniFile( disableServers );
		String infoArr[] = ini1.getVariables( mainSectionStr );

		if( infoArr == null || infoArr.length == 0 )
		{
			// Even with nothing to delete, post-processing may have changed the file, so the
			// backup is still checked.
			if( b_backupexist )
				checkDiscoveryFile( disfile, discoveryOutput );
			else
			{
				if( disfile != null && disfile.exists() )
					disfile.delete();
			}

			return;
		}

		disFile = EgConfigFilesSync.getInstance(discoveryOutput);
		//If the discovery ini file has no subjects, we should not proceed here
		if( disFile.getSubjects().length == 0 )
		{
			if( disfile != null && disfile.exists() )
			{
				disfile.delete();
			}	
			EgConfigFilesSync.releaseInstance(disFile);
			return;
		}

		// The backup is taken here only if post-processing did not already take one.
		if( !b_backupexist && !callbckup )
		{
			try {
				disfile = File.createTempFile( "eg_disc1_", ".ini", new File( EgConfigInfo.tmpDir) );
			}
			catch( IOException ioex ) {
				ioex.printStackTrace();
				EgConfigFilesSync.releaseInstance(disFile);
				return;
			}

			b_backupexist = saveToTemp( disfile, discoveryOutput  );
			callbckup = true;

		}

		//Delete entries from discovery
		String value = null;
		int index = -1;
		for( int i=0; i < infoArr.length; i++ )
		{
			// Each deleted entry has the form "section:...", where the section is the text before
			// the first ':'. Entries without ':' are ignored.
			index = infoArr[i].indexOf(":");
			if( index >= 0 )
			{
				value = infoArr[i].substring( 0, index );
				disFile.deleteValue( value, infoArr[i] );

				//Also delete the unmanaged and the newly discovered entries
				disFile.deleteValue(value, "#Unmanage|" + infoArr[i]);
				disFile.deleteValue(value, "#New|" + infoArr[i]);
			}
		}

		disFile.saveFile();

		EgConfigFilesSync.releaseInstance(disFile);

		//copy now back to discover.ini if that already existed with discoveryOutput;;		
		if( b_backupexist )
			checkDiscoveryFile( disfile, discoveryOutput );
		else
		{
			if( disfile != null && disfile.exists() )
				disfile.delete();
		}
	}

	private boolean manipulate()
	{
		boolean success=false;
		try {
			String argument[] = { "-inFile", configInfo.getSpecsFile(), 
				"-outFile", tmpSpecsFile };
			Manipulate manipulate = new Manipulate( argument );
			success=manipulate.b_success;
		}
		catch( Exception e ) {
                    	e.printStackTrace();
			return false;
		}
		return success;
	}

	public boolean egAgentGenerator()
	{
		String arguments[] = new String[ 6 ];
		boolean success = true;
		String ext = "false";
		// The generator is told the agents are external only when isEAL is set.
		if( isEAL )
			ext = "true";
		try
		{
			arguments[ 0 ] = "-specsFile";
			arguments[ 1 ] = tmpSpecsFile;
			arguments[ 2 ] = "-agentFile";
			arguments[ 3 ] = tmpAgentsFile;
			arguments[ 4 ] = "-isExternal" ;
			arguments[ 5 ] = ext;

			AgentGenerator agg = new AgentGenerator(arguments);
			success=agg.b_success;
		}	
		catch( Exception e )
		{
			success = false;
		}

		return success;
	}

	private void removeFile( String filename )
	{
		if( filename == null )
			return;

		try {
			File file = new File( filename );
			if( file.exists() )
				file.delete();
		}
		catch( Exception e )
		{
			//do nothing
		}

	}

	public void logToErrorFile( String msg, String agentType, String agentName )
	{
		EgDateInfo teif = new EgDateInfo();
		String current_time = teif.egetDate();

		EgConfigInfo egconfiginfo = new EgConfigInfo( "manager" );
		PrintWriter pw;
		try {
			pw = new PrintWriter(new FileWriter(egconfiginfo.egMgrErrorFile, true));
		}
		catch(Exception e) {
			System.err.println("Cannot open log file ");
			return;
		}

		// Each appended line has the form "<time> <msg> <agentType>: <agentName>".
		String logmsg = new String( current_time + " " + msg + " " + agentType + ": " + agentName );
		pw.println( logmsg );
		pw.close();

		return;
	}

	private boolean isConfigTest( String test )
	{
		// This is a quick reject before the name is cut at ':'. For example, "db_cf:x" and
		// "db_cf_ex" match, while "db_cfg" does not.
		if( test.indexOf( "_cf" ) < 0 ) 
			return false;
		int index = test.indexOf(":");
		if( index >= 0 )
			test = test.substring( 0, index );
		if( !test.endsWith("_cf") && !test.endsWith("_cf_ex") )
			return false;
		return true;
	}

	private boolean isAggregateTest( String test )
	{
		// This is a quick reject before the name is cut at ':'. Names ending in "_ag" or "_agx"
		// match.
		if( test.indexOf( "_ag" ) < 0 ) 
			return false;
		int index = test.indexOf(":");
		if( index >= 0 )
			test = test.substring( 0, index );
		if( !test.endsWith("_ag") && !test.endsWith("_agx") )
			return false;
		return true;
	}

	/**
	 * Merges the source file into the target file and saves the target.
	 * Unless unique targets are checked, the target starts as a copy of the
	 * source.
	 * 
	 * @param agFile : File whose entries are compared with the source
	 * @param origFile : source file
	 * @param tmpFile : target file that is written
	 * @param maxNoOfProxyServers : maximum number of subjects kept, negative
	 *            for no limit
	 */
	public boolean mergeAgentsFile(String agFile, String origFile,
			String tmpFile, int maxNoOfProxyServers) {
		if (origFile == null || tmpFile == null) {
			System.err.println(" improper arguments");
			return false;
		}

		if (stopDiscovery()) {
			return false;
		}

		IniFile activeAgentFile = new IniFile(agFile);

		IniFile origIniFile = new IniFile(origFile);
		if (stopDiscovery()) {
			return false;
		}
		IniFile tmpIniFile = new IniFile(tmpFile, true);

		if (activeAgentFile == null || origIniFile == null || tmpIniFile == null) {
			System.err.println("Error Opening IniFiles");
			return false;
		}

		if (stopDiscovery()) {
			return false;
		}

		// get services info
		EgServicesInfo servInfo = new EgServicesInfo("manager");

		String uniqueDiscTargets = servInfo.getUniqueDiscTargets();
		String strTmpFile = null;

		boolean isChkForUniTarget = false;

		if (uniqueDiscTargets != null
				&& uniqueDiscTargets.equalsIgnoreCase("TRUE")) {
			isChkForUniTarget = true;
			// merge subjects that name the same agent
			checkForUniqueTargets(origIniFile, activeAgentFile);
			if (stopDiscovery()) {
				return false;
			}

		}

		// check whether config and aggregate tests are enabled
		EgMemCheck memCheck = new EgMemCheck();
		boolean isCMEnable = memCheck.isCMEnabled();
		boolean isMAEnable = memCheck.isMAEnabled();

		// With the unique-target check on, the target is not started from a copy. Every setting it
		// keeps must then be added by the merge below.
		if (!isChkForUniTarget) {
			// start from a copy of the source file
			boolean status = EgInstallInfo.fileCopy(origFile, tmpFile);
			if (status == false) {
				return false;
			}
			// Reopened so the object reflects the copied file, not the one opened before the copy.
			tmpIniFile = new IniFile(tmpFile, true);
			if (!isCMEnable) {
				// config tests are not enabled, so remove them from the copy
				String[] allSubjects = tmpIniFile.getSubjects();
				if (allSubjects != null) {
					for (int j = 0; j < allSubjects.length; j++) {
						String[] allVars = tmpIniFile
								.getVariables(allSubjects[j]);
						if (allVars != null) {
							Vector varsToDelete = new Vector();
							for (int k = 0; k < allVars.length; k++) {
								if (isConfigTest(allVars[k])) {
									varsToDelete.add(allVars[k]);
								}
							}
							tmpIniFile.deleteValues(allSubjects[j],
									varsToDelete);
						}
						if (stopDiscovery()) {
							return false;
						}
					}
				}
			} else if (!isMAEnable) {
				// aggregate tests are not enabled, so remove them from the
				// copy
				String[] allSubjects = tmpIniFile.getSubjects();
				if (allSubjects != null) {
					for (int j = 0; j < allSubjects.length; j++) {
						String[] allVars = tmpIniFile
								.getVariables(allSubjects[j]);
						if (allVars != null) {
							Vector varsToDelete = new Vector();
							for (int k = 0; k < allVars.length; k++) {
								if (isAggregateTest(allVars[k])) {
									varsToDelete.add(allVars[k]);
								}
							}
							tmpIniFile.deleteValues(allSubjects[j],
									varsToDelete);
						}
						if (stopDiscovery()) {
							return false;
						}
					}
				}
			}
		}// if isChkForUniTarget
		
		boolean subExists = false;
		int index = -1;

		String[] subjects = origIniFile.getSubjects();
		String[] origSubjects = activeAgentFile.getSubjects();

		// Walks the source subjects. A subject missing from the compared file is copied whole. A
		// subject present in both is merged variable by variable.
		for (int i = 0; i < subjects.length; i++) {

			// to see if subject exists
			subExists = doesSubjectExist(subjects[i], origSubjects, i);

			if (!subExists) {
				String[] allVars = origIniFile.getVariables(subjects[i]);
				Vector allTmpValues = origIniFile.getAllValues(subjects[i]);

				Vector allTmpVars = new Vector();
				Vector allTmpVals = new Vector();

				for (int k = 0; k < allVars.length; k++) {

					// Filters out test kinds that are not enabled before the source subject is
					// written to the target.
					if ((!isCMEnable && isConfigTest(allVars[k]))
							|| (!isMAEnable && isAggregateTest(allVars[k]))) {

						continue;
					}
					String tmpVal = (String) allTmpValues.get(k);
					allTmpVars.add(allVars[k]);
					allTmpVals.add(tmpVal);
				}

				tmpIniFile.setValues(subjects[i], allTmpVars, allTmpVals, true);
			} else {
				if (stopDiscovery()) {
					return false;
				}

				String vals;
				String[] varsTmpFile = origIniFile.getVariables(subjects[i]);
				String[] varsOrigFile = activeAgentFile.getVariables(subjects[i]);

				Vector allOrigValues = activeAgentFile.getAllValues(subjects[i]);
				Vector allTmpValues = origIniFile.getAllValues(subjects[i]);

				Vector allTmpVars = new Vector();
				Vector allTmpVals = new Vector();

				for (int k = 0; k < varsTmpFile.length; k++) {
					if (stopDiscovery()) {
						return false;
					}

					// check if the variable is missing from the compared
					// file
					index = doesVarExist(subjects[i], varsTmpFile[k],
							varsOrigFile, k);

					// The variable is absent from the compared file. Without the unique-target
					// check the target already holds it from the copy, so it is only added here
					// when that check is on.
					if (index < 0) {
						if (isChkForUniTarget) {

							if (!isCMEnable && isConfigTest(varsTmpFile[k])) {
								continue;
							}

							if (!isMAEnable && isAggregateTest(varsTmpFile[k])) {
								continue;
							}

							String tmpVal = (String) allTmpValues.get(k);
							// add the setting
							tmpIniFile.setValue(subjects[i], varsTmpFile[k],
									tmpVal);
						}
						continue;
					} else {
						// check to see the -manual adhocs
						vals = (String) allOrigValues.get(index);

						int indx = vals.indexOf(",");
						if (indx >= 0) {

							String str = vals.substring(0, indx).trim();

							// this is manual
							if (str.equals("-manual")) {
								if ((isCMEnable || isConfigTest(varsTmpFile[k]) == false)
										&& (isMAEnable || isAggregateTest(varsTmpFile[k]) == false)) {
									vals = handleAgentless(
											(String) allOrigValues.get(index),
											(String) allTmpValues.get(k));

									// make -rptName match the server named
									// in the variable
									if (servInfo.isNeedTocheckRptName()) {
										// Takes the text after the second colon of the variable,
										// up to the next colon. For example "a:b:srv:9" gives
										// "srv".
										strTmpFile = varsTmpFile[k];
										int startStr = strTmpFile
												.indexOf(":") + 1;
										strTmpFile = strTmpFile
												.substring(startStr);
										startStr = strTmpFile.indexOf(":") + 1;
										strTmpFile = strTmpFile
												.substring(startStr);
										if (strTmpFile.indexOf(":") > -1) {
											strTmpFile = strTmpFile.substring(0,
													strTmpFile.indexOf(":"));
										}

										// Assumes vals holds "-rptName", one separator, a server
										// name and a later space. str1 ends at "-rptName", whose 8
										// characters explain the +8 and +9.
										int idxOfRptName = vals
												.indexOf("-rptName");
										String str1 = vals.substring(0,
												idxOfRptName + 8).trim();
										String str2 = vals.substring(
												idxOfRptName + 9).trim();

										String myServerName = str2.substring(0,
												str2.indexOf(" ")).trim();
										String str3 = str2.substring(
												myServerName.length());

										// For "-manual, -rptName srv1, -x y", myServerName is
										// "srv1," and str3 is " -x y". Stripping the comma gives
										// "srv1", and str3 becomes ", -x y".
										if (myServerName.endsWith(",")) {
											myServerName = myServerName
													.substring(0, myServerName
															.length() - 1);
											str3 = "," + str3;
										}

										// With a variable naming srv2, the example above becomes
										// "-manual, -rptName srv2, -x y".
										if (!myServerName.equals(strTmpFile)) {
											// the -rptName server differs
											// from the one in the variable
											vals = str1 + " " + strTmpFile
													+ str3;
										}

									}
									allTmpVars.add(varsTmpFile[k]);
									allTmpVals.add(vals);

								}
							} else { // Not manual
								// Without the unique-target check the copied source value already
								// stands, so nothing is collected here.
								if (isChkForUniTarget) {

									if (!isCMEnable
											&& isConfigTest(varsTmpFile[k])) {
										continue;
									}

									if (!isMAEnable
											&& isAggregateTest(varsTmpFile[k])) {
										continue;
									}

									// add the setting
									vals = (String) allTmpValues.get(k);
									// will overwrite the previous value
									allTmpVars.add(varsTmpFile[k]);
									allTmpVals.add(vals);

								}

							}
						}
					}
				}

				// Only the collected variables are written. Variables left out keep whatever the
				// target already holds.
				tmpIniFile.setValues(subjects[i], allTmpVars, allTmpVals, false);
			}
		}

		if (stopDiscovery()) {
			return false;
		}

		// Negative means no limit. Zero with no initial targets deletes every subject.
		if (maxNoOfProxyServers >= 0) {

			// limit the number of subjects in the target file
			Object hashTab = null;
			subjects = tmpIniFile.getSubjects();

			if (subjects != null && subjects.length > maxNoOfProxyServers) {

				logToErrorFile("ERROR", whoami, swapString);

				// Keeps the first maxNoOfProxyServers subjects in file order.
				if (initialTargets == null || initialTargets.length == 0) {
					// no initial targets, keep only the first subjects
					for (int i = maxNoOfProxyServers; i < subjects.length; i++) {
						tmpIniFile.deleteSubject(subjects[i]);
					}
					if (stopDiscovery()) {
						return false;
					}
				} else {
					// Trims initialTargets to its first maxNoOfProxyServers entries and drops the
					// rest from the target. This keeps the count of protected subjects within the
					// limit.
					if (initialTargets.length > maxNoOfProxyServers) {
						// more initial targets than the overall limit
						String[] tempInitialTargets = new String[maxNoOfProxyServers];
						for (int i = 0; i < maxNoOfProxyServers; i++) {
							tempInitialTargets[i] = initialTargets[i];
						}
						// delete the remaining initialTargets
						// hence the numYouCanDel will be 0;
						for (int i = maxNoOfProxyServers; i < initialTargets.length; i++) {
							tmpIniFile.deleteSubject(initialTargets[i]);
						}
						initialTargets = tempInitialTargets;
						if (stopDiscovery()) {
							return false;
							}
					}

					boolean[] active_flag = new boolean[subjects.length];
					for (int i = 0; i < active_flag.length; i++) {
						active_flag[i] = false;
					}

					int numAddedSubs = 0;

					for (int i = 0; i < subjects.length; i++) {
						if (stopDiscovery()) {
							return false;
						}
						for (int j = 0; j < initialTargets.length; j++) {
							if (subjects[i].equals(initialTargets[j])) {
								active_flag[i] = true;
								numAddedSubs++;
								break;
							}
						}
					}
					if (stopDiscovery()) {
						return false;
					}

					// subjects beyond the initial targets are deleted once
					// the limit is reached

					int numYouCanDel = maxNoOfProxyServers - numAddedSubs;
					int numDeleted = 0;
					for (int i = 0; i < subjects.length; i++) {

						if (active_flag[i] == true) { // initial target,
							// dont touch it
							continue;
						}

						if (numDeleted >= numYouCanDel) {
							// limit reached, delete the rest
							tmpIniFile.deleteSubject(subjects[i]);
						} else {
							numDeleted++; // dont delete this
						}

					}

				}
			}// if (subjects.length > maxNoOfProxyServers) {
		} // if maxNoOfProxyServers >= 0
		if (stopDiscovery()) {
			return false;
		}
		// Every stop check above returns false before this point, so a stopped merge never saves
		// the merged result, though the plain copy of the source may already be on disk.
		tmpIniFile.saveFile();
		return tmpIniFile.wasFileSaved;
	}

	/**
	 * Returns whether subElement is in allSubjects. indx is only a position hint, and a null list
	 * gives false.
	 */
	public boolean doesSubjectExist(String subElement, String[] allSubjects,
			int indx) {

		boolean found = false;
		if(allSubjects == null ) {
			return false;
		}
		if (allSubjects.length > indx) {
			if (allSubjects[indx].equals(subElement)) {
				return true;
			}
		}
		for (int j = 0; j < allSubjects.length; j++) {
			if (allSubjects[j].equals(subElement)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Returns the position of varName in allVars, trying indx first, or -1 when absent or allVars
	 * is null.
	 */
	public int doesVarExist(String subElement, String varName,
			String[] allVars, int indx) {

		boolean found = false;
		int index = -1;
		if(allVars == null ) {
			return -1;
		}

		if (allVars.length > indx) {
			if (allVars[indx].equals(varName)) {
				return indx;
			}
		}

		for (int k = 0; k < allVars.length; k++) {
			if (allVars[k].equals(varName)) {
				found = true;
				index = k;
				break;
			}
		}

		return index;
	}

	/*
	 * If origVal has "-agentless y", its -aluser part is replaced with the
	 * -aluser part of tmpVal.
	 */
	private String handleAgentless(String origVal, String tmpVal) {
		// Needs " -agentless " with spaces on both sides, so a value starting with "-agentless" is
		// left unchanged.
		if (origVal.indexOf(" -agentless ") < 0) {
			return origVal;
		}

		// get the values as arraylist
		StringTokenizer tok = new StringTokenizer(origVal);
		ArrayList vals = new ArrayList();
		String fld, fld1;
		String val = null;
		int indx = -1;
		while (tok.hasMoreTokens()) {
			val = tok.nextToken().trim();
			if (val.equalsIgnoreCase("-agentless")) {
				indx = vals.size();
			}
			vals.add(val);
		}

		if (indx < 0) {
			return origVal;
		}

		val = ((String) vals.get(indx + 1));
		// Accepts "y" in any case, or any value starting with lowercase "y".
		if (!val.equalsIgnoreCase("y") && !val.startsWith("y")) {
			return origVal;
		}

		int indx1 = -1, indx2 = -1;
		// get -aluser from tmpval
		indx1 = tmpVal.indexOf("-aluser");
		if (indx1 < 0) {
			return origVal;
		}

		indx2 = tmpVal.indexOf("-rptName");
		if (indx2 < 0) {
			return origVal;
		}
		// Assumes "-aluser" comes before "-rptName" in tmpVal.
		fld = tmpVal.substring(indx1, indx2).trim();

		// remove orig val -aluser
		indx = origVal.indexOf("-aluser");
		if (indx < 0) {
			return origVal;
		}

		indx2 = origVal.indexOf("-rptName");
		if (indx2 < 0) {
			return origVal;
		}

		fld1 = origVal.substring(0, indx).trim();

		// For origVal "-manual, -agentless y -aluser u1 -rptName s" and a tmpVal part "-aluser
		// u2", this gives "-manual, -agentless y -aluser u2 -rptName s". Anything between -aluser
		// and -rptName in origVal is dropped.
		fld1 = fld1 + " " + fld + " " + origVal.substring(indx2).trim();

		return fld1;
	}

	/**
	 * Returns true when the files differ. A length mismatch short-cuts the line comparison, and
	 * any exception also counts as different.
	 */
	private boolean diffFile(String file1, String file2) {
		Object fis = null;
		Object bis = null;
		try {
			File file_1 = new File(file1);
			File file_2 = new File(file2);

			if (file_1 == null && file_2 != null) {
				return true;
			}

			if (file_1 !=null && file_2 == null) {
				return true;
			}

			if (file_1 == null && file_2 == null) {
				return false;
			}

			long size = file_1.length();
			if (size != file_2.length()) {
				return true;
			}


			BufferedReader fileBuf1 = new BufferedReader (
			new FileReader(file_1));

			BufferedReader fileBuf2 = new BufferedReader (
			new FileReader(file_2));

			String s1 = null;
			String s2 = null;

			while ( (s1=fileBuf1.readLine()) != null) {
				s2=fileBuf2.readLine();
				if (s2 == null || !s1.equals(s2)) {
					fileBuf1.close();
					fileBuf2.close();
					return true;
				}
			}
			// The first file is exhausted, so the files match only if the second is exhausted too.
			if (s1 == null) {
				fileBuf1.close();
				if(fileBuf2.readLine()== null) {
					fileBuf2.close();
					return false;
				}
				else {
					fileBuf2.close();
					return true;
				}
			}
			else {
				fileBuf1.close();
				fileBuf2.close();
				return true;
			}
		}
		catch ( Exception e) {
			// treat the files as different
			logToErrorFile("Warn",entity,"Exception in Diff!");
			return true;
		}
	}

	public boolean doesSubjectExist(String subElement, IniFile anIniFile) {
		boolean found = false;
		String[] allSubjects = anIniFile.getSubjects();
		for (int j = 0; j < allSubjects.length; j++) {
			if (allSubjects[j].equals(subElement)) {
				found = true;
				break;
			}
		}
		return found;
	}

	public boolean doesSubjectExist(String subElement, String[] allSubjects) {
		if(allSubjects == null ) {
			return false;
		}
		boolean found = false;
		for (int j = 0; j < allSubjects.length; j++) {
			if (allSubjects[j].equals(subElement)) {
				found = true;
				break;
			}
		}
		return found;
	}

	public boolean doesVarExist(String subElement, String varName,
			IniFile anIniFile) {

		boolean found = false;
		String[] allVars = anIniFile.getVariables(subElement);
		for (int k = 0; k < allVars.length; k++) {
			if (allVars[k].equals(varName)) {
				found = true;
				break;
			}
		}
		return found;
	}

	public int doesVarExist(String subElement, String varName,
			String[] allVars) {

		boolean found = false;
		int index = -1;
		if(allVars == null ) {
			return -1;
		}
		for (int k = 0; k < allVars.length; k++) {
			if (allVars[k].equals(varName)) {
				found = true;
				index = k;
				break;
			}
		}

		return index;
	}

	/**
	 * Returns a reader on the started process's standard output, or null if it could not start.
	 * Runtime.exec splits progName on whitespace.
	 */
	private BufferedReader executeProgram(String progName) {

		Runtime rt = Runtime.getRuntime();
		Process proc = null;
		BufferedReader output = null;

		try {
			proc = rt.exec(progName);
			output = new BufferedReader(new InputStreamReader(proc.getInputStream()));
		}
		catch (Exception ioe) {
			return null;
		}

		return output;
	}

	/**
	 * secs is added to currentTimeMillis, so it is taken as milliseconds.
	 */
	private void suspendUntilPeriod(long secs) {

		/*
		 * Sleep until the period has passed, also when the sleep is
		 * interrupted early.
		 */
		long howLong, periodEnd;
		long period = secs;
		periodEnd = System.currentTimeMillis() + period;
		howLong = period;
		while (howLong > 0 && !configInfo.todie) {
			// stop sleeping once discovery is stopped
			if (stopDiscovery()) {
				return;
			}
			try {
				Thread.sleep(howLong);
			}
			catch (InterruptedException ix) {
			}
			// Recomputed from the fixed end time, so an interrupted sleep only sleeps the
			// remainder.
			howLong = periodEnd - System.currentTimeMillis();
		} // end while
	} // suspendUntilPeriod

	private void createEmptyFile(String fileName) {
		PrintWriter fil = null;
		try {
			// Append mode leaves an existing file's content intact. Errors are ignored.
			fil = new PrintWriter(new FileWriter(fileName,/* append */true));
		}
		catch (java.lang.Exception e) {
		}

		if (fil != null) {
			fil.close();
		}
	}

	/**
	 * Polled throughout long operations so they can be abandoned early.
	 */
	public boolean stopDiscovery() {
		return configInfo.stopDiscovery;
	}

	public boolean isIpAddress(String ip) {

		int ipAddVal = -1;
		ArrayList ipVals = myTokenizer(ip, ".");

		int numVals = ipVals.size();
		if (numVals != 4) {
			return false;
		}

		for (int i = 0; i < numVals; i++) {
			try {
				ipAddVal = Integer.parseInt((String) ipVals.get(i));
				if (ipAddVal > 255 || ipAddVal < 0) {
					return false;
				}
			}
			catch (Exception e) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Case-insensitive match. A null or empty array gives false.
	 */
	private boolean isFound(String oneString, String[] strings) {

		if (strings == null || strings.length == 0) {
			return false;
		}
		else {
			for (int i = 0; i < strings.length; i++) {
				if (strings[i].equalsIgnoreCase(oneString)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Decides which subjects name the same agent, then moves each such subject's section to its
	 * replacement name in both files. Later passes skip subjects already marked, so a merged
	 * subject never becomes a target itself.
	 */
	private void checkForUniqueTargets(IniFile agentsIniFile, IniFile ulvIniFile) {
		String[] discSubjects = agentsIniFile.getSubjects();

		// with fewer than two subjects all are unique
		if (discSubjects == null || discSubjects.length < 2) {
			return;
		}

		if (stopDiscovery()) {
			return;
		}

		boolean[] isRemove = new boolean[discSubjects.length];
		String[] backTrans = new String[discSubjects.length];
		boolean addSubjects = false;

		String one = null;
		for (int i = 0; i < isRemove.length; i++) {
			isRemove[i] = false;
		}

		EgDnsManager DNSMgr = EgDnsManager.getInstance();
		// check if we somehow have duplicate targets
		// check if one is dot  address and other is hostname
		EgDiscInfo discInfo = new EgDiscInfo("manager");
		Hashtable ipNickHash = discInfo.getIpNickMap();
		Hashtable svcPointHash = discInfo.getNickIpMap();
		String svcPointsForNick = null;

		if (stopDiscovery()) {
			return;
		}
		String[] allExternalAgents = null;
		String[] allRemoteAgents = null;
		String myAddress = null;

		extInfo.checkForUpdate();
		allExternalAgents = extInfo.getAllExternalAgents();
		allRemoteAgents = extInfo.getAllRemoteAgents();

		for (int i = 0; i < discSubjects.length; i++) {
			if (stopDiscovery()) {
				return;
			}
			if (!isRemove[i]) {
				// An IP subject whose host name is also a subject is folded into that host name,
				// unless the IP itself is an external or remote agent.
				if (isIpAddress(discSubjects[i])) { // its an IP address
					String name = DNSMgr.getHostName(discSubjects[i]);
					if (name == null || name.equals(discSubjects[i])) {
						continue;
					}
					// worthwhile to register the DOT to host substitution
					for (int j = 0; j < discSubjects.length; j++) {
						if (!isRemove[j] && discSubjects[j].equals(name)) {
							// if this is not a external subject
							if (!isFound(discSubjects[i], allExternalAgents)
									&& !isFound(discSubjects[i],
											allRemoteAgents)) {
								backTrans[i] = name; // hostname.
								isRemove[i] = true;
								addSubjects = true;
								break;
							}
						}
					}
				}

				// Other subjects that share this subject's alias service points are folded into
				// this subject.
				if (!isRemove[i] && svcPointHash != null
						&& svcPointHash.size() > 0) {
					String alias = ((String) svcPointHash.get(discSubjects[i]));

					if (alias != null) { // there is an alias for this here
						svcPointsForNick = (String) ipNickHash.get(alias);
						if (svcPointsForNick != null) {
							// collect the alias and all other names sharing
							// its service points

							ArrayList tmpNames = new ArrayList();
							tmpNames.add(alias);
							ArrayList svcPoints = myTokenizer(
									svcPointsForNick, ":");
							// leave out the current subject

							for (int k = 0; k < svcPoints.size(); k++) {
								String nm = (String) svcPoints.get(k);
								if (!nm.equals(discSubjects[i])) {
									tmpNames.add(nm);
								}
							}

							tmpNames = removeDuplicates(tmpNames);

							for (int j = 0; j < discSubjects.length; j++) {
								if (!isRemove[j] && j != i) {
									if (tmpNames.indexOf(discSubjects[j]) >= 0) {
										// if this is not a external subject
										if (!isFound(discSubjects[j],
												allExternalAgents)
												&& !isFound(discSubjects[j],
														allRemoteAgents)) {
											isRemove[j] = true;
											backTrans[j] = discSubjects[i]; // hostname.
											addSubjects = true;

										}
									}
								}
							}
						}
					}
				}
			}

		} // for

		if (stopDiscovery()) {
			return;
		}

		// gather the alias for all the discTargets that are left
		for (int i = 0; i < discSubjects.length; i++) {
			if (stopDiscovery()) {
				return;
			}
			boolean takeAction = false;
			String hostname = discSubjects[i]; // get the hostname

			if (isRemove[i]) {
				// Uses the name the subject will be moved to, so service points are looked up for
				// its final name.
				hostname = backTrans[i]; // use the replacement name
			}

			// get all svc points
			svcPointsForNick = (String) svcPointHash.get(hostname);

			// get the external agents

			if (allExternalAgents != null) {
				for (int k = 0; k < allExternalAgents.length; k++) {
					if (discSubjects[i]
							.equalsIgnoreCase(allExternalAgents[k])) {
						continue; // dont replace an external with another
					}
					// get its svckPT
					one = (String) svcPointHash.get(allExternalAgents[k]);
					if (svcPointsForNick == null || one == null) {
						continue; // problem with contact pts resolution

					}
					ArrayList tmpNames1 = myTokenizer(svcPointsForNick, ":");
					ArrayList tmpNames2 = myTokenizer(one, ":");
					// if any of these contact pts are same
					// replace the discSubject with the external
					for (int m = 0; m < tmpNames2.size(); m++) {
						// Any shared service point makes the subject be replaced by that external
						// agent.
						if (tmpNames1.contains((String) tmpNames2.get(m))) {
							// add this one to be replaced with the external
							isRemove[i] = true;
							backTrans[i] = allExternalAgents[k];
							addSubjects = true;
							takeAction = true;
							break;
						}
					}
				}
			}
			// check remote agents same case as above..

			if (!takeAction && allRemoteAgents != null) {
				for (int k = 0; k < allRemoteAgents.length; k++) {
					if (discSubjects[i]
							.equalsIgnoreCase(allRemoteAgents[k])) {
						continue; // dont replace a remote agent with another
					}
					// get its svckPT
					one = (String) svcPointHash.get(allRemoteAgents[k]);
					if (svcPointsForNick == null || one == null) {
						continue; // problem with contact pts resolution

					}
					ArrayList tmpNames1 = myTokenizer(svcPointsForNick, ":");
					ArrayList tmpNames2 = myTokenizer(one, ":");
					// if any of these contact pts are same
					// replace the discSubject with the remote agent
					for (int m = 0; m < tmpNames2.size(); m++) {
						if (tmpNames1.contains((String) tmpNames2.get(m))) {
							// add this one to be replaced with the remote agent
							isRemove[i] = true;
							backTrans[i] = allRemoteAgents[k];
							addSubjects = true;
							takeAction = true;
							break;
						}
					}

				}
			}
		}
		if (stopDiscovery()) {
			return;
		}

		// Now if at least one name has to be replaced
		// go through the loop again and re-org
		if (addSubjects) {

			// Sections are moved only after all passes, so the marks above are based on the
			// original subject list.
			for (int i = 0; i < discSubjects.length; i++) {
				if (isRemove[i]) {
					moveSection(agentsIniFile, discSubjects[i], backTrans[i]);
					moveSection(ulvIniFile, discSubjects[i], backTrans[i]);
				}
			}
		}
	}

	/**
	 * Returns the first entry that is an external agent, else the first entry, or "" for a null or
	 * empty list.
	 */
	private String getExternal(ArrayList aList, String[] allExternAgents) {
		// return if any one of these is external
		// if none of them is external return just the first one
		if (aList == null || aList.size() == 0) {
			return "";
		}

		String retVal = null;
		int size = aList.size();
		boolean isFound = false;
		for (int i = 0; i < size; i++) {
			String one = (String) aList.get(i);
			isFound = isFound(one, allExternAgents);
			if (isFound) {
				retVal = one;
				break;
			}
		}

		if (!isFound) {
			retVal = (String) aList.get(0);
		}

		return retVal;

	}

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

	/**
	 * Reads the HMC entries from eg_services.ini. Each enabled HMC is queried for its pSeries
	 * servers, and the servers and the HMC itself are recorded as components. Entries go into
	 * eg_discover.ini, eg_hmcmapping.ini and eg_discoveryParams.ini, or into the static stacks
	 * when automanage is on and the name matches the discovery pattern.
	 */
	public static void getpSeriesDiscovery()
	{
		EgDiscoveryManager discovery=new EgDiscoveryManager();
		String compName="HMC";
		String discCompName="pSeries_server";
		String hmcDiscCompName="hmc_server";

		IniFile conIni=new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");
		String[] key=conIni.getVariables(compName);
		EgSpecsInfo egSpecs = new EgSpecsInfo("manager");
		ArrayList<String> egServer = new ArrayList<String>();
		egServer.add(egSpecs.getEGServer());
		if(key==null || key.length==0)
			return;

		ArrayList hmcAllIps=new ArrayList();
		ArrayList hmcAllNicks=new ArrayList();
		ArrayList hmcAllUsers=new ArrayList();
		ArrayList hmcAllPass=new ArrayList();
		ArrayList hmcSSLFlags=new ArrayList();
		ArrayList hmcMangedMethod=new ArrayList();
		String hmcSSL="";
		String hmcUser="";
		String hmcDecPass="";
		String hmcManagedMeth="";
		String hmcNick="";
		Vector hmc = conIni.getAllValues(compName);
		boolean isDHCP=false;
		// Keys and values of the HMC section are paired by index. Each value is read by position
		// as five '#'-separated fields.
		for(int i=0; i<key.length;i++)
		{
			// value format: ssl#user#encryptedPassword#discoveryFlag#nick
			ArrayList list=myTokenizer((String)hmc.get(i),"#");

			hmcSSL=(String)list.get(0);
			hmcUser=(String)list.get(1);
			String hmcEncPass=(String)list.get(2);
			hmcManagedMeth=(String)list.get(3);
			hmcNick=(String)list.get(4);
			// Passwords are kept decrypted only for the SSH query; the params command re-encrypts
			// them.
			hmcDecPass=EgCrypt.decrypt(hmcEncPass);
			hmcAllIps.add(key[i]);
			hmcAllUsers.add(hmcUser);
			hmcAllPass.add(hmcDecPass);
			hmcSSLFlags.add(hmcSSL);
			hmcMangedMethod.add(hmcManagedMeth);
			hmcAllNicks.add(hmcNick);
		}
		EgDiscInfo AllDiscInfoObj=new EgDiscInfo("manager");
		ArrayList compAlreadyExits=AllDiscInfoObj.getAllIpsOfType(discCompName);
		AllDiscInfoObj.getAllIpsOfType(hmcDiscCompName);
		Hashtable ipnickMap = AllDiscInfoObj.getIpNickMap();
		ArrayList disabledList=new ArrayList();
		ArrayList disabledNic=new ArrayList();
		
		String compInfo = "#New|";
		boolean isNewComponents = false;
		
		EgServicesInfo servInfo=new EgServicesInfo("manager");
		isDHCP=servInfo.isDHCPEnvironment();
		Hashtable AllnickIpMap=AllDiscInfoObj.getAllNicksIpMap();
		boolean isFullquailifiedHost=servInfo.isNeedFullyQualifiedHostName();
		int hostNickMax=32;
		String discType=servInfo.getDiscoveryType();

		String automanage = conIni.getValue("MISC_ARGS","Automanage");
		if(automanage == null || automanage.length() == 0)
			automanage = "no";

		String rediscDiscComp = conIni.getValue("MISC_ARGS","RediscoverDeletedComponents");
		if(rediscDiscComp == null || rediscDiscComp.length() == 0)
			rediscDiscComp = "No";

		DiscoveryLicenseController ctrl = new DiscoveryLicenseController();

		//Read the eg_disable.ini file for already disabled file
		IniFile disableCompIni = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_disable.ini");
		String[] keys = disableCompIni.getVariables("Deleted_Servers");
		Vector allDisabledList = disableCompIni.getAllValues("Deleted_Servers");

		boolean doNotCheckDiscoveredComp = false;
		// Deleted entries are collected only when RediscoverDeletedComponents is "no" or "false",
		// which is the default when the setting is empty.
		if((rediscDiscComp.equalsIgnoreCase("no")) || (rediscDiscComp.equalsIgnoreCase("false")) )
			doNotCheckDiscoveredComp = true;

		// Keys and values are paired by index, so the whole disabled list is ignored if their
		// counts differ.
		if((keys != null) && (allDisabledList != null) && (keys.length == allDisabledList.size()))
		{
			int size = keys.length;
			for (int x = 0; x < size; x++)
			{
				String compName1 = keys[x];
				String details = (String) allDisabledList.get(x);
				if((details == null) || (details.trim().equals("")))
					continue;

				StringTokenizer str = new StringTokenizer(details,",");
				// Needs at least five comma-separated fields; only the first three (type, ip,
				// nick) are used.
				if(str.countTokens() > 4)
				{
					String type = str.nextToken();
					String ip = str.nextToken();
					String nick = str.nextToken();

					if ( ((type.equals(discCompName)) || (type.equals(hmcDiscCompName)))  && doNotCheckDiscoveredComp)
					{
						disabledList.add(ip);
						disabledNic.add(nick);
					}
				}
			}
		}

		disabledList = removeDuplicates(disabledList);
		disabledNic = removeDuplicates(disabledNic);

		// Every instance taken here is released at the end of the method. The loops below only use
		// continue, never return, so the release is always reached.
		IniFile discIni=EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_discover.ini");
		IniFile hmcMappingIni=EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_hmcmapping.ini");
		String discoverParamsFileName = "eg_discoveryParams.ini";
		IniFile paramsIni=EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/" + discoverParamsFileName + "", true);

		for(int i=0; i<hmcAllIps.size(); i++)
		{
			String status = (String) hmcMangedMethod.get(i);
			String nickName=(String)hmcAllNicks.get(i);
			if(status.equals("No"))
				continue;//Which means discovery flag is disabled. So do not discover
			String HMCIpAddress=(String)hmcAllIps.get(i);
			String userName=(String)hmcAllUsers.get(i);//For POWER
			String HmcPass=(String)hmcAllPass.get(i);//For POWER
			String sslValue=(String)hmcSSLFlags.get(i);//For POWER
			pSeriesDiscovery psdiscov=new pSeriesDiscovery();
			// A null result skips this HMC entirely, including registering the HMC itself and
			// pruning deleted virtual servers.
			ArrayList list2=psdiscov.getpSeriesServers(HMCIpAddress, 22,userName,HmcPass);
			if(list2==null)
				continue;

			boolean addCommand=false;
			String paramsCmd="";
			// The params command is built only when address, user, password and SSL flag are all
			// non-empty.
			if(HMCIpAddress != null && HMCIpAddress.length() > 0 && userName != null && userName.length() > 0 && HmcPass != null && HmcPass.length() > 0 && sslValue != null && sslValue.length() > 0)
			{
				addCommand=true;
				HmcPass=EgCrypt.encrypt(HmcPass);
				paramsCmd="-management_server "+HMCIpAddress+" -management_user "+userName+" -management_password "+HmcPass+" -ssl "+sslValue;
			}

			String eg_hmc_map_ini_file = "eg_hmcmapping.ini";

			Hashtable virtuaMap = getPreviousVirtulaServers(eg_hmc_map_ini_file,HMCIpAddress);

			for(int n=0; n<list2.size(); n++)
			{
				String strLine=(String)list2.get(n);
				// Each server line is "ip:nick"; any other token count is skipped.
				StringTokenizer str=new StringTokenizer(strLine,":");
				if(str==null || str.countTokens()!=2)
					continue;

				String ipAddress=(String)str.nextToken();
				String nic=(String)str.nextToken();
				if(nic.indexOf(":")> -1){
					continue;
				}
				String saveNic=nic;

				if(virtuaMap!=null && virtuaMap.size()>0 && isAutoDeleteEnabled && isAPICompDeletionEnabled)
				{
					checkIsAlreadyExists(discCompName,ipAddress,nic,virtuaMap);
				}
				String nickNam=nic;
				// Falls back to the nick already known for this IP and drops its ":port" suffix,
				// e.g. "lpar1:443" becomes "lpar1".
				if((nickNam==null || nickNam.length()==0) && ipnickMap.containsKey(ipAddress))
				{
					nickNam=(String)ipnickMap.get(ipAddress);
					if(nickNam.length()>0)
					{
						if(nickNam.indexOf(":")>-1){
							nickNam=nickNam.substring(0,nickNam.indexOf(":"));
						}
					}
				}
				// Short names for DNS discovery: "lpar1.corp.local" becomes "lpar1"; IP addresses
				// are left whole.
				if(discType.equalsIgnoreCase("DNS") && !isFullquailifiedHost)
				{
					if(!servInfo.isIP(nickNam)){
						int index=nickNam.indexOf(".");
						if(index>-1){
							nickNam=nickNam.substring(0,index);
						}
					}
				}
				// In DHCP environments the name, not the IP, identifies the host.
				if(isDHCP)
					ipAddress=nickNam;
				// Caps names at 32 characters. If the cut ends on '.', that dot is removed too, so
				// the result can be 31 characters.
				if(nickNam != null && nickNam.length() > hostNickMax)
				{
					nickNam=nickNam.substring(0,hostNickMax);
					if(nickNam.endsWith("."))
						nickNam=nickNam.substring(0,nickNam.lastIndexOf("."));
				}
				nickNam=AllDiscInfoObj.getValidNick(nickNam);
				// prefer the IP already known for this nick
				String knownIp = (String)AllnickIpMap.get(nickNam);
				if(knownIp!=null)
					ipAddress=knownIp;
				boolean ismanaged=false;

				String key1=compInfo+discCompName+":"+nickNam+":NULL";
				// An existing component only gets its discovery time refreshed.
				if(AllDiscInfoObj.isCompAlreadyExist(discCompName,nickNam+":NULL",false))
					delInfo.setDiscoveryTime(discCompName+":"+nickNam+":NULL");

				// A server counts as managed if its IP or hostname is already known or its nick is
				// disabled. Managed servers only get their params updated.
				if(compAlreadyExits.contains(ipAddress) || isHostnameExist(compAlreadyExits,saveNic) || (disabledNic != null && disabledNic.contains(nic)))
				{
					ismanaged=true;
System.out.println(" [EgDiscoveryManager] "+discCompName+" " + ipAddress + " is in Managed component or "+nic+" is in disabled list ");
				}
				if(autoIpNameCheck)
				{
					if(disabledList != null && disabledList.contains(ipAddress))
					{
System.out.println(" [EgDiscoveryManager] "+discCompName+" " + ipAddress + "\tis in disabled list ");
						continue;
					}
				}

				if(ismanaged)
				{
					discovery.updateDiscoverParamIni(discCompName,paramsIni,ipAddress,paramsCmd);
					continue;
				}

				String propVal=discCompName+","+ipAddress+","+nickNam+","+"NULL"+","+"no";
				boolean isPresent = !(AllDiscInfoObj.isCompAlreadyExist(discCompName,nickNam+":NULL",false));
				// DHCP discovery cannot use an IP as identity, so such entries are dropped.
				if(isDHCP && (servInfo.isIP(ipAddress)||servInfo.isIP(nickNam)))
				{
					System.out.println(" [EgDiscoveryManager] pSeriesDiscovery isDHCP is true. Type["+discCompName+"] IP["+ipAddress+"] and Nickname["+nickNam +"]");
					continue;
				}

				// isPresent is true when the component is not yet recorded.
				if(isPresent)
				{
					// Automanage is on unless the setting is "n", "no" or "false". Matching names
					// are queued in the static stack instead of being written to the ini file.
					if(!automanage.equalsIgnoreCase("n") && !automanage.equalsIgnoreCase("no") && !automanage.equalsIgnoreCase("false"))
					{
						if(ctrl.isHostMatchesDiscoveryPatten(nickNam))
						{
							ArrayList autoDiscComponent = (ArrayList) discoveredComponentStack.get(discCompName);
							if(autoDiscComponent == null)
							{
								autoDiscComponent = new ArrayList();
								autoDiscComponent.add(discCompName+":"+nickNam+":NULL="+propVal);
							}
							else
							{
								autoDiscComponent.add(discCompName+":"+nickNam+":NULL="+propVal);
							}
							discoveredComponentStack.put(discCompName,autoDiscComponent);
						}
						else
						{
							discIni.setValue(discCompName,key1,propVal);
							delInfo.setDiscoveryTime(discCompName+":"+nickNam+":NULL");
							delInfo.setDiscoveryDetails(discCompName+":"+nickNam+":NULL","Manager","-",egServer,"-");
						}
					}
					else
					{
						discIni.setValue(discCompName,key1,propVal);
						delInfo.setDiscoveryTime(discCompName+":"+nickNam+":NULL");
						delInfo.setDiscoveryDetails(discCompName+":"+nickNam+":NULL","Manager","-",egServer,"-");
					}
				}

				// The mapping key has no "#New|" prefix. The mapping is written for every server
				// that reaches this point, new or not.
				String key2=discCompName+":"+nickNam+":NULL";
				String hmcMappingVal=discCompName+","+ipAddress+","+nickNam+","+"NULL";
				if(!automanage.equalsIgnoreCase("n") && !automanage.equalsIgnoreCase("no") && !automanage.equalsIgnoreCase("false"))
				{
					if(ctrl.isHostMatchesDiscoveryPatten(nickNam))
					{
						ArrayList autoDiscComponent = (ArrayList) virtualServersMappingStack.get(discCompName);
						if(autoDiscComponent == null)
						{
							autoDiscComponent = new ArrayList();
							autoDiscComponent.add(HMCIpAddress+"|#|"+key2+"="+hmcMappingVal);
						}
						else
						{
							autoDiscComponent.add(HMCIpAddress+"|#|"+key2+"="+hmcMappingVal);
						}
						virtualServersMappingStack.put(discCompName,autoDiscComponent);
					}
					else
						hmcMappingIni.setValue(HMCIpAddress,key2,hmcMappingVal);
				}
				else
					hmcMappingIni.setValue(HMCIpAddress,key2,hmcMappingVal);

				// Any server reaching here forces the discover and mapping files to be saved.
				isNewComponents=true;
				if(addCommand && paramsCmd != null && paramsCmd.length() > 0)
				{
					if(key2.startsWith("#New|") || key2.startsWith("#Unmanage|"))
					{
						key2 = key2.substring(key2.indexOf("|")+1);
					}
					paramsIni.setValue(discCompName,key2,paramsCmd);
				}
			}

			// The HMC itself is registered as an hmc_server on port 443. Its name is taken from
			// the configured nick, else from the nick known for its IP.
			String hostNick=nickName;
			if((hostNick == null || hostNick.length() == 0) && ipnickMap.containsKey(HMCIpAddress))
			{
				hostNick = (String) ipnickMap.get(HMCIpAddress);
				if(hostNick.length() > 0)
				{
					if(hostNick.indexOf(":")>-1)
					{
						hostNick = hostNick.substring(0,hostNick.indexOf(":"));
					}
				}
			}
			if(discType.equalsIgnoreCase("DNS") && !isFullquailifiedHost)
			{
				if(!servInfo.isIP(hostNick))
				{
					int index=hostNick.indexOf(".");
					if(index>-1)
						hostNick=hostNick.substring(0,index);
				}
			}
			if(hostNick != null && hostNick.length() > hostNickMax)
			{
				hostNick=hostNick.substring(0,hostNickMax);
				if(hostNick.endsWith("."))
					hostNick=hostNick.substring(0,hostNick.lastIndexOf("."));
			}
			hostNick=AllDiscInfoObj.getValidNick(hostNick);
			// Prefers the IP already known for this nick, then the configured address.
			HMCIpAddress = (String)AllnickIpMap.get(hostNick);
			if(HMCIpAddress==null)
				HMCIpAddress=(String)hmcAllIps.get(i);

			if(AllDiscInfoObj.isCompAlreadyExist(hmcDiscCompName,hostNick+":"+443,false))
				delInfo.setDiscoveryTime(hmcDiscCompName+":"+hostNick+":"+443);
			// Skipping here also skips pruning of deleted virtual servers for this HMC.
			if((compAlreadyExits.contains(HMCIpAddress)) || (disabledNic != null && disabledNic.contains(nickName)))
			{
System.out.println(" [EgDiscoveryManager] "+hmcDiscCompName+" " + HMCIpAddress + " is in Managed component or "+nickName+" is in disabled list ");
				continue;
			}
			if(autoIpNameCheck)
			{
				if(disabledList != null && disabledList.contains(HMCIpAddress))
				{
					System.out.println(" [EgDiscoveryManager] "+hmcDiscCompName+" " + HMCIpAddress + "\tis in disabled list ");
					continue;
				}
			}
			String key3=compInfo+hmcDiscCompName+":"+hostNick+":"+443;
			String param=hmcDiscCompName+","+HMCIpAddress+","+hostNick+","+443+",no";
			boolean isPresent = !AllDiscInfoObj.isCompAlreadyExist(hmcDiscCompName,hostNick+":"+443,false);
			if(isPresent)
			{
				isNewComponents=true;
				if(!automanage.equalsIgnoreCase("n") && !automanage.equalsIgnoreCase("no") && !automanage.equalsIgnoreCase("false"))
				{
					if(ctrl.isHostMatchesDiscoveryPatten(hostNick))
					{
						ArrayList autoDiscComponent = (ArrayList) discoveredComponentStack.get(hmcDiscCompName);
						if(autoDiscComponent == null)
						{
							autoDiscComponent = new ArrayList();
							autoDiscComponent.add(hmcDiscCompName+":"+hostNick+":"+443+"="+param);
						}
						else
						{
							autoDiscComponent.add(hmcDiscCompName+":"+hostNick+":"+443+"="+param);
						}
						discoveredComponentStack.put(hmcDiscCompName,autoDiscComponent);
					}
					else
					{
						discIni.setValue(hmcDiscCompName,key3,param);
						delInfo.setDiscoveryTime(hmcDiscCompName+":"+hostNick+":"+443);
						delInfo.setDiscoveryDetails(hmcDiscCompName+":"+hostNick+":"+443,"Manager","-",egServer,"-");
					}
				}
				else
				{
					discIni.setValue(hmcDiscCompName,key3,param);
					delInfo.setDiscoveryTime(hmcDiscCompName+":"+hostNick+":"+443);
					delInfo.setDiscoveryDetails(hmcDiscCompName+":"+hostNick+":"+443,"Manager","-",egServer,"-");
				}
			}

			if(virtuaMap!=null && virtuaMap.size()>0){
				removeDeletedVirtualServers(virtuaMap,HMCIpAddress,eg_hmc_map_ini_file);
			}
		}

		// The discover and mapping files are saved only when something was recorded; params are
		// always saved.
		if(isNewComponents)
		{
			discIni.saveFile();
			hmcMappingIni.saveFile();
		}

		paramsIni.saveFile();
		EgConfigFilesSync.releaseInstance(paramsIni);
		EgConfigFilesSync.releaseInstance(discIni);
		EgConfigFilesSync.releaseInstance(hmcMappingIni);
	}

	//Discovers the NetScaler servers configured in eg_services.ini and the components found behind them
	public static void getNetScalerDiscovery() {

		String NETSCALER_TYPE = "NETSCALER"; //No I18N
		String NETSCALER_SERVER_TYPE = "Citrix_NetScaler"; //No I18N
		String CITRIX_STOREFRONT_SERVER_TYPE = "Citrix_StoreFront_server"; //No I18N
		String EGMANAGER = "Manager"; //No i18N
		String XENDSKTOPSERVERTYPE = "Citrix_XcXenDesktop_server"; //No I18N

		//Reading the params and values from eg_services.ini
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager" + "/" + "config" + "/"+ "eg_services.ini"); //No I18N

		String[] netscalerNames = iniFile.getVariables(NETSCALER_TYPE);
		// No configured servers means nothing is read or written.
		if (netscalerNames == null || netscalerNames.length == 0)
			return;

		ArrayList ipAddressList = new ArrayList();
		ArrayList nameList = new ArrayList();
		ArrayList passwordList = new ArrayList();
		ArrayList sslList = new ArrayList();
		ArrayList managedList = new ArrayList();

		String hostname = "";
		String port = "";
		String userid = "";
		String password = "";

		EgSpecsInfo specsInfo = new EgSpecsInfo("manager"); //No I18N
		ArrayList egServerList = new ArrayList();
		egServerList.add(specsInfo.getEGServer());

		Vector values = iniFile.getAllValues(NETSCALER_TYPE);
		for (int i = 0; i < netscalerNames.length; i++) {

			// Each value must split on '#' into at least four fields, in the order ssl, userid,
			// encrypted password, managed flag, or get(3) fails. The values are assumed to line up
			// one-to-one, in order, with netscalerNames.
			ArrayList paramList = myTokenizer((String)values.get(i), "#"); //No i18N
			String sslparam = (String) paramList.get(0);
			String useridparam = (String) paramList.get(1);
			String passwordparam = (String) paramList.get(2);
			String managedParam = (String) paramList.get(3);

			hostname = netscalerNames[i];
			String decryptedPassword = EgCrypt.decrypt(passwordparam);

			ipAddressList.add(hostname);
			nameList.add(useridparam);
			passwordList.add(decryptedPassword);
			sslList.add(sslparam);
			managedList.add(managedParam);

		}

		ArrayList netscalerIPs = new ArrayList();
		ArrayList storeFrontIPs = new ArrayList();
		ArrayList xendektopIPs = new ArrayList();

		EgDiscInfo egDiscInfo = new EgDiscInfo("manager"); //No I18N
		netscalerIPs = egDiscInfo
				.getAllIpsOfType(NETSCALER_SERVER_TYPE);
		storeFrontIPs = egDiscInfo
				.getAllIpsOfType(CITRIX_STOREFRONT_SERVER_TYPE);
		xendektopIPs = egDiscInfo
				.getAllIpsOfType(XENDSKTOPSERVERTYPE);

		Hashtable hashtablenickiptable = egDiscInfo.getIpNickMap();

		// Used only to call instance helpers; this instance is never started.
		EgDiscoveryManager manager = new EgDiscoveryManager();

		EgServicesInfo servicesInfo = new EgServicesInfo("manager"); //No I18N
		String discoveryType = servicesInfo.getDiscoveryType();
		boolean isDHCPEnvironment = servicesInfo.isDHCPEnvironment();
		boolean isNeedFullyQualifiedHostName = servicesInfo.isNeedFullyQualifiedHostName();
		Hashtable nicksIpMap = egDiscInfo.getAllNicksIpMap();

		ArrayList nsNickList = new ArrayList();
		ArrayList nsIPList = new ArrayList();
		ArrayList sfNickList = new ArrayList();
		ArrayList sfIPList = new ArrayList();
		ArrayList xdIPList = new ArrayList();
		ArrayList xdNickList = new ArrayList();

		String postFix = "#New|";

		boolean entryAdded = false;
		String tempType = "";

		/*Find whether Is New Component need to be added to existing list*/
		String sAutoManage = iniFile.getValue("MISC_ARGS", "Automanage");        //No I18N
		// An empty or missing setting falls back to not auto-managing.
		if(sAutoManage==null || sAutoManage.length()==0)
		{
			sAutoManage = "no";
		}

		String sRediscover  = iniFile.getValue("MISC_ARGS", "RediscoverDeletedComponents");        //No I18N
		if(sRediscover==null || sRediscover.length()==0)
		{
			sRediscover = "No";
		}

		DiscoveryLicenseController discoveryFilter = new DiscoveryLicenseController();

		IniFile iniDisFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager" + "/" + "config" + "/"+ "eg_disable.ini");        //No I18N
		String delServerParams[] = iniDisFile.getVariables("Deleted_Servers");    //No I18N
		Vector delServerValues = iniDisFile.getAllValues("Deleted_Servers");    //No I18N

		// The deleted list is used only when names and values have the same count, so index
		// parmVar pairs them.
		if(delServerParams!=null && delServerValues!=null && delServerParams.length==delServerValues.size())
		{
			int parmCnt = delServerParams.length;
			for(int parmVar=0;parmVar<parmCnt;parmVar++)
			{
				String delParam = delServerParams[parmVar];
				String delValue = (String) delServerValues.get(parmVar);

				if (delValue == null || delValue.trim().equals(""))    //No I18N
				{
					continue;
				}

				StringTokenizer valueStr = new StringTokenizer(delValue, ",");    //No I18N
				// Only entries with at least five comma fields are used, and only the first three
				// are read: type, host, nick.
				if(valueStr.countTokens() > 4)
				{
					String delType = valueStr.nextToken();   //No I18N
					String delHostname = valueStr.nextToken();    //No I18N
					String delNickName = valueStr.nextToken();    //No I18N

					// The disabled lists are filled only when rediscovery of deleted components is
					// off; otherwise they stay empty and deleted components can come back.
					if(sRediscover.equalsIgnoreCase("no") || sRediscover.equalsIgnoreCase("false"))    //No I18N
					{
						//FILL the Disable list for NS, SF and XD type
						if(delType.equals(NETSCALER_SERVER_TYPE))
						{
							if(!nsIPList.contains(delHostname))        //No I18N
							{
								nsIPList.add(delHostname);
							}
							if(!nsNickList.contains(delNickName))
							{
								nsNickList.add(delNickName);
							}
						}

						if(delType.equals(CITRIX_STOREFRONT_SERVER_TYPE))
						{
							if(!sfIPList.contains(delHostname))
							{
								sfIPList.add(delHostname);
							}
							if(!sfNickList.contains(delHostname))
							{
								sfNickList.add(delNickName);
							}
						}

						if(delType.equals(XENDSKTOPSERVERTYPE))
						{
							if(!xdIPList.contains(delHostname))
							{
								xdIPList.add(delHostname);
							}
							if(!xdNickList.contains(delHostname))
							{
								xdNickList.add(delNickName);
							}
						}
					}
				}
			}
		}


		// Every instance taken here is released at the end of the method; keep the getInstance and
		// releaseInstance calls paired.
		IniFile egDiscoverIni = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager" + "/" + "config" + "/"+ "eg_discover.ini");
		IniFile egNetscalerMappingIni = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager" + "/" + "config" + "/"+ "eg_netscalermapping.ini");
		IniFile egDiscoveryParamsIni = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager" + "/" + "config" + "/"+ "eg_discoveryParams.ini",true);
		EgDiscInfo egDiscInfo1 = new EgDiscInfo("manager"); //No I18N
		for (int i = 0; i < ipAddressList.size(); i++) {
			// Only the exact string "No" skips a server; "no" or "false" still counts as managed.
			if(((String)managedList.get(i)).equals("No"))
				continue;
			hostname = (String) ipAddressList.get(i);
			userid = (String) nameList.get(i);
			password = (String) passwordList.get(i);
			String sslselected = (String) sslList.get(i);
			boolean ssl = false;
			EgDiscInfo discInfo = new EgDiscInfo(whoami);

			// ssl is on for "Yes" or "True" in any case.
			if (sslselected != null && (sslselected.equalsIgnoreCase("Yes")
					|| sslselected.equalsIgnoreCase("True"))) {
				ssl = true;
			}
			boolean isDiscParamsSet = false;
			String discParams = "";
			// Discovery params are built only when userid, password and the ssl flag are all
			// non-empty. The password was decrypted on read and is encrypted again before being
			// stored.
			if (userid != null && userid.length() > 0 && password != null && password.length() > 0 && sslselected != null && sslselected.length() > 0) {
				isDiscParamsSet = true;
				String encryptedPasswd = EgCrypt.encrypt(password);
				discParams = "-NetScaler_username " + userid + " -NetScaler_password " + encryptedPasswd + " -ssl " + sslselected;
			}

			String actualAddress = "";
			String resolvedIp = "";
			String ipaddress;
			String ShortName = "";
			if (manager.isIpAddress(hostname)) {
				ShortName = manager.getHostName(hostname);
				if (manager.isIpAddress(ShortName)) {
					actualAddress = hostname;
				} else {
					if (ShortName != null && ShortName.length() > 0) {
						StringTokenizer stringTokenizer = new StringTokenizer(ShortName, ".");
						String hostNamePart = null;
						if (stringTokenizer != null && stringTokenizer.countTokens() > 0) {
							hostNamePart = stringTokenizer.nextToken();
						}

					}
				}
				ipaddress = hostname;
			} else {
				resolvedIp = getIpAddress(hostname);
				ipaddress = hostname;
			}

			String modifiedHostname = "";

			// modifiedHostname stays empty when the configured host is an IP, so the managed-name
			// check below matches only real names.
			if (!manager.isIpAddress(hostname)) {
				modifiedHostname = hostname;
			}

			NetScalerDiscovery netscalerDiscovery = new NetScalerDiscovery();
			Hashtable discoveredComponentTable = netscalerDiscovery.getNetScalerInfo(hostname, userid, password, ssl);
			if(!netscalerDiscovery.isConnected()){
				System.out.println("[EgDiscoveryManager] Netscaler server "+resolvedIp+" is connection failed. So continue");
				continue;
			}

			if (discoveredComponentTable != null) {

				// Fetch Previous list of Virtual Servers For particular NetScaler
				String NS_MAPPING_CONFIG_FILE = "eg_netscalermapping.ini"; //No I18N
				Hashtable previousVirtualServertable = getPreviousVirtulaServers(NS_MAPPING_CONFIG_FILE, hostname);

				Enumeration enumerationOnKey = discoveredComponentTable.keys();
				while (enumerationOnKey.hasMoreElements()) {
					String componentType = (String) enumerationOnKey
							.nextElement();
					Hashtable componentTable = (Hashtable) discoveredComponentTable
							.get(componentType);
					if (componentTable == null || componentTable.size() == 0) {
						continue;
					}

					Enumeration componentValueEnumarator = (Enumeration) componentTable
							.keys();
					while (componentValueEnumarator.hasMoreElements()) {
						String name = (String) componentValueEnumarator // Hostname
								.nextElement();

						ArrayList componentValues = (ArrayList) componentTable
								.get(name);

						// Entries need at least an address and a port.
						if (componentValues == null || componentValues.size() < 2) {
							continue;
						}

						String ip_address = (String) componentValues.get(0);
						port = (String) componentValues.get(1);

						// tmpName keeps the unshortened name for the isHostnameExist check. name
						// is shortened to its first label unless fully qualified names are
						// required, e.g. "web01.corp.local" becomes "web01".
						String tmpName = name;
						String tempIpAddress = ip_address;

						if((!isNeedFullyQualifiedHostName) &&
								(!servicesInfo.isIP(name)))
						{
							int index  = name.indexOf(".");
							if(index > -1)
							{
								name = name.substring(0,index);
							}
						}

						// skip IPv6 addresses
						if (name.indexOf(":") > -1) {
							continue;
						}

						//Reconcile with the virtual servers recorded for this NetScaler in the previous run.
						//The NetScaler itself is removed from the previous list; other components are checked against it.
						if(previousVirtualServertable != null && previousVirtualServertable.size() > 0 && isAutoDeleteEnabled && isAPICompDeletionEnabled)
						{

							if (componentType.equalsIgnoreCase(NETSCALER_SERVER_TYPE) && (
									ip_address.equalsIgnoreCase(hostname) || name.equalsIgnoreCase(hostname)
									|| ip_address.equalsIgnoreCase(ipaddress) || name.equalsIgnoreCase(ipaddress))) {
								ArrayList al = (ArrayList) previousVirtualServertable.get(NETSCALER_SERVER_TYPE);
								if (al != null) {
									for (Iterator iter = al.iterator(); iter.hasNext(); ) {
										String vip = (String) iter.next();
										if (vip.equalsIgnoreCase(hostname) || vip.equalsIgnoreCase(ipaddress)) {
											iter.remove();
										}
									}
								}
							} else {
								checkIsAlreadyExists(componentType, ip_address, name, previousVirtualServertable);
							}
						}

						boolean skipThisNickName = false;

						if(isDHCPEnvironment)
						{
							// This runs after shortening and before the 32-character cut, so
							// ip_address gets the shortened but uncut name.
							ip_address = name;        // in a DHCP environment only the name is used, not the ip address
						}

						// Nicks are capped at 32 characters, and a trailing dot left by the cut is
						// dropped. For example, a name whose 32nd character is '.' ends up 31
						// long.
						if (name != null && name.length() > 32) {
							name = name.substring(0, 32);
							if (name.endsWith("."))
								name = name.substring(0, name.lastIndexOf("."));
						}

						// Types other than the three handled below keep empty lists, so they never
						// match a managed or disabled entry.
						ArrayList lbManagedIPs = new ArrayList();
						ArrayList lbDisabledNickList = new ArrayList();
						ArrayList lbDisabledIPList = new ArrayList();
						if (componentType.equals(CITRIX_STOREFRONT_SERVER_TYPE)) {
							if (storeFrontIPs != null) {
								lbManagedIPs = new ArrayList(storeFrontIPs);
							}

							if (sfNickList != null) {
								lbDisabledNickList = new ArrayList(sfNickList);
							}

							if (sfIPList != null) {
								lbDisabledIPList = new ArrayList(sfIPList);
							}
						}
						if (componentType.equals(NETSCALER_SERVER_TYPE)) {
							if (netscalerIPs != null) {
								lbManagedIPs = new ArrayList(netscalerIPs);
							}

							if (nsNickList != null) {
								lbDisabledNickList = new ArrayList(nsNickList);
							}

							if (nsIPList != null) {
								lbDisabledIPList = new ArrayList(nsIPList);
							}
						}
						if (componentType.equals(XENDSKTOPSERVERTYPE)) {
							if (xendektopIPs != null) {
								lbManagedIPs = new ArrayList(xendektopIPs);
							}

							if (xdNickList != null) {
								lbDisabledNickList = new ArrayList(xdNickList);
							}

							if (xdIPList != null) {
								lbDisabledIPList = new ArrayList(xdIPList);
							}

						}

						// This lookup uses the raw name, before getValidNick, to refresh the
						// discovery time of a component that already exists.
						if(discInfo.isCompAlreadyExist(componentType,(name + ":" + port),false)){
							delInfo.setDiscoveryTime(componentType+":"+name+":"+port);
						}

						if(componentType.equalsIgnoreCase(XENDSKTOPSERVERTYPE))
						{
							String xdcloudName = name;
							String nickname = "";
							String ipaddr= "";
							String port1="";
							String connectorData = null;
							boolean xdAlreadyExists= false;

							// A match on a connector entry records the component in the mapping
							// file under the connector type with port 443. That component then
							// skips normal handling. Each line's value after '=' is read as nick,
							// ip, port.
							String configPropKeys[] = egDiscInfo1.getLinesUnderSubject("Citrix_XDCloud_connector");
							if (xdcloudName.indexOf(".") > -1) {
								xdcloudName = xdcloudName.substring(0, xdcloudName.indexOf("."));
							}
							for (int index = 0; index < configPropKeys.length; index++) {
								String connectorName = configPropKeys[index];
								if (!connectorName.startsWith("Format:name")) {
									connectorData = connectorName.substring(connectorName.indexOf("=") + 1);
								}

								if (connectorData != null) {
									StringTokenizer stringTokenizer = new StringTokenizer(connectorData, ",");
									nickname = stringTokenizer.nextToken();
									ipaddr = stringTokenizer.nextToken();
									port1 = stringTokenizer.nextToken();
									if (xdcloudName.equals(port1)|| ip_address.equals(ipaddr)) {
										xdAlreadyExists = true;
										break;
									}
								}
							}

							if(xdAlreadyExists)
							{
								tempType = "Citrix_XDCloud_connector"; //No I18N
								port = "443"; //No I18N

								String mappingKey = tempType + ":" + name + ":" + port; //No I18N
								String tempVlaue = tempType + "," + ip_address + "," + name + "," + port;
								egNetscalerMappingIni.setValue(hostname, mappingKey, tempVlaue);
								continue;
							}
						}

						// With autoIpNameCheck off, every case the else-if below can catch is
						// already caught here, so that branch never fires. With it on, an IP match
						// against the managed or disabled list drops the component entirely. A
						// hostname or disabled-nick match only skips the add, and the else at the
						// end still updates the component's discovery params.
						if((!autoIpNameCheck && lbManagedIPs.contains(ip_address)) || (isHostnameExist(lbManagedIPs, tmpName))|| (lbDisabledNickList != null && lbDisabledNickList.contains(name)))
						{
							System.out.println(" [EgDiscoveryManager] "+componentType+" "+hostname+" is in Managed component or "+ ipaddress +" is in disabled list ");
							skipThisNickName = true;
						}
						else if((autoIpNameCheck && (lbDisabledIPList != null && lbDisabledIPList.contains(ip_address))) || (lbManagedIPs.contains(ip_address)) || (isHostnameExist(lbManagedIPs, tmpName)) || (lbDisabledNickList != null && lbDisabledNickList.contains(name)))
						{
							System.out.println(" [EgDiscoveryManager] "+componentType+" "+hostname+" is in disabled list ");
							continue;
						}

						if(!skipThisNickName )
						{

							String nickName = egDiscInfo.getValidNick(name);
							// When the nick is already known, its recorded address replaces the
							// discovered one, so the existing entry's IP is kept.
							String temPndlm = (String)nicksIpMap.get(nickName);
							if(temPndlm != null)
							{
								ip_address = temPndlm;
							}

							// When the component is not auto-managed, its key carries the "#New|"
							// marker, e.g. "#New|<type>:web01:443". The auto-managed path writes
							// the key without the marker. The value format is
							// type,ip,nick,port,no.
							String nicknamewithType = postFix + componentType + ":" + nickName + ":" + port;
							String baseEntry = componentType + "," + ip_address + "," + nickName + "," + port + "," + "no"; //No I18N

							boolean isDiscovered = true;
							// A component that already exists is not written to eg_discover.ini
							// again, but it still gets its mapping entry below.
							if(discInfo.isCompAlreadyExist(componentType,(nickName + ":" + port),false)){
								isDiscovered = false;
							}

							// In a DHCP environment, an entry whose address or nick is an IP is
							// dropped, along with its mapping and params.
							if(isDHCPEnvironment && ( servicesInfo.isIP(ip_address) || servicesInfo.isIP(nickName) ))
							{
								System.out.println(" [EgDiscoveryManager] NetScalerDiscovery isDHCP is true. Type["+componentType+"] IP["+ip_address+"] and Nickname["+nickName+"]");
								//In DHCP Enbvirnment, the discovered entity should not be ip address.
								continue;
							}

							if(isDiscovered)
							{
								// sAutoManage is never null here because of the default above;
								// "n", "no" or "false" in any case means not auto-managed.
								if(sAutoManage==null || sAutoManage.equalsIgnoreCase("n") || sAutoManage.equalsIgnoreCase("no") || sAutoManage.equalsIgnoreCase("false")) //No I18N
								{
									egDiscoverIni.setValue(componentType, nicknamewithType, baseEntry);
									delInfo.setDiscoveryTime(componentType+":"+nickName+":"+port);
									delInfo.setDiscoveryDetails(componentType+":"+nickName+":"+port, EGMANAGER,"-", egServerList, "-");
								}
								else
								{
									// Both branches write the same ini entry; a pattern match also
									// records it in discoveredComponentStack.
									if(discoveryFilter.isHostMatchesDiscoveryPatten(nickName))
									{
										nicknamewithType = componentType + ":" + nickName + ":" + port;
										ArrayList temList = (ArrayList) discoveredComponentStack.get(componentType);
										if(temList == null)
										{
											temList = new ArrayList();
										}
										temList.add(nicknamewithType+"="+baseEntry);
										discoveredComponentStack.put(componentType,temList);
										
										egDiscoverIni.setValue(componentType, nicknamewithType, baseEntry);
										delInfo.setDiscoveryTime(componentType+":"+nickName+":"+port);
										delInfo.setDiscoveryDetails(componentType+":"+nickName+":"+port, EGMANAGER,"-", egServerList, "-");
									}
									else
									{
										egDiscoverIni.setValue(componentType, nicknamewithType, baseEntry);
										delInfo.setDiscoveryTime(componentType+":"+nickName+":"+port);
										delInfo.setDiscoveryDetails(componentType+":"+nickName+":"+port, EGMANAGER,"-", egServerList, "-");
									}
								}
							}

							// The mapping key never carries the "#New|" marker.
							nicknamewithType = componentType + ":" + nickName + ":" + port;
							tempType = componentType + "," + ip_address + "," + nickName + "," + port;
							//hostname instead of ipaddress
							if(sAutoManage==null || sAutoManage.equalsIgnoreCase("n") || sAutoManage.equalsIgnoreCase("no") || sAutoManage.equalsIgnoreCase("false")) //No I18N
							{
								egNetscalerMappingIni.setValue(hostname, nicknamewithType, tempType);
							}
							else
							{
								if(discoveryFilter.isHostMatchesDiscoveryPatten(nickName))
								{
                                    ArrayList temVirList = (ArrayList) virtualServersMappingStack.get(componentType);
									if (temVirList == null) {
										temVirList = new ArrayList();
									}

                                    // Stack entry format:
                                    // hostname|#|type:nick:port=type,ip,nick,port.
                                    String tempVlaue = hostname + "|#|" + nicknamewithType + "=" + tempType;
									temVirList.add(tempVlaue);
                                    virtualServersMappingStack.put(componentType, temVirList);
									egNetscalerMappingIni.setValue(hostname, nicknamewithType, tempType);
								}
								else
								{
									egNetscalerMappingIni.setValue(hostname, nicknamewithType, tempType);
								}
							}

							entryAdded = true;

							if(componentType.equalsIgnoreCase(NETSCALER_SERVER_TYPE))
							{
								if(isDiscParamsSet && discParams != null && discParams.length() > 0)
								{
									//strip a leading "#New|" or "#Unmanage|" marker
									if(nicknamewithType.startsWith("#New|") || nicknamewithType.startsWith("#Unmanage|"))
									{
										nicknamewithType = nicknamewithType.substring(nicknamewithType.indexOf("|")+1);
									}
									//Setting discovery params into eg_discoveryParams.ini
									egDiscoveryParamsIni.setValue(componentType,nicknamewithType,discParams);
								}
							}
						}
						else
						{
							// For skipped components, only the discovery params are refreshed,
							// keyed by address.
							manager.updateDiscoverParamIni(componentType,egDiscoveryParamsIni,ip_address,discParams);
							
						}
					}
				}

				// An address containing ':' skips registering the server itself, and it also skips
				// removeDeletedVirtualServers below.
				if(ipaddress.indexOf(":") > -1)
				{
					continue;
				}
				String nickName = "";

				// The nick comes from the ip-to-nick map with any ":port" suffix removed, e.g.
				// "ns01:NULL" becomes "ns01". Otherwise the configured hostname is used.
				if(nickName == null || nickName.length() == 0)
				{
					if (hashtablenickiptable.containsKey(hostname))
					{
						nickName = (String)hashtablenickiptable.get(hostname);

						if(nickName.length() > 0 && nickName.indexOf(":")>-1)
						{
							nickName = nickName.substring(0,nickName.indexOf(":"));
						}
					}
					else
					{
						nickName = hostname;
					}
				}

				// With DNS discovery, the configured address becomes the nick, shortened like the
				// component names above.
				if(discoveryType.equalsIgnoreCase("DNS"))
				{
					nickName = ipaddress;
					if((!isNeedFullyQualifiedHostName) && (!servicesInfo.isIP(nickName)))
					{
						int index  = nickName.indexOf(".");
						if(index > -1)
						{
							nickName = nickName.substring(0,index);
						}
					}
				}

				if(isDHCPEnvironment)
				{
					// In a DHCP environment, the nick replaces the address used for matching and
					// the stored entry.
					hostname = nickName;        // in a DHCP environment only the name is used, not the ip address
				}

				if (nickName != null && nickName.length() > 32) {
					nickName = nickName.substring(0, 32);
					if (nickName.endsWith("."))
						nickName = nickName.substring(0, nickName.lastIndexOf("."));
				}

				nickName = egDiscInfo.getValidNick(nickName);
				String tempip_address = (String)nicksIpMap.get(nickName);
				if(tempip_address != null)
				{
					hostname = tempip_address;
				}
				boolean isDiscovered = true;
				boolean skipMSNickName = false;

				// The server itself is always keyed with the literal port "NULL".
				if(discInfo.isCompAlreadyExist(NETSCALER_SERVER_TYPE,(nickName + ":NULL"),false)){
					delInfo.setDiscoveryTime(NETSCALER_SERVER_TYPE+":"+nickName+":NULL");
				}

				// The server is skipped when it is already managed by address or name, or when its
				// address is in the disabled nick list. Its params are still updated below.
				if(netscalerIPs.contains(hostname) || isHostnameExist(netscalerIPs, modifiedHostname) ||
						(nsNickList != null && nsNickList.contains(ipaddress)))
				{
					System.out.println(" [EgDiscoveryManager] "+NETSCALER_SERVER_TYPE+" "+hostname+" is in Managed component or "+ipaddress+" is in disabled list ");
					skipMSNickName = true;
				}

				if(autoIpNameCheck && (nsIPList != null && nsIPList.contains(hostname)))
				{
					System.out.println(" [EgDiscoveryManager] "+NETSCALER_SERVER_TYPE+" "+hostname+" is in disabled list ");
					skipMSNickName = true;
				}

				if(!skipMSNickName)
				{
					String nicknamewithType = postFix + NETSCALER_SERVER_TYPE + ":" + nickName + ":NULL";
					String baseentry = NETSCALER_SERVER_TYPE + "," + hostname + ","
							+ nickName + ",NULL,no"; //No I18N
					if(discInfo.isCompAlreadyExist(NETSCALER_SERVER_TYPE,(nickName+":NULL"),false)){
						isDiscovered = false;
					}

					// This continue also skips removeDeletedVirtualServers for this server.
					if(isDHCPEnvironment && ( servicesInfo.isIP(hostname) || servicesInfo.isIP(nickName) ))
					{
						System.out.println(" [EgDiscoveryManager] NetScalerDiscovery isDHCP is true. Type["+NETSCALER_SERVER_TYPE+"] IP["+hostname+"] and Nickname["+nickName+"]");
						//In DHCP Enbvirnment, the discovered entity should not be ip address.
						continue;
					}

					if(isDiscovered)
					{
						if(sAutoManage==null || sAutoManage.equalsIgnoreCase("n") || sAutoManage.equalsIgnoreCase("no") || sAutoManage.equalsIgnoreCase("false")) //No i18N
						{
							egDiscoverIni.setValue(NETSCALER_SERVER_TYPE, nicknamewithType, baseentry);
							delInfo.setDiscoveryTime(NETSCALER_SERVER_TYPE+":"+nickName+":NULL");
							delInfo.setDiscoveryDetails(NETSCALER_SERVER_TYPE+":"+nickName+":NULL", EGMANAGER,"-", egServerList, "-");
						}
						else
						{
							if(discoveryFilter.isHostMatchesDiscoveryPatten(nickName))
							{
								nicknamewithType = NETSCALER_SERVER_TYPE + ":" + nickName + ":NULL";
								ArrayList temList = (ArrayList) discoveredComponentStack.get(NETSCALER_SERVER_TYPE);
								if(temList == null)
								{
									temList = new ArrayList();
								}
								temList.add(nicknamewithType+"="+baseentry);
								discoveredComponentStack.put(NETSCALER_SERVER_TYPE,temList);
								
								egDiscoverIni.setValue(NETSCALER_SERVER_TYPE, nicknamewithType, baseentry);
								delInfo.setDiscoveryTime(NETSCALER_SERVER_TYPE+":"+nickName+":NULL");
								delInfo.setDiscoveryDetails(NETSCALER_SERVER_TYPE+":"+nickName+":NULL", EGMANAGER,"-", egServerList, "-");
							}
							else
							{
								egDiscoverIni.setValue(NETSCALER_SERVER_TYPE, nicknamewithType, baseentry);
								delInfo.setDiscoveryTime(NETSCALER_SERVER_TYPE+":"+nickName+":NULL");
								delInfo.setDiscoveryDetails(NETSCALER_SERVER_TYPE+":"+nickName+":NULL", EGMANAGER,"-", egServerList, "-");
							}
						}
					}
					entryAdded = true;
					if(isDiscParamsSet && discParams != null && discParams.length() > 0)
					{
						if(nicknamewithType.startsWith("#New|") || nicknamewithType.startsWith("#Unmanage|"))
						{
							nicknamewithType = nicknamewithType.substring(nicknamewithType.indexOf("|")+1);
						}
						egDiscoveryParamsIni.setValue(NETSCALER_SERVER_TYPE,nicknamewithType,discParams);
					}
				}
				else  // Update the parameters in eg_discoveryParam.ini if IP is already discovered
				{
					manager.updateDiscoverParamIni(NETSCALER_SERVER_TYPE,egDiscoveryParamsIni,hostname,discParams);
					
				}

				if(previousVirtualServertable != null && previousVirtualServertable.size() > 0)
				{
					removeDeletedVirtualServers(previousVirtualServertable, hostname, NS_MAPPING_CONFIG_FILE);
				}

			}

		}
		// Discovery and mapping files are saved only when something was added. The params file is
		// always saved because the update path may change it.
		if (entryAdded) {
			egDiscoverIni.saveFile();
			egNetscalerMappingIni.saveFile();

		}
		egDiscoveryParamsIni.saveFile();
		EgConfigFilesSync.releaseInstance(egDiscoveryParamsIni);
		EgConfigFilesSync.releaseInstance(egNetscalerMappingIni);
		EgConfigFilesSync.releaseInstance(egDiscoverIni);


	}

    /**
     * Discovers Nutanix clusters, prism centers and their hosts for every enabled NUTANIX line in
     * eg_services.ini. It writes new components to eg_discover.ini or to the static stacks, host
     * mappings to eg_nutanixmapping.ini, and credentials to eg_discoveryParams.ini.
     */
    public static void getNutanixDiscovery() {
        String SUBJECT = "NUTANIX";
        String Nutanix_Prism_Center_Subject = "Nutanix_Prism_Center";
        String Nutanix_Cluster_Subject = "Nutanix_Cluster";
        String Nutanix_Acropolis_Subject = "Nutanix_Acropolis";
        String VmEsx_i_server_Subject = "VmEsx_i_server";
        String Nutanix_Acropolis_Vdi_Subject = "Nutanix_Acropolis_Vdi";
        String VmVdi_i_server_Subject = "VmVdi_i_server";
        String Hyperv_server_Subject = "Hyperv_server";
        String HyperV_VDI_server_Subject = "HyperV_VDI_server";

        // NUTANIX lines look like "ip=ssl#user#encryptedPassword#enable#port[#prismCenter]".
        IniFile profileFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");
        String[] ARR = profileFile.getLinesUnderSubject(SUBJECT);
        // With no configured entries, the method returns before any other config file is opened.
        if(ARR == null || ARR.length == 0) {
            return;
        }
        ArrayList ips = new ArrayList();
        ArrayList userNames = new ArrayList();
        ArrayList passwords = new ArrayList();
        ArrayList ssls = new ArrayList();
        ArrayList webPorts = new ArrayList();
        ArrayList enableDisables = new ArrayList();
        ArrayList prismCenters = new ArrayList();

        String ip    = "";
        String user  = "";
        String password  = "";
        String ssl = "";
        String webPort = "";

        boolean isPrismCenter = false;
        // Stays 1 throughout, so the prism center branch below depends only on isPrismCenter.
        int enabledValue = 1; //default enabled
        EgSpecsInfo specInfo = new EgSpecsInfo("manager");
        ArrayList managerServerList = new ArrayList();
        managerServerList.add(specInfo.getEGServer());

        for(int i=0;i<ARR.length;i++) {
            String line = ARR[i];
            // StringTokenizer merges repeated '=' and drops empty tokens, and only the text up to
            // the second '=' is kept as the details.
            StringTokenizer st = new StringTokenizer(line,"=");
            String nutanixServerDetails = null;
            if (st.countTokens() >= 2) {
                ip = st.nextToken();
                nutanixServerDetails = st.nextToken();
                ArrayList nutanixDiskMountDetailsList = myTokenizer(nutanixServerDetails, "#");
                // Details must hold at least five '#'-separated fields in the order
                // ssl#user#password#enable#port, with an optional sixth prism-center flag; fewer
                // than five makes get() throw IndexOutOfBoundsException and ends the whole method.
                String nutanixSSL = (String)nutanixDiskMountDetailsList.get(0);
                String nutanixuser = (String)nutanixDiskMountDetailsList.get(1);
                String nutanixPassword = (String)nutanixDiskMountDetailsList.get(2);
                String nutanixEnableDisable = (String)nutanixDiskMountDetailsList.get(3);
                String nutanixWebPort = (String)nutanixDiskMountDetailsList.get(4);
                if(nutanixDiskMountDetailsList.size() >= 6){
                    String nutanixPrismCenter = (String)nutanixDiskMountDetailsList.get(5);
                    if((nutanixPrismCenter != null && nutanixPrismCenter.trim().equalsIgnoreCase("true")) || nutanixPrismCenter.trim().equalsIgnoreCase("yes") ) {
                        isPrismCenter = true;
                    }else {
                        isPrismCenter = false;
                    }
                }
                // The password is kept decrypted in memory and re-encrypted with EgCrypt.encrypt
                // wherever it is written back to an ini file.
                password = EgCrypt.decrypt(nutanixPassword);
                ips.add(ip);
                userNames.add(nutanixuser);
                passwords.add(password);
                ssls.add(nutanixSSL);
                enableDisables.add(nutanixEnableDisable);
                webPorts.add(nutanixWebPort);
                // The seven lists are parallel, one slot per accepted line. A line without '='
                // goes into none of them, so index p below always refers to a single line.
                prismCenters.add(new Boolean(isPrismCenter));
            }
        }			
        EgDiscInfo egDiscInfo = new EgDiscInfo("manager");
        ArrayList acropolisIPs = egDiscInfo.getAllIpsOfType(Nutanix_Acropolis_Subject);
        ArrayList clusterIPs = egDiscInfo.getAllIpsOfType(Nutanix_Cluster_Subject);
        ArrayList prism_centerIPs = egDiscInfo.getAllIpsOfType(Nutanix_Prism_Center_Subject);
        ArrayList vmEsxIPs = egDiscInfo.getAllIpsOfType(VmEsx_i_server_Subject);
        ArrayList acropolisVdiIPs = egDiscInfo.getAllIpsOfType(Nutanix_Acropolis_Vdi_Subject);
        ArrayList vmVdiIPs = egDiscInfo.getAllIpsOfType(VmVdi_i_server_Subject);
        ArrayList hypervIPs = egDiscInfo.getAllIpsOfType(Hyperv_server_Subject);
        ArrayList hypervVdiIPs = egDiscInfo.getAllIpsOfType(HyperV_VDI_server_Subject);
        Hashtable eg_nickname_ht = egDiscInfo.getIpNickMap();

        ArrayList DisabledNutanixClusterIPs = new ArrayList();
        ArrayList DisabledNutanixClusterNames = new ArrayList();
        ArrayList DisabledNutanixPrisCenterIPs = new ArrayList();
        ArrayList DisabledNutanixPrisCenterNames = new ArrayList();
        ArrayList DisabledNutanix_Acropolis_IPs = new ArrayList();
        ArrayList DisabledNutanix_Acropolis_Names = new ArrayList();
        ArrayList DisabledVmEsxNames = new ArrayList();
        ArrayList DisabledVmEsxIPs = new ArrayList();
        ArrayList DisabledNutanix_Acropolis_Vdi_Names = new ArrayList();
        ArrayList DisabledNutanix_Acropolis_Vdi_IPs = new ArrayList();
        ArrayList DisabledVmVdiNames = new ArrayList();
        ArrayList DisabledVmVdiIPs = new ArrayList();
        ArrayList DisabledHypervNames = new ArrayList();
        ArrayList DisabledHypervIPs = new ArrayList();
        ArrayList DisabledHypervVdiNames = new ArrayList();
        ArrayList DisabledHypervVdiIPs = new ArrayList();

        // Prefix for eg_discover.ini keys; parseNutanixIPNameChange sets it per host.
        String discStr = "#New|";
        boolean needDiscInfoFileSync = false;

        EgServicesInfo servicesInfo = new EgServicesInfo("manager");
        boolean isDHCP = servicesInfo.isDHCPEnvironment();
        Hashtable ipv4Map = egDiscInfo.getAllNicksIpMap();

        boolean isFullyQualifiedHostname = servicesInfo.isNeedFullyQualifiedHostName();
        String discoveryMode = servicesInfo.getDiscoveryType();
        // A missing Automanage value counts as "no": components are written straight to
        // eg_discover.ini.
        String autoManageActive = profileFile.getValue("MISC_ARGS", "Automanage");
        if(autoManageActive == null || autoManageActive.length() == 0) {
            autoManageActive = "no";
        }
        // A missing value counts as "No", which keeps deleted components out of discovery.
        String rediscovereditems = profileFile.getValue("MISC_ARGS", "RediscoverDeletedComponents");
        if(rediscovereditems == null || rediscovereditems.length() == 0) {
            rediscovereditems = "No";
        }
        DiscoveryLicenseController dlc = new DiscoveryLicenseController();
        EgDiscoveryManager edManager = new EgDiscoveryManager();

        IniFile disableFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_disable.ini");
        String DeletedHeader = "Deleted_Servers";
        String DeletedStrs[] = disableFile.getVariables(DeletedHeader);
        Vector deletedValues = disableFile.getAllValues(DeletedHeader);
        String compType = "";
        String deletedIP = "";
        String deletedNIck = "";
        // Deleted servers are read only when the variable names and values line up one-to-one.
        if (DeletedStrs != null && deletedValues != null && DeletedStrs.length == deletedValues.size()) {
            int length = DeletedStrs.length;
            for (int k = 0; k < length; k++) {		
                String Deleted = DeletedStrs[k];
                String DeletedValue = (String) deletedValues.get(k);

                if (DeletedValue != null && !DeletedValue.trim().equals("")) {
                    StringTokenizer st = new StringTokenizer(DeletedValue, ",");
                    // Records need more than four comma-separated fields; only type, IP and nick
                    // are used.
                    if(st.countTokens() > 4) {
                        compType = st.nextToken();
                        deletedIP = st.nextToken();
                        deletedNIck = st.nextToken();
                        // When rediscovery of deleted components is on, the disabled lists stay
                        // empty, so deleted components can be found again.
                        if(rediscovereditems.equalsIgnoreCase("no") || rediscovereditems.equalsIgnoreCase("false")) {
                            if(compType.equals(Nutanix_Cluster_Subject)) {
                                if(!DisabledNutanixClusterIPs.contains(deletedIP)) {
                                    DisabledNutanixClusterIPs.add(deletedIP);
                                }
                                if(!DisabledNutanixClusterNames.contains(deletedNIck)) {
                                    DisabledNutanixClusterNames.add(deletedNIck);
                                }
                            } else if(compType.equals(Nutanix_Prism_Center_Subject)) {
                                if(!DisabledNutanixPrisCenterIPs.contains(deletedIP)) {
                                    DisabledNutanixPrisCenterIPs.add(deletedIP);
                                }
                                if(!DisabledNutanixPrisCenterNames.contains(deletedNIck)) {
                                    DisabledNutanixPrisCenterNames.add(deletedNIck);
                                }
                            } else if(compType.equals(Nutanix_Acropolis_Subject)) {
                                if(!DisabledNutanix_Acropolis_IPs.contains(deletedIP)) {
                                    DisabledNutanix_Acropolis_IPs.add(deletedIP);
                                }
                                if(!DisabledNutanix_Acropolis_Names.contains(deletedNIck)) {
                                    DisabledNutanix_Acropolis_Names.add(deletedNIck);
                                }
                            } else if(compType.equals(VmEsx_i_server_Subject)) {
                                if(!DisabledVmEsxIPs.contains(deletedIP)) {
                                    DisabledVmEsxIPs.add(deletedIP);
                                }
                                if(!DisabledVmEsxNames.contains(deletedNIck)) {
                                    DisabledVmEsxNames.add(deletedNIck);
                                }
                            } else if(compType.equals(Nutanix_Acropolis_Vdi_Subject)) {
                                if(!DisabledNutanix_Acropolis_Vdi_IPs.contains(deletedIP)) {
                                    DisabledNutanix_Acropolis_Vdi_IPs.add(deletedIP);
                                }
                                if(!DisabledNutanix_Acropolis_Vdi_Names.contains(deletedNIck)) {
                                    DisabledNutanix_Acropolis_Vdi_Names.add(deletedNIck);
                                }
                            } else if(compType.equals(VmVdi_i_server_Subject)) {
                                if(!DisabledVmVdiIPs.contains(deletedIP)) {
                                    DisabledVmVdiIPs.add(deletedIP);
                                }
                                if(!DisabledVmVdiNames.contains(deletedNIck)) {
                                    DisabledVmVdiNames.add(deletedNIck);
                                }
                            } else if(compType.equals(Hyperv_server_Subject)) {
                                if(!DisabledHypervIPs.contains(deletedIP)) {
                                    DisabledHypervIPs.add(deletedIP);
                                }
                                if(!DisabledHypervNames.contains(deletedNIck)) {
                                    DisabledHypervNames.add(deletedNIck);
                                }
                            } else if(compType.equals(HyperV_VDI_server_Subject)) {
                                if(!DisabledHypervVdiIPs.contains(deletedIP)) {
                                    DisabledHypervVdiIPs.add(deletedIP);
                                }
                                if(!DisabledHypervVdiNames.contains(deletedNIck)) {
                                    DisabledHypervVdiNames.add(deletedNIck);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Instances from EgConfigFilesSync must be handed back through releaseInstance at the end.
        IniFile discoverFile = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_discover.ini");
        IniFile eg_nutanixmapping_ini = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_nutanixmapping.ini");
        IniFile discoveryParamFile = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_discoveryParams.ini", true);

        String nutanixcentralmappingPath = EgInstallInfo.getInstallDir()+"/manager/config/eg_nutanixcentralmapping.ini";
        Hashtable prismServerMaps = new Hashtable();
        String eg_nutanixmapping_ini_path = "eg_nutanixmapping.ini";
        for(int p=0;p<ips.size();p++) {
            String enableDisable = (String)enableDisables.get(p);
            ip = (String)ips.get(p);
            // Only the exact, case-sensitive value "No" skips an entry; "no", "false" or anything
            // else is still discovered.
            if(!enableDisable.equals("No")) {
                user = (String)userNames.get(p);
                password = (String)passwords.get(p);
                webPort = (String)webPorts.get(p);
                ssl = (String)ssls.get(p);
                Boolean isPrismCenter2 = (Boolean)prismCenters.get(p);
                ArrayList prismepList = new ArrayList();
                ArrayList cmardList = new ArrayList();
                // Recomputed for each entry from the value stored for its line.
                isPrismCenter = false;
                if(isPrismCenter2 != null) {
                    isPrismCenter = isPrismCenter2.booleanValue();
                }
                NutanixDiscovery nd = new NutanixDiscovery();
                Hashtable prisms_center = null;
                if(isPrismCenter) {
                    prisms_center = nd.getNutanixServersFromPrismCenter(ip, user, password, webPort, ssl);
                }else {
                    prisms_center = nd.getNutanixServers(ip, user, password, webPort, ssl, null);
                }
                System.out.println("[EgDiscoveryManager] NutanixDiscovery prisms_center = "+isPrismCenter+" clusterAndServers = "+prisms_center);
                // When the connection fails, nothing is written for this entry.
                if(!nd.isConnected()) {
                    System.out.println("[EgDiscoveryManager] NutanixDiscovery connection failed for IP : "+ip);
                    continue;
                }
                if(prisms_center != null && prisms_center.size() > 0) {
                    Enumeration egnervisors = prisms_center.keys();
                    boolean isValidUserDetails = false;
                    String strPrismIPUserPass = "";
                    String strPrismUserPass = "";
                    String strPrismCenter = "";
                    // Port used in the keys of cluster and prism center components.
                    String tmPort = "9440";
                    Hashtable previousDiscoveredVirtualServers = null;
                    // Each key is a cluster or prism address, optionally followed by "#egsep#" and
                    // a nick. Each value maps a subject to a table of hostname to IP.
                    while(egnervisors.hasMoreElements()) {
                        String type = (String)egnervisors.nextElement();
                        if(type == null || type.length() == 0) {
                            continue;
                        }
                        // The server table is looked up with the full key, before any "#egsep#"
                        // suffix is cut off.
                        Hashtable servers = (Hashtable)prisms_center.get(type);
                        String prismepIPNickName = "";
                        String cmardOriginalNickName = "";
                        int sepIndex = type.indexOf("#egsep#");
                        int epListLength = type.length();
                        if(sepIndex > 0 && sepIndex + 7 < epListLength) {
                            prismepIPNickName = type.substring(sepIndex + 7, epListLength);
                            type = type.substring(0,sepIndex);
                        }
                        if(servers != null) {
                            isValidUserDetails = false;
                            // These fields are reset for every type but declared outside the loop,
                            // so after the loop they hold the values of the last type that had
                            // servers.
                            strPrismIPUserPass = "";
                            strPrismUserPass = "";
                            strPrismCenter = "";
                            // Param strings are built only when every credential field is
                            // non-empty. Otherwise isValidUserDetails stays false and no discovery
                            // params are written for this type.
                            if (type != null && type.length() > 0 && user != null && user.length() > 0 && password != null && password.length() > 0 
                                     && webPort != null && webPort.length() > 0 && ssl != null && ssl.length() > 0) {
                                isValidUserDetails = true;
                                String encryptedpassword = EgCrypt.encrypt(password);
                                strPrismUserPass = "-Nutanix_prism_user "+user+" -Nutanix_prism_password "+encryptedpassword+" -webPort "+webPort+" -ssl "+ssl;
                                strPrismCenter = "-Nutanix_prism_center_user "+user+" -Nutanix_prism_center_password "+encryptedpassword+" -webPort "+webPort+" -ssl "+ssl;
                                strPrismIPUserPass = "-Prism_IP "+type+" -Prism_user "+user+" -Prism_password "+encryptedpassword+" -webPort "+webPort+" -ssl "+ssl;
                            }
                            // The previous mappings are read before any new mapping for this type
                            // is written. They are compared later by removeDeletedVirtualServers.
                            previousDiscoveredVirtualServers = getPreviousVirtulaServers(eg_nutanixmapping_ini_path, type);
                            Hashtable servers_tmp = servers;
                            Enumeration ipsclusters_or_esxservers = servers_tmp.keys();
                            String compSubject = null;
                            while(ipsclusters_or_esxservers.hasMoreElements()) {
                                compSubject = (String)ipsclusters_or_esxservers.nextElement();
                                Hashtable ht_servers = (Hashtable)servers_tmp.get(compSubject);
                                // Subjects with no hosts are logged and skipped.
                                if(ht_servers != null && ht_servers.size() != 0) {
                                    Enumeration ips_hostnames = ht_servers.keys();
                                    while(ips_hostnames.hasMoreElements()) {
                                        // A per-host copy is kept because the subject can switch
                                        // to Acropolis_Vdi for this host only.
                                        String tmpCompSubject = compSubject;
                                        String hostname = (String)ips_hostnames.nextElement();
                                        String ip_address = (String)ht_servers.get(hostname);
                                        String tmpPort = "9440";
                                        // Addresses containing ':' are IPv6 and are never
                                        // discovered.
                                        if(ip_address.indexOf(":")>-1){
                                            continue;//we won't discover if it is IPv6					
                                        }
                                        if(tmpPort != null && tmpPort.length()>0){
                                            cmardOriginalNickName = hostname;
                                        }
                                        // The known nickname is used without its part after ':',
                                        // for example "host1:9440" becomes "host1". A hostname is
                                        // used when the address is not yet known.
                                        String nickname = (String)eg_nickname_ht.get(ip_address);
                                        if(nickname != null){
                                            int nind = nickname.indexOf(":");
                                            if(nind >= 0){
                                                nickname = nickname.substring(0,nind);
                                            }
                                        }else {
                                            nickname = hostname;
                                        }											
                                        // In DNS mode without fully qualified names, the reported
                                        // hostname overrides the known nick and is cut to its
                                        // first label, for example "vm01.corp.local" becomes
                                        // "vm01". IP strings are left intact.
                                        if(discoveryMode.equalsIgnoreCase("DNS")){
                                            if(!isFullyQualifiedHostname){
                                                nickname = hostname;
                                                if(!servicesInfo.isIP(nickname)){
                                                    int ew = nickname.indexOf(".");
                                                    if(ew > -1){
                                                        nickname = nickname.substring(0,ew);				
                                                    }
                                                }
                                            }
                                        }
                                        // Under DHCP the nickname takes the place of the address.
                                        if(isDHCP){
                                            ip_address = nickname;
                                        }
                                        // Nicknames are cut to 32 characters. If the cut leaves a
                                        // trailing '.', that dot is dropped too, so the result is
                                        // 31 characters.
                                        int nickNameLength = 32;
                                        if(nickname != null && nickname.length() > nickNameLength){
                                            nickname = nickname.substring(0,nickNameLength);
                                            if(nickname.endsWith(".")){
                                                nickname = nickname.substring(0,nickname.lastIndexOf("."));
                                            }	
                                        }
                                        // Once the nick is normalised, an address already known
                                        // for it takes precedence over the reported one, so
                                        // existing components keep their IP.
                                        nickname = egDiscInfo.getValidNick(nickname);
                                        String discoveredIpstr = (String)ipv4Map.get(nickname);
                                        if(discoveredIpstr != null){
                                            ip_address = discoveredIpstr;
                                        }
                                        String strMappedHostName = hostname;
                                        // Auto deletion runs only with both flags on and an
                                        // earlier mapping for this cluster.
                                        if(previousDiscoveredVirtualServers != null && previousDiscoveredVirtualServers.size() > 0) {
                                            if(isAutoDeleteEnabled && isAPICompDeletionEnabled)
                                            checkIsAlreadyExists(tmpCompSubject, ip_address, hostname, previousDiscoveredVirtualServers);
                                        }
                                        ArrayList unmanagedList = egDiscInfo.getAllUnmanagedIPsOfType(tmpCompSubject);
                                        // Components that already exist get their discovery time
                                        // refreshed even if they are skipped further on.
                                        if(egDiscInfo.isCompAlreadyExist(tmpCompSubject, nickname + ":"+ "NULL", false)){
                                            delInfo.setDiscoveryTime(tmpCompSubject + ":" + nickname + ":" + "NULL");
                                        }
                                        // Acropolis hosts are treated as an
                                        // Acropolis/Acropolis_Vdi pair. If both are managed or
                                        // disabled, only the discovery params are refreshed. If
                                        // only Acropolis is taken, the host continues as
                                        // Acropolis_Vdi.
                                        if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) ) {
                                            if(egDiscInfo.isCompAlreadyExist(Nutanix_Acropolis_Vdi_Subject, nickname + ":"+ "NULL", false)){
                                                delInfo.setDiscoveryTime(Nutanix_Acropolis_Vdi_Subject + ":" + nickname + ":" + "NULL");
                                            }
                                            // removeAll changes these lists for the rest of the
                                            // run, so unmanaged components never count as managed
                                            // in any later check.
                                            acropolisIPs.removeAll(unmanagedList);
                                            acropolisVdiIPs.removeAll(egDiscInfo.getAllUnmanagedIPsOfType(Nutanix_Acropolis_Vdi_Subject));
                                            if(acropolisIPs.contains(ip_address) || isHostnameExist(acropolisIPs, strMappedHostName) 
                                                    || (DisabledNutanix_Acropolis_Names != null && (DisabledNutanix_Acropolis_Names.contains(hostname) || DisabledNutanix_Acropolis_Names.contains(ip_address))) ) {
                                                if(acropolisVdiIPs.contains(ip_address) || isHostnameExist(acropolisVdiIPs, strMappedHostName) 
                                                        || (DisabledNutanix_Acropolis_Vdi_Names != null && (DisabledNutanix_Acropolis_Vdi_Names.contains(hostname) || DisabledNutanix_Acropolis_Vdi_Names.contains(ip_address))) ) {
                                                    edManager.updateDiscoverParamIni(tmpCompSubject, discoveryParamFile, ip_address, strPrismIPUserPass);
                                                    edManager.updateDiscoverParamIni(Nutanix_Acropolis_Vdi_Subject, discoveryParamFile, ip_address, strPrismIPUserPass);
                                                    continue;
                                                }else {
                                                    edManager.updateDiscoverParamIni(tmpCompSubject, discoveryParamFile, ip_address, strPrismIPUserPass);
                                                    tmpCompSubject = Nutanix_Acropolis_Vdi_Subject;
                                                }								
                                            }
                                            // IP-based disabled checks apply only while
                                            // autoIpNameCheck is set. Otherwise only the managed
                                            // lists and the name lists can block a host.
                                            if ( autoIpNameCheck && DisabledNutanix_Acropolis_IPs != null && DisabledNutanix_Acropolis_IPs.contains(ip_address) ) {
                                                if ( autoIpNameCheck && DisabledNutanix_Acropolis_Vdi_IPs != null &&  DisabledNutanix_Acropolis_Vdi_IPs.contains(ip_address) ){
                                                    System.out.println(" [EgDiscoveryManager] "+Nutanix_Acropolis_Vdi_Subject+" "+ip_address+"\tis in disabled list ");
                                                    continue;
                                                }else {
                                                    tmpCompSubject = Nutanix_Acropolis_Vdi_Subject;
                                                }						
                                            }							
                                        }else if ( tmpCompSubject.equalsIgnoreCase(VmEsx_i_server_Subject) ) {
                                            vmEsxIPs.removeAll(unmanagedList);
                                            if(vmEsxIPs.contains(ip_address) || isHostnameExist(vmEsxIPs, strMappedHostName) 
                                                    || (DisabledVmEsxNames != null && (DisabledVmEsxNames.contains(hostname) || DisabledVmEsxNames.contains(ip_address))) ) {
                                                System.out.println(" [EgDiscoveryManager] "+VmEsx_i_server_Subject+" "+ip_address+" is in Managed component or "+hostname+" is in disabled list ");
                                                continue;
                                            }
                                            if ( autoIpNameCheck && DisabledVmEsxIPs != null && DisabledVmEsxIPs.contains(ip_address) ) {
                                                System.out.println(" [EgDiscoveryManager] "+VmEsx_i_server_Subject+" "+ip_address+"\tis in disabled list ");
                                                continue;
                                            }							
                                        }else if ( tmpCompSubject.equalsIgnoreCase(VmVdi_i_server_Subject) ) {
                                            vmVdiIPs.removeAll(unmanagedList);
                                            if(vmVdiIPs.contains(ip_address)  || isHostnameExist(vmVdiIPs, strMappedHostName)
                                                    || (DisabledVmVdiNames != null && (DisabledVmVdiNames.contains(hostname) || DisabledVmVdiNames.contains(ip_address))) ) {
                                                System.out.println(" [EgDiscoveryManager] "+VmVdi_i_server_Subject+" "+ip_address+" is in Managed component or "+hostname+" is in disabled list ");
                                                continue;
                                            }
                                            if ( autoIpNameCheck && DisabledVmVdiIPs != null && DisabledVmVdiIPs.contains(ip_address) ) {
                                                System.out.println(" [EgDiscoveryManager] "+VmVdi_i_server_Subject+" "+ip_address+"\tis in disabled list ");
                                                continue;
                                            }							
                                        }else if ( tmpCompSubject.equalsIgnoreCase(Hyperv_server_Subject) ) {
                                            hypervIPs.removeAll(unmanagedList);
                                            if(hypervIPs.contains(ip_address)  || isHostnameExist(hypervIPs, strMappedHostName)
                                                    || (DisabledHypervNames != null && (DisabledHypervNames.contains(hostname) || DisabledHypervNames.contains(ip_address))) ) {
                                                System.out.println(" [EgDiscoveryManager] "+Hyperv_server_Subject+" "+ip_address+" is in Managed component or "+hostname+" is in disabled list ");
                                                continue;
                                            }
                                            if ( autoIpNameCheck && DisabledHypervIPs != null && DisabledHypervIPs.contains(ip_address) ) {
                                                System.out.println(" [EgDiscoveryManager] "+Hyperv_server_Subject+" "+ip_address+"\tis in disabled list ");
                                                continue;
                                            }
                                        }else if ( tmpCompSubject.equalsIgnoreCase(HyperV_VDI_server_Subject) ) {
                                            hypervVdiIPs.removeAll(unmanagedList);
                                            if(hypervVdiIPs.contains(ip_address)  || isHostnameExist(hypervVdiIPs, strMappedHostName)
                                                    || (DisabledHypervVdiNames != null && (DisabledHypervVdiNames.contains(hostname) || DisabledHypervVdiNames.contains(ip_address))) ){
                                                System.out.println(" [EgDiscoveryManager] "+HyperV_VDI_server_Subject+" "+ip_address+" is in Managed component or "+hostname+" is in disabled list ");
                                                continue;
                                            }
                                            if ( autoIpNameCheck && DisabledHypervVdiIPs != null && DisabledHypervVdiIPs.contains(ip_address) ) {
                                                System.out.println(" [EgDiscoveryManager] "+HyperV_VDI_server_Subject+" "+ip_address+"\tis in disabled list ");
                                                continue;
                                            }
                                        }							
                                        // For Acropolis hosts, the prefix from the Acropolis_Vdi
                                        // lookup replaces the first one.
                                        discStr = parseNutanixIPNameChange(discoverFile, ip_address, tmpCompSubject);
                                        if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) ) {
                                            discStr = parseNutanixIPNameChange(discoverFile, ip_address, Nutanix_Acropolis_Vdi_Subject);
                                        }
                                        String compName = discStr+tmpCompSubject+ ":"+ nickname + ":"+ "NULL";
                                        String componentVal2 = tmpCompSubject+ ","+ ip_address +","+ nickname +","+ "NULL" +","+ "no";

                                        // When the Acropolis component already exists, the VDI
                                        // subject is checked instead, so a host can still be added
                                        // as Acropolis_Vdi.
                                        boolean isitDiscoveredServer = !egDiscInfo.isCompAlreadyExist(tmpCompSubject, nickname + ":"+ "NULL", false);
                                        if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) && !isitDiscoveredServer ) {
                                            tmpCompSubject = Nutanix_Acropolis_Vdi_Subject;
                                            isitDiscoveredServer = !egDiscInfo.isCompAlreadyExist(tmpCompSubject, nickname + ":"+ "NULL", false);
                                        }
                                        // Under DHCP, components are identified by name, so a host
                                        // whose address or nickname is still an IP is skipped.
                                        if(isDHCP && (servicesInfo.isIP(ip_address) || servicesInfo.isIP(nickname))){
                                            System.out.println(" [EgDiscoveryManager] NutanixDiscovery isDHCP is true. Type[" + tmpCompSubject +"] IP[" + ip_address + "] and Nickname[" + nickname + "]");
                                            continue;
                                        }
                                        if(isitDiscoveredServer){
                                            // When Automanage is not n/no/false and the nick
                                            // matches the discovery pattern, the component is
                                            // queued in the static stack instead of being written
                                            // to eg_discover.ini. In every other case it is
                                            // written directly, together with its discovery time
                                            // and details.
                                            if(!autoManageActive.equalsIgnoreCase("n") && !autoManageActive.equalsIgnoreCase("no") && !autoManageActive.equalsIgnoreCase("false")){
                                                if(dlc.isHostMatchesDiscoveryPatten(nickname)){
                                                    // The stack maps subject to a list of
                                                    // "subject:nick:port=value" strings. Entries build
                                                    // up across calls because this method only appends
                                                    // to it.
                                                    ArrayList discoveredStack = (ArrayList)EgDiscoveryManager.discoveredComponentStack.get(tmpCompSubject);
                                                    ArrayList discoveredStack2 = (ArrayList)EgDiscoveryManager.discoveredComponentStack.get(Nutanix_Acropolis_Vdi_Subject);
                                                    if(discoveredStack == null) {
                                                        discoveredStack = new ArrayList();
                                                        discoveredStack2 = new ArrayList();
                                                        discoveredStack.add(tmpCompSubject + ":"+ nickname + ":"+ "NULL" + "=" + componentVal2);
                                                        if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) ) {
                                                            isitDiscoveredServer = !egDiscInfo.isCompAlreadyExist(Nutanix_Acropolis_Vdi_Subject, nickname + ":"+ "NULL", false);
                                                            if(acropolisVdiIPs.contains(ip_address) || isHostnameExist(acropolisVdiIPs, strMappedHostName) 
                                                                    || (DisabledNutanix_Acropolis_Vdi_Names != null && DisabledNutanix_Acropolis_Vdi_Names.contains(hostname)) ) {
                                                                System.out.println(" [EgDiscoveryManager] 1 "+Nutanix_Acropolis_Vdi_Subject+" "+ip_address+" is in Managed component or "+hostname+" is in disabled list ");										
                                                                continue;
                                                            }
                                                            if ( autoIpNameCheck && DisabledNutanix_Acropolis_Vdi_IPs != null && DisabledNutanix_Acropolis_Vdi_IPs.contains(ip_address) ) {
                                                                System.out.println(" [EgDiscoveryManager] 1 "+Nutanix_Acropolis_Vdi_Subject+" "+ip_address+"\tis in disabled list ");
                                                                continue;
                                                            }
                                                            if ( isitDiscoveredServer ) {
                                                                String componentVal3 = Nutanix_Acropolis_Vdi_Subject+ ","+ ip_address +","+ nickname +","+ "NULL" +","+ "no";
                                                                discoveredStack2.add(Nutanix_Acropolis_Vdi_Subject + ":"+ nickname + ":"+ "NULL" + "=" + componentVal3);
                                                            }
                                                        }
                                                    }else {
                                                        discoveredStack.add(tmpCompSubject + ":"+ nickname + ":"+ "NULL" + "=" + componentVal2);
                                                        if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) ) {
                                                            isitDiscoveredServer = !egDiscInfo.isCompAlreadyExist(Nutanix_Acropolis_Vdi_Subject, nickname + ":"+ "NULL", false);
                                                            if(acropolisVdiIPs.contains(ip_address) || isHostnameExist(acropolisVdiIPs, strMappedHostName)
                                                                    || (DisabledNutanix_Acropolis_Vdi_Names != null && DisabledNutanix_Acropolis_Vdi_Names.contains(hostname)) ) {
                                                                System.out.println(" [EgDiscoveryManager] 1 "+Nutanix_Acropolis_Vdi_Subject+" "+ip_address+" is in Managed component or "+hostname+" is in disabled list ");
                                                                continue;
                                                            }
                                                            if ( autoIpNameCheck && DisabledNutanix_Acropolis_Vdi_IPs != null && DisabledNutanix_Acropolis_Vdi_IPs.contains(ip_address) ) {
                                                                System.out.println(" [EgDiscoveryManager] 1 "+Nutanix_Acropolis_Vdi_Subject+" "+ip_address+"\tis in disabled list ");
                                                                continue;
                                                            }
                                                            if ( isitDiscoveredServer ) {
                                                                String componentVal3 = Nutanix_Acropolis_Vdi_Subject+ ","+ ip_address +","+ nickname +","+ "NULL" +","+ "no";
                                                                discoveredStack2.add(Nutanix_Acropolis_Vdi_Subject + ":"+ nickname + ":"+ "NULL" + "=" + componentVal3);
                                                            }
                                                        }
                                                    }
                                                    EgDiscoveryManager.discoveredComponentStack.put(tmpCompSubject, discoveredStack);
                                                    if(discoveredStack2 != null && discoveredStack2.size() > 0) {
                                                        EgDiscoveryManager.discoveredComponentStack.put(Nutanix_Acropolis_Vdi_Subject, discoveredStack2);
                                                    }
                                                }else{
                                                    discoverFile.setValue(tmpCompSubject,compName, componentVal2); 
                                                    delInfo.setDiscoveryTime(tmpCompSubject+":"+nickname+":"+"NULL");
                                                    delInfo.setDiscoveryDetails(tmpCompSubject+":"+nickname+":"+"NULL", "Manager", "-", managerServerList, "-");
                                                    if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) ) {
                                                        isitDiscoveredServer = !egDiscInfo.isCompAlreadyExist(Nutanix_Acropolis_Vdi_Subject, nickname + ":"+ "NULL", false);
                                                        if(acropolisVdiIPs.contains(ip_address) || isHostnameExist(acropolisVdiIPs, strMappedHostName) 
                                                                || (DisabledNutanix_Acropolis_Vdi_Names != null && DisabledNutanix_Acropolis_Vdi_Names.contains(hostname)) ) {
                                                            System.out.println(" [EgDiscoveryManager] 1 "+Nutanix_Acropolis_Vdi_Subject+" "+ip_address+" is in Managed component or "+hostname+" is in disabled list ");
                                                            continue;
                                                        }
                                                        if ( autoIpNameCheck && DisabledNutanix_Acropolis_Vdi_IPs != null && DisabledNutanix_Acropolis_Vdi_IPs.contains(ip_address) ) {
                                                            System.out.println(" [EgDiscoveryManager] 1 "+Nutanix_Acropolis_Vdi_Subject+" "+ip_address+"\tis in disabled list ");
                                                            continue;
                                                        }
                                                        if ( isitDiscoveredServer ) {
                                                            compName = discStr+Nutanix_Acropolis_Vdi_Subject+ ":"+ nickname + ":"+ "NULL";
                                                            String componentVal3 = Nutanix_Acropolis_Vdi_Subject+ ","+ ip_address +","+ nickname +","+ "NULL" +","+ "no";
                                                            discoverFile.setValue(Nutanix_Acropolis_Vdi_Subject,compName, componentVal3);
                                                            delInfo.setDiscoveryTime(Nutanix_Acropolis_Vdi_Subject+":"+nickname+":"+"NULL");
                                                            delInfo.setDiscoveryDetails(Nutanix_Acropolis_Vdi_Subject+":"+nickname+":"+"NULL", "Manager", "-", managerServerList, "-");
                                                        }
                                                    }							
                                                }
                                            }else{
                                                discoverFile.setValue(tmpCompSubject,compName, componentVal2); 
                                                delInfo.setDiscoveryTime(tmpCompSubject+":"+nickname+":"+"NULL");
                                                delInfo.setDiscoveryDetails(tmpCompSubject+":"+nickname+":"+"NULL", "Manager", "-", managerServerList, "-");
                                                if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) ) {
                                                    isitDiscoveredServer = !egDiscInfo.isCompAlreadyExist(Nutanix_Acropolis_Vdi_Subject, nickname + ":"+ "NULL", false);
                                                    if(acropolisVdiIPs.contains(ip_address)  || isHostnameExist(acropolisVdiIPs, strMappedHostName)
                                                            || (DisabledNutanix_Acropolis_Vdi_Names != null && DisabledNutanix_Acropolis_Vdi_Names.contains(hostname)) ) {
                                                        System.out.println(" [EgDiscoveryManager] 1 "+Nutanix_Acropolis_Vdi_Subject+" "+ip_address+" is in Managed component or "+hostname+" is in disabled list ");		
                                                        continue;
                                                    }
                                                    if ( autoIpNameCheck && DisabledNutanix_Acropolis_Vdi_IPs != null && DisabledNutanix_Acropolis_Vdi_IPs.contains(ip_address) ) {
                                                        System.out.println(" [EgDiscoveryManager] 1 "+Nutanix_Acropolis_Vdi_Subject+" "+ip_address+"\tis in disabled list ");
                                                        continue;
                                                    }
                                                    if ( isitDiscoveredServer ) {
                                                        compName = discStr+Nutanix_Acropolis_Vdi_Subject+ ":"+ nickname + ":"+ "NULL";
                                                        String componentVal3 = Nutanix_Acropolis_Vdi_Subject+ ","+ ip_address +","+ nickname +","+ "NULL" +","+ "no";
                                                        discoverFile.setValue(Nutanix_Acropolis_Vdi_Subject,compName, componentVal3);
                                                        delInfo.setDiscoveryTime(Nutanix_Acropolis_Vdi_Subject+":"+nickname+":"+"NULL");
                                                        delInfo.setDiscoveryDetails(Nutanix_Acropolis_Vdi_Subject+":"+nickname+":"+"NULL", "Manager", "-", managerServerList, "-");
                                                    }
                                                }						
                                            }								
                                        }
                                        String tmpkey2 = tmpCompSubject + ":"+ nickname + ":"+ "NULL";
                                        String tmpcomponentVal2 = tmpCompSubject + ","+ ip_address +","+ nickname +","+ "NULL";
                                        if(!autoManageActive.equalsIgnoreCase("n") && !autoManageActive.equalsIgnoreCase("no") && !autoManageActive.equalsIgnoreCase("false")){
                                            if(dlc.isHostMatchesDiscoveryPatten(nickname)){
                                                // This stack holds "clusterIP|#|key=value" strings
                                                // per subject for the Automanage path.
                                                ArrayList discoveredStack = (ArrayList)EgDiscoveryManager.nutanixvirtualServersMappingStack.get(tmpCompSubject);
                                                if(discoveredStack == null) {
                                                    discoveredStack = new ArrayList();
                                                    discoveredStack.add(type + "|#|"+tmpkey2+"=" + tmpcomponentVal2);
                                                    if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) ) {
                                                        String tmpkey3 = Nutanix_Acropolis_Vdi_Subject + ":"+ nickname + ":"+ "NULL";
                                                        String tmpcomponentVal3 = Nutanix_Acropolis_Vdi_Subject + ","+ ip_address +","+ nickname +","+ "NULL";
                                                        discoveredStack.add(type + "|#|"+tmpkey3+"=" + tmpcomponentVal3);
                                                    }
                                                } else{
                                                    discoveredStack.add(type + "|#|"+tmpkey2+"=" + tmpcomponentVal2);
                                                    if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) ) {
                                                        String tmpkey3 = Nutanix_Acropolis_Vdi_Subject + ":"+ nickname + ":"+ "NULL";
                                                        String tmpcomponentVal3 = Nutanix_Acropolis_Vdi_Subject + ","+ ip_address +","+ nickname +","+ "NULL";
                                                        discoveredStack.add(type + "|#|"+tmpkey3+"=" + tmpcomponentVal3);								
                                                    }									
                                                }
                                                EgDiscoveryManager.nutanixvirtualServersMappingStack.put(tmpCompSubject, discoveredStack);
                                            }else{
                                                eg_nutanixmapping_ini.setValue(type, tmpkey2, tmpcomponentVal2);
                                                if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) ) {
                                                    tmpkey2 = Nutanix_Acropolis_Vdi_Subject + ":"+ nickname + ":"+ "NULL";
                                                    tmpcomponentVal2 = Nutanix_Acropolis_Vdi_Subject + ","+ ip_address +","+ nickname +","+ "NULL" +","+ "no";
                                                    eg_nutanixmapping_ini.setValue(type, tmpkey2, tmpcomponentVal2); 							
                                                }
                                            }								
                                        }else{
                                            eg_nutanixmapping_ini.setValue(type, tmpkey2, tmpcomponentVal2);
                                            if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) ) {
                                                tmpkey2 = Nutanix_Acropolis_Vdi_Subject + ":"+ nickname + ":"+ "NULL";
                                                tmpcomponentVal2 = Nutanix_Acropolis_Vdi_Subject + ","+ ip_address +","+ nickname +","+ "NULL" + "," + "no";
                                                eg_nutanixmapping_ini.setValue(type, tmpkey2, tmpcomponentVal2);
                                            }							
                                        }		
                                        // Any host that gets this far marks eg_discover.ini and
                                        // the mapping file for saving.
                                        needDiscInfoFileSync = true;
                                        if(isValidUserDetails && (strPrismIPUserPass != null && strPrismIPUserPass.length() > 0)) {
                                            // Keys stored in the discovery params file are bare
                                            // "subject:nick:port", without any "#New|" or
                                            // "#Unmanage|" prefix.
                                            if(tmpkey2.startsWith("#New|") || tmpkey2.startsWith("#Unmanage|")){
                                                int seperatorIndex = tmpkey2.indexOf("|");
                                                tmpkey2 = tmpkey2.substring(seperatorIndex+1);
                                            }
                                            discoveryParamFile.setValue(tmpCompSubject, tmpkey2, strPrismIPUserPass);
                                            if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) ) {
                                                discoveryParamFile.setValue(Nutanix_Acropolis_Vdi_Subject, Nutanix_Acropolis_Vdi_Subject + ":"+ nickname + ":"+ "NULL", strPrismIPUserPass);
                                            }							
                                        }						
                                    }
                                } else {
                                    System.out.println(" [EgDiscoveryManager] ht_servers is null/empty ");
                                }
                            }
                        }

                        String nutanixHostName = type;
                        // Under a prism center, every returned cluster is also registered as
                        // Nutanix_Cluster on port 9440. It is named from the "#egsep#" nick, or
                        // else from the nick map by its address.
                        if(isPrismCenter && enabledValue == 1){
                            if(prismepIPNickName != null && prismepIPNickName.length() > 0){
                                nutanixHostName = prismepIPNickName;
                            }
                            if(nutanixHostName == null || nutanixHostName.length() == 0){
                                nutanixHostName = (String)eg_nickname_ht.get(type);
                                if(nutanixHostName != null){
                                    int nind = nutanixHostName.indexOf(":");
                                    if(nind >= 0){
                                        nutanixHostName = nutanixHostName.substring(0,nind);
                                    }
                                }
                            }
                            if(discoveryMode.equalsIgnoreCase("DNS")){
                                if(!isFullyQualifiedHostname){
                                    if(!servicesInfo.isIP(nutanixHostName)){
                                        int ew = nutanixHostName.indexOf(".");
                                        if(ew > -1){
                                            nutanixHostName = nutanixHostName.substring(0,ew);				
                                        }
                                    }
                                }
                            }
                            if(isDHCP){
                                type = nutanixHostName;
                            }
                            int nickNameLength = 32;
                            if(nutanixHostName != null && nutanixHostName.length() > nickNameLength){
                                nutanixHostName = nutanixHostName.substring(0,nickNameLength);
                                if(nutanixHostName.endsWith(".")){
                                    nutanixHostName = nutanixHostName.substring(0,nutanixHostName.lastIndexOf("."));
                                }	
                            }
                            nutanixHostName = egDiscInfo.getValidNick(nutanixHostName);
                            // type now holds the known address for this nick, and the managed and
                            // disabled checks below compare against it.
                            String discoveredIpstr = (String)ipv4Map.get(nutanixHostName);
                            if(discoveredIpstr != null){
                                type = discoveredIpstr;
                            }

                            // Same layout as the NUTANIX lines parsed above, for example
                            // "true#admin#<encrypted>#No#9440#false". The sixth field is "false"
                            // so the stored cluster is not itself read back as a prism center.
                            String paramUserPassDetails = ssl+"#"+user+"#"+EgCrypt.encrypt(password)+"#"+"No"+"#"+webPort+"#false";//for cluster ,disable = No
                            // prismepList and cmardList are parallel: entry h pairs
                            // "clusterIP#nick" with its credential line.
                            prismepList.add(type+"#"+nutanixHostName);
                            cmardList.add(paramUserPassDetails);

                            boolean entryAlreadyexists = false;
                            if(egDiscInfo.isCompAlreadyExist(Nutanix_Cluster_Subject, nutanixHostName + ":"+ tmPort, false)){
                                delInfo.setDiscoveryTime(Nutanix_Cluster_Subject+":"+nutanixHostName+":"+tmPort);
                            }
                            // This continue moves on to the next key, so this type is not added to
                            // prismServerMaps below and its stale mappings are not removed.
                            if(clusterIPs.contains(type) || (DisabledNutanixClusterNames != null && DisabledNutanixClusterNames.contains(type)) ) {
                                System.out.println(" [EgDiscoveryManager] 111 "+Nutanix_Cluster_Subject+" "+type+" is in Managed component or is in disabled list ");
                                entryAlreadyexists = true;
                                continue;
                            }
                            if ( autoIpNameCheck && DisabledNutanixClusterIPs != null && DisabledNutanixClusterIPs.contains(type) ) {
                                System.out.println(" [EgDiscoveryManager] 111 "+Nutanix_Cluster_Subject+" "+type+"\tis in disabled list ");
                                continue;
                            }
                            if(!entryAlreadyexists){
                                if(isDHCP && (servicesInfo.isIP(ip) || servicesInfo.isIP(nutanixHostName))){
                                    System.out.println(" [EgDiscoveryManager] NutanixDiscovery isDHCP is true. Type[" + Nutanix_Cluster_Subject +"] IP[" + ip + "] and Nickname[" + nutanixHostName + "]");
                                    continue;
                                }
                                String compName = discStr+Nutanix_Cluster_Subject+ ":"+ nutanixHostName + ":"+ tmPort;
                                String compVal = Nutanix_Cluster_Subject+ ","+ type +","+ nutanixHostName +","+tmPort+ ","+ "no";
                                if(!egDiscInfo.isCompAlreadyExist(Nutanix_Cluster_Subject, nutanixHostName + ":"+ tmPort, false)){
                                    if(!autoManageActive.equalsIgnoreCase("n") && !autoManageActive.equalsIgnoreCase("no") && !autoManageActive.equalsIgnoreCase("false")){
                                        if(dlc.isHostMatchesDiscoveryPatten(nutanixHostName)){
                                            ArrayList discoveredStack = (ArrayList)EgDiscoveryManager.discoveredComponentStack.get(Nutanix_Cluster_Subject);
                                            if(discoveredStack == null) {
                                                discoveredStack = new ArrayList();
                                                discoveredStack.add(Nutanix_Cluster_Subject + ":"+nutanixHostName+":"+tmPort+"=" + compVal);
                                            }else{
                                                discoveredStack.add(Nutanix_Cluster_Subject + ":"+nutanixHostName+":"+tmPort+"=" + compVal);
                                            }
                                            EgDiscoveryManager.discoveredComponentStack.put(Nutanix_Cluster_Subject, discoveredStack);
                                        }else{
                                            discoverFile.setValue(Nutanix_Cluster_Subject,compName, compVal); 
                                            delInfo.setDiscoveryTime(Nutanix_Cluster_Subject+":"+nutanixHostName+":"+tmPort);
                                            delInfo.setDiscoveryDetails(Nutanix_Cluster_Subject+":"+nutanixHostName+":"+tmPort, "Manager", "-", managerServerList, "-");
                                        }
                                    }else{
                                        discoverFile.setValue(Nutanix_Cluster_Subject,compName, compVal); 
                                        delInfo.setDiscoveryTime(Nutanix_Cluster_Subject+":"+nutanixHostName+":"+tmPort);
                                        delInfo.setDiscoveryDetails(Nutanix_Cluster_Subject+":"+nutanixHostName+":"+tmPort, "Manager", "-", managerServerList, "-");
                                    }		
                                    needDiscInfoFileSync = true;
                                    if(isValidUserDetails && (strPrismIPUserPass != null && strPrismIPUserPass.length() > 0)) {
                                        // Example: "#New|Nutanix_Cluster:clusterA:9440" becomes
                                        // "Nutanix_Cluster:clusterA:9440".
                                        if(compName.startsWith("#New|") || compName.startsWith("#Unmanage|")){
                                            int seperatorIndex = compName.indexOf("|");
                                            compName = compName.substring(seperatorIndex+1);
                                        }
                                        discoveryParamFile.setValue(Nutanix_Cluster_Subject, compName, strPrismUserPass);
                                    }
                                }
                            }
                        }

                        // Only clusters that got past the checks above keep their earlier mappings
                        // for the removal pass.
                        if(previousDiscoveredVirtualServers != null && previousDiscoveredVirtualServers.size() > 0) {
                            prismServerMaps.put(type, previousDiscoveredVirtualServers);
                        }
                    }
                    // the discovered entry itself is a cluster, or a prism center when so configured
                    String nutanixSubject = Nutanix_Cluster_Subject;
                    if(isPrismCenter){
                        nutanixSubject = Nutanix_Prism_Center_Subject;
                        // A prism center entry stores the prism center credential flags instead of
                        // the cluster ones.
                        strPrismUserPass = strPrismCenter;
                    }
                    // The configured address itself becomes the nickname of the cluster or prism
                    // center being registered.
                    String hostname = ip;
                    if(hostname == null || hostname.length() == 0){
                        hostname = (String)eg_nickname_ht.get(ip);
                        if(hostname != null){
                            int nind = hostname.indexOf(":");
                            if(nind >= 0){
                                hostname = hostname.substring(0,nind);
                            }
                        }
                    }
                    if(discoveryMode.equalsIgnoreCase("DNS")){
                        if(!isFullyQualifiedHostname){
                            if(!servicesInfo.isIP(hostname)){
                                int ew = hostname.indexOf(".");
                                if(ew > -1){
                                    hostname = hostname.substring(0,ew);				
                                }
                            }
                        }
                    }
                    // Under DHCP the nickname replaces the configured address.
                    if(isDHCP){
                        ip = hostname;
                    }
                    int nickNameLength = 32;
                    if(hostname != null && hostname.length() > nickNameLength){
                        hostname = hostname.substring(0,nickNameLength);
                        if(hostname.endsWith(".")){
                            hostname = hostname.substring(0,hostname.lastIndexOf("."));
                        }	
                    }
                    hostname = egDiscInfo.getValidNick(hostname);
                    String discoveredIpstr = (String)ipv4Map.get(hostname);
                    if(discoveredIpstr != null){
                        ip = discoveredIpstr;
                    }
                    boolean entryAlreadyexists = false;
                    // Existing components only get their discovery time refreshed here.
                    if(egDiscInfo.isCompAlreadyExist(nutanixSubject, hostname + ":"+ tmPort, false)){
                        delInfo.setDiscoveryTime(nutanixSubject+":"+hostname+":"+tmPort);
                    }
                    if(isPrismCenter){
                        if(prism_centerIPs.contains(ip) || (DisabledNutanixPrisCenterNames != null && DisabledNutanixPrisCenterNames.contains(ip)) ) {
                            System.out.println(" [EgDiscoveryManager] 333 "+Nutanix_Prism_Center_Subject+" "+ip+" is in Managed component or is in disabled list ");
                            entryAlreadyexists = true;
                            // This continue, and the others at this level, end the whole entry:
                            // removeDeletedVirtualServers and the central mapping write below do
                            // not run for it.
                            continue;
                        }
                        if ( autoIpNameCheck && DisabledNutanixPrisCenterIPs != null && DisabledNutanixPrisCenterIPs.contains(ip) ) {
                            System.out.println(" [EgDiscoveryManager] 333 "+Nutanix_Prism_Center_Subject+" "+ip+"\tis in disabled list ");
                            continue;
                        }
                    }else{
                        if(clusterIPs.contains(ip) || (DisabledNutanixClusterNames != null && DisabledNutanixClusterNames.contains(ip)) ) {
                            System.out.println(" [EgDiscoveryManager] 333 "+Nutanix_Cluster_Subject+" "+ip+" is in Managed component or is in disabled list ");
                            entryAlreadyexists = true;
                            continue;
                        }
                        if ( autoIpNameCheck && DisabledNutanixClusterIPs != null && DisabledNutanixClusterIPs.contains(ip) ) {
                            System.out.println(" [EgDiscoveryManager] 333 "+Nutanix_Cluster_Subject+" "+ip+"\tis in disabled list ");
                            continue;
                        }
                    }
                    if(!entryAlreadyexists){
                        if(isDHCP && (servicesInfo.isIP(ip) || servicesInfo.isIP(hostname))){
                            System.out.println(" [EgDiscoveryManager] NutanixDiscovery isDHCP is true. Type[" + nutanixSubject +"] IP[" + ip + "] and Nickname[" + hostname + "]");
                            continue;
                        }
                        String compName = discStr+nutanixSubject+ ":"+ hostname + ":"+ tmPort;
                        String compVal = nutanixSubject+ ","+ ip +","+ hostname +","+tmPort+ ","+ "no";
                        if(!egDiscInfo.isCompAlreadyExist(Nutanix_Acropolis_Subject, hostname + ":"+ tmPort, false)){
                            if(!autoManageActive.equalsIgnoreCase("n") && !autoManageActive.equalsIgnoreCase("no") && !autoManageActive.equalsIgnoreCase("false")){
                                if(dlc.isHostMatchesDiscoveryPatten(hostname)){
                                    ArrayList discoveredStack = (ArrayList)EgDiscoveryManager.discoveredComponentStack.get(nutanixSubject);
                                    if(discoveredStack == null) {
                                        discoveredStack = new ArrayList();
                                        discoveredStack.add(nutanixSubject + ":"+hostname+":"+tmPort+"=" + compVal);
                                    }else{
                                        discoveredStack.add(nutanixSubject + ":"+hostname+":"+tmPort+"=" + compVal);
                                    }
                                    EgDiscoveryManager.discoveredComponentStack.put(nutanixSubject, discoveredStack);
                                }else{
                                    discoverFile.setValue(nutanixSubject, compName, compVal);
                                    delInfo.setDiscoveryTime(nutanixSubject+":"+hostname+":"+tmPort);
                                    delInfo.setDiscoveryDetails(nutanixSubject+":"+hostname+":"+tmPort, "Manager", "-", managerServerList, "-");
                                }
                            }else{
                                discoverFile.setValue(nutanixSubject, compName, compVal);
                                delInfo.setDiscoveryTime(nutanixSubject+":"+hostname+":"+tmPort);
                                delInfo.setDiscoveryDetails(nutanixSubject+":"+hostname+":"+tmPort, "Manager", "-", managerServerList, "-");
                            }	
                            needDiscInfoFileSync = true;
                            if(isValidUserDetails && (strPrismIPUserPass != null && strPrismIPUserPass.length() > 0)) {
                                if(compName.startsWith("#New|") || compName.startsWith("#Unmanage|")){
                                    int seperatorIndex = compName.indexOf("|");
                                    compName = compName.substring(seperatorIndex+1);
                                }
                                discoveryParamFile.setValue(nutanixSubject, compName, strPrismUserPass);
                            }
                        }
                    }else{
                        edManager.updateDiscoverParamIni(nutanixSubject, discoveryParamFile, ip, strPrismUserPass);
                    }
                }


                // prismServerMaps is created once before the entry loop, so it also holds types
                // from earlier entries.
                if(prismServerMaps != null && prismServerMaps.size() > 0) {
                    Enumeration mapKeys = prismServerMaps.keys();
                    while(mapKeys.hasMoreElements()) {
                        String prismIP = (String)mapKeys.nextElement();
                        if(prismIP == null) {
                            continue;
                        }
                        Hashtable previousDiscoveredVirtualServersTmp = (Hashtable)prismServerMaps.get(prismIP);
                        removeDeletedVirtualServers(previousDiscoveredVirtualServersTmp, prismIP, eg_nutanixmapping_ini_path);
                    }
                }

                // These lists are filled only for prism center entries. Rows are written under the
                // prism center's address, one per cluster.
                if(prismepList != null && prismepList.size() > 0 && cmardList != null && cmardList.size() > 0) {
                    int canSize = prismepList.size();
                    IniFile nutanixcentralmappingIni = EgConfigFilesSync.getInstance(nutanixcentralmappingPath, true);
                    for(int h=0;h<canSize;h++) {
                        String prismepIt = (String)prismepList.get(h);
                        String cmrdOri = (String)cmardList.get(h);
                        if(prismepIt != null && cmrdOri != null) {
                            nutanixcentralmappingIni.setValue(ip, prismepIt, cmrdOri);
                        }
                    }
                    // The central mapping file is saved and released for each entry, separately
                    // from the files shared by the whole run.
                    nutanixcentralmappingIni.saveFile(false, true);
                    EgConfigFilesSync.releaseInstance(nutanixcentralmappingIni);
                }
            }
        }
        // eg_discover.ini and the mapping file are saved only when something was written. The
        // params file is always saved.
        if(needDiscInfoFileSync){
            discoverFile.saveFile(false, true);
            eg_nutanixmapping_ini.saveFile(false, true);
        }
        discoveryParamFile.saveFile(false, true);
        // All three EgConfigFilesSync instances taken above are released here.
        EgConfigFilesSync.releaseInstance(discoveryParamFile);
        EgConfigFilesSync.releaseInstance(discoverFile);
        EgConfigFilesSync.releaseInstance(eg_nutanixmapping_ini);
    }

	/** Returns the entry prefix ("#New|" or "#Unmanage|") of the line under the given section that holds the ip */
	private static String parseNutanixIPNameChange(IniFile iniFile, String ip, String section) {
		// Stays "#New|" when no line matches or an exception occurs. null is returned only for a
		// null file.
		String prefix = "#New|";
		try {
			if(iniFile == null) {
				return null;
			}
			String[] lines = iniFile.getLinesUnderSubject(section);
			if(lines != null) {
				for(int i = 0; i < lines.length; i++) {
					String line = lines[i];
					if(line.startsWith("#New|") && line.indexOf(","+ip+",") > -1) {
						line.substring(0, line.indexOf("="));
						prefix = "#New|";
					}
					else if(line.startsWith("#Unmanage|") && line.indexOf(","+ip+",") > -1) {
						line.substring(0, line.indexOf("="));
						prefix = "#Unmanage|";
					}
				}
			}
			return prefix;
		}catch (Exception e) {
			return prefix;
		}
	}

	/**
	 * Reads each pool from the CTX_XEN_POOL section of eg_services.ini, connects to it, and
	 * records the Xen servers and desktop servers found. Nothing is written when the section has
	 * no variables.
	 */
	public void ctxXenPoolDiscovery() {
		String ctxXenSection = "CTX_XEN_POOL";
		IniFile egservices = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");
		String [] ips = egservices.getVariables(ctxXenSection);
		String [] defaultIPs = {};
		EgSpecsInfo specs = new EgSpecsInfo("manager");
		ArrayList listed_egs = new ArrayList();
		listed_egs.add(specs.getEGServer());
		if(ips != null){
			String [] infos = new String[ips.length];
			Vector temp = egservices.getAllValues(ctxXenSection);
			for(int i=0 ; i < ips.length ; i++) {
				String ip = ips[i];
				// Pairs each pool IP with its value by position, so getAllValues must return
				// values in the same order as getVariables.
				infos[i] = (String)temp.get(i);
			}
			String serverType = "Xen_virtual_server";
			String vdiServType = "Xen_desktop_server"; 
			EgDiscInfo discinfo = new EgDiscInfo("manager");
			EgServicesInfo servicesInfo = new EgServicesInfo("manager");
			ArrayList hosts = discinfo.getAllIpsOfType(serverType); 
			ArrayList vdiHosts = discinfo.getAllIpsOfType(vdiServType);
			Hashtable ipNick = discinfo.getIpNickMap();
			Hashtable nickIpMap = discinfo.getAllNicksIpMap();
			String discoveryType = servicesInfo.getDiscoveryType();
			boolean isDHCP = servicesInfo.isDHCPEnvironment();
			boolean isNeedFullHostName = servicesInfo.isNeedFullyQualifiedHostName();
			String automanage = egservices.getValue("MISC_ARGS", "Automanage");
			if(automanage == null || automanage.length() == 0){
				automanage = "no";
			}
			String reDiscovery = egservices.getValue("MISC_ARGS", "RediscoverDeletedComponents");
			if(reDiscovery == null || reDiscovery.length() == 0){
				reDiscovery = "No";
			}
			DiscoveryLicenseController lc = new DiscoveryLicenseController();
			ArrayList disableKeys = new ArrayList();
			ArrayList disableVDIKeys = new ArrayList();
			ArrayList disableComps = new ArrayList();
			ArrayList disableVDIComps =  new ArrayList();
			IniFile disableService = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_disable.ini");
			String[] vars = disableService.getVariables("Deleted_Servers");
			Vector values = disableService.getAllValues("Deleted_Servers");
			if(vars != null && values != null && vars.length == values.size()) {
				for(int i = 0 ; i < vars.length ; i++) {
					String varAsCompInfo = vars[i];
					String valueAsCompInfo = (String)values.get(i);
					if(valueAsCompInfo != null && !valueAsCompInfo.trim().equals("")) {
						StringTokenizer token_valueAsCompInfo = new StringTokenizer(valueAsCompInfo, ",");
						// An entry needs more than four comma-separated fields. Only the first
						// three (type, ip, nick) are used.
						if(token_valueAsCompInfo.countTokens() > 4) {
							String compType = token_valueAsCompInfo.nextToken();
							String ipKey = token_valueAsCompInfo.nextToken();
							String nickKey = token_valueAsCompInfo.nextToken();
							// The disabled lists are filled only when rediscovery is off.
							// Otherwise deleted components can be discovered again.
							if(reDiscovery.equalsIgnoreCase("no") || reDiscovery.equalsIgnoreCase("false")) {
								if(compType.equals(serverType)) {
									if(!disableKeys.contains(ipKey)) {
										disableKeys.add(ipKey);		
									}
									if(!disableComps.contains(nickKey)) {
										disableComps.add(nickKey);							
									}
								}
								if(compType.equals(vdiServType)){
									if(!disableVDIKeys.contains(ipKey)) {
										disableVDIKeys.add(ipKey);		
									}
									if(!disableVDIComps.contains(nickKey)) {
										disableVDIComps.add(nickKey);							
									}
								}
							}
						}
					}
				}
			}
			if(ips != null) {
				
				IniFile discover = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_discover.ini");
				IniFile ctxMapping = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_ctxxenpoolmapping.ini");
				IniFile discParams = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_discoveryParams.ini",true);
				
				boolean needToSave = false;
				for (int i = 0 ; i < ips.length ; i++){
					String ctx_PollIP = ips[i];
					String ctx_ServersInfo = infos[i];
					// The value is '#'-separated and read in this order: ssl flag, user, password,
					// recursive flag and port. Fewer than five fields makes the get calls throw.
					ArrayList tempCtxServerInfo = myTokenizer(ctx_ServersInfo,"#");
					String issecured = (String)tempCtxServerInfo.get(0);
					String user = (String)tempCtxServerInfo.get(1);
					String pswd = (String)tempCtxServerInfo.get(2);
					String recursive = (String)tempCtxServerInfo.get(3);
					String softPort = (String)tempCtxServerInfo.get(4);
					// Pools marked "No" are skipped before the password is decrypted.
					if(recursive.equals("No")) {
						continue;
					}else {
						pswd = EgCrypt.decrypt(pswd);
					}
					boolean isSSL = false;
					if(issecured != null && (issecured.trim().equalsIgnoreCase("true") || issecured.trim().equalsIgnoreCase("yes") )) {
						isSSL = true; 
					}
					int webPort = 80;
					try {
						webPort = Integer.parseInt(softPort);
					} catch (Exception e) {}
					// Default is 80
					if (isSSL) {
						// SSL overrides any configured port. For example, port 8080 with ssl
						// "true" connects on 443, but paramValue still records 8080.
						webPort = 443;
					}
					boolean discParamOK = false;
					String paramValue = "";
					// Discovery parameters are stored only when all five pool fields are
					// non-empty.
					if(ctx_PollIP != null && ctx_PollIP.length() > 0 &&
							user != null && user.length() > 0 &&
							pswd != null && pswd.length() > 0 &&
							softPort != null && softPort.length() > 0 && 
							issecured != null && issecured.length() > 0) { 
						discParamOK = true; 
						pswd = EgCrypt.encrypt(pswd); 
						paramValue   = "-Xen_user "+user+" -Xen_password "+pswd+" -webPort "+softPort;
						paramValue  += " -ssl "+issecured; 
					}
					
					// pswd at this point is the value after the encrypt call above whenever
					// discParamOK is true.
					CitrixXenServerPoolDiscovery xenSer = new CitrixXenServerPoolDiscovery(ctx_PollIP, webPort, isSSL, user, pswd);
					
					if(xenSer.isConnected() == false) {
						System.out.println("[EgDiscoveryManager] Citrix XenServer Discovery Connection failed for IP : "+ctx_PollIP);
					} 
					else {
						Hashtable xen_pool = xenSer.getXenPoolServers();
						if(xen_pool != null) {
							String ctxAPIFileName = "eg_ctxxenpoolmapping.ini";
							Hashtable previousVirtulaServers = getPreviousVirtulaServers(ctxAPIFileName, ctx_PollIP); 
							Enumeration ht_enum = xen_pool.keys();
							while(ht_enum.hasMoreElements()) {
								String discoverServerType = (String)ht_enum.nextElement();
								Hashtable ht_hypervisors = (Hashtable)xen_pool.get(discoverServerType);
								if(discoverServerType == null ||
									ht_hypervisors == null || ht_hypervisors.size() == 0) {
										System.out.println(" [EgDiscoveryManager] Citrix Xenpool no servers are discovered so continue discoverServerType ="+discoverServerType+"\tht_hypervisors ="+ht_hypervisors);
										continue;
								}
								Enumeration ht_hypervisorsenum = ht_hypervisors.keys();
								while(ht_hypervisorsenum.hasMoreElements()) {
									String agentNickName = (String)ht_hypervisorsenum.nextElement();
									String hwIP = (String)ht_hypervisors.get(agentNickName);
									// Addresses containing a colon are skipped.
									if(hwIP.indexOf(":") > -1) {
										continue;
									}
									String changedAgentNick = agentNickName;
									// The earlier mapping for this pool is consulted only when
									// both auto-delete flags are on.
									if (previousVirtulaServers != null && previousVirtulaServers.size() > 0 && isAutoDeleteEnabled && isAPICompDeletionEnabled ) {
										checkIsAlreadyExists(discoverServerType, hwIP, agentNickName,previousVirtulaServers);
									}
									String originalIP = hwIP;//Storing the original one as hwIP can be changed to hostname in DHCP.
									String discHostName = (String)ipNick.get(hwIP);
									if(discHostName != null){
										// Values in the ip-to-nick map may carry a ":" suffix,
										// which is dropped.
										int index = discHostName.indexOf(":");
										if(index >= 0) {
											discHostName = discHostName.substring(0,index);
										}
									}else {
										discHostName = hwIP;
									}
									// Under DNS, a hostname is cut to its first label unless fully
									// qualified names are required. For example, "xen1.corp.local"
									// becomes "xen1". IPs are left whole.
									if(discoveryType.equalsIgnoreCase("DNS")) { //This should be done only for DNS
										if(!isNeedFullHostName && !servicesInfo.isIP(discHostName)) {
											int index = discHostName.indexOf(".");
											if(index > -1) {
												discHostName = discHostName.substring(0,index);
											}
										}
									}
									if(isDHCP) { // For DHCP, NICK = hostname
										hwIP = discHostName;
									}

									// Names are capped at 32 characters. If the cut leaves a
									// trailing dot, for example "...abc." at length 32, that dot
									// is removed as well.
									if(discHostName != null && discHostName.length() > 32) {
										discHostName = discHostName.substring(0,32);
										if(discHostName.endsWith(".")){
											discHostName = discHostName.substring(0, discHostName.lastIndexOf("."));
										}
									}
									String nickName = discinfo.getValidNick(discHostName);
									// A nick already mapped to an IP reuses that IP, so the checks
									// below match the existing entry.
									String retVal = (String)nickIpMap.get(nickName);
									if(retVal != null) {
										hwIP = retVal;
									}
									boolean isHostExists = false;
									//record the discovery time of components that are already known
									if(discinfo.isCompAlreadyExist(discoverServerType, nickName+":NULL",false)) {
										delInfo.setDiscoveryTime(discoverServerType+":"+nickName+":NULL");
									}
									if (discoverServerType.equalsIgnoreCase(serverType)){
										// A managed or disabled host is not added again. Only its
										// discovery parameters are refreshed, in the else branch
										// below.
										if(hosts.contains(hwIP)|| isHostnameExist(hosts, changedAgentNick) || (disableComps != null && disableComps.contains(agentNickName))){
											System.out.println(" [EgDiscoveryManager] Citrix XenServer "+hwIP+" is in Managed component or "+agentNickName+" is in disabled list ");
											isHostExists = true;
										}
										// With autoIpNameCheck on, a disabled IP is skipped
										// entirely, including the parameter update.
										if(autoIpNameCheck && disableKeys != null && disableKeys.contains(hwIP)){
											System.out.println(" [EgDiscoveryManager] Citrix XenServer "+hwIP+"\tis in disabled list ");
											continue;
										}
									}

									else if (discoverServerType.equalsIgnoreCase(vdiServType)){
										if(vdiHosts.contains(hwIP)|| isHostnameExist(vdiHosts, changedAgentNick) || (disableVDIComps != null && disableVDIComps.contains(agentNickName))){
											System.out.println(" [EgDiscoveryManager] Citrix XenServer - VDI "+hwIP+" is in Managed component or "+agentNickName+" is in disabled list ");
											isHostExists = true;
										}
										if(autoIpNameCheck && disableVDIKeys != null && disableVDIKeys.contains(hwIP)){
											System.out.println(" [EgDiscoveryManager] Citrix XenServer - VDI "+hwIP+"\tis in disabled list ");
											continue;
										}
									}
									//if component already present then only its discovery parameters are updated
									if(!isHostExists) {
										// Under DHCP, components are keyed by hostname, so entries
										// whose IP or nick is still a raw IP are not recorded.
										if((isDHCP) && (servicesInfo.isIP(hwIP) || servicesInfo.isIP(nickName))) {
											System.out.println(" [EgDiscoveryManager] ctxXenPoolDiscovery isDHCP is true. Type["+discoverServerType+"] IP["+hwIP+"] and Nickname["+nickName+"]");
											continue;
										}						
										String entryKey = "#New|"+discoverServerType+":"+nickName+":NULL";
										String value = discoverServerType+","+hwIP+","+nickName+",NULL,no";
										boolean isAdd = !discinfo.isCompAlreadyExist(discoverServerType, nickName+":NULL",false);
										if(isAdd) {
											// With automanage off, every new component is written
											// to eg_discover.ini as a "#New|" entry. With it on,
											// hosts matching the discovery pattern are queued in
											// discoveredComponentStack instead of being written.
											if(automanage.equalsIgnoreCase("n") || automanage.equalsIgnoreCase("no") || 
													automanage.equalsIgnoreCase("false")){ //to add components into eg_discover.ini
												discover.setValue(discoverServerType,entryKey,value);
												delInfo.setDiscoveryTime(discoverServerType+":"+nickName+":NULL");
												delInfo.setDiscoveryDetails(discoverServerType+":"+nickName+":NULL", "Manager", "-", listed_egs, "-");
												needToSave = true;
											}else {
												if (lc.isHostMatchesDiscoveryPatten(nickName)){
													// The stack is keyed by component type and holds
													// "type:nick:NULL=value" lines.
													ArrayList al = (ArrayList)discoveredComponentStack.get(discoverServerType); 
													if(al == null){
														al = new ArrayList();
														al.add(discoverServerType+":"+nickName+":NULL"+"="+value);
													}else {
														al.add(discoverServerType+":"+nickName+":NULL"+"="+value);
													}
													// Putting the list back is required when the list
													// was just created.
													discoveredComponentStack.put(discoverServerType, al);
												}else {
													discover.setValue(discoverServerType,entryKey,value);
													delInfo.setDiscoveryTime(discoverServerType+":"+nickName+":NULL");
													delInfo.setDiscoveryDetails(discoverServerType+":"+nickName+":NULL", "Manager", "-", listed_egs, "-");
													needToSave = true;
												}											
											}
										}
										
										String VirtualServergname = discoverServerType+":"+nickName+":NULL";
										String ctxfileProp = discoverServerType+","+hwIP+","+nickName+",NULL";
										// The pool mapping is written for every host not already
										// managed, even when isAdd is false. The automanage rules
										// above apply here too.
										if(automanage.equalsIgnoreCase("n") || automanage.equalsIgnoreCase("no") || 
												automanage.equalsIgnoreCase("false")){ //to add components into ini
											ctxMapping.setValue(ctx_PollIP, VirtualServergname, ctxfileProp);
											needToSave = true;
										}else {
											if (lc.isHostMatchesDiscoveryPatten(nickName)){
												ArrayList al = (ArrayList)virtualServersMappingStack.get(discoverServerType); 
												// Queued mapping lines look like
												// "pollIP|#|type:nick:NULL=type,ip,nick,NULL".
												String stackValue = ctx_PollIP + "|#|" + VirtualServergname+"="+ctxfileProp;
												if(al == null){
													al = new ArrayList();
													al.add(stackValue);
												}else {
													al.add(stackValue);
												}
												virtualServersMappingStack.put(discoverServerType, al);
											}else {
												ctxMapping.setValue(ctx_PollIP, VirtualServergname, ctxfileProp);
												needToSave = true;
											}
										}

										//store the discovery parameters of the component in eg_discoveryParams.ini
										if(discParamOK) {
											if(VirtualServergname.startsWith("#New|")||VirtualServergname.startsWith("#Unmanage|")) {
												VirtualServergname = VirtualServergname.substring(VirtualServergname.indexOf("|")+1);
											}
											discParams.setValue(discoverServerType, VirtualServergname, paramValue);
										}
									}
									else {
										updateDiscoverParamIni(discoverServerType, discParams, hwIP, paramValue);
									}
								}
							}
							if(previousVirtulaServers != null && previousVirtulaServers.size() > 0) {
								removeDeletedVirtualServers(previousVirtulaServers, ctx_PollIP,ctxAPIFileName);
							}
						}
					}
				}
				// eg_discover.ini and the mapping file are saved only if something was written to
				// them. Parameters are saved every time, since existing hosts update them too.
				if(needToSave) {
					discover.saveFile();
					ctxMapping.saveFile();
				}
				discParams.saveFile();
				// Instances from EgConfigFilesSync.getInstance are released once saving is done.
				EgConfigFilesSync.releaseInstance(discParams);
				EgConfigFilesSync.releaseInstance(discover);
				EgConfigFilesSync.releaseInstance(ctxMapping);
			}			
		}
		else{
			System.out.println("EgDiscoveryManager - CtxXenPoolDiscovery - No IPs configured/found for discovery");
		}
	}

	public void xtremIoDiscovery(){
		String discType = "EMC_XtremIO_4x";
		String EGServiceIniLoc = EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini";
		IniFile egServices = new IniFile(EGServiceIniLoc);
		String propName[] = egServices.getVariables(discType);
		String propVal[] = new String[0];
		
		if(propName != null){
			int length = propName.length;
			propVal = new String[length];
			Vector propValStr = egServices.getAllValues(discType);
			for(int i = 0; i<length; i++){
				String key = propName[i];
				// Values are matched to names by position, so this relies on getAllValues
				// returning them in the same order as getVariables.
				propVal[i] = (String)propValStr.get(i);
			}
		}else{
			System.out.println("EgDiscoveyManager - EmcXtremIoDiscovery - No IPs configured/found for discovery");
			return;
		}
		
		
		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
		final ArrayList EgBxIps = new ArrayList();
		EgBxIps.add(specsInfo.getEGServer());
		
		String componentType = "EMC_XtremIO_4x";
		
		EgDiscInfo discInfo = new EgDiscInfo("manager");
		EgServicesInfo servicesInfo = new EgServicesInfo("manager");
		final ArrayList currentIps = discInfo.getAllIpsOfType(componentType);
		final Hashtable ipNickMap = discInfo.getIpNickMap();
		final Hashtable nickIpMap = discInfo.getAllNicksIpMap();
		String discoveryType = servicesInfo.getDiscoveryType();
		boolean isDHCP = servicesInfo.isDHCPEnvironment();
		boolean isFQDN = servicesInfo.isNeedFullyQualifiedHostName();
		
		new EgDiscoveryManager();
		
		String egAutoManage = egServices.getValue("MISC_ARGS", "Automanage");
		if(egAutoManage == null || egAutoManage.length() == 0){
			egAutoManage = "no";
		}
		
		String rediscDisabled = egServices.getValue("MISC_ARGS", "RediscoverDeletedComponents"); 
		if(rediscDisabled == null || rediscDisabled.length() == 0){
			rediscDisabled = "No";
		}
		
		DiscoveryLicenseController controller = new DiscoveryLicenseController();
		final ArrayList disabledIps = new ArrayList();
		final ArrayList disabledNicks = new ArrayList();
		String egDisableIniFile = EgInstallInfo.getInstallDir()+"/manager/config/eg_disable.ini";
		IniFile egDisbale = new IniFile(egDisableIniFile);
		String[] deletedComp = egDisbale.getLinesUnderSubject("Deleted_Servers");
		String deleteComp = null;
				
		
		if(deletedComp != null){
			for(int k=0;k<deletedComp.length;k++){
				final HashMap tempHash = stringSeperator(deletedComp[k]);
				final String ipAddress = (String)tempHash.get("ipAddress");
				deleteComp = (String)tempHash.get("compName");
				final String nickName = (String)tempHash.get("nickName");
				// Deleted components block rediscovery only when RediscoverDeletedComponents is
				// "no" or "false". An empty or missing setting defaults to "No", which blocks
				// them.
				if(rediscDisabled.equalsIgnoreCase("no") || rediscDisabled.equalsIgnoreCase("false")){
					if(deleteComp.equals(componentType)){
						if(!disabledIps.contains(ipAddress)){
							disabledIps.add(ipAddress);
						}
						if(!disabledNicks.contains(nickName)){
							disabledNicks.add(nickName);
						}
					}
				}
			}
		}
		
		String nickName = "";
		if(propName != null){
			String discoveredFile = EgInstallInfo.getInstallDir()+"/manager/config/eg_discover.ini";
			IniFile discoveredIni = EgConfigFilesSync.getInstance(discoveredFile);
			
			boolean createAI = false;
			String acComponetFile = EgInstallInfo.getInstallDir()+"/manager/config/eg_storagemapping.ini";
			IniFile acComponentIni = EgConfigFilesSync.getInstance(acComponetFile);
			
			String discoveryParamFile = EgInstallInfo.getInstallDir()+"/manager/config/eg_discoveryParams.ini";
			IniFile discoveryParamIni = EgConfigFilesSync.getInstance(discoveryParamFile, true);
			String mappingFileHeader = "XTREMIO_XMS";
			
			
			for(int i=0; i<propName.length;i++){
				String propName1 = propName[i];
				String reqdinfo = propVal[i];
								
				String XMS = propName1;
				// Each XMS entry has the form ssl#user#password#status. A status of exactly "No"
				// skips that XMS entirely.
				ArrayList parsedValues =  myTokenizer(reqdinfo,"#");
				String ssl = (String)parsedValues.get(0);
				String userName = (String)parsedValues.get(1);
				String passWord = (String)parsedValues.get(2);
				String status = (String)parsedValues.get(3);
				
				
				EMCXIOClusterDiscovery xtremIoMgr;
				ArrayList EGArgList;
				if(!status.equals("No")){	
					// The password is stored encrypted and is decrypted only for the API call. It
					// is encrypted again below, so the collector arguments carry the encrypted
					// form.
					passWord = EgCrypt.decrypt(passWord);
					xtremIoMgr = new EMCXIOClusterDiscovery(XMS,userName, passWord, ssl);
					EGArgList = xtremIoMgr.executeAPIRequest();
					Hashtable discoverdServs = new Hashtable();
					// Element 1 of the result holds the nickname-to-IP table. A null result or one
					// with fewer than two elements leaves an empty table, and nothing is
					// discovered.
					if(EGArgList!= null && EGArgList.size() > 1){
						discoverdServs = (Hashtable)EGArgList.get(1);	
					}
					
					System.out.println("EgDiscMgr XtremIO Disc discoverdServs:"+ discoverdServs);
					if(discoverdServs != null){
						boolean pathRequired = false;
						String _xtremIoInfoParam="";
						if(userName!=null&& userName.length()>0 && passWord!=null&& passWord.length()>0 && ssl!=null&& ssl.length()>0){
							pathRequired = true; //if user, passwd and ssl parameters has values, then run the collector with the parameter.
							passWord = EgCrypt.encrypt(passWord);
							_xtremIoInfoParam = "-XtremIO_user "+ userName +" -XtremIO_password "+ passWord +" -ssl "+ ssl;
						}
						
						if(discoverdServs.size() != 0){
						for(Iterator iter = discoverdServs.keySet().iterator(); iter.hasNext();){
							nickName = iter.next().toString();									
							String ip = (String)discoverdServs.get(nickName);
							// Addresses containing a colon are skipped and never discovered.
							if(ip.indexOf(":") > -1){ 
								continue;
							}
							else{
								// Clusters that are already managed, or whose nickname is in the
								// disabled list, only get their collector parameters refreshed.
								// They are never queued or mapped again.
								if(currentIps.contains(ip) || isHostnameExist(currentIps, nickName) || (disabledNicks != null && disabledNicks.contains(nickName))){
									System.out.println(" [EgDiscoveryManager] XtremIODiscovery "+ip+" is in managed component or "+nickName+" is in disabled list ");
									updateDiscoverParamIni(discType, discoveryParamIni, ip, _xtremIoInfoParam);
									continue;
								}
								// This is off by default, so a deleted IP alone does not block
								// rediscovery.
								if(autoIpNameCheck){
									if(disabledIps != null && disabledIps.contains(ip)){
										System.out.println(" [EgDiscoveryManager] XtremIO  "+ip+"\tis in disabled list ");
										continue;
									}
								}
								
								if(ipNickMap.containsKey(ip)){
									String tempNickName = (String)ipNickMap.get(ip);
									nickName = tempNickName;
									// A known nickname is cut at its first colon, so "name:port"
									// becomes "name".
									if(tempNickName.length() >0 && tempNickName.indexOf(":") > -1){
										nickName = tempNickName.substring(0,tempNickName.indexOf(":"));
									}
								}
								// With DNS discovery and no FQDN requirement, a hostname keeps
								// only its first label, so "xms1.corp.local" becomes "xms1". IP
								// addresses are left whole.
								if(discoveryType.equalsIgnoreCase("DNS")){
									if(!isFQDN){
										if(!servicesInfo.isIP(nickName)){
											if(nickName.indexOf(".") > - 1){
												nickName = nickName.substring(0, nickName.indexOf("."));
											}
										}
									} 
								}
								
								// In DHCP mode the nickname stands in for the IP. The check
								// further down drops the cluster if either value is still a plain
								// IP.
								if(isDHCP){
									ip = nickName;
								}
								
								
								//restrict length of componentName to 32
								if(nickName != null && nickName.length() > 32){
									// A dot left at the end after truncation is dropped, so a
									// 33-character name whose 32nd character is "." ends up 31
									// characters long.
									nickName = nickName.substring(0, 32);
									if(nickName.endsWith(".")){
										nickName = nickName.substring(0, nickName.lastIndexOf("."));
									}
								}
								
								String tempNick = discInfo.getValidNick(nickName);									
								// An IP already recorded for this nickname takes precedence over
								// the discovered one.
								String tempIp = (String)nickIpMap.get(tempNick);
								if(tempIp != null){
									ip = tempIp;
								} 
								
								
								if(isDHCP && (servicesInfo.isIP(ip) || servicesInfo.isIP(tempNick))){							
									System.out.println(" [EgDiscoveryManager] xtremIoDiscovery isDHCP is true. Type["+componentType+"] IP["+ip+"] and Nickname["+tempNick+"]");
									continue;
								}
								
								String key = "#New|"+componentType+":"+tempNick+":"+ "NULL";					
								String value = componentType+ "," + ip + "," + tempNick + "," + "NULL" + "," + "no";
									
													
								
								boolean newComponent = !(discInfo.isCompAlreadyExist(componentType, tempNick+":"+"NULL", false));		
								
								if(newComponent){
									// If auto-manage is on and the host matches the discovery
									// pattern, the component is held in discoveredComponentStack
									// and not written to eg_discover.ini. Otherwise it is written
									// out as "#New|" together with its discovery details.
									if(!egAutoManage.equalsIgnoreCase("n") && !egAutoManage.equalsIgnoreCase("no") && !egAutoManage.equalsIgnoreCase("false")){
										if(controller.isHostMatchesDiscoveryPatten(tempNick)){
											ArrayList tempStack = (ArrayList)discoveredComponentStack.get(componentType);
											if(tempStack == null){
												tempStack = new ArrayList();
												tempStack.add(componentType+":"+tempNick+":"+ "NULL"+"="+value);
											}else{
												tempStack.add(componentType+":"+tempNick+":"+ "NULL"+"="+value);
											}
											discoveredComponentStack.put(componentType, tempStack);
										}else{
											discoveredIni.setValue(componentType, key, value);
											delInfo.setDiscoveryTime(componentType+":"+tempNick+":"+ "NULL");
											delInfo.setDiscoveryDetails(componentType+":"+tempNick+":"+ "NULL", "Manager", "-", EgBxIps, "-");
										}
									}else{
										discoveredIni.setValue(componentType, key, value);
										delInfo.setDiscoveryTime(componentType+":"+tempNick+":"+ "NULL");
										delInfo.setDiscoveryDetails(componentType+":"+tempNick+":"+ "NULL", "Manager", "-", EgBxIps, "-");
									}
								}
								
								// The storage mapping is written for every cluster that reaches
								// this point, new or existing, under section "XTREMIO_XMS#<XMS>".
								key = componentType+":"+tempNick+":"+ "NULL";
								value = componentType+ "," + ip + "," + tempNick + "," + "NULL" ;
								acComponentIni.setValue(mappingFileHeader+"#"+XMS, key, value);
								
								createAI = true;
								if(pathRequired && _xtremIoInfoParam != null && _xtremIoInfoParam.length() > 0){
									if(key.startsWith("#New|") || key.startsWith("#Unmanage|")){
										key = key.substring(key.indexOf("|")+1);
									}
									discoveryParamIni.setValue(discType, key, _xtremIoInfoParam);
								}
							}
						}
						}else{
							System.out.println(" [EgDiscoveryManager] XtremIODiscovery - No clusters discovered, so continue. XMS  ="+ XMS);
						}
					}
				}
			}
			
			// eg_discover.ini and eg_storagemapping.ini are saved only if at least one cluster was
			// mapped. The params file is always saved, and all three instances are released either
			// way.
			if(createAI){
				discoveredIni.saveFile();
				acComponentIni.saveFile();
			}
			discoveryParamIni.saveFile();
			EgConfigFilesSync.releaseInstance(discoveryParamIni);
			EgConfigFilesSync.releaseInstance(discoveredIni);
			
			EgConfigFilesSync.releaseInstance(acComponentIni);
		}
	}

	/**
	 * This function read the detail of RHEV hypervisor info (credential info from eg_services.ini). 
	 * After discover the all the virtual machine (virtualservers/rhel) it will store in HashTable and from the HashTable
	 * Data will be copied to eg_discover.ini file. 
	 */
	public static void getRHEVDiscovery(){
		
		String  RHEV_SEC_NAME = "RHEV";
		
		String  RHEV_COMP_NAME = "Redhat_linux_hpv";
		String  VDI_COMP_NAME = "Redhat_linux_vdi";
		String  RHEL_COMP_NAME = "Redhat_linux_mgr";
		
		IniFile servicesfile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini");
		String[] servicesNames = servicesfile.getVariables(RHEV_SEC_NAME);

		// if there is no rhev info in services file then just return;
		if ( servicesNames == null || servicesNames.length == 0 )
			return;

		EgSpecsInfo specsinfo = new EgSpecsInfo("manager");
		ArrayList agentList = new ArrayList();
		agentList.add(specsinfo.getEGServer());

		ArrayList discohostList = new ArrayList();
		ArrayList discousernameList = new ArrayList();
		ArrayList discouserpwdList = new ArrayList();
		ArrayList discousesslList = new ArrayList();
		ArrayList discoflagList = new ArrayList();
		ArrayList discouportList = new ArrayList();
		ArrayList discodomainList = new ArrayList();

		Vector AllValues = servicesfile.getAllValues(RHEV_SEC_NAME);

		for (int i = 0; i < servicesNames.length; i++) {
			
			// Each value is read as ssl#user#password#flag#port#domain, by position. A value with
			// fewer than six tokens throws here and aborts the whole run. Values are paired with
			// servicesNames by index, so both must come from the same RHEV section in the same
			// order.
			ArrayList stToken = myTokenizer((String) AllValues.get(i), "#");
			String sslc         = (String)stToken.get(0);
			String username     = (String)stToken.get(1);
			String password     = (String)stToken.get(2);
			String discoverFlag = (String)stToken.get(3);
			String port         = (String)stToken.get(4);
			String domain       = (String)stToken.get(5);
			// The services file holds the password encrypted. The plain copy is kept for
			// connecting, and it is encrypted again at 173 for the argument strings.
			String decodePassword = EgCrypt.decrypt(password);

			discohostList.add(servicesNames[i]);
			discousernameList.add(username);
			discouserpwdList.add(decodePassword);
			discousesslList.add(sslc);
			discoflagList.add(discoverFlag);
			discouportList.add(port);
			discodomainList.add(domain);
		}

		IniFile discoverfile = new IniFile(EgInstallInfo.getInstallDir()+ "/manager/config/eg_discover.ini", true);
		IniFile mappingfile = new IniFile(EgInstallInfo.getInstallDir()+ "/manager/config/eg_rhevmapping.ini", true);
		EgDiscInfo discinfo = new EgDiscInfo ( "manager" );
		ArrayList allHypervisorIps = discinfo.getAllIpsOfType( RHEV_COMP_NAME );

		ArrayList allVdiIps = discinfo.getAllIpsOfType( VDI_COMP_NAME );
		ArrayList allRhelIps = discinfo.getAllIpsOfType( RHEL_COMP_NAME );

		Hashtable ipNickMap = discinfo.getIpNickMap();
		EgDiscoveryManager discover  = new EgDiscoveryManager();
		EgServicesInfo servicesInfo = new EgServicesInfo("manager");

		String discoveryType = servicesInfo.getDiscoveryType();
		boolean isDHCP = servicesInfo.isDHCPEnvironment();
		boolean needFullyQualifiedHostName = servicesInfo.isNeedFullyQualifiedHostName();

		// getting all the entries of agent config.
		Hashtable agentConfig = discinfo.getAllNicksIpMap();
		
		ArrayList disabledRHellist = new ArrayList();
		ArrayList disabledVDIList = new ArrayList();
		
		ArrayList disabledRHeliplist = new ArrayList();
		ArrayList disabledVDIiplist = new ArrayList();
		ArrayList disabledMgrList = new ArrayList();
		ArrayList disabledMgrIpList = new ArrayList();
		String newDiscPrefix = "#New|";
		boolean isDiscoveredNewComp = false;

		String Automanage = servicesfile.getValue("MISC_ARGS",
				"Automanage");// get the value of the Automanage from eg_services.ini 
		if (Automanage == null || Automanage.length() == 0)
			Automanage = "no";

		String resetDiscovery = servicesfile.getValue("MISC_ARGS", "RediscoverDeletedComponents");
		if(resetDiscovery == null || resetDiscovery.length() == 0)
			resetDiscovery = "No";
		
		DiscoveryLicenseController controller = new DiscoveryLicenseController();
		
		//reading all the disabled host list
		IniFile dirIni = new IniFile(EgInstallInfo.getInstallDir()+ "/manager/config/eg_disable.ini");
		String deletedComp[] = dirIni.getVariables("Deleted_Servers");
		Vector compNames = (Vector)dirIni.getAllValues("Deleted_Servers");
		// Deleted entries are honoured only when the name and value counts match, because they are
		// paired by index. On a mismatch, nothing is treated as disabled.
		if(deletedComp != null && compNames != null && deletedComp.length == compNames.size()){
			for(int j=0; j < deletedComp.length; j++){
				String compName = deletedComp[j];
				
				String deletedHostName = (String) compNames.get(j);
				if(!(deletedHostName == null || deletedHostName.trim().equals(""))){
					StringTokenizer st = new StringTokenizer(deletedHostName, ",");
					// The value is comma-separated as type,nick,ip,... and needs more than four
					// tokens. Only the first three are used.
					if(st.countTokens() > 4){
						String compType = st.nextToken();
						String nickName = st.nextToken();
						String deletedHostIp = st.nextToken();
						// With RediscoverDeletedComponents set to anything but no or false, the
						// disabled lists stay empty, so deleted components are offered again.
						if(resetDiscovery.equalsIgnoreCase("no") || resetDiscovery.equalsIgnoreCase("false")){
							if(compType.equals(RHEV_COMP_NAME)){
								if(!disabledRHellist.contains(nickName)){
									disabledRHellist.add(nickName);
								}
								if(!disabledRHeliplist.contains(deletedHostIp)){
									disabledRHeliplist.add(deletedHostIp);
								}
							}
							if(compType.equals(VDI_COMP_NAME)){
								if(!disabledVDIList.contains(nickName)){
									disabledVDIList.add(nickName);
								}
								if(!disabledVDIiplist.contains(deletedHostIp)){
									disabledVDIiplist.add(deletedHostIp);
								}
							}
							if(compType.equals(RHEL_COMP_NAME)){
								if(!disabledMgrList.contains(nickName)){
									disabledMgrList.add(nickName);
								}
								if(!disabledMgrIpList.contains(nickName)){
									disabledMgrIpList.add(deletedHostIp);
								}
							}
						}
					}
				}
			}
		}
		
		IniFile discoverParamIni = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_discoveryParams.ini", true);
		for (int hostCount = 0; hostCount < discohostList.size(); hostCount++) {
			// entries whose flag is "No" are skipped
			if(!((String) discoflagList.get(hostCount)).equals("No")){
				String ipH = (String) discohostList.get(hostCount); // host
				String userNameH = (String) discousernameList.get(hostCount); // username
				String passwordH = (String) discouserpwdList.get(hostCount); // password 
				String constantPasswordH = passwordH;
				passwordH = EgCrypt.encrypt(passwordH); 
				String domainH = (String) discodomainList.get(hostCount);
				String portH = (String) discouportList.get(hostCount);
				String isSSLH = (String) discousesslList.get(hostCount);
				
				boolean isSSL = false;
				int connectionPort = 8080;
				EgDiscInfo discInfo = new EgDiscInfo ( whoami );
				if ( isSSLH != null && ( isSSLH.equalsIgnoreCase("Yes") || isSSLH.equalsIgnoreCase("True")) ){
					isSSL = true;
					connectionPort = 8443;
				}
				try{
					// A parseable port always wins over the SSL default. A missing or bad port
					// falls back to 8443 with SSL and 8080 without. For example, ssl "Yes" with
					// port "abc" gives 8443, and ssl "No" with port "9000" gives 9000.
					connectionPort =Integer.parseInt(portH.trim());
				}catch(Exception ex){
					if ( isSSL )
						connectionPort = 8443;
					else
						connectionPort = 8080;
				}
				
				boolean isRHELParamAvailable = false;
				String rhelMgrArgs = "";
				String VSARHELManagerArgs = "";
				// The password checked here is already encrypted. All four fields must be
				// non-empty, or no parameter strings are written for this host's components.
				if (ipH != null && ipH.length() > 0 && userNameH != null
						&& userNameH.length() > 0 && passwordH != null
						&& passwordH.length() > 0 && domainH != null
						&& domainH.length() > 0) {
					isRHELParamAvailable = true;
					
					// rhelMgrArgs goes to the hypervisor and VDI entries. VSARHELManagerArgs goes
					// to the manager entry built after the loop.
					rhelMgrArgs = "-Rhel_mgr_host " + ipH 
							+ " -Rhel_mgr_user " + userNameH
							+ " -Rhel_mgr_password " + passwordH
							+ " -Rhel_mgr_domain " + domainH
							+ " -Rhel_mgr_port " +  connectionPort
							+ " -ssl " + isSSLH;
				
					VSARHELManagerArgs =  "-Rhel_manager_user "  + userNameH
					  + " -Rhel_manager_password "  + passwordH
					  + " -Rhel_manager_domain "    + domainH
					  + " -port "                   + connectionPort ;
				}
				
				String domainName = "";
				String IpAddress = "";
				
				// An address is reverse-resolved to its short name, so a lookup result of a.b.c
				// gives a. If the lookup returns an address, the address itself is used as the
				// name.
				if (discover.isIpAddress(ipH)) {
					domainName = discover.getHostName(ipH);
					if (!discover.isIpAddress(domainName)) {
						if ( domainName != null && domainName.length() > 0 ){
							StringTokenizer st = new StringTokenizer ( domainName, "." );
							if ( st != null && st.countTokens() > 0 )
								domainName = st.nextToken();
						}
					}else
						domainName = ipH;
					IpAddress = ipH;
				} else {
					// the resolved address is not used; the configured host stays the address
					getIpAddress(ipH); 
					domainName = ipH;
					IpAddress = ipH;
				}
				
				String hostName = "";
				// hostName stays empty when the name is an address, so the managed-host name check
				// at 545 then matches nothing by name.
				if (!discover.isIpAddress(domainName))
					hostName = domainName;

				RHEVHypervisorDiscovery rhevdis = new RHEVHypervisorDiscovery();
				Hashtable rhevvirtualsystemstable = rhevdis.getRHEVHypervisorInfo(ipH,userNameH,constantPasswordH,domainH,connectionPort,isSSL);
				// A failed connection skips this host entirely. No entries are written, and its
				// previous mapping is not checked for deleted machines.
				if(!rhevdis.isConnected() ){
					System.out.println("[EgDiscoveryManager]  Connection failed for RHEV Hypervisor Server. So Continue" );
					continue;
				}
				
				if(rhevvirtualsystemstable != null){
					String virtulaMappingName = "eg_rhevmapping.ini";
					// The earlier mapping for this host is read before discovery so that machines
					// no longer reported can be removed at 613.
					Hashtable previousVSANickNames = getPreviousVirtulaServers(virtulaMappingName,ipH);
					Enumeration en = rhevvirtualsystemstable.keys();
					while (en.hasMoreElements()) {
						String keyString = (String) en.nextElement();
						ArrayList discoverTable = (ArrayList) rhevvirtualsystemstable.get(keyString);
						String nickNameVal = null;
						String portVal = null;
						// Each entry is expected as [ip, port]. Shorter lists are ignored.
						if ( discoverTable != null && discoverTable.size() >= 2 ){
							String systemIp = (String) discoverTable.get(0);
							portVal = (String) discoverTable.get(1);
							nickNameVal = systemIp;
							// In DNS mode the reported name becomes the nick. It is cut to the
							// short name unless fully qualified names are required, so vm1.a.b
							// becomes vm1.
							if(discoveryType.equalsIgnoreCase("DNS")){
								nickNameVal = keyString;
								if(!needFullyQualifiedHostName && !servicesInfo.isIP(nickNameVal)){
									int iposition = nickNameVal.indexOf(".");
									if(iposition > -1){
										nickNameVal = nickNameVal.substring(0, iposition);
									}
								}
							}
							// A colon would break the type:nick:port keys built below, so such
							// names are skipped.
							if(nickNameVal.indexOf(":")> -1 )
								continue;
							
							if (previousVSANickNames != null && previousVSANickNames.size()>0 && isAutoDeleteEnabled && isAPICompDeletionEnabled)
								checkIsAlreadyExists(RHEV_COMP_NAME, systemIp,nickNameVal, previousVSANickNames);
							// Under DHCP the address is replaced by the name, because addresses
							// may change between runs.
							if(isDHCP)
								systemIp = nickNameVal;
							/* check whether the host name lenght is greater than 32 or not if the nameHost length greater than 32 take the first 32 character only */
							if(nickNameVal != null && nickNameVal.length() > 32){
								nickNameVal = nickNameVal.substring(0, 32);
								if(nickNameVal.endsWith(".")){
									nickNameVal = nickNameVal.substring(0,nickNameVal.lastIndexOf("."));
								}
							}
							
							boolean isRheladd = true;
							
							// if the component already exists then updating the delinfo table with the discovered time.
							boolean rhevCompExist = discInfo.isCompAlreadyExist(RHEV_COMP_NAME,
													nickNameVal + ":" + portVal, false);
							
							// An existing component gets a fresh discovery time even when it is
							// not added again, which marks it as still present.
							if(rhevCompExist){
								delInfo.setDiscoveryTime(RHEV_COMP_NAME+":"+nickNameVal+":"+portVal);
							}
							
							if (!allHypervisorIps.contains(systemIp) && !isHostnameExist(allHypervisorIps, keyString)
									&& (disabledRHeliplist == null || disabledRHeliplist.contains(nickNameVal) || autoIpNameCheck)){
								if ((autoIpNameCheck && disabledRHellist != null && disabledRHellist.contains(systemIp))
										|| allHypervisorIps.contains(systemIp) || isHostnameExist(allHypervisorIps, keyString)
										|| (disabledRHeliplist != null && disabledRHeliplist.contains(nickNameVal))){
									System.out.println(" [EgDiscoveryManager] " + RHEV_COMP_NAME +" Ip : "
											+ systemIp + " or "  + nickNameVal + " is in Managed component Or in disabled list ");
									// This continue moves on to the next machine, so the VDI check
									// below is also skipped for this one.
									continue;
								}
							}else{
								System.out.println(" [EgDiscoveryManager] " + RHEV_COMP_NAME +" Ip : "
										+ systemIp + " or " + nickNameVal + " is in Managed component Or in disabled list ");
							}
							
							if(isRheladd){
								//getting valid nick name
								nickNameVal = discinfo.getValidNick(nickNameVal);
								
								//getting nickname ip from agent config table, if same nick preset for differnet ips, assigning different ips and agentconfig ips
								String agentIP = (String)agentConfig.get(nickNameVal);
								if(agentIP!= null)
									systemIp = agentIP;
								
								// Under DHCP, a machine still known only by an address cannot be
								// tracked by name, so it is not recorded.
								if (isDHCP && (servicesInfo.isIP(systemIp) || servicesInfo.isIP(nickNameVal))){
									System.out.println(" [EgDiscoveryManager] RHEVDiscovery isDHCP is true. Type[" + RHEV_COMP_NAME +"] IP["+systemIp+"] and Nickname["+nickNameVal+"]");
									continue;
								}
								
								// The "#New|" prefix marks discover-file keys as newly found.
								// Mapping and parameter keys are built without it.
								String tmp1 = newDiscPrefix + RHEV_COMP_NAME + ":" + nickNameVal + ":" + portVal;
								String value = RHEV_COMP_NAME + "," + systemIp + "," + nickNameVal + "," + portVal + ","+"no";
								
								// for auto discovery 
								boolean virtualMachineCanAdd = !discInfo.isCompAlreadyExist(RHEV_COMP_NAME,nickNameVal + ":" + portVal,false);
								System.out.println("[EgDiscoveryManager] rhev canUpdate is "+ virtualMachineCanAdd);
								// Only components not already configured are written, so repeated
								// runs add no duplicates.
								if (virtualMachineCanAdd) {
									// With Automanage off, candidates go to the discover file.
									// Otherwise, names matching the discovery pattern are queued
									// in the static stack for automatic management, and the rest
									// still go to the file.
									if((Automanage.equalsIgnoreCase("n") || Automanage.equalsIgnoreCase("no") || Automanage.equalsIgnoreCase("false"))){
										discoverfile.setValue(RHEV_COMP_NAME, tmp1, value);
										System.out.println("[EgDiscoveryManager] going to set the discovery time for the 1st time "+nickNameVal);
										delInfo.setDiscoveryTime(RHEV_COMP_NAME+":"+nickNameVal+":"+portVal);
										delInfo.setDiscoveryDetails(RHEV_COMP_NAME+ ":"+ nickNameVal + ":" + portVal, "Manager", "-", agentList, "-");

									}else{
										if(controller.isHostMatchesDiscoveryPatten(nickNameVal)){
											// The stacks are static and only appended to here, so
											// entries from every host and call accumulate as
											// "type:nick:port=value".
											ArrayList tempCompList = (ArrayList)discoveredComponentStack.get(RHEV_COMP_NAME);
											if(tempCompList == null){
												tempCompList = new ArrayList();
												tempCompList.add(RHEV_COMP_NAME + ":" + nickNameVal + ":" + portVal + "=" + value);
											}else{
												tempCompList.add(RHEV_COMP_NAME + ":" + nickNameVal + ":" + portVal + "=" + value);
											}
											
											discoveredComponentStack.put(RHEV_COMP_NAME, tempCompList);
										}else{
											discoverfile.setValue(RHEV_COMP_NAME, tmp1, value);
											delInfo.setDiscoveryTime(RHEV_COMP_NAME+":"+nickNameVal+":"+portVal);
											delInfo.setDiscoveryDetails(RHEV_COMP_NAME+ ":"+ nickNameVal + ":" + portVal, "Manager", "-", agentList, "-");
										}
									}
									String mappingSection = RHEV_COMP_NAME + ":" + nickNameVal + ":" + portVal;
									String mappingValue = RHEV_COMP_NAME + "," + systemIp + "," + nickNameVal + "," + portVal;
									
									if (Automanage.equalsIgnoreCase("n") || Automanage.equalsIgnoreCase("no") || Automanage.equalsIgnoreCase("false")){
										// The mapping section is the RHEV host, which ties each
										// machine back to the hypervisor manager that reported it.
										mappingfile.setValue(ipH, mappingSection, mappingValue);
									}else{
										if(controller.isHostMatchesDiscoveryPatten(nickNameVal)){
											ArrayList tempMappingList = (ArrayList)virtualServersMappingStack.get(RHEV_COMP_NAME);
											if(tempMappingList == null){
												tempMappingList = new ArrayList();
												// Queued mapping entries carry the RHEV host before
												// "|#|" so the section can be rebuilt when they are
												// applied.
												tempMappingList.add(ipH+"|#|"+mappingSection +"="+ mappingValue);
											}else{
												tempMappingList.add(ipH+"|#|"+mappingSection +"="+ mappingValue);
											}
											
											virtualServersMappingStack.put(RHEV_COMP_NAME, tempMappingList);
										}else{
											mappingfile.setValue(ipH, mappingSection, mappingValue);
										}
									}
									
									isDiscoveredNewComp = true;
									
									if(isRHELParamAvailable){
										if(mappingSection.startsWith(newDiscPrefix)){
											mappingSection = mappingSection.substring(mappingSection.indexOf("|")+1);
										}
										
										if(rhelMgrArgs != null && rhelMgrArgs.length()>0)
											discoverParamIni.setValue(RHEV_COMP_NAME, mappingSection, rhelMgrArgs);
									}
								}
							}else{
								// For a machine not added, only its stored discovery parameters
								// are updated.
								discover.updateDiscoverParamIni(RHEV_COMP_NAME, discoverParamIni, systemIp, rhelMgrArgs);
							}
							
							boolean isVDIadd = true;
							
							// if the component already exists then updating the delinfo table with the discovered time.
							boolean vdiCompExist = discInfo.isCompAlreadyExist(VDI_COMP_NAME,
													nickNameVal + ":" + portVal, false);
							
							if(vdiCompExist){
								delInfo.setDiscoveryTime(VDI_COMP_NAME+":"+nickNameVal+":"+portVal);
							}
							
							if(!allVdiIps.contains(systemIp) && !isHostnameExist(allVdiIps, keyString)
									&& (disabledVDIiplist == null || !disabledVDIiplist.contains(nickNameVal) || autoIpNameCheck)){
								if((autoIpNameCheck && disabledVDIList != null && disabledVDIList.contains(systemIp))
										|| allVdiIps.contains(systemIp)
										|| (disabledVDIiplist != null && disabledVDIiplist.contains(nickNameVal))){
									System.out.println(" [EgDiscoveryManager] vdi 2 "+VDI_COMP_NAME+" Ip : " + systemIp + " or "  + nickNameVal + " is in Managed component Or in disabled list so continue..");
									// This continue moves on to the next machine.
									continue;
								}
							}else{
								System.out.println(" [EgDiscoveryManager] vdi 1 " + VDI_COMP_NAME +" Ip : " + systemIp + " or "  + nickNameVal + " is in Managed component Or in disabled list ");
								isVDIadd = false;
							}
							
							if(isVDIadd){
								
								//getting valid nick name
								nickNameVal = discinfo.getValidNick(nickNameVal);
								
								String vdiAgentIP = (String)agentConfig.get(nickNameVal);
								if(vdiAgentIP!= null)
									systemIp = vdiAgentIP;
								
								String tmp1 = newDiscPrefix + VDI_COMP_NAME + ":" + nickNameVal + ":" + portVal;
								String value = VDI_COMP_NAME + "," + systemIp + "," + nickNameVal + "," + portVal + ","+"no";
								
								// for auto discovery 
								boolean utildiCanAdd = !discInfo.isCompAlreadyExist(VDI_COMP_NAME,nickNameVal + ":" + portVal,false);
	
								if (utildiCanAdd) {
									if((Automanage.equalsIgnoreCase("n") || Automanage.equalsIgnoreCase("no") || Automanage.equalsIgnoreCase("false"))){
										discoverfile.setValue(VDI_COMP_NAME, tmp1, value);

										delInfo.setDiscoveryTime(VDI_COMP_NAME+":"+nickNameVal+":"+portVal);
										delInfo.setDiscoveryDetails(VDI_COMP_NAME+ ":"+ nickNameVal + ":" + portVal, "Manager", "-", agentList, "-");

									}else{
										if(controller.isHostMatchesDiscoveryPatten(nickNameVal)){
											ArrayList tempCompList = (ArrayList)discoveredComponentStack.get(VDI_COMP_NAME);
											if(tempCompList == null){
												tempCompList = new ArrayList();
												tempCompList.add(VDI_COMP_NAME + ":" + nickNameVal + ":" + portVal + "=" + value);
											}else{
												tempCompList.add(VDI_COMP_NAME + ":" + nickNameVal + ":" + portVal + "=" + value);
											}
											
											discoveredComponentStack.put(VDI_COMP_NAME, tempCompList);
										}else{
											discoverfile.setValue(VDI_COMP_NAME, tmp1, value);

											delInfo.setDiscoveryTime(VDI_COMP_NAME+":"+nickNameVal+":"+portVal);
											delInfo.setDiscoveryDetails(VDI_COMP_NAME+ ":"+ nickNameVal + ":" + portVal, "Manager", "-", agentList, "-");
										}
									}
									
									String mappingSection = VDI_COMP_NAME + ":" + nickNameVal + ":" + portVal;
									String mappingValue = VDI_COMP_NAME + "," + systemIp + "," + nickNameVal + "," + portVal;
									
									if (Automanage.equalsIgnoreCase("n") || Automanage.equalsIgnoreCase("no") || Automanage.equalsIgnoreCase("false")){
										mappingfile.setValue(ipH, mappingSection, mappingValue);
									}else{
										if(controller.isHostMatchesDiscoveryPatten(nickNameVal)){ 
											ArrayList tempMappingList = (ArrayList)virtualServersMappingStack.get(VDI_COMP_NAME);
											if(tempMappingList == null){
												tempMappingList = new ArrayList();
												tempMappingList.add(ipH+"|#|"+mappingSection +"="+ mappingValue);
											}else{
												tempMappingList.add(ipH+"|#|"+mappingSection +"="+ mappingValue);
											}
											
											virtualServersMappingStack.put(VDI_COMP_NAME, tempMappingList);
										}else{
											mappingfile.setValue(ipH, mappingSection, mappingValue);
										}
									}
									
									isDiscoveredNewComp = true;
									
									if(isRHELParamAvailable){
										if(mappingSection.startsWith(newDiscPrefix)){
											mappingSection = mappingSection.substring(mappingSection.indexOf("|")+1);
										}
										
										if(rhelMgrArgs != null && rhelMgrArgs.length()>0)
											discoverParamIni.setValue(VDI_COMP_NAME, mappingSection, rhelMgrArgs);
									}
								}
								
							}else{
								discover.updateDiscoverParamIni(VDI_COMP_NAME, discoverParamIni, systemIp, rhelMgrArgs);
							}
						}
					}
					// After all machines, one manager entry is built for the RHEV host itself,
					// keyed by its nick and the connection port.
					String keyValue = "";
					
					if (keyValue != null && keyValue.length() != 0) {
						keyValue = IpAddress;
					} else {
						// A map value in the form nick:port is cut to the part before the colon.
						keyValue = (String) ipNickMap.get(IpAddress);
						if (keyValue != null) {
							int colonPos = keyValue.indexOf(":");
							if (colonPos >= 0) {
								keyValue = keyValue.substring(0, colonPos);
							}
						}
					}
					
					// DNS mode replaces the looked-up nick with the short domain name, following
					// the same rules as for machines.
					if(discoveryType.equalsIgnoreCase("DNS")){
						keyValue = domainName;
						if(!needFullyQualifiedHostName && !servicesInfo.isIP(keyValue)){
							int iposition = keyValue.indexOf(".");
							if(iposition > -1){
								keyValue = keyValue.substring(0, iposition);
							}
						}
					}
					
					if(isDHCP)
						IpAddress = keyValue;
					
					/* check whether the host name lenght is greater than 32 or not if the nameHost length greater than 32 take the first 32 character only */
					if(keyValue != null && keyValue.length() > 32){
						keyValue = keyValue.substring(0, 32);
						if(keyValue.endsWith(".")){
							keyValue = keyValue.substring(0,keyValue.lastIndexOf("."));
						}
					} 
					
					keyValue = discinfo.getValidNick(keyValue);
					//getting nickname ip from agent config table, if same nick preset for differnet ips, assigning different ips and agentconfig ips
					String agentIP = (String) agentConfig.get(keyValue);
					if(agentIP!= null)
						IpAddress = agentIP;
					
					boolean isRhelAdd = true;
					// The manager entry uses the connection port, not a machine port.
					boolean canupdaterhel = discInfo.isCompAlreadyExist(RHEL_COMP_NAME, keyValue+":"+connectionPort, false);
					System.out.println("[EgDiscoveryManager] canupdaterhel is "+canupdaterhel);

					// if the component already exists then updating the delinfo table with the discovered time.
					if (canupdaterhel) {
						delInfo.setDiscoveryTime(RHEL_COMP_NAME+":"+keyValue+":"+connectionPort);
					}

					// A name containing a colon cannot form a type:nick:port key.
					if(domainName.indexOf(":")> -1 ){
						isRhelAdd = false;
					}
					
					if (allRhelIps.contains(IpAddress) || isHostnameExist(allRhelIps, hostName) || ((disabledMgrIpList != null && disabledMgrIpList.contains(domainName)))){
						System.out.println(" [EgDiscoveryManager] 1 "+RHEL_COMP_NAME+" " + IpAddress + " is in Managed component or "  + domainName + " is in disabled list ");
						isRhelAdd = false;
					}
					
					// For autoDiscovery
					if(autoIpNameCheck){
						if(disabledMgrList != null && disabledMgrList.contains(IpAddress)){
							System.out.println(" [EgDiscoveryManager] 2 "+RHEL_COMP_NAME+" " + IpAddress + "\tis in disabled list ");
							isRhelAdd = false;
						}
					}
					if(isRhelAdd){
		
						if (isDHCP && (servicesInfo.isIP(IpAddress) || servicesInfo.isIP(keyValue))){
							System.out.println(" [EgDiscoveryManager] RHEVDiscovery isDHCP is true. Type[" + RHEL_COMP_NAME + "] IP["+IpAddress+"] and Nickname["+keyValue+"]");
							// This continue skips to the next RHEV host, so deleted-machine
							// cleanup at 613 does not run for this host.
							continue;
						}
						
						String rhelSection = newDiscPrefix + RHEL_COMP_NAME + ":" + keyValue + ":" + connectionPort ;
						
						String rhelValue = RHEL_COMP_NAME + "," + IpAddress + "," + keyValue + "," + connectionPort + ","+"no";
						
						if (!discInfo.isCompAlreadyExist(RHEL_COMP_NAME, keyValue+":"+connectionPort, false)) {
							if ((Automanage.equalsIgnoreCase("n")
									|| Automanage.equalsIgnoreCase("no") || Automanage
									.equalsIgnoreCase("false"))){
								discoverfile.setValue(RHEL_COMP_NAME, rhelSection, rhelValue);
								
								delInfo.setDiscoveryTime(RHEL_COMP_NAME+":"+keyValue+":"+connectionPort);
								delInfo.setDiscoveryDetails(RHEL_COMP_NAME+ ":"+ keyValue + ":" + connectionPort, "Manager", "-", agentList, "-");

							}else{
								if(controller.isHostMatchesDiscoveryPatten(keyValue)){
									ArrayList tempCompList = (ArrayList)discoveredComponentStack.get(RHEL_COMP_NAME);
									if(tempCompList == null){
										tempCompList = new ArrayList();
										tempCompList.add(RHEL_COMP_NAME + ":" + keyValue + ":" + connectionPort + "=" + rhelValue);
									}else{
										tempCompList.add(RHEL_COMP_NAME + ":" + keyValue + ":" + connectionPort + "=" + rhelValue);
									}
									
									discoveredComponentStack.put(RHEL_COMP_NAME, tempCompList);
								}else{
									discoverfile.setValue(RHEL_COMP_NAME, rhelSection, rhelValue);
									
									delInfo.setDiscoveryTime(RHEL_COMP_NAME+":"+keyValue+":"+connectionPort);
									delInfo.setDiscoveryDetails(RHEL_COMP_NAME+ ":"+ keyValue + ":" + connectionPort, "Manager", "-", agentList, "-");

								}
							}
							
							// rhel parameters
							if(isRHELParamAvailable){
								if(rhelSection.startsWith(newDiscPrefix)){
									rhelSection = rhelSection.substring(rhelSection.indexOf("|")+1);
								}
								
								if(VSARHELManagerArgs != null && VSARHELManagerArgs.length()>0)
									discoverParamIni.setValue(RHEL_COMP_NAME, rhelSection, VSARHELManagerArgs);
							}
						}
						// The flag is set whenever the manager passes the checks, even if it
						// already existed, so the files are then saved.
						isDiscoveredNewComp = true;
					}else{
						discover.updateDiscoverParamIni(RHEL_COMP_NAME, discoverParamIni, IpAddress, VSARHELManagerArgs);
					}
					
					//checking delted components for virtualservers.
					if(previousVSANickNames != null && previousVSANickNames.size()>0)
						removeDeletedVirtualServers(previousVSANickNames, IpAddress, virtulaMappingName);
				}
			}
		}
		
		// The discover and mapping files are written only when something was found. The parameter
		// file is always saved, and all three are released.
		if (isDiscoveredNewComp){
			discoverfile.saveFile();
			mappingfile.saveFile();
		}

		discoverParamIni.saveFile();
		EgConfigFilesSync.releaseInstance(discoverParamIni);
		EgConfigFilesSync.releaseInstance(discoverfile);
		EgConfigFilesSync.releaseInstance(mappingfile);
	}

    public static void VirtualCenterDiscovery() {
        if (javaver.indexOf("1.3") > -1 || javaver.indexOf("1.4") > -1) {
            System.out.println(" [EgDiscoveryManager] VirtualCenterDiscovery java version is less than 1.4 so return");
            return;
        }
        String server = "VIRTUAL_CENTER";
        String egservices = "eg_services.ini";
        String path = EgInstallInfo.getInstallDir() + "/" + "manager" + "/config/";
        IniFile ini = new IniFile(path + egservices);
        String[] installed_virtual_centers = null;
        String manually_entered_virtual_center = "";
        if (vCDiscoverIP != null && vCDiscoverIP.length() > 0) {
            manually_entered_virtual_center = ini.getValue(server, vCDiscoverIP);
        } else {
            installed_virtual_centers = ini.getVariables(server);
        }
        ArrayList virtual_center = new ArrayList();
        ArrayList hosts = new ArrayList();
        ArrayList password = new ArrayList();
        ArrayList protocols = new ArrayList();
        ArrayList ssl_values = new ArrayList();
        ArrayList portArray = new ArrayList();

        String host_name = "";
        String username = "";
        String entered_password = "";
        String port = "";
        String protocl = "";
        if (installed_virtual_centers != null && installed_virtual_centers.length > 0) {
            for (int a = 0; a < installed_virtual_centers.length; a++) {
                String virtual_cent_details_separated_by_hash = ini.getValue(server, installed_virtual_centers[a]);
                ArrayList hash_separated_values = myTokenizer(virtual_cent_details_separated_by_hash, "#");
                String eg_protocol = (String) hash_separated_values.get(0);
                String ip_address_of_esx_vcenter = (String) hash_separated_values.get(1);
                if (ip_address_of_esx_vcenter.indexOf("~eGHash~") >= 0) {
                    ip_address_of_esx_vcenter = StringUtils.replace(ip_address_of_esx_vcenter, "~eGHash~", "#");
                }
                String password_of_esx_vcenter = (String) hash_separated_values.get(2);
                String ssl_value = (String) hash_separated_values.get(3);
                String port_number = (String) hash_separated_values.get(4);
                String decrypted_password = EgCrypt.decrypt(password_of_esx_vcenter);
                virtual_center.add(installed_virtual_centers[a]);
                hosts.add(ip_address_of_esx_vcenter);
                password.add(decrypted_password);
                protocols.add(eg_protocol);
                ssl_values.add(ssl_value);
                portArray.add(port_number);
            }
        }
        if (manually_entered_virtual_center != null && manually_entered_virtual_center.length() > 0) {
            virtual_center.add(vCDiscoverIP);
            StringTokenizer stk = new StringTokenizer(manually_entered_virtual_center, "#");
            if (stk.countTokens() > 0) {
                protocols.add(stk.nextToken());
                String ip_address_of_esx_vcenter = stk.nextToken();
                if (ip_address_of_esx_vcenter.indexOf("~eGHash~") >= 0) {
                    ip_address_of_esx_vcenter = StringUtils.replace(ip_address_of_esx_vcenter, "~eGHash~", "#");
                }
                hosts.add(ip_address_of_esx_vcenter);
                String password_of_esx_vcenter = stk.nextToken();
                String decrypted_password = EgCrypt.decrypt(password_of_esx_vcenter);
                password.add(decrypted_password);
                String ssl_value = stk.nextToken();
                ssl_values.add(ssl_value);
                String port_number = stk.nextToken();
                portArray.add(port_number);
            }
        }

        EgDiscInfo discinfo = new EgDiscInfo("manager");
        EgDiscoveryManager discmgr = new EgDiscoveryManager();
        IniFile eggroups = null;
        ArrayList groups = new ArrayList();
        ArrayList groups_screen_list = new ArrayList();
        Hashtable discover_vc_result = new Hashtable();
        Hashtable groups_ip_hash = null;

        EgServicesInfo info = new EgServicesInfo("manager");
        boolean conf_success = KillVcDiscoveryProcess();
        String memory = info.getVcDiscoverMem();
        if (memory == null || memory.length() == 0)
            memory = "256M";
        /* Rediscover Manually Deleted Servers */
        String mis_service = "MISC_ARGS";
        String rediscover_deleted_vmdissituations = "RediscoverDeletedComponents";
        String rediscover_deleted_vmdisks = ini.getValue(mis_service, rediscover_deleted_vmdissituations);
        if (rediscover_deleted_vmdisks == null || rediscover_deleted_vmdisks.length() == 0) {
            rediscover_deleted_vmdisks = "No";
        }
        /* Rediscover Manually Deleted Servers Ends */
        if (!conf_success) {
            return;
        }

        for (int i = 0; i < virtual_center.size(); i++) {
            String ip_address = "";
            String ip_aplha_numeric = "";
            String envowebport = "";
            String eno = "";
            String protocol = "";
            if (((String) ssl_values.get(i)).equals("No"))
                continue;
            ArrayList esxioList = new ArrayList();
            Hashtable ipnickmap = new Hashtable();
            String installdir = EgInstallInfo.getInstallDir();
            String osname = System.getProperty("os.name");
            String lowerCaseOSName = osname.toLowerCase();
            boolean isWin = false;
            String virtual_centername = (String) virtual_center.get(i);
            String user_name_of_vsphere = (String) hosts.get(i);
            String entered_password_for_vsphere = (String) password.get(i);
            String protocol_type = (String) protocols.get(i);
            String port_number = (String) portArray.get(i);
            String ipv6ValidatedAddress = IPV6Helper.getValidIPAddress(virtual_centername);
            if (lowerCaseOSName != null && (lowerCaseOSName.startsWith("win") || lowerCaseOSName.indexOf("win") >= 0
                    || lowerCaseOSName.indexOf("microsoft") >= 0)) {
                isWin = true;
            }
            String vCaddr = "";
            String classpathseparator = "";
            if (isWin) {
                classpathseparator = ";";
            } else
                classpathseparator = ":";
            String CommandStr = "";
            String jre_argument_string = "";
            if (javaver.compareTo("12.0") > 0) {
            		  if(f.exists()) {
                      	jre_argument_string = installdir+"/jre/bin/java -Xrs -Xmx"+memory ;
                      } else {
                      	jre_argument_string = javaHome+"/bin/java -Xrs -Xmx"+memory ;
                      }
            	

            } else if (javaver.compareTo("10.0") > 0) {
               		 if(f.exists()) {
                     	jre_argument_string = installdir+"/jre/bin/java -Xrs -Xmx"+memory + " --add-modules=java.xml.bind";
                     } else {
                     	jre_argument_string = javaHome+"/bin/java -Xrs -Xmx"+memory+ " --add-modules=java.xml.bind";
                     }
            } else {
            	if(f.exists()) {
                  	jre_argument_string = installdir+"/jre/bin/java -Xrs -Xmx"+memory ;
                  } else {
                  	jre_argument_string = javaHome+"/bin/java -Xrs -Xmx"+memory ;
                  }
            }
            if (isWin) {
                if ("True".equalsIgnoreCase(protocol_type)) {
                    CommandStr = jre_argument_string + " -cp " + installdir + "\\lib\\jaxb-api.jar"
                            + classpathseparator + installdir + "\\lib\\eg_manager.jar" + classpathseparator + installdir
                            + "\\lib\\jaxb-impl.jar" + classpathseparator + installdir + "\\lib\\vim25.jar"
                            + classpathseparator + installdir + "\\lib\\jaxrpc.jar" + classpathseparator + installdir
                            + "\\lib\\saaj.jar" + classpathseparator + installdir + "\\lib\\axis-a.jar" + classpathseparator
                            + installdir + "\\lib\\wsdl4j.jar" + classpathseparator + installdir + "\\lib\\dom4j.jar"
                            + classpathseparator + installdir + "\\lib\\dnsjava.jar"
                            + " com.eg.eGVCDiscovery https://" + ipv6ValidatedAddress + ":" + port_number + "/sdk/vimService \""
                            + user_name_of_vsphere + "\" \"" + entered_password_for_vsphere + "\"";
                } else {

                    CommandStr = jre_argument_string + " -cp " + installdir + "\\lib\\jaxb-api.jar" + classpathseparator
                            + installdir + "\\lib\\eg_manager.jar" + classpathseparator + installdir + "\\lib\\jaxb-impl.jar"
                            + classpathseparator + installdir + "\\lib\\vim25.jar" + classpathseparator + installdir
                            + "\\lib\\jaxrpc.jar" + classpathseparator + installdir + "\\lib\\saaj.jar" + classpathseparator
                            + installdir + "\\lib\\axis-a.jar" + classpathseparator + installdir + "\\lib\\wsdl4j.jar"
                            + classpathseparator + installdir + "\\lib\\dom4j.jar" + classpathseparator + installdir
                            + "\\lib\\dnsjava.jar" + " com.eg.eGVCDiscovery http://" + ipv6ValidatedAddress + ":"
                            + port_number + "/sdk/vimService \"" + user_name_of_vsphere + "\" \""
                            + entered_password_for_vsphere + "\"";
                }
            } else if ("True".equalsIgnoreCase(protocol_type)) {
                CommandStr = jre_argument_string + " -cp " + installdir + "/lib/jaxb-api.jar" + classpathseparator
                        + installdir + "/lib/eg_manager.jar" + classpathseparator + installdir + "/lib/jaxb-impl.jar"
                        + classpathseparator + installdir + "/lib/dom4j.jar" + classpathseparator + installdir
                        + "/lib/dnsjava.jar" + " com.eg.eGVCDiscovery https://" + ipv6ValidatedAddress + ":" + port_number
                        + "/sdk/vimService " + user_name_of_vsphere + " " + entered_password_for_vsphere;
            } else {
                CommandStr = jre_argument_string + " -cp " + installdir + "/lib/jaxb-api.jar" + classpathseparator
                        + installdir + "/lib/eg_manager.jar" + classpathseparator + installdir + "/lib/jaxb-impl.jar"
                        + classpathseparator + installdir + "/lib/dom4j.jar" + classpathseparator + installdir
                        + "/lib/dnsjava.jar" + " com.eg.eGVCDiscovery http://" + ipv6ValidatedAddress + ":" + port_number
                        + "/sdk/vimService " + user_name_of_vsphere + " " + entered_password_for_vsphere;
            }
            int connectionCount = 0;
            String ip_address_value = (String) virtual_center.get(i);
            int webPortNumber = 0;
            try {
                webPortNumber = Integer.parseInt(port_number);
            } catch (Exception ex) {
                webPortNumber = 0;
                ex.printStackTrace();
            }
            boolean attemptLimitExeed = false;
            int count = 0;
            boolean isExist = false;

            // Try up to five times to reach the web port of the virtual center
            do {
                isExist = discmgr.doesSocketExist(ip_address_value, webPortNumber);

                if (isExist) {
                    attemptLimitExeed = true;
                    ++count;
                } else if (!attemptLimitExeed) {
                    ++count;
                    if (count == 5) {
                        attemptLimitExeed = true;
                    }
                }
            } while (!attemptLimitExeed);
            System.out.println(" [EgDiscoveryManager]  VC  " + ip_address_value + "\tisExist  =" + isExist);
            if (isExist) {
                ip_address = "";
                ip_aplha_numeric = "";
                if (discmgr.isIpAddress(ip_address_value)) {
                    ip_address = ip_address_value;
                    String alphanumeric = discmgr.getHostName(ip_address);
                    if (discmgr.isIpAddress(alphanumeric)) { /* lookup gave no host name */
                        ip_aplha_numeric = ip_address;
                    } else {
                        ip_aplha_numeric = alphanumeric;
                        if (ip_aplha_numeric != null && ip_aplha_numeric.length() > 0) {
                            StringTokenizer st = new StringTokenizer(ip_aplha_numeric, ".");
                            if (st != null && st.countTokens() > 0)
                                ip_aplha_numeric = st.nextToken();
                        }
                    }
                } else if (IPV6Helper.validateIPV6(ip_address_value)) {
                    ip_aplha_numeric = IPV6Helper.getHostnameForIPV6(ip_address_value);
                    if (ip_aplha_numeric != null && ip_aplha_numeric.length() > 0) {
                        StringTokenizer st = new StringTokenizer(ip_aplha_numeric, ".");
                        if (st != null && st.countTokens() > 0)
                            ip_aplha_numeric = st.nextToken();
                    }
                } else {
                    ip_address = getIpAddress(ip_address_value);
                    ip_aplha_numeric = ip_address_value;
                }
                ArrayList Output = executeCommand(CommandStr);
                // Keep the password out of the log
                String loggedCommand = CommandStr;
                if (entered_password_for_vsphere != null && entered_password_for_vsphere.length() > 0) {
                    loggedCommand = loggedCommand.replace(entered_password_for_vsphere, "********");
                }
                System.out.println(" [EgDiscoveryManager] VirtualCenterDiscovery exec=>" + loggedCommand + " output ="
                        + Output);
                Hashtable result = parseOutput(Output);
                Hashtable virtual_center_info = new Hashtable();
                virtual_center_info.put("virtual_center", ip_address_value);
                virtual_center_info.put("Esx_user", user_name_of_vsphere);
                virtual_center_info.put("Esx_password", EgCrypt.encrypt(entered_password_for_vsphere));
                virtual_center_info.put("webPort", port_number);
                virtual_center_info.put("ssl", protocol_type);
                ArrayList esx_server_details = new ArrayList();
                esx_server_details.add(ip_address);
                esx_server_details.add(ip_aplha_numeric);
                esx_server_details.add(result);
                esx_server_details.add(virtual_center_info);
                discover_vc_result.put(ip_address_value, esx_server_details);
            }


        } /*
           * VC autodiscovery ends
           */
        if (discover_vc_result != null && discover_vc_result.size() != 0) {

            vCDependencyList = new ArrayList();
            IniFile deletedServers = new IniFile(
                    EgInstallInfo.getInstallDir() + "/" + "manager" + "/config/eg_disable.ini");
            String deletesection = "Deleted_Servers";
            String[] single_ips = deletedServers.getVariables(deletesection);
            Vector deletesection_values = deletedServers.getAllValues(deletesection);
            Enumeration virtual_esx_serverdetails = discover_vc_result.keys();
            while (virtual_esx_serverdetails.hasMoreElements()) {
                String virtual = (String) virtual_esx_serverdetails.nextElement();
                ArrayList esx_servers = (ArrayList) discover_vc_result.get(virtual);
                Hashtable esxservers = null;
                Hashtable connectionDetails = null;
                String virtualcenter_ipaddress = "";
                String virtualcenter_alphanum = "";
                if (esx_servers != null && esx_servers.size() >= 3) {
                    virtualcenter_ipaddress = (String) esx_servers.get(0);
                    virtualcenter_alphanum = (String) esx_servers.get(1);
                    esxservers = (Hashtable) esx_servers.get(2);
                    connectionDetails = (Hashtable) esx_servers.get(3);

                }
                if (esxservers != null && esxservers.size() > 0) {
                    String esxServerFile = "eg_vcmapping.ini";
                    Hashtable esxservtogroup = getPreviousVirtulaServers(esxServerFile, virtualcenter_ipaddress);
                    Enumeration egs = esxservers.keys();
                    while (egs.hasMoreElements()) {
                        String eg = (String) egs.nextElement();
                        Hashtable eg_details = (Hashtable) esxservers.get(eg);
                        if (single_ips != null && deletesection_values != null
                                && single_ips.length == deletesection_values.size()) {
                            int single_ips_length = single_ips.length;
                            for (int etree = 0; etree < single_ips_length; ++etree) {
                                String single_ip = single_ips[etree];
                                String single_ip_values = (String) deletesection_values.get(etree);
                                if (single_ip_values == null || single_ip_values.trim().equals("")) {

                                } else {
                                    StringTokenizer single_ip_st = new StringTokenizer(single_ip_values, ",");
                                    if (single_ip_st.countTokens() > 4) {
                                        String eggroup = single_ip_st.nextToken();
                                        String discoveredip = single_ip_st.nextToken();
                                        String discnickname = single_ip_st.nextToken();
                                        if (rediscover_deleted_vmdisks.equalsIgnoreCase("no")
                                                || rediscover_deleted_vmdisks.equalsIgnoreCase("false")) {
                                            if (eggroup.equals(eg) || eggroup.equalsIgnoreCase(server)) {
                                                if (!groups.contains(discoveredip))
                                                    groups.add(discoveredip);
                                                if (!groups_screen_list.contains(discnickname))
                                                    groups_screen_list.add(discnickname);
                                            }
                                        }
                                    }
                                }
                            }
                            ArrayList ip_gps_virtual_center = discinfo.getAllIpsOfType(eg);
                            ArrayList disc_ip_gps_virtual_center = discinfo.getAllUnmanagedIPsOfType(eg);
                            ArrayList my_own_ips = discinfo.getAllIpsOfType("Virtual_center");
                            ArrayList my_own_unmanaged_ips = discinfo.getAllUnmanagedIPsOfType("Virtual_center");
                            appendDiscovery(virtual, virtualcenter_ipaddress, virtualcenter_alphanum, eg,
                                    ip_gps_virtual_center, my_own_ips, eg_details, discinfo.getIpNickMap(), groups,
                                    groups_screen_list, esxservtogroup, connectionDetails);
                        }
                    }
                    if (esxservtogroup != null && esxservtogroup.size() > 0) {
                        removeDeletedVirtualServers(esxservtogroup, virtualcenter_ipaddress, esxServerFile);
                    }
                }
                else {
                    if (virtualcenter_ipaddress != null && virtualcenter_ipaddress.length() > 0 && virtual != null
                            && virtual.length() > 0) {
                        String eg = "";

                        if (single_ips != null && deletesection_values != null
                                && single_ips.length == deletesection_values.size()) {
                            int single_ips_length = single_ips.length;
                            for (int etree = 0; etree < single_ips_length; ++etree) {
                                String single_ip = single_ips[etree];
                                String single_ip_values = (String) deletesection_values.get(etree);
                                if (single_ip_values == null || single_ip_values.trim().equals("")) {

                                } else {
                                    StringTokenizer single_ip_st = new StringTokenizer(single_ip_values, ",");
                                    if (single_ip_st.countTokens() > 4) {
                                        String eggroup = single_ip_st.nextToken();
                                        String discoveredip = single_ip_st.nextToken();
                                        String discnickname = single_ip_st.nextToken();
                                        if (rediscover_deleted_vmdisks.equalsIgnoreCase("no")
                                                || rediscover_deleted_vmdisks.equalsIgnoreCase("false")) {
                                            if (eggroup.equals(eg) || eggroup.equalsIgnoreCase(server)) {
                                                if (!groups.contains(discoveredip))
                                                    groups.add(discoveredip);
                                                if (!groups_screen_list.contains(discnickname))
                                                    groups_screen_list.add(discnickname);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        ArrayList ip_gps_virtual_center = new ArrayList();
                        Hashtable discoveredIps = new Hashtable();
                        ArrayList my_own_ips = discinfo.getAllIpsOfType("Virtual_center");
                        ArrayList my_own_unmanaged_ips = discinfo.getAllUnmanagedIPsOfType("Virtual_center");
                        appendDiscovery(virtual, virtualcenter_ipaddress, virtualcenter_alphanum, eg,
                                ip_gps_virtual_center, my_own_ips, discoveredIps, discinfo.getIpNickMap(), groups,
                                groups_screen_list, new Hashtable(), new Hashtable());
                    }
                }

            }

        } else {
            System.out.println(" [EgDiscoveryManager] AllEsxServers are null so return ");
        }
    }

    private static Hashtable getPreviousVirtulaServers(String fileName, String DiscIP) {
        String file = EgInstallInfo.getInstallDir() + "/manager/config/" + fileName;
        IniFile esxServvsIni = null;
        String egname = null;
        File esx = new File(file);
        if (!esx.exists())
            return null;
        Hashtable esxServtoVirtualCenter = new Hashtable();
        egname = null;
        esxServvsIni = EgConfigFilesSync.getInstance(file);
        String[] esxServ = esxServvsIni.getVariables(DiscIP);
        Vector values = esxServvsIni.getAllValues(DiscIP);
        if (esxServ != null && esxServ.length > 0) {
            for (int i = 0; i < esxServ.length; ++i) {
                String values2 = (String) values.get(i);
                if (values2 == null) {
                    continue;
                }
                StringTokenizer st = new StringTokenizer(values2, ",");
                String esx_server_name = st.nextToken();
                String virtual_center_name = st.nextToken();
                if (esxServtoVirtualCenter.size() == 0) {
                    ArrayList esname = new ArrayList();
                    esname.add(virtual_center_name);
                    esxServtoVirtualCenter.put(esx_server_name, esname);
                    continue;
                }
                ArrayList esname = (ArrayList) esxServtoVirtualCenter.get(esx_server_name);
                if (esname != null) {
                    esname.add(virtual_center_name);
                    continue;
                }
                ArrayList esname2 = new ArrayList();
                esname2.add(virtual_center_name);
                esxServtoVirtualCenter.put(esx_server_name, esname2);
            }
        }
        EgConfigFilesSync.releaseInstance(esxServvsIni);
        esxServvsIni = null;
        return esxServtoVirtualCenter;
    }

    public static void checkIsAlreadyExists(String eg, String discip, String discNick, Hashtable grp2IPMapping) {
        if (grp2IPMapping != null && grp2IPMapping.size() > 0) {
            String group = eg;
            String ip = discip;
            String nick = discNick;
            if (nick != null && nick.indexOf(".") >= 0)
                nick = nick.substring(0, nick.indexOf("."));
            ArrayList ips;
            if ((ips = (ArrayList) grp2IPMapping.get(group)) != null) {
                if (ips.size() > 0) {
                    Iterator it = ips.iterator();
                    while (it.hasNext()) {
                        String next = (String) it.next();
                        if ((next.equalsIgnoreCase(ip)) || (next.equalsIgnoreCase(nick)))
                            it.remove();
                    }
                }
                if ((group.equalsIgnoreCase("Redhat_linux_hpv")) || (group.equalsIgnoreCase("Nutanix_Acropolis"))
                        || (group.equalsIgnoreCase("VmEsx_i_server"))) {
                    if (grp2IPMapping.containsKey("VmVdi_i_server")) {
                        ArrayList vdiips = (ArrayList) grp2IPMapping.get("VmVdi_i_server");
                        if (vdiips != null && vdiips.size() > 0) {
                            Iterator it = vdiips.iterator();
                            while (it.hasNext()) {
                                String next = (String) it.next();
                                if ((next.equalsIgnoreCase(ip)) || (next.equalsIgnoreCase(nick)))
                                    it.remove();
                            }
                        }
                    }
                    if (grp2IPMapping.containsKey("Redhat_linux_vdi")) {
                        ArrayList vdiips = (ArrayList) grp2IPMapping.get("Redhat_linux_vdi");
                        if (vdiips != null && vdiips.size() > 0) {
                            Iterator it = vdiips.iterator();
                            while (it.hasNext()) {
                                String next = (String) it.next();
                                if ((next.equalsIgnoreCase(ip)) || (next.equalsIgnoreCase(nick)))
                                    it.remove();
                            }
                        }
                    }
                    if (grp2IPMapping.containsKey("Nutanix_Acropolis_Vdi")) {
                        ArrayList vdiips = (ArrayList) grp2IPMapping.get("Nutanix_Acropolis_Vdi");
                        if (vdiips != null && vdiips.size() > 0) {
                            Iterator it = vdiips.iterator();
                            while (it.hasNext()) {
                                String next = (String) it.next();
                                if ((next.equalsIgnoreCase(ip)) || (next.equalsIgnoreCase(nick)))
                                    it.remove();
                            }
                        }
                    }
                }
            }
        }
    }

	/**
	 * For each director in the VCLOUD_DIRECTOR section of eg_services.ini, this connects and
	 * records new vCenters, vSphere and VDI hosts, and the director itself, either in
	 * eg_discover.ini or in the pending stack. It also writes mapping entries, and stores vApps
	 * and VMs in eg_vCloudVms.ini.
	 */
	public static void getvCloudDiscovery() {
		String fileName = EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_services.ini";
		IniFile ini = new IniFile(fileName);
		
		String component = "VCLOUD_DIRECTOR";
		String vCloucType="vCloud_director";
		String vSphereComponentType ="VmEsx_i_server";
		String vSphereVdiType ="VmVdi_i_server";
		String vCenterType ="Virtual_center";
		String[] values = ini.getLinesUnderSubject(component);
		String disablefileName = EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_disable.ini";
		String headings = "Deleted_Servers";
		IniFile iniObject = new IniFile(disablefileName);
		String[] sections = iniObject.getLinesUnderSubject(headings);
		
		Vector ips = new Vector();
		Vector userNames = new Vector();
		Vector passwords = new Vector();
		Vector isEncrypting = new Vector();
	
		Vector isvCloudDiscoverable= new Vector();
		Vector requiredElementsinVapp= new Vector();
		// Prefix that marks the keys of newly discovered entries in eg_discover.ini.
		String newPrefix = "#New|";
		String userName = "";
		String password = "";
		String encrypt = "";
	
		String vCloudDiscoverable= "";
		String requiredElements= "";
		int updateSync = 0;
		
		EgSpecsInfo egSpecsInfo=new EgSpecsInfo("manager");
		ArrayList server = new ArrayList();
		server.add(egSpecsInfo.getEGServer());
		// This instance is used only for its address and host name lookups.
		EgDiscoveryManager discovery1= new EgDiscoveryManager();
		EgDiscInfo ipObject = new EgDiscInfo("manager");
		
		Hashtable ipNickMap = ipObject.getIpNickMap();
		Hashtable allNickIpMap = ipObject.getAllNicksIpMap();
		EgServicesInfo servicesInfo = new EgServicesInfo("manager");
		String discoveryType = servicesInfo.getDiscoveryType();
		boolean isDHCP = servicesInfo.isDHCPEnvironment();
		boolean isFQHN = servicesInfo.isNeedFullyQualifiedHostName();
		String automanageValue =ini.getValue("MISC_ARGS", "Automanage");
		String RediscoverAlreadyDiscoveredDevices =ini.getValue("MISC_ARGS", "RediscoverDeletedComponents");
		// With these defaults, deleted components stay excluded and automanage is off.
		if((RediscoverAlreadyDiscoveredDevices == null) || (RediscoverAlreadyDiscoveredDevices.length() ==0))
			RediscoverAlreadyDiscoveredDevices = "No";// setting default value if it is null or empty in ini file
		if((automanageValue == null) || (automanageValue.length() ==0))
			automanageValue = "no";// setting default value if it is null or empty in ini file
		DiscoveryLicenseController dlc = new DiscoveryLicenseController();
		ArrayList vCloudDisabledServers = new ArrayList();
		ArrayList vCloudDisabledServerNicks = new ArrayList();
		ArrayList vSphereDisabledServers = new ArrayList();
		ArrayList vSphereDisabledServerNicks = new ArrayList();
		ArrayList vSphereVdiDisabledServers = new ArrayList();
		ArrayList vSphereVdiDisabledServerNicks = new ArrayList();
		ArrayList vCenterDisabledServers = new ArrayList();
		ArrayList vCenterDisabledServerNicks = new ArrayList();
		String servtmp;
		if (values != null) {
			servtmp = null;
			for (String str : values) {

				// Each line is ip=encrypt#userName#password#vSphereDiscovery#vAppDiscovery. Every
				// '=' is a delimiter, so only the text between the first and second '=' is read as
				// the value.
				StringTokenizer stkTokens = new StringTokenizer(str, "=");
				String ip = stkTokens.nextToken();
				userName = stkTokens.nextToken();
				servtmp = null;

				// value layout: encrypt#userName#password#vSphereDiscovery#vAppDiscovery
				if (userName != null) {
					// StringTokenizer skips empty tokens, so an empty field such as
					// "1##pwd#Yes#No" shifts the later fields left and the fifth nextToken throws
					// NoSuchElementException. Parsing runs before the try block, so that exception
					// leaves the method.
					StringTokenizer st = new StringTokenizer(userName, "#");
					encrypt = st.nextToken();
					userName = st.nextToken();
					password = st.nextToken();
					vCloudDiscoverable = st.nextToken();
					requiredElements = st.nextToken();
				}

				// The six vectors are read by the same index below, so each configured line must
				// add exactly one value to each of them.
				ips.add(ip);
				// The password is decrypted whatever the encrypt flag says; the flag is passed on
				// separately to the connection.
				password = EgCrypt.decrypt(password);
				userNames.add(userName);
				passwords.add(password);
				isEncrypting.add(encrypt);
				isvCloudDiscoverable.add(vCloudDiscoverable);
				requiredElementsinVapp.add(requiredElements);
			}
		}
		
		// Disabled entries are collected only when RediscoverDeletedComponents is "no" or "false".
		// With any other value the lists stay empty, and deleted components can be discovered
		// again. Duplicate addresses and nicks are stored once.
		if (sections != null) {
			int linesCnt = sections.length;
			int i = 0;
			HashMap linemap;
			for (i=0;i<linesCnt; i++) {
				linemap = new HashMap();
				linemap = stringSeperator(sections[i]);
				String compIP = (String) linemap.get("ipAddress");
				String compt = (String) linemap.get("compName");
				String compNick = (String) linemap.get("nickName");
				
				if( (compt != null) && ( RediscoverAlreadyDiscoveredDevices.equalsIgnoreCase("no") || RediscoverAlreadyDiscoveredDevices.equalsIgnoreCase("false") ) )
				{
					if(compt.equals(vCloucType) )
					{
						if(!vCloudDisabledServers.contains(compIP))
						{ 
							vCloudDisabledServers.add(compIP);
						}
						
						if(!vCloudDisabledServerNicks.contains(compNick))
						{ 
							vCloudDisabledServerNicks.add(compNick);
						} 
					
					}
			
					if( compt.equals(vSphereComponentType) )
					{
						if(!vSphereDisabledServers.contains(compIP))
						{ 
							vSphereDisabledServers.add(compIP);
						}
						
						if(!vSphereDisabledServerNicks.contains(compNick))
						{ 
							vSphereDisabledServerNicks.add(compNick);
						}
					}
					if( compt.equals(vSphereVdiType) )
					{
						if(!vSphereVdiDisabledServers.contains(compIP))
						{ 
							vSphereVdiDisabledServers.add(compIP);
						}
						
						if(!vSphereVdiDisabledServerNicks.contains(compNick))
						{ 
							vSphereVdiDisabledServerNicks.add(compNick);
						}
					}

					if( compt.equals(vCenterType) )
					{
						if(!vCenterDisabledServers.contains(compIP))
						{ 
							vCenterDisabledServers.add(compIP);
						}
						
						if(!vCenterDisabledServerNicks.contains(compNick))
						{ 
							vCenterDisabledServerNicks.add(compNick);
						}
					}
				}
			}
		}
		
		boolean con = false;
		EgvCloudDiscovery vCloudDiscovery = null;
		
		try {
			
			String fileName2 = EgInstallInfo.getInstallDir()
					+ "/manager/config/eg_discover.ini";
			IniFile sync = EgConfigFilesSync.getInstance(fileName2);
			
			String fileName3 = EgInstallInfo.getInstallDir()
					+ "/manager/config/eg_vCloudmapping.ini";
			IniFile vCloudMap = EgConfigFilesSync.getInstance(fileName3);
			
			
			String fileName4 = EgInstallInfo.getInstallDir()
					+ "/manager/config/eg_vcmapping.ini";
			IniFile vCloudVcmapping = EgConfigFilesSync.getInstance(fileName4);
			
			
			String fileName5 = EgInstallInfo.getInstallDir()
					+ "/manager/config/eg_vCloudVms.ini";
			IniFile vCloudVms = EgConfigFilesSync.getInstance(fileName5);
			
			String discoverableType="";
			
			for (int i = 0; i < ips.size(); i++) {
		
				requiredElements= (String) requiredElementsinVapp.get(i) ;
				discoverableType =(String) isvCloudDiscoverable.get(i);
				
				
				String key = (String) ips.get(i);
				String ip1 = (String) userNames.get(i);
				String ip2 = (String) passwords.get(i);
				String ip3 = (String) isEncrypting.get(i);
				
				EgDiscInfo newRef = new EgDiscInfo(whoami);
				String tempkey;
				// tempkey is used only in DNS mode. When an address reverse-resolves to a name,
				// only the first label is kept, so "vcd01.corp.local" becomes "vcd01". When a name
				// is configured, the getIpAddress result is not used and the name is kept.
				if (discovery1.isIpAddress(key)) {
					String hostName = discovery1.getHostName(key);
					if (discovery1.isIpAddress(hostName))
						tempkey = key;
					else
					{
						if(hostName != null && hostName.length() > 0)
						{
							StringTokenizer st = new StringTokenizer(hostName,".");
							if(st != null && st.countTokens() > 0)
								tempkey = st.nextToken();
							else 
								tempkey = hostName;
						}
						else
							tempkey = hostName; 
					}
				} else {
					getIpAddress(key);
					tempkey = key;
				}
				vCloudDiscovery = new EgvCloudDiscovery(key, ip1, ip2,ip3);
		
				// When the connection fails, nothing is recorded for this director, not even its
				// own entry.
				con = vCloudDiscovery.getConnection();
			
				if (con) {
					if(discoverableType.equals("Yes"))
					{
						Hashtable vSphereVCdetails = vCloudDiscovery.getAllVSphereHostAndVCDetails();
						String vCenterIP = "";
						String vCenterNick = "";
						ArrayList vSphereList = null;
					
						if(vSphereVCdetails != null && vSphereVCdetails.size() > 0)
						{
							Set<String> set = vSphereVCdetails.keySet();
							
							String ipaddress ="";
							String nickname= "";
							for (Iterator<String> it = set.iterator(); it.hasNext();) {
								StringTokenizer tokens;
								String vsphereIPNick = it.next();
								Hashtable vSphereHostDetails = (Hashtable)vSphereVCdetails.get(vsphereIPNick);
								
								int tokenCount =0;
								tokens = new StringTokenizer(vsphereIPNick,"#~#");
								ipaddress ="";
								nickname= "";
								vCenterIP = "";
								if(tokens.countTokens() >= 2)
								{
									ipaddress =tokens.nextToken() ;
									nickname= tokens.nextToken();	
								 
									vCenterIP =ipaddress;
									vCenterNick =ipaddress;
									if(discoveryType.equalsIgnoreCase("DNS"))
									{
										vCenterNick =nickname;
										if(isFQHN == false && !servicesInfo.isIP(vCenterNick))
										{
											int nicknameIndex= vCenterNick.indexOf(".");
											if (nicknameIndex > -1) {
												vCenterNick = vCenterNick
														.substring(0, nicknameIndex);
											}
										}
									}
									
									if(vCenterNick.indexOf(":")> -1)
										continue;
									//ip address changered to hostname in case of DHCP is true.
									if(isDHCP)
										vCenterIP = vCenterNick;
									
									// Nicks are capped at 32 characters, and a trailing dot left
									// by the cut is dropped. For example, a 40-character name
									// whose 32nd character is '.' becomes 31 characters.
									if (vCenterNick != null
											&& vCenterNick.length() > 32) {
										vCenterNick = vCenterNick.substring(
												0, 32);
										if (vCenterNick.endsWith(".")) {
											vCenterNick = vCenterNick
													.substring(
															0,
															vCenterNick.lastIndexOf("."));
										}
									}
									boolean add = true;
									// A component that already exists only gets its discovery time
									// refreshed, and this happens before the disabled check.
									if(newRef.isCompAlreadyExist(vCenterType,vCenterNick+":NULL",false))
										delInfo.setDiscoveryTime(vCenterType+":"+vCenterNick+":NULL");
									
									if(vCenterDisabledServers.contains(vCenterIP) ||
										( vCenterDisabledServerNicks != null && vCenterDisabledServerNicks.contains(vCenterNick))
										){
										
										System.out.println(" [EgDiscoveryManager] vcenter "+vCenterIP+" is in Managed component or "+vCenterNick +" is in disabled list ");
										add = false;
										
									}
									if(autoIpNameCheck)
									{
										if(vCenterDisabledServers != null && vCenterDisabledServers.contains(vCenterIP))
										{
											System.out.println(" [EgDiscoveryManager] vcenter "+vCenterIP+"\tis in disabled list ");
											add = false;
										}
									}
									
									if(add)
									{
										//if DHCP true and IP address as Nickname, needs to use hostName in both case.
										if(isDHCP && (servicesInfo.isIP(vCenterIP ) || servicesInfo.isIP( vCenterNick))){
											System.out.println(" [EgDiscoveryManager] vCloudDiscovery isDHCP is true. Type["+vCenterType+"] IP["+vCenterIP+"] and Nickname["+vCenterNick+"]");
											// The continue applies to the vCenter loop, so every
											// host listed under this vCenter is skipped as well.
											continue;
										}
										String tagKey = newPrefix + vCenterType + ":"
												+ vCenterNick + ":" + "NULL";
										String tagValue = vCenterType + ","
												+ vCenterIP + "," + vCenterNick + "," + "NULL"
												+ "," + "no";
										if (!newRef.isCompAlreadyExist(vCenterType,vCenterNick+":NULL",false)) {
											// automanage off: the component is written directly
											if(automanageValue.equalsIgnoreCase("n") || automanageValue.equalsIgnoreCase("no") || automanageValue.equalsIgnoreCase("false"))
											{
												sync.setValue(vCenterType, tagKey,tagValue);
												delInfo.setDiscoveryTime(vCenterType+":"+vCenterNick+":NULL");
												delInfo.setDiscoveryDetails(vCenterType+":"+vCenterNick+":NULL", "Manager","-",server,"-");
											}else{ 
												// device discovery license pattern: keep as pending component
												if(dlc.isHostMatchesDiscoveryPatten(vCenterNick)){
													ArrayList pendingComponets = (ArrayList) discoveredComponentStack.get(vCenterType);
													if(pendingComponets == null){
														pendingComponets = new ArrayList();
														pendingComponets.add(vCenterType+":"+vCenterNick+":NULL="+tagValue);
													}else{
														pendingComponets.add(vCenterType+":"+vCenterNick+":NULL="+tagValue);
													}
													discoveredComponentStack.put(vCenterType,pendingComponets);
												}else
												{
													sync.setValue(vCenterType, tagKey,tagValue);
													delInfo.setDiscoveryTime(vCenterType+":"+vCenterNick+":NULL");
													delInfo.setDiscoveryDetails(vCenterType+":"+vCenterNick+":NULL", "Manager","-",server,"-");
												}
												
											}//end of else
											
											//The mapping file has
											// key - type:nick:NULL
											// value - type,IP,Nick,NULL
											vCloudMap.setValue(key, vCenterType
													+ ":" + vCenterNick + ":" + "NULL",vCenterType
													+ "," + vCenterIP + "," + vCenterNick + "," + "NULL" );
											updateSync = 1;
										} // end of if
									}
								}
								
								if (vSphereHostDetails != null && vSphereHostDetails.size() > 0)
								{
								
									Enumeration depmentHosts = vSphereHostDetails.keys();	
									while(depmentHosts.hasMoreElements())
									{
										String vsphereType = (String) depmentHosts.nextElement(); 
										vSphereList =  (ArrayList) vSphereHostDetails.get(vsphereType);
										if(vSphereList == null || vSphereList.size() == 0)
											continue;
										int size = vSphereList.size();
										String vsphereipNick="";
										for(int p=0;p < size;p++)
										{
											vsphereipNick = (String) vSphereList.get(p);
											if(vsphereipNick != null )
											{
												tokens = new StringTokenizer(vsphereipNick,"#~#");
												String vSphereIp ="";
												String vSphereNick ="";
												if(tokens.countTokens() >= 2)
												{
													vSphereIp =tokens.nextToken() ;
													String vSphereHostName= tokens.nextToken();	
													vSphereNick =vSphereIp;
													
													if(discoveryType.equalsIgnoreCase("DNS"))
													{
														vSphereNick =vSphereHostName;
														if(isFQHN == false && !servicesInfo.isIP(vSphereNick))
														{
															int nicknameIndex= vSphereNick.indexOf(".");
															if (nicknameIndex > -1) {
																vSphereNick= vSphereNick
																		.substring(0, nicknameIndex);
															}
														}
													}
													
													// Only this host is skipped; the other hosts of the
													// same vCenter are still processed.
													if(vSphereNick.indexOf(":")> -1)
														continue;
													
													//ip address changered to hostname in case of DHCP is true.
													if(isDHCP)
														vSphereIp = vSphereNick;
													
													if (vSphereNick != null
															&& vSphereNick.length() > 32) {
														vSphereNick = vSphereNick.substring(
																0, 32);
														if (vSphereNick.endsWith(".")) {
															vSphereNick = vSphereNick
																	.substring(
																			0,
																			vSphereNick.lastIndexOf("."));
														}
													}
												}// end of if(tokens.countTokens
												
												boolean addvSphere = true;
								
												if(newRef.isCompAlreadyExist(vsphereType,vSphereNick+":NULL",false))
													delInfo.setDiscoveryTime(vsphereType+":"+vSphereNick+":NULL");
												
												// Only the vSphere and VDI types are checked against
												// the disabled lists; any other host type goes
												// straight to the add step.
												if(vsphereType.equalsIgnoreCase(vSphereComponentType))
												{
													if( (vSphereDisabledServers != null && vSphereDisabledServers.contains(vSphereIp) ) ||
														( vSphereDisabledServerNicks != null && vSphereDisabledServerNicks.contains(vSphereNick))
														)
													{
														System.out.println(" [EgDiscoveryManager] Vmware vSphere server "+vSphereIp+" is in Managed component or "+vSphereNick +" is in disabled list ");
														addvSphere = false;
													}
													if(autoIpNameCheck)
													{
														if(vSphereDisabledServers != null && vSphereDisabledServers.contains(vSphereIp))
														{
															System.out.println(" [EgDiscoveryManager] Vmware vSphere server "+vSphereIp+"\tis in disabled list ");
															addvSphere = false;
														}
													}
												}
												else if(vsphereType.equalsIgnoreCase(vSphereVdiType))
												{
													if( (vSphereVdiDisabledServers != null &&  vSphereVdiDisabledServers.contains(vSphereIp) ) ||
														( vSphereVdiDisabledServerNicks != null && vSphereVdiDisabledServerNicks.contains(vSphereNick))
														)
													{
														System.out.println(" [EgDiscoveryManager] Vmware vSphere VDI "+vSphereIp+" is in Managed component or "+vSphereNick +" is in disabled list ");
														addvSphere = false;
													}
													
													if(autoIpNameCheck)
													{
														if( vSphereVdiDisabledServers != null && vSphereVdiDisabledServers.contains(vSphereIp))
														{
															System.out.println(" [EgDiscoveryManager] Vmware vSphere VDI "+vSphereIp+"\tis in disabled list ");
															addvSphere = false;
														}
													}
												}
												if(addvSphere)
												{
													//if DHCP true and IP address as Nickname, needs to use hostName in both case.
													if(isDHCP && (servicesInfo.isIP(vSphereIp ) || servicesInfo.isIP( vSphereNick))){
														System.out.println(" [EgDiscoveryManager] vCloudDiscovery isDHCP is true. Type["+vsphereType+"] IP["+vSphereIp+"] and Nickname["+vSphereNick+"]");
														continue;
													}
												 
													String tagKey = newPrefix + vsphereType + ":"
															+ vSphereNick + ":" + "NULL";
													String tagValue = vsphereType + ","
															+ vSphereIp + "," + vSphereNick + "," + "NULL"
															+ "," + "no";
													if (!newRef.isCompAlreadyExist(vsphereType,vSphereNick+":NULL",false)) {
														// automanage off: the component is written directly
														if(automanageValue.equalsIgnoreCase("n") || automanageValue.equalsIgnoreCase("no") || automanageValue.equalsIgnoreCase("false"))
														{
															sync.setValue(vsphereType, tagKey,tagValue);
															delInfo.setDiscoveryTime(vsphereType+":"+vSphereNick+":NULL");
															delInfo.setDiscoveryDetails(vsphereType+":"+vSphereNick+":NULL", "Manager","-",server,"-");
														}else{ 
															// device discovery license pattern: keep as pending component
															if(dlc.isHostMatchesDiscoveryPatten(vSphereNick)){
																ArrayList pendingComponets = (ArrayList) discoveredComponentStack.get(vsphereType);
																if(pendingComponets == null){
																	pendingComponets = new ArrayList();
																	pendingComponets.add(vsphereType+":"+vSphereNick+":NULL="+tagValue);
																}else{
																	pendingComponets.add(vsphereType+":"+vSphereNick+":NULL="+tagValue);
																}
																discoveredComponentStack.put(vsphereType,pendingComponets);
															}else
															{
																sync.setValue(vsphereType, tagKey,tagValue);
																delInfo.setDiscoveryTime(vsphereType+":"+vSphereNick+":NULL");
																delInfo.setDiscoveryDetails(vsphereType+":"+vSphereNick+":NULL", "Manager","-",server,"-");
															}
															
														}//end of else
														
														/* The mapping files have
															key - type:nick:NULL
															value - type,IP,Nick,NULL */
														String key1 = vsphereType + ":"
														+ vSphereNick + ":" + "NULL";
														String value1 = vsphereType
														+ "," + vSphereIp + "," 
														+ vSphereNick + "," + "NULL" ;
														vCloudMap.setValue(key, key1, value1);
														// Hosts are also mapped under the address of their
														// vCenter entry. That address is the host name in
														// DHCP mode, and empty when the entry key did not
														// split into two tokens.
														vCloudVcmapping.setValue(vCenterIP, key1, value1);
														updateSync = 1;
													} // end of if
												}//end of if
											}//end of if(vsphere 
										}// end of for loop for sizes
									}// end of while loop
								}
							}// end of for loop
						}
					}
					// gets the nickname from the ipnickmap. if it has none
					// the ip is used.
					String nickname = "";
					// The nick comes from ipNickMap, with everything from the first ':' on
					// removed, so "vcd01:x" gives "vcd01". Without a mapping the key itself is
					// used. In DNS mode, tempkey overrides both.
					if ((nickname == null || nickname.length() == 0)
							&& ipNickMap.containsKey(key)) {
						nickname = (String) ipNickMap.get(key);
						if (nickname != null && nickname.length() >0){
							if(nickname.indexOf(":") > -1)
								nickname = nickname.substring(0, nickname.indexOf(":"));
						}
					} else {
						nickname = key ;
					}
					
					if(discoveryType.equalsIgnoreCase("DNS"))
					{
						nickname =tempkey;
						if(isFQHN == false && !servicesInfo.isIP(nickname))
						{
							int nicknameIndex= nickname.indexOf(".");
							if (nicknameIndex > -1) {
								nickname = nickname
										.substring(0, nicknameIndex);
							}
						}
					}
					//ip address changered to hostname in case of DHCP is true.
					if(isDHCP)
						key = nickname;
					
					if (nickname != null && nickname.length() > 32) {
						nickname = nickname.substring(0, 32);
						if (nickname.endsWith(".")) {
							nickname = nickname.substring(0,
									nickname.lastIndexOf("."));
						}
					}// end of if
					
					nickname = ipObject.getValidNick(nickname);
					String gettingNickWithIp = "";
					// When the nick already belongs to a known component, that component's
					// recorded address replaces key. The tag value, the disabled check and the
					// vApp sections below then use that address.
					gettingNickWithIp =(String)allNickIpMap .get(nickname);
					if(gettingNickWithIp != null)
						key = gettingNickWithIp;
					
					
					
					String tagKey = newPrefix + vCloucType + ":"
							+ nickname + ":" + "NULL";
					String tagValue = vCloucType + ","
							+ key + "," + nickname + "," + "NULL"
							+ "," + "no";

					boolean add = true;
					if(!newRef.isCompAlreadyExist(vCloucType,nickname+":NULL",false))
						delInfo.setDiscoveryTime(vCloucType+":"+nickname+":NULL");
					
					if(vCloudDisabledServers.contains(key) ||
						( vCloudDisabledServerNicks != null && vCloudDisabledServerNicks.contains(nickname))
						){
					
						System.out.println(" [EgDiscoveryManager] vCloud director "+key+" is in Managed component or "+nickname +" is in disabled list ");
						add = false;
						
					}
					if(autoIpNameCheck)
					{
						if(vCloudDisabledServers != null && vCloudDisabledServers.contains(key))
						{
							System.out.println(" [EgDiscoveryManager] vCloud director "+key+"\tis in disabled list ");
							add = false;
						}
					}
					
					if(add)
					{
						//if DHCP true and IP address as Nickname, needs to use hostName in both case.
						if(isDHCP && (servicesInfo.isIP(key ) || servicesInfo.isIP( nickname))){
							System.out.println(" [EgDiscoveryManager] vCloudDiscovery isDHCP is true. Type["+vCloucType+"] IP["+key+"] and Nickname["+nickname+"]");
							// This continue moves on to the next director, so a director skipped
							// here also gets no vApp discovery below.
							continue;
						}
						
						// This branch leaves updateSync unchanged, so the director's own entry is
						// saved only when another change in the same run sets it.
						if (!newRef.isCompAlreadyExist(vCloucType,nickname+":NULL",false)) {
							// automanage off: the component is written directly
							if(automanageValue.equalsIgnoreCase("n") || automanageValue.equalsIgnoreCase("no") || automanageValue.equalsIgnoreCase("false"))
							{	
								sync.setValue(vCloucType, tagKey,tagValue);
								delInfo.setDiscoveryTime(vCloucType+":"+nickname+":NULL");
								delInfo.setDiscoveryDetails(vCloucType+":"+nickname+":NULL", "Manager","-",server,"-");
							}else{ 
								// device discovery license pattern: keep as pending component
								if(dlc.isHostMatchesDiscoveryPatten(nickname)){
									ArrayList pendingComponets = (ArrayList) discoveredComponentStack.get(vCloucType);
									if(pendingComponets == null){
										pendingComponets = new ArrayList();
										pendingComponets.add(vCloucType+":"+nickname+":NULL="+tagValue);
									}else{
										pendingComponets.add(vCloucType+":"+nickname+":NULL="+tagValue);
									}
									discoveredComponentStack.put(vCloucType,pendingComponets);
								}else
								{
									sync.setValue(vCloucType, tagKey,tagValue);
									delInfo.setDiscoveryTime(vCloucType+":"+nickname+":NULL");
									delInfo.setDiscoveryDetails(vCloucType+":"+nickname+":NULL", "Manager","-",server,"-");
								}
								
							}//end of else
						} // end of if				
					}
					if(requiredElements.equals("Yes"))
					{
						
						// The result holds two tables. "vCloudvAppDetails" maps vApp name to
						// address, and "vCloudVMDetails" maps vApp address to a table of VM name
						// to address.
						Hashtable vApps = vCloudDiscovery.getvAppVmDetails();
						
						if(vApps != null && vApps.size() > 0 ){
							Hashtable vCloudvAppDetails = null;
							Hashtable vCloudVMDetails = null;
																
							vCloudvAppDetails = (Hashtable)vApps.get("vCloudvAppDetails");
							vCloudVMDetails = (Hashtable)vApps.get("vCloudVMDetails");
							
							if(vCloudvAppDetails != null &&  vCloudvAppDetails.size() > 0  )
							{
								Set<String> set = vCloudvAppDetails.keySet();
											 
								for (Iterator<String> it = set.iterator(); it.hasNext();) {
									String vCloudKey= "vCloudDirectorIP$~$";
									String vappName = (String)it.next();
									Object vappIPobject =  vCloudvAppDetails.get(vappName);
									String vappIP = "";
									
									if(vappIPobject != null)
										vappIP = (String) vappIPobject;
									if((vappName != null && vappName.length() > 0) &&
											(vappIP != null && vappIP.length() > 0)) {
										// vApps go under the section "vCloudDirectorIP$~$" plus
										// the director key. Their VMs go under key + "$~$" + vApp
										// address, so VMs are grouped by vApp address, not by vApp
										// name.
										vCloudVms.setValue(vCloudKey+key, vappName, vappIP);
									}
									// updateSync is set for every listed vApp, even when its name
									// or address is empty and nothing was written.
									updateSync = 1;
									if( vCloudVMDetails != null && vCloudVMDetails.size() > 0 
											&& vCloudVMDetails.containsKey(vappIP)) {
										Hashtable vmSettings  = (Hashtable)vCloudVMDetails.get(vappIP);
									
										if(vmSettings != null && vmSettings.size() > 0)
										{
											Set<String> vmSet = vmSettings.keySet();
											
											for (Iterator<String> it2 = vmSet.iterator(); it2.hasNext();) {
												String vmName = (String)it2.next();
												String vmIPAdd = (String)vmSettings.get(vmName);
												
												//usage of key as vCloud ipaddress.
												String keyVM = key +"$~$"+vappIP	;
												vCloudVms.setValue(keyVM, vmName, vmIPAdd);
												updateSync = 1;
											}
										}
									}
								}
							}
						}
					}
				}
			}
				
			// The four files are saved only when some branch set updateSync during the loop.
			if (updateSync != 0) {
				sync.saveFile();
				vCloudMap.saveFile();
				vCloudVcmapping.saveFile();
				vCloudVms.saveFile();
			}		
			// Instances from EgConfigFilesSync.getInstance are handed back here whether or not
			// anything was saved.
			EgConfigFilesSync.releaseInstance(vCloudMap);
			EgConfigFilesSync.releaseInstance(sync);
			EgConfigFilesSync.releaseInstance(vCloudVcmapping);
			EgConfigFilesSync.releaseInstance(vCloudVms);
			vCloudDiscovery.disconnect();
		} catch (Exception e) {
		
			// Any exception ends discovery for the remaining directors and skips the saves. Errors
			// from disconnect are ignored, including the case where no connection exists yet.
			try {
				vCloudDiscovery.disconnect();
			} catch (Exception e1) {
			}
		}
		
	}

  // Discovers the nodes of every configured RabbitMQ cluster, skips deleted entries
  // and registers newly found nodes and clusters in eg_discover.ini.
  public void rabbitMQDiscovery() {
  	
		String src = "RabbitMQ_Cluster";
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");
		String[] args = ini.getVariables(src);
		String[] altNames = new String[0];
		EgSpecsInfo spec = new EgSpecsInfo("manager");
		ArrayList<String> localIps = new ArrayList<String>();
		localIps.add(spec.getEGServer());
		
		// With no RabbitMQ_Cluster entries there is nothing to discover.
		if(args == null){
				System.out.println("EgDiscoveyManager - RabbitMQ_Node - No IPs configured/found for discovery");
				return;
		}
		
			// vals[i] is the connection string for the cluster key args[i].
			String[] vals = new String[args.length];
			for (int i = 0; i < args.length; i++) {
				vals[i] = ini.getValue(src, args[i]);
			}
			String compName = "RabbitMQ_Node";
			String clusterNames = "RabbitMQ_Cluster";
			EgDiscInfo di = new EgDiscInfo("manager");
			EgServicesInfo si = new EgServicesInfo("manager");
			ArrayList autoManagedIPsList = di.getAllIpsOfType(compName);
			ArrayList tempClusterIPsList = di.getAllIpsOfType(clusterNames);
			Hashtable ipNickNamesTable = di.getIpNickMap();
			Hashtable nickNameIPsTable = di.getAllNicksIpMap();
			String discoveryType = si.getDiscoveryType();
			boolean isDHCP = si.isDHCPEnvironment();
			boolean needFullyQualifiedHostName = si.isNeedFullyQualifiedHostName();
			String autoManage = ini.getValue("MISC_ARGS", "Automanage");
			if(autoManage == null || autoManage.length() == 0){
				autoManage = "no";
			}
			String rediscoverDeletedComp = ini.getValue("MISC_ARGS", "RediscoverDeletedComponents");
			if(rediscoverDeletedComp == null || rediscoverDeletedComp.length() == 0){
				rediscoverDeletedComp = "No";
			}
			DiscoveryLicenseController controller = new DiscoveryLicenseController();
			ArrayList deletedNodeIPs = new ArrayList();
			ArrayList deletedNodeNicks = new ArrayList();
			ArrayList deletedClusterIPs = new ArrayList();
			ArrayList deletedClusterNicks = new ArrayList();
			IniFile egDisabledCompFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_disable.ini");
			// Each line is split by stringSeperator into ipAddress, compName and nickName.
			String disabledComponents[] = egDisabledCompFile.getLinesUnderSubject("Deleted_Servers");
			String disabledIp = null;
			String disabledCompName = null;
			String disabledNick = null;
			HashMap ip = null;
			if (disabledComponents != null) {
				for (int j = 0; j < disabledComponents.length; j++) {
					ip = stringSeperator(disabledComponents[j]);
					disabledIp = (String) ip.get("ipAddress");
					disabledCompName = (String) ip.get("compName");
					disabledNick = (String) ip.get("nickName");
					// The deleted lists are filled only when RediscoverDeletedComponents is "no"
					// or "false", which is the default. Otherwise they stay empty and deleted
					// nodes and clusters are found again.
					if (rediscoverDeletedComp.equalsIgnoreCase("no") || rediscoverDeletedComp.equalsIgnoreCase("false")) { 
						if (disabledCompName.equals(compName)) { 
							if (!deletedNodeIPs.contains(disabledIp)){									
								deletedNodeIPs.add(disabledIp);
							}
							if (!deletedNodeNicks.contains(disabledNick)){
								deletedNodeNicks.add(disabledNick);
							}
									
						} 
						if (disabledCompName.equals(clusterNames)) { 
							if (!deletedClusterIPs.contains(disabledIp)){									
								deletedClusterIPs.add(disabledIp);
							}
							if (!deletedClusterNicks.contains(disabledNick)){
								deletedClusterNicks.add(disabledNick);
							}
						}
					}
				}
			}
			if (args != null) {
				// positions of the fields in a cluster's connection details
				int iSslpos = 0;
				int iUserpos = 1;
				int iPasspos = 2;
				int iNeedtodiscpos = 3;
				int iDiscport = 4;
				int i = 0;
				// cluster IP and host name, kept across the configured clusters
				String rabbitMQClusterIP = null;
				String tmpRabbitMQClusterHostName = null;

				IniFile iniFile = EgConfigFilesSync.getInstance(EgInstallInfo
						.getInstallDir()
						+ "/manager/config/eg_discover.ini");
				boolean change = false;
				for (i = 0; i < args.length; i++) {
					String temp = args[i];
					String connectionDetails = vals[i];
					// The fields are ssl#username#password#discover#port. Fewer than five fields
					// make the get calls below throw.
					ArrayList conDetails = myTokenizer(connectionDetails, "#");
					String ssl = (String) conDetails.get(iSslpos);
					String username = (String) conDetails.get(iUserpos);
					String encPassword = (String) conDetails.get(iPasspos);
					String discState = (String) conDetails.get(iNeedtodiscpos);
					String port = (String) conDetails.get(iDiscport);
					// Only the exact, case-sensitive value "No" disables discovery for a cluster.
					if (!discState.equals("No")){
					
						String password = EgCrypt.decrypt(encPassword);
						Hashtable discoverdServs = new Hashtable();
						RabbitMQNodeDiscoveryHelper rmdh = new RabbitMQNodeDiscoveryHelper(
								temp, port, username, password, ssl);
						discoverdServs = rmdh.executeAPIRequest();						
						System.out.println("EgDiscMgr RabbitMQ Disc discoverdServs:"+discoverdServs);
						if (discoverdServs != null) {
								if (discoverdServs.size() == 0) {
									System.out.println(" [EgDiscoveryManager] RabbitMQ - No nodes discovered, so continue. Cluster  ="+ temp);
									continue;
								}
			
								// A discovered node whose address equals the configured cluster
								// key also becomes the cluster's IP and host name. It is still
								// processed as an ordinary node below.
								loop1: for (Object key : discoverdServs.keySet()) {
									String dnames = key.toString();
									String dt = dnames;
									String dip = (String) discoverdServs
											.get(dt);

									if (dip.trim().equalsIgnoreCase(temp.trim())) {
										rabbitMQClusterIP = temp.trim();
										tmpRabbitMQClusterHostName = dnames.trim();
										System.out.println(" [EgDiscoveryManager] RabbitMQ - ip  ="
															+ dip
															+ " is assingned to  tmpRabbitMQClusterIP :"
															+ rabbitMQClusterIP);

										System.out.println(" [EgDiscoveryManager] RabbitMQ - nickName  ="
															+ dnames
															+ " is assingned to  tmpRabbitMQClusterHostName :"
															+ tmpRabbitMQClusterHostName);

									}
			
									// entries given with a port are skipped
									if (dip.indexOf(":") > -1) {
										continue loop1;
									}

									// A node is skipped if its IP or host name is already managed
									// as a node, or if its name was deleted.
									if (autoManagedIPsList.contains(dip)
											|| isHostnameExist(autoManagedIPsList,
													dt)
											|| (deletedNodeNicks !=null && deletedNodeNicks.contains(dnames))) {
										System.out.println(" [EgDiscoveryManager] RabbitMQ node "
												+ dip
												+ " is in managed component or "
												+ dt + " is in disabled list ");
										continue loop1;
									}

									// A deleted IP excludes a node only when autoIpNameCheck is
									// set. Otherwise only the managed and nickname checks above
									// apply.
									if (autoIpNameCheck
											&& (deletedNodeIPs !=null && deletedNodeIPs.contains(dip))) {
										System.out.println(" [EgDiscoveryManager] RabbitMQ node  "
												+ dip
												+ "\tis in disabled list ");
										continue loop1;
									}
									// A known IP takes its stored nickname, with any ":port"
									// suffix removed.
									if (ipNickNamesTable.containsKey(dip)) {
										dnames = (String) ipNickNamesTable
												.get(dip);

										if (dnames.length() > 0) {

											if (dnames.indexOf(":") > -1) {
												dnames = dnames
														.substring(0, dnames
																.indexOf(":"));

											}

										}

									}

									// For DNS discovery without fully qualified names,
									// "node1.corp.local" is shortened to "node1". IPs are left
									// whole.
									if (discoveryType
											.equalsIgnoreCase("DNS")
											&& !needFullyQualifiedHostName) {

										if (!si.isIP(dnames)) {

											int index = dnames.indexOf(".");

											if (index > -1) {
												dnames = dnames.substring(0,
														index);

											}

										}

									}

									// Under DHCP the name serves as the address, because the IP
									// may change.
									if (isDHCP) {

										dip = dnames;
									}

									// Names are capped at 32 characters, and a trailing dot left
									// by the cut is dropped.
									if (dnames != null
											&& dnames.length() > 32) {

										dnames = dnames.substring(0, 32);
										if (dnames.endsWith(".")) {

											dnames = dnames.substring(0, dnames
													.lastIndexOf("."));

										}
									}

									dnames = di.getValidNick(dnames);

									// A nickname that is already mapped reuses its recorded IP, so
									// the new entry matches the existing one.
									String _ip = (String) nickNameIPsTable
											.get(dnames);

									if (_ip != null) {

										dip = _ip;
									}

									// Under DHCP an entry is kept only when both the address and
									// the nickname are host names, not IPs.
									if (isDHCP
											&& (si.isIP(dip) || si
													.isIP(dnames))) {

										System.out.println(" [EgDiscoveryManager] rabbitMQDiscovery isDHCP is true. Type["
												+ compName
												+ "] IP["
												+ dip + "] and Nickname["+dnames+"]");
										continue loop1;
									}

									String new_ent_value = compName
											+ "," + dip + ","
											+ dnames + ",15672"+",no";
			
									String new_entry = "#New|" + compName
											+ ":" + dnames + ":15672";
			
									boolean com_not_exists = !di
										.isCompAlreadyExist(
												compName, dnames
														+ ":15672", false);
								
								
									if (com_not_exists) {
										// With auto-manage on, a host matching the discovery
										// pattern is queued in discoveredComponentStack instead of
										// being written to eg_discover.ini. With auto-manage off,
										// the delInfo key ends in "NULL" rather than the port.
										if (!autoManage.equalsIgnoreCase("n") && !autoManage.equalsIgnoreCase("no") && !autoManage.equalsIgnoreCase("false")){
											if (controller.isHostMatchesDiscoveryPatten(dnames)) {
												ArrayList compToBeDiscoveredList = (ArrayList) discoveredComponentStack.get(compName);
												if (compToBeDiscoveredList == null) {
													compToBeDiscoveredList = new ArrayList();
													compToBeDiscoveredList.add(compName + ":" + dnames + ":15672" + "=" + new_ent_value);
												} else {
													compToBeDiscoveredList.add(compName + ":" + dnames + ":15672" + "=" + new_ent_value);
												}
												discoveredComponentStack.put(compName, compToBeDiscoveredList);
											} else {
												iniFile.setValue(compName, new_entry, new_ent_value);
												delInfo.setDiscoveryTime(compName + ":" +
														dnames + ":" + "15672");
												delInfo.setDiscoveryDetails(compName + ":" +
														dnames + ":" + "15672", "Manager", "-", localIps, "-");
												change = true;
											}
			
										} else {
											iniFile.setValue(compName, new_entry, new_ent_value);
											delInfo.setDiscoveryTime(compName + ":" +
													dnames + ":" + "NULL");
											delInfo.setDiscoveryDetails(compName + ":" +
													dnames + ":" + "NULL", "Manager", "-", localIps, "-");
											change =true;
										}

										continue loop1;

									}
								}
			
							}
			
							
							// The cluster is registered only after its nodes, and only when some
							// discovered node matched a cluster key. rabbitMQClusterIP is not
							// cleared between clusters.
							if (rabbitMQClusterIP != null) {
								String ipCamLoginParams = "";
								boolean ipCamOk = false;
								// Parameters are built only when all five values are non-empty.
								// The decrypted password is encrypted again before it is stored.
								if (rabbitMQClusterIP != null && rabbitMQClusterIP.length() > 0
										&& username != null && username.length() > 0 
										&& password != null && password.length() > 0
										&& port != null && port.length() > 0
										&& ssl != null && ssl.length() > 0) {
									ipCamOk = true;
									String encryptedString = EgCrypt.encrypt(password);
									ipCamLoginParams = "-username " + username
											+ " -password " + encryptedString + " -ssl "+ssl;
								}
			
								String disNick = tmpRabbitMQClusterHostName;
			
								// entries given with a port are skipped
								if (rabbitMQClusterIP.indexOf(":") > -1) {
									continue;
								}
			
								// The cluster is skipped if its IP or host name is already managed
								// as a cluster, or if its name was deleted.
								if (tempClusterIPsList.contains(rabbitMQClusterIP)
										|| isHostnameExist(tempClusterIPsList,
												tmpRabbitMQClusterHostName)
										|| (deletedClusterNicks != null && deletedClusterNicks.contains(disNick))) {
										continue;
									}
			
								if (autoIpNameCheck
										&& (deletedClusterIPs !=null && deletedClusterIPs.contains(rabbitMQClusterIP))) {
									continue;
								}
								
								if (ipNickNamesTable.containsKey(rabbitMQClusterIP)) {
											
									disNick = (String) ipNickNamesTable
									.get(rabbitMQClusterIP);
											
									if(disNick.length() > 0){
										if(disNick.indexOf(":") > -1)
											disNick = disNick.substring(0,disNick.indexOf(":"));
									}
											
									}
								if (discoveryType
										.equalsIgnoreCase("DNS")
										&& !needFullyQualifiedHostName) {

									if (!si.isIP(disNick)) {

										int index = disNick.indexOf(".");

										if (index > -1) {
											disNick = disNick.substring(0,
													index);

										}

									}

								}
			
									if (isDHCP) {

										rabbitMQClusterIP = disNick;
									}

									// The "_cluster" suffix is added before the 32-character cap,
									// so a long name can lose part of the suffix; a 30-character
									// name becomes 38 characters and is cut back to 32.
									disNick = disNick+"_cluster";
									
									if (disNick != null
										&& disNick.length() > 32) {

									disNick = disNick.substring(0, 32);
									if (disNick.endsWith(".")) {

										disNick = disNick.substring(0, disNick
												.lastIndexOf("."));

									}
								}

								disNick = di.getValidNick(disNick);

								String _ip = (String) nickNameIPsTable
										.get(disNick);

								if (_ip != null) {

									rabbitMQClusterIP = _ip;
								}

								if (isDHCP
										&& (si.isIP(rabbitMQClusterIP) || si
												.isIP(disNick))) {

									System.out.println(" [EgDiscoveryManager] rabbitMQDiscovery isDHCP is true. Type["
											+ clusterNames
											+ "] IP["
											+ rabbitMQClusterIP + "] and Nickname[" + disNick+"]");
									continue;
								}
								
								String new_ent_value = clusterNames
										+ "," + rabbitMQClusterIP
										+ "," + disNick + ","+15672+",no";
			
								String new_entry = "#New|"
										+ clusterNames + ":" + disNick + ":15672";

								boolean com_not_exists = !di
										.isCompAlreadyExist(
												clusterNames, disNick
														+ ":15672", false);
								 
								if (com_not_exists) {
									if (!autoManage.equalsIgnoreCase("n") && !autoManage.equalsIgnoreCase("no") && !autoManage.equalsIgnoreCase("false")){
										if (controller.isHostMatchesDiscoveryPatten(disNick)) {
											ArrayList compToBeDiscoveredList = (ArrayList) discoveredComponentStack.get(clusterNames);
											if (compToBeDiscoveredList == null) {
												compToBeDiscoveredList = new ArrayList();
												compToBeDiscoveredList.add(clusterNames + ":" + disNick + ":" + "15672" + "=" + new_ent_value);
											} else {
												compToBeDiscoveredList.add(clusterNames + ":" + disNick + ":" + "15672" + "=" + new_ent_value);
											}
											discoveredComponentStack.put(clusterNames, compToBeDiscoveredList);
				
										} else {
											iniFile.setValue(clusterNames, new_entry, new_ent_value);
											delInfo.setDiscoveryTime(clusterNames + ":" +
													disNick + ":" + "15672");
											delInfo.setDiscoveryDetails(clusterNames + ":" +
													disNick + ":" + "15672", "Manager", "-", localIps, "-");
											change =true;
										}

									} else {
										iniFile.setValue(clusterNames, new_entry, new_ent_value);
										delInfo.setDiscoveryTime(clusterNames + ":" +
												disNick + ":" + "NULL");
										delInfo.setDiscoveryDetails(clusterNames + ":" +
												disNick + ":" + "NULL", "Manager", "-", localIps, "-");
										change =true;
									}
			
								}
								// Login parameters are saved even when the cluster entry already
								// exists. Their key drops the "#New|" prefix, for example
								// "RabbitMQ_Cluster:node1_cluster:15672".
								if (ipCamOk && ipCamLoginParams != null && ipCamLoginParams.length() > 0) {

									if (new_entry.startsWith("#New|")
											|| new_entry
													.startsWith("#Unmanage|")) {

										new_entry = new_entry
												.substring(new_entry
														.indexOf("|") + 1);

									}

									IniFile IpCamFile = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+ "/manager/config/eg_discoveryParams.ini");
									IpCamFile.setValue(clusterNames,
											new_entry, ipCamLoginParams);

									// The params file is saved and released on each write, not
									// batched like eg_discover.ini.
									IpCamFile.saveFile();
									EgConfigFilesSync.releaseInstance(IpCamFile);

								}
							}


					}

				}
				// eg_discover.ini is saved once, and only when an entry was written. The instance
				// is released in every case, pairing with getInstance at the start of the loop.
				if(change)
					iniFile.saveFile();
				EgConfigFilesSync.releaseInstance(iniFile);

			}
	}

   /*
    * Oracle VM discovery: connects to every configured Oracle VM Manager, records the
    * Oracle VM Servers it reports and then the manager itself.
    */
   public void getOracleVMDiscovery()
   {
      // Each variable in this section is a manager address, and its value holds the "#"-separated
      // settings.
      String sectionname = "ORACLE_VM_MANAGER";

      IniFile eg_services = new IniFile(
         EgInstallInfo.getInstallDir() +"/manager/config/eg_services.ini");
      String[] listOracleVMIP = eg_services.getVariables(sectionname);
      String[] oracletype = new String[0];
      EgSpecsInfo egSpecsInfo = new EgSpecsInfo("manager");
      ArrayList egServer =  new ArrayList();

      egServer.add(egSpecsInfo.getEGServer());

      Vector oracleIPConfig = eg_services.getAllValues(sectionname);

      if (listOracleVMIP != null)
      {
         int length = listOracleVMIP.length;
         String configValue[] = new String[length];

         for (int i=0;i<length;i++)
         {
            String key = listOracleVMIP[i];
            // Values are paired with keys by position, so getAllValues must return them in the
            // same order as getVariables. A vector shorter than the key list throws
            // IndexOutOfBoundsException here.
            String value = (String)oracleIPConfig.get(i);
            configValue[i] = value;
         }
         String type = "Oracle_vm_mgr";
         String type2 = "Oracle_vm_server";

         EgDiscInfo egdiscinfo = new EgDiscInfo("manager");
         EgServicesInfo egServicesInfo = new EgServicesInfo("manager");

         ArrayList currentIPArrLst = egdiscinfo.getAllIpsOfType(type);
         ArrayList currentIPVMArrLst = egdiscinfo.getAllIpsOfType(type2);
         Hashtable ipNickHash = egdiscinfo.getIpNickMap();
         Hashtable nickIpHash = egdiscinfo.getAllNicksIpMap();

         String discoverytype = egServicesInfo.getDiscoveryType();

         boolean isDHCP = egServicesInfo.isDHCPEnvironment();
         boolean fully_qualified_host_name = egServicesInfo.isNeedFullyQualifiedHostName();

         // Used only to call updateDiscoverParamIni for components that already exist.
         EgDiscoveryManager mgr = new EgDiscoveryManager();
         String automanage = eg_services.getValue("MISC_ARGS","Automanage");

         // An unset value means no. Automanage counts as off for "n", "no" or "false" in any case.
         if (automanage == null || automanage.length() == 0)
            automanage = "no";
         String components_deleted_same_ip = eg_services.getValue("MISC_ARGS","RediscoverDeletedComponents");
         if(components_deleted_same_ip == null ||
            components_deleted_same_ip.length() == 0)
            components_deleted_same_ip = "No";
         DiscoveryLicenseController licenseController = new DiscoveryLicenseController();
         ArrayList deletionListIps = new ArrayList();
         ArrayList deletionListNicks = new ArrayList();
         ArrayList deletionListIpsMachines = new ArrayList();
         ArrayList deletionListNicksMachines = new ArrayList();
         IniFile eg_disable_ini = new IniFile(
            EgInstallInfo.getInstallDir() +"/manager/config/eg_disable.ini");
         String[] variables_disable = eg_disable_ini.getVariables("Deleted_Servers");
         Vector values_disable = eg_disable_ini.getAllValues("Deleted_Servers");
         // Deleted entries are read only when key and value counts match. Otherwise the lists stay
         // empty and nothing is excluded.
         if(variables_disable != null &&
            values_disable != null &&
            variables_disable.length == values_disable.size())
         {
            for(int i=0;i<variables_disable.length;i++)
            {
               String key = variables_disable[i];
               String value = (String)values_disable.get(i);

               if(value == null || value.trim().equals(""))
                  continue;
               StringTokenizer st = new StringTokenizer(value,",");
               // Only lines with at least five comma-separated fields count. The first three are
               // the component type, nickname and address.
               if(st.countTokens() > 4)
               {
                  String lineType = st.nextToken();
                  String moduleName = st.nextToken();
                  String ipValue = st.nextToken();
                  // Deleted components are suppressed only when RediscoverDeletedComponents is no
                  // or false, which is the default. Otherwise the lists stay empty and deleted
                  // components can be rediscovered.
                  if(components_deleted_same_ip.equalsIgnoreCase("no") ||
                     components_deleted_same_ip.equalsIgnoreCase("false") )
                  {
                     if(lineType.equals(type))
                     {
                        if(! deletionListNicks.contains(moduleName))
                           deletionListNicks.add(moduleName);
                        if(! deletionListIps.contains(ipValue))
                           deletionListIps.add(ipValue);
                     }
                     if(lineType.equals(type2))
                     {
                        if(! deletionListNicksMachines.contains(moduleName))
                           deletionListNicksMachines.add(moduleName);
                        if(! deletionListIpsMachines.contains(ipValue))
                           deletionListIpsMachines.add(ipValue);
                     }
                  }
               }
            }
         }
         if (listOracleVMIP != null)
         {
            IniFile eg_discover_ini = null;
            IniFile eg_oracle_ini = null;
            IniFile eg_discover_params_ini = null;
            eg_discover_ini = EgConfigFilesSync.getInstance(
               EgInstallInfo.getInstallDir()+"/manager/config/eg_discover.ini");
            eg_oracle_ini = EgConfigFilesSync.getInstance(
               EgInstallInfo.getInstallDir()+"/manager/config/eg_oraclevmmapping.ini");

            eg_discover_params_ini = EgConfigFilesSync.getInstance(
               EgInstallInfo.getInstallDir()+"/manager/config/eg_discoveryParams.ini",true);
            boolean updateIni= false;

            for (int i=0; i<listOracleVMIP.length; i++)
            {
               String ip = listOracleVMIP[i];
               // Each value holds five "#"-separated fields: SSL flag, user, encrypted password,
               // discover flag and web port. Fewer fields throw on get.
               ArrayList list = myTokenizer(configValue[i],"#");
               String isSSLEnabled = (String)list.get(0);
               String userName = (String)list.get(1);
               String password = (String)list.get(2);
               String discover_flag = (String)list.get(3);
               String webPort = (String)list.get(4);
               // Only the exact, case-sensitive value "No" disables discovery for this manager.
               if(! discover_flag.equals("No"))
               {
                  String decPass = EgCrypt.decrypt(password);
                  int realPort = 7002;
                  try
                  {
                     realPort = Integer.parseInt(webPort);
                  }
                  catch(Exception ex)
                  {
                     realPort = 7002;
                  }

                  Hashtable  map =  new OracleVMDiscovery().getConnection(ip,userName,decPass,webPort,isSSLEnabled);

                  // A null map means the connection failed. Nothing is written for this manager
                  // and its old mappings are left untouched.
                  if(map == null)
                  {
                     System.out.println
                        ("[EgDiscoveryManager] Oracle VM Manager Discovery Connection failed for IP : "+ip );
                     continue;
                  }
                  else if(map != null)
                  {
                     boolean store = false;
                     String struser="";
                     String strpassword="";
                     String strport = "";
                     String isSSL = "";

                     String discoveryArg1 = "";
                     String discoveryArg2 = "";

                     // Parameters are stored only when all five settings are non-empty. The
                     // password is kept in its encrypted form.
                     if(ip != null && ip.length() > 0 &&
                        userName != null && userName.length() > 0 &&
                        decPass != null && decPass.length() > 0 &&
                        webPort != null && webPort.length() > 0 &&
                        isSSLEnabled != null && isSSLEnabled.length() > 0)
                     {
                        store = true;
                        String auth_pass = EgCrypt.encrypt(decPass);
                        struser = "-Oracle_vm_mgr_user "+userName;
                        strpassword = "-Oracle_vm_mgr_pass "+auth_pass;
                        strport = "-webPort "+webPort;
                        isSSL = "-ssl "+isSSLEnabled;
                        // discoveryArg2 omits the -Oracle_vm_mgr address and is used for the
                        // manager itself. discoveryArg1 carries it for each server.
                        discoveryArg2 = struser+" "+strpassword+" "+strport+" "+isSSL;
                        discoveryArg1 =  "-Oracle_vm_mgr "+ip+" "+struser+" "+strpassword+" "+strport+" "+isSSL;
                     }

                     String mappingFileName = "eg_oraclevmmapping.ini";
                     // Servers previously mapped under this manager, used to detect and remove
                     // ones no longer reported.
                     Hashtable previousVirtualServesList = getPreviousVirtulaServers(mappingFileName, ip);
                     /*
                      * Oracle VM Servers reported by this manager
                      */

                     boolean sameCompFound =false;

                     for (Enumeration list1 = map.keys(); list1.hasMoreElements(); )
                     {
                        String key = (String)list1.nextElement();
                        String value2 = (String)map.get(key);

                        // Map entries whose value contains a colon are not treated as servers.
                        if(value2.indexOf(":") > -1)
                           continue;

                        String ip2 = key;

                        // Previous mappings are checked only when both deletion flags are on.
                        if(previousVirtualServesList!=null && previousVirtualServesList.size()>0 && isAutoDeleteEnabled && isAPICompDeletionEnabled )
                        {
                           checkIsAlreadyExists(type2, value2, key, previousVirtualServesList);
                        }
                        // Reset for each server, so one match does not carry over to the next.
                        sameCompFound =false;

                        // A server that is already managed by address or host name, or whose key
                        // is in the deleted list, is not added again. It still gets its discovery
                        // parameters refreshed.
                        if (currentIPVMArrLst.contains(value2) || isHostnameExist(currentIPVMArrLst,ip2) ||
                           (deletionListIpsMachines != null && deletionListIpsMachines.contains(key)))
                        {
                           System.out.println
                              (" [EgDiscoveryManager] Oracle VM Server "+ value2 + " is in Managed component"
                                 + " or "+key+" is in disabled list ");

                           sameCompFound = true;
                        }

                        // Only with autoIpNameCheck on does a deleted nickname skip the server
                        // entirely, including the parameter update in the else branch.
                        if (autoIpNameCheck
                           && deletionListNicksMachines != null &&
                           deletionListNicksMachines.contains(value2))
                        {
                           System.out.println(" [EgDiscoveryManager] Oracle VM Server "+ value2+"\tis in disabled list ");
                           continue;
                        }

                        if(! sameCompFound)
                        {
                           String nick = value2;
                           // Mapped nicks may carry a ":suffix", so only the part before the first
                           // colon is used.
                           if(ipNickHash.containsKey(value2))
                           {
                              nick = (String)ipNickHash.get(value2);
                              if (nick.length() > 0 && nick.indexOf(":") > -1)
                                 nick = nick.substring(0,nick.indexOf(":"));
                           }

                           // Under DNS discovery without fully qualified names, the key is
                           // shortened at its first dot unless it is an IP, e.g. "host.domain"
                           // becomes "host".
                           if (discoverytype.equalsIgnoreCase("DNS") && ! fully_qualified_host_name)
                           {
                              nick = key;
                              if (! egServicesInfo.isIP(nick))
                              {
                                 int index3 = nick.indexOf(".");
                                 if (index3 > -1)
                                    nick = nick.substring(0,index3);
                              }
                           }
                           // Under DHCP the nick stands in for the address, because the address
                           // can change.
                           if(isDHCP)
                              value2 = nick;
                           // Names are capped at 32 characters. If the cut leaves a trailing dot,
                           // that one dot is dropped, giving 31.
                           if(nick != null && nick.length() > 32)
                           {
                              nick = nick.substring(0,32);
                              if(nick.endsWith("."))
                                 nick = nick.substring(0,nick.lastIndexOf("."));
                           }

                           String validNickName = egdiscinfo.getValidNick(nick);
                           // If the validated nick already maps to an address, that address is
                           // reused so the component keeps its existing identity.
                           String nickOrIp = (String)nickIpHash.get(validNickName);
                           if (nickOrIp != null)
                              value2 = nickOrIp;

                           // Under DHCP a component is recorded only when neither the value nor
                           // the nick is an IP.
                           if (isDHCP && (egServicesInfo.isIP(value2) || egServicesInfo.isIP(validNickName)))
                           {
                              System.out.println(" [EgDiscoveryManager] getOracleVMDiscovery isDHCP is true. Type["+type2+"] IP["+ value2 +"] and Nickname["+validNickName+"]");
                           }
                           else
                           {
                              String setServer = "#New|"+type2 + ":" + validNickName + ":NULL";
                              String setValue = type2 + "," + value2 + "," + validNickName + "," + "NULL" + ",no";

                              boolean isCompExist = egdiscinfo.isCompAlreadyExist(type2,validNickName+":NULL",false);
                              if (! isCompExist)
                              {
                                 // With automanage on and the host matching the discovery pattern,
                                 // the component is queued for automatic management. Otherwise it
                                 // is written to eg_discover.ini as a "#New|" entry.
                                 if (! (automanage.equalsIgnoreCase("n") ||
                                    automanage.equalsIgnoreCase("no") ||
                                    automanage.equalsIgnoreCase("false")))
                                 {
                                    if(licenseController.isHostMatchesDiscoveryPatten(validNickName))
                                    {
                                       // Entries accumulate per type as "type:nick:NULL=value" in
                                       // a static table shared across calls.
                                       ArrayList componentsList = (ArrayList)discoveredComponentStack.get(type2);
                                       if(componentsList == null)
                                       {
                                          componentsList = new ArrayList();
                                          componentsList.add(type2+":"+validNickName+":NULL"+"="+setValue);
                                       }
                                       else
                                          componentsList.add(type2+":"+validNickName+":NULL"+"="+setValue);

                                       discoveredComponentStack.put(type2,componentsList);
                                    }
                                    else
                                    {
                                       eg_discover_ini.setValue(type2,setServer,setValue);
                                       updateIni = true;
                                    }
                                 }
                                 else
                                 {
                                    eg_discover_ini.setValue(type2,setServer,setValue);
                                    updateIni = true;
                                 }
                              }

                              // Mappings are grouped under the manager's address. Queued entries
                              // carry it as an "ip|#|" prefix.
                              String setServerMapping = type2 + ":" + validNickName + ":NULL";
                              String setValueMapping = type2 + "," + value2 + "," + validNickName + "," + "NULL" ;
                              if (! (automanage.equalsIgnoreCase("n") ||
                                 automanage.equalsIgnoreCase("no") ||
                                 automanage.equalsIgnoreCase("false")))
                              {
                                 if(licenseController.isHostMatchesDiscoveryPatten(validNickName))
                                 {
                                    ArrayList componentsList = (ArrayList)virtualServersMappingStack.get(type2);

                                    if(componentsList == null)
                                    {
                                       componentsList = new ArrayList();
                                       componentsList.add(ip+"|#|"+setServerMapping+"="+setValueMapping);
                                    }
                                    else
                                       componentsList.add(ip+"|#|"+setServerMapping+"="+setValueMapping);

                                    virtualServersMappingStack.put(type2,componentsList);
                                 }
                                 else
                                 {
                                    eg_oracle_ini.setValue(ip,setServerMapping,setValueMapping);
                                    updateIni = true;
                                 }
                              }
                              else
                              {
                                 eg_oracle_ini.setValue(ip,setServerMapping,setValueMapping);
                                 updateIni = true;
                              }

                              if (store && discoveryArg1 != null && discoveryArg1.length() > 0)
                              {
                                 String key1  = setServerMapping;
                                 if (setServerMapping.startsWith("#New|") ||
                                    setServerMapping.startsWith("#Unmanage|"))
                                    key1 = key1.substring(key1.indexOf("|")+1);
                                 // Parameters are written whether or not the component already
                                 // existed.
                                 eg_discover_params_ini.setValue(type2,key1,discoveryArg1);
                              }
                           }
                        }
                        else
                        {
                           mgr.updateDiscoverParamIni(type2,eg_discover_params_ini,value2,discoveryArg1);
                        }
                     }

                     /*
                      * The Oracle VM Manager itself
                      */
                     sameCompFound =false;
                     if (currentIPArrLst.contains(ip) ||
                        (deletionListIps != null && deletionListIps.contains(ip)) )
                     {
                        System.out.println
                           (" [EgDiscoveryManager] Oracle VM Manager "+ ip + " is in Managed component or "
                              + "is in disabled list ");
                        sameCompFound= true;
                     }
                     // With autoIpNameCheck on and the manager's address in the deleted nick list,
                     // both its registration and the mapping cleanup are skipped.
                     if (autoIpNameCheck &&
                        deletionListNicks != null &&
                        deletionListNicks.contains(ip))
                     {
                        System.out.println(" [EgDiscoveryManager] Oracle VM Manager "+ip+"\tis in disabled list ");
                     }
                     else
                     {
                        if(! sameCompFound)
                        {
                           String hostName =ip;
                           if((hostName == null || hostName.length() == 0) &&  ipNickHash.containsKey(ip))
                           {
                              hostName = (String)ipNickHash.get(ip);
                              if (hostName.length() > 0 && hostName.indexOf(":") > -1)
                                 hostName = hostName.substring(0,hostName.indexOf(":"));
                           }

                           if (discoverytype.equalsIgnoreCase("DNS") && ! fully_qualified_host_name)
                           {
                              if (! egServicesInfo.isIP(hostName))
                              {
                                 int index3 = hostName.indexOf(".");
                                 if (index3 > -1)
                                    hostName = hostName.substring(0,index3);
                              }
                           }
                           // ip is reassigned here and at the nickOrIp lookup, so
                           // removeDeletedVirtualServers below receives the resulting name or
                           // address rather than the configured key.
                           if(isDHCP)
                              ip = hostName;
                           if(hostName != null && hostName.length() > 32)
                           {
                              hostName = hostName.substring(0,32);
                              if(hostName.endsWith("."))
                                 hostName = hostName.substring(0,hostName.lastIndexOf("."));
                           }
                           String validNickName = egdiscinfo.getValidNick(hostName);
                           String nickOrIp = (String)nickIpHash.get(validNickName);

                           if (nickOrIp != null)
                              ip = nickOrIp;

                           if (isDHCP && (egServicesInfo.isIP(ip) || egServicesInfo.isIP(validNickName)))
                           {
                              System.out.println(" [EgDiscoveryManager] getOracleVMDiscovery isDHCP is true. Type["+type+"] IP["+ip+"] and Nickname["+validNickName+"]");
                              // This continue also skips removeDeletedVirtualServers below, so a
                              // manager rejected under DHCP keeps its previous server mappings.
                              continue;
                           }
                           else
                           {
                              // The manager component is always keyed on port 7002, whatever web
                              // port is configured. isCompAlreadyExist must be queried with the
                              // same nick and port.
                              String setServer = "#New|"+type + ":" + validNickName + ":"+7002;
                              String setValue = type + "," + ip + "," + validNickName + "," + 7002 + ",no";
                              boolean compExist = egdiscinfo.isCompAlreadyExist(type, validNickName+":"+7002, false);

                              if (! compExist)
                              {
                                 if (! (automanage.equalsIgnoreCase("n") ||
                                    automanage.equalsIgnoreCase("no") ||
                                    automanage.equalsIgnoreCase("false")))
                                 {
                                    if(licenseController.isHostMatchesDiscoveryPatten(validNickName))
                                    {
                                       ArrayList componentsList = (ArrayList)discoveredComponentStack.get(type);
                                       if(componentsList == null)
                                       {
                                          componentsList = new ArrayList();
                                          componentsList.add(type+":"+validNickName+":"+7002+"="+setValue);
                                       }
                                       else
                                          componentsList.add(type+":"+validNickName+":"+7002+"="+setValue);

                                       discoveredComponentStack.put(type,componentsList);
                                    }
                                    else
                                    {
                                       eg_discover_ini.setValue(type,setServer,setValue);
                                    }
                                 }
                                 else
                                 {
                                    eg_discover_ini.setValue(type,setServer,setValue);
                                 }
                                 // This is set in both branches, so the ini files are saved even
                                 // when the manager was only queued in discoveredComponentStack.
                                 updateIni = true;

                                 // For the manager, parameters are written here only for a newly
                                 // added component. A known one is handled by
                                 // updateDiscoverParamIni.
                                 if (store && discoveryArg2 != null && discoveryArg2.length() > 0)
                                 {
                                    String key1  = setServer;
                                    if (setServer.startsWith("#New|") ||setServer.startsWith("#Unmanage|"))
                                    {
                                       key1 = key1.substring(key1.indexOf("|")+1);
                                    }
                                    eg_discover_params_ini.setValue(type,key1,discoveryArg2);
                                 }
                              }
                           }
                        }
                        else
                        {
                           mgr.updateDiscoverParamIni(type,eg_discover_params_ini,ip,discoveryArg2);
                        }
                        // Stale server mappings for this manager are removed only after all of its
                        // reported servers have been processed.
                        if(previousVirtualServesList!=null && previousVirtualServesList.size()>0 )
                           removeDeletedVirtualServers(previousVirtualServesList,ip,mappingFileName);
                     }
                  }
               }
            }
            // The discover and mapping files are saved only after a change. The parameter file is
            // always saved, and all three instances are released after saving.
            if (updateIni)
            {
               eg_discover_ini.saveFile();
               eg_oracle_ini.saveFile();
            }
            eg_discover_params_ini.saveFile();
            EgConfigFilesSync.releaseInstance(eg_discover_params_ini);
            EgConfigFilesSync.releaseInstance(eg_discover_ini);
            EgConfigFilesSync.releaseInstance(eg_oracle_ini);
         }
      }
      else
      {
         System.out.println("EgDiscoveryManager - Oracle VM Manager Discovery - No IPs configured/found for discovery");
      }
   }

   /**
    * Resolves a host name to its address. If resolution fails, the input is returned unchanged.
    */
   private static String getIpAddress(String ipAddress)
   {
      try
      {
         InetAddress ia;
         ia = InetAddress.getByName(ipAddress);
         String newIp = ia.getHostAddress();
         return newIp;
      }
      catch (Exception e)
      {
      }
      return ipAddress;
   }

   /**
    * Sleeps until the deadline, sleeping again after early wake-ups, whose exceptions are
    * swallowed. It returns at once for zero or negative times and stops early once
    * EgConfigInfo.todie is set.
    */
   private void suspendForPeriod(long timeMillis)
   {
      long expiryTime = System.currentTimeMillis()+timeMillis;

      while (timeMillis > 0 && ! EgConfigInfo.todie)
      {
         try { Thread.sleep(timeMillis);
         } catch (Exception e) {};

         timeMillis = expiryTime - System.currentTimeMillis();
      }
   }

   /**
    * Polls the helper with a growing wait of 5, 10, 20 and then 30 ms, clamped to the remaining
    * 1000 ms budget. That is 965 ms after three waits, then 32 waits of 30 ms and a final 5 ms, 36
    * waits in all. It returns helper.status as soon as helper.done is set, or false on timeout or
    * shutdown.
    */
   public boolean doesSocketExist(String ip,int port)
   {
      int idleTime = 1000;
      long totalTime = idleTime;
      HelperThread helper = new HelperThread(ip,port,idleTime);
      long timeleft = 5;
      while (timeleft > 0)
      {
         if (EgConfigInfo.todie) return false;
         suspendForPeriod(timeleft);
         if (helper.done) return helper.status;
         totalTime -= timeleft;
         if (totalTime <= 0)
         {
            helper.interrupt();
            Thread.yield();
            return false;
         }
         timeleft *= 2;
         if (timeleft > 30) timeleft = 30;
         if (totalTime < timeleft) timeleft = totalTime;
      }
      helper.interrupt();
      Thread.yield();
      return false;
   }

	/**
	 * Adds a vCenter (vc/host) and the hypervisor hosts in ht_hypervisor to the discover, vCenter
	 * mapping and discovery-params files. Components that are already known only get their
	 * discovery time refreshed. ht_hypervisor maps a host name to its list of addresses.
	 */
	private static void appendDiscovery(String section, String vc, String host, String hostType,
                                        ArrayList HostList,
                                        ArrayList VClist, Hashtable ht_hypervisor,
                                        Hashtable nickList, ArrayList EsxIncList,
                                        ArrayList EsxExList, Hashtable compStatus,
                                        Hashtable compData)							
	{
		String discoverFileName 		= "eg_discover.ini";
		String discoverfolderPath 		= EgInstallInfo.getInstallDir() + "/manager/config/";
		String vCMappingFileName 		= "eg_vcmapping.ini";
		String vCMappingfolderPath 		= EgInstallInfo.getInstallDir() + "/manager/config/";
		EgServicesInfo servicesInfo 	= new EgServicesInfo("manager");
		EgDiscInfo discInfo 			= new EgDiscInfo("manager");
		// prefix of the discover entries, taken over from the lines already present in the discover file
		String dependencyType = "#New|";
		PortDiscovery portDiscovery = new PortDiscovery();

		boolean changed = false;
		boolean canupdatevc = false;

		String discoveryType = servicesInfo.getDiscoveryType();
		boolean isDiscoveryByDNS;

		if (discoveryType.equalsIgnoreCase("DNS"))
			isDiscoveryByDNS = true;
		else
			isDiscoveryByDNS = false;
		
		String vcenterName = vc;
		String vcenterAlias = host;

		IniFile discoverIniFile = EgConfigFilesSync.getInstance(discoverfolderPath +
				discoverFileName);

		IniFile vmMapIni = EgConfigFilesSync.getInstance(vCMappingfolderPath +
				vCMappingFileName);

		Hashtable allNicksIpMap = discInfo.getAllNicksIpMap();

		EgSpecsInfo servicesInfoSpecs = new EgSpecsInfo("manager");
		ArrayList egNameList = new ArrayList();
		egNameList.add(servicesInfoSpecs.getEGServer());
		
		IniFile servicesIniFile = new IniFile(EgInstallInfo.getInstallDir() +
				"/manager/config/eg_services.ini");
		
		String automanage = servicesIniFile.getValue("MISC_ARGS", "Automanage");
		// A missing Automanage value behaves like "no", so entries are written directly.
		if(automanage == null || automanage.length() == 0)
			automanage = "no";
					
		String discoverBothProp = servicesIniFile.getValue("DISCOVERY_SETTINGS", "DiscoverBothVirtualServersAndVDI");
		boolean discoverBould = false;
		// Accepts "yes" or "true" in any case. Anything else, including absence, turns discovery
		// of both server types off.
		if(discoverBothProp != null && (discoverBothProp.equalsIgnoreCase("yes") || discoverBothProp.equalsIgnoreCase("true"))) 
			discoverBould = true;
				
		DiscoveryLicenseController discLicController = new DiscoveryLicenseController();
		
		//discParamsFile
		IniFile confiIni = null;
		confiIni =	EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_discoveryParams.ini",true);
		
		

		if (vcenterName != null && vcenterName.length() > 0)
		{

			// discovering the vc
			String saveDiscParam = "";

			if (compData != null && compData.size() >0)
			{
				Enumeration enumer = compData.keys();
				while(enumer.hasMoreElements())
				{
					String disVal = (String)enumer.nextElement();
					// The vCenter name itself is not saved as a parameter. The ESX credentials are
					// renamed so that they are stored under the Vc_user/Vc_password names.
					if(disVal != null && disVal.equalsIgnoreCase("virtual_center"))
						continue;
					String val = (String) compData.get(disVal);
					
					if(disVal != null && disVal.equalsIgnoreCase("Esx_user")) disVal = "Vc_user";
					else if(disVal != null && disVal.equalsIgnoreCase("Esx_password")) disVal = "Vc_password";
					
					// For example, {Esx_user=admin, port=443} gives "-Vc_user admin -port 443".
					// The order follows the Hashtable enumeration, not insertion order.
					String temp = "-" + disVal + " " + val;
					if(saveDiscParam != null && saveDiscParam.length() > 0)
					{
						saveDiscParam += " " + temp;
					}
					else
					{
						saveDiscParam = temp;
					}
				}
			}
			
			// A true value means the vCenter was not found in the managed or disabled lists. Both
			// flags must stay true for it to be added.
			boolean isVcExistinMonitored = true;
			boolean isVcExistinExcluded = true;
			
			if(VClist.contains(vc) || VClist.contains(host) || (EsxExList != null && EsxExList.contains(host)))
			{
				System.out.println(" [EgDiscoveryManager] vcenter "+vc+" is in Managed component or "+host+" is in disabled list ");
				isVcExistinMonitored = false;
			}
			
			if(autoIpNameCheck && (EsxIncList != null && EsxIncList.contains(vc)))
			{
				System.out.println(" [EgDiscoveryManager] vcenter "+vc+"	is in disabled list ");
				isVcExistinExcluded = false;
			}

			if(!isVcExistinMonitored)
			{
				// Even for an already managed vCenter, its parameters are recorded, but only if no
				// Virtual_center entry in the params file contains vc or host (case-insensitive
				// substring match).
				Vector listofvc = confiIni.getVariables("Virtual_center", true);
				boolean isVcExistsInParamsFile = false;
				if(listofvc != null && listofvc.size() > 0)
				{
					for(int k=0; k < listofvc.size(); k++)
					{
						String k1 = (String)listofvc.get(k);
						if(k1 != null && ((k1.toLowerCase().indexOf(vc.toLowerCase()) >= 0) || (k1.toLowerCase().indexOf(host.toLowerCase()) >= 0)))
						{
							isVcExistsInParamsFile = true;
						}
					}
				}

				if(!isVcExistsInParamsFile)
				{
					for(int l = 0; l < VClist.size(); l++)
					{
						String existingVc = (String) VClist.get(l);
						String key1 = "Virtual_center"; 
						String val1;
						if(existingVc.equalsIgnoreCase(vc) || existingVc.equalsIgnoreCase(host))
						{
							val1 = "Virtual_center:" + existingVc + ":NULL"; 
							if(saveDiscParam != null && saveDiscParam.length() > 0)
							{
								confiIni.setValue(key1, val1, saveDiscParam);
							}
						}
					}
				}
			}
			
			
			// for Vmware Vc alias name
			String newvcname44 = "";
			// nickList values may carry a ":" suffix, and only the part before the first colon is
			// used. For example, "vc01:NULL" becomes "vc01".
			if (nickList.containsKey(vc))
			{
				newvcname44 = (String) nickList.get(vc);
				if (newvcname44.length() > 0 && newvcname44.indexOf(":") > -1)
					newvcname44 = newvcname44.substring(0, newvcname44.indexOf(":"));
			}
			else
				newvcname44 = vc;
			
			
			if (isDiscoveryByDNS)
			{
				// DNS discovery names the component after the host name, shortened to its first
				// label unless fully qualified names are required or it is an IP. For example,
				// "vc01.corp.local" becomes "vc01".
				newvcname44 = host;
				if (!servicesInfo.isNeedFullyQualifiedHostName() &&	
						!servicesInfo.isIP(newvcname44))
				{
					int dotIndex = newvcname44.indexOf(".");
					if (dotIndex > -1)
						newvcname44 = newvcname44.substring(0, dotIndex);
				}
			}
			
			if(servicesInfo.isDHCPEnvironment()){
				// In DHCP mode the name, not the address, identifies the component.
				vc = newvcname44;
			}
			if(IPV6Helper.validateIPV6(vc)){
				newvcname44 = vcenterAlias;
			}
			// Nicknames are capped at 32 characters. A dot left at the end by the cut is dropped,
			// giving 31 characters.
			if (newvcname44 != null && newvcname44.length() > 32)
			{
				newvcname44 = newvcname44.substring(0, 32);
				if (newvcname44.endsWith("."))
					newvcname44 = newvcname44.substring(0, newvcname44.lastIndexOf("."));
			}
			
			String validnicname = discInfo.getValidNick(newvcname44);
			// If the nickname already maps to an address, that address replaces vc so that lookups
			// and display values agree with the existing entry.
			String vcIp = (String) allNicksIpMap.get(validnicname) ;

			if (vcIp != null) 
				vc = vcIp;

			canupdatevc = discInfo.isCompAlreadyExist("Virtual_center", validnicname + ":NULL", false);
			System.out.println("[EgDiscoveryManager] vc canupdatevc is " + canupdatevc);
			
			if (canupdatevc)
				delInfo.setDiscoveryTime("Virtual_center:"+validnicname + ":NULL");
			
			
			System.out.println("[EgDiscoveryManager] for vc vcNotExist is " + isVcExistinMonitored + " vcNotDeleted is " + isVcExistinExcluded);			
			if(isVcExistinMonitored && isVcExistinExcluded)
			{
				// Existing Virtual_center lines whose value contains ",vc," or ",host," are
				// removed, and their values (the text after "=") are queued in vCDependencyList.
				// The prefix is reset to "#New|" for every line, so after the loop it is
				// "#Unmanage|" only if the last line examined was a matching unmanaged one.
				String existedvcdata[] = discoverIniFile.getLinesUnderSubject("Virtual_center");

				if (existedvcdata != null)
				{
					Vector removeV = new Vector();
					for (int k = 0; k < existedvcdata.length; k++)
					{
						dependencyType = "#New|";
						String modDate = existedvcdata[k];

						if (modDate.startsWith("#New|") && (modDate.indexOf("," + vc + ",") > -1
								|| modDate.indexOf("," + host + ",") > -1))
						{
							String aa = modDate.substring(0, modDate.indexOf("="));
							modDate = modDate.substring(modDate.indexOf("=") + 1);
							vCDependencyList.add(modDate);

							removeV.add(aa);
							dependencyType = "#New|";

						} else if (modDate.startsWith("#Unmanage|") && (modDate.indexOf("," + vc + ",") > -1
								|| modDate.indexOf("," + host + ",") > -1))
						{
							String aa = modDate.substring(0, modDate.indexOf("="));
							modDate = modDate.substring(modDate.indexOf("=") + 1);
							vCDependencyList.add(modDate);

							removeV.add(aa);
							dependencyType = "#Unmanage|";

						}
					}
					discoverIniFile.deleteValues("Virtual_center", removeV);
					discoverIniFile.saveFile();

				}

				String vcName = "";
				
				// The VIRTUAL_CENTER section is looked up by the resolved vc, then the original
				// name, then the alias. vcName stays empty if none is present.
				String vSphereValue = servicesIniFile.getValue("VIRTUAL_CENTER", vc);
				
				if(vSphereValue != null && vSphereValue.length() > 0)
					vcName = vc;
				else
				{
					vSphereValue = servicesIniFile.getValue("VIRTUAL_CENTER", vcenterName);
					if(vSphereValue != null && vSphereValue.length() > 0)
						vcName = vcenterName;
					else
					{
						vSphereValue = servicesIniFile.getValue("VIRTUAL_CENTER", vcenterAlias);
						if(vSphereValue != null && vSphereValue.length() > 0)
							vcName = vcenterAlias;
					}
				}
				
					
				boolean canAdd = true;
				// In DHCP mode, a vCenter identified by an IP address is never added.
				if (servicesInfo.isDHCPEnvironment() && ( servicesInfo.isIP(vcName) || servicesInfo.isIP(validnicname))) {
					System.out.println(" [EgDiscoveryManager] vcDiscovery isDHCP is true. Type[Virtual_center] IP["+vcName+"] and Nickname["+validnicname+"]");
					canAdd = false;
				}
				
				String nickNameIPval = dependencyType + "Virtual_center:" + validnicname + ":NULL";				
				String customerDisplayVal = "Virtual_center," + vcName + "," + validnicname + ",NULL,no";
								
				if (!discInfo.isCompAlreadyExist("Virtual_center", validnicname + ":NULL", false) && canAdd) 
				{
					boolean isMoved = false;
					
					// With automanage off, the entry is written straight away. With it on, a
					// vCenter that had a line before is rewritten directly, one matching the
					// discovery pattern is held in discoveredComponentStack, and any other is
					// written.
					if(automanage.equalsIgnoreCase("n") || automanage.equalsIgnoreCase("no") || automanage.equalsIgnoreCase("false"))
					{
						discoverIniFile.setValue("Virtual_center", nickNameIPval, customerDisplayVal);
						delInfo.setDiscoveryTime("Virtual_center:"+validnicname + ":NULL");
						delInfo.setDiscoveryDetails("Virtual_center:"+validnicname + ":NULL","Manager","-",egNameList,"-");
					}
					else{
						for(int i=0; i < vCDependencyList.size(); i++)
						{
							String dependencyState = (String) vCDependencyList.get(i);
							// Each queued value needs at least two comma-separated fields, type
							// then address. Otherwise nextToken throws.
							StringTokenizer st = new StringTokenizer(dependencyState, ",");
							
							String componentType = st.nextToken();
							String vCenterIp = st.nextToken();
							
							if (componentType.equalsIgnoreCase("Virtual_center") && vCenterIp.equalsIgnoreCase(vcName)) 
							{
								discoverIniFile.setValue("Virtual_center", nickNameIPval, customerDisplayVal);
								delInfo.setDiscoveryTime("Virtual_center:"+validnicname + ":NULL");
								delInfo.setDiscoveryDetails("Virtual_center:"+validnicname + ":NULL","Manager","-",egNameList,"-");
								isMoved = true;
								break;
							}
						}
						
						if(discLicController.isHostMatchesDiscoveryPatten(validnicname) && !isMoved)
						{					
							ArrayList this_display_vector = (ArrayList) discoveredComponentStack.get("Virtual_center");
							
							if (this_display_vector == null) 
							{
								this_display_vector = new ArrayList();
								this_display_vector.add("Virtual_center:" + validnicname + ":NULL" + "=" + customerDisplayVal);
							}
							else
								this_display_vector.add("Virtual_center:" + validnicname + ":NULL" + "=" + customerDisplayVal);
							
							discoveredComponentStack.put("Virtual_center", this_display_vector);	
							
						}
						else
						{
							discoverIniFile.setValue("Virtual_center", nickNameIPval, customerDisplayVal);
							delInfo.setDiscoveryTime("Virtual_center:"+validnicname + ":NULL");
							delInfo.setDiscoveryDetails("Virtual_center:"+validnicname + ":NULL","Manager","-",egNameList,"-");
						}
					}
					
					changed = true;
										
					if(saveDiscParam != null && saveDiscParam.length() > 0)
					{
						// The params file key drops a "#New|" prefix but keeps "#Unmanage|".
						if(nickNameIPval.startsWith("#New|")){
							nickNameIPval = nickNameIPval.substring(nickNameIPval.indexOf("|") + 1);
						}
						confiIni.setValue("Virtual_center", nickNameIPval, saveDiscParam);
					}
			   }
			}
		} // discovering the vc

		if (ht_hypervisor != null && ht_hypervisor.size() >0)
		{
			String saveDiscParam = "";

			if (compData != null && compData.size() >0)
			{
				Enumeration enumer = compData.keys();
				while(enumer.hasMoreElements())
				{
					String disVal = (String)enumer.nextElement();
					// Unlike the vCenter case, every key is kept here and none is renamed.
					String val = (String) compData.get(disVal);					
					String temp = "-" + disVal + " " + val;
										
					if(saveDiscParam != null && saveDiscParam.length() > 0)
					{
						saveDiscParam += " " + temp;
					}
					else
					{
						saveDiscParam = temp;
					}
				}
			}

			Enumeration kh1 = ht_hypervisor.keys();

			Hashtable servernicname = new Hashtable();

			while (kh1.hasMoreElements())
			{
							
				String type = "", val = "";
				String f_host = (String) kh1.nextElement();
				
				// Keys containing ":" are not host names and are skipped.
				if(f_host.indexOf(":") > -1)
					continue;
				
				String f_hostAlias = f_host;

				ArrayList higypertohost = (ArrayList) ht_hypervisor.get(f_host);

				// A managed host whose address is one of this hypervisor's addresses gets a
				// mapping entry under section. In DNS mode the nickname comes from the hypervisor
				// name rather than the listed host.
				if(HostList != null)
				{
					for(int i= 0 ; i < HostList.size();i++)
					{
						String hst =(String) HostList.get(i);
						
						String host1 = hst;
						
						if(discoveryType.equalsIgnoreCase("DNS"))
						{
							host1 = f_hostAlias;
							if (!servicesInfo.isNeedFullyQualifiedHostName() &&						
									!servicesInfo.isIP(host1))
							{
								int dotIndex = host1.indexOf(".");
								if (dotIndex > -1)
									host1 = host1.substring(0, dotIndex);							
							}
						}
						if(servicesInfo.isDHCPEnvironment()){
							hst = host1;
						}						
						
						if (host1 != null && host1.length() > 32)
						{
							host1 = host1.substring(0, 32);
							if (host1.endsWith("."))
								host1 = host1.substring(0, host1.lastIndexOf("."));
						}
						
						String validnicname1 = discInfo.getValidNick(host1);
						String vcIp1 = (String) allNicksIpMap.get(validnicname1) ;
						
						if (vcIp1 != null) 
							hst = vcIp1;
						
						boolean canAdd = true;
						
						if (servicesInfo.isDHCPEnvironment() && ( servicesInfo.isIP(hst) || servicesInfo.isIP(validnicname1))) {
							System.out.println(" [EgDiscoveryManager] vcDiscovery isDHCP is true. Type[Virtual_center] IP["+hst+"] and Nickname["+validnicname1+"]");
							canAdd = false;
						}
						
						if(higypertohost.contains(hst) && canAdd)								
						{
							String key1 = hostType+":"+validnicname1+":NULL";
							
							String hostDisVal = hostType + "," + hst + "," + validnicname1 + "," + "NULL";
														
							if(!automanage.equalsIgnoreCase("n") && !automanage.equalsIgnoreCase("no") && !automanage.equalsIgnoreCase("false"))
							{
								if(discLicController.isHostMatchesDiscoveryPatten(validnicname1))
								{
									ArrayList this_display_vector = (ArrayList) virtualServersMappingStack.get(hostType);
									if (this_display_vector == null) 
									{
										this_display_vector = new ArrayList();
										this_display_vector.add(section+"|#|"+key1 + "=" + hostDisVal);
									}
									else
										this_display_vector.add(section+"|#|"+key1 + "=" + hostDisVal);
									
									virtualServersMappingStack.put(hostType, this_display_vector);
									
								}
								else
								{
									vmMapIni.setValue(section, key1, hostDisVal);									
								}
							}
							else
							{
								vmMapIni.setValue(section, key1, hostDisVal);
							}
										
							changed = true;
							if(saveDiscParam != null && saveDiscParam.length() > 0)
							{
								if(key1.startsWith("#New|")){
									key1 = key1.substring(key1.indexOf("|") + 1);
								}
								confiIni.setValue(hostType, key1, saveDiscParam);
							}
								
						}
					} // for loop
				}
				
				// Each hypervisor gets up to five rounds of probes on port 902, trying its
				// addresses in order, and the first one that accepts a socket is used. If none
				// answers after five rounds, the first address is used anyway, so ipresolable is
				// always true past this point and the address list must not be empty.
				String ip = null;
				boolean ipresolable = false;
				int machine_find_loopCounter = 0;
				while(machine_find_loopCounter < 5){
					for (int l = 0; l < higypertohost.size(); l++)
					{
						ip = (String) higypertohost.get(l);
						int portNo = 902;

						if (portDiscovery.doesSocketExist(ip, portNo))
						{
							System.out.println(" [EgDiscoveryManager] socket exist for "+ip +"	portNo="+portNo);
							ipresolable = true;
							break;
						}
					}
					if (!ipresolable) { 	
						machine_find_loopCounter=machine_find_loopCounter+1;
						continue;
					}
					break;					
			   }
		       if (!ipresolable && machine_find_loopCounter ==5) {
			      System.out.println("Host Name = " + f_host + " not able to connect with following IPS " + higypertohost);	
			      ipresolable = true;
			      ip = (String) higypertohost.get(0); // just put the ip
		       }
			
			    if(ipresolable)					
			   {
		    	  // The check runs only when component status is supplied and both deletion
		    	  // switches are on.
		    	  if (compStatus != null && compStatus.size() >0 && isAutoDeleteEnabled && isAPICompDeletionEnabled)
					{
						checkIsAlreadyExists(hostType,ip,f_host,compStatus);
					}
				   
				   String hostNewName = "";
					if (nickList.containsKey(ip))
					{
						hostNewName = (String) nickList.get(ip);
						if (hostNewName.length() > 0 && hostNewName.indexOf(":") > -1)
							hostNewName = hostNewName.substring(0, hostNewName.indexOf(":"));
					}
					else
						hostNewName = ip;
				
					if (discoveryType.equalsIgnoreCase("DNS"))
					{
						hostNewName = f_host;
						if ( !servicesInfo.isNeedFullyQualifiedHostName() &&
								!servicesInfo.isIP(hostNewName))
						{
							int dotIndex = hostNewName.indexOf(".");
							if (dotIndex > -1)
								hostNewName = hostNewName.substring(0, dotIndex);
							
						}
					}
					if(servicesInfo.isDHCPEnvironment()){
						ip = hostNewName;
					}
					if (hostNewName != null && hostNewName.length() > 32)
					{
						hostNewName = hostNewName.substring(0, 32);
						if (hostNewName.endsWith("."))
							hostNewName = hostNewName.substring(0, hostNewName.lastIndexOf("."));
					}
				
					if(IPV6Helper.validateIPV6(ip)){
						hostNewName = f_host;
					}
					String validnicname = discInfo.getValidNick(hostNewName);
					String hostIp = (String) allNicksIpMap.get(validnicname) ;
					
					if (hostIp != null) 
						ip = hostIp;
					boolean canupdatehost = discInfo.isCompAlreadyExist(hostType, validnicname + ":NULL", false);
							
					if (canupdatehost)
						delInfo.setDiscoveryTime(hostType+":"+validnicname + ":NULL");
					
					boolean isExists = false;

					// A host that is already managed or disabled is skipped entirely, including
					// its mapping entry. With DiscoverBothVirtualServersAndVDI it is kept so that
					// its counterpart type can still be added below.
					if (HostList.contains(ip) || isHostnameExist(HostList, f_hostAlias)
							|| (EsxExList != null && EsxExList.contains(f_host)))
					{
						if(!discoverBould)
						{
							System.out.println(" [EgDiscoveryManager] 1 vSphere " + ip + " is in Managed component or " + f_host + " is in disabled list so continue ");
							continue;
						}
						type = hostType;
						val = ip;
					}
					
					if(autoIpNameCheck && (EsxIncList != null && EsxIncList.contains(ip)))
					{
						System.out.println(" [EgDiscoveryManager] 2 vSphere " + ip + "	is in disabled list so continue  ");
						continue;
					}
					
					// For this host address, stale "#New|" lines are deleted and their values
					// queued in vCDependencyList. An "#Unmanage|" line makes the host be skipped,
					// unless both server types are being discovered, in which case only the
					// counterpart type is considered below.
					String existedvmesxdata[] = discoverIniFile.getLinesUnderSubject(hostType);
	
					if (existedvmesxdata != null)
					{
						for (int k = 0; k < existedvmesxdata.length; k++)
						{
							// Nothing in this loop sets "#Unmanage|", so a line is only ever
							// re-added here with the prefix it had when the loop started, "#New|"
							// once any line has been examined.
							dependencyType = "#New|";
							String modDate = existedvmesxdata[k];
	
							if (modDate.startsWith("#New|") && modDate.indexOf("," + ip + ",") > -1)
							{
								discoverIniFile.deleteValue(hostType, modDate.substring(0, modDate.indexOf("=")));
								dependencyType = "#New|";
								modDate = modDate.substring(modDate.indexOf("=") + 1);
								vCDependencyList.add(modDate);
							} else if ( modDate.startsWith("#Unmanage|") && modDate.indexOf("," + ip + ",") > -1)
							{
								type = hostType;
								val = ip;
								if(!discoverBould)
								{
									isExists = true;
								}
	
							}
						}
						discoverIniFile.saveFile();
					}
					if (isExists)
					{
						System.out.println(" [EgDiscoveryManager] vSphere " + ip + "	is in Unmanage list, So continue");
						continue;
					}
	
					if (servicesInfo.isDHCPEnvironment() && ( servicesInfo.isIP(ip) || servicesInfo.isIP(validnicname))) {
						System.out.println(" [EgDiscoveryManager] vcDiscovery isDHCP is true. Type["+hostType+"] IP["+ip+"] and Nickname["+validnicname+"]");
						continue;
					}
					
					String nickNameIPval = dependencyType + hostType + ":" + validnicname + ":NULL";
								
					String customerDisplayNick = hostType + "," + ip + "," + validnicname + "," + "NULL" + ",no";
														
					if (!discInfo.isCompAlreadyExist(hostType, validnicname + ":NULL", false)) 
					{
						boolean isMoved = false;
						
						if(automanage.equalsIgnoreCase("n") || automanage.equalsIgnoreCase("no") || automanage.equalsIgnoreCase("false"))
						{
							discoverIniFile.setValue(hostType, nickNameIPval, customerDisplayNick);
							delInfo.setDiscoveryTime(hostType+":"+validnicname + ":NULL");
							delInfo.setDiscoveryDetails(hostType+":"+validnicname + ":NULL","Manager","-",egNameList,"-");
							
							// The counterpart type is VmVdi_i_server for VmEsx_i_server, and
							// VmEsx_i_server for every other host type.
							if (discoverBould){
								String type1 = "VmEsx_i_server";
								if(hostType.equalsIgnoreCase("VmEsx_i_server"))
									type1 = "VmVdi_i_server";
																					
								if (!compExistForDiscoverBoth(type1, ip)) 
								{
									nickNameIPval = dependencyType + type1 + ":" + validnicname + ":NULL";									
									customerDisplayNick = type1 + "," + ip + "," + validnicname + "," + "NULL" + ",no";
									discoverIniFile.setValue(type1, nickNameIPval, customerDisplayNick);
									delInfo.setDiscoveryTime(hostType+":"+validnicname + ":NULL");
									delInfo.setDiscoveryDetails(hostType+":"+validnicname + ":NULL","Manager","-",egNameList,"-");									
								}
							}
						}
						else{

							for(int i=0; i < vCDependencyList.size(); i++)
							{
								String dependencyState = (String) vCDependencyList.get(i);
								StringTokenizer st = new StringTokenizer(dependencyState, ",");
								
								String componentType = st.nextToken();
								String vCenterIp = st.nextToken();
								
								if (hostType.equalsIgnoreCase(componentType) && ip.equalsIgnoreCase(vCenterIp)) 
								{
									discoverIniFile.setValue(hostType, nickNameIPval, customerDisplayNick);
									delInfo.setDiscoveryTime(hostType+":"+validnicname + ":NULL");
									delInfo.setDiscoveryDetails(hostType+":"+validnicname + ":NULL","Manager","-",egNameList,"-");
									isMoved = true;
									if (discoverBould) {
										String type1 = "VmEsx_i_server";
										if(hostType.equalsIgnoreCase("VmEsx_i_server"))
											type1 = "VmVdi_i_server";
																										
										if (!compExistForDiscoverBoth(type1, ip)) 
										{
											if(discLicController.isHostMatchesDiscoveryPatten(validnicname))
											{
												ArrayList this_display_vector = (ArrayList) discoveredComponentStack.get(type1);
												nickNameIPval = dependencyType + type1 + ":" + validnicname + ":NULL";									
												customerDisplayNick = type1 + "," + ip + "," + validnicname + "," + "NULL" + ",no";
												if (this_display_vector == null) 
												{
													this_display_vector = new ArrayList();
													this_display_vector.add(type1+":" + validnicname + ":NULL" + "=" + customerDisplayNick);
												}
												else
													this_display_vector.add(type1+":" + validnicname + ":NULL" + "=" + customerDisplayNick);
												
												discoveredComponentStack.put(type1, this_display_vector);
											}
											else
											{
												discoverIniFile.setValue(hostType, nickNameIPval, customerDisplayNick);
												delInfo.setDiscoveryTime(hostType+":"+validnicname + ":NULL");
												delInfo.setDiscoveryDetails(hostType+":"+validnicname + ":NULL","Manager","-",egNameList,"-");
												if (discoverBould && !compExistForDiscoverBoth(type1, ip))
												{
													nickNameIPval = dependencyType + type1 + ":" + validnicname + ":NULL";
													customerDisplayNick = type1 + "," + ip + "," + validnicname + "," + "NULL" + ",no";
													discoverIniFile.setValue(type1, nickNameIPval, customerDisplayNick);
													delInfo.setDiscoveryTime(hostType+":"+validnicname + ":NULL");
													delInfo.setDiscoveryDetails(hostType+":"+validnicname + ":NULL","Manager","-",egNameList,"-");
												}
											}
										}
									}
									
									break;
								}
							}
							
							if(discLicController.isHostMatchesDiscoveryPatten(validnicname) && !isMoved)
							{
																									
								ArrayList this_display_vector = (ArrayList) discoveredComponentStack.get(hostType);
								
								if (this_display_vector == null) 
								{
									this_display_vector = new ArrayList();
									this_display_vector.add(hostType+":" + validnicname + ":NULL" + "=" + customerDisplayNick);
								}
								else
									this_display_vector.add(hostType+":" + validnicname + ":NULL" + "=" + customerDisplayNick);
								
								discoveredComponentStack.put(hostType, this_display_vector);
								
								if (discoverBould) {
									String type1 = "VmEsx_i_server";  
									
									if(hostType.equalsIgnoreCase("VmEsx_i_server"))
										type1 = "VmVdi_i_server";														
									
																														
									if (!compExistForDiscoverBoth(type1, ip)) 
									{
										this_display_vector = (ArrayList) discoveredComponentStack.get(type1);																				
										customerDisplayNick = type1 + "," + ip + "," + validnicname + "," + "NULL" + ",no";
										nickNameIPval = dependencyType + type1 + ":" + validnicname + ":NULL";														
										if (this_display_vector == null) 
										{
											this_display_vector = new ArrayList();
											this_display_vector.add(type1+":" + validnicname + ":NULL" + "=" + customerDisplayNick);
										}
										else
											this_display_vector.add(type1+":" + validnicname + ":NULL" + "=" + customerDisplayNick);
										
										discoveredComponentStack.put(type1, this_display_vector);										
									}
								}
							}
							else if (!isMoved)
							{
								discoverIniFile.setValue(hostType, nickNameIPval, customerDisplayNick);
								delInfo.setDiscoveryTime(hostType+":"+validnicname + ":NULL");
								delInfo.setDiscoveryDetails(hostType+":"+validnicname + ":NULL","Manager","-",egNameList,"-");
					
								if (discoverBould){
	
									String type1 = "VmEsx_i_server";
									if(hostType.equalsIgnoreCase("VmEsx_i_server"))
										type1 = "VmVdi_i_server";
																		
									if (!compExistForDiscoverBoth(type1, ip)) 
									{
										nickNameIPval = dependencyType + type1 + ":" + validnicname + ":NULL";									
										customerDisplayNick = type1 + "," + ip + "," + validnicname + "," + "NULL" + ",no";
										discoverIniFile.setValue(type1, nickNameIPval, customerDisplayNick);
										delInfo.setDiscoveryTime(type1+":"+validnicname + ":NULL");
										delInfo.setDiscoveryDetails(type1+":"+validnicname + ":NULL","Manager","-",egNameList,"-");
									}
								}														
							}
						}
					}
					
					// type/val are set only for managed or unmanaged hosts. The type is flipped to
					// its counterpart, so an already present VmEsx_i_server yields a
					// VmVdi_i_server entry and vice versa. Any other type is left unchanged.
					if (discoverBould && (type != null && type.length() > 0 && val != null && val.length() > 0)){
						
						if(type.equalsIgnoreCase("VmEsx_i_server"))
							type = "VmVdi_i_server";
						else if(type.equalsIgnoreCase("VmVdi_i_server"))
							type = "VmEsx_i_server";										
																
						if(!compExistForDiscoverBoth(type, ip))
						{						
							if(!automanage.equalsIgnoreCase("n") && !automanage.equalsIgnoreCase("no") && !automanage.equalsIgnoreCase("false"))
							{
								if (!compExistForDiscoverBoth(type, ip)) 
								{
									ArrayList this_display_vector = (ArrayList) discoveredComponentStack.get(type);																				
									nickNameIPval = dependencyType + type + ":" + validnicname + ":NULL";														
									customerDisplayNick = type + "," + ip + "," + validnicname + "," + "NULL" + ",no";
									if (this_display_vector == null) 
									{
										this_display_vector = new ArrayList();
										this_display_vector.add(type+":" + validnicname + ":NULL" + "=" + customerDisplayNick);
									}
									else
										this_display_vector.add(type+":" + validnicname + ":NULL" + "=" + customerDisplayNick);								
									discoveredComponentStack.put(type, this_display_vector);
								}
							}
							else
							{
								discoverIniFile.setValue(type, dependencyType + type + ":" + validnicname + ":NULL",
																			type + "," + ip + "," + validnicname + "," + "NULL" + ",no");
								delInfo.setDiscoveryTime(type+":"+validnicname + ":NULL");
								delInfo.setDiscoveryDetails(type+":"+validnicname + ":NULL","Manager","-",egNameList,"-");
							}
						}
					}
				
					// The mapping entry has no trailing ",no", unlike discover file values. It is
					// written for every host that was not skipped above.
					String key2 = hostType + ":" + validnicname + ":NULL";
					String hostDisplayNick2 = hostType + "," + ip + "," + validnicname + "," + "NULL";
					String type2 = "";
					if (discoverBould)
					{
						type2 = "VmEsx_i_server";
						if(hostType.equalsIgnoreCase("VmEsx_i_server"))
							type2 = "VmVdi_i_server";
					}
					
					if(!automanage.equalsIgnoreCase("n") && !automanage.equalsIgnoreCase("no") && !automanage.equalsIgnoreCase("false"))
					{
						if(discLicController.isHostMatchesDiscoveryPatten(validnicname))
						{
							// Under automanage, entries whose nickname matches the pattern are
							// held as "section|#|key=value" instead of written to the mapping
							// file.
							ArrayList this_display_vector2 = (ArrayList) virtualServersMappingStack.get(hostType);
							if (this_display_vector2 == null) 
							{
								this_display_vector2 = new ArrayList();
								this_display_vector2.add(section+"|#|"+key2 + "=" + hostDisplayNick2);
							}
							else
								this_display_vector2.add(section+"|#|"+key2 + "=" + hostDisplayNick2);
							
							virtualServersMappingStack.put(hostType, this_display_vector2);
							if(discoverBould)
							{
								key2 = type2 + ":" + validnicname + ":NULL";
								String disVal2 = type2 + "," + ip + "," + validnicname + "," + "NULL";
								 this_display_vector2 = (ArrayList) virtualServersMappingStack.get(type2);
								if (this_display_vector2 == null) 
								{
									this_display_vector2 = new ArrayList();
									this_display_vector2.add(section+"|#|"+key2 + "=" + disVal2);
								}
								else
									this_display_vector2.add(section+"|#|"+key2 + "=" + disVal2);
								
								virtualServersMappingStack.put(type2, this_display_vector2);								
							}
						}
						else
						{
							vmMapIni.setValue(section, key2, hostDisplayNick2);
							if(discoverBould)
							{
								key2 = type2 + ":" + validnicname + ":NULL";
								vmMapIni.setValue(section, key2, type2 + "," + ip + "," + validnicname + "," + "NULL");
							}
						}
					}
					else
					{
						vmMapIni.setValue(section, key2, hostDisplayNick2);
						if(discoverBould)
						{
							key2 = type2 + ":" + validnicname + ":NULL";
							vmMapIni.setValue(section, key2, type2 + "," + ip + "," + validnicname + "," + "NULL");
						}
					}
					
					if(saveDiscParam != null && saveDiscParam.length() > 0)
					{
						if(key2.startsWith("#New|")){
							key2 = key2.substring(key2.indexOf("|") + 1);
						}
						confiIni.setValue(hostType, key2, saveDiscParam);
					}										
					
					changed = true;
			   } 
			} // while loop of f_host for each hypervisor
		}
		else
		{
			System.out.println( " [EgDiscoveryManager] appendDiscovery ht_hypervisor is null so continue for "+section+" "+vc+" "+host);
		}

		// The discover and mapping files are saved here only if something was added. The discover
		// file may already have been saved after stale lines were removed.
		if (changed)
		{
			discoverIniFile.saveFile();
			vmMapIni.saveFile();
			
		}
		
		// The params file is always saved, and all three shared instances taken from
		// EgConfigFilesSync are released on the normal exit path.
		confiIni.saveFile();
		EgConfigFilesSync.releaseInstance(confiIni);
		EgConfigFilesSync.releaseInstance(discoverIniFile);
		EgConfigFilesSync.releaseInstance(vmMapIni);
	}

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

	   /**
     * Splits a string on every occurrence of a separator and trims each piece.
     *
     * @param str
     *            String the string for split
     * @param reg
     *            String the separator for split
     *
     * @return ArrayList the words after split
     */
    private static ArrayList myTokenizer(String str, String reg) {
        if (str == null || str.length() == 0) {
            return new ArrayList();
        }
        ArrayList result = new ArrayList();
        String temp = null;
        int pre = 0;
        int aft = str.indexOf(reg);
        int regLength = reg.length();
        while (aft >= 0) {
            //split the word from pre to aft.
            result.add(str.substring(pre, aft).trim());
            pre = aft + regLength;
            aft = str.indexOf(reg, pre);
        }
        // The piece after the last separator is always added, so a trailing separator yields a
        // final empty element: "a, b," gives [a, b, ""].
        result.add(str.substring(pre).trim());
        return result;
    }

    /**
     * replace all the string old in str with new
     *
     * @param str
     *            String the all string you want operate
     * @param old
     *            String the string will replace
     * @param neww
     *            String the string replace old
     *
     * @return String the result after this replace
     */
    public static String replace(String str, String old, String neww) {
        if (str == null || old == null || old.length() == 0 || neww == null) {
            return str;
        }

        //First judge if it has string old.
        int begin = 0;
        int next = str.indexOf(old, begin);
        //just has no old string, just return, no create
        if (next < 0) {
            return str;
        }

        //pre-size the buffer with room for sixteen replacements that grow the string
        int oldLenth = old.length();
        int addLength = neww.length() - oldLenth;
        if (addLength < 0) {
            addLength = 0;
        }
        // Example: a 10-character str with "a"→"abc" gives addLength 2 and a capacity of 10 + 2*16
        // = 42; a shrinking replacement falls back to str's length.
        int totalLength = str.length() + addLength * 16;
        StringBuilder newstr = new StringBuilder(totalLength);

        //if has old, do loop
        while (next >= 0) {
            // Scanning continues in the original str, so text inserted by neww is never matched
            // again; "aa" with "a"→"aa" gives "aaaa".
            newstr.append(str, begin, next).append(neww);
            begin = next + oldLenth;
            next = str.indexOf(old, begin);
        }
        //append the last String, from begin to end.
        newstr.append(str, begin, str.length());
        return newstr.toString();
    }

    public boolean isSpecificDiscovery()
    {
    	IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/" + "eg_services.ini");
    	String[] sectionNames = new String[] { "VIRTUAL_CENTER", "HMC", "RHEV", "NUTANIX", "CTX_XEN_POOL", "PUBLIC_CLOUDS", "NETSCALER", "VCLOUD_DIRECTOR", "EMC_XtremIO_4x", "RabbitMQ_Cluster", "ORACLE_VM_MANAGER"};
		for(int i= 0; i< sectionNames.length; i++)
		{
			Vector vector = iniFile.getVariables(sectionNames[i], true);
			// One non-empty section is enough.
			if (vector != null && vector.size() > 0)
			{
				return true;
			}
		}
		return false;
    }

    public static boolean isHostnameExist(ArrayList discovered_hostnames, String discovered_hostname)
    {
    	boolean isExist = false;;
    	EgServicesInfo egInfo = new EgServicesInfo("manager");
    	String tempDiscoveredHostname = discovered_hostname;
    	if (tempDiscoveredHostname != null && tempDiscoveredHostname.length() > 0)
		{
			// Only non-IP names are cut to their first label; an IP is compared whole.
			if(!egInfo.isIP(tempDiscoveredHostname))
			{
				int index = tempDiscoveredHostname.indexOf(".");
				 if (index >-1)
				 {
					tempDiscoveredHostname = tempDiscoveredHostname.substring(0, index);
				 }
			}
			for (int j= 0; j< discovered_hostnames.size(); j++)
			{
				String disc_hostname_j= ((String)discovered_hostnames.get(j)).toLowerCase();
				// "web01.corp" matches a list entry "WEB01" or "web01.other", since only the first
				// label is compared.
				if (disc_hostname_j.equalsIgnoreCase(tempDiscoveredHostname) || disc_hostname_j.startsWith(tempDiscoveredHostname.toLowerCase() +"."))
				{
					isExist = true;
				}
			}
    	}
		return isExist;
    }

    public void updateDiscoverParamIni(String serviceName, IniFile tempIniFile, String paramItem, String paramValue)
    {
    	discInfo = new EgDiscInfo("manager");
    	ArrayList paramList = discInfo.getAllEntries(serviceName);
    	if (paramList != null && paramList.size() > 0)
		{
			for(int i = 0; i < paramList.size(); i++)
			{
				String param = (String)paramList.get(i);
				// The match must start after position 0, so an entry beginning with serviceName is
				// skipped; the key is the text before the first "=".
				if (param != null && param.indexOf(serviceName + "," + paramItem) > 0 && param.indexOf("=") > 0)
				{
				    String newParamItem = param.substring(0, param.indexOf("="));
				    if (newParamItem.startsWith("#New|") || newParamItem.startsWith("#Unmanage|"))
				    	newParamItem = newParamItem.substring(newParamItem.indexOf("|") + 1);
				    tempIniFile.setValue(serviceName, newParamItem, paramValue);
				}
			}
		}
    }

    static ArrayList removeDuplicates(ArrayList list)
    {
        if(list!=null && list.size()!=0)
        {
            // The set holds each distinct item once; the first occurrence in the
            // list consumes it, later occurrences are removed from the list.
            Set set = new HashSet(list);

            for (int i=0; i<list.size(); i++)
            {
            	Object obj_i = list.get(i);
            	if (set.contains(obj_i))
            	{
            		set.remove(obj_i);
            	}
            	else
            	{
            		// Removing shifts later items left, so i is stepped back to recheck this
            		// index; [a, b, a] becomes [a, b], in place.
            		list.remove(i);
            		i--;
            	}
            }
        }
        return list;
    }
}
