package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.*;

import com.eg.EgInstallInfo;
import com.zenrero.ModelTestDb;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The user's components grouped by zone (eg_group.ini), in the forms the reports take. */
class ErComponentsUtilsTest
{
	@Test
	void aZoneHoldsItsOwnItsGroupsAndWhenAskedItsSubZonesComponentsOfTheUser() throws Exception
	{
		ModelTestDb.exec("INSERT INTO user_serv VALUES ('zuser', 'h1:80', 'Web')", "INSERT INTO user_serv VALUES ('zuser', 'h2:80', 'Web')",
			"INSERT INTO user_serv VALUES ('zuser', 'h3:80', 'Web')", "INSERT INTO user_zone VALUES ('zuser', 'Z1')");
		Files.write(new File(EgInstallInfo.getInstallDir(), "manager/config/eg_group.ini").toPath(),
			("[LIST_OF_ZONES]\nZ1=\nZ2=\n\n[ZONE_DETAILS]\nWeb:h1:80#1=Z1\nZone:Z2:NULL#2=Z1\nWeb:h9:80#3=Z1\nGroup:G1:NULL#4=Z1\n"
				+ "Web:h2:80#5=Z2\n\n[GROUP_DETAILS]\nWeb:h3:80#1=G1\n").getBytes(StandardCharsets.UTF_8));

		ErComponentsUtils utils = new ErComponentsUtils("zuser");
		assertEquals(Arrays.asList("h1:80:Web", "h3:80:Web"), utils.getZoneComponents("Z1", false));
		assertEquals(Arrays.asList("h1:80:Web", "h2:80:Web", "h3:80:Web"), utils.getZoneComponents("Z1", true));
		assertEquals(Arrays.asList("Z1", "Z2"), utils.getUserZones(true));
		assertEquals(Arrays.asList("Web:h1:80"), utils.getTypeModifyComponents(utils.getZoneComponents("Z1", false).subList(0, 1), 2));
	}
}
