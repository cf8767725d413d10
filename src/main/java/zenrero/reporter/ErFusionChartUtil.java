/*
 * Ranks the rows of a test's diagnosis data over a time window by their maximum or average measure
 * value, and turns the top or last N into bar-chart input. getDDData and getXMLforDD follow the
 * same steps: resolve the window (defaulting to the last hour), read column names from the test
 * description or a TEST_METRICS override, fold each row into per-key max or sum tables, average
 * over the sample count from getDDCount, sort, then shorten each key into a label. getDDData
 * returns delimited strings that collectChartData turns into a property table. getXMLforDD returns
 * chart XML and refills the labelList, barDataSet and xAxisDataLabel fields, so getBarDataSet,
 * getXAxisDataLabel and getBarChartHeight reflect only the latest getXMLforDD call. The
 * constructors read the settings from ini files under the install's manager/config folder.
 */
package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgTestInfo;
import com.eg.IniFile;
import com.zenrero.Server;
import com.zenrero.User;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterUI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Holds per-instance state that calls change. getXMLforDD replaces the JSON arrays and the label
 * list on each call. Several label branches set limitChar to -1 for good, so later calls on the
 * same instance shorten labels by path instead of truncating them.
 */
public class ErFusionChartUtil {

	/**
	 * eg_format.ini supplies the DDD_TESTS list.
	 */
	private IniFile formatIni = null;
	/**
	 * eg_report.ini supplies the TEST_METRICS, MISC and ZONE_REPORT settings used across the chart
	 * builders.
	 */
	private IniFile reportIni = null;
	private User user = null;
	IniFile iniTests = null;
	String uiFile = "eg_ui.ini";
	/**
	 * These are field initialisers, so eg_ui.ini is read before either constructor body runs.
	 */
	String s_iniFile_dir = EgInstallInfo.getInstallDir() + "/manager/config/";
	IniFile egUI = new IniFile(s_iniFile_dir + uiFile);
	String currentDateFormat = egUI.getValue("CURRENT_DATE_FORMAT",
			"selectedDateFormat");
	/**
	 * The chart methods declare their own local dd, so this field is not what they read.
	 */
	ErDiagnosisBean dd = null;
	EgDbAdapterUI egDb = null;
	long msecsPerHour = 3600 * 1000;
	public Vector ddKeys = null;
	public Vector ddValues = null;
	private String tabname = null;

	/**
	 * Seconds per unit, index-matched with boundaries below. A year is taken as 12 months of 30
	 * days, which is 31,104,000 seconds; a month is 2,592,000.
	 */
	private static long boundaryLimits[] = { 12 * 30 * 24 * 3600, // year
			30 * 24 * 3600, // month
			24 * 3600, // day
			3600, // hour
			60, // minute
			1 // second
	};

	private static final String BLANK_SPACE = " ";

	/**
	 * Unit abbreviations in the same order as boundaryLimits, so boundaries[i] names the unit
	 * whose length is boundaryLimits[i].
	 */
	private static String boundaries[] = { "Yr", "Mth", "Day", "Hrs", "Min",
			"Sec" };

	private String subject = "System_Dashboard_Metrics";
	private String layer_name = null;
	private boolean isPerformanceIndicatorsAvailable = true;
	public boolean isCompareView = false;
	private Vector dddtests = null;
	/**
	 * Set only by the one-argument constructor, from TEST_METRICS color. getXMLforDD colors the
	 * MAX series with the part before the first comma and the AVG series with the part after it,
	 * and omits the color when there is no comma.
	 */
	public String barColor = null;
	/**
	 * Label length limit from MISC limitForCharacter. A positive value truncates labels to that
	 * many characters plus "...", and -1 selects path-based shortening. 0, the no-argument
	 * constructor's default, leaves labels equal to their keys.
	 */
	int limitChar;
	/**
	 * When true, getDDData keeps raw keys as labels unless the chart type is Graph.
	 */
	boolean showOnlyProcess = false;
	public Hashtable AllAlarmDetails = null;

	String thisLanguage = "";
	IniUI iniui = null;
	/**
	 * Labels in the order getXMLforDD emits categories; each JSON data point takes its name from
	 * this list by the same loop index.
	 */
	private Vector labelList = new Vector();
	/**
	 * Points of the last getXMLforDD call, each with name, color, y and url.
	 */
	private JSONArray barDataSet=new JSONArray();
	/**
	 * Category labels of the last getXMLforDD call, in the same order as the categories in the
	 * XML.
	 */
	private JSONArray xAxisDataLabel=new JSONArray();
	/**
	 * Empty until getXMLforDD runs. Each call builds a new array, so a reference taken earlier is
	 * not updated.
	 */
	public JSONArray getXAxisDataLabel() {
		return xAxisDataLabel;
	}

