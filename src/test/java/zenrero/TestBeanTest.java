/*
 * Checks that TestBean.isDdEnabled needs both the static EgMemInfo.ddEnabled flag and a
 * [DDD_TESTS] entry for the test in eg_format.ini. The file lists only ProcessTest. The finally
 * block restores the flag and deletes the file, because both outlive the test within the JVM and
 * on disk.
 */
package zenrero;

import static org.junit.jupiter.api.Assertions.*;

import com.eg.EgConfigInfo;
import com.eg.EgMemInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class TestBeanTest
{
	@Test
	void detailedDiagnosisShowsOnlyWhenTheLicenceAllowsItAndTheMeasureHasColumns() throws Exception
	{
		File ini = new File(EgConfigInfo.egMgrConfigDir + "eg_format.ini");
		Files.write(ini.toPath(), "[DDD_TESTS]\nProcessTest=pid,name,cpu\n".getBytes(StandardCharsets.UTF_8));
		boolean licensed = EgMemInfo.ddEnabled;
		try
		{
			EgMemInfo.ddEnabled = false;
			assertFalse(new TestBean().isDdEnabled("ProcessTest", "Cpu_util"));
			EgMemInfo.ddEnabled = true;
			assertTrue(new TestBean().isDdEnabled("ProcessTest", "Cpu_util"));
			// DiskTest has no [DDD_TESTS] entry, so it stays off even while the flag is set.
			assertFalse(new TestBean().isDdEnabled("DiskTest", "Busy"));
		}
		finally
		{
			EgMemInfo.ddEnabled = licensed;
			ini.delete();
		}
	}
}
