/*
 * Stores the string pairs that a caller puts in the request attribute "thisHashMap" into the
 * shared APM appflow INI file. Each key is tested with APMManagerUtils.isThisGuid. Keys that pass
 * go to the "APM_GUID_MAPPING" section, and all others go to "APM_GUID_MAPPING_WITH_COMPONENT".
 * The INI object is taken from EgApmManagerFilesSync and must be saved and released after use.
 */
package com.eg.apm.commands;

import com.eg.IniFile;
import com.eg.apm.APMCommand;
import com.eg.apm.APMConstants;
import com.eg.apm.APMManagerUtils;
import com.eg.apm.EgApmManagerFilesSync;

import jakarta.servlet.ServletException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This command stores the GUID mappings passed
 * in the request into the APM appflow INI file.
 */
public class CreateNodeGUIDIniEntryCommand extends APMCommand{

	public CreateNodeGUIDIniEntryCommand(){
	}
	
	/**
	 * Returns without touching the INI file when the attribute is missing or the map is empty, so
	 * no instance is acquired in that case.
	 */
	public void process() throws ServletException, IOException {
		
		HashMap thisHashMap = (HashMap)this.request.getAttribute("thisHashMap");

		if (thisHashMap != null && thisHashMap.size() > 0) {
			storeUniqueJvmGuidIntoApmIni(thisHashMap);
		}

	}
	
	private void storeUniqueJvmGuidIntoApmIni(HashMap thisHashMap) {	
		
		// The instance from getInstance must be handed back through releaseInstance, which the
		// finally block does on every path.
		IniFile EgApmAppflowIniFileObj = EgApmManagerFilesSync.getInstance(AppflowUtils.EG_APM_APPFLOW_FILE_FULL_PATH);		
		
		String keyGuidStr = "";
		String valueName = "";
		boolean tempStatus = false;
				
		try {
			
			if (thisHashMap != null) {

				// Parse the map; GUID keys and component keys go to different sections
				Iterator iterator = thisHashMap.keySet().iterator();
			
				while (iterator.hasNext()) {
					
					keyGuidStr = (String)iterator.next();
					valueName = (String) thisHashMap.get(keyGuidStr);
					
					APMConstants.appFlowLogger.debug("[CreateNodeGUIDIniEntryCommand] KEY - {}, VALUE - {} ", keyGuidStr, valueName );								
													
					// This check alone picks the section, so a key that fails it, such as a
					// component id, lands in the component section.
					tempStatus = APMManagerUtils.isThisGuid(keyGuidStr);
					
					APMConstants.appFlowLogger.debug("[CreateNodeGUIDIniEntryCommand] isThisGuid({}) - {} ", keyGuidStr, tempStatus );
										
					if (tempStatus) {
												
						APMConstants.appFlowLogger.debug("[CreateNodeGUIDIniEntryCommand] APM_GUID_MAPPING_SUBJECT  ");						
						// The existence check for the value in the chosen section is computed
						// first, then passed to detailsWriter with the same section name, the
						// value and the GUID key.
						AppflowUtils.detailsWriter(AppflowUtils.isDetailsAvailable(EgApmAppflowIniFileObj, valueName, "APM_GUID_MAPPING"), 
								EgApmAppflowIniFileObj, valueName, keyGuidStr, "APM_GUID_MAPPING", false);
						
					} else {
						
						APMConstants.appFlowLogger.debug("[CreateNodeGUIDIniEntryCommand] APM_GUID_MAPPING_WITH_COMPONENT_SUBJECT  ");	
						AppflowUtils.detailsWriter(AppflowUtils.isDetailsAvailable(EgApmAppflowIniFileObj, valueName, "APM_GUID_MAPPING_WITH_COMPONENT"), 
								EgApmAppflowIniFileObj, valueName, keyGuidStr, "APM_GUID_MAPPING_WITH_COMPONENT", false);
						
					}										
				}						
			}						
		} catch (Exception e) {
			
			// An exception from any entry ends the loop, so later entries are skipped while
			// entries already written are still saved.
			APMConstants.appFlowLogger.debug("[CreateNodeGUIDIniEntryCommand] Exception while storing data into INI files ");
			
		} finally {
			
			// Saving runs before the release, so changes are written even after a failure.
			EgApmAppflowIniFileObj.saveFile();
			EgApmManagerFilesSync.releaseInstance(EgApmAppflowIniFileObj);					
		}
	}
}
