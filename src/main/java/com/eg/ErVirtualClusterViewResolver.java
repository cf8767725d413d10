package com.eg;

import zenrero.reporter.ErHelperUtils;
import zenrero.reporter.ErVCViewHelperBean;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.HashMap;

import net.sf.json.JSONObject;

/**
 * Servlet for the virtual cluster view. It returns a background report descriptor, forwards
 * schedule views to the report JSP, or returns the bean's default JSON.
 */
public class ErVirtualClusterViewResolver extends HttpServlet
{
    public void service(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException
        {
                try
                {
                        ErVCViewHelperBean bean = new ErVCViewHelperBean(req);
                        // The request is parsed into the bean before any branch runs, so every
                        // branch, including the background ones, sees the parsed values.
                        bean.parseRequest(req);
                        String isSubmit = req.getParameter("isSubmit");
						String status = (String)req.getAttribute("status");
						String bggroundStr = (String)req.getAttribute("bggroundStr");
						resp.setContentType("application/json;charset=UTF-8");
					
						// er_reportgenration is matched ignoring case. The two background branches
						// differ only in the graphtype value.
						if(req.getParameter("er_reportgenration")!=null && req.getParameter("er_reportgenration").equalsIgnoreCase("background"))
						{
							bean.prepareBackgroundURL(bggroundStr, status);	
							JSONObject json = new JSONObject();
							json.put("graphtype", "background");
							json.put("grpahQueryString", bean.getBgreportObject());
							resp.getWriter().print(json.toString());
							return;
						}
						else if(req.getParameter("er_reportgenration")!=null && req.getParameter("er_reportgenration").equalsIgnoreCase("background-csv"))
						{
								bean.prepareBackgroundURL(bggroundStr, status);	
								JSONObject json = new JSONObject();
								json.put("graphtype", "background-csv");
								json.put("grpahQueryString", bean.getBgreportObject());
								resp.getWriter().print(json.toString());
								return;
						}
						else
						{
							HttpSession session = req.getSession(false);
							String ChildURL =  "/reporter/ErVirtualClusterReport.jsp";
							String fromScheduleView = req.getParameter("fromScheduleView");
							// Forwarding passes the same request and response to the JSP. Nothing
							// after the forward writes to the response.
							if(fromScheduleView!=null && fromScheduleView.equalsIgnoreCase("Yes"))
							{
								if(ChildURL != null && !ChildURL.equals(""))
								{
									getServletContext().getRequestDispatcher(ChildURL).forward(req, resp);
								}
								return;
							}
						
                        // ---------------------------------------Storing Data in
						// Backquery
						// ------------------------------------------------------------
						HashMap backQuery = (HashMap) session
								.getAttribute("backQuery");
						String backQnumber = req.getParameter("backQnumber");
						String backServletName = req
								.getParameter("backServletName");
						ErHelperUtils helperUtilsObj = null;
						if (backServletName != null
								&& !backServletName.equals(""))
							helperUtilsObj = new ErHelperUtils(backQuery,
									backQnumber, backServletName);
						else
							helperUtilsObj = new ErHelperUtils(backQuery,
									backQnumber);

						boolean isBackButtonEnable = helperUtilsObj
								.isBackButtonEnable();
						String back = req.getParameter("back");
						if (back != null && back.equalsIgnoreCase("True")) 
						{
							status = req.getParameter("status");
							bggroundStr = req.getParameter("bggroundStr");
						}
                                // The back ID is always added to the default JSON here. The center
                                // report adds it only when back is enabled and requested.
                                JSONObject jsonObj = new JSONObject();
                                JSONObject DefaultJSON = bean.getDefaultJSON();
                                DefaultJSON.put("ID", "backQnumber="
								+ helperUtilsObj.getBackID() + "&"
								+ helperUtilsObj.getQueryString());
                                resp.getWriter().write(DefaultJSON.toString());
                                return;
                        }
                }
                catch(Exception e)
                {
                        e.printStackTrace();
                        return;
                }
        }
}
