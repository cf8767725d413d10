package com.eg;

import java.util.Vector;

/**
 * Turns the test specifications into the tests of the managed components: made by
 * EgDiscoveryManager with -inFile <specs file> -outFile <temp specs file>, it runs as it is made
 * and sets b_success when the file is written.
 *
 * For each managed component of the discovery file ("type:nick:port") and each test enabled for
 * its type ([TEST_MAPPING]), the specification "Test:type:$hostName[:$portNo[:$sid]]" (or the
 * one for every type, "Test::$hostName...") is written to [TEST_SPECIFICATION] of the out file
 * as "Test:type:nick[:port]=arguments, frequency", $hostName and $portNo (with $sid, for a port
 * that carries "port:sid") replaced by the component's, in the key and in the arguments.
 */
public class Manipulate {

	public boolean b_success = false;

	public Manipulate(String[] args) {
		String inFile = null, outFile = null;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if (args[i].equals("-inFile"))
				inFile = args[i + 1];
			else if (args[i].equals("-outFile"))
				outFile = args[i + 1];
		}
		if (inFile == null || outFile == null)
			return;
		try {
			IniFile specs = new IniFile(inFile);
			IniFile out = new IniFile(outFile);
			String[] specKeys = specs.getVariables(EgSpecsInfo.TEST_SPECIFICATION);
			Vector comps = new Vector(new EgDiscInfo("manager").getAllApps());
			for (int c = 0; c < comps.size(); c++) {
				String[] comp = ((String) comps.get(c)).split(":", 3);
				if (comp.length < 3)
					continue;
				String type = comp[0], nick = comp[1], port = comp[2];
				String mapping = specs.getValue(EgSpecsInfo.TEST_MAPPING, type);
				if (mapping == null || specKeys == null)
					continue;
				String[] tests = mapping.split(",");
				for (int t = 0; t < tests.length; t++) {
					String test = tests[t].trim();
					if (test.length() == 0)
						continue;
					String key = specFor(specKeys, test, type);
					if (key == null)
						continue;
					String value = specs.getValue(EgSpecsInfo.TEST_SPECIFICATION, key);
					String concrete = test + ":" + type + key.substring(key.indexOf(':', test.length() + 1));
					out.setValue(EgSpecsInfo.TEST_SPECIFICATION, fill(concrete, nick, port), fill(value == null ? "" : value, nick, port));
				}
			}
			out.saveFile();
			b_success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The specification key of a test for a type, or the one for every type; null when none. */
	private static String specFor(String[] keys, String test, String type) {
		String any = null;
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].startsWith(test + ":" + type + ":"))
				return keys[i];
			if (keys[i].startsWith(test + "::"))
				any = keys[i];
		}
		return any;
	}

	static String fill(String text, String nick, String port) {
		String s = IniFile.replace(text, "$hostName", nick);
		if (port.indexOf(':') > 0)
			s = IniFile.replace(s, "$portNo:$sid", port);
		return IniFile.replace(s, "$portNo", port);
	}
}
