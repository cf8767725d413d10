package com.zenrero.monitor;

import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.zenrero.util.StringUtils;

import jakarta.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/*
 * Builds dashboard widget options, graph library settings and template/widget
 * lookups read from the custom templates configuration.
 */
public class TemplateBuilderBean {
	private HttpServletRequest request 	= null;	
	private EgMappingInfo mappingInfo 	= null;
	String userId 						= null;
	private IniFile egcustomINI 		= new IniFile ( EgInstallInfo.getInstallDir()+"/manager/config/"+"eg_customdashboard.ini");

	public JSONObject getRCAWidgetConfigPopupJson()
	{
		JSONObject analysispara = new JSONObject();
		try
		{
			try
			{
				String internalId=request.getParameter("internalId");
				if(!StringUtils.isNull(internalId))
					internalId = StringUtils.decodeSecurityChar(internalId);
				if(internalId == null ) internalId = "";
				String profileName=request.getParameter("profileName");
								if(!StringUtils.isNull(profileName))
					profileName = StringUtils.decodeSecurityChar(profileName);
				String profileUserName = userId;
				// the profile name may carry its owner as "profile|USRSEP|user"
				ArrayList profileNameTokens = EgUtils.egTokenizer(profileName,"|USRSEP|",false,false,false);
				if(profileNameTokens!=null && profileNameTokens.size() == 2)
				{
					profileName=(String)profileNameTokens.get(0);
					profileUserName = (String)profileNameTokens.get(1);
				}
				String sections = profileUserName + "_" + profileName;
				if(internalId != null && internalId.indexOf("ResourceConsumptionAnalysis_") > -1 && egcustomINI!=null)
					{
					JSONObject analysisOptObj_NA = null;
					JSONArray analysisOptArr = null;
					String[] options = egcustomINI.getVariables("Resource_Consumption_Analysis_Widget_Definition");
					analysisOptArr = new JSONArray();
					if(options != null && options.length > 0)
					{
						for(String varName : options)
						{
							analysisOptObj_NA = new JSONObject();
							analysisOptObj_NA.put("displayField",mappingInfo.getTextDescription("monitor.dashboard." + varName));
							analysisOptObj_NA.put("valueField",varName);
							analysisOptArr.add(analysisOptObj_NA);
						}
					}
					String defaultOpt = egcustomINI.getValue(sections, internalId+"_AnalysisBy");
					if(StringUtils.isNull(defaultOpt))
					{
						defaultOpt = "CPU";
					}
					analysispara.put("analysisOpts",analysisOptArr);
					analysispara.put("selectedAnalysisOpt",defaultOpt);

					JSONArray timelineArr = null;
						timelineArr = new JSONArray();


					JSONObject timeObj = null;
					String[] timelineOptsArr = {"15 mins", "30 mins", "1 hour", "3 hours", "6 hours", "9 hours" ,"12 hours","15 hours","18 hours","21 hours","24 hours"};

					if(timelineOptsArr != null && timelineOptsArr.length > 0)
					{
						int length = timelineOptsArr.length;
						for(int i = 0;i<length;i++)
						{
							timeObj = new JSONObject();
							timeObj.put("valueField", timelineOptsArr[i]);
							timeObj.put("displayField", mappingInfo.getTextDescription("monitor.common." + timelineOptsArr[i]));
							timelineArr.add(timeObj);
						}
					}

					defaultOpt = egcustomINI.getValue(sections, internalId+"_Timeline");
					if(StringUtils.isNull(defaultOpt))
					{
						defaultOpt = "15 mins";
					}
					analysispara.put("timelineArr", timelineArr);
					analysispara.put("selectedTimelineOpt", defaultOpt);
				}
			} catch (Throwable e) {e.printStackTrace();}
		}   catch (Throwable e) {}
		return analysispara;
	}

