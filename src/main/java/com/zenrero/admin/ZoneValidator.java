package com.zenrero.admin;

import com.eg.EgGroupInfo;
import com.eg.EgGroupInfoAdmin;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.ini.IniUI;

import zenrero.reporter.ErUserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class used by CLI to validate data related to Zones.
 */

public class ZoneValidator
{
    private String userLanguage = "";
    EgMappingInfo mappingInfo ; 
    EgComponentZone compZone = new EgComponentZone();
    private String usr_name = "";
    private String zone_name = "";
    private User userObj = null;

	
    public ZoneValidator(){
    	
    }
	
	public ZoneValidator(String language)
    {
		userLanguage = language;
		// Only this constructor creates mappingInfo. Element checks on plain component types need
		// it, so the no-argument form suits only checks that avoid them.
		mappingInfo = new EgMappingInfo(userLanguage);
    }
	
	/**
	 * Method to validate the parameters passed from eGCLI to perform zone related operations.
	 * @param opName	type of operation to be performed on zone.
	 * @param zoneParam Hashtable containing all the parameters passed in eGCLI for operating on the zone.
	 * @return Returns true if all the values passed to perform the zone related OP are valid.
	 */
	public String validateZone( String opName, Hashtable zoneParam){
		// Stored in a field because validateElements reads it, so it must be set before any
		// element check.
		usr_name = (String) zoneParam.get("eguser");
		EgGroupInfo grpInfoObj = new EgGroupInfo();
		String[] actualZoneArray = grpInfoObj.getZoneNames();
		List actualZoneList = new ArrayList();
		// With no zones known, add never reports a duplicate, while modify, rename and delete
		// report every name as unknown.
		if(actualZoneArray != null){
			actualZoneList = new ArrayList(Arrays.asList(actualZoneArray));
		}
		String zone_status = "";
		if(opName.equalsIgnoreCase("add")){
			String zoneName = (String) zoneParam.get("zonename");
			zone_name = zoneName;
			// The existence check comes before the syntax checks, so an existing name gets 0331
			// whatever its characters.
			if(actualZoneList.contains(zoneName)){
				return "eG_CLI_Err_0331";
			}
			zone_status = validateZoneName(zoneName);
			if(!zone_status.equals("true")){
				return zone_status;
			}
			String displayImage = (String) zoneParam.get("displayimage");
			if(displayImage != null){
				zone_status = validateDisplayImage(displayImage);
				if(!zone_status.equals("true")){
					return zone_status;
				}
			}
			String associateElementsStr = (String) zoneParam.get("elements");
			if(associateElementsStr == null || associateElementsStr.length()==0){
				return "eG_CLI_Err_0310";
			}else{
				zone_status = validateElements(associateElementsStr);
				if(!zone_status.equals("true")){
					return "eG_CLI_Err_0313#@#Invalid elements: " + zone_status;
				}
			}
		}else if(opName.equalsIgnoreCase("modify")){
			String zoneName = (String) zoneParam.get("zonename");
			if(!actualZoneList.contains(zoneName)){
				return "eG_CLI_Err_0307";
			}
			String displayImage = (String) zoneParam.get("displayimage");
			if(displayImage != null){
				zone_status = validateDisplayImage(displayImage);
				if(!zone_status.equals("true")){
					return zone_status;
				}
			}
			// Modify reads "associateelements", not the "elements" key used by add. Neither list
			// is required here.
			String associateElementsStr = (String) zoneParam.get("associateelements");
			if(associateElementsStr != null){
				zone_status = validateElements(associateElementsStr);
				if(!zone_status.equals("true")){
					return "eG_CLI_Err_0311#@#Invalid elements: " + zone_status;
				}
			}
			String disassociateElementsStr = (String) zoneParam.get("disassociateelements");
			if(disassociateElementsStr != null){
				ArrayList sysCompInZone = grpInfoObj.getAllElementsUnderZone(zoneName,1,true);
				zone_status = validateDisassociateElements(disassociateElementsStr,sysCompInZone);
				if(!zone_status.equals("true")){
					return "eG_CLI_Err_0312#@#Invalid elements: " + zone_status;
				}
			}
		}else if(opName.equalsIgnoreCase("rename")){
			// Rename checks the new name exactly as add does, after confirming the old name
			// exists.
			String zoneName = (String) zoneParam.get("zonename");
			if(zoneName == null || zoneName.trim().equals("")){
				return "eG_CLI_Err_0304";
			}
			if(!actualZoneList.contains(zoneName)){
				return "eG_CLI_Err_0307";
			}
			String newZoneName = (String) zoneParam.get("newzonename");
			if(newZoneName == null || newZoneName.trim().equals("")){
				return "eG_CLI_Err_0309";
			}
			if(actualZoneList.contains(newZoneName)){
				return "eG_CLI_Err_0331";
			}
			zone_status = validateZoneName(newZoneName);
			if(!zone_status.equals("true")){
				return zone_status;
			}
		}else if(opName.equalsIgnoreCase("delete")){
			Hashtable map = new EgGroupInfoAdmin().getMasterZoneMap();
			String zonenameStr = (String) zoneParam.get("zonename");
			List invalidZones = new ArrayList();
			List masterZones = new ArrayList();
			// Delete takes a comma-separated list and needs zonename present, because a null value
			// makes the tokenizer throw.
			StringTokenizer st = new StringTokenizer(zonenameStr,",");
			while(st.hasMoreTokens()){
				String zoneName = st.nextToken();
				String result = (String)map.get(zoneName);
				if(result!=null && !result.equals("")){
					masterZones.add(zoneName);
				}
				if(!actualZoneList.contains(zoneName)){
					invalidZones.add(zoneName);
				}
			}
			// Unknown names are reported before master-zone conflicts. Any name with a non-empty
			// entry in the master zone map blocks deletion.
			if(invalidZones.size()>0){
				return "eG_CLI_Err_0308";
			}else if(masterZones.size()>0){
				// Strips the brackets from List.toString, so [z1, z2] is reported as "z1, z2".
				String zoneStr = masterZones.toString();
				zoneStr = zoneStr.substring(1,zoneStr.length()-1);
				return "eG_CLI_Err_0399#@#Associated zones: " + zoneStr;
			}
		}
		return "true";
	}

