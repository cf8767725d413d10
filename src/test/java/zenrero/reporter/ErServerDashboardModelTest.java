/*
 * Checks that ErServerDashboardModel returns the detailed diagnosis of one test, measure and
 * descriptor within a time window, grouped by measurement time with the newest first. It also
 * checks getDDCount for the same window. Before building the model, the test writes an
 * eg_format.ini into the manager config directory that names the test's columns. It then refills
 * TopProcTest_DDD through ModelTestDb so that every run starts from the same six rows.
 */
package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eg.EgConfigInfo;
import com.zenrero.ModelTestDb;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The server dashboard's detailed diagnosis of a period, read through ErDiagnosisBean. */
class ErServerDashboardModelTest {

	@Test
	void theDescriptorsDiagnosisInThePeriodComesByMeasurementTimeNewestFirst() throws Exception {
		// The ini names pname and cpu for TopProcTest, and each expected row holds exactly these
		// two values in that order, such as ["java", "7.0"].
		Files.write(new File(EgConfigInfo.egMgrConfigDir + "eg_format.ini").toPath(),
				("[DDD_TESTS]\nTopProcTest=pname,cpu\n"
				+ "[DDD_EmptyColumns_List]\nTopProcTest_DDD:Cpu_util=measure\n").getBytes(StandardCharsets.UTF_8));
		// Every row shares host h1, port 'NULL' and site s. The info value that follows ('+p' or
		// '+q') is the descriptor, and the final "p" passed to getDiagnosisData picks it.
		String ins = "INSERT INTO TopProcTest_DDD VALUES ('h1','NULL','s','h1',";
		ModelTestDb.exec("CREATE TABLE IF NOT EXISTS TopProcTest_DDD (trgt_host varchar(255), port_no varchar(32),"
				+ " site_name varchar(255), msmt_host varchar(255), info varchar(255), msmt_time datetime, seq_no int,"
				+ " measure varchar(255), pname varchar(255), cpu float)", "DELETE FROM TopProcTest_DDD",
				ins + "'+p','2024-03-05 10:00:00',2,'Cpu_util','init',1)",
				ins + "'+p','2024-03-05 10:00:00',1,'Cpu_util','java',5)",
				ins + "'+p','2024-03-05 10:05:00',1,'Cpu_util','java',7)",
				ins + "'+q','2024-03-05 10:05:00',1,'Cpu_util','other',9)", // another descriptor
				ins + "'+p','2024-03-05 11:00:00',1,'Cpu_util','late',3)", // after the period
				ins + "'+p','2024-03-05 10:05:00',1,'Mem_util','java',70)"); // another measure

		ErServerDashboardModel model = new ErServerDashboardModel();
		// "h1:NULL" is host and port, and the dates are MM/dd/yyyy. The window 10:00 to 10:30
		// leaves out the 11:00 row.
		ArrayList data = model.getDiagnosisData("System", "h1:NULL", "Linux", "TopProcTest", "Cpu_util", "03/05/2024", "",
				"10:00", "03/05/2024", "", "10:30", "", "", "", "", null, "p");

		// The result is a flat list that alternates a time string with that time's rows, and the
		// cpu floats come back as text such as "7.0". The count "2" matches the two distinct
		// times, 10:00 and 10:05, not the four Cpu_util rows in the period.
		assertEquals(Arrays.asList("03/05/2024 10:05:00", Arrays.asList(Arrays.asList("java", "7.0")),
				"03/05/2024 10:00:00", Arrays.asList(Arrays.asList("java", "5.0"), Arrays.asList("init", "1.0"))), data);
		// the diagnoses of the measure in the period, of any descriptor
		assertEquals("2", model.getDDCount("System", "h1:NULL", "Linux", "TopProcTest", "Cpu_util", "03/05/2024", "10:00",
				"", "03/05/2024", "10:30"));
	}
}
