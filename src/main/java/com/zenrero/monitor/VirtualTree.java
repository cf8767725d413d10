package com.zenrero.monitor;

import com.zenrero.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * A tree of a virtualized estate on the monitor's dashboards (EsxTreeModel for VMware): for the
 * node a user selects or opens, the images of its nodes closed and open and of the root, the URL
 * each node links to, and the tree as JSON. The tree is built for one user, whose components and
 * virtual machines it shows.
 */
public abstract class VirtualTree
{
	private User userObject = null;

	/** The user the tree is built for; null until one is set. */
	public User getUserObject()
	{
		return userObject;
	}

	public void setUserObject(User user)
	{
		userObject = user;
	}

	/** The image of a node (its id) when it is closed, at a size ("small", "large"...). */
	public abstract String getNodeImageAtClose(String nodeId, String size);

	/** The image of a node when it is open. */
	public abstract String getNodeImageAtOpen(String nodeId, String size);

	/** The URL a node links to; loadingImg is shown while its page loads. */
	public abstract String getNodeURL(String nodeId, String loadingImg);

	/** The image of the tree's root at a size. */
	public abstract String getRootImage(String size);

	/** The node last selected at the top level. */
	public abstract String getSelectedNode();

	/** The node last opened. */
	public abstract String getOpenNode();

	/** The tree under a component type, its subgroup and group, as the dashboard's tree reads it. */
	public abstract JSONObject getTreeJson(String compTypesKey, String subGroupKey, String groupKey);

	/** The test whose detailed diagnosis lists each cluster's ESX hosts and guests (as VmDashboardHelper reads it). */
	private static final String CLUSTER_TEST = "VCClusterTest";

	/**
	 * The tree of a virtual center (groupKey, "host:port" or the host; subGroupKey its type) under
	 * the component type node compTypesKey: the root, the virtual center ("COMP^type:vc"), holds
	 * its clusters ("CLUSTER^vc^cluster"), each the ESX hosts in it ("CLUSTER_HOST^vc^cluster^host")
	 * from the cluster test's latest diagnosis; with withGuests each host holds, as leaves, the
	 * guests on it ("GUEST^compTypesKey^type:vc^guest"). Each node carries its text, id, icon (at
	 * open for the open or selected node and the nodes above it, else at close), link (getNodeURL)
	 * and children, the clusters, hosts and guests sorted by name.
	 */
	public JSONObject getTreeJson(String compTypesKey, String subGroupKey, String groupKey, boolean withGuests)
	{
		String vcHost = groupKey.indexOf(":") > -1 ? groupKey.substring(0, groupKey.indexOf(":")) : groupKey;
		String rootId = "COMP^" + subGroupKey + ":" + groupKey;
		JSONObject root = node(vcHost, rootId, null);
		root.put("icon", getRootImage("small"));
		JSONArray clusterNodes = new JSONArray();
		Hashtable clusters = MonitorDAOFactory.getInstance().getVmwareDAO().getVCCluster(subGroupKey, vcHost, CLUSTER_TEST);
		List clusterNames = new ArrayList(clusters.keySet());
		Collections.sort(clusterNames);
		VmDashboardHelper helper = new VmDashboardHelper(getUserObject());
		for (int c = 0; c < clusterNames.size(); c++)
		{
			String cluster = (String) clusterNames.get(c);
			String clusterId = "CLUSTER^" + vcHost + "^" + cluster;
			Map guestsByHost = withGuests ? helper.getVCClusterTotalVms(cluster, "", groupKey) : null;
			List hosts = new ArrayList((List) clusters.get(cluster));
			Collections.sort(hosts);
			JSONArray hostNodes = new JSONArray();
			boolean clusterOpen = false;
			for (int h = 0; h < hosts.size(); h++)
			{
				String host = (String) hosts.get(h);
				String hostId = "CLUSTER_HOST^" + vcHost + "^" + cluster + "^" + host;
				JSONArray guestNodes = new JSONArray();
				boolean hostOpen = false;
				List guests = guestsByHost == null || guestsByHost.get(host) == null ? new ArrayList() : new ArrayList((List) guestsByHost.get(host));
				Collections.sort(guests);
				for (int g = 0; g < guests.size(); g++)
				{
					String entry = (String) guests.get(g);
					String guest = entry.substring(entry.indexOf("@") + 1);
					String guestId = "GUEST^" + compTypesKey + "^" + subGroupKey + ":" + groupKey + "^" + guest;
					JSONObject guestNode = node(guest, guestId, "VM");
					guestNode.put("leaf", Boolean.TRUE);
					guestNode.put("cls", "list-tree-nodes-child");
					boolean open = isOpen(guestId);
					guestNode.put("icon", open ? getNodeImageAtOpen(guestId, "small") : getNodeImageAtClose(guestId, "small"));
					hostOpen |= open;
					guestNodes.add(guestNode);
				}
				JSONObject hostNode = node(host, hostId, null);
				hostOpen |= isOpen(hostId);
				hostNode.put("icon", hostOpen ? getNodeImageAtOpen(hostId, "small") : getNodeImageAtClose(hostId, "small"));
				hostNode.put("leaf", Boolean.valueOf(guestNodes.isEmpty()));
				hostNode.put("expanded", Boolean.valueOf(hostOpen));
				if (!guestNodes.isEmpty())
					hostNode.put("children", guestNodes);
				clusterOpen |= hostOpen;
				hostNodes.add(hostNode);
			}
			JSONObject clusterNode = node(cluster, clusterId, null);
			clusterOpen |= isOpen(clusterId);
			clusterNode.put("icon", clusterOpen ? getNodeImageAtOpen(clusterId, "small") : getNodeImageAtClose(clusterId, "small"));
			clusterNode.put("leaf", Boolean.valueOf(hostNodes.isEmpty()));
			clusterNode.put("expanded", Boolean.valueOf(clusterOpen));
			clusterNode.put("children", hostNodes);
			clusterNodes.add(clusterNode);
		}
		root.put("leaf", Boolean.valueOf(clusterNodes.isEmpty()));
		root.put("expanded", Boolean.TRUE);
		root.put("children", clusterNodes);
		return root;
	}

	private JSONObject node(String text, String id, String loadingImg)
	{
		JSONObject node = new JSONObject();
		node.put("text", text);
		node.put("id", id);
		node.put("qtip", text);
		node.put("data-qclass", "yellowTip");
		node.put("link", getNodeURL(id, loadingImg));
		return node;
	}

	/** The node is the one opened or the one selected. */
	private boolean isOpen(String id)
	{
		return id.equals(getOpenNode()) || id.equals(getSelectedNode());
	}
}
