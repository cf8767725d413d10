/*
 * Declares the lookup operations an implementation must supply, each returning its whole list as
 * one String. Only getAnalysisBy, getComponentsForSite, getComponentsForSearch,
 * getLayersForComponent and selectMsmtHostForGraph declare a checked Exception, so only their
 * callers must catch or rethrow it.
 */
package com.zenrero;

/**
 * The calls that the monitor's pages make to the server for their lookup lists (see
 * com.zenrero.monitor.EgMonRemoteScriptingBean). Each answers a tab-delimited string.
 */
public interface RemoteMethod
{
	String getAllServices();

	String getAllSites();

	String getAllStates();

	String getAllTests();

	String getAnalysisBy() throws Exception;

	String getTestsForSite(String site);

	String getComponentsForTest(String testType);

	String getComponentsForSite(String site) throws Exception;

	String getComponentsForSearch(String search) throws Exception;

	String getLayersForComponent(String component) throws Exception;

	String getInfos(String testName, String compType, String compName);

	String getMeasuresForTest(String test);

	String getMeasuresForGraph(String testName);

	String getMeasuresForGraph1(String testName);

	/**
	 * Overloads the one-argument getMeasuresForGraph1 by parameter count, so a call with two
	 * Strings reaches this one; getMeasuresForDD and getTime are overloaded the same way.
	 */
	String getMeasuresForGraph1(String webReportType, String type);

	String getMeasuresForDD(String webReportType, String type);

	String getMeasuresForDD(String webReportType, String type, String tab);

	String selectMsmtHostForGraph(String compName, String compType, String instName, String testName) throws Exception;

	String getTime(String getTimeString, String startDate, String endDate, String startTime, String endTime, String reqDateFormat);

	String getTime(String rangeEnabled, String range, String startDate, String startHour, String endDate, String endHour,
			String dateFormatType);
}
