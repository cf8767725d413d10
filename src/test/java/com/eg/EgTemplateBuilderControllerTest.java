/*
 * Runs the template builder controller's list, delete and clone actions for a signed-in user and
 * checks both the JSON it writes and the eg_customtemplates.ini entries. In the ini, template
 * sections are named owner_name, while the mydashboardtemplates table records owner, name and
 * Private or Public. The test seeds both, reuses the IIS components and sign-in from
 * EgDashboardControllerTest, and runs every action on one ReportServletCall, so names reads the
 * latest response.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.jupiter.api.Test;

/** The template builder's list, delete and clone (EgTemplateBuilderController, TemplateBuilderBean), signed in. */
class EgTemplateBuilderControllerTest
{
	/**
	 * Builds a comma-terminated list of descriptions from personalSharingData, marking with
	 * (shared) each entry whose deleteUrl is -.
	 */
	private static String names(ReportServletCall call)
	{
		StringBuilder b = new StringBuilder();
		JSONArray list = JSONObject.fromObject(call.written.toString()).getJSONArray("personalSharingData");
		for (int i = 0; i < list.size(); i++)
			b.append(list.getJSONObject(i).getString("templateDescription")).append(list.getJSONObject(i).getString("deleteUrl").equals("-") ? "(shared)" : "").append(",");
		return b.toString();
	}

	@Test
	void theUsersTemplatesAreListedDeletedAndCloned() throws Exception
	{
		EgDashboardControllerTest.iisComponents();
		IniFile templates = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customtemplates.ini");
		templates.setValue("monadmin_Ops", "Template_Description", "ops");
		templates.setValue("monadmin_Ops", "Template_Widgets", "table_1,pieChart_2");
		templates.setValue("monadmin_Ops", "Template_Associated_elements", "componentType:IIS_web_server");
		templates.setValue("monadmin_Web", "Template_Description", "web");
		templates.setValue("monadmin_Web", "Template_Associated_elements", "components:web2:80");
		templates.setValue("monadmin_Sql", "Template_Description", "sql");
		templates.setValue("monadmin_Sql", "Template_Associated_elements", "componentType:MSSQL");
		templates.setValue("other_Shared", "Template_Description", "shared");
		templates.setValue("other_Shared", "Template_Associated_elements", "componentType:IIS_web_server");
		templates.saveFile(false, false);
		ReportServletCall.db("DELETE FROM mydashboardtemplates",
			"INSERT INTO mydashboardtemplates VALUES ('monadmin', 'Ops', 'Private'), ('monadmin', 'Web', 'Private'), ('monadmin', 'Sql', 'Private'), ('other', 'Shared', 'Public'), ('other', 'Own', 'Private')");
		ReportServletCall call = EgDashboardControllerTest.signedIn();

		call.set("action", "getMyTemplateList").run(new EgTemplateBuilderController());
		// sql, tied to type MSSQL, is not listed, and neither is other's Private template Own;
		// other's Public Shared template appears marked as shared.
		assertEquals("ops,shared(shared),web,", names(call));

		// Deleting Web removes it from the list and also removes its whole ini section.
		call.set("action", "DeleteTemplate").set("profileNames", "Web").run(new EgTemplateBuilderController());
		assertEquals("ops,shared(shared),", names(call));
		assertNull(new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customtemplates.ini").getValue("monadmin_Web", "Template_Description"));

		call.set("action", "CloneTemplate").set("profileName", "Ops").set("newTemplateName", "Ops2").run(new EgTemplateBuilderController());
		// The clone keeps the description, so ops appears twice, and it copies the widgets into a
		// new monadmin_Ops2 section.
		assertEquals("ops,ops,shared(shared),", names(call));
		assertEquals("table_1,pieChart_2", new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customtemplates.ini").getValue("monadmin_Ops2", "Template_Widgets"));
	}
}
