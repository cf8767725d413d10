package com.zenrero.monitor;

import com.eg.EgInstallInfo;
import com.eg.supermanager.SMDBHelperServlet;
import com.zenrero.util.TimeZoneUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

public class MsSqlSMDAO extends SMDAO {

	
	/**
	 * Retrieves the resultset from database for the passed in query.
	 */
	public Hashtable getResultSet(String query) {
		Hashtable result = null;
		try {
			getConnection();
			result = executeQuery_SM(query, true);
		} catch(Exception e) {
			result = null;
			e.printStackTrace();
		} finally{
			releaseConnection();
			return result;
		}
	}
	
	public Hashtable executeUpdate_Ht(String query) {
		Hashtable result = null;
		try {
			getConnection();
			int res = executeUpdate(query);
			result = new Hashtable();
			result.put("dataList", new Integer(res));
		} catch(Exception e) {
			result = null;
			e.printStackTrace();
		} finally{
			releaseConnection();
			return result;
		}
	}
	
	public Hashtable getResultSetData(String query, Hashtable params) {
		long s = System.currentTimeMillis();
		Hashtable result = new Hashtable();
		PrintWriter sqlDebugWriter = null;
		
		try {
			getConnection();
			ResultSet rs = executeQuery(query);
			
			if(rs != null) {
				//Table column Name
				ResultSetMetaData rsm = rs.getMetaData();
				
				int totalColumnCount = rsm.getColumnCount(); 
				ArrayList columnName = new ArrayList();
				ArrayList tableSqlType = new ArrayList();
				
				int[] columnTypesArr = new int[totalColumnCount];
				
				for(int i = 1; i <= totalColumnCount; i++) { 
					columnName.add(rsm.getColumnName(i)); 
					int coltype = rsm.getColumnType(i);
					tableSqlType.add(new Integer(coltype));
					columnTypesArr[i-1] = coltype;
				}
				
				boolean getRowData = false;
				
				int[] dateColumnIndices = null;
				
				String targetDateFormat = null;
				String dateFormat1 = "yyyy-MM-dd HH:mm:ss";
				String dbmgrTz = null;
				String smTz = null;
				boolean convertTz = false;
				long time_diff_btw_mgr_and_spmgr = 0l;
				TimeZoneUtil timeZoneUtil = new TimeZoneUtil();
				
				if(params != null && params.containsKey("primaryOrStandaloneManagerTimeZoneId")) {
					dbmgrTz = (String) params.get("primaryOrStandaloneManagerTimeZoneId");
				}
				
				if(dbmgrTz == null || (dbmgrTz=dbmgrTz.trim()).length()==0 || dbmgrTz.equalsIgnoreCase("null")) {
					dbmgrTz = EgInstallInfo.timeZoneId;
				}
				
				if(params != null && params.containsKey("supermanagerTimeZoneId")) {
					smTz = (String) params.get("supermanagerTimeZoneId");
					
					if(smTz != null && (smTz=smTz.trim()).length()>0 && !smTz.equalsIgnoreCase(dbmgrTz)) {
						convertTz = true;
						if(params.containsKey("targetDateFormat")&&
								params.containsKey("dateColumnIndex")){
							targetDateFormat = (String)params.get("targetDateFormat");
							dateColumnIndices = (int[]) params.get("dateColumnIndex");
						}  
					}
				}
				
				if(params != null && params.containsKey("time_diff_btw_mgr_and_spmgr")){
					Long timediff = ((Long)params.remove("time_diff_btw_mgr_and_spmgr"));
					
					try {
						time_diff_btw_mgr_and_spmgr = timediff.longValue();
					} catch(Exception ex) {
						ex.printStackTrace();
					}
				}
				
				if(SMDBHelperServlet.developmentMode) {
					String logLocation = EgInstallInfo.getInstallDir() + "/manager/tomcat/logs/supermanager.log";
					
					File logFile = new File(logLocation);
					if(logFile.exists()) {
						long filesizeinmb_  = logFile.length() /1048576l;
						if(filesizeinmb_ > 2l) {
							logFile.delete();
						}
					}
					sqlDebugWriter = new PrintWriter(new OutputStreamWriter(
						new FileOutputStream(logLocation, true), "UTF-8"));
					sqlDebugWriter.println();
					sqlDebugWriter.println("SuperManager query    "+query);
					if(convertTz) {
						sqlDebugWriter.println("Manager TimeZone  "+dbmgrTz+" and SuperManager TimeZone "+smTz);
					} else {
						sqlDebugWriter.println("TimeZone          "+dbmgrTz);
					}
					sqlDebugWriter.println("Table column names    "+columnName);
					sqlDebugWriter.println("Table column datatype "+tableSqlType);
					
					if(targetDateFormat != null) {
						sqlDebugWriter.println("Target date format    "+targetDateFormat);	
					}
					if(dateColumnIndices != null && dateColumnIndices.length > 0) {
						sqlDebugWriter.print("Date column indices for date convertion");
						for(int n = 0; n < dateColumnIndices.length; n++) {
							sqlDebugWriter.print(" "+dateColumnIndices[n]+"*");	
						}
					}
				}
				
				ArrayList tableData = new ArrayList();
				while(rs.next()) {  
					Object[] rowData = new Object[totalColumnCount];
					
					for( int i = 1; i <= totalColumnCount; i++ ) {
						rs.getObject((String)columnName.get(i-1));
						if(rs.wasNull()) {
							rowData[i-1] = null;
						} else if(columnTypesArr[i-1] == Types.BLOB
						 || columnTypesArr[i-1] == Types.VARBINARY) {
							
							//Replace control characters with spaces and drop NUL bytes.
							int len = 0;
							byte[] strBytes = rs.getBytes(i);
							byte[] efinalBytes = new byte[strBytes.length] ;
							for (int e = 0; e < strBytes.length; e++) {
						        byte c = strBytes[e];
						        if ((c <= 0x1F || c >= 0xFD) &&  c != '\t' && c != '\n' && c != '\r') {
						            strBytes[e] = 0x20;
						        }
						        
							    if(c != 0x0) {
									efinalBytes[len] = strBytes[e];
							    	len++;
							    }
						    }
							
							rowData[i-1] = new String(efinalBytes);
							
							if(columnTypesArr[i-1] == Types.BLOB
							 || columnTypesArr[i-1] == Types.VARBINARY) {
								//binary columns are reported as VARCHAR
								tableSqlType.set(i-1, new Integer(Types.VARCHAR));
							}
						} else { 
							Object value = rs.getObject( i );
							if( value == null ) {
								rowData[i-1] = null;
							} else {
								if(columnTypesArr[i-1] == Types.DATE 
									|| columnTypesArr[i-1] == Types.TIMESTAMP) {
									String dateTime = value.toString();
									if(dateTime.length()>0&&!dateTime.equalsIgnoreCase("NULL")) {
										if(dateTime.endsWith(".0")) {
											dateTime = dateTime.substring(0,dateTime.lastIndexOf("."));
										}
										if(convertTz) {
											String originalDate = dateTime;
											if(dateTime.indexOf("1900") == -1 && dateTime.indexOf("9999")==-1) {
												dateTime = timeZoneUtil.convertTimeZoneSm(dateTime, dateFormat1, dbmgrTz, smTz, time_diff_btw_mgr_and_spmgr);
												if(i-1 == 0) {
													if(SMDBHelperServlet.developmentMode) {
														sqlDebugWriter.println((i-1)+" default date convertion "+originalDate+" >> "+dateTime);
														sqlDebugWriter.println();
													}
												}
											}
										}
									}
									
									rowData[i-1] = dateTime;
								} else {
									if(dateColumnIndices != null && dateColumnIndices.length > 0) {
										if(Arrays.binarySearch(dateColumnIndices, i-1) > -1) {
											String date = value.toString();
											if(date.length()>0&&!date.equalsIgnoreCase("NULL")) {
												if(date.endsWith(".0")) {
													date = date.substring(0,date.lastIndexOf("."));
												}
												if(convertTz) {
													String originalDate = date;
													//Conditon to ignore default dates, eventhough date has been forced to be convert.  
													if(date.indexOf("1900") == -1 && date.indexOf("9999")==-1) {
														date = timeZoneUtil.convertTimeZoneSm(date, targetDateFormat, dbmgrTz, smTz, time_diff_btw_mgr_and_spmgr);
														if(i-1 == 0) {
															if(SMDBHelperServlet.developmentMode) {
																sqlDebugWriter.println((i-1)+" forced date conversion "+originalDate+" >> "+date);
																sqlDebugWriter.println();
															}
														}
													}
												}
											}
											rowData[i-1] = date;
										
										}else{
											rowData[i-1] = value;
										}
									} else {
										rowData[i-1] = value;
									}
								}
							} 
						}
					}
					if(SMDBHelperServlet.developmentMode) {
						sqlDebugWriter.println(Arrays.asList(rowData));	
					}
					tableData.add(rowData );
					getRowData = true;
				}

				result.put("COLUMN_NAME_LIST", columnName);
				result.put("COLUMN_TYPE_LIST", tableSqlType);
				if(getRowData) {
					result.put("ROW_DATA_LIST", tableData);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			if(sqlDebugWriter != null) {
				String trace = "";
				if(sqlDebugWriter != null){
					try{
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						e.printStackTrace(pw);
						trace = sw.toString();
						pw.close();
					} catch(Exception ex){
						trace = e.toString();
					}
					sqlDebugWriter.println(trace);
				}
			}
		} finally {
			releaseConnection();
			if(sqlDebugWriter != null) {
				long e = System.currentTimeMillis();
				sqlDebugWriter.println("time taken is "+(e-s)+" milli seconds");
				sqlDebugWriter.close();
			}
			return result;
		}
	}
	
}
