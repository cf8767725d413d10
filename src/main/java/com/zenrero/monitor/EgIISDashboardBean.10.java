package com.zenrero.monitor;

import com.eg.EgAgentInfo;
import com.eg.EgDateInfo;
import com.eg.EgDiscInfo;
import com.eg.EgFormatInfo;
import com.eg.EgMemInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTesterInfo;
import com.eg.EgURLEncoder;
import com.eg.IniFile;
import com.zenrero.HighChartTimeline;
import com.zenrero.User;
import com.zenrero.util.StringUtils;
import zenrero.reporter.ErUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;
import net.sf.json.JSONObject;

public class EgIISDashboardBean {
	private EgServerDashBoardDAO dashboardDAO = null;
	private EgServiceMappingBean esmb = null;
	private EgDateInfo dateInfo = null;
	private EgFormatInfo formatInfo = null;
	String SelectedCombo = "";

	/**
	 * Any failure is printed, and the empty object created first is returned.
	 */
	private JSONObject getHighChartData(HttpServletRequest request,
			HttpServletResponse response, String componentType, String site,
			String layer, String measure, String info, String metric,
			String instance, String state, String filter, User user,
			boolean isInstance, String tstate, HashMap chartUrlStyleMap,
			ArrayList componentList, Vector groups, String[] timeline,
			String timezoneid)
			throws ServletException, IOException {
		JSONObject chartDataObj = new JSONObject();
		try {
			chartDataObj = HighChartTimeline.getHighStockChartData(
					componentList, groups, timeline, componentType, site,
					layer, measure, info, metric, instance, state, filter,
					user, isInstance, tstate, chartUrlStyleMap, false, false,
					0, timezoneid);

		} catch (Throwable t) {
			t.printStackTrace();
			System.out.println("Exception:::" + t);
		}
		return chartDataObj;
	}

	/**
	 * Returns "start|end" in MM/dd/yyyy HH:mm:ss, with end being the current real date. time is
	 * "<n>" or "<n> <units>", and units default to minutes. For example, "2 h" gives 7200 s, so
	 * start is 7,200,000 ms before end.
	 */
	public String getTimelineForChart(String time) {
		String starttime = "";
		String endtime = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			Date endDate = dateInfo.egetRealDate();
			// end is formatted before time is parsed, so a non-numeric value yields "|end".
			endtime = sdf.format(endDate);
			Date startDate = dateInfo.egetRealDate();
			String startTimeStr = "";
			if (time != null && time.trim().length() > 0) {
				int value = 0;
				int duration = 0;
				String units = "min";
				if (time.indexOf(" ") > -1) {
					int sindx = time.indexOf(" ");
					value = Integer.parseInt(time.substring(0, sindx));
					units = time.substring(sindx + 1).toLowerCase();
				} else {
					value = Integer.parseInt(time);
				}

				// "min" is tested before "mo". A bare "m" matches neither and falls through to
				// seconds.
				if (units.startsWith("min")) {
					duration = value * 60;
				} else if (units.startsWith("h")) {
					duration = value * 60 * 60;
				} else if (units.startsWith("d")) {
					duration = value * 60 * 60 * 24;
				} else if (units.startsWith("w")) {
					duration = value * 60 * 60 * 24 * 7;
				} else if (units.startsWith("mo")) {
					duration = value * 60 * 60 * 24
							* ErUtils.getMaxDaysInMonth();
				} else {
					// unknown units are taken as seconds
					duration = value;
				}
				// The 1000L makes the millisecond product a long.
				long lstartTime = endDate.getTime() - (duration * 1000L);
				startDate.setTime(lstartTime);
				startTimeStr = sdf.format(startDate);
			} else {
				// With no time given, the range is the last 30 minutes (1,800,000 ms).
				long lstartTime = endDate.getTime() - (30 * 60 * 1000);
				startDate.setTime(lstartTime);
				startTimeStr = sdf.format(startDate);
			}

			starttime = startTimeStr;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return starttime + "|" + endtime;
	}

