package com.zenrero.monitor;

import com.eg.IniFile;
import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.StringTokenizer;

/*
 * Builds the flat list of widget configuration entries for a named dashboard
 * template, reading the template mapping and widget definitions from the
 * dashboard templates INI file and generating unique ids for each widget.
 */
public class OneClickDashboardModel {

    /**
     * Returns the flat config/type/id list for the template's widget groups. If StringUtils.isNull
     * rejects the name, the empty list is cached and returned.
     */
    public ArrayList getTemplateConfig(String selectedTemplate)  {
		String widgetName = null;
		String temp_groups = null;
		String alltempwidgets = null;
		String value = null;
		String tempwidgetType = null;
		StringTokenizer Tokens = null;
		StringTokenizer TempTokens = null;
		StringBuffer configs = null;
		String id = null;
		
		try {
			// The list is built once per instance. Every later call returns the cached list,
			// whatever template name is passed.
			if (templateConfig != null) {
				return templateConfig;
			}
			// The list is assigned before parsing starts. An exception caught below leaves the
			// entries gathered so far cached, and later calls return that partial list.
			templateConfig = new ArrayList();
			
			//Get tokens here.
			if (!StringUtils.isNull(selectedTemplate)) {
				temp_groups = (String) egMyDashboardTemplatesIni
						.getValue("DASHBOARD_TEMPLATES_MAPPING", selectedTemplate);
				if (!StringUtils.isNull(temp_groups)) {
					// StringTokenizer skips empty tokens, so doubled or trailing commas add no
					// groups.
					Tokens = new StringTokenizer(temp_groups, ",");
					while (Tokens.hasMoreTokens()) {
						// comma separated widget ids of the group
						widgetName = (String) egMyDashboardTemplatesIni
								.getValue("Widgets_Group", Tokens.nextToken());
						TempTokens = new StringTokenizer(widgetName, ",");
						while (TempTokens.hasMoreTokens()) {
							String widgetId= TempTokens.nextToken();
							alltempwidgets = (String) egMyDashboardTemplatesIni
									.getValue("Widgets", widgetId);
							// The '#' must come after at least one character. Widgets without it
							// fall through to the fixed-id branch below, which is keyed by widget
							// id.
							if (alltempwidgets != null
									&& alltempwidgets.indexOf("#") > 0) {
								// For "x#y:PieChart", value becomes "y:PieChart" and the type
								// becomes "PieChart". If value has no ':', indexOf gives -1, so
								// the whole value is the type.
								value = alltempwidgets.substring(alltempwidgets
										.indexOf("#") + 1);
								tempwidgetType = value.substring(value
										.indexOf(":") + 1);
								// A type matching no branch keeps an empty id.
								id="";
								if (tempwidgetType!=null && (tempwidgetType.equalsIgnoreCase("TabularView") 
										|| tempwidgetType.equalsIgnoreCase("TopNTabularView"))){
									// Counters start at 1 and are post-incremented, so the first
									// table gets "table_1" and the next gets "table_2".
									id="table_" + maxTableId++;
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("DDTable")){
									id="ddTable_" + maxDDTableId++;
								} else if(tempwidgetType!=null && tempwidgetType.startsWith("liveMeasuresBox")){
									id="liveMeasuresBox_" + maxLiveMeasId++;
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("GaugeChart")){
									id="dialChart_" + maxGaugeChartId++;		
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("DigitalChart")){
									id="digitalChart_" + maxDigitalChartId++;	
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("PieChart")){
									id="pieChart_" + maxPieChartId++;		
								} else if(tempwidgetType.equalsIgnoreCase("activityChart")){
									id="activityChart_" + maxActivityChartId++;		
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("AreaChart")){
									id="areaChart_" + maxAreaChartId++;	
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("CombinationChart")){
									id="combinationChart_" + maxCombinationChartId++;
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("HeatMapChart")){
									id="heatMapChart_" + maxHeatChartId++;	
								} else if(tempwidgetType!=null && (tempwidgetType.equalsIgnoreCase("BarChart") || tempwidgetType.equalsIgnoreCase("TopNBarChart"))){
									id="BarChart_" + maxBarChartId++;
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("TimelineChart")){
									id="TimelineChart_" + maxTimelineChartId++;
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("TopNGaugeChart")){
									id="TopNGaugeChart_" + maxTopNGuageChartId++;
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("TopNDigitalChart")){
									id="TopNDigitalChart_" + maxTopNDigitalChartId++;
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("LineGraph")){
									id="CombinedTimelineChart_" + maxLineChartId++;
								} else if(tempwidgetType.equalsIgnoreCase("VMAlerts")){
									id="vmAlarmsWidget_" + maxVMAlertsId++;
								} else if(tempwidgetType.equalsIgnoreCase("health")){
									id="health_" + maxHealthWidgetId++;
								} else if(tempwidgetType!=null && tempwidgetType.equalsIgnoreCase("TrendGraph")){
									id="TrendGraph_" + maxTrendGraphId++;
								} else if(tempwidgetType.equalsIgnoreCase("servicehealth")) {
									id="servicehealth_" + maxServiceHealthWidgetId++;
								} else if(tempwidgetType!=null && tempwidgetType.startsWith("KpiWidget")){
									id="KpiWidget_" + maxKPIWidgetId++;
								} else if (tempwidgetType!=null && tempwidgetType.startsWith("TopologyWidget")) {
									id = "TopologyWidget_" + maxTopologyWidgetId++;
								} else if (tempwidgetType!=null && tempwidgetType.startsWith("ScatterPlot")) {
									id = "TopologyWidget_" + maxScatterPlotWidgetId++;
								}  
								// Multipart entries repeat the text before the first ':' for each
								// member. StringTokenizer splits on either '$' or '!'. For
								// example, "cpu:a$!b" becomes "cpu:a,cpu:b".
								if(alltempwidgets!=null && alltempwidgets.indexOf("$!") > 0) {
									String cmpPrefix = alltempwidgets.substring(0, alltempwidgets.indexOf(":"));
									alltempwidgets = alltempwidgets.substring(alltempwidgets.indexOf(":") + 1);
									StringTokenizer multipartStringTokens = new StringTokenizer(alltempwidgets, "$!");
									configs = new StringBuffer();
									while(multipartStringTokens.hasMoreTokens()) {
										String membername = (String)multipartStringTokens.nextToken();
										configs.append("," + cmpPrefix+":"+membername);
									}
									if(configs!=null) {
										alltempwidgets = configs.toString();
										// Every member is appended with a leading comma, so the
										// first comma is dropped.
										if(alltempwidgets!=null && alltempwidgets.indexOf(",")==0) {//if starts with "," then remove eg: ",CPU"
											alltempwidgets = alltempwidgets.substring(1);
										}
									}
								}
								
								// Each widget adds exactly three entries in this order: config,
								// type, id. Readers of the list must step through it in triples.
								templateConfig.add(alltempwidgets);
								templateConfig.add(tempwidgetType);
								templateConfig.add(id);//getting id
								// Skips the fixed-id handling meant for entries without '#'.
								continue;
							}

							// For entries without a '#', the config slot holds "NA" and the type
							// slot holds the widget id.
							id="";
							if (widgetId!=null && (widgetId.equalsIgnoreCase("currentalarms")) ){
								id="currentalarms";
							} else if (widgetId!=null && (widgetId.equalsIgnoreCase("incidentssummary")) ){
								id="incidentssummary";
							} else if (widgetId!=null && (widgetId.equalsIgnoreCase("proactivealerts")) ){
								id="proactivealerts";
							}  else if (widgetId!=null && widgetId.equalsIgnoreCase("tierhealth")){
								id="tierhealth";
							} else if (widgetId!=null && widgetId.equalsIgnoreCase("servicehealth")){
								id="servicehealth";
							} else if (widgetId!=null && widgetId.equalsIgnoreCase("news")){
								id="news";
							}  else if (widgetId!=null && widgetId.equalsIgnoreCase("weather")){
								id="weather";
							}  else if (widgetId!=null && widgetId.equalsIgnoreCase("zonemap")){
								id="zonemap";
							} else if (widgetId!=null && widgetId.equalsIgnoreCase("VMAlerts")){
								// This branch shares its counter with the typed VMAlerts branch,
								// so ids from both paths keep counting in one sequence. The health
								// branch below shares its counter the same way.
								id="vmAlarmsWidget_" + maxVMAlertsId++;
							} else if (widgetId!=null && widgetId.equalsIgnoreCase("health")){
								id="health_" + maxHealthWidgetId++;
							} else if (widgetId!=null && widgetId.equalsIgnoreCase("USEREXPERIENCE")){
								id="USEREXPERIENCE"; 
							} else if (widgetId!=null && widgetId.equalsIgnoreCase("Citrix-USERLATENCY")){
								id="Citrix-USERLATENCY"; 
							} else if (widgetId!=null && widgetId.startsWith("ResourceConsumptionAnalysis")){
								id="ResourceConsumptionAnalysis_" + maxResourceConsumptionAnalysisWidgetId++;
							} else if (widgetId!=null && widgetId.startsWith("CitrixReceiverAnalysis")){
								id="CitrixReceiverAnalysis_" + maxCitrixReceiverAnalysisWidgetId++; 
							} else if (widgetId!=null && widgetId.startsWith("rumUXIndexWidget")){
								id="rumUXIndexWidget_" + maxRUMUXIndexWidgetId++;
							} else if (widgetId!=null && widgetId.startsWith("webSimulationWidget")){
								id="webSimulationWidget_" + maxWebSimulationWidgetId++;
							} else if (widgetId!=null && widgetId.startsWith("healthsummary")){
								id="healthsummary" + maxHealthSummaryWidgetId++;
							} else if (widgetId!=null && widgetId.startsWith("serverUptimeDowntimeAnalysis")){
								id="serverUptimeDowntimeAnalysis_" + maxServerUptimeDowntimeWidgetId++;
							}	else if (widgetId!=null && widgetId.startsWith("TopologyWidget")){
								id="TopologyWidget_" + maxTopologyWidgetId++;
							} else if (widgetId!=null && widgetId.startsWith("ScatterPlot")){
								id="ScatterPlot_" + maxScatterPlotWidgetId++;
							}   
							templateConfig.add("NA");							
							templateConfig.add(widgetId);
							templateConfig.add(id);
						}
					}
				}
			}
		} catch (Throwable ee) {
			ee.printStackTrace();
		}
		return templateConfig;
	}


