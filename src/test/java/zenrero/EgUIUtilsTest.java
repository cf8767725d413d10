/*
 * Checks EgUIUtils' id lookups against an eg_uuid.ini written for the test. The [UUID] value is
 * EgCrypt output of a user name and a date joined by a double quote. A listed id verifies and
 * gives back that user name; an unlisted or null id fails, and getUser gives null for it.
 */
package zenrero;

import static org.junit.jupiter.api.Assertions.*;

import com.eg.EgCrypt;
import com.eg.EgInstallInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class EgUIUtilsTest
{
	@Test
	void anAgentsIdNamesItsUserOnlyWhenTheManagerIssuedIt() throws Exception
	{
		File ini = new File(EgInstallInfo.getInstallDir(), "manager/config/eg_uuid.ini");
		// The shipped bytes are kept so that finally can write the file back exactly as it was.
		byte[] shipped = Files.readAllBytes(ini.toPath());
		Files.write(ini.toPath(), ("[ORG_UUID]\nacme=uid-1\n[UUID]\nuid-1=" + EgCrypt.encrypt("acme\"12/31/2030") + "\n")
			.getBytes(StandardCharsets.UTF_8));
		try
		{
			assertTrue(EgUIUtils.verifyUID("uid-1"));
			assertEquals("acme", EgUIUtils.getUser("uid-1"));
			assertFalse(EgUIUtils.verifyUID("uid-2"));
			assertNull(EgUIUtils.getUser("uid-2"));
			assertFalse(EgUIUtils.verifyUID(null));
		}
		finally
		{
			Files.write(ini.toPath(), shipped);
		}
	}
}
