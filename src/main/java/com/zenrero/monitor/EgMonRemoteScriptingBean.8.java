package com.zenrero.monitor;
import com.eg.EgDateInfo;
import com.eg.EgDbAdapterTypeUI;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgMetaThread;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.RemoteMethod;
import com.zenrero.User;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;
import zenrero.EgDbAdapterUI;
import zenrero.reporter.ErInfo;
import zenrero.reporter.ErUserData;
import zenrero.reporter.ErUtils;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * EgMonRemoteScriptingBean - A class that can be called from the user jsp's
 */
public class EgMonRemoteScriptingBean implements RemoteMethod {
  private ErUserData userData;

  EgDateInfo egDt = null;
  EgMappingInfo mappingInfo = null;
  private com.zenrero.User user;

  /**
   * Function: getTimeJSON
   * 
   * @return JSON object with the selected start and end date, hour and minute.
   *         Description: the values are taken from a relative range like
   *         "2 hours" or, when the range is "Any", from the given dates converted
   *         to the user's time zone
   * @param rangeEnabled
   *          String
   * @param _startDate
   *          String
   * @param _endDate
   *          String
   * @param _startHour
   *          String
   * @param _endHour
   *          String
   * @param dateFormat
   *          String
   * @param _startMin
   *          String
   * @param _endMin
   *          String
   */
  public JSONObject getTimeJSON(String rangeEnabled, String _startDate, String _endDate, String _startHour, String _endHour,
      String dateFormat, String _startMin, String _endMin) {
    User usr = userData.usr;
    String start = "";
    String end = "";
    String endDate = _endDate;
    String startDate = _startDate;
    String startHour = _startHour;
    String endHour = _endHour;
    String startMin = _startMin;
    String endMin = _endMin;

    if (rangeEnabled != null && !rangeEnabled.equals("Any")) {
      int idx1 = rangeEnabled.indexOf(" ");

      if (idx1 > 0) {
        SimpleDateFormat dtf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        Date d = new Date();
        end = dtf.format(d);
        // The count is the text before the first space, so "2 hours" gives num 2 and unit "hours".
        // Units h, d, w and mo are scaled to seconds; any other unit leaves num unscaled.
        int num = Integer.parseInt(rangeEnabled.substring(0, idx1));
        String type = rangeEnabled.substring(idx1 + 1).toLowerCase();

        if (type.startsWith("h")) {
          num *= 3600;
        } else if (type.startsWith("d")) {
          num *= 3600 * 24;
        } else if (type.startsWith("w")) {
          num *= 3600 * 24 * 7;
        } else if (type.startsWith("mo")) {
          // A month counts as ErUtils.getMaxDaysInMonth() days.
          num *= (3600 * 24 * ErUtils.getMaxDaysInMonth());
        }

        // The seconds are widened to long before they become milliseconds: "2 hours" is 7200 s,
        // which is 7,200,000 ms.
        long time = num;
        Date d2 = new Date();
        d2.setTime(d.getTime() - time * 1000);
        start = dtf.format(d2);
      }

      if (start != null && end != null) {
        // Hour and minute are parsed from "MM/dd/yyyy HH:mm", so a time of 09:07 becomes hour "9"
        // and minute "7" without leading zeros.
        int startHr = Integer.parseInt(start.substring(start.indexOf(" ") + 1, start.indexOf(":")));
        int endHr = Integer.parseInt(end.substring(end.indexOf(" ") + 1, end.indexOf(":")));
        endDate = end.substring(0, end.indexOf(" "));
        startDate = start.substring(0, start.indexOf(" "));
        startHour = String.valueOf((startHr));
        endHour = String.valueOf((endHr));
        int startMinutes = Integer.parseInt(start.substring(start.lastIndexOf(":") + 1));
        int endMinutes = Integer.parseInt(end.substring(end.lastIndexOf(":") + 1));
        startMin = String.valueOf((startMinutes));
        endMin = String.valueOf((endMinutes));
      }
    } else {
      String timeStr = "";

      try {
        // "k" is hour-of-day 1-24 and "hh" is a 12-hour clock, so only the part before " at" gives
        // the 24-hour hour. At 14:30 the default start hour is 13 and the end hour is 14; at
        // midnight k is 24, so the start hour is 23.
        timeStr = new SimpleDateFormat("MM/dd/yyyy k 'at' hh:mm").format(new Date());
      } catch (Exception e) {
        System.out.println("Exception is" + e);
      }

      String presentDate = timeStr.substring(0, timeStr.indexOf(" "));

      // lastIndexOf("") is the string length, so this takes everything after the first space and
      // keeps three characters, such as " 9 " or " 14"; the value is trimmed before it is parsed.
      String presentHour = timeStr.substring(timeStr.indexOf(" "), timeStr.lastIndexOf("")).substring(0, 3);

      // Everything after the first ':' is the minutes of the "hh:mm" part.
      String timeMins = timeStr.substring(timeStr.indexOf(":") + 1);
      String defaultHr = "";

      if (startDate != null) {
        // The given date, hour and minute are converted to the user's time zone. The null
        // fallbacks below only fill values that are still null afterwards.
        EgTimeZoneConverter dateSelect = new EgTimeZoneConverter(startDate + " " + startHour.trim() + ":" + startMin.trim(), usr, true);
        startDate = (String) dateSelect.getDate(false);
        startHour = dateSelect.getHour();
        startMin = dateSelect.getMinute();
      }

      if (endDate != null) {
        EgTimeZoneConverter dateSelect = new EgTimeZoneConverter(endDate + " " + endHour.trim() + ":" + endMin.trim(), usr, true);
        endDate = (String) dateSelect.getDate(false);
        endHour = dateSelect.getHour();
        endMin = dateSelect.getMinute();
      }

      if (startDate == null) {
        startDate = presentDate;
      }

      if (endDate == null) {
        endDate = presentDate;
      }

      if (startHour == null) {
        presentHour = presentHour.trim();
        defaultHr = String.valueOf(Integer.parseInt(presentHour) - 1);
        startHour = defaultHr;
      }

      if (endHour == null) {
        presentHour = presentHour.trim();
        endHour = presentHour;
      }

      if (startMin == null) {
        startMin = timeMins;
      }

      if (endMin == null) {
        endMin = timeMins;
      }
    }

    String userCurT = "";
    String selectedStartHour;
    String selectedEndHour;
    String givStartDate;
    String givEndDate;

    // A date may arrive as MM/dd/yyyy from the relative-range branch, or already in dateFormat.
    // Either way it is normalised to dateFormat.
    if (DateUtil.isDate(startDate, "MM/dd/yyyy")) {
      givStartDate = "MM/dd/yyyy";
    } else {
      givStartDate = dateFormat;
    }

    String newStartDate = DateUtil.changeDateFormat(startDate, givStartDate, dateFormat);

    if (DateUtil.isDate(endDate, "MM/dd/yyyy")) {
      givEndDate = "MM/dd/yyyy";
    } else {
      givEndDate = dateFormat;
    }

    String newEndDate = DateUtil.changeDateFormat(endDate, givEndDate, dateFormat);

    EgTimeZoneConverter usrCurT = new EgTimeZoneConverter(newStartDate.trim() + " " + startHour.trim() + ":" + startMin.trim(), usr);
    EgTimeZoneConverter servCurT = new EgTimeZoneConverter(newEndDate.trim() + " " + endHour.trim() + ":" + endMin.trim(), usr);
    selectedStartHour = usrCurT.getHour().trim();
    selectedEndHour = servCurT.getHour().trim();

    Vector values = new Vector();
    values.add(newStartDate);
    values.add(newEndDate);
    values.add(startHour);
    values.add(endHour);
    values.add(startMin);
    values.add(endMin);
    values.add((String) usrCurT.getDate(false));
    values.add((String) servCurT.getDate(false));
    values.add("" + (Integer.parseInt(selectedStartHour)));
    values.add("" + (Integer.parseInt(selectedEndHour)));
    values.add(usrCurT.getMinute());
    values.add(servCurT.getMinute());

    // Callers split this on tabs, so the order of the twelve fields and the trailing tab must be
    // kept. The converted hours pass through parseInt, which drops leading zeros.
    String tempstr = (newStartDate + "\t" + newEndDate + "\t" + startHour.trim() + "\t" + endHour.trim() + "\t" + startMin.trim() + "\t"
        + endMin.trim() + "\t" + (String) usrCurT.getDate(false) + "\t" + (String) servCurT.getDate(false) + "\t"
        + (Integer.parseInt(selectedStartHour)) + "\t" + (Integer.parseInt(selectedEndHour)) + "\t" + usrCurT.getMinute().trim() + "\t"
        + servCurT.getMinute().trim() + "\t");

    JSONObject jsonObj = new JSONObject();
    jsonObj.put("getTime", tempstr);
    jsonObj.put("selectedStartDate", newStartDate);
    jsonObj.put("selectedEndDate", newEndDate);
    jsonObj.put("selectedStartHour", startHour);
    jsonObj.put("selectedEndHour", endHour);
    jsonObj.put("selectedStartMin", startMin);
    jsonObj.put("selectedEndMin", endMin);
    return jsonObj;
  }

