/*
 * Checks that a Microsoft SQL Server can host the application database, using the jTDS JDBC
 * driver, before that database or its login is created or reused. setInitParams picks the
 * credentials (DBA pair or database-user pair) and the Windows domain to connect with. validate
 * calls checkMsSqlConnectivity, which connects and then takes one of two paths. For a DBA login it
 * checks server roles, lists databases and logins through getDBUserList, and probes the database
 * user through connect; for a plain login it runs checkServerLevelPermissions. Results pass
 * through the shared fields messageForUserCheck and validationErrorMap and the validationMsgs
 * list. The conn, stmt and rset fields are shared too, so each step closes and nulls its handles
 * before the next step reuses them.
 */
package com.eg;

import com.zenrero.util.EgUtilities;
import com.zenrero.util.StringUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

public class EgMsSqlServerValidator extends EgDatabaseServerValidator {
 private String host = "";
 private String port = "";
 /**
  * The credentials actually sent to the driver. setInitParams fills them from the DBA pair when
  * one is given, otherwise from the database-user pair, and connect later overwrites them with the
  * pair it is probing.
  */
 private String user = "";
 private String password = "";
 /**
  * Windows domain sent to the driver, or "none" for SQL Server authentication. setInitParams may
  * force it to "none", while actualDomain keeps the value as passed so connect can choose per
  * login.
  */
 private String domain = "";
 private String NTLMv2 = "";
 private String sqlVersion = "";
 /**
  * Return value of checkMsSqlConnectivity; it starts true and each error path sets it false.
  */
 private boolean isConnectivityOk = true;
 private boolean isSqlInstanceOk = false;
 private boolean isTableInfoComing = true;
 private boolean isNTLMv2 = false;
 private String instance = "";
 private String ssl = "";
 /**
  * Database named in the connection URL when no new database is being created; stays master when
  * no name is passed.
  */
 private String dbName = "master";

 private String connectivityMsg = "";
 private String errorMsg = "error";
 private String validationMsg = "";
 private String validationErrorMsg = "";

 /**
  * Question or warning for the user after a successful connection; when non-empty, validate
  * returns it in place of the success text.
  */
 private String messageForUserCheck = "";

 private boolean isTargetIp = true;
 private ArrayList validationMsgs = null;
 /**
  * The "Sql_Connectivity" key holds the short user-facing error that validate returns when
  * connectivity fails.
  */
 private Hashtable validationErrorMap = new Hashtable();

 private boolean isNewDbCreation = false;
 /**
  * Set when a DBA user name is supplied; it selects the role checks and the database/login lookups
  * in checkMsSqlConnectivity.
  */
 private boolean isDBAUser = false;
 /**
  * Selects the login connect uses: true means the DBA against master, false means the database
  * user against dbName. getDBUserList sets it true, so callers reset it to false before probing
  * the database user.
  */
 private boolean dbaAccess = false;
 /**
  * Filled by getDBUserList and compared with exact, case-sensitive HashSet lookups; they stay null
  * until getDBUserList runs.
  */
 private HashSet dbList = null;
 private HashSet userList = null;

 private String dbaUserName = "";
 private String dbaPassword = "";
 private String mdbUserName = "";
 private String mdbPassword = "";


 /**
  * Shared JDBC handles used in turn by checkMsSqlConnectivity, connect, getDBUserList and
  * checkServerLevelPermissions.
  */
 private ResultSet rset = null;
 private Statement stmt = null;
 private Connection conn = null;

 String mgrInstallDir = EgInstallInfo.getInstallDir();
 String os = "";
 String mgrInstallationLogPath = "";
 /**
  * When true, a login that is not Windows-authenticated gets domain "none"; when false, the domain
  * is used as given for both logins.
  */
 boolean needToVerifyDomain = true;

 private String isAdminWindowsAuthentic = "";
 private String isDBUserWindowsAuthentic = "";
 private String actualDomain = "";
 /**
  * Set by checkServerLevelPermissions to explain a failed check; checkMsSqlConnectivity folds it
  * into messageForUserCheck.
  */
 private String globalRolePrevilegeCheckMsg = "";

 private boolean isNewUserCreation = false;


 EgSpecsInfo specsInfo = new EgSpecsInfo("manager");

 /**
  * Passes "" as the new-user flag, so isNewUserCreation stays false and the "user already exists"
  * hard error is never raised.
  */
 public EgMsSqlServerValidator(String host, String port, String instance, String dbaUserName, String dbaPassword, String ssl, String isNTLMv2, String domain, String mdbUserName, String mdbPassword, String dbName,
                               String isNewDatabase, String isDBUserWindowsAuthentic, String isAdminWindowsAuthentic) {
   super(host, port);
   setInitParams(host, port, instance, dbaUserName, dbaPassword, ssl, isNTLMv2, domain, mdbUserName, mdbPassword, dbName, isNewDatabase, isDBUserWindowsAuthentic, isAdminWindowsAuthentic, "");
 }

 /**
  * Same as the other constructor, but isNewuser equal to "yes" (any case) turns on the
  * duplicate-login check for new users.
  */
 public EgMsSqlServerValidator(String host, String port, String instance, String dbaUserName, String dbaPassword, String ssl, String isNTLMv2, String domain, String mdbUserName, String mdbPassword, String dbName,
                               String isNewDatabase, String isDBUserWindowsAuthentic, String isAdminWindowsAuthentic, String isNewuser) {
   super(host, port);
   setInitParams(host, port, instance, dbaUserName, dbaPassword, ssl, isNTLMv2, domain, mdbUserName, mdbPassword, dbName, isNewDatabase, isDBUserWindowsAuthentic, isAdminWindowsAuthentic, isNewuser);
 }

