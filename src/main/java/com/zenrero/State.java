package com.zenrero;

/**
 * The state of a monitored object: GOOD, UNKNOWN, LOW, INTERMEDIATE or HIGH, from the least to the
 * most severe. There is one instance per state, so states compare with ==, and they order by
 * severity (compareTo gives GOOD first, HIGH last).
 */
public class State implements Comparable
{
	public static final State GOOD = new State("GOOD", 1);
	public static final State UNKNOWN = new State("UNKNOWN", 2);
	public static final State LOW = new State("LOW", 3);
	public static final State INTERMEDIATE = new State("INTERMEDIATE", 4);
	public static final State HIGH = new State("HIGH", 5);

	private final String name;
	private final int severity;

	private State(String name, int severity)
	{
		this.name = name;
		this.severity = severity;
	}

	/**
	 * The state a state or priority name stands for, ignoring case and blanks: "HIGH"/"High",
	 * "INTERMEDIATE"/"MEDIUM"/"Medium", "LOW", "UNKNOWN", "GOOD". Null for null; any other name is
	 * UNKNOWN.
	 */
	public static State getState(String name)
	{
		if (name == null)
			return null;
		String s = name.trim().toUpperCase();
		if (s.equals("HIGH"))
			return HIGH;
		if (s.equals("INTERMEDIATE") || s.equals("MEDIUM"))
			return INTERMEDIATE;
		if (s.equals("LOW"))
			return LOW;
		if (s.equals("GOOD"))
			return GOOD;
		return UNKNOWN;
	}

	public String getName()
	{
		return name;
	}

	/** 1 for GOOD up to 5 for HIGH. */
	public int getSeverity()
	{
		return severity;
	}

	public int compareTo(Object o)
	{
		return severity - ((State) o).severity;
	}

	public String toString()
	{
		return name;
	}
}
