package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrero.admin.EgToolKitInfo;
import com.zenrero.admin.EgToolKitLogin;

import org.junit.jupiter.api.Test;

/** The toolkit's sign-in (toolkitlogin) that EgDownloadConfig sends a session to, with the default profile's password. */
class EgToolKitLoginTest
{
	@Test
	void theToolkitPasswordGivesTheDownloadItsPass() throws Exception
	{
		new EgToolKitInfo().updateToolkitAccess("true");
		ReportServletCall call = new ReportServletCall();
		call.session.put("comeFromForTk", "ConfigFileDownload");

		call.set("upass", "guess").run(new EgToolKitLogin());
		assertEquals("/admin/EgToolKitLogin.jsp", call.attrs.get("forwardedTo"));
		assertEquals("Invalid toolkit password.", call.attrs.get("tkMessage"));
		assertNull(call.session.get("dldCfgFromTk"));

		call.set("upass", "CHANGE_ME").run(new EgToolKitLogin());
		assertEquals("/admin/EgConfigFileDownload.jsp", call.attrs.get("forwardedTo"));
		assertEquals("true", call.session.get("dldCfgFromTk"));
		assertEquals("true", call.session.get("authenticated"));
	}

	/** A profile that eg_tkmenu.ini does not hold (unknown, or deleted) is allowed no toolkit page. */
	@Test
	void anUnknownProfileIsAllowedNoPage()
	{
		assertFalse(new EgToolKitInfo().isMenuAllowToProfile("gone", "ConfigProfile"));
	}
}