    private IniFile egMyDashboardTemplatesIni = null;
    
    private ArrayList templateConfig = null;   
    
    /**
     * Per-type counters used to number generated widget ids. Each one is only ever incremented.
     */
    private int maxTableId=1;
	private int maxDDTableId=1;
	private int maxLiveMeasId=1;
	private int maxGaugeChartId=1;
	private int maxDigitalChartId=1;
	private int maxPieChartId=1;
	private int maxLineChartId=1;
	private int maxTimelineChartId=1;
	private int maxTrendGraphId=1;
	private int maxAreaChartId=1;
	private int maxCombinationChartId=1;
	private int maxBarChartId=1;
	private int maxHeatChartId=1;
	private int maxTopNGuageChartId=1;
	private int maxTopNDigitalChartId=1;
	private int maxVMAlertsId=1;
	private int maxHealthWidgetId=1;
	private int maxActivityChartId=1;
	private int maxServiceHealthWidgetId=1;
	private int maxResourceConsumptionAnalysisWidgetId=1;
	private int maxCitrixReceiverAnalysisWidgetId=1;
	private int maxRUMUXIndexWidgetId=1;
	private int maxHealthSummaryWidgetId=1;
	private int maxKPIWidgetId=1;
	private int maxWebSimulationWidgetId=1;	
	private int maxServerUptimeDowntimeWidgetId=1;
	private int maxTopologyWidgetId=1;
	private int maxScatterPlotWidgetId=1;
	
}
