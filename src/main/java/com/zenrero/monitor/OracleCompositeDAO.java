/*
 * Runs Oracle queries for composite test views and answers lookups about test and info
 * configuration. getData takes a query and a placeholder hashtable and removes the non-date
 * control entries from that hashtable. It then builds include and exclude info-name lists from the
 * composite configuration, turns the remaining placeholders into to_date expressions, runs the
 * query and filters the rows it gets back. The other methods map tests to port relevance, info
 * names to info relevance and "test:measure" strings to database columns, or run a plain view
 * query. Both query methods call getConnection inside a try block and releaseConnection in its
 * finally block.
 */
package com.zenrero.monitor;

import com.eg.EgAggregateInfo;
import com.eg.EgCompositeInfo;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.IniFile;
import com.zenrero.monitor.alarms.AlarmPriorities;
import com.zenrero.util.EgUtilities;
import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class OracleCompositeDAO extends CompositeDAO {
    /**
     * Control keys that getData reads from the placeholder hashtable and removes before date
     * replacement; keys are matched exactly as written here.
     */
    private final String tableSpaceName = "$TABLENAME$";
    private final String managedComps = "$MANAGED_COMPONENTS$";
    private final String siteName = "$SITE_NAME$";
    private final String entityComptypeNick = "$ENTITY_COMPTYPE_NICK";
    static double minDouble = 0.0;
    static double maxDouble = 1.0;
    private EgSpecsInfo egSpecsInfo = new EgSpecsInfo("manager");
    private EgAggregateInfo agg = new EgAggregateInfo("manager");
    private AlarmPriorities ap = AlarmPriorities.getInstance();
    String sep = System.getProperty("file.separator");
    /**
     * Read once per instance from installDir/manager/config/eg_dbase.ini; getData checks its
     * DYN_TABLES section before it runs any query.
     */
    IniFile dbaseIni = new IniFile(EgInstallInfo.getInstallDir() + sep + "manager" + sep + "config" + sep + "eg_dbase.ini");

    /**
     * This method converts a date string into the Oracle specific date format.
     *
     * @param input date string
     * @return the to_date expression, or the input itself when it is null or empty
     */
    private final String convertToDbDateFormat(String input) {
        // A null or empty value is returned as it is, so no to_date wrapper is built around
        // nothing.
        if (input == null || input.equals("")) {
            return input;
        } else {
            StringBuffer outBuf = new StringBuffer();
            outBuf.append("to_date('");
            // Single quotes are doubled so the value stays inside the SQL literal, e.g. input a'b
            // becomes to_date('a''b','DD/MM/YYYY HH24:MI:SS').
            outBuf.append(input.replace("'", "''"));
            outBuf.append("','DD/MM/YYYY HH24:MI:SS')");
            return outBuf.toString();
        }
    }

    /**
     * This method replaces the dates inside the query by a database specific date format
     *
     * @param query
     * @param dateHash placeholder to date string mapping
     * @return the rebuilt query
     */
    private final String rebuildQuery(String query, Hashtable dateHash) {
        // Every key still in dateHash is treated as a query placeholder and its value is cast to
        // String, so callers must first remove any non-String control entries (getData does this
        // for the managed-components list).
        if (query == null || query.equals("") || dateHash == null) {
            return query;
        } else {
            Set dateKeys = dateHash.keySet();
            Iterator iterator = dateKeys.iterator();
            String key = null;
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                query = StringUtils.replace(query, key, convertToDbDateFormat((String) dateHash.get(key)));
            }
        }
        return query;
    }



    /**
     * This method retrieves the detailed information for a specific composite test component.
     *
     * @param params
     * params.elementAt(0) = query
     * params.elementAt(1) = "optionHash"
     * @return a hashtable holding the "resultList", or null when there is no data
     */
    @SuppressWarnings("unchecked")
    public Hashtable getData(Vector params) {
        // The only accepted input is exactly two elements: the query and the placeholder
        // hashtable; anything else returns null.
        if (params != null && params.size() == 2) {
            String query = (String) params.elementAt(0);
            ArrayList managedComps = null;
            String sqServiceName = null;
            String tableName = null;
            String sqSiteName = "NULL";
            // The default "null" string still acts as the component-type prefix when the custom
            // excluded infos are scanned further down.
            String entityComptypeNick = "null";
            String oracleSid = null;
            // The caller's hashtable is changed in place: the control keys below are removed from
            // it, and only date placeholders are left for rebuildQuery.
            Hashtable dateHash = (Hashtable) params.elementAt(1);
            if (dateHash != null && dateHash.containsKey(this.managedComps)) {
                managedComps = (ArrayList) dateHash.get(this.managedComps);
                // This value is an ArrayList, so leaving it in would make the String cast in
                // rebuildQuery throw.
                dateHash.remove(this.managedComps); // remove it as it is not used in date replacements
            }

            if (dateHash != null && dateHash.containsKey(this.tableSpaceName)) {
                tableName = (String) dateHash.get(this.tableSpaceName);
                dateHash.remove(this.tableSpaceName); // remove it as it is not used in date replacements
            }

            if (dateHash != null && dateHash.containsKey(this.siteName)) {
                sqSiteName = (String) dateHash.get(this.siteName);
                dateHash.remove(this.siteName); // remove it as it is not used in date replacements
            }

            if (dateHash != null && dateHash.containsKey(this.entityComptypeNick)) {
                entityComptypeNick = (String) dateHash.get(this.entityComptypeNick);
                dateHash.remove(this.entityComptypeNick); // remove it as it is not used in date replacements
            }

            // When set, the SID is put in front of configured info names and used to cut custom
            // excluded names down.
            if (dateHash != null && dateHash.containsKey("$ORACLE_COMPONENT_SID")) {
                oracleSid = (String) dateHash.get("$ORACLE_COMPONENT_SID");
                dateHash.remove("$ORACLE_COMPONENT_SID"); // remove it as it is not used in date replacement
            }

            ArrayList includeValuesList = new ArrayList();
            ArrayList containsList = new ArrayList();
            ArrayList endsWithList = new ArrayList();
            EgCompositeInfo egCompositeInfo = new EgCompositeInfo("manager");
            ArrayList equalsList = new ArrayList();
            ArrayList excludeValuesList = new ArrayList();
            ArrayList excludeEndsWithList = new ArrayList();
            Hashtable includeHashForTest = null;
            Hashtable excludeHashForTest = null;
            // Include and exclude lists are built only when both the measure and the test are
            // given; otherwise they stay empty and no row filtering happens later.
            if (dateHash != null && dateHash.containsKey("$COMPOSITE_MEASURE_NAME") && dateHash.containsKey("$COMPOSITE_TEST")) {
                String measureName = (String) dateHash.get("$COMPOSITE_MEASURE_NAME");
                dateHash.remove("$COMPOSITE_MEASURE_NAME"); // remove it as it is not used in date replacements
                String testName = (String) dateHash.get("$COMPOSITE_TEST");
                dateHash.remove("$COMPOSITE_TEST"); // remove it as it is not used in date replacements
                boolean useOracleSidFlag = false;
                // The SID prefix is skipped (flag true) when any of the test's comma-separated
                // layers belongs to both the Oracle_server and the Host_system component layers.
                if (oracleSid != null) {
                    EgTablesInfo egTablesInfo = new EgTablesInfo("manager");
                    ArrayList oracleLayers = egTablesInfo.getLayersForComponent("Oracle_server");
                    ArrayList hostLayers = egTablesInfo.getLayersForComponent("Host_system");
                    String layering = egTablesInfo.getLayerForTest(testName);
                    if (layering != null && !layering.equalsIgnoreCase("null")) {
                        String[] tests = StringUtils.getTokens(layering, ",");
                        for (int i = 0; i < tests.length; i++) {
                            String layerName = tests[i];
                            if (oracleLayers.contains(layerName) && hostLayers.contains(layerName)) { // test belongs to 2 kinds of components , so this test and compound name for the info name is not relevant
                                useOracleSidFlag = true;
                                break;
                            }
                        }
                    }
                }


                // The exclude configuration is nested as "test:measure" to table name to a list of
                // info names.
                excludeHashForTest = egCompositeInfo.getExcludeInfosPerMeasure(testName);
                String testMeasureCombo;
                if (excludeHashForTest != null) {
                    testMeasureCombo = testName + ":" + measureName;
                    Hashtable excludeHash = null;
                    if (excludeHashForTest.containsKey(testMeasureCombo)) {
                        excludeHash = (Hashtable) excludeHashForTest.get(testMeasureCombo);
                        if (tableName != null && excludeHash.containsKey(tableName)) {
                            ArrayList tableValues = (ArrayList) excludeHash.get(tableName);
                            if (tableValues != null) {
                                for (int i = 0; i < tableValues.size(); i++) {
                                    String tableValue = (String) tableValues.get(i);
                                    // Each info name is normalised to start with "+", then gets
                                    // the SID in front when one applies; e.g. with no SID,
                                    // "Reads#endsWith" becomes "+Reads#endsWith" and goes into the
                                    // suffix list as "Reads".
                                    if (!tableValue.startsWith("+")) {
                                        tableValue = "+" + tableValue;
                                    }

                                    if (oracleSid != null && useOracleSidFlag == false) {
                                        tableValue = oracleSid + tableValue;
                                    }
                                    if (tableValue.endsWith("#endsWith") && !excludeEndsWithList.contains(tableValue)) {
                                        excludeEndsWithList.add(tableValue.substring(1, tableValue.lastIndexOf("#"))); // remove first byte "+" and the "#..." suffix from info name and rest of text is added
                                    } else if (!excludeValuesList.contains(tableValue)) {
                                        excludeValuesList.add(tableValue);
                                    }
                                }
                            }
                        }
                    }
                }

                // Include entries are normalised in the same way as the exclude entries above, but
                // they fill the include lists used to filter rows after the query.
                includeHashForTest = egCompositeInfo.getIncludeInfosPerMeasure(testName);
                if (includeHashForTest != null) {
                    testMeasureCombo = testName + ":" + measureName;
                    Hashtable includeHash = null;
                    if (includeHashForTest.containsKey(testMeasureCombo)) {
                        includeHash = (Hashtable) includeHashForTest.get(testMeasureCombo);
                        if (tableName != null && includeHash.containsKey(tableName)) {
                            ArrayList tableValues = (ArrayList) includeHash.get(tableName);
                            if (tableValues != null) {
                                for (int i = 0; i < tableValues.size(); i++) {
                                    String tableValue = (String) tableValues.get(i);
                                    if (!tableValue.startsWith("+")) {
                                        tableValue = "+" + tableValue;
                                    }
                                    if (oracleSid != null && useOracleSidFlag == false) {
                                        tableValue = oracleSid + tableValue;
                                    }
                                    if (tableValue.endsWith("#endsWith") && !endsWithList.contains(tableValue)) {
                                        endsWithList.add(tableValue.substring(1, tableValue.lastIndexOf("#"))); // remove first byte "+" and the "#..." suffix from info name and rest of text is added
                                    } else if (!includeValuesList.contains(tableValue)) {
                                        // A name with "*" goes both into the wildcard list,
                                        // matched later with EgUtilities.isMatch, and into the
                                        // exact-match list.
                                        if (tableValue.indexOf("*") > -1) {
                                            containsList.add(tableValue);
                                        }
                                        includeValuesList.add(tableValue);
                                    }
                                }
                            }
                        }
                    }
                }

            }
            // A table with no DYN_TABLES entry ends the call with null before any database work is
            // done.
            String status = dbaseIni.getValue("DYN_TABLES", tableName);
            if (StringUtils.isNull(status)) {
                return null;
            }

            // A query that is just the table name is not run, and the method returns null.
            if (query != null && !query.equals(tableName)) {
                // The " with (nolock) " table hint is removed, leaving a single space, before the
                // query is run on Oracle.
                query = StringUtils.replace(query, " with (nolock) ", " ");
                // The managed components are joined into one comma-separated string; the first
                // element of the returned list replaces the placeholder.
                query = StringUtils.replace(query, "$MANAGED_COMPONENTS$", (String) agg.getCommaSepStrings(managedComps).get(0));

                query = rebuildQuery(query, dateHash);
                List result;
                try {
                    Hashtable dataHash = new Hashtable();
                    // The connection is opened inside the try block so that the finally block
                    // releases it on both success and failure.
                    this.getConnection();

                    String sqComptypeNick = entityComptypeNick;

                    Vector customInfosExcluded = egCompositeInfo.getVariables("COMPOSITE_TEST_INFOS_EXCLUDED", true);
                    egCompositeInfo.getAllValues("COMPOSITE_TEST_INFOS_EXCLUDED");
                    String infoName;
                    if (customInfosExcluded != null) {
                        // A custom exclusion is used only if it starts with the component-type
                        // nick and has "#<table>:" after position zero.
                        String xidStr = "#" + tableName + ":";
                        for (int i = 0; i < customInfosExcluded.size(); i++) {
                            infoName = (String) customInfosExcluded.elementAt(i);
                            if (!infoName.startsWith(sqComptypeNick)) {
                                continue;
                            }
                            if (infoName.indexOf(xidStr) <= 0) {
                                continue;
                            }
                            infoName = infoName.trim();
                            // With no SID, the text after the last colon is kept, e.g.
                            // "web#T:x:+Reads" gives "+Reads"; with SID S1, "web#T:x:S1+Reads"
                            // gives "S1+Reads", matching the SID-prefixed form used in the
                            // configured lists.
                            if (oracleSid == null || oracleSid.trim().length() == 0 || oracleSid.trim().equalsIgnoreCase("null")) {
                                infoName = infoName.substring(infoName.lastIndexOf(":") + 1);
                            } else {
                                String xidStr1 = ":" + oracleSid + "+";
                                if (infoName.indexOf(xidStr1) > -1) {
                                    infoName = infoName.substring(infoName.lastIndexOf(xidStr1) + 1);
                                }
                            }
                            // Requiring more than one character drops a bare "+" left when nothing
                            // follows the colon.
                            if ((infoName.length() > 1) && (!equalsList.contains(infoName))) { // 1 because, excluded info name is like this for norton:xid:+Reads/Sec-16
                                equalsList.add(infoName);
                            }
                        }
                    }
                    // Configured exclusions are used only when no custom exclusions matched, so
                    // custom ones take precedence.
                    if (equalsList.isEmpty() && !excludeValuesList.isEmpty()) {
                        equalsList.addAll(excludeValuesList);
                    }

                    // The exclusion lists go to the executeQuery overload under the keys
                    // "equalsInfos" and "endsWithInfos"; with none, the plain overload runs.
                    if (!equalsList.isEmpty() || !excludeEndsWithList.isEmpty()) {
                        Hashtable dynamicHash = new Hashtable();
                        if (!equalsList.isEmpty()) {
                            dynamicHash.put("equalsInfos", equalsList);
                        }
                        if (excludeEndsWithList != null && !excludeEndsWithList.isEmpty()) {
                            dynamicHash.put("endsWithInfos", excludeEndsWithList);
                        }

                        result = executeQuery(query, true, dynamicHash);
                    } else {
                        result = executeQuery(query, true);
                    }

                    // Rows are filtered after the query only when there are include names or
                    // include suffixes.
                    boolean isEmptyFlag = endsWithList.isEmpty();
                    int containsListSize = containsList.size();
                    boolean applyCustomFlag = !includeValuesList.isEmpty() || !isEmptyFlag;
                    if (applyCustomFlag && result != null && !result.isEmpty()) {
                        boolean firstRecord = true;
                        Iterator iter = result.iterator();
                        List tempList = null;
                        while (iter.hasNext()) {
                            String[] data = (String[]) iter.next();
                            // Column index 3 holds the info name, so each row must have at least
                            // four columns.
                            infoName = data[3].trim();
                            if (firstRecord) {
                                // A first row whose info is just "+" means the info section is
                                // empty; breaking here leaves the result unfiltered.
                                if (infoName.equals("+")) {
                                    break; // it means empty values in info section. So it will pick from info prop
                                } else {
                                    firstRecord = false;
                                }
                            }
                            // Rows matching an include name exactly are kept straight away; the
                            // others are kept only if they end with an include suffix or match a
                            // wildcard pattern.
                            if (includeValuesList.contains(infoName)) {
                                if (tempList == null) {
                                    tempList = new LinkedList();
                                }
                                tempList.add(data);
                                continue;
                            }
                            boolean applyCustomFlags = true;
                            if (!isEmptyFlag) {
                                for (int y = 0; y < endsWithList.size(); y++) {
                                    if (infoName.endsWith((String) endsWithList.get(y))) {
                                        applyCustomFlags = false;
                                        break;
                                    }
                                }
                            }

                            if (applyCustomFlags) {
                                for (int y = 0; y < containsListSize; y++) {
                                    if (EgUtilities.isMatch(infoName, (String) containsList.get(y))) {
                                        applyCustomFlags = false;
                                        break;
                                    }
                                }
                            }

                            if (applyCustomFlags) {
                                continue;
                            }
                            if (tempList == null) {
                                tempList = new LinkedList();
                            }
                            tempList.add(data);
                        }
                        // If no row matched, tempList stays null and the unfiltered result is
                        // kept, e.g. include "+Reads" with only "+Writes" rows returns all rows.
                        if (tempList != null) {
                            result = tempList;
                        }
                    }

                } catch (Exception e) {
                    // Any failure in the query or the filtering makes the method return null.
                    result = null;
                    e.printStackTrace();
                } finally {
                    this.releaseConnection();
                }
                // An empty result gives null rather than an empty table, so callers test for null
                // only.
                if (result != null && !result.isEmpty()) {
                    Hashtable table = new Hashtable();
                    table.put("resultList", result);
                    return table;
                }
            }
        }
        return null;
    }

    /**
     * Null input returns null; otherwise each test name maps to a Boolean, and repeated names just
     * overwrite the same key.
     */
    public Hashtable getPortRelevantStatus(Vector tests) {
        Hashtable htForTests = null;
        if (tests != null) {
            EgSpecsInfo egSpecsInfo = new EgSpecsInfo("manager");
            String test = null;
            htForTests = new Hashtable();
            for (int i = 0; i < tests.size(); i++) {
                test = (String) tests.get(i);
                boolean isPortRelevant = egSpecsInfo.isPortRelevantForTest(test);
                htForTests.put(test, new Boolean(isPortRelevant));
            }
        }
        return htForTests;
    }

    /**
     * Only relevant names are stored, so a missing key means not relevant; a non-null subTest
     * picks the three-argument relevance check.
     */
    public Hashtable getInfoRelevantStatus(Vector infoNames, String subTest) {
        Hashtable htForinfoNames = null;
        if (infoNames != null) {
            EgSpecsInfo egSpecsInfo = new EgSpecsInfo("manager");
            String infoName = null;
            htForinfoNames = new Hashtable();
            for (int i = 0; i < infoNames.size(); i++) {
                infoName = (String) infoNames.get(i);
                boolean isInfoRelevant = false;
                if (subTest != null) {
                    isInfoRelevant = egSpecsInfo.isInfoRelevantForTest(infoName, subTest, true);
                } else {
                    isInfoRelevant = egSpecsInfo.isInfoRelevantForTest(infoName);
                }
                if (isInfoRelevant) {
                    htForinfoNames.put(infoName, new Boolean(isInfoRelevant));
                }
            }
        }
        return htForinfoNames;
    }

    /**
     * Each entry is split at its first colon, e.g. "Cpu:Usage" gives test "Cpu" and measure
     * "Usage"; entries without a colon, or starting with one, are skipped.
     */
    public Hashtable getTestMeasureDBColumns(Vector measureTestCol) {
        Hashtable ht = new Hashtable();
        EgDbInfo egDbInfo = new EgDbInfo("manager");
        for (int i = 0; i < measureTestCol.size(); i++) {
            String temp = (String) measureTestCol.get(i);
            int index = temp.indexOf(":");
            if (index > 0) {
                String testName = temp.substring(0, index);
                String measureName = temp.substring(index + 1);
                String dbColumnName = egDbInfo.getColumnForMeasure(testName, measureName, false);

                String dbColumn = null;
                // A null or blank column name leaves the entry out, so callers see only entries
                // that resolved to a column.
                if (dbColumnName != null && (dbColumn = dbColumnName.trim()).length() > 0) {
                    ht.put(temp, dbColumn);
                }
            }
        }
        return ht;
    }

    /**
     * A null or empty result returns null, and the return inside the try block still runs the
     * finally block that releases the connection; exceptions also give null.
     */
    public List getDataForView(String query) {

        List list;
        try {
            this.getConnection();
            list = executeQuery(query, true);
            if (list == null || list.isEmpty()) {
                return null;
            }
        } catch (Exception e) {
            list = null;
            e.printStackTrace();
        } finally {
            this.releaseConnection();
        }
        return list;
    }
}
