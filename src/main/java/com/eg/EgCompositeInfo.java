package com.eg;

import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The descriptors (infos) that composite tests take from their member tests, from eg_composite.ini:
 * <pre>
 * [CompositeTest_EXCLUDE_INFOS]  Measure:table=info,info,...   descriptors left out of a measure
 * [CompositeTest_INCLUDE_INFOS]  Measure:table=info,info,...   the only descriptors a measure takes
 * [COMPOSITE_TEST_INFOS_EXCLUDED] component#table:info=true    descriptors left out per component
 * </pre>
 * An info ending with "#endsWith" matches descriptors ending with the text before it.
 */
public class EgCompositeInfo
{
	private final IniFile compositeIni;

	public EgCompositeInfo(String whoami)
	{
		this.compositeIni = new IniFile(EgInstallInfo.getInstallDir() + "/" + whoami + "/config/eg_composite.ini");
	}

	/** The keys of a section; for an unknown section empty when emptyIfMissing, else null. */
	public Vector getVariables(String subject, boolean emptyIfMissing)
	{
		return compositeIni.getVariables(subject, emptyIfMissing);
	}

	/** The values of a section in the order of getVariables. */
	public Vector getAllValues(String subject)
	{
		return compositeIni.getAllValues(subject);
	}

	public Hashtable getExcludeInfosPerMeasure(String compositeTest)
	{
		return infosPerMeasure(compositeTest, compositeTest + "_EXCLUDE_INFOS");
	}

	public Hashtable getIncludeInfosPerMeasure(String compositeTest)
	{
		return infosPerMeasure(compositeTest, compositeTest + "_INCLUDE_INFOS");
	}

	/** "CompositeTest:Measure" to (table to the ArrayList of its infos). */
	private Hashtable infosPerMeasure(String compositeTest, String section)
	{
		Hashtable perMeasure = new Hashtable();
		String[] vars = compositeIni.getVariables(section);
		for (int i = 0; vars != null && i < vars.length; i++)
		{
			int colon = vars[i].lastIndexOf(':');
			if (colon <= 0)
				continue;
			String key = compositeTest + ":" + vars[i].substring(0, colon);
			Hashtable perTable = (Hashtable) perMeasure.get(key);
			if (perTable == null)
			{
				perTable = new Hashtable();
				perMeasure.put(key, perTable);
			}
			String[] infos = StringUtils.getTrimmedTokens(compositeIni.getValue(section, vars[i]), ",");
			perTable.put(vars[i].substring(colon + 1), infos == null ? new ArrayList() : new ArrayList(Arrays.asList(infos)));
		}
		return perMeasure;
	}
}
