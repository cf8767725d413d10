/*
 * Loads four alarms into alarm_history_summary once for the class, then queries
 * ErAlarmHistoryDAO.getEventHistory for h1:80 over one day. Only the duration filter, the severity
 * and the arrangement vary between calls. Each row is a String[] in which index 6 is the event id,
 * index 9 the start as MM/dd/yy HH:mm, and index 10 the duration in seconds.
 */
package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.*;

import com.zenrero.ModelTestDb;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ErAlarmHistoryDAOTest
{
	@BeforeAll
	static void alarms() throws Exception
	{
		// These rows are inserted without a column list, so their values follow the table's column
		// order.
		String ins = "INSERT INTO alarm_history_summary VALUES ";
		// 10 minutes, high; 2 hours, low; before the period; another component
		ModelTestDb.exec("DELETE FROM alarm_history_summary",
			ins + "('e1','h1:80','Web','NULL','HttpTest','Availability','+/','HIGH','2024-03-05 10:00:00','2024-03-05 10:10:00')",
			ins + "('e2','h1:80','Web','NULL','CpuTest','Util','+cpu0','LOW','2024-03-05 11:00:00','2024-03-05 13:00:00')",
			ins + "('e3','h1:80','Web','NULL','CpuTest','Util','+cpu1','LOW','2024-03-01 11:00:00','2024-03-01 12:00:00')",
			ins + "('e4','h2:80','Web','NULL','CpuTest','Util','+cpu0','HIGH','2024-03-05 11:00:00','2024-03-05 11:05:00')");
	}

	private static List history(long duration, String state, String arrange)
	{
		return new ErAlarmHistoryDAO("admin", "en_US").getEventHistory(Arrays.asList("h1:80"), "", "", "03/05/2024 00:00",
			"03/05/2024 23:59", duration, state, arrange, null, null, true, null, null, "false", null, null, false, null);
	}

	@Test
	void theComponentsAlarmsOfThePeriodArrangedAndFiltered()
	{
		List all = history(0, "all", "duration");
		assertEquals(2, all.size());
		assertEquals("e2", ((String[]) all.get(0))[6]);
		// e2 ran two hours, 7200 seconds, so arranging by duration puts it ahead of e1's ten
		// minutes.
		assertEquals("7200", ((String[]) all.get(0))[10]);
		assertEquals("03/05/24 10:00", ((String[]) all.get(1))[9]);
		// shorter than 30 minutes; only the high ones
		assertEquals("e1", ((String[]) history(-1800, "all", "-1").get(0))[6]);
		// The minus sign selects the shorter side, so only e1's 600 seconds pass and e2 drops out.
		assertEquals(1, history(-1800, "all", "-1").size());
		assertEquals(1, history(0, "HIGH", "-1").size());
		// getFilterTime turns 30 Mins into 1800 seconds, the size used in the calls above.
		assertEquals(1800, new ErAlarmHistoryHelper().getFilterTime("30", "Mins"));
	}
}
