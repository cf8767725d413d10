/*
 * Runs a step-by-step setup of the manager's database over HTTP and reports each step's outcome as
 * JSON. The client sends a `dbStatus` value back on each call: null, then `dbCreated` (only for
 * the "mssql" type), then `userCreated`, then `tablesCreated`. Each call does one step and returns
 * the next status or an error message. For `action=createDB`, the final step applies the setup
 * configuration, marks the manager as installed in its services ini file and may add the first
 * administrator. `action=validateDb` only checks the supplied connection details, and
 * `disablePartition=true` turns off table partitioning in the database ini file. All three
 * requests share the same decoded connection parameters.
 */
package com.eg;

import com.eg.egservice.util.Base64Encryption;
import com.zenrero.UserTables;
import com.zenrero.admin.AddUser;
import com.zenrero.admin.AuditLogThread;
import com.zenrero.util.StringUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import net.sf.json.JSONObject;

/**
 * Servlet whose single `service` override handles every HTTP method the same way, so GET and POST
 * requests both reach the same dispatch.
 */
public class EgDbCreationController extends HttpServlet {

	/**
	 * The three request kinds are tested as separate `if` blocks rather than as one if/else chain,
	 * so each block writes its own JSON body only when its own parameter matches.
	 */
	@Override
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException,IOException 
	{
		// These three headers stop the browser and proxies from caching the response, so every
		// setup step reaches the server again.
		response.setHeader("Cache-Control", "no-store"); 
		response.setHeader("Pragma", "no-cache"); 
		response.setDateHeader("Expires", -1);
		request.setCharacterEncoding("UTF-8");
		response.setContentType("text/html;charset=UTF-8");
		AuditLogThread alt=new AuditLogThread();
		String errmsg=request.getParameter("errmsg");
		EgDateInfo egdate = new EgDateInfo();
		EgDbCreation dbCreation = new EgDbCreation(); // logging
		Base64Encryption b=new Base64Encryption();
		
		// The superManager flag is on only when the ini value trims to exactly "TRUE", because the
		// comparison is case-sensitive. For example, " TRUE " enables it, while "true" leaves it
		// false. The flag changes only the success text shown at the final step.
		IniFile setupIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_setup.ini");
		String isSuperADAlert=setupIni.getValue("SUPERMANAGER", "SUPERMANAGER");
		boolean isSuperADAlertEnabled = false;
		if ( isSuperADAlert!=null && isSuperADAlert.trim().equals("TRUE"))
	        isSuperADAlertEnabled = true;
	    
		// Retrieve Zenrero install path
		String installDir = EgInstallInfo.getInstallDir();
		// The path is embedded in error messages so the user knows which log to open.
		String logFile="";
		
		try
		{	
			// On Windows the log sits at the root of the drive named by the `SystemDrive`
			// variable; for example, "C:" gives a file directly under C:/. On other systems it
			// sits under the install's manager/logs folder.
			if( System.getProperty("os.name").toLowerCase().indexOf( "win" ) >= 0 ) {
			      	 logFile = System.getenv("SystemDrive")+"/eGManager_Install.log";
			}
			else {	 
			       	 logFile = (installDir+"/manager/logs/eGDatabaseCreation_log");
			}
		}
		catch(Exception e)
		{
		  e.printStackTrace();	
		}
		try
		{
			String action = request.getParameter("action");
			String ip     = request.getParameter("ip");
			String port   = request.getParameter("port");		
			String dbType = request.getParameter("dbType");

			String databaseName = request.getParameter("dbName");
			
			String instanceId = request.getParameter("instanceId");	
			String mdbUserName = request.getParameter("mdbUserName");
			String mdbPassword = request.getParameter("mdbPassword");
			String tempTableSpaceName = request.getParameter("tempTabSpace");
			String tableSpaceName  = request.getParameter("defaultTabSpace");
			String dbaUserName = request.getParameter("dbaUserName");	
			String dbaPassword = request.getParameter("dbaPassword");
	        String ntlmv = request.getParameter("isNtlmv");
	        String isSSLEnabled = request.getParameter("isSslEnabled");
			String isNewDB = request.getParameter("isNewDb");
			String domainName = request.getParameter("domain");
			String dbStatus = request.getParameter("dbStatus");		
			String disablePartition = request.getParameter("disablePartition");
			String isNewUserCreation = request.getParameter("isNewUserCreation");
			
	        //[Start]:: For Decoding Database Credentials::
			instanceId = StringUtils.decodeSecurityChar(instanceId); 
			databaseName = StringUtils.decodeSecurityChar(databaseName); 
			mdbUserName = StringUtils.decodeSecurityChar(mdbUserName);
			mdbPassword = StringUtils.decodeSecurityChar(mdbPassword);
			tempTableSpaceName = StringUtils.decodeSecurityChar(tempTableSpaceName);
			tableSpaceName = StringUtils.decodeSecurityChar(tableSpaceName);
			dbaUserName = StringUtils.decodeSecurityChar(dbaUserName);
			dbaPassword = StringUtils.decodeSecurityChar(dbaPassword);
			domainName = StringUtils.decodeSecurityChar(domainName);
			// Both passwords are wrapped in two layers: `decodeSecurityChar` is applied first,
			// then Base64. Because `new String(byte[])` is used, the bytes are read with the
			// platform's default charset.
			mdbPassword = new String(b.decode(mdbPassword));
			dbaPassword = new String(b.decode(dbaPassword));
			//[End]
			
			// Windows authentication flags for the database user and the admin user
			String isDBUserWindowsAuthentic = request.getParameter("isDBUserWindowsAuthentic");
			String isAdminWindowsAuthentic = request.getParameter("isAdminWindowsAuthentic");

			// The `createDB` flow handles one step per request; the client-supplied `dbStatus`
			// chooses which step runs.
			if(action!=null && action.equalsIgnoreCase("createDB"))
			{
				// Retrieve Zenrero install path
				String installpath = EgInstallInfo.getInstallDir();
				// Retrieve Java home path
				String jhome = System.getProperty("java.home");
				// The string "yes" is passed unchanged to the setup configuration's `execute`.
				String filesExist = "yes";
				// This becomes true only when the setup configuration file exists and has been
				// executed. It alone triggers the ini update and the admin creation after the
				// branches.
				boolean dbconfigured = false;
				boolean isUserExists = false;
				int status =-1; 
				int errorStatus=0;
				EgConfigInfo eciDetail = new EgConfigInfo("manager");
				IniFile ma = new IniFile(eciDetail.getServicesFile("manager"), true);
				JSONObject dbCreationRetunStatus = new JSONObject();
				// One instance carries every connection parameter and is used for all database
				// steps of this request. Its `getErrorMessage` gives the reason for the latest
				// failure.
				EgDbCreation dbcreation = new EgDbCreation(ip, port, dbaUserName, dbaPassword, databaseName, isSSLEnabled, ntlmv, instanceId,
							mdbUserName, mdbPassword, domainName, dbType, tempTableSpaceName, tableSpaceName,isNewDB,isDBUserWindowsAuthentic,isAdminWindowsAuthentic,isNewUserCreation);
				
				// Only "mssql" (in any case) gets a separate database-creation step. Every other
				// type starts directly with the user step.
				if(dbType != null && dbType.equalsIgnoreCase("mssql"))
				{
					if(dbStatus==null)
					{
						// logging details	
						dbCreation.loggingDatabaseCreation("INFO", "Going to create database");
						// Status 0 means created, and 2 or 3 are logged as an existing database.
						// Any other value adds an error message.
						status = dbcreation.createDatabase();	
						// logging
						if(status==0)
							dbCreation.loggingDatabaseCreation("INFO", "Database Created successfully");
						else if(status==2 || status==3)
							dbCreation.loggingDatabaseCreation("ERROR", "Database already exists");
						else 
						{
							dbCreationRetunStatus.put("tablesCreated","Error, while creating eG database");
							String errorMessage= dbcreation.getErrorMessage();
							String temp="";
							if(!StringUtils.isNull(errorMessage))
		   						temp+= " due to "+errorMessage;
							dbCreationRetunStatus.put("eG Manager Configuration","Database creation failed, <br> "+temp+" <br><br>For more details please check <u>'"+logFile+"'</u>");
						}
						// The next status is `dbCreated` whether or not creation succeeded.
						dbCreationRetunStatus.put("dbStatus","dbCreated");
					}
					else
					{
						if(dbStatus!=null && dbStatus.equalsIgnoreCase("dbCreated"))
						{
							boolean isCreated=false;
							String userStatus ="";
							// The returned text decides the path. "User exists" leads to a role
							// check only. The "already exists, enter new name" text stops this
							// step without creating anything. Any other text leads to creating the
							// user.
							userStatus=dbcreation.egCheckDbUser();
							if(userStatus!=null && userStatus.equalsIgnoreCase("User exists"))
								isUserExists=true;
							
							// This text is checked before `isUserExists` is used, so here the user
							// step fails without any create or role-check call.
							if(userStatus!=null && userStatus.equalsIgnoreCase("eG Database User already exists. Please enter new eG Database User name."))
								isCreated=false;
							else
							{
								if(!isUserExists)
								{
									// creating eg database user.
									status = dbcreation.createUser();
									// logging
									if(status==2)
									{
									   //  If user already exists then change user database	
										if(dbcreation.changeUserDB())
										{
											isCreated = true;
											dbCreation.loggingDatabaseCreation("INFO", "User changed to new database");
										}
										else
											isCreated = false;
									}else if(status==0)
									{
									    // If user created successfully then grant the server permissions	
										dbCreation.loggingDatabaseCreation("INFO", "User created successfully");
										if(dbcreation.grantServerPermissions())
										{
											isCreated = true;
											dbCreation.loggingDatabaseCreation("INFO", "Server permissions granted to user");
										}
										else
											isCreated = false;	
									}
									else
									{
									   // If user not created not due to exists then it is a error case.	
										isCreated = false;	
										// logging details
										dbCreation.loggingDatabaseCreation("ERROR", "Database exists, but unable to create database user");
									}	
								}else 
								{
									if(dbcreation.checkDbRoles())
									{
										isCreated = true;
										dbCreation.loggingDatabaseCreation("INFO", "User Exists, assigned with sufficient roles");	
									}
									else {
										
										isCreated = false;
									}
								}
							}
							
							if(isCreated)
							{
								dbCreationRetunStatus.put("dbStatus", "userCreated");
							}
							else
							{
							   	// Three messages are complete sentences for the user and are shown
							   	// as they are. Every other non-empty message gets the " due to "
							   	// prefix, and an empty or null message becomes "".
							   	String errorMessage= dbcreation.getErrorMessage();
								if(!StringUtils.isNull(errorMessage))
								{
									if(errorMessage!=null && errorMessage.indexOf("eG Database Self-monitoring permissions")==-1 && errorMessage.indexOf("Default schema is not configured for")==-1 && errorMessage.indexOf("eG Database User already exists. Please enter new eG Database User name.")==-1)
										errorMessage = " due to "+errorMessage;
								}
								else
									errorMessage = "";
								dbCreation.loggingDatabaseCreation("ERROR", "User Not created");
								dbCreation.loggingDatabaseCreation("ERROR", "Tables not created");
								dbCreationRetunStatus.put("tablesCreated","Error, while creating eG database");
								StringBuffer errorMsg = new StringBuffer();
								// The password-policy error is replaced by an HTML list of the
								// complexity rules, and the raw message is not shown.
								if(errorMessage!=null && errorMessage.indexOf("The password does not meet Windows policy requirements because it is not complex enough")>-1)
								{
									errorMsg.append("<p style='margin-bottom:5px;line-height: 16px;'>The eG Database password you have provided does not meet the "
											+ "Windows complex password policy requirements.<br> Please retry by providing a new password that meets the complex password "
											+ "policy guidelines below:</p>");
									errorMsg.append("<ul class='dbcr_ulgrp'> <li class='dbcr_li'>The password does not contain the account name of the user.</li>"
											+ "<li class='dbcr_li'>The password is at least eight characters long.</li>"
											+ "<li class='dbcr_li'>The password contains characters from three of the following four categories:"
											+ "<ul class='dbcreationinnerulgrp'>"
											+ "<li class='dbcr_inner_li'>Latin uppercase letters (A through Z)</li>"
											+ "<li class='dbcr_inner_li'>Latin lowercase letters (a through z)</li>"
											+ "<li class='dbcr_inner_li'>Base 10 digits (0 through 9)</li>"
											+ "<li class='dbcr_inner_li'>Non-alphanumeric characters such as: exclamation point (!), dollar sign ($), number sign (#), or percent (%)."
											+ "</li>"
											+ "</ul>"
											+ "</li>"
											+ "</ul>"
											+ " <br> For more details, please check <u>'"+logFile+"'</u>");
								} 
								else if((errorMessage !=null) && (errorMessage.indexOf("eG Database Self-monitoring permissions")>-1 || errorMessage.indexOf("Default schema is not configured for")>-1))
								{
									errorMsg.append(errorMessage);
									if(errorMessage.indexOf("eG Database Self-monitoring permissions")>-1) {
										dbCreationRetunStatus.put("modDbStatus", "userCreated");
									}
									
								}
								else if(errorMessage!=null && errorMessage.equalsIgnoreCase("eG Database User already exists. Please enter new eG Database User name."))
								{
									errorMsg.append("eG database user creation failed,<br> "+errorMessage);
								}
								else 
								{
									errorMsg.append("eG database user creation failed,<br> "+errorMessage);
									errorMsg.append(" <br><br>For more details please check <u>'"+logFile+"'</u>");
								}
								dbCreationRetunStatus.put("eG Manager Configuration",errorMsg.toString());
							}
					}
					else if(dbStatus!=null && dbStatus.equalsIgnoreCase("userCreated") )
					{
						dbcreation.registerDb();
						String statusStr = dbcreation.createTables();
						// `createTables` reports success as the string "0", not as a number.
						if(statusStr.equalsIgnoreCase("0"))
						{
							dbCreationRetunStatus.put("dbStatus", "tablesCreated");
						}else
						{  
							// logging details						
							dbCreation.loggingDatabaseCreation("ERROR", "Tables not created");
							dbCreationRetunStatus.put("tablesCreated","Error, while creating eG database");
							String errorMessage= dbcreation.getErrorMessage();
							String temp="";
							if(!StringUtils.isNull(errorMessage))
		   						temp+= " due to "+errorMessage;
							dbCreationRetunStatus.put("eG Manager Configuration","Table creation failed,<br>"+temp+" <br><br>For more details please check <u>'"+logFile+"'</u>");
						}
					}
					else if(dbStatus!=null && dbStatus.equalsIgnoreCase("tablesCreated") )
					{
						dbCreationRetunStatus.put("tablesCreated","eG Database Created <br><img src='/final/images/clear.png' style='padding:0px 5px; margin-top:5px; vertical-align:middle' class='dbIconTick'/>");

						// The setup configuration runs only if its file exists. Otherwise
						// `dbconfigured` stays false and the ini file and admin are left
						// untouched.
						EgDbSetupConfig setUpConfig = new EgDbSetupConfig();

						boolean fileExists = setUpConfig.isFileExist();
						
						if (fileExists)
						{
							setUpConfig.execute(installpath, jhome, filesExist);
							dbconfigured = true;
						}
						
						if(isSuperADAlertEnabled)
							dbCreationRetunStatus.put("eG Manager Configuration", "eG SuperManager configured <br><img src='/final/images/clear.png' style='padding:0px 5px; margin-top:5px; vertical-align:middle' class='dbIconTick'/>");
						else
							dbCreationRetunStatus.put("eG Manager Configuration", "eG Manager Configured <br><img src='/final/images/clear.png' style='padding:0px 5px; margin-top:5px; vertical-align:middle' class='dbIconTick'/>");
						
						dbCreationRetunStatus.put("isEvalEdition", dbcreation.isEvalEdition());
				    }
				}
				}
				else
				{
						if(dbStatus==null)
						{
							// `errorStatus` is initialised to 0 and is not changed in between.
							if(errorStatus==0)
							{
							  	int usrStatus =-1;
							   	String usrstatus ="";
							   	usrstatus=dbcreation.egCheckDbUser();
							   	
							   	if(usrstatus.equalsIgnoreCase("User exists"))
								 	isUserExists=true;
							   	
							   	boolean isCreated = false;
							   	if(isUserExists)
								{
									if(dbcreation.checkDbRoles())
									{
										dbCreation.loggingDatabaseCreation("INFO", "User Exists, assigned with sufficient roles and privileges");
										isCreated = true;
									}
									else
									{
		   								dbCreation.loggingDatabaseCreation("ERROR", "User Exists, sufficient roles and privileges are not assigned");
		   								isCreated = false;
									}
								} else 
								{
									dbCreation.loggingDatabaseCreation("INFO", "Database user does not exists");
				    				// A return of 0 means created. A return of 2 means the user
				    				// already exists, in which case its roles must be sufficient.
				    				// Any other value fails the step.
				    				usrStatus = dbcreation.createUser();

									if(usrStatus==0)
									{
									   	isCreated=true;
									   	dbCreation.loggingDatabaseCreation("INFO", "User created successfully");
									   	
									}else if(usrStatus==2) 
									{
										if(dbcreation.checkDbRoles())
										{
											dbCreation.loggingDatabaseCreation("INFO", "User Exists, assigned with sufficient roles and privileges");
											isCreated = true;
										}
										else
										{
			   								dbCreation.loggingDatabaseCreation("ERROR", "User Exists, sufficient roles and privileges are not assigned");
											isCreated = false;
										}
									}
									else
									{
		   								isCreated=false;
									}
								}
							   	if(isCreated) 
								{
								   	dbcreation.registerDb();
		   							dbCreationRetunStatus.put("dbStatus","userCreated");
								} else
								{
		   							// logging details
									dbCreation.loggingDatabaseCreation("ERROR", "User not created");
		   							dbCreationRetunStatus.put("tablesCreated","Error, while creating eG database");
			   						String errorMessage = dbcreation.getErrorMessage();
			   						if(!StringUtils.isNull(errorMessage))
									{
									  	// Role, privilege and self-monitoring messages already
									  	// name the problem, so they get no " due to " prefix.
									  	if(errorMessage.indexOf("Previleges not assigned to database user")==-1 && errorMessage.indexOf("Previlege not assigned to database user")==-1 && errorMessage.indexOf("roles are not granted to database user")==-1 && errorMessage.indexOf("role is not granted to database user")==-1 && errorMessage.indexOf("eG Database Self-monitoring role")==-1)
											errorMessage = " due to "+errorMessage;
									}
			   						else
			   							errorMessage = "";
			   						// The self-monitoring role case reports `modDbStatus` as
			   						// `userCreated` and leaves out the log-file pointer. Every
			   						// other failure points to the log.
			   						if(errorMessage!=null && errorMessage.indexOf("eG Database Self-monitoring role")>-1)
			   						{
		   								dbCreationRetunStatus.put("modDbStatus", "userCreated");
			   							dbCreationRetunStatus.put("eG Manager Configuration","eG database user creation failed,<br> "+errorMessage);
			   						}
			   						else
			   						{
			   							dbCreationRetunStatus.put("eG Manager Configuration","eG database user creation failed,<br> "+errorMessage+" <br><br>For more details please check <u>'"+logFile+"'</u>");
			   						}
		   						}
							}
				 	}
				 	else if(dbStatus!=null && dbStatus.equalsIgnoreCase("userCreated"))
				 	{
				 		String statusStr = dbcreation.createTables();
				 		if(statusStr.equalsIgnoreCase("0"))
					 		dbCreationRetunStatus.put("dbStatus", "tablesCreated");
					 	else
					 	{  
						    // logging details
							dbCreation.loggingDatabaseCreation("ERROR", "Tables not created");
				    		dbCreationRetunStatus.put("tablesCreated","Error, while creating eG database");
				    		String errorMessage= dbcreation.getErrorMessage();
				    		String temp="";
				    		if(!StringUtils.isNull(errorMessage))
			   					temp+= " due to "+errorMessage;
				    		dbCreationRetunStatus.put("eG Manager Configuration","Tables Creation failed,<br> "+temp+" <br><br>For more details please check <u>'"+logFile+"'</u>");
					 	}
				   }
				   else if(dbStatus!=null && dbStatus.equalsIgnoreCase("tablesCreated") )
				   {
			    	   dbCreationRetunStatus.put("tablesCreated","eG Database Created <br><img src='/final/images/clear.png' style='padding:0px 5px; margin-top:5px; vertical-align:middle' class='dbIconTick'/>");
			    	
			    	   // Deploy the triggers for the eG database user
			    	   
			    	   boolean isCaseSensitive = dbcreation.isDoubleQuotesNeededForUser();
			    	   String userNameForTrigger = mdbUserName;
			    	   if(isCaseSensitive)
			    	    	userNameForTrigger ="\"" + mdbUserName +"\"";
			    	   EgTriggerCreation egTriggerCreation = new EgTriggerCreation(ip, port, instanceId, userNameForTrigger, mdbPassword, ntlmv, domainName);
			    	   // Trigger deployment reports success as "0". Only then does the setup
			    	   // configuration run.
			    	   String ttemp = egTriggerCreation.deployTriggers(true,null);

			    	   if(ttemp.equalsIgnoreCase("0"))
						{
						    EgDbSetupConfig setUpConfig = new EgDbSetupConfig();

							boolean fileExists = setUpConfig.isFileExist();
							
							if (fileExists)
							{
								setUpConfig.execute(installpath, jhome, filesExist);
								
								dbconfigured = true;
							}
							if(isSuperADAlertEnabled)
								dbCreationRetunStatus.put("eG Manager Configuration", "eG SuperManager configured <br><img src='/final/images/clear.png' style='padding:0px 5px; margin-top:5px; vertical-align:middle' class='dbIconTick'/>");
							else
								dbCreationRetunStatus.put("eG Manager Configuration", "eG Manager Configured <br><img src='/final/images/clear.png' style='padding:0px 5px; margin-top:5px; vertical-align:middle' class='dbIconTick'/>");
						}
						else
						{
							// logging details
							dbCreation.loggingDatabaseCreation("ERROR", "Triggers not created");
							dbCreationRetunStatus.put("tablesCreated","Error, while creating eG database");
							dbCreationRetunStatus.put("eG Manager Configuration","Trigger Creation failed, <br>For more details please check <u>'"+logFile+"'</u>");
						}
			    	   // The partition-support flag is added at this step whether or not the
			    	   // triggers were deployed.
			    	   dbCreationRetunStatus.put("isPartitionEnableCheck", dbcreation.isPartitionSupportedOracleDB());
				   }//tablesCreated ends
				}
				if(dbconfigured)
				{
					// `Installed` and `DBconfigured` are written together and saved once, after
					// the setup configuration has run.
					ma.setValue("START MANAGER","Installed","true");
					ma.setValue("START MANAGER","DBconfigured","true");
					ma.saveFile();
					dbCreation.loggingDatabaseCreation("INFO", "eG Database creation has been completed successfully");
					// The administrator the manager is installed with, named and given its password by the installer;
					// none once the manager has a user (from then on a signed-in administrator adds users).
					String uname = request.getParameter("uname");
					String upass = request.getParameter("upass");
					// `adminCreated` is "true" only if the `user_info` query returns no rows and
					// `addInstalledAdmin` succeeds. Because `&&` short-circuits, no account is
					// attempted once any user exists, and the result is then "false".
					if(!StringUtils.isNull(uname) && !StringUtils.isNull(upass))
						dbCreationRetunStatus.put("adminCreated", String.valueOf(UserTables.column("SELECT user_id FROM user_info").isEmpty()
								&& new AddUser(uname, request.getRemoteAddr(), "AutoSessionID").addInstalledAdmin(uname, upass)));
				}
				
				// The content type is switched from the earlier HTML type to JSON before the
				// writer is first obtained, so the new type takes effect.
				response.setContentType("application/json;charset=UTF-8");
				response.getWriter().write(dbCreationRetunStatus.toString());
			}
			if(action!=null && action.equalsIgnoreCase("validateDb")) 
			{
				JSONObject validateDbJson = new JSONObject();
				// Validation takes the "mssql" path only for that type; every other value goes to
				// the second validator. The returned value is sent as `msg`.
				if(dbType.equalsIgnoreCase("mssql")) {
					EgMsSqlServerValidator egMsSqlServerValidator = new EgMsSqlServerValidator(ip, port, instanceId, dbaUserName, 
							dbaPassword, isSSLEnabled, ntlmv, domainName, mdbUserName, mdbPassword, 
							databaseName, isNewDB, isDBUserWindowsAuthentic,  isAdminWindowsAuthentic, isNewUserCreation);
					validateDbJson.put("msg", egMsSqlServerValidator.validate());
				} else {
					EgOracleValidator egOracleServerValidator = new EgOracleValidator(ip, port, instanceId, dbaUserName, dbaPassword, mdbUserName, mdbPassword, isNewDB);
					validateDbJson.put("msg", egOracleServerValidator.validate());
				}
				response.setContentType("application/json;charset=UTF-8");
				response.getWriter().write(validateDbJson.toString());
			}
			
			if(disablePartition != null && disablePartition.equalsIgnoreCase("true")) {
				JSONObject response1 = new JSONObject();
				EgConfigInfo eciDetail = new EgConfigInfo("manager");
				try {
					// Partitioning is switched off in the database ini file, which is a different
					// file from the services file used above.
					IniFile ma = new IniFile(eciDetail.getDbFile(), true);
					ma.setValue("DB_PROPERTIES", "EnableTablePartition","no");
					ma.saveFile();
					// If reading or saving the ini fails, the exception is printed and the reply
					// is the empty object "{}" without `iniSaved`.
					response1.put("iniSaved", "true");
				}
				catch( Exception error ) {
					error.printStackTrace();
				}
				response.setContentType("application/json;charset=UTF-8");
				response.getWriter().write(response1.toString());
			}
		}// main try
		catch(Exception exception)
		{
			// Any exception from the steps above is only printed; this method writes nothing
			// further to the response after it.
			exception.printStackTrace();
		}
	}
}
