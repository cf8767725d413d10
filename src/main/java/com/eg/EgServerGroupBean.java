package com.eg;

import java.sql.Connection;
import java.sql.PreparedStatement;

import solmeRo.PoolManager;

/**
 * Clean-up of a deleted component's rows in the tables of unmanaged components.
 */
public class EgServerGroupBean
{
	public EgServerGroupBean()
	{
	}

	/**
	 * Deletes the rows of the component ("nick:port") from UNMANAGEDMETATEST, the tests an agent
	 * reported for it while it was not managed.
	 */
	public void deleteUnmanagedComponent(String compName)
	{
		if (compName == null)
			return;
		PoolManager pool = PoolManager.getInstance();
		String type = EgDbInfo.dbType;
		Connection con = pool == null ? null : pool.getConnection(type);
		if (con == null)
			return;
		try (PreparedStatement ps = con.prepareStatement("delete from unmanagedmetatest where comp_name = ?"))
		{
			ps.setString(1, compName);
			ps.executeUpdate();
		}
		catch (Exception e)
		{
			System.out.println("[EgServerGroupBean] could not delete " + compName + ": " + e.getMessage());
		}
		finally
		{
			pool.freeConnection(type, con);
		}
	}
}
