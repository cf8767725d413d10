package com.eg.apm;

import com.eg.EgInstallInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Names shared by the APM (application performance monitoring) classes: their loggers and the
 * files they keep under the install directory.
 */
public class APMConstants
{
	/** Application-flow (appflow) work: the action servlet, the appflow ini and the APM DAOs. */
	public static final Logger appFlowLogger = LoggerFactory.getLogger("com.eg.apm.AppFlow");

	/** APM discovery; the same logger as APMManagerUtils.discoveryLogger. */
	public static final Logger apmDiscoveryLogger = LoggerFactory.getLogger("com.eg.apm.Discovery");

	/** The GUIDs given to the JVMs (and components) that the agents' APM profilers monitor. */
	public static final String apmGuidIniFile = EgInstallInfo.getInstallDir() + "/manager/config/eg_apmGuid.ini";

	/**
	 * Folder, under the install directory, where the BTM profiler packages for the components
	 * monitored by remote (offload) agents are built before they are downloaded.
	 */
	public static final String apmOffloadFilePath = "/manager/apm/offload/";
}
