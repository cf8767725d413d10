/*
 * Answers a request that arrives as a serialized list of tagged strings. The tags name an ini
 * section, a key name and a value name. It looks up both names in that section of eg_tests.ini and
 * sends back the two values as a serialized list. The status is 200 only when both lookups find a
 * value.
 */
package com.eg;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * This servlet is used to Authenticate AWS ROLE Like key and value
 *
 *
 */
public class AWSRoleAuthendicationServlet extends HttpServlet
{
	String install_dir = EgInstallInfo.getInstallDir();

	/**
	 * The filter admits only ArrayList, String and Object and rejects every other class met while
	 * reading.
	 */
	private static final ObjectInputFilter REQUEST_FILTER =
			ObjectInputFilter.Config.createFilter("java.util.ArrayList;java.lang.String;java.lang.Object;!*");

	public void doPost(HttpServletRequest req,HttpServletResponse res) throws IOException, ServletException
	{
		try
	    {
			ObjectInputStream ois = new ObjectInputStream(req.getInputStream());
			ois.setObjectInputFilter(REQUEST_FILTER);
			ArrayList arlObj = (ArrayList)ois.readObject();
	        String header = "", key = "", value = "";

	        if(arlObj != null)
	        {
	        	for(int i = 0; i < arlObj.size() ; i++)
	        	{
	        		String in = (String) arlObj.get(i);
	        		if(in != null)
	        		{
	        			// Text after the tag marker is kept (9, 6 and 8 are the marker lengths),
	        			// so "Key#@#name" gives "name". A later element with the same tag
	        			// overwrites an earlier one.
	        			if(in.indexOf("Header#@#") >= 0)
	        			{
	        				header = in.substring(in.indexOf("Header#@#") + 9);
	        			}
	        			else if (in.indexOf("Key#@#") >= 0)
	        			{
	        				key = in.substring(in.indexOf("Key#@#") + 6);
	        			}
	        			else if (in.indexOf("Value#@#") >= 0)
	        			{
	        				value = in.substring(in.indexOf("Value#@#") + 8);
	        			}
	        		}
	        	}
	        }
	        IniFile eg_inifile = new IniFile(install_dir + "/manager/config/" + "eg_tests.ini");
	        if (eg_inifile != null)
	        {
	        	// The key and value names are both looked up in the section named by header.
	        	String key_value = eg_inifile.getValue(header, key);
	        	String value_value = eg_inifile.getValue(header, value);
	        	if(key_value != null && value_value != null)
	        	{
	        		res.setStatus(200);
	        	}
    			else
    			{
    				res.setStatus(0);
    			}
	        	// The reply always holds two entries in key, value order, and either may be null.
	        	ArrayList outList = new ArrayList();
	        	outList.add(key_value);
	        	outList.add(value_value);

	            ObjectOutputStream oos = new ObjectOutputStream(res.getOutputStream());
	            oos.writeObject(outList);
	            oos.flush();
	            oos.close();
	        }
	        ois.close();
	    }
	    catch(Exception e)
	    {
	    	// Errors are only printed, so a failed request gets no serialized list back.
	    	e.printStackTrace();
	    }
	}
}