	/**
	 * Method to validate the name of the zone to be added.
	 * @param zone	Name of the zone to be added.
	 * @return true	if the name of the zone does not contain any white spaces and does not contains any invalid characters.
	 */
	public String validateZoneName(String zone){
		// Checks run in this order, so an empty name gets 0304 before any other code. Only the
		// space character is rejected as whitespace.
		if(zone == null || zone.length()==0)
			return "eG_CLI_Err_0304";
		if(zone.indexOf(" ") != -1)
	  		return "eG_CLI_Err_0303";
		if(IniUI.isEgReservedKeyword(zone))
			return "eG_CLI_Err_0305";
	    // Hyphen, underscore, dot and @ are not in this set and pass.
	    String invalidChars = "`~!#$%^&*()+={}[]|\\:;\"'<>,?/"; 
	    for (int i = 0; i < zone.length(); i++) {
			if (invalidChars.indexOf(zone.charAt(i)) != -1)
			    return "eG_CLI_Err_0302";				
		}
	    return "true";
	}
	
	/**
	 * Method to validate the name of displayimage specified in inputs of CLI.
	 * @param displayimage	displayimage string specified.
	 * @return true	if the displayimage specified is supported and specified in the eg_ui.ini file.
	 */
	private String validateDisplayImage(String displayimage){
		String uiIni = EgInstallInfo.getInstallDir()+"/manager/config/eg_ui.ini";
		IniFile iniFileObj = new IniFile(uiIni) ;
		// Allowed images are the variable names under ZONE_IMAGE_MAPPING, matched
		// case-sensitively. The file is read on every call, and a missing section rejects every
		// image.
		String[] displayImages = iniFileObj.getVariables("ZONE_IMAGE_MAPPING");
		List images = new ArrayList();
		if(displayImages != null){
			images = Arrays.asList(displayImages);
		}
		if(!images.contains(displayimage)){
			return "eG_CLI_Err_0306";
		}
		return "true";
	}
	
