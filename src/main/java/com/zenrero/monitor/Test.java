package com.zenrero.monitor;

import com.zenrero.monitor.alarms.AlarmPriorities;

/**
 * One row of a layer's test list: the test, its label and its state. The label comes in as
 * "label~@~STATE" (LayerModel.STATE_SEPARATOR), and the label may end with the measurement host
 * between two LayerModel.MSMTHOST_SEPARATORs, as "info &||&host&||&".
 */
public class Test
{
	/** The separators of LayerModel (STATE_SEPARATOR, MSMTHOST_SEPARATOR). */
	private static final String STATE_SEPARATOR = "~@~";
	private static final String MSMTHOST_SEPARATOR = "&||&";

	private String testName;
	private String label;
	private String state;
	private String displayName;

	public Test(String testName, String labelAndState, String displayName)
	{
		this.testName = testName;
		this.displayName = displayName;
		int ix = labelAndState == null ? -1 : labelAndState.lastIndexOf(STATE_SEPARATOR);
		if (ix < 0)
		{
			label = labelAndState == null ? "" : labelAndState;
			state = AlarmPriorities.UNKNOWN_STATE;
		}
		else
		{
			label = labelAndState.substring(0, ix);
			state = labelAndState.substring(ix + STATE_SEPARATOR.length());
		}
	}

	public String getTestName()
	{
		return testName;
	}

	/** The test's description in the user's language; the test name when there is none. */
	public String getTestDisplayName()
	{
		return displayName == null ? testName : displayName;
	}

	/** The state of this row: HIGH, INTERMEDIATE, LOW, UNKNOWN or GOOD. */
	public String getTestState()
	{
		return state;
	}

	/**
	 * The label. Without the measurement host, it is the info alone (as infos are stored and
	 * configured); with it, the host follows in brackets: "info (host)".
	 */
	public String getTestLabel(boolean withMsmtHost)
	{
		String sep = MSMTHOST_SEPARATOR;
		int start = label.indexOf(sep);
		if (start < 0)
			return label.trim();
		String info = label.substring(0, start).trim();
		if (!withMsmtHost)
			return info;
		int end = label.indexOf(sep, start + sep.length());
		String host = end < 0 ? label.substring(start + sep.length()) : label.substring(start + sep.length(), end);
		return info.length() == 0 ? "(" + host + ")" : info + " (" + host + ")";
	}
}