  /**
   * Function: getTime
   * 
   * @return start date, end date, start hour and end hour, tab-separated.
   *         Description: the start date is worked out from a relative range like
   *         "2 days"; the given dates and hours are not used
   * @param rangeEnabled
   *          String
   * @param range
   *          String
   * @param startDate
   *          String
   * @param startHour
   *          String
   * @param endDate
   *          String
   * @param endHour
   *          String
   * @param dateFormatType
   *          String
   */
  @Override
  public String getTime(String rangeEnabled, String range, String startDate, String startHour, String endDate, String endHour,
      String dateFormatType) {
    String startMin = "";
    String endMin = "";
    egDt = new EgDateInfo();
    long t = 3600 * 1000; // for 1 hour
    Date d = new Date(egDt.egetUTCDate());
    Calendar now = new GregorianCalendar();
    now.setTime(d);
    now.add(Calendar.DATE, 0);
    now.add(Calendar.HOUR_OF_DAY, 0);
    Calendar gCal = (Calendar) now.clone();
    long g = gCal.getTime().getTime();
    String pastDays1 = egDt.egetDate(g);
    String targetStartDate = "";
    String targetEndDate = "";
    String presentDate = pastDays1.substring(0, pastDays1.indexOf(" "));
    String presentHour = pastDays1.substring(pastDays1.indexOf(" ") + 1, pastDays1.indexOf(":"));
    StringTokenizer st = new StringTokenizer(presentDate, "/");
    String month = st.nextToken();
    String day = st.nextToken();
    String year = st.nextToken();
    // The first two slash-separated fields are swapped. The start date below gets the same swap,
    // so both dates end up with the same field order.
    presentDate = day + "/" + month + "/" + year;
    String en = "";
    targetEndDate = "";
    targetStartDate = "";
    startHour = "";
    endHour = "";

    if (rangeEnabled != null) {
      if (range != null && !range.equals("Any")) {
        int idx1 = range.indexOf(" ");

        if (idx1 > 0) {
          SimpleDateFormat dtf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
          Date d1 = new Date();
          en = dtf.format(d1);
          int num = Integer.parseInt(range.substring(0, idx1));
          String type = range.substring(idx1 + 1).toLowerCase();
          startHour = "0";
          endHour = "0";

          if (type.startsWith("h")) {
            // An hour range always ends at hour 0 of today and starts on the previous day at 24 -
            // num, so "3 hours" gives 21 to 0 whatever the current time is; num == 1 yields 23,
            // the same as the formula.
            if (num == 1)
              startHour = "23";
            else
              startHour = String.valueOf((24 - num));

            Calendar now1 = new GregorianCalendar();
            now1.setTime(d);
            now1.add(Calendar.DATE, -1);
            now1.add(Calendar.HOUR_OF_DAY, 0);
            Calendar gCal1 = (Calendar) now1.clone();
            long g1 = gCal1.getTime().getTime();
            targetStartDate = egDt.egetDate(g1);
          } else if (type.startsWith("d")) {
            // num * 24 is an int, and multiplying by t makes it long: "2 days" moves back 2 * 24 *
            // 3,600,000 = 172,800,000 ms.
            g = (g - (num * 24 * t));
            targetStartDate = egDt.egetDate(g);
          } else if (type.startsWith("w")) {
            g = (g - (num * 24 * 7 * t));
            targetStartDate = egDt.egetDate(g);
          } else if (type.startsWith("mo")) {
            // A month range counts the real calendar days back from the current date through
            // ErUtils.getTotalDays.
            int days = ErUtils.getTotalDays(dtf.format(egDt.egetRealDate()), num);
            g = (g - (days * 24 * t));
            targetStartDate = egDt.egetDate(g);
          }

          targetEndDate = presentDate;
          String str = targetStartDate;
          String pastDate = str.substring(0, str.indexOf(" "));
          StringTokenizer st1 = new StringTokenizer(pastDate, "/");
          String presentDay = st1.nextToken();
          String presentMonth = st1.nextToken();
          String presentYear = st1.nextToken();
          targetStartDate = presentMonth + "/" + presentDay + "/" + presentYear;
        }
      } else {
        if (targetStartDate == null) {
          String pastDate = "";
          pastDays1 = egDt.egetDate(g - (24 * t));
          pastDate = pastDays1.substring(0, pastDays1.indexOf(" "));
          StringTokenizer st1 = new StringTokenizer(pastDate, "/");
          String presentDay = st1.nextToken();
          String presentMonth = st1.nextToken();
          String presentYear = st1.nextToken();
          targetStartDate = presentMonth + "/" + presentDay + "/" + presentYear;
        }

        if (startHour == null) {
          startHour = "23";
        }

        if (targetEndDate == null) {
          targetEndDate = presentDate;
        }

        if (endHour == null) {
          endHour = "0";
        }
      }
    }

    String userCurT = "";
    String givStartDate;
    String givEndDate;

    if (DateUtil.isDate(targetStartDate, "MM/dd/yyyy")) {
      givStartDate = "MM/dd/yyyy";
    } else {
      givStartDate = dateFormatType;
    }

    String newStartDate = DateUtil.changeDateFormat(targetStartDate, givStartDate, dateFormatType);

    if (DateUtil.isDate(targetEndDate, "MM/dd/yyyy")) {
      givEndDate = "MM/dd/yyyy";
    } else {
      givEndDate = dateFormatType;
    }

    String newEndDate = DateUtil.changeDateFormat(targetEndDate, givEndDate, dateFormatType);

    Vector values = new Vector();
    values.add(newStartDate);
    values.add(newEndDate);
    values.add(startHour);
    values.add(endHour);
    return combine(values, "\t");
  }

