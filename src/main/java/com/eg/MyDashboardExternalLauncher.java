/*
 * Forwards a dashboard request to MyDashboard.jsp as an anonymous, PDF-generating published view.
 * The uid parameter is first split into a profile name and an optional share target after "^sh^".
 * Its pipe and slash escape tokens are then turned back into characters, and both parts are
 * URL-encoded into the JSP query string.
 */
package com.eg;

import com.zenrero.util.StringUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

public class MyDashboardExternalLauncher extends HttpServlet{
	public void service(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException {	
		String uid = StringUtils.decodeSecurityChar(request.getParameter("uid"));
		String filePath = null;	
		String sharedTo = "";
		String shareFlag = "";
		// Splits "name^sh^target" into uid "name" and sharedTo "target"; a marker at index 0 is
		// not treated as a share.
		if(uid != null && uid.indexOf("^sh^") > 0) {
			sharedTo = uid.substring(uid.indexOf("^sh^") + "^sh^".length());
			uid = uid.substring(0, uid.indexOf("^sh^"));
			sharedTo = StringUtils.encodeSecurityChar(sharedTo);
			shareFlag = "yes";
		}
	
		// Replacing "!PIPE!" first turns "!PIPE!SLASH!PIPE!" into "|SLASH|", which the next line
		// then maps to "/".
		if(uid != null && uid.indexOf("!PIPE!") > 0){
			uid =  StringUtils.replace(uid,"!PIPE!","|");
		}								
				
		uid = StringUtils.replace(uid,"|SLASH|" ,"/");
		uid = StringUtils.replace(uid,"|BACKSLASH|" ,"\\");
		uid = StringUtils.replace(uid,"!PIPE!SLASH!PIPE!","/");
		uid = StringUtils.replace(uid,"!PIPE!BACKSLASH!PIPE!" ,"\\");								
																
		uid = StringUtils.encodeSecurityChar(uid);																	
		
		filePath = "/monitor/MyDashboard.jsp?anonymousUser=true&generatePdf=true&publishedDashboardView=true&comesFrom=myDashboard&action=showMyDashboard&profileName="+EgURLEncoder.encode(uid,"UTF-8");
		
		if(shareFlag != null && shareFlag.equalsIgnoreCase("yes")) {
			filePath += "&sharedDash=yes&sharedTo="+EgURLEncoder.encode(sharedTo,"UTF-8");
		}
		
		// Forward failures are only printed, and nothing is written to the response.
		try{
			if(filePath != null){
		    	getServletConfig().getServletContext().getRequestDispatcher(filePath).forward(request, response);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
