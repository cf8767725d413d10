/*
 * Builds a zone's dashboard. It reads the user's components of the zone and of its sub zones with
 * their current states, counts them per state, and gives the zone the most severe of those states.
 * print writes the zone and its counts.
 */
package com.zenrero.monitor;

import com.zenrero.EgComponent;
import com.zenrero.EgList;
import com.zenrero.EgZone;
import com.zenrero.ModelBase;
import com.zenrero.State;

import zenrero.reporter.ErComponentsUtils;

import java.io.PrintWriter;
import java.util.LinkedHashMap;

public class ZoneDashboardModel extends ModelBase {

	ZoneDashboardData dashboardData;

	ZoneDashboardResult dashboardResult;

	public void process() {

		dashboardData = (ZoneDashboardData) data;
		dashboardResult = (ZoneDashboardResult) result;

		ErComponentsUtils utils = new ErComponentsUtils(dashboardData.user.getLoginID());
		EgList components = ZoneListModel.withStates(utils.getZoneComponents(dashboardData.zoneName, true), null);
		LinkedHashMap stateCounts = new LinkedHashMap();
		// Seeding each state with zero keeps every state in the counts, even one no component has,
		// and fixes the order HIGH to GOOD in which print and the result list them.
		State[] states = { State.HIGH, State.INTERMEDIATE, State.LOW, State.UNKNOWN, State.GOOD };
		for (int i = 0; i < states.length; i++)
			stateCounts.put(states[i], Integer.valueOf(0));
		for (int i = 0; i < components.size(); i++) {
			State state = ((EgComponent) components.get(i)).getState();
			stateCounts.put(state, Integer.valueOf(((Integer) stateCounts.get(state)).intValue() + 1));
		}
		// highest takes the first component of the sorted list, or GOOD when the zone has no
		// component.
		dashboardResult.zone = new EgZone(dashboardData.zoneName, ZoneListModel.highest(components));
		dashboardResult.stateCounts = stateCounts;
	}

	public void createSampleResult() {

	}

	public void print(PrintWriter out) {
		out.println(dashboardResult.zone);
		for (Object state : dashboardResult.stateCounts.keySet())
			out.println("\t" + state + " " + dashboardResult.stateCounts.get(state));
	}

}
