package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.monitor.MobileRUMBean;
import com.zenrero.util.StringUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

import net.sf.json.JSONObject;

public class MobileRUMController extends HttpServlet {
  @Override
  public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    User user = null;
    response.setContentType("application/json;charset=UTF-8");
    MobileRUMBean mobileRUMBeanObj = new MobileRUMBean(request, response);
    String language = "admin";
    HttpSession session = request.getSession(false);
    if (session != null) {
      String sessionId = session.getId();
	  UserRegistry registry = UserRegistry.getInstance();
      user = registry.getUser(sessionId);
	}
	String iniFileName = "eg_ui.ini";
    String filePath = EgInstallInfo.getInstallDir() + "/manager/config/";
    IniFile ini = new IniFile(filePath + iniFileName);
	String CURRENT_DATE_FORMAT = "CURRENT_DATE_FORMAT";
    String SELECTED_DATE_FORMAT = "selectedDateFormat";
    String pattern = "";
    pattern = ini.getValue(CURRENT_DATE_FORMAT, SELECTED_DATE_FORMAT);
    pattern += " HH:mm";
    IniUI iniUIObj = IniUI.getInstance();
    String extraLangCode = iniUIObj.getDefaultLanguage();
	String Language = extraLangCode;
    if (user != null) {
      String userLang = user.getLanguage();
      if (userLang != null && !userLang.equalsIgnoreCase("NULL")) {
        Language = userLang;
	  }
	}
    JSONObject jsonObj = new JSONObject();
    String accessFrom = request.getParameter("accessFrom");
    if ((accessFrom != null) && (accessFrom.trim().length() > 0)) {
      String jsonDataObj = "";
      if(accessFrom.equals("listView")) {
        jsonObj = mobileRUMBeanObj.loadDataForMobileListViewDashboard();
        session.setAttribute("monitorLastSession", "/final/monitor/EgMobileListViewDashboard.jsp?accessFrom=listView&platform=All");
      } else if (accessFrom.equals("mainView")) {
        String compName = request.getParameter("comp");
        String compType = request.getParameter("compType");
        String tab = request.getParameter("tab");
		String platform = request.getParameter("platform");

        if (tab != null) {
          if (tab.equals("overview")) {
            jsonObj = mobileRUMBeanObj.loadDataForMobileOverviewDashboard(compName, compType, platform);
          } else if (tab.equals("http")) {
            String selectedComboValue = request.getParameter("selectedComboValue");
            if (StringUtils.isNull(selectedComboValue)) {
              jsonObj = mobileRUMBeanObj.loadDataForHTTP(compName, compType, platform);
			} else {
              jsonObj = mobileRUMBeanObj.loadDataForHTTPPieChart(compName, compType, selectedComboValue, request.getParameter("id"), platform);
			}
          } else if (tab.equals("crash")) {
              jsonObj = mobileRUMBeanObj.loadDataForCrash(compName, compType, platform);
          } else 		  if(tab.equals("user_interaction")) {
            jsonObj = mobileRUMBeanObj.loadDataForUserInteractions(compName, compType, platform);
          }
		}
        session.setAttribute("monitorLastSession", "/final/monitor/EgMobileDetailsViewDashboard.jsp?accessFrom=" + accessFrom + "&compName=" + compName + "&compType=" + compType + "&tab=" + tab + "&platform=" + platform);
	  }
	}
    response.getWriter().println(jsonObj.toString());
  }
}
