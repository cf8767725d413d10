package com.eg;

import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;

/**
 * The settings of the reports, from eg_report.ini. Each report has a section named by the
 * report; the keys read for it here:
 * <pre>
 * [REPORT]
 * Components=Type,Type,...         the component types the report covers
 * ComponentType=Test:Measure,...   the measures the report shows for a type
 * TestName:ComponentType=Test      the test the report reads for a type
 * NumProcess:ComponentType=Measure the measure counting processes for a type
 * ExcludeWeekend=Saturday,Sunday   the days left out when the user excludes the weekend
 * ChartColor[_part]=#hex,...       colours of the chart (part: text after '#' in the name given)
 * ChartTypeForDist=Pie|Bar         chart type of the distribution graph
 * 3DDepth=n                        depth of 3D charts
 * NoOfBars_top=n, NoOfBars_dist=n  bars of the top-N and distribution charts
 * LowerRange=true|false            whether the value axis starts below the lowest value
 * [GRAPH_TIME_SCALE]  key=scale    time scales of the timeline graphs, "default" among them
 * [VM_COMPONENTS]     ComponentType=true   types whose components are virtual machines
 * </pre>
 */
public class EgReportInfo
{
	private final IniFile reportIni;

	public EgReportInfo(String whoami)
	{
		this.reportIni = new IniFile(EgInstallInfo.getInstallDir() + "/" + whoami + "/config/eg_report.ini");
	}

	/** The value of a key, trimmed; null when it is missing. */
	public String getValue(String subject, String variable)
	{
		String value = reportIni.getValue(subject, variable);
		return value == null ? null : value.trim();
	}

	/** As getValue, with "" for a missing key. */
	private String text(String subject, String variable)
	{
		String value = getValue(subject, variable);
		return value == null ? "" : value;
	}

	/** The keys of a section; empty for an unknown section. */
	public ArrayList getVariables(String subject)
	{
		String[] vars = reportIni.getVariables(subject);
		return vars == null ? new ArrayList() : new ArrayList(Arrays.asList(vars));
	}

	private static ArrayList list(String value)
	{
		String[] l = StringUtils.getTrimmedTokens(value, ",");
		return l == null ? new ArrayList() : new ArrayList(Arrays.asList(l));
	}

	/** The component types of a report; sorted when sort is set. */
	public ArrayList getComponent(String report, boolean sort)
	{
		ArrayList types = list(text(report, "Components"));
		if (sort)
			Collections.sort(types);
		return types;
	}

	/** As getComponent(report, sort). */
	public ArrayList getComponentsList(String report, boolean sort)
	{
		return getComponent(report, sort);
	}

	/** The "Test:Measure" entries a report shows for a component type. */
	public ArrayList getTestForComponent(String componentType, String report)
	{
		return list(text(report, componentType));
	}

	/**
	 * The test a report reads for a component type; when none is set and useTypeAsDefault, the
	 * type itself, else "".
	 */
	public String getTestName(String report, String componentType, boolean useTypeAsDefault)
	{
		String test = text(report, "TestName:" + componentType);
		if (test.length() == 0 && useTypeAsDefault)
			return componentType;
		return test;
	}

	public String getNumProcessForComponent(String componentType, String report)
	{
		return text(report, "NumProcess:" + componentType);
	}

	public String getExcludeWeekend(String report)
	{
		return text(report, "ExcludeWeekend");
	}

	/** The chart colours of a report; "REPORT#part" reads ChartColor_part of REPORT. */
	public String getChartColor(String reportAndPart)
	{
		int hash = reportAndPart.indexOf('#');
		if (hash < 0)
			return text(reportAndPart, "ChartColor");
		return text(reportAndPart.substring(0, hash), "ChartColor_" + reportAndPart.substring(hash + 1));
	}

	public String getChartTypeForDist(String report)
	{
		return text(report, "ChartTypeForDist");
	}

	public String get3Ddepth(String report)
	{
		return text(report, "3DDepth");
	}

	/** Bars of the chart of that kind ("top" or "dist"); "10" when not set. */
	public String getNoOfBars(String report, String kind)
	{
		String bars = text(report, "NoOfBars_" + kind);
		return bars.length() == 0 ? "10" : bars;
	}

	public boolean isLowerRangeEnabled(String report)
	{
		return "true".equalsIgnoreCase(text(report, "LowerRange"));
	}

	/** A value of a report section, the time frame named by the key. */
	public String getTimeFrame(String report, String key)
	{
		return text(report, key);
	}

	/** The time scales of the timeline graphs by name. */
	public Hashtable getGraphTimeScale()
	{
		Hashtable scales = new Hashtable();
		String[] vars = reportIni.getVariables("GRAPH_TIME_SCALE");
		if (vars != null)
			for (int i = 0; i < vars.length; i++)
				scales.put(vars[i], text("GRAPH_TIME_SCALE", vars[i]));
		return scales;
	}

	/** Whether the components of the type are virtual machines. */
	public boolean isVmComponent(String componentType)
	{
		return "true".equalsIgnoreCase(text("VM_COMPONENTS", componentType));
	}

	/**
	 * The user names among the descriptors "vm+user" of a test on a virtual machine component,
	 * as listed in [VM_USERS] Test:component=vm+user,...: the part after the '+'.
	 */
	public Collection getUserNameAlonefromVM(String testName, String component)
	{
		ArrayList users = new ArrayList();
		ArrayList infos = list(text("VM_USERS", testName + ":" + component));
		for (int i = 0; i < infos.size(); i++)
		{
			String info = (String) infos.get(i);
			String user = info.substring(info.indexOf('+') + 1);
			if (!users.contains(user))
				users.add(user);
		}
		return users;
	}
}
