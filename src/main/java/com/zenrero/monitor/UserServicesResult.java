package com.zenrero.monitor;

import com.zenrero.EgList;

import java.util.Hashtable;

/** The result of UserServicesModel: the user's services with their states, and the components of each with their states within it. */
public class UserServicesResult {

	/** The page's refresh rate: the user's refresh frequency. */
	public Object refreshRate;

	/** The user's services (EgService), most severe state first, then by name. */
	public EgList serviceList;

	/** {service: EgList of its components (EgComponent) with their states within the service}. */
	public Hashtable serviceComponents;
}
