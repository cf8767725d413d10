package com.zenrero.monitor;

import com.zenrero.EgList;

/** The result of ZoneListModel: the user's components of a zone, in the state and matching the search asked. */
public class ZoneListResult {

	public String zoneName;

	/** EgComponent each, most severe state first, then by name. */
	public EgList componentList;
}
