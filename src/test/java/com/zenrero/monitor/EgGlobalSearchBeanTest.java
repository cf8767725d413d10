/*
 * Checks EgGlobalSearchBean's search and drill-down on the measures and the session set up by
 * EgMeasuresResultBeanTest, with a fresh session attribute map for each request.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

/** The global search finds the descriptors of the user's components that hold the text; the drill down their measures. */
class EgGlobalSearchBeanTest
{
	@Test
	void descriptorsHoldingTheTextThenTheirMeasures() throws Exception
	{
		EgMeasuresResultBeanTest.measures();
		EgGlobalSearchBean bean = new EgGlobalSearchBean();
		// The search text is upper case while the stored info is cpu0.
		bean.processRequest(EgMeasuresResultBeanTest.request(Map.of("search", "CPU0"), new HashMap<String, Object>()));
		JSONObject r = bean.getResult();
		assertEquals(1, r.getInt("totalCount"), "h9:80 is not the user's");
		JSONObject hit = r.getJSONArray("results").getJSONObject(0);
		// The type comes back separately from the component name.
		assertEquals("h1:80", hit.getString("component"));
		assertEquals("Web", hit.getString("componentType"));

		bean.processRequest(EgMeasuresResultBeanTest.request(Map.of("drilldown", "true", "comp", "h1:80", "test", "SumCpuTest", "info", "cpu0"),
				new HashMap<String, Object>()));
		JSONArray measures = bean.getDrillDownResult().getJSONArray("measures");
		assertEquals(1, measures.size());
		// Of cpu0's rows, the value returned is 95 from 08:15, not the earlier 10.
		assertEquals("95.0", measures.getJSONObject(0).getString("value"));
	}
}
