package com.eg;

import com.zenrero.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Thresholds of the measures, from eg_thresholds.ini:
 * <pre>
 * [DEFAULT_THRESHOLDS]       Test=Measure,Measure,...      the measures of a test that have thresholds
 * [&lt;Test&gt;]                   Measure=state,critical/major/minor,alarmPolicy   the default of each measure
 * [USER_THRESHOLDS]          Test:Measure[#class]:host:port=state,critical/major/minor,alarmPolicy
 * [DESCRIPTOR_THRESHOLDS]    Test:class=critical/major/minor   defaults for a class of descriptors
 * [DEFAULT_THRESHOLD_VALUES] Test=critical/major/minor     the threshold of a global test
 * [ALARM_POLICIES]           policy=alarm policy text
 * </pre>
 * A threshold part "-" means none at that level. The attributes given back are
 * {measure, state, thresholds, alarmPolicy}.
 */
public class EgThresholdInfo
{
	static final String DEFAULT_THRESHOLDS = "DEFAULT_THRESHOLDS";
	static final String USER_THRESHOLDS = "USER_THRESHOLDS";
	static final String DESCRIPTOR_THRESHOLDS = "DESCRIPTOR_THRESHOLDS";

	private final String path;
	private final IniFile thresholdIni;

	public EgThresholdInfo(String whoami)
	{
		this.path = EgInstallInfo.getInstallDir() + "/" + whoami + "/config/eg_thresholds.ini";
		this.thresholdIni = new IniFile(path);
	}

	/** The time the file was last changed, in milliseconds. */
	public String lastModified()
	{
		return String.valueOf(new File(path).lastModified());
	}

	/** The measures of a test that have thresholds; empty for an unknown test. */
	public String[] getMeasurementsForTest(String testName)
	{
		String[] m = StringUtils.getTrimmedTokens(thresholdIni.getValue(DEFAULT_THRESHOLDS, testName), ",");
		return m == null ? new String[0] : m;
	}

	private static String[] attributes(String measure, String value)
	{
		if (value == null)
			return null;
		ArrayList parts = StringUtils.myTokenizer(value, ",");
		String[] attrs = {measure, "", "", ""};
		for (int i = 0; i < 3 && i < parts.size(); i++)
			attrs[i + 1] = ((String) parts.get(i)).trim();
		return attrs;
	}

	/** The default attributes of a measure; null when it has none. */
	public String[] getThresholdAttributes(String testName, String measure)
	{
		return attributes(measure, thresholdIni.getValue(testName, measure));
	}

	/**
	 * The attributes of a measure on a component: the user's thresholds for the component (and the
	 * descriptor class when given), then with level 0 the class default and the measure's default.
	 * start is the part of the descriptor before the class and does not choose the entry. Null
	 * when none is set.
	 */
	public String[] getThresholdAttributes(String testName, String measure, String host, String port, String start, String descClass, int level)
	{
		String cls = StringUtils.isNull(descClass) ? "" : "#" + descClass;
		String[] attrs = attributes(measure, thresholdIni.getValue(USER_THRESHOLDS, testName + ":" + measure + cls + ":" + host + ":" + port));
		if (attrs != null || level != 0)
			return attrs;
		if (cls.length() > 0)
		{
			String classTh = getDescDefaultThresholdValue(testName + ":" + descClass, false);
			String[] dflt = getThresholdAttributes(testName, measure);
			if (classTh != null)
				return new String[] {measure, dflt == null ? "" : dflt[1], classTh, dflt == null ? "" : dflt[3]};
		}
		return getThresholdAttributes(testName, measure);
	}

	/** The threshold of a global test; null when none is set. */
	public String getDefaultThresholdValue(String testName)
	{
		return thresholdIni.getValue("DEFAULT_THRESHOLD_VALUES", testName);
	}

	/** The default for "Test:class"; with ignoreCase the key is matched without regard to case. */
	public String getDescDefaultThresholdValue(String testAndClass, boolean ignoreCase)
	{
		return thresholdIni.getValue(DESCRIPTOR_THRESHOLDS, testAndClass, ignoreCase);
	}

	/** Descriptor class to its default threshold, for the classes of a test. */
	public HashMap getDescDefaultThresholdsByTest(String testName)
	{
		HashMap map = new HashMap();
		String[] vars = thresholdIni.getVariables(DESCRIPTOR_THRESHOLDS);
		String prefix = testName + ":";
		for (int i = 0; vars != null && i < vars.length; i++)
			if (vars[i].startsWith(prefix))
				map.put(vars[i].substring(prefix.length()), thresholdIni.getValue(DESCRIPTOR_THRESHOLDS, vars[i]));
		return map;
	}

	/** The text of an alarm policy; with ignoreCase the name is matched without regard to case. "" when unknown. */
	public String getAlarmPolicy(String policy, boolean ignoreCase)
	{
		String text = thresholdIni.getValue("ALARM_POLICIES", policy, ignoreCase);
		return text == null ? "" : text;
	}
}
