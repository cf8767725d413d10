package com.zenrero.admin;

import com.eg.EgInstallInfo;
import com.eg.EgSpecsInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The parameters the enabled tests of a component run with, for the test configuration report.
 * A test's parameters are the arguments of its specification in eg_specs.ini [TEST_SPECIFICATION]
 * ("-name value -name value ..., frequency"): the one made for the component
 * ("Test:Type:host[:port...]") if there is one, else the default of its type ("Test:Type:$hostName...")
 * or of every type ("Test::$hostName...").
 */
public class TestConfigParameters {

	private static final String TEST_SPECIFICATION = "TEST_SPECIFICATION";

	/**
	 * {componentType: {componentName: [performance, configuration]}}, each of the two an ArrayList
	 * of [test names, parameters], the parameters of a test an ArrayList of name, value, name,
	 * value ... componentName is "host:port" ("host:NULL" without a port).
	 */
	public TreeMap getTestsParams(String componentType, String componentName) {
		EgSpecsInfo specs = new EgSpecsInfo("manager");
		IniFile specsIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_specs.ini");
		String[] keys = specsIni.getVariables(TEST_SPECIFICATION);
		String host = componentName;
		String port = null;
		if (componentName != null && componentName.indexOf(':') > -1) {
			host = componentName.substring(0, componentName.indexOf(':'));
			port = componentName.substring(componentName.indexOf(':') + 1);
			if (port.equalsIgnoreCase("NULL") || port.length() == 0)
				port = null;
		}
		ArrayList categories = new ArrayList();
		for (int c = 0; c < 2; c++) {
			ArrayList tests = specs.getEnabledTests(componentType, c == 1);
			ArrayList params = new ArrayList();
			for (int t = 0; t < tests.size(); t++) {
				String key = specKey(keys, (String) tests.get(t), componentType, host, port);
				params.add(parseArgs(key == null ? "" : specs.getArgsForTest(key)));
			}
			ArrayList category = new ArrayList();
			category.add(tests);
			category.add(params);
			categories.add(category);
		}
		TreeMap byName = new TreeMap();
		byName.put(componentName, categories);
		TreeMap byType = new TreeMap();
		byType.put(componentType, byName);
		return byType;
	}

	/** The specification key a test of the component runs with, or null. */
	static String specKey(String[] keys, String test, String type, String host, String port) {
		String own = test + ":" + type + ":" + host;
		String typeDefault = test + ":" + type + ":$";
		String anyDefault = test + "::$";
		String found = null;
		int rank = 0;
		for (int i = 0; keys != null && i < keys.length; i++) {
			String k = keys[i];
			int r = 0;
			if (k.equals(own) || (k.startsWith(own + ":") && (port == null || (k + ":").startsWith(own + ":" + port + ":"))))
				r = 3;
			else if (k.startsWith(typeDefault))
				r = 2;
			else if (k.startsWith(anyDefault))
				r = 1;
			if (r > rank) {
				rank = r;
				found = k;
			}
		}
		return found;
	}

	/**
	 * "-host $hostName -port 80 -msg "a b"" as [host, $hostName, port, 80, msg, "a b"]: a word
	 * starting with '-' and a letter names a parameter, the words up to the next name are its value
	 * (quoted text kept whole).
	 */
	static ArrayList parseArgs(String args) {
		ArrayList words = new ArrayList();
		StringBuffer word = new StringBuffer();
		boolean quoted = false;
		for (int i = 0; i < args.length(); i++) {
			char ch = args.charAt(i);
			if (ch == '"')
				quoted = !quoted;
			if (Character.isWhitespace(ch) && !quoted) {
				if (word.length() > 0)
					words.add(word.toString());
				word.setLength(0);
			} else {
				word.append(ch);
			}
		}
		if (word.length() > 0)
			words.add(word.toString());
		ArrayList pairs = new ArrayList();
		String name = null;
		StringBuffer value = new StringBuffer();
		for (int i = 0; i < words.size(); i++) {
			String w = (String) words.get(i);
			if (w.length() > 1 && w.charAt(0) == '-' && Character.isLetter(w.charAt(1))) {
				if (name != null) {
					pairs.add(name);
					pairs.add(value.toString());
				}
				name = w.substring(1);
				value.setLength(0);
			} else if (name != null) {
				value.append(value.length() > 0 ? " " : "").append(w);
			}
		}
		if (name != null) {
			pairs.add(name);
			pairs.add(value.toString());
		}
		return pairs;
	}
}
