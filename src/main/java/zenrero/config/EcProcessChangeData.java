package zenrero.config;

import com.eg.EgMappingInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Counts and filters the change data of EcChangeConfigurationBean for the change reports. A test
 * filter matches the test's name (case ignored, "" for all); a descriptor filter matches the
 * descriptor as shown (EcUtils.getInfoForDisplay). Counts are of changes; a summary maps each
 * count to the names (tests, components or component types) with that many, in ascending order.
 */
public class EcProcessChangeData
{
	private final EcUtils utils = new EcUtils();

	public EcProcessChangeData()
	{
	}

	/** One component's data (test to descriptor to measure to changes), only what the filters pass. */
	public TreeMap getComponentSummary(TreeMap componentData, String testFilter, String descFilter)
	{
		TreeMap out = new TreeMap();
		if (componentData == null)
			return out;
		Iterator tests = componentData.keySet().iterator();
		while (tests.hasNext())
		{
			String test = (String) tests.next();
			if (!matches(test, testFilter))
				continue;
			TreeMap infos = (TreeMap) componentData.get(test);
			TreeMap kept = new TreeMap();
			Iterator it = infos.keySet().iterator();
			while (it.hasNext())
			{
				String info = (String) it.next();
				if (matches(utils.getInfoForDisplay(info), descFilter))
					kept.put(info, infos.get(info));
			}
			if (!kept.isEmpty())
				out.put(test, kept);
		}
		return out;
	}

	/** Count to the tests of the component with that many changes. */
	public TreeMap getComponentSummary(String component, TreeMap changeData, String testFilter, String descFilter)
	{
		TreeMap summary = new TreeMap();
		TreeMap data = getComponentSummary((TreeMap) changeData.get(component), testFilter, descFilter);
		Iterator tests = data.keySet().iterator();
		while (tests.hasNext())
		{
			String test = (String) tests.next();
			add(summary, count((TreeMap) data.get(test)), test);
		}
		return summary;
	}

	/** Count to the components with that many changes. */
	public TreeMap getSummary(TreeMap changeData, String testFilter, String descFilter)
	{
		TreeMap summary = new TreeMap();
		Iterator components = changeData.keySet().iterator();
		while (components.hasNext())
		{
			String component = (String) components.next();
			if (component.equals(EcChangeConfigurationBean.CHANGE_BY_DATE))
				continue;
			int n = componentCount(component, changeData, testFilter, descFilter);
			if (n > 0)
				add(summary, n, component);
		}
		return summary;
	}

	/**
	 * Count to the component types with that many changes; under -1, each type to its components
	 * as "component@count".
	 */
	public TreeMap getAllComponentSummary(TreeMap changeData, String testFilter, String descFilter)
	{
		TreeMap byType = new TreeMap();
		TreeMap typeCounts = new TreeMap();
		Iterator components = changeData.keySet().iterator();
		while (components.hasNext())
		{
			String component = (String) components.next();
			if (component.equals(EcChangeConfigurationBean.CHANGE_BY_DATE))
				continue;
			int n = componentCount(component, changeData, testFilter, descFilter);
			if (n == 0)
				continue;
			String type = component.substring(component.lastIndexOf(':') + 1);
			((List) byType.computeIfAbsent(type, k -> new ArrayList())).add(component + "@" + n);
			typeCounts.merge(type, Integer.valueOf(n), (a, b) -> Integer.valueOf((Integer) a + (Integer) b));
		}
		TreeMap summary = new TreeMap();
		Iterator types = typeCounts.keySet().iterator();
		while (types.hasNext())
		{
			String type = (String) types.next();
			add(summary, ((Integer) typeCounts.get(type)).intValue(), type);
		}
		summary.put(Integer.valueOf(-1), byType);
		return summary;
	}

	/**
	 * The "Change By Date" rows ([date, component, test, descriptor, measure, previous, present])
	 * whose component, test (its name or its description in userLanguage) and descriptor contain
	 * the filters (case ignored; "" passes all).
	 */
	public ArrayList getChangeSummaryForDatewiseData(ArrayList rows, String componentFilter, String testFilter,
			String descFilter, String userLanguage)
	{
		ArrayList out = new ArrayList();
		if (rows == null)
			return out;
		EgMappingInfo mapping = null;
		for (int i = 0; i < rows.size(); i++)
		{
			List row = (List) rows.get(i);
			String test = (String) row.get(2);
			if (!matches((String) row.get(1), componentFilter)
					|| !matches(utils.getInfoForDisplay((String) row.get(3)), descFilter))
				continue;
			if (!matches(test, testFilter))
			{
				if (mapping == null)
					mapping = new EgMappingInfo(userLanguage == null ? "en_US" : userLanguage);
				if (!matches(mapping.getTestDescription(test), testFilter))
					continue;
			}
			out.add(row);
		}
		return out;
	}

	private int componentCount(String component, TreeMap changeData, String testFilter, String descFilter)
	{
		TreeMap data = getComponentSummary((TreeMap) changeData.get(component), testFilter, descFilter);
		int n = 0;
		Iterator tests = data.values().iterator();
		while (tests.hasNext())
			n += count((TreeMap) tests.next());
		return n;
	}

	/** The changes under descriptor to measure to changes. */
	private static int count(TreeMap infos)
	{
		int n = 0;
		Iterator it = infos.values().iterator();
		while (it.hasNext())
		{
			Iterator measures = ((Map) it.next()).values().iterator();
			while (measures.hasNext())
				n += ((List) measures.next()).size();
		}
		return n;
	}

	private static void add(TreeMap summary, int count, String name)
	{
		((List) summary.computeIfAbsent(Integer.valueOf(count), k -> new ArrayList())).add(name);
	}

	private static boolean matches(String value, String filter)
	{
		if (filter == null || filter.length() == 0)
			return true;
		return value != null && value.toLowerCase().contains(filter.toLowerCase());
	}
}
