package com.eg;

import com.zenrero.admin.AuditLogThread;
import com.zenrero.admin.ComponentDelete;
import com.zenrero.admin.UserAssociateComponent;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterUI;
import zenrero.EgUIUtils;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Daemon worker for agent discovery. Agents queue group and aggregate details through the static
 * add methods, and every minute this thread turns them into component groups (eg_group.ini) and
 * aggregate components (eg_aggregate.ini, eg_discover.ini). It also rebuilds the Topo_Auto
 * dependencies for NetScaler, vCenter, RHEV and Nutanix when their mapping files change, or every
 * ten hours.
 */
public class EgAgentAutoDiscoverGroupAssist extends Thread
{

	/**
	 * Pending group entries, one Vector each of at least 8 elements: domain, site component, group
	 * name prefix, type -> group -> members table, removed list, agent nick, host table, user.
	 * Shorter entries are skipped.
	 */
	public static Vector v_autoCreateGroupDetails=new Vector();
	/**
	 * Lock object used only by the two queue-clearing blocks below; run() does not take it.
	 */
	public static String syncString=new String("jk");
	/**
	 * Pending aggregate entries, one Vector each of at least 8 elements: domain, site component,
	 * type -> group -> members table, removed list, agent nick, host table, user, remote agent.
	 */
	public static Vector v_autoCreateAggregate=new Vector();
	/**
	 * Time of the last dependency refresh. Starting at 0 makes the first cycle pass the ten-hour
	 * check.
	 */
	public static long l_LastDependentUpdatedTime=0L;
	public static boolean isDiscoverDebugEnabled=false;
	/**
	 * Modification times of the four mapping files as last processed. Each dependencyMappingFor*
	 * method stores its own; run() compares them to detect edits.
	 */
	public static long ns_lastupadate_time=0;
	public static long vc_lastupdate_time=0;
	public static long rhev_lastupdate_time=0;
	public static long nutanix_lastupdate_time=0;
	
	/**
	 * Starts the thread at once, so every instance adds another polling loop. As a daemon thread
	 * it does not keep the JVM alive.
	 */
	public EgAgentAutoDiscoverGroupAssist()
	{
		setName("EgAgentAutoDiscoverGroupAssist");
		setDaemon(true);
		start();
	}
	
	/**
	 * Queue is bounded at 10,000 entries. When it is full, every pending entry is dropped, not
	 * just the oldest. The size is checked again inside the lock so that two callers who both saw
	 * a full queue clear it only once. The add itself relies on Vector's own synchronization.
	 * Exceptions are swallowed, so a caller never learns that its entry was lost.
	 */
	public static void addGroupDetails(Vector v_groupDetails)
	{
		try
		{
			if((v_autoCreateGroupDetails.size()>=10000))
			{
				synchronized(syncString)
				{
					if((v_autoCreateGroupDetails.size()>=10000))
					{
						v_autoCreateGroupDetails.removeAllElements();
					}
				}
			}

			v_autoCreateGroupDetails.add(v_groupDetails);
		}
		catch(Exception e)
		{

		}

	}
	
	/**
	 * Same bounded-queue rule as addGroupDetails, applied to the aggregate queue.
	 */
	public static void addAggregateDetails(Vector v_AggregateDetails)
	{
		try
		{
			if((v_autoCreateAggregate.size()>=10000))
			{
				synchronized(syncString)
				{
					if((v_autoCreateAggregate.size()>=10000))
					{
						v_autoCreateAggregate.removeAllElements();
					}
				}
			}

			v_autoCreateAggregate.add(v_AggregateDetails);
		}
		catch(Exception e)
		{

		}

	}
	
