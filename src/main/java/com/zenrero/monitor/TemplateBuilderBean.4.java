package com.zenrero.monitor;

import com.eg.EgConfigFilesSync;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgName;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.eg.MappingNameSorter;
import com.zenrero.EgUserRole;
import com.zenrero.User;
import com.zenrero.util.StringUtils;

import jakarta.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class TemplateBuilderBean {

	private HttpServletRequest request=null;
	
	private EgMappingInfo mappingInfo = null;
	 String userId = null;
	
	private IniFile templateINI = null;
	private User usr = null;
	private boolean isAnonymousUser = false;
    private String selectedUISkin = "Dark"; 	//default set to be Dark skin
	MappingNameSorter sorter;
	
	public boolean cloneTemplate(String sourceTemplateName,String newTemplateName,String clusterDefault){
		
 		boolean result = false;
		String tempUserID = userId; 
				
		ArrayList loginDetails = EgUtils.egTokenizer(sourceTemplateName,"|USRSEP|",false,false,false);
		if(loginDetails != null && loginDetails.size() == 2){
			sourceTemplateName = (String)loginDetails.get(0);
			tempUserID = (String)loginDetails.get(1);
		}
		EgCustomModel customModel = null;
		if(isAnonymousUser){
			customModel = new EgCustomModel("anonymousUser");
  		}else {
			customModel = new EgCustomModel();
		}
		String templateImg = "";
		String templateImgNew = "";
		String isDefaultTemplate = "";
		String labelWaterMark = "";
		int labelType = 0;
		
		if(EgInstallInfo.isClusterSupported){
			if(!StringUtils.isNull(clusterDefault))
				isDefaultTemplate = clusterDefault;
			else
				isDefaultTemplate = request.getParameter("isDefaultTemplate");
		}else{
			isDefaultTemplate = request.getParameter("isDefaultTemplate");
		}
		String oldSub = tempUserID+"_"+sourceTemplateName;
		String newSub = "";  
		 if(isDefaultTemplate != null){
			if(isDefaultTemplate.equalsIgnoreCase("true")){
				oldSub = "Default"+"_"+sourceTemplateName;				
			}
		  }
		 newSub  = userId+"_"+newTemplateName;
		 
		 createCustomTemplateIniObject();
		try {
			String sharingMode = customModel.getSharingDetailsForMyTemplate(userId, sourceTemplateName);
			if (StringUtils.isNull(sharingMode)) {
				sharingMode = "Private";
			}
			
			result = addTemplate(newTemplateName, userId, sharingMode);
			
			//Add groups information of source template
			Vector variableVec = templateINI.getVariables(oldSub, true);
			Vector newValues = new Vector();

			
			for(Object obj: variableVec) {
				String key = (String)obj;
				
				if(key != null && key.indexOf("|GRP|") > 0) {
					int index;
					if(key.endsWith("_config")) {
						index = key.indexOf("|GRP|");	
						key = key.substring(0, index) + "_config";							
					}
					else if(key.endsWith("_settings")) {
						index = key.indexOf("|GRP|");
						key = key.substring(0, index) + "_settings";
					}
				}	
				newValues.add(key);
			}
			
			Vector groupInformation = null;
			groupInformation = templateINI.getAllValues(oldSub, true);
			result = templateINI.addSubject(newSub, newValues, groupInformation);
			templateINI.saveFile(true);				

		   String valueTemplateWidgets = "";
		   StringBuffer buffer= new StringBuffer();
		   	valueTemplateWidgets = templateINI.getValue(newSub, "Template_Widgets");
			if(valueTemplateWidgets != null && !valueTemplateWidgets.equals("")){
				StringTokenizer tokenizer = new StringTokenizer(valueTemplateWidgets,",");
				while (tokenizer.hasMoreTokens()) {
					String widgetName = tokenizer.nextToken();
					if(widgetName != null && widgetName.indexOf("|GRP|") > 0) {
						int index = widgetName.indexOf("|GRP|");
						String grpPart = widgetName.substring(index + 5);
						index = grpPart.indexOf("#");
						grpPart.substring(0, index);
						
						widgetName = widgetName.substring(0, widgetName.indexOf("|GRP|"));						
					}					
					buffer.append(","+ widgetName);	
				}
				if(buffer != null){
					valueTemplateWidgets = buffer.toString();
					if(valueTemplateWidgets != null){
						if(valueTemplateWidgets.indexOf(",")==0){
							valueTemplateWidgets = valueTemplateWidgets.substring(1);
						}
					}
				}
				if(valueTemplateWidgets != null){
					templateINI.setValue(newSub, "Template_Widgets", valueTemplateWidgets);
				}
				buffer = null;
				valueTemplateWidgets = null;
			}
			if(!StringUtils.isNull(oldSub)) {
				String commonTempValue =  templateINI.getValue("COMMON_TEMPLATES", oldSub);
				if(!StringUtils.isNull(commonTempValue) && !StringUtils.isNull(newSub)) {
					templateINI.setValue("COMMON_TEMPLATES", newSub, commonTempValue);
				}
			}
			String valueBlockPos = "";
			StringBuffer bfr= new StringBuffer();
			valueBlockPos = templateINI.getValue(newSub, "Blockpos_Match");
			if(valueBlockPos != null && !valueBlockPos.equals("")){
				StringTokenizer st = new StringTokenizer(valueBlockPos,",");
				while (st.hasMoreTokens()){
				String token = st.nextToken();
				if(token != null && token.indexOf(":") > 0) {
					String blockId = token.substring(0, token.indexOf(":"));
					String blockName = token.substring(token.indexOf(":") + 1);
					if(blockName != null && blockName.indexOf("|GRP|") > 0) {
						int index = blockName.indexOf("|GRP|");
						String grpPart = blockName.substring(index + 5, blockName.lastIndexOf("#"));
						
						blockName = blockName.substring(0, blockName.indexOf("|GRP|"));
						token = blockId + ":" + blockName;
					}					

				}
				bfr.append(","+ token);	
			}
			if(bfr != null){
				valueBlockPos = bfr.toString();
				if(valueBlockPos != null){
					if(valueBlockPos.indexOf(",")==0){
						valueBlockPos = valueBlockPos.substring(1);
					}
				}
			}
			if(valueBlockPos != null){
				templateINI.setValue(newSub, "Blockpos_Match", valueBlockPos);
			}
			valueBlockPos = null;
			bfr = null;
	}
			if(variableVec != null) {
				variableVec.clear();
				variableVec = null;
			}
			if(groupInformation != null) {
				groupInformation.clear();
				groupInformation = null;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			templateINI.saveFile(true);
			EgConfigFilesSync.releaseInstance(templateINI);	
		}
		return result;		 
	}

	public JSONObject getLayoutOptions(){		
		JSONObject layoutOptions = new JSONObject();
		String templateImg = "";
		String templateImgNew = "";
		int widgetCount = 0;
		String selectedLayout = "";
		int  numberofWidgetsForTemplate = 0 ;
		int  minimumWidgetsForTemplate = 0 ;
		int  restrictedWidgetsForLayout = 0 ;
		String templateName = request.getParameter("profileName");
		
		if(!StringUtils.isNull(templateName)){
			templateName= StringUtils.decodeSecurityChar(templateName);
		}	
		String tempUserID = userId; 
		ArrayList loginDetails = EgUtils.egTokenizer(templateName,"|USRSEP|",false,false,false);
		if(loginDetails != null && loginDetails.size() == 2){
			templateName = (String)loginDetails.get(0);
			tempUserID = (String)loginDetails.get(1);
		}
		try {
			final String fileName = EgInstallInfo.getInstallDir() + "/manager/config/";
			String customFileName = "eg_customtemplates.ini";
			IniFile customiseFile = new IniFile(fileName + customFileName);
			String userTemplateName = tempUserID + "_" + templateName;

			String templateLayoutStyle = "";
			String valueTemplateWidgets = "";
			String layoutStyle = customiseFile.getValue(userTemplateName, "Template_Layout_style");
			if(layoutStyle != null && layoutStyle.indexOf(":") > 0) {
				selectedLayout = layoutStyle.substring(0, layoutStyle.indexOf(":"));
				String count = layoutStyle.substring(layoutStyle.indexOf(":") + 1);
				numberofWidgetsForTemplate = Integer.parseInt(count);
			}else{
				selectedLayout = "Linear";
			}
			
			String layoutValue =  customiseFile.getValue("LAYOUT_STYLE_SETTINGS", selectedLayout);
			if(layoutValue != null && layoutValue.indexOf(":") > 0) {
				String minCount = "";
				String defaultCount = "";
				StringTokenizer countToken = new StringTokenizer(layoutValue,":");
				if(countToken.hasMoreTokens()) {
					defaultCount = countToken.nextToken();
				}
				if(countToken.hasMoreTokens()) {
					minCount = countToken.nextToken();
				}
				if(!StringUtils.isNull(minCount)){
					minimumWidgetsForTemplate = Integer.parseInt(minCount);
				}
				
				if(numberofWidgetsForTemplate <= 0 && defaultCount != null) {
					numberofWidgetsForTemplate = Integer.parseInt(defaultCount);
					if(numberofWidgetsForTemplate < minimumWidgetsForTemplate) {
						numberofWidgetsForTemplate = minimumWidgetsForTemplate;
					}
				}
			}
			
			valueTemplateWidgets = customiseFile.getValue(userTemplateName, "Template_Widgets");
			
			if(layoutStyle != null && layoutStyle.indexOf(":") > 0) {
				restrictedWidgetsForLayout = numberofWidgetsForTemplate;	
			}
			
			layoutValue = null;
			templateLayoutStyle = null;
			layoutStyle = null;
			valueTemplateWidgets = null;
			layoutOptions.put("selectedLayout", selectedLayout);
			layoutOptions.put("numberofWidgetsForTemplate", new Integer(numberofWidgetsForTemplate));
			layoutOptions.put("minimumWidgetsForTemplate", new Integer(minimumWidgetsForTemplate));
			layoutOptions.put("restrictedWidgetsForLayout", new Integer(restrictedWidgetsForLayout));
			
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return layoutOptions;
	}	
	
	public JSONObject getDefaultWidgetsCount(String layoutName){		
		JSONObject wdiegtsCount = new JSONObject();
		String templateImg = "";
		String templateImgNew = "";
		int widgetCount = 0;
		String selectedLayout = "";
		int  numberofWidgetsForTemplate = 0 ;
		int  minimumWidgetsForLayout = 0 ;
		int  restrictedWidgetsForLayout = 0 ;
		try {
		String templateName = request.getParameter("profileName");
		
		if(!StringUtils.isNull(templateName)){
			templateName= StringUtils.decodeSecurityChar(templateName);
		}	
		String tempUserID = userId; 
		ArrayList loginDetails = EgUtils.egTokenizer(templateName,"|USRSEP|",false,false,false);
		if(loginDetails != null && loginDetails.size() == 2){
			templateName = (String)loginDetails.get(0);
			tempUserID = (String)loginDetails.get(1);
		}
			String userTemplateName = tempUserID + "_" + templateName;
			final String fileName = EgInstallInfo.getInstallDir() + "/manager/config/";
			String customFileName = "eg_customtemplates.ini";	
			IniFile customiseFile = new IniFile(fileName + customFileName);
			String templateLayoutStyle = "";
				
			String valueTemplateWidgets = customiseFile.getValue(userTemplateName, "Template_Widgets");
			String layoutValue =  customiseFile.getValue("LAYOUT_STYLE_SETTINGS", layoutName);
			String minCount = "";
			String defaultCount = "";
			if(layoutValue != null && layoutValue.indexOf(":") > 0) {
				StringTokenizer countToken = new StringTokenizer(layoutValue,":");
				if(countToken.hasMoreTokens()) {
					defaultCount = countToken.nextToken();
				}
				if(countToken.hasMoreTokens()) {
					minCount = countToken.nextToken();
				}
				if(!StringUtils.isNull(minCount)){
					minimumWidgetsForLayout = Integer.parseInt(minCount);
				}
				if(defaultCount != null) {
					numberofWidgetsForTemplate = Integer.parseInt(defaultCount);
					if(numberofWidgetsForTemplate < minimumWidgetsForLayout) {
						numberofWidgetsForTemplate = minimumWidgetsForLayout;
					}
				}
			}		
		
			String layoutStyle = customiseFile.getValue(userTemplateName, "Template_Layout_style");
			if(layoutStyle != null && layoutStyle.indexOf(":") > 0) {
				selectedLayout = layoutStyle.substring(0, layoutStyle.indexOf(":"));
				String count = layoutStyle.substring(layoutStyle.indexOf(":") + 1);
				numberofWidgetsForTemplate = Integer.parseInt(count);
				restrictedWidgetsForLayout = numberofWidgetsForTemplate;
			}	
			
			layoutValue = null;
			templateLayoutStyle = null;
			layoutStyle = null;
			valueTemplateWidgets = null;
		
			
			wdiegtsCount.put("defaultWidgetsForLayout", new Integer(numberofWidgetsForTemplate));
			wdiegtsCount.put("minimumWidgetsForLayout", new Integer(minimumWidgetsForLayout));
			wdiegtsCount.put("restrictedWidgetsForLayout", new Integer(restrictedWidgetsForLayout));
			
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return wdiegtsCount;
	}
	
	
	public JSONArray getSharingOptions(){
		JSONArray sharingOptions = new JSONArray();
		JSONObject sharingOption = new JSONObject();
		sharingOption.put("displayField",mappingInfo.getTextDescription("monitor.common.Private"));
		sharingOption.put("valueField","Private");
		sharingOptions.add(sharingOption);
		
		sharingOption = new JSONObject();
		sharingOption.put("displayField",mappingInfo.getTextDescription("monitor.common.Public"));
		sharingOption.put("valueField","Public");
		sharingOptions.add(sharingOption);
		
		sharingOption = new JSONObject();
		sharingOption.put("displayField",mappingInfo.getTextDescription("monitor.common.Share"));
		sharingOption.put("valueField","Share");
		sharingOptions.add(sharingOption);
		
		return sharingOptions;
	}
	
	public JSONArray getValidUsers(){
		EgServerDashBoardDAO edao=new EgServerDashBoardDAO();

	   	boolean isFullAccess =false;
	   if(usr != null)
		isFullAccess = EgUserRole.getRoleObject(usr.getLoginType()).hasAllComponentAccess();
			
		Vector userList = edao.getAllUser(userId, isFullAccess);   
		JSONArray validUsers = new JSONArray();
		JSONObject user;
		  Collections.sort(userList,String.CASE_INSENSITIVE_ORDER);
		
		for(String tempuserid : (Vector<String>) userList){
		 	if ((tempuserid != null) && (tempuserid.equalsIgnoreCase("egsm") || tempuserid.equalsIgnoreCase("supermonitor"))){
				continue;
			}
			user=new JSONObject();
			user.put("displayField", tempuserid);
			user.put("valueField",tempuserid);
			validUsers.add(user);
		}
		 
		return validUsers;
	}
	
	public JSONObject getTemplateTypeOptions(){
		JSONObject typeOptionsObj=new JSONObject();
		JSONArray typeOptions=new JSONArray();
		JSONObject optionObject=new JSONObject();
		
		optionObject.put("displayField", mappingInfo.getTextDescription("monitor.common.Cross-Application"));
		optionObject.put("valueField", "cross-application");
		typeOptions.add(optionObject);
		
		optionObject=new JSONObject();
		optionObject.put("displayField", mappingInfo.getTextDescription("monitor.common.Application"));
		optionObject.put("valueField", "singleserver");
		typeOptions.add(optionObject);
		
		
		
		typeOptionsObj.put("typeOptions", typeOptions);
		return typeOptionsObj;
	}


public JSONObject getTemplateComponentAccessConfig(){
		JSONObject componentAccessConfObj=new JSONObject();
		JSONArray typeOptions=new JSONArray();
		JSONObject optionObject=new JSONObject();
		
		optionObject.put("displayField", mappingInfo.getTextDescription("monitor.common.Zones"));
		optionObject.put("valueField", "zone");
		typeOptions.add(optionObject);
		
		optionObject=new JSONObject();
		optionObject.put("displayField", mappingInfo.getTextDescription("monitor.common.Segments"));
		optionObject.put("valueField", "segment");
		typeOptions.add(optionObject);
		
		optionObject=new JSONObject();
		optionObject.put("displayField", mappingInfo.getTextDescription("monitor.common.Services"));
		optionObject.put("valueField", "service");
		typeOptions.add(optionObject);
		
		optionObject=new JSONObject();
		optionObject.put("displayField", mappingInfo.getTextDescription("monitor.common.Components"));
		optionObject.put("valueField", "components");
		typeOptions.add(optionObject);
		
		componentAccessConfObj.put("typeOptions", typeOptions);
		
		
		String templateName = request.getParameter("profileName");
		
		if(!StringUtils.isNull(templateName)){
			templateName= StringUtils.decodeSecurityChar(templateName);
		}	
		String tempUserID = userId; 
		ArrayList loginDetails = EgUtils.egTokenizer(templateName,"|USRSEP|",false,false,false);
		if(loginDetails != null && loginDetails.size() == 2){
			templateName = (String)loginDetails.get(0);
			tempUserID = (String)loginDetails.get(1);
		}
		try {
			String userTemplateName = tempUserID + "_" + templateName;
			final String fileName = EgInstallInfo.getInstallDir() + "/manager/config/";
			String customFileName = "eg_customtemplates.ini";	
			IniFile customiseFile = new IniFile(fileName + customFileName);
			String templateImg = "";
			List typeElements = new ArrayList<String>(); 
			List associateElement = new ArrayList<String>(); 
			String typeOptionsValue = "";
			String associateElements = customiseFile.getValue(userTemplateName,"Template_Associated_elements");
			String templateImage = customiseFile.getValue(userTemplateName,"Template_Icon");
			/* get the template type properties here */
			String templateType = customiseFile.getValue(userTemplateName, "TemplateType");
			String useThisTemplateForHomePage = customiseFile.getValue(userTemplateName, "UseThisTemplateForHomePage");
			if(StringUtils.isNull(useThisTemplateForHomePage)){
				useThisTemplateForHomePage = "no";
			}
			componentAccessConfObj.put("UseThisTemplateForHomePage", useThisTemplateForHomePage);
			
			
			/*
			 * Template icon from eg_customtemplates.ini: "Custom:<file>" or "Default:<path>"
			 */
			
			 if(templateImage != null &&  templateImage !=""){
				if(templateImage.indexOf(":") > 0) {
					String icon = templateImage.substring(0,templateImage.indexOf(":"));
					if(icon != null && icon.equalsIgnoreCase("Custom")){
						templateImage = templateImage.substring(templateImage.indexOf(":") + 1);
						if(templateImage != null && (templateImage.indexOf("listViewWidgetDefault.png") > -1)) {
							templateImage = "../images/" + selectedUISkin + "/listViewWidgetDefault.png";
							componentAccessConfObj.put("templateImg", templateImage);											
						} else{
							templateImage = "../images/icon-library/" + tempUserID + "/" + templateImage;
							componentAccessConfObj.put("templateImg", templateImage);											
						}								
					} else if(icon != null && icon.equalsIgnoreCase("Default")) {						
						componentAccessConfObj.put("templateImg", templateImage);	
					}					
				}				
			 }else {								
				templateImage = "../images/" + selectedUISkin + "/listViewWidgetDefault.png";
				componentAccessConfObj.put("templateImg", templateImage);
			}
			 
			typeOptionsValue = associateElements;
			 int templateTypes = 0;
			
			if(StringUtils.isNull(typeOptionsValue) || (typeOptionsValue != null && typeOptionsValue.indexOf(":") == -1)){
				typeOptionsValue = "components";
				
			}else if(typeOptionsValue.indexOf(":") > 0) {
				
				String elements = typeOptionsValue.substring(typeOptionsValue.indexOf(":") + 1);
				typeOptionsValue = typeOptionsValue.substring(0,typeOptionsValue.indexOf(":"));
				
				
				if(elements != null && elements != ""){
					StringTokenizer serverToken = new StringTokenizer(elements,",");
					while(serverToken.hasMoreTokens()){
						String token = serverToken.nextToken();
						associateElement.add(token);
					}
				}
			}
			
			
			/*
			 * template Elements
			 */
			if(!StringUtils.isNull(typeOptionsValue)){
				if(typeOptionsValue.equalsIgnoreCase("components")){
					typeElements = usr.getAllServerType();   
					
					}


				else if (typeOptionsValue.equalsIgnoreCase("zone")) {
					typeElements = usr.getZones();
					
				}

				else if (typeOptionsValue.equalsIgnoreCase("segment")) {
					typeElements = usr.getSegments();
					
					
				}


				else if (typeOptionsValue.equalsIgnoreCase("service")) {
					typeElements = usr.getServices();
					typeElements.addAll(usr.getSites());
					
				}
			}
			JSONObject tempObj;
			JSONArray availableElement=new JSONArray();
			
			JSONObject allObj;
			
			JSONArray selectedElement=new JSONArray();
			if(typeElements != null && !typeElements.isEmpty()) {
				allObj=new JSONObject();
				allObj.put("displayField", mappingInfo.getTextDescription("monitor.common.All"));
				 allObj.put("valueField","ALL");
				 availableElement.add(allObj);

				ArrayList sortedList = sorter.getSortedCompTypeList(typeElements);
			 	for(Iterator itr = sortedList.iterator(); itr.hasNext();) {
			 		EgName element = (EgName)itr.next();
			 		String actualName = element.getActualName();
			 		String localName = element.getLocalName(); 

					if(localName != null && localName.equalsIgnoreCase("Host_system"))
					{
						continue;
					}
					
					if(StringUtils.isNull(localName) || StringUtils.isNull(typeOptionsValue)){
						continue;
					}
					
					tempObj=new JSONObject();
					 tempObj.put("displayField", localName);
					 tempObj.put("valueField",actualName);
					 availableElement.add(tempObj);
			 	}
			}
			
			
			if(associateElement != null && !associateElement.isEmpty()) {
				for(Iterator it=associateElement.iterator();it.hasNext();){
					String elementName=(String) it.next();
					if(StringUtils.isNull(elementName) || StringUtils.isNull(typeOptionsValue)){
						continue;
					}
					
					selectedElement.add(elementName);
				}
								
			}
			
				componentAccessConfObj.put("TemplateType", templateType);
			
				componentAccessConfObj.put("selectedType", typeOptionsValue);
				componentAccessConfObj.put("availElements", availableElement);
				componentAccessConfObj.put("selectedElements", selectedElement);
				
			
				
			} catch (Throwable th) {
				th.printStackTrace();
			}
		



		return componentAccessConfObj;

	}
	
	
		
	
	public boolean addTemplate(String template, String userId, String sharing){
		boolean result = false;
		EgCustomModel cModel = new EgCustomModel(); 
	
		result = cModel.saveCustomTemplate(template, userId, sharing);
		
		return result;
	}
	
	public boolean updateMyCustomTemplate(String template, String userId, String sharing, String oldSharing){
		boolean result = false;
		EgCustomModel cModel = new EgCustomModel(); 
	
		result = cModel.updateMyCustomTemplate(template, userId, sharing, oldSharing);
		
		return result;
	}
	
	public boolean migrateTemplateConfig(String oldName, String newName, String userId){
		String oldSub = userId+"_"+oldName;
		String newSub = userId+"_"+newName;
		
		createCustomTemplateIniObject();
		try {
			Vector variableVec = templateINI.getVariables(oldSub, true);
			Vector groupInformation = templateINI.getAllValues(oldSub, true);
			
			Vector groupInformationNew = templateINI.getVariables(newSub, true);
			
			if(groupInformationNew != null && !groupInformationNew.isEmpty()) {
				templateINI.deleteSubject(newSub);
			}
						
			boolean isAdded = templateINI.addSubject(newSub, variableVec, groupInformation);
			
			if(isAdded) {
				boolean isDeleted = templateINI.deleteSubject(oldSub);
			}
		
			if(variableVec != null) {
				variableVec.clear();
				variableVec = null;
			}
			if(groupInformation != null) {
				groupInformation.clear();
				groupInformation = null;
			}
			
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			templateINI.saveFile(true);
			EgConfigFilesSync.releaseInstance(templateINI);
		}
		return true;		
	}
	
	public boolean updateTemplateDetails(String templateName, String parameter, String parameterValue,String sharingMode){
		createCustomTemplateIniObject();
		try {
			
			if(parameterValue != null && parameterValue.endsWith(",")) {
				parameterValue = parameterValue.substring(0, parameterValue.length() - 1);				
			}
			
			String oldValue = templateINI.getValue(templateName, parameter);
			templateINI.setValue(templateName, parameter, parameterValue);
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			templateINI.saveFile(true);
			EgConfigFilesSync.releaseInstance(templateINI);
		}
		return true;		
	}
}
