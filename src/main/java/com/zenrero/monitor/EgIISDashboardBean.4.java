package com.zenrero.monitor;

import com.eg.EgTesterInfo;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;
import zenrero.reporter.ErUtils;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Description: To represent eG Dashboard data and logic
 *
 */
public class EgIISDashboardBean {



    EgServerDashboardModel egDashboard = new EgServerDashboardModel();
    
    private EgServerDashBoardDAO dashboardDAO = null;
    String UseCutOffFactor = iniObj.getValue("Dashboard_Settings", "UseCutOffFactor");
    ErUtils erutils = new ErUtils();

    private EgTesterInfo testerInfo = null;

    EgCustomModel egcustom = null;

	private IniUI iniui;

	{
		iniui= IniUI.getInstance();
	}

	/**
     * Description: To get the Application pool table data
     */
    public String getApplicationPoolTableData(String server, String instance, String profile, String data) {

        String tableData = "";


        try {
            JSONObject json = new JSONObject();

            new EgDiagnosisBean();
            // Each entry is test:measure, or test:measure#descriptor for the diagnosis test. For
            // example, "T:Cpu_util,T:Memory_util,D:Errors#Site" gives test "T", measuresToFetch
            // "Cpu_util,Memory_util", and diagnosis D/Errors/Site. An entry without ':' makes
            // substring throw, and the method then returns "".
            ArrayList<String> tests = StringUtils.egTokenizer(data.trim(), ",", false, true, true);

            String test = "";
            String testType = "";
            String diagnosisTest = "";
            String diagnosisMeasure = "";
            String diagnosisDescriptor = "";

	        StringBuffer sb = new StringBuffer();

	        if (tests != null) {
                for (int i = 0; i < tests.size(); i++) {
                    String testData = tests.get(i);
	                // Entries containing '#' describe the diagnosis test as test:measure#descriptor
	                if (testData.indexOf("#") > 0) {
		                diagnosisTest = testData.substring(0, testData.indexOf(":"));
		                testData = testData.substring(testData.indexOf(":") + 1);
		                diagnosisMeasure = testData.substring(0, testData.indexOf("#"));
		                diagnosisDescriptor = testData.substring(testData.indexOf("#") + 1);
	                } else {
		                test = testData.substring(0, testData.indexOf(":"));
		                testData = testData.substring(testData.indexOf(":") + 1);
		                sb.append(testData + ",");
	                }
                }

	            String measuresToFetch = sb.toString();
                // Drops the trailing comma, so "Cpu_util,Memory_util," becomes
                // "Cpu_util,Memory_util".
                if (measuresToFetch != null && measuresToFetch.lastIndexOf(",") > 0) {
                    measuresToFetch = measuresToFetch.substring(0, measuresToFetch.lastIndexOf(","));
                }


                // One host, resolved for the last plain test, is used for every row and every URL
                // below.
                String hostName = egDashboard.getMsmtHostForTest(profile, server, test, instance);
	            Vector descriptors = dashboardDAO.getDescriptorsForTest(server + ":" + instance, profile, test, "custom");


                JSONArray appPoolArray = new JSONArray();

                if (descriptors != null && descriptors.size() > 0) {

                    for (int i = 0; i < descriptors.size(); i++) {
                        boolean cutofffactor = false;
                        String descriptor = (String) descriptors.get(i);



                        // A descriptor is left out of the table only when the setting is "Yes"
                        // (any case), the test has a cut-off factor, and this descriptor exceeded
                        // it.
                        if (UseCutOffFactor != null && !UseCutOffFactor.equals(""))
                            if (UseCutOffFactor.equalsIgnoreCase("Yes")) {
                                if (egDashboard.isTestHasCutOffFactor(test)) {
                                    if (dashboardDAO.isTestExceededCutOffFactor(profile, server, instance, "", test, hostName, descriptor)) {
                                        cutofffactor = true;
                                    }
                                }
                            }

                        if (!cutofffactor) {
	                        // State, diagnosis and measure lookups use the descriptor as returned
	                        // by the DAO, before its first character is removed below.
	                        String state = getDescriptorState(profile, server + ":" + instance, test, descriptor);

                            JSONObject appPoolObj = new JSONObject();




	                        //To add analytics link for error diagnosis
	                        if (!StringUtils.isNull(diagnosisTest)) {
		                        ArrayList<ArrayList<ArrayList<String>>> errorDiagnosisList = dashboardDAO.getDetaileddiagnosis(profile, server + ":" + instance, "NULL", diagnosisTest, diagnosisMeasure, descriptor, hostName, diagnosisDescriptor);

		                        if (errorDiagnosisList != null && errorDiagnosisList.size() > 0) {
			                        // The website name is the first value of the first entry in
			                        // element 1 of the diagnosis result.
			                        String website = errorDiagnosisList.get(1).get(0).get(0);
			                        appPoolObj.put("website", website);
			                        // This URL uses the untrimmed descriptor, unlike the URLs
			                        // built after the trim below.
			                        appPoolObj.put("websiteDataLayerModelURL", prepareLayerModelURL(server + ":" + instance, profile, "", "", diagnosisTest, diagnosisMeasure, descriptor, hostName, "loadAnalytics"));
		                        } else {
			                        appPoolObj.put("website", "-");
		                        }
	                        }


                            //Single query to get multiple measures
	                        ArrayList measureList = StringUtils.egTokenizer(dashboardDAO.getCurrentMeasure(server, instance, descriptor, test, measuresToFetch, hostName, "", "", false).trim(), "~!~", false, true, true);


                            if (measureList != null && measureList.size() > 0) {
	                            String measure = (String) measureList.get(0);
                                measure = measure.replace("@", ",");

                                StringTokenizer measureTokens = new StringTokenizer(measure, ",");
	                            if (measureTokens != null && measureTokens.hasMoreTokens()) {
		                            // The first token is skipped. The next five are read by
		                            // position as Cpu_util, Memory_util, No_of_handles,
		                            // Active_Requests and Slow_requests, so the data string must
		                            // list the measures in that order. If there are fewer than six
		                            // tokens, nextToken throws and the whole method returns "".
		                            measureTokens.nextToken();

		                            String str = measureTokens.nextToken();
		                            str = currentValue(str, test, "Cpu_util");

                                    String cpuMeasure = str;

		                            str = measureTokens.nextToken();
                                    str = currentValue(str, test, "Memory_util");
                                    String memMeasure = str;

                                    str = measureTokens.nextToken();
                                    str = currentValue(str, test, "No_of_handles");
                                    String handleMeasure = str;


		                            str = measureTokens.nextToken();
                                    str = currentValue(str, test, "Active_Requests");
                                    String reqMeasure = str;

                                    str = measureTokens.nextToken();
                                    str = currentValue(str, test, "Slow_requests");
                                    String slowReqMeasure = str;





		                            // Everything from here on uses the descriptor without its
		                            // first character.
		                            descriptor = descriptor.substring(1);//To remove the descriptor enclosed box
		                            appPoolObj.put("Pool", descriptor);
		                            appPoolObj.put("Pool_State", "state_" + state);

		                            appPoolObj.put("statusDataLayerModelURL", prepareLayerModelURL(server + ":" + instance, profile, "", "", test, "AppPool_status", descriptor, hostName, "loadAnalytics"));

		                            appPoolObj.put("PercentageCPU", cpuMeasure);
		                            appPoolObj.put("cpuUsgeDataLayerModelURL", prepareLayerModelURL(server + ":" + instance, profile, "", "", test, "Cpu_util", descriptor, hostName, "loadAnalytics"));

		                            appPoolObj.put("PercentageMem", memMeasure);
		                            appPoolObj.put("memUsgeDataLayerModelURL", prepareLayerModelURL(server + ":" + instance, profile, "", "", test, "Memory_util", descriptor, hostName, "loadAnalytics"));

		                            appPoolObj.put("Handles", handleMeasure);
		                            appPoolObj.put("handlesDataLayerModelURL", prepareLayerModelURL(server + ":" + instance, profile, "", "", test, "No_of_handles", descriptor, hostName, "loadAnalytics"));


		                            appPoolObj.put("Currentrequests", reqMeasure);
		                            appPoolObj.put("curReqDataLayerModelURL", prepareLayerModelURL(server + ":" + instance, profile, "", "", test, "Active_Requests", descriptor, hostName, "loadAnalytics"));

		                            appPoolObj.put("slowrequests", slowReqMeasure);
		                            appPoolObj.put("slowReqDataLayerModelURL", prepareLayerModelURL(server + ":" + instance, profile, "", "", test, "Slow_requests", descriptor, hostName, "loadAnalytics"));


		                            appPoolArray.add(appPoolObj);
                                }
                            }


                        }

                    }
                }

                // With no rows the result is "{}". A thrown error gives "" instead, so callers can
                // tell the two apart.
                if(appPoolArray != null && !appPoolArray.isEmpty()){
                    json.put("items", appPoolArray);
                }
            }
            tableData = json.toString();
        }catch (Throwable th){
            th.printStackTrace();
        }

        return tableData;
    }