	@SuppressWarnings("unchecked")
	public void run()
	{
		try
		{
			// todie is also checked once per loop. Because the sleep comes first, a shutdown is
			// noticed within about a minute.
			if(EgConfigInfo.todie)
				return;
			
			while(EgConfigInfo.todie == false)
			{
				// Sleeps before working, so the first batch and the first dependency refresh run a
				// minute after start.
				try{Thread.currentThread().sleep(60000);}catch(Exception e){}
				try
				{
					// Takes a snapshot and clears the queue, so agents can keep queuing while this
					// batch runs. Groups are handled before aggregates in every cycle.
					Vector v_groupDetails=(Vector)v_autoCreateGroupDetails.clone();
					v_autoCreateGroupDetails.removeAllElements();
					
					doAutoCreateGroup(v_groupDetails);
					
					Vector v_AggregateDetails=(Vector)v_autoCreateAggregate.clone();
					v_autoCreateAggregate.removeAllElements();
					
					doAutoCreateAggregate(v_AggregateDetails);

					// Reads the current timestamp of each mapping file for comparison with the
					// times recorded at the last mapping.
					long currenttime = System.currentTimeMillis();
					// update only when needed.
					long ns_lastMkdValueModfied = IniFile.getLastModified(EgConfigInfo.egMgrConfigDir + "eg_netscalermapping.ini");
					long vc_lastMkdValueModfied = IniFile.getLastModified(EgConfigInfo.egMgrConfigDir + "eg_vcmapping.ini");
					long rhev_lastMkdValueModfied = IniFile.getLastModified(EgConfigInfo.egMgrConfigDir + "eg_rhevmapping.ini");
					long nutanix_lastMkdValueModfied = IniFile.getLastModified(EgConfigInfo.egMgrConfigDir + "eg_nutanixmapping.ini");

					boolean isToUpdate = false,vcModfied=false,nsModfied=false,rhevModfied=false, nutanixModfied = false;
					if(ns_lastMkdValueModfied !=ns_lastupadate_time)
					{
						nsModfied=true;
						isToUpdate = true;
					}

					if(vc_lastMkdValueModfied !=vc_lastupdate_time)
					{
						vcModfied = true;
						isToUpdate = true;
					}
					
					if(rhev_lastMkdValueModfied !=rhev_lastupdate_time)
					{
						rhevModfied=true;
						isToUpdate = true;
					}

					if(nutanix_lastMkdValueModfied !=nutanix_lastupdate_time)
					{
						nutanixModfied=true;
						isToUpdate = true;
					}

					// 3600000*10 is 36,000,000 ms, ten hours, which still fits in an int. A full
					// refresh runs when ten hours have passed; a partial refresh runs as soon as
					// any mapping file's timestamp differs from the one last recorded.
					if(((currenttime - l_LastDependentUpdatedTime) >= (3600000*10)) || isToUpdate)
					{
						// Only the files that changed are remapped. When nothing changed but ten
						// hours have passed, the else branch remaps all four.
						if(isToUpdate)
						{
							if(nsModfied)
								dependencyMappingForNetScaler();
							if(vcModfied)
								dependencyMappingForVCenter();
							if(rhevModfied)
								dependencyMappingForRhev();
							if(nutanixModfied)
								dependencyMappingForNutanix();
						}
						else
						{
							dependencyMappingForVCenter();
							dependencyMappingForNetScaler();
							dependencyMappingForRhev();
							dependencyMappingForNutanix();
						}

						// Reset after either branch, so a partial refresh also postpones the next
						// full one by ten hours.
						l_LastDependentUpdatedTime = System.currentTimeMillis();
					}
				}
				catch(Exception e)
				{
					// An exception only ends the current cycle; the entries already taken from the
					// queues are not requeued.
					e.printStackTrace();
				}
			}
		}
		catch(Exception e)
		{
			// Reached only if something outside the per-cycle try fails; the thread then ends.
			System.out.println("[EgAgentAutoDiscoverGroupAssist] exception occured in run");
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates or updates aggregate components for each queued entry. For every group that has
	 * managed members it ensures the aggregate type exists, registers the component in
	 * eg_discover.ini, links the members under AGGREGATE_COMPONENTS and maps the discovery key to
	 * the nickname. All eg_aggregate.ini changes of an entry are collected in aggSetValues and
	 * aggDeleteValues and written together at 1356. Any exception stops the rest of the batch.
	 */
	public void doAutoCreateAggregate(Vector aggregateDetails)
	{
		if(aggregateDetails == null || aggregateDetails.size()== 0 )
			return;
		
		int size=aggregateDetails.size();
		int i=0;
		String unmanageNonCritAgg=null;
		boolean isToUnmangeNonCritAgg=true;
		boolean isToRemoveAggFromSegment = false;

		IniFile iegTestsMgr = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_tests.ini");
		
		unmanageNonCritAgg = iegTestsMgr.getValue("AGENT_SETTINGS","Unmanage_discovered_aggregate");

		String removeAggFromSegment = iegTestsMgr.getValue("AGENT_SETTINGS","RemoveAutoCreatedAggregateFromSegment");
		if(removeAggFromSegment != null && (removeAggFromSegment.equalsIgnoreCase("yes") || removeAggFromSegment.equalsIgnoreCase("true")))
			isToRemoveAggFromSegment = true;

		// The sense is inverted. "yes" or "true" for Unmanage_discovered_aggregate makes this flag
		// false, and false is what puts the "#Unmanage|" prefix on new component keys (992) and
		// skips the audit send (1347).
		if(unmanageNonCritAgg != null && (unmanageNonCritAgg.equalsIgnoreCase("yes") || unmanageNonCritAgg.equalsIgnoreCase("true")))
			isToUnmangeNonCritAgg=false;

		String Discovered_aggregate_withuser=iegTestsMgr.getValue("AGENT_SETTINGS","Discovered_aggregate_withuser");
		boolean isToDiscoverAggWithUser=false;
		if(Discovered_aggregate_withuser != null && (Discovered_aggregate_withuser.equalsIgnoreCase("yes") || Discovered_aggregate_withuser.equalsIgnoreCase("true")))
			isToDiscoverAggWithUser=true;
		
		// When the external agent runs all aggregate tests, the license check below is skipped and
		// the generated specs start with $EG_SERVER instead of $hostName.
		boolean  isAgentRunTest=new EgTesterInfo("manager").externalAgentRunsAllAggTests();
		
		EgUuidInfo egUuidInfo=new EgUuidInfo();
		boolean isMspModel = EgUuidInfo.isMspModel();
		
		EgSpecsInfo egspecsMgr=new EgSpecsInfo("manager");
		String EGServer = egspecsMgr.getEGServer();
		String userName="admin";
		String sessionId = "AutoSessionID";
		EgDiscInfo egdisc = new EgDiscInfo("manager");
		Hashtable nickIpMapping = egdisc.getIpNickMap();
		EgDateInfo egDateInfo = new EgDateInfo();
		// Caches each user's component nicks for this batch. Empty results are not stored, so such
		// a user is queried again for each entry.
		Hashtable ht_userNameNicks = new Hashtable();
		
		boolean isAggCompsChanged = false;

		UserAssociateComponent component = new UserAssociateComponent(userName, EGServer, sessionId);

		try
		{
			IniFile mgrTestSpec = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_specs.ini");
			
			// Parallel vectors: element m of the left-hand names pairs with element m of the
			// right-hand values. Lines 589-591 and 857-858 rely on this.
			Vector v_mgrTestSpecLhs = mgrTestSpec.getVariables("TEST_SPECIFICATION", true);
			Vector v_mgrTestSpecRhs = mgrTestSpec.getAllValues("TEST_SPECIFICATION");
			
			for(i=0;i<size;i++)
			{
				Vector v_AggregateDetails=(Vector)aggregateDetails.get(i);
				if(v_AggregateDetails!=null && v_AggregateDetails.size()>=8)
				{
					String DDCDomainName=(String)v_AggregateDetails.get(0);
					String citrixSiteComp=(String)v_AggregateDetails.get(1);
					Hashtable aggserverTypeGroup=(Hashtable)v_AggregateDetails.get(2);
					ArrayList removedList=(ArrayList)v_AggregateDetails.get(3);
					String agentNickName=(String)v_AggregateDetails.get(4);
					Hashtable virtualServerTable=(Hashtable)v_AggregateDetails.get(5);
					String strUser=(String)v_AggregateDetails.get(6);
					// In the MSP model the user element must be non-null, since equalsIgnoreCase
					// is called on it.
					if( isMspModel && !strUser.equalsIgnoreCase("egenterprise") )
						userName = strUser ;
					
					String remoteAgent=(String)v_AggregateDetails.get(7);					
					ArrayList prevList = new ArrayList();
					ArrayList al_addedAggComps = new ArrayList();
					
					ArrayList al_userNick=new ArrayList();
					if(isMspModel && !strUser.equalsIgnoreCase("egenterprise") )
					{
						if(ht_userNameNicks.containsKey(strUser))
							al_userNick = (ArrayList)ht_userNameNicks.get(strUser);
						else
						{
							al_userNick = getAllNicksForUser(strUser);
							if((al_userNick!=null) && (al_userNick.size() >0) )
								ht_userNameNicks.put(strUser, al_userNick);
						}
					}		
					
					if(isDiscoverDebugEnabled)
					{
						System.out.println(new Date()+" [EgAgentAutoDiscoverGroupAssist] Aggregate DDCDomainName ="+DDCDomainName+"\tcitrixSiteComp = "+citrixSiteComp);
						System.out.println(" [EgAgentAutoDiscoverGroupAssist] Aggregate aggserverTypeGroup ="+aggserverTypeGroup);
						System.out.println(" [EgAgentAutoDiscoverGroupAssist] Aggregate removedList ="+removedList );
						System.out.println(" [EgAgentAutoDiscoverGroupAssist] Aggregate agentNickName ="+agentNickName+"  strUser="+strUser+"\tremoteAgent ="+remoteAgent );
						System.out.println(" [EgAgentAutoDiscoverGroupAssist] Aggregate ipHostTable ="+virtualServerTable);
					}

					IniFile aggregateMgr = new IniFile(EgConfigInfo.egMgrConfigDir+"eg_aggregate.ini");
					
					String[] Discovered_aggregate_components = aggregateMgr.getLinesUnderSubject("Discovered_aggregate_components"); 
					
					// Collects earlier discovery lines of this domain and site. Matching is by
					// substring anywhere in the line ("domain#" and "site#"), not by key position.
					if(Discovered_aggregate_components != null && Discovered_aggregate_components.length>0 && DDCDomainName!=null && DDCDomainName.length()>0 && citrixSiteComp!=null && citrixSiteComp.length()>0)
					{
						String tempDDCDomainName= DDCDomainName+"#";
						String tempcitrixSiteComp = citrixSiteComp+"#";
						int fsize = Discovered_aggregate_components.length;
						
						for (int j=0; j<fsize; j++) 
						{
							String key = Discovered_aggregate_components[j];			
							// In per-user mode a line must also contain the user name, so each
							// user's discoveries are tracked apart.
							if(isToDiscoverAggWithUser && strUser!=null && !strUser.equalsIgnoreCase("egenterprise") )
							{
								if(key.indexOf(strUser)>=0 && key.indexOf(tempDDCDomainName)>=0 && key.indexOf(tempcitrixSiteComp) >=0)
									prevList.add(key);
							}
							else if(key.indexOf(tempDDCDomainName)>=0 && key.indexOf(tempcitrixSiteComp) >=0){
								prevList.add(key);
							}
						}
					}
					
					if(isDiscoverDebugEnabled)
					{
						System.out.println("[EgAgentAutoDiscoverGroupAssist] previous discovered aggregates ="+prevList);
					}
					
					ArrayList removedGroups= new ArrayList();
					if((prevList!=null && prevList.size() >0) || (removedList !=null && removedList.size() >0))
					{
						// Removed lines are the earlier ones for this domain and site that are
						// absent from the current report, plus those named in the agent's removal
						// list.
						removedGroups = getRemovedGroups(aggserverTypeGroup,prevList,DDCDomainName,citrixSiteComp,"",removedList,isToDiscoverAggWithUser,strUser);
					}

					boolean isToUpdateAggreagte = false;
					
					Vector aggSetValues = new Vector();
					Vector aggDeleteValues = new Vector();

					ArrayList al_deletedCompsInSegServ = new ArrayList(); 

					if( (removedGroups!=null) && (removedGroups.size() > 0) )
					{
						if(isDiscoverDebugEnabled)
						{
							System.out.println(" [EgAgentAutoDiscoverGroupAssist] Aggregate removedList from agent ="+removedList);
							System.out.println("[EgAgentAutoDiscoverGroupAssist] Aggregate to remove group details ="+removedGroups);
						}

						AuditLogThread egThread = new AuditLogThread();
						egThread.setValue("User_id", userName);
						egThread.setValue("Host_ip",EGServer);
						egThread.setValue("Session_id", sessionId);
						egThread.setValue("Category", "Admin");
						egThread.setValue("Module", "Add/Modify Servers");

						egThread.setValue("Interface", "Auto Discovery by agent ("+agentNickName+")");
						egThread.setValue("Activity", "Remove Aggregate Component");
						egThread.setValue("Update_Time", egDateInfo.egetDateUS());
						// In aggregate mode, deletions go into aggDeleteValues and are applied
						// with the other changes at 1356. eg_discover.ini and eg_external.ini are
						// edited immediately.
						boolean isToUpdateAuditlog =  removeDeletedGroups(removedGroups,aggregateMgr,true,egThread,aggDeleteValues,false, agentNickName,strUser,isToDiscoverAggWithUser); 

						if(isToUpdateAuditlog)
						{
							isToUpdateAggreagte = true;
							egThread.sendItToDB();

							if(aggDeleteValues !=null)
							{
								int setSize = aggDeleteValues.size();
								for(int j=0;j<setSize;j++)
								{	
									String values [] = (String [])aggDeleteValues.get(j);
									if(values!=null && values.length== 2)
									{
										String sub=values[0];
										String var=values[1];

										if(sub.equalsIgnoreCase("AGGREGATE_COMPONENTS"))
										{
											// Keeps the "type:nick:NULL" part before the first
											// '#', which names the aggregate component to
											// dissociate from segments at 1407.
											al_deletedCompsInSegServ.add(var.substring(0,var.indexOf("#")));
										}
									}
								}
							}
						}	
					}
					
					// Maps each aggregate type to every server now listed for it.
					// getAggregateCompNickName uses it to avoid nickname clashes, and 1038 adds
					// components created in this batch.
					String[] aggServerTypes = aggregateMgr.getVariables("AGGREGATE_TYPES");
					Hashtable deletedAggregate_servers = new Hashtable();  
					if((aggServerTypes!=null) && (aggServerTypes.length >0) )
					{
						int aggsize = aggServerTypes.length;
						for(int m=0;m<aggsize;m++)
						{
							String[] serversOfDifferentType = egdisc.getAllServersOfType(aggServerTypes[m]);
							if(serversOfDifferentType != null && serversOfDifferentType .length >0)
							{
								int mgrAggregateServersSize=serversOfDifferentType.length ;
								ArrayList temp=new ArrayList();
								for(int n=0;n<mgrAggregateServersSize;n++)
								{
									String server=serversOfDifferentType[n];
									if(server != null)
									{
										temp.add(server);
									}
								}
								deletedAggregate_servers.put(aggServerTypes[m],temp);
							}	
						}
					}
					
					egdisc.getServerTypes();
					
					// Nicknames already handed out. 1311 appends new ones, so later groups in this
					// batch see them as taken.
					Vector Discovered_aggregates = aggregateMgr.getAllValues("Discovered_aggregate_components");

					if(aggserverTypeGroup!=null && aggserverTypeGroup.size()>0)
					{
						String typeName = null;
						Iterator typeItr = aggserverTypeGroup.keySet().iterator();
						Hashtable nickIpTable=egdisc.getNickIpMap();
						
						String grpKey = null;
						while(typeItr.hasNext())
						{
							typeName = (String)typeItr.next();
							Hashtable components=(Hashtable)aggserverTypeGroup.get(typeName);
							if(components!=null && components.size()>0 && citrixSiteComp !=null  && citrixSiteComp.length() >0)
							{
								Iterator grpItr = components.keySet().iterator();
								
								while(grpItr.hasNext())
								{
									AuditLogThread egThread = new AuditLogThread();
									egThread.setValue("User_id", userName);
									egThread.setValue("Host_ip",EGServer);
									egThread.setValue("Session_id", sessionId);
									egThread.setValue("Category", "Admin");
									egThread.setValue("Module", "Add/Modify Servers");

									egThread.setValue("Interface", "Auto Discovery by agent ("+agentNickName+")");
									egThread.setValue("Activity", "Add Aggregate Component");
									egThread.setValue("Description", "Aggregate Component");
									egThread.setValue("Update_Time", egDateInfo.egetDateUS());
									boolean isToSendToAuditLog=false;
									
									grpKey = (String)grpItr.next();
									String orgGrpKey=grpKey;
									// Built from the group name before sanitising, so the
									// discovery key stays the same even when the name used for the
									// nickname is changed.
									String grpKeyPrevList =  DDCDomainName+"#"+citrixSiteComp+"#"+grpKey;
									if(isToDiscoverAggWithUser && strUser!=null && !strUser.equalsIgnoreCase("egenterprise") ){
										grpKeyPrevList = strUser+"#"+DDCDomainName+"#"+citrixSiteComp+"#"+grpKey;
									}
									
									ArrayList listOfManagedComponent = getManagedComponents((ArrayList)components.get(grpKey),virtualServerTable,nickIpMapping,al_userNick);
									
									//we are replacing illegal characters here
									if(grpKey !=null && grpKey.length() > -1)
									{
										// Replaces punctuation such as ` ~ ! @ # % ^ & * ( ) + = {
										// } | : ; " ' < > , ? / $ with '-'. Letters, digits,
										// space, '.', '_' and '-' are kept.
										Pattern ptrn = Pattern.compile("[`~!@#%^&*()+={}|\\:;\"\'<>,?/$]");
										Matcher mtch = ptrn.matcher(grpKey);
										StringBuffer sb = new StringBuffer();
										if(mtch.find())
										{
											// find() above has already moved past the first match.
											// Without reset(), the loop would start at the second
											// match, and appendReplacement would copy the first
											// special character through unchanged, because it
											// copies everything since the last append position.
											// Example: "a/b(c)" becomes "a-b-c-".
											mtch.reset();
											while(mtch.find())
											{
												mtch.appendReplacement(sb, "-");
											}
											mtch.appendTail(sb);
											grpKey = sb.toString();
											
											System.out.println("[EgAgentAutoDiscoverGroupAssist] aggregate grpKey "+orgGrpKey+"contains special chars so modified to " +grpKey);
										}
									}
									
									// Nickname bases are limited to 32 characters; a 40-character
									// name keeps its first 32.
									if(grpKey!=null && grpKey.length()>32)
										grpKey=grpKey.substring(0,32) ;
									
									String aggCompNickName=getAggregateCompNickName(grpKey,typeName,grpKeyPrevList,nickIpTable,deletedAggregate_servers,aggregateMgr,0,Discovered_aggregates);
									
									//if Individual component of group is not managed then we need not to create aggregate component.				
									if(listOfManagedComponent == null || listOfManagedComponent.size()== 0 )
									{
										// A group with no managed member creates nothing; the
										// nickname computed above is simply not used.
										if(isDiscoverDebugEnabled)
										{
											System.out.println("[EgAgentAutoDiscoverGroupAssist] Components in this Group = "+grpKey+" is not managed. So we cant create aggregate comp for this group");
										}
										continue;
									}
									
									boolean isLicenseAvailable = false;
									// The type check decides whether the whole type must be built
									// below (508). The existence check needs the type to be known
									// first.
									boolean isComponentTypeAvailable = isAggregateComponentTypeExists(typeName);
									if(isAgentRunTest)
									{
										isLicenseAvailable = true;
									}
									else
									{
										boolean isAlreadyAvailable = false;
										if(isComponentTypeAvailable)
											isAlreadyAvailable = isAggregateComponentExists(typeName,aggCompNickName);
										CertValidator certValidator=new CertValidator();
										int premium=certValidator.getAvailablePremiumMonitorsCount();
										
										// A component that already exists needs no new license;
										// only new ones are counted against premium monitors.
										if (isAlreadyAvailable)
										{
											if(isDiscoverDebugEnabled)
											{
												System.out.println("[EgAgentAutoDiscoverGroupAssist] :::: Going to add server for already available Aggregate Component. So no need to check licence");
											}
											isLicenseAvailable = true;
										}
										else if (premium != -1 && premium <= 0) 
										{
											// A premium count of -1 skips the limit. Zero or less
											// blocks a new component, and the reason is recorded
											// in the audit entry instead.
											egThread.setValue("Description","You are exceeding the total/premium monitors permitted by your license");
											isToSendToAuditLog=true;
										}
										else
										{
											isLicenseAvailable = true;
										}
									}
									
									if(isLicenseAvailable)
									{
										// First component of this type: the type is built once
										// here (images, layers, test specs). If any step fails,
										// the partly created type is removed again (954).
										if(!isComponentTypeAvailable)
										{
											int length = 1;
											String newTypes[] = new String[length];
											newTypes[0]=typeName;	
											
											String[] sub_Template=aggregateMgr.getSubjects();
											ArrayList sub_Template_ArrayList=new ArrayList();
											if(sub_Template != null && sub_Template.length > 0)
											{
												int sub_Template_Length=sub_Template.length;
												for(int a=0;a<sub_Template_Length;a++)
												{
													String strtemp = sub_Template[a];
													if(strtemp.endsWith("_Template"))
													{
														sub_Template_ArrayList.add(strtemp);
													}
												}
											}
											
											// Case-insensitive order makes the template scan
											// deterministic. testLevels maps a test name, taken as
											// the text before ':' in the first value of a
											// "_Template" section, to that section's variable
											// count; a section with 3 variables whose first value
											// is "CpuTest:x" gives "CpuTest" -> "3".
											Collections.sort(sub_Template_ArrayList, String.CASE_INSENSITIVE_ORDER);
											
											Hashtable testLevels = new Hashtable();
											for(int a=0;a< sub_Template_ArrayList.size();a++)
											{
												String str_template =sub_Template_ArrayList.get(a).toString();
												String[] measureDescriptors = aggregateMgr.getVariables(str_template);
												if(measureDescriptors!=null && measureDescriptors.length>0)
												{
													String measureDescriptor_value = aggregateMgr.getValue(str_template,measureDescriptors[0]);
													if(measureDescriptor_value!=null && measureDescriptor_value.indexOf(":")>0)
													{
														String testName = measureDescriptor_value.substring(0,measureDescriptor_value.indexOf(":"));
														testLevels.put(testName,measureDescriptors.length+"");
													}
												}
											}
											
											// Drops the first four characters of the type name.
											// Line 623 instead takes the part after the first '_'.
											// ht_temp is filled under this key (597) and read
											// under the other (845), so both must give the same
											// text, as they do for "xyz_Foo" ("Foo"); otherwise no
											// test descriptions are built.
											String aggTemplates[] = StringUtils.getTokens(mgrTestSpec.getValue("TEST_MAPPING", typeName.substring(4)), ",");
											HashMap<String, Boolean> availTemplates = new HashMap<String, Boolean>();

											if((aggTemplates!=null) && (aggTemplates.length >0))
											{
												int aggTemplatesLength=aggTemplates.length;
												for(int m=0;m<aggTemplatesLength;m++)
												{
													aggTemplates[m] = aggTemplates[m].trim();
													// Templates ending in "_cf" are never offered as
													// default-enabled templates.
													if(!aggTemplates[m].endsWith("_cf"))
														availTemplates.put(aggTemplates[m], new Boolean(true));
												}
											}
										
											// Names and values are parallel lists. Only a value of
											// exactly "true" (case-sensitive) enables a template.
											// The map stays null when the section is empty.
											String[] enabledTemps = aggregateMgr.getVariables("DEFAULT_ENABLED_TEMPLATES");
											Vector enabledTemplatesValues = aggregateMgr.getAllValues("DEFAULT_ENABLED_TEMPLATES");
											HashMap<String, Boolean> enabledTemplates = null;

											if ((enabledTemps!=null) && (enabledTemps.length >0))
											{
												enabledTemplates = new HashMap<String, Boolean>();
												int enabledTemps_length=enabledTemps.length;
												for(int m=0;m<enabledTemps_length;m++)
												{
													String value = (String)enabledTemplatesValues.get(m);
													
													if (value!=null && value.equals("true"))
														enabledTemplates.put(enabledTemps[m], new Boolean(true));
												}
											}

											Hashtable ht_enabledTemplates = new Hashtable();
											Hashtable ht_aggregateTemplates = new Hashtable();
											Hashtable ht_aggregateTemplates_description = new Hashtable();
											Hashtable ht_temp = new Hashtable();
											String factor = typeName.substring(4);
											Hashtable ht_DefaultSpecDaemon=new Hashtable();
											String aggSpec ;
											int mgrTestSpecLhsLength=v_mgrTestSpecLhs.size();
											for(int m=0;m<mgrTestSpecLhsLength;m++)
											{
												aggSpec = (String)v_mgrTestSpecLhs.get(m);
												// Spec keys have the form "Test:factor:...". Keys
												// containing "::" are skipped, and an index above 0
												// requires a non-empty test name before the factor.
												if (aggSpec.indexOf("::") <= -1 && aggSpec.indexOf(":" + factor + ":") > 0 )
												{
													String aggregateMgrSpecRHS = (String)v_mgrTestSpecRhs.get(m);
													// The polling interval is the last comma field of
													// the spec value, "300" when blank; a value ending
													// ", 600" gives "600".
													String aggregateInteval = aggregateMgrSpecRHS.substring(aggregateMgrSpecRHS.lastIndexOf(",") + 1).trim();
													if (aggregateInteval.length() == 0)
														aggregateInteval = "300";
													ht_DefaultSpecDaemon.put(aggSpec.substring(0,aggSpec.indexOf(":")), aggregateInteval);
													
													if(ht_temp.containsKey(factor))
													{
														((ArrayList)ht_temp.get(factor)).add(aggSpec);
													}
													else
													{
														ArrayList al_aggregateTestNames = new ArrayList();
														al_aggregateTestNames.add(aggSpec);
														ht_temp.put(factor, al_aggregateTestNames);
													}
												}
											}
											
											// Exactly one new type is built per call, so all of
											// these arrays have length 1.
											String[] nicks = new String[length];
											String types[] = new String[length];
											String[] layerAndLevels = new String[length];
											Arrays.fill(types, "aggregate");
											boolean isToContinue=false;
											
											EgTablesInfo konaFile = new EgTablesInfo("manager");
											String testNickName = null;
											String aggTemplate = null;
											
											for(int k=0;k<newTypes.length;k++)
											{
												String newType = newTypes[k];
												// The base component type is the part after the
												// first '_'; for "xyz_Foo" it is "Foo".
												String oldType = newType.substring(newType.indexOf("_")+1);
												
												//forming nickname
												nicks[k] = aggregateMgr.getValue("COMPONENT_TYPE_NICK_MAPPING", oldType);
								
												// Without a configured nick mapping, the nickname is
												// derived from the base type: underscores are
												// dropped and the result is upper-cased and cut to 6
												// characters. "db_pool" gives "DBPOOL";
												// "citrix_xa_site" gives "CITRIX".
												if(nicks[k] == null || nicks[k].trim().length() <= 0)
												{
													String nickVal = oldType;
													if(nickVal.indexOf("_") > -1)
													{
														String nickVals[] = StringUtils.getTokens(nickVal,"_");
														nickVal = "";
														for(int nickvalsize=0;nickvalsize<nickVals.length;nickvalsize++)
														{
															nickVal = nickVal + nickVals[nickvalsize];
														}
													}
													if(nickVal.length() <= 6)
														nicks[k] = nickVal.toUpperCase();
													else
														nicks[k] = (nickVal.substring(0,6)).toUpperCase();
												}
							
												// forming layers and levels from server type
												ArrayList layerList = konaFile.getLayersForComponent(oldType);
												// A type without layers cannot be built; the break
												// stops type creation, and the type is removed at
												// 954.
												if(layerList == null || layerList.isEmpty())
												{
													isToContinue=true;
													break;
												}
												
												int layerListSize = layerList.size();
												Hashtable layerLevels = new Hashtable();
												String layer = null;
												String level = null;
												for(int m=0;m<layerListSize;m++)
												{
													layer = (String)layerList.get(m);
													level = konaFile.getLevelForLayer(oldType,layer);
													// Every layer level must parse as an integer; one
													// bad level aborts the type.
													try
													{
														Integer.parseInt(level.trim());
														layerLevels.put(layer, level.trim());
													}
													catch(Exception e)
													{
														isToContinue=true;
														break;
													}
												}
												
												if(isToContinue)
													break;
												
												// Reverses the layer order before writing it out.
												// Layers [A, B] with levels 1 and 2 give "B:2,A:1",
												// with the trailing comma removed at 685.
												Collections.reverse(layerList);
												String layersAndMapping = "";
												int layerListSize1=layerList.size();
												for(int m=0;m<layerListSize1;m++)
												{
													layer = (String)layerList.get(m);
													layersAndMapping = layersAndMapping + layer + ":" + (String)layerLevels.get(layer) + ",";
												}
												layerAndLevels[k] = (layersAndMapping.substring(0, (layersAndMapping.length()- 1)));
												
												//forming tests
												String defTestStr=null;
												String defTemplateName=null;
												
												Hashtable ht_templateTests = new Hashtable();
												ArrayList al_aggregateTemplates=new ArrayList();
												ArrayList al_enabledDefaultTests=new ArrayList();
												
												// The server's default tests decide which
												// AGGREGATE_TEST templates apply. A default test
												// counts as enabled when "<test>_Template" is in
												// DEFAULT_ENABLED_TEMPLATES.
												String[] defaultTests = egspecsMgr.getDefaultTestsForServer(newType.substring(4));
												if(defaultTests!=null && defaultTests.length>0)
												{
													HashMap<String, Boolean> defaultTestMap = new HashMap<String, Boolean>();
													for(String defaultTest : defaultTests)
													{
														defaultTestMap.put(defaultTest, new Boolean(true));
													}
													
													String[] templateNames = aggregateMgr.getVariables("AGGREGATE_TEST");
													Vector templateTestNames = aggregateMgr.getAllValues("AGGREGATE_TEST");
													if(templateNames != null && templateNames.length > 0)
													{
														for(int n=0;n<templateNames.length;n++)
														{
															if(defaultTestMap.containsKey((String)templateTestNames.get(n)))
																al_aggregateTemplates.add(templateNames[n]);
														}
													}
													
													for(int n=0;n<defaultTests.length;n++)
													{
														if(enabledTemplates != null && enabledTemplates.containsKey(defaultTests[n] + "_Template"))
															al_enabledDefaultTests.add(defaultTests[n]);
													}
												}
												
												String aggTemplateValues[] = aggregateMgr.getVariables("AGGREGATE_TEST");
												if(aggTemplateValues == null || aggTemplateValues.length == 0)
													aggTemplate = null;
												Vector templateValues = aggregateMgr.getAllValues("AGGREGATE_TEST");
												
												// For each enabled default test, finds the
												// AGGREGATE_TEST variable whose value is that test,
												// and adds it to the full template list and, if it
												// is in TEST_MAPPING, to the enabled list.
												for(int n=0;n<al_enabledDefaultTests.size();n++)
												{
													testNickName=(String)al_enabledDefaultTests.get(n);
													String matchedTemplate = null;
													boolean isTemplateFound = false;
													for(int o=0;o<aggTemplateValues.length;o++)
													{
														matchedTemplate = (String)templateValues.get(o);
														if(matchedTemplate != null && matchedTemplate.equals(testNickName))
														{
															matchedTemplate = aggTemplateValues[o];
															isTemplateFound = true;
															break;
														}
													}
													if(isTemplateFound)
														aggTemplate = matchedTemplate;
													
													if(!StringUtils.isNull(aggTemplate))
													{
														// Removed from the pending list so that the loop for
														// remaining templates does not add it to defTestStr
														// a second time.
														al_aggregateTemplates.remove(aggTemplate);
														ht_templateTests.put(aggTemplate,testNickName);
														
														if(defTestStr == null)
															defTestStr = aggTemplate;
														else
															defTestStr = defTestStr +","+ aggTemplate;
														
														// enabledTemplates is non-null here, because
														// al_enabledDefaultTests is only filled when it is.
														if (enabledTemplates.containsKey(testNickName + "_Template"))
														{
															if (defTemplateName == null)
															{
																// Only templates named in TEST_MAPPING (excluding
																// "_cf") become default-enabled.
																if(availTemplates!=null && availTemplates.containsKey(testNickName))
																	defTemplateName = aggTemplate;
															}
															else if(availTemplates!=null && availTemplates.containsKey(testNickName))
															{
																defTemplateName = defTemplateName +","+ aggTemplate;
															}
														}
													}
												}
												
												if(defTemplateName == null)
													defTemplateName = "";
												
												//New templates
												for(int n=0;n<al_aggregateTemplates.size();n++)
												{
													// Templates left over are the ones whose test is a
													// default test but not enabled. Each still needs a
													// test nickname and an mCount.
													aggTemplate=(String)al_aggregateTemplates.get(n);
													
													String[] templateNames = aggregateMgr.getVariables("AGGREGATE_TEST");
													Vector templateTests = aggregateMgr.getAllValues("AGGREGATE_TEST");
													
													if(templateNames != null && templateNames.length >0)
													{
														for(int o=0;o<templateNames.length;o++)
														{
															if(templateNames[o].equalsIgnoreCase(aggTemplate))
															{
																testNickName =(String)templateTests.get(o);
																break;
															}
														}
													}

													ht_templateTests.put(aggTemplate,testNickName);
													
													ArrayList al_Templates=new ArrayList();
													Hashtable ht_Level=new Hashtable();
													ArrayList al_Levels=new ArrayList();
													
													String templateDescriptor =aggregateMgr.getValue("MEASURES", aggTemplate);
													
													if((templateDescriptor != null) && (templateDescriptor.length() > 0))
													{
														// The MEASURES value lists descriptors separated by
														// '#', each ending in ":level". "m1:2#m2:1" gives
														// sorted levels 1, 2 and a count of 2. With a single
														// descriptor the count stays 0. A non-numeric level
														// throws out of the whole batch, since no catch
														// covers this loop.
														StringTokenizer st = new StringTokenizer(templateDescriptor, "#");
														if(st.countTokens() > 1)
														{
															while(st.hasMoreTokens())
															{
																String descriptor  = st.nextToken().trim();
																
																int levelStart = descriptor.lastIndexOf(":");
																if(levelStart < 0)
																	continue;
																String descriptorLevel = descriptor.substring(levelStart+1);
																Integer orderlevel=new Integer(Integer.parseInt(descriptorLevel));
																al_Templates.add(orderlevel);
																ht_Level.put(orderlevel, descriptor);
															}
															
															Collections.sort(al_Templates);
															
															for(int k1=0;k1<al_Templates.size();k1++)
															{
																al_Levels.add((String) ht_Level.get((Integer) al_Templates.get(k1)));
															}
														}
													}

													// mCount for the template is the number of measure
													// descriptors, or 0 when there are fewer than two.
													testLevels.put(aggTemplate,al_Levels.size()+"");

													if(StringUtils.isNull(defTestStr))
														defTestStr = aggTemplate;
													else
														defTestStr = defTestStr+","+aggTemplate;
												}
												
												Iterator templateNicksItr = ht_templateTests.keySet().iterator();

												while(templateNicksItr.hasNext())
												{
													try
													{
														String templateName=(String)templateNicksItr.next();
														String templateTest = (String)ht_templateTests.get(templateName);
														
														// Reads ht_temp under the base type; it was filled
														// under typeName.substring(4) (see 547).
														if (ht_temp.containsKey(oldType))
														{
															ArrayList al_testNames = (ArrayList) ht_temp.get(oldType);
															if (al_testNames == null || al_testNames.size() == 0)
															{
																isToContinue=true;
																break;
															}
															
															// Selects the source spec key for this template's
															// test.
															aggSpec = findTest(templateTest,oldType,(String[]) al_testNames.toArray(new String[al_testNames.size()]));
															
															boolean portNeeded = false; 
															int index_agg = v_mgrTestSpecLhs.indexOf(aggSpec);
															// The port placeholder is included only when the
															// source spec's value contains " -port ".
															if (index_agg > -1 && ((String)v_mgrTestSpecRhs.get(index_agg)).indexOf(" -port ") > -1)
																portNeeded = true;
															
															String oldAggSpec = aggSpec;
															String agg = ":" + oldType + ":";
							
															if(aggSpec != null && aggSpec.indexOf(agg) > 0 )
															{
																String aggMatch = templateName+"::";
																String aggDescriptorValue = "true";
																for(int l1=0;l1<v_mgrTestSpecLhs.size();l1++)
																{
																	if(((String)v_mgrTestSpecLhs.get(l1)).startsWith(aggMatch)) 
																	{
																		String value = (String)v_mgrTestSpecRhs.get(l1);
																		// "-aggregateDescriptor" is 20 characters long, so
																		// this starts just past the flag. The value is the
																		// next word up to a space: "-aggregateDescriptor
																		// true -agentless y" gives "true". If no space
																		// follows the value, the next line throws, and the
																		// catch below abandons the whole type.
																		aggDescriptorValue = value.substring(value.indexOf("-aggregateDescriptor")+20).trim();
																		aggDescriptorValue = aggDescriptorValue.substring(0,aggDescriptorValue.indexOf(" "));
																		break;
																	}
																}
																
																// Builds the new spec key from the template name and
																// the rest of the source key, with the base type
																// replaced by the new type. Template "AggT", key
																// "Cpu:Foo:$sid" and new type "xyz_Foo" give
																// "AggT:xyz_Foo:$sid", then "AggT:xyz_Foo" after
																// 898.
																String newAggSpec = StringUtils.replace(templateName+oldAggSpec.substring(oldAggSpec.indexOf(":")),oldType,newType);
																String aggCountValue = (String)testLevels.get(templateName);
																String desc;
																if(portNeeded)
																{
																	// The first field names where the test runs:
																	// $EG_SERVER when the external agent runs aggregate
																	// tests, otherwise $hostName.
																	if(isAgentRunTest)
																		desc = "$EG_SERVER,-auto, -host $hostIp -port $portNo -excludeDescriptor none -aggregateDescriptor " + aggDescriptorValue + " -agentless y -rptName $hostName -mCount " + aggCountValue + ", " + (String)ht_DefaultSpecDaemon.get(templateTest);
																	else
																		desc = "$hostName,-auto, -host $hostIp -port $portNo -excludeDescriptor none -aggregateDescriptor " + aggDescriptorValue + " -agentless y -rptName $hostName -mCount " + aggCountValue + ", " + (String)ht_DefaultSpecDaemon.get(templateTest);
																}
																else if(isAgentRunTest)
																{
																	desc = "$EG_SERVER,-auto, -host $hostIp -excludeDescriptor none -aggregateDescriptor " + aggDescriptorValue + " -agentless y -rptName $hostName -mCount " + aggCountValue + ", " + (String)ht_DefaultSpecDaemon.get(templateTest);
																}
																else
																{
																	desc = "$hostName,-auto, -host $hostIp -excludeDescriptor none -aggregateDescriptor " + aggDescriptorValue + " -agentless y -rptName $hostName -mCount " + aggCountValue + ", " + (String)ht_DefaultSpecDaemon.get(templateTest);
																}
							
																if(newAggSpec.endsWith(":$sid"))
																	newAggSpec = newAggSpec.substring(0,newAggSpec.lastIndexOf(":$sid"));
																
																ht_aggregateTemplates_description.put(newAggSpec, desc);
															}
														}
													}
													catch (Exception ex)
													{
														ex.printStackTrace();
														isToContinue=true;
														break;
													}
												}
												
												// Cleared after use; ht_temp is built only for this
												// type.
												ht_temp.clear();

												if(isToContinue)
													break;
												
												if(StringUtils.isNull(defTestStr))
													defTestStr = "";
												if(StringUtils.isNull(defTemplateName))
													defTemplateName = "";
												
												ht_aggregateTemplates.put(newType,defTestStr);
												
												// If no template is default-enabled, all of the
												// type's templates are enabled.
												if(defTemplateName.length() == 0)
													ht_enabledTemplates.put(newType,defTestStr);
												else
													ht_enabledTemplates.put(newType,defTemplateName); 
											}
											
											boolean isTestModsAdded = false;
											
											UpdateAndTransmitICInfo updateICInfo = new UpdateAndTransmitICInfo();
											
											if(!isToContinue)
											{
												Vector vct_toBePopulated=new Vector();
												vct_toBePopulated.add(ht_enabledTemplates);
												vct_toBePopulated.add(ht_aggregateTemplates);
												vct_toBePopulated.add(ht_aggregateTemplates_description);

												// The three steps are chained. A later step runs
												// only if the earlier one succeeded, and any failure
												// leaves isTestModsAdded false, so the type is
												// removed.
												if (updateICInfo.createAggregateImages(newTypes, nicks, types))
												{
													if (updateICInfo.updateLayersForAggregateServer(newTypes,layerAndLevels))
													{
														if (updateICInfo.updateSpecsForServer(vct_toBePopulated))
														{
															isTestModsAdded = true;
														}
													}
												}
											}
											
											if (!isTestModsAdded) 
											{
												for(int j=0;j<newTypes.length;j++)
												{
													updateICInfo.removeServer(newTypes[j]);
												}
											}
											else
											{
												for(int k=0;k<newTypes.length;k++)
												{
													String newType = newTypes[k];
													isToUpdateAggreagte = true;
													
													String newTypeVal[] = new String[3];
													// Registers the new type in AGGREGATE_TYPES and maps
													// it to its base type (the part after the first '_')
													// under COMPONENT_TYPE_MAPPING.
													newTypeVal[0] = "AGGREGATE_TYPES";
													newTypeVal[1] = newType;
													newTypeVal[2] = "yes";
													aggSetValues.add(newTypeVal);
													
													String mappingVal[] = new String[3];
													mappingVal[0] = "COMPONENT_TYPE_MAPPING";
													mappingVal[1] = newType;
													mappingVal[2] = newType.substring(newType.indexOf("_") + 1);
													aggSetValues.add(mappingVal);
												}
											}
										}
										
										String aggServerStatus = "NULL";
										String aggIsAvailable = "false";
										String aggCompIP = "0.0.0.0";
										
										String temp1 = typeName+":"+aggCompNickName+":"+aggServerStatus;
										
										String temp2 = typeName+","+aggCompIP +","+ aggCompNickName +","+ aggServerStatus +","+ aggIsAvailable;
										
										String strUnmanage1 = "";
										if(!isToUnmangeNonCritAgg)
											strUnmanage1 = "#Unmanage|";
										
										boolean isAlreadyAggregateTypeList = false;
										boolean isCompUnmanaged = false;
										
										// The reply has the form "exists#unmanaged", for example
										// "true#false"; it is split at the '#'.
										String response = checkComponentExist(typeName,temp1,new IniFile(EgConfigInfo.egMgrConfigDir+"eg_discover.ini"));
										
										if (response != null && response.length() > 0)
										{
											int index = response.indexOf("#");
											
											if (index >0)
											{
												String val1 = response.substring(0,index);
												String val2 = response.substring(index+1);
												if(val1.equalsIgnoreCase("true"))
													isAlreadyAggregateTypeList = true;
												
												if(val2.equalsIgnoreCase("true"))
													isCompUnmanaged = true;
											}																	
										}
										
										// Changes to eg_external.ini are written only when a value
										// actually differs (1175).
										IniFile externalAgentFile = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir+"eg_external.ini", true);
										boolean isExtAgentValChanged = false;
										if(!isAlreadyAggregateTypeList)
										{
											String compKey = (strUnmanage1 + temp1).trim();
										
											IniFile auto_Discovery = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir+"eg_discover.ini", true);
											
											// Delete then set, so any older value stored under the
											// same key is replaced.
											auto_Discovery.deleteValue(typeName, compKey);
											auto_Discovery.setValue(typeName, compKey, temp2);
											auto_Discovery.saveFile(false, true);
											EgConfigFilesSync.releaseInstance(auto_Discovery);

											// Managed keys are added to the server list so later
											// nickname choices in this batch treat the name as
											// taken.
											if(!compKey.startsWith("#"))
											{
												ArrayList al_discoveredComp = null;
												if(deletedAggregate_servers.containsKey(typeName))
													al_discoveredComp=(ArrayList)deletedAggregate_servers.get(typeName);
												if(al_discoveredComp==null)
												{
													al_discoveredComp=new ArrayList();
												}
												al_discoveredComp.add(compKey);
												deletedAggregate_servers.put(typeName, al_discoveredComp);
											}

											// Unmanaged components go into eg_usercompmapping.ini
											// for the user and each of the user's orgs except
											// "egenterprise". Managed ones are associated with the
											// user through EgUIUtils instead.
											if(compKey.startsWith("#Unmanage|"))
											{
												if(strUser!=null && strUser.length()>0)
												{
													List list_orgNames = egUuidInfo.getOrgNames(strUser);
													
													IniFile eg_usercompmappingIni = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir+"eg_usercompmapping.ini",true);
													eg_usercompmappingIni.setValue(strUser, compKey, temp2);
													if(list_orgNames!=null && list_orgNames.size()>0)
													{
														list_orgNames.remove("egenterprise");
														for(String orgName : (List<String>)list_orgNames)
														{
															eg_usercompmappingIni.setValue(orgName, compKey, temp2);
														}
													}
													eg_usercompmappingIni.saveFile(false, true);
													EgConfigFilesSync.releaseInstance(eg_usercompmappingIni);
												}
											}
											else
											{
												ArrayList alUserComps = new ArrayList();
												
												if(compKey.indexOf(":")>-1)
												{
													// Rewrites "T:N:NULL" to "T#N:NULL", the form passed
													// for user association.
													StringTokenizer stComp = new StringTokenizer(compKey, ":");
													String compType = stComp.nextToken();
													String name = stComp.nextToken();
													String portNo1= stComp.nextToken();
													alUserComps.add(compType+"#"+name+":"+portNo1);
												}
												
												if(strUser!=null && strUser.length()>0){
													EgUIUtils.associateServToUser(strUser, alUserComps,component);
												}
											}
											
											al_addedAggComps.add(typeName+"#"+aggCompNickName+":"+aggServerStatus);
											
											// Agent mappings are written only for managed
											// components whose tests are not run by the external
											// agent. In the MSP model the entry's remote agent is
											// used, otherwise the manager's EG server.
											if(!isAgentRunTest && isToUnmangeNonCritAgg)
											{
												// Fixed agentless-info value written for every such
												// component.
												String strVal = "None,CCF1978907AD00AB972C9B9138C9744A,Aggregate,null,22";
												if(isMspModel)
												{
													String temVal = externalAgentFile.getValue("Remote_Agent_Mapping_Section",aggCompNickName);
													if(!temVal.equals(remoteAgent)){
														isExtAgentValChanged=true;
														externalAgentFile.setValue("Remote_Agent_Mapping_Section",aggCompNickName,remoteAgent);
													}

													temVal = externalAgentFile.getValue("Test_Mapping_Section",aggCompNickName);
													if(!temVal.equals(remoteAgent)){
														isExtAgentValChanged=true;
														externalAgentFile.setValue("Test_Mapping_Section",aggCompNickName,remoteAgent);
													}																		
												}
												else
												{
													String temVal = externalAgentFile.getValue("Remote_Agent_Mapping_Section",aggCompNickName);
													if(!temVal.equals(EGServer)){
														isExtAgentValChanged=true;
														externalAgentFile.setValue("Remote_Agent_Mapping_Section",aggCompNickName,EGServer);
													}
												
													temVal = externalAgentFile.getValue("Test_Mapping_Section",aggCompNickName);
													if(!temVal.equals(EGServer)){
														isExtAgentValChanged=true;
														externalAgentFile.setValue("Test_Mapping_Section",aggCompNickName,EGServer);
													}																		
												}

												String temVal = externalAgentFile.getValue("Agentless_Infos_Section",aggCompNickName);
												if(!temVal.equals(strVal)){
													isExtAgentValChanged=true;
													externalAgentFile.setValue("Agentless_Infos_Section",aggCompNickName,strVal);
												}	
											}

											egThread.setValue("Description", "Component "+aggCompNickName+" of type $ctype$:"+typeName+" has been created");
											egThread.setCurrentValue("01~~Aggregate component Type", "$ctype$:"+typeName);
											egThread.setCurrentValue("02~~Nick Name", aggCompNickName);
											if(isAgentRunTest)
											{
												if(isMspModel)
												{
													EgUserElementsInfo info=new EgUserElementsInfo();
													ArrayList userNamext=info.getExternalAgentsForUser(strUser);
													
													// Uses the first non-empty external agent assigned
													// to the user, falling back to the EG server.
													String extagent="";
													if((userNamext !=null && userNamext.size() >0))
													{
														int extAgentSize=userNamext.size();
														for(int j=0;j<extAgentSize;j++)
														{
															extagent=(String)userNamext.get(j);
															if(extagent!=null && extagent.length()>0)
																break;
														}
													}
													if(extagent == null || extagent.length() == 0)
														extagent = EGServer;
													egThread.setCurrentValue("03~~External Agents", extagent);
													if(isToUnmangeNonCritAgg)
													{
														String temVal = externalAgentFile.getValue("Test_Mapping_Section",aggCompNickName);
														if(!temVal.equals(extagent)){
															isExtAgentValChanged=true;
															externalAgentFile.setValue("Test_Mapping_Section",aggCompNickName,extagent);
														}	
													}
												}
												else
												{
													egThread.setCurrentValue("03~~External Agents", EGServer);
													if(isToUnmangeNonCritAgg)
													{
														String temVal = externalAgentFile.getValue("Test_Mapping_Section",aggCompNickName);
														if(!temVal.equals(EGServer)){
															isExtAgentValChanged=true;
															externalAgentFile.setValue("Test_Mapping_Section",aggCompNickName,EGServer);
														}	
													}
												}
											}
											else
											{
												if(isMspModel)
													egThread.setCurrentValue("03~~Remote Agent", remoteAgent);
												else
													egThread.setCurrentValue("03~~Remote Agent", EGServer);
											}
											
											if(isExtAgentValChanged)
												externalAgentFile.saveFile(false, true);
											EgConfigFilesSync.releaseInstance(externalAgentFile);
										}
										
										String[] aggComps = aggregateMgr.getVariables("AGGREGATE_COMPONENTS");
										ArrayList al_AggComponents=new ArrayList(Arrays.asList(aggComps));
										
										ArrayList removedComponents = null;
										
										if(al_AggComponents != null && al_AggComponents.size() > 0)
										{
											// Lists members linked earlier under this aggregate
											// that the agent no longer reports in this group; they
											// are queued for deletion.
											removedComponents = getremovedComponents(al_AggComponents,components,virtualServerTable,typeName,nickIpMapping,grpKeyPrevList,aggregateMgr,al_userNick);
										}
										
										if(removedComponents !=null && removedComponents.size() > 0)
										{	
											for(int j=0;j<removedComponents.size();j++)
											{
												String remove_comp = (String)removedComponents.get(j);
												String newVal[] = new String[2];
												newVal[0] = "AGGREGATE_COMPONENTS";
												newVal[1] = remove_comp;
												aggDeleteValues.add(newVal);
											}
											isToUpdateAggreagte = true;
										}
										
										for(int m=0;m<listOfManagedComponent.size();m++)
										{
											String server = (String)listOfManagedComponent.get(m);
											// Checks by member name first. 1230 retries with the
											// member's address in place of its host name.
											response = isAlreadyAssociated("AGGREGATE_COMPONENTS",temp1+"#"+server,aggregateMgr);
											boolean isAssociated = false;
											boolean isAssocUnmanaged = false;
											
											if(response != null && response.length() > 0)
											{
												int index = response.indexOf("#");
												
												if (index > 0)
												{
													String val1 = response.substring(0,index);
													String val2 = response.substring(index+1);
													if(val1.equalsIgnoreCase("true"))
														isAssociated = true;
													
													if(val2.equalsIgnoreCase("true"))
														isAssocUnmanaged = true;
												}	
											}
											
											if(!isAssociated)
											{
												//checking component existence by its address
												StringTokenizer stToken = new StringTokenizer(server,":");
												// Only "type:host:port" members can be retried by
												// address.
												if(stToken.countTokens() == 3)
												{
													String compTypeName = stToken.nextToken();
													String hostName = stToken.nextToken();
													String serverIp = (String)virtualServerTable.get(hostName);
													if((serverIp == null || serverIp.length() ==0) && !IPV6Helper.validateIPV4(hostName))
													{
														serverIp = getIPforHostname(hostName, virtualServerTable);	
													}
													if(serverIp != null && serverIp.length() > 0)
													{
														if(!IPV6Helper.validateIPV4(serverIp) && serverIp.indexOf(".") >0)
														{
															// A non-IPv4 value containing a dot is cut to its
															// first label: "host1.example.com" becomes "host1".
															serverIp = serverIp.substring(0,serverIp.indexOf("."));
														}
														
														String compPort = stToken.nextToken();
														String poolName  = compTypeName+":"+serverIp+":"+compPort; 
														response = isAlreadyAssociated("AGGREGATE_COMPONENTS",temp1+"#"+poolName,aggregateMgr);
														
														if(response != null && response.length() > 0)
														{
															int index = response.indexOf("#");
															
															if (index > 0)
															{
																String val1 = response.substring(0,index);
																String val2 = response.substring(index+1);
																if(val1.equalsIgnoreCase("true"))
																	isAssociated = true;
																
																if(val2.equalsIgnoreCase("true"))
																	isAssocUnmanaged = true;
															}	
														}
													}
													else
													{
														isAssociated = false;
														isAssocUnmanaged = false;
													}
												}
											}
										
											if(!isAssociated)
											{
												// When the aggregate was registered unmanaged and
												// the unmanage setting is on, the link is stored
												// under the "#Unmanage|" key.
												if(!isToUnmangeNonCritAgg && isCompUnmanaged)
												{
													String newTemp2 = "#Unmanage|"+temp1 + "#" +server;
													if(!aggregateMgr.getValue("AGGREGATE_COMPONENTS",newTemp2).equals("associated"))
													{
														String newVal[] = new String[3];
														newVal[0] = "AGGREGATE_COMPONENTS";
														newVal[1] = newTemp2;
														newVal[2] = "associated";
														aggSetValues.add(newVal);
														isToUpdateAggreagte = true;
													}
												}
												else
												{
													String newTemp2 = temp1+"#"+server;
													if(!aggregateMgr.getValue("AGGREGATE_COMPONENTS",newTemp2).equals("associated"))
													{
														String newVal[] = new String[3];
														newVal[0] = "AGGREGATE_COMPONENTS";
														newVal[1] = newTemp2;
														newVal[2] = "associated";
														aggSetValues.add(newVal);
														isToUpdateAggreagte = true;
													}
												}	
												
												// Records which nickname this discovery key
												// produced, so rediscovery reuses it (2540).
												if(!aggregateMgr.getValue("Discovered_aggregate_components",grpKeyPrevList).equals(aggCompNickName))
												{
													String newVal[] = new String[3];
													newVal[0] = "Discovered_aggregate_components";
													newVal[1] = grpKeyPrevList;
													newVal[2] = aggCompNickName;
													aggSetValues.add(newVal);
													if(!Discovered_aggregates.contains(aggCompNickName))
														Discovered_aggregates.add(aggCompNickName);
													isToUpdateAggreagte = true;
												}
												
												// The trailing ":NULL" is left out of the audit
												// text: "T:h:NULL" is shown as "T:h".
												if(server.endsWith(":NULL"))
													egThread.setCurrentValue("04~~Associated Components","$ctype$:"+server.substring(0,server.lastIndexOf(":")));				
												else
													egThread.setCurrentValue("04~~Associated Components","$ctype$:"+server);				
												isToSendToAuditLog=true;
											}
											else if(isCompUnmanaged && !isAssocUnmanaged)
											{
												// The member is linked under the managed key while
												// the aggregate is unmanaged, so the link is moved
												// to the "#Unmanage|" key.
												String managedKey = temp1+"#"+server;
												if(!aggregateMgr.getValue("AGGREGATE_COMPONENTS",managedKey).equals(""))
												{
													String newVal[] = new String[2];
													newVal[0] = "AGGREGATE_COMPONENTS";
													newVal[1] = managedKey;
													aggDeleteValues.add(newVal);
													isToUpdateAggreagte = true;
												}
												
												String unmanagedKey = "#Unmanage|"+temp1+"#"+server;
												if(!aggregateMgr.getValue("AGGREGATE_COMPONENTS",unmanagedKey).equals("associated"))
												{
													String newVal[] = new String[3];
													newVal[0] = "AGGREGATE_COMPONENTS";
													newVal[1] = unmanagedKey;
													newVal[2] = "associated";
													aggSetValues.add(newVal);
													isToUpdateAggreagte = true;
												}
											}
										}
									}

									// Add-audit entries are sent only when new aggregates stay
									// managed.
									if(isToSendToAuditLog && isToUnmangeNonCritAgg)
									{
										egThread.sendItToDB();
									}
								}
							}	
						}
					}
					
					if(isToUpdateAggreagte || (aggDeleteValues.size()>0)|| (aggSetValues.size()>0))
					{
						// Reopens the file through EgConfigFilesSync for writing; all earlier
						// reads came from the instance loaded at 282. Deletes are applied before
						// sets, so a key that is both deleted and set ends up set.
						aggregateMgr = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir+"eg_aggregate.ini", true);
						int deleteSize=aggDeleteValues.size();
						if(deleteSize>0)
						{
							for(int m=0;m<deleteSize;m++)
							{
								String values [] = (String [])aggDeleteValues.get(m);
								if(values!=null && values.length== 2)
								{
									String sub=values[0];
									String var=values[1];

									if(isDiscoverDebugEnabled)
									{
										System.out.println(" [EgAgentAutoDiscoverGroupAssist] aggregate delete sub = "+sub+"\tvar ="+var);
									}
									aggregateMgr.deleteValue(sub, var);
									// Only changes to managed component links count as a change
									// for AgentDiscoverServlet.
									if(sub.equalsIgnoreCase("AGGREGATE_COMPONENTS") && !var.startsWith("#Unmanage|"))
										isAggCompsChanged = true;
								}
							}
						}
						
						int setSize=aggSetValues.size();
						if(setSize>0)
						{
							for(int m=0;m<setSize;m++)
							{
								String values [] = (String [])aggSetValues.get(m);
								if(values!=null && values.length== 3)
								{
									String sub=values[0];
									String var=values[1];
									String value=values[2];
									
									if(isDiscoverDebugEnabled)
									{
										System.out.println(" [EgAgentAutoDiscoverGroupAssist] aggregate add sub = "+sub+"\tvar ="+var);
									}
									aggregateMgr.setValue(sub, var, value);
									if(sub.equalsIgnoreCase("AGGREGATE_COMPONENTS") && !var.startsWith("#Unmanage|"))
										isAggCompsChanged = true;
								}
							}
						}
						aggregateMgr.saveFile(false, true);
						EgConfigFilesSync.releaseInstance(aggregateMgr);
					}
					
					if(isToRemoveAggFromSegment && al_deletedCompsInSegServ != null && al_deletedCompsInSegServ.size() > 0)
					{
						// With RemoveAutoCreatedAggregateFromSegment on, deleted aggregate
						// components are also taken out of every zone, segment, service, group and
						// aggregate that still refers to them.
						EntityHelper entityHelper = new EntityHelper(al_deletedCompsInSegServ);
						Hashtable  htAssociatedEntities = entityHelper.getCompAssociatedEntities();
						Set zoneSet = (HashSet)htAssociatedEntities.get("zone");
						Set segSet = (HashSet)htAssociatedEntities.get("segment");
						Set serviceSet = (HashSet)htAssociatedEntities.get("service");
						Set groupSet = (HashSet)htAssociatedEntities.get("group");
						Set managedAggSet = (HashSet)htAssociatedEntities.get("ManagedAggregate");
						Set unmanagedAggSet = (HashSet)htAssociatedEntities.get("UnmanagedAggregate");

						if((zoneSet != null && zoneSet.size()>0) || (segSet != null && segSet.size()>0) 
								|| (serviceSet != null && serviceSet.size()>0) 
								|| (groupSet != null && groupSet.size()>0) || (managedAggSet != null && managedAggSet.size()>0) || (unmanagedAggSet !=null && unmanagedAggSet.size()>0))
						{
							entityHelper.dissociateCompFromAllEntity();	
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			System.out.println("[EgAgentAutoDiscoverGroupAssist] exception occured in aggregate ");
			e.printStackTrace();
		}
		
		// Also runs when an exception stopped the batch after some links were written.
		if(isAggCompsChanged){
			AgentDiscoverServlet.agentDiscoveredTime=System.currentTimeMillis();
		}
	}
	
	/**
	 * Creates or updates component groups for each queued entry. Each group with managed members
	 * is named from the entry's prefix and group key, mapped from its discovery key under
	 * AUTO_DISCOVERED_GROUPS, and given per-member lines. Groups the agent no longer reports are
	 * removed first. Exceptions are not caught here and end the cycle in run().
	 */
	public void doAutoCreateGroup(Vector groupInfo)
	{
		if(groupInfo==null || groupInfo.size()==0 )
			return;
		
		int size=groupInfo.size();
		int i=0;
		
		String EGServer=new EgSpecsInfo("manager").getEGServer();
		String user="admin";
		String session="AutoSessionID";
		
		Hashtable nickIpMap=new EgDiscInfo("manager").getIpNickMap();
		
		IniFile servicesFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");
		
		// RemoveAutoCreatedGroupsFromSegment lets groups still used by segments, zones or services
		// be removed anyway. useUnderscoreinAutoGroupsPrefix puts "_" between prefix and group
		// key.
		String removeGroupsFromSegment = servicesFile.getValue("DISCOVERY_SETTINGS","RemoveAutoCreatedGroupsFromSegment");
		
		String converscoreinAuto_groups = servicesFile.getValue("DISCOVERY_SETTINGS","useUnderscoreinAutoGroupsPrefix");
		
		boolean isToRemoveGroupsFromSeg = false;
		
		if(removeGroupsFromSegment != null && (removeGroupsFromSegment.equalsIgnoreCase("yes") || removeGroupsFromSegment.equalsIgnoreCase("true")))
			isToRemoveGroupsFromSeg = true;

		boolean isToConverscoreinAuto_groups = false;
		if(converscoreinAuto_groups != null && (converscoreinAuto_groups.equalsIgnoreCase("yes") || converscoreinAuto_groups.equalsIgnoreCase("true")))
			isToConverscoreinAuto_groups = true;
		
		String Discovered_group_withuser=servicesFile.getValue("DISCOVERY_SETTINGS","Discovered_group_withuser");
		boolean isToDiscoverGroupWithUser=false;
		if(Discovered_group_withuser != null && (Discovered_group_withuser.equalsIgnoreCase("yes") || Discovered_group_withuser.equalsIgnoreCase("true")))
			isToDiscoverGroupWithUser=true;
		
		EgDateInfo egdateinfo = new EgDateInfo();
		
		boolean isMspModel = EgUuidInfo.isMspModel();
		
		Hashtable ht_userNameNicks = new Hashtable();
		
		for(i=0;i<size;i++)
		{
			Vector v_groupDetails=(Vector)groupInfo.get(i);
			if(v_groupDetails!=null && v_groupDetails.size()>=8)
			{
				String DDCDomainName=(String)v_groupDetails.get(0);
				String citrixSiteComp=(String)v_groupDetails.get(1);
				String groupName =(String)v_groupDetails.get(2);
				Hashtable aggserverTypeGroup=(Hashtable)v_groupDetails.get(3);
				ArrayList removedList=(ArrayList)v_groupDetails.get(4);
				String agentNickName=(String)v_groupDetails.get(5);
				Hashtable virtualServerTable=(Hashtable)v_groupDetails.get(6);
				String strUser=(String)v_groupDetails.get(7);
				
				// In the MSP model the user element must be non-null.
				if( isMspModel && !strUser.equalsIgnoreCase("egenterprise") )
					user = strUser ;
				
				ArrayList al_userNick=new ArrayList();
				if(isMspModel && !strUser.equalsIgnoreCase("egenterprise") )
				{
					if(ht_userNameNicks.containsKey(strUser))
						al_userNick = (ArrayList)ht_userNameNicks.get(strUser);
					else
					{
						al_userNick = getAllNicksForUser(strUser);
						if((al_userNick!=null) && (al_userNick.size() >0) )
							ht_userNameNicks.put(strUser, al_userNick);
					}
				}

				if(isDiscoverDebugEnabled)
				{
					System.out.println(new Date()+" [EgAgentAutoDiscoverGroupAssist] group DDCDomainName ="+DDCDomainName+"\tcitrixSiteComp = "+citrixSiteComp);
					System.out.println(" [EgAgentAutoDiscoverGroupAssist] group aggserverTypeGroup ="+aggserverTypeGroup);
					System.out.println(" [EgAgentAutoDiscoverGroupAssist] group removedList ="+removedList );
					System.out.println(" [EgAgentAutoDiscoverGroupAssist] group agentNickName ="+agentNickName+"\tstrUser = "+strUser );
					System.out.println(" [EgAgentAutoDiscoverGroupAssist] group ipHostTable ="+virtualServerTable);
				}
				
				ArrayList prevList=new ArrayList();
				// The same eg_group.ini instance is used for the whole entry and is saved and
				// released at 1679.
				IniFile eg_GroupIni = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir+"eg_group.ini", true);

				eg_GroupIni.getLinesUnderSubject("GROUP_DETAILS");
				String auto_discovered_groups_details[] = eg_GroupIni.getLinesUnderSubject("AUTO_DISCOVERED_GROUP_DETAILS");
				eg_GroupIni.getVariables("LIST_OF_GROUPS", false);
				
				// Existing groups, keyed by lower-cased group name, each with its member list.
				Hashtable ht_ExistingGroupDetails = getExistingGroupDetails(eg_GroupIni);
				
				// Same substring match on "domain#" and "site#" as for aggregates, here against
				// AUTO_DISCOVERED_GROUP_DETAILS lines.
				if(auto_discovered_groups_details!=null && auto_discovered_groups_details.length>0 && DDCDomainName!=null && DDCDomainName.length()>0 && citrixSiteComp!=null && citrixSiteComp.length()>0)
				{
					String tempDDCDomainName= DDCDomainName+"#";
					String tempcitrixSiteComp = citrixSiteComp+"#";
					int fsize = auto_discovered_groups_details.length;
					
					for (int j=0; j<fsize; j++) 
					{
						String key = auto_discovered_groups_details[j];			
						if(isToDiscoverGroupWithUser && strUser!=null && !strUser.equalsIgnoreCase("egenterprise") )
						{
							if(key.indexOf(strUser)>=0 && key.indexOf(tempDDCDomainName)>=0 && key.indexOf(tempcitrixSiteComp) >=0)
								prevList.add(key);
						}
						else if(key.indexOf(tempDDCDomainName)>=0 && key.indexOf(tempcitrixSiteComp) >=0){
							prevList.add(key);
						}
					}
				}

				ArrayList removedGroups= new ArrayList();
				if((prevList!=null && prevList.size() >0) || (removedList !=null && removedList.size() >0))
				{
					removedGroups = getRemovedGroups(aggserverTypeGroup,prevList,DDCDomainName,citrixSiteComp,groupName,removedList,isToDiscoverGroupWithUser,strUser);
				}
				
				boolean isToUpdateAuditLog = false;
				
				//prepare audit log updation
				AuditLogThread auditThread1 = new AuditLogThread();
				// Audit entry for removals. It is sent only if removeDeletedGroups reports a
				// change.
				auditThread1.setValue("User_id",user);
				auditThread1.setValue("Host_ip",EGServer);
				auditThread1.setValue("Session_id",session);
				auditThread1.setValue("Category","Admin");
				auditThread1.setValue("Module","Component Groups");
				auditThread1.setValue("Update_Time",egdateinfo.egetDateUS());                           

				if((removedGroups!=null && removedGroups.size() >0))
				{
					auditThread1.setValue("Interface","Removed by Agent - ("+agentNickName+")");
					System.out.println(new Date() +" [EgAgentAutoDiscoverGroupAssist] agentNickName = "+agentNickName +" removedGroups= "+removedGroups);

					// Group mode passes no delete list; all edits go straight into eg_GroupIni.
					isToUpdateAuditLog = removeDeletedGroups(removedGroups,eg_GroupIni,false,auditThread1,null,isToRemoveGroupsFromSeg,agentNickName,strUser,isToDiscoverGroupWithUser);

					if(isDiscoverDebugEnabled)
					{
						System.out.println("[EgAgentAutoDiscoverGroupAssist] group removedGroups = "+removedGroups+"\treturn isToUpdateAuditLog = "+isToUpdateAuditLog);
					}
				}

				if(isToUpdateAuditLog)
				{
					auditThread1.sendItToDB();
				}

				//check'ing whether the aggservertype contains elements or not 
				if(aggserverTypeGroup!=null && aggserverTypeGroup.size()>0)
				{
					Set typeSet=aggserverTypeGroup.keySet();
					String typeName=null;

					AuditLogThread auditThread = new AuditLogThread();
					auditThread.setValue("User_id",user);
					auditThread.setValue("Host_ip",EGServer);
					auditThread.setValue("Session_id",session);
					auditThread.setValue("Category","Admin");
					auditThread.setValue("Module","Component Groups");
					auditThread.setValue("Interface","Added by Agent - ("+agentNickName+")");
					auditThread.setValue("Update_Time",egdateinfo.egetDateUS());

					boolean isToUpdateThread=false;
					
					Iterator typeInt=typeSet.iterator();
					while(typeInt.hasNext())	 
					{
						typeName=(String)typeInt.next();
						Hashtable groups=(Hashtable)aggserverTypeGroup.get(typeName);
						
						if(groups!=null && groups.size()>0)
						{
							String grpKey = null;
							
							Iterator grpItr = groups.keySet().iterator();
							while(grpItr.hasNext())
							{
								grpKey = (String)grpItr.next();
								String orgGrpKey=grpKey;
								String orgGrpName = grpKey;
								
								// Groups with no managed member are skipped entirely.
								ArrayList al_managedComps = getManagedComponents((ArrayList)groups.get(grpKey),virtualServerTable,nickIpMap,al_userNick);

								//if Individual component of group is not managed then we need not to create group 				
								if(al_managedComps == null || al_managedComps.size()== 0 )
									continue;
								
								if(grpKey !=null && grpKey.length() > -1)
								{
									java.util.regex.Pattern p =java.util.regex.Pattern.compile("[`~!@#%^&*()+={}|\\:;\"\'<>,?/$]");
									java.util.regex.Matcher m = p.matcher(grpKey);
									StringBuffer sb = new StringBuffer();
									if(m.find())
									{
										// Same rewrite as for aggregates. The reset makes the loop
										// replace the first match as well; "Web:Farm" becomes
										// "Web-Farm".
										m.reset();
										while(m.find())
										{
											m.appendReplacement(sb, "-");
										}
										m.appendTail(sb);
										grpKey = sb.toString();
										orgGrpName = grpKey;
										System.out.println("[EgAgentAutoDiscoverGroupAssist] groups grpKey "+orgGrpKey+" contains spcl chars so modified to " +grpKey+ " orgGrpKey "+orgGrpKey);
									}
								}

								// The full name is prefix + key, with "_" between them when that
								// setting is on. Without a prefix, the sanitised key is used
								// alone.
								if(groupName != null && groupName.length() > 0 )
								{
									String fullChildName;
									if(isToConverscoreinAuto_groups)
										fullChildName = groupName+"_"+grpKey;
									else
										fullChildName = groupName+grpKey;
									if(fullChildName.length() > 128)
									{
										// Shortens the prefix so that prefix, separator and suffix
										// fit in 128 characters. Example: a 120-character prefix
										// with a 20-character group key (141 with "_") is cut to
										// 107 characters, giving 128 with the underscore or 127
										// without. groupName itself is reassigned, so later groups
										// of this entry start from the shortened prefix.
										groupName = groupName.substring(0,(128-(grpKey.length()+1)) );
										if(isToConverscoreinAuto_groups)
											orgGrpName = groupName +"_"+grpKey;
										else
											orgGrpName = groupName + grpKey;
									}
									else
										orgGrpName = fullChildName;
								}
								
								// Built from the unsanitised key, matching the keys compared in
								// getRemovedGroups.
								String groupKeyForMapping = DDCDomainName+"#"+citrixSiteComp+"#"+orgGrpKey;
								if(isToDiscoverGroupWithUser && strUser!=null && !strUser.equalsIgnoreCase("egenterprise") ){
									groupKeyForMapping = strUser+"#"+DDCDomainName+"#"+citrixSiteComp+"#"+orgGrpKey;
								}
								
								if (updateDiscoveredGroups(orgGrpName,ht_ExistingGroupDetails,groupKeyForMapping,al_managedComps,eg_GroupIni,0,auditThread,strUser))								
								{
									isToUpdateThread = true;
								}
							}
						}
					}
					
					if(isToUpdateThread)
					{
						auditThread.sendItToDB();
					}
				}
				
				// Saved for every entry, even when nothing changed.
				eg_GroupIni.saveFile(false, true);
				EgConfigFilesSync.releaseInstance(eg_GroupIni);
			}
		}
	}

	/**
	 * Returns the stored "key=value" lines to delete. These are earlier lines whose group is
	 * absent from the current report, plus earlier lines named by "DGroup" entries in the agent's
	 * removal list. With no current groups, only the removal list counts.
	 */
	private ArrayList getRemovedGroups(Hashtable aggserverTypeGroup,ArrayList prevList,String DDCDomainName,String citrixSiteComp,String groupName,ArrayList removedList,boolean isToDiscoverGroupWithUser,String strUser)
	{
		ArrayList removedGroups= new ArrayList();
		if(aggserverTypeGroup!=null && aggserverTypeGroup.size()>0 && citrixSiteComp!=null && citrixSiteComp.length()>0 && prevList!=null)
		{
			removedGroups = (ArrayList)prevList.clone();
			
			Set typeSet=aggserverTypeGroup.keySet();
			String typeName=null;
			String grpKey=null;
			
			Iterator typeInt=typeSet.iterator();
			while(typeInt.hasNext())	 
			{
				typeName=(String)typeInt.next();
				Hashtable groups=(Hashtable)aggserverTypeGroup.get(typeName);
				
				if(groups!=null && groups.size()>0)
				{
					Iterator grpItr = groups.keySet().iterator();
					while(grpItr.hasNext())
					{
						grpKey = (String)grpItr.next();
						// The trailing '=' makes the group name end at the end of the key, so
						// "Web" does not match a line for "Web2".
						String tmp =  DDCDomainName+"#"+citrixSiteComp+"#"+grpKey+"=";
						if(isToDiscoverGroupWithUser && strUser!=null && !strUser.equalsIgnoreCase("egenterprise") ){
							tmp = strUser+"#"+DDCDomainName+"#"+citrixSiteComp+"#"+grpKey+"=";
						}
						
						for(int i=0;i<prevList.size();i++)
						{
							String strTemp = (String)prevList.get(i);
							if (strTemp.indexOf(tmp) >= 0)
							{
								removedGroups.remove(strTemp);
							}
						}
					}
				}
			}
		}
		
		if(removedGroups!=null && removedGroups.size() > 0)
		{
			System.out.println("[EgAgentAutoDiscoverGroupAssist] getRemovedGroups citrixSiteComp = "+ citrixSiteComp+"\taggserverTypeGroup = "+aggserverTypeGroup);
			System.out.println("[EgAgentAutoDiscoverGroupAssist] getRemovedGroups removedList 1 = "+removedGroups);
			System.out.println("[EgAgentAutoDiscoverGroupAssist] getRemovedGroups prevList 1 = "+prevList);
			System.out.println("[EgAgentAutoDiscoverGroupAssist] getRemovedGroups remList from agent = "+removedList);
		}
		
		if(removedList!=null && removedList.size()>0)
		{
			for(int i=0;i<removedList.size();i++)
			{
				String remLine = (String)removedList.get(i);
				// Only "DGroup" lines with at least 3 comma fields are used; field 1 is the group
				// name, so "DGroup,Web,x" names "Web".
				if(remLine == null || remLine.length() <=0 || !remLine.startsWith("DGroup"))
				{
					continue;
				}
				
				ArrayList al_tokens = myTokenizer(remLine,',');
				if(al_tokens.size() >= 3)
				{
					String grpName = (String)al_tokens.get(1);
					
					String tmp = DDCDomainName+"#"+citrixSiteComp+"#"+grpName+"=";
					if(isToDiscoverGroupWithUser && strUser!=null && !strUser.equalsIgnoreCase("egenterprise") ){
						tmp = strUser+"#"+DDCDomainName+"#"+citrixSiteComp+"#"+grpName+"=";
					}
					
					if((prevList !=null) && (prevList.size() >0))
					{
						int prevlistSize=prevList.size();
						for(int j=0;j<prevlistSize;j++)
						{
							String strTemp = (String)prevList.get(j);
							if (strTemp.indexOf(tmp) >= 0)
							{
								if(!removedGroups.contains(strTemp))
									removedGroups.add(strTemp);
							}
						}
					}
				}
			}
			
			if(removedGroups!=null && removedGroups.size() >0)
			{
				System.out.println("[EgAgentAutoDiscoverGroupAssist] getRemovedGroups remList from agent = "+removedList);
				System.out.println("[EgAgentAutoDiscoverGroupAssist] getRemovedGroups prevList 2 = "+prevList);
				System.out.println("[EgAgentAutoDiscoverGroupAssist] getRemovedGroups removedList 2 = "+removedGroups);
			}
		}
		
		if(isDiscoverDebugEnabled)
		{
			System.out.println("[EgAgentAutoDiscoverGroupAssist] getRemovedGroups removedList 2 = "+removedGroups);
		}
		
		return removedGroups;
	}
	
	/**
	 * Removes the given lines. For aggregates (isAggregate true), the components and their links
	 * are deleted; link and mapping deletions are only queued in deleteGrpValues, which must then
	 * be non-null. For groups, a group still used by a segment, zone or service is kept unless
	 * isToRemoveGroupsFromSeg is set. Returns whether an audit entry was filled.
	 */
	private boolean removeDeletedGroups(ArrayList removedGroups,IniFile eg_GroupsIni,boolean isAggregate,AuditLogThread auditThread,Vector deleteGrpValues,boolean isToRemoveGroupsFromSeg,String agentNickName,String strUser,boolean isToUserWise)
	{
		// Both files are always released at the end; each is saved only if it was changed.
		IniFile externalIni = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir+"eg_external.ini", true);
		boolean isToupdateexternalfile = false;

		IniFile auto_Discovery = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir+"eg_discover.ini", true);
		boolean isTOUpdateAutoDisExtFile = false;

