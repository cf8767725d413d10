package com.zenrero.monitor;

import com.zenrero.DAOBase;
import com.zenrero.User;

import zenrero.reporter.ErEsxVMutils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The clusters, cluster hosts and resource pools of the virtual centers, for the cluster report
 * (ErClusterReportBean).
 *
 * A virtual center's cluster test (the test eg_report.ini [VIRTUAL_CLUSTER] names for the
 * virtual center's type, VCClusterTest) reports one descriptor per cluster, and its detailed
 * diagnosis (table "&lt;test&gt;_DDD", info the cluster) lists the ESX hosts of the cluster
 * (HOSTNAME, several comma separated) and the guests on them (GUESTNAME); the latest diagnosis of
 * each cluster counts, as on the VMware dashboard (VmDashboardHelper). The resource pool test of
 * a virtual center reports a descriptor "+cluster:pool" per pool, and its detailed diagnosis
 * (info the pool) the guests of each pool (GUESTNAME). The guest tests of the ESX servers report
 * a descriptor "+guest" per virtual machine.
 *
 * Virtual centers and hosts come as one name, a comma separated list, or a quoted list
 * ("'esx1','esx2'"); a component "Type:host:port" is named by its host.
 */
public class VmwareDAO extends DAOBase
{
	/** The clusters of a virtual center: cluster (without '+') to an ArrayList of its ESX hosts. */
	public Hashtable getVCCluster(String compType, String vcName, String clusterTest)
	{
		Hashtable clusters = new Hashtable();
		List rows = clusterRows(vcName, clusterTest);
		for (int i = 0; i < rows.size(); i++)
		{
			String[] row = (String[]) rows.get(i);
			ArrayList hosts = (ArrayList) clusters.get(row[1]);
			if (hosts == null)
				clusters.put(row[1], hosts = new ArrayList());
			if (row[2] != null && !hosts.contains(row[2]))
				hosts.add(row[2]);
		}
		return clusters;
	}

	/** The clusters of several virtual centers ("vc1,vc2"), as "vc:cluster", sorted. */
	public ArrayList getAllVcCluster(String compType, String vcNames, String clusterTest)
	{
		ArrayList list = new ArrayList();
		List names = names(vcNames);
		for (int n = 0; n < names.size(); n++)
		{
			String vc = (String) names.get(n);
			List clusters = new ArrayList(getVCCluster(compType, vc, clusterTest).keySet());
			Collections.sort(clusters);
			for (int i = 0; i < clusters.size(); i++)
				if (!list.contains(vc + ":" + clusters.get(i)))
					list.add(vc + ":" + clusters.get(i));
		}
		return list;
	}

	/**
	 * The user's ESX servers of each cluster of a virtual center: cluster to an ArrayList of
	 * "EsxType#host:port#cluster", for the servers of the virtual center's ESX types (eg_report.ini
	 * [VIRTUAL_CENTER] compType_ServerTypes) whose host is one of the cluster's hosts.
	 */
	public Hashtable getVCClusterHostTemp(String compType, String vcName, String clusterTest, User user)
	{
		return clusterHosts(compType, vcName, clusterTest, user, false);
	}

	/** getVCClusterHostTemp of several virtual centers ("vc1,vc2"), each cluster keyed "vc:cluster". */
	public Hashtable getAllVcClusterHost(String compType, String vcNames, String clusterTest, User user)
	{
		Hashtable all = new Hashtable();
		List names = names(vcNames);
		for (int n = 0; n < names.size(); n++)
			all.putAll(clusterHosts(compType, (String) names.get(n), clusterTest, user, true));
		return all;
	}

	private Hashtable clusterHosts(String compType, String vcName, String clusterTest, User user, boolean vcInKey)
	{
		Hashtable result = new Hashtable();
		if (user == null)
			return result;
		String[] esxTypes = new ErEsxVMutils().getVCEsxComponentType(compType);
		Hashtable clusters = getVCCluster(compType, vcName, clusterTest);
		for (Object c : clusters.keySet())
		{
			String cluster = (String) c;
			ArrayList hosts = (ArrayList) clusters.get(cluster);
			ArrayList servers = new ArrayList();
			for (int t = 0; t < esxTypes.length; t++)
			{
				List names = user.getServersForType(esxTypes[t]);
				for (int i = 0; names != null && i < names.size(); i++)
				{
					String name = (String) names.get(i);
					String host = name.indexOf(":") > -1 ? name.substring(0, name.indexOf(":")) : name;
					for (int h = 0; h < hosts.size(); h++)
					{
						if (host.equalsIgnoreCase((String) hosts.get(h)))
						{
							String entry = esxTypes[t] + "#" + name + "#" + cluster;
							if (!servers.contains(entry))
								servers.add(entry);
						}
					}
				}
			}
			result.put(vcInKey ? vcName + ":" + cluster : cluster, servers);
		}
		return result;
	}

