/*
 * Checks EgConfigChangeThread.recordChanges, which compares the manager's config folder with what
 * it saw before and writes one audit row per change. The auditlog table is created if absent. A
 * first call takes in whatever changed during startup. After that, one touched file and one new
 * file must count as 2 changes, a call right after must count 0, and the rows read Modify for
 * eg_ui.ini and Add for eg_new.ini.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import solmeRo.PoolManager;

/** Configuration management: a changed or added configuration file is recorded in the audit log. */
class EgConfigChangeThreadTest {

	@Test
	void changedAndAddedFilesAreRecorded() throws Exception {
		PoolManager pool = PoolManager.getInstance();
		Connection con = pool.getConnection(EgDbInfo.dbType);
		con.createStatement().execute("create table if not exists auditlog (real_user varchar(255), user_id varchar(255),"
				+ " host_ip varchar(255), session_id varchar(255), identity_type varchar(255), interface varchar(255),"
				+ " category varchar(255), module varchar(255), activity varchar(255), description varchar(4000),"
				+ " login_time datetime, logout_time datetime, update_time datetime, previous_value varchar(8000), current_value varchar(8000))");
		// The connection is returned before the thread draws on the same pool.
		pool.freeConnection(EgDbInfo.dbType, con);

		EgConfigChangeThread thread = new EgConfigChangeThread(pool, EgDbInfo.dbType);
		thread.recordChanges(); // what the manager's own start wrote meanwhile (eg_debug.ini)
		File ui = new File(EgConfigInfo.egMgrConfigDir + "eg_ui.ini");
		// Moved five seconds ahead, so the change shows even where file times are coarse.
		ui.setLastModified(ui.lastModified() + 5000);
		File added = new File(EgConfigInfo.egMgrConfigDir + "eg_new.ini");
		added.createNewFile();

		assertEquals(2, thread.recordChanges());
		// Nothing has changed since, so the count is 0: each change is recorded once.
		assertEquals(0, thread.recordChanges());

		con = pool.getConnection(EgDbInfo.dbType);
		// Ordered by module, so eg_new.ini's Add comes before eg_ui.ini's Modify.
		ResultSet rs = con.createStatement().executeQuery("select module, activity from auditlog where category='Configuration' and module in ('eg_new.ini', 'eg_ui.ini') order by module");
		assertTrue(rs.next());
		assertEquals("eg_new.ini Add", rs.getString(1) + " " + rs.getString(2));
		assertTrue(rs.next());
		assertEquals("eg_ui.ini Modify", rs.getString(1) + " " + rs.getString(2));
		pool.freeConnection(EgDbInfo.dbType, con);
	}
}
