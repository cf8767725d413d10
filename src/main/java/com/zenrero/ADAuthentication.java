package com.zenrero;

import com.eg.ADDomainPwdAuth;
import com.eg.EgCrypt;
import com.eg.EgInstallInfo;
import com.eg.EgLdapUserVerification;
import com.eg.EgUserVerification;
import com.eg.IniFile;
import com.eg.KerberosAuthentication;
import com.eg.Memberof;
import com.zenrero.util.StringUtils;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ADAuthentication extends HttpServlet {
	public void init(ServletConfig config) throws ServletException{
    	super.init(config);
    }
    public void doGet(HttpServletRequest req, HttpServletResponse res) 
    throws IOException, ServletException{
    	doPost(req,res);
    }
    public void doPost(HttpServletRequest req, HttpServletResponse res)
    throws IOException, ServletException {
		JSONObject rowsets = new JSONObject();
		JSONObject columns = new JSONObject();

		rowsets.put("success","true");
		boolean isSessionValid = false;
		HttpSession connection = req.getSession(false);
		UserRegistry userRegistry = UserRegistry.getInstance();
		if(connection != null) 
			isSessionValid = userRegistry.isSessionValid(connection.getId());
		if(connection != null && isSessionValid){
			IniFile eg_authenticate = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_authenticate.ini");
			String domainName = req.getParameter("domainName");
			String domainUser = StringUtils.decodeSecurityChar(req.getParameter("domainUser"));
			String domainPwd = StringUtils.decodeSecurityChar(req.getParameter("domainPwd"));
			String userName=StringUtils.decodeSecurityChar(req.getParameter("user"));
			String secUserPassword=StringUtils.decodeSecurityChar(req.getParameter("userPass"));
			String operation = req.getParameter("operation");
			String subject = domainName;
			String pwd = domainPwd;
			String parent_domain_name = eg_authenticate.getValue(subject,"parent_domain_name");
			String domain_name = eg_authenticate.getValue(subject,"domain_name");
			String autoDiscover = eg_authenticate.getValue(subject,"AutoDiscover");
			String portNum = eg_authenticate.getValue(subject,"port_no");
			String sslBoolean = eg_authenticate.getValue(subject,"isSSL");
			String authMode = eg_authenticate.getValue(subject,"AuthenticationMode");
			String savePassword = eg_authenticate.getValue(subject,"SavePassword");
			if(savePassword == null || savePassword.equalsIgnoreCase("") || savePassword.length() == 0)
				savePassword = "Yes";
			if(savePassword != null && (savePassword.equalsIgnoreCase("Yes") || savePassword.equalsIgnoreCase("true"))) {
			String encryptPwd = eg_authenticate.getValue(subject,"password");
			domainUser = eg_authenticate.getValue(subject,"user");
			domainPwd = EgCrypt.decrypt(encryptPwd);
			}
			String hostName = domain_name;
			String ad_ips = eg_authenticate.getValue(subject,"DCIPAddress");
			String domainAliasName = eg_authenticate.getValue("Domain_Alias",domain_name);
			// walk up to the root domain and use its connection settings
			if(parent_domain_name != null && !parent_domain_name.equalsIgnoreCase("none")) {
				if(autoDiscover.equalsIgnoreCase("yes")) {
					while(true) {
						domain_name = eg_authenticate.getValue(parent_domain_name,"domain_name");
						portNum = eg_authenticate.getValue(parent_domain_name,"port_no");
						sslBoolean = eg_authenticate.getValue(parent_domain_name,"isSSL");
						if(savePassword != null && (savePassword.equalsIgnoreCase("Yes") || savePassword.equalsIgnoreCase("true"))) {
						String encryptPwd = eg_authenticate.getValue(parent_domain_name,"password");
						domainUser = eg_authenticate.getValue(parent_domain_name,"user");
						domainPwd = EgCrypt.decrypt(encryptPwd);
						}
						parent_domain_name = eg_authenticate.getValue(parent_domain_name,"parent_domain_name");
						if(parent_domain_name != null && (parent_domain_name.equalsIgnoreCase("none") || parent_domain_name.length() == 0))
							break;
					}
				}
			}
			boolean sslFlag = sslBoolean.equalsIgnoreCase("true") ? true : false;
			if(portNum != null && portNum.length() == 0) {
				if(sslFlag)
					portNum = "636";
				else
					portNum = "389";
			}

			res.setContentType("application/json;charset=UTF-8");
			Writer out = new BufferedWriter(new OutputStreamWriter(res.getOutputStream(), "UTF-8"));
			/*
			Operation 1 => Domain connectivity.
			Operation 2 => Domain Credentials.
			Operation 3 => Validate the user(KRBTGT);
			Operation 4 => Validate the user login.
			Operation 5 => ADauthentication List.(Group List)
			Operation 6 => Site discovery.
			Operation 7 => Domain controllers of a site.
			Operation 8 => Port Bind Test.
			Operation 9 => Reverse Lookup validation.
			*/
			if(operation != null && operation.equals("1")) {
				IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_errors.ini");
				Memberof memberof = new Memberof(subject);
				System.out.println("[ADAuthentication][operation=1] dcIPAddresses : "+ad_ips);
				ArrayList ipAddressList = null;
				if(!isNull(ad_ips)&& !ad_ips.equalsIgnoreCase("all"))
				ipAddressList=egTokenizer(ad_ips,",");
				else
				{
				if(!StringUtils.isNull(domainAliasName))
				ipAddressList = memberof.getIPAddressesByDomainName(domainAliasName);
				else
				ipAddressList = memberof.getIPAddressesByDomainName(domain_name);
				}

				if(memberof.getValidIP(ipAddressList,portNum) == null) {
					String error_code = "";
					
					error_code=iniFile.getValue("AD_ERRORS","ERR_E001");
					String error_msg=iniFile.getValue("LDAP_ERROR_DESCRIPTIONS","ERR_E001");
					String res_msg=iniFile.getValue("LDAP_RESOLUTION","ERR_E001");
					String msgDetail=error_code+"#$#"+error_msg;
					if(res_msg!=null && !res_msg.equals(""))
					msgDetail+="#$#"+res_msg;

					rowsets.put("requestStatus","failed");
					JSONObject domainError = new JSONObject();
					domainError.put("type","domainError");
					domainError.put("ERROR",msgDetail);
					domainError.put("DESCRIPTION",error_msg);
					domainError.put("RESOLUTION",res_msg);
					rowsets.put("errors",domainError);
					out.write(rowsets.toString());
					out.flush();
					out.close();

					return;
				}
				rowsets.put("requestStatus","success");
				columns.put("message1","The domain <i>"+domain_name+"</i> is reachable.");
				rowsets.put("result",columns);
				out.write(rowsets.toString());
				out.flush();
				out.close();
			}
			else if(operation != null && operation.equals("2")) {
				boolean isUservalid=false;
				String device_name = domain_name;
				String domain_path  = domainUser+"@"+domain_name;
				device_name=device_name.toUpperCase();
				ArrayList errorsList = null;

				if(authMode == null || authMode.equalsIgnoreCase("") || authMode.length() == 0)
					authMode = "Kerberos";
				//Kerberos
				if(authMode != null && authMode.equalsIgnoreCase("Kerberos")) {
					File ADConfFile = new File(EgInstallInfo.getInstallDir()+"/manager/config/egAD_"+device_name+".ini");
					if(!ADConfFile.exists()) {
						authMode = "ldap";
					}
				}
					Memberof memberof = new Memberof(subject);
					if(authMode != null && authMode.equalsIgnoreCase("Kerberos")) {
					String temp_userName = domainUser;
					if(domainUser.indexOf("@") != -1)
						temp_userName = domainUser.substring(0,domainUser.indexOf("@"));
					KerberosAuthentication kerberatio=new KerberosAuthentication(EgInstallInfo.getInstallDir()+"/manager/config/egAD_"+ device_name+".ini",device_name);
					StringTokenizer domainNameToken = new StringTokenizer(domain_name,".");
					int tokenCount = domainNameToken.countTokens();
					String host_Name = "";
					for(int i = 0; i < tokenCount; i++) {
						String domain = domainNameToken.nextToken();
						if(i!=0 && !host_Name.equals("")) {
							host_Name = host_Name+",DC="+domain;
						}
						else {
							host_Name="DC="+domain;
						}
					}
					
					isUservalid=kerberatio.isUserAvailable(domain_name,domain_path, domainPwd, temp_userName, host_Name);
					errorsList = new ArrayList(kerberatio.errorList);
				}
				else{	
					if(!StringUtils.isNull(domainAliasName))
					{
					isUservalid=memberof.checkConnectionStatus(domain_path, pwd, domainAliasName, portNum, sslFlag);
					errorsList = new ArrayList(memberof.errorResult);
					}
					else{
					isUservalid=memberof.checkConnectionStatus(domain_path, pwd, domain_name, portNum, sslFlag);
					errorsList = new ArrayList(memberof.errorResult);					
					}
				}
				
				if(isUservalid){
					rowsets.put("requestStatus", "success");
					columns.put("message1","Domain connection credentials are valid.");
					rowsets.put("result",columns);
					out.write(rowsets.toString());
					out.flush();
					out.close();
				
				}
				else{
					ArrayList errorMessageArray = getErrorMessage(errorsList,connection);
					rowsets.put("requestStatus", "failed");
					JSONObject errors = new JSONObject();
					errors.put("type","domainError");
					errors.put("ERROR",errorMessageArray.get(0));
					errors.put("DESCRIPTION",errorMessageArray.get(1));
					errors.put("RESOLUTION",errorMessageArray.get(2));
					rowsets.put("errors",errors);
					out.write(rowsets.toString());
					out.flush();
					out.close();
				
				}				
			}
			else if(operation != null && operation.equals("3")) {
				ADDomainPwdAuth addoman = new ADDomainPwdAuth();
				boolean validUser = false;
				int i = -1;
				String host_Name = "";
				boolean isMultiDomain = false;
				int domCount = 0;
				String[] subjects = eg_authenticate.getSubjects();
				// more than one root domain means a multi-domain setup
				for (int subIndex = 0; subIndex < subjects.length; subIndex++) {
					if (!StringUtils.isNull(subjects[subIndex])&& subjects[subIndex].equals("Domain_Alias")) 
						continue;
					String temp_parent_domain_name = eg_authenticate.getValue(subjects[subIndex],"parent_domain_name");
					if (temp_parent_domain_name.equalsIgnoreCase("none")) {
						domCount++;
					}
				}
				if(domCount > 1)
					isMultiDomain = true;
				String temp_parent = eg_authenticate.getValue(subject,"parent_domain_name");
				String temp_domain_name = eg_authenticate.getValue(subject,"domain_name");
				String temp_autoDiscover = eg_authenticate.getValue(subject,"AutoDiscover");
				String temp_sslBoolean = eg_authenticate.getValue(subject,"isSSL");
				String temp_portNum = eg_authenticate.getValue(subject,"port_no");
				String authentication_mode = eg_authenticate.getValue(subject,"AuthenticationMode");
				String temp_savePassword = eg_authenticate.getValue(subject,"SavePassword");
				if(temp_savePassword == null || temp_savePassword.equalsIgnoreCase("") || temp_savePassword.length() == 0)
					temp_savePassword = "Yes";
				if(temp_savePassword != null && (temp_savePassword.equalsIgnoreCase("Yes") || temp_savePassword.equalsIgnoreCase("true"))) {
				String encryptPwd = eg_authenticate.getValue(subject,"password");
				domainUser = eg_authenticate.getValue(subject,"user");
				addoman.setPassword(encryptPwd);
				domainPwd = EgCrypt.decrypt(encryptPwd);
				}
				temp_domain_name = temp_domain_name.trim();
				String parent = temp_domain_name;
				if(temp_parent != null && !temp_parent.equalsIgnoreCase("none")) {
						while(true) {
							parent = eg_authenticate.getValue(temp_parent,"domain_name");
							temp_parent = eg_authenticate.getValue(temp_parent,"parent_domain_name");
							if(temp_parent != null && (temp_parent.equalsIgnoreCase("none") || temp_parent.length() == 0))
								break;
						}
				}
				if(authentication_mode == null || authentication_mode.equalsIgnoreCase("") || authentication_mode.length() == 0)
					authentication_mode = "Kerberos";
				//Kerberos
				if(authentication_mode != null && authentication_mode.equalsIgnoreCase("Kerberos")) {
					File ADConfFile = new File(EgInstallInfo.getInstallDir()+"/manager/config/egAD_"+parent+".ini");
					if(!ADConfFile.exists()) {
						authentication_mode = "ldap";
					}
				}
				ArrayList errorsList = null;
				if(authentication_mode != null && authentication_mode.equalsIgnoreCase("Kerberos")) {
					KerberosAuthentication kerberatio = new KerberosAuthentication(EgInstallInfo.getInstallDir()+"/manager/config/egAD_"+ parent+".ini",parent);
					StringTokenizer domainNameToken = new StringTokenizer(temp_domain_name,".");
					int tokenCount = domainNameToken.countTokens();
					for (int incr = 0; incr < tokenCount; incr++) {
						String temp = domainNameToken.nextToken();
						if (incr != 0 && !host_Name.equals("")) {
							host_Name = host_Name+",DC="+temp;
						}
						else {
							host_Name = "DC="+temp;
						}
					}
					if(isMultiDomain) {
						EgUserVerification userVerfi = new EgUserVerification();
						i = userVerfi.userValidate(parent,parent,domainUser, domainPwd, userName, host_Name);
						errorsList = new ArrayList(userVerfi.errorList);
					}
					else {
						i = kerberatio.CheckUserAvailable(temp_domain_name,domainUser,domainPwd,userName,host_Name);
						errorsList = new ArrayList(kerberatio.errorList);
					}
					if(i == 0)
						validUser = true;
				}
				else {
					boolean temp_sslFlag = temp_sslBoolean.equalsIgnoreCase("true") ? true : false;
					if(temp_portNum != null && temp_portNum.length() == 0)
					{
						if(temp_sslFlag)
							temp_portNum = "636";
						else
							temp_portNum = "389";
					}
					String encPwd = EgCrypt.encrypt(domainPwd);
					String authDomPath = domainUser+"@"+temp_domain_name;
					Memberof memberof = new Memberof(subject);
					String dn;
					if(!StringUtils.isNull(domainAliasName))
						dn = memberof.findUserDN(authDomPath, encPwd, temp_domain_name, temp_portNum, temp_sslFlag,domainUser,domainAliasName);
					else
						dn = memberof.findUserDN(authDomPath, encPwd, temp_domain_name, temp_portNum, temp_sslFlag,domainUser);
					if(dn != null) {
						String user_dn = dn+","+getSearchBase(temp_domain_name);
						EgLdapUserVerification ldapauthntc = null;
						if(!StringUtils.isNull(domainAliasName))
						ldapauthntc = new EgLdapUserVerification(user_dn,temp_domain_name,userName,temp_portNum,encPwd,temp_sslFlag,domainAliasName);
						else
						ldapauthntc = new EgLdapUserVerification(user_dn,temp_domain_name,userName,temp_portNum,encPwd,temp_sslFlag);
						validUser = ldapauthntc.isUserAvailable();
						errorsList = new ArrayList(ldapauthntc.errorList);
					}
					else {
						errorsList = new ArrayList(memberof.errorResult);
					}
				}
				if(validUser) {
					rowsets.put("requestStatus", "success");
					columns.put("message1","User is available in the domain.");
					rowsets.put("result",columns);
					out.write(rowsets.toString());
					out.flush();
					out.close();
				}
				else {
					if(errorsList != null && errorsList.size() == 0) {
						errorsList.add("Others");
						errorsList.add("Invalid User");
					}
					ArrayList errorMessageArray = getErrorMessage(errorsList,connection);
					rowsets.put("requestStatus", "failed");
					JSONObject errors = new JSONObject();
					errors.put("type","domainError");
					errors.put("ERROR",errorMessageArray.get(0));
					errors.put("DESCRIPTION",errorMessageArray.get(1));
					errors.put("RESOLUTION",errorMessageArray.get(2));
					rowsets.put("errors",errors);
					out.write(rowsets.toString());
					out.flush();
					out.close();
				}
			}
			// AD LDAP List Code Start
			else if(operation != null && operation.equals("5")) {
			String authentication_mode = eg_authenticate.getValue(subject,"AuthenticationMode");
			if(authentication_mode == null || authentication_mode.equalsIgnoreCase("") || authentication_mode.length() == 0)
					authentication_mode = "Kerberos";
				//Kerberos
				if(authentication_mode != null && authentication_mode.equalsIgnoreCase("Kerberos")) {
						File ADConfFile = new File(EgInstallInfo.getInstallDir()+"/manager/config/egAD_"+domain_name.toUpperCase()+".ini");
						if(!ADConfFile.exists()) {
							authentication_mode = "ldap";
						}
					}

				ArrayList adGroupList = new ArrayList();
				Memberof memberof = new Memberof(subject);
				String searchBase = "";
				String portNumber = portNum;
				String domain_path  = domainUser+"@"+domain_name;
				String kerberoPath = domainUser+"@"+domain_name;
				String dn;
				if(!StringUtils.isNull(domainAliasName))
				dn = memberof.findUserDN(domain_path, domainPwd, domain_name, portNumber, sslFlag,domainUser,domainAliasName);
				else
				dn = memberof.findUserDN(domain_path, domainPwd, domain_name, portNumber, sslFlag,domainUser);
				if(dn != null) {
					searchBase = memberof.getSearchBase(domain_name);
					String user_dn = dn+","+searchBase;
					if(authentication_mode != null && authentication_mode.equalsIgnoreCase("Kerberos")) {
						if(!StringUtils.isNull(domainAliasName))
						adGroupList = memberof.getKrbADGroups(kerberoPath,domainPwd,domainAliasName, portNumber, sslFlag,domain_name);
						else
						adGroupList = memberof.getKrbADGroups(kerberoPath,domainPwd,domain_name, portNumber, sslFlag,domain_name);
					}
					else {
						if(!StringUtils.isNull(domainAliasName))
						adGroupList = memberof.getADGroups(user_dn, domainPwd, domainAliasName, portNumber, sslFlag,domain_name);
						else
						adGroupList = memberof.getADGroups(user_dn, domainPwd, domain_name, portNumber, sslFlag,domain_name);
					}
					// group names laid out three per row
					JSONArray domainArrArray = new JSONArray();
					if(adGroupList != null && adGroupList.size() > 0){
						int col = 0;
						JSONObject domainJSON=new JSONObject();
						for(int i=0;i<adGroupList.size();i++){
							String adgrpName =(String)adGroupList.get(i);
							if(adgrpName != null) {
								if(adgrpName.indexOf("<") != -1)
								adgrpName=StringUtils.replace(adgrpName,"<","&lt;");
							}
							if(adgrpName != null) {
								if(adgrpName.indexOf(">") != -1)
								adgrpName=StringUtils.replace(adgrpName,">","&gt;");
							}
							col++;
							if(col == 3) {
								domainJSON.put("col_"+col, adgrpName);
								domainArrArray.add(domainJSON);

								domainJSON=new JSONObject();
								col = 0;
							}
							else
								domainJSON.put("col_"+col, adgrpName);
						}
						if(col == 2){
							domainJSON.put("col_3", "");
							domainArrArray.add(domainJSON);
						}
						if(col == 1){
							domainJSON.put("col_2", "");
							domainJSON.put("col_3", "");
							domainArrArray.add(domainJSON);
						}
					}	
					rowsets.put("domainGroupArr",domainArrArray);
				}
				if(adGroupList != null && adGroupList.size() > 0) {
					rowsets.put("requestStatus", "success");
					out.write(rowsets.toString());
					out.flush();
					out.close();
					
				}
				else {
					ArrayList errorsList = new ArrayList(memberof.errorResult);
					ArrayList errorMessageArray = getErrorMessage(errorsList,connection);
					rowsets.put("requestStatus", "failed");
					JSONObject errors = new JSONObject();
					errors.put("type","domainError");
					errors.put("ERROR",errorMessageArray.get(0));
					errors.put("DESCRIPTION",errorMessageArray.get(1));
					errors.put("RESOLUTION",errorMessageArray.get(2));
					rowsets.put("errors",errors);
					out.write(rowsets.toString());
					out.flush();
					out.close();
				
				}
			}
			// AD LDAP List Code End
			else if(operation != null && operation.equals("4")) {
				int resultKerb = 0;
				boolean isMultiDomain = false;
				int domCount = 0;
				String[] subjects = eg_authenticate.getSubjects();
				// more than one root domain means a multi-domain setup
				for (int subIndex = 0; subIndex < subjects.length; subIndex++) {
					if (StringUtils.isNull(subjects[subIndex]) || !subjects[subIndex].equals("Domain_Alias")) {
					
					String temp_parent_domain_name = eg_authenticate.getValue(subjects[subIndex],"parent_domain_name");
					if (temp_parent_domain_name.equalsIgnoreCase("none")) {
						domCount++;
					}
					}
				}
				if(domCount > 1)
					isMultiDomain = true;
				String temp_parent = eg_authenticate.getValue(subject,"parent_domain_name");
				String parent = domain_name;
				String temp_autoDiscover = eg_authenticate.getValue(subject,"AutoDiscover");
				if(temp_parent != null && !temp_parent.equals("") && !temp_parent.equalsIgnoreCase("none")) {
						while(true) {
							parent = eg_authenticate.getValue(temp_parent,"domain_name");
							temp_autoDiscover = eg_authenticate.getValue(temp_parent,"AutoDiscover");
							temp_parent = eg_authenticate.getValue(temp_parent,"parent_domain_name");
							if(temp_parent != null && (temp_parent.equalsIgnoreCase("none") || temp_parent.length() == 0))
								break;
						}
				}
					
				//AuthenticationMode check

				if(authMode == null || authMode.equalsIgnoreCase("") || authMode.length() == 0)
					authMode = "Kerberos";
				//Kerberos
				if(authMode != null && authMode.equalsIgnoreCase("Kerberos")) {
						File ADConfFile = new File(EgInstallInfo.getInstallDir()+"/manager/config/egAD_"+parent+".ini");
						if(!ADConfFile.exists()) {
							authMode = "ldap";
						}
					}
				
				ArrayList errorsList = null;
				if(authMode != null && authMode.equalsIgnoreCase("Kerberos")) {
					if(isMultiDomain) {
						EgUserVerification userVerfi = new EgUserVerification();
						resultKerb=userVerfi.userLogin(parent,StringUtils.replace(userName,"@","_")+"@"+domain_name.toUpperCase(), secUserPassword);
						errorsList = new ArrayList(userVerfi.errorList);
					}
					else {
						KerberosAuthentication kerberatio = new KerberosAuthentication(EgInstallInfo.getInstallDir()+"/manager/config/egAD_"+parent+".ini");
						resultKerb=kerberatio.login(domain_name,StringUtils.replace(userName,"@","_")+"@"+domain_name.toUpperCase(), secUserPassword);
						if(resultKerb == -2) {
							resultKerb = -1;
						}
						errorsList = new ArrayList(kerberatio.errorList);
					}
				}
				else {
					boolean status = false;
					String auth_domain_name = domain_name;
					String auth_user_name = userName;
					String domainPass = secUserPassword;
					domainPass = EgCrypt.encrypt(domainPass);
					String ses_user = StringUtils.replace(auth_user_name,"@","_")+"@"+domain_name.toUpperCase();
						EgLdapUserVerification ldapauthtn = new EgLdapUserVerification(auth_domain_name);
						if(!StringUtils.isNull(domainAliasName))
						status = ldapauthtn.isValidUser(ses_user,auth_domain_name,portNum,domainPass,sslFlag,domainAliasName);
						else
						status = ldapauthtn.isValidUser(ses_user,auth_domain_name,portNum,domainPass,sslFlag);
						if(status) {
							resultKerb = 0;
							System.out.println("logged user is "+ses_user);
						}
						else {
							resultKerb = -1;
						}
						errorsList = new ArrayList(ldapauthtn.errorList);
					}

					if(resultKerb==0) {
					
						rowsets.put("requestStatus","success");
						columns.put("message1","User is able to login to the domain.");
						rowsets.put("result",columns);
						out.write(rowsets.toString());
						out.flush();
						out.close();
					
					}
					else {
					if(errorsList != null && errorsList.size() == 0) {
						errorsList.add("Others");
						errorsList.add("Invalid User");
					}

						ArrayList errorMessageArray = getErrorMessage(errorsList,connection);
						rowsets.put("requestStatus", "failed");
						JSONObject errors = new JSONObject();
						errors.put("type","domainError");
						errors.put("ERROR",errorMessageArray.get(0));
						errors.put("DESCRIPTION",errorMessageArray.get(1));
						errors.put("RESOLUTION",errorMessageArray.get(2));
						rowsets.put("errors",errors);
						out.write(rowsets.toString());
						out.flush();
						out.close();
					
					}
				
			}
			else if(operation != null && operation.equals("6")) {				
				Memberof memberof = new Memberof(subject);
				String portNumber = portNum;
				ArrayList siteList = new ArrayList();
				String domain_path  = domainUser+"@"+domain_name;
				if(!StringUtils.isNull(domainAliasName))
				siteList = memberof.discoverADSites(domain_path, domainPwd,domainAliasName, portNumber, sslFlag);
				else
				siteList = memberof.discoverADSites(domain_path, domainPwd,domain_name, portNumber, sslFlag);
				ArrayList errorResult = new ArrayList(memberof.errorResult);
				if(siteList.size() != 0 && errorResult.size() <= 0){
					JSONArray array = new JSONArray();
					for(int i=0; i < siteList.size(); i++) {
						JSONObject json = new JSONObject();
						String name = (String)siteList.get(i);
						json.put("displayField", name);
						json.put("valueField", name);
						array.add(json);
					}
					rowsets.put("requestStatus", "success");
					rowsets.put("sites", array);
					out.write(rowsets.toString());
					out.flush();
					out.close();
				}
				else {
					ArrayList errorMessageArray = getErrorMessage(errorResult,connection);
					rowsets.put("requestStatus", "failed");
					JSONObject errors = new JSONObject();
					errors.put("type","domainError");
					errors.put("ERROR",errorMessageArray.get(0));
					errors.put("DESCRIPTION",errorMessageArray.get(1));
					errors.put("RESOLUTION",errorMessageArray.get(2));
					rowsets.put("errors",errors);
					out.write(rowsets.toString());
					out.flush();
					out.close();
				}
			}
			else if(operation != null && operation.equals("7")) {
			
				String siteName = req.getParameter("siteName");
				if(siteName == null )
					siteName = "";
				
				Memberof memberof = new Memberof();
				ArrayList hostNameList = new ArrayList();
				String domain_path  = domainUser+"@"+domain_name;
				hostNameList = memberof.getDomainControllerServers(siteName,domain_name);
				ArrayList errorResult = new ArrayList(memberof.errorResult);
				if(hostNameList.size() != 0 && errorResult.size() <= 0){
					// order the servers by IP address
					Collections.sort(hostNameList,new Comparator() {     
						public int compare(Object o1,Object o2) {
							IPComparator host = new IPComparator();
							ArrayList arrOuter = (ArrayList)o1;
							ArrayList arrInner = (ArrayList)o2;
							int val = host.compare(arrOuter.get(1),arrInner.get(1));
							return val;
						}
					});
					JSONArray array = getResultsAsJSONFormat(hostNameList,domain_name,siteName);
					rowsets.put("requestStatus", "success");
					rowsets.put("serverIPs", array);
					out.write(rowsets.toString());
					out.flush();
					out.close();
				}

				else {
					ArrayList errorMessageArray = getErrorMessage(errorResult,connection);
					rowsets.put("requestStatus", "failed");
					JSONObject errors = new JSONObject();
					errors.put("type","domainError");
					errors.put("ERROR",errorMessageArray.get(0));
					errors.put("DESCRIPTION",errorMessageArray.get(1));
					errors.put("RESOLUTION",errorMessageArray.get(2));
					rowsets.put("errors",errors);
					out.write(rowsets.toString());
					out.flush();
					out.close();
				}
			}
			else if(operation != null && operation.equals("8")) {
				String ip = req.getParameter("ip");
				String port = req.getParameter("port");
				if(ip == null)
					ip = "";
				Memberof memberof = new Memberof();
				boolean status = memberof.isPortOpened(ip,port);
				if(!status) {
					rowsets.put("requestStatus", "failed");
					rowsets.put("message","Port "+port+" is not opened for "+ip);
					out.write(rowsets.toString());
					out.flush();
					out.close();
				}
				else {
					rowsets.put("requestStatus", "success");
					rowsets.put("message","Bind successful for port "+port+" on "+ip);
					out.write(rowsets.toString());
					out.flush();
					out.close();
				}
			}
			else if(operation != null && operation.equals("9")) {
				String ip = req.getParameter("ip");
				if(ip == null)
					ip = "";
				Memberof memberof = new Memberof();
				boolean status = memberof.getReverseDNSRecords(ip);
				if(!status) {
					rowsets.put("requestStatus", "failed");
					rowsets.put("message","Reverse Lookup does not work for "+ip);
					out.write(rowsets.toString());
					out.flush();
					out.close();
				}
				else {
					rowsets.put("requestStatus", "success");
					rowsets.put("message","Reverse Lookup successful for "+ip);
					out.write(rowsets.toString());
					out.flush();
					out.close();
				}
			}
		}
		else{
			res.reset();
			res.sendError(HttpServletResponse.SC_FORBIDDEN);
		}
    }
    public JSONArray getResultsAsJSONFormat(ArrayList hostNameList, String domain_name,String siteName){
		JSONArray domainArrArray = new JSONArray();
		for(int i=0;i<hostNameList.size();i++)
		{
			JSONObject domainJSON=new JSONObject();
			ArrayList arr =(ArrayList)hostNameList.get(i);
			if(arr != null && arr.size() != 0) {
				domainJSON.put("ipaddress", arr.get(1));
				domainJSON.put("hostName", arr.get(0));
				domainJSON.put("port","389");
				domainArrArray.add(domainJSON);
			}
		}
		return domainArrArray;
    }

	public String getResultsAsHTMLFormat(ArrayList hostNameList, String domain_name,String siteName) {
		StringBuffer html = new StringBuffer();
		html.append("<table align=\"center\" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\" border=\"0\">");
		html.append("<tr>");
		if(hostNameList != null && hostNameList.size() > 1) {
			html.append("<td>&nbsp;Following IP addresses found for site <b>"+siteName+"</b> in domain <b>"+domain_name+"</b>");
		}
		else {
			html.append("<td>&nbsp;Following IP address found for site <b>"+siteName+"</b> in domain <b>"+domain_name+"</b>");
		}
		html.append("</td>");
		html.append("</tr>");
		html.append("<tr>");
		html.append("<td>&nbsp;</td>");
		html.append("</tr>");
		html.append("<tr>");
		html.append("<td>");
		html.append("<table align=\"center\" width=\"100%\" cellspacing=\"0\" cellpadding=\"4\" border=\"0\" class=\"tableborder_ad2\">");
		html.append("<tr>");
		html.append("<td class=\"eg_75bold tdborder_ad2\" wrap>IP Address</td>");
		html.append("<td class=\"eg_75bold tdborder_ad2\" wrap>Host Name</td>");
		html.append("<td class=\"eg_75bold tdborder_ad2\" wrap>Ports</td>");
		html.append("<td class=\"eg_75bold tdborder_ad2\" wrap>Actions</td>");
		html.append("</tr>");
		for(int i=0;i<hostNameList.size();i++)
		{
			ArrayList arr =(ArrayList )hostNameList.get(i);
			if(arr != null && arr.size() != 0) {
			html.append("<tr>");
			html.append("<td class=\"eg_75bold tdborder_ad\" wrap>"+arr.get(1)+"</td>");
			html.append("<td class=\"eg_75bold tdborder_ad\" wrap>"+arr.get(0)+"</td>");
			html.append("<td class=\"eg_75bold tdborder_ad\" wrap>"+getSelectBox((String)arr.get(1))+"</td>");
			html.append("<td class=\"eg_75bold tdborder_ad\" wrap><input type=\"button\" name='"+arr.get(1).toString()+"' value='Bind' style=\"width:80px;\" class=\"eg_darkbutton\" onClick=\"javascript:getDnsInfo('"+arr.get(1).toString()+"')\">");
			html.append("&nbsp;<input type=\"button\" name='"+arr.get(1).toString()+"' value='Reverse Lookup' style=\"width:120px;\" class=\"eg_darkbutton\" onClick=\"javascript:getReverseDnsInfo('"+arr.get(1).toString()+"')\">");
			html.append("</td>");
			html.append("</tr>");
			}
		}
		html.append("</tr>");
		html.append("</table>");
		html.append("</td>");
		html.append("</tr>");
		html.append("</table>");
		return html.toString();
	}
	public String getSelectBox(String ip) {
		String select = "";
		select += "<select name='"+ip+"'"+" id='"+ip+"' width=250 style=\"width:95px\">";
		select += "<option value=\"389\" >389</option>";
		select += "<option value=\"636\" >636 - SSL</option>";
		select += "<option value=\"3268\" >3268</option>";
		select += "<option value=\"3269\" >3269 - SSL</option>";
		select += "<option value=\"88\" >88</option>";
		select += "</select>";
		return select;
	}
	public String getSubject(String domainName){
		IniFile eg_authenticate=new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_authenticate.ini");
		String subject="";
		
		String Subjects[]=eg_authenticate.getSubjects();
		if (Subjects!=null && Subjects.length>0){
			for(int m=0;m<Subjects.length;m++){
				String tempDomainName=eg_authenticate.getValue(Subjects[m],"domain_name");
				if (tempDomainName!=null){
					if(domainName.equalsIgnoreCase(tempDomainName)){
						subject=Subjects[m];
						break;
					}
				}
			}
		}else{
			return (subject);
		
		}
		return (subject);
	}
	

	public ArrayList getErrorMessage(ArrayList errorsList,HttpSession connection) {
		if(connection != null)
			connection.setAttribute("domainError",errorsList);
		String error_message = "";
		String res_msg = "";
		String kdcException = "";
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_errors.ini");
		String errorCode = "";
		String prefix="ERR_";
		String overRideKey="";
		ArrayList returnList = new ArrayList();
		if(errorsList.contains("EXCEPTION"))
		{
				Exception ed = (Exception)errorsList.get(errorsList.indexOf("EXCEPTION")+1);
				String mainException=ed.toString();
				if(mainException.startsWith("javax.naming.AuthenticationException")) {
					String ex = ed.getMessage();
					String ex_token = "";
					StringTokenizer key=new StringTokenizer(ex,",");
					while(key.hasMoreTokens()) {
						ex_token = key.nextToken();
						if(ex_token.startsWith(" data "))
							errorCode = ex_token.substring(ex_token.indexOf(" ",1)+1);
					}
					if(errorCode.length() == 0)
						errorCode = "E999";
				}
				else if(mainException.startsWith("javax.naming.NoPermissionException"))
					errorCode = "50";
				else if(mainException.startsWith("javax.naming.CommunicationException"))
				{
					if(mainException.indexOf("SSLHandshakeException")>-1 || mainException.indexOf("ValidatorException")>-1 || mainException.indexOf("SunCertPathBuilderException")>-1)
					{
					errorCode="E010";
					}
					else
					errorCode = "2";
					
				}
				else if(mainException.startsWith("javax.naming.ServiceUnavailableException"))
					errorCode = "51";
				else if(mainException.startsWith("java.net.UnknownHostException"))
					errorCode = "E001";
				else if(mainException.startsWith("javax.naming.NamingException"))
					errorCode = "E999";
				else
					errorCode = "E999";
		}
		else if(errorsList.contains("KERBEROS"))
		{
				String ex_msg = (String)errorsList.get(errorsList.indexOf("KERBEROS")+1);
				if(ex_msg.startsWith("javax.naming.AuthenticationException")) {
					String ex_token = "";
					StringTokenizer key=new StringTokenizer(ex_msg,",");
					while(key.hasMoreTokens()) {
						ex_token = key.nextToken();
						if(ex_token.startsWith(" data "))
							errorCode = ex_token.substring(ex_token.indexOf(" ",1)+1);
						if(errorCode.length() == 0)
							errorCode = "E999";
					}
				}
				else if(ex_msg.startsWith("javax.net.ssl.SSLHandshakeException"))
					errorCode = "E010";

				else if(ex_msg.startsWith("Receive timed out"))
					errorCode = "E011";
				else if(ex_msg.startsWith("Cannot get kdc for realm")) {
					errorCode = "E015";
					kdcException = ex_msg;
				}
				else if(ex_msg.startsWith("PRE_EXCEPTION")) {
					Exception mainExdata = (Exception)errorsList.get(errorsList.indexOf("PRE_EXCEPTION")+1);
					String mainException=mainExdata.toString();
					if(mainException.startsWith("javax.naming.AuthenticationException")) {
						String ex_token = "";
						StringTokenizer key=new StringTokenizer(mainException,",");
						while(key.hasMoreTokens()) {
							ex_token = key.nextToken();
							if(ex_token.startsWith(" data "))
								errorCode = ex_token.substring(ex_token.indexOf(" ",1)+1);
						}
						if(errorCode.length() == 0)
							errorCode = "E999";
					}
					else if(mainException.startsWith("javax.naming.NoPermissionException"))
						errorCode = "50";
					else if(mainException.startsWith("javax.naming.CommunicationException"))
					{
						if(mainException.indexOf("SSLHandshakeException")>-1 || mainException.indexOf("ValidatorException")>-1 || mainException.indexOf("SunCertPathBuilderException")>-1)
						{
						errorCode="E010";
						}
						else
						errorCode = "2";
						
					}
					else if(mainException.startsWith("javax.naming.ServiceUnavailableException"))
						errorCode = "51";
					else if(mainException.startsWith("java.net.UnknownHostException"))
						errorCode = "E001";
					else if(mainException.startsWith("javax.naming.NamingException"))
						errorCode = "E999";
					else
						errorCode = "E999";
				}
				else if(ex_msg.startsWith("Clients credentials have been revoked"))
					errorCode = "E012";
				else if(ex_msg.startsWith("Server not found in Kerberos database"))
					errorCode = "E013";
				else if(ex_msg.startsWith("Password has expired - change password to reset"))
					errorCode = "532";
				else if(ex_msg.startsWith("KDC has no support for encryption type"))
					errorCode = "E014";
				else if(ex_msg.startsWith("Clock skew too great"))
					errorCode = "E004";
        		else if(ex_msg.startsWith("Identifier"))
					errorCode = "E006";
				else if(ex_msg.startsWith("Client not found in Kerberos database"))
					errorCode = "E007";
				else if(ex_msg.startsWith("Pre-authentication"))
					errorCode = "E005";
				else if(errorsList.contains("USER_EXCEPTION"))
					errorCode = "525";
				else if(ex_msg.startsWith("javax.naming.CommunicationException"))
				{
					if(ex_msg.indexOf("SSLHandshakeException")>-1 || ex_msg.indexOf("ValidatorException")>-1 || ex_msg.indexOf("SunCertPathBuilderException")>-1)
					{
					errorCode="E010";
					}
					else
					errorCode = "2";
					
				}
				else if(ex_msg.startsWith("Invalid User"))
					errorCode = "E008";
				else
					errorCode = "E999";
		}
		else if(errorsList.contains("Others")) {
				String temp_message = (String)errorsList.get(errorsList.indexOf("Others")+1);
				if(temp_message.startsWith("Invalid User")) {
					errorCode = "E008";
				}
				else {
					errorCode = "E999";
				}
		}
		else if(errorsList.contains("SocketException"))
			errorCode = "E001";
		else if(errorsList.contains("USER_EXCEPTION"))
			errorCode = "525";
		else if(errorsList.contains("ConnectException"))
			errorCode = "E001";
		else
			errorCode = "E999";

		overRideKey=prefix+errorCode;
		overRideKey=overRideKey.trim();
		error_message=iniFile.getValue("AD_ERRORS",overRideKey);
		
		res_msg = iniFile.getValue("LDAP_ERROR_DESCRIPTIONS",overRideKey);
		if(kdcException != null && kdcException.startsWith("Cannot get kdc for realm")) {
			res_msg = kdcException;
		}		
		returnList.add(error_message);
		returnList.add(res_msg);

		res_msg = iniFile.getValue("LDAP_RESOLUTION",overRideKey);
		returnList.add(res_msg);

		return returnList;
	}

    public String getSearchBase(String domain) {
		String dc = "DC=";
		StringTokenizer st = new StringTokenizer(domain,".");
		String baseDn = dc+st.nextToken();
		while(st.hasMoreTokens()) {
			baseDn += ",DC="+st.nextToken();
		}
		return baseDn;
	}
    public void destroy(){
    	super.destroy();
    }
public static ArrayList egTokenizer(String sMainString, String STokenizer) {
        if(sMainString == null || sMainString.length() == 0)
            return null;

        ArrayList vList = new ArrayList();
        int start = 0;
        int tempDelimit = 0;
        int newStart = 0;
        tempDelimit = STokenizer.length();
        start = sMainString.indexOf(STokenizer);

        while (start >= 0) {
            vList.add(sMainString.substring(newStart, start));
            newStart = start + tempDelimit;
            start = sMainString.indexOf(STokenizer, newStart);

        }
        vList.add(sMainString.substring(newStart));
		return vList;
    }
	public static final boolean isNull(String str) {

		if(str == null)
			return(true);

		str = str.trim();
		if(str.equals("") || str.equals("null") || str.equals("NULL"))
			return(true);
		else
			return(false);
	}
}
