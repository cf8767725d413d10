/*
 * Runs EgCloneUser with only the Live_Graph category and checks that the source user's live_graph
 * row is copied to the new user with the same name, access type and permission. The table is
 * created if absent, and both users' rows are deleted first, so the query after the clone sees
 * only what the clone wrote.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import zenrero.EgDBConnectUI;

/** Cloning a user copies the categories chosen, here the live graphs, to the new user. */
class EgCloneUserTest {

	@Test
	void theLiveGraphsOfTheUserGoToItsClone() throws Exception {
		EgDBConnectUI db = new EgDBConnectUI();
		try (Statement s = db.getConnection().createStatement()) {
			s.execute("CREATE TABLE IF NOT EXISTS live_graph (user_id varchar(255), live_graph_name varchar(255), access_type varchar(255), permission varchar(255))");
			s.execute("DELETE FROM live_graph WHERE user_id IN ('cloneuser1', 'cloneuser2')");
			s.execute("INSERT INTO live_graph VALUES ('cloneuser1', 'cpu of web', 'Private', 'Edit')");
		}
		db.releaseConnection();

		EgCloneUser clone = new EgCloneUser("cloneuser1", "cloneuser2", "secret");
		ArrayList categories = new ArrayList();
		categories.add("Live_Graph");
		clone.setAttributes(null, categories);
		// cloneUser reports each step as a "Name:result" string; AddToLiveGraph:true is the
		// live-graph copy succeeding.
		ArrayList status = clone.cloneUser();
		assertTrue(status.contains("AddToLiveGraph:true"), status.toString());

		// A new EgDBConnectUI is needed because the first one's connection was released.
		db = new EgDBConnectUI();
		try (Statement s = db.getConnection().createStatement();
				ResultSet rs = s.executeQuery("SELECT live_graph_name, access_type, permission FROM live_graph WHERE user_id = 'cloneuser2'")) {
			assertTrue(rs.next());
			assertEquals("cpu of web Private Edit", rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
		}
		db.releaseConnection();
	}
}
