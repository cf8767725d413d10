/*
 * Builds and runs Oracle SQL for aggregate reports, and reshapes the rows into the lists and
 * tables the report layer reads. getAggregateData chooses its work from the size of the request
 * Vector. A one-element request yields either a test's measure columns or its derived-measure
 * flag. A two-element request strips the placeholder keys from the replacement table, then takes
 * one of two paths: it builds rows from alarm priorities without touching the database, or it runs
 * the query once per comma-joined chunk of managed components and filters the rows.
 * getQueryResult, getGraphData and getDataForMainTest are separate entry points; each one that
 * queries calls getConnection first and releaseConnection in a finally block. The lazily loaded
 * dbaseIni and the static minDouble/maxDouble are state kept between calls.
 */
package com.zenrero.monitor;

import com.eg.EgAggregateInfo;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgServicesInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgThresholdInfo;
import com.eg.IniFile;
import com.zenrero.monitor.alarms.AlarmPriorities;
import com.zenrero.util.DateUtil;
import com.zenrero.util.EgUtilities;
import com.zenrero.util.StringUtils;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class handles the back end functionality related to the aggregated report.
 */
public class OracleAggregateDAO extends AggregateDAO {    
    /**
     * Key whose value is the report table name; getAggregateData and getDataForMainTest read it
     * and remove it before rebuildQuery, because rebuildQuery would otherwise wrap the value in
     * to_date.
     */
    private final String tableSpaceName = "$TABLENAME$";
    
    /**Managed Component placeholder. This is the string that will be replaced with 
     * the comma separated lists of managed components
     */
    private final String managedComps = "$MANAGED_COMPONENTS$";
    
    /**
     * Key whose value is the site; a local variable in each method that reads it shares this name,
     * so the field is reached as this.siteName, and the local keeps the text NULL when the key is
     * absent.
     */
    private final String siteName = "$SITE_NAME$";
    
    /**Reporting Name key. The value stored under this key selects the
     * application whose components are used for filtering
     */
    private final String reportingName = "$REPORTINGNAME$";
 
    /**
     * Static, so every instance and every thread shares them; getGraphData raises maxDouble when a
     * fetched non-negative value exceeds it and lowers minDouble when a value falls below it.
     */
    static double minDouble=0.0d;
	static double maxDouble=1.0d;
    
	/**
	 * Used only by getGraphData to decide whether a graphed info keeps its instance prefix; other
	 * methods create their own EgSpecsInfo for each call.
	 */
	private EgSpecsInfo egSpecsInfo = new EgSpecsInfo ("manager");
    /**
     * Source of test names, measurement names, EXCLUDE_INFOS/INCLUDE_INFOS and
     * AGGREGATE_COMPONENTS values, associated components and the comma-joined chunks of managed
     * components.
     */
    private EgAggregateInfo agg = new EgAggregateInfo ("manager");
    /**Alarm Priority object used for getting the priority associated with
     * the alarms
     */
    private AlarmPriorities ap = AlarmPriorities.getInstance();
    
    /**
     * Not static, so each instance parses the file once, on the first two-element getAggregateData
     * or getDataForMainTest call, from install dir/manager/config/eg_dbase.ini; only its
     * DYN_TABLES section is read.
     */
    IniFile dbaseIni  = null;
    
    /**
     * Wraps the given date in an Oracle to_date call.
     */
    private final String convertToDbDateFormat(String date){
        // Null and empty values come back unchanged, so rebuildQuery substitutes them as they are
        // instead of an empty to_date call.
        if(date == null || date.equals("")){
            return date;
        }
        StringBuffer sb = new StringBuffer();
        // Single quotes are doubled first, so a value a'b becomes to_date('a''b','DD/MM/YYYY
        // HH24:MI:SS'); the value must already be in that day-first layout for Oracle to parse it.
        sb.append("to_date('"+quoteLiteral(date)+"','DD/MM/YYYY HH24:MI:SS')");
        return sb.toString();
    }

    /**
     * Doubles the single quotes of a value that is placed inside an SQL string literal.
     */
    private static String quoteLiteral(String value) {
        if (value == null) {
            return null;
        }
        // Null comes back as null; any other value has each ' turned into '' so it can sit between
        // quotes without ending the literal.
        return StringUtils.replace(value, "'", "''");
    }

    /**
     * Checks that a table or column name is an unquoted Oracle identifier,
     * optionally qualified with dots.
     */
    private static boolean isSqlIdentifier(String name) {
        // The first character must be a letter; after it come letters, digits, _, $ or #, and
        // dot-separated parts follow the same rule. So SCHEMA.TABLE_1 passes, and 1abc, a b and
        // a;b fail. getGraphData checks names with this before splicing them into SQL, because a
        // string literal cannot carry them.
        return name != null && name.matches("[A-Za-z][A-Za-z0-9_$#]*(\\.[A-Za-z][A-Za-z0-9_$#]*)*");
    }
    
    /**
     * rebuild the query by replacing the KEYS in the specified query with 
     * the value of the corresponding KEY.
     */
    private final String rebuildQuery(final String query, final Hashtable keyValues) {
        // A null or empty query, or a null table, is returned untouched, so callers can pass
        // either without a check.
        if(query == null || query.equals("") ){
            return query;
        } else if(keyValues ==null){
            return query;
        }
        // Every value is cast to String and treated as a date, so callers must remove non-String
        // entries such as the managed-components list first; the cast would throw otherwise.
        String strReturn = query;
        // Hashtable gives no key order, so substitutions happen in no fixed sequence.
        Iterator keys = keyValues.keySet().iterator();
        while(keys.hasNext()){
            String key = (String)keys.next();
            String value = convertToDbDateFormat((String)keyValues.get(key));
            strReturn = StringUtils.replace(strReturn, key, value);
        }
        return strReturn;
    }
    
