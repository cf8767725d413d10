package com.eg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts test, component-type and measure names by the names shown for them in a language (the
 * descriptions of EgMappingInfo), ignoring case. The EgName results carry the internal name as
 * getActualName and the shown name as getLocalName.
 */
public class MappingNameSorter {

	private EgMappingInfo mappingInfo;
	private MappingNameComparator comparator = new MappingNameComparator();

	public MappingNameSorter(String language) {
		mappingInfo = new EgMappingInfo(language);
	}

	/**
	 * Test names, as EgName(test, description), in the order of their descriptions.
	 */
	public ArrayList getSortedTestList(List tests) {
		ArrayList names = new ArrayList();
		for (int i = 0; tests != null && i < tests.size(); i++) {
			String test = (String) tests.get(i);
			names.add(new EgName(test, mappingInfo.getTestDescription(test)));
		}
		Collections.sort(names, comparator);
		return names;
	}

	/**
	 * Component types, as EgName(type, description), in the order of their descriptions.
	 */
	public ArrayList getSortedCompTypeList(List types) {
		ArrayList names = new ArrayList();
		for (int i = 0; types != null && i < types.size(); i++) {
			String type = (String) types.get(i);
			names.add(new EgName(type, mappingInfo.getComponentTypeDescription(type)));
		}
		Collections.sort(names, comparator);
		return names;
	}

	/**
	 * Components written "type:nick" (or "type:nick:port"), as the same strings, ordered by the
	 * description of the type and then by the rest. An entry without ":" sorts by itself.
	 */
	public ArrayList getSortedCompTypesWithNick(List components) {
		ArrayList sorted = new ArrayList();
		if (components == null)
			return sorted;
		final List keys = new ArrayList();
		for (int i = 0; i < components.size(); i++) {
			String comp = (String) components.get(i);
			if (comp == null)
				continue;
			int colon = comp.indexOf(':');
			String key = colon > 0
					? mappingInfo.getComponentTypeDescription(comp.substring(0, colon)) + ":" + comp.substring(colon + 1)
					: comp;
			keys.add(new String[] {key, comp});
		}
		Collections.sort(keys, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((String[]) o1)[0].compareToIgnoreCase(((String[]) o2)[0]);
			}
		});
		for (int i = 0; i < keys.size(); i++)
			sorted.add(((String[]) keys.get(i))[1]);
		return sorted;
	}

	/**
	 * Measures written "test:measure", as EgName(measure, description of the measure of that
	 * test), in the order of the descriptions. The test is the text before the last ":".
	 */
	public ArrayList getSortedMeasureList(ArrayList testMeasures) {
		ArrayList names = new ArrayList();
		for (int i = 0; testMeasures != null && i < testMeasures.size(); i++) {
			String entry = (String) testMeasures.get(i);
			int colon = entry.lastIndexOf(':');
			String test = colon >= 0 ? entry.substring(0, colon) : "";
			String measure = entry.substring(colon + 1);
			names.add(new EgName(measure, mappingInfo.getMeasureDescription(test, measure)));
		}
		Collections.sort(names, comparator);
		return names;
	}

	/**
	 * The measures of one test, as EgName(measure, description), in the order of the
	 * descriptions.
	 */
	public ArrayList getSortedMeasureList(String test, ArrayList measures) {
		ArrayList names = new ArrayList();
		for (int i = 0; measures != null && i < measures.size(); i++) {
			String measure = (String) measures.get(i);
			names.add(new EgName(measure, mappingInfo.getMeasureDescription(test, measure)));
		}
		Collections.sort(names, comparator);
		return names;
	}
}
