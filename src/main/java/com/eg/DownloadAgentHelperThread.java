package com.eg;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the agent download counters in memory and saves them to eg_downloadagent.ini.
 */
public class DownloadAgentHelperThread extends Thread {

	//Download details per login id: count per day, count per hour and last downloaded time
	public static ConcurrentHashMap<String, Vector> globalDwdAgentMap = new ConcurrentHashMap<>();


	public boolean updateIni = false;  //Set once the ini file has been loaded into the map.
	
	//constructor
	public DownloadAgentHelperThread() {

		this.setName("DownloadAgentHelperThread");
		this.setDaemon(true);
		// Starting in the constructor means creating an instance is enough. As a daemon it does
		// not keep the JVM alive.
		start(); 
	}

	/**
	 * Loads the download details from the ini file once, then saves the map back to the ini file every 10 minutes.
	 */
	public void run() {
		// Checked only once, before the loop.
		if(EgConfigInfo.todie){
			return;
		}
		// Any exception, including an interrupted sleep, ends the thread. After that nothing is
		// loaded or saved again.
		try {
			while(true)
			{	
				if(updateIni == false)
				{
					//Update the globalDwdAgentMap
					IniFile agentIni = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_downloadagent.ini");
					String subjects[] = agentIni.getSubjects();
					if(subjects != null)
					{
						for(int sub = 0; sub < subjects.length; sub++){
							Vector headerVector = agentIni.getAllValues(subjects[sub]);
							// Values 2, 3 and 4 of a section are loaded as count per day, count
							// per hour and last time, the order the helper keeps.
							if (headerVector != null && headerVector.size() > 2){
								Vector dwdAgentDetails = new Vector();
								dwdAgentDetails.add((String)headerVector.get(2)); //CountPerDay
								dwdAgentDetails.add((String)headerVector.get(3)); //CountPerHour
								dwdAgentDetails.add((String)headerVector.get(4)); //LastDownloadedTime
								
								globalDwdAgentMap.put(subjects[sub], dwdAgentDetails);
							}
						}	
					}
					
					updateIni = true;
				
				}else{
					// Saving works on a copy, so the loop sees a fixed set of entries while
					// downloads keep updating the live map.
					ConcurrentHashMap<String, Vector> concurrentAgentDownloadMap = new ConcurrentHashMap(globalDwdAgentMap);

					Vector headerVector = new Vector();
					headerVector.add("CountPerDay");
					headerVector.add("CountPerHour");
					headerVector.add("LastDownloadedTime");
					IniFile agentIni = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_downloadagent.ini",true);

					for (String key : concurrentAgentDownloadMap.keySet()) {
						Vector value = (Vector)concurrentAgentDownloadMap.get(key);
						agentIni.setValues(key, headerVector, value, false);
					}
					agentIni.saveFile();
					// Every getInstance is paired with releaseInstance after the save.
					EgConfigFilesSync.releaseInstance(agentIni);
				
				}
				Thread.currentThread();
				// 10 * 1000 * 60 = 600000 ms. The first save comes ten minutes after loading.
				Thread.sleep(10*1000*60);//running for every 10min.
			}

		} catch(Exception ie){}
	}

}
