/*
 * Checks UpdateAndTransmitUserInfo against the user_seg table. It covers how the add and update
 * modes of userSegmentAddUpdate treat a user's existing rows, and that deleteFromDb runs several
 * statements as one unit. It also checks that on a cluster primary dbupdate applies a statement
 * locally and forwards it to the secondary as a serialized DB call. The table is created once and
 * user u1 cleared before the tests, and the cluster test restores the lone-manager setup in its
 * finally block.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import zenrero.EgDBConnectUI;

class UpdateAndTransmitUserInfoTest {

	@BeforeAll
	static void tables() throws Exception {
		EgDBConnectUI db = new EgDBConnectUI();
		Connection c = db.getConnection();
		try (Statement s = c.createStatement()) {
			s.execute("CREATE TABLE IF NOT EXISTS user_seg (user_id varchar(255), seg_name varchar(255))");
			s.execute("DELETE FROM user_seg WHERE user_id = 'u1'");
		}
		db.releaseConnection();
	}

	/**
	 * Returns the user's segment names in alphabetical order, so results compare as lists.
	 */
	private static List<String> segments(String user) throws Exception {
		EgDBConnectUI db = new EgDBConnectUI();
		List<String> l = new ArrayList<>();
		try (Statement s = db.getConnection().createStatement();
				ResultSet rs = s.executeQuery("select seg_name from user_seg where user_id = '" + user + "' order by seg_name")) {
			while (rs.next())
				l.add(rs.getString(1));
		}
		db.releaseConnection();
		return l;
	}

	@Test
	void addingKeepsTheUsersRowsOnceAndUpdatingReplacesThem() throws Exception {
		UpdateAndTransmitUserInfo u = new UpdateAndTransmitUserInfo();
		// The first call seeds segA; adding segA and segB then leaves each exactly once, so rows
		// already present are not duplicated.
		assertTrue(u.userSegmentAddUpdate("u1", new String[] { "segA" }, "cloning"));
		assertTrue(u.userSegmentAddUpdate("u1", new String[] { "segA", "segB" }, "add"));
		assertEquals(List.of("segA", "segB"), segments("u1"));
		// Update drops segA and segB and leaves only the new list.
		assertTrue(u.userSegmentAddUpdate("u1", new String[] { "segC" }, "update"));
		assertEquals(List.of("segC"), segments("u1"));
	}

	@Test
	void onAClusterPrimaryTheChangeGoesToThePeerAsADbCall() throws Exception {
		LinkedBlockingQueue<Object> got = new LinkedBlockingQueue<>();
		HttpServer peer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Reads one serialized object per request and queues it after answering 200 with no body;
		// a missing class is queued as its exception instead.
		peer.createContext("/final/servlet/", ex -> {
			Object body;
			try (ObjectInputStream in = new ObjectInputStream(ex.getRequestBody())) {
				body = in.readObject();
			} catch (ClassNotFoundException e) {
				body = e;
			}
			ex.sendResponseHeaders(200, -1);
			ex.close();
			got.add(body);
		});
		peer.start();
		File managersIni = new File(EgConfigInfo.egMgrConfigDir + "eg_managers.ini");
		try (FileWriter w = new FileWriter(managersIni)) {
			w.write("[PRIMARY]\n127.0.0.1=true\n[SECONDARY]\npeer=true\n[peer]\nurl=http://127.0.0.1:" + peer.getAddress().getPort() + "/final/servlet/\n");
		}
		managersIni.setLastModified(System.currentTimeMillis() + 2000);
		EgManagersIniForManager.getInstance().getOtherManagers(true);
		// Set only after the manager list has been reread, and cleared in finally so other tests
		// see a lone manager.
		EgInstallInfo.isClusterSupported = true;
		try {
			String q = "insert into user_seg values('u3','s3')";
			assertTrue(new UpdateAndTransmitUserInfo().dbupdate(q));
			assertEquals(List.of("s3"), segments("u3"));
			// The forwarded call names the class and method to run on the secondary and wraps the
			// statements in a Vector; the whole is tagged DB.
			Vector call = new Vector(List.of("UpdateAndTransmitUserInfo", "dbupdate", "1", new Vector(List.of(q))));
			assertEquals(new Vector(List.of("DB", call)), got.poll(20, TimeUnit.SECONDS));
		} finally {
			EgInstallInfo.isClusterSupported = false;
			peer.stop(0);
			managersIni.delete();
			EgManagersIniForManager.getInstance().getOtherManagers(true);
		}
	}

	@Test
	void aFailedStatementUndoesTheOthers() throws Exception {
		UpdateAndTransmitUserInfo u = new UpdateAndTransmitUserInfo();
		assertTrue(u.dbupdate("insert into user_seg values('u2','s1')"));
		// The second statement fails on a missing table, so the call returns false and the first
		// delete is undone, leaving s1 in place.
		assertEquals(false, u.deleteFromDb(new String[] { "delete from user_seg where user_id='u2'", "delete from no_such_table" }));
		assertEquals(List.of("s1"), segments("u2"));
		// The single-statement overload commits normally when its statement succeeds.
		assertTrue(u.deleteFromDb("delete from user_seg where user_id='u2'"));
		assertTrue(segments("u2").isEmpty());
	}
}
