package com.eg;

import com.zenrero.util.StringUtils;

import solmeRo.PoolManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DDDataPacket implements Runnable{

	private static PoolManager poolMgr = PoolManager.getInstance();
	private static EgAPMInfo apm = new EgAPMInfo("manager");
	private static EgDbInfo dbInfo = new EgDbInfo("manager");
	private static EgFormatInfo formatInfo = new EgFormatInfo("manager");
	private String dbType = null;
	
	private Hashtable ddInserts = null;
	private static String startFields = "SITE_NAME,TRGT_HOST,PORT_NO,TEST_NAME,MEASURE,INFO,STATE,MSMT_HOST,MSMT_TIME,SEQ_NO,";

	private int maxDDlen = 0;
	private String fieldSep = null;
	private long maximumValue = (Long.MAX_VALUE - 100);
	private boolean isMaxData = false;
	private static boolean isMsSqlAdapter = false;
	private String testName = null;
	private ArrayList vals = null;
	public static long counter = 0;
	private boolean anyInsert = false;
	private boolean isDBError = false;
	private ArrayList exceptionList = null;
	
	private String measureName =null;
	private String targetHost =null;
	private String portNo =null;
	private String siteName =null;
	private String info =null;
	private String msmtHost =null;
	private String msmtTime =null;
	private String state =null;
	private String fields =null;
	private String[] BlobColumnTypes =null;
	private boolean isDataInsertOtherTable = false;
	private DataPacketOperation action =DataPacketOperation.NONE;

	public DDDataPacket(Hashtable ddInserts, boolean isMaxData, String dbType, String fieldSep, int maxDDlen)
	{
		this.ddInserts = ddInserts;
		this.fieldSep = fieldSep;
		this.maxDDlen = maxDDlen;
		this.dbType = dbType;
		this.isMaxData = isMaxData;
		isMsSqlAdapter = dbInfo.isSqlAdapter;
	}
	public DDDataPacket(boolean isMaxData, String dbType, EgAPMInfo apm, String fieldSep, int maxDDlen, String testName, ArrayList vals)
	{
		this.fieldSep = fieldSep;
		this.maxDDlen = maxDDlen;
		this.dbType = dbType;
		this.isMaxData = isMaxData;
		this.testName = testName;
		this.vals = vals;
		isMsSqlAdapter = dbInfo.isSqlAdapter;
	}
	
	public DDDataPacket(  String testName,String measureName,String targetHost,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,ArrayList vals,String fields,	boolean isDataInsertOtherTable,String fieldSep, int maxDDlen, String dbType, DataPacketOperation action)
	{
		this.testName = testName;
		this.measureName = measureName;
		this.targetHost = targetHost;
		this.portNo = portNo;
		this.siteName = siteName;
		this.info = info;
		this.msmtHost = msmtHost;
		this.msmtTime = msmtTime;
		this.state = state;
		this.vals = vals;
		this.fields = fields;
		this.isDataInsertOtherTable = isDataInsertOtherTable;
		this.fieldSep = fieldSep;
		this.maxDDlen = maxDDlen;
		this.dbType = dbType;
		this.action=action;
	}

	public DDDataPacket(  String testName,String measureName,String targetHost,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,ArrayList vals,String fields,	boolean isDataInsertOtherTable,	String[] BlobColumnTypes,String fieldSep, int maxDDlen, String dbType, DataPacketOperation action)
	{
		this.testName = testName;
		this.measureName = measureName;
		this.targetHost = targetHost;
		this.portNo = portNo;
		this.siteName = siteName;
		this.info = info;
		this.msmtHost = msmtHost;
		this.msmtTime = msmtTime;
		this.state = state;
		this.vals = vals;
		this.fields = fields;
		this.isDataInsertOtherTable = isDataInsertOtherTable;
		this.BlobColumnTypes = BlobColumnTypes;
		
		this.fieldSep =fieldSep;
		this.maxDDlen =maxDDlen;
		this.dbType=dbType;
		this.action=action;
	}
	
	public void run(){
		try{
			if(action==DataPacketOperation.NO_BLOB_TABLE)
			{
				Connection con = null;
				try {
				con = poolMgr.getShortConnection(dbType, false, 1);
				insertToDDDTable(  testName,measureName,targetHost,portNo,siteName,info,msmtHost,msmtTime,state, vals,fields,con,isDataInsertOtherTable );
				} catch (Exception ee){
					ee.printStackTrace();
				} finally {
					if (con != null){
						poolMgr.freeConnection(dbType, con); con = null;
					}
				}	
			
			}
			else if (action==DataPacketOperation.EXT_SERVICE_WITH_BLOB){
				Connection con = null;
				try {
					con = poolMgr.getShortConnection(dbType, false, 1);
					insertToDDDTable(  testName,measureName,targetHost,portNo,siteName,info,msmtHost,msmtTime,state, vals,fields,con,  isDataInsertOtherTable,BlobColumnTypes );
				} catch (Exception ee){
					ee.printStackTrace();
				} finally {
					if (con != null){
						poolMgr.freeConnection(dbType, con); con = null;
					}
				}	
			}
			else
			{
				this.processDDDInsertion(ddInserts, isMaxData,  testName, vals );
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	//bulk insert
	private boolean processDDDInsertion(Hashtable ddInserts, boolean isMaxData, String testName,  ArrayList vals )
					{
		
						exceptionList = new ArrayList();
						anyInsert = false;
						isDBError = false;
						if((ddInserts == null) || ddInserts.size() == 0)
						{
							doDDInsertion(testName, vals);
							handleDDException();
						}
						else
						{
							Map.Entry entry = null;
							Set entrySet = ddInserts.entrySet();
							Iterator iter = entrySet.iterator();
							while(iter.hasNext())
							{
								entry = (Map.Entry) iter.next();
								testName = (String)entry.getKey();
								vals = (ArrayList)entry.getValue();
								doDDInsertion(testName, vals);
							}
							handleDDException();
						}
						dbInfo.updateStatistics();
						if(anyInsert)
							return true;
						if(isDBError)
							return false;
						return true;
	}
	
	
	//bulk insert of the detailed diagnosis rows of one test
	private void doDDInsertion(String nwTestName, ArrayList beanVals)
	{
		if(beanVals == null || beanVals.size() == 0) return;
		String testName = nwTestName;
		
		String[] values = null;
		String[] dispValues = null;
		String[] realFieldNames = null;
		String[] valueSkels = null;
		Connection con = null;
		String query = null;
		PreparedStatement pstmt = null;
		boolean isDateCol[] = null;
		String strFormat[] = null;

		if(isMaxData)
			con = poolMgr.getShortConnection(dbType, true, 1);
		else
			con = poolMgr.getShortConnection(dbType, false, 1);
		if(con == null)
		{
			handleErrors(con);
			return;
		}
		boolean isBlobTest = false;
		String[] blobFieldsArray;
		blobFieldsArray = formatInfo.getBLOBColumType(nwTestName);
		
		if(blobFieldsArray != null && blobFieldsArray.length>0) isBlobTest = true;
		
		try{
			beanLoop:
			for(int k = 0; k < beanVals.size(); k++)
			{
				
				uploadDDDBean bean = ((uploadDDDBean)beanVals.get(k));

				String measureName = bean.getMeasureName();
				String fields = bean.getFields();
				String siteName = bean.getSiteName();
				String targetHost = bean.getTargetHost();
				String portNo = bean.getPortNo();
				String info = bean.getInfo();
				String state = bean.getState();
				String msmtHost = bean.getMsmtHost();
				String msmtTime = bean.getMsmtTime();
				ArrayList vals = bean.getVals();
				if(!formatInfo.isExcludedDDTableTest(testName, measureName))
				{
					try
					{
						boolean foundError = false;

						if(dbInfo.uploadDiagnosisInsertCount >= maximumValue)
							dbInfo.uploadDiagnosisInsertCount = 0;

						if(vals == null) continue;
						int valSize = vals.size();
						if(valSize == 0) continue;

						String[] dDfields = formatInfo.getFieldsForDDDTest(testName);
						if((dDfields == null) || (dDfields.length == 0)) break;
						int fieldLength = dbInfo.dddFieldStartIndex + dDfields.length;
						String realFields = startFields + fields;
						values = new String[fieldLength];
						dispValues = new String[fieldLength];
						realFieldNames = new String[fieldLength];
						valueSkels = new String[fieldLength];
						ArrayList dispFields_ = StringUtils.egTokenizer(realFields, ",", true, false, true);
						dispValues[0] = siteName;
						dispValues[1] = targetHost;
						dispValues[2] = portNo;
						dispValues[3] = testName;
						dispValues[4] = measureName;
						dispValues[5] = info;
						dispValues[6] = state;
						dispValues[7] = msmtHost;
						dispValues[8] = msmtTime;
						if (dispFields_ != null){
							realFieldNames[0] = (String) dispFields_.get(0);
							realFieldNames[1] = (String) dispFields_.get(1);
							realFieldNames[2] = (String) dispFields_.get(2);
							realFieldNames[3] = (String) dispFields_.get(3);
							realFieldNames[4] = (String) dispFields_.get(4);
							realFieldNames[5] = (String) dispFields_.get(5);
							realFieldNames[6] = (String) dispFields_.get(6);
							realFieldNames[7] = (String) dispFields_.get(7);
							realFieldNames[8] = (String) dispFields_.get(8);
						}
						
						valueSkels[0] = "?";
						valueSkels[1] = "?";
						valueSkels[2] = "?";
						valueSkels[3] = "?";
						valueSkels[4] = "?";
						valueSkels[5] = "?";
						valueSkels[6] = "?";
						valueSkels[7] = "?";
						valueSkels[8] = dbInfo.dbDateString();
						values[0] = siteName;
						values[1] = targetHost;
						values[2] = portNo;
						values[3] = testName;
						values[4] = measureName;
						values[5] = info;
						values[6] = state;
						values[7] = msmtHost;
						values[8] = dbInfo.dbDate(msmtTime);

						int tmpCnt = 0;
						isDateCol = new boolean[fieldLength - dbInfo.dddFieldStartIndex];
						strFormat = new String[isDateCol.length];
						ArrayList vals_ = null;
						String tmpVal = null;
						int fieldsCnt = 0;
						for(int i = dbInfo.dddFieldStartIndex; i < fieldLength; i++)
						{
							if((dDfields[fieldsCnt].endsWith("Date") ||dDfields[fieldsCnt].equalsIgnoreCase("Startup_time_date") || dDfields[fieldsCnt].startsWith("Date") || dDfields[fieldsCnt].endsWith("DATE") ||dDfields[fieldsCnt].equalsIgnoreCase("Sent_Time")||dDfields[fieldsCnt].equalsIgnoreCase("Received_time")) && !dDfields[fieldsCnt].equalsIgnoreCase("Certificate_Expired_Date"))
							{
								isDateCol[fieldsCnt] = true;
								strFormat[fieldsCnt] = formatInfo.getDDDDateFormat(testName, dDfields[fieldsCnt]);
							}
							else
							{
								isDateCol[fieldsCnt] = false;
							}
							fieldsCnt++;
						}
							int seqNo = 0;
							// set when the statement cannot be prepared or filled; the rest of this test's rows are skipped
							boolean skipTest = false;
							int valCnt = 0;
							for(int l = 0; l < valSize; l++)
							{
								vals_ = myTokenizer(((String)vals.get(l)), fieldSep, true);
								if(vals_==null || vals_.size() == 0) continue;
								values[9] = "" + seqNo;
								dispValues[9] = "" + seqNo;
								realFieldNames[9] = (String) dispFields_.get(9);
								valueSkels[9] = "?";
								tmpCnt = 0;
								valCnt = vals_.size();
								for(int c = dbInfo.dddFieldStartIndex; c < fieldLength; c++)
								{
									if(tmpCnt < valCnt)
									{

										if(isDateCol[tmpCnt])
										{

											tmpVal = (String)vals_.get(tmpCnt);
											if(isBlobTest)
											{
												dispValues[c] = (tmpVal);

												try
												{
													realFieldNames[c] = (String) dispFields_.get(9+tmpCnt+1);
												}
												catch(Exception e)
												{
													realFieldNames[c] =  "-";
												}
												valueSkels[c] = dbInfo.dbDateString();
												values[c] = "" + dbInfo.getTimeInMillis(tmpVal);
											}
											else
											{
												tmpVal = convertFormat((String)vals_.get(tmpCnt), strFormat[tmpCnt]);

												dispValues[c] = (tmpVal);

												try
												{
													realFieldNames[c] = (String) dispFields_.get(9+tmpCnt+1);
												}
												catch(Exception e)
												{
													realFieldNames[c] =  "-";
												}
												valueSkels[c] = dbInfo.dbDateString();
												values[c] = dbInfo.dbDate(tmpVal);

											}

										}
										else
										{
											values[c] = ((String)vals_.get(tmpCnt)).trim();
											dispValues[c] = ((String)vals_.get(tmpCnt)).trim();
											try
											{
												realFieldNames[c] = (String) dispFields_.get(9+tmpCnt+1);
											}
											catch(Exception e)
											{
												realFieldNames[c] =  "-";
											}
											valueSkels[c] = "?";

										}
									}
									else
									{
										values[c] = "-5";
										dispValues[c] = "-5";

										try
										{
											realFieldNames[c] = (String) dispFields_.get(9 + tmpCnt + 1);
										}
										catch(Exception e)
										{
											realFieldNames[c] =  "-";
										}
										valueSkels[c] = "?";
									}

									tmpCnt++;
								}

								boolean isStringTooLong = false;
								boolean insertIntoMaintBE = false;
								while(true)
								{
										if(isBlobTest)
										{

											int value = dbInfo.insertToDDDTable(testName,values, realFields,con, false, msmtTime,blobFieldsArray);
											if(value == 0 || value == 2)
											{

												anyInsert = true;
												if(value == 2)
												{
													insertIntoMaintBE = true;
												}
											}
											if(isStringTooLong && !insertIntoMaintBE){
												++seqNo;
												values[9] = "" + seqNo;
												dispValues[9] = "" + seqNo;
												continue;
											}
										}
										else
										{
											int maxLen = maxDDlen;
											String[] overFlowValues_ = new String[fieldLength];
											for(int i = 0; i < overFlowValues_.length; i++)
											{
												overFlowValues_[i] = null;
											}
											isStringTooLong = false;
											// values longer than maxDDlen are cut and continued in the next row with the next SEQ_NO
											for(int i = dbInfo.dddFieldStartIndex; i < fieldLength; i++)
											{
												tmpVal = dispValues[i];
												if(tmpVal.length() > maxLen)
												{
													overFlowValues_[i] = tmpVal.substring((maxLen - 10));
													dispValues[i] = tmpVal.substring(0, (maxLen - 10)) + "~#~";


													values[i] = dispValues[i];

													isStringTooLong = true;
												}
											}
											String tbName = testName;
											while(true)
											{

												if(testName.equalsIgnoreCase("eg_ud_measure") || testName.equalsIgnoreCase("eg_ud_ud_measure"))
												{
													tbName = testName;
													break;
												}

												tbName = testName + "_DDD";
												if (apm.isAPMTest(testName)) {
													String bTname = dispValues[4];
													String timeStamp = values[8];
													String userName = dispValues[10];

													if (bTname.indexOf("Entry_") > -1)
														break;
													Connection con_ = poolMgr.getShortConnection(dbType, false, 1);
													if (con_ == null)
														break;

													try {
														dbInfo.insertToBTMUserExperience(bTname, timeStamp, userName, testName, con_, false);
													} catch (Exception e) {
													}

													poolMgr.freeConnection(dbType, con_);
													con_ = null;
												}
												break;
											}
											if(seqNo==0)
											{
												query = "INSERT INTO " + tbName;
												if(dbInfo.isSqlAdapter) query = query + " WITH(ROWLOCK) ";
												query = query + "(";
												for(int i = 0; i < realFieldNames.length; i++)
												{
													query =query + realFieldNames[i];
													if((i + 1) != realFieldNames.length)
													{
														query= query + ",";
													}
													else
													{
														query = query +")";
													}
												}

												query = query+ " VALUES (";
												for(int i = 0; i < valueSkels.length; i++)
												{
													query= query + valueSkels[i];
													if((i + 1) != valueSkels.length)
													{
														query= query + ",";
													}
													else
													{
														query = query +")";
													}
												}
												try{ if(pstmt != null) pstmt.close(); pstmt = null;} catch(Exception e) {}
												try{ pstmt = con.prepareStatement(query); } catch(Exception e) {e.printStackTrace(); foundError = true; System.err.println("Query is " + query); }
												if(foundError){
													try{ if(pstmt != null) pstmt.close(); pstmt = null; } catch(Exception e) {}
													skipTest = true;
												}
											}
											if(!skipTest)
											{
											foundError = false;

											for(int tmpCnt1 = 0; tmpCnt1 < dispValues .length; tmpCnt1++)
											{
												tmpVal = dispValues[tmpCnt1];
												try
												{
													pstmt.setString(tmpCnt1 + 1, tmpVal);
												}
												catch(Exception e)
												{
													e.printStackTrace();
													System.err.println("Exception Setting " + tmpVal);
													foundError = true;
												}
											}
											if(foundError)
											{
												try { if(pstmt != null) pstmt.close(); pstmt = null; } catch(Exception e1) {}
												skipTest = true;
											}
											else
											{
											int v = 0;
											try
											{
												v = pstmt.executeUpdate();


												if(v > 0) anyInsert = true;

											} catch(Exception e)
											{

												String str = e.toString();
												String ee = str.toLowerCase();
												if(ee.indexOf("allocate space") >= 0 || ee.indexOf("unable to extend") >= 0)
												{
													isDBError = true;
												}
												else if(ee.indexOf("invalid state") != -1 || ee.indexOf("sqlrecoverableexception") != -1 )
												{
													isDBError = true;

												}
												else
												{
													if(isMsSqlAdapter)
													{
														if(str != null && str.indexOf("duplicate key") == -1)
														{
															// kept for a retry in handleDDException
															Hashtable exTuple = new Hashtable();
															exTuple.put("table", tbName);
															exTuple.put("values", values.clone());
															exTuple.put("skels", valueSkels.clone());
															exTuple.put("params", dispValues.clone());
															exTuple.put("realFields", realFields);
															exTuple.put("exception", str);
															if(exceptionList == null) exceptionList = new ArrayList();
															exceptionList.add(exTuple);
														}
														else
														{
															anyInsert = true;
														}
													}
													else
													{
														if(str != null && str.indexOf("unique constraint") == -1)
														{
															// kept for a retry in handleDDException
															Hashtable exTuple = new Hashtable();
															exTuple.put("table", tbName);
															exTuple.put("values", values.clone());
															exTuple.put("skels", valueSkels.clone());
															exTuple.put("params", dispValues.clone());
															exTuple.put("realFields", realFields);
															exTuple.put("exception", str);
															if(exceptionList == null) exceptionList = new ArrayList();
															exceptionList.add(exTuple);
														}
														else
														{
															anyInsert = true;
														}
													}
												}

											}

											if(isStringTooLong)
											{
												seqNo++;
												values[9] = ""+ seqNo;

												dispValues[9] = ""+ seqNo;
												for(int tmpCnt1 = dbInfo.dddFieldStartIndex; tmpCnt1 < fieldLength; tmpCnt1++)
												{
													if(overFlowValues_[tmpCnt1] != null)
													{
														tmpVal = new String(overFlowValues_[tmpCnt1]);

														values[tmpCnt1] = tmpVal;
														dispValues[tmpCnt1] = tmpVal;

													}
												}
												continue;
											}
											}
											}
										}

									if(skipTest)
									{
										continue beanLoop;
									}
									seqNo++;
									break;
								}
							}
						}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					processAddOnAPMDetails(testName, measureName, targetHost, portNo, vals);
					anyInsert = true;
				}
			}
					
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try{if(pstmt != null) pstmt.close(); } catch(Exception e) {}
		poolMgr.freeConnection(dbType, con);
		con = null;
	}

	/*** Retries the inserts that failed during the bulk insertion. ***/
	
	private void handleDDException()
	{
		if(exceptionList == null || exceptionList.size() <= 0) return;
		Hashtable exceptionTuple = null;
		String tbName = null;
		String[] exceptionVals =null;
		String exceptionRealFields =null;
		String exception =null;
		String[] exceptionSkels = null;
		String[] exceptionParams = null;
		for(int i = 0; i < exceptionList.size(); i++)
		{
			exceptionTuple = (Hashtable)exceptionList.get(i);
			if(exceptionTuple == null || exceptionTuple.size() != 6) continue;
			tbName = (String)exceptionTuple.get("table");
			exceptionVals = (String[])exceptionTuple.get("values");
			exceptionRealFields = (String)exceptionTuple.get("realFields");
			exception = ((String)exceptionTuple.get("exception")).toLowerCase();
			exceptionSkels = (String[])exceptionTuple.get("skels");
			exceptionParams = (String[])exceptionTuple.get("params");
			if(tbName == null || tbName.trim().length() == 0 ||
				exceptionRealFields == null || exceptionRealFields.trim().length() == 0 ||
				exceptionVals == null || exceptionVals.length == 0 ||
				exceptionSkels == null || exceptionParams == null ||
				exceptionSkels.length != exceptionParams.length) continue;

			Statement stmnt = null;
			boolean foundError = false;
			boolean errorFixed = false;
			String query = "";
			Connection con = poolMgr.getShortConnection(dbType, false, 1);
			try{ stmnt = con.createStatement(); } catch(Exception e) {foundError = true;}
			if(exception.indexOf("data truncation") >= 0 && !foundError){
				try
				{
					if(stmnt.executeUpdate(dbInfo.getQueryAfterTruncate(tbName, exceptionVals, exceptionRealFields, con)) > 0) anyInsert = true;
					errorFixed = true;
	 			} catch(Exception e) {
	 				errorFixed = false;
	 				}
			}
			if((!errorFixed || (exception.indexOf("error converting data type") >=0)) && !foundError)
			{
				query = "INSERT into " + tbName;
			 	if(dbInfo.isSqlAdapter) query = query + " WITH (ROWLOCK) ";
			 	query = query + " (" + exceptionRealFields + ") values (";
			 	for(int j = 0; j < exceptionSkels.length; j++)
				{
					query = query + exceptionSkels[j];
					if(j == (exceptionSkels.length- 1)) query = query + ")";
					else query = query + ",";
				}

				PreparedStatement retryStmt = null;
				try
				{
					retryStmt = con.prepareStatement(query);
					for(int j = 0; j < exceptionParams.length; j++)
					{
						String ts = exceptionParams[j];
						if(ts != null && j > 7 && "?".equals(exceptionSkels[j]))
						{
							if(ts.indexOf(".") >= 0){
								try{
									ts = dbInfo.round(Double.parseDouble(ts), 4);
								}catch(Exception e){
									ts = exceptionParams[j];
								}
							}
						}
						retryStmt.setString(j + 1, ts);
					}
					if(retryStmt.executeUpdate() > 0) anyInsert = true;
				} catch(Exception e){
					String f = e.toString();
					if(f != null && f.indexOf("SQLException") > 0 && f.indexOf("Invalid state") > 0)
					{
						EgInstallInfo.inValidConnections.put(con, "1");
					}
					f = f.toLowerCase();
				} finally {
					if(retryStmt != null)
					{
						try { retryStmt.close(); } catch(Exception e) {}
					}
				}
			}
			try
			{
				if(stmnt != null)
				{
					try { stmnt.close(); } catch(Exception e) {}
				}
				try{
					if ((con != null) && (!con.getAutoCommit()))
						try{con.commit(); } catch(Exception e){}
				}catch(Exception e){}
				if(con != null)
					poolMgr.freeConnection(dbType, con);
				con = null;
			}
			catch(Exception e)
			{
				if(con != null)
					poolMgr.freeConnection(dbType, con);
				con = null; 
			}
		}
	}
	
	
	private void handleErrors(Connection con){
		try{
			if(con != null)
			{
				con = poolMgr.changeConnection(dbType, con);
				poolMgr.freeConnection(dbType, con);
			}
		}catch(Exception e){
			if(con != null) poolMgr.freeConnection(dbType, con);
		}
	}
	private void processAddOnAPMDetails(String testName, String measureName,
			String targetHost, String portNo, ArrayList vals) {

		if (apm.isAPMTest(testName)) {
			if (apm.isExistsUnderUserNameTracking(testName, measureName)) {
				int size = vals.size();
				for (int j = 0; j < size; j++) {
					ArrayList tempVal = myTokenizer((String) vals.get(j), fieldSep, true);
					if(tempVal == null || tempVal.size() != 3) continue;
					String userName = (String) tempVal.get(0);
					String ipAddress = (String) tempVal.get(1);
					String jvmGuid = (String) tempVal.get(2);
					System.out.println("[APM AddOn] - Found entry for Session with User Name "+ userName + " & " + ipAddress	+ " for the JVM GUID :" + jvmGuid);
					APMSessionUserMapping.getInstance().getUserName(jvmGuid,userName, ipAddress);
					
				}
			}
		} 
	}	
	private static String convertFormat(String dt, String format){
		if(dt== null || format == null) return dt;
		if(format.equalsIgnoreCase("dd/mm/yyyy")) return dt;
		format = format.toLowerCase();
		int i =  dt.indexOf(' ');
		String retVal = "";
		String time = i < 0 ? "" : dt.substring(i+1);
		if(i >= 0) dt = dt.substring(0, i);
		ArrayList vals = myTokenizer(dt, '/');
		ArrayList format_ = myTokenizer(format, '/');
		int yyyyIndex = format_.indexOf("yyyy");
		int mmIndex = format_.indexOf("mm");
		int ddIndex = format_.indexOf("dd");
		if(yyyyIndex >= 0 && mmIndex >= 0 && ddIndex >= 0 ){
			retVal = (String)vals.get(ddIndex) + '/' + (String)vals.get(mmIndex) + '/' + (String)vals.get(yyyyIndex);
			if(time.length() > 0) retVal = retVal + ' ' + time;
		}
		else{
			retVal = dt;
		}

		return retVal;
	}

	private static ArrayList myTokenizer(String s, char sep){
		return myTokenizer(s, sep, false);
	}
	private static ArrayList myTokenizer(String s, char sep, boolean replaceWithNull){
		if(s == null || s.length() == 0) return null;
		ArrayList vector = new ArrayList();
		int index = -1;
		int lastIndex = 0;
		String tmpS = null;

		index = s.indexOf(sep);
		while(index >= 0)
		{
			tmpS = s.substring(lastIndex, index);
			if(replaceWithNull && (tmpS == null || tmpS.length() == 0)) tmpS = "-";
			vector.add(tmpS);
			lastIndex = index + 1;
			index = s.indexOf(sep, lastIndex);
		}
		tmpS = s.substring(lastIndex);
		if(replaceWithNull && (tmpS == null || tmpS.length() == 0)) tmpS = "-";
		vector.add(tmpS);
		return vector;
	}
	
	private static ArrayList myTokenizer(String s, String sep, boolean replaceWithNull){
		if(s == null || s.length() == 0) return null;
		ArrayList vector = new ArrayList();
		int index = -1;
		int lastIndex = 0;
		String tmpS = null;

		index = s.indexOf(sep);
		int sepLen = sep.length();
		while(index >= 0)
		{
			tmpS = s.substring(lastIndex, index);
			if(replaceWithNull &&(tmpS == null || tmpS.length() == 0)) tmpS = "-";
			
			vector.add(tmpS);
			lastIndex = index + sepLen;
			index = s.indexOf(sep, lastIndex);
		}
		tmpS = s.substring(lastIndex);
		if(replaceWithNull &&(tmpS == null || tmpS.length() == 0)) tmpS = "-";
		vector.add(tmpS);
		return vector;
	}

	

	private boolean insertToDDDTable( String testName,String measureName,String targetHost,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,ArrayList vals,String fields,	Connection aCon,	boolean isDataInsertOtherTable,	String[] blobFieldsArray)
	{
		if(vals == null)
			return true;
		int valSize = vals.size();
		if(valSize == 0)
			return true;
		if(aCon == null)
		{
			return false;
		}

		if(dbInfo.uploadDiagnosisInsertCount >= maximumValue)
			dbInfo.uploadDiagnosisInsertCount = 0;
		String[] dDfields =  formatInfo.getFieldsForDDDTest(testName, measureName);
		if((dDfields == null) || (dDfields.length == 0))
			return false;
		StringBuffer buff = new StringBuffer();
		if((dDfields != null) && (dDfields.length > 0))
		{
			for(int i = 0; i < dDfields.length; i++)
				buff.append(dDfields[i]).append(",");
		}
		String  sFields =  buff.toString();
		buff = null;
		int sFieldsLength = dbInfo.dddFieldStartIndex + dDfields.length;
		String realFields = startFields + sFields;
		String[] values = new String[sFieldsLength];
		values[0] = siteName;
		values[1] = targetHost;
		values[2] = portNo;
		values[3] = "-";
		values[4] = measureName;
		values[5] = info;
		values[6] = state;
		values[7] = msmtHost;
		values[8] = ("" + dbInfo.getTimeInMillis(msmtTime));
		String tableT = formatInfo.getExternalDDTableName(testName, measureName);
		int cnt = 0;
		boolean[] isDateCol = new boolean[sFieldsLength - dbInfo.dddFieldStartIndex];
		for(int i = dbInfo.dddFieldStartIndex; i < sFieldsLength; i++)
		{
			if(dDfields[cnt].endsWith("Date") || dDfields[cnt].startsWith("Date") || dDfields[cnt].endsWith("DATE"))
			{
				isDateCol[cnt] = true;
			}
			else
			{
				isDateCol[cnt] = false;
			}
			cnt++;
		}
		boolean anyInsert = false;
		int t = 0;
		int v = 0;
		int seqNo = 0;
		String strDate = null;
		ArrayList vals_ = null;
		for(int k = 0; k < valSize; k++)
		{
			vals_ = myTokenizer(((String)vals.get(k)), fieldSep, true);
			if(vals_ == null || vals_.size() == 0) continue;
			values[9] = "" + seqNo;
			t = 0;
			v = vals_.size();
			for(int j = dbInfo.dddFieldStartIndex; j < sFieldsLength; j++)
			{
				if(t < v)
				{
					if(isDateCol[t])
					{
						strDate = (String)vals_.get(t);
						values[j] = ("" + dbInfo.getTimeInMillis(strDate));
					}
					else
					{
						values[j] = ((String)vals_.get(t)).trim();
					}
				}
				else
				{
					values[j] = "-5";
				}
				t++;
			}
			boolean insertIntoMb = false;
			boolean needChopping = false;
			doloop:
			while(true)
			{
				dbInfo.uploadDiagnosisInsertCount++;
				int retVal = dbInfo.insertToOtherTable(testName, measureName, values, sFields, tableT, aCon, false, blobFieldsArray);
				if(retVal == 0 || retVal == 2)
				{
					anyInsert = true;
					if(retVal == 2)
					{
						insertIntoMb = true;
						break doloop;
					}
				}
				if(needChopping==true)
					{
					if(insertIntoMb)
					{
						break doloop;
					}
					++seqNo;
					values[9] = "" + seqNo;
				}
				else
				{
					break doloop;
				}
			}
			if(insertIntoMb)
				return anyInsert;
			seqNo++;
		}
		return anyInsert;
	}
	
	
	private boolean insertToDDDTable( String testName,String measureName,String targetHost,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,ArrayList vals,String fields,	
				Connection aCon,	boolean isDataInsertOtherTable	)
{
	try {
		if(dbInfo.uploadDiagnosisInsertCount >= maximumValue)
			dbInfo.uploadDiagnosisInsertCount = 0;
		
		
		if(vals == null)
			return true;
		int valSize = vals.size();
		if(valSize == 0)
			return true;
		if(aCon == null)
		{
			return false;
		}
		
		String[] dDfields =  null;
		String tableT = null;
		
			tableT = formatInfo.getExternalDDTableName(testName, measureName);
			boolean isIgnoreSeqNo = false;
			if(isDataInsertOtherTable)
			{	
				dDfields = formatInfo.getFieldsForDDDTest(testName, measureName);
				if((dDfields == null) || (dDfields.length == 0))
					return false;
				StringBuilder buff = new StringBuilder();
				if((dDfields != null) && (dDfields.length > 0)){
					for(int i = 0; i < dDfields.length; i++)
						buff.append(dDfields[i]).append(",");
				}
				if (tableT != null) isIgnoreSeqNo = formatInfo.isIgnoreSeqNo(tableT);
				if(isIgnoreSeqNo){
					buff.deleteCharAt(buff.length() - 1);
				}
				else{
					buff.append("SEQ_NO");
				}
				fields = buff.toString();
				buff = null;

			}else{
				dDfields =  formatInfo.getFieldsForDDDTest(testName);
				if((dDfields == null) || (dDfields.length == 0))
					return false;
			}
			
			int sFieldsLength = dbInfo.dddFieldStartIndex + dDfields.length;
			String realFields = startFields + fields;
	
			String[] values = new String[sFieldsLength];
			values[0] = siteName;
			values[1] = targetHost;
			values[2] = portNo;
			values[3] = "-";
			values[4] = measureName;
			values[5] = info;
			values[6] = state;
			values[7] = msmtHost;
			values[8] = dbInfo.dbDate(msmtTime);
						
		int cnt = 0;
		boolean[] isDateCol = new boolean[sFieldsLength - dbInfo.dddFieldStartIndex];
		String[] strFormat = new String[isDateCol.length];
		for(int i = dbInfo.dddFieldStartIndex; i < sFieldsLength; i++)
		{
			if(dDfields[cnt].endsWith("Date") || dDfields[cnt].startsWith("Date") || dDfields[cnt].endsWith("DATE"))
			{
				isDateCol[cnt] = true;
				strFormat[cnt] = formatInfo.getDDDDateFormat(testName, dDfields[cnt]);
			}
			else
			{
				isDateCol[cnt] = false;
			}
			cnt++;
		}
		boolean anyInsert = false;
		int t = 0;
		int v = 0;
		int seqNo = 0;
		String vv = null;
		ArrayList vals_ = null;
		int value;
		
		// loop on vals
		
		for(int k = 0; k < valSize; k++)
		{
			vals_ = myTokenizer(((String)vals.get(k)), fieldSep, true);
			if(vals_ == null || vals_.size() == 0) continue;
			values[9] = "" + seqNo;
			t = 0;
			v = vals_.size();
			for(int j = dbInfo.dddFieldStartIndex; j < sFieldsLength; j++)
			{
				if(t < v)
				{
					if(isDateCol[t])
					{

						vv = convertFormat((String)vals_.get(t), strFormat[t]);
						values[j] = dbInfo.dbDate(vv);

					}
					else
					{
						values[j] = ((String)vals_.get(t)).trim();
					}
				}
				else
				{
					values[j] = "-5";
				}

				t++;
			}
			boolean insertIntoMb = false;
			doloop:
			while(true)
			{
				String[] overFlowValues_ = new String[sFieldsLength];
				for(int i = 0; i < overFlowValues_.length; i++)
					overFlowValues_[i] = null;
				boolean isStringTooLong = false;
				String tmpVal = null;
				int maxLen = maxDDlen;

				// values longer than maxDDlen are cut and continued in the next row with the next SEQ_NO
				for(int i = dbInfo.dddFieldStartIndex; i < sFieldsLength; i++)
				{
					tmpVal = values[i];
					if(tmpVal.length() > maxLen)
					{
						overFlowValues_[i] = tmpVal.substring((maxLen - 10));
						values[i] = tmpVal.substring(0, (maxLen - 10)) + "~#~";
						isStringTooLong = true;
					}
				}

				dbInfo.uploadDiagnosisInsertCount++;
				if (isDataInsertOtherTable)
					value = dbInfo.insertToOtherTable(testName, measureName, values, fields, tableT, aCon, false,isIgnoreSeqNo,msmtTime);
				else
					value = dbInfo.insertToDDDTable(testName, values, realFields, aCon, false);
				if(value == 0 || value == 2)
				{
					anyInsert = true;
					if(value == 2)
					{
						insertIntoMb = true;
						break doloop;
					}
				}
				if(isStringTooLong)
				{
					seqNo++;
					values[9] = "" + seqNo;
					for(int i = dbInfo.dddFieldStartIndex; i < sFieldsLength; i++)
					{
						if(overFlowValues_[i] != null)
						{
							tmpVal = new String(overFlowValues_[i]);
							values[i] = tmpVal;
						}
					}
				}else{
					break doloop;
				}
			}
			if(insertIntoMb)
				return anyInsert;
			seqNo++;
		}
		return anyInsert;
		} catch (Exception e) {
		e.printStackTrace();
		}
	return false;
	}
}
