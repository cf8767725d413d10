/*
 * Serves a three-step selection as JSON, chosen by the selectedItem parameter. The "domain" step
 * asks ADDiscoveryHelper for a domain's sites and subnets. It keeps the subnet table in the
 * session and returns the sorted site list. The "site" step reads that session table to list one
 * site's subnets, so it only finds data after a "domain" call in the same session. The "subnet"
 * step turns one or more comma-separated subnets into first-last address ranges through
 * SubnetUtils.
 */
package com.eg;

import com.zenrero.admin.ADDiscoveryHelper;
import com.zenrero.util.SubnetUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ADDiscoveryHelperServlet extends HttpServlet {
	public void service(HttpServletRequest req, HttpServletResponse res)
			throws IOException, ServletException {
		JSONObject obj = new JSONObject();
		String siteName = "none";
		String domainName = "";
		res.setContentType("application/json;charset=UTF-8");
		PrintWriter out = res.getWriter();
		HttpSession session = req.getSession(true);
		String selectedItem = req.getParameter("selectedItem");
		// A missing or empty selectedItem returns without writing a body, even though the JSON
		// content type is already set.
		if (selectedItem == null || selectedItem.length() == 0) {
			return;
		} else if (selectedItem.equalsIgnoreCase("domain")) {
			domainName = req.getParameter("domainName");
			ADDiscoveryHelper helper = new ADDiscoveryHelper(domainName);
			// The subnet table goes into the session so the later "site" request can read it
			// without a new lookup; it is the only state carried between steps.
			session.setAttribute("ADSubnets", helper.getAllADSubnets());
			ArrayList sitesArray = helper.getAllADSites();
			JSONArray sitesArr = new JSONArray();
			JSONObject data = new JSONObject();
			if (sitesArray != null && sitesArray.size() > 0) {

				// When sites exist, a "none" placeholder labelled "Choose a site" leads the list,
				// followed by the names sorted case-insensitively; a null or empty site list
				// yields a single "Not Applicable" entry instead.
				data.put("valueField", "none");
				data.put("displayField", "Choose a site");
				sitesArr.add(data);
				Collections.sort(sitesArray, String.CASE_INSENSITIVE_ORDER);
				Iterator iterator = sitesArray.iterator();
				while (iterator.hasNext()) {
					siteName = (String) iterator.next();
					data = new JSONObject();
					data.put("valueField", siteName);
					data.put("displayField", siteName);
					sitesArr.add(data);
				}
			} else {
				data.put("valueField", "none");
				data.put("displayField", "Not Applicable");
				sitesArr.add(data);
			}
			obj.put("sitesArr", sitesArr);
			out.print(obj.toString());
		} else if (selectedItem.equalsIgnoreCase("site")) {
			siteName = req.getParameter("siteName");
			String subNet = "";
			JSONArray subnetArr = new JSONArray();
			// If no "domain" step filled this table in the session, or the site is absent or has
			// no subnets, the reply is a single "Not Applicable" entry.
			Hashtable ht = (Hashtable) session.getAttribute("ADSubnets");
			if (ht != null && ht.containsKey(siteName)) {
				ArrayList subnets = (ArrayList) ht.get(siteName);
				if (subnets != null && subnets.size() > 0) {
					Iterator iterator = subnets.iterator();
					while (iterator.hasNext()) {
						JSONObject data = new JSONObject();
						subNet = (String) iterator.next();
						data.put("valueField", subNet);
						data.put("displayField", subNet);
						subnetArr.add(data);
					}
				} else {
					JSONObject data = new JSONObject();
					data.put("valueField", "none");
					data.put("displayField", "Not Applicable");
					subnetArr.add(data);
				}
			} else {
				JSONObject data = new JSONObject();
				data.put("valueField", "none");
				data.put("displayField", "Not Applicable");
				subnetArr.add(data);
			}
			obj.put("subnetArr", subnetArr);
			out.print(obj.toString());

		} else if (selectedItem.equalsIgnoreCase("subnet")) {
			String subs = req.getParameter("subnet");
			String ipRangeStr = "";
			String range = "";
			if (subs != null && subs.length() > 0) {

				// Each subnet becomes a "first-last" range taken from the ends of its address
				// list, and ranges are joined with commas; a subnet with no addresses adds
				// nothing, so empty input gives IPRange "".
				if (subs.indexOf(",") > -1) {
					StringTokenizer st = new StringTokenizer(subs, ",");
					while (st.hasMoreTokens()) {
						String token = st.nextToken();

						ArrayList IPs = getIPsFromSubnetRange(token);
						if (IPs != null) {
							int count = IPs.size();
							if (count > 0) {
								// For example, addresses a, b, c give "a-c", and a second subnet
								// with addresses d, e makes the result "a-c,d-e".
								range = IPs.get(0) + "-" + IPs.get(count - 1);
								if (ipRangeStr.length() == 0) {
									ipRangeStr = range;
								} else {
									ipRangeStr = ipRangeStr + "," + range;
								}
							}
						}

					}
				} else {
					ArrayList IPs = getIPsFromSubnetRange(subs);
					if (IPs != null) {
						int count = IPs.size();
						if (count > 0) {
							range = IPs.get(0) + "-" + IPs.get(count - 1);
							if (ipRangeStr.length() == 0) {
								ipRangeStr = range;
							} else {
								ipRangeStr = ipRangeStr + "," + range;
							}
						}
					}
				}
			}
			obj.put("IPRange", ipRangeStr);
			out.print(obj.toString());
		}
	}

	/**
	 * Copies the addresses from SubnetUtils info into a new list, in the order they are returned;
	 * the list is empty rather than null when there are none.
	 */
	public ArrayList getIPsFromSubnetRange(String serverRange) {
		ArrayList ips = new ArrayList();
		SubnetUtils utils = new SubnetUtils(serverRange);
		String addressArr[] = utils.getInfo().getAllAddresses();
		for (int i = 0; i < addressArr.length; i++) {
			ips.add(addressArr[i]);
		}
		return ips;
	}
}
