/*
 * Servlet that resolves an agent named by the agentIP request parameter and sends the user to the
 * agent control page or the agent detail page. doGet and doPost share one path. A control=true
 * request filters a session-stashed agent list by the IP text and forwards to ControlAgents.jsp.
 * Otherwise the agent must appear in the running list from getRunningAgents and, on a cluster
 * install, among the agents reported for this manager; only then is the browser redirected to
 * DispAgentInfo.jsp with the mode from getAgentMode. Every other case redirects back to
 * ControlAgents.jsp with errMessage=NO_AGENT.
 */
package com.zenrero.monitor.remotecontrol;

import com.eg.EgConfigInfo;
import com.eg.EgControlInfo;
import com.eg.EgDiscInfo;
import com.eg.EgInstallInfo;
import com.eg.EgManagersIniForManager;
import com.eg.EgServicesInfo;
import com.eg.EgStateManager;
import com.eg.IniFile;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class PreAgentInfo extends HttpServlet {
	/**
	 * Mode names that getAgentMode returns and that are placed in the agentMode query parameter of
	 * the detail page.
	 */
	public static String WAITING_MODE = "WAITING_MODE";
	public static String NORMAL_MODE = "NORMAL_MODE";
	public static String CONTROL_MODE = "CONTROL_MODE";	
    public static String CURRENT_CONTROLS = "CURRENT_CONTROLS";
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}
	
	public void destroy() {
		super.destroy();
	}
	
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException,ServletException {
		doPost(req, resp);
	}
	
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException,ServletException {
		String agentMode = null;		
		String agentIP = req.getParameter("agentIP");	
		// This is computed before any branch, so every request reads eg_agents.ini, even when the
		// control branch returns first.
		List activeAgents = getRunningAgents();	
		boolean isActiveAgant = false;
		EgServicesInfo services = new EgServicesInfo("manager");
		Vector siblingsVector = new Vector();
		HttpSession sess =  req.getSession();
		String strControl = req.getParameter("control");
		List agentList = (List) sess.getAttribute("displayAgents");
		// The list is removed right after it is read, so it serves a single request; the control
		// branch passes the filtered subset on as a request attribute instead.
		sess.removeAttribute("displayAgents");		
		
		if(EgInstallInfo.isClusterSupported){
			EgManagersIniForManager manaerInstance = EgManagersIniForManager.getInstance();
			String mngrIp = manaerInstance.getManagerIP();
			
			// On a cluster install this holds the agents reporting to this manager, and it is
			// widened below before the membership check.
			siblingsVector = manaerInstance.getReportingAgentsFor(mngrIp);
		}
		
		EgDiscInfo discInfoObj = new EgDiscInfo("manager");
		Hashtable nickToIpHash = discInfoObj.getIpNickMap(); 
		  Hashtable ipToNickHash = discInfoObj.getNickIpMap();
		  
		List arList = new ArrayList();
		if(agentList != null && agentList.size()>0)
		{
			String tempName = "";
			if(agentIP == null)
				agentIP = "";
			
			for(int i=0; i < agentList.size(); i++)
			{
				tempName = (String)agentList.get(i);
				// This is a substring match: agentIP 10.1 keeps every name that contains it, and
				// an empty or missing agentIP keeps all non-null entries.
				if(tempName != null && tempName.indexOf(agentIP) != -1)
					arList.add(tempName);
			}
		}
	
		if(strControl != null && strControl.equalsIgnoreCase("true"))
		{
			RequestDispatcher destination = null;
			String forwardPage = null;			
            String agent_mode = req.getParameter("agentMode");
            // An empty filtered list with a non-empty IP means nothing matched, so the page gets
            // NO_AGENT; with no IP at all the page opens without an error.
            if(arList == null || arList.size() == 0) {	            	
            	if(agentIP == null || agentIP.length() == 0){            			
                	forwardPage = "/monitor/ControlAgents.jsp?agentIP="+agentIP+"&agentMode="+agent_mode;
                	destination = getServletContext().getRequestDispatcher(forwardPage);	    			 
       			}else{    
        			forwardPage = "/monitor/ControlAgents.jsp?agentIP="+agentIP+"&agentMode="+agent_mode+"&errMessage=NO_AGENT";
	        		destination = getServletContext().getRequestDispatcher(forwardPage);
       			}
            }else{        	
            	forwardPage = "/monitor/ControlAgents.jsp?agentIP="+agentIP+"&agentMode="+agent_mode;
            	destination = getServletContext().getRequestDispatcher(forwardPage);	    			 
            	req.setAttribute("displayAgents",arList);
            }
			// forward keeps the request, so the displayAgents attribute set above reaches the JSP;
			// the path is resolved inside this servlet context.
			destination.forward(req,resp);
			return;
		}
		// Only agents missing from the not-running list pass this check; anything else falls
		// through to the NO_AGENT redirect at the end.
		if(agentIP != null && activeAgents.contains(agentIP))
		{
			String forwardToPage = null;		
			String mode =  null;
			
			if(EgInstallInfo.isClusterSupported){
				boolean showIP = services.autoIpNameCheck();	
				if(showIP){
					if(siblingsVector!=null && siblingsVector.size()!=0){					
						String agentName = null;
						String agentIP1 = null;
						// size() is read on every pass, so IPs and nicknames appended inside the
						// loop are also visited and can add entries of their own; the contains
						// checks keep each value once.
						for(int i=0;i<siblingsVector.size();i++){
							String tempAgentIP = (String)siblingsVector.get(i);
							
							agentName = (String)ipToNickHash.get(tempAgentIP);							
							if(agentName!=null){
								agentIP1 = (String)nickToIpHash.get(agentName);
														
								// The looked-up value is split on colons and every piece is added,
								// so the agent can be matched by any of its listed addresses or by
								// its nickname.
								StringTokenizer strToken = new StringTokenizer(agentIP1,":");
								
								while(strToken.hasMoreTokens()){
									String temp = strToken.nextToken();
									if(!siblingsVector.contains(temp))								
									siblingsVector.add(temp);								
								}
								
								if(!siblingsVector.contains(agentName))
								siblingsVector.add(agentName);
							}																	
						}
					}
				}
				// isActiveAgant becomes true only here, so on a cluster install an agent missing
				// from the widened sibling list takes the redirect below.
				if(siblingsVector!=null && siblingsVector.contains(agentIP)) isActiveAgant = true;
			}
			
			// in a cluster, an agent not reporting to this manager is shown with its manager
			if(EgInstallInfo.isClusterSupported && !isActiveAgant){
				String mgrIp = null;
				if(EgInstallInfo.isClusterSupported)
				mgrIp = (((new IniFile(EgConfigInfo.egMgrConfigDir+"eg_managers.ini")).getValue("REPORTING_AGENTS",agentIP)));				
				forwardToPage = "/final/monitor/ControlAgents.jsp?agentIP="+agentIP+"&agentMode="+agentMode+"&errMessage=NO_AGENT&mgrIp="+mgrIp;
				resp.sendRedirect(forwardToPage);
				return;
			}else {
				// This branch runs on non-cluster installs and for cluster agents found among the
				// siblings.
				mode = getAgentMode(agentIP);
				forwardToPage = "/final/monitor/DispAgentInfo.jsp?agentIP="+agentIP+"&agentMode="+mode;							
				resp.sendRedirect(forwardToPage);
				return;
			}
		}
		String forwardPage = "/final/monitor/ControlAgents.jsp?agentIP="+agentIP+"&agentMode="+agentMode+"&errMessage=NO_AGENT";
		resp.sendRedirect(forwardPage);
		return;
	}
	
	/**
	 * Maps the agent's current-control flag, compared without regard to case: false gives
	 * CONTROL_MODE, true gives WAITING_MODE, and null or any other text gives NORMAL_MODE.
	 */
	public static String getAgentMode(String agentIPStr) {
		EgControlInfo controlInfo = new EgControlInfo("manager");
		String isControl = controlInfo.getCurrentControl(agentIPStr);
		if (isControl != null) {
			if (isControl.equalsIgnoreCase("false")) {
				return CONTROL_MODE;
			} else if (isControl.equalsIgnoreCase("true")) {
				return WAITING_MODE;
			}
		}
		return NORMAL_MODE;
	}	
	
	/**
	 * Returns each subject of the manager's eg_agents.ini that is not in
	 * EgStateManager.notRunningAgents; a null subject array yields an empty list.
	 */
	public static List getRunningAgents(){	
		Vector pingVec;
		List allAgentsVec = new LinkedList();
		pingVec = EgStateManager.notRunningAgents;

		IniFile objFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_agents.ini");
		String[] subKeys = {};

		
		subKeys = objFile.getSubjects();
		
		if(subKeys != null)
		for(int i = 0; i < subKeys.length; i++)
		{
			if(!pingVec.contains(subKeys[i]))
				allAgentsVec.add(subKeys[i]);
		}
		
		return allAgentsVec;
		
	}
}
