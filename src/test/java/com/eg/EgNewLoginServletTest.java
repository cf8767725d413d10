package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrero.EgUserRole;
import com.zenrero.UserRegistry;
import com.zenrero.admin.AddUser;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import zenrero.reporter.ErUserData;

/** The administrator added as the install step adds it, signed in through com.zenrero.EgNewLoginServlet. */
class EgNewLoginServletTest
{
	@Test
	void theInstalledAdminSignsInAndAWrongPasswordIsRefused() throws Exception
	{
		ReportServletCall.db("DELETE FROM user_info WHERE user_id = 'signadmin'", "DELETE FROM user_pref WHERE user_id = 'signadmin'");
		if (EgUserRole.getRoleObject("Admin") == null) // the role rows the schema script ships
			for (String st : Files.readString(new File(EgInstallInfo.getInstallDir(), "bin/database/mssql/total.sql").toPath()).split(";"))
				if (st.trim().startsWith("INSERT INTO user_role"))
					ReportServletCall.db(st);
		assertTrue(new AddUser("signadmin", "127.0.0.1", "AutoSessionID").addInstalledAdmin("signadmin", "Pa55word"));
		assertFalse(new AddUser("signadmin", "127.0.0.1", "AutoSessionID").addInstalledAdmin("signadmin", "other"));

		ReportServletCall wrong = new ReportServletCall().signIn("signadmin", "pa55word");
		assertEquals("/ld", wrong.attrs.get("forwardedTo"));
		assertEquals("[Wrong Password!]", String.valueOf(wrong.attrs.get("vec_Errors_new")));
		assertNull(UserRegistry.getInstance().getUser("report-session"));

		ReportServletCall call = new ReportServletCall().signIn("signadmin", "Pa55word");
		assertEquals("signadmin", UserRegistry.getInstance().getSessionMappings().get("report-session"));
		assertEquals("Admin", UserRegistry.getInstance().getUser("report-session").getUserRole().getRoleName());
		assertEquals("signadmin", ((ErUserData) call.session.get("UBean")).getUserId());
		assertEquals("signadmin", call.session.get("userNameStr"));
		List<Object[]> pref = ReportServletCall.rows("SELECT user_id FROM user_pref WHERE user_id = 'signadmin'");
		assertEquals(1, pref.size());
	}
}
