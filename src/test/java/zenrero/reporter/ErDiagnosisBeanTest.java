/*
 * Tests ErDiagnosisBean's reads of a detailed diagnosis table. eg_format.ini is rewritten so the
 * test's columns are listed, and a table is filled with four rows. The test then checks grouped
 * sums for a period, a count over a period, and the description lookup.
 */
package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.eg.EgConfigInfo;
import com.zenrero.ModelTestDb;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class ErDiagnosisBeanTest {

	/**
	 * A column list with sums is read grouped over the period, a group a line joined with
	 * "eg2PIPE"; the period's ends may come as an hour apart ("10", "05:00") or on a 12-hour clock.
	 */
	@Test
	void sumsAreReadPerGroupOverThePeriod() throws Exception {
		// The DDD_TESTS entry lists the test's columns, which getDescription returns after the
		// measure name.
		Files.write(new File(EgConfigInfo.egMgrConfigDir + "eg_format.ini").toPath(),
				"[DDD_TESTS]\nAppUseTest=application_name,util\n".getBytes(StandardCharsets.UTF_8));
		String ins = "INSERT INTO AppUseTest_DDD VALUES ('h1','NULL','h1','+',";
		ModelTestDb.exec("DROP TABLE IF EXISTS AppUseTest_DDD",
				"CREATE TABLE AppUseTest_DDD (trgt_host varchar(255), port_no varchar(32), msmt_host varchar(255),"
						+ " info varchar(255), msmt_time datetime, seq_no int, measure varchar(255),"
						+ " application_name varchar(255), util float)",
				ins + "'2024-03-05 10:06:00',1,'Cpu','excel',10)",
				ins + "'2024-03-05 10:10:00',1,'Cpu','excel',30)",
				ins + "'2024-03-05 10:10:00',2,'Cpu','word',5)",
				ins + "'2024-03-05 10:01:00',1,'Cpu','word',50)"); // before 10:05

		ErDiagnosisBean bean = new ErDiagnosisBean();
		// The hours 10 and 10 combined with 05:00 and 30:00 give 10:05 to 10:30, so the 10:01 row
		// is left out. excel sums 10 and 30 to 40 with a max of 30, and word keeps its single 5.
		ArrayList lines = bean.getDiagnosisData("h1", "", "NULL", "AppUseTest", "Cpu", "NONE", "03/05/2024", "03/05/2024",
				"10", "10", "05:00", "30:00", "1", "application_name#application_name,sum(util),max(util)", "", "", "", "");
		// Sorted so the comparison doesn't depend on the order the groups come back in.
		Collections.sort(lines);
		assertEquals(Arrays.asList("exceleg2PIPE40.0eg2PIPE30.0", "wordeg2PIPE5.0eg2PIPE5.0"), lines);

		// The test expects three for 10:00 to 10:30, although four rows fall in that span: they
		// share three measurement times, since 10:10 holds two rows.
		assertEquals("3", bean.getDiagnosisDDCount("h1", "", "NULL", "AppUseTest", "Cpu", "AM", "03/05/2024", "03/05/2024",
				"10:00", "10:30", "1"), "10:01, 10:06 and 10:10");
		assertEquals(Arrays.asList("Cpu:application_name,util", "application_name"),
				Arrays.asList(bean.getDescription("AppUseTest", "Cpu")));
		// A test with no format entry gives null rather than an empty description.
		assertNull(bean.getDescription("NoSuchTest", "Cpu"));
	}
}
