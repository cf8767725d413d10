package com.zenrero.monitor;

import com.zenrero.EgList;
import com.zenrero.EgObject;
import com.zenrero.ModelBase;
import com.zenrero.SortOrder;
import com.zenrero.State;

import zenrero.reporter.ErComponentsUtils;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

public class UserSegmentsModel extends ModelBase {

	UserSegmentsData segmentsData;

	UserSegmentsResult segmentsResult;

	public void process() {

		segmentsData = (UserSegmentsData) data;
		segmentsResult = (UserSegmentsResult) result;

		ErComponentsUtils utils = new ErComponentsUtils(segmentsData.user.getLoginID());
		Hashtable segmentComponents = new Hashtable();
		segmentsResult.segmentList = withComponents(segmentsData.user.getSegments(),
				segment -> ZoneListModel.withStates(utils.getSegmentComponents(segment), null), EgObject::new, segmentComponents);
		segmentsResult.refreshRate = segmentsData.user.getRefreshFrequency();
		segmentsResult.segmentComponents = segmentComponents;
	}

	/**
	 * Each of the names (segments or services) made an object (object) with the most severe state of
	 * its components (componentsOf, most severe first), most severe first, then in the names' order;
	 * the components of each name go into components.
	 */
	static EgList withComponents(List names, Function<String, EgList> componentsOf, BiFunction<String, State, EgObject> object, Hashtable components) {
		EgList list = new EgList();
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.get(i);
			EgList nameComponents = componentsOf.apply(name);
			list.add(object.apply(name, ZoneListModel.highest(nameComponents)));
			components.put(name, nameComponents);
		}
		list.sortByState(new SortOrder(SortOrder.DESCENDING));
		return list;
	}

	public void createSampleResult() {

	}

	public void print(PrintWriter out) {
		print(out, segmentsResult.segmentList, segmentsResult.segmentComponents);
	}

	/** Each object (segment or service) with its state, then its components with theirs. */
	static void print(PrintWriter out, EgList objects, Hashtable components) {
		for (int i = 0; i < objects.size(); i++) {
			EgObject object = (EgObject) objects.get(i);
			out.println(object);
			EgList list = (EgList) components.get(object.getName());
			for (int j = 0; j < list.size(); j++)
				out.println("\t" + list.get(j));
		}
	}

}
