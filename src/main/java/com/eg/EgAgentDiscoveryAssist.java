/*
 * Runs a daemon background loop that wakes every 60 seconds until EgConfigInfo.todie is set. On
 * each pass it restarts agent discovery if AgentDiscoverServlet recorded a new discovery time. It
 * then drains the shared auto-delete lists and hands any entries to EgAutoDeleteInfo, and finally
 * refreshes unmanaged agent details.
 */
package com.eg;

import zenrero.ServiceBean;

import java.util.Date;
import java.util.Vector;

public class EgAgentDiscoveryAssist extends Thread {
	public EgAgentDiscoveryAssist(EgManagerServlet parent) {
		this.parent = parent;
		this.setName("EgAgentDiscoveryAssist");
		this.setDaemon(true);
		// The thread starts itself, so constructing the object is enough to begin the loop.
		this.start();
	}

	public void run () {

		if(EgConfigInfo.todie)
		{
			return;
		}
		while(!EgConfigInfo.todie) {		
			try
			{
				Thread.currentThread().sleep(60000);
			}
			catch(Exception e)
			{
			}

			try
			{
				// Comparing against the last time that was handled means discovery restarts once
				// per new discovery event, not on every pass.
				if(AgentDiscoverServlet.agentDiscoveredTime != lastDiscTime)
				{
					// The infrastructure config instance is held during the stop and restart of
					// discovery and is released afterwards, even when the restart throws.
					IniFile egInfra = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()
							+ "/manager/config/eg_infrastructure.ini");
					try
					{
						ServiceBean serviceBean = new ServiceBean();
						serviceBean.stopDiscovery();
						serviceBean.startDiscovery("1");
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					EgConfigFilesSync.releaseInstance(egInfra);
					lastDiscTime = AgentDiscoverServlet.agentDiscoveredTime;
					System.out.println(new Date()+"[EgAgentDiscoveryAssist]  stop start discovery ends ");
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			try
			{
				EgAutoDeleteInfo  egAutoDel;
				Vector autoDeleteCompsList= null ;
				Vector autoDeleteDiscDetails =null;
				// Both lists are copied and cleared under the shared lock, so entries added while
				// processing runs wait for the next pass instead of being lost.
				synchronized(AgentDiscoverServlet.autoDeleteSync)
				{
					autoDeleteCompsList = (Vector)AgentDiscoverServlet.autoDeleteCompsList.clone();
					autoDeleteDiscDetails = (Vector)AgentDiscoverServlet.autoDeleteDiscDetails.clone();
					AgentDiscoverServlet.autoDeleteDiscDetails.clear();
					AgentDiscoverServlet.autoDeleteCompsList.clear();
				}
				if(autoDeleteCompsList.size() > 0 || autoDeleteDiscDetails.size() > 0)
				{
					egAutoDel = new EgAutoDeleteInfo();
					egAutoDel.setAllDiscoveryDetails(autoDeleteCompsList,autoDeleteDiscDetails);
				}

			}catch(Exception e) {
				e.printStackTrace();
			}
			new UnmanagedAgentsInfo().updateAgentDetailsFromList();
		}

	}

	EgManagerServlet parent;
	private long lastDiscTime = 0;
}