 /**
  * isDBUserWindowsAuthentic, isAdminWindowsAuthentic and domain must be non-null, because
  * equalsIgnoreCase is called on them without a null check.
  */
 public void setInitParams(String host, String port, String instance, String dbaUserName, String dbaPassword, String ssl, String isNTLMv2,
                           String domain, String mdbUserName, String mdbPassword, String dbName,
                           String isNewDatabase, String isDBUserWindowsAuthentic, String isAdminWindowsAuthentic, String isNewuser) {
   this.host = host;
   this.port = port;
   this.dbaUserName = dbaUserName;
   this.dbaPassword = dbaPassword;
   this.mdbUserName = mdbUserName;
   this.mdbPassword = mdbPassword;
   this.domain = domain;
   this.actualDomain = domain;

   this.isAdminWindowsAuthentic = isAdminWindowsAuthentic;
   this.isDBUserWindowsAuthentic = isDBUserWindowsAuthentic;
   // Matching modes need no per-login domain choice. For example, admin "true" with database user
   // "false" leaves needToVerifyDomain true, so the domain is dropped for whichever login is not
   // Windows-authenticated.
   if ((isDBUserWindowsAuthentic.equalsIgnoreCase("true") && isAdminWindowsAuthentic.equalsIgnoreCase("true"))
       || (isDBUserWindowsAuthentic.equalsIgnoreCase("false") && isAdminWindowsAuthentic.equalsIgnoreCase("false"))) {
     needToVerifyDomain = false;
   }

   // A domain of "none" means SQL Server authentication for both logins.
   if (this.domain.equalsIgnoreCase("none")) {
     needToVerifyDomain = false;
   }

   if (dbName != null && dbName.length() > 0) {
     this.dbName = dbName;
   }

   // An empty DBA name means validation runs as the database user itself. For example, dbaUserName
   // "" with isDBUserWindowsAuthentic "false" and mixed flags sets domain to "none", giving a
   // plain SQL login.
   if (dbaUserName == null || dbaUserName.length() == 0) {
     this.user = mdbUserName;
     if (needToVerifyDomain) {
       if (isDBUserWindowsAuthentic.equalsIgnoreCase("false")) {
         this.domain = "none";
       }
     }
   } else {
     this.user = dbaUserName;
     isDBAUser = true;
     if (needToVerifyDomain) {
       if (isAdminWindowsAuthentic.equalsIgnoreCase("false")) {
         this.domain = "none";
       }
     }
   }

   // The password is chosen apart from the user name, so an empty DBA password falls back to the
   // database user's password even when a DBA name is set.
   if (dbaPassword == null || dbaPassword.length() == 0) {
     this.password = mdbPassword;
   } else {
     this.password = dbaPassword;
   }

   if (isNTLMv2 != null && isNTLMv2.equalsIgnoreCase("true")) {
     this.isNTLMv2 = true;
   }

   if (isNewDatabase != null && isNewDatabase.equalsIgnoreCase("yes")) {
     isNewDbCreation = true;
   }
   if (isNewuser != null && isNewuser.equalsIgnoreCase("yes")) {
     isNewUserCreation = true;
   }
   this.instance = instance;
   this.ssl = ssl;
   // Created here, so getValidationMsgs returns null until setInitParams has run.
   validationMsgs = new ArrayList();

   // On Windows the log file sits at the system drive root; elsewhere it is under the install
   // directory. If os.name is missing, the exception is printed and the path stays "".
   try {
     os = System.getProperty("os.name");
     if (os.toLowerCase().indexOf("win") >= 0) {
       mgrInstallationLogPath = System.getenv("SystemDrive") + "/eGManager_Install.log";
     } else {
       mgrInstallationLogPath = mgrInstallDir + "/manager/logs/eGDatabaseCreation_log";
     }
   } catch (Exception e) {
     e.printStackTrace();
   }
 }

 /**
  * Validates the MS SQL server settings
  *
  * @return the validation result message
  */
 public String validate() {
   try {
     loggingDatabaseCreation("INFO", "eG Database validation has been starting");

     loggingDatabaseCreation("INFO", "Validating MsSql connectivity");

     // On failure the text stored under "Sql_Connectivity" becomes the return value; the local
     // errorMsg hides the field of the same name.
     if (!checkMsSqlConnectivity()) {
       String errorMsg = (String) validationErrorMap.get("Sql_Connectivity");
       validationMsgs.add("SQL connectivity " + errorMsg);
       validationMsgs.add("SQL server connectivity " + errorMsg);
       validationMsgs.add("eG Database creation end with error SQL server connectivity '" + errorMsg + "'");
       loggingDatabaseCreation("ERROR", validationMsgs);
       closeConnection();
       return errorMsg;
     } // end of if()
     // These lines are recorded whenever the connection succeeded, even if messageForUserCheck
     // holds a question.
     validationMsgs.add("SQL connectivity OK");
     validationMsgs.add("Host IP/Name OK");
     validationMsgs.add("Port OK");
     validationMsgs.add("SQL settings validated successfully");

     if (messageForUserCheck.length() > 0) {
       validationMsgs.add(messageForUserCheck);
     }
     loggingDatabaseCreation("INFO", validationMsgs);

     // A non-empty question replaces the success text so the caller can ask the user.
     // checkMsSqlConnectivity has already closed its connection, so this close only covers
     // leftovers.
     if (messageForUserCheck.length() > 0) {
       closeConnection();
       return messageForUserCheck;
     }

     closeConnection();
     return "SQL settings have been validated successfully!";

   } catch (Exception e) {
     e.printStackTrace();
     closeConnection();
     return e.toString();
   }
 } // end of validate()

 /**
  * Closes result set, statement and connection in that order, ignoring failures. rset and stmt are
  * nulled, but conn keeps its reference after closing.
  */
 void closeConnection() {
   if (rset != null) {
     try {
       rset.close();
       rset = null;
     } catch (Exception e) {
     }
   }
   if (stmt != null) {
     try {
       stmt.close();
       stmt = null;
     } catch (Exception e) {
     }
   }
   if (conn != null) {
     try {
       conn.close();
     } catch (Exception e) {
     }
   }
 }

