package com.eg;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * The monitor's per-user settings kept in the database: saved graph reports (user_reports with
 * their parameters in user_report_details) and favourite measures per component type
 * (favorite_measures). Each change is made on this manager and, on the primary manager of a
 * cluster, first queued for the other managers (ClusterChange). source names the caller
 * ("ErUserReport", "MeasuresModel") and travels with the change.
 */
public class UpdateAndTransmitMonitorInfo
{
	private static final String CLASS_NAME = "UpdateAndTransmitMonitorInfo";

	public UpdateAndTransmitMonitorInfo()
	{
	}

	/**
	 * Saves the user's report reportId named reportName with its parameters, replacing what was
	 * saved under that id; true when saved.
	 */
	public boolean save(long reportId, String userId, String reportName, Hashtable params, String source)
	{
		if (ClusterChange.forwards())
			ClusterChange.send(CLASS_NAME, "save", new Object[] { Long.valueOf(reportId), userId, reportName, params, source });
		Integer id = Integer.valueOf((int) reportId);
		List steps = new ArrayList();
		steps.add(new Object[] { "delete from user_report_details where rept_id = ?", id });
		steps.add(new Object[] { "delete from user_reports where rept_id = ?", id });
		steps.add(new Object[] { "insert into user_reports (rept_id, user_id, rept_name) values (?, ?, ?)", id, userId, reportName });
		if (params != null)
		{
			Enumeration keys = params.keys();
			while (keys.hasMoreElements())
			{
				Object key = keys.nextElement();
				steps.add(new Object[] { "insert into user_report_details (rept_id, rept_param, rept_value) values (?, ?, ?)",
						id, String.valueOf(key), String.valueOf(params.get(key)) });
			}
		}
		return ClusterChange.run(steps);
	}

	/** Sets the user's favourite measures of a component type (one row per user and type). */
	public void addFavorite(String userId, String componentType, String measures, String source)
	{
		if (ClusterChange.forwards())
			ClusterChange.send(CLASS_NAME, "addFavorite", new Object[] { userId, componentType, measures, source });
		List steps = new ArrayList();
		steps.add(new Object[] { "delete from favorite_measures where user_id = ? and comp_type = ?", userId, componentType });
		steps.add(new Object[] { "insert into favorite_measures (user_id, comp_type, favorite_measures) values (?, ?, ?)", userId, componentType, measures });
		ClusterChange.run(steps);
	}
}