		String list_of_aggregate_components[] = null;		
		boolean isToUpdateAuditLog = false;
		String aggregateTypeName = "";
		if(isAggregate)
		{
			list_of_aggregate_components =  eg_GroupsIni.getVariables("AGGREGATE_COMPONENTS");
		}
		
		Hashtable ht_RemovedGroupNames = new Hashtable();
		ArrayList al_deletedGrpInSegServ = new ArrayList(); 
		
		for(int i=0;i<removedGroups.size();i++)	 
		{
			String tmp = (String)removedGroups.get(i);
			// Each line has the form "key=value". The value is the aggregate nickname or the group
			// name.
			if (tmp!= null && tmp.indexOf("=") >= 0)
			{
				int index = tmp.indexOf("=");
				String key = tmp.substring(0,index);
				String value = tmp.substring(index+1);
				if(key == null || key.indexOf("#")<0)
					continue;
				
				StringTokenizer stToken = new StringTokenizer(key,"#");
				
				String xenAppServer = "";
				String DDDomain = "";
				String DDcite = "";
				String component_cn = "";
				String userNamecn = "";
				
				if(isAggregate)
				{
					// Aggregate keys are "D#S#grp", or "U#D#S#grp" in per-user mode; any other
					// token count leaves the fields empty.
					if(isToUserWise && strUser!=null && !strUser.equalsIgnoreCase("egenterprise") )
					{
						if (stToken.countTokens() == 4)
						{
							userNamecn = stToken.nextToken();	
							DDDomain = stToken.nextToken();
							DDcite = stToken.nextToken();
							component_cn = stToken.nextToken();
						}
					}
					else
					{
						if (stToken.countTokens() == 3)
						{
							DDDomain = stToken.nextToken();
							DDcite = stToken.nextToken();
							component_cn = stToken.nextToken();
						}
					}
					
					if(list_of_aggregate_components != null && list_of_aggregate_components.length > 0)
					{
						for(int j=0;j<list_of_aggregate_components.length;j++)
						{
							String tmp2 = list_of_aggregate_components[j];
							// Picks the AGGREGATE_COMPONENTS links whose key contains ":nick:".
							if(tmp2 == null || tmp2.indexOf(":"+value+":")<0)
							{
								continue;
							}
							String cname = "";
							
							if(tmp2.indexOf("#") >=0)
							{
								String tmp3 = tmp2;
								if(tmp3.startsWith("#Unmanage|"))
								{
									tmp3 = tmp3.substring("#Unmanage|".length());
								}

								// For "T:N:NULL#X:h:80" this gives "T:N:NULL", with type "T", name
								// "N:NULL" and cname "N".
								tmp3 = tmp3.substring(0,tmp3.indexOf("#"));
								aggregateTypeName = tmp3.substring(0,tmp3.indexOf(":"));							
								String name = tmp3.substring(tmp3.indexOf(":")+1,tmp3.length());
								if(name !=null && name.length() > 0)
									cname = name.substring(0,name.indexOf(":"));
								
								// Both the managed and the "#Unmanage|" form are checked, and each
								// one found is deleted as a component.
								if(!auto_Discovery.getValue(aggregateTypeName,tmp3).equals(""))
								{
									auto_Discovery.deleteValue(aggregateTypeName,tmp3);
									isTOUpdateAutoDisExtFile=true;
									AutoDeleteAgg(tmp3,agentNickName,strUser);
								}
								
								String tempVal1="#Unmanage|"+tmp3;
								if(!auto_Discovery.getValue(aggregateTypeName,tempVal1).equals(""))
								{
									auto_Discovery.deleteValue(aggregateTypeName,tempVal1);
									isTOUpdateAutoDisExtFile=true;
									AutoDeleteAgg(tempVal1,agentNickName,strUser);
								}

								if (!externalIni.getValue("Test_Mapping_Section",value).equals(""))
								{
									isToupdateexternalfile = true;
									externalIni.deleteValue("Test_Mapping_Section",value);
								}
							}
							
							String newVal[] = new String[2];
							newVal[0] = "AGGREGATE_COMPONENTS";
							newVal[1] = tmp2;
							deleteGrpValues.add(newVal);
							ht_RemovedGroupNames.put(cname, new Boolean(true));
							
							if(isDiscoverDebugEnabled)
							{
								System.out.println("[EgAgentAutoDiscoverGroupAssist] AGGREGATE_COMPONENTS removed ="+tmp2);
							}
							isToUpdateAuditLog = true;
						}
					}
					
					// The discovery mapping is queued for deletion even when no link was found.
					String newVal[] = new String[2];
					newVal[0] = "Discovered_aggregate_components";
					newVal[1] = DDDomain+"#"+DDcite+"#"+component_cn;	
					if(isToUserWise && userNamecn!=null && !userNamecn.equalsIgnoreCase("egenterprise") ){
						newVal[1] = userNamecn+"#"+DDDomain+"#"+DDcite+"#"+component_cn;	
					}
					deleteGrpValues.add(newVal);
				}
				else
				{
					EgGroupInfoAdmin groupInfoAdmin = new EgGroupInfoAdmin();
					
					if(isToUserWise && userNamecn!=null && !userNamecn.equalsIgnoreCase("egenterprise") )
					{
						if (stToken.countTokens() == 5)
						{
							xenAppServer = stToken.nextToken();	
							userNamecn = stToken.nextToken();
							DDDomain = stToken.nextToken();
							DDcite = stToken.nextToken();
							component_cn = stToken.nextToken();
						}
					}
					else
					{
						// Group keys carry the member first: "T:h:80#D#S#Web=WebGrp" gives member
						// "T:h:80", domain "D", site "S", key "Web" and group "WebGrp".
						if (stToken.countTokens() == 4)
						{
							xenAppServer = stToken.nextToken();	
							DDDomain = stToken.nextToken();
							DDcite = stToken.nextToken();
							component_cn = stToken.nextToken();
						}
					}
					
					// A group still used by a segment, zone or service is not deleted by default.
					boolean deleteGroup = true;
										
					String grpNameInSegment = groupInfoAdmin.getSegmentNameForGroup(value);
					
					if(grpNameInSegment != null && grpNameInSegment.length()>0)
					{
					    if(isDiscoverDebugEnabled)
					    {
						 System.out.println("WARNING : The Group Name "+value+" deleted from Infra, but it is associated in Segment "+grpNameInSegment);
					    }
					    deleteGroup=false;
					}
					
					String compKey_group = "Group" + ":" + value +":"+"NULL";
					String associated_zone_name = groupInfoAdmin.getZoneNameForComponent(compKey_group);
				
					if(associated_zone_name != null && associated_zone_name.length() > 0)
					{
						if(isDiscoverDebugEnabled)
						{
							System.out.println("WARNING : The Group Name "+value+" is associated with Zone "+associated_zone_name);
						}
						deleteGroup = false;
					}
					
					Iterator serviceIterator = groupInfoAdmin.getServicesForGroup(value);
					
					if((serviceIterator != null) && serviceIterator.hasNext())
					{
						if(isDiscoverDebugEnabled)
						{
							System.out.println("WARNING : The Group Name "+value+" is associated with Service "+serviceIterator.next());
						}
						deleteGroup=false;
					}
					
					if(deleteGroup)
					{
						if(isDiscoverDebugEnabled)
						{
							System.out.println("[EgAgentAutoDiscoverGroupAssist] The following group : "+value+" going to delete");
						}
						
						// Removes the group, its discovery mapping and this member's lines, then
						// its user rows in the database.
						eg_GroupsIni.deleteValue("LIST_OF_GROUPS", value);	
						
						String groupKey = DDDomain+"#"+DDcite+"#"+component_cn;
						if(isToUserWise && userNamecn!=null && !userNamecn.equalsIgnoreCase("egenterprise") ){
							groupKey = userNamecn+"#"+DDDomain+"#"+DDcite+"#"+component_cn;
						}

						eg_GroupsIni.deleteValue("AUTO_DISCOVERED_GROUPS", groupKey); 
						eg_GroupsIni.deleteValue("AUTO_DISCOVERED_GROUP_DETAILS", xenAppServer+"#"+groupKey); 
						//deleting comp list under Group_details subject's
						eg_GroupsIni.deleteValue("GROUP_DETAILS", xenAppServer+"#"+value); 
						ht_RemovedGroupNames.put(value, new Boolean(true));
						isToUpdateAuditLog=true;

						if(isToUpdateAuditLog)
						{
							remove_groupsfromDB(value);
						}
					}
					else
					{
						if(isDiscoverDebugEnabled)
						{
							System.out.println("[EgAgentAutoDiscoverGroupAssist] isToRemoveGroupsFromSeg = "+isToRemoveGroupsFromSeg+"   The following group : "+value+" is associated with Segment or Zone");
						}
						//isToRemoveGroupsFromSeg is flag for servies.ini 
						if(isToRemoveGroupsFromSeg)
						{
							// Forced removal; the group is also dissociated from its segments,
							// zones and services at 2072.
							al_deletedGrpInSegServ.add(value);
							eg_GroupsIni.deleteValue("LIST_OF_GROUPS", value);	
							
							String groupKey = DDDomain+"#"+DDcite+"#"+component_cn;
							if(isToUserWise && userNamecn!=null && !userNamecn.equalsIgnoreCase("egenterprise") ){
								groupKey = userNamecn+"#"+DDDomain+"#"+DDcite+"#"+component_cn;
							}

							eg_GroupsIni.deleteValue("AUTO_DISCOVERED_GROUPS", groupKey); 
							eg_GroupsIni.deleteValue("AUTO_DISCOVERED_GROUP_DETAILS", xenAppServer+"#"+groupKey); 
							//deleting comp list under Group_details subject's
							eg_GroupsIni.deleteValue("GROUP_DETAILS", xenAppServer+"#"+value); 
							ht_RemovedGroupNames.put(value, new Boolean(true));
							isToUpdateAuditLog=true;
							
							if(isToUpdateAuditLog)
							{
								remove_groupsfromDB(value);
							}
						}
						else
						{
							System.out.println("[EgAgentAutoDiscoverGroupAssist] The following group : "+value+" is associated with Segment or Zone. So we are not deleted this group" );
							// The group is kept and listed under DELETED_AUTO_DISCOVERED_GROUPS;
							// only this member's lines are dropped.
							eg_GroupsIni.setValue("DELETED_AUTO_DISCOVERED_GROUPS", value, value);
							isToUpdateAuditLog=false;
							
							if(xenAppServer!=null && xenAppServer.length() >0)
							{	
								System.out.println("[EgAgentAutoDiscoverGroupAssist] group not removed . Xenapp ="+xenAppServer+" removed from the group" );
								String groupKey = DDDomain+"#"+DDcite+"#"+component_cn;
								if(isToUserWise && userNamecn!=null && !userNamecn.equalsIgnoreCase("egenterprise") ){
									groupKey = userNamecn+"#"+DDDomain+"#"+DDcite+"#"+component_cn;
								}
								eg_GroupsIni.deleteValue("AUTO_DISCOVERED_GROUP_DETAILS", xenAppServer+"#"+groupKey); 
								//deleting comp list under Group_details subject's
								eg_GroupsIni.deleteValue("GROUP_DETAILS", xenAppServer+"#"+value); 
							}
						}
					}
				}
			}
		}
		
