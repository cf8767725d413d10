/*
 * Reads application-flow rows from an Oracle database and maintains its APPLICATIONHOSTS table,
 * using the poolMgr and dbType that come from APMDAO. The flow queries hand a SQL string to
 * getDataFromDB, which binds the application name, start time and end time, puts the fixed header
 * row first and appends the rows that getResultSetAsList builds. getAppflowTableData reads
 * APPLICATIONHOSTS into a map of comma-joined rows. updateIntoDB takes such a map plus lists of
 * keys and runs inserts, updates and then deletes through doDbAction on one pooled connection.
 * Each method takes and frees its own connection and logs exceptions instead of throwing them.
 */
package com.zenrero.monitor;

import com.eg.apm.APMConstants;
import org.slf4j.Logger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is used to get application flow data from an Oracle database.
 */
public class OracleAPMDAO extends APMDAO{
	
	/**
	 * Every message below puts loggerPrefix first so this class's lines can be picked out of the
	 * shared appflow log.
	 */
	Logger logger = APMConstants.appFlowLogger;
	String loggerPrefix = " [OracleAPMDAO] ";
	
		/**
		 * Header row put first in each list from getDataFromDB; its 21 names follow the column
		 * order of the application flow SELECT, so field i of a data row lines up with name i
		 * here. The same array object goes into every returned list, so it must not be modified.
		 */
		private static final String[] appFlowDataFormat = {"APPLICATION_NAME","TIER_NAME", "TECH_TYPE", "TRGT_HOST","PORT_NO","INFO", 
			"MSMT_TIME","NUMBER_OF_CALLS", "NUMBER_OF_CALLS_ST", "AVG_RESPONSE_TIME", "AVG_RESPONSE_TIME_ST", "CALL_PER_MINUTES","CALL_PER_MINUTES_ST",
			"NUMBER_OF_ERROR_CALLS",  "NUMBER_OF_ERROR_CALLS_ST" ,"ERROR_CALL_PER_MINUTES","ERROR_CALL_PER_MINUTES_ST","ERROR_PERCENTAGE","ERROR_PERCENTAGE_ST","ENTRY_NODE","ENTRY_NODE_ST"};

	/**
	 * Gets tier flow data from database.
	 * @return List<String[]> the header row followed by the data rows
	 */
	@Override
	public List<String[]> queryTierFlowData(String applicationName,String tierName, String startTime, String endTime) {
		String queryString = "";
		logger.debug(" {}  querying the database for tier flow data.Query is {}",loggerPrefix,queryString);
		List<String[]> resultList = getDataFromDB(queryString,applicationName,tierName,"",startTime,endTime);
		logger.debug(" {}  tier flow resultList : {} ",loggerPrefix, resultList);
		return resultList;
	}

/**
 * Delegates to getDataFromDB like queryTierFlowData, additionally forwarding technologyType; the
 * result starts with the header row.
 */
public List<String[]> queryBusinessTransactionFlowData(String applicationName,String tierName, String technologyType, String startTime, String endTime) {
		
		String queryString = "";
		logger.debug(" {}  querying the database for business transaction flow data.Query is {} ",loggerPrefix,queryString);
		List<String[]> resultList = getDataFromDB(queryString,applicationName,tierName,technologyType,startTime,endTime);
		
		logger.debug(" {}  business transaction flow resultList :{} ",loggerPrefix, resultList);
		return resultList;
	}

	/**
	 * Gets request flow data from database.
	 */
	@Override
	public List<String[]> queryRequestFlowData(String applicationName) {

		String queryString = "";
		logger.debug(" {}  querying the database for request flow data.Query is {} ",loggerPrefix,queryString);
		// applicationName is not forwarded; every parameter given to getDataFromDB is an empty
		// string.
		List<String[]> resultList = getDataFromDB(queryString,"","","","","");
		logger.debug(" {}  request flow resultList : {} ",loggerPrefix, resultList);
		return resultList;
		
	}

