/*
 * Tests the virtualization report charts built by ErEsxVMGraphsBean from a map of measure name to
 * rows of server and value. One test checks the top-N and last-N bar charts and the empty case.
 * The other checks how a percentage measure spreads the servers over ten ranges, along with the
 * server names recorded for each range.
 */
package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The charts of the virtualization reports: the top or last few servers, and how the servers spread over ten ranges. */
class ErEsxVMGraphsBeanTest
{
	private static Map graph()
	{
		Vector entries = new Vector();
		String[] names = { "a", "b", "c", "d" };
		// The test expects d's negative value to keep it out of every chart.
		float[] values = { 15f, 95f, 40f, -5f }; // d was not measured
		for (int i = 0; i < names.length; i++)
			entries.add(new Vector(Arrays.asList(names[i], Float.valueOf(values[i]))));
		Map graphs = new HashMap();
		graphs.put("CpuTest/Utilization", entries);
		return graphs;
	}

	@Test
	void theTopAndTheLastServers()
	{
		Map params = new HashMap();
		params.put("er_showby", "Top - 2");
		// Top - 2 picks the two highest values, b with 95 and c with 40, each written with two
		// decimals.
		HashMap top = new ErEsxVMGraphsBean(null, graph(), params).collectChartDataImage();
		assertEquals("b,c", top.get("barLabels"));
		assertEquals("95.00,40.00", top.get("sampleValues_0"));

		params.put("er_showby", "Last - 2");
		HashMap last = new ErEsxVMGraphsBean(null, graph(), params).collectChartDataImage();
		// Last - 2 picks a with 15 and c with 40, leaving out d's negative value.
		assertEquals("a,c", last.get("barLabels"), "the lowest first, d left out");

		assertTrue(new ErEsxVMGraphsBean(null, new HashMap(), params).collectChartDataImage().isEmpty(), "no figures, no chart");
	}

	@Test
	void percentagesSpreadOverTenRangesOfTen()
	{
		Map params = new HashMap();
		Map units = new HashMap();
		units.put("CpuTest/Utilization", "%");
		params.put("computeUnit", units);
		ErEsxVMGraphsBean bean = new ErEsxVMGraphsBean(null, graph(), params);
		// With a percent unit, 15 falls in the second range, 40 in the fifth and 95 in the tenth,
		// and d falls in none.
		HashMap chart = bean.distributionGraphData();
		assertEquals("0,1,0,0,1,0,0,0,0,1", chart.get("sampleValues_0"));
		assertEquals(Arrays.asList("b"), bean.rangeServerPairs.get("90.00-100.00"), "95 in the last range");
	}
}
