package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.eg.UpdateAndTransmitMonitorInfo;
import com.zenrero.ModelTestDb;

class ErUserReportTest {

	private static List<String> rows(String sql) {
		List<String> list = new ArrayList<String>();
		for (Object[] row : ErDbRows.rows(sql)) {
			StringBuilder sb = new StringBuilder();
			for (Object o : row)
				sb.append(sb.length() > 0 ? "|" : "").append(o);
			list.add(sb.toString());
		}
		return list;
	}

	/** As a cloned user's reports are saved: a new name takes the next id, a saved one keeps its own. */
	@Test
	void aReportKeepsItsIdAndANewOneTakesTheNext() throws Exception {
		ModelTestDb.exec("DELETE FROM user_reports WHERE user_id = 'clone1'",
				"INSERT INTO user_reports (rept_id, user_id, rept_name) VALUES (7007, 'someone', 'cpu')");
		long max = ((Number) ErDbRows.rows("select max(rept_id) from user_reports").get(0)[0]).longValue();
		long id = ErUserReport.getUserReportId("clone1", "cpu");
		assertEquals(max + 1, id);
		new UpdateAndTransmitMonitorInfo().save(id, "clone1", "cpu", new java.util.Hashtable(), "ErUserReport");
		assertEquals(id, ErUserReport.getUserReportId("clone1", "cpu"));
		assertEquals(id + 1, ErUserReport.getUserReportId("clone1", "memory"));
	}

	/** A quick insight given to a user and shared: the owner's row, a read row per user shared with. */
	@Test
	void aSharedQuickInsightGetsAReadRowForEachUserItIsSharedWith() throws Exception {
		ModelTestDb.exec("DELETE FROM quick_insight WHERE quick_insight_name = 'web$clone2'");
		ErUserReport.insertIntoLiveGraphOrQuickInsight("clone2", "web$clone2", "W", "Share", new String[0], "quick_insight");
		ErUserReport.insertIntoLiveGraphOrQuickInsight("clone2", "web$clone2", "R", "Share", new String[] {"bob"}, "quick_insight", true);
		assertEquals(List.of("bob|R", "clone2|W"),
				rows("select user_id, permission from quick_insight where quick_insight_name = 'web$clone2' order by user_id"));
	}
}
