package com.eg.management;

import com.eg.EgDateInfo;
import com.eg.EgDiscInfo;
import com.eg.EgExternalInfo;
import com.eg.EgInit;
import com.eg.EgLastMeasureThread;
import com.eg.EgLicenseInfo;
import com.eg.EgMgrInit;
import com.eg.EgServerList;
import com.eg.EgSpecsInfo;
import com.eg.EgUsersInfo;
import com.zenrero.admin.AdminOperations;

import zenrero.UserBean;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TreeSet;

/**
 * MBean summarising installed and running agents. Getters call populate, which refreshes at most
 * once per 30000 after the first run.
 */
public class EgAgentInfoImpl implements EgAgentInfoImplMBean {
  public static final String NAME = new String("type=EgAgentInfo");
  private long prevTime = 0l;
  private boolean firstTime = true;

  public int agentsCount = 0;
  public int notRunningAgentsCount = 0;
  public int notRunningAgentsCountLmc = 0;
  public int notInstalledAgentsCount = 0;
  /**
   * -5 means not available; these stay at -5 unless the licence is user-based and the distribution
   * lookup succeeds.
   */
  public int total_user_based_agents = -5;
  public int not_running_user_based_agents = -5;
  public int not_installed_user_based_agents = -5;
  public double not_running_agents_pct = 0;
  public int cumulative_total_agents = -5;
  public int total_not_running_agents_count = -5;
  public int total_not_installed_agents_count = -5;
  public double not_installed_agents_pct = -5;

  ArrayList notRunningAgentsDetails = new ArrayList();
  ArrayList notInstalledAgentsDetails = new ArrayList();
  ArrayList notRunningAgentsDetailsUserbased = new ArrayList();
  ArrayList notInstalledAgentsDetailsUserbased = new ArrayList();
  ArrayList newlyFoundNotRunningAgents = new ArrayList();
  ArrayList newlyFoundNotRunningUserBasedAgents = new ArrayList();
   
  /**
   * Static, so the previous poll's list is shared by every instance and survives instance
   * replacement.
   */
  private static ArrayList notRunningAgentsDetailsPrevious = null;
  private static ArrayList notRunningUserBasedAgentsDetailsPrevious = null;

  /**
   * The detail lists placed in the table are the live fields, which the next refresh clears and
   * refills.
   */
  public Hashtable getDetailDiagnosis() {
    populate();
    Hashtable hash = new Hashtable();
    hash.put("Not_running_agents", notRunningAgentsDetails);
    hash.put("Not_installed_agents", notInstalledAgentsDetails);
    hash.put("Not_running_user_based_agents", notRunningAgentsDetailsUserbased);
    hash.put("Not_installed_user_based_agents", notInstalledAgentsDetailsUserbased);
    
    ArrayList allNotRunningAgentsList  = new ArrayList();
    if(!newlyFoundNotRunningAgents.isEmpty()) {
    	allNotRunningAgentsList.addAll(newlyFoundNotRunningAgents);
    }
    if(!newlyFoundNotRunningUserBasedAgents.isEmpty()){
        allNotRunningAgentsList.addAll(newlyFoundNotRunningUserBasedAgents);
    }
    
    hash.put("Not_running_agents_lmc", allNotRunningAgentsList);
    return hash;
  }

  /**
   * An agent counts as internal if any of its tests is internal. "Undefined" means no tests are
   * assigned.
   */
  public String getAgentType(String agent_server, EgSpecsInfo spec_obj) {
      String[] tests = spec_obj.getTestsForServer(agent_server);
      if (tests == null || tests.length == 0) {
        return "Undefined";
      } else {
        for (int i = 0; i < tests.length; i++) {
          if (spec_obj.isTestInternal(tests[i], agent_server)) {
            return "Internal Agent";
          }
        }
      }
      return "External Agent";
  }

  /**
   * Keeps the text after the first ':', e.g. "a:b:c" becomes "b:c". Entries without ':' stay null
   * in the result. Returns null when no servers of the type exist.
   */
  public String[] getServerDetails(String TestType, EgDiscInfo discinfo) {
    String[] allTServers = discinfo.getAllServersOfType(TestType);
    if (allTServers == null || allTServers.length == 0){
    	return null;
    }

    String[] returnValues = new String[allTServers.length];
    String tempStr = null;

    for(int n = 0; n < allTServers.length; n++) {
      tempStr = allTServers[n];
      int firstIndex = tempStr.indexOf(':');

      if (firstIndex >= 0) {
        returnValues[n] = tempStr.substring(firstIndex + 1);
      }
    }
    return returnValues;
  }