 /**
  * Checks connectivity with a MS SQL server
  *
  * @return true if the connection with the MS SQL server is successful, false if the connection fails
  */
 public boolean checkMsSqlConnectivity() {
   // host is replaced by the value IPV6Helper returns, and the field keeps it for later calls such
   // as checkMsSqlVersion and connect.
   host = IPV6Helper.getValidIPAddress(host);
   boolean isDBAUserDefinedError = false;
   boolean isSQLerror = false;
   boolean isAdminUser = true;
   String errorMsg = "";
   String errorType = "";
   String query = "SELECT IS_SRVROLEMEMBER('sysadmin')";
   String sysadmin = "";
   Properties authenticationProperties = new Properties();
   try {
     String connectionUrl = null;
     if (instance == null || instance.length() == 0 || instance.equalsIgnoreCase("default") || instance.equalsIgnoreCase("none")) {
       // A database that is about to be created does not exist yet, so the connection goes to
       // master.
       if (isNewDbCreation) {
         connectionUrl = "jdbc:jtds:sqlserver://" + host + ":" + port + "/master";
       } else {
         connectionUrl = "jdbc:jtds:sqlserver://" + host + ":" + port + "/" + dbName;
       }
     } else {
       if (isNewDbCreation) {
         connectionUrl = "jdbc:jtds:sqlserver://" + host + "/master;INSTANCE=" + instance;
       } else {
         connectionUrl = "jdbc:jtds:sqlserver://" + host + "/" + dbName + ";INSTANCE=" + instance;
       }
     }

     // Here SSL is made mandatory with ssl=required; checkMsSqlVersion only uses ssl=request.
     if (ssl != null && ssl.equalsIgnoreCase("true")) {
       connectionUrl += ";ssl=required";
     }

     // For Windows authentication the domain goes in its own property, so a "DOMAIN\name" user is
     // cut to "name", e.g. "CORP\svc" becomes "svc". index > 0 keeps a name that starts with a
     // backslash as it is.
     if (!domain.equalsIgnoreCase("none")) {
       String tempUserName = user;
       int index = tempUserName.indexOf("\\");
       if (index > 0) {
         tempUserName = tempUserName.substring(index + 1);
       }
       authenticationProperties.put("user", tempUserName);
       authenticationProperties.put("password", password);
       authenticationProperties.put("domain", domain);
       authenticationProperties.put("useNTLMv2", isNTLMv2 + "");
     } else {
       authenticationProperties.put("user", user);
       authenticationProperties.put("password", password);
     }


     // A missing driver class raises ClassNotFoundException, which lands in the generic Exception
     // handler below.
     Class.forName("net.sourceforge.jtds.jdbc.Driver");
     conn = DriverManager.getConnection(connectionUrl, authenticationProperties);
     conn.setAutoCommit(false);
     // Read-uncommitted isolation lets the role queries read without waiting on locks.
     conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
     stmt = conn.createStatement();


     // A DBA login passes if it is in sysadmin, or failing that in setupadmin.
     if (isDBAUser) {
       rset = stmt.executeQuery(query);
       if (rset.next()) {
         sysadmin = rset.getString(1);
         // Only an explicit "0" clears isAdminUser; any other value keeps it true.
         if (sysadmin.equalsIgnoreCase("0")) {
           isAdminUser = false;
         }
       }
       if (rset != null) {
         try {
           rset.close();
           rset = null;
         } catch (Exception e) {
         }
       }
       if (stmt != null) {
         try {
           stmt.close();
           stmt = null;
         } catch (Exception e) {
         }
       }
       // The first statement was closed above, so the setupadmin check opens a new one and resets
       // isAdminUser before reading.
       if (!isAdminUser) {
         stmt = conn.createStatement();
         rset = stmt.executeQuery("SELECT IS_SRVROLEMEMBER('setupadmin')");
         isAdminUser = true;
         if (rset.next()) {
           sysadmin = rset.getString(1);
           if (sysadmin.equalsIgnoreCase("0")) {
             isAdminUser = false;
           }
         }

         if (rset != null) {
           try {
             rset.close();
             rset = null;
           } catch (Exception e) {
           }
         }
         if (stmt != null) {
           try {
             stmt.close();
             stmt = null;
           } catch (Exception e) {
           }
         }

       }

       // Neither role: the message is stored and the method returns false at once, skipping the
       // database and login checks.
       if (!isAdminUser) {
         loggingDatabaseCreation("INFO", "Provided user doesn't have SA role");
         isAdminUser = false;
         validationErrorMsg = "Log on denied; Provided user doesn't have SA role.";
         validationErrorMap.put("Sql_Connectivity", validationErrorMsg);
         if (conn != null) {
           try {
             conn.close();
           } catch (Exception e) {
           }
         }
         return false;
       }


       if (!isNewDbCreation) {
         // Errors from this role query are printed and do not fail validation; the finally block
         // clears the handles for the next step.
         try {
           rset = stmt.executeQuery("SELECT IS_ROLEMEMBER('db_ddladmin')");
           while (rset.next()) {
             if (rset.getInt(1) == 1) {
             }
           }
         } catch (Throwable ex) {
           ex.printStackTrace();
         } finally {
           if (rset != null) {
             try {
               rset.close();
               rset = null;
             } catch (Exception e) {
             }
           }
           if (stmt != null) {
             try {
               stmt.close();
               stmt = null;
             } catch (Exception e) {
             }
           }
         }
       }
     }
     // Once the credentials are validated, check whether the eG Database and its user already exist
     if (conn != null) {


       boolean isValidationError = false;
       if (isDBAUser) {
         loggingDatabaseCreation("INFO", "DBA Credentials are validated successfully");
         // getDBUserList reconnects as DBA to master, replacing conn, and fills dbList and
         // userList. dbaAccess is then reset so connect probes the database user.
         getDBUserList();
         dbaAccess = false;

         int istrue = 0;
         // When both a new database and a new user are requested, an existing login with that name
         // is a hard error; setting istrue to 1 skips the connect probe.
         if (isNewDbCreation && isNewUserCreation) {
           if (userList != null) {
             if (userList.contains(mdbUserName)) {
               istrue = 1;
               messageForUserCheck = "eG Database user already exists. Please enter new  eG Database user name.";
               isValidationError = true;
             }
           }
         }
         // connect returns 0 when the user logged in and opened the database, 1 when login failed
         // for a known login name, 2 when the database exists but could not be opened, and 3
         // otherwise. For 0 or 3 with a new database, the lists decide; e.g. dbName in dbList and
         // mdbUserName in userList gives the "database and user already exist" question.
         if (istrue == 0) {
           istrue = connect();
           if (istrue == 1) {
             messageForUserCheck = "eG Database user already exists. Do you want to continue?";
           } else if (istrue == 2) {
             messageForUserCheck = "eG Database exists, but the configured user is not able to access the database. Do you want to give database access permission to this user?";
           } else if (isNewDbCreation) {
             if (dbList != null && dbList.contains(dbName)) {
               if (userList != null && userList.contains(mdbUserName)) {
                 messageForUserCheck = "eG Database and user already exists. Do you want to continue?";
               } else {
                 messageForUserCheck = "eG Database already exists. Do you want to continue?";
               }
             } else {
               if (userList != null && userList.contains(mdbUserName)) {
                 messageForUserCheck = "eG Database user already exists. Do you want to continue?";
               }
             }
           }
         }
       } else {

         // Without DBA credentials the connection belongs to the database user, so its database
         // roles, schema and server permissions are tested directly.
         if (!checkServerLevelPermissions()) {
           if (globalRolePrevilegeCheckMsg != null && globalRolePrevilegeCheckMsg.length() != 0) {
             messageForUserCheck = "The eG Database user exists, " + globalRolePrevilegeCheckMsg + ".";
           } else {
             messageForUserCheck = "The eG Database user exists, but the user's role or privileges are insufficient.";
           }
         }
       }

       // Only a message containing "Log on denied", or a hard validation error, counts as failure.
       // Questions leave isConnectivityOk true so validate returns them.
       if ((messageForUserCheck.length() > 0 && messageForUserCheck.indexOf("Log on denied") > -1) || isValidationError) {
         isConnectivityOk = false;
         validationErrorMsg = messageForUserCheck;
         validationErrorMap.put("Sql_Connectivity", validationErrorMsg);
       } else {
         isConnectivityOk = true;
       }

       // Closes whatever connection is current, which after connect may be the probed user's
       // rather than the one opened above.
       if (rset != null) {
         try {
           rset.close();
           rset = null;
         } catch (Exception e) {
         }
       }
       if (stmt != null) {
         try {
           stmt.close();
           stmt = null;
         } catch (Exception e) {
         }
       }

       if (conn != null) {
         try {
           conn.close();
         } catch (Exception e) {
         }
       }

     }

   } catch (SQLException e) {
     // Codes handled: 18456 (login failed), 4060 (cannot open database) and 0, which the driver
     // uses for client-side failures recognised here by message text.
     int errorCode = e.getErrorCode();
     errorType = "";
     String exception = getStackTraceAsString(e);
     errorMsg = e.getMessage();

     // The raw driver message is logged before it is replaced with friendlier text.
     validationMsgs.add(errorMsg);
     loggingDatabaseCreation("ERROR", validationMsgs);
     isConnectivityOk = false;

     switch (errorCode) {
       case 18456:
         // In DBA or new-database mode the DBA credentials are blamed; otherwise the user is asked
         // whether to create the database login.
         if (isDBAUser || isNewDbCreation) {
           errorMsg = "Log on denied, Invalid DBA username or password";
           isDBAUserDefinedError = true;
         } else {
           errorMsg = "Logon denied, eG Database username/password is incorrect or User does not Exists, Do you want to create new user?";
           isDBAUserDefinedError = true;
         }
         break;
       case 0:
         // Unmatched code-0 messages keep the driver text and are treated as a generic SQL error,
         // so the log path is appended below.
         if (errorMsg != null && errorMsg.indexOf("has no instance") > -1) {
           errorMsg = " SQL Instance '" + instance + "' not running or unavailable";
           errorType = "Instance";
           isSqlInstanceOk = false;
           isDBAUserDefinedError = true;
         } else {
           if (errorMsg.indexOf("Unable to get information from SQL Server:") > -1) {
             errorMsg = " Unable to get Infomation from SQL server due to some errors";
             isDBAUserDefinedError = true;
           } else if (errorMsg.indexOf("DB server closed connection") > -1) {
             errorMsg = "Database server closed connection due to some errors";
             isDBAUserDefinedError = true;
           } else if (errorMsg.indexOf("SQL Server Browser service is not running") > -1) {
             errorMsg = "SQL Server Browser service is not running or unavailable";
             isDBAUserDefinedError = true;
           }
         }

         break;

       case 4060:
         // A DBA with an existing database reconnects to tell the cases apart; e.g. connect
         // returning 2 means dbName is in dbList but the user could not open it. A DBA with a new
         // database keeps the driver's message.
         if (isDBAUser || !isNewDbCreation) {
           if (isDBAUser && !isNewDbCreation) {

             getDBUserList();
             dbaAccess = false;
             int istrue = connect();
             if (istrue == 1) {
               errorMsg = "Log on denied, Invalid eG Database username or password";
             } else if (istrue == 2) {
               errorMsg = "eG Database exists, but the configured user is not able to access the database. Do you want to give database access permission to this user?";
             } else {
               if (dbList != null && !dbList.contains(dbName))
                 errorMsg = "Log on denied; Database does not exists, Do you want to create new Database?";
             }
           } else if (!isDBAUser) {
             errorMsg = "Log on denied, Database does not exists or unable to access database. Do you want to continue?";
           }
         }
         isDBAUserDefinedError = true;
         break;

     }

     // Recognised errors are labelled as logon failures; all others also get the installation log
     // path appended.
     if (isDBAUserDefinedError) {
       errorType = "Log on denied";
       validationErrorMsg = errorMsg.trim();
     } else {
       isSQLerror = true;
       validationErrorMsg = errorMsg.trim();
     }

     // Colons are removed by splitting and rejoining with spaces; e.g. "Network error: Connection
     // refused" becomes "Network error Connection refused".
     if (validationErrorMsg != null && validationErrorMsg.indexOf(":") > 0) {
       StringTokenizer tokens = new StringTokenizer(validationErrorMsg, ":");
       StringBuffer build = new StringBuffer();
       while (tokens.hasMoreTokens()) {
         String token = tokens.nextToken();

         build.append(token.trim() + " ");
       }
       validationErrorMsg = build.toString();
       validationErrorMsg = validationErrorMsg.trim();
     }

     if (isSQLerror) {
       validationErrorMsg = validationErrorMsg + ", For more details please check '" + mgrInstallationLogPath + "'";
     }
     validationErrorMap.put("Sql_Connectivity", validationErrorMsg);
     // The field errorMsg keeps the full detail with the stack trace for the log, apart from the
     // short message in the map.
     this.errorMsg = errorMsg.trim() + "#Stack Trace:" + e.getMessage().trim() + " " + exception.trim();
     loggingDatabaseCreation("ERROR", this.errorMsg);
     closeConnection();
   } catch (Exception e) {
     // errorType is only changed in the SQLException handler, so it is "" here; the map gets an
     // empty message and details go only to the log.
     isConnectivityOk = false;
     String exception = getStackTraceAsString(e);
     validationErrorMsg = errorType;
     validationErrorMap.put("Sql_Connectivity", validationErrorMsg);
     this.errorMsg = "Stack Trace:" + e.getMessage().trim() + " " + exception.trim();
     loggingDatabaseCreation("ERROR", this.errorMsg);
   } finally {
     // Runs on every path, including after the DBA checks returned false.
     closeConnection();
   }
   return isConnectivityOk;
 }


