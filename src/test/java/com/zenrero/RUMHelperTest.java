package com.zenrero;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class RUMHelperTest
{
	/**
	 * The RUM measures of a query, read through an adapter of the adapter pool (EgDbAdapterTypeUI,
	 * which builds zenrero.EgMsSqlAdapterUI) on a connection of the manager's database pool.
	 */
	@Test
	void measuresOfTheLastRowByColumn()
	{
		Hashtable m = RUMHelper.getRumMeasures("SELECT * FROM (VALUES ('home', 10), ('cart', 25)) AS t(page_type, load_ms) ORDER BY load_ms");
		assertEquals("cart", m.get("page_type"));
		assertEquals("25", m.get("load_ms"));
		// a query that fails leaves no measures, and the adapter goes back to the pool
		assertTrue(RUMHelper.getRumMeasures("SELECT no_such_column FROM no_such_table").isEmpty());
		assertEquals("home", RUMHelper.getRumMeasures("SELECT 'home' AS page_type").get("page_type"));
	}
}