   public int getAgentsCount() {
	    populate();
	    return agentsCount;
   }

   public int getNotRunningAgentsCount() {
	    populate();
	    return notRunningAgentsCount;
	}

   public int getNotRunningAgentsCountLmc() {
	    populate();
	    return notRunningAgentsCountLmc;
	}
   
    public int getNotInstalledAgentsCount() {
	    populate();
	    return notInstalledAgentsCount;
	}
    
    public int getTotalUserbasedAgents() {
	    populate();
	    return total_user_based_agents;
	}
    
    public int getNotRunningUserbasedAgents() {
	    populate();
	    return not_running_user_based_agents;
	}
    
    public int getNotInstalledUserbasedAgents() {
	    populate();
	    return not_installed_user_based_agents;
	}
    
    public double getNotRunningAgentsPct() {
	    populate();
	    return not_installed_agents_pct;
	}
    
    public int getCumulativeTotalAgents() {
	    populate();
	    return cumulative_total_agents;
	}
    
    public double getCumulativeNotReportingAgentsPct() {
	    populate();
	    return not_running_agents_pct;
	}
    
    public int getTotalNotRunningAgentsCount() {
	    populate();
	    return total_not_running_agents_count;
	}
    
    public int getTotalNotInstalledAgentCount() {
	    populate();
	    return total_not_installed_agents_count;
	}

