package com.zenrero;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * One row of a test's measures table: target host, port, site, info, measurement host, the
 * measurement time (start and end for the threshold tables, which have msmt_time_start and
 * msmt_time_end), then the measures. Rows are read with getFromResultSet and written out as CSV,
 * text or XML, in the table's column order without SEQ_NO.
 */
public class MeasuresTableEntry
{
	private String targetHost;
	private String portNumber;
	private String siteName;
	private String info;
	private String msmtHost;
	private String msmtTime;
	private String msmtTimeEnd;
	/** The values of the columns after the time(s), to the last. */
	private ArrayList measures = new ArrayList();
	/** The names and values of all the columns but SEQ_NO, in the table's order. */
	private ArrayList columns = new ArrayList();
	private ArrayList values = new ArrayList();

	/**
	 * Reads every remaining row of rs; times are written with the SimpleDateFormat pattern
	 * dateFormat (MM/dd/yyyy HH:mm:ss when null or empty).
	 */
	public ArrayList getFromResultSet(ResultSet rs, String dateFormat) throws SQLException
	{
		SimpleDateFormat df = new SimpleDateFormat(dateFormat == null || dateFormat.trim().length() == 0 ? "MM/dd/yyyy HH:mm:ss" : dateFormat);
		ResultSetMetaData meta = rs.getMetaData();
		int n = meta.getColumnCount();
		ArrayList list = new ArrayList();
		while (rs.next())
		{
			MeasuresTableEntry e = new MeasuresTableEntry();
			int lastFixed = 0;
			String[] row = new String[n + 1];
			for (int i = 1; i <= n; i++)
			{
				String col = meta.getColumnName(i);
				String value;
				Object o = rs.getObject(i);
				if (o instanceof Timestamp)
					value = df.format((Timestamp) o);
				else
					value = o == null ? null : o.toString();
				row[i] = value;
				String c = col.toLowerCase();
				if (c.equals("trgt_host"))
					e.targetHost = value;
				else if (c.equals("port_no"))
					e.portNumber = value;
				else if (c.equals("site_name"))
					e.siteName = value;
				else if (c.equals("info"))
					e.info = value;
				else if (c.equals("msmt_host"))
					e.msmtHost = value;
				else if (c.equals("msmt_time") || c.equals("msmt_time_start"))
					e.msmtTime = value;
				else if (c.equals("msmt_time_end"))
					e.msmtTimeEnd = value;
				if (c.equals("msmt_time") || c.equals("msmt_time_start") || c.equals("msmt_time_end"))
					lastFixed = i;
				if (!c.equals("seq_no"))
				{
					e.columns.add(col);
					e.values.add(value);
				}
			}
			for (int i = lastFixed + 1; i <= n; i++)
				e.measures.add(row[i]);
			list.add(e);
		}
		return list;
	}

	public String getTargetHost()
	{
		return targetHost;
	}

	public String getPortNumber()
	{
		return portNumber;
	}

	public String getSiteName()
	{
		return siteName;
	}

	public String getInfo()
	{
		return info;
	}

	public String getMsmtHost()
	{
		return msmtHost;
	}

	public String getMsmtTime()
	{
		return msmtTime;
	}

	public String getMsmtTimeEnd()
	{
		return msmtTimeEnd;
	}

	/** The measure values in column order (null for an empty value). */
	public ArrayList getAllMeasures()
	{
		return measures;
	}

	/** The values separated by ", ", as the CSV header names the columns. */
	public String toCSV()
	{
		return join(", ");
	}

	/** The row as an Entry element, one child per column named as the column. */
	public String toXMLForClient()
	{
		StringBuffer sb = new StringBuffer("<Entry>");
		for (int i = 0; i < columns.size(); i++)
		{
			String tag = ((String) columns.get(i)).toUpperCase();
			Object v = values.get(i);
			sb.append("<").append(tag).append(">").append(escape(v == null ? "NULL" : v.toString())).append("</").append(tag).append(">");
		}
		return sb.append("</Entry>").toString();
	}

	/** The values separated by two spaces, as the text header names the columns. */
	public String toString()
	{
		return join("  ");
	}

	private String join(String sep)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.size(); i++)
		{
			if (i > 0)
				sb.append(sep);
			sb.append(values.get(i));
		}
		return sb.toString();
	}

	private static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
