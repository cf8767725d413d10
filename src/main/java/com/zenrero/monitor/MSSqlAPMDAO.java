/*
 * Reads application-flow measurements and the host-to-application mapping from SQL Server tables
 * and writes changes back to that mapping, using connections from the inherited pool manager for
 * the inherited database type. Flow queries pass their SQL and parameters to getDataFromDB, which
 * returns a header row naming the columns followed by one String[] per result row.
 * getAppflowTableData turns each APPLICATIONHOSTS row into a map entry keyed by its first two
 * columns joined with ':', with the comma-joined row as the value. updateIntoDB takes that same
 * map plus lists of keys to insert, update and delete. Each method that borrows a connection hands
 * it back with freeConnection in a finally block, and errors are logged, not rethrown.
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

public class MSSqlAPMDAO extends APMDAO{
	
	Logger logger = APMConstants.appFlowLogger;
	String loggerPrefix = " [MSSqlAPMDAO] ";

	
	/**
	 * Column names in the same order as the SELECT list in queryApplicationFlowData, so index n of
	 * the header names index n of every data row. getDataFromDB adds this very array, not a copy,
	 * as the first element of every result, so a caller that changes that first row changes the
	 * header for all later calls.
	 */
	private static final String appFlowDataFormat[]  = {
		"APPLICATION_NAME",
		"TIER_NAME",
		"TECH_TYPE",
		"TRGT_HOST",
		"PORT_NO",
		"INFO",
		"MSMT_TIME",
		"NUMBER_OF_CALLS",
		"NUMBER_OF_CALLS_ST",
		"AVG_RESPONSE_TIME",
		"AVG_RESPONSE_TIME_ST",
		"CALL_PER_MINUTES",
		"CALL_PER_MINUTES_ST",
		"NUMBER_OF_ERROR_CALLS",
		"NUMBER_OF_ERROR_CALLS_ST",
		"ERROR_CALL_PER_MINUTES",
		"ERROR_CALL_PER_MINUTES_ST",
		"ERROR_PERCENTAGE",
		"ERROR_PERCENTAGE_ST",
		"ENTRY_NODE",
		"ENTRY_NODE_ST",
	};

	@Override
	public List<String[]> queryTierFlowData(String tierName, String technologyType, String startTime, String endTime) {
		String query = "";
		logger.debug(" {}  querying the database for tier flow data.Query is {}",loggerPrefix, query);
		List<String[]> resultList = getDataFromDB(query, tierName, technologyType, "", startTime, endTime);
		logger.debug(" {}  tier flow resultList : {} ",loggerPrefix, resultList);
		return resultList;
	}
	public List<String[]> queryBusinessTransactionFlowData(String tierName, String technologyType, String targetHost, String startTime, String endTime) {
		String query = "";
		logger.debug(" {}  querying the database for business transaction flow data.Query is {} ",loggerPrefix, query);
		List<String[]> resultList = getDataFromDB(query, tierName, technologyType, targetHost, startTime, endTime);
		logger.debug(" {}  business transaction flow resultList :{} ",loggerPrefix, resultList);
		return resultList;
	}
	@Override
	public List<String[]> queryRequestFlowData(String tierName) {
		String query = "";
		logger.debug(" {}  querying the database for request flow data.Query is {} ",loggerPrefix, query);
		List<String[]> resultList = getDataFromDB(query, "", "", "", "", "");
		logger.debug(" {}  request flow resultList : {} ",loggerPrefix, resultList);
		return resultList;
	}
	@Override
	public List<String[]> queryApplicationFlowData(String appName, String startTime, String endTime) {
		// The three placeholders are, in order, the application name, the start time and the end
		// time. convert(datetime, ?, 101) parses the time strings in SQL Server style 101,
		// month/day/year, and the join matches flow rows to an application by both host and port.
		String query =  "SELECT APPLICATIONHOSTS.APPLICATION_NAME, "+
						"APPLICATIONHOSTS.TIER_NAME, "+
						"APPLICATIONHOSTS.TECH_TYPE, "+
						"TRANSACTIONFLOWTEST.TRGT_HOST, "+
						"TRANSACTIONFLOWTEST.PORT_NO, "+
						"TRANSACTIONFLOWTEST.INFO, "+
						"TRANSACTIONFLOWTEST.MSMT_TIME, "+
						"TRANSACTIONFLOWTEST.NUMBER_OF_CALLS, "+
						"TRANSACTIONFLOWTEST.NUMBER_OF_CALLS_ST, "+
						"TRANSACTIONFLOWTEST.AVG_RESPONSE_TIME, "+
						"TRANSACTIONFLOWTEST.AVG_RESPONSE_TIME_ST, "+
						"TRANSACTIONFLOWTEST.CALL_PER_MINUTES, "+
						"TRANSACTIONFLOWTEST.CALL_PER_MINUTES_ST, "+
						"TRANSACTIONFLOWTEST.NUMBER_OF_ERROR_CALLS, "+
						"TRANSACTIONFLOWTEST.NUMBER_OF_ERROR_CALLS_ST, "+
						"TRANSACTIONFLOWTEST.ERROR_CALL_PER_MINUTES, "+
						"TRANSACTIONFLOWTEST.ERROR_CALL_PER_MINUTES_ST, "+
						"TRANSACTIONFLOWTEST.ERROR_PERCENTAGE, "+
						"TRANSACTIONFLOWTEST.ERROR_PERCENTAGE_ST,"+
						"TRANSACTIONFLOWTEST.ENTRY_NODE,"+
						"TRANSACTIONFLOWTEST.ENTRY_NODE_ST "+
						"FROM APPLICATIONHOSTS "+
						"INNER JOIN "+
						"TRANSACTIONFLOWTEST "+
						"ON APPLICATIONHOSTS.TRGT_HOST "+
						"= TRANSACTIONFLOWTEST.TRGT_HOST "+
						"AND APPLICATIONHOSTS.PORT_NO "+
						"= TRANSACTIONFLOWTEST.PORT_NO "+
						"WHERE APPLICATIONHOSTS.APPLICATION_NAME = "+
						" ? "+
						"AND MSMT_TIME "+
						"BETWEEN convert(datetime,?,101) AND convert(datetime,?,101)";
						
		logger.debug(" {} querying the database for application flow data. Query is {}",loggerPrefix, query);
		List<String[]> resultList = getDataFromDB(query, appName, "", "", startTime, endTime);
		// The logged size counts the header row as well, so a query that matches 3 rows logs 4.
		logger.debug(" {} application flow resultList : {}",loggerPrefix, resultList.size());
		return resultList;
	}

	/**
	 * Binds appName, startTime and endTime as parameters 1, 2 and 3, so any query given here must
	 * have exactly those three placeholders in that order. The result never is null: if no
	 * connection is available or any step throws, the list holds only the header row.
	 */
	private List<String[]> getDataFromDB(String query,String appName, String searchBy,
			String searchValue, String startTime, String endTime) {
		List<String[]> resultList = new LinkedList<String[]>();
		
		resultList.add(appFlowDataFormat);
		
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			// A null connection leaves rs null, so the next block is skipped and only the header
			// is returned.
			con = poolMgr.getConnection(dbType);
			if (con != null) {
				logger.debug(" {}  Retrieving data for appname - {}, startTime - {}, endTime - {} ",
						loggerPrefix, appName, startTime,endTime);
				pstmt = con.prepareStatement(query);
				
				pstmt.setString(1, appName);
				pstmt.setString(2, startTime);
				pstmt.setString(3, endTime);
				
				rs = pstmt.executeQuery();
			}
			if (rs != null) {
					resultList.addAll(getResultSetAsList(rs));
					logger.debug(" {}  Result set Size {} ",loggerPrefix,resultList.size());
			}
		} catch (Exception ex) {
			logger.error(" {} getDataFromDB(): Exception occured while retriving data from db...",loggerPrefix, ex);
		} finally {
			try {
				if (rs != null){
					rs.close();
					rs = null;
				}
			} catch (Exception ex) {
			}
			try {
				if (pstmt != null){
					pstmt.close();
					pstmt = null;
				}
			} catch (Exception ex) {
			}
			try {
				if (con != null) {
					poolMgr.freeConnection(dbType, con);
					con = null;
				}
			} catch (Exception e) {
				logger.debug(" {} Exception occurred while closing the connection....",loggerPrefix, e);
			}
		}
		
		return resultList;
	}

	/**
	 * Runs the query as a plain Statement with no parameters and adds no header row, so an empty
	 * list means either no rows or a failure that has already been logged.
	 */
	private List<String[]> getApplicationsHostDataFromDB(String query) {
		List<String[]> resultList = new LinkedList<String[]>();
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			con = poolMgr.getConnection(dbType);
			if (con != null) {
				logger.debug(" {}  query to retrive data : {}",loggerPrefix, query);
				stmt = con.createStatement();
				rs = stmt.executeQuery(query);
			}
			if (rs != null) {
				resultList.addAll(getResultSetAsList(rs));
				logger.debug(" {} Result set Size {} ",loggerPrefix,resultList.size());
			}
		} catch (Exception ex) {
			logger.error(" {}  getApplicationsHostDataFromDB(): Exception occured while retriving data from db...",loggerPrefix, ex);
		} finally {
			try {
				if (rs != null ){
					rs.close();
					rs = null;
				}
			} catch (Exception ex) {
			}
			try {
				if (stmt != null){
					stmt.close();
					stmt = null;
				}
			} catch (Exception ex) {
			}
			try {
				if (con != null) {
					poolMgr.freeConnection(dbType, con);
					con = null;
				}
			} catch (Exception e) {
				logger.debug(" {} Exception occurred while closing the connection....",loggerPrefix, e);
			}
		}
		return resultList;
	}

	@Override
	public HashMap getAppflowTableData() {
		List<String> targetHostsOnly = new ArrayList<String>();
		List<StringBuilder> fullAppData = new ArrayList<StringBuilder>();
		HashMap<String, String> tableData = new HashMap<String, String>();
		
		List<String[]> hostList = getApplicationsHostDataFromDB(
				"SELECT * from APPLICATIONHOSTS"); // getting data from applicationhosts table.
		if (hostList != null && !hostList.isEmpty()) {
			for (int i = 0; i < hostList.size(); i++) {
				String singleHostData[] = (String[]) hostList.get(i);
				int colNums = singleHostData.length;
				StringBuilder sb = new StringBuilder();
				StringBuilder sb1 = new StringBuilder();
				for (int colNum = 0; colNum < colNums; colNum++) {
					sb.append(singleHostData[colNum]);
					if (colNum == 0) {
						targetHostsOnly.add(singleHostData[colNum]);
						sb1.append(singleHostData[colNum] + ":");
					}
					if (colNum == 1) {
						sb1.append(singleHostData[colNum]);
					}
					if (colNum != colNums - 1) { // no seperator for last column
						sb.append(",");
					}
				}
				// Both builders are non-empty whenever the row has at least one column, because
				// column 0 always adds its value and a ':', so only a zero-column row is dropped.
				if(sb.length() >0 && sb1.length()>0) {
					fullAppData.add(sb);
					tableData.put(sb1.toString(), sb.toString());
				}
			}
			logger.debug(" {} fullAppData: {} ",loggerPrefix, fullAppData);
			logger.debug(" {} targetHostsOnly: {} ",loggerPrefix, targetHostsOnly);
			logger.debug(" {} tableData: {} ",loggerPrefix, tableData);
			return tableData;
		}
		return tableData;
	}

	@Override
	public void updateIntoDB(HashMap tableData, List insertedKeys, List updateKeys, List removedKeys) {
		Connection con = null;
		try {
			con = poolMgr.getConnection(dbType);
			if (con != null) {
				doDbAction("INSERT", con, "INSERT INTO APPLICATIONHOSTS (TRGT_HOST,PORT_NO,APPLICATION_NAME,TIER_NAME,TECH_TYPE) VALUES (?,?,?,?,?)", tableData, insertedKeys);
				doDbAction("UPDATE", con, "UPDATE APPLICATIONHOSTS SET APPLICATION_NAME = ? ," +
																	 "TIER_NAME= ? ,TECH_TYPE = ? " +
																	 "WHERE TRGT_HOST = ? AND PORT_NO = ? ", tableData, updateKeys);
				doDbAction("DELETE", con, "DELETE FROM APPLICATIONHOSTS WHERE TRGT_HOST = ? AND PORT_NO = ?", tableData, removedKeys);
			} else {
				logger.debug(" {} updateIntoDB(): Unable to get connection from Pool",loggerPrefix);
			}
		} catch (Exception ex) {
			logger.error(" {} updateIntoDB() : Exception occurred while updating data into db...",loggerPrefix, ex);
		} finally {
			try {
				if (con != null) {
						poolMgr.freeConnection(dbType, con);
						con = null;
				}
			} catch (Exception e) {
				logger.warn(" {} Exception occurred while closing the connection....",loggerPrefix, e);
			}
		}
	}
	/**
	 * Does nothing when the key list or the map is null or empty. The statement is prepared once
	 * and reused for every key, and action is compared without regard to case. Each key must be
	 * present in tableData: otherwise get returns null, toString throws, and the outer catch ends
	 * the loop for the remaining keys. A value that does not split into exactly five fields is
	 * skipped without a log line. For example, "h1,8080,Shop,Web," splits into four fields,
	 * because split drops trailing empty strings.
	 */
	private void doDbAction(String action,Connection con, String query, HashMap tableData, List insertKeys) {
		if (insertKeys!= null && !insertKeys.isEmpty()) {
			if (tableData!= null && !tableData.isEmpty()) {
				PreparedStatement ps = null;
				try {
					logger.debug(" {} autoname db action query : {}",loggerPrefix, query);
					ps = con.prepareStatement(query);
					String key = null;
					String value = null;
					if(action.equalsIgnoreCase("INSERT")) {
						for (int i = 0; i < insertKeys.size(); i++) {
							 key = insertKeys.get(i).toString();
							 value = tableData.get(key).toString();// "host,port,appname,tier,tech"
							if (value != null && value.length() >0) {
								String newData[] = value.split(",");
								if (newData.length == 5) {
									logger.debug(" {} Doing {} operation for {}, new data {}",loggerPrefix, action,key , value);
									try {
										ps.setString(1, newData[0]);
										ps.setString(2, newData[1]);
										ps.setString(3, newData[2]);
										ps.setString(4, newData[3]);
										ps.setString(5, newData[4]);
										// executeUpdate returns the number of rows changed. The
										// per-row catch lets the loop go on to the next key after
										// a failure.
										int noOfRowsAffected = ps.executeUpdate(); // 1 - succcessfully inserted // 0 - failed 
										logger.debug(" {} No of rows affected: {}",loggerPrefix,noOfRowsAffected );
									} catch(Exception ex) {
										logger.warn(" {} Unable to update Applicationhost table for Appflow ",loggerPrefix, ex);
									}
								}
							}
						}
					} else if(action.equalsIgnoreCase("UPDATE")) {
						for (int i = 0; i < insertKeys.size(); i++) {
							key = insertKeys.get(i).toString();
							value = tableData.get(key).toString();// "host,port,appname,tier,tech"
							if (value != null && value.length() >0) {
								String newData[] = value.split(",");
								if (newData.length == 5) {
									logger.debug(" {} Doing {} operation for {}, new data {}",loggerPrefix, action,key , value);
									try {
										// The fields are bound in a different order from the value
										// string. "h1,8080,Shop,Web,Java" sets
										// APPLICATION_NAME=Shop, TIER_NAME=Web and TECH_TYPE=Java
										// for TRGT_HOST=h1 and PORT_NO=8080.
										ps.setString(1, newData[2]);
										ps.setString(2, newData[3]);
										ps.setString(3, newData[4]);
										ps.setString(4, newData[0]);
										ps.setString(5, newData[1]);
										int noOfRowsAffected = ps.executeUpdate(); // 1 - updated// 0 - failed 
										logger.debug(" {} No of rows affected: {}",loggerPrefix,noOfRowsAffected );
									} catch(Exception ex) {
										logger.warn(" {} Unable to update Applicationhost table for Appflow : {} - {}",loggerPrefix, action, key, ex);
									}
								}
							}
						}
					} else if(action.equalsIgnoreCase("DELETE")){
						for (int i = 0; i < insertKeys.size(); i++) {
							 key = insertKeys.get(i).toString();
							 value = tableData.get(key).toString();// "host,port,appname,tier,tech"
							if (value != null && value.length() >0) {
								String newData[] = value.split(",");
								// A delete still needs all five fields to be present, even though
								// only host and port are bound.
								if (newData.length == 5) {
									logger.debug(" {} Doing {} operation for {}, new data {}",loggerPrefix, action,key , value);
									try {
										ps.setString(1, newData[0]);
										ps.setString(2, newData[1]);
										int noOfRowsAffected = ps.executeUpdate(); // 1 - deleted// 0 - failed 
										logger.debug(" {} No of rows affected: {}",loggerPrefix,noOfRowsAffected );
									} catch(Exception ex) {
										logger.warn(" {} Unable to update Applicationhost table for Appflow ",loggerPrefix, ex);
									}
								}
							}
						}
					}
					
				} catch (Exception ex) {
					logger.warn(" {} Unable to update Applicationhost table for Appflow ",loggerPrefix, ex);
				} finally {
					try {
						if (ps != null )
							ps.close();
						ps = null;
					} catch (Exception e) {
					}
				}
			}
		}
	}

	@Override
	public List<?> queryBusinessTransactionFlowData(String tierName, String technologyType, String targetHost, String searchBy, String startTime, String endTime) {
		return null;
	}
}
