/*
 * Answers the SAP platform dashboard's requests with JSON. service turns off caching and, when
 * supermanager mode is on, binds this session's data to the thread. It then resolves the session's
 * User and rejects an invalid, deleted or expired user with HTTP 400. A valid request gets an
 * EgSapPlatformDashboardBean built from the request, and the "action" parameter chooses what fills
 * the reply. Three actions merge a map from the bean into the reply and three store one result
 * under a fixed key. With no matching action the reply is "{}".
 */
package com.eg;

import com.eg.supermanager.EgThreadLocal;
import com.eg.supermanager.SmSessionData;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.monitor.EgSapPlatformDashboardBean;
import com.zenrero.util.StringUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

import net.sf.json.JSONObject;

public class egSapPlaformDBController extends HttpServlet {
	
    private EgMappingInfo mappingInfo = null;  
	/**
	 * Set from the user's language when it is present and is not the text "NULL". Otherwise it
	 * keeps whatever an earlier request stored, because this field lives on the servlet instance
	 * and not on the request.
	 */
	private String thisLanguage = "";
    
    public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
	  response.setHeader("Cache-Control", "no-store");
	  response.setHeader("Pragma", "no-cache");
	  response.setDateHeader("Expires", -1);
	  request.setCharacterEncoding("UTF-8");
	  response.setContentType("text/html;charset=UTF-8");
	  HttpSession session = request.getSession();
	  // Clearing before setting makes this request's SmSessionData replace anything left on the
	  // thread by an earlier request.
	  if(EgInstallInfo.isSuperManager) {
	    EgThreadLocal.clear();
	    new EgThreadLocal();
	    EgThreadLocal.set(new SmSessionData(session.getId()));
	  }
	  User user = null;
	  if (session != null)
	    user = UserRegistry.getInstance().getUser(session.getId(), true);

	  boolean bUserIdDeleted = false;
	  String loginName = null;
	  long validTil = 0;
	  long lastAccessTime = 0;
	  if (user != null) {
	    bUserIdDeleted = user.isIdDeletedWhileLoggedIn();
	    if (!bUserIdDeleted) {
	      loginName = user.getLoginID();
	      if (user != null) {
	    	  String language = user.getLanguage();
	    	  if (language != null && !language.equalsIgnoreCase("NULL")) {
	    		  this.thisLanguage = language;
	    	  }
	      }
	      // Default users keep validTil and lastAccessTime at 0, so the expiry test below lets
	      // them through.
	      if (!User.isDefaultUser(loginName)) {
	        validTil = user.getReporterData().getUserValidtill();
	        lastAccessTime = session.getLastAccessedTime();
	      }
	    }
	  }
	  try {
	    if (session == null || user == null) {
	      response.sendError(400, "<customerror>user-session-invalid</customerror>");
	      return;
	    }
	    if (bUserIdDeleted) {
	        response.sendError(400, "<customerror>user-deleted</customerror>");
	        return;
	    }
	    // Rejects a user whose validity ends before the session's last access, e.g. validTil 1000
	    // with last access 1500.
	    if (validTil < lastAccessTime) {
	        response.sendError(400, "<customerror>user-timedout</customerror>");
	        return;
	    }
	  } catch (Throwable t) {
	    t.printStackTrace();
	  }
      JSONObject returnObj = new JSONObject();
	  // The bean gets the request itself, so every action below works with this request's context.
	  EgSapPlatformDashboardBean egSapPlatckformDBBean = new EgSapPlatformDashboardBean(request);

	String action = request.getParameter("action");
	
	try {
      // Each action has its own if rather than an else-if. Because the names all differ, at most
      // one matches a given request.
      if(!StringUtils.isNull(action) && action.equalsIgnoreCase("loadSapPlatformDashboard")) {
    		// putAll copies the top-level keys of the bean's map straight into the reply, not
    		// under a wrapper key.
    		returnObj.putAll(egSapPlatckformDBBean.loadDataForDefaultView());
      }
      if(!StringUtils.isNull(action) && action.equalsIgnoreCase("loadAccordionView")) {
    		String accordionPage = request.getParameter("accordionPage");
    		returnObj.putAll(egSapPlatckformDBBean.loadDataForAccordionView(accordionPage));
      }		
      if(!StringUtils.isNull(action) && action.equalsIgnoreCase("comboChange")) {
    		// This action reads the accordion from "accordionName", while loadAccordionView reads
    		// "accordionPage".
    		String accordionPage = request.getParameter("accordionName");
    		String chartName = request.getParameter("chartName");
    		String selectedCombo = request.getParameter("selectedCombo");
    		returnObj.putAll(egSapPlatckformDBBean.loadDataForComboChangeEvent(accordionPage,chartName,selectedCombo));
      }			  
	  if(!StringUtils.isNull(action) && action.equalsIgnoreCase("loadAvailabilityPopup")) {
		  String serverType = request.getParameter("serverType");
          String state = request.getParameter("state");
          returnObj.put("componetDetails",egSapPlatckformDBBean.loadAvailabilityServersByState(serverType,state));
	  }
	  if(!StringUtils.isNull(action) && action.equalsIgnoreCase("loadDetailAlerts")) {
		  String compType = request.getParameter("compType");
          String alertState = request.getParameter("alertState");
          returnObj.put("compAlarmDetails",egSapPlatckformDBBean.getCompTypeAlarmsDetails(compType,alertState));
	  }
	  if(!StringUtils.isNull(action) && action.equalsIgnoreCase("loadDDPopup")) {
		  String compName = request.getParameter("compName");
          String info = request.getParameter("info");
      	returnObj.put("DDInfos", egSapPlatckformDBBean.getDDData(compName,info));
	  }	  
	} catch (Throwable e) {
		e.printStackTrace();
    }
      // The JSON content type replaces the HTML type only after the session checks have passed.
      response.setContentType("application/json;charset=UTF-8");
      response.getWriter().write(returnObj.toString());
    }
}
