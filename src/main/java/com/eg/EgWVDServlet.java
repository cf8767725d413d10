package com.eg;

import com.zenrero.admin.ComponentAdd;
import com.zenrero.admin.UserAssociateComponent;
import com.zenrero.util.StringUtils;

import zenrero.EgUIUtils;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class EgWVDServlet extends HttpServlet {
	public static Hashtable syncVecs = new Hashtable() ;
	public static Vector syncFlag = new Vector() ;
	
	/**
	 * Handles the "HTTP Get" method
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		doPost(request,response);
	}
	
	/**
	 * Handles the HTTP "POST" method
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
		boolean isPrimary = true;
		boolean isClusterSupported = EgInstallInfo.isClusterSupported;
		EgManagersIniForManager egmgrobj = null;
		if(isClusterSupported){
			egmgrobj= EgManagersIniForManager.getInstance();
			isPrimary = egmgrobj.isPrimaryManager();
		}
		response.setContentType("text/plain");
		ObjectInputStream inoutput = null;
		try {
			inoutput = new ObjectInputStream(request.getInputStream());
			inoutput.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));

			String strTenantId = null;
			String strNickName = null;
			String strResourceGrp = null;
			String strUUID = "";
			try {
				strTenantId = (String) inoutput.readObject();
				strNickName = (String) inoutput.readObject();
				strResourceGrp = (String) inoutput.readObject();
				strUUID = (String) inoutput.readObject();	
				inoutput.close();
				inoutput = null;
			} catch (Exception e) {
				if(inoutput != null)
					inoutput.close();
			}
			if(strTenantId != null){
				if(strTenantId.indexOf("TenantId=") != -1)
					strTenantId = strTenantId.substring(9).trim();
			}
			if(strNickName != null){
				if(strNickName.indexOf("NickName=") != -1)
					strNickName = strNickName.substring(9).trim();
			}			
			if(strResourceGrp != null){
				if(strResourceGrp.indexOf("ResourceGroup=") != -1)
					strResourceGrp = strResourceGrp.substring(14).trim();
			}
			if(strUUID != null){
				if(strUUID.indexOf("UUID=") != -1)
					strUUID = strUUID.substring(5).trim();
			}
			if(strTenantId == null || strTenantId.length()==0 || strResourceGrp == null || strResourceGrp.length()==0 || strNickName == null || strNickName.length()==0) {
				System.out.println(" EgWVDServlet tenantId id = "+strTenantId+" or resourceGroup = "+strResourceGrp+" nick name = "+strNickName+" null so return...");
				return;
			}
			//if cluster supported
			else if(isClusterSupported && !isPrimary){		// running on secondary manager...

				IniFile egMgrFile = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_managers.ini");
				String cpStr = "";
				if (null != egmgrobj){
					cpStr = egmgrobj.getPrimaryManagerIP();
				}
				String strProtocol = egMgrFile.getValue(cpStr,"url");
				String cpSSL = egMgrFile.getValue(cpStr,"ssl");
				boolean SSLreq = false;
				if(cpSSL != null && (cpSSL.equalsIgnoreCase("true") || cpSSL.equalsIgnoreCase("yes")))
					SSLreq = true;
				if(SSLreq)
					enableSSL();

				try {
					strProtocol += "com.eg.EgWVDServlet";
					URL url = new URL(strProtocol);
					HttpURLConnection servletconnection = (HttpURLConnection) url.openConnection();
					servletconnection.setDoOutput(true);
					servletconnection.setDoInput(true);
					servletconnection.setRequestProperty("Content-Type", "text/plain");

					ObjectOutputStream output = new ObjectOutputStream(servletconnection.getOutputStream());
					output.writeObject("TenantId="+strTenantId);
					output.writeObject("NickName="+strNickName);
					output.writeObject("ResourceGroup="+strResourceGrp);
					output.writeObject("UUID="+strUUID);
					output.flush();
					output.close();
					String templatename = null;
					try{
						ObjectInputStream input = new ObjectInputStream(servletconnection.getInputStream());
						input.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
						templatename = (String) input.readObject();
						input.close();
						ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
						try{
							if(templatename != null && templatename.length()>0){
								out.writeObject(templatename);
							}
						}finally{
							out.close();
						}
						return;
					}
					catch(Exception e){
						System.out.println("Error : EgWVDServlet Problem while getting output from primary manager");
						response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Internal Server Error");
						return;
					}
				}
				catch(Exception e){
					System.out.println("Error : EgWVDServlet Problem while connecting primary manager");
					response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE,"Service Unavailable");
					return;
				}
			}
			else{
				String wvdkey = strTenantId+":"+strResourceGrp+":"+strNickName;
				IniFile wvdFile = new IniFile(EgConfigInfo.egMgrConfigDir+"eg_wvd.ini");
				String nickName = wvdFile.getValue("WindowsVirtualDesktop",wvdkey.toLowerCase());
				if(nickName == null || nickName.trim().length() <= 0){
					//for synchronization
					Vector syncVec = (Vector)syncVecs.get(wvdkey);
					if (syncVec == null)	{
						synchronized(syncFlag){
							syncVec = (Vector)syncVecs.get(wvdkey);								
							if (syncVec == null)	{
								syncVec = new Vector() ;
								syncVecs.put(wvdkey,syncVec);
							}
						}
					}
					
					synchronized(syncVec){
						EgWVDInfo wvd = new EgWVDInfo();
						nickName = wvd.getNickName(wvdkey);
						
						if (nickName != null && nickName.length()>0){
							System.out.println("[EgWVDServlet] call doCompAdd for nick "+nickName+"	uuid ="+strUUID);
							doCompAdd(nickName, strUUID, request.getSession().getId(), request.getRemoteHost(), request.getRemoteAddr() );
						}
					}
				}
				else{
					String compExist = isComponentExist("WVD_RDS_server"+":"+nickName+":"+"NULL");
					if(compExist != null && !compExist.equalsIgnoreCase("none") && compExist.length()>0){
						// already discovered, nothing to add
					}
					else{
						//for synchronization
						Vector syncVec = (Vector)syncVecs.get(wvdkey);
						if (syncVec == null)	{
							synchronized(syncFlag){
								syncVec = (Vector)syncVecs.get(wvdkey);								
								if (syncVec == null)	{
									syncVec = new Vector() ;
									syncVecs.put(wvdkey,syncVec);
								}
							}
						}
						
						synchronized(syncVec){
							System.out.println("[EgWVDServlet] call 2 doCompAdd for nick "+nickName+"	uuid ="+strUUID);
							doCompAdd(nickName, strUUID, request.getSession().getId(), request.getRemoteHost(), request.getRemoteAddr() );
						}
					}
				}
				ObjectOutputStream out = new ObjectOutputStream(response.getOutputStream());
				try{
					if( nickName != null && nickName.length()>0){
						out.writeObject(nickName);
					}
				}finally{
					out.close();
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println(" Exception in EgWVDServlet dopost");
		}
		return;
	}	
	
	/*
	 * Enables SSL connections
	 */
	private void enableSSL() {
		EgSSL.getInstance();
		EgSSL.enableSSL();

		SSLSocketFactory sslfactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		SSLContext sc = null;
		try {
			TrustManager[] trustAllCerts = new TrustManager[] {new MyX509TrustManager()};
			sc = SSLContext.getInstance("SSL");
			sc.init(null, trustAllCerts, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		} catch (Exception e) {
			System.out.println("Error : Problem in SSL Connection");
		}
	}
	
	private void doCompAdd(String template, String uuid, String sessionID, String remoteHost, String remoteAddr){
		

		try {
			String strCompType = "WVD_RDS_server";
			String strHostIP = template;
			String strCompName = template;
			String port = "NULL";
			int i=0, j=0;
			EgDiscInfo discoveredInfo = new EgDiscInfo("manager");
			EgServicesInfo sInfo = new EgServicesInfo("manager");
			boolean matchIPNameForDeletedComp = sInfo.autoIpNameCheck();
			ArrayList newForm = discoveredInfo.getAllEntries(strCompType);
			EgSpecsInfo egspecs=new EgSpecsInfo("manager");
			String strMappingServer = egspecs.getEGServer();
			String[] newAdditions = null;
			ArrayList discoveredComponents = new ArrayList();
			ArrayList supportedTypes = null;
			String node=null;
			if(newForm != null && newForm.size()>0){
				for(int k=0; k<newForm.size();k++){
					String compType = (String)newForm.get(k);
					if(compType != null && !compType.startsWith("Format:name")){
						discoveredComponents.add(compType);
					}
				}
			}
			String s_automanage = sInfo.getValue("MISC_ARGS", "Automanage", false);
			boolean automanage = false;
			if(s_automanage != null && (s_automanage.equalsIgnoreCase("yes") || s_automanage.equalsIgnoreCase("true"))) {
				automanage = true;
			}
			HashMap mapMnageType = new HashMap(); 
			String[] manageType = sInfo.getVariables("AUTOMANAGE_COMPONENT_TYPES", false);
			if(manageType != null && manageType.length > 0){
				for(int k=0; k<manageType.length; k++){
					mapMnageType.put(manageType[k], new Boolean(true));
				}
			}
			String discPatten = sInfo.getValue("MISC_ARGS", "DiscoveryIncludeOrExcludePatten", false);
			boolean isHostNameExcluded = false;
			String s_rediscovercomponents = sInfo.getValue("MISC_ARGS", "RediscoverDeletedComponents", false);
			boolean rediscover = false;
			if(s_rediscovercomponents != null && (s_rediscovercomponents.equalsIgnoreCase("yes") || s_rediscovercomponents.equalsIgnoreCase("true"))) {
				rediscover = true;
			}

			String username = null;
			if(uuid != null && !uuid.trim().equalsIgnoreCase("-")){
				if(!EgUIUtils.verifyUID(uuid)){
					EgUIUtils.logToErrorFile("INFO", "Manager", "Agent with invalid ID (" + uuid + ") is trying to upload auto discovered wvd data...");
					return;
				}
				username = EgUIUtils.getUser(uuid);
			}
			String uuidusername = username;
			if(username == null){
				username = "egenterprise";
				uuidusername = "egenterprise";
			}
			String deletePath = EgInstallInfo.getInstallDir() + "/manager/config/eg_disable.ini";
			IniFile endisfile = new IniFile(deletePath);
			delinst : {
				String[] delInsts = null;
				delInsts = endisfile.getLinesUnderSubject("Deleted_Servers");
				ArrayList deletedarr = new ArrayList();
				if(delInsts != null && delInsts.length > 0){
					deletedarr = new ArrayList(Arrays.asList(delInsts));
				}				
				isHostNameExcluded = checkForMatch(strCompType,strHostIP,strCompName,port,deletedarr,matchIPNameForDeletedComp);

				boolean present = checkForMatch(strCompType,strHostIP,strCompName,port,discoveredComponents,matchIPNameForDeletedComp);

				EgAutoDeleteInfo eg_deletedinst = new EgAutoDeleteInfo();
				
				String owner = username;
				if(username.equalsIgnoreCase("egenterprise")){
					owner = "admin";
				}
				
				if(!isHostNameExcluded && !present) {
					if(discoveredInfo.isServerTypeAvailable(strCompType)) {

						String compId = strCompType+":"+strCompName+":"+port;
						String compExist = isComponentExist(compId);
						boolean compExists = false;
						if(compExist != null && !compExist.equalsIgnoreCase("none") && compExist.length()>0){
							compExists = true;
						}

						if(!compExists) {
							newAdditions = new String[1];
							ArrayList newAddsArr = new ArrayList();
							String[] validTypes = {"eG_CLI_0035","eG_CLI_0036","eG_CLI_0037","eG_CLI_Err_0336","eG_CLI_Err_0337","eG_CLI_Err_0338","eG_CLI_Err_0339","eG_CLI_Err_0344","eG_CLI_Err_0345","eG_CLI_Err_0346","eG_CLI_Err_0347"};
							ArrayList list = new ArrayList(Arrays.asList(validTypes));
							supportedTypes = list;
							String activestatus ="#New|";
							newAdditions[0] = strCompType+","+strHostIP+","+strCompName+","+port+","+"no";
							UserAssociateComponent uact = new UserAssociateComponent(owner, remoteHost, sessionID);
							Vector idStrArr = new Vector();
							Vector compArrs = new Vector();
							if(automanage){
								//automanage only hosts that pass the discovery include/exclude pattern...
								if(isHostMatchesDiscoveryPatten(strCompName, discPatten)) {
									if(!mapMnageType.containsKey(strCompType)){
										newAddsArr.add(new IniHelper(strCompType,activestatus+strCompType+":"+strCompName+":"+port,newAdditions[0]));
									}
									//means discover+assign related changes..
									else{ 
										Hashtable compmap = new Hashtable();
										compmap.put("componenttype", strCompType);
										compmap.put("hostip", strHostIP);
										compmap.put("componentname", strCompName);
										compmap.put("port", port);
										String mappingType = "no";
										String externalAgent = null;
										String[] nodes = new String[0];
										EgExternalInfo externalInfo =  new EgExternalInfo("manager");
										nodes = externalInfo.getExternalAgentsForHost(strCompName);	
										if(nodes!=null && nodes.length > 0){
											node = nodes[0];
											if(node!=null && !node.trim().equals("")){
												externalAgent = node;
											}
										}
										//if external agent present, then going with that node only else go for EG Enterprise agent for component mapping..
										if(externalAgent != null) {
											compmap.put("externalagent" , externalAgent);
										}
										else{
											compmap.put("externalagent" , strMappingServer);
										}
										ComponentAdd obj = new ComponentAdd(owner, remoteHost, sessionID);
										if(username != null && username.length()>0){
											compmap.put("CompUserMapping","yes");
											compmap.put("uuiduser", username);
										}
										
										obj.setUserInterface("Discovery by Agent - (" + template + ")");
										String status = obj.add(compmap);

										IniFile discInstance = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_discover.ini");
										IniFile usercompmapping = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_usercompmapping.ini");
										

										if(supportedTypes.contains(status)){
											discInstance.setValue(strCompType ,activestatus+strCompType+":"+strCompName+":"+port, newAdditions[0]);
											if(username != null && username.length()>0){
												usercompmapping.setValue(username, activestatus+strCompType+":"+strCompName+":"+port , newAdditions[0]);
											}
										}
										else{
											ArrayList idstrs = new ArrayList();
											idstrs.add(strCompType+"#"+strCompName+":"+port);
											if(username != null && username.length()>0){
												EgUIUtils.associateServToUser(username, idstrs, uact);
											}
										}
										discInstance.saveFile(false, true);
										EgConfigFilesSync.releaseInstance(discInstance);
										usercompmapping.saveFile(false, true);
										EgConfigFilesSync.releaseInstance(usercompmapping);
										
										AgentDiscoverServlet.agentDiscoveredTime = System.currentTimeMillis();
										System.out.println("[EgWVDServlet] component added for "+strCompName);	
										
									}
								}
								else{
									newAddsArr.add(new IniHelper(strCompType,activestatus+strCompType+":"+strCompName+":"+port,newAdditions[0]));
								}
							}

							else{
								newAddsArr.add(new IniHelper(strCompType,activestatus+strCompType+":"+strCompName+":"+port,newAdditions[0]));
							}
							ArrayList attributes = new ArrayList();
							ArrayList list1 = new ArrayList();
							list1.add(strCompName);
							attributes.add(compId);
							attributes.add("Agent");
							attributes.add(remoteAddr);
							attributes.add(list1);
							attributes.add(username);
							idStrArr.add(compId);
							compArrs.add(attributes);

							eg_deletedinst.setAllDiscoveryDetails(idStrArr,compArrs);	
							if(newAddsArr != null && newAddsArr.size()>0){
								String ini_subj=null, ini_var=null, ini_val=null;
								IniHelper newadd = (IniHelper) newAddsArr.get(0);
								ini_subj = newadd.getSubject();
								ini_var = newadd.getVariable();
								ini_val = newadd.getValue();
								if(username != null && username.length()>0){
									IniFile usercompmapping = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_usercompmapping.ini",true);
									usercompmapping.setValue(username, ini_var , ini_val);
									usercompmapping.saveFile(false, true);
									EgConfigFilesSync.releaseInstance(usercompmapping);
								}
								IniFile discInstance = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_discover.ini",true);
								discInstance.setValue(ini_subj, ini_var, ini_val);
								discInstance.saveFile(false,true);
								EgConfigFilesSync.releaseInstance(discInstance);
							}
						}
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	private boolean checkForMatch(String compname, String hostip, String realname, String portno,
			ArrayList array, boolean matchIP_name) {

		if(array != null && array.size() > 0){
			for(int i=0 ; i<array.size(); i++){
				String actual = (String) array.get(i);
				HashMap map = stringSeparator(actual);
				if(map == null || (map != null && map.size() == 0)){
					continue;
				}
				if(!matchIP_name){
					if(compname.equalsIgnoreCase((String) map.get("type")) &&
							hostip.equalsIgnoreCase((String) map.get("ip")) &&
							portno.equalsIgnoreCase((String) map.get("port")) &&
							realname.equalsIgnoreCase((String) map.get("nick"))  ){

						return true;
					}
				}
				else{
					if(compname.equalsIgnoreCase((String) map.get("type")) &&
							hostip.equalsIgnoreCase((String) map.get("ip")) &&
							portno.equalsIgnoreCase((String) map.get("port"))  ){

						return true;
					}
				}
			}
		}

		return false;
	}

	public HashMap stringSeparator(String actualline){
		HashMap map = new HashMap();
		if(actualline != null && actualline.length() > 0 && actualline.indexOf("=") > -1){
			String tobeTokenized = actualline.substring(actualline.indexOf("=")+1);
			if(tobeTokenized != null && tobeTokenized.length() > 0 && tobeTokenized.indexOf(",") > -1){
				StringTokenizer st = new StringTokenizer(tobeTokenized, ",");
				int tokensize = st.countTokens();
				if(tokensize >= 5){
					map.put("type",st.nextToken());
					map.put("ip",st.nextToken());
					map.put("nick",st.nextToken());
					map.put("port",st.nextToken());
					map.put("isPassive",st.nextToken());
					if(tokensize == 6){
						map.put("sid",st.nextToken());
					}
				}
			}
		}
		return map;
	}

	public boolean isHostMatchesDiscoveryPatten(String hostname, String discPatten) {
		if (null == discPatten || discPatten.length() == 0) {
			return true;
		}
		StringTokenizer st = new StringTokenizer(discPatten, "|$|");
		String discriminant = st.nextToken().trim();
		String sHostPatten = "";
		if (st.hasMoreTokens()) {
			sHostPatten = st.nextToken();
		}
		if (sHostPatten.length() == 0) {
			//no patten, so not likely to fail...
			return true;
		}
		boolean hostpattenmatch = matches(hostname, discriminant, sHostPatten);
		if (discriminant.equalsIgnoreCase("include")) {
			if(hostpattenmatch)
				return true;
			else
				return false;
		} 
		else {
			if(hostpattenmatch)
				return false;
			else
				return true;
		}
	}

	private boolean matches(String hostname, String discriminant, String sHostPatten) {
		StringTokenizer st1 = new StringTokenizer(sHostPatten,",");	//for multiple patterns

		while (st1.hasMoreTokens()) {	//while pattern comes....
			boolean bMatch = true;		//cleared when any wildcard segment is missing from the host name
			String thisHostPatten = st1.nextToken().trim();
			//empty and lone-star patterns are skipped
			if(thisHostPatten.length()==0 || thisHostPatten.equals("*")){
				continue;
			}
			thisHostPatten = thisHostPatten.toLowerCase();
			hostname = hostname.toLowerCase();
			//remove consecutive stars
			thisHostPatten = removeConsecutiveStarts(thisHostPatten);
			if(thisHostPatten.length() == 0) {
				continue;
			}

			if(thisHostPatten.indexOf("*") != -1) {
				ArrayList arr = removeSpecialChar(thisHostPatten);
				String patt = (String)arr.get(0);
				int noofStars = Integer.parseInt((String)arr.get(1));
				char firstletter = thisHostPatten.charAt(0);
				char lastletter = thisHostPatten.charAt(thisHostPatten.length()-1);
				if(firstletter == '*' && lastletter != '*' && noofStars <= 2) { 
					//host name ends with patt, then it matches...!else not matches
					if(hostname.endsWith(patt)) {
						return true;
					}
				}
				else if(firstletter != '*' && lastletter == '*' && noofStars <= 2) {
					//hostname starts with patt, then it matches...!else not matches
					if(hostname.startsWith(patt)) {
						return true;
					}
				}
				else if(firstletter == '*' && lastletter == '*' && noofStars <= 2) {
					//hostname contains patt, then it matches...!else not matches
					if(hostname.indexOf(patt) != -1) {
						return true;
					}
				}
				else if(firstletter != '*' && lastletter != '*' && noofStars == 1) {
					StringTokenizer st2 = new StringTokenizer(thisHostPatten,"*");	
					//one wild card for sure
					String firstPatt = st2.nextToken();
					String secondPatt = st2.nextToken();
					if(hostname.startsWith(firstPatt) && hostname.endsWith(secondPatt)) {
						return true;
					}
				}
				else{
					StringTokenizer st2 = new StringTokenizer(thisHostPatten,"*");	
					while (st2.hasMoreTokens()){
						String restPatten = st2.nextToken();
						if (restPatten.length()==0){
							continue;
						}
						if(hostname.indexOf(restPatten) == -1){ 
							bMatch=false;
							break;
						}
					}

					if(bMatch){
						return true;//all wild cards matched...return true.
					}
				}
			}
			else{
				if(hostname.equalsIgnoreCase(thisHostPatten)){
					return true;
				}
			}
		}
		return false;
	}

	public String removeConsecutiveStarts(String trimmedhostname) {
		if(trimmedhostname.indexOf("*") == -1) {
			return trimmedhostname;
		}
		if(trimmedhostname.indexOf("**") == -1) {
			return trimmedhostname;
		}
		trimmedhostname = StringUtils.replace(trimmedhostname,"**","*");
		return trimmedhostname;
	}

	public ArrayList removeSpecialChar(String trimmedhostname) {
		ArrayList alist = new ArrayList();
		String finalhostname = "";
		int count = 0;

		StringBuffer sb = new StringBuffer(trimmedhostname);

		while(trimmedhostname.indexOf("*") != -1) {
			sb.deleteCharAt(sb.indexOf("*"));//remove *
			trimmedhostname = trimmedhostname.substring(trimmedhostname.indexOf("*")+1);
			count++;
		}

		finalhostname = sb.toString().trim();
		alist.add(finalhostname);
		alist.add(String.valueOf(count));

		return alist;
	}
	
	private String isComponentExist(String componentstr) {

		String eg_autoDiscover = EgInstallInfo.getInstallDir()
                + "/manager/config/eg_discover.ini";
        IniFile iniFile = new IniFile(eg_autoDiscover);
		String str_existseg = null;

		String compSection = componentstr.substring(0, componentstr
				.indexOf(":"));
		boolean bool_existseg = false;
		String[] inst1 = iniFile.getVariables(compSection);
		// Loop through every valid values
		if (inst1 != null) {
			for (int k = 0; k < inst1.length; k++) {
				String element = (String) inst1[k];

				int ind = inst1[k].indexOf("|"); // Removing Recent discoverd

				if (ind != -1) {
					element = element.substring(ind + 1);
				}

				if (element.equalsIgnoreCase(componentstr)) {
					str_existseg = element;
					// set existseg true
					bool_existseg = true;
					break;
				}
			}
		}
		return str_existseg;
	}
}
