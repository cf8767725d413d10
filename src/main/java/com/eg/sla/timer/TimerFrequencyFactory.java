package com.eg.sla.timer;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up the unit of an eg_SLA.ini [SLA_COMPUTE_FREQUENCY] threadFrequency, "<count> <unit>"
 * such as "1 Hour" or "30 Minutes". Units match ignoring case, singular or plural; an unknown unit
 * returns null.
 */
public class TimerFrequencyFactory {

	private static final Map<String, TimerFrequency> FREQUENCIES = new HashMap<String, TimerFrequency>();

	static {
		add(1000L, "second", "sec");
		add(60 * 1000L, "minute", "min");
		add(60 * 60 * 1000L, "hour", "hr");
		add(24 * 60 * 60 * 1000L, "day");
		add(7 * 24 * 60 * 60 * 1000L, "week");
	}

	private static void add(final long unitMillis, String... names) {
		TimerFrequency frequency = new TimerFrequency() {
			public long compute(int count) {
				return count * unitMillis;
			}
		};
		for (String name : names) {
			FREQUENCIES.put(name, frequency);
			FREQUENCIES.put(name + "s", frequency);
		}
	}

	public static TimerFrequency getTimerFrequency(String unit) {
		if (unit == null)
			return null;
		return FREQUENCIES.get(unit.trim().toLowerCase());
	}
}
