package com.eg;

import com.zenrero.EgTimeZoneConverter;
import com.zenrero.Server;
import com.zenrero.User;
import com.zenrero.ini.IniUI;
import com.zenrero.monitor.EgDiagnosisBean;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import solmeRo.PoolManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Worker thread that produces one piece of mail content and publishes it in
 * EgMailManager.MMHelperThreadResult. The thread object is stored under randomkey and the result
 * under randomkey + ":result". Diagnosis rows, graph data lists and image file names are also
 * cached in EgMailManager.measure_dd_data_hash, so a later request for the same key skips the
 * database or HTTP call.
 */
public class EgMailManagerHelperThread extends Thread {

	/**
	 * Stays -1 until run() begins; from then on it holds the start time in milliseconds.
	 */
	public long startTime = -1;

	/**
	 * Number of instances currently inside run(). It is raised on entry and lowered in the finally
	 * block. The constructors compare it with EgMailManager.maxHelperThreadLimit before starting.
	 */
	public static int threadRunning = 0;

	/**
	 * Set to true in run()'s finally block, whether the operation stored a result, stored nothing
	 * or threw. It stays false for an instance whose run() was never called.
	 */
	public boolean isDone = false;

	public String cname = null;

	public String site = null;

	public String test = null;

	public String meas = null;

	public String des = null;

	public String mhost = null;

	public String compType = null;

	public String operation = null;

	EgTestInfo tokInfo = null;

	User user = null;

	IniFile formatIniFile = null;

	IniFile ui_iniFile = null;

	IniFile ser_iniFile = null;

	private String dbType;

	private EgManagerServlet parent;

	private PoolManager poolMgr;

	public EgDiagnosisBean ddBean = null;

	private EgDbInfo dbInfo = null;

	private EgSpecsInfo specsInfo = null;

	private String entity = "EgMailManagerHelperThread";

	private String alaCompName = null;

	private String alaCompType = null;

	private String ddDelayDisplayMsg = null;

	private String randomkey = null;

	private String graph_data_url = null;

	private String mgd_key = null;

	private String row[] = null; // Graph Row

	private IniUI ui = null;

	private boolean showLastMeasureValue = false;

	//Thread for DD
	public EgMailManagerHelperThread(String randomkey, String operation,
			String cname, String site, String test, String meas, String des,
			String mhost, String compType, EgTestInfo tokInfo, User user,
			IniFile formatIniFile, String dbType, EgManagerServlet parent,
			PoolManager poolMgr, EgDbInfo dbInfo, IniFile ui_iniFile,
			IniFile ser_iniFile, EgSpecsInfo specsInfo, String alaCompName,
			String alaCompType, String ddDelayDisplayMsg) {

		// As a daemon this thread does not keep the JVM alive while a diagnosis query is still
		// running.
		setDaemon(true);

		setName("EgMailManagerHelperThread");

		this.randomkey = randomkey;

		// Registered before start(), so the key already maps to this object while the work runs.
		// It also stays registered when the thread limit prevents a start.
		EgMailManager.MMHelperThreadResult.put(this.randomkey, this);

		this.operation = operation;

		this.cname = cname;

		this.site = site;

		this.test = test;

		this.meas = meas;

		this.des = des;

		this.mhost = mhost;

		this.compType = compType;

		this.tokInfo = tokInfo;

		this.user = user;

		this.formatIniFile = formatIniFile;

		this.dbType = dbType;

		this.parent = parent;

		this.poolMgr = poolMgr;

		this.dbInfo = dbInfo;

		this.ui_iniFile = ui_iniFile;

		this.ser_iniFile = ser_iniFile;

		this.specsInfo = specsInfo;

		this.alaCompName = alaCompName;

		this.alaCompType = alaCompType;

		this.ddDelayDisplayMsg = ddDelayDisplayMsg;

		// At or above the limit the object stays registered, but this constructor does not start
		// it.
		if (EgMailManager.maxHelperThreadLimit > threadRunning) {
			this.start();
		}

	}

	/**
	 * Sets graph_data_url, row and ui, which only the "Graph-Data" branch of run() reads. Unlike
	 * the diagnosis constructor, it leaves the daemon flag and thread name at their defaults.
	 */
	public EgMailManagerHelperThread(String randomkey, String operation,
			String graph_data_url, String row[], IniUI ui, EgDbInfo dbInfo,
			String mgd_key) {

		this.randomkey = randomkey;

		EgMailManager.MMHelperThreadResult.put(this.randomkey, this);

		this.operation = operation;

		this.graph_data_url = graph_data_url;

		this.row = row;

		this.ui = ui;

		this.dbInfo = dbInfo;

		this.mgd_key = mgd_key;

		if (EgMailManager.maxHelperThreadLimit > threadRunning) {
			this.start();
		}

	}

	/**
	 * Sets only graph_data_url, showLastMeasureValue and mgd_key, which is what the "Graph-New",
	 * "Graph-Old" and "Graph-Data-JSON" branches read.
	 */
	public EgMailManagerHelperThread(String randomkey, String operation,
			String graph_data_url, boolean showLastMeasureValue, String mgd_key) {

		this.randomkey = randomkey;

		EgMailManager.MMHelperThreadResult.put(this.randomkey, this);

		this.operation = operation;

		this.graph_data_url = graph_data_url;

		this.showLastMeasureValue = showLastMeasureValue;

		this.mgd_key = mgd_key;

		if (EgMailManager.maxHelperThreadLimit > threadRunning)
			this.start();

	}

	@Override
	public void run() {

		// Counted before any work, so constructors called meanwhile already see this thread; the
		// finally block always lowers it again.
		threadRunning++;

		startTime = System.currentTimeMillis();

		try {
			// Operation names match case-insensitively. An unknown name does nothing; a null
			// operation throws, and the empty catch swallows it. In both cases isDone is set and
			// no result is stored.
			if (operation.equalsIgnoreCase("DD-Data")) {

				// Cache key for this measure. For cname "h:80", site "S", test "T", meas "M", des
				// "D", mhost "mh" and compType "C" it is "h:80~!~S~!~T~!~M~!~D~!~mh~!~C~!~DD".
				// getDetaileddiagnosis stores rows under this key and adds "_Table" and "_cols"
				// entries beside it.
				String ddKey = this.cname + "~!~" + this.site + "~!~"
						+ this.test + "~!~" + this.meas + "~!~" + this.des
						+ "~!~" + this.mhost + "~!~" + this.compType + "~!~"
						+ "DD";

				ArrayList ddData = (ArrayList) EgMailManager.measure_dd_data_hash
						.get(ddKey);

				String diagnosisData = "";

				// An empty cached list counts as missing, so the database is queried again.
				if ((ddData != null) && (ddData.size() > 0)) { //MailManager DD optimization

					// Cached rows are reformatted without a database call. The test and measure
					// passed here are the ones this thread received, not the remapped names
					// getDetaileddiagnosis uses, so config keys built from them use the received
					// names.
					diagnosisData = this.getDetaileddiagnosisResults(ddData,
							ddKey, this.user, this.test, this.meas,
							this.compType);

				} else {
					diagnosisData = this.getDetaileddiagnosis(cname, site,
							test, meas, des, mhost, compType, user, ddKey);

				}

				// An empty string is published as a result; only null is skipped.
				if (diagnosisData != null)
					EgMailManager.MMHelperThreadResult.put(this.randomkey
							+ ":result", diagnosisData);

			}

			//Uses the cached graph data, otherwise fetches it from the graph URL
			else if (operation.equalsIgnoreCase("Graph-Data")) {

				ArrayList graphData = (ArrayList) EgMailManager.measure_dd_data_hash
						.get(this.mgd_key);

				// Only non-null results are cached, so a failed fetch is retried by the next
				// thread with the same mgd_key.
				if (graphData == null) {

					graphData = this.getGraphData(this.graph_data_url,
							this.row, this.ui);

					if (graphData != null)
						EgMailManager.measure_dd_data_hash.put(this.mgd_key,
								graphData);

				}
				if (graphData != null)
					EgMailManager.MMHelperThreadResult.put(this.randomkey
							+ ":result", graphData);

			}
			else if (operation.equalsIgnoreCase("Graph-New")) {

				// For the image operations, the cached value under mgd_key is the image file name
				// rather than a list.
				String fileName = (String) EgMailManager.measure_dd_data_hash
						.get(this.mgd_key);

				if (fileName == null) {

					fileName = this.getImageFile(graph_data_url,
							showLastMeasureValue);

					if (fileName != null)
						EgMailManager.measure_dd_data_hash.put(this.mgd_key,
								fileName);
				}
				if (fileName != null)
					EgMailManager.MMHelperThreadResult.put(this.randomkey
							+ ":result", fileName);

			}

			else if (operation.equalsIgnoreCase("Graph-Old")) {

				String fileName = (String) EgMailManager.measure_dd_data_hash
						.get(this.mgd_key);

				if (fileName == null) {

					fileName = this.getImageFile_old(graph_data_url,
							showLastMeasureValue);

					if (fileName != null)
						EgMailManager.measure_dd_data_hash.put(this.mgd_key,
								fileName);
				}
				if (fileName != null)
					EgMailManager.MMHelperThreadResult.put(this.randomkey
							+ ":result", fileName);

			}

			else if (operation.equalsIgnoreCase("Graph-Data-JSON")) {

				// The suffix is added before the cache lookup, but the cache key is mgd_key, so
				// the suffix changes only the URL that is fetched. The field keeps the extended
				// URL.
				this.graph_data_url = graph_data_url + "&tabSetPage=true";

				ArrayList graphData = (ArrayList) EgMailManager.measure_dd_data_hash
						.get(this.mgd_key);

				if (graphData == null) {

					graphData = this.readURLContent(this.graph_data_url);

					if (graphData != null)
						EgMailManager.measure_dd_data_hash.put(this.mgd_key,
								graphData);

				}
				if (graphData != null)
					EgMailManager.MMHelperThreadResult.put(this.randomkey
							+ ":result", graphData);
			}

		} catch (Exception e) {

		} finally {

			// Runs on every path, including when an exception was swallowed above.
			this.isDone = true;

			threadRunning--;

		}

	}

	/** Returns "-" for internal tests unless IncludeMsmtHostForInternalTest
	 *  is set to true/yes in the MSMTHOST_DD section; otherwise returns an
	 *  empty string, so that the given measurement host is used as it is.
	 */

	public String checkMsmthost(String test) {

		String host = "";

		// True here means the configuration asks to keep the measurement host for internal tests.
		// In that case the specs lookup is skipped and "" is returned.
		boolean isInternal = false;

		// formatIniFile and specsInfo are set only by the diagnosis constructor, so this method
		// needs an instance built with it.
		String propValue = formatIniFile.getValue("MSMTHOST_DD",
				"IncludeMsmtHostForInternalTest");

		if ((propValue != null) && (propValue.trim().length() > 0)) {
			if ((propValue.equalsIgnoreCase("true"))
					|| (propValue.equalsIgnoreCase("yes"))) {

				isInternal = true;

			}

		}

		if (!isInternal) {
			//If the test is not included as 'External Test' in specs.ini
			//then it is considered as interanl test
			boolean isExternalTest = specsInfo.isExternalTest(test);

			if (!isExternalTest) {
				host = "-";
			}
		}

		return host;

	}