  /**
   * Function: getGraphsExistingUsers
   * 
   * @return the ids of the other users linked to the graph, tab-separated
   * @param graphName
   *          String
   * @param tableName
   *          String
   */
  public String getGraphsExistingUsers(String graphName, String tableName) throws Exception {
    String connectionSt = null;
    ResultSet rs = null;
    EgDbAdapterUI db = null;
    boolean flag = false;
    StringBuffer returnSB = new StringBuffer();
    Vector connectedUIUserIds = new Vector();

    // The table name cannot be quoted like a value, so it must pass isTableName. The literal
    // string "null" counts as no graph.
    if ((graphName != null) && !graphName.equalsIgnoreCase("null") && (graphName.length() > 0) && isTableName(tableName)) {
      try {
        db = EgDbAdapterTypeUI.getObject();

        // DB code starts here
        connectionSt = db.setConnection();
        flag = db.getState(); // get the connection state

        // quotes in the graph name are doubled so that they stay inside the literal
        String qry = "select USER_ID from " + tableName + " where graphName='" + graphName.replace("'", "''") + "'";
        rs = db.SelectExec(qry);

        while (rs.next()) {
          String user_id = rs.getString("USER_ID");
          connectedUIUserIds.add(user_id);
        }

        if (rs != null) {
          rs.close();
        }

        // The connection is released with false on success and with true on the error path.
        db.release_Connection(false);

        if ((connectedUIUserIds != null) && (connectedUIUserIds.size() > 0)) {
          String loginUserName = userData.getUserId();

          for (int i = 0; i < connectedUIUserIds.size(); i++) {
            String ConnectedUIUser = ((String) (connectedUIUserIds.get(i))).trim();

            // Ids are trimmed and compared case-sensitively, which leaves out the logged-in user.
            if (!ConnectedUIUser.equals(loginUserName)) {
              returnSB.append(ConnectedUIUser).append("\t");
            }
          }

          if (returnSB.length() > 0) {
            // Removes the tab after the last id.
            returnSB.deleteCharAt(returnSB.length() - 1);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();

        if (!connectionSt.equals("CONNECTED"))
          System.out.println("Connection could not be established");
        if (!flag)
          System.out.println("Error in sql query");

        if (rs != null) {
          try {
            rs.close();
          } catch (Exception ec) {
            ec.printStackTrace();
          }
        }

        db.release_Connection(true);
      } finally {
        EgDbAdapterTypeUI.releaseObject(db);
        // returning here also drops any error, leaving the users collected so far
        return returnSB.toString();
      }
    }

    return "";
  }

  /**
   * Accepts only letters, digits and '_', '.', '$', '#'. The '.' allows a schema-qualified name.
   * Character.isLetterOrDigit also accepts non-ASCII letters.
   */
  private static boolean isTableName(String name) {
    if ((name == null) || (name.length() == 0)) {
      return false;
    }

    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);

      if (!Character.isLetterOrDigit(c) && (c != '_') && (c != '.') && (c != '$') && (c != '#')) {
        return false;
      }
    }

    return true;
  }

