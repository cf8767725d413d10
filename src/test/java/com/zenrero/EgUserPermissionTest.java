package com.zenrero;

import static org.junit.jupiter.api.Assertions.*;

import com.eg.EgInstallInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EgUserPermissionTest
{
	@BeforeAll
	static void setUp() throws Exception
	{
		UserRegistryTest.users(); // the same tables, roles and users
		Files.write(new File(EgInstallInfo.getInstallDir(), "manager/config/eg_permissions.ini").toPath(),
			("[REPORTER]\n/servlet/zenrero.reporter.ErTopBean=1\n/servlet/zenrero.reporter.ErUptimeBean=3\n")
				.getBytes(StandardCharsets.UTF_8));
		UserRegistry.getInstance().login("P1", new User("ann"), "10.1.1.7", null);
	}

	@AfterAll
	static void signOut() throws Exception
	{
		User.logout(new FakeHttp().session("P1"));
	}

	/** A role without admin rights is sent to the access error page from an admin page. */
	@Test
	void aPageOfAModuleTheRoleLacksIsRefused()
	{
		FakeHttp http = new FakeHttp();
		assertFalse(EgUserPermission.getInstance().checkPermission(
			http.request("P1", "/final/servlet/com.zenrero.admin.ComponentModify", null)));
		assertEquals("/accessdenied.html", http.attributes.get("#ACCESS_ERROR_URL#"));

		assertTrue(EgUserPermission.getInstance().checkPermission(
			new FakeHttp().request("P1", "/final/servlet/com.zenrero.monitor.EgSearchModel", null)));
		// not signed in: left to the sign-in
		assertTrue(EgUserPermission.getInstance().checkPermission(
			new FakeHttp().request(null, "/final/servlet/com.zenrero.admin.ComponentModify", null)));
	}

	/** A listed report needs its bit in the role's reporter mask (Monitor holds 6: bits 1 and 2). */
	@Test
	void aListedPageNeedsItsBit()
	{
		EgUserRole monitor = EgUserRole.getRoleObject("Monitor");
		EgUserPermission perm = EgUserPermission.getInstance();
		assertTrue(perm.checkPermission("/servlet/zenrero.reporter.ErTopBean", "a=b", monitor));
		assertFalse(perm.checkPermission("/servlet/zenrero.reporter.ErUptimeBean", null, monitor));
		assertEquals((1L << 1) | (1L << 3), perm.getReporterAllPermissionValue());
	}
}
