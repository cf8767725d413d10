package com.eg.management;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Vector;

/** Checks and rounding shared by the manager's MBeans. */
public class EgManagementUtil
{
	public boolean isNull(String value)
	{
		return value == null;
	}

	public boolean isNull(Long value)
	{
		return value == null;
	}

	public boolean isNull(BufferedReader reader)
	{
		return reader == null;
	}

	/** Null, or empty once trimmed. */
	public boolean isNullOrEmpty(String value)
	{
		return value == null || value.trim().length() == 0;
	}

	public boolean isNullOrEmpty(ArrayList list)
	{
		return list == null || list.isEmpty();
	}

	public boolean isNullOrEmpty(Vector list)
	{
		return list == null || list.isEmpty();
	}

	/** value rounded half up to places decimals. */
	public double roundToDecimals(double value, int places)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
			return value;
		return new java.math.BigDecimal(Double.toString(value)).setScale(places, java.math.RoundingMode.HALF_UP).doubleValue();
	}
}
