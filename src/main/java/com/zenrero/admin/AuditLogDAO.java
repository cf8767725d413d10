package com.zenrero.admin;

import com.eg.EgDateInfo;
import com.zenrero.DAOBase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;

/**
 * Reads and writes the auditlog table. <code>insertLogEntry</code> takes the values an
 * <code>AuditLogThread</code> collected (keys User_id, Host_ip, Session_id, Category, Module,
 * Activity, Description, Interface, Identity_type, Login_Time, Logout_Time, Update_Time,
 * Previous_Value, Current_Value, Real_User); the login/logout reports read the rows back for the
 * window set by <code>setStartDate</code>/<code>setEndDate</code> ("MM/dd/yyyy HH:mm:ss"),
 * ordered by <code>setSortByField</code>.
 */
public class AuditLogDAO extends DAOBase {

	/** Activity of the entries of a failed login. */
	public static final String LOGIN_FAILED = "Login Failed";

	private static final String LOGIN_CATEGORY = "Login or Logout";

	/** The columns the reports read, in this order. */
	private static final String[] REPORT_COLUMNS = { "user_id", "host_ip", "session_id", "identity_type",
			"login_time", "logout_time", "category", "module", "activity", "description" };

	/** The columns an entry is sorted by; anything else falls back to update_time. */
	private static final String[] SORT_COLUMNS = { "user_id", "host_ip", "session_id", "identity_type",
			"login_time", "logout_time", "update_time", "category", "module", "activity" };

	private String startDate = null;
	private String endDate = null;
	private String sortByField = "update_time";

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setSortByField(String field) {
		sortByField = "update_time";
		if (field == null)
			return;
		for (int i = 0; i < SORT_COLUMNS.length; i++) {
			if (SORT_COLUMNS[i].equalsIgnoreCase(field.trim()))
				sortByField = SORT_COLUMNS[i];
		}
	}

