package com.zenrero.monitor;

import com.zenrero.EgList;

import java.util.Hashtable;

/** The result of UserSegmentsModel: the user's segments with their states, and the components of each. */
public class UserSegmentsResult {

	/** The page's refresh rate: the user's refresh frequency. */
	public Object refreshRate;

	/** The user's segments (EgObject), most severe state first, then by name. */
	public EgList segmentList;

	/** {segment: EgList of its components (EgComponent) with their states}. */
	public Hashtable segmentComponents;
}
