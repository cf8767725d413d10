package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Servlet used to notify a client of new alerts.
 */
public class AlertPopupServlet extends HttpServlet {

    /**
     * Processes normal GET request
     * 
     * @param request the servlet request object
     * @param response the servlet response object
     * @throws IOException if an I/O errror occurs
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
	// GET is handled exactly as POST.
	doPost(request, response);
    }

    /**
     * Processes POST request
     * 
     * @param request the servlet request object
     * @param response the servlet response object
     * @throws IOException if an I/O errror occurs
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
	// getSession() creates a session when none exists, so access depends on whether UserRegistry
	// holds that session as valid.
	HttpSession session = request.getSession();
	UserRegistry ur = UserRegistry.getInstance();
	boolean isValidSession = false;
	if (session != null)
	{
	    isValidSession = ur.isSessionValid(session.getId());
	}
	// check if a user is logged in and session is not timed out
	if (session != null && isValidSession) {
	    // obtain alarm server copy of the alarms
	    long updatedAlertTime = 0;
	    int updatedAlertCount = 0;
	    long systemLastAlarmUpdate = EgAlarmTable.lastAlarmUpdate;
	    // obtain the user of this session from the user registry
	    User user = ur.getUser(session.getId());
	    Object finalObj = null;
	    String loginID = "";
	    String userUpdatedString = "0";
	    boolean bAllCompAccess = false;
	    if (user != null) {
		bAllCompAccess = user.getUserRole().hasAllComponentAccess();
		userUpdatedString = getUserUpdateString(user);
	    }
	    // The body is a single line holding this user's alarm count as a decimal string, or 0 when
	    // no user is registered for the session.
	    response.getWriter().println(userUpdatedString);
	}
	else
	{
		// reset() discards any buffered output, so the 403 carries no partial body.
		response.reset();
		response.sendError(HttpServletResponse.SC_FORBIDDEN);
    }
}
    
    /**
     * Counts entries of EgAlarmTable.finalAlarmData visible to the user. Users with access to all
     * components get every key counted. Other users get only keys matched against their server
     * list, and none when that list or the alarm table is empty.
     */
    private String getUserUpdateString(User user) {
    	    int updatedAlertCount = 0;
	   	boolean bAllCompAccess = false;
	   	String userStat = "0";

            if (user != null) {
            	bAllCompAccess = user.getUserRole().hasAllComponentAccess();
	    }
	    
	    EgDiscInfo di = new EgDiscInfo("manager");
	    if (user != null) {
		    String loginID = user.getLoginID();
		    // obtain the list of servers that a user has access to
		    Vector servers = new Vector();
		    Vector filteredAlarms = new Vector(); // Vector with the filtered alarm Data.
			servers.addAll(user.getServers(false));
		    ConcurrentHashMap finalAlarmData = EgAlarmTable.finalAlarmData;
		    ConcurrentHashMap finalAlarmIdDataMap = EgAlarmTable.finalAlarmIdDataMap;
		    if (!bAllCompAccess) {
				if ((finalAlarmData != null) && (finalAlarmData.size() > 0))
				{
		    	    Vector refServers = new Vector();
					if ((servers != null) && (servers.size() > 0))
					{
			    		for (int k = 0; k < servers.size(); k++) {
							String server = (String) servers.get(k);
							// Each server entry needs at least three colon-separated fields,
							// nick:layer:type, with an optional fourth group. It is stored
							// reordered as layer:type:group:nick, so "h1:L:T" becomes "L:T:h1".
							StringTokenizer stok = new StringTokenizer(server, ":");
							int numTokens = stok.countTokens();
							String nick = stok.nextToken();
							String layer = stok.nextToken();
							String stype = stok.nextToken();
							String sgroup = null;
							if (numTokens >= 4) {
														sgroup = stok.nextToken();
											}				
										if (sgroup != null) {
												refServers.add((layer + ":" + stype + ":" + sgroup + ":" + nick));
									}   else {
											refServers.add((layer + ":" + stype + ":" + nick));
								}
			    		}
					}
		
					Iterator ii = finalAlarmData.entrySet().iterator();
					while (ii.hasNext()) {
						Map.Entry entry = (Map.Entry) ii.next();
						String key = (String) entry.getKey();
						// Alarm keys need at least two '#'-separated fields. The first holds one
						// or more '/'-separated components and the second is the layer.
						StringTokenizer st = new StringTokenizer(key, "#");
						String key1 = st.nextToken();
						String layer = st.nextToken();
											
						if ((refServers != null) && (refServers.size() > 0)) {
							// Host_system alarms are matched through the server types listed for
							// the text before the first colon of a component, so each component
							// must contain a colon.
							if ((layer != null) && (layer.equals("Host_system")))
							{
								List tempflist = new LinkedList();
								if (key1.indexOf("/") > -1) {
									StringTokenizer stok = new StringTokenizer(key1, "/");
									boolean foundflag = true;
									// The outer loop stops at the first component that matches.
									while (stok.hasMoreTokens() && (foundflag == true)) {
										String temp = stok.nextToken();
										List lServers = di.getServerTypesForNick(temp.substring(0, temp.indexOf(":")));
										Iterator iTer = lServers.iterator();
										while (iTer.hasNext()) {
											String key2 = (String) iTer.next();
											if (refServers.contains(temp + ":" + key2)) {
												foundflag = false;
												filteredAlarms.add(key);
											}
										}
									}
								} else {
									List lServers = di.getServerTypesForNick(key1.substring(0, key1.indexOf(":")));
									Iterator iTer = lServers.iterator();
									String key2 = null;
									String temp = null;
									int nickLen = key1.indexOf(":");
									// A component ending in ":NULL" is compared by the text before
									// its first colon only.
									if (key1.endsWith(":NULL")) {
										temp = key1.substring(0, nickLen);
									} else {
										temp = key1;
									}
									boolean found = false;
									while (iTer.hasNext()) {
										key2 = (String) iTer.next();
										for (int k = 0; k < refServers.size(); k++) {
											String tempStr = (String) refServers.get(k);
											// compare the first and the last field of the server entry
											String nick = tempStr.substring(0, tempStr.indexOf(":"));
											String type = tempStr.substring(tempStr.lastIndexOf(":") + 1);
											tempStr = nick + ":" + type;
						
											if (tempStr.equals(temp + ":" + key2)) {
												found = true;
												break;
											}
										}
										if (found) {
											filteredAlarms.add(key);
										}
									}
								}
							}
						else
							{
								// Other layers match when any component, followed by ":" and the
								// layer, is in the stored list.
								if (key1.indexOf("/") > -1)
								{
									StringTokenizer stok = new StringTokenizer(key1, "/");
									boolean foundflag = true;
									while (stok.hasMoreTokens() && (foundflag == true))
									{
										String temp = stok.nextToken();
										if (refServers.contains(temp + ":" + layer)) {
										foundflag = false;
										filteredAlarms.add(key);
									    }
									}
								}
								else 
								{
									if (refServers.contains(key1 + ":" + layer)) {
										filteredAlarms.add(key);
									}
								}
							}

						}

					}

				}
	    } else {
					Iterator ii = finalAlarmData.entrySet().iterator();
					while (ii.hasNext()) {
							Map.Entry entry = (Map.Entry) ii.next();
							String key = (String) entry.getKey();
							filteredAlarms.add(key);
					}
	    }
	    //send back the number of alarms unique to this user
	    int finalSize = filteredAlarms.size();
	    userStat = Integer.toString(finalSize);
	    return userStat;
	}
	// no user for this session
	return "USERINVALIDATED";
}
}