  @Override
  public String getAllStates() {
    return "";
  }

  /**
   * Function: getMetaTest
   * 
   * @return a copy of the metaTest Hashtable
   */
  public Hashtable getMetaTest() {
    Hashtable metaTest = EgMetaThread.metaTest;

    if (metaTest != null) {
      // Hashtable.clone is shallow, so the nested tables are still shared with EgMetaThread.
      return (Hashtable) metaTest.clone();
    } else {
      return new Hashtable();
    }
  }

  /**
   * Function: getDescriptorsForServersJSON
   * 
   * @return JSONObject containing descriptors
   * @param type
   *          String
   * @param servers
   *          String
   * @param testName
   *          String
   */
  public JSONObject getDescriptorsForServersJSON(String type, String servers, String testName) {
    return getDescriptorsForServersJSON(type, servers, testName, "", false, null);
  }

  public JSONObject getDescriptorsForServersJSON(String type, String servers, String testName, String layerName, String usrName) {

    Hashtable displayNames = new Hashtable();

    try {
      String userName = user.getLoginID();

      // layerName may carry "layer|USRSEP|user". Only when there are exactly two parts do they
      // replace the layer and the login user.
      ArrayList userName1 = EgUtils.egTokenizer(layerName, "|USRSEP|", false, false, false);

      if ((userName1 != null) && (userName1.size() == 2)) {

        // get users logged in user name and associated component name
        layerName = (String) userName1.get(0);
        userName = (String) userName1.get(1);
      }

      // The section is "<user>_multi_<layer>" and the key is "<usrName>_DescriptorDisplayNames".
      // The value is a comma list of "field!^!display name" pairs; an entry with an empty field
      // name is skipped.
      String section = userName + "_multi_" + layerName;
      String iniPath = EgInstallInfo.getInstallDir() + "/manager/config/";
      IniFile ini = new IniFile(iniPath + "eg_customdashboard.ini");
      String value = ini.getValue(section, usrName + "_" + "DescriptorDisplayNames");
      StringTokenizer st1 = null;

      if (!StringUtils.isNull(value)) {
        st1 = new StringTokenizer(value, ",");

        while (st1.hasMoreTokens()) {
          String val = st1.nextToken();

          if (!StringUtils.isNull(val)) {
            int markIdx = val.indexOf("!^!");

            if ((val != null) && (markIdx > 0)) {
              displayNames.put(val.substring(0, markIdx), val.substring(markIdx + 3, val.length()));
            }
          }
        }
      }
    } catch (Throwable t) {
      // On error, whatever names were already collected are still used.
      t.printStackTrace();
    }

    // The layer is passed as "", so the relevant layer is picked from the test's first measure.
    return getDescriptorsForServersJSON(type, servers, testName, "", true, displayNames);
  }

