package com.eg;

/**
 * Topology rows (user_group, user_serv, measure_last, metatest, ...) written as SQL text by the
 * callers: each statement is made on this manager's database and, on the primary manager of a
 * cluster, first queued for the other managers (ClusterChange).
 */
public class UpdateAndTransmitTopoInfo
{
	public UpdateAndTransmitTopoInfo()
	{
	}

	/** Runs an insert; true when it ran. */
	public boolean insertToDb(String query)
	{
		if (ClusterChange.forwards())
			ClusterChange.send("UpdateAndTransmitTopoInfo", "insertToDb", new Object[] { query });
		return ClusterChange.runSql(new String[] { query });
	}

	/** Runs a delete. */
	public void deleteFromDb(String query)
	{
		if (ClusterChange.forwards())
			ClusterChange.send("UpdateAndTransmitTopoInfo", "deleteFromDb", new Object[] { query });
		ClusterChange.runSql(new String[] { query });
	}
}
