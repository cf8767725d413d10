/*
 * Checks EgCustomDashboardModel.save and deleteUserRelatedDetails against a seeded
 * eg_customdashboard.ini and the user_dashboard table.
 */
package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

class EgCustomDashboardModelTest {

	/** A cloned dashboard is listed under its column; deleting the user takes its entries, rows and layouts away. */
	@Test
	void savedDashboardsAreForgottenWithTheirUser() throws Exception {
		// col1 already lists alice:Ops, col2 holds only bob's entry, and bob_col1_Ops is one of
		// bob's layout sections.
		MonitorTestDb.writeIni("eg_customdashboard.ini", "[DASHBOARD_TEMPLATES]\ncol1=alice:Ops\ncol2=bob:Web\n\n"
				+ "[bob_col1_Ops]\nlayout=2x2\n");
		Connection con = MonitorTestDb.open("user_dashboard");
		EgCustomDashboardModel m = new EgCustomDashboardModel();
		m.save("Ops", "col1", "bob", "private");
		String ini = EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini";
		// save appends bob's entry to the column's list after alice's.
		assertEquals("alice:Ops,bob:Ops", new IniFile(ini).getValue("DASHBOARD_TEMPLATES", "col1"));

		m.deleteUserRelatedDetails("bob");
		IniFile after = new IniFile(ini);
		// Only bob's entry leaves col1, so alice's remains.
		assertEquals("alice:Ops", after.getValue("DASHBOARD_TEMPLATES", "col1"));
		// col2 held only bob's entry, so the key goes rather than staying empty.
		assertNull(after.getValue("DASHBOARD_TEMPLATES", "col2"));
		assertNull(after.getValue("bob_col1_Ops", "layout"));
		try (ResultSet rs = con.createStatement().executeQuery("select count(*) from user_dashboard where userid = 'bob'")) {
			rs.next();
			assertEquals(0, rs.getInt(1));
		}
		con.close();
	}
}
