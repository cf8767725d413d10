package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** The log analysis a client asks of EgLogAnalysisC: the lines of the manager's log that hold the text, sent back as a Vector. */
class EgLogAnalysisCTest
{
	@Test
	void theLinesOfTheLogThatHoldTheTextComeBack() throws Exception
	{
		File logs = new File(EgInstallInfo.getInstallDir(), "manager/logs");
		logs.mkdirs();
		Files.write(new File(logs, "analysis_log").toPath(),
			"started\nConnection TIMEOUT to agent a1\nok\nread timeout from db\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(logs, "other_log").toPath(), "timeout elsewhere\n".getBytes(StandardCharsets.UTF_8));

		AgentCall call = new AgentCall().set("er_log", "analysis_log").set("er_search", "*timeout*");
		call.run(new EgLogAnalysisC(), "GET");

		Vector data = (Vector) call.objects().get(0);
		assertEquals(Arrays.asList(Arrays.asList("analysis_log", "2", "Connection TIMEOUT to agent a1"),
			Arrays.asList("analysis_log", "4", "read timeout from db")), data);
	}
}
