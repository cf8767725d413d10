/*
 * Contract for a named time window: get builds it for an epoch-millisecond time, and getDisplay
 * labels it.
 */
package com.eg.sla.periods;

public interface Period {

	DisplayPeriod get(long current);

	String getDisplay();

}
