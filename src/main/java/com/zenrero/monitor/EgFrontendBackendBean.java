/*
 * Builds a JSON table that sets the slowest real-user-monitor page groups beside the slowest
 * business-transaction entries for one service, over a window from six minutes before to five
 * minutes after the current time. getFontEndBackEnd finds the service's components in the topology
 * and group config files and turns them into host and port IN-list filters. It then calls
 * getTestData once for each of the two test tables. getTestData builds SQL Server or Oracle query
 * text, runs it through the super-manager helper or a query runner, and returns "info,avg_time"
 * strings. The caller pairs the two lists row by row into objects holding HTML links to snapshot
 * reports, plus a field list with sort types.
 */
package com.zenrero.monitor;

import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgTopoInfo;
import com.eg.IniFile;
import com.eg.supermanager.EgElementInfo;
import com.eg.supermanager.EgSMDBHelper;
import com.zenrero.EgQueryRunner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.time.DateUtils;

public class EgFrontendBackendBean {

    /**
     * String.valueOf turns a null value into the text "null", so a null is encoded as that word
     * rather than failing.
     */
    private static String urlParam(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /**
     * Single quotes are also escaped as &#39; because the values end up inside single-quoted HTML
     * attributes. Null passes through as null.
     */
    private static String htmlText(String value) {
        if (value == null)
            return null;
        return StringEscapeUtils.escapeHtml(value).replace("'", "&#39;");
    }

    /**
     * On data, the result holds one object {"data":{"items":[...]},"fields":[...]}. When both
     * queries return nothing, it holds {"result":"0"} followed by an empty object. Any exception
     * is printed, and whatever was added so far is returned, possibly an empty array.
     */
    public JSONArray getFontEndBackEnd(String lastSRV, String srvcName, String user) {
        JSONArray json = new JSONArray();

        try {
            // A null or empty lastSRV, or the literal "null" in any case, falls back to srvcName
            // cut at its first colon. For example, "Shop:web" becomes "Shop".
            if (lastSRV == null || (lastSRV != null && (lastSRV.equalsIgnoreCase("null") || lastSRV.equalsIgnoreCase("")))) {
                lastSRV = srvcName;
                int i = 0;
                if (lastSRV != null && lastSRV.length() > 0) {

                    if ((i = lastSRV.indexOf(":")) > -1)
                        lastSRV = lastSRV.substring(0, i);
                }
            }
            String userId = user;
            EgTopoInfo egTopoInfo = new EgTopoInfo("manager");
            ArrayList elemArrList = egTopoInfo.getAllElementsUnderService(lastSRV);
            String compType = "";
            // rmCondFilter gathers quoted hosts of Real_user_monitor entries. btmCondFilter1
            // gathers quoted hosts of all other entries, and btmCondFilter2 gathers their unquoted
            // port numbers.
            StringBuffer rmCondFilter = new StringBuffer();
            StringBuffer btmCondFilter1 = new StringBuffer();
            StringBuffer btmCondFilter2 = new StringBuffer();
            HashMap btmElMap = new HashMap();
            HashSet compTypeSet = new HashSet();
            String procEventName = "";
            EgDateInfo Egdateinfo = new EgDateInfo();
            SimpleDateFormat simpleDate = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            // This minute-precision string is also what getTestData uses as the reference time for
            // both queries.
            String currentDateNTime = simpleDate.format(Egdateinfo.egetRealDate());
            // pick 6 minutes back and pick 5 minutes forward
            Date currentDateNTimeObj = new SimpleDateFormat("MM/dd/yy HH:mm").parse(currentDateNTime);
            // With a current time of 03/05/2024 10:02, the start becomes "Mar 05, 2024^09:56" and
            // the end "Mar 05, 2024^10:07". The splits below then give fromDate "Mar 05, 2024",
            // fromHour "09" and fromMin "56" for the report URLs.
            String combinedFromDate = (new SimpleDateFormat("MMM dd, yyyy^HH:mm")).format(DateUtils.addMinutes(currentDateNTimeObj, -6));

            String combinedEndDate = (new SimpleDateFormat("MMM dd, yyyy^HH:mm")).format(DateUtils.addMinutes(currentDateNTimeObj, 5));

            String fromDt[] = combinedFromDate.split("\\^");
            String endDt[] = combinedEndDate.split("\\^");

            String fromHr[] = fromDt[1].split("\\:");
            String endHr[] = endDt[1].split("\\:");

            String fromDate = fromDt[0];
            String endDate = endDt[0];
            String fromHour = fromHr[0];
            String endHour = endHr[0];
            String fromMin = fromHr[1];
            String endMin = endHr[1];
            // When the service has no elements, every filter stays empty, and the queries below
            // run with no host or port condition.
            if (elemArrList.size() > 0) {
                ArrayList compInfoFrmTopo = new ArrayList();
                // Only for a SERVICE entry of "service" is the WEB_SITE_SEGMENTS value read. It is
                // a comma list of section names, and each section's variable names are added as
                // components.
                IniFile topologyFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_topology.ini");
                String serviceType = topologyFile.getValue("SERVICE", lastSRV);
                if (serviceType != null && serviceType.equalsIgnoreCase("service")) {
                    String webSite = topologyFile.getValue("WEB_SITE_SEGMENTS", "Web_site:" + lastSRV);
                    String webSegments[] = null;
                    if (webSite != null) {
                        webSegments = webSite.split(",");
                        if (webSegments != null) {
                            for (int i = 0; i < webSegments.length; i++) {
                                String[] serverNames = topologyFile.getVariables(webSegments[i]);
                                if (serverNames != null) {
                                    for (int j = 0; j < serverNames.length; j++) {
                                        compInfoFrmTopo.add(serverNames[j]);
                                    }
                                }
                            }
                        }
                    }
                }
                // GROUP_DETAILS entries have the form "<component>#<match>". A component is added
                // when its match text occurs anywhere in the string form of the element list, so
                // this is a substring test and not an exact match.
                IniFile groupFile = new IniFile(EgInstallInfo.getInstallDir()+ "/manager/config/eg_group.ini");
                String groupDetails[] = groupFile.getVariables("GROUP_DETAILS");
                if (groupDetails != null) {
                    for (int i = 0; i < groupDetails.length; i++) {
                        String groupSplt[] = groupDetails[i].split("\\#");
                        if (groupSplt != null) {
                            if (elemArrList.toString().indexOf(groupSplt[1]) != -1) { // matching
                                compInfoFrmTopo.add(groupSplt[0]);
                            }
                        }
                    }
                }
                   
                // Components found in config replace the topology element list entirely. If none
                // were found, the topology list is kept.
                if (compInfoFrmTopo.size() > 0) {
                	elemArrList.clear();
                    elemArrList.addAll(compInfoFrmTopo);
                }
                Iterator egIter = elemArrList.iterator();
                while (egIter.hasNext()) {
                    String tempSplt = egIter.next().toString();
                    if (tempSplt == null)
                        continue;

                    // Each entry is split as "type:host:port". "Real_user_monitor:rum1:80" adds
                    // 'rum1' to the RUM host filter. "Web_server:web1:8080" adds 'web1' and 8080
                    // to the BTM filters and records its type. An entry with fewer than three
                    // parts throws and ends the method through the catch.
                    String compArray[] = tempSplt.split("\\:");
                    // component name and port number as key
                    btmElMap.put(compArray[1] + ":" + compArray[2], compArray[0]);
                    // The test looks for Real_user_monitor anywhere in the entry string, not only
                    // in the type part.
                    if (tempSplt.indexOf("Real_user_monitor") != -1) {
                        if (rmCondFilter.length() > 0) {
                            rmCondFilter.append(", ");
                        }
                        rmCondFilter.append("'").append(compArray[1]).append("'");
                    } else {
                        compType = compArray[0];
                        compTypeSet.add(compArray[0]);
                        if (btmCondFilter1.length() > 0) {
                            btmCondFilter1.append(", ");
                        }
                        btmCondFilter1.append("'").append(compArray[1]).append("'");
                        if (btmCondFilter2.length() > 0) {
                            btmCondFilter2.append(", ");
                        }
                        btmCondFilter2.append(compArray[2]);
                    }

                }
            }
            // compType holds the last non-RUM type seen, becomes "all" when two or more distinct
            // types were seen, and stays "" when there were none. It feeds er_compType in the BTM
            // links.
            if (compTypeSet.size() > 1)
                compType = "all";

            // An absent or empty setting leaves the row limit at 0, which puts "top 0" or "rownum
            // <=0" into the queries, so no rows come back. A non-numeric value throws, and the
            // catch handles it.
            IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_ui.ini");
            int numberOfRows = 0;
            String rows = iniFile.getValue("RUM_DASHBOARD_TOP_SLOW_URL", "Number_of_rows_to_display");
            if (rows != null && !rows.equalsIgnoreCase(""))
                numberOfRows = Integer.parseInt(rows);

            String rmfilterString = "";
            if (rmCondFilter.length() > 0) {
                rmfilterString = "and TRGT_HOST in(" + rmCondFilter.toString() + ")";
            }

            // The RUM average is weighted by page requests, sum(requests*avg)/sum(requests). The
            // port condition keeps only rows whose PORT_NO holds the text 'NULL'.
            List rmAvgList = getTestData("RUMGrpTest", "sum(page_requests * Avg_Page_Load_Time) / sum( page_requests )", rmfilterString, "and PORT_NO='NULL'", currentDateNTime, numberOfRows);

            String btmfilterString = ""; // where clause for trgt_host
            if (btmCondFilter1.length() > 0) {
                btmfilterString = "and TRGT_HOST in(" + btmCondFilter1.toString() + ")";
            }

            String btmPortString = ""; // where clause for port_no
            if (btmCondFilter2.length() > 0) {
                btmPortString = "and PORT_NO in(" + btmCondFilter2.toString() + ")";
            }
            // The BTM average is weighted the same way, by URL count, and is filtered by the host
            // and port IN lists built above.
            List btmAvgList = getTestData("BusinessTransTest", "sum(All_urls_count * All_urls_avg_time)/sum(All_urls_count)", btmfilterString, btmPortString, currentDateNTime, numberOfRows);
            JSONArray pageData = new JSONArray();
            JSONObject jobj = new JSONObject();
            JSONObject DataJson = new JSONObject();

            // Rows are paired by position: the i-th RUM entry sits beside the i-th BTM entry, and
            // once the shorter list runs out its side gets "-" cells.
            if (rmAvgList.size() != 0 || btmAvgList.size() != 0) {
                Iterator rmIter = rmAvgList.listIterator();
                Iterator btmIter = btmAvgList.listIterator();
                while (rmIter.hasNext() || btmIter.hasNext()) {
                    String rmpmViews = "";
                    String rmavgCount = "";
                    if (rmIter.hasNext()) {
                        // The first part is the info text and the second is the avg_time text, as
                        // joined by getTestData.
                        String rm[] = rmIter.next().toString().split(",");
                        rmpmViews = rm[0];
                        if (rm[1] != null && rm[1].length() > 0)
                            rmavgCount = rm[1];
                    }

                    String btmpmViews = "";
                    String btmavgCount = "";
                    if (btmIter.hasNext()) {
                        String btm[] = btmIter.next().toString().split(",");
                        btmpmViews = btm[0];
                        if (btm[1] != null && btm[1].length() > 0)
                            btmavgCount = btm[1];
                    }
                    // A row is skipped only when both sides have an empty average.
                    if (btmavgCount != null) {
                        if (btmavgCount.length() == 0 && rmavgCount != null && rmavgCount.length() == 0)
                            continue;
                    }
                    JSONObject jsonObject = new JSONObject();
                    if (rmavgCount != null && rmavgCount.length() > 0) {

                        // A decimal average is truncated, so "812.4" becomes "812", and in that
                        // case the first character of the info text is dropped too. Any leading
                        // "+" left afterwards is removed below. For example, "+Home" with "812.4"
                        // yields "Home" and "812".
                        if (rmavgCount.indexOf(".") != -1) {
                            rmavgCount = rmavgCount.substring(0, rmavgCount.indexOf("."));
                            rmpmViews = rmpmViews.substring(1, rmpmViews.length());
                        }

                        if (rmpmViews != null && rmpmViews.startsWith("+"))
                            rmpmViews = rmpmViews.substring(1);
                        
                         // Service, info value and user id are URL-encoded. The start and end
                         // date, hour and minute come from the window computed at the top of the
                         // method.
                         String rmUrl = "/final/reporter/RUMSnapshot.jsp?er_site="+urlParam(lastSRV)
                                +"&checkedFilterData=GROUPNAMEeGHasheG"+urlParam(rmpmViews)+"&er_type=No&er_option=Component&er_compType=Real_user_monitor&er_timeline=Any&timefrom=00&timeto=24&minfrom=00&minto=00&er_excwe=" +
                                "No&er_reportgenration=foreground&responseType=json&option=RUMReport&inidate=MMM+dd%2C+yyyy&er_rtype=RUMSnapshot&er_trgttype=RUM+Snapshot+Report&er_gtype=RUMSnapshot&uid="+
                                urlParam(userId)+"&userID="+urlParam(userId)+"&eruserid="+urlParam(userId)+"&er_trenddata=No&er_ViewName=RUMSnapshot.jsp&getMaxDaysInMonth=29&forwardto=RUMSnapshotJson&er_bgreportfrom=RUM_SNAPSHOT&bgenabled=Yes&limitforbg=2+weeks" +
                                "&savereport=save&servletName=com.eg.ErRUMSnapshotC&er_scatter=no&er_RmDispName=Real User Monitor - Slice and Dice Analytics&chartType=undefined&fromRunBtn=no&showBy=auto&requestFor=clearSessionInfo" +
                                "&isSubmit=true&keepResult=false&showMainForm=no&drillDown=yes&startdate="+fromDate+"&enddate="+endDate+"&starthr="+fromHour+"&endhr="+endHour+"&startmin="+fromMin+"&endmin="+endMin;
                         // The URL is wrapped in a printWindowFnWithHeaderBuilder call with the
                         // title "Detail", which the anchor's onClick then runs.
                         rmUrl="javascript:printWindowFnWithHeaderBuilder(\""+rmUrl+"\",\"Detail\");";
                         // Both the tooltip and the link text are the HTML-escaped info value.
                         String rmSpan="<span class='f16' data-qclass='yellowTip' data-qtip='"+htmlText(rmpmViews)+"'><a href=\"javascript:void(0)\" style='text-decoration: underline;' onClick='"+rmUrl+"'>"+htmlText(rmpmViews)+"</a></span>";
                        jsonObject.put("rmPageViews", rmSpan);
                        jsonObject.put("rmAvgCount", rmavgCount);
                    } else {
                        jsonObject.put("rmPageViews", "-");
                        jsonObject.put("rmAvgCount", "-");
                    }
                    if (btmavgCount != null && btmavgCount.length() > 0) {

                        if (btmavgCount.indexOf(".") != -1) {
                            btmavgCount = btmavgCount.substring(0, btmavgCount.indexOf("."));
                            btmpmViews = btmpmViews.substring(1, btmpmViews.length());
                        }
                        if (btmpmViews != null && btmpmViews.startsWith("+"))
                            btmpmViews = btmpmViews.substring(1);
                         // This mirrors the RUM link but targets the BTM snapshot, uses the INFO
                         // filter prefix, and passes the resolved compType.
                         String btmUrl = "/final/reporter/BTMSnapshot.jsp?er_site="+urlParam(lastSRV)
                                +"&checkedFilterData=INFOeGHasheG"+urlParam(btmpmViews)+"&er_type=No&er_option=Component&er_compType="+urlParam(compType)+"&er_timeline=Any&timefrom=00&timeto=24&minfrom=00&minto=00&er_excwe=" +
                                "No&er_reportgenration=foreground&responseType=json&option=BTMReport&inidate=MMM+dd%2C+yyyy&er_rtype=BTMSnapshot&er_trgttype=BTM+Snapshot+Report&er_gtype=BTMSnapshot&uid="+
                                urlParam(userId)+"&userID="+urlParam(userId)+"&eruserid="+urlParam(userId)+"&er_trenddata=No&er_ViewName=BTMSnapshot.jsp&getMaxDaysInMonth=29&forwardto=BTMSnapshotJson&er_bgreportfrom=BTM_SNAPSHOT&bgenabled=Yes&limitforbg=2+weeks" +
                                "&savereport=save&servletName=com.eg.ErBTMSnapshotC&er_scatter=no&er_RmDispName=Business+Transaction+Monitoring+-+Slice+and+Dice+Analytics&chartType=undefined&fromRunBtn=no&showBy=auto&requestFor=clearSessionInfo" +
                                "&isSubmit=true&keepResult=false&showMainForm=no&drillDown=yes&startdate="+fromDate+"&enddate="+endDate+"&starthr="+fromHour+"&endhr="+endHour+"&startmin="+fromMin+"&endmin="+endMin;
                         // The same javascript wrapping as the RUM link is applied for the BTM
                         // report.
                         btmUrl="javascript:printWindowFnWithHeaderBuilder(\""+btmUrl+"\",\"Detail\");";
                         String btmSpan="<span class='f16' data-qclass='yellowTip' data-qtip='"+htmlText(btmpmViews)+"'><a href=\"javascript:void(0)\" style='text-decoration: underline;' onClick='"+btmUrl+"'>"+htmlText(btmpmViews)+"</a></span>";
                        jsonObject.put("btmPageViews", btmSpan);
                        jsonObject.put("btmAvgCount", btmavgCount);

                    } else {
                        jsonObject.put("btmPageViews", "-");
                        jsonObject.put("btmAvgCount", "-");
                    }
                    pageData.add(jsonObject);
                }
                jobj.put("items", pageData);
                DataJson.put("data", jobj);

                // These names must match the keys put into each row object above.
                ArrayList fileds = new ArrayList();
                fileds.add("rmPageViews");
                fileds.add("rmAvgCount");
                fileds.add("btmPageViews");
                fileds.add("btmAvgCount");

                JSONArray filedsjson = new JSONArray();
                for (int i = 0; i < fileds.size(); i++) {
                    JSONObject ejs = new JSONObject();
                    ejs.put("name", fileds.get(i));
                    // Columns whose name contains AvgCount sort as floats; the page-view link
                    // columns sort as text.
                    if (fileds.get(i).toString().indexOf("AvgCount") != -1) {
                        ejs.put("sortType", "asFloat");
                    } else {
                        ejs.put("sortType", "asText");
                    }
                    filedsjson.add(ejs);
                }
                DataJson.put("fields", filedsjson);
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result", "0");
                json.add(jsonObject);
            }

            // DataJson is added in both branches; after the "result 0" marker it is an empty
            // object.
            json.add(DataJson);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return json;
    }

    /**
     * Returns "info,avg_time" strings with the slowest first; on any exception, the rows gathered
     * so far are returned. The two conditions are appended verbatim after "info!='+Summary'", so
     * each must be empty or begin with "and".
     */
    public List getTestData(String RUMbtmTestName, String selectExpr, String trgtHostCond, String portNoCond, String currentDateNTime, int rows) {

        List resultList = new ArrayList();
        try {
            if (EgInstallInfo.isSuperManager) {
                // A single colon means no seconds were given, so "03/05/2024 10:02" becomes
                // "03/05/2024 10:02:00" to fit the hh24:mi:ss pattern.
                if (currentDateNTime != null) { // no seconds given, take seconds as 00
                    if (currentDateNTime.indexOf(":") == currentDateNTime.lastIndexOf(":")) {
                        currentDateNTime = currentDateNTime + ":00";
                    }
                }
                // In the Oracle text, rownum sits in the WHERE clause, so it caps the raw rows
                // read before grouping. In the SQL Server text, "top" caps the grouped and sorted
                // result.
                String OracleQuery = "select info," + selectExpr + " as avg_time FROM " + RUMbtmTestName + " where (msmt_time between to_date('" + currentDateNTime + "', 'mm/dd/yyyy hh24:mi:ss')- interval '6' minute and to_date('"
                        + currentDateNTime + "', 'mm/dd/yyyy hh24:mi:ss')+ interval '5' minute) and  info!='+Summary' " + trgtHostCond + " " + portNoCond + "  and rownum <=" + rows + " group by info order by avg_time DESC";

                String SqlQuery = "select top " + rows + " info," + selectExpr + " as avg_time FROM " + RUMbtmTestName + " where (msmt_time BETWEEN DATEADD(mi, -6,convert(datetime,'" + currentDateNTime + "',101)) and DATEADD(mi, 5,convert(datetime,'" + currentDateNTime + "',101)) ) and  info!='+Summary' " + trgtHostCond + " " + portNoCond + " group by info order by avg_time DESC";

                // Both dialect queries are passed along, and start and end dates are both set to
                // the reference time.
                Hashtable htSuperParams = new Hashtable();
                htSuperParams.put("sourceDateFormat", "MM/dd/yyyy HH:mm:ss");
                htSuperParams.put("startDate", currentDateNTime);
                htSuperParams.put("endDate", currentDateNTime);
                htSuperParams.put("OracleQuery", OracleQuery);
                htSuperParams.put("SqlQuery", SqlQuery);
                // Only the first quoted host is used. From "and TRGT_HOST in('web1', 'web2')" it
                // takes "web1" and looks up manager IDs for that component. When the lookup finds
                // any, they are sent as special_case_mgr_ids.
                if (trgtHostCond != null && trgtHostCond.length() > 0) {
                    // get the component name from the trgtHostCond
                    int iStartIndex = trgtHostCond.indexOf("'");
                    if (iStartIndex > 0) {
                        String strCompName = trgtHostCond.substring(iStartIndex + 1);
                        int iEndIndex = strCompName.indexOf("'");
                        if (iEndIndex > 0) {
                            strCompName = strCompName.substring(0, iEndIndex).trim();

                            ArrayList arList = EgElementInfo.getInstance().getManagerIDs("component", strCompName);
                            if (arList != null && !arList.isEmpty())
                                htSuperParams.put("special_case_mgr_ids", arList);
                        }
                    }
                }

                // A null result set leaves the list empty. Otherwise every row is read before the
                // set is closed.
                ResultSet sRset = new EgSMDBHelper().getResultSet(htSuperParams);
                if (sRset != null) {
                    while (sRset.next()) {
                        String navigation = sRset.getString("info");
                        String avgtime = sRset.getString("avg_time");
                        resultList.add(navigation + "," + avgtime);
                    }
                    sRset.close();
                }
                return resultList;
            } else {
                String query = "";
                 // get the database type.
                 new EgDbInfo("manager");
                 String db = EgDbInfo.checkDBType();
                 // Only "EgMsSqlAdapter" selects the SQL Server text; any other value, including
                 // null, gets the Oracle text.
                 if (db != null && db.equals("EgMsSqlAdapter")) {
                     query = "select top " + rows + " info," + selectExpr + " as avg_time FROM " + RUMbtmTestName + " where (msmt_time BETWEEN DATEADD(mi, -6,convert(datetime,'" + currentDateNTime + "',101)) and DATEADD(mi, 5,convert(datetime,'" + currentDateNTime + "',101)) ) and  info!='+Summary' " + trgtHostCond + " " + portNoCond + " group by info order by avg_time DESC";
                 } else
                 {
                     query = "select info," + selectExpr + " as avg_time FROM " + RUMbtmTestName + " where (msmt_time between to_date('" + currentDateNTime + "', 'mm/dd/yyyy hh24:mi:ss')- interval '6' minute and to_date('" + currentDateNTime + "', 'mm/dd/yyyy hh24:mi:ss')+ interval '5' minute) and  info!='+Summary' " + trgtHostCond + " " + portNoCond + "  and rownum <=" + rows + " group by info order by avg_time DESC";
                 }
                EgQueryRunner queryRunner = new EgQueryRunner();
                // Each row is a map keyed "info" and "avg_time". A null avg_time throws on
                // toString and ends the loop through the catch, keeping the rows read before it.
                List tempList = queryRunner.select(query , true);
                Iterator resultIterator = tempList.iterator();
                Map resultMap = null;
                while (resultIterator.hasNext()) {
                    resultMap = (Map) resultIterator.next();
                    resultList.add(resultMap.get("info").toString() + "," + resultMap.get("avg_time").toString());
                }
               

            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return resultList;
    }

}
