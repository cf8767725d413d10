/*
 * Handles a desktop registration request. It reads one serialized Hashtable from the request body,
 * adds the current time under "current-time", and hands the table to
 * UpdateAndTransmitDesktopInfo.registerDesktop. It returns a list of status strings that always
 * starts with the processing line.
 */
package com.eg.desktop;

import com.eg.EgDateInfo;
import com.eg.UpdateAndTransmitDesktopInfo;

import zenrero.DesktopBean;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class RegisterHandler implements RequestHandler
{

	private DesktopServlet desktopServlet = null;
	/**
	 * Static, so every RegisterHandler instance shares this one monitor and only one registration
	 * body is read and processed at a time.
	 */
	private static String lock = new String("toLock");
	/**
	 * Accepts classes directly in the java.lang and java.util packages; "!*" rejects every other
	 * class during deserialization.
	 */
	private static final ObjectInputFilter DESKTOP_INFO_FILTER = ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;!*");
    private EgDateInfo date = new EgDateInfo();
	private DesktopBean desktopBean = new DesktopBean();
	public RegisterHandler(DesktopServlet desktopServlet)
	{
		this.desktopServlet = desktopServlet;
	}
	
	@SuppressWarnings("unchecked")
	public List handleRequest(ServletContext application,HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		List messages;
		synchronized(lock)
		{
			messages = new ArrayList();
			messages.add("Request is being processed.....");
			ServletInputStream inputStream = request.getInputStream();
			ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
			// Must be set before readObject so that the filter applies to the whole Hashtable
			// graph.
			objectInputStream.setObjectInputFilter(DESKTOP_INFO_FILTER);
		    Hashtable hash = null;
			String customerId = "";
			int intCustomerId = 0;
			try{
				// A rejected class, a bad stream or a non-Hashtable payload throws here; the catch
				// only prints it, and the list keeps just the processing line.
				hash = (Hashtable)objectInputStream.readObject();
				
				if(hash != null)
				{
					// Overwrites any "current-time" value the client sent with the server's time.
					hash.put("current-time",date.egetDate());
					UpdateAndTransmitDesktopInfo updateInfo = new UpdateAndTransmitDesktopInfo();
				    String msg = "RegisterHandler";
				    // The success line is added only when registerDesktop returns true; a false
				    // result adds no further message.
				    if(updateInfo.registerDesktop(hash,msg))
					   messages.add("Desktop Registration completed..........");
			    }
			    else
			    	messages.add("Desktop Registration is not completed......");
			}
			catch(Exception ex){ ex.printStackTrace();}
		}
		
		
		return messages;
		
	}

}