 /**
  * Gets the version of the MS SQL server
  *
  * @return the version string reported by the MS SQL server
  */
 public String checkMsSqlVersion() {

   Properties authenticationProperties = new Properties();
   String msSqlVerStr = "";

   // Local connection objects hide the shared fields, so this check leaves open the shared conn
   // that checkServerLevelPermissions is still using.
   Connection conn = null;
   String query = "select @@version";
   ResultSet rset = null;
   // Returned unchanged if the query fails or yields no row; otherwise the last row's text wins.
   String version = "Microsoft SQL Server ";
   Statement stmt = null;
   try {
     host = IPV6Helper.getValidIPAddress(host);
     String connectionUrl = null;
     if (instance == null || instance.length() == 0 || instance.equalsIgnoreCase("default") || instance.equalsIgnoreCase("none")) {
       // Always connects to dbName, even when a new database is planned.
       connectionUrl = "jdbc:jtds:sqlserver://" + host + ":" + port + "/" + dbName;
     } else {
       connectionUrl = "jdbc:jtds:sqlserver://" + host + "/" + dbName + ";INSTANCE=" + instance;
     }

     if (ssl != null && ssl.equalsIgnoreCase("true")) {
       connectionUrl += ";ssl=request";
     }

     if (!domain.equalsIgnoreCase("none")) {
       String tempUserName = user;
       int index = tempUserName.indexOf("\\");
       if (index > 0) {
         tempUserName = tempUserName.substring(index + 1);
       }
       authenticationProperties.put("user", tempUserName);
       authenticationProperties.put("password", password);
       authenticationProperties.put("domain", domain);
       authenticationProperties.put("useNTLMv2", isNTLMv2 + "");
     } else {
       authenticationProperties.put("user", user);
       authenticationProperties.put("password", password);
     }


     Class.forName("net.sourceforge.jtds.jdbc.Driver");
     conn = DriverManager.getConnection(connectionUrl, authenticationProperties);
     conn.setAutoCommit(false);
     conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
     stmt = conn.createStatement();
     rset = stmt.executeQuery(query);
     while (rset.next()) {
       version = rset.getString(1);
     }

     if (rset != null) {
       try {
         rset.close();
         rset = null;
       } catch (Exception e) {
       }
     }
     if (stmt != null) {
       try {
         stmt.close();
         stmt = null;
       } catch (Exception e) {
       }
     }
     if (conn != null) {


       // Autocommit is off, so commit ends the read transaction before closing.
       conn.commit();
       conn.close();

     }
   } catch (Exception e) {
     // Failures are only printed, and the default version text is returned.
     e.printStackTrace();
   } finally {
     if (rset != null) {
       try {
         rset.close();
         rset = null;
       } catch (Exception e) {
       }
     }
     if (stmt != null) {
       try {
         stmt.close();
         stmt = null;
       } catch (Exception e) {
       }
     }
     if (conn != null) {
       try {
         conn.close();
       } catch (Exception e) {
       }
     }
   }
   return version;
 }

