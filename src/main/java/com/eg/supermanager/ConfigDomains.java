package com.eg.supermanager;

import com.eg.AuthConf;
import com.eg.EgConfigFilesSync;
import com.eg.EgCrypt;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgServicesInfo;
import com.eg.IniFile;
import com.eg.Lookup;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.admin.AuditLogThread;
import com.zenrero.monitor.UserViewModel;
import com.zenrero.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class ConfigDomains {
	public ConfigDomains() {
		
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	public Hashtable getData(Hashtable input) {
		input.clear();
		Hashtable output = new Hashtable();

		IniFile authini=new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_authenticate.ini");
		String keys[]=authini.getSubjects();
		for(int kc=0;kc<keys.length;kc++)
		{
			String key=keys[kc];
			String values[]=authini.getVariables(key);
			ArrayList details=new ArrayList();
			for(int vc=0;vc<values.length;vc++)
			{
				String value=authini.getValue(key,values[vc]);
				if(StringUtils.isNull(value)) value="";
				details.add(values[vc]+"~#~" + value);
			}
			input.put(key,details);
		}
		if(input.size()>0) output.put("domain_details",input);

		UserViewModel uvm=new UserViewModel();
		Hashtable usersTable=uvm.getUsers();
		Vector alluserVectors=new Vector();
		if(usersTable!=null)
		{
			for(Enumeration e=usersTable.keys(); e.hasMoreElements(); )
			{
				Object userNames = e.nextElement();
				alluserVectors.add(userNames);
			}
		}
		if(alluserVectors.size()>0) output.put("users",alluserVectors);
		for(int l=0; l<alluserVectors.size(); l++)
		{
			String Activeuser = (String) alluserVectors.get(l);
			for (int kc=0; kc<keys.length; kc++)
			{
				if (Activeuser.startsWith(keys[kc]+"/"))
				{
					output.put("UsersExist",new Boolean(true));
					break;
				}
			}
		}
		EgServicesInfo infs = new EgServicesInfo("manager");
		boolean isAutoDiscoverChild =  infs.isAutoDiscoverChild();
		output.put("isAutoDiscoverChild", new Boolean(isAutoDiscoverChild));
		return output;
	}
	
	public Hashtable setData(Hashtable input) {
		String SMLoginId= (String)input.get("SMLoginId");
		String SMSessionId= (String)input.get("SMSessionId");
		input.remove("SMLoginId");
		input.remove("SMSessionId");
		EgMappingInfo mapping=new EgMappingInfo("eg_US");
		EgServicesInfo infs = new EgServicesInfo("manager");

		boolean isAutoDiscoverChild =  infs.isAutoDiscoverChild();

		Vector retVect = new Vector();
		Hashtable output = new Hashtable();
		String domainname="", domainuser="" , domainip="" , ctype="", portnumber="",dnsdiscover="",ssl="";
		String subjectypes="";
		String parentdomname=null;

		if(input.containsKey("domnam")) domainname= (String)input.get("domnam");
		if(input.containsKey("duser")) domainuser= (String)input.get("duser");
		if(input.containsKey("dmnip")) domainip= (String)input.get("dmnip");
		if(input.containsKey("parentDomn")) parentdomname= (String)input.get("parentDomn");
		if(input.containsKey("ctype")) ctype=(String)input.get("ctype");
		if(input.containsKey("subjectypes")) subjectypes=(String)input.get("subjectypes");
		if(input.containsKey("prtno")) portnumber = (String)input.get("prtno");
		if(input.containsKey("dnsdiscover")) dnsdiscover = (String)input.get("dnsdiscover");
		if(input.containsKey("ssl")) ssl = (String)input.get("ssl");
		String   subjectname="";
		boolean dnsautodiscover = false;
		boolean error=false;
		if(parentdomname==null) parentdomname= "none";

		String configFile=new String(EgInstallInfo.getInstallDir()+"/manager/config/eg_authenticate.ini");

		IniFile authini =EgConfigFilesSync.getInstance(configFile,true);

		String domainconfFile= new String(EgInstallInfo.getInstallDir()+"/manager/config/eg_authenticate.ini");
		domainconfFile=new String(EgInstallInfo.getInstallDir()+"/manager/config/eg_authenticate.ini");
		String oldparentdomname= "";
		AuthConf ac=new AuthConf();
		Lookup lookup= new Lookup();
		if(subjectypes!=null)
			oldparentdomname=authini.getValue(subjectypes,"parent_domain_name");

		if (subjectypes != null && !subjectypes.equals(""))
			subjectname = subjectypes;

			// parent domain as entered, kept for the audit log before the parent chain is walked
			String newparentdomname = "";
			if (parentdomname != null) newparentdomname = parentdomname;
			if (domainip == null) domainip="";
			if (portnumber == null) portnumber="";

			String ssl1 = "";
			if(ssl != null) {
				ssl1 = ((ssl.equalsIgnoreCase("true"))? "Yes":"No");
			}

			if ( dnsdiscover != null && dnsdiscover.equalsIgnoreCase("Yes") ) {
				dnsautodiscover = true;
			}

			if(ctype!=null && ctype.equalsIgnoreCase("Modify"))
			{
				AuditLogThread auditlog=new AuditLogThread();
				auditlog.setValue("Category","Admin");
				auditlog.setValue("User_id",SMLoginId);
				UserRegistry registraion=UserRegistry.getInstance();
				User user=registraion.getUser(SMSessionId);
				auditlog.setValue("Host_ip",user.getUserIP(SMSessionId));
				auditlog.setValue("Session_id",SMSessionId);
				auditlog.setValue("Module","Authentication");
				auditlog.setValue("Activity","Modify Domain");
				subjectname="";
				String subjectname1="";
				if(input.containsKey("subjectypes")) subjectname1= (String)input.get("subjectypes");
				if(input.containsKey("domnam")) subjectname= (String)input.get("domnam");
				ArrayList domainname2=new ArrayList();
				ArrayList subjectname2=new ArrayList();
				String authDomainValues1[]=authini.getSubjects();
				for(int subcount=0;subcount<authDomainValues1.length;subcount++)
				{
					String domain_name1=authini.getValue(authDomainValues1[subcount],"domain_name");
					subjectname2.add(authDomainValues1[subcount]);
					domainname2.add(domain_name1);
				}
				String dispname = "";
				if(!authini.getValue(subjectname1,"domain_name").equalsIgnoreCase(subjectname)&&(subjectname2.contains(subjectname)||domainname2.contains(subjectname)))
				{
					EgConfigFilesSync.releaseInstance(authini);
					retVect.addElement(mapping.getTextDescription("admin.auth.Configure Domain(s)"));
					retVect.addElement("EgAuthentications.jsp?ctype=Add");
					retVect.addElement(mapping.getTextDescription("admin.auth.Exists"));
					retVect.addElement(mapping.getTextDescription("admin.auth.Domain Already Exists")+"...");
					output.put("done", retVect);
					dispname = subjectname;
					auditlog.setValue("Description",dispname+" domain name already exists");
					auditlog.sendItToDB();
					return output;
				}
				boolean status = false;
				String pwdenc="";
				if(input.containsKey("newpwd")) pwdenc= EgCrypt.encrypt ((String)input.get("newpwd"));
				if (domainuser != null && pwdenc != null)
				{
					String temp = authini.getValue(subjectypes,"domain_name");
					authini.setValue(subjectypes,"domain_name",domainname);
					authini.setValue(subjectypes,"parent_domain_name",parentdomname);
					authini.setValue(subjectypes,"user",domainuser);
					authini.setValue(subjectypes,"password",pwdenc);
					authini.setValue(subjectypes,"domain_ip",domainip);
					authini.setValue(subjectypes,"port_no",portnumber);
					authini.setValue(subjectypes,"AutoDiscover",dnsdiscover);
					authini.setValue(subjectypes,"isSSL",ssl);
					authini.saveFile();

					if (dnsautodiscover)	{
						ac = new AuthConf(domainname);
					} else {
						ac = new AuthConf();
					}

					try
					{
						String cdomain="null";

						if ( parentdomname!=null && parentdomname.equalsIgnoreCase("none") ) {
							cdomain = domainname;
							String domainadconfFile=new String(EgInstallInfo.getInstallDir()+"/manager/config/egAD_"+domainname+".ini");

							File adfile=new File(domainadconfFile);
							File adConfigDir=new File(EgInstallInfo.getInstallDir()+"/manager/config/");
							if(!isInsideDir(adConfigDir, adfile) || !adfile.exists()) {
								status=ac.writeKrbFile(domainname,domainip,dnsautodiscover);
							} else {
								try {
									if ( dnsdiscover!=null && dnsdiscover.equalsIgnoreCase("yes") ) {
										status=ac.modifyDomain(cdomain);
									} else {
										status=ac.modifyDomain(cdomain,domainname,domainip);
									}
								} catch(Exception e) { 
									e.printStackTrace();		
								}
							}
						} else {
							cdomain = domainname;
							if (parentdomname!=null && !parentdomname.equalsIgnoreCase("None"))
							{
								// walk up the parent chain to the root domain
								String pdomain="";
								String temppdomain=authini.getValue(parentdomname,"domain_name");
								while(true)
								{
									pdomain=authini.getValue(parentdomname,"domain_name");
									parentdomname=authini.getValue(parentdomname,"parent_domain_name");
									if(parentdomname!=null && parentdomname.equalsIgnoreCase("none"))
										break;								
								}
								cdomain=pdomain;
							}

							if ( dnsdiscover!=null && dnsdiscover.equalsIgnoreCase("yes") ) {
								status=ac.modifyDomain(cdomain);
							} else {
								status=ac.modifyDomain(cdomain,domainname,domainip);
							}
						}
						
						int removeTheSubDomains = 0;
						ArrayList retStatus = new ArrayList(ac.status);
						if(!isAutoDiscoverChild) {
							removeTheSubDomains = 1;
						} else if ( retStatus.contains("EXCEPTION") ) {
							removeTheSubDomains = 1;
						} 
						
						if (removeTheSubDomains == 1) {
							String subchild = authini.getValue(subjectypes,"parent_domain_name");
							String[] allSubjects = authini.getSubjects();
							if(allSubjects!=null && allSubjects.length>0){
								String parent="";
								boolean isupdate=false;
								String templower = temp.toLowerCase();
								for(int i=0; i<allSubjects.length; i++) 
								{
									parent= allSubjects[i].trim();
									if(!parent.equalsIgnoreCase(subjectypes) && !parent.equalsIgnoreCase(subchild))
									{
										String domain=authini.getValue(parent,"domain_name");
										if (domain.toLowerCase().endsWith("." + templower)) {
											authini.deleteSubject(parent);
											isupdate=true;
										}
									}
								}
									
								if(isupdate){
									authini.saveFile();
								}
							}
						}
					} catch(Exception e)
					{                        
						e.printStackTrace();
					}finally{
						EgConfigFilesSync.releaseInstance(authini);
					}
					retVect.addElement(mapping.getTextDescription("admin.auth.Configure Domain(s)"));
					retVect.addElement("EgAuthentications.jsp?ctype=Add");
					retVect.addElement(mapping.getTextDescription("admin.auth.Modified"));

					ArrayList previous = new ArrayList();
					ArrayList current = new ArrayList();

					String ddnsvl = (String)input.get("dnsdiscover");
					if ( ddnsvl.equals("Yes") ) {
						ddnsvl = "Auto";
					} else {
						ddnsvl = "Manual";
					}

					String newpwd = (String)input.get("newpwd");
					String $_ssl = (String)input.get("$_ssl");
					String previousDnsMode = (String)input.get("previousDnsMode");
					String $domainname = (String)input.get("$domainname");
					String $domainuser = (String)input.get("$domainuser");
					String $domainpassword = (String)input.get("$domainpassword");
					String $domainip = (String)input.get("$domainip");
					String $portnumber = (String)input.get("$portnumber");
					auditlog.setPreviousValue("00~~"+"Parent Domain", oldparentdomname);
					auditlog.setCurrentValue("00~~"+"Parent Domain", newparentdomname);

					previous.add(oldparentdomname);
					current.add(newparentdomname);

					auditlog.setPreviousValue("01~~"+"Discover DNS", previousDnsMode);
					auditlog.setCurrentValue("01~~"+"Discover DNS", ddnsvl);

					previous.add(previousDnsMode);
					current.add(ddnsvl);

					auditlog.setPreviousValue("02~~"+"SSL Enabled", $_ssl);
					auditlog.setCurrentValue("02~~"+"SSL Enabled", ssl1);
					
					previous.add($_ssl);
					current.add(ssl1);

					auditlog.setPreviousValue("03~~"+"Domain Name", $domainname);
					auditlog.setCurrentValue("03~~"+"Domain Name", domainname);
					
					previous.add($domainname);
					current.add(domainname);

					auditlog.setPreviousValue("04~~"+"Domain User", $domainuser);
					auditlog.setCurrentValue("04~~"+"Domain User", domainuser);
					
					previous.add($domainuser);
					current.add(domainuser);

					String encrypted = EgCrypt.encrypt($domainpassword);
					if ( !encrypted.equals(pwdenc) ) {
						auditlog.setPreviousValue("05~~"+"Domain Password", "*****");
						auditlog.setCurrentValue("05~~"+"Domain Password", "******");
					}

					previous.add($domainpassword);
					current.add(newpwd);

					if(!dnsautodiscover) {
						if ( $domainip==null || $domainip.trim().length()==0 )
							$domainip = "-";
						
						if ( $portnumber==null || $portnumber.trim().length()==0 )
							$portnumber = "-";

						auditlog.setPreviousValue("06~~"+"Domain IP", $domainip);
						auditlog.setCurrentValue("06~~"+"Domain IP", domainip);
						
						previous.add($domainip);
						current.add(domainip);

						auditlog.setPreviousValue("07~~"+"Port No", $portnumber);
						auditlog.setCurrentValue("07~~"+"Port No", portnumber);
						
						previous.add($portnumber);
						current.add(portnumber);
					}
					ArrayList retStatus = new ArrayList(ac.status);

					if(!status)
					{
						
						if ( retStatus.contains("EXCEPTION") ) {
							retVect.addElement("AUTH_MODIFY_DOMAIN_ERROR_ADMIN");
							Exception e = (Exception)retStatus.get(retStatus.indexOf("EXCEPTION") + 1);
							if ( e.toString().startsWith("javax.naming.AuthenticationException")) {
								String error_code = "";
								String s = e.getMessage();
								StringTokenizer st = new StringTokenizer(s,",");
								while(st.hasMoreTokens()) {
									String token = st.nextToken();
									if ( token.startsWith(" data ") ) {
										error_code = token.substring(token.indexOf(" ", 1)+1);
									}
								}
								retVect.addElement("ERROR_CODE#"+error_code);
								auditlog.setValue("Description",subjectypes+" domain has not been modified due to authentication failure");
							} else {
								retVect.addElement("EXCEPTION");
								auditlog.setValue("Description",subjectypes+" domain has not been modified");
							}
						} else if ( retStatus.contains("UNRESOLVED_DOMAIN") ) {
							retVect.addElement("AUTH_MODIFY_DOMAIN_ERROR_ADMIN");
							String unresolved_domains = "";
							for (int i=1; i<retStatus.size(); i++) {
								unresolved_domains +=  retStatus.get(i)+",";
							}
							if(unresolved_domains.length()>0)
								unresolved_domains = unresolved_domains.substring(0, unresolved_domains.length()-1);
							retVect.addElement("UNRESOLVED_DOMAIN#"+unresolved_domains);
							auditlog.setValue("Description",subjectypes+" is unresolved");
						}	
					}
					else
					{
						String msg = mapping.getTextDescription("admin.auth.Domain has been modified successfully");
						retVect.addElement(msg+". "+mapping.getTextDescription("admin.auth.You must restart the eG manager for these changes to be effective")+"...");
						auditlog.setValue("Description",subjectypes+" domain has been modified");
					}
					boolean addlog = true;
					if (previous.containsAll(current)) {
						addlog = false;
					}
					if (addlog)
						auditlog.sendItToDB();
					output.put("done",retVect);
				}
				else
				{
					EgConfigFilesSync.releaseInstance(authini);
				}
				return output;
			}
			else if(ctype!=null && ctype.equalsIgnoreCase("Add"))
			{
				AuditLogThread auditlog=new AuditLogThread();
				auditlog.setValue("Category","Admin");
				auditlog.setValue("User_id",SMLoginId);
				UserRegistry registraion=UserRegistry.getInstance();
				User user=registraion.getUser(SMSessionId);
				auditlog.setValue("Host_ip",user.getUserIP(SMSessionId));
				auditlog.setValue("Session_id",SMSessionId);
				auditlog.setValue("Module","Authentication");
				auditlog.setValue("Activity","Add Domain");
				String authDomainValues[]=authini.getSubjects();
				ArrayList subjectname1=new ArrayList();
				ArrayList domainname1=new ArrayList();
				for(int subcount=0;subcount<authDomainValues.length;subcount++)
				{
					String domain_name1=authini.getValue(authDomainValues[subcount],"domain_name");
					domainname1.add(domain_name1);
					subjectname1.add(authDomainValues[subcount]);
				}
				subjectname="";
				String tempsubname="";
				if(input.containsKey("subjectypes")) subjectname= (String)input.get("subjectypes");
				if(input.containsKey("domnam")) tempsubname= (String)input.get("domnam");
				if(subjectname1.contains(subjectname)||subjectname1.contains(tempsubname)||domainname1.contains(subjectname)||domainname1.contains(tempsubname))
				{
					retVect.addElement(mapping.getTextDescription("admin.auth.Configure Domain(s)"));
					retVect.addElement("EgAuthentications.jsp?ctype=Add");
					retVect.addElement(mapping.getTextDescription("admin.auth.Exists"));
					retVect.addElement(mapping.getTextDescription("admin.auth.Display Name or Domain Already Exists")+"...");
					output.put("done", retVect);
					if(subjectname1.contains(subjectname)||subjectname1.contains(tempsubname))
						auditlog.setValue("Description","Display name already exists");
					else
						auditlog.setValue("Description","Domain already exists");
					auditlog.sendItToDB();
					EgConfigFilesSync.releaseInstance(authini);
					return output;
				}
				String pwdenc="";
				if(input.containsKey("newpwd")) pwdenc= EgCrypt.encrypt ((String)input.get("newpwd"));
				authini.setValue(subjectname,"domain_name",domainname);
				authini.setValue(subjectname,"parent_domain_name",parentdomname);
				authini.setValue(subjectname,"user",domainuser);
				authini.setValue(subjectname,"password",pwdenc);
				authini.setValue(subjectname,"domain_ip",domainip);
				authini.setValue(subjectname,"port_no",portnumber);
				authini.setValue(subjectname,"AutoDiscover",dnsdiscover);
				authini.setValue(subjectname,"isSSL",ssl);
				authini.saveFile();

				if (dnsautodiscover)	{
					ac = new AuthConf(domainname);
				} else {
					ac = new AuthConf();
				}

				retVect.addElement(mapping.getTextDescription("admin.auth.Configure Domain(s)"));
				retVect.addElement("EgAuthentications.jsp?ctype=Add");
				retVect.addElement(mapping.getTextDescription("admin.auth.Added"));
				if (parentdomname!=null && !parentdomname.equalsIgnoreCase("None"))
				{
					// walk up the parent chain to the root domain
					String pdomain="";
					String temppdomain=authini.getValue(parentdomname,"domain_name");
					while(true)
					{
						pdomain=authini.getValue(parentdomname,"domain_name");
						parentdomname=authini.getValue(parentdomname,"parent_domain_name");
						if(parentdomname!=null && parentdomname.equalsIgnoreCase("none"))
							break;
					}
					
					EgConfigFilesSync.releaseInstance(authini);
					try
					{
						error= ac.AddChildDomain(pdomain,domainname,domainip);

					}catch(Exception ex) {
						ex.printStackTrace();
					}
				}
				else
				{
					EgConfigFilesSync.releaseInstance(authini);
					error = ac.writeKrbFile(domainname,domainip,dnsautodiscover);
				}

				auditlog.setCurrentValue("00~~"+"Display Name", subjectname);
				auditlog.setCurrentValue("01~~"+"Parent Domain", newparentdomname);
				auditlog.setCurrentValue("02~~"+"Discover DNS", (dnsautodiscover)?"Auto":"Manual");
				auditlog.setCurrentValue("03~~"+"SSL Enabled", ssl1);
				auditlog.setCurrentValue("04~~"+"Domain Name", domainname);
				auditlog.setCurrentValue("05~~"+"Domain User", domainuser);
				if(!dnsautodiscover) {
					auditlog.setCurrentValue("06~~"+"Domain IP", domainip);
					auditlog.setCurrentValue("07~~"+"Port No", portnumber);
				}
				if(!error)
				{
					ArrayList retStatus = new ArrayList(ac.status);
					retVect.addElement("AUTH_ADD_DOMAIN_ERROR_ADMIN");
					if ( retStatus.contains("EXCEPTION") ) {
						Exception e = (Exception)retStatus.get(retStatus.indexOf("EXCEPTION") + 1);
						if ( e.toString().startsWith("javax.naming.AuthenticationException")) {
							String error_code = "";
							String s = e.getMessage();
							StringTokenizer st = new StringTokenizer(s,",");
							while(st.hasMoreTokens()) {
								String token = st.nextToken();
								if ( token.startsWith(" data ") ) {
									error_code = token.substring(token.indexOf(" ", 1)+1);
								}
							}
							retVect.addElement("ERROR_CODE#"+error_code);
						} else
							retVect.addElement("EXCEPTION");
					} else if ( retStatus.contains("UNRESOLVED_DOMAIN") ) {
						String unresolved_domains = "";
						for (int i=1; i<retStatus.size(); i++) {
							unresolved_domains +=  retStatus.get(i)+",";
						}
						if(unresolved_domains.length()>0)
							unresolved_domains = unresolved_domains.substring(0, unresolved_domains.length()-1);
						retVect.addElement("UNRESOLVED_DOMAIN#"+unresolved_domains);
					}
					auditlog.setValue("Description","Domain has been added but authentication failed");
				}
				else
				{
					retVect.addElement(mapping.getTextDescription("admin.auth.Domain has been added successfully")+"...");
					auditlog.setValue("Description","Domain has been added");
				}
				auditlog.sendItToDB();
				output.put("done",retVect);
				return output;
			}
			else if(ctype!=null && ctype.equalsIgnoreCase("Delete"))
			{
				AuditLogThread auditlog=new AuditLogThread();
				auditlog.setValue("Category","Admin");
				auditlog.setValue("User_id",SMLoginId);
				UserRegistry registraion=UserRegistry.getInstance();
				User user=registraion.getUser(SMSessionId);
				auditlog.setValue("Host_ip",user.getUserIP(SMSessionId));
				auditlog.setValue("Session_id",SMSessionId);
				auditlog.setValue("Module","Authentication");
				auditlog.setValue("Activity","Delete Domain");
				retVect.addElement(mapping.getTextDescription("admin.auth.Configure Domain(s)"));
				retVect.addElement("EgAuthentications.jsp?ctype=Add");
				if(input.containsKey("subjectypes"))
				{
					String dname=authini.getValue(subjectypes,"domain_name");
					if(StringUtils.isNull(dname))
					{
						retVect.addElement(mapping.getTextDescription("admin.auth.Domain does not exist"));
						retVect.addElement(mapping.getTextDescription("admin.auth.Domain might have been deleted much earlier")+".");
						output.put("done", retVect);
						auditlog.setCurrentValue("01~~"+"Display Name", subjectypes);
						auditlog.setCurrentValue("02~~"+"Domain Name", dname);
						auditlog.setValue("Description","Domain does not exist");
						auditlog.sendItToDB();
						return output;
					}
					String replicateConfigFile = new String(EgInstallInfo.getInstallDir()+"/manager/config/egAD_"+dname+".ini");
					String authDomainValues[]=authini.getSubjects();
					ArrayList subjectlist=new ArrayList();
					subjectlist.add(subjectypes);
					String domain_name1 ="";
					String parentNam ="";
					if(subjectlist != null)
					{
						for (int teCount = 0; teCount < subjectlist.size(); teCount ++) {
							parentNam=authini.getValue((String)subjectlist.get(teCount),"parent_domain_name");
						}
					}
					for(int ae=0; ae<authDomainValues.length; ae++) {
						String parent=authini.getValue(authDomainValues[ae],"parent_domain_name");
						if (subjectlist.contains(parent))
						{
							subjectlist.add(authDomainValues[ae]);
							authini.deleteSubject(authDomainValues[ae]);
						}
					}
					authini.deleteSubject(subjectypes);
					authini.saveFile();
					if ( parentdomname!=null && parentdomname.equalsIgnoreCase("none") ) {
						EgConfigFilesSync.releaseInstance(authini);	
						File f=new File(replicateConfigFile);
						File adConfigDir=new File(EgInstallInfo.getInstallDir()+"/manager/config/");
						if(isInsideDir(adConfigDir, f) && f.exists())
						{
							f.delete();
						}
					} else {
						// walk up the parent chain to the root domain
						String pdomain="";
						String temppdomain=authini.getValue(parentdomname,"domain_name");
						while(true)
						{
							pdomain=authini.getValue(parentdomname,"domain_name");
							parentdomname=authini.getValue(parentdomname,"parent_domain_name");
							if(parentdomname!=null && parentdomname.equalsIgnoreCase("none"))
							{
								break;
							}
						}
						EgConfigFilesSync.releaseInstance(authini);
						try
						{
							ac.DeleteChildDomain(pdomain,domainname);
	
						}catch(Exception ex) {
							ex.printStackTrace();
						}
					}
					Lookup.removeCache(dname);

					if ( !parentNam.equalsIgnoreCase("none") && parentNam != null ) {
						auditlog.setCurrentValue("00~~"+"Parent Name", parentNam);
					}
					auditlog.setCurrentValue("01~~"+"Display Name", subjectypes);
					auditlog.setCurrentValue("02~~"+"Domain Name", dname);
					auditlog.setValue("Description","Domain has been deleted");
					auditlog.sendItToDB();
					retVect.addElement(mapping.getTextDescription("admin.auth.Deleted"));
					retVect.addElement(mapping.getTextDescription("admin.auth.Domain has been deleted successfully")+". "+mapping.getTextDescription("admin.auth.In future, if you add a new domain, you must restart the eG manager for the changes to be effective")+"...");
					output.put("done", retVect);
					return output;
				}
			} else if(ctype!=null && ctype.equalsIgnoreCase("Delsubdoms")){
				String authDomainValues[]=authini.getSubjects();
				// walk up the parent chain to the root domain
				String foundPD = subjectypes;
				String pdomain="";
				String temppdomain=authini.getValue(foundPD,"domain_name");
				while(true)
				{
					pdomain=authini.getValue(foundPD,"domain_name");
					foundPD=authini.getValue(foundPD,"parent_domain_name");
					if(foundPD!=null && foundPD.equalsIgnoreCase("none"))
					{
						break;								
					}
				}

				ArrayList parentArray = new ArrayList();
				Hashtable KeyArray = new Hashtable();
				int k;
				for(k=0; k<authDomainValues.length; k++){
					String pd=authini.getValue(authDomainValues[k],"parent_domain_name");
					String pddm=authini.getValue(authDomainValues[k],"domain_name");
					if(pd.equals(subjectypes)){
						authini.deleteSubject(authDomainValues[k]);
						parentArray.add(pddm);
						ArrayList keyParent = new ArrayList();
						keyParent.add(pddm);
						keyParent.add(pd);
						KeyArray.put(authDomainValues[k], keyParent);
						for(int l=0; l<authDomainValues.length; l++){
							String pdsub=authini.getValue(authDomainValues[l],"parent_domain_name");
							String subdomain=authini.getValue(authDomainValues[l],"domain_name");
							if(authDomainValues[k].equals(pdsub)){
								authini.deleteSubject(authDomainValues[l]);
								parentArray.add(subdomain);
								ArrayList keyParent1 = new ArrayList();
								keyParent1.add(subdomain);
								keyParent1.add(pdsub);
								KeyArray.put(authDomainValues[l], keyParent1);
							}
						}
					}	
				}
				Set entries = KeyArray.keySet();
				String Dname="";
				String Pname="";
				String subjectrem="";
				Iterator Iter = entries.iterator();  
				while (Iter.hasNext())  {
					subjectrem = (String)Iter.next();
					if(KeyArray != null)
					{
						String DBValues = ((ArrayList)(KeyArray.get(subjectrem))).toString();
						DBValues = DBValues.substring(0,DBValues.indexOf("]"));
						DBValues = DBValues.substring(1);
						Dname = (DBValues.substring(0,DBValues.indexOf(",")));
						Pname = (DBValues.substring(DBValues.indexOf(",")+1));
						Pname = Pname.trim();
						AuditLogThread auditlog1=new AuditLogThread();
						auditlog1.setValue("Category","Admin");
						auditlog1.setValue("User_id",SMLoginId);
						UserRegistry registraion1=UserRegistry.getInstance();
						User user1=registraion1.getUser(SMSessionId);
						auditlog1.setValue("Host_ip",user1.getUserIP(SMSessionId));
						auditlog1.setValue("Session_id",SMSessionId);
						auditlog1.setValue("Module","Authentication");
						auditlog1.setValue("Activity","Delete Domain");
						auditlog1.setCurrentValue("00~~"+"Display Name", subjectrem);
						auditlog1.setCurrentValue("01~~"+"Domain Name", Dname);
						auditlog1.setCurrentValue("02~~"+"Parent Domain", Pname);
						auditlog1.setValue("Description","Subdomain has been deleted");
						auditlog1.sendItToDB();
					}
				}

				for(k=0; k<parentArray.size(); k++){
					String pdname = (String)parentArray.get(k);
					try
					{
						ac.DeleteChildDomain(pdomain,pdname);
					}catch(Exception ex) {
						ex.printStackTrace();
					}
				}

				authini.saveFile();
				EgConfigFilesSync.releaseInstance(authini);
				retVect.addElement(mapping.getTextDescription("admin.auth.Configure Domain(s)"));
				retVect.addElement("EgAuthentications.jsp?ctype=Add");
				retVect.addElement(mapping.getTextDescription("admin.auth.SubDomains Deleted"));
				retVect.addElement(mapping.getTextDescription("admin.auth.SubDomains has been deleted successfully")+"...");
				output.put("done", retVect);
				return output;
			} else if(ctype!=null && ctype.equalsIgnoreCase("deleteAll")){
				retVect.addElement(mapping.getTextDescription("admin.auth.Configure Domain(s)"));
				retVect.addElement("EgAuthentications.jsp?ctype=Add");
				String authDomainValues[]=authini.getSubjects();
				ArrayList subnames=new ArrayList();
				if(authDomainValues!=null && authDomainValues.length>0){
					for(int teCount = 0; teCount <authDomainValues.length; teCount ++) {
						String domname = authini.getValue(authDomainValues[teCount],"domain_name");
						String parname=authini.getValue(authDomainValues[teCount],"parent_domain_name");
						authini.deleteSubject(authDomainValues[teCount]);

						AuditLogThread auditlog1=new AuditLogThread();
						auditlog1.setValue("Category","Admin");
						auditlog1.setValue("User_id",SMLoginId);
						UserRegistry registraion1=UserRegistry.getInstance();
						User user1=registraion1.getUser(SMSessionId);
						auditlog1.setValue("Host_ip",user1.getUserIP(SMSessionId));
						auditlog1.setValue("Session_id",SMSessionId);
						auditlog1.setValue("Module","Authentication");
						auditlog1.setValue("Activity","Delete Domain");
						auditlog1.setCurrentValue("00~~"+"Display Name", authDomainValues[teCount]);
						auditlog1.setCurrentValue("01~~"+"Domain Name", domname);
						if(!parname.equals("none")){
							auditlog1.setCurrentValue("02~~"+"Parent Domain", parname);
						}

						auditlog1.setValue("Description","Domain has been deleted");
						auditlog1.sendItToDB();

					}
					retVect.addElement(mapping.getTextDescription("admin.auth.Domains Deleted"));
					retVect.addElement(mapping.getTextDescription("admin.auth.All domains have been deleted successfully")+"...");
				} else {
					retVect.addElement(mapping.getTextDescription("admin.auth.Domains do not exist"));
					retVect.addElement(mapping.getTextDescription("admin.auth.Domains might have been deleted much earlier")+"...");
				}
				authini.saveFile();
				EgConfigFilesSync.releaseInstance(authini);
				File configDir = new File(EgInstallInfo.getInstallDir()+"/manager/config/");
				String[]configFiles = configDir.list();
				for(int i=0; i<configFiles.length; i++) {
					if(configFiles[i].startsWith("egAD_") && configFiles[i].endsWith(".ini")) {
						File delfile=new File(EgInstallInfo.getInstallDir()+"/manager/config/"+configFiles[i]);        
						if(delfile.exists()) { 
							delfile.delete();
						}
					}

				}
				output.put("done", retVect);
				return output;
			}
			return new Hashtable();

		}
	
}
