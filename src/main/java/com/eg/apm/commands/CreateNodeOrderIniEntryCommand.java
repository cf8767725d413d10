/*
 * Writes component order strings from the request attribute "thisHashMap" into the
 * "APPFLOW_NODEORDER_MAPPING" section of the appflow INI file, keyed by component id. It follows
 * the same acquire, write, save and release pattern as the GUID mapping command.
 */
package com.eg.apm.commands;

import com.eg.IniFile;
import com.eg.apm.APMCommand;
import com.eg.apm.APMConstants;
import com.eg.apm.EgApmManagerFilesSync;

import jakarta.servlet.ServletException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This command stores the node orders passed
 * in the request into the APM appflow INI file.
 */
public class CreateNodeOrderIniEntryCommand extends APMCommand{

	public CreateNodeOrderIniEntryCommand(){
	}
	
	/**
	 * Skips all INI access when the map is absent or empty.
	 */
	public void process() throws ServletException, IOException {
		
		HashMap thisHashMap = (HashMap)this.request.getAttribute("thisHashMap");

		if (thisHashMap != null && thisHashMap.size() > 0) {
			storeNodeOrdersIntoApmIni(thisHashMap);
		}

	}
	
	private void storeNodeOrdersIntoApmIni(HashMap thisHashMap) {	
		
		IniFile EgApmAppflowIniFileObj = EgApmManagerFilesSync.getInstance(AppflowUtils.EG_APM_APPFLOW_FILE_FULL_PATH);
		
		String componentId = "";
		String componentOrder = "";
		
		try {
			
			if (thisHashMap != null) {

				// Parse the map storing Node Orders 
				Iterator iterator = thisHashMap.keySet().iterator();
			
				while (iterator.hasNext()) {
					
					componentId = (String)iterator.next();
					componentOrder = (String) thisHashMap.get(componentId);

					// Spaces after commas are removed, so "3, 1, 2" is stored as "3,1,2". Unlike
					// the GUID command, the last argument passed is true.
					AppflowUtils.detailsWriter(AppflowUtils.isDetailsAvailable(EgApmAppflowIniFileObj, componentId, "APPFLOW_NODEORDER_MAPPING"), 
							EgApmAppflowIniFileObj, componentId, componentOrder.replace(", ", ","), "APPFLOW_NODEORDER_MAPPING", true);
				}						
				
			}		
			
		} catch (Exception e) {
			
			// A failure stops the remaining entries, and the finally block still saves what was
			// written.
			APMConstants.appFlowLogger.debug("[CreateNodeOrderIniEntryCommand] Exception while storing data into INI files ");
			
		} finally {
			
			EgApmAppflowIniFileObj.saveFile();
			EgApmManagerFilesSync.releaseInstance(EgApmAppflowIniFileObj);					
		}
	}
}
