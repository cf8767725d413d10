package com.zenrero.monitor;

import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.zenrero.util.StringUtils;

import jakarta.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class TemplateBuilderBean {

	private HttpServletRequest request=null;
	private EgMappingInfo mappingInfo=null;
	String userId = null;

	public JSONObject getAdvancedControls(String graphType) { //graphType denotes which type of graph it is "BarChart" , "TopN" ,"TabularView" etc..
		JSONObject advancedControlObj = new JSONObject();
		IniFile iniFile = null;
		boolean isTopNGraph = false;
		try {
			String iniFilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
			iniFile = new IniFile(iniFilePath + "eg_customtemplates.ini");
			if (graphType == null || graphType.equals(""))
				return advancedControlObj;
			JSONArray advancedControlArray = new JSONArray();
			String topNGraphSetting = null;
 			String advControls = (String) iniFile.getValue("GRAPHIC_LIBRARY_SETTINGS", graphType);
			if(graphType!=null && graphType.equals("TopN")){
				topNGraphSetting = (String) iniFile.getValue("GRAPHIC_LIBRARY_SETTINGS", "TopNBarChart");
				if(advControls != null && topNGraphSetting != null && !topNGraphSetting.equals("")){
					advControls += "#" + topNGraphSetting;
				}
				isTopNGraph = true;

			}
			String advcontrol = null;
			StringTokenizer st = null;
			String advControlLabelName = null;
			String advControlNameValues = null;
			String advControlName = null;
			String advControlOptions = null;
			if (advControls != null && (!advControls.equals("") || !advControls.equalsIgnoreCase("None")) ) {
				//take each advanced control like eg: combo^label$Value:label$Value ......
				//take only advancedcontrols eg: combo and controls eg: label$Value:label$Value...
				st = new StringTokenizer(advControls, "#");
				while (st.hasMoreTokens()) {
					advcontrol = st.nextToken();
					if(advcontrol != null && advcontrol.indexOf("^") > 0) {
						advControlLabelName = advcontrol.substring(0,advcontrol.indexOf("^"));
						advControlNameValues = advcontrol.substring(advcontrol.indexOf("^") + 1);
						if(advControlNameValues !=null) {
							//split combo values eg: label$value ...
							StringTokenizer controlSt = new StringTokenizer(advControlNameValues, ":");
							while (controlSt.hasMoreTokens()) {
								advControlOptions = controlSt.nextToken();
								if(advControlOptions != null && advControlOptions.indexOf("$") > 0) {
									advControlName = advControlOptions.substring(0,advControlOptions.indexOf("$"));
									advControlOptions = advControlOptions.substring(advControlOptions.indexOf("$") + 1);
									JSONObject advancedObject = new JSONObject();
									if(advControlOptions !=null && advControlLabelName!=null && advControlLabelName.equalsIgnoreCase("combo") && advControlOptions.equalsIgnoreCase("None")) {
										if(advControlName!=null && advControlName.equalsIgnoreCase("Timeline") ) {
											if(graphType!=null && graphType.equals("TrendGraph")) {
												advancedObject.put("filOptions",getTimelineArray("H"));
											}
											else{
												advancedObject.put("filOptions",getTimelineArray(isTopNGraph));
											}
										}
										else if(advControlName!=null && advControlName.equalsIgnoreCase("Chart Type"))
										{
											JSONArray jsonArr = new JSONArray();
											JSONObject jsonObj = new JSONObject();
											jsonObj.put("name", mappingInfo.getTextDescription("monitor.common.Line"));
											jsonObj.put("value","line");
											jsonArr.add(jsonObj);
											JSONObject jsonobj1 = new JSONObject();
											jsonobj1.put("name", mappingInfo.getTextDescription("monitor.common.Column"));
											jsonobj1.put("value","column");
											jsonArr.add(jsonobj1);
											if(jsonArr!=null && !jsonArr.isEmpty()){
												advancedObject.put("filOptions",jsonArr);
											}
										}
										else if(advControlName!=null && advControlName.equalsIgnoreCase("chartType"))
										{
											JSONArray jsonArr = new JSONArray();
											JSONObject jsonObj = new JSONObject();
											if(graphType!=null && graphType.equals("PieChart")){
												jsonObj.put("name", mappingInfo.getTextDescription("monitor.common.donut"));
												jsonObj.put("value", "donut");
												jsonArr.add(jsonObj);
												JSONObject jsonobj1 = new JSONObject();
												jsonobj1.put("name", mappingInfo.getTextDescription("monitor.common.pie"));
												jsonobj1.put("value","pie");
												jsonArr.add(jsonobj1);
											}
											if(jsonArr!=null && !jsonArr.isEmpty()){
												advancedObject.put("filOptions",jsonArr);
											}
										}
										else if(advControlName!=null && advControlName.equalsIgnoreCase("pieLabels"))
										{
											JSONArray jsonArr = new JSONArray();
											JSONObject jsonObj = new JSONObject();
											jsonObj.put("name", mappingInfo.getTextDescription("monitor.common.yes"));
											jsonObj.put("value", "yes");
											jsonArr.add(jsonObj);
											JSONObject jsonobj1 = new JSONObject();
											jsonobj1.put("name", mappingInfo.getTextDescription("monitor.common.no"));
											jsonobj1.put("value","no");
											jsonArr.add(jsonobj1);
											if(jsonArr!=null && !jsonArr.isEmpty()){
												advancedObject.put("filOptions",jsonArr);
											}
										}
										else if(advControlName!=null && advControlName.equalsIgnoreCase("pieLegendPlacement"))
										{
											JSONArray jsonArr = new JSONArray();
											JSONObject jsonObj = new JSONObject();
											jsonObj.put("name", mappingInfo.getTextDescription("monitor.common.bottom"));
											jsonObj.put("value", "bottom");
											jsonArr.add(jsonObj);
											JSONObject jsonobj1 = new JSONObject();
											jsonobj1.put("name", mappingInfo.getTextDescription("monitor.common.top"));
											jsonobj1.put("value","top");
											jsonArr.add(jsonobj1);
											if(jsonArr!=null && !jsonArr.isEmpty()){
												advancedObject.put("filOptions",jsonArr);
											}
										}
										else if(advControlName!=null && advControlName.equalsIgnoreCase("pieLegendMode"))
										{
											JSONArray jsonArr = new JSONArray();
											JSONObject jsonObj = new JSONObject();
											jsonObj.put("name", mappingInfo.getTextDescription("monitor.common.list"));
											jsonObj.put("value", "list");
											jsonArr.add(jsonObj);
											JSONObject jsonobj1 = new JSONObject();
											jsonobj1.put("name", mappingInfo.getTextDescription("monitor.common.table"));
											jsonobj1.put("value","table");
											jsonArr.add(jsonobj1);
											JSONObject jsonobj2 = new JSONObject();
											jsonobj2.put("name", mappingInfo.getTextDescription("monitor.common.hide"));
											jsonobj2.put("value","hide");
											jsonArr.add(jsonobj2);
											if(jsonArr!=null && !jsonArr.isEmpty()){
												advancedObject.put("filOptions",jsonArr);
											}
										}
										else if(advControlName!=null && advControlName.equalsIgnoreCase("Statistics")) {
											JSONArray jsonArr = new JSONArray();
											JSONObject jsonObj = new JSONObject();
											jsonObj.put("name", 	mappingInfo.getTextDescription("monitor.dashboard.Min") + "/" + mappingInfo.getTextDescription("monitor.dashboard.Max"));
											jsonObj.put("value", "MinMax");
											jsonArr.add(jsonObj);
											JSONObject jsonobj1 = new JSONObject();
											jsonobj1.put("name", mappingInfo.getTextDescription("monitor.dashboard.Avg"));
											jsonobj1.put("value","Avg");
											jsonArr.add(jsonobj1);
											JSONObject jsonobj2 = new JSONObject();
											jsonobj2.put("name", mappingInfo.getTextDescription("monitor.dashboard.Sum"));
											jsonobj2.put("value","Sum");
											jsonArr.add(jsonobj2);
											if(jsonArr!=null && !jsonArr.isEmpty()){
												advancedObject.put("filOptions",jsonArr);
											}
										}
										else  if(advControlName!=null && advControlName.equalsIgnoreCase("widgetType")) {
											JSONArray jsonArr = new JSONArray();
											JSONObject jsonObj = new JSONObject();
											jsonObj.put("name", 	mappingInfo.getTextDescription("monitor.dashboard.Box"));
											jsonObj.put("value", "boxView");
											jsonArr.add(jsonObj);
											JSONObject jsonobj1 = new JSONObject();
											jsonobj1.put("name", mappingInfo.getTextDescription("monitor.dashboard.Tabular"));
											jsonobj1.put("value","tableview");
											jsonArr.add(jsonobj1);
											if(jsonArr!=null && !jsonArr.isEmpty()){
												advancedObject.put("filOptions",jsonArr);
											}
										}
										else if(advControlName!=null && advControlName.equalsIgnoreCase("Duration")) {
											advancedObject.put("filOptions",getDuration());
										}
										else if(advControlName!=null && advControlName.equalsIgnoreCase("GraphicalType")) {
											JSONArray jsonArr = new JSONArray();
											JSONObject jsonObj = new JSONObject();
											jsonObj.put("name", 	mappingInfo.getTextDescription("monitor.common.Bar Graph"));
											jsonObj.put("value", "TopNBarChart");
											jsonArr.add(jsonObj);
											JSONObject jsonobj1 = new JSONObject();
											jsonobj1.put("name", mappingInfo.getTextDescription("monitor.common.Table"));
											jsonobj1.put("value","TopNTabularView");
											jsonArr.add(jsonobj1);
											if(jsonArr!=null && !jsonArr.isEmpty()){
												advancedObject.put("filOptions",jsonArr);
											}
										}
										else if(advControlName!=null && advControlName.equalsIgnoreCase("Priority")) {
											advancedObject.put("filOptions",getTopNPriorityArray());
										}	
										else if(advControlName!=null && advControlName.equalsIgnoreCase("Aggregation_Function")) {
											advancedObject.put("filOptions",getTopNWidgetAggFunctionOptions());
										}	
										else if(advControlName!=null && advControlName.equalsIgnoreCase("SummaryGraphType")) {
											JSONArray jsonArr = new JSONArray();
											JSONObject jsonObj = new JSONObject();
											jsonObj.put("name", 	mappingInfo.getTextDescription("monitor.common.Please choose a chart"));
											jsonObj.put("value", "None");
											jsonArr.add(jsonObj);
											JSONObject jsonobj1 = new JSONObject();
											jsonobj1.put("name", mappingInfo.getTextDescription("monitor.common.Area"));
											jsonobj1.put("value","area");
											jsonArr.add(jsonobj1);
											JSONObject jsonobj2 = new JSONObject();
											jsonobj2.put("name", mappingInfo.getTextDescription("monitor.common.Line"));
											jsonobj2.put("value","line");
											jsonArr.add(jsonobj2);
											JSONObject jsonobj3 = new JSONObject();
											jsonobj3.put("name", mappingInfo.getTextDescription("monitor.common.Column"));
											jsonobj3.put("value","column");
											jsonArr.add(jsonobj3);
											if(jsonArr!=null && !jsonArr.isEmpty()){
												advancedObject.put("filOptions",jsonArr);
											}
											advancedObject.put("selHistoricalView", "false");
										}
										else if(advControlName!=null && advControlName.equalsIgnoreCase("SetStateColorOn")) {
											JSONArray jsonArr = new JSONArray();
											JSONObject jsonObj = new JSONObject();
											jsonObj.put("name", 	mappingInfo.getTextDescription("monitor.common.Please choose a option"));
											jsonObj.put("value", "None");
											jsonArr.add(jsonObj);
											JSONObject jsonobj1 = new JSONObject();
											jsonobj1.put("name", mappingInfo.getTextDescription("monitor.common.Background"));
											jsonobj1.put("value","Background");
											jsonArr.add(jsonobj1);
											JSONObject jsonobj2 = new JSONObject();
											jsonobj2.put("name", mappingInfo.getTextDescription("monitor.common.Font"));
											jsonobj2.put("value","Font");
											jsonArr.add(jsonobj2);

											if(jsonArr!=null && !jsonArr.isEmpty()){
												advancedObject.put("filOptions",jsonArr);
											}
											advancedObject.put("ShowSetColorASValue", "false");
										}
									}
									else if(advControlOptions !=null && advControlLabelName!=null && advControlLabelName.equalsIgnoreCase("ColorCombo") && advControlOptions.equalsIgnoreCase("None")) {
										if(advControlName!=null && advControlName.equalsIgnoreCase("ColorPalette")) {
											if(graphType!=null && graphType.equalsIgnoreCase("TopNGaugeChart")) {
												advancedObject.put("filOptions",getPickerColors());
											}
											else {
												advancedObject.put("filOptions",getcolorcodeOptions());
											}

										}
									} else {
										advancedObject.put("filOptions", advControlOptions);
									}
									if(advControlName!=null && (advControlName.equalsIgnoreCase("Display") || advControlName.equalsIgnoreCase("Legend Display"))) {
										if(advControlLabelName!=null && advControlLabelName.equalsIgnoreCase("Checkbox")) {
											if(graphType != null && (graphType.equals("TopN") || graphType.equals("BarChart") || graphType.equals("TabularView"))){
												advancedObject.put("selectedValue","Descriptors$Servers");
											}
											else{
												advancedObject.put("selectedValue","Descriptors$Servers$Metrics");
											}
										}
									}
									else if(advControlName!=null && advControlName.equalsIgnoreCase("timeline")) {
										if(advControlLabelName!=null && advControlLabelName.equalsIgnoreCase("combo")) {
											if(graphType!=null && (graphType.equals("TrendGraph"))) {
												advancedObject.put("selectedValue","24 hours");
											}
											else{
												advancedObject.put("selectedValue","default");
											}
										}
									}
									else if(advControlName!=null && advControlName.equalsIgnoreCase("ShowValues")) {
										if(advControlLabelName!=null && advControlLabelName.equalsIgnoreCase("Radio")) {
											advancedObject.put("selectedValue","Yes");
										}

									}
									else if(advControlOptions!=null && advControlLabelName!=null && advControlLabelName.equalsIgnoreCase("Switch")) {
										if(advControlName!=null && advControlName.equalsIgnoreCase("ChartSummaryEnabled")) {
											advancedObject.put("selectedValue","false");
										}	
										if(advControlName!=null && advControlName.equalsIgnoreCase("ShowIcon")) {
											advancedObject.put("selectedValue","false");
											advancedObject.put("HistoricalSelValue","false");
										}
										if(advControlName!=null && advControlName.equalsIgnoreCase("ShowGaugeCircle")) {
											advancedObject.put("selectedValue","false");
										}
										if(advControlName!=null && advControlName.equalsIgnoreCase("UseStateColorForGauge")) {
											advancedObject.put("UseStateColorForGauge","false");
										}		
										if(advControlName!=null && advControlName.equalsIgnoreCase("EnableMeasureStateColor")) {
											advancedObject.put("selectedValue","false");
										}	
									}
									// Advanced control used for image icon 
									else if(advControlOptions!=null && advControlLabelName!=null && advControlLabelName.equalsIgnoreCase("ImageIcon")) {
										if(advControlName!=null && advControlName.equalsIgnoreCase("imgIcon")) {
											advancedObject.put("enableImg","false");
										}	
									}	
									else if(advControlName!=null && advControlName.equalsIgnoreCase("showChartSummary")) {
										if(advControlLabelName!=null && advControlLabelName.equalsIgnoreCase("Checkbox")) {
											advancedObject.put("selectedValue","No");
										}	
									}
									else if(advControlName!=null && advControlName.equalsIgnoreCase("Stacked")) {
										if(advControlLabelName!=null && advControlLabelName.equalsIgnoreCase("Radio")) {
											advancedObject.put("selectedValue","No");
										}	
									}
									else if(advControlName!=null && advControlName.equalsIgnoreCase("Priority")) {
										JSONArray topNPriortiyOpnArray =(JSONArray) advancedObject.get("filOptions");
										if(topNPriortiyOpnArray!=null && !topNPriortiyOpnArray.isEmpty()){
											advancedObject.put("selectedValue","Top 10");
										}
										else{
											advancedObject.put("selectedValue","default");
										}
										if(graphType!=null &&(graphType.equals("TimelineChart")|| graphType.equals("TrendGraph")|| graphType.equals("AreaChart") || graphType.equals("CombinationChart"))){
											advancedObject.put("sortByPriorityEnabled", "no");
										}
									}
									else {
										advancedObject.put("selectedValue","default"); 	
									}
									advancedObject.put("type",advControlLabelName);
									advancedObject.put("label",advControlName);
									advancedObject.put("id",advControlName);
									if(graphType!=null && graphType.equals("servicehealth")){
										advancedObject.put("id", "enableLegendOpt");
									}
									advancedControlArray.add(advancedObject);
								}

							} 
						}
					}
				}	

			}

			if(advancedControlArray!=null && !advancedControlArray.isEmpty()) {
				advancedControlObj.put("advanceControls",advancedControlArray);
			}	
		}
		catch (Throwable th) {
			th.printStackTrace();
		}
		return advancedControlObj;
	}


	public JSONArray getcolorcodeOptions() {
		JSONArray colorCodeOpnArray = new JSONArray();
		IniFile iniFile=null;

		try{
			String sections[] =null;
			JSONArray ColorCodeArray = null;
			String variableVal=null;
			String svcname=null;
			StringTokenizer st2 = null;
			String iniFilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
			iniFile = new IniFile(iniFilePath+"eg_customtemplates.ini");

			sections = iniFile.getVariables("GRAPH_PALETTES");
			for(int i =0 ;i < sections.length ;i++)
			{
				ColorCodeArray = new JSONArray();
				svcname = sections[i]; 
				variableVal = iniFile.getValue("GRAPH_PALETTES",svcname);
				st2 = new StringTokenizer(variableVal, ",");
				while(st2.hasMoreTokens())
				{
					String colCd = (String)st2.nextToken();
					if(colCd !=null)	{
						JSONObject colCdObj = new JSONObject();
						colCdObj.put("value", colCd);
						ColorCodeArray.add(colCdObj);
					}
				}
				if(ColorCodeArray!=null && !ColorCodeArray.isEmpty()) {
					JSONObject colorCodeObj = new JSONObject();
					colorCodeObj.put("colorCode",ColorCodeArray);
					JSONObject colCdArrObj = new JSONObject();
					colCdArrObj.put("displayColor",colorCodeObj);
					colCdArrObj.put("displayField",svcname);
					colCdArrObj.put("valueField",svcname);
					colorCodeOpnArray.add(colCdArrObj);
				}

			}
		}catch (Throwable th) {
			th.printStackTrace();
		}
		return colorCodeOpnArray;
	}

	public JSONObject getAggregateOptions() {
		IniFile iniFile = null;
		String templateWidgets =null;
		JSONObject aggregationOptionObj = new JSONObject();
		String blockid = request.getParameter("blockId");
		if(!StringUtils.isNull(blockid))
			blockid = StringUtils.decodeSecurityChar(blockid);
		String profilename = request.getParameter("profileName");
		if(!StringUtils.isNull(profilename))
			profilename = StringUtils.decodeSecurityChar(profilename);
		String internalId = (String)request.getParameter("internalId");
		if(!StringUtils.isNull(internalId))
			internalId = StringUtils.decodeSecurityChar(internalId);
		
		if(internalId==null) {
			internalId ="";
		}
		String graphtype = request.getParameter("from");
		boolean isGraphSelectPage = false;
		if(graphtype != null && graphtype.equals("graphSelect"))
			isGraphSelectPage = true;
		StringTokenizer st = null;
		String changedIntlId = null;
		String displayType=null;
		try{
			//getting the aggregation data for certain graph type
			String iniFilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
			iniFile = new IniFile(iniFilePath+"eg_customtemplates.ini");
			String uId	= userId;
			String blkId = profilename;
			ArrayList tuArr = EgUtils.egTokenizer(blkId, "|USRSEP|", false, false, false);
			if(tuArr != null && tuArr.size() == 2) {
				blkId = (String)tuArr.get(0);
				uId = (String)tuArr.get(1);
			}
			String aggregationconfig = null;
			String finalaggregationconfig=null;
			String intlId = uId + "_" + blkId;
			templateWidgets = (String)iniFile.getValue(intlId, "Template_Widgets");
			boolean  exists = false;
			if(templateWidgets != null && !templateWidgets.equals("")){
				if(templateWidgets != null){
					st = new StringTokenizer(templateWidgets, ",");
					while(st.hasMoreTokens()){
						changedIntlId = st.nextToken();
						if(changedIntlId != null && changedIntlId.equals(internalId)){
							exists = true;
							break;
						} 
					}
				}		
			}
			JSONObject aggrConfigobj = new JSONObject();
			if(!exists || isGraphSelectPage){
				String selectedGraph = request.getParameter("selectedGraph");
				if(selectedGraph != null && (selectedGraph.equals("BarChart") || selectedGraph.equals("TabularView") || selectedGraph.equals("PieChart") || selectedGraph.equals("activityChart"))){
					aggrConfigobj.put("ShowAggOptions","yes");
				}
				else {
					aggrConfigobj.put("ShowAggOptions","no");
				}
				aggregationOptionObj.put("AggrConfiguration", aggrConfigobj);
				
			}else {
				aggregationconfig = (String)iniFile.getValue(intlId, changedIntlId + "_settings");
				if(aggregationconfig != null && aggregationconfig.indexOf(",")>0){
					st = new StringTokenizer(aggregationconfig, ",");
					String withoutconfig;
					while(st.hasMoreTokens()){
						withoutconfig = st.nextToken();
						if(withoutconfig != null && withoutconfig.startsWith("DisplayType")){
							displayType = withoutconfig.substring(withoutconfig.indexOf(":")+1);
							if(displayType!=null && (displayType.equals("BarChart") || displayType.equals("TabularView") || displayType.equals("PieChart") || displayType.equals("activityChart"))){
								aggrConfigobj.put("ShowAggOptions","yes");
							}
							else {
								aggrConfigobj.put("ShowAggOptions","no");
							}
						}
						
						if(withoutconfig != null && withoutconfig.startsWith("Aggregation")) {
							finalaggregationconfig = withoutconfig.substring(withoutconfig.indexOf(":")+1);
							if(finalaggregationconfig !=null && !finalaggregationconfig.equals("")) {
								aggrConfigobj.put("isAaggregationEnabled", finalaggregationconfig);	
							}
						}
						else if(withoutconfig != null && (withoutconfig.startsWith("Exclude") || withoutconfig.startsWith("Include"))){
							String value = null;
							if(!aggrConfigobj.containsKey("actiononDescriptor")) {
								value = withoutconfig.substring(0, withoutconfig.indexOf(":"));
								String descDefAgg = withoutconfig.substring(withoutconfig.indexOf(":") + 1);

								if(value!=null && !value.equals(""))
									aggrConfigobj.put("actiononDescriptor", value+ "|" +descDefAgg);
							}
						}

					}
					if(aggrConfigobj!=null && !aggrConfigobj.isEmpty())	{
						aggregationOptionObj.put("AggrConfiguration", aggrConfigobj);
					}
				}
			}

			//prepare an Aggregation function option list
			JSONArray aggregateOptionArr = getAggregateFunctionOptions();
			if(aggregateOptionArr!=null && !aggregateOptionArr.isEmpty()) {
				aggregationOptionObj.put("AggrComboOptions", aggregateOptionArr);
			}
		JSONArray descActionCmbOptobjArray = new JSONArray();
			JSONObject descoptobj = new JSONObject();
			descoptobj.put("displayField", mappingInfo.getTextDescription("monitor.common.Include"));
			descoptobj.put("valueField","Include");
			descActionCmbOptobjArray.add(descoptobj);
			JSONObject descoptobj1 = new JSONObject();
			descoptobj1.put("displayField",mappingInfo.getTextDescription("monitor.common.Exclude"));
			descoptobj1.put("valueField","Exclude");
			descActionCmbOptobjArray.add(descoptobj1);
			
			if(descActionCmbOptobjArray!=null && !descActionCmbOptobjArray.isEmpty())	{
				aggregationOptionObj.put("descactionComboOptions", descActionCmbOptobjArray);
			}
		}catch (Throwable th) {
			th.printStackTrace();
		}
		return aggregationOptionObj;
	}


}
