package com.eg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * The layer model and the measure tables of eg_tables.ini:
 * <pre>
 * [LAYERS_FOR_COMPONENT]   ComponentType=LAYER:level,LAYER:level,...   top layer first
 * [TESTS_FOR_LAYER]        ComponentType:LAYER=Test,Test,...
 * [MEASURE_LAYER]          Test:Measure=LAYER      for a test shown in more than one layer
 * [HOST_LEVEL_TESTS]       Test=true               tests measuring the host, not an instance
 * [MEASURE_UNITS]          Test:Measure=unit
 * [MEASUREMENT_ALERTS_TABLE]          Test:Measure[#info]=alert text of an _ex test
 * [MEASUREMENT_ALERTS_CUSTOM_MAPPING] Test:Measure[#info]=alert text set by the user
 * </pre>
 * Levels are whole numbers, 1 for the bottom layer. Names of tests and measures are matched
 * without regard to case.
 */
public class EgTablesInfo {

	private static final String LAYERS_FOR_COMPONENT = "LAYERS_FOR_COMPONENT";
	private static final String TESTS_FOR_LAYER = "TESTS_FOR_LAYER";
	private static final String MEASURE_LAYER = "MEASURE_LAYER";
	private static final String HOST_LEVEL_TESTS = "HOST_LEVEL_TESTS";
	private static final String MEASURE_UNITS = "MEASURE_UNITS";
	private static final String MEASUREMENT_ALERTS_TABLE = "MEASUREMENT_ALERTS_TABLE";
	private static final String MEASUREMENT_ALERTS_CUSTOM_MAPPING = "MEASUREMENT_ALERTS_CUSTOM_MAPPING";

	private IniFile tablesIni;

	/**
	 * type is the part of the install directory whose config folder holds eg_tables.ini,
	 * "manager" for the manager.
	 */
	public EgTablesInfo(String type) {
		this(new IniFile(EgInstallInfo.getInstallDir() + "/" + type + "/config/eg_tables.ini"));
	}

	EgTablesInfo(IniFile tablesIni) {
		this.tablesIni = tablesIni;
	}

	/**
	 * The layers of a component type, top layer first; empty for an unknown type.
	 */
	public ArrayList getLayersForComponent(String compType) {
		ArrayList layers = new ArrayList();
		String[] entries = getLayerEntries(compType);
		for (int i = 0; i < entries.length; i++) {
			layers.add(layerOf(entries[i]));
		}
		return layers;
	}

	/**
	 * The layers of a component type ordered by level: "desc" puts the highest level first,
	 * anything else the lowest. Layers of one level keep their order.
	 */
	public ArrayList getSortedLayersForComponent(String compType, String order) {
		String[] entries = getLayerEntries(compType);
		ArrayList sorted = new ArrayList();
		ArrayList levels = new ArrayList();
		boolean desc = "desc".equalsIgnoreCase(order);
		for (int i = 0; i < entries.length; i++) {
			int level = levelOf(entries[i]);
			int pos = 0;
			while (pos < levels.size()) {
				int other = ((Integer) levels.get(pos)).intValue();
				if (desc ? level > other : level < other) {
					break;
				}
				pos++;
			}
			levels.add(pos, Integer.valueOf(level));
			sorted.add(pos, layerOf(entries[i]));
		}
		return sorted;
	}

	/**
	 * The level of a layer of a component type as written ("3"), or null when the type has no
	 * such layer.
	 */
	public String getLevelForLayer(String compType, String layer) {
		String[] entries = getLayerEntries(compType);
		for (int i = 0; i < entries.length; i++) {
			if (layerOf(entries[i]).equals(layer)) {
				int colon = entries[i].lastIndexOf(':');
				return colon < 0 ? null : entries[i].substring(colon + 1).trim();
			}
		}
		return null;
	}

	/**
	 * The tests of a layer, whatever the component type, each once.
	 */
	public ArrayList getTestsForLayer(String layer) {
		ArrayList tests = new ArrayList();
		if (layer == null) {
			return tests;
		}
		String[] keys = layerKeys();
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			if (key.endsWith(":" + layer)) {
				addTests(tests, tablesIni.getValue(TESTS_FOR_LAYER, key));
			}
		}
		return tests;
	}

	/**
	 * The tests of a layer of one component type.
	 */
	public ArrayList getTestsForLayer(String layer, String compType) {
		ArrayList tests = new ArrayList();
		addTests(tests, tablesIni.getValue(TESTS_FOR_LAYER, compType + ":" + layer));
		return tests;
	}

	/**
	 * The layer a test is shown in; the layers joined with "," when it is shown in several, null
	 * when in none.
	 */
	public String getLayerForTest(String test) {
		ArrayList layers = new ArrayList();
		String[] keys = layerKeys();
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			ArrayList tests = new ArrayList();
			addTests(tests, tablesIni.getValue(TESTS_FOR_LAYER, key));
			String layer = key.substring(key.indexOf(':') + 1);
			if (containsIgnoreCase(tests, test) && !layers.contains(layer)) {
				layers.add(layer);
			}
		}
		if (layers.isEmpty()) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < layers.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(layers.get(i));
		}
		return sb.toString();
	}

	/**
	 * Of the layers of a test shown in several, the one a measure belongs to for a component type:
	 * the [MEASURE_LAYER] entry when the type has that layer, else the type's top layer that shows
	 * the test. null when there is none.
	 */
	public String getRelevantLayer(String compType, String test, String measure) {
		ArrayList layers = getLayersForComponent(compType);
		String layer = tablesIni.getValue(MEASURE_LAYER, test + ":" + measure, true);
		if (layer != null && layer.trim().length() > 0 && layers.contains(layer.trim())) {
			return layer.trim();
		}
		for (int i = 0; i < layers.size(); i++) {
			if (containsIgnoreCase(getTestsForLayer((String) layers.get(i), compType), test)) {
				return (String) layers.get(i);
			}
		}
		return null;
	}

	/**
	 * Whether a test measures the host itself rather than an instance on it.
	 */
	public boolean isHostLevelTest(String test) {
		if (test == null) {
			return false;
		}
		String value = tablesIni.getValue(HOST_LEVEL_TESTS, test, true);
		return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("yes"));
	}

	/**
	 * The unit a measure of a test is given in, "" when none is set.
	 */
	public String getUnitForMeasure(String test, String measure) {
		String unit = tablesIni.getValue(MEASURE_UNITS, test + ":" + measure, true);
		return unit == null ? "" : unit.trim();
	}

	/**
	 * The alert text of an _ex test's measure, key "Test:Measure"; "" when none is set.
	 */
	public String getMeasureAlert(String measureAlertName) {
		String text = tablesIni.getValue(MEASUREMENT_ALERTS_TABLE, measureAlertName, true);
		return text == null ? "" : text;
	}

	/**
	 * As getMeasureAlert(name), looking first for the text of the descriptor: "Test:Measure#info".
	 * The texts of _ex tests are written once, in the language they were set in.
	 */
	public String getMeasureAlert(String measureAlertName, String info, String language) {
		return lookUpAlert(MEASUREMENT_ALERTS_TABLE, measureAlertName, info);
	}

	/**
	 * As getMeasureAlert(name, info, language), with each placeholder key of values ("$info",
	 * "$componentName", ...) found in the text replaced by its value. The text ends with
	 * "~!~true" when a placeholder was replaced, else "~!~false"; "" when no text is set.
	 */
	public String getMeasureAlert(String measureAlertName, String info, String language, Hashtable values) {
		String text = getMeasureAlert(measureAlertName, info, language);
		if (text.length() == 0) {
			return text;
		}
		boolean replaced = false;
		if (values != null) {
			for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				Object value = values.get(key);
				if (value != null && text.indexOf(key) >= 0) {
					text = IniFile.replace(text, key, value.toString());
					replaced = true;
				}
			}
		}
		return text + "~!~" + replaced;
	}

	/**
	 * The alert text the user set for a measure (key "Test:Measure", first "Test:Measure#info"),
	 * else the test's own alert text.
	 */
	public String getCustomMeasureAlert(String measureAlertName, String info, String language) {
		String text = lookUpAlert(MEASUREMENT_ALERTS_CUSTOM_MAPPING, measureAlertName, info);
		if (text.length() == 0) {
			text = getMeasureAlert(measureAlertName, info, language);
		}
		return text;
	}

	private String lookUpAlert(String section, String measureAlertName, String info) {
		String text = null;
		if (info != null) {
			String knownInfo = info.startsWith("+") ? info.substring(1) : info;
			if (knownInfo.trim().length() > 0) {
				text = tablesIni.getValue(section, measureAlertName + "#" + knownInfo, true);
			}
		}
		if (text == null || text.trim().length() == 0) {
			text = tablesIni.getValue(section, measureAlertName, true);
		}
		return text == null ? "" : text;
	}

	/** The keys of [TESTS_FOR_LAYER] in name order. */
	private String[] layerKeys() {
		String[] keys = tablesIni.getVariables(TESTS_FOR_LAYER);
		if (keys == null) {
			return new String[0];
		}
		Arrays.sort(keys);
		return keys;
	}

	private String[] getLayerEntries(String compType) {
		String value = compType == null ? null : tablesIni.getValue(LAYERS_FOR_COMPONENT, compType);
		ArrayList entries = new ArrayList();
		if (value != null) {
			StringTokenizer st = new StringTokenizer(value, ",");
			while (st.hasMoreTokens()) {
				String entry = st.nextToken().trim();
				if (entry.length() > 0) {
					entries.add(entry);
				}
			}
		}
		return (String[]) entries.toArray(new String[entries.size()]);
	}

	private static String layerOf(String entry) {
		int colon = entry.lastIndexOf(':');
		return (colon < 0 ? entry : entry.substring(0, colon)).trim();
	}

	private static int levelOf(String entry) {
		int colon = entry.lastIndexOf(':');
		try {
			return colon < 0 ? 0 : Integer.parseInt(entry.substring(colon + 1).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void addTests(ArrayList tests, String value) {
		if (value == null) {
			return;
		}
		StringTokenizer st = new StringTokenizer(value, ",");
		while (st.hasMoreTokens()) {
			String test = st.nextToken().trim();
			if (test.length() > 0 && !tests.contains(test)) {
				tests.add(test);
			}
		}
	}

	private static boolean containsIgnoreCase(ArrayList list, String value) {
		if (value == null) {
			return false;
		}
		for (int i = 0; i < list.size(); i++) {
			if (value.equalsIgnoreCase((String) list.get(i))) {
				return true;
			}
		}
		return false;
	}
}
