package zenrero;

import com.eg.EgDbInfo;
import com.zenrero.DAOBase;

import zenrero.reporter.ErEsxVMutils;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * The virtual server reports' measure summaries (ErEsxServerReportBean, ErVirtiualCenterBean),
 * in SQL Server's dialect. The beans hand over the servers as a ready quoted list ("'a','b'")
 * and the descriptors to leave out as a ready condition (" AND INFO NOT IN('+x') "); the values
 * of the period go into the text quoted.
 * Times are "dd-MM-yyyy HH:mm:ss" (or dd/MM/yyyy); an end of "-1" leaves the period open. The
 * hours of the day ("HH:mm:ss") narrow it to a window of each day. exclude names the days to
 * leave out ("Saturday,Sunday"), "" or "No" for none.
 */
public class EgEsxVMDAO extends DAOBase
{
	public EgEsxVMDAO()
	{
	}

	/**
	 * The minimum, average and maximum (those of aggregates: "Min", "Avg", "Max") of a measure of
	 * the test over the period, per server: "host:port" -> ArrayList of Float in that order.
	 * Negative values (not measured) don't count. With trend data ("Yes") the hourly summaries
	 * of the test's _TREND table are read (their _MIN, _AVG and _MAX columns).
	 */
	public HashMap buildDataFromEsxDAO(String servers, String test, String measure, String trendData, String exclude,
			String startTime, String endTime, String fromTime, String toTime, String aggregates, String omitCondition)
	{
		HashMap data = new HashMap();
		EgDbInfo dbInfo = new EgDbInfo("manager");
		String column = dbInfo.getColumnForMeasure(test, measure);
		if (column == null || column.length() == 0 || servers == null || servers.length() == 0)
			return data;
		boolean trend = "Yes".equalsIgnoreCase(trendData);
		String table = trend ? dbInfo.getTrendTableForTest(test) : EgDbInfo.getTableForTest(test);
		StringBuffer select = new StringBuffer();
		String agg = aggregates == null ? "" : aggregates;
		if (agg.indexOf("Min") > -1)
			select.append(", MIN(").append(trend ? column + "_MIN" : column).append(")");
		if (agg.indexOf("Avg") > -1)
			select.append(", AVG(").append(trend ? column + "_AVG" : column).append(")");
		if (agg.indexOf("Max") > -1)
			select.append(", MAX(").append(trend ? column + "_MAX" : column).append(")");
		if (select.length() == 0)
			return data;
		String valueColumn = trend ? column + "_AVG" : column;
		String sql = "SELECT trgt_host, port_no" + select + " FROM " + table + " WITH (NOLOCK) WHERE trgt_host IN ("
			+ servers + ")" + period(startTime, endTime) + timeOfDay(fromTime, toTime) + weekendsOut(exclude)
			+ " AND " + valueColumn + " >= 0" + (omitCondition == null ? "" : " " + omitCondition.trim())
			+ " GROUP BY trgt_host, port_no";
		ErEsxVMutils esxUtils = new ErEsxVMutils();
		boolean toMsec = esxUtils.issecTOmsec(test, measure);
		try
		{
			getConnection();
			ResultSet rs = executeQuery(sql);
			if (rs != null)
			{
				int cols = rs.getMetaData().getColumnCount();
				while (rs.next())
				{
					ArrayList values = new ArrayList();
					for (int i = 3; i <= cols; i++)
					{
						double v = rs.getDouble(i);
						if (toMsec)
							v = v * 1000;
						values.add(Float.valueOf((float) (Math.round(v * 100) / 100.0)));
					}
					String port = rs.getString(2);
					data.put(rs.getString(1) + ":" + (port == null ? "NULL" : port), values);
				}
				rs.close();
			}
		}
		catch (Exception e)
		{
			System.out.println("EgEsxVMDAO.buildDataFromEsxDAO: " + e.getMessage() + " in " + sql);
		}
		finally
		{
			releaseConnection();
		}
		return data;
	}

	private static String period(String startTime, String endTime)
	{
		String sql = " AND msmt_time >= CONVERT(datetime," + quote(startTime) + ",103)";
		if (endTime != null && !endTime.equals("-1"))
			sql += " AND msmt_time <= CONVERT(datetime," + quote(endTime) + ",103)";
		return sql;
	}

	private static String timeOfDay(String fromTime, String toTime)
	{
		return EgVMCapacityReportDAO.timeOfDay("msmt_time", fromTime, toTime);
	}

	private static String weekendsOut(String exclude)
	{
		return EgVMCapacityReportDAO.weekendsOut("msmt_time", exclude);
	}

	private static String quote(String value)
	{
		return EgVMCapacityReportDAO.quote(value);
	}
}
