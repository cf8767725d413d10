package com.eg;

import com.zenrero.User;
import com.zenrero.admin.DeleteUserElementDAO;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

/** Servlet for deleting user elements (components with their layers and tests).
 */
public class DeleteUserElementServlet extends HttpServlet
{
	/**
	 * Answers the elements of the user named by userID (its components, as calculate gives them).
	 * @param request -- <B>HttpServletRequest</B> object which was sent by the client browser.
	 * @param response -- <B>HttpServletResponse</B> object used for sending the response data
	 * to the client browser.
	 * @exception IOException and ServletException if any kind of error occurs during response
	 * back to the client browser.
	 */
	public void service( HttpServletRequest request, HttpServletResponse response )
										throws IOException, ServletException
	{
		PrintWriter pw = null;
			DeleteUserElementDAO obj = new DeleteUserElementDAO();
				EgMappingInfo egMappingInfo = EgMappingInfo.getEgMappingInfo();
		pw = response.getWriter();
		pw.print( calculate( new User( request.getParameter("userID") ).getServers(false), egMappingInfo ) );
		pw.close();
		egMappingInfo = null;
	}

	/**
	 * Turns each "type:name:port[:extra]" entry into "entry#name:port[:extra] [description]",
	 * dropping the port when it is NULL, and joins the results with commas. For example,
	 * "Web:h1:NULL" gives "Web:h1:NULL#h1 [" followed by Web's description and "]".
	 */
	private String calculate( ArrayList tempList, EgMappingInfo egMappingInfo )
	{
		String retStr = "";
		String compType = "";
		for ( int counter = 0; counter < tempList.size(); counter++ )
		{
			String comp = (String)tempList.get(counter);
			String compDesc = "";
			// An entry with no colon after its first character keeps an empty description and
			// comes out as "entry#".
			if ( comp != null && comp.length() > 0 && comp.indexOf(":") > 0 )
			{
				compType = comp.substring( 0, comp.indexOf(":") );
				compDesc = egMappingInfo.getComponentTypeDescription( compType );
				comp = comp.substring( comp.indexOf(":")+1 );
				StringTokenizer tokens = new StringTokenizer(comp,":");
				if ( tokens.hasMoreTokens() )
				{
					String compName = tokens.nextToken();
					// Assumes a port token follows the name; "Web:h1" throws
					// NoSuchElementException here.
					String portVal = tokens.nextToken();
					if ( !portVal.equalsIgnoreCase("NULL") )
						comp = compName+":"+portVal;
					else
						comp = compName;
					if ( tokens.hasMoreTokens() )
					{
						comp = comp+":"+tokens.nextToken();
					}
				}			
				compDesc = comp+" ["+compDesc+"]";
			}
			if ( retStr.length() == 0 )
				retStr = tempList.get(counter).toString()+"#"+compDesc;
			else
				retStr = retStr+","+tempList.get(counter).toString()+"#"+compDesc;
		}
		return retStr.trim();
	}
	
}
