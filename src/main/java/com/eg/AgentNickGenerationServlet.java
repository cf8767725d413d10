package com.eg;

import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterUI;
import zenrero.EgUIUtils;
import zenrero.reporter.ErUserData;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Answers an agent's request for nicknames. The body is a serialized Hashtable with keys "uaid",
 * "nick" and "fullyQualifdDomainName", and the reply is a serialized String of colon-separated
 * nicks. On a cluster secondary, the request may be passed to the primary manager.
 */
public class AgentNickGenerationServlet extends HttpServlet
{
	/** Indicates whether the model is MSP or not (Read at server initialization). */
	public static boolean isMspModel = EgUuidInfo.isMspModel();
	
	/** Synchronization during getting unique agent nick and allocating it for agent. */
	private static String syncLock = new String ("AgentNickSync");
	
	/** File logger. */
	private static EgLoggerLite logger = new EgLoggerLite(EgInstallInfo.getInstallDir() + "/manager/logs/AgentNickGeneration.log",10,5);

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// GET is handled exactly like POST, so the serialized body is still required.
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		String remoteClientID = request.getRemoteAddr() + " / " + request.getRemoteHost();
		response.setContentType("text/plain");

		EgDiscInfo discInfo = new EgDiscInfo("manager");
		EgUuidInfo uuidInfo = new EgUuidInfo();
		ObjectInputStream ois = null;

		try
		{
			ois = new ObjectInputStream(request.getInputStream());
			// Only Hashtable and String may be deserialized from the agent's body. Any other class
			// makes readObject throw, and the outer catch answers 500.
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.util.Hashtable;java.util.Map$Entry;java.lang.String;!*"));
			Hashtable oisTable = (Hashtable) ois.readObject();
			logger.log("[" + remoteClientID + "] AgentNickGeneration oisTable: " + oisTable);
			String strUserAgentID = "";
			String strAllNicks = "";
			String fullyQualifdDomainName = "";
			
			// A null table leaves all three values empty.
			if (oisTable != null)
			{
				strUserAgentID = (String)oisTable.get("uaid");
				strAllNicks = (String)oisTable.get("nick");
				fullyQualifdDomainName = (String)oisTable.get("fullyQualifdDomainName");
			}
			
			ois.close();

			// The agent ID is checked before anything else, so an unknown agent gets 403 and no
			// nick is computed or recorded.
			if (!EgUIUtils.verifyUID(strUserAgentID))
			{
				logger.warning("[" + remoteClientID + "] Agent with invalid ID (" + strUserAgentID + ") is trying to obtain the nickname from the manager...");
				response.sendError(HttpServletResponse.SC_FORBIDDEN, "InValid Request");
				return;
			}

			String strUser = EgUIUtils.getUser(strUserAgentID);

			// if the UUID is not valid, generate default UUID for egenterprise user.
			if (strUser != null && strUser.trim().length() > 0)
			{
				logger.info("[" + remoteClientID + "] Agent with user ID (" + strUser + ") is trying to obtain the nickname from the manager...");
			}
			else
			{
				// With no user behind the ID, the request is handled as egenterprise, and the
				// org's UUID replaces the agent ID for the recording below.
				strUser = "egenterprise";
				strUserAgentID = uuidInfo.getUuidForOrgName(strUser);
				logger.info("[" + remoteClientID + "] Agent has no UUID. Hence user ID is set to egenterprise by default and it is trying to obtain the nickname from the manager...");
			}
		
			// generate the unique agent nick name.
			String strNickResult = "";

			if (EgInstallInfo.isClusterSupported)
			{
				EgManagersIniForManager emm = EgManagersIniForManager.getInstance();

				if (!emm.isPrimaryManager())
				{
					strNickResult = mspCheckForSecondary(strUser, strAllNicks);

					// The primary is asked only when the secondary's own result differs from the
					// requested list. Otherwise that result is used as is.
					if (strNickResult != null && !strNickResult.equals(strAllNicks))
					{
						HttpURLConnection conn = null;
						ObjectInputStream ois1 = null;

						IniFile managersIniFile = null;
						managersIniFile = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_managers.ini");
						String primaryManagerIP = emm.getPrimaryManagerIP();
						String strPrimaryManagerURL = managersIniFile.getValue(primaryManagerIP, "url");
						String strSSL = managersIniFile.getValue(primaryManagerIP, "ssl");

						if (strSSL != null && (strSSL.equalsIgnoreCase("true") || strSSL.equalsIgnoreCase("yes")))
						{
							// The HttpsURLConnection defaults set here are static, so they apply
							// to every later HTTPS connection in this JVM that sets none of its
							// own.
							enableSSL();
						}

						try
						{
							// The configured url is joined directly to the class name, so it must
							// end with the path separator.
							String servletURL = strPrimaryManagerURL + "com.eg.AgentNickGenerationServlet";

							URL url = new URL(servletURL);
							conn = (HttpURLConnection) url.openConnection();
							conn.setDoOutput(true);
							conn.setDoInput(true);
							conn.setRequestProperty("Content-Type", "text/plain");

							ObjectOutputStream oos = new ObjectOutputStream(conn.getOutputStream());
							Hashtable ht = new Hashtable();
							// Sends the same three keys the filter above accepts, using the
							// possibly replaced agent ID.
							ht.put("uaid", strUserAgentID);
							ht.put("nick", strAllNicks);
							ht.put("fullyQualifdDomainName", fullyQualifdDomainName);
							oos.writeObject(ht);
							oos.flush();
							oos.close();

							try
							{
								ois1 = new ObjectInputStream(conn.getInputStream());
								// The primary's reply must be a single String.
								ois1.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
								strNickResult = (String) ois1.readObject();
								ois1.close();
							}
							catch (Exception e)
							{
								System.out.println("Error : Problem while getting output from primary manager");
								logger.error("[" + remoteClientID + "] Problem while getting output from primary manager during agent nick generation for the nickname(" + strAllNicks + ")");
								// A failure while reading the primary's reply answers 500. A
								// failure while connecting or sending, caught below, answers 503.
								response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Internal Server Error");
								return;
							}
						}
						catch (Exception e)
						{
							System.out.println("Error : Problem while connecting primary manager");
							logger.error("[" + remoteClientID + "] Problem while connecting primary manager during agent nick generation for the nickname(" + strAllNicks + ")");
							response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE, "Service Unavailable");
							return;
						}
					}
				}
				else
				{
					strNickResult = mspCheck(discInfo, strUser, strAllNicks, fullyQualifdDomainName, strUserAgentID, remoteClientID);
				}
			}
			else
			{
				strNickResult = mspCheck(discInfo, strUser, strAllNicks, fullyQualifdDomainName, strUserAgentID, remoteClientID);
			}

