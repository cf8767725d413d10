/*
 * Handles self-service sign-up and account upkeep: it checks e-mail addresses and passwords
 * against INI settings under the install directory, mails and verifies a one-time code, creates
 * accounts through AddUser, and rewrites a user's licensed monitor counts and expiry. The sign-up
 * steps share state through eg_ls_portal.ini. sendOTP stores the code, the send time and a
 * pending-user record keyed by mail ID, and validateOTP consumes them. registerUser then writes
 * the user's details under CLOUD_USER_DETAILS along with the customer-ID mapping that
 * checkMPCustomerID reads. Writable INI handles are taken from EgConfigFilesSync.getInstance and
 * handed back through releaseInstance after saveFile, and user-existence checks query the
 * user_info table through a pooled database adapter.
 */
package com.eg;

import com.zenrero.admin.AddUser;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterUI;

import java.security.SecureRandom;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Declares no fields; each call builds its own IniFile objects, adapters and helpers, so instances
 * carry no state from one call to the next.
 */
public class UserRegistration
{
	public boolean isValidEmailID(String uid)
	{
		boolean isValid=true;
		int atPos=uid.indexOf('@'); 
		if(atPos!=-1)
		{
			String username=uid.substring( 0 ,atPos); 
			if(username.length()<3)
				isValid=false;
			else if(uid.indexOf("junk")!=-1||uid.indexOf("crap")!=-1||uid.indexOf("xxx")!=-1||uid.indexOf("abc")!=-1||uid.indexOf("xyz")!=-1)
				isValid=false;
			else
			{
				String mailDomain=uid.substring(uid.indexOf('@'),uid.length());
				IniFile iniFile=new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_maildomains.ini");
				String retArray[]=iniFile.getVariables("Excluded_Mail_Domains");
				ArrayList al=new ArrayList();
				for(int i=0;i<retArray.length;i++)
					al.add(retArray[i].toLowerCase());
				if(al.contains(mailDomain.toLowerCase()))
					isValid=false;
			}
		}
		else
			isValid=false;
		return isValid;
	}

	/**
	 * Works out the minimum length and returns checkPasswordComplexity's string unchanged. A
	 * PwdMinLen that is missing, does not parse or is below 2 falls back to 8.
	 */
	public String validatePassword(String pwd)
	{
		IniFile iniFile=new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_ui.ini");
		String pwdMinLen=iniFile.getValue("MISC_ARGS","PwdMinLen");
		int len=8;
		if(!StringUtils.isNull(pwdMinLen))
		{
			try{
				len=Integer.parseInt(pwdMinLen);
				if(len<2)
					len=8;
			}catch(Exception someError){len=8;}
		}

		String pwdComplexity=iniFile.getValue("MISC_ARGS","PwdComplexity");
		if(pwdComplexity!=null&&pwdComplexity.length()>0)
		{
			// The minimum is raised to the number of comma-separated complexity codes, since each
			// code needs a character of its own: with PwdMinLen 2 and PwdComplexity "lc,uc,dg" the
			// minimum becomes 3.
			StringTokenizer compStk=new StringTokenizer(pwdComplexity,",");
			int compCount=compStk.countTokens();
			if(len<compCount)
				len=compCount;
		}

		String message = checkPasswordComplexity(pwd, len, pwdComplexity);
		return message;
	}
	
	
	
	/**
	 * Mails a six-character code to the user's address and, only when sendMail returns 0, stores
	 * it for validateOTP along with the send time and a pending registration record. A blank mail
	 * ID does nothing, and any exception is printed and swallowed, so the caller gets no result
	 * either way.
	 */
	public void sendOTP(UserRegBO userRegBo,String requestType){
		String mailId=userRegBo.getEmail();
		String fname=userRegBo.getFname();
		String lname=userRegBo.getLname();
		String company=userRegBo.getCompany();
		String phone=userRegBo.getPhoneNo();
		String password=userRegBo.getPassword();
		String timezone=userRegBo.getTimeZone();
		String customerId=userRegBo.getCustomerId();
		String product = "eG Enterprise Cloud";
		try{
		if(mailId!=null && mailId.trim().length()>0)
			{
			String mailBody="";
			// Generate OTP of 6 characters
			String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqurstuvwxyz0123456789";
			String otpToday="999999";
			String productIniFile=EgInstallInfo.getInstallDir() +"/manager/config/eg_ls_portal.ini";
			IniFile productIni=(IniFile)EgConfigFilesSync.getInstance(productIniFile,true);
			String otpExpiresAfter=productIni.getValue("LS_TRIAL_SETTINGS","OTP_EXPIRES_AFTER");
			
			// Each of the six characters is drawn independently with SecureRandom from the
			// alphabet above, replacing the fixed initial value.
			SecureRandom rnd = new SecureRandom();
			int randomStringLen = 6;
	        StringBuilder sb = new StringBuilder(randomStringLen);
	        for(int i = 0; i < randomStringLen; i++){
	            sb.append(characters.charAt(rnd.nextInt(characters.length())));
	        }
	        otpToday = sb.toString();
	        
	        // On a resend request the code already stored for this mail ID is reused, so both
	        // mails carry the same code, while the send time stored below restarts its expiry
	        // window. The freshly drawn code is kept only when nothing is stored.
	        if(requestType != null && requestType.trim().length()>0 && requestType.equalsIgnoreCase("resendotp")){
	        	String lastGenOtp=EgCrypt.decrypt(productIni.getValue(mailId, "OTP"));
	        	if(lastGenOtp != null && lastGenOtp.trim().length()>0){
	        		otpToday = lastGenOtp;
	        	}
	        }
	        // The body is built only when OTP_EXPIRES_AFTER is set: "5" gives "valid for 5
	        // minutes", "1" gives "a minute", and 0 or a negative value leaves the body empty. A
	        // non-numeric value throws NumberFormatException, which lands in the catch below.
	        if(otpExpiresAfter!=null && otpExpiresAfter.trim().length()>0){
	        	int val=Integer.parseInt(otpExpiresAfter);
	        	if(val>1)
	        		mailBody="The verification code is <b>"+otpToday+"</b>. This code is valid for "+otpExpiresAfter+" minutes.";
	        	else if(val==1){
	        		mailBody="The verification code is <b>"+otpToday+"</b>. This code is valid for a minute.";
	        	}
	        }
				
				String mailSubject= product+" - Verification Code For Registration";
				String cloudModel=new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_ls_portal.ini").getValue("LS_TRIAL_SETTINGS","cloudModel");
				ClsMailHelper mailHelper = new ClsMailHelper();
				// For any return value other than 0 nothing is written, which leaves any earlier
				// stored code and send time in place.
				int sentStatus=mailHelper.sendMail(mailId,mailSubject,mailBody); 
				if(sentStatus==0)
				{
					// Time and code are stored encrypted in a section named by the mail ID, and
					// validateOTP decrypts both. The pending record joins first name, last name,
					// company, phone, encrypted password and time zone with "#@#", the same layout
					// registerUser writes under CLOUD_USER_DETAILS.
					productIni.setValue(mailId, "OTP_SENT_TIME",EgCrypt.encrypt(Long.toString(System.currentTimeMillis())));
					productIni.setValue(mailId, "OTP", EgCrypt.encrypt(otpToday));
					productIni.setValue("NOT_REGISTERED_USERS_CLOUD", mailId, fname+"#@#"+lname+"#@#"+company+"#@#"+phone+"#@#"+EgCrypt.encrypt(password)+"#@#"+timezone);
					productIni.saveFile();
				}
				EgConfigFilesSync.releaseInstance(productIni);
			}
		}catch(Throwable someError){someError.printStackTrace();}
	}
	
