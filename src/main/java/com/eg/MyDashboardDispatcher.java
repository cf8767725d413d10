package com.eg;

import com.zenrero.util.StringUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.StringTokenizer;

public class MyDashboardDispatcher extends HttpServlet{
	public void service(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException {	
		response.setContentType("text/html");
		response.getWriter();			
		try{
			String queryString = request.getQueryString();
			String requestURI = request.getRequestURI();
			String filePath = EgInstallInfo.getInstallDir()+"/manager/config/";
			String iniFileName = "eg_customdashboard.ini";
			IniFile ini = new IniFile(filePath + iniFileName);
			String ENCRYPT_PUBLISHED_DASHBOARD_URL = "encryptPublishedDashboardURL";
			String RoutePublishedDashboards = "RoutePublishedDashboards";
			boolean isAnonymousAccessEnabled = false;
			boolean allowOnlyPublishedDashboards = false;
			String forwardPage = null;
			String uid = null;
		
			String CUSTOM_DASHBOARD_SETTINGS = "DASHBOARD_SETTINGS";
			String ANONYMOUS_ACCESS = "AnonymousAccessEnabled";
			String anonymousAccessEnabledValue = ini.getValue(CUSTOM_DASHBOARD_SETTINGS, ANONYMOUS_ACCESS);
			String encryptPublishedDashboardURLValue = ini.getValue(CUSTOM_DASHBOARD_SETTINGS, ENCRYPT_PUBLISHED_DASHBOARD_URL);
			String routePublishedDashboardsValue = ini.getValue(CUSTOM_DASHBOARD_SETTINGS, RoutePublishedDashboards);
			
			if(StringUtils.isNull(routePublishedDashboardsValue)) {
				routePublishedDashboardsValue = "no";
			}			
				
			if(routePublishedDashboardsValue != null && routePublishedDashboardsValue.equalsIgnoreCase("yes")) {
				String URL = request.getRequestURL().toString();
				if(requestURI != null && requestURI.indexOf("/final/") == -1 && requestURI.startsWith("/MyDashboard/") && URL != null && URL.indexOf("http") > -1) {
					int idx = URL.indexOf("/MyDashboard/");
					if(idx > -1) {
						forwardPage = URL.substring(0, idx);
						forwardPage += "/final"+requestURI+"?"+queryString;
						response.sendRedirect(forwardPage);
						return;
					}
				}
			}
				
			if(StringUtils.isNull(anonymousAccessEnabledValue) || (!anonymousAccessEnabledValue.equalsIgnoreCase("yes") && !anonymousAccessEnabledValue.equalsIgnoreCase("true"))) {
				isAnonymousAccessEnabled = false;
				forwardPage = "/monitor/MyDashboardAccessErrorPage.jsp?errorMsg=anonymousAccessDenied";
			} else {
				isAnonymousAccessEnabled = true;
			}	
			
			if(isAnonymousAccessEnabled){
				if(requestURI != null && requestURI.indexOf("?") > 0){
					requestURI = requestURI.substring(0, requestURI.indexOf("?"));
				}
				
				if(requestURI == null || requestURI.equals("") || requestURI.equalsIgnoreCase("/mydashboard.do")){
					forwardPage = "/monitor/MyDashboardAccessErrorPage.jsp?errorMsg=invalidURI";					
				} else {
					String allowOnlyPublishedDashboardsValue = ini.getValue(CUSTOM_DASHBOARD_SETTINGS, "allowOnlyPublishedDashboards");
					
					if(!StringUtils.isNull(allowOnlyPublishedDashboardsValue) && (allowOnlyPublishedDashboardsValue.equalsIgnoreCase("true") || allowOnlyPublishedDashboardsValue.equalsIgnoreCase("yes"))){
						allowOnlyPublishedDashboards = true;
					}
					
					StringTokenizer st = new StringTokenizer(requestURI,"/");
					if(!allowOnlyPublishedDashboards && st.countTokens() == 2 && requestURI.endsWith("/MyDashboard")){
					 //forward to mydashboard
						forwardPage = "/monitor/MyDashboard.jsp?anonymousUser=true";
					} else if(st.countTokens() == 3 && requestURI.endsWith("/publishedDashboard.do")){
					//Look up the uid in the PUBLISHED_URLS section. 
					//If it exists forward to the dashboard.
					//If not forward to the error page. 
						uid = request.getParameter("uid");
						String addBkBtn = request.getParameter("addBackBtn");
						String backBtnURL = request.getParameter("backBtnUrl");
						
						if(encryptPublishedDashboardURLValue != null && (encryptPublishedDashboardURLValue.equalsIgnoreCase("yes") || encryptPublishedDashboardURLValue.equalsIgnoreCase("true")) && uid != null && uid.length() > 0){
							new EgCrypt();
							uid = EgCrypt.decrypt(uid);
							uid = EgURLDecoder.decode(uid,"UTF-8");
							
						}
						if(uid != null && uid.indexOf("~@~") > 0){
							 uid = StringUtils.replace(uid,"~@~","!@!");
						}

						if(uid == null || uid.equals("")){							
							forwardPage = "/monitor/MyDashboardAccessErrorPage.jsp?errorMsg=dashboardNotPublished";
						} else {
							if(uid != null && uid.indexOf("!PIPE!") > 0){
								uid =  StringUtils.replace(uid,"!PIPE!","|");
							}
							String profileName = ini.getValue("PUBLISHED_URLS",uid);
							
							
							if(StringUtils.isNull(profileName)){								
								forwardPage = "/monitor/MyDashboardAccessErrorPage.jsp?errorMsg=dashboardNotPublished";
							} else {
								String srcObjId = null;
								String tgtProfile = null;
								uid = EgURLDecoder.decode(uid,"UTF-8");
								
								if(uid != null && uid.indexOf("!PIPE!") > 0){
									uid =  StringUtils.replace(uid,"!PIPE!","|");
								}								
								uid = StringUtils.replace(uid,"|SLASH|" ,"/");
								uid = StringUtils.replace(uid,"|BACKSLASH|" ,"\\");
								uid = StringUtils.replace(uid,"!PIPE!SLASH!PIPE!","/");
								uid = StringUtils.replace(uid,"!PIPE!BACKSLASH!PIPE!" ,"\\");
								
								tgtProfile = uid.substring(0,uid.lastIndexOf("!@!"));
								srcObjId = uid.substring(uid.lastIndexOf("!@!")+"!@!".length());
								String profileN = tgtProfile + "|USRSEP|" + srcObjId;
																								
								if(!StringUtils.isNull(profileN)) {
									profileN = StringUtils.encodeSecurityChar(profileN);
								}																		

								forwardPage = "/monitor/MyDashboard.jsp?anonymousUser=true&publishedDashboardView=true&comesFrom=myDashboard&action=showMyDashboard&profileName="+EgURLEncoder.encode(profileN,"UTF-8");
								if(!StringUtils.isNull(addBkBtn) && addBkBtn.equalsIgnoreCase("yes")) {
									forwardPage += "&addBackBtn=yes";
								}
								if(!StringUtils.isNull(backBtnURL)) {
									forwardPage += "&backBtnUrl="+EgURLEncoder.encode(backBtnURL,"UTF-8");
								}
							}
						}						
					} else {						
						forwardPage = "/monitor/MyDashboardAccessErrorPage.jsp?errorMsg=invalidURI";
					}					
				}				
			}		
			if(forwardPage != null){
				getServletConfig().getServletContext().getRequestDispatcher(forwardPage).forward(request, response);
			}
		} catch(Throwable t){
			t.printStackTrace();
			System.out.println(" t ---->"+t);
		}
	}
 
}