	/**
	 * Joins APPLICATIONHOSTS to TRANSACTIONFLOWTEST on both host and port, keeps one application
	 * and a measurement window, and returns the header plus matching rows. Both times must be text
	 * in mm/dd/yyyy hh24:mi:ss form for to_date, and BETWEEN includes both ends.
	 */
	@Override
	public List<String[]> queryApplicationFlowData(String applicationName,String startTime, String endTime) {
	
	String queryString = "SELECT APPLICATIONHOSTS.APPLICATION_NAME, APPLICATIONHOSTS.TIER_NAME, APPLICATIONHOSTS.TECH_TYPE, TRANSACTIONFLOWTEST.TRGT_HOST, TRANSACTIONFLOWTEST.PORT_NO, TRANSACTIONFLOWTEST.INFO, TRANSACTIONFLOWTEST.MSMT_TIME, TRANSACTIONFLOWTEST.NUMBER_OF_CALLS, TRANSACTIONFLOWTEST.NUMBER_OF_CALLS_ST, TRANSACTIONFLOWTEST.AVG_RESPONSE_TIME, TRANSACTIONFLOWTEST.AVG_RESPONSE_TIME_ST, TRANSACTIONFLOWTEST.CALL_PER_MINUTES, TRANSACTIONFLOWTEST.CALL_PER_MINUTES_ST, TRANSACTIONFLOWTEST.NUMBER_OF_ERROR_CALLS, TRANSACTIONFLOWTEST.NUMBER_OF_ERROR_CALLS_ST, TRANSACTIONFLOWTEST.ERROR_CALL_PER_MINUTES, TRANSACTIONFLOWTEST.ERROR_CALL_PER_MINUTES_ST, TRANSACTIONFLOWTEST.ERROR_PERCENTAGE, TRANSACTIONFLOWTEST.ERROR_PERCENTAGE_ST,TRANSACTIONFLOWTEST.ENTRY_NODE,TRANSACTIONFLOWTEST.ENTRY_NODE_ST FROM APPLICATIONHOSTS INNER JOIN TRANSACTIONFLOWTEST ON APPLICATIONHOSTS.TRGT_HOST = TRANSACTIONFLOWTEST.TRGT_HOST AND APPLICATIONHOSTS.PORT_NO = TRANSACTIONFLOWTEST.PORT_NO WHERE APPLICATIONHOSTS.APPLICATION_NAME = ? AND MSMT_TIME BETWEEN to_date(?,'mm/dd/yyyy hh24:mi:ss') AND to_date(?,'mm/dd/yyyy hh24:mi:ss')";
	
	logger.debug(" {} querying the database for application flow data. Query is {}",loggerPrefix, queryString);

	List<String[]> resultList = getDataFromDB(queryString,applicationName,"","",startTime,endTime);
	// Only the size is logged, and it counts the header, so a window with no rows logs 1.
	logger.debug(" {} application flow resultList : {}",loggerPrefix, resultList.size());
	return resultList;

}
	
