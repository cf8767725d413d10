package com.zenrero.monitor;

import com.zenrero.User;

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
}