    /**
     * Description: To get the WEbsite Performance table data
     */
    public String getWebsitePerformanceTableData(String server, String instance, String profile, String data) {

        String tableData = "";

        try {
            JSONObject json = new JSONObject();

            // Same data format and parsing rules as getApplicationPoolTableData. The last plain
            // test is the website test.
            new EgDiagnosisBean();
            ArrayList<String> tests = StringUtils.egTokenizer(data.trim(), ",", false, true, true);

            String test = "";
            String testType = "";
            String diagnosisTest = "";
            String diagnosisMeasure = "";
            String diagnosisDescriptor = "";

            StringBuffer sb = new StringBuffer();

            if (tests != null) {
                for (int i = 0; i < tests.size(); i++) {
                    String testData = (String) tests.get(i);

                    // Entries containing '#' describe the diagnosis test as test:measure#descriptor
                    if (testData.indexOf("#") > 0) {
                        diagnosisTest = testData.substring(0, testData.indexOf(":"));
                        testData = testData.substring(testData.indexOf(":") + 1);
                        diagnosisMeasure = testData.substring(0, testData.indexOf("#"));
                        diagnosisDescriptor = testData.substring(testData.indexOf("#") + 1);
                    } else {
                        test = testData.substring(0, testData.indexOf(":"));
                        testData = testData.substring(testData.indexOf(":") + 1);
                        sb.append(testData + ",");
                    }
                }

                String measuresToFetch = sb.toString();
                if (measuresToFetch != null && measuresToFetch.lastIndexOf(",") > 0) {
                    measuresToFetch = measuresToFetch.substring(0, measuresToFetch.lastIndexOf(","));
                }


                String hostName = egDashboard.getMsmtHostForTest(profile, server, test, instance);
                // Response time and slow/stalled URL counts come from other tests, each measured
                // on its own host.
                String webTransactionTest_hostName = egDashboard.getMsmtHostForTest(profile, server, "WebTransactionTest", instance);
                String dotnetMonitorTest_hostName = egDashboard.getMsmtHostForTest(profile, server, "DOTNETMonitorTest", instance);

                Vector descriptors = dashboardDAO.getDescriptorsForTest(server + ":" + instance, profile, test, "custom");


                JSONArray websiteArray = new JSONArray();

                if (descriptors != null && descriptors.size() > 0) {

                    for (int i = 0; i < descriptors.size(); i++) {
                        boolean cutofffactor = false;
                        String descriptor = (String) descriptors.get(i);


                        // Skip descriptors that exceed the cut-off factor
                        if (UseCutOffFactor != null && !UseCutOffFactor.equals(""))
                            if (UseCutOffFactor.equalsIgnoreCase("Yes")) {
                                if (egDashboard.isTestHasCutOffFactor(test)) {
                                    if (dashboardDAO.isTestExceededCutOffFactor(profile, server, instance, "", test, hostName, descriptor)) {
                                        cutofffactor = true;
                                    }
                                }
                            }

                        if (!cutofffactor) {
                            String state = getDescriptorState(profile, server + ":" + instance, test, descriptor);


                            JSONObject websiteObj = new JSONObject();


                            //To add analytics link for error diagnosis
                            if (!StringUtils.isNull(diagnosisTest)) {
                                ArrayList<ArrayList<ArrayList<String>>> errorDiagnosisList = dashboardDAO.getDetaileddiagnosis(profile, server + ":" + instance, "NULL", diagnosisTest, diagnosisMeasure, descriptor, hostName, diagnosisDescriptor);

                                if (errorDiagnosisList != null && errorDiagnosisList.size() > 0) {
                                    String appPool = errorDiagnosisList.get(1).get(0).get(0);
                                    websiteObj.put("Apppool", appPool);
                                    websiteObj.put("poolDataLayerModelURL", prepareLayerModelURL(server + ":" + instance, profile, "", "", diagnosisTest, diagnosisMeasure, descriptor, hostName, "loadAnalytics"));
                                } else {
                                    websiteObj.put("Apppool", "-");
                                }
                            }


                            // Fetched now but parsed only after the descriptor is trimmed. The
                            // query itself uses the untrimmed descriptor.
                            String currentMeasure = dashboardDAO.getCurrentMeasure(server, instance, descriptor, test, measuresToFetch, hostName, "", "", false);
                            String str;
                            ArrayList measureList = StringUtils.egTokenizer(dashboardDAO.getCurrentMeasure(server, instance, descriptor, "WebTransactionTest", "Avg_response_time", webTransactionTest_hostName, "", "", false).trim(), "~!~", false, true, true);


                            if (measureList != null && measureList.size() > 0) {
                                str = (String) measureList.get(0);

                                // Numeric values with a decimal point get precision 1 above 1000
                                // and 2 otherwise. For example, 1234.567 gets 1 and 12.3456 gets
                                // 2.
                                if (str != null && str.indexOf(".") > -1 && egcustom.containsOnlyNumbers(str)) {
                                    double doubleValue = Double.parseDouble(str);

                                    if (doubleValue > 1000)
                                        str = erutils.round(doubleValue, 1);
                                    else
                                        str = erutils.round(doubleValue, 2);
                                }
                                boolean allowNegativeValues = false;

                                // Adds the leading zero, so ".5" becomes "0.5".
                                if (str != null && str.startsWith("."))
                                    str = 0 + str;
                                else if (str != null && str.startsWith("-")) {

                                    // When the test does not allow negative values, the integer
                                    // part of the negative value is used as a key in the
                                    // MEASURE_LOOKUP ini section. For example, "-1.0" looks up
                                    // "-1". The text after the first ':' of the entry is shown; an
                                    // entry without ':' is shown whole.
                                    if (!testerInfo.getAllowNegativeValues(test, "Avg_response_time")) {
                                        allowNegativeValues = true;

                                        if (str.indexOf(".") > 0)
                                            str = str.substring(0, str.indexOf("."));

                                        str = iniui.getValue("MEASURE_LOOKUP", str);

                                        if (str != null && str.indexOf(":") > 0)
                                            str = str.substring(str.indexOf(":") + 1, str.length());
                                    }
                                }


                                String reqMeasure = str;
                                websiteObj.put("Responsetime", reqMeasure);

                            } else {
                                websiteObj.put("Responsetime", "-");
                            }

                            // This URL is always added, even when no response time was found.
                            websiteObj.put("responsetimeLayerModelURL", prepareLayerModelURL(server + ":" + instance, profile, "", "", "WebTransactionTest", "Avg_response_time", descriptor, webTransactionTest_hostName, "loadAnalytics"));


                            // The DOTNETMonitorTest descriptor is the website descriptor plus
                            // ":Summary". Both counts come back in one query.
                            String measure = dashboardDAO.getCurrentMeasure(server, instance, descriptor + ":Summary", "DOTNETMonitorTest", "Slow_urls_count,Stalled_urls_count", dotnetMonitorTest_hostName, "", "", false);

                            websiteObj.put("slowURLlayerModelURL", prepareLayerModelURL(server + ":" + instance, profile, "", "", "DOTNETMonitorTest", "Slow_urls_count", descriptor + ":Summary", dotnetMonitorTest_hostName, "loadAnalytics"));

                            measureList = StringUtils.egTokenizer(measure.trim(), "~!~", false, true, true);
                            if (measureList != null && measureList.size() > 0) {
                                str = (String) measureList.get(0);
                                str = str.replace("@", ",");
                                StringTokenizer measureTokens = new StringTokenizer(str, ",");
                                if (measureTokens != null && measureTokens.hasMoreTokens()) {
                                    // Unlike the other measure records, no leading token is
                                    // skipped here. Slow_urls_count is the first token and
                                    // Stalled_urls_count the second. If only one token comes back,
                                    // nextToken throws and the method returns "".
                                    str = measureTokens.nextToken();
                                    str = currentValue(str, "DOTNETMonitorTest", "Slow_urls_count");
                                    String reqMeasure1 = str;

                                    str = measureTokens.nextToken();
                                    str = currentValue(str, "DOTNETMonitorTest", "Stalled_urls_count");
                                    String reqMeasure2 = str;

                                    websiteObj.put("slowRequests", reqMeasure1);
                                    websiteObj.put("Hungrequests", reqMeasure2);
                                }
                            } else {
                                websiteObj.put("slowRequests", "-");
                                websiteObj.put("Hungrequests", "-");
                            }

                            // The trimmed descriptor is both the displayed website name and the
                            // descriptor in the URL below.
                            descriptor = descriptor.substring(1);//To remove the descriptor enclosed box


                            websiteObj.put("websitePerfURL", prepareLayerModelURL(server + ":" + instance, profile, "", "", test, "Availability", descriptor, hostName, "loadAnalytics"));
                            websiteObj.put("website", descriptor);
                            websiteObj.put("website_state", "state_" + state);

                            measureList = StringUtils.egTokenizer(currentMeasure.trim(), "~!~", false, true, true);
                            if (measureList != null && measureList.size() > 0) {
                                str = (String)measureList.get(0);
                                str = str.replace("@", ",");
                                StringTokenizer measureTokens = new StringTokenizer(str, ",");
                                if (measureTokens != null && measureTokens.hasMoreTokens()) {
                                    // The first token is skipped. Num_current_requests is read
                                    // from the second token, so a record with one token throws and
                                    // the method returns "".
                                    str = measureTokens.nextToken();
                                    str = measureTokens.nextToken();
                                    str = currentValue(str, test, "Num_current_requests");
                                    String reqMeasure3 = str;
                                    websiteObj.put("Currentrequests", reqMeasure3);
                                }
                            }else {
                                websiteObj.put("Currentrequests", "-");
                            }

                            websiteArray.add(websiteObj);
                        }

                    }
                }

                // As with the pool table, "items" is present only when at least one website row
                // was built.
                if (websiteArray != null && !websiteArray.isEmpty()) {
                    json.put("items", websiteArray);
                }
            }
            tableData = json.toString();
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return tableData;
    }

}
