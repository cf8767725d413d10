package com.zenrero;

/**
 * The time-zone conversion of the monitor's REST answers: a date-time string in the manager's
 * zone and configured format, shown in the user's zone and format (see EgTimeZoneConverter).
 */
public class EgMonTimeZoneConverter extends EgTimeZoneConverter {

	public EgMonTimeZoneConverter(String dateTime, User user) {
		super(dateTime, user);
	}
}
