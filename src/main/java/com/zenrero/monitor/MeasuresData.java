/*
 * Fills public string fields from HTTP request parameters after the base class init has run. The
 * compName parameter is split on its colons into host, port and component type, with an extra sid
 * segment for the Oracle_server type. The other fields are copied from the parameters one by one,
 * and two of them are first passed through StringUtils.decodeSecurityChar.
 */
package com.zenrero.monitor;

import com.zenrero.Data;
import com.zenrero.util.StringUtils;

import jakarta.servlet.http.HttpServletRequest;

/**
 * This class will encapsulate measure data
 */

public class MeasuresData extends Data {
	public String componentType = "";
	public String componentName = "";
	public String hostName = "";
	public String portNumber = "";
    public String sid="";		
	public String searchMeasure = "";
	public String State = "";
	public String showLinks = "";
	public String action="";
	public String component="";
	public String createlink="";
    public String display="";
    public String search="";
    public String deletelink="";
    public String measure="";
    public String newWindow = "";
    public String fromPowerBI = "";
	
    /**
     * Any exception is caught and printed, and the fields after the failing step keep their
     * earlier values. getParameter returns null for an absent parameter, so after this call those
     * fields may be null rather than "".
     */
    public void init(HttpServletRequest request){
    	
    super.init(request);
	try
	{		
		component = request.getParameter("compName");
		if((component!=null) && !component.equals("") && !component.equals("-1")){
		// For "h1:8080:Apache" this gives componentName "h1:8080", hostName "h1", componentType
		// "Apache" and portNumber "8080". A value without any ':' makes substring(0, -1) throw,
		// and the catch below then skips every later field.
		componentName = component.substring(0,component.lastIndexOf(':'));
		hostName = component.substring(0,component.indexOf(":"));
		componentType = component.substring(component.lastIndexOf(':') + 1);
		portNumber = component.substring(component.indexOf(":")+1,component.lastIndexOf(":"));
		if(componentType != null && componentType.equals("Oracle_server")){
			// For "db1:1521:ORCL:Oracle_server", portNumber is first "1521:ORCL", then sid becomes
			// "ORCL" and portNumber becomes "1521".
			sid = portNumber.substring(portNumber.indexOf(":")+1);
			portNumber = portNumber.substring(0,portNumber.indexOf(":"));
		}
		}
		searchMeasure = request.getParameter("searchMeasure");
		searchMeasure = StringUtils.decodeSecurityChar(searchMeasure);		
		State  = request.getParameter("State");	
		showLinks = request.getParameter("Show");
		action  = request.getParameter("action");
		createlink = request.getParameter("createlink");
		createlink = StringUtils.decodeSecurityChar(createlink);
		display  = request.getParameter("display");
		search = request.getParameter("search");
		deletelink = request.getParameter("deletelink");
		measure        = request.getParameter("measure");
		newWindow = request.getParameter("newWindow");
		fromPowerBI = request.getParameter("fromPowerBI");
		
		}catch(Exception e){
			e.printStackTrace();
		   }
    }
    
       public void createTestData() {
		
    }	 	

	/**
		private function
		*/
	private void print(){

		System.out.println("componentType   ..:" + componentType);
		System.out.println("componentName   ..:" + componentName);		
		System.out.println("searchMeasure   ..:" + searchMeasure);		
	}
		
	public String toString(){
		
		return "";
	}
}
