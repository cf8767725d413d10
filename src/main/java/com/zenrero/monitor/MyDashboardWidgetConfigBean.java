package com.zenrero.monitor;

import com.eg.EgGroupInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Builds the JSON data used by the widget gallery and the widget
 * configuration of custom dashboards.
 * 
 */
public class MyDashboardWidgetConfigBean {
	/**
	 * Opened once in the constructor on eg_customdashboard.ini and read by getwidgetGalleryData,
	 * getWidgetsFromLibrary, getTopNOptions and getPredefinedDashboardLayoutOptions; the popup and
	 * colour picker methods open their own IniFile on the same file instead of using this one.
	 */
	IniFile customDashbrdIni = null;
	/**
	 * Computed once per instance from the install directory; it ends with a slash so file names
	 * such as eg_customdashboard.ini are appended directly.
	 */
	private String s_iniFile_dir = EgInstallInfo.getInstallDir() + "/manager/config/";
	/**
	 * Default owner of the dashboard sections read below; it is replaced per call when a dashboard
	 * name carries a second part after |USRSEP|.
	 */
	private String userId = "";
	/**
	 * Used only to build the fallback widget image path
	 * "../images/<skin>/listViewWidgetDefault.png" in getWidgetsFromLibrary.
	 */
	private String selectedDashboardSkin = "";
	/**
	 * Every display text in the returned JSON is looked up through this object, and no method
	 * checks it for null, so a null value makes each method fall into its catch and return a
	 * partly filled result.
	 */
	private EgMappingInfo mappingInfo = null;
	private User usr = null;
	/**
	 * Chooses which EgCustomModel constructor the configuration popup uses; it has no other
	 * effect.
	 */
	private boolean isAnonymousUser = false;
	/**
	 * Stays null until setTimelineObj is called; the timeline combo branch of
	 * getWidgetConfigurationPopupJSON dereferences it.
	 */
	private EgTimelineBean timebean = null;

	/**
	 * Stores the caller's identity and text mapping and opens eg_customdashboard.ini; nothing is
	 * read from the file here, so a missing file shows up only when the later getValue calls run.
	 */
	public MyDashboardWidgetConfigBean(String userId, String selectedDashboardSkin, boolean isAnonymousUser, User usr,
			EgMappingInfo mappingInfo) {
		this.userId = userId;
		this.selectedDashboardSkin = selectedDashboardSkin;
		this.isAnonymousUser = isAnonymousUser;
		this.usr = usr;
		this.mappingInfo = mappingInfo;
		customDashbrdIni = new IniFile(s_iniFile_dir + "eg_customdashboard.ini");
	}

