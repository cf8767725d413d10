package com.eg;

import com.zenrero.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Sets up the eG manager database on SQL Server (jTDS) or Oracle. It creates the database and
 * user, checks roles and privileges, runs the table scripts and writes the db ini file. Two flags
 * choose each connection: dbCreated logs in as the eG user and otherwise as the admin. dbCreated
 * or dbUserCreated points SQL Server at the target database, otherwise at master. Every step is
 * written to the install log.
 */
public class EgDbCreation {
	private String domain							=	null;
	private static String entity					=	"setup_manager";
	private EgConfigInfo configInfo					=	new EgConfigInfo("manager");
	private File dbTablesDir;
	private Connection conn							=	null;
	private Statement stmt							=	null;
	private static String  host,sid,port;
	private String url="",user="",password="",dbName="",ssl="",dbType ="",tabSpace="",tempSpace="";
	private boolean isNTLMv2						=	false;
	private boolean isNewDbCreation					=   false;
	private boolean isNewUserCreation			    =   false;
	private String database							=	"";
	private String errorMsg							=	" ";
	private static IniFile iniFile, iniDBFile;
	private String  dbDriver        =   "";
    private String  dbUrl           =   "";
    private String  instance        =   "";
    private String  db12CUrl        =   "";
	private boolean dbCreated	    =	false;
	private boolean dbUserCreated	=	false;
	private boolean isDBAUser	    =	false;
	private String  dbUser		=	"";
	private String  dbPassword	=	"";
	private String  userCheckErrormsg = "";
	private EgDateInfo dateInfo=null;
	String mgrInstallDir=EgInstallInfo.getInstallDir();
	private String dbTablesDirPath=mgrInstallDir+"/bin/database/mssql/";
	private static boolean isOraAdapter = false;
	File mgrInstallationLog;
	private String dbServerTypeValue;
	String os = "";
	String mgrInstallationLogPath = "";
	
	private String exceptionErrorMsg = "";
	private boolean needToVerifyDomain = true;
	private String isDBUserWindowsAuthentic = "";
    private String isAdminWindowsAuthentic = "";
    private String sqlVersion = "";
    private boolean isQuotesNeededForUser   =   false; 
    private boolean isQuotesNeededForTrigger   =   false; 
    private boolean containsAdminCredentials=false;
	private HashSet dbList			=	null; 
	private HashSet userList			=	null;
 
	/**
	 * Only opens the install log. On Windows it sits at the root of the system drive, elsewhere
	 * under the manager's logs directory. Failures are printed.
	 */
	public EgDbCreation(){
		 try{
			os = System.getProperty("os.name");
			if (os.toLowerCase().indexOf("win") >= 0) {//Windows
				mgrInstallationLogPath = System.getenv("SystemDrive") + "/eGManager_Install.txt";
			} else {//Linux
				mgrInstallationLogPath = mgrInstallDir + "/manager/logs/eGDatabaseCreation_log" ;
			}
			mgrInstallationLog = new File(mgrInstallationLogPath);
			if (!mgrInstallationLog.exists()) {
					mgrInstallationLog.createNewFile();
			}
		}catch(IOException ioe){
			System.out.println("[Exception1] @eGdbcreation  "+this.getClass().getName()+"  "+ioe.getMessage());
			ioe.printStackTrace();
		}catch(Exception ex){
			System.out.println("[Exception] @eGdbcreation   "+this.getClass().getName()+"   "+ex.getMessage());
			ex.printStackTrace();
		}
	 }


	public EgDbCreation(String sysname,String port,String username,String passw,String dbName,String connectionType,
			String ntlmCheckNeeded,String instanceName,String dbUser,String dbPass,String domain, String dbType, 
		    String tempSpace,String tabSpace,String isNewDatabase,String  isDBUserWindowsAuthentic,String  isAdminWindowsAuthentic,String  isNewUser){
		    this.domain = domain;
		     if( dbType.equalsIgnoreCase("mssql")){
		    	this.isDBUserWindowsAuthentic = isDBUserWindowsAuthentic;
		    	this.isAdminWindowsAuthentic = isAdminWindowsAuthentic;
		    	// needToVerifyDomain stays true only when the admin and the eG user use different
		    	// kinds of authentication and a domain is given. connect() then drops the domain
		    	// for the SQL-authenticated side.
		    	if((isDBUserWindowsAuthentic.equalsIgnoreCase("true") && isAdminWindowsAuthentic.equalsIgnoreCase("true")) || (isDBUserWindowsAuthentic.equalsIgnoreCase("false") && isAdminWindowsAuthentic.equalsIgnoreCase("false"))){
	    			   needToVerifyDomain = false;
	    	    }
		    	if(this.domain.equalsIgnoreCase("none")){
	    		   needToVerifyDomain = false;
	    	    }
	    		// Admin credentials count as given unless both name and password are empty.
	    		// checkDbRoles repairs roles and grants only when they are given.
	    		if(username.length() == 0 && passw.length() == 0){
	    			   containsAdminCredentials = false;
	    		}else{
	    			   containsAdminCredentials = true;
	    		}	             
		     }

	    // host, port and sid are static, so every instance sees the values of the most recently
	    // constructed one.
	    host     =   sysname;
		this.port     =   port;
		this.user     =   username;
		this.password =   passw;
		this.database = dbName;
		this.dbType = dbType;
		if(isNewUser != null && isNewUser.equalsIgnoreCase("yes")){
			 isNewUserCreation = true;
		}
		if( dbType.equalsIgnoreCase("mssql")){
			dbServerTypeValue = "EgMsSqlAdapter";
			this.instance = instanceName;
			// "NULL" in sid marks SQL Server for createUser.
			sid = "NULL";
		}else{
			dbServerTypeValue = "EgOracleAdapter";
			instance = null;
			sid = instanceName;
			// Oracle scripts are read from the parent database directory instead of the mssql one.
			dbTablesDirPath=mgrInstallDir+"/bin/database/";
		}
		this.ssl = connectionType;
		if(ntlmCheckNeeded.equalsIgnoreCase("true"))
			isNTLMv2 = true;
		
		if(isNewDatabase.equalsIgnoreCase("yes")){
		    isNewDbCreation = true;
		}

		this.dbUser = dbUser;
		this.dbPassword = dbPass;
		this.tempSpace = tempSpace;
		this.tabSpace = tabSpace;
		dbTablesDir        =   new File(dbTablesDirPath);
		isOraAdapter = EgDbInfo.isOraAdapter;
		if(!EgDbInfo.initialized)
		   new EgDbInfo("manager");
	}


	/**
	 * Creates the database with a fixed case-insensitive collation and SIMPLE recovery. Returns 0
	 * on success, 1 for other errors and 2 when the name already exists. It returns 3 when
	 * connect() fails and 4 for a syntax error reported as "near the keyword".
	 */
	public int createDatabase(){
		String create  = "";
		String crtFile = "";
		int i = 0;
		if(!connect())
		return 3;
		try {
			stmt=conn.createStatement();
			// quoteIdentifier doubles any ] so the name cannot leave the brackets.
			String dbQuery=new String("create database [" + quoteIdentifier(database) + "] collate SQL_Latin1_General_CP1_CI_AS");
			stmt.executeUpdate(dbQuery);
			String changeLogToSimple = "ALTER DATABASE ["+quoteIdentifier(database)+"] SET RECOVERY SIMPLE";
			stmt.executeUpdate(changeLogToSimple);
		} catch (Exception e) {
			setErrorMessage(getExceptionErrorMessage(e));
		   String excp  = e.getMessage();
		   if(isNewDbCreation)
			   loggingDatabaseCreation( "ERROR", excp);
		   if (excp.indexOf("already exists.") >= 0){
			   closeConnection();
			   return 2; 
		   } else if (excp.indexOf("near the keyword")>=0){
			   closeConnection();
			   return 4;
		   }else{
			   closeConnection();
			   return 1;
		   }
		}
		closeConnection();
		return 0;
	}


	void closeConnection() {
		try {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
			if (conn != null)
		    	conn.close();
		 }catch (Exception e) {
			 loggingDatabaseCreation( "ERROR", errorMsg);
			 errorMsg = "Error when close the database connection";
		 }
	}

	 

	 /**
	  * Checks that the eG user can log in, returning "User exists" or a message for the setup
	  * form. For SQL Server with both a new database and a new user, a login name already in
	  * sys.syslogins is refused first, and that lookup is case-sensitive. dbCreated is then set so
	  * connect() tries the eG user. The connection is always closed.
	  */
	 public String egCheckDbUser(){
		 try{
			 try{
				 loggingDatabaseCreation( "INFO", "Checking existence of database user");
				 if(dbType.equalsIgnoreCase("mssql")){
					 getDBUserList();
					 if (isNewDbCreation &&  isNewUserCreation && (userList != null && userList.contains(dbUser))) {
						 setErrorMessage("eG Database User already exists. Please enter new eG Database User name.");
						 return "eG Database User already exists. Please enter new eG Database User name.";
					 }

				 }
				 dbCreated = true;
				 if(!connect()) {
					 String urlWithServiceName = getUrlWithServiceName();
					 if(urlWithServiceName.equalsIgnoreCase("SQLSERVER")){
						loggingDatabaseCreation( "ERROR", "User " + dbUser +  " does not exist");
						return "Fail";
					 }else{				
						 // ORA-01045 and ORA-01017 are answered at once. Otherwise the admin
						 // credentials are tried on the service-name URL, and only then are the
						 // listener errors ORA-12514 and ORA-12505 reported.
						 if(userCheckErrormsg.indexOf("ORA-01045") >= 0 && userCheckErrormsg.indexOf("lacks CREATE SESSION privilege") > -1){
							 loggingDatabaseCreation( "ERROR", "Oracle User " + dbUser + " does not exist!");
							 return "Oracle User "+dbUser + " lacks CREATE SESSION privilege (ORA-01045)";
						 }else if(userCheckErrormsg.indexOf("ORA-01017") >= 0){
							 loggingDatabaseCreation( "ERROR", "Oracle User " + dbUser + " does not exist!");
							 return "Oracle User "+dbUser + " does not exist! or invalid USERNAME/PASSWORD (ORA-01017)";
						 }else if(connect(urlWithServiceName) == 0){
							 return "User exists";
						 }
						  if(userCheckErrormsg.indexOf("ORA-12514") >= 0){
							 loggingDatabaseCreation( "ERROR", "Database connection failed due to invalid SID/SERVICENAME (ORA-12514)");
							 return "Database connection failed due to invalid SID/SERVICENAME (ORA-12514)";
						  }else if(userCheckErrormsg.indexOf("ORA-12505") >= 0){
							 loggingDatabaseCreation( "ERROR", "Database connection failed due to invalid SID/SERVICENAME (ORA-12505)");
							 return "Database connection failed due to invalid SID/SERVICENAME (ORA-12505)";
						 } else if(userCheckErrormsg.indexOf("ORA-01017") >= 0){
							 loggingDatabaseCreation( "ERROR", "User " + dbUser +  " does not exist!");
							 return "User "+dbUser+" does not exist! or invalid USERNAME/PASSWORD (ORA-01017)";
						 }
						 loggingDatabaseCreation( "ERROR", "User" + dbUser +  "does not exists");
						 return userCheckErrormsg;
					 }
				 }
			 }catch (Exception e) {
				 setErrorMessage(getExceptionErrorMessage(e));
				 loggingDatabaseCreation( "ERROR", "User does not exist");
				 return "failed";
			 }
			 return "User exists";
		 }finally{
				closeConnection();
		 }
	 }



	/**
	 * Builds dbDriver and dbUrl. For SQL Server the URL names the target database only once
	 * dbCreated or dbUserCreated is set, and master otherwise. A named instance (anything but
	 * empty or "default") is addressed by INSTANCE= without a port. For Oracle, a service-name URL
	 * saved by connect() takes precedence over host:port:sid.
	 */
	public void getInfo(){
		try{
	        if(dbType.equalsIgnoreCase("mssql")){
			     dbDriver = "net.sourceforge.jtds.jdbc.Driver";
	    	     if(instance == null || instance.length() == 0 || instance.equalsIgnoreCase("default")){
				     if(database == null || database.length() == 0){
						     dbUrl = "jdbc:jtds:sqlserver://"+host+":"+port+"/master";
							 if(EgDbInfo.doubleByteEnabled)
								 dbUrl += ";charset=utf8";
					 }else{
						  if(dbCreated || dbUserCreated){
						     dbUrl = "jdbc:jtds:sqlserver://"+host+":"+port+"/"+database;
							 if(EgDbInfo.doubleByteEnabled)
								 dbUrl += ";charset=utf8";
						  }else{
							 dbUrl ="jdbc:jtds:sqlserver://"+host+":"+port+"/master";
							 if(EgDbInfo.doubleByteEnabled)
								 dbUrl += ";charset=utf8";
						  }
					 }
				 }else{
					 if(database == null || database.length() == 0){
						 dbUrl ="jdbc:jtds:sqlserver://"+host+"/master;INSTANCE="+instance;
						 if(EgDbInfo.doubleByteEnabled)
							 dbUrl += ";charset=utf8";
					 }else{
						 if(dbCreated ||  dbUserCreated){
							 dbUrl ="jdbc:jtds:sqlserver://"+host+"/"+database+";INSTANCE="+instance;
							 if(EgDbInfo.doubleByteEnabled)
								 dbUrl += ";charset=utf8";
						 }else{
							 dbUrl ="jdbc:jtds:sqlserver://"+host+"/master;INSTANCE="+instance;
							 if(EgDbInfo.doubleByteEnabled)
								 dbUrl += ";charset=utf8";
						 }
					 }
				 }
				 // With ssl=request jTDS uses TLS when the server offers it and a plain connection
				 // otherwise.
				 if(ssl != null && ssl.equalsIgnoreCase("true")){
					 dbUrl += ";ssl=request";
				 }
				
				// jTDS tuning: login/socket timeouts, LOB buffering and packet size
				dbUrl += ";prepareSQL=3;useCursors=true;bufferMaxMemory=102400;lobBuffer=524288;packetSize=4096;bufferMinPackets=32;loginTimeout=180;socketTimeout=300";
				
			   }else{
				dbDriver = "oracle.jdbc.driver.OracleDriver";
				if(db12CUrl.length() > 0 && db12CUrl != null){
				   dbUrl = db12CUrl;
				}else{
					  dbUrl ="jdbc:oracle:thin:@"+host+":"+port+":"+sid;
			   }
			}
	     }catch(Exception ex){
	    	setErrorMessage(getExceptionErrorMessage(ex));
	    	loggingDatabaseCreation( "ERROR", "Exception " + ex.toString());
	    }
	}


