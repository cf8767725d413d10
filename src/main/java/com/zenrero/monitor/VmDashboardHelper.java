package com.zenrero.monitor;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.zenrero.DAOBase;
import com.zenrero.State;
import com.zenrero.User;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The virtual machines of a user's virtual servers for the VMware dashboard and tree
 * (EsxTreeModel): their states, the guests of a virtual center's cluster by ESX host (the
 * detailed diagnosis of VCClusterTest: cluster in info, HOSTNAME, GUESTNAME), and the tree's rows
 * sorted by state. A virtual server's guests are those of the layer eg_external.ini
 * [VMSearch_InsideviewLayer] names for its type (VMDesktopBean).
 */
public class VmDashboardHelper extends DAOBase
{
	private static final String CLUSTER_TEST = "VCClusterTest";

	private final User user;

	public VmDashboardHelper(User user)
	{
		this.user = user;
	}

	/**
	 * The states of the guests of the user's virtual servers: for the tree (view "tree") a
	 * Hashtable guest -> state, else the list of those states (the overall state is their highest).
	 * The flag is the callers' (false), which asks for nothing more.
	 */
	public Object getOverAllVMState(String view, boolean flag)
	{
		Hashtable guests = new Hashtable();
		IniFile external = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_external.ini");
		List servers = user == null ? null : user.getServers(false);
		for (int i = 0; servers != null && i < servers.size(); i++)
		{
			String s = (String) servers.get(i);
			int ix = s.indexOf(":");
			if (ix <= 0)
				continue;
			String type = s.substring(0, ix);
			String layer = external.getValue("VMSearch_InsideviewLayer", type);
			if (layer == null || layer.trim().length() == 0)
				continue;
			Map states = new VMDesktopBean(type, s.substring(ix + 1), layer).getInfoForTest();
			for (Object g : states.keySet())
			{
				String state = (String) states.get(g);
				String before = (String) guests.get(g);
				if (before == null || severity(state) > severity(before))
					guests.put(g, state);
			}
		}
		if ("tree".equalsIgnoreCase(view))
			return guests;
		return new ArrayList(guests.values());
	}

	/**
	 * The tree's guest rows "zone/state/guest/port/server" as "guest~$~zone~$~state~$~port~$~server",
	 * the most severe state first, then by guest name; rows of fewer than five parts are left out.
	 */
	public Collection getSortedVmList(Vector rows)
	{
		List parsed = new ArrayList();
		for (int i = 0; rows != null && i < rows.size(); i++)
		{
			String[] p = String.valueOf(rows.get(i)).split("/", 5);
			if (p.length == 5)
				parsed.add(p);
		}
		Collections.sort(parsed, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				String[] x = (String[]) a;
				String[] y = (String[]) b;
				int c = severity(y[1]) - severity(x[1]);
				return c != 0 ? c : x[2].compareToIgnoreCase(y[2]);
			}
		});
		List result = new ArrayList();
		for (int i = 0; i < parsed.size(); i++)
		{
			String[] p = (String[]) parsed.get(i);
			result.add(p[2] + "~$~" + p[0] + "~$~" + p[1] + "~$~" + p[3] + "~$~" + p[4]);
		}
		return result;
	}

	/** 0 for an unmanaged (GRAY) or unknown name, 1 for GOOD up to 5 for HIGH. */
	private static int severity(String state)
	{
		State s = State.getState(state);
		return s == null ? 0 : AlarmPrioritiesOrder.indexOf(s.getName()) + 1;
	}

	private static final List AlarmPrioritiesOrder = com.zenrero.monitor.alarms.AlarmPriorities.getStatesOrder();

	/**
	 * The guests of one ESX host of a cluster (entries "host[:port]@guest" as getVCClusterTotalVms
	 * gives them) as the tree's rows "cluster~#~guest~#~host~#~port~#~state": the guest's state in
	 * serverStates, else its host's, else GRAY (not managed).
	 */
	public ArrayList getStateWithHostIpTempIp(String cluster, ArrayList guests, Hashtable serverStates)
	{
		ArrayList rows = new ArrayList();
		for (int i = 0; guests != null && i < guests.size(); i++)
		{
			String entry = (String) guests.get(i);
			int at = entry.indexOf("@");
			if (at < 0)
				continue;
			String hostPart = entry.substring(0, at);
			String guest = entry.substring(at + 1);
			String host = hostPart.indexOf(":") > -1 ? hostPart.substring(0, hostPart.indexOf(":")) : hostPart;
			String port = hostPart.indexOf(":") > -1 ? hostPart.substring(hostPart.indexOf(":") + 1) : "NULL";
			String state = serverStates == null ? null : (String) serverStates.get(guest);
			if (state == null && serverStates != null)
				state = (String) serverStates.get(host + ":" + port);
			if (state == null)
				state = "GRAY";
			rows.add(cluster + "~#~" + guest + "~#~" + host + "~#~" + port + "~#~" + state);
		}
		return rows;
	}

	/**
	 * The guests of a cluster by ESX host, from the virtual center's (vc, "host:port"; any when
	 * empty) latest cluster diagnosis: Hashtable ESX host -> ["host@guest", ...]; only the host
	 * esxHost when one is given.
	 */
	public Map getVCClusterTotalVms(String cluster, String esxHost, Object vc)
	{
		Hashtable byHost = new Hashtable();
		String vcName = vc == null ? "" : vc.toString();
		String vcHost = vcName.indexOf(":") > -1 ? vcName.substring(0, vcName.indexOf(":")) : vcName;
		boolean anyVc = vcHost.trim().length() == 0;
		String table = CLUSTER_TEST + "_DDD";
		String sql = "select a.hostname, a.guestname from " + table + " a where a.info = ?" + (anyVc ? "" : " and a.trgt_host = ?")
			+ " and a.msmt_time = (select max(b.msmt_time) from " + table + " b where b.trgt_host = a.trgt_host and b.info = a.info)";
		getConnection();
		try (PreparedStatement ps = con.prepareStatement(sql))
		{
			ps.setString(1, cluster);
			if (!anyVc)
				ps.setString(2, vcHost);
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					String host = rs.getString(1);
					String guest = rs.getString(2);
					if (host == null || guest == null || (esxHost != null && esxHost.length() > 0 && !esxHost.equalsIgnoreCase(host)))
						continue;
					ArrayList guests = (ArrayList) byHost.get(host);
					if (guests == null)
						byHost.put(host, guests = new ArrayList());
					if (!guests.contains(host + "@" + guest))
						guests.add(host + "@" + guest);
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("[VmDashboardHelper] " + table + " of " + cluster + ": " + e);
		}
		finally
		{
			releaseConnection();
		}
		return byHost;
	}
}
