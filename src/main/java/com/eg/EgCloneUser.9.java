package com.eg;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterUI;
import zenrero.reporter.ErBookletGroupInfoBean;
import zenrero.reporter.ErBookletReportInfoBean;
import zenrero.reporter.ErScheduleBookletBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Copies the settings, reports and booklets of an existing user to a new user.
 */
public class EgCloneUser
	{
	ResultSet rs = null;
	EgDbAdapterUI egDb;
	String str_conn = "";

	String currentUser = "";
	String newUser = "";
	ArrayList aListUserAttributes = new ArrayList();
	UpdateAndTransmitReporterInfo reporterInfo = new UpdateAndTransmitReporterInfo();
	
	/**
	 * Update the information in the Configuration file
	 *
	 * @return boolean specifies configuration file is updated
	 */
	private boolean addToCitrixDash()
		{
		boolean blnUpdate = false;
		IniFile objIni = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/" + "eg_citrixdashboard.ini");
		String isUserBased = objIni.getValue("DASHBOARD_SETTINGS","User_Based");
		// A missing or blank User_Based setting counts as true.
		if(isUserBased == null || isUserBased.trim().length() == 0)
		{
			isUserBased = "true";
		}
		ArrayList listDashBoardNames = null;
		if(isUserBased != null && isUserBased.equalsIgnoreCase("true"))
		{
			// The user's own dashboard list is tried first, and the global Dashboard_List is used
			// when it is absent or empty.
			listDashBoardNames = StringUtils.egTokenizer(objIni.getValue("User_Dashboard_List",currentUser+":Dashboard_Names"), ",", false, true, true);
		}
		if(listDashBoardNames == null || listDashBoardNames.size() == 0)
		{
			listDashBoardNames = StringUtils.egTokenizer(objIni.getValue("Dashboard_List","Dashboard_Names"), ",", false, true, true);
		}

		String dashboardName = "";
		for(int i=0; i<listDashBoardNames.size(); i++)
		{
		dashboardName = (String)listDashBoardNames.get(i);
		
		 String oldSectionName = currentUser+":"+dashboardName+":Mapping";
		 // Every key of "<currentUser>:<dashboard>:Mapping" is copied to the same dashboard
		 // section named after the first entry of aListUserAttributes.
		 String newSectionName = (String)aListUserAttributes.get(0)+":"+dashboardName+":Mapping";
		 Vector variableLists = new Vector();
		 variableLists  = objIni.getVariables(oldSectionName, true);
		 if ( variableLists != null )
			{
				for ( Iterator variblesitr = variableLists.iterator(); variblesitr.hasNext(); )
				{
					String key = (String)variblesitr.next();
					objIni.setValue(newSectionName,key ,objIni.getValue(oldSectionName,key));
				}
			}
		}
		// The file is saved and released even when no key was copied.
		objIni.saveFile();
		EgConfigFilesSync.releaseInstance(objIni);
		blnUpdate = true;
		return blnUpdate;
		}

	/**
	 * Copies the problem fixes recorded by the current user to the new user.
	 *
	 * @return result of the last feedback update
	 */
	private boolean addToFixTable()
		{
		UpdateAndTransmitTrendInfo UpdateTrend = new UpdateAndTransmitTrendInfo();
		boolean rowsAffected = false;
		ArrayList fixContent = new ArrayList();

		// Single quotes are doubled so the name stays inside the SQL literal, for example a'b
		// becomes a''b.
		String query = "select SITE_NAME,COMP_NAME,COMP_TYPE,INFO,TEST_NAME,MEASURE,MSMT_TIME,FIX_date,PROB_REASON,PROB_FIX,PROB_FIXED_BY from FIXTABLE where PROB_FIXED_BY = '" + String.valueOf(currentUser).replace("'", "''") + "'";

		try
			{
			egDb =EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();

			if(  str_conn != null && str_conn.equals("CONNECTED") )
				{
				rs = egDb.dbselect( query );

				if( rs != null )
					{
					while( rs.next() )
						{
						fixContent = new ArrayList();
						fixContent.add( rs.getString( "COMP_NAME" ) );
						fixContent.add( rs.getString( "COMP_TYPE" ) );
						fixContent.add( rs.getString( "SITE_NAME" ) );
						fixContent.add( rs.getString( "INFO" ) );
						fixContent.add( rs.getString( "TEST_NAME" ) );
						fixContent.add( rs.getString( "MEASURE" ) );
						String msmtTime = rs.getString( "MSMT_TIME" );
						String fixDate = rs.getString( "FIX_date" );
						// Timestamps lose everything after the last '.', so a value ending ":30.0"
						// is passed on ending ":30".
						if(msmtTime != null && msmtTime.lastIndexOf(".")>-1)
							msmtTime =  msmtTime.substring(0,msmtTime.lastIndexOf("."));
						if(fixDate !=  null && fixDate.lastIndexOf(".")>-1)
							fixDate = fixDate.substring(0,fixDate.lastIndexOf("."));
						fixContent.add( msmtTime );
						fixContent.add( fixDate );
						fixContent.add( rs.getString( "PROB_REASON" ) );
						fixContent.add( rs.getString( "PROB_FIX" ) );
						fixContent.add( (String)aListUserAttributes.get(0) );
						// Only the result of the last row is kept, and with no rows the method
						// returns false.
						rowsAffected = UpdateTrend.updateFeedback(fixContent, "JSP");
						}
					}
				}
			}
		catch ( SQLException sqlexception )
			{
			sqlexception.printStackTrace();
			}
		finally
			{
			// The connection is released whether the select succeeds or throws.
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
			}

		return rowsAffected;
		}

	/**
	 * Update the information in the Configuration file
	 *
	 * @return boolean specifies configuration file is updated
	 */
	private boolean addToUserReports()
		{
		String fileName = "eg_report.ini";
		String configFilePath =  EgInstallInfo.getInstallDir() +"/manager/config/";
		IniFile objIniFile = EgConfigFilesSync.getInstance(configFilePath +fileName);

		String sectionName = "USER_REPORTS";
		String oldVarName;
		String newVarName;
		String value;
		Vector keysLists = new Vector();
		keysLists  = objIniFile.getVariables(sectionName, true);
		if ( keysLists != null )
			{

			for ( Iterator keyItr = keysLists.iterator(); keyItr.hasNext(); )
				{
				String key = (String)keyItr.next();
				// The name is replaced by cutting currentUser's length off the end of the key.
				// With currentUser u1 and new name n1, "rep:u1" is copied as "rep:n1".
				if(key.indexOf(":"+currentUser) != -1)
					{
					oldVarName  = key.substring(0, key.length() - currentUser.length());
					newVarName  = oldVarName + (String)aListUserAttributes.get(0);
					value = objIniFile.getValue(sectionName,key);
					objIniFile.setValue(sectionName, newVarName, value);
					}
				}
			}
		objIniFile.saveFile();
		EgConfigFilesSync.releaseInstance(objIniFile);
		return true;
		}

	/**
	 * Update the information in the Configuration file
	 *
	 * @return boolean specifies configuration file is updated
	 */
	private boolean addToMaintenancePolicies()
		{
		String fileName = "eg_maintenance.ini";
		String configFilePath =  EgInstallInfo.getInstallDir() +"/manager/config/";
		IniFile objIniFile = EgConfigFilesSync.getInstance(configFilePath +fileName);

		String sectionName = "UNPLANNED_POLICIES";
		String oldVarName;
		String newVarName;
		String value;
		Vector keysLists = new Vector();
		keysLists  = objIniFile.getVariables(sectionName, true);
		if ( keysLists != null )
			{

			for ( Iterator keyItr = keysLists.iterator(); keyItr.hasNext(); )
				{
				String key = (String)keyItr.next();
				// Policy keys end in "|$|" plus the user, and matching keys are copied with the
				// new user's name in place of the current one.
				if(key.indexOf("|$|"+currentUser) != -1)
					{
					oldVarName  = key.substring(0, key.length() - currentUser.length());
					newVarName  = oldVarName + (String)aListUserAttributes.get(0);
					value = objIniFile.getValue(sectionName,key);
					objIniFile.setValue(sectionName, newVarName, value);
					}
				}
			keysLists.removeAllElements();
			}

		sectionName = "UNPLANNED_POLICY_MAPPING";

			keysLists  = objIniFile.getVariables(sectionName, true);
			if ( keysLists != null )
			{
				for ( Iterator keyItr = keysLists.iterator(); keyItr.hasNext(); )
				{
				String key = (String)keyItr.next();
				value = objIniFile.getValue(sectionName,key);
				// The value is a comma list of admins. Each entry ending in "|$|"+currentUser is
				// followed by a copy for the new user, so with u1 and n1 "p|$|u1,q|$|u2" becomes
				// "p|$|u1,p|$|n1,q|$|u2".
				StringTokenizer stkForContext = new StringTokenizer(value,",");
				String adminName = "";
				while(stkForContext.hasMoreTokens())
					{
					String copyadminNames = stkForContext.nextToken();
					adminName +=copyadminNames+",";
					if(copyadminNames.endsWith("|$|"+currentUser))
						{
						String compareName = copyadminNames.substring(0, copyadminNames.length() - currentUser.length());
						adminName +=compareName+(String)aListUserAttributes.get(0)+",";
						}

					}
				if(adminName.endsWith(","))
					adminName = adminName.substring(0,adminName.length()-1);
				// Only a non-empty list is written back.
				if(adminName.length() > 0)
				objIniFile.setValue(sectionName,key,adminName);
				}
			}



		objIniFile.saveFile();
		EgConfigFilesSync.releaseInstance(objIniFile);
		return true;
		}

	/**
	 * Copies the current user's booklets, their reports, report parameters
	 * and booklet schedules to the new user.
	 *
	 * @return result of the last insert
	 */
	private boolean addToBooklets()
		{
		String bookletId  = "";
		String user       = "";
		String bookletName = "";
		String reportOrder = "";
		String status      = "";
		String reportFormate = "";
		String createdDate = "";
		String date = "";
		String des = "";
		Object bookletGroupValList = null;
		Object bookletReportValList = null;
		Object hashValueList = null;

		String query = "";
			ArrayList reportIDs = new ArrayList();
		boolean rowsAffected = false;
		// RowList is a flat list holding 8 values per booklet in query order, and the loop below
		// steps through it by this count. For example, 3 booklets give 24 entries read at j = 0, 8
		// and 16.
		int rs_batch_num_col = 8;  // values stored per booklet
		ArrayList RowList = new ArrayList();


		query = "select BOOKLET_ID,USER_ID,BOOKLET_NAME,REPORT_ORDER,STATUS,REPORT_FORMATE,CREATED_DATE,DESCRIPTION from BOOKLET_GROUP_INFO where USER_ID = '" + String.valueOf(currentUser).replace("'", "''") + "'"; // query 1

		 ErBookletGroupInfoBean ErBookletGroupInfoBean_obj    = new ErBookletGroupInfoBean();
		 ErBookletReportInfoBean ErBookletReportInfoBean_obj  = new ErBookletReportInfoBean();

		try
			{
			egDb =EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();

			if(  str_conn != null && str_conn.equals("CONNECTED") )
				{
				rs = egDb.dbselect( query );

				if( rs != null )	//1st if
					{
					while( rs.next() )	//1st while
						{

						bookletId  = rs.getString("BOOKLET_ID");
						user   = (String)aListUserAttributes.get(0);
						bookletName  = rs.getString("BOOKLET_NAME");
						reportOrder   = rs.getString("REPORT_ORDER");
						status   = "NotGen";
						reportFormate   = rs.getString("REPORT_FORMATE");
						createdDate = rs.getString("CREATED_DATE");
						des = rs.getString("DESCRIPTION");

						// All booklet rows are collected before any insert or further select runs
						// on egDb, so the copying below never works against the open booklet
						// result set.
						RowList.add(bookletId);
						RowList.add(user);
						RowList.add(bookletName);
						RowList.add(reportOrder);
						RowList.add(status);
						RowList.add(reportFormate);
						RowList.add(createdDate);
						RowList.add(des);



						}	//1st while end
					}


							for (int j = 0 ; j < RowList.size() ;  j=j+rs_batch_num_col)	//1st for
							{

								bookletId  = (String)RowList.get(j);
								user   = (String)RowList.get(j+1);
								bookletName  = (String)RowList.get(j+2);
								reportOrder   = (String)RowList.get(j+3);
								status   = (String)RowList.get(j+4);
								reportFormate   = (String)RowList.get(j+5);
								createdDate = (String)RowList.get(j+6);
								des = (String)RowList.get(j+7);

								// The fraction after the last '.' is dropped, so a value ending
								// ":30.0" ends ":30".
								if((createdDate != null) && (createdDate.lastIndexOf(".") > -1))
								{
									createdDate = createdDate.substring(0,createdDate.lastIndexOf("."));
								}
								String date1 = "";
								String time="";

								// Characters 0 to 9 hold the yyyy-MM-dd date, which is reformatted
								// to dd-MM-yyyy. The part from index 10 keeps the leading space
								// and the time.
								if(createdDate.length() > 0)
								{
									 date1=createdDate.substring(0,10);
									 time = createdDate.substring(10,createdDate.length());
								}

									date  = DateUtil.changeDateFormat(date1,"yyyy-MM-dd","dd-MM-yyyy");
						

									createdDate = date + time;

								String maxBookletId = ErBookletGroupInfoBean_obj.getMaxRowIDoFBookletGroupInfo();

								// REPORT_ORDER is a comma list of report ids. The first id creates
								// the booklet row, and every later id is appended to that
								// booklet's report order.
								StringTokenizer order =new StringTokenizer(reportOrder,",");
							
								String id = "";
								boolean firstTimeFlag = true;
								while(order.hasMoreTokens())
								{
									id = order.nextToken();
									
									// A fresh report id is taken for every token before its row is
									// inserted, so each copied report gets its own new id.
									String maxReportId = ErBookletReportInfoBean_obj.getMaxRowIDoFBookletReportInfo();

									if(firstTimeFlag)
									{
										firstTimeFlag = false;

										rowsAffected = reporterInfo.insertBookletInfo(maxBookletId, user, bookletName, maxReportId,status,reportFormate,createdDate,des,"BookletInfo");
									}
									else
									{
										reporterInfo.updateReportOrder(maxBookletId, maxReportId, "BookletInfo");
									}

								String query1 = "select REPORT_ID,BOOKLET_ID,REPORT_NAME from booklet_report_info where REPORT_ID = '" + id.replace("'", "''") + "'";

								ResultSet rs1 = null;
								rs1 = egDb.dbselect( query1 );
								String maxBookletRepId = "";
									
								if(rs1 != null)
								{
									while(rs1.next())
									{
										maxBookletRepId   = rs1.getString("REPORT_ID");
										String	bookletid   = maxBookletId;
										String reportName = rs1.getString("REPORT_NAME");
										// reportIDs holds pairs of (old report id, new report id),
										// so the parameter loop steps by 2 and reads the new id at
										// j+1.
										reportIDs.add(maxBookletRepId);
										reportIDs.add(maxReportId);

										rowsAffected = reporterInfo.insertReportInfo(maxReportId,bookletid,reportName,"BookletInfo");
										
									
										// RowList.get(j) is the booklet id read from the database.
										// The PDF is copied from binder/<that id>/<old report
										// id>.pdf to binder/<new booklet id>/<new report id>.pdf.
										writeBookLetPDFFile((String)RowList.get(j),bookletid,id,maxReportId);
										
									}
								}
								
								}
								
						}	//1st for end
						for(int j=0;j<reportIDs.size();j=j+2)
						{
							HashMap hashContents = new HashMap();
							ArrayList erTestValueList = new ArrayList();
							ArrayList ecTestValueList = new ArrayList();

							ArrayList erCompValueList = new ArrayList();
							ArrayList ecCompValueList = new ArrayList();
							
							String reportId = (String)reportIDs.get(j);
							String query12 = "select REPORT_ID,PARAMETER_NAME,PARAMETER_VALUE from BOOKLET_REPORT_PARAMETER_INFO where REPORT_ID = '" + String.valueOf(reportId).replace("'", "''") + "'";
							ResultSet rs12 = null;
							rs12 = egDb.dbselect( query12 );
							if(rs12 != null)
								{
									while(rs12.next())
									{
										
										String repID = rs12.getString("REPORT_ID");
										String paraName = rs12.getString("PARAMETER_NAME");
										String paraValue = rs12.getString("PARAMETER_VALUE");
										// A null value becomes "" so the comparisons and array
										// building below always work on a string.
										if(paraValue == null)
										{
											paraValue  = "";
										}
										if(paraName.equals("er_test"))
										{
											erTestValueList.add(paraValue);
										}
										if(paraName.equals("ec_test"))
										{
											ecTestValueList.add(paraValue);
										}
										if(paraName.equals("er_component"))
										{
											erCompValueList.add(paraValue);
										}

										if(paraName.equals("ec_component"))
										{
										ecCompValueList.add(paraValue);
										}


										// Any parameter value equal to the current user, ignoring
										// case, is rewritten to the first entry of
										// aListUserAttributes.
										if(paraValue.equalsIgnoreCase(currentUser))
										{
											paraValue = (String)aListUserAttributes.get(0);
										}

											// A repeated parameter name grows into an array. For
											// rows a, b and c the entry becomes "a", then
											// {"a","b"}, then {"a","b","c"}.
											if(hashContents.get(paraName) != null)
											{
											
												if(hashContents.get(paraName) instanceof String[])
												{
													String[] strArr = (String[])(String[])hashContents.get(paraName);
													String Arr[] = null;
													 int size =strArr.length+1;

													 Arr = new String[size];

													for (int i=0;i<strArr.length;i++)
													{
														Arr[i] = strArr[i];
													}
													Arr[size-1] = paraValue;


													hashValueList = (Object)Arr;
													hashContents.put(paraName,hashValueList);

												}
												else
												{
													String[] strArr1 = {(String)hashContents.get(paraName),paraValue};
													hashValueList = (Object)strArr1;
													hashContents.put(paraName,hashValueList);
												}


											}
											else
											{
												hashContents.put(paraName,paraValue);
											}


												// These four keys are rebuilt from their own lists
												// on every row, so they always end up as String[],
												// even with one value. Because the lists are filled
												// before the substitution above, they hold the
												// values as read.
												if(erTestValueList != null && erTestValueList.size()>0)
												{
													String[] erTestTypes = new String[erTestValueList.size()];
													for (int i =0 ;i< erTestValueList.size();i++)
													{
													erTestTypes[i] = (String)erTestValueList.get(i);
													hashContents.put("er_test",erTestTypes);
													}
												}


												if(ecTestValueList != null && ecTestValueList.size()>0)
												{
												String[] ecTestTypes = new String[ecTestValueList.size()];
													for (int i =0 ;i< ecTestValueList.size();i++)
													{
													ecTestTypes[i] = (String)ecTestValueList.get(i);
													hashContents.put("ec_test",ecTestTypes);
													}
												}



											if(erCompValueList != null && erCompValueList.size()>0)
											{
												String[] erCompTypes = new String[erCompValueList.size()];
													for (int i =0 ;i< erCompValueList.size();i++)
													{
													erCompTypes[i] = (String)erCompValueList.get(i);
													hashContents.put("er_component",erCompTypes);
													}
											}


												if(ecCompValueList != null && ecCompValueList.size()>0)
												{
													String[] ecCompTypes = new String[ecCompValueList.size()];
													for (int i =0 ;i< ecCompValueList.size();i++)
													{
													ecCompTypes[i] = (String)ecCompValueList.get(i);
													hashContents.put("ec_component",ecCompTypes);
													}
												}





										
								}//While


									// All parameters gathered for the old report are stored under
									// its new report id.
									String paraSplitValue = (String)reportIDs.get(j+1);
									

									rowsAffected = reporterInfo.insertParameterDetails(paraSplitValue,hashContents,"BookletInfo");

								}
						} 

		// Schedules are copied inside the same try on the same connection, so a SQLException here
		// also skips the return of any later result.
		String query0 = "select SCHEDULE_BOOKLET_ID,USER_ID,SCHEDULE_BOOKLET_NAME,MAIL_FREQUENCY,MAIL_ID,CREATED_DATE,IS_ANYTIME_SCHEDULE,NEED_TO_MERGE from schedule_booklet_info where USER_ID = '" + String.valueOf(currentUser).replace("'", "''") + "'";
		ResultSet rs0 = null;
		rs0 = egDb.dbselect( query0 );
		if(	rs0 != null )
		{
			String scheduleBookletId="";
			String scheduleUserId="";
			String scheduleBookletName="";
			String mailFrequency="" ;
			String mailId="";
			String needToMerge="";
			String isAnyTimeSchedule="";
			Date startDate=new Date();
		ErScheduleBookletBean erScheduleBookletBean=new ErScheduleBookletBean();


			while(rs0.next())
			{

			scheduleBookletId  = rs0.getString("SCHEDULE_BOOKLET_ID");
			scheduleUserId  = (String)aListUserAttributes.get(0);
			scheduleBookletName= rs0.getString("SCHEDULE_BOOKLET_NAME");
			mailFrequency = rs0.getString("MAIL_FREQUENCY");
			mailId = rs0.getString("MAIL_ID");
			createdDate   = rs0.getString("CREATED_DATE");
			if(createdDate!=null && createdDate.lastIndexOf(".")>-1)
			{
			createdDate=createdDate.substring(0,createdDate.lastIndexOf("."));
			}



			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			// If parsing fails, startDate keeps its earlier value: the creation time for the first
			// row, otherwise the previous row's date.
			try
			{
				startDate=formatter.parse(createdDate);

			}
			catch (Exception e)
			{
			}

				isAnyTimeSchedule = rs0.getString("IS_ANYTIME_SCHEDULE");
			needToMerge = rs0.getString("NEED_TO_MERGE");

			 // Each schedule gets a new id from the current maximum, and its user becomes the
			 // first entry of aListUserAttributes.
			 erScheduleBookletBean.insertScheduleInfo(erScheduleBookletBean.getMaxRowIDOFScheduleBookletInfo(),scheduleUserId,scheduleBookletName,mailFrequency,mailId,startDate,isAnyTimeSchedule,needToMerge);


				}
				}
				}
			}
					
		catch ( SQLException sqlexception )
			{
			sqlexception.printStackTrace();
			}
		finally
			{
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
			}

		
		return rowsAffected;
	}

	/**
	 * Update the information in the Configuration file
	 *
	 * @return boolean specifies configuration file is updated
	 */
	private boolean addToRemoteControl()
		{
		String fileName = "eg_usercommands.ini";
		String configFilePath =  EgInstallInfo.getInstallDir() +"/manager/config/";
		IniFile objIniFile = EgConfigFilesSync.getInstance(configFilePath +fileName,true);

		String sectionName = "ALLOWED_COMMANDS";
		Vector contextUsers = objIniFile.getVariables(sectionName, true);
		if ( contextUsers != null ) {
			String oldUser = currentUser;
			// When the current user has no entry of its own, oldUser becomes the last organisation
			// whose shared-role co-users include that user.
			boolean firtsLevelUser = !contextUsers.contains(oldUser);
			if(firtsLevelUser) {
				EgUuidInfo egUuidInfo = new EgUuidInfo();
				List orgNames = egUuidInfo.getOrgNames(oldUser);
				int size = orgNames != null ? orgNames.size() : 0;
				for(int i=0; i<size; i++) {
					String orgName = orgNames.get(i).toString();
					ArrayList coUsersList = egUuidInfo.getSharedRoleCoUsersList(orgName);
					if(coUsersList != null && coUsersList.contains(oldUser)) {
						oldUser = orgName;
					}
				}
			}
			if(contextUsers.contains(oldUser)) {
				String users = objIniFile.getValue(sectionName,oldUser);
				if(users != null) {
					users = users.trim();
					// The list is copied, under newUser, only when the current user has an entry
					// of its own and it is not blank.
					if(users.length() > 0 && firtsLevelUser == false) {
						objIniFile.setValue(sectionName, this.newUser, users);
						objIniFile.saveFile();
					}
				}
			}
		}
		EgConfigFilesSync.releaseInstance(objIniFile);
		return true;
		}

	private boolean writeBookLetPDFFile(String groupId, String newGroupId, String reportId, String newReportId)
		{
		String binderDirectory = EgInstallInfo.getInstallDir() + "/manager/binder";
		File directory = new File(binderDirectory + "/" + newGroupId);
		// The new booklet directory is created even when there is no source PDF to copy.
		if(!directory.exists())
		{
			directory.mkdirs();
		}
		File file = new File(binderDirectory + "/" +  groupId + "/" + reportId + ".pdf");
		// A missing source PDF is skipped, and the method returns true in every case.
		if(file.exists())
			{
			FileInputStream inputStream = null;
			FileOutputStream outputStream = null;
			try {
				File dest = new File(binderDirectory + "/" + newGroupId + "/" + newReportId + ".pdf");
				inputStream = new FileInputStream(file);
				outputStream = new FileOutputStream(dest);
				
				// Copy the report PDF into the new booklet's directory
				byte[] buffer = new byte[1024];
				int noOfBytes = 0;
				
				// read bytes from input stream and write to output stream
				while ((noOfBytes = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, noOfBytes);
				}
			
				inputStream.close();
				outputStream.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			}
		return true;
		}
		
	/**
	 * Reads the existing user, the new user name and password from the
	 * console and clones the existing user.
	 */
	public static void main( String[] args )
		{
		String newUser = "";
		String newPassword = "";
		String existingUser = "";
		
		ArrayList userNames = new ArrayList();
		try{
		BufferedReader bufferRead = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("Please enter the existing user:::");
		existingUser = bufferRead.readLine();
		bufferRead = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("Please enter the Username:::");
		newUser = bufferRead.readLine();
		bufferRead = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("Please enter the Password:::");
		newPassword = bufferRead.readLine();
		bufferRead.close();
		}
		catch(IOException io){
			io.printStackTrace();
		}
		EgCloneUser egCloneTemplate = new EgCloneUser(existingUser,newUser,newPassword);
		egCloneTemplate.setAttributes(new ArrayList(), userNames);

		ArrayList ab = egCloneTemplate.getAttributes();
		ArrayList rb = egCloneTemplate.cloneUser();
		}

	}