    /**Method to get the AggregateReportData for the specified request.
     *
     * @param mainReq  With one element this <code>Vector</code> holds either a test id
     * or a "testId#tableName" string. With two elements it holds the query and a
     * <code>Hashtable</code> of replacement values.
     *
     * @return   returns the aggregate report data in terms of a <code>Hashtable</code>.
     */
    public Hashtable getAggregateData (Vector  mainReq) {
    	
    	// The one-element form is used for the Graphical Reports measure list, or, without a '#',
    	// for the derived-measure flag of a test.
    	if(mainReq != null && mainReq.size() == 1){ //used to get the measure list for Graphical Reports
    		String testInfo = (String)mainReq.get(0);
    		// "testId#tableName" is split at the first '#'; a request with no '#' is treated as a
    		// plain test id.
    		int index = testInfo.indexOf("#");
    		if(index > -1){
    			String testId = testInfo.substring(0, index);
    			String tableName = testInfo.substring(index+1);
    			
    			try {
    				// Each entry's text before its first colon must be a whole number; it is used
    				// below as a position in the table's measure columns. An entry without a colon
    				// makes substring throw, and the catch then ends in the final return null.
    				Vector measureIds = agg.getMeasurementsName(testId);
    				Vector measureNames = new Vector();
    				Vector columnNames = new Vector();
    				for(int i=0;i<measureIds.size();i++) {
    				    String name = measureIds.get(i).toString();
    				    measureNames.add(name.substring(0,name.indexOf(":")).trim());
    				}
                    // The name is upper-cased because Oracle keeps unquoted table names in upper
                    // case in USER_TAB_COLUMNS, and ordering by COLUMN_ID keeps list positions
                    // equal to the table's column order.
                    String columnNamesSql = "SELECT COLUMN_NAME FROM USER_TAB_COLUMNS WHERE TABLE_NAME='"+quoteLiteral(tableName.toUpperCase())+"' ORDER BY COLUMN_ID ASC";
    				getConnection();
    				// A null list means the lookup failed; returning here still runs the finally
    				// block that releases the connection.
    				List columnNameList = executeQuery(columnNamesSql,true);
    				if(columnNameList == null)
    					return null;
    				String measures = null;
    				
    				// Only columns after MSMT_TIME are measure columns, and any ending in _st in
    				// any case is skipped. For example, TRGT_HOST, MSMT_TIME, A, A_ST, B gives [A,
    				// B].
    				boolean isCompFound=false;
    				for(int i=0,len=columnNameList.size(); i < len ;++i) {
    				    String colName = (String)columnNameList.get(i);
    				    if(isCompFound && !colName.toLowerCase().endsWith("_st"))
    				        columnNames.add(colName);
    				    else if(!isCompFound && colName.equalsIgnoreCase("MSMT_TIME"))
    				        isCompFound = true;
    				}
    
    				// When the test has more measures than the table has such columns, nothing is
    				// joined, and the null check below returns null.
    				if(measureNames != null && columnNames != null && measureNames.size() <= columnNames.size()) {
    					for(int j=0;j<measureNames.size();j++) {
    						// The parsed number picks the column, so with columns [A, B] and
    						// measure numbers 1 then 0, measures becomes "B,A"; a number out of
    						// range throws and the method returns null.
    						String colName = columnNames.get(Integer.parseInt(measureNames.get(j).toString())).toString();
    						if (measures == null) {
    							measures = colName;
    						} else {
    							measures += ","+ colName;
    						}
    					}
    				}
    				
    				if(measures == null)
    					return null;
    				Hashtable resultTable = new Hashtable();
    				// One entry: the table name as given in the request, mapped to the
    				// comma-joined column names.
    				resultTable.put(tableName, measures);
    				
    				return resultTable;
    			} catch(Exception e){
    				// After the stack trace, the finally block releases the connection and control
    				// falls through to the final return null.
    				e.printStackTrace();
    			} finally {
    				releaseConnection();
    			}
    		} else {
    			Hashtable resultTable = new Hashtable();
    			String testId = (String)mainReq.get(0); 
    			if (StringUtils.isNull(testId)) {
    				return null;
    			}
    			
    			// Keyed by the test id; the value is a Boolean saying whether the port is relevant
    			// for that test.
    			boolean isDerivedMeasureRelevant = new EgSpecsInfo ("manager").isPortRelevantForTest(testId);
    			resultTable.put(testId, new Boolean(isDerivedMeasureRelevant));
    			return resultTable;
    		}
    	}
    	else if(mainReq != null && mainReq.size() == 2) {
            List managedComponentsList = null;
            String queryToExecute = (String)mainReq.get(0);
            String tableName = null;
            String siteName = "NULL";
            String infoClassName = null;
            // The caller's Hashtable is changed: the four placeholder keys are removed, so only
            // date values are left for rebuildQuery, and a reused table no longer holds them.
            Hashtable replacementVarsTable = (Hashtable)mainReq.get(1);
            if (replacementVarsTable != null && replacementVarsTable.containsKey(managedComps) ){
                // The value must be an ArrayList or the cast throws.
                managedComponentsList =(ArrayList)(replacementVarsTable.get(managedComps));
                replacementVarsTable.remove(managedComps); //Do not need it for rebuild query.
            }
            if (replacementVarsTable != null && replacementVarsTable.containsKey(tableSpaceName)) {
                tableName = (String)replacementVarsTable.get(tableSpaceName);
                replacementVarsTable.remove(tableSpaceName); // Do not need it for rebuild query.
            }
            if (replacementVarsTable != null && replacementVarsTable.containsKey(this.siteName)) {
                siteName = (String)replacementVarsTable.get(this.siteName);
                replacementVarsTable.remove(this.siteName); // Do not need it for rebuild query.
            }
            if (replacementVarsTable != null && replacementVarsTable.containsKey(reportingName)) {
                infoClassName = (String)replacementVarsTable.get(reportingName);
                replacementVarsTable.remove(reportingName); // Do not need it for rebuild query.
            }
            
            // Reporting-class filtering needs all three: the select-all setting reads exactly
            // "true" after trimming, and infoClassName is non-blank and not the text null in any
            // case.
            boolean doReportingClassFilter = false;
            String defaultName = new EgServicesInfo ("manager").getSelectAllData();
            if (defaultName!=null && defaultName.trim().equals("true") && infoClassName!=null && infoClassName.trim().length()>0 && !infoClassName.trim().equalsIgnoreCase("null"))
                doReportingClassFilter = true;
                
            // The test name drives the DYN_TABLES lookup, the port-relevance check and the
            // EXCLUDE_INFOS/INCLUDE_INFOS lookups below.
            final String testName = agg.getTestName(tableName);

            if(dbaseIni == null) {
                String fileSeperator = System.getProperty("file.separator");
                dbaseIni = new IniFile(EgInstallInfo.getInstallDir() + fileSeperator + "manager" + fileSeperator + "config" + fileSeperator + "eg_dbase.ini");
        	}
            
            // Tests with no DYN_TABLES entry get null before any database work.
            String dynamicTable = dbaseIni.getValue("DYN_TABLES", testName);
            
            boolean isDerivedMeasureRelevant = new EgSpecsInfo ("manager").isPortRelevantForTest(testName);
            
            if (StringUtils.isNull(dynamicTable)) {
                return null;
            }

            // A null query, or a query equal to the table name, skips the database: one row is
            // built for each managed component from its current alarm priority. The
            // managed-components list must then be present, or the loop throws.
            if( queryToExecute == null || queryToExecute.equals( tableName ) ) {
                Hashtable resultTable = new Hashtable();
                List rows = new LinkedList();
                List infoNames = new ArrayList();
                for( int i=0, len=managedComponentsList.size(); i < len; i++){
                    String infoName = (String)managedComponentsList.get(i);
                    // Entries need a colon after at least one character and are split as
                    // object:value. The value part must hold at least two colon tokens, or
                    // nextToken throws.
                    if(infoName != null && infoName.indexOf(":") > 0){
                        String[] counts = null;
                        int colonPos = infoName.indexOf(":");
                        String engObjName = infoName.substring(0, colonPos);
                        String valueName = infoName.substring(colonPos+1);
                        String alarmPriority = null;
                        // A real site name selects the site-specific priority lookup; the NULL
                        // sentinel selects the two-argument form.
                        if(siteName != null && siteName.length() > 0 && !siteName.equals("NULL")) {
                            alarmPriority = ap.getAlarmPriority(valueName, engObjName, siteName);
                        } else {
                            alarmPriority = ap.getAlarmPriority(valueName, engObjName);
                        }
                        StringTokenizer st = new StringTokenizer(valueName, ":");
                        final String commTarget = st.nextToken();
                        final String descResource = st.nextToken();
                        // The third column carries the site name or the text NULL.
                        final String port = siteName;
                        String instance = null;
                        // An instance is taken only when exactly three tokens remain after the
                        // first two, so value h:d:i:x:y gives instance "i+"; any other count gives
                        // "+".
                        if (st != null && st.countTokens() == 3) {
                            instance = st.nextToken() + '+';
                        } else {
                            instance = "+";
                        }
                       // Exactly one of the five counts is 1.0, in the order HIGH, INTERMEDIATE,
                       // LOW, UNKNOWN, good; any other priority text counts as good. A null
                       // priority makes equals throw.
                       if(alarmPriority.equals("HIGH")) {
                            counts = new String[] {"1.0", "0", "0", "0", "0"};
                        } else if(alarmPriority.equals("INTERMEDIATE")) {
                            counts = new String[] {"0", "1.0", "0", "0", "0"};
                        } else if(alarmPriority.equals("LOW")) {
                            counts = new String[] {"0", "0", "1.0", "0", "0"};
                        } else if(alarmPriority.equals("UNKNOWN")) {
                            counts = new String[] {"0", "0", "0", "1.0", "0"};
                        } else {
                            counts = new String[] {"0", "0", "0", "0", "1.0"};
                        }
                        // Four key columns plus the five counts fill the nine slots, and the
                        // counts line up with the measureList names added below.
                        String[] row = new String[9];
                        row[0] = commTarget;
                        row[1] = descResource;
                        row[2] = port;
                        row[3] = instance;
                        System.arraycopy(counts, 0, row, 4, counts.length);
                        rows.add(row);
                    }
                }
                // These names must stay in the same order as the count arrays above.
                infoNames.add("HIGH_COUNT");
                infoNames.add("INTERMEDIATE_COUNT");
                infoNames.add("LOW_COUNT");
                infoNames.add("UNKNOWN_COUNT");
                infoNames.add("GOOD_COUNT");
                resultTable.put("measureList",infoNames);
                resultTable.put("resultSet", rows);
                return resultTable;
            }

            // Set when EXCLUDE_INFOS or INCLUDE_INFOS yields filters; it sends each chunk query
            // through the filtering executeQuery overload.
            boolean isSpecialCheckReqd = false;

            Hashtable filterTable=null;

            try{
                Hashtable resultTable = new Hashtable();
                getConnection();
                List arrlResult = null;
                List result = null;

                // EXCLUDE_INFOS wins. INCLUDE_INFOS is read only when the exclude value is missing
                // or has no '#' after its first character. Either value is a comma list of
                // value#condition.
                String derivedInfoNames = agg.getValue("EXCLUDE_INFOS",testName);

                if (!StringUtils.isNull(derivedInfoNames)&& derivedInfoNames.trim().indexOf("#") > 0) {
                    String derivedInfo = derivedInfoNames.trim();

                    isSpecialCheckReqd = true;
                    filterTable = new Hashtable();
                    ArrayList equalsInfos = new ArrayList();
                    ArrayList startsWithInfos = new ArrayList();
                    ArrayList endsWithInfos = new ArrayList();
                    ArrayList patterns = new ArrayList();

                    String[] filterInfoNames = StringUtils.getTokens(derivedInfo, ",");

                    String stToken = null;
                    int startIndex = -1;
                    String cond = null;
                    String value= null;
                    for (int t = 0; t < filterInfoNames.length; t++) {
                        stToken=filterInfoNames[t];
                        // The split uses the last '#', so values may contain '#': java#startsWith
                        // goes to startsWithInfos, and idle#equals goes to equalsInfos. Unknown
                        // conditions are dropped, and a token with no '#' makes substring throw,
                        // which ends in null.
                        startIndex = stToken.lastIndexOf("#");
                        cond = stToken.substring(startIndex+1);
                        value = stToken.substring(0,startIndex);
                        if(cond.equalsIgnoreCase("equals")) {
                            equalsInfos.add(value);
                        } else if(cond.equalsIgnoreCase("startsWith")) {
                            startsWithInfos.add(value);
                        } else if(cond.equalsIgnoreCase("endsWith")) {
                            endsWithInfos.add(value);
                        } else if(cond.equalsIgnoreCase("pattern")) {
                            patterns.add(value);
                        }
                    }
                    filterTable.put("equalsInfos", equalsInfos);
                    filterTable.put("startsWithInfos", startsWithInfos);
                    filterTable.put("endsWithInfos", endsWithInfos);
                    filterTable.put("patterns", patterns);
                    // Only the presence of this marker key matters to getSelectedRows; its value
                    // is not read.
                    filterTable.put("excludeInfos", "true");
                } else {
                    String wildCardAttrs = agg.getValue("INCLUDE_INFOS",testName);
                    if (!StringUtils.isNull(wildCardAttrs)&& wildCardAttrs.trim().indexOf("#") > 0) {
                    	String derivedInfo = wildCardAttrs.trim();

                        isSpecialCheckReqd = true;
                        filterTable = new Hashtable();
                        ArrayList equalsInfos = new ArrayList();
                        ArrayList startsWithInfos = new ArrayList();
                        ArrayList endsWithInfos = new ArrayList();
                        ArrayList patterns = new ArrayList();

                        String[] filterInfoNames = StringUtils.getTokens(derivedInfo, ",");

                        String stToken = null;
                        int startIndex = -1;
                        String cond = null;
                        String value= null;
                        for (int t = 0; t < filterInfoNames.length; t++) {
                            stToken=filterInfoNames[t];
                            startIndex = stToken.lastIndexOf("#");
                            cond = stToken.substring(startIndex+1);
                            value = stToken.substring(0,startIndex);

                            if(cond.equalsIgnoreCase("equals")) {
                                equalsInfos.add(value);
                            } else if(cond.equalsIgnoreCase("startsWith")) {
                                startsWithInfos.add(value);
                            } else if(cond.equalsIgnoreCase("endsWith")) {
                                endsWithInfos.add(value);
                            } else if(cond.equalsIgnoreCase("pattern")) {
                                patterns.add(value);
                            }
                        }
                        filterTable.put("equalsInfos", equalsInfos);
                        filterTable.put("startsWithInfos", startsWithInfos);
                        filterTable.put("endsWithInfos", endsWithInfos);
                        filterTable.put("patterns", patterns);
                        // Marks include mode: rows survive only when their info matches one of the
                        // lists.
                        filterTable.put("includeInfos", "true");
                    }
                }
                if(doReportingClassFilter){
                	//filter on the reporting class
                	String newQueryToExecute = queryToExecute.substring(0,queryToExecute.lastIndexOf(" and "));
                	newQueryToExecute = rebuildQuery(newQueryToExecute, replacementVarsTable);
                	
                	String applicationName = null;
                	// In an entry such as A#x:C:y, the class is the text between the first two
                	// colons (C) and the application is the text before the first '#' (A); the
                	// first entry whose class equals infoClassName wins.
                	String[] aggregateComponents = agg.getVariables("AGGREGATE_COMPONENTS");
                	if (aggregateComponents != null) {
                		for (int i=0; i<aggregateComponents.length; i++) {
                			String componentID = aggregateComponents[i];
                			String remainingPart = componentID.substring(componentID.indexOf(":")+1);
                			String infoClass = remainingPart.substring(0,remainingPart.indexOf(":"));
                			if(infoClass.equals(infoClassName)){
                				applicationName = componentID.substring(0, componentID.indexOf("#"));
                				break;
                			}
                		}
                	}	
            		// With no matching application, arrlResult stays null and the method returns
            		// null.
            		if(applicationName!=null){
                		Hashtable classToComponentsAppTable = new Hashtable();
                		List classToComponentsTable = (List)agg.getAssociatedComponents(applicationName,true);
                		if(classToComponentsTable != null) {
                    		for (int i=0; i<classToComponentsTable.size(); i++) {
                    			String entry = (String)classToComponentsTable.get(i);
                    			//colon separated entry: the second token is mapped to the third
                    			String[] entrys = StringUtils.getTokens(entry, ":");
                    			// For entry a:b:c, b maps to c; a later entry with the same second
                    			// token overwrites it, and an entry with fewer than three tokens
                    			// throws.
                    			classToComponentsAppTable.put(entrys[1], entrys[2]);
                    		}
                		}	
                    	// This overload returns a raw ResultSet, which getSelectedRows reads
                    	// directly before it is closed.
                    	ResultSet rs = executeQuery(newQueryToExecute);
                    	if(rs!=null){
                    		arrlResult = getSelectedRows(rs,classToComponentsAppTable,isDerivedMeasureRelevant,filterTable);
                    		rs.close();
                    	}	
                	}	
                } else {
                	// Sorts the caller's list in place, ignoring case, before it is split into
                	// comma-joined chunks; a null list throws here and the method returns null.
                	Collections.sort(managedComponentsList, String.CASE_INSENSITIVE_ORDER);
                	// One query runs per returned string, each substituted for the
                	// managed-components placeholder before the date placeholders are filled.
                	List queryReplacementList = agg.getCommaSepStrings(managedComponentsList);
                	int size = queryReplacementList.size();

                	List listNew = null;
                	for (int i = 0; i <size; i++) {
                		String query = (String)(queryReplacementList.get(i));
                		String newQueryToExecute = StringUtils.replace(queryToExecute,managedComps,query);
                		result = null;
                		newQueryToExecute = rebuildQuery(newQueryToExecute, replacementVarsTable);

                		if(isSpecialCheckReqd) {
                			// The first non-null result becomes the accumulator, and later
                			// non-empty results are appended to it; a null first result just
                			// defers that to the next chunk.
                			if(arrlResult == null) {
                				arrlResult = executeQuery(newQueryToExecute,true,filterTable);

                			} else {
                				listNew = executeQuery(newQueryToExecute,true,filterTable);
                				if(listNew != null && !listNew.isEmpty()) {
                					arrlResult.addAll(listNew);
                				}
                			}
                		} else {
                			if(arrlResult == null) {
                				arrlResult = executeQuery(newQueryToExecute,true);
                			} else {
                				result = executeQuery(newQueryToExecute,true);
                				if (result != null && !result.isEmpty()) {
                					arrlResult.addAll(result);
                				}
                			}
                		}
                	}
                }	

                // No rows from any chunk gives null instead of an empty table.
                if (arrlResult != null && !arrlResult.isEmpty()) {
                    EgTablesInfo tableInfo = new EgTablesInfo  ("manager");
                    List measuresList = new ArrayList();
                    Hashtable unitsTable = new Hashtable();
                    String unitName = null;
                    if(tableName != null && tableName.length() > 0) {
                        EgThresholdInfo egThresholds = new EgThresholdInfo ("manager");
                        // For tables not ending in _agx, each threshold measure is mapped to its
                        // member column, and its unit is stored under the upper-cased column name.
                        if (!tableName.endsWith("_agx")) {
                            String[] measuresArr = egThresholds.getMeasurementsForTest(tableName);
                            for(int i=0; i<measuresArr.length;i++) {
                                String measure = measuresArr[i];
                                if(measure != null && measure.length() > 0) {
                                    String measName = agg.getMemberColumnName(tableName, measure);
                                    measuresList.add(measName);
                                    unitName = tableInfo.getUnitForMeasure(tableName, measure);
                                    unitsTable.put(measName.toUpperCase(), unitName);
                                }
                            }
                        } else {
                            // For _agx tables, the column is the measurement name before its
                            // colon, and the unit is looked up by position in measuresTable, so
                            // that array must be at least as long as measureNames.
                            String[] measuresTable = egThresholds.getMeasurementsForTest(tableName);
                            Vector measureNames = agg.getMeasurementsName(tableName);
                            if(measureNames != null && measureNames.size() > 0) {
                                for(int i=0;i<measureNames.size();i++) {
                                    String name = (String)measureNames.get(i);
                                    String colName = name.substring(0,name.indexOf(":"));
                                    measuresList.add(colName);
                                    unitName = tableInfo.getUnitForMeasure(tableName, measuresTable[i]);
                                    unitsTable.put(colName.toUpperCase(), unitName);
                                }
                            }
                        }
                    }
                    // Three keys: measureList (column names), resultSet (the accumulated rows) and
                    // measureUnit (upper-cased column to unit).
                    resultTable.put("measureList",measuresList);
                    resultTable.put("resultSet", arrlResult);
                    resultTable.put("measureUnit", unitsTable);
                    return resultTable;
                } else {
                    return null;
                }
            } catch (Exception e) {
                // Any failure, including the parsing and cast errors noted above, yields null; the
                // finally block still releases the connection.
                e.printStackTrace();
                return null;
            } finally {
                releaseConnection();
            }    
        }
        return null;
    }
    
