package com.zenrero.monitor;

import com.zenrero.EgList;

import java.util.Hashtable;

/** The result of UserZonesModel: the user's zones with their states, and the users of each zone. */
public class UserZonesResult {

	/** The page's refresh rate: the user's refresh frequency. */
	public Object refreshRate;

	/** Whether the zone page shows images (eg_ui.ini [SHOW_IMAGE] zone). */
	public Boolean showImage;

	/** The user's zones (EgZone), most severe state first, then by name. */
	public EgList zoneList;

	/** {zone: ArrayList of the users given that zone}. */
	public Hashtable zoneUsers;
}
