package com.zenrero.monitor;

import com.eg.EgDbInfo;
import com.eg.EgExternalInfo;
import com.eg.EgGroupInfo;
import com.eg.EgInstallInfo;
import com.eg.EgLastMeasureThread;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgURLEncoder;
import com.eg.IniFile;
import com.zenrero.EgList;
import com.zenrero.EgService;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.util.DateUtil;
import com.zenrero.util.MathUtils;
import com.zenrero.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Static helpers and per-request formatting, filtering and lookup routines for the mobile app
 * end-user dashboard. The three shared DecimalFormat instances are configured once in the static
 * block at the bottom of the class.
 */
public class EgMobileAppEndUserDashboardData {

  private static DecimalFormat df = (DecimalFormat)NumberFormat.getNumberInstance();
  private static DecimalFormat df2;
  private static DecimalFormat df3;

  /**
   * Chooses the number of decimals from the size of the value. At 100 and above there are none
   * (1234.6 gives "1235"), from 1 up to 100 there are up to 2 (12.3456 gives "12.35"), and below
   * 1, including negatives, there are up to 4. Null, empty or unparseable input is returned
   * unchanged.
   */
  public static String formatDbValue(String value) {

    String v2 = "";
    try
    {

      String temp = null;
      if (value != null && value.length() > 0)
      {
        temp = value.toLowerCase().trim();
      }
      // Any text containing "e" is taken to be scientific notation and always goes through the
      // 4-decimal format. If parsing fails, the original text is returned.
      if ((temp != null) && (temp.indexOf("e") > -1))
      {
        try
        {
          BigDecimal bd = new BigDecimal(value);
          v2 = df2.format(bd);
        } catch (Exception e) {
          v2 = value;
        }
      }
      else {
        BigDecimal bd = new BigDecimal(value);
        df.format(bd);
        double dv = bd.doubleValue();
        if (dv >= 100.0D)
        {
          v2 = df3.format(bd);
        } else if ((dv >= 1.0D) && (dv < 100.0D))
        {
          v2 = df.format(bd);
        } else {
          v2 = df2.format(bd);
        }
      }
    } catch (Exception e) {
      v2 = value;
    }

    return v2;
  }
  public void writeLog(String logMsg, boolean doLog, int MaxLogSize) {
    if (!doLog) return;
    try {
      boolean fresh = true;

      String logFile = EgInstallInfo.getInstallDir() + "/manager/logs/userExpDashBoard.txt";

      File testLogFileObj = new File(logFile);

      if (testLogFileObj.exists())
      {
        FileInputStream fis = new FileInputStream(testLogFileObj);
        int fLen = fis.available();
        fis.close();
        // When the existing log exceeds MaxLogSize megabytes (5 gives 5,242,880 bytes), the file
        // is overwritten instead of appended to. The message is blanked, so only the timestamp
        // header starts the new file.
        if (fLen > (1048576 * MaxLogSize))
        {
          fresh = false;
          logMsg = "";
        }
      }

      // "fresh" is the append flag here: true appends, and false truncates the file.
      FileWriter fw = new FileWriter(logFile, fresh);
      PrintWriter pw1 = new PrintWriter(fw);
      pw1.write(new Date() + " endUserDashboardData.jsp " + logMsg);
      pw1.write("\n");
      pw1.flush();
      pw1.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Treats value as minutes, with the fractional part read as a fraction of a minute and cut to
   * two digits. For example, "90.256" gives 90*60 + (long)(0.25*60) = 5415 seconds. Blank input is
   * returned as-is, and unparseable input is returned unchanged.
   */
  public static String getConvertDays(String value, EgDashBoardModel edbm) {
    String minutes = "";
    String pValue = value;
    try {
      if ((pValue != null) && (!pValue.trim().equals(""))) {
        long minval = 0L;
        float seconds = 0.0F;
        // The check is "> 0", not ">= 0", so a value starting with "." goes to Long.parseLong and
        // falls back to the raw input.
        if ((pValue != null) && (pValue.indexOf(".") > 0)) {
          minval = Long.parseLong(pValue.substring(0, pValue.indexOf(".")));
          if (pValue.substring(pValue.indexOf(".") + 1).length() > 2)
            seconds = Float.parseFloat(pValue.substring(pValue.indexOf("."), pValue.indexOf(".") + 3));
          else {
            seconds = Float.parseFloat(pValue.substring(pValue.indexOf(".")));
          }
        }
        else {
          minval = Long.parseLong(pValue);
        }
        minutes = edbm.getDateDifferenceStringforUptime(minval * 60L + (long)(seconds * 60.0F));
      } else {
        minutes = pValue;
      }
    } catch (Exception e) {
      minutes = pValue;
    }

    // Keeps the text up to the first "M" plus the three characters after it. If the text is too
    // short, the substring throws, the exception is caught, and the text is kept whole.
    if ((minutes != null) && (minutes.indexOf("M") != -1) && (minutes.indexOf("S") != -1)) {
      try {
        minutes = minutes.substring(0, minutes.indexOf("M") + 4);
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
    return minutes;
  }
  /**
   * Returns true (timed out) unless a matching entry with a parseable time is found, in which case
   * the DAO decides. Entries in lastMsmtTime are flat pairs: name, time, name, time.
   */
  public boolean isTimeoutCheck(String hostName, String type, String measure, String nickName, String timeoutNumber)
  {
    Hashtable lastMsmtTime = EgLastMeasureThread.lastMsmtTime;
    MeasuresDAO measuresDAO = MonitorDAOFactory.getInstance().getMeasuresDAO();

    String key = null;
    key = hostName + ":" + type + ":" + measure;
    String tmpName = "";
    String tserver = "";
    boolean foundRecord = false;
    boolean isTimeOut = true;

    // Names in the cache carry a leading "+", so "3" becomes "+3" before matching. A name counts
    // when it equals or starts with this value.
    if (timeoutNumber.indexOf("+") < 0) {
      timeoutNumber = "+" + timeoutNumber;
    }
    if ((lastMsmtTime != null) && (lastMsmtTime.containsKey(key))) {
      ArrayList measTime = (ArrayList)lastMsmtTime.get(key);
      if ((measTime == null) || (measTime.size() <= 0)) {
        foundRecord = false;
      } else {
        for (int i = 0; i < measTime.size(); i += 2)
        {
          tmpName = (String)measTime.get(i);
          tserver = (String)measTime.get(i + 1);
          if ((!timeoutNumber.equals(tmpName)) && (!tmpName.startsWith(timeoutNumber)))
            continue;
          foundRecord = true;
          break;
        }
      }

    }

    String lastRepTime = "";
    SimpleDateFormat sq = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    // The stored time must be in yyyy-MM-dd HH:mm:ss form. It is passed on as MM/dd/yyyy HH:mm:ss.
    // If parsing fails, including when nothing matched and tserver is still "", the record is
    // treated as not found.
    try {
      lastRepTime = sdf.format(sq.parse(tserver));
    } catch (Exception exe) {
      foundRecord = false;
    }
    if (foundRecord) {
      isTimeOut = measuresDAO.isTimeOut(lastRepTime, type + "#" + measure, hostName, nickName);
    }
    return isTimeOut;
  }
  /**
   * Drops names in the comma list that exactly match an entry of the skip list. If every name
   * would be dropped, the original string is returned unchanged.
   */
  public String removeSkipMetrics(String metricFullName, String LatappMetricSkip)
  {
    String men = "";

    try {
      ArrayList meList = new ArrayList();
      if ((LatappMetricSkip != null) && (LatappMetricSkip.trim().length() > 0)) {
        meList = StringUtils.egTokenizer(LatappMetricSkip, ",", false, true, true);
      }

      if ((meList != null) && (meList.size() > 0)) {
        boolean firstval = false;
        StringTokenizer st = new StringTokenizer(metricFullName, ",");
        while (st.hasMoreTokens())
        {
          String metrName = st.nextToken();
          if ((metrName != null) && (!metrName.equals("")) && (!meList.contains(metrName)))
          {
            if (firstval)
            {
              men = men + "," + metrName;
            }
            else {
              men = men + metrName;
            }
            firstval = true;
          }

        }

        if ((men != null) && (men.length() > 0)) {
          metricFullName = men;
        }

      }

    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }

    return metricFullName;
  }


  /**
   * Entries with exactly three ":" tokens are kept only if, with the instance trimmed, they appear
   * in SAPUserMetrics. All other entries are kept. If nothing is kept, the original string is
   * returned.
   */
  public String getMeasureForUI(String metrics, String SAPUserMetrics)
  {
    String nmetrics = "";
    try {
      ArrayList appedMetrList = new ArrayList();
      if ((SAPUserMetrics != null) && (SAPUserMetrics.trim().length() > 0))
      {
        appedMetrList = StringUtils.egTokenizer(SAPUserMetrics, ",", false, true, true);
      }

      if ((appedMetrList != null) && (appedMetrList.size() > 0))
      {
        boolean isFirstVal = false;

        StringTokenizer st = new StringTokenizer(metrics, ",");
        while (st.hasMoreTokens()) {
          String metricName = st.nextToken();

          if ((metricName == null) || (metricName.equals(""))) {
            continue;
          }
          String fullMetricName = "";
          StringTokenizer st1 = new StringTokenizer(metricName, ":");
          if (st1.countTokens() == 3)
          {
            fullMetricName = metricName.substring(0, metricName.lastIndexOf(":"));
            String instance = metricName.substring(metricName.lastIndexOf(":") + 1);
            metricName = fullMetricName + ":" + instance.trim();

            if (!appedMetrList.contains(metricName))
              continue;
            if (isFirstVal) {
              nmetrics = nmetrics + "," + metricName;
            } else {
              nmetrics = nmetrics + metricName;
            }
            isFirstVal = true;
          }
          else
          {
            if (isFirstVal)
            {
              nmetrics = nmetrics + "," + metricName;
            }
            else {
              nmetrics = nmetrics + metricName;
            }
            isFirstVal = true;
          }

        }

        if ((nmetrics != null) && (nmetrics.length() > 0))
          metrics = nmetrics;
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }

    return metrics;
  }

  /**
   * Resolves the full instance name for a transaction. This only happens for tests in
   * usersTestTransactionMetricList that have at least 3 metrics in dataDisplayHash; otherwise the
   * input is returned. The order is: a configured postfix for "server_test", then the Vmg-specific
   * ":Summary" or ":Total" postfix, and finally the first entry in ecOvrallTransactionMetricList
   * that starts with the prefix.
   */
  public String getInfoForTests(String server, String testName, String hosted, String appendName, String transactionName, String transaction, Vector ecOvrallTransactionMetricList, Hashtable dataDisplayHash, IniFile configFileObj, ArrayList usersTestTransactionMetricList)
  {
    String transactionPrefix = transaction;
    if ((usersTestTransactionMetricList != null) && (testName != null) && (usersTestTransactionMetricList.contains(testName)) && (dataDisplayHash != null) && (dataDisplayHash.size() > 0))
    {
      ArrayList mList = (ArrayList)dataDisplayHash.get(testName);
      if ((mList == null) || 
        (mList.size() < 3))
      {
        return transactionPrefix;
      }
      String instPostfix = "";
      instPostfix = configFileObj.getValue("UED_INFO_BASED_TESTS", server + "_" + testName);
      if ((instPostfix != null) && (instPostfix.trim().length() > 0))
      {
        instPostfix = instPostfix.trim();
        // The configured postfix is appended with no separator, unlike the Vmg branches, which
        // insert ":".
        if (mList.contains(transactionPrefix + instPostfix))
        {
          transactionPrefix = transactionPrefix + instPostfix;
        } else if (!ecOvrallTransactionMetricList.contains(transactionPrefix))
        {
          String tmpVal = "";
          // Only used when the exact prefix is absent from the list. List order decides which
          // prefixed entry wins, and with no match the prefix is returned unchanged.
          for (int ii = 0; ii < ecOvrallTransactionMetricList.size(); ii++)
          {
            tmpVal = (String)ecOvrallTransactionMetricList.get(ii);
            if (tmpVal.startsWith(transactionPrefix))
            {
              transactionPrefix = tmpVal;
              break;
            }
          }
        }
      }
      else if ((testName.equalsIgnoreCase("VmgSystemTest")) || (testName.equalsIgnoreCase("VmgSystemDemoTest")))
      {
        String instPostfixForVmg = "Summary";
        if (mList.contains(transactionPrefix + ":" + instPostfixForVmg))
        {
          transactionPrefix = transactionPrefix + ":" + instPostfixForVmg;
        } else if (!ecOvrallTransactionMetricList.contains(transactionPrefix))
        {
          String tmpVal = "";
          for (int ii = 0; ii < ecOvrallTransactionMetricList.size(); ii++)
          {
            tmpVal = (String)ecOvrallTransactionMetricList.get(ii);
            if (tmpVal.startsWith(transactionPrefix))
            {
              transactionPrefix = tmpVal;
              break;
            }
          }
        }
      }
      else if (testName.equalsIgnoreCase("VmgDiskSpaceTest"))
      {
        String instPostfixForVmgDisk = "Total";
        if (mList.contains(transactionPrefix + ":" + instPostfixForVmgDisk))
        {
          transactionPrefix = transactionPrefix + ":" + instPostfixForVmgDisk;
        } else if (!ecOvrallTransactionMetricList.contains(transactionPrefix))
        {
          String tmpVal = "";
          for (int ii = 0; ii < ecOvrallTransactionMetricList.size(); ii++)
          {
            tmpVal = (String)ecOvrallTransactionMetricList.get(ii);
            if (tmpVal.startsWith(transactionPrefix))
            {
              transactionPrefix = tmpVal;
              break;
            }
          }
        }
      }
      else if ((testName.equalsIgnoreCase("VmgDiskActivityTest")) || (testName.equalsIgnoreCase("VmgDiskActDemoTest")))
      {
        if (!ecOvrallTransactionMetricList.contains(transactionPrefix))
        {
          String tmpVal = "";
          for (int ii = 0; ii < ecOvrallTransactionMetricList.size(); ii++)
          {
            tmpVal = (String)ecOvrallTransactionMetricList.get(ii);
            if (tmpVal.startsWith(transactionPrefix))
            {
              transactionPrefix = tmpVal;
              break;
            }
          }
        }
      }
      else if (testName.equalsIgnoreCase("VmgWinNetTrafficTest"))
      {
        if (!ecOvrallTransactionMetricList.contains(transactionPrefix))
        {
          String tmpVal = "";
          for (int ii = 0; ii < ecOvrallTransactionMetricList.size(); ii++)
          {
            tmpVal = (String)ecOvrallTransactionMetricList.get(ii);
            if (tmpVal.startsWith(transactionPrefix))
            {
              transactionPrefix = tmpVal;
              break;
            }
          }
        }
      }
      else if (testName.equalsIgnoreCase("VmgBrowsActTest"))
      {
        if (!ecOvrallTransactionMetricList.contains(transactionPrefix))
        {
          String tmpVal = "";
          for (int ii = 0; ii < ecOvrallTransactionMetricList.size(); ii++)
          {
            tmpVal = (String)ecOvrallTransactionMetricList.get(ii);
            if (tmpVal.startsWith(transactionPrefix))
            {
              transactionPrefix = tmpVal;
              break;
            }
          }
        }
      }
      else if ((ecOvrallTransactionMetricList != null) && (ecOvrallTransactionMetricList.size() > 0))
      {
        if (!ecOvrallTransactionMetricList.contains(transactionPrefix))
        {
          String tmpVal = "";
          for (int ii = 0; ii < ecOvrallTransactionMetricList.size(); ii++)
          {
            tmpVal = (String)ecOvrallTransactionMetricList.get(ii);
            if (tmpVal.startsWith(transactionPrefix))
            {
              transactionPrefix = tmpVal;
              break;
            }
          }
        }
      }
    }
    return transactionPrefix;
  }

  /**
   * Returns "display~$~raw". Only values above zero are reformatted: 4 decimals for test:measure
   * keys in apdeltaList, day text for keys in uptimeDDDList, and 2 decimals otherwise. Zero and
   * negative values keep their text, with a raw value of "0.0".
   */
  public String getValueForDouble(String getV, ArrayList apdeltaList, ArrayList uptimeDDDList, String testName, String measureName, EgDashBoardModel edbm)
  {
    String nv2 = "";
    String rawDataValue = "0.0";
    String v = getV;
    try {
      if ((v != null) && (v.trim().length() > 0) && (v.indexOf(".") > -1) && (Double.parseDouble(v) > 0.0D))
      {
        rawDataValue = v;
        if ((apdeltaList != null) && (apdeltaList.size() > 0) && (apdeltaList.contains(testName + ":" + measureName)))
        {
          v = String.valueOf(MathUtils.round(Double.parseDouble(v), 4));
        } else if ((uptimeDDDList != null) && (uptimeDDDList.size() > 0) && (uptimeDDDList.contains(testName + ":" + measureName)))
        {
          v = getConvertDays(v, edbm);
        }
        else
          v = String.valueOf(MathUtils.round(Double.parseDouble(v), 2));
        v = String.valueOf(v);
      }
      else if ((v != null) && (v.trim().length() > 0) && (Double.parseDouble(v) > 0.0D))
      {
        rawDataValue = v;
        if ((apdeltaList != null) && (apdeltaList.size() > 0) && (apdeltaList.contains(testName + ":" + measureName)))
        {
          v = String.valueOf(MathUtils.round(Double.parseDouble(v), 4));
        } else if ((uptimeDDDList != null) && (uptimeDDDList.size() > 0) && (uptimeDDDList.contains(testName + ":" + measureName)))
        {
          v = getConvertDays(v, edbm);
        }
        else
          v = String.valueOf(MathUtils.round(Double.parseDouble(v), 2));
        v = String.valueOf(v);
      }
    }
    catch (Exception e)
    {
      // Non-numeric input keeps its text in both parts, except null or "unknown", which become
      // "-".
      if ((v == null) || (v.equalsIgnoreCase("unknown")))
        v = "-";
      rawDataValue = v;
    }
      // For CONNECTION_STRENGTH, any display starting with "0" (such as "0" or "0.5") shows "-".
      // The raw part keeps the number.
      if ((measureName != null) && (measureName.equals("CONNECTION_STRENGTH")))
      if ((v.equals("0")) || (v.startsWith("0")))
          v = "-";
      String toReturn =v + "~$~" + rawDataValue;
    return toReturn;
  }
  /**
   * The array is sized to the whole list, but blank entries are skipped, so trailing slots stay
   * null. For example, ["a","","b"] gives {"a","b",null}. A null or empty list gives null.
   */
  public String[] getMeasuresArray(ArrayList measuresArray) {
    String[] measures = null;
    if ((measuresArray != null) && (measuresArray.size() > 0))
    {
      measures = new String[measuresArray.size()];

      int tmsrLen = 0;
      for (int im = 0; im < measuresArray.size(); im++)
      {
        String tmpMeas = (String)measuresArray.get(im);
        if ((tmpMeas == null) || (tmpMeas.trim().length() <= 0))
          continue;
        measures[(tmsrLen++)] = tmpMeas;
      }
    }
    return measures;
  }
  public ArrayList getTokenList(String listString, String delimiter) {
    ArrayList list = new ArrayList();
    if ((listString != null) && (listString.trim().length() > 0)) {
      list = StringUtils.egTokenizer(listString, delimiter, false, true, true);
    }
    return list;
  }
  /**
   * Uses the first agent of the first test that has any agents. In every other case, including
   * exceptions and blank results, ecHostablStr is used.
   */
  public String getMsmtHost(EgTablesInfo tInfo, EgExternalInfo eInfo, String parentCompType, String metrName, String ecHostablStr)
  {
    String msmtHost = null;
    try
    {
      ArrayList tests = tInfo.getTestsForLayer(parentCompType, metrName);
      if ((tests != null) && (tests.size() > 0))
      {
        boolean skipMsmtHost = true;
        for (int is = 0; is < tests.size(); is++) {
          String tmpTest = (String)tests.get(is);
          if ((tmpTest == null) || (tmpTest.trim().length() <= 0))
            continue;
          List abc = eInfo.getAgentsFor(tmpTest.trim(), metrName, ecHostablStr);

          if ((abc == null) || (abc.size() <= 0))
            continue;
          msmtHost = (String)abc.get(0);
          skipMsmtHost = false;
          break;
        }

        if (skipMsmtHost)
        {
          msmtHost = ecHostablStr;
        }

      }
      else
      {
        msmtHost = ecHostablStr;
      }

    }
    catch (Exception e1)
    {
      msmtHost = ecHostablStr;
      e1.printStackTrace();
    }

    if ((msmtHost == null) || (msmtHost.trim().length() == 0))
      msmtHost = ecHostablStr;

    return msmtHost;
  }
  /**
   * chartsList entries are "group:test:measure" or "group:test:ddd:type:measure". Only entries
   * whose last part equals testGrp (ignoring case) contribute a column. The result is comma-joined
   * and is "" when nothing matches, never null.
   */
  public String getRelavantOrderByColumnNames(ArrayList chartsList, String testGrp, EgDbInfo dbinfo)
  {
    String sortCols = null;
    StringBuffer sbq = new StringBuffer();
    if ((chartsList != null) && (chartsList.size() > 0))
    {
      int tsize = 0;
      String groupName = "";
      String testName = "";
      String measureNameq = "";
      for (int ie = 0; ie < chartsList.size(); ie++)
      {
        String tchartIns = (String)chartsList.get(ie);
        if ((tchartIns == null) || (tchartIns.trim().length() == 0))
          continue;
        ArrayList tempChartList = StringUtils.egTokenizer(tchartIns, ":", true, false, true);

        if (tempChartList == null) {
          continue;
        }
        tsize = tempChartList.size();
        if ((tsize != 3) && (tsize != 5)) {
          continue;
        }
        String currentCharType = "orderby";
        String dddGrp = "";

        if (tsize == 3) {
          groupName = (String)tempChartList.get(0);
          testName = (String)tempChartList.get(1);
          measureNameq = (String)tempChartList.get(2);
        } else if (tsize == 5) {
          groupName = (String)tempChartList.get(0);
          testName = (String)tempChartList.get(1);
          dddGrp = (String)tempChartList.get(2);
          currentCharType = (String)tempChartList.get(3);
          measureNameq = (String)tempChartList.get(4);
        }
        if ((measureNameq == null) || (!measureNameq.equalsIgnoreCase(testGrp)))
          continue;
        if (tsize == 3) {
          // A 3-part entry maps (group, test) to a column, and a 5-part entry maps (group_DDD,
          // ddd). Each falls back to the name itself when no column is defined.
          String mName1 = dbinfo.getColumnForMeasure(groupName, testName);
          if ((mName1 == null) || (mName1.trim().length() == 0))
            mName1 = testName;
          sbq.append("," + mName1);
        } else if (tsize == 5)
        {
          String mName1 = dbinfo.getColumnForMeasure(groupName + "_DDD", dddGrp);
          if ((mName1 == null) || (mName1.trim().length() == 0))
            mName1 = dddGrp;
          sbq.append("," + mName1);
        }

      }

    }

    if (sbq != null)
      sortCols = sbq.toString();
    if ((sortCols != null) && (sortCols.startsWith(",")))
      sortCols = sortCols.substring(1);
    return sortCols;
  }
  /**
   * Only the "componentType" filter adds anything. Virtual_Machine stores all VM names under
   * allNickForVMComp, but only when there are some. Any other text except "All" stores the servers
   * whose name contains it (case-sensitive) under allNickForComp, even if that list is empty. The
   * passed table is modified and returned.
   */
  public Hashtable getFilterTypeDetails(User user, String filterType, String filterText, Hashtable chhToReturn)
  {
    if ((filterType != null) && (filterType.equalsIgnoreCase("componentType")))
    {
      if ((filterText != null) && (filterText.equalsIgnoreCase("Virtual_Machine")))
      {
        List serverTypeList = new ArrayList();

        ArrayList allNicknames = new ArrayList();
        List allVMs = user.getOnlyVMServers();
        if ((allVMs != null) && (allVMs.size() > 0)) {
          for (int iv = 0; iv < allVMs.size(); iv++) {
            allNicknames.add((String)allVMs.get(iv));
          }

          chhToReturn.put("allNickForVMComp", allNicknames);
        }
      }
      else if ((filterText != null) && (!filterText.equalsIgnoreCase("All")))
      {
        List servers = null;
        ArrayList allNicknames = new ArrayList();
        servers = user.getServers(false);
        for (int is = 0; is < servers.size(); is++) {
          String sname = (String)servers.get(is);
          if (sname.indexOf(filterText) != -1) {
            allNicknames.add(sname);
          }
        }

        chhToReturn.put("allNickForComp", allNicknames);
      }

    }

    return chhToReturn;
  }
  /**
   * Concatenates the components of every zone. A component under several zones appears once per
   * zone.
   */
  public ArrayList getNotZoneList(List userZones, EgGroupInfo grpInfo) {
    ArrayList allComps = new ArrayList();
    List allCompUnderGrp = null;
    if ((userZones != null) && (userZones.size() > 0))
    {
      for (int j = 0; j < userZones.size(); j++)
      {
        allCompUnderGrp = grpInfo.getAllComponentsUnderZone((String)userZones.get(j), true);

        if ((allCompUnderGrp == null) || (allCompUnderGrp.size() <= 0))
          continue;
        for (int jj = 0; jj < allCompUnderGrp.size(); jj++)
        {
          allComps.add((String)allCompUnderGrp.get(jj));
        }
      }
    }

    return allComps;
  }
  /**
   * Tries the keys in this order: test^measure^col^type, the same with col lower-cased, then
   * measure^col^type and its lower-cased form. An empty string counts as missing.
   */
  public String getMeasureValue(Hashtable metData, String measureName, String measure, String col, String type)
  {
    String res = "";
    res = (String)metData.get(measureName + "^" + measure + "^" + col + "^" + type);

    if ((res == null) || (res.trim().length() == 0))
    {
      res = (String)metData.get(measureName + "^" + measure + "^" + col.toLowerCase() + "^" + type);
    }

    if ((res == null) || (res.trim().length() == 0))
    {
      res = (String)metData.get(measure + "^" + col + "^" + type);
    }

    if ((res == null) || (res.trim().length() == 0))
    {
      res = (String)metData.get(measure + "^" + col.toLowerCase() + "^" + type);
    }

    // For WVDAppTest only, retries with col cut after its first ":".
    if (((res == null) || (res.trim().length() == 0)) && (measureName != null) && (measureName.equals("WVDAppTest")))
    {
      if ((col != null) && (col.indexOf(":") > -1))
      {
        String reduceCol = col.substring(col.indexOf(":") + 1);
        res = (String)metData.get(measureName + "^" + measure + "^" + reduceCol + "^" + type);

        if ((res == null) || (res.trim().length() == 0))
        {
          res = (String)metData.get(measureName + "^" + measure + "^" + reduceCol.toLowerCase() + "^" + type);
        }

      }

    }

    // A CONNECTION_STRENGTH value has the form "text^value". Text starting with "0" is shown as
    // "-", so "0^12" becomes "-^12".
    if ((measure != null) && (measure.equals("CONNECTION_STRENGTH")) && (res != null) && (res.indexOf("^") > -1)) {
      String val = res.substring(res.indexOf("^") + 1);
      String txt = res.substring(0, res.indexOf("^"));
      if ((txt == null) || (txt.equals("0")) || (txt.startsWith("0")))
        res = "-" + "^" + val; }
    return res;
  }
  /**
   * Converts only when Convert_ManagerTime_To_UserTime has an entry for "host:type". That entry
   * gives the date format of fdate's part before the first space. The input is returned on a null
   * user or on any failure.
   */
  public String getManagerTimeToUserTimeConvertion(IniFile configFileObj, EgTimeZoneConverter timeZone, User userObj, String hostname, String typenmae, String fdate)
  {
    String retS = fdate;
    try {
      String timeFormat = "";
      if ((typenmae != null) && (typenmae.trim().length() > 0))
      {
        timeFormat = configFileObj.getValue("Convert_ManagerTime_To_UserTime", hostname + ":" + typenmae);
      }

      if ((timeFormat != null) && (timeFormat.trim().length() > 0) && (fdate != null) && (fdate.indexOf(" ") > -1))
      {
        String dt = fdate.substring(0, fdate.indexOf(" ")).trim();
        String tm = fdate.substring(fdate.indexOf(" ")).trim();
        if (userObj != null) {
          dt = DateUtil.changeDateFormat(dt, timeFormat, userObj.getUserDateFormat());
          EgTimeZoneConverter tempTz = new EgTimeZoneConverter(dt + " " + tm, userObj);
          retS = tempTz.getDate(false) + " " + tempTz.getHour() + ":" + tempTz.getMinute() + ":" + tempTz.getSecond();
        }
      }
    }
    catch (Exception e) {
      retS = fdate;
    }
    return retS;
  }
  /**
   * Filters the comma list of tests down to those relevant to the user's server types. The input
   * is returned unchanged when there is no USER_TYPE_COMPONENTS entry, the list is empty, the user
   * has no server types, or an exception occurs. Otherwise the filtered list is returned, which
   * may be "".
   */
  public String HideDisabledTest(String appletParamForTests, String ecComponentType, User user, EgSpecsInfo epsObj, IniFile configFileObj, boolean isGeoStatsRelReq, boolean isGeoAccountAssigned, boolean isBPOIsMonitoringRequire, IniFile dynTablesConf, ArrayList measuresAppliedThresholdList)
  {
    String hideTests = appletParamForTests;

    String testArr = "";
    try
    {
      List listVal = user.getServerTypes();
      List onlyVM = user.getOnlyVMTypes();
      user.getOnlyVMServers(false);
      String configuration = configFileObj.getValue("USER_TYPE_COMPONENTS", ecComponentType);

      String additional = configFileObj.getValue("USER_TYPE_ADDITIONAL_COMPONENTS_TYPES", ecComponentType);
      ArrayList listOfvalues = new ArrayList();
      if ((configuration == null) || (configuration.trim().length() <= 0)) {
        return hideTests;
      }
      listOfvalues = getTokenList(configuration, ",");
      if ((additional != null) && (additional.trim().length() > 0)) {
        listOfvalues.addAll(getTokenList(additional, ","));
      }

      ArrayList testsFinalList = new ArrayList();
      ArrayList cdc = new ArrayList();
      if ((appletParamForTests == null) || (appletParamForTests.trim().length() <= 0)) {
        return hideTests;
      }
      cdc = getTokenList(appletParamForTests, ",");
      boolean isRelevant = false;
      if ((listVal == null) || 
        (listVal.size() <= 0))
      {
        return hideTests;
      }
      for (int i = 0; i < cdc.size(); i++) {
        String tst = (String)cdc.get(i);
        String testName = tst;
        if (tst.indexOf(":") > -1) {
          testName = tst.substring(0, tst.indexOf(":"));
        }

        // Tests in measuresAppliedThresholdList are always dropped, in both passes.
        if ((measuresAppliedThresholdList != null) && (measuresAppliedThresholdList.contains(tst)))
        {
          continue;
        }

        isRelevant = false;
        for (int j = 0; j < listVal.size(); j++) {
          String st2 = (String)listVal.get(j);
          // Only the user's server types listed in the configured (plus additional) component
          // types are considered. GeoDetails and BPODetails pass on their flags even when the
          // specs do not list them.
          if ((st2 != null) && (listOfvalues.contains(st2)))
          {
            if (epsObj.isTestRelevantForServer(st2, testName)) {
              isRelevant = true;
            }
            else if ((isGeoStatsRelReq) && (isGeoAccountAssigned) && (testName.equals("GeoDetails"))) {
              isRelevant = true;
            }
            else {
              if ((isBPOIsMonitoringRequire) && (testName.equals("BPODetails"))) {
                isRelevant = true;
              }
            }

          }

          if (isRelevant) {
            break;
          }

        }

        if (isRelevant)
        {
          // Relevance alone is not enough. A 5-part entry also needs a DYN_TABLES entry for
          // "test_DDD", a 3-part entry needs one for "test", a 2-part entry passes, and any other
          // part count is dropped.
          int testTkns = new StringTokenizer(tst, ":").countTokens();
          String applyFilterProp = null;
          if (testTkns == 5) {
            applyFilterProp = dynTablesConf.getValue("DYN_TABLES", testName + "_DDD");
          }
          else if (testTkns == 3) {
            applyFilterProp = dynTablesConf.getValue("DYN_TABLES", testName);
          }
          else if (testTkns == 2) {
            applyFilterProp = "ok";
          }

          if ((!testsFinalList.contains(tst)) && (applyFilterProp != null) && (applyFilterProp.trim().length() > 0))
          {
            testsFinalList.add(tst);
            testArr = testArr + tst + ",";
          }

        }

      }

      // This VM fallback runs only when the first pass kept nothing. Here GeoDetails and
      // BPODetails are added without the DYN_TABLES check.
      if ((testsFinalList != null) && (testsFinalList.size() == 0) && ((user.isOnlyVMAssigned()) || (user.isVMAssigned())) && (user.getOnlyVMs().size() > 0) && (onlyVM != null) && (onlyVM.size() > 0))
      {
        for (int ivAdd = 0; ivAdd < onlyVM.size(); ivAdd++) {
          if (!listOfvalues.contains((String)onlyVM.get(ivAdd)))
            continue;
          String vmtypes = (String)onlyVM.get(ivAdd);
          if (vmtypes == null)
            continue;
          if (vmtypes.trim().length() <= 0) {
            continue;
          }
          for (int iv = 0; iv < cdc.size(); iv++) {
            String cvt = (String)cdc.get(iv);
            if ((measuresAppliedThresholdList != null) && (measuresAppliedThresholdList.contains(cvt)))
            {
              continue;
            }

            String st = cvt;
            if (cvt.indexOf(":") > -1) {
              st = cvt.substring(0, cvt.indexOf(":"));
            }

            if (epsObj.isTestRelevantForServer(vmtypes, st)) {
              int testTkns = new StringTokenizer(cvt, ":").countTokens();
              String applyFilterProp = null;
              if (testTkns == 5) {
                applyFilterProp = dynTablesConf.getValue("DYN_TABLES", st + "_DDD");
              }
              else if (testTkns == 3) {
                applyFilterProp = dynTablesConf.getValue("DYN_TABLES", st);
              }
              else if (testTkns == 2) {
                applyFilterProp = "ok";
              }

              if ((!testsFinalList.contains(cvt)) && (applyFilterProp != null) && (applyFilterProp.trim().length() > 0))
              {
                testsFinalList.add(cvt);

                testArr = testArr + cvt + ",";
              }
            }
            else
            {
              if ((isGeoStatsRelReq) && (isGeoAccountAssigned) && (st.equals("GeoDetails"))) {
                if (testsFinalList.contains(cvt))
                  continue;
                testsFinalList.add(cvt);

                testArr = testArr + cvt + ",";
              }
              else
              {
                if (!isBPOIsMonitoringRequire) continue; if (!st.equals("BPODetails")) continue; if (testsFinalList.contains(cvt))
                  continue;
                testsFinalList.add(cvt);

                testArr = testArr + cvt + ",";
              }
            }
          }
        }

      }

      if ((testArr.trim().length() > 0) && (testArr.endsWith(","))) {
        testArr = testArr.substring(0, testArr.lastIndexOf(","));
      }

    }
    catch (Exception e)
    {
      e.printStackTrace();
      return hideTests;
    }

    hideTests = testArr;
    return hideTests;
  }
  /**
   * Service names have the form "base^suffix". When base has a "\" before "_on_", the user is the
   * first token from splitting on "_on_"; otherwise the whole base is used. A name without "^"
   * adds "". Result order follows the HashSet and is not fixed.
   */
  public ArrayList getUniqueUserList(EgList listDisp) {
    ArrayList uniqueUserList = new ArrayList();
    HashSet userHs = new HashSet();
    if (listDisp != null) {
      for (int i = 0; i < listDisp.size(); i++) {
        EgService curService = (EgService)listDisp.get(i);
        String field = curService.getName();
        curService.getState().getName();
        String username = "";
        String baseService = "";
        String bpoN = "";
        if ((field != null) && (field.indexOf("^") > -1)) {
          baseService = field.substring(0, field.lastIndexOf("^"));
          bpoN = field.substring(field.lastIndexOf("^") + 1);
        }

        if ((baseService.indexOf("\\") > -1) && (baseService.indexOf("_on_") > -1) && (baseService.indexOf("\\") < baseService.indexOf("_on_")))
        {
          ArrayList list = StringUtils.egTokenizer(baseService, "_on_", false, false, true);

          if ((list != null) && (list.size() > 0))
          {
            username = (String)list.get(0);
            if ((username != null) && (username.trim().length() > 0))
              userHs.add(username);
          }
        }
        else {
          userHs.add(baseService);
        }
      }
    }
    if ((userHs != null) && (userHs.size() > 0)) {
      uniqueUserList.addAll(userHs);
    }
    return uniqueUserList;
  }
  /**
   * ESX and VDI have their own headers, and any other value gets the user headers. The keys are
   * read by the caller.
   */
  public Hashtable titleFormation(String virtualization)
  {
    Hashtable toReturn = new Hashtable();
    String headerDisplay = "";
    String headeDiplayIcob = "";
    String headerCount = "";
    if (virtualization.equals("ESX"))
    {
      headerDisplay = "VM Resource Consumption for ";
      headeDiplayIcob = "iconComponent";
      headerCount = "Total VMs";
    }
    else if (virtualization.equals("VDI"))
    {
      headerDisplay = "Users/Desktops Resource Consumption ";
      headeDiplayIcob = "iconDesktop";
      headerCount = "Unique Users/Desktops";
    }
    else
    {
      headerDisplay = "User Resource Consumption ";
      headeDiplayIcob = "descriptor_user";
      headerCount = "Unique Users";
    }
    toReturn.put("header_display", headerDisplay);
    toReturn.put("header_display_icon", headeDiplayIcob);
    toReturn.put("countHeader", headerCount);
    return toReturn;
  }
  /**
   * Collects the name from each "GeoDetails:name~$~x" entry. Entries that do not split into
   * exactly two parts at both levels are ignored.
   */
  public ArrayList getFilterlist(String geoDetailsList) {
    ArrayList RetrunFilterlst = new ArrayList();
    ArrayList tempList = new ArrayList();
    if ((geoDetailsList != null) && (geoDetailsList.trim().length() > 0))
    {
      tempList = StringUtils.egTokenizer(geoDetailsList, ",", true, false, true);
      if ((tempList != null) && (tempList.size() > 0))
        for (int ig = 0; ig < tempList.size(); ig++) {
          String tstr = (String)tempList.get(ig);
          if ((tstr == null) || (tstr.trim().length() == 0)) continue;
          ArrayList innertemplist = StringUtils.egTokenizer(tstr, ":", true, false, true);
          if ((innertemplist != null) && (innertemplist.size() == 2)) {
            String grp = (String)innertemplist.get(0);
            String vals = (String)innertemplist.get(1);
            if ((grp != null) && (grp.trim().length() > 0) && (grp.equalsIgnoreCase("GeoDetails")))
            {
              ArrayList innerFilterValue = StringUtils.egTokenizer(vals, "~$~", true, false, true);
              if ((innerFilterValue != null) && (innerFilterValue.size() == 2))
              {
                RetrunFilterlst.add((String)innerFilterValue.get(0));
              }
            }
          }
        }
    }
    return RetrunFilterlst;
  }
  /**
   * Converts only when Convert_To_MB_GB_TB names a unit different from the stored one. Rates use
   * factors of 1000 and sizes use 1024; for example, 2097152 KB to GB gives 2. Unhandled unit
   * pairs keep the number but are still formatted.
   */
  public String getConvertedValue(EgTablesInfo tableinfo, EgDbInfo egDB, IniFile IniFile, String testname, String measure, String vl) {
    String valToReturn = vl;
    String unitName = tableinfo.getUnitForMeasure(testname, measure);
    String ConvertReqIni = IniFile.getValue("Convert_To_MB_GB_TB", testname + ":" + measure);
    if ((ConvertReqIni != null) && (!ConvertReqIni.trim().equals("")) && (ConvertReqIni.length() > 0) && 
      (unitName != null) && (!unitName.equalsIgnoreCase(ConvertReqIni)))
    {
      String newDatatest = "";
      // This local df hides the static DecimalFormat of the same name.
      double df = 0.0D;
      String modelToConvert = "";
      try {
        df = Double.parseDouble(vl);
        if (unitName.equalsIgnoreCase("KBPS"))
        {
          if (ConvertReqIni.equalsIgnoreCase("TBPS"))
          {
            newDatatest = String.valueOf(df / 1000000000.0D);
          }
          else if (ConvertReqIni.equalsIgnoreCase("GBPS"))
          {
            newDatatest = String.valueOf(df / 1000000.0D);
          }
          else if (ConvertReqIni.equalsIgnoreCase("MBPS"))
            newDatatest = String.valueOf(df / 1000.0D);
          else {
            newDatatest = String.valueOf(df);
          }

        }
        else if (unitName.equalsIgnoreCase("KB"))
        {
          if (ConvertReqIni.equalsIgnoreCase("TB"))
          {
            newDatatest = String.valueOf(df / 1.073741824E+009D);
          }
          else if (ConvertReqIni.equalsIgnoreCase("GB"))
          {
            newDatatest = String.valueOf(df / 1048576.0D);
          }
          else if (ConvertReqIni.equalsIgnoreCase("MB"))
            newDatatest = String.valueOf(df / 1024.0D);
          else {
            newDatatest = String.valueOf(df);
          }

        }
        else if (unitName.equalsIgnoreCase("MB"))
        {
          if (ConvertReqIni.equalsIgnoreCase("TB"))
          {
            newDatatest = String.valueOf(df / 1048576.0D);
          }
          else if (ConvertReqIni.equalsIgnoreCase("GB"))
            newDatatest = String.valueOf(df / 1024.0D);
          else {
            newDatatest = String.valueOf(df);
          }
        }
        else if (unitName.equalsIgnoreCase("GB"))
        {
          if (ConvertReqIni.equalsIgnoreCase("TB"))
            newDatatest = String.valueOf(df / 1024.0D);
          else {
            newDatatest = String.valueOf(df);
          }
        }
        else {
          newDatatest = vl;
        }
      }
      catch (Exception e) {
        newDatatest = vl;
      }
      valToReturn = EgDbInfo.formatValue(newDatatest);
    }

    return valToReturn;
  }

  /**
   * Returns the keys of the Convert_To_MB_GB_TB section, or an empty list on failure.
   */
  public ArrayList getConvertionTestMeasureUnitList(IniFile configFileObj)
  {
    ArrayList list = new ArrayList();
    try
    {
      String[] options = configFileObj.getVariables("Convert_To_MB_GB_TB");
      for (int i = 0; i < options.length; i++)
        list.add(options[i]);
    }
    catch (Exception localException)
    {
    }
      
    return list;
  }
  /**
   * True only for "true" or "yes" in any case. A missing or blank setting, or an exception, gives
   * false.
   */
  public boolean ShowUniqueUserCountInUICheckValue(IniFile configFileObj, String defaultKey)
  {
    boolean isChecked = false;
    try {
      String parmaeterval = configFileObj.getValue("END_USER_DASHBOARD_SETTINGS", defaultKey);
      if ((parmaeterval == null) || (parmaeterval.trim().length() == 0))
        parmaeterval = "false";
      if ((parmaeterval != null) && (parmaeterval.trim().length() > 0) && (
        (parmaeterval.equalsIgnoreCase("true")) || (parmaeterval.equalsIgnoreCase("yes"))))
        isChecked = true;
    }
    catch (Exception localException)
    {
    }
    return isChecked;
  }
  /**
   * Each component list holds triples: hostable, measure, description. The key is the measure name
   * minus its first character, lower-cased ("XCpu" gives "cpu"). The first test in metricList
   * order that supplies a key wins.
   */
  public Hashtable getIGELData(Hashtable testGroupToComponentHash, ArrayList metricList, String compName)
  {
    Hashtable testHash = new Hashtable();
    if ((metricList != null) && (compName != null))
    {
      for (int ig = 0; ig < metricList.size(); ig++) {
        String checkTest = (String)metricList.get(ig);
        Hashtable testNHash = new Hashtable();
        if (checkTest != null) {
          testNHash = (Hashtable)testGroupToComponentHash.get(checkTest);
        }
        if (testNHash != null) {
          ArrayList innertempList = (ArrayList)testNHash.get(compName);

          if (innertempList != null) {
            for (int im = 0; im < innertempList.size(); im += 3) {
              String hostable = (String)innertempList.get(im);
              String newMeasureName = (String)innertempList.get(im + 1);
              String desc = (String)innertempList.get(im + 2);
              String adjustedMsmtName = newMeasureName.substring(1).toLowerCase();

              ArrayList isExistList = (ArrayList)testHash.get(adjustedMsmtName);
              if (isExistList == null)
              {
                ArrayList tempList = new ArrayList();
                tempList.add(checkTest);
                tempList.add(newMeasureName);
                tempList.add(hostable);
                testHash.put(adjustedMsmtName, tempList);
              }
            }
          }
        }
      }

    }

    return testHash;
  }
  /**
   * Builds "&name=value" pairs, with values URL-encoded as UTF-8. The two lists are matched by
   * index. Null, blank or "NULL" (any case) values are skipped, and any exception empties the
   * whole result.
   */
  public String checkNullValue(List appletParameters, List applParaValue)
  {
    String retString = "";
    try
    {
      if ((applParaValue != null) && (applParaValue.size() > 0)) {
        for (int ia = 0; ia < applParaValue.size(); ia++)
        {
          String val = (String)applParaValue.get(ia);
          if ((val == null) || (val.equalsIgnoreCase("NULL")) || (val.trim().length() <= 0)) {
            continue;
          }
          retString = retString + "&" + appletParameters.get(ia) + "=" + EgURLEncoder.encode(val, "UTF-8");
        }
      }
    }
    catch (Exception e)
    {
      retString = "";
      e.printStackTrace();
    }

    return retString;
  }
  /**
   * Agent-based unless the type is Real_user_monitor, the host is remote-based, or the type is
   * external. The remote check takes precedence over the external one, and exceptions give false.
   */
  private boolean isServerAgentBased(String hostName, String assignedTmpVal)
  {
    boolean agentsAvailable = false;

    try
    {
      EgExternalInfo engExternalInfo = new EgExternalInfo("manager");
      String extServerTypes[] = new EgSpecsInfo("manager").getAllExternalServerTypes();
      List extServerTypesList = new ArrayList();
      if (extServerTypes != null)
        extServerTypesList = new ArrayList(Arrays.asList(extServerTypes));
      String machineType = "Agent-based";
      if (assignedTmpVal.equals("Real_user_monitor"))
        machineType = "Agentless";
      if (engExternalInfo.isRemoteBased(hostName)) {
        machineType = "Agentless";
      }
      else if (extServerTypesList.contains(assignedTmpVal)) {
        machineType = "External Agent";
      }
      if ((machineType != null) && (machineType.equalsIgnoreCase("Agent-based")))
        agentsAvailable = true;
      else
        agentsAvailable = false;
    } catch (Exception e) {
      System.out.println("Exception in isServerAgentBased() hostName---> " + e.getMessage());
      e.printStackTrace();
    }
    return agentsAvailable;
  }

  /**
   * Sets up the formats used by formatDbValue. Each one is forced to use '.' as its decimal
   * separator, so the output does not change with the default locale. df keeps up to 2 decimals,
   * df2 up to 4, and df3 none.
   */
  static
  {
    DecimalFormatSymbols dfs = new DecimalFormatSymbols();
    dfs.setDecimalSeparator('.');
    df.applyPattern("#.##");
    df.setDecimalFormatSymbols(dfs);
    df.setGroupingSize(0);

    df2 = (DecimalFormat)NumberFormat.getNumberInstance();
    DecimalFormatSymbols dfs2 = new DecimalFormatSymbols();
    dfs2.setDecimalSeparator('.');
    df2.applyPattern("#.####");
    df2.setDecimalFormatSymbols(dfs2);
    df2.setGroupingSize(0);

    df3 = (DecimalFormat)NumberFormat.getNumberInstance();
    DecimalFormatSymbols dfs3 = new DecimalFormatSymbols();
    dfs3.setDecimalSeparator('.');
    df3.applyPattern("#");
    df3.setDecimalFormatSymbols(dfs3);
    df3.setGroupingSize(0);
  }
}
