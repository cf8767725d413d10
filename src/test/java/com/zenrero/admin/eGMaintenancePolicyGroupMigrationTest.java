/*
 * Runs EgMaintenanceMigrationServlet over a seeded maintenance periods file. It checks that policy
 * groups are replaced by their policies wherever a server names them, and that the groups
 * themselves are removed. The request proxy answers only getSession and the response proxy only
 * getWriter. So the servlet runs with no parameters, and its response body lands in a StringWriter
 * that is read after the flush.
 */
package com.zenrero.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.eg.EgConfigFilesSync;
import com.eg.EgConfigInfo;
import com.eg.EgMaintenanceMigrationServlet;
import com.eg.IniFile;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class eGMaintenancePolicyGroupMigrationTest
{
	/** The migration servlet's run: elements of a group get its policies, and the groups go. */
	@Test
	void elementsOfAGroupGetItsPoliciesThroughTheMigrationServlet() throws Exception
	{
		String path = EgConfigInfo.egMgrConfigDir + EgConfigInfo.egMaintenancePeriodsFile;
		IniFile ini = EgConfigFilesSync.getInstance(path);
		ini.setValue("Nightly", "window1", "22:00-23:00");
		ini.setValue("Weekend", "window1", "01/06/2030 00:00-03/06/2030 00:00");
		ini.setValue("POLICY_GROUPS", "Usual", "Nightly,Weekend");
		// h1 names the group Usual and also Nightly, which the group holds, so after migration
		// Nightly must appear once next to Weekend.
		ini.setValue("SERVERS", "h1", "Usual,Nightly");
		// h2:80 names no group, so its value must come through unchanged.
		ini.setValue("SERVERS", "h2:80", "Weekend");
		ini.saveFile();
		EgConfigFilesSync.releaseInstance(ini);

		HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class },
				(p, m, a) -> "getId".equals(m.getName()) ? "S-migrate" : null);
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
				(p, m, a) -> "getSession".equals(m.getName()) ? session : null);
		StringWriter body = new StringWriter();
		PrintWriter writer = new PrintWriter(body);
		HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletResponse.class },
				(p, m, a) -> "getWriter".equals(m.getName()) ? writer : null);
		new EgMaintenanceMigrationServlet().service(req, res);
		writer.flush();

		// The whole body must be exactly this one JSON object, with the key spelled as shown.
		assertEquals("{\"isMigrationSucessful\":\"true\"}", body.toString());
		ini = new IniFile(path);
		assertEquals("Nightly,Weekend", ini.getValue("SERVERS", "h1"));
		assertEquals("Weekend", ini.getValue("SERVERS", "h2:80"));
		// The POLICY_GROUPS section itself is gone, not just emptied.
		assertNull(ini.getVariables("POLICY_GROUPS"));
	}
}
