package com.eg.apm.action;

import com.eg.EgDbInfo;
import com.eg.apm.APMAction;
import com.eg.apm.APMConstants;

import solmeRo.PoolManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A Java profiler sends the call graphs it sampled from a JVM's threads; they go into the table
 * apm_sampling_callgraph, one row per thread. The action data: "host" and "port" of the
 * component, "guid" of its JVM, "time" (Long, milliseconds since 1970) of the sample and
 * "callGraphs" (map of thread name to its call graph as text). The answer is {"status": "OK" or
 * "FAILED", "inserted": rows written}.
 */
public class SamplingCallGraphDataDBInsertAction extends APMAction
{
	private static final String INSERT = "insert into apm_sampling_callgraph "
			+ "(trgt_host, port_no, jvm_guid, msmt_time, thread_name, call_graph) values (?, ?, ?, ?, ?, ?)";

	private static final String loggerPrefix = "[SamplingCallGraphDataDBInsertAction]";

	public SamplingCallGraphDataDBInsertAction()
	{
	}

	public HashMap process()
	{
		HashMap data = getActionDataObject();
		HashMap result = new HashMap();
		int inserted = 0;
		boolean ok = false;
		Object graphs = data == null ? null : data.get("callGraphs");
		if (graphs instanceof Map)
		{
			Object time = data.get("time");
			Timestamp when = new Timestamp(time instanceof Number ? ((Number) time).longValue() : System.currentTimeMillis());
			PoolManager pool = PoolManager.getInstance();
			Connection con = pool.getConnection(EgDbInfo.dbType);
			if (con != null)
			{
				try (PreparedStatement ps = con.prepareStatement(INSERT))
				{
					Iterator it = ((Map) graphs).entrySet().iterator();
					while (it.hasNext())
					{
						Map.Entry e = (Map.Entry) it.next();
						ps.setString(1, text(data.get("host")));
						ps.setString(2, text(data.get("port")));
						ps.setString(3, text(data.get("guid")));
						ps.setTimestamp(4, when);
						ps.setString(5, text(e.getKey()));
						ps.setString(6, text(e.getValue()));
						inserted += ps.executeUpdate();
					}
					ok = true;
				}
				catch (Exception ex)
				{
					APMConstants.appFlowLogger.error("{} insert failed", loggerPrefix, ex);
				}
				finally
				{
					pool.freeConnection(EgDbInfo.dbType, con);
				}
			}
		}
		result.put("status", ok ? "OK" : "FAILED");
		result.put("inserted", Integer.valueOf(inserted));
		return result;
	}

	private static String text(Object o)
	{
		return o == null ? null : o.toString();
	}

	public String getActionName()
	{
		return "SamplingCallGraphDataDBInsertAction";
	}
}
