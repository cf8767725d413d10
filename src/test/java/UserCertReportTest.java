import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import com.eg.EgConfigInfo;
import com.eg.IniFile;

/** The report, run as its command line runs it, counts two terminal servers of eg_discover.ini. */
class UserCertReportTest {

	@Test
	void countsTheMonitoredServersOfEachType() throws Exception {
		IniFile disc = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_discover.ini");
		disc.setValue("Terminal_server", "Terminal_server:ts1:3389", "Terminal_server,10.0.0.7,ts1,3389,true");
		disc.setValue("Terminal_server", "Terminal_server:ts2:NULL", "Terminal_server,10.0.0.8,ts2,NULL,true");
		disc.saveFile();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			UserCertReport.main(new String[0]);
		} finally {
			System.setOut(out);
			disc.deleteSubject("Terminal_server");
			disc.saveFile();
		}
		assertTrue(printed.toString().contains("Number of XenApp/Terminal servers monitored :2\n"), printed.toString());
		assertTrue(printed.toString().contains("Total number of monitors being currently used :"), printed.toString());
	}
}
