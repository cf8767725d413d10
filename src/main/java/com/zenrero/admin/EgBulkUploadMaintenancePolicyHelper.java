package com.zenrero.admin;

import com.eg.EgDateInfo;
import com.eg.EgDiscInfo;
import com.eg.EgInstallInfo;
import com.eg.EgLogWriter;
import com.eg.EgRoleInfo;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONObject;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class EgBulkUploadMaintenancePolicyHelper {
	
	
	IniFile maintenanceINIObj = null;
	List mpColumnNames = null;
	
	EgDiscInfo discInfo = null;
	Hashtable mpColumnMap = new Hashtable();
	Hashtable fieldColumnMap = new Hashtable();
	EgLogWriter bulkUploadMaintenancePolicyLogger = null;
	String maxMaintenanceUploadFiles = "10"; // by default limit is 10
	public String validationErrorMsg = ""; 
	/**
	 * SimpleDateFormat is not thread-safe, so these instances, and the helper holding them, must
	 * not be shared between threads.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	SimpleDateFormat sdfDateTime = new SimpleDateFormat("MM/dd/yyyy HH:mm");
	Date currentDateObj = new Date();
	Date currentMgrDateTime = new Date();
	String logFileName = "";
	public int maxUploadFileSize = 1;
	
	/**
	 * Reads the column mapping and the bulk upload settings from eg_maintenance.ini and starts the
	 * upload log. Every setting falls back to a default when absent.
	 */
	public EgBulkUploadMaintenancePolicyHelper() {
		discInfo = new EgDiscInfo("manager");
		maintenanceINIObj = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_maintenance.ini" );
		// Each variable of the mapping section is a field name such as HOST, and its value is the
		// header text expected in the sheet.
		Vector vec = maintenanceINIObj.getVariables("MAINTENANCE_POLICY_UPLOAD_FILE_COLUMN_MAPPING",true);
		if(vec != null && !vec.isEmpty())
		{
			mpColumnNames = new ArrayList();
			String columnName = "";
			String mpColName = "";
			for(Iterator itr = vec.iterator(); itr.hasNext();)
			{
				mpColName = (String)(itr.next());
				columnName = maintenanceINIObj.getValue("MAINTENANCE_POLICY_UPLOAD_FILE_COLUMN_MAPPING",mpColName );
				mpColumnNames.add(columnName);
				// mpColumnMap maps header text to field name and fieldColumnMap does the reverse.
				// mpColumnNames keeps the header texts in the order the ini returns them, which
				// becomes the order of the rebuilt header list.
				mpColumnMap.put(columnName, mpColName);
				fieldColumnMap.put(mpColName, columnName);
			}
		}
		
		String logMaxSize = maintenanceINIObj.getValue("BULK_MAINTENANCE_POLICY_SETTINGS", "logMaxSize");
		String logMaxFiles = maintenanceINIObj.getValue("BULK_MAINTENANCE_POLICY_SETTINGS", "logMaxFiles");
		logFileName = maintenanceINIObj.getValue("BULK_MAINTENANCE_POLICY_SETTINGS", "logFileName");
		if(StringUtils.isNull(logMaxSize))
		{
			logMaxSize = "2";
		}
		if(StringUtils.isNull(logMaxFiles))
		{
			logMaxFiles = "5";
		}
		if(StringUtils.isNull(logFileName))
		{
			logFileName = "BulkUploadMaintenancePolicy_log";
		}
		
		bulkUploadMaintenancePolicyLogger = new EgLogWriter();
		bulkUploadMaintenancePolicyLogger.logEnabled = true;
			bulkUploadMaintenancePolicyLogger.isAppendLog = true;
		bulkUploadMaintenancePolicyLogger.logMaxSize = logMaxSize;
		bulkUploadMaintenancePolicyLogger.logMaxFiles = logMaxFiles;
		bulkUploadMaintenancePolicyLogger.logFileName = logFileName;
		bulkUploadMaintenancePolicyLogger.initLog();
		
		// Kept as text and parsed only in checkRollFile.
		maxMaintenanceUploadFiles = maintenanceINIObj.getValue("BULK_MAINTENANCE_POLICY_SETTINGS", "maxMaintenanceUploadFiles");
		if(StringUtils.isNull(maxMaintenanceUploadFiles))
		{
			maxMaintenanceUploadFiles = "10";
		}
		
		String fileSize = maintenanceINIObj.getValue("BULK_MAINTENANCE_POLICY_SETTINGS", "maxUploadFileSize");
		if(!StringUtils.isNull(fileSize))
		{
			// An unparseable size falls back to 1, the same as an absent one.
			try {
				maxUploadFileSize = Integer.parseInt(fileSize);
			} catch (Throwable e) {
				maxUploadFileSize = 1;
			}
		}
		
		
	}
	
	/**
	 * Reads the uploaded xls/xlsx file and groups the monitored hosts by their maintenance window.
	 */
	public Hashtable prepareMaintenancePolicyDetails(String fileName, String maintenancePolicyName)
	{
		Hashtable returnMap = new Hashtable();
		Hashtable maintenancePoliciesHash = new Hashtable();
		ArrayList hostsWithServerDetails = new ArrayList();
		
		ArrayList headerRow = new ArrayList();
		HashMap headerRowNumMap = new HashMap();
		
		boolean missingField = false;
		String missingFields = "";
		
		
		Hashtable ipNickNameMap = discInfo.getIpNickMap();
		Hashtable upperCaseNickNameKeyMap = new Hashtable();
		StringBuffer skippedServersBuffer = new StringBuffer();
		try
		{
			// Upper-case keys let sheet hosts match in any letter case. When two keys differ only
			// in case, whichever the iteration meets last wins. Empty keys are left out.
			if(ipNickNameMap != null && !ipNickNameMap.isEmpty())
			{
				for(Iterator itr = ipNickNameMap.entrySet().iterator(); itr.hasNext();)
				{
					Map.Entry entry  = (Map.Entry) itr.next();
					if(entry != null)
					{
						String nickNameKey = (String)entry.getKey();
						String hostValue = (String)entry.getValue();
						if(nickNameKey != null && !nickNameKey.equals(""))
						{
							upperCaseNickNameKeyMap.put(nickNameKey.toUpperCase(), hostValue);
						}
					}
				}
			}
			
			String propertiesFileName = "eg_ui.ini";
			IniFile propFileObj = null;
			String configdir = EgInstallInfo.getInstallDir() + "/manager/config/";
			propFileObj = new IniFile(configdir + propertiesFileName);
			String selectedDateFormat = propFileObj.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
			boolean emptyFile = false;
			EgDateInfo egDateInfo = new EgDateInfo();
			Date currentUTCTime = new Date(egDateInfo.egetUTCDate());
			Calendar cal = Calendar.getInstance();
			// setTime comes first so that the fields read below are computed for the real time
			// zone. They are then parsed back with sdfDateTime, the same format used for the sheet
			// times, so both sides compare as wall-clock values in the JVM default zone.
			cal.setTime(currentUTCTime);
			cal.setTimeZone(EgDateInfo.getRealTimeZone());
			
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DATE);
			int year = cal.get(Calendar.YEAR);
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);
			int second = cal.get(Calendar.SECOND);
			// Calendar.MONTH is zero-based.
			month = month + 1;
			String dateString = month + "/" + day + "/" + year;
			String timeString = hour + ":" + minute + ":" + second;
			// The HH:mm pattern drops the seconds. currentDateObj below uses MM/dd/yyyy, and parse
			// stops after the date, so it holds midnight of the current day.
			currentMgrDateTime = sdfDateTime.parse(dateString + " " + timeString);
			currentDateObj = sdf.parse(dateString + " " + timeString);
			
			DataFormatter formatter = new DataFormatter();
			
			// The reader is chosen by suffix. Any other name reads nothing and ends with the
			// generic failure message below.
			if( !StringUtils.isNull(fileName)){
				
				if(fileName.endsWith("xls"))
				{
					FileInputStream inputStream = new FileInputStream(fileName);
					POIFSFileSystem fileSystemObj = new POIFSFileSystem(inputStream);
					HSSFWorkbook workbookObj = new HSSFWorkbook(fileSystemObj);
					// Only the first sheet is read, and its first row must be the header.
					HSSFSheet sheet = workbookObj.getSheetAt(0);
					int rownum = 0;
					for (Iterator rows = sheet.rowIterator(); rows.hasNext();) {
						rownum++;
						HSSFRow row = (HSSFRow)rows.next();
						Iterator cells = row.cellIterator();
						boolean skipServer = false;
						boolean validDate = false;
						if(rownum == 1)
						{
							for(int cn=0; cn<(int)row.getLastCellNum(); cn++)
							{
								String headerCellData = "";
								
								if(row.getCell(cn) != null)
								{
									headerCellData = formatter.formatCellValue(row.getCell(cn));
								}
								
								headerRow.add(headerCellData);
								// When two header cells have the same text the later column wins.
								// This map is what leads a configured column back to its position
								// in the sheet.
								headerRowNumMap.put(headerCellData, new Integer(cn));
							}
							
							if(mpColumnNames != null && !mpColumnNames.isEmpty())
							{
								// The header list is rebuilt in the order of the configured
								// columns, keeping only those found in the sheet. The match on the
								// header text is exact and case-sensitive. Every missing column
								// other than the end date is collected in missingFields and stops
								// the reading of the sheet.
								ArrayList tmpHeaderRow = new ArrayList();
								String modifiedFieldName = "";
								for(Iterator fieldItr = mpColumnNames.iterator(); fieldItr.hasNext();)
								{
									String fieldName = (String)fieldItr.next();
									if(headerRow != null && !headerRow.contains(fieldName))
									{
										if(fieldName != null && fieldName.equalsIgnoreCase("END_DATE"))
										{
											// A missing end-date column is replaced by the
											// start-date column. mpColumnMap maps that header back
											// to START_DATE, so the rows carry no END_DATE value
											// and every window is treated as a single day.
											modifiedFieldName = (String)fieldColumnMap.get("START_DATE");
											tmpHeaderRow.add(modifiedFieldName);
											continue;
										}
										missingField = true;
										missingFields += ","+fieldName;
										continue;
									}
									tmpHeaderRow.add(fieldName);
								}
								headerRow = tmpHeaderRow;
							}
							
							if(missingField)
							{
								break;
							}
							
							continue;
						}
						if(rownum > 1)
						{
							Hashtable row_Obj = new Hashtable();
							// A data row with more cells than header entries is read by header
							// entries. Otherwise it is read by its own cells, which never run past
							// the header list. getLastCellNum is -1 for a row without cells, which
							// then adds nothing.
							if(headerRow.size() < row.getLastCellNum())
							{
								for(int k=0; k<headerRow.size(); k++)
								{
									String headerName = headerRow.get(k).toString();
									int index = k;
									// index is the sheet column of this header, falling back to
									// position k when the header text is not in the header row.
									if(headerRowNumMap != null)
									{
										Integer origIndex = (Integer) headerRowNumMap.get(headerName);
										if(origIndex != null)
										{
											index = origIndex.intValue();
										}
									}
									String field = "";
									if(mpColumnMap != null)
									{
										// field is the configured name such as HOST or START_DATE.
										// A header without a mapping keeps its own text as the
										// key.
										field = (String)mpColumnMap.get(headerName);
									}
									if(StringUtils.isNull(field))
									{
										field = headerName;
									}
									
									String fd = "";
									
									if(row.getCell(index) != null)
									{
										// Numeric date cells are written as MM/dd/yyyy. Text
										// cells, and numeric cells that cannot be read as dates,
										// are taken as displayed and must then pass isValidDate.
										if( field != null &&  (field.equalsIgnoreCase("START_DATE")||field.equalsIgnoreCase("END_DATE")) && row.getCell(index).getCellType() == CellType.NUMERIC)
										{
											Date dateValue = null;
											try
											{
												dateValue = row.getCell(index).getDateCellValue();
												fd = sdf.format(dateValue);
											}
											catch (Throwable e) {
												fd = formatter.formatCellValue(row.getCell(index));
											}
										}
										else
										{
											fd = formatter.formatCellValue(row.getCell(index));
										}
									}
									
									// The first date that fails isValidDate drops the whole row.
									// It is logged only when the host column is present in the
									// header row.
									if( field != null && (field.equalsIgnoreCase("START_DATE")||field.equalsIgnoreCase("END_DATE")))
									{
										validDate = isValidDate(fd);
										if(!validDate)
										{
											String hostColumnName = (String)fieldColumnMap.get("HOST");
											int hostColIndex = 0;
											Integer hostColIndexInt = (Integer)headerRowNumMap.get(hostColumnName);
											String host = "";
											if(hostColIndexInt != null)
											{
												hostColIndex = hostColIndexInt.intValue();
												host = formatter.formatCellValue(row.getCell(hostColIndex));
												bulkUploadMaintenancePolicyLogger.log("INFO : "+fd+" is invalid "+field+" Date format for the '"+host + "' host. Hence this host is skipped.");
											}
											skipServer = true;
											break;
										}
									}
									
									String deviceName = "";
									if( field != null &&  field.equalsIgnoreCase("HOST") )
									{
										deviceName = fd;
										if(deviceName != null)
										{
											deviceName = deviceName.toUpperCase();
										}
										// The host is matched case-insensitively against the known
										// nick names, and the mapped value, not the typed text, is
										// stored. An unknown host drops the row and is reported in
										// the skipped-servers log line.
										deviceName = (String)upperCaseNickNameKeyMap.get(deviceName);
										if(StringUtils.isNull(deviceName))
										{
											skippedServersBuffer.append(","+fd);
											skipServer = true;
											break;
										}
										row_Obj.put(field, deviceName);
									}
									else
									{
										row_Obj.put(field, fd);
									}
								}
								// validDate holds the result of the last date column read, and a
								// failing date breaks out, so true means every date column was
								// read and passed.
								if(!skipServer && validDate)
								{
									if(row_Obj != null && !row_Obj.isEmpty())
									{
										hostsWithServerDetails.add(row_Obj);
									}
								}
							}
							else
							{
								for(int k=0; k<row.getLastCellNum(); k++)
								{
									String headerName = headerRow.get(k).toString();
									int index = k;
									if(headerRowNumMap != null)
									{
										Integer origIndex = (Integer) headerRowNumMap.get(headerName);
										if(origIndex != null)
										{
											index = origIndex.intValue();
										}
									}
									String field = "";
									if(mpColumnMap != null)
									{
										field = (String)mpColumnMap.get(headerName);
									}
									if(StringUtils.isNull(field))
									{
										field = headerName;
									}
									
									String fd = "";
									
									if(row.getCell(index) != null)
									{
										if( field != null &&  (field.equalsIgnoreCase("START_DATE")||field.equalsIgnoreCase("END_DATE")) && row.getCell(index).getCellType() == CellType.NUMERIC)
										{
											Date dateValue = null;
											try
											{
												dateValue = row.getCell(index).getDateCellValue();
												fd = sdf.format(dateValue);
											}
											catch (Throwable e) {
												fd = formatter.formatCellValue(row.getCell(index));
											}
										}
										else
										{
											fd = formatter.formatCellValue(row.getCell(index));
										}
									}
									
									if( field != null && (field.equalsIgnoreCase("START_DATE")||field.equalsIgnoreCase("END_DATE")))
									{
										validDate = isValidDate(fd);
										if(!validDate)
										{
											String hostColumnName = (String)fieldColumnMap.get("HOST");
											int hostColIndex = 0;
											Integer hostColIndexInt = (Integer)headerRowNumMap.get(hostColumnName);
											String host = "";
											if(hostColIndexInt != null)
											{
												hostColIndex = hostColIndexInt.intValue();
												host = formatter.formatCellValue(row.getCell(hostColIndex));
												bulkUploadMaintenancePolicyLogger.log("INFO : "+fd+" is invalid "+field+" Date format for the '"+host + "' host. Hence this host is skipped.");
											}
											skipServer = true;
											break;
										}
									}
									String deviceName = "";
									if( field != null &&  field.equalsIgnoreCase("HOST") )
									{
										deviceName = fd;
										if(deviceName != null)
										{
											deviceName = deviceName.toUpperCase();
										}
										deviceName = (String)upperCaseNickNameKeyMap.get(deviceName);
										if(StringUtils.isNull(deviceName))
										{
											skipServer = true;
											skippedServersBuffer.append(","+fd);
											break;
										}
										row_Obj.put(field, deviceName);
									}
									else
									{
										row_Obj.put(field, fd);
									}
								}
								
								// Unlike the branch above, a row is kept here even when it holds
								// no date column.
								if(!skipServer)
								{
									if(row_Obj != null && !row_Obj.isEmpty())
									{
										hostsWithServerDetails.add(row_Obj);
									}
								}
							}
						}
					}
					// rownum stays 0 only when the sheet has no rows at all.
					if(rownum == 0)
					{
						emptyFile = true;
					}
				}
				else if(fileName.endsWith("xlsx"))
				{
					FileInputStream inputStream = new FileInputStream(fileName);
				    // Finds the workbook instance for XLSX file
					XSSFWorkbook myWorkBook = new XSSFWorkbook (inputStream);
				 
				    // Return first sheet from the XLSX workbook
				    XSSFSheet mySheet = myWorkBook.getSheetAt(0);

				    // Get iterator to all the rows in current sheet
				    Iterator rowIterator = mySheet.rowIterator();
				 
				    // Traversing over each row of XLSX file
				    int rownum = 0;
				    while (rowIterator.hasNext()) {
				        rownum++;
				        XSSFRow row = (XSSFRow)rowIterator.next();
				        boolean skipServer = false;
				        boolean validDate = false;
				
				        Iterator cellIterator = row.cellIterator();
				        
				        if(rownum == 1)
				        {
				        	for(int cn=0; cn<(int)row.getLastCellNum(); cn++) 
				        	{
				        		String headerCellData = "";
				        		if(row.getCell(cn) != null)
				        		{
				        			headerCellData = formatter.formatCellValue(row.getCell(cn));
				        		}
				        		headerRow.add(headerCellData);
				        		headerRowNumMap.put(headerCellData, new Integer(cn));
				        	}
				        	
				        	if(mpColumnNames != null && !mpColumnNames.isEmpty())
				        	{
				        		ArrayList tmpHeaderRow = new ArrayList();
				        		String modifiedFieldName = "";
				        		for(Iterator fieldItr = mpColumnNames.iterator(); fieldItr.hasNext();)
				        		{
				        			String fieldName = (String)fieldItr.next();
				        			if(headerRow != null && !headerRow.contains(fieldName))
				        			{
				        				if(fieldName != null && fieldName.equalsIgnoreCase("END_DATE"))
				        				{
				        					modifiedFieldName = (String)fieldColumnMap.get("START_DATE");
				        					tmpHeaderRow.add(modifiedFieldName);
				        					continue;
				        				}
				        				missingField = true;
				        				missingFields += ","+fieldName;
				        				continue;
				        			}
				        			tmpHeaderRow.add(fieldName);
				        		}
				        		headerRow = tmpHeaderRow;
				        	}
				        	
				        	if(missingField)
		    				{
		    					break;
		    				}
				        	
				        	continue;
				        }
				        
				        if(rownum > 1)
				        {
				        	Hashtable rowInfoJSONObj = new Hashtable();
				        	if(headerRow.size() < row.getLastCellNum())
				        	{
				        		for(int k=0; k<headerRow.size(); k++)
				        		{
				        			String headerName = headerRow.get(k).toString();
				        			int index = k;
				        			if(headerRowNumMap != null)
				        			{
				        				Integer origIndex = (Integer) headerRowNumMap.get(headerName);
				        				if(origIndex != null)
				        				{
				        					index = origIndex.intValue();
				        				}
				        			}
				        			String field = "";
				        			if(mpColumnMap != null)
				        			{
				        				field = (String)mpColumnMap.get(headerName);
				        			}
				        			if(StringUtils.isNull(field))
				        			{
				        				field = headerName;
				        			}
				        			
				        			String fd = "";
				        			
					        		if(row.getCell(index) != null)
					        		{
					        			if( field != null &&  (field.equalsIgnoreCase("START_DATE")||field.equalsIgnoreCase("END_DATE")) && row.getCell(index).getCellType() == CellType.NUMERIC)
					        			{
					        				Date dateValue = null;
					        				try
					        				{
					    						dateValue = row.getCell(index).getDateCellValue();
					    						fd = sdf.format(dateValue);
					        				}
					        				catch (Throwable e) {
					        					fd = formatter.formatCellValue(row.getCell(index));
					        				}
					        			}
					        			else
					        			{
					        				fd = formatter.formatCellValue(row.getCell(index));
					        			}
					        		}
					        		
					        		if( field != null && (field.equalsIgnoreCase("START_DATE")||field.equalsIgnoreCase("END_DATE")))
						        	{
					        			validDate = isValidDate(fd);
						        		if(!validDate)
						        		{
						        			String hostColumnName = (String)fieldColumnMap.get("HOST");
						        			int hostColIndex = 0;
						        			Integer hostColIndexInt = (Integer)headerRowNumMap.get(hostColumnName);
						        			String host = "";
						        			if(hostColIndexInt != null)
						        			{
						        				hostColIndex = hostColIndexInt.intValue();
						        				host = formatter.formatCellValue(row.getCell(hostColIndex));
						        				bulkUploadMaintenancePolicyLogger.log("INFO : "+fd+" is invalid "+field+" Date format for the '"+host + "' host. Hence this host is skipped.");
						        			}
						        			skipServer = true;
						        			break;
						        		}
						        	}
					        		
					        		String deviceName = "";
					        		if( field != null &&  field.equalsIgnoreCase("HOST") )
						        	{
					        			deviceName = fd;
					        			if(deviceName != null)
					        			{
					        				deviceName = deviceName.toUpperCase();
					        			}
					        			deviceName = (String)upperCaseNickNameKeyMap.get(deviceName);
					        			if(StringUtils.isNull(deviceName))
					        			{
					        				skippedServersBuffer.append(","+fd);
					        				skipServer = true;
					        				break;
					        			}
					        			rowInfoJSONObj.put(field, deviceName);
						        	}
					        		else
					        		{
					        			rowInfoJSONObj.put(field, fd);
					        		}
				        		}
				        		if(!skipServer && validDate)
				        		{
					        		if(rowInfoJSONObj != null && !rowInfoJSONObj.isEmpty())
					        		{
					        			hostsWithServerDetails.add(rowInfoJSONObj);
					        		}
				        		}
				        	}
				        	else
				        	{
				        		for(int k=0; k<row.getLastCellNum(); k++)
				        		{
				        			String headerName = headerRow.get(k).toString();
				        			int index = k;
				        			if(headerRowNumMap != null)
				        			{
				        				Integer origIndex = (Integer) headerRowNumMap.get(headerName);
				        				if(origIndex != null)
				        				{
				        					index = origIndex.intValue();
				        				}
				        			}
				        			String field = "";
				        			if(mpColumnMap != null)
				        			{
				        				field = (String)mpColumnMap.get(headerName);
				        			}
				        			if(StringUtils.isNull(field))
				        			{
				        				field = headerName;
				        			}
				        			
				        			String fd = "";
				        			
					        		if(row.getCell(index) != null)
					        		{
					        			if( field != null &&  (field.equalsIgnoreCase("START_DATE")||field.equalsIgnoreCase("END_DATE")) && row.getCell(index).getCellType() == CellType.NUMERIC)
					        			{
					        				Date dateValue = null;
					        				try
					        				{
					    						dateValue = row.getCell(index).getDateCellValue();
					    						fd = sdf.format(dateValue);
					        				}
					        				catch (Throwable e) {
					        					fd = formatter.formatCellValue(row.getCell(index));
					        				}
					        			}
					        			else
					        			{
					        				fd = formatter.formatCellValue(row.getCell(index));
					        			}
					        		}
					        		
					        		if( field != null && (field.equalsIgnoreCase("START_DATE")||field.equalsIgnoreCase("END_DATE")))
						        	{
					        			validDate = isValidDate(fd);
						        		if(!validDate)
						        		{
						        			String hostColumnName = (String)fieldColumnMap.get("HOST");
						        			int hostColIndex = 0;
						        			Integer hostColIndexInt = (Integer)headerRowNumMap.get(hostColumnName);
						        			String host = "";
						        			if(hostColIndexInt != null)
						        			{
						        				hostColIndex = hostColIndexInt.intValue();
						        				host = formatter.formatCellValue(row.getCell(hostColIndex));
						        				bulkUploadMaintenancePolicyLogger.log("INFO : "+fd+" is invalid "+field+" Date format for the '"+host + "' host. Hence this host is skipped.");
						        			}
						        			skipServer = true;
						        			break;
						        		}
						        	}
					        		String deviceName = "";
					        		if( field != null &&  field.equalsIgnoreCase("HOST") )
						        	{
					        			deviceName = fd;
					        			if(deviceName != null)
					        			{
					        				deviceName = deviceName.toUpperCase();
					        			}
					        			deviceName = (String)upperCaseNickNameKeyMap.get(deviceName);
					        			if(StringUtils.isNull(deviceName))
					        			{
					        				skipServer = true;
					        				skippedServersBuffer.append(","+fd);
					        				break;
					        			}
					        			rowInfoJSONObj.put(field, deviceName);
						        	}
					        		else
					        		{
					        			rowInfoJSONObj.put(field, fd);
					        		}
				        		}
				        		
				        		if(!skipServer)
				        		{
					        		if(rowInfoJSONObj != null && !rowInfoJSONObj.isEmpty())
					        		{
					        			hostsWithServerDetails.add(rowInfoJSONObj);
					        		}
				        		}
				        	}
				        }
				        
				    }
				    
				    if(rownum == 0)
				    {
				    	emptyFile = true;
				    }
				 
				}
			}
			
			if(missingField)
			{
				// missingFields is built with a leading comma, removed here. Example: ",A,B"
				// becomes "A,B".
				if(missingFields != null && missingFields.indexOf(",") == 0)
				{
					missingFields = missingFields.substring(1);
				}
				validationErrorMsg = missingFields + " columns are missing in xlsx file.please upload valid xlsx file.";
				bulkUploadMaintenancePolicyLogger.log("ERROR : "+validationErrorMsg);
			}
			else if(hostsWithServerDetails != null && !hostsWithServerDetails.isEmpty())
			{
				if(skippedServersBuffer != null)
				{
					String skippedServers = skippedServersBuffer.toString();
					if(skippedServers != null && skippedServers.indexOf(",") == 0)
					{
						skippedServers = skippedServers.substring(1);
					}
					if(!StringUtils.isNull(skippedServers))
					{
						bulkUploadMaintenancePolicyLogger.log("INFO : Skipping the servers which are not monitored in eG Manager----> Skipped Servers : " + skippedServers);
					}
				}
				
				
				bulkUploadMaintenancePolicyLogger.log("INFO : Preparing maintenance policies..............");
				for(Iterator itr = hostsWithServerDetails.iterator(); itr.hasNext();)
				{
					Hashtable hostserverDetails = (Hashtable)itr.next();
					if(hostserverDetails != null && !hostserverDetails.isEmpty())
					{
						String host = (String)hostserverDetails.get("HOST");
						String startDate = (String)hostserverDetails.get("START_DATE");
						String startTime = (String)hostserverDetails.get("START_TIME");
						String endDate = (String)hostserverDetails.get("END_DATE");
						String endTime = (String)hostserverDetails.get("END_TIME");
						// The key encodes one maintenance window as
						// startTime-endTime#fromDate|toDate. Rows with equal keys end up in one
						// policy. Example: 10:00 to 12:00 on day D gives "10:00-12:00#D|D".
						String key = startTime+"-"+endTime+"#"+startDate+"|"+startDate;
						// A missing end date, or one equal to the start date, takes the one-day
						// path. This is always the case when the sheet has no end-date column.
						if(StringUtils.isNull(endDate) || endDate.equalsIgnoreCase(startDate))
						{
							key = startTime+"-"+endTime+"#"+startDate+"|"+startDate;
							String k = startDate;
							int sthh = 0, enhh = 0, stmm = 0, enmm = 0;
							if(startTime != null && startTime.indexOf(":") > 0)
							{
								// sthh and enhh hold the hour and the minute of the start time,
								// and stmm and enmm those of the end time. A time with no colon,
								// or one starting with it, leaves both at 0. A non-numeric part
								// throws NumberFormatException, which the outer catch logs, and
								// the method then returns an empty map.
								sthh = Integer.parseInt(startTime.substring(0,startTime.indexOf(":")));
								enhh = Integer.parseInt(startTime.substring(startTime.indexOf(":")+1));
							}
							if(endTime != null && endTime.indexOf(":") > 0)
							{
								stmm = Integer.parseInt(endTime.substring(0,endTime.indexOf(":")));
								enmm = Integer.parseInt(endTime.substring(endTime.indexOf(":")+1));
							}
							// a window ending before its start time runs past midnight and is split over two days
							if(sthh <= stmm && (sthh != stmm || enhh <= enmm))
							{
								k = startDate + " " + endTime;
								Date inputDate = sdfDateTime.parse(k);
								// A window whose end is at or before the manager's current time
								// has already passed, so the host is logged and left out of every
								// policy.
								if(inputDate.before(currentMgrDateTime) || inputDate.equals(currentMgrDateTime) )
								{
									bulkUploadMaintenancePolicyLogger.log("INFO : '"  + host + "' is skipped as Maintenance window for this server is completed. " +
											"Maintenance Policy Window Time Period is "+startDate+" "+startTime+" to "+k);
									continue;
								}
								key = startTime+"-"+endTime+"#"+startDate+"|"+startDate ;
							}
							else
							{
								// Example: 22:00 to 02:00 starting on day D becomes
								// "22:00-23:59#D|D,00:00-02:00#D+1|D+1". These are two windows
								// joined by a comma, which saveMaintenancePolicyDetails splits on.
								String s1 = startTime + "-" + "23:59";
								String s2 = "00:00" + "-" + endTime;
								Calendar cal2 = Calendar.getInstance();
								cal2.setTimeZone(EgDateInfo.getTimeZone());
								cal2.setTime(sdf.parse(k));
								cal2.add(Calendar.DATE, 1);
								Date currentDateTime_Plus_OneDay = cal2.getTime();
								String currentDateTime_Plus_OneDay_Str = sdf.format(currentDateTime_Plus_OneDay);
								String k1 = s1  + "#"+ startDate + "|" + startDate;
								String k2 = s2 +"#"+currentDateTime_Plus_OneDay_Str+"|"+currentDateTime_Plus_OneDay_Str;
								key = k1 + "," + k2;
								String k3 = currentDateTime_Plus_OneDay_Str + " " + endTime;
								Date inputDate = sdfDateTime.parse(k3);
								// For a split window only its end on the following day decides
								// whether it has already passed.
								if(inputDate.before(currentMgrDateTime) || inputDate.equals(currentMgrDateTime))
								{
									bulkUploadMaintenancePolicyLogger.log("INFO : '"  + host + "' is skipped as Maintenance window for this server is completed. " +
											"Maintenance Policy Window Time Period is "+startDate+" "+startTime+" to "+k3);
									continue;
								}
							}
							
						}
						else if( !StringUtils.isNull(endDate) )
						{
							// A multi-day window keeps the given start and end dates in the key
							// and is never checked against the current time.
							key = startTime+"-"+endTime+"#"+startDate+"|"+endDate;
						}
						
						// Rows sharing a key add their hosts to one list, so one policy is created
						// per distinct window.
						List hostList = (ArrayList)maintenancePoliciesHash.get(key);
						if(hostList == null)
						{
							hostList = new ArrayList();
						}
						// A host value holding colons is split on them, and each part is added as
						// a separate host.
						if(host != null && host.indexOf(":") > 0)
						{
							StringTokenizer st = new StringTokenizer(host, ":");
							while(st.hasMoreTokens())
							{
								hostList.add(st.nextToken());
							}
						}
						else
						{
							hostList.add(host);
						}
						maintenancePoliciesHash.put(key, hostList);
					}
				}
				if(maintenancePoliciesHash != null && !maintenancePoliciesHash.isEmpty())
				{
					returnMap.put("mainPolicyElementsDetails", maintenancePoliciesHash);
					returnMap.put("type", "showPolicies");
					returnMap.put("policyNamePrefix", maintenancePolicyName);
					returnMap.put("operation", "create");
					returnMap.put("combination","Host");
					returnMap.put("compType","");
    				returnMap.put("comp","");
    				returnMap.put("fassociate","");
    				returnMap.put("fdissociate","");
    				returnMap.put("policyEntries","");
    				returnMap.put("decodePolicyEntries","");
    				returnMap.put("existingComponents","");
    				returnMap.put("test", "");
    				returnMap.put("infratypename", "");
    				returnMap.put("serverType", "");
    				returnMap.put("testcomp", "");
    				returnMap.put("infolist", "");
    				returnMap.put("isTest", "");
    				returnMap.put("search", "");
				}
			}
			
			// An empty sheet takes priority. Otherwise an empty result map, meaning no policy was
			// prepared, sets the generic message pointing at the log file.
			if(emptyFile)
			{
				validationErrorMsg = "File is Empty. Please upload valid xls file";
				bulkUploadMaintenancePolicyLogger.log("ERROR : "+validationErrorMsg);
			}
			else
				if((returnMap != null) && returnMap.isEmpty()){
				validationErrorMsg = "Failed to upload xlsx file. \n Please check "  + EgInstallInfo.getInstallDir() + System.getProperty("file.separator")
		    			+ "manager" + System.getProperty("file.separator") + "logs"+ System.getProperty("file.separator") + logFileName + " for more details";
				bulkUploadMaintenancePolicyLogger.log("ERROR : "+validationErrorMsg);
			}
		}
		catch (Throwable e) {
			// Any failure is only logged and printed. The caller sees an empty map, and this path
			// does not set validationErrorMsg.
			System.out.println("Exception occurred while preparing maintenance policies ---->"+e);
			e.printStackTrace();
			bulkUploadMaintenancePolicyLogger.log("ERROR : Exception occurred while preparing maintenance policies " + getStackTraceAsString(e));
		}
		
		return returnMap;
	}
	
	/**
	 * Creates one maintenance policy per maintenance window prepared by prepareMaintenancePolicyDetails.
	 * Returns true when no error occurred.
	 */
	public boolean saveMaintenancePolicyDetails(User loginUser, String serverName, Hashtable inputData)
	{
		boolean isSaved = false;
		try
		{
			String type = "";
    		String policyName = "";
    		String compType = "";
    		String comp = "";
    		String combination = "";
    		String associateComponent = "";
    		String dissociateComponent = "";
    		String policyEntries = "";
    		String decodePolicyEntries = "";
    		String existingComponents = "";
    		String test = "";
			String infraTypeName = "";
			String serverType = "";
			String operation = "";
			String testcomp = "";
    		String infolist = "";
    		String isTest = "";
    		int isnotAllComponentAccess = 0;
    		// dates in the policy names are written as ddMMyyyy
    		SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
    		JSONObject maintenanceinfoobject = new JSONObject();
    		QuickMaintenancePolicy qmp = new QuickMaintenancePolicy(loginUser.getLoginID(), User.getUserIP(serverName), serverName);
			
			String policyNamePrefix = "";
			
			EgRoleInfo m_roleInfo = EgRoleInfo.getInstance(serverName,loginUser.getLoginID()); 
			
			// isnotAllComponentAccess is 1 for a user without access to all components. Such a
			// user's prefix gets "|$|" and the login ID appended below, unless it already holds
			// "|$|".
			isnotAllComponentAccess = m_roleInfo.hasAllComponentAccess()==true?0:1;

    		type =(String) inputData.get("type");
    		policyNamePrefix = (String) inputData.get("policyNamePrefix");
    		compType = (String) inputData.get("compType");
    		comp = (String) inputData.get("comp");
    		combination =(String) inputData.get("combination");
    		associateComponent = StringUtils.replace(StringUtils.replace((String) inputData.get("fassociate"), "|dot|", "."), "|bslash|", "/");
    		dissociateComponent =(String) inputData.get("fdissociate");
    		policyEntries =(String) inputData.get("policyEntries");
    		decodePolicyEntries =(String) inputData.get("decodePolicyEntries");

    		if(combination != null && combination.equalsIgnoreCase("Descriptor for Component"))
    		{
    			associateComponent = StringUtils.decodeSecurityChar(associateComponent);
    		}
    		if(decodePolicyEntries != null && decodePolicyEntries.equalsIgnoreCase("yes"))
    		{
    			policyEntries = StringUtils.decodeSecurityChar(policyEntries);
    			policyEntries = StringUtils.replace(policyEntries, "!HASH!", "#");
    		}

    		existingComponents =(String) inputData.get("existingComponents");
    		test =(String) inputData.get("test");
    		infraTypeName = (String) inputData.get("infratypename");
    		serverType = (String) inputData.get("serverType");
    		operation = (String) inputData.get("operation");
    		maintenanceinfoobject.put("operation", operation);

    		testcomp = (String) inputData.get("testcomp");
    		infolist =(String) inputData.get("infolist");
    		isTest =(String) inputData.get("isTest");

    		test = test != null && test.length() > 0 ? test : "";
    		combination = combination != null && combination.length() > 0 ? combination : "Host";
			
			//Variables changed here for tag option
			if(isnotAllComponentAccess != 0 && policyNamePrefix != null && policyNamePrefix.indexOf("|$|") == -1)		
				policyNamePrefix= policyNamePrefix+"|$|"+loginUser.getLoginID();

			if(existingComponents == null || existingComponents.equalsIgnoreCase("null") || existingComponents.trim().length()<0)	
				existingComponents = "";
			
			if(combination.equalsIgnoreCase("Test")&& isTest!=null &&isTest.equalsIgnoreCase("no")){
				combination = "Test For Component Type";
			}
			
			///Main policy set elements
			Hashtable mainPolicyElements = (Hashtable) inputData.get("mainPolicyElementsDetails");
			if(mainPolicyElements != null && !mainPolicyElements.isEmpty())
			{
				bulkUploadMaintenancePolicyLogger.log("INFO : Going to generate maintenance policies..............");
				for(Iterator mpItr = mainPolicyElements.entrySet().iterator(); mpItr.hasNext();)
				{
					Map.Entry mpEntry = (Map.Entry) mpItr.next();
					if(mpEntry != null)
					{
						String entryKey = (String)mpEntry.getKey();
						List hostList = (List)mpEntry.getValue();
						String key = "";
						if(hostList != null && !hostList.isEmpty())
						{
							// The hosts are joined with commas and passed to setParams as the
							// component list.
							String tmpstr = "";
							StringBuffer buff = new StringBuffer();
							for(Iterator itrHostList = hostList.iterator(); itrHostList.hasNext();)
							{
								String host  = (String) itrHostList.next();
								buff.append(","+host);
							}
							if(buff != null)
							{
								tmpstr = buff.toString();
							}
							if(tmpstr != null && tmpstr.indexOf(",") == 0)
							{
								key = tmpstr.substring(1);
							}
							
							String tempDate = policyNamePrefix;
							
							// the policy name gets the dates and times of the maintenance window appended
							String temDate = entryKey;
							if(!StringUtils.isNull(temDate) && (temDate.indexOf("#") > -1 && temDate.indexOf("|") > -1))
							{
								// Example: prefix P and key "22:00-23:59#D|D,00:00-02:00#D+1|D+1"
								// give "P_<D>_2200-<D+1>_0200", each date as ddMMyyyy. A key
								// without a comma, such as "10:00-12:00#D|E", gives
								// "P_<D>_1000-1200", using only its start date. Keys lacking '#'
								// or '|' leave the prefix as the name.
								if(temDate.indexOf(",") > 0)
								{
									String s1 = temDate.substring(0, temDate.indexOf(","));
									String s2 = temDate.substring(temDate.indexOf(",")+1);
									String t1 = s1.substring(0 , s1.indexOf("#"));
									String t2 = s2.substring(0 , s2.indexOf("#"));
									String s1_Date = s1.substring(s1.indexOf("#")+1);
									s1_Date = s1_Date.substring(0,s1_Date.indexOf("|"));
									String s2_Date = s2.substring(s2.indexOf("#")+1);
									s2_Date = s2_Date.substring(0,s2_Date.indexOf("|"));
									String t1_tim = t1.substring(0, t1.indexOf("-"));
									String t2_tim = t2.substring(t2.indexOf("-")+1);
									Date s1_date = sdf.parse(s1_Date);
									Date s2_date = sdf.parse(s2_Date);
									String tmp1_date = sdf2.format(s1_date);
									String tmp2_date = sdf2.format(s2_date);
									tmp1_date = StringUtils.replace(tmp1_date, "/", "");
									tmp2_date = StringUtils.replace(tmp2_date, "/", "");
									t1_tim = StringUtils.replace(t1_tim, ":", "");
									t2_tim = StringUtils.replace(t2_tim, ":", "");
									tempDate = tempDate + "_" + tmp1_date + "_" + t1_tim + "-" + tmp2_date + "_" + t2_tim;
								}
								else
								{
									String s1 = temDate.substring(0, temDate.indexOf("#"));
									String s1_Date = temDate.substring(temDate.indexOf("#")+1);
									s1_Date = s1_Date.substring(0,s1_Date.indexOf("|"));
									Date s1_date = sdf.parse(s1_Date);
									String tmp1_date = sdf2.format(s1_date);
									tmp1_date = StringUtils.replace(tmp1_date, "/", "");
									s1 = StringUtils.replace(s1, ":", "");
									tempDate = tempDate + "_" + tmp1_date + "_" + s1;
								}
							}
							policyName = tempDate;
							// The audit log is initialised and the ini updated once per window, in
							// this order. A failure in one window stops the remaining ones and the
							// method returns false.
							qmp.initBulkServerMaintenanceAuditLog();
							qmp.setParams(type, policyName, combination, compType, comp, key, dissociateComponent, entryKey, existingComponents, test, infraTypeName, serverType, operation);
							qmp.setParamsForMaintenancePolicyHelper();
							qmp.updateIni();
							bulkUploadMaintenancePolicyLogger.log("INFO : maintenance policy '"+policyName+"' created successfully");
						}
					}
				}
			}
			// Also true when there was no window to save.
			isSaved = true;
		}
		catch (Throwable e) {
			e.printStackTrace();
			bulkUploadMaintenancePolicyLogger.log("ERROR : Failed to create maintenance policies " + getStackTraceAsString(e));	
		}
		finally
		{
			// The logger is stopped on every path, so saving should be the last logging call on
			// this helper.
			if(bulkUploadMaintenancePolicyLogger != null)
				bulkUploadMaintenancePolicyLogger.stopLog();
		}
		return isSaved;
	}
	
	/**
	 * Checks whether the given string is a date in the MM/dd/yyyy format.
	 */
	public boolean isValidDate(String dateString)
	{
		boolean validateDate = false;
		try
		{
			// sdf is lenient by default and parse ignores text after the pattern, so a month of 13
			// rolls into the next year and trailing text is accepted. An empty string fails, while
			// a null argument throws NullPointerException instead of returning false.
			sdf.parse(dateString.trim());
			validateDate = true;
		} catch (ParseException pe) 
		{
			validateDate = false;
		}
		return validateDate;
	}
	
	public static void main(String[] args) {
		EgBulkUploadMaintenancePolicyHelper jj = new EgBulkUploadMaintenancePolicyHelper(); 
			jj.prepareMaintenancePolicyDetails("D:\\eGurkha\\manager\\tomcat\\webapps\\final\\admin\\QuickMaintenance\\data\\BulkServerMaintenancePolicyDetails.xlsx", "testmain1");
	}
	
	private static ArrayList myTokenizer(String str, String delim)
	{
		if(str == null || str.length() == 0)
			return null;
		else
		{
			ArrayList strlist = new ArrayList();
			String tok_ins = null;
			int startindex = 0;
			int endindex = 0;
			endindex = str.indexOf(delim);
			while(endindex >= 0)
			{
				tok_ins = str.substring(startindex,endindex).trim();
				strlist.add(tok_ins);
				startindex = endindex + 1;
				endindex = str.indexOf(delim, startindex);
			}
			tok_ins = str.substring(startindex).trim();
			strlist.add(tok_ins);
			return strlist;
		}
	}
	
	
	
	/**
	 * Rolls the earlier uploads of the given file in the bulk upload directory to numbered copies
	 * (name1.ext, name2.ext, ...) up to the configured maximum, so the most recent upload has the
	 * lowest number, and then deletes the uploaded file.
	 * @param fileName
	 */
	public void checkRollFile(String fileName)
	{
		File uploadedFile = new File(EgInstallInfo.getInstallDir() +"/manager/tomcat/webapps/final/admin/QuickMaintenance/Bulk/"+fileName);
		// A name that resolves outside the bulk directory, such as one holding "../", leaves every
		// file untouched.
		if (!isInsideBulkDirectory(uploadedFile)) {
			return;
		}
		
	  	int maxRollFiles = 0;
	   	String fileExtension = "xlsx";
	   	String sMaxRollFiles = maxMaintenanceUploadFiles;
	   	if(sMaxRollFiles == null || sMaxRollFiles.trim().length() ==0){
	   		sMaxRollFiles = "0";
	   	}
		
	   	try {
	   		maxRollFiles = Integer.parseInt(sMaxRollFiles);
	   	}catch (NumberFormatException ex) {			    
	   		System.out.println("Invalid entry in services file " + fileName + "_MAX_FILES Entry ... Continuing with Max file entry to 10");
	   		maxRollFiles = 0;
	   	}
		// A maximum of 0, whether configured, absent or unparseable, disables rolling and also
		// leaves the uploaded file in place.
		if (maxRollFiles == 0) return;
		
		// Without a dot after the first character the whole name is the base and the extension
		// stays "xlsx".
		if(fileName != null && fileName.lastIndexOf(".") > 0)
		{
			fileExtension = fileName.substring(fileName.lastIndexOf(".")+1);
			fileName = fileName.substring(0,fileName.lastIndexOf("."));
		}
		int numberOfExistingFiles = findLastUploadedMaintenancePolicyFileNumber(fileName);
		
		int startRollFile = numberOfExistingFiles;
		if(numberOfExistingFiles < maxRollFiles) {
			startRollFile = numberOfExistingFiles;
		} else {
			startRollFile = maxRollFiles - 1;//the oldest copy gets overwritten
		}
			
	int index = 0;		
	String sourceFile = "";
	String destinationFile = "";
	// Copies run from the highest number down, so no copy is overwritten before it has moved.
	// Example: with copies 1 to 3 and a maximum of 10, 3 goes to 4, 2 to 3, 1 to 2, and then the
	// upload becomes copy 1.
	for (index = startRollFile; index > 0; index--) {
		sourceFile = EgInstallInfo.getInstallDir() +"/manager/tomcat/webapps/final/admin/QuickMaintenance/Bulk/"+fileName+ index + "." + fileExtension;
		destinationFile = EgInstallInfo.getInstallDir() +"/manager/tomcat/webapps/final/admin/QuickMaintenance/Bulk/"+ fileName + ( index + 1) + "." + fileExtension;
		// Both ends are checked again, so no copy reads or writes outside the bulk directory.
		if (isInsideBulkDirectory(new File(sourceFile)) && isInsideBulkDirectory(new File(destinationFile))) {
			fileCopy(sourceFile, destinationFile);
		}
	}
		
	// index is 0 here unless the maximum is negative. In that case no copy is made, but the upload
	// is still deleted.
	if (index == 0) {
		sourceFile =  EgInstallInfo.getInstallDir() +"/manager/tomcat/webapps/final/admin/QuickMaintenance/Bulk/"+ fileName + "." + fileExtension;
		destinationFile =  EgInstallInfo.getInstallDir() +"/manager/tomcat/webapps/final/admin/QuickMaintenance/Bulk/"+ fileName + "1" + "." + fileExtension;				
		if (isInsideBulkDirectory(new File(sourceFile)) && isInsideBulkDirectory(new File(destinationFile))) {
			fileCopy(sourceFile, destinationFile);
		}
	} 	
	if (uploadedFile.exists()) {
		uploadedFile.delete();
	}
	} 
	
	/** returns true if the given file lies within the bulk upload directory **/
	private boolean isInsideBulkDirectory(File file) {
		try {
			String basePath = new File(EgInstallInfo.getInstallDir() +"/manager/tomcat/webapps/final/admin/QuickMaintenance/Bulk").getCanonicalPath();
			return file.getCanonicalPath().startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/** 
		Returns the highest number found in the digit before the extension of the numbered
		copies of the given file in the bulk upload directory, or 0 if there are none.
	**/		
	private int findLastUploadedMaintenancePolicyFileNumber(String fileName){
		
		int lastUsedFileNumber = 0;
		File baseFile = null;
		
		try {
			baseFile = new File(EgInstallInfo.getInstallDir() +"/manager/tomcat/webapps/final/admin/QuickMaintenance/Bulk"); 
			
			if (baseFile == null) return 0; 
			if (baseFile.exists() == false) return 0;
				
			File finterimFile[] = baseFile.listFiles();  
			
			if(finterimFile == null) return 0;
			if( (finterimFile != null) && (finterimFile.length <= 0)) return 0;
			
			int fileLength = finterimFile.length;
			
			for(int ind=0;ind < fileLength; ind++){
					
				if (finterimFile[ind].isDirectory()) {
					continue;
				}
				
				String filenames = finterimFile[ind].getName();
				
				// The file itself, the name plus ".", is skipped. Any other file whose name starts
				// with the base name counts, whatever its extension.
				if ( (filenames.startsWith(fileName) == false)
						|| filenames.startsWith(fileName + ".")) {
					continue; 
				}
				
				if (filenames.lastIndexOf(".") < 0) {
					continue;
				}	
					
				// Only the one character before the last dot is parsed, e.g. name3.xlsx gives 3.
				// Files where it is not a digit are ignored.
				String fNumber  = filenames.substring(filenames.lastIndexOf(".") - 1 , filenames.lastIndexOf(".") );			
				
				try {						
					int nfNumber  = Integer.parseInt(fNumber);
					if (lastUsedFileNumber < nfNumber) {
						lastUsedFileNumber = nfNumber;
					}	
				} catch (Exception nme) {
					finterimFile[ind] = null;
					continue;
				}
				finterimFile[ind] = null;
			}
	   } catch (Exception ee) {
			// Any failure is only printed, and the highest number found so far is returned.
			ee.printStackTrace();
	   } 
	
	   return lastUsedFileNumber;
	}
	
	public static boolean fileCopy(String sourceFile, String targetFile) {
				
			// call atomicfilecopy to perform this action. if it returns true move on to
			// next copy....
			// if not, use alternative methods
						
			if (EgInstallInfo.atomicFileCopy(sourceFile, targetFile) == true) {
				return true;
			}
			
			if(EgInstallInfo.safeCopy(sourceFile, targetFile) == true) {
				return true;
			}
			return false;
		}

	/** creates the given file holding ten zero bytes **/
	private void createEmptyFile(String filename) {
			
		FileOutputStream logFileStream = null;
			
		try {
			File syncFile = new File(filename);
			
			logFileStream = new FileOutputStream(syncFile);
			
			logFileStream.write(new byte[10]);
			logFileStream.flush();
			logFileStream.close();
			logFileStream = null;
		} catch (Exception eio) {
			System.err.println("Cannot open log file ");
			return ;
		} finally {
			try {
				if (logFileStream != null) {
					logFileStream.close();
				}	
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return;
	}
	
	/** returns the stack trace of the throwable as a single string */
	public String getStackTraceAsString(Throwable throwable) {
		try {
			// Only the stack frames are joined with "; ", without the exception's type or message.
			// An empty stack trace gives an empty string.
			StackTraceElement[] elements = throwable.getStackTrace();
			String traceString = "";
			for(int i=0; i < elements.length; i++ ) {
				if (i != 0) {
					traceString = traceString + "; " + elements[i].toString();
				} else {
					traceString = elements[i].toString();
				}
			}
			return traceString;
			
		}catch (Exception t) {
			return throwable.toString(); 
		}
	}
	
	public String getValidationErrorMsg()
	{
		return validationErrorMsg;
	}
	
	public int getMaxFileUploadSize()
	{
		return maxUploadFileSize;
	}
	
}