	/**
	 * ref holds, in order: host, type, layer, site, test, info, state, msmtHost, from. Returns ""
	 * if anything fails before compURL is first set.
	 */
	public String getLayerModelURL(String[] ref, boolean isListPage) {
		String compURL = "";
		try {
			try {
				String host = StringUtils.encodeSecurityChar(ref[0]);
				String type = StringUtils.encodeSecurityChar(ref[1]);
				String layer = ref[2];
				String site = StringUtils.encodeSecurityChar(ref[3]);
				String test = ref[4];
				String pinfo = ref[5];
				String state = StringUtils.encodeSecurityChar(ref[6]);
				String msmtHost = StringUtils.encodeSecurityChar(ref[7]);
				String from = ref[8];
				EgSpecsInfo specsinfo = new EgSpecsInfo("manager");
				boolean isExternalTest = specsinfo.isTestExternal(test);
				// '#', '%', '&' and inner '+' are swapped for |hash|, |pct|, |amp| and |plus|
				// before info goes into the test parameter.
				String newinfo = StringUtils.replace(pinfo, "#", "|hash|");
				if (newinfo != null && newinfo.indexOf("%") > -1) {
					newinfo = StringUtils.replace(newinfo, "%", "|pct|");
				}
				// Everything after the first character has '+' replaced, then a '+' is put back in
				// front, so info is expected to start with '+'. For example, "+a+b" becomes
				// "+a|plus|b". The test is > 0, so a lone leading '+' is kept as it is.
				if (newinfo != null && newinfo.lastIndexOf("+") > 0) {
					String str = newinfo.substring(1);
					newinfo = StringUtils.replace(str, "+", "|plus|");
					newinfo = "+" + newinfo;
				}
				if (newinfo != null && newinfo.indexOf("&") > -1) {
					newinfo = StringUtils.replace(newinfo, "&", "|amp|");
				}
				String compName = test + "-" + newinfo;
				compName = StringUtils.encodeSecurityChar(compName);
				// List-page links URL-encode every value and add tstate only when a state is
				// present. The other branch appends values as given and always adds tstate.
				if (isListPage) {
					compURL = "/final/servlet/com.eg.EgDashboardController?from=list&selectedComp=";
					compURL += EgURLEncoder
							.encode(SelectedCombo, "UTF-8");
					compURL += "&accessFrom=" + from
							+ "&tab=LayerModel&toDashBoardLayer=true&qctr=2&fromPageView=IISDashboard&fromPage=iisDahsboard&fromalarm=null&host="
							+ EgURLEncoder.encode(host, "UTF-8") + "&comptype="
							+ EgURLEncoder.encode(type, "UTF-8") + "&layer="
							+ EgURLEncoder.encode(layer, "UTF-8") + "&site="
							+ EgURLEncoder.encode(site, "UTF-8") + "&test="
							+ EgURLEncoder.encode(compName, "UTF-8")
							+ "&compName="
							+ EgURLEncoder.encode(host, "UTF-8")
							+ "&backNav=cmpDashboard";
					if (!(StringUtils.isNull(state))) {
						compURL += "&tstate="
								+ EgURLEncoder.encode(state, "UTF-8");
					}
					// msmt_host carries a value only for external tests. Otherwise the parameter
					// is present but empty.
					if (isExternalTest) {
						compURL += "&msmt_host="
								+ EgURLEncoder.encode(msmtHost, "UTF-8");
					} else {
						compURL += "&msmt_host=";
					}

				} else {
					compURL = "/final/servlet/com.eg.EgDashboardController?from=list&selectedComp="
							+ SelectedCombo;
					compURL += "&accessFrom=" + from
							+ "&tab=LayerModel&toDashBoardLayer=true&qctr=2&fromPageView=IISDashboard&fromPage=iisDahsboard&fromalarm=null&host="
							+ host + "&comptype=" + type + "&layer=" + layer
							+ "&site=" + site + "&test=" + compName + "&tstate="
							+ state + "&compName=" + host
							+ "&backNav=cmpDashboard";
					if (isExternalTest) {
						compURL += "&msmt_host="
								+ EgURLEncoder.encode(msmtHost, "UTF-8");
					} else {
						compURL += "&msmt_host=";
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		} catch (Throwable t) {
		}
		return compURL;
	}

	/**
	 * Looks up services by "host:type" and returns the first one, or the literal "NULL" when there
	 * are none.
	 */
	public String getSitesForComponent(String componentType, String compHost){
		String resultSite = "NULL";
		Vector services = esmb.getServiceNamesForComponent(compHost + ":" + componentType);
		if(services != null && !services.isEmpty()){
			resultSite = (String)services.get(0);
		}
		return resultSite;
	}
	//     To find whether String contains only digits and dots
	public boolean containsOnlyNumbers(String str) {
		// Dots may appear anywhere and any number of times, so "." and "1..2" pass.
		// Character.isDigit also accepts non-ASCII digits. null and "" give false.
		if (str == null || (str.length() == 0))
			return false;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == '.') {
				continue;
			} else if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}
	public ArrayList getComponentTabSetURLLinks(String type, String compName,
			String test, String msg, String site, String layer, String info,
			String msmtHost, EgServerDashBoardDAO sdb,
			EgDiagnosisBean diagnosisBean, IniFile iniBean, TreeMap linksMap) {
		// Same as the full form with appendtoinfo set to false.
		return getComponentTabSetURLLinks(type, compName, test, msg, site, layer,
				info, msmtHost, sdb, diagnosisBean, iniBean, linksMap, false);
	}

	public ArrayList getComponentTabSetURLLinks(String type, String compName,
			String test, String msg, String site, String layer, String info,
			String msmtHost, EgServerDashBoardDAO sdb,
			EgDiagnosisBean diagnosisBean, IniFile iniBean, TreeMap linksMap,
			boolean appendtoinfo) {

		// Returns a positional list: drill-down link, then the measure tab link or "-", then
		// linksMap. Exceptions are printed and swallowed, so after a failure the list may hold
		// fewer entries.
		ArrayList urls = new ArrayList();
		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
		try {
			try {
				// A leading '+' is dropped unless info is exactly "+".
				if (info != null && !info.equals("+") && info.startsWith("+")) {
					info = info.substring(1);
				}
				String infoBkp = "";
				String host = "";
				String port = "";
				String instanceName = "";
				if (compName != null && !(compName.equals(""))) {

					StringTokenizer str = new StringTokenizer(compName, ":");
					if (str.hasMoreTokens()) {
						host = str.nextToken();
					}
					if (str.hasMoreTokens()) {
						port = str.nextToken();
					}
					if (str.hasMoreTokens()) {
						instanceName = str.nextToken();
					}
				}

				String newInfo = "";
				// In this mode for Oracle_server, newInfo becomes "instance*info", and info is
				// prefixed with the instance name unless it already contains "instance+".
				// Otherwise newInfo stays "", and the Oracle links below send that as info.
				if (appendtoinfo) {
					if (info != null && info.equals("+")) {
						info = "";
					}
					if (type != null
							&& type.equals("Oracle_server")
							&& specsInfo.isInfoRelevantForTest(test, type)) {
						if (info != null && info.indexOf(instanceName + "+") == -1) {
							infoBkp = info;
							info = instanceName + info;

							newInfo = instanceName + "*" + infoBkp;
						}
					}

				}

				String compNameAsHost = EgURLEncoder.encode(host, "UTF-8");
				String diagnosisLink = "";
				String viewLogLink = "";
				StringBuffer sb = new StringBuffer();
				if (type != null && type.equals("Oracle_server")) {
					sb.append("/final/monitor/EgDiagnosis.jsp?site=");
					sb.append("NULL");
					sb.append("&host=");
					sb.append(compNameAsHost);
					sb.append("&port=");
					sb.append(port);
					sb.append("&test=");
					sb.append(test);
					sb.append("&isPopUp=true");

					viewLogLink = sb.toString();

				} else {
					sb.append("/final/monitor/EgDiagnosis.jsp?site=");
					sb.append("NULL");
					sb.append("&host=");
					sb.append(compNameAsHost);
					sb.append("&port=");
					sb.append(port);
					sb.append("&test=");
					sb.append(test);
					sb.append("&isPopUp=true");

					viewLogLink = sb.toString();
				}

				if (type != null && type.equals("Oracle_server")) {
					diagnosisLink = viewLogLink + "&info="
							+ EgURLEncoder.encode(newInfo, "UTF-8")
							+ "&msmt_host="
							+ EgURLEncoder.encode(msmtHost, "UTF-8")
							+ "&from=0&measure=" + msg
							+ "&flag=1&firsttime=true&comptype="
							+ EgURLEncoder.encode(type, "UTF-8");
				} else {
					// Non-Oracle links mark info with a leading '*'.
					diagnosisLink = viewLogLink + "&info=*"
							+ EgURLEncoder.encode(info, "UTF-8")
							+ "&msmt_host="
							+ EgURLEncoder.encode(msmtHost, "UTF-8")
							+ "&from=0&measure=" + msg
							+ "&flag=1&firsttime=true&comptype="
							+ EgURLEncoder.encode(type, "UTF-8");
				}
				sb = new StringBuffer();
				sb.append("/final/monitor/dispComponentHistory.jsp?site=");
				sb.append("NULL");
				sb.append("&info=");
				sb.append(EgURLEncoder.encode(info, "UTF-8"));
				sb.append("&test=");
				sb.append(test);
				sb.append("&component=");
				sb
						.append(EgURLEncoder.encode(compName + ":" + type,
								"UTF-8"));
				String historyLink = sb.toString();
				sb = new StringBuffer();
				sb.append("/final/monitor/componentMeasureTabSet.jsp?type=");
				sb.append(EgURLEncoder.encode(type, "UTF-8"));
				sb.append("&site=");
				sb.append("NULL");
				sb.append("&host=");
				sb.append(compNameAsHost);
				sb.append("&port=");
				sb.append(port);
				sb.append("&info=");
				sb.append(EgURLEncoder.encode(info, "UTF-8"));
				sb.append("&state=any&messy=");
				sb.append(msg);
				sb.append("&test=");
				sb.append(test);
				sb.append("&msmt_host=");
				sb.append(EgURLEncoder.encode(msmtHost, "UTF-8"));
				sb.append("&clicked=dd&newWindow=true&from=measurespage");
				String measureTabLink = sb.toString();
				sb = new StringBuffer();
				sb.append("/final/monitor/dispComponentGraphs.jsp?site=");
				sb.append("NULL");
				sb.append("&host=");
				sb.append(EgURLEncoder.encode(compNameAsHost, "UTF-8"));
				sb.append("&port=");
				sb.append(port);
				sb.append("&layer=");
				sb.append(EgURLEncoder.encode(layer, "UTF-8"));
				sb.append("&test=");
				sb.append(test);
				sb.append("&comptype=");
				sb.append(EgURLEncoder.encode(type, "UTF-8"));

				String graphsLink = sb.toString();

				if (type != null && type.equals("Oracle_server")) {
					graphsLink += "&info="
							+ EgURLEncoder.encode(newInfo, "UTF-8")
							+ "&gtype=1&measure=" + msg + "&msmt_host="
							+ EgURLEncoder.encode(msmtHost, "UTF-8")
							+ "&state=any";
				} else {
					graphsLink += "&info=*"
							+ EgURLEncoder.encode(info, "UTF-8")
							+ "&gtype=1&measure=" + msg + "&msmt_host="
							+ EgURLEncoder.encode(msmtHost, "UTF-8")
							+ "&state=any";
				}

				sb = new StringBuffer();
				sb
						.append("/final/monitor/dispComponentSummaryGraphs.jsp?site=");
				sb.append("NULL");
				sb.append("&host=");
				sb.append(EgURLEncoder.encode(compNameAsHost, "UTF-8"));
				sb.append("&port=");
				sb.append(port);
				sb.append("&layer=");
				sb.append(EgURLEncoder.encode(layer, "UTF-8"));
				sb.append("&test=");
				sb.append(test);
				sb.append("&comptype=");
				sb.append(EgURLEncoder.encode(type, "UTF-8"));

				String summaryGraphsLink = sb.toString();

				if (type != null && type.equals("Oracle_server")) {
					summaryGraphsLink += "&info="
							+ EgURLEncoder.encode(newInfo, "UTF-8")
							+ "&gtype=1&measure=" + msg + "&msmt_host="
							+ EgURLEncoder.encode(msmtHost, "UTF-8")
							+ "&state=any";
				} else {
					summaryGraphsLink += "&info=*"
							+ EgURLEncoder.encode(info, "UTF-8")
							+ "&gtype=1&measure=" + msg + "&msmt_host="
							+ EgURLEncoder.encode(msmtHost, "UTF-8")
							+ "&state=any";
				}

				sb = new StringBuffer();
				sb.append("/final/monitor/dispComponentTrendGraphs.jsp?site=");
				sb.append("NULL");
				sb.append("&host=");
				sb.append(EgURLEncoder.encode(compNameAsHost, "UTF-8"));
				sb.append("&port=");
				sb.append(port);
				sb.append("&layer=");
				sb.append(EgURLEncoder.encode(layer, "UTF-8"));
				sb.append("&test=");
				sb.append(test);
				sb.append("&comptype=");
				sb.append(EgURLEncoder.encode(type, "UTF-8"));

				String trendGraphsLink = sb.toString();

				if (type != null && type.equals("Oracle_server")) {
					trendGraphsLink += "&info="
							+ EgURLEncoder.encode(newInfo, "UTF-8")
							+ "&gtype=1&measure=" + msg + "&msmt_host="
							+ EgURLEncoder.encode(msmtHost, "UTF-8")
							+ "&state=any";
				} else {
					trendGraphsLink += "&info=*"
							+ EgURLEncoder.encode(info, "UTF-8")
							+ "&gtype=1&measure=" + msg + "&msmt_host="
							+ EgURLEncoder.encode(msmtHost, "UTF-8")
							+ "&state=any";
				}
				sb = new StringBuffer();
				sb.append("/final/monitor/dispAggComponentGraphs.jsp?site=");
				sb.append("NULL");
				sb.append("&host=");
				sb.append(EgURLEncoder.encode(compNameAsHost, "UTF-8"));
				sb.append("&port=");
				sb.append(port);
				sb.append("&layer=");
				sb.append(EgURLEncoder.encode(layer, "UTF-8"));
				sb.append("&test=");
				sb.append(test);
				sb.append("&comptype=");
				sb.append(EgURLEncoder.encode(type, "UTF-8"));

				String aggGraphsLink = sb.toString();

				historyLink = historyLink + "&measure=" + msg;
				sb = new StringBuffer();
				sb.append("/final/monitor/dispComponentFeedback.jsp?site=");
				sb.append("NULL");
				sb.append("&trgthost=");
				sb.append(EgURLEncoder.encode(compNameAsHost, "UTF-8"));
				sb.append("&port=");
				sb.append(port);
				sb.append("&test=");
				sb.append(test);

				sb.append("&comptype=");
				sb.append(EgURLEncoder.encode(type, "UTF-8"));

				String feedbackLink = sb.toString();

				String hashKey = compName + ":" + "NULL" + ":" + test + ":"
						+ msmtHost;
				// Oracle names of the form host:port:instance drop the instance for the lookup
				// key, so "db1:1521:orcl" gives "db1:1521:<test>:<msmtHost>". A name without ':'
				// keeps the "NULL" site segment from the key built above.
				if (compName != null && compName.indexOf(":") > 0) {
					if (type != null && type.equals("Oracle_server")
							&& compName != null
							&& compName.lastIndexOf(":") > compName
									.indexOf(":")) {
						compName = compName.substring(0, compName
								.lastIndexOf(":"));
					}
					hashKey = compName + ":" + test + ":" + msmtHost;
				}

				String msmtTstamp = sdb.getMeasureLastMsmtTime(hashKey, info);
				String msmtTimestamp = "";
				// The stored "yyyy-MM-dd HH:mm:ss" time is rewritten as "MM/dd/yyyy*HH:mm:ss". A
				// missing or unparsable value leaves msmttime empty, but the link is still built.
				try {
					SimpleDateFormat sdfe = new SimpleDateFormat(
							"MM/dd/yyyy*HH:mm:ss");
					SimpleDateFormat sdfn = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					if (msmtTstamp != null && !msmtTstamp.equals("")) {
						Date d = sdfn.parse(msmtTstamp);
						String last_msmt_time = sdfe.format(d);
						msmtTimestamp = last_msmt_time;
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
				if (type != null && type.equals("Oracle_server")) {
					feedbackLink += "&info=" + EgURLEncoder.encode(newInfo, "UTF-8")
							+ "&measure=" + msg + "&msmttime=" + msmtTimestamp
							+ "&msmt_host=" + EgURLEncoder.encode(msmtHost, "UTF-8");
				} else {
					feedbackLink += "&info=*" + EgURLEncoder.encode(info, "UTF-8")
							+ "&measure=" + msg + "&msmttime=" + msmtTimestamp
							+ "&msmt_host=" + EgURLEncoder.encode(msmtHost, "UTF-8");
				}
				if (type != null && type.equals("Oracle_server")) {
					aggGraphsLink += "&info=" + EgURLEncoder.encode(newInfo, "UTF-8")
							+ "&gtype=1&measure=" + msg + "&msmt_host="
							+ EgURLEncoder.encode(msmtHost, "UTF-8") + "&state=any";

				} else {
					aggGraphsLink += "&info=*" + EgURLEncoder.encode(info, "UTF-8")
							+ "&gtype=1&measure=" + msg + "&msmt_host="
							+ EgURLEncoder.encode(msmtHost, "UTF-8") + "&state=any";

				}
				String ddLink = "/final/monitor/componentMeasureTabSet.jsp?type="
						+ EgURLEncoder.encode(type, "UTF-8") + "&site="
						+ "NULL" + "&host="
						+ compNameAsHost + "&port="
						+ port + "&info=" + EgURLEncoder.encode(info, "UTF-8")
						+ "&state=any&messy=" + msg + "&dd_disp=yes" + "&test="
						+ test + "&msmt_host=" + EgURLEncoder.encode(msmtHost, "UTF-8")
						+ "&from=measurespage";
				urls.add(ddLink);
				String strDdConfigData = iniBean.getValue("Tests_For_DDWithoutInfos", test + ":" + msg);
				boolean isDdQualifies = false;
				boolean isMeasureAdded = false;
				String baseInfo;
				if (strDdConfigData != null && strDdConfigData.equalsIgnoreCase("yes")) {
					baseInfo = "+";
				} else {
					baseInfo = "+" + info;
				}

				// formatInfo is reassigned on every call.
				formatInfo = new EgFormatInfo("manager");
				EgTesterInfo testerInfo = new EgTesterInfo("manager");
				EgDiscInfo discInfo = new EgDiscInfo("manager");

				boolean DDENABLED = false;
				boolean isDefaultDDEnabledForType = false;
				boolean isExternalTest = specsInfo.isTestExternal(test);
				String compmsmtHost = "me";
				synchronized (compmsmtHost) {
					DDENABLED = EgMemInfo.ddEnabled;
				}
				EgAgentInfo agentinfo = new EgAgentInfo("manager");
				boolean isAgentlessServer = agentinfo.isAgentlessServer(
						compNameAsHost, type, true);
				boolean isDdEnabledForTestAndMeasure = formatInfo.isDdEnabled(test
						.trim(), msg.trim());
				ArrayList defaultDDEnabledTypesList = testerInfo
						.DefaultDDEnabledTypes();
				String host_type = type;
				// For Host_system components, the type checked against the default list comes from
				// the test, not from the component.
				if (type != null && type.equals("Host_system")) {
					host_type = discInfo.getTypeForHostTest(compNameAsHost, test);
				}
				if (defaultDDEnabledTypesList != null
						&& defaultDDEnabledTypesList.contains(host_type)) {
					isDefaultDDEnabledForType = true;
				}
				// Drill-down needs the global flag and the test/measure setting. It also needs an
				// agent-based server, an external test, or a type that is DD-enabled by default.
				if ((DDENABLED && isDdEnabledForTestAndMeasure && (!isAgentlessServer || isExternalTest))
						|| (DDENABLED && isDefaultDDEnabledForType && isDdEnabledForTestAndMeasure)) {
					isDdQualifies = true;
				}
				if (isDdQualifies) {
					linksMap.put(test + "#" + msg + "#" + info + "#" + msmtHost
							+ "compddlink", diagnosisLink);
					isMeasureAdded = true;
					urls.add(measureTabLink);
				}
				if (!isMeasureAdded) {
					urls.add("-");
				}
				// Each link is keyed "test#msg#info#msmtHost" plus a suffix. Lookups must use info
				// as changed above, after the '+' strip and the Oracle prefix.
				linksMap.put(test + "#" + msg + "#" + info + "#" + msmtHost
						+ "compfeedbacklink", aggGraphsLink);
				linksMap.put(test + "#" + msg + "#" + info + "#" + msmtHost
						+ "compgraphlink", graphsLink);
				linksMap.put(test + "#" + msg + "#" + info + "#" + msmtHost
						+ "compsummarygraphlink", summaryGraphsLink);
				linksMap.put(test + "#" + msg + "#" + info + "#" + msmtHost
						+ "comptrendgraphlink", trendGraphsLink);
				linksMap.put(test + "#" + msg + "#" + info + "#" + msmtHost
						+ "comphistorylink", historyLink);

				// This put uses the same key as the aggGraphsLink put above, so compfeedbacklink
				// always ends up holding feedbackLink.
				linksMap.put(test + "#" + msg + "#" + info + "#" + msmtHost
						+ "compfeedbacklink", feedbackLink);
				urls.add(linksMap);

			} catch (Throwable t) {
				t.printStackTrace();
			}
		} catch (Throwable t) {

		}
		return urls;
	}

	public String prepareLayerModelURL(String type, String compName,
			String site, String layer, String test, String instance,
			String info, String state, String from) {
		// "-" is returned when an error occurs before getLayerModelURL is called.
		String layerModel = "-";
		try {
			String linfo = info;

			// A site is looked up only when none was given. A missing service mapping falls back
			// to "NULL".
			if (StringUtils.isNull(site)) {
				if (!site.equalsIgnoreCase("NULL")) {
					site = getSitesForComponent(type, compName);
					if (StringUtils.isNull(site)) {
						site = "NULL";
					}
				}
			}
			if (StringUtils.isNull(layer)) {
				layer = dashboardDAO
						.getLayerForTest(compName, test, instance);
				// This reads as layer == null, or none of the three layers. For any other layer
				// the site is reset to "NULL". It runs only when no layer was passed in.
				if (layer == null
						|| !layer.equals("WEB_TRANSACTIONS")
						&& !(layer
								.equals("CLIENT_SERVICE"))
						&& !(layer.equals("WEB_SITE"))) {
					site = "NULL";
				}
			}
			layerModel = getLayerModelURL(new String[] { type, compName,
					layer, site, test, linfo, "", state, from }, true);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return layerModel;
	}

}