		if (isToupdateexternalfile)
		{
			externalIni.saveFile(false, true);
		}
		EgConfigFilesSync.releaseInstance(externalIni);		
		if (isTOUpdateAutoDisExtFile)
		{
			auto_Discovery.saveFile(false, true);
		}
		EgConfigFilesSync.releaseInstance(auto_Discovery);
		
		if(isDiscoverDebugEnabled)
		{
			System.out.println("[EgAgentAutoDiscoverGroupAssist] isToRemoveGroupsFromSeg = "+isToRemoveGroupsFromSeg);
			System.out.println("[EgAgentAutoDiscoverGroupAssist] al_deletedGrpInSegServ = "+al_deletedGrpInSegServ);
		}		
		
		if(isToRemoveGroupsFromSeg && al_deletedGrpInSegServ != null && al_deletedGrpInSegServ.size() > 0)
		{
			EntityHelper entityHelper = new EntityHelper(al_deletedGrpInSegServ,"Group");
			Hashtable  htAssociatedEntities = entityHelper.getAssociatedEntities();
			Set zoneSet = (HashSet)htAssociatedEntities.get("zone");
			Set segSet = (HashSet)htAssociatedEntities.get("segment");
			Set serviceSet = (HashSet)htAssociatedEntities.get("service");
			
			if((zoneSet != null && zoneSet.size()>0) || (segSet != null && segSet.size()>0) || (serviceSet != null && serviceSet.size()>0))
			{
				entityHelper.dissociateElementFromAllEntities();	
			}
		}
		
