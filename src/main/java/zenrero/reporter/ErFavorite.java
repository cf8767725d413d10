package zenrero.reporter;

import com.eg.ErDbServer;

import zenrero.EgDbAdapterR;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * A report the user saved (a "favorite"): its id, name, owner and parameters (USER_REPORT and
 * USER_REPT_INFO, one row per value; a parameter with several values comes back as a String[]).
 * Also the favorites lists: the ones shared (FAVORITE) and the ones a user hid (HIDDEN_FAVORITES).
 */
public class ErFavorite {

	private long id;
	private final String name;
	private final String userId;
	private final HashMap details;

	/** A saved report; id 0 takes the next free id when it is saved. */
	public ErFavorite(long id, String name, String userId, HashMap details) {
		this.id = id;
		this.name = name;
		this.userId = userId;
		this.details = details == null ? new HashMap() : details;
	}

	/** The report's parameters. */
	public HashMap getDetails() {
		return details;
	}

	/** The saved report of that id, parameters and all; null when there is none. */
	public static ErFavorite getFavorite(long id) {
		List<Object[]> info = ErDbRows.rows("SELECT user_id, user_rept_name FROM user_report WHERE user_rept_id = ?", Long.valueOf(id));
		if (info.isEmpty())
			return null;
		HashMap details = new HashMap();
		for (Object[] row : ErDbRows.rows("SELECT rept_param, rept_value FROM user_rept_info WHERE user_rept_id = ?", Long.valueOf(id))) {
			String key = String.valueOf(row[0]);
			String value = row[1] == null ? "" : row[1].toString();
			Object old = details.get(key);
			if (old == null) {
				details.put(key, value);
			} else if (old instanceof String[]) {
				String[] a = (String[]) old;
				String[] b = new String[a.length + 1];
				System.arraycopy(a, 0, b, 0, a.length);
				b[a.length] = value;
				details.put(key, b);
			} else {
				details.put(key, new String[] {(String) old, value});
			}
		}
		return new ErFavorite(id, (String) info.get(0)[1], (String) info.get(0)[0], details);
	}

	/**
	 * Saves the report (USER_REPORT and its parameters in USER_REPT_INFO) in one transaction; with
	 * id 0 under the next free id. False when it failed (nothing is kept then).
	 */
	public boolean save() {
		EgDbAdapterR db = ErDbServer.getObject();
		if (db == null)
			return false;
		try {
			db.set_Connection();
			if (db.conn == null)
				return false;
			db.conn.setAutoCommit(false);
			try {
				if (id <= 0) {
					db.dbsel(db.buildNextIdQuery("user_report", "user_rept_id"));
					db.rs.next();
					id = Long.parseLong(db.rs.getString(1));
					db.rs.close();
				}
				if (!db.dbinsert(db.buildSaveFavoriteInfoQuery(id, userId, name, new Date())))
					throw new Exception("Insert Favorite Info failed");
				Vector inserts = db.buildSaveFavoriteDetailsQuery(id, details);
				for (int i = 0; i < inserts.size(); i++) {
					if (!db.dbinsert((String) inserts.get(i)))
						throw new Exception("Insert Favorite detail failed");
				}
				db.conn.commit();
				return true;
			} catch (Exception e) {
				db.conn.rollback();
				System.out.println("ErFavorite: saving " + name + ": " + e.getMessage());
				return false;
			} finally {
				db.conn.setAutoCommit(true);
			}
		} catch (Exception e) {
			System.out.println("ErFavorite: " + e);
			return false;
		} finally {
			db.release_Connection(false);
			ErDbServer.releaseObject(db);
		}
	}

	private static boolean isTable(String table) {
		return table != null && table.matches("[A-Za-z_][A-Za-z0-9_]*");
	}

	/**
	 * Lists a favorite of the user in the table (FAVORITE) with whom it is shared: the permission
	 * written is sharedWith, or the status ("Private") when it is shared with nobody. The fifth
	 * argument (null where it is called) is not read.
	 */
	public static void insertIntoFavoriteOrShedule(String userId, String favoriteName, String sharedWith, String status, Object unused,
			String table) {
		if (!isTable(table))
			return;
		String permission = sharedWith != null && sharedWith.length() > 0 ? sharedWith : status;
		ErDbRows.update("INSERT INTO " + table + " (user_id, favorite_name, permission) VALUES (?, ?, ?)", userId, favoriteName, permission);
	}

	/** Lists the favorites the user does not want to see in the table (HIDDEN_FAVORITES). */
	public static void insertIntoDontWantFavoriteOrSheduleList(String userId, String[] favoriteNames, String table) {
		if (!isTable(table) || favoriteNames == null)
			return;
		for (int i = 0; i < favoriteNames.length; i++)
			ErDbRows.update("INSERT INTO " + table + " (user_id, favorite_name) VALUES (?, ?)", userId, favoriteNames[i]);
	}
}
