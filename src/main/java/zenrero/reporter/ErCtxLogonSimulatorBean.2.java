package zenrero.reporter;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ErCtxLogonSimulatorBean extends ErBasicBean{

	
	private String compType;
	private String[] components;


	private String s_end_time;
	private String s_start_time;
	private String tfrom;
	private String tto;
	
	String appForAgent;
	String uppermajor;
	String upperminor;
	String upperCritical;
	String majorAvail;
	String minorAvail;
	String criticalAvail;
	String uppermajor_enum;
	String upperminor_enum;
	String upperCritical_enum;
	String uppermajor_appl;
	String upperminor_appl;
	String upperCritical_appl;
	String criticalColor;
	String majorColor;
	String minorColor;
	String table = null;
	public HashMap resultMap = new HashMap();
    boolean logDbQuery;
	/**
	 * This list is shared by the logon and application chains and is never cleared here. It holds
	 * a bean for every row matched or created on this instance.
	 */
	ArrayList dataLst = new ArrayList();
	/**
	 * Field initializers run after the ErBasicBean constructor, so reportInfo must already be set
	 * by then. The value is read once per instance.
	 */
	String enumerationComponents = reportInfo.getValue("CITRIX_LOGON_SIMULATOR", "ExcludeEnumueration");
	boolean icaEnable = false;
	String includeMaintenance= null;
 	/**
 	 * Starts the application chain: enumeration availability, then enumeration duration, then the
 	 * ICA file pair when icaEnable, then launch availability and duration. The last step builds
 	 * resultMap.
 	 */
 	private void processDetailsMapForApp_2(Map map) {

        String dataQuery    = null;
        ResultSet rs        = null;
        String query        ="appenum";
        try
        {
        	dataQuery    =
	 		     egDb.buildErCtxLogonSimulatorForApp(table,components,s_start_time, s_end_time, tfrom, tto,query,"availability");          
            try{
         	   if(logDbQuery){
     	   			ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query - 3 : "+dataQuery );          
         	   }
         	   long begin_time = System.currentTimeMillis();
                rs     = egDb.dbselect(dataQuery); 
                if(logDbQuery){
		   			ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query Time taken   : "+ (System.currentTimeMillis()-begin_time) );          
                }
	           
	           if(rs != null)
	           {    
	               String host  = "";
	               String availability     = "";

	               while(rs.next())
	               {
		             availability = rs.getString(3);
	        	     host  = rs.getString(2);
	        	     if(host.startsWith("+")){
	        	    	 // A single leading "+" is dropped so the key matches the location stored
	        	    	 // by processDetails as column 1 + column 2; "+srv01" becomes "srv01".
	        	    	 // Only one is removed, so "++srv01" becomes "+srv01".
	        	    	 host = host.substring(host.indexOf("+")+1,host.length());
	        	     }
	        	     ErCtxLogonSimulatorInfoBean infoBean = (ErCtxLogonSimulatorInfoBean)map.get(rs.getString(1)+host );
	        	     // A row with no matching key gets a bean holding only this value. That bean
	        	     // goes into dataLst only, not into map.
	        	     if(infoBean == null){
	 		        	 infoBean = new ErCtxLogonSimulatorInfoBean();
	 		        	 infoBean.setAppEnumAvailability(availability);
	 		        	 dataLst.add(infoBean);

	        	     }else{
	        	    	 infoBean.setAppEnumAvailability(availability);
	        	     }
	               }
	               	// The next query runs only after every row here has been read. closeRsAndPs
	               	// below runs only after the rest of the chain returns.
	               	processDetailsApp_enumDura(map);

	           }
           }
           finally{
                     closeRsAndPs();
           }
        }
        catch(Exception e)
        {
              // Each later step catches its own exceptions, so this sees only failures of this
              // step. Beans filled earlier keep their values.
              e.printStackTrace();
        }

	}

	private String processDetailsApp_enumDura(Map map) {

        String dataQuery    = null;
        ResultSet rs        = null;
        String query         = "appenum";
		String duration      = "";
        try
        {
        	dataQuery    =
	 		     egDb.buildErCtxLogonSimulatorForApp(table,components,s_start_time, s_end_time, tfrom, tto,query,"duration");          
        	if(logDbQuery){
        		ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query - 4 : "+dataQuery );          
        	}
            try{
	           rs     = egDb.dbselect(dataQuery); 
	           
	           if(rs != null)
	           {    
	               String host     = "";

	               while(rs.next())
	               {
		             duration = rs.getString(3);
		             host = rs.getString(2);
	        	     if(host.startsWith("+")){
	        	    	 host = host.substring(host.indexOf("+")+1,host.length());
	        	     }
	        	     ErCtxLogonSimulatorInfoBean infoBean = (ErCtxLogonSimulatorInfoBean)map.get(rs.getString(1)+host );
	        	     if(infoBean == null){
	 		        	 infoBean = new ErCtxLogonSimulatorInfoBean();
	 		        	 infoBean.setAppEnumDuration(duration);
	 		        	 dataLst.add(infoBean);
	     		    
	        	     }else{
	        	    	 infoBean.setAppEnumDuration(duration);
	        	     }
	               }
		           if(icaEnable){		        	   
		        	   processDetailsMapForApp_4(map);
		           }
					// The launch step runs whether or not the ICA step ran.
					processDetailsMapForApp_3(map);
	           }
            }
            finally{
                  closeRsAndPs();
      }
           }
        catch(Exception e){
       e.printStackTrace();
        }
        // Returns column 3 of the last row read, or "" when there were no rows or the query
        // failed.
        return duration;
	}

	private void processDetailsMapForApp_4(Map map) {

        String dataQuery    = null;
        ResultSet rs        = null;
        String query        ="icafile";
        try
        {
        	dataQuery    =
	 		     egDb.buildErCtxLogonSimulatorForApp(table,components,s_start_time, s_end_time, tfrom, tto,query,"availability");          
            try{
         	   if(logDbQuery){
     	   			// This uses the label "Query - 3", as processDetailsMapForApp_2 does, so only
     	   			// the query text tells the two apart in the log.
     	   			ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query - 3 : "+dataQuery );          
         	   }
         	   long begin_time = System.currentTimeMillis();
                rs     = egDb.dbselect(dataQuery); 
                if(logDbQuery){
		   			ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query Time taken   : "+ (System.currentTimeMillis()-begin_time) );          
                }
	           
	           if(rs != null)
	           {    
	               String host  = "";
	               String availability     = "";

	               while(rs.next())
	               {
		             availability = rs.getString(3);
	        	     host  = rs.getString(2);

	        	     if(host.startsWith("+")){
	        	    	 host = host.substring(host.indexOf("+")+1,host.length());
	        	     }
	        	     ErCtxLogonSimulatorInfoBean infoBean = (ErCtxLogonSimulatorInfoBean)map.get(rs.getString(1)+host );
	        	     if(infoBean == null){
	 		        	 infoBean = new ErCtxLogonSimulatorInfoBean();
	 		        	 infoBean.setICAvailability(availability);
	 		        	 dataLst.add(infoBean);
	     		    
	        	     }else{
	        	    	    infoBean.setICAvailability(availability);
	        	     }
	               }
	               processDetailsApp_ICADura(map);

	           }
           }
           finally{
                     closeRsAndPs();
         }
        }
        catch(Exception e){
       e.printStackTrace();
        }

	}

	private String processDetailsApp_ICADura(Map map) {

        String dataQuery    = null;
        ResultSet rs        = null;
        String query         = "icafile";
		String duration      = "";
        try
        {
        	dataQuery    =
	 		     egDb.buildErCtxLogonSimulatorForApp(table,components,s_start_time, s_end_time, tfrom, tto,query,"duration");          
        	if(logDbQuery){
        		// This uses the label "Query - 4", as processDetailsApp_enumDura does, so only the
        		// query text tells the two apart in the log.
        		ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query - 4 : "+dataQuery );          
        	}
            try{
	           rs     = egDb.dbselect(dataQuery); 
	           
	           if(rs != null)
	           {    
	               String host     = "";

	               while(rs.next())
	               {
		             duration = rs.getString(3);
		             host = rs.getString(2);
	        	     if(host.startsWith("+")){
	        	    	 host = host.substring(host.indexOf("+")+1,host.length());
	        	     }
	        	     ErCtxLogonSimulatorInfoBean infoBean = (ErCtxLogonSimulatorInfoBean)map.get(rs.getString(1)+host );
	        	     if(infoBean == null){
	 		        	 infoBean = new ErCtxLogonSimulatorInfoBean();
	 		        	 infoBean.setICADuration(duration);
	 		        	 dataLst.add(infoBean);
	     		    
	        	     }else{
	        	    	   infoBean.setICADuration(duration);
	        	     }
	               }
	           }
            }
            finally{
                  closeRsAndPs();
        	}
           }catch(Exception e)
             {
                 e.printStackTrace();
             }
          return duration ;
	}

	private void processDetailsMapForApp_3(Map map) {

        String dataQuery    = null;
        ResultSet rs        = null;
        String query        ="applaunch";
        try
        {

        	dataQuery = egDb.buildErCtxLogonSimulatorForApp(table,components,s_start_time, s_end_time, tfrom, tto,query,"availability");
        	
            try{
         	   if(logDbQuery){
     	   			ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query - 5 : "+dataQuery );          
         	   }
         	   long begin_time = System.currentTimeMillis();
                rs     = egDb.dbselect(dataQuery);  
	               if(logDbQuery){
	      	   			ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query Time taken   : "+ (System.currentTimeMillis()-begin_time) );          	   			
	               }
	               String host ="";
	    		   String availability = null;

	           if(rs != null)
	           {    
	               while(rs.next())
	               {
	        	     availability = rs.getString(3);
	        	     host = rs.getString(2);
	        	     if(host.startsWith("+")){
	        	    	 host = host.substring(host.indexOf("+")+1,host.length());
	        	     }
	        	     ErCtxLogonSimulatorInfoBean infoBean = (ErCtxLogonSimulatorInfoBean)map.get(rs.getString(1)+host);
	        	     if(infoBean == null) {
	 		        	 infoBean = new ErCtxLogonSimulatorInfoBean();
	 		        	 infoBean.setAppAvailability(availability);
	 		        	 dataLst.add(infoBean);
	        	     } else{
	        	    	 infoBean.setAppAvailability(availability);
	        	     }
	               }
	               processDetailsApp_appDura(map);
	           }
           }
           finally{
                     closeRsAndPs();
         }
        }
        catch(Exception e){
       e.printStackTrace();
        }

	}

	/**
	 * Last step of the application chain. It fills launch duration and then builds the resultMap
	 * entries "compList" and "dataListForApp".
	 */
	private String processDetailsApp_appDura(Map map) {

        String dataQuery    = null;
        ResultSet rs        = null;
        String query         = "applaunch";
		String duration      = "";
		boolean isEnum=isEnumerationNeeded(compType,enumerationComponents);
        try
        {
        	dataQuery    =
	 		     egDb.buildErCtxLogonSimulatorForApp(table,components,s_start_time, s_end_time, tfrom, tto,query,"duration");          
        	if(logDbQuery){
        		ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query - 6 : "+dataQuery );          
        	}
            try{
	           rs     = egDb.dbselect(dataQuery); 
	           
	           if(rs != null)
	           {        	   
	        	   String host  = "";
	        	   
	               while(rs.next())
	               {
	            	 host  = rs.getString(2);
	        	     if(host.startsWith("+")){
	        	    	 host = host.substring(host.indexOf("+")+1,host.length());
	        	     }
		             duration = rs.getString(3);		     
		             ErCtxLogonSimulatorInfoBean infoBean = (ErCtxLogonSimulatorInfoBean)map.get(rs.getString(1)+host );
	        	     if(infoBean == null){
	 		            	infoBean = new ErCtxLogonSimulatorInfoBean();
	 		            	infoBean.setAppDuration(duration);
	 		            	dataLst.add(infoBean);	     		    
	        	     }else{
	        	    	 infoBean.setAppDuration(duration);
	        	     }
	               }
	               ArrayList keyLst = new ArrayList();
	               HashMap dataLstMap = new HashMap();
	               for(int i = 0; i<dataLst.size();i++ ){
	            	   // compList holds each component once, lowercased, in the order first seen
	            	   // in dataLst; for example "CtxA", "ctxa" and "Web" give ["ctxa", "web"].
	            	   String component1  = ((ErCtxLogonSimulatorInfoBean)dataLst.get(i)).getComponents().toLowerCase();
	            	   if(!keyLst.contains(component1)){
	            			   keyLst.add(component1);
	            	   }
	               }
	               // compList is put even when it is empty.
	               resultMap.put("compList", keyLst);
	               for(int i = 0 ;i<keyLst.size();i++){
	            	   ArrayList data = new ArrayList();
	            	   String splitTest = (String)keyLst.get(i);
	            	   for (int j = 0 ; j<dataLst.size(); j++){
	            		   ArrayList lst = new ArrayList();
	            		   ErCtxLogonSimulatorInfoBean infoBean =(ErCtxLogonSimulatorInfoBean)dataLst.get(j);
	            		   String component  = infoBean.getComponents();
	            		       if(splitTest.equalsIgnoreCase(component)){
	            		    	   // The dataLstMap key takes the casing of the last matching
	            		    	   // bean. With "CtxA" then "ctxa" the key is "ctxa", and with
	            		    	   // "ctxa" then "CtxA" it is "CtxA", while compList holds "ctxa"
	            		    	   // either way. Readers must therefore look keys up ignoring
	            		    	   // case.
	            		    	   splitTest = component;
	            		    	   // Row layout is application, logon availability and logon
	            		    	   // duration. The enumeration pair follows only when isEnum, and
	            		    	   // the ICA pair only when icaEnable. Launch availability and
	            		    	   // duration always come last. A row has 5, 7 or 9 entries, so
	            		    	   // readers must use the same two flags to find a column.
	            		    	   lst.add(infoBean.getApplication());
			            		   lst.add(infoBean.getLogonAvailability(majorAvail,minorAvail,criticalAvail,criticalColor,majorColor,minorColor));
			            		   lst.add(infoBean.getLogonDuration(uppermajor,upperminor,upperCritical,criticalColor,majorColor,minorColor));
			            		   if(isEnum){
						            	   lst.add(infoBean.getAppEnumAvailability(majorAvail,minorAvail,criticalAvail,criticalColor,majorColor,minorColor));
						            	   lst.add(infoBean.getAppEnumDuration(uppermajor_enum,upperminor_enum,upperCritical_enum,criticalColor, majorColor, minorColor));
			            		   }
			            		   if(icaEnable){
			            			   lst.add(infoBean.getICAAvailability(majorAvail,minorAvail,criticalAvail,criticalColor,majorColor,minorColor));
						            	   // ICA duration is graded with the enumeration
						            	   // thresholds and has no set of its own. Every
						            	   // availability cell shares majorAvail, minorAvail and
						            	   // criticalAvail.
						            	   lst.add(infoBean.getICADuration(uppermajor_enum,upperminor_enum,upperCritical_enum,criticalColor, majorColor, minorColor));
			            		   }
			            		   lst.add(infoBean.getAppAvailability(majorAvail,minorAvail,criticalAvail,criticalColor,majorColor,minorColor));
			            		   lst.add(infoBean.getAppDuration(uppermajor_appl,upperminor_appl,upperCritical_appl,criticalColor,majorColor,minorColor));
			            		   data.add(lst);
	            		       }
	            	   }
	            	   dataLstMap.put(splitTest, data);
	               }
	               // dataListForApp is put only when at least one component was found, so with no
	               // rows the key is absent rather than empty.
	               if(dataLstMap!= null && dataLstMap.size()>0){
	            	   resultMap.put("dataListForApp", dataLstMap);
	               }
	              
	           }
           }
            finally{
                  closeRsAndPs();
      }
           }
        catch(Exception e){
       e.printStackTrace();
        }
        return duration;
	}
	

	/**
	 * Starts the logon chain. Logon availability creates one bean per component and location, and
	 * each later step adds values to those beans.
	 */
	private void processDetails() {

        String dataQuery    = null;
        ResultSet rs        = null;
        String query         ="logon";
        Map map = new HashMap();
        try
        {
        	// The adapter is held for the whole chain of queries started below. It is released in
        	// the finally even when a step fails.
        	getAdapter();
        	dataQuery = egDb.buildErCtxLogonSimulator(table,components,s_start_time, s_end_time, tfrom, tto,query,"availability",appForAgent,includeMaintenance);
            try{
            	if(logDbQuery){
            		ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query - 7 : "+dataQuery );
            	}
            	long begin_time = System.currentTimeMillis();
                // A null query skips every later step, so no duration, enumeration or launch data
                // is read.
                if(dataQuery!=null){
                    rs     = egDb.dbselect(dataQuery);
                    if(logDbQuery){
                    	ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query Time taken   : "+ (System.currentTimeMillis()-begin_time) );
                    }
                    if(rs != null)
                    {
	               while(rs.next())
	               {
	        	     ErCtxLogonSimulatorInfoBean infoBean = new ErCtxLogonSimulatorInfoBean();
	        	     infoBean.setComponents(rs.getString(1));
				     infoBean.setLocation(rs.getString(2));
			       	 infoBean.setLogonAvailability(rs.getString(3));
			       	 // The key is component and location joined with no separator. Every later
			       	 // step rebuilds it the same way to find this bean.
			       	 map.put(rs.getString(1)+rs.getString(2),infoBean);
			    	  
					 dataLst.add(infoBean);
	               }
	           
	           processDetails_dura(map);

	           }
           }
           }
            finally{
                  closeRsAndPs();
      }
           }
        catch(Exception e){
       e.printStackTrace();
       }
        finally {releaseAdapter();}
        
	}

	private String processDetails_dura(Map map) {

        String dataQuery    = null;
        ResultSet rs        = null;
        String query         = "logon";
		String duration      = "";
        try
        {
        	dataQuery    =
	 		     egDb.buildErCtxLogonSimulator(table,components,s_start_time, s_end_time, tfrom, tto,query,"duration",appForAgent,includeMaintenance);          
        	if(logDbQuery){
        		ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query - 8 : "+dataQuery );          
        	}
            try{
	           rs     = egDb.dbselect(dataQuery); 
	           if(rs != null)
	           {        	   
	               while(rs.next())
	               {
		             duration = rs.getString(3);
		             // No bean is created here, so each duration row needs a key already put by
		             // processDetails.
		             ErCtxLogonSimulatorInfoBean infobean =(ErCtxLogonSimulatorInfoBean)map.get(rs.getString(1)+rs.getString(2)); 
		            
	        	     infobean.setLogonDuration(duration);
	               }
	               
	           

	             // Enumeration queries run only when isEnumerationNeeded holds for compType;
	             // otherwise the chain goes straight to the launch step. processDetailsApp_appDura
	             // makes the same check to decide whether the enumeration columns appear.
	             boolean isEnum=isEnumerationNeeded(compType,enumerationComponents);
	               if(isEnum){	            	   
	            	   processDetailsMap_2(map);
	               }else{
	            	   processDetailsMap_3(map);
	               }
	           }
            }
            finally{
                  closeRsAndPs();
      }
           }
        catch(Exception e){
       e.printStackTrace();
          }
        return duration;
	}

	private void processDetailsMap_2(Map map) {

        ResultSet rs        = null;
        String query        ="appenum";
        try
        {
 	      String dataQuery    =
 		     egDb.buildErCtxLogonSimulator(table,components,s_start_time, s_end_time, tfrom, tto,query,"availability",appForAgent,includeMaintenance);          
            try{
         	   if(logDbQuery){
     	   			ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query - 9 : "+dataQuery );          
         	   }
          	   long begin_time = System.currentTimeMillis();
          		// A null or single-space query is not run and rs stays null.
          		// processDetails_enumDura and the launch step after it are then skipped too.
          		if(dataQuery != null && !dataQuery.equals(" ")){
		           rs = egDb.dbselect(dataQuery); 
          		}
	         	   // This is logged even when no query ran.
	         	   if(logDbQuery){
	     	   			ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query Time taken : "+ (System.currentTimeMillis()-begin_time) );          
		           	}
           
           if(rs != null)
           {    
               String availability     = "";
	           while(rs.next())
	           {
	        	 availability = rs.getString(3);
	        	 ErCtxLogonSimulatorInfoBean infobean =(ErCtxLogonSimulatorInfoBean)map.get(rs.getString(1)+rs.getString(2)); 
	        	 if(infobean == null) {
	        		infobean = new ErCtxLogonSimulatorInfoBean();
	        		infobean.setAppEnumAvailability(availability);
	        		dataLst.add(infobean);
	        		
		         }else{
	        	   infobean.setAppEnumAvailability(availability);
		    	  }  			 
	          }
	           processDetails_enumDura(map);

	         }
          }
                     finally{
                                      			      closeRsAndPs();
  }
        }
        catch(Exception e){
       e.printStackTrace();
       }

	}

	private String processDetails_enumDura(Map map) {

        String dataQuery    = null;
        ResultSet rs        = null;
        String query         = "appenum";
		String duration      = "";
        try
        {
        	dataQuery    =
 		     egDb.buildErCtxLogonSimulator(table,components,s_start_time, s_end_time, tfrom, tto,query,"duration",appForAgent,includeMaintenance);          
        	if(logDbQuery){
        		ErEsxVMutils.logToTempFile( new Date() + " [CtxLogonSimulator] Query - 10: "+dataQuery );          
        	}
            try{
	           rs     = egDb.dbselect(dataQuery); 
	           if(rs != null)
	           {    
	               while(rs.next())
	               {
	            	 duration = rs.getString(3);
		             ErCtxLogonSimulatorInfoBean infobean =(ErCtxLogonSimulatorInfoBean)map.get(rs.getString(1)+rs.getString(2));     	             
	        	     if(infobean == null) {
	        		 infobean = new ErCtxLogonSimulatorInfoBean();
	        		 infobean.setAppEnumDuration(duration);
	        	     dataLst.add(infobean);
	        	     
			     }else{
		        	 infobean.setAppEnumDuration(duration);
	               }
	          }
	           if(icaEnable){
	        	   processDetailsMap_2_ICAFile(map);
	           }
	           // This runs whether or not ICA data was read. It is the same step used when
	           // enumeration is not needed, so launch data follows in both branches.
	           processDetailsMap_3(map);
	           
	           }
            }
            finally{
                  closeRsAndPs();
      }
	           }
        catch(Exception e){
       e.printStackTrace();
          }
        return duration ;
	}

}