 /**
  * Checks if the input string is an IP address or a host server name.
  *
  * @param mcName the string that you want to check
  * @return true if the input string is an IP address, false if the input string is not an IP address
  */
 public boolean isIpAddress(String mcName) {
   StringTokenizer sTok = new StringTokenizer(mcName, ".");
   if (sTok.countTokens() != 4) {
     return false;
   }
   int nTokens = sTok.countTokens();
   int tokenInt = 0;

   for (int i = 0; i < nTokens; i++) {
     try {
       tokenInt = Integer.parseInt(sTok.nextToken());
       if ((tokenInt > 255) || (tokenInt < 0)) {
         return false;
       }
     } catch (Exception e) {
       return false;
     }
   }
   return true;

 }

 /**
  * Gets the NetBIOS name for the input IP address.
  *
  * @param ipAdd the IP address of the host server
  * @return the NetBIOS name for the input IP address
  */
 public String getNBTName(String ipAdd) {
   EgUtilities eu = EgUtilities.createInstance();
   String thisCommand = "";
   // nbtstat takes a host name with -a and an IP address with -A.
   if (!isTargetIp) {
     thisCommand = "nbtstat -a " + ipAdd;
   } else {
     thisCommand = "nbtstat -A " + ipAdd;
   }
   // Element 0 of the result is read as the list of command output lines.
   ArrayList al = eu.getExecOutputLines(thisCommand);
   String nbtName = ipAdd;
   String status = null;
   if (al != null) {
     ArrayList al1 = (ArrayList) al.get(0);
     if (al1 != null) {
       int stringCount = al1.size();
       if (stringCount <= 0)
         return nbtName;
       for (int ii = 0; ii < stringCount; ii++) {
         status = (String) al1.get(ii);
         // Blank lines, the "Name" header and the dashed separator are skipped.
         if ( (status == null) || (status.length() == 0) ||
             status.equalsIgnoreCase("Name") || status.startsWith("-"))
             continue;
         StringTokenizer tok = new StringTokenizer(status);
         // The first row with the <00> suffix and UNIQUE type is taken. For example, "HOST01 <00>
         // UNIQUE Registered" gives "host01". A name containing "~" is kept but the loop continues
         // looking for a better one, and if none appears it is returned without lowercasing.
         if ( (tok.countTokens() >= 3) && (status.indexOf("<00>") > 0) && (status.indexOf("UNIQUE") > 0) ) {
           nbtName = tok.nextToken();
           if (nbtName.endsWith("<00>")) {
             nbtName = nbtName.substring(0, nbtName.indexOf("<00>"));
           }
           if (nbtName.indexOf("~") < 0) {
             nbtName = nbtName.toLowerCase().trim();
             break;
           }
         }

       }
     }
   }
   // Falls back to the input address when no row matched or the output is empty.
   return nbtName;
 }

