/*
 * Returns the logged-in sessions that a given user may see. The POST body carries that user's name
 * as a serialized String. ErUserData and EgUuidInfo decide whether UserRegistry's sessions are
 * limited to the user's organization, limited to users under "egenterprise" in enterprise mode, or
 * passed through in full. Each remaining session becomes a LinkedHashMap of host IP, display name,
 * role, times converted for the requesting user, and geo location. The list of maps is written
 * back as a serialized ArrayList, and an exception before that point is only printed.
 */
package com.eg;

import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.util.StringUtils;

import zenrero.reporter.ErUserData;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class SMLoggedInUsersServlet extends HttpServlet
{
	
    public void doPost(HttpServletRequest isReq, HttpServletResponse res)
            throws IOException, ServletException
    {
    	ObjectOutputStream oos = null;
    	try
    	{
    		ServletInputStream inputStream = isReq.getInputStream();
    		if (inputStream == null)
        {
            res.sendError(500, "Unable to get a valid inputStream");
            return;
        }
        ObjectInputStream ois = new ObjectInputStream(inputStream);
        // The filter accepts java.lang.String and rejects every other class, so anything but a
        // serialized String fails in readObject; that failure is swallowed, leaves userName null
        // and ends in the 500 below.
        ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
        String userName = null;
        try
        {
            userName = (String)ois.readObject();
        }
        catch (Exception ex) { }
        
        if (StringUtils.isNull(userName)) {
            res.sendError(500, "Unable to get a valid userName");
            return;
        }
        ArrayList resultStr = new ArrayList();
        ErUserData erUserData = new ErUserData(userName, false);
        String loginUserId = erUserData.getUserId();
        User loginUserObj = erUserData.getUser(loginUserId);
        boolean isAllComponentAccess = erUserData.hasAllComponentAccess();
        UserRegistry userReg = UserRegistry.getInstance();
        Map grousloggedInUserList = userReg.getLoggedInGroupUsers();
        Map sessionMap = userReg.getSessionMappings();
        Map tempMap = new HashMap();
        // The session mappings are copied into a new HashMap, so the filtering below walks this
        // copy rather than the registry's own map.
        tempMap.putAll(sessionMap);
        Map finalSessionMap = new HashMap();
        Vector<String> orgUserList = new Vector<String>();
        
        String mgrMode = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini").getValue("MISC_ARGS", "eGMgrModel");
        EgUuidInfo euf = new EgUuidInfo();
        // Without all-component access, only sessions of users in the viewer's organization are
        // kept: super-org and org ids use their own id as the org and are members themselves,
        // while other users take their direct dependent OU.
        if (!isAllComponentAccess) {
        	String orgType = "";
        	boolean isSuper = euf.isSuperOrg(loginUserId);
        	boolean isOrg = euf.isOrg(loginUserId);
        	if (isSuper) {
        		orgType = loginUserId;
        		orgUserList.add(orgType);
        	} else if ( isOrg ) {
        		orgType = loginUserId;
        		orgUserList.add(orgType);
        	} else {
        		orgType = euf.getDirectDependentOU(loginUserId);
        	}
        	
        	// Get all users in this org 'orgType' using EgUUIDInfo 
        	orgUserList.addAll(euf.getAllUsersUnderOrg(orgType));
        	// Pairing the keySet and values iterators relies on both walking the same unmodified
        	// HashMap in the same order, so each session id meets its own user name.
        	Iterator it = tempMap.keySet().iterator(); // keys are sessionIds
        	Iterator it1 = tempMap.values().iterator(); // values are userNames
            while (it.hasNext() && it1.hasNext()) {
        		String sessUid = (String)it.next();
        		String sessUname = (String)it1.next();
        		// Loop it through and add user sessions for users in this list to the HashMap
        		if (orgUserList.contains(sessUname)) {
        			finalSessionMap.put(sessUid, sessUname);
        		}
        	}
        } else if ( mgrMode != null && mgrMode.equalsIgnoreCase("enterprise") ) {
        	orgUserList.addAll(euf.getAllUsersUnderOrg("egenterprise"));
        	Iterator it = tempMap.keySet().iterator(); // keys are sessionIds
        	Iterator it1 = tempMap.values().iterator(); // values are userNames
            while (it.hasNext() && it1.hasNext()) {
        		String sessUid = (String)it.next();
        		String sessUname = (String)it1.next();
        		// Loop it through and add user sessions for users in this list to the HashMap
        		if (orgUserList.contains(sessUname)) {
        			finalSessionMap.put(sessUid, sessUname);
        		}
        	}
        } else {
        	finalSessionMap.putAll(tempMap);
        }
        
        Iterator it = finalSessionMap.keySet().iterator(); // keys are sessionIds
    	Iterator it1 = finalSessionMap.values().iterator(); // values are userNames
    	
        int currentRow = 0;
        	User user = null;
        	String SSOUserName = "";
        	String uiIniFileName = "eg_ui.ini";
        	String iniFilePath = EgInstallInfo.getInstallDir() + "/manager/config/";
        	IniFile configUi = new IniFile(iniFilePath + uiIniFileName);
        	String dateFormatType = configUi.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
        	IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_ui.ini");
        	geoLocationInformation g = new geoLocationInformation();

        	while (it.hasNext() && it1.hasNext()) {
        	
        		LinkedHashMap lhm = new LinkedHashMap();
        		String sessionId = (String) it.next();
                user = userReg.getUser(sessionId);
                String loggedInUserName = (String) it1.next();
                String loginType = user.getLoginType();
                // An entry for this user name in the DBUSER_USER_MAP section of eg_ui.ini replaces
                // the session's user name for display.
                SSOUserName = iniFile.getValue("DBUSER_USER_MAP", loggedInUserName);
                
	            if (SSOUserName != null && SSOUserName.length() > 0) {
	            	loggedInUserName = SSOUserName;
	            }
        		// Group logins have the format "domain/Grp/group"; they are shown as
        		// "user {domain/group (Group)}"
	            if (loggedInUserName != null && loggedInUserName.indexOf("/Grp/") != -1) {
        			String s1 = loggedInUserName;
        			String delim = "/Grp/";
        			int grpExists = s1.indexOf(delim);
        			// Example: "corp/Grp/ops" becomes "corp/ops (Group)", and with the group-user
        			// map holding "u1" for this session the final name is "u1 {corp/ops (Group)}";
        			// a "samlsso/u2" login shows as "u2 (SAML)".
        			String domn = s1.substring(0, grpExists);
        			String grp = s1.substring(grpExists + delim.length());
        			loggedInUserName = domn + "/" + grp + " (Group)";
        			loggedInUserName = (String)grousloggedInUserList.get(sessionId) + " {" + loggedInUserName + "}";
        		} else if (loggedInUserName.startsWith("samlsso/")) {
        			String usrName = loggedInUserName;
        			int firstSlash = usrName.indexOf("/");
        			usrName = usrName.substring(firstSlash+1);
        			loggedInUserName = usrName + " (SAML)";
        		}
                
	            // Both times must be present for every listed session, because longValue() is
	            // called on them when the dates are formatted below.
	            Long loggeInTime = (Long) userReg.sessionLoginTime.get(sessionId);
	            Long lastAccessedTime = (Long) userReg.sessionLastTime.get(sessionId);
	            String userIP = User.getUserIP(sessionId);
                
	            /* Sessions whose user IP is "N/A" are left out of the visible list
	             */
                if (userIP != null && userIP.equalsIgnoreCase("N/A")) {
                    continue;
                }
                currentRow++;
                
	            ArrayList AL1 = null;
	            String locationDetails = null;
	            AL1 = g.getGeoLocDetails(userIP);
                        
	            if (AL1 != null && AL1.size() > 0)
	            {
	                StringBuilder strBuf = new StringBuilder();
	                int geoLength = 0;
	                // Reads the geo list from index 3 down to 0, skipping index 1 and any null or
	                // "Unknown" entry, and joins the rest with ", ". For entries [a, b, c, d] this
	                // gives "d, c, a". The list needs at least four entries, and a result with
	                // everything skipped becomes "Unknown" below.
	                for (int l = 3; l >= 0; l--)
	                {
	                    String s = (String) AL1.get(l);    
	                    if (l == 1 || s == null || s.equals("Unknown")) {
	                    	continue;
	                    }
	                    if (geoLength > 0) {
	                            strBuf.append(", ");
	                    }
	                    strBuf.append(s);
	                    geoLength++;
	                }
	                
	                locationDetails = strBuf.toString();
	            } else {
	            	locationDetails = "Unknown";
	            }
                
	            if (locationDetails != null && locationDetails.length() == 0) {
	            	locationDetails = "Unknown";
	            }
	            
	            // Angle brackets in the display name are replaced with HTML entities before it
	            // goes into the row.
	            loggedInUserName = StringUtils.replace(loggedInUserName, "<", "&lt;");
	            loggedInUserName = StringUtils.replace(loggedInUserName, ">", "&gt;");
	
    	
    		// Each timestamp is first formatted with the configured date format plus " HH:mm:ss".
    		// It is then converted by EgTimeZoneConverter for the requesting user, not for the
    		// session's owner.
    		String lastAccess = (new SimpleDateFormat(dateFormatType+" HH:mm:ss")).format(new Date(lastAccessedTime.longValue()));
    		EgTimeZoneConverter etzc = new EgTimeZoneConverter(lastAccess, loginUserObj);
    		lastAccess = etzc.getDateTime();

    		String loginDate = (new SimpleDateFormat(dateFormatType+" HH:mm:ss")).format(new Date(loggeInTime.longValue()));
    		EgTimeZoneConverter etz = new EgTimeZoneConverter(loginDate, loginUserObj);
    		loginDate = etz.getDateTime();
	    	        
    		// The LinkedHashMap keeps insertion order, which fixes the key order of every row: IP,
    		// name, role, login time, last access, location.
    		lhm.put("Host IP", userIP);
    		lhm.put("User name", loggedInUserName);
    		lhm.put("User Role", loginType);
    		lhm.put("LOGIN TIME", loginDate);
    		lhm.put("LAST ACCESSED TIME", lastAccess);
    		lhm.put("Geo Location", locationDetails);
        	resultStr.add(lhm);
        	
        }
       
    	// The whole ArrayList is written as a single serialized object, so the caller must read it
    	// back with ObjectInputStream.
    	oos = new ObjectOutputStream(res.getOutputStream());
    	oos.writeObject(resultStr);
    	oos.flush();
    	oos.close();
    }catch(Exception ex) {
    	ex.printStackTrace();
    }
    	
  
    }
}
