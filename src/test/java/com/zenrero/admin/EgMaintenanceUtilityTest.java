/*
 * Checks that removing maintenance policies also clears every place they are referenced in the
 * maintenance periods ini file. Each test seeds that file through the shared EgConfigFilesSync
 * instance, saves and releases it, and runs the removal. It then opens its own IniFile on the same
 * path to read the result. The first test drives EgMaintenanceServlet with proxy request, response
 * and session objects for a user logged in under the proxy session's id; the second calls
 * EgMaintenanceUtility directly.
 */
package com.zenrero.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.eg.EgConfigFilesSync;
import com.eg.EgConfigInfo;
import com.eg.EgMaintenanceServlet;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.UserRegistry;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.lang.reflect.Proxy;
import java.util.Map;

import org.junit.jupiter.api.Test;

class EgMaintenanceUtilityTest
{
	private static String path()
	{
		// Both tests seed and read this one file, so they work on the same sections and keys.
		return EgConfigInfo.egMgrConfigDir + EgConfigInfo.egMaintenancePeriodsFile;
	}

	/** EgMaintenanceServlet's deleteunplannedpolicy: the policy and its associations go, other policies stay. */
	@Test
	void aQuickPolicyDeletedFromTheMaintenancePageLeavesNoAssociation() throws Exception
	{
		IniFile ini = EgConfigFilesSync.getInstance(path());
		// The policy key ends with the same user name that the session logs in with below.
		ini.setValue("UNPLANNED_POLICIES", "Patch|$|ann", "01/01/2030 22:00-02/01/2030 02:00");
		ini.setValue("UNPLANNED_POLICY_MAPPING", "h1", "Patch|$|ann");
		// h2 holds this policy beside another one, so only part of its value should go:
		// "Other,Patch|$|ann" must end as "Other".
		ini.setValue("UNPLANNED_POLICY_MAPPING", "h2", "Other,Patch|$|ann");
		ini.saveFile();
		EgConfigFilesSync.releaseInstance(ini);

		UserRegistry.getInstance().login("S-maint", new User("ann"), "127.0.0.1", null);
		Map<String, String> params = Map.of("opt", "deleteunplannedpolicy", "PolicyName", "Patch|$|ann", "policyDisplayName", "Patch");
		HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class },
				(p, m, a) -> "getId".equals(m.getName()) ? "S-maint" : null);
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
				(p, m, a) -> "getSession".equals(m.getName()) ? session : "getParameter".equals(m.getName()) ? params.get(a[0]) : null);
		HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletResponse.class },
				(p, m, a) -> null);
		new EgMaintenanceServlet().service(req, res);
		User.logout(session);

		ini = new IniFile(path());
		assertNull(ini.getValue("UNPLANNED_POLICIES", "Patch|$|ann"));
		// h1 mapped only the deleted policy, so its whole key is gone rather than left empty.
		assertNull(ini.getValue("UNPLANNED_POLICY_MAPPING", "h1"));
		assertEquals("Other", ini.getValue("UNPLANNED_POLICY_MAPPING", "h2"));
	}

	/** A group left without policies after a dissociation is removed; a policy deleted leaves no association. */
	@Test
	void anEmptiedGroupGoesAndADeletedPolicyLeavesNoAssociation()
	{
		IniFile ini = EgConfigFilesSync.getInstance(path());
		ini.setValue("Nightly", "window1", "22:00-23:00");
		ini.setValue("POLICY_GROUPS", "Usual", "Nightly");
		// h3 is associated with the policy directly and also through the group that holds it, so
		// both routes must be cleared.
		ini.setValue("SERVERS", "h3", "Nightly,Usual");
		ini.saveFile();
		EgConfigFilesSync.releaseInstance(ini);

		EgMaintenanceUtility utility = new EgMaintenanceUtility();
		utility.deletePolicyFromGroup("Usual", "Nightly");
		utility.getPoliciesFromGroup("Usual");
		utility.deletePolicy("Nightly");

		ini = new IniFile(path());
		// Usual lost its only policy in the dissociation, so its key must be gone.
		assertNull(ini.getValue("POLICY_GROUPS", "Usual"));
		// Neither of h3's two entries survives: one names the deleted policy and the other the
		// removed group.
		assertNull(ini.getValue("SERVERS", "h3"));
		// getVariables returning null means the policy's own section, with its window, is gone
		// too.
		assertNull(ini.getVariables("Nightly"));
	}
}