	/**
	 * This method use to get widget gallery details like pre build widget
	 * options.
	 * 
	 * @param dashboardName
	 * @param isMultiDashboard
	 * @param compsForService
	 * @param widgetGroup
	 * @return Json object
	 */
	public JSONObject getwidgetGalleryData(String dashboardName, boolean isMultiDashboard, List compsForService,
			String widgetGroup) {
		JSONObject json = new JSONObject();
		try {

			// shareUser is the owner whose section name getWidgetsFromLibrary builds;
			// originalDashboardName keeps the unsplit name so that call also receives it as
			// passed.
			String shareUser = userId;
			String originalDashboardName = dashboardName;
			// When egTokenizer yields exactly two parts for the |USRSEP| separator, the first
			// becomes the dashboard name and the second the owner, so a shared dashboard is read
			// from its owner's section rather than the viewer's; any other part count keeps the
			// name whole and the caller's id.
			ArrayList dashboardNameList = EgUtils.egTokenizer(dashboardName, "|USRSEP|", false, false, false);

			if (dashboardNameList != null && dashboardNameList.size() == 2) {
				dashboardName = (String) dashboardNameList.get(0);
				shareUser = (String) dashboardNameList.get(1);
			}

			// GraphicalWidgets holds a comma list of widget names; each name is also a key in the
			// same Widgets_Definition section whose value describes the widget's icon, block id
			// and sample image.
			String preBuildWidgets = customDashbrdIni.getValue("Widgets_Definition", "GraphicalWidgets");

			JSONArray preBuiltJsonArray = new JSONArray();

			if (!StringUtils.isNull(preBuildWidgets)) {
				ArrayList preBuildWidgetList = EgUtils.egTokenizer(preBuildWidgets, ",", false, false, false);
				// Sorting ignores case so the configurable widgets come out alphabetically
				// regardless of how the INI spells them.
				Collections.sort(preBuildWidgetList, String.CASE_INSENSITIVE_ORDER);
				for (String widget : (ArrayList<String>) preBuildWidgetList) {
					String widgets = customDashbrdIni.getValue("Widgets_Definition", widget);
					if (!StringUtils.isNull(widgets)) {
						// Each definition has the form icon:blockId#imageUri, split at the first
						// ':' and the first '#'; "widget_x:blk1#img/a.png" gives icon "widget_x",
						// block id "blk1" and image "img/a.png". A definition with no ':' or no
						// '#' makes substring throw, and the catch below returns the JSON with
						// none of its keys set, since they are only put after the loop.
						String iconName = widgets.substring(0, widgets.indexOf(":"));
						String blkid = widgets.substring(widgets.indexOf(":") + 1, widgets.indexOf("#"));
						String imgUri = widgets.substring(widgets.indexOf("#") + 1, widgets.length());
						JSONObject preBuildjsonObj = new JSONObject();
						preBuildjsonObj.put("widgetsIcon", iconName);
						preBuildjsonObj.put("widgetname", widget);
						// The display name is looked up under "monitor.dashboard." plus the INI
						// widget name, so the widget's INI key doubles as its text key.
						preBuildjsonObj.put("widgetDisplayNameName",
								mappingInfo.getTextDescription("monitor.dashboard." + widget));
						preBuildjsonObj.put("blkId", blkid);
						// The block id is sent both as blkId and as chartType; the client gets no
						// separate chart type for pre-built widgets.
						preBuildjsonObj.put("chartType", blkid);
						preBuildjsonObj.put("widgetSampleImg", imgUri);
						// The Widgets_Description value is itself a suffix for a
						// "monitor.dashboard." text key rather than the summary text, so the
						// summary shown is the mapped text for that key.
						String shortSummary = customDashbrdIni.getValue("Widgets_Description", widget);
						preBuildjsonObj.put("shortSummary",
								mappingInfo.getTextDescription("monitor.dashboard." + shortSummary));
						preBuiltJsonArray.add(preBuildjsonObj);
					}
				}

			}

			// An empty group means the whole library is wanted; getWidgetsFromLibrary compares
			// against "allwidgets" ignoring case.
			if (StringUtils.isNull(widgetGroup)) {
				widgetGroup = "allwidgets";
			}
			// The widget names here are the split dashboard name and owner, which select the
			// userId2_multi_dashboardName section that marks which widgets are already placed.
			List dataList = getWidgetsFromLibrary(widgetGroup, isMultiDashboard, compsForService, shareUser,
					dashboardName, originalDashboardName);
			// The four entries come back in the fixed order gallery widgets, other users' widgets,
			// default group combo, user group combo. If getWidgetsFromLibrary caught an error it
			// returns an empty list, get(0) then throws, and the catch leaves json with none of
			// its keys.
			JSONArray widgetGalleryArray = (JSONArray) dataList.get(0);
			JSONArray myWidgetsArray = (JSONArray) dataList.get(1);
			JSONArray comboOpts = (JSONArray) dataList.get(2);
			JSONArray myComboOpts = (JSONArray) dataList.get(3);
			// The pre-built list is only put here, after the library call succeeds, so it never
			// reaches the client on its own.
			json.put("configurableWidgets", preBuiltJsonArray);
			json.put("widgetgallerydata", widgetGalleryArray);
			json.put("mywidgetdata", myWidgetsArray);
			// The message appears only when the library produced a second array and it holds no
			// entries, that is when no group owned by another user matched.
			if (myWidgetsArray != null && myWidgetsArray.isEmpty()) {
				json.put("errorMsg", "Please configure a widget");
			}
			json.put("preBuiltWidgetGrpComboOpts", comboOpts);
			json.put("myWidgetGrpComboGrpOpts", myComboOpts);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Returns four options in the fixed order max, avg, min, sum; valueField stays lowercase
	 * because the popup compares it against the aggregation names stored in widget descriptors,
	 * and only the display text is localised.
	 */
	public JSONArray getAggregateFunctionOptions() {
		JSONArray arr = new JSONArray();
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("displayField", mappingInfo.getTextDescription("monitor.common.Max"));
			jsonobj.put("valueField", "max");
			arr.add(jsonobj);

			jsonobj = new JSONObject();
			jsonobj.put("displayField", mappingInfo.getTextDescription("monitor.common.Avg"));
			jsonobj.put("valueField", "avg");
			arr.add(jsonobj);

			jsonobj = new JSONObject();
			jsonobj.put("displayField", mappingInfo.getTextDescription("monitor.common.Min"));
			jsonobj.put("valueField", "min");
			arr.add(jsonobj);

			jsonobj = new JSONObject();
			jsonobj.put("displayField", mappingInfo.getTextDescription("monitor.common.Sum"));
			jsonobj.put("valueField", "sum");
			arr.add(jsonobj);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return arr;
	}

	/**
	 * This method use to construct summary chart options
	 * 
	 * @param filteredOptions
	 * @param selectedOpt
	 * @return JSONArray
	 */
	public JSONArray createSummaryChartToogleButtonOptions(String filteredOptions, String selectedOpt) {
		// Each comma-separated option has the form display[:value[:iconClass]];
		// "Line:line:iconLine" gives display "Line", value "line" and icon "iconLine", "Bar:bar"
		// keeps the icon "dummy", and "Pie" uses "Pie" for both display and value. At most one
		// option is checked: the first whose value equals selectedOpt, or the first option when
		// selectedOpt is empty per StringUtils.isNull; a non-empty selection matching none leaves
		// all unchecked.
		JSONArray filoptArr = new JSONArray();
		try {
			if (!StringUtils.isNull(filteredOptions)) {
				StringTokenizer token = new StringTokenizer(filteredOptions, ",");
				int count = 0;
				boolean isSel = false;
				while (token.hasMoreTokens()) {
					String option = token.nextToken();
					String value = option;
					String inputValue = option;
					String iconCls = "dummy";
					if (!StringUtils.isNull(option)) {
						// The colon must be past position 0, so an option starting with ':' is not
						// split and is used whole for both display and value.
						int i = option.indexOf(":");
						if (i > 0) {
							value = option.substring(0, i);
							inputValue = option.substring(i + 1, option.length());

							// Only the part after the first colon is searched, so a third field
							// becomes the icon class and the middle field stays the value; any
							// further colons remain inside the icon class.
							int colonIndex = inputValue.indexOf(":");
							if (colonIndex > 0) {
								iconCls = inputValue.substring(colonIndex + 1, inputValue.length());
								inputValue = inputValue.substring(0, colonIndex);
							}

						}
					}
					boolean checked = false;
					// Once an option has been checked, isSel stops every later option from being
					// compared, so a duplicate value further on stays unchecked.
					if (!(isSel)) {
						if (!StringUtils.isNull(selectedOpt)) {
							if (selectedOpt.equals(inputValue)) {
								checked = true;
							}
						} else {
							// count is zero only for the first token, which is how an empty
							// selection defaults to the first button.
							if (count == 0) {
								checked = true;
							}
						}
						// isSel only becomes true when this option was checked, so the search
						// keeps going past non-matching options.
						isSel = checked;
					}
					JSONObject jsonobj = new JSONObject();
					jsonobj.put("iconCls", iconCls);
					// Every button shares the group name "chartType", which lets the client treat
					// the array as one radio group.
					jsonobj.put("name", "chartType");
					jsonobj.put("checked", new Boolean(checked));
					jsonobj.put("displayField", value);
					jsonobj.put("inputValue", inputValue);
					filoptArr.add(jsonobj);
					count++;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return filoptArr;
	}

	/**
	 * This method use to construct combo options
	 * 
	 * @param filteredOptions
	 * @return JSONArray
	 */
	public JSONArray createComboOptions(String filteredOptions) {
		// Each comma-separated option is display:value, split at the first colon past position 0;
		// "Average:avg" gives valueField "avg" and a display text looked up under
		// "monitor.common.Average", and a token with no such colon uses the same string for both.
		JSONArray filoptArr = new JSONArray();

		try {
			if (!StringUtils.isNull(filteredOptions)) {
				StringTokenizer token = new StringTokenizer(filteredOptions, ",");
				while (token.hasMoreTokens()) {
					String option = token.nextToken();
					String value = option;
					String inputValue = option;
					if (!StringUtils.isNull(option)) {
						int i = option.indexOf(":");
						if (i > 0) {
							value = option.substring(0, i);
							inputValue = option.substring(i + 1, option.length());
						}
					}

					JSONObject jsonobj = new JSONObject();
					// Unlike the toggle buttons, the display field is always run through the text
					// mapping, so the first part of each option must be a text key suffix rather
					// than literal text.
					jsonobj.put("displayField", mappingInfo.getTextDescription("monitor.common." + value));
					jsonobj.put("valueField", inputValue);
					filoptArr.add(jsonobj);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return filoptArr;
	}

	/**
	 * This method use to construct color pale options
	 * 
	 * @return JSONArray
	 */
	public JSONArray createColorPaleteOptions() {
		// Opens its own IniFile on eg_customtemplates.ini on each call rather than using the
		// shared dashboard INI, because the palettes live in the template file.
		IniFile customTemplateIni = null;
		JSONArray palteOptsArr = new JSONArray();
		try {

			String iniFileDir = EgInstallInfo.getInstallDir() + "/manager/config/";
			customTemplateIni = new IniFile(iniFileDir + "eg_customtemplates.ini");
			// Each key in GRAPH_PALETTES is a palette name and its value a comma list of colour
			// codes; the palette name serves as both display and value in the result.
			String[] graphPaletteKeys = customTemplateIni.getVariables("GRAPH_PALETTES");

			for (int i = 0; i < graphPaletteKeys.length; i++) {
				JSONArray optsArr = new JSONArray();
				String colorName = graphPaletteKeys[i];
				// For a palette "Ocean" with value "0a1f44,1c6ea4" the entry becomes displayField
				// and valueField "Ocean" with displayColor.colorCode holding two objects whose
				// value is "0a1f44" and "1c6ea4", in INI order.
				String keyValue = customTemplateIni.getValue("GRAPH_PALETTES", colorName);
				StringTokenizer colorToken = new StringTokenizer(keyValue, ",");

				while (colorToken.hasMoreTokens()) {
					String colorCode = colorToken.nextToken();
					if (colorCode != null) {
						JSONObject file = new JSONObject();
						file.put("value", colorCode);
						optsArr.add(file);
					}

				}
				// A palette whose value yields no tokens is left out, so the returned array holds
				// only palettes with at least one colour.
				if (optsArr != null && !optsArr.isEmpty()) {
					JSONObject colorCode = new JSONObject();
					colorCode.put("colorCode", optsArr);
					JSONObject colorpaletteObj = new JSONObject();
					colorpaletteObj.put("displayColor", colorCode);
					colorpaletteObj.put("displayField", colorName);
					colorpaletteObj.put("valueField", colorName);
					palteOptsArr.add(colorpaletteObj);

				}

			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return palteOptsArr;

	}

	/**
	 *This method use to construct color palte options
	 * @param selectedColor
	 * @return JSONArray
	 */
	public JSONArray createColorPickerComboOptions(String selectedColor) {
		// Opens a fresh IniFile on eg_customdashboard.ini each call; the colour list is read from
		// WIDGETS_COLOR_PALETTE_SETTINGS/Color_Picker_Colors as comma-separated codes without a
		// leading '#'.
		IniFile customDbIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini");
		JSONArray comboOpts = new JSONArray();
		try {
			String colorPickerColorsofDashBoard = customDbIni.getValue("WIDGETS_COLOR_PALETTE_SETTINGS",
					"Color_Picker_Colors");
			// paletteCount advances only for non-empty tokens, so the PaletteN labels stay
			// consecutive.
			int paletteCount = 1;
			if (!StringUtils.isNull(colorPickerColorsofDashBoard)) {
				boolean isSel = false;
				StringTokenizer st = new StringTokenizer(colorPickerColorsofDashBoard, ",");
				while (st.hasMoreTokens()) {
					String color = st.nextToken();
					if (!StringUtils.isNull(color)) {
						boolean checked = false;
						if (!isSel) {
							// With "ff0000,00ff00" and no selection, the first entry is #ff0000
							// labelled Palette1 and checked and the second is Palette2 unchecked;
							// with selection "00ff00" only the second is checked, and a selection
							// matching no colour leaves all unchecked.
							if (!StringUtils.isNull(selectedColor)) {
								if (selectedColor.equals(color)) {
									checked = true;
								}
							} else {
								// palettes are counted from 1, so the first one is checked
								if (paletteCount == 1) {
									checked = true;
								}
							}
							isSel = checked;
						}
						JSONObject jSONObject = new JSONObject();
						// The '#' is added only to the display colour; inputValue keeps the bare
						// code, which is the form the popup stores and passes back as
						// selectedColor.
						jSONObject.put("color", "#" + color);
						jSONObject.put("name", "ColorPickerOpt");
						jSONObject.put("displayName", "Palette" + paletteCount);
						jSONObject.put("inputValue", color);
						jSONObject.put("checked", new Boolean(checked));
						comboOpts.add(jSONObject);
						paletteCount++;
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return comboOpts;

	}
	
	/**
	 * This method use to set time line object.
	 * @param timebean
	 */
	public void setTimelineObj(EgTimelineBean timebean){
		// Must be called before getWidgetConfigurationPopupJSON handles a widget with a timeline
		// combo setting, because that branch calls getTimelineJson on this object.
		this.timebean =timebean;
	}

	/**
	 * Builds one checkbox per comma-separated option name, with label from "monitor.dashboard."
	 * plus the name, id and name set to the option plus "chkBxOpt", and inputValue "yes". An
	 * option is checked only when checkedStates holds a Boolean true under exactly that name, so
	 * the popup's Descriptors, Metrics and Servers keys only take effect for options spelled the
	 * same way.
	 */
	private JSONArray createCheckBoxOpts(String jsonOpts, Hashtable checkedStates) {
		JSONArray json_arry = new JSONArray();
		if (!StringUtils.isNull(jsonOpts)) {
			StringTokenizer st = new StringTokenizer(jsonOpts, ",");
			while (st.hasMoreTokens()) {
				String option = st.nextToken();
				JSONObject jSONObject = new JSONObject();
				jSONObject.put("boxLabel", mappingInfo.getTextDescription("monitor.dashboard." + option));
				jSONObject.put("id", option + "chkBxOpt");
				jSONObject.put("name", option + "chkBxOpt");
				jSONObject.put("inputValue", "yes");
				jSONObject.put("cls", "checkbt");
				boolean checked = false;
				if (checkedStates != null && checkedStates.containsKey(option)) {
					boolean value = ((Boolean) checkedStates.get(option)).booleanValue();
					if (value) {
						checked = true;
					}
				}
				jSONObject.put("checked", new Boolean(checked));
				json_arry.add(jSONObject);
			}
		}
		return json_arry;
	}
	/**
	 * This method use to construct graph configuration popup menu options. 
	 * @param dashboardName
	 * @param divId
	 * @return JSONObject
	 */
	public JSONObject getWidgetConfigurationPopupJSON(String dashboardName, String divId) {
		JSONObject json = new JSONObject();
		// The anonymous flag only picks the model constructor; the user and dashboard name are set
		// on it before the two lookups below.
		EgCustomModel egCustomModel = null;
		if (isAnonymousUser) {
			egCustomModel = new EgCustomModel("anonymousUser");
		} else {
			egCustomModel = new EgCustomModel();
		}
		egCustomModel.setUser(usr);
		egCustomModel.setDashboardName(dashboardName);
		// Both lookups receive the dashboard name as passed, before the |USRSEP| split below;
		// compForDashBrd maps a component's hidden value to its display name and descNameForDiv
		// maps descriptor display values to names, both used when building gridData.
		Hashtable compForDashBrd = egCustomModel.getCompnameForDashboard(dashboardName, divId);
		Hashtable descNameForDiv = egCustomModel.getDescriptorNameForWidget(dashboardName, divId);
		String userName = userId;
		// Same owner split as in getwidgetGalleryData: two parts give the dashboard name and the
		// owner whose section holds this widget's saved values.
		ArrayList dashboardNameList = EgUtils.egTokenizer(dashboardName, "|USRSEP|", false, false, false);
		if (dashboardNameList != null && dashboardNameList.size() == 2) {
			dashboardName = (String) dashboardNameList.get(0);
			userName = (String) dashboardNameList.get(1);
		}
		String componentName = "";
		try {
			// Every saved value below is read from this section under divId plus a suffix; owner
			// "u1", dashboard "Ops" and divId "table_3" read keys such as "table_3_ShowValues" in
			// section "u1_multi_Ops".
			String sectionName = userName + "_multi_" + dashboardName;
			String iniFileDir = EgInstallInfo.getInstallDir() + "/manager/config/";
			IniFile custDashbrdIni = new IniFile(iniFileDir + "eg_customdashboard.ini");
			String key = divId;

			// The Widget_Settings key is the widget kind: "pieChart_2" gives "pieChart". For
			// KpiWidget ids the kind is the third underscore-separated part, so
			// "KpiWidget_1_dialChart_7" gives "dialChart"; with fewer underscores the whole divId
			// stays the key, as it does for any divId without an underscore.
			if (key != null && key.indexOf("_") > -1) {
				if (key != null && key.indexOf("KpiWidget") > -1) {
					String keySubStr = divId.substring(divId.indexOf("_") + 1);
					String keySubStr1 = "";
					if (keySubStr != null && keySubStr.indexOf("_") > -1) {
						keySubStr1 = keySubStr.substring(keySubStr.indexOf("_") + 1);
					}
					if (keySubStr1 != null && keySubStr1.indexOf("_") > -1) {
						key = keySubStr1.substring(0, keySubStr1.indexOf("_"));
					}
				} else {
					key = divId.substring(0, divId.indexOf("_"));
				}

			}
			// The value is a '#'-separated list of entries of the form type^name$options; an empty
			// value or "none" means the widget has no settings and the settings arrays stay null.
			String widgetSettings = custDashbrdIni.getValue("Widget_Settings", key);
			JSONArray settArr = null;
			JSONArray sett1Arr = null;
			JSONArray sett2Arr = null;
			boolean isMulitiple = false;
			if (!StringUtils.isNull(widgetSettings) && !widgetSettings.equalsIgnoreCase("none")) {
				StringTokenizer toke = new StringTokenizer(widgetSettings, "#");
				int tokenCount = toke.countTokens();
				int breakPoint = 4;
				// More than two entries split the settings into two columns. Entries whose
				// position is at most breakPoint go to the first column, so it gets breakPoint+1
				// entries: eight entries on a "BarChart_" widget give breakPoint 4, entries 0 to 4
				// first and 5 to 7 second, while six entries on a "table_" widget give breakPoint
				// 3 and a four and two split.
				if (tokenCount > 2) {
					isMulitiple = true;
					if (divId != null && divId.startsWith("TopNAnalysis_")) {
						breakPoint = 4;
					} else {
						// The halfway split is the default; the prefixes below replace it with a
						// fixed 3, and "digitalChart_" with 4, whatever the entry count.
						breakPoint = tokenCount / 2;

						if (divId != null
								&& (divId.startsWith("table_") || divId.startsWith("dialChart_")
										|| divId.startsWith("pieChart_") || divId.startsWith("activityChart_")
										|| divId.startsWith("heatMapChart_") || divId.startsWith("ScatterPlot_")
										|| divId.startsWith("KpiWidget_") || divId
											.startsWith("CombinedTimelineChart_"))) {

							breakPoint = 3;
						} else if (divId != null && divId.startsWith("digitalChart_")) {

							breakPoint = 4;
						}
					}
					sett1Arr = new JSONArray();
					sett2Arr = new JSONArray();
				} else {
					settArr = new JSONArray();
				}

				int filterCount = 0;
				while (toke.hasMoreTokens()) {
					String str = toke.nextToken();
					// "combo^priority$" gives type "combo", name "priority" and empty options; an
					// entry lacking '^' or '$', or with '$' before '^', makes substring throw and
					// ends the whole popup build in the catch.
					String settingsType = str.substring(0, str.indexOf("^"));
					String settingName = str.substring(str.indexOf("^") + 1, str.indexOf("$"));
					String FilOptions = str.substring(str.indexOf("$") + 1);
					JSONArray filOptArr = null;
					JSONObject subObj = null;
					subObj = new JSONObject();
					if (settingsType != null && settingsType.equalsIgnoreCase("combo")) {
						// Timeline options come from the timeline bean and the first element of
						// that array is removed before use. The selection is the saved per-widget
						// value, then the section's Global_Timeline, then the first remaining
						// option's valueField.
						if (settingName != null && settingName.equalsIgnoreCase("timeline")) {
							filOptArr = this.timebean.getTimelineJson();
							if (filOptArr != null && filOptArr.size() > 0) {
								filOptArr.remove(0);
							}
							String selectedOpt = custDashbrdIni.getValue(sectionName, divId + "_" + settingName);
							if (StringUtils.isNull(selectedOpt)) {
								if (filOptArr != null && !filOptArr.isEmpty()) {
									String globalTimeline = custDashbrdIni.getValue(sectionName, "Global_Timeline");
									selectedOpt = globalTimeline;
									if (StringUtils.isNull(globalTimeline)) {
										JSONObject jSONObject = (JSONObject) filOptArr.get(0);
										selectedOpt = (String) jSONObject.get("valueField");

									}
								}
							}
							subObj.put("selectedValue", selectedOpt);
						} else if (settingName != null && settingName.equalsIgnoreCase("priority")) {
							// Priority options come from getTopNOptions, whose configured or
							// built-in list is used unchanged.
							filOptArr = getTopNOptions();

							String selectedOpt = custDashbrdIni.getValue(sectionName, divId + "_" + settingName);
							if (StringUtils.isNull(selectedOpt)) {
								if (filOptArr != null && !filOptArr.isEmpty()) {
									JSONObject jSONObject = (JSONObject) filOptArr.get(0);

									// With nothing saved, the top-N and time-series kinds listed
									// here default to "top_10" even if that option is not in the
									// list; other kinds take the first option's value.
									if (divId != null
											&& (divId.startsWith("TopNAnalysis_") || divId.startsWith("TimelineChart")
													|| divId.startsWith("areaChart")
													|| divId.startsWith("combinationChart") || divId
														.startsWith("TrendGraph"))) {
										selectedOpt = "top_10";
									} else {

										selectedOpt = (String) jSONObject.get("valueField");
									}

								}
							}
							// Only the time-series kinds carry the sort-by-priority flag, read
							// from divId_SortByPriority and sent as "no" when unset.
							if (divId != null
									&& (divId.startsWith("TimelineChart") || divId.startsWith("areaChart")
											|| divId.startsWith("combinationChart") || divId.startsWith("TrendGraph"))) {
								String sortByPriorityEnabled = custDashbrdIni.getValue(sectionName, divId
										+ "_SortByPriority");

								if (StringUtils.isNull(sortByPriorityEnabled)) {
									sortByPriorityEnabled = "no";
								}
								subObj.put("sortByPriorityEnabled", sortByPriorityEnabled);

							}

							subObj.put("selectedValue", selectedOpt);
						} else if (settingName != null && settingName.equalsIgnoreCase("sortAcrossPages")) {
							String sortAcrossPageseEnabled = custDashbrdIni.getValue(sectionName, divId
									+ "_sortAcrossPages");

							if (StringUtils.isNull(sortAcrossPageseEnabled)) {
								sortAcrossPageseEnabled = "no";
							}
							subObj.put("sortAcrossPages", sortAcrossPageseEnabled);

						} else {

							// Any other combo builds its options from the entry's own option
							// string and selects the saved divId_name value, first-option fallback
							// applying below.
							filOptArr = createComboOptions(FilOptions);
							String selectedOpt = custDashbrdIni.getValue(sectionName, divId + "_" + settingName);
							if (settingName != null && settingName.equalsIgnoreCase("SummaryGraphType")) {
								String isChartSummEnabled = custDashbrdIni.getValue(sectionName, divId
										+ "_ChartSummaryEnabled");
								// selHistoricalView is sent as "false" only when
								// ChartSummaryEnabled is saved with a value other than yes; when
								// nothing is saved the key is left out.
								if (isChartSummEnabled != null
										&& !isChartSummEnabled.equalsIgnoreCase("yes")) {
									subObj.put("selHistoricalView", "false");
								}

							} else if (settingName != null && settingName.equalsIgnoreCase("digitalChartImgCont")) {
								String chekSwitchVal = custDashbrdIni.getValue(sectionName, divId
										+ "_ShowIcon");
								// showIconStatus "false" likewise requires a saved ShowIcon value
								// other than yes, while enableImg "false" is sent whenever no icon
								// image is saved.
								if (chekSwitchVal != null && !chekSwitchVal.equalsIgnoreCase("yes")) {
									subObj.put("showIconStatus", "false");
								}
								String imgIcon = custDashbrdIni.getValue(sectionName, divId
										+ "_imgIcon");
								if (StringUtils.isNull(imgIcon)) {
									subObj.put("enableImg", "false");
								}

							} else if (settingName != null && settingName.equalsIgnoreCase("Statistics")) {

								// The Statistics combo reuses the value saved under divId_graph,
								// the same key the trend graph combo reads further down, instead
								// of divId_Statistics.
								selectedOpt = custDashbrdIni.getValue(sectionName, divId + "_graph");

							}
							// The fallback picks the first option's valueField, so the option
							// order in Widget_Settings decides the default.
							if (StringUtils.isNull(selectedOpt)) {
								if (filOptArr != null && !filOptArr.isEmpty()) {
									JSONObject jSONObject = (JSONObject) filOptArr.get(0);
									selectedOpt = (String) jSONObject.get("valueField");
								}
							}
							subObj.put("selectedValue", selectedOpt);
						}
					} else if (settingsType != null && settingsType.equalsIgnoreCase("ToggleBtnSelector")) {
						if (settingName != null && settingName.equalsIgnoreCase("SummaryGraphType")) {

							String selectedOpt = custDashbrdIni.getValue(sectionName, divId + "_" + settingName);
							// A saved "none" is turned into an empty selection before the buttons
							// are built, so it is not compared against the option values as a
							// literal.
							if (selectedOpt != null && selectedOpt.equalsIgnoreCase("none")) {
								selectedOpt = "";
							}
							filOptArr = createSummaryChartToogleButtonOptions(FilOptions, selectedOpt);

							String isChartSummEnabled = custDashbrdIni.getValue(sectionName, divId
									+ "_ChartSummaryEnabled");
							if (isChartSummEnabled != null
									&& !isChartSummEnabled.equalsIgnoreCase("yes")) {
								subObj.put("selHistoricalView", "false");
							}

						} else if (settingName != null && settingName.equalsIgnoreCase("ColorPicker")) {

							// Scatter plots and the other kinds save their picker colour under
							// different keys, divId_scatterPlotColor and divId_selectedGaugeColor;
							// the saved colour is both preselected in the options and sent as
							// selectedValue.
							if (divId.startsWith("ScatterPlot_")) {
								String selectedOpt = custDashbrdIni.getValue(sectionName, divId
										+ "_scatterPlotColor");

								filOptArr = createColorPickerComboOptions(selectedOpt);
								subObj.put("selectedValue", selectedOpt);
							} else {
								String selectedOpt = custDashbrdIni.getValue(sectionName, divId
										+ "_selectedGaugeColor");

								filOptArr = createColorPickerComboOptions(selectedOpt);
								subObj.put("selectedValue", selectedOpt);
							}

						} else if (settingName != null && settingName.equalsIgnoreCase("displayType")) {

							// displayType and chartType follow the same none-to-empty rule as the
							// summary graph type but set no extra flags.
							String selectedOpt = custDashbrdIni.getValue(sectionName, divId + "_" + settingName);
							if (selectedOpt != null && selectedOpt.equalsIgnoreCase("none")) {
								selectedOpt = "";
							}
							filOptArr = createSummaryChartToogleButtonOptions(FilOptions, selectedOpt);

						} else if (settingName != null && settingName.equalsIgnoreCase("chartType")) {
							String selectedOpt = custDashbrdIni.getValue(sectionName, divId + "_" + settingName);
							if (selectedOpt != null && selectedOpt.equalsIgnoreCase("none")) {
								selectedOpt = "";
							}
							filOptArr = createSummaryChartToogleButtonOptions(FilOptions, selectedOpt);
						}
					} else if (settingsType != null && settingsType.equalsIgnoreCase("switch")) {
						// A switch is checked only when its saved value is yes, ignoring case.
						String chekSwitchVal = custDashbrdIni.getValue(sectionName, divId + "_" + settingName);
						boolean checked = false;
						if (StringUtils.isNull(chekSwitchVal)) {
							// With nothing saved, showvalues, ComputeAverage and pieLabels default
							// to on, while every other switch defaults to off.
							if (settingName != null
									&& (settingName.equalsIgnoreCase("showvalues")
											|| settingName.equalsIgnoreCase("ComputeAverage") || settingName
											.equalsIgnoreCase("pieLabels"))) {
								chekSwitchVal = "yes";
							}
						}

						if (!StringUtils.isNull(chekSwitchVal) && chekSwitchVal.equalsIgnoreCase("yes")) {
							checked = true;
						}

						subObj.put("checked", new Boolean(checked));
					} else if (settingsType != null && settingsType.equalsIgnoreCase("colorpalette")) {
						// The palette options list every palette from eg_customtemplates.ini; the
						// selection is the saved divId_ColorPalette or the first palette's name.
						filOptArr = createColorPaleteOptions();

						String selectedOpt = custDashbrdIni.getValue(sectionName, divId + "_ColorPalette");
						if (StringUtils.isNull(selectedOpt)) {
							if (filOptArr != null && !filOptArr.isEmpty()) {
								JSONObject jSONObject = (JSONObject) filOptArr.get(0);
								selectedOpt = (String) jSONObject.get("valueField");

							}
						}
						subObj.put("selectedValue", selectedOpt);

					} else if (settingsType != null && settingsType.equalsIgnoreCase("colorpicker")) {

						// At this point filOptArr has only just been set to null for this entry,
						// so selectedValue is the saved colour as read, and the picker options are
						// built afterwards with that colour preselected.
						if (divId.startsWith("ScatterPlot_")) {
							String selectedOpt = custDashbrdIni.getValue(sectionName, divId
									+ "_scatterPlotColor");
							if (StringUtils.isNull(selectedOpt)) {
								if (filOptArr != null && !filOptArr.isEmpty()) {
									JSONObject jSONObject = (JSONObject) filOptArr.get(0);
									selectedOpt = (String) jSONObject.get("valueField");
								}
							}
							subObj.put("selectedValue", selectedOpt);
							filOptArr = createColorPickerComboOptions(selectedOpt);

						} else {
							String selectedOpt = custDashbrdIni.getValue(sectionName, divId
									+ "_selectedGaugeColor");
							if (StringUtils.isNull(selectedOpt)) {
								if (filOptArr != null && !filOptArr.isEmpty()) {
									JSONObject jSONObject = (JSONObject) filOptArr.get(0);
									selectedOpt = (String) jSONObject.get("valueField");
								}
							}
							subObj.put("selectedValue", selectedOpt);
							filOptArr = createColorPickerComboOptions(selectedOpt);
						}
					} else if (settingsType != null && settingsType.equalsIgnoreCase("checkbox")) {

						// The three flags come from divId_showDescriptors, divId_showMetrics and
						// divId_showServers; each is checked when nothing is saved or the value is
						// yes or true, and stored under Descriptors, Metrics and Servers for
						// createCheckBoxOpts to match against option names.
						Hashtable checkedHash = new Hashtable();
						String key1 = "showDescriptors";
						String chekSwitchVal = custDashbrdIni.getValue(sectionName, divId + "_" + key1);
						boolean checked = false;
						if (StringUtils.isNull(chekSwitchVal)) {
							checked = true;
						} else if (chekSwitchVal.equalsIgnoreCase("yes")
								|| chekSwitchVal.equalsIgnoreCase("true")) {
							checked = true;
						}
						checkedHash.put("Descriptors", new Boolean(checked));

						key1 = "showMetrics";
						chekSwitchVal = custDashbrdIni.getValue(sectionName, divId + "_" + key1);
						checked = false;
						if (StringUtils.isNull(chekSwitchVal)) {
							checked = true;
						} else if (chekSwitchVal.equalsIgnoreCase("yes")
								|| chekSwitchVal.equalsIgnoreCase("true")) {
							checked = true;
						}
						checkedHash.put("Metrics", new Boolean(checked));

						key1 = "showServers";
						chekSwitchVal = custDashbrdIni.getValue(sectionName, divId + "_" + key1);
						checked = false;
						if (StringUtils.isNull(chekSwitchVal)) {
							checked = true;
						} else if (chekSwitchVal.equalsIgnoreCase("yes")
								|| chekSwitchVal.equalsIgnoreCase("true")) {
							checked = true;
						}

						checkedHash.put("Servers", new Boolean(checked));

						filOptArr = createCheckBoxOpts(FilOptions, checkedHash);

					}
					subObj.put("internalName", settingName);
					String dispalyName = settingName;
					// A Widget_Settings_DisplayName entry overrides the internal name as the text
					// key suffix; either way the shown label comes from the text mapping.
					String disName = custDashbrdIni.getValue("Widget_Settings_DisplayName", settingName);
					if (!StringUtils.isNull(disName)) {
						dispalyName = disName;
					}
					subObj.put("displayName", mappingInfo.getTextDescription("monitor.dashboard." + dispalyName));
					subObj.put("ControlType", settingsType);
					// filOptions is added only when there are options, so flags such as switches
					// and sortAcrossPages reach the client without it.
					if (filOptArr != null && !filOptArr.isEmpty()) {
						subObj.put("filOptions", filOptArr);
					}
					if (isMulitiple) {
						// filterCount counts every entry whatever its type, so the column split
						// follows the order of entries in Widget_Settings.
						if (filterCount <= breakPoint) {
							sett1Arr.add(subObj);
						} else {
							sett2Arr.add(subObj);
						}

					} else {
						settArr.add(subObj);
					}

					filterCount++;
				}
			}
			// The client reads either the two column arrays or the single settingsArr, telling
			// them apart by isMultipleSettingsArr.
			if (isMulitiple) {
				json.put("settingsSubArr1", sett1Arr);
				json.put("settingsSubArr2", sett2Arr);
			} else {
				json.put("settingsArr", settArr);
			}

			json.put("isMultipleSettingsArr", new Boolean(isMulitiple));

			// The comma-separated descriptor list is reused below, either to build gridData or,
			// for top-N widgets, sent back as selectedDescriptors.
			String descriptor = custDashbrdIni.getValue(sectionName, divId + "_descriptors");

			String showDistPercent = "";
			String showLegendStyle = "";
			String chartType = "";
			String pieLabels = "";
			String pieLegendPlacement = "";
			String pieLegendMode = "";
			// Pie and activity charts both send their distribution percent and legend style raw,
			// and pie charts add the four extra settings below; these are sent as saved, with no
			// default.
			if (divId.startsWith("pieChart_") || divId.startsWith("activityChart_")) {
				showDistPercent = custDashbrdIni.getValue(sectionName, divId + "_showDistprcnt");
				showLegendStyle = custDashbrdIni.getValue(sectionName, divId + "_showLegendStyle");

				json.put("showDistprcnt", showDistPercent);
				json.put("showLegendStyle", showLegendStyle);
			}
			if (divId.startsWith("pieChart_")) {
				chartType = custDashbrdIni.getValue(sectionName, divId + "_chartType");
				pieLabels = custDashbrdIni.getValue(sectionName, divId + "_pieLabels");
				pieLegendPlacement = custDashbrdIni.getValue(sectionName, divId + "_pieLegendPlacement");
				pieLegendMode = custDashbrdIni.getValue(sectionName, divId + "_pieLegendMode");

				json.put("chartType", chartType);
				json.put("pieLabels", pieLabels);
				json.put("pieLegendPlacement", pieLegendPlacement);
				json.put("pieLegendMode", pieLegendMode);
			}

			boolean isTopNEnable = false;
			// For these kinds the top-N mode depends on a saved divId_TopN of yes and the
			// aggregation option list is always attached; "TopNAnalysis" widgets are top-N
			// unconditionally and get no aggregation options.
			if (divId.startsWith("BarChart_") || divId.startsWith("table_") || divId.startsWith("pieChart_")
					|| divId.startsWith("activityChart_") || divId.startsWith("heatMapChart_")) {
				String topNfilter = custDashbrdIni.getValue(sectionName, divId + "_TopN");
				if (topNfilter != null && topNfilter.equalsIgnoreCase("yes")) {
					isTopNEnable = true;
				}

				json.put("aggFunctionOptions", getAggregateFunctionOptions());
			} else if (divId.startsWith("TopNAnalysis")) {
				isTopNEnable = true;
			}

			if (divId.startsWith("TrendGraph_")) {
				// for trend graph duration combo
				JSONObject trendDurObj = new JSONObject();
				trendDurObj.put("monitor.dashboard.Duration",
						mappingInfo.getTextDescription("monitor.dashboard.Duration"));

				// The trend duration defaults to "H" when nothing is saved.
				String selOpt = custDashbrdIni.getValue(sectionName, divId + "_period");
				if (StringUtils.isNull(selOpt)) {
					selOpt = "H";
				}
				trendDurObj.put("selectedDuration", selOpt);
				json.put("trendGrpDuration", trendDurObj);

				// for trend graph combo
				JSONObject grObj = new JSONObject();
				JSONArray filArr = new JSONArray();
				JSONObject filJsonObj = new JSONObject();

				grObj.put("monitor.dashboard.Graph", mappingInfo.getTextDescription("monitor.dashboard.Graph"));

				String selectedtext = "";
				String graph = "MinMax";
				// selectedGraph is "Avg" or "Sum" when the saved divId_graph matches ignoring
				// case; any other value, or nothing saved, gives "MinMax".
				selOpt = custDashbrdIni.getValue(sectionName, divId + "_graph");

				if (selOpt != null && selOpt.equalsIgnoreCase("avg")) {
					// Avg
					selectedtext = "Avg";
				} else if (selOpt != null && selOpt.equalsIgnoreCase("sum")) {
					// Sum
					selectedtext = "Sum";
				} else {
					// Min/Max
					selectedtext = "MinMax";
				}

				// Set Graph
				filJsonObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard.Min") + "/"
						+ mappingInfo.getTextDescription("monitor.dashboard.Max"));
				filJsonObj.put("valueField", graph);
				filArr.add(filJsonObj);

				filJsonObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard.Avg"));
				filJsonObj.put("valueField", "Avg");
				filArr.add(filJsonObj);

				filJsonObj.put("displayField", mappingInfo.getTextDescription("monitor.dashboard.Sum"));
				filJsonObj.put("valueField", "Sum");
				filArr.add(filJsonObj);

				grObj.put("selectedGraph", selectedtext);
				grObj.put("trendGraph", filArr);
				json.put("GraphCombo", grObj);
			}

			// jsonArray collects gridData rows and is only filled in the descriptor branch further
			// down.
			JSONArray jsonArray = new JSONArray();
			if (divId.startsWith("KpiWidget_")
					|| divId.startsWith("dialChart_")
					|| divId.startsWith("digitalChart_")
					|| divId.startsWith("liveMeasuresBox_")) {
				// These single-measure kinds keep their whole selection in divId_Config; with
				// nothing saved, no selection keys are sent.
				String dialType = custDashbrdIni.getValue(sectionName, divId + "_Config");
				if (!StringUtils.isNull(dialType)) {
					// The gauge flags are sent as yes only when saved as yes, otherwise no; a KPI
					// widget whose id contains "dialChart" gets them just as a plain dial chart
					// does.
					if (divId != null && divId.startsWith("KpiWidget_")
							&& divId.indexOf("dialChart") > -1) {

						String gaugeCircle = custDashbrdIni.getValue(sectionName, divId
								+ "_ShowGaugeCircle");
						if (gaugeCircle != null && gaugeCircle.equalsIgnoreCase("yes")) {
							json.put("gaugeCircleEnabled", "yes");
						} else {
							json.put("gaugeCircleEnabled", "no");
						}
						String gaugeColor = custDashbrdIni.getValue(sectionName, divId
								+ "_UseStateColorForGauge");
						if (gaugeColor != null && gaugeColor.equalsIgnoreCase("yes")) {
							json.put("stateColorForGaugeEnabled", "yes");
						} else {
							json.put("stateColorForGaugeEnabled", "no");
						}
					}
					if (divId != null && divId.startsWith("dialChart")) {
						String gaugeCircle = custDashbrdIni.getValue(sectionName, divId
								+ "_ShowGaugeCircle");
						if (gaugeCircle != null && gaugeCircle.equalsIgnoreCase("yes")) {
							json.put("gaugeCircleEnabled", "yes");
						} else {
							json.put("gaugeCircleEnabled", "no");
						}
						String gaugeColor = custDashbrdIni.getValue(sectionName, divId
								+ "_UseStateColorForGauge");
						if (gaugeColor != null && gaugeColor.equalsIgnoreCase("yes")) {
							json.put("stateColorForGaugeEnabled", "yes");
						} else {
							json.put("stateColorForGaugeEnabled", "no");
						}
					}

					if (divId != null && divId.startsWith("liveMeasuresBox_")) {
						String viewType = "";
						String streakOn = "";

						// A live measures box saves three parts separated by |@|:
						// "type:component", the measures, and the descriptor.
						// "Server:host1|@|CpuTest:Usage,CpuTest:Load|@|none" yields comp type
						// "Server", comp "host1", test "CpuTest", measures "Usage,Load" and
						// descriptor "-1". Any other part count leaves the first part null and the
						// substring call ends in the catch.
						ArrayList listTokn = EgUtils.egTokenizer(dialType, "|@|", false, false, false);
						String compTypeDetails = null;
						String selMeasures = null;
						String selDesc = null;
						if (listTokn != null && listTokn.size() == 3) {
							compTypeDetails = (String) listTokn.get(0);
							selMeasures = (String) listTokn.get(1);
							selDesc = (String) listTokn.get(2);
						}
						String selCompType = compTypeDetails.substring(0, compTypeDetails.indexOf(":"));
						String selComp = compTypeDetails.substring(compTypeDetails.indexOf(":") + 1);

						String divName = selMeasures;
						// A '$' past the start of the measures drops everything up to it before
						// the test name is taken from the text before the first ':'.
						if (selMeasures != null && selMeasures.indexOf("$") > 0) {
							int compIndex = selMeasures.indexOf("$");
							divName = selMeasures.substring(compIndex + 1);
						}
						String divNmaeFurtheranalyse = divName.substring(0, divName.indexOf(":"));

						StringBuffer selMetric = new StringBuffer();
						StringTokenizer st = new StringTokenizer(selMeasures, ",");

						// Each comma token keeps only the text after its first ':', so
						// "CpuTest:Usage,CpuTest:Load" becomes ",Usage,Load" and then "Usage,Load"
						// once the leading comma is cut; tokens without a colon past position 0
						// are dropped.
						while (st.hasMoreTokens()) {
							String compAndmt = st.nextToken();
							int inIndex = compAndmt.indexOf(":");

							if (inIndex > 0) {
								String mt = compAndmt.substring(inIndex + 1);
								selMetric.append("," + mt);
							}
						}

						if (selMetric != null) {
							String metrics = selMetric.toString();
							if (!StringUtils.isNull(metrics) && metrics.indexOf(",") == 0) {
								selMeasures = metrics.substring(1);
							}

						}

						// An empty descriptor and the literal "none" are both sent as "-1".
						if (!StringUtils.isNull(selDesc)) {
							if (selDesc != null && selDesc.equalsIgnoreCase("none")) {
								selDesc = "-1";
							}
						} else {
							selDesc = "-1";
						}

						viewType = custDashbrdIni.getValue(sectionName, divId + "_ViewType");
						streakOn = custDashbrdIni.getValue(sectionName, divId + "_UseStateColorForBackground");

						json.put("viewType", viewType);
						json.put("useStateColorForBackground", streakOn);
						json.put("selectedCompType", selCompType);
						json.put("selectedComp", selComp);
						json.put("selectedTest", divNmaeFurtheranalyse);
						json.put("selectedMeasure", selMeasures);
						json.put("selectedDescriptor", selDesc);
					} else {
						// Other kinds save "compType:component#test:measures|descriptor";
						// "Server:host1#CpuTest:Usage|none" yields comp type "Server", comp
						// "host1", test "CpuTest", measure "Usage" and descriptor "-1".
						String selCompType = dialType.substring(0, dialType.indexOf(":"));
						String selCompTypes = dialType.substring(dialType.indexOf(":") + 1, dialType.indexOf("#"));
						String testAndMeasure = dialType.substring(dialType.indexOf("#") + 1);

						String testns = testAndMeasure.substring(0, testAndMeasure.indexOf(":"));
						// selMeasure starts as the text from the test name up to '|', which still
						// includes "test:"; the loop below reduces each comma token to its
						// measure.
						String selMeasure = testAndMeasure.substring(0, testAndMeasure.indexOf("|"));

						StringTokenizer st = new StringTokenizer(selMeasure, ",");
						StringBuffer compBuff = new StringBuffer();
						while (st.hasMoreTokens()) {
							String compAndmt = st.nextToken();
							int inIndex = compAndmt.indexOf(":");
							if (inIndex > 0) {
								String mt = compAndmt.substring(inIndex + 1);
								compBuff.append("," + mt);
							}
						}
						if (compBuff != null) {
							String measures = compBuff.toString();
							if (!StringUtils.isNull(measures) && measures.indexOf(",") == 0) {
								selMeasure = measures.substring(1);
							}

						}

						String selOpt = testAndMeasure.substring(testAndMeasure.indexOf("|") + 1);
						if (!StringUtils.isNull(selOpt)) {
							if (selOpt != null && selOpt.equalsIgnoreCase("none")) {
								selOpt = "-1";
							}
						} else {
							selOpt = "-1";
						}
						// With chart summary enabled, the saved summary graph type, icon flag and
						// image are sent as stored; otherwise both the summary and the icon are
						// reported as "no".
						String outputFormat = custDashbrdIni.getValue(sectionName, divId + "_ChartSummaryEnabled");
						if (outputFormat != null && outputFormat.equalsIgnoreCase("yes")) {
							json.put("ChartSummaryEnabled", "yes");
							String filOption = custDashbrdIni.getValue(sectionName, divId + "_SummaryGraphType");
							String chekSwitchVal = custDashbrdIni.getValue(sectionName, divId + "_ShowIcon");
							String imgIconOPt = custDashbrdIni.getValue(sectionName, divId + "_imgIcon");
							json.put("summaryGraphType", filOption);
							json.put("enableChartIcon", chekSwitchVal);
							json.put("imgIcon", imgIconOPt);

						} else {
							json.put("ChartSummaryEnabled", "no");
							json.put("enableChartIcon", "no");
						}
						String useStateColorForFonts = custDashbrdIni.getValue(sectionName, divId
								+ "_UseStateColorForFonts");

						json.put("useStateColorForFonts", useStateColorForFonts);
						json.put("selectedCompType", selCompType);
						json.put("selectedComp", selCompTypes);
						json.put("selectedTest", testns);
						json.put("selectedMeasure", selMeasure);
						json.put("selectedDescriptor", selOpt);

					}

				}

			} else if (divId.startsWith("ddTable_")) {

				// A drill-down table keeps its selection in divId_Config and its chart type in
				// divId_ChartType; the saved exclusions are sent only when present.
				String ddTableConfig = custDashbrdIni.getValue(sectionName, divId + "_Config");
				String ddTableSelChartType = custDashbrdIni.getValue(sectionName, divId + "_ChartType");

				String exlucde = custDashbrdIni.getValue(sectionName, divId + "_Exclude");
				if (!StringUtils.isNull(exlucde)) {
					json.put("excludedDescriptors", exlucde);
				}

				// The chart type combo is fixed to four entries with values Area, Bar Chart, Table
				// and Time Line; these values must match what divId_ChartType stores.
				JSONArray selOptList = new JSONArray();
				JSONObject selOptObj = new JSONObject();
				selOptObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Area"));
				selOptObj.put("valueField", "Area");
				selOptList.add(selOptObj);

				selOptObj = new JSONObject();
				selOptObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Bar"));
				selOptObj.put("valueField", "Bar Chart");
				selOptList.add(selOptObj);

				selOptObj = new JSONObject();
				selOptObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Table"));
				selOptObj.put("valueField", "Table");
				selOptList.add(selOptObj);

				selOptObj = new JSONObject();
				selOptObj.put("displayField", mappingInfo.getTextDescription("monitor.common.Time Line"));
				selOptObj.put("valueField", "Time Line");
				selOptList.add(selOptObj);

				json.put("chartDataCombo", selOptList);

				if (!StringUtils.isNull(ddTableConfig)) {
					// The config has the form "compType:component#test:measure|columns", where the
					// columns part may carry a summary part after "|^|".
					String selectedCompType = ddTableConfig.substring(0, ddTableConfig.indexOf(":"));
					String selComp = ddTableConfig.substring(ddTableConfig.indexOf(":") + 1, ddTableConfig.indexOf("#"));
					String selTestAndMeasure = ddTableConfig.substring(ddTableConfig.indexOf("#") + 1);
					String selTest = selTestAndMeasure.substring(0, selTestAndMeasure.indexOf(":"));
					String selMesas = selTestAndMeasure.substring(selTestAndMeasure.indexOf(":") + 1,
							selTestAndMeasure.indexOf("|"));

					String ddColumns = "";
					String summarizeDescMesasures = "";
					// With "Server:h1#DiskTest:Used|Disk:C,Free:F|^|Disk:sum" the text after the
					// first '|' is "Disk:C,Free:F|^|Disk:sum". StringTokenizer treats '|' and '^'
					// each as a delimiter character, giving "Disk:C,Free:F" and "Disk:sum"; each
					// pass takes two tokens, so an odd count makes nextToken throw into the catch.
					if (selTestAndMeasure != null && selTestAndMeasure.indexOf("|^|") > -1) {
						String ddColumnsAndSummary = selTestAndMeasure.substring(selTestAndMeasure.indexOf("|") + 1);
						if (ddColumnsAndSummary != null && ddColumnsAndSummary.indexOf("|^|") > -1) {
							StringTokenizer ddColumnToken = new StringTokenizer(ddColumnsAndSummary, "|^|");
							while (ddColumnToken.hasMoreTokens()) {
								ddColumns = ddColumnToken.nextToken();
								summarizeDescMesasures = ddColumnToken.nextToken();
							}
						}
					} else {
						ddColumns = selTestAndMeasure.substring(selTestAndMeasure.indexOf("|") + 1);
					}
					String desToSummarize = "";
					StringBuffer summarizeDescriptor = new StringBuffer();
					if (!StringUtils.isNull(summarizeDescMesasures)) {
						StringTokenizer ddColumnToken = new StringTokenizer(summarizeDescMesasures, ",");
						while (ddColumnToken.hasMoreTokens()) {
							String summarizeColumn = ddColumnToken.nextToken();

							// Only the column name before the first ':' is kept, so "Disk:sum"
							// contributes "Disk" to summarizeDdCols.
							if (summarizeColumn != null && summarizeColumn.indexOf(":") > 0) {
								String ddColumnName = summarizeColumn.substring(0, summarizeColumn.indexOf(":"));
								summarizeDescriptor.append("," + ddColumnName);

							}
						}
					}
					if (summarizeDescriptor != null) {
						desToSummarize = summarizeDescriptor.toString();
						if (desToSummarize != null && desToSummarize.indexOf(",") == 0) {
							desToSummarize = desToSummarize.substring(1);
						}
					}
					String columns = "";
					StringBuffer selResultBuff = new StringBuffer();
					if (!StringUtils.isNull(ddColumns)) {
						StringTokenizer ddColumnToken = new StringTokenizer(ddColumns, ",");
						while (ddColumnToken.hasMoreTokens()) {
							String ddColumnName = ddColumnToken.nextToken();
							// Column tokens without a colon past position 0 are skipped; the
							// example gives ddColumns "Disk,Free".
							if (ddColumnName != null && ddColumnName.indexOf(":") > 0) {
								ddColumnName = ddColumnName.substring(0, ddColumnName.indexOf(":"));
								selResultBuff.append("," + ddColumnName);
							}
						}
					}

					if (selResultBuff != null) {
						columns = selResultBuff.toString();
						if (columns != null && columns.indexOf(",") == 0) {
							columns = columns.substring(1);
						}
					}

					json.put("selectedCompType", selectedCompType);
					json.put("selectedComp", selComp);
					json.put("selectedTest", selTest);
					json.put("selectedMeasure", selMesas);
					json.put("ddColumns", columns);
					json.put("summarizeDdCols", desToSummarize);
					json.put("selectedChartType", ddTableSelChartType);
				}
			}

			if (divId.startsWith("ScatterPlot_")) {
				JSONObject xAxisConfigJsonObj = new JSONObject();
				JSONObject yAxisConfigJsonObj = new JSONObject();
				String scatterPlotXAxisConfig = custDashbrdIni.getValue(sectionName, divId + "_xAxisConfig");
				String scatterPlotYAxisConfig = custDashbrdIni.getValue(sectionName, divId + "_yAxisConfig");

				// Each scatter plot axis is saved as parts separated by "!$!": five parts give
				// component type, component, test, measure and descriptor, four leave the
				// descriptor null, and any other count sends all five keys as null.
				if (!StringUtils.isNull(scatterPlotXAxisConfig)) {
					ArrayList splitValArr = EgUtils.egTokenizer(scatterPlotXAxisConfig, "!$!", false, false, false);
					String selectedCompType = null;
					String selectedComp = null;
					String selectedTest = null;
					String selectedMeasure = null;
					String selectedDescriptor = null;
					if (splitValArr != null && splitValArr.size() == 5) {
						selectedCompType = (String) splitValArr.get(0);
						selectedComp = (String) splitValArr.get(1);
						selectedTest = (String) splitValArr.get(2);
						selectedMeasure = (String) splitValArr.get(3);
						selectedDescriptor = (String) splitValArr.get(4);
					} else if (splitValArr != null && splitValArr.size() == 4) {
						selectedCompType = (String) splitValArr.get(0);
						selectedComp = (String) splitValArr.get(1);
						selectedTest = (String) splitValArr.get(2);
						selectedMeasure = (String) splitValArr.get(3);
					}

					xAxisConfigJsonObj.put("selectedCompType", selectedCompType);
					xAxisConfigJsonObj.put("selectedComp", selectedComp);
					xAxisConfigJsonObj.put("selectedTest", selectedTest);
					xAxisConfigJsonObj.put("selectedMeasure", selectedMeasure);
					xAxisConfigJsonObj.put("selectedDescriptor", selectedDescriptor);

				} else {
					// An axis with nothing saved is sent with all five keys empty so the client
					// always finds them.
					xAxisConfigJsonObj.put("selectedCompType", "");
					xAxisConfigJsonObj.put("selectedComp", "");
					xAxisConfigJsonObj.put("selectedTest", "");
					xAxisConfigJsonObj.put("selectedMeasure", "");
					xAxisConfigJsonObj.put("selectedDescriptor", "");
				}
				json.put("xAxisConfigJson", xAxisConfigJsonObj);

				if (!StringUtils.isNull(scatterPlotYAxisConfig)) {
					ArrayList splitValArr = EgUtils.egTokenizer(scatterPlotYAxisConfig, "!$!", false, false, false);
					String selectedCompType = null;
					String selectedComp = null;
					String selectedTest = null;
					String selectedMeasure = null;
					String selectedDescriptor = null;
					if (splitValArr != null && splitValArr.size() == 5) {
						selectedCompType = (String) splitValArr.get(0);
						selectedComp = (String) splitValArr.get(1);
						selectedTest = (String) splitValArr.get(2);
						selectedMeasure = (String) splitValArr.get(3);
						selectedDescriptor = (String) splitValArr.get(4);
					} else if (splitValArr != null && splitValArr.size() == 4) {
						selectedCompType = (String) splitValArr.get(0);
						selectedComp = (String) splitValArr.get(1);
						selectedTest = (String) splitValArr.get(2);
						selectedMeasure = (String) splitValArr.get(3);
					}
					yAxisConfigJsonObj.put("selectedCompType", selectedCompType);
					yAxisConfigJsonObj.put("selectedComp", selectedComp);
					yAxisConfigJsonObj.put("selectedTest", selectedTest);
					yAxisConfigJsonObj.put("selectedMeasure", selectedMeasure);
					yAxisConfigJsonObj.put("selectedDescriptor", selectedDescriptor);

				} else {
					yAxisConfigJsonObj.put("selectedCompType", "");
					yAxisConfigJsonObj.put("selectedComp", "");
					yAxisConfigJsonObj.put("selectedTest", "");
					yAxisConfigJsonObj.put("selectedMeasure", "");
					yAxisConfigJsonObj.put("selectedDescriptor", "");
				}
				json.put("yAxisConfigJson", yAxisConfigJsonObj);
				boolean isWidgetConfigured = false;
				// The widget counts as configured only when both axes have a saved value, whatever
				// those values parse to.
				if (!StringUtils.isNull(scatterPlotXAxisConfig) && !StringUtils.isNull(scatterPlotYAxisConfig)) {
					isWidgetConfigured = true;
				}
				json.put("isWidgetConfigured", new Boolean(isWidgetConfigured));

			} else if (!isTopNEnable) {
				// Each comma entry of the saved descriptor list becomes one gridData row.
				// "Server:host1$host1|Usage$CpuTest:Usage$Processor_0" gives component "host1",
				// hidden component "Server:host1", measure "Usage", test "CpuTest" mapped to its
				// description, descriptor "Processor_0" and hidVal
				// "Server:host1:CpuTest:Usage:Processor_0".
				StringTokenizer token = new StringTokenizer(descriptor, ",");
				int index = 0;
				// index 1 marks the kinds whose rows carry aggregation details; ispiuchart marks
				// combination charts, whose rows carry a per-series chart type.
				if (divId.startsWith("BarChart_") || divId.startsWith("table_") || divId.startsWith("pieChart_")
						|| divId.startsWith("activityChart_")) {
					index = 1;
				}
				int ispiuchart = 0;
				if (divId.startsWith("combinationChart_")) {
					ispiuchart = 1;
				}

				while (token.hasMoreTokens()) {
					String constructTopNDetails = token.nextToken();
					// The first '$' is found in the whole entry, not only in the part before '|',
					// and it splits that part into the hidden component value and the text after
					// it.
					int Indx = constructTopNDetails.indexOf("$");
					int graphIndex = constructTopNDetails.indexOf("|");
					String comptype = constructTopNDetails.substring(0, graphIndex);
					if (comptype.indexOf(":") > 0) {
						// An entry for all servers of a type shows the type's description plus "
						// All Components"; otherwise the component is the text between the first
						// ':' and '$', with a trailing ":NULL" removed.
						if (comptype != null && comptype.indexOf(":allServers$") > -1) {
							String compTypeName = comptype.substring(0, comptype.indexOf(":"));
							String dispCompType = mappingInfo.getComponentTypeDescription(compTypeName);
							componentName = dispCompType + " All Components";
						} else {
							componentName = comptype.substring(comptype.indexOf(":") + 1, comptype.indexOf("$"));
							if (componentName.endsWith(":NULL")) {
								componentName = componentName.substring(0, componentName.indexOf(":NULL"));
							}

						}

					}

					String com = comptype.substring(Indx + 1);
					String hiddVal = comptype.substring(0, Indx);
					String tempstr2 = com;
					if (tempstr2 != null && tempstr2.indexOf("!HYPEN!") > 0) {
						tempstr2 = StringUtils.replace(tempstr2, "!HYPEN!", "-");
					}

					String hiddenCompDispVal = "";
					// A display name registered for this dashboard overrides the parsed component
					// name, and only then is componentDisplayName set, as hidden value, '$' and
					// name.
					if (compForDashBrd != null && compForDashBrd.containsKey(hiddVal)) {
						String compDispVal = (String) compForDashBrd.get(hiddVal);
						String compDispVal1 = compDispVal;
						if (compDispVal1 != null && compDispVal1.indexOf("!HYPEN!") > 0) {
							compDispVal1 = StringUtils.replace(compDispVal1, "!HYPEN!", "-");
						}
						componentName = compDispVal1;
						hiddenCompDispVal = hiddVal + "$" + componentName;
					}
					String test = constructTopNDetails.substring(graphIndex + 1);
					int testSize = test.indexOf("$");
					String measures = test.substring(0, testSize);
					test = test.substring(testSize + 1);

					int descriptorIndx = test.indexOf("$");
					String aggFunction = "-";
					String isAggrgationEnabled = "No";
					JSONObject jsonobj = new JSONObject();
					if (index != 0) {
						// With aggregation, the function sits between the last "|HASH|" and the
						// last '$': "CpuTest:Usage|HASH|avg$AllInfos" gives "avg", shown as the
						// mapped Avg text; unrecognised names are shown as stored.
						if (test != null && test.lastIndexOf("|HASH|") > 0) {
							isAggrgationEnabled = "Yes";
							aggFunction = test.substring(test.lastIndexOf("|HASH|") + 6, test.lastIndexOf("$"));

							if (aggFunction != null) {
								if (aggFunction.equalsIgnoreCase("avg")) {
									aggFunction = mappingInfo.getTextDescription("monitor.common.Avg");
								} else if (aggFunction.equalsIgnoreCase("sum")) {
									aggFunction = mappingInfo.getTextDescription("monitor.common.Sum");
								} else if (aggFunction.equalsIgnoreCase("max")) {
									aggFunction = mappingInfo.getTextDescription("monitor.common.Max");
								} else if (aggFunction.equalsIgnoreCase("min")) {
									aggFunction = mappingInfo.getTextDescription("monitor.common.Min");
								}
							}
						}
					} else if (ispiuchart != 0) {
						// The series type sits between "~^~" and the descriptor '$'; when absent
						// or "spline" the row gets "line".
						String graphType = "spline";
						if (test.indexOf("~^~") > 0) {
							graphType = test.substring(test.indexOf("~^~") + 3, descriptorIndx);
						}
						if (graphType != null && graphType.equals("spline")) {
							graphType = "line";
						}
						jsonobj.put("chartType", graphType);
					}

					String testName = test.substring(0, test.indexOf(":"));
					testName = mappingInfo.getTestDescription(testName);
					String descritpot = test.substring(descriptorIndx + 1);
					String descriptorHidval = test.substring(0, descriptorIndx);

					// A missing descriptor ("-1" or empty) is stored as "+" in the hidden value,
					// and "+" or "Not Applicable" is shown as "-", while "AllInfos" is shown as
					// the mapped All Descriptors text.
					if (descritpot.equals("-1") || descritpot.equals("")) {
						descritpot = "+";
					}
					String DescDispVal = descritpot;
					if (DescDispVal != null && (DescDispVal.equals("+") || DescDispVal.equals("Not Applicable"))) {
						DescDispVal = "-";
					} else if (DescDispVal != null && DescDispVal.equals("AllInfos")) {
						DescDispVal = mappingInfo.getTextDescription("monitor.common.All Descriptors");
					}
					String hidden = hiddVal + ":" + descriptorHidval + ":" + descritpot;
					// For aggregated rows the hidden value drops the descriptor for "-" and writes
					// any '#' in the test part as "|HASH|".
					if (isAggrgationEnabled != null && isAggrgationEnabled.equals("Yes")) {
						hidden = hiddVal + ":" + StringUtils.replace(descriptorHidval, "#", "|HASH|") + ":-";
					}
					// A descriptor display name registered for the widget wins; otherwise health
					// widgets show the text after the first '-' of the component part and other
					// widgets the text after "!HYPEN!", each only when that marker is past
					// position 0.
					if (descNameForDiv != null && descNameForDiv.containsKey(DescDispVal)) {
						String descDispName = (String) descNameForDiv.get(DescDispVal);
						if (!StringUtils.isNull(descDispName)) {
							DescDispVal = descDispName;
						}
					} else {
						if (divId.startsWith("health_")) {
							if (com != null && com.indexOf("-") > 0) {
								DescDispVal = com.substring(com.indexOf("-") + 1);
							}
						} else {
							if (com != null && com.indexOf("!HYPEN!") > 0) {
								DescDispVal = com.substring(com.indexOf("!HYPEN!") + 7);
							}
						}
					}

					jsonobj.put("component", componentName);
					jsonobj.put("test", testName);
					jsonobj.put("descriptor", DescDispVal);
					jsonobj.put("measuresHidVal", measures + "$" + descriptorHidval);
					jsonobj.put("descriptorHidVal", constructTopNDetails);
					jsonobj.put("componentsHidVal", hiddVal);
					jsonobj.put("componentDisplayName", hiddenCompDispVal);
					jsonobj.put("hidVal", hidden);
					// A measure ending in a parenthesised part is shown without it, so "Usage(%)"
					// becomes "Usage"; the unstripped form has already gone into measuresHidVal.
					if (measures.indexOf("(") > 0 && measures.endsWith(")")) {
						measures = measures.substring(0, measures.indexOf("("));
					}
					jsonobj.put("measure", measures);

					if (index != 0) {
						jsonobj.put("isAggregationEnabled", isAggrgationEnabled);
						jsonobj.put("aggFunction", aggFunction);
					}
					jsonArray.add(jsonobj);
				}
				json.put("gridData", jsonArray);

				// autoAssociateComponents is read from the section, not per widget, and defaults
				// to "no".
				String autoAssociateComponents = custDashbrdIni.getValue(sectionName, "AutoAssociateComponents");
				if (StringUtils.isNull(autoAssociateComponents)) {
					autoAssociateComponents = "no";
				}
				json.put("autoAssociateComponents", autoAssociateComponents);
			} else {
				// Top-N widgets save their test and measures in divId_metrics as "test:measures"
				// and their components in divId_components; the measure list for the test is
				// fetched through the remote scripting bean.
				String testName1 = custDashbrdIni.getValue(sectionName, divId + "_metrics");
				String selComp1 = custDashbrdIni.getValue(sectionName, divId + "_components");
				String selCompType = "";
				String selTest = "";
				EgMonRemoteScriptingBean scriptingBean = new EgMonRemoteScriptingBean(userId);
				if (!StringUtils.isNull(testName1) && testName1.indexOf(":") > -1) {
					selTest = testName1.substring(0, testName1.indexOf(":"));
					String selMeasure = testName1.substring(testName1.indexOf(":") + 1);
					JSONObject jsonObject = null;
					jsonObject = scriptingBean.getCompTypeAndMeasuresJSONForTest(selTest, "true", dashboardName);
					json.put("selectedTest", selTest);
					json.put("selectedMeasure", selMeasure);
					json.put("measureListJson", jsonObject);
				}
				if (!StringUtils.isNull(selComp1)) {
					JSONObject jsonObject = null;
					HashSet compsForServers = new HashSet();
					// Only components among the user's servers count, so a saved component the
					// user can no longer see is left out of both the types and selectedComps.
					if (usr != null) {
						List servers = usr.getServers(false);
						if (servers != null && !servers.isEmpty()) {
							compsForServers = new HashSet(servers);
						}

					}

					HashSet comTypes = new HashSet();
					StringBuffer selCompsBuff = new StringBuffer();
					boolean isAllServers = false;
					// A single saved entry whose part after '$' is "type:allServers" selects every
					// server of that type and skips the per-component filtering.
					if (selComp1 != null && selComp1.indexOf(",") == -1) {
						int indx = selComp1.indexOf("$");
						if (indx > 0) {
							String selValWithType = selComp1.substring(indx + 1);
							int typeIndx = selValWithType.indexOf(":");
							if (typeIndx > 0) {
								String comType = selValWithType.substring(0, typeIndx);
								String selApp = selValWithType.substring(typeIndx + 1);
								if (selApp != null && selApp.equals("allServers")) {
									comTypes.add(comType);
									isAllServers = true;
								}
							}
						}

					}
					if (!isAllServers) {
						StringTokenizer token = new StringTokenizer(selComp1, ",");
						while (token.hasMoreTokens()) {
							String selVal = token.nextToken();
							int dollIndex = selVal.indexOf("$");
							if (dollIndex > 0) {
								String compName = selVal.substring(dollIndex + 1);
								// The component type is the text before the first ':' of the name,
								// so "a$Server:h1,b$Db:d1", with both visible to the user, gives
								// types Server and Db and selectedComps "Server:h1,Db:d1".
								if (compsForServers != null && compsForServers.contains(compName)) {
									String compType = compName.substring(0, compName.indexOf(":"));
									comTypes.add(compType);
									selCompsBuff.append("," + compName);
								}
							}
						}
					}

					// More than one type, or a single "allTypes", makes the component list load
					// for all types; exactly one type loads that type; no matching type sends
					// neither the type nor the component list.
					if (comTypes != null && comTypes.size() > 1) {
						selCompType = "allTypes";
						json.put("selectedCompType", selCompType);

						jsonObject = scriptingBean.getComponentsJSONForType("allTypes", "true", selTest,
								dashboardName);
						json.put("compsJson", jsonObject);

					} else if (comTypes != null && comTypes.size() == 1) {
						String tmp = (String) comTypes.iterator().next();
						if (tmp != null && tmp.equals("allTypes")) {
							selCompType = "allTypes";
							json.put("selectedCompType", selCompType);
							jsonObject = scriptingBean.getComponentsJSONForType("allTypes", "true",
									selTest, dashboardName);
							json.put("compsJson", jsonObject);
						} else {
							jsonObject = scriptingBean.getComponentsJSONForType(tmp, "true", selTest, dashboardName);
							json.put("compsJson", jsonObject);
							selCompType = tmp;
							json.put("selectedCompType", selCompType);
						}

					}

					if (selCompsBuff != null) {

						String selCompStr = selCompsBuff.toString();

						if (selCompStr != null && selCompStr.indexOf(",") == 0) {
							selCompStr = selCompStr.substring(1);
						}
						json.put("selectedComps", selCompStr);
					}

					// The all-servers case overrides selectedComps, which would otherwise be the
					// empty joined list.
					if (isAllServers) {
						json.put("selectedComps", "allServers");

					}
					if (!StringUtils.isNull(descriptor)) {
						json.put("selectedDescriptors", descriptor);
					}
				}

				String autoAssociateComponents = custDashbrdIni.getValue(sectionName, "AutoAssociateComponents");
				if (StringUtils.isNull(autoAssociateComponents)) {
					autoAssociateComponents = "no";
				}
				json.put("autoAssociateComponents", autoAssociateComponents);
			}

			if (divId != null && divId.startsWith("table_")) {

				// Tables send the summary graph type only when divId_enableChartSummary is yes;
				// showValues and SetStateColorOn are sent as saved.
				String compareSummary = custDashbrdIni.getValue(sectionName, divId + "_enableChartSummary");
				if (compareSummary != null && compareSummary.equalsIgnoreCase("yes")) {
					json.put("enableChartSummary", "yes");
					String summaryGraphType = custDashbrdIni.getValue(sectionName, divId + "_SummaryGraphType");
					json.put("summaryGraphType", summaryGraphType);

				} else {
					json.put("enableChartSummary", "no");
				}

				String showValues = custDashbrdIni.getValue(sectionName, divId + "_ShowValues");
				String useStateColor = custDashbrdIni.getValue(sectionName, divId + "_SetStateColorOn");

				json.put("showValues", showValues);
				json.put("SetStateColorOn", useStateColor);
			}

			// isTopNChart goes out as the string "true" or "false", not a JSON boolean.
			json.put("isTopNChart", String.valueOf(isTopNEnable));
			if (divId != null
					&& (divId.startsWith("CombinedTimelineChart_")
							|| divId.startsWith("TimelineChart_")
							|| divId.startsWith("areaChart_") || divId.startsWith("combinationChart_")
							|| divId.startsWith("TrendGraph_") || divId
								.startsWith("ScatterPlot_"))) {
				String propFileName = "eg_ui.ini";
				String iniPropFileDir = EgInstallInfo.getInstallDir() + "/manager/config/";
				IniFile iniFile = new IniFile(iniPropFileDir + propFileName);
				// Dates are converted into the format selected in eg_ui.ini CURRENT_DATE_FORMAT
				// before they are returned.
				String dateFormat = iniFile.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");

				String selTimeline = custDashbrdIni.getValue(sectionName, divId + "_Timeline");
				String strStartDate = "";
				String strEndDate = "";
				String strStartHr = "";
				String strEndHr = "";
				String strMin = "";
				String endMin = "";
				// An "Any" timeline saves its range in divId_TimePeriod as "start|end", each
				// "<date> <hour>:<minute>"; the date is the text before the first space, the hour
				// runs up to the first ':', and the minute follows the last ':'.
				if (selTimeline != null && selTimeline.equalsIgnoreCase("Any")) {
					String samDate = custDashbrdIni.getValue(sectionName, divId + "_TimePeriod");
					if (samDate != null && !samDate.equals("")) {
						String strDate = samDate.substring(0, samDate.indexOf("|"));
						String endDateTime = samDate.substring(samDate.indexOf("|") + 1);

						strStartDate = strDate.substring(0, strDate.indexOf(" "));
						strEndDate = endDateTime.substring(0, endDateTime.indexOf(" "));
						strStartHr = strDate.substring(strDate.indexOf(" ") + 1, strDate.indexOf(":"));
						strEndHr = endDateTime.substring(endDateTime.indexOf(" ") + 1, endDateTime.indexOf(":"));
						strMin = strDate.substring(strDate.lastIndexOf(":") + 1);
						endMin = endDateTime.substring(endDateTime.lastIndexOf(":") + 1);
					}
				} else {
					EgServerDashboardModel dashDetsModel = new EgServerDashboardModel();
					Vector samVec = null;
					// With no timeline saved for the widget, the range is computed for "1 hour"
					// with the trendgraph or measure mode, while the label sent is Global_Timeline
					// or, when that is also empty, "24 hours" for trend graphs, "recent" for top-N
					// bar charts and "1 hour" otherwise.
					if (StringUtils.isNull(selTimeline)) {
						String globalTimeline = custDashbrdIni.getValue(sectionName, "Global_Timeline");
						selTimeline = globalTimeline;
						if (divId.startsWith("TrendGraph_")) {
							samVec = dashDetsModel.getStartEndDateTime("1 hour", "trendgraph");
							if (StringUtils.isNull(globalTimeline)) {
								selTimeline = "24 hours";
							}
						} else {
							samVec = dashDetsModel.getStartEndDateTime("1 hour", "measure");
							if (divId.startsWith("BarChart_") && isTopNEnable) {
								if (StringUtils.isNull(globalTimeline)) {
									selTimeline = "recent";
								}
							} else {
								if (StringUtils.isNull(globalTimeline)) {
									selTimeline = "1 hour";
								}
							}
						}

						// The vector holds start and end dates at 0 and 1, hours at 2 and 3, and
						// minutes at 6 and 7; positions 4 and 5 are not read here.
						strStartDate = (String) samVec.get(0);
						strEndDate = (String) samVec.get(1);
						strStartHr = (String) samVec.get(2);
						strEndHr = (String) samVec.get(3);
						strMin = (String) samVec.get(6);
						endMin = (String) samVec.get(7);

					} else if (selTimeline != null && selTimeline.length() > 0
							&& !selTimeline.equalsIgnoreCase("Any")) {
						// A saved timeline other than Any computes its range from that value with
						// the same trendgraph or measure mode.
						if (divId.startsWith("TrendGraph_")) {
							samVec = dashDetsModel.getStartEndDateTime(selTimeline, "trendgraph");
						} else {
							samVec = dashDetsModel.getStartEndDateTime(selTimeline, "measure");
						}
						strStartDate = (String) samVec.get(0);
						strEndDate = (String) samVec.get(1);
						strStartHr = (String) samVec.get(2);
						strEndHr = (String) samVec.get(3);
						strMin = (String) samVec.get(6);
						endMin = (String) samVec.get(7);
					}
				}

				String sdate = "";
				String edate = "";
				String dateFormatFromDb = "yyyy-MM-dd HH:mm:ss";
				// Dates in MM/dd/yyyy form are converted from that pattern, and anything else is
				// assumed to be "yyyy-MM-dd HH:mm:ss".
				if (strStartDate != null && !strStartDate.equals("")) {
					String startDateFormat = dateFormatFromDb;
					if (DateUtil.isDate(strStartDate, "MM/dd/yyyy")) {
						startDateFormat = "MM/dd/yyyy";
					}
					sdate = DateUtil.changeDateFormat(strStartDate, startDateFormat, dateFormat);
				}
				if (strEndDate != null && !strEndDate.equals("")) {
					String endDateFormat = dateFormatFromDb;
					if (DateUtil.isDate(strEndDate, "MM/dd/yyyy")) {
						endDateFormat = "MM/dd/yyyy";
					}
					edate = DateUtil.changeDateFormat(strEndDate, endDateFormat, dateFormat);
				}
				// The display values are run through the user's time zone converter, while the raw
				// date, hour and minute fields are also returned unconverted.
				EgTimeZoneConverter startTZe = new EgTimeZoneConverter(sdate + " " + strStartHr + ":" + strMin, usr);
				String startDate2Disp = (String) startTZe.getDate(false);
				String startHr2Disp = startTZe.getHour();
				String startMin2Disp = startTZe.getMinute();

				EgTimeZoneConverter endTZe = new EgTimeZoneConverter(edate + " " + strEndHr + ":" + endMin, usr);
				String endDate2Disp = (String) endTZe.getDate(false);
				String endHr2Disp = endTZe.getHour();
				String endMin2Disp = endTZe.getMinute();
				json.put("timeline", selTimeline);
				json.put("startDate", sdate);
				json.put("endDate", edate);
				json.put("startHour", strStartHr);
				json.put("endHour", strEndHr);
				json.put("strMin", strMin);
				json.put("endMin", endMin);
				json.put("startDateForDisplay", startDate2Disp);
				json.put("startHourForDisplay", startHr2Disp);
				json.put("startMinForDisplay", startMin2Disp);
				json.put("endDateForDisplay", endDate2Disp);
				json.put("endHourForDisplay", endHr2Disp);
				json.put("endMinForDisplay", endMin2Disp);
			}

			// Weighted averaging defaults to "no" for every widget kind.
			String weightedAvg = custDashbrdIni.getValue(sectionName, divId + "_WeightedAverage");
			if (StringUtils.isNull(weightedAvg)) {
				weightedAvg = "no";
			}
			json.put("weightedAverage", weightedAvg);

			if (divId != null
					&& (divId.startsWith("combinationChart_") || divId.startsWith("TimelineChart_")
							|| divId.startsWith("TrendGraph_") || divId
								.startsWith("areaChart_") || divId.startsWith("table_") || divId
								.startsWith("CombinedTimelineChart_")
							|| divId.startsWith("BarChart_") || divId.startsWith("pieChart_")
							|| divId.startsWith("activityChart_") || divId.startsWith("TopNAnalysis_")
							|| divId.startsWith("heatMapChart_") || divId.startsWith("health_"))) {
				// For these kinds the exclusion list is always sent, even when nothing is saved;
				// the drill-down table sends its own only when present.
				String excludedFromAverage = custDashbrdIni.getValue(sectionName, divId + "_Exclude");
				json.put("excludedDescriptors", excludedFromAverage);
			}

			if (divId != null
					&& (divId.startsWith("TimelineChart_") || divId.startsWith("areaChart_"))) {
				String yMaxValue = custDashbrdIni.getValue(sectionName, divId + "_yMaxValue");
				json.put("yMaxValue", yMaxValue);

			}

			if (divId != null
					&& (divId.startsWith("TimelineChart_")
							|| divId.startsWith("TrendGraph_")
							|| divId.startsWith("areaChart_") || divId.startsWith("table_")
							|| divId.startsWith("combinationChart_") || divId.startsWith("BarChart_")
							|| divId.startsWith("pieChart_") || divId.startsWith("activityChart_")
							|| divId.startsWith("liveMeasuresBox_") || divId.startsWith("heatMapChart_")
							|| divId.startsWith("dialChart_") || divId.startsWith("digitalChart_")
							|| divId.startsWith("KpiWidget_") || divId
								.startsWith("ddTable_"))) {

				// A drill-down URL is sent only for the listed kinds, with "-" standing for none
				// configured.
				String drildownUrl = custDashbrdIni.getValue(sectionName, divId + "_DrilldownURL");
				if (!StringUtils.isNull(drildownUrl)) {
					json.put("drildownUrl", drildownUrl);
				} else {
					json.put("drildownUrl", "-");
				}

			}

		} catch (Throwable e) {
			// Because the whole build shares this catch, a parse failure part way leaves the keys
			// added before it and drops the rest.
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Builds the widget gallery data for the given widget group.
	 * @param widgetGroup
	 * @param isMultipleTab
	 * @param compsForService
	 * @param userId2
	 * @param dashboardName
	 * @param originalDashboardName 
	 * @return list of gallery widgets, my widgets, pre-built group combo options and my group combo options
	 */
	public List getWidgetsFromLibrary(String widgetGroup, boolean isMultipleTab, List compsForService,
			String userId2, String dashboardName ,String originalDashboardName ) {

		// The four arrays are only added at the very end, so any failure returns an empty list
		// rather than a partial one.
		List returnList = new ArrayList();
		try {

			HashMap widgetIdNameMap = new HashMap();
			// specsInfo decides, per server type and widget tier type, whether a custom widget is
			// relevant to the dashboard's components.
			EgSpecsInfo specsInfo = new EgSpecsInfo("manager");

			IniFile customIni = new IniFile(this.s_iniFile_dir + "eg_customtemplates.ini");
			HashSet serversMatchingWidget = new HashSet();
			boolean allcomptype = false;
			// iconHash maps an internal widget name to its gallery icon class; it is read only for
			// Health and Misc group entries.
			Hashtable iconHash = new Hashtable();
			iconHash.put("TabularView", "widget_table");
			iconHash.put("TopNTabularView", "widget_table");
			iconHash.put("DDTable", "widget_dd");
			iconHash.put("liveMeasuresBox", "widget_lm");
			iconHash.put("GaugeChart", "widget_gaugeMater");
			iconHash.put("TopNGaugeChart", "widget_gaugeMater");
			iconHash.put("TopNDigitalChart", "widget_digitalChart");
			iconHash.put("DigitalChart", "widget_digitalChart");
			iconHash.put("PieChart", "widget_pieChart");
			iconHash.put("AreaChart", "widget_areaChart");
			iconHash.put("CombinationChart", "widget_combinationChart");
			iconHash.put("HeatMapChart", "widget_heatMapChart");
			iconHash.put("BarChart", "widget_barChart");
			iconHash.put("TopNBarChart", "widget_barChart");
			iconHash.put("TimelineChart", "widget_timelineChart");
			iconHash.put("TrendGraph", "widget_timelineChart");
			iconHash.put("LineGraph", "widget_lineChart");
			iconHash.put("Alarms", "widget_alerts");
			iconHash.put("incidentssummary", "widget_incidentSummary");
			iconHash.put("TIER_HEALTH", "widget_tierHealth");
			iconHash.put("SERVICE_HEALTH", "widget_serviceHealth");
			iconHash.put("NETWORK_HEALTH", "widget_serviceHealth");
			iconHash.put("news", "widget_news");
			iconHash.put("USEREXPERIENCE", "widget_map");
			iconHash.put("Citrix-USERLATENCY", "widget_map");
			iconHash.put("weather", "widget_Weather");
			iconHash.put("VMAlerts", "widget_vmAlerts");
			iconHash.put("zonemap", "widget_map");
			iconHash.put("proactivealerts", "widget_proactive");
			iconHash.put("Resource Consumption Analysis", "widget_resourceConsumption");
			iconHash.put("Citrix Receiver Analysis", "widget_citrixReceiver");
			iconHash.put("rumUXIndexWidget", "widget_kpi");
			iconHash.put("webSimulationWidget", "widget_kpi");
			iconHash.put("serverUptimeDowntimeAnalysis", "widget_updownTime");

			// wedgetImgs maps internal names to sample image classes; a name missing here gets an
			// empty widgetSampleImg.
			HashMap wedgetImgs = new HashMap();
			wedgetImgs.put("Alarms", "server_alert_wedget_img");
			wedgetImgs.put("incidentssummary", "widget_incidentSummary");
			wedgetImgs.put("TIER_HEALTH", "tier_wedget_img");
			wedgetImgs.put("SERVICE_HEALTH", "service_health_wedget_img");
			wedgetImgs.put("NETWORK_HEALTH", "network_health_wedget_img");
			wedgetImgs.put("news", "news_wedget_img");
			wedgetImgs.put("weather", "weather_wedget_img");
			wedgetImgs.put("VMAlerts", "server_alert_wedget_img");
			wedgetImgs.put("Geo User Experience - RUM", "sample_wedget_img");
			wedgetImgs.put("User Experience - Citrix", "sample_wedget_img");
			wedgetImgs.put("zonemap", "widget_map");
			wedgetImgs.put("proactivealerts", "widget_proactive");
			wedgetImgs.put("Resource Consumption Analysis", "widget_proactive");
			wedgetImgs.put("Citrix Receiver Analysis", "widget_proactive");
			wedgetImgs.put("rumUXIndexWidget", "kpi_wedget_img");
			wedgetImgs.put("webSimulationWidget", "kpi_wedget_img");
			wedgetImgs.put("serverUptimeDowntimeAnalysis", "widget_updownTime_img");

			// Short summaries of the real time widgets.
			Hashtable realTimeWidgetsSummary = new Hashtable();
			realTimeWidgetsSummary.put("Alarms",
					mappingInfo.getTextDescription("monitor.common.Lists current alarms"));
			realTimeWidgetsSummary.put("incidentssummary",
					mappingInfo.getTextDescription("monitor.common.Displays problem events history over a period"));
			realTimeWidgetsSummary
					.put(
							"TIER_HEALTH",
							mappingInfo.getTextDescription("monitor.common.Displays current health of chosen Entity in a pie chart"));
			realTimeWidgetsSummary
					.put(
							"SERVICE_HEALTH",
							mappingInfo.getTextDescription("monitor.common.Displays current health of chosen service in a pie chart"));
			realTimeWidgetsSummary
					.put(
							"NETWORK_HEALTH",
							mappingInfo.getTextDescription("monitor.common.Displays a current network health of chosen Entity in a pie chart"));
			realTimeWidgetsSummary.put("news",
					mappingInfo.getTextDescription("monitor.common.Displays top news in panels"));
			realTimeWidgetsSummary.put("weather",
					mappingInfo.getTextDescription("monitor.common.Provides weather updates for configured city"));
			realTimeWidgetsSummary.put("VMAlerts", mappingInfo.getTextDescription("Lists current VM alarms"));
			realTimeWidgetsSummary.put("zonemap",
					mappingInfo.getTextDescription("monitor.common.Displays current health of zones in geo map"));
			realTimeWidgetsSummary
					.put(
							"proactivealerts",
							mappingInfo.getTextDescription("monitor.common.Indicates the percentage of events moved to critical alert state"));
			realTimeWidgetsSummary.put("ResourceConsumptionAnalysis",
					mappingInfo.getTextDescription("monitor.common.Indicates the resource consumption"));
			realTimeWidgetsSummary
					.put(
							"CitrixReceiverAnalysis",
							mappingInfo.getTextDescription("monitor.common.Displays citrix receiver details of chosen citrix xenapp servers"));
			realTimeWidgetsSummary
					.put("rumUXIndexWidget",
							mappingInfo.getTextDescription("monitor.common.Depicts RUM User experience of a RUM Component"));
			realTimeWidgetsSummary.put("webSimulationWidget",
					mappingInfo.getTextDescription("monitor.common.Depicts Web app user experience"));
			realTimeWidgetsSummary
					.put(
							"serverUptimeDowntimeAnalysis",
							mappingInfo.getTextDescription("monitor.common.Displays the top 10 components with high downtime over a period"));

			// The Citrix receiver analysis widget is offered only when enabled
			boolean citrixReceiverAnalysisWidgetEnabled = false;
			// The receiver analysis widget only reaches the gallery when this setting is yes or
			// true, and even then only when the matching component set holds its server type.
			String enableWidget = customDashbrdIni.getValue("DASHBOARD_SETTINGS",
					"ShowCitrixReceiverAnalysisWidget");
			if (enableWidget != null
					&& (enableWidget.equalsIgnoreCase("yes") || enableWidget.equalsIgnoreCase("true"))) {
				citrixReceiverAnalysisWidgetEnabled = true;
			}

			if (isMultipleTab) {
				// For a multi-tab dashboard, the owner's section lists the placed widgets in
				// selectedWidgets and names the template whose associated elements limit which
				// custom widgets are offered.
				String sectionName = userId2 + "_multi_" + dashboardName;
				String files = customDashbrdIni.getValue(sectionName, "selectedWidgets");
				String selWidgetTemplateName = String.valueOf(customDashbrdIni.getValue(sectionName, "selectedDashboardTemplate"));
				String compsForServices = customIni.getValue(selWidgetTemplateName, "Template_Associated_elements");

				// A COMMON_TEMPLATES entry for the template replaces its associated elements with
				// the "components:..." string from getAssociatedComponentTypesForTest, which the
				// parsing below treats like any other non-group kind.
				String compstype = customIni.getValue("COMMON_TEMPLATES", selWidgetTemplateName);
				if (!StringUtils.isNull(compstype)) {
					compsForServices = getAssociatedComponentTypesForTest(compstype, this.usr);

				}

				if (!StringUtils.isNull(compsForServices)) {
					Vector componentType = null;
					EgGroupInfo groupInfObj = new EgGroupInfo();

					// The associated elements have the form "kind:list". For zone, segment and
					// service each listed group expands to its component types; for other kinds
					// the list holds types directly, and "alltypes" or "all" sets allcomptype and
					// stops the scan.
					if (compsForServices != null && compsForServices.indexOf(":") > 0) {
						String type = compsForServices.substring(0, compsForServices.indexOf(":"));
						String compType = compsForServices.substring(compsForServices.indexOf(":") + 1);
						if (type != null
								&& (type.equals("zone") || type.equals("segment") || type.equals("service"))) {
							ArrayList tempArray = EgUtils.egTokenizer(compType, ",", false, false, false);
							if (tempArray != null && !tempArray.isEmpty()) {
								for (String str : (ArrayList<String>) tempArray) {
									componentType = groupInfObj.getComponentTypes(type, str);
									if (componentType != null && !componentType.isEmpty()) {
										for (String stringArray : (Vector<String>) componentType) {
											if (serversMatchingWidget != null
													&& !serversMatchingWidget.contains(stringArray)) {
												serversMatchingWidget.add(stringArray);
											}
										}
									}
								}
							}
						} else {
							ArrayList tempArray = EgUtils.egTokenizer(compType, ",", false, false, false);
							if (tempArray != null && !tempArray.isEmpty()) {
								for (String str : (ArrayList<String>) tempArray) {
									if (str != null
											&& (str.equalsIgnoreCase("alltypes") || str.equalsIgnoreCase("all"))) {
										allcomptype = true;
										break;
									} else {
										if (serversMatchingWidget != null && !serversMatchingWidget.contains(str)) {
											serversMatchingWidget.add(str);
										}
									}
								}
							}
						}
					}
				}
				// Every parsed type from compsForService goes into the new set, so when that list
				// has entries it replaces whatever the template produced.
				if (compsForService != null && !compsForService.isEmpty()) {
					HashSet set = new HashSet();
					for (String str : (List<String>) compsForService) {
						if (str != null && str.indexOf(":") > 0) {
							String type = str.substring(0, str.indexOf(":"));
							if (allcomptype) {
								set.add(type);
							} else if (serversMatchingWidget != null && serversMatchingWidget.contains(type)) {
								set.add(type);
							} else {
								set.add(type);
							}
						}

					}

					serversMatchingWidget = set;
				}

				if (!StringUtils.isNull(files)) {
					StringTokenizer filesTokn = new StringTokenizer(files, ",");
					while (filesTokn.hasMoreTokens()) {
						String widgetName = filesTokn.nextToken();
						// Each placed widget has a key in the section holding its widget id;
						// without one the widget name itself is used as the id.
						String id = customDashbrdIni.getValue(sectionName, widgetName);
						if (StringUtils.isNull(id))
							id = widgetName; // a widget selected without its own id key
						if (!StringUtils.isNull(widgetName)) {

							// The names saved in selectedWidgets are mapped onto the internal
							// names that the group definitions use, so that the gallery can mark
							// already placed widgets as added.
							if (widgetName.equalsIgnoreCase("currentalarms")) {
								widgetName = "Alarms";
							} else if (widgetName.equalsIgnoreCase("incidentssummary")) {
								widgetName = "incidentssummary";
							} else if (widgetName.equalsIgnoreCase("proactivealerts")) {
								widgetName = "proactivealerts";
							} else if (widgetName.equalsIgnoreCase("tierhealth")) {
								widgetName = "TIER_HEALTH";
							} else if (widgetName.equalsIgnoreCase("servicehealth")) {
								widgetName = "SERVICE_HEALTH";
							} else if (widgetName.equalsIgnoreCase("networkhealth")) {
								widgetName = "NETWORK_HEALTH";
							} else if (widgetName.equalsIgnoreCase("weather")) {
								widgetName = "weather";
							} else if (widgetName.equalsIgnoreCase("zonemap")) {
								widgetName = "zonemap";
							} else if (widgetName.equalsIgnoreCase("news")) {
								widgetName = "news";
							} else if (widgetName.equalsIgnoreCase("vmAlarmsWidget")) {
								widgetName = "VMAlerts";
							} else if (widgetName.equalsIgnoreCase("USEREXPERIENCE")) {
								widgetName = "USEREXPERIENCE";
							} else if (widgetName.equalsIgnoreCase("Citrix-USERLATENCY")) {
								widgetName = "Citrix-USERLATENCY";
							} else if (widgetName.equalsIgnoreCase("rumUXIndexWidget")) {
								widgetName = "User Experience";
							} else if (widgetName.equalsIgnoreCase("webSimulationWidget")) {
								widgetName = "Web App Simulation";
							} else if (widgetName.equalsIgnoreCase("serverUptimeDowntimeAnalysis")) {
								widgetName = "Top 10 components with High Downtime";
							}

						}

						// NETWORK_HEALTH is never put in the placed map, so its gallery entry
						// always offers "add".
						if (widgetName != null && !widgetName.equalsIgnoreCase("NETWORK_HEALTH")) {
							widgetIdNameMap.put(widgetName, id);
						}
						String summary = customDashbrdIni.getValue(sectionName, id + "_Description");
						if (!StringUtils.isNull(summary)) {
							realTimeWidgetsSummary.put(widgetName, summary);
						}
					}
				}

			}

			int isAll = 0;

			if (widgetGroup != null && widgetGroup.equalsIgnoreCase("allwidgets")) {
				isAll = 1;
			}

			JSONArray grpComboOpt = new JSONArray();
			JSONArray myGrpComboOpt = new JSONArray();

			String[] keys1 = customIni.getVariables("WIDGET_GROUP_USER_MAPPING");
			String[] groups = customIni.getVariables("WIDGETS_GROUP");

			Hashtable orgWidGrpMap = new Hashtable();
			Hashtable widGroupHash = new Hashtable();

			// WIDGETS_GROUP keys have the form owner#groupName, and their values define the
			// widgets in the group; groups whose part after '#' is Health or Misc list internal
			// widget names, all others list categories of custom widgets.
			if (groups != null && groups.length > 0) {
				for (int i = 0; i < groups.length; i++) {
					String desc = groups[i];
					String string = customIni.getValue("WIDGETS_GROUP", desc);

					String userGroupName = "";
					String grpDesc = "";
					if (desc != null && desc.indexOf("#") > 0) {
						userGroupName = desc.substring(0, desc.indexOf("#"));
						grpDesc = desc.substring(desc.indexOf("#") + 1);
					}

					boolean isNotdefaultGrp = false;
					if (grpDesc != null
							&& (grpDesc.equalsIgnoreCase("Health") || grpDesc
									.equalsIgnoreCase("Misc"))) {
						Hashtable wedgetDef = new Hashtable();
						StringTokenizer compToln = new StringTokenizer(string, ",");
						while (compToln.hasMoreTokens()) {
							String compName = compToln.nextToken();
							String widgetName = compName;
							// textWidget and healthsummary are never offered; each user experience
							// and simulation widget is skipped when the matching set lacks the
							// component type named for it in this condition.
							if (widgetName != null
									&& (widgetName.equalsIgnoreCase("textWidget") || widgetName
											.equalsIgnoreCase("healthsummary"))
									|| (widgetName != null
											&& (widgetName.equalsIgnoreCase("USEREXPERIENCE") || widgetName
													.equalsIgnoreCase("rumUXIndexWidget")) ? serversMatchingWidget != null
											&& !serversMatchingWidget
													.contains("Real_user_monitor")
											: widgetName != null
													&& widgetName.equalsIgnoreCase("webSimulationWidget") ? serversMatchingWidget != null
													&& !serversMatchingWidget
															.contains("Generic_Emulation")
													: widgetName != null
															&& widgetName
																	.equalsIgnoreCase("Citrix-USERLATENCY")
															&& serversMatchingWidget != null
															&& !serversMatchingWidget
																	.contains("Agg_Citrix_XcXenApp_server"))) {
								continue;
							}
							// The gallery keys Health and Misc entries by these display names,
							// with the internal name kept as the value, so two entries mapping to
							// the same name keep only the last.
							if (compName.equals("weather")) {
								compName = "Weather";
							} else if (compName.equals("news")) {
								compName = "News Update";
							} else if (compName.equals("NETWORK_HEALTH")) {
								compName = "Network Health";
							} else if (compName.equals("SERVICE_HEALTH")) {
								compName = "Service Health";
							} else if (compName.equals("TIER_HEALTH")) {
								compName = "Tier Health";
							} else if (compName.equals("USEREXPERIENCE")) {
								compName = "Geo User Experience - RUM";
							} else if (compName.equals("Citrix-USERLATENCY")) {
								compName = "User Experience - Citrix";
							} else if (compName.equals("VMAlerts")) {
								compName = "VM Alerts";
							} else if (compName.equals("zonemap")) {
								compName = "Zone Map";
							} else if (compName.equals("proactivealerts")) {
								compName = "Pro Active Alerts";
							} else if (compName.equals("incidentssummary")) {
								compName = "Problem Distribution";
							} else if (compName.equals("ResourceConsumptionAnalysis")) {
								compName = "Resource Consumption Analysis";
							} else if (compName.equals("CitrixReceiverAnalysis")
									|| compName.equalsIgnoreCase("Citrix Receiver Analysis")) {
								if (citrixReceiverAnalysisWidgetEnabled) {
									if (serversMatchingWidget != null
											&& !serversMatchingWidget
													.contains("Citrix_XcXenApp_server")) {
										continue;
									}
									compName = "Citrix Receiver Analysis";
								} else {
									continue;
								}
							} else if (compName.equals("rumUXIndexWidget")) {
								compName = "User Experience";
							} else if (compName.equals("webSimulationWidget")) {
								compName = "Web App Simulation";
							} else if (compName.equals("serverUptimeDowntimeAnalysis")) {
								compName = "Up/Downtime Analysis";
							}
							wedgetDef.put(compName, widgetName);
						}
						orgWidGrpMap.put(desc, wedgetDef);

					} else if (StringUtils.isNull(string)) {
						continue;
					} else {
						Hashtable dashBrdtemplateHash = new Hashtable();
						// Other groups hold '$'-separated categories of the form
						// "category:widget1,widget2"; each widget id gets "|GRP|" plus the full
						// group key appended, and its comma list of "tierType:..." entries is read
						// from the owner_category section under that id plus "_config".
						StringTokenizer grpTokn = new StringTokenizer(string, "$");
						while (grpTokn.hasMoreTokens()) {
							Hashtable compMtblMap = new Hashtable();
							String tempKey = grpTokn.nextToken();
							if (!allcomptype) {
								isNotdefaultGrp = true;
							}
							String str = "";
							ArrayList serviceArr = new ArrayList();
							if (tempKey != null && tempKey.indexOf(":") > 0) {
								str = tempKey.substring(0, tempKey.indexOf(":"));
								serviceArr = EgUtils.egTokenizer(tempKey.substring(tempKey.indexOf(":") + 1), ",",
										false, false, false);
							}

							if (serviceArr != null && !serviceArr.isEmpty()) {
								for (String comp : (ArrayList<String>) serviceArr) {

									String compName = "";
									compName = comp;
									comp = comp + "|GRP|" + desc;
									String serviceDisName = customIni.getValue(userGroupName + "_" + str, comp
											+ "_config");
									StringTokenizer compTokn = new StringTokenizer(serviceDisName, ",");

									while (compTokn.hasMoreTokens()) {
										String compDispName = compTokn.nextToken();
										// With allcomptype every widget is kept; otherwise a
										// widget is kept when any type in the matching set is
										// relevant to one of its tier types.
										if (allcomptype) {
											compMtblMap.put(compName, comp);
										} else {
											if (compDispName != null && compDispName.indexOf(":") > 0) {
												String tierType = compDispName.substring(0,
														compDispName.indexOf(":"));

												Iterator itr = serversMatchingWidget.iterator();
												while (itr.hasNext()) {
													String key = (String) itr.next();
													boolean isChecked = specsInfo.isTestRelevantForServer(
															(String) key, (String) tierType);
													if (isChecked) {
														isNotdefaultGrp = true;
														compMtblMap.put(compName, comp);

													}

												}
											}
										}

									}
								}

							}
							// A category is added only when it kept at least one widget, and a
							// group only when it kept at least one category.
							if (isNotdefaultGrp) {
								if (compMtblMap != null && !compMtblMap.isEmpty()) {
									dashBrdtemplateHash.put(str, compMtblMap);
								}
							}
						}
						if (dashBrdtemplateHash != null && !dashBrdtemplateHash.isEmpty()) {
							orgWidGrpMap.put(desc, dashBrdtemplateHash);
						}
					}
				}
			}

			HashSet myDashBdname = new HashSet();
			if (keys1 != null && keys1.length > 0) {

				// The requesting user's own groups come from their WIDGET_GROUP_USER_MAPPING
				// entry; they decide which non-default groups get an empty icon and owner shown.
				String getUser_Widgets = customIni.getValue("WIDGET_GROUP_USER_MAPPING", userId2);
				if (!StringUtils.isNull(getUser_Widgets)) {
					ArrayList compToken = EgUtils
							.egTokenizer(getUser_Widgets, ",", false, false, false);
					myDashBdname = new HashSet(compToken);
				}

				for (int i = 0; i < keys1.length; i++) {
					String userID = keys1[i];
					if (userID == null) {
						continue;
					} else if (userID != null && userID.equals(userId2)) {
						continue;
					}
					String conf = customIni.getValue("WIDGET_GROUP_USER_MAPPING", userID);
					if (!StringUtils.isNull(conf)) {
						StringTokenizer token = new StringTokenizer(conf, ",");
						while (token.hasMoreTokens()) {
							String dashbName = token.nextToken();
							widGroupHash.put(dashbName, userID);
						}

					}

				}

			}

			String[] widgetOrder = { "summaryMaximumDuration", "memory32", "cpu32", "diskReadWrite",
					"summaryAverageDuration" };
			ArrayList grpkeys2 = new ArrayList();
			// Groups are processed in case-insensitive key order, which fixes the order of the
			// combo options.
			if (orgWidGrpMap != null && !orgWidGrpMap.isEmpty()) {
				grpkeys2.addAll(orgWidGrpMap.keySet());
				Collections.sort(grpkeys2, String.CASE_INSENSITIVE_ORDER);
			}
			TreeMap treeMap = new TreeMap();
			TreeMap treeMap1 = new TreeMap();
			JSONArray widgetData = new JSONArray();
			JSONArray myWidgetData = new JSONArray();

			boolean isallwidgetsCond = false;
			boolean wasComboOptAdded = false;
			for (String key : (ArrayList<String>) grpkeys2) {
				// Only the requested group is built unless all widgets are asked for; the
				// comparison uses the full owner#name key.
				if(isAll == 0 ){
					// Only the requested group is built unless all widgets are asked for
					if(widgetGroup!=null && !widgetGroup.equalsIgnoreCase(key)){
						continue;
					}
				}
				String serviceGrp = key;
				Hashtable serviceMap = (Hashtable) orgWidGrpMap.get(key);

				ArrayList dispWedgetArr = new ArrayList();
				dispWedgetArr.addAll(serviceMap.keySet());
				Collections.sort(dispWedgetArr, String.CASE_INSENSITIVE_ORDER);
				Iterator itr = dispWedgetArr.iterator();
				JSONObject grpCombo = new JSONObject();
				String ownerName = "";
				boolean isDefaultGrp = false;
				boolean isHealthOrDefaultGrp = false;

				if (key != null && key.indexOf("#") > 0) {
					ownerName = key.substring(0, key.indexOf("#"));
					key = key.substring(key.indexOf("#") + 1);
				}
				grpCombo.put("grpName", key);
				// A group with no owner part, or owner "default", is a default group; its name is
				// localised in the combo and it goes to the pre-built combo.
				if (ownerName == null || ownerName.length() == 0 || ownerName.equalsIgnoreCase("default")) {
					if (key.equalsIgnoreCase("Health") || key.equalsIgnoreCase("Misc")) {
						isHealthOrDefaultGrp = true;
					}
					isDefaultGrp = true;
				}

				// Icons: a user's own non-default group gets none, default groups the lock icon,
				// and other users' groups the other-users icon with the owner name.
				if (!isDefaultGrp && myDashBdname != null && myDashBdname.contains(key)) {
					grpCombo.put("grpIcon", "");
					grpCombo.put("grpOwner", ownerName);
				} else {
					if (isDefaultGrp) {
						grpCombo.put("grpIcon", "iconLockSmall");
						grpCombo.put("grpOwner", "");

					} else {
						grpCombo.put("grpIcon", "iconOtherUsers");
						grpCombo.put("grpOwner", ownerName);
					}

				}
				JSONObject comboOpt = new JSONObject();
				if (isDefaultGrp) {
					comboOpt.put("displayField", mappingInfo.getTextDescription("monitor.dashboard." + key));
				} else {
					comboOpt.put("displayField", key);
				}

				comboOpt.put("valueField", serviceGrp);
				// Each combo starts with one "All Widgets" option, added before the first group
				// that lands in it.
				if (isHealthOrDefaultGrp || isDefaultGrp) {
					if (!wasComboOptAdded) {
						JSONObject comboOptNew = new JSONObject();
						comboOptNew.put("displayField",
								mappingInfo.getTextDescription("monitor.dashboard.All Widgets"));
						comboOptNew.put("valueField", "allwidgets");
						grpComboOpt.add(comboOptNew);
						wasComboOptAdded = true;
					}
					grpComboOpt.add(comboOpt);
				} else {
					if (!isallwidgetsCond) {

						JSONObject comboOptNew = new JSONObject();
						comboOptNew.put("displayField",
								mappingInfo.getTextDescription("monitor.dashboard.All Widgets"));
						comboOptNew.put("valueField", "allwidgets");
						myGrpComboOpt.add(comboOptNew);
						isallwidgetsCond = true;
					}
					myGrpComboOpt.add(comboOpt);

				}

				int index = 0;

				if (isHealthOrDefaultGrp) {
					while (itr.hasNext()) {
						String tempstr = (String) itr.next();
						String tempstr1 = (String) serviceMap.get(tempstr);
						JSONObject jSONObject = new JSONObject();

						String tmpStr2 = tempstr;
						// Health and Misc entries take their icon, summary and sample image from
						// the internal-name tables built above; unknown names get null icon and
						// summary.
						String grpIcon = (String) iconHash.get(tempstr1);
						String shortSummary = (String) realTimeWidgetsSummary.get(tempstr1);
						String tempIds = "";
						if (wedgetImgs != null && wedgetImgs.containsKey(tempstr1)) {
							tempIds = (String) wedgetImgs.get(tempstr1);
						}

						jSONObject.put("widgetname", tmpStr2.replace("'", "|apos|"));
						jSONObject.put("widgetDisplayNameName", mappingInfo
								.getTextDescription("monitor.dashboard." + tempstr));
						jSONObject.put("widgetname", tmpStr2.replace("'", "|apos|"));
						jSONObject.put("widgetsIcon", grpIcon);
						
						// The chart type is the text after "DisplayType:" up to the next comma, so
						// "DisplayType:pie,Size:2" gives "pie"; without it the internal name is
						// used.
						String settings = customIni
						.getValue("Default_Widget_Settings", tempstr1 + "_settings");
						String chartType = "";
						if (settings != null && settings.indexOf("DisplayType:") > -1) {
							chartType = settings.substring(settings.indexOf("DisplayType:") + 12);
							if (chartType.indexOf(",") > 0) {
								chartType = chartType.substring(0, chartType.indexOf(","));
							}
						}
						if(StringUtils.isNull(chartType)){
							chartType  = tempstr1;
						}
						jSONObject.put("chartType", chartType);

						jSONObject.put("blkId", tempstr1);
						jSONObject.put("widgetSampleImg", tempIds);
						jSONObject.put("template_name", "");
						jSONObject.put("shortSummary", shortSummary);
						if (tempstr1 != null
								&& (tempstr1.equals("USEREXPERIENCE") || tempstr1
										.equals("Citrix-USERLATENCY"))) {
							jSONObject.put("displayType", chartType);
							jSONObject.put("widgetInternalId", tempstr1.replace("'", "|apos|"));
						}
						// A placed widget is marked "added" and carries its widget id; for the
						// widgets listed here the id also replaces blkId so the client targets the
						// placed instance.
						String tempIdValue = (String) widgetIdNameMap.get(tempstr1);
						if (!StringUtils.isNull(tempIdValue)) {
							if (tempstr1.equals("networkhealth")) {
								jSONObject.put("gridBtnClass", "add");
							} else {
								jSONObject.put("gridBtnClass", "added");
							}
							jSONObject.put("widgetId", tempIdValue);
							if (tempstr1 != null
									&& (tempstr1.equals("USEREXPERIENCE")
											|| tempstr1.equals("Citrix-USERLATENCY")
											|| tempstr1.equals("VMAlerts") || tempstr1.equals("networkhealth"))) {
								jSONObject.put("blkId", tempIdValue);
							}
						} else {
							jSONObject.put("gridBtnClass", "add");
						}

						if (index >= 4) {
							index = 0;
						}
						index++;
						treeMap.put(tempstr, jSONObject);

					}
				} else {
					while (itr.hasNext()) {
						String tempstr1 = (String) itr.next();
						Hashtable serviec = (Hashtable) serviceMap.get(tempstr1);
						ArrayList dispServiceMap = new ArrayList();
						dispServiceMap.addAll(serviec.keySet());
						Collections.sort(dispServiceMap, String.CASE_INSENSITIVE_ORDER);
						String finalDispName = "";
						if (dispServiceMap != null && !dispServiceMap.isEmpty()) {
							int index1 = 0;
							for (String tempstr : (List<String>) dispServiceMap) {

								String wedgetDefId = (String) serviec.get(tempstr);

								String dispNameOfWedget = tempstr;
								// Custom widget settings are read from the owner_category section
								// under the widget id plus "_settings" and parsed as
								// comma-separated "Label:value" items.
								String settings = customIni.getValue(ownerName + "_" + tempstr1, wedgetDefId
										+ "_settings");
								String widgetId = (String) widgetIdNameMap.get(wedgetDefId);
								// Backslashes are doubled in the name and id before they go into
								// the JSON and into the sort key.
								String escapedName = StringUtils.replace(tempstr, "\\", "\\\\");
								String escapedDefId = StringUtils.replace(wedgetDefId, "\\", "\\\\");

								String chartType = "";
								// The offsets skip the label itself: 12 for both "DisplayType:"
								// and "Description:", so "DisplayType:Bar Chart,Description:CPU
								// view" gives chart "Bar Chart" and description "CPU view".
								if (settings != null && settings.indexOf("DisplayType:") > -1) {
									chartType = settings.substring(settings.indexOf("DisplayType:") + 12);
									if (chartType.indexOf(",") > 0) {
										chartType = chartType.substring(0, chartType.indexOf(","));
									}
								}
								String description = "";
								if (settings != null && settings.indexOf("Description:") > -1) {
									description = settings.substring(settings.indexOf("Description:") + 12);
									if (description.indexOf(",") > 0) {
										description = description.substring(0, description.indexOf(","));
									}
								}

								boolean isDeafultImage = false;
								String wedgetImg = "";
								// A "Custom:" image is looked up under the owner's icon library
								// folder, "Default:" uses the given path and marks isDefaultImg,
								// and with neither the skin's list view default image is used.
								if (settings != null && settings.indexOf("Custom:") > -1) {
									String finalImg = settings.substring(settings.indexOf("Custom:") + 7);
									if (finalImg.indexOf(",") > 0) {
										finalImg = finalImg.substring(0, finalImg.indexOf(","));
									}
									finalImg = "../images/icon-library/" + ownerName + "/" + finalImg;
									wedgetImg = finalImg;
								} else if (settings != null && settings.indexOf("Default:") > -1) {
									String finalImg = settings.substring(settings.indexOf("Default:") + 8);
									if (finalImg.indexOf(",") > 0) {
										finalImg = finalImg.substring(0, finalImg.indexOf(","));
									}
									wedgetImg = finalImg;
									isDeafultImage = true;
								} else {
									wedgetImg = "../images/" + selectedDashboardSkin + "/listViewWidgetDefault.png";
								}
								JSONObject jSONObject = new JSONObject();
								jSONObject.put("widgetDisplayNameName",
										mappingInfo.getTextDescription("monitor.dashboard." + escapedName));

								// Default group entries carry blkId and chartType for the
								// pre-built layout, while other users' entries carry owner details
								// and widgetInternalId instead.
								if (isDefaultGrp) {

									jSONObject.put("widgetname", escapedName.replace("'", "|apos|"));
									jSONObject.put("widgetsIcon", wedgetImg);
									jSONObject.put("chartType", chartType);
									jSONObject.put("displayType", chartType);
									jSONObject.put("blkId", escapedDefId);
									jSONObject.put("widgetSampleImg", finalDispName);
								} else {
									jSONObject.put("widgetTitle", dispNameOfWedget);
									jSONObject.put("widgetname", escapedName.replace("'", "|apos|"));
									jSONObject.put("ownerName", ownerName);
									jSONObject.put("widgetsIcon", wedgetImg);
									jSONObject.put("ownerIcon", "iconOtherUsers");
									jSONObject.put("isDefaultImg", new Boolean(isDeafultImage));

									jSONObject.put("displayType", chartType);
									jSONObject.put("widgetInternalId", escapedDefId.replace("'", "|apos|"));

								}

								jSONObject.put("template_name", ownerName + "_" + tempstr1);

								if (!StringUtils.isNull(description)) {
									jSONObject.put("shortSummary", description);
								} else {
									jSONObject.put("shortSummary", "");
								}
								jSONObject.put("widgetId", widgetId);
								if (!StringUtils.isNull(widgetId)) {
									jSONObject.put("gridBtnClass", "added");
								} else {
									jSONObject.put("gridBtnClass", "add");
								}

								if (index1 >= 4) {
									index1 = 0;
								}
								index1++;

								// The tree key is name, space, owner_category, so entries sort by
								// name and the same name in two categories is kept twice; default
								// groups feed the gallery array and others the second array.
								if (isDefaultGrp) {
									treeMap.put(escapedName + " " + ownerName + "_" + tempstr1, jSONObject);
								} else {
									treeMap1.put(escapedName + " " + ownerName + "_" + tempstr1, jSONObject);
								}

							}
						}

					}

				}
			}

			// TreeMap iteration gives ascending key order, which is case-sensitive, unlike the
			// case-insensitive sorts used for groups and entries above.
			if (treeMap != null && !treeMap.isEmpty()) {
				Set set = treeMap.entrySet();
				for (Iterator i = set.iterator(); i.hasNext();) {
					Map.Entry me = (Map.Entry) i.next();
					if (me != null) {
						JSONObject obj = (JSONObject) me.getValue();
						widgetData.add(obj);

					}

				}

			}

			if (treeMap1 != null && !treeMap1.isEmpty()) {
				Set set = treeMap1.entrySet();
				for (Iterator i = set.iterator(); i.hasNext();) {
					Map.Entry me = (Map.Entry) i.next();
					if (me != null) {
						JSONObject obj = (JSONObject) me.getValue();
						myWidgetData.add(obj);
					}

				}

			}

			// The order of these four adds is what getwidgetGalleryData relies on when it reads
			// indexes 0 to 3.
			returnList.add(widgetData);
			returnList.add(myWidgetData);
			returnList.add(grpComboOpt);
			returnList.add(myGrpComboOpt);

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return returnList;
	}

	/**
	 * This method use to get top n combo options.
	 * @return JSONArray
	 */
	public JSONArray getTopNOptions() {
		// TopNAnalysisOptions has the form "Top:10,5|Last:10,5", which gives Top 10, Top 5, All,
		// Last 10 and Last 5 in that order. The Top list ends at the first '|', and the Last list
		// starts six characters past that '|', just after "|Last:", so Top must come first when
		// both are present.
		JSONArray topnJsonArray = new JSONArray();
		try {
			String topNOpts = customDashbrdIni.getValue("DASHBOARD_SETTINGS", "TopNAnalysisOptions");

			if (!StringUtils.isNull(topNOpts)) {

				if (topNOpts.indexOf("Top:") > -1) {
					String topOpt = topNOpts.substring(topNOpts.indexOf("Top:") + 4, topNOpts.indexOf("|"));
					StringTokenizer opTokn = new StringTokenizer(topOpt, ",");
					while (opTokn.hasMoreTokens()) {
						String filterOption = opTokn.nextToken();
						JSONObject jsonobj = new JSONObject();
						jsonobj.put("displayField", mappingInfo.getTextDescription("monitor.common.Top")
								+ " " + filterOption);
						jsonobj.put("valueField", "top_" + filterOption);
						topnJsonArray.add(jsonobj);
					}
				}

				// The All option sits between the Top and Last options and is added whenever
				// either part is configured.
				if (topNOpts.indexOf("Top:") > -1 || topNOpts.indexOf("Last:") > -1) {
					JSONObject jsonobj = new JSONObject();
					jsonobj.put("displayField", mappingInfo.getTextDescription("monitor.common.All"));
					jsonobj.put("valueField", "all");
					topnJsonArray.add(jsonobj);
				}

				if (topNOpts.indexOf("Last:") > -1) {
					String topOpt = topNOpts.substring(topNOpts.indexOf("|") + 6);
					StringTokenizer opTokn = new StringTokenizer(topOpt, ",");
					while (opTokn.hasMoreTokens()) {
						String filterOption = opTokn.nextToken();
						JSONObject jsonobj = new JSONObject();
						jsonobj.put("displayField", mappingInfo.getTextDescription("monitor.common.Last") + " "
								+ filterOption);
						jsonobj.put("valueField", "last_" + filterOption);
						topnJsonArray.add(jsonobj);
					}
				}
			}

			// When nothing is configured, or nothing parsed, a fixed list of nine options is used:
			// Top 10, 5, 2, 1, All, then Last 10, 5, 2, 1.
			if (topnJsonArray != null && topnJsonArray.isEmpty()) {
				JSONObject jsonobj = new JSONObject();
				jsonobj.put("displayField", mappingInfo.getTextDescription("monitor.common.Top 10"));
				jsonobj.put("valueField", "top_10");
				topnJsonArray.add(jsonobj);

				jsonobj = new JSONObject();
				jsonobj.put("displayField", mappingInfo.getTextDescription("monitor.common.Top 5"));
				jsonobj.put("valueField", "top_5");
				topnJsonArray.add(jsonobj);

				jsonobj = new JSONObject();
				jsonobj.put("displayField", mappingInfo.getTextDescription("monitor.common.Top 2"));
				jsonobj.put("valueField", "top_2");
				topnJsonArray.add(jsonobj);

				jsonobj = new JSONObject();
				jsonobj.put("displayField", mappingInfo.getTextDescription("monitor.common.Top 1"));
				jsonobj.put("valueField", "top_1");
				topnJsonArray.add(jsonobj);

				jsonobj = new JSONObject();
				jsonobj.put("displayField", mappingInfo.getTextDescription("monitor.common.All"));
				jsonobj.put("valueField", "all");
				topnJsonArray.add(jsonobj);

				jsonobj = new JSONObject();
				jsonobj.put("displayField", mappingInfo.getTextDescription("monitor.common.Last") + " 10");
				jsonobj.put("valueField", "last_10");
				topnJsonArray.add(jsonobj);

				jsonobj = new JSONObject();
				jsonobj.put("displayField", mappingInfo.getTextDescription("monitor.common.Last") + " 5");
				jsonobj.put("valueField", "last_5");
				topnJsonArray.add(jsonobj);

				jsonobj = new JSONObject();
				jsonobj.put("displayField", mappingInfo.getTextDescription("monitor.common.Last") + " 2");
				jsonobj.put("valueField", "last_2");
				topnJsonArray.add(jsonobj);

				jsonobj = new JSONObject();
				jsonobj.put("displayField", mappingInfo.getTextDescription("monitor.common.Last") + " 1");
				jsonobj.put("valueField", "last_1");
				topnJsonArray.add(jsonobj);

			}

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return topnJsonArray;
	}
	

	/**
	 * This method use to construct layout combo options.
	 * @return JSONObject
	 */
	public JSONObject getPredefinedDashboardLayoutOptions() {
		JSONObject json = new JSONObject();
		try {

			// Each key in Layout_settings is one layout; its value goes to the client unchanged as
			// layoutSettings, and its label comes from Pre-defined_Layout_DisplayName or falls
			// back to the key.
			String[] predefinedOpt = customDashbrdIni
					.getVariables("Layout_settings");
			JSONArray jsonArray = new JSONArray();

			if (predefinedOpt != null && predefinedOpt.length > 0) {
				for (String layout : predefinedOpt) {
					String dispLayout = customDashbrdIni.getValue(
							"Pre-defined_Layout_DisplayName", layout);
					String layoutSettings = customDashbrdIni.getValue(
							"Layout_settings", layout);
					if (StringUtils.isNull(dispLayout)) {
						dispLayout = layout;
					}
					JSONObject jsonobj = new JSONObject();
					jsonobj.put("displayField", dispLayout);
					jsonobj.put("valueField", layout);
					jsonobj.put("layoutSettings", layoutSettings);
					jsonArray.add(jsonobj);
				}

			}
			json.put("preDefinedLayouts", jsonArray);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * This method use to get associated components to logged in user.
	 * @param compsForService
	 * @param usr
	 * @return String
	 */
	public String getAssociatedComponentTypesForTest(String compsForService, User usr) {
		// For each comma-separated test in compsForService, every server type of the user that the
		// specs report as relevant to it is added once, in discovery order. With tests
		// "CpuTest,DiskTest" and user types Server and Db, relevance of Server to CpuTest and Db
		// to DiskTest gives "components:Server,Db".
		EgSpecsInfo egSpecsInfo = new EgSpecsInfo("manager");
		String associateComponents = "";
		try {
			StringBuffer sb = new StringBuffer();
			HashSet compSet = new HashSet();
			List allowedComps = null;
			if (usr != null) {
				allowedComps = usr.getServerTypes();
			}
			List list = new ArrayList();
			StringTokenizer token = new StringTokenizer(compsForService, ",");
			while (token.hasMoreTokens()) {
				String tempstr = token.nextToken();
				list.add(tempstr);
			}

			if (allowedComps != null && !allowedComps.isEmpty()) {
				int size = allowedComps.size();

				if (list != null && !list.isEmpty()) {
					for (String tempstr : (List<String>) list) {
						for (int it = 0; it < size; it++) {
							String tempstr1 = (String) allowedComps.get(it);
							// compSet keeps a server type from being added twice when it is
							// relevant to several tests.
							if (compSet != null && compSet.contains(tempstr1)) {
								continue;
							}

							boolean isRelevantToServer = (egSpecsInfo == null) ? false
									: egSpecsInfo.isTestRelevantForServer(tempstr1, tempstr);

							if (isRelevantToServer) {
								sb.append("," + tempstr1);
								compSet.add(tempstr1);
							}
						}
					}
				}

				if (sb != null) {
					associateComponents = sb.toString();
					// The "components:" prefix lets getWidgetsFromLibrary split the result like
					// any "kind:list" value; no user, no server types or no relevant type returns
					// an empty string.
					if (associateComponents != null && associateComponents.indexOf(",") == 0) {
						associateComponents = associateComponents.substring(1);
						if (!StringUtils.isNull(associateComponents)) {
							associateComponents = "components:" + associateComponents;
						}

					}
				}

			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return associateComponents;

	}

	

}