     public void populate() {
		    if (!EgInit.done || !EgMgrInit.done)
			    return;
			
    		
			EgDateInfo dates = new EgDateInfo();
			long curTime = dates.egetUTCDate(false);
			long diff = curTime - prevTime;
			
			if(!firstTime && diff <= 30000) {
				return;
			}
			else {
			  firstTime = false;
			}
          
			prevTime = curTime;
            
			UserBean um = new UserBean();
			EgServerList egServerListInst = new EgServerList();
			EgLicenseInfo egLicense = new EgLicenseInfo();
			EgExternalInfo eei = new EgExternalInfo("manager");
		
            ArrayList agentless_apps = um.getAgentlessApps();
            String[] remote_agents_tobeframed = eei.getRemoteComponents();
            	   
			String[] typeArray = new String[] {
					"PremiumAgents",
					"ExternalAgents",
					"RemoteAgents",
					"BasicAgents",
					"Agentless-Basic",
					"Agentless-Premium" };

			notInstalledAgentsDetails.clear();
			notRunningAgentsDetails.clear();
			notRunningAgentsDetailsUserbased.clear();
			notInstalledAgentsDetailsUserbased.clear();

			TreeSet tempAgents = new TreeSet();
			// Falls back to the in-memory measurement times when the database returns none.
			ArrayList agentmsmttime = egServerListInst.getAgentListFromDB();

			if(agentmsmttime == null || agentmsmttime.size() == 0) {
			  agentmsmttime = EgLastMeasureThread.agentMaxMsmtTime;
			}

			String[] targetNames = egServerListInst.getTargetNames();

			for (int k = 0; k < typeArray.length; k++) {
				ArrayList alHostNames = new ArrayList();
				ArrayList alAgentList = new ArrayList();
				if (typeArray[k].equalsIgnoreCase("ExternalAgents")) {
				  alAgentList = egLicense.getExternalAgents();
				}
				else if (typeArray[k].equalsIgnoreCase("BasicAgents")) {
				  alAgentList = egLicense.getBasicAgents();
				}else if (typeArray[k].equalsIgnoreCase("PremiumAgents")) {
				  alAgentList = um.getPremiumAgents();
				} else if (typeArray[k].equalsIgnoreCase("RemoteAgents")) {
				  alAgentList = egLicense.getRemoteAgents();
				} else if (typeArray[k].equalsIgnoreCase("Agentless-Basic")) {
				  // Remote components not in the agentless app list are Basic; the others are
				  // Premium. alHostNames stays parallel to alAgentList.
				  if(remote_agents_tobeframed != null) {
				   for(int l =0; l < remote_agents_tobeframed.length; l++) {
				    if(!agentless_apps.contains(remote_agents_tobeframed[l])) {
						alHostNames.add(remote_agents_tobeframed[l]);
						alAgentList.add(eei.getRemoteAgentForHost(remote_agents_tobeframed[l]));
					}
				   }
				  }
                }
				else if (typeArray[k].equalsIgnoreCase("Agentless-Premium")) {
				 if(remote_agents_tobeframed != null) {
				  for(int r =0; r < remote_agents_tobeframed.length; r++) {
				   if(agentless_apps.contains(remote_agents_tobeframed[r])) {
					 alHostNames.add(remote_agents_tobeframed[r]);
			         alAgentList.add(eei.getRemoteAgentForHost(remote_agents_tobeframed[r]));
					 }
				   }
				 }
				}
			
				String agent = null;
				ArrayList agentListData = null;
				ArrayList lstarrayList = new ArrayList();
				ArrayList lst = new ArrayList();

				if(typeArray[k].equalsIgnoreCase("Agentless-Basic") ||
				typeArray[k].equalsIgnoreCase("Agentless-Premium")) {
				  // One lookup per agent keeps the results in host order, which the loop below
				  // matches by index i.
				  for(int index = 0; index < alAgentList.size(); index++) {
					lst.add(alAgentList.get(index));
			        lstarrayList.addAll(egServerListInst.getAgentList(lst,agentmsmttime,targetNames));
					lst = new ArrayList();
				  }
                agentListData = lstarrayList;
				} else {
					agentListData = egServerListInst.getAgentList(alAgentList,agentmsmttime,targetNames);
				}

				String agentstatus = null;
				int i = 0;
				String agentMachinetemp = null;

				if (agentListData != null && agentListData.size() > 0) {
					// agentListData is flat, with four entries per agent: j holds the name and j+1
					// the status.
					int multiplier = 4;
					for (int j = 0; j < agentListData.size(); j += multiplier) {

						if(typeArray[k].equalsIgnoreCase("Agentless-Basic") ||
						typeArray[k].equalsIgnoreCase("Agentless-Premium")) {
					      // For agentless types, the name comes from the host at position i, not
					      // from the record. The loop stops when the hosts run out.
					      if(alHostNames.size() > i) {
                             agentMachinetemp = eei.getRemoteAgentForHost((String)alHostNames.get(i));
							 tempAgents.add(agentMachinetemp);
						  }
						  else{
                            break;
						  }
						} else {
						  agentMachinetemp = (String) agentListData.get(j);
						  //Storing agent mahine name for newly added agent.
						  tempAgents.add(agentMachinetemp);
						}
						
						agent = agentMachinetemp;
						++i;
						agentstatus = (String) agentListData.get(j + 1);
						// "Not Installed-Not Running" counts in both lists, and "Installed-Not
						// Running" only as not running. The contains checks stop an agent seen
						// under two types from being counted twice.
						if ((agentstatus != null)	&& (agentstatus.equals("Not Installed-Not Running"))) {
							if(!notInstalledAgentsDetails.contains(agent)) {
							  notInstalledAgentsDetails.add(agent);
							}
                            if(!notRunningAgentsDetails.contains(agent)) {
							  notRunningAgentsDetails.add(agent);
							}
						}
						else if ((agentstatus != null)	&& agentstatus.equals("Installed-Not Running")) {
							if(!notRunningAgentsDetails.contains(agent)) {
							  notRunningAgentsDetails.add(agent);
							 }
						}
					}
			    agentListData.clear();
				}
			}
			
            notInstalledAgentsCount = notInstalledAgentsDetails.size();
			notRunningAgentsCount = notRunningAgentsDetails.size();
		
			// On the first poll every not-running agent counts as newly found. Later polls count
			// only agents absent from the previous poll's list.
			if(notRunningAgentsDetailsPrevious == null) {
				notRunningAgentsCountLmc = notRunningAgentsDetails.size();
				notRunningAgentsDetailsPrevious = new ArrayList();
			    notRunningAgentsDetailsPrevious.addAll(notRunningAgentsDetails);

                newlyFoundNotRunningAgents.clear();
				newlyFoundNotRunningAgents.addAll(notRunningAgentsDetails);
			}
			else {
                //keeping only agents not reported in the previous poll
				newlyFoundNotRunningAgents.clear();				
				newlyFoundNotRunningAgents.addAll(notRunningAgentsDetails);

				newlyFoundNotRunningAgents.removeAll(notRunningAgentsDetailsPrevious);
				notRunningAgentsCountLmc = newlyFoundNotRunningAgents.size();
				notRunningAgentsDetailsPrevious.clear();
				notRunningAgentsDetailsPrevious.addAll(notRunningAgentsDetails);
			}

			// The TreeSet removes agent names repeated across types.
			agentsCount = tempAgents.size();
			prevTime = curTime;

	        /** Resetting user based agent details */
	        notRunningAgentsDetailsUserbased.clear();
			notInstalledAgentsDetailsUserbased.clear();
            
			total_user_based_agents = -5;
            not_running_user_based_agents = -5;
			not_installed_user_based_agents = -5;
            cumulative_total_agents = -5;
            not_installed_agents_pct = -5;
			not_running_agents_pct = -5;
			total_not_running_agents_count  = notRunningAgentsCount;
			total_not_installed_agents_count = notInstalledAgentsCount;

			if(new EgUsersInfo().isUserBasedLicense()) {
			 ArrayList truePair = new AdminOperations().getUserAgentDistribution();
			   
			 if(truePair != null && truePair.size() == 3) {
			  
			  // Element 0 is the int count array, 1 the not-running machines, and 2 the
			  // not-installed machines.
			  int  agentCount[] = (int[]) truePair.get(0);
              
 			  total_user_based_agents = agentCount[0];
              not_running_user_based_agents = agentCount[2];
		      not_installed_user_based_agents = agentCount[3];


			  ArrayList notRunningAgentMachines = (ArrayList) truePair.get(1);
			
			  if(notRunningAgentMachines != null) {
                 notRunningAgentsDetailsUserbased.addAll(notRunningAgentMachines);
			  }

			  // Same newly-found logic for user-based agents, added to the host-based count. The
			  // previous list is only updated when the current list is non-empty.
			  if(!notRunningAgentsDetailsUserbased.isEmpty()) {
			  	 if(notRunningUserBasedAgentsDetailsPrevious == null) {
				   notRunningAgentsCountLmc = notRunningAgentsCountLmc + notRunningAgentsDetailsUserbased.size();
			       notRunningUserBasedAgentsDetailsPrevious = new ArrayList();
			       notRunningUserBasedAgentsDetailsPrevious.addAll(notRunningAgentsDetailsUserbased);
			      
			       newlyFoundNotRunningUserBasedAgents.clear();
				   newlyFoundNotRunningUserBasedAgents.addAll(notRunningAgentsDetailsUserbased);
				 }
				 else {
				   newlyFoundNotRunningUserBasedAgents.clear();
				   newlyFoundNotRunningUserBasedAgents.addAll(notRunningAgentsDetailsUserbased);
				   newlyFoundNotRunningUserBasedAgents.removeAll(notRunningUserBasedAgentsDetailsPrevious);
				   notRunningAgentsCountLmc = notRunningAgentsCountLmc + newlyFoundNotRunningUserBasedAgents.size();
				   notRunningUserBasedAgentsDetailsPrevious.clear();
				   notRunningUserBasedAgentsDetailsPrevious.addAll(notRunningAgentsDetailsUserbased);
				 }
			  	
			  }
			  
			  ArrayList notInstalledAgenstMachines = (ArrayList) truePair.get(2);
			  if(notInstalledAgenstMachines != null){
                notInstalledAgentsDetailsUserbased.addAll(notInstalledAgenstMachines);
			  }

			  /** Total agent based and host based(remote agent) */
			  cumulative_total_agents = agentsCount + total_user_based_agents;
			  
			  /** Combined not installed agents */
			  total_not_installed_agents_count = total_not_installed_agents_count + notInstalledAgentsDetailsUserbased.size();
			  /** Combined not running agents */
			  total_not_running_agents_count = total_not_running_agents_count + not_running_user_based_agents;
			  
			  /**  Combinded not installed agent percentage */
              not_installed_agents_pct = ((total_not_installed_agents_count * 1.0)/cumulative_total_agents) * 100;
			  /**  Combinded not running agent percentage */
			    not_running_agents_pct = ((total_not_running_agents_count * 1.0)/cumulative_total_agents) * 100;
			 }
			}
			else {

			  // With agentsCount 0, double division yields NaN for 0/0 and Infinity otherwise; no
			  // exception is thrown.
			  not_installed_agents_pct = ((total_not_installed_agents_count * 1.0)/agentsCount) * 100;
			  not_running_agents_pct = ((total_not_running_agents_count * 1.0)/agentsCount) * 100;
			}
	 }
}
