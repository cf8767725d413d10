package zenrero.reporter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the table of a scheduled report in the database (schedule_report_data), when the
 * schedule asks for its CSV data to be saved there: one row per cell, with the user, the report
 * name, the row and column (from 0) and the time it was saved. The rows are the entries of the
 * list: a List or array of cells, a String (one cell), or a Map of a section's name to its rows.
 */
public class ErSaveScheduleInDB
{
	private final LinkedList data;
	private final String userName;
	private final String reportName;

	public ErSaveScheduleInDB(LinkedList data, String userName, String reportName)
	{
		this.data = data;
		this.userName = userName;
		this.reportName = reportName;
	}

	public void processData()
	{
		List rows = new ArrayList();
		for (Iterator it = data.iterator(); it.hasNext();)
			addRows(it.next(), rows);
		Connection con = ErScheduleTask.connection();
		if (con == null)
			return;
		try (PreparedStatement ps = con.prepareStatement("INSERT INTO schedule_report_data (user_id, report_name, row_no, col_no, cell_value,"
				+ " creation_time) VALUES (?, ?, ?, ?, ?, ?)"))
		{
			Timestamp now = new Timestamp(new Date().getTime());
			for (int r = 0; r < rows.size(); r++)
			{
				List cells = (List) rows.get(r);
				for (int c = 0; c < cells.size(); c++)
				{
					String v = cells.get(c) == null ? "" : cells.get(c).toString().trim();
					if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\""))
						v = v.substring(1, v.length() - 1);
					ps.setString(1, userName);
					ps.setString(2, reportName);
					ps.setInt(3, r);
					ps.setInt(4, c);
					ps.setString(5, v.length() > 2048 ? v.substring(0, 2048) : v);
					ps.setTimestamp(6, now);
					ps.addBatch();
				}
			}
			ps.executeBatch();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			ErScheduleTask.free(con);
		}
	}

	private static void addRows(Object entry, List rows)
	{
		if (entry instanceof Map)
		{
			Map map = (Map) entry;
			for (Iterator it = map.keySet().iterator(); it.hasNext();)
			{
				Object key = it.next();
				addRows(key, rows);
				addRows(map.get(key), rows);
			}
			return;
		}
		List cells = new ArrayList();
		flatten(entry, cells);
		rows.add(cells);
	}

	private static void flatten(Object o, List out)
	{
		if (o instanceof Collection)
			for (Object x : (Collection) o)
				flatten(x, out);
		else if (o instanceof Object[])
			for (Object x : (Object[]) o)
				flatten(x, out);
		else
			out.add(o);
	}
}
