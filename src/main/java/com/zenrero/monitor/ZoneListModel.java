/*
 * Lists the user's components of a zone, adding those of its sub zones when showAllSubZone is
 * "true", and filters them by state and by a case-insensitive name search. withStates, which the
 * zone dashboard also uses, looks up each component's priority in AlarmPriorities and sorts the
 * list most severe first, then by name. highest relies on that order.
 */
package com.zenrero.monitor;

import com.zenrero.EgComponent;
import com.zenrero.EgList;
import com.zenrero.ModelBase;
import com.zenrero.NameComparatorAsc;
import com.zenrero.State;
import com.zenrero.StateComparatorDes;
import com.zenrero.monitor.alarms.AlarmPriorities;
import com.zenrero.util.CompositeComparator;

import zenrero.reporter.ErComponentsUtils;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Collections;

public class ZoneListModel extends ModelBase {

	ZoneListData listData;

	ZoneListResult listResult;

	public void process() {

		listData = (ZoneListData) data;
		listResult = (ZoneListResult) result;

		ErComponentsUtils utils = new ErComponentsUtils(listData.user.getLoginID());
		EgList components = withStates(utils.getZoneComponents(listData.zoneName, "true".equalsIgnoreCase(listData.showAllSubZone)), null);
		EgList componentList = new EgList();
		for (int i = 0; i < components.size(); i++) {
			EgComponent component = (EgComponent) components.get(i);
			// A null state or search string means no filter. The search matches any part of the
			// name, so "web" keeps "Web01:80".
			if (listData.state != null && component.getState() != listData.state)
				continue;
			if (listData.searchString != null && component.getName().toLowerCase().indexOf(listData.searchString.toLowerCase()) < 0)
				continue;
			componentList.add(component);
		}
		listResult.zoneName = listData.zoneName;
		listResult.componentList = componentList;
	}

	/**
	 * The components ("host:port:Type") with their current states (within the service when one is
	 * given), most severe first, then by name.
	 */
	static EgList withStates(Collection components, String service) {
		AlarmPriorities priorities = AlarmPriorities.getInstance();
		EgList list = new EgList();
		for (Object o : components) {
			String name = ErComponentsUtils.nameOf((String) o);
			String type = ErComponentsUtils.typeOf((String) o);
			// With a service, the priority is the component's in that site (site_name) rather than
			// its highest over all its sites.
			String state = service == null ? priorities.getAlarmPriority(name, type) : priorities.getAlarmPriority(name, type, service);
			list.add(new EgComponent(type, name, State.getState(state)));
		}
		// The state comparator comes first and the name comparator only breaks ties, so the first
		// element always holds the most severe state.
		CompositeComparator comparator = new CompositeComparator();
		comparator.add(new StateComparatorDes());
		comparator.add(new NameComparatorAsc());
		Collections.sort(list, comparator);
		return list;
	}

	/** The most severe state of the components (GOOD for none): the first of a withStates list. */
	static State highest(EgList components) {
		return components.isEmpty() ? State.GOOD : ((EgComponent) components.get(0)).getState();
	}

	public void createSampleResult() {

	}

	public void print(PrintWriter out) {
		out.println(listResult.zoneName);
		for (int i = 0; i < listResult.componentList.size(); i++)
			out.println("\t" + listResult.componentList.get(i));
	}

}
