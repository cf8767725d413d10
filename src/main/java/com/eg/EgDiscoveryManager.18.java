package com.eg;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class EgDiscoveryManager extends Thread
{
	private EgDiscInfo discInfo = null;

	   /**
     * Splits a string on every occurrence of a separator and trims each piece.
     *
     * @param str
     *            String the string for split
     * @param reg
     *            String the separator for split
     *
     * @return ArrayList the words after split
     */
    private static ArrayList myTokenizer(String str, String reg) {
        if (str == null || str.length() == 0) {
            return new ArrayList();
        }
        ArrayList result = new ArrayList();
        String temp = null;
        int pre = 0;
        int aft = str.indexOf(reg);
        int regLength = reg.length();
        while (aft >= 0) {
            //split the word from pre to aft.
            result.add(str.substring(pre, aft).trim());
            pre = aft + regLength;
            aft = str.indexOf(reg, pre);
        }
        // The piece after the last separator is always added, so a trailing separator yields a
        // final empty element: "a, b," gives [a, b, ""].
        result.add(str.substring(pre).trim());
        return result;
    }

    /**
     * replace all the string old in str with new
     *
     * @param str
     *            String the all string you want operate
     * @param old
     *            String the string will replace
     * @param neww
     *            String the string replace old
     *
     * @return String the result after this replace
     */
    public static String replace(String str, String old, String neww) {
        if (str == null || old == null || old.length() == 0 || neww == null) {
            return str;
        }

        //First judge if it has string old.
        int begin = 0;
        int next = str.indexOf(old, begin);
        //just has no old string, just return, no create
        if (next < 0) {
            return str;
        }

        //pre-size the buffer with room for sixteen replacements that grow the string
        int oldLenth = old.length();
        int addLength = neww.length() - oldLenth;
        if (addLength < 0) {
            addLength = 0;
        }
        // Example: a 10-character str with "a"→"abc" gives addLength 2 and a capacity of 10 + 2*16
        // = 42; a shrinking replacement falls back to str's length.
        int totalLength = str.length() + addLength * 16;
        StringBuilder newstr = new StringBuilder(totalLength);

        //if has old, do loop
        while (next >= 0) {
            // Scanning continues in the original str, so text inserted by neww is never matched
            // again; "aa" with "a"→"aa" gives "aaaa".
            newstr.append(str, begin, next).append(neww);
            begin = next + oldLenth;
            next = str.indexOf(old, begin);
        }
        //append the last String, from begin to end.
        newstr.append(str, begin, str.length());
        return newstr.toString();
    }
    
    public boolean isSpecificDiscovery()
    {
    	IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/" + "eg_services.ini");
    	String[] sectionNames = new String[] { "VIRTUAL_CENTER", "HMC", "RHEV", "NUTANIX", "CTX_XEN_POOL", "PUBLIC_CLOUDS", "NETSCALER", "VCLOUD_DIRECTOR", "EMC_XtremIO_4x", "RabbitMQ_Cluster", "ORACLE_VM_MANAGER"};
		for(int i= 0; i< sectionNames.length; i++)
		{
			Vector vector = iniFile.getVariables(sectionNames[i], true);
			// One non-empty section is enough.
			if (vector != null && vector.size() > 0)
			{
				return true;
			}
		}
		return false;
    }
    
    public static boolean isHostnameExist(ArrayList discovered_hostnames, String discovered_hostname)
    {
    	boolean isExist = false;;
    	EgServicesInfo egInfo = new EgServicesInfo("manager");
    	String tempDiscoveredHostname = discovered_hostname;
    	if (tempDiscoveredHostname != null && tempDiscoveredHostname.length() > 0)
		{
			// Only non-IP names are cut to their first label; an IP is compared whole.
			if(!egInfo.isIP(tempDiscoveredHostname))
			{
				int index = tempDiscoveredHostname.indexOf(".");
				 if (index >-1)
				 {
					tempDiscoveredHostname = tempDiscoveredHostname.substring(0, index);
				 }
			}
			for (int j= 0; j< discovered_hostnames.size(); j++)
			{
				String disc_hostname_j= ((String)discovered_hostnames.get(j)).toLowerCase();
				// "web01.corp" matches a list entry "WEB01" or "web01.other", since only the first
				// label is compared.
				if (disc_hostname_j.equalsIgnoreCase(tempDiscoveredHostname) || disc_hostname_j.startsWith(tempDiscoveredHostname.toLowerCase() +"."))
				{
					isExist = true;
				}
			}
    	}
		return isExist;
    }
    
    public void updateDiscoverParamIni(String serviceName, IniFile tempIniFile, String paramItem, String paramValue)
    {
    	discInfo = new EgDiscInfo("manager");
    	ArrayList paramList = discInfo.getAllEntries(serviceName);
    	if (paramList != null && paramList.size() > 0)
		{
			for(int i = 0; i < paramList.size(); i++)
			{
				String param = (String)paramList.get(i);
				// The match must start after position 0, so an entry beginning with serviceName is
				// skipped; the key is the text before the first "=".
				if (param != null && param.indexOf(serviceName + "," + paramItem) > 0 && param.indexOf("=") > 0)
				{
				    String newParamItem = param.substring(0, param.indexOf("="));
				    if (newParamItem.startsWith("#New|") || newParamItem.startsWith("#Unmanage|"))
				    	newParamItem = newParamItem.substring(newParamItem.indexOf("|") + 1);
				    tempIniFile.setValue(serviceName, newParamItem, paramValue);
				}
			}
		}
    }
    
    static ArrayList removeDuplicates(ArrayList list)
    {
        if(list!=null && list.size()!=0)
        {
            // The set holds each distinct item once; the first occurrence in the
            // list consumes it, later occurrences are removed from the list.
            Set set = new HashSet(list);

            for (int i=0; i<list.size(); i++)
            {
            	Object obj_i = list.get(i);
            	if (set.contains(obj_i))
            	{
            		set.remove(obj_i);
            	}
            	else
            	{
            		// Removing shifts later items left, so i is stepped back to recheck this
            		// index; [a, b, a] becomes [a, b], in place.
            		list.remove(i);
            		i--;
            	}
            }
        }
        return list;
    }
}