	/**
	 * Returns "expired", "invalid" or "valid" for a non-blank mail ID and an empty string
	 * otherwise. Expiry is tested before the code. The expired and valid outcomes both delete the
	 * stored code and send time, while "invalid" keeps them so the user can retry inside the
	 * window.
	 */
	public String validateOTP(String mailId,String otpEnteredByUser){
		String status="";
		Vector remKeys = new Vector<>();
		remKeys.add("OTP_SENT_TIME");
		remKeys.add("OTP");
		if(mailId!=null && mailId.trim().length()>0)
		{
			String productIniFile = EgInstallInfo.getInstallDir() +"/manager/config/eg_ls_portal.ini";
			IniFile productIni=(IniFile)EgConfigFilesSync.getInstance(productIniFile,true);
			
			String otpExpiresAfter=productIni.getValue("LS_TRIAL_SETTINGS","OTP_EXPIRES_AFTER");
			long availableTimeInMillis=0;
			// The window is minutes times 60000, computed in int before widening to long, so
			// values above 35791 minutes overflow. With no setting the window is 0 and every check
			// reports expired.
			if(otpExpiresAfter!=null && otpExpiresAfter.trim().length()>0)
				availableTimeInMillis=Integer.parseInt(otpExpiresAfter)*60*1000;
			String lastGenOtp=EgCrypt.decrypt(productIni.getValue(mailId, "OTP"));
			
			String lastSentTime=EgCrypt.decrypt(productIni.getValue(mailId, "OTP_SENT_TIME"));
			long currentTime=System.currentTimeMillis();
			long lastSentTimeInMillis=0;
			// A missing send time leaves 0, so the elapsed time equals the current epoch
			// milliseconds and the code counts as expired. Example: with a window of 5 minutes
			// (300000 ms), a code sent at T and checked at T+310000 is expired.
			if(lastSentTime!=null && lastSentTime.trim().length()>0)
				lastSentTimeInMillis=Long.parseLong(lastSentTime);
			if((currentTime-lastSentTimeInMillis)>availableTimeInMillis){
				status="expired";
				productIni.deleteValues(mailId,remKeys);
				productIni.saveFile();
			}else{
				// The comparison is exact and case-sensitive, matching the mixed-case alphabet the
				// code is drawn from.
				if (!lastGenOtp.equals(otpEnteredByUser))
				{
					status="invalid";
				}else
				{
					status="valid";
					// A valid code drops the pending record written by sendOTP as well as the code
					// and send time.
					productIni.deleteValue("NOT_REGISTERED_USERS_CLOUD", mailId);
					productIni.deleteValues(mailId,remKeys);
					productIni.saveFile();
				}
				}
			EgConfigFilesSync.releaseInstance(productIni);
			}
		return status;
	}
	
