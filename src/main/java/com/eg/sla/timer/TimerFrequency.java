package com.eg.sla.timer;

/**
 * A unit of the SLA compute frequency: compute(count) gives count of the unit in milliseconds,
 * the period at which the report task runs.
 */
public interface TimerFrequency {

	long compute(int count);

}
