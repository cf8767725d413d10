package com.eg.apm;

import com.eg.EgApmGuidInfo;
import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EgApmConfigData {
	
	private static final String loggerPrefix = " [EgApmConfigData] - ";
    
    private static final String apmFile = EgInstallInfo.getInstallDir() + "/manager/config/eg_apm.ini";
    
    private static final String egTestFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_tests.ini";
    private static final String apmMGRFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_apm_mgr.ini";
    private static final String serviceFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini";
    private static final String percentEscape = "~\\%~";
    private static final String RUM_INTEGRATION_TEMPLATE = "RUM_INTEGRATION_TEMPLATE";
	private static final String RUM_SERVICENAME_MAPPING = "RUM_ServiceName_Mapping";
	private static final String REAL_USER_MONITOR_URL_MAPPING = "Real_user_monitor_URL_Mapping";
	private static final String PUBLIC_RUM_COLLECTORS = "PUBLIC_RUM_COLLECTORS";
	private static final String RUM_CAPTURING_JS_ERRORS = "RUM_CAPTURING_JS_ERRORS";
	private static final String RUM_CAPTURING_RESOURCE_DETAILS = "RUM_CAPTURING_RESOURCE_DETAILS";
	private static final String RUM_CAPTURING_AJAX_CALLS = "RUM_CAPTURING_AJAX_CALLS";
	private static final String RUM_CAPTURING_AJAX_CORRELATION = "RUM_CAPTURING_AJAX_CORRELATION";
	private static final String RUM_CAPTURING_FETCH = "RUM_CAPTURING_FETCH";
	private static final String RUM_CAPTURING_SPA = "RUM_CAPTURING_SPA";
	private static final String OVERWRITE_BTM_USERNAME = "OVERWRITE_BTM_USERNAME";
	private static final String RUM_URL_EXCLUDE_DATA = "RUM_URL_EXCLUDE_DATA";
	private static final String RUM_URL_EXCLUDE_DATA_FOR_AJAX = "RUM_URL_EXCLUDE_DATA_FOR_AJAX";
	private static final String RUM_URL_INCLUDE_DATA = "RUM_URL_INCLUDE_DATA";
	private static final String RUM_USERNAME_SETTING = "RUM_USERNAME_SETTING";
	private static final String RUM_EXPRESSOIN_TYPE  = "RUM_EXPRESSOIN_TYPE";
	private static final String RUM_SELECTOR_FILED_ID  = "RUM_SELECTOR_FILED_ID";
	private static final String RUM_CLEANUP_RULE = "RUM_CLEANUP_RULE";
	private static final String RUM_EXTRACTION_RULE = "RUM_EXTRACTION_RULE";
	private static final String RUM_SCRIPT_TEMPLATE = "RUM_SCRIPT_TEMPLATE";
	private static final String HTML_SCRIPT = "HTML_SCRIPT";
	private static final String RUM_SETTINGS = "RUM_SETTINGS";
	private static final String RumScriptFileLocation = "RumScriptFileLocation";
    private static final String pipeEscape = "~\\|~";
    private static final String delimiter = "~|~";
	private static final String separator = "~%~";
	/**
	 * Marker that a value holds an integration template with integration switched on.
	 */
	private static final String RUM_INTEGRATION_ISENABLED = RUM_INTEGRATION_TEMPLATE +separator +"true";
	private static final String JAVASCRIPT_SCRIPT = "JavaScript_SCRIPT";
    
    public HashMap getDataByAgentIP(String requestedkey, boolean isAgentFirstTime)
    {
    	HashMap uniqueGuidsAndItsAppCompDetailsListByAgentIP = new HashMap();
    	try{
            EgApmGuidInfo guidInfo = new EgApmGuidInfo("manager", false, true);	
    		String agentIP = requestedkey;
    		String agentRestAPIPort = "";
    		HashMap agentsFromComaServers = new HashMap();	 		
    		try{
				// Errors are only logged; the caller always gets a map, empty on failure.
				HashMap guidsAndItsAppCompDetailsListByAgentIP = guidInfo.getAllGuidsForAgent(agentIP, agentRestAPIPort);
				HashMap agentComponentListByValue = getAgentComponentListByValue(guidsAndItsAppCompDetailsListByAgentIP, isAgentFirstTime);
				if(agentComponentListByValue.size() > 0){
					uniqueGuidsAndItsAppCompDetailsListByAgentIP.putAll(agentComponentListByValue);
				}
			}
			catch(Exception e){
				APMManagerUtils.apmLogger.error(loggerPrefix + " Unable to get guids for this agent. RequestedKey - {} : {} ", requestedkey, e);
			}	     	
    	} catch(Exception e){
    		APMManagerUtils.apmLogger.error("Unable to get data by agent IP", e);
    	}
		
		return uniqueGuidsAndItsAppCompDetailsListByAgentIP;

    }
    
    
    public HashMap getDataByComponent(ArrayList appCompDetailsList, boolean isAgentFirstTime)
    {
    	HashMap egApmConfigIni = new HashMap();
    	try{
    		egApmConfigIni = getEgApmConfigIni(appCompDetailsList, isAgentFirstTime);
    	} catch(Exception e){
    		APMManagerUtils.apmLogger.error("Unable to get data by component", e);
    	}
		return egApmConfigIni;

    }
    
    private HashMap getAgentComponentListByValue(HashMap uniqueGuidsAndItsAppCompDetailsListByAgentIP, boolean isAgentFirstTime)
    {
    	HashMap egApmConfigIni = new HashMap();
    	try{
			ArrayList appCompDetailsList = new ArrayList();
		
			// Only the component details are kept; the guid keys of the map are not used.
			for (Iterator uniqueGuidsAndItsAppCompDetailsListByAgentIPIterator = uniqueGuidsAndItsAppCompDetailsListByAgentIP.entrySet().iterator(); uniqueGuidsAndItsAppCompDetailsListByAgentIPIterator.hasNext();)
			{
			    Map.Entry uniqueGuidsAndItsAppCompDetailsListByAgentIPMap = (Map.Entry)uniqueGuidsAndItsAppCompDetailsListByAgentIPIterator.next();
			    appCompDetailsList.add(uniqueGuidsAndItsAppCompDetailsListByAgentIPMap.getValue());
			}	
			// No components means no ini file is opened and an empty map is returned.
			if(appCompDetailsList.isEmpty()){
				return egApmConfigIni;
			}
			egApmConfigIni = getEgApmConfigIni(appCompDetailsList, isAgentFirstTime);
    	} catch(Exception e){
    		APMManagerUtils.apmLogger.error("{} Unable to get AgentComponentListByValue details for {}", loggerPrefix, e);
    	}
    	return egApmConfigIni;
    }
    
    private HashMap getEgApmConfigIni(ArrayList appCompDetailsList, boolean isAgentFirstTime)
    {
    	HashMap result = new HashMap();
        IniFile configIni = null;
        try{
    		String egApmConfigFileName = "";
    		// The first start of an agent reads the full config; later calls read only the pending
    		// to-send file, which this class then empties.
    		if(isAgentFirstTime){
    			egApmConfigFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_apmconfig.ini";
    		}
    		else{
    			egApmConfigFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_apmconfig_tosend.ini";
    		}
            // The shared instance from getInstance must be handed back through releaseInstance;
            // the finally block does this even when processing fails.
            configIni =  EgApmManagerFilesSync.getInstance(egApmConfigFileName);          
            String[] configIniKeys = configIni.getSubjects();
            if(configIniKeys != null && configIniKeys.length > 0)
            {
            	for(int i = 0; i < configIniKeys.length; i++)
            	{   
            		String subject = configIniKeys[i];
            		String[] values = configIni.getLinesUnderSubject(subject);
            		HashMap entryList = new HashMap();
                    
                    if(values != null && values.length > 0)
                    {
                    	for (int appCompCnt = 0; appCompCnt < appCompDetailsList.size(); appCompCnt++)
                    	{
                    		String appCompDetails = (String)appCompDetailsList.get(appCompCnt);
                    		if(isAgentFirstTime){
                    			processFirstTimeAgentStartData(values, appCompDetails, entryList);
                    		}
                    		else{
                    			// Each config line taken from the to-send file is removed from it
                    			// and the file saved, so a line is returned once; a later call
                    			// does not see it again.
                    			processApmConfigs(values, subject, appCompDetails, configIni, result);
                    		}
                    	}
                    }
            		// Only the first-time path fills entryList; the to-send path writes into
            		// result directly, keyed as key^subject.
            		if(entryList.size() > 0){
            			result.put(subject, entryList);
            		}                 
                }
            }
    	} catch(Exception e){
    		APMManagerUtils.apmLogger.error("{} Unable to get egApmConfigIni details for {}", loggerPrefix, e);
    	} finally {
    		if(configIni != null) {
				EgApmManagerFilesSync.releaseInstance(configIni);
			}
    	}
    	return result;
    }
    
    private void processFirstTimeAgentStartData(String[] values, String appCompDetails, HashMap entryList) {
    	try{
            for(int valCnt = 0; valCnt < values.length; valCnt++)
            {
                String value = values[valCnt];
                // Matching is a substring test anywhere in the line, key or value. A key found for
                // several components is stored once, and the last match wins.
                int appCompIndex = value.indexOf(appCompDetails);
                if(appCompIndex > -1) 
                {
                	int equalPos = value.indexOf("=");
                	// Lines with no "=" or a leading "=" are skipped. The split is at the first
                	// "=", so values may themselves contain "=".
                	if(equalPos > 0) 
                	{
                        String key = value.substring(0, equalPos);
                        String val = value.substring(equalPos+1);
                        // Only entries whose value carries the enabled integration marker are
                        // turned into a RUM script.
                        if(val.indexOf(RUM_INTEGRATION_ISENABLED) !=-1){
                        	val = getRUMScript(val);
                        }
                        entryList.put(key, val);
                	}
                }
            }
    	}catch(Exception e){
    		APMManagerUtils.apmLogger.error("{} Unable to get processFirstTimeAgentStartData details for {}", loggerPrefix, e);
    	}
    }
    
    private void processApmConfigs(String[] values, String subject, String appCompDetails, IniFile configIni, HashMap result) {
    	try{
    		String currentTimeMillis = "currentTimeMillis";
    		// Here the component is matched against the section name, not against each line.
    		int appCompIndex = subject.indexOf(appCompDetails);
    		if(appCompIndex > -1) 
    		{
    			for(int valCnt = 0; valCnt < values.length; valCnt++)
    			{
    				HashMap entryListForConfigIni = new HashMap();
    				String value = values[valCnt];
    				// 	If only last updated time that needs to be removed		
    				int currentTimeMillisIndex = value.indexOf(currentTimeMillis);
    				// A currentTimeMillis line is only deleted from the file, never returned.
    				if(currentTimeMillisIndex != -1){
    					deleteApmConfigToSendIni(configIni, subject, currentTimeMillis);
    				}
    				else{	            	
    					int equalPos = value.indexOf("=");
    					if(equalPos > 0) 
    					{
    						String key = value.substring(0, equalPos);
    						String val = value.substring(equalPos+1);
    						
    						entryListForConfigIni.put(subject, val);
    						deleteApmConfigToSendIni(configIni, subject, key);
    						result.put(key+"^"+subject, entryListForConfigIni);
    					}
    				}
    			}
    		}
    	}catch(Exception e) {
    		APMManagerUtils.apmLogger.error("{} Unable to get processApmConfigs details for {}", loggerPrefix, e);
    	}
    }
    
    private void deleteApmConfigToSendIni(IniFile configIni, String subject, String key)
    {
    	//Deleting entry from the given ini file and saving it
    	try{
        	// Keys of one character or less are not deleted, yet the file is still saved.
        	if(key.length() > 1){
        	    configIni.deleteValue(subject, key);
        	}
    		configIni.saveFile();
    	}catch(Exception e) {
    		APMManagerUtils.apmLogger.error("{} Unable to delete entries {}", loggerPrefix, e);
    	}

    }
    
    private static EgApmConfigData instance = null;
	
	public EgApmConfigData() {}
	
	/**
	 * Creates the shared instance lazily, on first use.
	 */
	public static EgApmConfigData getInstance() {
		if (instance == null) {
			synchronized (EgApmConfigData.class) {
				if (instance == null) {
					instance = new EgApmConfigData();
				}
			}
		}
		return instance;
	}
	
	/**
	 * @param scriptKey : Key-Value data
	 * @return pairs will be sent as processed script, if RUM is enabled/else not modified key-value.
	 */
	public String getRUMScript(String scriptKey) {
		StringBuffer finalResult = new StringBuffer();
		String[] scriptKeyValue,tokenValue; // RUM_INTEGRATION_TEMPLATE~%~isRUMIntegrationEnabled~|~component~|~
											// isCaptureEnabled
		String egRUMEnabledFlag, serviceName, url, resourceDetails, errorDetails, ajaxCalls, ajaxCorrelation, fetch,
				spa, overwriteUserName, excludeURLPattern, ajaxExcludeURLPattern, includeURLPattern, capturingEnabled,
				overwriteBtmUname = "false", configAndUserDetails = "", captureScript = "", excludeUrlList = "",
				ajaxUrlExcludeData, includeUrlList,usernameSetting = "no",selectortype = "",selectoridorpath="-",usernameEnabled="false",
				cleanupregex = "-",selectorIndex = "0",cleanupEnabled="false",rumConfigAndUserDetails = "";
		try {
			// percentEscape and pipeEscape are the regex-escaped forms of separator and delimiter.
			// With "RUM_INTEGRATION_TEMPLATE~%~true~|~comp~|~true~|~true" this gives tokenValue
			// ["true", "comp", "true", "true"].
			scriptKeyValue = scriptKey.split(percentEscape);
			tokenValue = scriptKeyValue[1].split(pipeEscape);
			// The script is built only when token 0 (integration enabled) and token 2 (capture
			// enabled) start with "true"; otherwise the input is returned unchanged.
			if (scriptKeyValue[0].indexOf(RUM_INTEGRATION_TEMPLATE) != -1 && tokenValue.length > 2
					&& tokenValue[0].startsWith("true") && tokenValue[2].startsWith("true")) {
				IniFile iniRUMFile = new IniFile(egTestFileName);
				String component = tokenValue[1];
				serviceName = iniRUMFile.getValue(RUM_SERVICENAME_MAPPING, component);
				url = iniRUMFile.getValue(REAL_USER_MONITOR_URL_MAPPING, component);
				// resolve the public collector URL for the mapped monitor URL
                url = iniRUMFile.getValue(PUBLIC_RUM_COLLECTORS,url);

				// Every capture flag defaults to "false" and becomes "true" only on a
				// case-insensitive "yes" in the manager file.
				resourceDetails = errorDetails = ajaxCalls = ajaxCorrelation = fetch = spa = overwriteUserName = "false";
				excludeURLPattern = ajaxExcludeURLPattern = includeURLPattern = capturingEnabled = "";
				
				IniFile apmMGRInifile = new IniFile(apmMGRFileName);
				
				String rumErrorsDetails = apmMGRInifile.getValue(RUM_CAPTURING_JS_ERRORS, component);
				if (rumErrorsDetails != null && rumErrorsDetails.equalsIgnoreCase("yes"))
					errorDetails = "true";
				
				String resouceDetail = apmMGRInifile.getValue(RUM_CAPTURING_RESOURCE_DETAILS, component);
				if (resouceDetail != null && resouceDetail.equalsIgnoreCase("yes"))
					resourceDetails = "true";
				
				String rumAjaxCallsDetails = apmMGRInifile.getValue(RUM_CAPTURING_AJAX_CALLS, component);
				if (rumAjaxCallsDetails != null && rumAjaxCallsDetails.equalsIgnoreCase("yes"))
					ajaxCalls = "true";
				
				String rumAJAXCorrelationDetails = apmMGRInifile.getValue(RUM_CAPTURING_AJAX_CORRELATION, component);
				if (rumAJAXCorrelationDetails != null && rumAJAXCorrelationDetails.equalsIgnoreCase("yes"))
					ajaxCorrelation = "true";
				
				String captureFetchDetails = apmMGRInifile.getValue(RUM_CAPTURING_FETCH, component);
				if (captureFetchDetails != null && captureFetchDetails.equalsIgnoreCase("yes"))
					fetch = "true";
				
				String captureSPADetails = apmMGRInifile.getValue(RUM_CAPTURING_SPA, component);
				if (captureSPADetails != null && captureSPADetails.equalsIgnoreCase("yes"))
					spa = "true";
				
				String overwriteUname = apmMGRInifile.getValue(OVERWRITE_BTM_USERNAME, component);
				if (overwriteUname != null && overwriteUname.equalsIgnoreCase("yes"))
					overwriteUserName = "true";
				
				excludeURLPattern = apmMGRInifile.getValue(RUM_URL_EXCLUDE_DATA, component);
				ajaxUrlExcludeData = apmMGRInifile.getValue(RUM_URL_EXCLUDE_DATA_FOR_AJAX, component);
				includeUrlList = apmMGRInifile.getValue(RUM_URL_INCLUDE_DATA, component);
				usernameSetting = apmMGRInifile.getValue(RUM_USERNAME_SETTING, component);
				if( usernameSetting != null && usernameSetting.equalsIgnoreCase("yes")) {
					usernameEnabled = "true";
					// The expected form is "<locator>:<index>", for example "XPath Locator:2",
					// which gives xpath and index 2. Any other locator name falls back to css. A
					// value that does not split into exactly two parts leaves type "", path "-"
					// and index 0.
					String key_value = apmMGRInifile.getValue(RUM_EXPRESSOIN_TYPE, component);
					if ((key_value != null) && (key_value.length() > 0) && (key_value.contains(":"))) {
						String[] valueArray = key_value.split(":");
						if (valueArray.length == 2) {
							String key = valueArray[0];
							selectorIndex = valueArray[1];
							if ((key.equalsIgnoreCase("XPath Locator"))) {
								selectortype = "xpath";
							} else if ((key.equalsIgnoreCase("DOM Locator"))) {
								selectortype = "dom";
							} else {
								selectortype = "css";
							}
							selectoridorpath = apmMGRInifile.getValue(RUM_SELECTOR_FILED_ID, component);
						}
					}
				    String key_value1 = apmMGRInifile.getValue(RUM_CLEANUP_RULE, component);
				    // The extraction rule is used only when the cleanup rule is "yes"; otherwise
				    // cleanupregex stays "-" and is left out of the script.
				    if (key_value1 != null && key_value1.equalsIgnoreCase("yes")) {
				    	cleanupEnabled = "true";
				        cleanupregex =  apmMGRInifile.getValue(RUM_EXTRACTION_RULE, component);
				    }
					
				}
				
				/*
				 *************************************** General
				 *************************************************
				 */
				captureScript = (new StringBuilder()).append("config.capture = {").append(" jsError:").append(errorDetails).append(",").append(" resourceDetails:")
						.append(resourceDetails).append(",").append(" ajax:").append(ajaxCalls).append(",").append(" ajaxCorrelation:").append(ajaxCorrelation).append(",")
						.append(" fetch:").append(fetch).append(",").append(" spa:").append(spa).append(",").append(" overwriteBtmUName:").append(overwriteUserName).append(",")
						.append(" excludeURLPattern:'").append(excludeURLPattern.replace("'", "\\'")).append("',").append(" ajaxExcludeURLPattern:'").append(ajaxUrlExcludeData.replace("'", "\\'")).append("',")
						.append(" includeURLPattern:'").append(includeUrlList.replace("'", "\\'")).append("'").append("};").toString();
				configAndUserDetails = captureScript;
				if(usernameEnabled.equalsIgnoreCase("true")) {
					configAndUserDetails = configAndUserDetails +  (new StringBuilder()).append(" config.username ={").append(" username_enabled:").append(usernameEnabled).append(",")
							.append(" selectortype:'").append(selectortype).append("',").append(" selectoridorpath:'").append(selectoridorpath).append("',").toString();
					if(cleanupEnabled.equalsIgnoreCase("true")) {
						// Backslashes are doubled here because the replaceAll below turns each
						// pair back into one; "a\d" becomes "a\\d" here and reaches the template
						// as "a\d". Without the doubling the backslash would be dropped.
						configAndUserDetails = configAndUserDetails +  (new StringBuilder().append(" cleanupregex:'").append(cleanupregex.replace("\\", "\\\\")).append("',").toString());
					} 
					// The closing brace of config.username is added only here, after the optional
					// cleanupregex.
					configAndUserDetails = configAndUserDetails +  (new StringBuilder().append(" selectorindex:").append(selectorIndex).toString()) + "};";
				}
				IniFile serviceIniFile = new IniFile(serviceFileName);
				String rumScriptLocation = serviceIniFile.getValue(RUM_SETTINGS, RumScriptFileLocation);
		        StringBuffer rumScriptLocationBuff = new StringBuffer();
		        // Token 3 chooses the template: "true" means an HTML script tag, anything else the
		        // JavaScript loader. Its text is then replaced by the filled template.
		        if (tokenValue[3].equalsIgnoreCase("true")){
	               String configModes = getConfigIniEntry(apmFile, RUM_SCRIPT_TEMPLATE, HTML_SCRIPT); 
	               // replaceAll reads its replacement text as a pattern replacement, so a '$' or
	               // '\' in serviceName, url or configAndUserDetails is taken as a group reference
	               // or escape rather than copied as is.
	               configModes = configModes.replaceAll("#serviceNameAsGuid#", serviceName);
	               configModes = configModes.replaceAll("#rumCollectorUrl#", url);
	               configModes = configModes.replaceAll("#configAndUserDetails#", configAndUserDetails);
	               // "Cloud" loads egrum.js from the collector URL; any other setting loads a file
	               // named after the service, "<serviceName>-egrum.js".
	               if(rumScriptLocation.equalsIgnoreCase("Cloud")) {
	                   rumScriptLocationBuff.append("<script src='").append(url).append("/rumcollector/egrum.js' async> </script> ");       
	               } else {
	                   rumScriptLocationBuff.append("<script src='").append(serviceName).append("-egrum.js' async> </script>");       
	               }
	               configModes = configModes.replaceAll("#rumCollectorUrlJsOrGuidUrlJs#", rumScriptLocationBuff.toString());
	               configModes = configModes.replaceAll("#newline#", "");  
	               
	               tokenValue[3] = configModes ;          
		        }else {
	               String configModes = getConfigIniEntry(apmFile, RUM_SCRIPT_TEMPLATE, JAVASCRIPT_SCRIPT); 
	               configModes = configModes.replaceAll("#serviceNameAsGuid#", serviceName);
	               configModes = configModes.replaceAll("#rumCollectorUrl#", url);
	               configModes = configModes.replaceAll("#configAndUserDetails#", configAndUserDetails);
	               if(rumScriptLocation.equalsIgnoreCase("Cloud")) {
	                   rumScriptLocationBuff.append(" script.setAttribute('src', '").append(url).append("/rumcollector/egrum.js'); "); 
	               } else {
	                   rumScriptLocationBuff.append(" script.setAttribute('src', '").append(serviceName).append("-egrum.js'); "); 
	               }
	               configModes = configModes.replaceAll("#rumCollectorUrlJsOrGuidUrlJs#", rumScriptLocationBuff.toString());
	               configModes = configModes.replaceAll("#newline#", "");
	               // #tab# markers are stripped only from the JavaScript template.
	               configModes = configModes.replaceAll("#tab#", "");
	               tokenValue[3] = configModes ;
		        }
				
				// Tokens are joined again with the unescaped delimiter, in their original order.
				// Only token 3 has changed, so the result keeps the shape of the input.
				StringBuilder resultBuffer = new StringBuilder();
				for (int index = 0; index < tokenValue.length; index++) {
					if (resultBuffer.length() > 0) {
						resultBuffer.append(delimiter);
					}
					resultBuffer.append(tokenValue[index]);
				}
				finalResult.append(scriptKeyValue[0]).append(separator).append(resultBuffer.toString());
			} else {
				finalResult.append(scriptKey);
			}
		} catch (Exception ex) {
			APMManagerUtils.apmLogger.error("{} Unable to do getRUMScript details for {}", loggerPrefix, ex);
		}
		// Any exception leaves finalResult empty, so the caller receives an empty string, not
		// scriptKey.
		return finalResult.toString();
	}
    
	private String getConfigIniEntry(String iniFilePath, String iniSection, String lookupKey) {
		String val = "";
		// The IniFile is created outside the try, so a failure there reaches the caller. An empty
		// or null lookup key returns "".
		IniFile configIni = new IniFile(iniFilePath);
		try {
			if (lookupKey != null && lookupKey.length() > 0) {
				val = configIni.getValue(iniSection, lookupKey);
			}
		} catch (Exception ex) {
			APMManagerUtils.apmLogger.error("{} Unable to do getConfigIniEntry details for {}", loggerPrefix, ex);
		}
		return val;
	}
	
}
