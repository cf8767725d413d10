package com.zenrero.monitor;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.util.EgSorter;
import com.zenrero.util.StringUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Builds the JSON feeds for the template builder screens. The methods dereference mappingInfo, usr
 * and monUtil without null checks, so these must be set before any call. userId selects both the
 * per-user icon folder and the default templates section.
 */
public class TemplateBuilderBean {

	private EgMappingInfo mappingInfo = null;
    String userId = null;
    private User usr = null;
	MonitorUtilities monUtil =null;

    public JSONArray getIconLibJson() {
		JSONArray iconLibraryJson = new JSONArray();
		String iconSize="";
		try {
			// Define and populate the root data
			JSONArray dataArr = new JSONArray();
			JSONObject rootJson = new JSONObject();

			// Define and populate data under the element icon library
			JSONObject libGroupJson = new JSONObject();

			// Define and populate data under the element Groups
			JSONArray groupsArr = new JSONArray();
			JSONObject group1Json = new JSONObject();
			group1Json.put("text", mappingInfo.getTextDescription("monitor.common.ALL"));
			group1Json.put("leaf", Boolean.valueOf(true));
			groupsArr.add(group1Json);
			JSONObject group2Json = new JSONObject();
			group2Json.put("text", mappingInfo.getTextDescription("monitor.common.CTX"));
			group2Json.put("leaf", Boolean.valueOf(true));
			groupsArr.add(group2Json);
			JSONObject group3Json = new JSONObject();
			group3Json.put("text", mappingInfo.getTextDescription("monitor.common.VM"));
			group3Json.put("leaf", Boolean.valueOf(true));
			groupsArr.add(group3Json);
			JSONObject group4Json = new JSONObject();
			group4Json.put("text", mappingInfo.getTextDescription("monitor.common.windows"));
			group4Json.put("leaf", Boolean.valueOf(true));
			groupsArr.add(group4Json);

			rootJson.put("children", groupsArr);
			dataArr.add(rootJson);
			// This aliases dataArr rather than copying it, so the icons element added to dataArr
			// further down still reaches the caller. An exception thrown before this line returns
			// an empty array; one thrown after it returns at least the groups element.
			iconLibraryJson = dataArr;

			// Define and populate data under the element Icons
			JSONArray iconsArr = new JSONArray();
			JSONObject groupJson;

			JSONObject tserveJson = new JSONObject();
			tserveJson.put("title", mappingInfo.getTextDescription("monitor.common.Tserve"));
			tserveJson.put("group", "VM");
			tserveJson.put("imageSrc", "none");

			// Define tags
			JSONArray tagArr = new JSONArray();
			JSONObject tagJson = new JSONObject();
			tagJson.put("query", "Tserve");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "vm");
			tagArr.add(tagJson);
			tserveJson.put("tag", tagArr);

			// Define size
			JSONArray sizeArr = new JSONArray();
			JSONObject sizeJson = new JSONObject();
			iconSize = "16";
			// Each size entry is a one-key object keyed by the pixel size, for example
			// {"16":"lib_internet_16"}, and entries are listed in ascending size.
			sizeJson.put(iconSize, "lib_internet_16");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "32";
			sizeJson.put(iconSize, "lib_internet_32");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "48";
			sizeJson.put(iconSize, "lib_internet_48");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "64";
			sizeJson.put(iconSize, "lib_internet_64");
			sizeArr.add(sizeJson);

			tserveJson.put("size", sizeArr);

			iconsArr.add(tserveJson);

			// Define and populate group data
			groupJson = new JSONObject();

			groupJson.put("title", mappingInfo.getTextDescription("monitor.common.CTX"));
			groupJson.put("group", "CTX");
			groupJson.put("imageSrc", "none");

			// Define tags
			tagArr = new JSONArray();
			tagJson = new JSONObject();
			tagJson.put("query", "CTX");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "cft");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "check");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "test");
			tagArr.add(tagJson);
			groupJson.put("tag", tagArr);

			// Define size
			sizeArr = new JSONArray();
			sizeJson = new JSONObject();
			iconSize = "16";
			sizeJson.put(iconSize, "lib_cluster_16");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "32";
			sizeJson.put(iconSize, "lib_cluster_32");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "48";
			sizeJson.put(iconSize, "lib_cluster_48");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "64";
			sizeJson.put(iconSize, "lib_cluster_64");
			sizeArr.add(sizeJson);

			groupJson.put("size", sizeArr);

			iconsArr.add(groupJson);

			// Define and populate group data

			groupJson = new JSONObject();

			groupJson.put("title", mappingInfo.getTextDescription("monitor.common.Vserve"));
			groupJson.put("group", "VM");
			groupJson.put("imageSrc", "none");

			// Define tags
			tagArr = new JSONArray();
			tagJson = new JSONObject();
			tagJson.put("query", "TX");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "vm");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "check");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "test");
			tagArr.add(tagJson);
			groupJson.put("tag", tagArr);

			// Define size
			sizeArr = new JSONArray();
			sizeJson = new JSONObject();
			iconSize = "16";
			sizeJson.put(iconSize, "lib_virtualCenterApplication_16");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "32";
			sizeJson.put(iconSize, "lib_virtualCenterApplication_32");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "48";
			sizeJson.put(iconSize, "lib_virtualCenterApplication_48");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "64";
			sizeJson.put(iconSize, "lib_virtualCenterApplication_64");
			sizeArr.add(sizeJson);

			groupJson.put("size", sizeArr);

			iconsArr.add(groupJson);

			// Define and populate group data

			groupJson = new JSONObject();

			groupJson.put("title", mappingInfo.getTextDescription("monitor.common.vmware"));
			groupJson.put("group", "VM");
			groupJson.put("imageSrc", "none");

			// Define tags
			tagArr = new JSONArray();
			tagJson = new JSONObject();
			tagJson.put("query", "vmware");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "vmware2");
			tagArr.add(tagJson);
			groupJson.put("tag", tagArr);

			// Define size
			sizeArr = new JSONArray();
			sizeJson = new JSONObject();
			iconSize = "16";
			sizeJson.put(iconSize, "lib_clusterVM_16");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "32";
			sizeJson.put(iconSize, "lib_clusterVM_32");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "48";
			sizeJson.put(iconSize, "lib_clusterVM_48");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "64";
			sizeJson.put(iconSize, "lib_clusterVM_64");
			sizeArr.add(sizeJson);

			groupJson.put("size", sizeArr);

			iconsArr.add(groupJson);

			// Define and populate group data

			groupJson = new JSONObject();

			groupJson.put("title", mappingInfo.getTextDescription("monitor.common.windows8"));
			groupJson.put("group", "windows");
			groupJson.put("imageSrc", "none");

			// Define tags
			tagArr = new JSONArray();
			tagJson = new JSONObject();
			tagJson.put("query", "windows8");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "windows_rt8");
			tagArr.add(tagJson);
			groupJson.put("tag", tagArr);

			// Define size
			sizeArr = new JSONArray();
			sizeJson = new JSONObject();
			iconSize = "16";
			sizeJson.put(iconSize, "lib_dataCenter_16");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "32";
			sizeJson.put(iconSize, "lib_dataCenter_32");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "48";
			sizeJson.put(iconSize, "lib_dataCenter_48");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "64";
			sizeJson.put(iconSize, "lib_dataCenter_64");
			sizeArr.add(sizeJson);

			groupJson.put("size", sizeArr);

			iconsArr.add(groupJson);

			// Define and populate group data

			groupJson = new JSONObject();

			groupJson.put("title", mappingInfo.getTextDescription("monitor.common.windows8"));
			groupJson.put("group", "windows");
			groupJson.put("imageSrc", "none");

			// Define tags
			tagArr = new JSONArray();
			tagJson = new JSONObject();
			tagJson.put("query", "windows8");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "vmware2");
			tagArr.add(tagJson);
			groupJson.put("tag", tagArr);

			// Define size
			sizeArr = new JSONArray();
			sizeJson = new JSONObject();
			iconSize = "16";
			sizeJson.put(iconSize, "lib_clock_16");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "32";
			sizeJson.put(iconSize, "lib_clock_32");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "48";
			sizeJson.put(iconSize, "lib_clock_48");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "64";
			sizeJson.put(iconSize, "lib_clock_64");
			sizeArr.add(sizeJson);

			groupJson.put("size", sizeArr);

			iconsArr.add(groupJson);

			// Define and populate group data

			groupJson = new JSONObject();

			groupJson.put("title", mappingInfo.getTextDescription("monitor.common.windows8"));
			groupJson.put("group", "windows");
			groupJson.put("imageSrc", "none");

			// Define tags
			tagArr = new JSONArray();
			tagJson = new JSONObject();
			tagJson.put("query", "windows8");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "windows_rt8");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "check");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "test");
			tagArr.add(tagJson);
			groupJson.put("tag", tagArr);

			// Define size
			sizeArr = new JSONArray();
			sizeJson = new JSONObject();
			iconSize = "16";
			sizeJson.put(iconSize, "lib_cpu_16");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "32";
			sizeJson.put(iconSize, "lib_cpu_32");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "48";
			sizeJson.put(iconSize, "lib_cpu_48");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "64";
			sizeJson.put(iconSize, "lib_cpu_64");
			sizeArr.add(sizeJson);

			groupJson.put("size", sizeArr);

			iconsArr.add(groupJson);

			// Define and populate group data

			groupJson = new JSONObject();

			groupJson.put("title", mappingInfo.getTextDescription("monitor.common.windows8"));
			groupJson.put("group", "windows");
			groupJson.put("imageSrc", "none");

			// Define tags
			tagArr = new JSONArray();
			tagJson = new JSONObject();
			tagJson.put("query", "windows8");
			tagArr.add(tagJson);
			tagJson = new JSONObject();
			tagJson.put("query", "windows_rt8");
			tagArr.add(tagJson);
			groupJson.put("tag", tagArr);

			// Define size
			sizeArr = new JSONArray();
			sizeJson = new JSONObject();
			iconSize = "16";
			sizeJson.put(iconSize, "lib_network_16");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "32";
			sizeJson.put(iconSize, "lib_network_32");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "48";
			sizeJson.put(iconSize, "lib_network_48");
			sizeArr.add(sizeJson);

			sizeJson = new JSONObject();
			iconSize = "64";
			sizeJson.put(iconSize, "lib_network_64");
			sizeArr.add(sizeJson);

			groupJson.put("size", sizeArr);

			iconsArr.add(groupJson);
			// Add custom icons
			String egInstallPath = EgInstallInfo.getInstallDir();
			StringUtils.replace(egInstallPath, "\\", "\\\\");
			String iconPath = egInstallPath + "/manager/tomcat/webapps/final/images/icon-library/"
					+ userId;
			File iconFolder = new File(iconPath);
			if ((iconFolder != null) && (iconFolder.exists())) {
				final String[] EXTENSIONS = new String[] { "gif", "png", "gif" ,"jpg" };
				FilenameFilter filter = new FilenameFilter() {
					// The match is on the name's suffix and is case-sensitive, so "a.PNG" is not
					// listed.
					public boolean accept(File dir, String name) {
						for (int i = 0; i < EXTENSIONS.length; i++) {
							String extension = EXTENSIONS[i];
							if (name.endsWith("." + extension)) {
								return true;
							}
						}
						return false;
					}
				};
				boolean flag = iconFolder.isDirectory();
				if (flag) {
					File[] files = iconFolder.listFiles(filter);
					for(int i = 0; i < files.length; i++){
						File file = files[i];
						String name = null;
						// The image is read only so that a file ImageIO cannot read throws here.
						// That jumps to the catch below and drops the whole icons element,
						// built-in entries included.
						ImageIO.read(file);
						name = file.getName();
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("title", name);
						jsonObj.put("group", "custom");
						// This is a web path, not a file path. For example, userId u1 and file
						// a.png give "/final/images/icon-library/u1/a.png".
						jsonObj.put("imageSrc", "/final/images/icon-library/"+ userId + "/" +name);
						JSONArray tagArray = new JSONArray();
						JSONObject tag = new JSONObject();
						tag.put("query", name);
						tagArray.add(tag);
						jsonObj.put("tag", tagArray);
						// Custom icons carry the string "none" instead of the per-size array that
						// built-in icons use. Consumers must handle both shapes.
						jsonObj.put("size", "none");
						iconsArr.add(jsonObj);
					}
				}
			}
			// Append the group data to the icons group
			if ((iconsArr != null) && (!iconsArr.isEmpty())) {
				libGroupJson.put("icons", iconsArr);

				// Append the icon library to the data array
				dataArr.add(libGroupJson);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return iconLibraryJson;

	}
    public JSONArray getPickerColors() {
		JSONArray popItemArray = new JSONArray();
		JSONArray colorCodeArray = null;
		JSONObject colorJSONObject = null;
		JSONObject displayColorJSONObject = null;
		JSONObject popItemJSONObject = null;
		String colorValue = "";
		IniFile commonIniReader = new IniFile(EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_customdashboard.ini");
		int i = 1;

		try {
			String colorCodes = commonIniReader.getValue(
					"WIDGETS_COLOR_PALETTE_SETTINGS", "Color_Picker_Colors");
			if (!StringUtils.isNull(colorCodes)) {
				// Empty fields between commas never appear as tokens, because StringTokenizer
				// skips them.
				StringTokenizer st = new StringTokenizer(colorCodes, ",");
				while (st.hasMoreTokens()) {
					String temp = st.nextToken();
					if (!StringUtils.isNull(temp)) {
						colorCodeArray = new JSONArray();
						colorJSONObject = new JSONObject();
						colorValue = "#" + temp;
						colorJSONObject.put("value", colorValue);
						colorCodeArray.add(colorJSONObject);
						displayColorJSONObject = new JSONObject();
						displayColorJSONObject.put("colorCode", colorCodeArray);
						popItemJSONObject = new JSONObject();
						popItemJSONObject.put("displayColor",
								displayColorJSONObject);
						// Palette numbers count only the tokens that are kept, so they stay
						// consecutive. For example, "FF0000,00FF00" gives Palette1 with value
						// "#FF0000" and valueField "FF0000", then Palette2.
						popItemJSONObject.put("displayField", "Palette"+i);
						popItemJSONObject.put("valueField", temp);
						popItemArray.add(popItemJSONObject);
						i++;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			commonIniReader = null;
			colorCodeArray = null;
			colorJSONObject = null;
			displayColorJSONObject = null;
			popItemJSONObject = null;
		}
		return popItemArray;
	}   
    public JSONArray getServerTypesForSelectedElements(String elementType,
			String elementName) {
		JSONArray finalServerTypesJson = new JSONArray();
		JSONObject serverTypeJson = null;
		JSONArray displayJson = null;
		String serverType = null;
		String displayField = null;
		ArrayList sortedList = new ArrayList();
		List<String> serverTypesList = null;
		try {
			List combinedList = new ArrayList();
			serverTypesList = getServerTypesForElement(elementType, elementName);
			if ((serverTypesList != null) && (!serverTypesList.isEmpty())) {
				for (String strServerType : serverTypesList) {
					String strDisplayField = this.mappingInfo
							.getComponentTypeDescription(strServerType);
					// combinedList is a flat list of pairs laid out as type, label, type, label.
					// The loop at 567 reads it back two at a time, so it relies on the sorter
					// returning each pair adjacent and in this order.
					combinedList.add(strServerType);
					combinedList.add(strDisplayField);
				}
			}
			if ((!combinedList.isEmpty()) && (combinedList != null)) {
				EgSorter st = new EgSorter(combinedList, 2);
				sortedList = (ArrayList) st.sort(2, "String", "asc");
			}
			// displayJson aliases the returned array. Nulling it in finally does not affect what
			// is returned.
			displayJson = finalServerTypesJson;
			if ((sortedList != null) && (!sortedList.isEmpty())) {
				// The first option is always a prompt with valueField "-1". When no types are
				// found, a single "Not Available" entry with "-1" is returned instead, so callers
				// can test valueField for "-1" in both cases.
				serverTypeJson = new JSONObject();
				serverTypeJson.put(
						"displayField",
						this.mappingInfo
								.getTextDescription("monitor.common.Please choose a component type"));
				serverTypeJson.put("valueField", "-1");
				displayJson.add(serverTypeJson);
				for (int j = 0; j < sortedList.size(); j += 2) {
					serverType = (String) sortedList.get(j);
					displayField = (String) sortedList.get(j + 1);
					serverTypeJson = new JSONObject();
					serverTypeJson.put("displayField", displayField);
					serverTypeJson.put("valueField", serverType);
					displayJson.add(serverTypeJson);
				}
			} else {
				serverTypeJson = new JSONObject();
				serverTypeJson.put("displayField", this.mappingInfo
						.getTextDescription("monitor.common.Not Available"));
				serverTypeJson.put("valueField", "-1");
				displayJson.add(serverTypeJson);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			serverTypeJson = null;
			displayJson = null;
			serverType = null;
			displayField = null;
			sortedList = null;
			serverTypesList = null;
		}
		return finalServerTypesJson;
	}      
    public List getServerTypesForElement(String elementType, String elementName) {
		List retList = null;
		List createdList = null;
		HashSet serverTypeSet = new HashSet();
		retList = new ArrayList();
		// Any element type other than zone, segment or service, including null, gets an empty list
		// and never reaches monUtil.
		if ((elementType == null)
				|| ((!elementType.equals("zone")) && (!elementType
						.equals("segment")) && (!elementType
						.equals("service")))) {
			return retList;
		}
		if (elementType.equals("zone")) {
			createdList = monUtil.getComponents(elementType, elementName, true);
			if ((createdList != null) && (createdList.size() > 0)) {
				for (int j = 0; j < createdList.size(); j++) {
					String compName = (String) createdList.get(j);
					// The server type is the part before the first ':'
					serverTypeSet.add(compName.substring(0, compName.indexOf(":")));
				}
			}
		} else if (elementType.equals("segment")) {
			createdList = monUtil.getComponents(elementType, elementName, true);
			if ((createdList != null) && (createdList.size() > 0)) {
				for (int j = 0; j < createdList.size(); j++) {
					String compName = (String) createdList.get(j);
					serverTypeSet.add(compName.substring(0, compName.indexOf(":")));
				}
			}

		} else if (elementType.equals("service")) {
			createdList = monUtil.getComponents(elementType, elementName, true);
			if ((createdList != null) && (createdList.size() > 0)) {
				for (int j = 0; j < createdList.size(); j++) {
					String compName = (String) createdList.get(j);
					serverTypeSet.add(compName.substring(0, compName.indexOf(":")));
				}
			}

		}
		if ((serverTypeSet != null) && (serverTypeSet.size() > 0)) {
			retList.addAll(serverTypeSet);
		}

		return retList;
	}    
    public JSONObject getExcludedServers(String compType, String templateName) {
		JSONObject outServersJsonObj = new JSONObject();
		try {
			String excludedSvrsList = null;
			IniFile templatesIni = new IniFile(
					EgInstallInfo.getInstallDir()
							+ "/manager/config/eg_customtemplates.ini");
			String usrName = this.userId;
			// A name of the form "tmpl|USRSEP|u1" reads the template tmpl from user u1's section.
			// Any other form keeps the whole name and uses the current userId.
			ArrayList uName = EgUtils.egTokenizer(templateName, "|USRSEP|", false,
					false, false);
			if ((uName != null) && (uName.size() == 2)) {
				templateName = (String) uName.get(0);
				usrName = (String) uName.get(1);
			}
			// For example, user u1, template tmpl and type Web read key "Web_ExcludedServers" from
			// section "u1_tmpl".
			excludedSvrsList = templatesIni.getValue(usrName + "_"
					+ templateName, compType + "_ExcludedServers");
			StringBuffer sbf = null;
			List serverList = null;
			if ((StringUtils.isNull(compType))
					|| (compType.equalsIgnoreCase("all"))) {
				serverList = this.usr.getServers(false);
			} else {
				serverList = this.usr.getServersForType(compType);
			}
			ArrayList serverListOpts = new ArrayList();
			for (String opt : (List<String>)serverList) {
				String optDisplay = opt;
				if (optDisplay != null) {
					// The display text drops everything up to the first ':', and then a trailing
					// ":NULL" part. For example, "Web:h1:NULL" becomes "h1", "Web:h1:8080" becomes
					// "h1:8080", and a name without ':' stays whole because indexOf gives -1 and
					// -1 + 1 = 0.
					optDisplay = optDisplay.substring(optDisplay.indexOf(":") + 1);
					if ((optDisplay != null) && (optDisplay.endsWith(":NULL"))) {
						optDisplay = optDisplay.substring(0, optDisplay.indexOf(":"));
					}
				}
				// The full name is stored as the value and the shortened text as the label, in the
				// same flat pair layout that the loop at 682 expects.
				serverListOpts.add(opt);
				serverListOpts.add(optDisplay);
			}
			if ((!serverListOpts.isEmpty()) && (serverListOpts != null)) {
				EgSorter st = new EgSorter(serverListOpts, 2);
				serverListOpts = (ArrayList) st.sort(2, "String", "asc");
			}
			JSONArray serverOptsArray = new JSONArray();
			JSONObject popItemJSONObject = null;
			if ((serverListOpts != null) && (!serverListOpts.isEmpty())) {
				for (int i = 0; i < serverListOpts.size(); i += 2) {
					String opt = (String) serverListOpts.get(i);
					String optDisplay = (String) serverListOpts.get(i + 1);
					popItemJSONObject = new JSONObject();
					popItemJSONObject.put("displayField", optDisplay);
					popItemJSONObject.put("valueField", opt);
					serverOptsArray.add(popItemJSONObject);
				}
			}

			// The options are put in before the excluded list, so an exception while building the
			// excluded list still returns the options.
			outServersJsonObj.put("componentsOptsJson", serverOptsArray);
			if (!StringUtils.isNull(excludedSvrsList)) {
				sbf = new StringBuffer();

				StringTokenizer sta = new StringTokenizer(excludedSvrsList, ",");
				while (sta.hasMoreTokens()) {
					String opt = sta.nextToken();
					// Each stored entry is prefixed with the component type so that it matches the
					// valueField format above. For example, "h1,h2" with type Web becomes
					// ",Web:h1,Web:h2" and then "Web:h1,Web:h2" once the leading comma is removed.
					sbf.append("," + compType + ":" + opt);
				}
				String val = sbf.toString();
				// If the stored value yields no tokens, for example ",", val is empty and
				// excludedServers keeps the raw stored value.
				if ((!StringUtils.isNull(val)) && (val.indexOf(",") == 0)) {
					excludedSvrsList = val.substring(1);
				}
			}
			outServersJsonObj.put("excludedServers", excludedSvrsList);

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return outServersJsonObj;
	}
    public JSONObject getServersForSelectedCompType(String elementType,
			String elementName, String serverType, String templateName) {
		// Delegates to the five-argument overload with an empty string as the last argument.
		return getServersForSelectedCompType(elementType, elementName,
				serverType, templateName, "");
	}   
}
