package com.eg;

import zenrero.EgDBConnectUI;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * What the UpdateAndTransmit* classes share: on the primary manager of a cluster a change is first
 * queued to TransmitInfosToAllSMs as a "DB" message [class, method, argument count, arguments], so
 * that the other managers replay it through the same method; then it is made here, on this
 * manager's database.
 */
final class ClusterChange
{
	private ClusterChange()
	{
	}

	/** True when this manager forwards its changes: clustering is licensed and it is the primary. */
	static boolean forwards()
	{
		return EgInstallInfo.isClusterSupported && EgManagersIniForManager.getInstance().isPrimaryManager();
	}

	/** Queues ["DB", [className, method, "n", [args...]]] for the other managers. */
	static void send(String className, String method, Object[] args)
	{
		Vector call = new Vector();
		call.add(className);
		call.add(method);
		call.add(String.valueOf(args.length));
		Vector values = new Vector();
		for (int i = 0; i < args.length; i++)
			values.add(args[i]);
		call.add(values);
		Vector data = new Vector();
		data.add("DB");
		data.add(call);
		TransmitInfosToAllSMs.getInstance().setData(data);
	}

	/** Runs the statements given as SQL text, in one transaction; true when all ran. */
	static boolean runSql(String[] statements)
	{
		List steps = new ArrayList();
		for (int i = 0; i < statements.length; i++)
		{
			if (statements[i] != null && statements[i].trim().length() > 0)
				steps.add(new Object[] { statements[i] });
		}
		return run(steps);
	}

	/**
	 * Runs the steps in one transaction; each step is {sql, value...} with the values bound to the
	 * sql's '?' in turn. True when all ran; a failed step undoes the others.
	 */
	static boolean run(List steps)
	{
		EgDBConnectUI db = new EgDBConnectUI();
		Connection con = db.getConnection();
		if (con == null)
			return false;
		boolean auto = true;
		try
		{
			auto = con.getAutoCommit();
			con.setAutoCommit(false);
			for (int i = 0; i < steps.size(); i++)
			{
				Object[] step = (Object[]) steps.get(i);
				PreparedStatement ps = con.prepareStatement((String) step[0]);
				try
				{
					for (int v = 1; v < step.length; v++)
						ps.setObject(v, step[v]);
					ps.executeUpdate();
				}
				finally
				{
					ps.close();
				}
			}
			con.commit();
			con.setAutoCommit(auto);
			db.releaseConnection();
			return true;
		}
		catch (Exception e)
		{
			System.err.println("[ClusterChange] " + e.getMessage());
			try
			{
				con.rollback();
				con.setAutoCommit(auto);
			}
			catch (Exception e1)
			{
			}
			db.changeConn();
			return false;
		}
	}
}
