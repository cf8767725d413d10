package com.zenrero.admin;

import com.eg.EgConfigTestsInfo;

import java.util.Iterator;
import java.util.Map;

/**
 * Converts the operating system of an agentless component's remote agent between the value
 * stored (in eg_external.ini's agentless settings) and the label the CLI and the pages show: the
 * [OS_MAPPING] of eg_configtests.ini, value=label. An OS that is not mapped is shown, and stored,
 * as given.
 */
public class EgCLIUtils {

	private Map osMapping = null;

	private Map mapping() {
		if (osMapping == null)
			osMapping = new EgConfigTestsInfo("manager").getOSMapping();
		return osMapping;
	}

	/** The label of a stored OS value. componentType does not change it. */
	public String getOSDisplayName(String os, String componentType) {
		if (os == null)
			return null;
		Object label = mapping().get(os.trim());
		return label == null ? os : label.toString();
	}

	/** The stored value of an OS given by its label (or by its value). componentType does not change it. */
	public String getOSActualName(String os, String componentType) {
		if (os == null)
			return null;
		for (Iterator it = mapping().entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			if (e.getValue() != null && e.getValue().toString().trim().equalsIgnoreCase(os.trim()))
				return (String) e.getKey();
		}
		return os;
	}
}
