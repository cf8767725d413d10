package com.eg.management;

import java.util.Collection;
import java.util.Map;

/** Checks and rounding shared by the manager's MBeans. */
public class EgManagementUtil
{
	/** Whether the value (a string, a number, a reader, a file, a pool...) is missing. */
	public boolean isNull(Object value)
	{
		return value == null;
	}

	/** Null, or empty once trimmed. */
	public boolean isNullOrEmpty(String value)
	{
		return value == null || value.trim().length() == 0;
	}

	/** A list or set (ArrayList, Vector, TreeSet, HashSet) that is null or holds nothing. */
	public boolean isNullOrEmpty(Collection list)
	{
		return list == null || list.isEmpty();
	}

	/** A map (Hashtable, HashMap) that is null or holds nothing. */
	public boolean isNullOrEmpty(Map map)
	{
		return map == null || map.isEmpty();
	}

	/** value rounded half up to places decimals. */
	public double roundToDecimals(double value, int places)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
			return value;
		return new java.math.BigDecimal(Double.toString(value)).setScale(places, java.math.RoundingMode.HALF_UP).doubleValue();
	}
}
