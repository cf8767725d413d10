package com.zenrero.monitor;
import com.eg.EgInstallInfo;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class EsxTreeModel extends VirtualTree{

    public String selectedNode = null;
    //This is to retain the openNode
    public String openNode = null;
    
    //Property file for the VM Dashboard Config file
    IniFile vmConfigs = new IniFile(EgInstallInfo.getInstallDir() +"/manager/config/eg_dashboardConfig.ini"); 
    
    //Tells whether spaces are kept in descriptors
    EgTesterInfo testerInfo = new EgTesterInfo("manager");
    
   
    /**
    *  Function: getNodeImageAtClose
    *  Summary: Gets the image for use for the icon at the element level.
    *  Returns: String - URL of the image to be used.
    */
    @Override
    public String getNodeImageAtClose(String indexName, String size) {
        
        if(indexName != null && indexName.startsWith("GUEST^")){
            String key = null;
            String value = null;
            String node = null;
            int firstIndex = indexName.indexOf( "^" );
            int lastIndex = indexName.lastIndexOf( "^" );
            
            //Format in this case is: GUEST^zoneName^vmName:vmType_on_key
            //The "on" separator is matched in several cases
            if(indexName.indexOf( "_on_" ) > -1 && firstIndex > -1){
                node = indexName.substring( 0, lastIndex);
                key = indexName.substring( indexName.indexOf( "_on_") + 4 );
                indexName = node + "^"+ key;
            }else if(indexName.indexOf( "_ON_" ) > -1 && firstIndex > -1){
                node = indexName.substring( 0, lastIndex);
                key = indexName.substring( indexName.indexOf( "_ON_") + 4 );
                indexName = node + "^"+ key;
            }else if(indexName.indexOf( "_On_" ) > -1 && firstIndex > -1){
                node = indexName.substring( 0, lastIndex);
                key = indexName.substring( indexName.indexOf( "_On_") + 4 );
                indexName = node + "^"+ key;
            }
                
            
            if(!indexName.endsWith("[Template]") && !indexName.endsWith("[template]")){
               if(!indexName.endsWith("[Orphaned]") && !indexName.endsWith("[orphaned]")){
                   
                   String key1 = "pSeries_server";
                   //Checking for Virtual IO Servers.
                   String keyVio = "vio";
                   if(indexName != null && indexName.startsWith("GUEST^")){
                        String vmName = indexName.substring(firstIndex + 1);
                        value = null;
                        node = null;
                        if(vmName != null && firstIndex > -1){
                            key = vmName.substring( 0, firstIndex );
                            value = vmName.substring( firstIndex + 1 );
                            lastIndex = -1;
                            if(value != null){
                                lastIndex = value.indexOf( "^" );
                            }
                            if(lastIndex != -1){
                                node = value.substring( lastIndex + 1 );
                                value = value.substring( 0, lastIndex );
                                firstIndex = -1;
                                if(node != null){
                                    firstIndex = node.indexOf( "^" );
                                }
                                if(firstIndex != -1)
                                {
                                    key = node.substring( 0, firstIndex);//level 2     
                                    node = node.substring( firstIndex + 1 );//level 3
                                }
                            }
                        }
                        if(value != null && value.length() > 0){
                            String typeStr = null;
                            StringTokenizer check = new StringTokenizer( value, ":" );
                            if(check.hasMoreTokens())
                            {
                                typeStr = check.nextToken();
                            }
                            if(typeStr != null && typeStr.equalsIgnoreCase( key1 ))
                            {
                                //Checking for Virtual IO Servers.  
                                if(node != null && node.length() > 0 && node.toLowerCase().indexOf( keyVio ) > -1)
                                    //Image for a vio server/partition
                                    return("/final/monitor/eg_images/vio_"+size+".gif");
                                else
                                    //Image for a Lpar.
                                    return("/final/monitor/eg_images/lpar_"+size+".gif");
                                    
                            }
                            
                        }
                    }
                   //Image for a Virtual Machine
                   return("/final/monitor/eg_images/vm_"+size+".gif");
               }else{
                   //Image for orphaned VM
                   return("/final/monitor/eg_images/orphan_vm_"+size+".gif");
               }
            }else{
                //Image for a template VM
                return("/final/monitor/eg_images/template_vm_"+size+".gif");
            }
        }
        else if(indexName != null && indexName.startsWith("ZONE^")){
            int lastIndex = indexName.lastIndexOf( "^" );
            indexName = indexName.substring( lastIndex + 1 );
            //Image for a regular zone 
            return("/final/monitor/eg_images/map_"+size+"icon.gif");
        }
        else if(indexName != null && indexName.startsWith("COMPTYPE^")){
            //Image for a computer type
            int lastIndex = indexName.lastIndexOf( "^" );
            String zoneName = indexName.substring( 0, lastIndex );
            String name = null;
            if(zoneName != null && zoneName.indexOf( "^" ) > -1){
                int index = zoneName.lastIndexOf( "^" );
                name = zoneName.substring( index + 1 );
            }
            indexName = indexName.substring( lastIndex + 1 );
            return("/final/monitor/eg_images/esx_type_"+size+".gif");
        }
        else if(indexName != null && indexName.startsWith("POOL^")){
            int lastIndex = indexName.lastIndexOf( "^" );
            indexName = indexName.substring( lastIndex + 1 );
            //Image for a Resource Pool
            return("/final/monitor/eg_images/resource_pool_"+size+".gif");
        }
        else if(indexName != null && indexName.startsWith("FOLDER^")){
            int lastIndex = indexName.lastIndexOf( "^" );
            indexName = indexName.substring( lastIndex + 1 );
            //Image for a Folder
            return("/final/monitor/eg_images/folderopen_"+size+".gif");
        }
        //Folder of the form DCFOLDER^DC4^Discovered computers 
        else if(indexName != null && indexName.startsWith("DCFOLDER^")){
            int lastIndex = indexName.lastIndexOf( "^" );
            indexName = indexName.substring( lastIndex + 1 );
            //Image for a Folder
            return("/final/monitor/eg_images/folderopen_"+size+".gif");
        }
        else if(indexName != null && indexName.startsWith("DATACENTER^")){
            int lastIndex = indexName.lastIndexOf( "^" );
            indexName = indexName.substring( lastIndex + 1 );
            //Image for a data center
            return("/final/monitor/eg_images/data_center_"+size+".gif");
        }
        else if(indexName != null && indexName.startsWith("CLUSTER^")){
            int lastIndex = indexName.lastIndexOf( "^" );
            indexName = indexName.substring( lastIndex + 1 );
            //Image for a cluster
            return("/final/monitor/eg_images/cluster_"+size+".gif");
        }
        else{
            //Image for an ESX server.
            String typeStr = indexName.substring( 0, indexName.lastIndexOf( "^"));//level 2
            if(typeStr != null && typeStr.indexOf( "^" ) > -1)
            {
                typeStr = typeStr.substring( typeStr.lastIndexOf( "^" ) + 1 );
                
                if(typeStr != null && typeStr.indexOf( ":" ) > -1)
                {
                    typeStr = typeStr.substring( 0, typeStr.indexOf( ":" ) );
                }
            }
            if(typeStr != null && (typeStr.equalsIgnoreCase("VmEsx_i_server")   || typeStr.equalsIgnoreCase("Vmware_esx_server") )){
                 return("/final/monitor/eg_images/esx_"+size+".gif");
            }else if(typeStr != null && typeStr.equalsIgnoreCase("Xen_virtual_server")){
                 return("/final/monitor/eg_images/xen_"+size+".gif");
            }
            else if(typeStr != null && typeStr.equalsIgnoreCase("Xen_desktop_server")){
                 return("/final/monitor/eg_images/xen_desktop_"+size+".gif");
            }
            //Hyperv image
            else if(typeStr != null && typeStr.equalsIgnoreCase("Hyperv_server")){
                 return("/final/monitor/eg_images/hyperv_"+size+".gif");
            } else if(typeStr != null && typeStr.equalsIgnoreCase("HyperV_VDI_server")){
                 return("/final/monitor/eg_images/hyperv_vdi_"+size+".gif");
            }
            else if(typeStr != null && typeStr.equalsIgnoreCase("Virtual_server")){
                 return("/final/monitor/eg_images/esx_"+size+".gif");
            }else if(typeStr != null && (typeStr.equalsIgnoreCase("Virtual_center") 
            		|| typeStr.equalsIgnoreCase("VCenter_cluster") )){
                 return("/final/monitor/eg_images/vc_"+size+".gif");
            }else if(typeStr != null && typeStr.equalsIgnoreCase("Solaris_virtual_server")){
                 return("/final/monitor/eg_images/esx_"+size+".gif");
            }
            else if(typeStr != null && (typeStr.equalsIgnoreCase("VmVdi_i_server")   || typeStr.equalsIgnoreCase("Vmware_vdi_server") )){
                return("/final/monitor/eg_images/vdi_"+size+".gif");
            //pSeries image
            }else if(typeStr != null && typeStr.equalsIgnoreCase("pSeries_server")){
                 return("/final/monitor/eg_images/pSeries_"+size+".gif");
            //RHEV
            }else if(typeStr != null && typeStr.equalsIgnoreCase("Redhat_linux_hpv")){
            	 return("/final/monitor/eg_images/rhev_"+size+".gif");
            }else if(typeStr != null && typeStr.equalsIgnoreCase("Redhat_linux_vdi")){
            	return("/final/monitor/eg_images/rhev_desktop_"+size+".gif");
            }else if(typeStr != null && typeStr.equalsIgnoreCase("Redhat_linux_mgr")){
            	return("/final/monitor/eg_images/rhvm_"+size+".gif");
            }else if(typeStr != null && typeStr.equalsIgnoreCase("KVM_server")){
            	return("/final/monitor/eg_images/kvm_"+size+".gif");
            }else if(typeStr != null && typeStr.equalsIgnoreCase("KVM_vdi_server")){
            	return("/final/monitor/eg_images/kvm_"+size+".gif");
            }else if(typeStr != null && typeStr.equalsIgnoreCase("Nutanix_Acropolis_Vdi")){
            	return("/final/monitor/eg_images/nuta_"+size+".gif");
            }else if(typeStr != null && typeStr.equalsIgnoreCase("Nutanix_Acropolis")){
            	return("/final/monitor/eg_images/nuta_"+size+".gif");
            }else if(typeStr != null && typeStr.equalsIgnoreCase("Nutanix_Cluster")){
            	return("/final/monitor/eg_images/nuta_"+size+".gif");
            }else
                return("/final/monitor/eg_images/esx_"+size+".gif");
        }
    }
    
    /**
    *  Function: getRootImage
    *  Summary: Gets the image for use for the icon at the top level.
    *  Returns: String - URL of the image to be used.
    */
    @Override
    public String getRootImage(String size) {
        //Get the image for VMware Host
        return("/final/monitor/eg_images/VMware_host.gif");
    } 
    public String getVMURL(String indexName){
    	indexName = StringUtils.replace(indexName, "+", "|plus|");
        indexName = StringUtils.replace(indexName, "&", "|amp|");
        indexName = StringUtils.replace(indexName, "%", "|pct|");
        indexName = StringUtils.replace(indexName, "#", "|hash|");
        return indexName;
    }
    /**
    *  Function: getNodeURL
    *  Summary: Gets the url for use when the user mouse clicks on the 
    *           icon at the element level.  In our case we use a javascript:
    *           format so that we can do the action on the screen containing
    *           the tree.
    *  Returns: String - URL of the javascript and method to be used.
    */
    @Override
    public String getNodeURL(String indexName, String loadingImg) {
        
        String indexValue = "";
        String typeInfo = "";
        int ind = -1;
        if(indexName != null)
            ind = indexName.indexOf( "^" );
        if(ind != -1){
            typeInfo = indexName.substring( 0, ind );
            indexValue = indexName.substring( ind + 1 );
            if(typeInfo != null && typeInfo.equalsIgnoreCase("ZONE")){
                return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+"\\',\\'"+indexValue+"\\')");
            }
            else if(typeInfo != null && typeInfo.equalsIgnoreCase("GUEST")){
                //Encode indexValues
            	indexValue =  StringUtils.replace(indexValue, "\\", "|slash|");            	
                indexValue =  StringUtils.replace(indexValue, "\"", "&#34");
                indexName =  StringUtils.replace(indexName, "\\", "|slash|");
                indexName =  StringUtils.replace(indexName, "\"", "&#34");
                indexValue = StringUtils.replace(indexValue, "+", "|plus|");
            	indexValue = StringUtils.replace(indexValue, "&", "|amp|");
                indexValue = StringUtils.replace(indexValue, "%", "|pct|");
                indexName = StringUtils.replace(indexName, "+", "|plus|");
                indexName = StringUtils.replace(indexName, "&", "|amp|");
                indexName = StringUtils.replace(indexName, "%", "|pct|");
                if(loadingImg != null && loadingImg.equals("VM")){
                	return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+
                    		"\\',encodeURI(\\'"+indexValue+"\\'),\\'"+loadingImg+"\\')");
                }else{
                	return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+
                            "\\',encodeURI(\\'"+indexValue+"\\'))");
                }
                
            }
            else if(typeInfo != null && typeInfo.equalsIgnoreCase("COMP")){
                return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+"\\',\\'"+indexValue+"\\')");
            }
            else if(typeInfo != null && typeInfo.equalsIgnoreCase("COMPTYPE")){
                if(indexName.indexOf( "Virtual_Machine" ) > -1){
                    return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+"\\',\\'"+indexValue+"\\')");
                }else{
                    return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+"\\',\\'"+indexValue+"\\')");
                }
            }
            else if(typeInfo != null && typeInfo.equalsIgnoreCase("POOL")){
                //Encode indexValues
                indexName = StringUtils.replace(indexName, "\\", "|slash|");
                indexName = StringUtils.replace(indexName, "\"", "&#34");
				indexValue = StringUtils.replace(indexValue, "\\", "|slash|");
                indexValue = StringUtils.replace(indexValue, "\"", "&#34");
                 
				indexName = StringUtils.replace(indexName, "+", "|plus|");
				indexName = StringUtils.replace(indexName, "&", "|amp|");
                indexName = StringUtils.replace(indexName, "%", "|pct|");
				
				indexValue = StringUtils.replace(indexValue, "+", "|plus|");
				indexValue = StringUtils.replace(indexValue, "&", "|amp|");
                indexValue = StringUtils.replace(indexValue, "%", "|pct|");

								
                return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+
            		"\\',\\'"+indexValue+"\\')");
            }
            else if(typeInfo != null && typeInfo.equalsIgnoreCase("FOLDER")){
                //Encode indexValues
                indexValue = StringUtils.replace(indexValue, "\\", "|slash|");
				indexValue = StringUtils.replace(indexValue, "\"", "&#34");
               
                indexValue = StringUtils.replace(indexValue, "+", "|plus|");
            	indexValue = StringUtils.replace(indexValue, "&", "|amp|");
                indexValue = StringUtils.replace(indexValue, "%", "|pct|");
				
				indexName = StringUtils.replace(indexName, "\\", "|slash|");
                indexName = StringUtils.replace(indexName, "\"", "&#34");
                 
				indexName = StringUtils.replace(indexName, "+", "|plus|");
				indexName = StringUtils.replace(indexName, "&", "|amp|");
                indexName = StringUtils.replace(indexName, "%", "|pct|");
				
                return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+
            		"\\',\\'"+indexValue+"\\')");
            }
            
            else if(typeInfo != null && typeInfo.equalsIgnoreCase("DCFOLDER")){
                //Encode indexValues
              
                indexValue = StringUtils.replace(indexValue, "\\", "|slash|");
                indexValue = StringUtils.replace(indexValue, "\"", "&#34");
                 
                indexValue = StringUtils.replace(indexValue, "+", "|plus|");
                indexValue = StringUtils.replace(indexValue, "&", "|amp|");
                indexValue = StringUtils.replace(indexValue, "%", "|pct|");
                
                indexName = StringUtils.replace(indexName, "\\", "|slash|");
                indexName = StringUtils.replace(indexName, "\"", "&#34");
                 
                indexName = StringUtils.replace(indexName, "+", "|plus|");
                indexName = StringUtils.replace(indexName, "&", "|amp|");
                indexName = StringUtils.replace(indexName, "%", "|pct|");
                
                return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+
                    "\\',\\'"+indexValue+"\\')");
            }
            
             else if(typeInfo != null && typeInfo.equalsIgnoreCase("DATACENTER")){
                //Encode indexValues
                indexValue = StringUtils.replace(indexValue, "\\", "|slash|");
                indexValue = StringUtils.replace(indexValue, "\"", "&#34");
				
				indexValue = StringUtils.replace(indexValue, "+", "|plus|");
                indexValue = StringUtils.replace(indexValue, "&", "|amp|");
                indexValue = StringUtils.replace(indexValue, "%", "|pct|");
				
					indexName = StringUtils.replace(indexName, "\\", "|slash|");
                indexName = StringUtils.replace(indexName, "\"", "&#34");
                 
				indexName = StringUtils.replace(indexName, "+", "|plus|");
				indexName = StringUtils.replace(indexName, "&", "|amp|");
                indexName = StringUtils.replace(indexName, "%", "|pct|");
				
				
                
                return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+
            		"\\',\\'"+indexValue+"\\')");
            }
            else if(typeInfo != null && typeInfo.equalsIgnoreCase("CLUSTER")){
                //Encode indexValues
                indexValue = StringUtils.replace(indexValue, "\\", "|slash|");
                indexValue = StringUtils.replace(indexValue, "\"", "&#34");
                
                indexValue = StringUtils.replace(indexValue, "+", "|plus|");
		    	indexValue = StringUtils.replace(indexValue, "&", "|amp|");
                indexValue = StringUtils.replace(indexValue, "%", "|pct|");
				
					indexName = StringUtils.replace(indexName, "\\", "|slash|");
                indexName = StringUtils.replace(indexName, "\"", "&#34");
                 
				indexName = StringUtils.replace(indexName, "+", "|plus|");
				indexName = StringUtils.replace(indexName, "&", "|amp|");
                indexName = StringUtils.replace(indexName, "%", "|pct|");
				
                return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+
                    		"\\',\\'"+indexValue+"\\')");
            }
            else if(typeInfo != null && typeInfo.equalsIgnoreCase("CLUSTER_HOST")){
                //Encode indexValues
                indexValue = StringUtils.replace(indexValue, "\\", "|slash|");
                indexValue = StringUtils.replace(indexValue, "\"", "&#34");

                indexValue = StringUtils.replace(indexValue, "+", "|plus|");
                indexValue = StringUtils.replace(indexValue, "&", "|amp|");
                indexValue = StringUtils.replace(indexValue, "%", "|pct|");
		
					indexName = StringUtils.replace(indexName, "\\", "|slash|");
                indexName = StringUtils.replace(indexName, "\"", "&#34");
                 
				indexName = StringUtils.replace(indexName, "+", "|plus|");
				indexName = StringUtils.replace(indexName, "&", "|amp|");
                indexName = StringUtils.replace(indexName, "%", "|pct|");
				
                return("javascript:changeURL(\\'"+indexName+"\\',\\'"+typeInfo+
                    		"\\',\\'"+indexValue+"\\')");
            }
        }
        return("");
    }

    /**
     * Sets the current node at the top-level that has been selected
     * when a user clicks on the top-level image.  This is so the tree will
     * always open to the appropriate level. 
     * @param selectedNode
     */
    public void setSelectedNode(String selectedNode) {
        this.selectedNode = selectedNode;
    }
    
    /*
     * Sets the current the node that has been opened.
     * @param openNode
     */
    public void setOpenNode(String openNode) {
        this.openNode = openNode;
    }
    
    /*
     * Returns the current node that has been selected
     */
    @Override
    public String getSelectedNode() {
        return selectedNode;
    }
    
    /*
     * Returns the current node that has been opened
     */
    @Override
    public String getOpenNode() {
        return openNode;
    }
    /**
     *  Function: getValidIndex
     *  Summary: Trims the index name, replaces spaces (unless spaces are
     *          allowed in descriptors), commas and quotes, and limits its length.
     *  Returns: String - the cleaned index name
     */
    public String getValidIndex(String index)
    {
        String newIndex = index.trim();
        //Spaces are kept only if the manager allows spaces in descriptors
        if(!testerInfo.getSpaceInDescriptor()){
            newIndex = newIndex.replace( ' ','_' );
        }
        newIndex = newIndex.replace( ',',':' );
        newIndex = newIndex.replace( '\'','_' );
        //After the first '+', every '#' becomes ':'
        if(newIndex.indexOf("#") >= 0)
    	{
    		int test=newIndex.indexOf("+");
    		if(test>=0)
    		{
    			String str1=newIndex.substring(0, test);
    			String str2=newIndex.substring(test+1);
    			str2=str2.replace('#', ':');
    			newIndex=str1+'+'+str2;	
    		}
    	}
        
        if(newIndex.length() > 128)
        	newIndex = newIndex.substring(0, 127);
             
       return newIndex;
    }
    
    /**
    *  Function: getVMTreeEntry
    *  Summary: Gets the names and colors from the ESX tree so a tree can
    *               be built in the VM view.
    *  Returns: ArrayList - VM names with corresponding color information.
    */
    public ArrayList getVMTreeEntry(User user) {
        
        VmDashboardHelper vmDashBoard = new VmDashboardHelper(user);
        ArrayList entry = new ArrayList();
        
        List highEntry = new LinkedList();
        List intermediateEntry = new LinkedList();
        List lowEntry = new LinkedList();
        List unknownEntry = new LinkedList();
        List noPerfEntry = new LinkedList();
        
        try {
        	ArrayList overAllState = new ArrayList();
        	ArrayList list = new ArrayList();
            Hashtable overAllStateTable = (Hashtable)vmDashBoard.getOverAllVMState("tree", 
            		false);
            if(overAllStateTable != null && overAllStateTable.size() > 0){
                Enumeration list10 = overAllStateTable.keys();
                String key,value = null;
                while(list10.hasMoreElements()){
                    key = (String)list10.nextElement();
                    
                    value = (String)overAllStateTable.get(key);
                    if(value != null){
                        if(value.equals("HIGH"))
                            highEntry.add(key+"#"+value);
                        else if(value.equals("INTERMEDIATE"))
                            intermediateEntry.add(key+"#"+value);
                        else if(value.equals("LOW"))
                            lowEntry.add(key+"#"+value);
                        else if(value.equals("UNKNOWN"))
                            unknownEntry.add(key+"#"+value);
                        else
                            noPerfEntry.add(key+"#"+value);
                        overAllState.add(value);
                    }
                }
                //Get sorted VM names list
                List vmNames = getSortedList(highEntry, intermediateEntry, 
                                    lowEntry, unknownEntry, noPerfEntry, null);
                vmNames = new ArrayList(vmNames);
                entry.add(overAllState);
                entry.add(vmNames);
            }
            
            
        } catch (Exception e) {
        }
        return entry;
    }
    
    //Returns the VM dashboard supported types that are in the given list
    public Vector getDashSupportedTypes(IniUI iniui, List list){
        HashSet supportedTypes = new HashSet();
        Vector retVect = new Vector();
        String value = null;
        String returnSt = null;
        
        //Method getVariables will return string array if not available then
        //will return null.
        String[] vmSupport = vmConfigs.getVariables("VMDash_Supported_Types");
        
        if(vmSupport!=null && list!=null){
            for(int i=0;i<vmSupport.length;i++){
                returnSt = (String)vmSupport[i];
                if(returnSt!=null&&!((returnSt.trim()).length()<=0)){
                    value = returnSt.trim();
                    if(list.contains(value)){
                        supportedTypes.add(value);
                    }
                }
            }
        }
        
        
        if(supportedTypes!=null&&supportedTypes.size()>0){
            retVect.addAll(supportedTypes);    
        }

        
        
        return retVect;
    }

    //Returns the VM dashboard supported types that are in the given list,
    //each mapped to "YES"
    public Hashtable getDashSupportedTypes(List list){
        Hashtable supportedTypes = new Hashtable();
        String value = null;
        String returnSt = null;
        
        //Method getVariables will return string array if not available then
        //will return null.
        String[] vmSupport = vmConfigs.getVariables("VMDash_Supported_Types");
        
        if(vmSupport!=null && list!=null){
            for(int i=0;i<vmSupport.length;i++){
                returnSt = (String)vmSupport[i];
                if(returnSt!=null&&!((returnSt.trim()).length()<=0)){
                    value = returnSt.trim();
                    if(list.contains(value)){
                        supportedTypes.put(value, "YES");
                    }
                }
            }
        }
        return supportedTypes;
    }

}
