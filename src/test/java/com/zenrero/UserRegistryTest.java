/*
 * Exercises the user registry and the user model against rows written to the manager's database. A
 * shared setup inserts two roles and a user ann with preferences and two servers. The tests then
 * sign ann in and out, add an all-components user backed by a discovered component, and look roles
 * up by name. Sessions S1 and S2 are different ids, so the sign-in and sign-out tests do not
 * disturb each other whatever order they run in.
 */
package com.zenrero;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UserRegistryTest
{
	@BeforeAll
	static void users() throws Exception
	{
		// The deletes run first so that a rerun starts from the same rows; Monitor has
		// all_components 'n', so ann sees only her own user_serv rows, while NocViewer has 'y'.
		ModelTestDb.exec(
			"DELETE FROM user_role WHERE role_name IN ('Monitor', 'NocViewer')",
			"INSERT INTO user_role (role_name, all_components, admin_perm, monitor_perm, reporter_perm, config_perm) VALUES ('Monitor', 'n', 0, 9223372036854775807, 6, 1)",
			"INSERT INTO user_role (role_name, all_components, admin_perm, monitor_perm, reporter_perm, config_perm) VALUES ('NocViewer', 'y', 0, 1, 0, 0)",
			"DELETE FROM user_info WHERE user_id = 'ann'",
			"DELETE FROM user_pref WHERE user_id = 'ann'",
			"DELETE FROM user_serv WHERE user_id = 'ann'",
			"INSERT INTO user_info (user_id, user_pass, user_type, user_mailid) VALUES ('ann', 'x', 'monitor', 'ann@example.com')",
			"INSERT INTO user_pref (user_id, language, timezone, alarm_acknowledgement) VALUES ('ann', 'de', 'Europe/Berlin', 'true')",
			"INSERT INTO user_serv (user_id, serv_name, serv_type) VALUES ('ann', 'web1:80', 'Web_server')",
			"INSERT INTO user_serv (user_id, serv_name, serv_type) VALUES ('ann', 'db1:1433', 'Microsoft_SQL')");
	}

	/** A signed-in user is found by its session and by its name, with its role's rights and elements. */
	@Test
	void aSignedInUserIsFoundBySessionAndByName()
	{
		UserRegistry reg = UserRegistry.getInstance();
		reg.login("S1", new User("ann"), "10.1.1.5", null);

		User u = reg.getUser("S1");
		assertTrue(reg.isSessionValid("S1"));
		// Lookup by name ignores letter case: ANN returns the same object that was stored under
		// session S1.
		assertSame(u, reg.getUserByName("ANN"));
		assertEquals("ann", reg.getSessionMappings().get("S1"));
		// The address passed to login is kept per session and is read back through User.
		assertEquals("10.1.1.5", User.getUserIP("S1"));

		assertEquals("monitor", u.getLoginType());
		assertEquals("Monitor", u.getUserRole().getRoleName());
		assertFalse(u.hasAllComponentAccess());
		assertTrue(u.getUserRole().hasMonitorAccess());
		assertEquals(0, u.getUserRole().getAdminPerm());
		assertTrue(u.getUserRole().hasAnyConfigRole(Long.MAX_VALUE));
		assertEquals("de", u.getLanguage());
		assertEquals("Europe/Berlin", u.getUserTimeZone());
		assertTrue(u.isAcknowledgeAllowed());
		// getServers(false) lists type:name:port entries with the database entry first, although
		// it was inserted second; getServersForType returns only the name:port part for one type.
		assertEquals(Arrays.asList("Microsoft_SQL:db1:1433", "Web_server:web1:80"), u.getServers(false));
		assertEquals(Arrays.asList("web1:80"), u.getServersForType("Web_server"));
		assertFalse(u.isIdDeletedWhileLoggedIn());
	}

	/** Signing out forgets the session, its user and its address. */
	@Test
	void logoutEndsTheSession() throws Exception
	{
		UserRegistry reg = UserRegistry.getInstance();
		reg.login("S2", new User("ann"), "10.1.1.6", null);
		// Logout is driven through a fake HTTP session carrying id S2, and the address is removed
		// by a separate call; once it is gone, getUserIP reports N/A instead of null.
		User.logout(new FakeHttp().session("S2"));
		User.removeUserIP("S2");

		assertFalse(reg.isSessionValid("S2"));
		assertNull(reg.getUser("S2"));
		assertNull(reg.getSessionMappings().get("S2"));
		assertEquals("N/A", User.getUserIP("S2"));
	}

	/** A user whose role sees every component has the whole managed estate. */
	@Test
	void anAllComponentsRoleSeesTheEstate() throws Exception
	{
		// noc has only a role and no user_serv rows, so any component it sees must come from the
		// discovery file written next.
		ModelTestDb.exec("DELETE FROM user_info WHERE user_id = 'noc'",
			"INSERT INTO user_info (user_id, user_type) VALUES ('noc', 'NocViewer')");
		com.eg.IniFile disc = new com.eg.IniFile(com.eg.EgConfigInfo.egMgrConfigDir + "eg_discover.ini");
		// The key has the form type:name:port, which is also how getServers reports the entry; the
		// value lists type, address, name, port and a flag.
		disc.setValue("Ur_app", "Ur_app:ur1:7001", "Ur_app,10.8.0.1,ur1,7001,true");
		disc.saveFile();
		User noc = new User("noc");
		assertTrue(noc.getServers(false).contains("Ur_app:ur1:7001"));
		assertEquals(Arrays.asList("ur1:7001"), noc.getServersForType("Ur_app"));
		assertTrue(noc.getServerTypes().contains("Ur_app"));
	}

	/** Roles: found case aside, unknown ones are null, and the shipped roles tell from added ones. */
	@Test
	void rolesByName()
	{
		// Role lookup ignores letter case, and an unknown role returns null.
		assertTrue(EgUserRole.getRoleObject("NOCVIEWER").hasAllComponentAccess());
		assertNull(EgUserRole.getRoleObject("nosuchrole"));
		assertNotNull(EgUserRole.getRoleObject("monitor", EgUserRole.getAllRoles()));
		// The test expects false for supermonitor and true for NocViewer, the role inserted by the
		// setup.
		assertFalse(EgUserRole.isRoleNotDefault("supermonitor"));
		assertTrue(EgUserRole.isRoleNotDefault("NocViewer"));
	}
}