	/**
	 * Writes one audit entry. A logout (category "Login or Logout", a Logout_Time and no
	 * Activity) closes the open login entry of its session instead; when the session has none,
	 * the logout is written as an entry of its own.
	 */
	public void insertLogEntry(Hashtable values) {
		if (values == null)
			return;
		String logoutTime = text(values.get("Logout_Time"));
		boolean logout = LOGIN_CATEGORY.equalsIgnoreCase(text(values.get("Category"))) && logoutTime != null
				&& text(values.get("Activity")) == null;
		try {
			getConnection();
			if (con == null)
				return;
			if (logout && text(values.get("Session_id")) != null) {
				if (closeSession(text(values.get("Session_id")), logoutTime, null) > 0)
					return;
				values = new Hashtable(values);
				values.put("Activity", "Logout");
			}
			String userId = text(values.get("User_id"));
			String realUser = text(values.get("Real_User"));
			PreparedStatement ps = con.prepareStatement("insert into auditlog (real_user, user_id, host_ip, session_id, "
					+ "identity_type, interface, category, module, activity, description, login_time, logout_time, "
					+ "update_time, previous_value, current_value) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			try {
				ps.setString(1, realUser != null ? realUser : userId);
				ps.setString(2, userId);
				ps.setString(3, text(values.get("Host_ip")));
				ps.setString(4, text(values.get("Session_id")));
				ps.setString(5, text(values.get("Identity_type")));
				ps.setString(6, text(values.get("Interface")));
				ps.setString(7, text(values.get("Category")));
				ps.setString(8, text(values.get("Module")));
				ps.setString(9, text(values.get("Activity")));
				ps.setString(10, text(values.get("Description")));
				ps.setTimestamp(11, time(text(values.get("Login_Time"))));
				ps.setTimestamp(12, time(logoutTime));
				Timestamp updated = time(text(values.get("Update_Time")));
				ps.setTimestamp(13, updated != null ? updated : new Timestamp(System.currentTimeMillis()));
				ps.setString(14, changes(values.get("Previous_Value")));
				ps.setString(15, changes(values.get("Current_Value")));
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		} catch (Exception e) {
			System.err.println("AuditLogDAO.insertLogEntry: " + e.getMessage());
		} finally {
			releaseConnection();
		}
	}

	/**
	 * A session that timed out: its open login entry gets the Logout_Time given (now when none)
	 * and the Description given.
	 */
	public void setOnSessionTimeOut(Hashtable values) {
		if (values == null || text(values.get("Session_id")) == null)
			return;
		String logoutTime = text(values.get("Logout_Time"));
		if (logoutTime == null)
			logoutTime = new EgDateInfo().egetDateUS();
		try {
			getConnection();
			if (con != null)
				closeSession(text(values.get("Session_id")), logoutTime, text(values.get("Description")));
		} catch (Exception e) {
			System.err.println("AuditLogDAO.setOnSessionTimeOut: " + e.getMessage());
		} finally {
			releaseConnection();
		}
	}

	/**
	 * Closes, as of now, every login entry still open: the sessions of a manager that stopped
	 * without their logouts.
	 */
	public void closeAllOpenedSessions() {
		try {
			getConnection();
			if (con == null)
				return;
			PreparedStatement ps = con.prepareStatement(
					"update auditlog set logout_time = ? where login_time is not null and logout_time is null");
			try {
				ps.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		} catch (Exception e) {
			System.err.println("AuditLogDAO.closeAllOpenedSessions: " + e.getMessage());
		} finally {
			releaseConnection();
		}
	}

	/** The user ids of the logins in the window, one a login (distinct ids when unique is set). */
	public List getAllUserIDS(boolean unique) {
		return userIds("login_time", false, unique);
	}

	/** The user ids of the failed logins in the window (distinct ids when unique is set). */
	public List getFailedUserIDS(boolean unique) {
		return userIds("logout_time", true, unique);
	}

	/** The logins of userId ("ALL" for every user) between the two dates. */
	public AuditLogDatabag getUserloginDetails(String userId, String start, String end) {
		List rows = rows("login_time", false, userId, start, end);
		return rows == null ? null : new AuditLogDatabag(rows);
	}

	/** The failed logins of userId ("ALL" for every user) between the two dates. */
	public AuditLogDatabag getFailedUserloginDetails(String userId, String start, String end) {
		List rows = rows("logout_time", true, userId, start, end);
		return rows == null ? null : new AuditLogDatabag(rows);
	}

	/**
	 * The failed logins between the two dates, a Vector a row of user id, host, time and
	 * description ("-" for a missing value).
	 */
	public Vector getFailedSessionDetails(String start, String end) {
		Vector result = new Vector();
		List rows = rows("logout_time", true, "ALL", start, end);
		if (rows == null)
			return result;
		String[] fields = { "user_id", "host_ip", "logout_time", "description" };
		for (Iterator it = rows.iterator(); it.hasNext();) {
			DynaBean row = (DynaBean) it.next();
			Vector attrs = new Vector();
			for (int i = 0; i < fields.length; i++) {
				Object value = row.get(fields[i]);
				attrs.add(value == null ? "-" : value);
			}
			result.add(attrs);
		}
		return result;
	}

	private List userIds(String timeColumn, boolean failed, boolean unique) {
		List rows = rows(timeColumn, failed, "ALL", startDate, endDate);
		if (rows == null)
			return null;
		List ids = new ArrayList();
		for (Iterator it = rows.iterator(); it.hasNext();) {
			Object id = ((DynaBean) it.next()).get("user_id");
			if (!unique || !ids.contains(id))
				ids.add(id);
		}
		return ids;
	}

	/**
	 * The entries whose timeColumn lies in [start, end] (a missing bound is open), of the
	 * failed logins or else of the logins; null when the database could not be read.
	 */
	private List rows(String timeColumn, boolean failed, String userId, String start, String end) {
		StringBuffer sql = new StringBuffer("select ");
		for (int i = 0; i < REPORT_COLUMNS.length; i++)
			sql.append(i == 0 ? "" : ", ").append(REPORT_COLUMNS[i]);
		sql.append(" from auditlog where ").append(timeColumn).append(" is not null");
		sql.append(failed ? " and activity = ?" : " and login_time is not null");
		Timestamp from = time(start);
		Timestamp to = time(end);
		boolean oneUser = userId != null && !userId.equalsIgnoreCase("ALL");
		if (from != null)
			sql.append(" and ").append(timeColumn).append(" >= ?");
		if (to != null)
			sql.append(" and ").append(timeColumn).append(" <= ?");
		if (oneUser)
			sql.append(" and user_id = ?");
		sql.append(" order by ").append(sortByField);
		try {
			getConnection();
			if (con == null)
				return null;
			PreparedStatement ps = con.prepareStatement(sql.toString());
			try {
				int p = 1;
				if (failed)
					ps.setString(p++, LOGIN_FAILED);
				if (from != null)
					ps.setTimestamp(p++, from);
				if (to != null)
					ps.setTimestamp(p++, to);
				if (oneUser)
					ps.setString(p++, userId);
				ResultSet rs = ps.executeQuery();
				DynaProperty[] props = new DynaProperty[REPORT_COLUMNS.length];
				for (int i = 0; i < props.length; i++)
					props[i] = new DynaProperty(REPORT_COLUMNS[i], String.class);
				BasicDynaClass rowClass = new BasicDynaClass("auditlog", null, props);
				List result = new ArrayList();
				SimpleDateFormat us = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				while (rs.next()) {
					DynaBean row = rowClass.newInstance();
					for (int i = 0; i < REPORT_COLUMNS.length; i++) {
						Object value = rs.getObject(REPORT_COLUMNS[i]);
						if (value instanceof Date)
							value = us.format((Date) value);
						row.set(REPORT_COLUMNS[i], value == null ? null : value.toString());
					}
					result.add(row);
				}
				rs.close();
				return result;
			} finally {
				ps.close();
			}
		} catch (Exception e) {
			System.err.println("AuditLogDAO: " + e.getMessage());
			return null;
		} finally {
			releaseConnection();
		}
	}

	/** Sets the logout time (and a description, when given) of the open login entry of a session. */
	private int closeSession(String sessionId, String logoutTime, String description) throws Exception {
		PreparedStatement ps = con.prepareStatement("update auditlog set logout_time = ?"
				+ (description != null ? ", description = ?" : "")
				+ " where session_id = ? and login_time is not null and logout_time is null");
		try {
			int p = 1;
			Timestamp at = time(logoutTime);
			ps.setTimestamp(p++, at != null ? at : new Timestamp(System.currentTimeMillis()));
			if (description != null)
				ps.setString(p++, description);
			ps.setString(p++, sessionId);
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/** "MM/dd/yyyy HH:mm:ss" (or "MM/dd/yyyy") as a timestamp; null for no or other text. */
	private static Timestamp time(String date) {
		Date d = new EgDateInfo().egetDateUS(date);
		return d == null ? null : new Timestamp(d.getTime());
	}

	private static String text(Object value) {
		if (value == null)
			return null;
		String s = value.toString();
		return s.trim().length() == 0 ? null : s;
	}

	/**
	 * The changed values of an entry as text, one line a key in the order they were set:
	 * "key: value, value".
	 */
	private static String changes(Object value) {
		if (!(value instanceof AuditLogHashtable))
			return text(value);
		AuditLogHashtable table = (AuditLogHashtable) value;
		if (table.isEmpty())
			return null;
		StringBuffer sb = new StringBuffer();
		for (Iterator it = table.iterator(); it.hasNext();) {
			Object key = it.next();
			Object v = table.get(key);
			if (sb.length() > 0)
				sb.append("\n");
			sb.append(key).append(": ");
			if (v instanceof List) {
				List list = (List) v;
				for (int i = 0; i < list.size(); i++)
					sb.append(i == 0 ? "" : ", ").append(list.get(i));
			} else {
				sb.append(v);
			}
		}
		return sb.toString();
	}
}
