package com.zenrero;

/**
 * How long an object spent in each state over a period (milliseconds). Healths order the most
 * problematic first: more time in HIGH, then in INTERMEDIATE, LOW and UNKNOWN, then less time in
 * GOOD. Two Healths are equal when they hold the same time in every state.
 */
public class Health implements Comparable
{
	/** The states from the most to the least severe, the order of the comparison. */
	private static final State[] STATES = { State.HIGH, State.INTERMEDIATE, State.LOW, State.UNKNOWN, State.GOOD };

	private final long[] durations = new long[STATES.length];

	/** The period looked at; 0 when not given, and then the sum of the times added. */
	private long period;

	public Health()
	{
	}

	public Health(long period)
	{
		this.period = period;
	}

	/** Adds a time spent in a state; a null state counts as UNKNOWN. */
	public void addValue(State state, long duration)
	{
		durations[index(state == null ? State.UNKNOWN : state)] += duration;
	}

	private long getDuration(State state)
	{
		return durations[index(state)];
	}

	/** The share of the period (in percent) spent in the state. */
	private double getPercentage(State state)
	{
		long total = period;
		if (total <= 0)
		{
			for (int i = 0; i < durations.length; i++)
				total += durations[i];
		}
		return total <= 0 ? 0 : getDuration(state) * 100.0 / total;
	}

	private static int index(State state)
	{
		for (int i = 0; i < STATES.length; i++)
		{
			if (STATES[i] == state)
				return i;
		}
		throw new IllegalArgumentException("Not a state: " + state);
	}

	public int compareTo(Object o)
	{
		Health other = (Health) o;
		for (int i = 0; i < STATES.length; i++)
		{
			if (durations[i] != other.durations[i])
			{
				boolean worse = STATES[i] == State.GOOD ? durations[i] < other.durations[i] : durations[i] > other.durations[i];
				return worse ? -1 : 1;
			}
		}
		return 0;
	}

	public boolean equals(Object o)
	{
		return o instanceof Health && compareTo(o) == 0;
	}

	public int hashCode()
	{
		return java.util.Arrays.hashCode(durations);
	}

	public void print()
	{
		System.out.println(toString());
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < STATES.length; i++)
		{
			if (i > 0)
				sb.append(", ");
			sb.append(STATES[i].getName()).append("=").append(durations[i]).append("ms (")
				.append(Math.round(getPercentage(STATES[i]) * 100) / 100.0).append("%)");
		}
		return sb.toString();
	}
}
