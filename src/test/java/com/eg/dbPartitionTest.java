package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

import solmeRo.PoolManager;

class dbPartitionTest {

	private static final String CONFIG = EgInstallInfo.getInstallDir() + "/manager/config/";

	/**
	 * The backend's catalog as a partitioned SQL Server shows it (H2 has no partitions, so the
	 * test writes the catalog rows itself): partition_probe is partitioned by day up to ten days ahead,
	 * and the partition of 40 days ago is empty.
	 */
	@Test
	void theDailyRunAnswersTheDayThePreparedPartitionsRunOut() throws Exception {
		File dbIni = new File(CONFIG + "eg_db.ini");
		File dbaseIni = new File(CONFIG + "eg_dbase.ini");
		byte[] dbIniBefore = Files.readAllBytes(dbIni.toPath());
		byte[] dbaseBefore = Files.readAllBytes(dbaseIni.toPath());
		long day = 86400000L;
		long today = new EgDateInfo().egetRealDate().getTime() / day * day;
		Timestamp ahead = new Timestamp(today + 10 * day);
		new EgDbInfo("manager");
		PoolManager pool = PoolManager.getInstance();
		Connection con = pool.getConnection(EgDbInfo.dbType);
		try (Statement s = con.createStatement()) {
			s.execute("CREATE TABLE partition_probe (msmt_time datetime)");
			// in place of the stand-in's catalog views, which hold no partitions; the next connection makes them again
			for (String view : new String[] { "partition_functions", "partition_range_values", "partitions" })
				s.execute("DROP VIEW IF EXISTS sys." + view);
			s.execute("CREATE TABLE sys.partition_functions (name varchar(128), function_id int, boundary_value_on_right int)");
			s.execute("CREATE TABLE sys.partition_range_values (function_id int, boundary_id int, value datetime)");
			s.execute("CREATE TABLE sys.partitions (object_id int, index_id int, partition_number int, \"rows\" bigint)");
			s.execute("INSERT INTO sys.partition_functions VALUES ('partition_probe_pf', 1, 1), ('state_hist_pf', 2, 1)");
			try (PreparedStatement ps = con.prepareStatement("INSERT INTO sys.partition_range_values VALUES (?, ?, ?)")) {
				Object[][] rows = { { 1, 1, new Timestamp(today - 40 * day) }, { 1, 2, new Timestamp(today - 39 * day) }, { 1, 3, ahead },
						{ 2, 1, new Timestamp(today + 90 * day) } };
				for (Object[] r : rows) {
					ps.setInt(1, (Integer) r[0]);
					ps.setInt(2, (Integer) r[1]);
					ps.setTimestamp(3, (Timestamp) r[2]);
					ps.execute();
				}
			}
			s.execute("INSERT INTO sys.partitions SELECT OBJECT_ID('partition_probe'), 0, n, r FROM (VALUES (1, 5), (2, 0), (3, 7), (4, 0)) v(n, r)");
			// partition_probe is partitioned; state_hist's function is not one of eg_dbase.ini's partitioned tables
			Files.write(dbaseIni.toPath(), "\n[PARTITIONED_TABLES]\npartition_probe=true\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
			Files.write(dbIni.toPath(), "\n[MANAGER_SETTINGS]\nMeasurementCleanPeriod=30\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);

			dbPartition partition = new dbPartition();
			assertEquals(new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(ahead), partition.performAction(null));
			// while a date is pending the run only cleans up
			assertNull(partition.performAction("01/01/2030"));
		} finally {
			try (Statement s = con.createStatement()) {
				s.execute("DROP TABLE sys.partition_functions");
				s.execute("DROP TABLE sys.partition_range_values");
				s.execute("DROP TABLE sys.partitions");
				s.execute("DROP TABLE partition_probe");
			}
			pool.freeConnection(EgDbInfo.dbType, con);
			IniFile db = new IniFile(CONFIG + "eg_db.ini");
			java.sql.DriverManager.getConnection(db.getValue("DB_PROPERTIES", "sql.url"), db.getValue("DB_PROPERTIES", "sql.user"), "").close();
			Files.write(dbIni.toPath(), dbIniBefore);
			Files.write(dbaseIni.toPath(), dbaseBefore);
		}
	}
}
