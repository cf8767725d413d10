package com.zenrero.monitor;

import com.eg.EgDbaseInfo;
import com.zenrero.DAOBase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * The summary of a virtual center's data centers for the VMware tree (EsxTreeModel): the
 * virtual machines a data center or cluster holds, read from the detailed diagnosis of the test
 * that lists them (eg_ui.ini [VDash_Virtual_Center] "<type>:DATACENTER", its table
 * "<test>_DDD").
 */
public class VmSummaryView extends DAOBase
{
	/**
	 * The names of the virtual machines of one data center or cluster (clusterKey, the diagnosis'
	 * info) of one virtual center (groupKey, "host:port" or the host), in its latest diagnosis:
	 * the column vmColumn of the test's _DDD table, only the rows of the measure measureName
	 * when one is given. Empty when the test has no table or the column is not a column name.
	 */
	public ArrayList getDataCenterVmsList(String clusterKey, String groupKey, String test, String measureName, String vmColumn)
	{
		ArrayList vms = new ArrayList();
		if (test == null || vmColumn == null || !vmColumn.matches("\\w+") || groupKey == null
			|| !new EgDbaseInfo("manager").isTableExistInDB(test + "_DDD"))
			return vms;
		String host = groupKey.indexOf(":") > -1 ? groupKey.substring(0, groupKey.indexOf(":")) : groupKey;
		boolean byMeasure = measureName != null && measureName.trim().length() > 0;
		String table = test + "_DDD";
		String sql = "select " + vmColumn + " from " + table + " where trgt_host = ? and info = ?" + (byMeasure ? " and measure = ?" : "")
			+ " and msmt_time = (select max(msmt_time) from " + table + " where trgt_host = ? and info = ?" + (byMeasure ? " and measure = ?" : "") + ")";
		getConnection();
		try (PreparedStatement ps = con.prepareStatement(sql))
		{
			int i = 1;
			for (int round = 0; round < 2; round++)
			{
				ps.setString(i++, host);
				ps.setString(i++, clusterKey);
				if (byMeasure)
					ps.setString(i++, measureName);
			}
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					String vm = rs.getString(1);
					if (vm != null && !vms.contains(vm))
						vms.add(vm);
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("[VmSummaryView] " + table + " of " + groupKey + "/" + clusterKey + ": " + e);
		}
		finally
		{
			releaseConnection();
		}
		return vms;
	}
}
