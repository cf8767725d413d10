package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;

import zenrero.reporter.ErClusterReportBean;
import zenrero.reporter.ErEsxVMutils;
import zenrero.reporter.ErVMRemoteScriptingBean;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;

import net.sf.json.JSONArray;

/**
 * Controller that returns the remote-scripting select-box entries. Output is written only when the
 * bean reports it is ready.
 */
public class ErVirtualRemoteScriptControllerC extends HttpServlet
{
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
		try
		{
			EgReportInfo egReportInfo = new EgReportInfo("manager");
            ErEsxVMutils ervmutils =new ErEsxVMutils();
            ErClusterReportBean cluster = new ErClusterReportBean();
			// Accessing Session
			HttpSession session = request.getSession(false);

			/* er_comptype = component type */

			String er_comptype = request.getParameter("er_comptype"), er_compname = request
					.getParameter("er_compname");

			String er_report = request.getParameter("er_report");

			String requestType =  request.getParameter("er_requesttype");

			String favName = "";
			
			String lastSelection = "";
			
			String lang = "";

			int index = 0;
			
			// Set the request character set

			request.setCharacterEncoding("UTF-8");

			

			String loginName = "";

			String sessionID = session.getId();

			

			// The user is looked up by the current session id in UserRegistry.
			User user = UserRegistry.getInstance().getUser(sessionID);
			
			loginName=user.getLoginID();

			// A language of null or the text "NULL" (any case) leaves lang empty.
			if(user!=null)
			{
				String regLang=user.getLanguage();
	        	if(regLang!=null){
	        		if(!(regLang.equalsIgnoreCase("NULL")))
	        		{
	        			lang=regLang;
	        		}
	        	}
			}

			EgMappingInfo mappingBean = new EgMappingInfo(lang);
			
			ErVMRemoteScriptingBean bean = new ErVMRemoteScriptingBean();
			bean.setUser(user);
			// The user is set before initRequest so the bean holds it when the request is read.
			bean.initRequest(request, lang);
			JSONArray gridData = bean.getselectBoxEntries();
			// When the bean is not ready, the response is 204 with no body.
			if(bean.isreadyTosend()){
				
				response.setContentType("text/xml;charset=UTF-8");
				// no-cache makes the client fetch fresh entries on every request.
				response.setHeader("Cache-Control", "no-cache");
				PrintWriter out2 = response.getWriter();
				out2.println(gridData);
				try{
					if(out2 != null) {
						out2.flush();
						out2.close();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			else{
				response.setStatus(HttpServletResponse.SC_NO_CONTENT);
			}
		}
		catch(Exception ec)
		{
			// Exceptions are only logged, and the response keeps whatever status and body it
			// already had.
			System.out.println("Exception @ ErVirtualRemoteScriptControllerC "+ec);
			ec.printStackTrace();
		}
	}
}
