package com.eg;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This thread drives discovery and the rewriting of the agent files. Most steps poll
 * stopDiscovery() and return early, leaving any unsaved changes unwritten.
 */
public class EgDiscoveryManager extends Thread
{

	private EgConfigInfo configInfo = new EgConfigInfo( whoami );

	private String tmpSpecsFile;
	private String tmpAgentsFile;

	private String automanage = null;
	private String merge = null;

	private boolean isEAL = false;

	private boolean isAgentPerSystem = false;
	
	//Object created in discovery()
	private EgDiscovery discovery = null;
	
	private EgExternalInfo extInfo = null;
	private boolean clusterSupported = false;

	private boolean clientEmulation = false;

	// Following Hashtable will have the component(s) with discovered tests
	// in ArrayList as compId & variables pairs. For ex
	// discoveredComponentStack = {192.168.1.3, [192.168.1.3 = dns_ns1:ns1: -t 5]}
	// It will contain key pair with empty ArrayList if discovery not found tests
	// This compId is the ipAddress of the discovered component
	public static Hashtable discoveredComponentStack = new Hashtable();

	IniFile srvIniFileObj = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini");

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

}
