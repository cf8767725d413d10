/*
 * Tests how ErComponentsUtils resolves a user's components. One test writes a zone layout into
 * eg_group.ini and the user's components and zone into the database, then reads zone lists back in
 * several forms. The other switches unmanaged components on in eg_report.ini, inserts two
 * unmanaged components, and checks which one belongs to the user through its user list. That test
 * restores the ini bytes and deletes its rows in a finally block.
 */
package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.*;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.zenrero.ModelTestDb;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/** The user's components grouped by zone (eg_group.ini), in the forms the reports take. */
class ErComponentsUtilsTest
{
	@Test
	void aZoneHoldsItsOwnItsGroupsAndWhenAskedItsSubZonesComponentsOfTheUser() throws Exception
	{
		ModelTestDb.exec("INSERT INTO user_serv VALUES ('zuser', 'h1:80', 'Web')", "INSERT INTO user_serv VALUES ('zuser', 'h2:80', 'Web')",
			"INSERT INTO user_serv VALUES ('zuser', 'h3:80', 'Web')", "INSERT INTO user_zone VALUES ('zuser', 'Z1')");
		// Z1 holds h1, zone Z2 (which holds h2), h9 and group G1 (which holds h3). The user is
		// given only h1, h2 and h3, so h9 never appears. Without sub-zones, Z1 yields h1 directly
		// and h3 through G1; with them, h2 joins.
		Files.write(new File(EgInstallInfo.getInstallDir(), "manager/config/eg_group.ini").toPath(),
			("[LIST_OF_ZONES]\nZ1=\nZ2=\n\n[ZONE_DETAILS]\nWeb:h1:80#1=Z1\nZone:Z2:NULL#2=Z1\nWeb:h9:80#3=Z1\nGroup:G1:NULL#4=Z1\n"
				+ "Web:h2:80#5=Z2\n\n[GROUP_DETAILS]\nWeb:h3:80#1=G1\n").getBytes(StandardCharsets.UTF_8));

		ErComponentsUtils utils = new ErComponentsUtils("zuser");
		assertEquals(Arrays.asList("h1:80:Web", "h3:80:Web"), utils.getZoneComponents("Z1", false));
		assertEquals(Arrays.asList("h1:80:Web", "h2:80:Web", "h3:80:Web"), utils.getZoneComponents("Z1", true));
		assertEquals(Arrays.asList("Z1", "Z2"), utils.getUserZones(true));
		// With 2 as the second argument, the first entry comes back reordered from host:port:type
		// to type:host:port.
		assertEquals(Arrays.asList("Web:h1:80"), utils.getTypeModifyComponents(utils.getZoneComponents("Z1", false).subList(0, 1), 2));
	}

	@Test
	void anUnmanagedComponentIsTheUsersWhenItsUserListNamesHim() throws Exception
	{
		File ini = new File(EgInstallInfo.getInstallDir(), "manager/config/eg_report.ini");
		// The original bytes are kept so the finally block can put the file back exactly as it
		// was.
		byte[] original = Files.readAllBytes(ini.toPath());
		IniFile report = new IniFile(ini.getPath());
		report.setValue("MISC", "showUnmanagedComp", "Yes");
		report.saveFile();
		// H1's user list names zbob among others, while H2 names only zbobby. The test expects
		// only H1, so containing the user's name as text is not enough.
		String[][] rows = { { "H1", "carol,zbob" }, { "H2", "zbobby" } };
		try {
			for (String[] r : rows) {
				String none = ", cast('-' as varbinary(8000))";
				ModelTestDb.exec("INSERT INTO component_history VALUES ('WEB:" + r[0] + ":80', 'Web', '" + r[0].toLowerCase() + ":80', '-', '-', NULL, NULL, '-',"
					+ " 'admin', cast('" + r[1] + "' as varbinary(8000))" + none + none + none + none + ", '2024-03-05 09:00:00')",
					"INSERT INTO component_info VALUES ('WEB:" + r[0] + ":80', 'Web', '" + r[0].toLowerCase() + ":80', 'admin', 'UnManaged', '2024-03-05 09:00:00')");
			}
			assertEquals(Collections.singleton("h1:80:Web"), new ErComponentsUtils("zbob").getUserUnManagedComponents().keySet());
		} finally {
			Files.write(ini.toPath(), original);
			ModelTestDb.exec("DELETE FROM component_history WHERE eg_uid LIKE 'WEB:H_:80'", "DELETE FROM component_info WHERE eg_uid LIKE 'WEB:H_:80'");
		}
	}
}
