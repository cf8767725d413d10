package zenrero.reporter;

import java.util.List;

/**
 * A user's saved graph report (user_reports, named per user, its parameters in
 * user_report_details, which UpdateAndTransmitMonitorInfo.save writes), and the user's live graphs
 * and quick insights: the rows of live_graph and quick_insight (user, name, access type,
 * permission; the owner keeps the permission it was given, the users an item is shared with get
 * a row with permission "R"), and of hidden_live_graphs and hidden_quick_insights (the items a
 * user chose not to see). Names of shared items end in "$owner".
 */
public class ErUserReport {

	private static final String LIVE_GRAPH = "live_graph";
	private static final String QUICK_INSIGHT = "quick_insight";
	private static final String HIDDEN_LIVE_GRAPHS = "hidden_live_graphs";
	private static final String HIDDEN_QUICK_INSIGHTS = "hidden_quick_insights";

	private String userId;
	private String reportName;

	public ErUserReport(String userId, String reportName) {
		this.userId = userId;
		this.reportName = reportName;
	}

	/**
	 * The id of the user's report of that name; for a report the user does not have yet, the
	 * next free id (one above the highest in use), under which it is then saved.
	 */
	public static long getUserReportId(String userId, String reportName) {
		List<Object[]> rows = ErDbRows.rows("select rept_id from user_reports where user_id = ? and rept_name = ?", userId, reportName);
		if (!rows.isEmpty() && rows.get(0)[0] != null)
			return ((Number) rows.get(0)[0]).longValue();
		rows = ErDbRows.rows("select max(rept_id) from user_reports");
		long max = 0;
		if (!rows.isEmpty() && rows.get(0)[0] != null)
			max = ((Number) rows.get(0)[0]).longValue();
		return max + 1;
	}

	/**
	 * Hides the live graphs (table hidden_live_graphs) or quick insights (hidden_quick_insights)
	 * from the user; a name already hidden stays once.
	 */
	public static void insertIntoDontWantGraphsList(String userId, String[] names, String table) {
		String column;
		if (HIDDEN_LIVE_GRAPHS.equalsIgnoreCase(table))
			column = "live_graph_name";
		else if (HIDDEN_QUICK_INSIGHTS.equalsIgnoreCase(table))
			column = "quick_insight_name";
		else
			return;
		String tab = table.toLowerCase();
		for (int i = 0; names != null && i < names.length; i++) {
			ErDbRows.update("delete from " + tab + " where user_id = ? and " + column + " = ?", userId, names[i]);
			ErDbRows.update("insert into " + tab + " (user_id, " + column + ") values (?, ?)", userId, names[i]);
		}
	}

	/**
	 * Gives the user the live graph (table live_graph) or quick insight (quick_insight) with its
	 * permission and access type, and shares it with the users of sharedWith (permission "R").
	 */
	public static void insertIntoLiveGraphOrQuickInsight(String userId, String name, String permission, String accessType,
			String[] sharedWith, String table) {
		insertIntoLiveGraphOrQuickInsight(userId, name, permission, accessType, sharedWith, table, false);
	}

	/**
	 * As above; sharesOnly writes only the rows of the users it is shared with, for an item the
	 * user already has.
	 */
	public static void insertIntoLiveGraphOrQuickInsight(String userId, String name, String permission, String accessType,
			String[] sharedWith, String table, boolean sharesOnly) {
		String column = nameColumn(table);
		if (column == null)
			return;
		String tab = table.toLowerCase();
		if (!sharesOnly)
			putRow(tab, column, userId, name, accessType, permission);
		for (int i = 0; sharedWith != null && i < sharedWith.length; i++) {
			if (sharedWith[i] != null && sharedWith[i].length() > 0 && !sharedWith[i].equals(userId))
				putRow(tab, column, sharedWith[i], name, accessType, "R");
		}
	}

	/**
	 * Writes one row of live_graph or quick_insight as given. A non-empty owner becomes the owner
	 * part of the name ("name$owner").
	 */
	public static void setInsertIntoLiveGraphOrQuickInsight(String userId, String name, String permission, String accessType,
			String owner, String table) {
		String column = nameColumn(table);
		if (column == null || name == null)
			return;
		if (owner != null && owner.length() > 0) {
			int dollar = name.indexOf('$');
			name = (dollar >= 0 ? name.substring(0, dollar) : name) + "$" + owner;
		}
		putRow(table.toLowerCase(), column, userId, name, accessType, permission);
	}

	private static String nameColumn(String table) {
		if (LIVE_GRAPH.equalsIgnoreCase(table))
			return "live_graph_name";
		if (QUICK_INSIGHT.equalsIgnoreCase(table))
			return "quick_insight_name";
		return null;
	}

	/** One row a user and name: an earlier row of them is replaced. */
	private static void putRow(String table, String column, String userId, String name, String accessType, String permission) {
		ErDbRows.update("delete from " + table + " where user_id = ? and " + column + " = ?", userId, name);
		ErDbRows.update("insert into " + table + " (user_id, " + column + ", access_type, permission) values (?, ?, ?, ?)",
				userId, name, accessType, permission);
	}
}
