package com.eg;

import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The component types and their tests, from eg_specs.ini:
 * <pre>
 * [SETTINGS]              EG_SERVER=address of this manager
 * [TEST_MAPPING]          ComponentType=Test,Test,...    the tests enabled for the type
 * [DEFAULT_TEST_MAPPING]  ComponentType=Test,Test,...    every test the type ships with
 * [TEST_SPECIFICATION]    Test:ComponentType:$hostName[:$portNo[:$sid]]=arguments, frequency
 * </pre>
 * A specification with an empty component type ("Test::$hostName") holds for every type. The key
 * names what identifies a measurement of the test: a test whose key carries $portNo is measured
 * per port, one carrying $sid per instance (info) and one carrying $site per site. A test whose
 * arguments hold the option -external is run by an external agent; every other test by the
 * agent on the component itself. Names of tests and types are matched as written.
 */
public class EgSpecsInfo
{
	static final String SETTINGS = "SETTINGS";
	static final String TEST_MAPPING = "TEST_MAPPING";
	static final String DEFAULT_TEST_MAPPING = "DEFAULT_TEST_MAPPING";
	static final String TEST_SPECIFICATION = "TEST_SPECIFICATION";

	private final String whoami;
	private final IniFile specsIni;

	/** whoami is the part of the install directory whose config folder is read, "manager" here. */
	public EgSpecsInfo(String whoami)
	{
		this.whoami = whoami;
		this.specsIni = new IniFile(EgInstallInfo.getInstallDir() + "/" + whoami + "/config/eg_specs.ini");
	}

	/** The address of this manager as the agents reach it: [SETTINGS] EG_SERVER. */
	public String getEGServer()
	{
		return specsIni.getValue(SETTINGS, "EG_SERVER");
	}

	/** The enabled tests of a type; an empty array for a type with none. */
	public String[] getTestsForServer(String componentType)
	{
		return componentType == null ? new String[0] : list(specsIni.getValue(TEST_MAPPING, componentType));
	}

	/** The tests a type ships with, enabled or not; an empty array for an unknown type. */
	public String[] getDefaultTestsForServer(String componentType)
	{
		return componentType == null ? new String[0] : list(specsIni.getValue(DEFAULT_TEST_MAPPING, componentType));
	}

	/** Whether the test is enabled for the component type. */
	public boolean isTestRelevantForServer(String componentType, String testName)
	{
		return testName != null && Arrays.asList(getTestsForServer(componentType)).contains(testName);
	}

	/**
	 * The enabled tests of a type that are configuration tests (configTests) or, without it,
	 * performance tests.
	 */
	public ArrayList getEnabledTests(String componentType, boolean configTests)
	{
		ArrayList tests = new ArrayList();
		String[] all = getTestsForServer(componentType);
		for (int i = 0; i < all.length; i++)
		{
			if (EgInstallInfo.isConfigTest(all[i]) == configTests)
				tests.add(all[i]);
		}
		return tests;
	}

	/** The types whose enabled tests include the test, in file order. */
	public ArrayList getAllComponentTypesForTest(String testName)
	{
		ArrayList types = new ArrayList();
		String[] vars = specsIni.getVariables(TEST_MAPPING);
		if (vars == null || testName == null)
			return types;
		for (int i = 0; i < vars.length; i++)
		{
			if (isTestRelevantForServer(vars[i], testName))
				types.add(vars[i]);
		}
		return types;
	}

	/** The keys of [TEST_SPECIFICATION]. */
	public Object[] getTestSpecVar()
	{
		String[] vars = specsIni.getVariables(TEST_SPECIFICATION);
		return vars == null ? new Object[0] : vars;
	}

	/**
	 * The arguments of a specification key (getTestSpecVar), without the frequency after the last
	 * comma; empty for an unknown key.
	 */
	public String getArgsForTest(String specKey)
	{
		String value = specKey == null ? null : specsIni.getValue(TEST_SPECIFICATION, specKey);
		if (value == null)
			return "";
		int comma = value.lastIndexOf(',');
		return (comma >= 0 ? value.substring(0, comma) : value).trim();
	}

	/** Whether a measurement of the test is kept per port of the component. */
	public boolean isPortRelevantForTest(String testName)
	{
		return keyHolds(testName, null, false, ":$portNo");
	}

	/** Whether a measurement of the test is kept per site. */
	public boolean isSiteRelevantForTest(String testName)
	{
		return keyHolds(testName, null, false, ":$site");
	}

	/** Whether a measurement of the test is kept per instance (info) of the component, for any type. */
	public boolean isInfoRelevantForTest(String testName)
	{
		return keyHolds(testName, null, false, ":$sid");
	}

	/** As isInfoRelevantForTest(testName), for the specification of the type or of every type. */
	public boolean isInfoRelevantForTest(String testName, String componentType)
	{
		return keyHolds(testName, componentType, false, ":$sid");
	}

