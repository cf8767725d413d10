/*
 * Checks getUserAgentDistribution against two user-based components that are registered in the
 * licence and discovery ini files, only one of which has a recent measurement row. The ini entries
 * are removed in a finally block, so a failing call does not leave them behind for other tests.
 */
package com.zenrero.admin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eg.EgConfigInfo;
import com.eg.IniFile;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class AdminOperationsTest
{
	/** As the agent MBean reads it: the agents on the user-based components, running or not. */
	@Test
	void theAgentsOfTheUserBasedComponentsAreCountedByState() throws Exception
	{
		IniFile types = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_userlicense.ini");
		types.setValue("USER_BASED_TYPES", "Citrix_XA_dist", "CitrixXASessionTest");
		types.saveFile();
		IniFile disc = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_discover.ini");
		disc.setValue("Citrix_XA_dist", "Citrix_XA_dist:uaxa1:NULL", "Citrix_XA_dist,127.0.0.31,uaxa1,NULL,false");
		disc.setValue("Citrix_XA_dist", "Citrix_XA_dist:uaxa2:NULL", "Citrix_XA_dist,127.0.0.32,uaxa2,NULL,false");
		disc.saveFile();
		// Only uaxa1 gets a fresh CitrixXASessionTest row in measure_last, so uaxa2 is the name
		// expected in both lists of the result.
		AdminTestDb.exec("DELETE FROM measure_last WHERE msmt_host IN ('uaxa1', 'uaxa2')",
			"INSERT INTO measure_last (trgt_host, port_no, test_name, info, msmt_host, msmt_time) VALUES ('uaxa1', 'NULL', 'CitrixXASessionTest', '', 'uaxa1', '"
				+ new Timestamp(System.currentTimeMillis()) + "')");

		ArrayList result;
		try
		{
			result = new AdminOperations().getUserAgentDistribution();
		}
		finally
		{
			types.deleteValue("USER_BASED_TYPES", "Citrix_XA_dist");
			types.saveFile();
			disc.deleteValue("Citrix_XA_dist", "Citrix_XA_dist:uaxa1:NULL");
			disc.deleteValue("Citrix_XA_dist", "Citrix_XA_dist:uaxa2:NULL");
			disc.saveFile();
		}

		// The first result element is an int array of counts, here {2, 1, 1, 1}, and the next two
		// are lists that each name only uaxa2.
		assertArrayEquals(new int[] { 2, 1, 1, 1 }, (int[]) result.get(0));
		assertEquals(List.of("uaxa2"), result.get(1));
		assertEquals(List.of("uaxa2"), result.get(2));
	}
}