	/**
	 * Creates the account through AddUser and returns "success", a user-facing error sentence or
	 * an empty string, depending on the path. With userModel set to OrganizationalUnit, the mail
	 * domain becomes an organization account (created on first use) and the person becomes a
	 * sub-organization user under it. Otherwise the person becomes an organization account
	 * directly. When Add returns the tested code, the user's details and marketplace mappings are
	 * saved to eg_ls_portal.ini.
	 */
	public String registerUser(UserRegBO userRegBo)
	{
		String mailId=userRegBo.getEmail();
		String fname=userRegBo.getFname();
		String lname=userRegBo.getLname();
		String company=userRegBo.getCompany();
		String phone=userRegBo.getPhoneNo();
		String password=userRegBo.getPassword();
		String timezone=userRegBo.getTimeZone();
		String customerId=userRegBo.getCustomerId();
		String expDate=userRegBo.getExpiryDate();
		String osCount=userRegBo.getBasicCount();
		String appsCount=userRegBo.getPremiumCount();
		String concUser=userRegBo.getConcUserCount();
		String status="";
			
		String productIniFile=EgInstallInfo.getInstallDir() +"/manager/config/eg_ls_portal.ini";
		IniFile productIni=(IniFile)EgConfigFilesSync.getInstance(productIniFile,true);
		String cloudMod=productIni.getValue("LS_TRIAL_SETTINGS", "cloudModel");
		AddUser au = new AddUser("admin","","AutoSessionID");
		
		String oUModel=productIni.getValue("LS_TRIAL_SETTINGS", "userModel");
		String sendMail=productIni.getValue("LS_TRIAL_SETTINGS", "sendMailToUserAfterReg");
		// Only the two role names tested below can replace the default OrgAdmin; any other
		// configured value is ignored.
		String uRole="OrgAdmin";
		String userRoleConfigured=productIni.getValue("LS_TRIAL_SETTINGS", "eGCloudUserRole");
		if(userRoleConfigured!=null && (userRoleConfigured.equals("OrgAdminWithUserMgmt") || userRoleConfigured.equals("OrgAdmin"))){
			uRole=userRoleConfigured;
		}
		UpdateAndTransmitUserInfo transmitUserInfo = new UpdateAndTransmitUserInfo(); 
		EgDateInfo egDateInfo = new EgDateInfo();
		egDateInfo.egetDate();
		
		if(oUModel!=null && oUModel.equalsIgnoreCase("OrganizationalUnit")){
			String ouDomainName=mailId.substring(mailId.indexOf("@")+1);
			boolean isSuperOrg=new EgUuidInfo().isSuperOrg(ouDomainName);
			String msg="";
			// A domain that is not yet a super organization is first checked as a user ID and then
			// created as an organization account. Its password is the domain, '@' and six random
			// characters, and its expiry is 12/12/9999. If the check fails, msg stays empty and
			// the else branch below replaces the message chosen here with the generic one.
			if(!isSuperOrg){
				status=userValidation(ouDomainName);
				if(status.equalsIgnoreCase("success"))
				{
					String randomChars=getRandomAlphaNumericCharacters();
					Hashtable hash = new Hashtable();
					hash.put( "userrole" , uRole );
					hash.put( "userid" , ouDomainName );
					hash.put( "password" , ouDomainName+"@"+randomChars);
					hash.put( "expirydate" , "12/12/9999" );
					hash.put( "entitytype" , "organization" );
					hash.put("remotecontrolenabled", "true");
					hash.put( "execCommands" , "true" );
					msg=au.Add(hash);
					status="success";
				}
				else if(status.equalsIgnoreCase("MonUserErr"))
				{
					status="The user could not be registered. Please contact the eG administrator.";
				}else if(status.equalsIgnoreCase("UserExist"))
				{
					status="The mail ID already exists. Please enter a new mail ID";
				}
				
			}else{
				// msg is set to the same code that the next test looks for, so an existing super
				// organization goes straight on to adding the person under it.
				msg="eG_CLI_Res_0272";
			}
			if(msg!=null && msg.equalsIgnoreCase("eG_CLI_Res_0272")){
				// The person's own mail ID must be free, and GroupCertValidator.checkUser on the
				// organization must return 1; any other value turns the outcome into the generic
				// error.
				String userStatus=userValidation(mailId);
				if(userStatus.equalsIgnoreCase("success")){
					GroupCertValidator gcv=new GroupCertValidator(ouDomainName);
					int validateUser=gcv.checkUser(ouDomainName,ouDomainName,"");
					if(validateUser!=1){
						userStatus = "MonUserErr";
					}
				}
				if(userStatus.equalsIgnoreCase("success")){
					Hashtable hash = new Hashtable();
					hash.put( "userrole" , uRole );
					hash.put( "userid" , mailId );
					hash.put( "password" , password);
					hash.put( "expirydate" , expDate );
					hash.put( "tomailid" , mailId );
					hash.put( "reportertimeline" , "1 week" );
					hash.put( "entitytype" , "suborganization" );
					hash.put( "org" , ouDomainName );
					hash.put("remotecontrolenabled", "true");
					hash.put( "execCommands" , "true" );
					hash.put( "customerId", customerId );
					hash.put( "osCount", osCount );
					hash.put( "appsCount", appsCount );
					hash.put( "concUser", concUser );
					// The sub-organization user is tied to the domain through "org" and carries
					// the customer ID and the basic, premium and concurrent-user counts from the
					// request.
					msg = au.Add( hash );
					// Status is not changed on this path. It stays "success" after a fresh
					// organization was created and stays empty under an existing super
					// organization.
					if(msg!=null && msg.equalsIgnoreCase("eG_CLI_Res_0272")){
					//Set time zone = timezone$@$date format
					au.setTimeZone(mailId, timezone+"$@$MMM dd, yyyy");
					productIni.setValue("CLOUD_USER_DETAILS", mailId, fname+"#@#"+lname+"#@#"+company+"#@#"+phone+"#@#"+EgCrypt.encrypt(password)+"#@#"+timezone);
					productIni.deleteValue("NOT_REGISTERED_USERS_CLOUD", mailId);
					// deleteSubject removes the section named by the mail ID, which holds the code
					// and send time written by sendOTP.
					productIni.deleteSubject(mailId);
					// The customer ID is mapped both ways, and checkMPCustomerID reads the first
					// mapping.
					productIni.setValue("MARKETPLACE_CUSTOMER_IDS", customerId, mailId);
					productIni.setValue("MARKETPLACE_EMAIL_IDS", mailId, customerId);
					productIni.saveFile();
				}
					}else if(userStatus.equalsIgnoreCase("MonUserErr")){
					status="The user could not be registered. Please contact the eG administrator.";
				}else if(userStatus.equalsIgnoreCase("UserExist")){
					status="The mail ID already exists. Please enter a new mail ID";
				}
				
			}
			else{
				status="The user could not be registered. Please contact the eG administrator.";
			}

		}else{
			// Without the organizational-unit model, status becomes "success" once the ID is free,
			// even when Add returns a different code. In that case no details are saved.
			status=userValidation(mailId);
			String msg="";
			if(status.equalsIgnoreCase("success"))
			{
				Hashtable hash = new Hashtable();
				hash.put( "userrole" , uRole );
				hash.put( "userid" , mailId );
				hash.put( "password" , password);
				hash.put( "expirydate" , expDate );
				hash.put( "tomailid" , mailId );
				hash.put( "reportertimeline" , "1 week" );
				hash.put( "entitytype" , "organization" );
				hash.put("remotecontrolenabled", "true");
				hash.put( "execCommands" , "true" );
				hash.put( "customerId", customerId );
				hash.put( "osCount", osCount );
				hash.put( "appsCount", appsCount );
				hash.put( "concUser", concUser );
				msg = au.Add( hash );
				status="success";
				if(msg!=null && msg.equalsIgnoreCase("eG_CLI_Res_0272"))
				{
					//Set time zone = timezone$@$date format
					au.setTimeZone(mailId, timezone+"$@$MMM dd, yyyy");
					productIni.setValue("CLOUD_USER_DETAILS", mailId, fname+"#@#"+lname+"#@#"+company+"#@#"+phone+"#@#"+EgCrypt.encrypt(password)+"#@#"+timezone);
					productIni.deleteValue("NOT_REGISTERED_USERS_CLOUD", mailId);
					productIni.deleteSubject(mailId);
					productIni.setValue("MARKETPLACE_CUSTOMER_IDS", customerId, mailId);
					productIni.setValue("MARKETPLACE_EMAIL_IDS", mailId, customerId);
					productIni.saveFile();
				}
				
				/* Sending welcome mail after successful registration */
				if(!StringUtils.isNull(sendMail) && (sendMail.equalsIgnoreCase("true") || sendMail.equalsIgnoreCase("yes"))) {
					// The welcome mail is sent only on this path and only when
					// sendMailToUserAfterReg is true or yes. It goes out even when Add returned a
					// different code, and its send result is not checked.
					IniFile servicesIniFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");
					String mailHomeUrl = servicesIniFile.getValue("MISC_ARGS", "MailHomeUrl");
					String protocol="";
					String portNo="";
					StringTokenizer comma_stk=null;
					protocol = mailHomeUrl.substring(0, mailHomeUrl.indexOf("://"));
					String host=mailHomeUrl.substring((mailHomeUrl.indexOf("://")+3), mailHomeUrl.length());
					String hostName="";
					String newHostName="";
					if( host.indexOf(":")!= -1 ) {
						// The first two colon-separated tokens are host and port, so a path after
						// the port stays in the port token: "h:8080/x" gives port "8080/x".
						comma_stk = new StringTokenizer(host,":");
						hostName = comma_stk.nextToken();
						portNo = comma_stk.nextToken();
					} else { 
						hostName = host; 
						if( protocol.equalsIgnoreCase("http") ) {
							portNo = "80";
						} else {
							portNo = "443";
						}
					}
					newHostName = StringUtils.replace( hostName, "\\.", "^." );
					String url = protocol + "://" + newHostName + ":" + portNo;
					String productName="eG Enterprise Cloud";
					String subject= "Thanks for completing the registration of "+productName+". Get started with monitoring in 15 minutes.";
					// The sign-in URL built above appears twice as a link, and the first name and
					// mail ID are inserted into the HTML as given.
					String body = "<!doctype html><html><head><meta charset='utf-8'><title>Untitled Document</title></head><body><p style='margin-bottom:12px; line-height:20px; padding-bottom:8px; color:#3c3c3c; font-family:Arial; font-size:14px; text-align:justify;'>Hi "+fname+",</p><p style='margin-bottom:12px; line-height:20px; padding-bottom:8px; color:#3c3c3c; font-family:Arial; font-size:14px; text-align:justify;'>Three cheers! You have now successfully registered for eG Enteprise Cloud, the SaaS-based application and infrastructure monitoring service. This email will help you jump-start your installation and setup.</p><p style='margin-bottom:12px; line-height:20px; padding-bottom:12px; color:#3c3c3c; font-family:Arial; font-size:14px; text-align:justify;'>Visit the sign-in page of eG Enterprise Cloud and log in with your credentials: <a href='"+url+"' style='color: #336999;'>"+url+"</a>.</p><table width='80%' border='0' cellspacing='0' cellpadding='0' style='border: 1px dashed #c8c8c8; margin: 10px;'><tbody><tr><td style='background: #f1f3f2;'><p style='color:#3c3c3c; font-family:Arial; font-size:14px; line-height: 25px; padding: 0px; margin: 20px;'><strong>Username:</strong> <a href='mailto:"+mailId+"' style='color: #336999;'>"+mailId+"</a><br><strong>Password:</strong> What you provided during sign-up</p></td></tr></tbody></table><p style='margin-bottom:12px; margin-top: 20px; line-height:20px; padding-bottom:8px; color:#21649b; font-family:Arial; font-size:20px; font-weight: bold; text-align:justify;'>Do-It-Yourself Deployment in 3 Steps</p><p style='margin-bottom:12px; line-height:20px; padding-bottom:8px; color:#3c3c3c; font-family:Arial; font-size:14px; text-align:justify;'>eG Enterprise Cloud is fully automated and uses helpful installation wizards to guide you through your initial setup.</p><table width='80%' border='0' cellspacing='0' cellpadding='0' style='margin: 10px;'><tbody><tr><td width='36' valign='middle' style='margin-bottom:12px; line-height:20px; padding-bottom:8px; color:#ffffff; font-family:Arial; font-size:18px; font-weight: :bold;  text-align:center; background: #f47320; padding: 5px; border-bottom: 5px solid #ffffff;'>1.</td><td width='1714' valign='middle' style='margin-bottom:12px; line-height:20px; padding-bottom:8px; color:#3c3c3c; font-family:Arial; font-size:14px; text-align:justify; background: #fff2e9; padding: 5px 5px 5px 10px; border-bottom: 5px solid #ffffff;'><strong>Download:</strong> From the <a href='"+url+"' style='color:#336999;'>eG Enterprise Cloud web-based console</a>, download the eG Agents specific to the operating systems available in your IT infrastructure.</td></tr><tr><td valign='middle' style='margin-bottom:12px; line-height:20px; padding-bottom:8px; color:#ffffff; font-family:Arial; font-size:18px; font-weight: :bold;  text-align:center; background: #f47320; padding: 5px; border-bottom: 5px solid #ffffff;'>2.</td><td valign='middle' style='margin-bottom:12px; line-height:20px; padding-bottom:8px; color:#3c3c3c; font-family:Arial; font-size:14px; text-align:justify; background: #fff2e9; padding: 5px 5px 5px 10px; border-bottom: 5px solid #ffffff;'><strong>Install:</strong> eG Enterprise monitors virtualization (VMware, Nutanix, etc.) and cloud infrastructures in an agentless manner. You will need to install an agent on a dedicated VM and proceed to add your virtual servers for monitoring. Monitoring of applications running on Microsoft Windows and Unix (Linux, Solaris, etc.) is agent-based. To install the agent on any system, extract the downloaded zip file and execute the setup script as a local administrator.</td></tr><tr><td valign='middle' style='margin-bottom:12px; line-height:20px; padding-bottom:8px; color:#ffffff; font-family:Arial; font-size:18px; font-weight: :bold;  text-align:center; background: #f47320; padding: 5px;'>3.</td><td valign='middle' style='margin-bottom:12px; line-height:20px; padding-bottom:8px; color:#3c3c3c; font-family:Arial; font-size:14px; text-align:justify; background: #fff2e9; padding: 5px 5px 5px 10px;'><strong>Configure:</strong> There are pre-built monitoring settings and alert thresholds shipped with the product based on industry standards. You have the flexibility to modify monitoring configuration as needed.</td></tr></tbody></table><p style='margin-bottom:12px; margin-top:25px;  line-height:20px; padding-bottom:8px; color:#3c3c3c; font-family:Arial; font-size:14px; text-align:justify;'>That's it! You are set for monitoring. In under 15 minutes, you can start monitoring your IT applications and infrastructure.</p><p style='margin-bottom:12px; line-height:20px; padding-bottom:8px; color:#21649b; font-family:Arial; font-size:20px; font-weight: bold; text-align:justify;'>How eG Enterprise Cloud Will Benefit You</p><p style='margin-bottom:12px; line-height:20px; padding-bottom:8px; color:#3c3c3c; font-family:Arial; font-size:14px; text-align:justify;'>After you set up monitoring, you can track end-user experience (page load time, latency, network connectivity, errors, disconnects, and more). You can get alerted to performance problems and get actionable insights and reports to fix them quickly.<br></p><p style='margin-bottom:12px; line-height:20px; padding-bottom:8px; color:#3c3c3c; font-family:Arial; font-size:14px; text-align:justify;'>Regards,<br>Example Monitoring Team<br><a href='www.vendor.example' style='color:#336999;'>www.vendor.example</a> <br></p></body></html>";
					ClsMailHelper mailHelper = new ClsMailHelper();
					int mailStatus=mailHelper.sendMail(mailId,subject,body);
				}
			}else if(status.equalsIgnoreCase("MonUserErr")){
				status="The user could not be registered. Please contact the eG administrator.";
			}else if(status.equalsIgnoreCase("UserExist")){
				status="The mail ID already exists. Please enter a new mail ID";
			}
			}
		EgConfigFilesSync.releaseInstance(productIni);
		return status;
	}

