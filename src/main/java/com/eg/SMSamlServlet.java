/*
 * Answers a POST with a serialized ArrayList holding one LinkedHashMap. The map carries
 * "MailHomeUrl" from the MISC_ARGS section of the manager's services file and "secondaryHostName"
 * from getSecondaryManagerHostName. Exceptions are printed to standard error, and in that case no
 * list is written.
 */
package com.eg;

import com.zenrero.util.StringUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SMSamlServlet extends HttpServlet {
	public void doPost(HttpServletRequest isReq, HttpServletResponse res) throws IOException, ServletException {
		ObjectOutputStream oos = null;
        try {
            ArrayList resultStr = new ArrayList();
            IniFile configServices = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini");
            IniFile configMgr = new IniFile((new EgConfigInfo("manager")).getServicesFile());
            String mailUrl = configMgr.getValue("MISC_ARGS", "MailHomeUrl");
            String hostName = getSecondaryManagerHostName();
            LinkedHashMap lhm = new LinkedHashMap();
            lhm.put("MailHomeUrl", mailUrl);
            lhm.put("secondaryHostName", hostName);
            resultStr.add(lhm);
            oos = new ObjectOutputStream(res.getOutputStream());
            oos.writeObject(resultStr);
            oos.flush();
            oos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
	
	/**
	 * Returns an empty string on the primary manager or when there are no secondaries. Otherwise
	 * it returns the host name for the first secondary: a one-element list is passed whole to
	 * StringUtils.getString, while a longer list uses its element 0.
	 */
	private String getSecondaryManagerHostName() {
		String primHost = "";
		EgManagersIniForManager emifm = EgManagersIniForManager.getInstance();
    	if( emifm.isPrimaryManager() ) {
    		// return blank
    	} else {
    		// get first Secondary hostName 
    		ArrayList primList = emifm.getSecondaryManagers();
    		if (primList != null && primList.size() > 0) {
    			if (primList.size() == 1) {
    				String fName = StringUtils.getString(primList);
        			primHost = EgInstallInfo.getHostName(fName);
    			} else {
        			String fName = (String)primList.get(0);
        			primHost = EgInstallInfo.getHostName(fName);
    			}
    		}
    	}
    	return primHost;
	}
}
