/*
 * Checks that UpdateNicknames.modifyIni renames a component in eg_thresholds.ini. The file is
 * seeded through the shared instance, and the rename runs with an array naming the type, the new
 * and old names, the new and old ports, and the file. A separate IniFile then reads the result.
 */
package com.zenrero.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eg.EgConfigFilesSync;
import com.eg.EgConfigInfo;
import com.eg.IniFile;

import java.util.List;

import org.junit.jupiter.api.Test;

class UpdateNicknamesTest
{
	/** ComponentModify's rename of web1:80 to db:8080 in one of its ini files. */
	@Test
	void onlyWholeNamesAreRenamedAndAnOracleSidOfThatNameStays()
	{
		IniFile ini = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_thresholds.ini");
		ini.setValue("web1", "CpuTest", "Web_server:web1:80,Web_server:web10:80");
		ini.setValue("SERVERS", "Oracle_server:orahost:1521:web1", "true");
		ini.saveFile();
		EgConfigFilesSync.releaseInstance(ini);

		UpdateNicknames update = new UpdateNicknames();
		// web1 is also an Oracle server's SID here, so the SERVERS key ending in web1 must stay as
		// it is.
		update.setOracleServers_NickAsSID(List.of("orahost:1521:web1"));
		String[] arr = { "Web_server", "db", "web1", "8080", "80", "eg_thresholds.ini" };
		update.modifyIni(null, arr, true, true);

		ini = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_thresholds.ini");
		// The section named web1 is now db, while web10, which shares web1's prefix, is left
		// alone.
		assertEquals("Web_server:db:8080,Web_server:web10:80", ini.getValue("db", "CpuTest"));
		assertEquals("true", ini.getValue("SERVERS", "Oracle_server:orahost:1521:web1"));
	}
}
