/*
 * Builds the list of alerts to show for a chosen zone, service, segment or group, or for all of a
 * user's components, over a requested time window. initRequest must run first: it stores the
 * request and builds the ErReqData that ErViewAlert reads for dates and times. ErViewAlert
 * resolves a component set from request parameters and user permissions, adds a host entry per
 * component, turns the set into a quoted list for the alert query, then filters each returned row
 * by role and selection. Each matching row is appended to the allcomp field as nine consecutive
 * strings.
 */
package zenrero.reporter;

import com.eg.EgDateInfo;
import com.eg.EgDiscInfo;
import com.eg.EgGroupInfo;
import com.eg.EgInstallInfo;
import com.eg.EgTopoInfo;
import com.eg.EgViewInfo;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.util.DateUtil;

import zenrero.EgCrawler;
import zenrero.EgDbAdapterR;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.http.HttpServletRequest;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ErViewShowAlert extends ErBasicBean {
	String			event_name, event_subname, sub_zonename, show_alerttype;
	String			str_temp, s_comp_type, str_comp_type;
	private String	s_start_date, s_end_date, s_tbound;
	private Timestamp	startedtime, endedtime;
	String	uiFile	= "eg_ui.ini";
	String	s_iniFile_dir	= EgInstallInfo.getInstallDir() + "/manager/config/";
	IniFile egUI 			= new IniFile(s_iniFile_dir + uiFile);
	/**
	 * The date format is read once per bean from eg_ui.ini and is used whenever the request
	 * carries no format of its own.
	 */
	String	currentDateFormat = egUI.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");

	long st_time, en_time;
	String sa_time,ed_time, time_start, time_end;
	long msecsPerHour;
	private ServletRequest	request;
	private ErReqData	erd;
	private EgDateInfo egDt ;
	String str_comptype,str_compname,s_component;
	String comp_name,comp_type, test_name, measure,c_name,c_type,e_svrty;
	String sumdate,info,service;
	Hashtable dispData;
	HashMap   allData;
	Vector    allcomp;
	

	
	public ErViewShowAlert()
	{
		request = null;
		sa_time ="";
		ed_time = "";
		time_start = "";
		time_end = "";
		str_comptype=null;
		str_compname=null;
		s_component=null;
		comp_name="";
		comp_type = "";
		test_name="";
		measure="";
		e_svrty = "";
		sumdate = "";
		service = "";
		info = "";
		str_temp = "";
		s_comp_type ="";
		str_comp_type = "";
		s_start_date = "";
		s_end_date = "";
		s_tbound="";
		event_name="";
		event_subname= "";
		show_alerttype="";
		sub_zonename = "";
		msecsPerHour = 3600000L;
		egDt  = new EgDateInfo();
		dispData = new Hashtable();
		allData = new HashMap();
		allcomp = new Vector();
	}
	
	/**
	 * Must be called before ErViewAlert, which reads both request and erd without checking them
	 * for null.
	 */
	public void initRequest(ServletRequest request) 
	{
		this.request = request;
		this.initialize(request);
		erd = new ErReqData((HttpServletRequest)request);
	}
	
	/**
	 * Returns the allcomp field itself, so rows from each call are appended after those left by
	 * earlier calls. When no component is selected, the query is skipped and allcomp comes back
	 * unchanged.
	 */
	public Vector ErViewAlert()
	{
		String s_time_stamp = "";
		String s_enddate = "";

		//*******************************************************************
		// Use ini date format (like dd/MM/yyyy) if not provided by the user
		String sConversionDateFormat = currentDateFormat;
		if (erd.s_inidate != null)
			sConversionDateFormat = erd.s_inidate;

		// Convert date format
		erd.s_stdate = DateUtil.changeDateFormat(erd.s_stdate, sConversionDateFormat, "dd/MM/yyyy ");
		// Start and end become a date followed by hour, minute and a fixed ":00" for seconds; hour
		// "09" and minute "30" give a time ending in "09:30:00".
		erd.s_start_time = erd.s_stdate + " " + erd.s_sthr + ":" + erd.s_startmin + ":00";

		erd.s_enddate = DateUtil.changeDateFormat(erd.s_enddate, sConversionDateFormat, "dd/MM/yyyy");
		erd.s_end_time = erd.s_enddate + " " + erd.s_endhr + ":" + erd.s_endmin + ":00";
		//*******************************************************************

		EgViewInfo egView = null;
		EgDiscInfo egDisc = null;
		EgGroupInfo egGrp = null;

		EgCrawler egc = null;
		EgTopoInfo egTopo = null;
		String szPathService = null;
		Vector vAllComp = new Vector();
        Vector vActualComp = new Vector();

		egGrp = new EgGroupInfo();
		egTopo = new EgTopoInfo ("manager");
		egView     = new EgViewInfo("manager");
		egDisc  	= new EgDiscInfo("manager");
		String szPathTopology = null;

		szPathTopology = EgInstallInfo.getInstallDir()
				+ "/manager/config/"
				+ "eg_topology.ini";
		IniFile iniTopology = new IniFile(szPathTopology);
		egc = new EgCrawler(iniTopology);

        Vector vAllComp_temp = new Vector();
        Vector vAllComp_temp_host = new Vector();
        
        // The userID parameter is used only when uid is absent.
        String u_id = request.getParameter("uid");
        String user = request.getParameter("userID");
            if (u_id ==null)
                u_id = user;
		
            String u_role = request.getParameter("urole");
            
        ErUserData erUserData = new ErUserData(u_id, false);
        // Fall back to the user data when the user is not in the registry
        User user1 = UserRegistry.getInstance().getUserByName(u_id);
        if (user1 == null)
        	user1 = erUserData.getUser(u_id);
        
        ErComponentsUtils erCompUtils = new ErComponentsUtils(user1.getLoginID());
        //Get all user components based on permission assigned
        vActualComp = erCompUtils.getAllUserComponents1();

		this.event_name = request.getParameter("v_event");
        this.event_subname = (String)request.getParameter("subevent");
        this.sub_zonename = (String)request.getParameter("insubzone");

		  if (event_name != null && event_name.equalsIgnoreCase("Zone")) {
		  	  String s_zoneName = "";
		  	  Vector temp_vcomp = new Vector();
              		  	  
              	// A subevent of "-1" means nothing was picked, so vAllComp stays empty and the
              	// query below is never run.
              	if ( event_subname != null && !(event_subname.equals("-1"))) {	
              		// For a subevent such as "zoneA-view:v1", the zone is the text before the
              		// first '-' ("zoneA") and the view is the text after the first ':' ("v1").
              		if((event_subname.indexOf("-view:") > -1))
              			s_zoneName = event_subname.substring(0, event_subname.indexOf("-"));
              		else
              			s_zoneName = event_subname;
              		
              		if((event_subname.indexOf("-view:") > -1) || (sub_zonename != null && sub_zonename.equalsIgnoreCase("yes")))
	    				vAllComp.addAll(erCompUtils.getTypeModifyComponents(erCompUtils.getZoneComponents(s_zoneName, true),2));
	    			else
	    				vAllComp.addAll(erCompUtils.getTypeModifyComponents(erCompUtils.getZoneComponents(s_zoneName, false),2));
              		
              		if((event_subname.indexOf("-view:") > -1)) {
						// Keep only the zone components that belong to the view
						Vector vViewComp = egView.getviewComponents(event_subname.substring((event_subname.indexOf(":")+1)));
						// Keeps only the view components whose trimmed name is also in the zone
						// set, and the result then replaces vAllComp.
						for (int i=0;i<vViewComp.size();i++) {
							if(vAllComp.contains(vViewComp.get(i).toString().trim()))
							temp_vcomp.add((String)vViewComp.get(i));
						}

					vAllComp = temp_vcomp;
						
    					}
                 }
              		
          } 
		  else if (event_name != null && event_name.equalsIgnoreCase("Service")) {
		  	
          	if ( event_subname != null && !(event_subname.equals("-1"))) {
	    		
	    			vAllComp = erCompUtils.getTypeModifyComponents(erCompUtils.getServiceComponents(event_subname), 2);
          	}
		  } 
		  else if (event_name != null && event_name.equalsIgnoreCase("Segment")) {
		  	
          	if ( event_subname != null && !(event_subname.equals("-1"))) {  
          		vAllComp = erCompUtils.getTypeModifyComponents(erCompUtils.getSegmentComponents(event_subname), 2);
          	} 
          } 
		  else if (event_name != null && event_name.equalsIgnoreCase("Group")) {
		  	
          	if ( event_subname != null && !(event_subname.equals("-1"))) {   
          		vAllComp = erCompUtils.getTypeModifyComponents(erCompUtils.getGroupComponents(event_subname), 2);
          	} 
         } 
         else {
         	// Any other event name, including "Component" or none at all, selects every component
         	// the user may see.
         	vAllComp = new Vector();
         	vAllComp.addAll(erCompUtils.getTypeModifyComponents(erCompUtils.getAllUserComponents1(), 2));
         }
		  
		 // Each entry is read as type, host, name, and a Host_system entry for that host is
		 // collected so that alerts raised on the host itself also match. The new entries are
		 // added only after the loop, so the loop never visits them. An entry with fewer than
		 // three tokens yields an empty host.
		 if((event_name != null ) && (event_name.equalsIgnoreCase("Group") || event_name.equalsIgnoreCase("Service") || event_name.equalsIgnoreCase("Segment") || event_name.equalsIgnoreCase("Zone") || event_name.equalsIgnoreCase("Component")) && ( vAllComp != null && vAllComp.size() > 0) ) {
		 	
			 // Add a host entry for every selected component
			 for(int i=0; i < vAllComp.size(); i++) {
				 String comp = (String)vAllComp.elementAt(i);
				 StringTokenizer strToken = new StringTokenizer(comp, ":");
				 int totTokens = strToken.countTokens();
				 String host = "";
				 String ctype = "";
				 String cname = "";
				 boolean subcompFlag = false;
				 String subcompName = "";
				 
				 if (totTokens ==4) {
					 subcompFlag = true;
					 
				 }
				 if (totTokens >= 3) {
					 ctype = strToken.nextToken();
					 host = strToken.nextToken();
					 cname = strToken.nextToken();
					 if(subcompFlag) {
					 	subcompName = strToken.nextToken();
					 }
				 }	

				 vAllComp_temp_host.add("Host_system"+ ":" + host + ":" + "NULL");
			 }
			 vAllComp.addAll(vAllComp_temp_host);
		 }
	   	
		 // Runs only when a role is passed. vActualComp entries are read with the host first, and
		 // the new entries use the host:NULL:Host_system order to match the name:type check made
		 // on each row.
		 if((u_role != null) && (vActualComp  != null && vActualComp.size() > 0)) 
			 {
				 for(int i=0; i < vActualComp.size(); i++) {
				 String comp = (String)vActualComp.elementAt(i);
				 StringTokenizer strToken = new StringTokenizer(comp, ":");
				int totTokens = strToken.countTokens();
				 String host = "";
				 String ctype = "";
				 String cname = "";
				 boolean subcompFlag = false;
				 String subcompName = "";
				
				if (totTokens ==4){
					 subcompFlag = true;
					 
				 }
				if (totTokens >= 3) {
					host = strToken.nextToken();
					cname = strToken.nextToken();
                    ctype = strToken.nextToken();
                    
                    if(subcompFlag) {
					 	subcompName = strToken.nextToken();
                    }
				}	
				vAllComp_temp.add(host + ":" + "NULL" + ":"+ "Host_system");
				 }
				 
				 vActualComp.addAll(vAllComp_temp);
			}
      	 //******************************************************************
		StringBuffer sbComponents = new StringBuffer();

		if (vAllComp != null && vAllComp.size() > 0) {
			for (int i = 0; i < vAllComp.size(); i++) {
	       		  str_temp = (String)vAllComp.elementAt(i);
			      String s_temp1 = "";
			      String s_temp2 = "";

			      // Everything after the first colon is quoted and comma-joined, so
			      // "Host_system:h1:NULL" contributes 'h1:NULL' to the list passed to the query
			      // builder.
			      s_temp1 = str_temp.substring(0,str_temp.indexOf(":"));
	   			  s_temp2 = str_temp.substring(str_temp.indexOf(":")+1);
			      str_temp = s_temp1 + ":" + s_temp2;
				  if(sbComponents.length() == 0)
				 	 sbComponents = sbComponents.append("'" + str_temp.substring(str_temp.indexOf(":")+1) + "'");
				  else
					 sbComponents = sbComponents.append(",'" + str_temp.substring(str_temp.indexOf(":")+1) + "'");	 
			}

			str_compname = sbComponents.toString();
			try
				{
					String er_priority = (String)request.getParameter("er_priority");
					String vw = (String)request.getParameter("vw");
					String er_compType = (String)request.getParameter("er_compType");
					String s_severityBuf = null;
					// The severity filter applies only when vw mentions "All" or "severity". An
					// input of "Critical#Major" becomes 'Critical', 'Major' once the trailing
					// comma is cut, and embedded single quotes are doubled. If no tokens are
					// found, s_severityBuf stays null.
					if((er_priority != null) && (vw != null) &&( (vw.indexOf("All") > -1) || (vw.indexOf("severity") > -1))) {
						if(er_priority.indexOf("#") > -1) {
							StringBuffer strbuf = new StringBuffer();
							StringTokenizer stkPriority = new StringTokenizer(er_priority,"#");
							while (stkPriority.hasMoreTokens()) {
								String strPriority = stkPriority.nextToken();
								strbuf.append("'"+strPriority.replace("'", "''")+"', ");
							}
							
							 if(strbuf !=null && (strbuf.indexOf(",") > -1)) {
				            		int index = strbuf.lastIndexOf(",");
				            	  s_severityBuf = strbuf.substring(0, index);
				            	}
						} else {
							s_severityBuf = "'"+er_priority.replace("'", "''")+"'";
						}


						
					}

					// The adapter is taken here and released in the finally block, so it is
					// released even when the query fails.
					this.getAdapter();
					String selQry = "";
					String query = egDb.buildQuerytoGetEventAlerts(erd.s_start_time, erd.s_end_time, str_compname,s_severityBuf);
					System.out.println("query ____________ "+ query);
		        	egDb.dbsel(query);
		        	if(((EgDbAdapterR) egDb).rs != null)
					{
						while (((EgDbAdapterR) egDb).rs.next())
						{
							comp_type = ((EgDbAdapterR) egDb).rs.getString("comp_type");
							// When er_compType is present and is not the literal text "null", only
							// rows of exactly that type are kept.
							if(er_compType != null && !er_compType.equalsIgnoreCase("null") && !er_compType.equals(comp_type))
								continue;
							
							comp_name = ((EgDbAdapterR) egDb).rs.getString("comp_name");
							test_name = ((EgDbAdapterR) egDb).rs.getString("test_name");
							measure = ((EgDbAdapterR) egDb).rs.getString("measure");
							startedtime = ((EgDbAdapterR) egDb).rs.getTimestamp("START_TIME");
							endedtime = ((EgDbAdapterR) egDb).rs.getTimestamp("END_TIME");
							e_svrty = ((EgDbAdapterR) egDb).rs.getString("EVENT_SEVERITY");
							info = ((EgDbAdapterR) egDb).rs.getString("info");
							service = ((EgDbAdapterR) egDb).rs.getString("site_name");
							boolean flg = true;
							
							// Admin and SuperMonitor rows must appear in vAllComp as "type:name".
							// Other roles are checked against vAllComp for Group, Service, Segment
							// and Zone, and otherwise against vActualComp as "name:type".
							if(u_role !=null && ((u_role.equalsIgnoreCase("admin"))|| (u_role.equalsIgnoreCase("SuperMonitor")))) {
								if(!vAllComp.contains(comp_type + ":" + comp_name))
									flg = false;
							}
							else {
								if((event_name != null) && (event_name.equalsIgnoreCase("Group") || event_name.equalsIgnoreCase("Service") || event_name.equalsIgnoreCase("Segment") || event_name.equalsIgnoreCase("Zone"))) {
									if(!vAllComp.contains(comp_type + ":" + comp_name))
									flg = false;
								}
								else {
									if(!vActualComp.contains(comp_name + ":" + comp_type))
										flg = false;
								}
							
							}
							if(!flg)
									continue;
							
							// The end time is kept only when present and not earlier than the
							// start. A start of 5000 ms with an end of 3000 ms gives -1, and so
							// does a null end.
							if(endedtime != null && startedtime.getTime() <= endedtime.getTime()) {
							 	en_time = endedtime.getTime();
							}
							else
								en_time = -1;
							
							sa_time = String.valueOf(startedtime.getTime());
							ed_time =String.valueOf(en_time) ;
							
							// The order of these nine values is the record layout callers read
							// back: type, name, test, measure, start ms, end ms, severity, info
							// and site.
							allcomp.add(comp_type);
							allcomp.add(comp_name);
							allcomp.add(test_name);
							allcomp.add(measure);
							allcomp.add(sa_time);
							allcomp.add(ed_time);
							allcomp.add(e_svrty);
							allcomp.add(info);
							allcomp.add(service);
						}
					}
		
				 }
				catch (Exception e)
				{
					System.out.println("Exception  in  ErViewShowAlert :" + e);
					e.printStackTrace();
				} 
				finally
				{
					this.releaseAdapter();
				}
			
	     } 
       return allcomp;

	}

}
