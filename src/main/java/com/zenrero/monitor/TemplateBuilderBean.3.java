package com.zenrero.monitor;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgURLEncoder;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.util.StringUtils;

import jakarta.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class TemplateBuilderBean 
{
	private HttpServletRequest request = null;
	private EgMappingInfo mappingInfo = null;
	String userId = null;
	private User usr = null;
	private boolean isAnonymousUser = false;
	private boolean showLatestTimelineOptionInTopNWidget = false;
	private String[][] topNPriorityOptions = {{"Top 10", "Top 5", "Top 2", "Top 1", "All", "Last 10", "Last 5",
			"Last 2", "Last 1"}};
	private String selectedUISkin = "Dark";
	private IniFile egcustomINI = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini");
	
	/**
	 * This method contains the logic for preparing the JSON response with Exclude/Include options
	 * 
	 * @return jsoObj This will return JSONObject having the exclude-include options if any
	 */
	public JSONObject getExcludeIncludeOptions(String reportname)
	{
		
		JSONObject jsoObj = new JSONObject();
		
		try
		{
			JSONArray exInArray = new JSONArray();
			
			if (reportname != null && reportname.equalsIgnoreCase("serverUptimeDowntimeAnalysis"))
			{
				JSONObject exIn = new JSONObject();
				exIn.put("displayField", mappingInfo.getTextDescription("monitor.common.Choose a Type"));
				exIn.put("valueField", "None");
				
				exInArray.add(exIn);
				
				JSONObject exIn1 = new JSONObject();
				exIn1.put("displayField", mappingInfo.getTextDescription("monitor.common.Component"));
				exIn1.put("valueField", "Component");
				
				exInArray.add(exIn1);
			}
			else
			{
				JSONObject exIn = new JSONObject();
				exIn.put("displayField", mappingInfo.getTextDescription("monitor.common.Choose a Type"));
				exIn.put("valueField", "None");
				
				exInArray.add(exIn);
				
				JSONObject exIn1 = new JSONObject();
				exIn1.put("displayField", mappingInfo.getTextDescription("monitor.common.Component"));
				exIn1.put("valueField", "Component");
				
				exInArray.add(exIn1);
				
				JSONObject exIn2 = new JSONObject();
				exIn2.put("displayField", mappingInfo.getTextDescription("monitor.common.Descriptor"));
				exIn2.put("valueField", "Descriptor");
				
				exInArray.add(exIn2);
			}
			
			if (exInArray != null && !exInArray.isEmpty()){
				jsoObj.put("excludeIncludeOptions", exInArray);
				jsoObj.put("serverDescripComboValue", "None");
			}
			
		}catch(Throwable e){
			e.printStackTrace();
		}
		
		return jsoObj;
	}
	
	/**
	 * This method will contain the logic for preparing the Top N Widget Aggregate Function options JSON Array
	 * 
	 * @return jsArr This will return the JSONArray having Aggregate Functions
	 */
	public JSONArray getTopNWidgetAggFunctionOptions()
	{
		
		JSONArray jsArr = new JSONArray();
		
		try
		{
			JSONObject jsoObj = new JSONObject();
			jsoObj.put("name", mappingInfo.getTextDescription("monitor.common.Avg"));
			jsoObj.put("value", "avg");

			jsArr.add(jsoObj);

			jsoObj = new JSONObject();
			jsoObj.put("name", mappingInfo.getTextDescription("monitor.common.Sum"));
			jsoObj.put("value", "sum");

			jsArr.add(jsoObj);
			
		}catch(Throwable e){
			e.printStackTrace();
		}
		
		return jsArr;
	}
	
	public JSONArray getAggregateFunctionOptions()
	{
		
		JSONArray jsArr = new JSONArray();
		
		try
		{
			JSONObject jsoObj = new JSONObject();
			jsoObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Max"));
			jsoObj.put("valueField", "max");
			
			jsArr.add(jsoObj);
			
			jsoObj = new JSONObject();
			jsoObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Avg"));
			jsoObj.put("valueField", "avg");
			
			jsArr.add(jsoObj);
			
			jsoObj = new JSONObject();
			jsoObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Min"));
			jsoObj.put("valueField", "min");
			
			jsArr.add(jsoObj);
			
			jsoObj = new JSONObject();
			jsoObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Sum"));
			jsoObj.put("valueField", "sum");
			
			jsArr.add(jsoObj);
			
		}catch(Throwable e){
			e.printStackTrace();
		}
		
		return jsArr;
	}

	/**
	 * This method contains the logic for preparing the the Timeline option JSON Array
	 * 
	 * @return jsArr This will return the JSONArray having Timeline Options
	 */
	private JSONArray getTimelineArray()
	{
		return getTimelineArray(false);
	}

	/**
	 *	This method will contain the logic for preparing the Timeline Options JSON Array
	 *
	 * @param isTopNWidget It will contain true or false value
	 *
	 * @return jsArr It will return the JSONArray having the Timeline Options
	 */
	private JSONArray getTimelineArray(boolean isTopNWidget)
	{
		JSONArray jsArr = new JSONArray();
		
		try
		{

			JSONObject jsoObj = null;

			if (isTopNWidget){
				//Adding Latest option to the top of combo items for TopN Widget

				jsoObj = new JSONObject();

				if (showLatestTimelineOptionInTopNWidget) {
					jsoObj.put("value", "Latest");
					jsoObj.put("name", mappingInfo.getTextDescription("monitor.common.Latest"));

					jsArr.add(jsoObj);
				}

				//Adding 5, 10, 15, 30, 45 minute options for TopN Widget by default
				jsoObj = new JSONObject();
				jsoObj.put("value", "5 mins");
				jsoObj.put("name", mappingInfo.getTextDescription("monitor.common.5 mins"));

				jsArr.add(jsoObj);

				jsoObj = new JSONObject();
				jsoObj.put("value", "10 mins");
				jsoObj.put("name", mappingInfo.getTextDescription("monitor.common.10 mins"));

				jsArr.add(jsoObj);

				jsoObj = new JSONObject();
				jsoObj.put("value", "15 mins");
				jsoObj.put("name", mappingInfo.getTextDescription("monitor.common.15 mins"));

				jsArr.add(jsoObj);

				jsoObj = new JSONObject();
				jsoObj.put("value", "30 mins");
				jsoObj.put("name", mappingInfo.getTextDescription("monitor.common.30 mins"));

				jsArr.add(jsoObj);
				
				jsoObj = new JSONObject();
				jsoObj.put("value", "45 mins");
				jsoObj.put("name", mappingInfo.getTextDescription("monitor.common.45 mins"));

				jsArr.add(jsoObj);
                
			}
			
			String backEndNamesTemp[] = timeLineOptions[0];

			for (int i = 0; i < backEndNamesTemp.length; i++)  
			{
				jsoObj =  new JSONObject();
				if (backEndNamesTemp[i] != null && backEndNamesTemp[i].equalsIgnoreCase("Latest")){
					// Adding Latest (i.e. session) option only when this method is invoked by TopN widget settings
					// and the flag 'showLatestTimelineOptionInTopNWidget' is enabled
					if (isTopNWidget && showLatestTimelineOptionInTopNWidget)
					{
						jsoObj.put("value", backEndNamesTemp[i]);
						jsoObj.put("name", mappingInfo.getTextDescription("monitor.common." + backEndNamesTemp[i]));
						jsArr.add(jsoObj);
					}
				}
				else {
					jsoObj.put("value", backEndNamesTemp[i]); 
					jsoObj.put("name", mappingInfo.getTextDescription("monitor.common." + backEndNamesTemp[i])); 
					jsArr.add(jsoObj);
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		
		return jsArr;
	}
	
	public JSONArray getDuration()
	{
		
		JSONArray jsArr = new JSONArray();
		JSONObject jsoObj = null;
		
		try
		{
			jsoObj = new JSONObject();
			jsoObj.put("value", "H");
			jsoObj.put("name", mappingInfo.getTextDescription("monitor.common.Hourly"));
			
			jsArr.add(jsoObj);
			
			jsoObj = new JSONObject();
			jsoObj.put("value", "D");
			jsoObj.put("name", mappingInfo.getTextDescription("monitor.common.Daily"));
			
			jsArr.add(jsoObj);
			
			jsoObj = new JSONObject();
			jsoObj.put("value", "M");
			jsoObj.put("name", mappingInfo.getTextDescription("monitor.common.Monthly"));
			
			jsArr.add(jsoObj);
			
		}catch(Exception e){
			e.printStackTrace();
		}catch(Throwable e){
			// errors are ignored; the options built so far are returned
		}
		
		return jsArr;
	}
	
	
	
	private JSONArray getTimelineArray(String duration)
	{
		
		try
		{			
			String[] backEndNamesTemp = timeLineOptions[0];			
			boolean isDurationRequired = false;
			
			if(duration.equalsIgnoreCase("h"))
			{
				backEndNamesTemp = timeLineOptions[0];
				isDurationRequired = true;
			}
			else if(duration.equalsIgnoreCase("d"))
			{
				backEndNamesTemp = timeLineOptions[1];
				isDurationRequired = true;
			}
			else if(duration.equalsIgnoreCase("m"))
			{
				backEndNamesTemp = timeLineOptions[2];
				isDurationRequired = true;
			}
			
			
			JSONArray jsArr = new JSONArray();
			
			JSONObject jsoObj;
			
			//section of eg_customdashboard.ini holding the default graph durations
			String pattern = "Default_DashboardGraph_Duration";
			String duration1 = egcustomINI.getValue(pattern, "duration"); 	//gets the default duration for widget
			String trendDuration = "";
			
			//for gettting default duration if trend widget exists
			if (isDurationRequired)
			{
				trendDuration = egcustomINI.getValue(pattern, "trendGraphDuration");	//for getting the trendwidget duration
			}			
			
			for (int i = 0; i < backEndNamesTemp.length; i++)
			{
				jsoObj = new JSONObject();
				jsoObj.put("value", backEndNamesTemp[i]);
				jsoObj.put("name", (mappingInfo.getTextDescription("monitor.common." + backEndNamesTemp[i])));
				jsArr.add(jsoObj);				
									
				//if duration is requried here we are checking for trendDuration
				if (isDurationRequired)
				{
					if(backEndNamesTemp[i].equalsIgnoreCase(trendDuration))
						break;
				}
				else if(backEndNamesTemp[i].equalsIgnoreCase(duration1))
					break;
			}
			
			return jsArr;
		} catch(Throwable e) {
			
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * This method contains the logic for preparing JSON Array with Top N Priority options
	 * 
	 * @return jsArr This will return the JSONArray having Top N Priority options
	 */
	private JSONArray getTopNPriorityArray()
	{
		JSONArray jsArr = new JSONArray();
		
		try{
			//read from eg_customdashboard.ini "DASHBOARD_SETTINGS","TopNAnalysisOptions"
			if(egcustomINI == null){
				egcustomINI=new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/" + "eg_customdashboard.ini");
			}

			String topNAnaFromFile = egcustomINI.getValue("DASHBOARD_SETTINGS", "TopNAnalysisOptions");

            //	TopNAnalysisOptions=Top:1,5,10|Last:10,20

			if(!StringUtils.isNull(topNAnaFromFile)) { //Custom dash data exists.
				if(topNAnaFromFile.indexOf("Top:")>-1){ //Exists : Top Analysis
					String topSplitw = topNAnaFromFile.substring(topNAnaFromFile.indexOf("Top:")+4, topNAnaFromFile.indexOf("|"));
					StringTokenizer tknTop = new StringTokenizer(topSplitw, ",");
					while(tknTop.hasMoreTokens()) {
						String tempTopNValue = tknTop.nextToken();
						JSONObject tempItem = new JSONObject();
						tempItem.put("name", mappingInfo.getTextDescription("monitor.common.Top") + " "  + tempTopNValue);
						tempItem.put("value", "Top " + tempTopNValue);
						jsArr.add(tempItem);
					}
				}

				if(topNAnaFromFile.indexOf("Top:")>-1 || topNAnaFromFile.indexOf("Last:")>-1  ){// Exists : ALL analysis
					JSONObject tempItem = new JSONObject();
					tempItem.put("name", mappingInfo.getTextDescription("monitor.common.All"));
					tempItem.put("value", "All");
					jsArr.add(tempItem);
				}

				if(topNAnaFromFile.indexOf("Last:")>-1){ // There is 'Last' analysis 
					String topSplitw = topNAnaFromFile.substring( topNAnaFromFile.indexOf("|")+ 6 ); // Get Last
					StringTokenizer tknTop = new StringTokenizer(topSplitw, ",");
					while(tknTop.hasMoreTokens()) {
						String tempTopNValue = tknTop.nextToken();
						JSONObject tempItem = new JSONObject();
						tempItem.put("name", mappingInfo.getTextDescription("monitor.common.Last") + " "  + tempTopNValue);
						tempItem.put("value", "Last " + tempTopNValue);
						jsArr.add(tempItem);
					}
				}
			}

			//if no options were read from the file, go with the defaults
			if(jsArr!=null && jsArr.isEmpty()){
				String[] backEndNamesTemp = topNPriorityOptions[0];

				for(int i = 0; i < backEndNamesTemp.length; i++) {
					JSONObject jsObj = new JSONObject();
					jsObj.put("value", backEndNamesTemp[i]);//this is permanent text, so give it directly
					jsObj.put("name", mappingInfo.getTextDescription("monitor.common." + backEndNamesTemp[i]));
					jsArr.add(jsObj);
				}
			}

		} catch(Throwable e) {
			
			e.printStackTrace();
		}
		
		return jsArr;
	}
	
	/**
	 * This method will contain the logic for preparing the JSON Array with Top N Priority options 
	 * 
	 * @return jsArr This will return the JSONArray having the Top N Priority options
	 */
	private JSONArray getTopNPriorityArray1()
	{
		
		JSONArray jsArr = new JSONArray();
		
		try
		{
			String[] backEndNamesTemp = topNPriorityOptions[0];
			
			for(int i = 0; i < backEndNamesTemp.length; i++)
			{
				JSONObject jsoObj = new JSONObject();
				jsoObj.put("value", backEndNamesTemp[i]);//this is permanent text, so give it directly
				jsoObj.put("name", mappingInfo.getTextDescription("monitor.common." + backEndNamesTemp[i]));
				jsArr.add(jsoObj);
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		return jsArr;
	}
	
	/**
	 * This method contain the logic for preparing the Template List
	 * 
	 * @return jsoObj This will return the JSONObject having the TemplateList data
	 */
	public JSONObject getMyTemplateList()
	{
		JSONObject jsoObj = new JSONObject();
		
		try
		{
			//First check whether server type has 1 or more
			List userAccessibleServerType = usr.getAllServerType();
			
			if (userAccessibleServerType != null && userAccessibleServerType.isEmpty()) {
				jsoObj.put("errorMsg", mappingInfo.getTextDescription("monitor.template.No Templates Available"));
				
				return jsoObj;
			}
			
			
			EgCustomModel customModel = new EgCustomModel();
				
			//Template lists keyed by "personal" and "shared"
			Hashtable tempHashtable; 
			
			if(isAnonymousUser)
			{
				tempHashtable = customModel.getAllTemplateList();
			}
			else
			{
				tempHashtable = customModel.getMyTemplateList(userId);
			}
			
			//Read the template settings file
			String tempstr = EgInstallInfo.getInstallDir() + "/manager/config/";
			IniFile inifile = new IniFile(tempstr + "eg_customtemplates.ini");
		
			String defaultTemplates = inifile.getValue("TEMPLATE_MISC_SETTINGS", "DefaultTemplates"); 
			Vector vDefaultTemplate = new Vector();
			
			if (defaultTemplates != null && !defaultTemplates.equals(""))
			{
				StringTokenizer st = new StringTokenizer(defaultTemplates, ",");
				while(st.hasMoreTokens())
				{
					String templateName = st.nextToken();
					vDefaultTemplate.add(templateName + "~#~Default");
				}
			}
			
			/*---------------------------------------
			  Check whether a home page template is requested
			----------------------------------------*/
			String flag =  request.getParameter("setMonitorHome");
			if (flag!=null && flag.equals("true")) 
			{
				jsoObj.put("errorMsg", mappingInfo.getTextDescription("monitor.template.Please configure a template as home page"));
				
				return jsoObj;
			}
			
			//Lets get the personal templates here
			Vector vTempPersonal = new Vector();
			
			if (vDefaultTemplate != null && !vDefaultTemplate.isEmpty())
			{
				vTempPersonal.addAll(vDefaultTemplate);
			}		
			
			//Shared templates
			Vector sharedPlusPublicTemplates = new Vector();
			
			if (tempHashtable != null && !tempHashtable.isEmpty())
			{
				if (tempHashtable.containsKey("personal"))
				{
					vTempPersonal.addAll((Vector)tempHashtable.get("personal"));
				}			
				
				if (tempHashtable.containsKey("shared"))
				{
					sharedPlusPublicTemplates = (Vector)tempHashtable.get("shared");
				}			
				
				vTempPersonal.addAll(sharedPlusPublicTemplates);
			}
			
			if (vTempPersonal != null && vTempPersonal.size() > 0) 
			{
				JSONArray jsArr = new JSONArray();
				Collections.sort(vTempPersonal, String.CASE_INSENSITIVE_ORDER);
				
				for (int i = 0; i < vTempPersonal.size(); i++)
				{
					
					String x = (String) vTempPersonal.get(i);
					
					String templName = x.substring(0, x.lastIndexOf("~#~"));
					String usrName = x.substring(x.lastIndexOf("~#~") + 3);
					
					boolean flagShared = true;
					boolean canEdit = false;
					String iconImgPath = "";
					String iconImgName = "";
					JSONObject obj1 = new JSONObject();
					
					if (userId.equalsIgnoreCase(usrName) || usrName.equalsIgnoreCase("Default"))
						flagShared = false;
					
					obj1.put("templateName", templName);
					obj1.put("userName", usrName);
					obj1.put("isShared", new Boolean(flagShared));
					
					if ("Default".equalsIgnoreCase(usrName))
					{
						obj1.put("isDefaultTemplate", new Boolean(true));
					}		
					else
					{
						obj1.put("isDefaultTemplate", new Boolean(false));
					}
					
					String iniKey = usrName + "_" + templName;
					
					//For default and personal templates..check whether it is valid for server type or not..if valid then only show the template.
					
					String elementTypeAndName = inifile.getValue(iniKey, "Template_Associated_elements");
					String elementType = "";
					String elementName = "";
					
					if (elementTypeAndName.indexOf(":") > 0)
					{
						elementType = elementTypeAndName.substring(0, elementTypeAndName.indexOf(":"));
						elementName = elementTypeAndName.substring(elementTypeAndName.indexOf(":") + 1);
					}
					
					if (!customModel.isValidTemplateForUser(elementType, elementName, userAccessibleServerType, userId))//Check if it is a valid template
					{
						// this is not a standard applicable template for the user..but, the common one ..then ok...
						
						String temp = inifile.getValue("COMMON_TEMPLATES", iniKey);
						if (StringUtils.isNull(temp)) 
						{ //IF common template list is not there for this user, don't allow user to see this template.
							continue;
						} else{
							List templates = new ArrayList();
							StringTokenizer st = new StringTokenizer(temp, ",");												
							
							while (st.hasMoreTokens())
							{
								templates.add(st.nextToken());
							}
							
							if(!customModel.isCommonTemplate(templates)) //Check wether the common template is configured for this user or not
							{
								continue;
							}
						}
					}
					
					String temp = inifile.getValue(iniKey, "Template_Icon");
					
					if(StringUtils.isNull(temp))
					{ //no icon configured, use the default list view image
						
						obj1.put("templateImg", "../images/" + selectedUISkin + "/listViewWidgetDefault.png");
						obj1.put("isDefaultImg", new Boolean(false));
                        
					} else if (temp.indexOf(":") > 0)
					{					
						
						iconImgPath = temp.substring(0, temp.indexOf(":"));
						iconImgName = temp.substring(temp.indexOf(":") + 1);						
						
						if (iconImgPath != null && iconImgPath.equalsIgnoreCase("Custom"))
						{ //custom image							
							
							//Check for Default custom image
							if (iconImgName != null && iconImgName.indexOf("listViewWidgetDefault.png") > -1)
								obj1.put("templateImg", "../images/" + selectedUISkin + "/listViewWidgetDefault.png");
							else
								obj1.put("templateImg", "../images/icon-library/" + usrName + "/" + iconImgName);
							
							obj1.put("isDefaultImg", new Boolean(false));
							
						}else if (iconImgPath != null && iconImgPath.equalsIgnoreCase("Default"))
						{ //default image
														
							obj1.put("templateImg", iconImgName);
							obj1.put("isDefaultImg", new Boolean(true));
						}
					} 
					
					/* ------------------------------
					 * get description
					-------------------------------*/
					
					String templateDesc = "";
					
					templateDesc = inifile.getValue(iniKey, "Template_Description");
					
					if (StringUtils.isNull(templateDesc))
					{
						templateDesc = "";
					}
					
					obj1.put("templateDescription", templateDesc);
					
					/* ---------------------
					 * get url for view
					----------------------*/
					
					String viewlink = "/final/servlet/com.eg.EgMonitorRequestDispatcher?" +
							"comesFrom=templateBuilder&action=loadTemplateConfigView";
					
					String settingslink = "/final/servlet/com.eg.EgMonitorRequestDispatcher?" +
							"comesFrom=templateBuilder&action=modifyTemplateSettings&profileName=";
					
					String templName_UserNameAppended = templName + "|USRSEP|" +  usrName;
					
					String sTempl = templName;
					
					if(!StringUtils.isNull(sTempl))
						sTempl = StringUtils.encodeSecurityChar(sTempl);
					
					String tempViewLink = viewlink;
					
					if(isAnonymousUser || usrName.equalsIgnoreCase("Default"))
					{
						String viewTempl = templName_UserNameAppended;
						if(!StringUtils.isNull(viewTempl))
							viewTempl = StringUtils.encodeSecurityChar(viewTempl);
						tempViewLink = tempViewLink + "&profileName=" + EgURLEncoder.encode(viewTempl, "UTF-8");  
					}
					else
					{
						tempViewLink = tempViewLink + "&profileName=" + EgURLEncoder.encode(sTempl, "UTF-8");  
					}
					
					obj1.put("urlForView", tempViewLink);
					
					// --------------------
					// add settings URL here
					// -----------------------
					obj1.put("settingsUrl", settingslink + EgURLEncoder.encode(sTempl, "UTF-8"));
					
					// ----------------------
					// for delete URL
					//--------------------
					
					String deleteURL = "/final/servlet/com.eg.EgTemplateBuilderController?action=DeleteTemplate&profileNames=";
					String deleteTempl = deleteURL + EgURLEncoder.encode(sTempl, "UTF-8");
					obj1.put("deleteUrl", deleteTempl);
					
					obj1.put("internalTemplateName", "-");
					obj1.put("sharedBy", "-");
					
					//shared templates are viewed by their internal name and cannot be modified or deleted here
					if (flagShared)
					{
						obj1.put("settingsUrl", "-");
						obj1.put("deleteUrl", "-");
						String sharedTempl = templName_UserNameAppended;
					
						if(!StringUtils.isNull(sharedTempl))
							sharedTempl = StringUtils.encodeSecurityChar(sharedTempl);
						obj1.put("urlForView", viewlink + "&profileName=" + EgURLEncoder.encode(sharedTempl, "UTF-8"));
						
						obj1.put("internalTemplateName", templName_UserNameAppended);
						obj1.put("sharedBy", usrName);
						
						//Check whether user is allowed to edit this template
						if (flagShared) 
						{
							String tempForEdit = inifile.getValue(usrName + "_multi_" + templName, "AllowedUsersToEditSharedTemplate");
							
							if (!StringUtils.isNull(tempForEdit))
							{
								if (tempForEdit.indexOf("@$@" + userId + "@$@") > -1)
									canEdit = true;
							}
						}
						
					}
					
					obj1.put("Clone", mappingInfo.getTextDescription("monitor.dashboard.Clone"));
					obj1.put("EditSettings", mappingInfo.getTextDescription("monitor.dashboard.Edit Settings"));
					obj1.put("Delete", mappingInfo.getTextDescription("monitor.dashboard.Delete"));
					obj1.put("isAllowedToEditSharedTemplate", new Boolean(canEdit));
							
						jsArr.add(obj1);
					
				}
				
				jsoObj.put("personalSharingData", jsArr);
			
			} else {
				jsoObj.put("personalSharingData", "-");
				
				jsoObj.put("errorMsg", mappingInfo.getTextDescription("monitor.dashboard.No Templates available"));
			}
			
		}catch(Throwable e){
		
			e.printStackTrace();
		}
		
		return jsoObj;
	}
	
	
	/**
	 * This method contains the logic to prepare the Share Data json
	 * 
	 * @return jsoObj This will return the JSONObject having ShareData details (Grid data)
	 */
	public JSONObject getUserSharingDetails()
	{	
		
		JSONObject jsoObj = new JSONObject();
		
		try
		{
			EgCustomModel customModel = new EgCustomModel();
			JSONArray jsArr = null;
			
			// Template name from the request
			String tempName = request.getParameter("profileName");
			
			if (!StringUtils.isNull(tempName)) 
			{
				tempName = StringUtils.decodeSecurityChar(tempName);
			}
			
			Hashtable allTemplateAccessTypes = customModel.getAccessTypesForTemplate(userId);
			String sharePref = "";
			
			//Vector is initialized to avoid null pointer exception. 			
			Vector accessType = new Vector();
			
			if(allTemplateAccessTypes != null && !allTemplateAccessTypes.isEmpty() && tempName != null)
			{				
				if (allTemplateAccessTypes.containsKey(tempName))
				{
					accessType = (Vector) allTemplateAccessTypes.get(tempName);
				}			
			}
			
			if (accessType != null && !accessType.isEmpty())
			{
				sharePref = (String) accessType.get(0);	// Privacy : Private, Share and Public
				
				if (sharePref != null && sharePref.equals("Share"))
				{
					if (accessType.size() > 1) 
					{
						String userNames = (String) accessType.get(2);
						jsArr = new JSONArray();
						StringTokenizer st = new StringTokenizer(userNames, "\t");
						
						while(st.hasMoreTokens())
						{
							jsArr.add(st.nextToken());
						}
						
						jsoObj.put("sharedUsers", jsArr);
					}
				}
			}
			else
			{
				sharePref = "Private";	// default when no access type is stored
			}
			
			jsoObj.put("sharePref", sharePref);			
			jsoObj.put("profileName", tempName);
				
		} catch(Throwable e) {
			
			e.printStackTrace();
		}
		return jsoObj;
	}
	
	/**
	 * This will contain the logic for getting description of the template
	 * 
	 * @return description This will return the description of the template
	 */
	public String getTemplateDescription() {
		
		String description = null;
		
		String profileName = request.getParameter("profileName");
		
		if(!StringUtils.isNull(profileName))
			profileName = StringUtils.decodeSecurityChar(profileName);
		
		String tempstr = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile inifile = new IniFile(tempstr + "eg_customtemplates.ini");
		
		String iniKey = userId;
		
		// Check if we have a shared template here
		ArrayList lst = EgUtils.egTokenizer(profileName,"|USRSEP|", false, false, false);
		if (lst != null && lst.size() == 2){
			profileName = (String)lst.get(0);
			iniKey = (String)lst.get(1);
		}
		
		description = inifile.getValue(iniKey + "_"+ profileName, "Template_Description");
		
		return description;
	}
	
	/**
	 * This will contain the logic for cloning the selected template
	 * 
	 * @param sTemplate Name of the template to clone
	 * @param username Name of the user
	 * 
	 * @return value If cloned the value will be true else false
	 */
	public boolean cloneTemplate(String sTemplate, String username){
		
		return cloneTemplate(sTemplate, username, "");
	}
	
}