  /**
   * Function: getDescriptorsForServersJSON
   * 
   * @return JSONObject containging descriptors
   * @param type
   *          String
   * @param servers
   *          String
   * @param testName
   *          String
   * @param layerName
   *          String
   */
  public JSONObject getDescriptorsForServersJSON(String type, String servers, String testName, String layerName) {
    return this.getDescriptorsForServersJSON(type, servers, testName, layerName, false, null);
  }

  /**
   * Function: getDescriptorsForServersJSON
   * 
   * @return JSONObject with the sorted descriptors of the test on the given
   *         servers, or a "Not Applicable" entry when there are none
   */
  public JSONObject getDescriptorsForServersJSON(String type, String servers, String testName, String layerName, boolean displayNamesApplicable,
      Hashtable displayNames) {
    JSONObject jsonObj = null;
    JSONArray mainArr = null;

    EgTablesInfo tablesInfo = new EgTablesInfo("manager");
    String layer = tablesInfo.getLayerForTest(testName);

    // A comma means the test belongs to several layers. The relevant one is chosen by measure, by
    // default the test's first measure with any prefix up to ':' removed.
    if ((layer != null) && (layer.indexOf(",") > 0)) {
      String selMeasure = layerName;

      if (StringUtils.isNull(selMeasure)) {
        ErInfo einfo = new ErInfo();
        Vector selMeasures = einfo.getMeasuresForTest(1, testName);

        if ((selMeasures != null) && (!selMeasures.isEmpty())) {
          selMeasure = (String) selMeasures.get(0);

          if ((selMeasure != null) && (selMeasure.indexOf(":") > 0)) {
            selMeasure = selMeasure.substring(selMeasure.indexOf(":") + 1, selMeasure.length());
          }
        }
      }

      String selLayer = tablesInfo.getRelevantLayer(type, testName, selMeasure);

      if (!StringUtils.isNull(selLayer)) {
        layer = selLayer;
      }
    }

    ArrayList sysLayers = tablesInfo.getLayersForComponent("Host_system");

    // Host-system layers are stored under the "Host_system" type, and the metaTest keys below are
    // matched on that type.
    if ((sysLayers != null) && (sysLayers.contains(layer))) {
      type = "Host_system";
    }

    // check if port is specified for test
    EgSpecsInfo ifo = new EgSpecsInfo("manager");
    boolean isPortSpecifiedForTest = (ifo.isPortRelevantForTest(testName)) ? true : false;

    boolean descAvailable = false;
    Hashtable descs = null;

    // get descriptors based on servers available
    StringTokenizer st = null;
    mainArr = new JSONArray();

    try {
      ArrayList<String> typeList = null;
      String availServer;
      List availServerList = new ArrayList();

      // prepare server list upfront
      if ((servers != null) && (servers.endsWith(":allServers"))) {
        String selType = servers.substring(0, servers.indexOf(":"));
        typeList = (ArrayList<String>) user.getServersForType(selType);

        for (String server : typeList) {
          // Entries look like "<type>:<host>:<port>", and the part after the first ':' is kept.
          // When the port is irrelevant to the test it becomes "NULL", so "T:h:80" turns into
          // "h:NULL", matching how the metaTest keys are built.
          availServer = server.substring(server.indexOf(":") + 1);

          if (!isPortSpecifiedForTest) {
            availServer = availServer.substring(0, availServer.indexOf(":")) + ":NULL";
          }

          availServerList.add(availServer);
        }
      } else {
        st = new StringTokenizer(servers, ",");

        while (st.hasMoreTokens()) {
          String availServerStr = st.nextToken();
          availServer = availServerStr.substring(availServerStr.indexOf(":") + 1);

          if (!isPortSpecifiedForTest) {
            availServer = availServer.substring(0, availServer.indexOf(":")) + ":NULL";
          }

          availServerList.add(availServer);
        }
      }

      Hashtable metaTest = EgMetaThread.metaTest;

      if ((metaTest != null) && (!metaTest.isEmpty())) {

        // putting the descriptors in a set so as to eliminate duplicates
        HashSet<String> finalDescList = new HashSet<String>();

        for (Object key : metaTest.keySet()) {
          String keyStr = (String) key;
          // Keys are "<component type>:<host>:<port>".
          String compType = keyStr.substring(0, keyStr.indexOf(":"));

          if ((compType != null) && (compType.equals(type))) {
            String mesIpport = keyStr.substring(keyStr.indexOf(":") + 1);

            if (availServerList.contains(mesIpport)) {
              Hashtable mesForIpport = (Hashtable) metaTest.get(key);

              if ((mesForIpport != null) && (!mesForIpport.isEmpty())) {
                ArrayList testList = (ArrayList) mesForIpport.get(testName);

                if ((testList != null) && (!testList.isEmpty())) {
                  int count = testList.size();

                  // testList holds triples, with the descriptor at the middle position. "+" marks
                  // an entry without a descriptor.
                  for (int i = 0; i < count; i = i + 3) {
                    String desc = (String) testList.get(i + 1);

                    if ((desc != null) && (!desc.equals("+"))) {
                      finalDescList.add(desc);
                    }
                  }
                }
              }
            }
          }
        }

        if ((finalDescList != null) && (!finalDescList.isEmpty())) {
          ArrayList<String> descl = new ArrayList<String>(finalDescList);
          // The set removes duplicates across servers; the sort ignores case.
          Collections.sort(descl, String.CASE_INSENSITIVE_ORDER);

          for (String value : descl) {
            String descriptor = value;

            // Stored descriptors carry one leading character, which is dropped for display. The
            // display names are keyed on the descriptor without its leading '+'.
            if (descriptor.length() > 1) {
              descriptor = descriptor.substring(1, descriptor.length());
            }

            String desc = descriptor;

            if (displayNamesApplicable) {
              String fieldName = value;

              if ((fieldName != null) && (!fieldName.equals("+")) && (fieldName.indexOf("+") == 0)) {
                fieldName = fieldName.substring(1);
              }

              if ((displayNames != null) && (displayNames.containsKey(fieldName))) {
                String fieldName1 = (String) displayNames.get(fieldName);

                if (!StringUtils.isNull(fieldName1)) {
                  desc = fieldName1;
                }
              }
            }

            // Only valueField has '$' replaced by "!DLR!", and only when '$' is not the first
            // character.
            if ((value != null) && (value.indexOf("$") > 0)) {
              value = StringUtils.replace(value, "$", "!DLR!");
            }

            jsonObj = new JSONObject();
            jsonObj.put("displayField", descriptor);
            jsonObj.put("valueField", value);
            jsonObj.put("editedFieldName", desc);
            mainArr.add(jsonObj);
            descAvailable = true;
          }
        }
      }
    } catch (Throwable t) {
      // On error, the descriptors already added are still returned.
      t.printStackTrace();
    }

    // The "-1" value marks the Not Applicable placeholder.
    if (!descAvailable) {
      JSONObject jsonObj1 = new JSONObject();
      jsonObj1.put("displayField", mappingInfo.getTextDescription("monitor.common.Not Applicable"));
      jsonObj1.put("valueField", "-1");
      mainArr.add(jsonObj1);
    }

    JSONObject mainObj = new JSONObject();
    mainObj.put("descriptorsList", mainArr);

    return mainObj;
  }

