package zenrero.reporter;

import java.util.HashMap;
import java.util.List;

/** The request parameters of a booklet's report (booklet_report_parameter_info). */
public class ErBookletReportParameterInfoBean
{
	/** The report's parameters: a name of one row gives a String, of several a String[]. */
	public HashMap getParameterDetails(String reportId)
	{
		HashMap map = new HashMap();
		List rows = ErScheduleBookletBean.select("SELECT parameter_name, parameter_value FROM booklet_report_parameter_info WHERE report_id = ?",
				new Object[] { Long.valueOf(reportId.trim()) }, 2);
		for (int i = 0; i < rows.size(); i++)
		{
			String[] r = (String[]) rows.get(i);
			if (r[0] == null)
				continue;
			String value = r[1] == null ? "" : r[1];
			Object old = map.get(r[0]);
			if (old == null)
				map.put(r[0], value);
			else if (old instanceof String[])
			{
				String[] o = (String[]) old;
				String[] n = new String[o.length + 1];
				System.arraycopy(o, 0, n, 0, o.length);
				n[o.length] = value;
				map.put(r[0], n);
			}
			else
				map.put(r[0], new String[] { (String) old, value });
		}
		return map;
	}
}