	/**
	 * Runs the query with the application name, start time and end time as parameters.
	 * Uses {@link #getResultSetAsList} to generate the list from the result set.
	 * @param query
	 * @return List<String[]> the header row followed by the data rows
	 */
	private List<String[]> getDataFromDB(String query,String appName,String tierName,String type, String startTime, String endTime) {

		List<String[]> resultList = new LinkedList<String[]>();
		// The header goes in before any database work, so a missing connection or a failed query
		// still returns a one-element list.
		resultList.add(appFlowDataFormat);
		Connection connection = null;
		PreparedStatement pstmt =null ;
		ResultSet resultSet = null;
		try {
			
			connection = poolMgr.getConnection(dbType);
			// When the pool gives no connection nothing runs and resultSet stays null, so the
			// header alone is returned.
			if(connection != null){
				
				logger.debug(" {}  Retrieving data for appname - {}, startTime - {}, endTime - {} ",new Object[]{loggerPrefix,appName,startTime,endTime});
				pstmt = connection.prepareStatement(query);
				// Binding is positional: the query needs its placeholders in the order application
				// name, start time, end time. tierName and type are accepted but not bound; a
				// query with fewer than three placeholders throws here and falls into the catch
				// below.
				pstmt.setString(1,appName);
				pstmt.setString(2,startTime);
				pstmt.setString(3,endTime);
				resultSet = pstmt.executeQuery();
			}
			
			if(resultSet != null){
				resultList.addAll(getResultSetAsList(resultSet));
				logger.debug(" {}  Result set Size {} ",loggerPrefix,resultList.size());
			}
		} catch (Exception e) {
			// The exception is logged, not rethrown; the caller gets what was gathered so far,
			// normally the header alone.
			logger.error(" {} getDataFromDB(): Exception occured while retriving data from db...",loggerPrefix,e);
		}
		finally{
			
			// close the resultset
			try{
				// Result set, statement and connection are released in reverse order of opening,
				// each in its own try so a failure on one still lets the later ones run.
				if(resultSet != null){
					resultSet.close();
				}
				
			}catch(Exception e){}
	
			try{
				if(pstmt != null){
					pstmt.close();
				}
				
			}catch(Exception e){}
	
			// close the connection
			try{
				if(connection != null){
					// The connection goes back to the pool rather than being closed, so it can be
					// handed out again.
					poolMgr.freeConnection(dbType, connection);
				}
			}
			catch(Exception e){
				logger.debug(" {} Exception occurred while closing the connection....",loggerPrefix,e);
			}
		}
		
		return resultList;
		
	}

	
	/**
	 * Same open, read and release pattern as getDataFromDB, but with a plain Statement, no
	 * parameters and no header row, so on failure or with no connection the list is empty.
	 */
	private List<String[]> getApplicationsHostDataFromDB(String query) {
		
		List<String[]> resultList = new LinkedList<String[]>();
		Connection connection = null;
		Statement stmt =null ;
		ResultSet resultSet = null;
		try {
			
			connection = poolMgr.getConnection(dbType);
			if(connection != null){
				logger.debug(" {}  query to retrive data : {}",loggerPrefix,query);
				// The query text runs exactly as given; nothing is bound into it.
				stmt = connection.createStatement();
				resultSet = stmt.executeQuery(query);
			}
			
			if(resultSet != null){
				resultList.addAll(getResultSetAsList(resultSet));
				logger.debug(" {} Result set Size {} ",loggerPrefix,resultList.size());
			}
		} catch (Exception e) {
			logger.error(" {}  getApplicationsHostDataFromDB(): Exception occured while retriving data from db...",loggerPrefix,e);
		}
		finally{
			
			// close the resultset
			try{
				if(resultSet != null){
					resultSet.close();
				}
				
			}catch(Exception e){}
	
			try{
				if(stmt != null){
					stmt.close();
				}
				
			}catch(Exception e){}
	
			// close the connection
			try{
				if(connection != null){
					poolMgr.freeConnection(dbType, connection);
				}
			}
			catch(Exception e){
				logger.debug(" {} Exception occurred while closing the connection....",loggerPrefix,e);
			}
		}
		
		return resultList;
		
	}
	
