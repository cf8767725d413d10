package com.zenrero.monitor;

import com.eg.EgConfigFilesSync;
import com.eg.EgInstallInfo;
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

public class TemplateBuilderBean {

	private HttpServletRequest request = null;
	String userId = null;
	private IniFile templateINI = null;
	private User usr = null;

	private boolean isAnonymousUser = false;

	public JSONObject getTemplateConfigDetails() {
		JSONObject jsonObject = new JSONObject();
		String templateName = request.getParameter("profileName");
		if (!StringUtils.isNull(templateName)) {
			templateName = StringUtils.decodeSecurityChar(templateName).trim();
		}
		jsonObject.put("profileName", templateName);
		String creator = userId;
		ArrayList usrDetails = EgUtils.egTokenizer(templateName, "|USRSEP|", false, false, false);
		boolean sharedTemplate = false;
		boolean defaultTemplate = false;
		if (usrDetails != null && usrDetails.size() == 2) {
			templateName = (String) usrDetails.get(0);
			creator = (String) usrDetails.get(1);
			if (creator != null && creator.equalsIgnoreCase("Default")) {
				defaultTemplate = true;
			} else {
				sharedTemplate = true;
			}
		}
		if (sharedTemplate || defaultTemplate) {
			jsonObject.put("templateDisplayName", templateName + " (" + creator + ")");
		} else {
			jsonObject.put("templateDisplayName", templateName);
		}
		jsonObject.put("isSharedTemplate", String.valueOf(sharedTemplate));
		jsonObject.put("isDefaultTemplate", String.valueOf(defaultTemplate));

		try {
			JSONObject configIds = null;
			int DEFAULT_WIDGET_LAYOUT_COLSIZE = 4;
			int DEFAULT_WIDGET_LAYOUT_ROWSIZE = 5;

			String configDir = EgInstallInfo.getInstallDir() + "/manager/config/";
			IniFile iniObject = new IniFile(configDir + "eg_customtemplates.ini");
			String realCaller = creator + "_" + templateName;
			int currentTempBlockCount = 0;
			int loopCount = 0;

			String isTempSharedWith = iniObject.getValue(realCaller, "AllowedUsersToEditSharedTemplate");
			if (!StringUtils.isNull(isTempSharedWith)) {
				if (isTempSharedWith.indexOf("@$@" + userId + "@$@") > -1) {
					jsonObject.put("isAllowedToEditSharedTemplate", new Boolean(true));
				} else {
					jsonObject.put("isAllowedToEditSharedTemplate", new Boolean(false));
				}
			} else {
				jsonObject.put("isAllowedToEditSharedTemplate", new Boolean(false));
			}

			String layoutValue = iniObject.getValue(realCaller, "Template_Layout");
			if (!StringUtils.isNull(layoutValue)) {
				if (layoutValue.equalsIgnoreCase("custom")) {
					String cellSize = iniObject.getValue(realCaller, "CustomLayoutColumn");
					if (StringUtils.isNull(cellSize)) {
						cellSize = "3";
					}
					jsonObject.put("customLayoutColumn", new Integer(cellSize));
					jsonObject.put("dashboardLayoutType", layoutValue);
					loopCount = 1;
				} else if (layoutValue.equalsIgnoreCase("Pre-defined")) {
					String defaultLayoutStyle = iniObject.getValue(realCaller, "PreDefinedLayout");
					if (StringUtils.isNull(defaultLayoutStyle)) {
						defaultLayoutStyle = "layoutstyle-1";
					}
					String layoutDims = iniObject.getValue("Layout_settings", defaultLayoutStyle);
					jsonObject.put("preDefinedLayout", defaultLayoutStyle);
					jsonObject.put("dashboardLayoutType", layoutValue);
					jsonObject.put("layoutDims", layoutDims);
				}
			}
			JSONObject createBlocks = new JSONObject();
			JSONArray blockPositions = new JSONArray();
			configIds = getblockIdMatchForWidgets(realCaller);
			jsonObject.put("configIds", configIds);
			if (configIds == null || configIds.isEmpty()) {

				jsonObject.put("templateconfigured", "false");
				String downFlag = null;
				String blockId = null;
				String defaultBlockPos = null;
				defaultBlockPos = iniObject.getValue(realCaller, "layoutConfig");
				if (!StringUtils.isNull(defaultBlockPos)) {
					StringTokenizer st = new StringTokenizer(defaultBlockPos, "|");
					int maxCount = st.countTokens();
					while (st.hasMoreTokens()) {
						downFlag = st.nextToken();
						blockId = downFlag.substring(0, downFlag.indexOf(":"));
						String position = "";
						if (downFlag != null && downFlag.indexOf(":") > 0) {
							position = downFlag.substring(downFlag.indexOf(":") + 1);
						}
						StringTokenizer posSt = new StringTokenizer(position, ",");
						if (posSt.countTokens() >= 4) {
							String col = posSt.nextToken();
							String row = posSt.nextToken();
							String size_x = posSt.nextToken();
							String size_y = posSt.nextToken();
							JSONObject blockPos = new JSONObject();
							blockPos.put("col", new Integer(col));
							blockPos.put("row", new Integer(row));
							blockPos.put("size_x", new Integer(size_x));
							blockPos.put("size_y", new Integer(size_y));
							blockPositions.add(blockPos);
							createBlocks.put(col + "," + row + ":" + size_x + "," + size_y, blockId);
						}
					}
					jsonObject.put("maxBlockId", String.valueOf(maxCount));
				} else if (currentTempBlockCount > 0) {
					if (loopCount != 0) {
						for (int i = 1; i <= currentTempBlockCount; i++) {
							createBlocks.put("widget_" + String.valueOf(i),
									String.valueOf(DEFAULT_WIDGET_LAYOUT_COLSIZE) + ","
											+ String.valueOf(DEFAULT_WIDGET_LAYOUT_ROWSIZE));
						}
					}
					jsonObject.put("maxBlockId", String.valueOf(currentTempBlockCount));
				} else {
					jsonObject.put("maxBlockId", String.valueOf(0));
				}
			} else {

				jsonObject.put("templateconfigured", "true");
				int maxBlockId = 0;
				String position = null;
				String downFlag = null;
				String blockId = null;
				String defaultBlockPos = iniObject.getValue(realCaller, "layoutConfig");
				if (!StringUtils.isNull(defaultBlockPos)) {
					StringTokenizer st = new StringTokenizer(defaultBlockPos, "|");
					int defaultLayoutCount = 0;

					while (st.hasMoreTokens()) {
						downFlag = st.nextToken();
						blockId = downFlag.substring(0, downFlag.indexOf(":"));
						position = downFlag.substring(downFlag.indexOf(":") + 1);
						StringTokenizer posSt = new StringTokenizer(position, ",");
						if (posSt.countTokens() == 4) {
							String col = posSt.nextToken();
							String row = posSt.nextToken();
							String size_x = posSt.nextToken();
							String size_y = posSt.nextToken();
							if (blockId != null && blockId.endsWith("_widget")) {
								blockId = blockId.substring(0, blockId.indexOf("_widget"));
							}
							// Block ids look like "block<n>"; track the highest n
							int blockNumber = Integer.parseInt(blockId.substring(blockId.indexOf("block") + 5));
							if (blockNumber > maxBlockId) {
								maxBlockId = blockNumber;
							}
							createBlocks.put(col + "," + row + ":" + size_x + "," + size_y, blockId);
							JSONObject blockPos = new JSONObject();
							blockPos.put("col", new Integer(col));
							blockPos.put("row", new Integer(row));
							blockPos.put("size_x", new Integer(size_x));
							blockPos.put("size_y", new Integer(size_y));
							blockPositions.add(blockPos);
							defaultLayoutCount++;
						}
					}
					int defaultToAdd = 0;
					if (currentTempBlockCount > defaultLayoutCount) {
						defaultToAdd = currentTempBlockCount - defaultLayoutCount;
					}
					if (defaultToAdd > 0) {
						JSONArray extraBlockPos = new JSONArray();
						// Adding more block positions
						int defaultColSize = 4;
						int defaultSizeX = 5;
						int bcount = maxBlockId + 1;
						for (int i = 1; i <= defaultToAdd; i++) {
							maxBlockId++;
							extraBlockPos.add("block" + bcount + "$" + String.valueOf(defaultColSize) + ","
									+ String.valueOf(defaultSizeX));
							bcount++;
						}
						if (extraBlockPos != null && !extraBlockPos.isEmpty()) {
							jsonObject.put("extraBlockPositionsMapping", extraBlockPos);
						}
					}
					jsonObject.put("maxBlockId", String.valueOf(maxBlockId));
				}
			}
			String[] predefinedLayouts = iniObject.getVariables("Layout_settings");
			if (predefinedLayouts != null && predefinedLayouts.length > 0) {
				JSONArray layoutDetails = new JSONArray();
				for (String layout : predefinedLayouts) {
					String layoutDisplayName = iniObject.getValue("Pre-defined_Layout_DisplayName", layout);
					String layoutValueStr = iniObject.getValue("Layout_settings", layout);
					if (StringUtils.isNull(layoutDisplayName)) {
						layoutDisplayName = layout;
					}
					JSONArray blocksLayout = new JSONArray();
					if (!StringUtils.isNull(layoutValueStr)) {
						StringTokenizer st = new StringTokenizer(layoutValueStr, "|");
						while (st.hasMoreTokens()) {
							String tokenStr = st.nextToken();
							if (tokenStr.indexOf(":") > -1 && tokenStr.indexOf(",") > -1) {
								String widgetName = tokenStr.substring(0, tokenStr.indexOf(":"));
								String positionStr = tokenStr.substring(tokenStr.indexOf(":") + 1);
								StringTokenizer posSt = new StringTokenizer(positionStr, ",");
								if (posSt.countTokens() == 4) {
									String xVal = posSt.nextToken();
									String yVal = posSt.nextToken();
									String widthVal = posSt.nextToken();
									String heightVal = posSt.nextToken();
									JSONObject blockPos = new JSONObject();
									blockPos.put("widgetID", widgetName);
									blockPos.put("x", new Integer(xVal));
									blockPos.put("y", new Integer(yVal));
									blockPos.put("width", new Integer(widthVal));
									blockPos.put("height", new Integer(heightVal));
									blocksLayout.add(blockPos);
								}
							}

						}
					}
					JSONObject layoutObj = new JSONObject();
					layoutObj.put("displayField", layoutDisplayName);
					layoutObj.put("valueField", layout);
					layoutObj.put("layoutSettings", blocksLayout);
					layoutDetails.add(layoutObj);
				}
				jsonObject.put("preDefinedLayouts", layoutDetails);
			}
			if (createBlocks != null && !createBlocks.isEmpty()) {
				jsonObject.put("blockPositionsMapping", createBlocks);
			}
			if (blockPositions != null && !blockPositions.isEmpty()) {
				jsonObject.put("blockPositionsArr", blockPositions);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	public JSONObject getAllTemplates() {
		JSONObject jsonArr = new JSONObject();

		try {

			String currentTemplate = userId;
			EgCustomModel cm = new EgCustomModel();
			Hashtable allTemplates = new Hashtable();

			if (isAnonymousUser) {
				allTemplates = cm.getAllTemplateList();
			} else {
				allTemplates = cm.getMyTemplateList(userId);
			}

			List list = usr.getAllServerType();
			Vector personalArray = new Vector();
			Vector sharedArray = new Vector();
			String configDir = EgInstallInfo.getInstallDir() + "/manager/config/";
			IniFile iniObject = new IniFile(configDir + "eg_customtemplates.ini");

			String defaultTemplates = iniObject.getValue("TEMPLATE_MISC_SETTINGS", "DefaultTemplates");
			Vector defaultArray = new Vector();
			if (defaultTemplates != null && !defaultTemplates.equals("")) {
				StringTokenizer defaultToken = new StringTokenizer(defaultTemplates, ",");
				while (defaultToken.hasMoreTokens()) {
					String templateName = defaultToken.nextToken();
					String realCaller = "Default_" + templateName;
					String idGroupStr = null;
					String templatesStr = iniObject.getValue(realCaller, "Template_Associated_elements");
					String templateElement = "";
					String elementValue = "";
					if (templatesStr.indexOf(":") > 0) {
						templateElement = templatesStr.substring(0, templatesStr.indexOf(":"));
						elementValue = templatesStr.substring(templatesStr.indexOf(":") + 1);
					}
					boolean validTemplate = false;
					validTemplate = cm.isValidTemplateForUser(templateElement, elementValue, list, userId);
					if (!validTemplate) {
						idGroupStr = iniObject.getValue("COMMON_TEMPLATES", realCaller);
						if (!StringUtils.isNull(idGroupStr)) {
							List validIdGroupList = new ArrayList();
							StringTokenizer st1 = new StringTokenizer(idGroupStr, ",");
							while (st1.hasMoreTokens()) {
								validIdGroupList.add(st1.nextToken());
							}
							validTemplate = cm.isCommonTemplate(validIdGroupList);
							if (validTemplate) {
								defaultArray.add(templateName + "~#~" + "Default");
							}
						}
					} else {
						defaultArray.add(templateName + "~#~" + "Default");
					}
				}
			}
			if (allTemplates != null && !allTemplates.isEmpty()) {
				personalArray = (Vector) allTemplates.get("personal");
				if (allTemplates.containsKey("shared")) {
					sharedArray = (Vector) allTemplates.get("shared");
				}
			}

			JSONArray allArr = new JSONArray();
			// All personal templates
			if (personalArray != null && personalArray.size() > 0) {
				JSONObject jsonObjIns = new JSONObject();
				JSONArray personalTemplate = new JSONArray();
				Collections.sort(personalArray, String.CASE_INSENSITIVE_ORDER);

				for (int i = 0; i < personalArray.size(); i++) {
					String personalArrStr = (String) personalArray.get(i);
					String templateName = personalArrStr.substring(0, personalArrStr.lastIndexOf("~#~"));
					String userName = personalArrStr.substring(personalArrStr.lastIndexOf("~#~") + 3);
					String realCaller = userName + "_" + templateName;

					String templatesStr = iniObject.getValue(realCaller, "Template_Associated_elements");
					String templateElement = "";
					String elementValue = "";
					if (templatesStr.indexOf(":") > 0) {
						templateElement = templatesStr.substring(0, templatesStr.indexOf(":"));
						elementValue = templatesStr.substring(templatesStr.indexOf(":") + 1);
					}
					boolean validTemplate = false;
					validTemplate = cm.isValidTemplateForUser(templateElement, elementValue, list, userId);

					if (!validTemplate) {
						String idGroupStr = iniObject.getValue("COMMON_TEMPLATES", realCaller);
						if (StringUtils.isNull(idGroupStr)) {
							continue;
						}

						List validIdGroupList = new ArrayList();
						StringTokenizer st2 = new StringTokenizer(idGroupStr, ",");
						while (st2.hasMoreTokens()) {
							validIdGroupList.add(st2.nextToken());
						}

						validTemplate = cm.isCommonTemplate(validIdGroupList);
						if (!validTemplate) {
							continue;
						}
					}
					jsonObjIns.put("displayField", templateName);
					jsonObjIns.put("valueField", templateName);
					personalTemplate.add(jsonObjIns);
				}
				allArr.addAll(personalTemplate);
				jsonArr.put("personaTemplate", personalTemplate);
				jsonArr.put("errorMsg", "-");
			}
			jsonArr.put("isAnonymousUser", String.valueOf(isAnonymousUser));
			// Shared templates
			if (!isAnonymousUser && sharedArray != null && sharedArray.size() > 0) {
				JSONArray sharedTemplateArr = new JSONArray();
				JSONObject jsonObjIns = new JSONObject();
				Collections.sort(sharedArray, String.CASE_INSENSITIVE_ORDER);

				for (int i = 0; i < sharedArray.size(); i++) {
					String sharedArrStr = (String) sharedArray.get(i);
					String realCaller = "";
					String templateName = sharedArrStr.substring(0, sharedArrStr.lastIndexOf("~#~"));
					String userName = sharedArrStr.substring(sharedArrStr.lastIndexOf("~#~") + 3);
					String fieldVal = templateName + "|USRSEP|" + userName;
					realCaller = userName + "_" + templateName;

					String templatesStr = iniObject.getValue(realCaller, "Template_Associated_elements");
					String templateElement = "";
					String elementValue = "";
					if (templatesStr.indexOf(":") > 0) {
						templateElement = templatesStr.substring(0, templatesStr.indexOf(":"));
						elementValue = templatesStr.substring(templatesStr.indexOf(":") + 1);
					}
					boolean validTemplate = false;
					validTemplate = cm.isValidTemplateForUser(templateElement, elementValue, list, userId);

					if (!validTemplate) {
						String idGroupStr = iniObject.getValue("COMMON_TEMPLATES", realCaller);
						if (StringUtils.isNull(idGroupStr)) {
							continue;
						}

						List validIdGroupList = new ArrayList();
						StringTokenizer st2 = new StringTokenizer(idGroupStr, ",");
						while (st2.hasMoreTokens()) {
							validIdGroupList.add(st2.nextToken());
						}

						validTemplate = cm.isCommonTemplate(validIdGroupList);
						if (!validTemplate) {
							continue;
						}
					}
					jsonObjIns.put("displayField", templateName + "(" + userName + ")");
					jsonObjIns.put("valueField", fieldVal);
					sharedTemplateArr.add(jsonObjIns);
				}
				allArr.addAll(sharedTemplateArr);
				jsonArr.put("sharedTemplate", sharedTemplateArr);
				jsonArr.put("sharingDataAvailable", "true");
			} else {
				jsonArr.put("sharingDataAvailable", "false");
			}
			// Adding Default templates
			if (defaultArray != null && defaultArray.size() > 0) {
				JSONArray defaultTemplateArr = new JSONArray();
				JSONObject jsonObjIns = new JSONObject();
				Collections.sort(defaultArray, String.CASE_INSENSITIVE_ORDER);

				for (int i = 0; i < defaultArray.size(); i++) {
					String defaultArrStr = (String) defaultArray.get(i);
					String realCaller = "";
					String templateName = defaultArrStr.substring(0, defaultArrStr.lastIndexOf("~#~"));
					String userName = defaultArrStr.substring(defaultArrStr.lastIndexOf("~#~") + 3);
					String fieldVal = templateName + "|USRSEP|" + userName;
					jsonObjIns.put("displayField", templateName + "(" + userName + ")");
					jsonObjIns.put("valueField", fieldVal);
					defaultTemplateArr.add(jsonObjIns);
				}
				allArr.addAll(defaultTemplateArr);
				jsonArr.put("defaultTemplate", defaultTemplateArr);
				jsonArr.put("defaultDataAvailable", "true");
			} else {
				jsonArr.put("defaultDataAvailable", "false");
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return jsonArr;
	}

	// Loads the custom templates INI once, through the shared config file cache
	public void createCustomTemplateIniObject() {
		if (templateINI == null) {
			templateINI = EgConfigFilesSync.getInstance(
					EgInstallInfo.getInstallDir() + "/manager/config/eg_customtemplates.ini");
		}
	}

}
