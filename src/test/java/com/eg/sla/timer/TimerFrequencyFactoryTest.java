/*
 * Checks that the unit names of eg_SLA.ini's compute frequency, whatever their case or plural,
 * turn into millisecond converters. For example, 30 minutes becomes 1,800,000 ms, and an unknown
 * unit gives null.
 */
package com.eg.sla.timer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class TimerFrequencyFactoryTest {

	@Test
	void theComputeFrequencyOfEgSLAIniIsTurnedIntoMilliseconds() {
		assertEquals(3600000L, TimerFrequencyFactory.getTimerFrequency("Hour").compute(1));
		assertEquals(30 * 60000L, TimerFrequencyFactory.getTimerFrequency("minutes").compute(30));
		assertEquals(2 * 86400000L, TimerFrequencyFactory.getTimerFrequency("Days").compute(2));
		assertNull(TimerFrequencyFactory.getTimerFrequency("fortnight"));
	}
}