 /**
  * Gets the validation messages
  *
  * @return an ArrayList object containing the validation messages
  */
 public ArrayList getValidationMsgs() {
   // Returns the live list the validator keeps appending to, not a copy.
   return validationMsgs;
 }


 /**
  * Replaces the shared conn with a new login and returns the outcome code described in
  * checkMsSqlConnectivity. The current connection is closed first; on failure conn still points at
  * that closed connection.
  */
 int connect() {
   if (conn != null) {
     try {
       conn.close();
     } catch (Exception e) {
     }
   }
   String url = "";
   String userName = "";
   Properties authenticationProperties = new Properties();
   String actualWinDomain = "none";
   try {
     String dbname = "";
     String winDomain = "";
     // Besides choosing the URL and domain, this overwrites the user and password fields, so later
     // code that reads them sees the login last probed.
     if (dbaAccess) {
       this.user = dbaUserName;
       this.password = dbaPassword;
       dbname = "master";
       if (needToVerifyDomain) {
         if (isAdminWindowsAuthentic.equalsIgnoreCase("false")) {
           winDomain = "none";
         } else {
           winDomain = this.actualDomain;
         }
       } else {
         winDomain = this.actualDomain;
       }
     } else {
       this.user = mdbUserName;
       this.password = mdbPassword;
       dbname = this.dbName;
       if (needToVerifyDomain) {
         if (isDBUserWindowsAuthentic.equalsIgnoreCase("false")) {
           winDomain = "none";
         } else {
           winDomain = this.actualDomain;
         }
       } else {
         winDomain = this.actualDomain;
       }
     }

     // Same URL rules as checkMsSqlConnectivity, but the database is master for the DBA and dbName
     // for the database user.
     if (instance == null || instance.length() == 0 || instance.equalsIgnoreCase("default") || instance.equalsIgnoreCase("none")) {
       url = "jdbc:jtds:sqlserver://" + host + ":" + port + "/" + dbname;
     } else {
       url = "jdbc:jtds:sqlserver://" + host + "/" + dbname + ";INSTANCE=" + instance;
     }


     if (!winDomain.equalsIgnoreCase("none")) {
       String tempUserName = user;
       int index = tempUserName.indexOf("\\");
       if (index > 0) {
         tempUserName = tempUserName.substring(index + 1);
       }
       authenticationProperties.put("user", tempUserName);
       authenticationProperties.put("password", password);
       authenticationProperties.put("domain", winDomain);
       authenticationProperties.put("useNTLMv2", isNTLMv2 + "");
     } else {
       authenticationProperties.put("user", user);
       authenticationProperties.put("password", password);
     }

     Class.forName("net.sourceforge.jtds.jdbc.Driver");
     conn = DriverManager.getConnection(url, authenticationProperties);
     return 0;
   } catch (Exception e) {
     String exceptionMsg = getStackTraceAsString(e);
     loggingDatabaseCreation("ERROR", exceptionMsg);
     if (isDBAUser && !dbaAccess) {
       if (exceptionMsg != null && exceptionMsg.indexOf("Login failed for user") > 0) {
         if (userList != null) {
           if (userList.contains(mdbUserName)) {
             return 1;
           }
         }
       } else {
         if (exceptionMsg.indexOf("Cannot open database") > 0) {
           if (dbList != null) {
             if (dbList.contains(dbName)) {

               return 2;
             }
           }
         }
       }
     }

     return 3;
   }
 }

 /**
  * Connects as DBA to master and collects all database names and all login names that are not
  * denied. Both sets are replaced with empty ones first, so they are empty rather than null if
  * connect fails. Errors are swallowed, and the DBA connection stays open in conn for the caller.
  */
 public void getDBUserList() {
   String query = "select name from sys.databases";
   // Only the first column, loginname, is kept; dbname and isntname are selected but not read.
   String query1 = "select loginname,dbname,isntname from sys.syslogins where denylogin <> 1";
   try {
     dbaAccess = true;
     String winDomain = "";
     userList = new HashSet();
     dbList = new HashSet();
     int istrue = connect();

     String isntname = "0";
     if (istrue == 0) {
       if (conn != null) {
         stmt = conn.createStatement();
         rset = stmt.executeQuery(query);
         while (rset != null && rset.next()) {
           String name = rset.getString(1);
           dbList.add(name);
         }

         if (rset != null) {
           try {
             rset.close();
             rset = null;
           } catch (Exception e) {
           }
         }

         if (stmt != null) {
           try {
             stmt.close();
             stmt = null;
           } catch (Exception e) {
           }
         }

         stmt = conn.createStatement();
         rset = stmt.executeQuery(query1);

         while (rset != null && rset.next()) {
           String name = rset.getString(1);
           userList.add(name);
         }
       }
     }
     if (rset != null) {
       try {
         rset.close();
         rset = null;
       } catch (Exception e) {
       }
     }

     if (stmt != null) {
       try {
         stmt.close();
         stmt = null;
       } catch (Exception e) {
       }
     }

   } catch (Exception e) {
     if (rset != null) {
       try {
         rset.close();
         rset = null;
       } catch (Exception ee) {
       }
     }

     if (stmt != null) {
       try {
         stmt.close();
         stmt = null;
       } catch (Exception ee) {
       }
     }

   }
 }

