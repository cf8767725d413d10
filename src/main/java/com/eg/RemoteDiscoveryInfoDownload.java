package com.eg;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Servlet to Download the agentless discovery information to the Enterprise
 * Nodes.
 * 
 * Manager selects the Remote Node....if the selected Node matches with the secondary Agent then
 * Get the AgentLess Discovery Stuff from the secondary Manager in Enterprise set-up
 *
 */

public class RemoteDiscoveryInfoDownload extends HttpServlet {
	private static final ObjectInputFilter REQUEST_FILTER = ObjectInputFilter.Config.createFilter(
			"java.util.HashMap;java.lang.String;java.lang.Number;java.lang.Integer;java.lang.Long;java.lang.Boolean;java.util.Map$Entry;!*");

	/**
	 * Handles the request received from the Remote Enterprise Manager Passes the
	 * agentless IP details to the Enterprise Manager
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse res)
	throws ServletException, IOException {
		doPost(req, res);
	}
	
	public void doPost(HttpServletRequest req, HttpServletResponse res)
	throws ServletException, IOException {
		res.setContentType("text/plain");
		ObjectInputStream ois = null;
		try{
			ObjectInputStream in = new ObjectInputStream(req.getInputStream());
			in.setObjectInputFilter(REQUEST_FILTER);
			ois = in;
		}catch(Exception e){}
		
		HashMap reqObj = new HashMap(); 
		try{
			if(ois != null){	
				reqObj =  (HashMap) ois.readObject();
			}
		}catch (Exception ioe) {
			System.out.println("RemoteDiscoveryInfoDownload.java Exception when receiving request object Map > "+ioe);
		}
		
		String remoteAgent = "";
		String discAlone = "";
		
		if(reqObj != null && reqObj.containsKey("remoteAgent")){
			remoteAgent = reqObj.get("remoteAgent").toString();
		}
		if(reqObj != null && reqObj.containsKey("remoteDiscAlone")){
			discAlone =  reqObj.get("remoteDiscAlone").toString();
		}

		HashMap agentMap = new HashMap();
		EgExternalInfo egExt = null;

		int iRemoteAgents = 0;

		//Return only agentless details of the agent requested by Remote Enterprise Manager
		egExt = new EgExternalInfo("manager");
		String remoteAgentsList[] = egExt.getAllRemoteAgents();
		ArrayList requestedRemoteAgentList = new ArrayList();
		boolean enterpriseFlag = false;
		if(remoteAgentsList != null)
		requestedRemoteAgentList = new ArrayList(Arrays.asList(remoteAgentsList));
		IniFile disconfig = new IniFile(EgInstallInfo.getInstallDir() +  "/manager/config/eg_agentlessdisc.ini");
		String egModel = EgMgrInit.eGMgrModel;
		if(egModel != null && egModel.equalsIgnoreCase("enterprise"))
		{
		StringTokenizer ipRange = new StringTokenizer(remoteAgent, ",");
		boolean selectedValueFound = false;
		ArrayList ipValues = new ArrayList(); 
		String agentName = "";
		while (ipRange.hasMoreTokens()) {
			agentName = (String) ipRange.nextToken();
			ipValues.add(agentName.trim().toLowerCase());
			if (!requestedRemoteAgentList.contains(agentName))
				continue;
			selectedValueFound = true;
			remoteAgent = agentName;
			//get the agentless information of the agent from the eg_agentlessdisc.ini
			String[] agentLessDiscValue = disconfig.getLinesUnderSubject(remoteAgent);
			if (agentLessDiscValue != null && agentLessDiscValue.length > 0) {
				agentMap.put(remoteAgent, agentLessDiscValue);
			}
			break;
		}
		
		if (!selectedValueFound && ipValues.size() > 0) {
			String key = "";
			String agentNamekey = "";
			int agentValuesSize = requestedRemoteAgentList.size();
			for (int i = 0; i < agentValuesSize; i++) {
				agentNamekey = (String)requestedRemoteAgentList.get(i);
				key = egExt.getIpForRemoteAgent(agentNamekey);
				if(key == null)
					continue;
				if (ipValues.contains(key.toLowerCase())) {
					remoteAgent = agentNamekey;
					enterpriseFlag = true;
					//get the agentless information of the agent from the eg_agentlessdisc.ini
					String[] agentLessDiscValue = disconfig.getLinesUnderSubject(remoteAgent);
					if (agentLessDiscValue != null && agentLessDiscValue.length > 0) {
						agentMap.put(remoteAgent, agentLessDiscValue);
					}	
					break;
				}	
			}
		}
	}
		
		boolean validRemoteAgent = false;
		if ( (remoteAgent != null) && (requestedRemoteAgentList.contains(remoteAgent)) ) {
			validRemoteAgent = true;
			//get the agentless information of the agent from the eg_agentlessdisc.ini
			String[] agentLessDiscValue = disconfig.getLinesUnderSubject(remoteAgent);
			if (agentLessDiscValue != null && agentLessDiscValue.length > 0) {
				agentMap.put(remoteAgent, agentLessDiscValue);
			}
		}

		try {
			//Pass the agent less information of the requested agent to the Remote Enterprise Manager Node
			ArrayList responseObj = new ArrayList();
		    if(validRemoteAgent){
		    	responseObj.add(agentMap);
		    }
		    ObjectOutputStream oout = new ObjectOutputStream (res.getOutputStream());
		    oout.writeObject(responseObj);							     	
		    oout.flush();
		    oout.close();  
		}catch (Exception e) {
			System.out.println("Exception Occured in RemoteDiscoveryInfoDownload.doPost():"+e.toString());
		}
	}
}