  /**
   * Function: getOptionsForTypeJSON
   * 
   * @return JSONObject containing the options for the type and the selected type
   *         value
   * @param type
   *          String
   * @param loggedinUser
   *          String
   */
  public JSONObject getOptionsForTypeJSON(String type, String loggedinUser) {
    JSONObject jsonObj = new JSONObject();

    JSONArray jsonArr = getOptionsForType(type);
    jsonObj.put("optionsForType", jsonArr);

    String usrCompTypeKey = user.getLoginID() + "_multi_" + loggedinUser;
    String iniPath = EgInstallInfo.getInstallDir() + "/manager/config/";
    IniFile ini = new IniFile(iniPath + "eg_customdashboard.ini");

    String selCompConfigFile = ini.getValue(usrCompTypeKey, "SelectedComponentFilterType");

    // A saved value is used only when it contains ':', and then only the text after the first ':'.
    // Otherwise the first option's valueField is selected.
    if (!StringUtils.isNull(selCompConfigFile) && ((selCompConfigFile == null) || (selCompConfigFile.indexOf(":") != -1))) {
      if (selCompConfigFile.indexOf(":") > 0) {
        selCompConfigFile = selCompConfigFile.substring(selCompConfigFile.indexOf(":") + 1);
      }
    } else if ((jsonArr != null) && (!jsonArr.isEmpty())) {
      // select the first entry
      JSONObject localJsonObj = (JSONObject) jsonArr.get(0);
      selCompConfigFile = (String) localJsonObj.get("valueField");
    }

    jsonObj.put("selectedTypeValue", selCompConfigFile);
    return jsonObj;
  }
}
