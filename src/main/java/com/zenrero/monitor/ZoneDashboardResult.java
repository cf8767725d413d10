package com.zenrero.monitor;

import com.zenrero.EgZone;

import java.util.LinkedHashMap;

/** The result of ZoneDashboardModel: the zone with its state, and how many of its components (with its sub zones') are in each state. */
public class ZoneDashboardResult {

	public EgZone zone;

	/** {State: Integer}, from HIGH to GOOD. */
	public LinkedHashMap stateCounts;
}
