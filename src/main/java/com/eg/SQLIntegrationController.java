/*
 * Serves JSON for SQL data-source integration, with the branch chosen by the "action" parameter.
 * "sqlDbAttributes" returns database attributes, while "testConnection" and "executeSqlQuery" run
 * against connection fields parsed from "dbFields". "saveSqlDSN" stores a data source for the
 * current user and, on a non-primary cluster manager, uploads it to the primary. Every branch
 * fills one JSONObject that is written once at the end, so a missing or unknown action yields
 * "{}".
 */
package com.eg;

import com.zenrero.monitor.RESTIntegrationBean;
import com.zenrero.monitor.SQLIntegrationBean;
import com.zenrero.util.StringUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import net.sf.json.JSONObject;

public class SQLIntegrationController extends HttpServlet
{
    	
     public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
  	{
        // These three headers keep browsers and proxies from caching the JSON response.
        response.setHeader("Cache-Control", "no-store");
        response.setHeader("Pragma", "no-cache");
        response.setDateHeader("Expires", -1L);
  		// The request encoding must be set before the first getParameter call, or parameters are
  		// decoded with the container's default charset.
  		request.setCharacterEncoding("UTF-8");
  		response.setContentType("application/json;charset=UTF-8");

  	    String action = request.getParameter("action");
  	    SQLIntegrationBean sqlIntBean = new SQLIntegrationBean(request); 
		RESTIntegrationBean restIntBean = new RESTIntegrationBean(request); 
  	    JSONObject jobj = new JSONObject();
		boolean isAnonymousUser = false;
    		EgManagersIniForManager emiFM = null;
    		boolean isPrimaryMgr = false;
    		Vector ddDetails = null;
    		boolean isClusterSetup = false;
    		String anonUser = request.getParameter("anonymousUser");
    		String primUrl = "";
    		// The anonymous flag matters only in saveSqlDSN, where it keeps the cluster upload
    		// from running.
    		if( anonUser != null && anonUser.equalsIgnoreCase("true")) {
    			isAnonymousUser = true;
    		}
        if(StringUtils.isNull(action)) {
            // without an action an empty JSON object is returned
        }
        else if(action.equalsIgnoreCase("sqlDbAttributes")) {
        	JSONObject jsonSQLDBAttributes = sqlIntBean.getSqlDbAttributes(request.getParameter("dbType"),request.getParameter("dsnName"));
        	jobj.put("sqlDbAttributes", jsonSQLDBAttributes);
        } else if(action.equalsIgnoreCase("testConnection")) {
        	
		ArrayList records = null;
  	    	EgCrypt egCryptObj = new EgCrypt();
		String dsnName = request.getParameter("dsnName");
        	String dbType = request.getParameter("dbType");
            String dbFieldsArray = request.getParameter("dbFields");
		Hashtable ht = new Hashtable();
		
		if(!StringUtils.isNull(dbFieldsArray)) {
			dbFieldsArray = StringUtils.decodeSecurityChar(dbFieldsArray);
                     // dbFields is a "!^!"-separated list of "key:value" records. Each record
                     // splits at its first colon, so values may contain colons, while a record
                     // with no colon or an empty key is dropped. Example: "host:db1!^!port:1433"
                     // yields host=db1 and port=1433.
                     records  = (ArrayList) EgUtils.egTokenizer(dbFieldsArray,"!^!",false,false,false); 

  			for(String record : (ArrayList<String>) records) {
  				int separatorIndex = record.indexOf(":");
  				if(separatorIndex > 0) {
  					String key = record.substring(0, separatorIndex);
  					String val = record.substring(separatorIndex+1);
  					if(key.equalsIgnoreCase("password")) {
						// Password values arrive encrypted and are decrypted here, so the bean
						// receives plain text.
						val = EgCrypt.decrypt(val);
  					}
  					ht.put(key, val);
  				}
  			}
  			ht.put("dbType", dbType);
  			ht.put("integrationType", "SQL");

			// The connection test runs only when dbFields is present; otherwise the response has
			// no "testDbCon" key.
			boolean flag = sqlIntBean.testDbConnection(ht);
						jobj.put("testDbCon",flag);
  		 }
		  
        } else if(action.equalsIgnoreCase("executeSqlQuery")) {
        	String gridJson = "";
  	    	EgCrypt egCryptObj = new EgCrypt();
  	    	String dbType = request.getParameter("dbType");
            String dbFieldsArray = request.getParameter("dbFields");
		String integrationType = request.getParameter("integrationType");
		ArrayList records = null;
		Hashtable ht = new Hashtable();
		
		if(!StringUtils.isNull(dbFieldsArray)) {
			dbFieldsArray = StringUtils.decodeSecurityChar(dbFieldsArray);
                records  = (ArrayList) EgUtils.egTokenizer(dbFieldsArray,"!^!",false,false,false); 

  			for(String record : (ArrayList<String>) records) {
  				int separatorIndex = record.indexOf(":");
  				if(separatorIndex > 0) {
  					String key = record.substring(0, separatorIndex);
  					String val = record.substring(separatorIndex+1);
  					if(key.equalsIgnoreCase("password")) {
						val = EgCrypt.decrypt(val);
  					}
  					ht.put(key, val);
  				}
  			}
  			ht.put("dbType", dbType);
  			ht.put("integrationType", integrationType);
  		 }
		 
		// Unlike testConnection, the query runs even without dbFields, in that case with an empty
		// Hashtable.
		gridJson = sqlIntBean.executeSqlQuery(ht);	
        	jobj.put("gridJson",gridJson);
        } else if(action.equalsIgnoreCase("saveSqlDSN")) {
        	String selectedFields = request.getParameter("sql_Fields");
        	String selectedDSN = request.getParameter("DSNName");
        	String integrationTyp = request.getParameter("integrationType");
        	String dataFieldsNP = request.getParameter("dataFieldParentNode");
        	String sqlDbFields = request.getParameter("dbFields");
        	String dbType = request.getParameter("dbType");
        	String dataTypes = request.getParameter("dataFieldDataTypes");
        	
        	selectedFields = StringUtils.decodeSecurityChar(selectedFields);
        	sqlDbFields = StringUtils.decodeSecurityChar(sqlDbFields);
        	dataTypes = StringUtils.decodeSecurityChar(dataTypes);
        	String userId = sqlIntBean.getUserObj().getLoginID();
        	String iniFilePath = EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini";
            IniFile intg = new IniFile(iniFilePath);

            String dbFieldsStr = "";
            EgCrypt egCryptObj =new EgCrypt();
	        if(!StringUtils.isNull(sqlDbFields)) {
	            ArrayList vect = (ArrayList) EgUtils.egTokenizer(sqlDbFields,"!^!",false,false,false);
	            for(Iterator it = vect.iterator();it.hasNext();) {
	                String prop = (String)it.next();
	                int index = prop.indexOf(":");
	                if(index > 0) {
	                    String propName = prop.substring(0,index);
	                    String propValue = prop.substring(index+1);
	                    // a password that is still in plain text is stored encrypted
	                    if(propName.equalsIgnoreCase("password") && propValue.equals(egCryptObj.decrypt(propValue))) {
	                        propValue = egCryptObj.encrypt(propValue);
	                    }
	                    dbFieldsStr = dbFieldsStr + "!^!" + propName+":"+propValue;
	                }
	            }
	        }
			
			// Every record was appended with a leading "!^!", so the first three characters are
			// removed: "!^!user:a!^!password:x" becomes "user:a!^!password:x".
			if(dbFieldsStr != null && dbFieldsStr.indexOf("!^!") > -1){
				dbFieldsStr = dbFieldsStr.substring(dbFieldsStr.indexOf("!^!") + 3, dbFieldsStr.length());
			}
        	
        	// The "userId!^!DSN" key groups all template entries of this data source for this
        	// user.
        	String dsnKey = userId +"!^!"+selectedDSN;
        	if(!StringUtils.isNull(selectedDSN)) {
				sqlIntBean.updateIniEntries("REST_DSN", userId,selectedDSN,",",true);
			}
			if (!isAnonymousUser && EgInstallInfo.isClusterSupported) {
				isClusterSetup = true;
				emiFM = EgManagersIniForManager.getInstance();
				// isPrimaryMgr becomes true only when this manager is not the primary, so the
				// details below are collected on a secondary and sent to the primary.
				if (emiFM.isPrimaryManager() == false) {
					isPrimaryMgr = emiFM.isPrimaryManager() ? false : true;
				}
				ddDetails = new Vector();
			}
			// The list holds 15 entries in fixed positions: user id, action, six empty strings,
			// then selected fields, data types, integration type, database type, DSN, parent node
			// and the stored field string.
			if (isPrimaryMgr) {
				ddDetails.add(userId); 
				ddDetails.add(action);
				ddDetails.add(""); 
				ddDetails.add(""); 
				ddDetails.add(""); 
				ddDetails.add(""); 
				ddDetails.add(""); 
				ddDetails.add(""); 
				ddDetails.add(selectedFields);
				ddDetails.add(dataTypes); 
				ddDetails.add(integrationTyp); 
				ddDetails.add(dbType);
				ddDetails.add(selectedDSN); 
				ddDetails.add(dataFieldsNP); 
				ddDetails.add(dbFieldsStr); 
			}
			
        	// Template entries are written only when data fields were selected, whereas the
        	// REST_DSN entry above is written whenever a DSN name is given.
        	if(!StringUtils.isNull(selectedFields)) {
				sqlIntBean.updateTemplateDetails(dsnKey, "ExtrnalDataSource_DataTypes", dataTypes, ",");
				sqlIntBean.updateTemplateDetails(dsnKey, "ExtrnalDataSource_integrationType", integrationTyp, ",");
				sqlIntBean.updateTemplateDetails(dsnKey, "ExtrnalDataSource_dbType", dbType, ",");
				sqlIntBean.updateTemplateDetails(dsnKey, "ExtrnalDataSource_selectedDataFields", selectedFields, ",");
				sqlIntBean.updateTemplateDetails(dsnKey, "ExtrnalDataSource_selectedDSN", selectedDSN, ",");
				sqlIntBean.updateTemplateDetails(dsnKey, "ExtrnalDataSource_dataFieldParentNode", dataFieldsNP, ",");
				sqlIntBean.updateTemplateDetails(dsnKey, "ExtrnalDataSource_dbFields", dbFieldsStr, ",");
			}
			// Every saveSqlDSN response carries the refreshed DSN options.
			jobj.put("dsnOpts",restIntBean.getRESTDSNOpts("",""));
			if ( isClusterSetup && isPrimaryMgr && ddDetails != null && !ddDetails.isEmpty() ) {
				// upload the changes to the primary manager
				primUrl = emiFM.getPrimaryManagerIP();
				String locUrl = emiFM.getManagerIP();
				SMClusterHelper nsch = new SMClusterHelper(primUrl, locUrl);
				String qString = request.getQueryString();
				// A failed upload does not change the JSON response; it is only written to the
				// error file.
				boolean isSuccess = nsch.uploadCustomDashChangesToPrimaryManager(ddDetails, true);
				if ( !isSuccess ) {
					logToErrorFile("ERROR", "SQLIntegrationController", "This manager has failed to upload its details to the primary manager");
				}
			}
		}
        response.getWriter().write(jobj.toString());
  	}
  	
	/**
	 * Synchronized, so concurrent callers append whole lines to the shared error file; each line
	 * is time, level, caller and message separated by spaces. If the file cannot be opened, a
	 * message goes to standard error and nothing is logged.
	 */
	public static synchronized void logToErrorFile(String level, 
        String callerName, 
        String aggrError)  {
		EgDateInfo edi = new EgDateInfo();
		String curTime = edi.egetDate(false);
		PrintWriter out = null;
		try {
			out = new PrintWriter (new FileWriter (EgConfigInfo.egMgrErrorFile, true));
		} catch (Exception ex) {
			// print error and go home
			System.err.println ("Cannot open log file ");
			return;
		}
		out.println(new String (curTime + " " + level + " " + callerName + " " + aggrError));
		out.close();
	}
  

}
