package zenrero.reporter;

import com.eg.ErDbServer;

import zenrero.EgDbAdapterR;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a query of the reporter's own helpers through a pooled report adapter (ErDbServer), with
 * the values bound as parameters, and gives back the rows as Object arrays.
 */
final class ErDbRows {

	private ErDbRows() {
	}

	/** Every row of the query, each column as the driver reads it; an empty list when it failed. */
	static List<Object[]> rows(String sql, Object... values) {
		List<Object[]> result = new ArrayList<Object[]>();
		EgDbAdapterR db = ErDbServer.getObject();
		if (db == null)
			return result;
		try {
			db.set_Connection();
			if (db.conn == null)
				return result;
			try (PreparedStatement ps = db.conn.prepareStatement(sql)) {
				for (int i = 0; i < values.length; i++)
					ps.setObject(i + 1, values[i]);
				try (ResultSet rs = ps.executeQuery()) {
					int cols = rs.getMetaData().getColumnCount();
					while (rs.next()) {
						Object[] row = new Object[cols];
						for (int c = 0; c < cols; c++)
							row[c] = rs.getObject(c + 1);
						result.add(row);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("[ErDbRows] " + sql + " : " + e);
		} finally {
			db.release_Connection(false);
			ErDbServer.releaseObject(db);
		}
		return result;
	}

	/** Runs an insert, update or delete; the rows it changed, or -1 when it failed. */
	static int update(String sql, Object... values) {
		EgDbAdapterR db = ErDbServer.getObject();
		if (db == null)
			return -1;
		try {
			db.set_Connection();
			if (db.conn == null)
				return -1;
			try (PreparedStatement ps = db.conn.prepareStatement(sql)) {
				for (int i = 0; i < values.length; i++)
					ps.setObject(i + 1, values[i]);
				return ps.executeUpdate();
			}
		} catch (Exception e) {
			System.out.println("[ErDbRows] " + sql + " : " + e);
			return -1;
		} finally {
			db.release_Connection(false);
			ErDbServer.releaseObject(db);
		}
	}

	/** The first column of every row, as text. */
	static ArrayList column(String sql, Object... values) {
		ArrayList list = new ArrayList();
		for (Object[] row : rows(sql, values))
			list.add(row[0] == null ? null : row[0].toString());
		return list;
	}
}
