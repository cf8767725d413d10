package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrero.admin.AddUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** A report's CSV download (com.eg.SaveInCSVFormat): the rows the report left in the session, written under the install directory and sent. */
class SaveInCSVFormatTest
{
	@Test
	void theSessionsRowsAreSent() throws Exception
	{
		ReportServletCall.db("DELETE FROM user_info WHERE user_id = 'csvadmin'", "DELETE FROM user_pref WHERE user_id = 'csvadmin'");
		if (com.zenrero.EgUserRole.getRoleObject("Admin") == null) // the role rows the schema script ships
			for (String st : java.nio.file.Files.readString(new java.io.File(EgInstallInfo.getInstallDir(), "bin/database/mssql/total.sql").toPath()).split(";"))
				if (st.trim().startsWith("INSERT INTO user_role"))
					ReportServletCall.db(st);
		new AddUser("csvadmin", "127.0.0.1", "AutoSessionID").addInstalledAdmin("csvadmin", "Pa55word");
		ReportServletCall call = new ReportServletCall().signIn("csvadmin", "Pa55word");
		List rows = new ArrayList();
		rows.add(new Vector(Arrays.asList("Component", "Severity")));
		rows.add(new Vector(Arrays.asList("h1:80", "HIGH")));
		call.session.put("list", rows);
		call.set("user_language", "en_US").run(new SaveInCSVFormat()
		{
			protected void doPost(jakarta.servlet.http.HttpServletRequest req, jakarta.servlet.http.HttpServletResponse resp) throws java.io.IOException,
				jakarta.servlet.ServletException
			{
				doGet(req, resp); // the download link is a GET
			}
		});
		assertTrue(call.sent.toString("UTF-8").contains("h1:80,HIGH"), call.sent.toString("UTF-8"));
	}
}
