/*
 * Builds the three desktop tables from the install script, seeds one disallowed host, then checks
 * through DesktopBean and UpdateAndTransmitDesktopInfo that allowing that host ends its disallowed
 * state and lists it with the time it was given. The setup runs once for the class, so the single
 * test sees the seeded row.
 */
package zenrero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.eg.EgInstallInfo;
import com.eg.UpdateAndTransmitDesktopInfo;
import com.eg.desktop.AllowedDesktopVO;

/** What the desktop agents' running check rests on: a refused desktop, and one allowed in its place. */
class DesktopBeanTest {

	@BeforeAll
	static void tables() throws Exception {
		String sql = new String(Files.readAllBytes(new File(EgInstallInfo.getInstallDir(),
				"bin/database/mssql/total.sql").toPath()), StandardCharsets.UTF_8);
		EgDBConnectUI db = new EgDBConnectUI();
		try (Statement s = db.getConnection().createStatement()) {
			// The script is cut on ';' and only the CREATE TABLE statements of the registered,
			// allowed and disallowed desktop tables are used. Each is made IF NOT EXISTS so a
			// database kept from an earlier run does not fail, then emptied by its table name, the
			// third word of the statement.
			for (String st : sql.split(";")) {
				String t = st.trim();
				if (t.matches("(?s)CREATE TABLE (registered|allowed|disallowed)_desktops .*")) {
					s.execute(t.replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS"));
					s.execute("DELETE FROM " + t.split(" ")[2]);
				}
			}
			s.execute("INSERT INTO disallowed_desktops VALUES ('pc-7', CURRENT_TIMESTAMP)");
		}
		db.releaseConnection();
	}

	@Test
	void aRefusedDesktopIsAllowedOnceItIsAllowedAndListedWithItsTime() {
		DesktopBean bean = new DesktopBean();
		assertTrue(bean.isItDisallowed("pc-7"));
		// This host was never inserted, so it gives false from the start and shows the check is
		// per host.
		assertFalse(bean.isItDisallowed("pc-8"));

		Hashtable desktop = new Hashtable();
		desktop.put("host-name", "pc-7");
		desktop.put("current-time", "05/01/2026 09:30:00");
		// The map carries the host name and the time text that the allowed list is later expected
		// to return unchanged.
		assertTrue(new UpdateAndTransmitDesktopInfo().allowDesktop(desktop, "test"));

		assertFalse(bean.isItDisallowed("pc-7"));
		ArrayList allowed = bean.getAllowedDesktops();
		assertEquals(1, allowed.size());
		AllowedDesktopVO vo = (AllowedDesktopVO) allowed.get(0);
		assertTrue(vo.equals("PC-7"));
		assertEquals("05/01/2026 09:30:00", vo.getAllowedTime());
	}
}
