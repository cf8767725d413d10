package com.eg;

import com.zenrero.DAOBase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Vector;

/**
 * The daily work of DBPartitionHandlingThread on a partitioned SQL Server backend. Each table of
 * eg_dbase.ini [PARTITIONED_TABLES] is partitioned by date through the partition function
 * <table>_pf (the naming DBPartitionImpl reads back). performAction cleans up the empty partitions
 * whose range lies wholly before the measurement clean period (eg_db.ini [MANAGER_SETTINGS]
 * MeasurementCleanPeriod, in days) by merging their boundary away. Asked with no pending date, it
 * also answers the date on which the prepared partitions run out, "MM/dd/yyyy HH:mm:ss", or null
 * when none lies ahead: from that day on the entries fall beyond the last boundary, and the thread
 * turns on the missed partition entries.
 */
public class dbPartition extends DAOBase {

	private static final String BOUNDARIES = "select prv.boundary_id, prv.value, pf.boundary_value_on_right, p.rows"
			+ " from sys.partition_functions pf join sys.partition_range_values prv on pf.function_id = prv.function_id"
			+ " left join sys.partitions p on p.object_id = OBJECT_ID(?) and p.index_id in (0, 1)"
			+ " and p.partition_number = prv.boundary_id + pf.boundary_value_on_right"
			+ " where pf.name = ? order by prv.boundary_id";

	public String performAction(String dateToEnable) {
		IniFile dbIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_db.ini");
		String dbServerType = dbIni.getValue("DB_PROPERTIES", "DB_Server_Type");
		// Oracle backends are not partitioned here (DBPartitionImpl reports them so too).
		if (dbServerType == null || !dbServerType.equalsIgnoreCase("EgMsSqlAdapter"))
			return null;
		IniFile dbaseIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");
		Vector tables = dbaseIni.getVariables("PARTITIONED_TABLES", true);
		if (tables == null || tables.isEmpty())
			return null;

		long now = new EgDateInfo().egetRealDate().getTime();
		long cutoff = -1;
		String cleanPeriod = dbIni.getValue("MANAGER_SETTINGS", "MeasurementCleanPeriod");
		try {
			if (cleanPeriod != null && cleanPeriod.trim().length() > 0)
				cutoff = now - Long.parseLong(cleanPeriod.trim()) * 86400000L;
		} catch (NumberFormatException e) {
			System.out.println("dbPartition: MeasurementCleanPeriod is not a number of days: " + cleanPeriod);
		}

		Timestamp lastBoundary = null;
		getConnection();
		if (con == null)
			return null;
		try {
			for (int i = 0; i < tables.size(); i++) {
				String table = ((String) tables.get(i)).trim();
				if (table.length() == 0 || table.endsWith("_cf"))
					continue;
				String function = table + "_pf";
				ArrayList emptyOld = new ArrayList();
				PreparedStatement ps = con.prepareStatement(BOUNDARIES);
				try {
					ps.setString(1, table);
					ps.setString(2, function);
					ResultSet rs = ps.executeQuery();
					while (rs.next()) {
						Timestamp value = rs.getTimestamp(2);
						if (value == null)
							continue;
						long rows = rs.getLong(4);
						boolean noPartitionRow = rs.wasNull();
						if (lastBoundary == null || value.after(lastBoundary))
							lastBoundary = value;
						// a partition that holds no rows and ends before the clean period
						if (cutoff > 0 && value.getTime() < cutoff && !noPartitionRow && rows == 0)
							emptyOld.add(value);
					}
					rs.close();
				} finally {
					ps.close();
				}
				for (int k = 0; k < emptyOld.size(); k++) {
					try {
						PreparedStatement merge = con.prepareStatement("ALTER PARTITION FUNCTION [" + function.replace("]", "]]") + "]() MERGE RANGE (?)");
						try {
							merge.setTimestamp(1, (Timestamp) emptyOld.get(k));
							merge.executeUpdate();
						} finally {
							merge.close();
						}
					} catch (Exception e) {
						// the partition stays; the next day's run tries again
						System.out.println("dbPartition: cannot merge the empty partition " + emptyOld.get(k) + " of " + table + ": " + e.getMessage());
					}
				}
			}
		} catch (Exception e) {
			System.out.println("dbPartition: partition cleanup failed: " + e.getMessage());
			return null;
		} finally {
			releaseConnection();
		}
		if (dateToEnable != null || lastBoundary == null || lastBoundary.getTime() <= now)
			return null;
		return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(lastBoundary);
	}
}
