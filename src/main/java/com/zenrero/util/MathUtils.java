package com.zenrero.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Numeric helpers of the dashboards and reports.
 */
public class MathUtils {

	/**
	 * value rounded to places decimal places, halves away from zero: round(2.345, 2) gives 2.35,
	 * round(7.5, 0) gives 8.0. NaN and the infinities come back unchanged.
	 */
	public static double round(double value, int places) {
		if (Double.isNaN(value) || Double.isInfinite(value))
			return value;
		return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}
}