	/**
	 * Returns "UserExist" when user_info already holds the ID, compared case-insensitively after
	 * the query, and "Success" otherwise. Callers test with equalsIgnoreCase, so the capital S
	 * does not matter. When the adapter does not report CONNECTED or the query throws, no row is
	 * read and the result is "Success".
	 */
	private String userValidation(String userId)
	{
		String status="Success";
		String existingId="";
		ResultSet resultset=null;
		EgDbAdapterUI dbAdapterUI = EgDbAdapterTypeUI.getObject();
		String connectionStatus = dbAdapterUI.setConnection(); 
		if(connectionStatus.equals("CONNECTED"))
		{
			try{
				// The ID goes into a quoted literal after escapeSql. If several rows come back,
				// only the last row's ID is kept for the comparison.
				String validationQuery = "SELECT user_id FROM user_info where user_id = '"+escapeSql(userId)+"'";
				resultset=dbAdapterUI.SelectExec(validationQuery);
				if(resultset!=null)
				{
					while(resultset.next())
					{
						existingId=resultset.getString("user_id");
					}
					try{resultset.close();}catch(Exception e){}
				}
			}catch(Exception someError){someError.printStackTrace();}
			finally{
				// The connection is released in finally whether or not the query succeeded; if
				// releasing with false throws, release is retried with true.
				try{
					dbAdapterUI.releaseConnection(false);
				}catch(Exception someError){
					dbAdapterUI.releaseConnection(true);
				}
			}
		}
		// The adapter is handed back even when no connection was made.
		EgDbAdapterTypeUI.releaseObject(dbAdapterUI);

		/* Compare the UID requested with the IDs available in the DB */
		if(!StringUtils.isNull(existingId) && existingId.equalsIgnoreCase(userId))
			status="UserExist";
		return status;
	}

