package com.zenrero.admin;

import com.eg.EgAutoScaleInfo;
import com.eg.EgAutoScallingThread;
import com.eg.EgConfigFilesSync;
import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgDiscInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgMemInfo;
import com.eg.EgServicesInfo;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.util.StringUtils;

import zenrero.reporter.ErUserData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Brings a component under management: the counterpart of ComponentModify and ComponentDelete.
 * The component is written to eg_discover.ini as a managed entry
 * (type:nick:port=type,ip,nick,port,isPassive[,sid]), replacing a "#New|" or "#Unmanage|" entry
 * of it, is taken off eg_disable.ini [Deleted_Servers], and gets its agents in eg_external.ini
 * (Test_Mapping_Section for external agents, Remote_Agent_Mapping_Section and
 * Agentless_Infos_Section for an agentless component, Internal_Agent_Mapping for the agent that
 * runs its own tests).
 *
 * add() takes the keys ComponentModify.setParams reads: componenttype, hostip (or hostname),
 * componentname, port, sid, ispassive, externalagents (or externalagent), agentless, remoteagent,
 * os, mode, remoteport, remoteuser, remotepwd, encrypttype, keyfilename, internalagentassignment,
 * internalagent; plus CompUserMapping=yes and uuiduser for a component discovered for a user.
 *
 * Status codes (eG_CLI_): 0030 added (or, from checkNickValidation, the nick may be used);
 * 0100 the type, host or nick is missing; 0031 the component is already managed; 0032 the nick
 * holds a character that the configuration files use as a separator (: # , | =); 0140 the nick
 * is already given to another address; the licence codes, for which discovery keeps the
 * component as a "#New|" entry: 0035 the licence's monitors (EgMemInfo.agents) are all used,
 * 0036 its basic monitors (EgMemInfo.basicAgents, for the licence's basic types), 0037 its
 * monitored targets (EgMemInfo.targets, for a component on a new address).
 */
public class ComponentAdd
{
	private String NULL 			= "NULL";
	private String COLON			= ":";
	private String COMMA			= ",";
	private String ERROR 			= "eG_CLI_";
	private String ORACLE_SERVER 	= "Oracle_server";

	/** Characters that separate the parts of keys and values in the configuration files. */
	private static final String NICK_SEPARATORS = ":#,|=";

	private String componentType 	= null;
	private String hostIP 			= null;
	private String nickName 		= null;
	private String port 			= null;
	private String sid 				= null;
	private String isPassive 		= null;
	private String externalAgents 	= null;
	private boolean agentless 		= false;
	private String remoteAgent 		= null;
	private String remAgentOS 		= null;
	private String remAgentMode 	= null;
	private String remAgentPort 	= null;
	private String remAgentUser		= null;
	private String remAgentPwd		= null;
	private String encryptType 		= null;
	private String keyFilename		= null;
	private boolean internalAgentAssignment = true;
	private String internalAgent	= null;
	private String uuidUser			= null;

	private EgMappingInfo mappingInfo 		= null;

	private String userName 		= null;
	private String remoteIP 		= null;
	private String sessionID 		= null;
	private String configFrom		= "web";

	public ComponentAdd()
	{
	}

	public ComponentAdd(String userName, String remoteIP, String sessionID)
	{
		this.userName = userName;
		this.remoteIP = remoteIP;
		this.sessionID = sessionID;

		ErUserData userData = new ErUserData(userName, false);
		User userObj = userData.getUser(userName);
		mappingInfo = new EgMappingInfo(userObj.getLanguage());
	}

	/**
	 * "web" skips the audit log; "CLI" and "UI Bulk" name the interface written to it, and any
	 * other text (such as "Discovery by Agent - (agent)") is written as it is.
	 */
	public void setUserInterface(String ui)
	{
		configFrom = ui;
	}

	private boolean hasProperValue(String s)
	{
		return s != null && s.length() > 0;
	}

	private static boolean isYes(String s)
	{
		return s != null && (s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("true"));
	}

	/**
	 * Adds the component; returns one of the status codes of the class comment. Nothing is
	 * written unless the result is 0030.
	 */
	public String add(Hashtable ht)
	{
		if (ht == null || ht.size() == 0)
			return ERROR + "0100";

		setParams(ht);
		if (!hasProperValue(componentType) || !hasProperValue(hostIP) || !hasProperValue(nickName))
			return ERROR + "0100";

		ArrayList lst = new ArrayList();
		lst.add(hostIP);
		lst.add(componentType);
		lst.add(nickName);
		lst.add("");
		lst.add(port);
		lst.add(sid);
		lst.add(Boolean.valueOf(hasProperValue(remoteAgent)));
		lst.add(Boolean.FALSE);
		String strCode = checkNickValidation(lst);
		if (!strCode.equals(ERROR + "0030"))
		{
			setAuditLogForStatus(strCode);
			return strCode;
		}

		// A nick known in another letter case is written as the file spells it.
		EgDiscInfo discInfo = new EgDiscInfo("manager");
		nickName = discInfo.getValidNick(nickName);

		List keys = getDiscoveryKeys();
		for (int i = 0; i < keys.size(); i++)
		{
			String nickPort = ((String) keys.get(i)).substring(componentType.length() + 1);
			if (discInfo.isCompAlreadyExist(componentType, nickPort, false))
			{
				setAuditLogForStatus(ERROR + "0031");
				return ERROR + "0031";
			}
		}

		strCode = checkLicense(discInfo);
		if (!strCode.equals(ERROR + "0030"))
		{
			setAuditLogForStatus(strCode);
			return strCode;
		}

		updateEgDiscoverIni(keys);
		updateEgDisableIni(keys);
		updateExternalIni();
		updateUserCompMappingIni(keys);
		updateComponentHistory();
		setAuditLogForStatus(ERROR + "0030");
		return ERROR + "0030";
	}

	/**
	 * Checks a nick before it is given to a component. The list is laid out as ComponentModify
	 * builds it: 0 the address, 1 the type, 2 the nick ("New#nick" for a new nick of a modify),
	 * 3 "" or "OldNick#nick", 4 the port, 5 the SID, then the remote agent flags. The nick must
	 * be free of the separator characters (0032) and, unless the type is addressed by its nick
	 * alone (eg_external.ini [NickName_Alone_Servers]), must not already stand for another
	 * address, managed or discovered, letter case aside (0140). Returns 0030 when it may be used.
	 */
	public String checkNickValidation(ArrayList lst)
	{
		if (lst == null || lst.size() < 3)
			return ERROR + "0100";
		String ip = (String) lst.get(0);
		String type = (String) lst.get(1);
		String nick = (String) lst.get(2);
		if (nick != null && nick.startsWith("New#"))
			nick = nick.substring(4);
		if (!hasProperValue(nick))
			return ERROR + "0100";

		for (int i = 0; i < nick.length(); i++)
		{
			if (NICK_SEPARATORS.indexOf(nick.charAt(i)) >= 0)
				return ERROR + "0032";
		}

		IniFile egExtIniFile = new IniFile(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egExtFile);
		String[] names = egExtIniFile.getVariables("NickName_Alone_Servers");
		if (names != null && type != null && Arrays.asList(names).contains(type))
			return ERROR + "0030";

		Hashtable nickIp = new EgDiscInfo("manager").getAllNicksIpMap();
		java.util.Enumeration en = nickIp.keys();
		while (en.hasMoreElements())
		{
			String known = (String) en.nextElement();
			if (known.equalsIgnoreCase(nick))
			{
				String knownIp = (String) nickIp.get(known);
				if (knownIp != null && knownIp.length() > 0 && ip != null && !knownIp.equalsIgnoreCase(ip))
					return ERROR + "0140";
			}
		}
		return ERROR + "0030";
	}

	/**
	 * Whether the licence leaves room for one more component of this type (EgMemInfo, -1 = no
	 * limit). A licence not read gives 0 everywhere, so no component is added.
	 */
	private String checkLicense(EgDiscInfo discInfo)
	{
		Vector managed = new Vector(discInfo.getAllApps());
		if (EgMemInfo.agents > -1 && managed.size() + 1 > EgMemInfo.agents)
			return ERROR + "0035";

		ArrayList basicTypes = EgInstallInfo.basicTypes;
		if (basicTypes != null && basicTypes.contains(componentType) && EgMemInfo.basicAgents > -1)
		{
			int basic = 0;
			for (int i = 0; i < managed.size(); i++)
			{
				String comp = (String) managed.get(i);
				if (basicTypes.contains(comp.substring(0, comp.indexOf(COLON))))
					basic++;
			}
			if (basic + 1 > EgMemInfo.basicAgents)
				return ERROR + "0036";
		}

		Hashtable ipNick = discInfo.getIpNickMap();
		if (EgMemInfo.targets > -1 && !ipNick.containsKey(hostIP) && ipNick.size() + 1 > EgMemInfo.targets)
			return ERROR + "0037";
		return ERROR + "0030";
	}

	/** type:nick:port, one per SID ("type:nick:port:sid") for an Oracle server given SIDs. */
	private List getDiscoveryKeys()
	{
		List keys = new ArrayList();
		String base = componentType + COLON + nickName + COLON + port;
		if (componentType.equals(ORACLE_SERVER) && hasProperValue(sid))
		{
			StringTokenizer st = new StringTokenizer(sid, ",");
			while (st.hasMoreTokens())
				keys.add(base + COLON + st.nextToken().trim());
		}
		if (keys.isEmpty())
			keys.add(base);
		return keys;
	}

	/** Writes the managed entries, dropping the "#New|" and "#Unmanage|" entries they replace. */
	private void updateEgDiscoverIni(List keys)
	{
		String isPa = isYes(isPassive) ? "true" : "false";
		IniFile disc = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egDiscoveryConfigFile);
		try
		{
			for (int i = 0; i < keys.size(); i++)
			{
				String key = (String) keys.get(i);
				StringBuffer value = new StringBuffer();
				value.append(componentType).append(COMMA).append(hostIP).append(COMMA).append(nickName)
					.append(COMMA).append(port).append(COMMA).append(isPa);
				// an Oracle key ends in its SID, which the value carries last
				String rest = key.substring(componentType.length() + nickName.length() + port.length() + 2);
				if (rest.startsWith(COLON))
					value.append(COMMA).append(rest.substring(1));
				disc.deleteValue(componentType, "#New|" + key);
				disc.deleteValue(componentType, "#Unmanage|" + key);
				disc.setValue(componentType, key, value.toString());
			}
			disc.saveFile();
		}
		finally
		{
			EgConfigFilesSync.releaseInstance(disc);
		}
	}

	/** A component managed again is no longer a deleted server. */
	private void updateEgDisableIni(List keys)
	{
		IniFile iFile = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egDisableConfigFile);
		try
		{
			String[] sarr = iFile.getVariables("Deleted_Servers");
			if (sarr != null && sarr.length > 0)
			{
				Vector del = new Vector(keys);
				iFile.deleteValues("Deleted_Servers", del);
				iFile.saveFile();
			}
		}
		finally
		{
			EgConfigFilesSync.releaseInstance(iFile);
		}
	}

	/**
	 * The agents of the component. External agents are added to those the nick already has (the
	 * nick's other components share them). An agentless component gets its remote agent and the
	 * login details in the order ComponentModify reads them: user, encrypted password, mode, OS,
	 * port, encryption type, key file.
	 */
	private void updateExternalIni()
	{
		IniFile ext = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egExtFile);
		try
		{
			if (hasProperValue(externalAgents))
			{
				String prev = ext.getValue("Test_Mapping_Section", nickName);
				ArrayList agents = StringUtils.egTokenizer(prev == null ? "" : prev, COMMA);
				if (agents == null)
					agents = new ArrayList();
				StringTokenizer st = new StringTokenizer(externalAgents, COMMA);
				while (st.hasMoreTokens())
				{
					String a = st.nextToken().trim();
					if (a.length() > 0 && !agents.contains(a))
						agents.add(a);
				}
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < agents.size(); i++)
				{
					if (i > 0)
						sb.append(COMMA);
					sb.append(agents.get(i));
				}
				ext.setValue("Test_Mapping_Section", nickName, sb.toString());
			}

			if (agentless && hasProperValue(remoteAgent))
			{
				ext.setValue("Remote_Agent_Mapping_Section", nickName, remoteAgent);
				String user = remAgentUser;
				String pwd = remAgentPwd;
				String rport = remAgentPort;
				// Perfmon and SNMP take no login: the same placeholders ComponentModify writes.
				if (hasProperValue(remAgentMode) && (remAgentMode.equalsIgnoreCase("Perfmon") || remAgentMode.equalsIgnoreCase("SNMP")))
				{
					user = remAgentMode.equalsIgnoreCase("SNMP") ? "NotApplicable" : "None";
					pwd = user;
					rport = "22";
				}
				StringBuffer sb = new StringBuffer();
				sb.append(nvl(user)).append(COMMA).append(EgCrypt.encrypt(nvl(pwd))).append(COMMA).append(nvl(remAgentMode))
					.append(COMMA).append(nvl(remAgentOS)).append(COMMA).append(nvl(rport)).append(COMMA)
					.append(nvl(encryptType)).append(COMMA).append(nvl(keyFilename));
				ext.setValue("Agentless_Infos_Section", nickName, sb.toString());
			}
			else if (internalAgentAssignment && hasProperValue(internalAgent) && !internalAgent.equalsIgnoreCase(nickName))
			{
				ext.setValue("Internal_Agent_Mapping", nickName, internalAgent);
			}
			ext.saveFile();
		}
		finally
		{
			EgConfigFilesSync.releaseInstance(ext);
		}
	}

	private static String nvl(String s)
	{
		return s == null ? "" : s;
	}

	/** The user's discovered ("#New|") entry of the component goes once it is managed. */
	private void updateUserCompMappingIni(List keys)
	{
		if (!hasProperValue(uuidUser))
			return;
		IniFile map = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_usercompmapping.ini");
		try
		{
			for (int i = 0; i < keys.size(); i++)
			{
				map.deleteValue(uuidUser, "#New|" + keys.get(i));
				map.deleteValue(uuidUser, "#Unmanage|" + keys.get(i));
			}
			map.saveFile();
		}
		finally
		{
			EgConfigFilesSync.releaseInstance(map);
		}
	}

	/** Records the component as "Managed" when the services configuration keeps a component history. */
	private void updateComponentHistory()
	{
		if (!new EgServicesInfo("manager").needToUpdateComponentHistory())
			return;
		String compName = nickName + COLON + port;
		Hashtable map = new Hashtable();
		map.put("UID", (componentType + COLON + compName).toUpperCase());
		map.put("COMP_TYPE", componentType);
		map.put("COMP_NAME", compName);
		map.put("COMP_STATUS", "Managed");
		map.put("USER_NAME", hasProperValue(uuidUser) ? uuidUser : nvl(userName));
		map.put("MSMT_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		Vector group = new Vector();
		group.add(map);
		new EgAutoScaleInfo().log("[ ComponentAdd - " + configFrom + "] : Params : " + group);
		EgAutoScallingThread hinst = EgAutoScallingThread.getInstance();
		hinst.addAllThread(group);
		hinst.startThread();
	}

	private void setParams(Hashtable ht)
	{
		componentType = (String) ht.get("componenttype");
		if (mappingInfo != null && componentType != null)
		{
			String internal = mappingInfo.getReverseComponentTypeDescription(componentType);
			if (hasProperValue(internal))
				componentType = internal;
		}
		hostIP = (String) ht.get("hostip");
		if (hostIP == null)
			hostIP = (String) ht.get("hostname");
		nickName = (String) ht.get("componentname");
		port = (String) ht.get("port");
		if (!hasProperValue(port))
			port = NULL;
		sid = (String) ht.get("sid");
		isPassive = (String) ht.get("ispassive");

		externalAgents = (String) ht.get("externalagents");
		externalAgents = (externalAgents == null) ? (String) ht.get("externalagent") : externalAgents;

		agentless = isYes((String) ht.get("agentless"));
		remoteAgent = (String) ht.get("remoteagent");
		if (hasProperValue(remoteAgent))
		{
			remAgentOS = (String) ht.get("os");
			if (remAgentOS != null)
				remAgentOS = new EgCLIUtils().getOSActualName(remAgentOS, componentType);
			remAgentMode = (String) ht.get("mode");
			remAgentPort = (String) ht.get("remoteport");
			remAgentUser = (String) ht.get("remoteuser");
			remAgentPwd = (String) ht.get("remotepwd");
			encryptType = (String) ht.get("encrypttype");
			keyFilename = (String) ht.get("keyfilename");
		}
		String strIA = (String) ht.get("internalagentassignment");
		internalAgentAssignment = !(strIA != null && (strIA.equalsIgnoreCase("no") || strIA.equalsIgnoreCase("false")));
		internalAgent = (String) ht.get("internalagent");

		if (isYes((String) ht.get("CompUserMapping")))
			uuidUser = (String) ht.get("uuiduser");
	}

	private void setAuditLogForStatus(String status)
	{
		if (configFrom.equalsIgnoreCase("web"))
			return;

		AuditLogThread alThread = new AuditLogThread();
		alThread.setValue("User_id", nvl(userName));
		alThread.setValue("Host_ip", nvl(remoteIP));
		alThread.setValue("Category", "Admin");
		alThread.setValue("Module", "Add/Modify Components");
		if (configFrom.equalsIgnoreCase("CLI"))
			alThread.setValue("Interface", "Command Line");
		else if (configFrom.equalsIgnoreCase("UI Bulk"))
			alThread.setValue("Interface", "Web - Bulk Operation");
		else
			alThread.setValue("Interface", configFrom);
		// after Interface: a switched profile's session overrides it
		alThread.setValue("Session_id", nvl(sessionID));
		try
		{
			alThread.setValue("Activity", "Add Component");
			if (!status.equals(ERROR + "0030"))
			{
				alThread.setValue("Description", "$cli_status$:" + status);
				alThread.setCurrentValue("01~~Host/Nick name", nickName);
				alThread.sendItToDB();
				return;
			}
			String strMode = mappingInfo != null ? mappingInfo.getComponentTypeDescription(componentType) : componentType;
			alThread.setValue("Description", "Component " + nickName + " of type " + strMode + " has been added");
			alThread.setCurrentValue("Host/Nick name", nickName);
			alThread.setCurrentValue("IP address", hostIP);
			alThread.setCurrentValue("Port", port);
			if (hasProperValue(externalAgents))
				alThread.setCurrentValue("External agents", externalAgents);
			if (agentless && hasProperValue(remoteAgent))
				alThread.setCurrentValue("Remote agent", remoteAgent);
			alThread.sendItToDB();
		}
		catch (Exception e)
		{
			System.out.println("Exception : [ComponentAdd.java] [setAuditLogForStatus()].......");
			e.printStackTrace();
		}
	}
}