	/**
	 * Builds the detailed diagnosis text for one measure. Columns of a row are joined with "~!~"
	 * and rows with "*~*": rows [a,b] and [c,d] give "a~!~b*~*c~!~d". Rows come from <test>_DDD or
	 * RUM_DETAILS when a display column list can be built, otherwise from eg_ud_measure. Raw rows
	 * are cached under ddKey. Returns "" when diagnosis is disabled, cname has fewer than two
	 * parts or no connection is available. Returns "delay" when DelayedDD is on, no measurement
	 * time was found and checkRealDDExists finds a row.
	 */
	private String getDetaileddiagnosis(String cname, String site, String test,
			String meas, String des, String mhost, String compType, User user,
			String ddKey) {

		// This check uses the test name alone; the check after parsing cname also uses host, port
		// and info.
		if (tokInfo.isDDDisabled(test))
			return "";

		//Measurement host override for internal tests

		String localmhost = checkMsmthost(test);

		if ((localmhost != null) && (localmhost.trim().length() > 0)) {
			// A "-" from checkMsmthost later removes the msmt_host condition from both query
			// paths.
			mhost = localmhost;

		}

		String diagnosisData = "";

		// A site given as "NONE" is matched against the string "NULL" in site_name.
		if (site.equalsIgnoreCase("NONE"))
			site = "NULL";

		// cname is "host:port[:info]"; for "srv:8080:abc", trgtHost is "srv", portNo "8080" and
		// allInfo "abc". StringTokenizer skips empty parts, so "srv::abc" yields port "abc" and no
		// info. Parts after the third are ignored.
		StringTokenizer tokenizer = new StringTokenizer(cname, ":");

		int noOfTokens = tokenizer.countTokens();

		//If we do not have at least two tokens, host and port, then return

		if (noOfTokens < 2)
			return "";

		String trgtHost = tokenizer.nextToken();
		String portNo = tokenizer.nextToken();

		String allInfo = "";

		if (noOfTokens > 2)
			allInfo = tokenizer.nextToken();

		// With no third part allInfo is "", so realInfo starts with the separator.
		String realInfo = allInfo + EgConfigInfo.infoFieldSeparator + des;

		//If blockedTests are enabled, then check if the DD is blocked
		//with respect to cname or test, measure

		if (tokInfo.isDDDisabled(trgtHost, portNo, realInfo, test))
			return "";

		boolean delayed_dd = false;

		String temp = ser_iniFile.getValue("MISC_ARGS", "DelayedDD");

		// Only "true", in any case, enables delayed mode; a missing entry gives false.
		delayed_dd = Boolean.valueOf(temp).booleanValue();

		// Read with the test name as received, but the check at the end compares it with the
		// measure after remapping.
		String excludemeasuresList = formatIniFile.getValue(
				"EXCLUDE_MEASURES", test);

		String[] ddfmt_keys = formatIniFile.getVariables("FORMAT"); // For
		// retrieving
		// measureSet
		String[] dd_keys = formatIniFile.getVariables("DD"); // For retrieving
		// tables
		String[] dd_mapping_keys = formatIniFile
				.getVariables("COMMON_DD_MAPPING"); // For retrieving mapped
		// tables

		boolean dd_key_flag = true;

		String modmap_measureSet = "";

		String modmap_allInfo = "";

		String modmap_table = "";

		String modmap_mapping = "";

		String modmap_measureSet_new = "";

		boolean java_trx = false;

		//To check the given test is JTM or not
		if (test.equals("JavaTransactionsTest")) {
			// Set from the test name before remapping; it controls the URL_TREE cut further down.
			java_trx = true;
		}

		//Remap test and measure via COMMON_DDTEST_MAPPING

		String testmap = formatIniFile.getValue("COMMON_DDTEST_MAPPING", test
				+ ":" + meas);

		if ((testmap != null) && (testmap.length() > 0)) {
			// The value must be "NewTest:NewMeasure" and is split at the first colon, so "A:B:C"
			// gives test "A" and measure "B:C". Remapping happens here, before the FORMAT,
			// RUM_DETAILS, DDD_TESTS and column lookups, so all of them use the mapped names.
			String new_test = testmap.substring(0, testmap.indexOf(":"));

			String new_meas = testmap.substring(testmap.indexOf(":") + 1);

			test = new_test;

			meas = new_meas;

		}

		//[RUM_DD] section in UI.INI file is used to specify the RUM tests
		boolean isRUMtest = false;

		String rumtest = ui_iniFile.getValue("RUM_DD", "RUM_DETAILS");

		if (rumtest != null && rumtest.trim().length() > 0) {

			if (test != null && test.trim().length() > 0) {

				// RUM_DETAILS is a comma list of test names, compared case-insensitively.
				for (StringTokenizer str1 = new StringTokenizer(rumtest, ","); str1
						.hasMoreTokens();) {
					String tempTest = str1.nextToken();

					if (tempTest.equalsIgnoreCase(test)) {

						isRUMtest = true;
					}
				}
			}

		}

		//DDD_TESTS entry of the test
		String ddd_tests_value = formatIniFile.getValue("DDD_TESTS", test);

		//Loop for Getting MeasureSet,tablename,mapping
		for (int i = 0; i < ddfmt_keys.length; i++) {

			// The key must match "test:meas" exactly, including case.
			if (ddfmt_keys[i].equals(test + ":" + meas)) {

				//Get FORMAT Value by given key,i.e, "TestName:MeasureName"
				String fmt_value = formatIniFile.getValue("FORMAT",
						ddfmt_keys[i]);

				if (isRUMtest) {
					// For RUM tests the FORMAT value comes from "RUM_DETAILS:<meas>", but only
					// once the test's own key has matched.
					fmt_value = formatIniFile.getValue("FORMAT",
							"RUM_DETAILS:" + meas);

				}

				// FORMAT values look like "table,prefix:info[,measureSet]". "T,X:Y,M" gives
				// measure set "M" and info part "Y"; "T,X:Y" gives info part "Y".
				String table = fmt_value.substring(0, fmt_value.indexOf(","));

				String remain1 = fmt_value.substring(fmt_value.indexOf(",") + 1, fmt_value.length());

				//Retrieving MeasureSet
				if (remain1.indexOf(",") > -1) {
					modmap_measureSet = remain1.substring(remain1
							.indexOf(",") + 1);
					modmap_allInfo = remain1.substring(remain1.indexOf(":") + 1, remain1.lastIndexOf(","));
				} else {

					modmap_allInfo = remain1.substring(remain1.indexOf(":") + 1, remain1.length());
				}

				//If value is found in FORMAT then no need to check in mapping.
				dd_key_flag = false;

			}

		}

		// Reached only when no FORMAT key matched. COMMON_DD_MAPPING values are
		// "table:measureSet"; "Tbl:MeasA" makes test "Tbl" and meas "MeasA" at the end of this
		// block.
		if (dd_key_flag) {

			modmap_mapping = formatIniFile.getValue("COMMON_DD_MAPPING", test
					+ ":" + meas);
			if (isRUMtest) {
				modmap_mapping = formatIniFile.getValue("COMMON_DD_MAPPING",
						"RUM_DETAILS:" + meas);

			}
			int pos = modmap_mapping.indexOf(":");

			// Without a colon, modmap_table and modmap_measureSet stay "", so test and meas both
			// become empty strings below.
			if (pos > -1) {
				modmap_table = modmap_mapping.substring(0, pos);
				modmap_measureSet = modmap_mapping.substring(pos + 1);
			}

			if ((modmap_mapping != null) && (!modmap_mapping.equals(""))) {

				//Get FORMAT Value by the mapped key
				String fmt_value = formatIniFile.getValue("FORMAT",
						modmap_mapping);
				if (isRUMtest) {
					fmt_value = formatIniFile.getValue("FORMAT",
							"RUM_DETAILS:" + meas);

				}

				String table = fmt_value.substring(0, fmt_value.indexOf(","));

				String remain1 = fmt_value.substring(fmt_value.indexOf(",") + 1, fmt_value.length());

				//Retrieving measureset
				if (remain1.indexOf(",") > -1) {
					modmap_measureSet_new = remain1.substring(remain1
							.indexOf(",") + 1);
					modmap_allInfo = remain1.substring(remain1.indexOf(":") + 1, remain1.lastIndexOf(","));
				} else {
					modmap_allInfo = remain1.substring(remain1.indexOf(":") + 1, remain1.length());
				}

			}

		}

		// test and meas are replaced only when no FORMAT key matched; a matching FORMAT key leaves
		// them unchanged.
		if (dd_key_flag) {
			test = modmap_table; //test_name or common table
			meas = modmap_measureSet; //meas_name or common meas
		}

		String olsys = this.alaCompType; //ala compType

		//getting operatign system details for current trgthost
		String os = "";

		boolean os_dependent = false;

		String[] dd_os_tests = formatIniFile
				.getVariables("OS_DEPENDENT_DD_TEST");

		ArrayList arl_dd_os_tests = new ArrayList();

		if ((dd_os_tests != null) && (dd_os_tests.length > 0)) {

			arl_dd_os_tests = new ArrayList(Arrays.asList(dd_os_tests));

		}

		// The OS is looked up only for tests listed in OS_DEPENDENT_DD_TEST. It is lowercased so
		// that the "win", "lin" and "sol" prefixes below select the Windows, Linux or Solaris
		// empty-column entries.
		if ((arl_dd_os_tests != null) && (test != null)
				&& (arl_dd_os_tests.contains(test))) {
			os = Server.getOSName(olsys, trgtHost);
			if ((os != null) && (os.trim().length() > 0)) {
				os = os.toLowerCase();
				os_dependent = true;
			}

		}

		//get columnnames
		String[] columnNames = null;

		// RUM tests take their column list from DDD_TESTS under "RUM_DETAILS" instead of the
		// database schema.
		if (isRUMtest) {
			String ddd_column_names = formatIniFile.getValue("DDD_TESTS",
					"RUM_DETAILS");

			if ((ddd_column_names != null) && (ddd_column_names.trim().length() > 0)) {
				StringTokenizer tok1 = new StringTokenizer(ddd_column_names, ",");

				columnNames = new String[tok1.countTokens()];

				int count1 = 0;

				while (tok1.hasMoreTokens()) {

					String colName = tok1.nextToken();

					if ((colName != null) && (colName.trim().length() > 0)) {
						columnNames[count1] = colName;
						count1++;
					}

				}

			}

		} else {
			String ddDisplayOrder = null;
			ddDisplayOrder = formatIniFile.getValue("DD_Data_Display_Order",
					test + ":" + meas);

			if ((ddDisplayOrder != null)
					&& (ddDisplayOrder.trim().length() > 0)) {
				// Display names are translated to database columns of <test>_DDD. A name with no
				// mapping is used as written, and the configured order is kept.
				ArrayList columns = StringUtils.egTokenizer(ddDisplayOrder, ",",
						false, false, true);
				if ((columns != null) && (columns.size() > 0)) {
					ArrayList columnsList = new ArrayList();
					for (int k = 0; k < columns.size(); k++) {
						String ddcolumnName = (String) columns.get(k);
						if ((ddcolumnName != null)
								&& (ddcolumnName.trim().length() > 0)) {
							String origColum = dbInfo.getColumnForMeasure(test
									+ "_DDD", ddcolumnName, false);
							if ((origColum == null)
									|| (origColum.trim().length() == 0)) {
								origColum = ddcolumnName;
							}
							if ((origColum != null)
									&& (origColum.trim().length() > 0)) {
								columnsList.add(origColum);
							}
						}
					}
					if ((columnsList != null) && (columnsList.size() > 0)) {
						columnNames = (String[]) columnsList.toArray(new String[columnsList.size()]);
					}
				}
			} else {
				// Without a display order, all columns of <test>_DDD are used, in the order
				// getColumnNamesForTest returns them.
				columnNames = dbInfo.getColumnNamesForTest(test + "_DDD");

			}

		}
		// Entries are upper-cased and contains() below is case-sensitive, so only columns whose
		// names are upper case in columnNames can be hidden.
		ArrayList hidingColumnNames = new ArrayList();
		String ddHideColumnNames = formatIniFile.getValue("HIDE_COLUMNS_IN_DD",
				test);
		if (!StringUtils.isNull(ddHideColumnNames)) {
			StringTokenizer tokHiding = new StringTokenizer(ddHideColumnNames, ",");
			while (tokHiding.hasMoreTokens()) {
				hidingColumnNames.add(tokHiding.nextToken().toUpperCase());
			}
		}

		//Build the displayed column list, skipping empty and hidden columns
		String ddd_column_list = "";

		// An empty DDD_TESTS entry or no column names leaves ddd_column_list empty, unless INFO is
		// prepended further down. An empty list sends the query to eg_ud_measure.
		if (!ddd_tests_value.equals("") && (columnNames != null)
				&& (columnNames.length > 0)) {

			String osspecCl = null;

			if (os_dependent) {
				if ((os != null) && (os.startsWith("win"))) {

					osspecCl = formatIniFile.getValue(
							"DDD_EmptyColumns_List", test + "_DDD" + ":"
									+ meas + ":" + "Windows");
				} else if ((os != null) && (os.startsWith("lin"))) {

					osspecCl = formatIniFile.getValue(
							"DDD_EmptyColumns_List", test + "_DDD" + ":"
									+ meas + ":" + "Linux");
				} else if ((os != null) && (os.startsWith("sol"))) {

					osspecCl = formatIniFile.getValue(
							"DDD_EmptyColumns_List", test + "_DDD" + ":"
									+ meas + ":" + "Solaris");
				}
			}

			String no_val_column_list = null;

			// The generic and OS entries are joined: "A,B" and "C" give "A,B,C". Either one may be
			// empty.
			String temp1 = formatIniFile.getValue("DDD_EmptyColumns_List",
					test + "_DDD" + ":" + meas);

			if (osspecCl != null && osspecCl.trim().length() > 0) {
				if (temp1 == null) {
					temp1 = "";
				}

				if (temp1 != null && temp1.trim().length() > 0) {
					no_val_column_list = temp1 + "," + osspecCl;

				} else {
					no_val_column_list = osspecCl;
				}
			} else {
				no_val_column_list = temp1;
			}

			for (int k = 0; k < columnNames.length; k++) {

				boolean display_column = true;

				String colName = columnNames[k];
				// Without a comma, the whole list is compared as one column name.
				if (no_val_column_list != null
						&& no_val_column_list.indexOf(",") > -1) {

					ArrayList temp1_al = StringUtils.egTokenizer(no_val_column_list, ",", false, false, true);

					for (int pp = 0; pp < temp1_al.size(); pp++) {

						String ddmeas = (String) temp1_al.get(pp);

						if (ddmeas.equalsIgnoreCase(colName)) {
							display_column = false;
							break;
						}
					}

				} else if (no_val_column_list.equalsIgnoreCase(colName)) {
					display_column = false;
				}

				if (display_column) {
					if (!hidingColumnNames.contains(colName)) {
						ddd_column_list += (colName + ",");
					}

				}

			}

			// Removes the trailing comma, so "C1,C2," becomes "C1,C2".
			if (ddd_column_list.endsWith(",")) {
				ddd_column_list = ddd_column_list.substring(0, ddd_column_list
						.length() - 1);
			}

		}

		if (java_trx) {

			// Everything from ",URL_TREE" on is dropped, including later columns: "A,URL_TREE,B"
			// becomes "A". URL_TREE as the first column is kept, because its index is 0.
			int ind1 = ddd_column_list.indexOf(",URL_TREE");

			if (ind1 > 0) {
				ddd_column_list = ddd_column_list.substring(0, ind1);
			}

		}

		String eitherFlag = null;

		eitherFlag = formatIniFile.getValue("Tests_For_DDWithoutInfos", test
				+ ":" + meas);
		String infoString = realInfo; // non star info;
		boolean withoutInfos = false;
		// Key is "test:meas". The query then uses info '+', and withoutInfos enables a second
		// query with the real info when the first finds nothing.
		if (eitherFlag != null && eitherFlag.equalsIgnoreCase("yes")) {
			withoutInfos = true;
			infoString = "+";
		}

		boolean allInfos = false;
		// Key is "test:realInfo". This drops the info filter from the DDD queries entirely and
		// also enables the second query.
		eitherFlag = formatIniFile.getValue("Tests_For_DDAllInfos", test + ":"
				+ realInfo);
		if (eitherFlag != null && eitherFlag.equalsIgnoreCase("yes")) {
			withoutInfos = true;
			infoString = "";
			allInfos = true;
		}

		boolean isEgMailTrackTest = false;
		if (test != null
				&& test.equalsIgnoreCase("EgMailTrackTest")) {
			// A measure name containing "failure", in any case, adds STATUS='failure' to the
			// measure-time subquery of the DDD queries.
			if (meas != null
					&& meas.toLowerCase().indexOf("failure") != -1) {
				isEgMailTrackTest = true;
			}
		}

		boolean isAllInfoDisplayColumn = false;
		String allInfoDisplayColumn = formatIniFile.getValue(
				"Tests_For_DDAllInfos_display_column", test + ":" + realInfo);
		if (allInfoDisplayColumn != null
				&& allInfoDisplayColumn.trim().length() > 0) {
			isAllInfoDisplayColumn = true;
		}

		// INFO becomes the first displayed column.
		if (isAllInfoDisplayColumn) {
			ddd_column_list = "INFO," + ddd_column_list;
		}

		String andconditionData = "";

		try {

			// Builds the WHERE conditions for RUM_DETAILS. The config value is a comma list of
			// "KIND~value" items, where KIND is TRGT_HOST, INFO or COMMON. The TRGT_HOST item adds
			// the only condition without a leading AND, and the RUM queries put andconditionData
			// directly after "where", so that item must come first.
			// "TRGT_HOST~HOSTCOL,COMMON~PAGETYPE#1" gives " HOSTCOL='h' AND PAGETYPE=1".
			if (isRUMtest) {

				String strWhere1 = formatIniFile.getValue(
						"EXTERNAL_DD_TESTS_MAPPING_DETAILS", test + ":" + meas);

				ArrayList list = null;
				if ((strWhere1 != null) && (strWhere1.trim().length() > 0)) {
					list = StringUtils.egTokenizer(strWhere1.trim(), ",", true, false, true);
				}

				if ((list != null) && (list.size() > 0)) {

					for (int k = 0; k < list.size(); k++) {

						String text = (String) list.get(k);

						if ((text != null) && (text.trim().length() > 0)) {
							ArrayList list2 = StringUtils.egTokenizer(text.trim(), "~", true, false, true);

							if ((list2 != null) && (list2.size() > 0)) {

								String firstdata = (String) list2.get(0);

								// An item without "~" has only one part, so get(1) throws. The
								// catch at the end then keeps the conditions built so far.
								String seconddata = (String) list2.get(1);

								if ((firstdata != null)
										&& (firstdata.trim().length() > 0)
										&& (seconddata != null)
										&& (seconddata.trim().length() > 0)) {

									if (firstdata.equalsIgnoreCase("TRGT_HOST")) {
										andconditionData += " " + seconddata
												+ "='" + escapeSqlLiteral(trgtHost.trim()) + "'";

									} else if (firstdata
											.equalsIgnoreCase("INFO")) {

										if ((infoString != null)
												&& (infoString.trim().length() > 0)) {

											// The first '*' becomes '+', and a leading '+' is
											// dropped for matching, so "*Country:X" gives
											// "Country:X".
											int starIndex = infoString
													.indexOf("*");

											if (starIndex > -1) {
												StringBuffer str1 = new StringBuffer(
														infoString);

												str1.setCharAt(starIndex, '+');

												infoString = str1.toString();

											}

											String actualInfoString = infoString;

											if (actualInfoString.startsWith("+")) {
												actualInfoString = actualInfoString
														.substring(1);
											}

											ArrayList infoList = null;
											boolean symbolExists = false;
											// A value such as "Country&Region&City" names
											// geographic columns. The info may be "Country:C",
											// "Region:R(C)" or "City:Ci(R-C)". Without a prefix it
											// is "R(C)" for two columns and "Ci(R-C)" for three.
											// "City:P(R1-C1)" gives city "P", region "R1" and
											// country "C1".
											if (seconddata.indexOf("&") > -1) {
												infoList = StringUtils.egTokenizer(seconddata.trim(), "&", true, false, true);
												symbolExists = true;
											}

											if (symbolExists) {
												String country = "";
												String region = "";
												String city = "";
												if (actualInfoString
														.startsWith("Country:")) {
													country = actualInfoString
															.substring(8);
												} else if (actualInfoString
														.startsWith("Region:")) {
													String info12 = actualInfoString
															.substring(7);
													if ((info12 != null)
															&& (info12
																	.indexOf("(") > -1)) {
														region = info12
																.substring(
																		0,
																		info12
																				.indexOf("("));
														country = info12
																.substring(info12
																		.indexOf("(") + 1);
														if ((country != null)
																&& (country
																		.indexOf(")") > -1)) {
															country = country
																	.substring(
																			0,
																			country
																					.indexOf(")"));
														}
													}

												} else if (actualInfoString
														.startsWith("City:")) {
													String info12 = actualInfoString
															.substring(5);
													if ((info12 != null)
															&& (info12
																	.indexOf("(") > -1)) {
														city = info12
																.substring(
																		0,
																		info12
																				.indexOf("("));

														region = info12
																.substring(info12
																		.indexOf("(") + 1);
														if ((region != null)
																&& (region
																		.indexOf("-") > -1)) {

															country = region
																	.substring(region
																			.indexOf("-") + 1);

															region = region
																	.substring(
																			0,
																			region
																					.indexOf("-"));
															if ((country != null)
																	&& (country
																			.indexOf(")") > -1)) {
																country = country
																		.substring(
																				0,
																				country
																						.indexOf(")"));
															}
														}

													}
												} else if ((infoList != null)
														&& (infoList.size() == 2)) {
													if ((actualInfoString != null)
															&& (actualInfoString
																	.indexOf("(") > -1)) {
														region = actualInfoString
																.substring(
																		0,
																		actualInfoString
																				.indexOf("("));

														country = actualInfoString
																.substring(actualInfoString
																		.indexOf("(") + 1);
														if ((country != null)
																&& (country
																		.indexOf(")") > -1)) {
															country = country
																	.substring(
																			0,
																			country
																					.indexOf(")"));
														}
													}
												} else if ((infoList != null)
														&& (infoList.size() == 3)) {
													if ((actualInfoString != null)
															&& (actualInfoString
																	.indexOf("(") > -1)) {
														city = actualInfoString
																.substring(
																		0,
																		actualInfoString
																				.indexOf("("));

														region = actualInfoString
																.substring(actualInfoString
																		.indexOf("(") + 1);

														if ((region != null)
																&& (region
																		.indexOf("-") > -1)) {

															country = region
																	.substring(region
																			.indexOf("-") + 1);

															region = region
																	.substring(
																			0,
																			region
																					.indexOf("-"));
															if ((country != null)
																	&& (country
																			.indexOf(")") > -1)) {
																country = country
																		.substring(
																				0,
																				country
																						.indexOf(")"));
															}
														}
													}
												}

												if ((infoList != null)
														&& (infoList.size() > 0)) {

													// Only columns named Country, Region or City (any
													// case) with a non-empty parsed value add a
													// condition. The column name is used as written in
													// the config.
													for (int l = 0; l < infoList
															.size(); l++) {

														String appendCol = (String) infoList
																.get(l);
														if ((appendCol != null)
																&& (appendCol
																		.trim()
																		.length() > 0)
																&& (appendCol
																		.equalsIgnoreCase("Country"))
																&& (country != null)
																&& (country
																		.trim()
																		.length() > 0)) {

															andconditionData += " AND "
																	+ appendCol
																	+ "='"
																	+ escapeSqlLiteral(country
																			.trim())
																	+ "'";
														} else if ((appendCol != null)
																&& (appendCol
																		.trim()
																		.length() > 0)
																&& (appendCol
																		.equalsIgnoreCase("Region"))
																&& (region != null)
																&& (region
																		.trim()
																		.length() > 0)) {

															andconditionData += " AND "
																	+ appendCol
																	+ "='"
																	+ escapeSqlLiteral(region
																			.trim())
																	+ "'";
														} else if ((appendCol != null)
																&& (appendCol
																		.trim()
																		.length() > 0)
																&& (appendCol
																		.equalsIgnoreCase("City"))
																&& (city != null)
																&& (city.trim()
																		.length() > 0)) {

															andconditionData += " AND "
																	+ appendCol
																	+ "='"
																	+ escapeSqlLiteral(city
																			.trim())
																	+ "'";
														}

													}

												}
											} else {

												// Without '&', the value is a single column compared
												// with the whole info string.
												String appendCol = seconddata;

												andconditionData += " AND "
														+ appendCol
														+ "='"
														+ escapeSqlLiteral(actualInfoString
																.trim()) + "'";

											}
										}

									} else if (firstdata
											.equalsIgnoreCase("COMMON")) {

										boolean isQuoteLiteral = false;

										ArrayList list1 = null;
										// "col$value" adds the quoted comparison col='value';
										// "col#value" adds col=value without quotes. The value is
										// inserted as written in the config.
										if (seconddata.indexOf("$") > -1) {
											isQuoteLiteral = true;
											list1 = StringUtils.egTokenizer(seconddata.trim(), "$", true, false, true);
										} else {
											isQuoteLiteral = false;
											list1 = StringUtils.egTokenizer(seconddata.trim(), "#", true, false, true);
										}

										if ((list1 != null)
												&& (list1.size() > 0)) {
											String appendCol = (String) list1
													.get(0);
											String appendValue = (String) list1
													.get(1);

											if ((appendCol != null)
													&& (appendCol.trim().length() > 0)
													&& (appendValue != null)
													&& (appendValue.trim()
															.length() > 0)) {
												if (isQuoteLiteral) {
													andconditionData += " AND "
															+ appendCol
															+ "='"
															+ appendValue
																	.trim()
															+ "'";
												} else {
													andconditionData += " AND "
															+ appendCol
															+ "="
															+ appendValue
																	.trim();
												}

											}

										}

									}

								}

							}

						}

					}

				}

			}

		} catch (Throwable e) {

			e.printStackTrace();

		}

		if ((excludemeasuresList != null) && (excludemeasuresList.length() > 0)) {
			ArrayList tempList = StringUtils.egTokenizer(excludemeasuresList, ",", false, false, true);
			if ((tempList != null) && (tempList.size() > 0)) {
				// An excluded measure removes the measure condition from the DDD queries.
				if (tempList.contains(meas)) {
					meas = "";
				}
			}
		}

		//Values as given, for lookups, logging and the real DD check;
		//the variables below are used as SQL string literal content
		String rawTest = test;
		String rawMeas = meas;
		String rawHost = trgtHost;
		String rawPort = portNo;
		String rawSite = site;
		String rawInfo = realInfo;
		String rawMhost = mhost;

		// From here on these variables hold doubled quotes: "O'Neil" becomes "O''Neil". The raw
		// copies go to getProcessedDDDData, the log and checkRealDDExists. checkRealDDExists
		// escapes its own arguments, so passing these copies there would double the quotes twice.
		test = escapeSqlLiteral(test);
		meas = escapeSqlLiteral(meas);
		trgtHost = escapeSqlLiteral(trgtHost);
		portNo = escapeSqlLiteral(portNo);
		site = escapeSqlLiteral(site);
		realInfo = escapeSqlLiteral(realInfo);
		infoString = escapeSqlLiteral(infoString);
		mhost = escapeSqlLiteral(mhost);

		//Info and parameters
		String infoAndParameters = "";

		if ((trgtHost != null) && (trgtHost.trim().length() > 0)) {
			// infoAndParameters filters measure_last or DDMEASURE_LAST in the subqueries. Each
			// part starts with " AND" because it follows the test_name condition.
			infoAndParameters += " AND trgt_host='" + trgtHost + "'";
		}

		if ((portNo != null) && (portNo.trim().length() > 0)) {
			infoAndParameters += " AND port_no='" + portNo + "'";
		}

		if ((site != null) && (site.trim().length() > 0)) {
			infoAndParameters += " AND site_name='" + site + "'";
		}

		// "-" means no measurement host filter.
		if ((mhost != null) && (mhost.trim().length() > 0) && (!mhost.equals("-"))) {
			infoAndParameters += " AND msmt_host='" + mhost + "'";
		}

		if ((infoString != null) && (infoString.trim().length() > 0)) {
			infoAndParameters += " AND info='" + infoString + "'";
		}

		String withMeasureName = "";

		if ((meas != null) && (meas.trim().length() > 0)) {
			infoAndParameters += " AND measure='" + meas + "'";
			withMeasureName = " and a.measure='" + meas + "' ";
		}

		if (isEgMailTrackTest) {
			infoAndParameters += " AND STATUS='failure' ";
		}

		// Applied only to the DDD table itself; empty when all infos are wanted.
		String infoAndParameters_qry = " and a.info='" + infoString + "' ";

		if (allInfos) {

			infoAndParameters_qry = "";

		}

		String tableName_ddd = EgDbInfo.getTableForTest(rawTest);

		// Every path after this returns the connection to the pool through the finally block.
		Connection con = this.poolMgr.getConnection(this.dbType);

		if (con == null) {
			return "";
		}

		Statement stat = null;

		ResultSet rsd = null;

		String msmtTime = "";

		String ddQuery = "";

		try {

			stat = con.createStatement();

			// The DDD path needs a column list; an empty list or the string "null" uses
			// eg_ud_measure instead.
			if ((ddd_column_list != null) && (!ddd_column_list.equals("")) && (!ddd_column_list.equals("null"))) {

				// Index name for the Oracle USE_NL_WITH_INDEX hint and the SQL Server WITH
				// (INDEX()) hint.
				String pkname2 = "pk_" + test + "_DDD";

				if (isRUMtest) {

					pkname2 = "pk_RUM_DETAILS";

					// Delayed mode joins on the time stored in measure_last; otherwise it joins on
					// max(msmt_time) from DDMEASURE_LAST. Either way only rows of one measurement
					// time are selected.
					if (delayed_dd) {

						if (EgDbInfo.isOraAdapter) {

							// RUM_DETAILS rows get mhost as a literal msmt_host column. The Oracle
							// text is 'MM/DD/YYYY ' plus ' ' plus 'HH24:MI:SS', so date and time
							// are separated by two spaces. SQL Server uses styles 101 (mm/dd/yyyy)
							// and 108 (hh:mi:ss) with one space. getUserMsmttimeFormat trims the
							// time part, so both forms parse.
							ddQuery = "Select  " + "/*+USE_NL_WITH_INDEX(a "
									+ pkname2 + ")*/" + " '" + mhost
									+ "' as msmt_host,To_char(a.msmt_time"
									+ "," + "'MM/DD/YYYY ') ||' '|| "
									+ "To_char(a.msmt_time"
									+ ",'HH24:MI:SS') AS msmt_time, "
									+ ddd_column_list
									+ " from RUM_DETAILS a,(SELECT msmt_time"
									+ " FROM measure_last WHERE test_name='"
									+ test + "' " + infoAndParameters + " ) b " + "where "
									+ andconditionData.toString()
									+ " and a.msmt_time=b.msmt_time";

						} else {

							ddQuery = "Select '"
									+ mhost
									+ "' as msmt_host,convert(nchar(10),a.msmt_time,101) + ' '  +  convert(nchar(8),a.msmt_time,108) AS msmt_time, "
									+ ddd_column_list + " from RUM_DETAILS a " + "with (index(" + pkname2 + "))," + "(SELECT msmt_time FROM "
									+ "measure_last WITH (NOLOCK) WHERE " + "test_name='"
									+ test + "' " + infoAndParameters
									+ " ) b where " + andconditionData.toString()
									+ " and a.msmt_time=b.msmt_time option(fast 1)";

						}

					} else { //max Join

						if (EgDbInfo.isOraAdapter) {

							ddQuery = "Select  " + "/*+USE_NL_WITH_INDEX(a "
									+ pkname2 + ")*/" + " '" + mhost
									+ "' as msmt_host ,To_char(a.msmt_time"
									+ "," + "'MM/DD/YYYY ') ||' '|| "
									+ "To_char(a.msmt_time"
									+ ",'HH24:MI:SS') AS msmt_time, "
									+ ddd_column_list
									+ " from RUM_DETAILS a,(select max(msmt_time) as msmt_time from DDMEASURE_LAST"
									+ " where  test_name='" + test + "' "
									+ infoAndParameters + " ) b where "
									+ andconditionData.toString()
									+ " and a.msmt_time=b.msmt_time";

						} else {

							ddQuery = "Select '"
									+ mhost
									+ "' as msmt_host,convert(nchar(10),a.msmt_time,101) + ' '  +  convert(nchar(8),a.msmt_time,108) AS msmt_time, "
									+ ddd_column_list + " from RUM_DETAILS a " + "with (index(" + pkname2 + "))," + "(select max(msmt_time) as "
									+ "msmt_time from DDMEASURE_LAST WITH (NOLOCK) where  test_name='" + test
									+ "' " + infoAndParameters + " ) b where "
									+ andconditionData.toString() + " and "
									+ "a.msmt_time=b.msmt_time option(fast 1)";
						}

					}

				} else {

					if (delayed_dd) {

						if (EgDbInfo.isOraAdapter) {

							// getProcessedDDDData merges consecutive rows, so seq_no order decides
							// how continued values are joined.
							ddQuery = "Select " + " /*+USE_NL_WITH_INDEX(a "
									+ pkname2 + ")*/" + " msmt_host,"
									+ "To_char" + "(a.msmt_time,"
									+ "'MM/DD/YYYY ') ||' '|| "
									+ "To_char(a.msmt_time"
									+ ",'HH24:MI:SS') AS msmt_time,seq_no, "
									+ ddd_column_list + " from " + test
									+ "_DDD a,(SELECT msmt_time FROM "
									+ "measure_last WHERE test_name='"
									+ test + "' " + infoAndParameters + " ) b "
									+ "where a.trgt_host='" + trgtHost
									+ "' and a.port_no='" + portNo
									+ "' and a.site_name='" + site + "' "
									+ infoAndParameters_qry + " "
									+ withMeasureName
									+ " and a.msmt_time=b.msmt_time"
									+ " order by seq_no asc";

						} else {

							ddQuery = "Select msmt_host,convert(nchar(10),a.msmt_time,101)"
									+ " + ' '  +  convert(nchar(8),a.msmt_time,108) AS "
									+ "msmt_time,seq_no, "
									+ ddd_column_list
									+ " from "
									+ test
									+ "_DDD a " + "with (index("
									+ pkname2
									+ "))," + "(SELECT msmt_time FROM measure_last WITH (NOLOCK) WHERE "
									+ "test_name='" + test + "'"
									+ infoAndParameters + " ) b where a.trgt_host='"
									+ trgtHost + "' and a.port_no='" + portNo
									+ "' and a.site_name='" + site + "' "
									+ infoAndParameters_qry + " "
									+ withMeasureName
									+ " and a.msmt_time=b.msmt_time "
									+ "order by seq_no option(fast 1)";

						}

					} else { //max Join

						if (EgDbInfo.isOraAdapter) {

							ddQuery = "Select  " + "/*+USE_NL_WITH_INDEX(a "
									+ pkname2 + ")*/" + " msmt_host," +"To_char(a.msmt_time,"
									+ "'MM/DD/YYYY ') ||' '|| To_char(a.msmt_time"
									+ ",'HH24:MI:SS') AS msmt_time,seq_no, "
									+ ddd_column_list
									+ " from "
									+ test
									+ "_DDD a,(select max("
									+ "msmt_time) as msmt_time from DDMEASURE_LAST where  test_name='"
									+ test + "' " + infoAndParameters
									+ ") b where a.trgt_host='" + trgtHost
									+ "' and a.port_no='" + portNo
									+ "'and a.site_name='" + site + "' "
									+ infoAndParameters_qry + " "
									+ withMeasureName
									+ " and a.msmt_time=b.msmt_time"
									+ " order by seq_no asc ";

						} else {

							ddQuery = "Select msmt_host,convert(nchar(10),a.msmt_time,101) + ' '"
									+ "  +  convert(nchar(8),a.msmt_time,108) AS msmt_time,seq_no, "
									+ ddd_column_list
									+ " from "
									+ test
									+ "_DDD a "
									+ "with (index("
									+ pkname2
									+ "))," + "(select max(msmt_time) as msmt_time "
									+ "from DDMEASURE_LAST WITH (NOLOCK) where  test_name='"
									+ test + "' " + infoAndParameters
									+ " ) b where a.trgt_host='" + trgtHost
									+ "' and a.port_no='" + portNo
									+ "'and a.site_name='" + site + "' "
									+ infoAndParameters_qry + " "
									+ withMeasureName
									+ " and a.msmt_time=b.msmt_time "
									+ "order by seq_no option(fast 1)";
						}
					}

				}

				rsd = stat.executeQuery(ddQuery);

				ArrayList ddData_arl = new ArrayList();

				// getProcessedDDDData reads rsd to the end and closes it.
				ArrayList details_arl = this.getProcessedDDDData(rsd,
						ddd_column_list, user, rawTest, rawMeas, compType);

				// These entries are read back by getDetaileddiagnosisResults: rows under ddKey,
				// "ddd" under "_Table" and the column list under "_cols".
				EgMailManager.measure_dd_data_hash.put(ddKey, resultSetToArrayList(rsd));

				EgMailManager.measure_dd_data_hash.put(ddKey + "_Table", "ddd");

				EgMailManager.measure_dd_data_hash.put(ddKey + "_cols", ddd_column_list);

				// A result of size 2 is [rows, msmtTime]; any other size means there was no result
				// set or processing failed.
				if ((details_arl != null) && (details_arl.size() == 2)) {
					ddData_arl = (ArrayList) details_arl.get(0);
					msmtTime = (String) details_arl.get(1);
				}

				//Retry with the real info when no data was found

				if (withoutInfos
						&& ((rsd == null) || (ddData_arl == null) || (ddData_arl
								.isEmpty()))) {
					if (rsd != null) {
						try {
							rsd.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// The retry filters the DDD table by the real info and drops
					// infoAndParameters_qry. The subquery still uses infoAndParameters, which
					// carries the '+' info or no info filter.
					if (delayed_dd) {

						if (EgDbInfo.isOraAdapter) {

							ddQuery = "Select " + "/*+USE_NL_WITH_INDEX(a "
									+ pkname2 + ")*/" + " "
									+ "msmt_host,To_char" + "(a.msmt_time,"
									+ "'MM/DD/YYYY ') ||' '|| To_char"
									+ "(a.msmt_time,'HH24:MI:SS') AS "
									+ "msmt_time,seq_no, "
									+ ddd_column_list
									+ " from "
									+ test
									+ "_DDD a,"
									+ "(SELECT msmt_time FROM measure_last WHERE "
									+ "test_name='" + test + "'"
									+ infoAndParameters + " ) b where a.trgt_host='"
									+ trgtHost + "' and "
									+ "a.port_no='" + portNo
									+ "'and a.site_name='" + site
									+ "' and a.info='" + realInfo + "' "
									+ withMeasureName
									+ " and a.msmt_time=b.msmt_time"
									+ " order by seq_no asc ";

						} else {

							ddQuery = "Select msmt_host,convert"
									+ "(nchar(10),a.msmt_time,101) + ' '  "
									+ "+  convert(nchar(8),a.msmt_time,108)"
									+ " AS msmt_time,seq_no, "
									+ ddd_column_list
									+ " from "
									+ test
									+ "_DDD a "
									+ "with (index("
									+ pkname2
									+ "))," + "(SELECT msmt_time  FROM "
									+ "measure_last WITH (NOLOCK) WHERE " + "test_name='" + test
									+ "'" + infoAndParameters + " ) b where "
									+ "a.trgt_host='" + trgtHost
									+ "' and a.port_no='" + portNo
									+ "'and a.site_name='" + site
									+ "' and a.info='" + realInfo + "' "
									+ withMeasureName
									+ " and a.msmt_time=b.msmt_time "
									+ " order by seq_no option(fast 1) ";

						}

					} else {

						if (EgDbInfo.isOraAdapter) {

							ddQuery = "Select " + "/*+USE_NL_WITH_INDEX(a "
									+ pkname2 + ")*/" + " "
									+ "msmt_host,To_char" + "(a.msmt_time,"
									+ "'MM/DD/YYYY ') ||' '|| To_char"
									+ "(a.msmt_time," + "'HH24:MI:SS') AS "
									+ "msmt_time,seq_no, "
									+ ddd_column_list + " from " + test
									+ "_DDD a,"
									+ "(select max(msmt_time) as msmt_time from "
									+ "DDMEASURE_LAST where  test_name='"
									+ test + "' " + infoAndParameters
									+ ") b where a.trgt_host='" + trgtHost
									+ "' and "
									+ "a.port_no='" + portNo
									+ "'and a.site_name='" + site
									+ "' and a.info='" + realInfo + "' "
									+ withMeasureName
									+ " and a.msmt_time=b.msmt_time "
									+ "order by seq_no asc ";

						} else {

							ddQuery = "Select msmt_host,convert(nchar(10),a.msmt_time,101) + ' '  "
									+ "+  convert(nchar(8),a.msmt_time,108)"
									+ " AS msmt_time,seq_no, "
									+ ddd_column_list
									+ " from "
									+ test
									+ "_DDD a"
									+ " with (index("
									+ pkname2
									+ "))," + "(select max(msmt_time) as "
									+ "msmt_time from ddmeasure_last WITH (NOLOCK)"
									+ " where  test_name='" + test + "' " + infoAndParameters
									+ " ) b where a.trgt_host='" + trgtHost + "'"
									+ " and a.port_no='" + portNo
									+ "'and a.site_name='" + site
									+ "' and a.info='" + realInfo + "' "
									+ withMeasureName
									+ " and a.msmt_time=b.msmt_time "
									+ " order by seq_no option(fast 1) ";
						}
					}

					rsd = stat.executeQuery(ddQuery);

					details_arl = this.getProcessedDDDData(rsd, ddd_column_list, user, rawTest, rawMeas, compType);

					EgMailManager.measure_dd_data_hash.put(ddKey, resultSetToArrayList(rsd));

					EgMailManager.measure_dd_data_hash.put(ddKey + "_Table", "ddd");

					EgMailManager.measure_dd_data_hash.put(ddKey + "_cols", ddd_column_list);

					if ((details_arl != null) && (details_arl.size() == 2)) {
						ddData_arl = (ArrayList) details_arl.get(0);
						msmtTime = (String) details_arl.get(1);
					}

				}

				// A null column value is appended as "null".
				for (int rowsCount = 0; rowsCount < ddData_arl.size(); rowsCount++) {

					StringBuffer buffer2 = new StringBuffer();

					ArrayList innerList = (ArrayList) ddData_arl.get(rowsCount);

					for (int colIndex = 0; colIndex < innerList.size(); colIndex++) {

						String value = (String) innerList.get(colIndex);

						if (buffer2.length() == 0) {
							buffer2.append(value);
						} else {
							buffer2.append("~!~");
							buffer2.append(value);
						}

					}

					if (buffer2.length() > 0) {
						diagnosisData += buffer2.toString() + "*~*";
					}

				}

				// Removes the separator after the last row.
				if (diagnosisData.endsWith("*~*")) {
					diagnosisData = diagnosisData.substring(0, diagnosisData
							.lastIndexOf("*~*"));
				}

			} else {

				String msmthostCond = "";

				// The string "null", an empty string and "-" all mean no msmt_host filter.
				if ((mhost != null) && (!mhost.equals("null")) && (!mhost.equals("")) && (!mhost.equals("-"))) {
					msmthostCond = " AND msmt_host='" + mhost + "' ";
				}
				String pkname3 = "pk_eg_ud_measure";

				if (delayed_dd) {
					if (EgDbInfo.isOraAdapter) {
						ddQuery = "Select  " + "/*+USE_NL_WITH_INDEX(a "
								+ pkname3 + ")*/" + " msmt_host,To_char"
								+ "(a.msmt_time," + "'MM/DD/YYYY ') ||' '|| "
								+ "To_char(a.msmt_time,'HH24:MI:SS') AS "
								+ "msmt_time,indx_meas,detl_meas from "
								+ "eg_ud_measure a,"
								+ "(SELECT msmt_time  FROM measure_last WHERE "
								+ "test_name='" + test
								+ "' AND trgt_host='" + trgtHost
								+ "' AND port_no='" + portNo
								+ "' AND site_name='" + site + "'  "
								+ msmthostCond + "  and  info='" + infoString
								+ "' and measure='" + meas + "') b "
								+ "where a.trgt_host='" + trgtHost
								+ "' and a.port_no='" + portNo
								+ "'and a.site_name='" + site
								+ "' and a.info='" + infoString
								+ "'and  a.test_name='" + test + "' "
								+ withMeasureName
								+ " and a.msmt_time=b.msmt_time order by "
								+ "indx_meas asc  ";

					} else {

						ddQuery = "Select msmt_host,convert(nchar(10),a.msmt_time,101)"
								+ " + ' '  +  convert(nchar(8),a.msmt_time,108) AS "
								+ "msmt_time,indx_meas,detl_meas FROM eg_ud_measure a "
								+ "with (index("
								+ pkname3
								+ "))," + "(SELECT msmt_time  FROM measure_last WITH "
								+ "(NOLOCK) WHERE test_name='" + test
								+ "' AND trgt_host='" + trgtHost
								+ "' AND port_no='" + portNo
								+ "' AND site_name='" + site + "' "
								+ msmthostCond + " and  info='" + infoString
								+ "' and measure='" + meas + "') b where "
								+ "a.trgt_host='" + trgtHost
								+ "' and a.port_no='" + portNo
								+ "'and a.site_name='" + site
								+ "' and a.info='" + infoString
								+ "' and a.test_name='" + test + "' "
								+ withMeasureName
								+ " and a.msmt_time=b.msmt_time "
								+ " order by indx_meas option(fast 1) ";

					}

				} else {

					if (EgDbInfo.isOraAdapter) {

						ddQuery = "Select  " + "/*+USE_NL_WITH_INDEX(a "
								+ pkname3 + ")*/" + " " + "msmt_host,To_char"
								+ "(a.msmt_time,"
								+ "'MM/DD/YYYY ') ||' '|| To_char"
								+ "(a.msmt_time,'HH24:MI:SS') AS "
								+ "msmt_time,indx_meas,detl_meas from"
								+ " eg_ud_measure a,"
								+ "(select max(msmt_time) as msmt_time"
								+ " from DDMEASURE_LAST where  test_name='"
								+ test + "' and trgt_host='" + trgtHost
								+ "' and port_no='" + portNo
								+ "'and site_name='" + site + "' "
								+ "and info='" + infoString
								+ "' and measure='" + meas + "'  "
								+ msmthostCond + ") b where a.trgt_host"
								+ "='" + trgtHost + "' and a.port_no='"
								+ portNo + "'and a.site_name='" + site
								+ "' and a.info='" + infoString
								+ "'and  a.test_name='" + test + "' "
								+ withMeasureName
								+ " and a.msmt_time=b.msmt_time "
								+ "order by indx_meas asc  ";

					} else {

						ddQuery = "Select msmt_host,convert(nchar(10),a.msmt_time,101) + "
								+ "' '  +  convert(nchar(8),a.msmt_time,108)"
								+ " AS msmt_time,indx_meas,detl_meas FROM "
								+ "eg_ud_measure a with (index("
								+ pkname3
								+ "))," + "(select max(msmt_time) as msmt_time"
								+ " from DDMEASURE_LAST WITH (NOLOCK) where  "
								+ "test_name='" + test
								+ "' and trgt_host='" + trgtHost
								+ "' and port_no='" + portNo
								+ "'and site_name='" + site + "' "
								+ "and info='" + infoString
								+ "' and measure='" + meas + "'  "
								+ msmthostCond + ") b where a.trgt_host='"
								+ trgtHost + "' and "
								+ "a.port_no='" + portNo + "'and a.site_name='"
								+ site + "' and a.info='" + infoString
								+ "' " + withMeasureName
								+ " and a.msmt_time=b.msmt_time  "
								+ "order by indx_meas option(fast 1) ";

					}

				}
				rsd = stat.executeQuery(ddQuery);

				// Rows are copied into maps first, so the cached list and the text come from the
				// same read. DETL_MEAS and MSMT_TIME are looked up in upper case because
				// resultSetToArrayList upper-cases column names.
				ArrayList rsad_2 = this.resultSetToArrayList(rsd);

				EgMailManager.measure_dd_data_hash.put(ddKey, rsad_2);
				EgMailManager.measure_dd_data_hash.put(ddKey + "_Table", "ud_measure");

				ArrayList details_arl = this.getProcessedUDMeasureData(rsad_2);

				if ((details_arl != null) && (details_arl.size() == 2)) {
					diagnosisData = (String) details_arl.get(0);

					msmtTime = (String) details_arl.get(1);

				}

				//Retry with the real info when no data was found

				if (withoutInfos
						&& ((rsd == null) || (StringUtils.isNull(diagnosisData)))) {

					if (rsd != null) {
						try {
							rsd.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (delayed_dd) {

						if (EgDbInfo.isOraAdapter)
							ddQuery = "Select  " + "/*+USE_NL_WITH_INDEX(a "
									+ pkname3 + ")*/" + " "
									+ "msmt_host,To_char(a.msmt_time,"
									+ "'MM/DD/YYYY ') ||' '|| To_char(a.msmt_time,"
									+ "'HH24:MI:SS') AS msmt_time,indx_meas"
									+ ",detl_meas from eg_ud_measure a,"
									+ "(SELECT msmt_time FROM measure_last WHERE "
									+ "test_name='" + test
									+ "' AND trgt_host='" + trgtHost
									+ "' AND port_no='" + portNo
									+ "' AND site_name='" + site + "'  "
									+ msmthostCond + "  and info='" + realInfo
									+ "' and measure='" + meas + "') b where "
									+ "a.trgt_host='" + trgtHost
									+ "' and a.port_no='" + portNo
									+ "'and a.site_name='" + site
									+ "' and a.info='" + realInfo
									+ "' and  a.test_name='" + test
									+ "' " + withMeasureName
									+ " and a.msmt_time=b.msmt_time "
									+ "order by indx_meas asc  ";

						else
							ddQuery = "Select msmt_host,convert(nchar(10),a.msmt_time,101) + '"
									+ " '  +  convert(nchar(8),a.msmt_time,108) AS msmt_time,"
									+ "indx_meas,detl_meas FROM eg_ud_measure a "
									+ "with (index("
									+ pkname3
									+ ")),"
									+ "(SELECT msmt_time  FROM measure_last WITH (NOLOCK) WHERE "
									+ "test_name='" + test
									+ "' AND trgt_host='" + trgtHost
									+ "' AND port_no='" + portNo
									+ "' AND site_name='" + site + "' "
									+ msmthostCond + " and info='" + realInfo
									+ "' and measure='" + meas + "') b where "
									+ "a.trgt_host='" + trgtHost
									+ "' and a.port_no='" + portNo
									+ "'and a.site_name='" + site
									+ "' and a.info='" + realInfo
									+ "' and a.test_name='" + test + "' "
									+ withMeasureName
									+ " and a.msmt_time=b.msmt_time "
									+ " order by indx_meas option(fast 1) ";

					} else {

						if (EgDbInfo.isOraAdapter)
							ddQuery = "Select  " + "/*+USE_NL_WITH_INDEX(a "
									+ pkname3 + ")*/" + " "
									+ "msmt_host,To_char(a.msmt_time,"
									+ "'MM/DD/YYYY ') ||' '|| To_char(a.msmt_time,"
									+ "'HH24:MI:SS') AS msmt_time,indx_meas"
									+ ",detl_meas from eg_ud_measure a,"
									+ "(select max(msmt_time) as msmt_time from DDMEASURE_LAST "
									+ "where  test_name='" + test
									+ "' and trgt_host='" + trgtHost
									+ "' and port_no='" + portNo
									+ "'and site_name='" + site + "' "
									+ "and info='" + realInfo
									+ "' and measure='" + meas + "' "
									+ msmthostCond + ") b where "
									+ "a.trgt_host='" + trgtHost
									+ "' and a.port_no='" + portNo
									+ "'and a.site_name='" + site
									+ "' and a.info='" + realInfo
									+ "'and  a.test_name='" + test
									+ "' " + withMeasureName
									+ " and a.msmt_time=b.msmt_time"
									+ " order by indx_meas asc  ";
						else
							ddQuery = "Select msmt_host,convert(nchar(10),a.msmt_time,101)"
									+ " + ' '  +  convert(nchar(8),a.msmt_time,108) "
									+ "AS msmt_time,indx_meas,detl_meas FROM "
									+ "eg_ud_measure a with (index("
									+ pkname3
									+ ")),"
									+ "(select msmt_time as msmt_time from "
									+ "DDMEASURE_LAST WITH (NOLOCK) where  test_name='"
									+ test + "' and "
									+ "trgt_host='" + trgtHost
									+ "' and port_no='" + portNo
									+ "'and site_name='" + site + "' "
									+ "and info='" + realInfo
									+ "' and measure='" + meas + "' "
									+ msmthostCond + ") b where "
									+ "a.trgt_host='" + trgtHost
									+ "' and a.port_no='" + portNo
									+ "'and a.site_name='" + site
									+ "' and a.info='" + realInfo
									+ "' and a.test_name='" + test
									+ "' " + withMeasureName
									+ " and a.msmt_time=b.msmt_time  "
									+ "order by indx_meas option(fast 1) ";

					}
					rsd = stat.executeQuery(ddQuery);

					rsad_2 = this.resultSetToArrayList(rsd);

					EgMailManager.measure_dd_data_hash.put(ddKey, rsad_2);
					EgMailManager.measure_dd_data_hash.put(ddKey + "_Table",
							"ud_measure");

					details_arl = this.getProcessedUDMeasureData(rsad_2);

					if ((details_arl != null) && (details_arl.size() == 2)) {

						diagnosisData = (String) details_arl.get(0);

						msmtTime = (String) details_arl.get(1);
					}

				}

				// Only this path closes rsd here; the DDD path's result set is closed by
				// getProcessedDDDData.
				rsd.close();

			}

			stat.close();

			if (delayed_dd) {

				//No measurement time found: check whether real DD data exists and is only delayed
				if (StringUtils.isNull(msmtTime) || msmtTime.equals("")) {

					if ((parent != null)) {

						EgManagerServlet.logToErrorFile("INFO", this.entity,
								" No DD data Found  params are : test " + rawTest
										+ " host " + rawHost + " port "
										+ rawPort + " site " + rawSite
										+ " realInfo " + rawInfo + " mhost "
										+ rawMhost + " Query is " + ddQuery);

					}

					// Uses the unescaped values, and takes a second pool connection while con is
					// still held.
					boolean isExists = checkRealDDExists(rawTest, rawMeas,

							rawHost, rawPort, rawSite, rawInfo, rawMhost);

					this.poolMgr.freeConnection(this.dbType, con);

					// Without a real DD row, the text built so far is returned. With one, the
					// marker "delay" is returned instead of data, and ddDelayDisplayMsg is only
					// logged.
					if (!isExists) {

						return diagnosisData;

					}

					if (parent != null) {

						EgManagerServlet
								.logToErrorFile(
										"INFO",

										this.entity,

										" [Delay block] diagnosisData _____________"
												+ diagnosisData);

						EgManagerServlet
								.logToErrorFile(
										"INFO",

										this.entity,

										" [Delay block]  Query for\tDD_____________"
												+ ddQuery);

						EgManagerServlet.logToErrorFile("INFO", this.entity,

						ddDelayDisplayMsg);

					}

					return "delay";

				}

			}

		} catch (Exception e) {

			String str2 = e.toString();

			// e.toString() starts with the qualified class name, as in
			// "java.sql.SQLRecoverableException: ...", so the names are found at an index above 0.
			// Such connections are recorded in EgInstallInfo.inValidConnections.
			if ((str2 != null)
					&& (((str2.indexOf("SQLException") > 0) && (str2
							.indexOf("Invalid state") > 0)) || ((str2
							.indexOf("SQLRecoverableException")) > 0))) {

				EgInstallInfo.inValidConnections.put(con, "1");

			}

			e.printStackTrace();

			if (rsd != null) {
				try {
					rsd.close();
				} catch (Exception e2) {
				}
			}
			if (stat != null) {
				try {
					stat.close();
				} catch (Exception e2) {
				}
			}

			// The finally block still returns con to the pool.
			return diagnosisData;

		} finally {

			this.poolMgr.freeConnection(this.dbType, con);

		}

		return diagnosisData;

	}

	/**
	 * Joins DETL_MEAS of all rows without a separator, taking msmtTime from the last row. Returns
	 * [text, msmtTime], or an empty list when rs is null. A null DETL_MEAS is appended as "null".
	 */
	private ArrayList getProcessedUDMeasureData(ResultSet rs) {

		ArrayList reqdData = new ArrayList();

		String msmtTime = "";
		try {

			if (rs != null) {

				StringBuffer buffer12 = new StringBuffer();

				while (rs.next()) {

					buffer12.append(rs.getString("DETL_MEAS"));

					msmtTime = rs.getString("MSMT_TIME");

				}

				reqdData.add(buffer12.toString());

				reqdData.add(msmtTime);

			}

		} catch (Throwable th1) {

			th1.printStackTrace();

		}

		return reqdData;

	}

	/**
	 * Turns DDD result rows into [rows, msmtTime]. rows holds only the rows of the last msmt_time
	 * value read, and msmtTime is that value. A value ending in "~#~" continues into the next row:
	 * MSG "abc~#~" followed by "def" gives "abcdef", while columns whose earlier value has no
	 * marker keep the first value. A merged row is added once a row has no value ending in "~#~",
	 * so a chain still open at the last row is not added. Returns an empty list when result_set is
	 * null or processing throws; closes result_set when processing completes.
	 */
	private ArrayList getProcessedDDDData(ResultSet result_set, String str,
			User user, String test, String meas, String comp_dyn_value) {

		if (ddBean == null) {

			ddBean = new EgDiagnosisBean();

		}

		// Default date format. It is replaced by the user's format, or by null when the test is
		// listed under NoDateTimeConversion, which turns date conversion off.
		String current_tz = "yyyy-MM-dd";

		if (user != null) {
			current_tz = user.getUserDateFormat();

		}

		String ddd_tests = formatIniFile.getValue("DDD_TESTS", test);

		boolean ddd = false;

		if ((ddd_tests != null) && (ddd_tests.trim().length() > 0)) {

			ddd = true;

		}

		if (comp_dyn_value == null) {

			comp_dyn_value = "";

		}

		if (meas == null) {

			meas = "";

		}

		String str1 = formatIniFile.getValue("DD_DISPLAY",

		"NoDateTimeConversion");

		if ((str1 != null) && (str1.trim().length() > 0) 

		&& (StringUtils.egTokenizer(str1.trim(), ",", true, false, true)
				.contains(test))) {

			current_tz = null;

		}

		ArrayList<Object> dddData_arl = new ArrayList<Object>();

		try {

			if (result_set != null) {

				// rows of the latest measurement time
				ArrayList outerList = new ArrayList();

				// values of the current row
				ArrayList innerList = new ArrayList();

				String localMsmtTime = "";

				StringTokenizer st = new StringTokenizer(str, ",");

				ArrayList<String> result_list = new ArrayList<String>();

				while (st.hasMoreTokens()) {

					String nodeText = st.nextToken();

					result_list.add(nodeText.trim());

				}
				// Prepended before dbvalue_store is built, so its indexes match positions in
				// result_list.
				if (EgMailManager.isShowMsmtTimeInDD){
					if(result_list!=null && result_list.size()>0 && result_list.indexOf("msmt_time")<0){
						result_list.add(0,"msmt_time");
						
					}
				}
				

				Hashtable dbvalue_store = new Hashtable();

				ArrayList col_al = new ArrayList();

				String key = "";

				String entry = "";

				String temp12 = "";

				String str2 = "";

				for (int i2 = 0; i2 < result_list.size(); i2++) {

					// CHANGE_DB_VALUE key is "test:compType:column". The value is a comma list of
					// "substring||replacement", and the first entry whose substring occurs in the
					// column value replaces the whole value. With "ERR||Error,OK||Fine", "ERR_42"
					// becomes "Error". entry must not be null.
					key = test + ":" + comp_dyn_value + ":"

					+ (String) result_list.get(i2);

					entry = formatIniFile.getValue("CHANGE_DB_VALUE", key);

					if (entry.trim().length() > 0) {

						dbvalue_store.put(i2, entry);

					}

				}

				boolean addFlag = true;
				while (result_set.next()) {

					if (addFlag) {
						innerList = new ArrayList();
					}

					String hostValue = result_set.getString("MSMT_HOST");

					boolean newQuery = false;

					// Rows are grouped by msmt_time text. A new value starts a new outerList and
					// drops the rows collected for the previous time.
					if (localMsmtTime.equals(result_set.getString("msmt_time"))) {

						newQuery = true;

					} else {
						newQuery = false;

						localMsmtTime = result_set.getString("msmt_time");

						outerList = new ArrayList();
					}

					// Both branches treat the row the same way; they differ only in whether
					// outerList was just reset.
					if (!newQuery) {

						boolean tilde = false;

						for (int i = 0; i < result_list.size(); i++) {

							String column_name = (String) result_list.get(i);

							String value = result_set.getString(column_name);

							try {
								// Drops a leading '+' from INFO; a null value is left unchanged by
								// the catch.
								if ((column_name.equalsIgnoreCase("INFO"))
										&& (value.startsWith("+"))) {
									value = value.substring(1);

								}

							} catch (Exception e) {

							}

							if (dbvalue_store != null) {

								if (dbvalue_store.containsKey(i)) {

									col_al = StringUtils.egTokenizer(((String) dbvalue_store

									.get(Integer.valueOf(i))).trim(), ",", true, false, true);

									for (int j = 0; j < col_al.size(); j++) {

										temp12 = (String) col_al.get(j);

										int index2 = temp12.indexOf("||");

										if ((index2 > -1)
												&& ((value
														.indexOf(temp12
																.substring(0,
																		index2)) > -1))) {
											value = temp12
													.substring(index2 + 2);

											break;

										}

									}

								}

							}

							// For Real_user_monitor, the GUID is replaced by the experience type
							// before the first ':' of the lookup result, mapped to Healthy, Slow
							// or Error. Any other type gives null.
							if ((comp_dyn_value != null)
									&& (comp_dyn_value
											.equalsIgnoreCase("Real_user_monitor"))
									&& (column_name.equalsIgnoreCase("GUID"))) {

								String exp = null;

								String exp_type = null;

								String overallExp = null;

								str2 = "Select RUM_USER_EXP,PAGETYPE from RUM_DETAILS where GUID = '"

								+ escapeSqlLiteral(value.trim()) + "'";

								overallExp = ddBean.getOverallExperienceForRum(str2);

								if (overallExp.indexOf(":") > -1) {

									exp_type = overallExp.substring(0,

									overallExp.indexOf(":"));

								}

								if (exp_type != null) {

									if (exp_type.equalsIgnoreCase("healthy")) {

										exp = "Healthy";

									} else if (exp_type
											.equalsIgnoreCase("slow")) {

										exp = "Slow";

									} else if (exp_type
											.equalsIgnoreCase("error")) {

										exp = "Error";

									}

								}

								value = exp;

							}

							// EG_GUID is replaced by Healthy, Slow, Error or Stalled, and the
							// lookup must return exactly the lower-case word, otherwise the value
							// becomes null. A null lookup result keeps the GUID.
							if ((column_name.equalsIgnoreCase("EG_GUID"))) {

								String exp = null;

								String overallExp = null;

								str2 = "Select BTM_Experience from BTM_USER_EXPERIENCE where EG_GUID = '"

								+ escapeSqlLiteral(value.trim()) + "'";

								overallExp = ddBean.getOverallExperience(str2);

								if (overallExp != null) {

									if (overallExp.equals("healthy")) {

										exp = "Healthy";

									} else if (overallExp.equals("slow")) {

										exp = "Slow";

									} else if (overallExp.equals("error")) {

										exp = "Error";

									} else if (overallExp.equals("stalled")) {

										exp = "Stalled";

									}

									value = exp;

								}

							}

							//Date and Time Conversion for new TimeZone

							try {

								// Values containing ':', '-' and ' ' are treated as "yyyy-MM-dd
								// hh:mm:ss[.0]". The date part is reformatted to current_tz and a
								// trailing ".0" is dropped. If conversion throws, the value keeps
								// its text.
								if ((current_tz != null)
										&& (value != null)
										&& (!value.equals("null"))
										&& (value.indexOf(":") > -1)
										&& (value.indexOf("-") > -1)
										&& (value.indexOf(" ") > -1)) {

									String dateString = value
											.substring(
													0,
													value
															.indexOf(" "));

									if (dateString != null && dateString.indexOf("-") > -1) {

										String measureName = null;
										if (ddd) {
											measureName = dbInfo.getMeasureForColumn(
													test + "_DDD",
													column_name, false);
										} else {
											measureName = dbInfo
													.getMeasureForColumn(
															test,
															column_name, false);
										}

										String key1 = test + ":"
												+ measureName;

										String date_format = formatIniFile
												.getValue("DDD_DATE", key1);

										if ((date_format != null)

										&& (date_format.trim().length() > 0)) {

											// Once a DDD_DATE entry matches, its format stays in
											// current_tz for the remaining columns and rows of
											// this call.
											current_tz = date_format;

										}

										// For getting Time

										String timeString = value
												.substring(value
														.indexOf(" ") + 1);

										if ((timeString != null)

										&& (timeString.endsWith(".0"))) {

											timeString = timeString.substring(0, timeString.lastIndexOf("."));

										}

										String untamperedOutput = DateUtil.changeDateFormat(
												dateString, "yyyy-MM-dd", current_tz);

										value = untamperedOutput + " " + timeString;

									}

								}

							} catch (Exception e) {

								if ((value != null)
										&& (!value.equals("null"))) {

								}

							}

							// value must not be null here. A null, for example from an unknown
							// experience type, throws, and the outer catch then returns an empty
							// list.
							if (value.endsWith("~#~")) {

								tilde = true;

							}

							if ("msmt_time".equalsIgnoreCase(column_name)) {
							
							// getUserMsmttimeFormat returns "" when the value cannot be parsed or
							// user is null.
							value = getUserMsmttimeFormat(value, user);
							
							}

							// A new row fills each slot once. On a continued row, the new value is
							// appended only where the stored value ends in "~#~", after that
							// marker is removed.
							if (innerList.size() < i + 1) {

								innerList.add(value);

							} else {

								String strr1 = (String) innerList.get(i);

								if (strr1.endsWith("~#~")) {

									strr1 = strr1.substring(0, strr1.lastIndexOf("~#~"));

									innerList.set(i, strr1 + value);

								}

							}

						}

						if (tilde)

						{
							addFlag = false;
						} else {
							addFlag = true;
						}
						if (addFlag) {
							outerList.add(innerList);
						}
					} else {
						boolean tilde = false;

						for (int i = 0; i < result_list.size(); i++) {

							String column_name = (String) result_list.get(i);

							String value = result_set.getString(column_name);

							try {
								if ((column_name.equalsIgnoreCase("INFO"))
										&& (value.startsWith("+"))) {
									value = value.substring(1);

								}

							} catch (Exception e) {

							}

							if (dbvalue_store.containsKey(i)) {

								col_al = StringUtils.egTokenizer(((String) dbvalue_store

								.get(Integer.valueOf(i))).trim(), ",", true, false, true);

								for (int j = 0; j < col_al.size(); j++) {

									temp12 = (String) col_al.get(j);

									int index2 = temp12.indexOf("||");

									if ((index2 > -1)
											&& ((value
													.indexOf(temp12
															.substring(0,
																	index2)) > -1))) {
										value = temp12
												.substring(index2 + 2);

										break;

									}

								}

							}

							if ((comp_dyn_value != null)
									&& (comp_dyn_value
											.equalsIgnoreCase("Real_user_monitor"))
									&& (column_name.equalsIgnoreCase("GUID"))) {

								String exp = null;

								String exp_type = null;

								String overallExp = null;

								str2 = "Select RUM_USER_EXP,PAGETYPE from RUM_DETAILS where GUID = '"

								+ escapeSqlLiteral(value.trim()) + "'";

								overallExp = ddBean.getOverallExperienceForRum(str2);

								if (overallExp.indexOf(":") > -1) {

									exp_type = overallExp.substring(0,

									overallExp.indexOf(":"));

								}

								if (exp_type != null) {

									if (exp_type.equalsIgnoreCase("healthy")) {

										exp = "Healthy";

									} else if (exp_type
											.equalsIgnoreCase("slow")) {

										exp = "Slow";

									} else if (exp_type
											.equalsIgnoreCase("error")) {

										exp = "Error";

									}

								}

								value = exp;

							}

							if ((column_name.equalsIgnoreCase("EG_GUID"))) {

								String exp = null;

								String overallExp = null;

								str2 = "Select BTM_Experience from BTM_USER_EXPERIENCE where EG_GUID = '"

								+ escapeSqlLiteral(value.trim()) + "'";

								overallExp = ddBean.getOverallExperience(str2);

								if (overallExp != null) {

									if (overallExp.equals("healthy")) {

										exp = "Healthy";

									} else if (overallExp.equals("slow")) {

										exp = "Slow";

									} else if (overallExp.equals("error")) {

										exp = "Error";

									} else if (overallExp.equals("stalled")) {

										exp = "Stalled";

									}

									value = exp;

								}

							}

							//Date and Time Conversion for new TimeZone

							try {

								if ((current_tz != null)
										&& (value != null)
										&& (!value.equals("null"))
										&& (value.indexOf(":") > -1)
										&& (value.indexOf("-") > -1)
										&& (value.indexOf(" ") > -1)) {

									String dateString = value
											.substring(
													0,
													value
															.indexOf(" "));

									if (dateString != null && dateString.indexOf("-") > -1) {

										String measureName = null;
										if (ddd) {
											measureName = dbInfo.getMeasureForColumn(
													test + "_DDD",
													column_name, false);
										} else {
											measureName = dbInfo
													.getMeasureForColumn(
															test,
															column_name, false);
										}

										String key1 = test + ":"
												+ measureName;

										String date_format = formatIniFile
												.getValue("DDD_DATE", key1);

										if ((date_format != null)

										&& (date_format.trim().length() > 0)) {

											current_tz = date_format;

										}

										// For getting Time

										String timeString = value
												.substring(value
														.indexOf(" ") + 1);

										if ((timeString != null)

										&& (timeString.endsWith(".0"))) {

											timeString = timeString.substring(0, timeString.lastIndexOf("."));

										}

										String untamperedOutput = DateUtil.changeDateFormat(
												dateString, "yyyy-MM-dd", current_tz);

										value = untamperedOutput + " " + timeString;

									}

								}

							} catch (Exception e) {

								if ((value != null)
										&& (!value.equals("null"))) {

								}

							}

							if (value.endsWith("~#~")) {

								tilde = true;

							}

							if ("msmt_time".equalsIgnoreCase(column_name)) {

							value = getUserMsmttimeFormat(value, user);

							}

							if (innerList.size() < i + 1) {

								innerList.add(value);

							} else {

								String strr1 = (String) innerList.get(i);

								if (strr1.endsWith("~#~")) {

									strr1 = strr1.substring(0, strr1.lastIndexOf("~#~"));

									innerList.set(i, strr1 + value);

								}

							}

						}

						if (tilde) {
							addFlag = false;

						} else {
							addFlag = true;
						}
						if (addFlag) {
							outerList.add(innerList);
						}
					}

				}

				try {

					result_set.close();

				} catch (Throwable th2) {

					th2.printStackTrace();

				}

				dddData_arl.add(outerList);

				dddData_arl.add(localMsmtTime);

			}

		} catch (Throwable th1) {

			th1.printStackTrace();

		}

		return dddData_arl;

	}

	/**
	 * Reports whether DDMEASURE_LAST has a measurement time for this host, port, site, info,
	 * measure and msmt_host; tst appears only in the log line. max() over no rows yields one row
	 * holding NULL, so the result is false then. Arguments are escaped here, so callers pass
	 * unescaped values; a null argument becomes the text "null" inside the literal.
	 */
	private boolean checkRealDDExists(String tst, String meas, String trgtHost,
			String portNo, String site_name, String info, String msmt_host) {

		String query = "select max(msmt_time) as msmt_time from "
				+ "DDMEASURE_LAST where trgt_host='" + escapeSqlLiteral(trgtHost)
				+ "' and port_no='" + escapeSqlLiteral(portNo) + "' and site_name='" + escapeSqlLiteral(site_name)
				+ "' and info='" + escapeSqlLiteral(info) + "' and measure='" + escapeSqlLiteral(meas)
				+ "' and msmt_host='" + escapeSqlLiteral(msmt_host) + "'";

		boolean flag = false;

		Connection con = this.poolMgr.getConnection(this.dbType);

		if (con == null) {
			return false;
		}

		Statement stat = null;

		ResultSet rsd = null;

		String msmtTime = "";

		try {

			stat = con.createStatement();

			rsd = stat.executeQuery(query);

			while (rsd.next()) {
				msmtTime = rsd.getString("msmt_time");
			}

			rsd.close();

			stat.close();

		} catch (Exception e) {

			String str2 = e.toString();

			if ((str2 != null)
					&& (((str2.indexOf("SQLException") > 0) && (str2
							.indexOf("Invalid state") > 0)) || ((str2
							.indexOf("SQLRecoverableException")) > 0))) {

				EgInstallInfo.inValidConnections.put(con, "1");

			}

			e.printStackTrace();

			if (rsd != null) {
				try {
					rsd.close();
				} catch (Exception e2) {
				}
			}
			if (stat != null) {
				try {
					stat.close();
				} catch (Exception e2) {
				}
			}

		}
		// con is returned to the pool after both the success path and the exception path.
		this.poolMgr.freeConnection(this.dbType, con);

		if ((msmtTime != null) && (!msmtTime.equals(""))) {

			flag = true;

		}
		if (parent != null) {

			EgManagerServlet.logToErrorFile("INFO", this.entity,

			"Checking if Real DD exists  " + flag + "  Params  "

			+ "set test _____________" + tst + " host  " + trgtHost

			+ " port " + portNo + " site " + site_name + " realInfo " + info

			+ " mhost " + msmt_host + "  Query is " + query);

		}

		return flag;

	}

	/**
	 * Waits for a ConnectionThread to finish, polling every 50 ms, for at most twice the
	 * configured response code timeout counted in milliseconds. A timeout of 5000 allows 10000 ms,
	 * which is 200 polls. The last nap is shortened so the total is not exceeded: a limit of 120
	 * gives naps of 50, 50 and 20. On timeout it interrupts and stops the thread and returns
	 * false.
	 */
	private static boolean checkForTimeout(ConnectionThread thread) {

		EgConfigInfo configInfo = new EgConfigInfo("manager");

		long nap = 50;

		long totalTime = configInfo.getResponseCodeTimeout * 2L;

		long timeTaken = 0;

		while (true) {

			suspendForPeriod(nap);

			// done is first checked after one nap, so every call waits at least 50 ms.
			if (thread.done) {
				return true;
			}

			timeTaken += nap;

			if (timeTaken >= totalTime) { // if Time out

				thread.interrupt();

				Thread.currentThread().yield(); // Yield thread so that
				// interrupt can be
				// processed in thread. 

				thread.stop();

				return false;
			}

			if (totalTime - timeTaken < nap)
				nap = totalTime - timeTaken;

		}

	}

	/**
	 * Interruptions are swallowed, so an interrupted caller keeps polling and its interrupt flag
	 * is cleared.
	 */
	private static void suspendForPeriod(long nap) {

		try {
			Thread.sleep(nap);
		} catch (InterruptedException ie) {
		}

	}

	/**
	 * Doubles single quotes so the value fits inside one SQL string literal: "O'Neil" gives
	 * "O''Neil". null stays null, which concatenates as "null".
	 */
	private static String escapeSqlLiteral(String value) {
		return (value == null) ? null : value.replace("'", "''");
	}

	//getGraphData method for Data
	public ArrayList getGraphData(String graph_data_url, String row[], IniUI ui) {
		// Fetches graph data by POST. Returns a copy of the list only when the status is 200 and
		// the list is non-empty; otherwise it returns null, so run() neither caches nor publishes
		// anything. row must hold at least four entries; a shorter or null row throws and null is
		// returned.
		ArrayList graph_data_arl = null;
		try {
			EgTesterInfo tokenizer = new EgTesterInfo("manager");
			int i = 0;

			try {
				ui.displayNegatives();
			} catch (Exception exception) {
				i = 0;
			}
			//Test specific negative values
			boolean positive = false;
			String args_tests = row[2];
			String args_infos = row[3];
			HashMap measure_hash = null;
			if ((row[3] != null) && (row[2] != null)) {
				StringTokenizer str = new StringTokenizer(row[3], ",");
				measure_hash = new HashMap();
				String temp_meas = "";
				// With n comma-separated columns in row[3], i starts at n and is lowered before
				// each put, so "A,B,C" maps A to 2, B to 1 and C to 0. A single column gets 0. The
				// loop stops at the first column that allows negative values.
				if ((args_infos != null) && (args_infos.indexOf(",") > -1)) {
					i = str.countTokens();
				}
				while (str.hasMoreTokens()) {
					String temp_info = str.nextToken();
					if ((temp_info != null) && (temp_info.trim().length() > 0)) {
						positive = tokenizer.getAllowNegativeValues(row[2], temp_info);
						temp_meas = dbInfo.getMeasureForColumn(row[2], temp_info);
					}
					if ((i > 0)) {
						i--;
					}
					if ((measure_hash != null) && (temp_meas != null)) {
						measure_hash.put(new Integer(i), temp_meas);
					}
					if (positive) {
						break;
					}

				}

			}
			if (positive) {
				positive = true;
			}

			try {
				ArrayList graphDataListConnectionPool = new ArrayList();
				HttpURLConnection connection = (HttpURLConnection) new URL(graph_data_url).openConnection();
				connection.setRequestMethod("POST");
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				connection.setDefaultUseCaches(false);
				connection.setRequestProperty("Content-Type", "application/octet-stream");
				ConnectionThread thread = new ConnectionThread(connection, true, null);
				// On timeout responseCode stays 0, so no data is returned.
				boolean statusIndicator = checkForTimeout(thread);
				int responseCode = 0;
				if (statusIndicator) {
					responseCode = thread.code;
					graphDataListConnectionPool = (ArrayList) thread.data;
				}

				if (responseCode == HttpURLConnection.HTTP_OK) {

					if ((graphDataListConnectionPool != null) && (graphDataListConnectionPool.size() > 0)) {

						graph_data_arl = (ArrayList) graphDataListConnectionPool.clone();

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return graph_data_arl;

	}

	/**
	 * Requests the graph image and returns the file name taken from the
	 * "attachment; filename=" header, or null.
	 */
	public String getImageFile_old(String graph_image_url,
			boolean showLastMeasureValue) {
		// Width is 700, or 350 when the last measure value is shown; height is always 215.
		String ui_height_width = "";
		if (!showLastMeasureValue) {
			ui_height_width = "&gr_height=215&gr_width=700";
		} else {
			ui_height_width = "&gr_height=215&gr_width=350";
		}

		graph_image_url = graph_image_url + ui_height_width;
		HttpURLConnection conn = null;
		String imagefileName = null;
		try {
			conn = (HttpURLConnection) new URL(graph_image_url).openConnection();
			conn.setRequestMethod("GET");
			conn.setDoOutput(true);
			ConnectionThread thread = new ConnectionThread(conn, true, null);
			boolean statusIndicator = checkForTimeout(thread);
			int responseCode = 0;
			if (statusIndicator) {
				responseCode = thread.code;

			}
			if (statusIndicator && responseCode == HttpURLConnection.HTTP_OK) {
				String contentDispositionHeader = null, tempContentDispositionHeader;
				contentDispositionHeader = conn.getHeaderField("Content-Disposition");
				// The header is looked up by name first. If it is missing or not an attachment,
				// header fields are scanned by index from 1 until one starts with "attachment;
				// filename=" or none is left.
				if (contentDispositionHeader == null || !contentDispositionHeader.trim().startsWith("attachment; filename=")) {
					int i = 1;

					do {
						contentDispositionHeader = conn.getHeaderField(i);
						i++;
					} while (contentDispositionHeader != null
							&& !(contentDispositionHeader.trim().length() > 0
							&& contentDispositionHeader.trim().startsWith(
									"attachment; filename=")));

				}

				if (contentDispositionHeader != null && contentDispositionHeader.trim().length() > 0) {
					// The file name is the text after the last '=': "attachment; filename=g1.png"
					// gives "g1.png". Quotes around the name are kept.
					tempContentDispositionHeader = contentDispositionHeader.substring(contentDispositionHeader.lastIndexOf("=") + 1);
				} else {
					tempContentDispositionHeader = null;
				}

				if (tempContentDispositionHeader != null && tempContentDispositionHeader.trim().length() > 0) {
					imagefileName = tempContentDispositionHeader;

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return imagefileName;
	}

	/**
	 * Same header handling as getImageFile_old. The URL here gets the tabSetPage and donwloadImage
	 * flags, and height and width parameters without the "gr_" prefix.
	 */
	public String getImageFile(String graph_image_url,
			boolean showLastMeasureValue) {
		String ui_height_width = "";
		String appendingContent = "&tabSetPage=true&donwloadImage=true";
		if (!showLastMeasureValue) {
			ui_height_width = "&height=215&width=700";
		} else {
			ui_height_width = "&height=215&width=350";
		}

		graph_image_url = graph_image_url + appendingContent
				+ ui_height_width;
		HttpURLConnection conn = null;
		String imagefileName = null;
		try {
			conn = (HttpURLConnection) new URL(graph_image_url).openConnection();
			conn.setRequestMethod("GET");
			conn.setDoOutput(true);
			ConnectionThread thread = new ConnectionThread(conn, true, null);
			boolean statusIndicator = checkForTimeout(thread);
			int responseCode = 0;
			if (statusIndicator) {
				responseCode = thread.code;

			}
			if (statusIndicator && responseCode == HttpURLConnection.HTTP_OK) {
				String contentDispositionHeader = null, tempContentDispositionHeader;
				contentDispositionHeader = conn.getHeaderField("Content-Disposition");
				if (contentDispositionHeader == null || !contentDispositionHeader.trim().startsWith("attachment; filename=")) {
					int i = 1;

					do {
						contentDispositionHeader = conn.getHeaderField(i);
						i++;
					} while (contentDispositionHeader != null
							&& !(contentDispositionHeader.trim().length() > 0
							&& contentDispositionHeader.trim().startsWith(
									"attachment; filename=")));

				}

				if (contentDispositionHeader != null && contentDispositionHeader.trim().length() > 0) {
					tempContentDispositionHeader = contentDispositionHeader.substring(contentDispositionHeader.lastIndexOf("=") + 1);
				} else {
					tempContentDispositionHeader = null;
				}

				if (tempContentDispositionHeader != null && tempContentDispositionHeader.trim().length() > 0) {
					imagefileName = tempContentDispositionHeader;

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return imagefileName;
	}

	/**
	 * Returns whatever list the connection thread collected when it finished in time. The response
	 * code is read but not compared with 200, unlike in getGraphData. Returns null on timeout or
	 * exception.
	 */
	public ArrayList readURLContent(String url) {

		HttpURLConnection conn = null;

		ArrayList arl = null;

		try {

			conn = (HttpURLConnection) new URL(url).openConnection();

			conn.setRequestMethod("POST");

			conn.setDoInput(true); //default is true

			conn.setDoOutput(true); //default is false

			conn.setUseCaches(false); //default is true

			conn.setDefaultUseCaches(false); //default is true

			conn.setRequestProperty("Content-Type", "application/octet-stream");

			ConnectionThread thread = new ConnectionThread(conn, false, null);

			boolean statusIndicator = checkForTimeout(thread);

			int responseCode = 0;

			if (statusIndicator) {

				responseCode = thread.code;

				arl = (ArrayList) thread.data;

			}
		}

		catch (final Exception exc) {

			exc.printStackTrace();

		}

		return arl;

	}

	/**
	 * Copies rows into maps keyed by upper-cased column name with string values, consuming rs. A
	 * null rs or a failing read returns the rows copied so far, possibly none.
	 */
	public ArrayList resultSetToArrayList(ResultSet rs) {

		ArrayList resultList = new ArrayList();

		try {

			ResultSetMetaData rsmd = rs.getMetaData();

			int columnCount = rsmd.getColumnCount();

			while (rs.next()) {
				HashMap rsMap = new java.util.HashMap(columnCount);
				for (int i = 1; i <= columnCount; i++) {
					rsMap.put(rsmd.getColumnName(i).toUpperCase(), rs
							.getString(i));
				}
				resultList.add(rsMap);
			}

		}catch(Exception e){}

		return resultList;

	}

	/**
	 * Map-based counterpart of the ResultSet version. After every "*~*" the time and "~!~" are
	 * inserted, and with isShowMsmtTimeInDD the first record gets them too. For time T, "a*~*b"
	 * becomes "a*~*T~!~b", or "T~!~a*~*T~!~b" with the flag. The time used is that of the last
	 * row.
	 */
	private ArrayList getProcessedUDMeasureData(ArrayList result_set) {

		ArrayList reqdData = new ArrayList();

		String msmtTime = "";
		try {

			if (result_set != null) {
				StringBuffer buffer12 = new StringBuffer();

				int len = result_set.size();
				for (int i = 0; i < len; i++) {
					HashMap hashMap = (HashMap) result_set.get(i);
					buffer12.append((String) hashMap.get("DETL_MEAS"));
					msmtTime = (String) hashMap.get("MSMT_TIME");
				}

				String buffer12_data = buffer12.toString();
				if (EgMailManager.isShowMsmtTimeInDD) {
					buffer12_data = msmtTime + "~!~" + buffer12_data;
				}

				if ((buffer12_data != null)
						&& (buffer12_data.indexOf("*~*") != -1)) {
					buffer12_data = replace(buffer12_data, "*~*", "*~*"
							+ msmtTime + "~!~");
				}
				reqdData.add(buffer12_data);
				reqdData.add(msmtTime);

			}

		} catch (Throwable th1) {
			th1.printStackTrace();
		}

		return reqdData;
	}

	/**
	 * Literal, non-regex replacement of every occurrence, left to right and without overlap:
	 * "x*~*y" with "*~*" replaced by "*~*T~!~" gives "x*~*T~!~y". A null text, search or
	 * replacement, or an empty search, returns text unchanged.
	 */
	public String replace(String text, String searchString,
			String replacementString) {

		if (text == null || searchString == null || searchString.length() == 0
				|| replacementString == null) {
			return text;
		}

		String searchText = text;
		int start = 0;

		int end = searchText.indexOf(searchString, start);
		if (end < 0) {
			return text;
		}
		int replLength = searchString.length();
		int increase = replacementString.length() - replLength;
		increase = (increase < 0 ? 0 : increase);
		// The initial capacity allows for 16 replacements that lengthen the text; the builder
		// grows beyond that as needed.
		int buf = text.length() + increase * 16;
		StringBuilder buf1 = new StringBuilder(buf);
		while (end >= 0) {
			buf1.append(text, start, end).append(replacementString);
			start = end + replLength;
			end = searchText.indexOf(searchString, start);
		}
		buf1.append(text, start, text.length());
		return buf1.toString();
	}

	//Processes cached DDD rows (maps from resultSetToArrayList)
	private ArrayList getProcessedDDDData(ArrayList result_set, String str,
			User egUser, String test, String meas, String comp_dyn_value) {

		// Groups by MSMT_TIME and merges "~#~" continuations like the ResultSet version, over maps
		// from resultSetToArrayList.
		if (ddBean == null) {
			ddBean = new EgDiagnosisBean();
		}

		String current_tz = "yyyy-MM-dd";
		if (egUser != null)
			current_tz = egUser.getUserDateFormat();

		String ddd_tests = formatIniFile.getValue("DDD_TESTS", test);
		boolean ddd = false;
		if ((ddd_tests != null) && (ddd_tests.trim().length() > 0)) {
			ddd = true;
		}

		if (comp_dyn_value == null) {
			comp_dyn_value = "";
		}

		if (meas == null) {
			meas = "";
		}
		String str1 = formatIniFile.getValue("DD_DISPLAY",
				"NoDateTimeConversion");
		if ((str1 != null) && (str1.trim().length() > 0)) {

			ArrayList list = StringUtils.egTokenizer(str1.trim(), ",", true, false, true);

			if (list.contains(test)) {
				current_tz = null;
			}

		}

		ArrayList dddData_arl = new ArrayList();

		try {

			if (result_set != null) {
				// rows of the latest measurement time
				ArrayList outerList = new ArrayList();

				// values of the current row
				ArrayList innerList = new ArrayList();

				String localMsmtTime = "";

				StringTokenizer st = new StringTokenizer(str, ",");

				ArrayList result_list = new ArrayList();

				while (st.hasMoreTokens()) {
					String nodeText = st.nextToken();
					result_list.add(nodeText.trim());

				}

				Hashtable dbvalue_store = new Hashtable();

				ArrayList col_al = new ArrayList();

				String key = "";
				String entry = "";
				String temp12 = "";
				String str2 = "";

				for (int i2 = 0; i2 < result_list.size(); i2++) {

					key = test + ":" + comp_dyn_value + ":"
							+ (String) result_list.get(i2);
					entry = formatIniFile.getValue("CHANGE_DB_VALUE", key);

					if (entry.trim().length() > 0) {
						dbvalue_store.put(i2, entry);
					}

				}

				boolean addFlag = true;

				int len = result_set.size();
				for (int r = 0; r < len; r++) {
					HashMap rowMap = (HashMap) result_set.get(r);
					if (addFlag) {
						innerList = new ArrayList();
					}
					boolean newQuery = false;

					if (localMsmtTime.equals((String) rowMap.get("MSMT_TIME"))) {
						newQuery = true;
					} else {
						newQuery = false;
						localMsmtTime = (String) rowMap.get("MSMT_TIME");
						outerList = new ArrayList();
					}

					if (!newQuery) {
						boolean tilde = false;
						for (int i = 0; i < result_list.size(); i++) {

							String column_name = (String) result_list.get(i);

							// Map keys are upper case, so a column listed in another case yields
							// null here.
							String value = (String) rowMap.get(column_name);

							try {
								if ((column_name.equalsIgnoreCase("INFO"))
										&& (value.startsWith("+"))) {
									value = value.substring(1);
								}
							} catch (Exception e) {

							}
							if (dbvalue_store != null) {
								if (dbvalue_store.containsKey(i)) {
									col_al = StringUtils
											.egTokenizer(
													((String) dbvalue_store
															.get(Integer.valueOf(i)))
															.trim(),
													",", true, false, true);
									for (int j = 0; j < col_al.size(); j++) {
										temp12 = (String) col_al.get(j);
										int index2 = temp12.indexOf("||");
										if (index2 > -1 && 
												value.indexOf(temp12.substring(0, index2)) > -1) {
											value = temp12
													.substring(index2 + 2);
											break;
										}
									}
								}
							}
							if ((comp_dyn_value != null)
									&& (comp_dyn_value
											.equalsIgnoreCase("Real_user_monitor"))
									&& column_name.equalsIgnoreCase("GUID")) {
								String exp = null;
								String exp_type = null;
								String overallExp = null;
								 str2 = "Select RUM_USER_EXP,PAGETYPE from RUM_DETAILS where GUID = '"
										+ escapeSqlLiteral(value.trim()) + "'";
								overallExp = ddBean
										.getOverallExperienceForRum(str2);
								if (overallExp.indexOf(":") > -1) {
									exp_type = overallExp.substring(0,
											overallExp.indexOf(":"));
								}

								if (exp_type != null) {

									if (exp_type.equalsIgnoreCase("healthy")) {
										exp = "Healthy";
									} else if (exp_type
											.equalsIgnoreCase("slow")) {
										exp = "Slow";
									} else if (exp_type
											.equalsIgnoreCase("error")) {
										exp = "Error";
									}

								}
								value = exp;
							}

							if (column_name.equalsIgnoreCase("EG_GUID")) {
								String exp = null;
								String overallExp = null;
								str2 = "Select BTM_Experience from BTM_USER_EXPERIENCE where EG_GUID = '"
										+ escapeSqlLiteral(value.trim()) + "'";
								overallExp = ddBean.getOverallExperience(str2);
								if (overallExp != null) {
									if (overallExp.equals("healthy")) {
										exp = "Healthy";
									} else if (overallExp.equals("slow")) {
										exp = "Slow";
									} else if (overallExp.equals("error")) {
										exp = "Error";
									} else if (overallExp.equals("stalled")) {
										exp = "Stalled";
									}
									value = exp;
								}
							}

							if (value.endsWith("~#~")) {
								tilde = true;
							}

							if (innerList.size() < (i + 1)) {
								innerList.add(value);
							} else {
								String strr1 = (String) innerList.get(i);
								if (strr1.endsWith("~#~")) {
									strr1 = strr1.substring(0, strr1
											.lastIndexOf("~#~"));
									innerList.set(i, strr1 + value);
								}
							}

						} // end for inner loop
						if (tilde) {
							addFlag = false;
						} else {
							addFlag = true;
						}
						if (addFlag) {
							outerList.add(innerList);
						}
					} else {

						boolean tilde = false;
						for (int i = 0; i < result_list.size(); i++) {

							String column_name = (String) result_list.get(i);

							String value = (String) rowMap.get(column_name);

							try {
								if ((column_name.equalsIgnoreCase("INFO"))
										&& (value.startsWith("+"))) {
									value = value.substring(1);
								}
							} catch (Exception e) {

							}

							if (dbvalue_store.containsKey(i)) {
								col_al = StringUtils
										.egTokenizer(
												((String) dbvalue_store
														.get(Integer.valueOf(i)))
														.trim(), ",", true,false, true);
								for (int j = 0; j < col_al.size(); j++) {
									temp12 = (String) col_al.get(j);
									int index2 = temp12.indexOf("||");
									if (index2 > -1
											&& value.indexOf(temp12.substring(
													0, index2)) > -1) {
										value = temp12
												.substring(index2 + 2);
										break;
									}
								}
							}

							if ((comp_dyn_value != null)
									&& (comp_dyn_value
											.equalsIgnoreCase("Real_user_monitor"))
									&& column_name.equalsIgnoreCase("GUID")) {
								String exp = null;
								String exp_type = null;
								String overallExp = null;
								str2 = "Select RUM_USER_EXP,PAGETYPE from RUM_DETAILS where GUID = '"
										+ escapeSqlLiteral(value.trim()) + "'";
								overallExp = ddBean
										.getOverallExperienceForRum(str2);
								if (overallExp.indexOf(":") > -1) {
									exp_type = overallExp.substring(0,
											overallExp.indexOf(":"));
								}
								if (exp_type != null) {
									if (exp_type.equalsIgnoreCase("healthy")) {
										exp = "Healthy";
									} else if (exp_type
											.equalsIgnoreCase("slow")) {
										exp = "Slow";
									} else if (exp_type
											.equalsIgnoreCase("error")) {
										exp = "Error";
									}
								}
								value = exp;
							}
							if (column_name.equalsIgnoreCase("EG_GUID")) {
								String exp = null;
								String overallExp = null;
								str2 = "Select BTM_Experience from BTM_USER_EXPERIENCE where EG_GUID = '"
										+ escapeSqlLiteral(value.trim()) + "'";
								overallExp = ddBean.getOverallExperience(str2);
								if (overallExp != null) {
									if (overallExp.equals("healthy")) {
										exp = "Healthy";
									} else if (overallExp.equals("slow")) {
										exp = "Slow";
									} else if (overallExp.equals("error")) {
										exp = "Error";
									} else if (overallExp.equals("stalled")) {
										exp = "Stalled";
									}
									value = exp;
								}
							}

							//Date and Time Conversion for new TimeZone

							try {

								if ((current_tz != null)
										&& (value != null)
										&& (!value.equals("null"))
										&& (value.indexOf(":") > -1)
										&& (value.indexOf("-") > -1)
										&& (value.indexOf(" ") > -1)) {

									String dateString = value
											.substring(
													0,
													value
															.indexOf(" "));

									if (dateString != null && dateString.indexOf("-") > -1) {

										String measureName = null;
										if (ddd) {
											measureName = dbInfo.getMeasureForColumn(
													test + "_DDD",
													column_name, false);
										} else {
											measureName = dbInfo
													.getMeasureForColumn(
															test,
															column_name, false);
										}

										String key1 = test + ":"
												+ measureName;

										String date_format = formatIniFile
												.getValue("DDD_DATE", key1);

										if ((date_format != null)

										&& (date_format.trim().length() > 0)) {

											current_tz = date_format;

										}

										// For getting Time

										String timeString = value
												.substring(value
														.indexOf(" ") + 1);

										if ((timeString != null)

										&& (timeString.endsWith(".0"))) {

											timeString = timeString.substring(0, timeString.lastIndexOf("."));

										}

										String untamperedOutput = DateUtil.changeDateFormat(
												dateString, "yyyy-MM-dd", current_tz);

										value = untamperedOutput + " " + timeString;

									}

								}

							} catch (Exception e) {

								if ((value != null)
										&& (!value.equals("null"))) {

								}

							}

							if (value.endsWith("~#~")) {
								tilde = true;
							}

							if (innerList.size() < (i + 1)) {
								innerList.add(value);
							} else {
								String strr1 = (String) innerList.get(i);
								if (strr1.endsWith("~#~")) {
									strr1 = strr1.substring(0, strr1
											.lastIndexOf("~#~"));
									innerList.set(i, strr1 + value);
								}
							}

						}// end for inner loop

						if (tilde) {

							addFlag = false;

						} else {
							addFlag = true;
						}
						if (addFlag) {
							outerList.add(innerList);
						}
					}// end else
				}// end for

				dddData_arl.add(outerList);

				dddData_arl.add(localMsmtTime);

			}// endif

		} catch (Throwable th1) {
			th1.printStackTrace();
		}

		return dddData_arl;

	}

	/**
	 * Rebuilds the diagnosis text from cached rows, using the "_Table" and "_cols" entries.
	 * Returns "" when "_Table" is missing. Unlike getDetaileddiagnosis, a trailing "*~*" is kept
	 * after the last DDD row. An exception returns the text built so far.
	 */
	public String getDetaileddiagnosisResults(ArrayList dds_key_data_arl,
			String dds_key, User egUser, String test, String meas,
			String comp_dyn_value) {

		String diagnosisData = "";

		try {
			String tableName = (String) EgMailManager.measure_dd_data_hash
					.get(dds_key + "_Table");

			if (tableName != null) {

				//ddd table
				if (tableName.equalsIgnoreCase("ddd")) {

					ArrayList processed_arl = this.getProcessedDDDData(
							dds_key_data_arl, (String) EgMailManager.measure_dd_data_hash
									.get(dds_key + "_cols"), egUser, test, meas,
							comp_dyn_value);

					if ((processed_arl != null) && (processed_arl.size() == 2)) {

						ArrayList ddData_arl = (ArrayList) processed_arl.get(0);

						String msmtTime = (String) processed_arl.get(1);

						for (int rowsCount = 0; rowsCount < ddData_arl.size(); rowsCount++) {

							StringBuffer buffer2 = new StringBuffer();

							ArrayList innerList = (ArrayList) ddData_arl
									.get(rowsCount);

							for (int colIndex = 0; colIndex < innerList.size(); colIndex++) {

								String value = (String) innerList.get(colIndex);

								if (buffer2.length() == 0) {
									buffer2.append(value);
								} else {
									buffer2.append("~!~");
									buffer2.append(value);
								}

							}

							if (buffer2.length() > 0) {
								diagnosisData += buffer2.toString() + "*~*";
							}

						}

					}

				} else {

					//Ud_measure table

					ArrayList processed_arl = this
							.getProcessedUDMeasureData(dds_key_data_arl);

					if ((processed_arl != null) && (processed_arl.size() == 2)) {
						diagnosisData = (String) processed_arl.get(0);

						String msmtTime = (String) processed_arl.get(1);

					}

				}

			}

		} catch (Exception e) {
		}
		return diagnosisData;
	}

	/**
	 * Converts "date time" text into the user's date format and time zone. The date may be
	 * yyyy-MM-dd or MM/dd/yyyy. The text is split at the first space and the time part is trimmed,
	 * so the two-space Oracle form also parses. Returns "" on any failure, including a null user
	 * or text without a space.
	 */
	public String getUserMsmttimeFormat(String msmtTime, User egUser) {

		String value = "";
		try {
				String dateInput = msmtTime.substring(0, msmtTime.indexOf(" "))
								.trim();
				String timeInput = msmtTime.substring(msmtTime.indexOf(" "))
								.trim();

				String userDate = egUser.getUserDateFormat();
				if (DateUtil.isDate(dateInput, "yyyy-MM-dd")) {
					dateInput = DateUtil
									.changeDateFormat(dateInput, "yyyy-MM-dd",
													userDate);
				}

				if (DateUtil.isDate(dateInput, "MM/dd/yyyy")) {
					dateInput = DateUtil
									.changeDateFormat(dateInput, "MM/dd/yyyy",
													userDate);
				}

				EgTimeZoneConverter tz = new EgTimeZoneConverter(dateInput + " "
								+ timeInput, egUser);

				value = tz.getDate(false) + " " + tz.getHour() + ":"
								+ tz.getMinute() + ":"
								+ tz.getSecond();

		} catch (Exception e) {
		}
		return value;
	}

}//class