	/**
	 * Maps "<first column>:<second column>" of each APPLICATIONHOSTS row
	 * to the comma separated values of that row.
	 */
	@Override
	public HashMap getAppflowTableData() {
		
	String queryString = "SELECT * from APPLICATIONHOSTS";
	
	// targetHostsOnly and fullAppData are filled only for the debug logs below; the map is the
	// only result.
	List<String> targetHostsOnly = new ArrayList<String>();
	List<StringBuilder> fullAppData = new ArrayList<StringBuilder>();
	
	HashMap tableData = new HashMap();
	List<String[]> resultList = getApplicationsHostDataFromDB(queryString);
	
	// Example: a row {"a","b","c"} yields key "a:b" and value "a,b,c"; a later row with the same
	// first two columns replaces the earlier entry.
	if(resultList != null && !resultList.isEmpty()){
		for(int i = 0;i<resultList.size();i++){
			String[] data = resultList.get(i);
			int dataSize = data.length;
			StringBuilder lineData = new StringBuilder();
			StringBuilder keyData = new StringBuilder();
			for(int k = 0; k < dataSize; k++){
				// A null field is appended as the text "null", and a field that holds a comma adds
				// an extra field, which changes the count doDbAction checks when it splits the
				// value.
				lineData.append(data[k]);
				
				if(k == 0){
					targetHostsOnly.add(data[k]);
					// A one-column row still gets a key, e.g. "a:", since the second column is
					// never appended.
					keyData.append(data[k]+":");
				}
				if(k == 1){
					keyData.append(data[k]);
				}
				
				if(k != dataSize - 1){
					lineData.append(",");
				}
			} 
			// A row with no columns leaves both builders empty and is skipped.
			if(lineData.length() > 0 && keyData.length() > 0){
				fullAppData.add(lineData);
				tableData.put(keyData.toString(), lineData.toString());
			}
		}
		
		logger.debug(" {} fullAppData: {} ",loggerPrefix,fullAppData);
		logger.debug(" {} targetHostsOnly: {} ",loggerPrefix,targetHostsOnly);
		logger.debug(" {} tableData: {} ",loggerPrefix,tableData);
	}else{
		return tableData;
	}
		// The map is returned in both branches, empty when the table read gave no rows.
		return tableData;
	}
	
	
	/**
	 * Each entry of addList, modList and deleteList is a key into dataMap, whose value must be
	 * "TRGT_HOST,PORT_NO,APPLICATION_NAME,TIER_NAME,TECH_TYPE". The three passes run in the order
	 * insert, update, delete on the same connection.
	 */
	@Override
	public void updateIntoDB(HashMap dataMap, List addList, List modList, List deleteList){
		
		Connection connection = null;
		
		try {
			connection = poolMgr.getConnection(dbType);
			if(connection != null){
				//add
				String insertQuery = "INSERT INTO APPLICATIONHOSTS (TRGT_HOST,PORT_NO,APPLICATION_NAME,TIER_NAME,TECH_TYPE) VALUES (?,?,?,?,?)";
				doDbAction("INSERT", connection, insertQuery, dataMap, addList);
				//mod
				String updateQuery = "UPDATE APPLICATIONHOSTS SET APPLICATION_NAME = ? ,TIER_NAME= ? ,TECH_TYPE = ? WHERE TRGT_HOST = ? AND PORT_NO = ? ";
				doDbAction("UPDATE", connection, updateQuery, dataMap, modList);
				//delete
				String deleteQuery = "DELETE FROM APPLICATIONHOSTS WHERE TRGT_HOST = ? AND PORT_NO = ?";
				doDbAction("DELETE", connection, deleteQuery, dataMap, deleteList);
			}else{
				// Without a connection no change is applied and the failure is only logged at
				// debug level.
				logger.debug(" {} updateIntoDB(): Unable to get connection from Pool",loggerPrefix);
			}
		} catch (Exception e) {
			logger.error(" {} updateIntoDB() : Exception occurred while updating data into db...",loggerPrefix,e);
		}
		finally{
			// close the connection
			try{
				if(connection != null){
					poolMgr.freeConnection(dbType, connection);
				}
			}
			catch(Exception e){
				logger.warn(" {} Exception occurred while closing the connection....",loggerPrefix,e);
			}
		}
	}
	
