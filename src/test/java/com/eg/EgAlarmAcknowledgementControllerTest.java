/*
 * Seeds three alarm events and acknowledges alarm 41 as the dashboard's signed-in user. It then
 * checks the JSON answer, the history row and the in-memory table of acknowledged alarms. Finally
 * it unacknowledges the alarm and checks that both the user's entry and the mail entry for 41 are
 * gone.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** Current alarms acknowledged and unacknowledged (EgAlarmAcknowledgementController) by the signed-in user. */
class EgAlarmAcknowledgementControllerTest
{
	@Test
	void anAlarmIsAcknowledgedAgainstItsComponentsOpenEventsAndUnacknowledged() throws Exception
	{
		// ev1 and ev3 are both DiskTest events of web1:80, but ev3 has an end time, so only the
		// open ev1 should be acknowledged; ev2 belongs to another component.
		ReportServletCall.db("DELETE FROM alarm_history_summary", "DELETE FROM acknowledgement_history",
			"INSERT INTO alarm_history_summary (event_id, comp_name, comp_type, test_name, start_time, end_time) VALUES"
				+ " ('ev1', 'web1:80', 'IIS_web_server', 'DiskTest', NOW(), NULL), ('ev2', 'web2:80', 'IIS_web_server', 'DiskTest', NOW(), NULL),"
				+ " ('ev3', 'web1:80', 'IIS_web_server', 'DiskTest', NOW(), NOW())");
		ReportServletCall call = EgDashboardControllerTest.signedIn();
		call.set("action", "acknowledge").set("alarmID", "41").set("hiddesc", "disk being replaced")
			.set("ackAlarmDB", "ack").set("ackAlarmIDs", "false$web1:80~IIS_web_server~OS~NULL|+C|DiskTest|Percent_busy|web1~12/12/2026 10:00:00")
			.run(new EgAlarmAcknowledgementController());
		assertEquals("{\"acknowledge\":\"success\"}", call.written.toString());
		// Exactly one history row is expected, for ev1, under the signed-in user monadmin with the
		// given description.
		assertEquals("[[ev1, monadmin, disk being replaced]]",
			String.valueOf(ReportServletCall.rows("SELECT event_id, user_id, ack_description FROM acknowledgement_history").stream().map(java.util.Arrays::asList).toList()));
		// The stored value begins with the description, before its first "=".
		assertEquals("disk being replaced", ((String) ((Hashtable) EgAlarmTable.getAllUsersAckAlarms().get("monadmin")).get("41")).split("=")[0]);

		call.set("action", "unacknowledge").run(new EgAlarmAcknowledgementController());
		assertNull(EgAlarmTable.getAllUsersAckAlarms().get("monadmin"));
		assertNull(EgAlarmTable.ackAlarmsForMail.get("41"));
	}
}
