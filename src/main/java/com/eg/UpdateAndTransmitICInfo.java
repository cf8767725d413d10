package com.eg;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Makes the component type that discovery builds for an aggregate (EgAgentAutoDiscoverGroupAssist)
 * known to the manager, in the ini files that hold every type:
 * <pre>
 * eg_aggregate.ini [COMPONENT_TYPE_NICK_MAPPING]  Type=NICK                 the type's nick name
 * eg_tables.ini    [LAYERS_FOR_COMPONENT]         Type=LAYER:level,...      its layers (EgTablesInfo)
 * eg_specs.ini     [TEST_MAPPING]                 Type=Test,...             its enabled tests (EgSpecsInfo)
 *                  [DEFAULT_TEST_MAPPING]         Type=Test,...             all its tests
 *                  [TEST_SPECIFICATION]           Test:Type...=arguments, frequency
 * </pre>
 * and takes it out of them again (removeServer) when a step fails. Each file's changes are made
 * here as change lines ("1~section~key~value" sets, "2~section~key" deletes, PMClusterHelper) and,
 * on the primary manager of a cluster, passed on to the other managers as "UpdateIni" with the
 * file's path under the install directory, so that each applies them to its own file.
 * The type's images (the kind "aggregate" of createAggregateImages) are not made: no image of a
 * component type is named anywhere in the manager.
 */
public class UpdateAndTransmitICInfo
{
	static final String AGGREGATE_INI = "eg_aggregate.ini";
	static final String TABLES_INI = "eg_tables.ini";
	static final String SPECS_INI = "eg_specs.ini";

	/** Records the nick name of each new type; false when a type or nick is missing or the file can't be saved. */
	public boolean createAggregateImages(String[] newTypes, String[] nicks, String[] types)
	{
		if (newTypes == null || nicks == null || nicks.length < newTypes.length)
			return false;
		Vector changes = new Vector();
		for (int i = 0; i < newTypes.length; i++)
		{
			if (isEmpty(newTypes[i]) || isEmpty(nicks[i]))
				return false;
			changes.add(set("COMPONENT_TYPE_NICK_MAPPING", newTypes[i], nicks[i]));
		}
		return apply(AGGREGATE_INI, changes);
	}

	/** Records the layers ("LAYER:level,...") of each new type; false when some are missing or the file can't be saved. */
	public boolean updateLayersForAggregateServer(String[] newTypes, String[] layerAndLevels)
	{
		if (newTypes == null || layerAndLevels == null || layerAndLevels.length < newTypes.length)
			return false;
		Vector changes = new Vector();
		for (int i = 0; i < newTypes.length; i++)
		{
			if (isEmpty(newTypes[i]) || isEmpty(layerAndLevels[i]))
				return false;
			changes.add(set("LAYERS_FOR_COMPONENT", newTypes[i], layerAndLevels[i]));
		}
		return apply(TABLES_INI, changes);
	}

	/**
	 * Records the tests of the new types: specs holds {type: its enabled tests, type: all its
	 * tests, test specification key: arguments and frequency}, each a Hashtable of text.
	 */
	public boolean updateSpecsForServer(Vector specs)
	{
		if (specs == null || specs.size() < 3)
			return false;
		Vector changes = new Vector();
		addAll(changes, EgSpecsInfo.TEST_MAPPING, (Hashtable) specs.get(0));
		addAll(changes, EgSpecsInfo.DEFAULT_TEST_MAPPING, (Hashtable) specs.get(1));
		addAll(changes, EgSpecsInfo.TEST_SPECIFICATION, (Hashtable) specs.get(2));
		return apply(SPECS_INI, changes);
	}

	/** Takes the type out of the files again: its nick, layers, tests and test specifications. */
	public void removeServer(String type)
	{
		if (isEmpty(type))
			return;
		Vector nick = new Vector();
		nick.add(delete("COMPONENT_TYPE_NICK_MAPPING", type));
		apply(AGGREGATE_INI, nick);
		Vector layers = new Vector();
		layers.add(delete("LAYERS_FOR_COMPONENT", type));
		apply(TABLES_INI, layers);
		Vector tests = new Vector();
		tests.add(delete(EgSpecsInfo.TEST_MAPPING, type));
		tests.add(delete(EgSpecsInfo.DEFAULT_TEST_MAPPING, type));
		// the specification keys of the type: Test:Type[:...]
		String[] keys = new IniFile(EgConfigInfo.egMgrConfigDir + SPECS_INI).getVariables(EgSpecsInfo.TEST_SPECIFICATION);
		for (int i = 0; keys != null && i < keys.length; i++)
		{
			String[] parts = keys[i].split(":");
			if (parts.length > 1 && parts[1].equals(type))
				tests.add(delete(EgSpecsInfo.TEST_SPECIFICATION, keys[i]));
		}
		apply(SPECS_INI, tests);
	}

	private static void addAll(Vector changes, String section, Hashtable values)
	{
		if (values == null)
			return;
		for (Enumeration e = values.keys(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			changes.add(set(section, key, (String) values.get(key)));
		}
	}

	private static String set(String section, String key, String value)
	{
		return "1~" + section + "~" + key + "~" + value;
	}

	private static String delete(String section, String key)
	{
		return "2~" + section + "~" + key;
	}

	private static boolean isEmpty(String s)
	{
		return s == null || s.trim().length() == 0;
	}

	/**
	 * Makes the changes in the manager's ini file and, on the primary manager of a cluster, queues
	 * them for the other managers; false when the file could not be saved (nothing is passed on).
	 */
	static boolean apply(String iniName, Vector changes)
	{
		if (!PMClusterHelper.applyIniChanges(EgConfigInfo.egMgrConfigDir + iniName, changes))
			return false;
		if (EgInstallInfo.isClusterSupported && EgManagersIniForManager.getInstance().isPrimaryManager())
			TransmitInfosToAllSMs.getInstance().setData(PMClusterHelper.updateIniMessage("manager/config/" + iniName, changes));
		return true;
	}
}