	public JSONArray getBarDataSet() {
		return barDataSet;
	}
	/**
	 * Grows the chart height with the number of bars. Up to five points use 290; more use 70 plus
	 * 22 per point, so eight points give 70 + 176 = 246. The two branches cover every size, so the
	 * starting 90 is never returned. Call getXMLforDD first, since barDataSet is empty before
	 * that.
	 */
	public Integer getBarChartHeight(){
		Integer barChartHeight=new Integer(90);
		if(barDataSet.size()<=5){
			barChartHeight=new Integer(290);
		}else if(barDataSet.size()>5){
			int rowHeight=22;
			int barHeight =70+(barDataSet.size()*rowHeight);
			barChartHeight=new Integer(barHeight);
		}
		return barChartHeight;
	}
	/**
	 * The width is fixed and does not depend on the data.
	 */
	public Integer getBarChartWidth(){
		
		return new Integer(350);
	}
	/**
	 * Reads the three ini files and takes the default language from IniUI. Unlike the one-argument
	 * form, it leaves barColor null, limitChar 0 and showOnlyProcess false.
	 */
	public ErFusionChartUtil() {

		formatIni = new IniFile(EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_format.ini");
		reportIni = new IniFile(EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_report.ini");
		dd = new ErDiagnosisBean();
		AllAlarmDetails = new Hashtable();
		iniui = IniUI.getInstance();
		thisLanguage = iniui.getDefaultLanguage();

		iniTests = new IniFile(EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_tests.ini");
		// Names of tests whose diagnosis rows arrive as lists of samples rather than as delimited
		// strings; getDDData checks the test against this list.
		dddtests = formatIni.getVariables("DDD_TESTS", true);

	}

	/**
	 * Same setup as the no-argument form, but with the language given by the caller, plus the bar
	 * color, label limit and process-only flag from eg_report.ini.
	 */
	public ErFusionChartUtil(String langAlertSettingsKeys) {

		formatIni = new IniFile(EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_format.ini");
		reportIni = new IniFile(EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_report.ini");
		dd = new ErDiagnosisBean();
		AllAlarmDetails = new Hashtable();
		iniui = IniUI.getInstance();

		thisLanguage = langAlertSettingsKeys;

		iniTests = new IniFile(EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_tests.ini");
		dddtests = formatIni.getVariables("DDD_TESTS", true);
		barColor = reportIni.getValue("TEST_METRICS", "color");
		// Integer.parseInt throws NumberFormatException when MISC limitForCharacter is missing or
		// not a whole number, so this constructor needs that key set.
		limitChar = Integer.parseInt(reportIni.getValue("MISC",
				"limitForCharacter"));
		String showOnlyProcessess = reportIni.getValue("MISC",
				"showOnlyProcessess");
		// Only the text true, in any case, turns the flag on; any other or missing value keeps it
		// false.
		if (showOnlyProcessess != null
				&& showOnlyProcessess.equalsIgnoreCase("true"))
			showOnlyProcess = true;

	}

	/**
	 * Returns true at the first ASCII letter. Digits, symbols and non-ASCII letters do not count,
	 * an empty string gives false, and a null string throws NullPointerException from length().
	 */
	public boolean isStringContainsAlphabet(String str) {
		boolean isAlfaContains = false;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (((c >= 'A') && (c <= 'Z')) || ((c >= 'a') && (c <= 'z'))) {
				isAlfaContains = true;
				break;
			}
		}
		return isAlfaContains;
	}

	/**
	 * Escapes the five XML-special characters so a label or key can sit inside a quoted attribute
	 * of the chart XML; for example a<b&c becomes a&lt;b&amp;c. A null value yields the four
	 * letters null rather than an exception.
	 */
	private static String xmlAttr(String value) {
		if (value == null)
			return "null";
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public void getPrintImage() {

	}

	/**
	 * Passes null as the chart type and as the key-mode option. keyMode is therefore cleared
	 * inside the full form, while its text still picks the alternate key column.
	 */
	public ArrayList getDDData(String machine, String agent, String server,
			String test, String measure, String startDate, String startHour,
			String startMinute, String endDate, String endHour,
			String endMinute, String columns, String option,
			boolean showAllRows, String range, String aggregateType,
			String filterKey1, String filterVal1, String filterKey2,
			String keyMode) {

		return getDDData(machine, agent, server, test, measure, startDate,
				startHour, startMinute, endDate, endHour, endMinute, columns,
				option, showAllRows, range, aggregateType, filterKey1,
				filterVal1, filterKey2, null, keyMode);

	}

	/**
	 * The flag argument lands in the chartType slot of the full form, where Graph changes the
	 * labelling; the key-mode option is null.
	 */
	public ArrayList getDDData(String machine, String agent, String server,
			String test, String measure, String startDate, String startHour,
			String startMinute, String endDate, String endHour,
			String endMinute, String columns, String option,
			boolean showAllRows, String range, String aggregateType,
			String filterKey1, String filterVal1, String filterKey2,
			String flag, String keyMode) {

		return getDDData(machine, agent, server, test, measure, startDate,
				startHour, startMinute, endDate, endHour, endMinute, columns,
				option, showAllRows, range, aggregateType, filterKey1,
				filterVal1, filterKey2, flag, keyMode, null);
	}

	/**
	 * Builds one string per ranked key, in the form key$eG$label$eG$max$eG$avg, for the window and
	 * range requested. It returns null when the chosen aggregate yields no values, including when
	 * aggregateType is neither MAX nor AVG. It returns an empty list when showAllRows is false,
	 * when range is null or names no known mode, or when an exception is thrown.
	 */
	public ArrayList getDDData(String machine, String agent, String server,
			String test, String measure, String startDate, String startHour,
			String startMinute, String endDate, String endHour,
			String endMinute, String columns, String option,
			boolean showAllRows, String range, String aggregateType,
			String filterKey1, String filterVal1, String filterKey2,
			String chartType, String keyMode, String keyModeOption) {
		ErServerDashboardModel lSys = new ErServerDashboardModel();
		EgTestInfo eginfo = new EgTestInfo("manager");
		// Becomes 1 when the test is listed in DDD_TESTS; each row entry is then read as a list of
		// sample values instead of a delimited string.
		int dddTestYes = (dddtests != null && dddtests.contains(test)) ? 1 : 0;
		ErUtils erUtils = new ErUtils();

		// keymode keeps the caller's value, keyMode is cleared when no option is given
		String keymode = keyMode;
		// Clearing keyMode sends the data fetch and the branch below down the per-row path, while
		// keymode still decides which column supplies the key.
		if (keyModeOption == null) {
			keyMode = null;
		}

		// A TEST_METRICS entry named test:COLUMN replaces the column description read from the
		// diagnosis bean.
		String bestScoreColumn = reportIni.getValue("TEST_METRICS", test
				+ ":COLUMN");
		String ReduceMaxValue = reportIni.getValue("TEST_METRICS",
				"ReduceMaxValue");
		boolean bReduceMaxValue = false;
		// ReduceMaxValue set to Yes or True drops each key's largest sample from its average, as
		// traced in the averaging loop below.
		if (ReduceMaxValue != null
				&& (ReduceMaxValue.equalsIgnoreCase("Yes") || ReduceMaxValue
						.equalsIgnoreCase("True")))
			bReduceMaxValue = true;

		ArrayList dddColumns = new ArrayList();

		Hashtable maxValues = new Hashtable();
		Hashtable sumValues = new Hashtable();

		String tabKey = "";
		Vector columnslist = new Vector();
		// Known file extensions plus .EXE, later compared with the four characters that start at a
		// key's last dot; Vector.contains compares them case-sensitively.
		Vector fileTypeVect = lSys.getTokensAsVector(iniTests.getValue(
				"AGENT_SETTINGS", "KnownFileTypes"), ",");
		if (fileTypeVect != null)
			fileTypeVect.add(".EXE");

		// Column names are the space-separated words after the first colon, so View:Name Score Pid
		// gives Name, Score, Pid. Position 0 is the key, 1 the value and 2 the key used in key
		// mode. Without a colon, indexOf returns -1, so the whole string is read.
		if (columns != null && !columns.equals("")) {
			String keys = columns.substring(columns.indexOf(":") + 1,
					columns.length());
			StringTokenizer stn = new StringTokenizer(keys, " ");
			while (stn.hasMoreTokens()) {
				columnslist.add(stn.nextToken());
			}
		}

		String startDateHour = "";
		String endDateHour = "";
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		Date date = new Date();
		long rangeHours = 60 * 60 * 1000;
		Date periodDate = new Date(date.getTime() - rangeHours);

		// Start and end are joined as MM/dd/yyyy HH:mm text. A missing date or minute leaves the
		// text empty so the defaults below apply.
		if (startDate != null && !startDate.equals("") && startMinute != null)
			startDateHour = startDate + " " + startHour + ":" + startMinute;

		if (endDate != null && !endDate.equals("") && endMinute != null)
			endDateHour = endDate + " " + endHour + ":" + endMinute;

		// The default window is the hour ending now, with periodDate one hour before date.
		if (startDateHour != null && startDateHour.equals(""))
			startDateHour = sdf.format(periodDate);
		if (endDateHour != null && endDateHour.equals(""))
			endDateHour = sdf.format(date);

		// Splits at the first space into date and time, then splits the time at its colon: for
		// 09:05 the hour is 09 and the minute becomes 05:00 once seconds are appended. A value
		// without a space or colon makes substring throw StringIndexOutOfBoundsException before
		// the try block.
		String startdate = startDateHour.substring(0, startDateHour.indexOf(" "));
		String enddate = endDateHour.substring(0, endDateHour.indexOf(" "));

		startDateHour = startDateHour.substring(startDateHour.indexOf(" ") + 1,
				startDateHour.length());
		endDateHour = endDateHour
				.substring(endDateHour.indexOf(" ") + 1, endDateHour.length());

		String sHour = startDateHour.substring(0,
				startDateHour.indexOf(":"));
		String sMin = startDateHour.substring(startDateHour.indexOf(":") + 1,
				startDateHour.length());

		String eHour = endDateHour.substring(0, endDateHour.indexOf(":"));
		String eMin = endDateHour.substring(endDateHour.indexOf(":") + 1,
				endDateHour.length());

		// Minutes are passed on with seconds attached, as mm:00.
		if (sMin != null && !sMin.trim().equals("")) {
			sMin = sMin + ":00";
		}
		if (eMin != null && !eMin.trim().equals("")) {
			eMin = eMin + ":00";
		}

		// Agents whose OS name starts with lin, sol, aix or hpux count as Unix-like; key mode
		// applies only to the others.
		int liunx_check_agent = 0;
		String Sagent_os = Server.getOSName(server, agent);
		if (Sagent_os != null) {
			String os_Name = Sagent_os.toLowerCase();
			if (os_Name.startsWith("lin") || os_Name.startsWith("sol")
					|| os_Name.startsWith("aix") || os_Name.startsWith("hpux"))
				liunx_check_agent = 1;
		}

		ArrayList histData = new ArrayList();
		try {
			ErDiagnosisBean ep = new ErDiagnosisBean();

			// In row mode the result alternates entries, and the loop below reads the odd
			// positions as lists of rows. In key mode each entry is a string split on eg2PIPE into
			// key, value and max tokens.
			ArrayList dd = lSys.getDiagnosisData(machine, agent, server, test,
					measure, startdate, sHour, sMin, enddate, eHour, eMin, "",
					filterKey1, filterVal1, filterKey2, keyMode, keyModeOption);
			// Sample count for the window. It is parsed as a double and used as the divisor when
			// averaging, so a non-numeric count throws and the catch below returns the empty list.
			String scoreCount = lSys.getDDCount(machine, agent, server, test,
					startdate, sHour, sMin, enddate, eHour, eMin);

			ep.getDescription(test, measure);
			String tabKey1 = "";
			String descriptionStr = "";
			// A description is looked up only for a real test and measure. Element 0 holds the
			// column description in the form prefix:columns; element 1 is kept as tabKey1.
			if ((test != null) && (measure != null) && !(measure.equals(""))
					&& !(test.equals("")) && !(measure.equals("null"))
					&& !(test.equals("null"))) {
				String[] str_list = ep.getDescription(test, measure);
				if (str_list != null && str_list.length > 1) {
					descriptionStr = str_list[0];
					tabKey1 = str_list[1];
				}
			}
			if (bestScoreColumn != null && bestScoreColumn.length() > 0)
				descriptionStr = bestScoreColumn;

			double ddscount;
			int SvalidColumns = 0;
			// Key mode on a non-Unix agent: each row is already aggregated per key. Token 1 goes
			// to sumValues rounded to two places, and token 2 goes to maxValues, so a row needs at
			// least three tokens.
			if (keyMode != null && keyMode.equalsIgnoreCase("Yes")
					&& liunx_check_agent == 0) {
				if (dd != null && dd.size() > 0) {
					int ddRowsSize = dd.size();
					ArrayList tokenlist = new ArrayList();
					double ddRows = Double.parseDouble(scoreCount);

					for (int z = 0; z < ddRowsSize; z++) {
						tokenlist = eginfo.egTokenizer((String) dd.get(z),
								"eg2PIPE");
						if (tokenlist != null && tokenlist.size() > 0) {
							String key = (String) tokenlist.get(0);
							String value = (String) tokenlist.get(1);
							maxValues.put(key, (String) tokenlist.get(2));
							sumValues.put(key, erUtils.round(Double
									.parseDouble(value), 2));

						}
					}
				}

				else {
					boolean noProcs = true;
				}
			} else {
				if (dd != null && dd.size() > 0) {
					String ddcolstring = "";
					// Column names follow the first colon of the description. They are split on
					// commas when any comma is present and on spaces otherwise, so
					// Proc:Name,Cpu,Pid gives Name, Cpu, Pid.
					ddcolstring = descriptionStr
							.substring(descriptionStr.indexOf(":") + 1);
					String tok = " ";
					if (ddcolstring != null
							&& ddcolstring.indexOf(",") > -1)
						tok = ",";
					StringTokenizer st = new StringTokenizer(ddcolstring, tok);
					SvalidColumns = st.countTokens();

					dddColumns = eginfo.egTokenizer(ddcolstring, tok);

					// Remove elements with length as 0
					if (dddColumns != null && dddColumns.size() > 0) {
						for (int i = 0; i < dddColumns.size(); i++) {
							String column = (String) dddColumns.get(i);
							if (column != null && column.trim().length() == 0) {
								dddColumns.remove(i);
							}
						}

					}

				}
				// The final column count is the list size, which also caps how many sample values
				// are mapped for DDD tests.
				SvalidColumns = dddColumns.size();

				Hashtable hash = new Hashtable();
				String delim = "";
				if (dd != null) {
					// Characters that can temporarily replace a literal | inside a field, tried in
					// this order.
					String[] specialChars = { "$", "@", "#", "`", "*", "&", "^",
							"%" };
					// Steps by two and reads position i + 1, so the list needs an even length with
					// the rows at odd positions.
					for (int i = 0; i < dd.size(); i = i + 2) {
						ArrayList row = (ArrayList) dd.get(i + 1);
						for (int j = 0; j < row.size(); j++) {

							// Each sample maps position s to the s-th column name; samples beyond
							// the column count are ignored.
							if (dddTestYes == 1) {
								ArrayList sample = (ArrayList) row.get(j);
								hash = new Hashtable();

								for (int s = 0; s < sample.size(); s++) {
									if (s < SvalidColumns) {
										hash.put((String) dddColumns.get(s),
												(String) sample.get(s));
									}
								}

							} else {
								// Plain rows are strings whose fields are separated by ~!~. A |
								// inside the row (not at position 0) is first swapped for the
								// first special character absent from the row; then ~!~ becomes |,
								// the row is split on |, and each value gets its | back. For
								// example, a|b~!~5 becomes a$b|5, yielding a|b and 5. If all eight
								// characters occur, delim stays empty and the inner | splits the
								// field.
								hash = new Hashtable();
								String str = (String) row.get(j);

								boolean isContainPIPE = false;
								if (str != null && str.indexOf("|") > 0)
									isContainPIPE = true;
								if (isContainPIPE) {
									boolean patternFound = false;

									for (int k = 0; k < specialChars.length; k++) {
										String s = specialChars[k];
										if (str.indexOf(s) == -1) {
											delim = s;
											patternFound = true;
											str = StringUtils.replace(str, "|",
													delim);
											break;
										}
									}
									if (patternFound == false) {
										delim = "";
									}
								}
								str = StringUtils.replace(str, "~!~", "|");
								StringTokenizer st = new StringTokenizer(str,
										"|");
								// cc walks the column names in step with the fields. A row with
								// more fields than names throws IndexOutOfBoundsException, which
								// the outer catch handles.
								int cc = 0;
								while (st.hasMoreTokens()) {
									String key = (String) dddColumns.get(cc);
									String value = st.nextToken();

									if (isContainPIPE && delim != null
											&& !delim.equals(""))
										value = StringUtils.replace(value,
												delim, "|");
									hash.put(key, value);
									cc++;
								}

							}
							// The key comes from column 0, or from column 2 in key mode on a
							// non-Unix agent. The value from column 1 must parse as a number, and
							// only positive values count.
							if (hash != null && hash.size() > 0) {
								String key = (String) hash
										.get((String) columnslist.get(0));

								if (keymode != null
										&& keymode.equalsIgnoreCase("Yes")
										&& liunx_check_agent == 0) {
									key = (String) hash
											.get((String) columnslist.get(2));
								}

								String value = (String) hash
										.get((String) columnslist.get(1));
								double newVal = Double.parseDouble(value);
								if (newVal > 0) {
									// maxValues keeps the larger value as its original text, and
									// sumValues keeps the running total. Values 3 and then 5 for
									// one key leave max 5 and sum 8.0.
									if (maxValues.containsKey(key)) {
										String obj_score = (String) maxValues
												.get(key);
										if (newVal >= (Double
												.parseDouble(obj_score))) {
											maxValues.put(key, value);
										} else {
											maxValues.put(key, obj_score);
										}

									} else
										maxValues.put(key, value);

									if (sumValues.containsKey(key)) {
										sumValues.put(key, Double
												.toString(newVal
														+ Double
																.parseDouble((String) sumValues
																		.get(key))));
									} else
										sumValues.put(key, value);
								}
							}

						}
						// In defaultView without showAllRows, only the first row group is read.
						if (option != null && !option.equals("")) {
							if (option.equals("defaultView")) {
								if (!showAllRows)
									break;
							}
						}
					}

				}
			}

			// Turns each sum into an average over the sample count. With ReduceMaxValue set, a sum
			// above the key's max and a count above 1 drop the max first: sum 8, max 5 and count 2
			// give (8 - 5) / 1 = 3, and otherwise 8 / 2 = 4. Key-mode values from token 1 are
			// divided here as well.
			if (sumValues != null && sumValues.size() > 0) {
				Iterator itr = sumValues.keySet().iterator();
				while (itr.hasNext()) {
					String key = (String) itr.next();
					double obj_score = Double.parseDouble((String) sumValues
							.get(key));
					ddscount = Double.parseDouble(scoreCount);

					String MaxScore = (String) maxValues.get(key);
					boolean canReduceMandA = false;
					if (bReduceMaxValue == true && (MaxScore != null)
							&& (MaxScore.length() > 0)) {
						try {
							double dMaxScore = Double.parseDouble(MaxScore);
							if ((obj_score > dMaxScore) && (ddscount > 1)) {
								obj_score = obj_score - dMaxScore;
								canReduceMandA = true;
							}
						} catch (Exception e) {
						}
					}
					if (canReduceMandA) {
						// Reduce the Max from Sum & Divide obtained sum value
						// by (ddscount-1)
						double ddscount_tmp = ddscount - 1;
						if (ddscount_tmp > 0)
							obj_score = obj_score / ddscount_tmp;
					} else {
						obj_score = obj_score / ddscount;
					}
					sumValues.put(key, erUtils.round(obj_score, 2));

				}
			}

			// taK and taV pair keys with maxima, and taKv and taVv pair the same keys with
			// averages, all in the order getSortedKeys gives for the map chosen by aggregateType.
			// Any other aggregate leaves them empty, and the method returns null.
			Vector taK = new Vector();
			Vector taV = new Vector();
			Vector taKv = new Vector();
			Vector taVv = new Vector();

			if (aggregateType != null && !aggregateType.equals("")
					&& aggregateType.equalsIgnoreCase("MAX")) {
				Vector yeah = lSys.getSortedKeys(maxValues);

				if (yeah != null && yeah.size() > 0) {
					for (int i = 0; i < yeah.size(); i++) {
						taK.add(yeah.get(i));
						taKv.add(yeah.get(i));
						taV.add(maxValues.get(yeah.get(i)));
						taVv.add(sumValues.get(yeah.get(i)));
					}
				}
			} else if (aggregateType != null && !aggregateType.equals("")
					&& aggregateType.equalsIgnoreCase("AVG")) {
				Vector yeah = lSys.getSortedKeys(sumValues);
				if (yeah != null && yeah.size() > 0) {
					for (int i = 0; i < yeah.size(); i++) {
						taK.add(yeah.get(i));
						taKv.add(yeah.get(i));
						taV.add(maxValues.get(yeah.get(i)));
						taVv.add(sumValues.get(yeah.get(i)));
					}
				}
			}
			// Reversed copies serve LAST ranges, which read from the other end of the sorted
			// order.
			Vector taKR = new Vector(), taVR = new Vector(), taKvR = new Vector(), taVvR = new Vector();
			if (taV == null || taV.size() <= 0)
				return null;
			for (int a = taV.size() - 1; a >= 0; a--) {
				taKR.add((String) taK.get(a));
				taVR.add((String) taV.get(a));
			}

			if (taVv == null || taVv.size() <= 0)
				return null;
			for (int a = taVv.size() - 1; a >= 0; a--) {
				taKvR.add((String) taKv.get(a));

				taVvR.add((String) taVv.get(a));

			}

			int count = 0;
			String chartColor = reportIni.getValue("ZONE_REPORT", "ChartColor");

			if (chartColor == null)
				chartColor = "";

			Vector vectColors = new Vector();
			StringTokenizer stk = new StringTokenizer(chartColor, ",");
			while (stk.hasMoreTokens()) {
				vectColors.add(stk.nextToken());
			}

			String stdout = "";
			// Rows are emitted only with showAllRows; otherwise the list stays empty.
			if (showAllRows) {
				Vector chartNamel = new Vector();
				Hashtable taVLnngh = new Hashtable();
				Hashtable taVmaxLnngh = new Hashtable();
				Hashtable taVvLnngh = new Hashtable();
				// Range text is matched by substring. ALL takes every key, while TOP and LAST take
				// the number starting two characters after the first dash, so TOP - 10 gives 10. A
				// count above the available keys is clamped.
				if (range != null) {
					if (range.indexOf("TOP") > -1 || range.indexOf("ALL") > -1) {

						int limit_num = 0;
						if (range.indexOf("ALL") > -1)
							limit_num = taV.size();
						else
							limit_num = Integer.parseInt(range.substring(range
									.indexOf("-") + 2));

						if (taV != null && taV.size() > 0) {
							if (limit_num > taV.size()) {
								limit_num = taV.size();
							}
							boolean isperf = false;
							// Graph charts get shortened labels even when showOnlyProcess is set.
							if (chartType != null
									&& chartType.equalsIgnoreCase("Graph")) {

								isperf = true;
							}
							for (int m = 0; m < limit_num; m++) {
								String str = (String) taV.get(m);
								// Entries whose max is empty or the text null are left out of both
								// the labels and the values.
								if (str != null && !str.equals("")
										&& !(str.equalsIgnoreCase("null"))) {
									String tabKey11 = (String) taK.get(m);
									String valName = tabKey11;
									if ((showOnlyProcess == false)
											|| (isperf == true)) {

										String a = tabKey11;
										String ext = "";
										// ext is the last dot plus the three characters after it,
										// e.g. .EXE for abc\mms.EXE{1234}. It stays empty when
										// fewer than three characters follow the dot.
										if (a != null
												&& a.lastIndexOf(".") != -1
												&& a.length() >= a
														.lastIndexOf(".") + 4) {
											ext = a.substring(
													a.lastIndexOf("."), a
															.lastIndexOf(".")
															+ 4);
										}
										// A positive limit keeps that many leading characters and
										// adds "..."; a key exactly as long as the limit also gets
										// the dots.
										if (limitChar > 0) {

											if (a.length() >= limitChar) {
												a = a.substring(0, limitChar)
														+ "...";
											} else {
												a = a.substring(0, a.length());
											}
										} else if (limitChar == -1) {
											if (a != null
													&& a.lastIndexOf(".") != -1
													&& isStringContainsAlphabet(a)
													&& fileTypeVect != null
													&& fileTypeVect
															.contains(ext)) { // Ex : abc\mms.EXE{1234}
												if (a.lastIndexOf("\\") > a
														.lastIndexOf(ext)) {
													stdout = a.substring(0, a
															.lastIndexOf(ext));
													// Ex : abc\mms
													a = stdout.substring(
															stdout.lastIndexOf("\\") + 1,
															stdout.length());
													if (a.trim().equals("")) {
														a = tabKey11.substring(tabKey11
																.lastIndexOf("\\") + 1,
																tabKey11.length());
													}
												} else {
													a = a.substring(
															a.lastIndexOf("\\") + 1,
															a.lastIndexOf("."));
												}
											} else if (a != null
													&& a.indexOf(" -") != -1
													&& (a.lastIndexOf("\\") != -1 || a
															.lastIndexOf("/") != -1)) { // Ex : name - path\to\name.exe
												a = a.substring(0,
														a.indexOf(" -"));
												if (a.lastIndexOf("\\") != -1)
													a = a.substring(a
															.lastIndexOf("\\") + 1,
															a.length());
												else if (a.lastIndexOf("/") != -1)
													a = a.substring(a
															.lastIndexOf("/") + 1,
															a.length());
											} else if (a != null
													&& a.lastIndexOf("/") != -1)
												a = a.substring(a
														.lastIndexOf("/") + 1,
														a.length());

										}
										valName = a;
									}
									// taVLnngh maps each kept key to its label, and chartNamel
									// records the keys in display order for the final rows.
									taVLnngh.put(tabKey11, valName);
									chartNamel.add(tabKey11);
								}
							}
							// Maxima are rounded to two decimals and stored under their keys.
							for (int m = 0; m < limit_num; m++) {
								String str = (String) taV.get(m);
								if (str != null && !str.equals("")
										&& !(str.equalsIgnoreCase("null"))) {
									str = erUtils.round(Double
											.parseDouble(str), 2);
									String strKey = (String) taK.get(m);
									taVmaxLnngh.put(strKey, str);
								}
							}
						}
						// limit_num is clamped again for the average list, which has the same
						// length since both lists come from the same sorted keys.
						if (taVv != null && taVv.size() > 0) {
							if (limit_num > taVv.size()) {
								limit_num = taVv.size();
							}
							for (int m = 0; m < limit_num; m++) {
								String str = (String) taVv.get(m);
								if (str != null && !str.equals("")
										&& !(str.equalsIgnoreCase("null"))) {
									erUtils.round(Double.parseDouble(str), 2);
									String strKey = (String) taKv.get(m);
									taVvLnngh.put(strKey, str);
								}
							}
						}
					} else if (range.indexOf("LAST") > -1) {
						int limit_num = Integer.parseInt(range.substring(range
								.indexOf("-") + 2));

						if (taVR != null && taVR.size() > 0) {
							if (limit_num > taVR.size()) {
								limit_num = taVR.size();
							}
							boolean isperf = false;
							if (chartType != null
									&& chartType.equalsIgnoreCase("Graph")) {
								isperf = true;
								limitChar = -1;
							}

							for (int m = 0; m < limit_num; m++) {
								String str = (String) taVR.get(m);
								if (str != null && !str.equals("")
										&& !(str.equalsIgnoreCase("null"))) {

									String tabKey11 = (String) taKR.get(m);

									String valName = tabKey11;
									if ((showOnlyProcess == false)
											|| (isperf == true)) {
										String a = tabKey11;

										String ext = "";
										if (a != null
												&& a.lastIndexOf(".") != -1
												&& a.length() >= a
														.lastIndexOf(".") + 4) {
											ext = a.substring(
													a.lastIndexOf("."), a
															.lastIndexOf(".")
															+ 4);
										}
										if (chartType != null
												&& chartType
														.equalsIgnoreCase("Graph")) {
											limitChar = -1;
										}
										if (limitChar > 0) {

											if (a.length() >= limitChar) {
												a = a.substring(0, limitChar)
														+ "...";
											} else {

												a = a.substring(0, a.length());
											}
										} else if (limitChar == -1) {
											if (a != null
													&& a.lastIndexOf(".") != -1
													&& isStringContainsAlphabet(a)
													&& fileTypeVect != null
													&& fileTypeVect
															.contains(ext)) { // Ex : abc\mms.EXE{1234}
												if (a.lastIndexOf("\\") > a
														.lastIndexOf(ext)) {
													// Here the text before the first occurrence of the
													// extension is used. A name taken between the last
													// backslash and the last dot that exceeds 15
													// characters keeps only its last 12 after "...", so
													// a 20-character name keeps characters 9 to 20.
													stdout = a.substring(0, a
															.indexOf(ext));
													// Ex : abc\mms
													a = stdout.substring(
															stdout.lastIndexOf("\\") + 1,
															stdout.length());
												} else if ((a.lastIndexOf("\\") < a
														.lastIndexOf(ext))
														|| a.trim().equals("")) {

													a = a.substring(
															a.lastIndexOf("\\") + 1,
															a.lastIndexOf("."));
													if (a != null
															&& a.length() > 15)
														a = "..."
																+ a.substring(
																		a.length() - 12,
																		a.length());
												}
											} else if (a != null
													&& a.indexOf(" -") != -1
													&& (a.lastIndexOf("\\") != -1 || a
															.lastIndexOf("/") != -1)) { // Ex : name - path\to\name.exe
												a = a.substring(0,
														a.indexOf(" -"));
												if (a.lastIndexOf("\\") != -1)
													a = a.substring(a
															.lastIndexOf("\\") + 1,
															a.length());
												else if (a.lastIndexOf("/") != -1)
													a = a.substring(a
															.lastIndexOf("/") + 1,
															a.length());
											} else if (a != null
													&& a.lastIndexOf("/") != -1) {
												a = a.substring(a
														.lastIndexOf("/") + 1,
														a.length());
											}
										}
										valName = a;
									}
									taVLnngh.put(tabKey11, valName);
									chartNamel.add(tabKey11);
								}
							}

							for (int m = 0; m < limit_num; m++) {
								String str = (String) taVR.get(m);
								if (str != null && !str.equals("")
										&& !(str.equalsIgnoreCase("null"))) {
									str = erUtils.round(Double
											.parseDouble(str), 2);
									String strKey = (String) taKR.get(m);
									taVmaxLnngh.put(strKey, str);
								}
							}
						}
						if (taVvR != null && taVvR.size() > 0) {
							if (limit_num > taVvR.size()) {
								limit_num = taVvR.size();
							}
							for (int m = 0; m < limit_num; m++) {
								String str = (String) taVvR.get(m);
								if (str != null && !str.equals("")
										&& !(str.equalsIgnoreCase("null"))) {
									// Averages are rounded to two decimals before being stored
									// here.
									str = erUtils.round(Double
											.parseDouble(str), 2);
									String strKey = (String) taKvR.get(m);
									taVvLnngh.put(strKey, str);
								}
							}
						}

					}
				}
				// A row is built only when labels, maxima and averages were all collected. The
				// four parts are joined with $eG$ in the order key, label, max, average, which
				// collectChartData splits again by position.
				if (chartNamel != null && chartNamel.size() > 0
						&& taVLnngh != null && taVLnngh.size() > 0
						&& taVmaxLnngh != null && taVmaxLnngh.size() > 0
						&& taVvLnngh != null && taVvLnngh.size() > 0) {
					for (int m = 0; m < chartNamel.size(); m++) {
						StringBuffer rowandValue = new StringBuffer();
						rowandValue.append(chartNamel.get(m));
						rowandValue.append("$eG$");
						rowandValue.append(taVLnngh.get(chartNamel.get(m)));
						rowandValue.append("$eG$");
						rowandValue.append(taVmaxLnngh.get(chartNamel.get(m)));
						rowandValue.append("$eG$");
						rowandValue.append(taVvLnngh.get(chartNamel.get(m)));
						histData.add(rowandValue.toString());
					}
				}
			}

		} catch (Exception e) {

			// Any exception, such as an unparsable number, is printed, and the rows built so far
			// are returned.
			e.printStackTrace();
		}
		return histData;
	}

	/**
	 * Delegates with a null key-mode option, which clears keyMode in the full form.
	 */
	public String getXMLforDD(String machine, String agent, String server,
			String test, String measure, String startDate, String startHour,
			String startMinute, String endDate, String endHour,
			String endMinute, String columns, String option,
			boolean showAllRows, String range, Vector chartTags,
			String aggregateType, String filterKey1, String filterVal1,
			String filterKey2, String keyMode) {

		return getXMLforDD(machine, agent, server, test, measure, startDate,
				startHour, startMinute, endDate, endHour, endMinute, columns,
				option, showAllRows, range, chartTags, aggregateType,
				filterKey1, filterVal1, filterKey2, keyMode, null);
	}

	/**
	 * Builds chart XML with one category per label and one set per value, and at the same time
	 * refills labelList, barDataSet and xAxisDataLabel for JSON use. Unlike getDDData, it ranks a
	 * single map, maxValues, which holds maxima for MAX and averages for AVG. It returns an empty
	 * string when no values are ranked, and on an exception it returns the XML built so far,
	 * possibly without its closing tags.
	 */
	public String getXMLforDD(String machine, String agent, String server,
			String test, String measure, String startDate, String startHour,
			String startMinute, String endDate, String endHour,
			String endMinute, String columns, String option,
			boolean showAllRows, String range, Vector chartTags,
			String aggregateType, String filterKey1, String filterVal1,
			String filterKey2, String keyMode, String keyModeOption) {
		ErServerDashboardModel lSys = new ErServerDashboardModel();
		EgTestInfo eginfo = new EgTestInfo("manager");
		// Reset first so the getters never mix points from two calls.
		labelList = new Vector();
		boolean bReduceMaxValue = false;		
		barDataSet = new JSONArray();
		xAxisDataLabel = new JSONArray();
		int dddTestYes = (dddtests != null && dddtests.contains(test)) ? 1 : 0;
		StringBuffer xmlofString = new StringBuffer("<chart");

		ErUtils erUtils = new ErUtils();

		// keymode keeps the caller's value, keyMode is cleared when no option is given
		String keymode = keyMode;
		if (keyModeOption == null) {
			keyMode = null;
		}

		String bestScoreColumn = reportIni.getValue("TEST_METRICS", test
				+ ":COLUMN");
		String ReduceMaxValue = reportIni.getValue("TEST_METRICS",
				"ReduceMaxValue");
		if (ReduceMaxValue != null
				&& (ReduceMaxValue.equalsIgnoreCase("Yes") || ReduceMaxValue
						.equalsIgnoreCase("True")))
			bReduceMaxValue = true;
		// Each tag is appended verbatim after a space as an attribute of the root element, so
		// caption='CPU' gives <chart caption='CPU'>; tags are not escaped.
		if (chartTags != null && chartTags.size() > 0) {

			Iterator eI = chartTags.iterator();
			while (eI.hasNext()) {
				xmlofString.append(" ");
				xmlofString.append((String) eI.next());
			}
		}
		xmlofString.append(">");

		ArrayList dddColumns = new ArrayList();

		Hashtable maxValues = new Hashtable();
		Hashtable sumValues = new Hashtable();

		String tabKey = "";
		Vector columnslist = new Vector();
		Vector fileTypeVect = lSys.getTokensAsVector(iniTests.getValue(
				"AGENT_SETTINGS", "KnownFileTypes"), ",");
		if (fileTypeVect != null)
			fileTypeVect.add(".EXE");

		if (columns != null && !columns.equals("")) {
			String keys = columns.substring(columns.indexOf(":") + 1,
					columns.length());
			StringTokenizer stn = new StringTokenizer(keys, " ");
			while (stn.hasMoreTokens()) {
				columnslist.add(stn.nextToken());
			}
		}

		String startDateHour = "";
		String endDateHour = "";
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		Date date = new Date();
		long rangeHours = 60 * 60 * 1000;
		Date periodDate = new Date(date.getTime() - rangeHours);

		if (startDate != null && !startDate.equals("") && startMinute != null)
			startDateHour = startDate + " " + startHour + ":" + startMinute;

		if (endDate != null && !endDate.equals("") && endMinute != null)
			endDateHour = endDate + " " + endHour + ":" + endMinute;

		if (startDateHour != null && startDateHour.equals(""))
			startDateHour = sdf.format(periodDate);
		if (endDateHour != null && endDateHour.equals(""))
			endDateHour = sdf.format(date);

		String startdate = startDateHour.substring(0, startDateHour.indexOf(" "));
		String enddate = endDateHour.substring(0, endDateHour.indexOf(" "));

		startDateHour = startDateHour.substring(startDateHour.indexOf(" ") + 1,
				startDateHour.length());
		endDateHour = endDateHour
				.substring(endDateHour.indexOf(" ") + 1, endDateHour.length());

		String sHour = startDateHour.substring(0,
				startDateHour.indexOf(":"));
		String sMin = startDateHour.substring(startDateHour.indexOf(":") + 1,
				startDateHour.length());

		String eHour = endDateHour.substring(0, endDateHour.indexOf(":"));
		String eMin = endDateHour.substring(endDateHour.indexOf(":") + 1,
				endDateHour.length());

		if (sMin != null && !sMin.trim().equals("")) {
			sMin = sMin + ":00";
		}
		if (eMin != null && !eMin.trim().equals("")) {
			eMin = eMin + ":00";
		}

		try {
			ErDiagnosisBean ep = new ErDiagnosisBean();
			int liunx_check_agent = 0;
			String Sagent_os = Server.getOSName(server, agent);
			if (Sagent_os != null) {
				String os_Name = Sagent_os.toLowerCase();
				if (os_Name.startsWith("lin") || os_Name.startsWith("sol")
						|| os_Name.startsWith("aix")
						|| os_Name.startsWith("hpux"))
					liunx_check_agent = 1;
			}
			ArrayList dd = lSys.getDiagnosisData(machine, agent, server, test,
					measure, startdate, sHour, sMin, enddate, eHour, eMin, "",
					filterKey1, filterVal1, filterKey2, keyMode, keyModeOption);

			// The sample count is fetched only for AVG, the only aggregate that divides by it.
			String scoreCount = "";
			if (aggregateType != null && aggregateType.equalsIgnoreCase("AVG"))
				scoreCount = lSys.getDDCount(machine, agent, server, test,
						startdate, sHour, sMin, enddate, eHour, eMin);

			ep.getDescription(test, measure);
			String tabKey1 = "";
			String descriptionStr = "";
			if ((test != null) && (measure != null) && !(measure.equals(""))
					&& !(test.equals("")) && !(measure.equals("null"))
					&& !(test.equals("null"))) {
				String[] str_list = ep.getDescription(test, measure);
				if (str_list != null && str_list.length > 1) {
					descriptionStr = str_list[0];
					tabKey1 = str_list[1];
				}
			}
			if (bestScoreColumn != null && bestScoreColumn.length() > 0)
				descriptionStr = bestScoreColumn;

			double ddscount;
			int SvalidColumns = 0;

			// Blank column names are dropped by copying the others into a fresh list; null entries
			// are kept.
			if (dd != null && dd.size() > 0) {
				String ddcolstring = "";
				ddcolstring = descriptionStr.substring(descriptionStr
						.indexOf(":") + 1);
				String tok = " ";
				if (ddcolstring != null && ddcolstring.indexOf(",") > -1)
					tok = ",";
				StringTokenizer st = new StringTokenizer(ddcolstring, tok);
				SvalidColumns = st.countTokens();

				ArrayList temp_dddColumns = eginfo.egTokenizer(ddcolstring, tok);

				ArrayList tmp = new ArrayList();

				if (temp_dddColumns != null && temp_dddColumns.size() > 0) {
					for (int i = 0; i < temp_dddColumns.size(); i++) {
						String col = (String) temp_dddColumns.get(i);
						if (col == null || col.trim().length() != 0) {
							tmp.add(col);
						}
					}

				}

				dddColumns = new ArrayList();
				dddColumns.addAll(tmp);

			}
			SvalidColumns = dddColumns.size();

			Hashtable hash = new Hashtable();
			String delim = "";
			// In key mode each row is pre-aggregated. For AVG, token 1 rounded to two places goes
			// to maxValues and token 2 goes to sumValues, where it serves as the max removed under
			// ReduceMaxValue. For MAX, token 2 alone goes to maxValues.
			if (keyMode != null && keyMode.equalsIgnoreCase("Yes")
					&& liunx_check_agent == 0) {
				if (dd != null && dd.size() > 0) {
					int ddRowsSize = dd.size();
					ArrayList tokenlist = new ArrayList();

					for (int z = 0; z < ddRowsSize; z++) {
						tokenlist = eginfo.egTokenizer((String) dd.get(z),
								"eg2PIPE");
						if (tokenlist != null && tokenlist.size() > 0) {
							String key = (String) tokenlist.get(0);
							String value = (String) tokenlist.get(1);
							String lowScore = (String) tokenlist.get(2);

							if (aggregateType != null
									&& aggregateType.equalsIgnoreCase("AVG")) {
								double a = Double.parseDouble(scoreCount);
								maxValues.put(key, erUtils.round(Double
										.parseDouble(value), 2));
								sumValues.put(key, lowScore);
							} else
								maxValues.put(key, lowScore);

						}
					}

				}
			}

			else {
				if (dd != null) {
					String[] specialChars = { "$", "@", "#", "`", "*", "&", "^",
							"%" };
					for (int i = 0; i < dd.size(); i = i + 2) {
						ArrayList row = (ArrayList) dd.get(i + 1);
						for (int j = 0; j < row.size(); j++) {
							// Sample lists are detected by their type here rather than by the
							// DDD_TESTS list.
							if (row.get(j) instanceof ArrayList) {
								ArrayList sample = (ArrayList) row.get(j);
								hash = new Hashtable();
								for (int s = 0; s < sample.size(); s++) {
									if (s < SvalidColumns) {
										hash.put((String) dddColumns.get(s),
												(String) sample.get(s));
									}
								}

							} else {
								hash = new Hashtable();
								String str = (String) row.get(j);

								boolean isContainPIPE = false;
								if (str != null && str.indexOf("|") > 0)
									isContainPIPE = true;
								// Uses the same | swap as getDDData, so an inner | survives
								// splitting on |.
								if (isContainPIPE) {
									boolean patternFound = false;
									for (int k = 0; k < specialChars.length; k++) {
										String s = specialChars[k];
										if (str.indexOf(s) == -1) {
											delim = s;
											patternFound = true;
											str = StringUtils.replace(str, "|",
													delim);
											break;
										}
									}
									if (patternFound == false) {
										delim = "";
									}
								}
								str = StringUtils.replace(str, "~!~", "|");
								StringTokenizer st = new StringTokenizer(str,
										"|");
								int cc = 0;
								while (st.hasMoreTokens()) {
									String key = (String) dddColumns.get(cc);
									String value = st.nextToken();

									if (isContainPIPE && delim != null
											&& !delim.equals(""))
										value = StringUtils.replace(value,
												delim, "|");
									hash.put(key, value);
									cc++;
								}

							}
							// For MAX, maxValues keeps the largest positive value per key, as
							// text. For AVG it keeps the running sum instead, so the same map
							// feeds the chart either way.
							if (aggregateType != null
									&& aggregateType.equalsIgnoreCase("MAX")) {
								String key = (String) hash
										.get((String) columnslist.get(0));
								if (keymode != null && keymode.length() > 0) {
									if (keymode.equalsIgnoreCase("Yes")
											&& liunx_check_agent == 0) {
										key = (String) hash
												.get((String) columnslist
														.get(2));

									}
								}
								String value = (String) hash
										.get((String) columnslist.get(1));
								double newVal = Double.parseDouble(value);
								if (newVal > 0) {
									if (maxValues.containsKey(key)) {
										String obj_score = (String) maxValues
												.get(key);
										if (newVal >= (Double
												.parseDouble(obj_score))) {
											maxValues.put(key, value);
										} else {
											maxValues.put(key, obj_score);
										}

									} else
										maxValues.put(key, value);

								}
							} else if (aggregateType != null
									&& aggregateType.equalsIgnoreCase("AVG")) {
								String key = (String) hash
										.get((String) columnslist.get(0));
								if (keymode != null && keymode.length() > 0) {
									if (keymode.equalsIgnoreCase("Yes")
											&& liunx_check_agent == 0) {
										key = (String) hash
												.get((String) columnslist
														.get(2));

									}
								}
								String value = (String) hash
										.get((String) columnslist.get(1));
								double newVal = Double.parseDouble(value);
								if (newVal > 0) {
									// The AVG total is rebuilt with Double.toString, so after
									// samples 3 and 5 it reads 8.0.
									if (maxValues.containsKey(key)) {
										maxValues
												.put(key, Double
														.toString(newVal
																+ Double
																		.parseDouble((String) maxValues
																				.get(key))));
									} else
										maxValues.put(key, value);

								}

							}
						}
						if (option != null && !option.equals("")) {
							if (option.equals("defaultView")) {
								if (!showAllRows)
									break;
							}
						}
					}
					// Sums are rounded to two decimals here; the division happens in the shared
					// loop below.
					if (aggregateType != null
							&& aggregateType.equalsIgnoreCase("AVG")) {
						if (maxValues != null && maxValues.size() > 0) {
							Iterator itr = maxValues.keySet().iterator();
							while (itr.hasNext()) {
								String key = (String) itr.next();
								double obj_score = Double
										.parseDouble((String) maxValues
												.get(key));
								ddscount = Double.parseDouble(scoreCount);

								maxValues.put(key, erUtils.round(obj_score, 2));
							}
						}

					}
				}

			}

			// Divides each value by the sample count. The max reduction applies only when
			// sumValues has an entry for the key, and only key mode fills it. Key mode with value
			// 9, max 5 and count 3 gives (9 - 5) / 2 = 2; row-mode samples 2.5, 3.5 and 6 over 3
			// samples give 12 / 3 = 4.
			if (aggregateType != null
					&& aggregateType.equalsIgnoreCase("AVG")) {
				if (maxValues != null && maxValues.size() > 0) {
					Iterator itr = maxValues.keySet().iterator();
					while (itr.hasNext()) {
						String key = (String) itr.next();
						double obj_score = Double.parseDouble((String) maxValues
								.get(key));
						ddscount = Double.parseDouble(scoreCount);

						String MaxScore = (String) sumValues.get(key);
						boolean canReduceMandA = false;
						if (bReduceMaxValue == true && (MaxScore != null)
								&& (MaxScore.length() > 0)) {
							try {
								double dMaxScore = Double.parseDouble(MaxScore);
								if ((obj_score > dMaxScore) && (ddscount > 1)) {
									obj_score = obj_score - dMaxScore;
									canReduceMandA = true;
								}
							} catch (Exception e) {
							}
						}
						if (canReduceMandA) {
							// Reduce the Max from Sum & Divide obtained sum
							// value by (ddscount-1)
							double ddscount_tmp = ddscount - 1;
							if (ddscount_tmp > 0)
								obj_score = obj_score / ddscount_tmp;
						} else {
							obj_score = obj_score / ddscount;
						}
						maxValues.put(key, erUtils.round(obj_score, 2));
					}
				}
			}

			Vector taK = new Vector();
			Vector taV = new Vector();

			// Keys ordered by getSortedKeys over the plotted values; taKR and taVR hold the same
			// pairs reversed for LAST ranges.
			Vector yeah = lSys.getSortedKeys(maxValues);
			if (yeah != null && yeah.size() > 0) {
				for (int i = 0; i < yeah.size(); i++) {
					taK.add(yeah.get(i));
					taV.add(maxValues.get(yeah.get(i)));
				}
			}

			Vector taKR = new Vector(), taVR = new Vector();
			if (taV != null && taV.size() > 0)
				for (int a = taV.size() - 1; a >= 0; a--) {
					taKR.add((String) taK.get(a));
					taVR.add((String) taV.get(a));
				}

			// Without any value the whole result is the empty string, not a chart with no bars.
			if (taVR == null || taVR.size() <= 0)
				return "";
			double[] valuenew = new double[taV.size()];
			String[] chartName = new String[taK.size()];
			String[] labelName = new String[taK.size()];
			int count = 0;
			// ChartColor lists colors separated by commas, and the JSON points cycle through them,
			// so with three colors the points get colors 0, 1, 2, 0, 1 and so on. At least one
			// color is needed once a point is added: vectColors.get(0) on an empty list throws,
			// and the outer catch ends the XML early.
			String chartColor = reportIni.getValue("ZONE_REPORT", "ChartColor");
			if (chartColor == null)
				chartColor = "";

			Vector vectColors = new Vector();
			StringTokenizer stk = new StringTokenizer(chartColor, ",");
			while (stk.hasMoreTokens()) {
				vectColors.add(stk.nextToken());
			}

			String stdout = "";
			// Without showAllRows no categories or datasets are written, only the styles.
			if (showAllRows) {
				if (range != null) {
					if (range.indexOf("TOP") > -1 || range.indexOf("ALL") > -1) {
						int limit_num = 0;

						if (range.indexOf("ALL") > -1)
							limit_num = taV.size();
						else
							limit_num = Integer.parseInt(range.substring(range
									.indexOf("-") + 2));
						if (taV != null && taV.size() > 0) {
							if (limit_num > taV.size()) {
								limit_num = taV.size();
							}
							xmlofString.append(" <categories> ");
							for (int m = 0; m < limit_num; m++) {
								String str = (String) taV.get(m);
								if (str != null && !str.equals("")
										&& !(str.equalsIgnoreCase("null"))) {
									valuenew[m] = Double.parseDouble(erUtils.round(
											Double.parseDouble(str), 2));
									String tabKey11 = (String) taK.get(m);
									String valName = tabKey11;

									String a = tabKey11;
									String ext = "";
									if (a != null && a.lastIndexOf(".") != -1
											&& a.length() >= a.lastIndexOf(".") + 4) {
										ext = a.substring(a.lastIndexOf("."), a
												.lastIndexOf(".") + 4);
									}
									// limitChar is forced to -1 here, on the instance as well.
									// Only path shortening applies, and later getDDData calls on
									// this object shorten labels too.
									limitChar = -1;
									if (limitChar > 0) {

										if (a.length() >= limitChar) {
											a = a.substring(0, limitChar) + "...";
										} else {
											a = a.substring(0, a.length());
										}
									} else if (limitChar == -1) {
										if (a != null && a.lastIndexOf(".") != -1
												&& isStringContainsAlphabet(a)
												&& fileTypeVect != null
												&& fileTypeVect.contains(ext)) { // Ex : abc\mms.EXE{1234}
											if (a.lastIndexOf("\\") > a
													.lastIndexOf(ext)) {
												stdout = a.substring(0, a
														.lastIndexOf(ext));
												// Ex : abc\mms
												a = stdout.substring(stdout
														.lastIndexOf("\\") + 1, stdout
														.length());
												if (a.trim().equals("")) {
													a = tabKey11.substring(tabKey11
															.lastIndexOf("\\") + 1,
															tabKey11.length());
												}
											} else {
												a = a.substring(
														a.lastIndexOf("\\") + 1, a
																.lastIndexOf("."));
											}
										} else if (a != null && a.indexOf(" -") != -1
												&& (a.lastIndexOf("\\") != -1 || a
														.lastIndexOf("/") != -1)) { // Ex : name - path\to\name.exe
											a = a.substring(0, a.indexOf(" -"));
											if (a.lastIndexOf("\\") != -1)
												a = a.substring(
														a.lastIndexOf("\\") + 1, a
																.length());
											else if (a.lastIndexOf("/") != -1)
												a = a.substring(
														a.lastIndexOf("/") + 1, a
																.length());
										} else if (a != null && a.lastIndexOf("/") != -1) {
											a = a.substring(a.lastIndexOf("/") + 1, a
													.length());
											// Keys with / that are still over 15 characters keep
											// only their last 12 after "...".
											if (a != null && a.length() > 15)
												a = "..."
														+ a.substring(
																a.length() - 12,
																a.length());
										}
									}
									valName = a;
									// Each label goes to three places in step: the label list used
									// by the JSON points, the XML category and the x-axis array.
									labelList.add(valName);
									xmlofString.append("<category label='" + xmlAttr(valName)
											+ "' />");
									xAxisDataLabel.add(valName);
								}
							}
							xmlofString.append(" </categories> ");

							// The dataset series is named after the aggregate. barColor's first
							// part colors MAX and its second part colors AVG, so FF0000,00FF00
							// makes MAX FF0000 and AVG 00FF00.
							if (aggregateType != null
									&& aggregateType.equalsIgnoreCase("MAX")) {
								if (barColor != null && barColor.length() > 0
										&& (barColor.indexOf(",") > -1))
									xmlofString
											.append("<dataset seriesName='MAX' showValues='1' placeValuesInside='0' color='"
													+ barColor.substring(0, barColor
															.indexOf(","))
													+ "' >");
								else
									xmlofString
											.append("<dataset seriesName='MAX'  showValues='1' placeValuesInside='0'>");
							} else if (aggregateType != null
									&& aggregateType.equalsIgnoreCase("AVG")) {
								if (barColor != null && barColor.length() > 0
										&& (barColor.indexOf(",") > -1))

									xmlofString
											.append("<dataset seriesName='AVG' showValues='1' placeValuesInside='0' color='"
													+ barColor.substring(barColor
															.indexOf(",") + 1)
													+ "'>");

								else
									xmlofString
											.append("<dataset seriesName='AVG' showValues='1' placeValuesInside='0'>");
							}

							// Values from 100 up to 1000 pass through roundOffChart with 1, and
							// values from 1000 up with 0; smaller ones stay as stored. The tooltip
							// still shows the stored value in brackets.
							for (int m = 0; m < limit_num; m++) {
								String str = (String) taV.get(m);
								if (str != null && !str.equals("")
										&& !(str.equalsIgnoreCase("null"))) {
									try {
										if ((Double.valueOf(str) >= 100)
												&& (Double.valueOf(str) < 1000)) {
											str = erUtils.roundOffChart(str, 1);
										} else if (Double.valueOf(str) >= 1000) {
											str = erUtils.roundOffChart(str, 0);
										}
									} catch (NumberFormatException e) {
										System.out.println("Exception"
												+ e.getMessage());
									}

									String strKey = (String) taK.get(m);
									// Backslashes in the key are doubled for the tooltip when the
									// first one is past position 0, so C:\bin becomes C:\\bin
									// before xmlAttr escapes the rest.
									if (strKey.indexOf("\\") > 0)
										strKey = StringUtils.replace(strKey, "\\",
												"\\\\");
									xmlofString.append("<set toolText='" + xmlAttr(strKey) + "("
											+ (String) taV.get(m) + ")" + "' value='"
											+ str + "' />");
									// labelList.get(m) pairs with this value only while every
									// earlier entry was kept, since skipped entries add no label.
									JSONObject dataPoint=new JSONObject();
									dataPoint.put("name",labelList.get(m));
									dataPoint.put("color",vectColors.get(count));
									dataPoint.put("y",Double.valueOf(str));
									dataPoint.put("url","");
									barDataSet.add(dataPoint);
									// Wraps the color index back to 0 after the last configured
									// color.
									if ((vectColors.size() - 1) > count)
										count++;
									else {
										count = 0;
									}
								}
							}
							xmlofString.append("</dataset>");
						}

					} else if (range.indexOf("LAST") > -1) {
						// LAST reads the reversed lists and rounds each value to two decimals,
						// both in the tooltip and in the bar.
						int limit_num = Integer.parseInt(range.substring(range
								.indexOf("-") + 2));

						if (taVR != null && taVR.size() > 0) {
							if (limit_num > taVR.size()) {
								limit_num = taVR.size();
							}
							xmlofString.append(" <categories> ");
							for (int m = 0; m < limit_num; m++) {
								String str = (String) taVR.get(m);
								if (str != null && !str.equals("")
										&& !(str.equalsIgnoreCase("null"))) {
									valuenew[m] = Double.parseDouble(erUtils.round(
											Double.parseDouble(str), 2));
									String tabKey11 = (String) taKR.get(m);
									String valName = "";
									String a = tabKey11;
									String ext = "";
									if (a != null && a.lastIndexOf(".") != -1
											&& a.length() >= a
													.lastIndexOf(".") + 4) {
										ext = a.substring(a.lastIndexOf("."),
												a.lastIndexOf(".") + 4);
									}
									limitChar = -1;
									if (limitChar > 0) {

										if (a.length() >= limitChar) {
											a = a.substring(0, limitChar)
													+ "...";
										} else {
											a = a.substring(0, a.length());
										}
									} else if (limitChar == -1) {
										if (a != null
												&& a.lastIndexOf(".") != -1
												&& isStringContainsAlphabet(a)
												&& fileTypeVect != null
												&& fileTypeVect.contains(ext)) {
											if (a.lastIndexOf("\\") > a
													.lastIndexOf(ext)) {
												stdout = a.substring(0, a
														.indexOf(ext));
												a = stdout.substring(stdout
														.lastIndexOf("\\") + 1,
														stdout.length());
											} else if ((a.lastIndexOf("\\") < a
													.lastIndexOf(ext))
													|| a.trim().equals("")) {

												a = a.substring(
														a.lastIndexOf("\\") + 1,
														a.lastIndexOf("."));
												if (a != null && a.length() > 15)
													a = "..."
															+ a.substring(
																	a.length() - 12,
																	a.length());
											}
										} else if (a != null
												&& a.indexOf(" -") != -1
												&& (a.lastIndexOf("\\") != -1 || a
														.lastIndexOf("/") != -1)) { // Ex : name - path\to\name.exe
											a = a.substring(0,
													a.indexOf(" -"));
											if (a.lastIndexOf("\\") != -1)
												a = a.substring(a
														.lastIndexOf("\\") + 1,
														a.length());
											else if (a.lastIndexOf("/") != -1)
												a = a.substring(a
														.lastIndexOf("/") + 1,
														a.length());
										} else if (a != null
												&& a.lastIndexOf("/") != -1) {
											a = a
													.substring(a
															.lastIndexOf("/") + 1,
															a.length());
											if (a != null && a.length() > 15)
												a = "..."
														+ a.substring(
																a.length() - 12,
																a.length());
										} else {
											// shorten plain labels, keeping the start for thread names
											int maxLen = 15;
											// This branch sits inside the showAllRows block, so
											// maxLen is always 50. Longer labels keep their last
											// 47 characters after "...", while thread names of
											// JvmThreadTest on Java_virtual_machine keep their
											// first 47 before "...".
											if (showAllRows)
												maxLen = 50;
											if (a != null && a.length() > maxLen) {
												if (server.equals("Java_virtual_machine")
														&& test.equals("JvmThreadTest")) {
													if (!showAllRows)
														a = a.substring(0, 12) + "...";
													else
														a = a.substring(0, maxLen - 3) + "...";
												} else
													a = "..."
															+ a.substring(
																	a.length() - (maxLen - 3),
																	a.length());
											}
										}
									}
									valName = a;
									labelList.add(valName);
									xmlofString.append("<category label='"
											+ xmlAttr(valName) + "' />");
									xAxisDataLabel.add(valName);

								}
							}
							xmlofString.append(" </categories> ");

							if (aggregateType != null
									&& aggregateType.equalsIgnoreCase("MAX")) {
								if (barColor != null && barColor.length() > 0
										&& (barColor.indexOf(",") > -1))
									xmlofString
											.append("<dataset seriesName='MAX' showValues='1' placeValuesInside='0' color='"
													+ barColor
															.substring(
																	0,
																	barColor
																			.indexOf(","))
													+ "' >");
								else
									xmlofString
											.append("<dataset seriesName='MAX' showValues='1' placeValuesInside='0'>");
							} else if (aggregateType != null
									&& aggregateType.equalsIgnoreCase("AVG")) {
								if (barColor != null && barColor.length() > 0
										&& (barColor.indexOf(",") > -1))

									xmlofString
											.append("<dataset seriesName='AVG' showValues='1' placeValuesInside='0' color='"
													+ barColor
															.substring(barColor
																	.indexOf(",") + 1)
													+ "'>");

								else
									xmlofString
											.append("<dataset seriesName='AVG' showValues='1' placeValuesInside='0'>");
							}

							for (int m = 0; m < limit_num; m++) {
								String str = (String) taVR.get(m);
								if (str != null && !str.equals("")
										&& !(str.equalsIgnoreCase("null"))) {
									str = erUtils.round(Double
											.parseDouble(str), 2);
									String strKey = (String) taKR.get(m);
									xmlofString.append("<set toolText='"
											+ xmlAttr(strKey) + "(" + str + ")"
											+ "' value='" + str + "' />");
									JSONObject dataPoint=new JSONObject();
									dataPoint.put("name",labelList.get(m));
									dataPoint.put("color",vectColors.get(count));
									dataPoint.put("y",Double.valueOf(str));
									dataPoint.put("url","");
									barDataSet.add(dataPoint);
									if ((vectColors.size() - 1) > count)
										count++;
									else {
										count = 0;
									}
								}
							}
							xmlofString.append("</dataset>");
						}
					}
				}
			}

			// Font settings for the styles block: g2 is the font family, g3 the size of both main
			// styles, g4 and g5 the size and bold flag of the extra style, and g6 the letter
			// spacing.
			String g2 = "Lucida Grande, Candara, Segoe UI, Arial, sans-serif";
			String g3 = "12";
			String g4 = "11";
			String g5 = "1";
			String g6 = "0";
			String g7 = "0";
			boolean isDbcsInstalled = false;
			// The test is true whenever the language is not en_US, whatever the double-byte flag.
			// Such installs switch to the IniUI font, sizes 11 and 12, no bold, black text and a
			// caption style.
			if ((EgDbInfo.doubleByteEnabled && !thisLanguage
					.equals("en_US")) || !thisLanguage.equals("en_US")) {
				isDbcsInstalled = true;
				g2 = iniui.getFontName();
				g3 = "11";
				g4 = "12";
				g5 = "0";
			}
			xmlofString.append("<styles><definition>");
			// For those languages an extra ddlabelFont definition with bold and letter spacing
			// comes first, then the common one with the same name.
			if (isDbcsInstalled)
				xmlofString.append("<style name='ddlabelFont' type='font'  "
						+ "font='" + g2 + "' bold='" + g5 + "' size='" + g4
						+ "' letterspacing='" + g6 + "' quality='3' />");
			xmlofString.append("<style name='ddlabelFont' type='font' "
					+ "font='" + g2 + "' size='" + g3 + "'");
			if (isDbcsInstalled)
				xmlofString.append(" color='000000'");
			xmlofString.append(" quality='3' />");

			xmlofString.append("<style name='ddValuesFont' type='font' "
					+ "font='" + g2 + "' size='" + g3 + "'");
			if (isDbcsInstalled)
				xmlofString.append(" color='000000'");
			xmlofString.append(" quality='3' />");
			xmlofString.append("</definition>");
			xmlofString.append("<application>");
			if (isDbcsInstalled)
				xmlofString
						.append("<apply toObject='Caption' styles='ddlabelFont' />");
			xmlofString
					.append("<apply toObject='DataLabels' styles='ddlabelFont' />");
			xmlofString
					.append("<apply toObject='DataValues' styles='ddValuesFont' />");
			xmlofString.append("</application>");
			xmlofString.append("</styles>");
			xmlofString.append("</chart>");
		} catch (Exception e) {

			// Errors are printed, and the XML collected so far is returned.
			e.printStackTrace();
		}
		return xmlofString.toString();
	}

	/**
	 * Turns getDDData rows into a table of bar-chart properties. Each row is split on $eG$: token
	 * 1, the label, joins sampleLabels, and token 2 for MAX or token 3 for AVG joins
	 * sampleValues_0. Rows k1$eG$a$eG$5$eG$3 and k2$eG$b$eG$2$eG$1.5 with AVG give sampleLabels
	 * a,b and sampleValues_0 3,1.5.
	 */
	public Hashtable collectChartData(String chartType, ArrayList rowAndvalue,
			String yAxisMaxvalue, String colorCode, String aggregateType) {
		EgTestInfo egTestInfo = new EgTestInfo("manager");
		ArrayList rowAndvalsplit = null;
		boolean isShow3D = false;
		String backgroundColor = "#FFFFFF";
		String isOff = "false";
		double minValue = 0;
		Hashtable barChartData = new Hashtable();
		String strFills = "6";
		String chartColor = "";
		String fontType = "Lucida Grande, Candara, Segoe UI, Arial, sans-serif";
		StringBuffer ih = new StringBuffer();
		StringBuffer il = new StringBuffer();

		if (rowAndvalue != null && rowAndvalue.size() > 0) {
			for (int k = 0; k < rowAndvalue.size(); k++) {

				rowAndvalsplit = egTestInfo.egTokenizer(
						(String) rowAndvalue.get(k), "$eG$");
				String str2 = "";
				String value = "";
				// value takes each token after the first, and the position l decides which list it
				// feeds.
				for (int l = 0; l < rowAndvalsplit.size(); l++) {
					if (l == 0)
						str2 = (String) rowAndvalsplit.get(l);
					else
						value = (String) rowAndvalsplit.get(l);

					boolean isNequired = false;

					// Any other aggregateType adds no values, leaving sampleValues_0 empty.
					if (aggregateType != null
							&& aggregateType.equalsIgnoreCase("MAX")) {
						if (l == 2)
							isNequired = true;
					} else if (aggregateType != null
							&& aggregateType.equalsIgnoreCase("AVG")) {
						if (l == 3)
							isNequired = true;
					}

					if (l == 1) {
						il.append(value).append(",");
					} else if (isNequired == true)
						ih.append(value).append(",");
				}
			}

		}
		String inH = "";
		String InL = "";
		// Drops the trailing comma; with no rows, both lists stay empty strings.
		if (ih != null && ih.toString().indexOf(",") > -1)
			inH = ih.toString().substring(0, ih.toString().lastIndexOf(","));
		if (il != null && il.toString().indexOf(",") > -1)
			InL = il.toString().substring(0, il.toString().lastIndexOf(","));

		barChartData.put("sampleScrollerOn", "true");
		barChartData.put("sampleValues_0", inH);

		// 3D turns on depth mode. 3DDepth is set again further down, so it is present for flat
		// charts too.
		if (chartType != null && chartType.equalsIgnoreCase("3D")) {
			barChartData.put("3DModeOn", "true");
			barChartData.put("3DDepth", strFills);
		} else
			barChartData.put("3DModeOn", "false");
		// yAxisMaxvalue is stored as text, and a null argument becomes the text null through
		// String.valueOf. The lower bound is 0, stored as 0.0.
		barChartData.put("range", String.valueOf(yAxisMaxvalue));
		barChartData.put("rangeDecimalCount", "1");
		barChartData.put("lowerRange", String.valueOf(minValue));

		
		
		String fonstTituloValue = fontType + ",bold,12";
		String fontBLabelValue = fontType + ",Font.PLAIN,12";
		String fontSLabelValue = fontType + ",Font.PLAIN,12";
		String fontAXValue = fontType + ",Font.PLAIN,12";

		// Here double-byte installs also get the wider font list, not only non-en_US languages.
		// Font values read family,style,size.
		if (EgDbInfo.doubleByteEnabled || !thisLanguage.equals("en_US")) {
			barChartData.put("titleFont", fonstTituloValue);
			barChartData.put("barLabelFont", fontBLabelValue);
			barChartData.put("sampleLabelFont", fontSLabelValue);
			barChartData.put("rangeAxisLabelFont", fontAXValue);
		} else {
			barChartData.put("titleFont", "Lucida Grande,bold,11");
			barChartData.put("barLabelFont", "Lucida Grande,Font.PLAIN,11");
			barChartData.put("sampleLabelFont", "Lucida Grande,Font.PLAIN,11");
			barChartData.put("rangeAxisLabelFont",
					"Lucida Grande,Font.PLAIN,11");
		}
		
		barChartData.put("valueLabelsOn", "true");
		barChartData.put("legendOn", isOff);
		barChartData.put("legendPosition", "bottom");
		barChartData.put("barAlignment", "horizontal");
		barChartData.put("barOutlineOff", "true");
		barChartData.put("barWidth", "0.5");
		barChartData.put("multiColorOn", "false");
		barChartData.put("sampleLabels", InL);
		// Adds a leading # when it is missing, so FF0000 becomes #FF0000. A null colorCode reaches
		// Hashtable.put, which throws NullPointerException.
		if ((colorCode != null) && !(colorCode.startsWith("#")))
			colorCode = "#" + colorCode;
		barChartData.put("sampleColors", colorCode);
		barChartData.put("barLabelsOn", "true");
		barChartData.put("background", backgroundColor);
		barChartData.put("rangeLabelsOff", "false");
		barChartData.put("valueLabelStyle", "inside");
		barChartData.put("valueLinesOn", "true");
		barChartData.put("chartBackground", "#FFFFFF");
		barChartData.put("sampleDecimalCount", "2");
		barChartData.put("zoomOn", "true");
		barChartData.put("3DDepth", strFills);
		barChartData.put("rangeAxisLabelAngle", "270");
		barChartData.put("autolabelspacingon", "true");
		barChartData.put("antialias", "true");
		

		return barChartData;
	}

	/**
	 * Lists the TEST_METRICS entry names from eg_report.ini whose value contains a colon, and
	 * returns a copy of that list. The file is read afresh into a local that shadows the formatIni
	 * field. When the section has no entries at all, it returns null instead of an empty vector.
	 */
	public Vector getMetaTemplateForSite() {

		Vector siteMetaTemplate = new Vector();
		IniFile formatIni = new IniFile(EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_report.ini");
		Vector vectorData = formatIni.getVariables("TEST_METRICS", true);

		if (vectorData != null && vectorData.size() > 0) {

			for (int i = 0; i < vectorData.size(); i++) {
				String template_name = (String) vectorData.get(i);

				String template_value = formatIni.getValue("TEST_METRICS",
						template_name);

				if (template_value == null
						|| template_value.indexOf(":") >= 0) {

					StringTokenizer string_data = new StringTokenizer(
							template_value, ":");
					String test_name = string_data.nextToken();

					siteMetaTemplate.add(template_name);
				}
			}
			return (Vector) siteMetaTemplate.clone();
		}
		return null;
	}

}