	  /**
	   * Opens conn for the current phase. dbCreated true logs in as the eG database user and false
	   * as the admin, and getInfo derives the URL from the same flags. Returns true only after the
	   * role checks below pass. A successful first attempt clears dbUserCreated, so callers set it
	   * again before each connect that must reach the target database. Errors go to
	   * exceptionErrorMsg, userCheckErrormsg and the install log.
	   */
	  boolean connect(){
		int isOracleUser  =   0; 
		String loginUser = "";
		String loginPassword = "";
		String domain = this.domain;
		Properties props = new Properties();
		try{
			getInfo();
			if(dbCreated){
				if(dbType.equalsIgnoreCase("mssql"))
					loginUser = dbUser;
				else{
					isOracleUser = 1;
					loginUser = dbUser;
				}
				loginPassword = dbPassword;
				// needToVerifyDomain is true only when the two logins use different kinds of
				// authentication. In that case the SQL-authenticated one must not send the domain.
				// With matching kinds this.domain is used as given.
				if(needToVerifyDomain){ 
	    			if(isDBUserWindowsAuthentic.equalsIgnoreCase("false"))
	    				domain = "none";
	    	    }else{
	    	    	domain = this.domain;
	    	    }
			}else{
				loginUser = user;
				loginPassword = password;
				if(dbType.equalsIgnoreCase("mssql")){
					if(needToVerifyDomain){
						if(isAdminWindowsAuthentic.equalsIgnoreCase("false"))
							domain = "none";
					}else{
						domain = this.domain;
					}
				}
			}
			Class.forName(dbDriver).newInstance();
			// These literal values stand for an empty password.
			if(loginPassword.equals("NULL") || loginPassword.equals("null") || loginPassword.equals("none") || loginPassword.equals("NONE"))
				loginPassword = "";
			// A domain of "none" (or null) means plain user and password authentication. Any other
			// value goes through the NTLM properties below.
			if(domain == null || domain.equals("none")){
				// Only the eG Oracle user is probed, and the answer is kept for triggers and for
				// the ini file as well. checkUserName opens and closes conn itself, so it has to
				// run before conn is assigned here.
				if(dbType.equalsIgnoreCase("oracle") && isOracleUser ==  1  ){
					isQuotesNeededForUser = checkUserName (dbUrl, dbUser, loginPassword);
					isQuotesNeededForTrigger = isQuotesNeededForUser;
					if(isQuotesNeededForUser)
						loginUser = "\"" + dbUser + "\"";
					else 
						loginUser = dbUser;
				}
				conn = DriverManager.getConnection(dbUrl,loginUser,loginPassword);
				// An Oracle admin login must hold DBA in USER_ROLE_PRIVS, and an empty role list
				// fails too. Errors while reading the roles are only printed and do not fail the
				// login.
				if(dbType.equalsIgnoreCase("oracle") && isOracleUser == 0 ){
			    	  Statement statement   =   null;
		        	  ResultSet resultset   =    null;
			    	  try{
			    		  ArrayList roles = new ArrayList(); 
			    	      statement     = conn.createStatement();
			    	      resultset     = statement.executeQuery("select granted_role from USER_ROLE_PRIVS");
			    	      while (resultset.next()) {
			    	    	  roles.add(resultset.getString(1));
			    	      }
			    	      try{
			    	    	  if(resultset != null){
			    	    		  resultset.close();
			    	    		  resultset = null;
			    	    	  }
			    	    	  if(statement != null){
			    	    		  statement.close();
			    	    		  statement = null;
			    	    	  }
    	    				}catch(Exception e){
    	    					e.printStackTrace();
    	    				}
    	    				if(roles != null && !roles.isEmpty()){
    	    					if(!roles.contains("DBA")){
    	    						setErrorMessage("Log on denied, Provided user doesn't have DBA role.");
    	    						loggingDatabaseCreation( "ERROR ","Log on denied, Provided user doesn't have DBA role");
    	    						return false;
    	    					}
    	    				}else if(roles != null && roles.isEmpty()){
    	    						setErrorMessage("Log on denied, Provided user doesn't have DBA role.");
    	    						loggingDatabaseCreation( "ERROR ","Log on denied, Provided user doesn't have DBA role");
    	    						return false;
    	    				}
			    	  }catch(Exception e){
				          e.printStackTrace();
				      }finally{
				    	  try{
				    	        if(resultset != null){
				    	          resultset.close();
				    	          resultset = null;
				    	        }
				    	        if(statement != null){
				    	          statement.close();
				    	          statement = null;
				    	        }
				    	  }catch(Exception e){
				    		  e.printStackTrace();
				    	  }
				      }
			      }
			}else{
				int index = loginUser.indexOf("\\");
				if(index > 0){
					loginUser = loginUser.substring(index+1);
				}
				props.put("user",loginUser);
				props.put("password",loginPassword);
	        	props.put("domain",domain);
	        	props.put("useNTLMv2",this.isNTLMv2+"");	
	        	conn = DriverManager.getConnection(dbUrl,props);
			}
			// A SQL Server admin login must be sysadmin, or setupadmin when sysadmin is not
			// granted. An exception in these queries is only printed and does not fail the login.
			if(dbType.equalsIgnoreCase("mssql") && !dbCreated){
			   int hasExplicitAdminPermissions = 1;
             	Statement statement   =   null;
             	ResultSet resultset   =    null;
             	try{
				   statement     = conn.createStatement();
				   resultset     = statement.executeQuery("SELECT IS_SRVROLEMEMBER('sysadmin')");
				   if (resultset.next()) {
					   if(resultset.getString(1).equalsIgnoreCase("0")){
						   hasExplicitAdminPermissions = 0;
					   }
				   } 
				   if(hasExplicitAdminPermissions == 0){
						try{
							if(resultset != null){
								resultset.close();
								resultset = null;
							}
							if(statement != null){
								statement.close();
								statement = null;
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						hasExplicitAdminPermissions = 1;
						statement     = conn.createStatement();
						resultset     = statement.executeQuery("SELECT IS_SRVROLEMEMBER('setupadmin')");
						if (resultset.next()) {
							if(resultset.getString(1).equalsIgnoreCase("0")){
								hasExplicitAdminPermissions = 0;
							}
						} 
				   }
           		   try{
        			   if(resultset != null){
        				   resultset.close();
        				   resultset = null;
        			   }
        			   if(statement != null){
        				   statement.close();
        				   statement = null;
        			   }
        		   }catch(Exception e) {
        			   e.printStackTrace();
        		   }
        		   if(hasExplicitAdminPermissions == 0){
        			   setErrorMessage("Log on denied, Provided user doesn't have SA role.");
        			   loggingDatabaseCreation( "ERROR ","Provided user doesn't have SA role");
        			   return false;
        		   }
			   }catch(Exception e){
				   e.printStackTrace();
			   }finally{
        		   try{
        			   if(resultset != null){
        				   resultset.close();
        				   resultset = null;
        			   }
        			   if(statement != null){
        				   statement.close();
        				   statement = null;
        			   }
        		   }catch(Exception e){
        			   e.printStackTrace();
        		   }				
			   }
			} 
		}catch(SQLException sqle){
			setErrorMessage(getSqlErrorMessage(sqle));
			userCheckErrormsg = sqle.getMessage();
			if(dbUrl.indexOf("sqlserver") == -1){
				dbUrl = getUrlWithServiceName();
			    try{
					if(domain == null || domain.equals("none")){
						if(dbType.equalsIgnoreCase("oracle") && isOracleUser ==  1  ){
						    isQuotesNeededForUser = checkUserName (dbUrl, dbUser, loginPassword);
						    isQuotesNeededForTrigger = isQuotesNeededForUser;
						    if(isQuotesNeededForUser)
						    	loginUser = "\"" + dbUser + "\"";
						    else 
						    	loginUser = dbUser;
						}
						conn =    DriverManager.getConnection(dbUrl,loginUser,loginPassword);
						 if(dbType.equalsIgnoreCase("oracle") && isOracleUser == 0 ){
					    	  Statement statement   =   null;
				        	  ResultSet resultset   =    null;
					    	  try{
					    		  ArrayList roles = new ArrayList(); 
					    	      statement     = conn.createStatement();
					    	      resultset     = statement.executeQuery("select granted_role from USER_ROLE_PRIVS");
					    	      while (resultset.next()) {
					    	    	  roles.add(resultset.getString(1));
					    	      }
					    	      try{
					    	    	  if(resultset != null){
					    	    		  resultset.close();
					    	    		  resultset = null;
					    	    	  }
					    	    	  if(statement != null){
					    	    		  statement.close();
					    	    		  statement = null;
					    	    	  }
	            	    				}catch(Exception e){
	            	    					e.printStackTrace();
	            	    				}
	            	    				if(roles != null && !roles.isEmpty()){
	            	    					if(!roles.contains("DBA")){
	            	    						loggingDatabaseCreation( "ERROR ","Log on denied, Provided user doesn't have DBA role");
	            	    						setErrorMessage("Log on denied, Provided user doesn't have DBA role.");
	            	    						return false;
	            	    					}
	            	    				}else if(roles != null && roles.isEmpty()){
	            	    						loggingDatabaseCreation( "ERROR ","Log on denied, Provided user doesn't have DBA role");
	            	    						setErrorMessage("Log on denied, Provided user doesn't have DBA role.");
	            	    						return false;
	            	    				}
					    	      }catch(Exception e){
			            	          e.printStackTrace();
			            	      }finally{
			            	    	  try{
			            	            if(resultset != null){
			            	              resultset.close();
			            	              resultset = null;
			            	            }
			            	            if(statement != null){
			            	              statement.close();
			            	              statement = null;
			            	            }
			            	    	  }catch(Exception e){
			            	    		  e.printStackTrace();
			            	    	  }
			            	      }
				    	  }
					}else{
						props.put("user",loginUser);
				        props.put("password",loginPassword);
				        props.put("domain",domain);
				        props.put("useNTLMv2",this.isNTLMv2+"");	
				        conn = DriverManager.getConnection(dbUrl,props);
					}
					if(conn != null){
					  db12CUrl = dbUrl;
					  return true;
					}
			    }catch(SQLException e){
			    	  setErrorMessage(getSqlErrorMessage(e));
				      userCheckErrormsg = e.getMessage();
			    	  loggingDatabaseCreation( "ERROR", userCheckErrormsg);
			    	  return false;
			      }catch(Exception e){
			          return false;
			      }	
			}    
			loggingDatabaseCreation( "ERROR", userCheckErrormsg);
		    errorMsg = "Database connection failed";
		    return false;
		}catch(Exception e){
			setErrorMessage(getExceptionErrorMessage(e));
			userCheckErrormsg = e.getMessage();
			loggingDatabaseCreation( "ERROR", userCheckErrormsg);
			errorMsg = "Database connection failed";
		    return false;
		}
		dbUserCreated = false;
		return true;
	  }
	  
	  /**
	   * Fills userList with login names from sys.syslogins that are not denied login, using
	   * whatever credentials connect() picks at that moment. When the connection fails the set
	   * stays empty rather than null. Errors are swallowed.
	   */
	  public void getDBUserList(){
			ResultSet resultset = null;
			String userListQuery = "select name from sys.databases";
			userListQuery = "select loginname,dbname,isntname from sys.syslogins where denylogin <> 1"; 
			 try{
				 userList = new HashSet();
				 dbList = new HashSet();
			     if(connect()){
			       stmt = conn.createStatement();
			       resultset = stmt.executeQuery(userListQuery);
			       while((resultset != null)&&(resultset.next())){
			    	   String dbuser = resultset.getString(1);
			    	   userList.add(dbuser);
			       }
			     }
			     try{
			    	 if(resultset != null){
			    		 resultset.close();
			    		 resultset = null;
			    	 }
				 }catch(Exception ex){
			     }
				 try{
					 if(stmt != null){
					     stmt.close();
					     stmt = null;
					 }
				 }catch(Exception ex){
			     }
			   }catch(Exception ex){
				   try{
				    	 if(resultset != null){
				    		 resultset.close();
				    		 resultset = null;
				    	 }
					 }catch(Exception e){
				     }
					 try{
						 if(stmt != null){
						     stmt.close();
						     stmt = null;
						 }
					 }catch(Exception e){
				     }
			   }
		}
	  	  
	  public String getUrlWithServiceName(){
		 String newUrl = "";
	     if(dbUrl.indexOf("sqlserver") == -1){
	    	 int index =  dbUrl.lastIndexOf(":");
	         String servicename = dbUrl.substring(index+1);
	         String url = dbUrl.substring(0,index);
	         newUrl  =  url+"/"+servicename;
	     }else{
	    	  newUrl  =  "SQLSERVER";
	     }
	     return newUrl;
	  } 
	  
	  /**
	   * Connects to dburl with the admin user and password, not the eG user. Returns 0 on success,
	   * 2 when the message says the login's default database cannot be opened, and 1 for any other
	   * error.
	   */
	  public int connect(String dburl) {
		try {
		   Class.forName(dbDriver);
		   conn = DriverManager.getConnection(dburl, user, password);
		} catch (Exception e) {
		   errorMsg = e.getMessage();
		   if (errorMsg.indexOf("Cannot open user defaul") >= 0)
			return 2;
		   else
			return 1;
		}
		return 0;
	 }

	 /**
	  * Creates the eG database user with the admin login. dbUserCreated is true and dbCreated
	  * false, so SQL Server connects to the target database. Returns 0 on success, 1 on an error,
	  * 2 when the object already exists, 3 when the connection fails and 4 when the statement list
	  * is null.
	  */
	 public int createUser(){
		loggingDatabaseCreation( "INFO", "Going to create user for eG Database");
		String create  = "";
		String crtFile = "";
		String query    =   "";
		String versionQuery = "select version from v$instance";
		String cdbQuery = "select CDB from v$database";
		Vector databasequeries =	null;
		boolean isOracle12c    =   false;
		Object[] cdbInfo        = null;
		String isCdb = "";
		dbUserCreated = true;
		dbCreated = false;
		int version = 8;
		if (!connect())
			return 3;
		try {
			stmt = conn.createStatement();
			if(dbType.equalsIgnoreCase("mssql")){
				 // sqlVersion becomes "Azure" when @@version mentions Azure, otherwise the first
				 // word after "Microsoft SQL Server". For example, "Microsoft SQL Server 2019
				 // (RTM) ..." gives "2019". getQuery picks the statement shapes from this value.
				 String sqlVer = checkMsSqlVersion(stmt);
				if(sqlVer != null && sqlVer.indexOf("Azure") > -1){
					sqlVersion = "Azure";
				}else if(sqlVer != null && sqlVer.indexOf("Microsoft SQL Server") > -1){
					sqlVer = sqlVer.substring(sqlVer.indexOf("Microsoft SQL Server")+20).trim();
					sqlVersion = sqlVer.substring(0,sqlVer.indexOf(" "));
				}
			}
			databasequeries = getQuery(sqlVersion);
			// For SQL Server getDatabaseInfo only sets dbName. Oracle reads the major version from
			// v$instance, so "19.0.0.0.0" gives 19, and anything unparsable falls back to 8.
			if (sid.equals("NULL")){
				getDatabaseInfo(conn);
			}else{
			ResultSet resultset = stmt.executeQuery(versionQuery);
			while (resultset.next()) {
				query = resultset.getString(1);
			}
			try{
        	   if(resultset != null){
        		   resultset.close();
        		   resultset = null;
        	   }
       		}catch(Exception e){
       		   e.printStackTrace();
       		}
			String q = query.substring(0,query.indexOf("."));
			
			if(q != null){
				try{
				version = Integer.parseInt(q); 
				}catch(Exception e){
				version = 8;
				}  
			}
			if(version >= 12){
				isOracle12c = true;
			}else{
				isOracle12c = false;
			}

			// isCdb becomes "yes" only when v$database reports a container database; otherwise it
			// stays "".
			if(isOracle12c){ 
				resultset = stmt.executeQuery(cdbQuery);
				while (resultset.next()) {
					String cdb = resultset.getString(1);//CDB
					 if(cdb.equalsIgnoreCase("yes"))
						 isCdb = "yes";
				}
				 try{
		        	   if(resultset != null){
		        		   resultset.close();
		        		   resultset = null;
		        	   }
		       		}catch(Exception e){
		       		   e.printStackTrace();
		       		}
			}
		  }
			if(databasequeries == null){
				closeConnection();
				return 4;
			}
			int qc  = databasequeries.size();
			for (int i = 0; i < qc; i++) {
				create = (String) databasequeries.get(i);
				String tmpwrklogmsg = create.toLowerCase().trim();
				// Only Oracle statements are adjusted here, since sid holds "NULL" for SQL Server.
				// Before 12c every alter statement is skipped, and that includes the quota line.
				// On a 12c non-CDB only the alter statements naming container= are skipped. On a
				// CDB everything runs as built.
				if(!sid.equals("NULL")){
					if(tmpwrklogmsg.startsWith("alter") && ( (!isOracle12c)||(isOracle12c && !isCdb.equals("yes") && tmpwrklogmsg.indexOf("container=")!=-1)) ){
						continue;
					}
					if(tmpwrklogmsg.startsWith("create")){
						// strip the container clause where it does not apply
						int cr_index = tmpwrklogmsg.indexOf("=");
						crtFile = create;
						if(cr_index != -1){
							String string1 = crtFile.substring(cr_index+8);
							String string2 = crtFile.substring(0,cr_index-9);
							crtFile = string2+" "+string1;
						}
						// The stripped form is used before 12c, and on a 12c non-CDB when the
						// clause is present. A CDB keeps container=current.
						if(!isOracle12c){
						   create = crtFile;
						}else if(!isCdb.equals("yes") && tmpwrklogmsg.indexOf("container=")!=-1){
						   create = crtFile;
						}
					}
				}
				// Statement 0 (CREATE LOGIN) runs on a fresh admin connection to master, because
				// both flags are false. From statement 1 on, dbUserCreated makes getInfo point the
				// admin login at the target database. A successful connect() clears dbUserCreated
				// again, so the remaining statements keep the connection opened at step 1.
				if(dbType.equalsIgnoreCase("mssql") && sqlVersion != null && sqlVersion.equalsIgnoreCase("Azure")){//In Azure need to create DB user in master DB
					if(i == 0){
						closeConnection();
						dbUserCreated = false;
						dbCreated = false;
						if (!connect())
							return 3;

						stmt = conn.createStatement();
					}else if(i == 1){
						closeConnection();
						dbUserCreated = true;
						dbCreated = false;
						if (!connect())
							return 3;
						stmt = conn.createStatement();
					}
				}
				// Statements run in list order and the first failure ends the loop. An "already
				// exists." message returns 2 and any other error returns 1.
				stmt.execute(create);
				if(create != null && !create.equals("")){
					create = logEncryptedPasswordQuery(create, dbType);
				}
				loggingDatabaseCreation( "INFO", create);
			}
		   } catch (Exception e) {
			  setErrorMessage(getExceptionErrorMessage(e));
			  String excp  = e.getMessage();
			  loggingDatabaseCreation( "ERROR", e.getMessage());
			  loggingDatabaseCreation( "ERROR", e.toString());
			  if (excp.indexOf("already exists.") >= 0){
			      closeConnection();
			      return 2; 
			  } else {
				  closeConnection();
				  return 1;
			  }
		    }
		    closeConnection();
		    return 0;
	 }

	 /**
	  * Returns the statement with its password replaced by EgCrypt.encrypt output, for the install
	  * log only; the statement has already run by then. The password position follows the shapes
	  * built in getQuery. sp_addlogin carries it in the second [..] pair, CREATE LOGIN after
	  * PASSWORD=N', and Oracle create user in the third double-quote pair. Any other statement
	  * comes back unchanged.
	  */
	 public String logEncryptedPasswordQuery(String query, String dbtype){
		 String str  = "";
		 String str1 = "";
		 String pass = "";
		 String str3 = "";
		 String str4 = "";
		 String encstr_user_pass = "";
		 String newString = query;
		 try{
			 if(dbtype != null && dbtype.equalsIgnoreCase("mssql")){
				 if(query.startsWith("sp_addlogin") && query.indexOf("[") > 0){
					   // The first [ opens the login name and the second opens the password.
					   // closingIndexOf skips the ]] escapes added by quoteIdentifier.
					   int index = ordinalIndexOf(query, "[", 2);
					   str = query.substring(0, index+1);
					   String str2 = query.substring(index+1, query.length());
					   int end = closingIndexOf(str2, ']');
					   pass  =   str2.substring(0, end);
					   str3 = str2.substring(end, str2.length());
					   encstr_user_pass = EgCrypt.encrypt(pass, false);
					   newString = str+encstr_user_pass+str3;
				 }else if(query.startsWith("CREATE LOGIN") && query.indexOf("PASSWORD=N") > 0){
					 // 11 is the length of PASSWORD=N', so str ends with the opening quote and
					 // str2 starts with the password.
					 str = query.substring(0, query.indexOf("PASSWORD=N")+11);
					 String str2 = query.substring(query.indexOf("PASSWORD=N")+11, query.length());
					 int end = closingIndexOf(str2, '\'');
					 pass  =   str2.substring(0, end);
					 str3 = str2.substring(end, str2.length());
					 encstr_user_pass = EgCrypt.encrypt(pass, false);
					 newString = str+encstr_user_pass+str3;
				 }
			 }else{
				 if(query.startsWith("create user") && query.indexOf("\"") > 0){
					   // Quotes 1 and 2 enclose the user name and quote 3 opens the password. The
					   // startsWith test relies on the lower-case "create user" that getQuery
					   // writes.
					   int index = ordinalIndexOf(query, "\"", 3);
					   str = query.substring(0, index+1);
					   String str2 = query.substring(index+1, query.length());
					   int end = closingIndexOf(str2, '"');
					   pass  =   str2.substring(0, end);
					   str3 = str2.substring(end, str2.length());
					   encstr_user_pass = EgCrypt.encrypt(pass, false);
					   newString = str+encstr_user_pass+str3;
				 }
			 }
		 }catch(Exception ex){
			 System.out.println("[Exception] @logEncryptedPasswordQuery "+ex);
		 }
		 return newString;
	 }

	 /**
	  * Escapes a name for use inside [..]: "a]b" becomes "a]]b". The caller adds the brackets.
	  */
	 private static String quoteIdentifier(String name) {
		 return name == null ? null : name.replace("]", "]]");
	 }

	 /**
	  * Escapes a value for a '...' literal by doubling quotes: "it's" becomes "it''s".
	  */
	 private static String quoteLiteral(String value) {
		 return value == null ? null : value.replace("'", "''");
	 }

	 /**
	  * Escapes a name for an Oracle "..." identifier by doubling double quotes.
	  */
	 private static String quoteOracleName(String name) {
		 return name == null ? null : name.replace("\"", "\"\"");
	 }

	 /**
	  * Returns the index of the quote that closes a value written with doubled-quote escaping,
	  * skipping each doubled pair. For "ab''c'x" with quote ' the pair at 2-3 is skipped and 5 is
	  * returned, so the value is "ab''c". Returns -1 when no closing quote is left; for "ab''" the
	  * search ends after the pair.
	  */
	 private static int closingIndexOf(String str, char quote) {
		 int pos = str.indexOf(quote);
		 while (pos != -1 && pos + 1 < str.length() && str.charAt(pos + 1) == quote)
			 pos = str.indexOf(quote, pos + 2);
		 return pos;
	 }

	 /**
	  * Index of the n-th occurrence of substr, counting from 1, so n of 1 gives the first match.
	  * For "a[b[c" with "[" and n 2 the result is 3. Returns -1 when there are fewer than n
	  * occurrences. The search restarts one past each match, so overlapping matches count.
	  */
	 public int ordinalIndexOf(String str, String substr, int n) {
		    int pos = str.indexOf(substr);
		    while (--n > 0 && pos != -1)
		        pos = str.indexOf(substr, pos + 1);
		    return pos;
		}

	/**
	 * Looks in sp_databases for a name starting with "zenreRo". dbName is left on the first match,
	 * or on the last name listed when none matches. Errors give false.
	 */
	public boolean getDatabaseInfo(Connection conn) {
		CallableStatement cstmt = null;
		ResultSet rs = null;
		boolean result = false;
		try {
		   cstmt = conn.prepareCall("sp_databases");
		   rs = cstmt.executeQuery();
		   while (rs.next()) {
			dbName = rs.getString("DATABASE_NAME");
			if (dbName.startsWith("zenreRo")) {
				result = true;
			    break;
			}
		   }
		   if (rs != null) {
		       rs.close();
		       rs = null;
		   }
		   cstmt.close();
		 } catch (Exception e) {
		   return false;
		 }
		 return result;
	}

	public String checkMsSqlVersion(Statement stmt){
		String query ="select @@version";
		String result = "Microsoft SQL Server ";
		ResultSet resultset = null;
		try{
			resultset = stmt.executeQuery(query);
			while (resultset.next()) {
				result = resultset.getString(1);
			}
			if(resultset != null){
				resultset.close();
				resultset = null;
			}
  
		}catch(Exception e){
			e.printStackTrace();
			result = "";
		}finally{
			try{
			   if(resultset != null){
				   resultset.close();
				   resultset = null;
			   }
			}catch(Exception e){
			   e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Builds the user creation statements in execution order. For SQL Server, a name with a
	 * backslash after its first character is a Windows login and gets no password. 2005 and 2008
	 * use the sp_ procedures, Azure leaves out DEFAULT_DATABASE and the server-level grants, and
	 * other versions use CREATE LOGIN/USER/SCHEMA. logEncryptedPasswordQuery and createUser parse
	 * these exact shapes, so they have to change together.
	 */
	public Vector getQuery(String sqlVer){
		Vector queries = new Vector(); //queries
		int result1 = 1;
		try{
			if(dbType.equalsIgnoreCase("mssql")){
				  String userName = quoteIdentifier(dbUser);
				  String databaseName = quoteIdentifier(database);
				  if(sqlVer != null && (sqlVer.equalsIgnoreCase("2005")|| sqlVer.equalsIgnoreCase("2008"))){
						if(dbUser != null && dbUser.indexOf("\\") > 0){
							queries.addElement("USE ["+databaseName+"]; ");
							queries.addElement("CREATE LOGIN ["+userName+"] FROM WINDOWS WITH DEFAULT_DATABASE=["+databaseName+"] , DEFAULT_LANGUAGE=[ENGLISH]; ");
							queries.addElement("sp_grantdbaccess ["+userName+"]; ");
							queries.addElement("sp_addrolemember 'db_owner', ["+userName+"]; ");
							queries.addElement("sp_defaultdb ["+userName+"], ["+databaseName+"]; ");
						}else{
							// The password sits inside [..] with ] doubled, the form
							// logEncryptedPasswordQuery expects.
							queries.addElement("sp_addlogin ["+userName+"],["+quoteIdentifier(dbPassword)+"],["+databaseName+"],us_english");
							queries.addElement("sp_grantdbaccess ["+userName+"] ");
							queries.addElement("sp_addrolemember 'db_owner' , ["+userName+"] ");
						}
					}else if(sqlVer != null &&  sqlVer.equalsIgnoreCase("Azure")){
						if(dbUser != null && dbUser.indexOf("\\") > 0){
							queries.addElement("CREATE LOGIN ["+userName+"] FROM WINDOWS;");
							queries.addElement("CREATE USER ["+userName+"] FOR LOGIN ["+userName+"];");
							queries.addElement("CREATE SCHEMA ["+userName+"] AUTHORIZATION ["+userName+"];");
							queries.addElement("ALTER USER ["+userName+"] WITH DEFAULT_SCHEMA=["+userName+"];");
							queries.addElement("ALTER ROLE [db_owner] ADD MEMBER ["+userName+"];");
						}else{
							queries.addElement("CREATE LOGIN ["+userName+"] WITH PASSWORD=N'"+quoteLiteral(dbPassword)+"';");
							queries.addElement("CREATE USER ["+userName+"] FOR LOGIN ["+userName+"];");
							queries.addElement("CREATE SCHEMA ["+userName+"] AUTHORIZATION ["+userName+"];");
							queries.addElement("ALTER USER ["+userName+"] WITH DEFAULT_SCHEMA=["+userName+"];");
							queries.addElement("ALTER ROLE [db_owner] ADD MEMBER ["+userName+"];");
						}
					}else{
						if(dbUser != null && dbUser.indexOf("\\") > 0){
							queries.addElement("CREATE LOGIN ["+userName+"] FROM WINDOWS WITH DEFAULT_DATABASE=["+databaseName+"] , DEFAULT_LANGUAGE=[ENGLISH];");
							queries.addElement("CREATE USER ["+userName+"] FOR LOGIN ["+userName+"];");
							queries.addElement("CREATE SCHEMA ["+userName+"] AUTHORIZATION ["+userName+"];");
							queries.addElement("ALTER USER ["+userName+"] WITH DEFAULT_SCHEMA=["+userName+"];");
							queries.addElement("ALTER ROLE [db_owner] ADD MEMBER ["+userName+"];");
						}else{
							queries.addElement("CREATE LOGIN ["+userName+"] WITH PASSWORD=N'"+quoteLiteral(dbPassword)+"', DEFAULT_DATABASE=["+databaseName+"], DEFAULT_LANGUAGE=[ENGLISH];");
							queries.addElement("CREATE USER ["+userName+"] FOR LOGIN ["+userName+"];");
							queries.addElement("CREATE SCHEMA ["+userName+"] AUTHORIZATION ["+userName+"];");
							queries.addElement("ALTER USER ["+userName+"] WITH DEFAULT_SCHEMA=["+userName+"];");
							queries.addElement("ALTER ROLE [db_owner] ADD MEMBER ["+userName+"];");
						}
					}
				  // Server-level grants are issued from master. A null sqlVer leaves them out, as
				  // Azure does.
				  if(sqlVer != null &&  !sqlVer.equalsIgnoreCase("Azure")){
				    queries.addElement("use master; ");
				    queries.addElement("GRANT VIEW SERVER STATE TO ["+userName+"]; ");
				    queries.addElement("GRANT VIEW ANY DEFINITION TO ["+userName+"]; ");
				    queries.addElement("GRANT VIEW ANY DATABASE TO ["+userName+"]; ");
				  }
			}
			else{
				String userName = quoteOracleName(dbUser);
				// createUser drops the alter lines, or strips the container=current clause,
				// depending on the Oracle release, so this order matters.
				queries.addElement("alter session set container="+sid+" ");
 			    // Embedded double quotes in the name and password are doubled.
 			    queries.addElement("create user \""+userName+"\" identified by \""+quoteOracleName(dbPassword)+"\" container=current default tablespace "+tabSpace+" temporary tablespace "+tempSpace);
  			    queries.addElement("Grant connect, resource to \""+userName+"\" ");
				queries.addElement("Grant select_catalog_role to \""+userName+"\" ");
				queries.addElement("alter user \""+userName+"\" quota unlimited on users ");
			}
		}catch(Exception e){}
		return queries;
	}

	/**
	 * Writes the connection settings into the DB_PROPERTIES section of the db ini file.
	 * dbUserCreated is set first so the stored SQL Server URL names the eG database instead of
	 * master. For Oracle, a login as the eG user decides whether the name is stored in double
	 * quotes. The password is stored through EgCrypt with crypt mode 1.
	 */
	public void registerDb(){
		loggingDatabaseCreation( "INFO", "Registering database properties in eg_db.ini file");
		String server_type  =   "DB_PROPERTIES";
		String db_type      =   "DB_Server_Type";
		String driverKey    =   "sql.driver";
		String drivers      =   "drivers";
		String urlKey       =   "sql.url";
		String userName     =   "sql.user";
		String passwordKey  =   "sql.password";
		String ntlmFlag     =   "sql.ntlmv2";
		dbUserCreated = true;
		getInfo();
		EgConfigInfo egConfigInfo    =   new    EgConfigInfo("manager");
		IniFile iniDBFile   =   new IniFile(egConfigInfo.getDbFile(),true);

		iniDBFile.setValue(server_type,db_type,dbServerTypeValue);
		iniDBFile.setValue(server_type,drivers, dbDriver);
		iniDBFile.setValue(server_type,driverKey, dbDriver);
		iniDBFile.setValue(server_type, urlKey,dbUrl);
		if(dbServerTypeValue.equalsIgnoreCase("EgOracleAdapter")){
			dbCreated = true;
			boolean result = connect();
			if(result)
			   closeConnection();
			dbCreated = false;
			closeConnection();
		    dbCreated = false;
			if(isQuotesNeededForUser)
			   iniDBFile.setValue(server_type, userName, "\""+dbUser+"\"");
			else
			   iniDBFile.setValue(server_type, userName, dbUser);
		}else{
			   iniDBFile.setValue(server_type, userName, dbUser);
		}
		if(isNTLMv2)
			iniDBFile.setValue(server_type, ntlmFlag,"true");
		else
			iniDBFile.setValue(server_type, ntlmFlag,"false");

		if(dbPassword == null || dbPassword.length()==0){
			EgCrypt.setCryptMode(1);
		}
		EgCrypt.setCryptMode(1);
		iniDBFile.setValue(server_type, passwordKey, EgCrypt.encrypt(dbPassword,false));
		iniDBFile.saveFile();
		dbUserCreated = false;
	}

   public String getCurrentTime(){
	dateInfo	= new EgDateInfo();
	long currenttime = dateInfo.egetUTCDate(true);
	return dateInfo.egetDate(currenttime);
   }


   /**
    * Runs every .sql file in dbTablesDir as the eG user, in listFiles order, which is not sorted.
    * Returns "0" on success, "1" when connect fails, "2" for an empty directory and "3" when a
    * file cannot be read. It returns "4" on ORA-01658, reported as insufficient space, and "5" for
    * any other exception, including a missing directory.
    */
   public String createTables() {
	loggingDatabaseCreation( "INFO", "Going to Create tables for eG Database");
	String query = "";
	File[] files = dbTablesDir.listFiles();
	String ObjectName="";
	String serverVersion = null;
	dbCreated = true;
	if(!connect()){
	return "1";
	}
	try {
           stmt = conn.createStatement();
	   if (files.length == 0) {
	      errorMsg = dbTablesDir +"doesn't have any .sql files";
	      loggingDatabaseCreation( "ERROR", dbTablesDir +"doesn't have any .sql files");
	      closeConnection();
	      return "2"; 
	   }
	   for (int i = 0; i < files.length; i++) {
	 	String stesttemp = files[i].getPath();
	 	// total.sql first has its DROP lines executed with every failure ignored, for example for
	 	// objects that do not exist yet. The block below then runs the same file in full.
	 	if (stesttemp.endsWith("total.sql")) {
	 	    Vector vdrop = getDrop(stesttemp);
	 	    if (vdrop != null && vdrop.size() > 0) {
		    	try {                         
	     	        for (int k = 0; k < vdrop.size(); k++) {
			    ObjectName     = ((String) vdrop.get(k)).trim();
			    if(EgDbInfo.doubleByteEnabled){
			    	ObjectName = EgDbInfo.checkForVarChar(ObjectName);
			    }
			    try{
	      		        stmt.execute(ObjectName);
				}catch(Exception e){
				}
	     	         }
		     } catch (Exception e) {
			}
	 	    }
		}
	 	if (stesttemp.endsWith(".sql")) {
			
		    Vector vdata = getData(stesttemp);
		    if (vdata == null) {
		       errorMsg = errorMsg + stesttemp + " doesn't exist";
		       loggingDatabaseCreation( "ERROR", errorMsg);
		       closeConnection();
		       return "3";
		    }
		    int Dqc = vdata.size();
		    for (int j = 0; j < Dqc; j++) {
	  		query = (String) vdata.get(j);
			// On Oracle with double-byte enabled, (2048) becomes (1024) and (4000) becomes (2000).
			if(EgDbInfo.doubleByteEnabled){
			    	query = EgDbInfo.checkForVarChar(query);
			    	if(isOraAdapter){
			    		query = replace(query,"(2048)","(1024)");
			    		query = replace(query,"(4000)","(2000)");
			    	}
			}
	  		try{
	    		       boolean result = stmt.execute(query);
	    		       // The MEASURE_LAST index options are set only when execute() reports a
	    		       // result set and the adapter is not Oracle. The 2000 test compares the
	    		       // @@version text literally, including its two spaces.
	    		       if(result && !isOraAdapter){
		    		       String tempTable = query.toUpperCase();
		    		       if(tempTable != null && tempTable.indexOf("ALTER TABLE MEASURE_LAST")>-1){
		    		    	    ResultSet resultset = stmt.executeQuery("select @@version");
		    		    	    if(resultset != null && resultset.next()){
		    		    		    serverVersion  = resultset.getString(1);
		    		    	    }
		    		    	    if(resultset != null){
		    		    		    resultset.close();
		    		    		    resultset = null;
		    		    	    }
		    		    	    if(serverVersion != null && serverVersion.startsWith("Microsoft SQL Server  2000")){
		    		    			stmt.execute(" SP_INDEXOPTION 'measure_last.pk_measure_last', 'DISALLOWPAGELOCKS', TRUE ");
		    		    			stmt.execute(" SP_INDEXOPTION 'measure_last.pk_measure_last', 'ALLOWROWLOCKS', TRUE ");
		    		    	    }else{
		    		    	    	// for 2005 and above versions
			    		    	    stmt.execute("ALTER INDEX PK_MEASURE_LAST ON MEASURE_LAST SET ( ALLOW_PAGE_LOCKS = OFF, ALLOW_ROW_LOCKS = ON)");
		    		    	    }
		    		    }
	    		      }
	    		}catch(java.sql.SQLException sqle){
	    			setErrorMessage(getSqlErrorMessage(sqle));
					loggingDatabaseCreation( "ERROR", sqle.getMessage());
	    			loggingDatabaseCreation( "INFO", "Query is "+query);
	    			loggingDatabaseCreation( "ERROR", sqle.toString());
	      			// A failed DROP is ignored and ORA-01658 ends the run. Any other failure is
	      			// logged and the next statement runs.
	      			String actualQue = query.trim();
	      			if (actualQue.startsWith("DROP")){
	      			}else{
	      				if (sqle.getMessage().indexOf("ORA-01658") >= 0){
			  			   errorMsg = "Error while creating tables, Table creation failed due to insufficient space! ";
			  			   loggingDatabaseCreation( "ERROR", errorMsg);
			  			   closeConnection();
			  			  return "4";
	      				}else{
			  			    loggingDatabaseCreation( "ERROR", sqle.toString());
		 		    		loggingDatabaseCreation( "INFO", "Query is "+actualQue);
	      				}
	      			}
	      		}
            	 }
	      }

	    }
	   } catch (Exception e) {
		setErrorMessage(getExceptionErrorMessage(e));
	 	errorMsg = "Error when building the query";
	 	loggingDatabaseCreation( "ERROR", errorMsg);
	 	closeConnection();
	 	return "5";
	   }
	   closeConnection();
  	   dbCreated = false;
  	   loggingDatabaseCreation( "INFO", "Tables Created Successfully");
	   return "0";
   }


	 /**
	  * Splits a script into statements. Non-empty lines are joined with single spaces until a line
	  * holds ';', and then every ';' becomes a space. For example, "create table a (" and "x
	  * int);" give "create table a ( x int)". Text after the file's last ';' is dropped, and read
	  * errors end parsing quietly. null is returned only when the file cannot be opened. Trimmed
	  * duplicates are removed, keeping the first occurrence and its order.
	  */
	 public Vector getData(String file){
		 FileReader fr = null;
		 String ch = null;
		 BufferedReader in = null;
		 Vector v = new Vector();
		 String str = "";
		 int totalFile = 0;
		 String[] Tobjects = null;
		 // For total.sql only statements about the default tables from EgDbaseInfo are kept,
		 // compared in lower case.
		 if (file.endsWith("total.sql")) { 
			 totalFile = 1;
			 EgDbaseInfo   egDbaseInfo         =   new EgDbaseInfo("manager");
			 Tobjects  =   egDbaseInfo.getDefaultTables();	
			 if(Tobjects != null){
				for(int tc = 0; tc < Tobjects.length; tc++){
					Tobjects[tc] = Tobjects[tc].toLowerCase();
				}
			 }
		 }
		 try {
			 fr = new FileReader(file);
		 } catch (FileNotFoundException e) {
		    setErrorMessage(e.getMessage());
		    loggingDatabaseCreation( "ERROR", e.getMessage());
		    return null;
		 }
		 try {	
			in = new BufferedReader(fr);
			while ((ch = in.readLine()) != null) {
			   if (ch.length() > 0) {
				   str =  str +" " +ch; 
				   if (str.indexOf(";") != -1) {
					 String st = str.replace(';', ' ');
					 if (totalFile == 0){
						 v.addElement(st);
					 }else{
					     if(Tobjects != null){
							    String result = st.toLowerCase();
							    for(int i = 0; i< Tobjects.length; i++){
						   			// A statement matches a name in one of four ways. The text
						   			// after "table" may equal the name or start with it followed
						   			// by a space, "_" or "(". A sequence statement matches when
						   			// the name occurs anywhere. Otherwise " on name" catches index
						   			// statements and " into name" catches inserts. A statement
						   			// matching several names is added once per name, and the
						   			// duplicate removal below collapses them.
						   			int tabIndex = result.indexOf("table");
						   			int k;
						   			if(tabIndex >= 0){
						   				String test = result.substring(tabIndex+5).trim();
						   				if(test.equals(Tobjects[i]) || 
						   						test.startsWith(Tobjects[i]+" ") ||
						   						test.startsWith(Tobjects[i]+"_") ||
						   					    test.startsWith(Tobjects[i]+"(")){
						   					v.addElement(st);
						   				}
						   			}else if((result.indexOf("sequence") != -1) && (result.indexOf(Tobjects[i]) != -1)){
						   				v.addElement(st);
							   	    }else if((k = result.indexOf(" on ")) >= 0){
						   			String test = result.substring(k+3);
						   			if(test.indexOf(" "+Tobjects[i]+"_") >= 0
											||test.indexOf(" "+Tobjects[i]+" ") >= 0
										     ||test.indexOf(" "+Tobjects[i]+"(") >= 0){
						   			    v.addElement(st);
						   			}
						   		}else if(( k = result.indexOf(" into ")) >= 0){
						   			String test = result.substring(k+5);
						   			if(test.indexOf(" "+Tobjects[i]+" ")>= 0 
						   					|| test.indexOf(" "+Tobjects[i]+"(")>=0){
						   				v.addElement(st);
						   			}
						   		
						   		}
						   	}
				    	}
		               }
					   str="";
					   st = "";
					}
				}
			}
			in.close();
		} catch (Exception e) {
		}
		Vector newVec = new Vector();
		String newStr = "";
		for(int i =0;i<v.size();i++)
		{
			newStr = ((String)v.elementAt(i)).trim();
			if(!newVec.contains(newStr))
			{
				newVec.add(newStr);
			}
		}
		return newVec;
	 }


	 /**
	  * Collects a script's DROP statements. Each one must fit on a single line starting with "DROP
	  * " in any case. Returns null when the file is missing, and whatever was read on other
	  * errors.
	  */
	 public static Vector getDrop(String file) {
		FileReader fr = null;
		BufferedReader in = null;
		Vector v = new Vector();
		try {		
		    in = new BufferedReader(new FileReader(file));
            String st = "";
            st = in.readLine();
		    while (st != null) {
			    if (st.toUpperCase().startsWith("DROP ")) {
			        if (st.indexOf(";") != -1) {
			            st = st.replace(';', ' ');
			        }
			        v.add(st.trim());
                }
                st = in.readLine();
            }
			if (fr != null)
			   fr.close();
			if (in != null)
			   in.close();
		} catch (FileNotFoundException e) {
		    return null;
		} catch (Exception e) {
			 try {
				if (fr != null)
			    	fr.close();
			    if (in != null)
			    	in.close();
			 } catch (Exception ex) {
			 }
		}
		return v;
     }
     /**
      * Replaces every occurrence, scanning source from the end so that positions found in the
      * unchanged source stay valid in temp even when the lengths differ. For example,
      * "v(2048),w(2048)" with "(2048)" and "(1024)" gives "v(1024),w(1024)".
      */
     private static String replace(String source, String findStr, String NewStr) {
		 StringBuffer temp = new StringBuffer(source);
		 int replacedLength = findStr.length();
		 int noOfOccur = source.length();
		 while ((noOfOccur = source.lastIndexOf(findStr, noOfOccur - 1)) > -1) {
		    temp.replace(noOfOccur, noOfOccur + replacedLength, NewStr);
		 }
		 return (temp.toString());
     }
     /**
      * True when dbUser contains any of the listed characters. A null dbUser ends in false.
      */
     public boolean checkSpecialChar(){
    	 boolean isSpecialChar=false;
    	 ArrayList Spec_char_list    =   new ArrayList();
    	 try{
    		 Spec_char_list.add("@");
	    	 Spec_char_list.add("&"); 
	    	 Spec_char_list.add("^");
	    	 Spec_char_list.add("-");
	    	 Spec_char_list.add("%");
	    	 Spec_char_list.add("$");
	    	 Spec_char_list.add("#");
	    	 Spec_char_list.add(".");
	    	 Spec_char_list.add("!");
	    	 Spec_char_list.add("*");
	    	 Spec_char_list.add("(");
	    	 Spec_char_list.add(")");
	    	 Spec_char_list.add("{");
	    	 Spec_char_list.add("}");
	    	 Spec_char_list.add("<");
	    	 Spec_char_list.add(">");
	    	 Spec_char_list.add("+");
	    	 Spec_char_list.add("[");
	    	 Spec_char_list.add("]");
			 for(int i = 0;i<Spec_char_list.size();i++){
				 String spChar = (String)Spec_char_list.get(i);
				 if(dbUser.indexOf(spChar) != -1){
					 isSpecialChar = true;
					break;
				 }
			 }
		 }catch(Exception e){
		 }
    	 return isSpecialChar;
     }

     /**
      * Writes one time-stamped line per element; a null or empty list writes nothing.
      */
     public void loggingDatabaseCreation(String msg_type,ArrayList messages){
    	 String zenreRo_message  =   "";
 		try{
 			if(mgrInstallationLog == null){
					mgrInstallationLog = new File(mgrInstallationLogPath);
					if(!mgrInstallationLog.exists()){
						mgrInstallationLog.createNewFile();
					}
			}
 			FileWriter fw = new FileWriter(mgrInstallationLogPath, true);
 			if(messages != null && !messages.isEmpty()){
 				Iterator itr = messages.iterator();
 				while(itr != null && itr.hasNext()){
 					String str = (String)itr.next();
 					fw.write(getCurrentTime()+" "+msg_type+" "+str);
 					fw.write(System.getProperty("line.separator"));
 					fw.flush();
 				}
 			}
 			fw.close();
 		 }catch(IOException ioe){
 			System.out.println("[Exception1] @eGdbcreation  "+this.getClass().getName()+"  "+ioe.getMessage());
 			ioe.printStackTrace();
 		 }catch(Exception ex){
 			System.out.println("[Exception] @eGdbcreation  "+this.getClass().getName()+"  "+ex.getMessage());
 			ex.printStackTrace();
 		  }
     }
 
     /**
      * Appends one time-stamped line to the install log and creates the file if needed. An empty
      * message writes nothing, and a null message is caught and printed. IO errors are printed,
      * never thrown.
      */
     public void loggingDatabaseCreation(String msg_type,String message){
  		try{
  			if(mgrInstallationLog == null){
  				os = System.getProperty("os.name");
 				if (os.toLowerCase().indexOf("win") >= 0) {//Windows
 					mgrInstallationLogPath = System.getenv("SystemDrive") + "/eGManager_Install.txt";
 				} else {//Linux
 					mgrInstallationLogPath = mgrInstallDir + "/manager/logs/eGDatabaseCreation_log" ;
 				} 
				mgrInstallationLog = new File(mgrInstallationLogPath);
				if(!mgrInstallationLog.exists()){
					mgrInstallationLog.createNewFile();
				}
			}
  			FileWriter fw = new FileWriter(mgrInstallationLogPath,true);
  			if(message.length() > 0){
  				String zenreRo_message = getCurrentTime()+" "+msg_type+" "+message;
  				byte[] str = zenreRo_message.getBytes();
  				fw.write(zenreRo_message);
  				fw.write(System.getProperty("line.separator"));
  				fw.flush();
  			}
  			fw.close();
  		 }catch(IOException ioe){
  			System.out.println("[Exception1] @eGdbcreation  "+this.getClass().getName()+"  "+ioe.getMessage());
  			ioe.printStackTrace();
  		 }catch(Exception ex){
  			System.out.println("[Exception] @eGdbcreation  "+this.getClass().getName()+"  "+ex.getMessage());
  			ex.printStackTrace();
  		  }
      }
 
     /**
      * Validates the eG user's roles and privileges, logging in as that user (dbCreated true).
      * Returns false with exceptionErrorMsg set for the form. Messages ending "Do you want to
      * continue?" mark cases the caller may let pass. When admin credentials were given, missing
      * SQL Server roles and grants are added instead of failing. The connection is always closed.
      */
     public boolean checkDbRoles()   {
		 ArrayList requiredprivileges = new ArrayList();
		 ArrayList grantedprivileges    =   new ArrayList(); 
		 ArrayList requiredroles        =   null;
		 ArrayList grantedroles         =   new ArrayList();
		 ResultSet resultset         =   null;
		 dbCreated = true;
		 int result1 = 0;
		try {
        	loggingDatabaseCreation( "INFO", "Database user exists");
            if(!connect()){ //Connection failed
              return false;
			}
			
            stmt = conn.createStatement();
            if(dbType.equalsIgnoreCase("mssql")){
            	String sqlVer =  checkMsSqlVersion(stmt);
            	if(stmt != null){
                    try{
                         stmt.close();
                         stmt = null;
                    }catch(Exception e){
                    }
                }
            	stmt = conn.createStatement();

            	// Same parsing as in createUser. It also sets sqlVersion, which changeUserDB and
            	// grantServerPermissions read later.
            	if(sqlVer != null && sqlVer.indexOf("Azure") > -1){
					sqlVersion = "Azure";
				}else if(sqlVer != null && sqlVer.indexOf("Microsoft SQL Server") > -1){
					sqlVer = sqlVer.substring(sqlVer.indexOf("Microsoft SQL Server")+20).trim();
					sqlVersion = sqlVer.substring(0,sqlVer.indexOf(" "));
				}
            	// result1 is 1 for db_owner; when it is 0, db_ddladmin is accepted instead. A NULL
            	// answer reads as 0.
            	resultset     = stmt.executeQuery("SELECT IS_ROLEMEMBER('db_owner')");
    		    result1 = 0;
            	while(resultset.next()){
   				   result1 =  resultset.getInt(1);
   		        }
            	
    			if(result1 == 0){
    				if(resultset != null){
    					try{
    						 resultset.close();
    						 resultset = null;
    					}catch(Exception e){
    					}
    				}
    				if(stmt != null){
    					try{
    						 stmt.close();
    						 stmt = null;
    					}catch(Exception e){
    					}
    				}
            		try{
					     stmt = conn.createStatement();
					     resultset     = stmt.executeQuery("SELECT IS_ROLEMEMBER('db_ddladmin')");
	    			     result1 = 0;
					     while(resultset.next()){
					    	result1 =  resultset.getInt(1);
	    				    if(result1 == 1) result1 = 1; 
	    		         }
					}catch(Throwable e){
					   	e.printStackTrace();
					}finally{
						 if(resultset != null){
					    	try{
					    		 resultset.close();
					    		 resultset = null;
					    	}catch(Exception e){
					    	}
						 }
						 if(stmt != null){
						    try{
						    	 stmt.close();
						    	 stmt = null;
						    }catch(Exception e){
						    }
						}
					}
				}
            	
            	String sysSchema = "";
            	try{
					     stmt = conn.createStatement();
					     resultset     = stmt.executeQuery("select schema_name()");
					     while(resultset.next()){
					    	 sysSchema =  resultset.getString(1);
	    				     loggingDatabaseCreation( "INFO", "DB user default schema name is '"+sysSchema+"'");
	    		         }
					}catch(Throwable e){
					   	e.printStackTrace();
					}finally{
						 if(resultset != null){
					    	try{
					    		 resultset.close();
					    		 resultset = null;
					    	}catch(Exception e){
					    	}
						 }
						 if(stmt != null){
						    try{
						    	 stmt.close();
						    	 stmt = null;
						    }catch(Exception e){
						    }
						}
					}
            	loggingDatabaseCreation( "INFO", "Default schema for "+dbUser+" user is----->"+sysSchema);
            	
              // For an existing user on an existing database the user needs a default schema. The
              // probe below must also be able to create, insert into and drop a table there, and a
              // failure that leaves a message rejects the user.
              if(!isNewDbCreation &&  !isNewUserCreation){
					 if(StringUtils.isNull(sysSchema)){
					     loggingDatabaseCreation( "ERROR", "Default schema is not configured for '"+dbUser+"' DB user.Please configure default schema for this "+dbUser+" user");
				       	 setErrorMessage("Default schema is not configured for <b>'"+dbUser+"'</b> DB user.<br>Please configure default schema for this <b>'"+dbUser+"'</b> user");
					     closeConnection();
						 return false;
					 }
					 
					 int dtTable = 0;
					 String onCreateSchema = "";
					 String msg = "";
					 
					 // With db_owner or ddladmin the current default schema is set again
					 // explicitly.
					 if(result1 == 1){
						 try{
					    	 stmt = conn.createStatement();
					    	 stmt.executeUpdate("ALTER USER ["+quoteIdentifier(dbUser)+"] WITH DEFAULT_SCHEMA=["+quoteIdentifier(sysSchema)+"];");
					    	 dtTable = 1;
				         }catch(SQLException e){
				    	   	 int errorCode =   e.getErrorCode();
				    	 	 onCreateSchema = "Failed to ALTER default schema for the user Error code :"+errorCode+" Error Message : "+e.getMessage();
					    	 dtTable = 0;
				         }catch(Throwable e){
					      	 e.printStackTrace();
					      	 dtTable = 0;
				 	    	 onCreateSchema = "Failed to ALTER default schema for the user. error Message : "+e.getMessage();
					      }finally{
						      if(stmt != null){
						    	 try{
							    	 stmt.close();
							    	 stmt = null;
					    	     }catch(Exception e){
							    	 dtTable = 0;
					    	     }
						      }
					   }
					}
					
					try{
				    	 stmt = conn.createStatement();
				    	 stmt.executeUpdate("create table dummyTable(name varchar(10))");
				    	 dtTable = 1;
			         }catch(SQLException e){
				    	   int errorCode   =   e.getErrorCode();
				    	   dtTable = 0;
				    	   onCreateSchema = "Failed to create table Error code :"+errorCode+" Error Message : "+e.getMessage();
				    	   e.printStackTrace();
			         }catch(Throwable e){
				      	 e.printStackTrace();
				      	 dtTable = 0;
				    	 onCreateSchema = "Failed to create table. error Message : "+e.getMessage();
				     }finally{
					      if(stmt != null){
					    	 try{
						    	 stmt.close();
						    	 stmt = null;
				    	     }catch(Exception e){
						    	 dtTable = 0;
				    	     }
					      }
					 }

					 if(dtTable !=0 ){
						int selectCheck;
						try{
					    	 stmt = conn.createStatement();
					    	 stmt.executeUpdate("insert into dummyTable values('sample')");
				         }catch(SQLException e){
				    	   	 int errorCode     =   e.getErrorCode();
				    	     onCreateSchema = "Failed to insert records into the table Error code :"+errorCode+" Error Message : "+e.getMessage();
					     }catch(Throwable e){
					       	 e.printStackTrace();
				    	     onCreateSchema = "Failed to insert records into the table. error Message : "+e.getMessage();
					     }finally{
					      	 if(stmt != null){
					    	    try{
						    	   stmt.close();
						    	   stmt = null;
				    	        }catch(Exception e){
				    	        }
						     }
					      	 selectCheck = 0;
					     }
					
						 if(selectCheck !=0 ){
							 try{
						    	 stmt = conn.createStatement();
						    	 resultset     = stmt.executeQuery("select * from dummyTable");
						    	 while(resultset.next()){
		    				    	resultset.getString(1);
		    		     		 }
					         }catch(SQLException e){
					    	     int errorCode     =   e.getErrorCode();
					    	     onCreateSchema = "Failed to select records from table Error code :"+errorCode+" Error Message : "+e.getMessage();
					      	 }catch(Throwable e){
					       		 e.printStackTrace();
					    	     onCreateSchema = "Failed to select records from table. error Message : "+e.getMessage();
					      	 }finally{
					       		 if(stmt != null){
					    	   		try{
						    	       stmt.close();
						    	       stmt = null;
					    	   		}catch(Exception e){
					    	   		}
					      	 	}
							}
						}
						try{
							//drop test table
					    	stmt = conn.createStatement();
					    	stmt.executeUpdate("drop table dummyTable");
					    	dtTable = 1;
						}catch(SQLException e){
						    dtTable = 0;
						    int errorCode   =   e.getErrorCode();
						    onCreateSchema = "Failed to drop table Error code :"+errorCode+" Error Message : "+e.getMessage();
						}catch(Throwable e){
							e.printStackTrace();
							dtTable = 0;
							onCreateSchema = "Failed to drop table. error Message : "+e.getMessage();
						}finally{
							if(stmt != null){
								try{
									stmt.close();
									stmt = null;
								}catch(Exception e){
									dtTable = 0;
								}
							}
						 }
					}
					
					if(dtTable == 0){
						if(!StringUtils.isNull(onCreateSchema)){
							loggingDatabaseCreation( "ERROR", "Please check default schema and user privileges."+onCreateSchema);
						    setErrorMessage("Please check default schema and user privileges."+onCreateSchema);
						    closeConnection();
							return false;
						 }
					}
	              loggingDatabaseCreation( "INFO", "DB User "+dbUser+" user and default schema is validated properly");
	                 if(resultset != null){
	                        try{
	                              resultset.close();
	                              resultset = null;
	                        }catch(Exception ec){
	                              
	                        }
				    }
				    if(stmt != null){
						    try{
						    	 stmt.close();
						    	 stmt = null;
						    }catch(Exception e){
						    	 
						    }
				    }
            	}
            // db_owner holders on servers other than Azure also need the three server-level VIEW
            // permissions. Without admin credentials the missing ones are reported. With them,
            // connect() goes back to the admin login on master and grants them.
            if(result1 == 1){  // db_owner checking
         	   if(sqlVersion != null && !sqlVersion.equalsIgnoreCase("Azure")){// Check for Azure
            	  loggingDatabaseCreation( "INFO", "Required roles are granted to database user");
				  // Column 3 of fn_my_permissions is permission_name.
				  requiredprivileges = new ArrayList(Arrays.asList("VIEW SERVER STATE","VIEW ANY DEFINITION","VIEW ANY DATABASE"));
				  stmt = conn.createStatement();
				  resultset     = stmt.executeQuery("SELECT * FROM fn_my_permissions(NULL, 'SERVER')");
				  while (resultset.next()) {
				        grantedprivileges.add(resultset.getString(3));
				  }

				  if(resultset != null){
						try{
						    resultset.close();
						    resultset = null;
						}catch(Exception ec){
						   
						}
				  }
				  if(stmt != null){
					try{
					    stmt.close();
					    stmt = null;
					}catch(Exception e){
					   
					}
				  }
				  	
				  if((grantedprivileges == null || requiredprivileges == null) || !grantedprivileges.containsAll(requiredprivileges)){
					    
					    if(!containsAdminCredentials){//if admin credentials not provided
				         	String missingPrivilages = "";
				         	StringBuffer newString = new StringBuffer();
				        	if(requiredprivileges != null && !requiredprivileges.isEmpty() && grantedprivileges != null && !grantedprivileges.isEmpty()){
				        	  Iterator itr = requiredprivileges.iterator();
				        	  while(itr.hasNext()){
				        		 String priv = (String)itr.next();
				        		 if(!grantedprivileges.contains(priv))
				        			 newString.append(priv+",");
				        	  }
				        	  missingPrivilages = newString.toString();
				        	  if(missingPrivilages != null && missingPrivilages.endsWith(","))
				        		  missingPrivilages = missingPrivilages.substring(0, missingPrivilages.length() -1);
				        	}else if(requiredprivileges != null && !requiredprivileges.isEmpty()){
				        		 Iterator itr = requiredprivileges.iterator();
					        	 while(itr.hasNext()){
					        		 String priv = (String)itr.next();
					        		 newString.append(priv+",");
					        	 }
				        		 missingPrivilages = newString.toString();
				        		 if(missingPrivilages != null && missingPrivilages.endsWith(","))
				        			 missingPrivilages = missingPrivilages.substring(0, missingPrivilages.length() -1);
				        	}
				        	loggingDatabaseCreation( "ERROR", "eG Database Self-monitoring permissions are not assigned to user.");
				         	loggingDatabaseCreation( "ERROR", "Missing permissions "+missingPrivilages );
				        	setErrorMessage("eG Database Self-monitoring permissions ("+missingPrivilages+") are not assigned to user. Do you want to continue? ");
				            return false;
					    }
					    
				      loggingDatabaseCreation( "ERROR", "Sufficient permissions are not assigned to user");
					dbUserCreated = false;
					dbCreated = false;
				    if(!connect()){
				       	 return false;
				    }
				    stmt = conn.createStatement();
				    if(grantedprivileges != null && !grantedprivileges.contains("VIEW SERVER STATE")){
					   stmt.execute("GRANT VIEW SERVER STATE TO ["+quoteIdentifier(dbUser)+"]");
					   loggingDatabaseCreation( "INFO","VIEW SERVER STATE granted to database user");
				    }
				    if(grantedprivileges != null && !grantedprivileges.contains("VIEW ANY DEFINITION")){
				   	   stmt.execute("GRANT VIEW ANY DEFINITION TO ["+quoteIdentifier(dbUser)+"]");
				   	   loggingDatabaseCreation( "INFO","VIEW ANY DEFINITION granted to database user");
				    }
				    if(grantedprivileges != null && !grantedprivileges.contains("VIEW ANY DATABASE")){
				   	   stmt.execute("GRANT VIEW ANY DATABASE TO ["+quoteIdentifier(dbUser)+"]");
				   	   loggingDatabaseCreation( "INFO", "VIEW ANY DATABASE granted to database user");
				    }
				    if(stmt != null){
				    	try{
				    		stmt.close();
				    		stmt = null;
				    	}catch(Exception ec){
				    		 
				    	}
				      }
				   }else{
				     loggingDatabaseCreation( "INFO", "Required privileges are assigned to database user");
				   }
			   }
			}else if(result1 == 0){
			   if(!containsAdminCredentials){//if admin credentials not provided
			   		loggingDatabaseCreation( "ERROR", "Database user doesn't have db_owner role");
					setErrorMessage("Database user doesn't have db_owner role.");
					closeConnection();
					return false;
			   }
			   dbUserCreated = true;
			   dbCreated = false;
			   if(!connect()){
			      return false;
			   }
			   stmt = conn.createStatement();
			   if(sqlVersion != null && sqlVersion.equalsIgnoreCase("Azure")){
 				  stmt.execute("ALTER ROLE [db_owner] ADD MEMBER ["+quoteIdentifier(dbUser)+"];");
			   }else{
				  stmt.execute("sp_addrolemember 'db_owner' , ["+quoteIdentifier(dbUser)+"] ");
			   }
			   if(stmt != null){
					 try{
					     stmt.close();
					     stmt = null;
					 }catch(Exception ex){
					     
					 }
			   }
			   loggingDatabaseCreation( "INFO", "db_owner role added to database user");
			   if(sqlVersion != null && !sqlVersion.equalsIgnoreCase("Azure")){
				   requiredprivileges = new ArrayList(Arrays.asList("VIEW SERVER STATE","VIEW ANY DEFINITION","VIEW ANY DATABASE"));
				   stmt = conn.createStatement();
				   resultset     = stmt.executeQuery("SELECT * FROM fn_my_permissions(NULL, 'SERVER')");
				   while (resultset.next()) {
				        grantedprivileges.add(resultset.getString(3));
				   }
			
				   if(resultset != null){
				   		try{
				   		   resultset.close();
				   		   resultset = null;
				   		}catch(Exception ec){
						   
				   		}
				   }
				   if(stmt != null){
						try{
					    	stmt.close();
					    	stmt = null;
						}catch(Exception e){
					   
						}
			     	}
				   if((grantedprivileges == null || requiredprivileges == null) || !grantedprivileges.containsAll(requiredprivileges)){
						   
						   loggingDatabaseCreation( "ERROR", "Sufficient permissions are not assigned to user");
						   dbUserCreated = false;
						   dbCreated = false;
						   if(!connect()){
						  	  return false;
						   }
						   stmt = conn.createStatement();
						   if(grantedprivileges != null && !grantedprivileges.contains("VIEW SERVER STATE")){
							   stmt.execute("GRANT VIEW SERVER STATE TO ["+quoteIdentifier(dbUser)+"]");
							   loggingDatabaseCreation( "INFO","VIEW SERVER STATE granted to database user");
						   }
						   if(grantedprivileges != null && !grantedprivileges.contains("VIEW ANY DEFINITION")){
							   stmt.execute("GRANT VIEW ANY DEFINITION TO ["+quoteIdentifier(dbUser)+"]");
							   loggingDatabaseCreation( "INFO","VIEW ANY DEFINITION granted to database user");
						   }
						   if(grantedprivileges != null && !grantedprivileges.contains("VIEW ANY DATABASE")){
							   stmt.execute("GRANT VIEW ANY DATABASE TO ["+quoteIdentifier(dbUser)+"]");
							   loggingDatabaseCreation( "INFO","VIEW ANY DATABASE granted to database user");
						   }
						if(stmt != null){
								try{
							    	stmt.close();
							    	stmt = null;
								}catch(Exception ec){
							   
								}
				     	}
					}else{
						loggingDatabaseCreation( "INFO", "Required privileges are assigned to database user");
					}
			   }
			 }
		   }else{ // if DB is ORACLE
        	   //check roles here
   				requiredroles = new ArrayList(Arrays.asList("CONNECT","RESOURCE","SELECT_CATALOG_ROLE"));
   				
	            // The Oracle user must hold CONNECT, RESOURCE and SELECT_CATALOG_ROLE. When
	            // SELECT_CATALOG_ROLE is the only one missing, the message asks whether to
	            // continue.
	            stmt = conn.createStatement();
	            resultset = stmt.executeQuery("select granted_role from USER_ROLE_PRIVS");
	            while (resultset.next()) {
	            	grantedroles.add(resultset.getString(1));
	            }

	            if(resultset != null){
				    try{
				        resultset.close();
				        resultset = null;
				    }catch(Exception ec){
				          
				    }
				}
	            if(stmt != null){
				   try{
				       stmt.close();
				       stmt = null;
				   }catch(Exception ex){
				          
				   }
				}
	            stmt = conn.createStatement();
	            resultset= stmt.executeQuery("select privilege from session_privs");
	            while (resultset.next()) {
	                    grantedprivileges.add(resultset.getString(1));
	            }
	            
	            if(resultset != null){
			        try{
			          resultset.close();
			          resultset = null;
			         }catch(Exception ec){
		        } 
	         }
	            if(stmt != null){
				   try{
				       stmt.close();
				       stmt = null;
				   }catch(Exception ex){
				    }
	         }
	            
	            // The error text lists every missing role. With an empty granted list all required
	            // roles count as missing.
	            if((grantedroles == null || grantedroles.isEmpty())||(requiredroles == null || !grantedroles.containsAll(requiredroles))){
	            	loggingDatabaseCreation( "ERROR", "Failed, Roles not granted");
	            	String roles = "";
	            	StringBuffer newString = new StringBuffer();
		        	if(requiredroles != null && !requiredroles.isEmpty() && grantedroles != null && !grantedroles.isEmpty()){
		        		Iterator ritr = requiredroles.iterator();
		        		while(ritr != null && ritr.hasNext()){
		        			String role = (String)ritr.next();
		        			if(!grantedroles.contains(role)){
		        				newString.append(role+",");
		        			}
		        		}
		        		roles = newString.toString();
		        		if(roles != null && roles.endsWith(","))
		        			roles = roles.substring(0, roles.length() -1);
			 	 	  	loggingDatabaseCreation( "ERROR", "Missing roles "+roles);  
		        	}else if(requiredroles != null && !requiredroles.isEmpty()){
		        		Iterator ritr = requiredroles.iterator();
	        			while(ritr != null && ritr.hasNext()){
		        			String role = (String)ritr.next();
	        				newString.append(role+",");
	        			}
	        			roles = newString.toString();
		        		if(roles != null && roles.endsWith(","))
		        			roles = roles.substring(0, roles.length() -1);
		        		loggingDatabaseCreation( "ERROR", "Missing roles "+roles); 
		        	}
		        	if(roles != null && roles.indexOf(",")>0){
		        		setErrorMessage(roles+" roles are not granted to database user.Please grant these roles to database user.");
		        	}else if(roles != null && roles.equalsIgnoreCase("SELECT_CATALOG_ROLE")){
		        		setErrorMessage("eG Database Self-monitoring role ("+roles+") are not assigned to user. Do you want to continue?");
		        	}else {
		        		setErrorMessage( roles+" role is not granted to database user.Please grant this role to database user.");
		        	}
					if(resultset != null){
						try{
						    resultset.close();
						    resultset = null;
						}catch(Exception ec){
						}
					}
				   closeConnection();
				   return false;
	            }
	            
	            int oraversion   =  8;
	            loggingDatabaseCreation( "INFO", "Required Roles are granted to database user");
	            stmt = conn.createStatement();
	            resultset = stmt.executeQuery("select version from v$instance");
	        	if(resultset != null && resultset.next()){
	            	String dbVersion = resultset.getString("version");
	            	// "19.0.0.0.0" gives 19, and a version that does not parse falls back to 8.
	            	String q = dbVersion.substring(0,dbVersion.indexOf("."));
					if(q != null){
						try{
							 oraversion = Integer.parseInt(q); 
						}catch(Exception e){
							 oraversion = 8;
						}  
					}
	        	}
	        	if(resultset != null){
					try{
					    resultset.close();
					    resultset = null;
					}catch(Exception ec){
					}
				}
				if(stmt != null){
					try{
					    stmt.close();
					    stmt = null;
					}catch(Exception ex){
					}
				}
	            
	            // Granted system privileges come from session_privs. Release 12 and later also
	            // need SET CONTAINER and UNLIMITED TABLESPACE.
	            requiredprivileges.add("CREATE SESSION");
	            requiredprivileges.add("CREATE TABLE");
	            requiredprivileges.add("CREATE CLUSTER");
	            requiredprivileges.add("CREATE SEQUENCE");
				requiredprivileges.add("CREATE PROCEDURE");
				requiredprivileges.add("CREATE TRIGGER");
				requiredprivileges.add("CREATE TYPE");
				requiredprivileges.add("CREATE OPERATOR");
				requiredprivileges.add("CREATE INDEXTYPE");
	            if(oraversion >= 12){
	            	requiredprivileges.add("SET CONTAINER");
					requiredprivileges.add("UNLIMITED TABLESPACE");
				} 
				if((grantedprivileges == null || grantedprivileges.isEmpty()) ||(requiredprivileges == null || !grantedprivileges.containsAll(requiredprivileges))){
	         	   	String missingPrivileges  = "";
	         	   	StringBuffer newString = new StringBuffer();
		           	if(requiredprivileges != null && !requiredprivileges.isEmpty() && grantedprivileges != null && !grantedprivileges.isEmpty()){
		           		   Iterator ritr = requiredprivileges.iterator();
		           		 while(ritr != null && ritr.hasNext()){
		           			 String role = (String)ritr.next();
		        			 if(!grantedprivileges.contains(role)){
		        				 newString.append(role+",");
		        			 }
		           		}
		           		missingPrivileges = newString.toString();
		        		if(missingPrivileges != null && missingPrivileges.endsWith(","))
		        			missingPrivileges = missingPrivileges.substring(0, missingPrivileges.length() -1);
		           	} else if(requiredprivileges != null && !requiredprivileges.isEmpty()){
		           		Iterator ritr = requiredprivileges.iterator();
	        			while(ritr != null && ritr.hasNext()){
	        				String role = (String)ritr.next();
	        				newString.append(role+",");
	        			}
	        			missingPrivileges = newString.toString();
	        			if(missingPrivileges != null && missingPrivileges.endsWith(","))
	        					missingPrivileges = missingPrivileges.substring(0, missingPrivileges.length() -1);
		           	}
		           	// Missing privileges fail the check unless the only one missing is UNLIMITED
		           	// TABLESPACE on 12 or later. In that case a throwaway table test123 decides:
		           	// only an error saying "no privileges on tablespace" fails, and other SQL
		           	// errors are accepted.
		           	if((missingPrivileges != null) && ((missingPrivileges.equals("")) || (missingPrivileges.indexOf(",")!=-1) || !missingPrivileges.equalsIgnoreCase("UNLIMITED TABLESPACE")  || oraversion < 12 )){
	        	        loggingDatabaseCreation( "ERROR", "Failed, privileges not assigned");
	        	        loggingDatabaseCreation( "ERROR", "Missing privileges "+missingPrivileges);
	        	        setErrorMessage("Missing privileges for user "+missingPrivileges);
	    				closeConnection();
	                    return false;
	        	    }else{
	        	       try {
	        	    	   stmt=conn.createStatement();
		    		       stmt.executeUpdate("create table test123(name varchar(10))");
		    			   stmt.executeUpdate("insert into test123 values('Name')");
		    		       stmt.executeUpdate("drop table test123");
		    		       if(stmt != null){
							  try{
							      stmt.close();
							      stmt = null;
							  }catch(Exception ex){
							     
							  }
						   }
	        	    	}catch (SQLException e) {
	        	    		int errorCode = e.getErrorCode();
	        	    		String msg    = e.getMessage();
	        	    		 if(stmt != null){
							    try{
							        stmt.close();
							        stmt = null;
							    }catch(Exception ex){
							       
							    }
							}
	        	    	    stmt = conn.createStatement();
	        	    	    stmt.executeUpdate("drop table test123");
	        	    	    if(stmt != null){
							    try{
							        stmt.close();
							        stmt = null;
							    }catch(Exception ex){
							       
							    }
							}
	        	    		if(msg != null && msg.indexOf("no privileges on tablespace") > -1){
	        	    			loggingDatabaseCreation( "ERROR", "Failed, privileges not assigned");
	  		            		loggingDatabaseCreation( "ERROR", "Missing privileges "+missingPrivileges);
	  		            		if(missingPrivileges != null && missingPrivileges.indexOf(",")>0){
	  		            			setErrorMessage("'"+missingPrivileges+"' Previleges not assigned to database user.Please assign these privileges to the database user.");
	  		            		}else{
	  		            			setErrorMessage("'"+missingPrivileges+"' Previlege not assigned to database user.Please assign this privilege to the database user.");
	  		            		}
	  		            		closeConnection();
		                 		return false;
	        	    		}
	        	    	}
		          	}
	        	 }
	  		}
  		     if(resultset != null){
			    try{
			        resultset.close();
			        resultset = null;
			    }catch(Exception ec){
			       
			    }
			 }
	        closeConnection();
		}catch (Exception e) {
			setErrorMessage(getExceptionErrorMessage(e));
			loggingDatabaseCreation( "ERROR", "Error occured while checking user roles and privileges");
			if(resultset != null){
			    try{
			        resultset.close();
			        resultset = null;
			    }catch(Exception ec){
			       
			    }
			 }
			closeConnection();
		    return false;
		}finally{
			if(resultset != null){
			   try{
			     resultset.close();
			     resultset = null;
			   }catch(Exception ec){
			    
			   }
			}
			closeConnection();
		}
		return true;
  	}
     
     /**
      * Maps an existing login into the target database. The admin connects there (dbUserCreated
      * true) and grants access, then checkDbRoles validates as the eG user. The 2005/2008 forms
      * depend on sqlVersion set by an earlier version check; otherwise the CREATE USER path is
      * taken.
      */
     public boolean changeUserDB() {
    	 int result = 0;
    	 try{
			dbUserCreated = true;
			dbCreated = false;
			if(!connect()){
				return false;
			}
			stmt = conn.createStatement();
			if(sqlVersion != null && ( sqlVersion.equalsIgnoreCase("2005") || sqlVersion.equalsIgnoreCase("2008"))){//(2005 or 2008 version)
				stmt.execute("sp_defaultdb ["+quoteIdentifier(dbUser)+"],["+quoteIdentifier(database)+"] ");
				stmt.execute("sp_grantdbaccess ["+quoteIdentifier(dbUser)+"] ");
			}else{
				String userName = quoteIdentifier(dbUser);
				stmt.execute("CREATE USER ["+userName+"] FOR LOGIN ["+userName+"];");
				stmt.execute("CREATE SCHEMA ["+userName+"] AUTHORIZATION ["+userName+"];");
				stmt.execute("ALTER USER ["+userName+"] WITH DEFAULT_SCHEMA=["+userName+"];");
				stmt.execute("ALTER ROLE [db_owner] ADD MEMBER ["+userName+"];");
			}
			if(checkDbRoles()){//Validate roles
				loggingDatabaseCreation( "INFO", "User Exists, Validated with sufficient roles");
			}else{
				return false;
			}
    	 }catch(Exception ec){
    		 setErrorMessage(getExceptionErrorMessage(ec));
    		 loggingDatabaseCreation( "ERROR", "Error occured while mapping existing user to other database");
    		 return false;
    	}finally{
   			closeConnection();  
    	}
		return true;
     }
     
     /**
      * The grants are made by the admin on master. Azure returns true at once because these grants
      * are not issued there.
      */
     public boolean grantServerPermissions(){
    	 //Grant server permissions to the user
    	 int result = 0;
    	 try {
    		 if(sqlVersion != null && sqlVersion.equalsIgnoreCase("Azure")){// Check for Azure 
    			 return true;
    		 }
    		 dbUserCreated = false;
			 dbCreated = false;
			 if(!connect()){
			 	return false;
			 }
			 stmt = conn.createStatement();
		 	 stmt.execute("GRANT VIEW SERVER STATE TO ["+quoteIdentifier(dbUser)+"]");
		 	 stmt.execute("GRANT VIEW ANY DEFINITION TO ["+quoteIdentifier(dbUser)+"]");
			 stmt.execute("GRANT VIEW ANY DATABASE TO ["+quoteIdentifier(dbUser)+"]");
    	 }catch(Exception ec){
 	 		setErrorMessage(getExceptionErrorMessage(ec));
 	 		loggingDatabaseCreation( "ERROR", "Error occured while assigning server permissions to user");
 	 		return false;
    	 }finally{
 	 		closeConnection();
 	 	}
    	return true;
     }
     
     public String getSqlErrorMessage(SQLException sqle){
    	int errorCode = sqle.getErrorCode(); 
		String msg    = sqle.getMessage();
		loggingDatabaseCreation( "ERROR", msg);
		return msg;
     }
     
     public String getExceptionErrorMessage(Exception ec){
	    String errorMessage = ec.getMessage();
	    loggingDatabaseCreation( "ERROR", errorMessage);
	    return errorMessage;
	 }
     
     public void setErrorMessage(String exceptionErrorMsg) {
		this.exceptionErrorMsg = exceptionErrorMsg;
	 }
	 
     public String getErrorMessage(){
		return this.exceptionErrorMsg;
	 }
     
     /**
      * Decides whether the Oracle user has to be given in double quotes. Returns true when the
      * quoted name logs in, or is refused only for lacking CREATE SESSION (ORA-01045), since that
      * still shows the quoted name exists. Otherwise the plain name is tried and every outcome
      * gives false. It reuses the conn field and closes it.
      */
     private boolean checkUserName(String dbURL, String dbuser, String dbpassword){
        Properties props = new Properties();
        boolean isUserNameInDoubleQuotes	=	false;
        try {
        	Class.forName("oracle.jdbc.driver.OracleDriver");
        	props.put("user","\"" + dbuser + "\"");
            props.put("password",dbpassword);
            if(this.domain != null && !this.domain.equalsIgnoreCase("none"))
              	props.put("domain",this.domain);
        	conn = DriverManager.getConnection(dbURL,props);
            if(conn!=null){
            	isUserNameInDoubleQuotes	=	true;
            	try{
          			if(conn!=null)
          				conn.close();
          		}catch(Exception e)	{
          			e.printStackTrace();
          		}
            }	
        }catch (SQLException e) {
        	int errorCode = e.getErrorCode();
        	String msg    = e.getMessage();
        	if(errorCode == 1045 && msg.indexOf("lacks CREATE SESSION privilege") > -1){
        		loggingDatabaseCreation( "ERROR", "Exception " + e.toString());
        		try{
	        		if(conn!=null)
	        			conn.close();
        		}catch(Exception ec){
        			ec.printStackTrace();
        		}
        		isUserNameInDoubleQuotes	=	true;
        		return isUserNameInDoubleQuotes;
        	} 
        	try{

                Class.forName("oracle.jdbc.driver.OracleDriver");
                props.put("user",dbuser);
                props.put("password",dbpassword);
                if(this.domain != null && !this.domain.equalsIgnoreCase("none"))
                 	props.put("domain",this.domain);
                conn = DriverManager.getConnection(dbURL,props);
                if(conn!=null){
                	isUserNameInDoubleQuotes	=	false;
                	try{
                    	if(conn!=null)
                    		conn.close();
                    }catch(Exception ec){
                    	ec.printStackTrace();
                	}
                }	
            }catch (SQLException e1) {
            	int errorCode1 = e1.getErrorCode();
            	String msg1    = e1.getMessage();
            	if(errorCode1 == 1045 && msg1.indexOf("lacks CREATE SESSION privilege") > -1){
            		loggingDatabaseCreation( "ERROR", "Exception " + e1.toString());
            		try{
            			if(conn!=null)
            				conn.close();
            		}catch(Exception ec){
            			ec.printStackTrace();
            		}
            		isUserNameInDoubleQuotes	=	false;
            		return isUserNameInDoubleQuotes;
            	}
            	isUserNameInDoubleQuotes	=	false;
       			try{
           			if(conn!=null)
           				conn.close();
           		}catch(Exception ec){
           			ec.printStackTrace();
           		}
            }catch(Exception ex){
        		try{
           			if(conn!=null)
           				conn.close();
        		}catch(Exception ec){
        			ec.printStackTrace();
        		}
				isUserNameInDoubleQuotes	=	false; 
			}
        }catch(Exception e){
     	   try{
       			if(conn!=null)
       				conn.close();
    		}catch(Exception ec){
    			ec.printStackTrace();
    		}
     	   isUserNameInDoubleQuotes =  false; 
        }
		return isUserNameInDoubleQuotes;
	 }  
     /**
      * Logs in as the eG user to refresh isQuotesNeededForTrigger, closes the connection and
      * leaves dbCreated false.
      */
     boolean isDoubleQuotesNeededForUser(){
    	 boolean quotesNeeded = false;
    	 try{
    		 dbCreated = true;
    		 boolean result = connect();
    		 if(result)
    			 closeConnection();
    		 dbCreated = false;
    		 closeConnection();
    		 dbCreated = false;
    		 quotesNeeded = isQuotesNeededForTrigger;
    	 }catch(Exception e){
    		 e.printStackTrace();
    	 }
    	 return quotesNeeded;
     }
     
     /**
      * Returns "true" when the edition text contains "Evaluation" after its first character. It
      * returns "false" otherwise or on connection errors, and "" when the query itself fails.
      */
     public String isEvalEdition(){
    	 if(!connect())
    		 return "false";
    	 try {
			stmt     = conn.createStatement();
			String query =  "select SERVERPROPERTY('Edition') AS Edition";
			ResultSet resultset = null;
			String sqlEdition = null;
			try{
				resultset = stmt.executeQuery(query);
				if(resultset != null){
					while (resultset.next()) {
						sqlEdition  =  resultset.getString(1);
					}
				}
				if(resultset != null){
					resultset.close();
					resultset = null;
				}
	        }catch(Exception e){
		    	 e.printStackTrace();
		    	 return "";
		    }finally{
		    	try{
				   if(resultset != null){
					  resultset.close();
					  resultset = null;
				   }
				}catch(Exception e){
				   e.printStackTrace();
				}
					
		    }
			if(sqlEdition != null &&  sqlEdition.trim().length() > 0){
				if(sqlEdition.indexOf("Evaluation") > 0)
					return "true";
				else
					return "false";
			}else{
				return "false";
			}
		 }catch(Exception e)	{
			setErrorMessage(getExceptionErrorMessage(e));
			loggingDatabaseCreation("ERROR", "Error occured while checking Ms Sql version");
		    return "false";
		 }finally{
			closeConnection();
		 }
     }
     
     /**
      * Returns "edition|eG|version" built from the first v$version banner row, or null when
      * connect() fails. Words up to two before "Edition" form the edition and the rest form the
      * version. For example, "Oracle Database 19c Enterprise Edition Release 19.0.0.0.0 -
      * Production" gives "Oracle Database 19c |eG|Enterprise Edition Release 19.0.0.0.0 -
      * Production ". Without an Edition word both halves are empty.
      */
     public String getOracleEditionAndVersion(){
    	 String dbversion = "";
         String dbedition = "";
         String dbQuery = "select banner from v$version";
         String str_edition = null;
         if(!connect()){
     		return str_edition;
         } 
         try{
        	 Statement stmt_single_record  =  conn.createStatement();
        	 ResultSet resultset = null;
        	 String edition = "";
             try{
                 resultset=stmt_single_record.executeQuery(dbQuery);
                 if(resultset != null && resultset.next()){
                    edition  =  resultset.getString(1);
                 }
                 resultset.close();
                 stmt_single_record.close();
                 closeConnection();
             }catch(Exception e){
             	e.printStackTrace();
             	resultset.close();
             	stmt_single_record.close();
             	closeConnection();
             }
             
             if(edition != null && edition.trim().length() > 0){
            	ArrayList tokens    =   StringUtils.egTokenizer(edition," ", false, false, true);
            	int index = tokens.indexOf("Edition");
            	if(index > 0 || tokens.indexOf("EDITION") > 0 ){
            		int normIndex = 0;
            		if(tokens.contains("Edition")){
            			normIndex   =   tokens.indexOf("Edition");
            		}else if(tokens.contains("EDITION")){
            			normIndex   =   tokens.indexOf("EDITION");
            		}
            		
            		if(normIndex != -1){
            			for(int i = 0; i < tokens.size(); i++){
	      		   	        String token        = (String)tokens.get(i);
	      		   	        if(i <= (normIndex-2))
	      		   	        	dbedition       +=  token+" ";
	      		   	        else
	      		   	        	dbversion       +=  token+" ";
	             	}
            		}
            	}
            	str_edition = dbedition + "|eG|" + dbversion;
        	}
             
         }catch(Exception e){ 
        	e.printStackTrace(); 
         }
         System.out.println("versionAndEdition----->>" + str_edition);
         return str_edition;
     }

     /**
      * Matches the banner against the comma-separated rules in PARTITION_SUPPORTED_DB/ORACLE. Each
      * rule is a product text, optionally followed by >=, <=, >, < or = and a number. The product
      * must occur in the lower-case version half, and the number is compared with productVersion.
      * The first rule that matches wins, and an empty version half always gives false.
      */
     public boolean isOracleEnterpriseEdition(){
     	String versionAndEdition = "";
     	String editionProductList = null;
     	versionAndEdition = getOracleEditionAndVersion();
     	String egVersion = "",egEdition = "";
     	if(versionAndEdition != null){
     		 ArrayList tokens                   =   StringUtils.egTokenizer(versionAndEdition,"|eG|", false, false, true);
     		 egEdition = (String)tokens.get(0);
    		 egVersion = (String)tokens.get(1);
     	}
	 	boolean isEnterprise = false;
	 	
     	IniFile iniDBFile	=	new IniFile(configInfo.getDbFile(),false);
    	editionProductList	=	iniDBFile.getValue("PARTITION_SUPPORTED_DB","ORACLE");
	  	if(editionProductList != null && editionProductList.length() > 0){
	  		String productVersion = "0";
	  		try{
	  			// productVersion is the third word of the edition half without its last character,
	  			// so "Oracle Database 19c" gives "19". A missing word or a failure gives "0".
	  			ArrayList list = egTokenizer(egEdition," ");
	  			String prodVersion  =  (String)list.get(2);
	  			if(prodVersion != null){
	  				productVersion = prodVersion.substring(0, prodVersion.length()-1);
	  			}
	  		}catch(Exception e){
	  			productVersion = "0";
	  		}
	  		StringTokenizer st = new StringTokenizer(editionProductList.toLowerCase(),",");
		  	while(st.hasMoreTokens()){
		  		String next = st.nextToken();
		  		if(next != null && next.trim().length() > 0){
		   			 // ">=" and "<=" are tested before ">" and "<" because they contain them. For
		   			 // "enterprise>=12" the product is "enterprise" and the number 12. A rule
		   			 // number that does not parse throws out of this method, and
		   			 // isPartitionSupportedOracleDB turns that into "false".
		   			 if(next.indexOf(">=")>0){
		   				 int v  =   Integer.parseInt(next.substring(next.indexOf(">")+2));
		   				 String product   =   next.substring(0,next.indexOf(">"));
		   				 if(egVersion.toLowerCase().indexOf(product) != -1){
		   					 if(Integer.parseInt(productVersion) ==v  || Integer.parseInt(productVersion) >v){
		   						isEnterprise = true;
					  			break;
		   					 }
		   				 }
			   		 }else if(next.indexOf("<=")>0){
			   			 int v  =   Integer.parseInt(next.substring(next.indexOf("<")+2));
		   				 String product   =   next.substring(0,next.indexOf("<"));
		   				 if(egVersion.toLowerCase().indexOf(product) != -1){
		   					 if(Integer.parseInt(productVersion) ==v  || Integer.parseInt(productVersion) <v){
		   						isEnterprise = true;
		   						break;
		   					 }
		   				 }
			   		 }else if(next.indexOf(">")>0){
		   				 int v  =   Integer.parseInt(next.substring(next.indexOf(">")+1));
		   				 String product   =   next.substring(0,next.indexOf(">"));
		   				 if(egVersion.toLowerCase().indexOf(product) != -1){
		   					 if(Integer.parseInt(productVersion) >v){
		   						isEnterprise = true;
					  			break;
		   					 }
		   				 }
			   		 }else if(next.indexOf("<")>0){
			   			 int v  =   Integer.parseInt(next.substring(next.indexOf("<")+1));
		   				 String product   =   next.substring(0,next.indexOf("<"));
		   				 if(egVersion.toLowerCase().indexOf(product) != -1){
		   					 if(Integer.parseInt(productVersion) <v){
		   						isEnterprise = true;
		   						break;
		   					 }
		   				 }
			   		 }else if(next.indexOf("=")>0){
			   			 int v  =   Integer.parseInt(next.substring(next.indexOf("=")+1));
		   				 String product   =  next.substring(0,next.indexOf("="));
		   				 if(egVersion.toLowerCase().indexOf(product) != -1){
		   					 if(Integer.parseInt(productVersion) == v){
		   						isEnterprise = true;
					  			break;
		   					 }
		   				 }
			   		 }else{
		  				if(egVersion.toLowerCase().indexOf(next)!= -1){
		  					isEnterprise = true;
				  			break;
				  		}else{
				  			isEnterprise = false;
				  		}
		  			}
		  		}	
		  	}
		}else{
  			isEnterprise = false;
  		}	
		if(egVersion == null || egVersion.length() == 0 ||  egVersion.equalsIgnoreCase("null") || egVersion.equalsIgnoreCase(""))
			isEnterprise = false;
	 	return isEnterprise;
	}
     
     /**
      * Splits on the literal delimiter and keeps empty tokens; the text after the last delimiter
      * is always the final token. "a  b" with " " gives "a", "" and "b". Null or empty input gives
      * null.
      */
     private ArrayList egTokenizer(String originalString, String delim) {
  	   if((originalString == null) || (originalString.length() == 0))
  		   return null;
  	   ArrayList tokens   =   new ArrayList();
  	   String token   =   null;
  	   int start, position, strlen;
  	   start                      =   0;
  	   strlen                     =   delim.length();
  	   position                   =   originalString.indexOf(delim);
  	   while(position >= 0) {
  		   token          =   originalString.substring(start, position);
  		   tokens.add(token);
  		   start          =   position+strlen;
  		   position       =   originalString.indexOf(delim, start);
  	   }
  	   tokens.add(originalString.substring(start));
  	   return tokens;
     }

     /**
      * Returns "true" only when the partition flag is on and the Oracle edition passes the ini
      * rules.
      */
     public String isPartitionSupportedOracleDB(){
     	String isEnabled = "false";
     	try{
     	   EgDbInfo dbInfo          = new EgDbInfo("manager");
     	   if (dbInfo.isPartitionFlagEnabled() && isOracleEnterpriseEdition()){
     		   isEnabled = "true"; 
     	   }
     	}catch(Exception e){
     		isEnabled = "false";
     	}
     	return isEnabled;
     }

}
