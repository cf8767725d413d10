/*
 * Tests ErScheduleBookletBean against schedule tables created from the schema. Two saved schedules
 * join a new booklet and take its mail frequency and address. A mail format is set on one of them.
 * One is taken out with "''", and finally the booklet is deleted. The booklet id comes from
 * getMaxRowIDOFScheduleBookletInfo before the insert, and the test expects the next call to give
 * one more.
 */
package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Schedules gathered into a booklet take its mail settings, and leave it again. */
class ErScheduleBookletBeanTest {

	@BeforeAll
	static void setUp() throws Exception {
		// Creates any missing tables and empties all but user_info, so ids and names don't clash
		// with earlier runs.
		ErScheduleTaskTest.createTables("schedule_info", "schedule_detail", "schedule_booklet_info", "user_info");
	}

	@Test
	void schedulesJoinABookletAndLeaveIt() {
		ErScheduleTask a = new ErScheduleTask(0, "admin", "Uptime", "Daily", "None", "a@example.com", new HashMap(), "no");
		a.save();
		ErScheduleTask b = new ErScheduleTask(0, "admin", "Events", "Daily", "None", "a@example.com", new HashMap(), "no");
		b.save();

		ErScheduleBookletBean bean = new ErScheduleBookletBean();
		String bookletId = bean.getMaxRowIDOFScheduleBookletInfo();
		bean.insertScheduleInfo(bookletId, "admin", "Monday pack", "Weekly#Monday#07:00", "team@example.com", new Date(), "Yes", "yes");
		assertEquals(String.valueOf(Long.parseLong(bookletId) + 1), bean.getMaxRowIDOFScheduleBookletInfo());
		// The name check skips the booklet whose id is passed, so 0 finds the name but the
		// booklet's own id does not.
		assertTrue(bean.isBookletNameAlreadyExits(0, "Monday pack", "admin"));
		assertFalse(bean.isBookletNameAlreadyExits(Long.parseLong(bookletId), "Monday pack", "admin"));

		ErScheduleBookletBean booklet = bean.getScheduleBookletInfoBySBID(bookletId);
		// The booklet's frequency and mail are copied to both schedules. The test then expects a
		// schedule in a booklet to read back with schedule type AnyTime.
		bean.updateBookletInfoInScheduleTable(a.getScheduleId() + "," + b.getScheduleId(), bookletId, booklet.mailFrequency, booklet.mailID);
		assertEquals(a.getScheduleId() + "," + b.getScheduleId(), bean.getScheduleIDsAssociatedWithBookletID(bookletId + "B"));
		ErScheduleTask back = ErScheduleTask.getScheduleTask(a.getScheduleId());
		assertEquals("Weekly#Monday#07:00", back.getMailFrequency());
		assertEquals("team@example.com", back.getMailId());
		assertEquals("AnyTime", back.getScheduleType());

		bean.updateScheduleMailFormat("Excel", String.valueOf(b.getScheduleId()));
		assertEquals("Excel", ErScheduleTask.getScheduleTask(b.getScheduleId()).getDetails().get("scheduleMailFormat"));

		// "''" takes a schedule out of its booklet
		bean.updateScheduleIDsStatusWithBooklet(String.valueOf(a.getScheduleId()), "''");
		// After a leaves, the booklet lists only b.
		assertEquals(String.valueOf(b.getScheduleId()), bean.getScheduleIDsAssociatedWithBookletID(bookletId));

		bean.deleteScheduleBooklet(bookletId);
		assertEquals(0, bean.getScheduleBookletInfo("admin").length);
	}
}
