/*
 * Builds the JSON for the main page from the singleton EgIndexServiceBean after handing it the
 * current request. With getdate=true, in any case, the JSON carries only the manager time.
 * Otherwise it carries the logo path, quick-access links, tab-set data and, when present, a search
 * type and value split from one string. Any exception replaces the payload with a single pgMessage
 * entry.
 */
package com.eg;

import com.zenrero.EgIndexServiceBean;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import net.sf.json.JSONObject;

public class EgMainController extends HttpServlet {
	public EgMainController() {}
	
	public void service(HttpServletRequest request, HttpServletResponse response) 
	throws IOException, ServletException {
		String pgMessage = "Unable to process request for the page at this moment";
		JSONObject jsonObj = new JSONObject();
		try {
			EgIndexServiceBean indexServiceBean = EgIndexServiceBean.getInstance();
			indexServiceBean.prepareRequest(request);
			String checkManagerTime = request.getParameter("getdate");
			if (checkManagerTime != null && checkManagerTime.equalsIgnoreCase("true")) {
				jsonObj.put("managertime", indexServiceBean.getManagerTime());
			} else {
				String logoImgPath = indexServiceBean.getLogoImg();
				JSONObject quickAccessjson = indexServiceBean.getLinkQuickAccessdata();
				JSONObject tabSetData = indexServiceBean.getTabSetJSONData();
				jsonObj.put("quicklinkdata", quickAccessjson);
				jsonObj.put("tabsetData", tabSetData);
				jsonObj.put("logoImg", logoImgPath);
				String searchTypeAndValue = indexServiceBean.getSearchTypeAndValue();
				if(searchTypeAndValue != null) {
					searchTypeAndValue = searchTypeAndValue.trim();
				}
				// After trimming, the text must contain a space past the first character. For
				// example, "host web 01" gives type "host" and value "web 01", while a single word
				// adds no search keys.
				if(searchTypeAndValue != null && searchTypeAndValue.indexOf(" ") > 0) { //type value
					String searchType = searchTypeAndValue.substring(0, searchTypeAndValue.indexOf(" "));
					String searchValue = searchTypeAndValue.substring(searchTypeAndValue.indexOf(" ")+1);
					// The literal text null, in any case, counts as absent.
					if(searchType != null && !searchType.equalsIgnoreCase("null") && searchType.trim().length() > 0) {
						jsonObj.put("searchType",searchType);
					}
					if(searchValue != null && !searchValue.equalsIgnoreCase("null") && searchValue.trim().length() > 0) {
						jsonObj.put("searchValue",searchValue);
					}
				}
			}
			response.setContentType("application/json;charset=UTF-8");
			response.getWriter().write(jsonObj.toString());
		} catch(Exception e) {
			jsonObj.clear();
			jsonObj.put("pgMessage", pgMessage);
			response.getWriter().write(jsonObj.toString());
		}
	}	
}