  /**
   * This method is used for getting the Result table as an array list: the column
   * names, a "#####" separator and one "~" separated string per row.
   * @param query  This <code>String</code> has the query for getting the Aggregate
   * report data.
   *
   * @return   returns the aggregate report data in terms of a <code>ArrayList</code>.
   */
    public ArrayList getQueryResult(String query){
    	// The list holds each column name, then the separator "#####", then one row string per
    	// record. With columns A, B and rows (1, x) and (2, null), it is [A, B, #####, 1~x,
    	// 2~null]; StringBuffer writes a null value as the text null.
    	ArrayList arrlResult = new ArrayList();
    	try{
            getConnection();
            // On any exception the error is only printed, so the caller gets whatever was added
            // before the failure, possibly an empty list.
            ResultSet rs = executeQuery(query);
            
            ResultSetMetaData rsMetaData = rs.getMetaData();
            
            int numberOfColumns = rsMetaData.getColumnCount();
            StringBuffer sb = null;
            for (int i = 1; i <= numberOfColumns; i++) {
            	arrlResult.add(rsMetaData.getColumnName(i));
            }	


            arrlResult.add("#####");		

            while(rs.next()) {
            	sb = new StringBuffer();
            	for (int i = 1; i <= numberOfColumns; i++) {
            		sb.append(rs.getString(i));
            		if(i<numberOfColumns) {
            			sb.append("~");
            		}
            	}
            	arrlResult.add(sb.toString());
            }
            
        } catch(SQLException sqle) {
        	sqle.printStackTrace();
        	
        } catch (Exception e) {		
        	e.printStackTrace();
        } finally {
            releaseConnection();
        }
        return arrlResult;
    }
    