	/**
	 * Returns at once when either the key list or the map is null or empty. One prepared statement
	 * is reused for every key, and each execution has its own try, so one bad row does not stop
	 * the rest.
	 */
	private void doDbAction(String action, Connection connection, String queryString, HashMap dataMap, List actionList){
		if( actionList == null || actionList.isEmpty() || dataMap == null || dataMap.isEmpty())
			return;
		PreparedStatement pstmt =null ;
		
		try{
			String[] delete = null;
			logger.debug(" {} autoname db action query : {}",loggerPrefix,queryString);
			pstmt = connection.prepareStatement(queryString);
			
			//perform insert
			if(action.equalsIgnoreCase("INSERT")){
				for(int i=0;i<actionList.size();i++){
					String key = actionList.get(i).toString();
					Object entry = dataMap.get(key);
					String value = entry == null ? null : entry.toString();
					if( value == null || value.length() == 0 )
						continue;
					// Only values that split into exactly five fields are applied. Example:
					// "h,80,App,Web,JAVA" gives five, while "h,80,App,Web," gives four because
					// split drops trailing empty strings, so that key is skipped.
					delete = value.split(",");
					if( delete.length == 5 ){
	    			 	
	    			 logger.debug(" {} Doing {} operation for {}, new data {}",new Object[]{loggerPrefix,action, key, value});
	    			 try{
	    			 
	    			 // Fields bind in the same order as the INSERT column list.
	    			 pstmt.setString(1, delete[0]);
	    			 pstmt.setString(2, delete[1]);
	    			 pstmt.setString(3, delete[2]);
	    			 pstmt.setString(4, delete[3]);
	    			 pstmt.setString(5, delete[4]);
	    			    	 
	    			 int rs = pstmt.executeUpdate();
	    			 logger.debug(" {} No of rows affected: {}",loggerPrefix,rs);
	    			 }catch(Exception e){
	    				 logger.warn(" {} Unable to update Applicationhost table for Appflow ",loggerPrefix,e);
	    			 }
				 }
				}
			}
			//perform update
			else if(action.equalsIgnoreCase("UPDATE")){
				for(int i=0;i<actionList.size();i++){
					String key = actionList.get(i).toString();
					Object entry = dataMap.get(key);
					String value = entry == null ? null : entry.toString();
					if( value == null || value.length() == 0 )
						continue;
					delete = value.split(",");
					if( delete.length == 5 ){
					 logger.debug(" {} Doing {} operation for {}, new data {}",new Object[]{loggerPrefix,action, key, value});
					 
					 // SET placeholders come first and WHERE placeholders last, so
					 // "h,80,App,Web,JAVA" binds App, Web, JAVA, h, 80.
					 try{
					 	/*
					 	delete[0] -> TRGT_HOST
					 	delete[1] -> PORT_NO
					 	delete[2] -> APPLICATION_NAME
					 	delete[3] -> TIER_NAME
					 	delete[4] -> TECH_TYPE */
						
						pstmt.setString(1, delete[2]);
		    			pstmt.setString(2, delete[3]);
		    			pstmt.setString(3, delete[4]);
		    			pstmt.setString(4, delete[0]);
		    			pstmt.setString(5, delete[1]);
	    			 
	    			 int rs = pstmt.executeUpdate();
	    			 logger.debug(" {} No of rows affected: {}",loggerPrefix,rs);
					 }catch(Exception e){
						 logger.warn(" {} Unable to update Applicationhost table for Appflow : {} - {}",new Object[]{loggerPrefix,action, key,e});
					 }
				 }
				}
			}
			//perform delete
			else if(action.equalsIgnoreCase("DELETE")){
				
				for(int i=0;i<actionList.size();i++){
					String key = actionList.get(i).toString();
					Object entry = dataMap.get(key);
					String value = entry == null ? null : entry.toString();
					if( value == null || value.length() == 0 )
						continue;
					delete = value.split(",");
					if( delete.length == 5 ){
					 logger.debug(" {} Doing {} operation for {}, new data {}",new Object[]{loggerPrefix,action, key, value});
					 
					 try{
					    	
	    			 // Only host and port are bound, yet the value must still have all five fields
	    			 // to reach this point.
	    			 pstmt.setString(1, delete[0]);
	    			 pstmt.setString(2, delete[1]); 
					 int rs = pstmt.executeUpdate();
					 logger.debug(" {} No of rows affected: {}",loggerPrefix,rs);
					 }catch(Exception e){
						 logger.warn(" {} Unable to update Applicationhost table for Appflow ",loggerPrefix,e);
					 }
				 }
				}
			}
		}catch(Exception e){
			// Reached when preparing the statement fails; no row of this action is applied.
			logger.warn(" {} Unable to update Applicationhost table for Appflow ",loggerPrefix,e);
		}finally{
			try{
				if(pstmt != null){
					// Only the statement is closed here; the connection belongs to updateIntoDB,
					// which returns it to the pool.
					pstmt.close();
				}
				
			}catch(Exception e){}
		}
	}

	/**
	 * Returns null for every input, so callers must check the result before using it.
	 */
	@Override
	public List<?> queryBusinessTransactionFlowData(String applicationName, String tierName, String technologyType, String transactionName, String startTime, String endTime) {
		return null;
	}

}
