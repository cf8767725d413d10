package com.eg;

import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Aggregate components (one component standing for a group of members), from eg_aggregate.ini:
 * <pre>
 * [AGGREGATE_COMPONENTS]  AggType:nick:port=Type:nick:port,...   the members of each aggregate
 *                         #Unmanage|AggType:nick:port=...        an aggregate not managed
 * [AGGREGATE_TYPES]       AggType=true                            the aggregate types
 * [AGGREGATE_TEST]        Test_ag=Test                            predefined aggregate tests and the test they aggregate
 * [MEASURES]              Test_ag=Measure,...                     the measures of an aggregate test
 * [COLUMN_NAME_MAPPING]   Test_ag:Measure=column                  the member column a measure is computed from
 * </pre>
 */
public class EgAggregateInfo
{
	static final String AGGREGATE_COMPONENTS = "AGGREGATE_COMPONENTS";
	static final String UNMANAGE_PREFIX = "#Unmanage|";

	/** Components per "IN (...)" list that getCommaSepStrings builds. */
	static final int IN_LIST_SIZE = 1000;

	private final IniFile aggIni;

	public EgAggregateInfo(String whoami)
	{
		this.aggIni = new IniFile(EgInstallInfo.getInstallDir() + "/" + whoami + "/config/eg_aggregate.ini");
	}

	public String getValue(String subject, String variable)
	{
		return aggIni.getValue(subject, variable);
	}

	public String[] getVariables(String subject)
	{
		return aggIni.getVariables(subject);
	}

	private static List list(String value)
	{
		String[] l = StringUtils.getTrimmedTokens(value, ",");
		return l == null ? new ArrayList() : new ArrayList(Arrays.asList(l));
	}

	private static List members(List entries, boolean full)
	{
		if (full)
			return entries;
		ArrayList nicks = new ArrayList();
		for (int i = 0; i < entries.size(); i++)
		{
			String[] p = ((String) entries.get(i)).split(":");
			nicks.add(p.length > 1 ? p[1] : p[0]);
		}
		return nicks;
	}

	/** The members of a managed aggregate, as "Type:nick:port" when full, else their nick names. */
	public List getAssociatedComponents(String aggregate, boolean full)
	{
		return members(list(aggIni.getValue(AGGREGATE_COMPONENTS, aggregate)), full);
	}

	/** As getAssociatedComponents, for an aggregate that is not managed. */
	public List getUnmanagedAssociatedComponents(String aggregate, boolean full)
	{
		return members(list(aggIni.getValue(AGGREGATE_COMPONENTS, UNMANAGE_PREFIX + aggregate)), full);
	}

	/**
	 * The managed aggregates that have any of the components as a member; a component is given as
	 * "Type:nick:port", "nick:port" or a nick name.
	 */
	public ArrayList getAggComponentsForMembers(ArrayList components)
	{
		ArrayList aggregates = new ArrayList();
		String[] aggs = aggIni.getVariables(AGGREGATE_COMPONENTS);
		if (aggs == null || components == null)
			return aggregates;
		for (int a = 0; a < aggs.length; a++)
		{
			if (aggs[a].startsWith("#"))
				continue;
			List entries = list(aggIni.getValue(AGGREGATE_COMPONENTS, aggs[a]));
			for (int i = 0; i < entries.size() && !aggregates.contains(aggs[a]); i++)
			{
				String entry = (String) entries.get(i);
				String nickPort = entry.substring(entry.indexOf(':') + 1);
				String nick = nickPort.indexOf(':') >= 0 ? nickPort.substring(0, nickPort.indexOf(':')) : nickPort;
				for (int c = 0; c < components.size(); c++)
				{
					Object comp = components.get(c);
					if (entry.equals(comp) || nickPort.equals(comp) || nick.equals(comp))
					{
						aggregates.add(aggs[a]);
						break;
					}
				}
			}
		}
		return aggregates;
	}

	public Vector getAggregateTypes()
	{
		String[] t = aggIni.getVariables("AGGREGATE_TYPES");
		return t == null ? new Vector() : new Vector(Arrays.asList(t));
	}

	public Vector getPreDefinedAggregateTests()
	{
		String[] t = aggIni.getVariables("AGGREGATE_TEST");
		return t == null ? new Vector() : new Vector(Arrays.asList(t));
	}

	/** The test an aggregate test aggregates; the name itself when it is not listed. */
	public String getTestName(String aggregateTest)
	{
		String test = aggIni.getValue("AGGREGATE_TEST", aggregateTest);
		return test == null || test.trim().length() == 0 ? aggregateTest : test.trim();
	}

	public Vector getMeasurementsName(String aggregateTest)
	{
		return new Vector(list(aggIni.getValue("MEASURES", aggregateTest)));
	}

	/** The member column a measure of the test is computed from; the measure itself when not mapped. */
	public String getMemberColumnName(String testName, String measure)
	{
		String column = aggIni.getValue("COLUMN_NAME_MAPPING", testName + ":" + measure);
		return column == null || column.trim().length() == 0 ? measure : column.trim();
	}

	/**
	 * The names as quoted, comma separated SQL lists ('a','b'), at most IN_LIST_SIZE names in
	 * each; a quote in a name is doubled. An empty list gives one empty text.
	 */
	public List getCommaSepStrings(List names)
	{
		ArrayList lists = new ArrayList();
		StringBuilder sb = new StringBuilder();
		int count = 0;
		for (int i = 0; names != null && i < names.size(); i++)
		{
			if (count == IN_LIST_SIZE)
			{
				lists.add(sb.toString());
				sb.setLength(0);
				count = 0;
			}
			if (count > 0)
				sb.append(',');
			sb.append('\'').append(String.valueOf(names.get(i)).replace("'", "''")).append('\'');
			count++;
		}
		lists.add(sb.toString());
		return lists;
	}
}
