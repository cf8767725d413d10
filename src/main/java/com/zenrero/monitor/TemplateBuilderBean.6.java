package com.zenrero.monitor;

import com.eg.EgConfigFilesSync;
import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.util.StringUtils;

import jakarta.servlet.http.HttpServletRequest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class TemplateBuilderBean {

	private HttpServletRequest request = null;
	private EgMappingInfo mappingInfo = null;
	String userId = null;
	private User usr = null;
	private IniFile egcustomINI = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini");

	public JSONObject getWidgetConfigurationPopupJSON()
	{
		JSONObject  widgetConfigurationPopupJSON = new JSONObject();

		String isWidgetConfigured = "false"; // "isWidgetConfigured" is false by default
		boolean topNOptionSelected = false;

		String profileName = request.getParameter("profileName");

		if( ! StringUtils.isNull( profileName ) )
		{
			profileName = StringUtils.decodeSecurityChar( profileName );
		}

		// the profile name may carry the owner of the template as "<profile>|USRSEP|<user>"
		String userNameForTemplate = userId;
		ArrayList tokenizedProfileNamelist = EgUtils.egTokenizer( profileName , "|USRSEP|" , false , false , false );
		if( tokenizedProfileNamelist != null )
		{
			if( tokenizedProfileNamelist.size() == 2 )
			{
				profileName = (String)tokenizedProfileNamelist.get(0);
				userNameForTemplate = (String)tokenizedProfileNamelist.get(1);
			}
		}

		EgMonitorServiceBean monServiceBean = new EgMonitorServiceBean( request );

		EgMonRemoteScriptingBean egMonRemoteScriptingBean = new EgMonRemoteScriptingBean(userNameForTemplate);
		String blockId = request.getParameter("blockId");
		String internalName = request.getParameter("internalId");

		if( ! StringUtils.isNull( blockId ) )
		{
			blockId = StringUtils.decodeSecurityChar(blockId);
		}

		if( ! StringUtils.isNull( internalName ) )
		{
			internalName = StringUtils.decodeSecurityChar(internalName);
		}

		try
		{
			String installDir = EgInstallInfo.getInstallDir();

			String configFilePath  = installDir + "/manager/config/";

			//Get the items in "Graphical Library" section of templates builder config file
			IniFile templates_ini = new IniFile( configFilePath + "eg_customtemplates.ini" );
			String graphicLibValue = templates_ini.getValue("MISC", "Graphical_library");

			JSONArray graphicalLibArr = new JSONArray();
			JSONObject graphicalLibObj = null;

			if( graphicLibValue != null && graphicLibValue.indexOf(",") > 0 )
			{
				StringTokenizer graphLibToken = new StringTokenizer(graphicLibValue,",");

				while( graphLibToken.hasMoreTokens() )
				{
					String internalAndImageName =  graphLibToken.nextToken();

					if( internalAndImageName != null && internalAndImageName.indexOf(":") > 0 )
					{
						String internalNameWithPrefix = internalAndImageName.substring( 0 , internalAndImageName.indexOf(":") );
						String imageName = internalAndImageName.substring( internalAndImageName.indexOf(":") + 1 );

						graphicalLibObj = new JSONObject();
						if( imageName != null && imageName.indexOf("#") > 0 )
						{
							String intName = imageName.substring( imageName.indexOf("#") + 1 );
							imageName = imageName.substring( 0 , imageName.indexOf("#") );

							if( intName != null && ( intName.equalsIgnoreCase("ResourceConsumptionAnalysis") || intName.equalsIgnoreCase("serverUptimeDowntimeAnalysis")
									|| intName.equalsIgnoreCase("CitrixReceiverAnalysis") || intName.equalsIgnoreCase("textWidget") ) )
							{
								continue;
							}
							graphicalLibObj.put("internalName", intName);
							graphicalLibObj.put("imgClsName", imageName);
						}

						internalNameWithPrefix = mappingInfo.getTextDescription( "monitor.common." + internalNameWithPrefix );

						graphicalLibObj.put("graphName", internalNameWithPrefix );

						graphicalLibArr.add( graphicalLibObj );
					}
				}
			}

			//get Selected graphical library info
			String section = userNameForTemplate + "_" + profileName;

			String templatesWidgets = templates_ini.getValue(  section , "Template_Widgets" );

			StringTokenizer widgetTokenizer = null;
			String widget = null;
			boolean isWidgetPartOfTemplate = false;

			if( templatesWidgets != null && ( ! templatesWidgets.equals("") ) )
			{
				widgetTokenizer = new StringTokenizer( templatesWidgets , "," );

				while( widgetTokenizer.hasMoreTokens() )
				{
					widget = widgetTokenizer.nextToken();

					if( widget != null && widget.equals( internalName ) )
					{
						isWidgetPartOfTemplate = true;
						break;
					}
				}
			}

			JSONArray advanceControlArr = new JSONArray();
			JSONObject advControlsObj = null;

			//Get Aggregate Options from Template INI file;
			JSONObject aggregateOptionsObj = getAggregateOptions();

			if(aggregateOptionsObj != null && ( ! aggregateOptionsObj.isEmpty() ) )
				widgetConfigurationPopupJSON.put("AggregateOptions", aggregateOptionsObj );

			if( isWidgetPartOfTemplate )
			{
				isWidgetConfigured = "true";

				widgetConfigurationPopupJSON.put("isWidgetConfigured", isWidgetConfigured);

				// check for whether this widget is added to widgets library or not
				if( widget != null && widget.indexOf("|GRP|") > 0 )
				{
					String prefixGrp = widget.substring( widget.indexOf("|GRP|") + 5 );
					String widgetName = widget.substring( 0 , widget.indexOf("|GRP|") );

					if( prefixGrp != null && prefixGrp.indexOf("#") > 0 )
					{
						String grpName = templates_ini.getValue( "WIDGETS_GROUP" , prefixGrp );

						if( grpName != null && ! grpName.equals("") )
						{
							List listForTemp = getWidgetsForGroup( prefixGrp , profileName );

							if( listForTemp != null && listForTemp.contains( widgetName ) )
							{
								String grpUsername = prefixGrp.substring(0 , prefixGrp.indexOf("#") );
								prefixGrp = prefixGrp.substring( prefixGrp.indexOf("#") +1 );

								if( grpUsername != null && grpUsername.equals( userId ) )
								{
									List grpList = getWidgetGrpsForUser( grpUsername );

									if( grpList != null && grpList.contains( prefixGrp ) )
									{
										widgetConfigurationPopupJSON.put("AddedToWidgetLibrary", "yes");

										widgetConfigurationPopupJSON.put("AssociatedGrp", prefixGrp );

										JSONArray availbleWidgetGrps = getAvailbleWidgetGrps();

										if( availbleWidgetGrps != null && ( ! availbleWidgetGrps.isEmpty() ) )
											widgetConfigurationPopupJSON.put("AvailWidgetGrps", availbleWidgetGrps );
									}
								}
							}
						}
					}
				}
				Hashtable graphOptions = new Hashtable();
				Hashtable controlTypes = new Hashtable();

				String selectedWidget = widget;
				String settingsNames = templates_ini.getValue( section , selectedWidget+"_settings" );

				String displayType = null;
				String settingsTypes = null;

				if( settingsNames != null && settingsNames.indexOf(",") > 0 )
				{
					if( settingsNames != null && settingsNames.indexOf(":TabularView") > 0 && settingsNames.indexOf("sortAcrossPages") == -1 )
						settingsNames = settingsNames + ",sortAcrossPages:no";

					StringTokenizer tokenizerTempSettingsOrDisplayType = new StringTokenizer(settingsNames , "," );

					while( tokenizerTempSettingsOrDisplayType.hasMoreTokens() )
					{
						settingsTypes = tokenizerTempSettingsOrDisplayType.nextToken();

						if( settingsTypes != null && settingsTypes.startsWith( "Custom" ) )
						{
							String imgClassname = settingsTypes.substring( settingsTypes.indexOf(":") + 1 );

							if( imgClassname != null )
							{
								widgetConfigurationPopupJSON.put( "imgClassname" , imgClassname );
							}
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "Default" ) )
						{
							String imgClassname = settingsTypes.substring( settingsTypes.indexOf(":") + 1 );

							if( imgClassname != null )
								widgetConfigurationPopupJSON.put( "imgClassname" , settingsTypes );
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "DisplayType" ) )
						{
							displayType = settingsTypes.substring( settingsTypes.indexOf(":") + 1 );

							if( displayType != null )
							{
								if( displayType.equals( "TopNBarChart" ) )
									widgetConfigurationPopupJSON.put( "DisplayType" , "TopN" );
								else if( displayType.equals( "TopNTabularView" ) )
									widgetConfigurationPopupJSON.put( "DisplayType" , "TopN" );
								else
									widgetConfigurationPopupJSON.put( "DisplayType" , displayType );

								if( displayType.equals( "TopNBarChart" ) || displayType.equals( "TopNTabularView" ) )
								{
									graphOptions.putAll( getGraphLibOptions( "TopN" ) );
									controlTypes.putAll( getControlTypes( "TopN" ) );
									topNOptionSelected = true;
								}

								graphOptions.putAll( getGraphLibOptions( displayType ) );
								controlTypes.putAll( getControlTypes( displayType ) );
							}
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "Description" ) )
						{
							String descriptionOfWidget = settingsTypes.substring( settingsTypes.indexOf(":") + 1 );

							if( descriptionOfWidget != null )
								widgetConfigurationPopupJSON.put( "Description" , descriptionOfWidget );
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "Aggregation_Function" ) )
						{
							widgetConfigurationPopupJSON.put( "DisplayType" , displayType );

							graphOptions.putAll( getGraphLibOptions( displayType ) );
							controlTypes.putAll( getControlTypes( displayType ) );
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "SummaryGraphType" ) )
						{
							widgetConfigurationPopupJSON.put( "DisplayType" , displayType );

							graphOptions.putAll( getGraphLibOptions( displayType ) );
							controlTypes.putAll( getControlTypes( displayType ) );
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "chartType" ) )
						{
							widgetConfigurationPopupJSON.put( "DisplayType" , displayType );

							graphOptions.putAll( getGraphLibOptions( displayType ) );
							controlTypes.putAll( getControlTypes( displayType ) );
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "graph" ) )
						{
							widgetConfigurationPopupJSON.put( "DisplayType" , displayType );

							graphOptions.putAll( getGraphLibOptions( displayType ) );
							controlTypes.putAll( getControlTypes( displayType ) );
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "period" ) )
						{
							widgetConfigurationPopupJSON.put( "DisplayType" , displayType );

							String keyForDurWidgetSettings = "";
							if( settingsNames != null && settingsNames.indexOf(",") > 0 )
							{
								keyForDurWidgetSettings = settingsNames.substring( settingsNames.indexOf( "period" ) + 7 );
								keyForDurWidgetSettings = keyForDurWidgetSettings.substring( 0 , keyForDurWidgetSettings.indexOf(",") );
							}

							if( keyForDurWidgetSettings == null || keyForDurWidgetSettings.length()== 0 )
								keyForDurWidgetSettings = "H";

							graphOptions.putAll( getGraphLibOptions( displayType , keyForDurWidgetSettings ) );
							controlTypes.putAll( getControlTypes( displayType ) );
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "SetStateColorOn" ) )
						{
							widgetConfigurationPopupJSON.put( "DisplayType" , displayType );

							graphOptions.putAll( getGraphLibOptions( displayType ) );
							controlTypes.putAll( getControlTypes( displayType ) );
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "ChartSummaryEnabled" ) )
						{
							String keyInfo = settingsTypes.substring( 0 , settingsTypes.indexOf(":") );

							String selectedOption = settingsTypes.substring( settingsTypes.indexOf(":") + 1 );

							advControlsObj = new JSONObject();
							advControlsObj.put( "filOptions" , graphOptions.get( keyInfo ) );

							if( controlTypes != null && ! controlTypes.isEmpty() )
							{
								advControlsObj.put( "type" , (String)controlTypes.get( "ChartSummaryEnabled" ) );
							}
							advControlsObj.put( "selectedValue" , selectedOption );
							advControlsObj.put( "label" , keyInfo );
							advControlsObj.put( "id" , keyInfo );

							advanceControlArr.add( advControlsObj );
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "widgetType" ) )
						{
							widgetConfigurationPopupJSON.put( "DisplayType" , displayType );

							String keyInfo = settingsTypes.substring( 0 , settingsTypes.indexOf(":") );

							String selectedOption = settingsTypes.substring( settingsTypes.indexOf(":") + 1 );

							advControlsObj = new JSONObject();
							advControlsObj.put( "filOptions" , graphOptions.get( keyInfo ) );

							if( controlTypes != null && ! controlTypes.isEmpty() )
							{
								advControlsObj.put( "type" , (String)controlTypes.get( "widgetType" ) );
							}
							advControlsObj.put( "selectedValue" , selectedOption );
							advControlsObj.put( "label" , keyInfo );
							advControlsObj.put( "id" , keyInfo );

							advanceControlArr.add( advControlsObj );
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "showLegends" ) )
						{
							String keyInfo = settingsTypes.substring( 0 , settingsTypes.indexOf(":") );

							String selectedOption = settingsTypes.substring( settingsTypes.indexOf(":") + 1 );

							advControlsObj = new JSONObject();

							if( controlTypes != null && ! controlTypes.isEmpty() )
							{
								advControlsObj.put( "type" , (String)controlTypes.get( "Enable Legend" ) );
							}
							advControlsObj.put( "selectedValue" , selectedOption );
							advControlsObj.put( "label" , "Enable Legend" );
							advControlsObj.put( "id" , "enableLegendOpt" );

							advanceControlArr.add( advControlsObj );
						}
						else if( settingsTypes != null && settingsTypes.startsWith( "filterByWildcard" ) )
						{
							String filterByWildcard = settingsTypes.substring(settingsTypes.indexOf(":") + 1 );

							if( filterByWildcard != null )
								widgetConfigurationPopupJSON.put( "filterByWildcard" , filterByWildcard );
						}
					}
				}

				if( internalName != null && internalName.indexOf( "ResourceConsumptionAnalysis_" ) > -1 )
				{
					displayType = "ResourceConsumptionAnalysis";

					widgetConfigurationPopupJSON.put("DisplayType", displayType );

					if( advanceControlArr == null || advanceControlArr.isEmpty() )
					{
						advControlsObj = new JSONObject();
						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "Enable Legend" ) );
						}
						advControlsObj.put( "type" , "combo" );
						advControlsObj.put( "selectedValue" , "15 mins" );
						advControlsObj.put( "label" , "Timeline" );
						advControlsObj.put( "id" , "Timeline" );

						advanceControlArr.add( advControlsObj );
					}
				}
				else if( internalName != null && internalName.indexOf( "serverUptimeDowntimeAnalysis_" ) > -1 )
				{
					displayType = "serverUptimeDowntimeAnalysis";

					widgetConfigurationPopupJSON.put("DisplayType", displayType );

					if( advanceControlArr == null || advanceControlArr.isEmpty() )
					{
						advControlsObj = new JSONObject();
						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "Enable Legend" ) );
						}
						advControlsObj.put( "type" , "combo" );
						advControlsObj.put( "selectedValue" , "1 day" );
						advControlsObj.put( "label" , "Timeline" );
						advControlsObj.put( "id" , "Timeline" );

						advanceControlArr.add( advControlsObj );
					}
				}
				else if( internalName != null && internalName.indexOf( "CitrixReceiverAnalysis_" ) > -1 )
				{
					displayType = "CitrixReceiverAnalysis";
					widgetConfigurationPopupJSON.put("DisplayType", displayType );
				}
				else if( internalName != null && internalName.indexOf( "textWidget_" ) > -1 )
				{
					displayType = "textWidget";

					widgetConfigurationPopupJSON.put("DisplayType", displayType );
				}

				if( graphOptions != null && ! graphOptions.isEmpty() )
				{
					widgetConfigurationPopupJSON.put( "graphControlsTable" , graphOptions );

					if( displayType != null && ( displayType.equals( "TopNBarChart" ) || displayType.equals( "TopNTabularView" ) ) )
					{
						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "GraphicalType" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "GraphicalType" ) );
						}
						advControlsObj.put( "selectedValue" , displayType );
						advControlsObj.put( "label" , "GraphicalType" );
						advControlsObj.put( "id" , "GraphicalType" );

						advanceControlArr.add( advControlsObj );
					}
					else if( displayType != null && displayType.equals( "TopNGaugeChart" ) )
					{
						String showGaugeCircle = "";
						String useStateColorVal = "";

						if( settingsNames != null && settingsNames.indexOf(",") > 0 )
						{
							showGaugeCircle = settingsNames.substring( settingsNames.indexOf("ShowGaugeCircle") + 16 );
							showGaugeCircle = showGaugeCircle.substring( 0 , showGaugeCircle.indexOf(",") );

							useStateColorVal = settingsNames.substring( settingsNames.indexOf("UseStateColorForGauge") + 21 );
							useStateColorVal = useStateColorVal.substring( 0 , useStateColorVal.indexOf(",") );
						}

						if( showGaugeCircle == null || showGaugeCircle.length() == 0 )
							showGaugeCircle = "false";

						if( useStateColorVal == null || useStateColorVal.length() == 0 )
							useStateColorVal = "false";

						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "ShowGaugeCircle" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "ShowGaugeCircle" ) );
						}

						advControlsObj.put( "selectedValue" , showGaugeCircle );
						advControlsObj.put( "label" , "ShowGaugeCircle" );
						advControlsObj.put( "id" , "ShowGaugeCircle" );

						advanceControlArr.add( advControlsObj );

						String aggregationType = "";

						//Added for 'Aggregation Function' options
						JSONObject tempAdvControlsObj = new JSONObject();
						tempAdvControlsObj.put( "filOptions" , graphOptions.get( "Aggregation_Function" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							tempAdvControlsObj.put( "type" , (String)controlTypes.get( "Aggregation_Function" ) );

							aggregationType = settingsNames.substring( settingsNames.indexOf("Aggregation") + 12 );
							if( aggregationType != null && aggregationType.indexOf("|") > 0)
							{
								aggregationType = aggregationType.substring( aggregationType.indexOf("|") + 1 );
							}
							aggregationType = aggregationType.substring( 0 , aggregationType.indexOf(",") );
						}
						if( ! StringUtils.isNull( aggregationType ) )
							tempAdvControlsObj.put( "selectedValue" , aggregationType );

						tempAdvControlsObj.put( "label" , "Aggregation_Function" );
						tempAdvControlsObj.put( "id" , "Aggregation_Function" );

						advanceControlArr.add( tempAdvControlsObj );

						//Added for color palette
						String selectedGaugeColor = null;

						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "ColorPalette" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "ColorPalette" ) );

							selectedGaugeColor = settingsNames.substring( settingsNames.indexOf("selectedGaugeColor") + 19 );

							selectedGaugeColor = selectedGaugeColor.substring( 0 , selectedGaugeColor.indexOf(",") );
						}
						if( ! StringUtils.isNull( selectedGaugeColor ))
							advControlsObj.put( "selectedValue" , selectedGaugeColor );

						advControlsObj.put( "label" , "ColorPalette" );
						advControlsObj.put( "id" , "ColorPalette" );

						advanceControlArr.add( advControlsObj );
					}
					else if( displayType != null && displayType.equals( "TopNDigitalChart" ) )
					{
						String chartSummaryEnabledVal = "";
						String showIconVal = "";
						String aggregationType = "";

						if( settingsNames != null && settingsNames.indexOf(",") > 0 )
						{
							chartSummaryEnabledVal = settingsNames.substring( settingsNames.indexOf("SummaryGraphType") + 17 );
							chartSummaryEnabledVal = chartSummaryEnabledVal.substring( 0 , chartSummaryEnabledVal.indexOf(",") );

							showIconVal = settingsNames.substring( settingsNames.indexOf("ChartSummaryEnabled") + 20 );
							showIconVal = showIconVal.substring( 0 , showIconVal.indexOf(",") );
						}

						if( chartSummaryEnabledVal == null || chartSummaryEnabledVal.length() == 0 )
							chartSummaryEnabledVal = "None";

						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "TopNDigitalChart" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "SummaryGraphType" ) );
						}

						advControlsObj.put( "selectedValue" , chartSummaryEnabledVal );
						advControlsObj.put( "label" , "SummaryGraphType" );
						advControlsObj.put( "id" , "SummaryGraphType" );

						advControlsObj.put( "selHistoricalView" , showIconVal );

						advanceControlArr.add( advControlsObj );

						//Added for Aggregation Function options
						JSONObject jsonObjectInn = new JSONObject();
						jsonObjectInn.put( "filOptions" , graphOptions.get( "Aggregation_Function" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							jsonObjectInn.put( "type" , (String)controlTypes.get( "Aggregation_Function" ) );
							aggregationType = settingsNames.substring( settingsNames.indexOf("Aggregation") + 12 );
							if( aggregationType != null && aggregationType.indexOf("|") > 0)
							{
								aggregationType = aggregationType.substring( aggregationType.indexOf("|") + 1 );
							}
							aggregationType = aggregationType.substring( 0 , aggregationType.indexOf(",") );
						}
						if( ! StringUtils.isNull( aggregationType ) )
							jsonObjectInn.put( "selectedValue" , aggregationType );

						jsonObjectInn.put( "label" , "Aggregation_Function" );
						jsonObjectInn.put( "id" , "Aggregation_Function" );

						advanceControlArr.add( jsonObjectInn );
					}
					else if( displayType != null && displayType.equals( "KpiWidget" ) )
					{
						String showGaugeCircle = "";
						String useStateColorVal = "";

						if( settingsNames != null && settingsNames.indexOf(",") > 0 )
						{
							showGaugeCircle = settingsNames.substring( settingsNames.indexOf("ShowGaugeCircle") + 16 );
							showGaugeCircle = showGaugeCircle.substring( 0 , showGaugeCircle.indexOf(",") );

							useStateColorVal = settingsNames.substring( settingsNames.indexOf("UseStateColorForGauge") + 21 );
							useStateColorVal = useStateColorVal.substring( 0 , useStateColorVal.indexOf(",") );
						}

						if( showGaugeCircle == null || showGaugeCircle.length() == 0 )
							showGaugeCircle = "false";

						if( useStateColorVal == null || useStateColorVal.length() == 0 )
							useStateColorVal = "false";

						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "ShowGaugeCircle" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "ShowGaugeCircle" ) );
						}

						advControlsObj.put( "selectedValue" , showGaugeCircle );
						advControlsObj.put( "label" , "ShowGaugeCircle" );
						advControlsObj.put( "id" , "ShowGaugeCircle" );

						advanceControlArr.add( advControlsObj );

						String aggregationType = "";

						//Added for 'Aggregation Function' options
						JSONObject tempAdvControlsObj = new JSONObject();
						tempAdvControlsObj.put( "filOptions" , graphOptions.get( "Aggregation_Function" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							tempAdvControlsObj.put( "type" , (String)controlTypes.get( "Aggregation_Function" ) );

							aggregationType = settingsNames.substring( settingsNames.indexOf("Aggregation") + 12 );
							if( aggregationType != null && aggregationType.indexOf("|") > 0)
							{
								aggregationType = aggregationType.substring( aggregationType.indexOf("|") + 1 );
							}
							aggregationType = aggregationType.substring( 0 , aggregationType.indexOf(",") );
						}
						if( ! StringUtils.isNull( aggregationType ) )
							tempAdvControlsObj.put( "selectedValue" , aggregationType );

						tempAdvControlsObj.put( "label" , "Aggregation_Function" );
						tempAdvControlsObj.put( "id" , "Aggregation_Function" );

						advanceControlArr.add( tempAdvControlsObj );

						//Added for color palette
						String selectedGaugeColor = null;

						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "ColorPalette" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "ColorPalette" ) );

							selectedGaugeColor = settingsNames.substring( settingsNames.indexOf("selectedGaugeColor") + 19 );

							selectedGaugeColor = selectedGaugeColor.substring( 0 , selectedGaugeColor.indexOf(",") );
						}
						if( ! StringUtils.isNull( selectedGaugeColor ))
							advControlsObj.put( "selectedValue" , selectedGaugeColor );

						advControlsObj.put( "label" , "ColorPalette" );
						advControlsObj.put( "id" , "ColorPalette" );

						advanceControlArr.add( advControlsObj );

						String chartSummaryEnabledVal = "";
						String showIconVal = "";

						if( settingsNames != null && settingsNames.indexOf(",") > 0 )
						{
							chartSummaryEnabledVal = settingsNames.substring( settingsNames.indexOf("SummaryGraphType") + 17 );
							chartSummaryEnabledVal = chartSummaryEnabledVal.substring( 0 , chartSummaryEnabledVal.indexOf(",") );

							showIconVal = settingsNames.substring( settingsNames.indexOf("ChartSummaryEnabled") + 20 );
							showIconVal = showIconVal.substring( 0 , showIconVal.indexOf(",") );
						}

						if( chartSummaryEnabledVal == null || chartSummaryEnabledVal.length() == 0 )
							chartSummaryEnabledVal = "None";

						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "TopNDigitalChart" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "SummaryGraphType" ) );
						}

						advControlsObj.put( "selectedValue" , chartSummaryEnabledVal );
						advControlsObj.put( "label" , "SummaryGraphType" );
						advControlsObj.put( "id" , "SummaryGraphType" );

						advControlsObj.put( "selHistoricalView" , showIconVal );

						advanceControlArr.add( advControlsObj );
					}
					else if( displayType != null && displayType.equals( "PieChart" ) )
					{
						String chartType = "";

						if( settingsNames != null && settingsNames.indexOf(",") > 0 )
						{
							chartType = settingsNames.substring( settingsNames.indexOf("chartType") + 10 );

							chartType = chartType.substring( 0 , chartType.indexOf(",") );
						}

						if( chartType == null || chartType.length() == 0 )
							chartType = "donut";

						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "chartType" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "chartType" ) );
						}

						advControlsObj.put( "selectedValue" , chartType );
						advControlsObj.put( "label" , mappingInfo.getTextDescription("monitor.common.Chart Type") );
						advControlsObj.put( "id" , "chartType" );

						advanceControlArr.add( advControlsObj );

						//pie labels
						String pieLabels = "";

						if( settingsNames != null && settingsNames.indexOf(",") > 0 )
						{
							pieLabels = settingsNames.substring( settingsNames.indexOf("pieLabels") + 10 );
							pieLabels = pieLabels.substring( 0 , pieLabels.indexOf(",") );
						}

						if( pieLabels == null || pieLabels.length() == 0 )
							pieLabels = "yes";

						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "pieLabels" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "pieLabels" ) );
						}

						advControlsObj.put( "selectedValue" , pieLabels );
						advControlsObj.put( "label" , mappingInfo.getTextDescription("monitor.common.Pie Labels") );
						advControlsObj.put( "id" , "pieLabels" );

						advanceControlArr.add( advControlsObj );

						//pie legend Placement
						String pieLegendPlacement = "";

						if( settingsNames != null && settingsNames.indexOf(",") > 0 )
						{
							pieLegendPlacement = settingsNames.substring( settingsNames.indexOf("pieLegendPlacement") + 19 );
							pieLegendPlacement = pieLegendPlacement.substring( 0 , pieLegendPlacement.indexOf(",") );
						}

						if( pieLegendPlacement == null || pieLegendPlacement.length() == 0 )
							pieLegendPlacement = "bottom";

						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "pieLegendPlacement" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "pieLegendPlacement" ) );
						}

						advControlsObj.put( "selectedValue" , pieLegendPlacement );
						advControlsObj.put( "label" , mappingInfo.getTextDescription("monitor.common.Pie Legend Placement") );
						advControlsObj.put( "id" , "pieLegendPlacement" );

						advanceControlArr.add( advControlsObj );

						//pie legend Mode
						String pieLegendMode = "";

						if( settingsNames != null && settingsNames.indexOf(",") > 0 )
						{
							pieLegendMode = settingsNames.substring( settingsNames.indexOf("pieLegendMode") + 14 );
							pieLegendMode = pieLegendMode.substring( 0 , pieLegendMode.indexOf(",") );
						}

						if( pieLegendMode == null || pieLegendMode.length() == 0 )
							pieLegendMode = "bottom";

						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "pieLegendMode" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "pieLegendMode" ) );
						}

						advControlsObj.put( "selectedValue" , pieLegendMode );
						advControlsObj.put( "label" , mappingInfo.getTextDescription("monitor.common.Pie Legend Mode") );
						advControlsObj.put( "id" , "pieLegendMode" );

						advanceControlArr.add( advControlsObj );
					}
					else if( ( displayType != null && displayType.equals( "TimelineChart" ) ) || displayType.equals( "TrendGraph" ) )
					{
						String chartType = "";
						if( ( settingsNames != null && settingsNames.indexOf(",") > 0 ) )
						{
							chartType = settingsNames.substring( settingsNames.indexOf("chartType") + 10 );

							chartType = chartType.substring( 0 , chartType.indexOf(",") );
						}
						if( chartType == null || chartType.length() == 0 )
							chartType = "line";

						advControlsObj = new JSONObject();
						advControlsObj.put( "filOptions" , graphOptions.get( "Chart Type" ) );

						if( controlTypes != null && ! controlTypes.isEmpty() )
						{
							advControlsObj.put( "type" , (String)controlTypes.get( "Chart Type" ) );
						}

						advControlsObj.put( "selectedValue" , chartType );
						advControlsObj.put( "label" , mappingInfo.getTextDescription("monitor.common.Chart Type") );
						advControlsObj.put( "id" , "Chart Type" );

						advanceControlArr.add( advControlsObj );

						if( displayType != null && displayType.equals( "TrendGraph" ) )
						{
							String statisticsOption = "";

							if( ( settingsNames != null && settingsNames.indexOf(",") > 0 ) )
							{
								statisticsOption = settingsNames.substring( settingsNames.indexOf("graph") + 6 );
								statisticsOption = statisticsOption.substring( 0 , statisticsOption.indexOf(",") );
							}

							if( statisticsOption == null || statisticsOption.length() == 0 )
								statisticsOption = "MinMax";

							advControlsObj = new JSONObject();
							advControlsObj.put( "filOptions" , graphOptions.get( "Statistics" ) );

							if( controlTypes != null && ! controlTypes.isEmpty() )
							{
								advControlsObj.put( "type" , (String)controlTypes.get( "Statistics" ) );
							}

							advControlsObj.put( "selectedValue" , statisticsOption );
							advControlsObj.put( "label" , mappingInfo.getTextDescription("monitor.common.Statistics") );
							advControlsObj.put( "id" , "Statistics" );

							advanceControlArr.add( advControlsObj );

							String keyForDurWidgetSettings = "";
							if( settingsNames != null && settingsNames.indexOf(",") > 0 )
							{
								keyForDurWidgetSettings = settingsNames.substring( settingsNames.indexOf( "period" ) + 7 );
								keyForDurWidgetSettings = keyForDurWidgetSettings.substring( 0 , keyForDurWidgetSettings.indexOf(",") );
							}

							if( keyForDurWidgetSettings == null || keyForDurWidgetSettings.length()== 0 )
								keyForDurWidgetSettings = "H";

							advControlsObj = new JSONObject();
							advControlsObj.put( "filOptions" , graphOptions.get( "Duration" ) );

							if( controlTypes != null && ! controlTypes.isEmpty() )
							{
								advControlsObj.put( "type" , (String)controlTypes.get( "Duration" ) );
							}
							advControlsObj.put( "selectedValue" , keyForDurWidgetSettings );
							advControlsObj.put( "label" , mappingInfo.getTextDescription("monitor.common.Duration") );
							advControlsObj.put( "id" , "Duration" );

							advanceControlArr.add( advControlsObj );
						}
					}

					// the remaining saved settings become advanced controls as they are
					StringTokenizer tokenizerTempGraphOptions = new StringTokenizer(settingsNames , "," );

					while( tokenizerTempGraphOptions.hasMoreTokens() )
					{
						String optionsKey = tokenizerTempGraphOptions.nextToken();

						if( optionsKey != null && (
								optionsKey.startsWith( "Default" ) ||
								optionsKey.startsWith( "Custom" ) ||
								optionsKey.startsWith( "DisplayType" ) ||
								optionsKey.startsWith( "Aggregation" ) ||
								optionsKey.startsWith( "Include" ) ||
								optionsKey.startsWith( "Exclude" ) ||
								optionsKey.startsWith( "Description" ) ||
								optionsKey.startsWith( "SummaryGraphType" ) ||
								optionsKey.startsWith( "ChartSummaryEnabled" ) ||
								optionsKey.startsWith( "Chart Type" ) ||
								optionsKey.startsWith( "Statistics" ) ||
								optionsKey.startsWith( "Duration" ) ||
								optionsKey.startsWith( "ShowGaugeCircle" ) ||
								optionsKey.startsWith( "selectedGaugeColor" ) ||
								optionsKey.startsWith( "widgetType" ) ||
								optionsKey.startsWith( "chartType" ) ||
								optionsKey.startsWith( "pieLabels" ) ||
								optionsKey.startsWith( "pieLegendPlacement" ) ||
								optionsKey.startsWith( "pieLegendMode" ) ) )
						{
							continue;
						}

						if( optionsKey != null && optionsKey.indexOf(":") > 0 )
						{
							String keyInfo = optionsKey.substring( 0 , optionsKey.indexOf(":") );

							String selectedOption = optionsKey.substring( optionsKey.indexOf(":") + 1 );

							advControlsObj = new JSONObject();
							advControlsObj.put( "filOptions" , graphOptions.get( keyInfo ) );

							if( controlTypes != null && ! controlTypes.isEmpty() )
							{
								advControlsObj.put( "type" , (String)controlTypes.get( keyInfo ) );
							}

							if( displayType != null && ( displayType.equals("PieChart") || displayType.equals("activityChart") )
									&& keyInfo != null && keyInfo.equals("Legend Display") )
							{
								if( selectedOption != null && selectedOption.equals("none") )
									advControlsObj.put( "selectedValue" , "Descriptors$Servers$Metrics" );
								else
									advControlsObj.put( "selectedValue" , selectedOption );
							}
							else if( displayType != null && displayType.equals("TopNGaugeChart") && keyInfo != null
									&& keyInfo.equals("selectedGaugeColor") && settingsNames != null && settingsNames.indexOf(",") > 0 )
							{
								selectedOption = settingsNames.substring( settingsNames.indexOf("selectedGaugeColor") + 19 );
								selectedOption = selectedOption.substring( 0 , selectedOption.indexOf(",") );
							}

							if( displayType != null && displayType.equals("TopNDigitalChart") && keyInfo != null && keyInfo.equals("ShowIcon") )
							{
								String isChartSummaryEnabled = "";
								if( settingsNames != null && settingsNames.indexOf(",") > 0 )
								{
									isChartSummaryEnabled = settingsNames.substring( settingsNames.indexOf("ChartSummaryEnabled") + 20 );
									isChartSummaryEnabled = isChartSummaryEnabled.substring( 0 , isChartSummaryEnabled.indexOf(",") );
								}
								advControlsObj.put( "selectedValue" , selectedOption );
								advControlsObj.put( "HistoricalSelValue" , isChartSummaryEnabled );
							}

							if( displayType != null && displayType.equals("TopNDigitalChart") && keyInfo != null && keyInfo.equals("imgIcon") )
							{
								String isChartSummaryEnabled = "";
								String showSelectedIconForSummary = "";
								if( settingsNames != null && settingsNames.indexOf(",") > 0 )
								{
									isChartSummaryEnabled = settingsNames.substring( settingsNames.indexOf("ChartSummaryEnabled") + 20 );
									isChartSummaryEnabled = isChartSummaryEnabled.substring( 0 , isChartSummaryEnabled.indexOf(",") );
									showSelectedIconForSummary = settingsNames.substring( settingsNames.indexOf("ShowIcon") + 9 );
									showSelectedIconForSummary = showSelectedIconForSummary.substring( 0, showSelectedIconForSummary.indexOf(",") );
								}
								if( selectedOption != null && selectedOption.startsWith("Custom") )
								{
									selectedOption = selectedOption.substring(selectedOption.indexOf(":") + 1);
								}
								else if( selectedOption != null && selectedOption.startsWith("Default") )
								{
								}

								advControlsObj.put( "showIconStatus" , showSelectedIconForSummary );
								advControlsObj.put( "HistoricalSelValue" , isChartSummaryEnabled );
								advControlsObj.put( "selectedImg" , selectedOption );
							}
							else if( displayType != null && ( displayType.equals( "TimelineChart" ) || displayType.equals( "TrendGraph" )
									|| displayType.equals( "AreaChart" ) || displayType.equals( "CombinationChart" ) ) && keyInfo != null && keyInfo.equals("showChartSummary") )
							{
								if( settingsNames != null && settingsNames.indexOf(",") > 0 )
								{
									String showChartSummaryVal = settingsNames.substring( settingsNames.indexOf("showChartSummary") + 17 );
									advControlsObj.put( "selectedValue" , showChartSummaryVal.substring( 0 , showChartSummaryVal.indexOf(",") ) );
								}
							}
							else if( displayType != null && ( displayType.equals( "TimelineChart" ) || displayType.equals( "TrendGraph" )
									|| displayType.equals( "AreaChart" ) || displayType.equals( "CombinationChart" ) ) && keyInfo != null && keyInfo.equals("Priority") )
							{
								if( settingsNames != null && settingsNames.indexOf(",") > 0 )
								{
									String sortByPriorityEnabled = settingsNames.substring( settingsNames.indexOf("SortByPriority") + 15 );
									advControlsObj.put( "sortByPriorityEnabled" , sortByPriorityEnabled.substring( 0 , sortByPriorityEnabled.indexOf(",") ) );
								}
								advControlsObj.put( "selectedValue" , selectedOption );
							}
							else if( displayType != null && displayType.equals( "TabularView" ) && keyInfo != null && keyInfo.equals("SetStateColorOn") )
							{
								String stateColor = "";
								String enableMeasureStateColor = "";
								String enableStateColor = "false";
								if( settingsNames != null && settingsNames.indexOf(",") > 0 )
								{
									stateColor = settingsNames.substring( settingsNames.indexOf("SetStateColorOn") + 16 );
									stateColor = stateColor.substring( 0 , stateColor.indexOf(",") );
									enableMeasureStateColor = settingsNames.substring( settingsNames.indexOf("EnableMeasureStateColor") + 24 );
									enableMeasureStateColor = enableMeasureStateColor.substring( 0 , enableMeasureStateColor.indexOf(",") );
								}
								if( enableMeasureStateColor != null && enableMeasureStateColor.equals("yes") )
									enableStateColor = "true";

								if( stateColor == null || stateColor.length() == 0 )
									stateColor = "None";

								advControlsObj = new JSONObject();
								advControlsObj.put( "filOptions" , graphOptions.get( "TabularView" ) );

								if( controlTypes != null && ! controlTypes.isEmpty() )
								{
									advControlsObj.put( "type" , (String)controlTypes.get( "SetStateColorOn" ) );
								}

								advControlsObj.put( "selectedValue" , stateColor );
								advControlsObj.put( "ShowSetColorASValue" , enableStateColor );
							}
							else
								advControlsObj.put( "selectedValue" , selectedOption );

							advControlsObj.put( "label" , keyInfo );
							advControlsObj.put( "id" , keyInfo );

							advanceControlArr.add( advControlsObj );
						}
					}
				}

				if( displayType != null && displayType.equals("DDTable") )
				{
					String allGraphOptionsStrForDDTable = templates_ini.getValue( "GRAPHIC_LIBRARY_SETTINGS" , "DDTable" );

					ArrayList arrListForSavedSettings = new ArrayList();

					StringTokenizer savedSettingsTokenizer = new StringTokenizer( settingsNames , "," );

					while( savedSettingsTokenizer.hasMoreTokens() )
					{
						String tempSettingStr = savedSettingsTokenizer.nextToken();

						if( tempSettingStr != null && tempSettingStr.indexOf("showChartSummary") > -1 )
						{
							arrListForSavedSettings.add( "showChartSummary" );
							continue;
						}
						if( tempSettingStr != null && tempSettingStr.indexOf("Timeline") > -1 )
						{
							arrListForSavedSettings.add( "Timeline" );
							continue;
						}
						if( tempSettingStr != null && tempSettingStr.indexOf("ViewType") > -1 )
						{
							arrListForSavedSettings.add( "ViewType" );
						}
					}

					// controls of the DD table which are not saved yet get their default values
					StringTokenizer allGraphOptionsForDDTable = new StringTokenizer(allGraphOptionsStrForDDTable, "#" );
					String graphSettingOptionStrForDDTable = null;

					while( allGraphOptionsForDDTable.hasMoreTokens() )
					{
						graphSettingOptionStrForDDTable = allGraphOptionsForDDTable.nextToken();

						String metricNameFormDDTable = "";

						if( graphSettingOptionStrForDDTable != null && graphSettingOptionStrForDDTable.indexOf("^") > -1 && graphSettingOptionStrForDDTable.indexOf("$") > -1 )
							metricNameFormDDTable = graphSettingOptionStrForDDTable.substring( graphSettingOptionStrForDDTable.indexOf("^") + 1 , graphSettingOptionStrForDDTable.indexOf("$") );

						if( arrListForSavedSettings != null && ( ! arrListForSavedSettings.contains( metricNameFormDDTable ) )
								&& graphSettingOptionStrForDDTable != null && graphSettingOptionStrForDDTable.indexOf("^") > 0 )
						{
							String fieldType = graphSettingOptionStrForDDTable.substring( 0 , graphSettingOptionStrForDDTable.indexOf("^") );
							String graphDataAndValue = graphSettingOptionStrForDDTable.substring( graphSettingOptionStrForDDTable.indexOf("^") + 1 );

							if( graphDataAndValue != null )
							{
								StringTokenizer graphDataAndValueForSingleDDTable = new StringTokenizer(graphDataAndValue, ":" );

								while( graphDataAndValueForSingleDDTable.hasMoreTokens() )
								{
									String graphVal = graphDataAndValueForSingleDDTable.nextToken();

									if( graphVal != null && graphVal.indexOf("$") > 0 )
									{
										String graphOption = graphVal.substring( 0 , graphVal.indexOf("$") );
										String graphOptionValue = graphVal.substring( graphVal.indexOf("$") + 1 );

										JSONObject  graphDDTableJSONObj = new JSONObject();

										if( graphOptionValue != null && ( fieldType != null && fieldType.equalsIgnoreCase("combo") ) && graphOptionValue.equalsIgnoreCase("None") )
										{
											if( graphOption != null && graphOption.equalsIgnoreCase("Timeline") )
											{
												graphDDTableJSONObj.put("filOptions" , getTimelineArray(topNOptionSelected));
												graphDDTableJSONObj.put("selectedValue" , "1 hour");
												graphDDTableJSONObj.put("type" , fieldType);
												graphDDTableJSONObj.put("label" , graphOption);
												graphDDTableJSONObj.put("id" , graphOption);
											}
										}
										else if( graphOption != null && graphOption.equalsIgnoreCase("showChartSummary") )
										{
											if( fieldType != null && fieldType.equalsIgnoreCase("Checkbox") )
											{
												graphDDTableJSONObj.put("filOptions" , "Yes" );
												graphDDTableJSONObj.put("selectedValue" , "No");
												graphDDTableJSONObj.put("type" , fieldType);
												graphDDTableJSONObj.put("label" , "Show Summary");
												graphDDTableJSONObj.put("id" , graphOption);
											}
										}
										else if( graphOption != null && graphOption.equalsIgnoreCase("ViewType") )
										{
											graphDDTableJSONObj.put("filOptions" , "Horizontal,Vertical" );
											graphDDTableJSONObj.put("selectedValue" , "default");
											graphDDTableJSONObj.put("type" , fieldType);
											graphDDTableJSONObj.put("label" , graphOption);
											graphDDTableJSONObj.put("id" , graphOption);
										}
										advanceControlArr.add( graphDDTableJSONObj );
									}
								}
							}
						}
					}
				}

				if( controlTypes != null && ! controlTypes.isEmpty() )
					widgetConfigurationPopupJSON.put( "graphControlsTypes" , controlTypes );

				if( advanceControlArr != null && ! advanceControlArr.isEmpty() )
					widgetConfigurationPopupJSON.put( "advanceControlArr" , advanceControlArr );

				JSONArray gridDataArr = new JSONArray();

				if( displayType != null )
				{
					// the graphical library entry of the widget's display type comes first
					if( graphicalLibArr != null && ! graphicalLibArr.isEmpty() )
					{
						for( int graphArrayCounter = 0 ; graphArrayCounter < graphicalLibArr.size() ; graphArrayCounter++ )
						{
							JSONObject tempJSONObj = graphicalLibArr.getJSONObject(graphArrayCounter);

							String internalNameStr = tempJSONObj.getString("internalName");

							String displayedType = widgetConfigurationPopupJSON.getString("DisplayType");

							if( internalNameStr != null && internalNameStr.equals(displayedType ) )
							{
								graphicalLibArr =  graphicalLibArr.discard( graphArrayCounter );

								graphicalLibArr.add( 0 , tempJSONObj );
								break;
							}
						}
					}

					//Grid
					String templateConfigurationStr = templates_ini.getValue( section , selectedWidget+"_config" );

					if( displayType.equals( "DDTable" ) )
					{
						JSONArray chartDataArr = new JSONArray();
						JSONObject chartTypesObj = new JSONObject();
						chartTypesObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Area"));
						chartTypesObj.put("valueField", "Area");
						chartDataArr.add(chartTypesObj);

						chartTypesObj = new JSONObject();
						chartTypesObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Bar"));
						chartTypesObj.put("valueField", "Bar Chart");
						chartDataArr.add(chartTypesObj);

						chartTypesObj = new JSONObject();
						chartTypesObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Table"));
						chartTypesObj.put("valueField", "Table");
						chartDataArr.add(chartTypesObj);

						chartTypesObj = new JSONObject();
						chartTypesObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Time Line"));
						chartTypesObj.put("valueField", "Time Line");
						chartDataArr.add(chartTypesObj);

						widgetConfigurationPopupJSON.put("chartDataCombo", chartDataArr);

						String selectedChartType = "";
						if( templateConfigurationStr != null  && ! templateConfigurationStr.equals("") )
						{
							if( templateConfigurationStr != null  && templateConfigurationStr.indexOf("$") > -1 )
							{
								selectedChartType = templateConfigurationStr.substring( 0 , templateConfigurationStr.indexOf("$") );
							}

							widgetConfigurationPopupJSON.put( "selectedChartType", selectedChartType );
							if( selectedChartType != null  && selectedChartType.equalsIgnoreCase("Table") )
							{
								String str = templateConfigurationStr.substring( templateConfigurationStr.indexOf("$")+1 );
								String test = "";
								StringBuffer columnsBuff = new StringBuffer();

								if( str != null && str.indexOf(":") > -1)
									test = str.substring( 0 ,str.indexOf(":") );
								widgetConfigurationPopupJSON.put("selectedTest",test);

								if( str != null && str.indexOf("!!!") > -1)
								{
									widgetConfigurationPopupJSON.put("selectedMeasure", str.substring( str.indexOf(":")+1 ,str.indexOf("!!!") ));

									String columnName = str.substring( str.indexOf("|")+1 );
									StringTokenizer tokenizer = new StringTokenizer(columnName , "," );
									while ( tokenizer.hasMoreTokens() )
									{
										String temp = tokenizer.nextToken();
										if( temp != null && temp.indexOf(":") > -1 )
										{
											temp = temp.substring( 0, temp.indexOf(":") ) ;
											columnsBuff.append( "," + temp);
										}
									}
									if(columnsBuff != null)
									{
										String colBuff =  columnsBuff.toString() ;
										if( colBuff != null && colBuff.indexOf(",")== 0)
											columnName = colBuff.substring(1);
									}
									widgetConfigurationPopupJSON.put("selectedDDColumns",columnName);
								}
							}
							else
							{
								String str = templateConfigurationStr.substring( templateConfigurationStr.indexOf("$")+1 );

								String test = "";
								String measure = "";
								StringBuffer columnsBuff = new StringBuffer();

								if( str != null && str.indexOf(":") > -1)
									test = str.substring( 0 ,str.indexOf(":") );
								widgetConfigurationPopupJSON.put( "selectedTest" ,test);

								if( str != null && str.indexOf("!!!") > -1)
									measure = str.substring( str.indexOf(":")+1 ,str.indexOf("!!!") );
								widgetConfigurationPopupJSON.put("selectedMeasure",measure);

								if( str != null && str.indexOf("|") > -1)
								{
									str = str.substring( str.indexOf("|")+1 );
								}
								String columnIndex ="";
								String summarizedColumn = "";
								if( str != null && str.indexOf("|^|") > -1)
								{
									StringTokenizer tokenizer = new StringTokenizer(str,"|^|");

									while( tokenizer.hasMoreTokens() )
									{
										columnIndex = tokenizer.nextToken();
										summarizedColumn = tokenizer.nextToken();
									}
									StringTokenizer TknObj = new StringTokenizer(columnIndex , "," );
									while ( TknObj.hasMoreTokens() )
									{
										String temp = TknObj.nextToken();
										if( temp != null && temp.indexOf(":") > -1 )
										{
											temp = temp.substring( 0, temp.indexOf(":") ) ;
											columnsBuff.append( "," + temp);
										}
									}
									if(columnsBuff != null)
									{
										String colBuff =  columnsBuff.toString() ;
										if( colBuff != null && colBuff.indexOf(",")== 0)
											columnIndex = colBuff.substring(1);
									}
								}
								widgetConfigurationPopupJSON.put("selectedDDColumns",columnIndex);

								if(summarizedColumn != null && summarizedColumn.indexOf(":") > -1 )
									summarizedColumn = summarizedColumn.substring( 0, summarizedColumn.indexOf(":") ) ;
								widgetConfigurationPopupJSON.put("summarizedDDColumn", summarizedColumn);
							}
						}
					}
					else if( displayType.equalsIgnoreCase( "servicehealth" ) )
					{
						String categoryKey = templates_ini.getValue( section , "Template_Associated_elements" );
						String ssiCategory = "";
						boolean allCategory = true;
						boolean zoneCategory = false;
						boolean serviceCategory = false;
						boolean segmentCategory = false;
						if( categoryKey != null && categoryKey.indexOf(":") > -1 )
							ssiCategory = categoryKey.substring( 0 , categoryKey.indexOf(":") );

						if( ssiCategory != null && ssiCategory.equalsIgnoreCase("components") )
							allCategory = false;

						if( ssiCategory != null && ssiCategory.equalsIgnoreCase("zone") )
							zoneCategory = true;
						else if( ssiCategory != null && ssiCategory.equalsIgnoreCase("segment") )
							segmentCategory = true;
						else if( ssiCategory != null && ssiCategory.equalsIgnoreCase("service") )
							serviceCategory = true;

						JSONArray categoryDataArr = new JSONArray();
						JSONObject chartTypesObj = new JSONObject();
						chartTypesObj.put("displayField", "Please select an option");
						chartTypesObj.put("valueField", "-1");
						categoryDataArr.add(chartTypesObj);
						if( allCategory )
						{
							if( zoneCategory )
							{
								chartTypesObj = new JSONObject();
								chartTypesObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Zones"));
								chartTypesObj.put("valueField", "Zone");
								categoryDataArr.add(chartTypesObj);
							}
							if( serviceCategory )
							{
								chartTypesObj = new JSONObject();
								chartTypesObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Services"));
								chartTypesObj.put("valueField", "Service");
								categoryDataArr.add(chartTypesObj);
							}
							if( segmentCategory )
							{
								chartTypesObj = new JSONObject();
								chartTypesObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Segments"));
								chartTypesObj.put("valueField", "Segment");
								categoryDataArr.add(chartTypesObj);
							}
						}
						chartTypesObj = new JSONObject();
						chartTypesObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Components"));
						chartTypesObj.put("valueField", "Components");
						categoryDataArr.add(chartTypesObj);

						chartTypesObj = new JSONObject();
						chartTypesObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Descriptors"));
						chartTypesObj.put("valueField", "Descriptors");
						categoryDataArr.add(chartTypesObj);

						chartTypesObj = new JSONObject();
						chartTypesObj.put("displayField", mappingInfo.getTextDescription("monitor.common.VMs/Desktop/Users"));
						chartTypesObj.put("valueField", "vms|desktop|users");
						categoryDataArr.add(chartTypesObj);

						widgetConfigurationPopupJSON.put("categoryCombo", categoryDataArr);

						String selectedCategory = "";
						if( templateConfigurationStr != null  && ! templateConfigurationStr.equals("") )
						{
							StringTokenizer tokenizer = new StringTokenizer(templateConfigurationStr,",");

							while( tokenizer.hasMoreTokens() )
							{
								String catgoryFieldsMsrs = tokenizer.nextToken();

								if( catgoryFieldsMsrs != null && catgoryFieldsMsrs.indexOf("|$|") > 0 )
								{
									selectedCategory = catgoryFieldsMsrs.substring( 0 , catgoryFieldsMsrs.indexOf("|$|") );

									widgetConfigurationPopupJSON.put( "selectedCategory" , selectedCategory );
								}

								if( catgoryFieldsMsrs != null && catgoryFieldsMsrs.indexOf("|@|") > 0 )
								{
									selectedCategory = "Descriptors";
									widgetConfigurationPopupJSON.put( "selectedCategory" , selectedCategory );
									break;
								}

								if( selectedCategory != null && selectedCategory.equalsIgnoreCase("vms") )
								{
									selectedCategory = "vms|desktop|users";
									widgetConfigurationPopupJSON.put( "selectedCategory" , selectedCategory );
								}
							}

							if( selectedCategory != null && ( selectedCategory.equalsIgnoreCase("Zone") || selectedCategory.equalsIgnoreCase("Segment")
									|| selectedCategory.equalsIgnoreCase("Service") ) )
							{
								String fields = templateConfigurationStr.substring( templateConfigurationStr.indexOf("|$|") + 3 );

								if( StringUtils.isNull( fields ) )
									widgetConfigurationPopupJSON.put( "selectedFields" , "" );
								else
									widgetConfigurationPopupJSON.put( "selectedFields" , fields );

								JSONObject availableOptions = egMonRemoteScriptingBean.getCategoryOptionsForTypeJSON(selectedCategory + ":Template", profileName);

								if( availableOptions != null && ! availableOptions.isEmpty() )
									widgetConfigurationPopupJSON.put( "availableOptions" , availableOptions );
							}
							else if( selectedCategory != null && selectedCategory.equalsIgnoreCase("Components") )
							{
								String fields = templateConfigurationStr.substring( templateConfigurationStr.indexOf("|$|") + 3 );

								if( StringUtils.isNull( fields ) )
									widgetConfigurationPopupJSON.put( "selectedFields" , "" );
								else
									widgetConfigurationPopupJSON.put( "selectedFields" , fields );

								JSONObject availableOptions = getCompTypeJsonData(profileName);

								if( availableOptions != null && ! availableOptions.isEmpty() )
									widgetConfigurationPopupJSON.put( "availableOptions" , availableOptions );
							}
							else if( selectedCategory != null && selectedCategory.equalsIgnoreCase("Descriptors") )
							{
								if( templateConfigurationStr != null && ! templateConfigurationStr.equals("") )
								{
									tokenizer = new StringTokenizer(templateConfigurationStr,",");

									JSONObject tempJSONObj = null;

									while( tokenizer.hasMoreTokens() )
									{
										String eachCompStr = tokenizer.nextToken();

										if( eachCompStr != null && eachCompStr.indexOf("|@|") > 0 )
										{
											tempJSONObj = new JSONObject();
											StringTokenizer tokenizerForDescriptor = new StringTokenizer(eachCompStr,"|@|");

											while( tokenizerForDescriptor.hasMoreTokens() )
											{
												String cmpDispName = tokenizerForDescriptor.nextToken();
												String compName = tokenizerForDescriptor.nextToken();
												String testDispName = tokenizerForDescriptor.nextToken();
												String testName = tokenizerForDescriptor.nextToken();
												String descriptorName = tokenizerForDescriptor.nextToken();

												String actualDescrName = descriptorName;

												if( descriptorName.equalsIgnoreCase("AllInfos") )
													descriptorName = "All Descriptors";
												String hidken = cmpDispName + "|@|"+ compName + "|@|" + testDispName + "|@|" + testName + "|@|" + actualDescrName;

												tempJSONObj.put( "componentType" , compName );
												tempJSONObj.put( "test" , testName );
												tempJSONObj.put( "Descriptor" , descriptorName );

												tempJSONObj.put("hidVal", hidken);

												gridDataArr.add(tempJSONObj);
											}
										}
									}
								}
							}
							else if( selectedCategory != null && selectedCategory.equalsIgnoreCase("vms|desktop|users") )
							{
								String fields = templateConfigurationStr.substring( templateConfigurationStr.indexOf("|$|") + 3 );
								String compTypes = "";
								String vmsIps = "";
								//extracting comptypes and vmips from fields
								if(fields != null && fields.indexOf("!^!") > -1)
								{
									compTypes = fields.substring(0 , fields.indexOf("!^!"));
									vmsIps = fields.substring(fields.indexOf("!^!")+3);
								}

								if( StringUtils.isNull( compTypes ) )
									widgetConfigurationPopupJSON.put( "selectedFields" , "" );
								else
									widgetConfigurationPopupJSON.put( "selectedFields" , compTypes );
								JSONArray availCompTypes ;
								String page="templateBuilder";

								availCompTypes = monServiceBean.getComponentTypesJsonForVMsDeskTopsUsers(page, profileName);

								JSONObject obj = new JSONObject();
								if( availCompTypes != null && ! availCompTypes.isEmpty() )
								{
									obj.put( "availCompTypes" ,availCompTypes );
									widgetConfigurationPopupJSON.put( "availableOptions" , obj );
								}
								if( StringUtils.isNull( vmsIps ) )
									widgetConfigurationPopupJSON.put( "selectedvms" , "" );
								else
									widgetConfigurationPopupJSON.put( "selectedvms" , vmsIps );

								JSONObject availableOptions = egMonRemoteScriptingBean.getVmsForSelectedHyperVisorType(compTypes);

								if( availableOptions != null && ! availableOptions.isEmpty() )
									widgetConfigurationPopupJSON.put( "availableVmOptions" , availableOptions );
								else
									widgetConfigurationPopupJSON.put( "availableVmOptions" , availableOptions );
							}
						}
					}
					else if( templateConfigurationStr != null && ! templateConfigurationStr.equals("") )
					{
						StringTokenizer tokenizer = new StringTokenizer(templateConfigurationStr,",");

						while( tokenizer.hasMoreTokens() )
						{
							String countersStr = tokenizer.nextToken();

							if( countersStr != null && countersStr.indexOf(":") > 0 )
							{
								JSONObject tempJSONObj = new JSONObject();

								String devType = countersStr.substring( 0 , countersStr.indexOf(":") );
								String counterName = countersStr.substring( countersStr.indexOf(":") + 1 );

								if( displayType != null && ( displayType.equals( "CombinationChart" ) || displayType.equalsIgnoreCase( "KpiWidget" ) )
										&& counterName != null && counterName.indexOf("~^~") > 0 )
								{
									String chartType = counterName.substring( counterName.indexOf("~^~") + 3 );
									counterName = counterName.substring( 0 , counterName.indexOf("~^~") );

									tempJSONObj.put( "chartType" , chartType );
								}
								// several measures of one test
								if( counterName != null && counterName.indexOf("!!!") > 0 )
								{
									String measureNames = counterName.substring( counterName.indexOf("!!!") + 3 );
									String tempMesureName = counterName.substring( 0 , counterName.indexOf("!!!") );
									if( measureNames.indexOf("^^") > 0 )
									{
										StringTokenizer tempToken  = new StringTokenizer(measureNames,"^^");

										String allMesures = "";

										while( tempToken.hasMoreTokens() )
										{
											String eachMes = tempToken.nextToken();
											allMesures += "," + eachMes;
										}

										if( allMesures != null && allMesures.indexOf(",") == 0)
											allMesures = allMesures.substring(1);
										tempJSONObj.put( "measure" , allMesures );
									}
									else
									{
										tempJSONObj.put( "measure" , measureNames );
									}
									String hiddenVal = devType + ":" + tempMesureName + "!!!"+ measureNames;
									tempJSONObj.put( "hidVal" , hiddenVal );
									tempJSONObj.put( "test" , mappingInfo.getTestDescription(devType) );

									gridDataArr.add(tempJSONObj);
									continue;
								}

								String tempNameForMeasure = "";
								if( counterName.indexOf("$!") > 0 )
								{
									StringTokenizer tempToken  = new StringTokenizer(counterName,"$!");
									String measureDescriptions = "";

									while( tempToken.hasMoreTokens() )
									{
										String eachMes = tempToken.nextToken();

										if( eachMes != null && eachMes.indexOf("~^~") > 0 )
										{
											eachMes = eachMes.substring( 0 , eachMes.indexOf("~^~") );
										}
										String measureDescription = mappingInfo.getMeasureDescription(devType , eachMes);

										measureDescriptions += "," + measureDescription;
										//for identifying edit mode of multiple measures
										tempNameForMeasure += "^^" + measureDescription;
									}
									if( measureDescriptions != null && measureDescriptions.indexOf(",") == 0)
										measureDescriptions = measureDescriptions.substring(1);
									if( tempNameForMeasure != null && tempNameForMeasure.indexOf("^^") == 0)
										tempNameForMeasure = tempNameForMeasure.substring(2);
									tempJSONObj.put( "measure" , measureDescriptions );
								}
								else
								{
									if( counterName != null && counterName.indexOf("^^") > 0 )
										counterName = counterName.substring(counterName.indexOf("^^") + 2 );
									String measureDescription = mappingInfo.getMeasureDescription(devType , counterName);
									tempNameForMeasure = measureDescription;
									tempJSONObj.put( "measure" , measureDescription );
								}
								tempJSONObj.put( "hidVal" , devType + ":" + counterName + "!!!" + tempNameForMeasure );
								tempJSONObj.put( "test" , mappingInfo.getTestDescription(devType) );

								gridDataArr.add(tempJSONObj);
							}
						}
					}
				}

				if( gridDataArr != null && ( ! gridDataArr.isEmpty() ) )
					widgetConfigurationPopupJSON.put( "gridData" , gridDataArr );

				JSONObject excludeIncludeOptions = getExcludeIncludeOptions(displayType);

				if( excludeIncludeOptions != null && ! excludeIncludeOptions.isEmpty() )
					widgetConfigurationPopupJSON.put( "excludeIncludeOptions" , excludeIncludeOptions );
			}
			else // if the widget is not part of the template
			{
				JSONObject excludeIncludeOptions = getExcludeIncludeOptions("");

				if( excludeIncludeOptions != null && ! excludeIncludeOptions.isEmpty() )
					widgetConfigurationPopupJSON.put( "excludeIncludeOptions" , excludeIncludeOptions );

				isWidgetConfigured = "false";

				widgetConfigurationPopupJSON.put("isWidgetConfigured", isWidgetConfigured);

				JSONObject jsonObjct = new JSONObject();

				jsonObjct.put( "selectedValue" , "false" );

				jsonObjct.put( "type" , "Switch" );

				jsonObjct.put( "label" , "ShowGaugeCircle" );
				jsonObjct.put( "id" , "ShowGaugeCircle" );

				advanceControlArr.add( jsonObjct );

				JSONObject jsonObjc = new JSONObject();

				jsonObjc.put( "selectedValue" , "false" );

				jsonObjc.put( "type" , "Switch" );

				jsonObjc.put( "label" , "UseStateColorForGauge" );
				jsonObjc.put( "id" , "UseStateColorForGauge" );

				advanceControlArr.add( jsonObjc );

				advControlsObj = new JSONObject();

				advControlsObj.put( "filOptions" , getTopNWidgetAggFunctionOptions() );
				advControlsObj.put( "type" , "combo" );
				advControlsObj.put( "selectedValue" , "avg" );
				advControlsObj.put( "label" , "Aggregation_Function" );
				advControlsObj.put( "id" , "Aggregation_Function" );

				advanceControlArr.add( advControlsObj );

				//Added for color palette
				JSONObject opControlsObj = new JSONObject();
				opControlsObj.put( "filOptions" , getPickerColors() );
				opControlsObj.put( "type" , "ColorCombo" );
				opControlsObj.put( "selectedValue" , "2E6FB7" );
				opControlsObj.put( "label" , "ColorPalette" );
				opControlsObj.put( "id" , "ColorPalette" );

				advanceControlArr.add( opControlsObj );

				if( advanceControlArr != null && ! advanceControlArr.isEmpty() )
				{
					widgetConfigurationPopupJSON.put( "advanceControlArr" , advanceControlArr );
				}
			}

			if( graphicalLibArr != null && ! graphicalLibArr.isEmpty() )
			{
				widgetConfigurationPopupJSON.put("graphicalLibArr", graphicalLibArr);
			}

			//resource consumption analysis widget
			if( internalName != null && internalName.indexOf("ResourceConsumptionAnalysis_")>-1 && egcustomINI != null )
			{
				String analysisOptions[] = egcustomINI.getVariables("Resource_Consumption_Analysis_Widget_Definition");
				JSONObject optionObj = null;
				JSONArray analysisOptionsArr = new JSONArray();
				if( analysisOptions != null && analysisOptions.length > 0 )
				{
					for( String option : analysisOptions )
					{
						optionObj = new JSONObject();
						optionObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard."+option));
						optionObj.put("valueField", option);
						analysisOptionsArr.add(optionObj);
					}
				}
				String analysisByStr = "";
				String settings_va = templates_ini.getValue( section , internalName+"_settings" );
				if( !StringUtils.isNull( settings_va ) )
				{
					StringTokenizer tokenizer = new StringTokenizer(settings_va , "," );
					while( tokenizer.hasMoreTokens() )
					{
						String temp_va = tokenizer.nextToken();

						if( temp_va != null && temp_va.indexOf(":")>-1 )
						{
							String temp_key = temp_va.substring( 0 , temp_va.indexOf(":") );
							if( temp_key != null && temp_key.equalsIgnoreCase("AnalysisBy") )
							{
								analysisByStr = temp_va.substring(temp_va.indexOf(":")+1);
								break;
							}
						}
					}
				}
				templates_ini = null;
				if( StringUtils.isNull(analysisByStr) )
					analysisByStr = "CPU";
				widgetConfigurationPopupJSON.put("analysisOpts", analysisOptionsArr);
				widgetConfigurationPopupJSON.put("selectedAnalysisOpt", analysisByStr);
				JSONArray timelineDuration = new JSONArray();
				String timeline[] = { "15 mins", "30 mins", "1 hour", "3 hours", "6 hours", "9 hours", "12 hours", "15 hours", "18 hours", "21 hours", "24 hours" };
				if( timeline != null && timeline.length > 0 )
				{
					JSONObject timelineObj = null;
					for( String temline_va : timeline )
					{
						timelineObj = new JSONObject();
						timelineObj.put("value", temline_va);
						timelineObj.put("name", mappingInfo.getTextDescription("monitor.common."+temline_va));
						timelineDuration.add(timelineObj);
					}
				}
				String timelineStr = egcustomINI.getValue( section , internalName+"_Timeline" );
				if( StringUtils.isNull(timelineStr) )
					timelineStr = "15 mins";
				widgetConfigurationPopupJSON.put("timelineArr", timelineDuration);
				widgetConfigurationPopupJSON.put("selectedTimelineOpt", timelineStr);
			}

			if( internalName != null && internalName.indexOf("serverUptimeDowntimeAnalysis_")>-1 && egcustomINI != null )
			{
				String uptimeForOptions[] = {"Systems","Network Devices","Physical Servers","Virtual Machines","igelReport","Cloud_VMs","WVD_RDS_server_SessionHost","WVD_RDS_server_HostPool","Both"};
				Arrays.sort(uptimeForOptions,String.CASE_INSENSITIVE_ORDER);
				JSONArray uptimeForOptionsArr = new JSONArray();
				if( uptimeForOptions != null && uptimeForOptions.length > 0 )
				{
					JSONObject optionObj = null;
					for( String option : uptimeForOptions )
					{
						optionObj = new JSONObject();
						if(option.equals("Both")){
							optionObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard.All(Systems/Devices)"));
							optionObj.put("valueField", option );
						}
						else if( option.equalsIgnoreCase("Physical Servers")){
							optionObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard.Hypervisors"));
							optionObj.put("valueField", option);
						}
						else if( option.equalsIgnoreCase("igelReport")){
							optionObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard.IGEL Endpoints"));
							optionObj.put("valueField", option );
						}
						else if( option.equalsIgnoreCase("Cloud_VMs")){
							optionObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard.Cloud Desktops"));
							optionObj.put("valueField", option );
						}
						else if( option.equalsIgnoreCase("WVD_RDS_server_SessionHost")){
							optionObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard.AVD By Session Host"));
							optionObj.put("valueField", option );
						}
						else if( option.equalsIgnoreCase("WVD_RDS_server_HostPool")){
							optionObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard.AVD By Host Pool"));
							optionObj.put("valueField", option );
						}
						else{
							optionObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard."+option));
							optionObj.put("valueField", option );
						}
						uptimeForOptionsArr.add(optionObj);
					}
				}
				JSONArray includeMainOptionsArr = new JSONArray();
				JSONObject optionObj = new JSONObject();
				optionObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard.Yes"));
				optionObj.put("valueField", "Yes" );
				includeMainOptionsArr.add(optionObj);
				optionObj = new JSONObject();
				optionObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard.No"));
				optionObj.put("valueField", "No" );
				includeMainOptionsArr.add(optionObj);
				JSONArray timelineArr = new JSONArray();
				String timelineOptions[] = {"1 day","2 days","3 days","4 days","5 days","6 days","1 week","2 weeks","3 weeks","4 weeks","1 month","2 months"};
				if( timelineOptions != null && timelineOptions.length > 0 )
				{
					JSONObject timelineObj = null;
					for(String timeLineOption : timelineOptions )
					{
						timelineObj = new JSONObject();
						timelineObj.put("value", timeLineOption);
						timelineObj.put("name", mappingInfo.getTextDescription("monitor.common."+timeLineOption));
						timelineArr.add(timelineObj);
					}
				}
				String displayCategory="";
				String includeMaintenance = "";
				String timelineStr = "";
				String uptimeForStr = "";
				String fieldsStr = "";
				String settings_va = templates_ini.getValue( section , internalName+"_settings" );
				String config_va = templates_ini.getValue( section , internalName+"_config" );
				if( !StringUtils.isNull(settings_va) )
				{
					StringTokenizer tokenizer = new StringTokenizer(settings_va,",");
					while( tokenizer.hasMoreTokens()  )
					{
						String temp_va =  tokenizer.nextToken();
						if( temp_va !=null && temp_va.indexOf(":")>-1 )
						{
							String temp_key = temp_va.substring(0,temp_va.indexOf(":"));
							if( temp_key != null && temp_key.equalsIgnoreCase("UptimeFor") )
								uptimeForStr = temp_va.substring(temp_va.indexOf(":")+1);
							else if( temp_key != null && temp_key.equalsIgnoreCase("IncludeMaintenance") )
								includeMaintenance = temp_va.substring(temp_va.indexOf(":")+1);
							else if( temp_key != null && temp_key.equalsIgnoreCase("Timeline") )
								timelineStr = temp_va.substring(temp_va.indexOf(":")+1);
						}
					}
				}
				if( config_va != null && ! config_va.equals("") )
				{
					if( config_va != null && config_va.indexOf("|$|")>0 )
					{
						displayCategory = config_va.substring(0,config_va.indexOf("|$|"));
						fieldsStr = config_va.substring(config_va.indexOf("|$|")+3);
					}
				}
				if( StringUtils.isNull(uptimeForStr) )
					uptimeForStr = "Systems";
				if( StringUtils.isNull(includeMaintenance) )
					includeMaintenance = "No";
				if( StringUtils.isNull(timelineStr) )
					timelineStr = "1 day";

				widgetConfigurationPopupJSON.put("uptimeForOpts", uptimeForOptionsArr);
				widgetConfigurationPopupJSON.put("selectedUptimeForOpt", uptimeForStr);
				widgetConfigurationPopupJSON.put("includeMaintenanceOpts",includeMainOptionsArr);
				widgetConfigurationPopupJSON.put("selectedIncludeMaintenanceOpt", includeMaintenance);
				widgetConfigurationPopupJSON.put("timelineArr", timelineArr);
				widgetConfigurationPopupJSON.put("selectedTimelineOpt", timelineStr);

				if( StringUtils.isNull(fieldsStr) )
					widgetConfigurationPopupJSON.put("selectedCategory","None");
				else
					widgetConfigurationPopupJSON.put("selectedCategory",displayCategory);

				if( StringUtils.isNull(fieldsStr) )
					widgetConfigurationPopupJSON.put("selectedFields","-1");
				else
					widgetConfigurationPopupJSON.put("selectedFields",fieldsStr);
			}
			else if( internalName != null && internalName.indexOf("CitrixReceiverAnalysis_")>-1 && egcustomINI != null )
			{
				EgCustomModel customModel = new EgCustomModel();
				if(usr != null)
					customModel.setUser(usr);
				JSONArray analysisOptionsArr = new JSONArray();
				String filterOptions = egcustomINI.getValue("CITRIX_RECEIVERS_ANALYSIS","FiltersOptions");
				List filterOptionsList = EgUtils.egTokenizer(filterOptions,",",false,false,false);
				long discorPeriodInMillis = 18 * 60 * 1000;
				String discoverVal = egcustomINI.getValue("CITRIX_RECEIVERS_ANALYSIS","clientTypeUpdateFrequency");
				if( ! StringUtils.isNull(discoverVal) )
				{
					try
					{
						discorPeriodInMillis = customModel.getMilliSecondsForTimeline(discoverVal);
						if( discorPeriodInMillis <= 0 )
							discorPeriodInMillis = 18 * 60 * 1000;
					}
					catch(Exception ex )
					{
						discorPeriodInMillis = 18 * 60 * 1000;
						ex.printStackTrace();
					}
				}
				long discorPeriodToCheckClientsInMillis = 12 * 60 * 60 * 1000;
				discoverVal = egcustomINI.getValue("CITRIX_RECEIVERS_ANALYSIS","clientTypeDiscoverPeriod");
				if( ! StringUtils.isNull(discoverVal) )
				{
					try
					{
						discorPeriodToCheckClientsInMillis = customModel.getMilliSecondsForTimeline(discoverVal);
						if( discorPeriodToCheckClientsInMillis <= 0 )
							discorPeriodToCheckClientsInMillis = 12 * 60 * 60 * 1000;
					}
					catch(Exception ex)
					{
						discorPeriodToCheckClientsInMillis = 12 * 60 * 60 * 1000;  // 12hr
						ex.printStackTrace();
					}
				}
				long lastUpdatedTime = 0;
				String lastUpdated = egcustomINI.getValue("CITRIX_RECEIVERS_ANALYSIS","lastClientTypesUpdateTime");
				if( !StringUtils.isNull(lastUpdated) )
				{
					try
					{
						lastUpdatedTime = Long.parseLong(lastUpdated);
					}
					catch(Throwable Ex)
					{
						lastUpdatedTime = 0;
						Ex.printStackTrace();
					}
				}
				EgDateInfo dinfo = new EgDateInfo();
				Date now = dinfo.egetRealDate();
				long diffMillis = now.getTime() - lastUpdatedTime;
				boolean usrsChanged = false;
				// look for new client types once the update frequency has elapsed
				if( diffMillis > discorPeriodInMillis )
				{
					Date sinceDate = dinfo.egetRealDate();
					sinceDate.setTime( now.getTime() - discorPeriodToCheckClientsInMillis );
					SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
					String sinceTime = formatter.format(sinceDate);
					List allClientTypes = customModel.getCitrixReceiverClientTypes(sinceTime, filterOptionsList);
					if( allClientTypes != null && ! allClientTypes.isEmpty() )
					{
						usrsChanged = true;
						for( String clientType : (List<String>) allClientTypes )
						{
							filterOptionsList.add(clientType);
						}
					}
					lastUpdatedTime = now.getTime();
				}
				JSONObject optionObj = null;
				String analysisByStr = "";
				String settings_va = templates_ini.getValue( section, internalName+"_settings" );
				if( ! StringUtils.isNull(settings_va) )
				{
					StringTokenizer tokenizer = new StringTokenizer(settings_va,",");
					while( tokenizer.hasMoreTokens() )
					{
						String temp_va = tokenizer.nextToken();
						if( temp_va != null && temp_va.indexOf(":")>-1 )
						{
							String temp_key = temp_va.substring(0,temp_va.indexOf(":"));
							if( temp_key != null && temp_key.equalsIgnoreCase("AnalysisBy") )
							{
								analysisByStr = temp_va.substring(temp_va.indexOf(":")+1);
								break;
							}
						}
					}
				}
				if( StringUtils.isNull(analysisByStr) )
					analysisByStr = "All";
				if( filterOptionsList != null && ! filterOptionsList.isEmpty() )
				{
					StringBuffer newArr = null;
					if( usrsChanged )
						newArr = new StringBuffer(512);
					Collections.sort(filterOptionsList, String.CASE_INSENSITIVE_ORDER);
					for( String curr : (List<String>) filterOptionsList )
					{
						optionObj = new JSONObject();
						optionObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard."+curr));
						optionObj.put("valueField", curr);
						analysisOptionsArr.add(optionObj);
						if( usrsChanged && newArr != null )
							newArr.append(","+curr);
					}
					if( usrsChanged && newArr != null )
					{
						String newOptions = newArr.toString();
						if( newOptions != null && newOptions.indexOf(",")==0 )
							newOptions = newOptions.substring(1);
						if( !StringUtils.isNull(newOptions) )
						{
							IniFile egcusIni =  null;

							String filepath = EgInstallInfo.getInstallDir()+"/manager/config/eg_customdashboard.ini";
							egcusIni = EgConfigFilesSync.getInstance( filepath );
							try
							{
								egcusIni.setValue("CITRIX_RECEIVERS_ANALYSIS", "FiltersOptions", newOptions);
								egcusIni.setValue("CITRIX_RECEIVERS_ANALYSIS", "lastClientTypesUpdateTime", String.valueOf(lastUpdatedTime));
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
							finally{
								egcusIni.saveFile(true);
								EgConfigFilesSync.releaseInstance(egcusIni);
								egcusIni = null;
							}
						}
					}
					if( StringUtils.isNull(analysisByStr) &&
							analysisOptionsArr != null && ! analysisOptionsArr.isEmpty() )
					{
						optionObj = (JSONObject)analysisOptionsArr.get(0);
						analysisByStr = (String)optionObj.get("valueField");
					}
					widgetConfigurationPopupJSON.put("analysisOpts", analysisOptionsArr);
					widgetConfigurationPopupJSON.put("selectedAnalysisOpt", analysisByStr );
				}
			}
			JSONArray widgetsForUserArr = new JSONArray();
			if( templatesWidgets != null && ( ! templatesWidgets.equals("") ) )
			{
				StringTokenizer tokenizer = new StringTokenizer(templatesWidgets,",");

				while( tokenizer.hasMoreTokens() )
				{
					String tempData = tokenizer.nextToken();

					if( tempData != null && tempData.indexOf("|GRP|") > 0 )
					{
						String tempWidget = tempData.substring( 0, tempData.indexOf("|GRP|") );

						String groupName = tempData.substring( tempData.indexOf("|GRP|") + 5 );

						if( groupName != null && groupName.indexOf("#") > 0 )
						{
							String tempUserId = groupName.substring( 0 , groupName.indexOf("#") );

							if( tempUserId != null && tempUserId.equals( userNameForTemplate ) )
								widgetsForUserArr.add( tempWidget );
						}
						continue;
					}
					widgetsForUserArr.add( tempData );
				}
				if( widgetsForUserArr != null && ( ! widgetsForUserArr.isEmpty() )  )
					widgetConfigurationPopupJSON.put( "widgetsForUserArr" , widgetsForUserArr );
			}
		}
		catch( Throwable e )
		{
			e.printStackTrace();
		}

		return widgetConfigurationPopupJSON;
	}
}
