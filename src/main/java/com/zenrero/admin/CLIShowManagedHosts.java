package com.zenrero.admin;

import com.eg.EgDiscInfo;
import com.eg.EgExternalInfo;
import com.eg.EgMappingInfo;
import com.eg.EgSpecsInfo;
import com.zenrero.User;
import com.zenrero.util.StringUtils;

import zenrero.TransactionBean;
import zenrero.reporter.ErUserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
	 This class is used to list the hosts managed by the specified external or remote agent
 */

public class CLIShowManagedHosts {

	private String userName = null;

	private String remoteIP = null;

	private String sessionID = null;

	private Validator validator = null;

	private EgMappingInfo mappingInfo = null;

	private User userObj = null;

	private String configFrom = "web";

	ErUserData userData = null;

	public CLIShowManagedHosts() {
	}

	public CLIShowManagedHosts(String userName, String remoteIP, String sessionID) {
		this.userName = userName;
		this.remoteIP = remoteIP;
		this.sessionID = sessionID;
		userData = new ErUserData(userName, false);
		userObj = userData.getUser(userName);
		String userLanguage = userObj.getLanguage();
		mappingInfo = new EgMappingInfo(userLanguage);
		validator = new Validator(userLanguage);
	}

	public void setUserInterface(String fromInterface) {
		this.configFrom = fromInterface;
	}

	/**
	 * Returns null for null input and an empty list for any method but show. For show it returns
	 * two arrays, parameter types and argument values, each holding only allArgs.
	 */
	public ArrayList getArgs(Hashtable allArgs, String methodname) {
		if ((allArgs == null) || (methodname == null)) {
			return null;
		}
		String agentName = null;
		String agentType = null;
		Class types[] = null;
		Object objArray[] = null;
		ArrayList args = new ArrayList();

		if (methodname.equalsIgnoreCase("show")) {
			types = new Class[1];
			types[0] = allArgs.getClass();
			objArray = new Object[1];
			objArray[0] = allArgs;
			args.add(types);
			args.add(objArray);
		}
		return args;
	}

