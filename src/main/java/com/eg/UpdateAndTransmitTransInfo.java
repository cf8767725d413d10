package com.eg;

/**
 * Rows of users' transactions, zones and groups (egtransaction, user_zone, user_group) written as
 * SQL text by the callers. origin says where the change comes from ("JSP", "CLI", the user
 * making it); it travels with the change to the other managers of a cluster (ClusterChange).
 */
public class UpdateAndTransmitTransInfo
{
	public UpdateAndTransmitTransInfo()
	{
	}

	/** Runs an insert on this manager's database; true when it ran. */
	public boolean insertToDb(String query, String origin)
	{
		if (ClusterChange.forwards())
			ClusterChange.send("UpdateAndTransmitTransInfo", "insertToDb", new Object[] { query, origin });
		return ClusterChange.runSql(new String[] { query });
	}
}
