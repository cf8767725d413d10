package com.eg;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/** AgentTimeoutThread removes inactive agents from the polling table, together with
 * their current agent controls.
 * Every minute it computes the time since the last poll received from each agent.
 * If that time exceeds the agent's current control time-out, the agent is removed
 * from control. Every ten minutes it also deletes old files under the tmp directory.
 */
class AgentTimeoutThread extends Thread
{
	EgControlInfo controlInfo = new EgControlInfo("manager");

	EgConfigInfo configInfo = new EgConfigInfo("manager");

    static long diff = EgConfigInfo.msecPerHour;
    static long pauseFor = 10L * EgConfigInfo.msecPerMin;
    static long sleepForaMin = EgConfigInfo.msecPerMin;
    static long lastRunTime = 0;

	EgManagerServlet parent = null;

    public static boolean doTheCheck = false;
    public static long mgrRunTime = 0;

    public static long maxTimeOut = EgConfigInfo.msecPerMin * 60;

    public static Thread thread = null;

    /**
     * @param manager The manager object.
     */
    AgentTimeoutThread(EgManagerServlet manager)
    {
        this.parent = manager;

        // On startup, every control subject except CONTROL_DEFAULTS is dropped, so no agent keeps
        // a control from a previous run.
        this.mgrRunTime = System.currentTimeMillis();
        //Remove all control entries except the defaults on start-up
        IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_controls.ini", true);

        String[] stArr = iniFile.getSubjects();

        if (stArr != null && stArr.length > 0) {
            for (int st = 0; st < stArr.length; st++) {
                if (!stArr[st].equalsIgnoreCase("CONTROL_DEFAULTS")) {
                    iniFile.deleteSubject(stArr[st]);
                }
            }

            iniFile.saveFile();
        }

        setName("AgentTimeoutThread");
        setDaemon(true);
        start();
    }

    public void run()
   	{
        if (EgConfigInfo.todie) {
            return;
        }

        // Takes over from an earlier instance by interrupting it, giving it two seconds, and then
        // forcing it to stop.
        this.doTheCheck = true;
        // Stop any previously running instance before taking over.
        if (this.thread != null) {
            try{this.thread.interrupt();}catch(Exception ex){}
            try{Thread.currentThread().sleep(2000);}catch(Exception ex){}
            try{this.thread.stop();}catch(Exception ex){}
        }
        this.thread = this;

        this.mgrRunTime = System.currentTimeMillis();
		while(!EgConfigInfo.todie) {
		    mgrRunTime = System.currentTimeMillis();

		    Long currentTime = new Long(System.currentTimeMillis());

		    try{
		    	// Agents are checked only when both the control table and the poll table are
		    	// non-empty.
		    	if(ControlServlet.agentID != null && ControlServlet.agentID.size() >0 && PollingServlet.agentID != null && PollingServlet.agentID.size() >0) {
			    	for(Enumeration e = ControlServlet.agentID.keys() ; e.hasMoreElements(); ) {
				    	String agentId = (String)e.nextElement();
				    	Vector v = ((Vector)ControlServlet.agentID.get(agentId));
				    	if(v!= null && v.size()>=1) {
							String control_time = (String)v.get(0);
							Long controlTime = new Long(Long.parseLong(control_time));
							if(PollingServlet.agentID.containsKey(agentId)) {
								Long lastPollTime = (Long)PollingServlet.agentID.get(agentId);
								// Control times are in seconds and poll times in milliseconds; a
								// control of "300" drops an agent whose last poll was more than
								// 300000 ms ago.
								if(lastPollTime!= null && (currentTime - lastPollTime) > controlTime * 1000) {
									ControlServlet.agentID.remove(agentId);
									PollingServlet.agentID.remove(agentId);
									this.controlInfo.deleteCurrentControl(agentId);
									this.controlInfo.deleteSubject(agentId);
								}
							}
						}
					}
				}
			}
			catch(Exception e){
				System.out.println("Error while clearing the hash tables");
			}

			// This counts loop passes, not wall time. After ten one-minute passes it reaches
			// pauseFor (600000 ms), the tmp cleanup runs, and the count resets.
			lastRunTime += sleepForaMin;
            if (lastRunTime >= pauseFor) {

                // Also, remove all files under the tmp directory
        		// older than an hour.
                File f = new File(EgInstallInfo.getInstallDir()+"/tmp/");
                File[] childFiles = f.listFiles();
                long now = currentTime.longValue();
                if (childFiles != null && childFiles.length > 0) {
                	for (int i=0; i<childFiles.length; i++) {
                		String fName = childFiles[i].toString();
                		if (fName.endsWith(".ini") || fName.equals("eg_debug") || fName.endsWith("eghttp"))
                			continue;
                		File cf = new File(fName);
                		// diff is one hour, so only plain files untouched for at least an hour are
                		// removed; directories stay.
                		if (cf.isFile() && (now - cf.lastModified()) >= diff) {
                			cf.delete();
                    	}
    	    		}
    			}
                lastRunTime = 0;
    		}

	    	if (EgConfigInfo.todie) {
	    		break;
	    	}

		    // An interrupt only cuts this pause short, and the loop continues until todie is set.
		    try { this.sleep(sleepForaMin); } catch(Exception ex) {}
		}

	}

}
