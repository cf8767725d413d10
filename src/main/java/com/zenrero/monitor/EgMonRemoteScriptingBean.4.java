package com.zenrero.monitor;
import com.eg.EgDbAdapterTypeUI;
import com.eg.EgDbInfo;
import com.eg.EgExternalInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.eg.MappingNameSorter;
import com.zenrero.RemoteMethod;
import com.zenrero.User;
import com.zenrero.util.StringUtils;
import zenrero.EgDbAdapterUI;
import zenrero.reporter.ErInfo;
import zenrero.reporter.ErReportHelper;
import zenrero.reporter.ErUserData;
import zenrero.reporter.ErUtils;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class EgMonRemoteScriptingBean implements RemoteMethod 
{
	private ErUserData userData;
	String measureDescription = null;
	MappingNameSorter sorter;
	EgMappingInfo mappingInfo = null;
    private User user;
    IniFile dashConfigIniFile = new IniFile(s_iniFile_dir + dashConfigFile) ;
    
    public JSONObject getComponentsJSONForType(String type, String nodeOnly, String testName, String selectedUserTab, String currentSectionType) {
        EgSpecsInfo specs = null ;
        JSONArray compOptsJson = new JSONArray();
        List compTypes = new ArrayList();
        Collections.sort(compTypes,  String.CASE_INSENSITIVE_ORDER);
        List instanceList = null ;
        boolean getDefaultComponent = false ;
        boolean b_servers = false ;

        if (!StringUtils.isNull(selectedUserTab)) {
            instanceList = user.getServersForType(type) ;
        }

        // Condition to get only nodes
        if ((nodeOnly != null) && nodeOnly.equalsIgnoreCase("true")) {
            if ((type!=null) && (type.equalsIgnoreCase("allTypes"))) {
                specs = new EgSpecsInfo("manager") ;
                getDefaultComponent = true ;

            }
        }

        Hashtable h_displayNames = null ;
        if (!StringUtils.isNull(selectedUserTab))
        {
        	
        	String egInstallDir=EgInstallInfo.getInstallDir() ;
            String confDir = egInstallDir + "/manager/config/" ;
            IniFile iniFile = new IniFile(confDir + "eg_customdashboard.ini") ;

            String logID = user.getLoginID() ;
            ArrayList nameList = EgUtils.egTokenizer(selectedUserTab, "|USRSEP|", false, false, false);
            if (nameList!=null && nameList.size()==2) {
                selectedUserTab = (String)nameList.get(0) ;
                logID = (String)nameList.get(1) ;
            }
           
            String eg_dashsection= logID + "_multi_" + selectedUserTab ;
            String componentTypeFilter = iniFile.getValue(eg_dashsection, "SelectedComponentFilterType") ;

            // Get Custom Dashboard Names
            String editedNames = "" ;
            if (!StringUtils.isNull(currentSectionType)) {
                editedNames = iniFile.getValue(eg_dashsection, currentSectionType+"_ComponentDisplayNames") ;
            }

            String token = null ;
            String key = null ;
            String value = null ;

            if (!StringUtils.isNull(editedNames)) {
                h_displayNames = new Hashtable() ;

                StringTokenizer tokens = new StringTokenizer(editedNames, ",") ;
                while ((tokens!=null) && (tokens.hasMoreTokens())) {
                    token = (String)tokens.nextToken() ;

                    if ((token!=null) && (token.indexOf("$") > 0)) {

                        if ((token!=null) && (token.indexOf("!HYPEN!") > 0)) {
                            token = token.substring(0, token.indexOf("!HYPEN!")) ;
                        }

                        key = token.substring(0, token.indexOf("$")) ;
                        value = token.substring(token.indexOf("$")+1, token.length()) ;

                        h_displayNames.put(key, value) ;
                    }
                }
            }

            // the filter is stored as "<filterType>:<filterValue>"
            String filterValue = componentTypeFilter ;
            if (StringUtils.isNull(componentTypeFilter) || (componentTypeFilter!=null && componentTypeFilter.indexOf(":")==-1)) {
                componentTypeFilter="Components";
            } else {
                if (componentTypeFilter.indexOf(":")>0) {
                    componentTypeFilter = componentTypeFilter.substring(0, componentTypeFilter.indexOf(":")) ;
                    filterValue = filterValue.substring(filterValue.indexOf(":")+1) ;
                }
            }

            if (componentTypeFilter!=null && (componentTypeFilter.equalsIgnoreCase("zone") || componentTypeFilter.equalsIgnoreCase("segment") || componentTypeFilter.equalsIgnoreCase("service"))) {
                if (getDefaultComponent) {
                    type = "allTypes" ;
                }
                instanceList = getServersForElement(componentTypeFilter, filterValue, type) ;
            } else {
            	if(getDefaultComponent){
            		instanceList = user.getServers(b_servers);
            	}else{
            		instanceList = user.getServersForType(type) ;
            	}
            }
        } else {
        	if(getDefaultComponent){
        		instanceList = user.getServers(b_servers);
        	}else{
        		instanceList = user.getServersForType(type) ;
        	}
        }

        if ((instanceList!=null) && (!instanceList.isEmpty())) {
            compTypes = sorter.getSortedCompTypesWithNick(instanceList) ;
            Iterator it_comps = compTypes.iterator() ;
            String compName = null ;
            String tmpCompName = null ;
            String dispName = null ;
            
            /**
             * Special condition added for Health, we need to add All components
             */
            if(!StringUtils.isNull(currentSectionType) && currentSectionType.indexOf("health")!=-1){
            	
            	 JSONObject 	obj = new JSONObject() ;
            	 obj.put("displayField", mappingInfo.getTextDescription("monitor.common.All Components"));
            	 obj.put("valueField", type+":allServers");
            	 obj.put("editedFieldName", mappingInfo.getTextDescription("monitor.common.All Components"));
            	 compOptsJson.add(obj);
            }

            while ((it_comps!=null) && (it_comps.hasNext())) {
                compName = (String)it_comps.next() ;

                tmpCompName = compName ;
                dispName = tmpCompName ;

                if ((dispName!=null) && (dispName.indexOf(":")!=-1)) {
                    dispName = dispName.substring(dispName.indexOf(":")+1) ;

                    if ((dispName!=null) && (dispName.endsWith(":NULL")) && (dispName.endsWith(":NULL"))) {
                        dispName = dispName.substring(0, dispName.indexOf(":")) ;
                    }
                }
                if (getDefaultComponent && !specs.isTestRelevantForServer(compName.substring(0, compName.indexOf(":")), testName)) {

                    continue ;
                }


                String editedName = dispName ;                

                if ((h_displayNames!=null) && (h_displayNames.containsKey(compName))) {
                    editedName = (String)h_displayNames.get(compName) ;
                }
                JSONObject 	obj = new JSONObject() ;
                obj.put("displayField",  dispName);
                obj.put("valueField",  compName);
                obj.put("editedFieldName",  editedName);
                compOptsJson.add(obj);

                

            }
        }

        JSONObject latestMsmrJSON = new JSONObject();
        latestMsmrJSON.put("compOptsJson", compOptsJson);
        
        return latestMsmrJSON ;
    }


    public String getMeasuresForTest2(String userTab, String diagrpt, String testName, String compName) {
    	ErReportHelper  erReportHelper= new ErReportHelper();
    	EgSpecsInfo  specs = new EgSpecsInfo("manager");
    	 String egInstallDir=EgInstallInfo.getInstallDir() ;
    	 IniFile dashConfigIniFile = new IniFile(egInstallDir + "/manager/config/eg_dashboardConfig.ini") ;
    	Vector measures=new Vector();
    	String testMeasures = dashConfigIniFile.getValue(userTab, diagrpt) ;
    	 StringTokenizer keys = new StringTokenizer(testMeasures, ",") ;
    	 while (keys.hasMoreTokens()) {
    	 String testKey = (String)keys.nextToken() ;
    		 String testForKey = testKey.substring(0, testKey.indexOf(":")) ;
    		 if(testForKey.equals(testName)){
    			 String measureName = testKey.substring(testKey.indexOf(":")+1, testKey.lastIndexOf(":")) ; 
    			 measures.add(measureName+"*"+mappingInfo.getMeasureDescription(testForKey,measureName) ) ;
    		 }
    	 }
    	 Collections.sort(measures, String.CASE_INSENSITIVE_ORDER);
    	return combine(measures,"\t");
    }


    public String getMeasuresForTestSummary(String tabName, String diagRpt, String testName, String instanceName) {
    	ErReportHelper  erReportHelper= new ErReportHelper();
    	EgSpecsInfo  specs = new EgSpecsInfo("manager");
    	 String egInstallDir=EgInstallInfo.getInstallDir() ;
    	 IniFile dashConfigIniFile = new IniFile(egInstallDir + "/manager/config/eg_dashboardConfig.ini") ;
    	Vector measures=new Vector();
    	
    	 if(instanceName!=null && instanceName.trim().length()>0 && !instanceName.equals("")) {
    		 if(tabName!=null && tabName.trim().length()>0 && !tabName.equals("")) {
    			 if(tabName.equals("VM_GUEST")) {
    	    	String testMeasures = dashConfigIniFile.getValue("Summary_AtaGlance_VM", diagRpt) ;
    	    	 StringTokenizer keys = new StringTokenizer(testMeasures, ",") ;
    	    	 while (keys.hasMoreTokens()) {
    	    	 String testKey = (String)keys.nextToken() ;
    	    		 String testForKey = testKey.substring(0, testKey.indexOf(":")) ;
    	    		 if(testForKey.equals(testName)){
    	    			 String measureName = testKey.substring(testKey.indexOf(":")+1, testKey.lastIndexOf(":")) ; 
    	    			 measures.add(measureName+"*"+mappingInfo.getMeasureDescription(testForKey,measureName) ) ;
    	    		 }
    	    	 }
    	    	 Collections.sort(measures, String.CASE_INSENSITIVE_ORDER);
    	    	 }
    			 else if(tabName.equals("VM_HOST")) {
        	    	String testMeasures = dashConfigIniFile.getValue("Summary_AtaGlance_HOST", diagRpt) ;
        	    	 StringTokenizer keys = new StringTokenizer(testMeasures, ",") ;
        	    	 while (keys.hasMoreTokens()) {
        	    	 String testKey = (String)keys.nextToken() ;
        	    		 String testForKey = testKey.substring(0, testKey.indexOf(":")) ;
        	    		 if(testForKey.equals(testName)){
        	    			 String measureName = testKey.substring(testKey.indexOf(":")+1, testKey.lastIndexOf(":")) ; 
        	    			 measures.add(measureName+"*"+mappingInfo.getMeasureDescription(testForKey,measureName) ) ;
        	    		 }
        	    	 }
        	    	 Collections.sort(measures, String.CASE_INSENSITIVE_ORDER);
        	    	 }
    			
    	       }
    	   }
       	return combine(measures,"\t");
    }


    @Override
    public String getMeasuresForGraph(String testName) {
        ErInfo erInfo = new ErInfo() ;
        String egInstallDir=EgInstallInfo.getInstallDir() ;
        IniFile iniFile = new IniFile(egInstallDir + "/manager/config/eg_db.ini") ;
        int componentType = 1 ;
        Vector measures = new Vector() ;
        Vector measureNames = erInfo.getMeasuresForTest(componentType, testName) ;
        String tmpMsmt = null ;
        if ((measureNames!=null) && (measureNames.size()>0)) {
            String columnName = null ;
            for (int i=0; i<measureNames.size(); i++) {
                columnName = iniFile.getValue("MEASUREMENT_DB_MAPPING", testName+":"+(String)measureNames.get(i)) ;
                tmpMsmt = (String)measureNames.get(i)+":"+columnName ;

                if (measures.isEmpty() || !measures.contains(tmpMsmt)) {
                    measures.add(tmpMsmt) ;
                }
            }
        }

        return combine(measures, "\t") ;
    }
    
    @Override
    public String getMeasuresForGraph1(String testName) {
    	ErInfo erInfo = new ErInfo() ;
        String egInstallDir=EgInstallInfo.getInstallDir() ;
        IniFile iniFile = new IniFile(egInstallDir + "/manager/config/eg_db.ini") ;
        Vector measures = new Vector() ;
        Vector measureNames = erInfo.getMeasuresForTest(1, testName) ;
        if ((measureNames!=null) && (measureNames.size()>0)) {
        	String columnName = null ;
        	for (int i=0; i<measureNames.size(); i++) {
    	    	String measureKey=testName+":"+(String)measureNames.get(i);
    	        measureDescription=mappingInfo.getMeasureDescription(testName,(String)measureNames.get(i));	
    	        columnName =iniFile.getValue("MEASUREMENT_DB_MAPPING", measureKey) ;
    	        measures.add(measureDescription+":"+columnName) ;
              }
        }
        return combine(measures, "\t") ;
    }
    
    @Override
    public String getMeasuresForGraph1(String webReportType, String type) {
    	EgDbInfo dbInfo=new EgDbInfo("manager");
    	String[] colNames=null;
    	String hiddenMeasures = null ;
        if (webReportType!=null && type!=null) {
        	colNames=dbInfo.getColumnNamesForTest(webReportType, type);
        	hiddenMeasures = dashConfigIniFile.getValue("Hide_Measures_UI", webReportType) ;
        }
        Vector tmp = new Vector();
        Vector measures = new Vector() ;
        ArrayList hiddenMsmtList=new ArrayList();
        String tmpMsmt = null ;
        if (hiddenMeasures!=null && hiddenMeasures.trim().length()>0 && !hiddenMeasures.equalsIgnoreCase("All")) {
           hiddenMsmtList = StringUtils.egTokenizer(hiddenMeasures, ",", false,true,false) ;
        }
        if(colNames!=null && colNames.length>0){
        	String columnName = null ;
        	dbInfo.checkForUpdate();
        	for (int i=0; i<colNames.length; i=i+2) {
        		if (colNames[i]!=null && colNames[i].trim().length()>0 && !colNames[i].equalsIgnoreCase("null")){	
        			columnName = dbInfo.getMeasureForColumn(webReportType, colNames[i],false) ;
        			if(hiddenMsmtList!=null && hiddenMsmtList.size()>0){
	        			if(columnName!=null && !hiddenMsmtList.contains(columnName)){
		        			measureDescription=mappingInfo.getMeasureDescription(webReportType, columnName);					
		        			tmpMsmt=measureDescription+":"+colNames[i];
		        			if(EgInstallInfo.isSuperManager) {
		    	  				// skip measures that differ only in case
		    	  				String tmpMsmt1=tmpMsmt.toLowerCase();
		    	  				if (tmp.isEmpty() || !tmp.contains(tmpMsmt1)) {
			    	  				tmp.add(tmpMsmt1) ;
			    	  				measures.add(tmpMsmt) ;
		    	  				}
		    	  			}else{
			    	  			measures.add(tmpMsmt) ;
			    	  		}
	        			}
        			}else if(hiddenMsmtList!=null && hiddenMsmtList.size()==0){
        				measureDescription=mappingInfo.getMeasureDescription(webReportType, columnName);					
            			tmpMsmt=measureDescription+":"+colNames[i];
            			if(EgInstallInfo.isSuperManager) {
    	  				String tmpMsmt1=tmpMsmt.toLowerCase();
    	  				if (tmp.isEmpty() || !tmp.contains(tmpMsmt1)) {
	    	  				tmp.add(tmpMsmt1) ;
	    	  				measures.add(tmpMsmt) ;
    	  				}
    	  			}else{
	    	  			measures.add(tmpMsmt) ;
	    	  		}
        			}	
	        	}	
        	 }
        }
      Collections.sort(measures, String.CASE_INSENSITIVE_ORDER);    
      return combine(measures, "\t") ;
    }
    
    @Override
    public String getMeasuresForDD(String webReportType, String type) {
    	EgDiagnosisBean diabean = new EgDiagnosisBean();
    	EgDbInfo dbInfo=new EgDbInfo("manager");
    	String[] colNames=null;
        if (webReportType!=null && type!=null) {
        	colNames=dbInfo.getColumnNamesForTest(webReportType, type);        	    	
        }
        Vector measures = new Vector() ;
        if(colNames!=null && colNames.length>0){
        	String columnName = null ;
        	dbInfo.checkForUpdate();
        	for (int i=0; i<colNames.length; i=i+2) {
        		columnName=colNames[i];
        		boolean validmeasure=false; 
        		Vector tests=new Vector();
        		tests=diabean.populateMeasures(webReportType);
        		for(int k=0;k<tests.size();k++){	     	   
        			String columnName1 = (String)tests.get(k);
        			String columnNames1 =dbInfo.getColumnForMeasure(webReportType,columnName1);
        			if( columnNames1==null || columnNames1.trim().length()==0){
        				columnNames1 = columnName1;
        			}
        			if(columnNames1.equalsIgnoreCase(columnName)){
        				validmeasure=true;
        			}
        			if(!validmeasure){
        			if(columnName1.equalsIgnoreCase(columnName)){
        				validmeasure=true;
        				colNames[i]=columnNames1;
        			}
        		  }
        		}
        		if(validmeasure){
        		if (colNames[i]!=null && colNames[i].trim().length()>0 && !colNames[i].equalsIgnoreCase("null")){						
        			columnName = dbInfo.getMeasureForColumn(webReportType, colNames[i],false) ;			    
        			ArrayList hiddenMsmtList=new ArrayList();		    
        			String hiddenMeasures = dashConfigIniFile.getValue("Hide_Measures_UI", webReportType) ;
        			if (hiddenMeasures!=null && hiddenMeasures.trim().length()>0 && !hiddenMeasures.equalsIgnoreCase("All")) {
        			   hiddenMsmtList = StringUtils.egTokenizer(hiddenMeasures, ",", false,true,false) ;
        			}
        			if(hiddenMsmtList!=null && hiddenMsmtList.size()>0){
            			if(columnName!=null && !hiddenMsmtList.contains(columnName)){
            				measureDescription=mappingInfo.getMeasureDescription(webReportType, columnName);			
        				    measures.add(measureDescription+":"+colNames[i]) ;
            			}
            		}else if(hiddenMsmtList!=null && hiddenMsmtList.size()==0){
            			measureDescription=mappingInfo.getMeasureDescription(webReportType, columnName);			
        				measures.add(measureDescription+":"+colNames[i]) ;
            		}					
            	 }
        		}	
        	 }
        }
      
      return combine(measures, "\t") ;
    }
    
    @Override
    public String getMeasuresForDD(String webReportType, String type, String tab) {
    	EgDiagnosisBean diabean = new EgDiagnosisBean();
    	EgDbInfo dbInfo=new EgDbInfo("manager");
    	String[] colNames=null;
        if (webReportType!=null && type!=null) {
        	colNames=dbInfo.getColumnNamesForTest(webReportType, type);        	    	
        }
        Vector measures = new Vector() ;
        if(colNames!=null && colNames.length>0){
        	String columnName = null ;
        	dbInfo.checkForUpdate();
        	for (int i=0; i<colNames.length; i=i+2) {
        		columnName=colNames[i];
        		boolean validmeasure=false; 
        		Vector tests=new Vector();
        		tests=diabean.populateMeasures(webReportType);
        		for(int k=0;k<tests.size();k++){	     	   
        			String columnName1 = (String)tests.get(k);
        			String columnNames1 =dbInfo.getColumnForMeasure(webReportType,columnName1);
        			if( columnNames1==null || columnNames1.trim().length()==0){
        				columnNames1 = columnName1;
        			}
        			if(columnNames1.equalsIgnoreCase(columnName)){
        				validmeasure=true;
        			}
        			if(!validmeasure){
        			if(columnName1.equalsIgnoreCase(columnName)){
        				validmeasure=true;
        				colNames[i]=columnNames1;
        			}
        		  }
        		}
        		if(validmeasure){
        		if (colNames[i]!=null && colNames[i].trim().length()>0 && !colNames[i].equalsIgnoreCase("null")){						
        			columnName = dbInfo.getMeasureForColumn(webReportType, colNames[i],false) ;
        			colNames[i] = dbInfo.getMeasureForColumn(webReportType, colNames[i]);
        			ArrayList hiddenMsmtList=new ArrayList();		    
        			String hiddenMeasures = dashConfigIniFile.getValue("Hide_Measures_UI", webReportType) ;
        			if (hiddenMeasures!=null && hiddenMeasures.trim().length()>0 && !hiddenMeasures.equalsIgnoreCase("All")) {
        			   hiddenMsmtList = StringUtils.egTokenizer(hiddenMeasures, ",", false,true,false) ;
        			}
        			if(hiddenMsmtList!=null && hiddenMsmtList.size()>0){
            			if(columnName!=null && !hiddenMsmtList.contains(columnName)){
            				measureDescription=mappingInfo.getMeasureDescription(webReportType, columnName);			
            				measures.add(measureDescription+":"+colNames[i]) ;
            			}
            		}else if(hiddenMsmtList!=null && hiddenMsmtList.size()==0){
            			measureDescription=mappingInfo.getMeasureDescription(webReportType, columnName);			
                        measures.add(measureDescription+":"+colNames[i]) ;
            		}					
            	 }
        	 	
        		}	
        	 }
        }
      return combine(measures, "\t") ;
    }
    
    public String getMsmtHosts(String compname, String compType,String testname) {
        Vector measures = new Vector() ;
        EgExternalInfo externalInfo = new EgExternalInfo("manager");
        List msmtHosts =externalInfo.getAgentsFor(testname, compname, compType);
        String tmpMsmt = null ;
        for (int i=0; i< msmtHosts.size(); i++) {
        	String msmtHost=(String)msmtHosts.get(i);            	
            tmpMsmt = msmtHost+":"+msmtHost ;
            measures.add(tmpMsmt) ;
         }
        return combine(measures, "\t") ;
    }
    
    @Override
    public String selectMsmtHostForGraph(String compName,String compType, String instName,String testName) throws Exception {

        ResultSet resultSet = null;
        EgDbAdapterUI adapter = null;
        Vector vectValues = new Vector();
         Vector msmtHosts = new Vector();
         try {
             adapter = EgDbAdapterTypeUI.getObject();
             adapter.setConnection();
             String compType1=compType.substring(compType.lastIndexOf(":")+1);
             resultSet = adapter.SelectEgGraphGen_2(compName, compType.substring(0, compType.lastIndexOf(":")), instName, compType1);
             if(null != resultSet) {
                 while(resultSet.next()) {
                  String test_name = resultSet.getString("test_name");
                  String msmtHost = resultSet.getString("msmt_host");
                  if( msmtHost!=null && msmtHost.length()>1 && testName.equalsIgnoreCase(test_name) && !msmtHosts.contains(msmtHost)){
                	  msmtHosts.add( msmtHost);
                  }
                  }
              }
             
             if(msmtHosts.size()>0 ){
                	for(int i = 0; i <msmtHosts.size();i++) {
                	    vectValues.add((String)msmtHosts.get(i)+":"+(String)msmtHosts.get(i));
                	} 
            } 
             resultSet.close();
             adapter.release_Connection(false);
             EgDbAdapterTypeUI.releaseObject(adapter);
         } catch(Exception oException) {
             adapter.release_Connection(false);
             EgDbAdapterTypeUI.releaseObject(adapter);
         }
         return combine(vectValues, "\t");
    }

    @Override
    public String getInfos(String testname, String compType, String compName) {
        Vector infos = new Vector() ;
        ErInfo erInfo = new ErInfo() ;
        infos = erInfo.getInfosForTest(testname, compType, compName) ;
        Vector msmtHosts = erInfo.getMsmtHostForTest(testname, compType, compName);
        Vector finalInfos = ErUtils.formatString(infos,"$0+$1","$1");
        Collections.sort(finalInfos, String.CASE_INSENSITIVE_ORDER);
        
        //Check for Not exceeding the infos limit
        ErReportHelper erReportHelper = new ErReportHelper() ;
        int maxInfos = erReportHelper.getMaxInfos("INFOS","MaxInfosForComparison");
        if(finalInfos.size() > maxInfos){
        	return	"Infos More";
        }
        Vector infosToshow=new Vector();
        // infos for multiple msmt-hosts
        if (msmtHosts.size()>1) {
            if (finalInfos.size()>0) {
                for (int i=0; i<finalInfos.size(); i++) {
                    for (int j=0;j<msmtHosts.size(); j++) {
                        infosToshow.add(finalInfos.get(i)+"("+msmtHosts.get(j)+")");
                    }
                }
            } else {
                for (int i=0; i<msmtHosts.size(); i++) {
                    infosToshow.add("("+msmtHosts.get(i)+")");
                }
            }
        } else {
            if (finalInfos.size()>0) {
                for (int i=0; i<finalInfos.size(); i++) {
                    infosToshow.add((String)finalInfos.get(i));
                }
            }
        }
        return combine((Vector)infosToshow.clone(),'\t');
    }
    
    public Vector getInfosForGraph(String testName, String compType, String compName) {
    Vector infos = new Vector() ;
    ErInfo erInfo = new ErInfo() ;
    
    infos = erInfo.getInfosForGraph(testName, compType, compName) ;
    Vector msmtHosts = erInfo.getMsmtHostForGraph(testName, compType, compName) ;
    Collections.sort(infos, String.CASE_INSENSITIVE_ORDER);
    
    //Check for Not exceeding the infos limit   
    ErReportHelper erReportHelper = new ErReportHelper() ;
    int maxInfos = erReportHelper.getMaxInfos("INFOS","MaxInfosForComparison");
    if(infos.size() > maxInfos){
    	 Vector infoMore= new Vector();
    	 infoMore.add("Infos More");
    	 return infoMore;
    }    
    Vector infosToshow=new Vector();
    if (msmtHosts.size()>1) {
        if (infos.size()>0) {
            for (int i=0; i<infos.size(); i++) {
                for (int j=0;j<msmtHosts.size(); j++) {
                	infosToshow.add(infos.get(i)+"("+msmtHosts.get(j)+")");
                }
            }
        }
    } else {
        if (infos.size()>0) {
            for (int i=0; i<infos.size(); i++) {
            	infosToshow.add((String)infos.get(i));
            }
        }
    }
    return (Vector)infosToshow.clone();    
   }

    /**
     * This method returns a list of sites as String
     * @return Sites as String
     */
    public String selectSites() throws Exception {

        StringBuffer buffer = new StringBuffer();
        try {
            Vector siteList = userData.getSites();
            if(siteList.size() > 0) {
                Collections.sort(siteList);

                buffer.append("Please choose a service").append("*");

                for(int i = 0; i < siteList.size(); i++) {
                    if(i == (siteList.size() -1)) {
                        buffer.append(siteList.get(i));
                    } else {
                        buffer.append(siteList.get(i)).append("*");
                    }

                }

            } else {
                buffer.append(mappingInfo.getTextDescription("monitor.common.Not Applicable") + "!");
            }
        } catch(Exception ex) {
            System.out.println("Error in selectSites() ="+ex);
        }
        return buffer.toString();
    }


}