 /**
  * Runs on the shared conn, which belongs to the database user. It first reads the server type and
  * the user's database roles and default schema. Next it proves the user can create, write and
  * drop a table. Then it requires a database role and, off Azure, three server permissions. It
  * returns false with globalRolePrevilegeCheckMsg set on any named failure.
  */
 public boolean checkServerLevelPermissions() {
   ArrayList requiredPireviligesList = new ArrayList(Arrays.asList("VIEW SERVER STATE",
       "VIEW ANY DEFINITION",
       "VIEW ANY DATABASE"));

   ArrayList actualPreviligeList = new ArrayList();
   String query = "SELECT * FROM fn_my_permissions(NULL, 'SERVER')";
   boolean permission = false;
   boolean isTable = false;
   try {
     String serverType = "";
     // checkMsSqlVersion opens its own connection. The server type is the first word after
     // "Microsoft SQL Server", found by skipping that prefix's 20 characters; only the "Azure"
     // value changes behaviour later.
     String msSqlversionStr = checkMsSqlVersion();

     if (msSqlversionStr != null && msSqlversionStr.indexOf("Azure") > -1) {
       serverType = "Azure";
     } else if (msSqlversionStr != null && msSqlversionStr.indexOf("Microsoft SQL Server") > -1) {
       msSqlversionStr = msSqlversionStr.substring(msSqlversionStr.indexOf("Microsoft SQL Server") + 20).trim();
       serverType = msSqlversionStr.substring(0, msSqlversionStr.indexOf(" "));
     }
     stmt = conn.createStatement();
     // IS_ROLEMEMBER returns 1 for a member. If db_owner gives 0, roleCount takes the db_ddladmin
     // result instead.
     rset = stmt.executeQuery("SELECT IS_ROLEMEMBER('db_owner')");
     int roleCount = 0;
     while (rset.next()) {
       roleCount = rset.getInt(1);
     }
     if (roleCount == 0) {
       if (rset != null) {
         try {
           rset.close();
           rset = null;
         } catch (Exception e) {
         }
       }
       if (stmt != null) {
         try {
           stmt.close();
           stmt = null;
         } catch (Exception e) {
         }
       }
       try {
         stmt = conn.createStatement();
         rset = stmt.executeQuery("SELECT IS_ROLEMEMBER('db_ddladmin')");
         while (rset.next()) {
           roleCount = rset.getInt(1);
         }
       } catch (Throwable ex) {
         ex.printStackTrace();

       } finally {
         if (rset != null) {
           try {
             rset.close();
             rset = null;
           } catch (Exception e) {
           }
         }
         if (stmt != null) {
           try {
             stmt.close();
             stmt = null;
           } catch (Exception e) {
           }
         }
       }
     }

     String defaultSchemaName = "";
     try {
       stmt = conn.createStatement();
       // schema_name() gives the user's default schema; an empty or null result fails the check,
       // because the probe table below is created in that schema.
       rset = stmt.executeQuery("select schema_name()");
       while (rset.next()) {
         defaultSchemaName = rset.getString(1);
         loggingDatabaseCreation("INFO", "DB user default schema name is '" + defaultSchemaName + "'");
       }
     } catch (Throwable ex) {
       ex.printStackTrace();

     } finally {
       if (rset != null) {
         try {
           rset.close();
           rset = null;
         } catch (Exception e) {
         }
       }
       if (stmt != null) {
         try {
           stmt.close();
           stmt = null;
         } catch (Exception e) {
         }
       }
     }

     if (StringUtils.isNull(defaultSchemaName)) {
       loggingDatabaseCreation("ERROR", "Default schema is not configured for this db user '" + mdbUserName + "'.Please configure default schema for this db user '" + mdbUserName + "'");
       globalRolePrevilegeCheckMsg = "Default schema is not configured for this db user '" + mdbUserName + "'.Please configure default schema for this db user '" + mdbUserName + "'";

       return false;
     }

     boolean isAlterSchemaNametoUser = false;
     String alterSchemaQuery = "";
     String roleCheckErrorMsg = "";

     // For role members the default schema is set again with ALTER USER. Bracket quoting with
     // quoteIdentifier keeps names intact, e.g. "a]b" becomes "[a]]b]".
     if (roleCount == 1) {
       try {

         stmt = conn.createStatement();
         alterSchemaQuery = "ALTER USER [" + quoteIdentifier(mdbUserName) + "] WITH DEFAULT_SCHEMA=[" + quoteIdentifier(defaultSchemaName) + "];";
         stmt.executeUpdate(alterSchemaQuery);

         isAlterSchemaNametoUser = true;

       } catch (SQLException ex) {
         isAlterSchemaNametoUser = false;
         roleCheckErrorMsg = "Failed to create table Error code :" + ex.getErrorCode() + " Error Message : " + ex.getMessage();
       } catch (Throwable ex) {
         ex.printStackTrace();
         isAlterSchemaNametoUser = false;
         roleCheckErrorMsg = "Failed to create table. error Message : " + ex.getMessage();

       } finally {
         if (stmt != null) {
           try {
             stmt.close();
             stmt = null;
           } catch (Exception e) {
             isAlterSchemaNametoUser = false;
           }
         }
       }
     }
     String dropTableQuery = "";

     // Drops any leftover probe table so the create below can succeed; when none exists, the error
     // is only printed.
     try {
       stmt = conn.createStatement();
       dropTableQuery = "drop table dummyTable";
       stmt.executeUpdate(dropTableQuery);
     } catch (SQLException ex) {
       ex.printStackTrace();
     } catch (Throwable ex) {
       ex.printStackTrace();

     } finally {
       if (stmt != null) {
         try {
           stmt.close();
           stmt = null;
         } catch (Exception e) {
           isAlterSchemaNametoUser = false;
         }
       }
     }

     String createTableQuery = "";

     // The create result sets the flag regardless of how the ALTER USER step went, so a failed
     // ALTER with a successful create still passes.
     try {
       stmt = conn.createStatement();
       createTableQuery = "create table dummyTable(name varchar(10))";
       stmt.executeUpdate(createTableQuery);

       isAlterSchemaNametoUser = true;

     } catch (SQLException ex) {
       isAlterSchemaNametoUser = false;
       roleCheckErrorMsg = "Failed to create table Error code :" + ex.getErrorCode() + " Error Message : " + ex.getMessage();
     } catch (Throwable ex) {
       ex.printStackTrace();
       isAlterSchemaNametoUser = false;
       roleCheckErrorMsg = "Failed to create table. error Message : " + ex.getMessage();

     } finally {
       if (stmt != null) {
         try {
           stmt.close();
           stmt = null;
         } catch (Exception e) {
           isAlterSchemaNametoUser = false;
         }
       }
     }

     String insertSql = "";
     String selectSql = "";

     if (isAlterSchemaNametoUser) {
       boolean isInserted;
       try {
         stmt = conn.createStatement();

         insertSql = "insert into dummyTable values('sample')";
         stmt.executeUpdate(insertSql);
       } catch (SQLException ex) {
         roleCheckErrorMsg = "Failed to insert records into the table Error code :" + ex.getErrorCode() + " Error Message : " + ex.getMessage();
       } catch (Throwable ex) {
         ex.printStackTrace();
         roleCheckErrorMsg = "Failed to insert records into the table. error Message : " + ex.getMessage();

       } finally {
         if (stmt != null) {
           try {
             stmt.close();
             stmt = null;
           } catch (Exception e) {
           }
         }
         isInserted = false;
       }

       if (isInserted) {
         try {
           stmt = conn.createStatement();

           selectSql = "select * from dummyTable";
           rset = stmt.executeQuery(selectSql);
           while (rset.next())
           {
             rset.getString(1);
           }
         } catch (SQLException ex) {
           roleCheckErrorMsg = "Failed to select records from table Error code :" + ex.getErrorCode() + " Error Message : " + ex.getMessage();
         } catch (Throwable ex) {
           ex.printStackTrace();
           roleCheckErrorMsg = "Failed to select records from table. error Message : " + ex.getMessage();

         } finally {
           if (stmt != null) {
             try {
               stmt.close();
               stmt = null;
             } catch (Exception e) {
             }
           }
         }
       }

       // The final drop removes the probe table, and its result sets the flag; if it fails, the
       // whole check fails with a drop message.
       try {
         stmt = conn.createStatement();
         dropTableQuery = "drop table dummyTable";
         stmt.executeUpdate(dropTableQuery);
         isAlterSchemaNametoUser = true;
       } catch (SQLException ex) {
         isAlterSchemaNametoUser = false;
         roleCheckErrorMsg = "Failed to drop table Error code :" + ex.getErrorCode() + " Error Message : " + ex.getMessage();
       } catch (Throwable ex) {
         ex.printStackTrace();
         isAlterSchemaNametoUser = false;
         roleCheckErrorMsg = "Failed to drop table. error Message : " + ex.getMessage();

       } finally {
         if (stmt != null) {
           try {
             stmt.close();
             stmt = null;
           } catch (Exception e) {
             isAlterSchemaNametoUser = false;
           }
         }
       }

     }
     // Failure needs both a false flag and a recorded message. For example, a create that raised
     // an SQLException leaves both set, so the method returns false with the error code in the
     // message.
     if (!isAlterSchemaNametoUser && !StringUtils.isNull(roleCheckErrorMsg)) {
       loggingDatabaseCreation("ERROR", "Please check default schema and user privileges." + roleCheckErrorMsg);
       globalRolePrevilegeCheckMsg = "Please check default schema and user privileges." + roleCheckErrorMsg;
       return false;
     }

     loggingDatabaseCreation("INFO", "DB User " + mdbUserName + " user and default schema is validated properly");
     if (rset != null) {
       try {
         rset.close();
         rset = null;
       } catch (Exception e) {
       }
     }
     if (stmt != null) {
       try {
         stmt.close();
         stmt = null;
       } catch (Exception e) {
       }
     }
     // roleCount 0 means the user is in neither db_owner nor db_ddladmin.
     if (roleCount == 0) {
       loggingDatabaseCreation("ERROR", "Database user doesn't have db_owner role");
       globalRolePrevilegeCheckMsg = "but database user doesn't have db_owner role";
       return false;
     }

     // Azure returns here without checking server-level permissions.
     if (serverType != null && serverType.equalsIgnoreCase("Azure")) {
       return true;
     }

     stmt = conn.createStatement();
     rset = stmt.executeQuery(query);
     String msg = "";
     while (rset.next()) {

       // Column 3 of fn_my_permissions is the permission name.
       actualPreviligeList.add(rset.getString(3));
     }


     if (rset != null) {
       try {
         rset.close();
         rset = null;
       } catch (Exception e) {
       }
     }
     if (stmt != null) {
       try {
         stmt.close();
         stmt = null;
       } catch (Exception e) {
       }
     }


     // All three permissions are required. Otherwise the missing ones are listed with commas; e.g.
     // holding only VIEW SERVER STATE gives "VIEW ANY DEFINITION,VIEW ANY DATABASE", and an empty
     // result lists all three. permission stays false.
     if (actualPreviligeList != null && requiredPireviligesList != null && actualPreviligeList.containsAll(requiredPireviligesList)) {
       permission = true;

     } else {
       ArrayList list = null;
       String listOfMissingPrevileges = "";
       StringBuffer str = new StringBuffer();
       if (requiredPireviligesList != null && !requiredPireviligesList.isEmpty() &&
           actualPreviligeList != null && !actualPreviligeList.isEmpty()) {
         Iterator itr = requiredPireviligesList.iterator();
         String rPrivilege = "";

         while (itr.hasNext()) {
           rPrivilege = (String) itr.next();
           if (!actualPreviligeList.contains(rPrivilege)) {
             str.append(rPrivilege + ",");
           }
         }
         listOfMissingPrevileges = str.toString();
         if (listOfMissingPrevileges != null && listOfMissingPrevileges.endsWith(",")) {
           listOfMissingPrevileges = listOfMissingPrevileges.substring(0, listOfMissingPrevileges.length() - 1);
         }

       } else if (requiredPireviligesList != null && !requiredPireviligesList.isEmpty()) {
         Iterator itr = requiredPireviligesList.iterator();
         String rPrivilege = "";
         while (itr.hasNext()) {
           rPrivilege = (String) itr.next();
           str.append(rPrivilege + ",");
         }
         listOfMissingPrevileges = str.toString();
         if (listOfMissingPrevileges != null && listOfMissingPrevileges.endsWith(",")) {
           listOfMissingPrevileges = listOfMissingPrevileges.substring(0, listOfMissingPrevileges.length() - 1);
         }
       }
       loggingDatabaseCreation("ERROR", "Failed, privileges not assigned");
       loggingDatabaseCreation("ERROR", "Missing privileges " + listOfMissingPrevileges);
       globalRolePrevilegeCheckMsg = "but user doesn't have eG DB self monitoring privileges " + listOfMissingPrevileges;
     }
   } catch (Exception e) {
     if (rset != null) {
       try {
         rset.close();
         rset = null;
       } catch (Exception ex) {
       }
     }
     if (stmt != null) {
       try {
         stmt.close();
         stmt = null;
       } catch (Exception ex) {
       }
     }
   }
   return permission;
 }

 // Escapes a name for use inside a bracket-quoted T-SQL identifier
 private static String quoteIdentifier(String name) {
   // Doubling "]" keeps the name inside one bracket-quoted identifier; null is passed through as
   // null.
   return name == null ? null : name.replace("]", "]]");
 }


}
