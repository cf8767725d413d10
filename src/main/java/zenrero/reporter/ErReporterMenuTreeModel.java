/*
 * Builds the JSON menu trees for one logged-in user's reporter navigation panel. setTab must run
 * first. It finds the user from the session ID and collects the component types, sites, services,
 * segments and zones that user may see. It also loads the menu INI file and decides whether
 * per-link permission checks apply. getJson then returns the tree for the chosen tab, and
 * response_ObjectJson returns all five trees at once, each node being a JSONObject with text, id,
 * leaf, iconCls and, for folders, children. The report-function tree walks the menu INI up to five
 * levels deep and hides entries that are disabled, not permitted or not backed by any of the
 * user's component types.
 */
package zenrero.reporter;

import com.eg.EgAggregateInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgName;
import com.eg.EgReportInfo;
import com.eg.EgServicesInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTestInfo;
import com.eg.EgURLEncoder;
import com.eg.IniFile;
import com.eg.MappingNameSorter;
import com.zenrero.EgUserPermission;
import com.zenrero.EgUserRole;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.util.StringUtils;

import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ErReporterMenuTreeModel {    
        
	 private static String syncVar = "myTree";
	 /**
	  * Menu definition loaded in setTab. Its sections map report categories to items, and its
	  * DisableList, CUSTOM_TITLE and CUSTOM_TITLE_<category> sections control visibility and
	  * labels. Every method that reads it needs setTab to have run.
	  */
	 IniFile MenuMappedINI = null;
	 /**
	  * Keys of the report_categories section. setTab fills this only for the "defaultReport" tab,
	  * so on other tabs it stays null.
	  */
	 ArrayList reportCategoryList = null;
     public Hashtable treeMap = new Hashtable();
     public String selectedNode = null;
     public String openNode = null;

     private String TabName = "";  		
     private String s_iniFile_dir  = EgInstallInfo.getInstallDir() + "/" 
     								+ "manager" + "/" + "config"+"/";
     /**
      * Database INI consulted through its DYN_TABLES section: a test with no entry there is
      * skipped when deciding whether a report applies.
      */
     private IniFile dbaseUI = new IniFile(s_iniFile_dir + "eg_dbase.ini");
         
	 EgTestInfo testInfo = new EgTestInfo("manager");	
	 EgServicesInfo serviceInfo = new EgServicesInfo("manager");
	 
	 EgUserPermission userPermission = null;
	 EgUserRole userrole = null;
	
	 EgReportInfo reportInfo = new EgReportInfo("manager");
	 /**
	  * Set from isReportenabled, which is read while fields are initialised and so is already
	  * available in the constructor bodies. Only "yes" or "true", in any case, turns this flag on.
	  * It gates "Users by Application" and "User Details".
	  */
	 boolean isApplicationUserDetailEnabled = false;
	 String isReportenabled = reportInfo.getValue("APPLICATION_USER_DETAILS", "EnableReport");
		
	 String sessionID=null;	
     UserRegistry  userReg;
     User user;    
     /**
      * Lists read by the tree builders. setTab fills only the lists its tab needs, so any list not
      * filled stays null.
      */
     LinkedList<String> ServerTypes;
     LinkedList<String> ServiceList;
     LinkedList<String> siteList;
     LinkedList<String> segmentList;
     LinkedList<String> ZoneList;
     LinkedList<String> nonaggList;
     /**
      * Raw component entries of the user. v_comptype holds the type part of each entry, and most
      * visibility checks below test membership in that set.
      */
     Vector v_components = null;
     HashSet v_comptype = null;
     
     EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
     
     EgMappingInfo mappingInfo;
     MappingNameSorter sorter;
     ArrayList arr_compTypes_sorted;
     ArrayList serverGrp;
     
     ErComponentsUtils compUtil;
     EgAggregateInfo aggregateInfo;
     Vector vec_aggTypes;
     /**
      * When false, isCheckPermission returns true for every link. setTab derives it from the
      * user's reporter permission value.
      */
     boolean needPermission = false;
     
     HttpSession user_session = null; 
     
     /**
      * With this constructor no HTTP session is kept, so setTab always loads the standard menu
      * file.
      */
     public ErReporterMenuTreeModel(String sessionID)
     {
         this.sessionID=sessionID;
         
         if(isReportenabled != null && (isReportenabled.equalsIgnoreCase("yes") || isReportenabled.equalsIgnoreCase("true")))
        	 isApplicationUserDetailEnabled = true;
     } 
     
     
     /**
      * Keeps the HTTP session so setTab can read its clsTrial attribute and choose the alternative
      * menu file.
      */
     public ErReporterMenuTreeModel(String sessionID, HttpSession user_session)
     {
         this.sessionID=sessionID;
         this.user_session = user_session ;
         
                 
         if(isReportenabled != null && (isReportenabled.equalsIgnoreCase("yes") || isReportenabled.equalsIgnoreCase("true")))
        	 isApplicationUserDetailEnabled = true;
     } 
     
     /**
      * Must be called before any tree method, because it fills every list and helper the JSON
      * builders read. The session ID given to the constructor has to map to a registered user,
      * since that user's login ID drives the component lookups and their language drives the
      * labels.
      */
     public void setTab(String tab)
     {    	     	     	
        	 this.TabName=tab;
        	 userReg   = UserRegistry.getInstance();  
        	 user   = userReg.getUser(sessionID);
	         ErUserData userData = new ErUserData(user.getLoginID(), false);
	         compUtil = new ErComponentsUtils(user.getLoginID());
	         // Every component the user can see. When this is null, v_comptype stays null and
	         // isComponentApplicable returns false for domain-specific reports.
	         v_components = compUtil.getAllUserComponents1();
	                  
	
	         if(v_components != null)
	         {
	             v_comptype = new HashSet();
	             
	             for(int i=0; i<v_components.size(); i++)
	             {
	                 String a = (String)v_components.get(i);
	                                     
	                 // The type is the text after the last ':'. For example, "a:b:T" gives "T". An
	                 // entry without ':' gives lastIndexOf -1, so the whole string is kept. The
	                 // HashSet keeps each type only once.
	                 int pos = a.lastIndexOf(":");
	                
	                 String b = a.substring(pos+1);
	                 
	                 if(! v_comptype.contains(b))
	                 v_comptype.add(b);
	             }              
	         }
	         
	         
	         try
	         {
	        	 userrole = user.getUserRole();	
	        	 userPermission = EgUserPermission.getInstance();
	        		        		        		        		
	        	 long userPerm = userrole.getReporterPerm();
	        	 
	        	 // Full access, meaning either the value EgUserPermission reports for all
	        	 // permissions or Long.MAX_VALUE, skips per-link checks. Any other value makes
	        	 // isCheckPermission consult the permission table for each menu link.
	        	 if(userPerm == userPermission.getReporterAllPermissionValue() || userPerm == Long.MAX_VALUE)
	        		 needPermission = false;
	        	 else
	        		 needPermission = true;
	         }
	         catch(Exception e)
	         {
	        	 // If the role or permission lookup throws, checks are switched off, so every
	        	 // report link passes the permission test.
	        	 e.printStackTrace();
	    		 needPermission = false;
	    	 }	     
					
	         ServerTypes = new LinkedList(compUtil.getAllComponentType());
	         
	         // Sites and services feed the service tree and the "By Service" entries. They are
	         // fetched only for the default and service tabs, so on other tabs both lists stay
	         // null.
	         if(tab.equals("defaultReport") || tab.equals("service"))
	         {
	        	 siteList = new LinkedList(compUtil.getUserSites());
	        	 ServiceList = new LinkedList(compUtil.getUserServices(false));
	         }
	         
	         if(tab.equals("defaultReport") || tab.equals("segment"))
	             segmentList = new LinkedList(compUtil.getUserSegments());
	
	         
	         if(tab.equals("defaultReport") || tab.equals("zone"))
	            ZoneList = new LinkedList(compUtil.getUserZones());
	         
	         // Only the refetch on the next line belongs to this if. The removal of "--Default--"
	         // below runs for every tab whenever ZoneList has been filled, so the default zone
	         // never becomes a tree node.
	         if(tab.equals("zone"))
		            ZoneList = new LinkedList(compUtil.getUserZones());
		         if(ZoneList != null && ZoneList.contains("--Default--"))
		        	 ZoneList.remove("--Default--");
		                  
		         
	         aggregateInfo = new EgAggregateInfo("manager");
	         mappingInfo = new EgMappingInfo(user.getLanguage());
	         sorter = new MappingNameSorter(user.getLanguage());	                        
	          
	         String clsTrialValue = null;
	         // Only the two-argument constructor supplies a session. A clsTrial attribute of
	         // "Yes", in any case, selects eg_ReporterMenu_ls.ini instead of eg_ReporterMenu.ini.
	         if(user_session != null)
	         {
	        	clsTrialValue = (String)user_session.getAttribute("clsTrial");
	         }
		         
	         if(clsTrialValue != null && clsTrialValue.equalsIgnoreCase("Yes"))
	         {
	        	 MenuMappedINI = new IniFile(EgInstallInfo.getInstallDir() + "/" + "manager" + "/" + "config" +  "/eg_ReporterMenu_ls.ini");
	         }
	         else
	         {
	        	 MenuMappedINI = new IniFile(EgInstallInfo.getInstallDir() + "/" + "manager" + "/" + "config" +  "/eg_ReporterMenu.ini");
	         }
	             
	         if(tab.equals("defaultReport"))
	          reportCategoryList = new ArrayList(Arrays.asList(MenuMappedINI.getVariables("report_categories")));	   
	         
	         // vec_aggTypes must be set before filterAggTypes runs, because that method keeps
	         // every type when it is null. The filtered list then replaces ServerTypes, so
	         // aggregate types never reach the component trees.
	         vec_aggTypes = aggregateInfo.getAggregateTypes();
	         nonaggList = filterAggTypes(ServerTypes);
	         ServerTypes = nonaggList;    
	         // Sorted EgName entries, used only by the "component_no" tab.
	         arr_compTypes_sorted = sorter.getSortedCompTypeList(ServerTypes);
		        	 	         
	         // Section names of eg_infrastructure.ini, which form the top level of the component
	         // tree.
	         serverGrp     =     getAllServerGroups();        	         
	    	         	         
	    	        
     }
     
     
     /**
      * Returns a new list holding the given types that are not aggregate types, in input order. A
      * null input gives an empty list, and a null vec_aggTypes filters nothing out. Example: input
      * [A, B, C] with aggregates [B] gives [A, C].
      */
     public LinkedList filterAggTypes(LinkedList types)
     {
    	 LinkedList aggregateTypes = new LinkedList();
    	 
    	 if(types != null)
    	 {
    		 for(int i=0; i<types.size(); i++)
    		 {
    			String type = (String)types.get(i);

    			if(vec_aggTypes != null)
    			{
    				if(! vec_aggTypes.contains(type) )
    					aggregateTypes.add(type);
    			}
	    		else
	    				aggregateTypes.add(type);
    		 }
    	 }
    	   		 
    	 return aggregateTypes;
     }
     
     
     /**
      * Puts all five trees into one object under fixed keys. It reads the service, segment, zone
      * and category lists, which setTab fills together only for the "defaultReport" tab.
      */
     public JSONObject response_ObjectJson()
     {
    	 
    	 JSONObject obj = new JSONObject();
    	
    	 obj.put("Component_JSON",jsonServerGrp(serverGrp));
    	 obj.put("Service_JSON",jsonService(ServiceList));
    	 obj.put("Segment_JSON",jsonSegment(segmentList));
    	 obj.put("Zone_JSON",jsonZone(ZoneList));
    	 obj.put("Function_JSON",jsonFunction(reportCategoryList));
    	 
    	 return obj;
     }
      
     
     /**
      * Chooses one tree by the tab name given to setTab. "defaultReport" and any unrecognised name
      * fall through to the report-function tree.
      */
     public JSONArray getJson(){
    	 
    	 
    	 JSONArray json_temp = new JSONArray();
    	 
     if( TabName.equals("component"))
	  json_temp = jsonServerGrp(serverGrp);
     
     else if(TabName.equals("component_no")) 	  
	  json_temp = jsonComp(arr_compTypes_sorted);	  
    	    	  
     else if(TabName.equals("segment"))    	
	  json_temp = jsonSegment(segmentList);    	 	
    	  	
     else if(TabName.equals("service"))   
     json_temp = jsonService(ServiceList);  
      	  
     else if(TabName.equals("zone"))   
      json_temp = jsonZone(ZoneList);          
    	  
     else    	 	
   	 json_temp = jsonFunction(reportCategoryList);    	 
                 
     return json_temp;
 }
      
     /**
      * Each section of eg_infrastructure.ini is a server group whose keys are component types and
      * whose values are display names. A group becomes a folder only when at least one of its
      * types is in ServerTypes. Its children are built with the group's position i, so skipped
      * groups leave gaps in the index paths.
      */
     public JSONArray jsonServerGrp(ArrayList serverGrp) {
    	 
    	IniFile infradetails = new IniFile(EgInstallInfo.getInstallDir() +"/manager/config/eg_infrastructure.ini");
    	    	
    	JSONArray server_Arr = new JSONArray();
		JSONObject serverGrp_Json;
		String[] serverTypes ;
		String serverGrp_temp;
				
		if(serverGrp != null && serverGrp.size()>0)
		{	
					
		    	 for(int i=0;i<serverGrp.size();i++)
		    	 {
		    	
		    		 serverGrp_temp 	= (String)serverGrp.get(i);		    		
		    		 serverTypes		= infradetails.getVariables(serverGrp_temp);
		    		 boolean isValidServerGrp	= false;
					
		    		 if(serverTypes != null && serverTypes.length > 0)
						{
							if(ServerTypes != null && ServerTypes.size()>0)
							{
								for(int j=0;j<serverTypes.length;j++)
								{
									if(ServerTypes.contains(serverTypes[j]))
									{
										isValidServerGrp	= true;
										break;
									}
								}  
							}
						}
									    			 
		    		 if(isValidServerGrp)		    			 
		    		 {
			    		 		    		 		    	     
			    		 // Turns the section name into a title. For example, "APPLICATION_SERVERS"
			    		 // becomes "Application Servers".
			    		 String serverGrp_temp_cap 	= getCapitalizedCategory(serverGrp_temp);		    		 			    		
			    		 
			    		 serverGrp_Json = new JSONObject();
			    		 serverGrp_Json.put("text", serverGrp_temp_cap);	
			    		 serverGrp_Json.put("leaf", new Boolean(false));	
			    		 serverGrp_Json.put("iconCls", "iconComponent");
			    		 serverGrp_Json.put("children",get_jsonArray_SeverGrp(serverGrp_temp,i));	    		
			    		 
			    		 server_Arr.add(serverGrp_Json);	    
		    		 }
		    	    	
		    	 }
		    	    		
    		}
    	 
    	
    	 return server_Arr;
      }
    
     /**
      * Builds the leaves for one server group in INI order, keeping only types present in
      * ServerTypes. Each id is the report URL for the type, then "Mylink_", the group index, '|'
      * and the type's position in the section. Skipped types still use up a position, so group 2,
      * type 3 ends in "Mylink_2|3" even if types 1 and 2 were left out.
      */
     public JSONArray get_jsonArray_SeverGrp(String srvGrp,int pIndex)
     {
    	 
    	 String url = null;
    	 
    	 IniFile infradetails = new IniFile(EgInstallInfo.getInstallDir() +"/manager/config/eg_infrastructure.ini");
    	 String[] serverTypes = infradetails.getVariables(srvGrp);

    	 JSONArray server_Arr_Sub = new JSONArray();  
    	 JSONObject serverGrp_Json_sub;
    	 
    	 if(serverTypes != null && serverTypes.length > 0)
    	 {
	    	 for(int i=0;i<serverTypes.length;i++)
	    	 {	    		
	    		 
	    		 url = "/final/reporter/ErApplicationReport.jsp?compType="+serverTypes[i];	    	
	    		 serverGrp_Json_sub = new JSONObject();	               
	     	    
	    		 if(ServerTypes != null && ServerTypes.size()>0)
	    		 {
	    			 if(ServerTypes.contains(serverTypes[i]))
	    			 {
	    				 // The label is the value stored under the type in the group's section,
	    				 // not the type name.
	    				 serverGrp_Json_sub.put("text", infradetails.getValue(srvGrp, serverTypes[i]));	    		
		    			 serverGrp_Json_sub.put("leaf", new Boolean(true));       
		    			 serverGrp_Json_sub.put("id", url+"Mylink_"+Integer.toString(pIndex)+"|"+i);	
		    			 serverGrp_Json_sub.put("iconCls", "iconComponent"); 	
		    			 server_Arr_Sub.add(serverGrp_Json_sub);
	    				 
	    			 }
	    		 }
		    		 
	    		
	    		
	    	 }
    	 }
    	  return server_Arr_Sub;
     }
    
     
     /**
      * Builds a flat list from the sorted component types, leaving out any type whose description
      * is "host_system". A Common Reports leaf is appended only when at least one type was listed.
      */
     public JSONArray jsonComp(ArrayList arr_compTypes_sorted){
    	 
    	 JSONArray json_arr_comp = new JSONArray();
    	 JSONObject json_temp;
    	 EgName sortedTypes;
         String name = null;   
         String url ="";
         int count=0 ;
         
    	
         for(int i=0;arr_compTypes_sorted.size()>i;i++){
         
         	sortedTypes = (EgName)arr_compTypes_sorted.get(i);
            name = sortedTypes.getActualName();
                               	    
	         url = "/final/reporter/ErApplicationReport.jsp?compType="+name;
             String com_spl = mappingInfo.getComponentTypeDescription(name);
            
             
             // The check compares the description returned by the mapping, not the type name
             // itself.
             if(!com_spl.equalsIgnoreCase("host_system"))
             {
            	 json_temp = new JSONObject();
            	 json_temp.put("text",com_spl); 
                 json_temp.put("id", url+"Mylink_"+i);
                 json_temp.put("iconCls", "iconComponent"); // set the icon
                 json_temp.put("leaf", new Boolean(true));            
            	 json_arr_comp.add(json_temp);
                       
            	 // count keeps the index of the last type added, and the Common Reports id uses
            	 // the next index. Example: types at positions 0 and 1 added and position 2
            	 // skipped leaves count at 1, so that leaf gets "Mylink_2".
            	 count = i;
             }
             
             
         }
         
         //for Common-Report under components
         if(json_arr_comp!=null && !json_arr_comp.isEmpty())
         {
        	 // The Common Reports label comes from the language mapping and is trimmed. Its link
        	 // asks the application report page for repType=commonreports.
        	 String commanRep = mappingInfo.getTextDescription("reporter.common.Common_Reports").trim();	 
        	 url = "/final/reporter/ErApplicationReport.jsp?repType=commonreports";
        	 
        	 json_temp = new JSONObject();
        	 json_temp.put("text",commanRep); 
        	 json_temp.put("id", url+"Mylink_"+(count+1));
        	 json_temp.put("iconCls", "iconFunction"); // set the icon
        	 json_temp.put("leaf", new Boolean(true));
        	 
        	 json_arr_comp.add(json_temp);
         }                  
         
         return json_arr_comp;
         
     } 
     
     /**
      * Merges sites into the service list, sorts it and makes one folder per entry. Each folder's
      * children are the component types found in that service.
      */
     public JSONArray jsonService(LinkedList serviceList)
     {    	 
    	 String url 				= null;
    	 
    	
    	 // Sites missing from a non-empty list are appended, so each name appears once. When the
    	 // list passed in is empty, nothing is merged here.
    	 if(siteList != null && !siteList.isEmpty())
        {
        	 for(int i=0;i<siteList.size();i++)
        	 {
        		 if(!serviceList.isEmpty() && !serviceList.contains(siteList.get(i)))
        		 {
        			 serviceList.add(siteList.get(i));
        		 } 
        	 }
        }
    	 
   	   	// This test reads the field ServiceList, not the parameter. If the field is empty, all
   	   	// sites are added to it. Both callers in this class pass the field itself, so an empty
   	   	// service list becomes the site list.
   	   	if(ServiceList==null || ServiceList.size()==0 || serviceList.isEmpty())
        {
        	 if(siteList != null && !siteList.isEmpty())
 	   	   		ServiceList.addAll(siteList);
        }
                
    	
    	JSONArray service_Arr = new JSONArray();
  		JSONObject serevice_Json;
  		String service = null;
	   	 // Sorts case-insensitively in place, so the list passed in, normally the shared
	   	 // ServiceList, stays sorted after the call.
	   	 Collections.sort(serviceList, String.CASE_INSENSITIVE_ORDER);
		 for(int i=0;i<serviceList.size();i++)
   	     {
		 
			 service = (String)serviceList.get(i);		    		   
			 
			 // The service name goes into the link unencoded, unlike zone names.
			 url = "/final/reporter/ServiceTemplate.jsp?er_service="+service;
			 
			 serevice_Json = new JSONObject();
			 serevice_Json.put("text", service);	
			 serevice_Json.put("id", url+"Mylink_"+i);	
			 serevice_Json.put("leaf", new Boolean(false));
			 serevice_Json.put("iconCls", "iconService");
			 serevice_Json.put("children",get_jsonArray_Service(service,i));	
			 service_Arr.add(serevice_Json);	
		
		
   	     }
   	    		 
   		 return service_Arr;
      } 
       
     /**
      * Maps the service's components to their types and lists each non-aggregate type as a leaf.
      * The id adds tree_reqFrom=tree_service and treeParam_service to the report URL, so the
      * report page receives the service the click came from. vec_aggTypes must be non-null, which
      * setTab ensures only if getAggregateTypes returns a value.
      */
     public JSONArray get_jsonArray_Service(String service,int pIndex)
     {
    	 String url 			= "/final/reporter/ErApplicationReport.jsp?compType=";
    	 Vector components		= compUtil.getServiceComponents(service);
		 
		 Vector componentTypes = compUtil.getComponentType(components); 
		 
		 JSONArray service_Arr_Sub = new JSONArray();  
     	 JSONObject service_Json_sub;
     	 
      	  	
      	  
		 for(int j=0; j < componentTypes.size(); j++)
         {
		 
      	   String serverType = (String)componentTypes.get(j);
      	   
      	 // Aggregate types are dropped, but j still advances, so the ids keep each type's position
      	 // in componentTypes.
      	 if(! vec_aggTypes.contains(serverType) )
      	 {
      	 
	      	   service_Json_sub = new JSONObject();	
	      	   
	      	   service_Json_sub.put("text", mappingInfo.getComponentTypeDescription(serverType));	    		
	    	   service_Json_sub.put("id", url+serverType+"&tree_reqFrom="+"tree_service"+"&treeParam_service="+service+"&Mylink_"+Integer.toString(pIndex)+"|"+j);
	           service_Json_sub.put("leaf", new Boolean(true));
	           service_Json_sub.put("iconCls", "iconComponent");
	    	
	           service_Arr_Sub.add(service_Json_sub);
      	    }
       
         }
	    	 return service_Arr_Sub;
      }
     
     /**
      * Same shape as the service tree, without a site merge. Segments are sorted
      * case-insensitively in place, and each becomes a folder linking to SegmentTemplate.jsp whose
      * children come from get_jsonArray_Segment.
      */
     public JSONArray jsonSegment(LinkedList segmentList )
     {    	 

    	 String url = null;
    	 String segment = null;
    	 
    	 Collections.sort(segmentList, String.CASE_INSENSITIVE_ORDER);
    	 
    	 JSONArray segment_Arr = new JSONArray();
		 JSONObject segment_Json;
		
		 for(int i=0;i<segmentList.size();i++)
		 {
    	     segment_Json = new JSONObject();
    	     segment = (String)segmentList.get(i); 
    	     
    	     url = "/final/reporter/SegmentTemplate.jsp?er_segment="+segment;
    	 	
    	     segment_Json.put("text", segment);	
			 segment_Json.put("id", url+"Mylink_"+i);
			 segment_Json.put("leaf", new Boolean(false));
			 segment_Json.put("iconCls", "iconSegment");
			 segment_Json.put("children",get_jsonArray_Segment(segment,i));	
			
			 segment_Arr.add(segment_Json);	
		
		
   	    }
		
   		return segment_Arr;

      }
     
     /**
      * Lists the non-aggregate component types in one segment as leaves. Each id is tagged with
      * tree_reqFrom=tree_segment and the segment name as treeParam_segment.
      */
     public JSONArray get_jsonArray_Segment(String segment,int pIndex)
     {
    	  
    	 String url 			= "/final/reporter/ErApplicationReport.jsp?compType=";
       	 
    	 Vector components = compUtil.getSegmentComponents(segment);
       	 
       	 Vector componentTypes = compUtil.getComponentType(components); 
       	 
       	 JSONArray segment_Arr_Sub = new JSONArray();  
       	 JSONObject segment_Json_sub;
       	  	
        for(int j=0; j < componentTypes.size(); j++)
        {
        	 String serverType = (String)componentTypes.get(j);
        	 
        	 if(! vec_aggTypes.contains(serverType) )
         	{
         	
	       	   segment_Json_sub = new JSONObject();	  
	             	   
	       	   segment_Json_sub.put("text", mappingInfo.getComponentTypeDescription(serverType));
               segment_Json_sub.put("id", url+serverType+"&tree_reqFrom="+"tree_segment"+"&treeParam_segment="+segment+"&Mylink_"+Integer.toString(pIndex)+"|"+j);
	    	   segment_Json_sub.put("leaf", new Boolean(true));
	    	   segment_Json_sub.put("iconCls", "iconComponent");
	    		
	    	   segment_Arr_Sub.add(segment_Json_sub);
         	}
        	
        }
         
	    return segment_Arr_Sub;
      }
     
     
     /**
      * Builds the zone folders, sorted case-insensitively in place. Each folder is labelled with
      * the raw zone name, and its children are the zone's component types.
      */
     public JSONArray jsonZone(LinkedList zoneList )
     {    	 
    	 
    	 String url = null;
    	 String zone = null;
    	 String jspform = null;
    	 
    	 Collections.sort(zoneList, String.CASE_INSENSITIVE_ORDER);
    	 
    	 JSONArray zoneSubTree = new JSONArray();
		 JSONObject zoneNode;
		
		 for(int i=0;i<zoneList.size();i++)
		 {    	
    	     zone = (String)zoneList.get(i);
    	     
    	 	// The link carries the zone name URL-encoded as UTF-8. If encoding throws, the raw
    	 	// name is used instead.
    	 	String encodedZone = zone;		 
    		try{
    			 
    		  	encodedZone = EgURLEncoder.encode(zone, "UTF-8");
    			
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	     
    	     url = "/final/reporter/ZoneTemplate.jsp?er_zone="+encodedZone;
    	 	    	    	
    	     zoneNode = new JSONObject();
    	     zoneNode.put("text", zone);	
    	     zoneNode.put("id", url+"Mylink_"+i);	
    	     zoneNode.put("leaf", new Boolean(false));
    	     zoneNode.put("iconCls", "iconZone");
    	     zoneNode.put("children",get_jsonArray_Zone(zone,i));	

			 zoneSubTree.add(zoneNode);	
		
		
   	    }
		
   		return zoneSubTree;

      }
    
       
      /**
       * Fetches the zone's components with true as the second argument and converts the returned
       * list to a Vector for getComponentType. Non-aggregate types become leaves.
       */
      public JSONArray get_jsonArray_Zone(String zone,int pIndex)
      {
    	  	
    	 ArrayList zoneComponetsArray = compUtil.getZoneComponents(zone,true);
    	 
    	 String encodedZone = zone;
		 try{
			 
		  	encodedZone = EgURLEncoder.encode(zone, "UTF-8");
			
		} catch (Exception e) {
			e.printStackTrace();
		} 
    	 
    	 String url 			= "/final/reporter/ErApplicationReport.jsp?compType=";
       	 
       	 Vector componentTypes = compUtil.getComponentType(new Vector(zoneComponetsArray)); 
       	 
       	 JSONArray zone_Arr_Sub = new JSONArray();  
       	 JSONObject zone_Json_sub;
       	  	
        for(int j=0; j < componentTypes.size(); j++)
        {
        	 String serverType = (String)componentTypes.get(j);
        	 
        	 if(! vec_aggTypes.contains(serverType) )
        	 {
        	 
	       	   zone_Json_sub = new JSONObject();	  
	             	   
	       	   zone_Json_sub.put("text", mappingInfo.getComponentTypeDescription(serverType));
               // Besides the tree origin, the id adds er_dataFrom=Zone and the encoded zone name.
               // Because the name is encoded, characters such as spaces or '&' in it do not split
               // the query string.
               zone_Json_sub.put("id", url+serverType+"&tree_reqFrom="+"tree_zone"+"&er_dataFrom=Zone&treeParam_zone="+encodedZone+"&Mylink_"+Integer.toString(pIndex)+"|"+j);
	    	   zone_Json_sub.put("leaf", new Boolean(true));
	    	   zone_Json_sub.put("iconCls", "iconComponent");
	    		
	    	   zone_Arr_Sub.add(zone_Json_sub);
        	 }
        	
        }
         
	    return zone_Arr_Sub;
     }
     
     /**
      * These flags are read during construction. Capacity gates the three analysis workbench
      * reports, Wyse gates "Wyse" entries and billing gates "UserBilling" entries.
      */
     boolean isCapacityEnabled  	= serviceInfo.isCapacityReportEnabled();
     boolean isBillingEnabled 		= serviceInfo.isBillingDataEnabled();
     boolean isWyseEnabled			= serviceInfo.isWyseReportEnabled();
     
     
     /**
      * Turns each report category into a top-level node. "Migration Report" is a single leaf whose
      * id is its link from report_categories, and it is shown only when permitted and not
      * disabled. Every other category is a folder whose children are the keys of the section with
      * the same name, and the folder is dropped when no child survives the filters.
      */
     public JSONArray jsonFunction(ArrayList reportCategoryList)
     {
    	    JSONArray reportCat_Arr = new JSONArray();
			JSONObject reportCat_Json;
			
			ArrayList reporList;
			String reportCat = null;
			String reportRef = null;
				
	
			for(int i=0;i<reportCategoryList.size();i++)
			{
    		
				 reportCat 		= (String)reportCategoryList.get(i);	    		 
		    		
	    	     // Only this category gets a permission and disable check at the top level. Other
	    	     // categories are filtered through their children.
	    	     if(reportCat != null && reportCat.equals("Migration Report"))
				 {
		    		 reportRef  = MenuMappedINI.getValue("report_categories",reportCat);
		    		 
				     if(!isCheckPermission(reportRef))
		    			 continue;
		    		 
		    		 if(isDisabled(reportCat))
	    		   	     continue;	    		
				
		    		 reportCat_Json = new JSONObject();
		    		 reportCat_Json.put("text", mappingInfo.getTextDescription("reporter.common."+reportCat));	
					 reportCat_Json.put("id", reportRef+"Mylink_"+i);
					 reportCat_Json.put("leaf", new Boolean(true));
					 reportCat_Json.put("iconCls", "iconFunction");
					
					 reportCat_Arr.add(reportCat_Json);	    
		    		
					       		 		   					               
				  }
	    		  else{
					
	    			 
	    			 String url = "/final/reporter/ErReportCategoryDetails.jsp?reportCategory="+reportCat;
	    			 
	    				
	    			 reporList = new ArrayList(Arrays.asList(MenuMappedINI.getVariables(reportCat)));
	    			 
						 reportCat_Json = new JSONObject();
						 reportCat_Json.put("text", mappingInfo.getTextDescription("reporter.common."+reportCat));	
						 // Folders carry only "Mylink_" and the category index, with no link, so
						 // the client cannot open them as reports.
						 reportCat_Json.put("id", "Mylink_"+i);
						 reportCat_Json.put("leaf", new Boolean(false));
						 reportCat_Json.put("iconCls", "iconFunction");
						 JSONArray reportChild = get_jsonArray_ReportName(reporList,reportCat,i);
						 reportCat_Json.put("children",reportChild);
						 // A category with no visible report is left out entirely rather than
						 // shown empty.
						 if(reportChild.size()>0)
						 reportCat_Arr.add(reportCat_Json);
	    		
	    		  }
			}	    	
	    		 
	    	return reportCat_Arr;

     }
         
        
     /**
      * Returns true only when the DisableList section of the menu INI has "true", in any case, for
      * the feature. A missing key leaves the feature enabled.
      */
     public synchronized boolean isDisabled(String str_feature)
     {
           String status =  MenuMappedINI.getValue("DisableList",str_feature);

           if(status != null && status.equalsIgnoreCase("true"))
                  return true;
           else
                  return false;
     }
     
     
     /**
      * Decides whether a report should be listed for the user's component types. An empty feature
      * name or no known types gives false. A non-null category other than domain_specific_reports
      * gives true, and so does showMenuByComp = No in the MISC section. Otherwise the rule stored
      * for the feature in the report INI decides.
      */
     public synchronized boolean isComponentApplicable(String category, String featName, String str_category)
     {
 		 /*category :- Section name in .INI file
           featName :- Feature_name
		   str_category :- Report category*/

     	    if(featName == null || featName.length() == 0)
     	    	return false;
     	    
	        if(v_comptype == null || v_comptype.size() ==0)
	    	   return false;
	        
	        // Only domain-specific reports go on to the per-component rule checks below.
	        if(str_category != null && ! str_category.equalsIgnoreCase("domain_specific_reports"))
	           return true;
	       
	       
	       String showMenuByComp = reportInfo.getValue("MISC", "showMenuByComp");
	       
	       if(showMenuByComp != null && showMenuByComp.equalsIgnoreCase("No"))
	       return true;
	       
	       // A menu key such as "subMenu:X" is looked up as "X".
	       if(featName.indexOf("subMenu:") > -1)
	    	   featName = featName.substring(featName.indexOf(":")+1, featName.length());	    	   
	
	       String testReq = reportInfo.getValue(category, featName);
	       
	       // vCenter capacity planning also needs ReportClusterPerformance = true in eg_tests.ini.
	       // Without it the report is hidden, whatever its rule says.
	       if(category != null && category.equalsIgnoreCase("vCenter") && featName.equalsIgnoreCase("Capacity Planning"))
	       {
	    	 	  IniFile testINI_ = new IniFile(EgInstallInfo.getInstallDir() + "/" + "manager" + "/" + "config" + "/eg_tests.ini");

	    	 	  String clusterPerfData  = testINI_.getValue("AGENT_SETTINGS", "ReportClusterPerformance");

	    	 	  if(clusterPerfData == null || !clusterPerfData.equalsIgnoreCase("true"))
	              	 return false;	    	
	       }
	       
	       // The rule is a '|'-separated list of entries tried in order, and the first entry that
	       // finds a match returns true. An entry that has neither prefix and contains no '#'
	       // returns false at once, so later entries are not examined. An empty or missing rule
	       // gives false.
	       if(testReq != null && testReq.length() > 0)
	       {
	    	   String[] tests = testReq.split("\\|");
	    	   
	    	   for(int i=0; i<tests.length; i++)
	    	   {
	    		   String test = tests[i];
	    		   
	    		   if(test != null && test.length() > 0)
	    		   {
	    			   if(test.startsWith("Components:"))
	    			   {
	    				   // "Components:A,B" matches when the user has type A or B. A value
	    				   // containing '#' is read instead as file#section#key, and the comma
	    				   // list is taken from that key in that INI file in the config folder.
	    				   String compTypes = test.substring(test.indexOf(":")+1, test.length());
	    				   
	    				   if(compTypes.indexOf("#") > -1)
	    				   {   				   
	    					   String[] toks = compTypes.split("#");
	    					   
	    					   String fileName = toks[0];
	    					   String section = toks[1];
	    					   String feat_name = toks[2];
	    					   
	    					   IniFile compIni = new IniFile(EgInstallInfo.getInstallDir() + "/" + "manager" + "/" + "config" + "/" + fileName + ".ini");
	    					   
	    					   compTypes = compIni.getValue(section, feat_name);
	    				   }
	    				   
	    				   String[] comps = compTypes.split(",");
	    				   
	    				   for(int j=0; j<comps.length; j++)
	    				   {
	    					   String comp = comps[j];
	    					   
	    					   if(v_comptype.contains(comp))
	    						   return true;
	    				   }		    				   
	    			   }
	    			   else if(test.startsWith("Test:"))
	    			   {
	    				   // "Test:" entries list test names, which can also be redirected through
	    				   // file#section#key. A test matches when any of the user's types is
	    				   // relevant for it according to the specs info.
	    				   String testName = test.substring(test.indexOf(":")+1, test.length());
	    				   
	    				   if(testName.indexOf("#") > -1)
	    				   {    					   
	    					   String[] toks = testName.split("#");
	    					   
	    					   String fileName = toks[0];
	    					   String section = toks[1];
	    					   String feat_name = toks[2];
	    					   
	    					   IniFile testIni = new IniFile(EgInstallInfo.getInstallDir() + "/" + "manager" + "/" + "config" + "/" + fileName + ".ini");
	    					   
	    					   testName = testIni.getValue(section, feat_name);		  
	    				   }
	    				   
	    				   String[] tests_ = testName.split(",");
	    				   
	    				   // Types named in MISC's SeperateMenuComponent are never used to satisfy
	    				   // a test rule.
	    				   String dataFromMultiServer = reportInfo.getValue("MISC", "SeperateMenuComponent");	    					    					    				
	    				   
	    				   List accept = null;
	    				   
	    		           if(dataFromMultiServer != null && dataFromMultiServer.length() > 0)
	    		           accept = Arrays.asList(dataFromMultiServer.split(","));		    				   
	    				   
	    				   for(int j=0; j<tests_.length; j++)
	    				   {
	    					   String t = tests_[j];
	    					   
	    					   // Tests without a DYN_TABLES entry are skipped. Everything from the
	    					   // first "_DDD" onward is cut off, so "X_DDD" is checked as "X".
	    					   if(StringUtils.isNull(dbaseUI.getValue("DYN_TABLES",t)))
	    						   	continue;
	    					   if(t.indexOf("_DDD") > -1)
	    						    t = t.substring(0, t.indexOf("_DDD"));
	    					
	    					   Iterator s = v_comptype.iterator();
	        				  
	        				   while(s.hasNext())
	        				   {
	        					   String type = (String)s.next();
	        					   
	        					   if(accept != null && accept.contains(type))		    						
	    	   				       {	    						   
	        						   continue;	    						   
	    	   				       }		        					
	        					   
	        					   else 
	        					   {
	        						  if(specsInfo.isTestRelevantForServer(type, t))
	        							  return true;
	        					   }
	        				   }
	    				   }
	    			   }
	    			   else if(test.indexOf("#") > -1)
	    			   {
	    				   // Any other entry is a comma list of section#key references into the
	    				   // report INI. Each referenced value is a comma list whose items, cut at
	    				   // the first ':', are component types. Example: "S#K" whose value is
	    				   // "A:x,B" checks types A and B.
	    				   String[] vec = test.split(",");
	    				   
	    				   for(int j=0; j<vec.length; j++)
	    				   {
	    					   String token = vec[j];
	    					   
	    					   String section = token.substring(0, token.indexOf("#"));
	    					   String feat_name = token.substring((token.indexOf("#")+1), token.length());
	    					   
	    					   String dataFromMultiServer = reportInfo.getValue("MISC", "SeperateMenuComponent");
	    					   
	    					   String ftr_tests = reportInfo.getValue(section,feat_name);
	    					   
	    					   if(ftr_tests == null || ftr_tests.length() <=0)
	    						   continue;
	    					   
	    	
	    	   		    	   String[] tests_ = ftr_tests.split(",");
	    	   		    	   
	    	   		    	   List nonMulti = null;
	    	   		    	   
	    	   		           if(dataFromMultiServer != null && dataFromMultiServer.length() > 0)
	    	   		            	nonMulti = Arrays.asList(dataFromMultiServer.split(","));	
	    	   		    	   
	    	   		    	   for(int i_t=0; i_t<tests_.length; i_t++)
	    	   		    	   {
	    	   		    		   String type = (String)tests_[i_t];
	    	   		    		  
	    	   					  // Types named in SeperateMenuComponent are skipped here as well.
	    	   					  if(type.indexOf(":") > -1)
	    	   					  type = type.substring( 0, type.indexOf(":"));

	    	   				   if(nonMulti != null && nonMulti.contains(type))
	    	   				        continue;
	    	   		    		   
	    	   		    			
	    	   		    		   if(v_comptype.contains(type))		    		    			   
	    	   		    			   return true;    		    			   	    		    										
	    	   		    	   }		    				   
	    				   }
	    			   }
                       else
	    				   return false;
	    		   }
	    	   }
	       }	       
	   
     	return false;
     }   
     
  
     
     /**
      * Splits the link at the first '?' into a page and a query string. It then removes everything
      * up to and including "/final" from the page before asking EgUserPermission. For
      * "/final/reporter/X.jsp?a=b" it checks "/reporter/X.jsp" with "a=b". It returns true without
      * checking when needPermission is false.
      */
     public synchronized boolean isCheckPermission(String id)
     {
    	 if(!needPermission)
    		 return true;	
    	 
    	 String name = null;
    	 String queryString = null;
    	 int qm = id.indexOf("?");
    	 
    	 if(qm > -1)
    	 {
    		 name = id.substring(0,qm);
    		 queryString = id.substring(qm+1,id.length());    		     		 
    	 }
    	 else
    		 name = id;
    	
    	 boolean isAllowed = false;
    	
    	 try{
    		 
    		 if(name.indexOf("/final")>-1)
        		 name = name.substring(name.indexOf("/final")+"/final".length());
    		 
    		 // The role stored by setTab is passed along, so the answer depends on the user's role
    		 // rather than on the page alone.
    		 isAllowed = userPermission.checkPermission(name,queryString,userrole);
    		

    	}catch(Throwable e){
    		
    		
    		// Any Throwable from the lookup counts as allowed, so the link is shown.
    		isAllowed = true;
    	}
    	
    	
    	 
         return isAllowed;
    	
     }
     
     /**
      * Builds the second level for one category. In the category's INI section each key maps to a
      * section name, which serves both as the leaf's link and as the section listing the key's own
      * children. Keys marked "subMenu:" become folders that are kept only when non-empty. Other
      * keys become leaves when permitted, not disabled and applicable. A null or empty list gives
      * an empty array.
      */
     public JSONArray get_jsonArray_ReportName(ArrayList reportList ,String category , int index){
    	 
    	 JSONArray jsonArray_temp = new JSONArray();

    	 JSONObject json_temp = null;
    	 ArrayList childes;
    	 String name = null;
    	 String catName = null;
    	 String sectionName = null;
    	 String url = null;
     	 
     	 if(reportList==null || reportList.isEmpty())
     		 return  jsonArray_temp;
     	 
         for(int i=0;reportList.size()>i;i++){
                               

             
        	  name = (String)reportList.get(i);
             
             // The same section name is reused below as the permission target, as the base of the
             // display label and as the leaf id prefix.
             sectionName = MenuMappedINI.getValue(category, name);
             
             url = "/final/reporter/ErReportCategoryDetails.jsp?reportCategory="+name;
             String	url_sub = "/final/reporter/ErReportCategoryDetails.jsp?reportCategory="+sectionName;
             childes = new ArrayList(Arrays.asList(MenuMappedINI.getVariables(sectionName)));	
             
             // The Cumulation, Correlation and Prediction analysis workbench reports are hidden
             // when capacity reporting is off.
             if(category != null && category.equals("analysis_workbench") && (name != null && (name.equals("Cumulation Analysis")||name.equals("Correlation Analysis") || name.equals("Prediction Analysis"))) )
             {
 				if(!isCapacityEnabled) 
 					continue;
             }
                 
             catName = sectionName;
             
             // The label key for citrix_vdi_reports depends on the platforms the user monitors.
             // VmVdi_i_server alone gives "Citrix / VDI Reports". VMware types without Citrix
             // types or Terminal_server give "VMware Horizon Reports". Citrix types without VMware
             // types or Terminal_server give "Virtual Apps and Desktops". Terminal_server alone
             // gives "Microsoft RDS". Any other mix, including none, gives "Virtual Applications /
             // Desktops".
             if(catName !=null && catName.equalsIgnoreCase("citrix_vdi_reports"))
             {
            	
            	 boolean terf = v_comptype.contains("Terminal_server") ? true : false;
       	         
       	         boolean vm = v_comptype.contains("VmVdi_i_server") ? true : false;
       	         
       	         boolean vm_vdi = false;
       	         
       	         if(v_comptype.contains("VMware_View_server") || v_comptype.contains("Horizon_Pod") || v_comptype.contains("VMWareView_RDS"))
       	        	vm_vdi = true; 
       	         
       	         
       	         boolean citrix_vdi = false;
       	         
       	         if(v_comptype.contains("Citrix_server") || v_comptype.contains("Citrix_XcXenApp_server")|| v_comptype.contains("Citrix_XcXenDesktop_server"))
       	        	 citrix_vdi = true;
       	       
       	         
       	        if((vm && (!vm_vdi && !citrix_vdi) && !terf))     	        	       	 
       	        	 catName = "Citrix / VDI Reports";
       	        
       	        else if(vm_vdi && !citrix_vdi && !terf)  
       	        	 catName = "VMware Horizon Reports";
       	        
       	        else if(!vm_vdi && citrix_vdi && !terf)  
       	        	 catName = "Virtual Apps and Desktops";
       	        
       	        else if(terf && !vm && !vm_vdi && !citrix_vdi)  
       	        	catName = "Microsoft RDS";
       	        
       	        else
       	        	catName = "Virtual Applications / Desktops";
             }
             
             String customTitle = null;
             
             // CUSTOM_TITLE can override the label. Its value for the category lists title keys.
             // Each key's value in CUSTOM_TITLE_<category> has the form title#type1,type2, and a
             // key counts when the user has one of those types.
             customTitle = MenuMappedINI.getValue("CUSTOM_TITLE", catName);
             
             if(customTitle != null && customTitle.length() > 0)
             {
            	 String[] titles = customTitle.split(",");
            	 
            	 customTitle = null;
            	 
            	 String idx = "" ;
            	 
            	 for(int k=0; k<titles.length; k++)
            	 {
            		 String title = titles[k];
            		 
            		 String titleValue = MenuMappedINI.getValue("CUSTOM_TITLE_"+catName, title);
            		 
            		 // The text after '#' is the type list. Only the first matching type per key
            		 // is needed, so the inner loop breaks after it.
            		 String comps = titleValue.substring(titleValue.indexOf("#")+1);
            		 
            		 ArrayList arr = ErUtils.egTokenizer(comps, ",");
            		 
            		 for(int j=0; j<arr.size(); j++)
            		 {
            			 String c = (String)arr.get(j);
            			 
            			 if(v_comptype.contains(c))
            			 {
                 			  customTitle = titleValue.substring(0, titleValue.indexOf("#")); 
                 			  
                 			  idx += (k+1)+":";
                 			  break;
            			 }
            		 }            		
            	 }
            	 
            	 // idx collects the 1-based positions of matching keys. One match, such as "2",
            	 // keeps that key's title. Several matches, such as "1:3", look up the value
            	 // stored under the key "1:3" in the same section. With no match, or an empty
            	 // result, the label is left as it was.
            	 if(idx.endsWith(":"))
            		 idx = idx.substring(0, idx.length() - 1);
        		 
            	 if(idx.indexOf(":") > -1)
            	 {
                	 customTitle = MenuMappedINI.getValue("CUSTOM_TITLE_"+catName, idx);
            	 }
            	 
            	 if(customTitle != null && customTitle.length() > 0)
            	 catName = customTitle;
             }
             
             
             
             // For submenus the check runs on the raw key, because isComponentApplicable strips
             // the "subMenu:" prefix itself.
             if(name.indexOf("subMenu:") > -1)
             {
            	 if(isComponentApplicable(category, name, category))
	             {	  
	            	 json_temp = new JSONObject();
	                
	            	 name = mappingInfo.getTextDescription("reporter.common."+catName);          	 
	                 
	                 json_temp.put("text", name);
	    	    	 // Folder ids hold only the index path: the category index, then this key's
	    	    	 // index.
	    	    	 json_temp.put("id", "Mylink_"+Integer.toString(index)+"|"+i);
	    	    	 json_temp.put("leaf", new Boolean(false));
	    	    	 json_temp.put("iconCls", "iconFunction"); 
	    	         JSONArray children = get_jsonArray_SubReport(childes,sectionName,index,i,category);
	    	    	 json_temp.put("children",children);
	    	    	 if(children.size()>0)
	    	    	 jsonArray_temp.add(json_temp);
	    	    	 
	             }
            	 
             }             
             else if(isCheckPermission(sectionName)  && !isDisabled(name) && isComponentApplicable(category, name, category))
	         {
                     json_temp = new JSONObject();
                     
                     name = mappingInfo.getTextDescription("reporter.common."+name);
                     
                     // Labels containing an escaped quote lose every backslash, so User\'s is
                     // shown as User's.
                     String s = "\\'";
                     
                     if(name.indexOf(s) > -1)
                    	 name = name.replace("\\", "");
                     
                     json_temp.put("text", name);
	    	    	 // Leaf ids start with the section name, used as the link, followed by
	    	    	 // "Mylink_" and the index path.
	    	    	 json_temp.put("id", sectionName+"Mylink_"+Integer.toString(index)+"|"+i);
	    	    	 json_temp.put("leaf", new Boolean(true));
	    	    	 json_temp.put("iconCls", "iconFunction"); 
	    	    	 
	    	    	 jsonArray_temp.add(json_temp); 
	         }
         }  
         
     	
     	return jsonArray_temp;
    	 
     } 
    
     /**
      * Builds the third level. cat_name is the section holding this folder's keys. feature_name is
      * the top-level category, passed on so isComponentApplicable can tell domain-specific reports
      * from the rest. Ids extend the index path with this key's position.
      */
     public JSONArray get_jsonArray_SubReport(ArrayList reportList , String cat_name , int index , int report_index,String feature_name){
    	 
    	 JSONArray jsonArray_temp_sub = new JSONArray();
    	 JSONObject json_sub_temp = null;
    	 String name = null;
    	 ArrayList childes;
    	 String childFolderName = null;
    	 String url = null;
    	 String sectionName = null;     
    	 String dicon = null;
    	 
    	
    	 for(int i=0;reportList.size()>i;i++){
    	                   
           
                  name = (String)reportList.get(i); 
                  childFolderName  = MenuMappedINI.getValue(cat_name, name); 
   	        	  url = "/final/reporter/ErReportCategoryDetails.jsp?reportCategory="+name;   	        	   	        	  
   	        	  childes = new ArrayList(Arrays.asList(MenuMappedINI.getVariables(childFolderName)));	 
   	        	  
   	        	  sectionName = cat_name; 
   	    	      String	url_sub = "/final/reporter/ErReportCategoryDetails.jsp?reportCategory="+sectionName;
   	        	          		
   	        	 // Under System Analysis, "By Service" is hidden when the user has neither
   	        	 // services nor sites, and "By Segment" when there are no segments. These checks
   	        	 // run before the submenu test, so they hide folders as well as leaves.
   	        	 if(cat_name.equalsIgnoreCase("System Analysis") && (name.equalsIgnoreCase("By Service") ))
                 {
   	    			boolean list  = false;
   	    			if((ServiceList!= null && !ServiceList.isEmpty()) ||  (siteList!= null && !siteList.isEmpty()))
   	    				list = true;
   	    			
   	    			if(!list)
   	        		continue;   	    		
                }
   	        	 
   	        	 else   if(cat_name.equalsIgnoreCase("System Analysis") && (name.equalsIgnoreCase("By Segment") ))
   	        	 {
	        			if(segmentList ==null || segmentList.isEmpty())
	        				continue;
	        	 }
   	        	
                   // A submenu folder is shown only when its fourth-level children are not all
                   // filtered out. Folders skip the permission, disable and applicability tests,
                   // which their children apply instead.
                   if(name.indexOf("subMenu:") > -1)
                   {
                	   json_sub_temp = new JSONObject();
    	        	   dicon = mappingInfo.getTextDescription("reporter.common."+childFolderName);
    	        	   json_sub_temp.put("text", dicon);
    	               json_sub_temp.put("id", "Mylink_"+Integer.toString(index)+"|"+Integer.toString(report_index)+"|"+i);
    	               json_sub_temp.put("leaf", new Boolean(false));
    	               json_sub_temp.put("iconCls", "iconFunction"); 
    	 	          
    	 	           JSONArray children = get_jsonArray_SubReportChilds(childFolderName,childes,index,report_index,i,feature_name);
    	 	           
    	 	           json_sub_temp.put("children",children);
    	 	           
    	 	           if(children.size()>0)
    	 	           jsonArray_temp_sub.add(json_sub_temp);
                   }             
                   else if(isCheckPermission(childFolderName) && !isDisabled(name) && isComponentApplicable(cat_name, name, feature_name))
	        	   {
                	   
                	  // Service Level Analysis gets the same service and segment checks plus a
                	  // zone check. Here they only affect leaves that already passed the
                	  // permission, disable and applicability tests.
                	  if(cat_name.equalsIgnoreCase("Service Level Analysis"))
                      {
       	        		if(name.equalsIgnoreCase("By Service"))
       	        		{
       	        			boolean list  = false;
       	        		
       	        			if((ServiceList!= null && !ServiceList.isEmpty()) ||  (siteList!= null && !siteList.isEmpty()))
       	        				list = true;
       	        			
       	        			if(!list)
       	        				continue;
       	        		}
       	        		
       	        		if(name.equalsIgnoreCase("By Segment"))
       	        		{
       	        			if(segmentList ==null || segmentList.isEmpty())
       	        				continue;
       	        		}
       	        		
       	        		if(name.equalsIgnoreCase("By Zone"))
       	        		{
       	        			if(ZoneList ==null || ZoneList.isEmpty())
       	        				continue;
       	        		}
       	        		
                      }
                	  
                	  // Every branch of the platform test sets the same key, so this entry's label
                	  // is always looked up as "Overview".
                	  if(name != null && name.equals("Citrix XenApp Overview"))
                	  {
                		  String s_tip = null;
              			  
                        	boolean terF = v_comptype.contains("Terminal_server") ? true : false;
          	       	         
        	    	        boolean vm = v_comptype.contains("VmVdi_i_server") ? true : false;
        	    	        
        	    	        boolean vm_vdi = false;
        	    	        
        	    	        if(v_comptype.contains("VMware_View_server") || v_comptype.contains("Horizon_Pod") || v_comptype.contains("VMWareView_RDS"))
        	    	       	  vm_vdi = true; 
        	    	        
        	    	        boolean citrix_vdi = false;
        	    	        
        	    	        if(v_comptype.contains("Citrix_server") || v_comptype.contains("Citrix_XcXenApp_server")|| v_comptype.contains("Citrix_XcXenDesktop_server"))
        	    	       	 citrix_vdi = true;
        	    	      
        	    	        
        	    	       if(terF && !vm && !vm_vdi && !citrix_vdi)     	        	          	        	
        	    	       		s_tip = "Overview";
        	    	        
        	    	       else if(vm_vdi && !citrix_vdi && !terF)  
        	    	      		s_tip = "Overview";
        	    	       
        	    	       else if(!vm_vdi && citrix_vdi && !terF)  
        	    	      	   s_tip = "Overview";
        	    	       
        	    	       else if(vm && !vm_vdi && !citrix_vdi && !terF)  
        	    	       	 	s_tip = "Overview";
        	    	       
        	    	       else
        	    	      		s_tip = "Overview";
                      	        
        	    	     name = s_tip; 
                		  
                	  }
                	  
                	  json_sub_temp = new JSONObject();
                	  name = mappingInfo.getTextDescription("reporter.common."+name);                	  
    	        	  json_sub_temp.put("text", name);
    	 	          json_sub_temp.put("id", childFolderName+"Mylink_"+Integer.toString(index)+"|"+Integer.toString(report_index)+"|"+i);
                      json_sub_temp.put("leaf", new Boolean(true));
                      json_sub_temp.put("iconCls", "iconFunction");  
                      
    	 	          jsonArray_temp_sub.add(json_sub_temp); 
	        		   
	        	   }
	        	 
    	 }
    	      	 
     	
     	return jsonArray_temp_sub;
    	 
     } 
     
     /**
      * Builds the fourth level. "Wyse", "UserBilling" and "Users by Application" entries are
      * dropped when their service or report flag is off. Each key's value in cat_name names its
      * child section, and every key must have a value there because equalsIgnoreCase is called on
      * it.
      */
     public JSONArray get_jsonArray_SubReportChilds(String cat_name , ArrayList reportList , int index , int report_index,int report_index_Sub,String feat_name){
    	 
    	 
       	 
    	 JSONArray jsonArray_temp_sub = new JSONArray();
    	 JSONObject json_sub_temp = null;
    	 String name = null;
    	 String childFolderName = null;
    	 
    	 
    	
    	 for(int i=0;reportList.size()>i;i++){
    	                   
           
                  name = (String)reportList.get(i); 
                  
                  // The "Wyse" and "UserBilling" checks come before the INI lookup, so a filtered
                  // key never needs a child section.
                  if(name != null && name.equals("Wyse") && !isWyseEnabled)
                  {
                	  	System.out.println("Is wyse enabled is false");
                	  	continue;
                  }
                  
                  if(name != null && name.equals("UserBilling") && !isBillingEnabled)
                  {
                	  	System.out.println("Is billing enabled is false");
                	  	continue;
                  }
                  
                  if(name != null && name.equalsIgnoreCase("Users by Application") && ! isApplicationUserDetailEnabled)
                	  continue;
                  
                  childFolderName  = MenuMappedINI.getValue(cat_name, name); 
                  
        				  boolean isCitrixEnable = false;
                  
        				  boolean isHorizonEnable = false;
                  
        				  // Runs for the virtual_channel_analytics folder or the Users section and
        				  // decides which user-analytics platforms apply. The Users keys
        				  // user_analytics_report_citrix and user_analytics_report_horizon hold
        				  // text up to a ':' followed by a comma list of tests. A platform is
        				  // enabled when any listed test that has a DYN_TABLES entry, checked
        				  // without its "_DDD" suffix, is relevant for one of the user's types.
        				  if(childFolderName.equalsIgnoreCase("virtual_channel_analytics") || cat_name.equalsIgnoreCase("Users"))
                	      {
                	
                	    		 String citrix_users = reportInfo.getValue("Users","user_analytics_report_citrix");
		               		     String horizon_users = reportInfo.getValue("Users","user_analytics_report_horizon");

               		      		 citrix_users   =  citrix_users.substring(citrix_users.indexOf(":")+1,citrix_users.length());    
               		      		 horizon_users   =  horizon_users.substring(horizon_users.indexOf(":")+1,horizon_users.length()); 
               		     
               		      		String[] citrix_users_tests = citrix_users.split(",");
               		      		String[] horizon_users_tests = horizon_users.split(",");
   				

                	             for(int k=0; k< horizon_users_tests.length; k++){
              		
               		            	 String ttype = horizon_users_tests[k];
          						
               		            	 if(StringUtils.isNull(dbaseUI.getValue("DYN_TABLES",ttype)))
               		            		 continue;
	   					  
               		            	 if(ttype.indexOf("_DDD") > -1)
	   						    		ttype = ttype.substring(0, ttype.indexOf("_DDD"));
	                			   					           			   				    			  
	            				   		 Iterator itr = v_comptype.iterator();
	            				   		 
	                			   	     while(itr.hasNext())
	                			   	     {
	                			   	    	 String com = (String)itr.next();
	                			   	    	 
	                			   	    	 if(specsInfo.isTestRelevantForServer(com,ttype))
	                        				 {
	                			   	    		 isHorizonEnable = true;
	                        				  }		                			   	    	 
	                			   	     }
	                			   	     
                              }
                	
                             for(int k=0; k< citrix_users_tests.length; k++){
	              		
                            	 String ttype = citrix_users_tests[k];
         						
                            	 if(StringUtils.isNull(dbaseUI.getValue("DYN_TABLES",ttype)))
                            		 continue;		   					  
                            	 if(ttype.indexOf("_DDD") > -1)
		   						    ttype = ttype.substring(0, ttype.indexOf("_DDD"));
               			   	
               			   		 Iterator itr = v_comptype.iterator();
               			   		 
               			   		 while(itr.hasNext())
               			   		 {
               			   			 String com = (String)itr.next();
               			   			 if(specsInfo.isTestRelevantForServer(com,ttype))
                     				 {
               			   				isCitrixEnable = true;
                     				  }		                			   			 
               			   		 }  
               			   	 
                                }	                
                                                
                	}
               			   	            
                		
                	  ArrayList childes = new ArrayList(Arrays.asList(MenuMappedINI.getVariables(childFolderName)));                	 
                	  
                	  if(name.indexOf("subMenu:") > -1)
                	  {
                		  
                		  // The virtual channel folder appears only when both platforms are
                		  // enabled, and then only if its fifth-level children are not all
                		  // filtered out.
                		  if(childFolderName.equalsIgnoreCase("virtual_channel_analytics"))
                		  {                			  
                			  if(isCitrixEnable && isHorizonEnable)
                			  {
                				  json_sub_temp = new JSONObject();
                				  name = mappingInfo.getTextDescription("reporter.common."+childFolderName);
	    	        	 
	    	        	  		  json_sub_temp.put("text", name);		    	 	 
	    	 	          		  json_sub_temp.put("id", "Mylink_"+Integer.toString(index)+"|"+Integer.toString(report_index)+"|"+Integer.toString(report_index_Sub)+"|"+i);		
	    	 	          		  json_sub_temp.put("leaf", new Boolean(false));
	    	 	          		  json_sub_temp.put("iconCls", "iconFunction"); 
	    	              		  JSONArray children =  get_jsonArray_SubReportChilds2(childFolderName,childes,index,report_index,report_index_Sub,i,feat_name);
	    	    	 	          json_sub_temp.put("children",children);
	    	    	 	          if(children.size()>0)
	    	    	 	          jsonArray_temp_sub.add(json_sub_temp);
                			  } 
                		  }              		  
                		  
                		  else{
                			  json_sub_temp = new JSONObject();
                			  name = mappingInfo.getTextDescription("reporter.common."+childFolderName);
		    	        	 
		    	        	  json_sub_temp.put("text", name);		    	 	 
		    	 	          json_sub_temp.put("id", "Mylink_"+Integer.toString(index)+"|"+Integer.toString(report_index)+"|"+Integer.toString(report_index_Sub)+"|"+i);		
		    	 	          json_sub_temp.put("leaf", new Boolean(false));
		    	 	          json_sub_temp.put("iconCls", "iconFunction"); 
		    	              JSONArray children =  get_jsonArray_SubReportChilds2(childFolderName,childes,index,report_index,report_index_Sub,i,feat_name);
		    	 	          json_sub_temp.put("children",children);
		    	 	          if(children.size()>0)
						    	 jsonArray_temp_sub.add(json_sub_temp);
                		  }
                		  
                		 
                	  }     
                	  
                	  else if(cat_name.equalsIgnoreCase("Users") && (name.equalsIgnoreCase("user_analytics_report_citrix") || name.equalsIgnoreCase("user_analytics_report_horizon")))
                	  {
                		  // The two user-analytics leaves appear only when exactly one platform is
                		  // enabled, and then only the leaf for that platform. Both are labelled
                		  // with the Virtual Channel Analytics text. Example: Citrix enabled and
                		  // Horizon not shows the Citrix entry and hides the Horizon one.
                		  if(isCheckPermission(childFolderName)  && !isDisabled(name) && isComponentApplicable(cat_name, name, feat_name) && (isCitrixEnable && !isHorizonEnable || !isCitrixEnable && isHorizonEnable))
	        	          {
                			  boolean validReport = false;
                			  
                			  if(name.equalsIgnoreCase("user_analytics_report_citrix"))
                			  {
                				  if(isCitrixEnable)
                					  validReport  = true;
                			  }
                			  else
                			  {
                				  if(isHorizonEnable)
                					  validReport  = true;
                			  }
                			  
                			  if(validReport == true)
                			  {
                				  json_sub_temp = new JSONObject();
                				  name = mappingInfo.getTextDescription("reporter.common.Virtual Channel Analytics");		    	 	 
		    	 	          		  
		    	 	          		  json_sub_temp.put("text", name);	
		    	 	          		  json_sub_temp.put("id", childFolderName+"Mylink_"+Integer.toString(index)+"|"+Integer.toString(report_index)+"|"+Integer.toString(report_index_Sub)+"|"+i);	
		    	 	          	 	  json_sub_temp.put("leaf", new Boolean(true));
		    	 	          	 	  json_sub_temp.put("iconCls", "iconFunction"); 
		    	 	          	 	  jsonArray_temp_sub.add(json_sub_temp);
                			  }
                			  
                			  
	        	          }
                		  
                	  }
                	  else if(isCheckPermission(childFolderName)  && !isDisabled(name) && isComponentApplicable(cat_name, name, feat_name))
	        	      {
	        	    		json_sub_temp = new JSONObject();
		    	        	  name = mappingInfo.getTextDescription("reporter.common."+name);		    	 	 
		    	 	          
		    	 	          json_sub_temp.put("text", name);	
		    	 	          json_sub_temp.put("id", childFolderName+"Mylink_"+Integer.toString(index)+"|"+Integer.toString(report_index)+"|"+Integer.toString(report_index_Sub)+"|"+i);	
		    	 	          json_sub_temp.put("leaf", new Boolean(true));
		    	 	          json_sub_temp.put("iconCls", "iconFunction"); 
		    	 	          
		    	 	          jsonArray_temp_sub.add(json_sub_temp);    	 	          
	        	         
	        	      }	        	      
        	 }
        	      	 
         	
         	return jsonArray_temp_sub;
        	 
         }  
     
     /**
      * Builds the fifth and deepest level, where every surviving key becomes a leaf. "subMenu:"
      * keys are not expanded any further here. The same Wyse and billing filters apply, but "User
      * Details" is the entry that needs the application user detail flag. Ids carry all five
      * indices.
      */
     public JSONArray get_jsonArray_SubReportChilds2(String cat_name , ArrayList reportList , int index , int report_index,int report_index_Sub,int report_index_Sub2,String feat_name){
    	 
    	 JSONArray jsonArray_temp_s2 = new JSONArray();
    	 JSONObject json_s2_temp = null;
    	 String name = null;
    	 String childFolderName = null;
    	
    	 
    	 for(int i=0;reportList.size()>i;i++){
    	                   
           
                name = (String)reportList.get(i);
                
                
                if(name != null && name.equals("Wyse") && !isWyseEnabled)
                {
              	  
              	  	continue;
                }
                
                if(name != null && name.equals("UserBilling") && !isBillingEnabled)
                {
              	  	System.out.println("Is billing enabled is false");
              	  	continue;
                }
                
                // Each later filter skips the key with continue, so a leaf is added only after
                // passing all of them.
                if(name != null && name.equalsIgnoreCase("User Details") && ! isApplicationUserDetailEnabled)
              	  continue;
                
                childFolderName  = MenuMappedINI.getValue(cat_name, name); 
                
                
                if(!isCheckPermission(childFolderName))
         			continue;
                
        		  if(isDisabled(name))
      		   	   continue;
          	        	  
          	  if(!isComponentApplicable(cat_name, name, feat_name))
          		  continue;
                 	  
          		json_s2_temp = new JSONObject();
	        	  name = mappingInfo.getTextDescription("reporter.common."+name);		    	 	 
    	 	          
	        	  json_s2_temp.put("text", name);	
	        	  json_s2_temp.put("id", childFolderName+"Mylink_"+Integer.toString(index)+"|"+Integer.toString(report_index)+"|"+Integer.toString(report_index_Sub)+"|"+Integer.toString(report_index_Sub2)+"|"+i);	
	        	  json_s2_temp.put("leaf", new Boolean(true));
	        	  json_s2_temp.put("iconCls", "iconFunction"); 
	    	 	          
	        	  jsonArray_temp_s2.add(json_s2_temp);    	                         	  
               
         }
    	      
         return jsonArray_temp_s2;
     	
     	 
      }  
   /**
    * Reads the section names of eg_infrastructure.ini and sorts them case-insensitively. It then
    * appends "OTHERS" at the end and removes the first "AGGREGATES" entry. Any exception while
    * reading gives an empty list, which leaves the component tree empty.
    */
   public ArrayList getAllServerGroups()
   {
	   ArrayList grpList = new ArrayList();
       IniFile infraIni;
       
       
	   try{
		  infraIni = new IniFile(EgInstallInfo.getInstallDir() +"/manager/config/eg_infrastructure.ini");
		  
		  String[] serverGrps = infraIni.getSubjects();
		  
		   for(int i=0; i<serverGrps.length; i++)
	       {
			   grpList.add(serverGrps[i]);
	       }	   
		   
		   Collections.sort(grpList, String.CASE_INSENSITIVE_ORDER);
		   // "OTHERS" is added after sorting, so this added entry always comes last.
		   grpList.add("OTHERS") ;
		   grpList.remove("AGGREGATES"); 

	   }
	  catch(Exception e){
		  
		  e.printStackTrace();
		  return new ArrayList();
		  
	   }
	   return grpList;
   }
   
  /**
   * Replaces underscores with spaces, splits on spaces and rewrites each word with an upper-case
   * first letter and the rest in lower case, joined by single spaces. "web_SERVER  group" becomes
   * "Web Server Group", because StringTokenizer skips empty tokens. A null category gives an empty
   * string.
   */
  public String getCapitalizedCategory(String category)
  {
   	    StringBuffer retString = new StringBuffer();
   	    StringTokenizer st  = null;
   	    int count = 0;
   	    
   	    if( category != null)
   	    {
   	    	 if(category.indexOf("_") !=  -1)
   	    	 {
   	    		 category = StringUtils.replace(category, "_", " ");
   	    	 }
   	    	st = new StringTokenizer(category," ");
     	    while (st.hasMoreTokens()) 
            {
    	      String val = st.nextToken();
    	      
    	      val = val.trim();
    	      
    	      val = val.toLowerCase();    	
    	      
    	      String valSub  = val.substring(1);
    	      String valCap  = val.substring(0 , 1);
    	      val =  valCap.toUpperCase()+valSub;
    	      if(count == 0)
    	      {
    	    	  retString.append(val);
    	      }
    	      else
    	      {
    	    	  retString.append(" ");
    	    	  retString.append(val);
    	      }
    	      ++count;
            }
   	    }
   	    
   	    return retString.toString();

  }
     
}
