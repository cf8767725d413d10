/*
 * Tests ErUtils helpers: time-zone offsets measured against the manager's zone in
 * EgInstallInfo.timeZoneId, the round trip of a parameter map through a query string, rounding and
 * aggregates over lists of strings, and rewriting with formatString. The time test swaps that
 * static zone for UTC and restores it in finally, so later tests see the original.
 */
package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.*;

import com.eg.EgInstallInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ErUtilsTest
{
	private final ErUtils utils = new ErUtils();

	@Test
	void timeDifferenceIsTheManagersOffsetLessTheUsers()
	{
		String saved = EgInstallInfo.timeZoneId;
		EgInstallInfo.timeZoneId = "UTC";
		try
		{
			// India is 5:30 ahead of the manager: the beans shift the manager's times by +330 minutes
			assertEquals(-330L * 60000, utils.calculateTimeDifference("Asia/Kolkata", "10", "00"));
			// The offset comes back as minutes in a string, "330" for Kolkata against UTC.
			// "Default" gives no shift.
			assertEquals("330", utils.getTimeZoneOffSetValue("dd/MM/yyyy", "Asia/Kolkata"));
			assertEquals(0, utils.calculateTimeDifference("Default", "10", "00"));
		}
		finally
		{
			EgInstallInfo.timeZoneId = saved;
		}
	}

	@Test
	void queryStringRoundTripKeepsRepeatedValuesAndCoding()
	{
		Map m = new LinkedHashMap();
		m.put("er_component", new String[] { "h1:80:Web", "h2:80:Web" });
		m.put("startdate", "03/05/2024");
		m.put("name", "a&b c");
		// The String[] value must return as an array holding both items, and "a&b c" must keep its
		// & and space.
		String q = ErUtils.prepareQueryString(m);
		HashMap back = ErUtils.parseQueryString(q);
		assertArrayEquals(new String[] { "h1:80:Web", "h2:80:Web" }, (String[]) back.get("er_component"));
		assertEquals("03/05/2024", back.get("startdate"));
		assertEquals("a&b c", back.get("name"));
		// Unlike URL decoding, parseDecodedQueryString keeps '+' as it is.
		assertEquals("a+b", ErUtils.parseDecodedQueryString("x=a+b").get("x"));
	}

	@Test
	void roundingAndAggregates()
	{
		assertEquals("12.35", utils.round(12.345, 2));
		assertEquals("3.00", utils.round(3, 2));
		// roundOffDigit drops trailing zeros, so 12.50 gives "12.5" and 3.0 gives "3", whereas
		// round pads to the digits asked for.
		assertEquals("12.5", utils.roundOffDigit(12.50, 2));
		assertEquals("3", utils.roundOffDigit(3.0, 2));
		ArrayList v = new ArrayList(Arrays.asList("1", "-", "", "2", "6"));
		// "-" and "" are skipped, so the average is (1+2+6)/3 = 3.00, not 9/5.
		assertEquals("3.00", utils.calculateAvg(v));
		assertEquals("6.00", utils.getMaximum(v));
		// The result 2.50 is 10/4, so "0#0" and "x" add nothing to it.
		assertEquals("2.50", utils.calculateAvgBySum(new ArrayList(Arrays.asList("10#4", "0#0", "x")), "#"));
		// Two of the three values, 90 and 95, reach 90, giving 2/3 = 66.67.
		assertEquals("66.67", utils.calculateOccurancePer(new ArrayList(Arrays.asList("90", "95", "10")), "90"));
	}

	@Test
	void formatStringRewritesTheMatchingElements()
	{
		Vector v = new Vector(Arrays.asList("dom+alice", "bob"));
		// "dom+alice" fits "$0+$1" and becomes its "$1" part, "alice". "bob" does not fit and is
		// kept as it is.
		assertEquals(Arrays.asList("alice", "bob"), ErUtils.formatString(v, "$0+$1", "$1"));
	}
}
