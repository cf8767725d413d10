package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrero.ModelTestDb;

import java.util.Arrays;
import java.util.Vector;

import net.sf.json.JSONArray;

import org.junit.jupiter.api.Test;

/** The users a template can be shared with (TemplateBuilderBean.getValidUsers). */
class TemplateBuilderBeanTest
{
	@Test
	void aTemplateIsSharedWithTheRelatedUsersOrWithAllUsersOnFullAccess() throws Exception
	{
		ModelTestDb.exec("DELETE FROM user_relation WHERE user_id = 'tbb_owner'",
			"DELETE FROM user_info WHERE user_id IN ('tbb_owner', 'Zed', 'amy', 'egsm')",
			"INSERT INTO user_info (user_id) VALUES ('tbb_owner')", "INSERT INTO user_info (user_id) VALUES ('Zed')",
			"INSERT INTO user_info (user_id) VALUES ('amy')", "INSERT INTO user_info (user_id) VALUES ('egsm')",
			"INSERT INTO user_relation VALUES ('tbb_owner', 'Zed,egsm,amy')");
		// without access to all components: the related users, but the super manager's, in name order
		JSONArray users = new TemplateBuilderBean("tbb_owner").getValidUsers();
		assertEquals(2, users.size());
		assertEquals("amy", users.getJSONObject(0).getString("valueField"));
		assertEquals("Zed", users.getJSONObject(1).getString("displayField"));
		// with it: every user but the owner
		Vector all = new EgServerDashBoardDAO().getAllUser("tbb_owner", true);
		assertTrue(all.containsAll(Arrays.asList("Zed", "amy", "egsm")));
		assertFalse(all.contains("tbb_owner"));
	}
}
