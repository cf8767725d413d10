package com.zenrero.monitor;

import com.eg.EgMappingInfo;
import com.zenrero.User;
import com.zenrero.util.ListUtils;
import com.zenrero.util.StringUtils;

import zenrero.reporter.ErUserData;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class PowerBIInfraHealthData {
	User user = null;
	public String processData(HttpServletRequest request) throws java.io.IOException, ServletException{
		JSONObject jsonReturnObject = new JSONObject();
		String userName = request.getParameter("uname");
		ErUserData eUser = new ErUserData(userName, true);
		if (eUser != null) {
			// zenreRo User object
			user = eUser.usr;
			if (user == null) user = eUser.getUser(userName);
		}
		EgMappingInfo egm = new EgMappingInfo(user.getLanguage());
		String type = request.getParameter("type");
		String name = request.getParameter("name");
		boolean isFullView = false;
		MonitorUtilities du = new MonitorUtilities(user);
		du.getTierHealth(type, name, isFullView);
		Hashtable zoneStat = new Hashtable();
		List servers=new LinkedList();
		List zones=new LinkedList();
		List sites=new LinkedList();
		List segments=new LinkedList();
		List types=new LinkedList();
		List components=new LinkedList();
		Hashtable typesStat = new Hashtable();
		if (type != null && type.trim().length() > 0 && (type.equalsIgnoreCase("Service") || type.equalsIgnoreCase("Site") || 
				type.equalsIgnoreCase("Segment") || type.equalsIgnoreCase("Zone") || type.equalsIgnoreCase("ComponentType")) &&
				name != null && name.trim().length() > 0 && !name.equalsIgnoreCase("ALL")) {
			// Type field has values
			if (type != null && type.equalsIgnoreCase("Zone")) {
				zones.addAll(user.getZones());
				ArrayList al = StringUtils.egTokenizer(name.trim(), ",", false, true, true);
				ArrayList selected_lst = new ArrayList();
				if (al != null && al.size() > 0) {
					for (int i = 0; i < al.size(); i++) {
						String zone = (String) al.get(i);
						if (zone != null && zone.length() > 0 && zones.contains(zone)) {
							selected_lst.add(zone);
						}
					}
				}
				zoneStat = du.getZoneComponentList(ListUtils.removeDuplicates(selected_lst), isFullView);
			} else if (type != null && (type.equalsIgnoreCase("Service") || type.equalsIgnoreCase("Site"))) {
				sites.addAll(user.getSites());
				sites.addAll(user.getServices());
				ArrayList al = StringUtils.egTokenizer(name.trim(), ",", false, true, true);
				ArrayList selected_lst = new ArrayList();
				if (al != null && al.size() > 0) {
					for (int i = 0; i < al.size(); i++) {
						String service = (String) al.get(i);
						if (service != null && service.length() > 0 && sites.contains(service)) {
							selected_lst.add(service);
						}
					}
				}
				zoneStat = du.getServiceComponentList(ListUtils.removeDuplicates(selected_lst), isFullView);
			} else if (type != null && type.equalsIgnoreCase("Segment")) {
				segments.addAll(user.getSegments());
				ArrayList al = StringUtils.egTokenizer(name.trim(), ",", false, true, true);
				ArrayList selected_lst = new ArrayList();
				if (al != null && al.size() > 0) {
					for (int i = 0; i < al.size(); i++) {
						String service = (String) al.get(i);
						if (service != null && service.length() > 0 && segments.contains(service)) {
							selected_lst.add(service);
						}
					}
				}
				zoneStat = du.getSegmentComponentList(ListUtils.removeDuplicates(selected_lst), isFullView);
			} else if (type != null && type.equalsIgnoreCase("ComponentType")) {
				types.addAll(user.getServerTypes());
				ArrayList al = StringUtils.egTokenizer(name.trim(), ",", false, true, true);
				ArrayList selected_lst = new ArrayList();
				if (al != null && al.size() > 0) {
					for (int i = 0; i < al.size(); i++) {
						String comp_type = (String) al.get(i);
						if (comp_type != null && comp_type.length() > 0 && 
								types.contains(comp_type)) {
							selected_lst.add(comp_type);
						}
					}
				}
				zoneStat = du.getTypeComponentList(ListUtils.removeDuplicates(selected_lst));
			} 
		} else if (type != null && type.trim().length() > 0 && (type.equalsIgnoreCase("Service") || type.equalsIgnoreCase("Site") || 
				type.equalsIgnoreCase("Segment") || type.equalsIgnoreCase("Zone") || type.equalsIgnoreCase("ComponentType")) &&
				(name == null || name.trim().length() == 0 || name.equalsIgnoreCase("ALL"))) {
			// Type field has values BUT no name field
			if (type != null && type.equalsIgnoreCase("Zone")) {
				zones.addAll(user.getZones());
				if (zones != null && zones.size() > 0) {
					zoneStat = du.getZoneComponentList(zones, isFullView);
				}
			} else if (type != null && (type.equalsIgnoreCase("Service") || type.equalsIgnoreCase("Site"))) {
				sites.addAll(user.getSites());
				sites.addAll(user.getServices());
				if (sites != null && sites.size() > 0) {
					zoneStat = du.getServiceComponentList(sites, isFullView);
				}
			} else if (type != null && type.equalsIgnoreCase("Segment")) {
				segments.addAll(user.getSegments());
				if (segments != null && segments.size() > 0) {
					zoneStat = du.getSegmentComponentList(segments, isFullView);
				}
			} else if (type != null && type.equalsIgnoreCase("ComponentType")) {
				types.addAll(user.getServerTypes());
				if (types != null && types.size() > 0) {
					zoneStat = du.getTypeComponentList(types);
				}
			} else {
				// Type field has values BUT no name field and not any one of the previous categories.
				servers.addAll(user.getServers(false));
				if (name != null && name.trim().length() > 0 && !name.equalsIgnoreCase("ALL")) {
					ArrayList al = StringUtils.egTokenizer(name.trim(), ",", false, true, true);
					if (al != null && al.size() > 0) {
						for (int i = 0; i < al.size(); i++) {
							String server = (String) al.get(i);
							if (server != null && server.length() > 0 && servers.contains(server)) {
								components.add(server);
							}
						}
					} else {
						components = servers;
					}
				} else {
					components = servers;
				}
				if (components != null && components.size() > 0) {
					zoneStat = du.getComponentList(components);
				}
			}
		} else {
			// Type field is empty or not one of the known categories
			servers.addAll(user.getServers(false));
			if (name != null && name.trim().length() > 0 && !name.equalsIgnoreCase("ALL")) {
				ArrayList al = StringUtils.egTokenizer(name.trim(), ",", false, true, true);
				if (al != null && al.size() > 0) {
					for (int i = 0; i < al.size(); i++) {
						String server = (String) al.get(i);
						if (server != null && server.length() > 0 && servers.contains(server)) {
							components.add(server);
						}
					}
				} else {
					components = servers;
				}
			} else {
				components = servers;
			} 
			if (components != null && components.size() > 0) {
				zoneStat = du.getComponentList(components);
			}
		}
		
		ArrayList zoneStatLst = (ArrayList) zoneStat.get("ComponentList");
		
		JSONArray healthSummaryArr = new JSONArray();
		JSONArray alertSummaryArr = new JSONArray();
		JSONArray currentStatusArr = new JSONArray();
		JSONObject alertSummaryObj = new JSONObject();
		JSONObject currentStatusObj = new JSONObject();
		int highest = 0;
		int normal = 0;
		int unknown = 0;
		int minor = 0;
		int major = 0;
		int critical = 0;
		String summary_priority = null;
		for (int i = 0; i < zoneStatLst.size(); i++) {
			String tmp = zoneStatLst.get(i).toString();
			String status = tmp.substring(tmp.indexOf("/") + 1);
			int current = 0;
			if (status.equalsIgnoreCase("GOOD")) {
				current = 0;
				normal++;
				status = "normal";
			} else if (status.equalsIgnoreCase("UNKNOWN")) {
				current = 1;
				unknown++;
				status = "unknown";
			} else if (status.equalsIgnoreCase("LOW")) {
				current = 2;
				minor++;
				status = "minor";
			} else if (status.equalsIgnoreCase("INTERMEDIATE")) {
				current = 3;
				major++;
				status = "major";
			} else if (status.equalsIgnoreCase("HIGH")) {
				current = 4;
				critical++;
				status = "critical";
			}
			
			// Calculate overall summary based on which of the Health Status at lower level has the highest
			if (highest < current) {
				highest = current;
			}
			
			tmp = tmp.substring(0, tmp.indexOf("/"));
			String comp_type = tmp.substring(0, tmp.indexOf(":"));
			String component_type = egm.getComponentTypeDescription(comp_type.trim());
			String comp_name = tmp.substring(tmp.indexOf(":") + 1).trim();
			if (comp_name.endsWith(":NULL")) {
				comp_name = comp_name.substring(0, comp_name.indexOf(":NULL"));
			}
			if (comp_name.endsWith(":null")) {
				comp_name = comp_name.substring(0, comp_name.indexOf(":null"));
			}
			
			JSONObject rowObj = new JSONObject();
			rowObj.put("componentName", comp_name);
			rowObj.put("componentType", component_type);
			rowObj.put("priority", status);
			healthSummaryArr.add(rowObj);
		}
		
		if (highest == 0) {
			summary_priority = "normal";
		} else if (highest == 1) {
			summary_priority = "unknown";
		} else if (highest == 2) {
			summary_priority = "minor";
		} else if (highest == 3) {
			summary_priority = "major";
		} else if (highest == 4) {
			summary_priority = "critical";
		}
		
		if (type.equalsIgnoreCase("ComponentType")) {
			type = "componentType";
			name = egm.getComponentTypeDescription(name);
		} else if (type.equalsIgnoreCase("Service")) {
			type = "service";
			
		} else if (type.equalsIgnoreCase("Segment")) {
			type = "segment";
			
		} else if (type.equalsIgnoreCase("Zone")) {
			type = "zone";
			
		}
		currentStatusObj.put(type, name);
		currentStatusObj.put("priority", summary_priority);
		currentStatusArr.add(currentStatusObj);
		
		jsonReturnObject.put("healthSummary", healthSummaryArr);
		
		if (normal > 0) {
			alertSummaryObj.put("priority", "normal");
			alertSummaryObj.put("count", normal);
			alertSummaryArr.add(alertSummaryObj);
		}
		if (unknown > 0) {
			alertSummaryObj.put("priority", "unknown");
			alertSummaryObj.put("count", unknown);
			alertSummaryArr.add(alertSummaryObj);
		}
		if (minor > 0) {
			alertSummaryObj.put("priority", "minor");
			alertSummaryObj.put("count", minor);
			alertSummaryArr.add(alertSummaryObj);
		}
		if (major > 0) {
			alertSummaryObj.put("priority", "major");
			alertSummaryObj.put("count", major);
			alertSummaryArr.add(alertSummaryObj);
		}
		if (critical > 0) {
			alertSummaryObj.put("priority", "critical");
			alertSummaryObj.put("count", critical);
			alertSummaryArr.add(alertSummaryObj);
		}
		jsonReturnObject.put("alertSummary", alertSummaryArr);
		jsonReturnObject.put("currentStatus", currentStatusArr);
		return jsonReturnObject.toString();
	}
}
