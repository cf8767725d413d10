package com.zenrero.admin;

import com.eg.EgCrypt;
import com.eg.EgDbAdapterTypeUI;
import com.eg.EgDiscInfo;
import com.eg.EgInstallInfo;
import com.eg.EgLdapUserVerification;
import com.eg.EgMappingInfo;
import com.eg.EgUserVerification;
import com.eg.EgUuidInfo;
import com.eg.GroupSerialization;
import com.eg.IniFile;
import com.eg.KerberosAuthentication;
import com.eg.Memberof;
import com.zenrero.EgUserRole;
import com.zenrero.User;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterUI;

import java.io.File;
import java.sql.ResultSet;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddUserValidator {
	
	private Hashtable params;
	private String userLanguage;
	private Pattern pattern;
	private Matcher matcher;
	EgMappingInfo mappingInfo;
	private static final String EMAIL_PATTERN = 
			"^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"; 
	
	public  AddUserValidator() {
		userLanguage="";
	}
	
	public AddUserValidator(String userLanguage) {
		super();
		this.userLanguage = userLanguage;
		mappingInfo = new EgMappingInfo(userLanguage);
	}

	public String validateAddUser(String action,Hashtable params) {
		
		EgDiscInfo engDiscInfo = new EgDiscInfo("manager");	
		IniFile iniFile  = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");
		IniFile groupIniFile  = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_group.ini");
		IniFile topologyIniFile  = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_topology.ini");

		String retVal ="true";
		String userRole=  (String) params.get("userrole");
		String userId=(String)params.get("userid");
		String alarmBy=(String)params.get("alarmsbymail");
		String expiryDate= (String) params.get("expirydate");
		boolean validAdd= true;
		boolean validCC= true;
		boolean validBCC= true;
		boolean validMobileNo=true;
		boolean isDomainUser = false;
		// domain users (domain/user) carry no password of their own
		if (userId != null){
			if (userId.indexOf("/") > -1){
				params.put("password", "NONE");
				isDomainUser = true;
			}
		}
		
		String password = (String)params.get("password");

			if (action.equals("Add") || action.equals("Modify")){		
			
				if (action.equals("Add") || action.equals("Modify")) {
					if (!params.containsKey("userid")) {return "eG_CLI_Err_0261";}
					else if(userId == null || userId.equalsIgnoreCase("null"))
						return "eG_CLI_Err_0407";
					else if( userId.indexOf("..")!= -1)
						return "eG_CLI_Err_0408";
					else {
						String text = "=\"\\:*?<>|,[];+%#&()";
						for(int i =0; i < userId.length() ; i++) {
							if (text.indexOf(userId.charAt(i)) > -1)
								return "eG_CLI_Err_0409";
						}
					}
				}
				if (action.equals("Add")){
					if (!params.containsKey("userrole")) {return "eG_CLI_Err_0260";}
					if (!params.containsKey("password")) {return "eG_CLI_Err_0262";}
					if (!params.containsKey("expirydate")) {return "eG_CLI_Err_0263";}
				}
				if (params.containsKey("expirydate")) {
					if (!isValidDate(expiryDate)) {return "eG_CLI_Err_0273";}
				}
				if (params.containsKey("password")) {
					if(password.equalsIgnoreCase(userId)) {
						return "eG_CLI_Err_0389";
					} else if (password.length()<=3) {
						return "eG_CLI_Err_0267";
					} else if(!pwdHistoryCheck(userId,password)) {
						return "eG_CLI_Err_0352";
					}else if ((!isDomainUser) && (!pwdComplexityCheck(password))) {
						return "eG_CLI_Err_0353";
					}
				}
				if (params.containsKey("alarmsbymail")){
					ArrayList list = new ArrayList();
					StringTokenizer tokens;
					if (alarmBy.indexOf(",") != -1){
						tokens = new StringTokenizer(alarmBy,",");
						while ( tokens.hasMoreTokens()){
							String alarm = tokens.nextToken();
							list.add(alarm);
							if(!alarm.equalsIgnoreCase("critical") && !alarm.equalsIgnoreCase("major") && !alarm.equalsIgnoreCase("minor"))
								return "eG_CLI_Err_0264";
						}
					}
					else if (!alarmBy.equalsIgnoreCase("critical") && !alarmBy.equalsIgnoreCase("major") && !alarmBy.equalsIgnoreCase("minor") && !alarmBy.equalsIgnoreCase("all")) {
						return "eG_CLI_Err_0264";
					}
					if (!params.containsKey("to")) {return "eG_CLI_Err_0269";}

				}
				if (params.containsKey("userid")){							
					ArrayList tempList = new ArrayList();
					String tempUser = checkUserAlreadyExist(userId);
					ArrayList userList = StringUtils.egTokenizer(tempUser,"|hash|");
					
					for (int i=0; i<userList.size(); i++){ 
						String tempValue = (String)userList.get(i);
						if (!tempList.contains(tempValue.toLowerCase())) 
							tempList.add(tempValue.toLowerCase());	
					}
					String domainUser = "";
					if (action.equals("Add")){
						
						if (isDomainUser) {
							String userCheck = checkDomainUser(userId);
							if (!userCheck.equalsIgnoreCase("true"))
								return userCheck;
							domainUser = userId;
							userId =  userId.substring(userId.lastIndexOf("/")+1);
						}
						if (tempList.contains(userId.toLowerCase()) || tempList.contains(domainUser.toLowerCase()))
							return "eG_CLI_Err_0268";
						if (params.containsKey("org")) {
							EgUuidInfo uuidInfo = new EgUuidInfo();
							String org = (String)params.get("org");
							String uuid = "";
							if (uuidInfo.isSuperOrg(org)) {
								uuid = org;
							} else {
								uuid = uuidInfo.getSuperOU(org);
							}
							if (uuid !=null && !uuid.equalsIgnoreCase("egenterprise") && !userId.matches("^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$") )
								return "eG_CLI_Err_0406";
						}
					}
					if (action.equals("Modify")){
						ArrayList list = checkUsersConfigured();
						if(list.size()==0)
							return "eG_CLI_Err_0279";
						if (!tempList.contains(userId.toLowerCase()))
							return "eG_CLI_Err_0277";
					}
				}
				if (params.containsKey("userrole")){					
					Object obj = EgUserRole.getRoleObject( userRole);
					if (obj == null) {return "eG_CLI_Err_0266";}			
				}
				SimpleDateFormat sd = new SimpleDateFormat("MM/dd/yyyy");
				Date currentDate = new Date ();
				Date dateobj = null;
				if (expiryDate !=null){
					try{
						dateobj = new SimpleDateFormat ("MM/dd/yyyy").parse (expiryDate);
						if ((dateobj.compareTo(currentDate))==0){
							return "eG_CLI_Err_0265";
						}
						else if  ((dateobj.compareTo(currentDate))<0){							
							return "eG_CLI_Err_0265";
						}

					}catch (ParseException e) {
						e.printStackTrace();
					}
				}

				String emailIDList = (String) params.get("to");
				if (params.containsKey("to")){
					if (!params.containsKey("alarmsbymail")){return "eG_CLI_Err_0274";}
					StringTokenizer sepMailID ;
					if (emailIDList.indexOf(",") != -1){
						sepMailID = new StringTokenizer(emailIDList,",");
						while (sepMailID.hasMoreTokens()){
							String sep = sepMailID.nextToken();
							if (sep.indexOf("@")!=-1)
								validAdd= mailIDValidation(sep);
							else
								validMobileNo = isMobileNo (sep);						
						}					
					}
					else {
						if (emailIDList.indexOf("@") != -1)
							validAdd = mailIDValidation(emailIDList);				
						else
							validMobileNo = isMobileNo(emailIDList);							
					}
					if (!validAdd){return "eG_CLI_Err_0269";}
					if (!validMobileNo){return "eG_CLI_Err_0276";}
				}
				emailIDList = (String) params.get("cc");
				String bccMailIDList = (String) params.get("bcc");
				if (params.containsKey("cc")){
					if (emailIDList != null && !(emailIDList.equals("null")))
					{
						if (action.equals("Add")){
							if (!params.containsKey("alarmsbymail")){return "eG_CLI_Err_0274";}
						}
						StringTokenizer sepMailID ;
						if (emailIDList.indexOf(",") != -1){
							sepMailID = new StringTokenizer(emailIDList,",");
							while (sepMailID.hasMoreTokens()){
								String sep = sepMailID.nextToken();
								if (sep.indexOf("@")!=-1)
									validCC= mailIDValidation(sep);
								else
									validMobileNo = isMobileNo (sep);
							}					
						}
						else {
							if (emailIDList.indexOf("@") != -1)
								validCC = mailIDValidation(emailIDList);
							else
								validMobileNo = isMobileNo(emailIDList);
						}
						if (!validCC){return "eG_CLI_Err_0270";}
						if (!validMobileNo){return "eG_CLI_Err_0276";}
					}		

				}
				if (params.containsKey("bcc")){
					if (bccMailIDList != null && !(bccMailIDList.equals("null"))){
						if (action.equals("Add")){
							if (!params.containsKey("alarmsbymail")){return "eG_CLI_Err_0274";}
						}
						StringTokenizer sepMailID ;
						if (bccMailIDList.indexOf(",") != -1){
							sepMailID = new StringTokenizer(bccMailIDList,",");
							while (sepMailID.hasMoreTokens()){
								String sep = sepMailID.nextToken();
								if (sep.indexOf("@")!=-1)
									validBCC= mailIDValidation(sep);
								else
									validMobileNo = isMobileNo (sep);						
							}					
						}
						else {
							if (bccMailIDList.indexOf("@") != -1)
								validBCC = mailIDValidation(bccMailIDList);			
							else
								validMobileNo = isMobileNo(bccMailIDList);												
						}
						if (!validBCC){return "eG_CLI_Err_0271";}
						if (!validMobileNo){return "eG_CLI_Err_0276";}
					}		

				}
			}
			if (action.equals("Delete")){
				String userNameList = (String)params.get("userid");
				StringTokenizer st = new StringTokenizer(userNameList,",");
				ArrayList userList = new ArrayList();
				ArrayList userTempList = new ArrayList();
				ArrayList list = checkUsersConfigured();				
				while (st.hasMoreTokens()){
					userList.add(st.nextToken().toLowerCase());
				}
				for (int i=0; i<list.size(); i++){ 
					String tempValue = (String)list.get(i);
					if (!userTempList.contains(tempValue.toLowerCase()))
						userTempList.add(tempValue.toLowerCase());	
				}
				userList.removeAll(userTempList);
				if((list == null) || (list.size()==0)){return "eG_CLI_Err_0279";}
				if (userList != null && userList.size() > 0)
					return "eG_CLI_Err_0280";
			}		
			if (action.equals("UserAssociateElement") || action.equals("UserDissociateElement")){
				if (!params.containsKey("userid")){return "eG_CLI_Err_0261";}
				if (!params.containsKey("elementtype")){return "eG_CLI_Err_0365";}
				if (!params.containsKey("elements")){return "eG_CLI_Err_0367";}
				
				String elementType = (String)params.get("elementtype");
				String elements = (String)params.get("elements");
				ArrayList ElementList = new ArrayList();
				ElementList.add("zone");
				ElementList.add("segment");
				if(!ElementList.contains(elementType))
					return "eG_CLI_Err_0366";
				if (params.containsKey("userid")){
					if (!isUserAlreadyExist(userId))
						return "eG_CLI_Err_0277";
				}
				StringTokenizer st = new StringTokenizer(elements,",");
				ArrayList list = new ArrayList();
				while (st.hasMoreTokens()){
					list.add(st.nextToken());
				}
				ArrayList copyElementList = new ArrayList(list);
				if (elementType.equalsIgnoreCase("zone")){
					String str[] = groupIniFile.getVariables("LIST_OF_ZONES");
					list.removeAll(Arrays.asList(str));
					if (!list.isEmpty())
						return "eG_CLI_Err_0368";
				}
				else if (elementType.equalsIgnoreCase("segment")){
					String str[] = topologyIniFile.getVariables("TOPOLOGY_SEGMENTS");
					copyElementList.retainAll(Arrays.asList(str));
					if (!copyElementList.isEmpty())
						list.removeAll(copyElementList);							
					
					if(!list.isEmpty())
						return "eG_CLI_Err_0368";
				}
			}			
			if (action.equals("UserAssociateComponent")){
				String components = "";
				String componentType = (String)params.get("componenttype");
				if (componentType != null && componentType.equalsIgnoreCase("zone"))
					return retVal;
				String autoAssociateType = (String)params.get("autoassociatetype");
				if (!params.containsKey("userid")){return "eG_CLI_Err_0261";}
				if (!params.containsKey("componenttype")){return "eG_CLI_0141";}
				String componentTypeDesc = mappingInfo.getReverseComponentTypeDescription(componentType);
				boolean validateComponentType = engDiscInfo.isServerTypeAvailable(componentTypeDesc);
				
				if (params.containsKey("userid")){
					if (!isUserAlreadyExist(userId))
						return "eG_CLI_Err_0277";
				}
				if (params.containsKey("componenttype")){
					if (!validateComponentType)
						return "eG_CLI_0143";
				}
				if (params.containsKey("componenttype")){
					if (!(params.containsKey("components")) && (!(params.containsKey("autoassociatetype"))))
						return "eG_CLI_Err_0288";
				}
				if (params.containsKey("autoassociatetype")){
					if ( autoAssociateType.equalsIgnoreCase("no") ){
						if (!(params.containsKey("components")))
							return "eG_CLI_Err_0289";
					}
				}

				
				if (params.containsKey("components")){
					components = (String)params.get("components");
					if (!components.equalsIgnoreCase("all")){
					StringTokenizer st = new StringTokenizer(components,",");
					while (st.hasMoreTokens()){
						components = st.nextToken();
						if(!Arrays.asList(iniFile.getVariables("NOPORT_SERVERS")).contains(componentTypeDesc)){							
							if (components.indexOf(":") == -1)
								return "eG_CLI_Err_0282";
						}
						if(components.indexOf(":") == -1)
							components = components + ":NULL";
						if(componentTypeDesc.equals("Oracle_server")){
							int tokenCount = new StringTokenizer(components,":").countTokens();
							if(tokenCount < 3)
								return "eG_CLI_Err_0283";
						}
						
						boolean componentExist = engDiscInfo.isComponentExist(componentTypeDesc, components);
						if (!componentExist)
							return "eG_CLI_Err_0284";	
					}
					}
					if (components.equalsIgnoreCase("all")){
						String componentLists[] = engDiscInfo.getAllServersOfType(componentTypeDesc);
						if (componentLists == null || componentLists.length == 0)
							return "eG_CLI_0031";
					}
				}	
			}
			
		return retVal;
			
	}
	public  String checkDomainUser(String userId) {
		String fileName = "eg_authenticate.ini";
		String installDir = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniFile = new IniFile (installDir + fileName);
        String userFlag = "true";
        int isDomainUser = -1;
        boolean userValidated = false;
        String pwd = null;
        String userName= "";
		String domainName = "";
		String groupUser = "";
		String domainuserType ="";
		String  UD1= "";
		String userDoman;
		boolean ldapUserValidated = false;
		// expected forms: domain/user or domain/Grp/user
		StringTokenizer st1 = new StringTokenizer(userId,"/");
		int n = st1.countTokens();
		userDoman = st1.nextToken();
		if (n==2){
			userName = st1.nextToken();
			domainuserType = "domainUser";
		}else if(n==3){
			groupUser = st1.nextToken();
			if( groupUser ==null ||  !groupUser.equals("Grp"))
				return "eG_CLI_Err_0424";
			groupUser = st1.nextToken();
			domainuserType = "domainGroupUser";
		}
		else if (n>3){
			return "eG_CLI_Err_0424";
		}
		String domainNames[] = iniFile.getSubjects();
			
		List listOfDomains =	Arrays.asList(domainNames);
		if ((domainNames != null || domainNames.length > 0)&&(!listOfDomains.contains(userDoman))) {
			return "eG_CLI_Err_0422";
		}
		int rootDomCount = 0;
		int singleRootDomain = 0;
		for(int i = 0 ; i < domainNames.length; i++){
			if((!StringUtils.isNull(domainNames[i])) && domainNames[i].equals("Domain_Alias"))continue;
			String parentDOmainName = iniFile.getValue(domainNames[i],"parent_domain_name");
			if (parentDOmainName.equalsIgnoreCase("none"))
				rootDomCount++;		
		}	
		if (rootDomCount > 1)
			singleRootDomain =1;
		else
			singleRootDomain =0;
		if (domainuserType != null && domainuserType.equalsIgnoreCase("domainUser")){
		if (userName != null && !(userName.equals("null")) && userName.length() > 0){
			String parentDOmainName = iniFile.getValue(userDoman,"parent_domain_name");
			String authenticatMode = iniFile.getValue(userDoman, "AuthenticationMode");
			String domainNameTemp = iniFile.getValue(userDoman, "domain_name");
			String loginUser = iniFile.getValue(userDoman, "user");
			String savePwd = iniFile.getValue(userDoman, "SavePassword");
			if(savePwd== null || savePwd.equalsIgnoreCase("") || savePwd.length() == 0) {
				savePwd = "Yes";
			}
			String autoDiscover = iniFile.getValue(userDoman,"AutoDiscover");
			String domainNameTemp1 =  domainNameTemp.trim();
			String orginalDomainName = domainNameTemp1;
			
			if ((authenticatMode == null) || (authenticatMode.equalsIgnoreCase("")) || (authenticatMode.length() == 0))
				authenticatMode = "Kerberos";
			if(authenticatMode != null && authenticatMode.equalsIgnoreCase("Kerberos")) {
				String kfile = new String(EgInstallInfo.getInstallDir()+"/manager/config/egAD_"+ orginalDomainName+".ini");
				File f = new File (kfile);
				if (!f.exists()){
					authenticatMode = "ldap";
				}
			}
			
			if(savePwd.equalsIgnoreCase("true") || savePwd.equalsIgnoreCase("yes")) {
				pwd = iniFile.getValue(userDoman, "password");
			}
			// walk up to the root domain
			if( parentDOmainName != null && !(parentDOmainName.equalsIgnoreCase("none"))){
				do{
					orginalDomainName = iniFile.getValue(parentDOmainName,"domain_name");
					parentDOmainName = iniFile.getValue(parentDOmainName, "parent_domain_name");
				}
				while(!(parentDOmainName != null && (parentDOmainName.equalsIgnoreCase("none")  || (parentDOmainName.length() == 0))));	
			}	
			if(authenticatMode != null && authenticatMode.equalsIgnoreCase("Kerberos")) {
				KerberosAuthentication krbauth = new KerberosAuthentication(EgInstallInfo.getInstallDir()+"/manager/config/egAD_"+orginalDomainName+".ini" ,orginalDomainName);
				StringTokenizer st = new StringTokenizer(domainNameTemp1,".");
				int nTokens = st.countTokens();
				for (int st_index = 0; st_index< nTokens;st_index++){
					String st_token = st.nextToken();
					if((st_index == 0) || (UD1.equals("") ==true))
						UD1 = "DC="+ st_token;
					else
						UD1=UD1 + ",DC="+ st_token;
				}
				
				if (singleRootDomain != 0) {					
					EgUserVerification eg = new EgUserVerification();
					isDomainUser = eg.userValidate(orginalDomainName,orginalDomainName,loginUser,EgCrypt.decrypt(pwd),userName,UD1 );
				}
				else{
					isDomainUser = krbauth.CheckUserAvailable(domainNameTemp1,loginUser,EgCrypt.decrypt(pwd),userName,UD1);
				}
				if (isDomainUser == 0)	
					userValidated = true;
			}
			else{
				String  parent_domain_name = iniFile.getValue(userDoman, "parent_domain_name");
				String domainName1 = iniFile.getValue(userDoman, "domain_name");
				String loginUser1 = iniFile.getValue(userDoman, "user");
				String savePwd1 = iniFile.getValue(userDoman, "SavePassword");
				if (savePwd1 == null || savePwd1.equalsIgnoreCase("") || savePwd1.length() == 0) {
					savePwd1 = "Yes";
				}
				if (savePwd1.equalsIgnoreCase("true") || savePwd1.equalsIgnoreCase("yes")) {
					pwd = iniFile.getValue(userDoman, "password");
				}
				
			
			domainName1 = domainName1.trim();
			String dnList = iniFile.getValue("Domain_Alias", domainName1);
			String port_no = iniFile.getValue(userDoman, "port_no");
			String isSSL = iniFile.getValue(userDoman, "isSSL");
			String autoDiscover1 = iniFile.getValue(userDoman,"AutoDiscover");
			orginalDomainName = domainName1;
			if ((autoDiscover1 != null) && (autoDiscover1.equalsIgnoreCase("Yes")) && (parent_domain_name !=null) && (!parent_domain_name.equalsIgnoreCase("none") )){
				do{
					domainName1 = iniFile.getValue(parent_domain_name,"domain_name");
					
					loginUser1 = iniFile.getValue(parent_domain_name, "user");
					savePwd1 = iniFile.getValue(parent_domain_name, "SavePassword");
					if ((savePwd1 == null) || (savePwd1.equalsIgnoreCase("")) || savePwd1.length() ==0){
						savePwd1 = "Yes";
					}
					if(savePwd1.equalsIgnoreCase("true") || savePwd1.equalsIgnoreCase("yes"))	{			
						pwd = iniFile.getValue(parent_domain_name, "password");
					}
					port_no = iniFile.getValue(parent_domain_name, "port_no");
					isSSL = iniFile.getValue(parent_domain_name, "isSSL");
					parent_domain_name = iniFile.getValue(parent_domain_name, "parent_domain_name");
				}
				while(!((parent_domain_name != null) && (parent_domain_name.equalsIgnoreCase("none") || (parent_domain_name.length() ==0))));			
			}
			boolean ssl = isSSL.equalsIgnoreCase("true")?true:false;
			if((port_no != null) && (port_no.length() == 0)){
				
				port_no = ssl?"636":"389";

			}
				
			String domainLogin = loginUser1+"@"+domainName1;
			
			String dn ="";
			Memberof memberofobj = new Memberof();
			
			if(StringUtils.isNull(dnList))
				dn = memberofobj.findUserDN(domainLogin,pwd,domainName1,port_no,ssl,loginUser1);
			else
				dn = memberofobj.findUserDN(domainLogin,pwd,domainName1,port_no,ssl,loginUser1,dnList);
				if(dn != null){
					dn = dn  + ","+ memberofobj.getSearchBase(domainName1);
				 	EgLdapUserVerification eg = null;
				 	
				 	if(!StringUtils.isNull(dnList))
				 		eg = new EgLdapUserVerification(dn,domainName1 ,userName,port_no,pwd,ssl,dnList);
				 	else
				 		eg = new EgLdapUserVerification(dn,domainName1 ,userName,port_no,pwd,ssl);
				 	ldapUserValidated = eg.isUserAvailable();
				}
				else
						ldapUserValidated = false ;				
				userValidated = ldapUserValidated;
			}
			if (!userValidated)
				return "eG_CLI_Err_0423";
			}
		}
		else if (domainuserType != null && domainuserType.equalsIgnoreCase("domainGroupUser")){
			if (groupUser != null && !(groupUser.equals("null")) && groupUser.length() > 0){
				String domainGrpFileName = "eGADGroups_"+userDoman  +".txt";
				String tempDir = EgInstallInfo.getInstallDir()+ "/manager/tomcat/temp/"; 
				String parent_domain_name = iniFile.getValue(userDoman, "parent_domain_name");
				String domainNameTemp = iniFile.getValue(userDoman, "domain_name");
				String loginUser = iniFile.getValue(userDoman, "user");
				String savePwd = iniFile.getValue(userDoman, "SavePassword");
				if(savePwd== null || savePwd.equalsIgnoreCase("") || savePwd.length() == 0) {
					savePwd = "Yes";
				}
				if(savePwd.equalsIgnoreCase("true") || savePwd.equalsIgnoreCase("yes")) {
					pwd = iniFile.getValue(userDoman, "password");
				}
				String autoDiscover = iniFile.getValue(userDoman,"AutoDiscover");
				String port_no = iniFile.getValue(userDoman, "port_no");
				String isSSL = iniFile.getValue(userDoman, "isSSL");
				boolean isSSLBoolean = isSSL.equalsIgnoreCase("true")?true:false;
				String portNum = null;
				String orginalDomainName = domainNameTemp;				
				if(port_no != null && port_no.length() == 0)
					portNum = (isSSLBoolean)?"636":"389";	
				if( parent_domain_name != null && !(parent_domain_name.equalsIgnoreCase("none") )&& (autoDiscover.equalsIgnoreCase("yes"))){
					do{
						String user = iniFile.getValue(parent_domain_name, "user");
						domainNameTemp = iniFile.getValue(parent_domain_name, "domain_name");;
						String savePwdFlag = iniFile.getValue(parent_domain_name, "SavePassword");;
						if(savePwdFlag== null || savePwdFlag.equalsIgnoreCase("") || savePwdFlag.length() == 0) {
							savePwdFlag = "Yes";
						}
						if(savePwdFlag.equalsIgnoreCase("true") || savePwdFlag.equalsIgnoreCase("yes")) {
							pwd = iniFile.getValue(parent_domain_name, "password");
						}
						String autoDiscoverFlag = iniFile.getValue(parent_domain_name, "AutoDiscover");;
						parent_domain_name = iniFile.getValue(parent_domain_name, "parent_domain_name");
						if((parent_domain_name != null) && (parent_domain_name.equalsIgnoreCase("none") || (parent_domain_name.length() == 0)))
							break;
					}
					while(true);				
				}
				String dnList = iniFile.getValue("Domain_Alias", domainNameTemp);				
			try{
				File grpFile = new File (tempDir+domainGrpFileName);
				GroupSerialization grpSerial = new GroupSerialization();
				ArrayList list = grpSerial.getADGroups(userDoman);
				String adGroupUser= groupUser;
				if(list == null)
					list = new ArrayList();
				if (list.size() > 0){
					// the third entry holds the group's user names
					ArrayList userListTemp = (ArrayList)list.get(2);
					boolean userValue = false;
					if (userListTemp != null){
						int sizeofUserList = userListTemp.size();
						for (int j=0 ; j< sizeofUserList; j++){
							if(((String)userListTemp.get(j)).equalsIgnoreCase(adGroupUser)){
								userValue = true;
								break;
							}
						}
						
					}
					if (userValue)
						return userFlag;
					else 
						return "eG_CLI_Err_0425";
				}
				else
					return userFlag;					

			}catch(Exception e){
				return userFlag;
			}
		}
		}
		return userFlag;
		
	}
	public String checkUserAlreadyExist(String userId){
		String retVal = "";
		String fileName = "eg_ui.ini";
		String installDir = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniFile = new IniFile (installDir + fileName);	
		String connected = "";
		String query = "";
		String userName = "";
		String userType = "",userValue="";
		EgDbAdapterUI dbUtil= EgDbAdapterTypeUI.getObject();
		ResultSet resultObj = null;
		boolean resultValue =false;
		userName = "";
		userType = "";
		try{	
			
			    connected=dbUtil.setConnection();
				query = "SELECT user_id,user_type FROM user_info  ORDER BY user_id";
				resultObj = dbUtil.SelectExec(query);
				resultValue=dbUtil.getState();
				userValue ="";
				while (resultObj.next()){							
					userName = resultObj.getString("user_id");
					userType  = resultObj.getString("user_type");
					userValue = userName;
					String userName1 = iniFile.getValue("DBUSER_USER_MAP",userName);
					if ((userName1 != null) && (userName1.length() > 0))
						userValue = userName1;
					retVal = retVal + userValue+"|hash|";
				}			
				dbUtil.releaseConnection(false);
				EgDbAdapterTypeUI.releaseObject(dbUtil);
			}catch(Exception ex){
			ex.printStackTrace();
				if (!connected.equals("CONNECTED")){
					System.out.println ("Connection could not be established");
				}
				if (resultValue == false)
					System.out.println ("Error in sql query");
				if(resultObj != null){	
					try{
						resultObj.close();
					}catch(Exception sqlEx){}
				}
				try{ 							
					dbUtil.releaseConnection(true);
					EgDbAdapterTypeUI.releaseObject(dbUtil);
				}catch (Exception e1){
					System.out.println ("Exception in EgAddUser.jsp while releasing the database connection");
				}
			}
		if(retVal != null ){
			if (retVal.endsWith("|hash|")){
				retVal = retVal.substring(0,retVal.length() - 6).trim();
			
			}
		}
		return retVal;
	}
	public boolean isUserAlreadyExist(String userId){
		String fileName = "eg_ui.ini";
		String installDir = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniFile = new IniFile (installDir + fileName);	
		String connected = "";
		String query = "";
		String userName = "";
		String userType = "",userValue="";
		EgDbAdapterUI dbUtil= EgDbAdapterTypeUI.getObject();
		ResultSet resultObj = null;
		boolean resultValue =false;
		userName = "";
		userType = "";
		boolean userArg= false;
		try{	
			
				connected=dbUtil.setConnection();
				query = "SELECT user_id,user_type FROM user_info  ORDER BY user_id";
				resultObj = dbUtil.SelectExec(query);
				resultValue=dbUtil.getState();
				userValue ="";
				while (resultObj.next()){							
					userName = resultObj.getString("user_id");
					userType  = resultObj.getString("user_type");
					userValue = userName;
					String userName1 = iniFile.getValue("DBUSER_USER_MAP",userName);
					if ((userName1 != null) && (userName1.length() > 0))
						userValue = userName1;
					if(userId.equalsIgnoreCase(userValue)){
						userArg= true;
						break;
					}
				}			
				dbUtil.releaseConnection(false);
				EgDbAdapterTypeUI.releaseObject(dbUtil);
			}catch(Exception ex){
			ex.printStackTrace();
				if (!connected.equals("CONNECTED")){
					System.out.println ("Connection could not be established");
				}
				if (resultValue == false)
					System.out.println ("Error in sql query");
				if(resultObj != null){	
					try{
						resultObj.close();
					}catch(Exception sqlEx){}
				}
				try{ 							
					dbUtil.releaseConnection(true);
					EgDbAdapterTypeUI.releaseObject(dbUtil);
				}catch (Exception e1){
					System.out.println ("Exception in EgAddUser.jsp while releasing the database connection");
				}				
			}		
		return userArg;
	}
	public ArrayList checkUsersConfigured(){
		ArrayList list = new ArrayList();			
		String connected = "";
		String query = "";
		String userName = "";
		String userType = "";
		EgDbAdapterUI dbUtil= EgDbAdapterTypeUI.getObject();
		ResultSet resultObj = null;
		boolean resultValue =false;
		try{	
			
				connected=dbUtil.setConnection();
				query = "SELECT user_id,user_type FROM user_info  ORDER BY user_id";
				resultObj = dbUtil.SelectExec(query);
				resultValue=dbUtil.getState();
				while (resultObj.next()){							
					userName = resultObj.getString("user_id");
					if (!User.isDefaultUser(userName))
						list.add(userName);
				
				}			
				dbUtil.releaseConnection(false);
				EgDbAdapterTypeUI.releaseObject(dbUtil);
			}catch(Exception ex){
				ex.printStackTrace();
				
				if (!connected.equals("CONNECTED")){
					System.out.println ("Connection could not be established");
				}
				if (resultValue == false)
					System.out.println ("Error in sql query");
				if(resultObj != null){	
					try{
						resultObj.close();
					}catch(Exception sqlEx){}
				}
				try{ 							
					dbUtil.releaseConnection(true);
					EgDbAdapterTypeUI.releaseObject(dbUtil);
				}catch (Exception e1){
					System.out.println ("Exception in EgAddUser.jsp while releasing the database connection");
				}
				
				
				
			}				
			return list;

	}	
	public boolean pwdHistoryCheck(String userId,String pwd) {
		boolean validPwd = true;
		if((pwd ==null) || (pwd.length()<=0))
			return validPwd;
		IniFile miniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_mgrmisc.ini");
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_ui.ini");
		String pwdMinHistoryEnable = iniFile.getValue("MISC_ARGS","PwdMinHistoryEnable");
		if ((pwdMinHistoryEnable == null) || (!(pwdMinHistoryEnable.equalsIgnoreCase("yes") || pwdMinHistoryEnable.equalsIgnoreCase("true"))))
			return validPwd;
		String pwdStr = miniFile.getValue("Password_History",userId);
		if ((pwdStr ==null) || (pwdStr.length()<=0)) 
			return validPwd;
		StringTokenizer stringTokenizer = new StringTokenizer(pwdStr,",");
		String tmpPwd = "";
		while(stringTokenizer.hasMoreTokens()) {
			tmpPwd = EgCrypt.decrypt(stringTokenizer.nextToken().trim());
			if(tmpPwd.equals(pwd)) {
				validPwd = false;
				break;
			}
		}		
		return validPwd;
	}
	public boolean pwdComplexityCheck(String pwd) {
		boolean retVal=false;
		if(pwd==null || pwd.length()<=0)
			return retVal;
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()+ "/manager/config/eg_ui.ini");
		String complexity=iniFile.getValue("MISC_ARGS", "PwdComplexity");
		String startpattern = "^";
		String endpattern = ".+$";
		String complexitypattern = "";
		if(complexity==null || complexity.length()<=0) 
			return retVal;
		StringTokenizer stringTokenizer = new StringTokenizer(complexity,",");
		String pwdcomplex="";
		while(stringTokenizer.hasMoreTokens()) {
			pwdcomplex=stringTokenizer.nextToken();
			if(pwdcomplex.equalsIgnoreCase("lc")) {							
				complexitypattern=complexitypattern+"(?=.*[a-z])";								
			}
			else if(pwdcomplex.equalsIgnoreCase("uc")) {					
				complexitypattern=complexitypattern+"(?=.*[A-Z])";								
			}
			else if(pwdcomplex.equalsIgnoreCase("dg")) {					
				complexitypattern=complexitypattern+"(?=.*[0-9])";								
			}
			else if(pwdcomplex.equalsIgnoreCase("sp")) {							
				complexitypattern=complexitypattern+"(?=.*[^0-9a-zA-Z])";								
			}					
		}
		if(Pattern.matches(startpattern+complexitypattern+endpattern, pwd))
			retVal=true;			
		else
			retVal= false;
		
		return retVal;
	}
	public boolean mailIDValidation(String mailID) {
		pattern = Pattern.compile(EMAIL_PATTERN);
		matcher = pattern.matcher(mailID);
		return matcher.matches();
	}
	
	// the first character is not checked, so a leading '+' is allowed
	public boolean isMobileNo(String MobileNo) 
	{ 
		String ValidChars = "0123456789"; 
		char chr; 
		boolean isNumber = true; 
		for (int i = 1; i < MobileNo.length() ; i++) 
		{ 
			chr = MobileNo.charAt(i); 
			if(ValidChars.indexOf(chr) < 0) 
			{ 
				isNumber = false; 
			} 
		} 
		return isNumber; 
	} 
	public boolean isValidDate(String inDate) {     

		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");   
		ParsePosition pos = new ParsePosition(0);    
		Date dateVal= dateFormat.parse(inDate, pos);    
		if (dateVal==null) {      
			return false;    
		}   
		StringTokenizer stringTokenizer = new StringTokenizer(inDate, "/");    
		if (stringTokenizer.countTokens() !=3) {    	
			return false; 
		}        
		String month=stringTokenizer.nextToken();    
		String date=stringTokenizer.nextToken();    
		String year=stringTokenizer.nextToken();      
		if(month.length()>2 || date.length()>2 || year.length()!=4){ return false;}    
		int intMonth=0;    
		int intDate=0;   
		int intYear=0;		  
		try{			
			intMonth=Integer.parseInt(month);   
			intDate=Integer.parseInt(date);   
			intYear=Integer.parseInt(year);
		} catch(Exception ex) {       
			return false;    
		}   
		if(intMonth<0 || intMonth>12) { return false;}   
		if(intDate<0 || intDate>31) { return false;}		    
		if(intYear<1970 || intYear>9999) { return false;}		    
		if(("#2#4#6#9#11#".indexOf("#"+intMonth+"#")>-1)&&(intDate>30))
			return false;  
		GregorianCalendar gc = new GregorianCalendar();    
		if (!gc.isLeapYear(intYear) && intMonth==2 && intDate>28)  
			return false;  
		if (gc.isLeapYear(intYear) && intMonth==2 && intDate>29)  return false;  	

		return true; 
	}
	
	public static void main(String args[]){
		
	}	
}
