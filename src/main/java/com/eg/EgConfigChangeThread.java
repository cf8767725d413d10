package com.eg;

import solmeRo.PoolManager;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

/**
 * Configuration management (started by EgDbServlet when the licence has it): every minute the
 * manager's configuration files (manager/config/*.ini) are compared with the last pass, and each
 * file changed, added or removed since is recorded as a configuration change in the audit log
 * (the changes the configuration-change views read from auditlog), through a connection of the
 * pool named dbType.
 */
public class EgConfigChangeThread extends Thread
{
	private static final String entity = "EgConfigChangeThread";

	private PoolManager poolMgr;
	private String dbType;
	private File configDir = new File(EgConfigInfo.egMgrConfigDir);
	private Map<String, Long> lastPass;

	public EgConfigChangeThread(PoolManager poolMgr, String dbType)
	{
		this.poolMgr = poolMgr;
		this.dbType = dbType;
		lastPass = snapshot();
		setName(entity);
		setDaemon(true);
		start();
		EgDbServlet.logToErrorFile("INFO", entity, "Started");
	}

	/** File name to last-modified time of each ini file of the configuration folder. */
	Map<String, Long> snapshot()
	{
		Map<String, Long> files = new HashMap<String, Long>();
		File[] list = configDir.listFiles();
		if (list != null)
		{
			for (int i = 0; i < list.length; i++)
			{
				if (list[i].isFile() && list[i].getName().toLowerCase().endsWith(".ini"))
					files.put(list[i].getName(), list[i].lastModified());
			}
		}
		return files;
	}

	/** Records the changes since the last pass; returns how many were recorded. */
	int recordChanges()
	{
		Map<String, Long> now = snapshot();
		int n = 0;
		for (Map.Entry<String, Long> e : now.entrySet())
		{
			Long before = lastPass.get(e.getKey());
			if (before == null)
				n += record(e.getKey(), "Add", null, e.getValue()) ? 1 : 0;
			else if (!before.equals(e.getValue()))
				n += record(e.getKey(), "Modify", before, e.getValue()) ? 1 : 0;
		}
		for (Map.Entry<String, Long> e : lastPass.entrySet())
		{
			if (!now.containsKey(e.getKey()))
				n += record(e.getKey(), "Delete", e.getValue(), null) ? 1 : 0;
		}
		lastPass = now;
		return n;
	}

	private boolean record(String file, String activity, Long before, Long after)
	{
		Connection con = poolMgr.getConnection(dbType);
		if (con == null)
		{
			EgDbServlet.logToErrorFile("ERROR", entity, "No database connection to record the change of " + file);
			return false;
		}
		try (PreparedStatement ps = con.prepareStatement("insert into auditlog (user_id, interface, category, module, activity,"
				+ " description, update_time, previous_value, current_value) values (?,?,?,?,?,?,?,?,?)"))
		{
			ps.setString(1, "manager");
			ps.setString(2, "Manager");
			ps.setString(3, "Configuration");
			ps.setString(4, file);
			ps.setString(5, activity);
			ps.setString(6, "Configuration file " + file + ": " + activity);
			ps.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
			ps.setString(8, before == null ? null : new Timestamp(before).toString());
			ps.setString(9, after == null ? null : new Timestamp(after).toString());
			ps.executeUpdate();
			return true;
		}
		catch (Exception e)
		{
			EgDbServlet.logToErrorFile("ERROR", entity, "Cannot record the change of " + file + ": " + e);
			return false;
		}
		finally
		{
			poolMgr.freeConnection(dbType, con);
		}
	}

	public void run()
	{
		while (!EgConfigInfo.todie)
		{
			try
			{
				Thread.sleep(EgConfigInfo.msecPerMin);
			}
			catch (InterruptedException e)
			{
				return;
			}
			recordChanges();
		}
	}
}
