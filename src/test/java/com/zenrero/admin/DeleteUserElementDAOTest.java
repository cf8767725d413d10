/*
 * Checks which users and organisations the auto-delete queries return for the 'crossed' option. A
 * user's validity comes from user_valid_till in user_info, and an organisation's expiry comes from
 * ORG_EXPIRY_DATE in eg_uuid.ini.
 */
package com.zenrero.admin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.EgConfigFilesSync;
import com.eg.EgConfigInfo;
import com.eg.IniFile;

import java.util.List;

import org.junit.jupiter.api.Test;

class DeleteUserElementDAOTest
{
	/** What AutoDeleteExpiredUsersThread deletes: validity past ("crossed"), organisations valid through their last day. */
	@Test
	void onlyUsersAndOrganisationsWhoseValidityHasPassedAreCrossed() throws Exception
	{
		// Validities two days in the past and two days ahead, plus a user with no validity date,
		// who is not expected to count as crossed.
		AdminTestDb.exec("delete from user_info where user_id in ('old', 'new', 'always')",
				"insert into user_info (user_id, user_valid_till) values ('old', DATEADD(day, -2, CURRENT_TIMESTAMP))",
				"insert into user_info (user_id, user_valid_till) values ('new', DATEADD(day, 2, CURRENT_TIMESTAMP))",
				"insert into user_info (user_id) values ('always')");
		IniFile uuid = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_uuid.ini");
		uuid.setValue("ORG_EXPIRY_DATE", "orgPast", "01/01/2020");
		// An organisation expiring today, written MM/dd/yyyy like the others, is still valid
		// through that day and is not returned; Never is not returned either.
		uuid.setValue("ORG_EXPIRY_DATE", "orgToday", new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date()));
		uuid.setValue("ORG_EXPIRY_DATE", "orgNever", "Never");
		uuid.saveFile();
		EgConfigFilesSync.releaseInstance(uuid);

		DeleteUserElementDAO dao = new DeleteUserElementDAO(null, null, null);
		List users = dao.getUsersInfoForAutoDelete_enterprise("crossed");
		assertTrue(users.contains("old") && !users.contains("new") && !users.contains("always"));
		List orgs = dao.getUsersInfoForAutoDelete_organisations("crossed");
		assertTrue(orgs.contains("orgPast") && !orgs.contains("orgToday") && !orgs.contains("orgNever"));
	}
}
