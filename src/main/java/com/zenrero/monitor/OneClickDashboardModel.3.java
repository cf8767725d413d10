package com.zenrero.monitor;
import com.eg.EgMappingInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Turns a section of the dashboard templates ini into a flat list of widget entries plus
 * per-widget keys in WidgetConfigMap named "<widgetName>_<setting>". Widget names are made unique
 * within an instance by the counters below.
 */
public class OneClickDashboardModel {
	private IniFile egMyDashboardTemplatesIni = null;
	private HashMap WidgetConfigMap = new HashMap();
	private ArrayList templateConfig = null;
	private EgMappingInfo mappingInfo = null;

	/**
	 * Per-type counters that number generated widget names from 1, so the first two tabular
	 * widgets become table_1 and table_2. TabularView and TopNTabularView share maxTableId, and
	 * BarChart and TopNBarChart share maxBarChartId.
	 */
	private int maxTableId = 1;
	private int maxDDTableId = 1;
	private int maxLiveMeasId = 1;
	private int maxGaugeChartId = 1;
	private int maxDigitalChartId = 1;
	private int maxPieChartId = 1;
	private int maxLineChartId = 1;
	private int maxTimelineChartId = 1;
	private int maxTrendGraphId = 1;
	private int maxAreaChartId = 1;
	private int maxCombinationChartId = 1;
	private int maxBarChartId = 1;
	private int maxHeatChartId = 1;
	private int maxTopNGuageChartId = 1;
	private int maxTopNDigitalChartId = 1;
	private int maxVMAlertsId = 1;
	private int maxMapWidgetId = 1;
	private int maxHealthWidgetId = 1;
	private int maxActivityChartId = 1;
	private int maxServiceHealthWidgetId = 1;
	private int maxResourceConsumptionAnalysisWidgetId = 1;
	private int maxCitrixReceiverAnalysisWidgetId = 1;
	private int maxRUMUXIndexWidgetId = 1;
	private int maxHealthSummaryWidgetId = 1;
	private int maxTextWidgetId = 1;
	private int maxKPIWidgetId = 1;
	private int maxWebSimulationWidgetId = 1;
	private int maxServerUptimeDowntimeWidgetId = 1;
	private int maxTopologyWidgetId = 1;
	private int maxScatterPlotWidgetId = 1;

