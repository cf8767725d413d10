/*
 * Writes eg_SLA.ini text into a per-test temporary directory and parses it with Util.parseSLAIni.
 * The tests check the SLA objects built from the metrics mapping, configuration, associated
 * servers and excluded descriptions sections, and how start and end dates decide whether an SLA is
 * active.
 */
package com.eg.sla;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.IniFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilTest {

	/**
	 * JUnit creates and deletes this directory around each test, so the ini files of different
	 * tests never mix.
	 */
	@TempDir
	File dir;

	/**
	 * Writes the text as UTF-8 and parses it through an IniFile opened on the file's absolute
	 * path.
	 */
	private List<SLA> parse(String text) throws Exception {
		File ini = new File(dir, "eg_SLA.ini");
		Files.write(ini.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return Util.parseSLAIni(new IniFile(ini.getAbsolutePath()));
	}

	@Test
	void theIniLayoutGivesEachSLAItsObjectivesSettingsServersAndExclusions() throws Exception {
		// Metrics entries take the form rule|test:measure|condition|value:weight, separated by
		// commas, and configuration values are key=value pairs joined by "#". "Broken" lacks the
		// ":" in its test part and "bad-row" does not follow the server layout; the assertions
		// expect both to be left out.
		List<SLA> slas = parse("[SLA_Metrics_Mapping]\n"
				+ "Gold=Uptime|Ping:Availability|EQ|100:1,Broken|NoMeasure|LT|2:1,Speed|Http:Response_time|LT|2.5:3\n"
				+ "[SLA_Configuration]\n"
				+ "Gold=ExpectedCompliance=99#NearingCompliance=99.5#StartDate=01/01/2020 00:00#EndDate=#DisplayPeriod=Today#IgnoreNAValues=true\n"
				+ "[SLA_Associated_Servers]\nGold=Web:h1:80^#^Uptime^Speed,bad-row\n"
				+ "[SLA_Excluded_Descriptions]\nGold=Http:h1:80$All desc\n");
		assertEquals(1, slas.size());
		SLA gold = slas.get(0);
		assertEquals("Gold", gold.getName());
		// the entry without "test:measure" is left out
		assertEquals(2, gold.getMetrics().size());
		SLO speed = gold.getEgSLAMetric("Speed");
		assertEquals("Http", speed.getTestName());
		assertEquals("Response_time", speed.getSli().getMetricName());
		assertEquals("LT", speed.getSli().getCondition());
		assertEquals(2.5, speed.getSli().getValue());
		assertEquals(3.0, speed.getWeight());
		assertEquals(99.5, gold.getConfig().getNearingCompliance());
		assertEquals("Today", gold.getConfig().getDisplayPeriod());
		// An empty EndDate gives null. With a 2020 start and no end, Gold is active.
		assertNull(gold.getConfig().getEndDate());
		assertTrue(gold.isActive());
		assertTrue(gold.getMisc().isIgnoreNAValues());
		assertEquals(1, gold.getAssociatedServers().getServers().size());
		assertEquals("Web", gold.getAssociatedServers().getType());
		assertTrue(gold.getMisc().getExcludeDesc().contains("Http:h1:80$All desc"));
	}

	@Test
	void anSLAIsActiveOnlyBetweenItsStartAndEndDates() throws Exception {
		// Old ended in 2020 and Later starts in 2999, so neither is active today. The assertions
		// take the list to follow the ini's order.
		List<SLA> slas = parse("[SLA_Metrics_Mapping]\nOld=U|Ping:Availability|EQ|100:1\nLater=U|Ping:Availability|EQ|100:1\n"
				+ "[SLA_Configuration]\nOld=StartDate=01/01/2020 00:00#EndDate=12/31/2020 23:59\nLater=StartDate=01/01/2999 00:00\n");
		assertEquals(2, slas.size());
		assertFalse(slas.get(0).isActive());
		assertFalse(slas.get(1).isActive());
	}
}
