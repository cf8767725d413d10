package com.eg;

import com.zenrero.monitor.EgCtxUserBean;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

/**
 * The EgCtxUserC class is a servlet that serves as a controller for EgCtxUser.jsp or VmSearch.jsp
 * depending upon the requested page type.
 */

public class EgCtxUserC extends HttpServlet
{
    /**
    * This service method serves as the controller for the JSP's
    * @param request The HttpServletRequst that encapsulates all the request information
    * @param response The HttpServletResponse that encapsulates all the response information
    */
    public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {
        HttpSession session = null;
	String page = "";

		try
		{
	    	session = request.getSession();

	    	if( session == null )
	    	{
				request.setAttribute( "error", "session error" );
		    	page = "/reporter/ErError.jsp";
	    	}
	    	else
	    	{
		    	/* Get the requested page type */
		    	String type = request.getParameter( "er_gtype" );
				
				String serverName = new EgSpecsInfo("manager").getEGServer();
				int serverPort = request.getServerPort();
				String path = "/final/servlet/com.eg";
				String url = EgInstallInfo.getUrlPrefix() + "//" + serverName + ":" 
															+ serverPort + path;

				/* Create the bean for this session */
				String  theId = session.getId();

				EgCtxUserBean ctxUser = new EgCtxUserBean( theId );
				ctxUser.initRequest( request );

				if( type != null && type.equals("VmSearch") )
				{
					String loginNames = ctxUser.getVmDetails();
					request.setAttribute( "CitrixUser", loginNames );
					page = "/monitor/VmSearch.jsp";
				}
				else
				{
					/* Else show the monitor page */
		    		String pageContent = ctxUser.processUserData( );
		    		request.setAttribute( "CitrixUser", pageContent );
					page = "/monitor/EgCtxUser.jsp";
				}

			}
		}
		catch( Exception e )
		{
		    System.out.println("THE EXCEPTION IN ErCtxUserC  IS "+e.toString());
	    	e.printStackTrace( );
		}

		try
		{
			getServletContext().getRequestDispatcher(page).forward( request,response);
		}
		catch( Exception e )
		{
	    	System.out.println("My error is " + e.toString() );
	    	e.printStackTrace();
		}
    }
}