	public Hashtable getGraphLibOptions(String widgetType)
	{
		return getGraphLibOptions(widgetType, "");
	}
		public Hashtable getGraphLibOptions(String widgetType,String configuredTimeline)
	{
		Hashtable graphPareHt = new Hashtable();
		try
		{
		try
		{
			boolean isGaugeChecked = false;
			String customConfigFile = "";
			customConfigFile = EgInstallInfo.getInstallDir()+"/manager/config/";
			IniFile inifile = new IniFile (customConfigFile+"eg_customtemplates.ini");
			String graphLibSection = "GRAPHIC_LIBRARY_SETTINGS";
			graphLibSection=inifile.getValue("GRAPHIC_LIBRARY_SETTINGS",widgetType);
						if(graphLibSection!=null&&(!graphLibSection.equals("")||!graphLibSection.equalsIgnoreCase("None")))
			{
								if(widgetType!=null&&widgetType.equals("TopN"))
				{
					isGaugeChecked = true;
				}
				// entries look like "controlType^name$value:name$value#controlType^..."
								StringTokenizer gtokens = new StringTokenizer(graphLibSection,"#");
				while(gtokens.hasMoreTokens())
				{
					String token = gtokens.nextToken();
										String attrControlVal = null;
					String attrVal = null;
					if(token!=null&&token.indexOf("^")>0)
					{
						attrControlVal = token.substring(0,token.indexOf("^"));
						attrVal = token.substring(token.indexOf("^")+1);
						if(attrVal!=null)
						{
						    StringTokenizer gtokens1 = new StringTokenizer(attrVal,":");
						     JSONArray jArr = null;
						     JSONObject jobj = null;
						    while(gtokens1.hasMoreTokens())
							{
								token = gtokens1.nextToken();
								String attrName = null;
								attrVal = null;
								if(token!=null&&token.indexOf("$")>0)
								{
									attrName = token.substring(0,token.indexOf("$"));
									attrVal = token.substring(token.indexOf("$")+1);
									if(attrVal!=null&&attrControlVal!=null&&attrControlVal.equalsIgnoreCase("combo")&&attrVal.equalsIgnoreCase("None"))
									{
										if(attrName!=null&&attrName.equalsIgnoreCase("Timeline"))
										{
											String selectedTimeline = configuredTimeline;
											if(!StringUtils.isNull(selectedTimeline))
											graphPareHt.put(attrName,getTimelineArray(selectedTimeline));
											else graphPareHt.put(attrName,getTimelineArray(isGaugeChecked));
										}
										else if(attrName!=null&&attrName.equalsIgnoreCase("Chart Type"))
										{
													jArr = new JSONArray();
													jobj = new JSONObject();
													jobj.put("name", mappingInfo.getTextDescription("monitor.common.Line"));
													jobj.put("value", "line");
													jArr.add(jobj);
													jobj = new JSONObject();
													jobj.put("name", mappingInfo.getTextDescription("monitor.common.Column"));
													jobj.put("value", "column");
													jArr.add(jobj);
											if(jArr!=null&&!jArr.isEmpty())
												graphPareHt.put(attrName,jArr);
										}
											else if(attrName!=null&&attrName.equalsIgnoreCase("chartType"))
											{
												jArr = new JSONArray();
												jobj = new JSONObject();
												if(widgetType!=null&&widgetType.equals("PieChart"))
												{
													jobj.put("name", mappingInfo.getTextDescription("monitor.common.donut"));
													jobj.put("value", "donut");
													jArr.add(jobj);
													jobj = new JSONObject();
													jobj.put("name", mappingInfo.getTextDescription("monitor.common.pie"));
													jobj.put("value", "pie");
													jArr.add(jobj);
												}
												if(jArr!=null&&!jArr.isEmpty())
													graphPareHt.put(attrName,jArr);
											}
											else if(attrName!=null&&attrName.equalsIgnoreCase("pieLabels"))
											{
												jArr = new JSONArray();
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.yes"));
												jobj.put("value", "yes");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.no"));
												jobj.put("value", "no");
												jArr.add(jobj);
												if(jArr!=null&&!jArr.isEmpty())
													graphPareHt.put(attrName,jArr);
											}
											else if(attrName!=null&&attrName.equalsIgnoreCase("pieLegendPlacement"))
											{
												jArr = new JSONArray();
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.bottom"));
												jobj.put("value", "bottom");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.top"));
												jobj.put("value", "top");
												jArr.add(jobj);
												if(jArr!=null&&!jArr.isEmpty())
													graphPareHt.put(attrName,jArr);
											}
											else if(attrName!=null&&attrName.equalsIgnoreCase("pieLegendMode"))
											{
												jArr = new JSONArray();
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.list"));
												jobj.put("value", "list");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.table"));
												jobj.put("value", "table");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.hide"));
												jobj.put("value", "hide");
												jArr.add(jobj);
												if(jArr!=null&&!jArr.isEmpty())
													graphPareHt.put(attrName,jArr);
											}
											else if(attrName!=null&&attrName.equalsIgnoreCase("Statistics"))
											{
												jArr = new JSONArray();
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.dashboard.Min")+"/"+mappingInfo.getTextDescription("monitor.dashboard.Max"));
												jobj.put("value", "MinMax");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.dashboard.Avg"));
												jobj.put("value", "Avg");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.dashboard.Sum"));
												jobj.put("value", "Sum");
												jArr.add(jobj);
												if(jArr!=null&&!jArr.isEmpty())
													graphPareHt.put(attrName,jArr);
											}
											else if(attrName!=null&&attrName.equalsIgnoreCase("Duration"))
											{
												graphPareHt.put(attrName,getDuration());
											}
											else if(attrName!=null&&attrName.equalsIgnoreCase("GraphicalType"))
											{
												jArr = new JSONArray();
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.Bar Graph"));
												jobj.put("value", "TopNBarChart");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.Table"));
												jobj.put("value", "TopNTabularView");
												jArr.add(jobj);
												if(jArr!=null&&!jArr.isEmpty())
													graphPareHt.put("GraphicalType",jArr);
											}
											else if(attrName!=null&&attrName.equalsIgnoreCase("Aggregation_Function"))
											{
												graphPareHt.put(attrName,getTopNWidgetAggFunctionOptions());
											}
											else if(attrName!=null&&attrName.equalsIgnoreCase("Priority"))
											{
												graphPareHt.put("Priority",getTopNPriorityArray());
											}
											else if(attrName!=null&&attrName.equalsIgnoreCase("widgetType"))
											{
												jArr = new JSONArray();
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.dashboard.Box view"));
												jobj.put("value", "boxView");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.dashboard.Tabular view"));
												jobj.put("value", "tableview");
												jArr.add(jobj);
												if(jArr!=null&&!jArr.isEmpty())
													graphPareHt.put(attrName,jArr);
											}
																						else if(attrName!=null&&attrName.equalsIgnoreCase("SummaryGraphType"))
											{
												jArr = new JSONArray();
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.Please choose a chart"));
												jobj.put("value", "None");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.Area"));
												jobj.put("value", "area");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.Line"));
												jobj.put("value", "line");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.Column"));
												jobj.put("value", "column");
												jArr.add(jobj);
												if(jArr!=null&&!jArr.isEmpty())
													graphPareHt.put("TopNDigitalChart",jArr);
											}

											else if(attrName!=null&&attrName.equalsIgnoreCase("SetStateColorOn"))
											{
												jArr = new JSONArray();
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.Please choose a option"));
												jobj.put("value", "None");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.Background"));
												jobj.put("value", "Background");
												jArr.add(jobj);
												jobj = new JSONObject();
												jobj.put("name", mappingInfo.getTextDescription("monitor.common.Font"));
												jobj.put("value", "Font");
												jArr.add(jobj);
												if(jArr!=null&&!jArr.isEmpty())
													graphPareHt.put("TabularView",jArr);
											}
										
									}
									else if(attrVal!=null&&attrControlVal!=null&&attrControlVal.equalsIgnoreCase("ColorCombo")&&attrVal.equalsIgnoreCase("None"))
										{
										if(attrName!=null&&attrName.equalsIgnoreCase("ColorPalette"))
										{
											if(widgetType!=null&&widgetType.equalsIgnoreCase("TopNGaugeChart"))
												graphPareHt.put(attrName,getPickerColors());
											else graphPareHt.put(attrName,getcolorcodeOptions());
										}
										}
									else
										{
										graphPareHt.put(attrName,attrVal);
									}
								}
							}
						}
					}
				}
			}
		}
		catch (Throwable ex) {ex.printStackTrace();}
		}
		catch (Throwable e) {}
		return graphPareHt;
	}

