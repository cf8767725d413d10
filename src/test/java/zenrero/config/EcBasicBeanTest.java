/*
 * Exercises EcBasicBean's egDb adapter: getAdapter sets it, releaseAdapter sets it back to null,
 * and the query builders' SQL strings are run through dbselect. The three users have a null, a
 * past and a future validity, and each owns one schedule. The active-user SQL, built for the
 * current time, is placed inside the schedule query as an IN subquery, so only the expired user's
 * schedule drops out.
 */
package zenrero.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zenrero.ModelTestDb;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class EcBasicBeanTest
{
	/**
	 * What the configuration scheduler (EcScheduleTask.getScheduleListFor, save) asks of the bean's
	 * adapter: the schedules of the users still valid at the run's time, and the next schedule id.
	 */
	@Test
	void theSchedulerFindsTheSchedulesOfValidUsersAndTheNextId() throws Exception
	{
		// The ecb_ prefix keeps the LIKE clauses limited to this test's rows. The doubled quote in
		// the third schedule name is stored as c's_cf.
		ModelTestDb.exec("DELETE FROM user_info WHERE user_id LIKE 'ecb_%'",
				"DELETE FROM schedule_info WHERE user_id LIKE 'ecb_%'",
				"INSERT INTO user_info (user_id, user_valid_till) VALUES ('ecb_open', NULL)",
				"INSERT INTO user_info (user_id, user_valid_till) VALUES ('ecb_gone', DATEADD(day, -1, GETDATE()))",
				"INSERT INTO user_info (user_id, user_valid_till) VALUES ('ecb_later', DATEADD(day, 5, GETDATE()))",
				"INSERT INTO schedule_info (schedule_id, user_id, schedule_name, mail_frequency, mail_id, print_frequency) VALUES (9001, 'ecb_open', 'a_cf', 'Daily', 'a@x', 'None')",
				"INSERT INTO schedule_info (schedule_id, user_id, schedule_name, mail_frequency, mail_id, print_frequency) VALUES (9002, 'ecb_gone', 'b_cf', 'Daily', 'b@x', 'None')",
				"INSERT INTO schedule_info (schedule_id, user_id, schedule_name, mail_frequency, mail_id, print_frequency) VALUES (9003, 'ecb_later', 'c''s_cf', 'Weekly', 'c@x', 'None')");

		EcBasicBean bean = new EcBasicBean();
		bean.getAdapter();
		// This SQL string is kept after releaseAdapter and reused with the second adapter.
		String active = bean.egDb.buildActiveUserQuery(new Date());
		bean.releaseAdapter();
		assertNull(bean.egDb);

		bean.getAdapter();
		List<String> found = new ArrayList<String>();
		try
		{
			ResultSet rs = bean.egDb.dbselect(bean.egDb.buildScheduleInfoQuery(
					" where user_id LIKE 'ecb_%' AND user_id in (" + active + ") ORDER BY schedule_id"));
			while (rs.next())
				found.add(rs.getString(1) + "/" + rs.getString(2) + "/" + rs.getString(3) + "/" + rs.getString(4));

			// With 9003 already present, the next-id query has to give at least 9004.
			rs = bean.egDb.dbselect(bean.egDb.buildNextIdQuery("Schedule_info", "schedule_id"));
			rs.next();
			assertEquals(true, Long.parseLong(rs.getString(1)) >= 9004);
		}
		finally
		{
			// Releasing in finally sets egDb back to null even when a query throws.
			bean.releaseAdapter();
		}
		assertEquals(List.of("ecb_open/9001/a_cf/Daily", "ecb_later/9003/c's_cf/Weekly"), found);
	}
}