	/**
	 * Method to validate the association elements specified in inputs of CLI.
	 * @param elements	element string specified in CLI.
	 * @return true	if the elements specified are valid.
	 */
	private String validateElements(String elements){
		
		ArrayList groups = new ArrayList();
		ArrayList segments = new ArrayList();
		ArrayList services = new ArrayList();
		ArrayList zones = new ArrayList();
		ArrayList tests = new ArrayList();
		ArrayList userAssociatedElements = new ArrayList();
		
		EgUserDataAdmin userMgr = new EgUserDataAdmin(usr_name);
		userMgr.getUserData(true);
		boolean resUser = !(userMgr.hasAllCompAccess());
				
		// Users without access to all components are checked only against their own servers and
		// the groups, segments, services or zones they hold. Other users are checked against
		// everything compZone offers for association.
		if(resUser){		 	 
		  // We need to check the user has access to the components passed in the eGCLI.
		  userAssociatedElements = getUserAssociatedElements(usr_name,elements);
		 }else{
		  userAssociatedElements= compZone.getAvailableElementsToAssociate();
		}
		
		for(int i=0;i<userAssociatedElements.size();i++){
			String component_str = (String)userAssociatedElements.get(i);
			// Every candidate entry must contain a colon. The type is the text before the first
			// colon, and the rest, including any ":NULL" suffix, is the name: "Segment:Seg1:NULL"
			// puts "Seg1:NULL" into segments.
			int index	= component_str.indexOf(":") ;
			String type = component_str.substring(0,index);
			String name = component_str.substring(index+1);
		
			if(type.equalsIgnoreCase("segment")){
				segments.add(name);
			}else if(type.equalsIgnoreCase("service")){
				services.add(name);
			}else if(type.equalsIgnoreCase("zone")){
				zones.add(name);
			}else if(type.equalsIgnoreCase("group")){
				groups.add(name);
			}else{
				tests.add(component_str);
			}
		}
		List elementList = new ArrayList();
		StringTokenizer st = new StringTokenizer(elements,",");
		while(st.hasMoreElements()){
			String element = st.nextToken();
			// Only the type prefix is compared case-insensitively. Names keep their original case
			// and must match exactly.
			String lowerCaseElement = element.toLowerCase();
			int index = element.indexOf(":");
			if(index != -1){
				if(lowerCaseElement.startsWith("segment:")){
					String elemName = element.substring(index+1);
					if(!segments.contains(elemName+":NULL")){
						elementList.add(element);
					}
					continue;
				}
				if(lowerCaseElement.startsWith("service:")){
					String elemName = element.substring(index+1);
					if(!services.contains(elemName+":NULL")){
						elementList.add(element);
					}
					continue;
				}
				if(lowerCaseElement.startsWith("zone:")){
					String elemName = element.substring(index+1);
					if(!zones.contains(elemName+":NULL")){
						elementList.add(element);
					}
					continue;
				}
				if(lowerCaseElement.startsWith("group:")){
					String elemName = element.substring(index+1);
					if(!groups.contains(elemName+":NULL")){
						elementList.add(element);
					}
					continue;
				}
				// The type given on the command line is mapped back to its internal name before
				// matching. A bare name gets ":NULL" so it compares like stored entries that have
				// no second part.
				String elemType = element.substring(0,index);
				String elemName = element.substring(index+1);
				elemType = mappingInfo.getReverseComponentTypeDescription(elemType);
				if(elemName.indexOf(":")==-1){
					elemName = elemName +":NULL";
				}
				if(!tests.contains(elemType+":"+elemName)){
					elementList.add(element);
				}
			}else{
				// A token without a colon names no type and is always reported as invalid.
				elementList.add(element);
			}
		}
		// Invalid tokens come back joined by ", " without brackets, so [a:x, b] becomes "a:x, b".
		// The caller adds its own error code.
		if(elementList.size()>0){
			String invalidElements = elementList.toString();
			invalidElements = invalidElements.substring(1,invalidElements.length()-1);
			return invalidElements;
		}
		return "true";
	}
	
