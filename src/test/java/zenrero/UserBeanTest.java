/*
 * Checks UserBean's licence counts. Monitors and managed addresses are read from eg_discover.ini,
 * and users with monitor permission are read from the database. Each test takes its counts before
 * adding its own entries and compares a later read against them, so it holds whatever the shared
 * file and tables already contain.
 */
package zenrero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.zenrero.ModelTestDb;

import org.junit.jupiter.api.Test;

class UserBeanTest
{
	/** Components of the licence's basic types count as basic monitors, the others as premium. */
	@Test
	void monitorsCountAsBasicOrPremiumByType()
	{
		// Adding Ub_host to the static basicTypes set makes that type basic for every UserBean
		// built afterwards; the entry stays in the set after the test.
		EgInstallInfo.basicTypes.add("Ub_host");
		UserBean before = new UserBean();
		int basic = before.getBasicMonitorsCount(), premium = before.getPremiumMonitorsCount(), ips = before.getManagedIpCount();

		IniFile disc = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_discover.ini");
		disc.setValue("Ub_host", "Ub_host:ubh1:NULL", "Ub_host,10.9.0.1,ubh1,NULL,true");
		disc.setValue("Ub_host", "Ub_host:ubh2:NULL", "Ub_host,10.9.0.2,ubh2,NULL,true");
		disc.setValue("Ub_app", "Ub_app:ubh1:7001", "Ub_app,10.9.0.1,ubh1,7001,true");
		disc.saveFile();

		UserBean after = new UserBean();
		assertEquals(basic + 2, after.getBasicMonitorsCount());
		assertEquals(premium + 1, after.getPremiumMonitorsCount());
		assertEquals(ips + 2, after.getManagedIpCount());
		// ubh1 carries the premium Ub_app, while ubh2 has only a basic Ub_host, so only ubh1 is a
		// premium agent.
		assertTrue(after.getPremiumAgents().contains("ubh1"));
		assertFalse(after.getPremiumAgents().contains("ubh2"));
	}

	/** Users whose role enters the monitor are counted; without a licence there is no room for another. */
	@Test
	void monitorUsersAgainstTheLicence() throws Exception
	{
		// Both roles are replaced and both users removed before the first count, so the starting
		// count includes neither of them.
		ModelTestDb.exec("DELETE FROM user_role WHERE role_name IN ('UbViewer', 'UbNone')",
			"INSERT INTO user_role (role_name, all_components, monitor_perm) VALUES ('UbViewer', 'n', 1)",
			"INSERT INTO user_role (role_name, all_components, monitor_perm) VALUES ('UbNone', 'n', 0)",
			"DELETE FROM user_info WHERE user_id IN ('ub1', 'ub2')");
		UserBean bean = new UserBean();
		int before = bean.monUserCount();
		ModelTestDb.exec("INSERT INTO user_info (user_id, user_type) VALUES ('ub1', 'UbViewer')",
			"INSERT INTO user_info (user_id, user_type) VALUES ('ub2', 'UbNone')");
		// Only ub1 is counted, because UbViewer has monitor_perm 1 and UbNone has 0.
		assertEquals(before + 1, bean.monUserCount());
		assertFalse(bean.checkMonitorUser());
	}
}
