package zenrero;

import com.eg.EgDbInfo;

import solmeRo.PoolManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the UI, mail and configuration adapters (EgDbAdapterUI, EgDbAdapterM, EgDbAdapterC) share:
 * one pooled connection per lease, and the runner that takes SQL text. The adapter pool hands an
 * instance to one caller at a time, who takes a connection with setConnection(), runs queries and
 * gives the connection back with releaseConnection(boolean).
 *
 * A builder that returns SQL text run later on this same adapter does not write its values into
 * the text: the text holds '?' and ends with a marker comment naming the values kept on this
 * instance, which the runner binds (the reporter's EgDbAdapterR does the same).
 */
public abstract class EgDbAdapterBase
{
	public Connection conn = null;
	public PreparedStatement ps = null;
	public ResultSet rs = null;

	/** false once a statement failed (or no connection was had); true after one that ran. */
	protected boolean state = true;

	/** One PoolManager reference for all adapters: every getInstance() would need its release(). */
	private static volatile PoolManager poolMgr = null;

	private final List<PreparedStatement> openStatements = new ArrayList<PreparedStatement>();
	private final Map<Integer, List<Object>> pendingValues = new HashMap<Integer, List<Object>>();
	private int markerSeq = 0;
	private static final Pattern MARKER = Pattern.compile("/\\*egv:(\\d+)\\*/");

	private static synchronized PoolManager pool()
	{
		if (poolMgr == null)
			poolMgr = PoolManager.getInstance();
		return poolMgr;
	}

	/** Takes a connection from the pool named EgDbInfo.dbType: "CONNECTED", else "NOT CONNECTED". */
	public String setConnection()
	{
		if (conn == null)
			conn = pool().getConnection(EgDbInfo.dbType);
		state = conn != null;
		return conn != null ? "CONNECTED" : "NOT CONNECTED";
	}

	/**
	 * Closes what the queries left open and gives the connection back to the pool. With
	 * closeConnection true (the callers' failure path) the connection is closed first, so the pool
	 * forgets it and opens a fresh one later.
	 */
	public void releaseConnection(boolean closeConnection)
	{
		if (rs != null)
		{
			try { rs.close(); } catch (Exception e) { }
			rs = null;
		}
		for (PreparedStatement st : openStatements)
		{
			try { st.close(); } catch (Exception e) { }
		}
		openStatements.clear();
		ps = null;
		pendingValues.clear();
		if (conn != null)
		{
			if (closeConnection)
			{
				try { conn.close(); } catch (Exception e) { }
			}
			// the pool lent it (setConnection took the pool when it took the connection)
			if (poolMgr != null)
				poolMgr.freeConnection(EgDbInfo.dbType, conn);
			conn = null;
		}
	}

	/**
	 * Runs a query given as SQL text and returns its rows (also left in rs); null when it failed.
	 * Earlier result sets of this lease stay open, so a caller may read two at once.
	 */
	public ResultSet dbselect(String sql)
	{
		rs = null;
		try
		{
			rs = prepare(sql, null).executeQuery();
			state = true;
		}
		catch (Exception e)
		{
			failed(sql, e);
		}
		return rs;
	}

	// ------------------------------------------------------------------ for the named queries

	/** Runs q and returns its rows; null when it failed. */
	protected ResultSet query(Sql q)
	{
		rs = null;
		try
		{
			rs = prepare(q.text.toString(), q.values).executeQuery();
			state = true;
		}
		catch (Exception e)
		{
			failed(q.text.toString(), e);
		}
		return rs;
	}

	/** Runs a change given as SQL text (with markers bound); row count, or -1 when it failed. */
	protected int update(String sql)
	{
		return update(sql, null);
	}

	protected int update(Sql q)
	{
		return update(q.text.toString(), q.values);
	}

	private int update(String sql, List<Object> values)
	{
		try
		{
			int n = prepare(sql, values).executeUpdate();
			state = true;
			return n;
		}
		catch (Exception e)
		{
			failed(sql, e);
			return -1;
		}
	}

	/** A statement for sql with the given values, or else the values its markers name, bound. */
	protected PreparedStatement prepare(String sql, List<Object> values) throws SQLException
	{
		if (conn == null)
			throw new SQLException("no database connection");
		if (values == null)
		{
			values = new ArrayList<Object>();
			Matcher m = MARKER.matcher(sql);
			while (m.find())
			{
				List<Object> v = pendingValues.get(Integer.valueOf(m.group(1)));
				if (v != null)
					values.addAll(v);
			}
		}
		PreparedStatement st = conn.prepareStatement(sql);
		openStatements.add(st);
		ps = st;
		for (int i = 0; i < values.size(); i++)
			st.setObject(i + 1, values.get(i));
		return st;
	}

	protected void failed(String sql, Exception e)
	{
		state = false;
		System.err.println(new Date() + " " + getClass().getSimpleName() + ": query failed: " + e.getMessage() + " -- " + sql);
	}

	/** SQL text being built, with the values for its '?'s. */
	protected static class Sql
	{
		final StringBuilder text = new StringBuilder();
		final List<Object> values = new ArrayList<Object>();

		Sql a(Object s) { text.append(s); return this; }

		/** A '?' for the value. */
		Sql v(Object value) { text.append('?'); values.add(value); return this; }

		/** "col IN (?,?,..)" for the values; "1=0" for none. */
		Sql in(String col, Collection<?> vals)
		{
			if (vals == null || vals.isEmpty())
				return a("1=0");
			text.append(col).append(" IN (");
			int i = 0;
			for (Object o : vals)
			{
				if (i++ > 0) text.append(',');
				v(o);
			}
			return a(")");
		}
	}

	/** The text of q for a runner of this adapter, ending with the marker of its values. */
	protected String done(Sql q)
	{
		if (q.values.isEmpty())
			return q.text.toString();
		int id = ++markerSeq;
		pendingValues.put(Integer.valueOf(id), new ArrayList<Object>(q.values));
		return q.text.toString() + " /*egv:" + id + "*/";
	}

	/**
	 * A value written into SQL text that runs on another connection (so it can carry no bound
	 * values): quoted, with its quotes doubled.
	 */
	protected static String lit(String s)
	{
		return s == null ? "NULL" : "'" + s.replace("'", "''") + "'";
	}

	protected static boolean empty(String s)
	{
		return s == null || s.trim().length() == 0 || s.trim().equalsIgnoreCase("null");
	}

	private static final String[] DAY_FIRST = {
		"dd/MM/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm", "dd/MM/yyyy", "dd/MM/yy HH:mm:ss", "dd/MM/yy" };
	private static final String[] MONTH_FIRST = {
		"MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "MM/dd/yyyy", "MM/dd/yy HH:mm:ss", "MM/dd/yy" };
	private static final String[] ISO = {
		"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * A time given as text as a Timestamp: "yyyy-MM-dd HH:mm:ss" (a datetime read back as text),
	 * else day first ("dd/MM/yyyy HH:mm:ss", the manager's form) or, with monthFirst, the US form.
	 * Text in no known form is passed on as it is.
	 */
	protected static Object ts(String s, boolean monthFirst)
	{
		if (s == null)
			return null;
		String t = s.trim();
		Object d = parse(t, ISO);
		if (d == null)
			d = parse(t, monthFirst ? MONTH_FIRST : DAY_FIRST);
		return d != null ? d : t;
	}

	private static Timestamp parse(String t, String[] forms)
	{
		for (String f : forms)
		{
			SimpleDateFormat df = new SimpleDateFormat(f, Locale.ENGLISH);
			df.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = df.parse(t, pos);
			if (d != null && pos.getIndex() == t.length())
				return new Timestamp(d.getTime());
		}
		return null;
	}
}