	/* Doubles single quotes so the value can be placed inside an SQL string literal */
	private static String escapeSql(String value)
	{
		// A null value stays null, which string concatenation then writes as the text null inside
		// the quotes.
		if(value==null)
			return null;
		return value.replace("'","''");
	}
	
	/**
	 * Draws six characters from the 62-character alphabet with SecureRandom, giving 62^6 (about
	 * 56.8 billion) possible strings; registerUser appends them to a new organization's password.
	 */
	private String getRandomAlphaNumericCharacters(){
		String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		String rndChars="";
		SecureRandom rnd = new SecureRandom();
		int randomStringLen = 6;
        StringBuilder sb = new StringBuilder(randomStringLen);
        for(int i = 0; i < randomStringLen; i++){
            sb.append(characters.charAt(rnd.nextInt(characters.length())));
        }
        rndChars = sb.toString();
        return rndChars;
	}

	/**
	 * Returns true when StringUtils.isNull reports the MARKETPLACE_CUSTOMER_IDS entry for the ID
	 * as set; registerUser writes that entry after Add returns the tested code.
	 */
	public boolean checkMPCustomerID(String customerId)
	{
		boolean msg=false;
		IniFile ini=new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_ls_portal.ini");
		if(!StringUtils.isNull(ini.getValue("MARKETPLACE_CUSTOMER_IDS",customerId)))
			msg=true;
		return msg;
	}
	/**
	 * Returns a length message when the password is too short. Otherwise it returns an empty
	 * string when no complexity is configured, "true" when every code is met, or the accumulated
	 * requirement message. Each of lc, uc, dg and sp (any case) adds a lookahead, so "lc,dg"
	 * builds ^(?=.*[a-z])(?=.*[0-9]).+$ and "abc123" matches.
	 */
	private String checkPasswordComplexity(String pwd,int minLen,String pwdComplexity)
	{
		String pwdComplexityPtn = "^";
		String validationStr="";
		String errMsg = "";
		String endPwdPtn = ".+$";
		String dot=".";
		
		// A null password throws NullPointerException here.
		if(pwd.length()<minLen)
		{
			return "Password should contain atleast " + minLen + " characters";
		}

		/* Complexity check based on the requirements specified in the eg_ui.ini */
		if(!StringUtils.isNull(pwdComplexity))
		{
			errMsg += "Password policy requirements are not satisfied. Password should contain atleast ";
			if(pwdComplexity.indexOf(",") > -1)	/* Has multiple complexity requirements */
			{
				// Codes are not trimmed, so " uc" is not recognised. Unknown codes add no
				// lookahead but still use up a number, so "lc,xx,dg" lists "1. a lowercase
				// alphabet 3. a number".
				String[] pwdComplexityReq = pwdComplexity.split(",");
				for(int i=0; i<pwdComplexityReq.length; i++)
				{
					String complexityReqType = pwdComplexityReq[i].toLowerCase();
					if(complexityReqType.equals("lc"))
					{
						validationStr += "(?=.*[a-z])";
						errMsg += (i+1) + dot + " a lowercase alphabet ";
					}
					else if(complexityReqType.equals("uc"))
					{
						validationStr += "(?=.*[A-Z])";
						errMsg += (i+1) + dot + " an uppercase alphabet ";
					}
					else if(complexityReqType.equals("dg"))
					{
						validationStr += "(?=.*[0-9])";
						errMsg += (i+1) + dot + " a number ";
					}
					else if(complexityReqType.equals("sp"))
					{
						// sp accepts any character that is not an ASCII letter or digit, including
						// spaces and double quotes.
						validationStr += "(?=.*[^0-9a-zA-Z])";
						errMsg += (i+1) + dot + " a special character other than double quotes ";
					}
				}
			}
			else	/* Has single complexity requirement */
			{
				String type = pwdComplexity.toLowerCase();
				if(type.equals("lc"))
				{
					validationStr += "(?=.*[a-z])";
					errMsg += "a lowercase alphabet ";
				}
				else if(type.equals("uc"))
				{
					validationStr += "(?=.*[A-Z])";
					errMsg += "an uppercase alphabet ";
				}
				else if(type.equals("dg"))
				{
					validationStr += "(?=.*[0-9])";
					errMsg += "a number ";
				}
				else if(type.equals("sp"))
				{
					validationStr += "(?=.*[^0-9a-zA-Z])";
					errMsg += "a special character other than double quotes ";
				}
			}
			
			String completePwdPtn = pwdComplexityPtn + validationStr + endPwdPtn; 
			Pattern pwdPtn = Pattern.compile(completePwdPtn);
			Matcher pwdMatcher = pwdPtn.matcher(pwd);

			// matches() needs the whole password to fit the pattern, and only a match replaces the
			// message with "true".
			if(pwdMatcher.matches())
				errMsg = "true";
		}
		return errMsg;
	}
	