	/**
	 * <code>show</code> function will list the hosts managed by an external or remote agent
	 * 
	 * @param args
	 *            is a Hashtable containing agentName and agentType
	 * @return an ArrayList containing the list of all hosts managed by the agent.
	 */
	public ArrayList show(Hashtable args) {
		TransactionBean tranBean = new TransactionBean();
		ArrayList result = new ArrayList();
		String agentName = (String) args.get("agentname");
		String agentType = (String) args.get("agenttype");
		String csvFormat = (String) args.get("csvformat");
		Vector agentHosts = new Vector();

		String target = "";
		String extagent = "";

		EgDiscInfo discInfo = new EgDiscInfo("manager");
		tranBean.createFile("eg_external.ini");
		String extMappingVars[] = tranBean.getVariables("Test_Mapping_Section");

		// Users without access to all components see only hosts from their own server list.
		boolean isRestrictedUser = (!userObj.hasAllComponentAccess()) ? true : false; 

		ArrayList authorizedHosts = new ArrayList();
		if(isRestrictedUser) {
			ArrayList<String> authHosts = new ArrayList<String>();
			List hosts = this.userObj.getServers(true);
			for(int k=0; k < hosts.size(); k++) {
				String thisHost = (String)hosts.get(k);
				// Only the part before the first colon is compared, so "web1:80" becomes "web1".
				// Entries without a colon are skipped.
				int colonPos = thisHost.indexOf(":");
				if(colonPos > -1) {
					authorizedHosts.add(thisHost.substring(0, colonPos));
				}
			}
		}

		String host = "";
		/* external agent host mappings */
		if ((agentType == null) || (agentType.equalsIgnoreCase("ExternalAgent"))) {
			if (extMappingVars != null && extMappingVars.length > 0) {
				/* code to get the internal test hosts to avoid it in the output list */
				ArrayList<String> internalTestsAloneCompNicks = new EgSpecsInfo("manager").getInternalTestsAloneCompNicks();
	
				for (int i = 0; i < extMappingVars.length; i++) {
					host = extMappingVars[i];
					// Hosts covered only by internal tests are left out of the listing.
					if (internalTestsAloneCompNicks.contains(host)){
						continue;
					}
					if(isRestrictedUser) {
						if(!authorizedHosts.contains(host)) {
							continue;
						}
					}
					target = tranBean.getStrValue("Test_Mapping_Section", host);
	
					// For a comma list the name matches when it is followed by a comma or ends the
					// list. For example, "a1,a2" matches both a1 and a2.
					if (target.indexOf(",") > -1) {
						if ((target.indexOf(agentName + ",")) > -1 || target.startsWith(agentName + ",") || target.endsWith(agentName)) {
							agentHosts.addElement(host);
						}
					} else if (target.equals(agentName)) {
						agentHosts.addElement(host);
					}
				}
				Hashtable ipNickMap = discInfo.getIpNickMap();
				if (ipNickMap != null) {
					if (ipNickMap.containsKey("0.0.0.0")) {
						agentHosts.removeAll(Arrays.asList(StringUtils.getTokens((String) ipNickMap.get("0.0.0.0"), ":")));
						host = null;
					}
				}
				ipNickMap = null;
				extMappingVars = null;
	
				if (agentHosts.size() > 0) {
					Collections.sort(agentHosts, String.CASE_INSENSITIVE_ORDER);
					// The result mixes heading and marker entries with host names, in output
					// order.
					if (agentType == null)
						result.add("Hosts Managed By The External Agent (" + agentName + ")~Hash~");
					else
						result.add("Managed Hosts ~Hash~");
					result.add("newLine_CSV");
					for (int i = 0; i < agentHosts.size(); i++) {
						result.add((String) agentHosts.elementAt(i));
					}
				}
			}
		}

		/* remote agent host mappings */
		EgExternalInfo externalInfo = new EgExternalInfo("manager");
		String remoteComponents[] = externalInfo.getRemoteComponents();
		Vector remoteAgentHosts = new Vector();
		String remoteAgentForHost = "";
		host = "";

		if ((agentType == null) || (agentType.equalsIgnoreCase("RemoteAgent"))) {
			if (remoteComponents != null) {
				for (int i = 0; i < remoteComponents.length; i++) {
					host = remoteComponents[i];

					if(isRestrictedUser) {
						if(!authorizedHosts.contains(host)) {
							continue;
						}
					}

					remoteAgentForHost = externalInfo.getRemoteAgentForHost(host);
					if (remoteAgentForHost.indexOf(",") > -1) {
						if ((remoteAgentForHost.indexOf(agentName + ",")) > -1 || remoteAgentForHost.startsWith(agentName + ",") || remoteAgentForHost.endsWith(agentName)) {
							remoteAgentHosts.addElement(host);
						}
					} else if (remoteAgentForHost.equals(agentName)) {
						remoteAgentHosts.addElement(host);
					}
				}
				int remoteAgentSize = remoteAgentHosts.size();
				if (remoteAgentSize > 0) {
					Collections.sort(remoteAgentHosts, String.CASE_INSENSITIVE_ORDER);
					// When both sections have hosts in a combined listing, the remote part gets a
					// separating heading instead of the CSV heading.
					if ((agentType == null) && (agentHosts.size() > 0)) {
						result.add("newLine");
						result.add("Hosts Managed By The Remote Agent (" + agentName + ")");
						result.add("dash");
					} else {
						result.add("Managed Hosts ~Hash~");
						result.add("newLine_CSV");
					}
					for (int i = 0; i < remoteAgentSize; i++) {
						result.add((String) remoteAgentHosts.get(i));
					}
					result.add("newLine_CSV");
				}
			}
		}
		// The error code is returned only when neither section found a host.
		if (agentHosts.size() == 0 && remoteAgentHosts.size() == 0) {
			result.add("eG_CLI_Err_0259");
		}
		return result;
	}

}