	/**
	 * The descriptors a test reports for the hosts, sorted: the resource pools ("+cluster:pool")
	 * of virtual centers, only those of the cluster ("+cluster") when one is given (not "--All--"
	 * or empty), or the guests ("+guest") of ESX servers. The test may come as "test:measure".
	 */
	public ArrayList getVCClusterResourcePools(String compType, String hostNames, String test, String cluster)
	{
		ArrayList list = new ArrayList();
		String table = testName(test);
		List hosts = names(hostNames);
		if (table == null || hosts.isEmpty())
			return list;
		boolean byCluster = cluster != null && cluster.trim().length() > 0 && cluster.indexOf("--All--") == -1;
		String sql = "select distinct info from " + table + " where trgt_host in (" + marks(hosts.size()) + ")"
			+ (byCluster ? " and info like ?" : "");
		List params = new ArrayList(hosts);
		if (byCluster)
			params.add("+" + plain(cluster) + ":%");
		List rows = query(sql, params, 1);
		for (int i = 0; i < rows.size(); i++)
		{
			String info = ((String[]) rows.get(i))[0];
			if (info != null && !list.contains(info))
				list.add(info);
		}
		Collections.sort(list);
		return list;
	}

	/**
	 * The guests (names without '+') of a resource pool ("+cluster:pool"; all the virtual center's
	 * pools for "--All--") in the latest diagnosis of the pool test (poolTest_DDD) of the virtual
	 * center, from the rows of the measure when one is given.
	 */
	public ArrayList getVCClusterResourcePoolVms(String vcName, String poolTest, String pool, String measure)
	{
		ArrayList vms = new ArrayList();
		String test = testName(poolTest);
		List hosts = names(vcName);
		if (test == null || hosts.isEmpty())
			return vms;
		String table = test + "_DDD";
		boolean allPools = pool == null || pool.trim().length() == 0 || pool.indexOf("--All--") > -1;
		boolean byMeasure = measure != null && measure.trim().length() > 0;
		String sql = "select a.guestname from " + table + " a where a.trgt_host in (" + marks(hosts.size()) + ")"
			+ (allPools ? "" : " and a.info = ?") + (byMeasure ? " and a.measure = ?" : "")
			+ " and a.msmt_time = (select max(b.msmt_time) from " + table + " b where b.trgt_host = a.trgt_host and b.info = a.info)";
		List params = new ArrayList(hosts);
		if (!allPools)
			params.add(pool.trim().startsWith("+") ? pool.trim() : "+" + pool.trim());
		if (byMeasure)
			params.add(measure.trim());
		List rows = query(sql, params, 1);
		for (int i = 0; i < rows.size(); i++)
		{
			String vm = ((String[]) rows.get(i))[0];
			if (vm != null && vm.trim().length() > 0 && !vms.contains(vm.trim()))
				vms.add(vm.trim());
		}
		return vms;
	}

	/** Rows {vc, cluster, host} of the latest diagnosis of each cluster of the virtual center. */
	private List clusterRows(String vcName, String clusterTest)
	{
		List result = new ArrayList();
		String test = testName(clusterTest);
		List hosts = names(vcName);
		if (test == null || hosts.isEmpty())
			return result;
		String table = test + "_DDD";
		String sql = "select a.trgt_host, a.info, a.hostname from " + table + " a where a.trgt_host in (" + marks(hosts.size()) + ")"
			+ " and a.msmt_time = (select max(b.msmt_time) from " + table + " b where b.trgt_host = a.trgt_host and b.info = a.info)";
		List rows = query(sql, new ArrayList(hosts), 3);
		for (int i = 0; i < rows.size(); i++)
		{
			String[] row = (String[]) rows.get(i);
			if (row[1] == null)
				continue;
			String cluster = plain(row[1]);
			if (row[2] == null || row[2].trim().length() == 0)
			{
				result.add(new String[] { row[0], cluster, null });
				continue;
			}
			StringTokenizer st = new StringTokenizer(row[2], ",");
			while (st.hasMoreTokens())
			{
				String host = st.nextToken().trim();
				if (host.length() > 0)
					result.add(new String[] { row[0], cluster, host });
			}
		}
		return result;
	}

	private List query(String sql, List params, int columns)
	{
		List rows = new ArrayList();
		getConnection();
		try (PreparedStatement ps = con.prepareStatement(sql))
		{
			for (int i = 0; i < params.size(); i++)
				ps.setString(i + 1, (String) params.get(i));
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					String[] row = new String[columns];
					for (int c = 0; c < columns; c++)
						row[c] = rs.getString(c + 1);
					rows.add(row);
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("[VmwareDAO] " + e.getMessage() + " in " + sql);
		}
		finally
		{
			releaseConnection();
		}
		return rows;
	}

	/** The hosts of a name, list or quoted list; "Type:host:port" gives host, "host:port" host. */
	static List names(String value)
	{
		List names = new ArrayList();
		if (value == null)
			return names;
		StringTokenizer st = new StringTokenizer(value, ",");
		while (st.hasMoreTokens())
		{
			String name = st.nextToken().trim();
			if (name.startsWith("'") && name.endsWith("'") && name.length() > 1)
				name = name.substring(1, name.length() - 1);
			name = plain(name);
			String[] parts = name.split(":");
			if (parts.length >= 3)
				name = parts[1];
			else if (parts.length == 2)
				name = parts[0];
			if (name.length() > 0 && !names.contains(name))
				names.add(name);
		}
		return names;
	}

	/** The test of "test" or "test:measure"; null when it is no table name. */
	private static String testName(String test)
	{
		if (test == null)
			return null;
		String name = test.indexOf(":") > -1 ? test.substring(0, test.indexOf(":")) : test;
		name = name.trim();
		return name.matches("\\w+") ? name : null;
	}

	private static String plain(String value)
	{
		String v = value.trim();
		return v.startsWith("+") ? v.substring(1) : v;
	}

	private static String marks(int n)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < n; i++)
			sb.append(i > 0 ? ",?" : "?");
		return sb.toString();
	}
}
