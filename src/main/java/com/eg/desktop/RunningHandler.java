/*
 * Decides whether a desktop agent may run. It reads a serialized Hashtable from the request and
 * takes its "host-name". After the processing line it adds one status: "ok=disallowed", "ok=true",
 * "ok=false" or "ok=na". The checks run in order: disallowed list, allowed list, the EgMemCheck
 * agent limit, then the auto-allow setting. A static lock handles one request at a time.
 */
package com.eg.desktop;

import com.eg.EgDateInfo;
import com.eg.EgMemCheck;
import com.eg.UpdateAndTransmitDesktopInfo;

import zenrero.DesktopBean;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class RunningHandler implements RequestHandler
{

	private DesktopServlet desktopServlet = null;
	private static String lock = new String("toLock");
	private static final ObjectInputFilter DESKTOP_INFO_FILTER = ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;!*");
	/**
	 * Static because the static log method also uses it for timestamps.
	 */
	private static EgDateInfo date = new EgDateInfo();
	private DesktopBean desktopBean = new DesktopBean();
	/**
	 * Static and true here, so log prints every call unless this flag is changed.
	 */
	private static boolean _DEBUG_ = true;
	public RunningHandler(DesktopServlet desktopServlet)
	{
		this.desktopServlet = desktopServlet;
	}
	/**
	 * Prints lines shaped like "[time][com.eg.desktop.RunningHandler][method] text" to standard
	 * output.
	 */
	public static void log(String method,String text)
	{
		
		if (!_DEBUG_)
			return;
		System.out.println("[" + date.egetDate() + "]["+RunningHandler.class.getName()+"][" + method + "] " + text);
	}
	/**
	 * Returns false for a null or empty list; otherwise casts each element to DesktopVO and
	 * returns true at the first one whose equals accepts the hostname string.
	 */
	public boolean contains(ArrayList list,String hostname)
	{
		if(list == null)
			return false;
		int size = list.size();
		if(size <=0)
			return false;
		
		for(int i=0;i<size;i++)
		{
			DesktopVO desktopVO = (DesktopVO)list.get(i);
			if(desktopVO.equals(hostname))
				return true;
		}
		return false;
	}
	@SuppressWarnings("unchecked")
	public List handleRequest(ServletContext application,HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
	    synchronized(lock)
		{
	    	List messages = new ArrayList();
			messages.add("Request is being processed.....");
			InputStream inputStream =  request.getInputStream();
			ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
			objectInputStream.setObjectInputFilter(DESKTOP_INFO_FILTER);
		    Hashtable hash = null;
			String customerId = "";
			int intCustomerId = 0;
			try
			{
				 hash = (Hashtable)objectInputStream.readObject();
				 // If the payload is null this throws a NullPointerException, which the catch
				 // prints, leaving only the processing message.
				 String hostname = (String)hash.get("host-name");
				 boolean allowed = false;
				 hash.put("current-time",date.egetDate());
				 boolean disallowed = desktopBean.isItDisallowed(hostname);
				 log("Handle","bDisallowed=" + disallowed);
				 // Disallowed hosts are answered before any allow or limit check; the early return
				 // still runs the finally block that closes the streams.
				 if(disallowed)
				 {
				   messages.add("ok=disallowed");
				   log("Handle","[RunningHandler]" + hostname + " is disallowed");
				   return messages;
				 }
				ArrayList lists = desktopBean.getAllowedDesktops();
				System.out.println(lists);
				System.out.println(hostname);
				if(contains(lists,hostname))
				{
					log("Handle",hostname + " is allowed");
					messages.add("ok=true");
					allowed = true;
				}
				else
				{
					EgMemCheck memCheck = new EgMemCheck();
					// -1 disables the limit. For example, with a limit of 5 and 5 allowed
					// desktops, a new host gets "ok=false"; with 4, it goes on to the auto-allow
					// check.
					int maxDesktops = memCheck.getDesktopAgents();
		    		
					// -1 means no limit on the number of desktop agents
					if((lists.size() >= maxDesktops) && (maxDesktops != -1))
					{
					    log("Handle","Exceeds the maximum for " + hostname);
						messages.add("ok=false");
						allowed = false;
					}
					else
					{
						boolean autoAllowRegisteredDesktops = desktopBean.getAutoAllowRegisteredDesktops();
						if(autoAllowRegisteredDesktops)
						{
							UpdateAndTransmitDesktopInfo updateInfo = new UpdateAndTransmitDesktopInfo();
						    String msg = "RunningHandler";
							// Records the host as allowed, so a later request from it should match
							// the allowed list and skip the limit check.
							updateInfo.allowDesktop(hash,msg);
					        log("Handle",hostname + " is allowed automatically");
						    messages.add("ok=true");
						}
						else
						{
						    log("Handle",hostname + " is not allowed automatically");
							// "ok=na" means the host is under the limit but needs to be allowed
							// some other way.
							messages.add("ok=na");
						}
					}
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			finally
			{
				// Runs on success, on an early return and after an exception, closing the object
				// stream and then the request stream.
				objectInputStream.close();
				inputStream.close();
			}
			return messages;
		}
	}

}