    	public Hashtable getControlTypes(String widget)
	{
		Hashtable controlTypeHt = new Hashtable();
		try
		{
		try
		{
			String customConfigFile = "";
			customConfigFile = EgInstallInfo.getInstallDir()+"/manager/config/";
			IniFile inifile = new IniFile (customConfigFile+"eg_customtemplates.ini");
			String graphLibSection = "GRAPHIC_LIBRARY_SETTINGS";
						graphLibSection=inifile.getValue("GRAPHIC_LIBRARY_SETTINGS",widget);
						if(graphLibSection!=null&&(!graphLibSection.equals("")||!graphLibSection.equalsIgnoreCase("None")))
			{
								StringTokenizer tabs = new StringTokenizer(graphLibSection,"#");
				while(tabs.hasMoreTokens())
				{
					String controlVal = tabs.nextToken();
										String attrCtrlType = null;
					String attrVal = null;
					if(controlVal!=null&&controlVal.indexOf("^")>0)
					{
						attrCtrlType = controlVal.substring(0,controlVal.indexOf("^"));
						attrVal = controlVal.substring(controlVal.indexOf("^")+1);
						if(attrVal!=null)
						{
						    StringTokenizer attrTokens = new StringTokenizer(attrVal,":");
						     while(attrTokens.hasMoreTokens())
							{
							    attrVal = attrTokens.nextToken();
							    if(attrVal!=null&&attrVal.indexOf("$")>0)
								{
							    	controlTypeHt.put(attrVal.substring(0,attrVal.indexOf("$")),controlVal.substring(0,controlVal.indexOf("^")));
								}
							}
					}
					}
				}
			}
		}
		catch (Throwable ex) {ex.printStackTrace();}
		}
		catch (Throwable e) {}
		return controlTypeHt;
	}
    public List getWidgetsForGroup(String grouPType,String profileName)
{
List groupByWidgets= new ArrayList();
	try
	{
	try
	{
		String customConfigFile = "";
		customConfigFile = EgInstallInfo.getInstallDir()+"/manager/config/";
		IniFile inifile = new IniFile (customConfigFile+"eg_customtemplates.ini");
		String groupWidgtes = inifile.getValue("WIDGETS_GROUP",grouPType);
				if(groupWidgtes!=null&&!groupWidgtes.equals(""))
		{
			// entries look like "profile:widget,widget$profile:widget"
			StringTokenizer widgets = new StringTokenizer(groupWidgtes,"$");
			String widget = null;
			while(widgets.hasMoreTokens())
			{
				widget = widgets.nextToken();
				if(widget!=null&&widget.indexOf(":")>0)
				{
					String profile = widget.substring(0,widget.indexOf(":"));
					if(profile!=null&&!profile.equals(profileName))continue;
					widget = widget.substring(widget.indexOf(":")+1);
					StringTokenizer widgetsArray = new StringTokenizer(widget,",");
					 while(widgetsArray.hasMoreTokens())
					{
						 groupByWidgets.add(widgetsArray.nextToken().trim());
					}
				}
			}
		}
	}
	catch (Throwable ex) {ex.printStackTrace();}
	}
	catch (Throwable e) {}
	return groupByWidgets;
}

public List getTemplatesForGroup(String grouPType)
{
List templatesOfType= new ArrayList();
	try
	{
	try
	{
		String customConfigFile = "";
		customConfigFile = EgInstallInfo.getInstallDir()+"/manager/config/";
		IniFile inifile = new IniFile (customConfigFile+"eg_customtemplates.ini");
		String groupTemplates = inifile.getValue("WIDGETS_GROUP",grouPType);
		if(groupTemplates!=null&&!groupTemplates.equals(""))
		{
			StringTokenizer tokens = new StringTokenizer(groupTemplates,"$");
			while(tokens.hasMoreTokens())
			{
				templatesOfType.add(tokens.nextToken().trim());
			}
		}
	}
	catch (Throwable ex) {ex.printStackTrace();}
	}
	catch (Throwable e) {}
	return templatesOfType;
}

public List getWidgetsForTemplate(String templateName)
{
List widgets= new ArrayList();
	try
	{
	try
	{
		String customConfigFile = "";
		customConfigFile = EgInstallInfo.getInstallDir()+"/manager/config/";
		IniFile inifile = new IniFile (customConfigFile+"eg_customtemplates.ini");
		String widgetsForTemplate = inifile.getValue(templateName,"Template_Widgets");
		if(widgetsForTemplate!=null&&!widgetsForTemplate.equals(""))
		{
			StringTokenizer tokens = new StringTokenizer(widgetsForTemplate,",");
			String token = null;
			while(tokens.hasMoreTokens())
			{
				token = tokens.nextToken();
				if(token!=null&&!token.equals(""))
				widgets.add(token.trim());
			}
		}
	}
	catch (Throwable ex) {ex.printStackTrace();}
	}
	catch (Throwable e) {}
	return widgets;
}

public List getblockPosMatchForTemplate(String templateName)
{
List matchesList= new ArrayList();
	try
	{
	try
	{
		String customConfigFile = "";
		customConfigFile = EgInstallInfo.getInstallDir()+"/manager/config/";
		IniFile inifile = new IniFile (customConfigFile+"eg_customtemplates.ini");
		String blockposMatchesForTemplate = inifile.getValue(templateName,"Blockpos_Match");
		if(blockposMatchesForTemplate!=null&&!blockposMatchesForTemplate.equals(""))
		{
			StringTokenizer tokens = new StringTokenizer(blockposMatchesForTemplate,",");
			String token = null;
			while(tokens.hasMoreTokens())
			{
				token = tokens.nextToken();
				if(token!=null&&!token.equals(""))
				matchesList.add(token.trim());
			}
		}
	}
	catch (Throwable ex) {ex.printStackTrace();}
	}
	catch (Throwable e) {}
	return matchesList;
}

	public JSONObject getblockIdMatchForWidgets(String templaeName)
	{

		JSONObject matchList2= new JSONObject();
		try
		{
		try
		{
			String customConfigFile = "";
			customConfigFile = EgInstallInfo.getInstallDir()+"/manager/config/";
			IniFile inifile = new IniFile (customConfigFile+"eg_customtemplates.ini");
			String blockposMatchesForTemplate = inifile.getValue(templaeName,"Blockpos_Match");


			if(blockposMatchesForTemplate!=null&&!blockposMatchesForTemplate.equals(""))
			{
				StringTokenizer tokens = new StringTokenizer(blockposMatchesForTemplate,",");
				String token = null;
				while(tokens.hasMoreTokens())
				{
					String blockId = null;
					token = tokens.nextToken();
					if(token!=null&&token.indexOf(":")>0)
					{
						blockId = token.substring(0,token.indexOf(":"));
												if(blockId!=null&&blockId.endsWith("_widget"))
							blockId = blockId.substring(0,blockId.indexOf("_widget"));
						matchList2.put(blockId,token.substring(token.indexOf(":")+1));
						}
									}
			}

		}
		catch (Throwable ex) {ex.printStackTrace();}
		}
		catch (Throwable e) {}
		return matchList2;
	}
}