		// Fills the audit entry with every removed name; aggregates and groups use different
		// activity texts.
		if(isToUpdateAuditLog || ht_RemovedGroupNames.size()>0)
		{
			if(isDiscoverDebugEnabled)
			{
				System.out.println("[EgAgentAutoDiscoverGroupAssist] isAggregate = "+isAggregate+"\t ht_RemovedGroupNames = "+ht_RemovedGroupNames);
			}
			
			Enumeration enm_groupNames = ht_RemovedGroupNames.keys();
			while(enm_groupNames.hasMoreElements())
			{
				String removedName = (String)enm_groupNames.nextElement();
				if(isAggregate)
				{
					auditThread.setValue("Activity","Delete Servers");
					auditThread.setValue("Description","Aggregate component of type "+aggregateTypeName+" has been deleted");
					auditThread.setCurrentValue("Deleted Components",removedName);
					isToUpdateAuditLog=true;
				}
				else
				{
					auditThread.setValue("Activity","Delete Group");
					auditThread.setValue("Description","Group has been deleted from discovery");
					auditThread.setCurrentValue("Deleted Groups",removedName);
					isToUpdateAuditLog=true;
				}
			}
		}
		
		return isToUpdateAuditLog;
	}		

	/**
	 * Returns the members of a group that appear as managed components in eg_discover.ini, in the
	 * form stored there. A member is found by name first, then by the address from
	 * virtualServerTable, then by each address listed for it in nickIpMap.
	 */
	public ArrayList getManagedComponents(ArrayList mngList,Hashtable virtualServerTable,Hashtable nickIpMap,ArrayList al_Nicks)
	{
		//takes all components of the group and gets the managed components from the eg_discover file
		IniFile pool_discover_Ini=new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_discover.ini");
		// eg_discover.ini is read anew on each call.
		ArrayList returnList= new ArrayList();
		if(mngList!=null && mngList.size()>0)
		{
			for(int i=0;i<mngList.size();i++)
			{
				String componentName = (String) mngList.get(i);
				
				StringTokenizer st1 = new StringTokenizer(componentName, ":");
				// Members must have the form "type:nick:port"; others are ignored.
				if (st1.countTokens() != 3)
					continue;
				
				// Only components of the member's own type are candidates.
				String [] strPoolServer = pool_discover_Ini.getVariables(st1.nextToken());
				if((strPoolServer == null) || (strPoolServer.length == 0))
					continue;
				
				boolean isManagedFound = false;
				String matchedComponent = getMatchedComponent(strPoolServer,componentName,al_Nicks);
				if(matchedComponent != null && matchedComponent.length() > 0)
					isManagedFound = true;
				
				if(!isManagedFound)
				{
					StringTokenizer stToken = new StringTokenizer(componentName,":");
					if(stToken.countTokens()>=3)
					{
						String insType = stToken.nextToken();
						String nickName = stToken.nextToken();
						
						String tmpIp = (String)virtualServerTable.get(nickName);
						if(tmpIp == null)
							continue;
						
						boolean isIPV4 = IPV6Helper.validateIPV4(tmpIp);
						boolean isIPV6 = IPV6Helper.validateIPV6(tmpIp);
						// A host name that is neither IPv4 nor IPv6 is cut to its first label, as
						// at 1243.
						if((!isIPV4) && (!isIPV6) && (tmpIp.indexOf(".") >0 ) )
							tmpIp = tmpIp.substring(0,tmpIp.indexOf(".") );
						
						String portNo = stToken.nextToken();
						matchedComponent = getMatchedComponent(strPoolServer,(insType+":"+tmpIp+":"+portNo),al_Nicks);
				
						// if the managed component is not found with the agent address,
						// search the monitored servers mapping information
						if((matchedComponent == null || matchedComponent.length() <= 0) && ( nickIpMap!=null) &&( nickIpMap.size() >=0))
						{
							// nickIpMap values are ':'-separated address lists, tried in order
							// until one matches.
							if(nickIpMap.containsKey(nickName))
							{
								StringTokenizer st2 = new StringTokenizer((String) nickIpMap.get(nickName), ":");
								while(st2.hasMoreTokens())
								{
									String ipAddress  = st2.nextToken();
									matchedComponent = getMatchedComponent(strPoolServer,(insType+":"+ipAddress+":"+portNo),al_Nicks);
									if(matchedComponent != null && matchedComponent.length() > 0)
										break;
								}
							}
							else
							{
								// Otherwise an entry whose key equals the member's address,
								// ignoring case, supplies the addresses.
								Iterator ipAddr=nickIpMap.keySet().iterator();
								while(ipAddr.hasNext())
								{
									String mapKey = (String)ipAddr.next();
									if(mapKey.equalsIgnoreCase(tmpIp))
									{
										StringTokenizer st2 = new StringTokenizer((String) nickIpMap.get(mapKey), ":");
										while(st2.hasMoreTokens())
										{
											String ipAddress = st2.nextToken();
											matchedComponent = getMatchedComponent(strPoolServer,(insType+":"+ipAddress+":"+portNo),al_Nicks);
											if(matchedComponent != null && matchedComponent.length() > 0)
												break;
										}
									}
									if(matchedComponent != null && matchedComponent.length() > 0)
										break;
								}
							}
						}
						if(matchedComponent != null && matchedComponent.length() > 0)
							isManagedFound = true;
					}
				}
				if(isManagedFound)
				{
					returnList.add(matchedComponent);
				}
			}
		}
		return returnList;
	}
	
	/**
	 * Finds toWhere ("type:nick:port") among the given variables. Without a user nick list, the
	 * match is an exact, case-insensitive one. With a list, only the nick part is compared, and
	 * the found nick must belong to the user.
	 */
	public String getMatchedComponent(String fromWhere[] , String toWhere,ArrayList al_Nicks)
	{
		try
		{
			StringTokenizer st=new StringTokenizer(toWhere,":");
			st.nextToken();
			String nickToSearch=st.nextToken();
			
			int size = fromWhere.length;
			for(int i=0;i<size;i++)
			{
				String componentFromAllComps = fromWhere[i];
				// "#"-prefixed (unmanaged) entries and "Format" lines never match.
				if(!componentFromAllComps.startsWith("#") && !componentFromAllComps.startsWith("Format"))			
				{					
					if(al_Nicks==null || al_Nicks.size()<=0)
					{
						if(componentFromAllComps.equalsIgnoreCase(toWhere))
						{
							return componentFromAllComps;
						}
					}
					else				// this else part is for user/agent based component discovery
					{
						StringTokenizer st_temp=new StringTokenizer(componentFromAllComps,":");
						st_temp.nextToken();
						String nick_destnation=st_temp.nextToken();
						// In per-user mode the nick may match by substring, and type and port are
						// not compared: "web" matches "T:web01:80" when "web01" is one of the
						// user's nicks.
						if(nick_destnation.equalsIgnoreCase(nickToSearch) || nick_destnation.indexOf(nickToSearch) >= 0)
						{
							if(al_Nicks.contains(nick_destnation))
								return componentFromAllComps;
						}
					}
				}
			}
			return null;
		}
		catch(Exception e)
		{
			// Input with fewer than two ':' fields ends up here and yields null.
			System.out.println("[EgAgentAutoDiscoverGroupAssist] |getMatchedComponent| return var Exception= "+e);
			return null;
		}
	}

	/**
	 * Ensures a group exists for groupKey. If the key is already mapped, an existing group has its
	 * members synchronised and a missing one is created under the mapped name. If the key is new
	 * and the name is free, the group is created. A taken name is retried as "_1", "_2" and so on.
	 */
	private boolean updateDiscoveredGroups(String groupName,Hashtable ht_ExistingGroupDetails,String groupKey,ArrayList al_managedComps,IniFile eg_GroupIni,int count,AuditLogThread auditThread1,String strUser)
	{
		boolean isToUpdate = false;
		try
		{
			String returnVal = eg_GroupIni.getValue("AUTO_DISCOVERED_GROUPS", groupKey);
			
			if(returnVal !=null && returnVal.length()>0)
			{
				// Group names are compared in lower case, so names that differ only by case count
				// as the same group.
				if(ht_ExistingGroupDetails!=null && ht_ExistingGroupDetails.containsKey(returnVal.toLowerCase()))
				{
					ArrayList existingAgentList =(ArrayList)ht_ExistingGroupDetails.get(returnVal.toLowerCase());
					// Drops duplicate member entries before comparing.
					HashSet existingAgentSet = new HashSet(existingAgentList);
					isToUpdate = checkAndUpdateServers(returnVal,groupKey,al_managedComps,new ArrayList(existingAgentSet),eg_GroupIni,auditThread1);
				}
				else
				{
					isToUpdate = updateDiscoveredGroupDetails(returnVal,groupKey,al_managedComps,eg_GroupIni,auditThread1,strUser);
					
					if(isToUpdate)
					{
						ht_ExistingGroupDetails.put(groupName.toLowerCase(), al_managedComps);
					}
				}
			}
			else 
			{			
				if(!ht_ExistingGroupDetails.containsKey(groupName.toLowerCase()))
				{
					isToUpdate = updateDiscoveredGroupDetails(groupName,groupKey,al_managedComps,eg_GroupIni,auditThread1,strUser);

					if(isToUpdate)
					{
						ht_ExistingGroupDetails.put(groupName.toLowerCase(), al_managedComps);
					}
				}
				else
				{
					count++;
					int oldCount = count - 1;
					if(count>1)
					{
						// On a retry the name still carries the previous suffix. Stripping it
						// first makes the next try "Web_2" rather than "Web_1_2".
						if(groupName.endsWith("_"+oldCount))
							groupName = groupName.substring(0,groupName.lastIndexOf("_"+oldCount));
					}
					
					// The suffix must still fit in 128 characters. For count 1 the name is cut to
					// 126 characters and "_1" is appended.
					if(groupName.length()>=128)
						groupName = groupName.substring(0,(128-(("_"+count).length()) ) );
					isToUpdate = updateDiscoveredGroups(groupName+"_"+count,ht_ExistingGroupDetails,groupKey,al_managedComps,eg_GroupIni,count,auditThread1,strUser);
				}
			}				
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return isToUpdate;
	}
	
	/**
	 * Creates the group: the discovery mapping, the LIST_OF_GROUPS entry, user rows, and two lines
	 * per member. For member "T:h:80", key "D#S#Web" and group "WebGrp", it writes
	 * AUTO_DISCOVERED_GROUP_DETAILS "T:h:80#D#S#Web=WebGrp" and GROUP_DETAILS
	 * "T:h:80#WebGrp=WebGrp". Returns true unless an exception occurs before 2330.
	 */
	private boolean updateDiscoveredGroupDetails(String groupName,String groupKey,ArrayList al_managedComps,IniFile eg_GroupIni,AuditLogThread auditThread1,String strUser)
	{
		boolean isUpdateAuditLog = false;
		String agentDetailsKey = null;
		String group_detailsKey2 = null;
		String agentNamewithGroupname = "";
		try
		{
			String auto_discovered_groups = "AUTO_DISCOVERED_GROUPS";
			String Group_details = "AUTO_DISCOVERED_GROUP_DETAILS";
			
			eg_GroupIni.setValue(auto_discovered_groups,groupKey, groupName);
			eg_GroupIni.setValue("LIST_OF_GROUPS",groupName, groupName);
			auditThread1.setValue("Activity","Add Group");
			auditThread1.setValue("Description","Group has been created from discovery");
			auditThread1.setCurrentValue("Added Group",groupName);
			isUpdateAuditLog=true;
			
			if(strUser != null && strUser.length() > 0 && isUpdateAuditLog)
			{
				Updategroupstoassociated_Users(strUser,groupName);
			}

			int size = al_managedComps.size();
			
			if(isDiscoverDebugEnabled)
			{
				System.out.println("[EgAgentAutoDiscoverGroupAssist] updateDiscoveredGroupDetails  group ="+groupName+"\tupdateAuditLog = "+ isUpdateAuditLog);
			}
			
			Vector listofKeysVector = new Vector();
			Vector listofValuesVector = new Vector();
			
			Vector v_setBulkKeys = new Vector();
			Vector v_setBulkValues = new Vector();
			
			for(int i=0;i<size;i++)
			{
				String agent = (String) al_managedComps.get(i);
				agentDetailsKey =agent +"#"+groupKey;
				
				v_setBulkKeys.add(agentDetailsKey);
				v_setBulkValues.add(groupName);
				
				group_detailsKey2 = agent+"#"+groupName;
				
				if(agentNamewithGroupname.length()<=0)
					agentNamewithGroupname = agent;
				else
					agentNamewithGroupname=agentNamewithGroupname+","+agent;
				
				listofKeysVector.add(group_detailsKey2);
				listofValuesVector.add(groupName);
			}
			
			if(v_setBulkKeys!=null && v_setBulkKeys.size()>0 && v_setBulkValues != null && v_setBulkValues.size() >0)
			{
				eg_GroupIni.setValues(Group_details,v_setBulkKeys,v_setBulkValues,false);
			}
			
			if(listofKeysVector !=null && listofKeysVector.size() >0&&listofValuesVector!=null && listofValuesVector.size()>0)
				eg_GroupIni.setValues("GROUP_DETAILS",listofKeysVector,listofValuesVector,false);
		}
		catch(Exception e)
		{
		}
		
		return isUpdateAuditLog;
	}
	
	/**
	 * Adds lines for reported members that are not yet in the group and deletes lines for stored
	 * members no longer reported; comparison ignores case. Returns false in every path.
	 */
	private boolean checkAndUpdateServers(String group_name,String discovered_groups_Name,ArrayList realTimeAgents,ArrayList group_existing_agents,IniFile eg_GroupIni,AuditLogThread auditThread1)
	{
		boolean isUpdateAuditLog = false;
		String agentDetailsKey = null;
		String group_detailsKey2 = null;
		try
		{
			int size = realTimeAgents.size();
			int i=0;
			
			Vector listofKeysVector = new Vector();
			Vector listofValuesVector = new Vector();
			
			Vector setBulkKeys = new Vector();
			Vector setBulkValues = new Vector();
			
			ArrayList al_AgentListFromFile =  new ArrayList();
			String agentNamewithGroupname = "";
			String agent = "";
			String agentFrmFile = "";
			if (group_existing_agents !=null)
			{
				// Working copy: each matched member is removed, so what remains at 2468 are the
				// members to delete.
				al_AgentListFromFile = (ArrayList)group_existing_agents.clone();
			}
			
			int count=0;
			boolean isExist = false;
			
			String Group_details = "AUTO_DISCOVERED_GROUP_DETAILS";

			for(i=0;i<size;i++)
			{
				agent = (String) realTimeAgents.get(i);

				isExist = false;

				if(group_existing_agents !=null && group_existing_agents.size()>0)
				{
					int existing_agentsSize=group_existing_agents.size();
					for(count=0;count<existing_agentsSize;count++)
					{
						agentFrmFile = (String) group_existing_agents.get(count);
		
						if(agent.equalsIgnoreCase(agentFrmFile))
						{
							al_AgentListFromFile.remove(agentFrmFile);
							isExist = true;
							break;
						}
					}	
				}
				if(!isExist)
				{
					agentDetailsKey =agent +"#"+discovered_groups_Name;
					
					setBulkKeys.add(agentDetailsKey);
					setBulkValues.add(group_name);
					
					group_detailsKey2 = agent+"#"+group_name;
					
					if(agentNamewithGroupname.length()<=0)
						agentNamewithGroupname = agent;
					else
						agentNamewithGroupname=agentNamewithGroupname+","+agent;

					listofKeysVector.add(group_detailsKey2);
					listofValuesVector.add(group_name);
				}
			}
			
			if(setBulkKeys!=null && setBulkKeys.size() > 0 && setBulkValues !=null && setBulkValues.size()>0)
			{
				eg_GroupIni.setValues(Group_details,setBulkKeys,setBulkValues,false);
			}
	
			if(listofKeysVector !=null && listofKeysVector.size() >0 && listofValuesVector!=null && listofValuesVector.size()>0)
			{
				eg_GroupIni.setValues("GROUP_DETAILS",listofKeysVector,listofValuesVector,false);
			}
			
			setBulkKeys = new Vector();
			listofKeysVector = new Vector();
			String delete_agentNamewithGroupname = "";
			
			if (al_AgentListFromFile != null && al_AgentListFromFile.size()> 0)
			{
				for(i=0;i<al_AgentListFromFile.size();i++)
				{
					agent = (String)al_AgentListFromFile.get(i);
					
					agentDetailsKey =agent +"#"+discovered_groups_Name;
					setBulkKeys.add(agentDetailsKey);

					group_detailsKey2 = agent+"#"+group_name;
					if(delete_agentNamewithGroupname.length()<=0)
						delete_agentNamewithGroupname = agent;
					else
						delete_agentNamewithGroupname = delete_agentNamewithGroupname+","+agent;
					
					listofKeysVector.add(group_detailsKey2);
				}
			}
			
			if(setBulkKeys!=null && setBulkKeys.size() > 0)
			{
				eg_GroupIni.deleteValues(Group_details,setBulkKeys);
			}
	
			if(listofKeysVector !=null && listofKeysVector.size() >0)
			{
				eg_GroupIni.deleteValues("GROUP_DETAILS",listofKeysVector);
			}
		}
		catch(Exception e)
		{
		}
		
		return isUpdateAuditLog;
	}
	
	/**
	 * Splits on one character and trims each piece. Unlike StringTokenizer it keeps empty pieces,
	 * so field positions stay fixed: "a, ,b," gives ["a", "", "b", ""]. Null or empty input gives
	 * an empty list.
	 */
	private static ArrayList myTokenizer(String str,char delim)
	{
		if(str==null || str.length()==0)
			return new ArrayList();

		ArrayList tokens=new ArrayList();
		String tempTokenStr=null;

		int start=0;
		int index=str.indexOf(delim);

		while(index>=0)
		{
			tempTokenStr=str.substring(start,index).trim();
			tokens.add(tempTokenStr);
			start=index+1;
			index=str.indexOf(delim,start);
		}

		// The text after the last delimiter is always added, so "a," ends with an empty piece.
		tempTokenStr=str.substring(start).trim();
		tokens.add(tempTokenStr);

		return tokens;
	}	
	
	/**
	 * Chooses a unique nickname for an aggregate component. A nickname already mapped to this
	 * discovery key is reused. Otherwise a taken name is retried with "_1", "_2" and so on,
	 * checked against monitored nicks, existing servers and nicknames handed out in this batch.
	 */
	private String getAggregateCompNickName(String aggregateCompNickName,String typeName, String discovered_compName,Hashtable nickIp, Hashtable deletedAggregate_servers,IniFile aggregateMgr,int number,Vector Discovered_aggregates)
	{
		String resultNickName = aggregateCompNickName;
		boolean isUniqeName = false;
		ArrayList list_discvoeredComps;
		String strNickName = "";
		
		Iterator nickIter = nickIp.keySet().iterator();
		String nickKey = "";
		String nickIPValue = "";
		
		// A discovery key that already has a nickname keeps it, so rediscovery never renames the
		// component.
		String existingvalue = aggregateMgr.getValue("Discovered_aggregate_components", discovered_compName);
		
		if((existingvalue !=null) && (existingvalue.length() > 0))
		{
			return existingvalue;
		}
		
		while (nickIter.hasNext())
		{
			nickKey = (String)nickIter.next();
			
			nickIPValue = (String)nickIp.get(nickKey);

			if(nickKey.equalsIgnoreCase(resultNickName) && !nickIPValue.equalsIgnoreCase("0.0.0.0") )
			{
				isUniqeName = true;
				break;
			}
		}
		
		if(!isUniqeName)
		{
			if(deletedAggregate_servers == null || deletedAggregate_servers.size()<=0)
			{
				existingvalue = aggregateMgr.getValue("Discovered_aggregate_components", discovered_compName);
				
				if((existingvalue !=null) && (existingvalue.length() > 0))
				{
					resultNickName = existingvalue;
					isUniqeName=false;
				}
				else
				{
					if((Discovered_aggregates!=null) && (Discovered_aggregates.size() >0))
					{
						int Discovered_aggregatesSize=Discovered_aggregates.size();
						for(int i=0;i<Discovered_aggregatesSize;i++)
						{
							String strTmp  =(String)Discovered_aggregates.get(i);
							if(strTmp != null && strTmp.trim().equalsIgnoreCase(resultNickName))
							{
								isUniqeName = true;
								break;
							}
						}
					}
				}
			}
			else
			{
				Enumeration discoveredKeys = deletedAggregate_servers.keys();
				
				while(discoveredKeys.hasMoreElements())
				{
					String aggregateType = (String)discoveredKeys.nextElement();
					
					list_discvoeredComps =(ArrayList)deletedAggregate_servers.get(aggregateType);
					
					if(list_discvoeredComps != null && list_discvoeredComps.size() >0)
					{	
						int list_discvoeredCompsSize=list_discvoeredComps.size();
						for(int i=0;i<list_discvoeredCompsSize;i++)
						{
							strNickName = (String)list_discvoeredComps.get(i);
							// Substring test: "Pool" counts as taken if any listed server key
							// contains it, for example "T:MyPool:NULL".
							if(strNickName.indexOf(resultNickName) >= 0)
							{		
								if(aggregateType.equalsIgnoreCase(typeName))
								{
									existingvalue = aggregateMgr.getValue("Discovered_aggregate_components", discovered_compName);
									if((existingvalue !=null) && (existingvalue.length() > 0))
									{
										resultNickName = existingvalue;
										break;
									}
								}		
								isUniqeName = true;
								break;						
							}
							else
							{
								existingvalue = aggregateMgr.getValue("Discovered_aggregate_components", discovered_compName);
								if((existingvalue !=null) && (existingvalue.length() > 0))
								{
									resultNickName = existingvalue;
									break;
								}
							}
														
							if((Discovered_aggregates!=null) && (Discovered_aggregates.size() >0))
							{
								int Discovered_aggregatesSize=Discovered_aggregates.size();
								for(int j=0;j<Discovered_aggregatesSize;j++)
								{
									String strTmp  =(String)Discovered_aggregates.get(j);
									if(strTmp != null && strTmp.trim().equalsIgnoreCase(resultNickName))
									{
										isUniqeName = true;
										break;
									}
								}
								if(isUniqeName)		
									break;
							}
						}
						if(isUniqeName)		
							break;
					}
				}
			}
		}
		
		if(isUniqeName)
		{
			number++;
			int oldNumber = number - 1;
			if(number > 1)
			{
				// Removes the previous suffix before adding the next one, so retries give
				// "Pool_2", not "Pool_1_2".
				if(aggregateCompNickName.endsWith("_"+oldNumber))
					aggregateCompNickName = aggregateCompNickName.substring(0,aggregateCompNickName.lastIndexOf("_"+oldNumber));
			}
			
			// Names of 32 or more characters are cut to leave room for the suffix: with number 3
			// the base is cut to 30 characters and "_3" added.
			if(aggregateCompNickName.length() >= 32)
				aggregateCompNickName = aggregateCompNickName.substring(0,(32-(("_"+number).length())));
			
			resultNickName =  getAggregateCompNickName(aggregateCompNickName+"_"+number,typeName,discovered_compName,nickIp, deletedAggregate_servers,aggregateMgr,number,Discovered_aggregates);
		}
				
		return resultNickName;
	}
	
	/**
	 * Returns the full AGGREGATE_COMPONENTS keys of members linked to this aggregate that the
	 * agent no longer reports in its group. Members are matched by name, then by address, then
	 * through the addresses in nickMap. Nothing is returned when the group is absent from
	 * serverTypeGroup.
	 */
	public ArrayList getremovedComponents(ArrayList all_aggregate_comps, Hashtable serverTypeGroup, Hashtable virtualServerTable, String aggCompType, Hashtable nickMap,String citrixCompName,IniFile aggregateMgr,ArrayList al_userNick)
	{
		ArrayList removedComps = new ArrayList();

		if(citrixCompName!=null && citrixCompName.indexOf("#")>0)
		{	
			String value  = aggregateMgr.getValue("Discovered_aggregate_components", citrixCompName);
			ArrayList al_temp = myTokenizer(citrixCompName,'#');
			// The key is "D#S#grp", or has a user in front; the group key is always the last
			// token.
			if(al_temp.size() == 3 || al_temp.size() == 4)
			{
				String tmp1 =  (String)al_temp.get(2);
				if(al_temp.size() == 4)
					tmp1= (String)al_temp.get(3);
				
				if ( (serverTypeGroup!=null) && (serverTypeGroup.size()> 0) && serverTypeGroup.containsKey(tmp1))
				{
					ArrayList componentList =(ArrayList)serverTypeGroup.get(tmp1);
					
					int componentListSize=all_aggregate_comps.size();
					// Linked keys have the form "T:N:NULL#member" or "#Unmanage|T:N:NULL#member".
					String stringToSearch = aggCompType+":"+value+":"+"NULL"+"#";
					
					String tmp2 = "#Unmanage|"+aggCompType+":"+value+":"+"NULL"+"#";

					for(int k=0;k<componentListSize;k++)
					{
						String type="";
						String hostName="";
						String ipAddress="";
						String port="";
						boolean isFound = false;
	
						String value3 = (String) all_aggregate_comps.get(k);
						String value5=null;
						if(value3 != null && (value3.startsWith(stringToSearch) || value3.startsWith(tmp2)))
						{
							if(value3.startsWith("#Unmanage|"))
							{
								String value4 =  value3.substring("#Unmanage|".length());
								value5 = value4.substring(value4.indexOf("#")+1);
							}
							else
							{
								value5 = value3.substring(value3.indexOf("#")+1);
							}
							// For "T:N:NULL#X:h:80" the member is "X:h:80", split into type, host
							// and port.
							ArrayList al_compTokens = myTokenizer(value5,':');
							if(al_compTokens.size() == 3)
							{
								type  =  (String)al_compTokens.get(0);
								hostName = (String)al_compTokens.get(1);
								if(!IPV6Helper.validateIPV4(hostName))
									ipAddress = getIPforHostname(hostName, virtualServerTable);
								port =  (String)al_compTokens.get(2);
							}
							
							isFound = containsCaseInsensitive(componentList,value5,al_userNick,virtualServerTable);
							if(!isFound)
							{
								String ip = (String)virtualServerTable.get(hostName);
								if((ip == null || ip.length()==0) && (ipAddress != null && ipAddress.length() > 0))
									ip = ipAddress;

								if(ip!=null && ip.length()>0){
									if(!IPV6Helper.validateIPV4(ip))
									{
										if(ip.indexOf(".")>0)
											ip = ip.substring(0,ip.indexOf("."));
									}
									// Retries with the address in place of the host name; non-IPv4
									// values are cut to their first label.
									isFound = containsCaseInsensitive(componentList,(type+":"+ip+":"+port),al_userNick,virtualServerTable);
								}	

								if(!isFound)
								{
									int temp_cntSize=componentList.size();
									for(int temp_cnt1=0;temp_cnt1<temp_cntSize;temp_cnt1++)
									{
										String equivalentStr =(String)componentList.get(temp_cnt1);
										ArrayList al_EquivalentStrToken = myTokenizer(equivalentStr,':');
										if (al_EquivalentStrToken.size() >= 3)
										{
											String type1  =  (String)al_EquivalentStrToken.get(0);
											String hostname1 = (String)al_EquivalentStrToken.get(1);
											String port1 = (String)al_EquivalentStrToken.get(2);
											
											if (nickMap == null || nickMap.size() < 0)
											{
												continue;
											}

											// nickMap maps a name or address to a ':'-separated
											// list of addresses; each one is tried as
											// "type:address:port".
											String temp2 = (String)nickMap.get(hostname1);
											
											if (temp2 == null)
											{
												String temp1 = (String)virtualServerTable.get(hostname1);
												if(!IPV6Helper.validateIPV4(temp1) && !IPV6Helper.validateIPV6(temp1) )
												{
													if(temp1.indexOf(".")>0){
														temp1 = temp1.substring(0,temp1.indexOf("."));
													}
												}
												
												Iterator vt_keys_iter = nickMap.keySet().iterator();
												while (vt_keys_iter.hasNext() && !isFound)
												{
													String str_vtIP = (String)vt_keys_iter.next();
													if (str_vtIP.equalsIgnoreCase(temp1))
													{
														ArrayList al_temp1 = myTokenizer((String)nickMap.get(str_vtIP),':');
														
														String str1 = "";
														int al_temp1Size=al_temp1.size();
														for(int i1=0;i1<al_temp1Size;i1++)
														{
															str1 = (String)al_temp1.get(i1);
															String candidate = type1+":"+str1+":"+port1;
															if(al_userNick!=null && al_userNick.size()>0)
															{
																if(value5.equalsIgnoreCase(candidate)&&al_userNick.contains(str1))
																{
																	isFound = true;
																	break;
																}
															}
															else if (candidate.equalsIgnoreCase(value5))
															{
																isFound = true;
																break;
															}
														}
													}
												}
											}
											else
											{
												ArrayList al_temp1 = myTokenizer(temp2,':');
												
												String str1 = "";
												int al_temp1Size=al_temp1.size();
												for(int i1=0;i1<al_temp1Size;i1++)
												{
													str1 = (String)al_temp1.get(i1);
													String candidate = type1+":"+str1+":"+port1;
													if(al_userNick!=null && al_userNick.size()>0)
													{
														if(value5.equalsIgnoreCase(candidate)&&al_userNick.contains(str1))
														{
															isFound = true;
															break;
														}
													}
													else if (candidate.equalsIgnoreCase(value5))
													{
														isFound = true;
														break;
													}
												}
											}
										}
									}
								}
							}	
							if(!isFound)
								removedComps.add(value3);
						}
					}
				}
			}	
		}
		return removedComps;
	}
	
	public String checkComponentExist(String compType,String componentDetails,IniFile ini)
	{
		// checks the given file for the component type and component details
		boolean isExist = false;
		boolean isUnmanage =false;
		// Returns "found#unmanaged", for example "true#false"; an unknown type gives "false#false"
		// without a search. Matching is by case-insensitive substring.
		boolean isAvailable = isAggregateComponentTypeExists(compType) ;
		if(isAvailable)
		{
			String varName = componentDetails.toLowerCase();
			String result[] = ini.getVariables(compType);

			for(int i=0;i<result.length;i++)
			{
				String key = result[i].toLowerCase();
				key = key.trim();
				if(key.indexOf(varName) >= 0)								
				{
					if(key.startsWith("#unmanage|"))
						isUnmanage = true;
					isExist = true;
					break;
				}
			}
		}
		return isExist+"#"+isUnmanage;
	}

	/**
	 * Returns the spec key for a test. A key starting with "template:factor:" is preferred;
	 * failing that, one starting with "template::"; null when neither exists. Example: for
	 * template "Cpu" and factor "Foo", "Cpu:Foo:x" wins over "Cpu::x".
	 */
	public String findTest(String template,String factor,String key[]){
		int noOfItems=key.length;

		StringBuffer temp = new StringBuffer(128);
		synchronized(temp){
			temp.append(template);
			temp.append(":");
			temp.append(factor);
			temp.append(":");
		}

		String compare=temp.toString();
		
		for(int i=0;i<noOfItems;i++)
		{
			if(key[i].startsWith(compare))
			{
				return key[i];
			}
		}
		
		StringBuffer temp1 = new StringBuffer(128);
		synchronized(temp1){
			temp1.append(template);
			temp1.append("::");
		}
		compare=temp1.toString();
		
		for(int i=0;i<noOfItems;i++){
			if(key[i].startsWith(compare)){
				return key[i];
			}
		}
		
		return null;
	}
	
	/**
	 * Checks the type against EgDiscInfo's server types, ignoring case.
	 */
	public boolean isAggregateComponentTypeExists(String cType)
	{ 
		String[] values = new EgDiscInfo("manager").getServerTypes();
		new ArrayList(Arrays.asList(values));
		
		boolean isExists = false;
		
		if(values!=null){
			for(int i=0;i<values.length;i++){
				if(values[i].equalsIgnoreCase(cType))
					return true;
			}
		}
		
		return isExists;
	}
		
	/**
	 * Case-insensitive substring match on the variables under the type, so "Web" also matches
	 * "T:Web2:NULL".
	 */
	public boolean isAggregateComponentExists(String componentType,String discoveredComp)
	{ 
		IniFile auto_Discovery = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_discover.ini");
		
		String result[] = auto_Discovery.getVariables(componentType);
		boolean isExists = false;
		for(int i=0;i<result.length;i++)
		{
			String key = result[i].toLowerCase();
			if (key.indexOf(discoveredComp.toLowerCase()) >= 0)								
			{
				isExists = true;				
				break;
			}
		}
		
		return isExists;
	}
	
	/**
	 * Without a user nick list, this is an exact case-insensitive membership test. With a list, an
	 * entry matches when it equals s or is contained in it, and the nick part of s (an IPv4 one is
	 * first replaced by its mapped name) must belong to the user.
	 */
	public boolean containsCaseInsensitive(ArrayList al,String s,ArrayList al_UserNicks,Hashtable htComponentMap)
	{
		StringTokenizer st1 = new StringTokenizer(s, ":");
		st1.nextToken();
		String nickVal = st1.nextToken();
		
		for (int i=0; i < al.size(); i++){
			String tempString = (String)al.get(i);
			if(al_UserNicks!=null && al_UserNicks.size()>0)
			{
				if(IPV6Helper.validateIPV4(nickVal))
				{
					if(htComponentMap.containsKey(nickVal))
					{
						nickVal = (String)htComponentMap.get(nickVal);
					}
				}
				
				if (s.equalsIgnoreCase(tempString)||s.indexOf(tempString)>=0)
				{
					if(al_UserNicks.contains(nickVal))
						return true;
				}
			}
			else
			{
				if (tempString.equalsIgnoreCase(s))
					return true;
			}
		}	
		return false;
	}
	
	/**
	 * Returns the first key whose value starts with the lower-cased name, or the name itself when
	 * none does. With {"k1" -> "web01.corp"}, "WEB01" gives "k1". Hashtable order decides which
	 * key wins when several match.
	 */
	public String getIPforHostname(String compName, Hashtable resolvedIP)
	{
		String retVal = compName;
		if (resolvedIP != null && resolvedIP.size() > 0)
		{
			compName = compName.toLowerCase();
			Iterator resolvedIPitr = resolvedIP.keySet().iterator();
			String key = null;
			while (resolvedIPitr.hasNext())
			{
				key = (String)resolvedIPitr.next();
				String val = (String)resolvedIP.get(key);
				if (val.toLowerCase().startsWith(compName))
				{
					retVal = key;
					break;
				}
			}
		}
		return retVal;
	}
	
	/**
	 * Returns "found#unmanaged", like checkComponentExist, using a case-insensitive substring
	 * match on the variables of the subject.
	 */
	public String isAlreadyAssociated(String subjectName,String idName,IniFile ini)
	{
		String varName = idName.toLowerCase();
		boolean isExist = false;
		
		Vector variableLst  = ini.getVariables(subjectName,false);
		
		boolean isUnmanage=false;
		
		if((variableLst!=null) && (variableLst.size()>0))
		{
			String key = null;
			String result = null;
			int variableLstSize=variableLst.size();
			for(int i=0;i<variableLstSize;i++)
			{
				key = (String)variableLst.get(i);
				result = key.toLowerCase();
				result = result.trim();
				if(result.indexOf(varName) >= 0)								
				{
					isExist = true;	
					if(result.startsWith("#unmanage|"))
						isUnmanage=true;
					break;
				}
			}
		}
		return isExist+"#"+isUnmanage;
	}
	
	/**
	 * Rebuilds the Topo_Auto dependencies for vCenter servers. Sources are known ESX and VDI
	 * components. Each Virtual_center line with 5 value fields is looked up in eg_vcmapping.ini,
	 * under field 2 and then under field 1. Mapped servers that are known sources become
	 * "server:L" entries of that vCenter's value.
	 */
	public void dependencyMappingForVCenter()
	{
		EgDiscInfo discovery = new EgDiscInfo("manager");

		// Mapping Details between components
		IniFile vcMgr = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_vcmapping.ini");

		String autoTopologyName = EgInstallInfo.getInstallDir()+"/manager/config/eg_autotopology.ini";
		IniFile topologyMgr = new IniFile(autoTopologyName);
		boolean isToUpdate = false;
		String controlTopo_Auto =  "Topo_Auto";
		
		Hashtable destinationLayers = new Hashtable();		

		// Recorded before the mapping, so a failure below still marks the file as processed until
		// it changes again.
		vc_lastupdate_time=IniFile.getLastModified(EgConfigInfo.egMgrConfigDir+"eg_vcmapping.ini");

		ArrayList al_sourceKey = new ArrayList();
		String result[] = null;
		String temp = null;
		String sourceKey = null;

		// Collecting source Details from eg_Discover File
		result = discovery.getLinesUnderSubject("VmEsx_i_server");
		if((result!=null) && (result.length > 0))
		{
			for(int i=0;i<result.length;i++)
			{
				temp = result[i];
				if(temp.startsWith("Format:"))
					continue;
				
				// Unmanaged lines have the form "#...|key=value"; the key is the text between '|'
				// and '='. "#Unmanage|T:n:p=..." gives "T:n:p".
				if(temp.startsWith("#"))
					sourceKey = temp.substring((temp.indexOf("|") + 1),temp.indexOf("="));
				else
					sourceKey = temp.substring(0,temp.indexOf("="));
				
				if (!isContains(al_sourceKey, sourceKey))
					al_sourceKey.add(sourceKey);
			}
		}
		
		result = discovery.getLinesUnderSubject("VmVdi_i_server",false);
		if((result!=null) && (result.length > 0))
		{
			for(int k=0; k<result.length; k++)
			{
				temp = result[k]; 
				if(temp.startsWith("Format:"))
					continue;
				
				if(temp.startsWith("#"))
					sourceKey = temp.substring((temp.indexOf("|") + 1),temp.indexOf("="));
				else
					sourceKey = temp.substring(0,temp.indexOf("="));
				
				if (!isContains(al_sourceKey, sourceKey))
					al_sourceKey.add(sourceKey);
			}
		}
				
		//collecting Mapping information for Destination Details
		result = discovery.getLinesUnderSubject("Virtual_center",false);
		for(int i=0; i<result.length; i++) 
		{			
			temp = result[i];
			if (temp.startsWith("Format:"))
				continue;
			
			String virtualCenterServer;
			if(temp.startsWith("#"))
				virtualCenterServer  = temp.substring((temp.indexOf("|") + 1),temp.indexOf("="));
			else
				virtualCenterServer =  temp.substring(0,temp.indexOf("="));
			
			ArrayList virtualCenterDetails = myTokenizer(temp.substring(temp.indexOf("=") + 1),',');
			if(virtualCenterDetails.size()==5)
			{
				String destinationServer = (String)virtualCenterDetails.get(1);
				String destinationKey = (String)virtualCenterDetails.get(2);
				
				// Mapping sections are looked up by field 2 first and by field 1 only when that
				// section is empty.
				String resultMappingLineKeys[] = vcMgr.getLinesUnderSubject(destinationKey);
				if (resultMappingLineKeys == null || resultMappingLineKeys.length == 0)
				{
					resultMappingLineKeys = vcMgr.getLinesUnderSubject(destinationServer);
				}
				 
				if (resultMappingLineKeys != null && resultMappingLineKeys.length > 0)
				{
					for (int linesI = 0; linesI < resultMappingLineKeys.length; linesI++ )
					{
						String mappingLine = resultMappingLineKeys[linesI];
						String mappedServer;
						if(mappingLine.startsWith("#"))
							mappedServer = mappingLine.substring(mappingLine.indexOf("|")+1,mappingLine.indexOf("="));
						else
							mappedServer = mappingLine.substring(0,mappingLine.indexOf("="));
						
						if(!isContains(al_sourceKey, mappedServer))
							continue;
						
						String sourceKeyDetails = mappedServer+":L";
						
						if (isContainsKey(destinationLayers, virtualCenterServer))
						{
							StringBuffer sb = (StringBuffer) destinationLayers.get(virtualCenterServer);
							// The duplicate check is by substring on the accumulated text.
							if (sb.toString().indexOf(sourceKeyDetails) == -1)
								sb.append(sourceKeyDetails).append(",");
							destinationLayers.put(virtualCenterServer,sb);
						}
						else
						{
							StringBuffer sb_sourceKeyResult=new StringBuffer();
							sb_sourceKeyResult.append(sourceKeyDetails).append(",");
							destinationLayers.put(virtualCenterServer,sb_sourceKeyResult);
						}
					}
				}
			}
		}
		
		Vector res_sourceKeyDetails = new Vector();
		Vector v_topologyMgrValues = new Vector();
		
		if(destinationLayers!=null && destinationLayers.size()>0)
		{
			Enumeration keyEnum = destinationLayers.keys();
			while (keyEnum.hasMoreElements())
			{
				String destinationKeyFromFile = (String) keyEnum.nextElement();
				String oldString = ((StringBuffer)destinationLayers.get(destinationKeyFromFile)).toString();
				if ((oldString.endsWith(","))) 
					oldString = oldString.substring(0, (oldString.lastIndexOf(",")));
				
				// Values already stored (ignoring case) are skipped. Only changed destinations are
				// written.
				if (topologyMgr.getValue(controlTopo_Auto,destinationKeyFromFile).equalsIgnoreCase(oldString))
					continue;
				
				res_sourceKeyDetails.add(destinationKeyFromFile);
				v_topologyMgrValues.add(oldString);
				isToUpdate = true;
			}
		}

		if (isToUpdate)
		{
			// Compared again on the instance taken for writing. Nothing is written if it already
			// holds every new value.
			IniFile topologyMgr1 = EgConfigFilesSync.getInstance(autoTopologyName, true);
			isToUpdate = false;
			int size_1 = res_sourceKeyDetails.size();
			for (int i=0;i<size_1;i++)
			{
				String destinationServer = (String)res_sourceKeyDetails.get(i);
				String value = (String) v_topologyMgrValues.get(i);
				if (!topologyMgr1.getValue(controlTopo_Auto,destinationServer).equals(value))
				{
					isToUpdate = true;
					break;
				}
			}

			if (isToUpdate)
			{
				topologyMgr1.setValues(controlTopo_Auto, res_sourceKeyDetails, v_topologyMgrValues,false);
				topologyMgr1.saveFile(false, true);
			}
			EgConfigFilesSync.releaseInstance(topologyMgr1);
		}
	}
	
	/**
	 * Same procedure as dependencyMappingForVCenter, applied to Nutanix clusters with
	 * eg_nutanixmapping.ini.
	 */
	public void dependencyMappingForNutanix()
	{
		EgDiscInfo discovery = new EgDiscInfo("manager");

		// Mapping Details between components
		IniFile nutanixIni = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_nutanixmapping.ini");

		String autoTopologyName = EgInstallInfo.getInstallDir()+"/manager/config/eg_autotopology.ini";
		IniFile topologyMgr = new IniFile(autoTopologyName);
		boolean isToUpdate = false;
		String controlTopo_Auto =  "Topo_Auto";
		
		Hashtable destinationLayers = new Hashtable();		

		nutanix_lastupdate_time=IniFile.getLastModified(EgConfigInfo.egMgrConfigDir+"eg_nutanixmapping.ini");

		ArrayList al_sourceKey = new ArrayList();
		String result[] = null;
		String temp = null;
		String sourceKey = null;

		// Collecting source Details from eg_Discover File
		result = discovery.getLinesUnderSubject("Nutanix_Acropolis");
		if((result!=null) && (result.length > 0))
		{
			for(int i=0;i<result.length;i++)
			{
				temp = result[i];
				if(temp.startsWith("Format:"))
					continue;
				
				if(temp.startsWith("#"))
					sourceKey = temp.substring((temp.indexOf("|") + 1),temp.indexOf("="));
				else
					sourceKey = temp.substring(0,temp.indexOf("="));
				
				if (!isContains(al_sourceKey, sourceKey))
					al_sourceKey.add(sourceKey);
			}
		}
		
		result = discovery.getLinesUnderSubject("Nutanix_Acropolis_Vdi",false);
		if((result!=null) && (result.length > 0))
		{
			for(int k=0; k<result.length; k++)
			{
				temp = result[k]; 
				if(temp.startsWith("Format:"))
					continue;
				
				if(temp.startsWith("#"))
					sourceKey = temp.substring((temp.indexOf("|") + 1),temp.indexOf("="));
				else
					sourceKey = temp.substring(0,temp.indexOf("="));
				
				if (!isContains(al_sourceKey, sourceKey))
					al_sourceKey.add(sourceKey);
			}
		}
				
		//collecting Mapping information for Destination Details
		result = discovery.getLinesUnderSubject("Nutanix_Cluster",false);
		for(int i=0; i<result.length; i++) 
		{			
			temp = result[i];
			if (temp.startsWith("Format:"))
				continue;
			
			String clusterServer;
			if(temp.startsWith("#"))
				clusterServer  = temp.substring((temp.indexOf("|") + 1),temp.indexOf("="));
			else
				clusterServer =  temp.substring(0,temp.indexOf("="));
			
			ArrayList clusterDetails = myTokenizer(temp.substring(temp.indexOf("=") + 1),',');
			if(clusterDetails.size()==5)
			{
				String destinationServer = (String)clusterDetails.get(1);
				String destinationKey = (String)clusterDetails.get(2);
				
				String resultMappingLineKeys[] = nutanixIni.getLinesUnderSubject(destinationKey);
				if (resultMappingLineKeys == null || resultMappingLineKeys.length == 0)
				{
					resultMappingLineKeys = nutanixIni.getLinesUnderSubject(destinationServer);
				}
				 
				if (resultMappingLineKeys != null && resultMappingLineKeys.length > 0)
				{
					for (int linesI = 0; linesI < resultMappingLineKeys.length; linesI++ )
					{
						String mappingLine = resultMappingLineKeys[linesI];
						String mappedServer;
						if(mappingLine.startsWith("#"))
							mappedServer = mappingLine.substring(mappingLine.indexOf("|")+1,mappingLine.indexOf("="));
						else
							mappedServer = mappingLine.substring(0,mappingLine.indexOf("="));
						
						if(!isContains(al_sourceKey, mappedServer))
							continue;
						
						String sourceKeyDetails = mappedServer+":L";
						
						if (isContainsKey(destinationLayers, clusterServer))
						{
							StringBuffer sb = (StringBuffer) destinationLayers.get(clusterServer);
							if (sb.toString().indexOf(sourceKeyDetails) == -1)
								sb.append(sourceKeyDetails).append(",");
							destinationLayers.put(clusterServer,sb);
						}
						else
						{
							StringBuffer sb_sourceKeyResult=new StringBuffer();
							sb_sourceKeyResult.append(sourceKeyDetails).append(",");
							destinationLayers.put(clusterServer,sb_sourceKeyResult);
						}
					}
				}
			}
		}
		
		Vector res_sourceKeyDetails = new Vector();
		Vector v_topologyMgrValues = new Vector();
		
		if(destinationLayers!=null && destinationLayers.size()>0)
		{
			Enumeration keyEnum = destinationLayers.keys();
			while (keyEnum.hasMoreElements())
			{
				String destinationKeyFromFile = (String) keyEnum.nextElement();
				String oldString = ((StringBuffer)destinationLayers.get(destinationKeyFromFile)).toString();
				if ((oldString.endsWith(","))) 
					oldString = oldString.substring(0, (oldString.lastIndexOf(",")));
				
				if (topologyMgr.getValue(controlTopo_Auto,destinationKeyFromFile).equalsIgnoreCase(oldString))
					continue;
				
				res_sourceKeyDetails.add(destinationKeyFromFile);
				v_topologyMgrValues.add(oldString);
				isToUpdate = true;
			}
		}

		if (isToUpdate)
		{
			IniFile topologyMgr1 = EgConfigFilesSync.getInstance(autoTopologyName, true);
			isToUpdate = false;
			int size_1 = res_sourceKeyDetails.size();
			for (int i=0;i<size_1;i++)
			{
				String destinationServer = (String)res_sourceKeyDetails.get(i);
				String value = (String) v_topologyMgrValues.get(i);
				if (!topologyMgr1.getValue(controlTopo_Auto,destinationServer).equals(value))
				{
					isToUpdate = true;
					break;
				}
			}

			if (isToUpdate)
			{
				topologyMgr1.setValues(controlTopo_Auto, res_sourceKeyDetails, v_topologyMgrValues,false);
				topologyMgr1.saveFile(false, true);
			}
			EgConfigFilesSync.releaseInstance(topologyMgr1);
		}
	}
	
	/**
	 * Same procedure as dependencyMappingForVCenter, applied to RHEV managers with
	 * eg_rhevmapping.ini.
	 */
	public void dependencyMappingForRhev()
	{
		EgDiscInfo discovery = new EgDiscInfo("manager");

		// Mapping Details between components
		IniFile rhevMgr = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_rhevmapping.ini");

		String autoTopologyName = EgInstallInfo.getInstallDir()+"/manager/config/eg_autotopology.ini";
		IniFile topologyMgr = new IniFile(autoTopologyName);
		boolean isToUpdate = false;
		String controlTopo_Auto =  "Topo_Auto";
		
		Hashtable destinationLayers = new Hashtable();		

		rhev_lastupdate_time=IniFile.getLastModified(EgConfigInfo.egMgrConfigDir+"eg_rhevmapping.ini");

		ArrayList al_sourceKey = new ArrayList();
		String result[] = null;
		String temp = null;
		String sourceKey = null;

		// Collecting source Details from eg_Discover File
		result = discovery.getLinesUnderSubject("Redhat_linux_hpv");
		if((result!=null) && (result.length > 0))
		{
			for(int i=0;i<result.length;i++)
			{
				temp = result[i];
				if(temp.startsWith("Format:"))
					continue;
				
				if(temp.startsWith("#"))
					sourceKey = temp.substring((temp.indexOf("|") + 1),temp.indexOf("="));
				else
					sourceKey = temp.substring(0,temp.indexOf("="));
				
				if (!isContains(al_sourceKey, sourceKey))
					al_sourceKey.add(sourceKey);
			}
		}
		
		result = discovery.getLinesUnderSubject("Redhat_linux_vdi",false);
		if((result!=null) && (result.length > 0))
		{
			for(int k=0; k<result.length; k++)
			{
				temp = result[k]; 
				if(temp.startsWith("Format:"))
					continue;
				
				if(temp.startsWith("#"))
					sourceKey = temp.substring((temp.indexOf("|") + 1),temp.indexOf("="));
				else
					sourceKey = temp.substring(0,temp.indexOf("="));
				
				if (!isContains(al_sourceKey, sourceKey))
					al_sourceKey.add(sourceKey);
			}
		}
				
		//collecting Mapping information for Destination Details
		result = discovery.getLinesUnderSubject("Redhat_linux_mgr",false);
		for(int i=0; i<result.length; i++) 
		{			
			temp = result[i];
			if (temp.startsWith("Format:"))
				continue;
			
			String managerServer;
			if(temp.startsWith("#"))
				managerServer  = temp.substring((temp.indexOf("|") + 1),temp.indexOf("="));
			else
				managerServer =  temp.substring(0,temp.indexOf("="));
			
			ArrayList managerDetails = myTokenizer(temp.substring(temp.indexOf("=") + 1),',');
			if(managerDetails.size()==5)
			{
				String destinationServer = (String)managerDetails.get(1);
				String destinationKey = (String)managerDetails.get(2);
				
				String resultMappingLineKeys[] = rhevMgr.getLinesUnderSubject(destinationKey);
				if (resultMappingLineKeys == null || resultMappingLineKeys.length == 0)
				{
					resultMappingLineKeys = rhevMgr.getLinesUnderSubject(destinationServer);
				}
				 
				if (resultMappingLineKeys != null && resultMappingLineKeys.length > 0)
				{
					for (int linesI = 0; linesI < resultMappingLineKeys.length; linesI++ )
					{
						String mappingLine = resultMappingLineKeys[linesI];
						String mappedServer;
						if(mappingLine.startsWith("#"))
							mappedServer = mappingLine.substring(mappingLine.indexOf("|")+1,mappingLine.indexOf("="));
						else
							mappedServer = mappingLine.substring(0,mappingLine.indexOf("="));
						
						if(!isContains(al_sourceKey, mappedServer))
							continue;
						
						String sourceKeyDetails = mappedServer+":L";
						
						if (isContainsKey(destinationLayers, managerServer))
						{
							StringBuffer sb = (StringBuffer) destinationLayers.get(managerServer);
							if (sb.toString().indexOf(sourceKeyDetails) == -1)
								sb.append(sourceKeyDetails).append(",");
							destinationLayers.put(managerServer,sb);
						}
						else
						{
							StringBuffer sb_sourceKeyResult=new StringBuffer();
							sb_sourceKeyResult.append(sourceKeyDetails).append(",");
							destinationLayers.put(managerServer,sb_sourceKeyResult);
						}
					}
				}
			}
		}
		
		Vector res_sourceKeyDetails = new Vector();
		Vector v_topologyMgrValues = new Vector();
		
		if(destinationLayers!=null && destinationLayers.size()>0)
		{
			Enumeration keyEnum = destinationLayers.keys();
			while (keyEnum.hasMoreElements())
			{
				String destinationKeyFromFile = (String) keyEnum.nextElement();
				String oldString = ((StringBuffer)destinationLayers.get(destinationKeyFromFile)).toString();
				if ((oldString.endsWith(","))) 
					oldString = oldString.substring(0, (oldString.lastIndexOf(",")));
				
				if (topologyMgr.getValue(controlTopo_Auto,destinationKeyFromFile).equalsIgnoreCase(oldString))
					continue;
				
				res_sourceKeyDetails.add(destinationKeyFromFile);
				v_topologyMgrValues.add(oldString);
				isToUpdate = true;
			}
		}

		if (isToUpdate)
		{
			IniFile topologyMgr1 = EgConfigFilesSync.getInstance(autoTopologyName, true);
			isToUpdate = false;
			int size_1 = res_sourceKeyDetails.size();
			for (int i=0;i<size_1;i++)
			{
				String destinationServer = (String)res_sourceKeyDetails.get(i);
				String value = (String) v_topologyMgrValues.get(i);
				if (!topologyMgr1.getValue(controlTopo_Auto,destinationServer).equals(value))
				{
					isToUpdate = true;
					break;
				}
			}

			if (isToUpdate)
			{
				topologyMgr1.setValues(controlTopo_Auto, res_sourceKeyDetails, v_topologyMgrValues,false);
				topologyMgr1.saveFile(false, true);
			}
			EgConfigFilesSync.releaseInstance(topologyMgr1);
		}
	}
	
	/**
	 * Rebuilds Topo_Auto for NetScaler and the StoreFronts behind it. Each NetScaler's value lists
	 * the mapped StoreFronts as "key:L". When a NetScaler has two or more StoreFronts, each
	 * StoreFront's value is rebuilt from the mapped desktops, its own site components and the
	 * cloud connectors.
	 */
	public void dependencyMappingForNetScaler()
	{
		EgDiscInfo discovery = new EgDiscInfo("manager");

		// Mapping Details between components
		IniFile nsMgr = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_netscalermapping.ini");

		String autoTopologyName = EgInstallInfo.getInstallDir()+"/manager/config/eg_autotopology.ini";
		IniFile topologyMgr = new IniFile(autoTopologyName);
		
		boolean isToUpdate = false;
		String controlTopo_Auto =  "Topo_Auto";

		Hashtable destinationLayers = new Hashtable();	
		Hashtable destinationDesktopLines = new Hashtable();	
		Hashtable destinationCloudLines = new Hashtable();	
		
		ArrayList al_storeFront = new ArrayList();
		ArrayList al_desktop = new ArrayList();
		ArrayList al_cloudConnector = new ArrayList();

		String temp = null;
		String sourceKey = null;
		
		String result[] = discovery.getLinesUnderSubject("Citrix_StoreFront_server");
		String result_XcXenDesktop[] = discovery.getLinesUnderSubject("Citrix_XcXenDesktop_server",false);
		String result_XDCloud[] = discovery.getLinesUnderSubject("Citrix_XDCloud_connector",false);
		
		// Recorded before the mapping, as in the other mapping methods.
		ns_lastupadate_time=IniFile.getLastModified(EgConfigInfo.egMgrConfigDir+"eg_netscalermapping.ini");

		if((result!=null) && (result.length > 0))
		{
			for(int i=0;i<result.length;i++)
			{
				temp = result[i];
				if(temp.startsWith("Format:"))
					continue;
				if(temp.startsWith("#"))
					sourceKey = temp.substring((temp.indexOf("|") + 1),temp.indexOf("="));
				else
					sourceKey = temp.substring(0,temp.indexOf("="));
				if (!isContains(al_storeFront, sourceKey))
					al_storeFront.add(sourceKey);
			}
		}
		if(result_XDCloud !=null && result_XDCloud.length >0)
		{
			for(int i=0;i<result_XDCloud.length;i++)
			{
				temp = result_XDCloud[i];
				if(temp.startsWith("Format:"))
					continue;
				if(temp.startsWith("#"))
					sourceKey = temp.substring((temp.indexOf("|") + 1),temp.indexOf("="));
				else
					sourceKey = temp.substring(0,temp.indexOf("="));
				if (!isContains(al_desktop, sourceKey))
					al_cloudConnector.add(sourceKey);
			}
		}
		if((result_XcXenDesktop!=null) && (result_XcXenDesktop.length > 0))
		{
			for(int k=0; k<result_XcXenDesktop.length; k++)
			{
				temp = result_XcXenDesktop[k]; 
				if(temp.startsWith("Format:"))
					continue;
				if(temp.startsWith("#"))
					sourceKey = temp.substring((temp.indexOf("|") + 1),temp.indexOf("="));
				else
					sourceKey = temp.substring(0,temp.indexOf("="));
				if (!isContains(al_desktop, sourceKey))
					al_desktop.add(sourceKey);
			}
		}

		String result_NetScaler[] = discovery.getLinesUnderSubject("Citrix_NetScaler",false);
		for(int i=0; i<result_NetScaler.length; i++) 
		{
			temp = result_NetScaler[i];
			if(temp.startsWith("Format:"))
				continue;
			
			String netScalerServer;
			if(temp.startsWith("#"))
				netScalerServer = temp.substring((temp.indexOf("|") + 1),temp.indexOf("="));
			else
				netScalerServer = temp.substring(0,temp.indexOf("="));
			
			ArrayList netScalerDetails = myTokenizer(temp.substring(temp.indexOf("=") + 1),',');
			if(netScalerDetails.size() == 5)
			{
				// Mapping sections are keyed by the NetScaler nick, field 2 of its value.
				String netScalerNick = (String)netScalerDetails.get(2);
				String mappingLines[] = nsMgr.getLinesUnderSubject(netScalerNick);
				if(mappingLines != null && mappingLines.length > 0)
				{
					for(int j=0;j<mappingLines.length;j++)
					{
						String mappingLine = mappingLines[j];
						String destinationKey;
						if(mappingLine.startsWith("#"))
							destinationKey = mappingLine.substring(mappingLine.indexOf("|")+1,mappingLine.indexOf("="));
						else
							destinationKey = mappingLine.substring(0,mappingLine.indexOf("="));
						
						// Only mapping keys of the form "type:nick:port" are used.
						ArrayList al_destinationTokens = myTokenizer(destinationKey,':');
						if(al_destinationTokens.size() == 3)
						{
							String dep_Server = (String)al_destinationTokens.get(0);
							String dep_nick = (String)al_destinationTokens.get(1);
							// A NetScaler mapped to itself is skipped.
							if(dep_Server.equalsIgnoreCase("Citrix_NetScaler") && netScalerNick.equalsIgnoreCase(dep_nick))
							{
								if(isDiscoverDebugEnabled)
								{
									System.out.println("[AgentDiscoverServlet] Same Netscaler "+netScalerNick+" = "+dep_nick );
								}
							}
							else
							{
								if(isContains(al_storeFront, destinationKey))
								{
									String nsKey = destinationKey+":L";
									if(isContainsKey(destinationLayers, netScalerServer))
									{
										StringBuffer sb = (StringBuffer)destinationLayers.get(netScalerServer);
										if(sb.toString().indexOf(nsKey) == -1)
											sb.append(nsKey).append(",");
										destinationLayers.put(netScalerServer, sb);
									}
									else
									{
										StringBuffer sb = new StringBuffer();
										sb.append(nsKey).append(",");
										destinationLayers.put(netScalerServer, sb);
									}
								}
								
								if(isContains(al_cloudConnector, destinationKey))
								{
									String nsKey = destinationKey+":L";
									if(isContainsKey(destinationCloudLines, netScalerServer))
									{
										ArrayList al_lines = (ArrayList)destinationCloudLines.get(netScalerServer);
										al_lines.add(nsKey);
										destinationCloudLines.put(netScalerServer, al_lines);
									}
									else
									{
										ArrayList al_lines = new ArrayList();
										al_lines.add(nsKey);
										destinationCloudLines.put(netScalerServer, al_lines);
									}
								}
								
								if(isContains(al_desktop, destinationKey))
								{
									String nsKey = destinationKey+":L";
									if(isContainsKey(destinationDesktopLines, netScalerServer))
									{
										ArrayList al_lines = (ArrayList)destinationDesktopLines.get(netScalerServer);
										al_lines.add(nsKey);
										destinationDesktopLines.put(netScalerServer, al_lines);
									}
									else
									{
										ArrayList al_lines = new ArrayList();
										al_lines.add(nsKey);
										destinationDesktopLines.put(netScalerServer, al_lines);
									}
								}
							}
						}
					}
				}
			}
		}
		
		Vector res_sourceKeyDetails = new Vector();
		Vector v_topologyMgrValues = new Vector();
		
		if(destinationLayers!=null && destinationLayers.size()>0)
		{
			Enumeration enm_KeysValues = destinationLayers.keys();
			while(enm_KeysValues.hasMoreElements())
			{
				String destinationKeyFromFile = (String)enm_KeysValues.nextElement();
				String oldSourceKeys = ((StringBuffer)destinationLayers.get(destinationKeyFromFile)).toString();
				if(oldSourceKeys.endsWith(","))
					oldSourceKeys = oldSourceKeys.substring(0,oldSourceKeys.lastIndexOf(","));
				
				if(!(topologyMgr.getValue(controlTopo_Auto,destinationKeyFromFile)).equalsIgnoreCase(oldSourceKeys))
				{	
					res_sourceKeyDetails.add(destinationKeyFromFile);
					v_topologyMgrValues.add(oldSourceKeys);
					isToUpdate = true;
				}
				
				StringBuffer desktops  = new StringBuffer();
				if(destinationDesktopLines!=null && destinationDesktopLines.containsKey(destinationKeyFromFile))
				{
					ArrayList al_desktopLines  =(ArrayList)destinationDesktopLines.get(destinationKeyFromFile);
					if(al_desktopLines!=null && al_desktopLines.size()>0)
					{
						// A HashSet removes duplicates but leaves the order unspecified.
						HashSet ht_removedDuplicates = new HashSet(al_desktopLines);
						al_desktopLines= new ArrayList(ht_removedDuplicates);
						
						for(int j=0;j<al_desktopLines.size();j++)
						{
							desktops.append((String)al_desktopLines.get(j)).append(",");
						}
					}
				}
				
				StringBuffer cloudConnectors  = new StringBuffer();
				if(destinationCloudLines!=null && destinationCloudLines.containsKey(destinationKeyFromFile))
				{
					ArrayList al_cloudLines  =(ArrayList)destinationCloudLines.get(destinationKeyFromFile);
					if(al_cloudLines!=null && al_cloudLines.size()>0)
					{
						HashSet ht_removedDuplicates = new HashSet(al_cloudLines);
						al_cloudLines= new ArrayList(ht_removedDuplicates);
						
						for(int j=0;j<al_cloudLines.size();j++)
						{
							cloudConnectors.append((String)al_cloudLines.get(j)).append(",");
						}
					}
				}
			
				// Only when the NetScaler's value lists two or more StoreFronts.
				if(oldSourceKeys.indexOf(",")>0)
				{
					StringTokenizer st = new StringTokenizer(oldSourceKeys, ",");
					while(st.hasMoreTokens())
					{
						String desc = st.nextToken();
						// Drops the trailing ":L" to get the StoreFront key.
						String resultDesc = desc.substring(0,desc.lastIndexOf(":"));
						
						// Site components already stored for the StoreFront are carried over into
						// its new value.
						String siteComp = topologyMgr.getValue(controlTopo_Auto,resultDesc);
						
						String siteComponents = "";
						String final_ValueString = "";
						if(siteComp!=null && siteComp.length() >0)
						{
							siteComponents = getSiteComponents(siteComp);
						}
						
						String dep = desktops.toString();
						if(dep.endsWith(","))
							dep = dep.substring(0,dep.lastIndexOf(","));
						if(siteComponents !=null && siteComponents.length() > 0)
							dep = dep + ","+siteComponents;
						if(dep!=null && dep.length() > 0)
						{
							final_ValueString = dep;
						}
						
						String dep1 = cloudConnectors.toString();
						if(dep1.endsWith(","))
							dep1 = dep1.substring(0,dep1.lastIndexOf(","));
						if(siteComponents !=null && siteComponents.length() > 0)
							dep1 = dep1 + ","+siteComponents;
						
						// Cloud connectors are appended only when the desktop part is non-empty.
						if(dep1!=null && dep1.length() > 0 && final_ValueString.length() > 0){
							final_ValueString = final_ValueString + ","+dep1;
						}

						if(topologyMgr.getValue(controlTopo_Auto,resultDesc).equalsIgnoreCase(final_ValueString))
							continue;
						
						res_sourceKeyDetails.add(resultDesc);
						v_topologyMgrValues.add(final_ValueString);
						isToUpdate = true;
					}
				}
			}
		}

		if(isToUpdate)
		{
			IniFile topologyMgr1 =EgConfigFilesSync.getInstance(autoTopologyName, true);
			isToUpdate = false;
				
			for (int i=0;i<res_sourceKeyDetails.size();i++)
			{
				String destinationKey = (String)res_sourceKeyDetails.get(i);
				String value = (String) v_topologyMgrValues.get(i);
				if (!topologyMgr1.getValue(controlTopo_Auto,destinationKey).equals(value))
				{
					isToUpdate = true;
					break;
				}
			}
			if(isToUpdate)
			{
				topologyMgr1.setValues(controlTopo_Auto,res_sourceKeyDetails, v_topologyMgrValues,false);
				topologyMgr1.saveFile(false, true);
			}
			EgConfigFilesSync.releaseInstance(topologyMgr1);
		}
	}
	
	/**
	 * Keeps the comma-separated tokens that contain "Citrix_XcXenDesktop_Site".
	 * "A:L,Citrix_XcXenDesktop_Site:s:NULL:L" gives the second token.
	 */
	private String getSiteComponents(String str)
	{
		StringTokenizer st = new StringTokenizer(str, ",");
		StringBuffer sb = new StringBuffer();
		String temp ="";
		while(st.hasMoreTokens())
		{
			temp = st.nextToken();
			if(temp!=null && temp.indexOf("Citrix_XcXenDesktop_Site")>=0)
			{
				sb.append(temp).append(",");
			}
		}
		String retVal = sb.toString();
		if(retVal.endsWith(","))
			retVal = retVal.substring(0, retVal.lastIndexOf(","));
		return retVal;
	}
	
	/**
	 * Case-insensitive key test by linear scan; null table gives false.
	 */
	private boolean isContainsKey(Hashtable hashTable,String key)
	{
		boolean val=false;
		if (hashTable == null)
			return val;
		
		Enumeration enumVal = hashTable.keys();
		while(enumVal.hasMoreElements())
		{
			if(((String)enumVal.nextElement()).equalsIgnoreCase(key))
			{
				val = true;
				break;
			}
		}	
		return val;	
	}
	 
	/**
	 * Case-insensitive membership by linear scan; null list gives false.
	 */
	private boolean isContains(Vector vec,String str)
	{
		boolean val=false;
		if (vec == null)
			return val;
		 
		int vecSize = vec.size();
		for(int i=0;i<vecSize;i++)
		{
			String str1 = (String)vec.get(i);
			if(str1.equalsIgnoreCase(str))
			{
				val = true;
				break;
			}
		}	
		return val;
	}
	
	private boolean isContains(ArrayList vec,String str)
	{
		boolean val=false;
		if (vec == null)
			return val;
		 
		int vecSize = vec.size();
		for(int i=0;i<vecSize;i++)
		{
			String str1 = (String)vec.get(i);
			if(str1.equalsIgnoreCase(str))
			{
				val = true;
				break;
			}
		}	
		return val;
	}

	/**
	 * Maps each lower-cased group name (text after '=') to its members (text before the first '#')
	 * from GROUP_DETAILS. "T:h:80#Web=Web" gives "web" -> ["T:h:80"]. Lines without '=' are
	 * collected under "".
	 */
	public Hashtable getExistingGroupDetails(IniFile grpIni)
	{
		String tempResult[]=grpIni.getLinesUnderSubject("GROUP_DETAILS");
		Hashtable sub_Ht=new Hashtable();
		
		ArrayList al_tempValue=null;
		
		if(tempResult!=null && tempResult.length>0)
		{
			int tempLength = tempResult.length;
			for(int j=0; j<tempLength;j++)
			{
				String line=tempResult[j];
				String tempValue="";
				String tempKey="";
				if(line!=null && line.indexOf("#")>=0)
					tempValue=line.substring(0,line.indexOf("#"));
					
				if(line!=null && line.indexOf("=")>=0)
					tempKey=line.substring(line.indexOf("=")+1).toLowerCase();
				
				if(sub_Ht.containsKey(tempKey))
				{
					al_tempValue=(ArrayList)sub_Ht.get(tempKey);
					if(al_tempValue==null)
						al_tempValue=new ArrayList();
					al_tempValue.add(tempValue);
					sub_Ht.put(tempKey, al_tempValue);
				}
				else
				{
					al_tempValue=new ArrayList();
					al_tempValue.add(tempValue);
					sub_Ht.put(tempKey, al_tempValue);
				}
			}
		}
		return sub_Ht;
	}
	
	/**
	 * Adds a USER_GROUP row for the new group. For a super org, the rows go to the user and its
	 * shared users; for an org, to each of its org names and their shared users; any other user
	 * gets none. "egenterprise" is always skipped.
	 */
	@SuppressWarnings("unchecked")
	public void Updategroupstoassociated_Users(String strUser,String fullChildName)
	{
		EgUuidInfo egUuidInfo = new EgUuidInfo();
		UpdateAndTransmitTransInfo transferInfo = new UpdateAndTransmitTransInfo();
		boolean isSuperOrg = egUuidInfo.isSuperOrg(strUser);		
		boolean isMyOrg = egUuidInfo.isOrg(strUser);
		String orgName = "";
		List userFriendlyList 	= null;
		String defaultDB	= "JSP";
		HashMap htAllOrgTypeSharedUsers=egUuidInfo.getSharedUsersForAllOrgs();
		ArrayList<String> listOfSharedUsers = new ArrayList<String>();
	
		if(isSuperOrg)
		{
			listOfSharedUsers.add(strUser);
			listOfSharedUsers.addAll((ArrayList)htAllOrgTypeSharedUsers.get(strUser));	
		}
		else if(isMyOrg)
		{
			userFriendlyList = egUuidInfo.getOrgNames(strUser);
			if((userFriendlyList != null) && (userFriendlyList.size() > 0))
			{
				for(int k=0;k<userFriendlyList.size();k++)
				{
					orgName = (String)userFriendlyList.get(k);
					listOfSharedUsers.add(orgName);
					listOfSharedUsers.addAll((ArrayList)htAllOrgTypeSharedUsers.get(orgName));	
				}
			}
		}
		
		if((listOfSharedUsers==null) || (listOfSharedUsers.size() <=0))
			return;
		
		for(int i =0;i<listOfSharedUsers.size();i++)
		{
			String userName = listOfSharedUsers.get(i);
			if((userName!=null) && !userName.equalsIgnoreCase("egenterprise"))
				transferInfo.insertToDb(("INSERT INTO USER_GROUP VALUES('"+escapeSqlValue(userName)+"','"+escapeSqlValue(fullChildName)+"')"),defaultDB);
		}

		// In the MSP model, the user_group update time is recorded so that the change can be
		// noticed from eg_mgrmisc.ini.
		if(EgUuidInfo.isMspModel())
		{
			IniFile miscIni = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir+"eg_mgrmisc.ini");
			miscIni.setValue("Table_LastUpdatedTime", "user_group", Long.toString(System.currentTimeMillis()));
			miscIni.saveFile();
			EgConfigFilesSync.releaseInstance(miscIni);
		}
	}
	
	/**
	 * Deletes every USER_GROUP row for the group. The update time is recorded only when the delete
	 * reports success and the MSP model is on.
	 */
	public void remove_groupsfromDB(String fullChildName)
	{
		UpdateAndTransmitUserInfo egUserInfo=new UpdateAndTransmitUserInfo();
		 
		try
		{
			String preparedQuery = "DELETE FROM USER_GROUP WHERE GROUP_NAME='"+escapeSqlValue(fullChildName)+"'";
			
			if(egUserInfo.deleteFromDb(preparedQuery) && EgUuidInfo.isMspModel())
			{
				IniFile miscIni = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_mgrmisc.ini", true);
				miscIni.setValue("Table_LastUpdatedTime", "user_group", Long.toString(System.currentTimeMillis()));
				miscIni.saveFile();
				EgConfigFilesSync.releaseInstance(miscIni);
			}
		}catch(Exception e){
			System.out.println("[EgAgentAutoDiscoverGroupAssist] exception occured in remove_groupsfromDB..");
		}
	}
	
	/**
	 * Deletes the component named by a "type:name:port" key. For "#Unmanage|" keys, the
	 * user-component mapping is also removed for the user and each of its orgs except
	 * "egenterprise".
	 */
	public void AutoDeleteAgg(String serverDetail,String agentName,String strUser)
	{
		String EGServer=new EgSpecsInfo("manager").getEGServer();
		ComponentDelete compDelete = new ComponentDelete("-",EGServer,"session");
		
		new EgAutoDeleteInfo();
		
		Hashtable sServDetails = new Hashtable();

		if(serverDetail != null && serverDetail.indexOf(":")>-1)
		{
			StringTokenizer stComp = new StringTokenizer(serverDetail, ":");
			String compType = stComp.nextToken();
			String name = stComp.nextToken();
			String portNo1= stComp.nextToken();
			
			sServDetails.put("componenttype",compType);
			sServDetails.put("componentname",name);
			sServDetails.put("port",portNo1);
		}
		compDelete.delete(sServDetails);
		
		if(serverDetail.startsWith("#Unmanage|"))
		{
			EgUuidInfo egUuidInfo  = new EgUuidInfo();
			List list_orgNames = egUuidInfo.getOrgNames(strUser);
			IniFile eg_usercompmappingIni = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir+"eg_usercompmapping.ini",true);
			eg_usercompmappingIni.deleteValue(strUser, serverDetail);
			if(list_orgNames!=null && list_orgNames.size()>0)
			{
				list_orgNames.remove("egenterprise");
				for(String orgName : (List<String>)list_orgNames)
				{
					eg_usercompmappingIni.deleteValue(orgName, serverDetail);
				}
			}
			eg_usercompmappingIni.saveFile(false, true);
			EgConfigFilesSync.releaseInstance(eg_usercompmappingIni);
		}
	}
	
	/**
	 * Returns the nick part (text before the first ':') of each component assigned to the user. On
	 * any error the nicks read so far are returned. The connection is always released in finally.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList getAllNicksForUser(String strUser)
	{
		EgDbAdapterUI db =  EgDbAdapterTypeUI.getObject();
		ArrayList al_usernick=new ArrayList();
		ResultSet rs= null ;
		try
		{
			db.setConnection();
			String query = "Select serv_name from user_serv where user_id='"+escapeSqlValue(strUser)+"'";

			rs= db.dbselect(query);
			if(rs !=null)
			{
				while(rs.next())
				{
					String val = rs.getString("serv_name");
					al_usernick.add(val.substring(0,val.indexOf(":")));
				}
			}
			if(rs!=null)
				rs.close();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			try{
				if(rs!=null)
					rs.close();
			}catch(Exception ex){}
			return al_usernick;
		}
		finally
		{
			db.release_Connection(false);
			EgDbAdapterTypeUI.releaseObject(db);
		}
		return al_usernick;
	}
	
	// doubles single quotes so the value can be embedded in a SQL string literal
	private static String escapeSqlValue(String value)
	{
		// Null passes through unchanged; "it's" becomes "it''s".
		if(value == null)
			return null;
		return value.replace("'", "''");
	}
	
}
