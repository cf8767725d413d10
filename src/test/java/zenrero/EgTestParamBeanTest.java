/*
 * Writes two component entries through a synced EgTestParamBean file, deletes one, saves and
 * releases, then reads the file back through a second bean opened the plain way. The deleted key
 * reads back as an empty string rather than null, and a section that was never written gives an
 * empty array.
 */
package zenrero;

import static org.junit.jupiter.api.Assertions.*;

import com.eg.EgInstallInfo;

import java.io.File;

import org.junit.jupiter.api.Test;

class EgTestParamBeanTest
{
	@Test
	void disabledTestsSavedThroughTheSyncedFileReadBack()
	{
		File ini = new File(EgInstallInfo.getInstallDir(), "manager/config/eg_paramtest.ini");
		try
		{
			EgTestParamBean writer = new EgTestParamBean();
			writer.createSyncFile("eg_paramtest.ini", "save");
			writer.setValues("Default_server", "Default_server:web1", "CpuTest,DiskTest");
			writer.setValues("Default_server", "Default_server:web2", "CpuTest");
			writer.deleteValues("Default_server", "Default_server:web2");
			writer.saveFile();
			writer.releaseInstance();

			EgTestParamBean reader = new EgTestParamBean();
			reader.createFile("eg_paramtest.ini");
			assertEquals("CpuTest,DiskTest", reader.getStrValue("Default_server", "Default_server:web1"));
			assertEquals("", reader.getStrValue("Default_server", "Default_server:web2"));
			assertArrayEquals(new String[] { "Default_server:web1" }, reader.getVariables("Default_server"));
			assertEquals(0, reader.getVariables("Web_server").length);
		}
		finally
		{
			// Deleting in finally means no eg_paramtest.ini is left for later tests, even when an
			// assertion fails.
			ini.delete();
		}
	}
}