	/**
	 * Builds the widget configuration list for the given template section
	 * from the comma separated widget names.
	 * 
	 * @param roleName section of the dashboard templates file
	 * @param services comma separated widget names
	 * @return the flat list of widget configuration entries
	 */
	public ArrayList getWidgetsConfig(String roleName, String services) {
		try {
			String roleSearch = roleName;
			// templateConfig is rebuilt on each call. WidgetConfigMap and the id counters are not
			// reset, so keys and numbering carry over between calls on the same instance.
			templateConfig = new ArrayList();
			if (!StringUtils.isNull(services)) {
				// StringTokenizer skips empty tokens, so "a,,b" yields two widgets. A repeated
				// fixed name such as news produces the same widget name twice, and the second
				// _Title overwrites the first.
				StringTokenizer widgetTemplateNameSt = new StringTokenizer(
						services, ",");
				while (widgetTemplateNameSt.hasMoreTokens()) {
					String widgetTemplateName = widgetTemplateNameSt
							.nextToken();
					String widgetTemplate = egMyDashboardTemplatesIni.getValue(
							roleSearch, widgetTemplateName + "_config");
					
					// The names below get a fixed title and need no _settings entry. Exact names
					// are compared ignoring case, while prefixes and the textWidget substring are
					// case-sensitive. Every other name goes to the settings path.
					if (widgetTemplateName != null
							&& (widgetTemplateName
									.equalsIgnoreCase("currentalarms")
									|| widgetTemplateName
											.equalsIgnoreCase("tierhealth")
									|| widgetTemplateName
											.equalsIgnoreCase("networkhealth")
									|| widgetTemplateName
											.equalsIgnoreCase("news")
									|| widgetTemplateName
											.equalsIgnoreCase("weather")
									|| widgetTemplateName
											.equalsIgnoreCase("VMAlerts")
									|| widgetTemplateName
											.equalsIgnoreCase("zonemap")
									|| widgetTemplateName.equalsIgnoreCase("incidentssummary")
									|| widgetTemplateName.equalsIgnoreCase("proactivealerts")
									|| (widgetTemplateName.indexOf("textWidget")>-1)
									|| widgetTemplateName.startsWith("rumUXIndexWidget")
									|| widgetTemplateName.startsWith("webSimulationWidget")
									|| widgetTemplateName.startsWith("healthsummary")
									|| widgetTemplateName.startsWith("TopologyWidget")
									|| widgetTemplateName.startsWith("ScatterPlot")
							 )) {
						String widgetTitle = "";
						String newWidgetName = "";
						if (widgetTemplateName != null
								&& widgetTemplateName
										.equalsIgnoreCase("currentalarms")) {
							widgetTitle = "Alarms";
							newWidgetName = "currentalarms";
						} else if (widgetTemplateName != null
								&& widgetTemplateName
										.equalsIgnoreCase("incidentssummary")) {
							widgetTitle = "Problem Distribution";
							newWidgetName = "incidentssummary";
						}else if (widgetTemplateName != null
								&& widgetTemplateName
										.equalsIgnoreCase("proactivealerts")) {
							widgetTitle = "Pro Active Alerts";
							newWidgetName = "proactivealerts";
						} else if (widgetTemplateName != null
								&& widgetTemplateName
										.equalsIgnoreCase("tierhealth")) {
							widgetTitle = "TIER_HEALTH";
							newWidgetName = "tierhealth";
						} else if (widgetTemplateName != null
								&& widgetTemplateName
										.equalsIgnoreCase("servicehealth")) {
							widgetTitle = "SERVICE_HEALTH";
							newWidgetName = "servicehealth";
						} else if (widgetTemplateName != null
								&& widgetTemplateName
										.equalsIgnoreCase("networkhealth")) {
							widgetTitle = "NETWORK_HEALTH";
							newWidgetName = "networkhealth";
						} else if (widgetTemplateName != null
								&& widgetTemplateName
										.equalsIgnoreCase("news")) {
							widgetTitle = "News";
							newWidgetName = "news";
						} else if (widgetTemplateName != null
								&& widgetTemplateName
										.equalsIgnoreCase("weather")) {
							widgetTitle = "Weather";
							newWidgetName = "weather";
						} else if (widgetTemplateName != null
								&& widgetTemplateName
										.equalsIgnoreCase("zonemap")) {
							widgetTitle = "Zone Map";
							newWidgetName = "zonemap";
						} else if (widgetTemplateName != null
								&& widgetTemplateName
										.equalsIgnoreCase("VMAlerts")) {
							widgetTitle = "VM Alerts";
							// maxVMAlertsId is also used for the VMAlerts display type in the
							// settings path, so VM alert widget names stay unique across both
							// paths.
							newWidgetName = "vmAlarmsWidget" + "_"
									+ maxVMAlertsId++;
						} else if (widgetTemplateName != null
								&& widgetTemplateName.equalsIgnoreCase("health")) {
							widgetTitle = "Health";
							newWidgetName = "health" + "_" + maxHealthWidgetId++;
						} else if (widgetTemplateName != null
								&& widgetTemplateName.equalsIgnoreCase("zonemap")) {
							widgetTitle = "Zone Map";
							newWidgetName = "zonemap";
						} else if (widgetTemplateName != null
								&& widgetTemplateName.startsWith("ResourceConsumptionAnalysis_")) {
							widgetTitle = "Resource Consumption Analysis";
							newWidgetName = "ResourceConsumptionAnalysis_"+maxResourceConsumptionAnalysisWidgetId++;
						}
						else if (widgetTemplateName != null
								&& widgetTemplateName.startsWith("CitrixReceiverAnalysis_")) {
							widgetTitle = "Citrix Receiver Analysis";
							newWidgetName = "CitrixReceiverAnalysis_"+maxCitrixReceiverAnalysisWidgetId++;
						}
						else if (widgetTemplateName != null
								&& widgetTemplateName.startsWith("rumUXIndexWidget")){
							widgetTitle = "User Experience (Web)";
							newWidgetName = "rumUXIndexWidget"+"_"+maxRUMUXIndexWidgetId++;
						}
						else if(widgetTemplateName != null
								&& widgetTemplateName.startsWith("webSimulationWidget")){
							widgetTitle = "Web App Simulation";
							newWidgetName = "webSimulationWidget"+"_"+maxWebSimulationWidgetId++;
						}
						else if(widgetTemplateName != null
								&& (widgetTemplateName.startsWith("textWidget_"))){
							widgetTitle = "Text Widget";
							newWidgetName = "textWidget"+"_"+maxTextWidgetId++;
						}
						else if(widgetTemplateName != null
								&& widgetTemplateName.startsWith("healthsummary")){

							// The view type is stored only when the template defines one.
							String ViewType  =  egMyDashboardTemplatesIni.getValue(roleSearch, widgetTemplateName+"_ViewType");
							widgetTitle = "Health-Executive";
							newWidgetName = "healthsummary"+"_"+maxHealthSummaryWidgetId++;
							if(!StringUtils.isNull(ViewType))
								WidgetConfigMap.put(newWidgetName + "_ViewType", ViewType);
							
						}
						
						else if(widgetTemplateName != null
								&& widgetTemplateName.startsWith("serverUptimeDowntimeAnalysis_")) {
							widgetTitle = "Top 10 Components with High Downtime";
							newWidgetName = "serverUptimeDowntimeAnalysis_"+maxServerUptimeDowntimeWidgetId++;
						}else if(widgetTemplateName != null
								&& widgetTemplateName.startsWith("ScatterPlot_")) {
							widgetTitle = "Scatter Plot Widget";
							newWidgetName = "ScatterPlot_"+maxScatterPlotWidgetId++;
						}else if(widgetTemplateName != null
								&& widgetTemplateName.startsWith("TopologyWidget_")) {
							widgetTitle = "Topology Widget";
							newWidgetName = "TopologyWidget_"+maxTopologyWidgetId++;
						}
						
						// VMAlerts carries "none" in the first slot and every other built-in
						// widget carries "NA". In the settings path the same slot holds the
						// rewritten template.
						if(widgetTemplateName != null && widgetTemplateName.equalsIgnoreCase("VMAlerts")) {
							templateConfig.add("none");
						} else {
							templateConfig.add("NA");
						}
						// Each widget adds exactly four entries in a fixed order, so the flat list
						// holds four entries per widget.
						templateConfig.add(widgetTemplateName);
						templateConfig.add(newWidgetName);
						templateConfig.add(widgetTemplateName);
						// Everything from "|GRP|" on is cut from the title, so "Sales|GRP|2" gives
						// "Sales". A name that starts with "|GRP|" is kept whole.
						String trace_title = widgetTemplateName;
						
						if(trace_title != null && trace_title.indexOf("|GRP|") > 0) {
							trace_title = trace_title.substring(0, trace_title.indexOf("|GRP|"));
						}
						
						if (trace_title != null
								&& trace_title.equalsIgnoreCase("TIER_HEALTH")) {
							trace_title = "Tier Health";
						} else if (trace_title != null
								&& trace_title.equalsIgnoreCase("SERVICE_HEALTH")) {
							String serviceHealthTitle = "Service Health";
						} else if (trace_title != null
								&& trace_title.equalsIgnoreCase("NETWORK_HEALTH")) {
							String networkHealthTitle = "Network Health";
						}
						else if(widgetTemplateName != null && widgetTemplateName.indexOf("textWidget") > -1){
							String textData = egMyDashboardTemplatesIni.getValue(roleSearch, widgetTemplateName+"_textWidgetData");
							String isVertical = egMyDashboardTemplatesIni.getValue(roleSearch, widgetTemplateName+"_txtOrientation");
							String verticalComputedStyle = egMyDashboardTemplatesIni.getValue(roleSearch, widgetTemplateName+"_verticalComputedStyle");
							if(StringUtils.isNull(textData))
								textData = "Add text here.....";
							// Placeholders are restored only after decodeSecurityChar, so
							// "a|cma|b" becomes "a,b". Orientation defaults to "false", and the
							// vertical style is stored only when present.
							textData =  StringUtils.decodeSecurityChar(textData);
							textData = StringUtils.replace(textData, "|gt|", ">");
							textData = StringUtils.replace(textData, "|lt|", "<");
							textData = StringUtils.replace(textData, "|dbqt|", "\"");
							textData = StringUtils.replace(textData, "|cma|", ",");
							textData = StringUtils.replace(textData, "|col|", ":");
							textData = StringUtils.replace(textData, "|scol|", ";");
							if(StringUtils.isNull(isVertical))
								isVertical = "false";
							WidgetConfigMap.put(newWidgetName + "_Data", textData);
							WidgetConfigMap.put(newWidgetName + "_txtOrientation", isVertical);

							if(!StringUtils.isNull(verticalComputedStyle)) {
								verticalComputedStyle = StringUtils.decodeSecurityChar(verticalComputedStyle);
								verticalComputedStyle = StringUtils.replace(verticalComputedStyle, "|opnCrlyBrct|", "{");
								verticalComputedStyle = StringUtils.replace(verticalComputedStyle, "|closCrlBrct|", "}");
								verticalComputedStyle = StringUtils.replace(verticalComputedStyle, "|dbqt|", "\"");
								verticalComputedStyle = StringUtils.replace(verticalComputedStyle, "|cma|", ",");
								verticalComputedStyle = StringUtils.replace(verticalComputedStyle, "|col|", ":");
								WidgetConfigMap.put(newWidgetName + "_verticalComputedStyle", verticalComputedStyle);
							}
							String textWidgetTitle = "Text Widget";
						}
						
						WidgetConfigMap.put(newWidgetName + "_Title",
								trace_title);
					} else {
						String traceSelection = egMyDashboardTemplatesIni
								.getValue(roleSearch, widgetTemplateName
										+ "_settings");
							// These defaults apply only when the template has no _settings value
							// for that widget.
							if(widgetTemplateName != null && widgetTemplateName.startsWith("ResourceConsumptionAnalysis_") && StringUtils.isNull(traceSelection)) {
							traceSelection = "DisplayType:ResourceConsumptionAnalysis,AnalysisBy:CPU,Legend Display:none,Timeline:15 mins,Description:";
						} 
							else if(widgetTemplateName != null && widgetTemplateName.startsWith("CitrixReceiverAnalysis_") && StringUtils.isNull(traceSelection)){
								traceSelection = "DisplayType:CitrixReceiverAnalysis,filterBy:All,Description:";
							}else if(widgetTemplateName != null && widgetTemplateName.startsWith("serverUptimeDowntimeAnalysis_") && StringUtils.isNull(traceSelection)){
								traceSelection = "DisplayType:serverUptimeDowntimeAnalysis,UptimeFor:Systems,IncludeMaintenance:No,Timeline:1 day,Legend Display:none,Description:";
							} 
						 
						ArrayList traceSettingsList = EgUtils.egTokenizer(
								traceSelection, ",", false, false, false);
						
						

						HashMap traceSelectionMap = new HashMap();
						Hashtable measNamesMap = new Hashtable();

						if (traceSettingsList != null
								&& !traceSettingsList.isEmpty()) {
							Iterator traceSettingsListItr = traceSettingsList.iterator();
							while (traceSettingsListItr.hasNext()) {
								String traceSetting = (String) traceSettingsListItr.next();
								// Entries are split at the first colon, so a value may hold more
								// colons, and "Description:" yields an empty value. Entries with
								// no colon, or with one in front, are dropped. A repeated key
								// keeps its last value.
								if(traceSetting != null && traceSetting.indexOf(":") > 0) {
								String settingKey = traceSetting.substring(0, traceSetting.indexOf(":"));
								String settingValue = traceSetting.substring(traceSetting.indexOf(":")+1);
								// "yes|Sum" enables aggregation with Sum, and a bare "yes" uses
								// Avg. Anything else leaves it disabled. Only Aggregation_Enabled
								// (a Boolean, cast back below) and Aggregation_Function are kept,
								// never the raw setting.
								if (settingKey != null && settingKey.equals("Aggregation")) {
									boolean AggregationEnabled = false;
									if(settingValue != null && settingValue.indexOf("|") > 0) {
										String aggVal = settingValue.substring(0, settingValue.indexOf("|"));
										if(aggVal != null && aggVal.equalsIgnoreCase("yes")) {
											AggregationEnabled = true;
											traceSelectionMap.put("Aggregation_Function", settingValue.substring(settingValue.indexOf("|")+1));
										}
									} else {
										if(settingValue != null && settingValue.equalsIgnoreCase("yes")) {
											AggregationEnabled = true;
											traceSelectionMap.put("Aggregation_Function", "Avg");
										}
									}
									
									traceSelectionMap.put("Aggregation_Enabled", new Boolean(AggregationEnabled));
									continue;
								} else {
									// Exclude:none is not copied, so no exclusion is recorded from
									// the settings string.
									if(settingKey != null && settingKey.equals("Exclude") && settingValue != null && settingValue.equalsIgnoreCase("none")) {
										continue;
									}
									
									// The settings string is split on commas, so lists inside
									// Include and Exclude values use "$!" and are turned back into
									// commas here. For example, "a$!b" becomes "a,b". A "$!" at
									// the very start is left as it is.
									if(settingKey != null && settingKey.equals("Exclude") && settingValue != null && settingValue.indexOf("$!") > 0) {
										settingValue = StringUtils.replace(settingValue, "$!", ",");
									}
									
									if(settingKey != null && settingKey.equals("Include") && settingValue != null && settingValue.indexOf("$!") > 0) {
										settingValue = StringUtils.replace(settingValue, "$!", ",");
									}
								}
								traceSelectionMap.put(settingKey, settingValue);
								}
							}

							String newWidgetName = "";
							String displayType = "";
							displayType = (String) traceSelectionMap
									.get("DisplayType");
							// A DisplayType that matches none of the branches below leaves
							// newWidgetName empty. That widget's keys are then stored as "_Title",
							// "_Exclude" and so on.
							if (!StringUtils.isNull(displayType)) {
								if (displayType.equalsIgnoreCase("TabularView") || displayType.equalsIgnoreCase("TopNTabularView")) {
									newWidgetName = "table_" + maxTableId++;
								} else if (displayType.equalsIgnoreCase("DDTable")) {
									newWidgetName = "ddTable_" + maxDDTableId++;
								} else if (displayType
										.startsWith("liveMeasuresBox")) {
									newWidgetName = "liveMeasuresBox_"
											+ maxLiveMeasId++;
								} else if (displayType
										.equalsIgnoreCase("GaugeChart")) {
									newWidgetName = "dialChart_"
											+ maxGaugeChartId++;
								} else if (displayType
										.equalsIgnoreCase("DigitalChart")) {
									newWidgetName = "digitalChart_"
											+ maxDigitalChartId++;
								} else if (displayType
										.equalsIgnoreCase("PieChart")) {
									newWidgetName = "pieChart_"
											+ maxPieChartId++;
								} else if (displayType
										.equalsIgnoreCase("activityChart")) {
									newWidgetName = "activityChart_"
										+ maxActivityChartId++;
									
								} else if (displayType
										.equalsIgnoreCase("AreaChart")) {
									newWidgetName = "areaChart_"
											+ maxAreaChartId++;
								} else if (displayType
										.equalsIgnoreCase("CombinationChart")) {
									newWidgetName = "combinationChart_"
											+ maxCombinationChartId++;
								} else if (displayType
										.equalsIgnoreCase("HeatMapChart")) {
									newWidgetName = "heatMapChart_"
											+ maxHeatChartId++;
								} else if (displayType
										.equalsIgnoreCase("BarChart") || displayType.equalsIgnoreCase("TopNBarChart")) {
									newWidgetName = "BarChart_"
											+ maxBarChartId++;
								} else if (displayType
										.equalsIgnoreCase("TimelineChart")) {
									newWidgetName = "TimelineChart_"
											+ maxTimelineChartId++;
								} else if (displayType
										.equalsIgnoreCase("TopNGaugeChart")) {
									newWidgetName = "TopNGaugeChart_"
											+ maxTopNGuageChartId++;
								} else if (displayType
										.equalsIgnoreCase("TopNDigitalChart")) {
									newWidgetName = "TopNDigitalChart_"
											+ maxTopNDigitalChartId++;
								} else if (displayType
										.equalsIgnoreCase("LineGraph")) {
									newWidgetName = "CombinedTimelineChart_"
										+ maxLineChartId++;
									
								} else if (displayType
										.equalsIgnoreCase("VMAlerts")) {
									newWidgetName = "vmAlarmsWidget"+"_"
										+ maxVMAlertsId++;
									
								} else if (displayType
										.equalsIgnoreCase("mapwidget")) {
									newWidgetName = "mapwidget"+"_"
										+ maxMapWidgetId++;
									
								} else if (displayType
										.equalsIgnoreCase("health")) {
									newWidgetName = "health"+"_"
										+ maxHealthWidgetId++;
								} else if (displayType
										.equalsIgnoreCase("TrendGraph")) {
									newWidgetName = "TrendGraph"+"_"
										+ maxTrendGraphId++;
								} else if (displayType
										.equalsIgnoreCase("servicehealth")) {
									newWidgetName = "servicehealth"+"_"
										+ maxServiceHealthWidgetId++;
								} else if(displayType != null && displayType.startsWith("ResourceConsumptionAnalysis")){
									newWidgetName = "ResourceConsumptionAnalysis"+"_"
										+ maxResourceConsumptionAnalysisWidgetId++;
								}else if(displayType != null && displayType.startsWith("CitrixReceiverAnalysis")){
									newWidgetName = "CitrixReceiverAnalysis"+"_"+ maxCitrixReceiverAnalysisWidgetId++;
								}else if(displayType != null && displayType.startsWith("KpiWidget")){
									newWidgetName = "KpiWidget"+"_"+ maxKPIWidgetId++;
								}
								else if(displayType != null && displayType.startsWith("serverUptimeDowntimeAnalysis")){
									newWidgetName = "serverUptimeDowntimeAnalysis"+"_"+ maxServerUptimeDowntimeWidgetId++;
								} else if(displayType != null && displayType.startsWith("TopologyWidget")){
									newWidgetName = "TopologyWidget"+"_"+ maxTopologyWidgetId++;
								} else if(displayType != null && displayType.startsWith("ScatterPlot")){
									newWidgetName = "ScatterPlot"+"_"+ maxScatterPlotWidgetId++;
								}
							}

							// Aggregation stays off, with Avg as the function, unless the settings
							// enable it.
							Boolean aggEnabled = new Boolean(false);
							String aggFunc = "Avg";
							if (traceSelectionMap != null
									&& !traceSelectionMap.isEmpty()) {

								// HashMap iteration order is unspecified. Aggregation values are
								// only collected in this loop and applied after it, so their
								// position in the settings string does not matter.
								Set entries = traceSelectionMap.entrySet();
								Iterator iteratorObj = entries.iterator();
								while (iteratorObj != null && iteratorObj.hasNext()) {
									Map.Entry mapEntry = (Map.Entry) iteratorObj.next();
									if (mapEntry != null) {
										String setting = (String) mapEntry
												.getKey();
										// DisplayType has already been used to name the widget, so
										// it is not copied into WidgetConfigMap.
										if (setting == null
												|| setting
														.equalsIgnoreCase("DisplayType"))
											continue;
										
										if (setting != null
												&& setting
														.equalsIgnoreCase("Aggregation_Enabled")) {
											aggEnabled = (Boolean)mapEntry
											.getValue();
											continue;											
										} else {
										String settingVal = (String) mapEntry
												.getValue();

									 if (setting != null
												&& setting.equalsIgnoreCase("Display")) {
											
											// A "$" list such as "Servers$Metrics" sets a "yes"
											// flag for each item. Descriptors and Servers are set
											// to "no" when they are not listed. A single value
											// turns on that item and sets the other of
											// Descriptors/Servers to "no".
											if(settingVal != null && settingVal.indexOf("$") > 0) {
												ArrayList settingsValuesList = EgUtils.egTokenizer(settingVal, "$", false, false, false);
												
												Iterator settingsValuesListItr = settingsValuesList.iterator();
												while (settingsValuesListItr.hasNext()) {
													String settingsVal = (String) settingsValuesListItr.next();
												
											WidgetConfigMap.put(newWidgetName + "_show" +settingsVal, "yes");
												}
												
												if (settingsValuesList != null && !settingsValuesList.contains("Descriptors")) {
													WidgetConfigMap.put(newWidgetName + "_show" + "Descriptors", "no");
												}
												
												if (settingsValuesList != null && !settingsValuesList.contains("Servers")) {
													WidgetConfigMap.put(newWidgetName + "_show" + "Servers", "no");
												}
												                          
											} else {
												WidgetConfigMap.put(newWidgetName + "_show" +settingVal, "yes");
											if(settingVal != null && settingVal.equalsIgnoreCase("Descriptors")) {
												WidgetConfigMap.put( newWidgetName + "_show" + "Servers", "no");
											} else if(settingVal != null && settingVal.equalsIgnoreCase("Servers")) {
												WidgetConfigMap.put( newWidgetName + "_show" + "Descriptors", "no");
											}
											}
											continue;
										} else if (setting != null
												&& setting.equalsIgnoreCase("Legend Display")) {
											
											// Same scheme as Display, with Metrics as a third
											// flag. "none" or a missing value sets all three flags
											// to "no".
											if(settingVal != null && !settingVal.equalsIgnoreCase("none")) {
												if(settingVal.indexOf("$") > 0) {
												ArrayList settingsValuesList = EgUtils.egTokenizer(settingVal, "$", false, false, false);
												
												Iterator settingsValuesListItr = settingsValuesList.iterator();
												while (settingsValuesListItr.hasNext()) {
													String settingsVal = (String) settingsValuesListItr.next();
												
											WidgetConfigMap.put(newWidgetName + "_show" +settingsVal, "yes");
												}
												
												if (settingsValuesList != null && !settingsValuesList.contains("Descriptors")) {
													WidgetConfigMap.put(newWidgetName + "_show" + "Descriptors", "no");
												}
												
												if (settingsValuesList != null && !settingsValuesList.contains("Servers")) {
													WidgetConfigMap.put(newWidgetName + "_show" + "Servers", "no");
												}
												
												if (settingsValuesList != null && !settingsValuesList.contains("Metrics")) {
													WidgetConfigMap.put(newWidgetName + "_show" + "Metrics", "no");
												}
												                          
											} else {
												WidgetConfigMap.put(newWidgetName + "_show" +settingVal, "yes");
												if(settingVal != null && settingVal.equalsIgnoreCase("Descriptors")) {
												WidgetConfigMap.put( newWidgetName + "_show" + "Servers", "no");
												WidgetConfigMap.put( newWidgetName + "_show" + "Metrics", "no");
												} else if(settingVal != null && settingVal.equalsIgnoreCase("Servers")) {
												WidgetConfigMap.put( newWidgetName + "_show" + "Descriptors", "no");
												WidgetConfigMap.put( newWidgetName + "_show" + "Metrics", "no");
												} else if(settingVal != null && settingVal.equalsIgnoreCase("Metrics")) {
													WidgetConfigMap.put( newWidgetName + "_show" + "Descriptors", "no");
													WidgetConfigMap.put( newWidgetName + "_show" + "Servers", "no");
												}
											}
											} else {
											WidgetConfigMap.put( newWidgetName + "_show" + "Servers", "no");
											WidgetConfigMap.put( newWidgetName + "_show" + "Descriptors", "no");
											WidgetConfigMap.put( newWidgetName + "_show" + "Metrics", "no");
										}
											continue;											
									} else if (setting != null
											&& setting.equalsIgnoreCase("Aggregation_Function")) {
										aggFunc = settingVal;
										continue;
									} 
										// Any other setting is stored as "<widgetName>_<key>". For
										// example, Timeline:15 mins on table_2 becomes
										// table_2_Timeline = "15 mins". The
										// ResourceConsumptionAnalysis, CitrixReceiverAnalysis and
										// PieChart steps below read such keys back.
										WidgetConfigMap.put(
											newWidgetName
													+ "_"
													+ setting,
											settingVal);
									}
									}

								}

							}
								
                               // displayType is null when the settings carry no DisplayType. This
                               // check then throws, and the catch stops processing of all
                               // remaining widgets.
                               if(displayType.equalsIgnoreCase("DDTable")) {
                            	   String trace_setting = widgetTemplate;
            	        		
            	        		String trace_setting_display = "";
            	        		
            	        		// The text before the first "$" is a view kind. The "!!!" rewrite
            	        		// always applies for Table. For other kinds it applies only when
            	        		// the remainder contains "|^|".
            	        		if(trace_setting != null && trace_setting.indexOf("$") > -1) {
            	        			trace_setting_display = trace_setting.substring(0, trace_setting.indexOf("$"));
            	        			trace_setting = trace_setting.substring(trace_setting.indexOf("$") + 1);
            	        		}

            	        		String trace_setting_cols = "";
            	        		if(trace_setting_display != null && trace_setting_display.equalsIgnoreCase("Table")) {
            	        			if(trace_setting != null && trace_setting.indexOf("!!!") > -1) {
            	        				// Keeps the text before the first "!!!" and joins it to
            	        				// everything after the first "|". "Table$C:m!!!x|y"
            	        				// becomes "Table$C:m|y", which drops the text between
            	        				// "!!!" and "|".
            	        				String traci_cols_dtls = widgetTemplate.substring(widgetTemplate.indexOf("|") + 1);
            	        				
            	        				widgetTemplate = widgetTemplate.substring(0, widgetTemplate.indexOf("!!!")) + "|" + traci_cols_dtls;
            	        			}
            	        			
            	        		} else {
            	        			if(trace_setting != null && trace_setting.indexOf("|^|") > -1) {
            	        				if(trace_setting != null && trace_setting.indexOf("!!!") > -1) {
                	        				String traci_cols_dtls = widgetTemplate.substring(widgetTemplate.indexOf("|") + 1);
                	        				
                	        				widgetTemplate = widgetTemplate.substring(0, widgetTemplate.indexOf("!!!")) + "|" + traci_cols_dtls;
                	        			}
            	        			}
            	        		}
                                   
                               } else if(displayType.equalsIgnoreCase("servicehealth")){
                            	   //leave it as it is
                               } else {
                            	   if(widgetTemplate != null && widgetTemplate.indexOf(",") > 0) {
                                   		// Each comma token has the form
                                   		// component:metric1$!metric2!!!name1^^name2. With
                                   		// aggregation set to Sum, "C:m1$!m2!!!A^^B" becomes
                                   		// "C:m1!agg!Sum,C:m2!agg!Sum", and measNamesMap maps those
                                   		// two keys to A and B.
                                   		StringTokenizer traceSTobj = new StringTokenizer(widgetTemplate, ",");
                                   		StringBuffer traceSelectBuf = new StringBuffer();
                                   		while(traceSTobj.hasMoreTokens()) {
                                   			String trace = traceSTobj.nextToken();
                                   			
                                   			String colNames = "";
                                  		if(trace != null && trace.indexOf("!!!") > -1) {
                                   			colNames = trace.substring(trace.indexOf("!!!")+3);
                                   			trace = trace.substring(0, trace.indexOf("!!!"));
                                   		}
                                   			
                                   		// Every token must contain a colon. Without one,
                                   		// substring(0, -1) throws, and the catch at the end stops
                                   		// the whole call.
                                   		String component = trace.substring(0, trace.indexOf(":"));
                                   		String metricsList = trace.substring(trace.indexOf(":")+1);
                                   		ArrayList metricsArrTmp =  EgUtils.egTokenizer(metricsList, "$!", false, false, false);
                                   		ArrayList columnNames =  EgUtils.egTokenizer(colNames, "^^", false, false, false);
                                   		Iterator metricsArrItr = metricsArrTmp.iterator();
                                   		
                                   		int totalCnt = 0;
                                   		int startCnt = 0;
                                   		
                                   		if(columnNames != null && columnNames.size() > 0) {
                                   			totalCnt = columnNames.size();
                                   		} 
                                   		
                                   		// Column names are used in turn and wrap around. With
                                   		// metrics m1$!m2$!m3 and names A^^B, the mapping is m1→A,
                                   		// m2→B, m3→A. If there are no names, or a name is empty,
                                   		// the measure description from mappingInfo is used
                                   		// instead. The counter restarts for every comma token.
                                   		while(metricsArrItr.hasNext()){
                                   			String metric = (String)metricsArrItr.next();
                                   			
                                   			String metric_with_comp = "";
                                   			if(aggEnabled) {
                                   				metric_with_comp = component+":" + metric + "!agg!"+aggFunc;
                                   			} else {
                                   				metric_with_comp = component+":" + metric;
                                   			}
                                   			
                                   			traceSelectBuf.append(","+metric_with_comp);
                                   			                      			
                                    		String actualName = "";
                                    		
                               				if(startCnt >= totalCnt) {
                               					startCnt = 0;
                               				}
                               				
                               				if(startCnt < totalCnt) {
                               					actualName = (String)columnNames.get(startCnt);
                               				}
                               				
                               				
                               				if(StringUtils.isNull(actualName)) {
                                    			actualName = mappingInfo.getMeasureDescription(component,metric);
                                    		}
                               				
                               				// Hashtable rejects null keys and values. If no column
                               				// name is given and the description lookup yields
                               				// null, this put throws and ends the call.
                               				measNamesMap.put(metric_with_comp, actualName);
                               				startCnt++;
                               			}
                                   		}
                                   		
                                   		if(traceSelectBuf != null) {
                                   			widgetTemplate = traceSelectBuf.toString();
                                   			
                                   			// Every appended entry starts with a comma, so the
                                   			// leading one is removed here.
                                   			if(widgetTemplate != null && widgetTemplate.indexOf(",") == 0) {
                                   				widgetTemplate = widgetTemplate.substring(1);
                                   			}
                                   			
                                   		}
                                   	} else if(!StringUtils.isNull(widgetTemplate)) {
                                   		// A single entry may leave out the component. "m1$!m2"
                                   		// becomes ":m1,:m2" because component stays empty. The
                                   		// column names follow the same wrap-around rule as the
                                   		// comma case.
                                   		StringBuffer traceSelectBuf = new StringBuffer();
                                   		String component = "";
                                   		if(widgetTemplate != null && widgetTemplate.indexOf(":") > 0) {
                                   			component = widgetTemplate.substring(0, widgetTemplate.indexOf(":"));
                                   			widgetTemplate = widgetTemplate.substring(widgetTemplate.indexOf(":")+1);
                                   		}
                                   		
                                   		String colNames = "";
                                   		if(widgetTemplate != null && widgetTemplate.indexOf("!!!") > -1) {
                                   			colNames = widgetTemplate.substring(widgetTemplate.indexOf("!!!")+3);
                                   			widgetTemplate = widgetTemplate.substring(0, widgetTemplate.indexOf("!!!"));
                                   		}
                                   		
                                   		ArrayList metricsArrTmp =  EgUtils.egTokenizer(widgetTemplate, "$!", false, false, false);
                                   		Iterator metricsArrItr = metricsArrTmp.iterator();
                                   		
                                   		ArrayList columnNames =  EgUtils.egTokenizer(colNames, "^^", false, false, false);
                                   		
                                   		int totalCnt = 0;
                                   		int startCnt = 0;
                                   		
                                   		if(columnNames != null && columnNames.size() > 0) {
                                   			totalCnt = columnNames.size();
                                   		} 
                                   		
                                   		while(metricsArrItr.hasNext()){
                                  			String metric = (String)metricsArrItr.next();
                                   			
                                  			String metric_with_comp = "";
                                   			if(aggEnabled) {
                                   				metric_with_comp = component+":" + metric + "!agg!"+aggFunc;
                                   			} else {
                                   				metric_with_comp = component+":" + metric;
                                   			}
                                   			
                                   			traceSelectBuf.append(","+metric_with_comp);
                                   			                      			
                                    		String actualName = "";
                                    		
                               				if(startCnt >= totalCnt) {
                               					startCnt = 0;
                               				}
                               				
                               				if(startCnt < totalCnt) {
                               					actualName = (String)columnNames.get(startCnt);
                               				}
                               				
                               				if(StringUtils.isNull(actualName)) {
                                    			actualName = mappingInfo.getMeasureDescription(component,metric);
                                    		}
                               				
                               				measNamesMap.put(metric_with_comp, actualName);
                               				startCnt++;
                               			}
                                   		
                                   		if(traceSelectBuf != null) {
                                   			widgetTemplate = traceSelectBuf.toString();
                                   			
                                   			if(widgetTemplate != null && widgetTemplate.indexOf(",") == 0) {
                                   				widgetTemplate = widgetTemplate.substring(1);
                                   			}
                                   			
                                   		}
                                   	}
                               }
								
								// Same four-slot layout as built-in widgets: rewritten template,
								// display type, generated name, template name.
								templateConfig.add(widgetTemplate);
								
								
								templateConfig.add(displayType);
								templateConfig.add(newWidgetName);
								templateConfig.add(widgetTemplateName);
								String trace_title = widgetTemplateName;
								if(trace_title != null && trace_title.indexOf("|GRP|") > 0) {
									trace_title = trace_title.substring(0, trace_title.indexOf("|GRP|"));
	        	            	}
								
								if((displayType != null && displayType.indexOf("TopologyWidget") > -1) || (newWidgetName != null && newWidgetName.indexOf("ScatterPlot") > -1)) {
								WidgetConfigMap.put(newWidgetName + "_Title",trace_title);
								} else if((displayType != null && displayType.indexOf("ResourceConsumptionAnalysis") > -1) || (newWidgetName != null && newWidgetName.indexOf("ResourceConsumptionAnalysis") > -1)){
									String RCAtitle = "CPU Utilization";
									// _AnalysisBy is the AnalysisBy setting stored above. Disk and
									// Memory get longer labels, and any other value is used as is.
									// So the default settings' "CPU" looks up
									// "monitor.dashboard.Resource Consumption Analysis - CPU".
									// "CPU Utilization" is used only when the key is absent or
									// empty.
									if(WidgetConfigMap != null && WidgetConfigMap.containsKey(newWidgetName+"_AnalysisBy")) {
									RCAtitle = (String)WidgetConfigMap.get(newWidgetName+"_AnalysisBy");
									if(RCAtitle != null) {
										if(RCAtitle.equalsIgnoreCase("Disk")) {
											RCAtitle = "Disk Busy";
										} else {
											if(RCAtitle.equalsIgnoreCase("Memory")) {
												RCAtitle = "Memory Utilization";
											} 
										}
									}
									}
									
									if(StringUtils.isNull(RCAtitle)) {
										RCAtitle = "CPU Utilization";
									}
									trace_title = mappingInfo.getTextDescription("monitor.dashboard.Resource Consumption Analysis - "+RCAtitle);
									WidgetConfigMap.put(newWidgetName + "_Title",trace_title);
								}else if((displayType != null && displayType.indexOf("CitrixReceiverAnalysis") > -1) || (newWidgetName != null && newWidgetName.indexOf("CitrixReceiverAnalysis") > -1)){
									// _filterBy always ends up equal to the title suffix: the
									// _AnalysisBy value when given, otherwise "All". A filterBy
									// setting is therefore replaced, and _AnalysisBy is removed.
									String RCAtitle = "All";
									if(WidgetConfigMap != null && WidgetConfigMap.containsKey(newWidgetName+"_AnalysisBy")) {
										RCAtitle = (String)WidgetConfigMap.get(newWidgetName+"_AnalysisBy");
									}
									if(StringUtils.isNull(RCAtitle)) {
										RCAtitle = "All";
									}
									trace_title = mappingInfo.getTextDescription("monitor.dashboard.Citrix Receiver Analysis - "+RCAtitle);
									WidgetConfigMap.put(newWidgetName + "_Title",trace_title);
									WidgetConfigMap.put(newWidgetName + "_filterBy",RCAtitle);
									WidgetConfigMap.remove(newWidgetName + "_AnalysisBy");
								} else {
									WidgetConfigMap.put(newWidgetName + "_Title",trace_title);
								} 
								
								if(measNamesMap != null && !measNamesMap.isEmpty()) {
									WidgetConfigMap.put(newWidgetName + "_MeasMappingList",measNamesMap);
								}
								
								String excludedComps = egMyDashboardTemplatesIni
								.getValue(roleSearch, widgetTemplateName
										+ "_Exclude");
								
								String includedComps = egMyDashboardTemplatesIni
								.getValue(roleSearch, widgetTemplateName
										+ "_Include");
								
								// These writes replace any _Exclude or _Include value copied from
								// the settings string above. The separate _Exclude and _Include
								// template keys decide the result.
								if(!StringUtils.isNull(excludedComps)) {
									String excludedCOmpsFinal = "";
									StringBuffer temp_buf = new StringBuffer();
								    if(!StringUtils.isNull(excludedComps)) {
								    	
	    	        	            	StringTokenizer excludeST = new StringTokenizer(excludedComps, ",");
	    	        	            	
	    	        	            	while (excludeST.hasMoreTokens()) {
	    	        	    				String excld = excludeST.nextToken();
	    	        	    				
	    	        	    				// "None" stops collecting, but tokens before it are
	    	        	    				// kept, because the value written after the loop
	    	        	    				// replaces the empty one. "a,b,None,c" gives "a,b",
	    	        	    				// and "None" alone gives "".
	    	        	    				if(excld.equalsIgnoreCase("None")) {
	    	        	    					//nullify exclusions
	    	        	    					WidgetConfigMap.put(newWidgetName + "_Exclude","");
	    	        	    					break;
	    	        	    				} else {
	    	        	    					temp_buf.append(","+excld);
	    	        	    				}
	    	        	    			}
								    	
								    	excludedComps = temp_buf.toString();
								    	if(!StringUtils.isNull(excludedComps) && excludedComps.indexOf(",") == 0) {
								    		excludedCOmpsFinal = excludedComps.substring(1);
								    	}
								    }
								    WidgetConfigMap.put(newWidgetName + "_Exclude",excludedCOmpsFinal);
								} else {
									WidgetConfigMap.put(newWidgetName + "_Exclude","");
								}
								
								if(!StringUtils.isNull(includedComps)) {
									String includedCompsFinal = "";
									StringBuffer temp_buf = new StringBuffer();
								    if(!StringUtils.isNull(includedComps)) {
								    	
	    	        	            	StringTokenizer includeST = new StringTokenizer(includedComps, ",");
	    	        	            	
	    	        	            	while (includeST.hasMoreTokens()) {
	    	        	    				String incld = includeST.nextToken();
	    	        	    				
	    	        	    				// Same rule as for exclusions, with allDescriptors as
	    	        	    				// the stop word: "x,allDescriptors,y" gives "x".
	    	        	    				if(incld.equalsIgnoreCase("allDescriptors")) {
	    	        	    					//nullify inclusions
	    	        	    					WidgetConfigMap.put(newWidgetName + "_Include","");
	    	        	    					break;
	    	        	    				} else {
	    	        	    					temp_buf.append(","+incld);
	    	        	    				}
	    	        	    			}
								    	
								    	includedComps = temp_buf.toString();
								    	if(!StringUtils.isNull(includedComps) && includedComps.indexOf(",") == 0) {
								    		includedCompsFinal = includedComps.substring(1);
								    	}
								    }
								    WidgetConfigMap.put(newWidgetName + "_Include",includedCompsFinal);
								} else {
									WidgetConfigMap.put(newWidgetName + "_Include","");
								}


								// The components value is stored unchanged unless it is "none".
								// These names are compared exactly, unlike the prefix matching
								// used for naming.
								if(displayType.equalsIgnoreCase("CitrixReceiverAnalysis") || displayType.equalsIgnoreCase("serverUptimeDowntimeAnalysis")) {
		
			        				String componentsAvail = egMyDashboardTemplatesIni
									.getValue(roleSearch, widgetTemplateName+"_ExcludedComponents");
			        				
			        				if(!StringUtils.isNull(componentsAvail) && !componentsAvail.equalsIgnoreCase("none")) {
			        					WidgetConfigMap.put(newWidgetName + "_ExcludedComponents",componentsAvail);
					                }
			        			}
						 
								boolean isChartDist = false;
								// A PieChart gets the component list only when its
								// ChartDistribution setting is "multiple".
								if(displayType.equalsIgnoreCase("PieChart")){
									 String ChartDistribution  = (String)WidgetConfigMap.get(newWidgetName+"_ChartDistribution");
									 if(ChartDistribution != null && ChartDistribution.equalsIgnoreCase("multiple"))
									 isChartDist = true;
								}
		        			
	                            if(displayType != null && (displayType.equalsIgnoreCase("DDTable") || displayType.equalsIgnoreCase("liveMeasuresBox") || displayType.equalsIgnoreCase("TopNGaugeChart")|| displayType.equalsIgnoreCase("TopNDigitalChart") || displayType.equalsIgnoreCase("TopNBarChart") || displayType.equalsIgnoreCase("TopNTabularView") || displayType.equalsIgnoreCase("HeatMapChart") || isChartDist)  ) {
	                            	
	                            	String availableComps = egMyDashboardTemplatesIni
									.getValue(roleSearch, widgetTemplateName+"_ExcludedComponents");
	                            	if(!StringUtils.isNull(availableComps)) {
	                            		String available_dds = "";
	                            		StringBuffer temp_buf = new StringBuffer();
	                            		StringTokenizer availableCompsSt = new StringTokenizer(availableComps, ",");
	                            		while(availableCompsSt.hasMoreTokens()) {
	                            			String comp = availableCompsSt.nextToken();
	                            			// Each entry is prefixed with the text between its
	                            			// first and second colon. "z:Server:host" becomes
	                            			// "Server$z:Server:host". An entry with fewer than two
	                            			// colons gets an empty type, as in "$host".
	                            			String main_comp = comp.substring(comp.indexOf(":")+1, comp.length());
	                            			String type = "";
	                            			if(main_comp.indexOf(":") > -1) {
	                            				type = main_comp.substring(0, main_comp.indexOf(":"));
	                            			}
	                            			
	                            			String temp_disp = type + "$" + comp;
	                            			temp_buf.append(","+temp_disp);
	                            			
	                            		}
	                            		
	                            		if(temp_buf != null) {
	                            			available_dds = temp_buf.toString();
	            		                	if(available_dds != null && available_dds.indexOf(",") == 0) {
	            		                		available_dds = available_dds.substring(1);
	            		                	}
	                            		}
	                            		WidgetConfigMap.put(newWidgetName + "_components_available",available_dds);
	                            	}
	                            }
							}
						}
					}
				}
		} catch (Throwable e) {
			// Any Throwable, including one caused by an unset ini file or mappingInfo, stops the
			// loop. The returned list then holds only the widgets finished before it, in complete
			// groups of four.
			e.printStackTrace();
		} 

		return templateConfig;
	}

}
