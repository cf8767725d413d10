package com.eg;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A Thread subclass, but start(String[], int) is a private overload of Thread.start, so it runs on
 * the calling thread and starts no new thread.
 */
public class EgDiscoveryManager extends Thread
{

	/**
	 * Static, so it is shared by every instance; it is cleared after the first run that reaches
	 * the end of start.
	 */
	public static boolean isFirstTime = true;

	private static String whoami = "manager";

	private EgConfigInfo configInfo = new EgConfigInfo(whoami);

	private String tmpSpecsFile;
	private String tmpAgentsFile;
	private String mergeFileName;
	private String automanage = null;
	private String merge = null;
	private String initialTargets[];
	public boolean isAlive = false;
	private EgDiscovery discovery = null;
	private String autoManage = null;


	/**
	 * A static lock object, so runs from every instance of this class are serialized.
	 */
	private static String forSync = "EgManagerSynch";

	private EgDiscInfo discInfo = null;

	private static boolean autoIpNameCheck = false;

	private EgServicesInfo servicesInfo = new EgServicesInfo("manager");
	/**
	 * Static and never cleared here, so entries from earlier runs are still seen by later runs.
	 */
	public static Hashtable discoveredComponentStack = new Hashtable();
	public static String vCDiscoverIP = "";
	public static boolean isAutoDeleteEnabled = false;
	public static boolean isAPICompDeletionEnabled = false;
	private static boolean stackTraceLogEnabled = EgInstallInfo.stackTraceLogEnabled;
	ArrayList extNwDevList;
	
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
	
}