	/***
	 * Method to validate the elements specified while disassociating elements from a zone.
	 * Elements specified should be associated with zone before passing as parameter to be disassociated.
	 * @param elements	elements parameters passed for disassociating while editing zone.
	 * @param elementsAssociatedToZone	List of elements associated with the zone.
	 * @return true	if the elements list passed are valid.
	 */
	public String validateDisassociateElements(String elements,ArrayList elementsAssociatedToZone){
		
		StringTokenizer st = new StringTokenizer(elements,",");
		List invalidList = new ArrayList();
		while(st.hasMoreElements()){
			String element = st.nextToken();
			String lowerCaseElement = element.toLowerCase();
			int index = element.indexOf(":");
			if(index != -1){
				if(lowerCaseElement.startsWith("segment:")){
					String elemName = element.substring(index+1);
					// Zone entries carry capitalised type prefixes such as "Segment:". The prefix
					// from input is therefore rebuilt in that exact form before lookup.
					if(!elementsAssociatedToZone.contains("Segment:"+elemName+":NULL")){
						invalidList.add(element);
					}
					continue;
				}
				if(lowerCaseElement.startsWith("service:")){
					String elemName = element.substring(index+1);
					if(!elementsAssociatedToZone.contains("Service:"+elemName+":NULL")){
						invalidList.add(element);
					}
					continue;
				}
				if(lowerCaseElement.startsWith("zone:")){
					String elemName = element.substring(index+1);
					if(!elementsAssociatedToZone.contains("Zone:"+elemName+":NULL")){
						invalidList.add(element);
					}
					continue;
				}
				if(lowerCaseElement.startsWith("group:")){
					String elemName = element.substring(index+1);
					if(!elementsAssociatedToZone.contains("Group:"+elemName+":NULL")){
						invalidList.add(element);
					}
					continue;
				}
				String elemType = element.substring(0,index);
				String elemName = element.substring(index+1);
				elemType = mappingInfo.getReverseComponentTypeDescription(elemType);
				if(elemName.indexOf(":")==-1){
					elemName = elemName +":NULL";
				}
				if(!elementsAssociatedToZone.contains(elemType+":"+elemName)){
					invalidList.add(element);
				}
			}else{
				invalidList.add(element);
			}
		}
		if(invalidList.size()>0){
			String invalidElements = invalidList.toString();
			invalidElements = invalidElements.substring(1,invalidElements.length()-1);
			return invalidElements;
		}
		return "true";
	}
	
	/**
	 * Method to check if the user has access to the components passed while associating components to the zone.
	 * This check is not invoked if the user has access to all the components.
	 * @param usrname	Name of the eG-User.
	 * @param Compstr	component string passed for associating with the zone.
	 * @return ArrayList containing user associated elements.
	 */
	public ArrayList getUserAssociatedElements(String usrname,String Compstr){
		//get the user
		userObj = new ErUserData( usrname, false ).getUser( usrname ) ;
		ArrayList comptypelist = new ArrayList() ;
		ArrayList userAssociatedElements = new ArrayList();
		// The user's servers are always candidates, whatever types were requested.
		userAssociatedElements.addAll(userObj.getServers( false )) ;
	 
		StringTokenizer comptoken = new StringTokenizer(Compstr,",");
		
		while(comptoken.hasMoreTokens()){
			String comp=comptoken.nextToken();
			int pos=comp.indexOf(":");
			if (pos>-1){
				String comptype=comp.substring(0,pos);
				comptypelist.add(comptype.toLowerCase());
			}
		}

		// This chain is exclusive: when several of these types are requested, only the first in
		// the order group, segment, service, zone has its entries added.
		if(comptypelist.contains("group")){
			//Get the groups of user
			List grplist = userObj.getGroups();
			for(int j =0; j<grplist.size(); j++ ){
			  String grp_name = (String)grplist.get(j);
			  // The ":NULL" suffix matches the "Type:name:NULL" form that validateElements splits
			  // on.
			  String grp_info= "Group:"+grp_name+":NULL";
			  userAssociatedElements.add(grp_info);
			}
		}else if(comptypelist.contains("segment")){
			//get the segment of the user 
			 List seglist =  userObj.getSegments() ; 	
			 for (int j=0; j<seglist.size(); j++){
			  String seg_name = (String)seglist.get(j);
			  String seg_info = "Segment:"+seg_name+":NULL";
			  userAssociatedElements.add(seg_info);
			 }
		 }else if(comptypelist.contains("service")){
		     //get the Service of the user 
			 List servlist =  userObj.getServices(); 	
			 for (int j=0; j<servlist.size(); j++){
			  String serv_name 	= (String)servlist.get(j);
			  String serv_info 	= "Service:"+serv_name +":NULL";
			  userAssociatedElements.add(serv_info);
			}
		}else if(comptypelist.contains("zone")){
		     //get the zone of the user     
			 List zonelist =  userObj.getZones(); 
			 for (int j=0; j<zonelist.size(); j++){
			   String zone_name = (String)zonelist.get(j);
			   String zone_info = "Zone:"+zone_name+":NULL";
			   userAssociatedElements.add(zone_info);
			 }
	   	}
	 
		return userAssociatedElements;
	}
	
}