	/**
	 * As isInfoRelevantForTest(testName, componentType); with partOfType the type given may be
	 * part of the specification's type name (as the sub-test names of a composite are).
	 */
	public boolean isInfoRelevantForTest(String testName, String componentType, boolean partOfType)
	{
		return keyHolds(testName, componentType, partOfType, ":$sid");
	}

	/** Whether any specification of the test runs it from an external agent. */
	public boolean isExternalTest(String testName)
	{
		return isTestExternal(testName);
	}

	/** Whether the test, for the type, runs from an external agent. */
	public boolean isExternalTest(String testName, String componentType)
	{
		return isTestExternal(testName, componentType);
	}

	/** Whether any specification of the test runs it from an external agent. */
	public boolean isTestExternal(String testName)
	{
		List specs = specsOf(testName, null, false);
		for (int i = 0; i < specs.size(); i++)
		{
			if (isExternalSpec((String[]) specs.get(i)))
				return true;
		}
		return false;
	}

	/** Whether the test, for the type (or every type), runs from an external agent. */
	public boolean isTestExternal(String testName, String componentType)
	{
		List specs = specsOf(testName, componentType, false);
		for (int i = 0; i < specs.size(); i++)
		{
			if (isExternalSpec((String[]) specs.get(i)))
				return true;
		}
		return false;
	}

	/** Whether the test, for the type (or every type), is specified and runs on the component's own agent. */
	public boolean isTestInternal(String testName, String componentType)
	{
		List specs = specsOf(testName, componentType, false);
		for (int i = 0; i < specs.size(); i++)
		{
			if (!isExternalSpec((String[]) specs.get(i)))
				return true;
		}
		return false;
	}

	/** The component types that have an enabled external test. */
	public String[] getAllExternalServerTypes()
	{
		ArrayList types = new ArrayList();
		String[] vars = specsIni.getVariables(TEST_MAPPING);
		if (vars != null)
		{
			for (int i = 0; i < vars.length; i++)
			{
				String[] tests = getTestsForServer(vars[i]);
				for (int j = 0; j < tests.length; j++)
				{
					if (isTestExternal(tests[j], vars[i]))
					{
						types.add(vars[i]);
						break;
					}
				}
			}
		}
		return (String[]) types.toArray(new String[types.size()]);
	}

	/**
	 * The nick names of the managed components whose type has enabled tests and none of them
	 * external: components that no external agent has anything to run for.
	 */
	public ArrayList getInternalTestsAloneCompNicks()
	{
		ArrayList nicks = new ArrayList();
		String[] vars = specsIni.getVariables(TEST_MAPPING);
		if (vars == null)
			return nicks;
		EgDiscInfo discInfo = new EgDiscInfo(whoami);
		for (int i = 0; i < vars.length; i++)
		{
			String[] tests = getTestsForServer(vars[i]);
			boolean internalOnly = tests.length > 0;
			for (int j = 0; j < tests.length && internalOnly; j++)
			{
				if (isTestExternal(tests[j], vars[i]))
					internalOnly = false;
			}
			if (!internalOnly)
				continue;
			String[] servers = discInfo.getAllServersOfType(vars[i]);
			for (int j = 0; j < servers.length; j++)
			{
				if (!nicks.contains(servers[j]))
					nicks.add(servers[j]);
			}
		}
		return nicks;
	}

	private static boolean isExternalSpec(String[] spec)
	{
		return (" " + spec[3] + " ").indexOf(" -external ") >= 0;
	}

	/** Whether a specification of the test (for the type when given) has the marker in its key. */
	private boolean keyHolds(String testName, String componentType, boolean partOfType, String marker)
	{
		List specs = specsOf(testName, componentType, partOfType);
		for (int i = 0; i < specs.size(); i++)
		{
			String[] spec = (String[]) specs.get(i);
			if (spec[2].indexOf(marker) >= 0)
				return true;
		}
		return false;
	}

	/**
	 * The specifications of a test as {test, type, key, arguments}; with componentType only those
	 * of that type and those for every type.
	 */
	private List specsOf(String testName, String componentType, boolean partOfType)
	{
		ArrayList specs = new ArrayList();
		if (testName == null)
			return specs;
		String[] vars = specsIni.getVariables(TEST_SPECIFICATION);
		if (vars == null)
			return specs;
		String prefix = testName + ":";
		for (int i = 0; i < vars.length; i++)
		{
			if (!vars[i].startsWith(prefix))
				continue;
			String rest = vars[i].substring(prefix.length());
			int colon = rest.indexOf(':');
			String type = colon >= 0 ? rest.substring(0, colon) : rest;
			if (componentType != null && type.length() > 0)
			{
				boolean match = partOfType ? type.indexOf(componentType) >= 0 || componentType.indexOf(type) >= 0
						: type.equals(componentType);
				if (!match)
					continue;
			}
			specs.add(new String[] {testName, type, vars[i], getArgsForTest(vars[i])});
		}
		return specs;
	}

	private static String[] list(String value)
	{
		String[] tokens = StringUtils.getTrimmedTokens(value, ",");
		return tokens == null ? new String[0] : tokens;
	}
}