    /**Method used to get the graph data for the Aggregate thresholds
     *
     * @param commTarget - the Communication Target
     * @param infoName   - the Information attribute Name
     * @param agentObjectName - the agentObjectName
     * @param thresholdName - the Threshold name
     * @param startTime - the starttime
     * @param endTime - the endtime
     * @param desc - the measurement host
     * @param dateFormat - the date format of the returned times
     *
     * @return - returns a <code>String</code> array containing graph data.
     */
    public String[] getGraphData(final String commTarget, final String agentObjectName,
                                 final String infoName, final String thresholdName, 
                                 final String startTime, final String endTime,
                            	 final String desc, String dateFormat) {
    	StringBuffer sb = new StringBuffer();
        if(commTarget != null && thresholdName != null) {
            // Both names are spliced into SQL as a column and a table, so anything that is not an
            // identifier, null included, returns an empty array before any database work.
            if (!isSqlIdentifier(thresholdName) || !isSqlIdentifier(agentObjectName)) {
                return new String[0];
            }
            String targetHost = "";
            String portNo = "";
            String instance="";
            String instanceRel="";
        	String grphcommTarget = (String)commTarget;
        	// A target such as h:p:i:n gives host h, port p, instance i and info n, while h:p:n
        	// leaves the instance null. At least three tokens are needed, or nextToken throws to
        	// the caller, as this part is outside the try.
        	if(grphcommTarget.indexOf(":") > 0) {
                StringTokenizer st = new StringTokenizer(grphcommTarget, ":");
                targetHost= st.nextToken();
                portNo = st.nextToken();
                instance = null;
                
                if(st.countTokens()>1){
                	instance=st.nextToken();
                }
                
                String info=st.nextToken();
                // The instance is kept only when the info is relevant for the test named by
                // agentObjectName.
                if (instance != null && !egSpecsInfo.isInfoRelevantForTest(agentObjectName, info)) {
                	//the info is not relevant for this test, so the instance is dropped
                	instance = null;
                }
            }
        	
        	String searchInfo="";
        	// The instance is put directly in front of the info name with no separator, so i and n
        	// search for the info in.
        	if(instance!=null && instance.length() > 0 ) {
        		searchInfo="'"+quoteLiteral(instance+infoName)+"'";
        	} else {
        		searchInfo="'"+quoteLiteral(infoName)+"'";
        	}
        	// Values are quoted and escaped; the threshold column and table were checked as
        	// identifiers above.
        	sb.append("SELECT "+thresholdName +", TO_CHAR("+"msmt_time, 'mm/dd/yyyy hh24:mi:ss')"+" FROM "+agentObjectName+" WHERE trgt_host='"+quoteLiteral(targetHost)+"'");
        

            if(portNo != null && portNo.length() > 0) {
                sb.append(" AND port_no='"+quoteLiteral(portNo)+"'");
            } else {
                // An empty port matches rows whose port_no holds the text NULL.
                sb.append(" AND port_no='NULL'");
            }
            if(searchInfo != null && searchInfo.length() > 0) {
                sb.append(" AND info in"+"("+searchInfo +")");
            }
            if(desc != null && desc.length() > 0 ) {
            	sb.append(" AND msmt_host in('"+quoteLiteral(desc)+"')");
            }
           
            // Both times must be text in month-first mm/dd/yyyy hh24:mi:ss form; BETWEEN includes
            // both ends.
            sb.append(" AND msmt_time BETWEEN  TO_DATE('"+quoteLiteral(startTime)+"','mm/dd/yyyy  hh24:mi:ss') AND TO_DATE('"+quoteLiteral(endTime)+"','mm/dd/yyyy hh24:mi:ss') ");
            if(searchInfo != null && searchInfo.length() > 0) {
            	sb.append(" order by info,msmt_host, msmt_time");
            } else {
            	sb.append(" order by msmt_host, msmt_time");
            }
        }
        Vector resultData = new Vector();
        try{
            getConnection();
            ResultSet rs = executeQuery(sb.toString());
            while(rs.next()) {
            	String thresholdValue = rs.getString(1);
            	// A null or non-numeric value throws, and the catch stops reading, so earlier
            	// points are still returned.
            	double thresHoldInLong = Double.parseDouble(thresholdValue);
            	// Negative values are left out of both the graph and the shared min/max range.
            	if(thresHoldInLong < 0.0d){
            		continue;
            	}
            	if(thresHoldInLong > maxDouble){
            		maxDouble=thresHoldInLong;
            	}
            	if(thresHoldInLong < minDouble){
            		minDouble=thresHoldInLong;
            	}
            	
            	String time = rs.getString(2);
            	// Times are recast from month-first form to dateFormat plus " HH:mm:ss", and each
            	// point is stored as time|value, such as <time>|42.5.
            	time = DateUtil.changeDateFormat(time,"MM/dd/yyyy HH:mm:ss",dateFormat+" HH:mm:ss");
            	resultData.add(time+"|"+thresholdValue);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            releaseConnection();
        }
        // Any failure leaves only the points gathered so far, possibly an empty array.
        return (String[])resultData.toArray( new String[resultData.size()] );
    }
    
    /**
     * Request element 0 is the query, and element 1 is the replacement table, whose placeholder
     * keys are removed in place. Unlike getAggregateData, the DYN_TABLES lookup uses the table
     * name itself. Everything before the try throws to the caller on a bad cast.
     */
    public Hashtable getDataForMainTest(Vector req) {
        List managedComponentsList = null;
        String tableName = null;
        String siteName = "NULL";
        Hashtable replacementVarsTable = (Hashtable)req.get(1);
        
        if (replacementVarsTable != null && replacementVarsTable.containsKey(managedComps) ){
            managedComponentsList =(ArrayList)(replacementVarsTable.get(managedComps));
            replacementVarsTable.remove(managedComps); //Do not need it for rebuild query.
        }
        if (replacementVarsTable != null && replacementVarsTable.containsKey(tableSpaceName)) {
            tableName = (String)replacementVarsTable.get(tableSpaceName);
            replacementVarsTable.remove(tableSpaceName); // Do not need it for rebuild query.
        }
        if (replacementVarsTable != null && replacementVarsTable.containsKey(this.siteName)) {
            siteName = (String)replacementVarsTable.get(this.siteName);
            replacementVarsTable.remove(this.siteName); // Do not need it for rebuild query.
        }
        
        if(dbaseIni == null){
            String fileSeperator = System.getProperty("file.separator");
            dbaseIni = new IniFile(EgInstallInfo.getInstallDir() + fileSeperator + "manager" + fileSeperator + "config" + fileSeperator + "eg_dbase.ini");
        }
        
        String dynamicTable = dbaseIni.getValue("DYN_TABLES", tableName);
        if (StringUtils.isNull(dynamicTable)) {
            return null;
        }
        
        String query = (String)req.get(0);
        
        Hashtable resultList = new Hashtable();
        
        try{
            getConnection();
            List list = null;
            String newQuery=null;
            
            //Need to sort the managed components list to align them properly
            Collections.sort(managedComponentsList, String.CASE_INSENSITIVE_ORDER);
            // The query runs once for each returned chunk string, and the rows of all chunks are
            // gathered into one list.
            List queryReplacementList = agg.getCommaSepStrings(managedComponentsList);
            
            int len = queryReplacementList.size();
            for (int i = 0; i <len; i++) {
                String repList = (String)(queryReplacementList.get(i));
                newQuery = StringUtils.replace(query, managedComps, repList);
                newQuery = rebuildQuery(newQuery, replacementVarsTable);
            	// The first non-null result becomes the list, and later non-empty results are
            	// appended to it.
            	if(list==null)
            		list = executeQuery(newQuery,true);
            	else {
            		List tempList = executeQuery(newQuery,true);
            		if (tempList != null && !tempList.isEmpty()) {
            			list.addAll(tempList);
            		}
            	}
            }
            if(list != null && !list.isEmpty()) {
                EgDbInfo egDbInfo  =  new EgDbInfo("manager");
                EgThresholdInfo thresholdInfos = new EgThresholdInfo("manager");
                // The measures of this named test form the delta set; only measures of tableName
                // that are also in that set get a column name.
                String[] deltaMeasureList = thresholdInfos.getMeasurementsForTest("CtxXcXDUserExpTest");
                ArrayList deltaArray = new ArrayList();
                if(deltaMeasureList != null && deltaMeasureList.length > 0){
                    deltaArray.addAll(Arrays.asList(deltaMeasureList));
                }
                
                ArrayList measureList = new ArrayList();
                String[] measureArray = thresholdInfos.getMeasurementsForTest(tableName);
                for( int i=0; i < measureArray.length; i++){
                    if(deltaArray.contains(measureArray[i])){
                        String member = egDbInfo.getColumnForMeasure(tableName, measureArray[i]);
                        // The list is all or nothing: if any chosen measure has no column, or a
                        // blank or null text one, the list is cleared and the search stops.
                        if ( member == null ) {
                            measureList.clear();
                            break;
                        }
                        member = member.trim();
                        if (member.length() == 0 || member.equalsIgnoreCase("null")){
                            measureList.clear();
                            break;
                        } else {
                            measureList.add(member);
                        }
                    }
                }

                resultList.put("measureList",measureList);
                resultList.put("resultSet",list);
            } else {
                // No rows from any chunk gives null.
                resultList = null;
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }finally{
            releaseConnection();
        }
        return resultList;
    }
    
    /**
     * Keeps the rows whose first column is a key of the given table and whose
     * second column matches it, then applies the exclude or include filters
     * to the fourth column.
     */
    private List getSelectedRows(ResultSet rs, Hashtable classToComponentsTable, boolean isDerivedMeasureRelevant, Hashtable filterTable) throws SQLException{
		// The equalsInfos list is held in excludeArray but serves include mode too; the marker
		// keys decide whether a match drops or keeps a row.
		List result = new LinkedList();

		ResultSetMetaData ms = rs.getMetaData();
		int numberOfColumns = ms.getColumnCount();
		String[] rowValues = null;
		String appName = null;
		String mesHost = null;
		String infoName = null;
		boolean isDerivedMeasureRequired = false;
		boolean isInMeasureToAppear = false;
		ArrayList excludeArray = null;
		ArrayList startsWithArray = null;
		ArrayList endsWithArray = null;
		ArrayList patternArray = null;
		boolean isExcludeProcs = false;
		boolean isIncludeProcs = false;		
		boolean isSpecialFilteringRequired = false;

		// The lists apply only when at least one is non-empty. In include mode with all lists
		// empty, included stays false, so every row is dropped.
		if(filterTable!=null && !filterTable.isEmpty()) {
			isExcludeProcs = filterTable.containsKey("excludeInfos");
			isIncludeProcs = filterTable.containsKey("includeInfos");
			
			if(filterTable.containsKey("equalsInfos")) {
				excludeArray = (ArrayList)filterTable.get("equalsInfos");
				if(!excludeArray.isEmpty()) {
					isSpecialFilteringRequired = true;
				}
			}
			if(filterTable.containsKey("startsWithInfos")) {
				startsWithArray = (ArrayList)filterTable.get("startsWithInfos");
				if(!startsWithArray.isEmpty()) {
					isSpecialFilteringRequired = true;
				}
			}
			if(filterTable.containsKey("endsWithInfos")) {
				endsWithArray = (ArrayList)filterTable.get("endsWithInfos");
				if(!endsWithArray.isEmpty()) {
					isSpecialFilteringRequired = true;
				}
			}
			if(filterTable.containsKey("patterns")) {
				patternArray = (ArrayList)filterTable.get("patterns");
				if(!patternArray.isEmpty()) {
					isSpecialFilteringRequired = true;
				}
			}
		}

        while(rs.next()) {
			isInMeasureToAppear = false;
			appName = rs.getString(1);
			mesHost = rs.getString(2);
			// Rows whose first column is not a key of the component table are skipped without a
			// check.
			if(classToComponentsTable.containsKey(appName)){
				// When the port is relevant, the measurement host must equal the mapped value
				// exactly, so {web=h1} keeps (web, h1) and drops (web, h2). Otherwise only a host
				// reading NULL in any case is kept.
				if (isDerivedMeasureRelevant == true) {
                    isDerivedMeasureRequired = ((String)classToComponentsTable.get(appName)).equals(mesHost);
				} else {
                     isDerivedMeasureRequired = mesHost.equalsIgnoreCase("NULL");
				}

				boolean isExcludeCheckNeeded = false;
				boolean included = false;

				if(isDerivedMeasureRequired) {
					if(isSpecialFilteringRequired) {
						// The fourth column is the info name that every filter list is checked
						// against.
						infoName = rs.getString(4);

						// Exclude mode: the first list that matches marks the row for dropping,
						// and the later lists are skipped.
						if(isExcludeProcs) {
							if(excludeArray!=null && excludeArray.contains(infoName)) {
								isExcludeCheckNeeded = true;
							}

							if(!isExcludeCheckNeeded && startsWithArray!=null && !isExcludeCheckNeeded) {
								for(int l=0;l<startsWithArray.size();l++) {
									if(infoName.startsWith((String)startsWithArray.get(l))) {
										isExcludeCheckNeeded=true;
										break;
									}
								}
							}

							if(!isExcludeCheckNeeded && endsWithArray!=null) {
								for(int l=0;l<endsWithArray.size();l++) {
									if(infoName.endsWith((String)endsWithArray.get(l))) {
										isExcludeCheckNeeded=true;
										break;
									}
								}
							}

							if(!isExcludeCheckNeeded && patternArray!=null) {
								for(int l=0;l<patternArray.size();l++) {
									// The pattern check is left to EgUtilities.isMatch.
									if( EgUtilities.isMatch(infoName, (String)patternArray.get(l), true)) {
										isExcludeCheckNeeded=true;
										break;
									}
								}
							}
						} else if(isIncludeProcs) {
							if(excludeArray!=null && excludeArray.contains(infoName)) {
								included = true;
							}

							if(!included && startsWithArray!=null && !included) {
								for(int l=0;l<startsWithArray.size();l++) {
									if(infoName.startsWith((String)startsWithArray.get(l))) {
										included=true;
										break;
									}
								}
							}

							if(!included && endsWithArray!=null) {
								for(int l=0;l<endsWithArray.size();l++) {
									if(infoName.endsWith((String)endsWithArray.get(l))) {
										included=true;
										break;
									}
								}
							}

							if(!included && patternArray!=null) {
								for(int l=0;l<patternArray.size();l++) {
									if( EgUtilities.isMatch(infoName, (String)patternArray.get(l), true)) {
										included=true;
										break;
									}
								}
							}
						}
					}

					// && binds before ||, so a row is dropped when it matched in exclude mode, or
					// did not match in include mode.
					if (isExcludeProcs && isExcludeCheckNeeded || isIncludeProcs && !included) {
						isDerivedMeasureRequired=false;
					}
				}

				if (isDerivedMeasureRequired) {
					isInMeasureToAppear = true;
				}

                if (isInMeasureToAppear == false) {
                    continue;
                }

                rowValues = new String[numberOfColumns];
                rowValues[0] = appName;
                rowValues[1] = mesHost;
                // Columns from the third on go to index column minus one, so the array holds every
                // column in result order.
                for (int i = 3; i <= numberOfColumns ; i++) {
                    rowValues[i-1] = rs.getString(i);
                }
                result.add(rowValues);
            }
        }
        return result;
    }
}
