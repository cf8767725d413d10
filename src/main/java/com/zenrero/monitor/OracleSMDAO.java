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

public class OracleSMDAO extends SMDAO {

    public Hashtable getResultSet(String query) {
        Hashtable table = null;
        try {
            this.getConnection();
            table = executeQuery_SM(query, true);
        } catch (Exception e) {
            table = null;
            e.printStackTrace();
        } finally {
            this.releaseConnection();
        }
        return table;
    }

    public Hashtable executeUpdate_Ht(String query) {
        Hashtable table = null;
        try {
            this.getConnection();
            int noOfRecordsAffected = executeUpdate(query);
            table = new Hashtable();
            table.put("dataList", noOfRecordsAffected);
        } catch (Exception e) {
            table = null;
            e.printStackTrace();
        } finally {
            this.releaseConnection();
        }
        return table;
    }

    /**
     * This method retrieves data w.r.t query specified.
     *
     * @param query
     * @param params time zone and date conversion options
     * @return column names, column types and row data
     */
    public Hashtable getResultSetData(String query, Hashtable params) {
        long startTime = System.currentTimeMillis();
        Hashtable ht = new Hashtable();
        PrintWriter log = null;
        try {
            this.getConnection();
            ResultSet rset = executeQuery(query);
            if (rset != null) {
                ResultSetMetaData rsmd = rset.getMetaData();
                int columns = rsmd.getColumnCount();
                ArrayList columnList = new ArrayList();
                ArrayList columnTypeList = new ArrayList();
                int[] colType = new int[columns];
                int p = 0;
                for (int i = 1; i <= columns; i++) {
                    String columnName = rsmd.getColumnName(i);
                    columnList.add(columnName);
                    int type = rsmd.getColumnType(i);
                    columnTypeList.add(new Integer(type));
                    colType[p++] = type;
                }
                boolean convertDateFlag = false;
                int[] dateColumnIndex = null;
                String targetDateFormat = null;
                String supermanagerTimeZoneId = null;
                String managerTimeZoneId = null;
                long timeDiff = 0;
                TimeZoneUtil timeZoneUtil = new TimeZoneUtil();
                if (params != null && params.containsKey("primaryOrStandaloneManagerTimeZoneId")) {
                    managerTimeZoneId = (String) params.get("primaryOrStandaloneManagerTimeZoneId");
                }

                if (managerTimeZoneId == null || (managerTimeZoneId = managerTimeZoneId.trim()).length() == 0 || managerTimeZoneId.equalsIgnoreCase("null")) {
                    managerTimeZoneId = EgInstallInfo.timeZoneId;
                }

                if (params != null && params.containsKey("supermanagerTimeZoneId")) {
                    supermanagerTimeZoneId = (String) params.get("supermanagerTimeZoneId");
                    if (supermanagerTimeZoneId != null && (supermanagerTimeZoneId = supermanagerTimeZoneId.trim()).length() > 0 && !supermanagerTimeZoneId.equalsIgnoreCase(managerTimeZoneId)) {
                        convertDateFlag = true;
                        if (params.containsKey("targetDateFormat") && params.containsKey("dateColumnIndex")) {
                            targetDateFormat = (String) params.get("targetDateFormat");
                            dateColumnIndex = (int[]) params.get("dateColumnIndex");
                        }
                    }
                }
                if (params != null && params.containsKey("time_diff_btw_mgr_and_spmgr")) {
                    Long o = (Long) params.remove("time_diff_btw_mgr_and_spmgr");
                    try {
                        timeDiff = o.longValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (SMDBHelperServlet.developmentMode) {
                    String logFile = EgInstallInfo.getInstallDir() + "/manager/tomcat/" + "logs/" + "supermanager.log";
                    File logfileObj = new File(logFile);
                    if (logfileObj.exists() && (logfileObj.length() / (1024 * 1024) > 2)) {
                        logfileObj.delete();
                    }
                    log = new PrintWriter(new OutputStreamWriter(new FileOutputStream(logFile, true), "UTF-8"));
                    log.println();
                    log.println("SuperManager query    " + query);
                    if (convertDateFlag) {
                        log.println("Manager TimeZone  " + managerTimeZoneId + " and SuperManager TimeZone " + supermanagerTimeZoneId);
                    } else {
                        log.println("TimeZone          " + managerTimeZoneId);
                    }
                    log.println("Table column names    " + columnList);
                    log.println("Table column datatype " + columnTypeList);
                    if (targetDateFormat != null) {
                        log.println("Target date format    " + targetDateFormat);
                    }
                    if (dateColumnIndex != null && dateColumnIndex.length > 0) {
                        log.print("Date column indices for date convertion");
                        for (int i = 0; i < dateColumnIndex.length; i++) {
                            log.print(" " + dateColumnIndex[i] + "*");
                        }
                    }
                }

                boolean recordFound = false;
                ArrayList dataList = new ArrayList();
                while (rset.next()) {
                    Object[] record = new Object[columns];
                    for (int i = 1; i <= columns; i++) {
                        int index = i - 1;
                        String name = (String) columnList.get(index);
                        rset.getObject(name);
                        if (rset.wasNull()) {
                            record[index] = null;
                        } else if (colType[index] == Types.BLOB || colType[index] == Types.VARBINARY) {

                            byte[] buffer = rset.getBytes(i);

                            // control characters become spaces, zero bytes are dropped
                            byte[] newBuffer = new byte[buffer.length];
                            byte toAppend = 0x20;
                            int size = 0;
                            for (byte b : buffer) {
                                byte out = b;
                                if ((b <= 0x1F || b >= 0xFD) && (b != 0x09) && (b != 0x0A) && (b != 0x0D)) {
                                    out = toAppend;
                                }
                                if (b != 0) {
                                    newBuffer[size] = out;
                                    size++;
                                }
                            }
                            record[index] = new String(newBuffer, 0, size);
                            if (colType[index] == Types.BLOB || colType[index] == Types.VARBINARY) {
                                columnTypeList.set(index, new Integer(Types.VARCHAR));
                            }
                        } else {
                            Object objectValue = rset.getObject(i);
                            if (objectValue == null) {
                                record[index] = null;
                            } else {
                                if (colType[index] == Types.DATE || colType[index] == Types.TIMESTAMP) {
                                    String originalDate = objectValue.toString();
                                    String newDate = originalDate;
                                    if (originalDate.length() > 0 && !originalDate.equalsIgnoreCase("NULL") && convertDateFlag) {
                                        if (originalDate.indexOf("1900") > -1 || originalDate.indexOf("9999") > -1) {
                                            record[index] = newDate;
                                        } else {
                                            String dataformat = "yyyy-MM-dd HH:mm:ss";
                                            newDate = timeZoneUtil.convertTimeZoneSm(originalDate, dataformat, managerTimeZoneId, supermanagerTimeZoneId, timeDiff);
                                            if (index == 0 && SMDBHelperServlet.developmentMode) {

                                                log.println(index + " default date convertion " + originalDate + " >> " + newDate);
                                                log.println();
                                            }
                                            record[index] = newDate;
                                        }
                                    } else {
                                        record[index] = newDate;
                                    }
                                } else if (dateColumnIndex != null && dateColumnIndex.length > 0 && Arrays.binarySearch(dateColumnIndex, index) > -1) {
                                    String originalDate = objectValue.toString();
                                    String newDate = originalDate;
                                    if (originalDate.length() > 0 && !originalDate.equalsIgnoreCase("NULL") && convertDateFlag) {
                                        if (originalDate.indexOf("1900") > -1 || originalDate.indexOf("9999") > -1) {
                                            record[index] = newDate;
                                        } else {
                                            newDate = timeZoneUtil.convertTimeZoneSm(originalDate, targetDateFormat, managerTimeZoneId, supermanagerTimeZoneId, timeDiff);
                                            if (index == 0 && SMDBHelperServlet.developmentMode) {
                                                log.println(index + " forced date conversion " + originalDate + " >> " + newDate);
                                                log.println();
                                            }
                                            record[index] = newDate;
                                        }
                                    } else {
                                        record[index] = newDate;
                                    }
                                } else {
                                    record[index] = objectValue;
                                }
                            }
                        }
                    }// end of for loop
                    if (SMDBHelperServlet.developmentMode) {
                        log.println(java.util.Arrays.asList(record));
                    }
                    dataList.add(record);
                    recordFound = true;
                }// end of while

                ht.put("COLUMN_NAME_LIST", columnList);
                ht.put("COLUMN_TYPE_LIST", columnTypeList);
                if (recordFound) {
                    ht.put("ROW_DATA_LIST", dataList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (log != null) {
                String exp = "";
                if (log != null) {
                    try {
                        StringWriter sw = new StringWriter();
                        PrintWriter pw = new PrintWriter(sw);
                        e.printStackTrace(pw);
                        exp = sw.toString();
                        pw.close();
                    } catch (Exception ex) {
                        exp = e.toString();
                    }
                    log.println(exp);
                }
            }
        } finally {
            this.releaseConnection();
            if (log != null) {
                long timeTaken = System.currentTimeMillis() - startTime;
                log.println("time taken is " + timeTaken + " milli seconds");

                log.close();
            }
        }
        return ht;
    } // end of method
}
