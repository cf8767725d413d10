/*
 * Runs a daemon thread that, every three minutes, compares the state manager's list of agents that
 * are not running with the list from its previous pass. Agents that are new to the list trigger an
 * email or SMS alert and, when trap settings allow, an SNMP not-running trap. Agents that dropped
 * off the list get a normal trap. Both alerts and traps depend on the not-running-alerts setting,
 * which is reread from a fresh services info on each pass. In a cluster, mail covers only agents
 * found in the servlet's accepted-agent list, and the loop ends once the global die flag is set.
 */
package com.eg;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgAgentTracker extends Thread {
	private boolean debug = EgDebugInfo.getManagerdebug();
	private String whoami = "manager";
	private String entity = "EgAgentTracker";
	private EgStateManager stMgr;
	/**
	 * Holds the list seen on the previous pass; each pass replaces it with the new snapshot, or
	 * with an empty vector when the state manager has none.
	 */
	public Vector prevNotRunningAgents = new Vector();
	EgDateInfo date = new EgDateInfo();
	private String localHost = EgInstallInfo.getHostName();
	private EgServicesInfo servicesInfo = new EgServicesInfo(whoami);
	private EgSnmpTrap snmpTrap = new EgSnmpTrap(servicesInfo);
	private boolean sendTrap = false;
	private boolean sendAlerts = false; 
	/**
	 * Timestamp of the latest loop activity, refreshed at the start and end of each pass; it is
	 * public and static, so it can be read without a reference to the tracker.
	 */
	public static long mgrRunTime = 0;
	public static long maxTimeOut = EgConfigInfo.msecPerMin * 30; // 30 minutes
	/**
	 * The most recently started tracker; a new run() interrupts and stops the one recorded here
	 * before registering itself, so a restarted tracker replaces the previous one.
	 */
	public static Thread thread=null;

	public EgAgentTracker(EgStateManager stMgr) {
		this.stMgr = stMgr;
		mgrRunTime = System.currentTimeMillis();
		this.setName("EgAgentTracker");
		// Daemon, so this thread does not keep the JVM alive; start() is called here, so
		// constructing the object is enough to begin tracking.
		this.setDaemon(true);
		start();
	}

	public void run() {
		long mgrPeriod = EgConfigInfo.msecPerMin*3;

		if (EgConfigInfo.todie)
	            return;

                // Interrupts the previous tracker, waits two seconds for it to wind down, then
                // forces it to stop; each step ignores its own exceptions.
                if (thread!=null) {
                        try { thread.interrupt(); } catch (Exception e) {}
                        try { Thread.currentThread().sleep(2000); } catch (Exception e) {}
                        try { thread.stop(); } catch (Exception e) {}
                }
                thread = this;
		
		mgrRunTime = System.currentTimeMillis();
		while (!EgConfigInfo.todie) {
			mgrRunTime = System.currentTimeMillis();
			servicesInfo = new EgServicesInfo(whoami);
			this.sendAlerts = servicesInfo.getAgentNotRunningAlerts();
			Vector notRunningAgents = null;
			// Works on a clone, so the comparisons and the stored previous list are not affected
			// by later changes to the state manager's vector.
			if (stMgr.notRunningAgents != null)
				notRunningAgents = (Vector) stMgr.notRunningAgents.clone();
			if (notRunningAgents != null && notRunningAgents.size() > 0) {
				// Nothing is sent when the list is unchanged. Example: previous [a, b] and current
				// [b, c] make c newly not reporting (mail and not-running trap) and a reporting
				// again (normal trap).
				if (!prevNotRunningAgents.equals(notRunningAgents)) {
					Vector newly_not_reporting = new Vector();
					Vector newly_reporting = new Vector();
					for (int i = 0; i < notRunningAgents.size(); i++) {
						String str = (String) notRunningAgents.get(i);
						if (prevNotRunningAgents.indexOf(str) < 0) {
							// this is a new one
							newly_not_reporting.add(str);
						}
					}
					if (newly_not_reporting.size() > 0) {
						this.alertTheAdmin(newly_not_reporting);
						this.sendTrapNotRunning(newly_not_reporting);
					}
					for (int i = 0; i < prevNotRunningAgents.size(); i++) {
						String str = (String) prevNotRunningAgents.get(i);
						if (notRunningAgents.indexOf(str) < 0) {
							// this one is reporting again
							newly_reporting.add(str);
						}
					}
					if (newly_reporting.size() > 0) {
						this.sendTrapRunning(newly_reporting);
					}
				}
			} else {
				// An empty or null current list means every previously missing agent is back, so
				// each of them gets a normal trap.
				if (prevNotRunningAgents != null && prevNotRunningAgents.size() > 0)
					this.sendTrapRunning(prevNotRunningAgents);
			}
			prevNotRunningAgents = (notRunningAgents != null) ? notRunningAgents : new Vector();
			mgrRunTime = System.currentTimeMillis();
			// Checked again so that a shutdown during alerting skips the three-minute wait.
			if (EgConfigInfo.todie)
				break;
			// Wake up after a period
			suspendUntilPeriod(mgrPeriod);
		}
	}

	private void sendTrapNotRunning(Vector newly_not_reporting) {

		if (!sendAlerts)
    			return;
			
		// Trap settings are refreshed before each batch, and no traps go out when updateTrapInfo
		// returns false.
		sendTrap = snmpTrap.updateTrapInfo();
		if (sendTrap) {
			for (int i = 0; i < newly_not_reporting.size(); i++) {
				String host = (String) newly_not_reporting.get(i);
				snmpTrap.sendAgentNotRunningReport(host);
			}
		}
	}

	private void sendTrapRunning(Vector newly_reporting) {
		if (!sendAlerts)
    			return;

		sendTrap = snmpTrap.updateTrapInfo();
		if (sendTrap) {
			for (int i = 0; i < newly_reporting.size(); i++) {
				String host = (String) newly_reporting.get(i);
				snmpTrap.sendAgentNormalReport(host);
			}
		}
	}

	private void alertTheAdmin(Vector newly_not_reporting) {
		// Mail, SMS and OAuth settings are read fresh for every alert rather than taken from the
		// servicesInfo field.
		EgServicesInfo info = new EgServicesInfo(whoami);
		String mailHostAdds = info.getMailHostAdds();
		String monitorMailAdds = null;
		monitorMailAdds = info.getMonitorMailAdds();
		String mails = monitorMailAdds;
		// When multi-user status mail is enabled, its recipient list replaces the monitor address
		// as the list of recipients.
		if (info.sendAgentManagerStatusToMultipleUsers()) {
			mails = info.getMailIDstoSendAgentManagertatus();
		}
		String mailServerUser = info.getMonitorMailUser();
		String mailServerPassword = info.getMonitorMailPasswd();
		String mailHostPort = info.getMailHostPort();
		String mailHostProtocol = info.getMailHostProtocol();

		if (mailHostPort == null || mailHostPort.equals(""))
			mailHostPort = "25";
		
		if (!sendAlerts)
			return;	
			
		boolean isOAuthRequired = info.getOauthValid();
		Hashtable oAuthparams = null;
		if(isOAuthRequired)
		{
			oAuthparams = new Hashtable();
			ArrayList oAuthParamList = info.getOauthParams();
			// The OAuth list is read by position: user, client id, client secret, tenant id; a
			// non-empty list needs at least four entries, or get() throws.
			if(oAuthParamList != null && oAuthParamList.size()>0)
			{
				oAuthparams.put("isOAuth2Authentication","true");
				oAuthparams.put("user", (String)oAuthParamList.get(0));
				oAuthparams.put("client_id", (String)oAuthParamList.get(1));
				oAuthparams.put("client_secret", (String)oAuthParamList.get(2));
				oAuthparams.put("tenantId", (String)oAuthParamList.get(3));
			}
		}
		
		// Nothing is sent without recipients; without OAuth, a mail host address is also required.
		if (mails == null || mails.equals(""))
			return;
		

		// If neither valid oauth param nor valid mailHostAdds is present, dont proceed
		if(!isOAuthRequired && (mailHostAdds == null || mailHostAdds.equals("")))
			return;
		
		String subject = "eG Agent Status Report: " + localHost;
		boolean mailPassReqd = false;
		// Any user name other than an empty one or "none" switches to authenticated mail with the
		// stored user and password.
		if (mailServerUser != null && mailServerUser.length() > 0 && !mailServerUser.equalsIgnoreCase("none"))
			mailPassReqd = true;

		String ticketSubject = "";
		StringBuffer alertText = new StringBuffer();
		boolean found = false; 
		if (newly_not_reporting.size() == 1) {
			String host = (String) newly_not_reporting.get(0);
			// In a cluster, a single agent that does not report through this manager ends the
			// method with no alert.
			if (EgInstallInfo.isClusterSupported) { 
				boolean isMine = isThisAgentReportingToMe(host);
				if (!isMine)
					return;
				found = true; 
			}
			alertText.append("The eG agent on " + host + " is not reporting to the eG manager on " + localHost + ".\n");
			ticketSubject = "The eG agent on " + host + " is not reporting to the eG manager on " + localHost + ".";
		} else {
			alertText.append("The eG agents on the following systems are not reporting to the eG manager on " + localHost + ":\n\n");
			String hosts = "";
			// In a cluster, only agents accepted by this manager are listed, and found records
			// whether there were any.
			if (EgInstallInfo.isClusterSupported) {
				for (int i = 0; i < newly_not_reporting.size(); i++ ) {
					String host = (String) newly_not_reporting.get(i);
					boolean isMine = isThisAgentReportingToMe(host);
					if (!isMine)
						continue;
					found = true;
					alertText.append("\t\t\t" + host + "\n");
					hosts += "," + host;
				}		
			} else {
				for (int i = 0; i < newly_not_reporting.size(); i++) {
					String host = (String) newly_not_reporting.get(i);
					alertText.append("\t\t\t" + host + "\n");
					hosts += "," + host;
				}
			}
			// hosts begins with a comma that substring(1) drops: a and b build ",a,b", and the
			// subject lists "a,b".
			if (hosts != null && hosts.trim().length() > 0) 
				ticketSubject = "The eG agents on " + hosts.substring(1) + " are not reporting to the eG manager on " + localHost + ".";
			
		}

		if (EgInstallInfo.isClusterSupported) { 
			if (!found)
				return; 
		}

		// Each comma-separated recipient containing @ gets its own mail; any other entry is
		// treated as an SMS target and gets the one-line subject, but only if SMS is configured
		// and enabled.
		StringTokenizer st = new StringTokenizer(mails, ",");
		int elements = st.countTokens();
		for (int k = 0; k < elements; k++) {
			String mailId = st.nextToken().trim();
			if (mailId.indexOf("@") >= 0) {
				Vector toMailIDs = new Vector();
				toMailIDs.addElement(mailId);
				toMailIDs.addElement(subject);
				toMailIDs.addElement(alertText.toString());
				EgMailAlert sms = null;

				if (mailPassReqd == false) {
					sms = new EgMailAlert(mailHostAdds, mailHostPort, mailHostProtocol, true, true, monitorMailAdds);
				} else {
					sms = new EgMailAlert(mailHostAdds, mailHostPort, mailServerUser, mailServerPassword, true,mailHostProtocol);
				}
				
				// With OAuth, the parameter table built above is passed along; it is empty when
				// the OAuth list was empty.
				if(isOAuthRequired)
					sms.sendMail(toMailIDs, oAuthparams, isOAuthRequired);
				else
					sms.sendMail(toMailIDs);
			} else if (EgSms.checkSettings() && EgSms.isSmsEnabled && ticketSubject != null && ticketSubject.trim().length() != 0 )
			{
				EgSms.incomingDatas(mailId, ticketSubject);
				
			}
		}
		alertText = null;
	}

	/**
	 * Sleeps until msec after the starting clock reading. After each sleep or interrupt the
	 * remaining time is recomputed, so an early wake-up sleeps again instead of cutting the period
	 * short. The wait ends early once the die flag is set.
	 */
	private void suspendUntilPeriod(long msec) {
		long startSecs = date.egetUTCDate(false);
		long diffMsec = msec;
		long endSecs = startSecs + diffMsec;

		while (diffMsec > 0 && !EgConfigInfo.todie) {
			try {
				sleep(diffMsec);
			} catch (InterruptedException e) {
			}
			long currSec = date.egetUTCDate(false);
			diffMsec = endSecs - currSec;
		}
	}
	
	/**
	 * Returns true when the agent name, or its nick from the discovered-components map when host
	 * name checking is on, appears as a token in any entry of the servlet's accepted-agent list.
	 */
	public boolean isThisAgentReportingToMe(String agent) {

		EgServicesInfo servicesInfo = new EgServicesInfo(whoami);
		EgDiscInfo discoveredComps = new EgDiscInfo(whoami);
		String agentNick = (String) discoveredComps.getNickIpMap().get(agent);
		servicesInfo.checkForUpdate();
		boolean hostNameCheck = servicesInfo.autoIpNameCheck(false);

		boolean IsatMe = false;
                
                Vector shAgentAddSet = EgManagerServlet.acceptedAgents;
		String agentAdds = ":";
		String ipV6Identifier = EgInstallInfo.ipV6Identifier;
		String sep = ipV6Identifier;

		for (Enumeration e = shAgentAddSet.elements(); e.hasMoreElements();) {
			agentAdds = (String) e.nextElement();
			// Entries carrying the IPv6 identifier have it stripped from the front and are split
			// on the IPv6 separator, because IPv6 addresses themselves contain colons; other
			// entries are split on colons.
			if (agentAdds.indexOf(ipV6Identifier) >= 0) { 
                        	sep = EgInstallInfo.ipV6Sep;
                        	agentAdds = agentAdds.substring(ipV6Identifier.length());
                	} else 
                        	sep = ":";

			StringTokenizer st2 = new StringTokenizer(agentAdds, sep);
			if (hostNameCheck) {
				while (st2.hasMoreTokens()) {
					String agentHosts = st2.nextToken();
					if (agentHosts.equals(agent)) 
						return true; 
					if (agentNick != null) {
						if (agentHosts.equals(agentNick)) {
							IsatMe = true;
							return true; 
						} 
					}
				}
			} else {		
				while (st2.hasMoreTokens()) 
					if (st2.nextToken().equals(agent)) {
						IsatMe = true;
						return true; 
					}
			}
		}

		// When no entry matches, IsatMe is still false.
		return IsatMe;
	}
}
