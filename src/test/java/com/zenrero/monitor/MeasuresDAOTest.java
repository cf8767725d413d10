/*
 * Checks when a test counts as timed out: the agents ini gives CpuTest on web1:80 its frequency,
 * eg_services.ini gets a cut-off factor appended, and both files are put back after all tests.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.*;

import com.eg.EgInstallInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MeasuresDAOTest
{
	private static final File SERVICES = new File(EgInstallInfo.getInstallDir(), "manager/config/eg_services.ini");
	private static final File AGENTS = new File(EgInstallInfo.getInstallDir(), "manager/config/eg_agents.ini");
	/**
	 * The original eg_services.ini bytes, written back by restore().
	 */
	private static byte[] services;

	@BeforeAll
	static void tests() throws Exception
	{
		// CpuTest on web1:80 every 5 minutes; cut-off factor 2 -> stale after 10 minutes
		Files.write(AGENTS.toPath(), "[agent1]\nCpuTest:Web_server:web1:80=-auto -host web1, 5\n".getBytes(StandardCharsets.UTF_8));
		// Read before the append, so restore() can return the file byte for byte.
		services = Files.readAllBytes(SERVICES.toPath());
		Files.write(SERVICES.toPath(), (new String(services, StandardCharsets.UTF_8) + "\n[CUT_OFF_FACTOR]\nDefault=2\n")
			.getBytes(StandardCharsets.UTF_8));
	}

	@AfterAll
	static void restore() throws Exception
	{
		Files.write(SERVICES.toPath(), services);
		AGENTS.delete();
	}

	private static String minutesAgo(int minutes, String format)
	{
		return new SimpleDateFormat(format).format(new Date(System.currentTimeMillis() - minutes * 60000L));
	}

	@Test
	void aTestTimesOutAfterItsFrequencyTimesTheCutOffFactor()
	{
		MeasuresDAO dao = MonitorDAOFactory.getInstance().getMeasuresDAO();
		// 8 minutes is within 5 x 2 = 10, 12 minutes past it.
		assertFalse(dao.isTimeOut(minutesAgo(8, "MM/dd/yyyy HH:mm:ss"), "CpuTest#Web_server", "web1:80", "Web_server"));
		assertTrue(dao.isTimeOut(minutesAgo(12, "MM/dd/yyyy HH:mm:ss"), "CpuTest#Web_server", "web1:80", "Web_server"));
		// the database's own form, and no time at all
		assertFalse(dao.isTimeOut(minutesAgo(8, "yyyy-MM-dd HH:mm:ss") + ".0", "CpuTest#agent", "web1:80", "Web_server"));
		assertTrue(dao.isTimeOut("", "CpuTest#agent", "web1:80", "Web_server"));
		// the component list's form with its own factor: 8 minutes is past 5 x 1
		assertTrue(dao.isTimeOutForSCOM(minutesAgo(8, "yyyy-MM-dd HH:mm:ss"), "CpuTest#12", "web1:10.0.0.1", "Web_server", "1"));
		// With factor 2 the limit is 10 minutes, so the same 8 minutes is not past it.
		assertFalse(dao.isTimeOutForSCOM(minutesAgo(8, "yyyy-MM-dd HH:mm:ss"), "CpuTest#12", "web1:10.0.0.1", "Web_server", "2"));
	}
}
