package com.eg;

import java.util.ArrayList;

/**
 * Stores the profiler dumps uploaded to this manager (UploadProfilerDump) and, on the primary
 * manager of a cluster, passes them on to the other managers' UploadProfilerDump, as images are
 * (UpdateAndTransmitImages). The upload is a serialized ArrayList of pairs: the dump's path
 * relative to the install directory, then its bytes; one or more pairs.
 */
public class UpdateAndTransmitProfilerDumps {

	static final String SERVLET = "com.eg.UploadProfilerDump";

	/** False when a pair is not of the form above, a dump can't be stored, or a manager did not take them. */
	public boolean addDump(ArrayList dumps) {
		if (dumps == null || dumps.isEmpty() || dumps.size() % 2 != 0)
			return false;
		for (int i = 0; i < dumps.size(); i += 2) {
			if (!(dumps.get(i) instanceof String) || !(dumps.get(i + 1) instanceof byte[]))
				return false;
			if (!UpdateAndTransmitImages.store((String) dumps.get(i), (byte[]) dumps.get(i + 1)))
				return false;
		}
		if (EgInstallInfo.isClusterSupported && EgManagersIniForManager.getInstance().isPrimaryManager())
			return UpdateAndTransmitImages.sendToOtherManagers(SERVLET, dumps);
		return true;
	}
}