			ObjectOutputStream oos = new ObjectOutputStream(response.getOutputStream());

			try
			{
				// An empty result answers 400 and records nothing. A non-empty one is recorded
				// against the agent ID and the FQDN before it is sent.
				if (strNickResult != null && strNickResult.length() > 0)
				{
					logger.info("[" + remoteClientID + "] calling both addAgentNick and addAgentIP");
					uuidInfo.addAgentNick(strNickResult, strUserAgentID);
					uuidInfo.addAgentIP(fullyQualifdDomainName, strNickResult);
					oos.writeObject(strNickResult);
					logger.info("[" + remoteClientID + "] Agent Nick generation for the nickname (" + strAllNicks + ") has been generated successfully. The generated agent nick name is \"" + strNickResult + "\"");
				}
				else
				{
					logger.error("[" + remoteClientID + "] Agent Nick generation for the nickname (" + strAllNicks + ") is failed.");
					response.sendError(HttpServletResponse.SC_BAD_REQUEST, "Bad Request");
				}
			}
			finally
			{
				oos.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			try
			{
				if (ois != null)
				{
					ois.close();
				}
			}
			catch (Exception e2)
			{
			}

			logger.error("[" + remoteClientID + "] Invalid or no contents found during agent nick generation.");
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Internal Server Error");
		}
	}

	private void enableSSL()
	{
		EgSSL egssl = EgSSL.getInstance();
		egssl.enableSSL();

		SSLSocketFactory sslSF = null;
		sslSF = (SSLSocketFactory) SSLSocketFactory.getDefault();

		try
		{
			TrustManager tm = new MyX509TrustManager();
			KeyManager[] km = null;
			TrustManager[] tma =
			{ tm };
			// Any failure while building the context is only printed, and the connection proceeds
			// with whichever defaults are in place.
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(km, tma, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		}
		catch (Exception e)
		{
			System.out.println("Error : Problem in SSL Connection");
		}
	}

	/**
	 * Maps each org in ORG_UUID to its nicks, with the domain part stripped and duplicates
	 * removed. Orgs with no nicks are left out, and an exception returns whatever was built so
	 * far.
	 */
	public Hashtable getAllUsersNickMap()
	{
		EgUuidInfo uuidInfo = new EgUuidInfo();
		EgUserElementsInfo egUserCfg = new EgUserElementsInfo();
		Hashtable nickMap = new Hashtable();
		Hashtable agentNickMap = uuidInfo.getUnusedAgentNickMap();

		try
		{
			IniFile uuids = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_uuid.ini");
			String[] orgNames = uuids.getVariables("ORG_UUID");

			if (orgNames != null)
			{
				for (int k = 0; k < orgNames.length; k++)
				{
					String strOrgName = orgNames[k];
					ArrayList alNicks = new ArrayList();

					// egenterprise draws on its unused nicks and the default org list. Other orgs
					// draw on components, external and remote agents, unused nicks and unmanaged
					// entries.
					if (strOrgName.equalsIgnoreCase("egenterprise"))
					{
						ArrayList alUnusedNicks = (ArrayList) agentNickMap.get(strOrgName);

						if (alUnusedNicks != null && alUnusedNicks.size() > 0)
						{
							alNicks.addAll(alUnusedNicks);
						}

						ArrayList predefinedNickNames = new ArrayList(uuidInfo.getDefaultOrgNickList());

						if (predefinedNickNames != null && predefinedNickNames.size() > 0)
						{
							alNicks.addAll(predefinedNickNames);
						}
					}
					else
					{
						ErUserData erUsrData = new ErUserData(strOrgName, false);
						alNicks = new ArrayList(erUsrData.getAllUserComponents(1));

						// adding non managed agents like ext urls, external agents and remote agents
						ArrayList neutronsNicks = egUserCfg.getExternalAgentsForUser(strOrgName);
						ArrayList projectonsNicks = egUserCfg.getRemoteAgentsForUser(strOrgName);
						ArrayList unUsedNickList = (ArrayList) agentNickMap.get(strOrgName);
						ArrayList userUnmanagedAgents = getUserUnmanagedNickList(strOrgName);

						if (neutronsNicks != null)
						{
							alNicks.addAll(neutronsNicks);
						}

						if (projectonsNicks != null)
						{
							alNicks.addAll(projectonsNicks);
						}

						if (unUsedNickList != null)
						{
							alNicks.addAll(unUsedNickList);
						}
						
						if (userUnmanagedAgents != null)
						{
							alNicks.addAll(userUnmanagedAgents);
						}
					}

					if (alNicks != null && alNicks.size() > 0)
					{
						nickMap.put(strOrgName, getRefinedNicks(alNicks));
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return nickMap;
	}

	/**
	 * Joins the lists of all orgs, so a nick used under two orgs appears twice.
	 */
	public ArrayList getAllUsersNickList()
	{
		ArrayList alNicksList = new ArrayList();
		
		for (Enumeration e = getAllUsersNickMap().elements(); e.hasMoreElements();)
		{
			ArrayList alUsersNicks = (ArrayList)e.nextElement();
			alNicksList.addAll(alUsersNicks);	
		}
		
		return alNicksList;
	}

	/**
	 * Collects the nicks from this user's "#" entries in eg_usercompmapping.ini. Such entries are
	 * expected to hold at least two colons, and the text between the first and second is taken,
	 * for example "#1:web01:x" gives "web01".
	 */
	public ArrayList getUserUnmanagedNickList(String userName)
	{
		ArrayList userUnmanagedAgents = new ArrayList(); 
		IniFile egUserCfgMapIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_usercompmapping.ini");
		
		if (userName != null && !userName.equals(""))
		{
			String[] strUserMapEntries = egUserCfgMapIni.getVariables(userName);
			
			if (strUserMapEntries != null)
			{	
				for (String entitiyName : strUserMapEntries)
				{
					if (entitiyName.startsWith("#"))
					{
						String strRemoveIpIdx = entitiyName.substring(entitiyName.indexOf(":")+1);
						String strNick = strRemoveIpIdx.substring(0, strRemoveIpIdx.indexOf(":"));
						
						if (!userUnmanagedAgents.contains(strNick))
						{
							userUnmanagedAgents.add(strNick);
						}
					}
				}
			}
		}
		
		return userUnmanagedAgents;	
	}

	/**
	 * Returns the nicks by removing the domain name.
	 * 
	 * @param origNicks - nicks will be of the format NickName:Domain Name
	 * @return - NickName
	 */
	private ArrayList getRefinedNicks(ArrayList origNicks)
	{
		ArrayList retNickList = new ArrayList();
		if (origNicks != null)
		{
			for (int url = 0; url < origNicks.size(); url++)
			{
				String nick = (String) origNicks.get(url);
				// Only a colon after the first character splits off the domain. For example
				// "web01:corp" gives "web01", while ":corp" is kept whole.
				int index = nick.indexOf(":");
				if (index > 0)
				{
					nick = nick.substring(0, index);
				}
				// Duplicates are removed case-sensitively, keeping first-seen order.
				if (!retNickList.contains(nick))
				{
					retNickList.add(nick);
				}
			}
		}
		return retNickList;
	}

	/**
	 * Values are kept as they are. Keys that differ only in case collapse to the one enumerated
	 * last.
	 */
	private Hashtable getKeysLower(Hashtable origHashTable)
	{
		Hashtable retTable = new Hashtable();
		String key = null;
		String value = null;
		if (origHashTable != null)
		{
			Enumeration keys = origHashTable.keys();
			while (keys.hasMoreElements())
			{
				key = keys.nextElement().toString();
				value = origHashTable.get(key).toString();
				retTable.put(key.toLowerCase(), value);
			}
		}
		return retTable;
	}

	private ArrayList getListLower(ArrayList origList)
	{
		ArrayList retList = new ArrayList();
		if (origList != null)
		{
			int size = origList.size();
			for (int index = 0; index < size; index++)
			{
				retList.add(origList.get(index).toString().toLowerCase());
			}
		}
		return retList;
	}

	/**
	 * Tries the name with 0 to 99 appended until it is not a key of allExistingNicks, matching
	 * case exactly. If all 100 are taken, the input is returned unchanged.
	 */
	private String rebuildNickName(String nickName, Hashtable allExistingNicks)
	{
		String strNickName = "AgentNickGeneration";
		;
		String lName = nickName;
		int maxLength = 32;
		for (int i = 0; i < 100; i++)
		{
			String index_app = String.valueOf(i);
			String baseName = nickName;
			// Names over 30 characters are cut so that name and digits make 32. For a 35-character
			// name, i=7 gives 31 characters plus "7", and i=10 gives 30 plus "10".
			if (nickName.length() > 30)
			{
				baseName = nickName.substring(0, maxLength - index_app.length());
			}
			strNickName = baseName + "" + index_app;

			if (allExistingNicks.containsKey(strNickName))
			{
				continue;
			}
			else
			{
				lName = strNickName;
				break;
			}
		}
		nickName = lName;
		return nickName;
	}

	/**
	 * Like the two-argument form, but a candidate counts as valid when it is free or already owned
	 * by this user, as decided by getValidNick. If no candidate is valid, the input is returned.
	 */
	private String rebuildNickName(String nickName, Hashtable allExistingNicks, ArrayList userNicks)
	{
		String lName = "";
		int maxLength = 32;
		for (int i = 0; i < 100; i++)
		{
			String index_app = String.valueOf(i);
			String baseName = nickName;
			if (nickName.length() > 30)
			{
				baseName = nickName.substring(0, maxLength - index_app.length());
			}
			lName = getValidNick(baseName + "" + index_app, allExistingNicks, userNicks);

			if (lName == null || lName.trim().length() <= 0)
			{
				continue;
			}
			else
			{
				nickName = lName;
				break;
			}
		}

		return nickName;
	}

	/**
	 * Tries longer and longer dotted prefixes, starting from the first two tokens, and returns the
	 * first valid one. For "a.b.c" it tries "a.b", then "a.b.c". A single-token name returns "".
	 */
	private String getTrimmedFQDName(String fullyQualifiedDomainName, Hashtable allExistingNicks, ArrayList userNicks)
	{
		String validNick = "";
		if (fullyQualifiedDomainName != null && fullyQualifiedDomainName.length() > 0)
		{
			ArrayList localBeats = StringUtils.myTokenizer(fullyQualifiedDomainName, ".");
			int trimSize = 32;
			String strTokens = localBeats.get(0).toString();
			for (int index = 1; index < localBeats.size(); index++)
			{
				strTokens += "." + localBeats.get(index).toString();
				if (strTokens.length() > trimSize)
				{
					strTokens = strTokens.substring(0, trimSize);
					if (strTokens.endsWith("."))
					{
						strTokens = strTokens.substring(0, strTokens.length() - 1);
					}
				}
				validNick = getValidNick(strTokens, allExistingNicks, userNicks);
				if (validNick == null || validNick.trim().length() <= 0)
				{
					continue;
				}
				else
				{
					return validNick;
				}
			}
		}
		return validNick;
	}

	/**
	 * Compares without regard to case. Returns the name when it is free, the user's stored
	 * spelling when the name is taken by the user, and "" otherwise.
	 */
	private String getValidNick(String name, Hashtable allExistingNicks, ArrayList userNicks)
	{
		String validNick = "";
		String lowerName = name.toLowerCase();
		Hashtable lowerExistingNicks = getKeysLower(allExistingNicks);
		ArrayList lowerUserNicks = getListLower(userNicks);
		if (lowerExistingNicks.containsKey(lowerName))
		{
			int nickFoundIndex = lowerUserNicks.indexOf(lowerName);
			if (nickFoundIndex > -1)
			{
				validNick = userNicks.get(nickFoundIndex).toString().trim();
			}
		}
		else
		{
			validNick = name;
		}
		return validNick;
	}

	/**
	 * Builds the nick for each requested token and returns them joined by ":". Names may be kept,
	 * replaced by one this user already owns, or numbered to avoid a clash.
	 */
	public String mspCheck(EgDiscInfo discInfo, String strUser, String strAllNicks, String fullyQualifdDomainName, String strUserAgentID, String remoteClientID)
	{
		logger.log("[" + remoteClientID + "] mspCheck strUser (" + strUser + ") nick (" + strAllNicks + ") fullyQualifdDomainName (" + fullyQualifdDomainName + ")");
		String strNickResult = "";
		IniFile egUdfIniFile = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_uuid.ini");
		IniFile egMgrMiscIniFile = new IniFile((EgConfigInfo.egMgrConfigDir + "eg_mgrmisc.ini"));
		// The strict IP check is on only when MISC_ARGS/StrictIPCheckForAgentNick is "yes" or
		// "true", in any case.
		String val = egMgrMiscIniFile.getValue("MISC_ARGS", "StrictIPCheckForAgentNick");
		boolean isStrictCheck = false;
		if (val != null && (val.equalsIgnoreCase("yes") || val.equalsIgnoreCase("true")))
		{
			isStrictCheck = true;
		}
		
		// fullyQualifdDomainName must not be null here. hostName is its part before the first dot,
		// or the whole value when there is no dot.
		String hostName = fullyQualifdDomainName;
		int dotIndexPos = hostName.indexOf(".");
		if (dotIndexPos > -1)
		{
			hostName = hostName.substring(0, dotIndexPos);
		}
		
		String[] localAgents = egUdfIniFile.getVariables("AgentNicks");
		Vector localBeats = egUdfIniFile.getAllValues("AgentNicks");
		ArrayList allLocalAgents = new ArrayList();
		ArrayList userLocalBeats = new ArrayList();
		Hashtable localAgentsIP = new Hashtable();

		// Names and values are read from the same AgentNicks section, and entry i of each is taken
		// to belong to the same agent.
		if (localAgents != null && localBeats != null)
		{
			for (int index = 0; index < localAgents.length; index++)
			{
				// A value may carry a "#$#" suffix, and only the part before it is compared. For
				// example "abc123#$#x" becomes "abc123".
				String strTokens = (String) localBeats.get(index);
				int ipIndexPos = strTokens.indexOf("#$#");

				if (ipIndexPos > 0)
				{
					strTokens = strTokens.substring(0, ipIndexPos);
				}

				String strUAID = strUserAgentID;
				// The requester's ID is compared from just after its first "="; for example
				// "org=abc123" becomes "abc123". userLocalBeats collects the local agents recorded
				// under this same ID.
				int eqIndexPos = strUAID.indexOf("=");

				if (eqIndexPos > 0)
				{
					strUAID = strUAID.substring((eqIndexPos + 1));
				}

				if (strTokens.equals(strUAID))
				{
					userLocalBeats.add(localAgents[index]);
				}

				allLocalAgents.add(localAgents[index]);
				String localAgentIP = egUdfIniFile.getValue("AgentIPs", localAgents[index]);
				ipIndexPos = localAgentIP != null ? localAgentIP.indexOf("#$#") : -1;

				if (ipIndexPos > 0)
				{
					localAgentIP = localAgentIP.substring(0, ipIndexPos);
				}

				if (localAgentIP != null && localAgentIP.trim().length() > 0)
				{
					localAgentsIP.put(localAgents[index], localAgentIP);
				}
			}
		}

		ArrayList alRegClusterAgents = getListLower(allLocalAgents);
		String lMyNickName = "";
		String lName = "";
		String strNickName = "";

		// Every request in this JVM shares this lock, so the nick lists are read and the result
		// built for one request at a time.
		synchronized (syncLock) // Sync
		{
			// The clone keeps the addAll below from altering the list held by discInfo.
			// removeDuplicates then reorders the copy, which is fine because it is only used for
			// contains().
			ArrayList allUniqueNicks = (ArrayList) discInfo.getAllNicks().clone();
			allUniqueNicks.addAll(alRegClusterAgents);

			allUniqueNicks = removeDuplicates(allUniqueNicks);
			if (strAllNicks != null)
			{
				String tempName = strAllNicks.toLowerCase();
				// The request holds colon-separated nicks. The original and lowercase lists are
				// walked together, so lName is always the lowercase form of strNickName.
				StringTokenizer tokenKey = new StringTokenizer(strAllNicks, ":");
				StringTokenizer tokenValue = new StringTokenizer(tempName, ":");
				while (tokenValue.hasMoreTokens() && tokenKey.hasMoreTokens())
				{
					strNickName = tokenKey.nextToken().trim();
					lName = tokenValue.nextToken().trim();
					// Each name is cut to 32 characters, and a trailing dot left by the cut is
					// dropped, so a 33-character "host.corp.x" style name never ends in ".".
					if (strNickName.length() > 32)
					{
						strNickName = strNickName.substring(0, 32);
						if (strNickName.endsWith("."))
						{
							strNickName = strNickName.substring(0, strNickName.length() - 1);
						}
					}
					
					if (lName.length() > 32)
					{
						lName = lName.substring(0, 32);
						if (lName.endsWith("."))
						{
							lName = lName.substring(0, lName.length() - 1);
						}
					}
					
					lMyNickName = lName;

					// The lowercase token is checked against the discovered nicks plus the
					// lowercased local agents.
					if (!allUniqueNicks.contains(lMyNickName)) // does any nickname exist that matches this nick
					{
						logger.log("[" + remoteClientID + "] mspCheck Nick is unique: " + lMyNickName);

						Hashtable ipNickMap = new Hashtable(discInfo.getIpNickMap(true));
						if (ipNickMap == null)
						{
							ipNickMap = new Hashtable();
						}
						ipNickMap = getKeysLower(ipNickMap);

						// A nick that is free may still be replaced. If this host's short name or
						// FQDN already maps to a nick owned by this user, that nick is returned.
						// The short name is looked up before the FQDN.
						boolean isHostNameExists = ipNickMap.containsKey(hostName.toLowerCase());
						boolean isFqdnExists = ipNickMap.containsKey(fullyQualifdDomainName.toLowerCase());

						logger.log("[" + remoteClientID + "] mspCheck isHostNameExists/isFqdnExists: " + isHostNameExists + "/" + isFqdnExists);
						String nickForHostName = "";
						if (isHostNameExists || isFqdnExists)
						{
							if (isHostNameExists)
							{
								nickForHostName = (String) ipNickMap.get(hostName.toLowerCase());
							}
							else if (isFqdnExists)
							{
								nickForHostName = (String) ipNickMap.get(fullyQualifdDomainName.toLowerCase());
							}

							logger.log("[" + remoteClientID + "] mspCheck nickForHostName : " + nickForHostName);

							ArrayList listWithAllNicksFromThisUser = getListLower(getAllNicksForUser(strUser));
							StringTokenizer st = null;
							st = new StringTokenizer(nickForHostName, ":");
							int nickIndexLocation = -1;
							while (st.hasMoreTokens())
							{
								String singleNickFromTokens = st.nextToken();
								nickIndexLocation = listWithAllNicksFromThisUser.indexOf(singleNickFromTokens.toLowerCase());
								logger.log("[" + remoteClientID + "] mspCheck Index of nick in user nicks list : " + nickIndexLocation);
								if (nickIndexLocation > -1)
								{
									strNickName = singleNickFromTokens;
									break;
								}
							}
						}
						// Otherwise the requested spelling is returned, not the lowercased one.
						strNickResult += strNickName + ":";
						logger.log("[" + remoteClientID + "] mspCheck  -1- result: " + strNickResult);
					}
					else
					{
						ArrayList userNickList = new ArrayList();
						Hashtable nickIPTable = (Hashtable) ((Hashtable) discInfo.getNickIpMap(true, "")).clone();
						if (strUser.equalsIgnoreCase("egenterprise"))
						{
							IniFile egSpecsIni = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_specs.ini");
							String egserver = egSpecsIni.getValue("SETTINGS", "EG_SERVER");
							// When the whole request equals the EG_SERVER setting, it is returned
							// unchanged and the remaining tokens are skipped.
							if (egserver != null && egserver.trim().equalsIgnoreCase(strAllNicks))
							{
							   return strAllNicks;
							}
							
							EgUuidInfo egUuidInfo = new EgUuidInfo();
							TreeSet egUsers = egUuidInfo.getAllUsersUnderOrg("egenterprise");
							ArrayList allNicksFromUserServ = getAllNicksFromUserServ(egUsers);
							ArrayList allMgrNicks = new ArrayList(nickIPTable.keySet());
							// For egenterprise, its own nicks are the manager's nicks minus those
							// that user_serv lists under users outside the org.
							allMgrNicks.removeAll(allNicksFromUserServ);
							logger.log("[" + remoteClientID + "] mspCheck allMgrNicks: " + allMgrNicks);
							userNickList = allMgrNicks;
						}
						else
						{
							userNickList = getAllNicksForUser(strUser);
							userNickList.addAll(getUserUnmanagedNickList(strUser));
						}
						userNickList.addAll(userLocalBeats);
						logger.log("[" + remoteClientID + "] mspCheck allExistingNicksForUser: " + userNickList);
						ArrayList userNickListLower = getListLower(userNickList);
						// Local agent IPs override the manager's entries for the same nick.
						nickIPTable.putAll(localAgentsIP);
						int nickFoundIndex = userNickListLower.indexOf(strNickName.toLowerCase());
						logger.log("[" + remoteClientID + "] mspCheck nickIdx: " + nickFoundIndex);

						// The nick is taken but belongs to this user. A different case takes the
						// user's stored spelling. Under the strict check, a recorded IP matching
						// neither the short name nor the FQDN gets a numbered variant instead.
						if (nickFoundIndex > -1)
						{
							if (!userNickList.contains(strNickName))
							{
								lMyNickName = (String) userNickList.get(nickFoundIndex);
								if (isStrictCheck)
								{
									String ipFromIndex = (String) nickIPTable.get(lMyNickName);
									if (!(ipFromIndex.equalsIgnoreCase(hostName) || ipFromIndex.equalsIgnoreCase(fullyQualifdDomainName)))
									{
										strNickName = rebuildNickName(strNickName, nickIPTable);
										logger.log("[" + remoteClientID + "] mspCheck Rebuilding nick -1- nickTknStr: " + strNickName + "[" + ipFromIndex + "][" + hostName + "][" + fullyQualifdDomainName + "]");
									}
									else
									{
										strNickName = lMyNickName;
										logger.log("[" + remoteClientID + "] mspCheck -2- nickTknStr: " + strNickName);
									}
								}
								else
								{
									strNickName = lMyNickName;
									logger.log("[" + remoteClientID + "] mspCheck without IP validation -2- nickTknStr: " + strNickName);
								}

							}
							else
							{
								if (isStrictCheck)
								{
									String ip = (String) nickIPTable.get(strNickName);
									if (!(ip.equalsIgnoreCase(hostName) || ip.equalsIgnoreCase(fullyQualifdDomainName)))
									{
										strNickName = rebuildNickName(strNickName, nickIPTable);
										logger.log("[" + remoteClientID + "] mspCheck Rebuilding nick -2- nickTknStr: " + strNickName + "[" + ip + "][" + hostName + "][" + fullyQualifdDomainName + "]");
									}
								}
							}
						}
						else
						{
							// The nick is taken by someone else. The host mapping, zones, service
							// groups, services, segments, groups and external or remote agents are
							// tried in that order, and the first match stops the search. Each list
							// tried is added to userNickList, so the final rebuild treats those
							// nicks as the user's own.
							EgMspNickCheckAssist msa = new EgMspNickCheckAssist();
							boolean isNeedToRebuild = true;
							if (isNeedToRebuild)
							{
								Hashtable ipNickMap = new Hashtable(discInfo.getIpNickMap(true));
								if (ipNickMap == null)
								{
									ipNickMap = new Hashtable();
								}
								ipNickMap = getKeysLower(ipNickMap);

								boolean isHostNameExists = ipNickMap.containsKey(hostName.toLowerCase());
								boolean isFqdnExists = ipNickMap.containsKey(fullyQualifdDomainName.toLowerCase());

								if (isHostNameExists || isFqdnExists)
								{
									String nickForHostName = "";
									if (isHostNameExists)
									{
										nickForHostName = (String) ipNickMap.get(hostName.toLowerCase());
									}
									else if (isFqdnExists)
									{
										nickForHostName = (String) ipNickMap.get(fullyQualifdDomainName.toLowerCase());
									}

									ArrayList listWithAllNicksFromThisUser = getListLower(getAllNicksForUser(strUser));
									StringTokenizer st = null;
									st = new StringTokenizer(nickForHostName, ":");
									int nickIndexLocation = -1;
									while (st.hasMoreTokens())
									{
										String singleNickFromTokens = st.nextToken();
										nickIndexLocation = listWithAllNicksFromThisUser.indexOf(singleNickFromTokens.toLowerCase());
										logger.log("[" + remoteClientID + "] mspCheck Nick exist in the index of users nick list: " + nickIndexLocation);
										if (nickIndexLocation > -1)
										{
											logger.log("[" + remoteClientID + "] mspCheck Nick exist for another user but hostname/fqdn exist under same user: " + nickForHostName);
											strNickName = singleNickFromTokens;
											isNeedToRebuild = false;
											break;
										}
									}
								}
							}

							if (isNeedToRebuild)
							{
								ArrayList zoneNicksList = msa.getZoneNicksList(strUser);
								if (zoneNicksList != null && zoneNicksList.size() > 0)
								{
									userNickList.addAll(zoneNicksList);
									ArrayList lowerZoneNicksList = getListLower(zoneNicksList);
									int nickIndex = lowerZoneNicksList.indexOf(strNickName.toLowerCase());
									logger.log("[" + remoteClientID + "] zoneNicks index " + nickIndex);
									if (nickIndex > -1)
									{
										if (!zoneNicksList.contains(strNickName))
										{
											lMyNickName = (String) zoneNicksList.get(nickIndex);
											if (isStrictCheck)
											{
												String ip = (String) nickIPTable.get(lMyNickName);
												if (ip.equals(hostName) || ip.equals(fullyQualifdDomainName))
												{
													logger.log("[" + remoteClientID + "] Nick Return -Zone- : " + lMyNickName);
													isNeedToRebuild = false;
													strNickName = lMyNickName;
												}
											}
											else
											{
												logger.log("[" + remoteClientID + "] Nick Return -Zone-2- : " + lMyNickName);
												isNeedToRebuild = false;
												strNickName = lMyNickName;
											}
										}
										else
										{
											isNeedToRebuild = false;
										}
									}
								}
							}

							if (isNeedToRebuild)
							{
								ArrayList serviceGroupsNicksList = msa.getServiceGroupsNicksList(strUser);
								if (serviceGroupsNicksList != null && serviceGroupsNicksList.size() > 0)
								{
									userNickList.addAll(serviceGroupsNicksList);
									ArrayList lowerServiceGroupsNicksList = getListLower(serviceGroupsNicksList);
									int nickIndex = lowerServiceGroupsNicksList.indexOf(strNickName.toLowerCase());
									logger.log("[" + remoteClientID + "] serviceGrpNicks index " + nickIndex);
									if (nickIndex > -1)
									{
										if (!serviceGroupsNicksList.contains(strNickName))
										{
											lMyNickName = (String) serviceGroupsNicksList.get(nickIndex);
											if (isStrictCheck)
											{
												String ip = (String) nickIPTable.get(lMyNickName);
												if (ip.equals(hostName) || ip.equals(fullyQualifdDomainName))
												{
													logger.log("[" + remoteClientID + "] Nick Return -ServiceGroup- : " + lMyNickName);
													isNeedToRebuild = false;
													strNickName = lMyNickName;
												}
											}
											else
											{
												logger.log("[" + remoteClientID + "] Nick Return -ServiceGroup-2- : " + lMyNickName);
												isNeedToRebuild = false;
												strNickName = lMyNickName;
											}
										}
										else
										{
											isNeedToRebuild = false;
										}
									}
								}
							}

							if (isNeedToRebuild)
							{
								ArrayList serviceNicksList = msa.getServicesNicksList(strUser);
								if (serviceNicksList != null && serviceNicksList.size() > 0)
								{
									userNickList.addAll(serviceNicksList);
									ArrayList lowerServiceNicksList = getListLower(serviceNicksList);
									int nickIndex = lowerServiceNicksList.indexOf(strNickName.toLowerCase());
									logger.log("[" + remoteClientID + "] serviceNicks index " + nickIndex);
									if (nickIndex > -1)
									{
										if (!serviceNicksList.contains(strNickName))
										{
											lMyNickName = (String) serviceNicksList.get(nickIndex);
											if (isStrictCheck)
											{
												String ip = (String) nickIPTable.get(lMyNickName);
												if (ip.equals(hostName) || ip.equals(fullyQualifdDomainName))
												{
													logger.log("[" + remoteClientID + "] Nick Return -Service- : " + lMyNickName);
													isNeedToRebuild = false;
													strNickName = lMyNickName;
												}
											}
											else
											{
												logger.log("[" + remoteClientID + "] Nick Return -Service-2- : " + lMyNickName);
												isNeedToRebuild = false;
												strNickName = lMyNickName;
											}
										}
										else
										{
											isNeedToRebuild = false;
										}
									}
								}
							}

							if (isNeedToRebuild)
							{
								ArrayList segmentCompsNicks = msa.getSegmentCompsNick(strUser);
								if (segmentCompsNicks != null && segmentCompsNicks.size() > 0)
								{
									userNickList.addAll(segmentCompsNicks);
									ArrayList lowerSegmentCompsNicks = getListLower(segmentCompsNicks);
									int nickIndex = lowerSegmentCompsNicks.indexOf(strNickName.toLowerCase());
									if (nickIndex > -1)
									{
										if (!segmentCompsNicks.contains(strNickName))
										{
											lMyNickName = (String) segmentCompsNicks.get(nickIndex);
											if (isStrictCheck)
											{
												String ip = (String) nickIPTable.get(lMyNickName);
												if (ip.equals(hostName) || ip.equals(fullyQualifdDomainName))
												{
													logger.log("[" + remoteClientID + "] Nick Return -Segment- : " + lMyNickName);
													isNeedToRebuild = false;
													strNickName = lMyNickName;
												}
											}
											else
											{
												logger.log("[" + remoteClientID + "] Nick Return -Segment-2- : " + lMyNickName);
												isNeedToRebuild = false;
												strNickName = lMyNickName;
											}
										}
										else
										{
											isNeedToRebuild = false;
										}
									}
								}
							}
							
							if (isNeedToRebuild)
							{
								ArrayList groupsNicksList = msa.getGroupsNicksList(strUser);
								logger.log("[" + remoteClientID + "] groupNicks " + groupsNicksList);
								if (groupsNicksList != null && groupsNicksList.size() > 0)
								{
									userNickList.addAll(groupsNicksList);
									ArrayList lowerGroupsNicksList = getListLower(groupsNicksList);
									int nickIndex = lowerGroupsNicksList.indexOf(strNickName.toLowerCase());
									logger.log("[" + remoteClientID + "] groupNicks index " + nickIndex);
									if (nickIndex > -1)
									{
										if (!groupsNicksList.contains(strNickName))
										{
											lMyNickName = (String) groupsNicksList.get(nickIndex);
											if (isStrictCheck)
											{
												String ip = (String) nickIPTable.get(lMyNickName);
												if (ip.equals(hostName) || ip.equals(fullyQualifdDomainName))
												{
													logger.log("[" + remoteClientID + "] Nick Return -Groups- : " + lMyNickName);
													isNeedToRebuild = false;
													strNickName = lMyNickName;
												}
											}
											else
											{
												logger.log("[" + remoteClientID + "] Nick Return -Groups- : " + lMyNickName);
												isNeedToRebuild = false;
												strNickName = lMyNickName;
											}
										}
										else
										{
											isNeedToRebuild = false;
										}
									}
								}
							}
							
							if (isNeedToRebuild)
							{
								ArrayList extRmtAgentsList = msa.getExtRemAgentsNicksList(strUser);
								if (extRmtAgentsList != null && extRmtAgentsList.size() > 0)
								{
									userNickList.addAll(extRmtAgentsList);
									ArrayList lowerExtRmtAgentsList = getListLower(extRmtAgentsList);
									int nickIndex = lowerExtRmtAgentsList.indexOf(strNickName.toLowerCase());
									logger.log("[" + remoteClientID + "] extRmtAgentsNicks index " + nickIndex);
									if (nickIndex > -1)
									{
										if (!extRmtAgentsList.contains(strNickName))
										{
											lMyNickName = (String) extRmtAgentsList.get(nickIndex);
											if (isStrictCheck)
											{
												String ip = (String) nickIPTable.get(lMyNickName);
												if (ip.equals(hostName) || ip.equals(fullyQualifdDomainName))
												{
													logger.log("[" + remoteClientID + "] Nick Return -ExtRemAgents- : " + lMyNickName);
													isNeedToRebuild = false;
													strNickName = lMyNickName;
												}
											}
											else
											{
												logger.log("[" + remoteClientID + "] Nick Return -ExtRemAgents- : " + lMyNickName);
												isNeedToRebuild = false;
												strNickName = lMyNickName;
											}
										}
										else
										{
											isNeedToRebuild = false;
										}
									}
								}
							}

							if (isNeedToRebuild)
							{
								// No source claimed the nick, so numbered variants are tried
								// against all known nicks.
								strNickName = rebuildNickName(strNickName, nickIPTable, removeDuplicates(userNickList));
								logger.log("[" + remoteClientID + "] mspCheck Rebuild -4- nickTknStr: " + strNickName);
							}
						}
						strNickResult += strNickName + ":";
						logger.log("[" + remoteClientID + "] mspCheck  -2- result: " + strNickResult);
					}
				}
			} 	// end of if(strAllNicks!=null)

			// Drops the separator after the last token, for example "Web01:db020:" becomes
			// "Web01:db020".
			if (strNickResult.endsWith(":"))
			{
				strNickResult = strNickResult.substring(0, strNickResult.length() - 1);
			}
		} 	// end of sync

		logger.log("[" + remoteClientID + "] mspCheck  -3- result: " + strNickResult);
		
		return strNickResult;
	}

	/**
	 * Returns "" when the request has no nick list or the user has no entry in the all-users map.
	 */
	public String mspCheckForSecondary(String user, String nicksWithSpaces)
	{
		String result = "";
		String lowernicks = nicksWithSpaces != null ? nicksWithSpaces.toLowerCase() : "";

		Hashtable allUsersNickMap = getAllUsersNickMap();
		if (nicksWithSpaces != null && allUsersNickMap != null && allUsersNickMap.containsKey(user))
		{
			result = nicksWithSpaces;
			StringTokenizer actTokens = null;
			StringTokenizer lowerActNicksTokens = null;
			ArrayList userNicks = (ArrayList) allUsersNickMap.get(user);
			ArrayList userNicksLower = getListLower(userNicks);
			actTokens = new StringTokenizer(nicksWithSpaces, ":");
			lowerActNicksTokens = new StringTokenizer(lowernicks, ":");
			// Each requested token that matches one of the user's nicks, ignoring case, takes the
			// stored spelling. Other tokens keep the requested spelling.
			while (lowerActNicksTokens.hasMoreTokens() && actTokens.hasMoreTokens())
			{
				String strNick = actTokens.nextToken().trim();
				String strlowerNick = lowerActNicksTokens.nextToken().trim();
				int nickIndex = userNicksLower.indexOf(strlowerNick);
				if (nickIndex > -1)
				{
					result += userNicks.get(nickIndex).toString().trim() + ":";
				}
				else
				{
					result += strNick + ":";
				}
			}
			if (result.endsWith(":"))
			{
				result = result.substring(0, result.length() - 1);
			}
		}
		return result;
	}

	/**
	 * serv_name rows hold "nick:...", and the part before the first colon is taken. The connection
	 * is released whether or not the query succeeds. External and remote agents are added, and the
	 * result is deduplicated in no fixed order.
	 */
	private ArrayList getAllNicksForUser(String user)
	{
		EgDbAdapterUI dbApater = (EgDbAdapterUI) EgDbAdapterTypeUI.getObject();
		ResultSet rs = null;
		String strRs = null;
		ArrayList nicksList = new ArrayList();
		String query = null;

		try
		{
			dbApater.setConnection();
			// quotes in the user id are doubled so they stay inside the SQL literal
			String escapedUser = user != null ? user.replace("'", "''") : null;
			query = "Select serv_name from user_serv where user_id='" + escapedUser + "'";
			rs = dbApater.dbselect(query);
			if (rs != null)
			{
				while (rs.next())
				{
					strRs = rs.getString("serv_name");
					nicksList.add(strRs.substring(0, strRs.indexOf(":")));
				}
			}
			if (rs != null)
			{
				rs.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			dbApater.release_Connection(false);
			EgDbAdapterTypeUI.releaseObject(dbApater);
		}
		EgUserElementsInfo egUserCfg = new EgUserElementsInfo();
		ArrayList alUserExtURL = egUserCfg.getExternalAgentsForUser(user);
		ArrayList alUserRemAgents = egUserCfg.getRemoteAgentsForUser(user);
		nicksList.addAll(alUserExtURL);
		nicksList.addAll(alUserRemAgents);
		
		return removeDuplicates(nicksList);
	}

	/**
	 * Returns the nicks of user_serv rows whose user is not in egUsers, and may contain
	 * duplicates.
	 */
	private ArrayList getAllNicksFromUserServ(TreeSet egUsers)
	{
		ArrayList retArrayList = new ArrayList();
		EgDbAdapterUI dbApater = (EgDbAdapterUI) EgDbAdapterTypeUI.getObject();
		ResultSet rs = null;
		String strRs = null;
		String query = null;
		try
		{
			dbApater.setConnection();
			query = "Select user_id,serv_name from user_serv";
			rs = dbApater.dbselect(query);
			if (rs != null)
			{
				while (rs.next())
				{
					String strUser = rs.getString("user_id");
					if (egUsers.contains(strUser))
					{
						continue;
					}
					strRs = rs.getString("serv_name");
					retArrayList.add(strRs.substring(0, strRs.indexOf(":")));
				}
			}
			if (rs != null)
			{
				rs.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			dbApater.release_Connection(false);
			EgDbAdapterTypeUI.releaseObject(dbApater);
		}
		return retArrayList;
	}

	/**
	 * Changes the given list in place and returns the same list. The order afterwards follows
	 * HashSet iteration, not insertion. A null or empty list is returned as it is.
	 */
	public ArrayList removeDuplicates(ArrayList keepUniqueNicks)
	{
		if (keepUniqueNicks != null && keepUniqueNicks.size() != 0)
		{

			HashSet s = new HashSet(keepUniqueNicks);
			keepUniqueNicks.clear();
			keepUniqueNicks.addAll(s);
		}

		return keepUniqueNicks;
	}
}
