package com.zenrero.config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import zenrero.reporter.ErReqData;

/**
 * The period of a configuration report, as "MM/dd/yyyy HH:mm:ss" texts. A relative timeline
 * (ec_timeline such as "1 hour", "24 hours", "7 days", "1 week", "3 months", "1 year") is the
 * period of that length ending now; any other names its dates and times: ec_stdate_h,
 * ec_sthr_h, ec_startmin_h, ec_enddate_h, ec_endhr_h, ec_endmin_h (dates "MM/dd/yyyy"). Values
 * may be given as texts or as String[] (the first element counts).
 */
public class TimeLineBean
{
	private static final String FORMAT = "MM/dd/yyyy HH:mm:ss";

	private final String startDateTime;

	private final String endDateTime;

	public TimeLineBean(Map details)
	{
		this(details, new Date());
	}

	TimeLineBean(Map details, Date now)
	{
		Date start = ErReqData.timelineStart(value(details, "ec_timeline"), now);
		if (start != null)
		{
			SimpleDateFormat f = new SimpleDateFormat(FORMAT);
			startDateTime = f.format(start);
			endDateTime = f.format(now);
		}
		else
		{
			startDateTime = value(details, "ec_stdate_h") + " " + two(value(details, "ec_sthr_h")) + ":"
					+ two(value(details, "ec_startmin_h")) + ":00";
			endDateTime = value(details, "ec_enddate_h") + " " + two(value(details, "ec_endhr_h")) + ":"
					+ two(value(details, "ec_endmin_h")) + ":00";
		}
	}

	static String value(Map details, String key)
	{
		Object v = details == null ? null : details.get(key);
		if (v instanceof String[])
			return ((String[]) v).length == 0 ? null : ((String[]) v)[0];
		return v == null ? null : v.toString();
	}

	private static String two(String s)
	{
		if (s == null || s.trim().length() == 0)
			return "00";
		s = s.trim();
		return s.length() == 1 ? "0" + s : s;
	}

	public String getStartDateTime()
	{
		return startDateTime;
	}

	public String getEndDateTime()
	{
		return endDateTime;
	}
}