	/**
	 * Rewrites the user's encrypted Users_Allowed_Count entry in eg_usercompmapping.ini with new
	 * monitor counts, then updates the organization's expiry in eg_uuid.ini and USER_INFO. Returns
	 * "failure" when no entry exists, and a limit message when non-marketplace counts fall below
	 * current consumption. Every other case ends by returning "success".
	 */
	public String modifyUserEntitlement(UserRegBO userRegBo)
	{
		String email=userRegBo.getEmail();
		String expDate=userRegBo.getExpiryDate();
		String basicCount=userRegBo.getBasicCount();
		String premiumCount=userRegBo.getPremiumCount();
		String concUser=userRegBo.getConcUserCount();
		String requestedFrom=userRegBo.getRequestFrom();
		
		IniFile file =new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_usercompmapping.ini");
		String encryptedValue=file.getValue("Users_Allowed_Count", email);
		if(StringUtils.isNull(encryptedValue))
		{
			return "failure";
		}
		if(!StringUtils.isNull(requestedFrom) && requestedFrom.equalsIgnoreCase("marketplace"))
		{
			String value=EgCrypt.decrypt(encryptedValue);
			// The decrypted entry is '#'-separated: total monitors, basic and premium, then three
			// more fields, with an extra count before them in the seven-field layout. It needs at
			// least six fields, otherwise the get calls throw.
			ArrayList al=StringUtils.egTokenizer(value, "#");
			if(al!=null && al.size()>0)
			{
				boolean concurrencyLicense=EgInstallInfo.isconcurrentUserLicense;
				boolean namedLicense=EgInstallInfo.isnamedUserLicense;
				int howsize=0;
				// A concurrent or named user license forces the seven-field reading whatever the
				// stored size.
				if(concurrencyLicense || namedLicense)
					howsize=1;
				
				String totalMonitors=(String)al.get(0);
				String unusedTotalMonitorsCount=totalMonitors;
				try{
					// The new total is the requested premium plus basic; if either does not parse,
					// the stored total is kept.
					totalMonitors=String.valueOf(Integer.parseInt(premiumCount)+Integer.parseInt(basicCount));
				}catch(Exception e){totalMonitors=unusedTotalMonitorsCount;}
				value="";
				String basicCount1 = al.get(1).toString();
				String premiumCount1 = al.get(2).toString();
				String concurrentUserCount;
				String notes;
				String systemInformation;
				String unusedBasicCount="";
				// Stored "100#60#40#5#n#s" with no such license reads as six fields, giving
				// unusedBasicCount "0" and concurrent count "5". With basic 70 and premium 50
				// requested, the rewrite is "120#70#40#0#5#n#s".
				if(howsize == 0 && al.size() != 7) 
				{
					unusedBasicCount = "0";
					concurrentUserCount = al.get(3).toString();
					notes = al.get(4).toString();
					systemInformation = al.get(5).toString();
				} else {
					unusedBasicCount = al.get(3).toString();
					concurrentUserCount = al.get(4).toString();
					notes = al.get(5).toString();
					systemInformation = al.get(6).toString();
				}
			
				if(totalMonitors!=null && totalMonitors.length()>0)
					value += totalMonitors+"#";
				else
					value +=(String)al.get(0)+"#";
				if(basicCount!=null && basicCount.length()>0)
					value +=basicCount+"#";
				else
					value +=basicCount1+"#";
				// The premium field keeps the stored value; the requested premium count only
				// enters the total.
				value +=premiumCount1+"#";
				// With a concurrent or named license the fourth field takes the requested
				// concurrent-user count; otherwise it keeps the stored count, or 0 for a six-field
				// entry. Either way the rebuilt value has seven fields.
				if(howsize!=0)
					value +=concUser+"#";
				else
					value +=unusedBasicCount+"#";
				
				value +=concurrentUserCount+"#";
				value +=notes+"#";
				value +=systemInformation;
				encryptedValue = EgCrypt.AESencrypt(value);
				// The write goes through the EgConfigFilesSync instance fetched here rather than
				// the IniFile read at the top.
				IniFile file1= (IniFile) EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_usercompmapping.ini");
				file1.setValue("Users_Allowed_Count", email, encryptedValue);
				file1.saveFile();
				EgConfigFilesSync.releaseInstance(file1);
			}
			
		}
		else
		{
			// The new basic and premium counts may not be lower than what the user has already consumed
			String value=EgCrypt.decrypt(encryptedValue);
			ArrayList al=StringUtils.egTokenizer(value, "#");
			if(al!=null && al.size()>0)
			{
				EgCertUsage certUsage = new EgCertUsage(); 
				certUsage.setUserName(email);
				HashMap premiumDetails = new HashMap();

				// Used counts for basic and premium monitors come from EgCertUsage for this user
				// name.
				premiumDetails = certUsage.getPremiumMonitorsDetailsForUser();
				String premiumUsed = (String)premiumDetails.get("Used");
				
				HashMap basicDetails = new HashMap();

				basicDetails = certUsage.getBasicMonitorsDetailsForUser();
				String basicUsed = (String)basicDetails.get("Used");
				
				// If any of the four values fails to parse, the exception is printed and the limit
				// check is skipped, so the rewrite below still runs.
				try{
					
					String basicCountForUser = basicCount;
					String premiumCountForUser = premiumCount;
					
					int basicCountInt = Integer.parseInt(basicCountForUser);
					int premiumCountInt = Integer.parseInt(premiumCountForUser);
					int premiumUsedForUser = Integer.parseInt(premiumUsed);
					int basicUsedForUser = Integer.parseInt(basicUsed);

					
					// Basic is tested first, so when both counts are too low only the basic
					// message is returned, and nothing has been written yet.
					if(basicCountInt < basicUsedForUser )
						return "Basic monitors count of the User should be greater than or equal to its consumed license limit ("+basicUsedForUser+")";
					else if (premiumCountInt < premiumUsedForUser)
						return "Premium monitors count of the User should be greater than or equal to its consumed license limit ("+premiumUsedForUser+")";

				 
				}
				catch(Exception e)
				{ System.out.println("[UserRegistration] exception occured while parsing the values ");
					e.printStackTrace();
				}
			}
			
			// The same stored value is tokenized again and rebuilt by the same rules as the
			// marketplace path.
			ArrayList al1=StringUtils.egTokenizer(EgCrypt.decrypt(encryptedValue), "#");
			if(al1!=null && al1.size()>0)
			{
				boolean concurrencyLicense=EgInstallInfo.isconcurrentUserLicense;
				boolean namedLicense=EgInstallInfo.isnamedUserLicense;
				int howsize=0;
				if(concurrencyLicense || namedLicense)
					howsize=1;
				String totalMonitors=(String)al1.get(0);
				String unusedTotalMonitorsCount=totalMonitors;
				try{
					totalMonitors=String.valueOf(Integer.parseInt(premiumCount)+Integer.parseInt(basicCount));
				}catch(Exception e){totalMonitors=unusedTotalMonitorsCount;}
				value="";
				String basicCount1 = al1.get(1).toString();
				String premiumCount1 = al1.get(2).toString();
				String concurrentUserCount;
				String notes;
				String systemInformation;
				String unusedBasicCount="";
				if(howsize == 0 && al1.size() != 7) 
				{
					unusedBasicCount = "0";
					concurrentUserCount = al1.get(3).toString();
					notes = al1.get(4).toString();
					systemInformation = al1.get(5).toString();
				} else {
					unusedBasicCount = al1.get(3).toString();
					concurrentUserCount = al1.get(4).toString();
					notes = al1.get(5).toString();
					systemInformation = al1.get(6).toString();
				}
			
				if(totalMonitors!=null && totalMonitors.length()>0)
					value += totalMonitors+"#";
				else
					value +=(String)al1.get(0)+"#";
				if(basicCount!=null && basicCount.length()>0)
					value +=basicCount+"#";
				else
					value +=basicCount1+"#";
				value +=premiumCount1+"#";
				if(howsize!=0)
					value +=concUser+"#";
				else
					value +=unusedBasicCount+"#";
				
				value +=concurrentUserCount+"#";
				value +=notes+"#";
				value +=systemInformation;
				encryptedValue = EgCrypt.AESencrypt(value);
				IniFile file1= (IniFile) EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_usercompmapping.ini");
				file1.setValue("Users_Allowed_Count", email, encryptedValue);
				file1.saveFile();
				EgConfigFilesSync.releaseInstance(file1);
			}
		}
		IniFile iniFile=new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_ls_portal.ini");
		IniFile uuid=new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_uuid.ini");
		String oUModel=iniFile.getValue("LS_TRIAL_SETTINGS", "userModel");
		String superOrg="";
		String orgUuid="";
		// Under the organizational-unit model the organization UUID is looked up in the super OU's
		// section, otherwise in ORG_UUID, both keyed by mail ID.
		if(oUModel!=null && oUModel.equalsIgnoreCase("OrganizationalUnit")){
			superOrg=new EgUuidInfo().getSuperOU(email);
			orgUuid=uuid.getValue(superOrg, email);
		}else{
			orgUuid=uuid.getValue("ORG_UUID", email);
		}
		String uuidVal="";
		if(!StringUtils.isNull(orgUuid)){
			uuidVal=EgCrypt.decrypt(uuid.getValue("UUID", orgUuid));
			// Only a stored UUID value containing a double quote is rewritten, to mail ID, quote
			// and new expiry. Otherwise no expiry changes, yet the method still returns "success".
			if(uuidVal.indexOf("\"")!=-1){
				IniFile uuid1=EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_uuid.ini",true);
				uuid1.setValue("UUID", orgUuid, EgCrypt.encrypt(email+"\""+expDate));
				uuid1.setValue("ORG_EXPIRY_DATE", email, expDate);
				uuid1.saveFile();
				EgConfigFilesSync.releaseInstance(uuid1);
				String query="";
				// expDate must be mm/dd/yyyy: Oracle parses it with that mask, and SQL Server
				// style 101 uses the same order. The time 23:59:59 keeps the user valid through
				// the whole last day.
				if(EgDbInfo.isOraAdapter){
					query="update USER_INFO set USER_VALID_TILL=to_date('"+escapeSql(expDate)+" 23:59:59','mm/dd/yyyy hh24:mi:ss') where USER_ID='"+escapeSql(email)+"'";
				}else{
					query="update USER_INFO set USER_VALID_TILL=convert(datetime,'"+escapeSql(expDate)+" 23:59:59',101) where USER_ID='"+escapeSql(email)+"'";
				}
				new UpdateAndTransmitUserInfo().dbupdate(query);
			}
		}
		
		return "success";
	}
}
